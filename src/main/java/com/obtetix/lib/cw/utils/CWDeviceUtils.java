package com.obtetix.lib.cw.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

public class CWDeviceUtils {

    public static final String PREF_GA_ID = "pref_ga_id";

    private static volatile String sGAId = null;

    /**
     * Returns the literal string "null" for a null context rather than null.
     */
    public static final String getLanguage(Context context) {
        String language = null;
        if (context == null) {
            language = "null";
        } else {
            Locale locale = context.getResources().getConfiguration().locale;
            language = locale.getLanguage();
        }
        return language;
    }

    /**
     * Returns the cached id at once; when none is cached, a background fetch starts and this call
     * still returns the empty value. A later call sees the result. Each call made before the fetch
     * finishes starts another thread.
     */
    public static synchronized String getGAID(final Context context) {
        if (TextUtils.isEmpty(sGAId)) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        if (info != null) {
                            String id = info.getId();
                            if (id != null) {
                                sGAId = id;
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                                // Persisted so getSavedGAID can return it after a restart without
                                // a fresh lookup.
                                sp.edit().putString(PREF_GA_ID, id).apply();
                            }
                        }
                    } catch (Throwable t) {
                        // the advertising id is optional; failures are ignored
                    }
                }
            }.start();
        }
        return sGAId;
    }

    /**
     * Falls back to the stored value, or "" if none was ever saved.
     */
    public static synchronized String getSavedGAID(Context context) {
        if (TextUtils.isEmpty(sGAId)) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            sGAId = sp.getString(PREF_GA_ID, "");
        }
        return sGAId;
    }
}
