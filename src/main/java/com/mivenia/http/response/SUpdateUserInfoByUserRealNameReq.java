/*
 * Request body carrying the real name in two text parts, beside the common user id and token that
 * the base constructor fills from the signed-in user.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

/**
 * Sets the user's real name.
 */
public class SUpdateUserInfoByUserRealNameReq extends ReqCommon {

	private String userFirstName; // : 用户名(姓)，(string)
	private String userSecondName; // : 用户名(名)，(string)

	public String getUserFirstName() {
		return userFirstName;
	}

	public void setUserFirstName(String userFirstName) {
		this.userFirstName = userFirstName;
	}

	public String getUserSecondName() {
		return userSecondName;
	}

	public void setUserSecondName(String userSecondName) {
		this.userSecondName = userSecondName;
	}
}
