// Stand-in for the sauronsoftware Base64 library: hands on to java.util.Base64.
package it.sauronsoftware.base64;

public class Base64 {
	public static byte[] encode(byte[] bytes) {
		return java.util.Base64.getEncoder().encode(bytes);
	}
}
