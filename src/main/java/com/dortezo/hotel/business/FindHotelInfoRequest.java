/*
 * Request bean that passes code "1006", the uid, and six name/value pairs to build, with the uid
 * given both as the second argument and as the Uid pair.
 */
package com.dortezo.hotel.business;

public class FindHotelInfoRequest extends XmlRequest {
	private String hotelName;
	private String hotelAddress;
	private String hotelTel;
	private String hotelDesc;
	private String infoId;
	private String uid;

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public void setHotelAddress(String hotelAddress) {
		this.hotelAddress = hotelAddress;
	}

	public void setHotelTel(String hotelTel) {
		this.hotelTel = hotelTel;
	}

	public void setHotelDesc(String hotelDesc) {
		this.hotelDesc = hotelDesc;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String getRequestByString() {
		return build("1006", uid, "HotelName", hotelName, "HotelAddress", hotelAddress, "HotelTel", hotelTel, "HotelDesc", hotelDesc, "InfoId", infoId, "Uid", uid);
	}
}
