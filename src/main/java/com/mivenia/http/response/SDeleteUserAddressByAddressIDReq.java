package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

/**
 * Deletes one address of the user.
 */
public class SDeleteUserAddressByAddressIDReq extends ReqCommon {

	/**
	 * Take it from SCreateUserAddressByAddressIDRes.addressID.
	 */
	private String addressID; // : 地址ID，(string)

	public String getAddressID() {
		return addressID;
	}

	public void setAddressID(String addressID) {
		this.addressID = addressID;
	}
}
