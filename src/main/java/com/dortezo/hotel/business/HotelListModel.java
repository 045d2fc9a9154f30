/*
 * Holds one hotel row of a list. Price, coordinates, order count and room index are kept as
 * strings, so any numeric use must parse them. ImageAdapter builds one with only the id set before
 * opening the detail screen, so the other fields can be null or zero there.
 */
package com.dortezo.hotel.business;

public class HotelListModel {
	private String id;
	private String name;
	private String address;
	private String logo;
	private String price;
	private String latitude;
	private String longitude;
	private String bookOrders;
	private String hasRoomIndex;
	private String meter;
	/**
	 * meter, payType, handleTime, score and sgGrade have setters only, so nothing here reads them
	 * back.
	 */
	private String payType;
	private String handleTime;
	/**
	 * The score is a double, unlike the string scores in the review models.
	 */
	private double score;
	/**
	 * An int that callers set and read; no value is given a meaning here.
	 */
	private int guaranteeState;
	private int sgGrade;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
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

	public void setMeter(String meter) {
		this.meter = meter;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setHandleTime(String handleTime) {
		this.handleTime = handleTime;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public int getGuaranteeState() {
		return guaranteeState;
	}

	public void setGuaranteeState(int guaranteeState) {
		this.guaranteeState = guaranteeState;
	}

	public void setSgGrade(int sgGrade) {
		this.sgGrade = sgGrade;
	}
}
