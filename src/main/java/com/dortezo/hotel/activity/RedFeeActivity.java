/*
 * Shows the user's red-envelope income and spending records in two lists backed by two
 * ArrayAdapters that this activity owns and its fragments borrow. onCreate builds the adapters and
 * action bar, hides the tab RadioGroup and puts pager_layout into a loading state. Each onStart
 * sends an SgMoneyRequest for the logged-in uid. On success GetResult refills both adapters, shows
 * the spending list and reveals the RadioGroup, whose buttons then swap fragments in pager_layout.
 * On failure an error state offers a retry, and onDestroy cancels this activity's pending
 * requests.
 */
package com.dortezo.hotel.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.InMoney;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.business.OutMoney;
import com.dortezo.hotel.business.SgMoneyRequest;
import com.dortezo.hotel.business.SgMoneyResponse;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;

import java.util.List;

/**
 * 红包收支记录
 */
public class RedFeeActivity extends BaseActivity {
    /**
     * Built in onCreate; PagerFragment reads it directly through the activity to feed its
     * ViewPager.
     */
    private RedFeePageAdapter adapter;
    /**
     * Indexed by pager position in getPageTitle, so its length must stay equal to getCount (2).
     */
    private int[] titleResId = { R.string.comd_redfee, R.string.pay_redfee };
    private RadioGroup mRadioGroup;
    

    /**
     * Each check creates a new list fragment and replaces whatever pager_layout holds: the loading
     * view, an error view or the other list. RadioButton0 maps to spending (OutListFragment) and
     * RadioButton1 to income (InListFragment).
     */
    private RadioGroup.OnCheckedChangeListener radioBtnListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
            case R.id.RadioButton0:
                Log.e("RD","OutListFragment()");
                getSupportFragmentManager().beginTransaction()
                .replace(R.id.pager_layout, new OutListFragment()).commit();
                break;
                

            case R.id.RadioButton1:
                Log.e("RD","InListFragment()");
                getSupportFragmentManager().beginTransaction()
                .replace(R.id.pager_layout, new InListFragment()).commit();
                break;
                
            default:
                break;
            }

        }
    };

    /**
     * Holds two fragment instances created once in the constructor; getItem returns the same
     * objects, income at position 0 and spending at position 1.
     */
    private class RedFeePageAdapter extends FragmentPagerAdapter {

        private Fragment[] fragments = new Fragment[2];

        public RedFeePageAdapter(FragmentManager fm) {
            super(fm);
            fragments[0] = new InListFragment();
            fragments[1] = new OutListFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(titleResId[position]);
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments[pos];
        }

    }

    /**
     * Has no data of its own: it casts its host to RedFeeActivity and attaches the shared
     * inMoneyAdapter, so it works only inside this activity, after onCreate has created that
     * adapter.
     */
    public static class InListFragment extends ListFragment {
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            getListView().setDivider(new ColorDrawable(Color.TRANSPARENT));
            setEmptyText("暂无收入记录");
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Sharing the adapter means items that GetResult adds later appear without reattaching
            // the fragment.
            setListAdapter(((RedFeeActivity) getActivity()).inMoneyAdapter);
            // Shows the list at once instead of the ListFragment progress indicator; an empty
            // adapter shows the empty text set in onViewCreated.
            setListShownNoAnimation(true);
        }
    }

    public static class OutListFragment extends ListFragment {
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            getListView().setDivider(new ColorDrawable(Color.TRANSPARENT));
            setEmptyText("暂无支出记录");
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Same pattern as InListFragment, using outMoneyAdapter.
            setListAdapter(((RedFeeActivity) getActivity()).outMoneyAdapter);
            setListShownNoAnimation(true);
        }
    }

    /**
     * Inflates a ViewPager with no parent and gives it the activity's RedFeePageAdapter, starting
     * on page 0 (income).
     */
    private static class PagerFragment extends Fragment {
        public static PagerFragment newInstance() {
            return new PagerFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            RedFeeActivity activity = (RedFeeActivity) getActivity();
            ViewPager pager = (ViewPager) inflater.inflate(R.layout.viewpager,
                    null);
            pager.setAdapter(activity.adapter);
            pager.setCurrentItem(0);
            PagerTabStrip tab = (PagerTabStrip) pager
                    .findViewById(R.id.pager_tab);
            tab.setDrawFullUnderline(true);
            tab.setTextColor(Color.BLACK);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // ARGB colour with full alpha.
            tab.setTabIndicatorColor(0xff99cc00);
            return pager;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redfee_layout);

        mRadioGroup = (RadioGroup) this.findViewById(R.id.top_tab);
        // Stays hidden until GetResult succeeds, so the tabs cannot be used while loading or after
        // an error.
        mRadioGroup.setVisibility(View.GONE);
        mRadioGroup.setOnCheckedChangeListener(radioBtnListener);
        
        // The adapters must exist before any fragment attaches and before onStart's request,
        // because fragments and GetResult dereference them without null checks.
        adapter = new RedFeePageAdapter(getSupportFragmentManager());
        inMoneyAdapter = new InMoneyAdapter(this);
        outMoneyAdapter = new OutMoneyAdapter(this);

        getSupportActionBar().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.title_background));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // customView and actionBarLp, like the layouts hidden below, are inherited and not
        // declared here.
        getSupportActionBar().setCustomView(customView, actionBarLp);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        progressLayout.setVisibility(View.GONE);
        consultLayout.setVisibility(View.GONE);
        favoriteLayout.setVisibility(View.GONE);
        actionBarTitle.setText(R.string.new_redmoneylist_txt);
        searchTitleLayout.setVisibility(View.GONE);
        // Shows the loading state in the same container that the list fragments later replace.
        this.toLoadingState(R.id.pager_layout);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so returning to the screen reloads both lists.
        GetRedfee();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the activity as the key, the same object passed to excuteRequest in GetRedfee.
        AsyncHttpClient.getInstance().cancelRequestTask(this);
    }

    /**
     * If the response bean is null, the adapters keep their old contents, but the spending list is
     * still shown and the tabs revealed.
     */
    void GetResult() {
        SgMoneyResponse response = (SgMoneyResponse) BusinessFactory
                .getResponseBeanByName("com.dortezo.hotel.business.SgMoneyResponse");
        if (response != null) {
             List<InMoney> inMoneysLists = response.getInMoneys();
             List<OutMoney> outMoneysLists = response.getOutMoneys();
             // Clearing first keeps repeated onStart reloads from duplicating rows.
             inMoneyAdapter.clear();
             outMoneyAdapter.clear();
             if(inMoneysLists.size()!=0){
                 for (InMoney model : inMoneysLists) {

                     inMoneyAdapter.add(model);
                 }
             }
             if(outMoneysLists.size()!=0){
             for (OutMoney model : outMoneysLists) {
                 outMoneyAdapter.add(model);
             }
             }
        }
        
        // commitAllowingStateLoss lets this run from the network callback even after the activity
        // state has been saved, where commit would throw.
        getSupportFragmentManager().beginTransaction()
        .replace(R.id.pager_layout, new OutListFragment()).commitAllowingStateLoss();
        mRadioGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Assumes a logged-in user: the model from getUserInfo is dereferenced without a check.
     */
    private void GetRedfee() {

        SgMoneyRequest sgRequest = new SgMoneyRequest();
        LoginUserModel userModel;
        userModel = DortezoApplication.getUserInfo();
        sgRequest.setUid(userModel.getUid());
        AsyncHttpClient client = AsyncHttpClient.getInstance();
        client.excuteRequest(this, sgRequest, new ResponseHandler() {

            @Override
            public void onSuccess() {
                GetResult();
            }

            @Override
            public void onFailed(String errorMsg) {
                // The retry Runnable calls GetRedfee again, which reruns the whole request and
                // result path.
                toErrorState(R.id.pager_layout, errorMsg, new Runnable() {

                    @Override
                    public void run() {
                        GetRedfee();
                    }
                });
            }

            // Cancellation leaves pager_layout in whatever state it had, normally loading.
            @Override
            public void onCanceled() {
            }
        });
    }

    /**
     * Passes resource id 0 to ArrayAdapter because getView inflates its own item layout and never
     * uses the default TextView binding.
     */
    private class InMoneyAdapter extends ArrayAdapter<InMoney> {
        public InMoneyAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public InMoneyAdapter(Context context) {
            this(context, 0);
        }

        private class ViewHolder {
            public TextView viewinmoney_time;
            public TextView viewredfeemoney;
            public TextView viewrredfeeinfo;
            public TextView issueDate;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and looks up the views only for a new row; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.in_money_item_layout, null);
                holder = new ViewHolder();
                holder.viewinmoney_time = (TextView) convertView
                        .findViewById(R.id.viewinmoney_time);
                holder.viewredfeemoney = (TextView) convertView
                        .findViewById(R.id.viewredfeemoney);
                holder.viewrredfeeinfo = (TextView) convertView
                        .findViewById(R.id.viewrredfeeinfo);
                holder.issueDate = (TextView) convertView
                        .findViewById(R.id.issue_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            InMoney model = getItem(position);
            // A null item leaves the recycled row showing its previous text.
            if (model != null) {
                holder.viewinmoney_time.setText(new StringBuilder(
                        getResources().getString(R.string.valid_date)).append(
                        model.getValidDate()).toString());
                SpannableString ss = new SpannableString("￥"
                        + model.getInComeMoney());
                // Shrinks only the first character, the currency sign, to 12 dip; for an amount of
                // 50 the text is "￥50" and only "￥" is small.
                ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.viewredfeemoney.setText(ss);
                holder.viewrredfeeinfo.setText(model.getInComeItem());
                holder.issueDate.setText(model.getInComeDate());
            }
            return convertView;
        }
    }

    /**
     * Created in onCreate; InListFragment and GetResult read it.
     */
    private InMoneyAdapter inMoneyAdapter;

    /**
     * Mirrors InMoneyAdapter for spending items, with no issue-date field.
     */
    private class OutMoneyAdapter extends ArrayAdapter<OutMoney> {
        public OutMoneyAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public OutMoneyAdapter(Context context) {
            this(context, 0);
        }

        private class ItemViewHolder {
            public TextView viewoutmoney_time;
            public TextView viewoutredfeemoney;
            public TextView viewoutrredfeeinfo;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.out_money_item_layout, null);
                viewHolder = new ItemViewHolder();
                viewHolder.viewoutmoney_time = (TextView) convertView
                        .findViewById(R.id.viewoutmoney_time);
                viewHolder.viewoutredfeemoney = (TextView) convertView
                        .findViewById(R.id.viewoutredfeemoney);
                viewHolder.viewoutrredfeeinfo = (TextView) convertView
                        .findViewById(R.id.viewoutrredfeeinfo);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }

            // Binds only when the adapter has items; unlike InMoneyAdapter, the item is not
            // checked for null.
            if (getCount() > 0) {
                OutMoney model = getItem(position);
                viewHolder.viewoutmoney_time.setText(new StringBuilder(
                        getResources().getString(R.string.spending_date))
                        .append(model.getCostDate()).toString());
                SpannableString ss = new SpannableString("￥"
                        + model.getCostMoney());
                ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.viewoutredfeemoney.setText(ss);
                viewHolder.viewoutrredfeeinfo.setText(model.getCostItem());
            }
            return convertView;
        }
    }

    /**
     * Created in onCreate; OutListFragment and GetResult read it.
     */
    private OutMoneyAdapter outMoneyAdapter;

}
