/*
 * Parses a hotel list reply from an XML pull parser into InnImgsModel entries and a total count.
 * handlerResponse walks the events once. Each UserHotel start tag opens a new model, and the field
 * tags after it fill that model. The UserHotel end tag then appends the model to the list. Callers
 * reach that same list through getHotellist, so it changes under them whenever a parse or
 * clearData runs.
 */
package com.dortezo.hotel.business;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FindHotelListResponse extends BusinessResponseBean {
	private List<InnImgsModel> list = new ArrayList<InnImgsModel>();
	private String Count = "";// 总数
	/**
	 * Returns the list field itself rather than a copy.
	 */
	public List<InnImgsModel> getHotellist() {
		return list;
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

	@Override
	public void handlerResponse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		int event = parser.next();
		InnImgsModel model = null;
		// Emptied before parsing so that a second reply replaces the entries instead of extending
		// them.
		list.clear();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG: {
				String pName = parser.getName();

				if ("Count".equalsIgnoreCase(pName)) {
					setCount(parser.nextText());
				} else if ("UserHotel".equalsIgnoreCase(pName)) {
					model = new InnImgsModel();
				} else if ("HotelId".equalsIgnoreCase(pName)) {
					// Field tags write into the model from the most recent UserHotel start tag, so
					// they must come inside a UserHotel element.
					model.setHotelId(parser.nextText());
				} else if ("PicUrl".equalsIgnoreCase(pName)) {
					model.setPicUrl(parser.nextText());
				} else if ("HotelName".equalsIgnoreCase(pName)) {
					model.setHotelName(parser.nextText());
				} else if ("User".equalsIgnoreCase(pName)) {
					model.setUser(parser.nextText());
				} else if ("Date".equalsIgnoreCase(pName)) {
					model.setDate(parser.nextText());
				}else if ("RemarkCount".equalsIgnoreCase(pName)) {
					model.setRemarkCount(parser.nextText());
				}else if ("State".equalsIgnoreCase(pName)) {
					model.setState(parser.nextText());
				}
			}
				break;
			case XmlPullParser.END_TAG: {
				String eName = parser.getName();
				if ("UserHotel".equalsIgnoreCase(eName)) {
					list.add(model);
				}
			}
			default:
				break;
			}
			event = parser.next();
		}

	}

	@Override
	public void clearData() {
		setCount("0");
		list.clear();
	}

}
