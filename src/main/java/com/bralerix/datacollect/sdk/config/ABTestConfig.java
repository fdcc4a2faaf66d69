package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding the A/B test switch and upload interval in milliseconds, persisted in the
 * META_INFO preferences.
 */
public class ABTestConfig implements Config{
	private static ABTestConfig abtest=new ABTestConfig();
	public boolean ab_switch = false;
	public int ab_interval = 21600000;

	private ABTestConfig() {
	}

	@Override
	public int getNetConfig() {
		return 0;
	}
	public static ABTestConfig getInstance() {
		return abtest;
	}

	@Override
	public boolean isSend(Context context) {
		return ab_switch;
	}

	@Override
	public void saveConfig(Context context, JSONObject conf) {
		SharedPreferences preferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		try {
			// Only 1 turns the switch on; a missing key throws, skips the rest and still applies
			// what was queued.
			ab_switch = (conf.getInt("switch") == 1);
			editor.putBoolean("ab_switch", ab_switch);
			if (!ab_switch) {
				editor.apply();
				return;
			}
			// The server sends seconds; 21600 becomes 21600000 ms, the default.
			ab_interval = (1000 * conf.getInt("interval"));
			editor.putInt("ab_interval", ab_interval);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		editor.apply();
	}

	@Override
	public void init(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
		ab_switch = preferences.getBoolean("ab_switch", ab_switch);
		// The stored interval is read only while the switch is on, otherwise the in-memory value
		// stays.
		if (ab_switch) {
			ab_interval = preferences.getInt("ab_interval", ab_interval);
		}
	}
}
