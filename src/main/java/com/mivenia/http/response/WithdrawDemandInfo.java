/*
 * Holds one withdrawal request as it appears in the user's list: its id and amount, the target
 * account's type and name, its status, and the server's feedback. Each field is a plain property
 * stored as given, with no checks.
 */
package com.mivenia.http.response;

/**
 * One withdraw demand in the user's list.
 */
public class WithdrawDemandInfo {

	private String demandID; // : 需求ID，(string)
	/**
	 * The amount stays text as sent, so any arithmetic on it needs parsing first.
	 */
	private String demandAmount; // : 申请额度，(string)
	private int accountType; // : 提款账户类型，(int32)
	private String accountName; // : 账户昵称，(string)
	/**
	 * An int code with no values defined in this class; it stays 0 until set.
	 */
	private int demandStatus; // : 申请状态，(int32)
	/**
	 * May stay null when the server sends no feedback, so readers must check it before showing it.
	 */
	private String demandFeedback; // : 申请反馈(申请失败原因)，(string)
	/**
	 * Both timestamps stay text as sent; nothing here parses or compares them.
	 */
	private String createDate; // : 创建时间，(string)
	private String updateDate; // : 更新时间，(string)

	public String getDemandID() {
		return demandID;
	}

	public void setDemandID(String demandID) {
		this.demandID = demandID;
	}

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

	public String getDemandFeedback() {
		return demandFeedback;
	}

	public void setDemandFeedback(String demandFeedback) {
		this.demandFeedback = demandFeedback;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
}
