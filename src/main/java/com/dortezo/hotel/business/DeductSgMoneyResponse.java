/*
 * Response type for the deduction call whose parse and clear steps both do nothing, so it keeps no
 * state and leaves the parser where it found it.
 */
package com.dortezo.hotel.business;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeductSgMoneyResponse extends BusinessResponseBean {

	/*
	 * (non-Javadoc)
	 * @see com.dortezo.hotel.business.BusinessResponseBean#clearData()
	 */
	@Override
	public void clearData() {

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.dortezo.hotel.business.BusinessResponseBean#handlerResponse(org.xmlpull
	 * .v1.XmlPullParser)
	 */
	@Override
	public void handlerResponse(XmlPullParser parser) throws XmlPullParserException, IOException {

	}
}
