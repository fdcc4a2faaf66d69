package com.obtetix.lib.cw.manager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.obtetix.lib.cw.CWApp;
import com.obtetix.lib.cw.CWConfig;
import com.obtetix.lib.cw.services.CWSyncTimeWithPeerService;
import com.obtetix.lib.cw.tracker.CWTracker;
import com.obtetix.lib.cw.ui.CWGuideWindow;
import com.obtetix.lib.cw.utils.CWLog;
import com.obtetix.lib.cw.utils.CWNetworkTools;
import com.obtetix.lib.cw.utils.CWPackagesInstalled;
import com.obtetix.lib.cw.utils.CWPackagesUtil;
import com.obtetix.lib.cw.utils.CWSharedPreferencesUtils;
import com.obtetix.lib.cw.utils.CWStateHolder;
import com.obtetix.lib.cw.utils.CWTimeUtil;
import com.obtetix.lib.cw.utils.CWUiUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CWGuideWindowManager {
    private WindowManager windowManager;
    private CWGuideWindow autoCleanWindow;
    private static final long KB_NOT_INSTALL_BLOCK_AD_TIME = 24 * 60 * 60 * 1000L; // Milliseconds

    public static final String KEY_CLEAN_WINDOW_LAST_SHOW_TIME = "KEY_CLEAN_WINDOW_LAST_SHOW_TIME";
    private static final long CLEAN_WINDOW_LAST_SHOW_GAP = 60 * 60 * 1000L; // Milliseconds

    public static final String KEY_CLEAN_WINDOW_SHOW_COUNT = "KEY_CLEAN_WINDOW_SHOW_COUNT";

    public static final String KEY_UNINSTALL_ALL_WINDOW_LAST_SHOW_TIME = "KEY_UNINSTALL_ALL_WINDOW_LAST_SHOW_TIME";
    private static final long UNINSTALL_ALL_WINDOW_LAST_SHOW_GAP = 60 * 60 * 24 * 1000L; // Milliseconds

    private static final String KEY_INSUFFICIENT_WINDOW_SHOW_COUNT = "key_insufficient_window_show_count";
    private static final String KEY_UNINSTALL_APP_WINDOW_SHOW_COUNT = "key_uninstall_app_window_show_count";
    private static final String KEY_COUNT = "count";

    /**
     * Each type holds at most one callback, so a second registration for the same type replaces
     * the first.
     */
    public void registerCWGuideWindowCallback(@NonNull CWGuideWindowCallback callback, int type) {
        synchronized (mCallbacks) {
            mCallbacks.put(type, callback);
        }
    }

    public void unregisterCWGuideWindowCallback(int type) {
        synchronized (mCallbacks) {
            mCallbacks.remove(type);
        }
    }

    /**
     * The callback runs while holding the mCallbacks lock, so it must not block on another thread
     * that registers or unregisters callbacks.
     */
    public void notifyCWGuideWindowDismiss(int type) {
        synchronized (mCallbacks) {
            CWGuideWindowCallback callback = mCallbacks.get(type);
            if (callback != null) {
                callback.onWindowDismiss();
            }
        }
    }

    public void notifyCWGuideWindowButtonClick(int type, @NonNull View v) {
        synchronized (mCallbacks) {
            CWGuideWindowCallback callback = mCallbacks.get(type);
            if (callback != null) {
                callback.onButtonClick(v);
            }
        }
    }

    public void setCWGuideWindowCriteria(@NonNull CWGuideWindowShowCriteria criteria, int type) {
        synchronized (mCriteria) {
            mCriteria.put(type, criteria);
        }
    }

    @Nullable
    public CWGuideWindowShowCriteria getCWGuideWindowCriteria(int type) {
        // These lookups read without taking the lock that the writers hold.
        return mCriteria.get(type);
    }

    public boolean isCWGuideWindowCallbacksExist(int type) {
        return mCallbacks.get(type) != null;
    }

    @NonNull
    private final SparseArray<CWGuideWindowCallback> mCallbacks = new SparseArray<>();

    @NonNull
    private final SparseArray<CWGuideWindowShowCriteria> mCriteria = new SparseArray<>();

    public interface CWGuideWindowShowCriteria {
        boolean showCWGuideWindow();
    }

    public interface CWGuideWindowCallback {
        void onWindowDismiss();
        void onButtonClick(View v);
    }

    public static CWGuideWindowManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final CWGuideWindowManager instance = new CWGuideWindowManager();
    }

    /**
     * The state is tracked by whether this manager holds a window reference, not by the view's
     * attach state.
     */
    public boolean isLogWindowShowing() {
        return autoCleanWindow != null;
    }

    @NonNull
    @Size(4)
    private int[] getCurTime() {
        int[] retVal = new int[4];
        Calendar calendar = Calendar.getInstance();
        retVal[0] = calendar.get(Calendar.MONTH);
        retVal[1] = calendar.get(Calendar.DAY_OF_MONTH);
        retVal[2] = calendar.get(Calendar.HOUR_OF_DAY);
        retVal[3] = calendar.get(Calendar.MINUTE);
        return retVal;
    }

    /**
     * Only "HH:mm" is parsed, and both bounds are exclusive. Example: with 22:00 to 07:00, start
     * is after end, so no time can match. The range must not cross midnight.
     */
    private boolean isNoShowTime(@NonNull String noShowStartTime,@NonNull String noShowEndTime, @NonNull String curTime) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date startTime  = sdf.parse(noShowStartTime);
        Date endTime  = sdf.parse(noShowEndTime);
        Date now = sdf.parse(curTime);
        if (now.after(startTime) && now.before(endTime)) {
            return true;
        }
        return false;
    }

    private boolean isKbInstalled(@Nullable Context ctx) {
        // When the keyboard state is not ignored, only statuses 2, 3 and 4 count as installed.
        if (!CWConfig.getIgnoreKeyboardState()) {
            CWStateHolder keyboardStateHolder = CWImeStateManager.getInstance().getState(ctx);
            switch (keyboardStateHolder.getStatus()) {
                case 2:
                case 3:
                case 4:
                    return true;
            }
            return false;
        } else {
            return true;
        }
    }

    private boolean canShowBatteryAd(@NonNull Context context) {
        return false;
    }

    private boolean canShowUninstallAd(@NonNull Context ctx) {
        boolean isSpOn = CWSharedPreferencesUtils.getBoolean(ctx, "pref_key_battery_auto_clean", true);
        // Ads of this type are limited to one per 24 hours, with no daily cap.
        boolean canShowAd = isKbInstalled(ctx) && canShowAd(ctx, CWConfig.getShowUninstallAppAd(), KEY_UNINSTALL_ALL_WINDOW_LAST_SHOW_TIME, 5, 24 * 60 * 60 * 1000L);
        return isSpOn && canShowAd;
    }

    private boolean canShowInsufficientMemAd(@NonNull Context ctx) {
        CWFirebaseRemoteConfigManager configManager = CWFirebaseRemoteConfigManager.getInstance(ctx);
        boolean needToApplyMaxShowCount = CWConfig.getShowInsufficientMemAd() && configManager.getShouldApplyCleanWindowMaxShowCount();
        // Long.MAX_VALUE means there is no daily cap. The remote cap is used only when this ad
        // type is enabled and remote config asks for it.
        long maxShowCount = Long.MAX_VALUE;
        if (needToApplyMaxShowCount) {
            maxShowCount = configManager.getCleanWindowMaxShowCount();
        }
        boolean isSpOn = CWSharedPreferencesUtils.getBoolean(ctx, "pref_key_battery_auto_clean", true);
        boolean canShowAd = isKbInstalled(ctx) && canShowCleanWindowAd(ctx, CWConfig.getShowInsufficientMemAd(), KEY_CLEAN_WINDOW_LAST_SHOW_TIME, KEY_CLEAN_WINDOW_SHOW_COUNT, CLEAN_WINDOW_LAST_SHOW_GAP, maxShowCount);
        // Peers are told the new time and count only after canShowCleanWindowAd has stored them,
        // because syncWithAllPeers reads the values back from preferences.
        if (canShowAd) {
            syncWithAllPeers(ctx, KEY_CLEAN_WINDOW_LAST_SHOW_TIME, 3);
            syncWithAllPeers(ctx, KEY_CLEAN_WINDOW_SHOW_COUNT, 6);
        }
        // The auto-clean switch is read before the check but applied last, so with the switch off
        // the time and count are still stored and synced while false is returned.
        return isSpOn && canShowAd;
    }

    private boolean canShowBoostCompleteAd(@NonNull Context ctx) {
        return true;
    }

    /**
     * Gate for one ad type with a minimum gap between shows and no daily cap. Unlike
     * canShowCleanWindowAd, this syncs the time with peers itself.
     */
    private boolean canShowAd(@NonNull Context ctx, boolean isBuildConfigOn, @NonNull String spKeyLastShowTime, int syncMsgType, long showTimeGap) {
        if (!isBuildConfigOn) return false;
        if (!CWPackagesUtil.isActivated(ctx, ctx.getPackageName())) return false;

        boolean isActivitySwitcherRunning = CWSharedPreferencesUtils.getBoolean(ctx, "guide_install_kb_frag_show", false);

        if (isActivitySwitcherRunning) return false;

        long curTime = System.currentTimeMillis();
        long lastCleanWinShowTime = CWSharedPreferencesUtils.getLong(ctx, spKeyLastShowTime, 0);

        // When this passes, the new show time is stored and pushed to peers here, before the
        // window exists. A later criteria veto or a failed addView still counts as a show for the
        // gap.
        if (CWConfig.getIsDebug() || lastCleanWinShowTime <= 0 || curTime - lastCleanWinShowTime > showTimeGap) {
            CWSharedPreferencesUtils.setLong(ctx, spKeyLastShowTime, curTime);
            syncWithAllPeers(ctx, spKeyLastShowTime, syncMsgType);
            return true;
        }
        return false;
    }

    private boolean canShowCleanWindowAd(@NonNull Context ctx, boolean isBuildConfigOn, @NonNull String spKeyLastShowTime, @NonNull String spKeyShowCount, long showTimeGap, long maxShowCount) {
        if (!isBuildConfigOn) return false;
        if (!CWPackagesUtil.isActivated(ctx, ctx.getPackageName())) return false;

        boolean isActivitySwitcherRunning = CWSharedPreferencesUtils.getBoolean(ctx, "guide_install_kb_frag_show", false);
        if (isActivitySwitcherRunning) return false;

        long curTime = System.currentTimeMillis();
        long lastCleanWinShowTime = CWSharedPreferencesUtils.getLong(ctx, spKeyLastShowTime, 0);
        long curShowCount = CWSharedPreferencesUtils.getLong(ctx, spKeyShowCount, 0);

        // The show gap is checked before the daily cap, so a call inside the gap returns false
        // without touching the counter or the stored time.
        if (CWConfig.getIsDebug() || lastCleanWinShowTime <= 0 || curTime - lastCleanWinShowTime > showTimeGap) {
            // A stored time of 0 is never the same day as now, so a first show also starts the
            // count from zero.
            if (!CWTimeUtil.isSameDay(curTime, lastCleanWinShowTime)) { // Not the same day. Need to reset counter.
                curShowCount = 0;
            }
            // Both the count and the last-show time are written only when the cap still allows a
            // show. Example: with a cap of 3 and a stored count of 3 on the same day, nothing is
            // written and false is returned.
            if (CWConfig.getIsDebug() || curShowCount < maxShowCount) {
                CWSharedPreferencesUtils.setLong(ctx, spKeyShowCount, curShowCount + 1);
                CWSharedPreferencesUtils.setLong(ctx, spKeyLastShowTime, curTime);
                return true;
            }
        }

        return false;
    }

    /**
     * Pushes the value stored under key to every other installed package in the list. The value is
     * read now, and the send runs 3000 ms later on the worker handler, so a later change to the
     * key is not sent by this call.
     */
    private void syncWithAllPeers(@NonNull Context ctx, @NonNull String key, int msgType) {
        final Context appCtx = ctx.getApplicationContext();
        CWPackagesInstalled packagesInstalled = CWPackagesUtil.getInstalledThemePackages(ctx);
        final List<String> list = packagesInstalled == null ? null : packagesInstalled.packages;

        // The package lookup runs before this check. Nothing is posted when there is no
        // application context or no peer packages.
        if (appCtx == null) return;
        if (list == null || list.size() == 0) return;

        final String curPkgName = appCtx.getPackageName();
        final long longValue = CWSharedPreferencesUtils.getLong(ctx, key, 0);
        CWApp.getWorkerHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (String pkgName : list) {
                    // Empty names and this app's own package are skipped so a package never syncs
                    // with itself.
                    boolean shouldIgnore = TextUtils.isEmpty(pkgName) || pkgName.equals(curPkgName);
                    if (!shouldIgnore) {
                        try {
                            CWSyncTimeWithPeerService.syncLongWithPeer(appCtx, pkgName, msgType, longValue);
                        } catch (Exception e) {
                            // Ignore failures for individual peers
                        }
                    }
                }
            }
        }, 3000);
    }

    public void createLogWindow(Context context, int type) {
        if (context == null || !CWNetworkTools.isNetworkConnected(context) || isLogWindowShowing() || CWFirebaseRemoteConfigManager.getInstance(context).getCleanWindowIsForceDisable()
                || !(CWConfig.getShowBatteryAd() || CWConfig.getShowInsufficientMemAd() || CWConfig.getShowUninstallAppAd() || CWConfig.getShowBoostCompleteAd())) {
            CWLog.d("createLogWindow fail: "
                    + "context: " + context
                    + "\n isNetworkConnected: " + CWNetworkTools.isNetworkConnected(context)
                    + "\n isLogWindowShowing: " + isLogWindowShowing()
                    + "\n getShowBatteryAd: " + CWConfig.getShowBatteryAd()
                    + "\n getShowInsufficientMemAd: " + CWConfig.getShowInsufficientMemAd()
                    + "\n getShowUninstallAppAd: " + CWConfig.getShowUninstallAppAd()
                    + "\n getShowBoostCompleteAd: " + CWConfig.getShowBoostCompleteAd());
            return;
        }

        // Types 4 to 6 map to canShowBatteryAd, which always returns false, so those types never
        // show. Types 7, 9 and 11 have their own gates, and any other type passes this step.
        if ((type >= 4 && type <= 6) ? canShowBatteryAd(context) :
                type == 7 ? canShowInsufficientMemAd(context) :
                        type == 9 ? canShowUninstallAd(context) :
                                type == 11 ? canShowBoostCompleteAd(context) : true) {
            CWGuideWindowShowCriteria criteria = getCWGuideWindowCriteria(type);
            // A registered criteria can veto a show that passed the gates. With no criteria
            // registered for the type, the window is shown.
            if (criteria == null || criteria.showCWGuideWindow()) {
                // Any window already shown is removed first, because only one overlay is tracked
                // at a time.
                destoryView(context);
                int screenWidth = CWUiUtils.getScreenWidth(context);
                int screenHeight = CWUiUtils.getScreenHeight(context);
                try {
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.x = 0;
                    params.y = 0;
                    // 设置window type
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // From O, overlays need TYPE_APPLICATION_OVERLAY. KitKat
                        // through N_MR1 use TYPE_TOAST, and older releases use TYPE_PHONE.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                        } else {
                            params.type = WindowManager.LayoutParams.TYPE_TOAST;
                        }
                    } else {
                        params.type = WindowManager.LayoutParams.TYPE_PHONE;
                    }
                    // 设置flag
                    int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                    params.flags |= flags;
                    params.format = PixelFormat.RGBA_8888;
                    params.gravity = Gravity.START | Gravity.TOP;
                    params.width = screenWidth;
                    // The window covers the screen below the status bar. If the status bar height
                    // cannot be read, it covers the full height.
                    params.height = screenHeight - getStatusHeight(context);

                    autoCleanWindow = new CWGuideWindow(context, type);

                    // A fresh view has no token yet, so in practice this check always passes.
                    if (autoCleanWindow.getWindowToken() == null) {
                        try {
                            getWindowManager(context).addView(autoCleanWindow, params);
                        } catch (RuntimeException e) {
                            autoCleanWindow = null;
                            throw e;
                        }


                        // Track views.
                        Bundle extra = null;
                        String spKey = null;
                        if (CWGuideWindow.isInsufficientMemAdType(type)) {
                            spKey = KEY_INSUFFICIENT_WINDOW_SHOW_COUNT;
                        } else if (CWGuideWindow.isUninstallAppAdType(type)) {
                            spKey = KEY_UNINSTALL_APP_WINDOW_SHOW_COUNT;
                        }
                        if (!TextUtils.isEmpty(spKey)) {
                            // The new count goes into the event extras right away, and the stored
                            // count is updated later on the worker thread.
                            final int curCount = CWSharedPreferencesUtils.getInt(context, spKey, 0) + 1;
                            extra = new Bundle();
                            extra.putInt(KEY_COUNT, curCount);
                            final String spKeyFinal = spKey;
                            CWApp.getWorkerHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    CWSharedPreferencesUtils.setInt(CWApp.getContext(), spKeyFinal, curCount);
                                }
                            });
                        }
                        CWTracker.onEventRealTime(context, getKAELayout(type), autoCleanWindow.getTypeName(), "show", extra);
                    }
                } catch (Exception e) {
                    // On M and later, a missing overlay permission makes addView throw. In that
                    // case the user is sent to the overlay settings screen for this package and
                    // the redirect is tracked.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(context) && e.getMessage().contains("permission denied for window type")) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                            context.startActivity(intent);

                            CWTracker.onEventRealTime(context, getKAELayout(type), "permisstion", null);
                        }
                    }
                }
            }
        }

    }

    /**
     * Maps a window type to the layout name used in tracking events. Types that match no check
     * fall back to "battery_window".
     */
    private String getKAELayout(int type) {
        String kaeLayout = "battery_window";
        if(CWGuideWindow.isInsufficientMemAdType(type)){
            kaeLayout = "insufficient_mem_window";
        }else if(CWGuideWindow.isInsufficientMemAdTypeFinishCleaning(type)){
            kaeLayout = "insufficient_mem_finished_window";
        } else if(CWGuideWindow.isUninstallAppAdType(type)){
            kaeLayout = "uninstall_app_window";
        } else if(CWGuideWindow.isUninstallAppAdTypeFinishCleaning(type)){
            kaeLayout = "uninstall_app_finished_window";
        }
        return kaeLayout;
    }

    public void destoryView(Context context) {
        destoryView(context, -1);
    }

    public void destoryView(Context context, int type) {
        // This returns only when there is no context and nothing is showing. With a null context
        // and a window still showing, the call reaches getWindowManager.
        if(context == null && !isLogWindowShowing()){
            return;
        }
        try {
            // On success, both the tracked window and the cached WindowManager are cleared. A
            // failed removal keeps them.
            getWindowManager(context).removeView(autoCleanWindow);
            autoCleanWindow = null;
            windowManager = null;
        } catch (Exception e) {
            // Window may not be attached
        }

        // Listeners are notified by type. The one-argument overload passes -1, so only a callback
        // registered under -1 would hear about that dismissal.
        if (getInstance().isCWGuideWindowCallbacksExist(type))

        getInstance().notifyCWGuideWindowDismiss(type);
    }

    private WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Returns 0 when the platform dimension cannot be resolved.
     */
    private int getStatusHeight(Context context) {
        int statusHeight = 0;
        try {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            statusHeight = res.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            // Fall back to zero height
        }
        return statusHeight;
    }
}
