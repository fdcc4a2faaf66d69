/*
 * Holds the ad library's settings as plain static fields with setters and getters: product info,
 * feature flags, ad unit IDs, agent credentials and a custom settings activity class. There is no
 * locking or persistence, so each process starts from the defaults below. Setters must run before
 * any code reads the values, for example during application start. Several combined setters copy
 * one value into both the insufficient-memory slot and the uninstall-app slot, and
 * getShowCleanWindow reads both flags back together.
 */
package com.obtetix.lib.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class MADConfig {
    public static final String DEBUG_TAG = "clean_window_lib";

    /**
     * These defaults apply until setProductName, setAppIconRes or setAppDefaults replace them.
     */
    private static String PRODUCT_NAME = "Unspecified";
    private static int ICON = 0;
    private static String APPLICATION_ID = "";
    private static int VERSION_CODE = 0;
    private static String VERSION_NAME = "";

    private static boolean SHOW_BATTERY_AD = false;
    private static boolean SHOW_INSUFFICIENT_MEM_AD = false;
    private static boolean SHOW_UNINSTALL_APP_AD = false;
    /**
     * Only stored and returned here, and not read by getShowCleanWindow.
     */
    private static boolean APPLY_SHOW_INSUFFICIENT_MEM_AD_MAX_SHOW_COUNT = false;

    @Nullable
    private static String AGENT_APPKEY = null;
    @Nullable
    private static String AGENT_SECRET = null;

    /**
     * The splash and launcher IDs start as non-null strings, while the clean-window IDs below
     * start as null until a setter fills them.
     */
    @Nullable
    private static String ADMOB_SPLASH_INS_DEFAULT_AD_ID = "YOUR_ADMOB_INTERSTITIAL_AD_ID";
    @Nullable
    private static String ADMOB_INTERSTITIAL_LAUNCHER_AD_ID = "YOUR_ADMOB_INTERSTITIAL_AD_ID";
    @Nullable
    private static String ADMOB_NATIVE_LAUNCHER_AD_ID = "YOUR_ADMOB_NATIVE_AD_ID";

    @Nullable
    private static String ADMOB_INSUFFICIENT_MEM_AD_ID = null;
    @Nullable
    private static String ADMOB_INSUFFICIENT_MEM_FINISH_AD_ID = null;
    @Nullable
    private static String ADMOB_UNINSTALL_APP_AD_ID = null;
    @Nullable
    private static String ADMOB_UNINSTALL_APP_FINISH_AD_ID = null;
    @Nullable
    private static String ADMOB_INSUFFICIENT_MEM_NATIVE_AD_ID = null;

    @Nullable private static String ADMOB_UNINSTALL_APP_NATIVE_AD_ID = null;

    private static boolean IS_DEBUG = false;
    /**
     * Backs setIsOEM and getIsOEM despite the field's spelling.
     */
    private static boolean IS_OME = false;

    private static boolean IGNORE_KEYBOARD_STATE = false;
    private static boolean IS_FIREBASE_ENABLED = false;
    /**
     * A raw Class where null means no custom settings activity has been set.
     */
    private static Class mCustomizeSettingClass = null;

    public static void setProductName(String productName) {
        PRODUCT_NAME = productName;
    }

    public static String getProductName() {
        return PRODUCT_NAME;
    }

    /**
     * Sets three values at once. VERSION_CODE can later be overwritten by setVersionCode, and the
     * last call wins.
     */
    public static void setAppDefaults(String applicationId, int versionCode, String versionName) {
        APPLICATION_ID = applicationId;
        VERSION_CODE = versionCode;
        VERSION_NAME = versionName;
    }

    public static String getApplicationId() {
        return APPLICATION_ID;
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static int getAppIconRes() {
        return ICON;
    }

    public static void setAppIconRes(int id) {
        ICON = id;
    }

    /**
     * Writes both underlying flags, so afterwards getShowCleanWindow returns b unless the Firebase
     * override applies.
     */
    public static void setShowCleanWindow(boolean b) {
        setShowInsufficientMemAd(b);
        setShowUninstallAppAd(b);
    }

    /**
     * Both flags must be true. For example, insufficient-mem true and uninstall false gives false.
     * When both are true, checkFirebase true with firebaseValue true gives false, while
     * checkFirebase false gives true whatever firebaseValue is. A true firebaseValue therefore
     * means disable, not enable.
     */
    public static boolean getShowCleanWindow(@NonNull Context ctx, boolean checkFirebase, boolean firebaseValue) {
        boolean show = getShowInsufficientMemAd() && getShowUninstallAppAd();

        //check firebase
        //if firebase value is true, then set show to false
        if (checkFirebase && firebaseValue) { //disable clean window
            show = false;
        }
        return show;
    }

    public static void setShowInsufficientMemAd(boolean b) {
        SHOW_INSUFFICIENT_MEM_AD = b;
    }

    public static boolean getShowInsufficientMemAd() {
        return SHOW_INSUFFICIENT_MEM_AD;
    }

    public static void setShowUninstallAppAd(boolean b) {
        SHOW_UNINSTALL_APP_AD = b;
    }

    public static boolean getShowUninstallAppAd() {
        return SHOW_UNINSTALL_APP_AD;
    }

    public static void setApplyShowInsufficientMemAdMaxShowCount(boolean b) {
        APPLY_SHOW_INSUFFICIENT_MEM_AD_MAX_SHOW_COUNT = b;
    }

    public static boolean getApplyShowInsufficientMemAdMaxShowCount() {
        return APPLY_SHOW_INSUFFICIENT_MEM_AD_MAX_SHOW_COUNT;
    }

    public static void setIsDebug(boolean b) {
        IS_DEBUG = b;
    }

    public static boolean getIsDebug() {
        return IS_DEBUG;
    }

    public static void setIsOEM(boolean b) {
        IS_OME = b;
    }

    public static boolean getIsOEM() {
        return IS_OME;
    }

    /**
     * Copies one ID into both the insufficient-memory and the uninstall-app slots, so passing null
     * clears both.
     */
    public static void setCleanWindowAdId(@Nullable String adId) {
        setInsufficientMemAdId(adId);
        setUninstallAppAdId(adId);
    }

    /**
     * Same fan-out as setCleanWindowAdId, applied to the two finish ad slots.
     */
    public static void setCleanWindowFinishAdId(@Nullable String adId) {
        setInsufficientMemFinishAdId(adId);
        setUninstallAppFinishAdId(adId);
    }

    /**
     * Same fan-out, applied to the two native ad slots.
     */
    public static void setCleanWindowNativeAdId(@Nullable String adId) {
        setInsufficientMemNativeAdId(adId);
        setUninstallAppNativeAdId(adId);
    }

    public static void setAdmobSplashInsDefaultAdId(@Nullable String adId) {
        ADMOB_SPLASH_INS_DEFAULT_AD_ID = adId;
    }

    /**
     * Can return null after setAdmobSplashInsDefaultAdId(null), even though the field starts
     * non-null.
     */
    public static String getAdmobSplashInsDefaultAdId() {
        return ADMOB_SPLASH_INS_DEFAULT_AD_ID;
    }

    public static void setAdmobInterstitialLauncherAdId(@Nullable String adId) {
        ADMOB_INTERSTITIAL_LAUNCHER_AD_ID = adId;
    }

    public static String getAdmobInterstitialLauncherAdId() {
        return ADMOB_INTERSTITIAL_LAUNCHER_AD_ID;
    }

    public static void setAdmobNativeLauncherAdId(@Nullable String adId) {
        ADMOB_NATIVE_LAUNCHER_AD_ID = adId;
    }

    public static String getAdmobNativeLauncherAdId() {
        return ADMOB_NATIVE_LAUNCHER_AD_ID;
    }

    public static void setInsufficientMemAdId(@Nullable String adId) {
        ADMOB_INSUFFICIENT_MEM_AD_ID = adId;
    }

    /**
     * Returns null until setInsufficientMemAdId or setCleanWindowAdId has stored a value.
     */
    public static String getInsufficientMemAdId() {
        return ADMOB_INSUFFICIENT_MEM_AD_ID;
    }

    public static void setInsufficientMemNativeAdId(@Nullable String adId) {
        ADMOB_INSUFFICIENT_MEM_NATIVE_AD_ID = adId;
    }

    public static String getInsufficientMemNativeAdId() {
        return ADMOB_INSUFFICIENT_MEM_NATIVE_AD_ID;
    }

    public static void setInsufficientMemFinishAdId(@Nullable String adId) {
        ADMOB_INSUFFICIENT_MEM_FINISH_AD_ID = adId;
    }

    public static String getInsufficientMemFinishAdId() {
        return ADMOB_INSUFFICIENT_MEM_FINISH_AD_ID;
    }

    public static void setUninstallAppAdId(@Nullable String adId) {
        ADMOB_UNINSTALL_APP_AD_ID = adId;
    }

    /**
     * Returns null until setUninstallAppAdId or setCleanWindowAdId has stored a value.
     */
    public static String getUninstallAppAdId() {
        return ADMOB_UNINSTALL_APP_AD_ID;
    }

    public static void setUninstallAppNativeAdId(@Nullable String adId) {
        ADMOB_UNINSTALL_APP_NATIVE_AD_ID = adId;
    }

    public static String getUninstallAppNativeAdId() {
        return ADMOB_UNINSTALL_APP_NATIVE_AD_ID;
    }

    public static void setUninstallAppFinishAdId(@Nullable String adId) {
        ADMOB_UNINSTALL_APP_FINISH_AD_ID = adId;
    }

    public static String getUninstallAppFinishAdId() {
        return ADMOB_UNINSTALL_APP_FINISH_AD_ID;
    }

    public static void setShowBatteryAd(boolean b) {
        SHOW_BATTERY_AD = b;
    }

    public static boolean getShowBatteryAd() {
        return SHOW_BATTERY_AD;
    }

    public static void setAgentAppKey(String appKey) {
        AGENT_APPKEY = appKey;
    }

    public static String getAgentAppKey() {
        return AGENT_APPKEY;
    }

    public static void setAgentSecret(String appSecret) {
        AGENT_SECRET = appSecret;
    }

    public static String getAgentSecret() {
        return AGENT_SECRET;
    }

    /**
     * Overwrites the value given to setAppDefaults without touching APPLICATION_ID or
     * VERSION_NAME.
     */
    public static void setVersionCode(int versionCode) {
        VERSION_CODE = versionCode;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static void setIgnoreKeyboardState(boolean b) {
        IGNORE_KEYBOARD_STATE = b;
    }

    public static boolean getIgnoreKeyboardState() {
        return IGNORE_KEYBOARD_STATE;
    }

    /**
     * Only records the flag. getShowCleanWindow does not read it and relies on its checkFirebase
     * argument instead.
     */
    public static void setIsFirebaseEnabled(boolean b) {
        IS_FIREBASE_ENABLED = b;
    }

    public static boolean getIsFirebaseEnabled() {
        return IS_FIREBASE_ENABLED;
    }

    /**
     * Stored as given, with no check that the class is an Activity.
     */
    public static void setCustomSettingActivity(Class<?> clz) {
        mCustomizeSettingClass = clz;
    }

    @Nullable
    public static Class getCustomSettingActivity() {
        return mCustomizeSettingClass;
    }
}
