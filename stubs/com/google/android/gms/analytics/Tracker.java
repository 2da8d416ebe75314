// Stand-in for the Analytics SDK's tracker, which is not served here: it logs each hit that it
// is sent, with the screen name last set, instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Screen name persists across sends, printing null until set.
 */
public class Tracker {
	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Log.i("Tracker", trackingId + " screen=" + screenName + " " + hit);
	}
}
