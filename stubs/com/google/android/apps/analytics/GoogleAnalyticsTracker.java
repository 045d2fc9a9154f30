// Stand-in for the Google Analytics v1 GoogleAnalyticsTracker: does nothing.
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
	}

	public void trackPageView(String page) {
	}

	public void trackEvent(String category, String action, String label, int value) {
	}

	/**
	 * Always false here: nothing is queued or sent, unlike the SDK's dispatch.
	 */
	public boolean dispatch() {
		return false;
	}

	public void stopSession() {
	}
}
