/*
 * Holds one course order as a flat set of fields: the order's own status, amount and teacher
 * display fields, together with the course fields the class comment describes. All values are
 * stored without checks. Strings left unset read back as null, and the two int fields read back as
 * 0. Money and dates stay strings, so callers parse them when they need numbers or times.
 */
package com.mivenia.http.response;

/**
 * One course order in a list. The course fields come from the order's nested "courseProductInfo"
 * (ResponseParser.parserOrderList copies them onto the order).
 */
public class CourseOrderInfo {

	private String orderID; // : 订单ID，(string)
	/**
	 * An int status code whose values are not defined in this class. 0 is also what an unset order
	 * shows.
	 */
	private int orderStatus; // : 订单状态，(int32)
	/**
	 * A string, so no rounding happens here. Convert it before doing arithmetic.
	 */
	private String paymentAmount; // : 支付金额，(string)
	/**
	 * Kept separately from courseName; nothing here keeps the two in step.
	 */
	private String productName; // : 课程名称，(string)
	/**
	 * The teacher's name is split across this field and teacherSecondName, and nothing here joins
	 * them.
	 */
	private String teacherFirstName; // : 教师名(姓)，(string)
	private String teacherSecondName; // : 教师名(名)，(string)
	/**
	 * Holds the image string exactly as given; nothing here loads it.
	 */
	private String teacherHeadImage; // : 教师头像，(string)
	private String updateDate; // : 更新时间，(string)
	private String courseID; // : 课程ID，(string)
	private String studentID; // : 学生ID，(string)
	private String teacherID; // : 教师ID，(string)
	private String courseName; // : 课程名称，(string)
	/**
	 * Grade, group and category are three separate ID strings, the same three the teacher search
	 * filters on.
	 */
	private String courseGradeID; // : 课程年级ID，(string)
	private String courseGroupID; // : 课程分组ID，(string)
	private String courseCategoryID; // : 课程类别ID，(string)
	/**
	 * Only the ID is held; no mode name is stored here.
	 */
	private String courseModeID; // : 上课方式ID，(string)
	/**
	 * Start and end times are strings. courseDuration is stored separately, and nothing derives
	 * one from the others.
	 */
	private String courseHeadDate; // : 上课开始时间，(string)
	private String courseTailDate; // : 上课结束时间，(string)
	/**
	 * Kept apart from paymentAmount. Both are strings, and nothing here compares them.
	 */
	private String coursePrice; // : 课程价格，(string)
	private String courseAddress; // : 上课地址，(string)
	private String courseComment; // : 课程备注，(string)
	private int courseDuration; // : 课程时长，(int32)

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(String paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getTeacherFirstName() {
		return teacherFirstName;
	}

	public void setTeacherFirstName(String teacherFirstName) {
		this.teacherFirstName = teacherFirstName;
	}

	public String getTeacherSecondName() {
		return teacherSecondName;
	}

	public void setTeacherSecondName(String teacherSecondName) {
		this.teacherSecondName = teacherSecondName;
	}

	public String getTeacherHeadImage() {
		return teacherHeadImage;
	}

	public void setTeacherHeadImage(String teacherHeadImage) {
		this.teacherHeadImage = teacherHeadImage;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getCourseID() {
		return courseID;
	}

	public void setCourseID(String courseID) {
		this.courseID = courseID;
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

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseGradeID() {
		return courseGradeID;
	}

	public void setCourseGradeID(String courseGradeID) {
		this.courseGradeID = courseGradeID;
	}

	public String getCourseGroupID() {
		return courseGroupID;
	}

	public void setCourseGroupID(String courseGroupID) {
		this.courseGroupID = courseGroupID;
	}

	public String getCourseCategoryID() {
		return courseCategoryID;
	}

	public void setCourseCategoryID(String courseCategoryID) {
		this.courseCategoryID = courseCategoryID;
	}

	public String getCourseModeID() {
		return courseModeID;
	}

	public void setCourseModeID(String courseModeID) {
		this.courseModeID = courseModeID;
	}

	public String getCourseHeadDate() {
		return courseHeadDate;
	}

	public void setCourseHeadDate(String courseHeadDate) {
		this.courseHeadDate = courseHeadDate;
	}

	public String getCourseTailDate() {
		return courseTailDate;
	}

	public void setCourseTailDate(String courseTailDate) {
		this.courseTailDate = courseTailDate;
	}

	public String getCoursePrice() {
		return coursePrice;
	}

	public void setCoursePrice(String coursePrice) {
		this.coursePrice = coursePrice;
	}

	public String getCourseAddress() {
		return courseAddress;
	}

	public void setCourseAddress(String courseAddress) {
		this.courseAddress = courseAddress;
	}

	public String getCourseComment() {
		return courseComment;
	}

	public void setCourseComment(String courseComment) {
		this.courseComment = courseComment;
	}

	public int getCourseDuration() {
		return courseDuration;
	}

	public void setCourseDuration(int courseDuration) {
		this.courseDuration = courseDuration;
	}
}
