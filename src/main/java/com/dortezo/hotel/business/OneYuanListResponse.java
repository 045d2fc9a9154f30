/*
 * Sorts the entries of a prize-list reply into three lists according to each entry's TimeIndex
 * value. handlerResponse clears all three lists, then walks the parser. A TimeIndex tag creates a
 * new entry and files it, and the UserCode and Desc tags that follow fill that entry.
 */
package com.dortezo.hotel.business;

import com.dortezo.hotel.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OneYuanListResponse extends BusinessResponseBean {

	private ArrayList<PrizeListMode> time1List = new ArrayList<PrizeListMode>();
	private ArrayList<PrizeListMode> time2List = new ArrayList<PrizeListMode>();
	private ArrayList<PrizeListMode> time3List = new ArrayList<PrizeListMode>();

	/**
	 * @return the time1List
	 */
	public ArrayList<PrizeListMode> getTime1List() {
		return time1List;
	}

	/**
	 * @return the time2List
	 */
	public ArrayList<PrizeListMode> getTime2List() {
		return time2List;
	}

	/**
	 * @return the time3List
	 */
	public ArrayList<PrizeListMode> getTime3List() {
		return time3List;
	}

	@Override
	public void handlerResponse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// Clearing first means a reused response holds only the latest parse.
		time1List.clear();
		time2List.clear();
		time3List.clear();
		PrizeListMode model = null;
		int eventType = parser.next();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String pName = parser.getName();
				if ("TimeIndex".equalsIgnoreCase(pName)) {
					int index = StringUtil.parseStringToInteger(parser
							.nextText());
					// The model is added to its list before its fields are read. The later
					// userCode and desc assignments still show in the list because it stores the
					// same object.
					model = new PrizeListMode();
					// Index 1 goes to time1List and 2 to time2List. Any other parsed value, such
					// as 0 or 3, falls into time3List.
					if (index == 1) {
						time1List.add(model);
					}else if(index==2){
						time2List.add(model);
					}else{
						time3List.add(model);
					}
				} else if ("UserCode".equalsIgnoreCase(pName)) {
					// Fills the entry created by the most recent TimeIndex tag.
					model.userCode = parser.nextText();
				} else if ("Desc".equalsIgnoreCase(pName)) {
					model.desc = parser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = parser.next();
		}
	}

	public void clearData() {
	}

	/**
	 * Inner class with public fields, filled directly by handlerResponse. It is non-static, so
	 * each instance is tied to an enclosing response.
	 */
	public class PrizeListMode {
		public String userCode;
		public String desc;
	}
}
