/*
 * Plain holder for one inn picture entry: the hotel id and name, picture URL, user, date, state
 * and remark count, all stored as strings through getters and setters without checks.
 */
package com.dortezo.hotel.business;

/**
 * 客栈实体
 * 
 * 
 */

public class InnImgsModel {
	private String HotelId;
	private String HotelName;
	private String PicUrl;
	private String User;
	private String Date;
	private String State;
	/**
	 * RemarkCount is text, not a number; callers convert it if they need to do arithmetic with it.
	 */
	private String RemarkCount;

	public String getState() {
		return State;
	}

	/**
	 * this.State and the bare State used in the other setters refer to the same field.
	 */
	public void setState(String state) {
		this.State = state;
	}

	public String getHotelId() {
		return HotelId;
	}

	public void setHotelId(String hotelId) {
		HotelId = hotelId;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getHotelName() {
		return HotelName;
	}

	public void setHotelName(String hotelName) {
		HotelName = hotelName;
	}

	public String getUser() {
		return User;
	}

	public void setUser(String user) {
		User = user;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getRemarkCount() {
		return RemarkCount;
	}

	public void setRemarkCount(String remarkCount) {
		RemarkCount = remarkCount;
	}
}
