/*
 * Reads a reply carrying an integer result and a notice text. handlerResponse walks the parser and
 * sets both fields from their tags.
 */
package com.dortezo.hotel.business;

import com.dortezo.hotel.util.StringUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OneYuanResponse extends BusinessResponseBean {
	/**
	 * result stays 0 and notice stays null when their tags are absent.
	 */
	private int result;
	private String notice;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	@Override
	public void handlerResponse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// Tags match case-insensitively. A repeated tag overwrites the earlier value, and fields
		// are not reset before parsing.
		int eventType = parser.next();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String pName = parser.getName();				
				if ("Result".equalsIgnoreCase(pName)) {
					// The Result text is converted through StringUtil.parseStringToInteger before
					// it is stored.
					result = StringUtil.parseStringToInteger(parser.nextText());
				} else if ("Notice".equalsIgnoreCase(pName)) {
					notice = parser.nextText();
				}
				break;
			}
			eventType = parser.next();
		}
	}

	public void clearData() {
	}

}
