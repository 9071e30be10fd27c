/*
 * Reply carrying the stored nickname as one text property, next to the common result code and
 * message.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

/**
 * The user's nickname after the update.
 */
public class SUpdateUserInfoByUserNicknameRes extends ResCommon {

	private String userNickname; // : 用户昵称，(string)

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}
}
