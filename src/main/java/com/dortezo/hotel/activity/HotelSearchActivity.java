/*
 * Shows a search screen with two tappable layouts: the order entry sets the click-order flag on
 * the inherited pageCache before opening HotelInquireActivity, while the history entry opens
 * HistoryActivity directly. The listeners are field initializers, so they already exist when
 * onCreate attaches them.
 */
package com.dortezo.hotel.activity;

import android.os.Bundle;
import android.view.View;

import com.dortezo.hotel.R;
import com.dortezo.hotel.widget.StatefulLinearLayout;

public class HotelSearchActivity extends BaseActivity {

	private StatefulLinearLayout hotelOrderLayout;
	private StatefulLinearLayout hotelHistoryLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_search_layout);

		hotelOrderLayout = (StatefulLinearLayout) findViewById(R.id.hotel_order_layout);
		hotelHistoryLayout = (StatefulLinearLayout) findViewById(R.id.hotel_history_layout);

		hotelOrderLayout.setOnClickListener(hotelOrderListener);
		hotelHistoryLayout.setOnClickListener(hotelHistoryListener);

	}

	private View.OnClickListener hotelOrderListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			pageCache.setClickOrder(true);
			launchActivity(HotelSearchActivity.this, HotelInquireActivity.class);
		}
	};

	private View.OnClickListener hotelHistoryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			launchActivity(HotelSearchActivity.this, HistoryActivity.class);
		}
	};
}
