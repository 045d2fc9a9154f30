/*
 * Shows a static screen from the how_to_layout resource, with no further logic.
 */
package com.dortezo.hotel.activity;

import android.os.Bundle;

import com.dortezo.hotel.R;

public class HowToAcceptPrizeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.how_to_layout);
	}
}
