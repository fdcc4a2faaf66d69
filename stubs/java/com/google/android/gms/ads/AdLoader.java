/* Stand-in for the Google Mobile Ads SDK (not served in a form that loads beside the support library): no ad is ever delivered, so the app runs its no-ad path. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public final class AdLoader {
	private final AdListener mAdListener;

	private AdLoader(AdListener listener) {
		mAdListener = listener;
	}

	public void loadAd(AdRequest request) {
		AdListener.noFill(mAdListener);
	}

	public static final class Builder {
		private AdListener mAdListener;

		public Builder(Context context, String adUnitId) {
		}

		public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
			return this;
		}

		public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
			return this;
		}

		public Builder withAdListener(AdListener listener) {
			mAdListener = listener;
			return this;
		}

		public Builder withNativeAdOptions(NativeAdOptions options) {
			return this;
		}

		public AdLoader build() {
			return new AdLoader(mAdListener);
		}
	}
}
