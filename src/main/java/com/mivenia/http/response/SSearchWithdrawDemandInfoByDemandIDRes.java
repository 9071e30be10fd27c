/*
 * Response describing one withdrawal demand. It holds the demand ID, the requesting user, an int
 * source type, the requested amount as a string, the target account's type and name, an int status
 * and a feedback string. All eight fields are plain values with getters and setters, and nothing
 * in the class links the status to the feedback.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

public class SSearchWithdrawDemandInfoByDemandIDRes extends ResCommon {
	private String demandID; // : 需求ID，(string)
	private String userID; // : 用户ID，(string)
	private int sourceID; // : 申请来源类型，(int32)
	/**
	 * The amount stays a string, so no rounding or currency handling happens here; parse it
	 * wherever arithmetic is needed.
	 */
	private String demandAmount; // : 申请额度，(string)
	private int accountType; // : 提款账户类型，(int32)
	private String accountName; // : 账户昵称，(string)
	private int demandStatus; // : 申请状态，(int32)
	private String demandFeedback; // : 申请反馈(申请失败原因)，(string)

	public String getDemandID() {
		return demandID;
	}

	public void setDemandID(String demandID) {
		this.demandID = demandID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public int getSourceID() {
		return sourceID;
	}

	public void setSourceID(int sourceID) {
		this.sourceID = sourceID;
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
}
