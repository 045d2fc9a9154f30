/*
 * Builds the XML for a keyword lookup with head code 0010, escaping the keyword before it goes
 * into Keyword. getRequestString keys on the raw keyword, and a result may be cached for one day.
 */
package com.dortezo.hotel.business;

public class KeywordRequest implements BusinessRequestBean {

	private String keyWord;

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	@Override
	public String getRequestByString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\"?>");
		buffer.append("<AppRequest>");
		buffer.append("<Head Code=\"0010\" Source=\"dortezo\" Uid=\"\" Version=\"1.0\" Type=\"Android\" />");
		buffer.append("<KeywordRequest>");
		// Escaping stops characters such as & or < in the user's text from breaking the XML; for
		// example, A&B is sent as A&amp;B.
		buffer.append("<Keyword>" + escapeXml(keyWord) + "</Keyword>");
		buffer.append("</KeywordRequest>");
		buffer.append("</AppRequest>");
		return buffer.toString();
	}

	@Override
	public String getRequestString() {
		// The key uses the unescaped keyword, so "A&B" gives KeywordRequestA&B and a null keyword
		// gives KeywordRequestnull.
		return "KeywordRequest" + keyWord;
	}

	@Override
	public long getCachePeriod() {
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day.
		return 24 * 60 * 60 * 1000;
	}

	@Override
	public boolean isCacheable() {
		return true;
	}

	/**
	 * Escapes the five XML special characters, for example "&" becomes "&amp;". A null value turns
	 * into "null".
	 */
	private static String escapeXml(String text) {
		String value = String.valueOf(text);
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
