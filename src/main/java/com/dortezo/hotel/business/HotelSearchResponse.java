/*
 * Parses a hotel search reply into a count and a list of HotelListModel entries, kept on a shared
 * instance that getInstance returns. handlerResponse empties list and then reads Count. For each
 * Hotel element it creates a model, fills it from the child elements, and adds it when the Hotel
 * element closes. Score, GuaranteeState and SgGrade are converted through StringUtil; the other
 * fields stay as text. clearData resets both count and list.
 */
package com.dortezo.hotel.business;

import com.dortezo.hotel.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HotelSearchResponse extends BusinessResponseBean {

	/**
	 * 存放查询到的酒店个数
	 */
	private int count = 0;

	/**
	 * 存放酒店实体集合
	 */
	private ArrayList<HotelListModel> list = new ArrayList<HotelListModel>();

	/**
	 * Lazy holder: the nested Singleton class is loaded, and the instance built, on the first
	 * call, and JVM class initialisation does this once even when several threads call at the same
	 * time.
	 */
	public static HotelSearchResponse getInstance() {
		return Singleton.instance;
	}

	private static final class Singleton {
		public final static HotelSearchResponse instance = new HotelSearchResponse();
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<HotelListModel> getList() {
		return list;
	}

	/**
	 * Replaces the list reference; later parses clear and fill the new list instead.
	 */
	public void setList(ArrayList<HotelListModel> list) {
		this.list = list;
	}

	@Override
	public void handlerResponse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		int eventType = parser.next();
		String pName;
		String eName;
		HotelListModel model = null;
		// Set when Count is zero or negative; the loop then stops right after that event instead
		// of reading the rest of the document.
		boolean isBreaked = false;
		list.clear();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				pName = parser.getName();
				if ("Count".equals(pName)) {
					// Integer.parseInt throws NumberFormatException on empty or non-numeric text,
					// unlike the StringUtil helpers used for the other numeric fields.
					count = Integer.parseInt(parser.nextText());
					if (count <= 0) {
						isBreaked = true;
					}
				} else if ("Hotel".equalsIgnoreCase(pName)) {
					model = new HotelListModel();
				} else if ("ID".equalsIgnoreCase(pName)) {
					model.setId(parser.nextText());
				} else if ("Name".equalsIgnoreCase(pName)) {
					model.setName(parser.nextText());
				} else if ("Addr".equalsIgnoreCase(pName)) {
					model.setAddress(parser.nextText());
				} else if ("Logo".equalsIgnoreCase(pName)) {
					model.setLogo(parser.nextText());
				} else if ("Price".equalsIgnoreCase(pName)) {
					model.setPrice(parser.nextText());
				} else if ("Score".equalsIgnoreCase(pName)) {
					model.setScore(StringUtil.parseStringToDouble(parser
							.nextText()));
				} else if ("Latitude".equalsIgnoreCase(pName)) {
					model.setLatitude(parser.nextText());
				} else if ("Longitude".equalsIgnoreCase(pName)) {
					model.setLongitude(parser.nextText());
				} else if ("Meter".equalsIgnoreCase(pName)) {
					model.setMeter(parser.nextText());
				} else if ("PayType".equalsIgnoreCase(pName)) {
					model.setPayType(parser.nextText());
				} else if ("GuaranteeState".equalsIgnoreCase(pName)) {
					model.setGuaranteeState(StringUtil
							.parseStringToInteger(parser.nextText()));
				} else if ("SgGrade".equalsIgnoreCase(pName)) {
					model.setSgGrade(StringUtil.parseStringToInteger(parser
							.nextText()));
				} else if ("BookOrders".equalsIgnoreCase(pName)) {
					model.setBookOrders(parser.nextText());
				} else if ("HasRoomIndex".equalsIgnoreCase(pName)) {
					model.setHasRoomIndex(parser.nextText());
				}else if("HandleTime".equalsIgnoreCase(pName)){
				    model.setHandleTime(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				eName = parser.getName();
				// The closing Hotel tag is matched case-sensitively with equals, while the opening
				// tag is matched with equalsIgnoreCase.
				if ("Hotel".equals(eName)) {
					list.add(model);
				}
				break;
			}
			// The check sits after the switch, so the Count event itself is handled first. For
			// example, a reply with Count 0 stops here with count 0 and list holding only the
			// hotels read before Count.
			if (isBreaked) {
				break;
			}
			eventType = parser.next();
		}
	}

	@Override
	public void clearData() {
		count = 0;
		list.clear();
	}
}
