/*
 * Robolectric tests of the account flows: login, registration, logout, the my and more tabs,
 * editing the user's info, changing the password, the avatar upload and the red money records, all
 * driven by clicks against the replacement server that Start sets up. Screens are reached through
 * Start.tab and Start.next, and the helpers type into fields, read field errors, and find either
 * the app's dialog fragment tagged alertDialog or the latest platform AlertDialog. Replies from
 * the server are awaited with Start.waitFor. Login state is checked in memory and again after the
 * application's onCreate is run once more, as on a restart.
 */
package com.dortezo.hotel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.R;
import com.dortezo.hotel.Start;
import com.dortezo.hotel.business.BusinessFactory;
import com.dortezo.hotel.business.UserInfoResponse;
import static com.dortezo.hotel.Start.tab;
import static com.dortezo.hotel.Start.text;
import com.dortezo.hotel.sharedpreferences.PreferencesKeeper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	// a tab's activity from the Intent its tab records (Robolectric's TabHost can't switch this host's tabs)
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static CharSequence error(Activity a, int id) {
		// The error put on the field by setError, or null when the field passed the screen's
		// checks.
		return ((TextView) a.findViewById(id)).getError();
	}

	private static String dialog(Activity a) {
		// Idling first lets a dialog fragment posted by a reply be committed before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment f = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("alertDialog");
		// The fragment's msg argument, or null while no alertDialog fragment exists.
		return f == null ? null : f.getArguments().getString("msg");
	}

	// the alert dialog showing last, if it is no progress dialog
	private static AlertDialog alert() {
		shadowOf(Looper.getMainLooper()).idle();
		// The latest dialog is returned even once dismissed, so isShowing is checked as well.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || d instanceof ProgressDialog || !d.isShowing() ? null : d;
	}

	private static void ok() {
		// A showing alert is required: with none, alert() is null and this throws. Idling
		// afterwards runs the work the click posted.
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static DortezoApplication app() {
		return (DortezoApplication) RuntimeEnvironment.getApplication();
	}

	// the login screen that an entry of a tab opens
	private static HotelLoginActivity loginFrom(int tab, int entry) throws Exception {
		Activity a = tab(tab);
		a.findViewById(entry).performClick();
		// The cast fails unless the tapped entry opened the login screen, which it does only while
		// logged out.
		return (HotelLoginActivity) Start.next(a);
	}

	private static boolean login(final HotelLoginActivity l, String name, String pwd) throws Exception {
		type(l, R.id.txtname, name);
		type(l, R.id.txtpwd, pwd);
		l.findViewById(R.id.btn_login).performClick();
		// The wait ends on a finish (success) or a dialog (failure); the result is true only for a
		// finish, and a timeout also gives false.
		return Start.waitFor(() -> l.isFinishing() || dialog(l) != null) && l.isFinishing();
	}

	private static HotelRegisterActivity registerScreen(HotelLoginActivity l) throws Exception {
		l.findViewById(R.id.text_regist).performClick();
		return (HotelRegisterActivity) Start.next(l);
	}

	private static void fill(HotelRegisterActivity r, String name, String phone, String pwd, String again, boolean agree) {
		type(r, R.id.edit_name, name);
		type(r, R.id.edit_phone, phone);
		type(r, R.id.edit_passwd, pwd);
		type(r, R.id.editagain_passwd, again);
		((CheckBox) r.findViewById(R.id.dortezo_service_check)).setChecked(agree);
		r.findViewById(R.id.regist_btn).performClick();
	}

	// registers a new user (password abc123) on the register screen; returns its name
	private static String register(final HotelRegisterActivity r) throws Exception {
		// nanoTime modulo 10^12 keeps the name at most 13 characters and different on each run,
		// where a fixed name would already be taken on the shared server.
		String name = "u" + System.nanoTime() % 1000000000000L;
		fill(r, name, "13900001111", "abc123", "abc123", true);
		assertTrue(Start.waitFor(() -> alert() != null));
		assertEquals(r.getString(R.string.alert_bonus_register_success), shadowOf(alert()).getMessage().toString());
		ok();
		// Confirming the success alert must close the register screen.
		assertTrue(r.isFinishing());
		return name;
	}

	private static void restart(ActivityController<? extends Activity> c) {
		// Leaves and returns to the same activity instance, without recreating it.
		c.pause().stop().restart().resume();
	}

	@Test
	public void loginGoesBackToMoreTabAndIsKeptAcrossRestart() throws Exception {
		HotelLoginActivity l = loginFrom(3, R.id.btn_login);
		// traveler with 654321 is an account the replacement server accepts.
		assertTrue(login(l, "traveler", "654321"));
		Intent next = shadowOf(l).getNextStartedActivity();
		assertEquals(NewIndexActivity.class.getName(), next.getComponent().getClassName());
		// The login screen sends the user back through NewIndexActivity, with START_TAB_INDEX
		// naming tab 3.
		assertEquals(3, next.getIntExtra("START_TAB_INDEX", -1));
		Activity more = tab(3);
		assertEquals("traveler", text(more, R.id.account_value));
		assertTrue(more.findViewById(R.id.btn_logout).isShown());
		// A second onCreate stands for a restart: the login must come back with the uid the server
		// gave this user.
		app().onCreate();
		assertTrue(DortezoApplication.isUserLogined());
		assertEquals("10002", DortezoApplication.getUserInfo().getUid());
	}

	@Test
	public void wrongPasswordShowsServerNoticeAndEmptyFieldsAreRefused() throws Exception {
		HotelLoginActivity l = loginFrom(3, R.id.btn_login);
		assertFalse(login(l, "traveler", "wrong1"));
		// The server's own message is shown unchanged in the dialog.
		assertEquals("用户名或密码错误", dialog(l));
		assertFalse(DortezoApplication.isUserLogined());
		// Empty fields are caught on the screen itself: the error lands on the field, no request
		// is made and the screen stays open.
		type(l, R.id.txtname, "");
		l.findViewById(R.id.btn_login).performClick();
		assertEquals(l.getString(R.string.alert_no_user_name), error(l, R.id.txtname).toString());
		type(l, R.id.txtname, "traveler");
		type(l, R.id.txtpwd, "");
		l.findViewById(R.id.btn_login).performClick();
		assertEquals(l.getString(R.string.alert_no_paswd), error(l, R.id.txtpwd).toString());
		assertFalse(l.isFinishing());
	}

	@Test
	public void weiboAndQqSignInAreRefused() throws Exception {
		HotelLoginActivity l = loginFrom(3, R.id.btn_login);
		l.findViewById(R.id.btn_weibo).performClick();
		// Neither third-party sign-in logs anyone in: the weibo button ends in the cancel toast,
		// and the activity the qq button starts is built and left.
		assertEquals("Auth cancel", ShadowToast.getTextOfLatestToast());
		l.findViewById(R.id.btn_qq).performClick();
		Start.next(l);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(l.isFinishing());
		assertFalse(DortezoApplication.isUserLogined());
		// longstate 1 is what BookingJobsTest.login sets for a logged-in user; it must not be
		// stored here.
		assertFalse(PreferencesKeeper.readUserInfo(l).getLongstate() == 1);
	}

	@Test
	public void registerLogsTheNewUserInAndShowsTheTerms() throws Exception {
		HotelRegisterActivity r = registerScreen(loginFrom(3, R.id.btn_login));
		r.findViewById(R.id.service_article_btn).performClick();
		Activity terms = Start.next(r);
		assertTrue(terms instanceof ServiceArticleActivity);
		// The terms screen opened from the register screen shows the service text.
		assertTrue(Start.texts(terms.getWindow().getDecorView()).contains(terms.getString(R.string.new_dortezo_service_txt)));
		String name = register(r);
		// Registering logs the new user in directly: the register screen starts NewIndexActivity
		// and the more tab shows the new name.
		assertEquals(NewIndexActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		assertEquals(name, text(tab(3), R.id.account_value));
		app().onCreate();
		assertEquals(name, DortezoApplication.getUserInfo().getLoginName());
	}

	@Test
	public void registerRefusesTakenNameAndBadInput() throws Exception {
		final HotelRegisterActivity r = registerScreen(loginFrom(3, R.id.btn_login));
		// Each fill breaks one field and expects its own error: a 3-letter name, a 5-digit phone,
		// a 5-character password, a password with '-', a confirmation that differs; with the terms
		// unchecked the dialog is shown instead.
		fill(r, "abc", "13900001111", "abc123", "abc123", true);
		assertEquals(r.getString(R.string.error_user_name_length), error(r, R.id.edit_name).toString());
		fill(r, "abcdef", "12345", "abc123", "abc123", true);
		assertEquals(r.getString(R.string.alert_wrong_contact_mobile), error(r, R.id.edit_phone).toString());
		fill(r, "abcdef", "13900001111", "abc12", "abc12", true);
		assertEquals(r.getString(R.string.error_paswd_length), error(r, R.id.edit_passwd).toString());
		fill(r, "abcdef", "13900001111", "abc-123", "abc-123", true);
		assertEquals(r.getString(R.string.alert_wrong_password), error(r, R.id.edit_passwd).toString());
		fill(r, "abcdef", "13900001111", "abc123", "abc124", true);
		assertEquals(r.getString(R.string.error_unmatch_paswd), error(r, R.id.editagain_passwd).toString());
		fill(r, "abcdef", "13900001111", "abc123", "abc123", false);
		assertEquals(r.getString(R.string.alert_agree_dortezo_service), dialog(r));
		((DialogFragment) r.getSupportFragmentManager().findFragmentByTag("alertDialog")).dismiss();
		// The dialog is dismissed first because dialog() would still find it; a name the server
		// already holds then gets its notice and no login.
		fill(r, "traveler", "13900001111", "abc123", "abc123", true);
		assertTrue(Start.waitFor(() -> dialog(r) != null));
		assertEquals("用户名已被注册", dialog(r));
		assertFalse(DortezoApplication.isUserLogined());
	}

	@Test
	public void logoutClearsLoginHereAndAfterRestart() throws Exception {
		assertTrue(login(loginFrom(3, R.id.btn_login), "traveler", "654321"));
		Activity more = tab(3);
		more.findViewById(R.id.btn_logout).performClick();
		// Idling lets the logout question appear before ok() presses its positive button.
		shadowOf(Looper.getMainLooper()).idle();
		ok();
		assertFalse(DortezoApplication.isUserLogined());
		// Logged out, the more tab shows the login button again and an empty account name.
		assertTrue(more.findViewById(R.id.btn_login).isShown());
		assertEquals("", text(more, R.id.account_value));
		app().onCreate();
		assertFalse(DortezoApplication.isUserLogined());
		assertEquals("", text(tab(3), R.id.account_value));
	}

	@Test
	public void myTabEntriesOpenTheirScreensBehindLogin() throws Exception {
		// entries and targets are parallel arrays: entry i must lead to targets[i].
		int[] entries = { R.id.my_order_layout, R.id.my_account_layout, R.id.my_assess_layout, R.id.my_info_layout, R.id.my_collection_layout };
		Class<?>[] targets = { MyOrderListActivity.class, MyAccountActivity.class, MyCommentListActivity.class, UpdateUserInfoActivity.class,
				MyFavoriteHotelActivity.class };
		Activity my = tab(2);
		for (int i = 0; i < entries.length; i++) {
			my.findViewById(entries[i]).performClick();
			// Logged out, every entry opens the login screen and records its target class in the
			// page cache for after the login.
			assertEquals(HotelLoginActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
			assertEquals(targets[i], app().getpageCache().getEmunclass());
		}
		HotelLoginActivity l = loginFrom(2, R.id.my_collection_layout);
		assertTrue(login(l, "traveler", "654321"));
		// After the login the recorded target is opened and then cleared from the cache.
		assertEquals(MyFavoriteHotelActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
		assertNull(app().getpageCache().getEmunclass());
		for (int i = 0; i < entries.length; i++) {
			// Logged in, the same entries open their screens directly.
			my.findViewById(entries[i]).performClick();
			assertEquals(targets[i].getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		}
	}

	private static boolean icon(Activity a, int res) {
		// On and off are told apart by the resource the email_check drawable was created from.
		return shadowOf(((ImageView) a.findViewById(R.id.email_check)).getDrawable()).getCreatedFromResId() == res;
	}

	@Test
	public void myInfoEditsSubscribesAndChangesPassword() throws Exception {
		HotelRegisterActivity r = registerScreen(loginFrom(2, R.id.my_info_layout));
		final String name = register(r);
		final Activity info = Start.next(r);
		// The info screen fills in from a server reply, so both the name and the off icon are
		// awaited.
		assertTrue(Start.waitFor(() -> text(info, R.id.user_name).equals(name) && icon(info, R.drawable.new_icon_off)));
		assertEquals("13900001111", text(info, R.id.edit_mobile));
		assertEquals(info.getString(R.string.new_no_email_subscription_addr), text(info, R.id.email_addr_indicator));
		// no e-mail yet: the switch asks for one on the edit screen
		info.findViewById(R.id.email_check).performClick();
		// The switch starts the edit screen for a result; that Intent is kept so the result can be
		// handed back below.
		Intent ask = shadowOf(info).getNextStartedActivityForResult().intent;
		final Activity edit = Start.start(ask);
		assertEquals(name, text(edit, R.id.login_name_txt));
		type(edit, R.id.edit_name, "张三");
		type(edit, R.id.edit_phone, "13900002222");
		type(edit, R.id.edit_email, "zs@hotel.example");
		edit.findViewById(R.id.submit_btn).performClick();
		assertTrue(Start.waitFor(() -> alert() != null));
		ok();
		assertTrue(edit.isFinishing());
		// receiveResult passes the edit screen's result code and Intent to the info screen, which
		// then shows the switch on.
		shadowOf(info).receiveResult(ask, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertTrue(icon(info, R.drawable.new_icon_on));
		final Activity again = Start.start(new Intent(info, UpdateUserInfoActivity.class));
		assertTrue(Start.waitFor(() -> text(again, R.id.edit_email).equals("zs@hotel.example") && icon(again, R.drawable.new_icon_on)));
		assertEquals("13900002222", text(again, R.id.edit_mobile));
		// password: the old one must match, then the new one logs in
		again.findViewById(R.id.change_password_layout).performClick();
		final Activity pwd = Start.next(again);
		type(pwd, R.id.edit_old_pwd, "wrong1");
		type(pwd, R.id.edit_newpwd, "new123");
		type(pwd, R.id.edit_confirmpwd, "new123");
		pwd.findViewById(R.id.submit_btn).performClick();
		assertTrue(Start.waitFor(() -> "修改密码失败".equals(dialog(pwd))));
		type(pwd, R.id.edit_old_pwd, "abc123");
		pwd.findViewById(R.id.submit_btn).performClick();
		assertTrue(Start.waitFor(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast())));
		// Logging out in memory only, so the next login goes to the server, which now refuses the
		// old password.
		app().setLoginStatus(false, null);
		HotelLoginActivity l = loginFrom(3, R.id.btn_login);
		assertFalse(login(l, name, "abc123"));
		((DialogFragment) l.getSupportFragmentManager().findFragmentByTag("alertDialog")).dismiss();
		// The failure dialog was dismissed because login() waits for a finish or a dialog, and a
		// leftover dialog would end that wait at once.
		assertTrue(login(l, name, "new123"));
	}

	@Test
	public void oldAccountPageShowsCountsSendsAvatarAndLogsOut() throws Exception {
		// the home page's "my" entry, behind login
		Activity home = tab(0);
		((ViewGroup) home.findViewById(R.id.home_entries)).getChildAt(7).performClick();
		// The eighth child of home_entries, tapped above, opens the login screen while logged out;
		// registering there leads on to MyDortezoActivity.
		HotelRegisterActivity r = registerScreen((HotelLoginActivity) Start.next(home));
		final String name = register(r);
		// Built through a controller so the same instance can be restarted at the end.
		ActivityController<MyDortezoActivity> c = Robolectric.buildActivity(MyDortezoActivity.class, shadowOf(r).getNextStartedActivity()).setup();
		final MyDortezoActivity my = c.get();
		assertTrue(Start.waitFor(() -> text(my, R.id.txtnewusername).equals(name)));
		// A new user shows 0 in both counts and 100 as red money.
		assertEquals("0 0 100", text(my, R.id.txtrzcount) + " " + text(my, R.id.txtwzfcount) + " " + text(my, R.id.txtredfee));
		my.findViewById(R.id.imghead).performClick();
		shadowOf(alert()).clickOnItem(0);
		// The avatar tap shows an item dialog; item 0, then item 1 of the next dialog, lead to a
		// start for a result.
		shadowOf(alert()).clickOnItem(1);
		Intent pick = shadowOf(my).getNextStartedActivityForResult().intent;
		File f = new File(my.getCacheDir(), "face.png");
		FileOutputStream out = new FileOutputStream(f);
		// A 40x30 PNG in the cache directory is what the pick hands back as its Uri.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(my).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		assertTrue(Start.waitFor(() -> my.getString(R.string.update_pic_successed).equals(dialog(my))));
		// The avatar bitmap shown after the upload must not have been recycled.
		assertFalse(((BitmapDrawable) ((ImageView) my.findViewById(R.id.imghead)).getDrawable()).getBitmap().isRecycled());
		final Activity again = Robolectric.buildActivity(MyDortezoActivity.class).setup().get();
		// A newly built page loads the avatar from the server; texts prints the image's address,
		// which contains /upload/.
		assertTrue(Start.waitFor(() -> Start.texts(again.getWindow().getDecorView()).contains("/upload/")));
		my.findViewById(R.id.logout_btn).performClick();
		ok();
		assertFalse(DortezoApplication.isUserLogined());
		// Logging out here starts IndexActivity.
		assertEquals(IndexActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		// back on this page logged out: no progress dialog is left showing
		restart(c);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(my.getSupportFragmentManager().findFragmentByTag("progressDialog"));
		app().onCreate();
		assertFalse(DortezoApplication.isUserLogined());
	}

	private static int rows(Activity a) {
		return ((ListView) a.findViewById(android.R.id.list)).getAdapter().getCount();
	}

	@Test
	public void accountShowsBalanceAndRedMoneyRecords() throws Exception {
		HotelRegisterActivity r = registerScreen(loginFrom(2, R.id.my_account_layout));
		register(r);
		final Activity account = Start.next(r);
		// A new user has 100 red money, shown with the yuan sign.
		assertTrue(Start.waitFor(() -> text(account, R.id.rest_redmoney_txt).equals("￥100")));
		account.findViewById(R.id.redmoney_relativelayout).performClick();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(RedFeeActivity.class, shadowOf(account).getNextStartedActivity()).setup();
		final Activity fee = c.get();
		assertTrue(Start.waitFor(() -> fee.findViewById(R.id.top_tab).isShown() && fee.findViewById(android.R.id.list) != null));
		// The list shown first is empty; RadioButton1 switches to the list whose one row is the
		// sign-up record.
		assertTrue(Start.texts(fee.getWindow().getDecorView()).contains("暂无支出记录"));
		fee.findViewById(R.id.RadioButton1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rows(fee));
		assertTrue(Start.texts(fee.getWindow().getDecorView()).contains("注册红包"));
		// shown again: the records are not added twice
		final View shown = fee.findViewById(android.R.id.list);
		restart(c);
		assertTrue(Start.waitFor(() -> fee.findViewById(android.R.id.list) != shown && fee.findViewById(android.R.id.list) != null));
		fee.findViewById(R.id.RadioButton0).performClick();
		fee.findViewById(R.id.RadioButton1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Switching to the other list and back must still give one row after the reload.
		assertEquals(1, rows(fee));
	}

	// my info's edit screen: saved though its fetch failed, and its success dialog made again after a rotation
	@Test
	public void editInfoSavesAfterAFailedFetchAndKeepsItsDialogOnRecreate() throws Exception {
		register(registerScreen(loginFrom(3, R.id.btn_login)));
		// Drops the UserInfoResponse bean the business layer kept before the screen is built.
		BusinessFactory.removeBeanByName(UserInfoResponse.class.getName());
		String port = System.getProperty("http.proxyPort");
		// A port that was bound and then closed has no listener, so requests through the proxy
		// fail to connect.
		ServerSocket dead = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(dead.getLocalPort()));
		dead.close();
		final ActivityController<ModifyUserInfoActivity> c = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup();
		try {
			assertTrue(Start.waitFor(() -> c.get().getString(R.string.get_user_info_failed).equals(dialog(c.get()))));
		} finally {
			// Restored in finally so later steps and tests reach the server even when the wait
			// fails.
			System.setProperty("http.proxyPort", port);
		}
		((DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("alertDialog")).dismiss();
		type(c.get(), R.id.edit_name, "李四");
		type(c.get(), R.id.edit_phone, "13900003333");
		type(c.get(), R.id.edit_email, "ls@hotel.example");
		c.get().findViewById(R.id.submit_btn).performClick();
		// The success dialog fragment must exist before recreate, which stands for a rotation.
		assertTrue(Start.waitFor(() -> c.get().getSupportFragmentManager().findFragmentByTag("Dialog_update_sucess") != null));
		c.recreate();
		assertTrue(Start.waitFor(() -> c.get().getSupportFragmentManager().findFragmentByTag("progressDialog") == null));
		// The fragment restored in the new instance must carry a dialog whose positive button
		// finishes the screen with the new email in its result.
		AlertDialog d = (AlertDialog) ((DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("Dialog_update_sucess")).getDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(c.get().isFinishing());
		assertEquals("ls@hotel.example", shadowOf(c.get()).getResultIntent().getStringExtra("user_email"));
	}

	// red money records shown though their reply came after the screen was left and rotated, and the lists and the more tab's
	// logout dialog made again after a rotation
	@Test
	public void redMoneyAndLogoutDialogSurviveLeavingAndRecreate() throws Exception {
		register(registerScreen(loginFrom(3, R.id.btn_login)));
		// The red money screen comes from MyOrdersJobsTest.leftAndRotated, with 0 passed to it.
		final ActivityController<RedFeeActivity> c = MyOrdersJobsTest.leftAndRotated(RedFeeActivity.class, 0);
		assertTrue(Start.waitFor(() -> c.get().findViewById(R.id.top_tab).getVisibility() == View.VISIBLE));
		c.recreate();
		assertTrue(Start.waitFor(() -> c.get().findViewById(R.id.top_tab).getVisibility() == View.VISIBLE));
		assertTrue(c.get().findViewById(android.R.id.list) != null);
		// The logout question is asked and the activity recreated before it is answered, so ok()
		// must find the dialog made again in the new instance.
		ActivityController<MoreActivity> m = Robolectric.buildActivity(MoreActivity.class).setup();
		m.get().findViewById(R.id.btn_logout).performClick();
		m.recreate();
		ok();
		assertFalse(DortezoApplication.isUserLogined());
		// Confirming in the new instance logs out and brings the login button back.
		assertEquals(View.VISIBLE, m.get().findViewById(R.id.btn_login).getVisibility());
	}
}
