/*
 * Turns a destination list reply into DestnationModel entries. A DestnationEntity start tag
 * creates a model, and the DestnationID, SimpleName and Count tags fill its public fields. The
 * matching end tag appends the model to the list that getDestnationList returns.
 */
package com.dortezo.hotel.business;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetDestnationListResponse extends BusinessResponseBean {
	
	private ArrayList<DestnationModel> list = new ArrayList<DestnationModel>();
	
	public ArrayList<DestnationModel> getDestnationList() {
		return list;
	}

	@Override
	public void handlerResponse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		int event = parser.next();
		DestnationModel model = null;
		// The list is not emptied here and clearData does nothing, so parsing two replies into one
		// instance keeps the entries of both.
		while(event != XmlPullParser.END_DOCUMENT){
			switch(event){
			case XmlPullParser.START_TAG:
				String pName = parser.getName();
	
				if ("DestnationEntity".equalsIgnoreCase(pName)) {
					model = new DestnationModel();
				} else if ("DestnationID".equalsIgnoreCase(pName)) {
					model.id = parser.nextText();
				} else if ("SimpleName".equalsIgnoreCase(pName)) {
					model.name = parser.nextText();
				} else if ("Count".equalsIgnoreCase(pName)) {
					model.count = parser.nextText();
				}	
				break;
			case XmlPullParser.END_TAG:
				String eName = parser.getName();
				if ("DestnationEntity".equalsIgnoreCase(eName)) {
					list.add(model);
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
	 * An inner class, not static, so creating one needs an enclosing response instance.
	 */
	public class DestnationModel	{
		
		public String id;
		public String name;
		public String count;
	}

}
