/*
 * Describes one teaching area as three levels of region, each given both as an id and as a display
 * name. All six are plain text properties with no checks, and nothing here keeps the ids and names
 * consistent.
 */
package com.mivenia.http.response;

/**
 * One district where a teacher gives lessons.
 */
public class TeacherAvailableArea {

	/**
	 * Each id has a matching name field below; the class stores the two separately and never
	 * derives one from the other.
	 */
	private String provinceID; // : 省份ID，(string)
	private String cityID; // : 市ID，(string)
	private String districtID; // : 区ID，(string)
	private String provinceName; // : 省份名称，(string)
	private String cityName; // : 市名称，(string)
	private String districtName; // : 区名称，(string)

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

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}
}
