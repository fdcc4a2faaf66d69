/* Stand-in for the Facebook Audience Network SDK (the one served version lacks calls the app makes): no ad is ever delivered, so the app runs its no-ad path. */
package com.facebook.ads;

public interface Ad {
	String getPlacementId();
}
