/*
 * Shared base for the app's screens. onCreate locks portrait, takes the application-wide page
 * cache, starts the shared map manager and inflates a custom action-bar view whose parts
 * subclasses reach through protected fields. The lifecycle callbacks stop and restart the map
 * manager and report pause and resume to the analytics agent. Loading and error placeholders are
 * swapped into a container through the fragment manager. Dialogs are AlertDialogFragment instances
 * added under fixed tags, and the dismiss methods find them again by those tags. Location requests
 * write coordinates into the page cache and then notify one optional listener.
 */
package com.dortezo.hotel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.cache.BusinessCacheManager;
import com.dortezo.hotel.cache.PageDataCache;
import com.dortezo.hotel.widget.LoadingErrorFragment;
import com.dortezo.hotel.widget.LoadingFragment;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends SherlockFragmentActivity {

	/**
	 * Dialog kinds stored under the "type" argument of AlertDialogFragment and switched on in
	 * onCreateDialog; any other value makes onCreateDialog return null.
	 */
	private static final int DIALOG_ERROR = 0;
	private static final int DIALOG_PROGRESS = 3;
	private static final int SMALL_DIALOG_PROGRESS = 4;
	private static final int DIALOG_PROGRESS_CANCELABLE = 5;

	/**
	 * Every dialog show and dismiss method below goes through this manager, so a dialog is only
	 * found again if it was added here under the same tag.
	 */
	private FragmentManager manager = getSupportFragmentManager();

	/**
	 * Created with the thread that builds the activity, so posted runnables run on that thread;
	 * used to delay the loading animation and retry tasks.
	 */
	private Handler handler = new Handler();

	protected ImageView favoriteHotelImgView;

	protected View customView;

	protected View backLayout;
	protected View progressLayout;
	protected View homeLayout;
	protected View favoriteLayout;
	protected View consultLayout;
	protected View shareLayout;

	protected TextView actionBarTitle;

	protected View searchTitleLayout;// 酒店列表搜索基本信息
	protected View dateRepickLayout;
	protected TextView tvHotelCount;
	protected TextView tvHotelDate;
	/**
	 * True between onPause and onResume; exposed through isOnPauseState.
	 */
	private boolean isOnPause = false;

	protected ActionBar.LayoutParams actionBarLp = new ActionBar.LayoutParams(
			ActionBar.LayoutParams.MATCH_PARENT,
			ActionBar.LayoutParams.MATCH_PARENT);

	protected PageDataCache pageCache;

	protected LoadingFragment loadingFragment;

	/**
	 * Static, so one location client is shared by every instance of this class and its subclasses;
	 * startLocation creates it lazily and stopLocation sets it back to null.
	 */
	private static LocationClient mLocClient;
	/**
	 * Called after each valid location fix; cleared by stopLocation and by the Cancel button of
	 * the cancelable progress dialog.
	 */
	OnLocationSuccessLinstener onLocationSuccessLinstener;
	private LocationClientOption locationOption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
		// Subclasses set their content only after super.onCreate returns, so this window feature
		// request comes before setContentView, as the platform requires.
		if (android.os.Build.VERSION.SDK_INT < 11) {
			// for below 3.0 version. remove title bar
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The page cache belongs to the application, so values written into it here, such as the
		// location, are visible to every screen.
		pageCache = ((DortezoApplication) getApplicationContext())
				.getpageCache();

		DortezoApplication app = (DortezoApplication) this.getApplication();
		// The map manager lives on the application and is built and initialised once, by the first
		// activity created; later activities only start it again.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(app);
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",
					new DortezoApplication.MyGeneralListener());
		}
		app.mBMapManager.start();

		// 异常记录
		MobclickAgent.onError(this);
		// Inflated with no parent and not attached to the action bar here; the child views found
		// below are handed to subclasses through the protected fields.
		customView = getLayoutInflater().inflate(R.layout.custom_view, null);

		backLayout = customView.findViewById(R.id.back_btn);
		// Back closes this screen, while home opens MainTopRightDialog on top of it.
		backLayout.setOnClickListener(backListener);

		homeLayout = customView.findViewById(R.id.home_btn);
		homeLayout.setOnClickListener(homeListener);

		progressLayout = customView.findViewById(R.id.actionBarProgress);

		consultLayout = customView.findViewById(R.id.consult_btn);

		favoriteLayout = customView.findViewById(R.id.collection_btn);

		actionBarTitle = (TextView) customView
				.findViewById(R.id.action_bar_tittle_tv);

		searchTitleLayout = customView.findViewById(R.id.search_count_layout);

		tvHotelCount = (TextView) customView.findViewById(R.id.hotel_count_tv);

		tvHotelDate = (TextView) customView
				.findViewById(R.id.hotel_search_date_tv);

		shareLayout = customView.findViewById(R.id.share_btn);

		dateRepickLayout = customView.findViewById(R.id.date_repick_btn);

		favoriteHotelImgView = ((ImageView) customView
				.findViewById(R.id.favorite_iv));

	}

	@Override
	protected void onPause() {
		// The map manager is stopped on pause and started again in onResume, so it only runs while
		// one of these screens is in front.
		isOnPause = true;
		Log.e("BASE", "isOnPause--->" + isOnPause);
		DortezoApplication app = (DortezoApplication) this.getApplication();
		app.mBMapManager.stop();
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		isOnPause = false;
		Log.e("BASE", "isOnPause--->" + isOnPause);
		DortezoApplication app = (DortezoApplication) this.getApplication();
		app.mBMapManager.start();
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		DortezoApplication app = (DortezoApplication) this.getApplication();
		app.mBMapManager.stop();
		super.onDestroy();
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	protected boolean initMapActivity(BMapManager manager) {
		return manager.start();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isSelected = false;
		// The action-bar home item closes this screen instead of navigating to a parent; any other
		// item goes to the superclass and its result is returned.
		if (item.getItemId() == android.R.id.home) {
			finish();
			isSelected = true;
		} else {
			isSelected = super.onOptionsItemSelected(item);
		}
		return isSelected;
	}

	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener homeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			launchActivity(BaseActivity.this, MainTopRightDialog.class);
		}
	};

	/**
	 * Posted by startLoadingAnim; it uses loadingFragment, so toLoadingState must have created
	 * that fragment before the delay runs out.
	 */
	private Runnable loadingAnimRunnable = new Runnable() {
		@Override
		public void run() {
			loadingFragment.startAnimation();
		}
	};

	protected void startLoadingAnim() {
		handler.postDelayed(loadingAnimRunnable, PageDataCache.LOADING_ANIM_DELAY_TIME);
	}

	protected boolean isOnPauseState() {
		return isOnPause;
	}

	/**
	 * One dialog fragment class for every dialog kind; the kind and message travel in the
	 * arguments bundle, so they are still there when the fragment is recreated.
	 */
	public static class AlertDialogFragment extends DialogFragment {

		private DialogClosedListener mCallBack = null;

		public static AlertDialogFragment newInstance(int style, String msg) {
			AlertDialogFragment frag = new AlertDialogFragment();
			Bundle args = new Bundle();
			args.putInt("type", style);
			args.putString("msg", msg);
			frag.setArguments(args);
			return frag;
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Error gives a single OK button; DIALOG_PROGRESS is a spinner that cannot be
			// cancelled by the user and must be dismissed from code; the small kind is cancelable
			// and shows no message; the cancelable kind adds a Cancel button.
			Dialog dialog = null;
			String msg = getArguments().getString("msg");
			switch (getArguments().getInt("type")) {
			case DIALOG_ERROR:
				dialog = new AlertDialog.Builder(getActivity())
						.setMessage(msg)
						.setPositiveButton(
								R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// dismissAllowingStateLoss lets the OK button close the
										// dialog even after the activity has saved its state.
										dismissAllowingStateLoss();
									}
								}).create();
				break;
			case DIALOG_PROGRESS:
				ProgressDialog progressDialog = new ProgressDialog(
						getActivity());
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				progressDialog.setIcon(android.R.drawable.ic_dialog_info);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(msg);
				dialog = progressDialog;
				break;
			case SMALL_DIALOG_PROGRESS:
				ProgressDialog smallDialog = new ProgressDialog(getActivity());
				smallDialog.setCancelable(true);
				smallDialog.setIndeterminate(true);
				smallDialog
						.setProgressStyle(android.R.attr.progressBarStyleSmallInverse);
				dialog = smallDialog;
				break;
			case DIALOG_PROGRESS_CANCELABLE:
				ProgressDialog cancelableDialog = new ProgressDialog(
						getActivity());
				cancelableDialog.setCancelable(true);
				cancelableDialog.setIndeterminate(true);
				cancelableDialog.setIcon(android.R.drawable.ic_dialog_info);
				cancelableDialog
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				cancelableDialog.setMessage(msg);
				cancelableDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								// Cancel drops the activity's pending location callback, so a fix
								// that arrives later still updates the page cache but starts no
								// follow-up action.
								BaseActivity activity = (BaseActivity)getActivity();
								activity.onLocationSuccessLinstener = null;
								dialog.dismiss();
							}
						});
				dialog = cancelableDialog;
				break;
			}
			return dialog;
		}

		public interface DialogClosedListener {
			void onClosed();
		}

		/**
		 * Each time the dialog's view is destroyed, the listener given to setCloseListener is
		 * called, if one was set.
		 */
		@Override
		public void onDestroyView() {
			super.onDestroyView();
			Log.e("cancel", "onDestroyView()");
			if (mCallBack != null) {
				mCallBack.onClosed();
				Log.e("cancel", "mCallBack");
			}

		}

		public void setCloseListener(DialogClosedListener listener) {
			mCallBack = listener;

		}
	}

	public interface OnLocationSuccessLinstener {
		void onLocationSuccessed();
	}

	/**
	 * A fix counts only if neither coordinate equals Double.MIN_VALUE; it is stored in the page
	 * cache before the listener is called, so the listener can read the new position from there.
	 */
	private BDLocationListener listener = new BDLocationListener() {
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				Log.i("loc", latitude + "---" + longitude + "---"
						+ Double.MIN_VALUE);
				if (latitude != Double.MIN_VALUE
						&& longitude != Double.MIN_VALUE) {
					pageCache.setLocaLatitude(latitude);
					pageCache.setLocaLongitude(longitude);
					if (onLocationSuccessLinstener != null)
						onLocationSuccessLinstener.onLocationSuccessed();
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}; // 百度定位服务监听器

	public void setOnLocationSuccessLinstener(OnLocationSuccessLinstener onLocationSuccessLinstener) {
		this.onLocationSuccessLinstener = onLocationSuccessLinstener;
	}

	/**
	 * Reuses the shared client and this activity's option (GPS on, cache off, bd09ll coordinates,
	 * 3000 ms scan span), registers the listener, starts the client and asks for a fix at once;
	 * any exception from these calls is printed and swallowed.
	 */
	public synchronized void startLocation() {
		Log.e("loc", "startLocation()");

		if (mLocClient == null) {
			mLocClient = new LocationClient(this);
		}
		if (locationOption == null) {
			locationOption = new LocationClientOption();
			locationOption.disableCache(true);
			locationOption.setOpenGps(true);
			locationOption.setCoorType("bd09ll");
			locationOption.setScanSpan(3000);
		}
		mLocClient.setLocOption(locationOption);

		try {
			mLocClient.registerLocationListener(listener);
			mLocClient.start();
			mLocClient.requestLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unregisters, stops and discards the shared client, so the next startLocation builds a new
	 * one; the success listener is cleared even when no client exists.
	 */
	public synchronized void stopLocation() {
		if (mLocClient != null) {
			try {
				mLocClient.unRegisterLocationListener(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mLocClient.stop();
			mLocClient = null;
		}
		onLocationSuccessLinstener = null;

	}

	/**
	 * Clears the business cache, brings the home screen to the front, then kills this process, so
	 * no code after killProcess runs and every activity ends with the process.
	 */
	public void quit() {
		BusinessCacheManager.getInstance().clearCache();
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		Process.killProcess(Process.myPid());
	}

	/**
	 * One LoadingFragment is kept per activity and placed in the container under the tag
	 * "loadingFragment", which onWindowFocusChanged looks up to restart its animation.
	 */
	public void toLoadingState(int containerResId) {
		if (loadingFragment == null) {
			loadingFragment = new LoadingFragment();
		}
		getSupportFragmentManager()
				.beginTransaction()
				.replace(containerResId, loadingFragment, "loadingFragment")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
				.commit();
	}

	/**
	 * Whenever the window gains or loses focus, a loading placeholder that is still attached
	 * restarts its animation.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LoadingFragment frgament = (LoadingFragment) getSupportFragmentManager()
				.findFragmentByTag("loadingFragment");
		if (frgament != null) {
			frgament.startAnimation();
		}
	}

	/**
	 * Shows an error placeholder with a retry action. On retry the kept loadingFragment goes back
	 * into the container, its animation starts after LOADING_ANIM_DELAY_TIME, and task runs 1000
	 * ms later; this needs toLoadingState to have run first. commitAllowingStateLoss allows the
	 * swap even after state is saved.
	 */
	public void toErrorState(final int containerResId, String error,
			final Runnable task) {
		LoadingErrorFragment loadingErrorFragment = new LoadingErrorFragment();
		loadingErrorFragment.setError(error);
		loadingErrorFragment
				.setOnRetryListener(new LoadingErrorFragment.OnRetryListener() {

					@Override
					public void onRetry() {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								loadingFragment.startAnimation();
							}
						}, PageDataCache.LOADING_ANIM_DELAY_TIME);
						getSupportFragmentManager().beginTransaction()
								.replace(containerResId, loadingFragment)
								.commit();
						handler.postDelayed(task, 1000);
					}
				});
		getSupportFragmentManager().beginTransaction()
				.replace(containerResId, loadingErrorFragment).commitAllowingStateLoss();
	}

	/**
	 * Error dialogs are committed with commitAllowingStateLoss, so they can appear after state is
	 * saved; each call adds a new fragment under the same "alertDialog" tag.
	 */
	public void showErrorDialog(String msg) {
		DialogFragment newFragment = AlertDialogFragment.newInstance(
				DIALOG_ERROR, msg);
		manager.beginTransaction().add(newFragment, "alertDialog").commitAllowingStateLoss();
	}

	public void showErrorDialog(int resId) {
		DialogFragment newFragment = AlertDialogFragment.newInstance(
				DIALOG_ERROR, getResources().getString(resId));
		manager.beginTransaction().add(newFragment, "alertDialog").commitAllowingStateLoss();
	}

	/**
	 * Progress dialogs use show(), which commits normally; every DIALOG_PROGRESS variant shares
	 * the tag "progressDialog", so dismissProgressDialog removes whichever one findFragmentByTag
	 * returns for it.
	 */
	public void showProgressDialog() {
		DialogFragment newFragment = AlertDialogFragment.newInstance(
				DIALOG_PROGRESS,
				getResources().getString(R.string.loading_text));
		newFragment.show(manager, "progressDialog");
	}

	/**
	 * The listener is called from the fragment's onDestroyView once the dialog goes away.
	 */
	public void showProgressDialog(AlertDialogFragment.DialogClosedListener listener) {
		AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
				DIALOG_PROGRESS,
				getResources().getString(R.string.loading_text));
		newFragment.setCloseListener(listener);
		newFragment.show(manager, "progressDialog");
	}

	public void showRegisterProgressDialog() {
		DialogFragment newFragment = AlertDialogFragment
				.newInstance(DIALOG_PROGRESS, getResources().getString(
						R.string.loading_text_register));
		newFragment.show(manager, "progressDialog");
	}

	public void showProgressDialog(int textResId) {
		DialogFragment newFragment = AlertDialogFragment.newInstance(
				DIALOG_PROGRESS, getResources().getString(textResId));
		newFragment.show(manager, "progressDialog");
	}

	public void showProgressDialog(int textResId,
			AlertDialogFragment.DialogClosedListener listener) {
		AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
				DIALOG_PROGRESS, getResources().getString(textResId));
		newFragment.setCloseListener(listener);
		newFragment.show(manager, "progressDialog");
	}

	public void showProgressDialog(String msg) {
		DialogFragment newFragment = AlertDialogFragment.newInstance(
				DIALOG_PROGRESS, msg);
		newFragment.show(manager, "progressDialog");
	}

	public void showCancelableProgressDialog(int textResId) {
		DialogFragment newFragment = AlertDialogFragment.newInstance(
				DIALOG_PROGRESS_CANCELABLE, getResources().getString(textResId));
		newFragment.show(manager, "cancelableProgressDialog");
	}

	public void showCancelableProgressDialog(String msg) {
		DialogFragment newFragment = AlertDialogFragment.newInstance(
				DIALOG_PROGRESS_CANCELABLE, msg);
		newFragment.show(manager, "cancelableProgressDialog");
	}

	public void dismissCancelableProgressDialog() {
		DialogFragment dt = (DialogFragment) manager
				.findFragmentByTag("cancelableProgressDialog");
		if (dt != null) {
			dt.dismissAllowingStateLoss();
		}
	}

	/**
	 * An empty message is enough, because onCreateDialog sets no message for the small kind.
	 */
	public void showSmallProgressDialog() {
		DialogFragment newFragment = AlertDialogFragment.newInstance(
				SMALL_DIALOG_PROGRESS, "");
		newFragment.show(manager, "smallProgressDialog");
	}

	public void dismissProgressDialog() {
		DialogFragment dt = (DialogFragment) manager
				.findFragmentByTag("progressDialog");
		if (dt != null) {
			dt.dismissAllowingStateLoss();
		}
	}

	public void dismissSmallProgressDialog() {
		DialogFragment dt = (DialogFragment) manager
				.findFragmentByTag("smallProgressDialog");
		if (dt != null) {
			dt.dismissAllowingStateLoss();
		}
	}

	/**
	 * Starts the target from root and, if destroyRoot is true, also finishes root so it does not
	 * stay on the back stack.
	 */
	public void launchActivityNotRecord(Activity root, Class<?> activity, boolean destroyRoot) {
		Intent in = new Intent(root, activity);
		root.startActivity(in);
		if (destroyRoot) {
			root.finish();
		}
		
	}
	
	public void launchActivity(Activity root, Class<?> activity) {
		Intent in = new Intent(root, activity);
		root.startActivity(in);
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP: if the target is already in the task, the activities above it are
	 * closed instead of stacking a new copy.
	 */
	public void launchSubPage(Activity root, Class<?> activity) {
		Intent in = new Intent(root, activity);
		in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		root.startActivity(in);
	}

	/**
	 * The hardware menu key is consumed here, so it never opens an options menu; every other key
	 * goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
