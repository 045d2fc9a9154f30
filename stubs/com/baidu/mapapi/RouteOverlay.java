// Stand-in for the Baidu map SDK RouteOverlay (no map here).
package com.baidu.mapapi;

import android.app.Activity;

public class RouteOverlay extends Overlay {
	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
	}
}
