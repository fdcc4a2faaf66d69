/* Stand-in for the Google Mobile Ads SDK (not served in a form that loads beside the support library): no ad is ever delivered, so the app runs its no-ad path. */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
	private NativeAdOptions() {
	}

	public static final class Builder {
		public Builder setRequestMultipleImages(boolean requestMultipleImages) {
			return this;
		}

		public Builder setAdChoicesPlacement(int placement) {
			return this;
		}

		public Builder setVideoOptions(VideoOptions options) {
			return this;
		}

		public NativeAdOptions build() {
			return new NativeAdOptions();
		}
	}
}
