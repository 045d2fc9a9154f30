/*
 * Holds one banner ad. ImageAdapter reads the picture URL for the image and the hotel code for the
 * detail screen; position has only a setter.
 */
package com.dortezo.hotel.business;

public class HotelAdvertisementModel {
	private String hotelCode;
	private String picUrl;
	private String position;

	public String getHotelCode() {
		return hotelCode;
	}

	public void setHotelCode(String hotelCode) {
		this.hotelCode = hotelCode;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
