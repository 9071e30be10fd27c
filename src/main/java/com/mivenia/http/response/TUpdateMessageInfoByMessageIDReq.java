/*
 * Request body naming one notification and the int status to give it, beside the common user id
 * and token.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

/**
 * Marks one notification read or deleted.
 */
public class TUpdateMessageInfoByMessageIDReq extends ReqCommon {

	private String messageID; // : 通知ID，(string)
	/**
	 * No status values are defined in this class; it stays 0 until set.
	 */
	private int messageStatus; // : 通知状态，(int32)

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public int getMessageStatus() {
		return messageStatus;
	}

	public void setMessageStatus(int messageStatus) {
		this.messageStatus = messageStatus;
	}
}
