/*
 * Carries a comment on one order to the server: which order, an int grade and the text, on top of
 * whatever ReqCommon adds.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

/**
 * Comments on a finished course order.
 */
public class SCreateCourseOrderCommentByOrderIDReq extends ReqCommon {

	private String orderID; // : 订单ID，(string)
	/**
	 * Unset, the grade is 0, and nothing here limits its range.
	 */
	private int commentGrade; // : 评价等级，(int32)
	private String commentContent; // : 评价内容，(string)

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public int getCommentGrade() {
		return commentGrade;
	}

	public void setCommentGrade(int commentGrade) {
		this.commentGrade = commentGrade;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
}
