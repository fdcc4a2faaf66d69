package iqt.iqqi.inputmethod.Resource.Helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * 
 * database processing
 * 
 */
public class SQLite {

    private static final String TAG = SQLite.class.getSimpleName();
    private SQLiteDatabase mDB;
    private String mTable;
    private String[] mColumn;

    public SQLite(String tableName, String[] columnName) {
        mTable = tableName;
        mColumn = columnName;
    }

    /**
     * Returns false and leaves mDB unset on failure, so later query and insert calls will throw
     * inside their own try and return null or false.
     */
    public boolean openOrCreateDatabase(String path, SQLiteDatabase.CursorFactory factory) {
        boolean result = true;

        try {
            mDB = SQLiteDatabase.openOrCreateDatabase(path, factory);
        } catch (Exception e) {
            result = false;
            iqlog.i(TAG, "openOrCreateDatabase() Error: " + e.toString());
        }
        return result;
    }

    public boolean openOrCreateTable() {
        boolean result = false;
        StringBuffer sql = new StringBuffer();

        // Plain CREATE TABLE, not IF NOT EXISTS, so a second call on an existing table fails and
        // returns false, which callers can treat as "already there".
        sql.append("CREATE TABLE ");
        sql.append(mTable);
        sql.append(" ( ");
        sql.append(mTable);
        // The key column is the table name plus "_id", e.g. table "words" gets "words_id".
        sql.append("_id integer primary key autoincrement");
        for (String column : mColumn) {
            sql.append(", ");
            // Each entry is pasted in raw, so it may carry its own type, e.g. "word text".
            sql.append(column);
        }
        sql.append(" ) ");

        try {
            mDB.execSQL(sql.toString());
            sql.delete(0, sql.length());
            result = true;
        } catch (Exception e) {
            iqlog.i(TAG, "openOrCreateTable() Error: " + e.toString());
        }

        return result;
    }

    public boolean insertData(String[] columnName, String[] values) {
        boolean result = true;

        ContentValues insertValuse = new ContentValues();

        try {
            // Names and values pair by index; a values array shorter than columnName throws and
            // the whole insert is skipped.
            for (int idx = 0; idx < columnName.length; idx++) {
                insertValuse.put(columnName[idx], values[idx]);
            }

            result = mDB.insert(mTable, null, insertValuse) != -1;
        } catch (Exception e) {
            result = false;
            iqlog.i(TAG, "insertData() Error: " + e.toString());
        }

        return result;
    }

    /**
     * Same as the other insertData but against an arbitrary table on this database.
     */
    public boolean insertData(String tableName, String[] columnName, String[] values) {
        boolean result = true;

        ContentValues insertValuse = new ContentValues();

        try {
            for (int idx = 0; idx < columnName.length; idx++) {
                insertValuse.put(columnName[idx], values[idx]);
            }

            result = mDB.insert(tableName, null, insertValuse) != -1;
        } catch (Exception e) {
            result = false;
            iqlog.i(TAG, "insertData() Error: " + e.toString());
        }

        return result;
    }

    /**
     * whereClause holds column names only; each becomes "name=?" joined by AND, and whereArgs must
     * match them in count and order.
     */
    public boolean updateData(String[] columnName, String[] values, String[] whereClause, String[] whereArgs) {
        boolean result = true;

        ContentValues updateValues = new ContentValues();

        try {
            for (int idx = 0; idx < columnName.length; idx++) {
                updateValues.put(columnName[idx], values[idx]);
            }

            mDB.update(mTable, updateValues, combineClause(whereClause), whereArgs);
        } catch (Exception e) {
            result = false;
            iqlog.i(TAG, "updateData() Error: " + e.toString());
        }

        return result;
    }

    /**
     * Single-column form: the where clause becomes "whereClause=? " with whereArgs as its only
     * argument.
     */
    public boolean updateData(String columnName, String values, String whereClause, String whereArgs) {
        boolean result = true;

        ContentValues updateValues = new ContentValues();

        try {
            updateValues.put(columnName, values);

            StringBuffer sb = new StringBuffer();
            sb.append(whereClause);
            sb.append("=? ");

            mDB.update(mTable, updateValues, sb.toString(), new String[] { whereArgs });
            sb.delete(0, sb.length());
        } catch (Exception e) {
            result = false;
            iqlog.i(TAG, "updateData() Error: " + e.toString());
        }

        return result;
    }

    /**
     * Returns null on failure; the caller owns the cursor and must close it.
     */
    public Cursor queryData(String[] columnName, String[] selectClause, String[] selectArgs) {
        Cursor cursor = null;

        try {
            // Null group, having and order arguments, so rows come back in the database's own
            // order.
            cursor = mDB.query(mTable, columnName, combineClause(selectClause), selectArgs, null, null, null);
        } catch (Exception e) {
            iqlog.i(TAG, "queryData() Error: " + e.toString());
        }

        return cursor;
    }

    /**
     * Selects every row of the table.
     */
    public Cursor queryData(String[] columnName) {
        Cursor cursor = null;

        try {
            cursor = mDB.query(mTable, columnName, null, null, null, null, null);
        } catch (Exception e) {
            iqlog.i(TAG, "queryData() Error: " + e.toString());
        }

        return cursor;
    }

    public boolean deleteData(String data, String columnName) {
        boolean result = true;

        try {
            // String.valueOf turns a null data into the text "null", so a null never matches SQL
            // NULL rows here.
            mDB.delete(mTable, columnName + "= ?", new String[] { String.valueOf(data) });
        } catch (Exception e) {
            result = false;
            iqlog.i(TAG, "deleteData() Error: " + e.toString());
        }

        return result;
    }

    /**
     * Drops the table and also closes the database, so any further call needs openOrCreateDatabase
     * again.
     */
    public void deleteTable() {
        if (mDB != null) {
            StringBuffer sql = new StringBuffer();

            sql.append("DROP TABLE IF EXISTS ");
            sql.append(mTable);

            mDB.execSQL(sql.toString());
            closeDB();
        }
    }

    public void closeDB() {
        if (mDB != null) {
            mDB.close();
            mDB = null;
        }
    }

    /**
     * These wrappers do nothing when no database is open instead of throwing; SQL errors from
     * execSQL still propagate.
     */
    public void execSQL(String cmd) {
        if (mDB != null) {
            mDB.execSQL(cmd);
        }
    }

    public void beginTransaction() {
        if (mDB != null) {
            mDB.beginTransaction();
        }
    }

    public void setTransactionSuccessful() {
        if (mDB != null) {
            mDB.setTransactionSuccessful();
        }
    }

    public void endTransaction() {
        if (mDB != null) {
            mDB.endTransaction();
        }
    }

    /**
     * Runs cmd with no bind arguments; returns null on failure.
     */
    public Cursor rawQuery(String cmd) {
        Cursor cursor = null;

        try {
            cursor = mDB.rawQuery(cmd, null);
        } catch (Exception e) {
            iqlog.i(TAG, "rawQuery() Error: " + e.toString());
        }

        return cursor;
    }

    /**
     * Example: {"a","b"} gives "a=? AND b=?"; an empty array gives "", which the query and update
     * calls treat as no filter, touching every row.
     */
    private String combineClause(String[] clause) {
        StringBuffer combine = new StringBuffer();

        for (int i = 0; i < clause.length; i++) {
            combine.append(clause[i]);
            combine.append("=?");
            if (i + 1 < clause.length) {
                combine.append(" AND ");
            }
        }

        return combine.toString();
    }

    public static String getExternalStorageDatabasePath(Context context) {
        String path = FileHelper.getIQQIExternalStorage();
        String fileName = context.getPackageName() + ".iqqidb.db";

        // Database lives at <external storage>/<package>/<package>.iqqidb.db.
        return path + "/" + context.getPackageName() + "/" + fileName;
    }

    /**
     * Context.deleteDatabase is given the full external path built above, not a bare name.
     */
    public static void deleteDatabase(Context context) {
        context.deleteDatabase(getExternalStorageDatabasePath(context));
    }
}
