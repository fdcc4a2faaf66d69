/* Stand-in for the Facebook Audience Network SDK (the one served version lacks calls the app makes): no ad is ever delivered, so the app runs its no-ad path. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
	private final String mPlacementId;
	private AdListener mAdListener;

	public NativeAd(Context context, String placementId) {
		mPlacementId = placementId;
	}

	@Override
	public String getPlacementId() {
		return mPlacementId;
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public void loadAd() {
		final AdListener listener = mAdListener;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onError(NativeAd.this, AdError.NO_FILL);
				}
			});
		}
	}

	public boolean isAdLoaded() {
		return false;
	}

	public String getAdTitle() {
		return null;
	}

	public String getAdBody() {
		return null;
	}

	public String getAdSocialContext() {
		return null;
	}

	public String getAdCallToAction() {
		return null;
	}

	public Image getAdIcon() {
		return null;
	}

	public static void downloadAndDisplayImage(Image image, ImageView imageView) {
	}

	public void registerViewForInteraction(View view) {
	}

	public void unregisterView() {
	}

	public static class Image {
	}
}
