/*
 * Lets the user pick a destination place, either from a fixed list headed by a nearby-hotels entry
 * followed by hot places read from the local database, or from keyword search results fetched over
 * HTTP. The container R.id.layout holds one fragment at a time: the hot list at start and whenever
 * the search box is emptied, the result list when a search returns places, and a not-found
 * fragment otherwise. Each edit that leaves text in the search box sends a keyword request, and
 * loadingData reads the parsed reply back from BusinessFactory. Picking a row stores it in
 * pageCache and finishes the activity.
 */
package com.dortezo.hotel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.KeywordRequest;
import com.dortezo.hotel.business.KeywordResponse;
import com.dortezo.hotel.business.PlaceModel;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.sql.DataBaseHelper;

import java.util.ArrayList;

/**
 * The two list adapters are reached by the static list fragments through their hosting activity;
 * hotAdapter is filled once in onCreate, while adapter is refilled from each search reply.
 */
public class PlaceSelectActivity extends BaseActivity {
	private InputMethodManager inputMethodManager;
	private GoogleAnalyticsTracker tracker;
	private EditText searchView;
	private PlaceNotFoundFragment notFoundFrg;
	private TextView hotPlaceView;
	private HotPlaceAdapter hotAdapter;
	private PlaceAdapter adapter;
	private PlacePageAdapter pagerAdapter;
	private DataBaseHelper dbHelper;
	/**
	 * Page title resources indexed by PlacePageAdapter position, 0 for the history page and 1 for
	 * the hot page; the length must match that adapter's getCount.
	 */
	private int[] titleResId = { R.string.place_history, R.string.place_hot };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first; the
		// spinner it enables is hidden again further down.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		tracker = GoogleAnalyticsTracker.getInstance();
		// The session started here is dispatched and stopped in onDestroy, so the two calls pair
		// up over the activity's life.
		tracker.startNewSession("UA-00000000-0", this);
		tracker.trackPageView("/android_destination");
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.place_layout);
		notFoundFrg = new PlaceNotFoundFragment();
		pagerAdapter = new PlacePageAdapter(getSupportFragmentManager());
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		// The transaction is committed asynchronously, so the fragment's onActivityCreated, which
		// binds hotAdapter, runs after the rest of this method has filled it.
		fm.beginTransaction()
        .replace(R.id.layout, HotPlaceListFragment.getInstance())
        .commit();
		searchView = (EditText) this.findViewById(R.id.place_search_box);
		hotPlaceView=(TextView)this.findViewById(R.id.tv_hot_place);
		// From here on every edit of the box goes through watcher, which either starts a search or
		// switches back to the hot list.
		searchView.addTextChangedListener(watcher);
		dbHelper=new DataBaseHelper(this);
		ArrayList<PlaceModel> pmList=dbHelper.queryHotPlace();
		// Synthetic entry with id "0" that heads the hot list; HotPlaceListFragment turns a click
		// on it into a null selected place.
		PlaceModel pm=new PlaceModel();
		pm.setId("0");
		pm.setName(this.getResources().getString(R.string.nearby_hotel));
		pm.setZone("");
		hotAdapter=new HotPlaceAdapter(this,0);
		hotAdapter.add(pm);
		// Database places follow the synthetic entry, so a query returning three places gives a
		// list of four with the nearby entry at position 0.
		for(PlaceModel pm2:pmList){
			hotAdapter.add(pm2);
		}
		adapter = new PlaceAdapter(this, 0);
		// The search adapter starts with the same entry; loadingData clears it before adding any
		// results.
		adapter.add(pm);
		setSupportProgressBarIndeterminateVisibility(false);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.title_background));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// customView, actionBarLp and the layouts hidden below come from the superclass; this
		// screen keeps only the custom title bar and its title text.
		getSupportActionBar().setCustomView(customView, actionBarLp);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		progressLayout.setVisibility(View.GONE);
		consultLayout.setVisibility(View.GONE);
		favoriteLayout.setVisibility(View.GONE);
		actionBarTitle.setText(R.string.place_select_title);
		searchTitleLayout.setVisibility(View.GONE);
		homeLayout.setVisibility(View.GONE);
	}

	// override the onDestroy() method
	@Override
	protected void onDestroy() {
		// Stop the tracker when it is no longer needed.

		tracker.dispatch();
		tracker.stopSession();
		super.onDestroy();
	}

	/**
	 * The request bean is fetched from BusinessFactory by id 2 and cast to KeywordRequest. A null
	 * or empty keyword sends nothing and empties the result adapter instead.
	 */
	public void getPlaces(String keyWord) {
		if (keyWord != null && !"".equals(keyWord)) {
			KeywordRequest request = (KeywordRequest) BusinessFactory
					.getRequestBeanById(2);
			request.setKeyWord(keyWord);
			AsyncHttpClient hc = AsyncHttpClient.getInstance();
			ResponseHandler rh = new ResponseHandler() {
				@Override
				public void onSuccess() {
					// The callback carries no data; loadingData reads the parsed response from
					// BusinessFactory. A reply that comes after the box was cleared or the screen
					// was left by a pick is dropped.
					if (!isFinishing() && searchView.getText().length() > 0) {
						loadingData();
					}
				}

				@Override
				public void onFailed(String msg) {
					// On failure the spinner is hidden and the server message is shown; the
					// fragment on screen is left as it was.
					progressLayout.setVisibility(View.GONE);
					Toast.makeText(PlaceSelectActivity.this, msg, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCanceled() {

				}
			};
			// The request is registered against this activity, which is the key onKeyDown later
			// passes to cancelRequestTask.
			hc.excuteRequest(this, request, rh);
		} else {
			adapter.clear();
			adapter.notifyDataSetInvalidated();
		}

	}

	/**
	 * Rebuilds the result list from the last parsed KeywordResponse and swaps the matching
	 * fragment into R.id.layout.
	 */
	private void loadingData() {
		KeywordResponse response = (KeywordResponse) BusinessFactory
				.getResponseBeanByName(KeywordResponse.class.getName());
		progressLayout.setVisibility(View.GONE);

		adapter.clear();
		// Replacing the field here means the fragment put in below is a fresh one, not one already
		// attached for an earlier search.
		notFoundFrg = new PlaceNotFoundFragment();
		if (response != null) {
			// Copied through an Object array and cast back item by item; since notify-on-change is
			// set, each add refreshes any list bound to adapter.
			Object[] places = response.getPlaceList().toArray();
			for (Object obj : places) {
				adapter.add((PlaceModel) obj);
			}
			// Results go to HistoryListFragment, which is bound to adapter. An empty list or a
			// missing response shows a new notFoundFrg instead.
			if(adapter.getCount()>0){
				hotPlaceView.setVisibility(View.VISIBLE);
				android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
				fm.beginTransaction()
				.replace(R.id.layout, HistoryListFragment.getInstance())
				.commitAllowingStateLoss();
			}else{
				hotPlaceView.setVisibility(View.GONE);
				android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
				fm.beginTransaction()
				.replace(R.id.layout, notFoundFrg)
				.commitAllowingStateLoss();
			}
		} else {
			hotPlaceView.setVisibility(View.GONE);
			android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
			fm.beginTransaction()
			.replace(R.id.layout, notFoundFrg)
			.commitAllowingStateLoss();
		}

	}

	/**
	 * Only afterTextChanged acts, so each edit is handled once; typing "abc" sends three requests,
	 * for "a", "ab" and "abc".
	 */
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
		public void afterTextChanged(Editable edit) {
			String data = edit.toString();
			// Clearing the box sends no request and leaves adapter as it is; it only switches back
			// to the hot list, and a pending reply is dropped when it comes.
			if (!"".equals(data)) {
				progressLayout.setVisibility(View.VISIBLE);
				getPlaces(edit.toString());
			} else {
				progressLayout.setVisibility(View.GONE);
				hotPlaceView.setVisibility(View.VISIBLE);
				android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
				fm.beginTransaction()
				.replace(R.id.layout, HotPlaceListFragment.getInstance())
				.commit();
			}
		}
	};

	/**
	 * Back cancels any request this activity started before passing the key on; every other key
	 * goes straight to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AsyncHttpClient hc = AsyncHttpClient.getInstance();
			hc.cancelRequestTask(this);
			flag = super.onKeyDown(keyCode, event);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	/**
	 * Shown when a search has no results. Each empty result gets a new instance, whose message
	 * text is built from the current search box when its view is created.
	 */
	public static class PlaceNotFoundFragment extends Fragment {
		private View contentView;
		private TextView searchTitle;
		private TextView feedBackView;
		
		public PlaceNotFoundFragment(){
			
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			// The view is inflated once, without a parent, and the same view is returned from
			// onCreateView; the tip gets its click listener at this point.
			contentView=getActivity().getLayoutInflater().inflate(R.layout.place_not_found_layout,null);
			searchTitle=(TextView)contentView.findViewById(R.id.tv_search_title);
			feedBackView=(TextView)contentView.findViewById(R.id.tv_search_tip);//点击反馈，再次尝试
			String searchTip =getResources().getString(R.string.new_try_tip2_txt);
			SpannableString ss = new SpannableString(searchTip);
			// Characters 12 and 13 of the tip text get a distinct colour; setSpan throws if the
			// resource string is shorter than 14 characters.
			ss.setSpan(new ForegroundColorSpan(0xFFFF9141),12,14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
			feedBackView.setText(ss);	
			feedBackView.setOnClickListener(feedBackListener);
		}

		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			PlaceSelectActivity activity=(PlaceSelectActivity)this.getActivity();
			// The message embeds the text currently in the search box, so it names the search that
			// produced the empty result.
			searchTitle.setText("很抱歉，没有找到与“"+activity.searchView.getText().toString()+"”相关的搜索。");
			return contentView;
		}
		
		private View.OnClickListener feedBackListener=new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A logged-in user goes straight to feedback; otherwise the feedback class is
				// stored in pageCache and the login screen opens instead.
				Intent intent=new Intent(PlaceNotFoundFragment.this.getActivity(),FeedBackActivity.class);
				if (!DortezoApplication.isUserLogined()) {
					((PlaceSelectActivity) getActivity()).pageCache.setEmunclass(FeedBackActivity.class);
					intent.setClass(getActivity(), HotelLoginActivity.class);
				}
				startActivity(intent);
			}
			
		};
	};

	/**
	 * Renders search results; getView reuses convertView and the ViewHolder in its tag, so
	 * findViewById runs only when a row view is first inflated.
	 */
	private class PlaceAdapter extends ArrayAdapter<PlaceModel> {

		public PlaceAdapter(Context context, int textViewResourceId){
			super(context, textViewResourceId);
			this.setNotifyOnChange(true);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				convertView = PlaceSelectActivity.this.getLayoutInflater().inflate(
						R.layout.place_item_layout, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.zone = (TextView) convertView.findViewById(R.id.zone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (this.getCount() > 0) {
				PlaceModel place = this.getItem(position);
				holder.name.setText(place.getName());
				holder.zone.setText(place.getZone());
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView name;
			public TextView zone;
		}
	}
	
	/**
	 * Same row layout and binding as PlaceAdapter, but it holds the fixed hot list built in
	 * onCreate.
	 */
	private class HotPlaceAdapter extends ArrayAdapter<PlaceModel> {

		public HotPlaceAdapter(Context context, int textViewResourceId){
			super(context, textViewResourceId);
			this.setNotifyOnChange(true);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				convertView = PlaceSelectActivity.this.getLayoutInflater().inflate(
						R.layout.place_item_layout, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.zone = (TextView) convertView.findViewById(R.id.zone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (this.getCount() > 0) {
				PlaceModel place = this.getItem(position);
				holder.name.setText(place.getName());
				holder.zone.setText(place.getZone());
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView name;
			public TextView zone;
		}
	}

	/**
	 * Lists hotAdapter; a new instance is created each time the hot list is swapped in.
	 */
	public static class HotPlaceListFragment extends ListFragment {
		public static HotPlaceListFragment getInstance() {
			return new HotPlaceListFragment();
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			PlaceSelectActivity activity = (PlaceSelectActivity) this
					.getActivity();
			PlaceModel item = activity.hotAdapter.getItem(position);
			// The synthetic nearby entry clears the selected place instead of storing it; any
			// other row is stored. In both cases the activity finishes.
			if("0".equals(item.getId())){
				activity.pageCache.setSelectedPlace(null);
			}else{
				activity.pageCache.setSelectedPlace(item);
			}
			activity.finish();
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			PlaceSelectActivity activity = (PlaceSelectActivity) this
					.getActivity();
			setListAdapter(activity.hotAdapter);
			setListShownNoAnimation(true);
		}
	}
	
	/**
	 * Lists the search results held in adapter, so a clicked position indexes the latest reply.
	 */
	public static class HistoryListFragment extends ListFragment {
		public static HistoryListFragment getInstance() {
			return new HistoryListFragment();
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			super.onListItemClick(l, v, position, id);
			PlaceSelectActivity activity = (PlaceSelectActivity) this
					.getActivity();
			PlaceModel item = activity.adapter.getItem(position);
			activity.pageCache.setSelectedPlace(item);
			activity.finish();
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			PlaceSelectActivity activity = (PlaceSelectActivity) this
					.getActivity();
			setListAdapter(activity.adapter);
			setListShownNoAnimation(true);
		}

	}

	/**
	 * Inflates the pager layout and styles its tab strip with a full underline, black 18sp titles
	 * and a green indicator.
	 */
	public static class PagerFragment extends Fragment {
		public static PagerFragment newInstance() {
			return new PagerFragment();
		}

		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			PlaceSelectActivity activity = (PlaceSelectActivity) this
					.getActivity();
			View contentView = inflater.inflate(R.layout.viewpager, null);
			PagerTabStrip strip = (PagerTabStrip) contentView
					.findViewById(R.id.pager_tab);
			strip.setDrawFullUnderline(true);
			strip.setTextColor(Color.BLACK);
			strip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			strip.setTabIndicatorColor(0xFF99CC00);
			return contentView;
		}
	}

	/**
	 * Two fixed pages created once in the constructor and handed back by position; getItem and
	 * getPageTitle both expect pos to be 0 or 1.
	 */
	public class PlacePageAdapter extends FragmentPagerAdapter {
		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return PlaceSelectActivity.this.getResources().getString(
					titleResId[position]);
		}

		private Fragment[] fragments = new Fragment[2];

		public Fragment getItem(int pos) {
			return fragments[pos];
		}

		public PlacePageAdapter(FragmentManager fm) {
			super(fm);
			fragments[0] = HistoryListFragment.getInstance();
			fragments[1] = HotPlaceListFragment.getInstance();
		}
	}

	/**
	 * Selecting any page hides the soft keyboard, using the search box's window token.
	 */
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int pos) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int pos) {
			inputMethodManager.hideSoftInputFromWindow(searchView
					.getWindowToken(), 0);
		}
	};
}
