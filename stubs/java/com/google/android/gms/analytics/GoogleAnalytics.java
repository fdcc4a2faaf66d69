/* Stand-in for Google Analytics (its served jar is empty here): hits are recorded in memory, nothing is sent. */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GoogleAnalytics {
	private static GoogleAnalytics sInstance;
	private final List<Map<String, String>> mHits = new ArrayList<Map<String, String>>();

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	public Tracker newTracker(int configResId) {
		return new Tracker(this);
	}

	synchronized void record(Map<String, String> hit) {
		mHits.add(hit);
	}

	/** The hits sent so far, oldest first. */
	public synchronized List<Map<String, String>> getHits() {
		return new ArrayList<Map<String, String>>(mHits);
	}
}
