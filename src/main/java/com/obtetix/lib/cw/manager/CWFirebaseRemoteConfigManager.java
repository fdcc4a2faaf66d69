package com.obtetix.lib.cw.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.obtetix.lib.cw.CWConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Firebase remote config manager
 */
public class CWFirebaseRemoteConfigManager {
    private static CWFirebaseRemoteConfigManager mInstance = null;

    private static final String OFF = "off";
    private static final String ON = "on";

    /**
     * Defaults are strings because every getter reads the remote value with getString() and then
     * parses it.
     */
    private static final String DEFAULT_CLEAN_WINDOW_MAX_SHOW_COUNT = "5";
    private static final String DEFAULT_MAX_DISPLAY_TIMES_PER_DAY = "999";
    private static final String DEFAULT_MIN_DISPLAY_INTERVAL_MINS = "1";
    private static final String DEFAULT_NO_SHOW_START_TIME = "0:00";
    private static final String DEFAULT_NO_SHOW_END_TIME = "0:01";
    /**
     * The name keeps its spelling as it stands; it sets the default for the splash native-ad key.
     */
    private static final String DEFAULT_CLEAN_WINDOW_SPLASH_UES_NATIVE = ON;
    private static final String DEFAULT_CLEAN_WINDOW_FORCE_DISABLE = OFF;

    /**
     * Fixed once, when the class is initialised, from CWConfig; later changes to that setting do
     * not affect this default.
     */
    public static final String DEFAULT_APPLY_CLEAN_WINDOW_MAX_SHOW_COUNT = CWConfig.getApplyShowInsufficientMemAdMaxShowCount() ? ON : OFF;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Fallback values keyed by the package-prefixed names; the same map is passed to Firebase as
     * its defaults, so local and remote fallbacks match.
     */
    final Map<String, Object> mDefaultMap = new HashMap<>();

    private final String mKeyBatterySwitch;
    private final String mKeyBatteryMaxShowTimePerDay;
    private final String mKeyBatteryShowIntervalInMinutes;
    private final String mKeyBatteryNoShowStartTime;
    private final String mKeyBatteryNoShowEndTime;
    private final String mKeyCleanWindowMaxShowCount;
    private final String mKeyApplyCleanWindowMaxShowCount;
    private final String mKeyCleanWindowSplashUseNative;
    private final String mKeyCleanWindowForceDisable;

    /**
     * Every key is prefixed with the package name, with dots replaced by underscores, so several
     * apps can share one remote config project. For example, "a.b" gives the key
     * "a_b_battery_ad_switch". If the package name is empty, the keys start with "_".
     */
    private CWFirebaseRemoteConfigManager(@NonNull Context ctx) {
        String pkgName = ctx.getPackageName();
        if (CWConfig.getIsFirebaseEnabled()) {
            FirebaseApp.initializeApp(ctx);
        }
        String pkgNameNoDot = "";
        if (!TextUtils.isEmpty(pkgName)) {
            pkgNameNoDot = pkgName.replaceAll("\\.", "_");
        }
        mKeyBatterySwitch = pkgNameNoDot + "_battery_ad_switch";
        mKeyBatteryMaxShowTimePerDay = pkgNameNoDot + "_battery_ad_max_show_time_per_day";
        mKeyBatteryShowIntervalInMinutes = pkgNameNoDot + "_battery_ad_show_interval_in_minutes";
        mKeyBatteryNoShowStartTime = pkgNameNoDot + "_battery_ad_no_show_start_time";
        mKeyBatteryNoShowEndTime = pkgNameNoDot + "_battery_ad_no_show_stop_time";
        mKeyCleanWindowMaxShowCount = pkgNameNoDot + "_clean_window_max_show_count";
        mKeyApplyCleanWindowMaxShowCount = pkgNameNoDot + "_apply_clean_window_max_show_count";
        mKeyCleanWindowSplashUseNative = pkgNameNoDot + "_clean_window_splash_use_native_ad";
        mKeyCleanWindowForceDisable = pkgNameNoDot + "_clean_window_force_disable";
    }

    /**
     * Only the first Context passed in is used; it fixes the key prefix for the lifetime of the
     * process.
     */
    @NonNull
    public static synchronized CWFirebaseRemoteConfigManager getInstance(@NonNull Context ctx) {
        if (mInstance == null) {
            mInstance = new CWFirebaseRemoteConfigManager(ctx);
            mInstance.initIfNeed();
        }
        return mInstance;
    }

    /**
     * Safe to call repeatedly: the defaults are filled only while the map is empty, and Firebase
     * is set up only while no instance is held.
     */
    public void init() {
        if (mDefaultMap.size() == 0) {
            mDefaultMap.put(mKeyBatterySwitch, ON);
            mDefaultMap.put(mKeyBatteryMaxShowTimePerDay, DEFAULT_MAX_DISPLAY_TIMES_PER_DAY);
            mDefaultMap.put(mKeyBatteryShowIntervalInMinutes, DEFAULT_MIN_DISPLAY_INTERVAL_MINS);
            mDefaultMap.put(mKeyBatteryNoShowStartTime, DEFAULT_NO_SHOW_START_TIME);
            mDefaultMap.put(mKeyBatteryNoShowEndTime, DEFAULT_NO_SHOW_END_TIME);
            mDefaultMap.put(mKeyCleanWindowMaxShowCount, DEFAULT_CLEAN_WINDOW_MAX_SHOW_COUNT);
            mDefaultMap.put(mKeyApplyCleanWindowMaxShowCount, DEFAULT_APPLY_CLEAN_WINDOW_MAX_SHOW_COUNT);
            mDefaultMap.put(mKeyCleanWindowSplashUseNative, DEFAULT_CLEAN_WINDOW_SPLASH_UES_NATIVE);
            mDefaultMap.put(mKeyCleanWindowForceDisable, DEFAULT_CLEAN_WINDOW_FORCE_DISABLE);
        }

        // If Firebase is disabled, mFirebaseRemoteConfig stays null and every getter returns the
        // local default.
        if (CWConfig.getIsFirebaseEnabled() && mFirebaseRemoteConfig == null) {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(CWConfig.getIsDebug())
                    .build();

            if (mFirebaseRemoteConfig != null) {
                try {
                    mFirebaseRemoteConfig.setConfigSettings(configSettings);
                    mFirebaseRemoteConfig.setDefaults(mDefaultMap);

                    // Failures during setup are swallowed, so the values fall back to the defaults
                    // set so far, or to the local map if the instance was never set up.
                    fetchStateFromRemote();
                } catch (Exception ignored) {
                }
            }
        }// end init remote config
    }

    private void initIfNeed() {
        init();
    }

    private void fetchStateFromRemote() {
        if (CWConfig.getIsFirebaseEnabled()) {
            if (mFirebaseRemoteConfig != null) {
                /*
                 * cacheExpiration is the amount of time in seconds (3600 == 1 hour) that the
                 * fetched config will be considered fresh.
                 */
                final long cacheExpiration = CWConfig.getIsDebug() ? 0 : 3600;
                mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Fetched values only take effect after activation, so a getter sees
                            // them on a later call, not on the one that started the fetch.
                            mFirebaseRemoteConfig.activateFetched();
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the time text as stored, for example "0:00", trimmed; no format check is done here.
     */
    public String getBatteryNoShowStartTime() {
        final String key = mKeyBatteryNoShowStartTime;
        final String defValue = (String) mDefaultMap.get(key);
        final String svrStrValue = getStrValue(key, defValue);
        String value;
        try {
            value = svrStrValue.trim();
        } catch (Exception ignored) {
            value = defValue.trim();
        }
        return value;
    }

    public String getBatteryNoShowEndTime() {
        final String key = mKeyBatteryNoShowEndTime;
        final String defValue = (String) mDefaultMap.get(key);
        final String svrStrValue = getStrValue(key, defValue);
        String value;
        try {
            value = svrStrValue.trim();
        } catch (Exception ignored) {
            value = defValue.trim();
        }
        return value;
    }

    /**
     * A remote value that is not a valid integer, for example "abc", falls back to the default of
     * 999.
     */
    public int getBatteryMaxShowPerDay() {
        final String key = mKeyBatteryMaxShowTimePerDay;
        final String defValue = (String) mDefaultMap.get(key);
        final String svrStrValue = getStrValue(key, defValue);
        int value;
        try {
            value = Integer.valueOf(svrStrValue);
        } catch (Exception ignored) {
            value = Integer.valueOf(defValue);
        }
        return value;
    }

    /**
     * Return clean window max show count
     *
     * @return long value of max show count
     */
    public long getCleanWindowMaxShowCount() {
        final String key = mKeyCleanWindowMaxShowCount;
        final String defValue = (String) mDefaultMap.get(key);
        final String svrStrValue = getStrValue(key, defValue);
        long value;
        try {
            value = Long.valueOf(svrStrValue);
        } catch (Exception ignored) {
            value = Long.valueOf(defValue);
        }
        return value;
    }

    /**
     * Return apply clean window max show count
     *
     * @return boolean switch for max show count apply to clean window or not
     */
    public boolean getShouldApplyCleanWindowMaxShowCount() {
        final String key = mKeyApplyCleanWindowMaxShowCount;
        final String defValue = (String) mDefaultMap.get(key);
        final String svrStrValue = getStrValue(key, defValue);
        boolean value;
        try {
            value = ON.equalsIgnoreCase(svrStrValue);
        } catch (Exception ignored) {
            value = ON.equalsIgnoreCase(defValue);
        }
        return value;
    }

    /**
     * Return battery optimize ad show interval value in minutes
     *
     * @return integer of show interval time, in minutes
     */
    public int getBatteryShowIntervalInMinutes() {
        final String key = mKeyBatteryShowIntervalInMinutes;
        final String defValue = (String) mDefaultMap.get(key);
        final String svrStrValue = getStrValue(key, defValue);
        int value;
        try {
            value = Integer.valueOf(svrStrValue);
        } catch (Exception ignored) {
            value = Integer.valueOf(defValue);
        }
        return value;
    }

    /**
     * Return clean window should use native ad
     *
     * @return Boolean of should splash window use native ad, true for use native, false otherwise
     */
    public boolean getCleanWindowSplashUseNativeAd() {
        final String key = mKeyCleanWindowSplashUseNative;
        final String defValue = (String) mDefaultMap.get(key);
        final String svrStrValue = getStrValue(key, defValue);
        boolean value;
        try {
            value = ON.equalsIgnoreCase(svrStrValue);
        } catch (Exception ignored) {
            value = ON.equalsIgnoreCase(defValue);
        }
        return value;
    }

    public boolean getCleanWindowIsForceDisable() {
        final String key = mKeyCleanWindowForceDisable;
        final String defValue = (String) mDefaultMap.get(key);
        final String svrStrValue = getStrValue(key, defValue);
        boolean value;
        try {
            value = ON.equalsIgnoreCase(svrStrValue);
        } catch (Exception ignored) {
            value = ON.equalsIgnoreCase(defValue);
        }
        return value;
    }

    /**
     * Return battery optimize ad enabled switch
     *
     * @return boolean value of battery optimize ad enabled or not
     */
    public boolean getBatteryAdEnabled() {
        final String key = mKeyBatterySwitch;
        final String defValue = (String) mDefaultMap.get(key);
        final String svrStrValue = getStrValue(key, defValue);
        boolean value;
        try {
            value = ON.equalsIgnoreCase(svrStrValue);
        } catch (Exception ignored) {
            value = ON.equalsIgnoreCase(defValue);
        }
        return value;
    }

    /**
     * Each read also starts a remote fetch, so frequent reads depend on the cache expiration to
     * limit network calls. If the instance exists but the key is missing remotely, getString()
     * returns Firebase's own default, which is the value from mDefaultMap.
     */
    private String getStrValue(@NonNull final String key, final String defValue) {
        initIfNeed();
        fetchStateFromRemote();
        return mFirebaseRemoteConfig != null ? mFirebaseRemoteConfig.getString(key) : defValue;
    }
}
