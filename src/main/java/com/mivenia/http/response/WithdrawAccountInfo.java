/*
 * Holds one account the user can withdraw to: its id, the owning user's id, an int type code and a
 * display name, all stored as given.
 */
package com.mivenia.http.response;

/**
 * One withdraw account of the user.
 */
public class WithdrawAccountInfo {

	private String accountID; // : 账户ID，(string)
	private String userID; // : 用户ID，(string)
	/**
	 * Only the two codes in the field's comment are listed, and any other value is stored without
	 * a check; the field stays 0 until set.
	 */
	private int accountType; // : 账户类型(1:支付宝 2:微信)，(int32)
	private String accountName; // : 账户名，(string)

	public String getAccountID() {
		return accountID;
	}

	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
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
}
