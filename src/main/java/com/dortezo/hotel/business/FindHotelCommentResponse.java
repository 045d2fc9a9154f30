/*
 * Parses the comment query reply into a count and a list of PinLunModel objects, one per
 * UserComment element, each holding Remark, User and Date text. handlerResponse empties the list
 * before reading, so each parse replaces the earlier comments. getPinlunlist returns that same
 * live list.
 */
package com.dortezo.hotel.business;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FindHotelCommentResponse extends BusinessResponseBean {

	/**
	 * Null until a parse finds a Count element or clearData sets "0". handlerResponse does not
	 * reset it, so a reply without Count keeps the previous value.
	 */
	private String Count;
	private List<PinLunModel> pinlunList = new ArrayList<PinLunModel>();

	/**
	 * @return the count
	 */
	public String getCount() {
		return Count;
	}

	/**
	 * @param count the count to set
	 */
	public void setCount(String count) {
		Count = count;
	}

	/**
	 * @return the pinlunlist
	 */
	public List<PinLunModel> getPinlunlist() {
		return pinlunList;
	}

	@Override
	public void handlerResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
		int eventCode = parser.next();
		PinLunModel pLunModel = null;
		pinlunList.clear();
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			switch (eventCode) {
				case XmlPullParser.START_TAG:
					String pName = parser.getName();
					if ("Count".equalsIgnoreCase(pName)) {
						setCount(parser.nextText());
					} else if ("UserComment".equalsIgnoreCase(pName)) {
						pLunModel = new PinLunModel();
					} else if ("Remark".equalsIgnoreCase(pName)) {
						pLunModel.setRemark(parser.nextText());
					} else if ("User".equalsIgnoreCase(pName)) {
						pLunModel.setUser(parser.nextText());
					} else if ("Date".equalsIgnoreCase(pName)) {
						pLunModel.setDate(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					String eName = parser.getName();
					if ("UserComment".equalsIgnoreCase(eName)) {
						pinlunList.add(pLunModel);
					}
					break;
			}
			eventCode = parser.next();
		}
	}

	/**
	 * Empties the list, so getPinlunlist returns an empty list afterwards. Count is reset to "0".
	 */
	@Override
	public void clearData() {
		pinlunList.clear();
		setCount("0");
	}
}
