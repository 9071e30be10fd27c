/*
 * Carries a new address to the server: region IDs, contact details and a postcode, on top of
 * ReqCommon's fields. It has no addressID; the reply type SCreateUserAddressByAddressIDRes has
 * one.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

/**
 * Adds an address for the user.
 */
public class SCreateUserAddressByAddressIDReq extends ReqCommon {

	/**
	 * Province, city and district are given as IDs, not names.
	 */
	private String provinceID; // : 省份ID，(string)
	private String cityID; // : 市ID，(string)
	private String districtID; // : 区ID，(string)
	private String contactName; // : 联系人，(string)
	private String contactAddress; // : 详细地址，(string)
	private String contactPhone; // : 联系电话，(string)
	/**
	 * The reply type has no postcode field, so this value does not come back in it.
	 */
	private String contactPostcode; // : 邮编，(string)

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

	public String getContactAddress() {
		return contactAddress;
	}

	public void setContactAddress(String contactAddress) {
		this.contactAddress = contactAddress;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getContactPostcode() {
		return contactPostcode;
	}

	public void setContactPostcode(String contactPostcode) {
		this.contactPostcode = contactPostcode;
	}
}
