/*
 * Shows one user activity's details taken from the page cache, loads its comments page by page
 * from the server, and lets a logged-in user post a reply. onCreate binds the header views in
 * findView, then searchActivityComment fetches page one. Each successful fetch runs updateContent,
 * which appends to the shared list, recomputes pageCount and swaps in a new
 * UserActivityCommentFragment built from the whole list. The ScrollView touch listener detects the
 * bottom and calls doRequestPageData for the next page, driven by currentPage and pageCount.
 * Posting a reply goes through addUserActivityComment, which afterwards reloads from page one.
 */
package com.dortezo.hotel.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.ActionBarSherlock;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.AddUserActivityCommentRequest;
import com.dortezo.hotel.business.AddUserActivityCommentResponse;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.CommentDetailModel;
import com.dortezo.hotel.business.UserActivityCommentRequest;
import com.dortezo.hotel.business.UserActivityCommentResponse;
import com.dortezo.hotel.business.UserActivityModel;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.imagedownloader.ImageManager;
import com.dortezo.hotel.imagedownloader.ImageTagFactory;
import com.dortezo.hotel.sharedpreferences.PreferencesKeeper;

import java.util.ArrayList;

/**
 * 活动详细
 */
public class UserActivityDetailActivity extends BaseActivity {

	
	/**
	 * Shared image loader: the header picture and every comment row put a tag built by
	 * imageTagFactory on an ImageView, then ask this loader to load it.
	 */
	private ImageManager imageManager;
	private ImageTagFactory imageTagFactory;
	/**
	 * Backs UserActivityCommentListFragment, which installs it on its ListView in
	 * onActivityCreated.
	 */
	private UserActivityCommentAdapter adapter ;
	/**
	 * Page size used only to turn the server's total comment count into pageCount.
	 */
	private static final int PAGE_ITEM_COUNT = 10;
	/**
	 * Activity shown on this screen, read from the page cache in findView; its ID goes into every
	 * comment request.
	 */
	private UserActivityModel model;
	/**
	 * Comments gathered across loaded pages. searchActivityComment replaces it with an empty list
	 * and updateContent appends each page, so the fragment always sees every page loaded so far.
	 */
	private ArrayList<CommentDetailModel> list = new ArrayList<CommentDetailModel>();
	private UserActivityCommentResponse response;
	private ScrollView scrollView;
	private TextView tv_viewmsg;
	private GoogleAnalyticsTracker tracker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The session started here is dispatched and stopped in onDestroy.
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-00000000-0", this);
		tracker.trackPageView("/android_hotellist");
		adapter = new UserActivityCommentAdapter(this, 0);
		setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
		// imageManager, imageTagFactory and pageCache must be set before findView, which reads the
		// model from pageCache and loads the header picture with the other two.
		imageManager = DortezoApplication.getImageLoader();
		imageTagFactory = DortezoApplication.getImageTagFactory(48, 48);
		pageCache = ((DortezoApplication)getApplicationContext()).getpageCache();
		mSherlock.setContentView(R.layout.activity_user_detail_layout);
		
		mSherlock.getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.abs_ab_solid_green_holo));
		mSherlock.getActionBar().setTitle(getResources().getString(R.string.activity));
		mSherlock.getActionBar().setDisplayHomeAsUpEnabled(true);
		findView();
		// The loading frame is later filled by updateContent with the comments fragment, or turned
		// into an error state with a retry action on failure.
		toLoadingState(R.id.framelayout);
		searchActivityComment();
	}
	private ImageView userPicture;
	private LinearLayout user_reply_layout;
	private ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	/**
	 * Fills the header views from the cached model and wires the scroll, reply, send and
	 * text-change listeners; the reply panel starts hidden until the reply label toggles it.
	 */
	private void findView() {
		model  = pageCache.getUserActivityModel();
		scrollView =  (ScrollView) findViewById(R.id.scrollView);
		scrollView.setOnTouchListener(touchListener);
		scroll_bottom = (TextView) findViewById(R.id.scroll_bottom);
		TextView user_detail_text = (TextView) findViewById(R.id.activity_detail_title);
		user_detail_text.setText(model.getTitle());
		TextView user_name = (TextView) findViewById(R.id.user_name);
		user_name.setText(model.getUserName());
		
		userPicture = (ImageView) findViewById(R.id.user_picture);
		userPicture.setTag(imageTagFactory.build(model.getIcon()));
		imageManager.getLoader().load(userPicture);
		
		TextView date = (TextView) findViewById(R.id.activit_detail_date);
		date.setText(model.getActivityDate());
		
		TextView contact = (TextView) findViewById(R.id.activit_detail_contact);
		contact.setText(model.getContact());
		
		TextView detail = (TextView) findViewById(R.id.activity_detail);
		detail.setText(model.getDetail());
		
		user_reply_layout = (LinearLayout) findViewById(R.id.user_reply_layout);
		user_reply_layout.setVisibility(View.GONE);
		
		TextView tv_reply = (TextView) findViewById(R.id.activity_biaoti);
		tv_reply.setOnClickListener(listener_tv_reply);
		
		tv_viewmsg = (TextView) findViewById(R.id.tv_viewmsg);
		ImageButton btn_comment_ok = (ImageButton) findViewById(R.id.btn_comment_ok);
		btn_comment_ok.setOnClickListener(listener_btn_comment_ok);

		editcontent = (EditText) findViewById(R.id.editcontent);
		editcontent.addTextChangedListener(watcher);
		
	}
	
	/**
	 * Starts a fresh load: page 1 and a new empty list are set before the request, so a reload
	 * after posting a reply does not duplicate comments already shown. On failure the error
	 * state's retry calls this method again.
	 */
	private void searchActivityComment() {
		UserActivityCommentRequest request = (UserActivityCommentRequest) BusinessFactory
				.getRequestBeanById(40);
		currentPage = 1;
		list = new ArrayList();
		request.setActivityID(model.getActivityID());
		request.setPageIndex(currentPage);
		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(this, request, new ResponseHandler() {

			@Override
			public void onSuccess() {
				mSherlock.getActionBar().setDisplayShowTitleEnabled(
						true);
				UserActivityDetailActivity.this.updateContent();
			}

			@Override
			public void onFailed(String result) {
				
				toErrorState(R.id.framelayout, result, new Runnable() {
					@Override
					public void run() {
						searchActivityComment();
					}
				});
			}

			@Override
			public void onCanceled() {

			}
		});
	}
	
  private int currentPage = 1;
  private int pageCount = 1;
  private TextView scroll_bottom;
	/**
	 * Loads the next page only while currentPage is below pageCount. currentPage is raised before
	 * sending and lowered again on failure, so the same page is asked for next time; with
	 * pageCount 3 and currentPage 3 it only hides the footer.
	 */
	private void doRequestPageData() {
		UserActivityCommentRequest request = (UserActivityCommentRequest) BusinessFactory
				.getRequestBeanById(40);
		if (currentPage < pageCount) {
			currentPage++;
			request.setActivityID(model.getActivityID());
			request.setPageIndex(currentPage);
			AsyncHttpClient client = AsyncHttpClient.getInstance();
			client.excuteRequest(this, request,
					new ResponseHandler() {

						@Override
						public void onSuccess() {
							UserActivityDetailActivity.this.updateContent();
							scroll_bottom.setVisibility(View.GONE);
						}

						@Override
						public void onFailed(String result) {
							currentPage--;
							scroll_bottom.setVisibility(View.GONE);
						}

						@Override
						public void onCanceled() {
						}
					});

		} else {
			scroll_bottom.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Sends queued tracking data before ending the session started in onCreate.
		tracker.dispatch();
		tracker.stopSession();
		super.onDestroy();
	}
	
	//更新内容
	private void updateContent() {
		// Takes the response bean that BusinessFactory returns for this class name; when it is
		// null nothing changes and the current frame content stays.
		response = (UserActivityCommentResponse) BusinessFactory
				.getResponseBeanByName("com.dortezo.hotel.business.UserActivityCommentResponse");
		if (response != null) {
			Log.i("updateContent", "updateContent");
			for (CommentDetailModel model : response.getCommentDetailList()) {
				list.add(model);
			}
			// pageCount is the ceiling of count / 10: 25 comments give 25 / 10 + 1 = 3 pages, 30
			// give exactly 3, and any count of 10 or less, including 0, gives 1.
			int pageItemCount = PAGE_ITEM_COUNT;
			int count = response.getCount();
			if (count > pageItemCount) {
				if (count % pageItemCount == 0) {
					pageCount = count / pageItemCount;
				} else {
					pageCount = count / pageItemCount + 1;
				}
			} else {
				pageCount = 1;
			}
			// A new fragment replaces the old one each time and builds its rows from the whole
			// list, so a newly loaded page appears below earlier ones. commitAllowingStateLoss
			// lets the swap go through even when the response arrives after the activity state was
			// saved.
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.framelayout, UserActivityCommentFragment.getInstance())
			.commitAllowingStateLoss();
			

		}
	}
	
	/**
	 *  
	 * 让整个ScrollView随着ListView的内容变化而变化
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Leaves the ListView unchanged when there is no adapter, and also stops early if any row
		// view comes back null.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0; // 总列高
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			if (listItem == null) {
				return;
			}
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 计算所有子项的高度
		}
		// Dividers sit only between rows: 3 rows of 100 pixels with a divider height of 20 give
		// 300 + 20 * 2 = 340.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	//底部触摸监听器
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The ScrollView's first child holds the content, so content height minus viewport
			// height minus scroll offset is zero only when fully scrolled down; for example 1500 -
			// 800 - 700 = 0.
			int contentHeight = ((ScrollView)v).getChildAt(0).getHeight();
			int scrollViewHeight = ((ScrollView)v).getHeight();
			int scrollViewY = ((ScrollView) v).getScrollY();
			//decide whether reach the bottom
			if(contentHeight - scrollViewHeight - scrollViewY == 0)
			{
				// At the bottom the footer shows one label when no pages remain and another when
				// more can load; lifting the finger then requests the next page.
				scroll_bottom.setVisibility(View.VISIBLE);
				if(currentPage >= pageCount)
					scroll_bottom.setText(getResources().getString(R.string.pull_to_refresh_after));
				else
					scroll_bottom.setText(getResources().getString(R.string.pull_to_refresh_release_label));
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					doRequestPageData();
				}
			}
			else
			{
				// Away from the bottom the footer is hidden only when the touch ends.
				if(event.getAction() == MotionEvent.ACTION_UP)
					scroll_bottom.setVisibility(View.GONE);
			}
			// Returning false leaves the event to the ScrollView, so normal scrolling still works.
			return false;
		}
	};
	
	/**
	 * Binds each CommentDetailModel into the same row layout that UserActivityCommentFragment
	 * inflates.
	 */
	private  class UserActivityCommentAdapter extends
			ArrayAdapter<CommentDetailModel> {

		public UserActivityCommentAdapter(Context context, int resource) {
			super(context, resource);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row is inflated and its child views cached in a ViewHolder kept as the view's
			// tag; recycled rows reuse that holder instead of looking the views up again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.activity_user_detail_item_layout, null);
				viewHolder.user_picture = (ImageView) convertView
						.findViewById(R.id.user_picture);
				viewHolder.user_name = (TextView) convertView
						.findViewById(R.id.user_name);
				viewHolder.user_detail = (TextView) convertView
						.findViewById(R.id.user_detail);
				viewHolder.user_date = (TextView) convertView
						.findViewById(R.id.user_date);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			CommentDetailModel model = getItem(position);
			viewHolder.user_picture.setTag(imageTagFactory.build(model.getIcon()));
			imageManager.getLoader().load(viewHolder.user_picture);
			viewHolder.user_name.setText(model.getUserName());
			viewHolder.user_detail.setText(model.getComment());
			viewHolder.user_date.setText(model.getCommentDate());
			return convertView;
		}

		private class ViewHolder {
			public ImageView user_picture;
			public TextView user_name;
			public TextView user_detail;
			public TextView user_date;
		}
	}
	/**
	 * Stacks one inflated row per comment in a vertical LinearLayout rather than a ListView, so
	 * every row takes its full height inside the surrounding ScrollView. It casts its host to
	 * UserActivityDetailActivity and reads its list when the view is created, so it only works
	 * attached to that activity and shows the list as of that moment.
	 */
	public static class UserActivityCommentFragment extends Fragment{
		/**
		 * Returns a new instance on every call, which lets updateContent rebuild the rows from the
		 * current list.
		 */
		public static UserActivityCommentFragment getInstance()
		{
			return new UserActivityCommentFragment();
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			UserActivityDetailActivity activity = (UserActivityDetailActivity) getActivity();
			LinearLayout ll = new LinearLayout((UserActivityDetailActivity)getActivity());
			ll.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			for (CommentDetailModel model : activity.list) {
				View v = inflater.inflate(
						R.layout.activity_user_detail_item_layout, null);
				ImageView user_picture = (ImageView) v
						.findViewById(R.id.user_picture);
				TextView user_name = (TextView) v
						.findViewById(R.id.user_name);
				TextView user_detail = (TextView) v
						.findViewById(R.id.user_detail);
				TextView user_date = (TextView) v
						.findViewById(R.id.user_date);
				
				
				user_picture.setTag(activity.imageTagFactory.build(model.getIcon()));
				activity.imageManager.getLoader().load(user_picture);
				user_name.setText(model.getUserName());
				user_detail.setText(model.getComment());
				user_date.setText(model.getCommentDate());
				ll.addView(v, ps);
			}

			return  ll;
		}
		
	}
	/**
	 * Alternative list view of the comments: shows the host activity's adapter in a ListView with
	 * blank 20-pixel gaps and an empty-list message.
	 */
	public static class UserActivityCommentListFragment extends ListFragment
	{
		public static UserActivityCommentListFragment getInstance()
		{
			return new UserActivityCommentListFragment();
		}
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// ColorDrawable(0) is fully transparent, so the 20-pixel divider is just spacing
			// between rows.
			getListView().setDivider(new ColorDrawable(0));
			getListView().setDividerHeight(20);
			getListView().setPadding(10, 0, 10, 20);
			getListView().setCacheColorHint(0x00000000);
			getListView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			setEmptyText("未有游客回复！");
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// The adapter is taken from the host here, once the activity is created and the list
			// view exists; setListShown then replaces the progress indicator with the list.
			UserActivityDetailActivity activity = (UserActivityDetailActivity) getActivity();
	        getListView().setAdapter(activity.adapter);
			setListShown(true);
			setListShownNoAnimation(true);
		}
		

	}
	/**
	 * 添加用户回复
	 */
	private void addUserActivityComment() {
		// Sends the reply text with the activity ID and the stored login name and uid; a network
		// failure only shows the error text.
		AddUserActivityCommentRequest request = (AddUserActivityCommentRequest) BusinessFactory
				.getRequestBeanById(41);
		request.setActivityID(model.getActivityID());
		request.setComment(editcontent.getText().toString());
		request.setUserName(PreferencesKeeper.readUserInfo(this).getLoginName());
		request.setUid(PreferencesKeeper.readUserInfo(this).getUid());
		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(this, request, new ResponseHandler() {

			@Override
			public void onSuccess() {
				AddUserActivityCommentResponse response = (AddUserActivityCommentResponse) BusinessFactory
						.getResponseBeanByName("com.dortezo.hotel.business.AddUserActivityCommentResponse");
				int result = response.getResult();
				// Result 1 clears the input and resets the counter to 50, result 2 shows the
				// server's message, and any other result shows nothing; in every case comments
				// reload from page one so a new reply appears.
				if (result == 1) {
					Toast.makeText(UserActivityDetailActivity.this, "回复成功！", Toast.LENGTH_SHORT).show();
					editcontent.setText("");
					tv_viewmsg.setText(getResources().getString(R.string.comment_count_text1) + 50 + getResources().getString(R.string.comment_count_text2));
				} else if (result == 2) {
					Toast.makeText(UserActivityDetailActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
				}

				searchActivityComment();
			}

			@Override
			public void onFailed(String result) {
				Toast.makeText(UserActivityDetailActivity.this, result, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCanceled() {

			}
		});
	}
	private View.OnClickListener listener_btn_comment_ok = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Empty text gets an error on the input field and no request is sent.
			String content = editcontent.getText().toString();
			if(TextUtils.isEmpty(content)){
				editcontent.setError(getResources().getString(R.string.user_activity_null));
			}else{
				addUserActivityComment();
			}
		}
	};

	private View.OnClickListener listener_tv_reply = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The counter is reset here because setText("") reaches the watcher with empty text,
			// which it skips. Logged-in users toggle the reply panel and focus the input; others
			// go to HotelLoginActivity after this class is stored with setEmunclass.
			editcontent.setText("");
			tv_viewmsg.setText(getResources().getString(R.string.comment_count_text1) + 50 + getResources().getString(R.string.comment_count_text2));
			if (DortezoApplication.isUserLogined()) {
				if (user_reply_layout.getVisibility() == View.GONE) {
					user_reply_layout.setVisibility(View.VISIBLE);
					editcontent.setFocusable(true);
					editcontent.setFocusableInTouchMode(true);
					editcontent.requestFocus();
				} else {
					user_reply_layout.setVisibility(View.GONE);
				}
			} else {
				pageCache.setEmunclass(UserActivityDetailActivity.class);
				launchActivity(UserActivityDetailActivity.this,
						HotelLoginActivity.class);
			}
		}
	};

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Keeps the counter at 50 minus the text length, so 12 characters show 38; empty text
			// is skipped, leaving the previous count unless the caller sets it.
			if(!"".equals(s.toString())){
				int leng = s.toString().length();
				tv_viewmsg.setText(getResources().getString(R.string.comment_count_text1) + (50 - leng )+ getResources().getString(R.string.comment_count_text2));
			}
		}
	};
	private EditText editcontent;
}
