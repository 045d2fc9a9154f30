package com.dortezo.hotel.imagedownloader;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Builds the view tags that ImageManager reads; each tag keeps the settings current at build time.
 */
public class ImageTagFactory {
	private final int width, height;
	private int defaultResId, errorResId;
	private boolean saveThumbnail, useProgressBar;

	private ImageTagFactory(int width, int height, int defaultResId) {
		this.width = width;
		this.height = height;
		this.defaultResId = defaultResId;
		this.errorResId = defaultResId;
	}

	public static ImageTagFactory newInstance(int width, int height, int defaultImageResId) {
		return new ImageTagFactory(width, height, defaultImageResId);
	}

	public static ImageTagFactory newInstance(Context context, int defaultImageResId) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new ImageTagFactory(dm.widthPixels, dm.heightPixels, defaultImageResId);
	}

	public void setDefaultImageResId(int resId) {
		defaultResId = resId;
	}

	public void setErrorImageId(int resId) {
		errorResId = resId;
	}

	public void setSaveThumbnail(boolean save) {
		saveThumbnail = save;
	}

	public void setUseProgressBar(boolean use) {
		useProgressBar = use;
	}

	public ImageTag build(String url) {
		return new ImageTag(url, width, height, defaultResId, errorResId, saveThumbnail, useProgressBar);
	}

	public static class ImageTag {
		final String url;
		final int width, height, defaultResId, errorResId;
		final boolean saveThumbnail, useProgressBar;

		ImageTag(String url, int width, int height, int defaultResId, int errorResId, boolean saveThumbnail,
				boolean useProgressBar) {
			this.url = url;
			this.width = width;
			this.height = height;
			this.defaultResId = defaultResId;
			this.errorResId = errorResId;
			this.saveThumbnail = saveThumbnail;
			this.useProgressBar = useProgressBar;
		}
	}
}
