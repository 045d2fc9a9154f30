package com.dortezo.hotel.business;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds hotel detail: text fields plus one FindImgModel per HotelPicture element. Fields other
 * than the list stay null until a matching element is parsed.
 */
public class FindHotelDetailResponse extends BusinessResponseBean {

	private List<FindImgModel> PicUrlList = new ArrayList<FindImgModel>();
	// 酒店名称
	private String HotelName;
	// 酒店地址
	private String HotelAddr;
	// 酒店电话
	private String HotelTel;
	// 酒店描述
	private String HotelDesc;
	private String User;
	private String Date;

	/**
	 * @return the user
	 */
	public String getUser() {
		return User;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(String user) {
		User = user;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return Date;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		Date = date;
	}

	/**
	 * @return the picUrllist
	 */
	public List<FindImgModel> getPicUrllist() {
		return PicUrlList;
	}

	/**
	 * @return the hotelName
	 */
	public String getHotelName() {
		return HotelName;
	}

	/**
	 * @param hotelName the hotelName to set
	 */
	public void setHotelName(String hotelName) {
		HotelName = hotelName;
	}

	/**
	 * @return the hotelAddr
	 */
	public String getHotelAddr() {
		return HotelAddr;
	}

	/**
	 * @param hotelAddr the hotelAddr to set
	 */
	public void setHotelAddr(String hotelAddr) {
		HotelAddr = hotelAddr;
	}

	/**
	 * @return the hotelTel
	 */
	public String getHotelTel() {
		return HotelTel;
	}

	/**
	 * @param hotelTel the hotelTel to set
	 */
	public void setHotelTel(String hotelTel) {
		HotelTel = hotelTel;
	}

	/**
	 * @return the hotelDesc
	 */
	public String getHotelDesc() {
		return HotelDesc;
	}

	/**
	 * @param hotelDesc the hotelDesc to set
	 */
	public void setHotelDesc(String hotelDesc) {
		HotelDesc = hotelDesc;
	}

	/**
	 * Tags are matched by name at any depth and without regard to case. A text element that occurs
	 * more than once keeps its last value.
	 */
	@Override
	public void handlerResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
		int eventCode = parser.next();
		FindImgModel model = null;
		// Only the list is cleared here. Text fields are not reset, so they keep values from an
		// earlier parse when absent.
		PicUrlList.clear();
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			switch (eventCode) {
				case XmlPullParser.START_TAG:
					String pName = parser.getName();
					if ("HotelPicture".equalsIgnoreCase(pName)) {
						// A new model starts at each HotelPicture start tag and is added at its
						// end tag. PicUrl fills the current model.
						model = new FindImgModel();
					} else if ("PicUrl".equalsIgnoreCase(pName)) {
						model.setPicUrl(parser.nextText());
					} else if ("HotelName".equalsIgnoreCase(pName)) {
						setHotelName(parser.nextText());
					} else if ("HotelAddr".equalsIgnoreCase(pName)) {
						setHotelAddr(parser.nextText());
					} else if ("HotelTel".equalsIgnoreCase(pName)) {
						setHotelTel(parser.nextText());
					} else if ("HotelDesc".equalsIgnoreCase(pName)) {
						setHotelDesc(parser.nextText());
					} else if ("User".equalsIgnoreCase(pName)) {
						setUser(parser.nextText());
					} else if ("Date".equalsIgnoreCase(pName)) {
						setDate(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					String eName = parser.getName();
					if ("HotelPicture".equalsIgnoreCase(eName)) {
						PicUrlList.add(model);
					}
					break;
			}
			eventCode = parser.next();
		}
	}

	/**
	 * Empties the list, so getPicUrllist returns an empty list afterwards.
	 */
	@Override
	public void clearData() {
		PicUrlList.clear();
	}
}
