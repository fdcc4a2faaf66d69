/*
 * Keeps the list of cloud account email addresses in a one-column table, in a database at the
 * SQLite helper's external storage path. Each method opens the database, does one query or change,
 * and calls closeDB before returning, even when opening fails.
 */
package com.dalviria.iqqijni.f.IQCloud;

import android.content.Context;
import android.database.Cursor;

import iqt.iqqi.inputmethod.Resource.Helper.SQLite;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;

public class IQCloudSQLite {
	private final String mSQLiteTableName = "IQCloud";
	private final String[] mSQLiteColumnName = new String[] {"my_textcloud_email"};
	
	private SQLite mDBHelper;
	private Context mContext;

	public IQCloudSQLite(Context context) {
		mContext = context;
		mDBHelper = new SQLite(mSQLiteTableName, mSQLiteColumnName);
	}

	/**
	 * Returns every stored address in query order, or an empty list when the database cannot be
	 * opened or has no rows. Unlike the other methods, it does not create the table first.
	 */
	public ArrayList<String> getAccount() {
		ArrayList<String> Email = new ArrayList<String>();

		if (mDBHelper.openOrCreateDatabase(SQLite.getExternalStorageDatabasePath(mContext), null)) {

			Cursor cursor = mDBHelper.queryData(mSQLiteColumnName);
			try {
				if (cursor.moveToFirst()) {
					do {
						// Column 0 is the only column queried.
						Email.add(cursor.getString(0));
					} while (cursor.moveToNext());
				}
			} catch (Exception ex) {
				iqlog.i("IQCloudSQLite", "error: " + ex.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}

		mDBHelper.closeDB();
		return Email;
	}

	public void saveData(String email) {
		if (mDBHelper.openOrCreateDatabase(SQLite.getExternalStorageDatabasePath(mContext), null)) {
			mDBHelper.openOrCreateTable();
			String[] values = new String[] {email};
			Cursor cursor = mDBHelper.queryData(new String[] { "my_textcloud_email" }, new String[] { "my_textcloud_email" }, values);

			// An address is inserted only when no matching row exists, so saving the same address
			// twice keeps one row. A null cursor is treated as no match.
			if (cursor == null || cursor.getCount() == 0) {
				mDBHelper.insertData(mSQLiteColumnName, values);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		mDBHelper.closeDB();
	}

	public void deleteData(String email) {
		if (mDBHelper.openOrCreateDatabase(SQLite.getExternalStorageDatabasePath(mContext), null)) {
			mDBHelper.openOrCreateTable();
			String[] values = new String[] {email};
			Cursor cursor = mDBHelper.queryData(new String[] { "my_textcloud_email" }, new String[] { "my_textcloud_email" }, values);

			// Rows are deleted only after the query found a match.
			if (cursor != null && cursor.getCount() != 0) {
				mDBHelper.deleteData(email, "my_textcloud_email");
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		mDBHelper.closeDB();
	}
}
