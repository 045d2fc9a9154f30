/*
 * Builds the XML request that asks for payment of an existing order, identified by order id and
 * user id. Callers set both values and then call getRequestByString, which writes a fixed-code
 * Head element and a body holding the order code. The request reports itself as not cacheable.
 */
package com.dortezo.hotel.business;

public class SgAliPayRequest implements BusinessRequestBean {

	/**
	 * Both fields are null until set, and an unset one is written as the text "null".
	 */
	private String orderId;
	private String uid;
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String getRequestByString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\"?>");
		buffer.append("<AppRequest>");
		// The uid fills the Head element's Uid attribute, escaped because it sits inside double
		// quotes.
		buffer.append("<Head Code=\"0032\" Source=\"dortezo\" Uid=\""+escapeXml(this.uid)+"\" Version=\"1.0\" Type=\"Android\" />");	
		buffer.append("<SgAliPayRequest>");
		// The order id is sent under the tag name OrderCode.
		buffer.append("<OrderCode>"+escapeXml(this.orderId)+"</OrderCode>");
		buffer.append("</SgAliPayRequest>");
		buffer.append("</AppRequest>");
		return buffer.toString();
	}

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
		// Returns null, as MyEmailRequest does; callers of this form must handle null.
		return null;
	}

	/**
	 * Maps & < > " and ' to entities, so "A&B" becomes "A&amp;B". A null value becomes "null".
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return String.valueOf(value);
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
