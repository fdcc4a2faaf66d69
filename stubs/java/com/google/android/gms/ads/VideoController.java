/* Stand-in for the Google Mobile Ads SDK (not served in a form that loads beside the support library): no ad is ever delivered, so the app runs its no-ad path. */
package com.google.android.gms.ads;

public final class VideoController {
	public boolean hasVideoContent() {
		return false;
	}
}
