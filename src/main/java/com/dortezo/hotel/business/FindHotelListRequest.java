package com.dortezo.hotel.business;

public class FindHotelListRequest implements BusinessRequestBean {

	private String uid = "";
	/**
	 * page defaults to "1". The other fields default to empty strings.
	 */
	private String page = "1";
	private String onlyUser = "";
	private String tag = "";

	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * @param uid the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * @return the page
	 */
	public String getPage() {
		return page;
	}

	/**
	 * @param page the page to set
	 */
	public void setPage(String page) {
		this.page = page;
	}

	/**
	 * @return the onlyUser
	 */
	public String getOnlyUser() {
		return onlyUser;
	}

	/**
	 * @param onlyUser the onlyUser to set
	 */
	public void setOnlyUser(String onlyUser) {
		this.onlyUser = onlyUser;
	}

	/**
	 * @return the tag
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * @param tag the tag to set
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public String getRequestByString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\"?>");
		buffer.append("<AppRequest>");
		buffer.append("<Head Code=\"1001\" Source=\"dortezo\" Uid=\"" + getUid() + "\" Version=\"1.0\" Type=\"Android\" />");
		buffer.append("<FindHotelListRequest>");
		buffer.append("<Page>" + getPage() + "</Page>");
		buffer.append("<OnlyUser>" + getOnlyUser() + "</OnlyUser>");
		buffer.append("<Tag>" + getTag() + "</Tag>");
		buffer.append("</FindHotelListRequest>");
		buffer.append("</AppRequest>");
		return buffer.toString();
	}

	@Override
	public String getRequestString() {
		// Joins the four fields after a fixed prefix with "_". For example, page "2", uid "u" and
		// the rest empty give FindHotelListRequest2_u__.
		return "FindHotelListRequest" + page + "_" + uid + "_" + onlyUser + "_" + tag;
	}

	@Override
	public long getCachePeriod() {
		// 60 * 60 * 1000 = 3,600,000, which is one hour when read as milliseconds.
		return 60 * 60 * 1000;
	}

	@Override
	public boolean isCacheable() {
		return true;
	}
}
