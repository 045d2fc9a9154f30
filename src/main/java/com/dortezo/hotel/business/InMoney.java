/*
 * Plain holder for one income record: the date, amount, valid date and item, all kept as strings
 * with getters and setters and no conversion or checks.
 */
package com.dortezo.hotel.business;

/**
 * 收入明细
 * 
 */

public class InMoney {
	/**
	 * The amount and the dates stay as text, so any parsing into numbers or dates is up to the
	 * caller.
	 */
	private String InComeDate;
	private String InComeMoney;
	private String ValidDate;
	private String InComeItem;

	public String getInComeDate() {
		return InComeDate;
	}

	public void setInComeDate(String inComeDate) {
		InComeDate = inComeDate;
	}

	public String getInComeMoney() {
		return InComeMoney;
	}

	public void setInComeMoney(String inComeMoney) {
		InComeMoney = inComeMoney;
	}

	public String getValidDate() {
		return ValidDate;
	}

	public void setValidDate(String validDate) {
		ValidDate = validDate;
	}

	public String getInComeItem() {
		return InComeItem;
	}

	public void setInComeItem(String inComeItem) {
		InComeItem = inComeItem;
	}

}
