package com.obtetix.lib.cw.utils;

import android.support.annotation.Nullable;
import android.util.Log;

import com.obtetix.lib.cw.CWConfig;

public class CWLog {

	/**
	 * Logs only when debug is enabled, under a single fixed tag.
	 */
	public static void d(@Nullable String msg) {
		if (CWConfig.getIsDebug()) {
			Log.d("clean_window_lib", String.valueOf(msg));
		}
	}
}
