/*
 * Reads a registration reply for the assigned user id and a notice. handlerResponse walks the
 * parser and keeps the text of the Uid and Notice tags, matching them case-insensitively.
 */
package com.dortezo.hotel.business;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RegisterResponse extends BusinessResponseBean {
	private String uId;

	public String getUid() {
		return uId;
	}

	public void setUid(String uid) {
		this.uId = uid;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	/**
	 * Declared after its accessors; it stays null until a Notice tag is parsed.
	 */
	private String notice;

	/**
	 * Resets only uId, to "". notice keeps its previous value.
	 */
	public void clearData() {
		uId = "";
	}

	public void handlerResponse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// Skips the current event first. A repeated tag overwrites the earlier value.
		int eventType = parser.next();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String pName = parser.getName();
				if ("Uid".equalsIgnoreCase(pName)) {
					uId = parser.nextText();
				} else if ("Notice".equalsIgnoreCase(pName)) {
					notice = parser.nextText();
				}
				break;
			}
			eventType = parser.next();
		}
	}

}
