/*
 * Plain holder for one course category's ID, name and description. Setters store values without
 * checks, and unset fields read back as null.
 */
package com.mivenia.http.response;

/**
 * One course category (subject) inside a course group.
 */
public class CourseCategoryInfo {

	/**
	 * The same field name is used by CourseOrderInfo and by the teacher search filter.
	 */
	private String courseCategoryID; // : 课程类别ID，(string)
	private String courseCategoryName; // : 课程类别名称，(string)
	private String courseCategoryDesc; // : 课程类别描述，(string)

	public String getCourseCategoryID() {
		return courseCategoryID;
	}

	public void setCourseCategoryID(String courseCategoryID) {
		this.courseCategoryID = courseCategoryID;
	}

	public String getCourseCategoryName() {
		return courseCategoryName;
	}

	public void setCourseCategoryName(String courseCategoryName) {
		this.courseCategoryName = courseCategoryName;
	}

	public String getCourseCategoryDesc() {
		return courseCategoryDesc;
	}

	public void setCourseCategoryDesc(String courseCategoryDesc) {
		this.courseCategoryDesc = courseCategoryDesc;
	}
}
