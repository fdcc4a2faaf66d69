package com.dalviria.iqqijni.feature.assistant;

public class HackathonDBRecordSite {
    String mId;
    String mRecord;

    public HackathonDBRecordSite(String id, String record) {
        this.mId = id;
        this.mRecord = record;
    }

    /**
     * Category 1 returns the id, 2 the record; any other value returns an empty string.
     */
    public String getStringItem(int category) {
        String value = "";
        if (category == 1) {
            value = mId;
        } else if (category == 2) {
            value = mRecord;
        }
        return value;
    }
}
