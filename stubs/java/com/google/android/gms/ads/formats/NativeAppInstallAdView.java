/* Stand-in for the Google Mobile Ads SDK (not served in a form that loads beside the support library): no ad is ever delivered, so the app runs its no-ad path. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {
	public NativeAppInstallAdView(Context context) {
		super(context);
	}

	public NativeAppInstallAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeadlineView(View view) {
	}

	public void setBodyView(View view) {
	}

	public void setCallToActionView(View view) {
	}

	public void setIconView(View view) {
	}

	public void setImageView(View view) {
	}

	public void setMediaView(MediaView view) {
	}
}
