/*
 * Routes reporting calls through a single process-wide instance to one optional hook. The static
 * entry points forward to that instance, and the instance hands each call to the hook set by
 * enableReport. Until a hook is set, or after null is set, every call is dropped without effect.
 * The hook field is the only shared state, so the latest enableReport call decides where all later
 * events go.
 */
package com.obtetix.lib.cw.report;

import android.content.Context;
import android.os.Bundle;

public final class Tracker {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no lazy
     * setup.
     */
    private static final Tracker sInstance = new Tracker();

    private TrackerHook mListener = null;

    private Tracker() {

    }

    public static Tracker getInstance() {
        return sInstance;
    }

    /**
     * Replaces any earlier hook. Passing null switches reporting off again, since each run method
     * checks the field before forwarding.
     */
    public void enableReport(TrackerHook listener) {
        mListener = listener;
    }

    public static void onEventRealTime(Context context,
                                       String category,
                                       String action,
                                       String label,
                                       Bundle bundle) {

        getInstance().runOnEventRealTime(context,category,action,label,bundle);
    }

    public static void onAgentOnUse(Bundle bundle) {
        getInstance().runOnAgentOnUse(bundle);
    }

    public static void onAgentInit(final Context context, final String postUrl,final String logDirName,
                                   final String versionName,final String processName, final boolean uploadLogWhenScreenOn) {
        getInstance().runOnAgentInit(context,postUrl,logDirName,versionName,processName,uploadLogWhenScreenOn);
    }

    private void runOnEventRealTime(Context context, String category, String action, String label, Bundle bundle) {
        if (mListener != null) {
            mListener.onEventRealTime(context,category,action,label,bundle);
        }
    }

    private void runOnAgentOnUse(Bundle bundle) {
        if (mListener != null) {
            mListener.onAgentOnUse(bundle);
        }
    }

    private void runOnAgentInit(final Context context, final String postUrl,final String logDirName,
                                final String versionName,final String processName,final boolean uploadLogWhenScreenOn) {
        if (mListener != null) {
            mListener.onAgentInit(context,postUrl,logDirName,versionName,processName,uploadLogWhenScreenOn);
        }
    }

    /**
     * Implemented by the host. Each method receives, unchanged, the arguments given to the static
     * entry point of the same name.
     */
    public interface TrackerHook {
        void onEventRealTime(final Context context, String category, String action, String label, Bundle bundle);
        void onAgentOnUse(final Bundle bundle);
        void onAgentInit(final Context context, final String postUrl,final String logDirName,
                         final String versionName,final String processName,final boolean uploadLogWhenScreenOn);
    }
}
