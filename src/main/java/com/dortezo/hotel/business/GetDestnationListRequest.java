/*
 * Builds the XML request, with head code 0025 and an empty Uid, for the destinations under one
 * destination id, and marks it cacheable.
 */
package com.dortezo.hotel.business;

public class GetDestnationListRequest implements BusinessRequestBean {

	private String destnationId;

	public String getDestnationId() {
		return destnationId;
	}

	public void setDestnationId(String destnationId) {
		this.destnationId = destnationId;
	}

	@Override
	public String getRequestByString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\"?>");
		buffer.append("<AppRequest>");
		buffer.append("<Head Code=\"0025\" Source=\"dortezo\" Uid=\"\" Version=\"1.0\" Type=\"Android\" />");
		buffer.append("<GetDestnationListRequest>");
		// An unset id is concatenated as the text null.
		buffer.append("<DestnationID>" + destnationId + "</DestnationID>");
		buffer.append("</GetDestnationListRequest>");
		buffer.append("</AppRequest>");

		return buffer.toString();
	}

	@Override
	public String getRequestString() {
		// Identifies the request by type name plus id, so id 7 gives GetDestnationListRequest7.
		return "GetDestnationListRequest" + destnationId;
	}

	@Override
	public long getCachePeriod() {
		// Evaluates to 10,800,000 in int arithmetic, well under Integer.MAX_VALUE, before it
		// widens to long.
		return 3 * 60 * 60 * 1000;
	}

	@Override
	public boolean isCacheable() {
		return true;
	}
}
