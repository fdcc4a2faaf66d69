package com.bralerix.datacollect.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.nordara.koala.AnalyticsHelper;
import com.bralerix.datacollect.sdk.common.AgentConstants;
import com.bralerix.datacollect.sdk.common.CommonUtil;
import com.bralerix.datacollect.sdk.common.GenDumpKey;
import com.bralerix.datacollect.sdk.config.DataConfig;
import com.bralerix.datacollect.sdk.config.ErrorConfig;
import com.bralerix.datacollect.sdk.controller.Controller;
import com.bralerix.datacollect.sdk.object.AgentData;
import com.bralerix.datacollect.sdk.object.Creator;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateInfoUtil {
    public static final String TAG = "EU";
    // SharedPreference
    public static final String FILTERED_PRIVATE_INFO    = "private_info";
    public static final String SP_CLEARED               = "sp_cleared";
    public static final String OVERALL_COUNT            = "overall_count";
    public static final String FULL_DIGIT               = "full_digit";
    public static final String DIGIT_AND_CHARACTER      = "digit_and_character";

    // Layout JSON
    public static final String PRIVATE_LAYOUT           = "private";
    public static final String PRIVATE_ITEM             = "stat";
    public static final String PRIVATE_OPERATE_TYPE     = "operate";

    public static final String wordLength = "word_length";

    /**
     * A word counts as private when it starts with digits and has no whitespace; the country check
     * is skipped when the "EU" tag is loggable at DEBUG.
     */
    public static boolean isEuPrivateWord(Context context, String key, String word) {
        boolean isPrivateWord = false;
        try {
            long timestamp = SystemClock.elapsedRealtime();

            String countryCode = CommonUtil.getNation(context);
            String digitRegex = "^\\d+\\S*$";

            if (isDebuggable()) {
                // For debugging
                isPrivateWord = word.matches(digitRegex);
            } else {
                // Non-debuggable mode
                String[] EUcountryCode = {
                        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
                        "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
                        "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK",
                        "SI", "ES", "SE", "GB"
                };
                for (String e : EUcountryCode) {
                    if (e.equalsIgnoreCase(countryCode)) {
                        // Match EU country codes
                        isPrivateWord = word.matches(digitRegex);
                        break;
                    }
                }
            }

            timestamp = SystemClock.elapsedRealtime() - timestamp;

            if (CommonUtil.verbose()) {
                String msg = String.format("check if word is private in EU country, " +
                                "cost[%1$sms], result[%2$s]",
                        String.valueOf(timestamp), isPrivateWord);
                Log.v(TAG, msg);
            }

            // Only matching words update the per-key counts.
            if (isPrivateWord) {
                updateCount(context, key, word);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
            String data = AgentData.errorStackToString(e);
            String dumpId = GenDumpKey.getDumpKey(e);
            String type = "1";
            // check send opt
            if (!DataConfig.getInstance().isSend(context) || !ErrorConfig.getInstance().isSend(context)) {
                return false;
            }
            if(TextUtils.isEmpty(dumpId)){
                dumpId = "0";
            }

            String json = Creator.error(context, data, dumpId, type);
            if (AgentConstants.debugMode) {
                Controller.postDebugAsync("error", json, null);
            } else {
                Controller.postAsync(context, "error", json);
            }
            return false;
        }

        return isPrivateWord;
    }

    /**
     * Keeps per-key JSON counts of overall, all-digit and digit-plus-other words, and marks the
     * store as not cleared.
     */
    private static void updateCount(Context context, String key, String word) {
        SharedPreferences sp = context.getSharedPreferences(FILTERED_PRIVATE_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            editor.putBoolean(SP_CLEARED, false);
            String value = sp.getString(key, null);
            if (value == null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(OVERALL_COUNT, 1);
                if (word.matches("^\\d+$")) {
                    jsonObject.put(FULL_DIGIT, 1);
                    jsonObject.put(DIGIT_AND_CHARACTER, 0);
                } else {
                    jsonObject.put(FULL_DIGIT, 0);
                    jsonObject.put(DIGIT_AND_CHARACTER, 1);
                }
                editor.putString(key, jsonObject.toString());
                editor.apply();

            } else {
                // A stored value that is not valid JSON or lacks a count throws JSONException,
                // which wipes all counts.
                JSONObject jsonObject = new JSONObject(value);

                int overallCount        = jsonObject.getInt(OVERALL_COUNT);
                int fullDigitCount      = jsonObject.getInt(FULL_DIGIT);
                int digitCharacterCount = jsonObject.getInt(DIGIT_AND_CHARACTER);

                overallCount++;
                if (word.matches("^\\d+$")) {
                    fullDigitCount += 1;
                } else {
                    digitCharacterCount += 1;
                }
                jsonObject.put(OVERALL_COUNT, overallCount);
                jsonObject.put(FULL_DIGIT, fullDigitCount);
                jsonObject.put(DIGIT_AND_CHARACTER, digitCharacterCount);
                editor.putString(key, jsonObject.toString());
                editor.apply();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            clearData(context);
        } catch (NullPointerException ex) {
            String data = AgentData.errorStackToString(ex);
            String dumpId = GenDumpKey.getDumpKey(ex);
            String type = "1";
            // check send opt
            if (!DataConfig.getInstance().isSend(context) || !ErrorConfig.getInstance().isSend(context)) {
                return;
            }
            if(TextUtils.isEmpty(dumpId)){
                dumpId = "0";
            }

            String json = Creator.error(context, data, dumpId, type);
            if (AgentConstants.debugMode) {
                Controller.postDebugAsync("error", json, null);
            } else {
                Controller.postAsync(context, "error", json);
            }
        }
    }

    /**
     * Returns null when nothing was recorded since the last clear; otherwise copies every count
     * into a Bundle and clears the store, so each count is flushed once.
     */
    public static Bundle flushPrivateData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILTERED_PRIVATE_INFO, Context.MODE_PRIVATE);

        try {
            // Defaults to true so a store that was never written counts as cleared.
            if (sp.getBoolean(SP_CLEARED, true)) {
                // The current first boot or invalid data has been cleared before.
                return null;

            } else {
                Bundle bundle = new Bundle();
                Map<String, ?> maps = sp.getAll();
                for (Map.Entry<String, ?> entry : maps.entrySet()) {
                    if (!entry.getKey().equals(SP_CLEARED)) {
                        bundle.putString(entry.getKey(), entry.getValue().toString());
                    }
                }
                clearData(context);
                return bundle;
            }
        } catch (NullPointerException e) {
            String data = AgentData.errorStackToString(e);
            String dumpId = GenDumpKey.getDumpKey(e);
            String type = "1";
            // check send opt
            if (!DataConfig.getInstance().isSend(context)) {
                return null;
            }
            if(TextUtils.isEmpty(dumpId)){
                dumpId = "0";
            }
            if (!ErrorConfig.getInstance().isSend(context)) {
                return null;
            }

            String json = Creator.error(context, data, dumpId, type);
            if (AgentConstants.debugMode) {
                Controller.postDebugAsync("error", json, null);
            } else {
                Controller.postAsync(context, "error", json);
            }
            return null;
        }
    }

    /**
     * Removes every key but SP_CLEARED, then sets it to true.
     */
    private static void clearData(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(FILTERED_PRIVATE_INFO, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            Map<String, ?> maps = sp.getAll();
            for (Map.Entry<String, ?> entry : maps.entrySet()) {
                if (!entry.getKey().equals(SP_CLEARED)) {
                    editor.remove(entry.getKey());
                }
            }
            editor.putBoolean(SP_CLEARED, true);
            editor.apply();
        } catch (NullPointerException e) {
            String data = AgentData.errorStackToString(e);
            String dumpId = GenDumpKey.getDumpKey(e);
            String type = "1";
            // check send opt
            if (!DataConfig.getInstance().isSend(context) || !ErrorConfig.getInstance().isSend(context)) {
                return;
            }
            if(TextUtils.isEmpty(dumpId)){
                dumpId = "0";
            }

            String json = Creator.error(context, data, dumpId, type);
            if (AgentConstants.debugMode) {
                Controller.postDebugAsync("error", json, null);
            } else {
                Controller.postAsync(context, "error", json);
            }
        }
    }

    public static boolean isDebuggable() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    /**
     * Sends the flushed counts only when the derived event id passes
     * AnalyticsHelper.checkEventOid; the counts are cleared even when it does not.
     */
    public static void savePrivateInfoToFile(Context context) {
        Bundle extra = flushPrivateData(context);
        if (extra != null) {
            String oId =  MD5Util.md5(AgentData.APP_KEY + PRIVATE_LAYOUT + PRIVATE_ITEM);
            if (AnalyticsHelper.checkEventOid(oId)) {
                String json = Creator.privateEvent(context, oId, PRIVATE_LAYOUT, PRIVATE_ITEM, PRIVATE_OPERATE_TYPE, extra);
                if (AgentConstants.debugMode) {
                    Controller.postDebugAsync("operate", json, null);
                } else {
                    Controller.saveAsync(context, "operate", json);
                }
            }
        }
    }
}
