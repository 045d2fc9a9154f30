package com.dortezo.hotel.business;

public class OtherLoginRequest extends XmlRequest {
	private String loginName;
	private String trueName;
	private String sourceType;

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	@Override
	public String getRequestByString() {
		return build("0013", "", "LoginName", loginName, "TrueName", trueName, "SourceType", sourceType);
	}
}
