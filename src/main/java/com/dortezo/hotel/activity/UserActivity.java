/*
 * Lists activities posted by users, fetched page by page from the server around the device's
 * stored position, and lets a logged-in user post a new one. onCreate shows a loading state and
 * starts location. The first position fix runs searchActivity. updateContent then refills the
 * shared adapter from the response bean held by BusinessFactory, derives pageCount and swaps in
 * UserActivityListFragment, which binds that adapter and the pull listener back onto this
 * activity. Pulling from the list's end runs doRequestPageData to append the next page. Both paths
 * share currentPage, pageCount, requestType, keyWord and isLoading. AddActivityFragment posts a
 * new entry and then re-runs the search.
 */
package com.dortezo.hotel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.AddUserActivityRequest;
import com.dortezo.hotel.business.AddUserActivityResponse;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.UserActivityModel;
import com.dortezo.hotel.business.UserActivityRequest;
import com.dortezo.hotel.business.UserActivityResponse;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.imagedownloader.ImageManager;
import com.dortezo.hotel.imagedownloader.ImageTagFactory;
import com.dortezo.hotel.ptr.PullToRefreshBase;
import com.dortezo.hotel.ptr.PullToRefreshListFragment;
import com.dortezo.hotel.ptr.PullToRefreshListView;
import com.dortezo.hotel.sharedpreferences.PreferencesKeeper;
import com.dortezo.hotel.widget.LoadingFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserActivity extends BaseActivity {
	private static final String FRAGMENT_LIST = "listFragment";
	/**
	 * Used only to turn the server's total count into pageCount; with 10 per page, a count of 25
	 * gives 3 pages.
	 */
	private static final int PAGE_ITEM_COUNT = 10;

	/**
	 * currentPage is the last page loaded and pageCount the total. doRequestPageData asks for more
	 * only while currentPage < pageCount.
	 */
	private int pageCount = 1;
	private int currentPage = 1;
	/**
	 * Sent with every request. It stays 1 until the second popup item sets it to 2, and the first
	 * item sets it back to 1.
	 */
	private int requestType = 1;
	/**
	 * Set true by the pull listener and cleared when a response or the end-of-pages branch
	 * arrives. While it is true, onOptionsItemSelected ignores the menu.
	 */
	private boolean isLoading;
	/**
	 * Null until the first non-empty text or the first popup item. Once set, searchActivity sends
	 * it, but page requests in doRequestPageData do not.
	 */
	private StringBuffer keyWord;// 查询关键字
	private PullToRefreshListView mPullRefreshListView;
	private UserActivityAdapter adapter;

	private UserActivityResponse response;
	private ImageTagFactory imageTagFactory;
	private ImageManager imageManager;
	private EditText searchView;// 搜索框
	private View layout;

	/**
	 * Used only to post the delayed dismissal of listPop.
	 */
	private Handler handler = new Handler();// 控制手动弹出PopWindow消失
	// popWindow列表项数据
	private List<Map<String, Object>> myList = new ArrayList<Map<String, Object>>();
	private String[] name = { "附近活动", "其他城市" };
	private int[] images = { R.drawable.icon_fujin, R.drawable.icon_qita };
	private PopupWindow listPop;
	private TextView activity_seacher;
	private ImageView activity_seacher_picture;
	private Button btn_addActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adapter = new UserActivityAdapter(this, 0);
		imageManager = DortezoApplication.getImageLoader();
		imageTagFactory = DortezoApplication.getImageTagFactory(48, 48);
		pageCache = ((DortezoApplication) getApplicationContext())
				.getpageCache();
		setContentView(R.layout.activity_user_layout);

		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.abs_ab_solid_green_holo));
		getSupportActionBar().setTitle(
				getResources().getString(R.string.activity));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The placeholder stays in framelayout until updateContent replaces it with the list
		// fragment, or a failed search replaces it with the error state.
		toLoadingState(R.id.framelayout);
		// pageCache and the adapter must be set before this call, because the request reads the
		// location and the result fills the adapter. The first search waits for a position.
		setOnLocationSuccessLinstener(new OnLocationSuccessLinstener() {
			@Override
			public void onLocationSuccessed() {
				stopLocation();
				searchActivity();
			}
		});
		startLocation();

		layout = findViewById(R.id.relat_top);
		btn_addActivity = (Button) findViewById(R.id.myactivity);
		btn_addActivity.setOnClickListener(listener_addActivity);
		activity_seacher_picture = (ImageView) findViewById(R.id.activity_seacher_picture);
		activity_seacher = (TextView) findViewById(R.id.activity_seacher);
		activity_seacher_picture.setBackgroundResource(R.drawable.icon_seacher);
		activity_seacher.setText(getResources().getString(
				R.string.activity_nearby));

		// 将菜单数据放在HashMap中以便适配器使用
		for (int i = 0; i < name.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", images[i]);
			map.put("name", name[i]);
			myList.add(map);
		}
		ListView listview = new ListView(this);
		listview.setBackgroundResource(R.drawable.bg_tanchu);

		// 适配器装发布
		listview.setAdapter(new SimpleAdapter(this, myList,
				R.layout.user_popwindow, new String[] { "img", "name" },
				new int[] { R.id.image_show, R.id.tv_show }));
		listview.setOnItemClickListener(listener_pop);
		// Fixed width of 200 px, height wrapping its rows; the final true makes the popup
		// focusable.
		listPop = new PopupWindow(listview, 200,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// 创建EditView
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		// Built once here but put into the action bar only when the second popup item is chosen.
		searchView = new EditText(this);

		searchView
				.setBackgroundResource(R.drawable.abs__textfield_search_right_selected_holo_light);
		searchView.setHintTextColor(0xFFDDDDDD);
		searchView.setTextColor(0xFF000000);
		searchView.setHint("输入关键字进行搜索");
		// Every edit triggers a fresh search from page 1.
		searchView.addTextChangedListener(watcher);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The animation starts only once the window gains or loses focus, and only if a fragment
		// tagged "loadingFragment" is present.
		LoadingFragment frgament = (LoadingFragment) getSupportFragmentManager().findFragmentByTag("loadingFragment");
		if(frgament != null){
			frgament.startAnimation();
		}
	}
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String string = s.toString();
			// When the box is emptied, keyWord keeps its previous contents, so the search below
			// still runs with the last non-empty keyword. The progress indicator is shown only for
			// non-empty text.
			if (!"".equals(string)) {
				setSupportProgressBarIndeterminateVisibility(true);
				keyWord = new StringBuffer();
				keyWord.append(s.toString());
			}
			searchActivity();
		}
	};

	/**
	 * Always restarts at page 1, which makes updateContent clear the adapter before adding
	 * results. Position comes from pageCache, so it reflects the last stored fix. Each call sends
	 * a new request without checking isLoading.
	 */
	final void searchActivity() {
		UserActivityRequest request = (UserActivityRequest) BusinessFactory
				.getRequestBeanById(39);
		currentPage = 1;
		request.setRequestType(requestType);
		request.setPageIndex(currentPage);
		if (keyWord != null) {
			request.setKeyword(keyWord.toString());
		}
		request.setLat(pageCache.getLocaLatitude());
		request.setLon(pageCache.getLocaLongitude());
		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(this, request, new ResponseHandler() {

			@Override
			public void onSuccess() {
				// Cleared before updateContent so the menu works again once results are shown.
				isLoading = false;
				updateContent();
			}

			@Override
			public void onFailed(String message) {
				// The retry re-runs the whole search from page 1 rather than repeating a single
				// page.
				toErrorState(R.id.framelayout, message, new Runnable() {

					@Override
					public void run() {
						searchActivity();
					}
				});
			}

			@Override
			public void onCanceled() {

			}

		});

	}

	/**
	 * 滑动加载
	 */
	private void doRequestPageData() {
		// With pageCount 3 and currentPage 1, this requests page 2. A failure steps currentPage
		// back to 1 so the next pull asks for page 2 again.
		UserActivityRequest request = (UserActivityRequest) BusinessFactory
				.getRequestBeanById(39);
		if (currentPage < pageCount) {
			currentPage++;
			request.setRequestType(requestType);
			request.setPageIndex(currentPage);
			request.setLat(pageCache.getLocaLatitude());
			request.setLon(pageCache.getLocaLongitude());
			AsyncHttpClient client = AsyncHttpClient.getInstance();
			client.excuteRequest(this, request, new ResponseHandler() {

				@Override
				public void onSuccess() {
					// The result is read back from BusinessFactory by class name rather than
					// handed to the callback. This local shadows the field, which is left
					// unchanged.
					UserActivityResponse response = (UserActivityResponse) BusinessFactory
							.getResponseBeanByName("com.dortezo.hotel.business.UserActivityResponse");
					// Results are appended without clearing, so earlier pages stay in the list.
					for (UserActivityModel model : response
							.getUserActivitylist()) {
						adapter.add(model);
					}
					// Every branch ends the refresh; otherwise the pull-to-refresh view would stay
					// in its refreshing state.
					mPullRefreshListView.onRefreshComplete();
					isLoading = false;
				}

				@Override
				public void onFailed(String message) {
					currentPage--;
					mPullRefreshListView.onRefreshComplete();
					isLoading = false;
				}

				@Override
				public void onCanceled() {

				}

			});
		} else {
			// Reached when currentPage == pageCount, including the single-page case, so no request
			// is sent.
			mPullRefreshListView.onRefreshComplete();
			isLoading = false;
			Toast.makeText(this, "end page!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * load data
	 */
	private void updateContent() {
		// If the bean is null, nothing changes and the loading or previous view stays in place.
		response = (UserActivityResponse) BusinessFactory
				.getResponseBeanByName("com.dortezo.hotel.business.UserActivityResponse");
		if (response != null) {
			if (currentPage == 1) {
				adapter.clear();
			}
			for (UserActivityModel model : response.getUserActivitylist()) {
				adapter.add(model);
			}
			int count = response.getCount();
			if (count > PAGE_ITEM_COUNT) {
				// Rounds up: 25 gives 25/10+1 = 3, 30 gives exactly 3. Any count up to 10,
				// including 0, falls to 1 below.
				pageCount = count % PAGE_ITEM_COUNT == 0 ? count
						/ PAGE_ITEM_COUNT : count / PAGE_ITEM_COUNT + 1;
			} else {
				pageCount = 1;
			}
			// A new list fragment replaces framelayout on each successful search, which also
			// removes AddActivityFragment. The state-loss variant avoids the IllegalStateException
			// a plain commit throws if this async callback arrives after the activity saved its
			// state.
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.framelayout, UserActivityListFragment.getInstance(), FRAGMENT_LIST)
					.commitAllowingStateLoss();
		}

	}

	private void itemClicked(int position) {
		// position is an adapter index, not a list-view row. The chosen model goes to the detail
		// screen through pageCache rather than Intent extras.
		UserActivityModel model = adapter.getItem(position);
		pageCache.setUserActivityModel(model);
		Intent in = new Intent(this, UserActivityDetailActivity.class);
		startActivity(in);
	}

	// 弹出列表项点击
	private AdapterView.OnItemClickListener listener_pop = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The first item clears the keyword, sets requestType 1 and searches at once. The
			// second only switches requestType and shows the search box, so no search runs until
			// text is typed.
			if (position == 0) {
				getSupportActionBar().setDisplayShowTitleEnabled(true);
				getSupportActionBar().setDisplayShowCustomEnabled(false);
				// 搜索关键字为空
				keyWord = new StringBuffer();
				requestType = 1;
				searchActivity();
				activity_seacher_picture
						.setBackgroundResource(R.drawable.icon_seacher);
				activity_seacher
						.setText(getResources().getString(R.string.activity_nearby));

			} else if (position == 1) {
				getSupportActionBar().setDisplayShowCustomEnabled(true);
				getSupportActionBar().setDisplayShowTitleEnabled(false);
				requestType = 2;
				getSupportActionBar().setCustomView(searchView);
				activity_seacher_picture
						.setBackgroundResource(R.drawable.icon_rules_1);
				activity_seacher.setText(getResources().getString(
						R.string.activity_other_city));
			}
			// Runs for any row, so the popup closes even for positions other than 0 and 1.
			listPop.dismiss();
		}
	};
	private View.OnClickListener listener_addActivity = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A logged-in user gets the form in place of the list. Otherwise UserActivity is
			// recorded in pageCache before the login screen is launched.
			if (DortezoApplication.isUserLogined()) {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.framelayout, AddActivityFragment.getInstance()).commit();
			} else {
				pageCache.setEmunclass(UserActivity.class);
				UserActivity.this.launchActivity(UserActivity.this,
						HotelLoginActivity.class);
			}
		}

	};
	/**
	 * Attached by UserActivityListFragment in onActivityCreated. It sets isLoading before the
	 * request so menu taps are ignored during paging.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			isLoading = true;

			doRequestPageData();

		}
	};

	/**
	 * Adapter
	 * 
	 */
	private class UserActivityAdapter extends ArrayAdapter<UserActivityModel> {

		public UserActivityAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		/**
		 * Standard holder reuse: a row is inflated and its views looked up only when convertView
		 * is null; recycled rows get the holder back from the tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.activity_user_item_layout, null);
				viewHolder.user_picture = (ImageView) convertView
						.findViewById(R.id.user_picture);
				viewHolder.user_name = (TextView) convertView
						.findViewById(R.id.user_name);
				viewHolder.activit_Detail = (TextView) convertView
						.findViewById(R.id.activit_detail);
				viewHolder.activity_date = (TextView) convertView
						.findViewById(R.id.activity_date);
				viewHolder.activity_title = (TextView) convertView
						.findViewById(R.id.activity_title);
				convertView.setTag(viewHolder);
			} else {

				viewHolder = (ViewHolder) convertView.getTag();

			}
			UserActivityModel model = getItem(position);
			// The image loader works from the tag on the view, so the tag built from the model's
			// icon (48x48 factory) must be set before load is called.
			viewHolder.user_picture.setTag(imageTagFactory.build(model
					.getIcon()));
			imageManager.getLoader().load(viewHolder.user_picture);
			viewHolder.user_name.setText(model.getUserName());
			viewHolder.activit_Detail.setText(model.getDetail());
			viewHolder.activity_date.setText(model.getActivityDate());
			viewHolder.activity_title.setText(model.getTitle());
			return convertView;
		}

		private class ViewHolder {
			public ImageView user_picture;
			public TextView user_name;
			public TextView activit_Detail;
			public TextView activity_date;
			public TextView activity_title;

		}
	}

	/**
	 * getInstance returns a new fragment each time, so state is not kept between searches.
	 */
	public static class UserActivityListFragment extends PullToRefreshListFragment {
		
		public static UserActivityListFragment getInstance(){
			return new UserActivityListFragment();
		}
		@Override
		public void onListItemClick(ListView l, View v, int position,
				long id) {
			super.onListItemClick(l, v, position, id);
			((UserActivity) getActivity()).itemClicked(position - 1);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// 0x000000 has zero alpha, so the 20 px divider is a transparent gap between rows.
			getListView().setDivider(new ColorDrawable(0x000000));
			getListView().setDividerHeight(20);
			getListView().setPadding(10, 0, 10, 20);
			getListView().setCacheColorHint(Color.TRANSPARENT);
			getListView().setScrollBarStyle(
					View.SCROLLBARS_OUTSIDE_INSET);
			getListView().setBackgroundColor(
					0xF7F7F7);
			setEmptyText("未有游客发起活动！");
			
			
		}
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			// These activity fields stay unset until this runs, so doRequestPageData depends on
			// the list fragment having been attached first.
			UserActivity activity = (UserActivity)getActivity();
			activity.mPullRefreshListView = getPullToRefreshListView();
			activity.mPullRefreshListView.setOnRefreshListener(activity.refreshListener);
			// Only pulling past the bottom triggers the listener, which is what drives loading the
			// next page.
			activity.mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			ListView actualListView = activity.mPullRefreshListView.getRefreshableView();
			
			actualListView.setAdapter(activity.adapter);
			
			setListShown(true);
			setListShownNoAnimation(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Pending requests tied to this activity are cancelled before the normal back handling
			// closes it.
			AsyncHttpClient.getInstance().cancelRequestTask(this);
			return super.onKeyDown(keyCode, event);
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single item with id 0, always shown, which onOptionsItemSelected matches by that id.
		menu.clear();
		menu.add(0, 0, 0, "查询").setIcon(R.drawable.icon_chaxun)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returns = true;
		// While paging is in progress, every item including home-up is swallowed and still
		// reported as handled.
		if (!isLoading) {
			if (item.getItemId() == 0) {
				// Shown at the top right of relat_top, 100 px down; the posted runnable closes it
				// after 5000 ms if the user has not.
				listPop.showAtLocation(layout, Gravity.RIGHT | Gravity.TOP, 0,
						100);
				// 延迟5秒让PopWindow消失
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						listPop.dismiss();
					}
				}, 5000);
				
			} else {
				returns = super.onOptionsItemSelected(item);
			}
		}
		return returns;
	}

	/**
	 * A form for posting a new activity. Its view fields are assigned in onCreateView and read
	 * back by addActivity.
	 */
	public static class AddActivityFragment extends Fragment {
		public Button btn_add_activity;
		public EditText edit_add_titile;
		public EditText edit_add_introduce;
		public EditText edit_add_contact;
		public EditText edit_add_date;
		public TextView tv_add_viewmsg;
		
		public static Fragment getInstance(){
			return new AddActivityFragment();
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			ScrollView layout = null;
			// With a null container, a null view is returned and no fields or listeners are set
			// up.
			if (container != null) {
				layout = (ScrollView) inflater.inflate(
						R.layout.activity_user_add_layout, null);
				tv_add_viewmsg = (TextView) layout
						.findViewById(R.id.tv_add_viewmsg);
				edit_add_titile = (EditText) layout
						.findViewById(R.id.edit_add_titile);
				edit_add_titile.addTextChangedListener(watcher_fragment);
				edit_add_date = (EditText) layout
						.findViewById(R.id.edit_add_date);
				edit_add_contact = (EditText) layout
						.findViewById(R.id.edit_add_contact);
				edit_add_introduce = (EditText) layout
						.findViewById(R.id.edit_add_introduce);
				btn_add_activity = (Button) layout
						.findViewById(R.id.btn_add_activity);
				btn_add_activity.setOnClickListener(listener_btn_add_activity);

			}
			return layout;
		}

		private TextWatcher watcher_fragment = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			// Shows how many of 20 characters are left; a 7-character title gives 13. Nothing caps
			// the length, so the number can go negative. Emptying the field leaves the last
			// message in place.
			@Override
			public void afterTextChanged(Editable s) {
				String string = s.toString();
				if (!"".equals(string)) {

					int length = s.toString().length();
					tv_add_viewmsg.setText(new StringBuilder(getResources()
							.getString(R.string.comment_count_text1))
							.append(20 - length)
							.append(getResources().getString(
									R.string.comment_count_text2)).toString());
				}

			}
		};

		private View.OnClickListener listener_btn_add_activity = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addActivity();

			}

		};

		/**
		 * Checks title, date, contact and introduce in that order and marks only the first empty
		 * one. The request is built only when all four are filled.
		 */
		final void addActivity() {
			String titile = edit_add_titile.getText().toString();
			String date = edit_add_date.getText().toString();
			String contact = edit_add_contact.getText().toString();
			String introduce = edit_add_introduce.getText().toString();
			if (TextUtils.isEmpty(titile)) {
				edit_add_titile.setError(getResources().getString(
						R.string.user_activity_null));
			} else if (TextUtils.isEmpty(date)) {
				edit_add_date.setError(getResources().getString(
						R.string.user_activity_null));
			} else if (TextUtils.isEmpty(contact)) {
				edit_add_contact.setError(getResources().getString(
						R.string.user_activity_null));
			} else if (TextUtils.isEmpty(introduce)) {
				edit_add_introduce.setError(getResources().getString(
						R.string.user_activity_null));
			} else {
				UserActivity activity = (UserActivity) getActivity();
				AddUserActivityRequest request = (AddUserActivityRequest) BusinessFactory
						.getRequestBeanById(48);
				request.setTitle(edit_add_titile.getText().toString());
				request.setActivityDate(edit_add_date.getText().toString());
				request.setContact(edit_add_contact.getText().toString());
				request.setDetail(edit_add_introduce.getText().toString());
				// Position comes from the host activity's pageCache, and user name and uid from
				// the stored login info.
				request.setLat(activity.pageCache.getLocaLatitude());
				request.setLon(activity.pageCache.getLocaLongitude());
				request.setUserName(PreferencesKeeper.readUserInfo(activity)
						.getLoginName());
				request.setUid(PreferencesKeeper.readUserInfo(activity).getUid());
				AsyncHttpClient client = AsyncHttpClient.getInstance();
				client.excuteRequest((UserActivity) getActivity(), request,
						new ResponseHandler() {

							@Override
							public void onSuccess() {
								AddUserActivityResponse response = (AddUserActivityResponse) BusinessFactory
										.getResponseBeanByName("com.dortezo.hotel.business.AddUserActivityResponse");
								int result = response.getResult();
								// Result 1 re-runs the list search, whose updateContent puts the
								// list back in place of this form. Result 2 shows the server's
								// message, and any other value does nothing.
								if (result == 1) {
									Toast.makeText(
											(UserActivity) getActivity(),
											"回复成功！", Toast.LENGTH_SHORT).show();
									((UserActivity) getActivity()).searchActivity();
								} else if (result == 2) {
									Toast.makeText((UserActivity) getActivity(),
											response.getMsg(), Toast.LENGTH_SHORT)
											.show();
								}

							}

							@Override
							public void onFailed(String message) {
								Toast.makeText((UserActivity) getActivity(),
										message, Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onCanceled() {

							}
						});
			}
		}
	}
}
