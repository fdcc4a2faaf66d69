package com.dalviria.iqqijni.feature;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.PopupWindow.PopupWindowController;
import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * Registered by IMEService for ACTION_CLOSE_SYSTEM_DIALOGS. When the user leaves for the home
 * screen or the recent apps, the keyboard's popups and dialogs are closed so none stays on screen
 * over the next app.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
	private static final String TAG = HomeWatcherReceiver.class.getSimpleName();
	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()))
			return;
		String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
		iqlog.i(TAG, "onReceive reason= " + reason);
		if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
			PopupWindowController.clearPopupWindow();
			IMECommonOperator.closeResourceDialog();
		}
	}
}
