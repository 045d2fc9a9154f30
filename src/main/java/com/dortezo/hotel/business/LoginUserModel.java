package com.dortezo.hotel.business;

public class LoginUserModel {
	private String uid;
	private String loginName;
	private String pwd;
	private String trueName;
	private int longstate;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public int getLongstate() {
		return longstate;
	}

	public void setLongstate(int longstate) {
		this.longstate = longstate;
	}
}
