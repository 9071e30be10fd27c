package com.mivenia.http.response.base;

/**
 * Common part of every reply: the result code (1000 is success), its message, and the tag, which
 * is the request code the server echoes back.
 */
public class ResCommon {

	/**
	 * An unset int reads as 0, which is not the success code.
	 */
	private int resCode; // : 返回码，(int32)
	private String resMessage; // : 返回信息，(string)
	/**
	 * Match this echo against the request code to tell which request a reply answers.
	 */
	private String tag; // : 请求码，(string)

	public int getResCode() {
		return resCode;
	}

	public void setResCode(int resCode) {
		this.resCode = resCode;
	}

	public String getResMessage() {
		return resMessage;
	}

	public void setResMessage(String resMessage) {
		this.resMessage = resMessage;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
