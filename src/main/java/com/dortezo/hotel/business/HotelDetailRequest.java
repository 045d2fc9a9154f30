/*
 * Request bean for hotel details that passes code "0005", an empty second argument, and the id and
 * check-in and check-out dates as strings to build.
 */
package com.dortezo.hotel.business;

public class HotelDetailRequest extends XmlRequest {
	private String id;
	private String checkInDate;
	private String checkOutDate;

	public void setId(String id) {
		this.id = id;
	}

	public void setCheckInDate(String checkInDate) {
		this.checkInDate = checkInDate;
	}

	public void setCheckOutDate(String checkOutDate) {
		this.checkOutDate = checkOutDate;
	}

	@Override
	public String getRequestByString() {
		return build("0005", "", "Id", id, "CheckInDate", checkInDate, "CheckOutDate", checkOutDate);
	}
}
