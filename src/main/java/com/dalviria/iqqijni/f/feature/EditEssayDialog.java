package com.dalviria.iqqijni.f.feature;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.dalviria.iqqijni.f.IMEController;
import com.dalviria.iqqijni.f.R;
import com.dalviria.iqqijni.f.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.SQLite;
import iqt.iqqi.inputmethod.Resource.IQQIPathOperator;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class EditEssayDialog extends BaseEditEssayListView{
	private static final String TAG = EditEssayDialog.class.getSimpleName();
	
	private int USER_NUMBER = 5;
	
	private Context mContext;
	
	private ByteArrayOutputStream mOutStream;
	private ArrayList<Integer> mUserPhraseIndex = new ArrayList<Integer>();
	
	/**
	 * A constructor to build a dialog with Edit Essay Content.
	 * 
	 * @param context		the Context
	 */
	public EditEssayDialog(Context context) {
		super(context, 0, true);
		SHOW_ESSAY_COUNT = IQQIConfig.Functions.PHRASE_USER_TOTAL;
		
		if(IQQIConfig.Functions.SUPPORT_REMOTE_SETTING || IQQIConfig.Customization.SUPPORT_PANASONIC_AIR)
			super.setItemViewVisibleMode(0x1);
		
		mContext = (Context)context;
		USER_NUMBER = IQQIConfig.Functions.PHRASE_USER_TOTAL;
		
    	SettingProvider.getInstance(mContext);
    	
    	/*
	     * detect if dejavu note is empty
	    */
	    if(IQQIConfig.Functions.USE_DEJAVU_NOTE) {
	    	String[] noteArray;
	    	
	    	noteArray = getAllDejavuNoteData();
	    	
	    	iqlog.i(TAG, "init EditEssayDialog(): " + (noteArray != null ? String.valueOf(noteArray.length) : "null"));
	    	
	    	// Seeds four sample notes with ids "0" to "3" only when the store exists and is empty.
	    	// A null result from the reflective lookup seeds nothing.
	    	if(noteArray != null && noteArray.length == 0) {			
				// add default user data
				EditEssayActivity.setDejavuNoteData("0", "contact@example.com");
				EditEssayActivity.setDejavuNoteData("1", "Sample Corp.");
				EditEssayActivity.setDejavuNoteData("2", "1 Example Road, Sample City 100, Sampleland");
				EditEssayActivity.setDejavuNoteData("3", "Sorry, I'm busy right now, will call you later.");
	    	}
	    }
	    
	    super.setSupportDefaultPhrase(IQQIConfig.Functions.SUPPORT_DEFAULT_PHRASE);
        
		super.setEditEssayActivity(EditEssayActivity.class);
		
		setEditEssayData(false);
		
		if(IQQIConfig.Functions.SUPPORT_REMOTE_SETTING || IQQIConfig.Customization.SUPPORT_PANASONIC_AIR)
			super.showDefaultPhrase();
		
	}
	
	/**
	 * Prefers a phrase file for the current IME and falls back to "Phrase_default". Lines are
	 * trimmed and concatenated before splitting on ";;", so an entry may span several lines.
	 * Returns null if the file can't be read.
	 */
	private String[] getRemoteData(){
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(mContext);
		// support for IQQI remote.
		String remoteConpany = setting.getString(mContext.getString(R.string.iqqi_feature_remote_key_company), null);
		String remoteType = String.valueOf(setting.getInt(mContext.getString(R.string.iqqi_feature_remote_key_type), -1));
		
		IQQIPathOperator path = new IQQIPathOperator();
		String remotePath = path.getFilePath(mContext.getFilesDir().toString(), "", "", mContext.getPackageName(), remoteConpany, remoteType, "Phrase_default");
		
		String remotePhrasePath = path.getFilePath(mContext.getFilesDir().toString(), "", "", mContext.getPackageName(), remoteConpany, remoteType, "Phrase_" + IMEController.getCurrentIMEID());
		
		File file = new File(remotePhrasePath);
		if(file.exists())
			remotePath = remotePhrasePath;
			
		String[] data = null;
		StringBuffer br = new StringBuffer();
		
		try {
			BufferedReader buff = new BufferedReader(new FileReader(remotePath));
			String str;
			while((str=buff.readLine())!=null){
				br.append(str.trim());
			}
			buff.close();
			data = br.toString().split(";;");
			br.delete(0, br.length());
		}catch(IOException e){
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * A constructor to build a dialog with a given list of phrases.
	 * 
	 * @param context			the Context
	 * @param textMatchList		phrases to show in the list
	 */
	public EditEssayDialog(Context context, ArrayList<String> textMatchList) {
		super(context, 0, true);
		
		mContext = (Context)context;  
		USER_NUMBER = IQQIConfig.Functions.PHRASE_USER_TOTAL;
		SHOW_ESSAY_COUNT = IQQIConfig.Functions.PHRASE_USER_TOTAL;
        super.setSupportDefaultPhrase(IQQIConfig.Functions.SUPPORT_DEFAULT_PHRASE);
        
		setEssayDataToListItem(textMatchList);
	}
	
	/**
	 * set Add phrase and Default phrase data.
	 * 
	 * @param isInsert	true : need to create the blank phrase item in the Add phrase.
	 */
	public void setEditEssayData(boolean isInsert) {
		ArrayList<HashMap<String, Object>> DefaultItems = getDefaultArrayList();
		ArrayList<HashMap<String, Object>> UserItems = getUserArrayList();
        
		ArrayList<HashMap<String, Object>> HackathonItems = getHackathonArrayList();
        
		setEssayDataToListItem(isInsert, DefaultItems, UserItems, HackathonItems);
	}
	
	/**
	 * Returns null rather than an empty list when the hackathon essay is disabled. A null from
	 * getPhrase yields an empty list here when the feature is on.
	 */
	private ArrayList<HashMap<String, Object>> getHackathonArrayList() {
		String[] PhraseForDefault = new String[0];
		// get phrase from remote setting first.
		if(IQQIConfig.Functions.SUPPORT_REMOTE_SETTING)
			PhraseForDefault = getRemoteData();
		
		if(PhraseForDefault == null || PhraseForDefault.length == 0)
			PhraseForDefault = getPhrase(mContext.getString(R.string.iqqi_feature_essay_filename_hackathon));
		
        if(IQQIConfig.Functions.SUPPORT_HACKATHON_ESSAY)
		{
			HashMap<Integer, String> mTmpText = new HashMap<Integer, String>();
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			// Blank entries are dropped, so list positions do not match the original ";;" indices.
			for(int i=0; PhraseForDefault != null && i<PhraseForDefault.length; i++) { 
				if(!PhraseForDefault[i].trim().equals("")) {
					mTmpText.put(i, PhraseForDefault[i].trim());
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemName", mTmpText.get(i));
					list.add(map);
				}
			}
			 
			return list;
		}
		else
			return null;
	}
	
	/**
	 * @return	Default phrase ArrayList with Map format.
	 */
	private ArrayList<HashMap<String, Object>> getDefaultArrayList() {
		String[] PhraseForDefault = new String[0];
		// get phrase from remote setting first.
		if(IQQIConfig.Functions.SUPPORT_REMOTE_SETTING)
			PhraseForDefault = getRemoteData();
		if(PhraseForDefault == null || PhraseForDefault.length == 0)
			PhraseForDefault = getPhrase(mContext.getString(R.string.iqqi_feature_essay_filename_default));
       
		HashMap<Integer, String> mTmpText = new HashMap<Integer, String>();
		ArrayList<HashMap<String, Object>> Items = new ArrayList<HashMap<String, Object>>();
        if(PhraseForDefault != null) {
			for(int i=0; i<PhraseForDefault.length; i++) { 
				if(!PhraseForDefault[i].trim().equals("")) {
					mTmpText.put(i, PhraseForDefault[i].trim());
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemName", mTmpText.get(i));
					Items.add(map);
				}
			}
			return Items;
		}
		return Items;
	}
	
	/**
	 * @return	User phrase ArrayList with Map format.
	 */
	private ArrayList<HashMap<String, Object>> getUserArrayList() {
		String fileName = mContext.getString(R.string.iqqi_feature_essay_filename_user);
		String[] PhraseForUser = getPhrase(fileName);
		
		HashMap<Integer, String> SQLiteUserPhrase = SQLiteData();
		ArrayList<HashMap<String, Object>> Item = new ArrayList<HashMap<String, Object>>();
		
		/*
	        * Get view count assign by SQLite phrase view id
	        */
	        int Count = SHOW_ESSAY_COUNT;
	        // mUserPhraseIndex is filled by SQLiteData(), which must run first. The list is never
	        // cleared, so repeated calls collect duplicate ids; sorting only ensures the last
	        // entry is the highest.
	        if(mUserPhraseIndex.size() > 0) {
	        Collections.sort(mUserPhraseIndex);
	        int phrase_count = mUserPhraseIndex.get(mUserPhraseIndex.size()-1);
	        
	        /*
	         *  Get correct view count while deleting the user phrase
	        */
	        if(SQLiteUserPhrase.get(phrase_count) == null || SQLiteUserPhrase.get(phrase_count).length() <= 0){
	            for(int i=1; i<=mUserPhraseIndex.size();i++){
	                int phrase = mUserPhraseIndex.get(mUserPhraseIndex.size()-i);
	                if(SQLiteUserPhrase.get(phrase) != null && SQLiteUserPhrase.get(phrase).length() >0){
	                    Count = phrase+1;
	                    break;
	                }else{
	                    Count = SHOW_ESSAY_COUNT;
	                }
	            }
	            
	        }else{
	        // An index at or beyond SHOW_ESSAY_COUNT widens the list to show it, capped at
	        // USER_NUMBER rows. For example, with both at 5 and a highest id of 5, the count is 5.
	        if(phrase_count >= SHOW_ESSAY_COUNT && phrase_count < USER_NUMBER)  
	            Count = phrase_count + 1;
	        else if(phrase_count >= USER_NUMBER)
	            Count = USER_NUMBER;
	        }
	    }
	    if(Count < SHOW_ESSAY_COUNT)
	        Count = SHOW_ESSAY_COUNT;
		
	    HashMap<Integer, String> mTmpText = new HashMap<Integer, String>();
		
	    // Each slot is filled from the first source that has it: the stored phrase, then an
	    // external-storage file for that view id, then the bundled user asset, then an empty
	    // string.
	    for(int i=0; i<Count; i++) {
	        if(SQLiteUserPhrase.get(i) != null) {
	            
	            mTmpText.put(i, SQLiteUserPhrase.get(i));
	        }
	        
	        else {
	            
	            String pathImage = FileHelper.getIQQIExternalStorage();
	            String phrase = readData(pathImage, i);
	            if(phrase.length() > 0) {
	                mTmpText.put(i, phrase);
	            }	
	            else if(PhraseForUser != null && i < PhraseForUser.length) {
	                mTmpText.put(i, PhraseForUser[i].trim());
	            } else {
	                mTmpText.put(i, "");
	            }
	        }
	      	
	       	HashMap<String, Object> map = new HashMap<String, Object>();
	      	map.put("ItemName", mTmpText.get(i));
	      	Item.add(map);
		}
		// Adds one blank trailing row for entering a new phrase, but only while below USER_NUMBER
		// and only when the last row holds text, so at most one empty slot is appended. Item is
		// never empty here because Count is at least SHOW_ESSAY_COUNT.
		if(Item.size() < USER_NUMBER && !"".equals(Item.get(Item.size()-1).get("ItemName"))) {
			mTmpText.put(Item.size(), "");
			
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemName", "");
			Item.add(map);
		}
		return Item;
	}
	
	private HashMap<Integer, String> SQLiteData() {
		
		HashMap<Integer, String> use_phrase = new HashMap<Integer, String>();
		
		if(IQQIConfig.Functions.USE_DEJAVU_NOTE) {			
			String[] noteArray;
			
			noteArray = getAllDejavuNoteData();
			
			if(noteArray != null){			
				for(String s:noteArray) {
					String[] splitData = s.split(";;");
					
					 // skip the junk data.				
					 if(splitData.length < 2)
						continue;
					
					// The first field must parse as an integer view id, otherwise Integer.valueOf
					// throws NumberFormatException, which is not caught here. Entries with fewer
					// than two fields are skipped above.
					use_phrase.put(Integer.valueOf(splitData[0]), splitData[1]);
					mUserPhraseIndex.add(Integer.valueOf(splitData[0]));
				}			
			}else 
				return use_phrase;		
		}else
		{
			String tableName = "Phrase";
			String[] column = {"phrase_view_id", "phrase_value"};
			SQLite DBHelper = new SQLite(tableName, column);
			if( DBHelper.openOrCreateDatabase( SQLite.getExternalStorageDatabasePath(mContext), null) ) {
				Cursor cursor = DBHelper.queryData(column);
				if( cursor!=null ) {
					try {
						if(cursor.moveToFirst()) {
							do {
								use_phrase.put(cursor.getInt(0), cursor.getString(1));
								mUserPhraseIndex.add(cursor.getInt(0));
							} while(cursor.moveToNext());
						}
					} catch(Exception e) {
						iqlog.i("EditEssayDialog", "error: " + e.toString());
					}
					cursor.close();
				}
			} 
			DBHelper.closeDB();
		}

		return use_phrase;
	}
	/**
	 * Reads "<package>.essay_<ViewID>" from the given directory. A missing or unreadable file
	 * yields an empty string, which the caller treats as absent.
	 */
	private String readData(String pathImage, int ViewID) {
		String fileName = mContext.getPackageName() + ".essay_" + ViewID;
	    String data = "";
		try {
			StringBuffer br = new StringBuffer();
			char[] buff = new char[1];
			FileReader fr = new FileReader(pathImage + '/' + fileName);
			while(fr.read(buff) != -1)
				br.append(buff);
			fr.close();
			
			data = br.toString();
			br.delete(0, br.length());				
			
			return data;
		}catch(FileNotFoundException e) {
		}catch(IOException e) {
		}
		return data;
	}
	
	private String[] getPhrase(String FileName) {
		String[] ss = null;

		String IME = IMEController.getCurrentIMEID();
		if(IME.equals("BeldeNixHW"))
		{
			String previousIME = IMEController.getIMEIDByIndex(IMEController.getHWPrevious());
			if(previousIME.equals("ChangJie") || previousIME.equals("ZhuYin"))
				IME = "ZhuYin";
			else if(previousIME.equals("PinYin"))
				IME = "PinYin";
		}
		else if(IME.equals("ChangJie"))
			IME = "ZhuYin";
			
		AssetManager assetManager = mContext.getAssets();
		try {
			if(readAssetFile(assetManager.open(FileName + "_" + IME)))
				ss = mOutStream.toString().split(";;");
		} catch(FileNotFoundException e) {
			// If no IME-specific asset exists, the generic asset is used instead, but only when
			// dejavu notes are off. Otherwise null is returned, and callers treat null as having
			// no phrases.
			try {
				if(!IQQIConfig.Functions.USE_DEJAVU_NOTE && readAssetFile(assetManager.open(FileName))) {
					ss = mOutStream.toString().trim().split(";;");
				}
			} catch(IOException ex) {
			}
		} catch(Exception e) {
		}
		return ss;
	}
	
	/**
	 * Reads the stream one byte at a time into mOutStream, which getPhrase then reads. Each byte
	 * is written as-is, so the later toString() decodes with the platform default charset. On an
	 * IOException, mOutStream becomes null and false is returned. The stream is closed here.
	 */
	private boolean readAssetFile(InputStream is) {
		int i;	char c;
		mOutStream = new ByteArrayOutputStream();
		try {
			while ((i = is.read()) != -1) {
				c = (char) i;
				mOutStream.write(c);
			}
			return true;
		} catch(IOException e) { 
			mOutStream = null; 
		} finally {
			try { is.close(); } catch(IOException e) { }
		};
		return false;
	}		
	/*
	 * get all dejavu note data
	*/
    private String[] getAllDejavuNoteData() {
    	Class superClass;
    	
    	try {
    		superClass = Class.forName("iqt.iqqi.inputmethod.SearchTyping.SearchTyping");
    		
    		try {
    			Method method = superClass.getMethod("getAllNotes");    		
    			
    			return (String[])method.invoke(null);
    			
    		}catch(Exception e){
    			iqlog.i(TAG, "updateDejavuNoteData() " + e.getMessage());
    		}
    	}catch(ClassNotFoundException e) {
    		iqlog.i(TAG, "sendDejavuNoteContent() ClassNotFoundException");
    	}	
    	
    	return null;
    }
    
    // get user phrase data from db or dejavu notes
    public HashMap<Integer, String> getUserEssayData() {
    	HashMap<Integer, String> SQLiteUserPhrase = SQLiteData();
    	
    	return SQLiteUserPhrase;
        }
}
