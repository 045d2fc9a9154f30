package com.dortezo.hotel.business;

public class UserActivityRequest extends XmlRequest {
	private int requestType;
	private int pageIndex;
	private String keyword;
	private double lat;
	private double lon;

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	@Override
	public String getRequestByString() {
		return build("5001", "", "RequestType", requestType, "PageIndex", pageIndex, "Keyword", keyword, "Lat", lat, "Lon", lon);
	}
}
