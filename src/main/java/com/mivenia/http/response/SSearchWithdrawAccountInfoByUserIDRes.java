/*
 * Response listing a user's withdrawal accounts as a List of WithdrawAccountInfo beside
 * ResCommon's fields. The list is stored and returned by reference and is null until its setter is
 * called.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

import java.util.List;

public class SSearchWithdrawAccountInfoByUserIDRes extends ResCommon {
	private List<WithdrawAccountInfo> withdrawAccountInfoList; // :
																// 提款账户信息列表
	public List<WithdrawAccountInfo> getWithdrawAccountInfoList() {
		return withdrawAccountInfoList;
	}

	public void setWithdrawAccountInfoList(
			List<WithdrawAccountInfo> withdrawAccountInfoList) {
		this.withdrawAccountInfoList = withdrawAccountInfoList;
	}
}
