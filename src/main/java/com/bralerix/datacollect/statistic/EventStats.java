package com.bralerix.datacollect.statistic;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts events over a time window that restarts on every collect.
 */
public class EventStats {
    private long mStartTime = System.currentTimeMillis();
    private int mCounter = 0;

    public void count() {
        ++mCounter;
    }

    /**
     * Writes start, end and count as JSON under "event_stats", then resets the counter and start
     * time, so each window is reported only once.
     */
    public Bundle collect(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }

        JSONObject json = new JSONObject();
        try {
            json.put("start", mStartTime);
            json.put("end", System.currentTimeMillis());
            json.put("count", mCounter);

            bundle.putString("event_stats", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reset runs even when JSON building fails, and that window's count is lost.
        mCounter = 0;
        mStartTime = System.currentTimeMillis();
        return bundle;
    }
}
