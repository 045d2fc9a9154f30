/*
 * Keeps the app's small pieces of state in separate SharedPreferences files: the activation flag,
 * app data (the explore tip flag and the last lucky-draw time), the logged-in user, Weibo user
 * details and the Weibo access token. The class holds no state of its own. Each method opens its
 * named file, then either reads values with fixed defaults or writes through an editor and commit.
 * Save, read and clear methods for the same data share the key constants, so a key renamed in one
 * place must stay matched in the others.
 */
package com.dortezo.hotel.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dortezo.hotel.business.LoginUserModel;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.util.Calendar;

/**
 * 用于保存用户信息
 */
public class PreferencesKeeper {
	/**
	 * The app_data file holds both the explore tip flag and the four lucky-draw fields below.
	 */
	private static final String APP_DATA_NAME = "app_data";
	public static final String KEY_EXPLORE_TIP = "explore_tip";
	/**
	 * The lucky-draw time is split into these four integer fields rather than stored as one value.
	 */
	public static final String KEY_LUCKYDRAW_YEAR = "luckydraw_year";
	public static final String KEY_LUCKYDRAW_MONTH = "luckydraw_month";
	public static final String KEY_LUCKYDRAW_DAY = "luckydraw_day";
	public static final String KEY_LUCKYDRAW_HOUR = "luckydraw_hour";
	// 用户信息文件名
	private static final String USER_INFO_NAME = "user_info";
	// 用户注册激活信息文件名
	private static final String ACTIVED_NAME = "active_info";
	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_PASSWD = "passwd";
	public static final String KEY_USER_NAME = "user_name";
	public static final String KEY_STATUS = "login_status";
	public static final String KEY_ACTIVED = "active";

	/**
	 * 保存是否已激活的信息
	 * 
	 * @param context
	 * @param isActived
	 */
	public static void saveActiveState(Context context, boolean isActived) {
		SharedPreferences pref = context.getSharedPreferences(ACTIVED_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(KEY_ACTIVED, isActived);
		editor.commit();
	}

	/**
	 * 读取已激活信息
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isActived(Context context) {
		SharedPreferences pref = context.getSharedPreferences(ACTIVED_NAME,
				Context.MODE_APPEND);
		// With no saved value the user counts as not activated.
		return pref.getBoolean(KEY_ACTIVED, false);
	}

	/**
	 * 保存是否显示了酒店探索的提示
	 * @param context
	 * @param ShowHotelExploreTip
	 */
	public static void saveShowHotelExploreTip(Context context, boolean ShowHotelExploreTip) {
		SharedPreferences pref = context.getSharedPreferences(APP_DATA_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(KEY_EXPLORE_TIP, ShowHotelExploreTip);
		editor.commit();
	}
	
	/**
	 * 读取上次是否显示了酒店探索的提示
	 * @param context
	 * @return
	 */
	public static boolean isShowHotelExploreTip(Context context) {
		SharedPreferences pref = context.getSharedPreferences(APP_DATA_NAME,
				Context.MODE_APPEND);
		// The default is true, so the tip counts as shown until false has been saved here.
		return pref.getBoolean(KEY_EXPLORE_TIP, true);
	}
	
	/**
	 * 保存上次抽取幸运酒店的时间到到程序数据文件
	 * 
	 * @param context
	 * @param cal
	 */
	public static void saveLastLuckyDrawTime(Context context, Calendar cal) {
		// A null calendar leaves any earlier saved time untouched.
		if (cal != null) {
			SharedPreferences pref = context.getSharedPreferences(APP_DATA_NAME,
					Context.MODE_APPEND);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(KEY_LUCKYDRAW_YEAR, cal.get(Calendar.YEAR));
			// Calendar.MONTH is zero-based, so March is stored as 2; getLastLuckyDrawTime hands
			// the value back to Calendar.set, which uses the same base.
			editor.putInt(KEY_LUCKYDRAW_MONTH, cal.get(Calendar.MONTH));
			editor.putInt(KEY_LUCKYDRAW_DAY, cal.get(Calendar.DAY_OF_MONTH));
			// Only the hour is kept, so two draws within the same hour store identical values.
			editor.putInt(KEY_LUCKYDRAW_HOUR, cal.get(Calendar.HOUR_OF_DAY));
			editor.commit();
		}
	}

	/**
	 * 从程序数据文件中读取上次抽取幸运酒店的时间
	 * 
	 * @param context
	 * @return 返回的Calendar的分和秒是没有效的
	 */
	public static Calendar getLastLuckyDrawTime(Context context) {
		SharedPreferences pref = context.getSharedPreferences(APP_DATA_NAME,
				Context.MODE_APPEND);
		// Nothing saved means the user never drew: null, as LuckyDrawActivity expects.
		if (!pref.contains(KEY_LUCKYDRAW_YEAR)) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		// The current-time defaults only matter if the year key exists but a later key is missing.
		int year = pref.getInt(KEY_LUCKYDRAW_YEAR, cal.get(Calendar.YEAR));
		int month = pref.getInt(KEY_LUCKYDRAW_MONTH, cal.get(Calendar.MONTH));
		int day = pref.getInt(KEY_LUCKYDRAW_DAY, cal.get(Calendar.DAY_OF_MONTH));
		int hour = pref.getInt(KEY_LUCKYDRAW_HOUR, cal.get(Calendar.HOUR_OF_DAY));
		
		// The five-argument set clears the minute but leaves the current seconds and milliseconds
		// in place. For example, a saved month 2, day 14 and hour 9 comes back as 9:00 on March
		// 14, with the seconds of the moment of the call.
		cal.set(year, month, day, hour, 0);
		return cal;
	}
	
	/**
	 * 保存用户信息
	 * 
	 * @param context
	 * @param model
	 */
	public static void saveUserInfo(Context context, LoginUserModel model) {
		SharedPreferences pref = context.getSharedPreferences(USER_INFO_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// The model must not be null; its getters are called without a check. The password is
		// not kept: nothing reads it back, and a copy saved earlier is removed.
		editor.putString(KEY_USER_ID, model.getUid());
		editor.remove(KEY_PASSWD);
		editor.putString(KEY_USER_NAME, model.getLoginName());
		// The long state is stored as an int under the login status key.
		editor.putInt(KEY_STATUS, model.getLongstate());
		
		editor.commit();
	}
	
	/**
	 * 读取用户信息
	 * 
	 * @param context
	 * @return
	 */
	public static LoginUserModel readUserInfo(Context context) {
		SharedPreferences pref = context.getSharedPreferences(USER_INFO_NAME,
				Context.MODE_APPEND);
		LoginUserModel model = new LoginUserModel();
		// Missing keys give empty strings and a status of 0, so a fresh model comes back rather
		// than null.
		model.setUid(pref.getString(KEY_USER_ID, ""));
		// Once saveUserInfo has run, this key is absent and the password is the empty default.
		model.setPwd(pref.getString(KEY_PASSWD, ""));
		model.setLoginName(pref.getString(KEY_USER_NAME, ""));
		model.setLongstate(pref.getInt(KEY_STATUS, 0));
		return model;
	}

	/**
	 * 清除用户信息
	 * 
	 * @param context
	 */
	public static void clearUserInfo(Context context) {
		SharedPreferences pref = context.getSharedPreferences(USER_INFO_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// clear removes every key in user_info only; the activation and app data files are kept.
		editor.clear();
		editor.commit();
	}
	
	

	/**
	 * Weibo data lives in two files: the token file, cleared by clear, and the user file, cleared
	 * by clearWeiboUserInfo.
	 */
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	private static final String USER_PREFERENCES_NAME = "com_weibo_user_info";
	public static final String KEY_WEIBO_UID = "uid";
	public static final String KEY_WEIBO_ID = "idstr";
	public final static String KEY_WEIBO_NAME = "screen_name";

	/**
	 * 保存用户授权
	 * 
	 * @param context
	 * @param uid
	 * @param id
	 * @param name
	 */
	public static void saveWeiboUserInfo(Context context, String uid,
			String id, String name) {
		SharedPreferences pref = context.getSharedPreferences(
				USER_PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_WEIBO_UID, uid);
		editor.putString(KEY_WEIBO_ID, id);
		// All three values are written in one commit, so a later read sees them together.
		editor.putString(KEY_WEIBO_NAME, name);
		editor.commit();
	}

	/**
	 * 清空所有信息
	 * @param context
	 */
	public static void clearWeiboUserInfo(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				USER_PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// Only the Weibo user file is emptied; the access token stays until clear is called.
		editor.clear();
		editor.commit();
	}
	
	/**
	 * 读取用户授权信息
	 * 
	 * @param context
	 * @return
	 */
	public static Bundle readWeiboUserInfo(Context context) {
		Bundle bundle = new Bundle();
		SharedPreferences pref = context.getSharedPreferences(
				USER_PREFERENCES_NAME, Context.MODE_APPEND);
		// Missing values come back as empty strings, under the same key constants used for
		// storage.
		bundle.putString(KEY_WEIBO_UID, pref.getString(KEY_WEIBO_UID, ""));
		bundle.putString(KEY_WEIBO_ID, pref.getString(KEY_WEIBO_ID, ""));
		bundle.putString(KEY_WEIBO_NAME, pref.getString(KEY_WEIBO_NAME, ""));
		return bundle;
	}
	
	
	/**
	 * 保存 Token 到  SharedPreferences
	 * @param context Context
	 * @param token   Token 信息
	 */
	public static void keepAccessToken(Context context, Oauth2AccessToken token){
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// The token must not be null. The literal keys "token" and "expiresTime" must match those
		// in readAccessToken.
		editor.putString("token", token.getToken());
		editor.putLong("expiresTime", token.getExpiresTime());
		editor.commit();
	}

	/**
	 * 清空 Token 信息
	 * @param context Context
	 */
	public static void clear(Context context){
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// Empties the whole com_weibo_sdk_android file, which holds only the two token fields.
		editor.clear();
		editor.commit();
	}

	/**
	 * 从  SharedPreferences 读取 Token 信息
	 * @param context Context
	 * @return 返回 Token
	 */
	public static Oauth2AccessToken readAccessToken(Context context){

		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_APPEND);
		// With nothing stored, the token comes back as an empty string.
		token.setToken(pref.getString("token", ""));
		// With nothing stored, the expiry time comes back as 0L.
		token.setExpiresTime(pref.getLong("expiresTime", 0L));

		return token;
	}
}
