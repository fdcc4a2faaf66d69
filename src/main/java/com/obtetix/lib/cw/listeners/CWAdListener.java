package com.obtetix.lib.cw.listeners;

/**
 * Events of one clean-window ad, from the start of loading to its close.
 */
public interface CWAdListener {

    void onAdLoaded();

    void onAdLoadFailed();

    void onAdClosed();

    void onAdClicked();

    void onAdStartLoad(boolean isFirstLoad);

    void onAdOpened();
}
