/*
 * Reads the InfoId and Result text values from a pull-parser reply into two string fields and
 * skips every other tag.
 */
package com.dortezo.hotel.business;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FindHotelPicResponse extends BusinessResponseBean {
	private String infoId;
	private String result;

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	@Override
	public void handlerResponse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		int event = parser.next();

		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG: {
				String pName = parser.getName();

				// If a tag repeats, the last value read wins. clearData leaves both fields
				// untouched, so values from an earlier parse stay until a reply overwrites them.
				if ("InfoId".equalsIgnoreCase(pName)) {
					infoId = parser.nextText();
				} else if ("Result".equalsIgnoreCase(pName)) {
					result = parser.nextText();
				}
			}
				break;
			default:
				break;
			}
			event = parser.next();
		}
	}

	@Override
	public void clearData() {

	}

}
