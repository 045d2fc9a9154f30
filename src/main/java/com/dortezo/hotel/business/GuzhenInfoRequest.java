/*
 * Builds the XML request with head code 3002 for the details of one place id, and marks it
 * cacheable under a key of type name plus id.
 */
package com.dortezo.hotel.business;

public class GuzhenInfoRequest implements BusinessRequestBean {
	private String placeId;

	public String getPlaceId() {
		return placeId;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	@Override
	public String getRequestByString() {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("<?xml version=\"1.0\"?>");
		buffer.append("<AppRequest>");
		buffer.append("<Head Code=\"3002\" Source=\"dortezo\" Uid=\"\" Version=\"1.0\" Type=\"Android\" />");
		buffer.append("<GuzhenInfoRequest>");
		buffer.append("<PlaceID>" + placeId + "</PlaceID>");
		buffer.append("</GuzhenInfoRequest>");
		buffer.append("</AppRequest>");

		return buffer.toString();
	}

	@Override
	public String getRequestString() {
		// A null placeId yields GuzhenInfoRequestnull.
		return "GuzhenInfoRequest" + placeId;
	}

	@Override
	public long getCachePeriod() {
		// Evaluates to 86,400,000, which fits in an int before it widens to long.
		return 24 * 60 * 60 * 1000;
	}

	@Override
	public boolean isCacheable() {
		return true;
	}
	

}
