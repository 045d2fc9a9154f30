/*
 * Request bean that sends only code "0033" and an empty second argument to build.
 */
package com.dortezo.hotel.business;

public class CMSSentineEntityRequest extends XmlRequest {

	@Override
	public String getRequestByString() {
		return build("0033", "");
	}
}
