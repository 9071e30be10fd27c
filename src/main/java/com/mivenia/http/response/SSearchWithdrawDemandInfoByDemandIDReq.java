/*
 * Request body that names a single withdrawal demand by its string ID and adds nothing else to
 * ReqCommon.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

public class SSearchWithdrawDemandInfoByDemandIDReq extends ReqCommon {
	private String demandID; // : 需求ID，(string)

	public String getDemandID() {
		return demandID;
	}

	public void setDemandID(String demandID) {
		this.demandID = demandID;
	}
}
