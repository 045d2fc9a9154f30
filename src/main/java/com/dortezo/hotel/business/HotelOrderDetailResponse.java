/*
 * Holds one order's details read from an XML reply. handlerResponse scans every start tag in the
 * document and copies the text of known tags into string fields. There are no nested models or
 * lists, so a tag repeated anywhere in the reply overwrites the earlier value. All amounts, counts
 * and dates stay as raw text.
 */
package com.dortezo.hotel.business;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 酒店订单详细类
 * 
 *
 */
public class HotelOrderDetailResponse extends BusinessResponseBean{
	private String Date; //订单日期
	private String OrderID;
	private String Tel; //联系电话
	
	private String HotelName;
	/**
	 * Filled from the Addr tag.
	 */
	private String HotelAddress;
	private String CheckInDate;//入住日期
	private String CheckOutDate;
	private String Room;//房型
	private String Number;//房间数
	private String OrderAmount;//订单金额
	/**
	 * Filled from the YfOrderAmount tag.
	 */
	private String OnlineOrderAmount;//在线支付金额
	private String Client;//入住人
	private String Mobile;//联系人电话
	private String Contact;//联系人姓名
	private String DeadLine;//最晚保留时间
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getCheckInDate() {
		return CheckInDate;
	}
	public void setCheckInDate(String CheckInDate) {
		this.CheckInDate = CheckInDate;
	}
	public String getHotelName() {
		return HotelName;
	}
	public void setHotelName(String HotelName) {
		this.HotelName = HotelName;
	}
	public String getHotelAddress() {
		return HotelAddress;
	}
	public void setHotelAddress(String HotelAddress) {
		this.HotelAddress = HotelAddress;
	}
	public String getTel() {
		return Tel;
	}
	public void Tel(String Tel) {
		this.Tel = Tel;
	}
	public String getCheckOutDate() {
		return CheckOutDate;
	}
	public void setCheckOutDate(String CheckOutDate) {
		this.CheckOutDate = CheckOutDate;
	}
	public String getRoom() {
		return Room;
	}
	public void setRoom(String Room) {
		this.Room = Room;
	}
	public String getNumber() {
		return Number;
	}
	public void setNumber(String Number) {
		this.Number = Number;
	}
	public String GetOrderAmount() {
		return OrderAmount;
	}
	public void setOrderAmount(String OrderAmount) {
		this.OrderAmount = OrderAmount;
	}
	
	public String getOnlineOrderAmount() {
		return OnlineOrderAmount;
	}
	public void setOnlineOrderAmount(String onlineOrderAmount) {
		OnlineOrderAmount = onlineOrderAmount;
	}
	public String getClient() {
		return Client;
	}
	public void setClient(String Client) {
		this.Client = Client;
	}
	
	public String getContact() {
		return Contact;
	}
	public void setContact(String Contact) {
		this.Contact = Contact;
	}
	public String getOrderID() {
		return OrderID;
	}
	public void setOrderID(String OrderID) {
		this.OrderID = OrderID;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String Mobile) {
		this.Mobile = Mobile;
	}
	public String getDeadLine() {
		return DeadLine;
	}
	public void setDeadLine(String DeadLine) {
		this.DeadLine = DeadLine;
	}
	/**
	 * Resets OrderID to empty only; other fields keep their values until a later parse overwrites
	 * them.
	 */
	@Override
	public void clearData() {
		OrderID = "";
	}
	/**
	 * Unknown tags, including container elements, are passed over, and fields whose tags are
	 * missing keep whatever they held before.
	 */
	@Override
	public void handlerResponse(XmlPullParser mXmlParser) throws XmlPullParserException, IOException {
		// Moves off the parser's current event first; each pass then handles one event and
		// advances at the end.
		int nEventType = mXmlParser.next();
		while (nEventType != XmlPullParser.END_DOCUMENT) {
			if (nEventType == XmlPullParser.START_TAG) {
				String pName = mXmlParser.getName();
				if ("Date".equalsIgnoreCase(pName)) {
					Date = mXmlParser.nextText();
				}
				else if ("OrderID".equalsIgnoreCase(pName)) {
					OrderID = mXmlParser.nextText();
				}
				else if ("Tel".equalsIgnoreCase(pName)) {
					Tel = mXmlParser.nextText();
				}
				else if ("HotelName".equalsIgnoreCase(pName)) {
					HotelName = mXmlParser.nextText();
				}
				else if ("Addr".equalsIgnoreCase(pName)) {
					HotelAddress= mXmlParser.nextText();
				}
				else if ("CheckInDate".equalsIgnoreCase(pName)) {
					CheckInDate = mXmlParser.nextText();
				}
				else if ("CheckOutDate".equalsIgnoreCase(pName)) {
					CheckOutDate = mXmlParser.nextText();
				}
				else if ("Room".equalsIgnoreCase(pName)) {
					Room = mXmlParser.nextText();
				}
				else if ("Number".equalsIgnoreCase(pName)) {
					Number = mXmlParser.nextText();
				}
				else if ("OrderAmount".equalsIgnoreCase(pName)) {
					OrderAmount = mXmlParser.nextText();
				}
				else if ("YfOrderAmount".equalsIgnoreCase(pName)) {
					OnlineOrderAmount = mXmlParser.nextText();
				}
				else if ("Client".equalsIgnoreCase(pName)) {
					Client = mXmlParser.nextText();
				}
				else if ("Mobile".equalsIgnoreCase(pName)) {
					Mobile = mXmlParser.nextText();
				}
				else if ("Contact".equalsIgnoreCase(pName)) {
					Contact = mXmlParser.nextText();
				}
				else if ("DeadLine".equalsIgnoreCase(pName)) {
					DeadLine = mXmlParser.nextText();
				}
			}
			//mXmlParser.next()放在循环的最后 
			nEventType = mXmlParser.next();
		}
	}

}
