/*
 * Response reporting one user's balance. It holds the user ID, the balance as a string rather than
 * a number, and an int currency type code, each with a plain getter and setter.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

public class SSearchUserBalanceInfoByUserIDRes extends ResCommon {
	private String userID; // : 用户userID
	private String userBalance; // : 用户余额
	private int currencyType; // : 币种类型

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserBalance() {
		return userBalance;
	}

	public void setUserBalance(String userBalance) {
		this.userBalance = userBalance;
	}

	public int getCurrencyType() {
		return currencyType;
	}

	public void setCurrencyType(int currencyType) {
		this.currencyType = currencyType;
	}
}
