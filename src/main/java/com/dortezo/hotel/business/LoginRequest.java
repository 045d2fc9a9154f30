package com.dortezo.hotel.business;

public class LoginRequest extends XmlRequest {
	private String uid;
	private String password;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String getRequestByString() {
		return build("0008", uid, "Uid", uid, "Password", password);
	}
}
