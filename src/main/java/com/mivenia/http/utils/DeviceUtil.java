package com.mivenia.http.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Identifies this device.
 */
public class DeviceUtil {

	/**
	 * The device's Android ID, or "" when the system has none.
	 */
	public static String getDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// Callers always get a non-null string.
		return (id == null) ? "" : id;
	}
}
