/*
 * Shows the user's account screen, where a tappable row opens RedFeeActivity and a text view shows
 * the amount from getSgMoney(). onStart fetches user info through AsyncHttpClient only while no
 * response has been loaded. When the request succeeds, loadingData reads the response bean from
 * BusinessFactory and fills the text view. The back key and onDestroy cancel any request
 * registered for this activity, so no callback touches views after the user leaves.
 */
package com.dortezo.hotel.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.business.UserInfoRequest;
import com.dortezo.hotel.business.UserInfoResponse;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.widget.StatefulRelativeLayout;

/**
 * 我的帐户页面Activity
 *
 */
public class MyAccountActivity extends BaseActivity{

    /**
     * Clickable row wired to redMoneyListener in onCreate.
     */
    private StatefulRelativeLayout redLayout;
    private TextView    accountRedMoney;
    /**
     * Cached result of the last successful load. While it is non-null, onStart does not fetch
     * again each time the screen returns to the foreground. A failed or empty load leaves it null,
     * so the next onStart retries.
     */
    private UserInfoResponse response;

    /******** 以下为布局的点击事件响应 ********/

    private View.OnClickListener redMoneyListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            launchActivity(MyAccountActivity.this,RedFeeActivity.class);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_myaccount_layout);
        accountRedMoney = (TextView) findViewById(R.id.rest_redmoney_txt);
        redLayout = (StatefulRelativeLayout) findViewById(R.id.redmoney_relativelayout);
        redLayout.setOnClickListener(redMoneyListener);

        // Sets up the action bar with the shared custom view and views from BaseActivity, then
        // hides the base views this screen does not use.
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_background));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(customView,actionBarLp);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        progressLayout.setVisibility(View.GONE);
        consultLayout.setVisibility(View.GONE);
        favoriteLayout.setVisibility(View.GONE);
        actionBarTitle.setText(R.string.new_my_account_txt);
        searchTitleLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(response==null){
            GetUserInfo();
        }
    }

    /**
     * 获取用户信息数据
     */
    private void GetUserInfo() {
        UserInfoRequest userInfoRequest = (UserInfoRequest) BusinessFactory
                .getRequestBeanById(24);
        // A guest gets no request and no progress dialog, so the amount text keeps its layout
        // default.
        if(DortezoApplication.isUserLogined()){
            showProgressDialog(R.string.loading_get_user_info);
            LoginUserModel userModel = DortezoApplication.getUserInfo();
            userInfoRequest.setUid(userModel.getUid());
            userInfoRequest.setUserName(userModel.getLoginName());
            AsyncHttpClient client = AsyncHttpClient.getInstance();
            // The success callback does not dismiss the dialog itself; loadingData dismisses it
            // before it checks the result.
            client.excuteRequest(MyAccountActivity.this, userInfoRequest, new ResponseHandler() {
                @Override
                public void onSuccess() {
                    loadingData();
                }

                @Override
                public void onFailed(String result) {
                    dismissProgressDialog();
                    showErrorDialog(R.string.get_user_info_failed);
                }

                @Override
                public void onCanceled() {
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * 读取返回的用户信息，加载到界面
     */
    private void loadingData() {
        //從網絡回來接進行數據填充
        response = (UserInfoResponse) BusinessFactory.getResponseBeanByName("com.dortezo.hotel.business.UserInfoResponse");
        // The dialog is dismissed before the null check so that it closes on both branches.
        dismissProgressDialog();
        if(response!=null){
            SpannableString ss = new SpannableString("￥"+ response.getSgMoney());
            // The span covers only index 0, the "￥" sign, and sets it to 16dp because the second
            // argument is true. For "￥12" only "￥" changes size and "12" keeps the TextView's
            // size.
            ss.setSpan(new AbsoluteSizeSpan(16, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            accountRedMoney.setText(ss);
        }else {
            Toast.makeText(this,R.string.get_weibo_info_failed,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Cancels the pending request before the default back handling, so the success
            // callback cannot fire on a finishing activity.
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

}
