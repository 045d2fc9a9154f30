// Stand-in for the Alipay RSA signer: there are no keys here, so it signs nothing.
package com.dortezo.hotel.alipay;

public class Rsa {
	public static String sign(String content, String privateKey) {
		return null;
	}
}
