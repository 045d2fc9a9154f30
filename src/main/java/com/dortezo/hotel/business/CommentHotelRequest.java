package com.dortezo.hotel.business;

/**
 * Builds the hotel comment request. Every field goes through escapeXml before it is placed in the
 * XML, and the request is never cached.
 */
public class CommentHotelRequest implements BusinessRequestBean {

	private String HotelCode = "";
	private String UserCode = "";
	private String UserName = "";
	private String Content = "";
	/**
	 * Scores are kept as strings and written as given. No range or format is checked here.
	 */
	private String ServiceScore = "";
	private String SupplyScore = "";
	private String EnvScore = "";
	private String DirtyScore = "";
	private String ImpressScore = "";
	private String Title = "";
	private String OrderCode = "";

	/**
	 * OrderCode and Title have setters only. Both start empty and are written as empty elements if
	 * never set.
	 */
	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	/**
	 * @return the hotelCode
	 */
	public String getHotelCode() {
		return HotelCode;
	}

	/**
	 * @param hotelCode the hotelCode to set
	 */
	public void setHotelCode(String hotelCode) {
		HotelCode = hotelCode;
	}

	/**
	 * @return the userCode
	 */
	public String getUserCode() {
		return UserCode;
	}

	/**
	 * @param userCode the userCode to set
	 */
	public void setUserCode(String userCode) {
		UserCode = userCode;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return UserName;
	}

	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		UserName = userName;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return Content;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		Content = content;
	}

	/**
	 * @return the serviceScore
	 */
	public String getServiceScore() {
		return ServiceScore;
	}

	/**
	 * @param serviceScore the serviceScore to set
	 */
	public void setServiceScore(String serviceScore) {
		ServiceScore = serviceScore;
	}

	/**
	 * @return the supplyScore
	 */
	public String getSupplyScore() {
		return SupplyScore;
	}

	/**
	 * @param supplyScore the supplyScore to set
	 */
	public void setSupplyScore(String supplyScore) {
		SupplyScore = supplyScore;
	}

	/**
	 * @return the envScore
	 */
	public String getEnvScore() {
		return EnvScore;
	}

	/**
	 * @param envScore the envScore to set
	 */
	public void setEnvScore(String envScore) {
		EnvScore = envScore;
	}

	/**
	 * @return the dirtyScore
	 */
	public String getDirtyScore() {
		return DirtyScore;
	}

	/**
	 * @param dirtyScore the dirtyScore to set
	 */
	public void setDirtyScore(String dirtyScore) {
		DirtyScore = dirtyScore;
	}

	/**
	 * @return the impressScore
	 */
	public String getImpressScore() {
		return ImpressScore;
	}

	/**
	 * @param impressScore the impressScore to set
	 */
	public void setImpressScore(String impressScore) {
		ImpressScore = impressScore;
	}

	@Override
	public String getRequestByString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\"?>");
		buffer.append("<AppRequest>");
		// Uid is sent empty in this request. The Code attribute is different for each request
		// type.
		buffer.append("<Head Code=\"0019\" Source=\"dortezo\" Uid=\"\" Version=\"1.0\" Type=\"Android\" />");
		buffer.append("<HotelComRequest>");
		buffer.append("<HotelCode>" + escapeXml(HotelCode) + "</HotelCode>");
		buffer.append("<UserCode>" + escapeXml(UserCode) + "</UserCode>");
		buffer.append("<UserName>" + escapeXml(UserName) + "</UserName>");
		buffer.append("<Content>" + escapeXml(Content) + "</Content>");
		buffer.append("<ServiceScore>" + escapeXml(ServiceScore) + "</ServiceScore>");
		buffer.append("<SupplyScore>" + escapeXml(SupplyScore) + "</SupplyScore>");
		buffer.append("<EnvScore>" + escapeXml(EnvScore) + "</EnvScore>");
		buffer.append("<DirtyScore>" + escapeXml(DirtyScore) + "</DirtyScore>");
		buffer.append("<ImpressScore>" + escapeXml(ImpressScore) + "</ImpressScore>");
		buffer.append("<Title>" + escapeXml(Title) + "</Title>");
		buffer.append("<OrderCode>" + escapeXml(OrderCode) + "</OrderCode>");
		buffer.append("</HotelComRequest>");
		buffer.append("</AppRequest>");
		return buffer.toString();
	}

	/**
	 * Replaces the five XML special characters with entities, so Tom & "Jo" becomes Tom &amp;
	 * &quot;Jo&quot; and cannot end an element early. A null value yields the four-letter text
	 * null.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return String.valueOf(value);
		}
		// Sized to the input length. The builder grows when entities make the output longer.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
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

	@Override
	public String getRequestString() {
		return "";
	}

	@Override
	public long getCachePeriod() {
		return 0;
	}

	@Override
	public boolean isCacheable() {
		return false;
	}
}
