/*
 * Request body for logging in: an int type code chosen by the caller, a phone or email naming the
 * account, and the password.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

/**
 * Logs a user in.
 */
public class SUserLoginReq extends ReqCommon {

	/**
	 * Stays 0 until set; no code values are defined in this class.
	 */
	private int loginType; // : 登录类型，(int32)
	private String userPhone; // : 用户手机，(string)
	private String userEmail; // : 用户邮箱，(string)
	/**
	 * The password is held as plain text in this object until the request is sent.
	 */
	private String userPassword; // : 用户密码，(string)

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
}
