/*
 * Builds the XML request for one order's details and tells the caching layer to keep the reply for
 * an hour under a key made from the order ID.
 */
package com.dortezo.hotel.business;

/**
 * 订单详情
 * 
 *
 */
public class HotelOrderDetailRequest  implements BusinessRequestBean{

	private String OrderID = "";
	private String Uid = "";
	
	@Override
	public String getRequestByString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\"?>");
		buffer.append("<AppRequest>");
		// The Head element carries code 0007 and the Uid; both values are inserted into the markup
		// as-is.
		buffer.append("<Head Code=\"0007\" Source=\"dortezo\" Uid=\""+Uid+"\" Version=\"1.0\" Type=\"Android\" />");
		buffer.append("<HotelOrderDetailRequest>");
		buffer.append("<OrderID>"+OrderID+"</OrderID>");
		buffer.append("</HotelOrderDetailRequest>");
		buffer.append("</AppRequest>");
		return buffer.toString();
	}



	@Override
	public String getRequestString() {
		// The key is built from OrderID alone, e.g. "HotelOrderDetailRequest123" for order 123.
		return "HotelOrderDetailRequest" + OrderID;
	}

	@Override
	public long getCachePeriod() {
		// 3600000 ms is one hour.
		return 3600000L;
	}

	@Override
	public boolean isCacheable() {
		return true;
	}

	public String getOrderID() {
		return OrderID;
	}
	public void setOrderID(String OrderID) {
		this.OrderID = OrderID;
	}

	public String getUid() {
		return Uid;
	}


	public void setUid(String uid) {
		Uid = uid;
	}
	
}
