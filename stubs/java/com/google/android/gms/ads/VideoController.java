/* Stand-in for the Google Mobile Ads SDK (not served in a form that loads beside the support library): no ad is ever delivered, so the app runs its no-ad path. */
package com.google.android.gms.ads;

public final class VideoController {
	private VideoLifecycleCallbacks mCallbacks;

	public boolean hasVideoContent() {
		return false;
	}

	public float getAspectRatio() {
		return 0f;
	}

	public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
		mCallbacks = callbacks;
	}

	public VideoLifecycleCallbacks getVideoLifecycleCallbacks() {
		return mCallbacks;
	}

	public abstract static class VideoLifecycleCallbacks {
		public void onVideoEnd() {
		}
	}
}
