/*
 * Public entry points for analytics. Each call first makes sure the Tracker agent has been
 * initialised, adds package name and version extras, and then queues a CWReportEvent, merges a
 * CWMoreTimeEvent into the counted queue, or sends straight to Tracker.onEventRealTime. Queued
 * events leave only when CWReportEvent.sendAll or CWMoreTimeEvent.sendAll is called. Every method
 * returns without doing anything when the Context is null.
 */
package com.obtetix.lib.cw.tracker;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.obtetix.lib.cw.CWConfig;
import com.obtetix.lib.cw.report.Tracker;
import com.obtetix.lib.cw.utils.CWDeviceUtils;

/**
 * 埋点类
 */
public class CWTracker {

    public static final String SWITCH = "switch";
    public static final String EXTRA_PKG_NAME = "pkgName";
    public static final String EXTRA_THEME_VERSION = "themeVersion";
    /**
     * Passed as the opertype of events, while the caller's opertype argument becomes the item.
     */
    public static final String OPERATE_TYPE = "item";
    public static final String EVENT = "event";


    public static final String EVENT_SWITCH = "battery_switch";


    /**
     * 数据初始化
     * @param context
     * @param appKey
     * @param appSecret
     * @param appChannel
     * @param gaid
     */
    public synchronized static void init(Context context, String appKey, String appSecret, String appChannel, String gaid) {
        // Only the context is used; the agent reads its key and secret from CWConfig, so the other
        // arguments have no effect.
        ensureInit(context);
    }





    public static void onEvent(Context context, String layout, String opertype) {
        if (context == null) {
            return;
        }
        ensureInit(context);


        Bundle extraMap = new Bundle();

        addCommonExtra(extraMap, context);

        // The caller's opertype is stored as the event item, and the constant OPERATE_TYPE as its
        // opertype.
        CWReportEvent eventBean = new CWReportEvent(layout, opertype, OPERATE_TYPE, extraMap);

        CWReportEvent.addEvent(eventBean);


        Log.e("tracker", layout + "/" + opertype);
    }

    public static void onEvent(Context context, String layout) {
        if (context == null) {
            return;
        }
        ensureInit(context);

        Bundle extraMap = new Bundle();

        addCommonExtra(extraMap, context);

        // With no opertype given, EVENT fills the item slot.
        CWReportEvent eventBean = new CWReportEvent(layout, EVENT, OPERATE_TYPE, extraMap);

        CWReportEvent.addEvent(eventBean);

        Log.e("tracker", layout);
    }

    public static void onEvent(Context context, String layout, String opertype, Bundle extra) {
        if (context == null) {
            return;
        }
        ensureInit(context);
        // A caller's Bundle is written into and kept by the queued event, so later changes to it
        // also change that event.
        if (extra == null) {
            extra = new Bundle();
        }
        addCommonExtra(extra, context);
        CWReportEvent eventBean = new CWReportEvent(layout, opertype, OPERATE_TYPE, extra);
        CWReportEvent.addEvent(eventBean);

        Log.e("tracker", layout + "/" + opertype);

    }

    public static void onEventRealTime(Context context, String layout, String opertype, Bundle extra) {
        if (context == null) {
            return;
        }
        ensureInit(context);
        if (extra == null) {
            extra = new Bundle();
        }
        addCommonExtra(extra, context);
        // Unlike onEvent, nothing is queued; the event goes to Tracker at once, along with the
        // Context.
        Tracker.onEventRealTime(context, layout, opertype, OPERATE_TYPE, extra);

        Log.e("tracker", layout + "/" + opertype);
    }

    public static void onEventRealTime(Context context, String layout, String opertype, String operatetype, Bundle extra) {
        if (context == null) {
            return;
        }
        ensureInit(context);
        if (extra == null) {
            extra = new Bundle();
        }
        addCommonExtra(extra, context);
        Tracker.onEventRealTime(context, layout, opertype, operatetype, extra);

        Log.e("tracker", layout + "/" + opertype);
    }

    /**
     * The OPERATE_TYPE parameter shadows the class constant, so the caller's value becomes the
     * event's opertype.
     */
    public static void onEvent(Context context, String layout, String opertype, String OPERATE_TYPE, Bundle extra) {
        if (context == null) {
            return;
        }
        ensureInit(context);
        if (extra == null) {
            extra = new Bundle();
        }
        addCommonExtra(extra, context);
        CWReportEvent eventBean = new CWReportEvent(layout, opertype, OPERATE_TYPE, extra);
        CWReportEvent.addEvent(eventBean);

        Log.e("tracker", layout + "/" + opertype);

    }

    public static void onCountEvent(Context context, String point, Bundle extra) {
        if (context == null) {
            return;
        }
        ensureInit(context);
        if (extra == null) {
            extra = new Bundle();
        }
        addCommonExtra(extra, context);
        // Counted through CWMoreTimeEvent, so repeated calls with the same point and matching
        // name, position and groupid extras become one event with a higher evtcnt.
        CWMoreTimeEvent eventBean = new CWMoreTimeEvent(point, EVENT, OPERATE_TYPE, extra);
        CWMoreTimeEvent.addEvent(eventBean);

        Log.e("tracker", point + "/" + EVENT);
    }

    /**
     * 添加公共参数
     */
    private static void addCommonExtra(Bundle extra, Context context) {
        if (extra == null || context == null) {
            return;
        }
        // If reading the version code throws, the package name is already in the Bundle and only
        // the version is missing.
        try {
            extra.putString(EXTRA_PKG_NAME, context.getPackageName());
            extra.putString(EXTRA_THEME_VERSION, Integer.toString(CWConfig.getVersionCode()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not reset anywhere in this class, so initialisation is tried at most once per process.
     */
    private static boolean isAgentInit = false;

    private static void ensureInit(@NonNull Context context) {
        if (!isAgentInit) {
            try {
                Tracker.onAgentInit(context, CWConfig.getAgentAppKey(), CWConfig.getAgentSecret(), context.getPackageName(), CWDeviceUtils.getGAID(context), false);
            } finally {
                isAgentInit = true;
            }
        }
    }

}
