/*
 * Lists the hotels the signed-in user has booked. onCreate puts a loading placeholder into the
 * hotels container and requests the order list. On success, the orders from the shared response
 * bean are added to an adapter, and an OrderedListFragment bound to that adapter replaces the
 * placeholder. On failure, an error placeholder retries the same request. Tapping a row copies the
 * hotel code and name into the page cache and opens the hotel detail screen.
 */
package com.dortezo.hotel.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.HotelListModel;
import com.dortezo.hotel.business.HotelOrderListRequest;
import com.dortezo.hotel.business.HotelOrderListResponse;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.business.OrderListModel;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;

import java.util.List;

public class BookedHotelActivity extends BaseActivity {
	private OrderListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booked_hotel_layout);
		findViewById(R.id.logo).setVisibility(View.GONE);
		// The adapter exists before any data arrives: loadingData fills it, and the list fragment
		// binds to it in onActivityCreated.
		adapter = new OrderListAdapter(this, 0);
		toLoadingState(R.id.hotels);
		getHotelList();
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(
						R.drawable.abs_ab_solid_green_holo));
		getSupportActionBar().setTitle(R.string.boooked_hotel_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_bed);

	}

	private void getHotelList() {
		LoginUserModel userModel = DortezoApplication.getUserInfo();
		// With no signed-in user nothing is requested, and the loading placeholder stays in place.
		if (userModel != null) {
			HotelOrderListRequest hotelorderRequest = new HotelOrderListRequest();
			hotelorderRequest.setUid(userModel.getUid());
			hotelorderRequest.setOnlyHotel(true);
			AsyncHttpClient client = AsyncHttpClient.getInstance();
			client.excuteRequest(this, hotelorderRequest,
					new ResponseHandler() {
						@Override
						public void onSuccess() {
							loadingData();
						}

						@Override
						public void onFailed(String error) {
							toErrorState(R.id.hotels, error, new Runnable() {
								@Override
								public void run() {
									getHotelList();
								}
							});
						}

						@Override
						public void onCanceled() {
						}
					});
		}
	}

	private void loadingData() {
		// The handler receives no data, so the parsed response is fetched from BusinessFactory by
		// class name.
		HotelOrderListResponse response = (HotelOrderListResponse) BusinessFactory
				.getResponseBeanByName(HotelOrderListResponse.class.getName());
		List<OrderListModel> orderLists = response.getOrderlist();
		OrderedListFragment frgment = OrderedListFragment.getInstance();
		// An empty order list adds nothing, and the fragment then shows its empty text.
		if (orderLists.size() != 0) {
			for (OrderListModel order : orderLists) {
				adapter.add(order);
			}
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.hotels, frgment).commit();
	}

	private class OrderListAdapter extends ArrayAdapter<OrderListModel> {
		public OrderListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.booked_hotel_item, null);
			}
			if (getCount() > 0) {
				OrderListModel model = getItem(position);
				TextView name = (TextView) convertView
						.findViewById(R.id.text);
				name.setText(model.gethotelname());
			}
			return convertView;
		}
	}

	public static class OrderedListFragment extends ListFragment {
		public static OrderedListFragment getInstance() {
			return new OrderedListFragment();
		}

		@Override
		public void onListItemClick(ListView listView, View v, int position,
				long id) {
			super.onListItemClick(listView, v, position, id);
			((BookedHotelActivity) getActivity()).toDetail(position);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			setEmptyText("无预订过的酒店");
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			BookedHotelActivity activity = (BookedHotelActivity) getActivity();
			// The list reads the activity's adapter, so rows added in loadingData before the
			// replace appear at once.
			setListAdapter(activity.adapter);
			setListShownNoAnimation(true);
		}
	}

	/**
	 * Only the id and name of the HotelListModel are filled; it is stored as the selected model in
	 * the page cache before the detail screen starts.
	 */
	private void toDetail(int position) {
		OrderListModel model = adapter.getItem(position);
		HotelListModel listModel = new HotelListModel();
		listModel.setId(model.getHotelCode());
		listModel.setName(model.gethotelname());
		pageCache.setSelectedListModel(listModel);
		launchActivity(this, HotelDetailActivity.class);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels this activity's outstanding requests before the usual back handling closes
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AsyncHttpClient.getInstance().cancelRequestTask(this);
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
