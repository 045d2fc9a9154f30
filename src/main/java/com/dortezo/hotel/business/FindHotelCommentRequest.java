/*
 * Builds the XML body of the hotel comment query, Head code 1003, with the uid in the Head
 * attribute and the hotel id and OnlyCount value in the body. Every field starts empty, so an
 * unset one yields Uid="" or an empty element. Values go in as given, and the request is never
 * cached.
 */
package com.dortezo.hotel.business;

public class FindHotelCommentRequest implements BusinessRequestBean {

	private String Uid = "";
	private String HotelId = "";
	private String OnlyCount = "";

	public String getOnlyCount() {
		return OnlyCount;
	}

	public void setOnlyCount(String onlyCount) {
		this.OnlyCount = onlyCount;
	}

	/**
	 * @return the hotelId
	 */
	public String getHotelId() {
		return HotelId;
	}

	/**
	 * @param hotelId the hotelId to set
	 */
	public void setHotelId(String hotelId) {
		HotelId = hotelId;
	}

	/**
	 * @return the uid
	 */
	public String getUid() {
		return Uid;
	}

	/**
	 * @param uid the uid to set
	 */
	public void setUid(String uid) {
		Uid = uid;
	}

	@Override
	public String getRequestByString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\"?>");
		buffer.append("<AppRequest>");
		buffer.append("<Head Code=\"1003\" Source=\"dortezo\" Uid=\"" + getUid() + "\" Version=\"1.0\" Type=\"Android\" />");
		buffer.append("<FindHotelCommentRequest>");
		buffer.append("<HotelId>" + getHotelId() + "</HotelId>");
		// OnlyCount is sent as whatever string was set; the empty default gives
		// <OnlyCount></OnlyCount>.
		buffer.append("<OnlyCount>" + getOnlyCount() + "</OnlyCount>");
		buffer.append("</FindHotelCommentRequest>");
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
}
