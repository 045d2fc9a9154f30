// Stand-in for the Baidu map SDK MapController (no map here).
package com.baidu.mapapi;

public class MapController {
	public void setZoom(int zoom) {
	}

	public void animateTo(GeoPoint point) {
	}

	public void setCenter(GeoPoint point) {
	}
}
