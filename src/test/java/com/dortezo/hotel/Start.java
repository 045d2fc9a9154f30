/*
 * Boots the app under Robolectric against a local replacement server and reads what its screens
 * show. server() starts that server once and routes HTTP through it via the proxy properties;
 * launch() calls it, prepares storage and service binding, builds the launcher and returns the
 * current tab's activity, on which tab, next and start build. waitFor lets tests poll for
 * asynchronous replies, and texts turns a screen into plain lines to compare. server and host are
 * static and outlive a single test, so tab(int) relaunches when host belongs to an earlier test's
 * application.
 */
package com.dortezo.hotel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dortezo.hotel.activity.NewIndexActivity;

import hotelserver.HotelServer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTabHost;

// The host: starts the replacement server, then the app as Android would (the manifest's launcher
// and application class) under Robolectric, and prints what the first screen shows.
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Static so one server serves every test in the JVM; server() starts it only while this is
	 * null.
	 */
	public static HotelServer server;

	// Robolectric's TabHost puts tab indicators into the TabHost; Android puts them into the TabWidget
	// (src/test/resources/robolectric.properties names this shadow).
	@Implements(TabHost.class)
	public static class Tabs extends ShadowTabHost {
		@Implementation
		protected void addTab(TabHost.TabSpec spec) {
			super.addTab(spec);
			// super.addTab has just put the indicator under the TabHost; it must leave that parent
			// before the TabWidget can take it, as a view has one parent.
			View v = shadowOf(spec).getIndicatorAsView();
			((ViewGroup) v.getParent()).removeView(v);
			getTabWidget().addView(v);
		}
	}
	/**
	 * The launcher built by the last launch(); tab(int) compares its application to tell whether
	 * it belongs to the current test.
	 */
	public static TabActivity host;

	// Starts the replacement server once and points the app's fixed host at it through the proxy setting.
	public static void server() throws Exception {
		if (server == null) {
			// The port comes from the port system property, or 0 when that is unset; the proxy
			// port below is read back from the server, not from the property.
			server = HotelServer.start(Integer.getInteger("port", 0));
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		}
	}

	// Runs the main looper until done holds, or ten seconds have passed.
	public static boolean waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			// Each round advances the looper's clock by 50ms, then sleeps 50ms of real time so
			// background threads talking to the server can answer.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			if (done.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	// The launcher activity; Robolectric's TabHost records its tabs, so the current tab's activity
	// is started from its recorded Intent. As on a device, storage is mounted and the app's own
	// services hand their binders to bindService.
	public static Activity launch() throws Exception {
		server();
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 10000 blocks, all free and available, for the external storage directory.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
		for (ServiceInfo s : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
			// Each service the manifest declares is created once and its binder stored under its
			// ComponentName; a declared class that is no Service makes asSubclass throw.
			Class<? extends Service> c = Class.forName(s.name).asSubclass(Service.class);
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, c), Robolectric.buildService(c).create().get().onBind(new Intent(app, c)));
		}
		host = Robolectric.buildActivity(NewIndexActivity.class).setup().get();
		return tab(host);
	}

	public static Activity tab(TabActivity host) throws Exception {
		// The current tab's Intent is read from the TabHost shadow's record and its activity built
		// fresh each call.
		Intent intent = shadowOf(shadowOf((TabHost) host.findViewById(android.R.id.tabhost)).getCurrentTabSpec()).getContentAsIntent();
		Activity tab = start(intent);
		((ShadowActivityGroup) Shadow.extract(host)).setCurrentActivity(tab);
		return tab;
	}

	// Tab i of the tab host, switched to as a user does; the launcher starts first when this test has none.
	public static Activity tab(int i) throws Exception {
		// Each test gets a new application, so a host built under an earlier one is stale and is
		// replaced.
		if (host == null || host.getApplication() != RuntimeEnvironment.getApplication()) {
			launch();
		}
		((TabHost) host.findViewById(android.R.id.tabhost)).setCurrentTab(i);
		return tab(host);
	}

	// The activity that from started last, started as Android would from its Intent.
	public static Activity next(Activity from) throws Exception {
		// getNextStartedActivity also removes the Intent from the queue, so repeated calls walk
		// through the started activities in order.
		return start(shadowOf(from).getNextStartedActivity());
	}

	public static Activity start(Intent intent) throws Exception {
		// The Intent must name an explicit component; setup runs create, start, post-create,
		// resume and visible.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	// the text of view id
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	// The texts of the visible views, one a line; an image shows the address it loads.
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// isShown is false when the view or any ancestor is not visible, so hidden subtrees add
		// nothing.
		if (!view.isShown()) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ImageView && view.getTag() != null) {
			try {
				// The tag is searched reflectively for a field named url; a tag without one is
				// printed through its toString.
				java.lang.reflect.Field url = view.getTag().getClass().getDeclaredField("url");
				url.setAccessible(true);
				out.append("[image ").append(url.get(view.getTag())).append("]\n");
			} catch (ReflectiveOperationException e) {
				out.append("[image ").append(view.getTag()).append("]\n");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	@Test
	public void start() throws Exception {
		final Activity home = launch();
		// the server's replies come in within this time
		for (int i = 0; i < 60; i++) {
			// Sixty rounds of 50ms idle and 50ms sleep, about three seconds of each, with no stop
			// condition.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(50);
		}
		System.out.println("=== " + home.getClass().getSimpleName() + " in " + host.getClass().getSimpleName() + " ===");
		System.out.println(texts(home.getWindow().getDecorView()) + "--- tabs ---");
		System.out.println(texts(host.findViewById(android.R.id.tabs)));
	}
}
