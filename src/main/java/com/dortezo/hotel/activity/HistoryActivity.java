/*
 * Shows the hotels the user recently browsed, read from the local database every time the screen
 * starts, in a ListFragment whose adapter belongs to the activity. Tapping a row rebuilds a
 * HotelListModel from the stored record, chooses stay dates into pageCache and opens the hotel
 * detail screen. The stored dates are kept only when the stored check-in is tomorrow or later;
 * otherwise the stay moves to start tomorrow with the same number of nights. Each row shows name,
 * address, booking and room figures, a price or sold-out label, a guarantee icon and a logo loaded
 * by the image manager.
 */
package com.dortezo.hotel.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.HotelListModel;
import com.dortezo.hotel.business.ListHistoryModel;
import com.dortezo.hotel.business.PlaceModel;
import com.dortezo.hotel.business.SearchModel;
import com.dortezo.hotel.imagedownloader.ImageManager;
import com.dortezo.hotel.imagedownloader.ImageTagFactory;
import com.dortezo.hotel.sql.DataBaseHelper;
import com.dortezo.hotel.util.DateUtil;
import com.dortezo.hotel.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class HistoryActivity extends BaseActivity {
	private ListHistoryAdapter listAdapter;
	private ListHistoryFragment listFragment;
	private ImageManager imageManager;
	private ImageTagFactory imageTagFactory;
	/**
	 * 24 * 3600 * 1000 = 86,400,000, which fits in an int; dividing epoch millis by it turns a
	 * midnight-aligned Calendar into a whole-day number that can be compared with another one.
	 */
	private int millisOfDay = 24 * 3600 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.history_layout);
		// The fragment reads listAdapter from this activity in its onActivityCreated, so the
		// adapter must be created before the commit below.
		listFragment = ListHistoryFragment.getInstance();
		listAdapter = new ListHistoryAdapter(this);
		imageManager = DortezoApplication.getImageLoader();
		// Logos are requested at 120 by 120; noimg serves as both the placeholder and the error
		// image, and no progress bar shows while loading.
		imageTagFactory = DortezoApplication.getImageTagFactory(120, 120);
		imageTagFactory.setDefaultImageResId(R.drawable.noimg);
		imageTagFactory.setErrorImageId(R.drawable.noimg);
		imageTagFactory.setUseProgressBar(false);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame_container, listFragment).commit();

		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.title_background));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(customView, actionBarLp);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		progressLayout.setVisibility(View.GONE);
		consultLayout.setVisibility(View.GONE);
		favoriteLayout.setVisibility(View.GONE);
		actionBarTitle.setText(R.string.list_history);
		searchTitleLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, not only on create, so records added while another screen was in
		// front appear; clearing first keeps rows from being duplicated.
		DataBaseHelper db = new DataBaseHelper(this);
		ArrayList<ListHistoryModel> list = db.queryRecentBrowsedHotelList();
		listAdapter.clear();
		// The size check only skips the loop; an empty result leaves the adapter empty, and the
		// fragment then shows its empty text.
		if (list.size() > 0) {
			for (ListHistoryModel model : list) {
				listAdapter.add(model);
			}
		}
	}

	/**
	 * Applies the same date rule as gotoDetailPage but reads the string fields of a SearchModel,
	 * then opens the hotel list with the stored place selected. The checkout chosen inside the
	 * branch is then replaced by one computed from the stored check-in plus the stored days.
	 */
	private void gotoListPage(SearchModel model) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		Calendar calOfCheckin = DateUtil.getDateFromString(model.getChkintime());
		calOfCheckin.set(Calendar.HOUR_OF_DAY, 0);
		calOfCheckin.set(Calendar.MINUTE, 0);
		calOfCheckin.set(Calendar.SECOND, 0);
		cal.add(Calendar.DAY_OF_MONTH, +1);
		long time = cal.getTimeInMillis() / millisOfDay;
		long cTime = calOfCheckin.getTimeInMillis() / millisOfDay;
		// getDays must hold a decimal integer; otherwise Integer.parseInt throws
		// NumberFormatException.
		int days = Integer.parseInt(model.getDays());
		if (cTime >= time) {
			pageCache.setCheckInDate(calOfCheckin);
			pageCache.setCheckOutDate(DateUtil.getDateFromString(model
					.getChkouttime()));
		} else {
			pageCache.setCheckInDate(cal);
			pageCache.setCheckOutDate(DateUtil.getDateByOffset(cal, days));
		}
		pageCache.setCheckOutDate(DateUtil.getDateFromString(DateUtil
				.getDateStringByOffset(model.getChkintime(),
						Integer.parseInt(model.getDays()))));
		pageCache.setCheckDays(Integer.parseInt(model.getDays()));
		PlaceModel pmodel = new PlaceModel();
		pmodel.setId(model.getHid());
		pmodel.setName(model.getHname());
		// The zone is set empty because the search record carries only the place id and name.
		pmodel.setZone("");
		pageCache.setSelectedPlace(pmodel);
		launchActivity(this, HotelListActivity.class);
	}

	public void gotoDetailPage(ListHistoryModel model) {
		if (model != null) {
			HotelListModel listModel = new HotelListModel();
			listModel.setId(model.getHotelId());
			listModel.setAddress(model.getHotelAddress());
			listModel.setName(model.getHotelName());
			listModel.setLogo(model.getLogo());
			listModel.setPrice(model.getPrice());
			// Latitude, longitude and score are not in the history record, so they are filled with
			// empty strings and zero.
			listModel.setLatitude("");
			listModel.setLongitude("");
			listModel.setScore(0.0d);
			pageCache.setSelectedListModel(listModel);

			// Today at midnight, moved one day forward below, marks tomorrow; only hour, minute
			// and second are cleared.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			Calendar calOfCheckin = model.getCheckinDate();
			calOfCheckin.set(Calendar.HOUR_OF_DAY, 0);
			calOfCheckin.set(Calendar.MINUTE, 0);
			calOfCheckin.set(Calendar.SECOND, 0);
			cal.add(Calendar.DAY_OF_MONTH, +1);
			long time = cal.getTimeInMillis() / millisOfDay;
			long cTime = calOfCheckin.getTimeInMillis() / millisOfDay;
			int days = model.getCheckDays();
			// Example: today is the 10th, so time is the day number of the 11th. A stored check-in
			// on the 11th or 12th keeps the stored dates; one on the 10th or earlier becomes
			// check-in on the 11th, with checkout getCheckDays days later via
			// DateUtil.getDateByOffset.
			if (cTime >= time) {
				pageCache.setCheckInDate(calOfCheckin);
				pageCache.setCheckOutDate(model.getCheckoutDate());
			} else {
				pageCache.setCheckInDate(cal);
				pageCache.setCheckOutDate(DateUtil.getDateByOffset(cal, days));
			}
			// The night count comes from the record in both branches, so a moved stay keeps its
			// length.
			pageCache.setCheckDays(days);
			launchActivity(this, HotelDetailActivity.class);
		}
	}

	private static class ListHistoryFragment extends ListFragment {
		public static ListHistoryFragment getInstance() {
			return new ListHistoryFragment();
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
		    // A one-pixel divider in opaque light grey.
		    getListView().setDivider(new ColorDrawable(0xffcccccc));
		    getListView().setDividerHeight(1);
			setEmptyText("无浏览记录");
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			super.onListItemClick(l, v, position, id);
			// The position indexes straight into the activity's adapter, since this list adds no
			// header rows.
			ListHistoryModel model = ((HistoryActivity) getActivity()).listAdapter
					.getItem(position);
			((HistoryActivity) getActivity()).gotoDetailPage(model);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// The adapter is owned by the activity, so rows reloaded in onStart show here; the
			// list is shown at once, without the loading indicator.
			setListAdapter(((HistoryActivity) getActivity()).listAdapter);
			setListShownNoAnimation(true);
		}
	}

	/**
	 * Renders SearchModel rows with check-in date, place name and night count, using the
	 * state-dependent background.
	 */
	private class SearchHistoryAdapter extends ArrayAdapter<SearchModel> {
		public SearchHistoryAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		public SearchHistoryAdapter(Context context) {
			this(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder viewHolder = null;
			// The first time a row is inflated, its child views are looked up once and kept in a
			// holder on the tag; recycled rows take the holder back from the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.search_item_layout, null);
				viewHolder = new ItemViewHolder();

				viewHolder.date = (TextView) convertView
						.findViewById(R.id.checkin_date);
				viewHolder.place = (TextView) convertView
						.findViewById(R.id.place);
				viewHolder.days = (TextView) convertView.findViewById(R.id.days);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ItemViewHolder) convertView.getTag();
			}

			if (getCount() > 0) {
				SearchModel model = getItem(position);

				viewHolder.date.setText(model.getChkintime());
				viewHolder.place.setText(model.getHname());
				viewHolder.days.setText("入住" + model.getDays() + "晚");
				convertView.setBackgroundResource(R.drawable.shape_bg_state);
			}

			return convertView;
		}

		private class ItemViewHolder {
			public TextView date;
			public TextView place;
			public TextView days;
		}
	}

	private class ListHistoryAdapter extends ArrayAdapter<ListHistoryModel> {
		public ListHistoryAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		public ListHistoryAdapter(Context context) {
			this(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.list_item_layout, null);
				viewHolder = new ItemViewHolder();

				viewHolder.hotelName = (TextView) convertView
						.findViewById(R.id.hotel_name);
				viewHolder.hotelImage = (ImageView) convertView
						.findViewById(R.id.image);
				viewHolder.hotelZone = (TextView) convertView
						.findViewById(R.id.hotel_zone);
				viewHolder.hotelPrice = (TextView) convertView
						.findViewById(R.id.price);
				// Fake bold is set once at inflation and stays on the view when the row is
				// recycled.
				viewHolder.hotelPrice.getPaint().setFakeBoldText(true);
				viewHolder.distance = (TextView) convertView
						.findViewById(R.id.distance);
				viewHolder.payTypeImage = (ImageView) convertView
						.findViewById(R.id.pay_type);
				viewHolder.txtHasRoomPercent = (TextView) convertView.findViewById(R.id.tv_room_percent);
				viewHolder.txtBookOrder = (TextView)convertView.findViewById(R.id.tv_order_num);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ItemViewHolder) convertView.getTag();
			}

			if (getCount() > 0) {
				ListHistoryModel model = getItem(position);

				viewHolder.hotelName.setText(model.getHotelName());
				viewHolder.hotelZone.setText(model.getHotelAddress());
					
				viewHolder.txtBookOrder.setText(model.getBookOrders());
				viewHolder.txtHasRoomPercent.setText(model.getHasRoomIndex());
				
				// A price that parses to 0 shows the sold-out label at 14sp; any other value is
				// drawn at 20sp as the currency text, the number and the unit text.
				int hotelPrice = StringUtil.parseStringToInteger(model.getPrice());
				if (hotelPrice == 0) {
					viewHolder.hotelPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					viewHolder.hotelPrice.setText(R.string.sell_out);
				} else {
					viewHolder.hotelPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					SpannableString msp = new SpannableString(
							getResources().getString(R.string.rmb)
							+ hotelPrice
							+ getResources().getString(R.string.init));
					// Shrinks only the first and the last character to 10dip. With price 268 the
					// string is the rmb text, then 268, then the init text, and only index 0 and
					// the final index get the smaller size.
					msp.setSpan(
							new AbsoluteSizeSpan(10, true), 0,
							1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					msp.setSpan(new AbsoluteSizeSpan(
							10, true), msp.length() - 1,
							msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
					viewHolder.hotelPrice.setText(msp);
				}

				// Only guarantee state 1 shows the pay-type icon. Both branches are needed because
				// a recycled row may still show the icon from its last item.
				if (model.getGuaranteeState() == 1) {
					viewHolder.payTypeImage.setVisibility(View.VISIBLE);
				} else {
					viewHolder.payTypeImage.setVisibility(View.GONE);
				}

				// The tag built from the logo tells the loader what to fetch into this ImageView;
				// it is set before load so a recycled row switches to the new logo.
				viewHolder.hotelImage.setTag(imageTagFactory.build(model
						.getLogo()));
				imageManager.getLoader().load(viewHolder.hotelImage);
				// Distance is cleared because the history record holds no location.
				viewHolder.distance.setText("");
			}

			return convertView;
		}

		private class ItemViewHolder {
			public TextView hotelName;
			public ImageView hotelImage;
			public TextView hotelZone;
			public TextView hotelPrice;
			public TextView distance;
			public ImageView payTypeImage;
			public TextView txtHasRoomPercent;
			public TextView txtBookOrder;
		}
	}
}
