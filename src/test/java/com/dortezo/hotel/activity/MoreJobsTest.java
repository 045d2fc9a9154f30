/*
 * Drives the home, more tab, lucky draw, user activity, explore, upload, ancient towns and update
 * screens end to end under Robolectric against the server that Start provides. Small helpers wrap
 * the common moves: signUp registers a fresh user, entry and tab open screens, rows and click read
 * and tap list rows, pull drags a list for its next page, and alert and ok read and confirm
 * dialogs. Asynchronous work is awaited with Start.waitFor, usually chained behind run so that
 * each poll first advances the main looper. Failures are forced by pointing http.proxyPort at a
 * dead port or by holding AsyncTask work until a screen is left. clockAt moves the JVM default
 * time zone, and zone restores it after every test.
 */
package com.dortezo.hotel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.R;
import com.dortezo.hotel.Start;
import static com.dortezo.hotel.Start.texts;
import static com.dortezo.hotel.Start.tab;
import com.dortezo.hotel.business.AddUserActivityRequest;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.BusinessRequestBean;
import com.dortezo.hotel.business.FindHotelInfoRequest;
import com.dortezo.hotel.business.FindHotelPicRequest;
import com.dortezo.hotel.business.FindHotelPicResponse;
import com.dortezo.hotel.business.FindImgModel;
import com.dortezo.hotel.business.InnImgsModel;
import com.dortezo.hotel.business.OneYuanResponse;
import com.dortezo.hotel.business.UserActivityModel;
import com.dortezo.hotel.httpclient.AsyncHttpClient;
import com.dortezo.hotel.httpclient.ResponseHandler;
import com.dortezo.hotel.sharedpreferences.PreferencesKeeper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {
	/**
	 * The zone the JVM started with, kept so that clockAt's changes never leak into the next test.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();
	private Activity home;

	@After
	public void zone() {
		TimeZone.setDefault(ZONE);
	}

	// The draw reads Calendar.getInstance(): a zone where it is now hour:30 puts the clock in that hour.
	private static void clockAt(int hour) {
		// min is the current UTC minute of the day, and off is how many minutes ahead a zone must
		// be to read hour:30, taken into 0..1439. Example: at 08:00 UTC (min 480), clockAt(10)
		// gives 630 - 480 = 150, so the zone is GMT+02:30 and local time is 10:30.
		long min = System.currentTimeMillis() / 60000 % 1440, off = ((hour * 60 + 30 - min) % 1440 + 1440) % 1440;
		// Offsets past 12 hours are turned into the equivalent negative one. Example: at 23:00
		// UTC, clockAt(10) first gives 690, which stays as is; a result of 900 would become -540,
		// that is GMT-09:00.
		off = off > 720 ? off - 1440 : off;
		// The sign and the absolute hours and minutes build a custom GMT zone id. Putting the
		// clock at half past keeps it at least half an hour from either edge of the wanted hour
		// while the test runs.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60)));
	}

	// a new user, registered and logged in through the register screen
	private void signUp() throws Exception {
		// home is kept in the field so that entry can later tap the home screen's entries.
		home = Start.launch();
		Activity reg = Start.start(new Intent(home, HotelRegisterActivity.class));
		// The login name is made unique with the clock, so repeated runs against the same server
		// never register the same name twice.
		type(reg, R.id.edit_name, "u" + System.nanoTime() % 1000000000L);
		type(reg, R.id.edit_phone, "13800001234");
		type(reg, R.id.edit_passwd, "abc123");
		type(reg, R.id.editagain_passwd, "abc123");
		((CheckBox) reg.findViewById(R.id.dortezo_service_check)).setChecked(true);
		reg.findViewById(R.id.regist_btn).performClick();
		// The register screen logs the new user in on success, so the tests that follow run as a
		// logged-in user.
		assertTrue(Start.waitFor(() -> DortezoApplication.isUserLogined()));
	}

	private static void type(Activity a, int id, CharSequence text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Always returns false so that it can sit in front of a condition as run(ms) || condition.
	 * Each evaluation then advances the main looper by ms before the condition decides.
	 */
	private static boolean run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		return false;
	}

	private static boolean shows(final Activity a, final String text) throws Exception {
		// Polls until the screen's collected texts contain text, giving the looper 100 ms of time
		// on every poll.
		return Start.waitFor(() -> run(100) || texts(a).contains(text));
	}

	// the home entry i, as the home screen joins it
	private Activity entry(int i) throws Exception {
		((ViewGroup) home.findViewById(R.id.home_entries)).getChildAt(i).performClick();
		// The home entries are addressed by child index, so the numbers the tests pass (0, 2, 4,
		// 6, 9) follow the order of the home layout's children.
		return Start.next(home);
	}

	private static String alert(Activity a) {
		DialogFragment f = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("alertDialog");
		// Returns null while no fragment tagged "alertDialog" exists or its dialog is not yet
		// created. Otherwise it returns the dialog's texts, so callers can wait on alert(a) !=
		// null before reading it.
		return f == null || f.getDialog() == null ? null : Start.texts(f.getDialog().getWindow().getDecorView());
	}

	private static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(10);
	}

	private static void send(Activity a, BusinessRequestBean r) throws Exception {
		// A one-element array lets the anonymous handler set the flag that the lambda below reads.
		final boolean[] done = { false };
		AsyncHttpClient.getInstance().excuteRequest(a, r, new ResponseHandler() {
			public void onSuccess() {
				done[0] = true;
			}

			// Failures are ignored here, so a failed request leaves done false and the assertion
			// after the wait fails.
			public void onFailed(String m) {
			}

			public void onCanceled() {
			}
		});
		assertTrue(Start.waitFor(() -> done[0]));
	}

	// pulls the list of a pull-to-refresh screen up at its end
	private static void pull(Activity a) {
		ListView lv = (ListView) a.findViewById(android.R.id.list);
		// Selecting the last row first puts the list at its end, which is where a pull asks for
		// the next page. The 10 ms of looper time lets that selection lay out before the touch.
		lv.setSelection(lv.getCount() - 1);
		run(10);
		View p = (View) lv.getParent();
		// The drag goes to the list's parent, from y 500 down to y 0, a 500 px upward drag with no
		// moves in between.
		p.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
		p.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private static List<String> rows(Activity a) {
		ListView lv = (ListView) a.findViewById(android.R.id.list);
		List<String> l = new ArrayList<String>();
		// A screen without a list, or a list with no adapter yet, gives an empty result, which
		// lets callers poll with rows(a).size() > 0.
		ListAdapter ad = lv == null ? null : lv.getAdapter();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			Object o = ad.getItem(i);
			// Null items are skipped, so rows that carry no model, such as a header, add nothing
			// to the result.
			if (o != null) {
				// Every item that is not an InnImgsModel is cast to UserActivityModel, so this
				// serves only the explore lists and the user activity lists.
				l.add(o instanceof InnImgsModel ? ((InnImgsModel) o).getHotelName() : ((UserActivityModel) o).getTitle());
			}
		}
		return l;
	}

	private static void click(Activity a, int row) {
		ListView lv = (ListView) a.findViewById(android.R.id.list);
		// row is an index into rows(a); the adapter position is one more because the list's first
		// position holds the header row that rows skips.
		lv.performItemClick(null, row + 1, row + 1);
	}

	private static Sensor accelerometer(Context c) {
		// The shadow sensor manager lists no accelerometer unless one is added. The tests add it
		// before the draw screen starts.
		Sensor s = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) c.getSystemService(Context.SENSOR_SERVICE)).addSensor(s);
		return s;
	}

	private static void shake(Activity a, Sensor s) {
		// An acceleration of 18 on the y axis, well above the 9.8 of gravity at rest, stands for a
		// shake. It goes straight to whatever listeners the screen registered.
		shadowOf((SensorManager) a.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(new SensorEvent(s, 3, 0, new float[] { 0, 18, 0 }));
	}

	@Test
	public void luckyDrawFromMoreTabDrawsOnceAndOpensPrizePages() throws Exception {
		// Hour 10 lies in the draw's open hours here, so the draw button starts out clickable.
		clockAt(10);
		signUp();
		Sensor s = accelerometer(home);
		Activity more = tab(3);
		more.findViewById(R.id.lucky_draw_layout).performClick();
		final Activity draw = Start.next(more);
		assertTrue(draw.findViewById(R.id.btn_layout).isClickable());
		shake(draw, s);
		// The draw's result is random, so the wait accepts either a shown prize or an alert; 500
		// ms per poll gives the animation time to finish.
		assertTrue(Start.waitFor(() -> run(500) || draw.findViewById(R.id.prize).isShown() || alert(draw) != null));
		boolean won = draw.findViewById(R.id.prize).isShown();
		if (!won) {
			assertTrue(alert(draw).contains("很遗憾，未中奖"));
		}
		// After one draw the button is locked for the rest of the slot, whichever way the draw
		// went.
		assertFalse(draw.findViewById(R.id.btn_layout).isClickable());
		draw.findViewById(R.id.my_prize).performClick();
		// With a win the prize records show an entry; without one they show the empty-records
		// text.
		assertTrue(shows(Start.next(draw), won ? "至" : "暂时没有抽奖记录"));
		draw.findViewById(R.id.list).performClick();
		assertTrue(shows(Start.next(draw), "恭喜100... 获得"));
		draw.findViewById(R.id.rule).performClick();
		assertTrue(Start.next(draw) instanceof LuckyDrawRulesActivity);
		draw.findViewById(R.id.how_to).performClick();
		assertTrue(Start.next(draw) instanceof HowToAcceptPrizeActivity);
	}

	@Test
	public void drawOpensOnlyInItsHoursAndOncePerSlot() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Sensor s = accelerometer(app);
		clockAt(12);
		// At hour 12 the draw is closed, so the button is not clickable and a shake must not start
		// the prize animation.
		Activity draw = Start.start(new Intent(app, LuckyDrawActivity.class));
		assertFalse(draw.findViewById(R.id.btn_layout).isClickable());
		shake(draw, s);
		assertNull(draw.findViewById(R.id.all_prize).getAnimation());
		clockAt(20);
		// Each case pairs a last-draw time with the expected state at 20:30. A draw made just now
		// closes the slot; draws 5 and 24 hours ago lie before this slot, so the draw is open
		// again.
		int[] hoursAgo = { 0, 5, 24 };
		boolean[] open = { false, true, true };
		for (int i = 0; i < 3; i++) {
			Calendar last = Calendar.getInstance();
			last.add(Calendar.HOUR_OF_DAY, -hoursAgo[i]);
			// The last draw time is written straight into the preferences before each new draw
			// screen starts, so every screen reads the case's time.
			PreferencesKeeper.saveLastLuckyDrawTime(app, last);
			assertEquals(open[i], Start.start(new Intent(app, LuckyDrawActivity.class)).findViewById(R.id.btn_layout).isClickable());
		}
	}

	@Test
	public void userActivitiesNearbyByKeywordPostedAndReplied() throws Exception {
		signUp();
		final Activity ua = entry(0);
		assertTrue(Start.waitFor(() -> run(100) || rows(ua).size() > 0));
		// The first page lists one of the two activities before the other, which checks the order
		// the list is given in.
		assertTrue(rows(ua).indexOf("平江路拍照") < rows(ua).indexOf("周庄一日游"));
		// Menu item 0 opens a popup; choosing its row 1 turns the action bar into a keyword box,
		// and typing into that box filters the list.
		shadowOf(ua).clickMenuItem(0);
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
		((EditText) ((SherlockFragmentActivity) ua).getSupportActionBar().getCustomView()).setText("周庄");
		assertTrue(Start.waitFor(() -> run(100) || !rows(ua).contains("平江路拍照")));
		assertTrue(rows(ua).contains("周庄一日游"));
		ua.findViewById(R.id.myactivity).performClick();
		run(10);
		// A title unique to this run, so the new post can be found in a list that already holds
		// earlier runs' posts.
		String title = "夜游" + System.nanoTime();
		type(ua, R.id.edit_add_titile, title);
		type(ua, R.id.edit_add_date, "2025-01-01");
		type(ua, R.id.edit_add_contact, "13800001234");
		type(ua, R.id.edit_add_introduce, "周庄一起夜游");
		ua.findViewById(R.id.btn_add_activity).performClick();
		assertTrue(Start.waitFor(() -> run(100) || rows(ua).contains(title)));
		// Opens the new post's detail; click adds the header offset to the index that rows gives.
		click(ua, rows(ua).indexOf(title));
		final Activity detail = Start.next(ua);
		assertTrue(shows(detail, "周庄一起夜游"));
		// Tapping the title opens the reply box on the detail screen.
		detail.findViewById(R.id.activity_biaoti).performClick();
		type(detail, R.id.editcontent, "我也去");
		detail.findViewById(R.id.btn_comment_ok).performClick();
		assertTrue(shows(detail, "我也去"));
		assertEquals("回复成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedRepliesLoadCanBeRetried() throws Exception {
		signUp();
		final Activity ua = entry(0);
		assertTrue(Start.waitFor(() -> run(100) || rows(ua).size() > 0));
		String port = System.getProperty("http.proxyPort");
		// Pointing the proxy port at 1, where nothing answers, makes every request fail while it
		// is set. The finally puts the old port back so the retry and later tests reach the
		// server.
		System.setProperty("http.proxyPort", "1");
		final Activity detail;
		try {
			click(ua, rows(ua).indexOf("平江路拍照"));
			detail = Start.next(ua);
			assertTrue(Start.waitFor(() -> run(100) || detail.findViewById(R.id.retry) != null));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// The retry view only exists after a failed load; its click must load the replies again,
		// now with a working port.
		detail.findViewById(R.id.retry).performClick();
		run(1000);
		assertTrue(shows(detail, "我也想去，带三脚架吗？"));
	}

	@Test
	public void exploreSearchOpensInnAndAddsComment() throws Exception {
		signUp();
		final Activity ex = entry(4);
		assertTrue(Start.waitFor(() -> run(100) || rows(ex).size() > 0));
		// The search must narrow the list to exactly one inn, which is then opened as child 1, the
		// first row below the header.
		type(ex, R.id.edit_search, "巷子");
		ex.findViewById(R.id.imgbtnsearch).performClick();
		assertTrue(Start.waitFor(() -> run(100) || rows(ex).size() == 1 && rows(ex).contains("巷子里的小院")));
		((ListView) ex.findViewById(android.R.id.list)).getChildAt(1).performClick();
		final Activity info = Start.next(ex);
		assertTrue(shows(info, "苏州钮家巷20号") && shows(info, "条评论"));
		info.findViewById(R.id.imginfobtn).performClick();
		assertTrue(shows(info, "找了半天才找到，值得。"));
		// The gallery's first item carries the full picture URL that the server gave for the inn.
		assertEquals("http://mtest.hotel.example/img/inn1.jpg", ((FindImgModel) ((Gallery) info.findViewById(R.id.galleryimgs)).getAdapter().getItem(0)).getPicUrl());
		info.findViewById(R.id.imglist_btn).performClick();
		Activity c = Start.next(info);
		StringBuilder much = new StringBuilder();
		for (int i = 0; i < 150; i++) {
			much.append('好');
		}
		// 150 characters are typed, but the box keeps only 140, and the counter then shows that
		// none are left.
		type(c, R.id.editcontent, much);
		assertEquals(140, ((TextView) c.findViewById(R.id.editcontent)).length());
		assertEquals("还可输入0字", ((TextView) c.findViewById(R.id.viewmsg)).getText().toString());
		String text = "安静" + System.nanoTime();
		type(c, R.id.editcontent, text);
		c.findViewById(R.id.addpinlun_btn).performClick();
		// A successful comment starts a fresh copy of the inn screen, which must then list the new
		// comment.
		assertTrue(Start.waitFor(() -> run(100) || shadowOf(c).peekNextStartedActivity() != null));
		final Activity again = Start.next(c);
		assertTrue(shows(again, "条评论"));
		again.findViewById(R.id.imginfobtn).performClick();
		assertTrue(shows(again, text));
	}

	@Test
	public void failedInnLoadClosesItsSpinner() throws Exception {
		home = Start.launch();
		// Hotel id 0 matches no inn, so the load fails. The screen must then go back to the home
		// screen and must not leave its small progress dialog open.
		DortezoApplication.getInstance().getpageCache().setHotelid("0");
		final Activity info = Start.start(new Intent(home, HotelExploreInfoActivity.class));
		assertTrue(Start.waitFor(() -> run(100) || shadowOf(info).peekNextStartedActivity() != null));
		assertEquals(IndexActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		assertNull(((FragmentActivity) info).getSupportFragmentManager().findFragmentByTag("smallProgressDialog"));
	}

	private static Uri picture(Context c, int width) throws Exception {
		// Each width gives its own picture; the colour also changes with the width, so pictures of
		// different widths never produce the same file.
		Bitmap b = Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF000000 | width * 0x10203);
		// The file name depends only on the width, so a second call with the same width overwrites
		// the first file.
		File f = new File(c.getCacheDir(), "p" + width + ".png");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(f);
	}

	@Test
	public void uploadedInnCarriesEachPictureToMyInnsAndExplore() throws Exception {
		signUp();
		final Activity ex = entry(4);
		ex.findViewById(R.id.btn_upload).performClick();
		final Activity up = Start.next(ex);
		// Adds three pictures, 30, 40 and 50 px wide. Each pass taps the add tile, which is always
		// the last child, picks the gallery item and answers the started picker with the file's
		// Uri.
		for (int w = 30; w <= 50; w += 10) {
			ViewGroup pics = (ViewGroup) up.findViewById(R.id.pictures);
			pics.getChildAt(pics.getChildCount() - 1).performClick();
			run(10);
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
			shadowOf(up).receiveResult(shadowOf(up).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture(up, w)));
		}
		assertEquals("3", ((TextView) up.findViewById(R.id.text_picture_count)).getText().toString());
		String name = "客栈" + System.nanoTime();
		// A name of only spaces must be refused like an empty one, with the alert asking for a
		// name.
		type(up, R.id.hotel_name, "  ");
		type(up, R.id.hotel_address, "西塘镇");
		type(up, R.id.hotel_tel, "0573-1");
		type(up, R.id.hotel_desc, "临河");
		up.findViewById(R.id.upload).performClick();
		assertTrue(Start.waitFor(() -> run(100) || alert(up) != null && alert(up).contains("请填写旅店名称")));
		ok();
		// The upload is repeated with a real name while the three pictures stay chosen.
		type(up, R.id.hotel_name, name);
		up.findViewById(R.id.upload).performClick();
		assertTrue(Start.waitFor(() -> run(100) || ((FragmentActivity) up).getSupportFragmentManager().findFragmentByTag("uploadfinishedDialog") != null));
		ok();
		final Activity mine = Start.next(up);
		assertTrue(Start.waitFor(() -> run(100) || rows(mine).contains(name)));
		click(mine, rows(mine).indexOf(name));
		Activity info = Start.next(mine);
		assertTrue(shows(info, "西塘镇"));
		SpinnerAdapter g = ((Gallery) info.findViewById(R.id.galleryimgs)).getAdapter();
		Set<Integer> widths = new HashSet<Integer>();
		for (int i = 0; i < g.getCount(); i++) {
			// Each gallery picture is downloaded and measured; the set of widths must be exactly
			// 30, 40 and 50, which proves every chosen picture reached the server.
			widths.add(BitmapFactory.decodeStream(new URL(((FindImgModel) g.getItem(i)).getPicUrl()).openStream()).getWidth());
		}
		assertEquals(new HashSet<Integer>(java.util.Arrays.asList(30, 40, 50)), widths);
		// The explore screen opened at the start is still alive, so its search must now find the
		// new inn.
		type(ex, R.id.edit_search, name);
		ex.findViewById(R.id.imgbtnsearch).performClick();
		assertTrue(Start.waitFor(() -> run(100) || rows(ex).contains(name)));
	}

	// taps the add tile and picks item 0 (camera) or 1 (gallery) of the dialog
	private static ShadowActivity.IntentForResult pick(Activity up, int item) {
		ViewGroup pics = (ViewGroup) up.findViewById(R.id.pictures);
		pics.getChildAt(pics.getChildCount() - 1).performClick();
		run(10);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		// Returns the intent started for a result, whose request code and output Uri the caller
		// needs later.
		return shadowOf(up).getNextStartedActivityForResult();
	}

	@Test
	public void picturesOutliveTheCameraAndDeletesFreeTheAddTile() throws Exception {
		home = Start.launch();
		ActivityController<UploadPicturesActivity> c = Robolectric.buildActivity(UploadPicturesActivity.class).setup();
		Activity up = c.get();
		// First a gallery picture is added, so the count before the camera step is 1.
		shadowOf(up).receiveResult(pick(up, 1).intent, Activity.RESULT_OK, new Intent().setData(picture(up, 30)));
		ShadowActivity.IntentForResult camera = pick(up, 0);
		Bundle saved = new Bundle();
		// The screen is destroyed after saving its state while the camera is out, as happens when
		// the system kills it. The camera's output Uri must survive in the saved state.
		c.pause().saveInstanceState(saved).stop().destroy();
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera's work is imitated by writing a 40 px picture to the Uri that the camera
		// intent asked for.
		Files.copy(new File(picture(up, 40).getPath()).toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		up = Robolectric.buildActivity(UploadPicturesActivity.class).setup(saved).get();
		// The result comes to a new screen built from the saved state with an empty intent, so the
		// picture can only be found through the output Uri kept in the state.
		shadowOf(up).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, new Intent());
		assertEquals("2", Start.text(up, R.id.text_picture_count));
		for (int w = 50; w <= 70; w += 10) {
			shadowOf(up).receiveResult(pick(up, 1).intent, Activity.RESULT_OK, new Intent().setData(picture(up, w)));
		}
		ViewGroup pics = (ViewGroup) up.findViewById(R.id.pictures);
		assertEquals("5", Start.text(up, R.id.text_picture_count));
		// Five pictures leave five children, so at the limit of five the add tile is gone.
		assertEquals(5, pics.getChildCount());
		pics.getChildAt(0).findViewById(R.id.btn).performClick();
		assertEquals("4", Start.text(up, R.id.text_picture_count));
		// Deleting one picture drops the count to 4 but keeps five children, because the add tile
		// comes back.
		assertEquals(5, pics.getChildCount());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Activity bare = Start.start(new Intent(home, UploadPicturesActivity.class));
		// With external storage unmounted, a camera reply carrying only a small bitmap in its data
		// extra adds no picture, so the count stays 0.
		shadowOf(bare).receiveResult(pick(bare, 0).intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		assertEquals("0", Start.text(bare, R.id.text_picture_count));
	}

	@Test
	public void keywordIsKeptOnLaterPages() throws Exception {
		signUp();
		String uid = DortezoApplication.getUserInfo().getUid(), word = "w" + System.nanoTime();
		// Creates 22 inns and 12 user activities, all named with a word unique to this run, so
		// that both searches have more than one page of matches.
		for (int i = 0; i < 22; i++) {
			FindHotelPicRequest pic = new FindHotelPicRequest();
			pic.setUid(uid);
			pic.setInfoId("");
			pic.setPicData("AAAA");
			send(home, pic);
			FindHotelInfoRequest inn = new FindHotelInfoRequest();
			inn.setUid(uid);
			// The picture request's response, read back by its class name, carries the info id
			// that the inn request must name.
			inn.setInfoId(((FindHotelPicResponse) BusinessFactory.getResponseBeanByName(FindHotelPicResponse.class.getName())).getInfoId());
			inn.setHotelName(word + " " + i);
			send(home, inn);
			if (i < 12) {
				AddUserActivityRequest act = new AddUserActivityRequest();
				act.setUid(uid);
				act.setTitle(word + " " + i);
				act.setDetail("-");
				send(home, act);
			}
		}
		final Activity ex = entry(4);
		assertTrue(Start.waitFor(() -> run(100) || rows(ex).size() > 0));
		RoboMenu menu = new RoboMenu(ex);
		// The options menu is built by hand so that item 1's action view, the search box, can be
		// typed into and sent with an Enter key.
		ex.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		EditText search = (EditText) menu.findItem(1).getActionView();
		search.setText(word);
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// The first page holds 20 rows, all matching the word, which shows the keyword was sent
		// with the first page.
		assertTrue(Start.waitFor(() -> run(100) || rows(ex).size() == 20 && rows(ex).get(19).startsWith(word)));
		pull(ex);
		// More than 20 rows after a pull means the second page was asked with the same keyword.
		assertTrue(Start.waitFor(() -> run(100) || rows(ex).size() > 20));
		// the same search again pages from its start; a failed page is asked again on the next pull
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// Repeating the search drops the extra page and starts again at 20 rows.
		assertTrue(Start.waitFor(() -> run(100) || rows(ex).size() == 20));
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			pull(ex);
			// The pull fails on the dead port. Once the loading text is gone, the page count must
			// not have moved on, so the next pull asks for the same page again.
			assertTrue(Start.waitFor(() -> run(100) || !texts(ex).contains("加载中…")));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		pull(ex);
		assertTrue(Start.waitFor(() -> run(100) || rows(ex).size() > 20));
		final Activity ua = entry(0);
		assertTrue(Start.waitFor(() -> run(100) || rows(ua).size() > 0));
		shadowOf(ua).clickMenuItem(0);
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
		((EditText) ((SherlockFragmentActivity) ua).getSupportActionBar().getCustomView()).setText(word);
		// The user activity list pages by 10, and its first row must match the word typed into the
		// action bar box.
		assertTrue(Start.waitFor(() -> run(100) || rows(ua).size() == 10 && rows(ua).get(0).startsWith(word)));
		pull(ua);
		assertTrue(Start.waitFor(() -> run(100) || rows(ua).size() > 10));
		List<String> all = rows(ex);
		all.addAll(rows(ua));
		// 22 inns plus 12 activities make 34 rows, and every row must carry the word, so no later
		// page lost the keyword.
		assertEquals(34, all.size());
		for (String r : all) {
			assertTrue(r, r.startsWith(word));
		}
	}

	@Test
	public void winOverlayLeavesWithTheDrawScreen() throws Exception {
		clockAt(10);
		signUp();
		Sensor s = accelerometer(home);
		ActivityController<LuckyDrawActivity> c = Robolectric.buildActivity(LuckyDrawActivity.class).setup();
		final Activity draw = c.get();
		final String won = OneYuanResponse.class.getName();
		// The stored response is cleared first, so the wait below sees only the response to this
		// shake.
		BusinessFactory.removeBeanByName(won);
		shake(draw, s);
		assertTrue(Start.waitFor(() -> run(50) || BusinessFactory.getResponseBeanByName(won) != null));
		((OneYuanResponse) BusinessFactory.getResponseBeanByName(won)).setResult(1);
		assertTrue(Start.waitFor(() -> run(100) || draw.findViewById(R.id.prize).isShown() && overlay(draw)));
		draw.onBackPressed();
		c.pause().stop().destroy();
		// After back and destroy, no window with the prize text may remain in the window manager.
		assertFalse(overlay(draw));
	}

	// the prize text window that a win lays over the draw screen
	private static boolean overlay(Activity a) {
		// The overlay is a window of its own, so it is looked for among all views the shadow
		// window manager holds and not in the activity's own layout.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (v.findViewById(R.id.prize) instanceof TextView) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void replyAnsweredAfterLeavingTheActivity() throws Exception {
		signUp();
		final Activity ua = entry(0);
		assertTrue(Start.waitFor(() -> run(100) || rows(ua).size() > 0));
		click(ua, rows(ua).indexOf("平江路拍照"));
		// The detail screen is built from the intent the list started, so the test controls its
		// lifecycle.
		ActivityController<UserActivityDetailActivity> c = Robolectric.buildActivity(UserActivityDetailActivity.class, shadowOf(ua).getNextStartedActivity()).setup();
		final UserActivityDetailActivity detail = c.get();
		assertTrue(shows(detail, "我也想去，带三脚架吗？"));
		// The fragment shown before the reply, kept so the wait below can see it replaced.
		final Fragment shown = detail.getSupportFragmentManager().findFragmentById(R.id.framelayout);
		detail.findViewById(R.id.activity_biaoti).performClick();
		type(detail, R.id.editcontent, "几点集合？");
		detail.findViewById(R.id.btn_comment_ok).performClick();
		// The screen is paused, its state saved and then stopped before the reply's answer
		// arrives. The test needs the fragment in the frame to change even so.
		c.pause().saveInstanceState(new Bundle()).stop();
		assertTrue(Start.waitFor(() -> run(100) || detail.getSupportFragmentManager().findFragmentById(R.id.framelayout) != shown));
	}

	@Test
	public void guideExploreAndUploadComeBackAfterRecreate() throws Exception {
		home = Start.launch();
		final ActivityController<AncientTownsGuideActivity> g = Robolectric.buildActivity(AncientTownsGuideActivity.class).setup();
		// The guide's text must show again after each recreate, so the content is rebuilt, not
		// lost.
		assertTrue(shows(g.get(), "中国第一水乡，双桥与沈厅最为有名。"));
		g.recreate();
		assertTrue(shows(g.get(), "中国第一水乡，双桥与沈厅最为有名。"));
		final ActivityController<HotelExploreActivity> ex = Robolectric.buildActivity(HotelExploreActivity.class).setup();
		assertTrue(Start.waitFor(() -> run(100) || rows(ex.get()).size() > 0));
		ex.recreate();
		assertTrue(Start.waitFor(() -> run(100) || rows(ex.get()).size() > 0));
		ActivityController<UploadPicturesActivity> up = Robolectric.buildActivity(UploadPicturesActivity.class).setup();
		((ViewGroup) up.get().findViewById(R.id.pictures)).getChildAt(0).performClick();
		run(10);
		up.recreate();
		// The dialog is a fragment tagged "selectPicDialog", so it must come back after the
		// recreate.
		assertTrue(up.get().getSupportFragmentManager().findFragmentByTag("selectPicDialog") != null);
	}

	// a failed load whose failure comes after the screen was left (its state saved) shows its retry
	@Test
	public void guideLoadFailedAfterLeavingOffersRetry() throws Exception {
		home = Start.launch();
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		List<Runnable> held = new ArrayList<>();
		// AsyncTask work is queued in held instead of running, so the guide's failing load can
		// only finish after its screen was left.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		try {
			final ActivityController<AncientTownsGuideActivity> g = Robolectric.buildActivity(AncientTownsGuideActivity.class).setup();
			g.pause().saveInstanceState(new Bundle()).stop();
			// The executor is restored before the held work runs on this thread, so nothing that
			// work starts is held again.
			ShadowPausedAsyncTask.overrideExecutor(null);
			for (Runnable r : held) {
				r.run();
			}
			assertTrue(Start.waitFor(() -> run(100) || g.get().findViewById(R.id.retry) != null));
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void ancientTownsPagesDotsDetailAndSearch() throws Exception {
		home = Start.launch();
		final Activity g = entry(2);
		assertTrue(shows(g, "中国第一水乡，双桥与沈厅最为有名。"));
		LinearLayout dots = null;
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(g.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			// Keeps the last window view that is a LinearLayout with three children, the pager's
			// dots, which live in a window of their own.
			dots = v instanceof LinearLayout && ((LinearLayout) v).getChildCount() == 3 ? (LinearLayout) v : dots;
		}
		((ViewPager) ((ViewGroup) ((ViewGroup) g.findViewById(R.id.content)).getChildAt(0)).getChildAt(0)).setCurrentItem(2);
		assertEquals(R.drawable.dot1, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot2, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		g.findViewById(R.id.detail_btn).performClick();
		assertTrue(shows(Start.next(g), "双桥"));
		shadowOf(g).clickMenuItem(0);
		Activity s = Start.next(g);
		// Searching for a character must list only the towns that match it and leave the others
		// out.
		type(s, R.id.keyword, "乌");
		s.findViewById(R.id.search_btn).performClick();
		assertTrue(shows(s, "乌镇"));
		assertFalse(texts(s).contains("周庄"));
	}

	@Test
	public void moreTabShowsAccountCallsServiceAndOpensFeedback() throws Exception {
		signUp();
		Activity more = tab(3);
		// The more tab shows the login name of the user that signUp just made.
		assertEquals(DortezoApplication.getUserInfo().getLoginName(), ((TextView) more.findViewById(R.id.account_value)).getText().toString());
		more.findViewById(R.id.service_number_layout).performClick();
		run(10);
		assertTrue(Start.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("拨打4000000000"));
		// Confirming the call dialog starts a call intent for the service number.
		ok();
		Intent call = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		more.findViewById(R.id.suggestion_layout).performClick();
		assertEquals(FeedBackActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void updateOfferedAndDownloadedOrNotNeeded() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		home = Start.launch();
		// Entry 6 shows the app's name with its version name.
		assertTrue(texts(entry(6)).contains("客栈达人 1.0"));
		((ViewGroup) home.findViewById(R.id.home_entries)).getChildAt(9).performClick();
		assertTrue(Start.waitFor(() -> run(100) || alert(home) != null));
		// At version 1.0 the check finds nothing newer and says so in an alert.
		assertTrue(alert(home).contains(app.getString(R.string.update_info)));
		// Lowering the installed version name to 0.9 makes the server's version newer, so the
		// second check offers the update dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		((ViewGroup) home.findViewById(R.id.home_entries)).getChildAt(9).performClick();
		assertTrue(Start.waitFor(() -> run(100) || ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("updateDialog") != null));
		assertTrue(Start.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本"));
		ok();
		// Confirming downloads the package and then starts an install intent from the application.
		assertTrue(Start.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data names the downloaded file, which must not be empty.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}
}
