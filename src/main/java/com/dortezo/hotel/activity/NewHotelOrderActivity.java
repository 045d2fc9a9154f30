/*
 * Lets the guest change how many rooms of the selected room type to book and shows the resulting
 * prices. Room, check-in date, nights and count come from the shared pageCache. onCreate binds the
 * views and listeners, and onStart fills them each time the screen becomes visible. The plus and
 * minus listeners change the count on the selected RoomModel in place, then call updatePrice.
 * updatePrice recomputes the amounts, writes them back into pageCache and redraws the three price
 * fields.
 */
package com.dortezo.hotel.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dortezo.hotel.R;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.HotelDetailV2Response;
import com.dortezo.hotel.business.RoomModel;
import com.dortezo.hotel.util.DateUtil;
import com.dortezo.hotel.util.StringUtil;
import com.dortezo.hotel.widget.StatefulButton;
import com.dortezo.hotel.widget.StatefulLinearLayout;

public class NewHotelOrderActivity extends BaseActivity{
	
	private TextView roomName,checkinDate,stayNightCount,roomCount,roomPrice;
	private TextView totalPrice,prepayPrice,actualPrice;
	
	private StatefulButton plusBtn,minusBtn;
	private StatefulLinearLayout nextLayout;
	/**
	 * Reloaded on every updatePrice call from the bean BusinessFactory returns for that class
	 * name; only its pay type is read.
	 */
	private HotelDetailV2Response response;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_order_layout);
		
		roomName						= (TextView)findViewById(R.id.tv_room_name);
		checkinDate						= (TextView)findViewById(R.id.tv_checkin_date);
		stayNightCount					= (TextView)findViewById(R.id.tv_night_count);
		roomCount						= (TextView)findViewById(R.id.tv_room_count);
		roomPrice						= (TextView)findViewById(R.id.room_price);
		totalPrice						= (TextView)findViewById(R.id.tv_total_price);
		prepayPrice						= (TextView)findViewById(R.id.tv_prepay_price);
		actualPrice						= (TextView)findViewById(R.id.tv_actual_price);
		plusBtn							= (StatefulButton)findViewById(R.id.btn_plus);
		minusBtn						= (StatefulButton)findViewById(R.id.btn_minus);
		
		plusBtn.setOnClickListener(plusListener);
		minusBtn.setOnClickListener(minusListener);
		
		nextLayout						= (StatefulLinearLayout)findViewById(R.id.order_btn_layout);
		nextLayout.setOnClickListener(nextStepListener);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		roomName.setText(pageCache.getSelectedRoom().getName());
		checkinDate.setText(DateUtil.formatMMDD(pageCache.getCheckInDate()));
		stayNightCount.setText(pageCache.getCheckDays() + "");
		roomCount.setText(pageCache.getSelectedRoom().getCount() + "");
		
		SpannableString ss = new SpannableString("￥" + pageCache.getSelectedRoom().getPrice());
		// The span 0..1 covers only the leading "￥". It draws the sign at 12 density-independent
		// pixels (the true flag) so it is smaller than the amount.
		ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		roomPrice.setText(ss);
		
		// getMinRoomCnt acts as the upper limit in plusListener, so when it is 1 the plus button
		// starts disabled.
		if (pageCache.getSelectedRoom().getMinRoomCnt() == 1) {
			plusBtn.setEnabled(false);
		}
		updatePrice(pageCache.getSelectedRoom());
	}
	
	private View.OnClickListener plusListener = new View.OnClickListener() {
		public void onClick(View v) {
			RoomModel model = pageCache.getSelectedRoom();
			int count = model.getCount();
			// The count never goes above getMinRoomCnt; at the limit the tap returns without
			// touching the model or prices. With a limit of 3 and count 2, the count becomes 3 and
			// plus is disabled.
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
			// At 0 the count stays 0, but plus is still re-enabled and the prices are redrawn.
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
	
	// back to the order form, which shows the new count and prices
	private View.OnClickListener nextStepListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	
	private void updatePrice(RoomModel model) {
		response = (HotelDetailV2Response) BusinessFactory.getResponseBeanByName("com.dortezo.hotel.business.HotelDetailV2Response");
		int orderAmount = 0;
		int amount = 0;
		int commissionFee = 0;
		double redMoney,dedMoney;
		
		orderAmount += StringUtil.getRoomOrderAmount(model, pageCache.getCheckDays());
		amount += StringUtil.getRoomAmont(model, pageCache.getCheckDays());
		commissionFee += StringUtil.getCommissionAmount(model, pageCache.getCheckDays());
		
		// Both values are capped by orderAmount. For commissionFee 30 and orderAmount 100,
		// redMoney is 15.0 and dedMoney 24.0; for orderAmount 10 both are 10.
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
		
		// With pay type "Q" in any case, the prepay equals the full amount, so the remaining
		// amount shown is 0. A null response leaves the type empty and uses orderAmount.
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
		
		// The remaining amount is total minus prepay, e.g. 300 - 200 shows ￥100.
		SpannableString pass = new SpannableString("￥" + (pageCache.getAmount()-pageCache.getOrderAmount()));
		pass.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		actualPrice.setText(pass);
	}
	
}
