/*
 * Parses the reply to a hotel question. Each HtlFAQEntity element becomes an InquireModel holding
 * the question, answer, creation time and user name, and these are collected in inquireList. A
 * State element anywhere in the reply sets state. The list is cleared at the start of each parse
 * and by clearData.
 */
package com.dortezo.hotel.business;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 发生提问的响应
 * 
 * 
 */

public class HtlFAQResponse extends BusinessResponseBean {

	private ArrayList<InquireModel> inquireList = new ArrayList<InquireModel>();

	/**
	 * Starts empty and keeps its last value when a reply has no State element; clearData does not
	 * reset it.
	 */
	private String state = "";

	public String getState() {
		return state;
	}

	@Override
	public void handlerResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
		inquireList.clear();
		InquireModel model = null;
		int eventType = parser.next();
		String pName;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				pName = parser.getName();
				if ("HtlFAQEntity".equalsIgnoreCase(pName)) {
					model = new InquireModel();
				} else if ("Question".equalsIgnoreCase(pName)) {
					model.setQuestion(parser.nextText());
				} else if ("Answer".equalsIgnoreCase(pName)) {
					model.setAnswer(parser.nextText());
				} else if ("CreateTime".equalsIgnoreCase(pName)) {
					model.setCreateTime(parser.nextText());
				} else if ("UserName".equalsIgnoreCase(pName)) {
					model.setUserName(parser.nextText());
				} else if ("State".equalsIgnoreCase(pName)) {
					// State is stored on the response itself rather than on a model, so it is read
					// even outside an HtlFAQEntity.
					state = parser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				if ("HtlFAQEntity".equalsIgnoreCase(parser.getName())) {
					inquireList.add(model);
				}
				break;
			}

			eventType = parser.next();
		}
	}

	@Override
	public void clearData() {
		inquireList.clear();
	}

	public ArrayList<InquireModel> getInquireList() {
		return inquireList;
	}

}
