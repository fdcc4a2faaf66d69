package com.dalviria.iqqijni.feature.symbols;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.SQLite;
import iqt.iqqi.inputmethod.Resource.IQQIPathOperator;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/*
 * Store user's love symbol information in SQLite
 * table LoveSymbolEmoji | LoveSymbolSymbol | LoveSymbolFace
 *
**/
public class SymbolMemoryData {
	private Context mContext;

	public static final String LOVE_SYMBOL_EMOJI  = "LoveSymbolEmoji";
	public static final String LOVE_SYMBOL_SYMBOL = "LoveSymbolSymbol";
	public static final String LOVE_SYMBOL_FACE   = "LoveSymbolFace";
	/**
	 * Replaced by the constructor's table name; one of the three LOVE_SYMBOL_ constants is
	 * expected.
	 */
	private String mSQLiteTableName = "LoveSymbolEmoji"; 
	private final String mSQLiteColumnName[] = { "love_symbols_symbol",
			"love_symbols_date"};

	private int MAX_LOVE_SYMBOL_NUMBER = 40;
	private SQLite mDBHelper;

	private String mRemotePath;

	// The main tab id decides how many recent symbols are kept
	public SymbolMemoryData(Context context, String tableName, String MainTab) {
		mContext 		 = context;
		mSQLiteTableName = tableName; 

		// Tabs 1125, 1126 and 1127 keep 60, 36 and 80 recent symbols; any other tab keeps the
		// default of 40.
		if("1125".equals(MainTab))
			MAX_LOVE_SYMBOL_NUMBER = 60;
		else if("1126".equals(MainTab))
			MAX_LOVE_SYMBOL_NUMBER = 36;
		else if("1127".equals(MainTab))
			MAX_LOVE_SYMBOL_NUMBER = 80;

		if (IQQIConfig.Functions.SUPPORT_REMOTE_SETTING) {
			SharedPreferences setting = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			String remoteConpany = setting.getString(context
					.getString(R.string.iqqi_feature_remote_key_company), null);
			String remoteType = String.valueOf(setting.getInt(context
					.getString(R.string.iqqi_feature_remote_key_type), -1));
			IQQIPathOperator path = new IQQIPathOperator();
			mRemotePath = path.getFilePath(mContext.getFilesDir().toString(),
					"", "", mContext.getPackageName(), remoteConpany,
					remoteType, "symbol_");
		}
		
		mDBHelper = new SQLite(mSQLiteTableName, mSQLiteColumnName);
	}

	public String[] getDateResource(int id) {
		return mContext.getResources().getStringArray(id);
	}

    public String[] getDataResourceUnicode( int id ){
        return changeStringToUnicode(mContext.getResources().getStringArray(id));
    }

    public String[] mergeSringArray( String data[], String data2[] ){
        ArrayList< String > arr = new ArrayList< String >();
        for( String content : data ){
            arr.add( content );
        }
        for( String content : data2 ){
            arr.add( content );
        }
        String temp[] = new String[arr.size()];
        temp = arr.toArray( temp );
        return temp;
    }

    /**
     * Converts the array in place and returns the same array.
     */
    private String[] changeStringToUnicode( String data[] ){
        try{
            for( int index = 0; index < data.length; index++ ){
                if( data[ index ].length() > 5 ){
                    // Two or more hex digit groups: the first five characters are one code point
                    // and the rest another, so "1F1EF1F1F5" becomes a pair of regional indicator
                    // characters.
                    String sub0 = new String( Character.toChars(Integer.parseInt( data[ index ].substring(0,5), 16)));
                    String sub1 = new String( Character.toChars(Integer.parseInt( data[ index ].substring(5,data[ index ].length()), 16)));
                    data[ index ] = sub0 + sub1;
                }
                else {
                    data[ index ] = new String( Character.toChars(Integer.parseInt( data[ index ], 16)));
                }
            }
        }catch( NumberFormatException e ){}
        return data;
    }

	public String[] SQLiteData() {
		ArrayList<Long> Index = new ArrayList<Long>();
		HashMap<Long, String> data = new HashMap<Long, String>();

		if (mDBHelper.openOrCreateDatabase(
				mDBHelper.getExternalStorageDatabasePath(mContext), null)) {
			mDBHelper.openOrCreateTable();
			Cursor c = mDBHelper.queryData(mSQLiteColumnName);
			try {
				if (c.moveToFirst()) {
					do {
						// Empty symbol strings are skipped so they never take a slot in the recent
						// list.
						if (c.getString(0).length() > 0) {
							data.put(c.getLong(1), c.getString(0));
							Index.add(c.getLong(1));
						}
					} while (c.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		mDBHelper.closeDB();

		// Sorts timestamps newest first; rows stored in the same millisecond share one map key, so
		// only one of them survives.
		Comparator<Object> comparator = new Comparator<Object>() {
			@Override
			public int compare(Object obj1, Object obj2) {
				long time1 = (Long) obj1;
				long time2 = (Long) obj2;
				if (time1 < time2) {
					return 1;
				} else if (time1 == time2) {
					return 0;
				} else {
					return -1;
				}
			}

			@Override
			public boolean equals(Object o) {
				return false;
			}
		};
		// 排序
		Collections.sort(Index, comparator);
		ArrayList<String> symbols = new ArrayList<String>();
		int count = 0;
		for (Long dataline : Index) {
			// Caps the result at the per-tab limit chosen in the constructor (40 by default), so
			// older rows past that count are dropped from the list, not from the table.
			if (count >= MAX_LOVE_SYMBOL_NUMBER) {
				break;
			}
			if (data.get(dataline) != null) {
				symbols.add(data.get(dataline));
				count++;
			}
		}
		return symbols.toArray(new String[symbols.size()]);
	}

	public String[] getWord(String FileName) {
		AssetManager asset = mContext.getAssets();
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try {
			InputStream in = asset.open(FileName);
			boolean isSuccess;
			try {
				isSuccess = readAssetFile(in, outStream);
			} finally {
				in.close();
			}
			if (isSuccess) {
				// Decodes with the platform default charset and splits on "\n" only, so a "\r"
				// from CRLF files stays at the end of each word.
				return outStream.toString().split("\n");
			}
		} catch (Exception e) {
		}
		// Null when the asset is missing or reading fails.
		return null;
	}

	private boolean readAssetFile(InputStream in, ByteArrayOutputStream out) {
		boolean isSuccess = false;
		try {
			int data = in.read();
			while (data != -1) {
				out.write(data);
				data = in.read();
			}
			isSuccess = true;
		} catch (IOException e) {
			
		}
		return isSuccess;
	}

	public String[] readRemoteFile(int index) {
		String data[] = new String[0];
		String str;
		ArrayList<String> content = new ArrayList<String>();
		// The file index is appended straight to the remote path prefix, so index 3 reads the
		// prefix followed by "3".
		String path = mRemotePath + index;
		try {
			BufferedReader buff = new BufferedReader(new FileReader(path));

			while ((str = buff.readLine()) != null) {
				// A line that parses as hex becomes that code point; any other line is kept as
				// literal text.
				try {
					str = new String(Character.toChars(Integer
							.parseInt(str, 16)));
				} catch (NumberFormatException e) {
				}
				content.add(str.trim());
			}
			buff.close();
			data = new String[content.size()];
			data = content.toArray(data);
			// Returns an empty array, never null, when the file cannot be opened or read.
			return data;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	private void updateSQLSymbol(String content, long time) {
		if (mDBHelper.openOrCreateDatabase(
				mDBHelper.getExternalStorageDatabasePath(mContext), null)) {
			mDBHelper.openOrCreateTable();
			Cursor c = mDBHelper.queryData(
					new String[] { mSQLiteColumnName[0] },
					new String[] { mSQLiteColumnName[0] },
					new String[] { content });

			// Upsert keyed on the symbol text: an existing row only gets its timestamp refreshed,
			// so each symbol appears once.
			if (c != null && c.getCount() != 0) {
				mDBHelper.updateData(mSQLiteColumnName, new String[] {
						content, String.valueOf(time) },
						new String[] { mSQLiteColumnName[0] },
						new String[] { content });

			} else {
				String[] insert = { content, String.valueOf(time) };
				mDBHelper.insertData(mSQLiteColumnName, insert);
			}
			if (c != null) {
				c.close();
			}
		}
		mDBHelper.closeDB();
	}

	public void storeSymbol(String symbol) {
		new StoreSymbolAsyncTask().execute(symbol);
	}

	public void storeSymbols(ArrayList<String> symbols) {
		new StoreSymbolsAsyncTask().execute(symbols);
	}

	private class StoreSymbolsAsyncTask extends
			AsyncTask<ArrayList<String>, Long, String> {

		@Override
		protected String doInBackground(ArrayList<String>... para) {
			try {
				// All symbols in one batch share this loop; each gets its own current time, so
				// later entries in the list rank as more recent.
				for (String symbol : para[0]) {
					updateSQLSymbol(symbol, System.currentTimeMillis());
				}
			} catch (Exception e) {

			}
			return null;
		}
	}

	private class StoreSymbolAsyncTask extends AsyncTask<String, Long, String> {

		@Override
		protected String doInBackground(String... para) {
			try {
				updateSQLSymbol(para[0], System.currentTimeMillis());
			} catch (Exception e) {

			}
			return null;
		}
	}
}
