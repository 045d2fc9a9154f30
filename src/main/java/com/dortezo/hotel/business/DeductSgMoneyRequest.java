/*
 * Holds a user code, an amount and a uid, and renders them as the XML body of the call with Head
 * code 0030; caching is off.
 */
package com.dortezo.hotel.business;

public class DeductSgMoneyRequest implements BusinessRequestBean {

	private String userCode;
	private double sgMoney;
	private String uid;

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public double getSgMoney() {
		return sgMoney;
	}

	public void setSgMoney(double sgMoney) {
		this.sgMoney = sgMoney;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String getRequestByString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\"?>");
		sb.append("<AppRequest>");
		sb.append("<Head Code=\"0030\" Source=\"dortezo\" Uid=\"" + uid + "\" Version=\"1.0\" Type=\"Android\" />");
		sb.append("<DeductSgMoneyRequest >");
		sb.append("<UserCode>" + userCode + "</UserCode>");
		// The double becomes text by string concatenation, so 10 is sent as 10.0 and 12.5 stays
		// 12.5. The string fields have no initializer, so any left unset appear as the text null.
		sb.append("<SgMoney>" + sgMoney + "</SgMoney>");
		sb.append("</DeductSgMoneyRequest >");
		sb.append("</AppRequest>");
		return sb.toString();
	}

	@Override
	public long getCachePeriod() {
		return 0;
	}

	@Override
	public boolean isCacheable() {
		return false;
	}

	@Override
	public String getRequestString() {
		return null;
	}
}
