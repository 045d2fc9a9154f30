/*
 * Reads an email-operation reply by walking an XmlPullParser and keeping the text of four tags.
 * Callers hand handlerResponse a parser, then read the values through the getters.
 */
package com.dortezo.hotel.business;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyEmailResponse extends BusinessResponseBean {
	/**
	 * userCode, myEmail and isSuccess stay null if their tags never appear; status starts as "".
	 */
	private String userCode;
	private String myEmail;
	private String status ="";
	private String isSuccess;
	
	public String getUserCode() {
		return userCode;
	}
	
	public String getMyEmail(){
		return myEmail;
	}
	public String getStatus(){
		return status;
	}
	public String getIsSuccess(){
		return isSuccess;
	}
	public void handlerResponse(XmlPullParser parser) throws XmlPullParserException,
			IOException {
		// Advances once before the loop, so the event the parser is on at entry is never examined.
		int eventType = parser.next();
		while(eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:				
				String pName = parser.getName();				
				// Tag names match case-insensitively and at any depth. If a tag repeats, the last
				// one wins. nextText leaves the parser on the matching END_TAG, and the next() at
				// the loop end moves past it.
				if("UserCode".equalsIgnoreCase(pName)){
					userCode = parser.nextText();
				}else if("MyEmail".equalsIgnoreCase(pName)){
					myEmail = parser.nextText();
				}else if("Status".equalsIgnoreCase(pName)){
					status = parser.nextText();
				}else if("IsSuccess".equalsIgnoreCase(pName)){
					isSuccess = parser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			case XmlPullParser.END_DOCUMENT:
				break;
			}
			eventType = parser.next();
		}		
	}

	/**
	 * Resets nothing, so values from an earlier parse remain when the same object is reused.
	 */
	public void clearData() {
	}
}
