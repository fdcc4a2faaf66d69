/* Stand-in for the Facebook Audience Network SDK (the one served version lacks calls the app makes): no ad is ever delivered, so the app runs its no-ad path. */
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError adError);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);

	void onLoggingImpression(Ad ad);
}
