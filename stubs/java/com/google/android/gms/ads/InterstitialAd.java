/* Stand-in for the Google Mobile Ads SDK (not served in a form that loads beside the support library): no ad is ever delivered, so the app runs its no-ad path. */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private AdListener mAdListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public void loadAd(AdRequest request) {
		AdListener.noFill(mAdListener);
	}

	public boolean isLoaded() {
		return false;
	}

	public boolean isLoading() {
		return false;
	}

	public void show() {
	}
}
