/*
 * Records one entry in a user's balance journal: the source, a type code, the amount, the balance
 * and a description, plus timestamps and the user ID. It is a plain bean with no logic.
 */
package com.mivenia.http.response;

public class UserBalanceJournal {

    private String  createDate;
    private String  updateDate;
    private String  userID;

    /**
     * The source ID is an int, unlike the String IDs elsewhere in this package, and reads as 0 if
     * never set.
     */
    private int     sourceID;
    private int     journalType;
    /**
     * The amount and the balance are Strings, so no numeric format is enforced here.
     */
    private String  journalAmount;
    private String  journalBalance;
    private String  journalDesc;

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

    public int getJournalType() {
        return journalType;
    }

    public void setJournalType(int journalType) {
        this.journalType = journalType;
    }

    public String getJournalAmount() {
        return journalAmount;
    }

    public void setJournalAmount(String journalAmount) {
        this.journalAmount = journalAmount;
    }

    public String getJournalBalance() {
        return journalBalance;
    }

    public void setJournalBalance(String journalBalance) {
        this.journalBalance = journalBalance;
    }

    public String getJournalDesc() {
        return journalDesc;
    }

    public void setJournalDesc(String journalDesc) {
        this.journalDesc = journalDesc;
    }
}
