/*
 * Sets up the app-wide singletons when the process starts and holds the login state. onCreate
 * stores itself in a static field, initialises BusinessCacheManager with this context, creates the
 * page cache and image manager, then restores the saved user. The static getters return null until
 * onCreate has run. setLoginStatus changes the in-memory user and the stored preferences together,
 * so the next start sees the same state.
 */
package com.dortezo.hotel;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.cache.BusinessCacheManager;
import com.dortezo.hotel.cache.PageDataCache;
import com.dortezo.hotel.imagedownloader.ImageManager;
import com.dortezo.hotel.imagedownloader.ImageTagFactory;
import com.dortezo.hotel.sharedpreferences.PreferencesKeeper;

public class DortezoApplication extends Application {

	private static DortezoApplication instance;
	private static ImageManager imageManager;
	private static LoginUserModel userInfo;

	public BMapManager mBMapManager;
	private PageDataCache pageCache;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		BusinessCacheManager.getInstance().init(this);
		pageCache = new PageDataCache();
		imageManager = new ImageManager(this);
		LoginUserModel model = PreferencesKeeper.readUserInfo(this);
		// A stored user whose longstate is not 1 counts as logged out, so isUserLogined returns
		// false for it.
		userInfo = model.getLongstate() == 1 ? model : null;
	}

	public static DortezoApplication getInstance() {
		return instance;
	}

	public PageDataCache getpageCache() {
		return pageCache;
	}

	public static ImageManager getImageLoader() {
		return imageManager;
	}

	public static ImageTagFactory getImageTagFactory(int width, int height) {
		return ImageTagFactory.newInstance(width, height, R.drawable.noimg);
	}

	public static LoginUserModel getUserInfo() {
		return userInfo;
	}

	public static boolean isUserLogined() {
		return userInfo != null;
	}

	/**
	 * Logging in saves the model and logging out clears the stored info, so memory and preferences
	 * never disagree after this call.
	 */
	public void setLoginStatus(boolean logined, LoginUserModel model) {
		if (logined) {
			userInfo = model;
			PreferencesKeeper.saveUserInfo(this, model);
		} else {
			userInfo = null;
			PreferencesKeeper.clearUserInfo(this);
		}
	}

	/**
	 * Both callbacks have empty bodies, so network and permission errors reported here are
	 * dropped.
	 */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int error) {
		}

		@Override
		public void onGetPermissionState(int error) {
		}
	}
}
