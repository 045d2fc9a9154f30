/*
 * Shows the hotel name and description from the detail response held by BusinessFactory, which is
 * looked up by its class name. The text is read in onStart, so it follows the latest stored
 * response each time the screen becomes visible.
 */
package com.dortezo.hotel.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dortezo.hotel.R;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.HotelDetailV2Response;

public class HotelIntroduceActivity extends BaseActivity {

	private TextView name;
	private TextView introduce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_introduce_layout);

		name = (TextView) findViewById(R.id.name);
		introduce = (TextView) findViewById(R.id.hotel_introduce);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The lookup key is the response class's fully qualified name, and the result is cast to
		// that class.
		HotelDetailV2Response response = (HotelDetailV2Response) BusinessFactory
				.getResponseBeanByName("com.dortezo.hotel.business.HotelDetailV2Response");
		name.setText(response.getName());
		introduce.setText(response.getDescription());
	}
}
