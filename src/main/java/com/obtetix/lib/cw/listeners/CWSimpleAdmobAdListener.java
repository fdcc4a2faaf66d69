package com.obtetix.lib.cw.listeners;

import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.obtetix.lib.cw.CWApp;
import com.obtetix.lib.cw.tracker.CWTracker;

public class CWSimpleAdmobAdListener extends AdListener {

    private static final String TAG = "AdmobAdListener";
    private String layout;

    public CWSimpleAdmobAdListener(@NonNull String layout) {
        this.layout = layout;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Each error code maps to the same "ad_failed" event, so the event carries no error code.
        String itemString = "ad_failed";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                break;
        }
        // Reports a failed load as a real-time event under this listener's layout key.
        CWTracker.onEventRealTime(CWApp.getContext(), layout, itemString, null);
    }

    @Override
    public void onAdLoaded() {
        CWTracker.onEventRealTime(CWApp.getContext(), layout, "ad_success", null);
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        CWTracker.onEventRealTime(CWApp.getContext(), layout, "ad_closed", null);
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        CWTracker.onEventRealTime(CWApp.getContext(), layout, "ad_click", null);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        // An impression is counted as "ad_show", not when the ad is opened.
        CWTracker.onEventRealTime(CWApp.getContext(), layout, "ad_show", null);
    }
}
