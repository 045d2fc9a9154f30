/*
 * Holds the details of a hotel booking, including payment, stay, contact and card data, and
 * serializes them into an XML request. Callers fill the fields through setters and then call
 * getRequestByString. That method writes a Head element with a fixed service code and the user id,
 * then one element for each field in a fixed order. The card fields are nested inside their own
 * sub-element. Every string value passes through escapeXml. The three amounts are written as plain
 * Java doubles. The request reports itself as not cacheable and gives an empty getRequestString.
 */
package com.dortezo.hotel.business;

public class OrderHotelRequest implements BusinessRequestBean {
	/**
	 * These booking fields have no initial value. Any left unset reach escapeXml as null and
	 * appear in the XML as the text "null".
	 */
	private String Payment;
	private String PayType;
	private String HotelID;
	private String UserName;
	/**
	 * The amounts are doubles and are appended with Java's default formatting. For example, 120 is
	 * written as "120.0", and values of 10,000,000 or more switch to forms like "1.0E7".
	 */
	private double AllAmount;
	private double OrderAmount;
	private String RoomID;
	private String Number;
	private String CheckIn;
	private String CheckOut;
	private String Client;
	private String Contact;
	private String Mobile;
	private String DeadLine;
	private String Remark;
	private double SgMoney;

	/** 信用卡交易条件参数 ***************************************************** */
	private String BankType = "";
	/**
	 * Unlike the booking fields, the card fields, uid and buildNo start empty. An order without
	 * card details therefore produces empty card elements rather than "null".
	 */
	private String CardNo = "";
	private String IDType = "";
	private String IDNo = "";
	private String CVV2 = "";
	private String Name = "";
	/**
	 * uid goes only into the Head element's Uid attribute, not into the body.
	 */
	private String uid = "";	
	private String ValidDate="";
	/**
	 * buildNo has a setter but no getter, and it is read only when the XML is built.
	 */
	private String buildNo="";

	public String getPayment() {
		return Payment;
	}

	public void setPayment(String payment) {
		Payment = payment;
	}

	public String getPayType() {
		return PayType;
	}

	public void setPayType(String payType) {
		PayType = payType;
	}

	public String getHotelID() {
		return HotelID;
	}

	public void setHotelID(String hotelID) {
		HotelID = hotelID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public double getAllAmount() {
		return AllAmount;
	}

	public void setAllAmount(double allAmount) {
		AllAmount = allAmount;
	}

	public double getOrderAmount() {
		return OrderAmount;
	}

	public void setOrderAmount(double orderAmount) {
		OrderAmount = orderAmount;
	}

	public String getRoomID() {
		return RoomID;
	}

	public void setRoomID(String roomID) {
		RoomID = roomID;
	}

	public String getNumber() {
		return Number;
	}

	public void setNumber(String number) {
		Number = number;
	}

	public String getCheckIn() {
		return CheckIn;
	}

	public void setCheckIn(String checkIn) {
		CheckIn = checkIn;
	}

	public String getCheckOut() {
		return CheckOut;
	}

	public void setCheckOut(String checkOut) {
		CheckOut = checkOut;
	}

	public String getClient() {
		return Client;
	}

	public void setClient(String client) {
		Client = client;
	}

	public String getContact() {
		return Contact;
	}

	public void setContact(String contact) {
		Contact = contact;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getDeadLine() {
		return DeadLine;
	}

	public void setDeadLine(String deadLine) {
		DeadLine = deadLine;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public double getSgMoney() {
		return SgMoney;
	}

	public void setSgMoney(double sgMoney) {
		SgMoney = sgMoney;
	}

	public String getBankType() {
		return BankType;
	}

	public void setBankType(String bankType) {
		BankType = bankType;
	}

	public String getCardNo() {
		return CardNo;
	}

	public void setCardNo(String cardNo) {
		CardNo = cardNo;
	}

	public String getIDType() {
		return IDType;
	}

	public void setIDType(String iDType) {
		IDType = iDType;
	}

	public String getIDNo() {
		return IDNo;
	}

	public void setIDNo(String iDNo) {
		IDNo = iDNo;
	}

	public String getCVV2() {
		return CVV2;
	}

	public void setCVV2(String cVV2) {
		CVV2 = cVV2;
	}
	
	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}	

	public String getValidDate() {
		return ValidDate;
	}

	public void setValidDate(String validDate) {
		ValidDate = validDate;
	}	

	public void setBuildNo(String buildNo) {
		this.buildNo = buildNo;
	}

	@Override
	public String getRequestByString() {
		// Builds the document in one pass, so the element order below is the order on the wire.
		// Moving an append changes the document the server receives.
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\"?>");
		buffer.append("<AppRequest>");
		// The Head Code is fixed for this request type. The uid is escaped because it sits inside
		// a double-quoted attribute.
		buffer.append("<Head Code=\"0004\" Source=\"dortezo\" Uid=\""+escapeXml(this.uid)+"\" Version=\"1.0\" Type=\"Android\" />");
		buffer.append("<OrderHotelRequest>");
		buffer.append("<Payment>" + escapeXml(Payment) + "</Payment>");
		buffer.append("<PayType>" + escapeXml(PayType) + "</PayType>");
		buffer.append("<HotelID>" + escapeXml(HotelID) + "</HotelID>");
		buffer.append("<UserName>" + escapeXml(UserName) + "</UserName>");
		// The numbers are concatenated directly without escaping. Their string form contains only
		// digits, sign, point and exponent letters.
		buffer.append("<AllAmount>" + AllAmount + "</AllAmount>");
		buffer.append("<OrderAmount>" + OrderAmount + "</OrderAmount>");
		buffer.append("<RoomID>" + escapeXml(RoomID) + "</RoomID>");
		buffer.append("<Number>" + escapeXml(Number) + "</Number>");
		buffer.append("<CheckIn>" + escapeXml(CheckIn) + "</CheckIn>");
		buffer.append("<CheckOut>" + escapeXml(CheckOut) + "</CheckOut>");
		buffer.append("<Client>" + escapeXml(Client) + "</Client>");
		buffer.append("<Contact>" + escapeXml(Contact) + "</Contact>");
		buffer.append("<Mobile>" + escapeXml(Mobile) + "</Mobile>");
		buffer.append("<DeadLine>" + escapeXml(DeadLine) + "</DeadLine>");
		buffer.append("<Remark>" + escapeXml(Remark) + "</Remark>");
		buffer.append("<SgMoney>" + SgMoney + "</SgMoney>");
		// The card fields are grouped under this element, whose tag name is written as it stands
		// in the string literal.
		buffer.append("<CreaditCard>");
		buffer.append("<BankType>" + escapeXml(BankType) + "</BankType>");
		buffer.append("<CardNo>" + escapeXml(CardNo) + "</CardNo>");
		buffer.append("<Name>" + escapeXml(Name) + "</Name>");
		buffer.append("<IDType>" + escapeXml(IDType) + "</IDType>");
		buffer.append("<IDNo>" + escapeXml(IDNo) + "</IDNo>");
		buffer.append("<CVV2>" + escapeXml(CVV2) + "</CVV2>");
		buffer.append("<ValidDate>"+ escapeXml(ValidDate) +"</ValidDate>");
		buffer.append("</CreaditCard>");
		// BuildNo comes after the card block and directly inside OrderHotelRequest.
		buffer.append("<BuildNo>"+ escapeXml(buildNo) +"</BuildNo>");
		buffer.append("</OrderHotelRequest>");
		buffer.append("</AppRequest>");
		return buffer.toString();
	}

	@Override
	public String getRequestString() {
		// Returns an empty string, whereas MyEmailRequest and SgAliPayRequest return null from
		// this method.
		return "";
	}

	@Override
	public long getCachePeriod() {
		// A period of 0 together with isCacheable false marks the booking as never cached.
		return 0;
	}

	@Override
	public boolean isCacheable() {
		return false;
	}

	/**
	 * Escapes & < > " and ' into entities so a value can sit in element text or in a quoted
	 * attribute; "a<b" becomes "a&lt;b". A null value becomes the text "null".
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return String.valueOf(value);
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
