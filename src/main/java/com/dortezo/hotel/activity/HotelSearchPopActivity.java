/*
 * Presents a search form for a place and a check-in/check-out range, then opens the hotel list.
 * Dates come from and return to the shared PageDataCache: onCreate seeds the working Time values
 * from it and builds a bottom popup with a day wheel (tomorrow through ORDER_DAYS_INADVANCE days
 * ahead) and a night wheel. Wheel listeners update the working values, confirm() writes them back
 * and notifies the cache's date listener, and onStart redraws the labels from the cache. Search
 * resets the list's sort and filter settings and continues either at once or after a location fix.
 */
package com.dortezo.hotel.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.cache.PageDataCache;
import com.dortezo.hotel.util.DateUtil;
import com.dortezo.hotel.widget.ArrayWheelAdapter;
import com.dortezo.hotel.widget.OnWheelChangedListener;
import com.dortezo.hotel.widget.StatefulImageButton;
import com.dortezo.hotel.widget.StatefulLinearLayout;
import com.dortezo.hotel.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class HotelSearchPopActivity extends BaseActivity {

	private StatefulLinearLayout btnSearchLayout;
	private StatefulLinearLayout placeLayout;
	private StatefulLinearLayout dateLayout;
	private StatefulImageButton exitBtn;
	private TextView placeValue;
	private PopupWindow datePickWindow;
	private PageDataCache pageCache;
	private WheelView nightWheel;
	private WheelView dayWheel;
	private RelativeLayout mainLayout;
	/**
	 * Working check-in and check-out values edited by the wheels; they reach the cache only
	 * through confirm().
	 */
	private Time checkInTime;
	private Time checkOutTime;
	private Calendar currentTime;
	private String TIME_ZONE = "GMT+8";
	private RelativeLayout checkInCheckOutLayout;

	// 业务逻辑用变量
	private long startTime;
	/**
	 * startTime and endTime are day numbers; endTime is the exclusive bound of the nights offered
	 * for the current check-in day.
	 */
	private long endTime;
	/**
	 * Tomorrow's day number and the last bookable day's number; enableEndTime caps the night list.
	 */
	private long enableStartTime;
	private long enableEndTime;
	private Calendar mCal;
	/**
	 * Converts day numbers to millis and back; because startTime is long, startTime * millisOfDay
	 * is computed in long arithmetic.
	 */
	private int millisOfDay = 86400000;
	private TextView checkinMonthDay;
	private TextView checkoutMonthDay;
	private TextView checkinYearWeek;
	private TextView checkoutYearWeek;
	private TextView checkinCheckoutDefault;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.MyDialogStyleTopNew);
		setContentView(R.layout.new_home_search_layout);

		pageCache = ((DortezoApplication) getApplicationContext()).getpageCache();

		exitBtn = (StatefulImageButton) findViewById(R.id.home_hotel_search_exit_btn);
		placeLayout = (StatefulLinearLayout) findViewById(R.id.place_layout);
		dateLayout = (StatefulLinearLayout) findViewById(R.id.date_pick_layout);
		btnSearchLayout = (StatefulLinearLayout) findViewById(R.id.btn_search);
		mainLayout = (RelativeLayout) findViewById(R.id.main_relative_layout);
		placeValue = (TextView) findViewById(R.id.place_value);
		checkinCheckoutDefault = (TextView) findViewById(R.id.tv_checkin_checkout);
		checkInCheckOutLayout = (RelativeLayout) findViewById(R.id.checkin_checkout_layout);
		// The date block stays hidden behind placeholder text until a date has been confirmed
		// once, after which isDateChecked keeps it visible.
		if (!pageCache.isDateChecked) {
			checkinCheckoutDefault.setText(R.string.new_checkin_checkout_txt);
			checkInCheckOutLayout.setVisibility(View.INVISIBLE);
		} else {
			checkinCheckoutDefault.setText("");
			checkInCheckOutLayout.setVisibility(View.VISIBLE);
		}
		checkinMonthDay = (TextView) findViewById(R.id.tv_checkin_date);
		checkoutMonthDay = (TextView) findViewById(R.id.tv_checkout_date);
		checkinYearWeek = (TextView) findViewById(R.id.tv_checkin_year);
		checkoutYearWeek = (TextView) findViewById(R.id.tv_checkout_year);

		btnSearchLayout.setOnClickListener(searchListener);
		exitBtn.setOnClickListener(exitListener);
		dateLayout.setOnClickListener(datePickListener);
		placeLayout.setOnClickListener(placeClickListener);

		// 日期选取窗口
		View popView = getLayoutInflater().inflate(R.layout.new_date_pick_layout, null);
		View cancelBtn = popView.findViewById(R.id.cancel_btn);
		View confirmBtn = popView.findViewById(R.id.confirm_btn);
		cancelBtn.setOnClickListener(cancelListener);
		confirmBtn.setOnClickListener(confirmListener);

		checkInTime = new Time(TIME_ZONE);
		Calendar cal = pageCache.getCheckInDate();
		// Both Calendar.MONTH and Time.month are zero-based, so the month passes through
		// unchanged.
		checkInTime.set(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));

		checkOutTime = new Time(TIME_ZONE);
		cal = pageCache.getCheckOutDate();
		checkOutTime.set(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));

		currentTime = Calendar.getInstance();
		mCal = Calendar.getInstance();
		// The earliest check-in is tomorrow, the latest ORDER_DAYS_INADVANCE days from today.
		mCal.add(Calendar.DATE, 1);
		enableStartTime = DateUtil.getDayNumber(mCal);
		startTime = enableStartTime;
		mCal = Calendar.getInstance();
		mCal.add(Calendar.DATE, PageDataCache.ORDER_DAYS_INADVANCE);
		enableEndTime = DateUtil.getDayNumber(mCal);
		endTime = enableEndTime;
		// 晚数滚轮
		nightWheel = (WheelView) popView.findViewById(R.id.nights_wheel);
		nightWheel.setVisibleItems(5);
		nightWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Night index n means n + 1 nights, so with check-in on day N and index 2,
				// checkout becomes day N + 3.
				checkOutTime.set((startTime + newValue + 1) * millisOfDay);
				Log.e("DATE", "checkOutTime.monthDay-->" + checkOutTime.monthDay);
			}
		});
		// 日期滚轮
		dayWheel = (WheelView) popView.findViewById(R.id.date_wheel);
		dayWheel.setVisibleItems(5);
		ArrayList<String> dayList;
		dayList = new ArrayList<String>();
		Calendar calender = Calendar.getInstance();
		// Labels start at tomorrow, so index i stands for today + i + 1, the same mapping the day
		// listener uses.
		for (int i = 1; i <= PageDataCache.ORDER_DAYS_INADVANCE; i++) {
			calender.add(Calendar.DATE, 1);
			dayList.add(DateUtil.formatMMDD(calender) + "(" + DateUtil.getWeekfromCalendar(calender) + ")");
		}
		dayWheel.setAdapter(new ArrayWheelAdapter(dayList));

		ArrayList<String> nightsList = new ArrayList<String>();
		// Offers one to seven nights before any day change rebuilds this list.
		for (int i = 1; i <= 7; i++) {
			nightsList.add(i + "晚");
		}
		nightWheel.setAdapter(new ArrayWheelAdapter(nightsList));
		dayWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Index 0 maps to tomorrow, index 1 to the day after, and so on.
				startTime = newValue + 1 + DateUtil.getDayNumber(currentTime);
				checkInTime.set(startTime * millisOfDay);
				Log.e("DATE", "checkInTime_-->" + checkInTime.monthDay);
				// Allows up to seven nights, but checkout may not pass the day after the last
				// bookable day. With the last day at today + D and check-in at today + D - 2,
				// endTime caps at today + D + 1, giving three nights.
				endTime = startTime + 8 - 1;
				if (endTime > enableEndTime) {
					endTime = enableEndTime + 1;
				}
				int nightsLength = (int) (endTime - startTime);
				ArrayList<String> nightsList = new ArrayList<String>();
				for (int i = 1; i <= nightsLength; i++) {
					nightsList.add(i + "晚");
				}
				nightWheel.setAdapter(new ArrayWheelAdapter(nightsList));
				// The saved night position is kept only when the day wheel is back on the saved
				// check-in index; otherwise it resets to one night.
				nightWheel
						.setCurrentItem(dayWheel.getCurrentItem() != pageCache.checkinDatePos ? 0 : pageCache.checkinNightPos);
			}
		});

		// Focusable, so the popup takes key and touch input while shown.
		datePickWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		datePickWindow.setAnimationStyle(R.style.AnimBottom);
		// On older platform versions a PopupWindow needs a background drawable to be dismissed by
		// an outside touch or the back key.
		datePickWindow.setBackgroundDrawable(new BitmapDrawable());

		// A zero latitude or longitude counts as no known position, so locating starts only then.
		if (pageCache.getLocaLatitude() == 0 || pageCache.getLocaLongitude() == 0) {
			startLocation();
		}
		// hide action bar
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
	}

	@Override
	protected void onStart() {
		// Runs on every return to this screen, so a place chosen in PlaceSelectActivity shows up
		// here.
		super.onStart();
		
		// 显示位置
		if (pageCache.getSelectedPlace() != null) {
			placeValue.setText(pageCache.getSelectedPlace().getName());
		} else {
			// With no place selected, the search is for nearby hotels.
			placeValue.setText(R.string.nearby_hotel);
		}
		// 显示 月日 开始时间
		checkinMonthDay.setText(DateUtil.formatMMDD(pageCache.getCheckInDate()));
		// 显示 月日 结束时间
		checkoutMonthDay.setText(DateUtil.formatMMDD(pageCache.getCheckOutDate()));
		// 显示 年份 周
		checkinYearWeek.setText(pageCache.getCheckInDate().get(Calendar.YEAR) + "年 "
				+ DateUtil.getWeekfromCalendar(pageCache.getCheckInDate()));
		checkoutYearWeek.setText(pageCache.getCheckOutDate().get(Calendar.YEAR) + "年 "
				+ DateUtil.getWeekfromCalendar(pageCache.getCheckOutDate()));
	}

	private View.OnClickListener exitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener datePickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Restores the last confirmed positions. The day wheel is set first so that, if its
			// listener rebuilds the night list, the saved night index is applied afterwards.
			dayWheel.setCurrentItem(pageCache.checkinDatePos);
			nightWheel.setCurrentItem(pageCache.checkinNightPos);
			datePickWindow.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
		}
	};

	private View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			datePickWindow.dismiss();
		}
	};

	private View.OnClickListener searchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (checkValues()) {
				toListView();
			}
		}
	};

	private View.OnClickListener confirmListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.e("DATE", "dayWheel.getCurrentItem()-->" + dayWheel.getCurrentItem());
			Log.e("DATE", "nightWheel.getCurrentItem()---->" + nightWheel.getCurrentItem());
			// At index 0 the day listener may never have fired, so check-in is set to tomorrow
			// here.
			if (dayWheel.getCurrentItem() == 0) {
				startTime = DateUtil.getDayNumber(currentTime) + 1;
				checkInTime.set(startTime * millisOfDay);
			}
			// Night index 0 means one night, so checkout is the day after check-in.
			if (nightWheel.getCurrentItem() == 0) {
				checkOutTime.set((startTime + 1) * millisOfDay);
			}
			// Stored so the next opening restores these positions and the day listener can compare
			// against them.
			pageCache.checkinDatePos = dayWheel.getCurrentItem();
			pageCache.checkinNightPos = nightWheel.getCurrentItem();
			// Must run before the labels below, because they read the dates from the cache.
			confirm();
			// 显示 月日
			checkinMonthDay.setText(DateUtil.formatMMDD(pageCache.getCheckInDate()));
			checkoutMonthDay.setText(DateUtil.formatMMDD(pageCache.getCheckOutDate()));
			// 显示 年份 周
			checkinYearWeek.setText(pageCache.getCheckInDate().get(Calendar.YEAR) + "年 "
					+ DateUtil.getWeekfromCalendar(pageCache.getCheckInDate()));
			checkoutYearWeek.setText(pageCache.getCheckOutDate().get(Calendar.YEAR) + "年 "
					+ DateUtil.getWeekfromCalendar(pageCache.getCheckOutDate()));
			checkinCheckoutDefault.setText("");
			checkInCheckOutLayout.setVisibility(View.VISIBLE);
			pageCache.isDateChecked = true;
			datePickWindow.dismiss();
		}
	};

	private View.OnClickListener placeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HotelSearchPopActivity.this, PlaceSelectActivity.class);
			HotelSearchPopActivity.this.startActivity(intent);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void confirm() {
		// Divides each time's millis into whole days since the epoch. The difference is the night
		// count, for example day 19003 minus day 19000 gives 3.
		int outDays = (int) (checkOutTime.toMillis(true) / millisOfDay);
		int inDays = (int) (checkInTime.toMillis(true) / millisOfDay);
		int days = outDays - inDays;
		// 当日期、天数改变时才通知page更新日期天数
		if (checkInTime.year != pageCache.getCheckInDate().get(Calendar.YEAR)
				|| checkInTime.month != pageCache.getCheckInDate().get(Calendar.MONTH)
				|| checkInTime.monthDay != pageCache.getCheckInDate().get(Calendar.DAY_OF_MONTH)
				|| days != pageCache.getCheckDays()) {

			Calendar calChkin = Calendar.getInstance();
			// Only the year, month and day are replaced; the Calendar keeps the current time of
			// day.
			calChkin.set(checkInTime.year, checkInTime.month, checkInTime.monthDay);
			Calendar calChkout = Calendar.getInstance();
			calChkout.set(checkOutTime.year, checkOutTime.month, checkOutTime.monthDay);
			pageCache.setCheckInDate(calChkin);
			pageCache.setCheckOutDate(calChkout);
			pageCache.setCheckDays(days);

			// Notified after the cache is updated, so the listener reads the new dates.
			PageDataCache.OnCheckDateChangedLinstener listener = pageCache.getOnCheckDateChangedLinstener();
			if (listener != null) {
				listener.onCheckDateChanged();
			}
		}
	}

	/**
	 * Returns false only when no place is selected and no coordinates are known. In that case it
	 * shows a progress dialog and registers a callback that opens the list once location succeeds.
	 */
	private boolean checkValues() {
		boolean result = true;
		if (pageCache.getSelectedPlace() == null) {
			if (pageCache.getLocaLatitude() == 0 || pageCache.getLocaLongitude() == 0) {
				result = false;
				showCancelableProgressDialog(R.string.location_loading);
				setOnLocationSuccessLinstener(new OnLocationSuccessLinstener() {

					@Override
					public void onLocationSuccessed() {
						stopLocation();
						dismissCancelableProgressDialog();
						toListView();
					}
				});
			}
		}
		return result;
	}

	private void toListView() {
		if (pageCache.getSelectedPlace() == null) {
			// A search without a place is sorted by distance, and one with a place by
			// recommendation.
			pageCache.setSortType(HotelListActivity.SORT_BY_DISTANCE);
		} else {
			pageCache.setSortType(HotelListActivity.SORT_BY_RECOMMEND);
		}
		// Resets the list filters to fixed starting values before each new search.
		pageCache.setFilterMarkCode(0);
		pageCache.setFilterPrice(5);
		pageCache.setFilterHotelType(-1);
		pageCache.setFilter(0);
		stopLocation();
		launchActivity(HotelSearchPopActivity.this, HotelListActivity.class);
		// Finishing removes this form from the back stack once the list opens.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops location updates so they do not run past this activity.
		stopLocation();
		super.onDestroy();
	}
}
