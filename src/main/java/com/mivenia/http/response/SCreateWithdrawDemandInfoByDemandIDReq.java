/*
 * Carries a withdrawal request: the amount, the type and name of the account it goes to, and a
 * status code, on top of ReqCommon's fields.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

/**
 * Asks to withdraw an amount to an account.
 */
public class SCreateWithdrawDemandInfoByDemandIDReq extends ReqCommon {

	/**
	 * The amount is a string; nothing here parses it or limits it.
	 */
	private String demandAmount; // : 申请额度，(string)
	private int accountType; // : 提款账户类型，(int32)
	private String accountName; // : 账户名，(string)
	/**
	 * The caller sends this like the other fields. Unset, it is 0.
	 */
	private int demandStatus; // : 申请状态，(int32)

	public String getDemandAmount() {
		return demandAmount;
	}

	public void setDemandAmount(String demandAmount) {
		this.demandAmount = demandAmount;
	}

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

	public int getDemandStatus() {
		return demandStatus;
	}

	public void setDemandStatus(int demandStatus) {
		this.demandStatus = demandStatus;
	}
}
