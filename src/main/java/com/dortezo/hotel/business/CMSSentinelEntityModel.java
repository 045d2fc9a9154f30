package com.dortezo.hotel.business;

/**
 * Holds one CMSSentinelEntity element from CMSSentinelResponse. Each field is filled from the
 * child element of the same name, matched without regard to case.
 */
public class CMSSentinelEntityModel {

	/**
	 * Every field starts as an empty string, so an element missing from the response reads back as
	 * "" and not null. The setters do not guard against null.
	 */
	private String CMSImgAttr = "";
	private String CMSType = "";
	private String CMSPosition = "";
	private String HotelCode = "";
	private String HotelName = "";
	private String RegionName = "";
	private String RegionDesc = "";
	private String RegionCode = "";

	/**
	 * @param cMSImgAttr the cMSImgAttr to set
	 */
	public void setCMSImgAttr(String cMSImgAttr) {
		CMSImgAttr = cMSImgAttr;
	}

	/**
	 * @return the cMSImgAttr
	 */
	public String getCMSImgAttr() {
		return CMSImgAttr;
	}

	/**
	 * @param cMSType the cMSType to set
	 */
	public void setCMSType(String cMSType) {
		CMSType = cMSType;
	}

	/**
	 * @return the cMSType
	 */
	public String getCMSType() {
		return CMSType;
	}

	/**
	 * @param cMSPosition the cMSPosition to set
	 */
	public void setCMSPosition(String cMSPosition) {
		CMSPosition = cMSPosition;
	}

	/**
	 * @return the cMSPosition
	 */
	public String getCMSPosition() {
		return CMSPosition;
	}

	/**
	 * @param hotelCode the hotelCode to set
	 */
	public void setHotelCode(String hotelCode) {
		HotelCode = hotelCode;
	}

	/**
	 * @return the hotelCode
	 */
	public String getHotelCode() {
		return HotelCode;
	}

	/**
	 * @param hotelName the hotelName to set
	 */
	public void setHotelName(String hotelName) {
		HotelName = hotelName;
	}

	/**
	 * @return the hotelName
	 */
	public String getHotelName() {
		return HotelName;
	}

	/**
	 * @param regionName the regionName to set
	 */
	public void setRegionName(String regionName) {
		RegionName = regionName;
	}

	/**
	 * @return the regionName
	 */
	public String getRegionName() {
		return RegionName;
	}

	/**
	 * @param regionDesc the regionDesc to set
	 */
	public void setRegionDesc(String regionDesc) {
		RegionDesc = regionDesc;
	}

	/**
	 * @return the regionDesc
	 */
	public String getRegionDesc() {
		return RegionDesc;
	}

	/**
	 * @param regionCode the regionCode to set
	 */
	public void setRegionCode(String regionCode) {
		RegionCode = regionCode;
	}

	/**
	 * @return the regionCode
	 */
	public String getRegionCode() {
		return RegionCode;
	}
}
