/*
 * Shows the draw rules page from a fixed layout, with nothing beyond setting the content view.
 */
package com.dortezo.hotel.activity;

import android.os.Bundle;

import com.dortezo.hotel.R;

public class LuckyDrawRulesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lucky_draw_rules_layout);
	}

}
