/*
 * Plain holder for one row of an order list, with every value stored as a string, the amount
 * included. Only PayState and IsComment start as empty strings. The other fields are null until
 * set.
 */
package com.dortezo.hotel.business;

public class OrderListModel {

	private String orderSource;
	private String orderdate;
	private String orderID;
	private String hotelname;
	private String status;
	private String amount;
	private String HotelCode;
	/**
	 * These two default to "", so callers that compare them need no null check. The remaining
	 * fields do need one.
	 */
	private String PayState = "";
	private String IsComment = "";

	public void setOrderSource(String orderSource) {
		this.orderSource = orderSource;
	}

	public String getOrderSource() {
		return orderSource;
	}

	public void setPayState(String payState) {
		this.PayState = payState;
	}

	public String getPayState() {
		return PayState;
	}

	public void setIsComment(String isComment) {
		this.IsComment = isComment;
	}

	public String getIsComment() {
		return IsComment;
	}

	public String getOrderdate() {
		return orderdate;
	}

	public void setOrderdate(String orderdate) {
		this.orderdate = orderdate;
	}

	/**
	 * The accessor names use mixed casing, as in getorderID, gethotelname and setstatus. Any code
	 * or reflection that depends on bean naming must use these exact names.
	 */
	public String getorderID() {
		return orderID;
	}

	public void setorderID(String orderID) {
		this.orderID = orderID;
	}

	public String gethotelname() {
		return hotelname;
	}

	public void setHotelname(String hotelname) {
		this.hotelname = hotelname;
	}

	public String getStatus() {
		return status;
	}

	public void setstatus(String status) {
		this.status = status;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getHotelCode() {
		return HotelCode;
	}

	public void setHotelCode(String hotelCode) {
		HotelCode = hotelCode;
	}

}
