/*
 * Parses a reply holding a count and a series of item records into a list of MyPirzeMode objects.
 * handlerResponse empties the list, reads Count, and then builds one model for each MyOneYuanItem
 * element. A model is added to the list only when its closing tag is reached.
 */
package com.dortezo.hotel.business;

import com.dortezo.hotel.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyOneYuanListResponse extends BusinessResponseBean {

	private int count;
	private ArrayList<MyPirzeMode> list = new ArrayList<MyPirzeMode>();

	/**
	 * @return the list
	 */
	public ArrayList<MyPirzeMode> getMyPrizeList() {
		return list;
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	@Override
	public void handlerResponse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// Emptying the list first means a reused object holds only the items from the latest
		// parse.
		list.clear();
		int eventType = parser.next();
		MyPirzeMode model = null;
		boolean isBreak = false;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String pName = parser.getName();
				if ("Count".equalsIgnoreCase(pName)) {
					// If Count is 0, isBreak ends the loop right after this event. Any elements
					// that follow are ignored and the list stays empty. For example,
					// "<Count>0</Count><MyOneYuanItem>…" yields count 0 and no items.
					count = StringUtil.parseStringToInteger(parser.nextText());
				    if(count==0){
				    	isBreak=true;
				    }
				} else if ("MyOneYuanItem".equalsIgnoreCase(pName)) {
					// Each opening item tag starts a fresh model. The field tags below write into
					// whichever model was created most recently.
					model = new MyPirzeMode();
				} else if ("PrizeType".equalsIgnoreCase(pName)) {
					model.setPrizeType(parser.nextText());
				} else if ("BeginDate".equalsIgnoreCase(pName)) {
					model.setBeginDate(parser.nextText());
				} else if ("EndDate".equalsIgnoreCase(pName)) {
					model.setEndDate(parser.nextText());
				} else if ("State".equalsIgnoreCase(pName)) {
					model.setState(parser.nextText());
				} else if ("CreateTime".equalsIgnoreCase(pName)) {
					model.setCreateTime(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				pName = parser.getName();
				if ("MyOneYuanItem".equalsIgnoreCase(pName)) {
					// The model is added at its END_TAG, after all its fields are set. One item
					// element therefore adds exactly one entry.
					list.add(model);
				}
				break;
			}
			
			// The check comes after the switch, so the event that set isBreak has already been
			// handled before the loop stops.
			if(isBreak){
				break;
			}else{
			   eventType = parser.next();
			}
		
		}
	}

	@Override
	public void clearData() {
	}

}
