/*
 * Wraps android.util.Log so that every message gets a ---> prefix, and a shared static flag
 * switches all output off.
 */
package com.dortezo.hotel.util;

import android.util.Log;

public class LogUtil {

	private static final String msgPrex = "--->";
	private static boolean logon = true;

	public static void setLogOn(boolean b) {
		logon = b;
	}

	private static final boolean Log_WITH_POSTION = false;

	public static void v(String tag, String msg) {
		if (logon) {
			Log.v(tag, msgPrex + msg);
		}
	}

	public static void d(String tag, String info) {
		if (logon) {
			Log.d(tag, msgPrex + info);
		}
	}

	public static void i(String tag, String info) {
		if (logon) {
			Log.i(tag, msgPrex + info);
		}
	}

	public static void w(String tag, String info) {
		if (logon) {
			Log.w(tag, msgPrex + info);
		}
	}

	public static void e(String tag, String info) {
		// A null error message is replaced by the prefixed text null, so it is printed with the
		// prefix twice.
		if (info == null) info = msgPrex + "null";
		if (logon) {
			Log.e(tag, msgPrex + info);
		}
	}
}
