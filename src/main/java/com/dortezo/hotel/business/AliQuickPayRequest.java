/*
 * Request bean for quick pay that passes code "0020", an empty second argument, and order id,
 * amount, subject and body as four string pairs to build.
 */
package com.dortezo.hotel.business;

public class AliQuickPayRequest extends XmlRequest {
	private String orderId;
	private String orderAmount;
	private String subject;
	private String body;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	@Override
	public String getRequestByString() {
		return build("0020", "", "OrderId", orderId, "OrderAmount", orderAmount, "Subject", subject, "Body", body);
	}
}
