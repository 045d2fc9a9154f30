// Stand-in for the Baidu map SDK TransitOverlay (no map here).
package com.baidu.mapapi;

import android.app.Activity;

public class TransitOverlay extends Overlay {
	public TransitOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKTransitRoutePlan plan) {
	}
}
