package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

/**
 * The charge for paying an order, handed as text to the payment screen.
 */
public class SSearchPaymentInfoByPingxxRes extends ResCommon {

	/**
	 * The charge as raw text; it is handed on unparsed, so keep it exactly as received.
	 */
	private String paymentInfo; // : 支付信息(charge)，(string)

	public String getPaymentInfo() {
		return paymentInfo;
	}

	public void setPaymentInfo(String paymentInfo) {
		this.paymentInfo = paymentInfo;
	}
}
