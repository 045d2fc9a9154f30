/*
 * Drives the my orders, booked hotels, favourites, reviews and feedback screens under Robolectric
 * against the test server. Orders, payments, reviews and users are made straight through
 * AsyncHttpClient, with requests filled as the app's screens fill them, so each test starts from
 * known server data. The screens are then reached through the tab host that Start.host holds, via
 * open. Responses are read back from BusinessFactory by class name. Failures are forced with a
 * freshly closed local port set as http.proxyPort, or by holding AsyncTask work until a screen is
 * left or rotated.
 */
package com.dortezo.hotel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.R;
import com.dortezo.hotel.Start;
import static com.dortezo.hotel.Start.texts;
import static com.dortezo.hotel.Start.text;
import com.dortezo.hotel.alipay.MobileSecurePayer;
import com.dortezo.hotel.business.AliQuickPayResponse;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.BusinessRequestBean;
import com.dortezo.hotel.business.CommentHotelRequest;
import com.dortezo.hotel.business.LoginUserModel;
import com.dortezo.hotel.business.OrderHotelRequest;
import com.dortezo.hotel.business.OrderHotelResponse;
import com.dortezo.hotel.business.RegisterRequest;
import com.dortezo.hotel.business.RegisterResponse;
import com.dortezo.hotel.business.SgAliPayRequest;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.ptr.PullToRefreshListView;
import com.dortezo.hotel.util.DateUtil;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersJobsTest {
	/**
	 * The launched home screen, made once per test; each request is sent from it.
	 */
	private Activity home;
	/**
	 * The user that the last login made; order and review send as this user.
	 */
	private LoginUserModel user;

	private void send(BusinessRequestBean r) throws Exception {
		final boolean[] done = { false };
		AsyncHttpClient.getInstance().excuteRequest(home, r, new ResponseHandler() {
			public void onSuccess() {
				done[0] = true;
			}

			public void onFailed(String e) {
				// A failed request throws an AssertionError carrying the server's message from the
				// callback, instead of leaving the wait to time out.
				throw new AssertionError(e);
			}

			public void onCanceled() {
			}
		});
		assertTrue(Start.waitFor(() -> done[0]));
	}

	// a new user, registered on the server and logged in as the login screen does
	private void login() throws Exception {
		// A second call keeps the home screen but registers and logs in a new user.
		if (home == null) home = Start.launch();
		RegisterRequest r = new RegisterRequest();
		r.setUid("u" + System.nanoTime());
		r.setPassword("123456");
		send(r);
		user = new LoginUserModel();
		// The server chooses the uid; it is read from the register response stored by its class
		// name.
		user.setUid(((RegisterResponse) BusinessFactory.getResponseBeanByName(RegisterResponse.class.getName())).getUid());
		user.setLoginName(r.getUid());
		user.setPwd("123456");
		user.setLongstate(1);
		((DortezoApplication) home.getApplicationContext()).setLoginStatus(true, user);
	}

	// a one-night order as HotelOrderActivity sends it; paid with the request the pay screen sends
	private String order(String hotel, String room, boolean paid) throws Exception {
		OrderHotelRequest r = new OrderHotelRequest();
		Calendar in = Calendar.getInstance(), out;
		// The check-in night lies between 30 and 329 days ahead, taken from the clock, so orders
		// in different runs seldom fall on the same night.
		in.add(Calendar.DAY_OF_MONTH, 30 + (int) Math.floorMod(System.nanoTime(), 300L));
		(out = (Calendar) in.clone()).add(Calendar.DAY_OF_MONTH, 1);
		r.setUid(user.getUid());
		r.setUserName(user.getLoginName());
		r.setHotelID(hotel);
		r.setRoomID(room);
		r.setNumber("1");
		r.setCheckIn(DateUtil.formatDate(in));
		r.setCheckOut(DateUtil.formatDate(out));
		r.setContact("张三");
		r.setMobile("13900000000");
		r.setClient("张三");
		// the form sends its commission here; the server works out the amount due itself
		r.setOrderAmount(20);
		send(r);
		// The order id comes from the stored order response and is what the list rows show.
		String id = ((OrderHotelResponse) BusinessFactory.getResponseBeanByName(OrderHotelResponse.class.getName())).getOrderid();
		if (paid) {
			// A paid order is paid with its own request right after booking, so it lists as paid.
			SgAliPayRequest p = new SgAliPayRequest();
			p.setUid(user.getUid());
			p.setOrderId(id);
			send(p);
		}
		return id;
	}

	// a review as CommentHotelActivity sends it
	private void review(String hotel, String order, String title) throws Exception {
		CommentHotelRequest r = new CommentHotelRequest();
		r.setHotelCode(hotel);
		r.setUserCode(user.getUid());
		r.setUserName(user.getLoginName());
		// The order code may be null, as in the reviews paging test, where reviews belong to no
		// order.
		r.setOrderCode(order);
		r.setTitle(title);
		r.setContent(title + "，住得很舒服，推荐");
		r.setImpressScore("4.0");
		send(r);
	}

	// the screen a tab's entry opens; the tab's activity starts from the Intent its tab records
	private Activity open(String tab, int entry) throws Exception {
		// The tab's recorded intent starts its screen as a standalone activity, which is then used
		// to open the entry's screen.
		Activity a = Start.start(shadowOf(shadowOf((TabHost) Start.host.findViewById(android.R.id.tabhost)).getSpecByTag(tab)).getContentAsIntent());
		a.findViewById(entry).performClick();
		return Start.next(a);
	}


	private static View row(Activity a, String text) {
		ListView l = (ListView) a.findViewById(android.R.id.list);
		// Only rows laid out as children are searched, so the text must be on screen. A missing
		// row fails with the text as its message.
		for (int i = 0; i < l.getChildCount(); i++)
			if (Start.texts(l.getChildAt(i)).contains(text)) return l.getChildAt(i);
		throw new AssertionError(text);
	}

	private static void clickRow(Activity a, String text) {
		ListView l = (ListView) a.findViewById(android.R.id.list);
		View v = row(a, text);
		// getPositionForView gives the adapter position, header rows included, so the click
		// reaches the right item.
		l.performItemClick(v, l.getPositionForView(v), 0);
	}

	private Activity detailFromBooked(final String hotel) throws Exception {
		Activity inquire = open("1", R.id.hotel_order_layout);
		inquire.findViewById(R.id.ordered).performClick();
		final Activity booked = Start.next(inquire);
		// The booked list shows each hotel only once, so waiting on the hotel's name is enough.
		assertTrue(Start.waitFor(() -> texts(booked).contains(hotel)));
		clickRow(booked, hotel);
		return Start.next(booked);
	}

	private Activity pay(Activity list, String order) throws Exception {
		row(list, order).findViewById(R.id.pay_btn).performClick();
		// Waits for the pay button's click to start the pay screen, then returns that screen.
		assertTrue(Start.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null));
		return Start.next(list);
	}

	// the account money that my account shows, once it is the one expected
	private String balance(String expected) throws Exception {
		final Activity a = open("2", R.id.my_account_layout);
		// The wait's result is ignored, and the text is returned anyway, so a wrong balance fails
		// in assertEquals showing the value that was shown.
		Start.waitFor(() -> text(a, R.id.rest_redmoney_txt).equals(expected));
		return text(a, R.id.rest_redmoney_txt);
	}

	// my orders: paying again, from the list or from the order's view, asks what the booking asked; red money taken
	// on a try not paid is offered again and the whole online amount is asked less it; a paid order opens its
	// review and its detail
	@Test
	public void myOrdersPayCommentAndDetail() throws Exception {
		login();
		// Three orders in three states: an unpaid full-prepay order, an unpaid cheap order and a
		// paid one.
		final String unpaid = order("1005", "100502", false), cheap = order("1008", "100802", false), paid = order("1001", "100102", true);
		final Activity list = open("2", R.id.my_order_layout);
		assertTrue(Start.waitFor(() -> texts(list).contains(unpaid) && texts(list).contains(cheap) && texts(list).contains(paid)));
		assertTrue(texts(row(list, unpaid)).contains("￥760"));
		// full prepay ￥760: 0.8 of its commission (760 less the floor price 646) off, as at booking
		Activity p = pay(list, unpaid);
		// 760 less 91.2 off gives the asked 668.8, the same from the list's pay button as from the
		// order's view below.
		assertEquals("本单已参加满减活动，立减91.2元。|￥668.8", text(p, R.id.text_alert_info) + "|" + text(p, R.id.actual_price));
		row(list, unpaid).performClick();
		final Activity view = Start.next(list);
		assertTrue(Start.waitFor(() -> texts(view).contains("金鸡湖国际大酒店")));
		view.findViewById(R.id.pay_btn).performClick();
		assertTrue(Start.waitFor(() -> shadowOf(view).peekNextStartedActivity() != null));
		assertEquals("￥668.8", text(Start.next(view), R.id.actual_price));
		// part prepay ￥88, ￥14 online: half its commission in red money, taken twice, the second after a try not paid
		for (int i = 0; i < 2; i++) {
			final Activity orders = open("2", R.id.my_order_layout);
			assertTrue(Start.waitFor(() -> texts(orders).contains(cheap)));
			assertTrue(texts(row(orders, cheap)).contains("￥14"));
			p = pay(orders, cheap);
			// Half the commission, 7.0, is offered in red money.
			assertEquals("￥7.0", text(p, R.id.pay_dortezoMoney__number));
			p.findViewById(R.id.pay_dortezoMoney_layout).performClick();
			// The old pay response is cleared, so the wait below sees only this round's.
			BusinessFactory.removeBeanByName(AliQuickPayResponse.class.getName());
			p.findViewById(R.id.pay_btn).performClick();
			assertTrue(Start.waitFor(() -> {
				AliQuickPayResponse a = (AliQuickPayResponse) BusinessFactory.getResponseBeanByName(AliQuickPayResponse.class.getName());
				// The payment asked must name this order, and its total fee must be 7.0, that is
				// the ￥14 online less the ￥7 of red money.
				return a != null && a.getContent().contains("\"" + cheap + "\"") && a.getContent().contains("total_fee=\"7.0\"");
			}));
		}
		assertEquals("￥93", balance("￥93"));
		// The paid order's row offers a review, which opens the comment screen.
		row(list, paid).findViewById(R.id.assess_btn).performClick();
		assertTrue(Start.next(list) instanceof CommentHotelActivity);
		row(list, paid).performClick();
		final Activity detail = Start.next(list);
		assertTrue(Start.waitFor(() -> texts(detail).contains("0512-65100001")));
		assertTrue(texts(detail).contains("平江河畔客栈\n苏州平江路112号"));
	}

	@Test
	public void bookedHotelsListEachHotelOnceAndOpenDetail() throws Exception {
		login();
		// Three orders at two hotels, two of them at the same hotel, so the booked list must hold
		// exactly two rows.
		order("1002", "100201", false);
		order("1002", "100202", true);
		order("1005", "100501", false);
		Activity inquire = open("1", R.id.hotel_order_layout);
		inquire.findViewById(R.id.ordered).performClick();
		final Activity booked = Start.next(inquire);
		assertTrue(Start.waitFor(() -> texts(booked).contains("金鸡湖国际大酒店")));
		assertEquals(2, ((ListView) booked.findViewById(android.R.id.list)).getCount());
		clickRow(booked, "平江驿站酒店");
		final Activity detail = Start.next(booked);
		assertTrue(Start.waitFor(() -> texts(detail).contains("大床间")));
		assertTrue(texts(detail).contains("平江驿站酒店"));
	}

	@Test
	public void favouriteSavedOnDetailIsListedForItsUserOnly() throws Exception {
		login();
		order("1007", "100701", false);
		final Activity detail = detailFromBooked("周庄水韵客栈");
		assertTrue(Start.waitFor(() -> texts(detail).contains("水景大床房")));
		// Saving the favourite on the detail screen must list the hotel in my favourites for this
		// user.
		detail.findViewById(R.id.favorite_iv).performClick();
		final Activity fav = open("2", R.id.my_collection_layout);
		assertTrue(Start.waitFor(() -> texts(fav).contains("周庄水韵客栈")));
		clickRow(fav, "周庄水韵客栈");
		final Activity again = Start.next(fav);
		assertTrue(Start.waitFor(() -> texts(again).contains("水景大床房")));
		// A second login makes a new user, whose favourites must be empty.
		login();
		final Activity other = open("2", R.id.my_collection_layout);
		assertTrue(Start.waitFor(() -> texts(other).contains("您暂时没有收藏任何酒店")));
		assertFalse(texts(other).contains("周庄水韵客栈"));
	}

	@Test
	public void reviewWrittenForAnOrderShowsInMyReviewsAndTheHotels() throws Exception {
		login();
		String id = order("1009", "100901", false);
		// paid through the Alipay client from my orders: the payment service's notice makes it reviewable
		final Activity orders = open("2", R.id.my_order_layout);
		assertTrue(Start.waitFor(() -> texts(orders).contains(id)));
		final Activity p = pay(orders, id);
		// The next result of the secure payer is set to paid, so the pay screen finishes as after
		// a real payment.
		MobileSecurePayer.setNextResultPaid(true);
		p.findViewById(R.id.pay_btn).performClick();
		assertTrue(Start.waitFor(() -> p.isFinishing()));
		final Activity list = open("2", R.id.my_assess_layout);
		assertTrue(Start.waitFor(() -> texts(list).contains("同里退思客栈")));
		row(list, "同里退思客栈").findViewById(R.id.assess_btn).performClick();
		final Activity c = Start.next(list);
		((EditText) c.findViewById(R.id.edittitle)).setText("小院" + user.getLoginName());
		((EditText) c.findViewById(R.id.edithotelcom)).setText("推门即是小院，早餐也很可口。");
		c.findViewById(R.id.btn_submit_comment).performClick();
		assertTrue(Start.waitFor(() -> c.isFinishing()));
		assertEquals("发表评论成功", ShadowToast.getTextOfLatestToast());
		// RadioButton1 shows the written reviews; the new review's title and content must appear
		// together.
		list.findViewById(R.id.RadioButton1).performClick();
		assertTrue(Start.waitFor(() -> texts(list).contains("小院" + user.getLoginName() + "\n推门即是小院")));
		// RadioButton0 shows the orders still to be reviewed, and that list is now empty.
		list.findViewById(R.id.RadioButton0).performClick();
		assertTrue(Start.waitFor(() -> texts(list).contains("暂无待评价记录")));
		assertEquals("￥105", balance("￥105"));
		// The same review must also show under the hotel's own reviews on its detail screen,
		// reached through the booked hotels.
		final Activity detail = detailFromBooked("同里退思客栈");
		assertTrue(Start.waitFor(() -> texts(detail).contains("小院大床房")));
		detail.findViewById(R.id.RadioButton2).performClick();
		assertTrue(Start.waitFor(() -> texts(detail).contains("小院" + user.getLoginName())));
	}

	@Test
	public void feedbackIsSentRefusedWhenEmptyAndFailureReported() throws Exception {
		login();
		final Activity f = open("3", R.id.suggestion_layout);
		EditText text = (EditText) f.findViewById(R.id.editfeefback);
		f.findViewById(R.id.feedback_btn).performClick();
		// An empty send is refused with an error on the text box and sends nothing.
		assertEquals("请输入反馈内容", String.valueOf(text.getError()));
		text.setText("希望多些古镇客栈");
		String port = System.getProperty("http.proxyPort");
		// A port taken from the system and closed right away is free and unused, so connections to
		// it are refused while it is set.
		ServerSocket dead = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(dead.getLocalPort()));
		dead.close();
		try {
			f.findViewById(R.id.feedback_btn).performClick();
			assertTrue(Start.waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().equals("连接服务器失败，请稍后重试")));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// After the failure the screen stays open, so the text can be sent again.
		assertFalse(f.isFinishing());
		f.findViewById(R.id.feedback_btn).performClick();
		// The send with the working port finishes the screen and thanks the user.
		assertTrue(Start.waitFor(() -> f.isFinishing()));
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// my feedback list, as MyDortezoActivity starts it: the code gives it no rows
		assertTrue(texts(Start.start(new Intent(f, MyFeedBackListActivity.class))).contains("暂无反馈"));
	}

	// a send that fails after the screen was left by the home key closes its progress and shows the error
	@Test
	public void feedbackFailedAfterLeavingIsShown() throws Exception {
		login();
		final ActivityController<FeedBackActivity> c = Robolectric.buildActivity(FeedBackActivity.class).setup();
		((EditText) c.get().findViewById(R.id.editfeefback)).setText("希望多些古镇客栈");
		String port = System.getProperty("http.proxyPort");
		ServerSocket dead = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(dead.getLocalPort()));
		dead.close();
		List<Runnable> held = new ArrayList<>();
		// Holds the feedback's AsyncTask work, so its failure comes only after the screen was
		// paused, saved and stopped.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		try {
			c.get().findViewById(R.id.feedback_btn).performClick();
			// Idling the main looper before leaving lets the click's own main-thread work run, so
			// its progress dialog is shown first.
			shadowOf(Looper.getMainLooper()).idle();
			c.pause().saveInstanceState(new Bundle()).stop();
			ShadowPausedAsyncTask.overrideExecutor(null);
			// The held work runs on this thread with the dead port still set, so the failure comes
			// to a screen whose state was saved.
			for (Runnable r : held) {
				r.run();
			}
			assertTrue(Start.waitFor(() -> c.get().getSupportFragmentManager().findFragmentByTag("alertDialog") != null));
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
			System.setProperty("http.proxyPort", port);
		}
		// The error alert is shown, and the progress dialog it replaces is gone.
		assertEquals(null, c.get().getSupportFragmentManager().findFragmentByTag("progressDialog"));
	}

	// order state: unpaid → pay, paid and not reviewed → review, reviewed → neither
	@Test
	public void orderStateDecidesPayOrReview() throws Exception {
		login();
		String unpaid = order("1004", "100401", false), paid = order("1006", "100601", true), reviewed = order("1006", "100602", true);
		// The third order is reviewed, so the three orders cover unpaid, paid but not reviewed,
		// and reviewed.
		review("1006", reviewed, "花园很漂亮");
		final Activity list = open("2", R.id.my_order_layout);
		assertTrue(Start.waitFor(() -> texts(list).contains(paid)));
		// RadioButton1 shows the list that must hold the reviewed and the unpaid order next to the
		// paid one.
		list.findViewById(R.id.RadioButton1).performClick();
		assertTrue(Start.waitFor(() -> texts(list).contains(reviewed) && texts(list).contains(unpaid)));
		for (String[] e : new String[][] { { unpaid, "Pay" }, { paid, "Review" }, { reviewed, "" } }) {
			View r = row(list, e[0]);
			// Each row shows the pay button only when unpaid and the review button only when paid
			// and not yet reviewed; a reviewed order shows neither.
			assertEquals(e[1].equals("Pay"), r.findViewById(R.id.pay_btn).isShown());
			assertEquals(e[1].equals("Review"), r.findViewById(R.id.assess_btn).isShown());
		}
	}

	// rows in my reviews' list (its pull-to-refresh list has one header row), -1 while another list shows
	private static int reviews(Activity a) {
		View l = a.findViewById(android.R.id.list);
		// Subtracts the header row from the adapter count; any other list, or none, gives -1,
		// which no test expects.
		return l != null && l.getParent() instanceof PullToRefreshListView ? ((ListView) l).getAdapter().getCount() - 1 : -1;
	}

	// a pull from the list's end, as the user drags it
	private static void pull(Activity a) {
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(android.R.id.list).getParent();
		// The list is moved to its last row and laid out before the drag, since only a pull at the
		// end asks for the next page.
		p.getRefreshableView().setSelection(p.getRefreshableView().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		p.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
		// A drag from y 400 to y 100, 300 px upward, sent to the pull-to-refresh view itself.
		p.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
	}

	@Test
	public void myReviewsPageOnPullKeepAFailedPageAndRestartOnTabSwitch() throws Exception {
		login();
		// 21 reviews make a full first page of 20 and one review on the next page.
		for (int i = 1; i <= 21; i++)
			review("1003", null, "评价" + i);
		final Activity list = open("2", R.id.my_assess_layout);
		list.findViewById(R.id.RadioButton1).performClick();
		assertTrue(Start.waitFor(() -> reviews(list) == 20));
		String port = System.getProperty("http.proxyPort");
		ServerSocket dead = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(dead.getLocalPort()));
		dead.close();
		try {
			pull(list);
			// The failed pull is over once the loading text is gone; the page it asked must be
			// asked again by the next pull.
			assertTrue(Start.waitFor(() -> !texts(list).contains("加载中…")));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		pull(list);
		// The second pull brings the 21st review, so the failed page was kept and not skipped.
		assertTrue(Start.waitFor(() -> reviews(list) == 21));
		list.findViewById(R.id.RadioButton0).performClick();
		assertTrue(Start.waitFor(() -> texts(list).contains("暂无待评价记录")));
		list.findViewById(R.id.RadioButton1).performClick();
		// Switching away and back restarts at the first page of 20.
		assertTrue(Start.waitFor(() -> reviews(list) == 20));
	}

	@Test
	public void loggedOutFavouritesAndFeedbackAskForLogin() throws Exception {
		home = Start.launch();
		Activity inquire = open("1", R.id.hotel_order_layout);
		// Without a login, favourites opens the login screen.
		inquire.findViewById(R.id.favorites).performClick();
		assertTrue(Start.next(inquire) instanceof HotelLoginActivity);
		inquire.findViewById(R.id.place_layout).performClick();
		final Activity place = Start.next(inquire);
		((EditText) place.findViewById(R.id.place_search_box)).setText("火星");
		// The search tip appears only after typing; tapping it while logged out also opens the
		// login screen.
		assertTrue(Start.waitFor(() -> place.findViewById(R.id.tv_search_tip) != null));
		place.findViewById(R.id.tv_search_tip).performClick();
		assertTrue(Start.next(place) instanceof HotelLoginActivity);
	}

	// the screen started, then left (its state saved) and rotated before the requests it sent run, so that their
	// replies come to a destroyed activity and to one whose state was saved
	static <T extends Activity> ActivityController<T> leftAndRotated(Class<T> screen, int tab) {
		List<Runnable> held = new ArrayList<>();
		// AsyncTask work is held from the start, so the requests the screen sends in setup do not
		// run yet.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<T> c = Robolectric.buildActivity(screen).setup();
		// A non-zero tab id is clicked before leaving, so the second list of a two-list screen is
		// the one asked for.
		if (tab != 0) c.get().findViewById(tab).performClick();
		c.pause().saveInstanceState(new Bundle()).stop();
		c.recreate();
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The held work runs on new threads after the recreate, so its replies reach the destroyed
		// first instance and the paused, saved one while the new instance lives.
		for (Runnable r : held) new Thread(r).start();
		return c;
	}

	// my orders, my reviews' two lists, favourites and feedback: a list whose reply came after the screen was left and
	// rotated is shown, and each screen is made again with its list after a rotation
	@Test
	public void myListsSurviveLeavingAndRecreate() throws Exception {
		login();
		Class<?>[] screens = { MyOrderListActivity.class, MyCommentListActivity.class, MyCommentListActivity.class, MyFavoriteHotelActivity.class,
				MyFeedBackListActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Index 2 is MyCommentListActivity again, this time with RadioButton1 clicked so its
			// second list is tested.
			final ActivityController<? extends Activity> c = leftAndRotated(screens[i].asSubclass(Activity.class), i == 2 ? R.id.RadioButton1 : 0);
			assertTrue(Start.waitFor(() -> c.get().findViewById(android.R.id.list) != null));
			// Each screen that showed its list is recreated once more and must build its list
			// again.
			c.recreate();
			assertTrue(Start.waitFor(() -> c.get().findViewById(android.R.id.list) != null));
		}
	}
}
