/*
 * Builds the XML for posting a question about a hotel. The head code comes from serviceCode rather
 * than a constant. The hotel, the user and the question go into HtlFAQRequest, and only the
 * question passes through escapeXml. The request is never cached: isCacheable returns false, the
 * period is 0 and getRequestString returns null.
 */
package com.dortezo.hotel.business;

/**
 * 发送提问的酒店请求
 * 
 * 
 */
public class HtlFAQRequest implements BusinessRequestBean {

	/**
	 * All four fields start as empty strings, so a value left unset is sent as an empty element
	 * rather than the text null.
	 */
	private String hotelId = "";
	private String uId = "";
	private String serviceCode = "";
	private String question = "";

	public void setQuestion(String question) {
		this.question = question;
	}

	public void setServiceCode(String code) {
		serviceCode = code;
	}

	public void setHotelId(String id) {
		hotelId = id;
	}

	public void setUid(String uid) {
		uId = uid;
	}

	@Override
	public String getRequestByString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\"?>");
		buffer.append("<AppRequest>");
		// serviceCode fills the Code attribute, so unless setServiceCode is called the head
		// carries Code="". The Uid attribute stays empty, and the user goes into UserCode instead.
		buffer.append("<Head Code=\"" + serviceCode + "\" Source=\"dortezo\" Uid=\"\" "
				+ "Version=\"1.0\" Type=\"Android\" />");
		buffer.append("<HtlFAQRequest>");
		buffer.append("<HotelCode>" + hotelId + "</HotelCode>");
		buffer.append("<UserCode>" + uId + "</UserCode>");
		buffer.append("<Question>" + escapeXml(question) + "</Question>");
		buffer.append("</HtlFAQRequest>");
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
		return null;
	}

	/**
	 * Escapes the five XML special characters, so a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;.
	 * String.valueOf turns a null question into the text "null".
	 */
	private static String escapeXml(String text) {
		String value = String.valueOf(text);
		// The input length is only a starting capacity; each escape adds characters, and the
		// builder grows as needed.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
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
