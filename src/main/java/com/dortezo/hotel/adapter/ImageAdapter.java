/*
 * Supplies banner ImageViews to a view that asks for items by position. The caller clears and adds
 * ads, sets count and sets the page cache. getCount reports Integer.MAX_VALUE whenever count is
 * nonzero, so scrolling never runs out, and getItem wraps the position modulo count. Each view is
 * tagged through the factory with the ad's picture URL and loaded by the image manager. A tap puts
 * a HotelListModel carrying the ad's hotel code into pageCache and starts HotelDetailActivity.
 */
package com.dortezo.hotel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortezo.hotel.activity.HotelDetailActivity;
import com.dortezo.hotel.business.HotelAdvertisementModel;
import com.dortezo.hotel.business.HotelListModel;
import com.dortezo.hotel.cache.PageDataCache;
import com.dortezo.hotel.imagedownloader.ImageManager;
import com.dortezo.hotel.imagedownloader.ImageTagFactory;

import java.util.ArrayList;

/**
 * Banner adapter for ViewFlow: with ads it is endless, position p showing ad p % count; a tap opens
 * the ad's hotel.
 */
public class ImageAdapter extends BaseAdapter {
	private final Context context;
	private final ImageManager imageManager;
	private final ImageTagFactory imageTagFactory;
	private final ArrayList<HotelAdvertisementModel> list = new ArrayList<HotelAdvertisementModel>();
	/**
	 * Set separately from the list and must not exceed getListCount(), or getItem goes past the
	 * end. Example: with 3 ads and count 3, position 7 gives 7 % 3 = 1, the second ad.
	 */
	private int count;
	/**
	 * The flag is only stored and returned here; callers decide what it means.
	 */
	private boolean isUpdated;
	private PageDataCache pageCache;

	public ImageAdapter(Context context, int resource, ImageManager imageManager, ImageTagFactory imageTagFactory) {
		this.context = context;
		this.imageManager = imageManager;
		this.imageTagFactory = imageTagFactory;
	}

	public boolean getIsUpdated() {
		return isUpdated;
	}

	public void setIsUpdated(boolean isUpdated) {
		this.isUpdated = isUpdated;
	}

	public void add(HotelAdvertisementModel model) {
		list.add(model);
	}

	public void clear() {
		list.clear();
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCache(PageDataCache pageCache) {
		this.pageCache = pageCache;
	}

	public int getListCount() {
		return list.size();
	}

	/**
	 * Count 0 reports no items, so getItem never runs its modulo with a zero divisor.
	 */
	public int getCount() {
		return count == 0 ? 0 : Integer.MAX_VALUE;
	}

	public HotelAdvertisementModel getItem(int position) {
		return list.get(position % count);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as an ImageView, and its tag and click listener are replaced
		// for the new position.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		final HotelAdvertisementModel model = getItem(position);
		iv.setTag(imageTagFactory.build(model.getPicUrl()));
		imageManager.getLoader().load(iv);
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the id is filled in; every other field of this model stays at its default.
				HotelListModel listModel = new HotelListModel();
				listModel.setId(model.getHotelCode());
				// setCache must have been called before any tap, because the field is dereferenced
				// here.
				pageCache.setSelectedListModel(listModel);
				context.startActivity(new Intent(context, HotelDetailActivity.class));
			}
		});
		return iv;
	}
}
