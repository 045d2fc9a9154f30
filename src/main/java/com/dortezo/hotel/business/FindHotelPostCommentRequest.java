/*
 * Builds the XML body that posts a comment on a hotel. The head carries code 1004 and the user id,
 * and the body carries the hotel id, the comment text and the user. Comment and User pass through
 * escapeXml, so markup characters in free text keep the document well formed. The request is never
 * cached: isCacheable returns false and the period is 0.
 */
package com.dortezo.hotel.business;

public class FindHotelPostCommentRequest implements BusinessRequestBean {
	private String Uid = "";
	private String HotelId = "";
	private String Comment = "";
	/**
	 * Unlike the other fields this starts as null, so an unset user is written as the text null
	 * inside the User element.
	 */
	private String User;

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public String getUser() {
		return User;
	}

	public void setUser(String user) {
		User = user;
	}

	public String getHotelId() {
		return HotelId;
	}

	public void setHotelId(String hotelId) {
		HotelId = hotelId;
	}

	public String getUid() {
		return Uid;
	}

	public void setUid(String uid) {
		Uid = uid;
	}

	@Override
	public String getRequestByString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\"?>");
		sb.append("<AppRequest>");
		sb.append("<Head Code=\"1004\" Source=\"dortezo\" Uid=\"" + getUid()
				+ "\" Version=\"1.0\" Type=\"Android\" />");
		sb.append("<FindHotelPostCommentRequest>");
		sb.append("<HotelId>" + getHotelId() + "</HotelId>");
		sb.append("<Comment>" + escapeXml(getComment()) + "</Comment>");
		sb.append("<User>"
				+ escapeXml(getUser()) + "</User>");
		sb.append("</FindHotelPostCommentRequest>");
		sb.append("</AppRequest>");
		return sb.toString();
	}

	/**
	 * Replaces the five XML special characters with entities; a null value yields the text null.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return String.valueOf(value);
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Each special character maps to its entity and every other character is copied, so
			// a<b&c becomes a&lt;b&amp;c.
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
