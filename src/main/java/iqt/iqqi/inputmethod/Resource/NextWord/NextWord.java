package iqt.iqqi.inputmethod.Resource.NextWord;

import android.content.Context;
import android.database.Cursor;
import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.InputConnection;

import iqt.iqqi.inputmethod.Resource.Helper.SQLite;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;
import java.util.List;

/**
 * User DB 管理: 下一字預測
 */	

public class NextWord {

	public static List<CharSequence> mNextWordList = new ArrayList<CharSequence>(); 
	private static String mLastTimeInput;
	private static String mForCheckNextWord;
	private static String mImeID;
	private static String mPackageName;
	private static final int MAX_NEXT_WORD_NUM = 50;
	private static final String INFO_VERSION = "1.0";

	private static final String TAG = NextWord.class.getSimpleName();
	// Path
	private static final String NEXT_WORD_DB_PATH = "/UserDB/idiom.db";

	// Info Table
	private static final String INFO_TABLE_NAME = "Info";
	// Column Name. (Add any column name in this array if you want to add a column to this table)
	private static final String[] INFO_COLUMN_NAME = 	{
		"InfoVersion", "Comment"
	}; 

	// Table Field
	private static final String[] NEXT_WORD_COLUMN_NAME = 	{
		"SearchKey NVARCHAR(20)", "Content NVARCHAR(20)", "Freq INTEGER", "UseDateTime VARCHAR(20)", "AppName VARCHAR(100)"
	}; 

	/**
	 * 記錄本次輸入並查詢下一字候選, 有候選字時回傳true
	 */
	public static boolean doNextWord(Context context, String ImeID, String thisTimeInput, String packageName) {
		iqlog.i(TAG, "doNextWord() imeID= "+ImeID);
		
		// 繁體輸入法共用TChinese表, 拼音用SChinese表
		String imeID = ImeID;
		// ZhuYin, ChangJie and WuXiaMi share the TChinese table and PinYin uses SChinese, so words
		// learned in one traditional input method also predict in the others. Any other ID is used
		// as the table name unchanged.
		if(imeID.equals("ZhuYin") ||
		   imeID.equals("ChangJie") || 
		   imeID.equals("WuXiaMi")){
			imeID = "TChinese";
		}
		else if(imeID.equals("PinYin")){
			imeID = "SChinese";
		}
		
		StringBuffer cmd = new StringBuffer();
		SQLite sql = new SQLite(imeID, NEXT_WORD_COLUMN_NAME);
		sql.openOrCreateDatabase(context.getApplicationInfo().dataDir+NEXT_WORD_DB_PATH, null);
		

		// A pair is learned only when the table and the app match the previous call. Otherwise
		// this call just records the new table and app and makes sure the tables exist, so the
		// first input after a switch is never stored.
		if(imeID.equals(mImeID) == true && packageName.equals(mPackageName)){
			String get3WordForCheck = mLastTimeInput;
			
			// The key is at most the last 3 characters of the previous input. For example,
			// previous "ABCDE" gives key "CDE".
			if(mLastTimeInput.length() > 3)
				get3WordForCheck = mLastTimeInput.substring(mLastTimeInput.length()-3);
			else if(context != null){
				InputConnection ic = ((InputMethodService)context).getCurrentInputConnection();
				if(ic != null) {
					try{
					// This asks for 3 extra characters before this input and then cuts this input
					// off the end. For example, if this input is "好", 4 characters are read, "AB好"
					// becomes "AB", and the 3 or fewer characters typed before it become the key.
					int len = thisTimeInput.length()+3;
					get3WordForCheck = ic.getTextBeforeCursor(len, 0).toString();
					get3WordForCheck = get3WordForCheck.substring(0 , get3WordForCheck.length()-thisTimeInput.length());
					}
					catch(NullPointerException e){
						iqlog.i(TAG, e.toString());
					}
				}
			}
			// A pair is stored only if the text before the cursor ends with the previous input
			// followed directly by this one. This means the two were typed one after the other,
			// with no cursor move or deletion between them.
			if(isEqualsBeforeCursor(context,mLastTimeInput+thisTimeInput)){
				sql.openOrCreateTable();
				// Suffixes of the key are tried from longest to shortest, such as "ABC", "BC",
				// "C". The first one already paired with this input gets its Freq raised. If none
				// matches by the 1-character suffix, a new row is inserted. The loop ends only
				// through one of the breaks.
				for(int numOfChar_1 = 0; get3WordForCheck.length() > 0; numOfChar_1++){
				   	String checkWord = get3WordForCheck.substring(numOfChar_1);
				   	if(existRecord(sql,mImeID, checkWord, thisTimeInput) == true){
				   		iqlog.i(TAG, "update record");
				   		cmd.append("update ");
						cmd.append(mImeID); //table name
						cmd.append(" set Freq = Freq + 1, UseDateTime = (SELECT datetime('now', 'localtime')) ");
				   		cmd.append("where Searchkey ='");
						cmd.append(escapeSql(checkWord));
						cmd.append("' and Content ='");
						cmd.append(escapeSql(thisTimeInput));
						cmd.append("' ");
						sql.execSQL(cmd.toString());
				   		cmd.delete(0, cmd.length());
				   		break;
				   	}
				   	else if(checkWord.length() == 1){
				   		iqlog.i(TAG, "new record");
	         			//找不到任何資料,新增此筆輸入記錄
						cmd.append("insert into ");
						cmd.append(mImeID); //table name
						cmd.append("(SearchKey,Content,Freq,UseDateTime,AppName) values ('");
						cmd.append(escapeSql(mLastTimeInput.length() > 3 ? get3WordForCheck : mLastTimeInput));
						cmd.append("','");
						cmd.append(escapeSql(thisTimeInput));
						cmd.append("',");
						cmd.append("'1'"); // 出現次數
						cmd.append(",");
						cmd.append("(SELECT datetime('now', 'localtime'))");
						cmd.append(",'");
						cmd.append(escapeSql(mPackageName));
						cmd.append("')");
						sql.execSQL(cmd.toString());
						cmd.delete(0, cmd.length());
						break;
	         		}
	         	}
			}
		}
		else{
			mImeID = imeID;
			mPackageName = packageName;
			createInfoTable(sql);
			sql.openOrCreateTable();
		}
		
		// 進行預測
		if(thisTimeInput.length() > 3)
			mForCheckNextWord = thisTimeInput.substring(thisTimeInput.length()-3);
		else
			mForCheckNextWord = thisTimeInput;
		
		if(context != null) {
			InputConnection ic = ((InputMethodService)context).getCurrentInputConnection();
			if(ic != null) {
				try{
					// When an input connection exists, the 3 characters before the cursor replace
					// the key taken from this input. Deletion later reuses this same key.
					mForCheckNextWord = ic.getTextBeforeCursor(3, 0).toString();
				}
				catch(NullPointerException e){
					iqlog.i(TAG, e.toString());
				}
			}
		}

		// The list is one shared static instance. getNextWordList hands out this same object, so
		// callers see it cleared and refilled on every call.
		mNextWordList.clear();

	    for(int numOfChar = 0; mForCheckNextWord.length() > 0; numOfChar++){
	    	String checkWord = mForCheckNextWord.substring(numOfChar);
	    	iqlog.i(TAG, "checkWord= " + checkWord);
	         
	    	// 把近期使用過的存到前15個候選字
         	cmd.append("select content from ");
            cmd.append(mImeID); //table name
     	 	cmd.append(" where Searchkey ='");
     		cmd.append(escapeSql(checkWord));
            cmd.append("' And (UseDateTime > (SELECT datetime('now', 'localtime', '-1 days')) ) ORDER BY julianday(UseDateTime) desc Limit 15 ");
            	
            Cursor cursor = sql.rawQuery(cmd.toString());
            cmd.delete(0, cmd.length());
            if(cursor != null){
            	while (mNextWordList.size() < MAX_NEXT_WORD_NUM && cursor.moveToNext()) {
            		mNextWordList.add(cursor.getString(0));
            	}
            	cursor.close();
            }
	    		
	    	// 依照出現次數把20候選字排進去
            cmd.append("select content from ");
            cmd.append(mImeID); //table name
            cmd.append(" where Searchkey ='");
	        cmd.append(escapeSql(checkWord));
	        cmd.append("' And (UseDateTime < (SELECT datetime('now', 'localtime', '-1 days')) ) ORDER BY Freq DESC, julianday(UseDateTime) DESC Limit 20 ");
	         	 
	        cursor = sql.rawQuery(cmd.toString());
	        cmd.delete(0, cmd.length());
	        if(cursor != null){
	        	while(mNextWordList.size() < MAX_NEXT_WORD_NUM && cursor.moveToNext()) {
	        		mNextWordList.add(cursor.getString(0));
	        		if(mNextWordList.size() >= MAX_NEXT_WORD_NUM){
					  	break;
	        		}
	        	}
	        	cursor.close();
	        }	
	        
	        // Lookups stop after the 1-character suffix, so a 3-character key runs at most 3
	        // rounds of both queries.
	        if(checkWord.length() <= 1 || mNextWordList.size() >= MAX_NEXT_WORD_NUM)
	        	break;
	     }
	    // This input becomes the key source for the next call, including after a table or app
	    // switch.
	    mLastTimeInput = thisTimeInput;
	    sql.closeDB();
		iqlog.i(TAG, "closeDB");
		
		// Returns true only if at least one candidate was found for any suffix.
		return (mNextWordList.size() > 0);
	}
	
	
	private static boolean existRecord(SQLite sql, String tableName, String searchKey, String content){
		boolean exist = false;
		StringBuffer cmd = new StringBuffer();
		cmd.append("select count(*) from ");
		cmd.append(tableName); //table name
		cmd.append(" where Searchkey ='");
		cmd.append(escapeSql(searchKey));
		cmd.append("' and Content ='");
		cmd.append(escapeSql(content));
		cmd.append("' ");
		Cursor cursor = sql.rawQuery(cmd.toString());
		cmd.delete(0, cmd.length()); 
		if(cursor != null){
			cursor.moveToNext();
			int count = cursor.getInt(0);
			if(count > 0)exist = true;
			else	exist = false;
			
			cursor.close();
		}
		return exist;
	}
	
	public static List<CharSequence> getNextWordList(){
		iqlog.i(TAG, "getNextWordList()");
		return mNextWordList;
	}
	
	public static void deleteSpecifyNextWord(Context context, String nextWord) {
		iqlog.i(TAG, "deleteSpecifyNextWord() nextWord= "+nextWord);
		if(mNextWordList.size() > 0) {
			SQLite sql = new SQLite(mImeID, NEXT_WORD_COLUMN_NAME);
			sql.openOrCreateDatabase(context.getApplicationInfo().dataDir+NEXT_WORD_DB_PATH, null);
			sql.openOrCreateTable();
			
			StringBuffer cmd = new StringBuffer();
    	    // This deletes the word under every suffix of the last prediction key, the same keys
    	    // it may have been suggested from.
    	    for(int numOfChar = 0; mForCheckNextWord.length() > 0; numOfChar++){
    	    	String checkWord = mForCheckNextWord.substring(numOfChar);
    	    	cmd.append("Delete from ");
    	    	cmd.append(mImeID); //table name
    	    	cmd.append(" where Searchkey ='");
    	    	cmd.append(escapeSql(checkWord));
    	    	cmd.append("' and Content ='");
    	    	cmd.append(escapeSql(nextWord));
    	    	cmd.append("' ");
    	    	sql.execSQL(cmd.toString());
    	    	cmd.delete(0, cmd.length());
    	    	if(checkWord.length() <= 1)
    	    		break;
    	    }
    	    sql.closeDB();
		}
	}
	

	private static boolean isEqualsBeforeCursor(Context context, String text){
		iqlog.i(TAG, "isEqualsBeforeCursor() = " + text);
		boolean res = false;
		int len = text.length();
		if(context != null) {
			// The context must be an InputMethodService or this cast throws.
			InputConnection ic = ((InputMethodService)context).getCurrentInputConnection();
			if(ic != null) {
				try{
					// This returns true only if the last text.length() characters before the
					// cursor equal text exactly.
					if(ic.getTextBeforeCursor(len, 0) != null){
						if(ic.getTextBeforeCursor(len, 0).toString().equals(text))
							{res = true;}
					}
				}
				catch(NullPointerException e){
					iqlog.i(TAG, e.toString());
				}
			}
			
		}
		return res;
	}

	// 跳脫單引號, 避免輸入內容破壞SQL字串
	private static String escapeSql(String text){
		if(text == null)
			return null;
		// Quotes are doubled for SQL string literals. For example, it's becomes it''s.
		return text.replace("'", "''");
	}

	/**
	 * 								若不存在則建立Info Table並寫入預設資料
	 */
   private static void createInfoTable(SQLite sql){
		if(sql == null){
			return;
		}
	
		// The Info table is created and seeded with one version row only if it does not already
		// exist, so repeat calls add no more rows.
		if(!existInfoTable(sql)){
			iqlog.i(TAG, "createInfoTable()");
	    	StringBuffer cmd = new StringBuffer();
	    	cmd.append("CREATE TABLE ");
	    	cmd.append(INFO_TABLE_NAME);
	    	cmd.append(" ( ");
	    	cmd.append(INFO_TABLE_NAME);
	    	cmd.append("_id integer primary key autoincrement");
	    	for(String columnsName : INFO_COLUMN_NAME){
		    	cmd.append(", ");
		    	cmd.append(columnsName);
	    	}
	    	cmd.append(" ) ");
	    	
	    	try{
	    		sql.execSQL(cmd.toString());
	    		cmd.delete(0, cmd.length());
	    	}
	    	catch(Exception e){
	    		iqlog.i(TAG, "createInfoTable Error: " + e.toString());
	    	}
    	
	    	// Insert Default Data
	    	String[] value = {INFO_VERSION, ""};
	    	sql.insertData(INFO_TABLE_NAME, INFO_COLUMN_NAME, value);
		}
    }     

   /**
    * 							是否已經存在Info Table
    */
    private static boolean existInfoTable(SQLite sql){
	    try{
	    	// select count(*) from sqlite_master where type ='table' and name ='Info'
	    	String cmd = "select count(*) as c from sqlite_master where type ='table' and name ='"
	    				+INFO_TABLE_NAME
	    				+"' ";
	    	Cursor cursor = sql.rawQuery(cmd);
	    	try{
	    	if(cursor.moveToNext()){
	    		int count = cursor.getInt(0);
	    		if(count > 0)
	    			return true;
	    		else
	    			return false;
	    	}
	    	}
	    	finally{
	    		if(cursor != null)
	    			cursor.close();
	    	}
	    }
	    catch(Exception e){
	    	iqlog.i(TAG, "existInfoTable Error: " + e.toString());
	    }
	    return false;
    }

	/**
	 * 匯入預設的下一字資料 (最多9筆, 並補上標點符號)
	 */
	public static void importDB(Context context, String searchKey, List<CharSequence> content){
		iqlog.d(TAG, "importDB()");
		SQLite sql = new SQLite("TChinese", NEXT_WORD_COLUMN_NAME);
		sql.openOrCreateDatabase(context.getApplicationInfo().dataDir+NEXT_WORD_DB_PATH, null);
		createInfoTable(sql);
		sql.openOrCreateTable();
		try {
			// All imported rows are committed together. Any exception skips
			// setTransactionSuccessful, so none of them are kept.
			sql.beginTransaction();
			int num = 0;
			boolean haveSymbol = false;
			for (CharSequence data : content) {
				InsertData(sql, searchKey, data.toString());
				if(haveSymbol == false){
					if(data.equals("！") || data.equals("？") || data.equals("。") || data.equals("，"))
						haveSymbol = true;
				}
				num++;
				// At most 9 entries from content are imported. Adding the 4 punctuation marks
				// gives at most 13 rows per key.
				if(num >= 9)
					break;
			}
			
			// 若沒有符號則強制置入前4項
			if(haveSymbol == false){
				InsertData(sql, searchKey, "！");
				InsertData(sql, searchKey, "？");
				InsertData(sql, searchKey, "。");
				InsertData(sql, searchKey, "，");
			}
			sql.setTransactionSuccessful();
		} catch (Exception e) {
			iqlog.e(TAG, "importDB Exception");
		} finally {
			sql.endTransaction();
			sql.closeDB();
		}
	}

	private static void InsertData(SQLite sql, String searchKey, String content){
	  	StringBuffer cmd = new StringBuffer();
	  	if(sql != null){	
	  		cmd.append("insert into ");
	  		cmd.append("TChinese"); //table name
	  		cmd.append("(SearchKey,Content,Freq,UseDateTime,AppName) values ('");
	  		cmd.append(escapeSql(searchKey));
	  		cmd.append("','");
	  		cmd.append(escapeSql(content));
	  		cmd.append("',");
	  		cmd.append("'1'"); // 出現次數
	  		cmd.append(",");
	  		// The fixed past timestamp keeps imported rows out of the one-day recent query. They
	  		// are ranked only by Freq among older rows, so anything the user actually used ranks
	  		// above them.
	  		cmd.append("'2016-01-01 12:00:00'");
	  		cmd.append(",'");
	  		cmd.append("default");
	  		cmd.append("')");
	  		iqlog.i(TAG, cmd.toString());
 			sql.execSQL(cmd.toString());
	  	}
    }

}
