/*
 * Lists the signed-in user's hotel orders under two tabs, and lets the user comment on an order or
 * pay again for an unpaid new one. Each start or tab switch shows the loading state and sends an
 * order list request. The status is "1" for RadioButton0 and "0" for RadioButton1. On success,
 * loadingData refills the shared adapter and swaps in a fresh OrderListFragment bound to it.
 * Paying again runs as a chain: order detail, setPayAmounts, the balance request, then the
 * continue-pay request, which opens HotelPayActivity. Each step reads its reply back from
 * BusinessFactory by class name, and the steps share pageCache and the orderId field.
 */
package com.dortezo.hotel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.ContinuePayRequest;
import com.dortezo.hotel.business.ContinuePayResponse;
import com.dortezo.hotel.business.HotelListModel;
import com.dortezo.hotel.business.HotelOrderDetailRequest;
import com.dortezo.hotel.business.HotelOrderDetailResponse;
import com.dortezo.hotel.business.HotelOrderListRequest;
import com.dortezo.hotel.business.HotelOrderListResponse;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.business.OrderHotelResponse;
import com.dortezo.hotel.business.OrderListModel;
import com.dortezo.hotel.business.RoomModel;
import com.dortezo.hotel.business.SgMoneyRequest;
import com.dortezo.hotel.business.SgMoneyResponse;
import com.dortezo.hotel.cache.PageDataCache;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.sharedpreferences.PreferencesKeeper;
import com.dortezo.hotel.util.StringUtil;

import java.util.List;

public class MyOrderListActivity extends BaseActivity {
    /**
     * Filled by loadingData and picked up by every OrderListFragment in onActivityCreated, so each
     * new fragment shows the current rows.
     */
    private OrderListAdapter adapter;
    /**
     * Only used to post loadingRunnable 100 ms after a tab switch.
     */
    private Handler mHandler;
    LoginUserModel userModel;
    HotelOrderListResponse orderListResponse;
    OrderListFragment listFragment;
    /**
     * Order source codes, compared after trimming in setPayAmounts; orders from either source
     * never get the activity deduction.
     */
    private static final String ORDER_FROM_SITE = "1";
    private static final String ORDER_WIN_PRIZE = "5";
    private RadioGroup mRadioGroup;
    
    // 支付接口需要
    private String orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_layout);
        mRadioGroup = (RadioGroup) findViewById(R.id.order_radio_group);
        mRadioGroup.setOnCheckedChangeListener(checkListener);
        listFragment = new OrderListFragment();
        adapter =  new OrderListAdapter(this, 0);
        // Read once here; its uid keys the order list and order detail requests for the life of
        // the screen.
        userModel = DortezoApplication.getUserInfo();
        mHandler = new Handler();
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
        actionBarTitle.setText(R.string.my_order_title);
        searchTitleLayout.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the detail, comment or pay screen reloads the
        // current tab. If neither radio button is checked, the switch matches nothing and no
        // request is sent, leaving the loading state showing.
        toLoadingState(R.id.gridviewlayout);
        switch (mRadioGroup.getCheckedRadioButtonId()) {
        case R.id.RadioButton0:
            getOrderList(userModel.getUid(), "1");
            break;
        case R.id.RadioButton1:
            getOrderList(userModel.getUid(), "0");
            break;
        }
    }

    /**
     * onSuccess receives no data; loadingData reads the reply back from BusinessFactory, so it
     * must only run after this request succeeds.
     */
    public  void getOrderList(String uid, String orderListType) {
        HotelOrderListRequest hotelorderRequest = new HotelOrderListRequest();
        hotelorderRequest.setUid(uid);
        hotelorderRequest.setStatus(orderListType);
        AsyncHttpClient client = AsyncHttpClient.getInstance();
        client.excuteRequest(this, hotelorderRequest,
                new ResponseHandler() {
                    @Override
                    public void onSuccess() {
                        loadingData();
                    }

                    @Override
                    public void onFailed(String error) {
                        dismissProgressDialog();
                        // The retry re-reads the checked button instead of reusing orderListType,
                        // so it loads whichever tab is selected when the user retries.
                        toErrorState(R.id.gridviewlayout, error, new Runnable() {
                            @Override
                            public void run() {
                                switch(mRadioGroup.getCheckedRadioButtonId()) {
                                    case R.id.RadioButton0:
                                        getOrderList(userModel.getUid(), "1");
                                        break;
                                    case R.id.RadioButton1:
                                        getOrderList(userModel.getUid(), "0");
                                        break;
                                }
                            }
                            
                        });
                    }

                    @Override
                    public void onCanceled() {

                    }
                });
    }

    private void loadingData() {
        final HotelOrderListResponse response = (HotelOrderListResponse) BusinessFactory
                .getResponseBeanByName("com.dortezo.hotel.business.HotelOrderListResponse");
        // Clearing first keeps rows from the previous tab or load out of the new list. The
        // fragment swap below uses commitAllowingStateLoss, so it still runs when the reply
        // arrives after the activity saved its state; the cost is that this change is not
        // restored.
        adapter.clear();
        List<OrderListModel> orderLists = response.getOrderlist();
        // Each order in the reply becomes one row, in reply order; an empty list leaves the
        // adapter empty, and the fragment then shows its empty text.
        if (orderLists.size() != 0) {
            for (OrderListModel order : orderLists) {
                adapter.add(order);
            }
        }
        // A new fragment each load: the last one may still be animating out, and can't be re-added then.
        getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.gridviewlayout, listFragment = new OrderListFragment()).commitAllowingStateLoss();
    }

    private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Cancels this activity's pending requests first, so a late reply for the old tab
            // can't refill the list after the switch.
            AsyncHttpClient.getInstance().cancelRequestTask(MyOrderListActivity.this);
            switch (checkedId) {
            case R.id.RadioButton0:
                toLoadingState(R.id.gridviewlayout);
                // loadingRunnable starts the loading animation 100 ms later, after toLoadingState
                // has already run.
                mHandler.postDelayed(loadingRunnable, 100);
                getOrderList(userModel.getUid(), "1");
                break;
            case R.id.RadioButton1:
                toLoadingState(R.id.gridviewlayout);
                mHandler.postDelayed(loadingRunnable, 100);
                getOrderList(userModel.getUid(), "0");
                break;
            }
        }

    };

    /**
     * The textViewResourceId of 0 is never used, because getView inflates its own row layout.
     */
    private class OrderListAdapter extends ArrayAdapter<OrderListModel> {
        public OrderListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder;
            // A recycled row keeps its ItemViewHolder as the view tag, so the findViewById lookups
            // run once per inflated view.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.new_order_item_layout, null);
                viewHolder = new ItemViewHolder();
                viewHolder.orderItemLayout = convertView.findViewById(R.id.order_item_layout);
                viewHolder.vieworderid = (TextView) convertView
                        .findViewById(R.id.order_id);
                viewHolder.viewtime = (TextView) convertView
                        .findViewById(R.id.date);
                viewHolder.viewhotel = (TextView) convertView
                        .findViewById(R.id.hotel_name);
                viewHolder.viewinfo = (TextView) convertView
                        .findViewById(R.id.order_state);
                viewHolder.viewmoney = (TextView) convertView
                        .findViewById(R.id.order_amount);
                viewHolder.btnPay = convertView.findViewById(R.id.pay_btn);
                viewHolder.btnComment = convertView.findViewById(R.id.assess_btn);
                viewHolder.placeHolder = convertView.findViewById(R.id.place_holder_tv);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }
            
            if (getCount() > 0) {
                // Listeners are set again on every bind, because a recycled row may still hold
                // listeners built for another position.
                viewHolder.orderItemLayout.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        toOrderDetail(position);
                    }
                    
                });
                final OrderListModel model = getItem(position);
                viewHolder.vieworderid.setText(model.getorderID());
                viewHolder.viewtime.setText(model.getOrderdate());
                viewHolder.viewhotel.setText(model.gethotelname());
                viewHolder.viewinfo.setText(model.getStatus());
                // For example, an amount of "320" gives "￥320".
                final SpannableString ss = new SpannableString("￥" + model.getAmount());
                 
                ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置货币符号字体大小，以 dip 为单位
                viewHolder.viewmoney.setText(ss);
                // Every branch sets the visibility of the comment button, the pay button and the
                // placeholder. A recycled row needs this, since it may still show the previous
                // order's buttons. The comment button takes priority whenever isComment is "是".
                if (model.getIsComment().equals("是")) {
                    viewHolder.btnComment.setVisibility(View.VISIBLE);
                    viewHolder.btnPay.setVisibility(View.GONE);
                    viewHolder.placeHolder.setVisibility(View.GONE);
                    viewHolder.btnComment.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // The comment screen gets the hotel only as a HotelListModel whose id
                            // is the order's hotel code, plus the order id; both go through
                            // pageCache.
                            HotelListModel htlistModel = new HotelListModel();
                            htlistModel.setId(model.getHotelCode());
                            pageCache.setSelectedListModel(htlistModel);
                            pageCache.setCommentHtlOrderId(model.getorderID());
                            launchActivity(MyOrderListActivity.this, CommentHotelActivity.class); 
                            
                        }
                        
                    });
                } else {
                    viewHolder.btnComment.setVisibility(View.GONE);
                    // The pay button shows only for an unpaid order (pay state "0") whose status
                    // text is exactly "新订单".
                    if (model.getPayState().equals("0") && model.getStatus().equals("新订单")) {
                        viewHolder.btnPay.setVisibility(View.VISIBLE);
                        viewHolder.placeHolder.setVisibility(View.GONE);
                        viewHolder.btnPay.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                toPayMoney(model);
                            }
                            
                        });
                    } else {
                        viewHolder.btnPay.setVisibility(View.GONE);
                        // INVISIBLE rather than GONE keeps the placeholder's space when neither
                        // button shows, unlike the branches that show a button.
                        viewHolder.placeHolder.setVisibility(View.INVISIBLE);
                    }
                }
            }
            return convertView;
        }
        
        private class  ItemViewHolder {
            public TextView vieworderid;
            public TextView viewtime;
            public TextView viewhotel;
            public TextView viewinfo;
            public TextView viewmoney;
            public View btnPay;
            public View placeHolder;
            public View orderItemLayout;
            public View btnComment;
        }
    }
    
    /**
     * Hands the order to the detail screen through pageCache rather than through intent extras.
     */
    private void toOrderDetail(int pos) {
        final OrderListModel model = adapter.getItem(pos);
        Intent intent = new Intent(MyOrderListActivity.this, MyOrderDetailAcivity.class);
        pageCache.setSelectedOrder(model);
        startActivity(intent);
    }

    
    private void toPayMoney(final OrderListModel model) {
        // The progress dialog stays up through the whole pay chain. It is dismissed only on a
        // failure or when gotoPayRequest gets its reply. orderId is kept in a field because
        // gotoPayRequest, two replies later, sends it.
        showProgressDialog();
        orderId = model.getorderID();
        HotelOrderDetailRequest orderDetailRequest = new HotelOrderDetailRequest();
        orderDetailRequest.setOrderID(orderId);
        orderDetailRequest.setUid(userModel.getUid());
        AsyncHttpClient client = AsyncHttpClient.getInstance();
        client.excuteRequest(this, orderDetailRequest, new ResponseHandler() {
            @Override
            public void onSuccess() {
                HotelOrderDetailResponse response = (HotelOrderDetailResponse) BusinessFactory
                        .getResponseBeanByName("com.dortezo.hotel.business.HotelOrderDetailResponse");
                // The pay screen state is rebuilt from the detail reply and the list row: the room
                // name with a count of 0, and the hotel name.
                RoomModel roomModel = new RoomModel();
                roomModel.setName(response.getRoom());
                roomModel.setCount(0);
                HotelListModel hotelModel = new HotelListModel();
                hotelModel.setName(model.gethotelname());
                pageCache.setSelectedListModel(hotelModel);
                pageCache.setSelectedRoom(roomModel);
                // Must run before getSgmoneyRequest, because LoadPayRedLayout caps the user's
                // balance by the payRedMoney set here.
                setPayAmounts(pageCache, model, response);
                getSgmoneyRequest();
            }

            @Override
            public void onFailed(String error) {
                dismissProgressDialog();
                showErrorDialog(error);
            }

            @Override
            public void onCanceled() {

            }
        });
    }

    /**
     * The pay screen's amounts for paying an order again, from its listed amount and its detail;
     * my orders and the order's view both set them here.
     */
    static void setPayAmounts(PageDataCache pageCache, OrderListModel model, HotelOrderDetailResponse response) {
        // Each amount is parsed and then cast to int, so any fraction of the parsed value is
        // dropped; for example, 199.9 becomes 199.
        pageCache.setOrderAmount((int) StringUtil.parseStringToDouble(model.getAmount()));  
        pageCache.setCommissionFee((int) StringUtil.parseStringToDouble(response.getOnlineOrderAmount()));
        pageCache.setAmount((int) StringUtil.parseStringToDouble(response.GetOrderAmount()));
        
        double redMoney;
        // The red money offered is the smaller of half the commission fee and the order amount.
        // With an order amount of 200, a fee of 300 gives 150, and a fee of 500 gives 200.
        if ((double) pageCache.getCommissionFee() * 0.5 < pageCache.getOrderAmount()) {
            redMoney = (double) pageCache.getCommissionFee() * 0.5;
        } else {
            redMoney = pageCache.getOrderAmount();
        }
        pageCache.setPayRedMoney(redMoney);
        
        // Orders from either listed source get no deduction and keep the red money set above.
        if (model.getOrderSource().trim().equals(ORDER_FROM_SITE) || model.getOrderSource().trim().equals(ORDER_WIN_PRIZE)) {
            pageCache.setActivityDeductMoney(0);
        } else {
            double deductMoney;
            // Otherwise the deduction is the smaller of 80% of the fee and the order amount. A fee
            // of 300 with an order amount of 200 gives 200, since 240 is not below 200.
            if ((double) pageCache.getCommissionFee() * 0.8 < pageCache.getOrderAmount()) {
                deductMoney = (double) pageCache.getCommissionFee() * 0.8;
            } else {
                deductMoney = pageCache.getOrderAmount();
            }
            
            // The deduction applies only when the amount is at least 100 and the full-cut flag is
            // "1". It then replaces red money entirely, zeroing both red money values, so the two
            // never combine. An amount of 99 gets no deduction and keeps its red money.
            if (pageCache.getAmount() >= 100 && pageCache.getFullCut().equals("1")) {
                pageCache.setActivityDeductMoney(deductMoney);
                pageCache.setPayRedMoney(0);
                pageCache.setOrderPayRedMoney(0);
            } else {
                pageCache.setActivityDeductMoney(0);
            }
        }
    }

    /**
     * Second pay step: fetches the user's balance, then on success runs LoadPayRedLayout before
     * gotoPayRequest, which sends the value it stores. The uid here comes from PreferencesKeeper
     * rather than userModel.
     */
    private void getSgmoneyRequest() {
        Log.e("---getSgmoneyRequest---", "--------");
        SgMoneyRequest request = (SgMoneyRequest) BusinessFactory
                .getRequestBeanById(17);
        request.setUid(PreferencesKeeper.readUserInfo(this).getUid());
        AsyncHttpClient client = AsyncHttpClient.getInstance();
        client.excuteRequest(MyOrderListActivity.this, request, new ResponseHandler() {
            @Override
            public void onSuccess() {
                LoadPayRedLayout();
                gotoPayRequest();
            }

            @Override
            public void onFailed(String error) {
                dismissProgressDialog();
                showErrorDialog(error);
            }

            @Override
            public void onCanceled() {

            }
        });
    }

    /**
     * Stores in orderPayRedMoney the smaller of the balance and payRedMoney. It stores 0 when
     * there is no reply or the balance is zero or negative. With a payRedMoney of 150, a balance
     * of 80 gives 80 and a balance of 200 gives 150. After a full-cut deduction, payRedMoney is 0,
     * so this is 0 as well.
     */
    private void LoadPayRedLayout() {
        SgMoneyResponse response = (SgMoneyResponse) BusinessFactory
                .getResponseBeanByName("com.dortezo.hotel.business.SgMoneyResponse");
        if (response != null) {
            double redAmount = StringUtil.parseStringToDouble(response.getAmount());
            if (redAmount <= 0) {
                pageCache.setOrderPayRedMoney(0);
            } else {
                double cappedRedMoney;
                if (redAmount > pageCache.getPayRedMoney()) {
                    cappedRedMoney = pageCache.getPayRedMoney();
                } else {
                    cappedRedMoney = redAmount; 
                }
                pageCache.setOrderPayRedMoney(cappedRedMoney);
            }
        } else {
            pageCache.setOrderPayRedMoney(0);
        }
    }
    
    private void gotoPayRequest() {
        ContinuePayRequest request = (ContinuePayRequest) BusinessFactory
                .getRequestBeanById(70);
        request.setOrderId(orderId);
        // The double goes out through string concatenation, so 80.0 is sent as "80.0".
        request.setSgMoney(pageCache.getOrderPayRedMoney() + "");
        AsyncHttpClient client = AsyncHttpClient.getInstance();
        client.excuteRequest(MyOrderListActivity.this, request, new ResponseHandler() {

            @Override
            public void onSuccess() {
                dismissProgressDialog();
                ContinuePayResponse response = (ContinuePayResponse) BusinessFactory
                        .getResponseBeanByName("com.dortezo.hotel.business.ContinuePayResponse");
                // Only "1" counts as success. The order id is then cached as an OrderHotelResponse
                // before HotelPayActivity opens; any other value shows a payment-failed dialog.
                if (response.getIsSuccess().trim().equals("1")) {
                    OrderHotelResponse orderResponse = new OrderHotelResponse();
                    orderResponse.setOrderid(orderId);
                    BusinessFactory.beanCacheManager.putBeantoCache(orderResponse);
                    launchActivity(MyOrderListActivity.this, HotelPayActivity.class);
                } else {
                    showErrorDialog("支付失败");
                }
            }

            @Override
            public void onFailed(String error) {
                dismissProgressDialog();
                showErrorDialog(error);
            }

            @Override
            public void onCanceled() {

            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back cancels this activity's pending requests before the default key handling runs.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                AsyncHttpClient.getInstance().cancelRequestTask(MyOrderListActivity.this);
            }
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps reply handlers from running against the destroyed activity.
        AsyncHttpClient.getInstance().cancelRequestTask(this);
    }
    
    /**
     * Posted with a 100 ms delay by the tab switch listener; it only starts loadingFragment's
     * animation.
     */
    private Runnable loadingRunnable = new Runnable() {
        @Override
        public void run() {
            loadingFragment.startAnimation();
        }
    };
    
    /**
     * A public static class, so the fragment manager can re-create it, but it still depends on its
     * host being a MyOrderListActivity.
     */
    public static class OrderListFragment extends ListFragment {
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Transparent 20 px dividers and 10 px padding space the order cards apart without
            // drawn lines.
            getListView().setDivider(new ColorDrawable(Color.TRANSPARENT));
            getListView().setDividerHeight(20);
            getListView().setPadding(10, 10, 10, 10);
            getListView().setCacheColorHint(Color.TRANSPARENT);
            getListView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            // ListFragment shows this when the adapter has no rows, for example for a tab with no
            // orders.
            setEmptyText(getResources().getString(R.string.no_order_fund));
        }
        
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Binds to the host's shared adapter; the cast fails if any other activity hosts this
            // fragment. setListShownNoAnimation(true) hides ListFragment's own progress view,
            // since the activity shows its own loading state.
            setListAdapter(((MyOrderListActivity)getActivity()).adapter);
            setListShownNoAnimation(true);
        }

    }
}
