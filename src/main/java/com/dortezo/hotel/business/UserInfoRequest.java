package com.dortezo.hotel.business;

public class UserInfoRequest extends XmlRequest {
	private String uid;
	private String userName;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String getRequestByString() {
		return build("0011", uid, "Uid", uid, "UserName", userName);
	}
}
