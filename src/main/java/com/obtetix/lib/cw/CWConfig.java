package com.obtetix.lib.cw;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obtetix.lib.ad.utils.MADAdLoaderCallback;
import com.obtetix.lib.cw.manager.CWFirebaseRemoteConfigManager;
import com.obtetix.lib.cw.report.Tracker;

public class CWConfig {
	
	public static final String DEBUG_TAG = "clean_window_lib";
	
	/**
	 * Fields here are plain statics with no locking; set them all once during startup, before the
	 * library reads them.
	 */
	public static boolean getCWGuideWindowUseDefaultFlow() {
		return SET_CW_GUIDE_WINDOW_USE_DEFAULT_FLOW;
	}

	public static CWGuideWindowBoostCompleteStyle getCWGuideWindowBoostCompleteStyle() {
		return CW_BOOST_COMPLETE_STYLE;
	}

	public static void setCWGuideWindowUseDefaultFlow(boolean mSetCWGuideWindowUseDefaultFlow) {
		CWConfig.SET_CW_GUIDE_WINDOW_USE_DEFAULT_FLOW = mSetCWGuideWindowUseDefaultFlow;
	}

	public static void setCWGuideWindowBoostCompleteStyle(CWGuideWindowBoostCompleteStyle boostCompleteStyle) {
		CWConfig.CW_BOOST_COMPLETE_STYLE = boostCompleteStyle;
	}

	private static String PRODUCT_NAME = "Unspecified";

	public static void setProductName(String productName) {
		CWConfig.PRODUCT_NAME = productName;
	}

	public static String getProductName() {
		return PRODUCT_NAME;
	}

	public static void setAppDefaults(String appid, int versionCode, String versionName) {
		APPLICATION_ID = appid;
		VERSION_CODE = versionCode;
		VERSION_NAME = versionName;
	}

	public static String getApplicationId() {
		return APPLICATION_ID;
	}

	public static String getVersionName() {
		return VERSION_NAME;
	}

	public static void setAppIconRes(int res) {
		CWConfig.ICON = res;
	}

	public static int getAppIconRes() {
		return CWConfig.ICON;
	}

	/**
	 * Sets both the insufficient-memory and uninstall switches; the clean window counts as shown
	 * only when both are true.
	 */
	public static void setShowCleanWindow(boolean show) {
		setShowInsufficientMemAd(show);
		setShowUninstallAppAd(show);
	}

	/**
	 * The remote force-disable flag is checked only when applyFirebase is true, and it can only
	 * turn the window off, never on.
	 */
	public static boolean getShowCleanWindow(@NonNull Context context, boolean applyFirebase) {
		if (applyFirebase && CWFirebaseRemoteConfigManager.getInstance(context)
				.getCleanWindowIsForceDisable()) {
			return false;
		}
		return getShowInsufficientMemAd() && getShowUninstallAppAd();
	}

	public static void setShowInsufficientMemAd(boolean show) {
		SHOW_INSUFFICIENT_MEM_AD = show;
	}

	public static boolean getShowInsufficientMemAd() {
		return SHOW_INSUFFICIENT_MEM_AD;
	}

	public static void setShowUninstallAppAd(boolean show) {
		SHOW_UNINSTALL_APP_AD = show;
	}

	public static boolean getShowUninstallAppAd() {
		return SHOW_UNINSTALL_APP_AD;
	}

	public static void setShowBoostCompleteAd(boolean show) {
		SHOW_BOOST_COMPLETE_AD = show;
	}

	public static boolean getShowBoostCompleteAd() {
		return SHOW_BOOST_COMPLETE_AD;
	}

	public static void setApplyShowInsufficientMemAdMaxShowCount(boolean apply) {
		APPLY_SHOW_INSUFFICIENT_MEM_AD_MAX_SHOW_COUNT = apply;
	}

	public static boolean getApplyShowInsufficientMemAdMaxShowCount() {
		return APPLY_SHOW_INSUFFICIENT_MEM_AD_MAX_SHOW_COUNT;
	}

	public static void setIsDebug(boolean debug) {
		IS_DEBUG = debug;
	}

	public static boolean getIsDebug() {
		return IS_DEBUG;
	}

	/**
	 * Writes the same id to both the insufficient-memory and uninstall slots; set the individual
	 * ids afterwards to make them differ.
	 */
	public static void setCleanWindowAdId(@Nullable String admobAdId) {
		setInsufficientMemAdId(admobAdId);
		setUninstallAppAdId(admobAdId);
	}

	public static void setCleanWindowFinishAdId(@Nullable String admobAdId) {
		setInsufficientMemFinishAdId(admobAdId);
		setUninstallAppFinishAdId(admobAdId);
	}

	public static void setCleanWindowNativeAdId(@Nullable String admobAdId) {
		setInsufficientMemNativeAdId(admobAdId);
		setUninstallAppNativeAdId(admobAdId);
	}

	public static void setInsufficientMemAdId(@Nullable String admobAdId) {
		ADMOB_INSUFFICIENT_MEM_AD_ID = admobAdId;
	}

	public static String getInsufficientMemAdId() {
		return ADMOB_INSUFFICIENT_MEM_AD_ID;
	}

	public static void setInsufficientMemNativeAdId(@Nullable String admobAdId) {
		ADMOB_INSUFFICIENT_MEM_NATIVE_AD_ID = admobAdId;
	}

	public static String getInsufficientMemNativeAdId() {
		return ADMOB_INSUFFICIENT_MEM_NATIVE_AD_ID;
	}

	public static void setInsufficientMemFinishAdId(@Nullable String admobAdId) {
		ADMOB_INSUFFICIENT_MEM_FINISH_AD_ID = admobAdId;
	}

	public static String getInsufficientMemFinishAdId() {
		return ADMOB_INSUFFICIENT_MEM_FINISH_AD_ID;
	}

	public static void setUninstallAppAdId(@Nullable String admobAdId) {
		ADMOB_UNINSTALL_APP_AD_ID = admobAdId;
	}

	public static String getUninstallAppAdId() {
		return ADMOB_UNINSTALL_APP_AD_ID;
	}

	public static void setUninstallAppNativeAdId(@Nullable String admobAdId) {
		ADMOB_UNINSTALL_APP_NATIVE_AD_ID = admobAdId;
	}

	public static String getUninstallAppNativeAdId() {
		return ADMOB_UNINSTALL_APP_NATIVE_AD_ID;
	}

	public static void setUninstallAppFinishAdId(@Nullable String admobAdId) {
		ADMOB_UNINSTALL_APP_FINISH_AD_ID = admobAdId;
	}

	public static String getUninstallAppFinishAdId() {
		return ADMOB_UNINSTALL_APP_FINISH_AD_ID;
	}

	/**
	 * This overload clears any callback given earlier, since it passes null.
	 */
	public static void setBoostCompleteAdId(String adId) {
		setBoostCompleteAdId(adId, null);
	}

	/**
	 * The callback is replaced with each call, so only one listener is kept at a time.
	 */
	public static void setBoostCompleteAdId(String adId, @Nullable MADAdLoaderCallback callback) {
		ADMOB_BOOST_COMPLETE_AD_ID = adId;
		BOOST_COMPLETE_AD_CALLBACK = callback;
	}

	@Nullable
	public static MADAdLoaderCallback getBoostCompleteAdCallback() {
		return BOOST_COMPLETE_AD_CALLBACK;
	}

	public static String getAdmobBoostCompleteAdId() {
		return ADMOB_BOOST_COMPLETE_AD_ID;
	}

	public static void setShowBatteryAd(boolean show) {
		SHOW_BATTERY_AD = show;
	}

	public static boolean getShowBatteryAd() {
		return SHOW_BATTERY_AD;
	}

	public static void setAgentAppKey(String agentAppKey) {
		AGENT_APPKEY = agentAppKey;
	}

	public static String getAgentAppKey() {
		return AGENT_APPKEY;
	}

	public static void setAgentSecret(String agentSecret) {
		AGENT_SECRET = agentSecret;
	}

	public static String getAgentSecret() {
		return AGENT_SECRET;
	}

	/**
	 * Also set by setAppDefaults; whichever is called last wins.
	 */
	public static void setVersionCode(int versionCode) {
		CWConfig.VERSION_CODE = versionCode;
	}

	public static int getVersionCode() {
		return VERSION_CODE;
	}

	public static void setIgnoreKeyboardState(boolean ignore) {
		IGNORE_KEYBOARD_STATE = ignore;
	}

	public static boolean getIgnoreKeyboardState() {
		return IGNORE_KEYBOARD_STATE;
	}

	public static void setIsFirebaseEnabled(boolean enabled) {
		IS_FIREBASE_ENABLED = enabled;
	}

	public static boolean getIsFirebaseEnabled() {
		return IS_FIREBASE_ENABLED;
	}
	
	public static void setUseLauncherStyle(boolean useLauncherStyle) {
		CWConfig.USE_LAUNCHER_STYLE = useLauncherStyle;
	}

	public static boolean getUseLauncherStyle() {
		return USE_LAUNCHER_STYLE;
	}

	public static void setCustomSettingActivity(Class<?> cls) {
		mCustomizeSettingClass = cls;
	}

	@Nullable
	public static Class getCustomSettingActivity() {
		return mCustomizeSettingClass;
	}

	/**
	 * Passing the hook turns reporting on through the Tracker singleton; it is not stored in this
	 * class.
	 */
	public static void setTracker(Tracker.TrackerHook listener) {
		Tracker.getInstance().enableReport(listener);
	}

	public enum CWGuideWindowBoostCompleteStyle {
		NORMAL, THUMB_UP
	}

	/**
	 * 0 means no app icon resource has been set.
	 */
	private static int ICON = 0;

	/**
	 * These defaults describe the library itself and apply until setAppDefaults is called with the
	 * host app's values.
	 */
	private static String APPLICATION_ID = "com.obtetix.lib.cw";

	private static int VERSION_CODE = 8;

	private static String VERSION_NAME = "1.1.8";
	
	private static boolean SHOW_BATTERY_AD = false;//是否展示电池页广告
	
	private static boolean SHOW_INSUFFICIENT_MEM_AD = false;//是否展示执行清理页广告
	
	private static boolean SHOW_UNINSTALL_APP_AD = false;//是否展示卸载结束页广告
	
	private static boolean SHOW_BOOST_COMPLETE_AD = false;//是否展示加速完成页广告
	
	private static boolean APPLY_SHOW_INSUFFICIENT_MEM_AD_MAX_SHOW_COUNT = false;//是否应用执行清理页广告的最大展示次数
	
	private static @Nullable String AGENT_APPKEY = null;//统计APPKEY
	
	private static @Nullable String AGENT_SECRET = null;//统计SECRET
	
	private static @Nullable String ADMOB_INSUFFICIENT_MEM_AD_ID = null;//admob执行清理页广告id
	
	private static @Nullable String ADMOB_INSUFFICIENT_MEM_FINISH_AD_ID = null;//admob执行清理完成页广告id

	private static @Nullable String ADMOB_UNINSTALL_APP_AD_ID = null; //admob卸载广告id

	private static @Nullable String ADMOB_UNINSTALL_APP_FINISH_AD_ID = null; //admob卸载完成页广告id

	private static @Nullable String ADMOB_INSUFFICIENT_MEM_NATIVE_AD_ID = null; //admob执行清理页原生广告id

	private static @Nullable String ADMOB_UNINSTALL_APP_NATIVE_AD_ID = null; //admob卸载原生广告id

	private static String ADMOB_BOOST_COMPLETE_AD_ID = null;//admob加速完成页广告id

	private static @Nullable MADAdLoaderCallback BOOST_COMPLETE_AD_CALLBACK = null;

	/**
	 * Defaults to NORMAL and stays NORMAL unless a style is set.
	 */
	private static @NonNull CWGuideWindowBoostCompleteStyle CW_BOOST_COMPLETE_STYLE
			= CWGuideWindowBoostCompleteStyle.NORMAL;

	private static boolean USE_LAUNCHER_STYLE = false;
	
	/**
	 * True by default, so the default guide window flow runs unless turned off.
	 */
	private static boolean SET_CW_GUIDE_WINDOW_USE_DEFAULT_FLOW = true;
	
	private static boolean IS_DEBUG = false;
	
	private static boolean IGNORE_KEYBOARD_STATE = false;

	private static boolean IS_FIREBASE_ENABLED = false;
	
	private static Class mCustomizeSettingClass = null;

}
