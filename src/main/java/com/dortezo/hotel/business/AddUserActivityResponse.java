/*
 * Parses the reply to creating an activity: read keeps Result as an int and Msg as text, matching
 * element names case-insensitively and skipping every other element.
 */
package com.dortezo.hotel.business;

import com.dortezo.hotel.util.StringUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AddUserActivityResponse extends TextResponse {
	private int result;
	private String msg;

	public int getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	void read(String name, XmlPullParser parser) throws XmlPullParserException, IOException {
		if ("Result".equalsIgnoreCase(name)) {
			result = StringUtil.parseStringToInteger(parser.nextText());
		} else if ("Msg".equalsIgnoreCase(name)) {
			msg = parser.nextText();
		}
	}
}
