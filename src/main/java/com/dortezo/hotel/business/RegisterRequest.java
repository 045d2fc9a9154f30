/*
 * Builds the XML body of a registration request from a user id, password, mobile number and mail
 * address. Callers set the values and then call getRequestByString. That method writes a Head
 * element with a fixed service code and an empty Uid attribute, then one escaped element for each
 * value. The request reports itself as not cacheable.
 */
package com.dortezo.hotel.business;

public class RegisterRequest implements BusinessRequestBean {
	/**
	 * Each field defaults to "", so an unset value yields an empty element.
	 */
	private String Uid = "";
	private String Password = "";
	private String Mobile = "";
	private String Mail = "";

	public String getUid() {
		return Uid;
	}

	public void setUid(String uid) {
		Uid = uid;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	/**
	 * The getter for the mobile number has no "get" prefix, so bean-style lookups will not find it
	 * under getMobile.
	 */
	public String Mobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getMail() {
		return Mail;
	}

	public void setMail(String mail) {
		Mail = mail;
	}

	@Override
	public String getRequestByString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\"?>");
		buffer.append("<AppRequest>");
		// The Uid attribute is left empty here; the account id is sent in the body's Uid element
		// instead.
		buffer.append("<Head Code=\"0009\" Source=\"dortezo\" Uid=\"\" Version=\"1.0\" Type=\"Android\" />");
		buffer.append("<RegisterRequest>");
		buffer.append("<Uid>" + escapeXml(Uid) + "</Uid>");
		// The password is written as ordinary element text after escaping, like the other values.
		buffer.append("<Password>" + escapeXml(Password) + "</Password>");
		buffer.append("<Mobile>" + escapeXml(Mobile) + "</Mobile>");
		buffer.append("<Mail>" + escapeXml(Mail) + "</Mail>");
		buffer.append("</RegisterRequest>");
		buffer.append("</AppRequest>");
		return buffer.toString();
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

	/**
	 * Replaces & < > " and ' with their entities, so "O'Neil" becomes "O&apos;Neil". A null value
	 * becomes the text "null", which can happen only if a setter was given null, since every field
	 * starts as "".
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
