/*
 * Holds the address returned after creation: its addressID and userID, the region IDs, the contact
 * name and phone, the combined address text and two timestamps. Setters store values without
 * checks.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

/**
 * The new address. ResponseParser prefixes contactAddress with the district text.
 */
public class SCreateUserAddressByAddressIDRes extends ResCommon {

	/**
	 * Delete requests name an address through a field with this same name.
	 */
	private String addressID; // : 地址ID，(string)
	private String userID; // : 用户ID，(string)
	private String provinceID; // : 省份ID，(string)
	private String cityID; // : 市ID，(string)
	/**
	 * This class keeps only region IDs; the district text appears only inside contactAddress.
	 */
	private String districtID; // : 区ID，(string)
	private String contactName; // : 联系人，(string)
	private String contactPhone; // : 联系电话，(string)
	/**
	 * After ResponseParser has run, this holds the district text before the detail address. It
	 * therefore no longer equals the contactAddress sent in the request.
	 */
	private String contactAddress; // : 详细地址，(string)
	/**
	 * Both dates are strings; nothing here parses them.
	 */
	private String createDate; // : 创建时间，(string)
	private String updateDate; // : 更新时间，(string)

	public String getAddressID() {
		return addressID;
	}

	public void setAddressID(String addressID) {
		this.addressID = addressID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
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

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getContactAddress() {
		return contactAddress;
	}

	public void setContactAddress(String contactAddress) {
		this.contactAddress = contactAddress;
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
