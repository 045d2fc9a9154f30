/*
 * Parses a keyword reply into PlaceModel entries. Each entry is built from a Place element's ID,
 * Name and Zone children and added when the Place element closes. Tag names must match case
 * exactly here.
 */
package com.dortezo.hotel.business;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KeywordResponse extends BusinessResponseBean {

	/**
	 * Wrapped with Collections.synchronizedList, so each single add, clear or get call locks the
	 * list; iterating over it still needs a synchronized block on the list.
	 */
	private List<PlaceModel> placeList = Collections.synchronizedList(new ArrayList<PlaceModel>());

	public List<PlaceModel> getPlaceList() {
		return placeList;
	}

	@Override
	public void handlerResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Cleared before parsing; clearData leaves the list alone.
		placeList.clear();
		int eventType = parser.next();
		String pName;
		String eName;
		PlaceModel model = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				pName = parser.getName();
				if ("Place".equals(pName)) {
					model = new PlaceModel();
				} else if ("ID".equals(pName)) {
					model.setId(parser.nextText());
				} else if ("Name".equals(pName)) {
					model.setName(parser.nextText());
				} else if ("Zone".equals(pName)) {
					model.setZone(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				eName = parser.getName();
				if ("Place".equals(eName)) {
					placeList.add(model);
				}
				break;
			}
			eventType = parser.next();
		}
	}

	@Override
	public void clearData() {
	}
}
