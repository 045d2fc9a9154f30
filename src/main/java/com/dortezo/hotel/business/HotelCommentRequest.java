/*
 * Builds the XML request for one page of a hotel's comments, carrying head code 0003, the hotel
 * id, the page number and the user code, and marks it cacheable. page starts at 1 and the string
 * fields start as empty text, so an untouched request asks for the first page with an empty id and
 * user code.
 */
package com.dortezo.hotel.business;

public class HotelCommentRequest implements BusinessRequestBean {

	private String id = ""; // hotelID
	private int page = 1;
	private String userCode = "";

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String uId) {
		userCode = uId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public String getRequestByString() {

		StringBuffer buffer = new StringBuffer();

		buffer.append("<?xml version=\"1.0\"?>");
		buffer.append("<AppRequest>");
		// Uid here holds a single space, not the empty value used by the other requests.
		buffer.append("<Head Code=\"0003\" Source=\"dortezo\" Uid=\" \" Version=\"1.0\" Type=\"Android\" />");
		buffer.append("<HotelCommentRequest>");
		buffer.append("<ID>" + id + "</ID>");
		buffer.append("<Page>" + page + "</Page>");
		buffer.append("<UserCode>" + userCode + "</UserCode>");
		buffer.append("</HotelCommentRequest>");
		buffer.append("</AppRequest>");

		return buffer.toString();
	}

	@Override
	public String getRequestString() {
		// Joins type name, id, page and userCode with "_", so id 12 and page 3 give
		// HotelCommentRequest12_3_ and id 1 and page 23 give HotelCommentRequest1_23_.
		StringBuffer buffer = new StringBuffer();
		buffer.append("HotelCommentRequest");
		buffer.append(id);
		buffer.append("_").append(page);
		buffer.append("_").append(userCode);
		return buffer.toString();
	}

	@Override
	public long getCachePeriod() {
		// Evaluates to 21,600,000, computed in int without overflow.
		return 6 * 60 * 60 * 1000;
	}

	@Override
	public boolean isCacheable() {
		return true;
	}

}
