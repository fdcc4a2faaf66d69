package iqt.iqqi.inputmethod.Resource;

import android.content.Context;

/**
 * What the keyboard calls to report analytics; IQQIGoogleAnalytics is the implementation that
 * DevelopConfig.googleAnalytics holds.
 */
public abstract class IQQIGoogleAnalyticsFramework {

	/** An event hit: category, action and label. */
	public abstract void sendGoogleAnalytics(Context context, String category, String action, String label);

	/** A screen view hit. */
	public abstract void sendGoogleAnalyticsScreen(Context context, String screen);
}
