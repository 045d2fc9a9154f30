/*
 * Holds one hotel-history entry: the hotel's name, address, logo and price as strings, check-in
 * and check-out Calendars, a day count and a guarantee state.
 */
package com.dortezo.hotel.business;

public class ListHistoryModel {
	private String hotelId;
	private String hotelName;
	private String hotelAddress;
	private String logo;
	private String price;
	private String bookOrders;
	private String hasRoomIndex;
	/**
	 * The setters store the Calendar reference they receive, so changing that object later changes
	 * this entry too.
	 */
	private java.util.Calendar checkinDate;
	private java.util.Calendar checkoutDate;
	/**
	 * Stored separately from the two dates; nothing here keeps it equal to the number of days
	 * between them, so callers must set it to match.
	 */
	private int checkDays;
	private int guaranteeState;

	public String getHotelId() {
		return hotelId;
	}

	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public String getHotelAddress() {
		return hotelAddress;
	}

	public void setHotelAddress(String hotelAddress) {
		this.hotelAddress = hotelAddress;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBookOrders() {
		return bookOrders;
	}

	public void setBookOrders(String bookOrders) {
		this.bookOrders = bookOrders;
	}

	public String getHasRoomIndex() {
		return hasRoomIndex;
	}

	public void setHasRoomIndex(String hasRoomIndex) {
		this.hasRoomIndex = hasRoomIndex;
	}

	public java.util.Calendar getCheckinDate() {
		return checkinDate;
	}

	public void setCheckinDate(java.util.Calendar checkinDate) {
		this.checkinDate = checkinDate;
	}

	public java.util.Calendar getCheckoutDate() {
		return checkoutDate;
	}

	public void setCheckoutDate(java.util.Calendar checkoutDate) {
		this.checkoutDate = checkoutDate;
	}

	public int getCheckDays() {
		return checkDays;
	}

	public void setCheckDays(int checkDays) {
		this.checkDays = checkDays;
	}

	public int getGuaranteeState() {
		return guaranteeState;
	}

	public void setGuaranteeState(int guaranteeState) {
		this.guaranteeState = guaranteeState;
	}
}
