/*
 * Request body for registering: an int type code chosen by the caller, a phone or email for the
 * new account, and its password.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

/**
 * Registers a new user.
 */
public class SUserRegisterReq extends ReqCommon {

	/**
	 * Stays 0 until set; no code values are defined in this class.
	 */
	private int registerType; // : 注册类型，(int32)
	private String userPhone; // : 用户手机，(string)
	private String userEmail; // : 用户邮箱，(string)
	/**
	 * The password is held as plain text in this object until the request is sent.
	 */
	private String userPassword; // : 用户密码，(string)

	public int getRegisterType() {
		return registerType;
	}

	public void setRegisterType(int registerType) {
		this.registerType = registerType;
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
