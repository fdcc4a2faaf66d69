package com.obtetix.lib.cw.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obtetix.lib.cw.tracker.CWTracker;
import com.obtetix.lib.cw.utils.CWSharedPreferencesUtils;

public class CWSettingsManager {
    /**
     * This writes the same key that the window gates read, so turning it off stops the
     * insufficient-memory and uninstall windows. The change is also tracked.
     */
    public static void updateCleanWindowSetting(@NonNull Context ctx, boolean switchOn) {
        CWSharedPreferencesUtils.setBoolean(ctx, "pref_key_battery_auto_clean", switchOn);
        CWTracker.onEvent(ctx, "auto_clean_window", "switch-" + switchOn);
    }

    /**
     * Defaults to on when the key has never been set.
     */
    public static boolean getCleanWindowSetting(@NonNull Context ctx) {
        return CWSharedPreferencesUtils.getBoolean(ctx, "pref_key_battery_auto_clean", true);
    }
}
