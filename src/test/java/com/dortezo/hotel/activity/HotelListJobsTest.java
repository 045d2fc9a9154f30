/*
 * Robolectric tests for the hotel list screen and the screens it leads to. form() puts a place and
 * a fixed sort and filter state into the application's page cache and returns the list Intent;
 * list() starts it and waits for rows. Tests open the sort and filter popups from the tab radio
 * buttons, read the popup through the application's latest popup window, then wait on row counts
 * and hotel names. rows() and name() assume one header row above the hotels. The cache field is
 * refilled by every form() call and later checked for the selection, dates and filters the screens
 * wrote.
 */
package com.dortezo.hotel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.R;
import com.dortezo.hotel.Start;
import com.dortezo.hotel.business.HotelListModel;
import com.dortezo.hotel.business.PlaceModel;
import com.dortezo.hotel.cache.PageDataCache;
import com.dortezo.hotel.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HotelListJobsTest {
	/**
	 * Set by form(); tests read the filters, dates and selected hotel the screens stored in it.
	 */
	private PageDataCache cache;

	// the list as the search form opens it for a place: 西塘 has 22 inns in the server's data
	private Activity list(String placeId) throws Exception {
		final Activity list = Start.start(form(placeId));
		// Waiting for more than one row rules out both -1, a list not yet shown, and an empty
		// result.
		assertTrue(Start.waitFor(() -> rows(list) > 1));
		return list;
	}

	private Intent form(String placeId) throws Exception {
		Activity home = Start.launch();
		cache = ((DortezoApplication) home.getApplication()).getpageCache();
		PlaceModel place = new PlaceModel();
		place.setId(placeId);
		cache.setSelectedPlace(place);
		// A fixed filter state so every test starts from the same search; later assertions compare
		// against these values as they stand.
		cache.setClickOrder(true);
		cache.setSortType(0);
		cache.setFilterMarkCode(0);
		cache.setFilterPrice(5);
		cache.setFilterHotelType(-1);
		cache.setFilter(0);
		return new Intent(home, HotelListActivity.class);
	}

	private static ListView view(Activity a) {
		return (ListView) a.findViewById(android.R.id.list);
	}

	// list rows below the header row
	private static int rows(Activity a) {
		// Subtracts the single header; for example, 21 items give 20 hotels, and a list not yet
		// inflated gives -1.
		return view(a) == null ? -1 : view(a).getCount() - 1;
	}

	private static String name(Activity a, int row) {
		// row + 1 skips the header, so row 0 is the first hotel.
		return ((HotelListModel) view(a).getItemAtPosition(row + 1)).getName();
	}

	private static View popup() {
		// Each tab click opens a new popup, so the latest one is the popup the test just opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void pullUp(Activity a) {
		View ptr = (View) view(a).getParent();
		// The list scrolls to its last item and layout runs first, so the drag starts from the
		// bottom.
		view(a).setSelection(view(a).getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// Down at y 400, a move to y 0, then up, all with one timestamp; unlike the detail test's
		// pull, they go through dispatchTouchEvent with a move event.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 400, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 0, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void listTabsReSearchAndRowOpensDetail() throws Exception {
		final Activity list = list("3261");
		// The first page holds 20 of the 22 inns in 西塘.
		assertEquals(20, rows(list));
		assertEquals(View.VISIBLE, list.findViewById(R.id.top_tab).getVisibility());
		list.findViewById(R.id.RadioButton1).performClick();
		popup().findViewById(R.id.RadioButton0).performClick();
		assertTrue(Start.waitFor(() -> rows(list) == 20 && "西塘客栈9".equals(name(list, 0))));

		list.findViewById(R.id.RadioButton2).performClick();
		final ViewGroup filters = (ViewGroup) popup().findViewById(R.id.filter_content);
		((ListView) filters.getChildAt(0)).performItemClick(null, 3, 3);
		assertTrue(Start.waitFor(() -> filters.getChildAt(0) instanceof ListView && ((ListView) filters.getChildAt(0)).getCount() == 4));
		assertEquals("经济型酒店(5)", ((ListView) filters.getChildAt(0)).getItemAtPosition(0));
		((ListView) filters.getChildAt(0)).performItemClick(null, 0, 0);
		assertTrue(Start.waitFor(() -> rows(list) == 5));
		assertEquals(1, cache.getFilterHotelType());

		list.findViewById(R.id.RadioButton0).performClick();
		assertTrue(Start.waitFor(() -> rows(list) == 5 && "西塘客栈4".equals(name(list, 0))));
		// Position 2 skips the header and picks the second hotel row; clicking it stores that
		// hotel as the selection and starts the detail.
		view(list).performItemClick(view(list).getChildAt(2), 2, 2);
		assertEquals(HotelDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertEquals("西塘客栈8", cache.getSelectedListModel().getName());
	}

	@Test
	public void pullingUpLoadsNextPageUntilAllAreLoaded() throws Exception {
		final Activity list = list("3261");
		pullUp(list);
		// The second page adds the remaining 2, so row 20, the 21st hotel, is 西塘客栈21.
		assertTrue(Start.waitFor(() -> rows(list) == 22));
		assertEquals("西塘客栈21", name(list, 20));
		pullUp(list);
		// With all 22 loaded, another pull sends nothing and only shows a toast.
		assertEquals("22家客栈已加载完毕。", ShadowToast.getTextOfLatestToast());
	}

	// guarantee 2 + inn review 16: guaranteed inns scored 4.5 or more
	@Test
	public void checkedFiltersAreSummed() throws Exception {
		final Activity list = list("3261");
		list.findViewById(R.id.RadioButton2).performClick();
		((CheckBox) popup().findViewById(R.id.check_stay_guarantee)).setChecked(true);
		((CheckBox) popup().findViewById(R.id.check_sgpj)).setChecked(true);
		popup().findViewById(R.id.filter_confirm).performClick();
		// The two checked boxes add their values, 2 + 16, into the single filter number stored in
		// the cache.
		assertEquals(18, cache.getFilter());
		assertTrue(Start.waitFor(() -> rows(list) == 6));
		// unchecking both and confirming removes the filter
		list.findViewById(R.id.RadioButton2).performClick();
		((CheckBox) popup().findViewById(R.id.check_stay_guarantee)).setChecked(false);
		((CheckBox) popup().findViewById(R.id.check_sgpj)).setChecked(false);
		popup().findViewById(R.id.filter_confirm).performClick();
		assertEquals(0, cache.getFilter());
		assertTrue(Start.waitFor(() -> rows(list) == 20));
	}

	// the user leaves by the home key while a search is sent: its list, or its failure, shows on return
	@Test
	public void searchAnsweredWhileAwayShowsOnReturn() throws Exception {
		// Built through a controller so the test can stop and restart the same list instance.
		ActivityController<HotelListActivity> c = Robolectric.buildActivity(HotelListActivity.class, form("3261")).setup();
		final Activity list = c.get();
		assertTrue(Start.waitFor(() -> rows(list) == 20));
		list.findViewById(R.id.RadioButton1).performClick();
		popup().findViewById(R.id.RadioButton0).performClick();
		// Stopped while the sort request is still out, so its answer arrives while the screen is
		// not visible.
		c.pause().stop();
		// The cached adapter already holds the new order before the screen returns.
		assertTrue(Start.waitFor(() -> "西塘客栈9".equals(cache.getAdapter().getItem(0).getName())));
		c.restart().start().resume();
		assertTrue(Start.waitFor(() -> rows(list) == 20 && "西塘客栈9".equals(name(list, 0))));
		String port = System.getProperty("http.proxyPort");
		// The next search goes out with http.proxyPort set to 1, so it fails; finally restores the
		// old value.
		System.setProperty("http.proxyPort", "1");
		try {
			list.findViewById(R.id.RadioButton0).performClick();
			c.pause().stop();
			// The failure replaces the list with a retry view even while the screen is stopped,
			// and it is still shown after the restart.
			assertTrue(Start.waitFor(() -> list.findViewById(R.id.retry) != null));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		c.restart().start().resume();
		assertTrue(list.findViewById(R.id.retry).isShown());
	}

	// the detail's Intent that a history row starts
	private Intent history(Activity list, int row, Calendar checkIn) throws Exception {
		// Stay dates are set first, so the history entry records them: check-out is check-in plus
		// 2 nights.
		cache.setCheckInDate(checkIn);
		cache.setCheckDays(2);
		cache.setCheckOutDate(DateUtil.getDateByOffset(checkIn, 2));
		// Clicking a list row records the hotel in the history; row + 1 skips the header.
		view(list).performItemClick(view(list).getChildAt(row + 1), row + 1, row + 1);
		Activity search = Start.start(new Intent(list, HotelSearchActivity.class));
		search.findViewById(R.id.hotel_history_layout).performClick();
		Activity history = Start.next(search);
		// The history row at position 0 is taken to be the hotel just clicked.
		view(history).performItemClick(view(history).getChildAt(0), 0, 0);
		// The Intent is returned unstarted; callers start it or only read the cache.
		Intent detail = shadowOf(history).getNextStartedActivity();
		assertEquals(HotelDetailActivity.class.getName(), detail.getComponent().getClassName());
		return detail;
	}

	@Test
	public void historyRowOpensDetailWithAddressLogoAndPrice() throws Exception {
		Activity list = list("3264");
		HotelListModel listed = (HotelListModel) view(list).getItemAtPosition(1);
		history(list, 0, DateUtil.getDateByOffset(Calendar.getInstance(), 5));
		HotelListModel hotel = cache.getSelectedListModel();
		assertEquals("1007", hotel.getId());
		assertEquals("周庄镇中市街35号", hotel.getAddress());
		assertEquals("http://mtest.hotel.example/img/h1007.jpg", hotel.getLogo());
		// The price comes from the listed row, because the history row is opened without a new
		// search.
		assertEquals(listed.getPrice(), hotel.getPrice());
		Calendar in = DateUtil.getDateByOffset(Calendar.getInstance(), 5);
		// A check-in 5 days ahead is kept as it was; only the day of the year is compared, not the
		// year.
		assertEquals(in.get(Calendar.DAY_OF_YEAR), cache.getCheckInDate().get(Calendar.DAY_OF_YEAR));
	}

	// a stay browsed for a day already gone is moved to tomorrow, keeping its nights
	@Test
	public void pastStayIsRolledToTomorrow() throws Exception {
		Activity list = list("3264");
		history(list, 1, DateUtil.getDateByOffset(Calendar.getInstance(), -1));
		assertEquals("1008", cache.getSelectedListModel().getId());
		Calendar tomorrow = DateUtil.getInitDate();
		assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), cache.getCheckInDate().get(Calendar.DAY_OF_YEAR));
		// With check-in yesterday, the stay moves to DateUtil.getInitDate() and keeps its 2
		// nights, so check-out is that day plus 2.
		assertEquals(DateUtil.getDateByOffset(tomorrow, 2).get(Calendar.DAY_OF_YEAR), cache.getCheckOutDate().get(Calendar.DAY_OF_YEAR));
	}

	// the history row gives no coordinates: the map takes the detail's and marks the hotel
	@Test
	public void mapFromHistoryRowMarksTheHotel() throws Exception {
		final Activity detail = Start.start(history(list("3264"), 0, DateUtil.getDateByOffset(Calendar.getInstance(), 5)));
		assertTrue(Start.waitFor(() -> detail.findViewById(R.id.top_tab).isShown()));
		detail.findViewById(R.id.RadioButton1).performClick();
		assertTrue(Start.waitFor(() -> detail.findViewById(R.id.hotel_address_layout) != null));
		detail.findViewById(R.id.hotel_address_layout).performClick();
		MapView mapView = (MapView) Start.next(detail).findViewById(R.id.map_view);
		// One overlay on the map marks the hotel.
		assertEquals(1, mapView.getOverlays().size());
	}

	// 苏州's hotels cost from 298, 129, 460, 119, 760 and 320
	@Test
	public void priceFilterGivesTheBandItsLabelShows() throws Exception {
		final Activity list = list("1");
		list.findViewById(R.id.RadioButton2).performClick();
		ViewGroup filters = (ViewGroup) popup().findViewById(R.id.filter_content);
		((ListView) filters.getChildAt(0)).performItemClick(null, 0, 0);
		ListView prices = (ListView) filters.getChildAt(0);
		assertEquals("100-200元", prices.getItemAtPosition(1));
		prices.performItemClick(null, 1, 1);
		assertTrue(Start.waitFor(() -> "[129, 119]".equals(prices(list))));
		// 智能排序, then 筛选 again: the price list is still shown
		list.findViewById(R.id.RadioButton0).performClick();
		list.findViewById(R.id.RadioButton2).performClick();
		// The same ListView object is used again, so the price list was kept across the sort tab.
		assertEquals("300元以上", prices.getItemAtPosition(3));
		// Band 3 leaves 460, 760 and 320.
		prices.performItemClick(null, 3, 3);
		assertTrue(Start.waitFor(() -> "[460, 760, 320]".equals(prices(list))));
	}

	private static String prices(Activity a) {
		// Collects the shown prices in row order; List.toString gives a string such as "[129,
		// 119]" for the assertions to compare.
		List<String> p = new ArrayList<String>();
		for (int i = 0; i < rows(a); i++) {
			p.add(((HotelListModel) view(a).getItemAtPosition(i + 1)).getPrice());
		}
		return p.toString();
	}

	// a spot chosen in the filter (东栅, 乌镇) leaves the home's 附近 around the device (平江路);
	// 特惠 after 附近 sends no coordinates and lists all 8 discounted hotels
	@Test
	public void nearbyAfterAFilterSpotAndSalesAfterNearby() throws Exception {
		list("3262").findViewById(R.id.RadioButton2).performClick();
		((ListView) ((ViewGroup) popup().findViewById(R.id.filter_content)).getChildAt(0)).performItemClick(null, 1, 1);
		assertTrue(Start.waitFor(() -> popup().findViewById(R.id.btn_scenic) != null));
		popup().findViewById(R.id.btn_scenic).performClick();
		((ListView) popup().findViewById(R.id.list)).performItemClick(null, 0, 0);
		assertEquals(7, cache.getFilterMarkCode());
		final Activity home = Start.tab(0);
		ViewGroup entries = (ViewGroup) home.findViewById(R.id.home_entries);
		// Home entry 8 is the nearby search; the wait covers a start that arrives after the click.
		entries.getChildAt(8).performClick();
		assertTrue(Start.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
		final Activity near = Start.next(home);
		assertTrue(Start.waitFor(() -> rows(near) > 0));
		// The nearest hotel is 平江河畔客栈, so the search used the device's location, not the spot
		// chosen in the filter.
		assertEquals("平江河畔客栈", name(near, 0));
		// Entry 1 opens the discounted hotels, which must come back as all 8.
		entries.getChildAt(1).performClick();
		final Activity sales = Start.next(home);
		assertTrue(Start.waitFor(() -> rows(sales) > 0));
		assertEquals(8, rows(sales));
	}

	@Test
	public void listMapMarkerOpensDetail() throws Exception {
		final Activity list = list("3261");
		// a hotel without coordinates gets no marker
		HotelListModel bare = new HotelListModel();
		bare.setLatitude("");
		// The adapter now holds 21 hotels, but the hotel with an empty latitude gets no marker, so
		// 20 remain.
		cache.getAdapter().add(bare);
		((BaseActivity) list).searchTitleLayout.performClick();
		Activity map = Start.next(list);
		MapView mapView = (MapView) map.findViewById(R.id.map_view);
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) mapView.getOverlays().get(0);
		assertEquals(20, markers.size());
		// GeoPoint takes coordinates as integer microdegrees; these are the marker of 西塘客栈2.
		markers.onTap(new GeoPoint((int) (30.9406 * 1E6), (int) (120.8906 * 1E6)), mapView);
		// The tapped marker's popup is added as the map view's last child.
		View pop = mapView.getChildAt(mapView.getChildCount() - 1);
		assertEquals(View.VISIBLE, pop.getVisibility());
		assertTrue(Start.texts(pop).contains("西塘客栈2"));
		pop.performClick();
		assertEquals(HotelDetailActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		// Clicking the popup stores that hotel, id 1102, as the selection before the detail
		// starts.
		assertEquals("1102", cache.getSelectedListModel().getId());
	}
}
