package com.dalviria.iqqijni.feature;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalviria.iqqijni.DefaultLanguage;
import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static holder for the enabled-IME state. It keeps the IMEs whose dictionaries exist and three
 * lists that are filled in step, index for index: display labels, language IDs as strings, and
 * info records written as JSON text. All state is shared across the process, and init must run
 * before any method that touches mContext or mProvider.
 */
public class IMEEnableFeature {

   private static final String TAG = "IMEEnableFeature";
   private static final boolean DEBUG = false;

    /**
     * Set only by init. Every preference commit and resource lookup below reads it.
     */
    private static  Context mContext = null;
    private static SettingProvider mProvider = null;
	/**
	 * Holds IME IDs in IQQI_ALL_LANGUAGE_LIST order, with "En" first. Only checkIQQILibs fills it,
	 * so it stays empty while SUPPORT_IMEENABLE_BY_DICTIONARY is off.
	 */
	private static ArrayList<String> mLibList = new ArrayList<String>();
	
	/**
	 * Built from mImeStyle by initialIMEInfoList. The lookups by ID, name and style below all scan
	 * this list and take the first match.
	 */
	private static ArrayList<IMEItemInfo> mImeInfoList = new ArrayList<IMEItemInfo>();
	private static ArrayList<String> mImeIdList = new ArrayList<String>();
	/**
	 * Language IDs as strings, at the same index as the label in mImeIdList.
	 */
	private static ArrayList<String> mImeValue = new ArrayList<String>();
	/**
	 * JSON text for each entry, at the same index as mImeIdList and mImeValue.
	 */
	private static ArrayList<String> mImeStyle = new ArrayList<String>();
	
	/**
	 * Candidate IME IDs checked against the dictionary. The order here sets the order of mLibList
	 * and so the order of every derived list. "En" is not listed because checkIQQILibs always adds
	 * it first.
	 */
	private static final String[] IQQI_ALL_LANGUAGE_LIST = {
		"Albanian",
		"Arabic",
		"Armenian",
		"Azerbaijani",
        "Bengali",
        "Belarusian",
        "Bosnia_And_Herzegovina",
		"BiHua",
		"Bulgarian",
		"ChangJie",
        "PinYin",
        "ZhuYin",
        "Croatian",
        "Czech",
        "Danish",
        "Dutch",
        "Estonian",
        "Finnish",  
        "French",
        "Greek",
        "Georgian",
        "German",
        "Hebrew",
        "Hindi",
        "Hungarian",
        "Icelandic",
        "Indonesia",
        "Irish",
        "Italian",
        "Japan",
        "Kazakh",
        "Korean",
        "Lao",
        "Latvian",
        "Lithuanian",
        "Macedonian",
        "Malay",
        "Myanmar",
        "Norwegian",
        "Persian",
        "Polish",
        "Brazilian",
        "Romania",
        "Russian",
        "Serbian_Cyrillic",
        "Serbian_Latin",
        "Slovakian",
        "Slovenian",
        "Spanish",
        "Swedish",
        "Tagalog",
        "Thai",
        "Turkish",
        "Ukrainian",
        "Urdu",
        "Uzbek",
        "Vietnamese",
        "WuBi",
        "WuXiaMi",
        "BeldeNixHW",
        "SearchTyping"
	};

	//Current IME keyboard style

	private static int mIMEKeyboardStyle = 0;
	
	  /************************************************************************
	    * Initialize	                                                                               *
	    ************************************************************************/
    public static void init(Context context) {
        // Must run before any commit or lookup, since those call mContext.getString.
        mContext = context;
        mProvider = SettingProvider.getInstance(mContext);
    }
	
	//Get real Input Method List considing library
	public static ArrayList<String> getIMEListWithLib() {
		// An empty list triggers a rebuild. That rebuild also clears and refills the ID, value,
		// style and info lists.
		if(mLibList.size()==0)
			checkIQQILibs();
		return mLibList;
	}
	
	//Check Library with  Dictionary
	public static void checkIQQILibs() {
	    // Clears all five lists, including mImeInfoList. Callers that read the info records must
	    // rebuild them afterwards; they do this through the size()==0 checks.
	    clearArrayList();
		if (IQQIConfig.Functions.SUPPORT_IMEENABLE_BY_DICTIONARY) {
			// If the resource path is missing, no IMEs are added here, and none of the preferences
			// are changed.
			String strLibraryPath = IMEDictionary.getResourcePath();
			if (FileHelper.isFileExist(strLibraryPath)){
				//English is always added.
				mLibList.add("En");
				for (int i = 0; i < IQQI_ALL_LANGUAGE_LIST.length; i++) {
					// A language is skipped when isDictionaryExist returns 2. Any other return
					// value counts as present.
					if (IMEDictionary.isDictionaryExist(IQQI_ALL_LANGUAGE_LIST[i])!= 2) {
						// A language is kept only if it is also in IQQIConfig.Version.IME_LIST.
						// Having a dictionary is not enough.
						if (checkIMEListEnable(IQQI_ALL_LANGUAGE_LIST[i]))
							mLibList.add(IQQI_ALL_LANGUAGE_LIST[i]);
					}
				}
				//Open the preferences of the IMEs in the library list and then close the others.
				openIMEPreference();
				// This must run after openIMEPreference and after mLibList is complete. It only
				// writes false for IMEs missing from mLibList, so the states just committed for
				// library IMEs are left alone.
				closeIMEPreference();
			}
		}
		// Runs whether or not the dictionary path exists, so the ID, value and style lists are
		// rebuilt on every call.
		initialImeInfoList();
	}
	
	/**
	 * Appends to the ID, value and style lists without clearing them. Only call it right after
	 * clearArrayList, or entries will be duplicated.
	 */
	private static void initialImeInfoList(){
		if (IQQIConfig.Functions.SUPPORT_IMEENABLE_BY_DICTIONARY) {
			// mLibList is read directly, since it may be empty at this point and
			// getIMEListWithLib would then rebuild it again.
			for ( int j = 0 ;j < mLibList.size() ; j++)
				addImeInfoList(mLibList.get(j));
		}
		else {
			// With the dictionary check off, every IME in IME_LIST is listed, in IME_LIST order.
			for ( int i = 0 ; i < IQQIConfig.Version.IME_LIST.length ; i++)
				addImeInfoList(IMEController.getIMEIDByIndex(i));
		}
	}
	
	//Commit each library IME preference with its stored enabled state.
	private static void openIMEPreference () {
		// Re-commits each library IME with the enabled state SettingProvider already holds, so the
		// preference matches the stored setting.
		for ( int i = 0 ; i < getIMEListWithLib().size() ; i++)
			commitIMEPreference(getIMEListWithLib().get(i),mProvider.isIMEEnabled(getIMEListWithLib().get(i)));
	}
	
	//Disable the preference of every IME that is not in the library list.
	private static void closeIMEPreference () {
		// Walks the full configured IME list, not mLibList, so that configured IMEs without a
		// dictionary are switched off.
		for ( int i = 0 ; i < IQQIConfig.Version.IME_LIST.length ; i++) {
			if (!checkPreferenceEnable(IMEController.getIMEIDByIndex(i)))
				commitIMEPreference(IMEController.getIMEIDByIndex(i),false);
		}
	}

	//Commit the language select preference of the given IME.
	private static void commitIMEPreference(String strID,boolean checkState){
		// Maps an IME ID to its language-select preference key. An ID not listed here commits
		// nothing. Several IDs map to keys whose names differ from the ID: Serbian_Latin uses the
		// serbian key, BeldeNixHW uses the handwriting key, and Icelandic uses the incelandic key.
		if (strID.equals("En"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_english), checkState);
		else
		if (strID.equals("BiHua"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_bihua), checkState);
		else
		if (strID.equals("ChangJie"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_changjie), checkState);
		else
		if (strID.equals("PinYin"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_pinyin), checkState);
		else
		if (strID.equals("WuBi"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_wubi), checkState);
		else
		if (strID.equals("WuXiaMi"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_wuxiami), checkState);
		else
		if (strID.equals("ZhuYin"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_zhuyin), checkState);
		else
		if (strID.equals("SearchTyping"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_searchtyping), checkState);
		else
		if (strID.equals("Albanian"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_albanian), checkState);
		else
		if (strID.equals("Arabic"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_arabic), checkState);
		else
		if (strID.equals("Armenian"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_armenian), checkState);
		else
		if (strID.equals("Azerbaijani"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_azerbaijani), checkState);
		else
		if (strID.equals("Belarusian"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_belarusian), checkState);
		else
		if (strID.equals("Bengali"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_bengali), checkState);
		else
		if (strID.equals("Bosnia_And_Herzegovina"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_bosnia_and_herzegovina), checkState);
		else
		if (strID.equals("Brazilian"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_brazilian), checkState);
		else
		if (strID.equals("Bulgarian"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_bulgarian), checkState);
		else
		if (strID.equals("Croatian"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_croatian), checkState);
		else
		if (strID.equals("Czech"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_czech), checkState);
		else
		if (strID.equals("Danish"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_danish), checkState);
		else
		if (strID.equals("Dutch"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_dutch), checkState);
		else
		if (strID.equals("Estonian"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_estonian), checkState);
		else
		if (strID.equals("Finnish"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_finnish), checkState);
		else
		if (strID.equals("French"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_french), checkState);
		else
		if (strID.equals("Georgian"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_georgian), checkState);
		else
		if (strID.equals("German"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_german), checkState);
		else
		if (strID.equals("Greek"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_greek), checkState);
		else
		if (strID.equals("Hebrew"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_hebrew), checkState);
		else
		if (strID.equals("Hindi"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_hindi), checkState);
		else
		if (strID.equals("Hungarian"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_hungarian), checkState);
		else
		if (strID.equals("Icelandic"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_incelandic), checkState);
		else
		if (strID.equals("Indonesia"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_indonesia), checkState);
		else
		if (strID.equals("Irish"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_irish), checkState);
		else
		if (strID.equals("Italian"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_italian), checkState);
		else
		if (strID.equals("Japan"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_japan), checkState);
		else
		if (strID.equals("Kazakh"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_kazakh), checkState);
		else
		if (strID.equals("Korean"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_korean), checkState);
		else
		if (strID.equals("Lao"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_lao), checkState);
		else
		if (strID.equals("Latvian"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_latvian), checkState);
		else
		if (strID.equals("Lithuanian"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_lithuanian), checkState);
		else
		if (strID.equals("Macedonian"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_macedonian), checkState);
		else
		if (strID.equals("Malay"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_malay), checkState);
		else
		if (strID.equals("Myanmar"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_myanmar), checkState);
		else
		if (strID.equals("Norwegian"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_norwegian), checkState);
		else
		if (strID.equals("Persian"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_persian), checkState);
		else
		if (strID.equals("Polish"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_polish), checkState);
		else
		if (strID.equals("Romania"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_romania), checkState);
		else
		if (strID.equals("Russian"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_russian), checkState);
		else
		if (strID.equals("Serbian_Cyrillic"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_serbian_cyrillic), checkState);
		else
		if (strID.equals("Serbian_Latin"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_serbian), checkState);
		else
		if (strID.equals("Slovakian"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_slovakian), checkState);
		else
		if (strID.equals("Slovenian"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_slovenian), checkState);
		else
		if (strID.equals("Spanish"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_spanish), checkState);
		else
		if (strID.equals("Swedish"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_swedish), checkState);
		else
		if (strID.equals("Tagalog"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_tagalog), checkState);
		else
		if (strID.equals("Thai"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_thai), checkState);
		else
		if (strID.equals("Turkish"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_turkish), checkState);
		else	
		if (strID.equals("Ukrainian"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_ukrainian), checkState);
		else
		if (strID.equals("Urdu"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_urdu), checkState);
		else
		if (strID.equals("Uzbek"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_uzbek), checkState);
		else
		if (strID.equals("Vietnamese"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_vietnamese), checkState);
		else
		if (strID.equals("BeldeNixHW"))
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_handwriting), checkState);
	}
	
	//Check Preference with list that in library 
	public static boolean checkPreferenceEnable (String strID) {
		// With the dictionary check on, an ID is enabled only if it is in mLibList. Otherwise
		// every ID, including "null", counts as enabled.
		if (IQQIConfig.Functions.SUPPORT_IMEENABLE_BY_DICTIONARY) {
				for ( int m = 0 ;m < getIMEListWithLib().size() ; m++) {
					if (getIMEListWithLib().get(m).equals(strID))
						return true;
				}
				// Also reached for the "null" sentinel that getIMEIDByLanguageID returns, so an
				// unknown language ID reads as disabled.
				return false;
		}
		else
			return true;
	}
 
	//Check Library list with IQQIConfig list that original default.
	public static boolean checkIMEListEnable (String strID) {
			// A linear scan of IME_LIST that uses exact, case-sensitive equality.
			for ( int i = 0 ; i < IQQIConfig.Version.IME_LIST.length ; i++) {
				if (IMEController.getIMEIDByIndex(i).equals(strID))
					return true;
			}
		return false;
	}
	
	public static String[] getIMEIdList() {
		// Lazily rebuilds on first use. This returns a copy, so callers cannot change the stored
		// list.
		if (mImeIdList.size() == 0 )
			checkIQQILibs();
		return mImeIdList.toArray(new String[mImeIdList.size()]);
	}
	
	public static String[] getLanguageIdList() {
		// The values are language IDs as decimal strings. They line up by index with getIMEIdList.
		if (mImeValue.size()==0)
			checkIQQILibs();
		return mImeValue.toArray(new String[mImeValue.size()]);
	}
	
	public static String[] getIMEInfoJson() {
		// Despite the name, this returns the raw JSON text that initialIMEInfoList parses.
		if (mImeStyle.size()==0)
			checkIQQILibs();
		return mImeStyle.toArray(new String[mImeStyle.size()]);
	}
	
	
	/**
	 * Appends without clearing. Callers guard it with mImeInfoList.size()==0 so that records are
	 * not added twice.
	 */
	public static void initialIMEInfoList() { 
		String[] strImeInfo = getIMEInfoJson();

		for (String infolist : strImeInfo) {
			
			 int id;
			try {
				// org.json accepts the unquoted keys and bare values used in mImeStyle. For
				// example, ID:51 parses as the int 51.
				id = new JSONObject(infolist).getInt("ID");
			 
			 String name = new JSONObject(infolist).getString("Name");
			 int style = new JSONObject(infolist).getInt("Style");
			 // Unquoted values such as 繁體中文_-_倉頡|速成_(Chinese) come back as plain strings. This is
			 // why underscores stand in for spaces in the stored text.
			 String lanName = new JSONObject(infolist).getString("LanguageName");
			 String lanCode = new JSONObject(infolist).getString("LanguageCode");
			 // Strips any quote characters that remain in the code, so "212F" comes back as 212F.
			 lanCode = lanCode.replace("\"","");
			 
			 // Skipped for a record that fails to parse. The error is printed, and the loop moves
			 // on to the next record.
			 mImeInfoList.add(new IMEItemInfo(id, name, style, lanName, lanCode));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Selects the IME and keyboard style for a language ID. An unknown ID falls back to "En" with
	 * style 0.
	 */
	public static void setIMEWithLanguageID(int id) {
		
		String selectedIME = "En";
		int keyboardStyle = 0;
		for (IMEItemInfo imeItem : mImeInfoList) {
			if (imeItem.getID()==id) {
				selectedIME = imeItem.getName();
				keyboardStyle = imeItem.getStyle();
				break;
			}
		}
		
		// getIMEIndexByIMEID returns -1 when the name is not in IME_LIST, and that value is passed
		// on as is.
		IMEController.setCurrentIMEIndex(getIMEIndexByIMEID(selectedIME));
		setIMEKeyboardStyle(keyboardStyle);
		
	}
	
	public static int getIMEIndexByIMEID(String ID) {
		for (int i = 0 ; i < IQQIConfig.Version.IME_LIST.length;i++) {
			if (IMEController.getIMEIDByIndex(i).equals(ID)) {
				return i;
			}
		}
		// -1 means the ID is not in IME_LIST.
		return -1;
	}
	
	public static String getIMEIDByLanguageID (int id) {
		for (IMEItemInfo imeItem : mImeInfoList) {
			if (imeItem.getID() == id) {
				return imeItem.getName();
			}
		}
		// This is the string "null", not a null reference, so callers can call equals on it
		// safely. checkPreferenceEnable treats it as disabled.
		return "null";
	}
	
	public static String getLanguageCode( String ImeID ) {
		for (IMEItemInfo imeItem : mImeInfoList) {
			if (imeItem.getName().equals(ImeID)) {
				return imeItem.getLanguageCode();
			}
		}
		// Returned when no record has this IME name. The first matching record wins, so
		// multi-style IMEs return the code of their first entry; all of their entries share one
		// code anyway.
		return "121C";
	}
	
	public static String getToggleIMEIDSelection1 () {
	     // Stays null when no record has the stored ID.
	     String defaultValue = null;
	     // Reads the stored toggle-1 ID through IMEController.getSettings. parseInt throws if the
	     // stored value is not a decimal number.
	     int selection1 = Integer.parseInt(IMEController.getSettings().get(mContext.getResources().getString(R.string.iqqi_setting_double_language_select_key_1)));
	     for (IMEItemInfo imeItem : mImeInfoList) {
	    	 // There is no break here, so the last record with this ID wins.
	    	 if (imeItem.getID() == selection1)
	    		 defaultValue = imeItem.getName(); 
	     }
	     return defaultValue;
	}
	
	//Return the toggle selection that follows the current IME.
	public static int getToggleNextSelectionID(String current_ime_id) {
		// Reads toggle 1 and toggle 2 straight from the default preferences, with "0" as the
		// fallback for each.
		SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
		
		// The current IME's language ID depends on the keyboard style currently set; see
		// getLanguageId.
		int imeToggleID = getLanguageId(current_ime_id);
		int selection1 = Integer.parseInt(pre.getString(mContext.getString(R.string.iqqi_setting_double_language_select_key_1), "0"));
		// Flips between the two selections. On selection 1 it returns selection 2, and from
		// anywhere else it returns selection 1. For example, with 7 and 25 stored, current 7 gives
		// 25, and current 0 gives 7.
		if ( imeToggleID == selection1 )
			return Integer.parseInt(pre.getString(mContext.getString(R.string.iqqi_setting_double_language_select_key_2), "0"));
		else 
			return selection1;
	}
	
	/**
	 * Short language name for display. Underscores become spaces, and outside Chinese names the
	 * text from "(" on is cut off. For example, English_(UK) becomes "English " with a trailing
	 * space, and 简体中文_-_拼音_(Chinese) becomes "简体中文 - 拼音 (Chinese)".
	 */
	public static String getIMELanguageName ( String ItemName) {
	   
		// Only rebuilds the records when they are empty. It does not re-run checkIQQILibs, so a
		// list left cleared elsewhere stays as it is.
		if (mImeInfoList.size() == 0)
			initialIMEInfoList();
		
		for (IMEItemInfo imeItem : mImeInfoList ) {
			if (imeItem.getName().equals(ItemName)) {
				 String languageName = imeItem.getLanguageName();
				 if (languageName.contains("_"))
		        	  languageName =  languageName.replace("_"," ");
		          // Chinese names keep their parenthetical, because it carries the "(Chinese)"
		          // marker.
		          if (!languageName.contains("Chinese")) {
		              if (languageName.contains("(")) 
		            	  languageName = languageName.subSequence(0,languageName.indexOf("(")).toString();
		          }
				 return languageName;
			}
		}
		// This is the string "null" when no record has this IME name.
		return "null";
	}
	
	/**
	 * Like getIMELanguageName, but it must match the style too and keeps any parenthetical. For
	 * example, Dutch with style 1 gives "Dutch (Belgium)".
	 */
	public static String getIMEFullLanguageName ( String ItemName , int style) {
		   
		if (mImeInfoList.size() == 0)
			initialIMEInfoList();
		
		for (IMEItemInfo imeItem : mImeInfoList ) {
			if (imeItem.getName().equals(ItemName) && imeItem.getStyle() == style) {
				 String languageName = imeItem.getLanguageName();
				 if (languageName.contains("_"))
		        	  languageName =  languageName.replace("_"," ");
				 return languageName;
			}
		}
		// Also returned when the name exists but the style does not match.
		return "null";
	}
	
	/**
	 * The language ID for an IME at the current keyboard style. If no exact style match exists,
	 * the style-0 record is used, and 0 is returned when the name is unknown. For example, Dutch
	 * at style 1 gives 26, and Dutch at style 2 falls back to 25.
	 */
	public static  int getLanguageId(String current_ime_id) {
		int defaultValue = 0;
		for (IMEItemInfo imeItem : mImeInfoList) {
			
			//For special condition :Nether is 0 and Belgium is 1.
			if (getIMEKeyboardStyle()!=0) {
				// Records the style-0 entry as a fallback. Scanning does not stop here, so a later
				// exact match can replace it.
				if (imeItem.getName().equals(current_ime_id) && imeItem.getStyle()==0)
					defaultValue = imeItem.getID();
			}
			// An exact name and style match ends the scan at once.
			if (imeItem.getName().equals(current_ime_id) && imeItem.getStyle()==getIMEKeyboardStyle()){
				defaultValue = imeItem.getID();
				break;
			}
		}
		return defaultValue;
	}
	//Get language id by IME id and style
	public static  int getLanguageIdByStyle(String current_ime_id,int style) {
		// Rebuilds the records if empty, unlike getLanguageId, which scans whatever is there.
		if (mImeInfoList.size()==0)
			initialIMEInfoList();
		for (IMEItemInfo imeItem : mImeInfoList) {
			if (imeItem.getName().equals(current_ime_id) && imeItem.getStyle()==style){
				return imeItem.getID();
			}
		}
		// 0 is also the English (US) ID, so a miss looks the same as that entry.
		return 0;
	}
	
	//Reset toggle selections that are no longer enabled
	public static void checkToggleSelectionID(String current_ime_id) {
		// Both toggle values must be stored as decimal strings, or parseInt throws.
		int selection1 = Integer.parseInt(IMEController.getSettings().get(mContext.getString(R.string.iqqi_setting_double_language_select_key_1)));
		int selection2 = Integer.parseInt(IMEController.getSettings().get(mContext.getString(R.string.iqqi_setting_double_language_select_key_2)));
		// Taken before any reset below, so it reflects the IME as it was on entry.
		int toggleID = getLanguageId(current_ime_id);
		// A selection whose language ID has no record maps to "null" and is treated as disabled.
		if (!checkPreferenceEnable(IMEEnableFeature.getIMEIDByLanguageID(selection1))) {
	         //If current selection1 value is disable, need to reset the value.
			 Locale locale = mContext.getResources().getConfiguration().locale;
			 DefaultLanguage lang = new DefaultLanguage();
		 	 // Falls back to the IME chosen for the device locale, at the current keyboard style.
		 	 int currentIndex = lang.getDefauleLanguageIndex(locale.getLanguage(),locale.getCountry());
		 	 String imeId = IMEController.getIMEIDByIndex(currentIndex);
		 	 int value = IMEEnableFeature.getLanguageIdByStyle(imeId, IMEEnableFeature.getIMEKeyboardStyle());
	         IQQIFunction.commitPreferences(mContext,mContext.getString(R.string.iqqi_setting_double_language_select_key_1),String.valueOf(value));
	         selection1 = value;
	         // Switches the active IME as well, so the reset toggle 1 and the current IME agree.
	         IMEEnableFeature.setIMEWithLanguageID(value);
		}
		// Toggle 2 is reset to 0 rather than to a locale default.
		if (!checkPreferenceEnable(IMEEnableFeature.getIMEIDByLanguageID(selection2))) {
			//If current selection2 value is disable, need to reset the value.
			IQQIFunction.commitPreferences(mContext,mContext.getString(R.string.iqqi_setting_double_language_select_key_2),"0");
		}	
		// Compares against selection 1 as reset above and selection 2 as read on entry. If the
		// current language is in neither toggle, the IME switches to selection 1.
		if (toggleID != selection1 && toggleID != selection2) {
			//Check current language id is not in toggle key binding. Set the main selection to toggle key 1.
			IMEEnableFeature.setIMEWithLanguageID(selection1);
		} 
	}

	public static void setIMEKeyboardStyle (int style) {
		// No range check is done. Valid styles are the Style values in the records: 0 to 3 for
		// French, and 0 or 1 for the others.
		mIMEKeyboardStyle = style;
	}
	
	public static int getIMEKeyboardStyle () {
		return mIMEKeyboardStyle;
	}
	
	/**
	 * Stores the current IME's language ID, at the current style, as toggle 1.
	 */
	public static void setToggleSelectedID() {
		String current_ime_id = IMEController.getCurrentIMEID();
		int toggleID = getLanguageId(current_ime_id);
		
		IQQIFunction.commitPreferences(mContext,mContext.getString(R.string.iqqi_setting_double_language_select_key_1),String.valueOf(toggleID));
	}
	/**
	 * Clears all derived lists together so that their indexes stay aligned.
	 */
	private static void clearArrayList () {
		mLibList.clear();
		mImeIdList.clear();
		mImeValue.clear();
		mImeStyle.clear();
		mImeInfoList.clear();
	}
	
	/**
	 * Appends the label, ID and JSON record for one IME ID, and appends nothing for an unknown ID.
	 * IMEs with several styles add one entry per style in the same order in all three lists. Each
	 * ID must be unique across all IMEs, because lookups by ID stop at the first match.
	 */
	private static void addImeInfoList (String imeId) {
		if (imeId.equals("Albanian")){
			mImeIdList.add("Albanian");
			mImeValue.add("51");
			mImeStyle.add("{ID:51,Name:Albanian,Style:0,LanguageName:Shqip,LanguageCode:\"212F\"}");
		}
		else
		if (imeId.equals("Arabic")){
			mImeIdList.add("Arabic (101)");
			mImeValue.add("14");
			mImeStyle.add("{ID:14,Name:Arabic,Style:0,LanguageName:العربية,LanguageCode:\"2117\"}");
		}
		else
		if (imeId.equals("Armenian")){
			mImeIdList.add("Armenian");
			mImeValue.add("57");
			mImeStyle.add("{ID:57,Name:Armenian,Style:0,LanguageName:Հայերեն,LanguageCode:\"2131\"}");
		}
		else
		if (imeId.equals("Azerbaijani")){
			mImeIdList.add("Azerbaijani");
			mImeValue.add("58");
			mImeStyle.add("{ID:58,Name:Azerbaijani,Style:0,LanguageName:Azərbaycan,LanguageCode:\"2132\"}");
		}
		else
		if (imeId.equals("Belarusian")){
			mImeIdList.add("Belarusian");
			mImeValue.add("52");
			mImeStyle.add("{ID:52,Name:Belarusian,Style:0,LanguageName:беларуская,LanguageCode:\"2133\"}");
		}
		else
		if (imeId.equals("Bengali")){
			mImeIdList.add("Bengali");
			mImeValue.add("59");
			mImeStyle.add("{ID:59,Name:Bengali,Style:0,LanguageName:বাংলা,LanguageCode:\"2134\"}");
		}
		else
		if (imeId.equals("BiHua")){
			mImeIdList.add("BiHua");
			mImeValue.add("65");
			mImeStyle.add("{ID:65,Name:BiHua,Style:0,LanguageName:繁體中文_-_筆劃,LanguageCode:\"2111\"}");
		}
		else
		if (imeId.equals("Bosnia_And_Herzegovina")){
			mImeIdList.add("Bosnian");
			mImeValue.add("53");
			mImeStyle.add("{ID:53,Name:Bosnia_And_Herzegovina,Style:0,LanguageName:Bosanski,LanguageCode:\"2135\"}");
		}
		else
		if (imeId.equals("Bulgarian")){
			mImeIdList.add("Bulgarian");
			mImeValue.add("43");
			mImeStyle.add("{ID:43,Name:Bulgarian,Style:0,LanguageName:Български,LanguageCode:\"2136\"}");
		}
		else
		if (imeId.equals("ChangJie")){
			mImeIdList.add("Chinese Cangjie (倉頡)");
			mImeValue.add("23");
			mImeStyle.add("{ID:23,Name:ChangJie,Style:0,LanguageName:繁體中文_-_倉頡|速成_(Chinese),LanguageCode:\"2112\"}");
		}
		else
		if (imeId.equals("PinYin")){
			mImeIdList.add("Chinese Pinyin (拼音)");
			mImeValue.add("9");
			mImeStyle.add("{ID:9,Name:PinYin,Style:0,LanguageName:简体中文_-_拼音_(Chinese),LanguageCode:\"2113\"}");
		}
		else
		if (imeId.equals("ZhuYin")){
			mImeIdList.add("Chinese Zhuyin (注音)");
			mImeValue.add("11");
			mImeStyle.add("{ID:11,Name:ZhuYin,Style:0,LanguageName:繁體中文_-_注音_(Chinese),LanguageCode:\"2116\"}");
		}
		else
		if (imeId.equals("Croatian")){
			mImeIdList.add("Croatian");
			mImeValue.add("41");
			mImeStyle.add("{ID:41,Name:Croatian,Style:0,LanguageName:Hrvatski,LanguageCode:\"2137\"}");
		}
		else
		if (imeId.equals("Czech")){
			mImeIdList.add("Czech");
			mImeValue.add("44");
			mImeStyle.add("{ID:44,Name:Czech,Style:0,LanguageName:Čeština,LanguageCode:\"2138\"}");
		}
		else
		if (imeId.equals("Danish")){
			mImeIdList.add("Danish");
			mImeValue.add("24");
			mImeStyle.add("{ID:24,Name:Danish,Style:0,LanguageName:Dansk,LanguageCode:\"2119\"}");
		}
		else
		if (imeId.equals("Dutch")){
			// Style 0 is Netherlands (25) and style 1 is Belgium (26). getLanguageId falls back to
			// style 0 when the style has no entry.
			mImeIdList.add("Dutch (Netherlands)");
			mImeIdList.add("Dutch (Belgium)");
			mImeValue.add("25");
			mImeValue.add("26");
			mImeStyle.add("{ID:25,Name:Dutch,Style:0,LanguageName:Nederlands,LanguageCode:\"211A\"}");
			mImeStyle.add("{ID:26,Name:Dutch,Style:1,LanguageName:Dutch_(Belgium),LanguageCode:\"211A\"}");
		}
		else
		//Language resource for UK and US English
		if (imeId.equals("En")){
			// The labels are added UK first, to line up with the value and style entries below,
			// which also put ID 35 (UK, style 1) before ID 0 (US, style 0).
			mImeIdList.add("English (UK)");
	        mImeIdList.add("English (US)");
	        mImeValue.add("35");
	        mImeValue.add("0");
	        mImeStyle.add("{ID:35,Name:En,Style:1,LanguageName:English_(UK),LanguageCode:\"211B\"}");
	        mImeStyle.add("{ID:0,Name:En,Style:0,LanguageName:English_(US),LanguageCode:\"211B\"}");
		}
		else
		if (imeId.equals("Estonian")){
			mImeIdList.add("Estonian");
			mImeValue.add("45");
			mImeStyle.add("{ID:45,Name:Estonian,Style:0,LanguageName:Eesti,LanguageCode:\"2139\"}");
		}
		else
		if (imeId.equals("Finnish")){
			mImeIdList.add("Finnish");
			mImeValue.add("37");
			mImeStyle.add("{ID:37,Name:Finnish,Style:0,LanguageName:Suomi,LanguageCode:\"211C\"}");
		}
		else
		if (imeId.equals("French")){
			// The list order is Swiss last, but the styles are 0=France, 1=Swiss, 2=Canada,
			// 3=Belgium. Match on Style, not on position.
			mImeIdList.add("French");
			mImeIdList.add("French (Belgium)");
			mImeIdList.add("French (Canada)");
			mImeIdList.add("French (Swiss)");
	        mImeValue.add("6");
	        mImeValue.add("46");
	        mImeValue.add("36");
	        mImeValue.add("12");
	        mImeStyle.add("{ID:6,Name:French,Style:0,LanguageName:Français,LanguageCode:\"211D\"}");
	        mImeStyle.add("{ID:46,Name:French,Style:3,LanguageName:French_(Belgium),LanguageCode:\"211D\"}");
	        mImeStyle.add("{ID:36,Name:French,Style:2,LanguageName:French_(Canada),LanguageCode:\"211D\"}");
	        mImeStyle.add("{ID:12,Name:French,Style:1,LanguageName:French_(Swiss),LanguageCode:\"211D\"}");
		}
		else
		if (imeId.equals("Georgian")){
			mImeIdList.add("Georgian");
			mImeValue.add("54");
			mImeStyle.add("{ID:54,Name:Georgian,Style:0,LanguageName:ქართული,LanguageCode:\"213A\"}");
		}
		else
		if (imeId.equals("German")){
			mImeIdList.add("German");
			mImeIdList.add("German (Swiss)");
			mImeValue.add("7");
			mImeValue.add("13");
			mImeStyle.add("{ID:7,Name:German,Style:0,LanguageName:Deutsch,LanguageCode:\"211E\"}");
			mImeStyle.add("{ID:13,Name:German,Style:1,LanguageName:German_(Swiss),LanguageCode:\"211E\"}");
		}
		else
		if (imeId.equals("Greek")){
			mImeIdList.add("Greek");
			mImeValue.add("33");
			mImeStyle.add("{ID:33,Name:Greek,Style:0,LanguageName:Ελληνικά,LanguageCode:\"211F\"}");
		}
		else
		if (imeId.equals("Hebrew")){
			mImeIdList.add("Hebrew");
			mImeValue.add("20");
			mImeStyle.add("{ID:20,Name:Hebrew,Style:0,LanguageName:עברית,LanguageCode:\"213B\"}");
		}
		else
		if (imeId.equals("Hindi")){
			mImeIdList.add("Hindi");
			mImeValue.add("32");
			mImeStyle.add("{ID:32,Name:Hindi,Style:0,LanguageName:हिन्दी,LanguageCode:\"213C\"}");
		}
		else
		if (imeId.equals("Hungarian")){
			mImeIdList.add("Hungarian (101)");
			mImeIdList.add("Hungarian");
			mImeValue.add("31");
			mImeValue.add("38");
			mImeStyle.add("{ID:31,Name:Hungarian,Style:0,LanguageName:Magyar,LanguageCode:\"2121\"}");
			mImeStyle.add("{ID:38,Name:Hungarian,Style:1,LanguageName:Hungarian,LanguageCode:\"2121\"}");
		}
		else
		if (imeId.equals("Icelandic")){
			mImeIdList.add("Icelandic");
			mImeValue.add("34");
			mImeStyle.add("{ID:34,Name:Icelandic,Style:0,LanguageName:Íslenska,LanguageCode:\"213D\"}");
		}
		else
		if (imeId.equals("Indonesia")){
			mImeIdList.add("Indonesian");
			mImeValue.add("1");
			mImeStyle.add("{ID:1,Name:Indonesia,Style:0,LanguageName:Bahasa_Indonesia,LanguageCode:\"2122\"}");
		}
		else
		if (imeId.equals("Irish")){
			mImeIdList.add("Irish");
			mImeValue.add("55");
			mImeStyle.add("{ID:55,Name:Irish,Style:0,LanguageName:Gaeilge,LanguageCode:\"213E\"}");
		}
		else
		if (imeId.equals("Italian")){
			mImeIdList.add("Italian");
			mImeValue.add("8");
			mImeStyle.add("{ID:8,Name:Italian,Style:0,LanguageName:Italiano,LanguageCode:\"2123\"}");
		}
		else
		if (imeId.equals("Japan")){
			mImeIdList.add("Japanese");
			mImeValue.add("16");
			mImeStyle.add("{ID:16,Name:Japan,Style:0,LanguageName:日本語,LanguageCode:\"2124\"}");
		}
		else 
		if (imeId.equals("Kazakh")){
			mImeIdList.add("Kazakh");
			mImeValue.add("60");
			mImeStyle.add("{ID:60,Name:Kazakh,Style:0,LanguageName:Қазақ,LanguageCode:\"213F\"}");
		}
		else
		if (imeId.equals("Korean")){
			mImeIdList.add("Korean");
			mImeValue.add("22");
			mImeStyle.add("{ID:22,Name:Korean,Style:0,LanguageName:한국어,LanguageCode:\"2125\"}");
		}
		else
		if (imeId.equals("Lao")){
			mImeIdList.add("Lao");
			mImeValue.add("70");
			// Unlike the other entries, this code has two digits.
			mImeStyle.add("{ID:70,Name:Lao,Style:0,LanguageName:\u0e9e\u0eb2\u0eaa\u0eb2\u0ea5\u0eb2\u0ea7,LanguageCode:\"13\"}");
		}
		else
		if (imeId.equals("Latvian")){
			mImeIdList.add("Latvian");
			mImeValue.add("47");
			mImeStyle.add("{ID:47,Name:Latvian,Style:0,LanguageName:Latviešu,LanguageCode:\"2141\"}");
		}
		else
		if (imeId.equals("Lithuanian")){
			mImeIdList.add("Lithuanian");
			mImeValue.add("48");
			mImeStyle.add("{ID:48,Name:Lithuanian,Style:0,LanguageName:Lietuvių,LanguageCode:\"2142\"}");
		}
		else
		if (imeId.equals("Macedonian")){
			mImeIdList.add("Macedonian");
			mImeValue.add("61");
			mImeStyle.add("{ID:61,Name:Macedonian,Style:0,LanguageName:Македонски,LanguageCode:\"2143\"}");
		}
		else
		if (imeId.equals("Malay")){
			mImeIdList.add("Malay");
			mImeValue.add("18");
			mImeStyle.add("{ID:18,Name:Malay,Style:0,LanguageName:Bahasa_Melayu,LanguageCode:\"2144\"}");
		}
		else
		if (imeId.equals("Myanmar")){
			mImeIdList.add("Myanmar");
			mImeValue.add("68");
			mImeStyle.add("{ID:68,Name:Myanmar,Style:0,LanguageName:Myanmar,LanguageCode:\"2145\"}");
		}
		else
		if (imeId.equals("Norwegian")){
			mImeIdList.add("Norwegian");
			mImeValue.add("27");
			mImeStyle.add("{ID:27,Name:Norwegian,Style:0,LanguageName:Norsk,LanguageCode:\"2126\"}");
		}
		else
		if (imeId.equals("Persian")){
			mImeIdList.add("Persian");
			mImeValue.add("15");
			mImeStyle.add("{ID:15,Name:Persian,Style:0,LanguageName:فارسی,LanguageCode:\"2127\"}");
		}
		else
		if (imeId.equals("Polish")){
			mImeIdList.add("Polish");
			mImeIdList.add("Polish (214)");
			mImeValue.add("29");
			mImeValue.add("30");
			mImeStyle.add("{ID:29,Name:Polish,Style:0,LanguageName:Polski,LanguageCode:\"2128\"}");
			mImeStyle.add("{ID:30,Name:Polish,Style:1,LanguageName:Polish_(214),LanguageCode:\"2128\"}");
		}
		else
		if (imeId.equals("Brazilian")){
			mImeIdList.add("Portuguese (Brazil)");
			mImeIdList.add("Portuguese (Portugal)");
			mImeValue.add("2");
			mImeValue.add("3");
			mImeStyle.add("{ID:2,Name:Brazilian,Style:0,LanguageName:Português,LanguageCode:\"2118\"}");
			mImeStyle.add("{ID:3,Name:Brazilian,Style:1,LanguageName:Portuguese_(Portugal),LanguageCode:\"2118\"}");
		}
		else
		if (imeId.equals("Romania")){
			mImeIdList.add("Romanian");
			mImeValue.add("56");
			mImeStyle.add("{ID:56,Name:Romania,Style:0,LanguageName:Română,LanguageCode:\"2146\"}");
		}
		else
		if (imeId.equals("Russian")){
			mImeIdList.add("Russian");
			mImeValue.add("10");
			mImeStyle.add("{ID:10,Name:Russian,Style:0,LanguageName:Русский,LanguageCode:\"2129\"}");
		}
		else
		if (imeId.equals("Serbian_Cyrillic")){
			mImeIdList.add("Serbian (Cyrillic)");
			mImeValue.add("49");
			mImeStyle.add("{ID:49,Name:Serbian_Cyrillic,Style:0,LanguageName:Српски(Cyrillic),LanguageCode:\"2147\"}");
		}
		else
		if (imeId.equals("Serbian_Latin")){
			mImeIdList.add("Serbian (Latin)");
			mImeValue.add("71");
			mImeStyle.add("{ID:71,Name:Serbian_Latin,Style:0,LanguageName:Српски(Latin),LanguageCode:\"2148\"}");
		}
		else
		if (imeId.equals("Slovakian")){
			mImeIdList.add("Slovakian");
			mImeIdList.add("Slovakian (QWERTY)");
			mImeValue.add("39");
			mImeValue.add("40");
			mImeStyle.add("{ID:39,Name:Slovakian,Style:0,LanguageName:Slovenčina,LanguageCode:\"2149\"}");
			mImeStyle.add("{ID:40,Name:Slovakian,Style:1,LanguageName:Slovakian_(QWERTY),LanguageCode:\"2149\"}");
		}
		else 
		if (imeId.equals("Slovenian")){
			mImeIdList.add("Slovenian");
			mImeValue.add("42");
			mImeStyle.add("{ID:42,Name:Slovenian,Style:0,LanguageName:Slovaščina,LanguageCode:\"214A\"}");
		}
		else 
		if (imeId.equals("Spanish")){
			mImeIdList.add("Spanish (Spain)");
			mImeIdList.add("Spanish (Latin-America)");
			mImeValue.add("5");
			mImeValue.add("4");
			mImeStyle.add("{ID:5,Name:Spanish,Style:0,LanguageName:Español,LanguageCode:\"212A\"}");
			mImeStyle.add("{ID:4,Name:Spanish,Style:1,LanguageName:Spanish_(Latin-America),LanguageCode:\"212A\"}");
		}
		else
		if (imeId.equals("Swedish")){
			mImeIdList.add("Swedish");
			mImeValue.add("28");
			mImeStyle.add("{ID:28,Name:Swedish,Style:0,LanguageName:Svenska,LanguageCode:\"212B\"}");
		}
		else 
		if (imeId.equals("Tagalog")){
			mImeIdList.add("Tagalog");
			mImeValue.add("63");
			mImeStyle.add("{ID:63,Name:Tagalog,Style:0,LanguageName:Tagalog,LanguageCode:\"214B\"}");
		}
		else
		if (imeId.equals("Thai")){
			mImeIdList.add("Thai");
			mImeValue.add("17");
			mImeStyle.add("{ID:17,Name:Thai,Style:0,LanguageName:ไทย,LanguageCode:\"212C\"}");
		}
		else 
		if (imeId.equals("Turkish")){
			mImeIdList.add("Turkish");
			mImeValue.add("19");
			mImeStyle.add("{ID:19,Name:Turkish,Style:0,LanguageName:Türkçe,LanguageCode:\"212D\"}");
		}
		else	
		if (imeId.equals("Ukrainian")){
			mImeIdList.add("Ukrainian");
			mImeValue.add("50");
			mImeStyle.add("{ID:50,Name:Ukrainian,Style:0,LanguageName:Українська,LanguageCode:\"214C\"}");
		}
		else
		if (imeId.equals("Urdu")){
			mImeIdList.add("Urdu");
			mImeValue.add("21");
			mImeStyle.add("{ID:21,Name:Urdu,Style:0,LanguageName:اردو,LanguageCode:\"214D\"}");
		}
		else
		if (imeId.equals("Uzbek")){
			mImeIdList.add("Uzbek");
			mImeValue.add("69");
			mImeStyle.add("{ID:69,Name:Uzbek,Style:0,LanguageName:O'zbek,LanguageCode:\"214E\"}");
		}
		else
		if (imeId.equals("Vietnamese")){
			mImeIdList.add("Vietnamese");
			mImeValue.add("62");
			mImeStyle.add("{ID:62,Name:Vietnamese,Style:0,LanguageName:Tiếng_Việt,LanguageCode:\"212E\"}");
		}
		else
		if (imeId.equals("SearchTyping")){
			// Shares LanguageCode 211B with En, but it has its own ID of 64.
			mImeIdList.add("English (Dejavu)");
			mImeValue.add("64");
			mImeStyle.add("{ID:64,Name:SearchTyping,Style:0,LanguageName:English_(Dejavu),LanguageCode:\"211B\"}");
		}
		else
		if (imeId.equals("WuBi")){
			mImeIdList.add("WuBi");
			mImeValue.add("66");
			mImeStyle.add("{ID:66,Name:WuBi,Style:0,LanguageName:简体中文_-_五笔_(Chinese),LanguageCode:\"2114\"}");
		}
		else 
		if (imeId.equals("WuXiaMi")){
			mImeIdList.add("WuXiaMi");
			mImeValue.add("67");
			mImeStyle.add("{ID:67,Name:WuXiaMi,Style:0,LanguageName:繁體中文_-_嘸蝦米_(Chinese),LanguageCode:\"2115\"}");
		}
	}
}
