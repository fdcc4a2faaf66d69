package com.obtetix.lib.cw.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.obtetix.lib.cw.manager.CWGuideWindowManager;
import com.obtetix.lib.cw.ui.CWGuideWindow;

/**
 * Asks for the battery guide window when the battery runs low or is full on the charger.
 */
public class CWBatteryStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_LOW.equals(action)) {
            CWGuideWindowManager.getInstance().createLogWindow(context, CWGuideWindow.TYPE_BATTERY_LOW);
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)
                && intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_FULL
                && intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) {
            CWGuideWindowManager.getInstance().createLogWindow(context, CWGuideWindow.TYPE_BATTER_FULL);
        }
    }
}
