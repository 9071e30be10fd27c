/*
 * Response to the balance-journal request. Beside ResCommon's fields, it holds one page of
 * UserBalanceJournal entries as a List and an int isFinal value, both plain stored values with
 * direct getters and setters.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

import java.util.List;

public class SSearchUserBalanceJournalByUserIDRes extends ResCommon {
	private int isFinal;
	public int getIsFinal() {
		return isFinal;
	}

	public void setIsFinal(int isFinal) {
		this.isFinal = isFinal;
	}

	private List<UserBalanceJournal> userBalanceJournalList; // : 用户余额流水列表

	public List<UserBalanceJournal> getUserBalanceJournalList() {
		return userBalanceJournalList;
	}

	public void setUserBalanceJournalList(
			List<UserBalanceJournal> userBalanceJournalList) {
		this.userBalanceJournalList = userBalanceJournalList;
	}
}
