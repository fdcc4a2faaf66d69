package com.dalviria.iqqijni.globalconfig;

import com.dalviria.iqqijni.feature.framework.IMEFramework_Feature;
import com.dalviria.iqqijni.feature.framework.IMERemoteInput;

import iqt.iqqi.inputmethod.Resource.IQQIGoogleAnalytics;
import iqt.iqqi.inputmethod.Resource.IQQIGoogleAnalyticsFramework;

/**
 * Build-time wiring shared by the service and the modules: the app's own paths (written once at
 * start-up by IMEController.initialBasicInfo), the pluggable feature and analytics
 * implementations, and the device brands that get special treatment.
 */
public class DevelopConfig {
	/** The app's data directory; the user databases live below it. */
	public static String PackagePath = "";
	/** The directory the app's native libraries and bundled dictionaries are unpacked to. */
	public static String NativeLibPath = "";

	/** Slot 0 is the remote input feature (used only with SUPPORT_REMOTE_INPUT). */
	public static IMEFramework_Feature[] imeFramework_Feature = { new IMERemoteInput() };

	/** Slot 0 receives every analytics hit while SUPPORT_GOOGLE_ANALYTICS is on. */
	public static IQQIGoogleAnalyticsFramework[] googleAnalytics = { new IQQIGoogleAnalytics() };

	/**
	 * Entries {BOARD|MODEL|PRODUCT, value, tag}: a device whose Build field equals value is tagged
	 * with tag (see CheckSpecialBrand). No brand is special in this build.
	 */
	public static String[][] SPECIAL_BRAND = {};
}
