/*
 * Builds the XML request for a user's order list, filtered by a status code and a hotel-only flag,
 * and marks the reply as never cached.
 */
package com.dortezo.hotel.business;

/**
 * 订单列表
 * 
 *
 */
public class HotelOrderListRequest  implements BusinessRequestBean{

	/**
	 * Fixed status codes that callers can pass to setStatus.
	 */
	public static final String ALL_ORDER_LIST = "0";
	public static final String PROCESSING_ORDER_LIST = "1";
	public static final String UNCOMMENT_ORDER_LIST = "2";

	private String Uid = "";
	private boolean onlyHotel;
	/**
	 * Has no default; if setStatus is never called, string concatenation writes "null" into the
	 * Status element.
	 */
	private String status;
	
	public void setStatus(String status) {
		this.status = status;
	}


	@Override
	public String getRequestByString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\"?>");
		buffer.append("<AppRequest>");
		buffer.append("<Head Code=\"0006\" Source=\"dortezo\" Uid=\""+Uid+"\" Version=\"1.0\" Type=\"Android\" />");
		buffer.append("<HotelOrderListRequest>");
		buffer.append("<Uid>"+Uid+"</Uid>");
		// The boolean flag is sent as T or F.
		buffer.append("<OnlyHotel>"+(onlyHotel?"T":"F") + "</OnlyHotel>");	
		buffer.append("<Status>"+ status +"</Status>");	
		buffer.append("</HotelOrderListRequest>");
		buffer.append("</AppRequest>");
		return buffer.toString();
	}



	@Override
	public String getRequestString() {
		// The key covers Uid and the flag but not status, e.g. "HotelOrderListRequest:u1:true".
		return "HotelOrderListRequest" +
				":" + Uid + ":" + onlyHotel;
	}

	@Override
	public long getCachePeriod() {
		// A zero period goes with isCacheable returning false.
		return 0;
	}

	@Override
	public boolean isCacheable() {
		return false;
	}

	public String getUid() {
		return Uid;
	}


	public void setUid(String uid) {
		Uid = uid;
	}
	public boolean isOnlyHotel() {
		return onlyHotel;
	}


	public void setOnlyHotel(boolean onlyHotel) {
		this.onlyHotel = onlyHotel;
	}
}
