/*
 * Request body adding three text properties to the common user id and token.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

/**
 * Reports the device's push channel and position.
 */
public class SUpdateDeviceInfoReq extends ReqCommon {

	private String pushChannelID; // : 推送通道ID，(string)
	/**
	 * Coordinates travel as text, so the caller formats the numbers, and nothing here checks their
	 * range.
	 */
	private String longitude; // : 经度，(string)
	private String latitude; // : 纬度，(string)

	public String getPushChannelID() {
		return pushChannelID;
	}

	public void setPushChannelID(String pushChannelID) {
		this.pushChannelID = pushChannelID;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
}
