/*
 * Carries one piece of feedback: an int type code, a title and a body, on top of ReqCommon's
 * fields.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

/**
 * The user's feedback.
 */
public class SCreateFeedbackInfoByFeedbackIDReq extends ReqCommon {

	/**
	 * A bare int code whose meanings are not defined here. Unset, it is 0.
	 */
	private int feedbackType; // : 反馈类型，(int32)
	private String feedbackTitle; // : 反馈标题，(string)
	private String feedbackContent; // : 反馈内容，(string)

	public int getFeedbackType() {
		return feedbackType;
	}

	public void setFeedbackType(int feedbackType) {
		this.feedbackType = feedbackType;
	}

	public String getFeedbackTitle() {
		return feedbackTitle;
	}

	public void setFeedbackTitle(String feedbackTitle) {
		this.feedbackTitle = feedbackTitle;
	}

	public String getFeedbackContent() {
		return feedbackContent;
	}

	public void setFeedbackContent(String feedbackContent) {
		this.feedbackContent = feedbackContent;
	}
}
