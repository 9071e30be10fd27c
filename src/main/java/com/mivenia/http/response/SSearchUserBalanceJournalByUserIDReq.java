/*
 * Request body for a paged read of the balance journal. It adds just two int paging fields, page
 * number and page size, to ReqCommon.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

public class SSearchUserBalanceJournalByUserIDReq extends ReqCommon {
	private int pageID; // : 当前页面
	private int pageSize; // : 当前页面数量

	public int getPageID() {
		return pageID;
	}

	public void setPageID(int pageID) {
		this.pageID = pageID;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
