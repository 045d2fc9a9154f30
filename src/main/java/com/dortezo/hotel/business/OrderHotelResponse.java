/*
 * Reads a booking reply for an order id, a transaction id and a notice. handlerResponse walks the
 * parser and copies the text of each matching tag into its field, which callers then read through
 * the getters.
 */
package com.dortezo.hotel.business;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OrderHotelResponse extends BusinessResponseBean {
	/**
	 * All three start as "", so a reply missing a tag leaves an empty string rather than null.
	 */
	private String Orderid = "";
	private String notice = "";
	private String TranID = "";

	public String getTranID() {
		return TranID;
	}

	public void setTranID(String tranID) {
		TranID = tranID;
	}

	public String getOrderid() {
		return Orderid;
	}

	public void setOrderid(String orderid) {
		Orderid = orderid;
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
		// Skips the parser's current event, then handles each START_TAG. nextText leaves the
		// parser on the END_TAG, and next() steps past it.
		int eventType = parser.next();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String pName = parser.getName();

				// Matching ignores case, so "OrderID", "orderid" and "ORDERID" all fill Orderid.
				// If a tag repeats, the last one wins.
				if ("OrderID".equalsIgnoreCase(pName)) {
					Orderid = parser.nextText();
				} else if ("TranID".equalsIgnoreCase(pName)) {
					TranID = parser.nextText();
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
