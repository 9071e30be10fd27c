/*
 * Carries a teacher search: a position, a sort code, course and region filters, a gender filter
 * and paging, on top of ReqCommon's fields.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

/**
 * One page of teachers matching the filter; empty strings and 0 mean "any".
 */
public class SSearchAvailableTeacherInfoByFilterReq extends ReqCommon {

	/**
	 * Coordinates are strings passed on as given; nothing here checks their range or format.
	 */
	private String longitude; // : 经度，(string)
	private String latitude; // : 纬度，(string)
	/**
	 * A bare int code whose values are not defined here.
	 */
	private int sortType; // : 排序类型，(int32)
	/**
	 * String filters left unset are null, not the empty string the class comment names as "any".
	 */
	private String courseGradeID; // : 课程年级ID，(string)
	private String courseGroupID; // : 课程分组ID，(string)
	private String courseCategoryID; // : 课程类别ID，(string)
	/**
	 * Unset, this is 0, the value the class comment treats as any gender.
	 */
	private int teacherGender; // : 教师性别，(int32)
	/**
	 * Region filters are IDs. Nothing here checks that the city lies in the province or the
	 * district in the city.
	 */
	private String provinceID; // : 省份ID，(string)
	private String cityID; // : 市ID，(string)
	private String districtID; // : 区ID，(string)
	/**
	 * Unset, both page fields are 0. This class does not settle whether pages count from 0 or 1.
	 */
	private int pageID; // : 页码，(int32)
	private int pageSize; // : 每页条数，(int32)

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public int getSortType() {
		return sortType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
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

	public int getTeacherGender() {
		return teacherGender;
	}

	public void setTeacherGender(int teacherGender) {
		this.teacherGender = teacherGender;
	}

	public String getProvinceID() {
		return provinceID;
	}

	public void setProvinceID(String provinceID) {
		this.provinceID = provinceID;
	}

	public String getCityID() {
		return cityID;
	}

	public void setCityID(String cityID) {
		this.cityID = cityID;
	}

	public String getDistrictID() {
		return districtID;
	}

	public void setDistrictID(String districtID) {
		this.districtID = districtID;
	}

	public int getPageID() {
		return pageID;
	}

	public void setPageID(int pageID) {
		this.pageID = pageID;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
