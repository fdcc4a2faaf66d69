/* Stand-in for Firebase (Remote Config is not served): the remote config server is never reached, so fetches fail and values come from the defaults the app sets. */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
	private FirebaseRemoteConfigSettings() {
	}

	public static class Builder {
		public Builder setDeveloperModeEnabled(boolean enabled) {
			return this;
		}

		public FirebaseRemoteConfigSettings build() {
			return new FirebaseRemoteConfigSettings();
		}
	}
}
