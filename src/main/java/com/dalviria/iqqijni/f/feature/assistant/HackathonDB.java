package com.dalviria.iqqijni.f.feature.assistant;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;

/**
 * Local SQLite store with tables for FB favorites, PTT favorites and JSON records, all keyed by
 * TEXT primary keys.
 */
public class HackathonDB extends SQLiteOpenHelper {
	//Debug
	private final String TAG = "HackathonDB";
	
	/**
	 * Category codes accepted by deleteItem; any other value deletes nothing and returns 0.
	 */
	private final int CATEGORY_PTT = 1;
	private final int CATEGORY_FB = 2;	
	
	private static final String DB_NAME = "HackathonDB";
	private static final String DB_TABLE_NAME_FB = "FBFavorite";
	private static final String DB_TABLE_NAME_PTT = "PttFavorite";
	private static final String DB_TABLE_NAME_RECORD = "RecordData";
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
	
	/**
	 * Raising this runs onUpgrade, which drops all three tables and recreates them empty.
	 */
	private static final int DB_VERSION = 1;

	public HackathonDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS "+DB_TABLE_NAME_FB + " ("+
				FB_ID + " TEXT PRIMARY KEY, "+
				FB_NAME + " TEXT, "+
				FB_CATEGORY + " TEXT, "+
				FB_LOCATION + " TEXT, "+
				FB_CHECKIN + " TEXT, "+
				FB_FANS_COUNT + " TEXT,"+
				GOOGLE_MAP_COUNT + " TEXT,"+
				GOOGLE_SEARCH_COUNT + " TEXT)"
		);
		
		db.execSQL("CREATE TABLE IF NOT EXISTS "+DB_TABLE_NAME_PTT + " ("+
				PTT_TITLE + " TEXT PRIMARY KEY, "+
				PTT_BOARD + " TEXT, "+
				PTT_URL + " TEXT,"+
				PTT_PUSH + " TEXT,"+
				PTT_TIME + " TEXT)"
		);
		
		db.execSQL("CREATE TABLE IF NOT EXISTS "+DB_TABLE_NAME_RECORD + " ("+
				RECORD_ID + " TEXT PRIMARY KEY, "+
				RECORD_JSON + " TEXT)"
		);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE " +DB_TABLE_NAME_FB);
		db.execSQL("DROP TABLE " +DB_TABLE_NAME_PTT);
		db.execSQL("DROP TABLE " +DB_TABLE_NAME_RECORD);
		onCreate(db);
	}
	
	public long insertRecordData(final HackathonDBRecordSite site){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		long rowId = -1;
		
		values.put(RECORD_ID, site.mId);		
		values.put(RECORD_JSON, site.mRecord);

		// A duplicate RECORD_ID makes insert return -1 rather than replace the row; use
		// updateRecordTable for an existing id.
		rowId = db.insert(DB_TABLE_NAME_RECORD, null, values);		
		// The shared helper connection is closed after each call, so each method reopens it.
		db.close();
		iqlog.i(TAG, "insertRecordData value");
		return rowId;
	}
	
	public ArrayList<HackathonDBRecordSite> queryRecordTable(final String id){
		
		SQLiteDatabase db = getReadableDatabase();
		final String Where = RECORD_ID + " = ?";
		final String col[] = {RECORD_ID,RECORD_JSON};
		
		Cursor cursor;
		ArrayList<HackathonDBRecordSite> site = new ArrayList<HackathonDBRecordSite>();
		
		// RECORD_ID is the primary key, so the list holds at most one entry.
		cursor = db.query(DB_TABLE_NAME_RECORD, col, Where, new String[]{String.valueOf(id)}, null, null, null);
		
		while(cursor.moveToNext()){
			HackathonDBRecordSite s = new HackathonDBRecordSite(cursor.getString(0), cursor.getString(1));
			site.add(s);
		}
		cursor.close();
		db.close();
		
		iqlog.i(TAG, "queryRecordTable():"+site.size());		
		return site;
	}
	
	public void updateRecordTable(final String id, final String value){
		final String Where = RECORD_ID + " = ?";
		
		ContentValues values = new ContentValues();
	    values.put(RECORD_JSON, value);
	    
	    // Returns nothing; an id with no row updates nothing and gives no error.
	    getWritableDatabase().update(DB_TABLE_NAME_RECORD, values, Where, new String[]{String.valueOf(id)});
	}
	
	public int deleteItem(final int category, final String id){
		int rowsAffected;
		SQLiteDatabase db = getWritableDatabase();
		
		if(category==CATEGORY_PTT){
		    // PTT favorites are keyed by title, so the id passed here must be the title.
		    rowsAffected = db.delete(DB_TABLE_NAME_PTT, PTT_TITLE+ "= ?", new String[]{String.valueOf(id)});
		} else if(category==CATEGORY_FB){
			rowsAffected = db.delete(DB_TABLE_NAME_FB, FB_ID+ "= ?", new String[]{String.valueOf(id)});
		}else{
			rowsAffected = 0;
			iqlog.i(TAG, "delete id:"+id);
		}	    
		
		return rowsAffected;			
	}
	
	/**
	 * Only the FB table is cleared; the PTT and record tables keep their rows.
	 */
	public void deleteAll(){
		getWritableDatabase().delete(DB_TABLE_NAME_FB,null,null);
	}
}
