package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

/**
 * Moves a course order to a new status (paid, cancelled, ...).
 */
public class TUpdateCourseOrderInfoByOrderStatusReq extends ReqCommon {

	private String orderID; // : 订单ID，(string)
	/**
	 * The status to move to, as the int code the server uses; nothing here checks it.
	 */
	private int orderStatus; // : 订单状态，(int32)

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
}
