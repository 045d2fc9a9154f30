/*
 * Drives the hotel app's home screen. onCreate builds a pull-to-refresh layout in code: a banner
 * carousel, a row of entry buttons and a 2×2 grid of promotional tiles. It then starts and binds
 * the download service and runs a silent version check. Network callbacks for the banner (request
 * 66) and the tiles (request 68) post numbered messages to mHandler, which fills the views on the
 * main thread from response beans held by BusinessFactory. Navigation is shared through pageCache,
 * where listeners set the filters, sort order and selection that the next screen reads.
 */
package com.dortezo.hotel.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.adapter.ImageAdapter;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.CMSSentinelEntityModel;
import com.dortezo.hotel.business.CMSSentinelResponse;
import com.dortezo.hotel.business.HotelAdvertisementModel;
import com.dortezo.hotel.business.HotelAdvertisementResponse;
import com.dortezo.hotel.business.HotelListModel;
import com.dortezo.hotel.business.PlaceModel;
import com.dortezo.hotel.business.UpVerRequest;
import com.dortezo.hotel.business.UpVerResponse;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.imagedownloader.ImageManager;
import com.dortezo.hotel.imagedownloader.ImageTagFactory;
import com.dortezo.hotel.ptr.PullToRefreshBase;
import com.dortezo.hotel.ptr.PullToRefreshBase.OnRefreshListener;
import com.dortezo.hotel.ptr.PullToRefreshScrollView;
import com.dortezo.hotel.update.DownloadService;
import com.dortezo.hotel.update.DownloadService.DownloadBinder;
import com.dortezo.hotel.update.SdcardFileCache;
import com.dortezo.hotel.util.StringUtil;
import com.dortezo.hotel.widget.CircleFlowIndicator;
import com.dortezo.hotel.widget.ViewFlow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class IndexActivity extends BaseActivity {

	/**
	 * Version names are turned into doubles by StringUtil. An update is offered only when the
	 * server value is strictly greater; for example, 2.1 against 2.0 shows the dialog, and 2.0
	 * against 2.0 does not.
	 */
	private double newVersion = 0.0d;
	private double currentVer = 0.0d;

	/**
	 * Dialog type codes that travel in the AlertFragment argument bundle under "type" and are
	 * switched on in onCreateDialog to pick which dialog to build.
	 */
	private static final int DIALOG_QUIT = 102;
	private static final int DIALOG_UPDATE = 103;
	private static final int DIALOG_UPDATE_ORDER = 104;

	/**
	 * Static so that the static nested AlertFragment can reach them. binder is assigned when the
	 * service connects, and response is assigned by each successful version check;
	 * binder.start(response) in the update dialogs needs both.
	 */
	static DownloadService.DownloadBinder binder;
	static UpVerResponse response;

	/*
	 * true 第一次執行檢查判斷 false 使用者觸發判斷
	 */
	private boolean isFirstUpdate = true;

	/**
	 * The four promotional tiles, filled in order by refreshCms. Each carries its ViewHolder under
	 * TAG_KEY.
	 */
	private ImageView[] imgs = new ImageView[4];
	private HotelAdvertisementResponse adResponse;
	private CMSSentinelResponse cmsResponse;

	/**
	 * Guards message 2 so the CMS tiles are filled only once per activity instance. onCreate
	 * resets it to false.
	 */
	private boolean isCmsUpdated = false;

	private ImageAdapter adapter;
	private ViewFlow viewFlow;
	private CircleFlowIndicator indic;
	private ProgressBar bannerProgress;
	/**
	 * Static weak reference to the current instance. The async update callbacks check it, together
	 * with isFinishing and isOnPauseState, before showing any dialog.
	 */
	private static WeakReference<IndexActivity> wrActivity = null;

	private ImageManager imageManager;
	private ImageTagFactory imageTagFactory;

	private PullToRefreshScrollView main_ptr_scrollview;

	/**
	 * A keyed tag slot, so the ViewHolder stays attached while refreshCms overwrites the view's
	 * plain tag with the image loader's tag.
	 */
	private static final int TAG_KEY = R.id.cms_imageview;

	private GoogleAnalyticsTracker tracker;

	/**
	 * Stores the service binder on connect. Nothing is cleared on disconnect, so binder keeps its
	 * last value.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			binder = (DownloadBinder) service;

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};

	/**
	 * Main-thread handler. Message 1 fills the banner once, 2 fills the CMS tiles once, 3
	 * refreshes banner data only, and 4 refreshes both. onCreate also registers it in pageCache.
	 */
	private Handler mHandler;

	private OnClickListener kezhanActivity_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Log.i("kezhanActivity_listener", "kezhanActivity_listener");
			launchActivity(IndexActivity.this, UserActivity.class);

		}
	};
	/**
	 * Clears the order flag and any selected place before opening the hotel list, so the list does
	 * not reuse a region chosen elsewhere.
	 */
	private OnClickListener salesListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(IndexActivity.this,
					HotelListActivity.class);
			pageCache.setClickOrder(false);
			pageCache.setSelectedPlace(null);
			startActivity(intent);

		}
	};
	private OnClickListener guidListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			tracker.trackEvent("android", "click", "booking_index_guzhen", 3);

			launchActivity(IndexActivity.this, AncientTownsGuideActivity.class);
		}
	};
	private OnClickListener hotelListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			tracker.trackEvent("android", "click", "booking_index_booking", 4);

			launchInquireAct();
			stopLocation();

		}
	};
	private OnClickListener hotelExploreListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			tracker.trackEvent("android", "click", "booking_index_discovery", 5);

			launchActivity(IndexActivity.this, HotelExploreActivity.class);
		}
	};
	/**
	 * Logged-in users go straight to feedback. Otherwise FeedBackActivity is recorded as the
	 * target class in pageCache before the login screen opens.
	 */
	private OnClickListener feedbackListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (DortezoApplication.isUserLogined()) {

				tracker.trackEvent("android", "click",
						"booking_index_feedback", 6);

				launchActivity(IndexActivity.this, FeedBackActivity.class);
			} else {
				pageCache.setEmunclass(FeedBackActivity.class);

				launchActivity(IndexActivity.this, HotelLoginActivity.class);
			}

		}
	};
	private OnClickListener aboutListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			launchActivity(IndexActivity.this, AboutusActivity.class);
		}
	};

	/**
	 * Same login gate as feedback, with MyDortezoActivity stored as the target class when the user
	 * is not logged in.
	 */
	private OnClickListener myInfoListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (DortezoApplication.isUserLogined()) {

				tracker.trackEvent("android", "click",
						"booking_index_mysongguo", 7);

				launchActivity(IndexActivity.this, MyDortezoActivity.class);

			} else {

				pageCache.setEmunclass(MyDortezoActivity.class);

				launchActivity(IndexActivity.this, HotelLoginActivity.class);

			}
		}
	};

	/**
	 * A cached fix counts only when both coordinates are non-zero, so a location with exactly 0
	 * latitude or 0 longitude is treated as none. Without a fix, a cancelable progress dialog is
	 * shown and a listener is registered before location starts. That listener stops location,
	 * hides the dialog and runs the search.
	 */
	private OnClickListener nearbySearchClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (pageCache.getLocaLatitude() != 0
					&& pageCache.getLocaLongitude() != 0) {

				stopLocation();
				searchHotelByLocation();
			} else {

				showCancelableProgressDialog(R.string.location_loading);

				setOnLocationSuccessLinstener(new OnLocationSuccessLinstener() {

					@Override
					public void onLocationSuccessed() {
						stopLocation();
						dismissCancelableProgressDialog();
						searchHotelByLocation();
					}
				});
				startLocation();

			}
		}
	};

	/**
	 * User-triggered check. Passing false means an "up to date" notice is shown when there is no
	 * newer version, unlike the silent startup check.
	 */
	private OnClickListener updateListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			tracker.trackEvent("android", "click", "booking_index_update", 1);

			checkUpdate(DIALOG_UPDATE, false);
		}
	};
	/**
	 * Opens the target of a CMS tile from the model stored in its ViewHolder. Type "1" is a
	 * region, which opens the hotel list with recommended sort and filters reset. Type "2" is a
	 * hotel, which opens its detail page. Integer.parseInt throws NumberFormatException on a
	 * non-numeric type.
	 */
	private OnClickListener imgListener = new OnClickListener() {

		@Override
		public void onClick(View vi) {

			if (vi.getTag() != null) {

				ViewHolder mHolder = (ViewHolder) vi.getTag(TAG_KEY);

				if (mHolder.model != null) {

					switch (Integer.parseInt(mHolder.model.getCMSType())) {
					case 1:
						// Builds a place from the tile's region code and name so that
						// HotelListActivity, launched below, lists hotels in that region.
						PlaceModel pModel = new PlaceModel();
						pModel.setId(mHolder.model.getRegionCode());
						pModel.setName(mHolder.model.getRegionName());
						pageCache.setSelectedPlace(pModel);
						pageCache.setSortType(HotelListActivity.SORT_BY_RECOMMEND);
						pageCache.setFilterMarkCode(0);
						pageCache
								.setFilterPrice(5);
						pageCache.setFilterHotelType(-1);
						pageCache.setFilter(0);
						launchActivity(IndexActivity.this,
								HotelListActivity.class);
						break;
					case 2:
						// Only the id, name and logo image are set from the tile. The detail
						// screen reads this model through pageCache.
						HotelListModel listModel = new HotelListModel();
						listModel.setId(mHolder.model.getHotelCode());
						listModel.setName(mHolder.model.getHotelName());
						listModel.setLogo(mHolder.model.getCMSImgAttr());
						pageCache.setSelectedListModel(listModel);
						Intent intent = new Intent(IndexActivity.this,
								HotelDetailActivity.class);
						startActivity(intent);
						break;

					default:
						break;
					}
				}

			}

		}

	};

	/**
	 * Per-tile views plus the CMS model bound to the tile. model stays null until refreshCms fills
	 * that slot.
	 */
	private class ViewHolder {

		public ProgressBar pBar;
		public TextView tvName;
		public TextView tvDesc;
		public CMSSentinelEntityModel model;

	}

	/**
	 * Sets the order flag to true before opening the search popup. The sales entry and
	 * searchHotelByLocation also set this flag before their launches.
	 */
	public void launchInquireAct() {
		pageCache.setClickOrder(true);
		launchActivity(IndexActivity.this, HotelSearchPopActivity.class);
	}

	/**
	 * Reads versionName for the fixed package name. Returns an empty string if the package cannot
	 * be found, and that empty string is what checkUpdate parses as the current version.
	 */
	private String getVersionName() {

		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// 0代表是获取版本信息
		PackageInfo packInfo;
		String version = "";

		try {
			packInfo = packageManager.getPackageInfo("com.dortezo.hotel", 0);
			version = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;

	}

	/**
	 * Builds the whole home layout in code rather than from one layout file. It then starts the
	 * download service, creates the message handler and triggers the startup update check. Banner
	 * and tile data are requested later, in onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.Theme_Sherlock_Light_NoActionBar);

		// 单例 GoogleAnalyticsTracker
		tracker = GoogleAnalyticsTracker.getInstance();
		// Start the tracker in manual dispatch mode...
		tracker.startNewSession("UA-00000000-0", this);
		tracker.trackPageView("/android_index");

		isCmsUpdated = false;
		wrActivity = new WeakReference<IndexActivity>(this);

		imageManager = DortezoApplication.getImageLoader();
		imageTagFactory = ImageTagFactory.newInstance(this,
				R.anim.img_loading_anim);

		imageTagFactory.setErrorImageId(R.drawable.noimg);
		imageTagFactory.setSaveThumbnail(true);
		imageTagFactory.setUseProgressBar(true);
		// get the current display info
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		int marginDip = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				5, getResources().getDisplayMetrics());
		int margin = 10;
		int statusBarHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 25, getResources()
						.getDisplayMetrics());
		int adjustHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 25, getResources()
						.getDisplayMetrics());

		// margin is raw pixels, while statusBarHeight and adjustHeight are 25dp converted to
		// pixels. For a 720×1280 screen at density 2: width_child = 700, height_child = (1280 - 20
		// - 20 - 200) / 3 = 346, each tile row is 700 × 246, and the banner is 720 × 446.
		int width_child = width - 2 * margin;
		int height_child = (height - 2 * margin - 2 * margin - 4 * statusBarHeight) / 3;

		LinearLayout.LayoutParams param_child = new LinearLayout.LayoutParams(
				width_child, height_child - 2 * adjustHeight);
		param_child.setMargins(0, margin, 0, 0);// 外边框的距离
		LinearLayout.LayoutParams bannerParam = new LinearLayout.LayoutParams(
				width, adjustHeight * 2 + height_child);
		LinearLayout index_linear = new LinearLayout(this);
		index_linear.setPadding(0, 0, 0, margin);
		index_linear.setBackgroundColor(getResources().getColor(
				R.color.new_home_bg_color));
		index_linear.setOrientation(LinearLayout.VERTICAL);
		index_linear.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		LayoutInflater mInflater = getLayoutInflater();

		/* pull to refresh */
		main_ptr_scrollview = (PullToRefreshScrollView) mInflater.inflate(
				R.layout.activity_ptr_scrollview, null);
		main_ptr_scrollview.setBackgroundColor(getResources().getColor(R.color.new_home_bg_color));
		// Pulling down the scroll view refetches ads and CMS data through pullToRefreshAdData.
		main_ptr_scrollview.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pullToRefreshAdData();
			}
		});

		View mView = mInflater.inflate(R.layout.cms_pic_layout, null);
		adapter = new ImageAdapter(this, 0, imageManager, imageTagFactory);// 创建Adapter
		viewFlow = (ViewFlow) mView.findViewById(R.id.viewflow);
		bannerProgress = (ProgressBar) mView.findViewById(R.id.custom_progress);
		indic = (CircleFlowIndicator) mView.findViewById(R.id.viewflowindic);
		// Listeners are bound by position. The i-th child of home_entries gets the i-th listener,
		// so reordering the layout's children changes what each button does, and the layout needs
		// at least ten children.
		OnClickListener[] entries = { kezhanActivity_listener, salesListener, guidListener, hotelListener, hotelExploreListener,
				feedbackListener, aboutListener, myInfoListener, nearbySearchClickListener, updateListener };
		for (int i = 0; i < entries.length; i++)
			((LinearLayout) mView.findViewById(R.id.home_entries)).getChildAt(i).setOnClickListener(entries[i]);

		index_linear.addView(mView, bannerParam);

		LinearLayout top_layout = new LinearLayout(this);
		top_layout.setOrientation(LinearLayout.HORIZONTAL);

		View hotelImgView1 = mInflater.inflate(R.layout.home_page_image_layout, null);
		imgs[0] = (ImageView) hotelImgView1.findViewById(R.id.home_item_img);
		ViewHolder holder = new ViewHolder();
		holder.pBar = (ProgressBar) hotelImgView1
				.findViewById(R.id.custom_progress);
		holder.tvName = (TextView) hotelImgView1
				.findViewById(R.id.home_item_text);
		holder.tvDesc = (TextView) hotelImgView1
				.findViewById(R.id.home_item_desc_text);
		// Uses the keyed slot so that refreshCms can later use the plain tag for the image loader
		// without losing the holder.
		imgs[0].setTag(TAG_KEY, holder);
		imgs[0].setOnClickListener(imgListener);
		// This parameter object, with a right margin, lays out the left tile of both rows.
		// param_nearby_hotel_layout, with a left margin, lays out the right tiles. Each tile is
		// (width_child - margin) / 2 wide, for example (700 - 10) / 2 = 345.
		RelativeLayout.LayoutParams param_user_info_layout = new RelativeLayout.LayoutParams(
				(width_child - margin) / 2,
				height_child - 2 * adjustHeight);
		param_user_info_layout.setMargins(0, 0, margin, 0);// 外边框的距离
		top_layout.addView(hotelImgView1, param_user_info_layout);

		View hotelImgView2 = mInflater.inflate(R.layout.home_page_image_layout, null);
		imgs[1] = (ImageView) hotelImgView2.findViewById(R.id.home_item_img);
		ViewHolder holder1 = new ViewHolder();
		holder1.pBar = (ProgressBar) hotelImgView2
				.findViewById(R.id.custom_progress);
		holder1.tvName = (TextView) hotelImgView2
				.findViewById(R.id.home_item_text);
		holder1.tvDesc = (TextView) hotelImgView2
				.findViewById(R.id.home_item_desc_text);
		imgs[1].setTag(TAG_KEY, holder1);
		imgs[1].setOnClickListener(imgListener);

		LinearLayout.LayoutParams param_nearby_hotel_layout = new LinearLayout.LayoutParams(
				(width_child - margin) / 2,
				height_child - 2 * adjustHeight);
		param_nearby_hotel_layout.setMargins(margin, 0, 0, 0);// 外边框的距离

		top_layout.addView(hotelImgView2, param_nearby_hotel_layout);

		// The same param_child is used for both tile rows, giving each a top margin and the
		// reduced height.
		index_linear.addView(top_layout, param_child);

		LinearLayout bottom_layout = new LinearLayout(this);
		bottom_layout.setOrientation(LinearLayout.HORIZONTAL);

		View hotelImgView3 = mInflater.inflate(R.layout.home_page_image_layout, null);
		imgs[2] = (ImageView) hotelImgView3.findViewById(R.id.home_item_img);
		ViewHolder holder2 = new ViewHolder();
		holder2.pBar = (ProgressBar) hotelImgView3
				.findViewById(R.id.custom_progress);
		holder2.tvName = (TextView) hotelImgView3
				.findViewById(R.id.home_item_text);
		holder2.tvDesc = (TextView) hotelImgView3
				.findViewById(R.id.home_item_desc_text);
		imgs[2].setTag(TAG_KEY, holder2);
		imgs[2].setOnClickListener(imgListener);

		bottom_layout.addView(hotelImgView3, param_user_info_layout);

		View hotelImgView4 = mInflater.inflate(R.layout.home_page_image_layout, null);
		imgs[3] = (ImageView) hotelImgView4.findViewById(R.id.home_item_img);
		ViewHolder holder3 = new ViewHolder();
		holder3.pBar = (ProgressBar) hotelImgView4
				.findViewById(R.id.custom_progress);
		holder3.tvName = (TextView) hotelImgView4
				.findViewById(R.id.home_item_text);
		holder3.tvDesc = (TextView) hotelImgView4
				.findViewById(R.id.home_item_desc_text);
		imgs[3].setTag(TAG_KEY, holder3);
		imgs[3].setOnClickListener(imgListener);

		bottom_layout.addView(hotelImgView4, param_nearby_hotel_layout);

		index_linear.addView(bottom_layout, param_child);
		main_ptr_scrollview.addView(index_linear);

		setContentView(main_ptr_scrollview);

		// Started as well as bound, so the service is not tied only to this binding. The
		// connection hands back the binder that the update dialogs use.
		Intent intent = new Intent(this, DownloadService.class);

		startService(intent);
		bindService(intent, conn, BIND_AUTO_CREATE);

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:

					// The adapter's own flag makes the banner fill happen once. Later banner
					// changes go through ptrBanner, which edits items in place instead of
					// rebuilding.
					if (!adapter.getIsUpdated()) {
						adapter.setIsUpdated(true);
						adapter.clear();
						bannerProgress.setVisibility(View.GONE);

						adResponse = (HotelAdvertisementResponse) BusinessFactory
								.getResponseBeanByName(HotelAdvertisementResponse.class
										.getName());

						for (HotelAdvertisementModel model : adResponse
								.getAdList()) {
							adapter.add(model);
						}

						adapter.setCount(adResponse.getAdList().size());
						adapter.setCache(pageCache);

						viewFlow.setAdapter(adapter);

						viewFlow.setFlowIndicator(indic);
						// The side buffer is set to the real number of ads, and the initial
						// selection of 3000 is the start position named in the comment on that
						// line.
						viewFlow.setmSideBuffer(adResponse.getAdList().size()); // 实际图片张数
						viewFlow.setTimeSpan(4500);
						viewFlow.setSelection(3000); // 设置初始位置
						viewFlow.startAutoFlowTimer(); // 启动自动播放

						Log.e("MAINACT", msg.what + "");
					}
					break;
				case 2:

					// Messages arrive on every onStart. This flag keeps repeated starts from
					// rebinding tiles that already have data.
					if (!isCmsUpdated) {

						isCmsUpdated = true;
						Log.e("MAINACT", msg.what + "");

						refreshCms();
					}

					break;

				// Posted when the ad request succeeded but the CMS request failed or was cancelled
				// during pull-to-refresh, so only banner data is updated.
				case 3:

					ptrBanner();

					Log.e("PTR", msg.what + "");
					break;

				// Posted when both pull-to-refresh requests succeeded. The CMS tiles are refreshed
				// regardless of isCmsUpdated.
				case 4:

					ptrBanner();
					refreshCms();

					Log.e("PTR", msg.what + "");

					break;

				default:
					break;
				}
			}
		};

		// Registers the handler in pageCache, then runs the startup check with DIALOG_UPDATE_ORDER
		// and true, so no "up to date" notice appears at launch.
		DortezoApplication.getInstance().getpageCache().setHomeHandler(mHandler);
		checkUpdate(DIALOG_UPDATE_ORDER, true);

		Log.e("MAINACT", "INDEX_ONCREATE");
	}

	/**
	 * Runs on every start. Because of the guards in messages 1 and 2, repeat starts post the
	 * messages but do not rebuild the banner or the tiles.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Log.e("MAINACT", "INDEX_onstart()");
		updateBanner();		
	}

	@Override
	protected void onResume() {
		super.onResume();		
	}

	/**
	 * Copies hotel code and picture URL into the existing adapter items for the first min(adapter,
	 * response) entries. With 5 adapter items and 3 new ads, items 0 to 2 are updated and 3 to 4
	 * keep their old data. Extra ads are not added, and nothing happens if either count is zero.
	 */
	private void ptrBanner() {
		adResponse = (HotelAdvertisementResponse) BusinessFactory
				.getResponseBeanByName(HotelAdvertisementResponse.class
						.getName());

		int adpterCount = adapter.getListCount();

		int adResponsCount = adResponse.getAdList().size();

		if (adpterCount > 0 && adResponsCount > 0) {

			int length = Math.min(adpterCount, adResponsCount);

			for (int i = 0; i < length; i++) {

				HotelAdvertisementModel model = adResponse.getAdList().get(i);

				adapter.getItem(i).setHotelCode(model.getHotelCode());
				adapter.getItem(i).setPicUrl(model.getPicUrl());

			}

			adapter.notifyDataSetChanged();

		}
	}

	/**
	 * Binds up to four CMS entries to the tiles, in order. With 2 entries, tiles 0 and 1 are
	 * filled and tiles 2 and 3 keep their progress bars. With more than 4 entries, only the first
	 * four are used. The two branches differ only in their loop bound.
	 */
	private void refreshCms() {

		cmsResponse = (CMSSentinelResponse) BusinessFactory
				.getResponseBeanByName(CMSSentinelResponse.class.getName());

		ArrayList<CMSSentinelEntityModel> cmsList = cmsResponse.getCmsList();
		if (cmsList.size() > 0) {

			if (cmsList.size() < 4) {

				for (int i = 0; i < cmsList.size(); i++) {
					ViewHolder hold = (ViewHolder) imgs[i]
							.getTag(TAG_KEY);

					hold.model = cmsList.get(i);
					hold.pBar.setVisibility(View.GONE);

					// Replaces the plain tag with an image tag built from the entry's image
					// attribute, which the loader reads on the next line. The ViewHolder under
					// TAG_KEY is untouched.
					imgs[i].setTag(imageTagFactory
							.build(hold.model.getCMSImgAttr()));
					imageManager.getLoader().load(imgs[i]);

					// Type 1 shows the region name and description, and type 2 shows the hotel
					// name with an empty description. Any other type clears the name and leaves
					// the previous description.
					switch (Integer.parseInt(hold.model.getCMSType())) {
					case 1:
						hold.tvName.setText(hold.model.getRegionName());
						hold.tvDesc.setText(hold.model.getRegionDesc());
						break;
					case 2:
						hold.tvName.setText(hold.model.getHotelName());
						hold.tvDesc.setText("");
						break;

					default:
						hold.tvName.setText("");
						break;
					}

				}

			} else {

				for (int i = 0; i < 4; i++) {
					ViewHolder hold = (ViewHolder) imgs[i]
							.getTag(TAG_KEY);

					hold.model = cmsList.get(i);
					hold.pBar.setVisibility(View.GONE);

					imgs[i].setTag(imageTagFactory
							.build(hold.model.getCMSImgAttr()));
					imageManager.getLoader().load(imgs[i]);

					switch (Integer.parseInt(hold.model.getCMSType())) {
					case 1:
						hold.tvName.setText(hold.model.getRegionName());
						hold.tvDesc.setText(hold.model.getRegionDesc());
						break;
					case 2:
						hold.tvName.setText(hold.model.getHotelName());
						hold.tvDesc.setText("");
						break;

					default:
						hold.tvName.setText("");
						break;
					}

				}

			}

		}

	}

	/**
	 * Runs the two requests in sequence: request 68 is sent only after 66 succeeds. Every path
	 * ends with onRefreshComplete, so the pull header is always released. When the first request
	 * fails or is cancelled, no message is posted.
	 */
	private void pullToRefreshAdData() {
		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(this,
				BusinessFactory.getRequestBeanById(66),
				new ResponseHandler() {

					@Override
					public void onSuccess() {

						client.excuteRequest(IndexActivity.this,
								BusinessFactory
										.getRequestBeanById(68),
								new ResponseHandler() {

									@Override
									public void onSuccess() {
										mHandler.sendEmptyMessage(4);
										
										main_ptr_scrollview.onRefreshComplete();
									}

									@Override
									public void onFailed(String errMsg) {
										mHandler.sendEmptyMessage(3);
										
										main_ptr_scrollview.onRefreshComplete();
									}

									@Override
									public void onCanceled() {
										mHandler.sendEmptyMessage(3);
										
										main_ptr_scrollview.onRefreshComplete();
									}
								});

					}

					@Override
					public void onFailed(String errMsg) {
						
						main_ptr_scrollview.onRefreshComplete();
					}

					@Override
					public void onCanceled() {
						
						main_ptr_scrollview.onRefreshComplete();
					}
				});

	}

	/**
	 * Fetches each data set only when it is missing; otherwise it posts the fill message at once.
	 * The ad check asks BusinessFactory for a bean, while the CMS check looks at the field, which
	 * is set only inside refreshCms. Failures and cancellations are ignored, so on those paths no
	 * fill message is posted.
	 */
	public void updateBanner() {

		AsyncHttpClient client = AsyncHttpClient.getInstance();

		adResponse = (HotelAdvertisementResponse) BusinessFactory
				.getResponseBeanByName(HotelAdvertisementResponse.class
						.getName());

		if (adResponse == null) {

			client.excuteRequest(this,
					BusinessFactory.getRequestBeanById(66),
					new ResponseHandler() {

						@Override
						public void onSuccess() {
							mHandler.sendEmptyMessage(1);
						}

						@Override
						public void onFailed(String errMsg) {

						}

						@Override
						public void onCanceled() {

						}
					});
		} else {
			mHandler.sendEmptyMessage(1);
		}

		if (cmsResponse == null) {

			client.excuteRequest(this,
					BusinessFactory.getRequestBeanById(68),
					new ResponseHandler() {

						@Override
						public void onSuccess() {
							mHandler.sendEmptyMessage(2);
						}

						@Override
						public void onFailed(String errMsg) {
						}

						@Override
						public void onCanceled() {
						}
					});
		} else {
			mHandler.sendEmptyMessage(2);
		}

	}

	/**
	 * Clears any chosen place, sorts by distance and resets the mark, price, hotel-type and
	 * general filters to the same values the region tiles use, then opens the list and stops
	 * location updates.
	 */
	private void searchHotelByLocation() {

		pageCache.setSelectedPlace(null);
		pageCache.setSortType(HotelListActivity.SORT_BY_DISTANCE);
		// 恢复标悍的筛选
		pageCache.setFilterMarkCode(0);
		// 设置价格的筛选
		pageCache.setFilterPrice(5);
		// 设置酒店类型的筛选
		pageCache.setFilterHotelType(-1);
		pageCache.setFilter(0);

		pageCache.setClickOrder(true);
		launchActivity(this, HotelListActivity.class);
		this.stopLocation();

	}

	/**
	 * Builds the quit and update dialogs from its argument bundle. It is static with only bundle
	 * arguments, and it reaches the outer static binder and response for downloading.
	 */
	public static class AlertFragment extends DialogFragment {

		public static AlertFragment newInstance(int style, String msg) {
			AlertFragment frag = new AlertFragment();
			Bundle args = new Bundle();
			args.putInt("type", style);
			args.putString("msg", msg);
			frag.setArguments(args);
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			int type = getArguments().getInt("type");
			String msg = getArguments().getString("msg");
			AlertDialog.Builder builder;
			Dialog dialog;

			switch (type) {
			case DIALOG_QUIT:
				builder = new AlertDialog.Builder(getActivity());

				builder.setMessage(R.string.quit_alert);
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							// Calls back into the hosting activity, so this fragment must be shown
							// from an IndexActivity for the cast to hold.
							public void onClick(DialogInterface dialog,
									int which) {

								((IndexActivity) getActivity()).quit();

							}
						});

				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});

				dialog = builder.create();
				break;
			case DIALOG_UPDATE:
				builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(msg);
				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// When the SD card lacks space, the app's store page is opened
								// instead of starting the in-app download through the service
								// binder.
								if (!SdcardFileCache.getInstance()
										.isEnoughSpaceOnSdcard()) {
									Intent intent = new Intent(
											"android.intent.action.VIEW");
									intent.setData(Uri
											.parse("market://details?id=com.dortezo.hotel"));
									startActivity(intent);
								} else {

									binder.start(response);

								}

							}
						});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				dialog = builder.create();

				break;

			// Same download or store behaviour as DIALOG_UPDATE, but it shows a fixed string
			// resource and ignores the server notice text.
			case DIALOG_UPDATE_ORDER:
				builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(R.string.found_update_order);
				builder.setPositiveButton(R.string.hao,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								if (!SdcardFileCache.getInstance()
										.isEnoughSpaceOnSdcard()) {
									Intent intent = new Intent(
											"android.intent.action.VIEW");
									intent.setData(Uri
											.parse("market://details?id=com.dortezo.hotel"));
									startActivity(intent);
								} else {

									binder.start(response);

								}

							}
						});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				dialog = builder.create();

				break;

			default:
				dialog = super.onCreateDialog(savedInstanceState);
			}

			return dialog;
		}

	}

	/**
	 * Sends a version request. On success it records the current and new versions, stores the
	 * trimmed fullCut value in pageCache and, if the server version is newer, shows the dialog
	 * chosen by dialog_id. Passing true for isSuccessErrorGONE suppresses the "up to date" notice.
	 * Failures always show errMsg, subject only to the activity-state guard.
	 */
	private void checkUpdate(final int dialog_id,
			final boolean isSuccessErrorGONE) {

		UpVerRequest verRequest = new UpVerRequest();
		AsyncHttpClient client = AsyncHttpClient.getInstance();

		client.excuteRequest(this, verRequest, new ResponseHandler() {

			@Override
			public void onSuccess() {

				currentVer = StringUtil.parseStringToDouble(getVersionName());

				Log.e("TEST", "currentVer--->" + currentVer);

				response = (UpVerResponse) BusinessFactory
						.getResponseBeanByName(UpVerResponse.class.getName());

				newVersion = StringUtil.parseStringToDouble(response.getVersion());

				Log.e("TEST", "newVersion--->" + newVersion);

				// Stored on every successful check, whether or not an update exists.
				pageCache.setFullCut(response.getFullCut().trim());

				if (newVersion > currentVer) {

					// Both branches show the same dialog. The first branch also clears
					// isFirstUpdate.
					if (isFirstUpdate) {

						isFirstUpdate = false;

						AlertFragment newFragment = AlertFragment
								.newInstance(dialog_id, response.getNotice());

						// Skips the dialog when the activity is gone, finishing or paused.
						if (wrActivity.get() != null
								&& !wrActivity.get().isFinishing()
								&& !wrActivity.get().isOnPauseState()) {
							newFragment.show(getSupportFragmentManager(),
									"updateDialog");
						}

					} else {

						AlertFragment newFragment = AlertFragment
								.newInstance(dialog_id, response.getNotice());

						if (wrActivity.get() != null
								&& !wrActivity.get().isFinishing()
								&& !wrActivity.get().isOnPauseState()) {
							newFragment.show(getSupportFragmentManager(),
									"updateDialog");
						}
					}

				} else {
					isFirstUpdate = false;
					if (!isSuccessErrorGONE) {
						if (wrActivity.get() != null
								&& !wrActivity.get().isFinishing()
								&& !wrActivity.get().isOnPauseState()) {
							showErrorDialog(R.string.update_info);
						}

					}
				}

			}

			@Override
			public void onFailed(String errMsg) {

				// Cleared here too, so the startup check counts as done even when it failed.
				isFirstUpdate = false;

				if (wrActivity.get() != null
						&& !wrActivity.get().isFinishing()
						&& !wrActivity.get().isOnPauseState()) {
					showErrorDialog(errMsg);
				}
			}

			@Override
			public void onCanceled() {

			}
		});
	}

	@Override
	protected void onDestroy() {
		// The tracker runs in manual dispatch mode, so queued hits are sent here before the
		// session is stopped.
		tracker.dispatch();
		// Stop the tracker when it is no longer needed.
		tracker.stopSession();
		// The connection bound in onCreate is released whether or not it has delivered a binder.
		unbindService(conn);

		super.onDestroy();

		Log.e("MAINACT", "INDEXACT_DESTORY");

	}
}
