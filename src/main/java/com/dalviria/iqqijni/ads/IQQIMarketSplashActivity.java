package com.dalviria.iqqijni.ads;

import android.content.Intent;

import com.obtetix.BuildConfig;
import com.obtetix.activity.SplashAdActivity;

/**
 * Ad splash that IQQIMarketActivity opens over itself from its second entry on. It shows the
 * splash of the bundled ad library with the app's icon while the splash interstitial loads, and
 * closes when the ad is loaded or the splash times out. The market is already underneath, so no
 * next activity is started: closing the splash returns to the market.
 */
public class IQQIMarketSplashActivity extends SplashAdActivity {

    @Override
    protected String getAdId() {
        return BuildConfig.ADMOB_SPLASH_INS_DEFAULT;
    }

    @Override
    protected int getDisplayIconId() {
        return getApplicationInfo().icon;
    }

    @Override
    protected Intent onGetNextActivityIntent(Intent originalIntent) {
        return null;
    }
}
