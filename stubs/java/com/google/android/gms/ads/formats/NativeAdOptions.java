/* Stand-in for the Google Mobile Ads SDK (not served in a form that loads beside the support library): no ad is ever delivered, so the app runs its no-ad path. */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
	public static final int ADCHOICES_TOP_LEFT = 0;
	public static final int ADCHOICES_TOP_RIGHT = 1;
	public static final int ADCHOICES_BOTTOM_RIGHT = 2;
	public static final int ADCHOICES_BOTTOM_LEFT = 3;
	public static final int ORIENTATION_ANY = 0;
	public static final int ORIENTATION_PORTRAIT = 1;
	public static final int ORIENTATION_LANDSCAPE = 2;

	private NativeAdOptions() {
	}

	public static final class Builder {
		public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
			return this;
		}

		public Builder setRequestMultipleImages(boolean requestMultipleImages) {
			return this;
		}

		public Builder setImageOrientation(int orientation) {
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
