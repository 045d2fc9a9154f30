/*
 * Reads an order-list XML reply into a list of OrderListModel. A start tag named Order creates a
 * fresh model, the known child tags fill it, and the Order end tag appends it. Child tags must sit
 * inside an Order element, since they write through the current model.
 */
package com.dortezo.hotel.business;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 酒店订单列表
 * 
 *
 */
public class HotelOrderListResponse extends BusinessResponseBean  {

	/**
	 * Created in the constructor; setOrderlist replaces it with the caller's list, which the next
	 * handlerResponse then clears.
	 */
	private List<OrderListModel> oList;
	public List<OrderListModel> getOrderlist() {
		return oList;
	}

	public void setOrderlist(List<OrderListModel> lists) {
		oList = lists;
	}
	public HotelOrderListResponse(){
		oList = new ArrayList<OrderListModel>();
	}

	@Override
	public void handlerResponse(XmlPullParser mXmlParser) throws XmlPullParserException, IOException {
		int nEventType = mXmlParser.next();
		OrderListModel olm = null;//临时订单对象
		// Clearing first means a reused instance holds only the orders of the latest reply.
		oList.clear();
		while (nEventType != XmlPullParser.END_DOCUMENT) {
			if (nEventType == XmlPullParser.START_TAG) {
				String pName = mXmlParser.getName();
				if ("Order".equalsIgnoreCase(pName)) {
					olm = new OrderListModel();
				}
				else if ("Date".equalsIgnoreCase(pName)) {
					olm.setOrderdate(mXmlParser.nextText());
				}
				else if ("OrderID".equalsIgnoreCase(pName)) {
					olm.setorderID(mXmlParser.nextText());
				}
				else if ("HotelName".equalsIgnoreCase(pName)) {
					olm.setHotelname(mXmlParser.nextText());
				}
				else if ("Status".equalsIgnoreCase(pName)) {
					olm.setstatus(mXmlParser.nextText());
				}
				else if ("Amount".equalsIgnoreCase(pName)) {
					olm.setAmount(mXmlParser.nextText());
				}
				else if ("HotelCode".equalsIgnoreCase(pName)) {
					olm.setHotelCode(mXmlParser.nextText());
				}
				else if ("PayStatus".equalsIgnoreCase(pName)) {
					olm.setPayState(mXmlParser.nextText());
				}
				else if ("IsComment".equalsIgnoreCase(pName)) {
					olm.setIsComment(mXmlParser.nextText());
				}
				else if ("OrderSource".equalsIgnoreCase(pName)) {
					olm.setOrderSource(mXmlParser.nextText());
				}
				
				

			}
			else if (nEventType == XmlPullParser.END_TAG) {
				String pName = mXmlParser.getName();
				// Matched case-insensitively like the start tag; each Order start makes a new
				// model, so two orders never share an object.
				if ("Order".equalsIgnoreCase(pName)){
					oList.add(olm);
				}
			}
			//mXmlParser.next()放在循环的最后
			nEventType = mXmlParser.next();
		}
	}

	/**
	 * Empty; the list is reset inside handlerResponse instead.
	 */
	@Override
	public void clearData() {
	}

}
