/*
 * Parses an XML pull stream into a list of CMSSentinelEntityModel objects, one per
 * CMSSentinelEntity element, copying each recognised child element's text into the model being
 * built. handlerResponse empties the list before reading, so each parse replaces the earlier
 * result. clearData also empties it, and getCmsList hands out that same live list.
 */
package com.dortezo.hotel.business;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CMSSentinelResponse extends BusinessResponseBean {

	private ArrayList<CMSSentinelEntityModel> CMSSentinelEntityList = new ArrayList<CMSSentinelEntityModel>();

	@Override
	public void handlerResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
		int eventCode = parser.next();
		// Field elements must come after a CMSSentinelEntity start tag, because model stays null
		// until the first one opens.
		CMSSentinelEntityModel model = null;
		CMSSentinelEntityList.clear();
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			switch (eventCode) {
				case XmlPullParser.START_TAG:
					String pName = parser.getName();
					// Start tags match ignoring case, so cmstype and CMSType fill the same field;
					// unknown tags are skipped.
					if ("CMSSentinelEntity".equalsIgnoreCase(pName)) {
						model = new CMSSentinelEntityModel();
					} else if ("CMSImgAttr".equalsIgnoreCase(pName)) {
						model.setCMSImgAttr(parser.nextText());
					} else if ("CMSType".equalsIgnoreCase(pName)) {
						model.setCMSType(parser.nextText());
					} else if ("CMSPosition".equalsIgnoreCase(pName)) {
						model.setCMSPosition(parser.nextText());
					} else if ("HotelCode".equalsIgnoreCase(pName)) {
						model.setHotelCode(parser.nextText());
					} else if ("HotelName".equalsIgnoreCase(pName)) {
						model.setHotelName(parser.nextText());
					} else if ("RegionCode".equalsIgnoreCase(pName)) {
						model.setRegionCode(parser.nextText());
					} else if ("RegionName".equalsIgnoreCase(pName)) {
						model.setRegionName(parser.nextText());
					} else if ("RegionDesc".equalsIgnoreCase(pName)) {
						model.setRegionDesc(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					String eName = parser.getName();
					// This comparison is exact-case: only an end tag spelled CMSSentinelEntity
					// appends the current model.
					if ("CMSSentinelEntity".equals(eName)) {
						CMSSentinelEntityList.add(model);
					}
					break;
			}
			eventCode = parser.next();
		}
	}

	@Override
	public void clearData() {
		CMSSentinelEntityList.clear();
	}

	public ArrayList<CMSSentinelEntityModel> getCmsList() {
		return CMSSentinelEntityList;
	}
}
