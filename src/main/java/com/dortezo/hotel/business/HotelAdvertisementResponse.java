/*
 * Parses an advertisement reply into HotelAdvertisementModel entries held in adList. Each
 * Advertisement start tag creates a model, Position, HotelCode and PicUrl fill it, and the
 * Advertisement end tag appends it.
 */
package com.dortezo.hotel.business;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HotelAdvertisementResponse extends BusinessResponseBean {
	
	private ArrayList<HotelAdvertisementModel> adList = new ArrayList<HotelAdvertisementModel>();
	

	@Override
	public void handlerResponse(XmlPullParser parser)
			throws XmlPullParserException, IOException {

		int event = parser.next();
		HotelAdvertisementModel model = null;
		// Cleared first so that each parse replaces the previous ads instead of adding to them.
		adList.clear();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG: {
				String pName = parser.getName();

				if ("Advertisement".equalsIgnoreCase(pName)) {
					model = new HotelAdvertisementModel();
				} else if ("Position".equalsIgnoreCase(pName)) {
					// Fills the model from the latest Advertisement start tag, so these tags must
					// come inside one.
					model.setPosition(parser.nextText());
				} else if ("HotelCode".equalsIgnoreCase(pName)) {
					model.setHotelCode(parser.nextText());
				}else if ("PicUrl".equalsIgnoreCase(pName)) {
					model.setPicUrl(parser.nextText());
				}
			}
				break;
			case XmlPullParser.END_TAG: {
				String eName = parser.getName();
				
				if ("Advertisement".equals(eName)) {
					adList.add(model);
				} 	
				break;
			}
			default:
				break;
			}
			event = parser.next();
		}
	}

	@Override
	public void clearData() {
		adList.clear();
	}
	
	/**
	 * Returns the list field itself, which handlerResponse and clearData empty in place.
	 */
	public ArrayList<HotelAdvertisementModel> getAdList() {
		return adList;
	}

}
