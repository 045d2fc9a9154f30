/*
 * Parses a place reply into a brief text, a URL and a list of AncientTownFeatureModel items. Brief
 * and Url are stored directly. An Item start tag creates a model that the following Name and
 * Content tags fill, and the Item end tag appends it.
 */
package com.dortezo.hotel.business;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GuzhenInfoResponse extends BusinessResponseBean {
	private String brief;
	private String url;
	private ArrayList<AncientTownFeatureModel> list = new ArrayList<AncientTownFeatureModel>();


	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ArrayList<AncientTownFeatureModel> getList() {
		return list;
	}

	@Override
	public void handlerResponse(XmlPullParser parser)
			throws XmlPullParserException, IOException {

		// Nothing resets the list before parsing. clearData is the only method that empties it, so
		// entries pile up if an instance parses again without a clear.
		int event = parser.next();
		AncientTownFeatureModel model = null;
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG: {
				String pName = parser.getName();

				if ("Brief".equals(pName)) {
					brief = parser.nextText();
				} else if ("Url".equalsIgnoreCase(pName)) {
					url = parser.nextText();
					
				}else if ("Item".equalsIgnoreCase(pName)) {
					model = new AncientTownFeatureModel();
				}else if ("Name".equalsIgnoreCase(pName)) {
					// Name and Content go to the model from the last Item start tag, so they must
					// sit inside an Item.
					model.setName(parser.nextText());
				} else if ("Content".equalsIgnoreCase(pName)) {
					model.setContent(parser.nextText());
				}

			}
				break;
			case XmlPullParser.END_TAG: {
				String eName = parser.getName();
				if ("Item".equals(eName)) {
					list.add(model);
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
		list.clear();
	}

}
