/*
 * Drives the launcher screen against the test server through the Start helper and checks what the
 * screen shows and what the app reports on start. The first test waits until server data has
 * filled the home tiles and the banner. The second lowers the installed version name through the
 * package manager shadow and launches twice. It checks that the channel is reported on the first
 * start only, and that the update dialog appears only while the installed version is older than
 * the server's.
 */
package com.dortezo.hotel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.dortezo.hotel.DortezoApplication;
import com.dortezo.hotel.R;
import com.dortezo.hotel.Start;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

	@Test
	public void launcherShowsBannerAndTilesFromServer() throws Exception {
		final Activity home = Start.launch();
		assertTrue(home.getApplication() instanceof DortezoApplication);
		// tile 2 names no hotel in the data: the server fills in the name of hotel 1010
		assertTrue(Start.waitFor(() -> Start.texts(home.getWindow().getDecorView()).contains("金鸡湖国际大酒店")));
		String texts = Start.texts(home.getWindow().getDecorView());
		assertTrue(texts, texts.contains("小桥流水老苏州") && texts.contains("枕水江南"));
		// The banner's image path appears among the collected texts, which shows the banner was
		// built from the server's reply.
		assertTrue(texts, texts.contains("/img/ad1.jpg"));
	}

	@Test
	public void firstStartActivatesOnceAndOffersNewerVersion() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		Start.server();
		// The same list is read again after each launch. The test expects it to grow by one row on
		// the first start and not at all on the second. Counting from before keeps the check true
		// whatever rows earlier runs left on the server.
		final List<String[]> sent = Start.server.rows("channel");
		final int before = sent.size();
		final Activity home = Start.launch();
		assertTrue(Start.waitFor(() -> ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("updateDialog") != null));
		assertTrue(Start.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.found_update_order)));
		assertEquals(before + 1, sent.size());
		// Column 1 of the new row must hold the app's own channel string, so the row is this app's
		// activation.
		assertEquals(app.getString(R.string.channel), sent.get(before)[1]);
		// a second start: activated already, and the version is the server's
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
		final Activity again = Start.launch();
		assertTrue(Start.waitFor(() -> Start.texts(again.getWindow().getDecorView()).contains("金鸡湖国际大酒店")));
		assertEquals(before + 1, sent.size());
		assertNull(((FragmentActivity) again).getSupportFragmentManager().findFragmentByTag("updateDialog"));
	}
}
