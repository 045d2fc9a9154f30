/*
 * Builds the XML body for the continue-pay call, with Head code 0039, from an order id and an
 * amount set through the two setters. Both values go between their tags as given and default to
 * empty elements when unset; caching is off.
 */
package com.dortezo.hotel.business;

public class ContinuePayRequest implements BusinessRequestBean {
	@Override
	public long getCachePeriod() {

		return 0;
	}

	@Override
	public boolean isCacheable() {

		return false;
	}

	@Override
	public String getRequestString() {
		
		return null;
	}
	private String orderId="";
	private String sgMoney="";
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setSgMoney(String sgMoney) {
		this.sgMoney = sgMoney;
	}
	@Override
	public String getRequestByString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\"?>");
		sb.append("<AppRequest>");
		sb.append("<Head Code=\"0039\" Source=\"dortezo\" Uid=\"\" Version=\"1.0\" Type=\"Android\" />");
		sb.append("<ContinuePayRequest>");
		sb.append("<OrderCode>" + orderId + "</OrderCode>");
		sb.append("<SgMoney>" + sgMoney + "</SgMoney>");
		sb.append("</ContinuePayRequest>");
		sb.append("</AppRequest>");
		return sb.toString();
	}

}
