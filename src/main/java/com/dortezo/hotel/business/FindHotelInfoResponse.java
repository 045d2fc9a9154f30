/*
 * Reads the Result and Notice element texts, matched ignoring case, from the response stream into
 * two fields exposed by getters and setters.
 */
package com.dortezo.hotel.business;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FindHotelInfoResponse extends BusinessResponseBean {

	/**
	 * Both stay null until a parse finds their element. Neither is reset by clearData or by a new
	 * parse that lacks it.
	 */
	private String result;
	private String notice;

	@Override
	public void handlerResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
		int eventCode = parser.next();
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			// Only start tags are acted on; end tags and text events are passed over by the next()
			// call below.
			if (eventCode == XmlPullParser.START_TAG) {
				String pName = parser.getName();
				if ("Result".equalsIgnoreCase(pName)) {
					result = parser.nextText();
				} else if ("Notice".equalsIgnoreCase(pName)) {
					notice = parser.nextText();
				}
			}
			eventCode = parser.next();
		}
	}

	/**
	 * @return the result
	 */
	public String getResult() {
		return result;
	}

	/**
	 * @param result the result to set
	 */
	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * @return the notice
	 */
	public String getNotice() {
		return notice;
	}

	/**
	 * @param notice the notice to set
	 */
	public void setNotice(String notice) {
		this.notice = notice;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dortezo.hotel.business.BusinessResponseBean#clearData()
	 */
	@Override
	public void clearData() {
	}
}
