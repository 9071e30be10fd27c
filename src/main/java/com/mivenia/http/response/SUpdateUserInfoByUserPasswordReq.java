/*
 * Request body for a password change: an int type code plus five text properties, each sent as set
 * with no checks on this side.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

/**
 * Sets a new password, proved by the current password or by a verify code.
 */
public class SUpdateUserInfoByUserPasswordReq extends ReqCommon {

	/**
	 * An int code with no values defined in this class; it stays 0 until set.
	 */
	private int updateType; // : 更新类型，(int32)
	/**
	 * Phone and email both stay null unless set, and nothing here requires one or the other.
	 */
	private String userPhone; // : 用户手机，(string)
	private String userEmail; // : 用户邮箱，(string)
	private String verifyCode; // : 验证码，(string)
	private String userPassword; // : 当前密码，(string)
	/**
	 * The new password is held as plain text in this object until the request is sent.
	 */
	private String newUserPassword; // : 新密码，(string)

	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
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

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getNewUserPassword() {
		return newUserPassword;
	}

	public void setNewUserPassword(String newUserPassword) {
		this.newUserPassword = newUserPassword;
	}
}
