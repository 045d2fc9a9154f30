package com.dortezo.hotel.business;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Base of the flat replies: every start tag is offered to read(), at any depth.
abstract class TextResponse extends BusinessResponseBean {

	abstract void read(String name, XmlPullParser parser) throws XmlPullParserException, IOException;

	@Override
	public void handlerResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
		int eventType = parser.next();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				read(parser.getName(), parser);
			}
			eventType = parser.next();
		}
	}

	@Override
	public void clearData() {
	}
}
