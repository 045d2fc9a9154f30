// Stand-in for the Baidu map SDK OverlayItem (no map here).
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	private GeoPoint point;
	private String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.snippet = snippet;
	}

	public void setMarker(Drawable marker) {
	}

	public String getSnippet() {
		return snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
