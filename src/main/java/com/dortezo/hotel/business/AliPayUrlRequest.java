/*
 * Request bean that passes code "0021", an empty second argument, and the order amount and trade
 * number as strings to build.
 */
package com.dortezo.hotel.business;

public class AliPayUrlRequest extends XmlRequest {
	private String orderAmount;
	private String tradeNo;

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	@Override
	public String getRequestByString() {
		return build("0021", "", "OrderAmount", orderAmount, "TradeNo", tradeNo);
	}
}
