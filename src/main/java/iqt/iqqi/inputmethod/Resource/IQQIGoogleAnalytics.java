package iqt.iqqi.inputmethod.Resource;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Sends analytics through a controller class loaded by name; when that class or method is missing,
 * the call only logs and does nothing.
 */
public class IQQIGoogleAnalytics extends IQQIGoogleAnalyticsFramework {
	
	private static final String TAG = IQQIGoogleAnalytics.class.getSimpleName();
	
	@Override
	public void sendGoogleAnalytics(Context context, String category, String action, String label) {
		try {
			Class<?> IQQIGoogleAnalyticsController = Class.forName("ga.iqt.iqqijni.IQQIGoogleAnalyticsController");
			try {				
				Method sendGoogleAnalytics = IQQIGoogleAnalyticsController.getMethod("sendGoogleAnalytics", Context.class, String.class, String.class, String.class);
				// Invoked as a static method, so the target is null.
				sendGoogleAnalytics.invoke(null, context, category, action, label);
			} catch (NoSuchMethodException e) {
				iqlog.i(TAG,"sendGoogleAnalytics() NoSuchMethodException");
			} catch (IllegalArgumentException e) {
				iqlog.i(TAG,"sendGoogleAnalytics() IllegalArgumentException");
			} catch (IllegalAccessException e) {
				iqlog.i(TAG,"sendGoogleAnalytics() IllegalAccessException");
			} catch (InvocationTargetException e) {
				iqlog.i(TAG,"sendGoogleAnalytics() InvocationTargetException");
			} catch (Exception e) {
				iqlog.i(TAG,"sendGoogleAnalytics() Exception");
			}
		} catch (ClassNotFoundException e) {
			iqlog.i(TAG,"sendGoogleAnalytics() ClassNotFoundException");
		}
	}

	@Override
	public void sendGoogleAnalyticsScreen(Context context, String screen) {
		try {
			Class<?> sendGoogleAnalytics = Class.forName("ga.iqt.iqqijni.IQQIGoogleAnalyticsController");
			try {				
				Method sendGoogleAnalyticsScreen = sendGoogleAnalytics.getMethod("sendGoogleAnalyticsScreen", Context.class, String.class);
				sendGoogleAnalyticsScreen.invoke(null, context, screen);
			} catch (NoSuchMethodException e) {
				iqlog.i(TAG,"sendGoogleAnalytics() NoSuchMethodException");
			} catch (IllegalArgumentException e) {
				iqlog.i(TAG,"sendGoogleAnalytics() IllegalArgumentException");
			} catch (IllegalAccessException e) {
				iqlog.i(TAG,"sendGoogleAnalytics() IllegalAccessException");
			} catch (InvocationTargetException e) {
				iqlog.i(TAG,"sendGoogleAnalytics() InvocationTargetException");
			} catch (Exception e) {
				iqlog.i(TAG,"sendGoogleAnalytics() Exception");
			}
		} catch (ClassNotFoundException e) {
			// The log text names sendGoogleAnalytics even though this is the screen call.
			iqlog.i(TAG,"sendGoogleAnalytics() ClassNotFoundException");
		}
	}

}
