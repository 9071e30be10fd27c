/*
 * Response received for a withdrawal request, extending ResCommon with the request ID, the user
 * and its source code, the amount, account type and name, and the request's status and reply text.
 * Values are stored and returned without conversion.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

/**
 * RECV:提现申请结果
 */
public class SCreateWithdrawDemandInfoByDemandIDRes extends ResCommon{

    /**
     * 提现申请ID
     */
    private String demandID;

    /**
     * 用户ID
     */
    private String userID;

    /**
     * 用户类型ID
     */
    private int sourceID;

    /**
     * 提现金额
     */
    private String demandAmount;

    /**
     * 账户类型
     */
    private int accountType;

    /**
     * 账户名称
     */
    private String accountName;

    /**
     * 申请状态
     */
    private int demandStatus;

    /**
     * 申请回复
     */
    private String demandFeedback;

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

    /**
     * The source ID is an int code, like the account type and status, with no meanings defined
     * here; each reads 0 when never set.
     */
    public int getSourceID() {
        return sourceID;
    }

    public void setSourceID(int sourceID) {
        this.sourceID = sourceID;
    }

    /**
     * The amount is text, so no decimal arithmetic or rounding happens here.
     */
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

    /**
     * The reply text is null until set, as no default is given.
     */
    public String getDemandFeedback() {
        return demandFeedback;
    }

    public void setDemandFeedback(String demandFeedback) {
        this.demandFeedback = demandFeedback;
    }

}
