/*
 * Shows the result screen after an order is created. It logs a page view, then shows the amount
 * left to pay from pageCache and keeps the order id from the shared OrderHotelResponse bean. It
 * then clears pageCache and sets up an action bar with only the share entry visible. The pay
 * button opens the order detail for the kept id.
 */
package com.dortezo.hotel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.dortezo.hotel.R;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.OrderHotelResponse;
import com.dortezo.hotel.business.OrderListModel;
import com.dortezo.hotel.widget.StatefulButton;

/**
 * 创建订单成功
 */
public class OrderOkActivity extends BaseActivity {
	private StatefulButton payok;
	private TextView restToPay;
	private String oid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tracking session is started, dispatched and stopped before super.onCreate, so each
		// visit logs one page view.
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-00000000-0", this);
		tracker.trackPageView("/android_creditpaysuccess");
		tracker.dispatch();
		tracker.stopSession();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_order_finished_layout);
		payok = (StatefulButton) findViewById(R.id.payok);
		restToPay = (TextView) findViewById(R.id.rest_money_to_pay);
		// The remaining amount is the total minus the order amount. For example, 500 and 300 give
		// text ending in 200.
		restToPay.setText(getResources().getString(R.string.new_order_info3_txt)
				+ (pageCache.getAmount() - pageCache.getOrderAmount()));
		OrderHotelResponse response = (OrderHotelResponse) BusinessFactory.getResponseBeanByName("com.dortezo.hotel.business.OrderHotelResponse");
		// The order id is copied out here because the pay-button listener needs it after the cache
		// is cleared below.
		oid = response.getOrderid();
		payok.setOnClickListener(listener);
		// Cleared only after both amounts and the order id have been read.
		pageCache.ClearCache();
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
		this.actionBarTitle.setText(R.string.order_result);
		searchTitleLayout.setVisibility(View.GONE);
		backLayout.setVisibility(View.GONE);
		shareLayout.setVisibility(View.VISIBLE);
		shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OrderOkActivity.this, ShareInfoActivity.class);
				Bundle bundle = new Bundle();
				// The share screen receives pointlocation 2 in its extras.
				bundle.putInt("pointlocation", 2);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the order id is set on the model before it is stored as the selected order for
			// the detail screen.
			OrderListModel model = new OrderListModel();
			model.setorderID(oid);
			pageCache.setSelectedOrder(model);
			launchActivityNotRecord(OrderOkActivity.this,
					MyOrderDetailAcivity.class, true);

		}
	};
}
