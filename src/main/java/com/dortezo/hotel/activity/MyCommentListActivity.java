/*
 * Shows two tabs picked by a radio group. RadioButton0 lists orders fetched with status "2", and
 * each row's button stores the hotel id and order id in pageCache and opens CommentHotelActivity.
 * RadioButton1 lists the user's comments and pages through them 20 at a time by pulling from the
 * end. A tab switch or onStart shows the loading state and sends a request. On success the shared
 * adapter is refilled and a fragment replaces the content of listviewlayout; the fragment reads
 * its adapter from this activity. The fields pageCount, currentPage and mPullRefreshListView are
 * shared by loadingCommentData, CommentListFragment and getNextPageData.
 */
package com.dortezo.hotel.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.CommentModel;
import com.dortezo.hotel.business.HotelCommentRequest;
import com.dortezo.hotel.business.HotelCommentResponse;
import com.dortezo.hotel.business.HotelListModel;
import com.dortezo.hotel.business.HotelOrderListRequest;
import com.dortezo.hotel.business.HotelOrderListResponse;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.business.OrderListModel;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.ptr.PullToRefreshBase;
import com.dortezo.hotel.ptr.PullToRefreshBase.Mode;
import com.dortezo.hotel.ptr.PullToRefreshListFragment;
import com.dortezo.hotel.ptr.PullToRefreshListView;
import com.dortezo.hotel.util.StringUtil;

import java.util.List;

public class MyCommentListActivity extends BaseActivity {

	/**
	 * Page size that the server count is divided by to get pageCount.
	 */
	private static final int PAGE_ITEM_COUNT = 20;

    /**
     * Total number of comments, parsed from the response's count string.
     */
    private int commentsCount;

    /**
     * Stays null until CommentListFragment attaches and stores its list here. getNextPageData
     * calls into it.
     */
    private PullToRefreshListView mPullRefreshListView;

    /**
     * Raised by loadingCommentData only when the total exceeds one page.
     */
    private int pageCount = 1;// 开始默认共1页
    private int currentPage = 1;// 开始默认显示第一页

    private CommentListFragment commentFragment;
    private HotelCommentResponse commentResponse;

    /**
     * The refresh listener runs when the user pulls from the end of the comment list and loads the
     * next page.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            getNextPageData();

        }
    };

	/**
	 * Styles the list with transparent 20px gaps and 10px padding. It takes the activity's
	 * OrderListAdapter, so the host must be MyCommentListActivity.
	 */
	public static class OrderListFragment extends ListFragment {

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			getListView().setDivider(new ColorDrawable(Color.TRANSPARENT));
			getListView().setDividerHeight(20);
			getListView().setPadding(10, 10, 10, 10);
			getListView().setCacheColorHint(Color.TRANSPARENT);
			getListView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			setEmptyText("暂无待评价记录");

		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Uses the adapter that loadingData has just filled, so rows are present when the list
			// first shows.
			setListAdapter(((MyCommentListActivity) getActivity()).adapter);
			setListShownNoAnimation(true);
		}
	}
    /**
     * Binds CommentModel rows to new_user_comment_item_layout through a cached ViewHolder.
     */
    private class CommentAdapter extends ArrayAdapter<CommentModel> {

        public CommentAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when there is no recycled view. A recycled view brings its
            // holder through its tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.new_user_comment_item_layout, null);
                holder = new ViewHolder();
                holder.date = (TextView) convertView
                        .findViewById(R.id.tv_comment_date);
                holder.title = (TextView) convertView
                        .findViewById(R.id.tv_comment_title);
                holder.content = (TextView) convertView
                        .findViewById(R.id.tv_comment_content);
                holder.hotelName = (TextView) convertView
                        .findViewById(R.id.tv_hotelname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (getCount() > 0) {
                CommentModel model = getItem(position);
                holder.date.setText(model.getDate());
                holder.title.setText(model.getTitle());
                holder.content.setText(model.getContent());
                holder.hotelName.setText(model.getHotelName());
            }
            return convertView;
        }

        private class ViewHolder {
            public TextView date;
            public TextView title;
            public TextView content;
            public TextView hotelName;
        }
    }

	/**
	 * Binds orders waiting for review. Each row has a review button.
	 */
	private class OrderListAdapter extends ArrayAdapter<OrderListModel> {

		public OrderListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.new_tobe_comment_item_layout, null);
				viewHolder = new ItemViewHolder();
				viewHolder.viewtime = (TextView) convertView
						.findViewById(R.id.date);
				viewHolder.viewhotel = (TextView) convertView
						.findViewById(R.id.hotel_name);
				viewHolder.viewredmoney = (TextView) convertView
						.findViewById(R.id.redmoney_bonus);
				viewHolder.btn = convertView.findViewById(R.id.assess_btn);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ItemViewHolder) convertView.getTag();
			}
			if (getCount() > 0) {
				final OrderListModel model = getItem(position);
				viewHolder.viewtime.setText(model.getOrderdate());
				viewHolder.viewhotel.setText(model.gethotelname());
				// The text is fixed for every row. The span sets only the leading "￥" to 12dp.
				SpannableString ss = new SpannableString("￥5元红包");
				ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.viewredmoney.setText(ss);
				// A new listener is attached on every bind, so a recycled row's button always acts
				// on the order now shown.
				viewHolder.btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only the hotel id is set on the model, and the order id goes into
						// pageCache; CommentHotelActivity reads both from pageCache.
						HotelListModel htlistModel=new HotelListModel();
						htlistModel.setId(model.getHotelCode());
						pageCache.setSelectedListModel(htlistModel);
						pageCache.setCommentHtlOrderId(model.getorderID());
						launchActivity(MyCommentListActivity.this,
								CommentHotelActivity.class);
					}
				});

			}
			return convertView;
		}

		private class ItemViewHolder {
			public TextView viewtime;
			public TextView viewhotel;
			public TextView viewredmoney;
			public View btn;
		}
    }

    HotelOrderListResponse orderListResponse;
	/**
	 * Read once in onCreate. Tab switches and onStart take the uid from it, while the order-list
	 * retry reads the user again from DortezoApplication.
	 */
	LoginUserModel userModel;
	private RadioGroup mRadioGroup;
	private OrderListAdapter adapter;
    private CommentAdapter commentAdapter;

	private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Cancels the previous tab's request first, so a late response cannot overwrite the
			// list of the newly chosen tab.
			AsyncHttpClient.getInstance().cancelRequestTask(MyCommentListActivity.this);
			switch (checkedId) {
			case R.id.RadioButton0:
				toLoadingState(R.id.listviewlayout);
				startLoadingAnim();
                getOrderList(userModel.getUid());

				break;
			case R.id.RadioButton1:
				toLoadingState(R.id.listviewlayout);
				startLoadingAnim();
                getComments();
				break;
			default:
				break;
			}
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.new_mycomment_layout);
		mRadioGroup = (RadioGroup) findViewById(R.id.comment_radio_group);
		mRadioGroup.setOnCheckedChangeListener(checkListener);

		// Both adapters inflate their own row layouts in getView, so the resource id passed here
		// is not used.
		adapter = new OrderListAdapter(this, 0);
        commentAdapter = new CommentAdapter(this, 0);
        // One comment fragment instance is reused every time the comment list is loaded.
        commentFragment = CommentListFragment.newInstance();
		userModel = DortezoApplication.getUserInfo();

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
        actionBarTitle.setText(R.string.new_my_evaluation_txt);
        searchTitleLayout.setVisibility(View.GONE);
    }

	@Override
	public void onStart() {
		super.onStart();
		toLoadingState(R.id.listviewlayout);
		// Loads the checked tab on every start. If no button is checked, nothing is requested and
		// the loading state stays.
		switch (mRadioGroup.getCheckedRadioButtonId()) {
		case R.id.RadioButton0:
			toLoadingState(R.id.listviewlayout);
			startLoadingAnim();
            getOrderList(userModel.getUid());

            break;
		case R.id.RadioButton1:
			toLoadingState(R.id.listviewlayout);
			startLoadingAnim();
            getComments();
            break;
		default:
			break;
		}
	}

    /**
     * Requests the first page again. This is called from onStart, the tab switch and the error
     * retry.
     */
    private void getComments() {
        HotelCommentRequest request = (HotelCommentRequest) BusinessFactory
                .getRequestBeanById(4);
        // Resets paging so that a reload starts again from page 1.
        currentPage = 1;
        request.setPage(currentPage);
        request.setId("");
        request.setUserCode(userModel.getUid());
        AsyncHttpClient client = AsyncHttpClient.getInstance();

        client.excuteRequest(MyCommentListActivity.this, request,
                new ResponseHandler() {
                    @Override
                    public void onSuccess() {
                        loadingCommentData();
                    }

                    @Override
                    public void onFailed(String result) {
                        // Shows the error inside the list area with a retry action that runs
                        // getComments again.
                        toErrorState(R.id.listviewlayout, result, new Runnable() {
                            @Override
                            public void run() {
                                getComments();
                            }
                        });
                    }

                    @Override
                    public void onCanceled() {

                    }
                });
    }

	public void getOrderList(String uid) {

		// Built directly rather than through BusinessFactory, unlike the comment request.
		HotelOrderListRequest hotelorderRequest = new HotelOrderListRequest();
		hotelorderRequest.setUid(uid);
		hotelorderRequest.setStatus("2");
		AsyncHttpClient client = AsyncHttpClient.getInstance();

		client.excuteRequest(MyCommentListActivity.this, hotelorderRequest,
				new ResponseHandler() {
					@Override
					public void onSuccess() {
						loadingData();
					}

					@Override
					public void onFailed(String result) {
						// Dismisses any progress dialog and then shows the error state in the list
						// area, with a retry action that fetches the orders again.
						dismissProgressDialog();
						toErrorState(R.id.listviewlayout, result,
								new Runnable() {
									@Override
									public void run() {
										getOrderList(DortezoApplication
												.getUserInfo().getUid());
									}
								});
					}

					@Override
					public void onCanceled() {

					}
				});
    }

    private void loadingCommentData() {
        commentResponse = (HotelCommentResponse) BusinessFactory
                .getResponseBeanByName("com.dortezo.hotel.business.HotelCommentResponse");
        // Pages are rounded up. For example, 45 comments give 45 % 20 = 5, which is not 0, so 45 /
        // 20 + 1 = 3 pages. 40 gives exactly 2. With 20 or fewer, pageCount is left as it is.
        commentsCount = StringUtil.parseStringToInteger(commentResponse
                .getCount());
        if (commentsCount > PAGE_ITEM_COUNT) {
            pageCount = (commentsCount % PAGE_ITEM_COUNT == 0 ? commentsCount
                    / PAGE_ITEM_COUNT
                    : commentsCount / PAGE_ITEM_COUNT + 1);
        }
        // Clearing before adding stops a reload from doubling the rows.
        commentAdapter.clear();
        for (CommentModel comment : commentResponse.getCommentList()) {
            commentAdapter.add(comment);
        }
        // commitAllowingStateLoss lets the replace go through even when the response arrives after
        // the activity has saved its state. The cost is that this transaction may not be restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.listviewlayout, commentFragment).commitAllowingStateLoss();
    }

	/**
	 * Reads the order list into a local variable, leaves the field of the same name untouched,
	 * refills the adapter and swaps in a new OrderListFragment.
	 */
	private void loadingData() {
		HotelOrderListResponse orderListResponse = (HotelOrderListResponse) BusinessFactory
				.getResponseBeanByName("com.dortezo.hotel.business.HotelOrderListResponse");
		adapter.clear();
		List<OrderListModel> orderLists = orderListResponse.getOrderlist();
		// An empty list leaves the adapter empty, so the fragment shows its empty text.
		if (orderLists.size() == 0) {
		} else {
			for (OrderListModel order : orderLists) {
				adapter.add(order);
			}
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.listviewlayout, new OrderListFragment()).commitAllowingStateLoss();
    }

	private void toOrderDetail(int pos) {

	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AsyncHttpClient.getInstance().cancelRequestTask(this);
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncHttpClient.getInstance().cancelRequestTask(this);
    }

    /**
     * Pull-to-refresh list for comments. When attached, it hands its list view to the activity and
     * sets the paging mode from pageCount.
     */
    public static class CommentListFragment extends PullToRefreshListFragment {

        public static CommentListFragment newInstance() {
            return new CommentListFragment();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            setEmptyText("暂无所有评价记录");
            MyCommentListActivity activity = ((MyCommentListActivity) getActivity());
            getListView().setDividerHeight(0);
            // Stores the list on the activity so that getNextPageData can end the refresh and
            // change its mode.
            activity.mPullRefreshListView = getPullToRefreshListView();
            activity.mPullRefreshListView
                    .setOnRefreshListener(activity.refreshListener);
            // With a single page, pulling is turned off. Otherwise only pulling from the end is
            // allowed, which triggers refreshListener.
            if (activity.pageCount == 1) {
                activity.mPullRefreshListView.setMode(Mode.DISABLED);
            } else {
                activity.mPullRefreshListView.setMode(Mode.PULL_FROM_END);
            }
            ListView actualListView = activity.mPullRefreshListView
                    .getRefreshableView();
            // The adapter is set on the inner ListView that the pull-to-refresh wrapper holds.
            actualListView.setAdapter(activity.commentAdapter);
            setListShown(true);
        }
    }

    private void getNextPageData() {
        HotelCommentRequest request = (HotelCommentRequest) BusinessFactory
                .getRequestBeanById(4);
        // Sends a request only while pages remain. At the last page nothing is requested.
        if (currentPage < pageCount) {
            // The page counter is incremented before the request, and onFailed rolls it back.
            currentPage++;
            request.setPage(currentPage);
            request.setId("");
            request.setUserCode(userModel.getUid());
            AsyncHttpClient client = AsyncHttpClient.getInstance();
            client.excuteRequest(MyCommentListActivity.this, request,
                    new ResponseHandler() {
                        @Override
                        public void onSuccess() {
                            HotelCommentResponse response = (HotelCommentResponse) BusinessFactory
                                    .getResponseBeanByName("com.dortezo.hotel.business.HotelCommentResponse");
                            // Appends to the rows already shown, without clearing.
                            for (CommentModel comment : response.getCommentList()) {
                                commentAdapter.add(comment);
                            }
                            mPullRefreshListView.onRefreshComplete();
                            // Once the last page has arrived, pulling is turned off so that no
                            // further page is requested.
                            if (currentPage >= pageCount) {
                                mPullRefreshListView.setMode(Mode.DISABLED);
                            }
                        }

                        @Override
                        public void onFailed(String result) {
                            // Restores the previous page number, so the next pull asks for the
                            // same page again.
                            currentPage--;
                            mPullRefreshListView.onRefreshComplete();
                        }

                        @Override
                        public void onCanceled() {

                        }
                    });
        }
    }
}
