/* Stand-in for Firebase (Remote Config is not served): the remote config server is never reached, so fetches fail and values come from the defaults the app sets. */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
	private static FirebaseRemoteConfig sInstance;
	private final Map<String, String> mDefaults = new HashMap<String, String>();

	public static synchronized FirebaseRemoteConfig getInstance() {
		if (sInstance == null) {
			sInstance = new FirebaseRemoteConfig();
		}
		return sInstance;
	}

	public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
	}

	public void setDefaults(Map<String, Object> defaults) {
		for (Map.Entry<String, Object> entry : defaults.entrySet()) {
			mDefaults.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
	}

	public Task<Void> fetch(long cacheExpirationSeconds) {
		return Tasks.forException(new IOException("remote config server not reachable"));
	}

	public boolean activateFetched() {
		return false;
	}

	public String getString(String key) {
		String value = mDefaults.get(key);
		return value == null ? "" : value;
	}
}
