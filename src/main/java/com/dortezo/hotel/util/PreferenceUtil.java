package com.dortezo.hotel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the app's "app_data" preferences, the file PreferencesKeeper keeps app data in.
 */
public class PreferenceUtil {
	private static PreferenceUtil instance;
	private final SharedPreferences pref;

	private PreferenceUtil(Context context) {
		pref = context.getApplicationContext().getSharedPreferences("app_data", Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceUtil(context);
		}
		return instance;
	}

	public String getString(String key, String defValue) {
		return pref.getString(key, defValue);
	}
}
