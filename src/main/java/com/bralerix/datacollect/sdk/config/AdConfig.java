package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.datacollect.sdk.common.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton for ad reporting: switch, app-listening flag and a network setting kept as {"net": n}.
 */
public class AdConfig implements Config{

	private static AdConfig ad = new AdConfig();
	public boolean ad_switch = true;
	public boolean ad_listen_apps = true;
	public JSONObject ad_env;

	private AdConfig() {
		ad_env = new JSONObject();
		try {
			ad_env.put("net", 0);
		} catch (JSONException e) {
		}
	}
	public static AdConfig getInstance() {
		return ad;
	}

	@Override
	public boolean isSend(Context context) {
		return ad_switch;
	}

	@Override
	public void saveConfig(Context context, JSONObject conf) {
		SharedPreferences preferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		try {
			ad_switch = (conf.getInt("switch") == 1);
			editor.putBoolean("ad_switch", ad_switch);
			// Read before the switch check, so listen_apps is stored even when the switch is off.
			ad_listen_apps = (conf.getInt("listen_apps") == 1);
			editor.putBoolean("ad_listen_apps", ad_listen_apps);
			if (!ad_switch) {
				editor.apply();
				return;
			}
			// Only the "net" field of env is persisted; other env keys live in memory until the
			// next init rebuilds env from that one value.
			this.ad_env = conf.getJSONObject("env");
			int net = this.ad_env.getInt("net");
			editor.putInt("ad_env_net", net);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		editor.apply();
	}

	@Override
	public void init(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
		ad_switch = preferences.getBoolean("ad_switch", ad_switch);
		ad_listen_apps = preferences.getBoolean("ad_listen_apps", ad_listen_apps);
		if (ad_switch) {
			try {
				// A missing stored value falls back to 0, the same default the constructor puts in
				// ad_env.
				int net = preferences.getInt("ad_env_net", 0);
				ad_env = new JSONObject().put("net", net);
			} catch (JSONException e) {
				if (CommonUtil.verbose()) {
					CommonUtil.printErrorLog("FATAL EXCEPIOTN AdConfig",
							e.getMessage());
				}
			}
		}
	}
	@Override
	public int getNetConfig() {
		int net = 0;
		try {
			if (ad_env != null) {
				net = ad_env.getInt("net");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return net;
	}

}
