package com.obtetix.lib.cw.manager;

import android.content.Context;
import android.provider.Settings;

import com.obtetix.lib.cw.utils.CWStateHolder;
import com.obtetix.lib.cw.utils.CWType;

/**
 * Tells how far this app's keyboard is set up: 2 installed, 3 enabled, 4 the current keyboard.
 */
public class CWImeStateManager {

    private static CWImeStateManager sInstance;

    public static synchronized CWImeStateManager getInstance() {
        if (sInstance == null) sInstance = new CWImeStateManager();
        return sInstance;
    }

    public CWStateHolder getState(Context context) {
        String pkg = context.getPackageName();
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS);
        String current = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        int status = 2;
        if (current != null && current.startsWith(pkg + "/")) {
            status = 4;
        } else if (enabled != null && enabled.contains(pkg + "/")) {
            status = 3;
        }
        return new CWStateHolder(status, pkg, CWType.KEYBOARD);
    }
}
