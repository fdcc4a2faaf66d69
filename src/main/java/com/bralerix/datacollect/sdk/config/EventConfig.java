package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.object.AgentData;
import com.bralerix.datacollect.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton for event upload limits, allow and block id sets, and per-id sampling values, stored
 * in META_INFO with a bundled asset as fallback.
 */
public class EventConfig implements Config {

	private final static String EVENT_SAMPLING_FILE_VERSIONCODE = "version_code";
	public final static String EVENT_SAMPLING_FILE = "koala_event_sampling.properties";
	private String properties_versionCode = null;
	public final static String SP_LAST_POST_TIME = "sp_last_event_post_time";
	private static EventConfig event = new EventConfig();
	public boolean event_switch = true;
	public int event_interval = 21600000; // default 6h
	public int event_lines = 200;
	public int event_size_threshold = 200 * 1024; // default 200K
	public JSONObject event_env;
	public Set<String> event_oid_in;
	public Set<String> event_oid_out;
	public Map<String, Integer> event_oid_sampling;

	private EventConfig() {
		event_env = new JSONObject();
		try {
			event_env.put("net", 1);
		} catch (JSONException e) {
		}
		event_oid_in = new HashSet<String>();
		event_oid_out = new HashSet<String>();
		event_oid_sampling = new HashMap<String, Integer>();
	}
	/**
	 * Reads the bundled properties asset; every key not starting with "featuredef." must have an
	 * integer value, otherwise NumberFormatException is thrown.
	 */
	private Map<String, Integer> loadEventSampling(Context context) throws IOException {
		Map<String, Integer> eventSampling = new HashMap<String, Integer>();
		Properties temp = new Properties();
		InputStream is = null;
		try {
			is = context.getAssets().open(EVENT_SAMPLING_FILE);
			temp.load(is);
		} finally {
			IOUtils.closeSafely(is);
		}
		// Throws NullPointerException if the asset has no version_code entry; the version_code
		// entry itself also goes into the map.
		properties_versionCode = temp.get(EVENT_SAMPLING_FILE_VERSIONCODE).toString();
		for (Map.Entry<Object, Object> entry : temp.entrySet()) {
			if (!entry.getKey().toString().startsWith("featuredef.")) {
				eventSampling.put(entry.getKey().toString(), Integer.valueOf(entry.getValue().toString()));
				if(CommonUtil.verbose()) {
					CommonUtil.printLog("eventSampling.", "event: " + entry.getKey().toString() + " value: " + entry.getValue().toString());
				}
			}
		}
		if(CommonUtil.verbose()) {
			CommonUtil.printLog("eventSampling init succeed.", "version Code: " + properties_versionCode);
		}
		return eventSampling;
	}

	public static EventConfig getInstance() {
		return event;
	}

	@Override
	public boolean isSend(Context context) {
		if (event_switch) {
			// Sending stops once the day's event total reaches size_threshold, 204800 by default.
			if (AgentData.getDayeventdatatotal() < this.event_size_threshold) {
				return true;
			}
			return false;
		}
		return false;
	}


	@Override
	public void saveConfig(Context context, JSONObject conf) {
		SharedPreferences sp = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		try {
			event_switch = (conf.getInt("switch") == 1);
			editor.putBoolean("event_switch", event_switch);
			// Missing keys after this point throw and are swallowed by the catch-all, so fields
			// already read keep new values and the rest keep old ones.
			if (!event_switch) {
				editor.apply();
				return;
			}

			// Seconds from the server; 21600 gives the 6 h default of 21600000 ms.
			event_interval = (1000 * conf.getInt("interval"));
			editor.putInt("event_interval", event_interval);

			event_lines = conf.getInt("lines");
			editor.putInt("event_lines", event_lines);

			this.event_env = conf.getJSONObject("env");
			int net = this.event_env.getInt("net");
			editor.putInt("event_env_net", net);

			event_size_threshold = conf.getInt("size_threshold");
			editor.putInt("event_size_threshold", event_size_threshold);

			JSONArray oid_in = conf.has("oid_in") ? conf.getJSONArray("oid_in") : new JSONArray();
			event_oid_in = new HashSet<String>();
			int length = oid_in.length();

			for (int i = 0; i < length; i++) {
				// Blank ids are dropped; ids are kept untrimmed.
				if (!oid_in.getString(i).trim().equals("")) {
					event_oid_in.add(oid_in.getString(i));
				}
			}

			// Joined with commas so init can split them back; ids containing commas would not
			// round-trip.
			String tmp = "";
			boolean first = false;
			for (String item : event_oid_in) {
				if (first == false) {
					tmp = item;
					first = true;
				} else {
					tmp = tmp + "," + item;
				}
			}
			editor.putString("event_oid_in", tmp);

			JSONArray oid_out = conf.has("oid_out") ? conf.getJSONArray("oid_out") : new JSONArray();
			event_oid_out = new HashSet<String>();
			length = oid_out.length();
			for (int i = 0; i < length; i++) {
				if (!oid_out.getString(i).trim().equals("")) {
					event_oid_out.add(oid_out.getString(i));
				}
			}
			tmp = "";
			first = false;
			for (String item : event_oid_out) {
				if (first == false) {
					tmp = item;
					first = true;
				} else {
					tmp = tmp + "," + item;
				}
			}
			editor.putString("event_oid_out", tmp);

			JSONArray oid_sampling = conf.has("oid_sampling") ? conf.getJSONArray("oid_sampling") : new JSONArray();
			// An empty or missing list leaves both the in-memory map and the stored string
			// unchanged.
			if(oid_sampling.length() > 0){
				event_oid_sampling = new HashMap<String, Integer>();

				length = oid_sampling.length();
				tmp = "";
				for (int i = 0; i < length; i++) {
					if (!oid_sampling.getString(i).trim().equals("")) {
						// Only entries of the form id:int are kept, e.g. "abc:10" maps abc to 10;
						// the rest are skipped.
						String[] sampling_pair = oid_sampling.getString(i).split(":");
						if (sampling_pair.length == 2) {
							try {
								event_oid_sampling.put(sampling_pair[0],
										Integer.parseInt(sampling_pair[1]));
								if (CommonUtil.verbose()) {
									CommonUtil.printLog("ratio event",
											sampling_pair[0] + ":"
													+ sampling_pair[1]);
								}
								tmp += oid_sampling.getString(i) + ",";
							} catch (NumberFormatException e) {
							}
						}
					}
				}
				// Nothing is stored if no entry parsed, so init falls back to the asset.
				if (tmp.endsWith(",")) {
					editor.putString("event_oid_sampling", tmp.substring(0, tmp.length() - 1));
				}
			}

		} catch (Exception e) {
		}
		editor.apply();
	}

	@Override
	public void init(Context context) {
		SharedPreferences sp = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
		event_switch = sp.getBoolean("event_switch", event_switch);
		if (event_switch) {
			event_interval = sp.getInt("event_interval", event_interval);
			event_lines = sp.getInt("event_lines", event_lines);
			try {
				try {
					// Default 1 matches the constructor, unlike the other configs which default to
					// 0.
					int net = sp.getInt("event_env_net", 1);
					event_env = new JSONObject().put("net", net);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				event_size_threshold = sp.getInt("event_size_threshold", event_size_threshold);
				// Splitting an empty string yields one empty element, which the check below drops.
				String[] a_oid_in = sp.getString("event_oid_in", "").trim().split(",");
				event_oid_in = new HashSet<String>();
				for (String str : a_oid_in) {
					if (!str.equals("")) {
						event_oid_in.add(str);
					}
				}
				String[] a_oid_out = sp.getString("event_oid_out", "").trim().split(",");
				event_oid_out = new HashSet<String>();
				for (String str : a_oid_out) {
					if (!str.equals("")) {
						event_oid_out.add(str);
					}
				}
				String[] a_oid_sampling = sp.getString("event_oid_sampling", "").trim().split(",");
				event_oid_sampling = new HashMap<String, Integer>();
				for (String str : a_oid_sampling) {
					String[] sampling_pair = str.split(":");

					if (sampling_pair.length == 2) {
						try {
							event_oid_sampling.put(sampling_pair[0], Integer.parseInt(sampling_pair[1]));
						} catch (NumberFormatException e){
						}
					}
				}
				// No stored sampling falls back to the bundled asset; an asset failure leaves the
				// map empty and is only logged.
				if (event_oid_sampling.isEmpty()) {
					event_oid_sampling = loadEventSampling(context);
				}
			} catch (Exception e) {
				if (CommonUtil.verbose()) {
					CommonUtil.printErrorLog("FATAL EXCEPIOTN EventConfig", e.getMessage());
				}
			}
		}
	}


	@Override
	public int getNetConfig() {
		int i = 0;
		try {
			if (event_env == null) {
				i = 0;
			} else {
				i = getInstance().event_env.getInt("net");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A stored env without a numeric net is treated as 1.
			i = 1;
		}
		return i;
	}
}
