package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

/**
 * The new course order. ResponseParser decodes its nested "courseProductInfo" apart and sets it.
 */
public class SCreateCourseOrderInfoByOrderIDRes extends ResCommon {

	private String orderID; // : 订单ID，(string)
	/**
	 * Only ResponseParser sets it, apart from the other fields, so a result built any other way
	 * has it null.
	 */
	private CourseProductInfo courseProductInfo; // : 课程信息

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public CourseProductInfo getCourseProductInfo() {
		return courseProductInfo;
	}

	public void setCourseProductInfo(CourseProductInfo courseProductInfo) {
		this.courseProductInfo = courseProductInfo;
	}
}
