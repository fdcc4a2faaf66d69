package com.bralerix.datacollect.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class LogUtils {
    public static final String TAG_ERROR = "Error";
    public static final String TAG_DEFAULT = "NordaRa";
    public static final String TAG_MEME = "Meme";

    public interface RemoteReporter {
        void report(Throwable t);
    }

    private static List<RemoteReporter> sReports = new ArrayList<>();

    /**
     * Tags of 23 or more characters are cut to 20; a 22-character tag passes unchanged.
     */
    public static String tag(@NonNull String tag) {
        return tag.length() >= 23 ? tag.substring(0, 20) : tag;
    }

    public static boolean verbose(@NonNull String tag) {
        return Log.isLoggable(tag, Log.VERBOSE);
    }

    public static boolean error(@NonNull String tag) {
        return Log.isLoggable(tag, Log.ERROR);
    }

    public static void error(@NonNull Throwable t) {
        error(TAG_ERROR, "Error!", t, true);
    }

    public static void error(@NonNull Throwable t, boolean remote) {
        error(TAG_ERROR, "Error!", t, remote);
    }

    public static void error(@NonNull String message, @NonNull Throwable t) {
        error(TAG_ERROR, message, t, true);
    }

    public static void error(@NonNull String message, @NonNull Throwable t, boolean remote) {
        error(TAG_ERROR, message, t, remote);
    }

    public static void error(@NonNull String tag, @NonNull String message, @NonNull Throwable t) {
        error(tag, message, t, true);
    }

    /**
     * Remote reporters run before, and apart from, the local log-level check, so they see the
     * error even when Log.e is skipped.
     */
    public static void error(@NonNull String tag, @NonNull String message, @NonNull Throwable t, boolean remote) {
        if (remote) {
            for (RemoteReporter report : sReports) {
                report.report(t);
            }
        }

        if (error(tag)) {
            Log.e(tag, message, t);
        }
    }

    /**
     * The callback builds the message only when verbose logging is on for the shortened tag.
     */
    public static void v(@NonNull String tag, @Nullable Callback callback) {
        if (callback != null) {
            tag = tag(tag);
            if (verbose(tag)) {
                String message = callback.message();
                // message() is called a second time for the logged text.
                Log.v(tag, TextUtils.isEmpty(message) ? "empty message" : callback.message());
            }
        }
    }

    /**
     * Skips a reporter already in the list, so each one reports an error once.
     */
    public static void addRemoteReporter(RemoteReporter reporter) {
        if (!sReports.contains(reporter)) {
            sReports.add(reporter);
        }
    }

    public interface Callback {
        String message();
    }
}
