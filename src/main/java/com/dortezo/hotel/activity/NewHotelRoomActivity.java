/*
 * Shows the selected room type's nightly prices, lets the guest change the room count and starts
 * the order. onCreate binds the views and sets up a custom action bar. onStart fills the room
 * details, a grid of per-night prices and the totals from the shared pageCache. The plus and minus
 * listeners change the count on the selected RoomModel in place before calling updatePrice.
 * Submitting needs a nonzero count: a logged-in user triggers the red money balance request, whose
 * success stores how much of the balance the order uses and opens HotelOrderActivity, while other
 * users are sent to login first.
 */
package com.dortezo.hotel.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.HotelDetailV2Response;
import com.dortezo.hotel.business.RoomModel;
import com.dortezo.hotel.business.SgMoneyRequest;
import com.dortezo.hotel.business.SgMoneyResponse;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.sharedpreferences.PreferencesKeeper;
import com.dortezo.hotel.util.DateUtil;
import com.dortezo.hotel.util.StringUtil;
import com.dortezo.hotel.widget.StatefulButton;
import com.dortezo.hotel.widget.StatefulLinearLayout;

public class NewHotelRoomActivity extends BaseActivity {
	
	private TextView roomName,checkinDate,stayNightCount,roomCount;
	/**
	 * Up to seven per-night price cells, three to a row in the three row views of priceLayouts;
	 * tvIds lists their view ids in night order.
	 */
	private TextView[] priceTvs = new TextView[7];
	private View[] priceLayouts = new View[3];
	private int[] tvIds = {R.id.tv_price_day1,R.id.tv_price_day2,R.id.tv_price_day3,R.id.tv_price_day4
					,R.id.tv_price_day5,R.id.tv_price_day6,R.id.tv_price_day7};
	private TextView totalPrice,prepayPrice,actualPrice;
	
	private StatefulButton plusBtn,minusBtn;
	private StatefulLinearLayout nextLayout;
	private HotelDetailV2Response response;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_order_layout);
		
		roomName						= (TextView)findViewById(R.id.tv_room_name);
		
		checkinDate						= (TextView)findViewById(R.id.tv_checkin_date);
		stayNightCount					= (TextView)findViewById(R.id.tv_night_count);
		roomCount						= (TextView)findViewById(R.id.tv_room_count);//入住间数
		for (int i = 0; i < 7; i++) {
			priceTvs[i]					= (TextView) findViewById(tvIds[i]);
		}
		priceLayouts[0]					= findViewById(R.id.date_layout1);
		priceLayouts[1]					= findViewById(R.id.date_layout2);
		priceLayouts[2]					= findViewById(R.id.date_layout3);
		totalPrice						= (TextView)findViewById(R.id.tv_total_price);
		prepayPrice						= (TextView)findViewById(R.id.tv_prepay_price);
		actualPrice						= (TextView)findViewById(R.id.tv_actual_price);
		plusBtn							= (StatefulButton)findViewById(R.id.btn_plus);
		minusBtn						= (StatefulButton)findViewById(R.id.btn_minus);
		
		plusBtn.setOnClickListener(plusListener);
		minusBtn.setOnClickListener(minusListener);
		
		nextLayout						= (StatefulLinearLayout)findViewById(R.id.order_btn_layout);
		nextLayout.setOnClickListener(nextStepListener);
		
		// customView, actionBarLp and the layouts hidden below come from BaseActivity. The bar
		// shows only the custom view, titled with the selected hotel's name at 19sp.
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_background));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(customView, actionBarLp);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		
		progressLayout.setVisibility(View.GONE);
		consultLayout.setVisibility(View.GONE);
		favoriteLayout.setVisibility(View.GONE);
		actionBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		actionBarTitle.setText(pageCache.getSelectedListModel().getName());
		searchTitleLayout.setVisibility(View.GONE);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		roomName.setText(pageCache.getSelectedRoom().getName());
		checkinDate.setText(DateUtil.formatMMDD(pageCache.getCheckInDate())+"入住");
		stayNightCount.setText("住"+pageCache.getCheckDays()+"晚");
		roomCount.setText(pageCache.getSelectedRoom().getCount() + "");
		
		int[] prices = pageCache.getSelectedRoom().getPrices();
		int length = prices.length;
		int dayCount = pageCache.getCheckDays();
		int dateLayoutCount = 0;
		// One row per three nights, rounded up. For 4 nights, 4 % 3 is 1, giving 4/3 + 1 = 2 rows:
		// rows 1 and 2 show, row 3 is hidden, and loopCount is 6.
		if (dayCount % 3 == 0) {
			dateLayoutCount = dayCount / 3;
		}else {
			dateLayoutCount = (dayCount/3) + 1;
		}
		for (int i = 0; i < 3; i++) {
			if (i < dateLayoutCount) {
				priceLayouts[i].setVisibility(View.VISIBLE);
			}else {
				priceLayouts[i].setVisibility(View.GONE);
			}
		}
		int loopCount = dateLayoutCount*3;
		// Cells that have a price get the date at offset i from check-in plus that night's price.
		// With 4 prices and loopCount 6, cells 0 to 3 are filled and 4 to 5 cleared. The i < 7
		// check keeps the clearing branch within the seven cells when three rows give a loopCount
		// of 9.
		for (int i = 0; i < loopCount; i++) {
			if (i < length) {
				String todayDate = DateUtil.formatMMDD(DateUtil.getDateByOffset(pageCache.getCheckInDate(), i));
				// Relies on the formatted date containing 月. dateParts[1] is the text after it, and each
				// cell shows that text followed by the price.
				String[] dateParts = todayDate.split("月");
				String price = prices[i]+"元";
				String cellText = dateParts[1] + price;
				SpannableString ssp = new SpannableString(cellText);
				// Only the price suffix is coloured. For cellText of length 6 with price "288元", the
				// span covers indexes 2 to 6.
				ssp.setSpan(new ForegroundColorSpan(0xffff9141), cellText.length()-price.length(), cellText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				priceTvs[i].setText(ssp);
			}else if(i<7){
				priceTvs[i].setText("");
			}
		}
		
		// getMinRoomCnt acts as the upper limit in plusListener, so a limit of 1 starts with plus
		// disabled.
		if (pageCache.getSelectedRoom().getMinRoomCnt() == 1) {
			plusBtn.setEnabled(false);
		}
		updatePrice(pageCache.getSelectedRoom());
	}
	
	private View.OnClickListener plusListener = new View.OnClickListener() {
		public void onClick(View v) {
			RoomModel model = pageCache.getSelectedRoom();
			int count = model.getCount();
			// The count stops at getMinRoomCnt: with a limit of 2 and count 1, it becomes 2 and
			// plus is disabled; a further tap returns with nothing changed.
			if (count < model.getMinRoomCnt()) {
				count++;
			}else {
				return;
			}
			if (count == model.getMinRoomCnt()) {
				plusBtn.setEnabled(false);
			}
			minusBtn.setEnabled(true);
			model.setCount(count);
			roomCount.setText(model.getCount() + "");
			updatePrice(model);
		}
	};
	
	private View.OnClickListener minusListener = new View.OnClickListener() {
		public void onClick(View v) {
			RoomModel model = pageCache.getSelectedRoom();
			int count = model.getCount();
			// Below 1 the count stays 0, yet plus is re-enabled and the prices are recomputed.
			if (count > 0) {
				count--;
				if (count == 0) {
					minusBtn.setEnabled(false);
				}
			}
			plusBtn.setEnabled(true);
			model.setCount(count);
			roomCount.setText(model.getCount() + "");
			updatePrice(model);
		}
	};
	
	private View.OnClickListener nextStepListener = new View.OnClickListener() {
		public void onClick(View v) {
			// 提交验证
			if(pageCache.getSelectedRoom().getCount() == 0){
				showErrorDialog("请选择入住间数");
				return;
			}
			
			if (DortezoApplication.isUserLogined()) {
				getSgmoneyRequest();
			}else {
				// For a user who is not logged in, pageCache records HotelOrderActivity as the
				// screen to reach and flags the order as started before login, then the login
				// screen opens.
				pageCache.setEmunclass(HotelOrderActivity.class);
				pageCache.setIsOrderBeforeLogin(true);
				launchActivity(NewHotelRoomActivity.this, HotelLoginActivity.class);
			}
		}
	};
	
	/**
	 * Shortens the action bar title when it has more than maxLine lines. It keeps the text up to
	 * the end of line index 1, whatever maxLine is, drops the last three characters of that and
	 * appends "...".
	 */
	private void addEllipsis(int maxLine){
		if(actionBarTitle.getLineCount()>maxLine){
			  int lineEndIndex = actionBarTitle.getLayout().getLineEnd(1);
			  String text = actionBarTitle.getText().subSequence(0,lineEndIndex-3)+"...";
			  actionBarTitle.setText(text);
			}
	}
	
	/**
	 * Computes order, full and commission amounts for the selected room over the stay, derives red
	 * money and the full-cut deduction from the commission, stores all of them in pageCache and
	 * redraws the total, prepay and remaining fields.
	 */
	private void updatePrice(RoomModel model) {
		response = (HotelDetailV2Response) BusinessFactory.getResponseBeanByName("com.dortezo.hotel.business.HotelDetailV2Response");
		int orderAmount = 0;
		int amount = 0;
		int commissionFee = 0;
		double redMoney,dedMoney;
		
		orderAmount += StringUtil.getRoomOrderAmount(model, pageCache.getCheckDays());
		amount += StringUtil.getRoomAmont(model, pageCache.getCheckDays());
		commissionFee += StringUtil.getCommissionAmount(model, pageCache.getCheckDays());
		
		// Both values are capped by orderAmount. For commissionFee 40 and orderAmount 200,
		// redMoney is 20.0 and dedMoney 32.0; for orderAmount 25 both are 25.
		redMoney = (commissionFee*0.5<orderAmount)?(commissionFee*0.5):orderAmount;
		
		dedMoney = (commissionFee*0.8 < orderAmount)?(commissionFee*0.8):orderAmount;
		dedMoney = Math.round(dedMoney*100) / 100d;
		
		Log.e("rm", "redmoney--->"+redMoney);
		Log.e("rm", "deductMoney--->"+dedMoney+"  commissionAmount---->"+(double)commissionFee);
		
		pageCache.setPayRedMoney(redMoney);
		
		//满100立减，优惠券减免红包费用为0
		if(amount>=100&&pageCache.getFullCut().equals("1")){
			pageCache.setActivityDeductMoney(dedMoney);
			pageCache.setPayRedMoney(0.00d);
		}else{
			pageCache.setActivityDeductMoney(0.00d);
		}
		
		pageCache.setCommissionFee(commissionFee);
		Log.e("--pageCache.getPayRedMoney()----", pageCache.getPayRedMoney()+"----");
		
		String payType = "";
		if (response != null) {
			payType = response.getPayType();
		}
		
		// Pay type "Q" in any case makes the prepay equal the full amount, so the remaining field
		// shows ￥0; a null response leaves the type empty and uses orderAmount.
		if ("Q".equalsIgnoreCase(payType)) {
			pageCache.setOrderAmount(amount);
			pageCache.setAmount(amount);
		}else {
			pageCache.setOrderAmount(orderAmount);
			pageCache.setAmount(amount);
		}
		
		SpannableString oass = new SpannableString("￥" + pageCache.getAmount());
		oass.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		totalPrice.setText(oass);
		
		SpannableString ppass = new SpannableString("￥" + pageCache.getOrderAmount());
		ppass.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		prepayPrice.setText(ppass);
		
		SpannableString pass = new SpannableString("￥" + (pageCache.getAmount()-pageCache.getOrderAmount()));
		pass.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		actualPrice.setText(pass);
	}
	
	/**
	 * 获取红包余额请求
	 */
	private void getSgmoneyRequest(){
		// Closing the progress dialog cancels this activity's pending requests. The uid is read
		// from stored user info, which is why nextStepListener only calls this for a logged-in
		// user.
		Log.e("---getSgmoneyRequest---", "--------");
		showProgressDialog(new BaseActivity.AlertDialogFragment.DialogClosedListener() {
			public void onClosed() {
				AsyncHttpClient.getInstance().cancelRequestTask(NewHotelRoomActivity.this);
				Log.e("cancel", "onclosed");
			}
		});
		SgMoneyRequest request = (SgMoneyRequest) BusinessFactory.getRequestBeanById(17);
		request.setUid(PreferencesKeeper.readUserInfo(this).getUid());
		AsyncHttpClient.getInstance().excuteRequest(this, request, new ResponseHandler() {
			
			@Override
			public void onSuccess() {
				dismissProgressDialog();
				// LoadPayRedLayout runs before the launch, so the order's pay red money is already
				// in pageCache when HotelOrderActivity opens.
				LoadPayRedLayout();
				launchActivity(NewHotelRoomActivity.this, HotelOrderActivity.class);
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
	 * 加载使用多少支付红包
	 */
	private void LoadPayRedLayout(){
		// Clamps the returned balance to the pay red money set by updatePrice. With pay red money
		// 15, a balance of 20 gives 15, a balance of 8 gives 8, and 0 or less gives 0. A null
		// response also stores 0.
		SgMoneyResponse response = (SgMoneyResponse) BusinessFactory.getResponseBeanByName("com.dortezo.hotel.business.SgMoneyResponse");
		if (response != null) {
			double redMoney = StringUtil.parseStringToDouble(response.getAmount());
			if (redMoney <= 0) {
				pageCache.setOrderPayRedMoney(0.00d);
			}else if (redMoney > pageCache.getPayRedMoney()) {
				//红包大于订单支付红包金额
				redMoney = pageCache.getPayRedMoney();
				pageCache.setOrderPayRedMoney(redMoney);
			}else {
				//红包小于订单支付红包金额
				pageCache.setOrderPayRedMoney(redMoney);
			}
		}else {
			pageCache.setOrderPayRedMoney(0.00d);
		}
	}

}
