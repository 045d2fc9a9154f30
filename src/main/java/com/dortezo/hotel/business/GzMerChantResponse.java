/*
 * Parses a list of MerChantModel entries from a pull-parser reply and splits them into two lists
 * by type. Each MerChantModel start tag creates a model. StringUtil turns Id and Type into ints
 * and Longitude and Latitude into doubles. On the closing tag the model goes to scenicList or
 * landmarkList depending on its type.
 */
package com.dortezo.hotel.business;

import com.dortezo.hotel.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GzMerChantResponse extends BusinessResponseBean {
	private ArrayList<MerChantModel> scenicList = new ArrayList<MerChantModel>();
	private ArrayList<MerChantModel> landmarkList = new ArrayList<MerChantModel>();
	
	public ArrayList<MerChantModel> getScenicList() {
		return scenicList;
	}
	public ArrayList<MerChantModel> getLandMarkList() {
		return landmarkList;
	}
	
	@Override
	public void handlerResponse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// Neither list is cleared here or in clearData, so entries from earlier parses remain.
		int event = parser.next();
		MerChantModel model = null;
		
		while(event != XmlPullParser.END_DOCUMENT){
			switch(event){
			case XmlPullParser.START_TAG:
				String pName = parser.getName();
	
				if ("MerChantModel".equalsIgnoreCase(pName)) {
					model = new MerChantModel();
				} else if ("Id".equalsIgnoreCase(pName)) {
					model.id = StringUtil.parseStringToInteger(parser.nextText());
				} else if ("Name".equalsIgnoreCase(pName)) {
					model.name = parser.nextText();
				} else if ("Type".equalsIgnoreCase(pName)) {
					model.type = StringUtil.parseStringToInteger(parser.nextText());
				} else if ("Longitude".equalsIgnoreCase(pName)) {
					model.longitude = StringUtil.parseStringToDouble(parser.nextText());
				}else if ("Latitude".equalsIgnoreCase(pName)) {
					model.latitude = StringUtil.parseStringToDouble(parser.nextText());
				}
				
				break;
			case XmlPullParser.END_TAG:
				String eName = parser.getName();
				if ("MerChantModel".equalsIgnoreCase(eName)) {
					// Type 4 goes to scenicList. Any other value goes to landmarkList, including
					// the int default 0 when no Type tag appeared.
					if (model.type==4) {
						scenicList.add(model);
					}
					else {
						landmarkList.add(model);
					}
					
				}
				break;
			}
			event = parser.next();
		}
	}
	
	@Override
	public void clearData() {
		
	}
	
	/**
	 * An inner instance class whose public fields the parser sets directly.
	 */
	public class MerChantModel	{
		
		public int id;
		public String name;
		public int type;
		public double longitude;
		public double latitude;
	}

}
