// Stand-in for the Alipay secure-pay client: takes no money and answers "user cancelled" (6001); only a test's setNextResultPaid(true) makes the next answer paid (9000), after the trade is posted to the order info's notify_url as the payment service does.
package com.dortezo.hotel.alipay;

import android.app.Activity;
import android.os.Handler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
			post(orderInfo);
			result = paidResult = "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		} else {
			result = "resultStatus={6001};memo={user cancelled};result={}";
		}
		callback.sendMessage(callback.obtainMessage(what, result));
		return true;
	}

	// the paid trade, as a form of the order info's own fields, to the notify_url that the order info names
	private static void post(String orderInfo) {
		Map<String, String> f = new HashMap<String, String>();
		for (Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(orderInfo); m.find();)
			f.put(m.group(1), m.group(2));
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(f.get("notify_url")).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("out_trade_no=" + URLEncoder.encode(f.get("out_trade_no"), "UTF-8") + "&total_fee="
					+ URLEncoder.encode(f.get("total_fee"), "UTF-8") + "&trade_status=TRADE_FINISHED").getBytes("UTF-8"));
			c.getResponseCode();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
