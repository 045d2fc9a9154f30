/*
 * Builds the XML body of a user feedback call, Head code 0015, from content, user name, e-mail and
 * mobile set through the setters. Each value passes through escapeXml before it goes between its
 * tags, and the request is never cached.
 */
package com.dortezo.hotel.business;

public class FeedBackRequest implements BusinessRequestBean {

	private String Mobile = "";
	private String UserName = "";
	private String Content = "";
	/**
	 * Unlike the other three fields, this one starts as null, so if setEMail is never called the
	 * EMail element carries the text null.
	 */
	private String EMail;

	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return Mobile;
	}

	/**
	 * @param mobile the mobile to set
	 */
	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return UserName;
	}

	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		UserName = userName;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return Content;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		Content = content;
	}

	/**
	 * @return the eMail
	 */
	public String getEMail() {
		return EMail;
	}

	/**
	 * @param eMail the eMail to set
	 */
	public void setEMail(String eMail) {
		EMail = eMail;
	}

	@Override
	public String getRequestByString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\"?>");
		buffer.append("<AppRequest>");
		buffer.append("<Head Code=\"0015\" Source=\"dortezo\" Uid=\"\" Version=\"1.0\" Type=\"Android\" />");
		buffer.append("<UserFeedBackRequest>");
		buffer.append("<Content>" + escapeXml(getContent()) + "</Content>");
		buffer.append("<UserName>" + escapeXml(getUserName()) + "</UserName>");
		buffer.append("<EMail>" + escapeXml(getEMail()) + "</EMail>");
		buffer.append("<Mobile>" + escapeXml(getMobile()) + "</Mobile>");
		buffer.append("</UserFeedBackRequest>");
		buffer.append("</AppRequest>");
		return buffer.toString();
	}

	/**
	 * Replaces each of the five XML special characters with its entity and copies every other
	 * character, so a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;. A null value comes back as the
	 * text null.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return String.valueOf(value);
		}
		// Input length is only the starting capacity; entities make the output longer, and the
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

	@Override
	public String getRequestString() {
		return "";
	}

	@Override
	public long getCachePeriod() {
		return 0;
	}

	@Override
	public boolean isCacheable() {
		return false;
	}
}
