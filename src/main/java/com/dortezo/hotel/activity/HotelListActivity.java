/*
 * Shows a paged list of hotels for the search settings held in the app-wide PageDataCache, with a
 * top tab bar that opens sort and filter popups. onCreate wires the tabs, builds both bottom
 * popups once and calls searchHotels, which shows the loading fragment and requests page 1. On
 * success, updateContent fills HotelListAdapter and swaps in HotelListFragment, which binds the
 * pull-to-refresh list back to this activity's adapter and refreshListener. Pulling from the list
 * end runs doRequestPageData to append the next page until pageCount is reached. isOnPause and
 * isListPending hold back the fragment swap when a response arrives while the activity is paused.
 */
package com.dortezo.hotel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.HotelListModel;
import com.dortezo.hotel.business.HotelSearchRequest;
import com.dortezo.hotel.business.HotelSearchResponse;
import com.dortezo.hotel.cache.PageDataCache;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.imagedownloader.ImageManager;
import com.dortezo.hotel.imagedownloader.ImageTagFactory;
import com.dortezo.hotel.ptr.PullToRefreshBase;
import com.dortezo.hotel.ptr.PullToRefreshBase.Mode;
import com.dortezo.hotel.ptr.PullToRefreshBase.OnRefreshListener;
import com.dortezo.hotel.ptr.PullToRefreshListFragment;
import com.dortezo.hotel.ptr.PullToRefreshListView;
import com.dortezo.hotel.sql.DataBaseHelper;
import com.dortezo.hotel.util.DateUtil;
import com.dortezo.hotel.util.StringUtil;
import com.dortezo.hotel.widget.HotelFilterView;
import com.dortezo.hotel.widget.LoadingErrorFragment;
import com.dortezo.hotel.widget.LoadingFragment;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class HotelListActivity extends BaseActivity {

	/**
	 * Page size used only to work out pageCount from the server's total in updateContent; it is
	 * never put in a request.
	 */
	private static final int PAGE_ITEM_COUNT = 20;

	/**
	 * Milliseconds the handler waits before closing the sort popup after a sort choice.
	 */
	public static final int SORT_POST_DELAY = 100;
	
	/**
	 * Sort codes stored through pageCache.setSortType and sent as the request's sort value by
	 * searchHotels and doRequestPageData.
	 */
	public static final int SORT_BY_RECOMMEND = 0;

	public static final int SORT_BY_GRADE = 1;
	public static final int SORT_BY_PRICE = 2;
	public static final int SORT_BY_SALES = 3;
	public static final int SORT_BY_DISTANCE = 4;

	private View mainLayout;

	/**
	 * Filter flags that doFilter adds together; each is a distinct power of two, so every
	 * combination gives a unique sum.
	 */
	private static final int FILTER_GUARANTEE_CODE = 2;

	private static final int FILTER_PROMOTION_CODE = 4;

	private static final int FILTER_SGPJ_CODE = 16;

	/**
	 * Tag under which the list fragment replaces the loading fragment in fragment_container, both
	 * in updateContent and onResume.
	 */
	private static final String FRAGMENT_LIST = "listFragment";

	private HotelListAdapter adapter;

	private ImageManager imageManager;

	private ImageTagFactory imageTagFactory;

	private Resources res;

	private DataBaseHelper dbHelper;

	private PageDataCache pageCache;

	/**
	 * Number of pages the total count spans, set by updateContent; doRequestPageData stops
	 * requesting once currentPage reaches it.
	 */
	private int pageCount = 1;

	/**
	 * Last page requested: searchHotels resets it to 1, doRequestPageData increments it before a
	 * request and decrements it again on failure, and updateContent clears the adapter only while
	 * it is 1.
	 */
	private int currentPage = 1;

	/**
	 * First-page response, kept so the end-of-list toast in doRequestPageData can show the total
	 * count.
	 */
	private HotelSearchResponse response;

	private LoadingFragment loadingFragment;

	/**
	 * Set by HotelListFragment.onActivityCreated, so it stays null until the list fragment has
	 * been created.
	 */
	private PullToRefreshListView mPullRefreshListView;

	// 是否在加载数据
	private boolean isLoading = true;

	// 是否处于onPause状态
	private boolean isOnPause = false;

	// 暂停时到达的搜索结果, onResume时再放入列表
	private boolean isListPending = false;

	/**
	 * Posts the delayed sort-popup dismissal, the loading-animation start and the retry task.
	 */
	private Handler handler = new Handler();

	private PopupWindow listPop;

	private PopupWindow sortPop;

	private RadioGroup tabLayout;

	private RadioButton radioBtnSort;

	private RadioButton radioBtnFilter;

	private RadioButton radioBtnRecommend;

	/**
	 * Static weak reference to the most recently created instance; updateContent checks that
	 * instance's isFinishing and isOnPause, not this one's, before swapping fragments.
	 */
	private static WeakReference<HotelListActivity> wrActivity = null;

	private CheckBox checkGuarantee, checkSgPj, checkPromotion;

	private View layout;
	
	private GoogleAnalyticsTracker tracker;

	/**
	 * Pulling from the list end (the mode set in HotelListFragment) requests the next page.
	 */
	private OnRefreshListener<ListView> refreshListener = new OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			isLoading = true;
			doRequestPageData();
		}
	};
	
	/**
	 * Shared by the sort popup's cancel button and by the delayed dismissal that follows each sort
	 * choice.
	 */
	private Runnable sortDissmissRunnable = new Runnable() {
		
		@Override
		public void run() {
			sortPop.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Opens an analytics session and records this page view; onDestroy dispatches and stops
		// the session.
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXXX-X", this);
		tracker.trackPageView("/android_hotellist");
		
		// The cache is read before setContentView because the tab bar's visibility and every
		// request depend on it.
		pageCache=((DortezoApplication) getApplicationContext()).getpageCache();
		setContentView(R.layout.hotel_list_layout);
		// Replaces the static reference, so a later instance takes over the fragment-swap checks
		// in updateContent.
		wrActivity = new WeakReference<HotelListActivity>(this);

		// Shows only the inherited custom action bar view; its progress, consult, favorite and
		// title parts are hidden below.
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
		actionBarTitle.setVisibility(View.GONE);

		res = getResources();
		dbHelper = new DataBaseHelper(this);
		tabLayout = (RadioGroup) findViewById(R.id.top_tab);
		radioBtnRecommend = (RadioButton) findViewById(R.id.RadioButton0);
		radioBtnSort = (RadioButton) findViewById(R.id.RadioButton1);
		radioBtnFilter = (RadioButton) findViewById(R.id.RadioButton2);

		layout = findViewById(R.id.fragment_container);
		mainLayout = findViewById(R.id.main_linear);
		// The sort and filter tabs appear only when a place has been selected.
		if (pageCache.getSelectedPlace() != null) {
			tabLayout.setVisibility(View.VISIBLE);
		} else {
			tabLayout.setVisibility(View.GONE);
		}
		
		// The group listener fires only when the checked button changes, so the sort and filter
		// buttons also get a click listener that reopens their popup when tapped again while
		// already checked. On a first tap the group listener shows the popup first, and the click
		// listener then sees it showing and skips.
		tabLayout.setOnCheckedChangeListener(radioBtnListener);
		RadioButton radioSort = (RadioButton) findViewById(R.id.RadioButton1);
		RadioButton radioFilter = (RadioButton) findViewById(R.id.RadioButton2);
		radioSort.setOnClickListener(radiaoListener);
		radioFilter.setOnClickListener(radiaoListener);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;

		// Resource id 0 is enough because getView inflates its own row layout; the adapter is also
		// handed to pageCache.
		adapter = new HotelListAdapter(this, 0);
		pageCache.setAdapter(adapter);
		// Tapping the search count area opens the map version of the list through radiaoListener.
		searchTitleLayout.setOnClickListener(radiaoListener);
		imageManager = DortezoApplication.getImageLoader();
		imageTagFactory = DortezoApplication.getImageTagFactory(120, 120);

		// Both popup bodies are inflated once here and reused each time their popup is shown.
		View listView = getLayoutInflater().inflate(
				R.layout.new_hotel_filter_popview, null);
		View radioView = getLayoutInflater().inflate(R.layout.new_sort_layout,
				null);

		View sortCancel = radioView.findViewById(R.id.sort_cancel);
		sortCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sortDissmissRunnable.run();
			}
		});
		View filterCancel = listView.findViewById(R.id.filter_cancel);
		filterCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listPop.dismiss();
			}
		});
		View filterConfirm = listView.findViewById(R.id.filter_confirm);
		filterConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doFilter();
			}
		});
		((ViewGroup) listView).addView(new HotelFilterView(this, pageCache, new HotelFilterView.OnFilterViewCloseListener() {
			public void onFilterViewClose() {
				listPop.dismiss();
				toLoadingState(R.id.fragment_container);
				searchHotels();
			}
		}));
		checkGuarantee = (CheckBox) listView
				.findViewById(R.id.check_stay_guarantee);
		checkSgPj = (CheckBox) listView.findViewById(R.id.check_sgpj);
		checkPromotion = (CheckBox) listView.findViewById(R.id.check_promotion);

		RadioGroup mGroup = (RadioGroup) radioView
				.findViewById(R.id.sort_radio_layout);
		mGroup.setOnCheckedChangeListener(sortRadioBtnListener);
		
		// A focusable popup with a background drawable is closed by touches outside it and by the
		// back key.
		sortPop = new PopupWindow(radioView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		sortPop.setBackgroundDrawable(new BitmapDrawable());
		sortPop.setAnimationStyle(R.style.AnimBottom);

		listPop = new PopupWindow(listView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		listPop.setBackgroundDrawable(new BitmapDrawable());
		listPop.setAnimationStyle(R.style.AnimBottom);

		// The loading fragment must be in place before the first search, since the response
		// replaces it with the list.
		toLoadingState(R.id.fragment_container);

		searchHotels();
	}

	@Override
	protected void onPause() {
		// Set before super so a response handled during pausing already sees the flag and defers
		// the list swap.
		isOnPause = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		isOnPause = false;
		super.onResume();
		// A first-page response that arrived while paused left the loading fragment in place; the
		// list fragment is swapped in now.
		if (isListPending) {
			isListPending = false;
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, HotelListFragment.getInstance(), FRAGMENT_LIST)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * The loading animation is restarted whenever the window gains focus, but only while the
	 * loading fragment is attached under its tag.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LoadingFragment frgament = (LoadingFragment) getSupportFragmentManager()
				.findFragmentByTag("loadingFragment");
		if (frgament != null)
			frgament.startAnimation();
	}

	/**
	 * Builds the checkbox filter mask, stores it in pageCache, cancels any pending request and
	 * restarts the search from page 1.
	 */
	private void doFilter() {
		if (!checkGuarantee.isChecked() && !checkPromotion.isChecked()
				&& !checkSgPj.isChecked() && pageCache.getFilter() == 0) {
			listPop.dismiss();
		} else {
			// Each checked option adds a distinct bit, so the sum is a bit mask: all three give 2
			// + 4 + 16 = 22. Price, hotel type and mark code are reset on every confirmed filter.
			// With nothing checked and no filter in the cache the popup just closes; with nothing
			// checked after a filter, the filter is removed (0).
			int filterCode = 0;
			pageCache.setFilterPrice(5);
			pageCache.setFilterHotelType(-1);
			pageCache.setFilterMarkCode(0);
			if (checkGuarantee.isChecked())
				filterCode += FILTER_GUARANTEE_CODE;
			if (checkPromotion.isChecked())
				filterCode += FILTER_PROMOTION_CODE;
			if (checkSgPj.isChecked())
				filterCode += FILTER_SGPJ_CODE;
			pageCache.setFilter(filterCode);
			AsyncHttpClient.getInstance().cancelRequestTask(
					HotelListActivity.this);
			listPop.dismiss();
			toLoadingState(R.id.fragment_container);
			isLoading = true;
			searchHotels();
		}
	}

	private void addEllipsis(int line, TextView tv) {
		if (tv.getLineCount() > line) {
			int lineEndIndex = tv.getLayout().getLineEnd(line - 1);
			String text = tv.getText().subSequence(0, lineEndIndex - 3) + "...";
			tv.setText(text);
		}
	}

	/**
	 * Handles a first-page response, read from BusinessFactory by class name rather than passed to
	 * the callback. It sets the count header and the stay dates (Calendar.MONTH is zero-based,
	 * hence the +1), fills the adapter and works out pageCount.
	 */
	private void updateContent() {
		response = (HotelSearchResponse) BusinessFactory
				.getResponseBeanByName(HotelSearchResponse.class.getName());
		if (response != null) {
			String title = new StringBuilder(this.res
					.getString(R.string.hotel_count_text1))
					.append(this.response.getCount())
					.append(this.res.getString(R.string.hotel_count_text2))
					.toString();
			tvHotelCount.setText(title);
			String date = new StringBuilder().append(
					pageCache.getCheckInDate().get(Calendar.MONTH) + 1).append(
					res.getString(R.string.month)).append(
					pageCache.getCheckInDate().get(Calendar.DAY_OF_MONTH))
					.append(res.getString(R.string.day)).append(" - ").append(
							pageCache.getCheckOutDate().get(Calendar.MONTH) + 1)
					.append(res.getString(R.string.month)).append(
							pageCache.getCheckOutDate()
									.get(Calendar.DAY_OF_MONTH)).append(
							res.getString(R.string.day)).toString();
			tvHotelDate.setText(date);

			if (currentPage == 1)
				adapter.clear();
			for (HotelListModel model : response.getList()) {
				adapter.add(model);
			}
			// Ceiling division: a count of 45 gives 45 / 20 = 2 with remainder 5, so 3 pages; 40
			// gives exactly 2; 15 takes the else branch and gives 1.
			int count = response.getCount();
			if (count > PAGE_ITEM_COUNT) {
				pageCount = count % PAGE_ITEM_COUNT == 0 ? count
						/ PAGE_ITEM_COUNT : count / PAGE_ITEM_COUNT + 1;
			} else {
				pageCount = 1;
			}
			// The list fragment is swapped in only while the newest activity instance is alive and
			// not paused. commitAllowingStateLoss lets the commit go through if the response
			// arrives after state was saved. If paused, the loading fragment stays in place until
			// onResume swaps the list in.
			if (wrActivity.get() != null && !wrActivity.get().isFinishing()
					&& !wrActivity.get().isOnPause) {
				wrActivity
						.get()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragment_container,
								HotelListFragment.getInstance(),
								FRAGMENT_LIST).commitAllowingStateLoss();
			} else {
				isListPending = true;
			}
		}
	}

	/**
	 * The chosen model goes to the detail screen through pageCache rather than intent extras, and
	 * is first recorded as a recently browsed hotel in the database.
	 */
	public void itemClicked(int position) {
		if (position < adapter.getCount()) {
			HotelListModel model = adapter.getItem(position);
			pageCache.setSelectedListModel(model);
			dbHelper.insertRecentBrowsedHotelItem(model, pageCache);
			Intent in = new Intent(this, HotelDetailActivity.class);
			startActivity(in);
		}
	}

	/**
	 * Click handler for the sort and filter tab buttons and the search count area; the popups are
	 * shown only if not already showing.
	 */
	private View.OnClickListener radiaoListener = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.RadioButton1:
				if (!sortPop.isShowing()) {
					sortPop.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
					Log.e("RD", "onClick");
				}
				break;
			case R.id.RadioButton2:
				if (!listPop.isShowing()) {
					listPop.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
					Log.e("RD", "onClick");
				}
				break;
			case R.id.search_count_layout:
				launchActivity(HotelListActivity.this, HotelListMapActivity.class);
				break;

			}

		}

	};
	
	/**
	 * Handles choices inside the sort popup, whose own RadioButton0 to 2 ids map to grade, price
	 * and sales. The pending request is cancelled before the switch, so an unmatched id still
	 * cancels it; each matched choice stores the sort, restarts the search and closes the popup
	 * after SORT_POST_DELAY.
	 */
	private RadioGroup.OnCheckedChangeListener sortRadioBtnListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			AsyncHttpClient.getInstance().cancelRequestTask(HotelListActivity.this);
			switch (checkedId) {
			case R.id.RadioButton0:// 评分
				Log.e("RD", "OutListFragment()");
				pageCache.setSortType(SORT_BY_GRADE);
				toLoadingState(R.id.fragment_container);
				isLoading = true;
				searchHotels();
				handler.postDelayed(sortDissmissRunnable, SORT_POST_DELAY);

				break;

			case R.id.RadioButton1:// 价格
				Log.e("RD", "InListFragment()");
				pageCache.setSortType(SORT_BY_PRICE);
				toLoadingState(R.id.fragment_container);
				isLoading = true;
				searchHotels();
				handler.postDelayed(sortDissmissRunnable, SORT_POST_DELAY);
				break;
			case R.id.RadioButton2:// 销量
				Log.e("RD", "InListFragment()");
				pageCache.setSortType(SORT_BY_SALES);
				toLoadingState(R.id.fragment_container);
				isLoading = true;
				searchHotels();
				handler.postDelayed(sortDissmissRunnable, SORT_POST_DELAY);
				break;

			 
			default:
				break;
			}
		}
		
	};

	/**
	 * Tab bar handler: only the recommend tab starts a search, while the sort and filter tabs just
	 * open their popups. In every case the checked tab gets white text and its selected icon, and
	 * the other two get grey text and normal icons.
	 */
	private OnCheckedChangeListener radioBtnListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.RadioButton0:// 智能排序
				AsyncHttpClient.getInstance().cancelRequestTask(HotelListActivity.this);
				Log.e("RD", "OutListFragment()");
				pageCache.setSortType(SORT_BY_RECOMMEND);
				toLoadingState(R.id.fragment_container);
				isLoading = true;
				searchHotels();
				
				radioBtnRecommend.setTextColor(Color.WHITE);
				radioBtnRecommend.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.new_icon_sg_recommand_selected, 0, 0, 0);
				radioBtnSort.setTextColor(0xff777777);
				radioBtnSort.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.new_icon_sort_normal, 0, 0, 0);
				radioBtnFilter.setTextColor(0xff777777);
				radioBtnFilter.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.new_icon_filter_normal, 0, 0, 0);

				break;

			case R.id.RadioButton1:
				Log.e("RD", "onCheckedChanged");
				sortPop.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
				radioBtnSort.setTextColor(Color.WHITE);
				radioBtnSort.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.new_icon_sort_selected, 0, 0, 0);
				radioBtnRecommend.setTextColor(0xff777777);
				radioBtnRecommend.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.new_icon_sg_recommand_normal, 0, 0, 0);
				radioBtnFilter.setTextColor(0xff777777);
				radioBtnFilter.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.new_icon_filter_normal, 0, 0, 0);

				break;

			case R.id.RadioButton2:
				Log.e("RD", "InListFragment()");
				listPop.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
				radioBtnFilter.setTextColor(Color.WHITE);
				radioBtnFilter.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.new_icon_filter_selected, 0, 0, 0);
				radioBtnSort.setTextColor(0xff777777);
				radioBtnSort.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.new_icon_sort_normal, 0, 0, 0);
				radioBtnRecommend.setTextColor(0xff777777);
				radioBtnRecommend.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.new_icon_sg_recommand_normal, 0, 0, 0);

				break;

			default:
				break;

			}
		}

	};

	/**
	 * Starts a fresh search from page 1 using the cache's sort, dates, filter, hotel type, mark
	 * code and place. Dates are sent as "0" when a place is chosen but no date was confirmed, and
	 * the place is "0" when none is chosen.
	 */
	private void searchHotels() {
		HotelSearchRequest request = (HotelSearchRequest) BusinessFactory
				.getRequestBeanById(1);
		currentPage = 1;
		request.setPage(currentPage);
		request.setSort(pageCache.getSortType());
		if (!pageCache.isDateChecked && pageCache.getSelectedPlace() != null) {
			request.setCheckInDate("0");
			request.setCheckOutDate("0");
		} else {
			request.setCheckInDate(DateUtil.formatDate3(pageCache
					.getCheckInDate()));
			request.setCheckOutDate(DateUtil.formatDate3(pageCache
					.getCheckOutDate()));
		}

		request.setFilter(pageCache.getFilter());
		request.setHotelType(pageCache.getFilterHotelType());
		request.setMarkCode(pageCache.getFilterMarkCode());
		Log.e("----searchHotels-----", "----searchHotels------");

		if (pageCache.getSelectedPlace() == null) {
			request.setPlace("0");
		} else {
			request.setPlace(pageCache.getSelectedPlace().getId());
		}

		// Without a click order, only the discount status 1 is sent, with no price or coordinates;
		// otherwise status 0 is sent along with the price filter and current coordinates.
		if (pageCache.isClickOrder() == false) {
			request.setDiscountStatus(1);
			request.setPrice(0);
			request.setLatitude(0);
			request.setLongitude(0);
		} else {
			request.setDiscountStatus(0);
			request.setPrice(pageCache.getFilterPrice());
			request.setLatitude(pageCache.getLocaLatitude());
			request.setLongitude(pageCache.getLocaLongitude());
		}
 

		// The request is registered against this activity, which is what lets
		// cancelRequestTask(this) in the sort, filter, back key and onDestroy paths cancel it.
		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(this, request, new ResponseHandler() {
			@Override
			public void onSuccess() {
				isLoading = false;
				updateContent();
			}

			@Override
			public void onFailed(String errorMessage) {
				// On failure the container shows the error fragment, and its retry runs
				// searchHotels again from page 1.
				toErrorState(R.id.fragment_container, errorMessage,
						new Runnable() {
							@Override
							public void run() {
								searchHotels();
							}
						});
			}

			@Override
			public void onCanceled() {
				Log.e("cancel", "searchHotel canceled");
			}
		});
	}

	/**
	 * Appends the next page when one remains. With pageCount 3, two pulls load pages 2 and 3, and
	 * a third pull only shows the total in a toast. Every branch calls onRefreshComplete so the
	 * pull indicator resets.
	 */
	private void doRequestPageData() {
		HotelSearchRequest request = (HotelSearchRequest) BusinessFactory
				.getRequestBeanById(1);
		if (currentPage < pageCount) {
			currentPage++;
			request.setPage(currentPage);

			if (pageCache.getSelectedPlace() == null) {
				request.setPlace("0");
			} else {
				request.setPlace(pageCache.getSelectedPlace().getId());
			}
			request.setSort(pageCache.getSortType());
			// Later pages send the same dates, discount status, price and coordinates as page one
			// (searchHotels).
			if (!pageCache.isDateChecked && pageCache.getSelectedPlace() != null) {
				request.setCheckInDate("0");
				request.setCheckOutDate("0");
			} else {
				request
						.setCheckInDate(DateUtil.formatDate3(pageCache
								.getCheckInDate()));
				request.setCheckOutDate(DateUtil.formatDate3(pageCache
						.getCheckOutDate()));
			}
			request.setFilter(pageCache.getFilter());
			request.setHotelType(pageCache.getFilterHotelType());
			request.setMarkCode(pageCache.getFilterMarkCode());
			if (pageCache.isClickOrder() == false) {
				request.setDiscountStatus(1);
				request.setPrice(0);
				request.setLatitude(0);
				request.setLongitude(0);
			} else {
				request.setDiscountStatus(0);
				request.setPrice(pageCache.getFilterPrice());
				request.setLatitude(pageCache.getLocaLatitude());
				request.setLongitude(pageCache.getLocaLongitude());
			}
			AsyncHttpClient client = AsyncHttpClient.getInstance();
			client.excuteRequest(this, request,
					new ResponseHandler() {
						@Override
						public void onSuccess() {
							// The page's response is read from BusinessFactory again; the
							// first-page response kept in the field is left untouched.
							HotelSearchResponse response = (HotelSearchResponse) BusinessFactory
									.getResponseBeanByName(HotelSearchResponse.class
											.getName());
							for (HotelListModel model : response.getList()) {
								adapter.add(model);
							}
							mPullRefreshListView.onRefreshComplete();
							isLoading = false;
						}

						@Override
						public void onFailed(String errorMessage) {
							// Rolling the counter back makes the next pull request the same page
							// again.
							currentPage--;
							mPullRefreshListView.onRefreshComplete();
						}

						@Override
						public void onCanceled() {
						}
					});
		} else {
			Toast.makeText(this,
					new StringBuilder(String.valueOf(this.response.getCount()))
							.append("家客栈已加载完毕。").toString(),
					Toast.LENGTH_SHORT).show();
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * Closes the database helper, cancels requests still tied to this activity and flushes the
	 * analytics session before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		dbHelper.close();
		AsyncHttpClient.getInstance().cancelRequestTask(HotelListActivity.this);
		
		tracker.dispatch();
		tracker.stopSession();
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown;
		// Back cancels this activity's pending requests before the default handling closes the
		// screen; other keys go straight to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AsyncHttpClient.getInstance().cancelRequestTask(
					HotelListActivity.this);
			onKeyDown = super.onKeyDown(keyCode, event);
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}

	/**
	 * Row adapter for the hotel list; each row shows name, address, order count, room index,
	 * price, a guarantee icon and a logo loaded by imageManager.
	 */
	public class HotelListAdapter extends ArrayAdapter<HotelListModel> {
		public HotelListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ItemViewHolder viewHolder;
			// New rows are inflated once and keep an ItemViewHolder in their tag, so recycled rows
			// skip the findViewById lookups.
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
				viewHolder.hotelPrice.getPaint().setFakeBoldText(true);
				viewHolder.payTypeImage = (ImageView) convertView
						.findViewById(R.id.pay_type);
				viewHolder.txtHasRoomPercent = (TextView) convertView
						.findViewById(R.id.tv_room_percent);
				viewHolder.txtBookOrder = (TextView) convertView
						.findViewById(R.id.tv_order_num);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ItemViewHolder) convertView.getTag();
			}
			if (getCount() > 0) {
				final HotelListModel model = getItem(position);
				viewHolder.hotelName.setText(model.getName());
				viewHolder.hotelZone.setText(model.getAddress());
				// Posted so the address is cut to two lines only after the TextView has been laid
				// out and has a line count.
				viewHolder.hotelZone.post(new Runnable() {
					@Override
					public void run() {
						addEllipsis(2, viewHolder.hotelZone);
					}
				});
				viewHolder.txtBookOrder.setText(model.getBookOrders());
				viewHolder.txtHasRoomPercent.setText(model.getHasRoomIndex());
				// A parsed price of 0 shows the sold-out text at 14sp; any other price is shown at
				// 20sp as currency text, number and unit text, with the first and last characters
				// set to 10 dip.
				int price = StringUtil.parseStringToInteger(model.getPrice());
				if (price == 0) {
					viewHolder.hotelPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					viewHolder.hotelPrice.setText(R.string.sell_out);
				} else {
					viewHolder.hotelPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					SpannableString msp = new SpannableString (res.getString(R.string.rmb) + price + res.getString(R.string.init));
		            msp.setSpan(new AbsoluteSizeSpan(10, true), 0, 1,
		                                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		            msp.setSpan(new AbsoluteSizeSpan(10, true), msp.length()-1, msp.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		            viewHolder.hotelPrice.setText(msp);
				}
				// The pay-type icon appears only when the guarantee state is exactly 1.
				if (model.getGuaranteeState() == 1) {
					viewHolder.payTypeImage.setVisibility(View.VISIBLE);
				} else {
					viewHolder.payTypeImage.setVisibility(View.GONE);
				}
				// The logo URL goes into the view's tag through imageTagFactory, and the loader
				// reads that tag to load the image.
				viewHolder.hotelImage.setTag(imageTagFactory.build(model.getLogo()));
				imageManager.getLoader().load(viewHolder.hotelImage);
			}
			return convertView;
		}
	}

	/**
	 * Row views cached on each list row through setTag.
	 */
	static class ItemViewHolder {
		public ImageView hotelImage;

		public TextView hotelName;

		public TextView hotelZone;

		public TextView hotelPrice;

		public TextView txtHasRoomPercent;
		
		public TextView txtBookOrder;
		
		public ImageView payTypeImage;
	}

	/**
	 * List screen created fresh on every swap; it reaches the activity's adapter, listener and
	 * fields through getActivity.
	 */
	public static class HotelListFragment extends PullToRefreshListFragment {
		public static HotelListFragment getInstance() {
			return new HotelListFragment();
		}

		/**
		 * The list position is shifted down by one before it reaches itemClicked, which ignores
		 * positions past the adapter's end.
		 */
		public void onListItemClick(ListView l, View v, int position, long id) {
			((HotelListActivity) getActivity()).itemClicked(position - 1);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			setEmptyText("未找到符合条件的客栈");
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			// Sets the default and error images, gives the activity its pull-to-refresh view with
			// the next-page listener, and attaches the activity's adapter, so rows added before
			// creation appear at once.
			super.onActivityCreated(savedInstanceState);
			final HotelListActivity activity = (HotelListActivity) getActivity();
			activity.imageTagFactory.setDefaultImageResId(R.drawable.noimg);
			activity.imageTagFactory.setErrorImageId(R.drawable.noimg);
			activity.imageTagFactory.setUseProgressBar(false);

			activity.mPullRefreshListView = getPullToRefreshListView();
			activity.mPullRefreshListView
					.setOnRefreshListener(activity.refreshListener);
			activity.mPullRefreshListView.setMode(Mode.PULL_FROM_END);
			ListView actualListView = activity.mPullRefreshListView
					.getRefreshableView();
			actualListView.setAdapter(activity.adapter);
			setListShown(true);
			setListShownNoAnimation(true);
		}
	}

	/**
	 * Reuses a single LoadingFragment under the tag onWindowFocusChanged looks up, and starts its
	 * animation after LOADING_ANIM_DELAY_TIME.
	 */
	@Override
	public void toLoadingState(int containerResId) {
		if (loadingFragment == null) {
			loadingFragment = new LoadingFragment();
		}

		getSupportFragmentManager()
				.beginTransaction()
				.replace(containerResId, loadingFragment, "loadingFragment")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
				.commit();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadingFragment.startAnimation();
			}
		}, PageDataCache.LOADING_ANIM_DELAY_TIME);
	}
	
	/**
	 * Shows an error fragment with the message. Retry puts the loading fragment back, starts its
	 * animation after the usual delay and runs task after 1000 ms.
	 */
	@Override
	public void toErrorState(final int containerResId, String errorMessage,
			final Runnable task) {
		LoadingErrorFragment loadingErrorFragment = new LoadingErrorFragment();
		loadingErrorFragment.setError(errorMessage);
		loadingErrorFragment
				.setOnRetryListener(new LoadingErrorFragment.OnRetryListener() {
					@Override
					public void onRetry() {
						getSupportFragmentManager()
								.beginTransaction()
								.replace(containerResId, loadingFragment)
								.commit();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								loadingFragment.startAnimation();
							}
						}, PageDataCache.LOADING_ANIM_DELAY_TIME);
						handler.postDelayed(task, 1000);
					}
				});

		getSupportFragmentManager().beginTransaction()
				.replace(containerResId, loadingErrorFragment).commitAllowingStateLoss();
	}

}
