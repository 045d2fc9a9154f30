/*
 * Parses the quick-pay reply into three text fields, Content, Sign and SignType, with no number
 * parsing. Because equalsIgnoreCase compares whole strings, a SignType element never matches the
 * Sign branch.
 */
package com.dortezo.hotel.business;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AliQuickPayResponse extends TextResponse {
	private String content;
	private String sign;
	private String signType;

	public String getContent() {
		return content;
	}

	public String getSign() {
		return sign;
	}

	public String getSignType() {
		return signType;
	}

	@Override
	void read(String name, XmlPullParser parser) throws XmlPullParserException, IOException {
		if ("Content".equalsIgnoreCase(name)) {
			content = parser.nextText();
		} else if ("Sign".equalsIgnoreCase(name)) {
			sign = parser.nextText();
		} else if ("SignType".equalsIgnoreCase(name)) {
			signType = parser.nextText();
		}
	}
}
