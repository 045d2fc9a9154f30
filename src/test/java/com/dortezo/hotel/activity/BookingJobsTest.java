/*
 * Robolectric tests of booking: hotel detail, room choice, the order form, payment and paying
 * again from the order list, against the replacement server. detail() sets the stay and the chosen
 * hotel in the app's PageDataCache and opens the detail screen; room, rooms, form and pay go
 * further along the flow as a user taps, and login() marks a user as logged in without the login
 * screen. The screens read and write the same cache, so tests check prices and choices both on
 * screen and in it.
 */
package com.dortezo.hotel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.ListFragment;
import android.util.DisplayMetrics;
import android.util.MonthDisplayHelper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.R;
import com.dortezo.hotel.Start;
import static com.dortezo.hotel.Start.texts;
import static com.dortezo.hotel.Start.text;
import com.dortezo.hotel.business.AliQuickPayResponse;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.HotelListModel;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.business.OrderHotelResponse;
import com.dortezo.hotel.business.RoomModel;
import com.dortezo.hotel.cache.PageDataCache;
import com.dortezo.hotel.util.DateUtil;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {
	private Activity home;
	/**
	 * Both set by detail(), so every other helper that uses them must run after it.
	 */
	private PageDataCache cache;

	private static Activity next(final Activity a) throws Exception {
		// Some starts follow a server reply, so this waits until one is queued before building it.
		assertTrue(Start.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		return Start.next(a);
	}

	private static View withText(View v, String t) {
		// Depth-first search for the first TextView whose whole text equals t; null when there is
		// none.
		View f = v instanceof TextView && ((TextView) v).getText().toString().equals(t) ? v : null;
		for (int i = 0; f == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			f = withText(((ViewGroup) v).getChildAt(i), t);
		}
		return f;
	}

	private static String alert() {
		// Throws when no alert dialog has been created in this test.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	// the detail of a hotel chosen as the list does, for a stay set as the search does (days from now, nights)
	private Activity detail(String id, int from, int nights) throws Exception {
		home = Start.launch();
		cache = ((DortezoApplication) home.getApplication()).getpageCache();
		cache.setCheckInDate(DateUtil.getDateByOffset(Calendar.getInstance(), from));
		cache.setCheckOutDate(DateUtil.getDateByOffset(cache.getCheckInDate(), nights));
		// checkDays is stored apart from the two dates and must be set to match them.
		cache.setCheckDays(nights);
		HotelListModel m = new HotelListModel();
		m.setId(id);
		m.setPrice("129");
		cache.setSelectedListModel(m);
		home.startActivity(new Intent(home, HotelDetailActivity.class));
		final Activity d = Start.next(home);
		// The detail shows top_tab only once its data has loaded.
		assertTrue(Start.waitFor(() -> d.findViewById(R.id.top_tab).getVisibility() == View.VISIBLE));
		return d;
	}

	// a room row of the detail, then the popup's order button, as a user taps them
	private static Activity room(Activity d, int row) throws Exception {
		ListView lv = ((ListFragment) ((HotelDetailActivity) d).getSupportFragmentManager().findFragmentByTag("hotelRoomListFragment")).getListView();
		// A row view is made from the fragment's adapter and clicked, which opens a popup window
		// holding the order button.
		lv.getAdapter().getView(row, null, lv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(d.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.order_btn).performClick();
		return Start.next(d);
	}

	// the rooms screen, from the price on the detail's pictures as a user taps it
	private static Activity rooms(final Activity d) throws Exception {
		d.findViewById(R.id.RadioButton1).performClick();
		// RadioButton1 switches to the tab where tv_price appears, which exists only once that tab
		// is loaded.
		assertTrue(Start.waitFor(() -> d.findViewById(R.id.tv_price) != null && d.findViewById(R.id.tv_price).isShown()));
		d.findViewById(R.id.tv_price).performClick();
		return Start.next(d);
	}

	// logs the seeded user in as the login screen does
	private void login() {
		LoginUserModel u = new LoginUserModel();
		u.setUid("10001");
		u.setLoginName("demo");
		u.setPwd("123456");
		// setLoginStatus records demo (uid 10001) as logged in, the account the login screen in
		// bookLoggedOutGoesThroughLoginToOrderForm accepts with the same password.
		u.setLongstate(1);
		((DortezoApplication) home.getApplication()).setLoginStatus(true, u);
	}

	private static void fill(Activity form, String stayer, String contact, String mobile) {
		((EditText) form.findViewById(R.id.name_text)).setText(stayer);
		((EditText) form.findViewById(R.id.contact_name)).setText(contact);
		((EditText) form.findViewById(R.id.mobile_text)).setText(mobile);
		form.findViewById(R.id.btn_next_step).performClick();
	}

	// logged in: the order form for a room of the hotel, one night, through the room step
	private Activity form(String hotel, int from, int row) throws Exception {
		Activity r = room(detail(hotel, from, 1), row);
		// The login comes only after the room step is shown, so ordering there goes straight to
		// the form.
		login();
		r.findViewById(R.id.order_btn_layout).performClick();
		return next(r);
	}

	private Activity pay(String hotel, int from) throws Exception {
		Activity form = form(hotel, from, 0);
		fill(form, "张三", "李四", "13900000000");
		// Valid values let the order through; the payment screen follows the server's reply.
		return next(form);
	}

	private static String orderId() {
		// The id of the last OrderHotelResponse the business layer kept.
		return ((OrderHotelResponse) BusinessFactory.getResponseBeanByName(OrderHotelResponse.class.getName())).getOrderid();
	}

	@Test
	public void roomsCountWithinLimitDateChangeReloadsAndRowOpensDetail() throws Exception {
		final Activity r = rooms(detail("1002", 1, 1));
		ListView lv = ((ListFragment) ((HotelRoomActivity) r).getSupportFragmentManager().findFragmentByTag("hotelRoomListFragment")).getListView();
		// Removing row 1's room and adding to row 0 until plus disables leaves one selected room
		// type.
		lv.getChildAt(1).findViewById(R.id.btn_minus).performClick();
		View plus = lv.getChildAt(0).findViewById(R.id.btn_plus);
		for (int i = 0; i < 6; i++) {
			plus.performClick();
		}
		// Six clicks reach the room limit, so plus ends disabled.
		assertFalse(plus.isEnabled());
		assertEquals(1, cache.getSelectedRooms().size());
		assertEquals("￥695|￥105|￥590", text(r, R.id.order_amount_value) + "|" + text(r, R.id.prepay_amount_value) + "|" + text(r, R.id.pay_amount_value));
		// The activity deduction is 80% of the 105 prepay.
		assertEquals(105 * 0.8, cache.getActivityDeductMoney(), 0.001);
		// Menu item 0 opens date selection, where three nights are chosen.
		shadowOf(r).clickMenuItem(0);
		nights(Start.next(r), 3);
		// Three nights reload the prices, and the order total becomes 804.
		assertTrue(Start.waitFor(() -> text(r, R.id.order_amount_value).equals("￥804")));
		assertEquals(3, cache.getCheckDays());
		lv.getChildAt(0).performClick();
		String t = texts(Start.next(r));
		// Four pieces from the split mean the 139 price appears three times before the end of the
		// text.
		assertTrue(t, t.contains("标准间") && t.contains("经济实惠") && t.split("￥139").length == 4);
	}

	// DateSelectActivity: check-out n nights after check-in, tapped on the month view, then OK
	private void nights(Activity ds, int n) throws Exception {
		// The check-out field is made active before a day is tapped.
		ds.findViewById(R.id.checkout_date).performClick();
		Calendar out = DateUtil.getDateByOffset(cache.getCheckInDate(), n);
		// The month view opens on the month of the day after check-in; when check-out falls later,
		// next_btn pages once.
		if (out.get(Calendar.MONTH) != DateUtil.getDateByOffset(cache.getCheckInDate(), 1).get(Calendar.MONTH)) {
			ds.findViewById(R.id.next_btn).performClick();
		}
		MonthDisplayHelper m = new MonthDisplayHelper(out.get(Calendar.YEAR), out.get(Calendar.MONTH));
		DisplayMetrics dm = ds.getResources().getDisplayMetrics();
		// The cell side is the screen width less 10dp and 8px, over seven columns: at 480px and
		// density 1.5, (480 - 15 - 8) / 7 = 65px.
		int cell = (int) (dm.widthPixels - 10 * dm.density - 8) / 7, day = out.get(Calendar.DAY_OF_MONTH);
		// A single ACTION_DOWN at the centre of the day's cell, found by MonthDisplayHelper's row
		// and column with 8px between rows, goes to the first child of date_layout; 500ms of idle
		// lets it handle the tap.
		long t = SystemClock.uptimeMillis();
		((ViewGroup) ds.findViewById(R.id.date_layout)).getChildAt(0).dispatchTouchEvent(
				MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cell * m.getColumnOf(day) + cell / 2, (cell + 8) * m.getRowOf(day) + cell / 2, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ds.findViewById(R.id.ok_btn).performClick();
	}

	@Test
	public void roomStepShowsNightlyPricesAndCountsWithinLimit() throws Exception {
		Activity r = room(detail("1002", 1, 3), 0);
		// d0 is the part of the formatted check-in date after the month character.
		String d0 = DateUtil.formatMMDD(cache.getCheckInDate()).split("月")[1];
		assertEquals(d0 + "139元", text(r, R.id.tv_price_day1));
		assertEquals("139元", text(r, R.id.tv_price_day3).substring(3));
		assertEquals(View.GONE, r.findViewById(R.id.date_layout2).getVisibility());
		r.findViewById(R.id.btn_plus).performClick();
		// Two rooms for three nights at 139: 834 in all, 126 prepaid and 708 left.
		assertEquals("2|￥834|￥126|￥708", text(r, R.id.tv_room_count) + "|" + text(r, R.id.tv_total_price) + "|"
				+ text(r, R.id.tv_prepay_price) + "|" + text(r, R.id.tv_actual_price));
		r.findViewById(R.id.btn_minus).performClick();
		r.findViewById(R.id.btn_minus).performClick();
		// From two rooms, two minus clicks reach zero, where minus disables and ordering asks for
		// a room count.
		assertFalse(r.findViewById(R.id.btn_minus).isEnabled());
		r.findViewById(R.id.order_btn_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请选择入住间数", alert());
	}

	@Test
	public void bookLoggedOutGoesThroughLoginToOrderForm() throws Exception {
		Activity d = detail("1001", 2, 1), r = room(d, 0);
		// Logged out, ordering opens the login screen, and logging in there goes on to the order
		// form.
		r.findViewById(R.id.order_btn_layout).performClick();
		Activity login = Start.next(r);
		((EditText) login.findViewById(R.id.txtname)).setText("demo");
		((EditText) login.findViewById(R.id.txtpwd)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		Activity form = next(login);
		assertTrue(DortezoApplication.isUserLogined());
		assertTrue(texts(form), texts(form).contains("平江河畔客栈") && texts(form).contains("临河大床房   1间"));
		// logged in, the rooms screen fetches the account money and opens the form for its selected room
		Activity rooms = rooms(d);
		((ListView) rooms.findViewById(android.R.id.list)).getChildAt(0).findViewById(R.id.btn_minus).performClick();
		// With row 0 lowered, bookBtn opens the form for the other room type, which the form
		// names.
		rooms.findViewById(R.id.bookBtn).performClick();
		form = next(rooms);
		assertTrue(texts(form), texts(form).contains("庭院双床房   1间"));
	}

	@Test
	public void orderFormSubmitsOrderAndOpensPayment() throws Exception {
		Activity p = pay("1002", 3);
		// The contact name entered on the form is kept in the page cache.
		assertEquals("李四", cache.getContactorName());
		String t = texts(p);
		// 16.8 is 80% of the 21 prepay.
		assertTrue(t, t.contains("￥139") && t.contains("￥21") && t.contains("立减16.8元"));
		assertFalse(orderId().equals("-1"));
	}

	@Test
	public void refusedOrderShowsServerNoticeAndSubmittedFormCloses() throws Exception {
		Activity form = form("1010", 40, 1);
		fill(form, "张三", "李四", "13900000000");
		// An accepted order starts the payment screen and closes the form.
		assertEquals(HotelPayActivity.class.getName(), next(form).getClass().getName());
		assertTrue(form.isFinishing());
		// the only attic room of that night is taken now
		Activity again = Start.start(new Intent(home, HotelOrderActivity.class));
		// A second form built from a plain Intent uses the stay and room still in the page cache;
		// the server refuses it and the screen stays open.
		fill(again, "王五", "王五", "13900000001");
		assertTrue(Start.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && alert().equals("房量不足")));
		assertFalse(again.isFinishing());
	}

	@Test
	public void orderFormRefusesEmptyFieldsAndWrongMobile() throws Exception {
		Activity form = form("1002", 4, 0);
		// Each case is stayer, contact, mobile and the expected error; fields[i] is where that
		// error must appear, the mobile field twice.
		String[][] cases = { { "", "李四", "13900000000", "请输入入住人姓名" }, { "张三", "", "13900000000", "请输入联系人姓名" },
				{ "张三", "李四", "", "请输入联系人手机" }, { "张三", "李四", "12345678901", "手机号码格式不正确" } };
		int[] fields = { R.id.name_text, R.id.contact_name, R.id.mobile_text, R.id.mobile_text };
		for (int i = 0; i < 4; i++) {
			fill(form, cases[i][0], cases[i][1], cases[i][2]);
			assertEquals(cases[i][3], String.valueOf(((TextView) form.findViewById(fields[i])).getError()));
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing starts and the contact name stays empty, so the checks stop before anything is
		// stored.
		assertEquals(null, shadowOf(form).peekNextStartedActivity());
		assertEquals("", cache.getContactorName());
	}

	@Test
	public void summaryFromOrderFormChangesRoomCountAndFormFollows() throws Exception {
		Activity form = form("1002", 5, 0);
		assertEquals("(满减优惠￥16.8)", text(form, R.id.text_songguomoney));
		int[] clicks = { R.id.btn_minus, R.id.btn_plus };
		for (int b : clicks) {
			// text_room opens the summary; minus then plus leaves the count as it was, and
			// callActivityOnStart runs the form's onStart so it reads the count back.
			form.findViewById(R.id.text_room).performClick();
			Activity s = Start.next(form);
			s.findViewById(b).performClick();
			s.findViewById(R.id.order_btn_layout).performClick();
			assertTrue(s.isFinishing());
			new Instrumentation().callActivityOnStart(form);
		}
		assertTrue(texts(form), texts(form).contains("标准间   1间") && texts(form).contains("(满减优惠￥16.8)"));
	}

	@Test
	public void paymentAlipayUnpaidStaysWebPayOpensServerPageBackAsksToCancel() throws Exception {
		final Activity p = pay("1002", 6);
		final String id = orderId();
		p.findViewById(R.id.pay_btn).performClick();
		// Waits until the business layer holds an AliQuickPayResponse whose content quotes this
		// order id.
		assertTrue(Start.waitFor(() -> {
			AliQuickPayResponse a = (AliQuickPayResponse) BusinessFactory.getResponseBeanByName(AliQuickPayResponse.class.getName());
			return a != null && a.getContent().contains("\"" + id + "\"");
		}));
		shadowOf(Looper.getMainLooper()).idle();
		// the client's answer (unpaid) has closed its progress and left the screen as it was
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, shadowOf(p).peekNextStartedActivity());
		assertFalse(p.isFinishing());
		// web_pay_text switches to paying on a web page, whose address comes in the strurl extra.
		p.findViewById(R.id.web_pay_text).performClick();
		p.findViewById(R.id.pay_btn).performClick();
		assertTrue(Start.waitFor(() -> shadowOf(p).peekNextStartedActivity() != null));
		Intent web = shadowOf(p).getNextStartedActivity();
		assertEquals(WebViewPay.class.getName(), web.getComponent().getClassName());
		String url = web.getStringExtra("strurl");
		Start.start(web);
		// The page is fetched through the proxy from the server; the \A delimiter reads the whole
		// stream as one token.
		java.util.Scanner page = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A");
		String html = page.next();
		// 4.2 is the 21 prepay less the 16.8 cut.
		assertTrue(html, html.contains(id) && html.contains("平江驿站酒店") && html.contains("￥4.2"));
		// Back asks before leaving; confirming starts HotelInquireActivity and finishes the
		// payment screen.
		p.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("确定放弃支付吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HotelInquireActivity.class.getName(), Start.next(p).getClass().getName());
		assertTrue(p.isFinishing());
	}

	@Test
	public void paidOrderEndsOnOrderDoneThenShareAndOrderView() throws Exception {
		final Activity p = pay("1002", 7);
		String id = orderId();
		// The next pay result comes back as paid.
		com.dortezo.hotel.alipay.MobileSecurePayer.setNextResultPaid(true);
		p.findViewById(R.id.pay_btn).performClick();
		Activity ok = next(p);
		assertTrue(p.isFinishing());
		// 118 is the 139 room price less the 21 prepaid.
		assertEquals("还需到店支付￥118", text(ok, R.id.rest_money_to_pay));
		ok.findViewById(R.id.share_btn).performClick();
		Activity share = Start.next(ok);
		assertEquals(2, share.getIntent().getIntExtra("pointlocation", 0));
		// payok closes the done screen and opens the order detail, which loads the hotel name and
		// order id.
		ok.findViewById(R.id.payok).performClick();
		final Activity detail = Start.next(ok);
		assertTrue(ok.isFinishing());
		assertTrue(Start.waitFor(() -> texts(detail).contains("平江驿站酒店")));
		assertTrue(texts(detail).contains(id));
	}

	@Test
	public void payAgainFromOrderDetailOffersNoExpiredMoneyAndBackReturns() throws Exception {
		pay("1002", 8);
		final String id = orderId();
		// the "my" tab's activity, from the Intent the tab host keeps for it
		Activity my = Start.start(shadowOf(shadowOf((TabHost) Start.host.findViewById(android.R.id.tabhost)).getSpecByTag("2")).getContentAsIntent());
		my.findViewById(R.id.my_order_layout).performClick();
		final Activity list = Start.next(my);
		// Once the list shows the id, the row tapped is the grandparent of the TextView holding
		// exactly that id.
		assertTrue(Start.waitFor(() -> texts(list).contains(id)));
		((View) withText(list.getWindow().getDecorView(), id).getParent().getParent()).performClick();
		final Activity d = Start.next(list);
		assertTrue(Start.waitFor(() -> texts(d).contains("平江驿站酒店")));
		d.findViewById(R.id.pay_btn).performClick();
		Activity p = next(d);
		// from_page tells the payment screen it came from the order detail; back then only
		// finishes it and starts nothing.
		assertEquals(MyOrderDetailAcivity.class.getName(), p.getIntent().getStringExtra("from_page"));
		// 139, 21 and 4.2: with no sign-up money the amount to pay is the prepay less the 16.8
		// cut.
		assertEquals("￥139|￥21|￥4.2", text(p, R.id.order_price) + "|" + text(p, R.id.prepay_price) + "|" + text(p, R.id.actual_price));
		// the seeded user's sign-up money ran out on 2025-01-01: none is offered
		assertFalse(p.findViewById(R.id.pay_dortezoMoney_layout).isShown());
		p.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(p.isFinishing());
		assertEquals(null, shadowOf(p).peekNextStartedActivity());
	}

	private static void network(Activity a, boolean on) {
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// null clears the active network, so the app finds no connection.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	// a failed request closes its progress and says so: the account money at the room step, the order at the form
	@Test
	public void failedRequestsCloseProgressAndShowError() throws Exception {
		Activity r = room(detail("1002", 11, 1), 0);
		login();
		// Offline, the account money request fails with error_network and leaves no progress
		// fragment.
		network(r, false);
		r.findViewById(R.id.order_btn_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(r.getString(R.string.error_network), alert());
		assertEquals(null, ((BaseActivity) r).getSupportFragmentManager().findFragmentByTag("progressDialog"));
		network(r, true);
		r.findViewById(R.id.order_btn_layout).performClick();
		Activity form = next(r);
		// The form's order request fails the same way with submit_failed.
		network(form, false);
		fill(form, "张三", "李四", "13900000000");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(form.getString(R.string.submit_failed), alert());
		assertEquals(null, ((BaseActivity) form).getSupportFragmentManager().findFragmentByTag("progressDialog"));
	}

	// the cancel-pay question is asked again after the screen is re-created (rotation), and still leaves
	@Test
	public void cancelPayQuestionSurvivesRecreate() throws Exception {
		Activity p = pay("1002", 12);
		// A controller for the same Intent lets the payment screen be recreated.
		ActivityController<HotelPayActivity> c = Robolectric.buildActivity(HotelPayActivity.class, p.getIntent()).setup();
		c.get().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		shadowOf(Looper.getMainLooper()).idle();
		// The question asked before recreate must be shown again by the new instance.
		HotelPayActivity again = c.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("确定放弃支付吗？", alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(again.isFinishing());
		assertEquals(HotelInquireActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	// updatePrice of the room step: nightly collected part rounded up, full cut from 100 on, else red money
	@Test
	public void priceRulesRoundCollectedPartAndChooseFullCutOrRedMoney() throws Exception {
		detail("1002", 9, 2);
		RoomModel m = new RoomModel();
		m.setName("测试房");
		m.setPrices(new int[] { 60, 60 });
		m.setFlooPrices(new String[] { "50", "50" });
		m.setCollectRate(new String[] { "15", "15" });
		m.setMinRoomCnt(5);
		cache.setSelectedRoom(m);
		Activity r = Start.start(new Intent(home, NewHotelRoomActivity.class));
		// One room for two nights: amount 2 × 60 = 120 and commission 2 × (60 − 50) = 20, with a
		// 16.0 cut and no red money.
		assertEquals("120|36|20|16.0|0.0", cache.getAmount() + "|" + cache.getOrderAmount() + "|" + cache.getCommissionFee() + "|"
				+ cache.getActivityDeductMoney() + "|" + cache.getPayRedMoney());
		cache.setFullCut("0");
		// With the cut turned off by setFullCut("0"), a second room doubles every amount and red
		// money 20 is used instead.
		r.findViewById(R.id.btn_plus).performClick();
		assertEquals("240|72|40|0.0|20.0", cache.getAmount() + "|" + cache.getOrderAmount() + "|" + cache.getCommissionFee() + "|"
				+ cache.getActivityDeductMoney() + "|" + cache.getPayRedMoney());
		cache.setFullCut("1");
		m.setPrices(new int[] { 60 });
		m.setPrice(60);
		m.setFlooPrice("50");
		cache.setCheckDays(1);
		// Back to one room for one night at 60: 60, 18 and 10, with no cut and red money 5.
		r.findViewById(R.id.btn_minus).performClick();
		assertEquals("60|18|10|0.0|5.0", cache.getAmount() + "|" + cache.getOrderAmount() + "|" + cache.getCommissionFee() + "|"
				+ cache.getActivityDeductMoney() + "|" + cache.getPayRedMoney());
	}

	// what the Alipay client hands back: a paid status it did not sign, an unreadable answer, a failure
	@Test
	public void payResultWithBadSignatureOrUnreadableIsShownAndOtherStatusKeepsScreen() throws Exception {
		Activity p = pay("1002", 10);
		// ResultHandler is an inner class of HotelPayActivity, built by reflection with the
		// payment screen as its outer instance so pay results can be posted as message 1.
		Constructor<?> k = Class.forName(HotelPayActivity.class.getName() + "$ResultHandler").getDeclaredConstructor(HotelPayActivity.class);
		k.setAccessible(true);
		Handler h = (Handler) k.newInstance(p);
		String[] results = { "resultStatus={9000};memo={};result={forged}", "unreadable", "resultStatus={4000};memo={failed};result={}" };
		// Parallel to results: a 9000 status with a forged result fails the signature check, and
		// the 4000 failure shows no new dialog, so the latest message stays "unreadable".
		String[] shown = { "签名验证失败", "unreadable", "unreadable" };
		for (int i = 0; i < 3; i++) {
			h.obtainMessage(1, results[i]).sendToTarget();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(shown[i], alert());
		}
		assertFalse(p.isFinishing());
		assertEquals(null, shadowOf(p).peekNextStartedActivity());
	}
}
