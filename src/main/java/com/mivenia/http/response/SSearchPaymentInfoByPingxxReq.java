package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

/**
 * The payment (charge) for one course order.
 */
public class SSearchPaymentInfoByPingxxReq extends ReqCommon {

	/**
	 * The order whose charge is asked for; the user comes from ReqCommon.
	 */
	private String orderID; // : 订单ID，(string)

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
}
