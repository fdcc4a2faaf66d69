package com.obtetix.ad;

/**
 * Shared string keys for intent extras and actions; senders and receivers must use identical
 * values or lookups silently miss.
 */
public class AdConstants {
    public static final String EXTRA_AD_ID = "ExtraAdId";
    public static final String ACTION_AD_LOADED = "ad_loaded";
    public static final String ACTION_AD_FAILED_TO_LOAD = "ad_failed_to_load";
    public static final String EXTRA_NO_SPLASH_AD = "ExtraNoSplashAd";
    public static final String EXTRA_LAUNCH_CLASS = "launchClass";
    public static final String EXTRA_LAUNCH_PACKAGE = "launchPackage";
    public static final String EXTRA_COPY_EXTRAS = "copyExtras";
}
