// Stand-in for the Alipay secure-pay client: takes no money and answers "user cancelled" (6001); only a test's setNextResultPaid(true) makes the next answer paid (9000).
package com.dortezo.hotel.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {
	private static boolean nextPaid;
	static String paidResult;

	// for tests only
	public static void setNextResultPaid(boolean paid) {
		nextPaid = paid;
	}

	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		String result;
		if (nextPaid) {
			nextPaid = false;
			result = paidResult = "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		} else {
			result = "resultStatus={6001};memo={user cancelled};result={}";
		}
		callback.sendMessage(callback.obtainMessage(what, result));
		return true;
	}
}
