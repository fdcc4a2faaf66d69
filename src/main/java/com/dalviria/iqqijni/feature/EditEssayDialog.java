package com.dalviria.iqqijni.feature;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.preference.SettingProvider;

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

public class EditEssayDialog extends BaseEditEssayListView {

	private static final String TAG = EditEssayDialog.class.getSimpleName();
	private Context mContext;
	private int USER_NUMBER = 5;
	private ArrayList<Integer> mUserPhraseIndex = new ArrayList<Integer>();
	private ByteArrayOutputStream mOutStream;
	
	public EditEssayDialog(Context context) {
		super(context, 0, true);

		// This is set again after super, so the base class's own value is replaced by the user
		// total.
		SHOW_ESSAY_COUNT = IQQIConfig.Functions.PHRASE_USER_TOTAL;
		
		if(IQQIConfig.Functions.SUPPORT_REMOTE_SETTING || IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
			super.setItemViewVisibleMode(1);
		}
		
		mContext = context;
		USER_NUMBER = IQQIConfig.Functions.PHRASE_USER_TOTAL;
		SettingProvider.getInstance(mContext);
		
		// When the note store is empty, four starter notes are seeded into slots 0 to 3. A null
		// result from the reflective lookup seeds nothing.
		if(IQQIConfig.Functions.USE_DEJAVU_NOTE) {
			String[] noteArray = getAllDejavuNoteData();
			iqlog.i(TAG, "init EditEssayDialog(): " + (noteArray == null ? 0 : noteArray.length));
			if(noteArray != null && noteArray.length == 0) {
				EditEssayActivity.setDejavuNoteData("0", "contact@mail.example");
				EditEssayActivity.setDejavuNoteData("1", "Example Corp.");
				EditEssayActivity.setDejavuNoteData("2", "1 Example Road, Example City");
				EditEssayActivity.setDejavuNoteData("3", "Sorry, I'm busy right now, will call you later.");
			}
		}
		setSupportDefaultPhrase(IQQIConfig.Functions.SUPPORT_DEFAULT_PHRASE);
		setEditEssayActivity(EditEssayActivity.class);
		setEditEssayData(false);
		
		if(IQQIConfig.Functions.SUPPORT_REMOTE_SETTING || IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
			super.showDefaultPhrase();
		}
	}

	public EditEssayDialog(Context context,
			ArrayList<String> textMatchList) {
		super(context, 0, true);
		mContext = context;
		USER_NUMBER = IQQIConfig.Functions.PHRASE_USER_TOTAL;
		SHOW_ESSAY_COUNT = IQQIConfig.Functions.PHRASE_USER_TOTAL;
		
		setSupportDefaultPhrase(IQQIConfig.Functions.SUPPORT_DEFAULT_PHRASE);
		setEssayDataToListItem(textMatchList);
	}

	private String[] getRemoteData() {
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(mContext);
		String remoteConpany = setting.getString(mContext.getString(R.string.iqqi_feature_remote_key_company), null);
		String remoteType = String.valueOf(setting.getInt(mContext.getString(R.string.iqqi_feature_remote_key_type), -1));
		String[] data = null;
		
		IQQIPathOperator _path = new IQQIPathOperator();
		String remotePath = _path.getFilePath(mContext.getFilesDir().toString(), "",
				"",
				mContext
						.getPackageName(), remoteConpany,
				remoteType,
				"Phrase_default");
		String remotePhrasePath = _path.getFilePath(mContext.getFilesDir().toString(), "",
				"",
				mContext
						.getPackageName(), remoteConpany,
				remoteType,
				"Phrase_" + IMEController.getCurrentIMEID());
		// The phrase file for the current input method wins over the company default when it
		// exists.
		File file = new File(remotePhrasePath);
		if(file.exists()) {
			remotePath = remotePhrasePath;
		}
		
		StringBuffer br = new StringBuffer();
		
		try {
			// Lines are trimmed and joined without separators, so ";;" is the only record
			// delimiter. A missing file gives null, and the callers then fall back to bundled
			// assets.
			BufferedReader buff = new BufferedReader(new FileReader(remotePath));
			while (true) {
				String str = buff.readLine();
				if (str == null)
					break;
				br.append(str.trim());
			}
			buff.close();
			data = br.toString().split(";;");
			br.delete(0, br.length());
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		return data;
	}
	
	public void setEditEssayData( boolean isInsert ) {
		ArrayList<HashMap<String, Object>> DefaultItems = getDefaultArrayList();
		ArrayList<HashMap<String, Object>> UserItems = getUserArrayList();
		ArrayList<HashMap<String, Object>> HackathonItems = getHackathonArrayList();
		
		setEssayDataToListItem(isInsert, DefaultItems, UserItems, HackathonItems);		
	}
	
	private ArrayList<HashMap<String, Object>> getHackathonArrayList() {
		String[] PhraseForDefault = new String[0];
		if(IQQIConfig.Functions.SUPPORT_REMOTE_SETTING) {
			PhraseForDefault = getRemoteData();
		}
		if(PhraseForDefault == null || PhraseForDefault.length == 0) {
			// Remote phrases, when present, replace the bundled file. The same remote data feeds
			// both the default list and this list.
			PhraseForDefault = getPhrase(mContext
					.getString(R.string.iqqi_feature_essay_filename_hackathon));
		}
		
		ArrayList<HashMap<String, Object>> list = null;
		// Returns null when this feature is off, so the caller must accept a null list.
		if(IQQIConfig.Functions.SUPPORT_HACKATHON_ESSAY) {
			HashMap<Integer, String> mTmpText = new HashMap<Integer, String>();
			list = new ArrayList<HashMap<String, Object>>();
			
			for(int i = 0; PhraseForDefault != null && i < PhraseForDefault.length; i++) {
				// Blank entries, such as the empty piece after a trailing ";;", are dropped.
				if (!PhraseForDefault[i].trim().equals("")) {
					mTmpText.put(i, PhraseForDefault[i].trim());
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemName", mTmpText.get(i));
					list.add(map);
				}
			}
		} 
		
		return list;
	}
	
	private ArrayList<HashMap<String, Object>> getDefaultArrayList() {
		String[] PhraseForDefault = new String[0];
		if (IQQIConfig.Functions.SUPPORT_REMOTE_SETTING) {
			PhraseForDefault = getRemoteData();
		}
		if (PhraseForDefault == null || PhraseForDefault.length == 0) {
			PhraseForDefault = getPhrase(mContext
					.getString(R.string.iqqi_feature_essay_filename_default));
		}

		HashMap<Integer, String> mTmpText = new HashMap<Integer, String>();
		ArrayList<HashMap<String, Object>> Items = new ArrayList<HashMap<String, Object>>();
		
		if (PhraseForDefault != null) {
			for (int i = 0; i < PhraseForDefault.length; i++) {
				if (!PhraseForDefault[i].trim().equals("")) {
					mTmpText.put(i, PhraseForDefault[i].trim());
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemName", mTmpText.get(i));
					Items.add(map);
				}
			}
		}

		return Items;
	}

	private ArrayList<HashMap<String, Object>> getUserArrayList() {
		String FileName = mContext.getString(R.string.iqqi_feature_essay_filename_user);
		String[] PhraseForUser = getPhrase(FileName);
		HashMap<Integer, String> SQLiteUserPhrase = SQLiteData();
		ArrayList<HashMap<String, Object>> Item = new ArrayList<HashMap<String, Object>>();
		int Count = SHOW_ESSAY_COUNT;

		// mUserPhraseIndex is sorted so its last entry is the highest stored view id. It is never
		// cleared, so each SQLiteData call appends again and ids can repeat.
		if (mUserPhraseIndex.size() > 0) {
			Collections.sort(mUserPhraseIndex);
			int phrase_count = mUserPhraseIndex
					.get(mUserPhraseIndex.size() - 1);

			// If the highest id holds an empty phrase, walk back to the highest id that holds text
			// and show up to it. For example, ids 0..7 with 7 and 6 empty and 5 filled give Count
			// 6.
			if (SQLiteUserPhrase.get(phrase_count) == null || SQLiteUserPhrase.get(phrase_count).length() <= 0) {
				// Show up to the last non-empty stored phrase
				for (int i = 1; i <= mUserPhraseIndex.size(); i++) {
					int phrase = mUserPhraseIndex.get(mUserPhraseIndex.size()
							- i);

					if (SQLiteUserPhrase.get(phrase) != null && SQLiteUserPhrase.get(phrase).length() > 0) {
						Count = phrase + 1;
						break;
					} else {
						Count = SHOW_ESSAY_COUNT;
					}
				}
			} else {
				// A filled highest id at or past SHOW_ESSAY_COUNT widens the list to include it,
				// but never past USER_NUMBER rows.
				if (phrase_count >= SHOW_ESSAY_COUNT
						&& phrase_count < USER_NUMBER) {
					Count = phrase_count + 1;

				} else if (phrase_count >= USER_NUMBER) {
					Count = USER_NUMBER;

				}
			}

		}

		// The list never shrinks below SHOW_ESSAY_COUNT, even when stored phrases end earlier.
		if (Count < SHOW_ESSAY_COUNT) {
			Count = SHOW_ESSAY_COUNT;
		}
		HashMap<Integer, String> mTmpText = new HashMap<Integer, String>();
		// Each row takes the first source that has it: the stored phrase, then a per-slot file in
		// external storage, then the bundled user essay file, then an empty string.
		for (int i = 0; i < Count; i++) {
			if (SQLiteUserPhrase.get(i) != null) {

				mTmpText.put(i, SQLiteUserPhrase.get(i));

			} else { // by SD card

				String pathImage = FileHelper.getIQQIExternalStorage();
				String phrase = readData(pathImage, i);
				if (phrase.length() > 0) {
					mTmpText.put(i, phrase);

				} else if (PhraseForUser != null
						&& i < PhraseForUser.length) { // by essay file
					mTmpText.put(i, PhraseForUser[i].trim());
				} else { // by Null
					mTmpText.put(i, "");
				}
			}

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemName", mTmpText.get(i));
			Item.add(map);
		}

		// One empty row is appended for a new entry, but only while the list is under USER_NUMBER
		// and its last row is not already empty. Item is never empty here because Count is at
		// least SHOW_ESSAY_COUNT; if that were zero, get(-1) would throw.
		if (Item.size() < USER_NUMBER
				&& !"".equals(Item.get(Item.size() - 1).get("ItemName"))) {
			mTmpText.put(Item.size(), "");
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemName", "");
			Item.add(map);
		}
		return Item;
	}

	private HashMap<Integer, String> SQLiteData() {
		HashMap<Integer, String> use_phrase = new HashMap<Integer, String>();

		if (IQQIConfig.Functions.USE_DEJAVU_NOTE) {
			String[] noteArray = getAllDejavuNoteData();
			if (noteArray != null) {
				for (String s : noteArray) {
					// A note is expected as "id;;text". Entries with no separator are skipped, and
					// a non-numeric id throws NumberFormatException, which is not caught.
					String[] splitData = s.split(";;");
					if (splitData.length >= 2) {
						use_phrase.put(Integer.valueOf(splitData[0]),
								splitData[1]);
						mUserPhraseIndex.add(Integer.valueOf(splitData[0]));
					}
				}
			}
		} else {
			String tableName = "Phrase";
			String[] column = { "phrase_view_id", "phrase_value" };
			SQLite DBHelper = new SQLite(tableName, column);

			if (DBHelper.openOrCreateDatabase(
					SQLite.getExternalStorageDatabasePath(mContext), null)) {
				Cursor cursor = DBHelper.queryData(column);

				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							do {
								use_phrase.put(cursor.getInt(0),
										cursor.getString(1));
								mUserPhraseIndex.add(cursor.getInt(0));
							} while (cursor.moveToNext());
						}

					} catch (Exception e) {
						iqlog.i("EditEssayDialog", "error: " + e.toString());
					} finally {
						cursor.close();
					}

				}
			}
			// The database is closed even when it failed to open or the query failed.
			DBHelper.closeDB();
		}

		return use_phrase;
	}

	private String readData(String pathImage, int ViewID) {
		String fileName = mContext.getPackageName() + ".essay_" + ViewID;

		String data = "";

		try {
			StringBuffer br = new StringBuffer();
			// This reads one character per call, and the result is the whole file with nothing
			// trimmed. A missing file yields "".
			char[] buff = new char[1];
			FileReader fr = new FileReader(pathImage + "/" + fileName);
			while (fr.read(buff) != -1) {
				br.append(buff);
			}
			fr.close();
			data = br.toString();
			br.delete(0, br.length());
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}

		return data;
	}

	private String[] getPhrase(String FileName) {
		String[] phrases = null;
		String IME = IMEController.getCurrentIMEID();
		if (IME.equals("BeldeNixHW")) {
			String previousIME = IMEController.getIMEIDByIndex(IMEController
					.getHWPrevious());
			if (previousIME.equals("ChangJie") || previousIME.equals("ZhuYin")) {
				IME = "ZhuYin";
			} else if (previousIME.equals("PinYin")) {
				IME = "PinYin";
			}
		} else if (IME.equals("ChangJie")) {
			IME = "ZhuYin";
		}

		try {
			AssetManager assetManager = mContext.getAssets();
			// An asset named with the input method id suffix is tried first. ChangJie, and
			// handwriting entered from ChangJie or ZhuYin, share the ZhuYin files, and handwriting
			// entered from PinYin uses the PinYin files.
			if (readAssetFile(assetManager.open(FileName + "_" + IME))) {
				phrases = mOutStream.toString().split(";;");
			}
		} catch (FileNotFoundException e) {

			// The unsuffixed asset is a fallback only when notes are not in use. Any other failure
			// leaves phrases null.
			try {
				if (!IQQIConfig.Functions.USE_DEJAVU_NOTE) {
					AssetManager assetManager = mContext.getAssets();
					if (readAssetFile(assetManager.open(FileName))) {
						phrases = mOutStream.toString().trim().split(";;");
					}
				}
			} catch (IOException e1) {
			}
		} catch (Exception e) {
		}
		return phrases;
	}

	/**
	 * Reads the stream byte by byte into mOutStream, which callers then read. On an IO error
	 * mOutStream is set to null and false is returned. The stream is closed here once read.
	 */
	private boolean readAssetFile(InputStream input) {
		boolean res = true;
		mOutStream = new ByteArrayOutputStream();
		try {
			int c = input.read();
			while (c != -1) {
				mOutStream.write(c);
				c = input.read();
			}
		} catch (IOException ioe) {
			mOutStream = null;
			res = false;
		} finally {
			try {
				input.close();
			} catch (IOException e) {
			}
		}
		return res;
	}

	private String[] getAllDejavuNoteData() {
		String[] notes = null;
		try {
			// SearchTyping is looked up by reflection
			Class<?> searchTypingClass = Class
					.forName("iqt.iqqi.inputmethod.SearchTyping.SearchTyping");
			try {
				Method method = searchTypingClass.getMethod("getAllNotes");
				// getAllNotes is static, hence the null receiver. Any failure leaves notes null.
				notes = (String[]) method.invoke(null);

			} catch (Exception e) {
				iqlog.i(TAG, "updateDejavuNoteData() " + e.getMessage());
			}
		} catch (ClassNotFoundException e) {
			iqlog.i(TAG, "sendDejavuNoteContent() ClassNotFoundException");
		}
		return notes;
	}
	
	public HashMap<Integer, String> getUserEssayData() {
		return SQLiteData();
	}
}
