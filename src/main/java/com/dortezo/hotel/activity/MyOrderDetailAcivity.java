/*
 * Shows one of the user's hotel orders and starts its payment. On create it takes the order chosen
 * earlier from pageCache, shows its status and requests the full detail. BusinessFactory caches
 * that detail, and loadingData copies it into the text views. The pay button rebuilds the cache
 * entries the pay screen reads from that cached detail, then chains steps: fetch the red money
 * balance, cap the amount to deduct, submit the deduction, and open HotelPayActivity only after
 * that succeeds.
 */
package com.dortezo.hotel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.DeductSgMoneyRequest;
import com.dortezo.hotel.business.HotelOrderDetailRequest;
import com.dortezo.hotel.business.HotelOrderDetailResponse;
import com.dortezo.hotel.business.HotelListModel;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.business.OrderHotelResponse;
import com.dortezo.hotel.business.OrderListModel;
import com.dortezo.hotel.business.RoomModel;
import com.dortezo.hotel.business.SgMoneyRequest;
import com.dortezo.hotel.business.SgMoneyResponse;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.sharedpreferences.PreferencesKeeper;
import com.dortezo.hotel.util.StringUtil;

/**
 * Order detail screen. Each view below is filled only after the detail request succeeds, except
 * txtorderstate, which is set at once from the list model.
 */
public class MyOrderDetailAcivity extends BaseActivity {

	private TextView txtContactNumber;
	private TextView txtorderstate;

	private TextView txtOrderId;

	private TextView txthotelname;
	private TextView txthoteladd;
	private TextView txtchkintime;
	private TextView txthoteltel;
	private TextView txtpeople;
	private TextView txtclient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_my_order_detail_layout);

		txtContactNumber = (TextView) findViewById(R.id.txtcontactnumber);
		txtorderstate = (TextView) findViewById(R.id.txtorderstate);
		txtOrderId = (TextView) findViewById(R.id.txtordernumber);

		txthotelname = (TextView) findViewById(R.id.txthotelname);
		txthoteladd = (TextView) findViewById(R.id.txthoteladd);
		txtchkintime = (TextView) findViewById(R.id.txtchkintime);
		txthoteltel = (TextView) findViewById(R.id.txthoteltel);
		txtpeople = (TextView) findViewById(R.id.txtpeople);
		txtclient = (TextView) findViewById(R.id.txtclient);

		// Replaces the default action bar with the custom view from BaseActivity and hides its
		// progress, consult, favorite and search parts.
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_background));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(customView, actionBarLp);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		progressLayout.setVisibility(View.GONE);
		consultLayout.setVisibility(View.GONE);
		favoriteLayout.setVisibility(View.GONE);
		actionBarTitle.setText(R.string.new_order_detail_txt);
		searchTitleLayout.setVisibility(View.GONE);

		// With no selected order, no detail is requested and the pay button keeps its layout
		// visibility.
		OrderListModel model = pageCache.getSelectedOrder();
		if (model != null) {
			String orderState = model.getStatus();
			txtorderstate.setText(orderState);
			getOrderDetail(model.getorderID());
			// The pay button is made visible only when the list status equals the new-order status
			// text. No other state turns it on here.
			if ("新订单".equals(orderState)) {
				findViewById(R.id.pay_btn).setVisibility(View.VISIBLE);
			}
		}
		findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// the pay screen reads this order and its amounts from the caches, as the order list leaves them
				HotelOrderDetailResponse r = (HotelOrderDetailResponse) BusinessFactory
						.getResponseBeanByName("com.dortezo.hotel.business.HotelOrderDetailResponse");
				OrderHotelResponse order = new OrderHotelResponse();
				order.setOrderid(r.getOrderID());
				BusinessFactory.beanCacheManager.putBeantoCache(order);
				HotelListModel hotel = new HotelListModel();
				hotel.setName(r.getHotelName());
				pageCache.setSelectedListModel(hotel);
				RoomModel room = new RoomModel();
				room.setName(r.getRoom());
				// The room count is parsed by StringUtil from the detail's number string.
				room.setCount(StringUtil.parseStringToInteger(r.getNumber()));
				pageCache.setSelectedRoom(room);
				// Pay amounts come from the MyOrderListActivity helper, which is given both the
				// list model and this detail.
				MyOrderListActivity.setPayAmounts(pageCache, pageCache.getSelectedOrder(), r);
				// The balance fetch runs last, after the caches above are filled, and drives the
				// rest of the payment chain.
				getSgmoneyRequest();
			}
		});
	}

	/**
	 * The response is not passed to the handler. It is read back from BusinessFactory in
	 * loadingData, so success is the only path that fills the views.
	 */
	public void getOrderDetail(String orderid) {
		showProgressDialog();
		HotelOrderDetailRequest orderDetailRequest = new HotelOrderDetailRequest();
		orderDetailRequest.setOrderID(orderid);

		LoginUserModel userModel = DortezoApplication.getUserInfo();
		orderDetailRequest.setUid(userModel.getUid());

		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(this, orderDetailRequest, new ResponseHandler() {

			@Override
			public void onSuccess() {
				loadingData();
			}

			@Override
			public void onFailed(String error) {

				// Failure closes the progress dialog and shows the error text passed to the
				// handler.
				dismissProgressDialog();
				showErrorDialog(error);
			}

			@Override
			public void onCanceled() {

			}
		});
	}

	/**
	 * Closes the progress dialog opened by getOrderDetail, then copies the cached detail into the
	 * views. txtpeople gets the contact and txtContactNumber gets the mobile.
	 */
	private void loadingData() {
		dismissProgressDialog();
		HotelOrderDetailResponse response = (HotelOrderDetailResponse) BusinessFactory
				.getResponseBeanByName("com.dortezo.hotel.business.HotelOrderDetailResponse");

		txthotelname.setText(response.getHotelName());
		txthoteladd.setText(response.getHotelAddress());
		txtchkintime.setText(response.getCheckInDate());
		txthoteltel.setText(response.getTel());
		txtpeople.setText(response.getContact());
		txtclient.setText(response.getClient());
		txtOrderId.setText(response.getOrderID());
		txtContactNumber.setText(response.getMobile());
	}

	private void launchActivity() {
		Intent intent = new Intent(this, HotelPayActivity.class);
		// Tags the launch with this class name under from_page.
		intent.putExtra("from_page", MyOrderDetailAcivity.class.getName());
		startActivity(intent);
	}

	/**
	 * Submits the capped deduction stored by LoadPayRedLayout, sending the user's uid as both uid
	 * and user code. It acts only for a logged-in user. Otherwise no request is sent and the pay
	 * screen is not opened.
	 */
	private void sgMoneyRequest() {
		DeductSgMoneyRequest sgMoneyRequest = (DeductSgMoneyRequest) BusinessFactory
				.getRequestBeanById(64);
		if (DortezoApplication.isUserLogined()) {
			LoginUserModel userModel = DortezoApplication.getUserInfo();
			sgMoneyRequest.setUid(userModel.getUid());
			sgMoneyRequest.setSgMoney(pageCache.getOrderPayRedMoney());
			sgMoneyRequest.setUserCode(userModel.getUid());

			showProgressDialog(R.string.submit_sgMoney);
			AsyncHttpClient client = AsyncHttpClient.getInstance();

			client.excuteRequest(this, sgMoneyRequest, new ResponseHandler() {

				@Override
				public void onSuccess() {
					dismissProgressDialog();
					launchActivity();
				}

				@Override
				public void onFailed(String error) {
					dismissProgressDialog();
					// A fixed deduction-failed message is shown instead of the error text, and the
					// pay screen is not opened.
					showErrorDialog(getResources().getString(R.string.sgMoney_failed));
				}

				@Override
				public void onCanceled() {

				}
			});
		}
	}

	/**
	 * Fetches the user's red money balance using the uid saved in preferences, not the
	 * application's user info. Success stores the capped deduction and then submits it. Failure or
	 * cancel ends the flow with no message.
	 */
	private void getSgmoneyRequest() {

		SgMoneyRequest request = (SgMoneyRequest) BusinessFactory
				.getRequestBeanById(17);
		request.setUid(PreferencesKeeper.readUserInfo(this).getUid());

		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(this, request, new ResponseHandler() {

			@Override
			public void onSuccess() {
				LoadPayRedLayout();
				sgMoneyRequest();
			}

			@Override
			public void onFailed(String error) {

			}

			@Override
			public void onCanceled() {

			}
		});
	}

	/**
	 * Sets the amount to deduct to the smaller of the cached balance and the payable red money, or
	 * to zero when the balance is zero or less. For example, a balance of 30 against 12 payable
	 * gives 12, and a balance of 5 gives 5. With no cached response the previous value stays.
	 */
	private void LoadPayRedLayout() {
		SgMoneyResponse response = (SgMoneyResponse) BusinessFactory
				.getResponseBeanByName("com.dortezo.hotel.business.SgMoneyResponse");
		if (response != null) {
			double redAmount = StringUtil.parseStringToDouble(response.getAmount());
			if (redAmount <= 0d) {
				pageCache.setOrderPayRedMoney(0d);
			} else {
				// The deducted amount never exceeds the payable red money
				if (redAmount > pageCache.getPayRedMoney()) {
					redAmount = pageCache.getPayRedMoney();
				}
				pageCache.setOrderPayRedMoney(redAmount);
			}
		}

	}

}
