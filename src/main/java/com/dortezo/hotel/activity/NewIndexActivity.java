/*
 * Builds the app's main screen as a tab host of four child activities, with a custom bottom bar, a
 * cursor that slides under the selected tab, a title area, and an order button that swings only
 * while the home tab is showing. Every tab switch goes through the listener set in initBottomMenu.
 * It swaps icon and text colour between the old tab (currIndex) and the new one, adjusts the title
 * and share views, starts or stops the swing, and then slides the cursor through onPageSelected. A
 * connectivity receiver and onResume keep a non-cancelable dialog up while no network is
 * connected. On reconnect the receiver dismisses the dialog and asks the home tab to refresh its
 * banner.
 */
package com.dortezo.hotel.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.R;
import com.dortezo.hotel.cache.BusinessCacheManager;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.sharedpreferences.PreferencesKeeper;
import com.dortezo.hotel.widget.AnimationTabHost;

/**
 * Hosts four tabs: IndexActivity, HotelSearchActivity, NewMyDortezoActivity and MoreActivity. Tab
 * ids are the strings "0" to "3". They index txtViews, views and the cursor position, so they must
 * match the order in which tabs are added in init().
 */
public class NewIndexActivity extends TabActivity {

	private AnimationTabHost mTabHost;
	private TabWidget mTabWidget;
	private ImageButton hotelOderImgBtn;
	private TextView[] txtViews;
	private ImageView[] views;
	private Animation anim;
	private Handler mHandler;
	private ImageView cursor;
	private ImageView homeTitleImg;
	private TextView homeTitleTxt;
	/**
	 * Built once in onCreate and shared by the receiver and onResume; every show is guarded by
	 * isShowing so the dialog never stacks.
	 */
	private AlertDialog netWorkDialog;
	private BroadcastReceiver netWorkReceiver;
	private RelativeLayout share;

	/** 动画图片偏移量 */
	private int offset = 0;
	/** 动画图片宽度 */
	private int bmpW;
	/** 当前页卡编号 */
	private int currIndex = 0;
	private int txtSelectedColor;
	private int txtNormalColor;
	/**
	 * Checked by animRunnable so that a restart already queued when the animation is stopped does
	 * nothing.
	 */
	private boolean isStoped = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme has to be applied before setContentView inflates the layout, or the views are
		// built with the previous theme.
		setTheme(R.style.Theme_Sherlock_Light_NoActionBar);
		setContentView(R.layout.my_tabhost);
		txtSelectedColor = this.getResources().getColor(
				R.color.new_home_page_selected_txt_color);
		txtNormalColor = this.getResources().getColor(
				R.color.new_home_page_normal_txt_color);
		hotelOderImgBtn = (ImageButton) this
				.findViewById(R.id.home_hotel_order_btn);
		homeTitleImg = (ImageView) this.findViewById(R.id.title_image);
		homeTitleTxt = (TextView) this.findViewById(R.id.title_txt);
		homeTitleImg.setVisibility(View.VISIBLE);
		homeTitleTxt.setVisibility(View.GONE);
		hotelOderImgBtn.setOnClickListener(orderBtnListener);
		mHandler = new Handler();
		// Must run before any tab change, because onPageSelected computes cursor positions from
		// the offset and bmpW set here.
		InitImageView();
		mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
		mTabHost = (AnimationTabHost) findViewById(android.R.id.tabhost);

		// The order matters: init adds the tabs that initBottomMenu counts, and the change
		// listener is installed only after the tabs exist, so init gives tab 0 its selected look
		// itself; initAnim creates the animation that startAnim uses.
		init();
		initBottomMenu();
		initAnim();
		share();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.error_network);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.config_network,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Any failure to open the settings app is ignored, and the dialog is
							// still closed.
							startActivity(getPackageManager()
									.getLaunchIntentForPackage(
											"com.android.settings"));
						} catch (Exception e) {
						}
						dialog.cancel();
					}
				});
		builder.setNegativeButton(R.string.quit,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// quit ends the process, so the dialog needs no dismissal here.
						quit();
					}
				});
		netWorkDialog = builder.create();
		IntentFilter filter = new IntentFilter();
		// The receiver stays registered until onDestroy unregisters it.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		netWorkReceiver = new NetWorkChangeReceiver();
		registerReceiver(netWorkReceiver, filter);
		// Sends the app's channel until one activation succeeds.
		if (!PreferencesKeeper.isActived(this)) {
			AsyncHttpClient.getInstance().excuteActive(this, getString(R.string.channel), new ResponseHandler() {

				@Override
				public void onSuccess() {
					PreferencesKeeper.saveActiveState(NewIndexActivity.this, true);
				}

				@Override
				public void onFailed(String msg) {
				}

				@Override
				public void onCanceled() {
				}
			});
		}
		DortezoApplication.getInstance().getpageCache().startHomeRequest(this);
		Log.e("MAINACT", "TAB_ONCREATE");

	}

	/**
	 * Shows the network dialog when there is no connected active network and dismisses it when one
	 * connects.
	 */
	private class NetWorkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivityManager != null) {
					NetworkInfo info = connectivityManager
							.getActiveNetworkInfo();
					if (info != null && info.isConnected()) {
						if (info.getState() == NetworkInfo.State.CONNECTED) {
							Log.e("AAA", "activeNetInfo.getTypeName()--->"
									+ info.getTypeName());
							if (netWorkDialog.isShowing()) {
								netWorkDialog.dismiss();
							}
							// Only the home tab is told to refresh its banner; other tabs get
							// nothing on reconnect.
							if (NewIndexActivity.this.getCurrentActivity() instanceof IndexActivity) {
								IndexActivity activity = (IndexActivity) NewIndexActivity.this
										.getCurrentActivity();
								activity.updateBanner();
							}
						} else {
							Log.e("AAA", "info.getState()");
							if (!netWorkDialog.isShowing()) {
								netWorkDialog.show();
							}
						}
					} else {
						Log.e("AAA", "info != null");
						if (!netWorkDialog.isShowing()) {
							netWorkDialog.show();
						}
					}
				}
			} catch (Exception e) {

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume so the dialog also appears when no connectivity broadcast
		// arrives, for example when the screen is opened offline.
		if (AsyncHttpClient.checkNetworkType(this) == AsyncHttpClient.TYPE_NET_WORK_DISABLED) {
			if (!netWorkDialog.isShowing())
				netWorkDialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(netWorkReceiver);
		super.onDestroy();
	}

	private void share() {
		share = (RelativeLayout) findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewIndexActivity.this,
						ShareInfoActivity.class));
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The swing runs only while the window has focus and the home tab is current; losing focus
		// stops it and drops any queued restart.
		if (hasFocus) {
			if (getCurrentActivity() instanceof IndexActivity)
				startAnim();
			Log.e("MAINACT", "START hasFocus--->" + hasFocus);
		} else {
			stopAnim();
			Log.e("MAINACT", "CLEAR hasFocus--->" + hasFocus);
		}
	}

	private void stopAnim() {
		// The flag is set before the pending callback is removed, so a restart posted in between
		// still sees isStoped and skips.
		isStoped = true;
		hotelOderImgBtn.clearAnimation();
		mHandler.removeCallbacks(animRunnable, null);
	}

	private void startAnim() {
		isStoped = false;
		hotelOderImgBtn.startAnimation(anim);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e("MAINACT", "TABact_onstart()");
		// getIntent() still returns the launching intent because onNewIntent does not call
		// setIntent. Its tab is applied on the first start only, so a later start keeps the
		// user's tab. -1 means no tab was requested.
		int id = getIntent().getIntExtra("START_TAB_INDEX", -1);
		if (id != -1) {
			mTabHost.setCurrentTab(id);
			getIntent().removeExtra("START_TAB_INDEX");
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Only the first back-key press, with no repeats, opens the quit dialog, and the key is
		// consumed; back therefore never reaches the child activities or finishes this one. Other
		// keys are dispatched normally.
		boolean b = false;
		if (e.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& e.getAction() == KeyEvent.ACTION_DOWN
				&& e.getRepeatCount() == 0) {
			showQuitDialog();
			b = true;
		} else {
			b = super.dispatchKeyEvent(e);
		}
		return b;
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.e("MAINACT", "TABact_onnewintent()");
		// Handles requests to reuse this activity. Unlike onStart, it reads the new intent and
		// leaves getIntent untouched.
		int id = intent.getIntExtra("START_TAB_INDEX", -1);
		if (id != -1) {
			mTabHost.setCurrentTab(id);
		}
		super.onNewIntent(intent);
	}

	/**
	 * 退出提示框
	 */
	private void showQuitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.quit_alert);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						quit();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.show();
	}

	/**
	 * 退出程序
	 */
	public void quit() {
		// The cache is cleared and the home screen launched before the process is killed; nothing
		// after killProcess runs.
		BusinessCacheManager.getInstance().clearCache();
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 根据tag参数，选择图标 ，0到元素个数-1
	 */
	private int getImageId(int tag, boolean isSelect) {
		// Tags outside 0 to 3 return -1. For example, getImageId(2, true) gives the selected
		// "mysongguo" icon.
		int imageId = -1;
		switch (tag) {
		case 0:
			imageId = isSelect ? R.drawable.main_tab_home_selected
					: R.drawable.main_tab_home_normal;
			break;
		case 1:
			imageId = isSelect ? R.drawable.main_tab_search_selected
					: R.drawable.main_tab_search_normal;
			break;
		case 2:
			imageId = isSelect ? R.drawable.main_tab_mysongguo_selected
					: R.drawable.main_tab_mysongguo_normal;
			break;
		case 3:
			imageId = isSelect ? R.drawable.main_tab_more_selected
					: R.drawable.main_tab_more_normal;
			break;
		default:
			break;
		}

		return imageId;
	}

	/**
	 * 初始化订单按钮动画
	 */
	private void initAnim() {
		anim = AnimationUtils.loadAnimation(this, R.anim.pendular_rotate);
		// Fill-after keeps the button in its final pose. Each end posts animRunnable 100 ms later,
		// so the swing repeats with a short pause until isStoped is set.
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mHandler.postDelayed(animRunnable, 100);
			}
		});
	}

	/**
	 * 动画Runnable
	 */
	private Runnable animRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isStoped) {
				hotelOderImgBtn.startAnimation(anim);
				Log.e("MAINACT", "anim post");
			}
		}
	};

	/**
	 * 初始化底部菜单
	 */
	private void initBottomMenu() {
		// Both arrays are sized by the widget's child count, four after init, and are indexed by
		// tab id.
		int count = mTabWidget.getChildCount();
		txtViews = new TextView[count];
		views = new ImageView[count];
		for (int i = 0; i < views.length; i++) {
			View v = mTabWidget.getChildAt(i);
			views[i] = (ImageView) v.findViewById(R.id.main_activity_tab_image);
			txtViews[i] = (TextView) v.findViewById(R.id.main_activity_tab_text);
		}
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Tab ids are the numbers given to setIndicator, so parsing them cannot fail for
				// tabs added in init.
				int clickTab = Integer.valueOf(tabId);
				// The previous tab is reset before the new one is marked. currIndex still holds
				// the previous tab here and is updated only in onPageSelected, which is why that
				// call comes last. For example, going from 0 to 2 turns views[0] normal and
				// views[2] selected.
				views[currIndex].setImageResource(getImageId(currIndex, false));
				views[clickTab].setImageResource(getImageId(clickTab, true));
				txtViews[currIndex].setTextColor(txtNormalColor);
				txtViews[clickTab].setTextColor(txtSelectedColor);
				switch (clickTab) {
				case 0:
					share.setVisibility(View.VISIBLE);
					homeTitleImg.setVisibility(View.VISIBLE);
					homeTitleTxt.setVisibility(View.GONE);
					hotelOderImgBtn.setVisibility(View.VISIBLE);
					startAnim();
					break;
				case 1:
					share.setVisibility(View.GONE);
					homeTitleImg.setVisibility(View.GONE);
					homeTitleTxt.setText(getString(R.string.new_home_page_search));
					homeTitleTxt.setVisibility(View.VISIBLE);
					stopAnim();
					hotelOderImgBtn.setVisibility(View.GONE);
					break;
				case 2:
					share.setVisibility(View.GONE);
					homeTitleImg.setVisibility(View.GONE);
					homeTitleTxt.setText(getString(R.string.new_home_page_mysongguo));
					homeTitleTxt.setVisibility(View.VISIBLE);
					stopAnim();
					hotelOderImgBtn.setVisibility(View.GONE);
					break;
				case 3:
					share.setVisibility(View.GONE);
					homeTitleImg.setVisibility(View.GONE);
					homeTitleTxt.setText(getString(R.string.new_home_page_more));
					homeTitleTxt.setVisibility(View.VISIBLE);
					stopAnim();
					hotelOderImgBtn.setVisibility(View.GONE);
					break;
				default:
					break;
				}

				onPageSelected(clickTab);
			}
		});
	}

	private View.OnClickListener orderBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The button does something only while the home tab is current; it stops the swing
			// before launching the inquiry screen.
			if (NewIndexActivity.this.getCurrentActivity() instanceof IndexActivity) {
				hotelOderImgBtn.clearAnimation();
				IndexActivity activity = (IndexActivity) NewIndexActivity.this
						.getCurrentActivity();
				activity.launchInquireAct();
			}
		}
	};

	/**
	 * 初始化菜单
	 */
	private void init() {
		// Tab 0 is added with its selected icon and colour and the others with normal ones,
		// matching currIndex starting at 0.
		setIndicator(getString(R.string.new_home_page_title), 0, new Intent(
				this, IndexActivity.class), R.drawable.main_tab_home_selected,
				txtSelectedColor);

		setIndicator(getString(R.string.new_home_page_search), 1, new Intent(
				this, HotelSearchActivity.class),
				R.drawable.main_tab_search_normal, txtNormalColor);

		setIndicator(getString(R.string.new_home_page_mysongguo), 2,
				new Intent(this, NewMyDortezoActivity.class),
				R.drawable.main_tab_mysongguo_normal, txtNormalColor);

		setIndicator(getString(R.string.new_home_page_more), 3, new Intent(
				this, MoreActivity.class), R.drawable.main_tab_more_normal,
				txtNormalColor);

		mTabHost.setOpenAnimation(true);
	}

	/**
	 * textColor is a resolved colour value, not a resource id. tag becomes the tab id that
	 * onTabChanged parses back.
	 */
	private void setIndicator(String text, int tag, Intent content, int image_id,
			int textColor) {
		// Each tab gets its own inflated indicator view; the same layout ids are later looked up
		// per child in initBottomMenu.
		View tabView = LayoutInflater.from(mTabHost.getContext()).inflate(
				R.layout.tab_widget_view, null);
		TextView tv = (TextView) tabView
				.findViewById(R.id.main_activity_tab_text);
		tv.setTextColor(textColor);
		tv.setText(text);
		ImageView view = (ImageView) tabView
				.findViewById(R.id.main_activity_tab_image);
		view.setImageResource(image_id);
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(String.valueOf(tag)).setIndicator(tabView)
				.setContent(content);

		mTabHost.addTab(tabSpec);
	}

	/*
	 * 初始化导航条位置
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		// bmpW is the cursor bitmap's natural width, decoded only to measure it.
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.main_tab_anim_light).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取手机屏幕分辨率宽
		// The cursor is centred in a quarter of the screen using integer division. For example, on
		// a 720 px screen with a 100 px bitmap, the quarter is 180 and offset = (180 - 100) / 2 =
		// 40. A bitmap wider than a quarter gives a negative offset.
		offset = (screenW / 4 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画偏移
		// The cursor's layout width is one quarter of the screen, one slot per tab.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenW / 4,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		cursor.setLayoutParams(lp);
	}

	/**
	 * 导航条动画
	 */
	public void onPageSelected(int index) {
		Animation animation = null;
		// one equals a quarter width up to integer rounding. With the example above, 40 * 2 + 100
		// = 180, so going from tab 0 to 2 moves 0 to 360 px.
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		// The start position comes from the old currIndex, which matches where the previous
		// fill-after animation left the cursor; it must be read before currIndex is overwritten.
		animation = new TranslateAnimation(currIndex * one, index * one, 0, 0);
		currIndex = index;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}
}
