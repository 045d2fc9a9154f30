/*
 * Robolectric tests that drive the hotel detail screen the way a user reaches it from the list.
 * Each test calls detail(), which stores a chosen list model in the application's page cache and
 * builds the detail from the Intent the home screen recorded. Tests then click tabs and buttons
 * and wait until the visible text changes. detail() fills the shared cache and ctl fields, which
 * tests later read or use to drive the lifecycle. Tests on the paged comments must call seed()
 * before detail(MANY). network() switches the shadowed connection off before a failing step and
 * back on before retry() or the next pull.
 */
package com.dortezo.hotel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.R;
import com.dortezo.hotel.Start;
import static com.dortezo.hotel.Start.texts;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.CommentHotelRequest;
import com.dortezo.hotel.business.HotelDetailV2Response;
import com.dortezo.hotel.business.HotelListModel;
import com.dortezo.hotel.cache.PageDataCache;
import com.dortezo.hotel.ptr.PullToRefreshListView;
import com.dortezo.hotel.sql.DataBaseHelper;
import com.dortezo.hotel.widget.WheelView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HotelDetailJobsTest {
	// hotel 1014 gets more comments than one page holds, scored as its own score so its rank stays
	private static final String MANY = "1014";
	/**
	 * Set only after all 25 posts succeed, so later tests of this class skip seeding; if a post
	 * throws midway, the next call posts every comment again.
	 */
	private static boolean seeded;
	/**
	 * Filled by detail() from the application; tests read values the detail wrote into it, such as
	 * the number of nights.
	 */
	private PageDataCache cache;
	/**
	 * Controller of the latest detail, kept so tests can pause, restart or recreate that same
	 * activity.
	 */
	private ActivityController<HotelDetailActivity> ctl;

	// the detail of a hotel chosen in the list (the list sets the model, then starts the detail)
	private HotelDetailActivity detail(String id) throws Exception {
		// The home activity supplies the application, and through it the cache the detail reads
		// its hotel from.
		Activity home = Start.launch();
		cache = ((DortezoApplication) home.getApplication()).getpageCache();
		HotelListModel m = new HotelListModel();
		m.setId(id);
		m.setPrice("298");
		// Only the id and price are set, so whatever else the detail shows must come from the
		// server's answer.
		cache.setSelectedListModel(m);
		home.startActivity(new Intent(home, HotelDetailActivity.class));
		// setup() runs create, start and resume on the Intent that home just asked to start, as
		// the system would.
		ctl = Robolectric.buildActivity(HotelDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		final HotelDetailActivity d = ctl.get();
		// The tab bar showing is taken as the signal that the detail finished loading; every test
		// relies on this wait.
		assertTrue(Start.waitFor(() -> d.findViewById(R.id.top_tab).isShown()));
		return d;
	}

	/**
	 * Clicks the tab, then waits until the page text contains shows; on failure the whole page
	 * text is the assertion message.
	 */
	private static void tab(final Activity d, int id, final String shows) throws Exception {
		d.findViewById(id).performClick();
		assertTrue(texts(d), Start.waitFor(() -> texts(d).contains(shows)));
	}

	/**
	 * Fills the demo account and waits for the login screen to finish itself, which is the sign
	 * that login succeeded.
	 */
	private static void login(final Activity login) throws Exception {
		((EditText) login.findViewById(R.id.txtname)).setText("demo");
		((EditText) login.findViewById(R.id.txtpwd)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(Start.waitFor(() -> login.isFinishing()));
	}

	private static int rows(Activity a) {
		ListView lv = (ListView) a.findViewById(android.R.id.list);
		// Headers are subtracted so the count is comment rows only; for example, 21 items with one
		// header give 20.
		return lv == null ? -1 : lv.getCount() - lv.getHeaderViewsCount(); // -1: still loading
	}

	// a drag up from the end of the comment list
	private static void pull(Activity a) {
		// The pull-to-refresh view wraps the list, so it is reached as the parent of
		// android.R.id.list.
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(android.R.id.list).getParent();
		// Selecting the last row scrolls to the end so the gesture counts as a pull from the
		// bottom; idling lets that layout run before the touches.
		p.getRefreshableView().setSelection(rows(a));
		shadowOf(Looper.getMainLooper()).idle();
		// A down at y 600 then an up at y 0 is a 600-pixel upward drag with no move events, fed
		// straight to onTouchEvent.
		p.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 600, 0));
		p.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private static void seed() throws Exception {
		if (!seeded) {
			Start.server();
			// 25 comments are more than the first page of 20 the tests assert, so at least one
			// more page exists.
			for (int i = 0; i < 25; i++) {
				CommentHotelRequest r = new CommentHotelRequest();
				r.setHotelCode(MANY);
				r.setUserName("guest");
				r.setTitle("t" + i);
				r.setContent("c" + i);
				// All five scores are the same 4.6.
				r.setServiceScore("4.6");
				r.setSupplyScore("4.6");
				r.setEnvScore("4.6");
				r.setDirtyScore("4.6");
				r.setImpressScore("4.6");
				HttpURLConnection c = (HttpURLConnection) new URL("http://mtest.hotel.example/service/Receive.aspx").openConnection();
				c.setDoOutput(true);
				// The request body is the bean's string form in UTF-8; opening and closing the
				// input stream sends the post and waits for the reply, and any failure propagates
				// and fails the test.
				c.getOutputStream().write(r.getRequestByString().getBytes("UTF-8"));
				c.getInputStream().close();
			}
			seeded = true;
		}
	}

	private static void network(Activity a, boolean on) {
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// On gives a connected Wi-Fi network info; off sets the active network to null.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	private static void retry(Activity a) {
		a.findViewById(R.id.retry).performClick();
		// idleFor runs main-looper tasks posted with a delay of up to one second after the retry
		// click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void detailShowsHotelAndReloadsRoomsForNewDates() throws Exception {
		final HotelDetailActivity d = detail("1001");
		assertTrue(texts(d).contains("平江河畔客栈") && texts(d).contains("临河大床房\n￥368"));
		d.findViewById(R.id.date_repick_btn).performClick();
		// The date picker opens as a popup window, so the latest popup recorded on the application
		// is the picker.
		View pop = shadowOf(d.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) pop.findViewById(R.id.date_wheel)).setCurrentItem(3);
		((WheelView) pop.findViewById(R.id.nights_wheel)).setCurrentItem(1);
		pop.findViewById(R.id.confirm_btn).performClick();
		assertEquals(2, cache.getCheckDays());
		assertTrue(Start.waitFor(() -> texts(d).contains("临河大床房\n￥368起")));
	}

	@Test
	public void detailsTabOpensFacilitiesWaysAndMap() throws Exception {
		HotelDetailActivity d = detail("1001");
		tab(d, R.id.RadioButton1, "苏州平江路112号");
		d.findViewById(R.id.hotel_facility_layout).performClick();
		// The facility and arrival rows expand inline; a second click on the arrival row collapses
		// it again, and its text disappears.
		d.findViewById(R.id.hotel_arrive_layout).performClick();
		assertTrue(texts(d), texts(d).contains("评弹欣赏") && texts(d).contains("免费接站") && texts(d).contains("苏州火车站\n乘游5路至平江路站，步行3分钟"));
		d.findViewById(R.id.hotel_arrive_layout).performClick();
		assertFalse(texts(d).contains("苏州火车站"));
		d.findViewById(R.id.hotel_address_layout).performClick();
		// Start.next returns the activity d asked to start, here the map for the hotel's address.
		Activity map = Start.next(d);
		assertTrue(map instanceof HotelDetailMapActivity);
		assertTrue(texts(map), texts(map).contains("平江河畔客栈"));
	}

	@Test
	public void picturesPageWithIndexInDetailAndPictureScreen() throws Exception {
		HotelDetailActivity d = detail("1001");
		tab(d, R.id.RadioButton1, "1/3");
		((ViewPager) d.findViewById(R.id.pic_view_page)).setCurrentItem(1);
		assertTrue(texts(d).contains("2/3"));
		d.findViewById(R.id.image_content).performClick();
		Activity pics = Start.next(d);
		assertTrue(texts(pics), texts(pics).contains("客栈外景\n1/3"));
		((ViewPager) ((ViewGroup) pics.findViewById(R.id.layout)).getChildAt(0)).setCurrentItem(2);
		assertTrue(texts(pics), texts(pics).contains("庭院\n3/3"));
	}

	@Test
	public void commentsSummaryOpensCommentsScreenWhereWritingNeedsLogin() throws Exception {
		seed();
		HotelDetailActivity d = detail(MANY);
		// Comment authors are shown masked, so the seeded name guest reads gues***.
		tab(d, R.id.RadioButton2, "gues***");
		assertEquals(20, rows(d));
		pull(d);
		assertTrue(Start.waitFor(() -> rows(d) > 20));
		// n is the full count after paging, and every later screen must reach exactly this count
		// after one pull.
		final int n = rows(d);
		// after paging, the summary, the tab and the comments screen start again from page 1 (newest first)
		tab(d, R.id.RadioButton1, "c24");
		tab(d, R.id.RadioButton2, "gues***");
		assertEquals(20, rows(d));
		pull(d);
		assertTrue(Start.waitFor(() -> rows(d) == n));
		// The details tab's comment summary holds the link that opens the full comments screen.
		tab(d, R.id.RadioButton1, "点击查看更多评论");
		ArrayList<View> more = new ArrayList<View>();
		// The link is found by its text inside comment_layout, because it has no id of its own.
		d.findViewById(R.id.comment_layout).findViewsWithText(more, "点击查看更多评论", View.FIND_VIEWS_WITH_TEXT);
		more.get(0).performClick();
		final Activity all = Start.next(d);
		assertTrue(all instanceof HotelCommentsActivity);
		assertEquals(20, rows(all));
		pull(all);
		assertTrue(Start.waitFor(() -> rows(all) == n));
		// paging on the comments screen leaves the detail's tab on page 1 too
		tab(d, R.id.RadioButton0, "房型");
		tab(d, R.id.RadioButton2, "gues***");
		assertEquals(20, rows(d));
		pull(d);
		assertTrue(Start.waitFor(() -> rows(d) == n));
		// The first menu item on the comments screen writes a comment; without a login it opens
		// the login screen first.
		shadowOf(all).clickMenuItem(com.actionbarsherlock.view.Menu.FIRST);
		Activity login = Start.next(all);
		login(login);
		assertTrue(Start.next(login) instanceof CommentHotelActivity);
	}

	@Test
	public void commentsTabPagesAndStartsAgainAtFirstPage() throws Exception {
		seed();
		final HotelDetailActivity d = detail(MANY);
		tab(d, R.id.RadioButton2, "gues***");
		pull(d);
		assertTrue(Start.waitFor(() -> rows(d) > 20));
		int all = rows(d);
		// back from another screen: the tab loads the first page again, and pulling gives the rest
		ctl.pause().stop().restart().start().resume();
		tab(d, R.id.RadioButton0, "房型");
		tab(d, R.id.RadioButton2, "gues***");
		assertEquals(20, rows(d));
		pull(d);
		assertTrue(Start.waitFor(() -> rows(d) == all));
	}

	@Test
	public void commentsRetryAfterFailedFirstLoad() throws Exception {
		final HotelDetailActivity d = detail("1001");
		network(d, false);
		// With the network off before the tab opens, the first comment load fails and shows the
		// network error text with a retry view.
		tab(d, R.id.RadioButton2, d.getString(R.string.error_network));
		network(d, true);
		retry(d);
		assertTrue(Start.waitFor(() -> texts(d).contains("推窗就是河")));
	}

	// a page that fails to come is asked again on the next pull, on the tab and on the comments screen
	@Test
	public void commentsPageThatFailedComesOnNextPull() throws Exception {
		seed();
		final HotelDetailActivity d = detail(MANY);
		tab(d, R.id.RadioButton2, "gues***");
		network(d, false);
		pull(d);
		// Idling lets the failed page request finish before the network returns, so the second
		// pull is a fresh request.
		shadowOf(Looper.getMainLooper()).idle();
		network(d, true);
		pull(d);
		assertTrue(Start.waitFor(() -> rows(d) > 20));
		// The comments screen is opened directly here, not through the summary link, and must
		// reach the same total as the tab.
		final Activity all = Start.start(new Intent(d, HotelCommentsActivity.class));
		assertTrue(Start.waitFor(() -> rows(all) == 20));
		network(all, false);
		pull(all);
		shadowOf(Looper.getMainLooper()).idle();
		network(all, true);
		pull(all);
		assertTrue(Start.waitFor(() -> rows(all) == rows(d)));
	}

	// the details tab and its pictures are shown again after the screen is re-created (rotation)
	@Test
	public void detailsTabSurvivesRecreate() throws Exception {
		HotelDetailActivity d = detail("1001");
		tab(d, R.id.RadioButton1, "1/3");
		// recreate() returns a new instance; the old d is not used afterwards.
		final HotelDetailActivity again = ctl.recreate().get();
		assertTrue(Start.waitFor(() -> again.findViewById(R.id.top_tab).isShown()));
		tab(again, R.id.RadioButton1, "1/3");
	}

	// a long description starts collapsed even after another was expanded, and its first tap expands it
	@Test
	public void longDescriptionStartsCollapsedAfterAnotherExpanded() throws Exception {
		String[] ids = { "1001", "1002" };
		for (int i = 0; i < 2; i++) {
			HotelDetailActivity d = detail(ids[i]);
			((HotelDetailV2Response) BusinessFactory.getResponseBeanByName(HotelDetailV2Response.class.getName()))
					.setDescription(new String(new char[6 + 3 * i]).replace("\0", "河\n"));
			tab(d, R.id.RadioButton1, "河\n河");
			shadowOf(Looper.getMainLooper()).idle();
			TextView desc = (TextView) d.findViewById(R.id.desc_text);
			// Collapsed means a 4-line limit; after the button tap the limit equals the real line
			// count, so nothing is cut.
			assertEquals(4, desc.getMaxLines());
			d.findViewById(R.id.desc_btn).performClick();
			assertTrue(desc.getLineCount() > 4);
			assertEquals(desc.getLineCount(), desc.getMaxLines());
		}
	}

	@Test
	public void questionsListAndNewQuestionAfterLogin() throws Exception {
		HotelDetailActivity d = detail("1001");
		tab(d, R.id.RadioButton3, "可以停车吗？\n客栈回复：客栈门口不能停车，附近有公共停车场。");
		d.findViewById(R.id.consult_btn).performClick();
		Activity login = Start.next(d);
		login(login);
		final Activity ask = Start.next(login);
		// nanoTime makes the question text unique, so its position in the list identifies this
		// very question.
		String q = "q" + System.nanoTime();
		((EditText) ask.findViewById(R.id.editfeefback)).setText(q);
		ask.findViewById(R.id.feedback_btn).performClick();
		assertTrue(Start.waitFor(() -> ask.isFinishing()));
		assertEquals("发起咨询成功", ShadowToast.getTextOfLatestToast());
		tab(d, R.id.RadioButton0, "房型");
		tab(d, R.id.RadioButton3, "demo***");
		// The new question must appear above the older one, so the list is newest first.
		assertTrue(texts(d), texts(d).indexOf(q) < texts(d).indexOf("可以停车吗？"));
	}

	@Test
	public void questionsRetryAfterFailedLoad() throws Exception {
		final HotelDetailActivity d = detail("1001");
		network(d, false);
		tab(d, R.id.RadioButton3, d.getString(R.string.error_network));
		network(d, true);
		retry(d);
		assertTrue(Start.waitFor(() -> texts(d).contains("可以停车吗？")));
	}

	@Test
	public void favouriteSavedAfterLoginShownAgainAndRemoved() throws Exception {
		HotelDetailActivity d = detail("1003");
		tab(d, R.id.RadioButton1, "1/2");
		d.findViewById(R.id.favorite_iv).performClick();
		// Without a login the star starts the login screen; its Intent is kept so the result can
		// be delivered for it.
		Intent toLogin = shadowOf(d).getNextStartedActivity();
		login(Start.start(toLogin));
		// The result is handed to the detail by hand, as the login screen would return it, and the
		// detail then adds the favourite.
		shadowOf(d).receiveResult(toLogin, Activity.RESULT_OK, null);
		assertEquals(d.getString(R.string.add_favorite_hotel), ShadowToast.getTextOfLatestToast());
		String uid = DortezoApplication.getUserInfo().getUid();
		assertEquals(1, new DataBaseHelper(d).queryFavoriteHotel(uid).size());
		d = detail("1003");
		tab(d, R.id.RadioButton1, "1/2");
		ImageView star = (ImageView) d.findViewById(R.id.favorite_iv);
		// On reopening, the star is drawn from favorite_on, so the saved state is read back; a
		// second tap removes the row.
		assertEquals(R.drawable.favorite_on, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		assertEquals(d.getString(R.string.cancel_favorite_hotel), ShadowToast.getTextOfLatestToast());
		assertEquals(0, new DataBaseHelper(d).queryFavoriteHotel(uid).size());
	}

	@Test
	public void shareIsRefusedByWeibo() throws Exception {
		HotelDetailActivity d = detail("1001");
		d.findViewById(R.id.share_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The share dialog is found by its fragment tag once the looper has idled after the click.
		DialogFragment share = (DialogFragment) d.getSupportFragmentManager().findFragmentByTag("shareDialog");
		share.getDialog().findViewById(R.id.choose_yes).performClick();
		assertEquals("Auth cancel", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void priceOpensRoomsAndDescriptionOpensIntroduction() throws Exception {
		HotelDetailActivity d = detail("1001");
		tab(d, R.id.RadioButton1, "1/3");
		d.findViewById(R.id.tv_price).performClick();
		assertTrue(Start.next(d) instanceof HotelRoomActivity);
		// Both clicks run on the same detail, and each starts its own screen in turn.
		d.findViewById(R.id.desc_text).performClick();
		Activity intro = Start.next(d);
		assertTrue(texts(intro), texts(intro).contains("平江河畔客栈\n临河而居的老宅客栈，推窗即见平江路小桥流水。"));
	}
}
