/*
 * Carries a new withdraw account, with an int type and a name, on top of ReqCommon's fields.
 * Unset, the type is 0 and the name is null.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

/**
 * Adds a withdraw account for the user.
 */
public class SCreateWithdrawAccountInfoByAccountIDReq extends ReqCommon {

	private int accountType; // : 账户类型，(int32)
	private String accountName; // : 账户名，(string)

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
}
