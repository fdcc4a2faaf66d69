/* Stand-in for Play services' advertising-ID client: there are no Play services here, so asking for the ID fails as it does on a device without them. */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public final class AdvertisingIdClient {
	private AdvertisingIdClient() {
	}

	public static Info getAdvertisingIdInfo(Context context) throws IOException {
		throw new IOException("Google Play services not available");
	}

	public static final class Info {
		public String getId() {
			return null;
		}
	}
}
