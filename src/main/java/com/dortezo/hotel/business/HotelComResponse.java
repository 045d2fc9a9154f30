/*
 * Reads the Flag and Notice text values from a pull-parser reply into two string fields and skips
 * every other tag.
 */
package com.dortezo.hotel.business;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HotelComResponse extends BusinessResponseBean {
	private String Flag;
	private String Notice;

	public String getFlag() {
		return Flag;
	}

	public void setFlag(String flag) {
		Flag = flag;
	}

	public String getNotice() {
		return Notice;
	}

	public void setNotice(String notice) {
		Notice = notice;
	}

	/**
	 * Does nothing, so Flag and Notice keep their previous values until a later reply carries
	 * those tags.
	 */
	@Override
	public void clearData() {

	}

	@Override
	public void handlerResponse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		int event = parser.next();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG: {
				String pName = parser.getName();
				// Tag names are matched ignoring case, so flag or FLAG also set Flag.
				if ("Flag".equalsIgnoreCase(pName)) {
					Flag = parser.nextText();
				} else if ("Notice".equalsIgnoreCase(pName)) {
					Notice = parser.nextText();
				}
			}
				break;
			default:
				break;
			}
			event = parser.next();
		}

	}

}
