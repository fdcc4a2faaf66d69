package com.bralerix.event;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.nordara.koala.AnalyticsService;
import com.bralerix.datacollect.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Tracker {
    private static volatile Tracker sTracker = null;

    public static final String EXTRA_TIME = "kb_current_time";
    public static final String EXTRA_ENGINE = "engine";
    public static final String EXTRA_ENGINE_VERSION = "engine_version";
    public static final String EXTRA_THEME = "theme";
    public static final String EXTRA_KB_LANG = "kb_lang";
    public static final String EXTRA_TIME_ZONE = "kb_time_zone";
    public static final String EXTRA_KB_RESTART = "kb_restart";
    public static final String EXTRA_RNN_MODEL_VERSION = "rnn_model_version";
    public static final String EXTRA_SOURCE = "source";

    public static final String OPERATE_TYPE_TIME = "time";
    public static final String OPERATE_TYPE_ITEM = "item";
    public static final String OPERATE_TYPE_SHOW = "show";
    public static final String OPERATE_TYPE_PV = "pv";
    public static final String OPERATE_TYPE_CLICK = "click";
    public static final String OPERATE_TYPE_INPUT = "input";
    public static final String OPERATE_TYPE_PAGE = "page";
    public static final String OPERATE_TYPE_TECH = "tech";

    public static final String MAP_TYPE_TIME = "t";
    public static final String MAP_TYPE_P = "p";
    public static final String MAP_TYPE_ITEM = "item";
    public static final String MAP_TYPE_C = "c";
    public static final String MAP_TYPE_N = "n";
    public static final String MAP_TYPE_I = "i";
    public static final String MAP_TYPE_S = "s";
    public static final String MAP_TYPE_TAG = "tag";

    private AnalyticsService mAnalytics;
    private Context mContext;

    public interface ExtraInfoBuilder {
        void addExtraInfo(String caller, String event, Bundle extras);
    }

    private ExtraInfoBuilder mExtraInfoBuilder;

    /**
     * The literal text "null" is sent as kb_lang until setLocale is called.
     */
    private String mKbLang = "null";

    /**
     * Static and shared by all callers; it stays attached to every logEvent until cleared.
     */
    private static String sCurrentEnterSource = "";

    private Tracker(Context context, AnalyticsService analytics, ExtraInfoBuilder extraInfoBuilder) {
        mAnalytics = analytics;
        // Holds the application context so a passed Activity is not retained by the singleton.
        mContext = context.getApplicationContext();
        mExtraInfoBuilder = extraInfoBuilder;
    }

    /**
     * 功能: 获取当前的Tracker对象
     */
    public static Tracker getTracker(Context context, AnalyticsService analytics,
            ExtraInfoBuilder extraInfoBuilder) {
        // Double-checked locking relies on sTracker being volatile. Arguments passed after the
        // first creation are ignored.
        if (sTracker == null) {
            synchronized (Tracker.class) {
                if (sTracker == null) {
                    sTracker = new Tracker(context, analytics, extraInfoBuilder);
                }
            }
        }
        return sTracker;
    }

    /**
     * Returns null until the three-argument getTracker has run once.
     */
    public static Tracker getTracker() {
        return sTracker;
    }

    public void setLocale(String locale) {
        mKbLang = locale;
    }

    private String mEditorPackageName;

    public void setEditorPackageName(String editorPackageName) {
        mEditorPackageName = editorPackageName;
    }

    public String getEditorPackageName() {
        return mEditorPackageName;
    }

    public static void clearEnterSource() {
        sCurrentEnterSource = "";
    }

    public static void setEnterSource(String enterSource) {
        sCurrentEnterSource = enterSource;
    }

    public void logEventP(Context context, String caller, String event,
            String operateType) {
        logEventP(context, caller, event, operateType, null);
    }

    /**
     * Unlike logEvent with the same arguments, keyName is put even if empty; a null packageName
     * skips the key but still logs.
     */
    public void logEventP(Context context, String caller, String event,
            String operateType, String keyName, String packageName) {
        Extra extra = new Extra();
        if (packageName != null) {
            extra.put(keyName, packageName);
        }
        logEventP(context, caller, event, operateType, extra);
    }

    public void logEventP(Context context, String caller, String event,
            String operateType, Extra extra) {
        // When no editor package is set the event is dropped entirely, not logged without "p".
        if (!TextUtils.isEmpty(mEditorPackageName)) {
            if (extra == null) {
                // A null extra is replaced locally, so the caller's reference is untouched; a
                // non-null extra is mutated and keeps the added "p" key.
                extra = newExtra();
            }
            extra.put(MAP_TYPE_P, mEditorPackageName);
            logEvent(context, caller, event, operateType, extra);
        }
    }

    public void logEvent(Context context, String caller, String event,
            String operateType) {
        logEvent(context, caller, event, operateType, null);
    }

    public void logEvent(Context context, String caller, String event,
            String operateType, String keyName, String packageName) {
        Extra extra = newExtra();
        if (packageName != null) {
            extra.put(keyName, packageName);
        }
        logEvent(context, caller, event, operateType, extra);
    }

    public void logEvent(Context context, String caller, String event,
            String operateType, Extra extra) {
        if (extra == null) {
            extra = newExtra();
        }
        // An explicit source from the caller wins; the shared enter source fills in only when
        // absent and non-empty.
        if (!extra.isContainsKey(EXTRA_SOURCE) && !TextUtils.isEmpty(sCurrentEnterSource)) {
            extra.put(EXTRA_SOURCE, sCurrentEnterSource);
        }
        addExtraInfo(caller, event, extra.bundle);
        // Common keys are written after the builder and after caller extras, so kb_lang,
        // kb_time_zone and kb_current_time always replace any same-named value already in the
        // bundle.
        addCommonExtra(extra.bundle);
        mAnalytics.onEvent(caller, event, operateType, extra.bundle);
    }

    public void logEventRealTimeP(String caller, String event,
            String operateType, Extra extra) {
        if (!TextUtils.isEmpty(mEditorPackageName)) {
            if (extra == null) {
                extra = newExtra();
            }
            extra.put(MAP_TYPE_P, mEditorPackageName);
            logEventRealTime(caller, event, operateType, extra);
        }
    }

    public void logEventRealTime(String caller, String event, String operateType) {
        logEventRealTime(caller, event, operateType, null, null);
    }

    public void logEventRealTime(String caller, String event, String operateType, Extra extra) {
        if (extra == null) {
            extra = newExtra();
        }
        extra.put("realtime_event", "1");
        addExtraInfo(caller, event, extra.bundle);
        addCommonExtra(extra.bundle);
        mAnalytics.onEvent(caller, event, operateType, extra.bundle);
    }

    public void logEventRealTime(String caller, String event,
            String operateType, String keyName, String packageName) {
        // This overload builds a raw Bundle instead of an Extra, so the enter source is never
        // added, and "realtime_event" is set only when packageName is non-null.
        Bundle extra = new Bundle();
        if (packageName != null) {
            extra.putString(keyName, packageName);
            extra.putString("realtime_event", "1");
        }
        addCommonExtra(extra);
        // addExtraInfo runs after addCommonExtra here, the reverse of the other paths, so a
        // builder sees and may overwrite the language, time zone and time keys.
        mAnalytics.onEvent(caller, event, operateType, addExtraInfo(caller, event, extra));
    }

    private void addCommonExtra(Bundle ret) {
        ret.putString(EXTRA_KB_LANG, mKbLang);
        // Uses the raw offset only, so daylight saving is ignored, and the hour conversion
        // truncates: +5:30 (19800000 ms) reports "5", -3:30 reports "-3".
        ret.putString(EXTRA_TIME_ZONE, String.valueOf(TimeUnit.HOURS
                .convert(TimeZone.getDefault().getRawOffset(), TimeUnit.MILLISECONDS)));
        // Seconds since the epoch, truncated; 1700000000999 ms becomes "1700000000".
        ret.putString(EXTRA_TIME, String.valueOf(System.currentTimeMillis() / 1000));
    }

    public static Extra newExtra() {
        return new Extra();
    }

    public static class Extra {
        private Bundle bundle = new Bundle();

        public Extra put(@NonNull String extraName, @NonNull String extraValue) {
            bundle.putString(extraName, extraValue);
            return this;
        }

        public Extra put(@NonNull String extraName) {
            bundle.putString(extraName, "1");
            return this;
        }

        public Bundle bundle() {
            return bundle;
        }

        public boolean isContainsKey(@NonNull String extraName) {
            return bundle.containsKey(extraName);
        }

        @Override
        public String toString() {
            return "Extra{"
                    + "bundle=" + bundle
                    + '}';
        }

        public void clear() {
            bundle.clear();
        }

        public boolean isEmpty() {
            return bundle.isEmpty();
        }
    }

    /**
     * Mutates and returns the given bundle, or a new one when null; without a builder nothing is
     * added.
     */
    public Bundle addExtraInfo(String caller, String event, Bundle extras) {
        Bundle bundle = (extras == null) ? new Bundle() : extras;
        if (mExtraInfoBuilder != null) {
            mExtraInfoBuilder.addExtraInfo(caller, event, bundle);
        }
        return bundle;
    }

    /**
     * Start times keyed by "activity_" or "fragment_activity_" prefixes, so an activity and a
     * fragment with the same name do not collide. The HashMap is unsynchronized, so calls are
     * expected on one thread.
     */
    private final Map<String, Long> LIFE_TIME = new HashMap<>();

    public void onActivityStart(@NonNull Context context, @NonNull String activityName) {
        // A repeated start overwrites the earlier time, so only the latest start is measured.
        LIFE_TIME.put("activity_" + activityName, SystemClock.elapsedRealtime());
    }

    public Bundle onActivityStop(@NonNull Context context, @NonNull String activityName, Extra extra, boolean isRealTime) {
        long during = 0;
        String key = "activity_" + activityName;
        // Without a matching start, during stays 0 and "t" is omitted, but the pv event is still
        // logged.
        if (LIFE_TIME.containsKey(key)) {
            long millis = LIFE_TIME.get(key);
            // elapsedRealtime is monotonic and counts sleep, so wall-clock changes do not skew the
            // duration; a start at 1000 and stop at 4500 gives t="4500"-"1000"=3500 ms.
            during = SystemClock.elapsedRealtime() - millis;
            LIFE_TIME.remove(key);
        }
        if (extra == null) {
            extra = newExtra();
        }

        if (during > 0) {
            extra.put("t", String.valueOf(during));
        }
        if (isRealTime) {
            logEventRealTime(activityName, "activity_rt", OPERATE_TYPE_PV, extra);
        } else {
            logEvent(context, activityName, "activity", OPERATE_TYPE_PV, extra);
        }
        if (LogUtils.verbose("TRACK_PV")) {
            Log.v("TRACK_PV", String.format(
                    "Activity[%1$s] time[%2$s]", activityName, String.valueOf(during)));
        }
        // The returned bundle already holds every key added while logging.
        return extra.bundle;
    }

    public void onFragmentShow(@NonNull String fragmentName) {
        long current = SystemClock.elapsedRealtime();
        if (LogUtils.verbose("TRACK_PV")) {
            Log.v("TRACK_PV", String.format(
                    "Fragment[%1$s] show at time[%2$s]",
                    fragmentName, String.valueOf(current)));
        }
        // A repeated show overwrites the earlier time, so only the latest show is measured.
        LIFE_TIME.put(String.format("fragment_activity_%1$s", fragmentName), current);
    }

    public void onFragmentHide(@NonNull Context context, @NonNull String activityName, @NonNull String fragmentName, Extra extra, boolean themeGotoPlay) {
        String trackName = String.format("fragment_activity_%1$s", fragmentName);
        // With no recorded show nothing is logged, unlike onActivityStop.
        if (LIFE_TIME.containsKey(trackName)) {
            long show = LIFE_TIME.get(trackName);
            long during = SystemClock.elapsedRealtime() - show;
            LIFE_TIME.remove(trackName);
            if (during > 0) {
                // extra must be non-null here; this method does not create one.
                extra.put("t", String.valueOf(during));
            }
            if (themeGotoPlay) {
                extra.put("download_theme_direct", "1");
            }
            logEvent(context, activityName, fragmentName, OPERATE_TYPE_PV, extra);
            if (LogUtils.verbose("TRACK_PV")) {
                Log.v("TRACK_PV", String.format(
                        "Fragment[%1$s] hide in Activity[%2$s] time[%3$s]",
                        fragmentName, activityName, String.valueOf(during)));
            }
        } else {
            if (LogUtils.verbose("TRACK_PV")) {
                Log.d("TRACK_PV", String.format(
                        "Fragment[%1$s] hide in Activity[%2$s] without start",
                        fragmentName, activityName));
            }
        }
    }


}
