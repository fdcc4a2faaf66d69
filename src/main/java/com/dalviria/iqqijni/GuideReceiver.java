package com.dalviria.iqqijni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * On unlock, reminds the user every two weeks when this keyboard is not enabled or not the default
 * input method.
 */
public class GuideReceiver extends BroadcastReceiver {
	
	private static final String PERIOD_REMIND = "GUIDE_PERIOD_REMIND";

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (IQQIConfig.Functions.SUPPORT_GUIDE_TEACH) {
			String inputMethodId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
			if (intent != null && Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
				// Throws if the secure setting is null while the keyboard is enabled.
				if (!GuideActivity.isIQQIInputMethod(context) || !inputMethodId.equals(GuideActivity.getInputMethodId(context, context.getPackageName()))) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
					Calendar cal = Calendar.getInstance();
					// Dates are held as yyyyMMdd integers, so comparing the numbers matches
					// calendar order; for example, 20240115 > 20240114.
					final int defaultTime = Integer.valueOf(sdf.format(cal.getTime()));
					int lastTime = PreferenceManager.getDefaultSharedPreferences(context).getInt(PERIOD_REMIND, defaultTime);
					
					try {
						cal.setTime(sdf.parse(String.valueOf(lastTime)));
						// Two weeks after the last reminder; a stored 20240101 gives 20240115, and
						// the reminder fires from 20240116 onwards.
						cal.add(Calendar.WEEK_OF_YEAR, 2);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					final int notifyTime = Integer.valueOf(sdf.format(cal.getTime()));
					if (defaultTime > notifyTime) {
						GuideActivity.sendNotification(context, true);
						IQQIFunction.commitPreferences(context, PERIOD_REMIND, defaultTime);
					} else if (lastTime == defaultTime) { //First time to set
						IQQIFunction.commitPreferences(context, PERIOD_REMIND, defaultTime);
					}
				}
			}
		}
	}

}
