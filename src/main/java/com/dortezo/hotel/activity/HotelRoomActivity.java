/*
 * Shows the rooms of the hotel chosen in pageCache for the current check-in and check-out dates,
 * lets the user pick a count per room, and keeps running totals on screen. Room data comes either
 * from the detail response already held by BusinessFactory or, when pageCache asks for a price
 * update or the dates change, from a fresh request whose success calls loadViews. loadViews fills
 * HotelRoomAdapter and swaps in HotelRoomListFragment, which binds that same adapter. Each plus or
 * minus tap changes a RoomModel count and reruns updatePrice, which writes the selected rooms and
 * amounts into the shared pageCache. Booking fetches the user's red-money balance, caps it against
 * pageCache, then opens the order screen.
 */
package com.dortezo.hotel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dortezo.hotel.R;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.HotelDetailRequest;
import com.dortezo.hotel.business.HotelDetailV2Response;
import com.dortezo.hotel.business.RoomModel;
import com.dortezo.hotel.business.SgMoneyRequest;
import com.dortezo.hotel.business.SgMoneyResponse;
import com.dortezo.hotel.cache.PageDataCache;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.imagedownloader.ImageManager;
import com.dortezo.hotel.imagedownloader.ImageTagFactory;
import com.dortezo.hotel.sharedpreferences.PreferencesKeeper;
import com.dortezo.hotel.util.DateUtil;
import com.dortezo.hotel.util.StringUtil;
import com.dortezo.hotel.widget.StatefulButton;

public class HotelRoomActivity extends BaseActivity {

	/**
	 * Latest parsed room detail, set by loadViews and read by updatePrice; updatePrice runs only
	 * after loadViews has found a non-null response, since rows and their buttons exist only then.
	 */
	private HotelDetailV2Response response;

	/**
	 * Created once in onCreate; loadViews refills it in place and every list fragment binds this
	 * same instance.
	 */
	private HotelRoomAdapter adapter;

	private TextView date;

	private TextView orderAmount;

	private TextView prepayAmount;

	private TextView payAmount;

	private StatefulButton bookBtn;
	
	private ImageManager imageManager;
	
	/**
	 * Built for 120 by 120 images; the adapter tags each room image with a tag from it and then
	 * hands the view to imageManager's loader.
	 */
	private ImageTagFactory imageTagFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_room_layout);
		orderAmount = (TextView) findViewById(R.id.order_amount_value);
		prepayAmount = (TextView) findViewById(R.id.prepay_amount_value);
		payAmount = (TextView) findViewById(R.id.pay_amount_value);
		
		imageManager = DortezoApplication.getImageLoader();
		imageTagFactory = DortezoApplication.getImageTagFactory(120, 120);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		adapter = new HotelRoomAdapter(this, 0);

		date = (TextView) findViewById(R.id.text_date);
		date.setText(DateUtil.formatMMDD(pageCache.getCheckInDate()) + "-"
				+ DateUtil.formatMMDD(pageCache.getCheckOutDate()));
		bookBtn = (StatefulButton) findViewById(R.id.bookBtn);
		bookBtn.setTextAppearance(this, R.style.text_24_black_sdw);
		bookBtn.setText("预订");
		bookBtn.setOnClickListener(listener);
		// With isNeedUpdatePrice the list is fetched from the server and loadViews runs on
		// success; otherwise the response already held by BusinessFactory is shown at once.
		if (pageCache.isNeedUpdatePrice()) {
			refreshRooms();
		} else {
			loadViews();
		}
		// 切换checkdate
		pageCache.setOnCheckDateChangedLinstener(dateChangedListener);
		
		getSupportActionBar().setBackgroundDrawable(
				getResources()
						.getDrawable(R.drawable.abs_ab_solid_green_holo));
		getSupportActionBar().setTitle(R.string.hotel_room_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_bed);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 1, "选择日期").setIcon(R.drawable.icon_calendar)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 0) {
			Intent intent = new Intent(this, DateSelectActivity.class);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Holds no data of its own: on activity creation it casts its host to HotelRoomActivity and
	 * binds the host's adapter, so it only works when hosted by this activity.
	 */
	public static class HotelRoomListFragment extends ListFragment {
		public static HotelRoomListFragment newInstance() {
			return new HotelRoomListFragment();
		}

		@Override
		public void onListItemClick(ListView l, View v, int position,
				long id) {
			super.onListItemClick(l, v, position, id);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			((HotelRoomActivity) getActivity()).adapter.notifyDataSetChanged();
			setListAdapter(((HotelRoomActivity) getActivity()).adapter);
			setListShownNoAnimation(true);
		}
	}

	/**
	 * Rebuilds the list from the detail response held by BusinessFactory: clears the adapter, adds
	 * every room, records the pay type and recomputes totals. With a null response the adapter
	 * stays empty and no totals are computed.
	 */
	private void loadViews() {
		response = (HotelDetailV2Response) BusinessFactory
				.getResponseBeanByName("com.dortezo.hotel.business.HotelDetailV2Response");
		adapter.clear();
		if(response!=null){
			for (RoomModel model : response.getRoomList()) {
				adapter.add(model);
			}
			
			pageCache.setPayType(response.getPayType());
			updatePrice();
		}
		// Replacing rather than adding keeps a single list fragment in fragment_layout, and the
		// new fragment binds the refilled adapter in onActivityCreated; this runs even when the
		// response is null.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragment_layout, HotelRoomListFragment.newInstance(),
						"hotelRoomListFragment").commit();
	}

	/**
	 * Needs at least one room with a count above zero, which updatePrice collects into
	 * getSelectedRooms. A logged-in user goes on to the red-money request; otherwise the order
	 * screen class and a flag are stored in pageCache before the login screen opens.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (pageCache.getSelectedRooms().size() == 0) {
				showErrorDialog("请选择房间");
			}else{
				// the order form books pageCache's selected room
				pageCache.setSelectedRoom(pageCache.getSelectedRooms().get(0));
				if (DortezoApplication.isUserLogined()) {
					getSgmoneyRequest();
				} else {
					pageCache.setEmunclass(HotelOrderActivity.class);
					pageCache.setIsOrderBeforeLogin(true);
					launchActivity(HotelRoomActivity.this, HotelLoginActivity.class);
				}
			}
		}
	};

	/**
	 * Runs after the stay dates change: refreshes the date label and refetches the rooms for the
	 * new dates.
	 */
	private PageDataCache.OnCheckDateChangedLinstener dateChangedListener = new PageDataCache.OnCheckDateChangedLinstener() {
		@Override
		public void onCheckDateChanged() {
			date.setText(DateUtil.formatMMDD(pageCache.getCheckInDate()) + "-"
					+ DateUtil.formatMMDD(pageCache.getCheckOutDate()));
			refreshRooms();
		}
	};

	/**
	 * Recomputes all totals from the room counts: every room with a count above zero is added to
	 * the cleared getSelectedRooms list, in getRoomList order, and its order, room and commission
	 * amounts for getCheckDays nights are summed.
	 */
	private void updatePrice() {
		int commissionAmount = 0;
		int titleAmount = 0;
		int amount = 0;
		pageCache.getSelectedRooms().clear();
		for (RoomModel model : response.getRoomList()) {
			if (model.getCount() > 0) {
				pageCache.getSelectedRooms().add(model);
				titleAmount += StringUtil.getRoomOrderAmount(model,
						pageCache.getCheckDays());
				amount += StringUtil.getRoomAmont(model,
						pageCache.getCheckDays());
				commissionAmount += StringUtil.getCommissionAmount(model,
						pageCache.getCheckDays());
			}
		}
		// Red money is half the commission and free-order money is 80 percent of it, each capped
		// at titleAmount; with commission 300 and titleAmount 200 that gives 150 and 200 (240
		// capped).
		double redMoney = commissionAmount * 0.5 < titleAmount ? commissionAmount * 0.5
				: titleAmount; // 红包金额
		double deductMoney = commissionAmount * 0.8 < titleAmount ? commissionAmount * 0.8
				: titleAmount; // 免单活动金额
		deductMoney = Math.round(deductMoney * 100) / 100.0d; // 免单活动金额四舍五入保留两位小数

		Log.e("rm", "redmoney--->" + redMoney);
		Log.e("rm", "deductMoney--->" + deductMoney + "  commissionAmount---->"
				+ (double) commissionAmount);
		pageCache.setPayRedMoney(redMoney);
		// 判断是参加活动还是参加返现
		// 1.参加
		if (amount >= 100 && pageCache.getFullCut().equals("1")) {
			// 参加活动
			pageCache.setActivityDeductMoney(deductMoney);
			// Joining the activity zeroes red money, so the two discounts never combine;
			// LoadPayRedLayout later caps the server balance against this 0, giving 0.
			pageCache.setPayRedMoney(0);
		} else {
			// 不参加活动
			pageCache.setActivityDeductMoney(0);
		}
		pageCache.setCommissionFee(commissionAmount);
		Log.e("--pageCache.getPayRedMoney()----", pageCache.getPayRedMoney()
				+ "----");
		// 根据支付类型设置相应的支付金额
		if ("Q".equalsIgnoreCase(response.getPayType())) {
			// With pay type Q in any case the whole room amount is the order amount, so the
			// remaining pay shown below is 0; otherwise the order amount is titleAmount, e.g.
			// amount 500 and titleAmount 200 show 200 and 300.
			pageCache.setOrderAmount(amount);
			pageCache.setAmount(amount);
		} else {
			pageCache.setOrderAmount(titleAmount);
			pageCache.setAmount(amount);
		}
		// Each label is a currency sign followed by the value; the span shrinks only the first
		// character, the sign, to 12 dip.
		SpannableString oass = new SpannableString("￥"
				+ pageCache.getAmount());
		oass.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		orderAmount.setText(oass);
		SpannableString ppass = new SpannableString("￥"
				+ pageCache.getOrderAmount());
		ppass.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		prepayAmount.setText(ppass);
		// Amount minus order amount: the part left to pay beyond the order amount.
		SpannableString pass = new SpannableString(
				"￥"
						+ (pageCache.getAmount()
								- pageCache.getOrderAmount()));
		pass.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		payAmount.setText(pass);
	}

	/**
	 * Requests room detail for the hotel in getSelectedListModel with both dates formatted by
	 * DateUtil; without a selected hotel nothing is sent. Only success acts, by reloading the list
	 * from the new response; failure and cancel leave the screen as it was.
	 */
	private void refreshRooms() {
		HotelDetailRequest request = (HotelDetailRequest) BusinessFactory
				.getRequestBeanById(3);
		if (pageCache.getSelectedListModel() != null) {
			request.setId(pageCache.getSelectedListModel().getId());
			request.setCheckInDate(DateUtil.formatDate(pageCache
					.getCheckInDate()));
			request.setCheckOutDate(DateUtil.formatDate(pageCache
					.getCheckOutDate()));

			AsyncHttpClient client = AsyncHttpClient.getInstance();
			client.excuteRequest(this, request, new ResponseHandler() {

				@Override
				public void onSuccess() {
					loadViews();
				}

				@Override
				public void onFailed(String errorMsg) {					
				}

				@Override
				public void onCanceled() {
				}
			});
		}
	}

	/**
	 * Fetches the red-money balance for the uid stored by PreferencesKeeper. On success the capped
	 * value is stored first and the order screen opened after, so the order screen can find it in
	 * pageCache; failure or cancel stays here.
	 */
	private void getSgmoneyRequest() {
		Log.e("---getSgmoneyRequest---", "--------");
		SgMoneyRequest request = (SgMoneyRequest) BusinessFactory
				.getRequestBeanById(17);
		request.setUid(PreferencesKeeper.readUserInfo(this).getUid());
		AsyncHttpClient client = AsyncHttpClient.getInstance();
		client.excuteRequest(this, request, new ResponseHandler() {
			@Override
			public void onSuccess() {
				LoadPayRedLayout();
				launchActivity(HotelRoomActivity.this,
						HotelOrderActivity.class);
			}
			@Override
			public void onFailed(String errorMsg) {

			}

			@Override
			public void onCanceled() {

			}
		});
	}

	/**
	 * Stores the red money usable on the order: a missing response or non-positive amount gives 0,
	 * otherwise the smaller of the server amount and getPayRedMoney, e.g. 80 against 50 gives 50,
	 * and against 0 after the full-cut activity gives 0.
	 */
	private void LoadPayRedLayout() {
		SgMoneyResponse response = (SgMoneyResponse) BusinessFactory
				.getResponseBeanByName("com.dortezo.hotel.business.SgMoneyResponse");
		if (response != null) {
			double redAmount = StringUtil.parseStringToDouble(response
					.getAmount());
			if (redAmount <= 0.0d) {
				pageCache.setOrderPayRedMoney(0.0d);
			} else {
				if (redAmount > pageCache.getPayRedMoney()) {
					redAmount = pageCache.getPayRedMoney();
				}
				pageCache.setOrderPayRedMoney(redAmount);
			}
		} else {
			pageCache.setOrderPayRedMoney(0.0d);
		}

	}

	/**
	 * One RoomModel per row; the count buttons change the model itself, so counts survive
	 * scrolling and are what updatePrice sums.
	 */
	public class HotelRoomAdapter extends ArrayAdapter<RoomModel> {
		public HotelRoomAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ItemViewHolder viewHolder;
			// Inflates and looks up views only for a new row; a recycled row reuses its holder, so
			// every field below is set again on each bind.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.room_item_layout, null);
				viewHolder = new ItemViewHolder();
				viewHolder.roomName = (TextView) convertView
						.findViewById(R.id.room_name);
				viewHolder.roomImage = (ImageView) convertView
						.findViewById(R.id.room_img);
				viewHolder.roomPrice = (TextView) convertView
						.findViewById(R.id.room_price);
				viewHolder.addBed = (TextView) convertView
						.findViewById(R.id.add_bed);
				viewHolder.roomFacility = (TextView) convertView
						.findViewById(R.id.room_facility);
				viewHolder.roomstatus = (ImageView) convertView
						.findViewById(R.id.room_status);
				viewHolder.roomCount = (TextView) convertView
						.findViewById(R.id.count_text);
				viewHolder.minus = (Button) convertView
						.findViewById(R.id.btn_minus);
				viewHolder.plus = (Button) convertView
						.findViewById(R.id.btn_plus);
				viewHolder.discountContent =(TextView) convertView.findViewById(R.id.room_discountContent);
				viewHolder.room_discount = (LinearLayout) convertView.findViewById(R.id.room_discount);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ItemViewHolder) convertView.getTag();
			}
			
			if(pageCache.isClickOrder()){
				viewHolder.room_discount.setVisibility(View.GONE);
			}
			
			if (getCount() > 0) {
				
				final RoomModel model = getItem(position);
				viewHolder.roomName.setText(model.getName());
				viewHolder.discountContent.setText(model.getDiscountContent());
				
				// 图片
				viewHolder.roomImage.setTag(imageTagFactory.build(model.getUrl()));
				imageManager.getLoader().load(viewHolder.roomImage);
				
				SpannableString ss = new SpannableString("￥"
						+ model.getPrice());
				ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.roomPrice.setText(ss);
				// The sold-out marker shows only when the status equals the literal "售完".
				if ("售完".equals(model.getStatus())) {
					viewHolder.roomstatus.setVisibility(View.VISIBLE);
				} else {
					viewHolder.roomstatus.setVisibility(View.GONE);
				}
				// The count label is the number plus a two-character suffix; the span shrinks only
				// the suffix, e.g. characters 1 to 3 of "2间房".
				SpannableString msp = new SpannableString(""
						+ model.getCount() + "间房");
				msp.setSpan(new AbsoluteSizeSpan(12, true), msp.length() - 2,
						msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.roomCount.setText(msp);
				// A positive parsed fee shows the per-bed fee; any other value shows the
				// no-extra-bed text.
				int addBedPrice = StringUtil.parseStringToInteger(model.getAddBedPrice());
				if(addBedPrice>0){
					viewHolder.addBed.setText("可加床  "+"加床费"+addBedPrice+"元/床");
				}else{
					viewHolder.addBed.setText("不可加床");
				}
				final View layout = convertView;
				viewHolder.roomFacility.setText(model.getFacility());
				// getMinRoomCnt() serves as the upper limit for the count; at zero or below both
				// buttons are grayed and disabled, so no room can be picked.
				int mc = model.getMinRoomCnt();
				if (mc <= 0) {
					viewHolder.minus
							.setBackgroundResource(R.drawable.minus_gray);
					viewHolder.minus.setEnabled(false);

					viewHolder.plus
							.setBackgroundResource(R.drawable.plus_gray);
					viewHolder.plus.setEnabled(false);

				} else {
					viewHolder.minus
							.setBackgroundResource(R.drawable.minus_btn_bg);
					viewHolder.minus.setEnabled(true);
					viewHolder.plus.setBackgroundResource(R.drawable.plus_btn_bg);
					viewHolder.plus.setEnabled(true);
				}
				int count = model.getCount();
				// Disable minus at 0 and plus at the limit, and set the selected or unselected
				// background, so a reused row shows the right state for this model.
				convertView.setBackgroundColor(count > 0 ? 0xffccd6dc : 0xffe7e7e7);
				if (count == 0) {
					viewHolder.minus.setEnabled(false);
				} else if (count == model.getMinRoomCnt()) {
					viewHolder.plus.setEnabled(false);
				}
				// Listeners are reattached on every bind and capture this model, holder and row,
				// so a recycled row acts on the room it now shows.
				final ItemViewHolder holder = viewHolder; 
				viewHolder.minus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Decrements but never below 0; plus is re-enabled because the count is
						// now under the limit, then totals and the row background follow the new
						// count.
						int count = model.getCount();
						if (count > 0) {
							count--;
							if (count == 0) {
								holder.minus.setEnabled(false);
							}
							
						}
						holder.plus.setEnabled(true);

						model.setCount(count);

						SpannableString msp = new SpannableString(""
								+ model.getCount() + "间房");
						msp.setSpan(new AbsoluteSizeSpan(12, true),
								msp.length() - 2, msp.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.roomCount.setText(msp);

						updatePrice();
						if (count > 0) {
							layout.setBackgroundColor(0xffccd6dc);
						} else {
							layout.setBackgroundColor(0xffe7e7e7);
						}
					}
				});
				viewHolder.plus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int count = model.getCount();
						// Increments only below getMinRoomCnt(); e.g. limit 3 and count 2 gives 3
						// and disables plus, and at the limit a tap changes nothing.
						if (count < model.getMinRoomCnt()) {
							count++;

							if (count == model.getMinRoomCnt()) {
								holder.plus.setEnabled(false);
							}
							holder.minus.setEnabled(true);

							model.setCount(count);

							SpannableString msp = new SpannableString(""
									+ model.getCount() + "间房");
							msp.setSpan(new AbsoluteSizeSpan(12, true),
									msp.length() - 2, msp.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							holder.roomCount.setText(msp);

							updatePrice();
							layout.setBackgroundColor(0xffccd6dc);
						}
					}
				});

				
				
				// Tapping the row body opens the detail screen for this room, passed through
				// pageCache as the selected room.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pageCache.setSelectedRoom(model);
						launchActivity(HotelRoomActivity.this,
								HotelRoomDetailActivity.class);
					}
				});

			}
			return convertView;
		}

		/**
		 * Caches the views of one row so recycled rows skip repeated findViewById lookups.
		 */
		private class ItemViewHolder {
			public TextView roomName;
			public ImageView roomImage;
			public TextView roomPrice;
			public TextView addBed;
			public TextView roomFacility;
			public ImageView roomstatus;
			public TextView roomCount;
			public Button minus;
			public TextView plus;
			public TextView discountContent;
			public LinearLayout room_discount;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks the client to cancel requests tied to this activity before the default back
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AsyncHttpClient asyhttpClient = AsyncHttpClient.getInstance();
			asyhttpClient.cancelRequestTask(this);
		}

		return super.onKeyDown(keyCode, event);
	}

}
