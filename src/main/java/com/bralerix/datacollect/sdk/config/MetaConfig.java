package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.object.ClientMetaDataCreator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eagerly created singleton holding meta upload settings, persisted in the shared "META_INFO"
 * preferences.
 */
public class MetaConfig implements Config{
     // 基础配置 静态属性
    private static MetaConfig meta = new MetaConfig();

    public  boolean     meta_switch              = true;
    /**
     * 12 hours in milliseconds.
     */
    public  int         meta_interval            = 12 * 3600 * 1000; // ms
    public  JSONObject  meta_env                 = new JSONObject();
    private MetaConfig() {
        try {
            meta_env.put("net", 0);
        } catch (JSONException ignored) {}
    }

    public static MetaConfig getInstance() {
        return meta;
    }

    @Override
    public boolean isSend(Context context) {
        return meta_switch;
    }

    @Override
    public void saveConfig(Context context, JSONObject conf) {
        SharedPreferences preferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            meta_switch = (conf.getInt("switch") == 1);
            editor.putBoolean("meta_switch", meta_switch);
            // When switched off, only the switch is stored and interval and env keep their
            // previous values.
            if(!meta_switch) {
                editor.apply();
                return;
            }

            // The server interval is in seconds; 3600 becomes 3600000 ms. A missing key throws
            // after the switch is already staged, and the staged part is still applied.
            meta_interval = conf.getInt("interval") * 1000;
            ClientMetaDataCreator.updateInterval(meta_interval);
            editor.putInt("meta_interval", meta_interval);

            // The whole env object is replaced, but only its "net" is persisted, so other env keys
            // are lost after restart.
            meta_env = conf.getJSONObject("env");
            int net = meta_env.getInt("net");
            editor.putInt("meta_env_net", net);
        } catch (JSONException e) {e.printStackTrace();}
        editor.apply();
    }

    @Override
    public void init(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);

        // META_INFO
        meta_switch   = preferences.getBoolean("meta_switch", meta_switch);
        meta_interval = preferences.getInt("meta_interval", meta_interval);


        try{
            // Only "net" survives a restart; it defaults to 0 when never saved.
            int net = preferences.getInt("meta_env_net", 0);
            meta_env = new JSONObject().put("net", net);
        }catch (JSONException e){
            if(CommonUtil.verbose()) CommonUtil.printErrorLog("FATAL EXCEPTION "+this.getClass().getSimpleName(), e.getMessage());
        }
    }

    @Override
    public int getNetConfig() {
        int i = 0;
        try {
            // Reads through the singleton, not this instance; a missing "net" key yields 0.
            if(meta_env != null) i = getInstance().meta_env.getInt("net");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return i;
    }
}
