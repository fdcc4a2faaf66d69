package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.datacollect.sdk.common.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton for error reporting: switch plus a network setting kept as {"net": n}, default 0.
 */
public class ErrorConfig implements Config{

	private static ErrorConfig error=new ErrorConfig();
	public boolean error_switch = true;
	public JSONObject error_env;

	private ErrorConfig() {
		error_env = new JSONObject();
		try {
		error_env.put("net", 0);
		} catch (JSONException e) {
		}
	}
	public static ErrorConfig getInstance() {
		return error;
	}

	@Override
	public boolean isSend(Context context) {
		return error_switch;
	}


	@Override
	public void saveConfig(Context context, JSONObject conf) {
		SharedPreferences preferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		try {
			error_switch = (conf.getInt("switch") == 1);
			editor.putBoolean("error_switch", error_switch);
			// With the switch off, env is neither read nor stored and the in-memory env stays as
			// it was.
			if (!error_switch) {
				editor.apply();
				return;
			}

			this.error_env = conf.getJSONObject("env");
			int net = this.error_env.getInt("net");
			editor.putInt("error_env_net", net);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		editor.apply();
	}

	@Override
	public void init(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
		error_switch = preferences.getBoolean("error_switch", error_switch);
		// The stored net value is loaded only while the switch is on.
		if (error_switch) {
			try {
				int net = preferences.getInt("error_env_net", 0);
				error_env = new JSONObject().put("net", net);
			} catch (JSONException e) {
				if (CommonUtil.verbose()) {
					CommonUtil.printErrorLog("FATAL EXCEPIOTN ErrorConfig",
							e.getMessage());
				}
			}
		}
	}

	@Override
	public int getNetConfig() {
		int i = 0;
		try {
			if (error_env != null) {
				i = getInstance().error_env.getInt("net");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return i;
	}

}
