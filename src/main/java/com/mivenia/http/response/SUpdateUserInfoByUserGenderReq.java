/*
 * Request body that carries only the user's new gender as an int code; an unset value reads back
 * as 0.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

public class SUpdateUserInfoByUserGenderReq extends ReqCommon {
	private int userGender; // : 用户性别，(int32)

	public int getUserGender() {
		return userGender;
	}

	public void setUserGender(int userGender) {
		this.userGender = userGender;
	}
}
