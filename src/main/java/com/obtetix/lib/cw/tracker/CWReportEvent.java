/*
 * Holds one analytics event as layout, item, opertype and a Bundle of string extras, and keeps a
 * static queue of events that are sent together later. Events are queued with addEvent and sent
 * with sendAll, which hands each one to Tracker.onEventRealTime. Builder-style methods add extras
 * before queuing, and CWMoreTimeEvent reuses the fields and sending but keeps its own merged
 * queue.
 */
package com.obtetix.lib.cw.tracker;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obtetix.lib.cw.report.Tracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用层次上的用户埋点事件类  （一段时间内，不计先后）
 */
public class CWReportEvent {


    protected String layout;
    protected String item;
    protected String opertype;
    protected Bundle extraMap;

    /**
     * Guarded by the class lock in addEvent and sendAllRealTimeEvents.
     */
    private static List<CWReportEvent> sRealTimeCachedList = new ArrayList<>();


    public static synchronized void addEvent(CWReportEvent eventBean) {
        sRealTimeCachedList.add(eventBean);
    }

    public synchronized static void sendAll() {
        Log.e("event", "rsendAll");
        sendAllRealTimeEvents();
    }

    public synchronized static void sendAllRealTimeEvents() {

        // The queue is replaced with a new list before sending, so each queued event is sent at
        // most once.
        List<CWReportEvent> sendList = sRealTimeCachedList;
        sRealTimeCachedList = new ArrayList<>();
        for (CWReportEvent eventBean : sendList) {
            eventBean.sendRealTime();
            Log.e("event", eventBean.toString());
        }
    }




    public CWReportEvent(String layout, String item, String opertype, Bundle extraMap) {
        this(true, layout,item,opertype,extraMap);
    }

    /**
     * extraMap is stored, not copied, so later addExtra calls change the caller's Bundle; with
     * inner true it must be non-null because the time stamp is written at once.
     */
    public CWReportEvent(boolean inner, String layout, String item, String opertype, Bundle extraMap) {
        this.layout = layout;
        this.item = item;
        this.opertype = opertype;
        this.extraMap=extraMap;

        // add exactly time to event
        if (inner) {
            // The stamp is the creation time in epoch milliseconds, not the send time, since
            // events may wait in the queue.
            extraMap.putString("time", String.valueOf(System.currentTimeMillis()));
        }
    }

    public void sendRealTime() {
        // Passes no Context to Tracker.
        Tracker.onEventRealTime(null, layout, item, opertype, extraMap);
    }

    public String getLayout() {
        return layout;
    }

    public CWReportEvent duration(String duration) {
        addExtra("duration", duration);
        return this;
    }

    public CWReportEvent loadDuration(String duration) {
        addExtra("loadduration", duration);
        return this;
    }

    public CWReportEvent resourceNum(String num) {
        addExtra("resource", num);
        return this;
    }

    public CWReportEvent sourceType(String sourceType) {
        // A null or empty sourceType adds nothing.
        if (!TextUtils.isEmpty(sourceType)) {
            addExtra("sourceType", sourceType);
        }
        return this;
    }

    public void addExtra(String key, String value) {
        // A null key or value is skipped rather than stored; an existing key is overwritten.
        if (key != null && value != null) {
            extraMap.putString(key, value);
        }
    }

    public void addJsonExtra(JSONObject obj) {
        if (obj != null) {
            for(Iterator<String> iterable = obj.keys(); iterable.hasNext(); ) {
                String key = iterable.next();
                // optString turns numbers, booleans and nested objects into their string form, so
                // each JSON field becomes a string extra.
                String value = obj.optString(key);
                addExtra(key, value);
            }
        }
    }

    public void addJsonExtra(String jsonResult) {
        if (jsonResult != null) {
            try {
                JSONObject obj = new JSONObject(jsonResult);
                addJsonExtra(obj);
            } catch (JSONException e) {
                // Malformed JSON is printed and ignored; no extras are added, since parsing fails
                // before any key is copied.
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "layout="+layout+"  item="+item+"  opertype="+opertype+"  extra="+extraMap.toString();
    }
}
