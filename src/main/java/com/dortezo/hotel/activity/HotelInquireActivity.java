/*
 * Drives the hotel search form: a place, a check-in date and a night count, all read from and
 * written back into the shared pageCache, then hands off to the hotel list. Tapping the date row
 * opens a bottom popup with two wheels. The day wheel's position i means check-in on today + i +
 * 1, and the night wheel's position j means j + 1 nights. The wheel listeners keep startTime,
 * checkInTime and checkOutTime in step, and the confirm button passes them to confirm(), which
 * updates the cache only on a real change. Favorites and bookings go through the login screen
 * first when no user is logged in.
 */
package com.dortezo.hotel.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.cache.PageDataCache;
import com.dortezo.hotel.util.DateUtil;
import com.dortezo.hotel.widget.ArrayWheelAdapter;
import com.dortezo.hotel.widget.OnWheelChangedListener;
import com.dortezo.hotel.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Search screen: place, check-in date and number of nights. Dates are held as day numbers (local
 * dates' epoch millis divided by millisOfDay), and the picker wheels map item positions onto them.
 */
public class HotelInquireActivity extends BaseActivity  {

	private GoogleAnalyticsTracker tracker;

	private String TIME_ZONE = "GMT+8";
	private LinearLayout mainLayout;

	private PopupWindow datePickWindow;

	private Calendar mCal;
	/**
	 * Bookable window in day numbers: enableStartTime is tomorrow and enableEndTime is
	 * ORDER_DAYS_INADVANCE days from today, matching the day wheel's first and last items.
	 */
	private long enableStartTime;
	private long enableEndTime;
	/**
	 * startTime is the chosen check-in day number; endTime is one past the last allowed check-out
	 * day, so endTime - startTime is how many night options the wheel offers.
	 */
	private long startTime;
	private long endTime;

	private Calendar currentTime;

	private View dateLayout;

	private static final int MAX_CHECK_DAYS = 7;
	private WheelView dayWheel;
	private WheelView nightWheel;

	private static String textMonth;
	private TextView placeValue;
	private TextView checkInDate;
	private TextView weekDay;
	private TextView stayNight;
	private TextView checkOutText;

	private static String textDay2;
	private Time checkInTime;
	private Time checkOutTime;
	/**
	 * 86,400,000 fits in an int, and multiplying by the long day numbers gives a long product, so
	 * the millis do not overflow.
	 */
	private int millisOfDay = 1000 * 3600 * 24;

	private View.OnClickListener historyListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			tracker.trackEvent("android", "click", "booking_history", 2);
			launchActivity(HotelInquireActivity.this, HistoryActivity.class);
		}
	};

	private View.OnClickListener favoriteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			tracker.trackEvent("android", "click", "booking_myfavorites", 1);
			if (DortezoApplication.isUserLogined()) {
				launchActivity(HotelInquireActivity.this, MyFavoriteHotelActivity.class);
			} else {
				// Stores the intended destination class in the cache before opening the login
				// screen.
				pageCache.setEmunclass(MyFavoriteHotelActivity.class);
				launchActivity(HotelInquireActivity.this, HotelLoginActivity.class);
			}

		}
	};

	private View.OnClickListener bookedHotelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (DortezoApplication.isUserLogined()) {
				// Unlike the favorites button, this event is tracked only for logged-in users.
				tracker.trackEvent("android", "click", "booking_mybooking", 3);
				launchActivity(HotelInquireActivity.this, BookedHotelActivity.class);
			} else {
				pageCache.setEmunclass(BookedHotelActivity.class);
				launchActivity(HotelInquireActivity.this, HotelLoginActivity.class);
			}
		}
	};

	private View.OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (checkValues()) {
				toListView();
			}
		}
	};

	private View.OnClickListener placeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HotelInquireActivity.this, PlaceSelectActivity.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener checkinClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reopening the popup restores the last confirmed positions rather than whatever was
			// scrolled and cancelled.
			dayWheel.setCurrentItem(pageCache.checkinDatePos);
			nightWheel.setCurrentItem(pageCache.checkinNightPos);
			datePickWindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
		}
	};

	private View.OnClickListener confirmListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.e("DATE", "dayWheel.getCurrentItem()-->" + dayWheel.getCurrentItem());
			Log.e("DATE", "nightWheel.getCurrentItem()---->" + nightWheel.getCurrentItem());

			// Position 0 is tomorrow; this covers the case where the wheel never moved, so its
			// change listener never set startTime or checkInTime.
			if (dayWheel.getCurrentItem() == 0) {
				startTime = DateUtil.getDayNumber(currentTime) + 1;
				checkInTime.set(startTime * millisOfDay);
			}
			// Same reason for one night: check-out is the day after startTime.
			if (nightWheel.getCurrentItem() == 0) {
				checkOutTime.set((startTime + 1) * millisOfDay);
			}

			// Positions are saved before confirm() runs; the labels below are refreshed from the
			// cache even if confirm() found nothing changed.
			pageCache.checkinDatePos = dayWheel.getCurrentItem();
			pageCache.checkinNightPos = nightWheel.getCurrentItem();
			confirm();
			checkInDate.setText(DateUtil.formatMMDD(pageCache.getCheckInDate()));
			checkOutText.setText((pageCache.getCheckOutDate().get(Calendar.MONTH) + 1) + textMonth
					+ pageCache.getCheckOutDate().get(Calendar.DAY_OF_MONTH) + textDay2);
			weekDay.setText(DateUtil.getWeekfromCalendar(pageCache.getCheckInDate()));
			stayNight.setText(pageCache.getCheckDays() + "晚");
			datePickWindow.dismiss();
		}
	};

	private View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			datePickWindow.dismiss();
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-28801810-6", this);
		tracker.trackPageView("/android_booking");
		setContentView(R.layout.new_hotel_search_layout);
		pageCache.isDateChecked = true;

		mainLayout = (LinearLayout) findViewById(R.id.main_linear);

		Resources res = getResources();
		textMonth = res.getString(R.string.month);
		textDay2 = res.getString(R.string.day2);

		/* 地点输入框 */
		placeValue = (TextView) findViewById(R.id.place_value);
		findViewById(R.id.place_layout).setOnClickListener(placeClickListener);

		/* 入住时间输入框 */
		dateLayout = findViewById(R.id.date_layout);
		dateLayout.setOnClickListener(checkinClickListener);
		checkInDate = (TextView) findViewById(R.id.date_value);
		weekDay = (TextView) findViewById(R.id.week_day);
		stayNight = (TextView) findViewById(R.id.edit_night);
		checkOutText = (TextView) findViewById(R.id.check_out_date);

		/* 搜索按钮 */
		findViewById(R.id.btn_search).setOnClickListener(searchClickListener);
		TextView history = (TextView) findViewById(R.id.history);
		history.setOnClickListener(historyListener);
		View favorite = findViewById(R.id.favorites);
		favorite.setOnClickListener(favoriteListener);
		View bookedHotel = findViewById(R.id.ordered);
		bookedHotel.setOnClickListener(bookedHotelListener);

		/* 开始定位 */
		if (pageCache.getLocaLatitude() == 0 || pageCache.getLocaLongitude() == 0) {
			startLocation();
		}

		/* 入住时间选择框 */
		View popView = getLayoutInflater().inflate(R.layout.new_date_pick_layout, null);
		View cancelBtn = popView.findViewById(R.id.cancel_btn);
		View confirmBtn = popView.findViewById(R.id.confirm_btn);
		cancelBtn.setOnClickListener(cancelListener);
		confirmBtn.setOnClickListener(confirmListener);

		// Time.set(monthDay, month, year) takes a zero-based month, the same as Calendar.MONTH, so
		// no offset is needed.
		checkInTime = new Time(TIME_ZONE);

		Calendar cal = pageCache.getCheckInDate();
		checkInTime.set(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));

		checkOutTime = new Time(TIME_ZONE);
		cal = pageCache.getCheckOutDate();
		checkOutTime.set(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));

		currentTime = Calendar.getInstance();
		mCal = Calendar.getInstance();
		// Tomorrow is the earliest bookable check-in day and the default startTime.
		mCal.add(Calendar.DAY_OF_MONTH, 1);
		enableStartTime = DateUtil.getDayNumber(mCal);
		startTime = enableStartTime;

		mCal = Calendar.getInstance();
		mCal.add(Calendar.DAY_OF_MONTH, PageDataCache.ORDER_DAYS_INADVANCE);
		enableEndTime = DateUtil.getDayNumber(mCal);
		endTime = enableEndTime;

		nightWheel = (WheelView) popView.findViewById(R.id.nights_wheel);
		nightWheel.setVisibleItems(5);
		// Night position newValue means newValue + 1 nights, so check-out is startTime + newValue
		// + 1; for example, position 2 on day D gives check-out D + 3.
		nightWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				checkOutTime.set((startTime + newValue + 1) * millisOfDay);
				Log.e("DATE", "checkOutTime.monthDay-->" + checkOutTime.monthDay);
			}
		});

		dayWheel = (WheelView) popView.findViewById(R.id.date_wheel);
		dayWheel.setVisibleItems(5); // Number of items

		ArrayList<String> dayList = new ArrayList<String>();
		Calendar calender = Calendar.getInstance();

		// Item i - 1 is today + i days, so item 0 is tomorrow and the last item falls on
		// enableEndTime.
		for (int i = 1; i <= PageDataCache.ORDER_DAYS_INADVANCE; i++) { // 59 days
			calender.add(Calendar.DATE, 1);

			dayList.add(DateUtil.formatMMDD(calender) + "(" + DateUtil.getWeekfromCalendar(calender) + ")");
		}

		dayWheel.setAdapter(new ArrayWheelAdapter(dayList));

		ArrayList<String> nightsList = new ArrayList<String>();
		for (int i = 1; i <= MAX_CHECK_DAYS; i++) {
			nightsList.add(i + "晚");
		}

		nightWheel.setAdapter(new ArrayWheelAdapter(nightsList));

		// A new check-in day rebuilds the night wheel, because the bookable window can cut off
		// longer stays.
		dayWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// For example, position 0 gives today's day number + 1, which is tomorrow.
				startTime = newValue + 1 + DateUtil.getDayNumber(currentTime);

				checkInTime.set(startTime * millisOfDay);

				Log.e("DATE", "checkInTime_-->" + checkInTime.monthDay);

				endTime = startTime + MAX_CHECK_DAYS;
				// Check-out may be on enableEndTime + 1 at the latest, so checking in on the last
				// bookable day (endTime = enableEndTime + 1) leaves only one night.
				if (endTime > enableEndTime) {
					endTime = enableEndTime + 1;
				}

				int nightsLength = (int) (endTime - startTime);

				ArrayList<String> nightsList = new ArrayList<String>();
				for (int i = 1; i <= nightsLength; i++) {
					nightsList.add(i + "晚");
				}

				nightWheel.setAdapter(new ArrayWheelAdapter(nightsList));

				// The saved night position is reused only for the saved day, where the list has
				// the same length; any other day starts at one night.
				if (dayWheel.getCurrentItem() != pageCache.checkinDatePos)
					nightWheel.setCurrentItem(0);
				else
					nightWheel.setCurrentItem(pageCache.checkinNightPos); // must keep on setAdapter()
				Log.e("HJK", "OnWheelChangedListener()");
			}

		});

		// The final true makes the popup focusable.
		datePickWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		datePickWindow.setAnimationStyle(R.style.AnimBottom);
		datePickWindow.setBackgroundDrawable(new BitmapDrawable());
		// The action bar shows only the custom title view, with the progress, consult, favorite
		// and search-title parts hidden.
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_background));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		getSupportActionBar().setCustomView(customView, actionBarLp);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		progressLayout.setVisibility(View.GONE);
		consultLayout.setVisibility(View.GONE);
		favoriteLayout.setVisibility(View.GONE);
		actionBarTitle.setText(R.string.hotel_search_title);
		searchTitleLayout.setVisibility(View.GONE);
	}

	/**
	 * Works out the night count as the difference of the two whole-day numbers from toMillis. It
	 * then writes both dates and the count to the cache and notifies the date listener, but only
	 * when the check-in date or the night count differs from what is cached.
	 */
	private void confirm() {

		// For example, check-in on day D and check-out on D + 3 gives days = 3.
		int outDays = (int) (checkOutTime.toMillis(true) / millisOfDay);
		int inDays = (int) (checkInTime.toMillis(true) / millisOfDay);

		int days = outDays - inDays;

		// only update the cache when the check-in date or the number of nights changed
		if (checkInTime.year != pageCache.getCheckInDate().get(Calendar.YEAR)
				|| checkInTime.month != pageCache.getCheckInDate().get(Calendar.MONTH)
				|| checkInTime.monthDay != pageCache.getCheckInDate().get(Calendar.DAY_OF_MONTH)
				|| days != pageCache.getCheckDays()) {

			// Calendar.set(year, month, day) keeps the current time-of-day fields; only the date
			// is replaced.
			Calendar calChkin = Calendar.getInstance();
			calChkin.set(checkInTime.year, checkInTime.month, checkInTime.monthDay);

			Calendar calChkout = Calendar.getInstance();
			calChkout.set(checkOutTime.year, checkOutTime.month, checkOutTime.monthDay);

			pageCache.setCheckInDate(calChkin);
			pageCache.setCheckOutDate(calChkout);
			pageCache.setCheckDays(days);

			PageDataCache.OnCheckDateChangedLinstener listener = pageCache.getOnCheckDateChangedLinstener();
			if (listener != null) {
				listener.onCheckDateChanged();
			}
		}

	}

	/**
	 * Runs on every return to the screen, so the place and date labels pick up changes that other
	 * screens made to the cache.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (pageCache.getSelectedPlace() != null) {
			placeValue.setText(pageCache.getSelectedPlace().getName());
		} else {
			placeValue.setText(R.string.nearby_hotel);
		}

		checkInDate.setText(DateUtil.formatMMDD(pageCache.getCheckInDate()));

		// The check-out date is rebuilt from check-in plus the cached night count, so the two stay
		// consistent.
		pageCache.setCheckOutDate(DateUtil.getDateByOffset(pageCache.getCheckInDate(), pageCache.getCheckDays()));

		weekDay.setText(DateUtil.getWeekfromCalendar(pageCache.getCheckInDate()));

		int days = pageCache.getCheckDays();
		stayNight.setText(days + "晚");
		checkOutText.setText((pageCache.getCheckOutDate().get(Calendar.MONTH) + 1) + textMonth
				+ pageCache.getCheckOutDate().get(Calendar.DAY_OF_MONTH) + textDay2);
	}

	/**
	 * With no chosen place the list is sorted by distance, otherwise by recommendation, and the
	 * list filters go back to fixed defaults before each new search.
	 */
	private void toListView() {
		if (pageCache.getSelectedPlace() == null) {
			// 无地点选择， 按距离排序
			pageCache.setSortType(HotelListActivity.SORT_BY_DISTANCE);
		} else {
			pageCache.setSortType(HotelListActivity.SORT_BY_RECOMMEND);

		}
		pageCache.setFilterMarkCode(0);
		pageCache.setFilterPrice(5);
		pageCache.setFilterHotelType(-1);
		pageCache.setFilter(0);

		// Location updates stop before leaving, because the list starts from the coordinates
		// already cached.
		stopLocation();
		launchActivity(this, HotelListActivity.class);
	}

	/**
	 * Returns true when a place is chosen or coordinates are known. Otherwise it shows a progress
	 * dialog, registers a callback that continues the search once a location arrives, and returns
	 * false so the click does nothing more for now.
	 */
	private boolean checkValues() {

		if (pageCache.getSelectedPlace() == null
				&& (pageCache.getLocaLatitude() == 0 || pageCache.getLocaLongitude() == 0)) {
			showCancelableProgressDialog(R.string.location_loading);
			setOnLocationSuccessLinstener(new BaseActivity.OnLocationSuccessLinstener() {

				@Override
				public void onLocationSuccessed() {
					stopLocation();
					dismissCancelableProgressDialog();
					toListView();
				}

			});
			return false;
		}
		return true;

	}

	@Override
	protected void onDestroy() {
		// Queued analytics events are sent before the session ends.
		tracker.dispatch();
		tracker.stopSession();
		stopLocation();
		super.onDestroy();
	}


	
}
