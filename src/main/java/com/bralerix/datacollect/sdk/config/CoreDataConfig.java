package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.bralerix.datacollect.sdk.common.CommonUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that counts core usage events and holds the core upload switch, interval and network
 * setting in CORE_INFO preferences.
 */
public class CoreDataConfig implements Config {
    @Retention(RetentionPolicy.SOURCE)
    public @interface CoreDataKey {
    }

    public static final String NOTIFICATION_CLICK = "core_count_notification_click";
    public static final String PUSH_RECEIVE = "core_count_push_receive";
    public static final String EMOJI_CLICK = "core_count_emoji_click";
    public static final String KEYBOARD_POPUP = "core_count_keyboard_popup";
    public static final String KEY_STROKE = "core_count_key_stroke";
    public static final String MAINAPP_ENTRANCE = "core_count_mainapp_entrance";
    @CoreDataKey
    public static final String[] CORE_DATA_KEYS = new String[]{KEYBOARD_POPUP, EMOJI_CLICK, KEY_STROKE, PUSH_RECEIVE, NOTIFICATION_CLICK, MAINAPP_ENTRANCE};
    public static final String CORE_DATA_LAYOUT = "system";
    public static final String CORE_DATA_OPERATE = "item";
    public static final String CORE_DATA_ITEM = "stat";
    public static final String SP_LAST_CORE_DATA_RECORD_TIME = "sp_last_coredata_record_time";
    public static final String SP_LAST_CORE_DATA_POST_TIME = "sp_last_coredata_post_time";
    private static CoreDataConfig sInstance = new CoreDataConfig();
    /**
     * Set by init, or by the first coreCount call if init has not run; flush and clear methods use
     * it without a null check.
     */
    private Context mContext;

    public boolean core_switch = true;
    public long core_interval = 43200000L;
    private JSONObject core_env;

    /**
     * Emoji clicks and key strokes are counted in memory only and reach storage through
     * flushEmojiAndKeyClick.
     */
    private int mCoreDataCountEmojiClick = 0;
    private int mCoreDataCountKeyStroke = 0;

    private CoreDataConfig() {
    }

    public static CoreDataConfig getInstance() {
        return sInstance;
    }

    @Override
    public void init(Context context) {
        mContext = context;
        SharedPreferences sp = context.getSharedPreferences("CORE_INFO", Context.MODE_PRIVATE);
        core_switch = sp.getBoolean("core_switch", core_switch);
        core_interval = sp.getLong("core_interval", core_interval);
        try {
            int net = sp.getInt("core_env_net", 0);
            core_env = new JSONObject().put("net", net);
        } catch (JSONException e) {
            if (CommonUtil.verbose()) {
                CommonUtil.printErrorLog("FATAL EXCEPTION Core Config",
                        e.getMessage());
            }
        }
    }

    /**
     * Popup, push, notification and entrance counts are written to storage on each call; unknown
     * keys are ignored.
     */
    public void coreCount(Context context, @CoreDataKey String key) {
        switch (key) {
            case KEYBOARD_POPUP:
            case PUSH_RECEIVE:
            case NOTIFICATION_CLICK:
            case MAINAPP_ENTRANCE:
                if (mContext == null) {
                    mContext = context;
                }
                int value = CommonUtil.getInt(mContext, 0, key);
                // Pre-increment, so a stored 4 is saved as 5.
                CommonUtil.saveInt(mContext, ++value, key);
                break;
            case EMOJI_CLICK:
                mCoreDataCountEmojiClick++;
                break;
            case KEY_STROKE:
                mCoreDataCountKeyStroke++;
                break;
        }
    }

    /**
     * Returns every core key's stored count as a string and then zeroes them all; in-memory emoji
     * and key-stroke counts not yet flushed are left out.
     */
    public Bundle flushCoreCount() {
        Bundle bundle = new Bundle();
        for (int i = 0; i < CORE_DATA_KEYS.length; i++) {
            int v = CommonUtil.getInt(mContext, 0, CORE_DATA_KEYS[i]);
            bundle.putString(CORE_DATA_KEYS[i], String.valueOf(v));
        }
        clearData();
        return bundle;
    }

    /**
     * Adds the in-memory counts to the stored ones and resets memory; e.g. stored 10 plus 3
     * pending saves 13.
     */
    public void flushEmojiAndKeyClick() {
        int value = CommonUtil.getInt(mContext, 0, EMOJI_CLICK);
        value += mCoreDataCountEmojiClick;
        CommonUtil.saveInt(mContext, value, EMOJI_CLICK);
        mCoreDataCountEmojiClick = 0;

        value = CommonUtil.getInt(mContext, 0, KEY_STROKE);
        value += mCoreDataCountKeyStroke;
        mCoreDataCountKeyStroke = 0;
        CommonUtil.saveInt(mContext, value, KEY_STROKE);
    }

    public void clearData() {
        for (int i = 0; i < CORE_DATA_KEYS.length; i++) {
            CommonUtil.saveInt(mContext, 0, CORE_DATA_KEYS[i]);
        }
    }

    @Override
    public int getNetConfig() {
        int net = 0;
        try {
            if (core_env != null) {
                // Reads the singleton's env, which is this same object because the constructor is
                // private.
                net = getInstance().core_env.getInt("net");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return net;
    }

    @Override
    public boolean isSend(Context context) {
        return core_switch;
    }


    @Override
    public void saveConfig(Context context, JSONObject config) {
        SharedPreferences sp = context.getSharedPreferences("CORE_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            core_switch = (config.getInt("switch") == 1);
            editor.putBoolean("core_switch", core_switch);
            if (!core_switch) {
                editor.apply();
                return;
            }

            // Seconds from the server; 43200 gives 43200000 ms, the default. The int product is
            // widened to long only after multiplying.
            core_interval = 1000 * config.getInt("interval");
            editor.putLong("core_interval", core_interval);

            core_env = config.getJSONObject("env");
            int net = core_env.getInt("net");
            editor.putInt("core_env_net", net);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        editor.apply();
    }
}
