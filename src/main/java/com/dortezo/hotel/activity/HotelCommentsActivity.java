/*
 * Lists reviews of the hotel selected in pageCache, one page at a time. On create it reuses a
 * HotelCommentResponse already held by BusinessFactory; otherwise it shows a loading state and
 * requests the first page, with a retry on error. loadingData fills the adapter from that
 * response, works out pageCount and replaces the fragment. The fragment hooks its pull-to-refresh
 * view back into the activity and allows pulling from the end only when more pages exist. Each
 * pull calls getNextPageData to fetch the next page and append its comments.
 */
package com.dortezo.hotel.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.CommentModel;
import com.dortezo.hotel.business.HotelCommentRequest;
import com.dortezo.hotel.business.HotelCommentResponse;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.ptr.PullToRefreshBase;
import com.dortezo.hotel.ptr.PullToRefreshBase.Mode;
import com.dortezo.hotel.ptr.PullToRefreshBase.OnRefreshListener;
import com.dortezo.hotel.ptr.PullToRefreshListFragment;
import com.dortezo.hotel.ptr.PullToRefreshListView;
import com.dortezo.hotel.util.StringUtil;

public class HotelCommentsActivity extends BaseActivity {
	private CommentAdapter commentAdapter;

	/**
	 * pageCount stays 1 unless the total is above PAGE_ITEM_COUNT; currentPage starts at 1, the
	 * page shown first.
	 */
	private int pageCount = 1, currentPage = 1, commentsCount = 0;

	private final static int PAGE_ITEM_COUNT = 20;

    private HotelCommentResponse response;

	private PullToRefreshListView mPullRefreshListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.hotel_comments_layout);
		commentAdapter = new CommentAdapter(this, 0);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.abs_ab_solid_green_holo));
		getSupportActionBar().setTitle(R.string.hotel_comment_title);
		getSupportActionBar().setIcon(R.drawable.ic_bed);

		response = (HotelCommentResponse)BusinessFactory.getResponseBeanByName(
				"com.dortezo.hotel.business.HotelCommentResponse");
		// A held response means the first page is already there, so it is shown without a network
		// call.
		if(response == null) {
		    toLoadingState(R.id.comment_list);
		    getComments();
		} else {
		    loadingData();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu.FIRST + 0 is the id matched by the Menu.FIRST case below.
		menu.add(Menu.NONE, Menu.FIRST + 0, Menu.NONE, "评论该酒店")
				.setIcon(R.drawable.ic_action_edit)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isSelect = true;
		switch (item.getItemId()) {
		case Menu.FIRST:
			if (DortezoApplication.isUserLogined()) {
				launchActivity(HotelCommentsActivity.this,
						CommentHotelActivity.class);
			} else {
				// Puts the comment form in pageCache, then opens the login screen instead of the
				// form.
				pageCache.setEmunclass(CommentHotelActivity.class);
				launchActivity(HotelCommentsActivity.this,
						HotelLoginActivity.class);
			}
			break;
		default:
			// Other ids, including the home-as-up button, go to the base handling.
			isSelect = super.onOptionsItemSelected(item);
			break;
		}
		return isSelect;

	}

	private void getComments() {
		HotelCommentRequest request = (HotelCommentRequest)BusinessFactory.getRequestBeanById(4);
		request.setPage(currentPage);
		request.setId(pageCache.getSelectedListModel().getId());
		request.setUserCode("");
		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(this, request, new ResponseHandler() {
            @Override
            public void onSuccess() {
            	loadingData();
            }

            @Override
            public void onFailed(String message) {
                // The error state carries a runnable that sends the first-page request again;
                // currentPage is not changed, so a retry asks for the same page.
                toErrorState(R.id.comment_list, message, new Runnable() {
                    @Override
                    public void run() {
                        getComments();
                    }
                });
            }

            @Override
            public void onCanceled(){

            }
        });   
	}

	private void loadingData() {
		response = (HotelCommentResponse) BusinessFactory
				.getResponseBeanByName("com.dortezo.hotel.business.HotelCommentResponse");
		// Reads the response from BusinessFactory again rather than using the field, so it also
		// picks up the one stored by getComments.
		commentsCount = StringUtil.parseStringToInteger(response.getCount());

		if (commentsCount > PAGE_ITEM_COUNT) {
			// Ceiling division: 45 comments give 45 / 20 = 2 with remainder 5, so 3 pages; 40 give
			// exactly 2. With 20 or fewer the branch is skipped and pageCount keeps its value.
			pageCount = commentsCount % PAGE_ITEM_COUNT == 0 ? commentsCount
					/ PAGE_ITEM_COUNT : (commentsCount / PAGE_ITEM_COUNT) + 1;
		}

		// Clearing first keeps a reload from adding the first page twice.
		commentAdapter.clear();
		for (CommentModel model : response.getCommentList()) {
			commentAdapter.add(model);
		}
		// A new fragment is attached each time, so its onActivityCreated sets the pull mode again
		// for the new pageCount.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.comment_list, CommentListFragment.newInstance())
				.commit();
	}

	private CommentModel model = null;

	/**
	 * 获取下页数据
	 */
	private void getNextPageData() {
		HotelCommentRequest request = (HotelCommentRequest)BusinessFactory.getRequestBeanById(4);
		// currentPage is raised before the request so the request names the next page; once the
		// last page is shown, no request is made.
		if (currentPage < pageCount) {
			currentPage++;
			request.setPage(currentPage);
			request.setId(pageCache.getSelectedListModel().getId());
			request.setUserCode("");
			AsyncHttpClient client = AsyncHttpClient.getInstance();
			client.excuteRequest(this, request, new ResponseHandler() {
	            @Override
	            public void onSuccess() {
	                commentAdapter.remove(model);
	                HotelCommentResponse response = (HotelCommentResponse)BusinessFactory.getResponseBeanByName(
	                		"com.dortezo.hotel.business.HotelCommentResponse");
	                for (CommentModel model : response.getCommentList()) {
	                    commentAdapter.add(model);
	                }
	                // only the first page stays held: the detail's tab, its summary and this screen start from it
	                BusinessFactory.removeBeanByName(HotelCommentResponse.class.getName());
	                mPullRefreshListView.onRefreshComplete();

	                // Pulling is turned off after the last page, so no further pull starts a
	                // request.
	                if(currentPage >= pageCount){
	                    mPullRefreshListView.setMode(Mode.DISABLED);
	                }
	            }

	            @Override
	            public void onFailed(String message) {
	                // the same page is asked again on the next pull
	                currentPage--;
	                mPullRefreshListView.onRefreshComplete();
	            }

	            @Override
	            public void onCanceled() {

	            }
	        });
		}
	}

	/**
	 * Binds each CommentModel's client, date, title and content into a row, creating the holder
	 * only when the row is first inflated.
	 */
	private class CommentAdapter extends ArrayAdapter<CommentModel> {
		public CommentAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.new_comment_item_layout, null);
				holder = new ViewHolder();
				holder.user = (TextView) convertView
						.findViewById(R.id.user_name);
				holder.date = (TextView) convertView
						.findViewById(R.id.comment_time);
				holder.title = (TextView) convertView.findViewById(R.id.tv_comment_title);
				holder.content = (TextView) convertView.findViewById(R.id.tv_comment_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (getCount() > 0) {
				CommentModel model = getItem(position);
				holder.user.setText(model.getClient());
				holder.date.setText(model.getDate());
				holder.title.setText(model.getTitle());
				holder.content.setText(model.getContent());
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView user;
			public TextView date;
			public TextView title;
			public TextView content;
		}
	}
	
	public static class CommentListFragment extends PullToRefreshListFragment {

	    public static CommentListFragment newInstance() {
	        return new CommentListFragment();
	    }

	    @Override
	    public void onActivityCreated(android.os.Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);

	        HotelCommentsActivity activity = ((HotelCommentsActivity) getActivity());

	        getListView().setDividerHeight(0);

	        // Hands the pull-to-refresh view to the activity, which getNextPageData needs to end
	        // the refresh and change the mode.
	        activity.mPullRefreshListView = getPullToRefreshListView();
	        activity.mPullRefreshListView.setOnRefreshListener(activity.refreshListener);

	        if (activity.pageCount == 1) {
	            activity.mPullRefreshListView.setMode(Mode.DISABLED);
	        } else {
	            activity.mPullRefreshListView.setMode(Mode.PULL_FROM_END);
	        }

	        ListView actualListView = activity.mPullRefreshListView.getRefreshableView();
	        // The adapter goes on the inner ListView wrapped by the pull-to-refresh view.
	        actualListView.setAdapter(activity.commentAdapter);
	        setListShown(true);
	    }
	}
	
	private OnRefreshListener<ListView>  refreshListener = new OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Each pull from the end asks for the next page.
			getNextPageData();
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels any request this activity still has pending; the key is then handled by the
		// base as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AsyncHttpClient.getInstance().cancelRequestTask(this);
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
