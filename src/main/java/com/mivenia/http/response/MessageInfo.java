/*
 * Holds one notification: its ID, int type and status codes, text, the order ID it points to, and
 * its update time. All values are stored without checks.
 */
package com.mivenia.http.response;

/**
 * One order notification of the user.
 */
public class MessageInfo {

	private String messageID; // : 通知ID，(string)
	/**
	 * Type and status are bare int codes whose values are not defined here. Unset, they read 0.
	 */
	private int messageType; // : 通知类型，(int32)
	private int messageStatus; // : 通知状态，(int32)
	private String messageContent; // : 通知内容，(string)
	private String redirectAddress; // : 跳转地址(订单ID)，(string)
	/**
	 * A string; nothing here parses it or orders notifications by it.
	 */
	private String updateDate; // : 更新时间，(string)

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public int getMessageStatus() {
		return messageStatus;
	}

	public void setMessageStatus(int messageStatus) {
		this.messageStatus = messageStatus;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getRedirectAddress() {
		return redirectAddress;
	}

	public void setRedirectAddress(String redirectAddress) {
		this.redirectAddress = redirectAddress;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
}
