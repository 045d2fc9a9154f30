/*
 * Builds the XML body of the hotel detail query, Head code 1002, with the uid as the Head
 * attribute and the hotel id as the only body element. Both fields start empty, so unset values
 * give Uid="" and an empty HotelId element. The request is never cached, and getRequestString
 * returns an empty string.
 */
package com.dortezo.hotel.business;

public class FindHotelDetailRequest implements BusinessRequestBean {

	private String Uid = "";
	private String HotelId = "";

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
		buffer.append("<Head Code=\"1002\" Source=\"dortezo\" Uid=\"" + getUid() + "\" Version=\"1.0\" Type=\"Android\" />");
		buffer.append("<FindHotelDetailRequest>");
		buffer.append("<HotelId>" + getHotelId() + "</HotelId>");
		buffer.append("</FindHotelDetailRequest>");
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
