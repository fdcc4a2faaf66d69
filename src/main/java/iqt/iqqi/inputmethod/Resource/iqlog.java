package iqt.iqqi.inputmethod.Resource;

import android.util.Log;

/**
 * The project's log wrapper: every call goes to android.util.Log, but only while the static flag
 * set by setShowLog (IMEService sets it from IQQIConfig.Functions.SHOW_IQQI_LOG at start-up) is on.
 * Errors are always logged.
 */
public class iqlog {

	private static boolean mShowLog = false;

	public static void setShowLog(boolean show) {
		mShowLog = show;
	}

	public static void i(String tag, String msg) {
		if (mShowLog)
			Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (mShowLog)
			Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, Throwable tr) {
		Log.e(tag, String.valueOf(tr), tr);
	}
}
