package com.obtetix.lib.cw.listeners;

/**
 * No-op implementation of every callback, so a caller overrides only the events it needs.
 */
public class CWSimpleAdListener implements CWAdListener {

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdLoadFailed() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdStartLoad(boolean isFirstLoad) {

    }

    @Override
    public void onAdOpened() {

    }
}
