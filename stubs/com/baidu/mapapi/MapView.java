// Stand-in for the Baidu map SDK MapView (an empty frame: draws no map) (no map here).
package com.baidu.mapapi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private List<Overlay> overlays = new ArrayList<Overlay>();
	private MapController controller = new MapController();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void setDrawOverlayWhenZooming(boolean on) {
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
		/**
		 * The GeoPoint is ignored: the child isn't pinned to a map point as in the SDK.
		 */
		public LayoutParams(int w, int h, GeoPoint point, int alignment) {
			super(w, h, alignment);
		}

		public LayoutParams(int w, int h, GeoPoint point, int x, int y, int alignment) {
			super(w, h, alignment);
		}
	}
}
