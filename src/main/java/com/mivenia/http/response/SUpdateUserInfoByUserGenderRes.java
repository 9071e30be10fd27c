package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

/**
 * The user's gender after the update.
 */
public class SUpdateUserInfoByUserGenderRes extends ResCommon {

	/**
	 * The gender code the server now holds; an unset int reads as 0.
	 */
	private int userGender; // : 用户性别，(int32)

	public int getUserGender() {
		return userGender;
	}

	public void setUserGender(int userGender) {
		this.userGender = userGender;
	}
}
