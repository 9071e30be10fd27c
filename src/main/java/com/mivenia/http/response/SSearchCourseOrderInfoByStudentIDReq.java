/*
 * Request body for a paged search of course orders. It adds three int fields to what ReqCommon
 * holds: an order status filter, a page number and a page size.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

public class SSearchCourseOrderInfoByStudentIDReq extends ReqCommon {
	private int orderStatus; // : 订单状态，(int32)
	private int pageID; // : 当前页面，(int32)
	private int pageSize; // : 当前页面数量，(int32)

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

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
