package com.talnedor.joi.util;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends screen views and events to Google Analytics under one tracking id. Each call asks the
 * activity's GoogleAnalytics instance for a new tracker, and no tracker is kept between calls.
 */
public class GAUtility {

	private static final String TRACKING_ID = "GA_TRACKING_ID_PLACEHOLDER";

	private static Tracker getTracker(Activity activity) {
		return GoogleAnalytics.getInstance(activity).newTracker(TRACKING_ID);
	}

	public static void SendScreenName(Activity activity, String name) {
		Tracker tracker = getTracker(activity);
		// The screen name is set on the tracker before the screen-view hit is built and sent, so
		// the hit carries that name.
		tracker.setScreenName(name);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public static void SendEvent(Activity activity, String category, String action, String label) {
		getTracker(activity).send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.build());
	}
}
