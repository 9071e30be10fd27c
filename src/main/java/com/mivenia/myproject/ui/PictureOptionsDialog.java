/*
 * Reuses the cancel dialog's layout as a picture menu of four rows: an upload label, take picture,
 * choose from gallery and cancel. setSpannableString gives each row its text and colour by view
 * id. Tapping the camera row creates a CapturePictureUtil, and its camera result in
 * onActivityResult triggers the upload and then closes the dialog. The first row ignores taps and
 * every other row closes the dialog at once.
 */
package com.mivenia.myproject.ui;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.utils.MLog;
import com.mivenia.myproject.app.CapturePictureUtil;

public class PictureOptionsDialog extends CourseCancelDialog {
	private CapturePictureUtil captureUtil;

	@Override
	public void setSpannableString(TextView textView, SpannableStringBuilder spannableStringBuilder, String cancelStr, String confirmStr) {
		// The first row is grey and acts as a label, the others are blue; cancelStr is replaced
		// per row id before it is shown.
		if (textView.getId() == R.id.menu_item_01) {
			textView.setTextColor(Color.parseColor("#8A8A8A"));
		}else {
			textView.setTextColor(Color.parseColor("#157efb"));
		}
		switch (textView.getId()) {
		case R.id.menu_item_01:
			cancelStr = getString(R.string.pictures_upload);
			break;
		case R.id.menu_item_02:
			cancelStr = getString(R.string.take_picture);
			break;
		case R.id.menu_item_03:
			cancelStr = getString(R.string.select_picture_from_gallery);
			break;
		case R.id.menu_item_04:
			cancelStr = getString(R.string.cancel);
			break;
		}
		textView.setText(cancelStr);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MLog.Info(MLog.MIdentification.DEBUG, "vvv", ">> captured result: ", resultCode);
		if (CapturePictureUtil.REQUEST_CODE_CAPTURE_CAMEIA == requestCode) {
			// The upload runs only when a capture util exists and the camera returned RESULT_OK;
			// the dialog finishes for this request code in either case.
			if (captureUtil != null && resultCode == RESULT_OK) {
				MLog.Info(MLog.MIdentification.DEBUG, "vvv", ">> picture path: ", captureUtil.getPicturePath());
				captureUtil.uploadPicture();
			}
			this.finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		MLog.Info(MLog.MIdentification.DEBUG, "lsh", "Options Clicked!!");
		switch (v.getId()) {
		case R.id.menu_item_01:
			break;
		case R.id.menu_item_02:
			// Disabling the row stops a second tap from starting another capture; a missing "type"
			// extra gives 0.
			v.setEnabled(false);
			captureUtil = new CapturePictureUtil(this, getIntent().getIntExtra("type", 0));
			captureUtil.getImageFromCamera();
			break;
		default:
			this.finish();
			break;
		}
	}
}
