/*
 * Reply carrying one page of notifications plus a flag for whether more pages exist.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

import java.util.List;

/**
 * One page of the user's notifications.
 */
public class TSearchMessageInfoByUserIDRes extends ResCommon {

	/**
	 * Kept as an int flag rather than a boolean; it stays 0 until set.
	 */
	private int isFinal; // : 是否最后一页，(int32)
	/**
	 * Null until set, so callers must handle a null list as well as an empty one.
	 */
	private List<MessageInfo> messageInfoList; // : 通知信息列表

	public int getIsFinal() {
		return isFinal;
	}

	public void setIsFinal(int isFinal) {
		this.isFinal = isFinal;
	}

	public List<MessageInfo> getMessageInfoList() {
		return messageInfoList;
	}

	public void setMessageInfoList(List<MessageInfo> messageInfoList) {
		this.messageInfoList = messageInfoList;
	}
}
