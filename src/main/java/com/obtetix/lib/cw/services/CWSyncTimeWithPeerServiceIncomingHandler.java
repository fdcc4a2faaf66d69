/*
 * Merges values that peer packages send over a Messenger into local state, keeping whichever value
 * is judged newer or larger. Each message carries a Bundle in obj, whose single key is the
 * message's what code written as a decimal string. Installed-theme lists are compared by size and
 * timestamps by value. The show count is compared by value unless the stored last show time falls
 * on a different day from now. The context is held weakly, and the timestamp and count branches do
 * nothing once it has been collected. Codes 1 and 2 have no case here.
 */
package com.obtetix.lib.cw.services;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.LoganSquare;
import com.obtetix.lib.cw.utils.CWPackagesInstalled;
import com.obtetix.lib.cw.utils.CWPackagesUtil;
import com.obtetix.lib.cw.utils.CWSharedPreferencesUtils;
import com.obtetix.lib.cw.utils.CWTimeUtil;

import java.lang.ref.WeakReference;

public class CWSyncTimeWithPeerServiceIncomingHandler extends Handler {
    public static final int MSG_SYNC_FD = 1;
    public static final int MSG_SYNC_INSTALLED_THEME = 2;
    public static final int MSG_SYNC_CLEAN_WINDOW_LAST_SHOW_TIME = 3;

    public static final int MSG_SYNC_INSTALLED_THEME_PKGS = 4;
    public static final int MSG_SYNC_UNINSTALL_APP_WINDOW_LAST_SHOW_TIME = 5;
    public static final int MSG_SYNC_CLEAN_WINDOW_SHOW_COUNT = 6;

    /**
     * Held as a weak reference, so get can return null once the context has been collected.
     */
    @NonNull
    final WeakReference<Context> mContext;

    public CWSyncTimeWithPeerServiceIncomingHandler(@NonNull Context context) {
        mContext = new WeakReference<>(context);
    }

    @Override
    public void handleMessage(Message msg) {
        Context context = mContext.get();

        switch (msg.what) {
            case MSG_SYNC_INSTALLED_THEME_PKGS:
                Bundle bundleThemePkgs = null;
                // A missing obj, or one that is not a Bundle, is treated like an empty payload,
                // and the case then does nothing.
                if (msg.obj != null && msg.obj instanceof Bundle) {
                    bundleThemePkgs = (Bundle) msg.obj;
                }

                final String jsonThemePkgs;
                if (bundleThemePkgs != null) {
                    jsonThemePkgs = bundleThemePkgs.getString(Integer.toString(MSG_SYNC_INSTALLED_THEME_PKGS));
                } else {
                    jsonThemePkgs = null;
                }

                if (!TextUtils.isEmpty(jsonThemePkgs)) {
                    CWPackagesInstalled currThemePkgs = CWPackagesUtil.getInstalledThemePackages(context);
                    CWPackagesInstalled incomingThemePkgs = null;
                    try {
                        // A parse failure leaves incomingThemePkgs null, which is counted as size
                        // zero below.
                        incomingThemePkgs = LoganSquare.parse(jsonThemePkgs, CWPackagesInstalled.class);
                    } catch (Exception ignored) {

                    }

                    // Keep whichever list of installed themes is longer
                    int currThemePkgsSize = 0;
                    if (currThemePkgs != null && currThemePkgs.packages != null) {
                        currThemePkgsSize = currThemePkgs.packages.size();
                    }
                    int incomingThemePkgsSize = 0;
                    if (incomingThemePkgs != null && incomingThemePkgs.packages != null) {
                        incomingThemePkgsSize = incomingThemePkgs.packages.size();
                    }
                    // Only a strictly longer incoming list replaces the local one. With 3 local
                    // packages, an incoming list of 5 is saved, while an incoming list of 3 keeps
                    // the local list even if its contents differ.
                    if (currThemePkgsSize < incomingThemePkgsSize) {
                        CWPackagesUtil.saveInstalledTheme(context,incomingThemePkgs);
                    }

                }
                break;
            case MSG_SYNC_UNINSTALL_APP_WINDOW_LAST_SHOW_TIME:
                Bundle bundleUninstallAppWindowLastShowTime = null;
                if (msg.obj != null && msg.obj instanceof Bundle) {
                    bundleUninstallAppWindowLastShowTime = (Bundle) msg.obj;
                }

                final Long uninstallAppWindowLastShowTime;
                if (bundleUninstallAppWindowLastShowTime != null) {
                    // Bundle.getLong returns 0 for a missing key, so an absent value becomes 0 and
                    // is rejected by the positive check below.
                    uninstallAppWindowLastShowTime = bundleUninstallAppWindowLastShowTime.
                            getLong(Integer.toString(MSG_SYNC_UNINSTALL_APP_WINDOW_LAST_SHOW_TIME));
                } else {
                    uninstallAppWindowLastShowTime = null;
                }

                if (context != null && uninstallAppWindowLastShowTime != null && uninstallAppWindowLastShowTime > 0) {
                    long myTime = CWSharedPreferencesUtils.getLong(context, "KEY_UNINSTALL_ALL_WINDOW_LAST_SHOW_TIME", 0L);

                    // Keeps the later of the two timestamps. With a local value of 1000, an
                    // incoming 2000 is stored, while an incoming 500 leaves 1000.
                    if (myTime < uninstallAppWindowLastShowTime) {
                        CWSharedPreferencesUtils.setLong(context, "KEY_UNINSTALL_ALL_WINDOW_LAST_SHOW_TIME", uninstallAppWindowLastShowTime);
                    } else if (myTime == uninstallAppWindowLastShowTime) {
                    } else if (myTime > uninstallAppWindowLastShowTime) {
                        //do nothing
                    }
                }
                break;
            case MSG_SYNC_CLEAN_WINDOW_LAST_SHOW_TIME:
                Bundle bundleCleanWindowLastShowTime = null;
                if (msg.obj != null && msg.obj instanceof Bundle) {
                    bundleCleanWindowLastShowTime = (Bundle) msg.obj;
                }

                final Long cleanWindowLastShowTime;
                if (bundleCleanWindowLastShowTime != null) {
                    cleanWindowLastShowTime = bundleCleanWindowLastShowTime.
                            getLong(Integer.toString(MSG_SYNC_CLEAN_WINDOW_LAST_SHOW_TIME));
                } else {
                    cleanWindowLastShowTime = null;
                }

                if (context != null && cleanWindowLastShowTime != null && cleanWindowLastShowTime > 0) {
                    long myTime = CWSharedPreferencesUtils.getLong(context, "KEY_CLEAN_WINDOW_LAST_SHOW_TIME", 0L);
                    // This zeroing is always followed by the write below, because myTime is a
                    // local copy that still holds the old value. For example, with a local 100 and
                    // an incoming 900 on another day, the stored value goes 0 and then 900.
                    if (!CWTimeUtil.isSameDay(myTime,cleanWindowLastShowTime) && myTime < cleanWindowLastShowTime) {
                        CWSharedPreferencesUtils.setLong(context, "KEY_CLEAN_WINDOW_LAST_SHOW_TIME", 0L);
                    }
                    if (myTime < cleanWindowLastShowTime) {
                        CWSharedPreferencesUtils.setLong(context, "KEY_CLEAN_WINDOW_LAST_SHOW_TIME", cleanWindowLastShowTime);
                    } else if (myTime == cleanWindowLastShowTime) {
                    } else if (myTime > cleanWindowLastShowTime) {
                        //do nothing
                    }
                }
                break;
            case MSG_SYNC_CLEAN_WINDOW_SHOW_COUNT:
                Bundle bundleCleanWindowShowCount = null;
                if (msg.obj != null && msg.obj instanceof Bundle) {
                    bundleCleanWindowShowCount = (Bundle) msg.obj;
                }

                final Long cleanWindowShowCount;
                if (bundleCleanWindowShowCount != null) {
                    cleanWindowShowCount = bundleCleanWindowShowCount.
                            getLong(Integer.toString(MSG_SYNC_CLEAN_WINDOW_SHOW_COUNT));
                } else {
                    cleanWindowShowCount = null;
                }
                // Zero, negative or absent counts are ignored.
                if (context != null && cleanWindowShowCount != null && cleanWindowShowCount > 0) {
                    long myCount = CWSharedPreferencesUtils.getLong(context,"KEY_CLEAN_WINDOW_SHOW_COUNT",0L);
                    long curTime = System.currentTimeMillis();
                    // Reads the stored last show time, which an earlier
                    // MSG_SYNC_CLEAN_WINDOW_LAST_SHOW_TIME message may already have advanced.
                    long lastCWShowTime = CWSharedPreferencesUtils.getLong(context, "KEY_CLEAN_WINDOW_LAST_SHOW_TIME", 0L);
                    // If that stored time is not on the same day as now, the incoming count
                    // replaces the local one even when smaller: a local 4 and an incoming 1 stores
                    // 1. On the same day only a larger count wins: a local 2 and an incoming 3
                    // stores 3, while an incoming 1 keeps 2.
                    if (!CWTimeUtil.isSameDay(curTime,lastCWShowTime)) {
                        CWSharedPreferencesUtils.setLong(context, "KEY_CLEAN_WINDOW_SHOW_COUNT",cleanWindowShowCount);
                    } else if (myCount < cleanWindowShowCount) {
                        CWSharedPreferencesUtils.setLong(context,"KEY_CLEAN_WINDOW_SHOW_COUNT",cleanWindowShowCount);
                    } else if (myCount == cleanWindowShowCount) {
                        //do nothing
                    } else if (myCount > cleanWindowShowCount) {
                        //do nothing
                    }
                }
                break;
            default:
                // Codes without a case, including MSG_SYNC_FD and MSG_SYNC_INSTALLED_THEME, fall
                // to the base Handler, whose handleMessage does nothing.
                super.handleMessage(msg);
        }

    }
}
