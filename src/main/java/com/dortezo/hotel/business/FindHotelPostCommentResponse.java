/*
 * Extracts the RetCode text from a pull-parser reply and ignores all other tags.
 */
package com.dortezo.hotel.business;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FindHotelPostCommentResponse extends BusinessResponseBean {
	
	private String RetCode;

	public String getRetCode() {
		return RetCode;
	}

	public void setRetCode(String retCode) {
		RetCode = retCode;
	}

	@Override
	public void handlerResponse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		int event = parser.next();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG: {
				String pName = parser.getName();
				
				if ("RetCode".equalsIgnoreCase(pName)) {
					setRetCode(parser.nextText());
				}
			}
				break;
			default:
				break;
			}
			event = parser.next();
		}

	}

	@Override
	public void clearData() {
		// Resets to the string 0 rather than null, so getRetCode yields 0 after a clear until a
		// reply sets it.
		setRetCode("0");
	}

}
