/*
 * Shows the user's feedback entries, with any reply, in a ListFragment placed in my_order_layout.
 * The fragment gets its adapter from the host activity in onActivityCreated, so the adapter made
 * in onCreate must exist before the fragment transaction runs. FeedBackAdpater.getView fills each
 * row with fixed sample times, dates and texts. It shows the reply block when the state text
 * equals the value it has just set, and it hides the separator line on the last row.
 */
package com.dortezo.hotel.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortezo.hotel.R;

/**
 * FileName: MyFeedBackListActivity.java
 * Description:我的反馈 - 反馈列表
 * 
 */
public class MyFeedBackListActivity extends BaseActivity {
    private FeedBackAdpater feedBackAdpater; // 声明变量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_layout);

        findViewById(R.id.title_layout).setVisibility(View.GONE);

        // Created before the fragment transaction is committed so that onActivityCreated finds it.
        // Resource id 0 is passed because getView inflates feedback_item_layout itself.
        feedBackAdpater = new FeedBackAdpater(this, 0); // 实例变量

        // The tag lets the fragment be found again by the name "FeedBackListFragment".
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.gridviewlayout, new FeedBackListFragment(), "FeedBackListFragment").commit();

        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.abs_ab_solid_green_holo)); // 修改actionbar背景色
        getSupportActionBar().setTitle(R.string.my_info_title); // ActionBar 文本
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // 添加返回图标

    }

    /**
     * A custom ListFragment.
     */
    public static class FeedBackListFragment extends ListFragment {
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            getListView().setDivider(new ColorDrawable(Color.TRANSPARENT)); // 虚线框颜色同背景色，达到Item
            // 之间的间隔
            getListView().setDividerHeight(20); // 虚线框高度
            // Adds 10 pixels of padding left and right and 20 at the top and bottom around the
            // list.
            getListView().setPadding(10, 20, 10, 20);
            getListView().setCacheColorHint(Color.TRANSPARENT); // 滑动listview时，防止背景色变化
            // Draws the scrollbar at the edge of the view, over the padding area.
            getListView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            // when the listview is null and display some user-friend sentence
            setEmptyText(getResources().getString(R.string.no_order_feedback));
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
             // The cast requires the host to be MyFeedBackListActivity. An adapter with no rows
             // leaves the empty text showing.
             setListAdapter(((MyFeedBackListActivity) getActivity()).feedBackAdpater); // list链接到Adpater
             setListShownNoAnimation(true);

        }
    }

    /**
     * 
     * my feedback list's adapter.
     */
    private class FeedBackAdpater extends ArrayAdapter<String> {

        public FeedBackAdpater(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView;

            // The child views are looked up only for a newly inflated row; recycled rows take the
            // holder back from their tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.feedback_item_layout, null);
                Log.i("convertView", convertView + "");
                holderView = new HolderView();
                holderView.feedback_state = (TextView) convertView.findViewById(R.id.feedback_state); // 标签文本————反馈已反馈
                holderView.feedback_time = (TextView) convertView.findViewById(R.id.feedback_time); // 用户反馈时间
                holderView.feedback_date = (TextView) convertView.findViewById(R.id.feedback_date); // 用户反馈天
                holderView.feedback_tv = (TextView) convertView.findViewById(R.id.feedback_tv); // 用户反馈内容
                holderView.feedback_dortezo_time = (TextView) convertView.findViewById(R.id.feedback_dortezo_time); // 回复时间
                holderView.feedback_dortezo_date = (TextView) convertView.findViewById(R.id.feedback_dortezo_date); // 回复天
                holderView.feedback_dortezo_tv = (TextView) convertView.findViewById(R.id.feedback_dortezo_tv); // 回复内容
                holderView.feedback_dortezo = (LinearLayout) convertView.findViewById(R.id.feedback_dortezo); // 反馈有回复
                holderView.line = (ImageView) convertView.findViewById(R.id.line); // 虚线
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            // Every row gets the same state, times, dates and texts whatever its position.
            holderView.feedback_state.setText("已反馈");
            holderView.feedback_time.setText("11:08:11");
            holderView.feedback_date.setText("2013-02-22");
            holderView.feedback_tv
                    .setText("很好很好继续努力！很好很好继续努力！很好很好继续努力！很好很好继续努力！很好很好继续努力！");

            // The decision reads the state text set just above. The else branch hides the reply
            // block again on a recycled row.
            if (holderView.feedback_state.getText().toString().equals("已反馈")) {
                holderView.feedback_dortezo.setVisibility(View.VISIBLE); // 有回复时显示
                holderView.feedback_dortezo_time.setText("11:23:51");
                holderView.feedback_dortezo_date.setText("2013-02-22");
                holderView.feedback_dortezo_tv
                        .setText("谢谢！努力改进！谢谢！努力改进！谢谢！努力改进！谢谢！努力改进！谢谢！努力改进！");
            } else {
                holderView.feedback_dortezo.setVisibility(View.GONE); // 无回复时不显示
            }

            // Example: with 3 items only position 2 hides the dashed line. The other rows set it
            // visible again because a recycled view may still have it hidden.
            if (getCount() - 1 == position) {
                holderView.line.setVisibility(View.GONE);
            } else {
                holderView.line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @SuppressWarnings("javadoc")
        private class HolderView {
            public TextView feedback_state, feedback_time, feedback_date, feedback_tv;
            public TextView feedback_dortezo_time, feedback_dortezo_date, feedback_dortezo_tv;
            public LinearLayout feedback_dortezo; // 反馈有回复
            public ImageView line;
        }
    }
}
