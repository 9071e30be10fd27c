/*
 * Response to the paged course-order search. On top of ResCommon it holds one page of
 * CourseOrderInfo entries and an int isFinal value, both set and read only through plain
 * accessors.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

import java.util.List;

public class SSearchCourseOrderInfoByStudentIDRes extends ResCommon {
	private int isFinal;
	public int getIsFinal() {
		return isFinal;
	}

	public void setIsFinal(int isFinal) {
		this.isFinal = isFinal;
	}

	private List<CourseOrderInfo> courseOrderInfoList; // : 课程订单信息列表
	
	public List<CourseOrderInfo> getCourseOrderInfoList() {
		return courseOrderInfoList;
	}

	public void setCourseOrderInfoList(List<CourseOrderInfo> courseOrderInfoList) {
		this.courseOrderInfoList = courseOrderInfoList;
	}
}
