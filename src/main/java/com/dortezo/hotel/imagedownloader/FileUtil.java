package com.dortezo.hotel.imagedownloader;

import java.io.File;

public class FileUtil {

	/**
	 * Deletes the folder's files last modified more than maxAge milliseconds ago.
	 */
	public void reduceFileCache(String dirPath, long maxAge) {
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return;
		}
		long oldest = System.currentTimeMillis() - maxAge;
		for (File f : files) {
			if (f.lastModified() < oldest) {
				f.delete();
			}
		}
	}
}
