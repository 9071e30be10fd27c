/*
 * Holds one comment on a course order: the order, student and teacher IDs, the grade and text, and
 * the student's nickname and head image. Setters store values without checks. Unset strings stay
 * null and commentGrade stays 0.
 */
package com.mivenia.http.response;

/**
 * One comment a student left on a course order.
 */
public class CourseOrderComment {

	private String orderID; // : 订单ID，(string)
	private String studentID; // : 学生ID，(string)
	private String teacherID; // : 教师ID，(string)
	/**
	 * An int, as in SCreateCourseOrderCommentByOrderIDReq, the request that submits a grade.
	 * Nothing here limits its range.
	 */
	private int commentGrade; // : 评价等级，(int32)
	private String commentContent; // : 评价内容，(string)
	private String productName; // : 课程名称，(string)
	private String studentNickname; // : 学生昵称，(string)
	/**
	 * Holds the image string exactly as given; nothing here loads or checks it.
	 */
	private String studentHeadImage; // : 学生头像，(string)
	/**
	 * Both dates are kept as strings; nothing here parses or compares them.
	 */
	private String createDate; // : 创建时间，(string)
	private String updateDate; // : 更新时间，(string)

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getStudentID() {
		return studentID;
	}

	public void setStudentID(String studentID) {
		this.studentID = studentID;
	}

	public String getTeacherID() {
		return teacherID;
	}

	public void setTeacherID(String teacherID) {
		this.teacherID = teacherID;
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

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
}
