/*
 * Robolectric tests drive the hotel app screen by screen. Each test launches the tab host through
 * Start, clicks views, and checks which activity each click starts and what lands in the
 * application's shared PageDataCache. Start.waitFor polls a condition so that asynchronous loads
 * and replies are awaited. Several tests change process-wide state (system properties, the default
 * time zone) and put the old value back in finally, so that later tests see the original. The
 * intent that a click starts is read with getNextStartedActivity, which removes it from the queue,
 * so each check must come before the next click.
 */
package com.dortezo.hotel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.MonthDisplayHelper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.R;
import com.dortezo.hotel.Start;
import static com.dortezo.hotel.Start.texts;
import static com.dortezo.hotel.Start.tab;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.HotelListModel;
import com.dortezo.hotel.business.KeywordResponse;
import com.dortezo.hotel.cache.PageDataCache;
import com.dortezo.hotel.util.DateUtil;
import com.dortezo.hotel.widget.WheelView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeSearchJobsTest {

	private static Activity home() throws Exception {
		return Start.launch();
	}

	/**
	 * Every activity shares one application, so a selection saved on one screen is read back here
	 * from any other.
	 */
	private static PageDataCache cache(Activity a) {
		return ((DortezoApplication) a.getApplication()).getpageCache();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(android.R.id.list);
	}

	/**
	 * The null check lets this be polled before the list is laid out; it matches only an exact row
	 * count.
	 */
	private static boolean listed(Activity a, int rows) {
		return list(a) != null && list(a).getCount() == rows;
	}

	/**
	 * A class lookup that fails becomes an AssertionError, so callers and lambdas need no checked
	 * exception.
	 */
	private static Class<?> classOf(Intent i) {
		try {
			return Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time and event time are the same instant and metaState is 0; the caller's action
		// alone decides the gesture.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/**
	 * The walk is depth-first and pre-order, so out holds matches in layout order and tiles.get(0)
	 * is the first tile on screen.
	 */
	private static void find(View v, int id, List<View> out) {
		if (v.getId() == id) {
			out.add(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			find(((ViewGroup) v).getChildAt(i), id, out);
		}
	}

	@Test
	public void homeTabsBannerTilesAndPullToRefresh() throws Exception {
		final Activity home = home();
		// This waits for the home data to load, shown by a hotel name appearing, before the tab
		// state is checked.
		assertTrue(Start.waitFor(() -> texts(home).contains("金鸡湖国际大酒店")));
		TextView title = (TextView) Start.host.findViewById(R.id.title_txt);
		// After launch the current tab is index 1, the search tab, and its selected icon and title
		// must match.
		assertEquals(HotelSearchActivity.class, tab(1).getClass());
		assertEquals("搜索", title.getText());
		assertEquals(View.GONE, Start.host.findViewById(R.id.home_hotel_order_btn).getVisibility());
		assertNotNull(Start.host.findViewById(R.id.cursor).getAnimation());
		ImageView icon = (ImageView) Start.host.getTabWidget().getChildAt(1).findViewById(R.id.main_activity_tab_image);
		assertEquals(R.drawable.main_tab_search_selected, shadowOf(icon.getDrawable()).getCreatedFromResId());
		((TabHost) Start.host.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		// Switching to tab 0 must bring back the title image.
		assertEquals(View.VISIBLE, Start.host.findViewById(R.id.title_image).getVisibility());

		// The first child of the content view takes the drag. A 400 px pull from down to up starts
		// a refresh, which shows the loading text until the reload ends.
		View ptr = ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		touch(ptr, MotionEvent.ACTION_DOWN, 0, 0);
		touch(ptr, MotionEvent.ACTION_MOVE, 0, 400);
		touch(ptr, MotionEvent.ACTION_UP, 0, 400);
		assertTrue(texts(home).contains("加载中…"));
		assertTrue(Start.waitFor(() -> !texts(home).contains("加载中…")));

		List<View> tiles = new ArrayList<View>();
		find(home.getWindow().getDecorView(), R.id.home_item_img, tiles);
		// The first tile opens the hotel list and stores its place. The second opens the detail
		// screen and stores the model with id 1010.
		tiles.get(0).performClick();
		assertEquals(HotelListActivity.class, classOf(shadowOf(home).getNextStartedActivity()));
		assertEquals("平江路", cache(home).getSelectedPlace().getName());
		tiles.get(1).performClick();
		assertEquals(HotelDetailActivity.class, classOf(shadowOf(home).getNextStartedActivity()));
		assertEquals("1010", cache(home).getSelectedListModel().getId());
	}

	@Test
	public void homeEntriesReachTheirScreens() throws Exception {
		final Activity home = home();
		ViewGroup entries = (ViewGroup) home.findViewById(R.id.home_entries);
		// Targets are indexed by child position in home_entries; indexes 5 and 7 both lead to the
		// login screen.
		Class<?>[] targets = { UserActivity.class, HotelListActivity.class, AncientTownsGuideActivity.class,
				HotelSearchPopActivity.class, HotelExploreActivity.class, HotelLoginActivity.class, AboutusActivity.class,
				HotelLoginActivity.class, HotelListActivity.class };
		for (int i = 0; i < targets.length; i++) {
			entries.getChildAt(i).performClick();
			String label = ((TextView) entries.getChildAt(i)).getText().toString();
			// peek waits without consuming the intent; getNextStartedActivity then removes it so
			// the next round sees only its own. The label names a failing entry.
			assertTrue(label, Start.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
			assertEquals(label, targets[i],
					classOf(shadowOf(home).getNextStartedActivity()));
		}
		// Once the loop ends, getEmunclass must hold MyDortezoActivity, the value the entries left
		// behind.
		assertEquals(MyDortezoActivity.class, cache(home).getEmunclass());
		// Entry 9 starts no activity; it must show a dialog with the update_info message.
		entries.getChildAt(9).performClick();
		assertTrue(Start.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		assertEquals(home.getString(R.string.update_info), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void quickNavigationBackAndNoNetworkDialogs() throws Exception {
		home();
		Activity search = tab(1);
		search.findViewById(R.id.hotel_order_layout).performClick();
		BaseActivity inquire = (BaseActivity) Start.next(search);
		inquire.homeLayout.performClick();
		Activity menu = Start.next(inquire);
		menu.findViewById(R.id.top_btn_more).performClick();
		Intent back = shadowOf(menu).getNextStartedActivity();
		// The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly; any extra flag fails.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
		TabActivity host = (TabActivity) Start.start(back);
		assertEquals(MoreActivity.class, Start.tab(host).getClass());
		assertEquals("更多", ((TextView) host.findViewById(R.id.title_txt)).getText());

		// The live network info is kept so it can be restored. Idling the main looper delivers
		// each broadcast, so the dialog appears with no network and the same dialog is dismissed
		// once the network is back.
		ConnectivityManager net = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		host.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offline.isShowing());
		assertEquals(host.getString(R.string.error_network), shadowOf(offline).getMessage());
		shadowOf(net).setActiveNetworkInfo(up);
		host.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(offline.isShowing());

		// Back on the host asks to quit; the positive button must end the process, which
		// ShadowProcess records.
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(host.getString(R.string.quit_alert), shadowOf(quit).getMessage());
		quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void searchFormChoosesPlaceAndDatesThenLists() throws Exception {
		home();
		Activity search = tab(1);
		search.findViewById(R.id.hotel_order_layout).performClick();
		Intent intent = shadowOf(search).getNextStartedActivity();
		// A controller is built so the form's lifecycle can be cycled later, which lets it show
		// the place picked on another screen.
		ActivityController<HotelInquireActivity> form = Robolectric.buildActivity(HotelInquireActivity.class, intent).setup();
		Activity inquire = form.get();
		inquire.findViewById(R.id.place_layout).performClick();
		final Activity place = Start.next(inquire);
		// 26 rows is the full place list before anything is typed.
		assertTrue(Start.waitFor(() -> listed(place, 26) && texts(place).contains("西塘")));
		EditText box = (EditText) place.findViewById(R.id.place_search_box);
		box.setText("火星");
		// An unmatched query shows the not-found text. Its tip opens login with FeedBackActivity
		// stored as the screen to follow.
		assertTrue(Start.waitFor(() -> texts(place).contains("没有找到与“火星”相关的搜索")));
		place.findViewById(R.id.tv_search_tip).performClick();
		assertEquals(HotelLoginActivity.class, classOf(shadowOf(place).getNextStartedActivity()));
		assertEquals(FeedBackActivity.class, cache(place).getEmunclass());
		box.setText("周庄");
		assertTrue(Start.waitFor(() -> listed(place, 1)));
		// Clicking row 0 picks the single match and must finish the place screen.
		list(place).performItemClick(null, 0, 0);
		assertTrue(place.isFinishing());
		// Cycling stop and resume makes the form show the picked place.
		form.pause().stop().restart().start().resume();
		assertTrue(texts(inquire).contains("周庄"));

		inquire.findViewById(R.id.date_layout).performClick();
		// Wheel entry n books today plus n + 1, so entry 2 gives today + 3. Only the day of month
		// is compared. Nights entry 1 shows as 2 nights.
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) picker.findViewById(R.id.date_wheel)).setCurrentItem(2);
		((WheelView) picker.findViewById(R.id.nights_wheel)).setCurrentItem(1);
		picker.findViewById(R.id.confirm_btn).performClick();
		Calendar in = Calendar.getInstance();
		in.add(Calendar.DATE, 3);
		assertEquals(in.get(Calendar.DAY_OF_MONTH), cache(inquire).getCheckInDate().get(Calendar.DAY_OF_MONTH));
		assertTrue(texts(inquire).contains("2晚"));
		inquire.findViewById(R.id.btn_search).performClick();
		final Activity list = Start.next(inquire);
		assertTrue(Start.waitFor(() -> listed(list, 3)));
		assertTrue(texts(list).contains("周庄水韵客栈"));
	}

	/**
	 * A new reply installs a new bean, so tests compare this result by identity to see that a
	 * reply has arrived.
	 */
	private static Object keywords() {
		return BusinessFactory.getResponseBeanByName(KeywordResponse.class.getName());
	}

	// a keyword's reply once the box is cleared or an item is picked is dropped; one that comes
	// while the user is away (home key) shows on return
	@Test
	public void placeRepliesAfterClearingLeavingOrPicking() throws Exception {
		home();
		ActivityController<PlaceSelectActivity> c = Robolectric.buildActivity(PlaceSelectActivity.class).setup();
		final Activity place = c.get();
		EditText box = (EditText) place.findViewById(R.id.place_search_box);
		final Object before = keywords();
		box.setText("周庄");
		box.setText("");
		// After the reply arrives, idling runs any UI update it posted. The list must still show
		// all 26 rows with the progress hidden, so the reply to the cleared query is dropped.
		assertTrue(Start.waitFor(() -> keywords() != before));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(listed(place, 26));
		assertEquals(View.GONE, ((BaseActivity) place).progressLayout.getVisibility());

		final Object cleared = keywords();
		box.setText("周庄");
		// The reply comes while the screen is stopped and must appear only after it resumes.
		c.pause().stop();
		assertTrue(Start.waitFor(() -> keywords() != cleared));
		c.restart().start().resume();
		assertTrue(Start.waitFor(() -> listed(place, 1)));

		final Object shown = keywords();
		box.setText("同里");
		// Row 0 is picked from the current single match before the reply to 同里 arrives, and that
		// reply must not replace the selected place.
		list(place).performItemClick(null, 0, 0);
		c.pause().stop().destroy();
		assertTrue(Start.waitFor(() -> keywords() != shown));
		assertEquals("周庄", cache(place).getSelectedPlace().getName());
	}

	// the not-found page is re-created with the screen; a failed search hides the progress and says so
	@Test
	public void placeNotFoundIsRecreatedAndFailureShown() throws Exception {
		home();
		ActivityController<PlaceSelectActivity> c = Robolectric.buildActivity(PlaceSelectActivity.class).setup();
		((EditText) c.get().findViewById(R.id.place_search_box)).setText("火星");
		assertTrue(Start.waitFor(() -> texts(c.get()).contains("没有找到与“火星”相关的搜索")));
		// Recreating the activity must bring the not-found text back.
		final Activity place = c.recreate().get();
		assertTrue(Start.waitFor(() -> texts(place).contains("没有找到与“火星”相关的搜索")));
		String port = System.getProperty("http.proxyPort");
		// The test relies on proxy port 1 making the next keyword request fail, which must raise
		// the error_connection toast.
		System.setProperty("http.proxyPort", "1");
		try {
			((EditText) place.findViewById(R.id.place_search_box)).setText("乌镇");
			assertTrue(Start.waitFor(() -> place.getString(R.string.error_connection).equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals(View.GONE, ((BaseActivity) place).progressLayout.getVisibility());
	}

	// the location stand-in reports a position by 金鸡湖, whose hotel is the nearest
	@Test
	public void nearbySearchesUseTheLocationAndListNearestFirst() throws Exception {
		// The coordinates are passed as system properties and cleared in finally. They point near
		// the hotel expected first.
		System.setProperty("location.lat", "31.3170");
		System.setProperty("location.lon", "120.6800");
		try {
			final Activity home = home();
			Start.host.findViewById(R.id.home_hotel_order_btn).performClick();
			Activity pop = Start.next(home);
			assertTrue(texts(pop).contains(home.getString(R.string.nearby_hotel)));
			pop.findViewById(R.id.btn_search).performClick();
			assertTrue(Start.waitFor(() -> shadowOf(pop).peekNextStartedActivity() != null));
			assertEquals("金鸡湖国际大酒店", firstHotel(Start.next(pop)));
			((ViewGroup) home.findViewById(R.id.home_entries)).getChildAt(8).performClick();
			assertTrue(Start.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
			assertEquals("金鸡湖国际大酒店", firstHotel(Start.next(home)));
		} finally {
			System.clearProperty("location.lat");
			System.clearProperty("location.lon");
		}
	}

	/**
	 * The wait needs more than one row because hotel rows are read from position 1; row 0 is
	 * skipped.
	 */
	private static String firstHotel(final Activity list) throws Exception {
		assertTrue(Start.waitFor(() -> list(list) != null && list(list).getCount() > 1));
		return ((HotelListModel) list(list).getItemAtPosition(1)).getName();
	}

	private static void tap(Activity a, Calendar day) {
		// If the header shows another month, one press of prev is made, so the day must be in the
		// shown month or the one before it.
		String month = String.format("%d年%02d月", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1);
		if (!month.equals(((TextView) a.findViewById(R.id.date)).getText().toString())) {
			a.findViewById(R.id.prev_btn).performClick();
		}
		DisplayMetrics dm = a.getResources().getDisplayMetrics();
		// Width minus 10 dp of padding minus 8 px, split into 7 columns; rows are cell + 8 high.
		// Example: 320 px at density 1 gives (310 − 8) / 7 = 43, and column 3 is tapped at x =
		// 3·43 + 21 = 150.
		int cell = ((int) (dm.widthPixels - 10 * dm.density) - 8) / 7;
		// With weeks starting on Sunday, the helper gives the day's row and column in the month
		// grid.
		MonthDisplayHelper m = new MonthDisplayHelper(day.get(Calendar.YEAR), day.get(Calendar.MONTH), Calendar.SUNDAY);
		int d = day.get(Calendar.DAY_OF_MONTH);
		float x = m.getColumnOf(d) * cell + cell / 2, y = m.getRowOf(d) * (cell + 8) + cell / 2;
		View grid = ((ViewGroup) a.findViewById(R.id.date_layout)).getChildAt(0);
		touch(grid, MotionEvent.ACTION_DOWN, x, y);
		// The main looper clock moves on 300 ms between down and up, so the grid sees a held
		// press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		touch(grid, MotionEvent.ACTION_UP, x, y);
	}

	// in a zone whose date differs from the UTC date right now, tomorrow opens the calendar and today is closed
	@Test
	public void calendarStartsAtTomorrow() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// The chosen zone is 12 hours from UTC, so its date differs from the UTC date. At UTC
		// 03:00, Etc/GMT+12 reads 15:00 the day before; at UTC 14:00, Etc/GMT-12 reads 02:00 the
		// next day.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(utcHour < 12 ? "Etc/GMT+12" : "Etc/GMT-12"));
		try {
			Activity home = home();
			Calendar today = Calendar.getInstance();
			Calendar tomorrow = DateUtil.getDateByOffset(today, 1);
			// The stay is preset to today + 2 through today + 3. The expected 2 nights run from
			// tomorrow to that preset check-out, so the tap on today must change nothing.
			cache(home).setCheckInDate(DateUtil.getDateByOffset(today, 2));
			cache(home).setCheckOutDate(DateUtil.getDateByOffset(today, 3));
			Activity dates = Start.start(new Intent(home, DateSelectActivity.class));
			tap(dates, tomorrow);
			tap(dates, today);
			dates.findViewById(R.id.ok_btn).performClick();
			assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), cache(home).getCheckInDate().get(Calendar.DAY_OF_YEAR));
			assertEquals(2, cache(home).getCheckDays());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	// picks the date wheel's entry in the picker that the button opens, confirms, and gives the check-in shown
	private static String pick(Activity a, int button, int entry) {
		// The popup opened last holds the wheels.
		a.findViewById(button).performClick();
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) picker.findViewById(R.id.date_wheel)).setCurrentItem(entry);
		picker.findViewById(R.id.confirm_btn).performClick();
		return DateUtil.formatMMDD(cache(a).getCheckInDate());
	}

	// in a zone whose date differs from the UTC date right now, each wheel's entry books the day it shows
	@Test
	public void dateWheelsCheckInOnTheDayTheyShow() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(utcHour < 12 ? "Etc/GMT+12" : "Etc/GMT-12"));
		try {
			Activity home = home();
			Activity inquire = Start.start(new Intent(home, HotelInquireActivity.class));
			Activity pop = Start.start(new Intent(home, HotelSearchPopActivity.class));
			HotelListModel m = new HotelListModel();
			m.setId("1001");
			m.setPrice("298");
			// The detail screen reads its hotel from the cache, so the model is set before it
			// starts.
			cache(home).setSelectedListModel(m);
			final Activity detail = Start.start(new Intent(home, HotelDetailActivity.class));
			// The re-pick button is clicked only once the detail's top tab is shown.
			assertTrue(Start.waitFor(() -> detail.findViewById(R.id.top_tab).isShown()));
			Object[][] screens = { { inquire, R.id.date_layout }, { pop, R.id.date_pick_layout }, { detail, R.id.date_repick_btn } };
			for (Object[] s : screens) {
				for (int entry : new int[] { 2, 0 }) {
					// Calendar.getInstance uses the shifted zone, so entry 2 must show today + 3
					// and entry 0 today + 1, as MMDD.
					String shown = DateUtil.formatMMDD(DateUtil.getDateByOffset(Calendar.getInstance(), entry + 1));
					assertEquals(s[0].getClass().getSimpleName(), shown, pick((Activity) s[0], (Integer) s[1], entry));
				}
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
