/*
 * Lists the hotels that the current user has uploaded, fetched from the server one page at a time,
 * and opens HotelExploreInfoActivity for a tapped hotel. onCreate shows a loading state and calls
 * searchMyHotel, which requests page 1. On success, initDataAndTitileView reads the
 * FindHotelListResponse bean, fills the adapter, works out pageCount, and only then installs
 * HotelListFragment. The fragment hands its PullToRefreshListView back to the activity and
 * attaches refreshListener, so a pull from the list end calls getNextPageData until currentPage
 * reaches pageCount. adapter, currentPage, pageCount and mPullRefreshListView are activity fields
 * shared by these callbacks.
 */
package com.dortezo.hotel.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.FindHotelListRequest;
import com.dortezo.hotel.business.FindHotelListResponse;
import com.dortezo.hotel.business.InnImgsModel;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.imagedownloader.ImageManager;
import com.dortezo.hotel.imagedownloader.ImageTagFactory;
import com.dortezo.hotel.ptr.PullToRefreshBase;
import com.dortezo.hotel.ptr.PullToRefreshBase.Mode;
import com.dortezo.hotel.ptr.PullToRefreshBase.OnRefreshListener;
import com.dortezo.hotel.ptr.PullToRefreshListFragment;
import com.dortezo.hotel.ptr.PullToRefreshListView;

/**
 * FileName: MyHotelActivity.java Description:我的客栈
 * 
 */
public class MyHotelActivity extends BaseActivity {
    private HotelAdapter adapter; // Adapter

    private ImageManager imageManager;
    private ImageTagFactory imageTagFactory;
    private FindHotelListResponse response; // 接收响应
    private PullToRefreshListView mPullRefreshListView; // 声明变量

    /**
     * Used only to work out pageCount from the total count; the requests themselves send just the
     * page number.
     */
    private static final int PAGE_ITEM_COUNT = 20; // 一页数量
    /**
     * Both page fields start at 1. pageCount stays 1 unless the first response reports more than
     * PAGE_ITEM_COUNT hotels.
     */
    private int pageCount = 1;
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_hotel_layout);
        adapter = new HotelAdapter(this, 0); // 实例变量
        imageManager = DortezoApplication.getImageLoader();
        imageTagFactory = DortezoApplication.getImageTagFactory(120, 120);
        response = (FindHotelListResponse) BusinessFactory
                .getResponseBeanByName("com.dortezo.hotel.business.FindHotelListResponse");

        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.abs_ab_solid_green_holo));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // 添加返回图标
        getSupportActionBar().setTitle("我的客栈"); // ActionBar 文本

        // Shows the loading state inside R.id.layout until the first response arrives; the
        // fragment later replaces the same container.
        toLoadingState(R.id.layout);

        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.abs_ab_solid_green_holo)); // 修改actionbar背景色
        getSupportActionBar().setTitle(R.string.my_hotel_title); // ActionBar 文本
        getSupportActionBar().setIcon(R.drawable.icon_kzts);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // 添加返回图标
        getSupportActionBar().setIcon(R.drawable.icon_kzts);
        searchMyHotel();
    }

    private void initDataAndTitileView() {
        // The bean is fetched again by class name once the request has succeeded, and the first
        // page is read from it.
        response = (FindHotelListResponse) BusinessFactory
                .getResponseBeanByName("com.dortezo.hotel.business.FindHotelListResponse");
        if (null != response) {

            for (InnImgsModel model : response.getHotellist()) {
                adapter.add(model);
            }
            // The server reports the total as a string; Integer.parseInt throws if it is not a
            // plain number.
            int count = Integer.parseInt(response.getCount());
            if (count > PAGE_ITEM_COUNT) {
                // Ceiling division: 45 hotels give 45 / 20 = 2 with remainder 5, so 3 pages, while
                // 40 give exactly 2.
                pageCount = count % PAGE_ITEM_COUNT == 0 ? count / PAGE_ITEM_COUNT : count / PAGE_ITEM_COUNT + 1;
            }
        }
        // The fragment is created only here, after the first page has been loaded; a failed first
        // request leaves the error state in its place.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout, HotelListFragment.newInstance()).commit();
    }

    public void searchMyHotel() {
        // The first request always asks for page 1 of this user's own hotels, with an empty tag.
        FindHotelListRequest request = (FindHotelListRequest) BusinessFactory.getRequestBeanById(6);
        LoginUserModel userModel = DortezoApplication.getUserInfo();
        request.setOnlyUser("T");
        request.setPage("1");
        request.setUid(userModel.getUid()); // 取用户ID
        request.setTag("");
        final AsyncHttpClient client = AsyncHttpClient.getInstance();
        client.excuteRequest(this, request, new ResponseHandler() {

            @Override
            public void onSuccess() {
                initDataAndTitileView();
            }

            @Override
            public void onFailed(String errorMessage) {
                // The retry action repeats the whole first-page search.
                toErrorState(R.id.layout, errorMessage, new Runnable() {

                    @Override
                    public void run() {
                        searchMyHotel();
                    }
                });
            }

            @Override
            public void onCanceled() {
            }
        });
    }

    public void getNextPageData() {
        FindHotelListRequest request = (FindHotelListRequest) BusinessFactory.getRequestBeanById(6);
        // Sends nothing when the last known page has already been loaded.
        if (currentPage < pageCount) {
            // The page number is raised before the request is sent, so with currentPage 1 and
            // pageCount 3 the request asks for page "2".
            currentPage++;
            LoginUserModel userModel = DortezoApplication.getUserInfo();
            request.setOnlyUser("T");
            request.setPage(Integer.toString(currentPage));
            request.setUid(userModel.getUid()); // 取用户ID
            request.setTag("");

            final AsyncHttpClient client = AsyncHttpClient.getInstance();
            client.excuteRequest(this, request, new ResponseHandler() {

                @Override
                public void onSuccess() {
                    response = (FindHotelListResponse) BusinessFactory
                            .getResponseBeanByName("com.dortezo.hotel.business.FindHotelListResponse");
                    // New hotels are appended after the rows already in the adapter.
                    for (InnImgsModel model : response.getHotellist()) {
                        adapter.add(model);

                    }
                    mPullRefreshListView.onRefreshComplete();

                    // Once the last page has loaded, pulling is turned off so no further requests
                    // are made.
                    if (currentPage >= pageCount) {
                        mPullRefreshListView.setMode(Mode.DISABLED);
                    }

                }

                @Override
                public void onFailed(String errorMessage) {
                    // Rolls the page number back, so the next pull asks for the same page again.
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
     * Attached to the list by HotelListFragment; each pull from the end asks for the next page.
     */
    private OnRefreshListener<ListView> refreshListener = new OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {

            getNextPageData();
        }
    };

    /**
     * A custom ListFragment.使用PullToRefresh库更新
     */
    public static class HotelListFragment extends PullToRefreshListFragment {

        public static HotelListFragment newInstance() {
            return new HotelListFragment();
        }

        @Override
        public void onListItemClick(ListView l, View v, int pos, long id) {
            MyHotelActivity activity = (MyHotelActivity) getActivity();
            // The code treats the first list position as a row ahead of the adapter items, so
            // position 1 maps to adapter item 0.
            InnImgsModel model = activity.adapter.getItem(pos - 1);
            // The hotel id reaches the next screen through pageCache, not through intent extras.
            activity.pageCache.setHotelid(model.getHotelId());

            activity.launchActivity(activity, HotelExploreInfoActivity.class);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            setEmptyText("您暂时未上传客栈");
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            MyHotelActivity activity = (MyHotelActivity) getActivity();
            // The activity keeps this view so that getNextPageData can end the refresh and change
            // its mode; this is the only place it is set.
            activity.mPullRefreshListView = getPullToRefreshListView();
            activity.mPullRefreshListView.setOnRefreshListener(activity.refreshListener);

            // With a single page pulling is disabled; otherwise a pull from the end loads the next
            // page.
            if (activity.pageCount == 1) {
                activity.mPullRefreshListView.setMode(Mode.DISABLED);
            } else {
                activity.mPullRefreshListView.setMode(Mode.PULL_FROM_END);
            }

            ListView actualListView = activity.mPullRefreshListView.getRefreshableView();
            // The adapter is set on the inner ListView that the pull-to-refresh wrapper holds.
            actualListView.setAdapter(activity.adapter);

            setListShown(true);
            setListShownNoAnimation(true);
        }
    }

    /**
     * FileName: MyHotelActivity.java Description:我的客栈adapter
     * 
     */
    private class HotelAdapter extends ArrayAdapter<InnImgsModel> {

        public HotelAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder; // ViewHolder
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.my_hotel_item, null); // xml控件

                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
                holder.textstate = (TextView) convertView.findViewById(R.id.textstate);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            InnImgsModel model = getItem(position);

            // The loader reads the picture URL from the view's tag, so the tag has to be set
            // before load is called.
            holder.imageView.setTag(imageTagFactory.build(model.getPicUrl()));
            imageManager.getLoader().load(holder.imageView);
            holder.title.setText(model.getHotelName());
            holder.commentCount.setText(model.getRemarkCount());
            holder.textstate.setText(model.getState());
            // Every row gets the same state background.
            convertView.setBackgroundResource(R.drawable.shape_bg_state);
            return convertView;
        }

        /**
         * 
         * ViewHolder
         */
        private class ViewHolder {

            public ImageView imageView; // Item的客栈图片
            public TextView title; // Item的客栈标题
            public TextView commentCount; // Item的客栈评论数
            public TextView textstate; // Item的客栈状态

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // On the back key, the requests this activity has running are cancelled before the default
        // handling closes it. Other keys go straight to the default handling.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            AsyncHttpClient client = AsyncHttpClient.getInstance();
            client.cancelRequestTask(this);
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

}
