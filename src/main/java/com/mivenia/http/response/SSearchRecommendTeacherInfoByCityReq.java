/*
 * Request body for a paged search for recommended teachers by location. It carries longitude and
 * latitude as strings, a re-chosen city ID and date, and the page number and page size.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

public class SSearchRecommendTeacherInfoByCityReq extends ReqCommon {
	private String longitude; // : 经度，(string)
	private String latitude; // : 纬度，(string)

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

	public String getRecommendCityID() {
		return recommendCityID;
	}

	public void setRecommendCityID(String recommendCityID) {
		this.recommendCityID = recommendCityID;
	}

	public String getRecommendDate() {
		return recommendDate;
	}

	public void setRecommendDate(String recommendDate) {
		this.recommendDate = recommendDate;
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

	/**
	 * These four fields are declared below their accessors, which Java allows because field order
	 * inside a class does not affect method bodies; each starts as null or 0 until its setter
	 * runs.
	 */
	private String recommendCityID; // : 重新选择的城市，(string)
	private String recommendDate; // : 重新选择的日期，(string)
	private int pageID; // : 当前页数，(int32)
	private int pageSize; // : 每页数量，(int32)
}
