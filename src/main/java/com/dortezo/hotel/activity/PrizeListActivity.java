/*
 * Shows prize winners in three sections. onCreate inflates the content holding the three section
 * containers and sends a request carrying the logged-in user's uid. On success loadingData reads
 * the parsed OneYuanListResponse from BusinessFactory, adds one text row per winner to each
 * section, then attaches the whole content to the screen. Back cancels a pending request.
 */
package com.dortezo.hotel.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.business.OneYuanListResponse;
import com.dortezo.hotel.business.OneYuanListResponse.PrizeListMode;
import com.dortezo.hotel.business.OneYuanRequest;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;

import java.util.ArrayList;

public class PrizeListActivity extends BaseActivity{
	private LinearLayout layout;
	private LinearLayout time1Layout;
	private LinearLayout time2Layout;
	private LinearLayout time3Layout;	
	private View listContent;
	/**
	 * Shared by every row: wrap-content size, with a top margin set in onCreate in pixels, since
	 * setMargins takes pixels.
	 */
	private LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.prize_list_layout);
		params.setMargins(0, 6, 0, 0);
		layout=(LinearLayout)this.findViewById(R.id.layout);
		// Inflated without a parent and kept off screen until loadingData has filled it.
		listContent=this.getLayoutInflater().inflate(R.layout.prize_list_content, null);
		time1Layout=(LinearLayout)listContent.findViewById(R.id.prizes1);
		time2Layout=(LinearLayout)listContent.findViewById(R.id.prizes2);
		time3Layout=(LinearLayout)listContent.findViewById(R.id.prizes3);
		getPrizeList();
	}
	
	/**
	 * Builds the request with code "4002" and the user's uid; only success is acted on, so a
	 * failed or cancelled request leaves the screen without the list.
	 */
	private void getPrizeList() {
		OneYuanRequest request = new OneYuanRequest();
		LoginUserModel user=DortezoApplication.getUserInfo();
		request.setCode("4002");
		request.setUid(user.getUid());
		AsyncHttpClient hc = AsyncHttpClient.getInstance();
		ResponseHandler rh = new ResponseHandler() {
			@Override
			public void onSuccess() {
				PrizeListActivity.this.loadingData();
			}
			@Override
			public void onFailed(String msg) {
				
			}
			@Override
			public void onCanceled() {
				
			}
		};
		hc.excuteRequest(this, request, rh);
	}
	/**
	 * Each row reads text1, the user code cut to three characters plus "..." when longer, a space,
	 * text2 and the prize description; a code "abcdef" becomes "abc..." while "abc" stays whole.
	 */
	private void loadingData(){
		OneYuanListResponse response =(OneYuanListResponse)BusinessFactory
				.getResponseBeanByName(OneYuanListResponse.class.getName());
		ArrayList<PrizeListMode> prize1List=response.getTime1List();
		ArrayList<PrizeListMode> prize2List=response.getTime2List();
		ArrayList<PrizeListMode> prize3List=response.getTime3List();
		String text1=this.getResources().getString(R.string.luck_draw_text1);
		String text2=this.getResources().getString(R.string.luck_draw_text2);
		// An empty list adds nothing, leaving that section's container as it was inflated.
		if(prize1List.size()>0){
			for(PrizeListMode model:prize1List){
				TextView tv=new TextView(this);
				tv.setTextColor(0xFF3E3E3E);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				String userCode=model.userCode;
				if(userCode.length()>3){
					userCode=userCode.substring(0, 3)+"...";
				}
				String con=text1+userCode+" "+text2+model.desc;
				tv.setText(con);
				time1Layout.addView(tv, params);
			}
		}
		if(prize2List.size()>0){
			for(PrizeListMode model:prize2List){
				TextView tv=new TextView(this);
				tv.setTextColor(0xFF3E3E3E);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				String userCode=model.userCode;
				if(userCode.length()>3){
					userCode=userCode.substring(0, 3)+"...";
				}
				String con=text1+userCode+" "+text2+model.desc;
				tv.setText(con);
				time2Layout.addView(tv, params);
			}
		}
		if(prize3List.size()>0){
			for(PrizeListMode model:prize3List){
				TextView tv=new TextView(this);
				tv.setTextColor(0xFF3E3E3E);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				String userCode=model.userCode;
				if(userCode.length()>3){
					userCode=userCode.substring(0, 3)+"...";
				}
				String con=text1+userCode+" "+text2+model.desc;
				tv.setText(con);
				time3Layout.addView(tv, params);
			}
		}
		// The content goes on screen only after all three sections are filled, sized to fill the
		// parent layout.
		layout.addView(listContent, LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
	}
	/**
	 * Back cancels any request this activity started, so its reply does not reach loadingData
	 * after the screen is left; every key then goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AsyncHttpClient hc = AsyncHttpClient.getInstance();
			hc.cancelRequestTask(this);
			flag = super.onKeyDown(keyCode, event);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}
}
