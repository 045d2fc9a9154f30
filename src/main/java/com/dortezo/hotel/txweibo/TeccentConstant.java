/*
 * Holds the app key and secret plus the names under which Tencent Weibo and QQ authorization
 * values are stored and read back.
 */
package com.dortezo.hotel.txweibo;

public class TeccentConstant {
	/**
	 * Not final, so any code may reassign it at runtime and every reader then sees the new value.
	 */
	public static long APP_KEY = 0L;
	// 开发者key
	public static String APP_KEY_SEC = "YOUR_APP_SECRET";

	// 存储腾讯微博授权值的标识
	public static String PREF_TX_ACCESS_TOKEN = "TX_ACCESS_TOKEN";
	public static String PREF_TX_EXPIRES_IN = "TX_EXPIRES_IN";
	public static String PREF_TX_OPEN_ID = "TX_OPEN_ID";
	public static String PREF_TX_OPEN_KEY = "TX_OPEN_KEY";
	public static String PREF_TX_REFRESH_TOKEN = "TX_REFRESH_TOKEN";
	public static String PREF_TX_NAME = "TX_NAME";
	public static String PREF_TX_CLIENT_ID = "TX_CLIENT_ID";
	public static String PREF_TX_EXPIRES_TIME = "TX_EXPIRES_TIME";
	public static String PREF_TX_CLIENT_IP = "TX_CLIENT_IP";
	public static String PREF_TX_UID = "TX_UID";

	// 存储腾讯QQ授权值的标识
	public static String PREF_QQ_ACCESS_TOKEN = "QQ_ACCESS_TOKEN";
	/**
	 * The QQ_ prefix keeps these names apart from the TX_ ones if both sets share one store.
	 */
	public static String PREF_QQ_EXPIRES_IN = "QQ_EXPIRES_IN";
	public static String PREF_QQ_APP_ID = "QQ_APP_ID";
	public static String PREF_QQ_OPEN_ID = "QQ_OPEN_ID";

}
