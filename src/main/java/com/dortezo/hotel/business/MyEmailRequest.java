/*
 * Builds the XML request body for an email operation from four caller-set strings. Callers set the
 * service code, user code, email and status, then call getRequestByString, which wraps them in an
 * AppRequest envelope. The caller supplies the Head Code here rather than the class fixing it. The
 * request reports itself as not cacheable.
 */
package com.dortezo.hotel.business;

public class MyEmailRequest implements BusinessRequestBean {
	/**
	 * Every field starts as an empty string, so an unset value becomes an empty element rather
	 * than the text "null".
	 */
	private String serviceCode = "";
	private String uId = "";
	private String email = "";
	private String status ="";
	
	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public void setUserCode(String uId) {
		this.uId = uId;
	}
	public void setEmail(String email){
		this.email=email;
	}
	
	public void setStatus(String status){
		this.status=status;
	}
	

	@Override
	public String getRequestByString() {
		// Appends the pieces in a fixed order: the XML declaration, a Head element whose
		// attributes describe the call, then a MyEmailRequest element holding the three body
		// values. Each value goes through escapeXml, so an email such as "a&b@x" is written as
		// "a&amp;b@x".
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\"?>");
		buffer.append("<AppRequest>");
		// The Uid attribute is always empty; the user's identity travels in the body's UserCode
		// element instead.
		buffer.append("<Head Code=\""+escapeXml(serviceCode)+"\" Source=\"dortezo\" Uid=\"\" Version=\"1.0\" Type=\"Android\" />");
		buffer.append("<MyEmailRequest>");
		buffer.append("<UserCode>"+escapeXml(uId)+"</UserCode>");
		buffer.append("<MyEmail>"+escapeXml(email)+"</MyEmail>");
		buffer.append("<Status>"+escapeXml(status)+"</Status>");
		buffer.append("</MyEmailRequest>");
		buffer.append("</AppRequest>");
		return buffer.toString();
	}

	@Override
	public String getRequestString() {
		// Returns null, not an empty string; a caller reading this form must handle null.
		return null;
	}

	@Override
	public long getCachePeriod() {
		return 0;
	}

	@Override
	public boolean isCacheable() {
		return false;
	}

	/**
	 * Escapes the five XML special characters so a value fits in element text or a double-quoted
	 * attribute; "a&b" becomes "a&amp;b". A null value becomes the text "null".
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
