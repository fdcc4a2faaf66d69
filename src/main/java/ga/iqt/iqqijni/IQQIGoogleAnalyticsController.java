package ga.iqt.iqqijni;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalviria.google.android.gms.R;

public class IQQIGoogleAnalyticsController {

	/**
	 * A new tracker is created on every call, and each call sends both an app view hit and an
	 * event hit.
	 */
	public static void sendGoogleAnalytics(Context ctx, String category, String key, String info) {
	    //Read Settings from IQQIGoogleAnalytics 
		Tracker t = GoogleAnalytics.getInstance(ctx).newTracker(getXml(ctx.getPackageName()));
    	//Enable Advertising Features.
    	t.enableAdvertisingIdCollection(true);

    	// Send an app view hit.
    	t.send(new HitBuilders.AppViewBuilder().build());
    	
    	t.send(new HitBuilders.EventBuilder()
    	    .setCategory(category)
    	    .setAction(key)
    	    .setLabel(info)
    	    .build());
	}
	
	public static void sendGoogleAnalyticsScreen(Context ctx, String screen) {
	    //Read Settings from IQQIGoogleAnalytics 
		Tracker t = GoogleAnalytics.getInstance(ctx).newTracker(getXml(ctx.getPackageName()));
    	//Enable Advertising Features.
    	t.enableAdvertisingIdCollection(true);

    	// The screen name stays on this tracker, but the tracker is discarded after the call.
    	t.setScreenName(screen);
    	// This screen name value will remain set on the tracker and sent with all hits.
    	t.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	
	/**
	 * Maps the app package to its analytics config; unmatched packages, including variants of the
	 * listed names, use the default config.
	 */
	public static int getXml(String packageName) {
		if(packageName.equals("com.dalviria.iqqijni.f"))
	   		return R.xml.iqqi_google_analytics_zhuyin;
	    else if(packageName.equals("com.dalviria.iqqijni.arabic"))
	   		return R.xml.iqqi_google_analytics_arabic;
	    else if(packageName.equals("com.dalviria.iqqijni.japanese"))
	   		return R.xml.iqqi_google_analytics_japanese;
	    else if(packageName.equals("com.dalviria.iqqijni.hs.gp.international"))
	   		return R.xml.iqqi_google_analytics_hisense;
	    else if(packageName.equals("com.dalviria.iqqijni.hw.chinese5in1.pro"))
	   		return R.xml.iqqi_google_analytics_hw;
	    else if(packageName.equals("com.dalviria.iqqijni.international"))
	   		return R.xml.iqqi_google_analytics_international;
		else
			return R.xml.iqqi_google_analytics;
	}	
}
