/*
 * Lets the user send a free-text question about the currently selected hotel. The button accepts
 * the text only when it is not blank after trimming, then AddQuestion sends an HtlFAQRequest built
 * from the text, the hotel id in pageCache and the logged-in user's uid. A response state of "1"
 * shows a success toast and closes the screen. Any other state, or a failed request, shows a
 * failure toast and keeps the text so the user can resend.
 */
package com.dortezo.hotel.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.HtlFAQRequest;
import com.dortezo.hotel.business.HtlFAQResponse;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;

/**
 *  发起酒店咨询页面
 *
 */
public class HotelQuestionActivity extends BaseActivity{

	private EditText editInquire;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.feedback_layout);
    	
    	Button feedback_btn = (Button)findViewById(R.id.feedback_btn);
    	final Resources res = getResources();
    	editInquire = (EditText)findViewById(R.id.editfeefback);
		feedback_btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The text is trimmed only for this check, so input made only of spaces is
				// rejected.
				if (editInquire.getText().toString().trim()
						.equalsIgnoreCase(""))
				{
					editInquire.setError(res
							.getString(R.string.alert_no_inquire_content));
				}else{
					AddQuestion();
				}
			}
		});
		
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
		actionBarTitle.setText(R.string.new_start_inquire_txt);
		searchTitleLayout.setVisibility(View.GONE);
    }
	
	/**
	 * The request bean id and the service code are fixed values. The question is sent untrimmed,
	 * exactly as typed.
	 */
	void AddQuestion(){
	    	showProgressDialog("咨询内容正在发送中...");
	    	HtlFAQRequest rq = (HtlFAQRequest)BusinessFactory.getRequestBeanById(69);
	    	rq.setServiceCode("0036");
	    	rq.setHotelId(pageCache.getSelectedListModel().getId());
	    	rq.setUid(DortezoApplication.getUserInfo().getUid());
	    	rq.setQuestion(editInquire.getText().toString());
	        AsyncHttpClient hclient = AsyncHttpClient.getInstance();
			hclient.excuteRequest(this, rq, new ResponseHandler()
			{
				@Override
				public void onSuccess()
				{
					dismissProgressDialog();
					HtlFAQResponse reps = (HtlFAQResponse)BusinessFactory.getResponseBeanByName("com.dortezo.hotel.business.HtlFAQResponse");
					// Any state other than "1" counts as a failure, and the screen stays open.
					if (reps.getState().equals("1")){
						Toast.makeText(HotelQuestionActivity.this, "发起咨询成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(HotelQuestionActivity.this, "发起咨询失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailed(String error) {
					dismissProgressDialog();
					Toast.makeText(HotelQuestionActivity.this, "发起咨询失败", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onCanceled() {
				  // Cancellation only removes the progress dialog and shows no message.
				  dismissProgressDialog();
				}});
	    }
}
