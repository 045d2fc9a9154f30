package com.dortezo.hotel.business;

public class PinLunModel {
	private String remark;
	private String date;
	private String user;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
