package com.dalviria.iqqijni;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalviria.iqqijni.feature.IMEEnableFeature;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

public class DefaultLanguage {
	private static final String TAG = DefaultLanguage.class.getSimpleName();
	/**
	 * Maps a locale string to an index in IME_LIST, falling back to "En". The checks are plain
	 * substring tests in a fixed order, so the first match wins. For example, "en" is tested
	 * before the others, and "de-CH" matches "de". This makes the branch order significant.
	 */
	public int getDefauleLanguageIndex(String locale_str) {
		int index;
		int keyboard_style=0;
		String defaultLayguage = "En";
		iqlog.i(TAG, "getDefauleLanguageIndex= " + locale_str);
		if(IQQIConfig.Customization.SUPPORT_PANASONIC_AIR)
		{
    		// This line and the later setLanguageSelect2 calls store the second language for
    		// dual-language mode; a later branch call overwrites this one.
    		setLanguageSelect2("English (US)");
		}
        
		if (locale_str.contains("en")) {
			defaultLayguage = "En";
			if (LanguageIndex(defaultLayguage) == -1)
				defaultLayguage = "SearchTyping";

			if(IQQIConfig.Customization.SUPPORT_PANASONIC_AIR)
			{
				defaultLayguage = "En";
	    		setLanguageSelect2("ZhuYin");
			}
		} else if (locale_str.contains("ar")) {
			defaultLayguage = "Arabic";
		} else if (locale_str.contains("hy")) {
			defaultLayguage = "Armenian";
		} else if (locale_str.contains("az")) {
			defaultLayguage = "Azerbaijani";
		} else if (locale_str.contains("pt")) {
			defaultLayguage = "Brazilian";
			if(locale_str.contains("BR")) {
				keyboard_style=0;
			} else if(locale_str.contains("PT")) {
				keyboard_style=1;
			}
		} else if (locale_str.contains("bg")) {
			defaultLayguage = "Bulgarian";
		} else if (locale_str.contains("hr")) {
			defaultLayguage = "Croatian";
		} else if (locale_str.contains("cs")) {
			defaultLayguage = "Czech";
		} else if (locale_str.contains("da")) {
			defaultLayguage = "Danish";
		} else if (locale_str.contains("nl")) {
			defaultLayguage = "Dutch";
		} else if (locale_str.contains("et")) {
			defaultLayguage = "Estonian";
		} else if (locale_str.contains("fr")) {
			defaultLayguage = "French";
		} else if (locale_str.contains("fi")) {
			defaultLayguage = "Finnish";
		} else if (locale_str.contains("ka")) {
			defaultLayguage = "Georgian";
		} else if (locale_str.contains("de")) {
			defaultLayguage = "German";
		} else if (locale_str.contains("el")) {
			defaultLayguage = "Greek";
		} else if (locale_str.contains("hi")) {
			defaultLayguage = "Hindi";
		} else if (locale_str.contains("iw")) {
			// Hebrew is not used as default when SUPPORT_HISENSE is set.
			if (! IQQIConfig.Customization.SUPPORT_HISENSE) {
				defaultLayguage = "Hebrew";
			}
		} else if (locale_str.contains("hu")) {
			defaultLayguage = "Hungarian";
		} else if ((locale_str.contains("id")) || (locale_str.contains("in"))) {
			defaultLayguage = "Indonesia";
		} else if (locale_str.contains("it")) {
			defaultLayguage = "Italian";
		} else if (locale_str.contains("ja")) {
			defaultLayguage = "Japan";

			if(IQQIConfig.Customization.SUPPORT_PANASONIC_AIR)
			{
	    		setLanguageSelect2("English (US)");
			}
            
		} else if (locale_str.contains("ko")) {
			defaultLayguage = "Korean";
		} else if (locale_str.contains("lo")) {
			defaultLayguage = "Lao";
		} else if (locale_str.contains("lv")) {
			defaultLayguage = "Latvian";
		} else if (locale_str.contains("lt")) {
			defaultLayguage = "Lithuanian";
		} else if (locale_str.contains("ms")) {
			defaultLayguage = "Malay";
		} else if ((locale_str.contains("no")) || (locale_str.contains("nb"))) {
			defaultLayguage = "Norwegian";
		} else if (locale_str.contains("fa")) {
			defaultLayguage = "Persian";
		} else if (locale_str.contains("pl")) {
			defaultLayguage = "Polish";
			if(locale_str.contains("PL")) {
				keyboard_style=1;
			}
		} else if (locale_str.contains("ro")) {
			defaultLayguage = "Romanian";
		} else if (locale_str.contains("ru")) {
			defaultLayguage = "Russian";
		} else if (locale_str.contains("sr")) {
			defaultLayguage = "Serbian_Cyrillic";
		} else if (locale_str.contains("sk")) {
			defaultLayguage = "Slovakian";
		} else if (locale_str.contains("sl")) {
			defaultLayguage = "Slovenian";
		} else if (locale_str.contains("es")) {
			defaultLayguage = "Spanish";
			if(locale_str.contains("ES")) {
				keyboard_style=0;
			} else if(locale_str.contains("US")) {
				keyboard_style=1;
			}
		} else if (locale_str.contains("sv")) {
			defaultLayguage = "Swedish";
		} else if (locale_str.contains("th")) {
			defaultLayguage = "Thai";
		} else if (locale_str.contains("tr")) {
			defaultLayguage = "Turkish";
		} else if (locale_str.contains("uk")) {
			defaultLayguage = "Ukrainian";
		} else if (locale_str.contains("tl")) {
			defaultLayguage = "Tagalog";
		} else if (locale_str.contains("vi")) {
			defaultLayguage = "Vietnamese";
		} else if (locale_str.contains("zh")) {
			// A zh locale without CN, HK or TW keeps "En" as the default.
			if (locale_str.contains("CN")) {
				defaultLayguage = "PinYin";
	
			} else if (locale_str.contains("HK")) {
				defaultLayguage = "ChangJie";

			} else if (locale_str.contains("TW")) {
				if (IQQIConfig.Customization.SUPPORT_HISENSE) {
					defaultLayguage = "ChangJie";
				} else {
					defaultLayguage = "ZhuYin";
				}
			}
			
			if(IQQIConfig.Customization.SUPPORT_PANASONIC_AIR)
			{
	    		setLanguageSelect2("English (US)");
			}
            
		}
		iqlog.i(TAG, "defaultLayguage= " + defaultLayguage);

		// With an external language list present, a language missing from that list gives -1 here
		// even when the IME exists.
		if (!isExternalLanguage(defaultLayguage, keyboard_style)) {
			index = -1;
		} else {
			index = LanguageIndex(defaultLayguage);
		}

		// A disabled default always falls back to the "En" index, which is itself -1 when English
		// is missing or disabled.
		if( IMEEnableFeature.checkPreferenceEnable(defaultLayguage) == false ){
			index = LanguageIndex("En");
		}else{
			iqlog.i(TAG, "index= " + index);
			if (index == -1) {
				if ( IQQIConfig.Settings.SUPPORT_TOGGLE_IMEENABLE ){
					//keep the current IME unless it is unset (-1)
					index = IMEController.getCurrentIMEIndex();
					if ( index != -1 ){
						return index ;
					}
				}
				IMEEnableFeature.setIMEKeyboardStyle(0);
				index = LanguageIndex("En");
			} else {
				
				IMEEnableFeature.setIMEKeyboardStyle(keyboard_style);
			}
		}
		
		
		

		return index;
	}

	/**
	 * Joins the language and country with "-", for example "pt" and "PT" become "pt-PT".
	 */
	public int getDefauleLanguageIndex(String lan, String cty) {
		return getDefauleLanguageIndex(lan + "-" + cty);
	}

	/**
	 * Returns the last matching index, or -1 when the ID is absent or its preference is disabled.
	 */
	private int LanguageIndex(String defaultLayguage) {
		int index = -1;
		for (int i = 0; i < IQQIConfig.Version.IME_LIST.length; i++) {
			if ((IMEInterface.getIMEID(IQQIConfig.Version.IME_LIST[i])
					.equals(defaultLayguage) ) 
					&& IMEEnableFeature.checkPreferenceEnable(defaultLayguage)) {
				
				index = i;
			}

		}
		return index;
	}


	/**
	 * Stores the language ID of the last entry whose IME ID contains ime_name2, ignoring case, or
	 * "0" when none match. It uses commit, so the write finishes before the method returns.
	 */
	private void setLanguageSelect2(String ime_name2) {
		String defaultString2 = "0";
		String[] language_list_entries = IMEEnableFeature.getIMEIdList();
		String[] language_list_entries_value = IMEEnableFeature.getLanguageIdList();
		for(int i = 0; i < language_list_entries.length ; i++) {
			if(language_list_entries[i].toUpperCase().contains(ime_name2.toUpperCase())) {
				defaultString2 = language_list_entries_value[i];
			}
		}
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(IMEServiceInfo.getService().getApplicationContext());	
		final SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putString(IMEServiceInfo.getService().getString(R.string.iqqi_setting_double_language_select_key_2), defaultString2);
		prefEditor.commit();	    				
	}


	/**
	 * A null external list means there is no restriction, so every language counts as external.
	 */
	private boolean isExternalLanguage(String defaultLayguage, int style) {
		String languageName;
		if (IMEController.getExternalLanguateList() != null) {
			languageName = IMEEnableFeature.getIMEFullLanguageName(defaultLayguage, style);
			iqlog.i(TAG, "languageName= " + languageName);

			for (String lang : IMEController.getExternalLanguateList()) {
				if (languageName.equals(lang)) {
					return true;
				}
			}
		}
		else {
			return true;
		}		
		return false;
	}
}
