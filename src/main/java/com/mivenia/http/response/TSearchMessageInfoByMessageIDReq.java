/*
 * Request body naming one notification by id, sent with the common user id and token.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

/**
 * One notification of the user.
 */
public class TSearchMessageInfoByMessageIDReq extends ReqCommon {

	private String messageID; // : 通知ID，(string)

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}
}
