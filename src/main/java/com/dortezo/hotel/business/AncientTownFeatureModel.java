/*
 * Holds one town feature, a name and its content, which the detail screen prints on two lines.
 */
package com.dortezo.hotel.business;

public class AncientTownFeatureModel {
	private String name;
	private String content;

	public void setName(String name) {
		this.name = name;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}
}
