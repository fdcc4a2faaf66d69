/* Stand-in for Google Analytics (its served jar is empty here): hits are recorded in memory, nothing is sent. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final GoogleAnalytics mAnalytics;
	private String mScreenName;

	Tracker(GoogleAnalytics analytics) {
		mAnalytics = analytics;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		if (mScreenName != null) {
			hit.put("&cd", mScreenName);
		}
		mAnalytics.record(hit);
	}
}
