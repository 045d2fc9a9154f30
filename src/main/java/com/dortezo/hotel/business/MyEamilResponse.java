/*
 * Reads a reply carrying a user code, email, status and success flag. Each value is copied as text
 * from the element of that name, and names are compared without regard to case. Getters expose the
 * values, and there are no setters.
 */
package com.dortezo.hotel.business;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyEamilResponse extends BusinessResponseBean {

	private String userCode;
	private String myEmail;
	private String status;
	/**
	 * isSuccess is kept as the raw text, not as a boolean; callers compare it themselves.
	 */
	private String isSuccess;

	public String getUserCode() {
		return userCode;
	}

	public String getMyEmail() {
		return myEmail;
	}

	public String getStatus() {
		return status;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	@Override
	public void handlerResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Fields are not reset before parsing, so a value absent from this reply keeps whatever an
		// earlier parse set, and clearData does not reset them either.
		int eventType = parser.next();
		String pName;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				pName = parser.getName();
				if ("UserCode".equalsIgnoreCase(pName)) {
					userCode = parser.nextText();
				} else if ("MyEmail".equalsIgnoreCase(pName)) {
					myEmail = parser.nextText();
				} else if ("Status".equalsIgnoreCase(pName)) {
					status = parser.nextText();
				} else if ("IsSuccess".equalsIgnoreCase(pName)) {
					isSuccess = parser.nextText();
				}
				break;
			}
			eventType = parser.next();
		}
	}

	@Override
	public void clearData() {
	}
}
