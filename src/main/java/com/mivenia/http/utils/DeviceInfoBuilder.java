/*
 * Builds a JSON string describing the app and the device: version name and code, model, OS
 * release, screen height and width, device identifiers and channel, plus session and user fields.
 * Each key name is read from a string resource through StringUtil.ObtainValue, so the keys sent
 * come from resources rather than from literals in the code.
 */
package com.mivenia.http.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.solteza.student.R;
import com.mivenia.myproject.app.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoBuilder {
	
	private static String getKey(final int id) {
		return StringUtil.ObtainValue(id);
	}
	
	private static JSONObject createJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		Context context = AppUtil.ApplicationContext();
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		
		// Any exception while filling fields is printed and swallowed, so the returned object can
		// be partly filled, keeping only the keys put before the failure.
		try {
			json.put(getKey(R.string.key_version), PhoneUtil.getAppVersionName());
			json.put(getKey(R.string.key_versioncode), String.valueOf(PhoneUtil.getAppVersionCode()));
			json.put(getKey(R.string.key_ua), Build.MODEL);
			json.put(getKey(R.string.key_os), Build.VERSION.RELEASE);
			json.put(getKey(R.string.key_screenh), String.valueOf(d.heightPixels));
			json.put(getKey(R.string.key_screenw), String.valueOf(d.widthPixels));
			json.put(getKey(R.string.key_imei), PhoneUtil.getIMEI());
			json.put(getKey(R.string.key_udid), PhoneUtil.getUdid());
			json.put(getKey(R.string.key_channel), PhoneUtil.getChannelData(context.getString(R.string.channel_name)));
			// Session id and user id are always sent as empty strings by this builder.
			json.put(getKey(R.string.key_sessionid), "");
			json.put(getKey(R.string.key_userid), "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public String buildSample() {
		// Stays null if createJsonObject throws JSONException; exceptions thrown before its try
		// block are not caught here and reach the caller.
		String str = null;
		try {
			str = createJsonObject().toString();
		} catch (JSONException e) {
		}
		return str;
	}
	
}
