/*
 * Holds one recommended town. The search screen uses its name for matching and its merchantId as
 * the place id for the detail screen. It is Serializable, and id has a setter only.
 */
package com.dortezo.hotel.business;

import java.io.Serializable;

public class AncientTownInfoModel implements Serializable {
	private String merchantId;
	private String name;
	private String url;
	private String info;
	private String id;

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setId(String id) {
		this.id = id;
	}
}
