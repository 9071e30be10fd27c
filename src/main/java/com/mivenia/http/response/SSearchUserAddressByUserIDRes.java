/*
 * Response listing a user's saved addresses as an ArrayList of UserAddress beside ResCommon's
 * fields. The list is null until it is set and is returned by reference.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

import java.util.ArrayList;

public class SSearchUserAddressByUserIDRes extends ResCommon {

	private ArrayList<UserAddress> userAddressList; // : 用户地址信息列表，

	public ArrayList<UserAddress> getUserAddressList() {
		return userAddressList;
	}

	public void setUserAddressList(ArrayList<UserAddress> userAddressList) {
		this.userAddressList = userAddressList;
	}
}
