/*
 * Shows a searchable, paged list of inn pictures, each row with an image, inn name and user, and
 * opens the info screen for a tapped row by storing its hotel id in pageCache. A search runs on
 * create with the edit box's current text, and later on Enter or the search button. It goes
 * through getHotelList, which restarts at page 1. On success, initViewWithData refills the adapter
 * from the response bean held by BusinessFactory, derives pageCount and swaps in a fresh
 * ExploreListFragment. That fragment hands its pull-to-refresh view back to the activity and binds
 * the shared listAdapter. Each pull from the end runs doRequestPageData, which appends the next
 * page through loadingData.
 */
package com.dortezo.hotel.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.FindHotelListRequest;
import com.dortezo.hotel.business.FindHotelListResponse;
import com.dortezo.hotel.business.InnImgsModel;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.imagedownloader.ImageManager;
import com.dortezo.hotel.imagedownloader.ImageTagFactory;
import com.dortezo.hotel.ptr.PullToRefreshBase;
import com.dortezo.hotel.ptr.PullToRefreshListFragment;
import com.dortezo.hotel.ptr.PullToRefreshListView;
import com.dortezo.hotel.sharedpreferences.PreferencesKeeper;

import java.util.List;

/**
 * @ClassName: HotelExploreActivity
 * @Description: 客栈探索 页
 */
public class HotelExploreActivity extends BaseActivity {

	/**
	 * Page size used only to turn the response's total count into pageCount; it is not sent in the
	 * request.
	 */
	private final static int PAGE_ITEM_COUNT = 20;
	/**
	 * Number of pages for the current results; it is raised only in initViewWithData, and 1
	 * disables pull-to-load in ExploreListFragment.
	 */
	private int pageCount = 1;
	
	/**
	 * Last page requested: getHotelList resets it to 1, doRequestPageData increments it and rolls
	 * it back on failure.
	 */
	private int currentPage = 1;

	/**
	 * pull to refresh listfragment
	 */
	private PullToRefreshListView mPullRefreshListView;

	/**
	 * listAdapter
	 */
	private ListAdapter listAdapter;

	
	// 获取listView => id then onItemClick to HotelExploreInfoActivity
	private View.OnClickListener viewListener = new View.OnClickListener() {
		public void onClick(View v) {
			// getView sets each row's view id to its adapter position, so the id maps the tapped
			// row back to its model.
			final InnImgsModel model = (InnImgsModel) listAdapter.getItem(v.getId());
			// HotelExploreCommentActivity reads this hotel id back from pageCache when posting a
			// comment.
			pageCache.setHotelid(model.getHotelId());
			launchActivity(HotelExploreActivity.this,
					HotelExploreInfoActivity.class);
		}
	};

	/**
	 * 关闭提示按钮事件
	 */
	private View.OnClickListener tipListener = new View.OnClickListener() {
		public void onClick(View v) {
			// 关闭提示后不再显示
			PreferencesKeeper.saveShowHotelExploreTip(HotelExploreActivity.this, false);
			// Hides the tip at once; the saved flag keeps onCreate from showing it on later
			// visits.
			tip.setVisibility(View.GONE);
		}
	};

	/**
	 * 上传酒店图片按钮事件
	 */
	private View.OnClickListener uploadListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (DortezoApplication.isUserLogined()) {
				launchActivity(HotelExploreActivity.this,
						UploadPicturesActivity.class);
			} else {
				// Records UploadPicturesActivity in pageCache before sending a logged-out user to
				// the login screen.
				pageCache.setEmunclass(UploadPicturesActivity.class);
				launchActivity(HotelExploreActivity.this,
						HotelLoginActivity.class);
			}
		}
	};
	/**
	 * 搜索事件按enter
	 * 
	 **/
	private View.OnKeyListener enterlistenner = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// The cast holds because this listener is attached only to EditTexts: editsearch and
			// the action-bar search box.
			EditText et = (EditText) v;
			boolean flag = false;
			// Enter and D-pad center are consumed on both down and up, but the search runs only on
			// ACTION_UP, so one press sends one request.
			if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					// Empty text is ignored, so the current list stays as it is.
					if (!et.getText().toString().equalsIgnoreCase("")) {
						// Clearing first and switching to the loading state keep old rows from
						// showing while the new search runs.
						listAdapter.clear();
						toLoadingState(R.id.list);
						getHotelList(et.getText().toString());
					}
				}
				// Returning true for these keys stops default key handling from acting on them as
				// well.
				flag = true;
			}
			return flag;
		}

	};

	/**
	 * 搜索关键字事件
	 * 
	 **/
	private View.OnClickListener searchListener = new View.OnClickListener() {
		public void onClick(View v) {

			// Same empty-text check as the Enter key path, so both entry points behave alike.
			if (!editsearch.getText().toString().equalsIgnoreCase("")) {
				listAdapter.clear();
				toLoadingState(R.id.list);
				getHotelList(editsearch.getText().toString());
			}
		}
	};

	/**
	 * Attached by ExploreListFragment; pull-to-load is enabled only when pageCount exceeds 1.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			doRequestPageData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.hotel_explore_layout);
		
		
		// 显示说明
		tip = findViewById(R.id.tip);
		// 绑定close点击事件
		findViewById(R.id.btn_close).setOnClickListener(tipListener);

		editsearch = (EditText) this.findViewById(R.id.edit_search);
		editsearch.setOnKeyListener(enterlistenner);

		View btnsearch = this.findViewById(R.id.imgbtnsearch);
		btnsearch.setOnClickListener(searchListener);
		// 隐藏用不到的标题栏和头部
		View Relattitle = this.findViewById(R.id.Relattitle);
		Relattitle.setVisibility(View.GONE);

		findViewById(R.id.header_layout).setVisibility(View.GONE);

		// The adapter exists before the first request but is bound to the list only in
		// ExploreListFragment.onActivityCreated.
		listAdapter = new ListAdapter(this, 0);
		// 上传按钮事件
		findViewById(R.id.btn_upload)
				.setOnClickListener(uploadListener);

		toLoadingState(R.id.list);
		// Unlike the search listeners, the first load sends the box's text even when it is empty.
		getHotelList(editsearch.getText().toString());
		
		// The stored flag is turned off by tipListener, so a closed tip stays hidden.
		if (PreferencesKeeper.isShowHotelExploreTip(this)) {
			tip.setVisibility(View.VISIBLE);
		} else {
			tip.setVisibility(View.GONE);
		}
		
		// 图片加载器
		imageManager = DortezoApplication.getImageLoader();
		// 图片Tag工厂，负责从URL中找到最合适分辨率的图片
		imageTagFactory = DortezoApplication.getImageTagFactory(120, 120);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(
						R.drawable.abs_ab_solid_green_holo));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("客栈探索");
		getSupportActionBar().setIcon(R.drawable.icon_kzts);
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// These ids must match those checked in onOptionsItemSelected; only id 2 is handled there.
		final int android_menu_search = 1;
		final int android_menu_addhotel = 2;
		final EditText searchView = new EditText(this);
		searchView.setHint("输入客栈关键字进行搜索");
		searchView.setHintTextColor(Color.LTGRAY);
		searchView.setTextColor(Color.WHITE);
		searchView.setBackgroundResource(R.drawable.edittext_bg_state);
		// Sharing enterlistenner means Enter in the action-bar box searches with that box's own
		// text.
		searchView.setOnKeyListener(enterlistenner);
		menu.add(Menu.NONE, android_menu_search, 1, "Search")
				.setIcon(R.drawable.ic_action_search)
				.setActionView(searchView)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		// Order 0 places the upload item before the search item, which has order 1.
		menu.add(Menu.FIRST, android_menu_addhotel, 0, "上传客栈")
				.setIcon(R.drawable.ic_action_photo)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Must equal android_menu_addhotel in onCreateOptionsMenu; the search item falls through
		// to super.
		final int android_menu_addhotel = 2;
		boolean handled = false;
		switch (menuItem.getItemId()) {
		case android_menu_addhotel:
			if (DortezoApplication.isUserLogined()) {
				launchActivity(HotelExploreActivity.this,
						UploadPicturesActivity.class);
			} else {
				pageCache.setEmunclass(UploadPicturesActivity.class);
				launchActivity(HotelExploreActivity.this,
						HotelLoginActivity.class);
			}
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(menuItem);
		}
		return handled;
	}

	private void initViewWithData() {
		// Reads the latest FindHotelListResponse held by BusinessFactory after the request
		// succeeds.
		FindHotelListResponse response = (FindHotelListResponse) BusinessFactory
				.getResponseBeanByName("com.dortezo.hotel.business.FindHotelListResponse");
		if (response != null) {
			// Clears before adding, so a new search replaces the list rather than appending to it.
			listAdapter.clear();
			for (InnImgsModel model : response.getHotellist()) {
				listAdapter.add(model);
			}
			// A count that is not numeric throws NumberFormatException here.
			int count = Integer.parseInt(response.getCount());
			if (count > PAGE_ITEM_COUNT) {
				// Rounds up, for example count 45 gives 45/20 = 2 with remainder 5, so pageCount
				// 3, while count 40 gives exactly 2.
				pageCount = count % PAGE_ITEM_COUNT == 0 ? count / PAGE_ITEM_COUNT
						: count / PAGE_ITEM_COUNT + 1;
			}
		}

		// 加载列表fragment，替换
		getSupportFragmentManager().beginTransaction()				
				.replace(R.id.list, ExploreListFragment.newInstance()).commitAllowingStateLoss();
	}

	/**
	 * @param tag 搜索关键字
	 * @return void 客栈探索列表信息 请求
	 */
	public void getHotelList(String tag) {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses editsearch's window token even when the search came from the action-bar box.
		imm.hideSoftInputFromWindow(editsearch.getWindowToken(), 0); // 隐藏软键盘
																		
		FindHotelListRequest hoteRequest = new FindHotelListRequest();
		hoteRequest.setOnlyUser("F");
		// Each new search starts from page 1, and searchTag keeps the tag so later pages ask for
		// the same search.
		currentPage = 1;
		hoteRequest.setPage("1");
		hoteRequest.setTag(tag);
		searchTag = tag;
		hoteRequest.setUid("");
		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(this, hoteRequest, new ResponseHandler() {

			@Override
			public void onSuccess() {
				initViewWithData();
			}

			@Override
			public void onFailed(String failedMsg) {
				// Shows the error in the list area with a retry that repeats the same search.
				toErrorState(R.id.list, failedMsg, new Runnable() {
					@Override
					public void run() {
						getHotelList(tag);
					}
				});
			}

			@Override
			public void onCanceled() {
			}
		});

	}

	/**
	 * Loads the next page for the pull-from-end gesture, with the tag of the last search.
	 */
	private void doRequestPageData() {
		// Stops once the last page is loaded, for example currentPage 3 with pageCount 3 returns
		// without a request.
		if (currentPage >= pageCount) {
			return;
		}
		// Incremented before sending, so the handlers see the page just asked for.
		currentPage++;
		
		FindHotelListRequest hoteRequest = new FindHotelListRequest();
		hoteRequest.setOnlyUser("F");
		hoteRequest.setPage(String.valueOf(currentPage));
		hoteRequest.setTag(searchTag);
		hoteRequest.setUid("");
		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(this, hoteRequest, new ResponseHandler() {
			@Override
			public void onSuccess() {
				// Appends the new page, ends the refresh animation, then turns pulling off after
				// the last page.
				loadingData();
				mPullRefreshListView.onRefreshComplete();
				if (currentPage >= pageCount) {
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}

			@Override
			public void onFailed(String failedMsg) {
				// The same page is asked again on the next pull.
				currentPage--;
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onCanceled() {

			}
		});
	}

	private void loadingData() {
		FindHotelListResponse response = (FindHotelListResponse) BusinessFactory
				.getResponseBeanByName("com.dortezo.hotel.business.FindHotelListResponse");
		// No null check here, unlike initViewWithData.
		List<InnImgsModel> hotelLists = response.getHotellist();
		// An empty page adds nothing; rows are appended, never cleared.
		if (hotelLists.size() != 0) {
			for (InnImgsModel model : hotelLists) {
				listAdapter.add(model);
			}
		} else {
			return;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Cancels this activity's outstanding requests before the default back handling closes it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 在返回按钮时取消掉网络请求任务
			AsyncHttpClient.getInstance().cancelRequestTask(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	// 客栈探索展现内容（图片，用户，客栈标签）
	private class ListAdapter extends ArrayAdapter<InnImgsModel> {

		public ListAdapter(Context context, int textViewResourceId) {
			// The resource id 0 is not used because getView inflates its own row layout.
			super(context, textViewResourceId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Inflates and caches the child views only for new rows; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.explore_hotel_item_layout, null);
				holder = new ViewHolder();
				holder.viewinnname = (TextView) convertView
						.findViewById(R.id.viewinnname);
				holder.viewinnlogo = (ImageView) convertView
						.findViewById(R.id.viewinnlogo);
				holder.viewuser = (TextView) convertView
						.findViewById(R.id.viewuser);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final InnImgsModel model = getItem(position);
			// The tag must be set before load, so a recycled ImageView fetches this row's picture,
			// not an earlier one.
			holder.viewinnlogo.setTag(imageTagFactory.build(model.getPicUrl()));
			imageManager.getLoader().load(holder.viewinnlogo);
			holder.viewinnname.setText(model.getHotelName());
			holder.viewuser.setText(model.getUser());

			// viewListener reads this id back as the item position.
			convertView.setId(position);

			convertView.setOnClickListener(viewListener);
			convertView.setBackgroundResource(R.drawable.shape_bg_state);

			return convertView;
		}

		private class ViewHolder {
			// 图片
			public ImageView viewinnlogo;
			// 客栈名称
			public TextView viewinnname;
			// 用户
			public TextView viewuser;
		}

	}

	/**
	 * Pull-to-refresh listfragment
	 */
	public static class ExploreListFragment extends PullToRefreshListFragment {

		/**
		 * @Title: newInstance
		 */
		public static ExploreListFragment newInstance() {
			// Takes no arguments; everything it needs is read from the host activity in
			// onActivityCreated.
			ExploreListFragment fragment = new ExploreListFragment();
			return fragment;
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {

			super.onListItemClick(l, v, position, id);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {

			super.onViewCreated(view, savedInstanceState);
			setEmptyText("未找到符合条件的酒店");
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Assumes the host is HotelExploreActivity; any other host throws ClassCastException.
			HotelExploreActivity hotelExploreActivity = (HotelExploreActivity) getActivity();
			hotelExploreActivity.mPullRefreshListView = getPullToRefreshListView();
			hotelExploreActivity.mPullRefreshListView
					.setOnRefreshListener(hotelExploreActivity.refreshListener);
			// Pulling is enabled only from the end, and only when more than one page exists.
			if (hotelExploreActivity.pageCount == 1) {
				hotelExploreActivity.mPullRefreshListView
						.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				hotelExploreActivity.mPullRefreshListView
						.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
			ListView actualListView = hotelExploreActivity.mPullRefreshListView
					.getRefreshableView();

			actualListView.setDivider(new ColorDrawable(Color.LTGRAY));
			actualListView.setDividerHeight(1);
			actualListView.setAdapter(hotelExploreActivity.listAdapter);

			// The adapter is already filled when the fragment is created, so the list is shown at
			// once rather than a progress state.
			setListShown(true);
			setListShownNoAnimation(true);
		}
	}

	/************ variable after onCreate *********/
	private View tip;

	private ImageTagFactory imageTagFactory;
	private ImageManager imageManager;
	private EditText editsearch;
	private String searchTag;

}
