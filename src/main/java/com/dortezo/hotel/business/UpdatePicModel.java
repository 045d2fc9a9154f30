package com.dortezo.hotel.business;

public class UpdatePicModel {
	private String purl;

	public void setPurl(String purl) {
		this.purl = purl;
	}
}
