// Stand-in for the Alipay result signature check: with no keys it only tells whether a paid (9000) result is the one the stand-in payer gave at a test's request.
package com.dortezo.hotel.alipay;

public class ResultChecker {
	private String result;

	public ResultChecker(String result) {
		this.result = result;
	}

	// 0: nothing to check, 1: check failed, 2: check passed
	public int checkSign() {
		if (!result.contains("resultStatus={9000}")) {
			return 0;
		}
		return result.equals(MobileSecurePayer.paidResult) ? 2 : 1;
	}
}
