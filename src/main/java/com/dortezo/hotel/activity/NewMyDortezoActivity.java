/*
 * Shows the user-centre menu with five entries. Each listener opens its target screen directly
 * when a user is logged in. Otherwise it records that target class in the inherited pageCache
 * through setEmunclass and opens the login screen instead. All five listeners follow this same
 * pattern and differ only in the target activity.
 */
package com.dortezo.hotel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;

public class NewMyDortezoActivity extends BaseActivity {

	private LinearLayout myOrderLayout;
	private LinearLayout myAccountLayout;
	private LinearLayout myAssessLayout;
	private LinearLayout myInfoLayout;
	private LinearLayout myCollectionLayout;

	private View.OnClickListener myOrderListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (DortezoApplication.isUserLogined()) {

				launchActivity(NewMyDortezoActivity.this,
						MyOrderListActivity.class);
			} else {
				// The intended screen is recorded in pageCache before the login screen is opened;
				// the login path is the only one that writes it.
				pageCache.setEmunclass(MyOrderListActivity.class);
				launchActivity(NewMyDortezoActivity.this,
						HotelLoginActivity.class);
			}
		}
	};
	private View.OnClickListener myAccountListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (DortezoApplication.isUserLogined()) {

				launchActivity(NewMyDortezoActivity.this,
						MyAccountActivity.class);
			} else {
				pageCache.setEmunclass(MyAccountActivity.class);
				launchActivity(NewMyDortezoActivity.this,
						HotelLoginActivity.class);
			}
		}
	};
	private View.OnClickListener myAssesslistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (DortezoApplication.isUserLogined()) {

				launchActivity(NewMyDortezoActivity.this,
						MyCommentListActivity.class);
			} else {
				pageCache.setEmunclass(MyCommentListActivity.class);
				launchActivity(NewMyDortezoActivity.this,
						HotelLoginActivity.class);
			}

		}
	};
	private View.OnClickListener myInfolistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (DortezoApplication.isUserLogined()) {

				launchActivity(NewMyDortezoActivity.this,
						UpdateUserInfoActivity.class);
			} else {
				pageCache.setEmunclass(UpdateUserInfoActivity.class);
				launchActivity(NewMyDortezoActivity.this,
						HotelLoginActivity.class);
			}

		}
	};
	private View.OnClickListener myCollectionlistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (DortezoApplication.isUserLogined()) {

				launchActivity(NewMyDortezoActivity.this,
						MyFavoriteHotelActivity.class);
			} else {
				pageCache.setEmunclass(MyFavoriteHotelActivity.class);
				launchActivity(NewMyDortezoActivity.this,
						HotelLoginActivity.class);
			}

		}
	};

	/**
	 * The listeners are field initialisers, so they already exist when this method attaches them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dortezo_home_layout);
		myOrderLayout = (LinearLayout) findViewById(R.id.my_order_layout);
		myAccountLayout = (LinearLayout) findViewById(R.id.my_account_layout);
		myAssessLayout = (LinearLayout) findViewById(R.id.my_assess_layout);
		myInfoLayout = (LinearLayout) findViewById(R.id.my_info_layout);
		myCollectionLayout = (LinearLayout) findViewById(R.id.my_collection_layout);
		myOrderLayout.setOnClickListener(myOrderListener);
		myAccountLayout.setOnClickListener(myAccountListener);
		myAssessLayout.setOnClickListener(myAssesslistener);
		myInfoLayout.setOnClickListener(myInfolistener);
		myCollectionLayout.setOnClickListener(myCollectionlistener);
	}
}
