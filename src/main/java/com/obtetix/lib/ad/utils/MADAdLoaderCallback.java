package com.obtetix.lib.ad.utils;

/**
 * Events of a native ad load passed on to the app that configured the ad unit.
 */
public interface MADAdLoaderCallback {

    void onAdLoaded();

    void onAdLoadFailed(String errorCode);

    void onAdOpened();

    void onAdClicked();

    void onAdImpression();

    void onAdLeftApplication();

    void onAdClosed();
}
