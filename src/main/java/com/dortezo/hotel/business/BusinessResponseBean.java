/*
 * Base for parsed replies. Subclasses fill themselves from an XmlPullParser and can clear their
 * data. generateTime is a plain long that other code sets and reads.
 */
package com.dortezo.hotel.business;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BusinessResponseBean {
	private long generateTime;

	public abstract void handlerResponse(XmlPullParser parser) throws XmlPullParserException, IOException;

	public abstract void clearData();

	public long getGenerateTime() {
		return generateTime;
	}

	public void setGenerateTime(long generateTime) {
		this.generateTime = generateTime;
	}
}
