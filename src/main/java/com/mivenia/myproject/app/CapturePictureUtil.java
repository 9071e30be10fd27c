/*
 * Launches the camera app so it saves a photo into the image cache under a time-stamped name. The
 * chosen path is kept so the caller can read it once the activity result comes back.
 */
package com.mivenia.myproject.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.mivenia.common.utils.MToast;

import java.io.File;

public class CapturePictureUtil {
	
	public static final int REQUEST_CODE_CAPTURE_CAMEIA = 1000;
	
	private String capturePath = null;
	private Activity activity = null;
	private int type;
	
	public CapturePictureUtil(Activity activity, int type) {
		this.activity = activity;
		this.type = type;
	}
	
	public String getPicturePath() {
		return capturePath;
	}
	
	public void uploadPicture() {
		
	}
	
	/**
	 * Without mounted external storage only a toast is shown, and capturePath keeps its previous
	 * value.
	 */
	public void getImageFromCamera() {  
		String state = Environment.getExternalStorageState();  
		if (state.equals(Environment.MEDIA_MOUNTED)) {  
			Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			String dir = AppUtil.getImageCachePath();
			File path = new File(dir);
			if(!path.exists()) {
				path.mkdirs();
			}
			// The path is stored before the camera starts, so getPicturePath called while handling
			// REQUEST_CODE_CAPTURE_CAMEIA in onActivityResult returns this file.
			capturePath = AppUtil.getImageCachePath()+File.separator+System.currentTimeMillis()+".jpg";
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
			cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); 
			activity.startActivityForResult(cameraIntent, REQUEST_CODE_CAPTURE_CAMEIA);
		} else {  
			MToast.display("请确认已经插入SD卡");  
		}  
	}  
}
