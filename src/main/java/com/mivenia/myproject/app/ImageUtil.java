/*
 * Image helpers: read a stream into bytes, decode bitmaps, downsample large files, and encode
 * bitmaps to Base64 JPEG text and back. getBase64FromBitmap and getHeadBitmap share one
 * soft-referenced bitmap, so the last bitmap encoded becomes the head image returned later.
 */
package com.mivenia.myproject.app;

import static com.mivenia.common.utils.MLog.MIdentification.DEBUG;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.util.Base64;

import com.mivenia.common.utils.MLog;
import com.mivenia.http.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;

public class ImageUtil {

	/**
	 * The collector may clear this under memory pressure; getHeadBitmap then returns null without
	 * decoding again, because the reference object itself stays non-null.
	 */
	private static SoftReference<Bitmap> mHeadCache;

	/**
	 * Reads to end of stream in 1024-byte chunks and also closes the input stream, so the caller
	 * must not reuse it.
	 */
	public byte[] readInputStream(InputStream inStream) throws Exception{  
	    byte[] buffer = new byte[1024];  
	    int len = -1;  
	    ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
	    while( (len=inStream.read(buffer)) != -1){  
	        outStream.write(buffer, 0, len);  
	    }  
	    byte[] data = outStream.toByteArray();  
	    outStream.close();  
	    inStream.close();  
	    return data;  
	}  
	  
	/***
	 * 获得bitmap格式图片
	*/
	public Bitmap getBitmapFromBytes(byte[] data, Options options){
		Bitmap bitmap = null;
		if( data != null ){
			if( options != null ){
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			} else {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		}
		return bitmap;
	}

    private static int calculateInSampleSize(
	    BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // 源图片的高度和宽度
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    // Example: a 1080-wide, 3000-high image with target 480 by 800 gives a height ratio of
	    // round(3.75)=4 and a width ratio of round(2.25)=2, so the sample size is 2.
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {

	        // 计算出实际宽高和目标宽高的比率
	        final int heightRatio = Math.round((float) height / (float) reqHeight);
	        final int widthRatio = Math.round((float) width / (float) reqWidth);
	        // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
	        // 一定都会大于等于目标的宽和高。
	        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
	    }
	    return inSampleSize;
	}
  
    private static Bitmap getSmallBitmap(String filePath) {
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    // This first decode only fills outWidth and outHeight and allocates no pixels, so the
	    // sample size can be chosen before the real decode.
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(filePath, options);

	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, 480, 800);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    // This returns null when the file cannot be decoded; getBase64FromFile then returns "".
	    return BitmapFactory.decodeFile(filePath, options);
	}
	
	public static String getBase64FromFile(String filePath, CompressFormat format) {

		if (!StringUtil.IsValid(filePath)) {
			return "";
		}

		if (!new File(filePath).exists()) {
			return "";
		}

		Bitmap icon = getSmallBitmap(filePath);
		if (icon == null) {
			return "";
		}
		int size0 = icon.getWidth() * icon.getHeight();
		// Integer division: a 4000-pixel-wide image on a 1080-pixel-wide screen gives 4000/1080 +
		// 1 = 4. AppUtil must be initialised with a MyApplication.
		int scale = icon.getWidth() / AppUtil.Application().getResources().getDisplayMetrics().widthPixels + 1;
		
		// Only bitmaps of at least 2,000,000 pixels are scaled further, by the same factor on both
		// sides, which keeps the aspect ratio.
		if(size0 >= 2000000) {
			icon = Bitmap.createScaledBitmap(icon, icon.getWidth()/scale, icon.getHeight()/scale, true);
		}
		int size = icon.getWidth() * icon.getHeight();
		int rate = 100000;
		rate = (int) (rate / (double)size * 100);
		MLog.Info(DEBUG, "vvv", "size: ", size, " | rate: ", rate);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Always JPEG at quality 30; Base64.DEFAULT inserts line breaks into the resulting text.
		icon.compress(Bitmap.CompressFormat.JPEG, 30, out);
		
		String data = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
		MLog.Info(DEBUG, "vvv", "upload length: ", data.length());
		return data;
	}

	/**
     * bitmap转换成base64字符串
     *
     * @param bitmap Bitmap对象
     * @param format 格式
     * @return 返回base64字符串
     */
	public static String getBase64FromBitmap(Bitmap bitmap, CompressFormat format) {

        String data = "";
		// The bitmap must not be null, since it is read before any check.
		int size0 = bitmap.getWidth() * bitmap.getHeight();
		int scale = bitmap.getWidth() / AppUtil.Application().getResources().getDisplayMetrics().widthPixels + 1;

		if(size0 >= 2000000) {
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/scale, bitmap.getHeight()/scale, true);
		}

		if (bitmap != null) {
			// Replaces the head-image cache, so a later getHeadBitmap returns this bitmap whatever
			// its argument.
			mHeadCache = new SoftReference<Bitmap>(bitmap);
	        int size = bitmap.getWidth() * bitmap.getHeight();
	        int rate = 100000;
	        // The quality works out to 10,000,000 divided by the pixel count. For example,
	        // 1,000,000 pixels give 10; 40,000 give 250, which is capped to 50; 10,000,000 or more
	        // give 1 or less, which becomes 0.
	        rate = (int) (rate / (double)size * 100);
			if (rate >= 100) {
				rate = 50;
			} else if (rate <= 1) {
				rate = 0;
			}
	        MLog.Info(DEBUG, "vvv", "size: ", size, " | rate: ", rate);
	        ByteArrayOutputStream out = new ByteArrayOutputStream();
	        bitmap.compress(CompressFormat.JPEG, rate, out);
	        data = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	        MLog.Info(DEBUG, "vvv", "upload length: ", data.length());
		}

        return data;
    }
	
	/**
	 * 获取头像图片
	 */
	public static Bitmap getHeadBitmap(final String headImg){
		
		// Decodes only when nothing is cached; once a bitmap is cached, headImg is ignored.
		if( mHeadCache == null ){
			Bitmap bitmap = generateBitmapByBase64(headImg);
			
			if( bitmap != null ){
				mHeadCache = new SoftReference<Bitmap>(bitmap);
			}
		}
		
		return mHeadCache != null ? mHeadCache.get() : null;
	}
	
	/**
	 * 获取base64形式的图片
	 */
	public static Bitmap generateBitmapByBase64(String base64) {
		Bitmap bitmap = null;
		// Returns null for null or empty input, for malformed Base64 (the decode throws and is
		// caught), or for bytes that are not an image.
		if(StringUtil.IsValid(base64)) {
			try {
                byte[] imgBytes = Base64.decode(base64, 0);
                bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		return bitmap;
	}
}
