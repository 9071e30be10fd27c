/*
 * Holds the reply for the comment on one course order, together with the student's nickname and
 * head image and the course name. Every field is a plain property whose getter and setter store
 * and return it as given, with no checks.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

/**
 * The comment of one course order.
 */
public class SSearchCourseOrderCommentByOrderIDRes extends ResCommon {

	private String studentID; // : 学生ID，(string)
	/**
	 * The grade is an int kept without any range check, and it stays 0 until set.
	 */
	private int commentGrade; // : 评价等级，(int32)
	private String commentContent; // : 评价内容，(string)
	private String productName; // : 课程名称，(string)
	private String studentNickname; // : 学生昵称，(string)
	private String studentHeadImage; // : 学生头像，(string)
	/**
	 * Kept as the text that arrives; nothing here parses it or compares it as a date.
	 */
	private String updateDate; // : 更新时间，(string)

	public String getStudentID() {
		return studentID;
	}

	public void setStudentID(String studentID) {
		this.studentID = studentID;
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

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getStudentNickname() {
		return studentNickname;
	}

	public void setStudentNickname(String studentNickname) {
		this.studentNickname = studentNickname;
	}

	public String getStudentHeadImage() {
		return studentHeadImage;
	}

	public void setStudentHeadImage(String studentHeadImage) {
		this.studentHeadImage = studentHeadImage;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
}
