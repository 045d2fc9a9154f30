package com.dortezo.hotel.business;

public class SearchModel {
	private String chkintime;
	private String chkouttime;
	private String hid;
	private String hname;
	private String days;

	public String getChkintime() {
		return chkintime;
	}

	public String getChkouttime() {
		return chkouttime;
	}

	public String getHid() {
		return hid;
	}

	public String getHname() {
		return hname;
	}

	public String getDays() {
		return days;
	}
}
