/*
 * Reports whether mounted external storage has at least 10 MB free, through one lazily created
 * shared instance. The free-space figure comes from StatFs block counts and is zero when storage
 * is not mounted.
 */
package com.dortezo.hotel.update;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SdcardFileCache {

	/**
	 * 判断SD卡上的空间是否足够存储文件，需要SD卡内至少预留10M的空间
	 */
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;
	/**
	 * Divisor turning a byte count into megabytes.
	 */
	private int MB = 1024 * 1024;

	private static SdcardFileCache instance = null;

	/**
	 * Creates the instance on the first call; locking on the class makes concurrent first calls
	 * get the same instance.
	 */
	public static SdcardFileCache getInstance() {
		synchronized (SdcardFileCache.class) {
			if (instance == null) {
				instance = new SdcardFileCache();
			}
			return instance;
		}
	}

	private SdcardFileCache() {

	}

	public boolean isEnoughSpaceOnSdcard() {
		return (this.freeSpaceOnSd() >= FREE_SD_SPACE_NEEDED_TO_CACHE);
	}

	private int freeSpaceOnSd() {
		StatFs stat = null;
		double sdFreeMB = 0;
		boolean sdCardExist = this.isSdcardExit();
		if (sdCardExist) {
			stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// Example: 5,000 available blocks of 4,096 bytes give 20,480,000 bytes, about 19.53
			// MB.
			sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize()) / MB;
		} else {
			sdFreeMB = 0;
		}
		// Truncates toward zero, so 19.53 becomes 19 and 9.99 becomes 9, which fails the 10 MB
		// check.
		return (int) sdFreeMB;
	}


	private String getDirectory() {
		String dir = this.getSDPath();
		// The empty check runs first so substring is not called on an empty path; replace removes
		// every /mnt occurrence, not just the leading one.
		if (!dir.equals("") && dir.substring(0, 4).equals("/mnt")) {
			dir = dir.replace("/mnt", "");
		}
		return dir;
	}
	private String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = this.isSdcardExit(); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		if (sdDir != null) {
			return sdDir.toString();
		} else {
			return "";
		}
	}
	private boolean isSdcardExit() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
