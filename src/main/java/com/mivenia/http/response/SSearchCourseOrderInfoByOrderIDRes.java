/*
 * Holds the reply describing one course order: its status and amount, the course name, the teacher
 * who gives it, and a nested course object. The scalar fields are plain properties with unchecked
 * getters and setters. The nested object is only a reference, and its setter stores it as given.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

/**
 * One course order with its teacher. ResponseParser decodes its nested "courseProductInfo" apart
 * and sets it.
 */
public class SSearchCourseOrderInfoByOrderIDRes extends ResCommon {

	private String orderID; // : 订单ID，(string)
	/**
	 * A status code with no values defined in this class and no range check; it stays 0 until set.
	 */
	private int orderStatus; // : 订单状态，(int32)
	/**
	 * The amount stays text as sent, so any arithmetic on it needs parsing first.
	 */
	private String paymentAmount; // : 支付金额，(string)
	private String productName; // : 课程名称，(string)
	private String teacherID; // : 教师ID，(string)
	/**
	 * The teacher's name comes in two parts, and this class never joins them into one display
	 * name.
	 */
	private String teacherFirstName; // : 教师名(姓)，(string)
	private String teacherSecondName; // : 教师名(名)，(string)
	/**
	 * Gender and the two authentication fields below are int codes kept as sent, each 0 until set.
	 */
	private int teacherGender; // : 教师性别，(int32)
	private String teacherHeadImage; // : 教师头像，(string)
	private String teacherPhone; // : 教师电话，(string)
	private int teacherPhoneAuth; // : 教师电话认证状态，(int32)
	private int teacherRealNameAuth; // : 教师实名认证状态，(int32)
	/**
	 * Stays null until a setter call fills it, so readers must check it before using the course.
	 */
	private CourseProductInfo courseProductInfo; // : 课程信息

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

	public String getTeacherID() {
		return teacherID;
	}

	public void setTeacherID(String teacherID) {
		this.teacherID = teacherID;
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

	public int getTeacherGender() {
		return teacherGender;
	}

	public void setTeacherGender(int teacherGender) {
		this.teacherGender = teacherGender;
	}

	public String getTeacherHeadImage() {
		return teacherHeadImage;
	}

	public void setTeacherHeadImage(String teacherHeadImage) {
		this.teacherHeadImage = teacherHeadImage;
	}

	public String getTeacherPhone() {
		return teacherPhone;
	}

	public void setTeacherPhone(String teacherPhone) {
		this.teacherPhone = teacherPhone;
	}

	public int getTeacherPhoneAuth() {
		return teacherPhoneAuth;
	}

	public void setTeacherPhoneAuth(int teacherPhoneAuth) {
		this.teacherPhoneAuth = teacherPhoneAuth;
	}

	public int getTeacherRealNameAuth() {
		return teacherRealNameAuth;
	}

	public void setTeacherRealNameAuth(int teacherRealNameAuth) {
		this.teacherRealNameAuth = teacherRealNameAuth;
	}

	public CourseProductInfo getCourseProductInfo() {
		return courseProductInfo;
	}

	public void setCourseProductInfo(CourseProductInfo courseProductInfo) {
		this.courseProductInfo = courseProductInfo;
	}
}
