/* Stand-in for the Google Mobile Ads SDK (not served in a form that loads beside the support library): no ad is ever delivered, so the app runs its no-ad path. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdView {
	private View mHeadlineView;
	private View mBodyView;
	private View mCallToActionView;
	private View mLogoView;
	private View mImageView;
	private View mMediaView;
	private View mAdvertiserView;

	public NativeContentAdView(Context context) {
		super(context);
	}

	public NativeContentAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeadlineView(View view) {
		mHeadlineView = view;
	}

	public View getHeadlineView() {
		return mHeadlineView;
	}

	public void setBodyView(View view) {
		mBodyView = view;
	}

	public View getBodyView() {
		return mBodyView;
	}

	public void setCallToActionView(View view) {
		mCallToActionView = view;
	}

	public View getCallToActionView() {
		return mCallToActionView;
	}

	public void setLogoView(View view) {
		mLogoView = view;
	}

	public View getLogoView() {
		return mLogoView;
	}

	public void setImageView(View view) {
		mImageView = view;
	}

	public View getImageView() {
		return mImageView;
	}

	public void setMediaView(MediaView view) {
		mMediaView = view;
	}

	public MediaView getMediaView() {
		return (MediaView) mMediaView;
	}

	public void setAdvertiserView(View view) {
		mAdvertiserView = view;
	}

	public View getAdvertiserView() {
		return mAdvertiserView;
	}
}
