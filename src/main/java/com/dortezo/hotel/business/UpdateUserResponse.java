package com.dortezo.hotel.business;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateUserResponse extends TextResponse {
	private String result;
	private String notice;

	public String getResult() {
		return result;
	}

	public String getNotice() {
		return notice;
	}

	@Override
	void read(String name, XmlPullParser parser) throws XmlPullParserException, IOException {
		if ("Result".equalsIgnoreCase(name)) {
			result = parser.nextText();
		} else if ("Notice".equalsIgnoreCase(name)) {
			notice = parser.nextText();
		}
	}
}
