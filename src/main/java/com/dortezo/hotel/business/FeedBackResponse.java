/*
 * Response type for the feedback call that reads nothing from the parser and has nothing to clear,
 * so the reply body is not inspected here.
 */
package com.dortezo.hotel.business;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FeedBackResponse extends BusinessResponseBean {

	/*
	 * (non-Javadoc)
	 * @see com.dortezo.hotel.business.BusinessResponseBean#handlerResponse(org.xmlpull.v1.XmlPullParser parser)
	 */
	@Override
	public void handlerResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
	}

	/*
	 * (non-Javadoc)
	 * @see com.dortezo.hotel.business.BusinessResponseBean#clearData()
	 */
	@Override
	public void clearData() {
	}

}
