/*
 * Builds the XML request with head code 0031 and an empty HotelAdvertisementRequest element. It
 * takes no parameters and is never cached, so getRequestString returns an empty string and the
 * period is 0.
 */
package com.dortezo.hotel.business;

public class HotelAdvertisementRequest implements BusinessRequestBean {

	@Override
	public String getRequestByString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\"?>");
		sb.append("<AppRequest>");
		sb.append("<Head Code=\"0031\" Source=\"dortezo\" Uid=\"\" Version=\"1.0\" Type=\"Android\" />");
		sb.append("<HotelAdvertisementRequest></HotelAdvertisementRequest>");
		sb.append("</AppRequest>");
		
		return sb.toString();
	}

	@Override
	public long getCachePeriod() {
		return 0;
	}

	@Override
	public boolean isCacheable() {
		return false;
	}

	@Override
	public String getRequestString() {
		return "";
	}
	
	
}
