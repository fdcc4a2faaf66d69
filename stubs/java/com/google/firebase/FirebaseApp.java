/* Stand-in for Firebase (Remote Config is not served): the remote config server is never reached, so fetches fail and values come from the defaults the app sets. */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
	private static FirebaseApp sDefault;

	private FirebaseApp() {
	}

	public static synchronized FirebaseApp initializeApp(Context context) {
		if (sDefault == null) {
			sDefault = new FirebaseApp();
		}
		return sDefault;
	}
}
