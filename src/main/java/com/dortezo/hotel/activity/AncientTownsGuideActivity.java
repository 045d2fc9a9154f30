/*
 * Shows a swipeable pager of recommended ancient towns fetched from the server, with
 * page-indicator dots drawn in a separate overlay window. onCreate measures the screen, queues the
 * creation of the dot window and starts the request. On success, ContentFragment replaces the
 * loading view with a pager backed by PlacePageAdapter over the shared views list, and loadingData
 * fills that list with one PageFragment per town. Selecting a page recolours the dots, and tapping
 * a page stores its town in pageCache before opening the detail screen.
 */
package com.dortezo.hotel.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.AncientTownInfoModel;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.TuiJianGuzhenInfoRequest;
import com.dortezo.hotel.business.TuiJianGuzhenResponse;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;

import java.util.ArrayList;

public class AncientTownsGuideActivity extends BaseActivity {

	private PlacePageAdapter adapter;
	/**
	 * Holds one PageFragment per town and is read by every PlacePageAdapter, so all adapters show
	 * the same pages. loadingData refills it.
	 */
	private ArrayList<Fragment> views = new ArrayList<Fragment>();
	private WindowManager mWindowManager;
	private LinearLayout indexLayout;
	private TuiJianGuzhenResponse response;

	/**
	 * Number of towns in the last response. It sets how many dots updateIndexCount creates.
	 */
	private int pagerNumber;
	/**
	 * Top offset of the dot window in screen pixels, 48dp above the bottom edge.
	 */
	private int dotY;
	private int width;

	private Handler mHandler = new Handler();

	/**
	 * Each dot is 12 by 12 pixels. updateIndexCount allows 15 pixels of window width per dot,
	 * which leaves room for spacing.
	 */
	private LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
			12, 12);
	/**
	 * Created in initIndexView and reused by updateIndexCount, so it is null until dotTask has
	 * run.
	 */
	private WindowManager.LayoutParams lp;

	/**
	 * Posted rather than called directly, so the overlay window is added after onCreate has
	 * returned.
	 */
	private Runnable dotTask = new Runnable() {

		@Override
		public void run() {
			initIndexView();
		}
	};

	private OnClickListener detailListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the town model that PageFragment sets on both the button and the image
			// area.
			AncientTownInfoModel model = (AncientTownInfoModel) v.getTag();
			pageCache.setAtPlaceId(model.getMerchantId());
			pageCache.setAncientTownName(model.getName());
			launchActivity(AncientTownsGuideActivity.this,
					AncientTownsDetailActivity.class);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ancient_towns_guide_layout);
		findViewById(R.id.title).setVisibility(View.GONE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		width = dm.widthPixels;
		// For example, a screen 1280 pixels high at density 2 gives 1280 - 96 = 1184.
		dotY = height
				- (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						48, dm);

		adapter = new PlacePageAdapter(getSupportFragmentManager());
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		indexLayout = new LinearLayout(this);
		indexLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Must be posted before loadingData posts updateIndexCount. The handler runs tasks in
		// order, so lp exists by the time it is needed.
		mHandler.post(dotTask);

		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.abs_ab_solid_green_holo));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.icon_at_guide);
		getSupportActionBar().setTitle(R.string.ancient_town_guid);
		toLoadingState(R.id.content);
		getAncientTowns();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the value onOptionsItemSelected checks to open the search screen.
		menu.add(0, 0, 0, "\u93bc\u6ec5\u50a8\u9359\u3089\u6663").setIcon(R.drawable.ic_action_search)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 0) {
			launchActivity(AncientTownsGuideActivity.this,
					AncientTownSearchActivity.class);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onDestroy() {
		// The parent is set only after addView has attached the dot window, so the view is removed
		// only when it was actually added.
		if (indexLayout.getParent() != null) {
			mWindowManager.removeView(indexLayout);
		}
		super.onDestroy();
	}

	// Page indicator dots live in a separate window above the pager
	private void initIndexView() {
		int viewWidth = 30;
		// The window is not touchable or focusable, so swipes and taps pass through to the pager
		// below.
		lp = new WindowManager.LayoutParams(viewWidth, 20,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		// Centres the placeholder window horizontally. For example, a width of 720 gives x = (720
		// - 30) / 2 = 345.
		lp.x = (width - viewWidth) / 2;
		lp.y = dotY;
		mWindowManager.addView(indexLayout, lp);
	}

	private void updateIndexCount() {
		// With zero towns, no dots are added and the window keeps its initial 30-pixel width.
		if (pagerNumber > 0) {

			for (int i = 0; i < pagerNumber; i++) {
				View view = new View(this);
				// Only the first dot starts highlighted, because the pager opens on page 0.
				if (i == 0) {
					view.setBackgroundResource(R.drawable.dot1);
				} else {
					view.setBackgroundResource(R.drawable.dot2);
				}
				indexLayout.addView(view, dotParams);
			}

			// For example, 5 towns give vWidth 75 and x = (720 - 75) / 2 = 322 by integer
			// division.
			int vWidth = pagerNumber * 15;
			lp.width = vWidth;
			lp.x = (width - vWidth) / 2;
			mWindowManager.updateViewLayout(indexLayout, lp);

		}
	}

	private void updateIndexView(int index) {
		// Dot index and page index match one to one, because updateIndexCount adds one dot per
		// page in order.
		int count = indexLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			if (i == index) {
				indexLayout.getChildAt(i).setBackgroundResource(
						R.drawable.dot1);
			} else {
				indexLayout.getChildAt(i).setBackgroundResource(
						R.drawable.dot2);
			}
		}
	}

	private OnPageChangeListener pageListener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {
			updateIndexView(index);
		}
	};

	private void getAncientTowns() {
		// Rather than being passed to the handler, the response is read back from BusinessFactory
		// by class name in onSuccess.
		TuiJianGuzhenInfoRequest request = (TuiJianGuzhenInfoRequest) BusinessFactory
				.getRequestBeanById(20);
		AsyncHttpClient client = AsyncHttpClient.getInstance();

		client.excuteRequest(this, request, new ResponseHandler() {

			@Override
			public void onSuccess() {
				response = (TuiJianGuzhenResponse) BusinessFactory
						.getResponseBeanByName("com.dortezo.hotel.business.TuiJianGuzhenResponse");
				// Swaps the loading view for the pager, which makes this activity's adapter and
				// reads its page listener.
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content, ContentFragment.newInstacne())
						.commitAllowingStateLoss();
				loadingData();
			}

			@Override
			public void onFailed(String message) {
				// The retry action repeats the whole request, with the same success and failure
				// handling.
				toErrorState(R.id.content, message, new Runnable() {

					@Override
					public void run() {
						getAncientTowns();
					}
				});
			}

			@Override
			public void onCanceled() {

			}
		});
	}

	private void loadingData() {
		ArrayList<AncientTownInfoModel> list = response.getList();
		// Saved here so that the posted updateIndexCount can build one dot per town.
		pagerNumber = list.size();
		views.clear();
		for (AncientTownInfoModel model : list) {
			PageFragment fragment = new PageFragment(model);
			views.add(fragment);
		}
		adapter.notifyDataSetChanged();

		// Queued after dotTask on the same handler, so lp has already been set by initIndexView.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				updateIndexCount();
			}
		});

	}

	public static class PageFragment extends Fragment {
		private AncientTownInfoModel model;

		public PageFragment() {
		}

		/**
		 * The model is also stored in the arguments, because onCreateView reads it from there
		 * rather than from the field.
		 */
		public PageFragment(AncientTownInfoModel model) {
			this.model = model;
			Bundle args = new Bundle();
			args.putSerializable("model", model);
			setArguments(args);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			model = (AncientTownInfoModel) getArguments().getSerializable("model");
			View view = inflater
					.inflate(R.layout.ancient_town_guid_content, null);
			View imageLayout = view.findViewById(R.id.image_layout);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			image.setTag(DortezoApplication
					.getImageTagFactory(0, 0).build(model.getUrl()));
			DortezoApplication
					.getImageLoader()
					.getLoader().load(image);
			TextView name = (TextView) view.findViewById(R.id.image_text);
			name.setText(model.getName());
			TextView info = (TextView) view.findViewById(R.id.introduction);
			info.setText(model.getInfo());
			View btn = view.findViewById(R.id.detail_btn);
			btn.setTag(model);
			imageLayout.setTag(model);
			// Casts the host activity to reach its shared detail listener, so this fragment only
			// works inside AncientTownsGuideActivity.
			btn.setOnClickListener(((AncientTownsGuideActivity) getActivity()).detailListener);
			imageLayout
					.setOnClickListener(((AncientTownsGuideActivity) getActivity()).detailListener);
			return view;
		}
	}

	public static class ContentFragment extends Fragment {
		public static ContentFragment newInstacne() {
			ContentFragment fragment = new ContentFragment();
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			AncientTownsGuideActivity activity = (AncientTownsGuideActivity) getActivity();
			ViewPager pager = (ViewPager) inflater.inflate(
					R.layout.viewpager_no_tab, null);
			pager.setOnPageChangeListener(activity.pageListener);
			// The pages are this fragment's own, so a re-created screen gets them anew with its pager.
			activity.adapter = activity.new PlacePageAdapter(getChildFragmentManager());
			pager.setAdapter(activity.adapter);
			return pager;
		}

	}

	/**
	 * An inner class, so getCount and getItem read the enclosing activity's views list directly.
	 */
	class PlacePageAdapter extends FragmentPagerAdapter {

		public PlacePageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Fragment getItem(int pos) {
			return views.get(pos);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Pressing back cancels any request still pending for this activity before the normal
			// back handling runs.
			AsyncHttpClient.getInstance().cancelRequestTask(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
