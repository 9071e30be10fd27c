/*
 * Request body holding the user's new nickname. The field is public, so code can read or write it
 * directly as well as through its accessors.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

public class SUpdateUserInfoByUserNicknameReq extends ReqCommon {
	public String getUserNickname() {
		return userNickname;
	}
	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}
	public String userNickname; // : 用户昵称，(string)
}
