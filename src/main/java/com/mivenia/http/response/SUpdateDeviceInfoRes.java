/*
 * Response to a device-info update, carrying an unread message count and two sets of update
 * fields. One set is softUpdate with an address and a message; the other is hardUpdate with its
 * own message. Every field is a plain value with a getter and setter, and the class never chooses
 * between the soft and hard cases itself.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

public class SUpdateDeviceInfoRes extends ResCommon {
	private int softUpdate; // : 软件版本升级，(int32)
	private String updateSoftAddress; // : 软件版本升级网站，(string)
	private String updateSoftMessage; // : 软件升级提示信息，(string)
	private long unreadMessageCount; // : 未读消息数量
	/**
	 * An int code that defaults to 0 when unset; it is kept apart from softUpdate, so both can be
	 * read independently.
	 */
	private int hardUpdate;
	private String hardUpdateMessage;

	public int getSoftUpdate() {
		return softUpdate;
	}

	public void setSoftUpdate(int softUpdate) {
		this.softUpdate = softUpdate;
	}

	public String getUpdateSoftAddress() {
		return updateSoftAddress;
	}

	public void setUpdateSoftAddress(String updateSoftAddress) {
		this.updateSoftAddress = updateSoftAddress;
	}

	public String getUpdateSoftMessage() {
		return updateSoftMessage;
	}

	public void setUpdateSoftMessage(String updateSoftMessage) {
		this.updateSoftMessage = updateSoftMessage;
	}

	public long getUnreadMessageCount() {
		return unreadMessageCount;
	}

	public void setUnreadMessageCount(long unreadMessageCount) {
		this.unreadMessageCount = unreadMessageCount;
	}

	public int getHardUpdate() {
		return hardUpdate;
	}

	public void setHardUpdate(int hardUpdate) {
		this.hardUpdate = hardUpdate;
	}

	public String getHardUpdateMessage() {
		return hardUpdateMessage;
	}

	public void setHardUpdateMessage(String hardUpdateMessage) {
		this.hardUpdateMessage = hardUpdateMessage;
	}
}
