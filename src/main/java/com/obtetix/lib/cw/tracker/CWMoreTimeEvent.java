/*
 * Queues counted analytics events and folds repeats into one entry. Events whose layout, item,
 * opertype and name, position and groupid extras match share a key; only the first is kept, and
 * its evtcnt extra counts how many arrived. The list keeps arrival order for sending, and the map
 * finds an existing entry by key. Both are reset together on each flush, so counting starts again
 * from 1.
 */
package com.obtetix.lib.cw.tracker;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用层次上的用户埋点事件类 （一段时间内，不计先后，如果layout、item、opertype及name/position/groupid相同则会合并计数）
 */
public class CWMoreTimeEvent extends CWReportEvent {


    public static final String KEY_COUNT = "evtcnt";
    private static final String KEY_NAME = "name";
    private static final String KEY_POSITION= "position";
    private static final String KEY_GROUPID = "groupid";

    public static String[] keys = {KEY_NAME, KEY_POSITION, KEY_GROUPID};

    private static List<CWMoreTimeEvent> sRealTimeCachedMoreList = new ArrayList<>();
    private static ConcurrentHashMap<String, CWMoreTimeEvent> sRealTimeEventMoreMap = new ConcurrentHashMap<>();

    /**
     * Example: three calls with equal keys store the first bean with evtcnt 1, then raise it to 2
     * and 3; the second and third beans, with their own time stamps, are dropped.
     */
    public static synchronized void addEvent(CWMoreTimeEvent eventBean) {
        String key = getKey(eventBean);
        CWMoreTimeEvent command = sRealTimeEventMoreMap.get(key);
        if (command != null) {
            command.absorb(command);
        } else {
            eventBean.setEventCount(1);
            sRealTimeCachedMoreList.add(eventBean);
            sRealTimeEventMoreMap.put(key, eventBean);
        }
    }

    /**
     * 私有方法
     */

    private static String getKey(CWMoreTimeEvent eventBean) {
        // Plain string concatenation; a missing extra adds the text null to the key.
        return eventBean.layout + eventBean.item + eventBean.opertype + eventBean.extraMap.getString(KEY_NAME) + eventBean.extraMap.getString(KEY_POSITION) + eventBean.extraMap.getString(KEY_GROUPID);
    }

    /**
     * Works on its argument rather than on this; addEvent passes the cached event for both.
     */
    private void absorb(CWMoreTimeEvent command) {
        int count = command.getEventCount();
        count++;
        command.setEventCount(count);
    }

    private static boolean checkExtra(CWMoreTimeEvent command, CWMoreTimeEvent eventBean) {
        for (int i = 0; i < keys.length; i++) {
            String oldValue = command.extraMap.getString(keys[i]);
            String newValue = eventBean.extraMap.getString(keys[i]);
            if ((oldValue != null && !oldValue.equals(newValue)) || newValue != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * The count is kept in the extras as a string, so it is sent along with the other extras.
     */
    protected void setEventCount(int count) {
        extraMap.putString(KEY_COUNT, String.valueOf(count));
    }
    protected int getEventCount() {
        // An event that never had a count reads as 0.
        return Integer.parseInt(extraMap.getString(KEY_COUNT , "0"));
    }

    public CWMoreTimeEvent(String layout, String item, String opertype, Bundle extraMap) {
        // inner is true, so each event gets a time extra; time is not part of the key, so it does
        // not stop merging.
        super(true, layout, item, opertype, extraMap);
    }


    public static synchronized void sendAllRealTimeMoreEvents() {
        // The old list is detached and the map cleared before sending, so the next addEvent starts
        // a fresh count at 1.
        List<CWMoreTimeEvent> sendList = sRealTimeCachedMoreList;
        sRealTimeCachedMoreList = new ArrayList<>();
        sRealTimeEventMoreMap.clear();
        for (CWReportEvent eventBean : sendList) {
            eventBean.sendRealTime();
            Log.e("event", eventBean.toString());
        }
    }

    /**
     * Flushes only counted events; queued CWReportEvent entries need CWReportEvent.sendAll.
     */
    public synchronized static void sendAll() {
        Log.e("event", "msendAll");
        sendAllRealTimeMoreEvents();
    }


}
