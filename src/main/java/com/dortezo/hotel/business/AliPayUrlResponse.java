/*
 * Parses the payment URL reply: read keeps State as an int and Url as text, matching element names
 * case-insensitively; other elements are ignored.
 */
package com.dortezo.hotel.business;

import com.dortezo.hotel.util.StringUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AliPayUrlResponse extends TextResponse {
	private int state;
	private String url;

	public int getState() {
		return state;
	}

	public String getUrl() {
		return url;
	}

	@Override
	void read(String name, XmlPullParser parser) throws XmlPullParserException, IOException {
		if ("State".equalsIgnoreCase(name)) {
			state = StringUtil.parseStringToInteger(parser.nextText());
		} else if ("Url".equalsIgnoreCase(name)) {
			url = parser.nextText();
		}
	}
}
