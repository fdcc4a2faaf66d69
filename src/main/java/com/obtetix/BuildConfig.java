package com.obtetix;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.obtetix";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.2";
  public static final Boolean FUNC_PREINSTALL = false;
  public static final Boolean IS_OEM = false;
  public static final String CHANNEL = "GOOGLE_PLAY";
  public static final String DETAIL_AD_ADMOB_NATIVE_ID = "";
  public static final String ADMOB_INTERSTITIAL_LAUNCHER_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
  public static final String ADMOB_SPLASH_INS_DEFAULT = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
  public static final String ADMOB_NATIVE_LAUNCHER_ID = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";
  public static final String THEME_DETAIL_FACEBOOK_AD_ID = "";
}
