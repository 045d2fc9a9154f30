/*
 * Reads the text of an IsSuccess element, matched ignoring case, from the response stream and
 * keeps it for getIsSuccess.
 */
package com.dortezo.hotel.business;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContinuePayResponse extends BusinessResponseBean {

	private String isSuccess = "";

	public String getIsSuccess() {
		return isSuccess;
	}

	/**
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws IOException
	 * @see com.dortezo.hotel.business.BusinessResponseBean#handlerResponse(org.xmlpull.v1.XmlPullParser)
	 */
	@Override
	public void handlerResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
		int eventCode = parser.next();
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			switch (eventCode) {
				case XmlPullParser.START_TAG:
					String pName = parser.getName();
					if ("IsSuccess".equalsIgnoreCase(pName)) {
						// A later IsSuccess element overwrites an earlier one. If none is present,
						// the value from the previous parse (or the empty default) remains, since
						// clearData resets nothing.
						isSuccess = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
			}
			eventCode = parser.next();
		}
	}

	@Override
	public void clearData() {
	}
}
