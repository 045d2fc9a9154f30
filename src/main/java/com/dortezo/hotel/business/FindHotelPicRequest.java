/*
 * Request bean that passes code "1005", the uid, and user name, uid, info id and picture data
 * pairs to build. picData can be set through either the public field or its setter.
 */
package com.dortezo.hotel.business;

public class FindHotelPicRequest extends XmlRequest {
	private String userName;
	private String uid;
	private String infoId;
	public String picData;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public void setPicData(String picData) {
		this.picData = picData;
	}

	@Override
	public String getRequestByString() {
		return build("1005", uid, "UserName", userName, "Uid", uid, "InfoId", infoId, "PicData", picData);
	}
}
