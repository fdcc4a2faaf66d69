package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.object.AgentData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton for the general data switch and config id; checking the switch also rolls over daily
 * counters.
 */
public class DataConfig implements Config {
	
	private static DataConfig data = new DataConfig();
	public boolean dataSwitch = true;
	public int dataConfigId = 0;
	public static DataConfig getInstance() {
		return data;
	}

	/**
	 * Once more than AgentData.dayTime has passed since the stored day start, restarts the day
	 * window at now and zeroes the daily totals and overflow flags.
	 */
	public static void checkday(Context context)
	{
	    if(System.currentTimeMillis() - AgentData.getDaydatastarttime() > AgentData.dayTime)
	    { 	  		    	
			CommonUtil.saveLong(context,System.currentTimeMillis(),"DAY_DATA_START");
			CommonUtil.saveInt(context, 0, "DAY_DATA_TOTAL");
			CommonUtil.saveInt(context, 0, "DAY_WORD_DATA_TOTAL");
			CommonUtil.saveInt(context, 0, "DAY_EVENT_DATA_TOTAL");
			CommonUtil.saveBoolean(context, false, "DAY_EVENT_OVER_FLOW");
			CommonUtil.saveBoolean(context, false, "DAY_WORD_OVER_FLOW");
	    }
	}
	@Override
	public boolean isSend(Context context) {
		// Runs the day rollover before every send check so daily limits reset even with no other
		// trigger.
		checkday(context);
		return dataSwitch;
	}


	@Override
	public void saveConfig(Context context, JSONObject conf) {
		SharedPreferences preferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		try {
			dataSwitch = (conf.getInt("switch") == 1);
			editor.putBoolean("data_switch", dataSwitch);
			// Stored after the switch; if conf_id is missing, the switch is still applied.
			dataConfigId = conf.getInt("conf_id");
			editor.putInt("data_config_id", dataConfigId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		editor.apply();
	} 
  
	@Override
	public void init(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
		dataSwitch = preferences.getBoolean("data_switch", dataSwitch);
		dataConfigId = preferences.getInt("data_config_id",dataConfigId);
	}


	@Override
	public int getNetConfig() {
		return 0;
	}

}
