/*
 * Collects the stayer and contact details for a hotel booking, builds an order request from those
 * details, the cached booking choices in pageCache and the logged-in user, and submits it
 * asynchronously. A tap on the next-step button runs checkValue, which validates the form and
 * writes the inputs into pageCache. bindRequest then reads those inputs back into a new
 * OrderHotelRequest and hands it to sendOrderRequest. On success, loadingData reads the parsed
 * response from BusinessFactory and either opens HotelPayActivity or shows the server's notice.
 * onStart redraws the summary and form from pageCache each time the screen becomes visible.
 */
package com.dortezo.hotel.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.DeductSgMoneyRequest;
import com.dortezo.hotel.business.HotelDetailV2Response;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.business.OrderHotelRequest;
import com.dortezo.hotel.business.OrderHotelResponse;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.util.DateUtil;
import com.dortezo.hotel.util.StringUtil;

public class HotelOrderActivity extends BaseActivity {

    /**
     * roomType is display text and also a link back to NewHotelOrderActivity; text_songguomoney
     * shows at most one discount line.
     */
    private TextView       hotelName, roomType, date, orderPrice, prepayPrice, text_songguomoney;
    private EditText       contactorName, contactorMobile, remark_text, stayerName;
    private Button         nextStep;
    /**
     * Replaced with a fresh bean from BusinessFactory on every tap of next step that passes
     * validation.
     */
    private OrderHotelRequest orderRequest;
    private GoogleAnalyticsTracker tracker;

    /**
     * checkValue must run before bindRequest, because bindRequest reads the contact, mobile,
     * stayer and remark values back from pageCache, where checkValue writes them only when every
     * check passes.
     */
    private View.OnClickListener nextStepListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (checkValue()) {
                bindRequest();
            }

        }
    };

    /**
     * The progress dialog opened here stays up on success until loadingData dismisses it; on
     * failure it is dismissed and a generic message replaces the server's error text. A
     * cancellation takes no action.
     */
    public void sendOrderRequest(OrderHotelRequest orderRequest) {
        showProgressDialog(R.string.submit_order);
        AsyncHttpClient hclient = AsyncHttpClient.getInstance();
        hclient.excuteRequest(this, orderRequest, new ResponseHandler() {

            @Override
            public void onSuccess() {
                // The handler gets no payload; the result is read from the response bean that
                // BusinessFactory holds.
                loadingData();
            }

            @Override
            public void onFailed(String error) {
                dismissProgressDialog();
                showErrorDialog(getResources().getString(R.string.submit_failed));
            }

            @Override
            public void onCanceled() {

            }
        });
    }

    private void loadingData() {
        // The order response is looked up by its fully qualified class name rather than passed in
        // by the callback.
        OrderHotelResponse response = (OrderHotelResponse) BusinessFactory
                .getResponseBeanByName("com.dortezo.hotel.business.OrderHotelResponse");
        // An order id of "-1" means the server rejected the order, and its notice text is shown
        // instead of opening payment. Any other id proceeds to HotelPayActivity; the sent form closes.
        if (!response.getOrderid().equalsIgnoreCase("-1")) {
            dismissProgressDialog();
            launchActivity(this, HotelPayActivity.class);
            // Finishing removes the filled-in form from the back stack, so backing out of payment
            // does not return to it.
            finish();
        } else {
            dismissProgressDialog();
            showErrorDialog(response.getNotice());
        }

    }

    /**
     * Sends a deduction of the cached pageCache.getOrderPayRedMoney() amount for the logged-in
     * user, with the uid used for both uid and user code; when no user is logged in nothing is
     * sent. Every outcome opens HotelPayActivity.
     */
    private void sgMoneyRequest() {
        DeductSgMoneyRequest sgMoneyRequest = (DeductSgMoneyRequest) BusinessFactory
                .getRequestBeanById(64);
        if (DortezoApplication.isUserLogined()) {
            LoginUserModel userModel = DortezoApplication.getUserInfo();
            sgMoneyRequest.setUid(userModel.getUid());
            sgMoneyRequest.setSgMoney(pageCache.getOrderPayRedMoney());
            sgMoneyRequest.setUserCode(userModel.getUid());
            showProgressDialog(R.string.submit_sgMoney);

            AsyncHttpClient hclient = AsyncHttpClient.getInstance();
            hclient.excuteRequest(this, sgMoneyRequest, new ResponseHandler() {

                @Override
                public void onSuccess() {
                    dismissProgressDialog();
                    // On success the cached amount is left as it is, so the pay screen can still
                    // use it.
                    launchActivity(HotelOrderActivity.this, HotelPayActivity.class);
                }

                @Override
                public void onFailed(String error) {
                    dismissProgressDialog();
                    showErrorDialog(getResources().getString(R.string.sgMoney_failed));
                    pageCache.setOrderPayRedMoney(0);// 申请桔子币失败后，把桔子币置为0
                    launchActivity(HotelOrderActivity.this, HotelPayActivity.class);
                }

                @Override
                public void onCanceled() {
                    // A cancelled request is handled like a failed one, except that no progress
                    // dialog is dismissed and no error is shown.
                    pageCache.setOrderPayRedMoney(0);
                    launchActivity(HotelOrderActivity.this, HotelPayActivity.class);
                }
            });

        }
    }

    /**
     * When no user is logged in, nothing is sent and no message is shown; otherwise every field
     * comes from the user model or from pageCache.
     */
    private void bindRequest() {
        orderRequest = (OrderHotelRequest) BusinessFactory
                .getRequestBeanById(5);
        
        if (DortezoApplication.isUserLogined()) {
            LoginUserModel userModel = DortezoApplication.getUserInfo();
            orderRequest.setUid(userModel.getUid());
            orderRequest.setUserName(userModel.getLoginName());
            orderRequest.setHotelID(pageCache.getSelectedListModel().getId());
            // Only a getFullCut() value of exactly "1" gives "1"; any other string gives "0".
            orderRequest.setBuildNo(pageCache.getFullCut().equals("1") ? "1" : "0"); // 1:订房中心订单
            orderRequest.setOrderAmount(pageCache.getCommissionFee()); // 分销商佣金
            orderRequest.setAllAmount(pageCache.getAmount()); // 所有费用 房总价+服务费
            orderRequest.setPayment(pageCache.getPayMent() + ""); // 支付方式0:前台支付 1:酒店前台支付
            orderRequest.setSgMoney(pageCache.getOrderPayRedMoney()); // 桔子币
			Log.e("-----orderRequest.getSgMoney()",orderRequest.getSgMoney()+"----");
            // Only "D" in either case is kept as given; anything else, including null, becomes
            // "Y". For example, "d" is sent as "d", while "X" or null is sent as "Y".
            String pt = pageCache.getPayType();
            if (!"D".equalsIgnoreCase(pt))       // 客户交易方式D:全额支付 Y:部分支付
            {
                pt = "Y";
            }
            orderRequest.setPayType(pt);
            orderRequest.setRoomID(pageCache.getSelectedRoom().getId());
            // Concatenating with an empty string turns the room count into text, for example 2
            // becomes "2".
            orderRequest.setNumber(pageCache.getSelectedRoom().getCount() + "");
            orderRequest.setCheckIn(DateUtil.formatDate(pageCache.getCheckInDate()));
            orderRequest.setCheckOut(DateUtil.formatDate(pageCache.getCheckOutDate()));
            orderRequest.setClient("");
            orderRequest.setContact(pageCache.getContactorName());
            orderRequest.setMobile(pageCache.getContactorMobile());
            // The stayer name overwrites the empty client value set a few lines above, so the
            // stayer name is what is sent.
            orderRequest.setClient(pageCache.getStayerName());
            // The deadline is a fixed time of day and does not depend on the stay dates.
            orderRequest.setDeadLine("13:00");
            orderRequest.setRemark(pageCache.getRemark());
           
            sendOrderRequest(orderRequest);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Analytics starts a session and records this page view on every creation of the activity.
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.startNewSession("UA-XXXXXXXX-X", this);
        tracker.trackPageView("/android_fiilorder");
        setContentView(R.layout.new_hotel_order_layout);

        hotelName = (TextView) findViewById(R.id.text_hotel_name);
        hotelName.setFocusable(true);
        hotelName.setFocusableInTouchMode(true);
        // Giving focus to the hotel name means the form opens without an input field focused.
        hotelName.requestFocus();
        roomType = (TextView) findViewById(R.id.text_room);
        date = (TextView) findViewById(R.id.text_date);
        orderPrice = (TextView) findViewById(R.id.order_price);
        prepayPrice = (TextView) findViewById(R.id.prepay_price);
        text_songguomoney = (TextView) findViewById(R.id.text_songguomoney);
        contactorName = (EditText) findViewById(R.id.contact_name);
        stayerName = (EditText) findViewById(R.id.name_text);
        contactorMobile = (EditText) findViewById(R.id.mobile_text);
        remark_text = (EditText) findViewById(R.id.remark_text);
        nextStep = (Button) findViewById(R.id.btn_next_step);
        nextStep.setOnClickListener(nextStepListener);
        roomType.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The order form stays open underneath, and onStart refreshes it when the user
                // returns.
                launchActivity(HotelOrderActivity.this, NewHotelOrderActivity.class);
            }
        });

        // 自定义title
        getSupportActionBar().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.title_background));
        // Swaps the standard title for the shared custom view and hides its progress, consult,
        // favorite and search parts, leaving only the title text.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(customView, actionBarLp);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        progressLayout.setVisibility(View.GONE);
        consultLayout.setVisibility(View.GONE);
        favoriteLayout.setVisibility(View.GONE);
        actionBarTitle.setText(R.string.hotel_order_title);
        searchTitleLayout.setVisibility(View.GONE);

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.FragmentActivity#onStart()
     */
    @Override
    protected void onStart() {
        // The summary is rebuilt on every start, so values changed on another screen appear when
        // the user comes back.
        super.onStart();

        HotelDetailV2Response detailResult = (HotelDetailV2Response) BusinessFactory
                .getResponseBeanByName("com.dortezo.hotel.business.HotelDetailV2Response");
        // When no hotel detail response is cached, the hotel name keeps its previous text.
        if (detailResult != null) {
            hotelName.setText(detailResult.getName());
        }
        // Check-in and check-out are each formatted by DateUtil.formatMMDD and joined with "-".
        String dateStr = DateUtil.formatMMDD(pageCache.getCheckInDate()) + "-"
                + DateUtil.formatMMDD(pageCache.getCheckOutDate());
        date.setText(dateStr);
        SpannableString msp = new SpannableString("￥" + pageCache.getAmount());
        // The span covers only index 0 to 1, the currency sign, at 12 density-independent pixels;
        // for an amount of 358, "￥358" shows a small sign and a normal-sized number.
        msp.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        orderPrice.setText(msp);
        SpannableString msp2 = new SpannableString("￥" + pageCache.getOrderAmount());
        msp2.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        prepayPrice.setText(msp2);

        // An activity deduction takes precedence over red money. Red money is shown only when
        // there is no activity deduction, and the line is hidden when both amounts are zero or
        // less.
        if (pageCache.getActivityDeductMoney() > 0) {
            text_songguomoney.setText("(" + getResources().getString(R.string.full_cut_title)
                    + pageCache.getActivityDeductMoney() + ")");
            text_songguomoney.setVisibility(View.VISIBLE);

        } else if (pageCache.getOrderPayRedMoney() > 0) {
            text_songguomoney.setText("(" + getResources().getString(R.string.pay_songguomoney_title_1)
                    + pageCache.getOrderPayRedMoney() + ")");
            text_songguomoney.setVisibility(View.VISIBLE);
        } else {
            text_songguomoney.setVisibility(View.GONE);
        }

        // The inputs are overwritten from pageCache on each start, so edits that never passed
        // checkValue are replaced by the last cached values.
        contactorName.setText(pageCache.getContactorName());
        contactorMobile.setText(pageCache.getContactorMobile());
        stayerName.setText(pageCache.getStayerName());
        // 房型
        String types = pageCache.getSelectedRoom().getName() + "   "
                + pageCache.getSelectedRoom().getCount()
                + ((pageCache.getSelectedRoom().getRoomType().equals("1")) ? getResources()
                        .getString(R.string.room_unit) : getResources().getString(
                        R.string.room_bed_unit));
        roomType.setText(types);

    }

    /**
     * Checks run in a fixed order: stayer name, contact name, mobile present, then mobile format
     * through StringUtil.isPhone. The first failure sets an error and focus on that field and
     * stops the checks. Only when all four pass are the four values written to pageCache and true
     * returned. The emptiness tests do not trim, so input made only of spaces passes them.
     */
    private boolean checkValue() {
        boolean result=false;
        Resources res = getResources();

        String stayerFullName = stayerName.getText().toString(); 
        
        if (stayerFullName == null || "".equals(stayerFullName)) {
        	stayerName.setError(res.getString(R.string.alert_no_stay_name));
            stayerName.setFocusable(true);
            stayerName.requestFocus();
        }else{         
        String name = contactorName.getText().toString();
        if (name == null || "".equals(name)) {
            contactorName.setError(res.getString(R.string.alert_no_contact_name));
            contactorName.setFocusable(true);
            contactorName.requestFocus();
        }else{
        	String mobile = contactorMobile.getText().toString();
            if (mobile == null || "".equals(mobile)) {
                contactorMobile.setError(res.getString(R.string.alert_no_contact_mobile));
                contactorMobile.setFocusable(true);
                contactorMobile.requestFocus();
            }else{
            	if(!StringUtil.isPhone(mobile)){
            		contactorMobile.setError(res.getString(R.string.alert_wrong_contact_mobile));
            		contactorMobile.setFocusable(true);
            		contactorMobile.requestFocus();
            		
            	}else{
            		pageCache.setContactorName(name);
            		pageCache.setContactorMobile(mobile);
            		pageCache.setRemark(remark_text.getText().toString());
            		pageCache.setStayerName(stayerFullName);
            		result=true;
            	}
            }
        }
        }
        return result;
    }
      
    

}
