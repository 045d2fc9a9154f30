/*
 * Holds a single picture URL string with a getter and setter.
 */
package com.dortezo.hotel.business;

public class FindImgModel  {
	private String PicUrl;

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}
	
}
