// Stand-in for the Tencent open API OpenId bean.
package com.tencent.tauth.bean;

public class OpenId {
	private String openId;

	public String getOpenId() {
		return openId;
	}
}
