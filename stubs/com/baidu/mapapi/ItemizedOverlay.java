// Stand-in for the Baidu map SDK ItemizedOverlay (no map here).
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable marker) {
	}

	protected static Drawable boundCenterBottom(Drawable d) {
		int w = d.getIntrinsicWidth();
		d.setBounds(-w / 2, -d.getIntrinsicHeight(), w - w / 2, 0);
		return d;
	}

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected boolean onTap(int i) {
		return false;
	}

	// a tap on the map hits the item standing exactly at that point
	public boolean onTap(GeoPoint p, MapView mapView) {
		for (int i = 0; i < items.size(); i++) {
			GeoPoint q = items.get(i).getPoint();
			if (q.latE6 == p.latE6 && q.lonE6 == p.lonE6) {
				return onTap(i);
			}
		}
		return false;
	}

	public void setFocus(Item item) {
	}
}
