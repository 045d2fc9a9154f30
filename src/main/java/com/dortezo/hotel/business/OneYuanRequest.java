package com.dortezo.hotel.business;

public class OneYuanRequest extends XmlRequest {
	private String code = "4001";
	private String uid;

	public void setCode(String code) {
		this.code = code;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String getRequestByString() {
		return build(code, uid, "Uid", uid);
	}
}
