package com.dalviria.iqqijni.feature.assistant;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;

/**
 * Stores favourites and JSON records in three tables, each keyed by a text primary key.
 */
public class HackathonDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "HackathonDB";
    private static final String DB_TABLE_NAME_FB = "FBFavorite";
    private static final String DB_TABLE_NAME_PTT = "PttFavorite";
    private static final String DB_TABLE_NAME_RECORD = "RecordData";

    private final int CATEGORY_PTT = 1;
    private final int CATEGORY_FB = 2;

    private final String TAG = "HackathonDB";

    private static final String FB_ID = "FB_ID";
    private static final String FB_NAME = "FB_NAME";
    private static final String FB_CATEGORY = "FB_CATEGORY";
    private static final String FB_LOCATION = "FB_LOCATION";
    private static final String FB_CHECKIN = "FB_CHECKIN";
    private static final String FB_FANS_COUNT = "FANS_COUNT";
    private static final String GOOGLE_MAP_COUNT = "MAP_COUNT";
    private static final String GOOGLE_SEARCH_COUNT = "SEARCH_COUNT";

    private static final String PTT_TITLE = "PTT_TITLE";
    private static final String PTT_BOARD = "PTT_BOARD";
    private static final String PTT_URL = "PTT_URL";
    private static final String PTT_PUSH = "PTT_PUSH";
    private static final String PTT_TIME = "PTT_TIME";

    private static final String RECORD_ID = "RECORD_ID";
    private static final String RECORD_JSON = "RECORD_JSON";

    private static final int DB_VERSION = 1;

    public HackathonDB(Context context) {
        // Raising DB_VERSION runs onUpgrade on existing installs.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String dbFacebook = "CREATE TABLE IF NOT EXISTS " + DB_TABLE_NAME_FB + " (FB_ID TEXT PRIMARY KEY, FB_NAME TEXT, FB_CATEGORY TEXT, FB_LOCATION TEXT, FB_CHECKIN TEXT, FANS_COUNT TEXT,MAP_COUNT TEXT,SEARCH_COUNT TEXT)";
        String dbPtt = "CREATE TABLE IF NOT EXISTS " + DB_TABLE_NAME_PTT + " (PTT_TITLE TEXT PRIMARY KEY, PTT_BOARD TEXT, PTT_URL TEXT,PTT_PUSH TEXT,PTT_TIME TEXT)";
        String dbRecord = "CREATE TABLE IF NOT EXISTS " + DB_TABLE_NAME_RECORD + " (RECORD_ID TEXT PRIMARY KEY, RECORD_JSON TEXT)";
        db.execSQL(dbFacebook);
        db.execSQL(dbPtt);
        db.execSQL(dbRecord);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The tables are dropped and then recreated empty, so stored rows do not survive an
        // upgrade.
        String dbFacebook = "DROP TABLE " + DB_TABLE_NAME_FB;
        String dbPtt = "DROP TABLE " + DB_TABLE_NAME_PTT;
        String dbRecord = "DROP TABLE " + DB_TABLE_NAME_RECORD;
        db.execSQL(dbFacebook);
        db.execSQL(dbPtt);
        db.execSQL(dbRecord);
        onCreate(db);
    }

    /**
     * Returns the new row id, or -1 when the insert fails, such as on a duplicate RECORD_ID.
     */
    public long insertRecordData(HackathonDBRecordSite record) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        long rowID = -1;
        values.put(RECORD_ID, record.mId);
        values.put(RECORD_JSON, record.mRecord);
        rowID = db.insert(DB_TABLE_NAME_RECORD, null, values);
        // Each call opens and closes its own connection; the helper is not meant to be shared
        // open.
        db.close();
        iqlog.i(TAG, "insertRecordData value");
        return rowID;
    }

    /**
     * The id is the primary key, so the list holds at most one entry.
     */
    public ArrayList<HackathonDBRecordSite> queryRecordTable(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String Where = RECORD_ID + " = ?";
        String[] columns = new String[]{RECORD_ID, RECORD_JSON};
        ArrayList<HackathonDBRecordSite> siteList = new ArrayList<HackathonDBRecordSite>();
        Cursor cursor = db.query(DB_TABLE_NAME_RECORD, columns, Where, new String[]{String.valueOf(id)}, null, null, null);
        while (cursor.moveToNext()) {
            HackathonDBRecordSite site = new HackathonDBRecordSite(cursor.getString(0), cursor.getString(1));
            siteList.add(site);
        }
        cursor.close();
        db.close();
        iqlog.i(TAG, "queryRecordTable():" + siteList.size());
        return siteList;
    }

    /**
     * Updates nothing when no row has this id; insertRecordData must create it first. The
     * connection is left open.
     */
    public void updateRecordTable(String id, String content) {
        String Where = RECORD_ID + " = ?";
        ContentValues values = new ContentValues();
        values.put(RECORD_JSON, content);
        this.getWritableDatabase().update(DB_TABLE_NAME_RECORD, values, Where, new String[]{String.valueOf(id)});
    }

    /**
     * Category 1 deletes a PTT favourite by title, 2 a favourite by FB_ID; any other value only
     * logs. Returns the number of rows removed, 0 when none.
     */
    public int deleteItem(int category, String value) {
        String Where = null;
        int position = 0;
        SQLiteDatabase d = this.getWritableDatabase();
        if (category == CATEGORY_PTT) {
            Where = PTT_TITLE + "= ?";
            position = d.delete(DB_TABLE_NAME_PTT, Where, new String[]{String.valueOf(value)});
        } else if (category == CATEGORY_FB) {
            Where = FB_ID + "= ?";
            position = d.delete(DB_TABLE_NAME_FB, Where, new String[]{String.valueOf(value)});
        } else {
            iqlog.i(TAG, "delete id:" + value);
        }
        return position;
    }

    /**
     * Clears only the FBFavorite table.
     */
    public void deleteAll() {
        SQLiteDatabase d = this.getWritableDatabase();
        d.delete(DB_TABLE_NAME_FB, null, null);
    }
}
