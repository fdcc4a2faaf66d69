package com.dalviria.iqqijni.globalconfig;

import android.content.Context;

import com.dalviria.iqqijni.feature.IMEDictionary;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Customization;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Functions;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Settings;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Version;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.iqlog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads build-time options from files in the dictionary resource folder into the static IQQIConfig
 * sections. The values live only in those static fields, so initial must run before code that
 * reads them.
 */
public class ExternalConfig {
	private final static String TAG = ExternalConfig.class.getSimpleName();

	private static final String CONFIG_VERSION = "Version";
	private static final String CONFIG_CUSTOM = "Customization";
	private static final String CONFIG_SETTING = "Settings";
	private static final String CONFIG_FUNCTION = "Functions";

	private final static String[] EXTERNAL_CONFIG_LIST_VERSION = {
			"VERSION_NUMBER",
			"IME_LIST",
			"EXPIRE_CHECK",
			"ROM_EXPIRE_CHECK",
			"DEVICE_MODEL_CHECK",
			"ROM_DEVICE_MODEL_CHECK",
			"DEVICE_ATTRIBUTE_NAME",
			"DEVICE_MODEL_NAME",
			"KEYBOARD_LAYOUT_STYLE",
			"KEYBOARD_50KEY_IME",
			"KEYBOARD_12KEY_IME",
			"KEYBOARD_HEIGHT_MAX",
			"KEYBOARD_HEIGHT_MIN",
			"KEYBOARD_HEIGHT_LANDSCAPE_MIN",
			"SMART_TV_KEYBOARD_HEIGHT_MIN",
			"SMART_TV_KEYBOARD_HEIGHT_LANDSCAPE_MIN",
			"KEYBOARD_HEIGHT_UNDEFINED_PORTRAIT",
			"KEYBOARD_HEIGHT_UNDEFINED_LANDSCAPE",
			"KEYBOARD_HEIGHT_SMALL_PORTRAIT",
			"KEYBOARD_HEIGHT_SMALL_LANDSCAPE",
			"KEYBOARD_HEIGHT_NORMAL_PORTRAIT",
			"KEYBOARD_HEIGHT_NORMAL_LANDSCAPE",
			"KEYBOARD_HEIGHT_LARGE_PORTRAIT",
			"KEYBOARD_HEIGHT_LARGE_LANDSCAPE",
			"KEYBOARD_HEIGHT_XLARGE_PORTRAIT",
			"KEYBOARD_HEIGHT_XLARGE_LANDSCAPE",
			"NORMAL_CANDIDATE_VIEW__HEIGHT_PORTRAIT",
			"NORMAL_CANDIDATE_VIEW__HEIGHT_LANDSCAPE",
			"LARGE_CANDIDATE_VIEW__HEIGHT_PORTRAIT",
			"LARGE_CANDIDATE_VIEW__HEIGHT_LANDSCAPE",
			"XLARGE_CANDIDATE_VIEW__HEIGHT_PORTRAIT",
			"XLARGE_CANDIDATE_VIEW__HEIGHT_LANDSCAPE",
			"KEYBOARD_ZOOM_UNDEFINED_PORTRAIT",
			"KEYBOARD_ZOOM_UNDEFINED_LANDSCAPE",
			"KEYBOARD_ZOOM_SMALL_PORTRAIT",
			"KEYBOARD_ZOOM_SMALL_LANDSCAPE",
			"KEYBOARD_ZOOM_NORMAL_PORTRAIT",
			"KEYBOARD_ZOOM_NORMAL_LANDSCAPE",
			"KEYBOARD_ZOOM_LARGE_PORTRAIT",
			"KEYBOARD_ZOOM_LARGE_LANDSCAPE",
			"KEYBOARD_ZOOM_XLARGE_PORTRAIT",
			"KEYBOARD_ZOOM_XLARGE_LANDSCAPE",
			"COMPANY_CONFIG"
	};

	private final static String[] EXTERNAL_CONFIG_LIST_CUSTOM = {
			"SUPPORT_SZFLYCOM",
			"SUPPORT_QUANTA_REQUIREMENT",
			"SUPPORT_QUANTA_BROADCAST_RECEIVER_REQUIREMENT",
			"SUPPORT_QUANTA_HANDWRITE",
			"SUPPORT_HANSON_TECH",
			"SUPPORT_HISENSE",
			"SUPPORT_LENOVO",
			"SUPPORT_PANASONIC_AIR",
			"SUPPORT_GEMTEKS_HARDKEYBOARD",
			"SUPPORT_EZLINK_SERVICE",
			"SUPPORT_TPV_HARDKEY_BEHAVIOR",
			"SUPPORT_CHT_HAMIPASS"
	};

	private final static String[] EXTERNAL_CONFIG_LIST_SETTING = {
			"SUPPORT_HWSETTING",
			"SUPPORT_USER_EXP_IMPROVE_PLAN",
			"SHOW_USER_EXP_IMPROVE_PLAN_DIALOG",
			"SUPPORT_IMEENABLE",
			"SUPPORT_TOGGLE_IMEENABLE",
			"SUPPORT_KEYBOARD_HEIGHT",
			"SUPPORT_KEYSOUND",
			"KEYSOUND_DEFAULT",
			"KEYBOARD_VIBRATE",
			"KEYVIBRATE_DEFAULT",
			"KEYBOARD_PREVIEW",
			"KEYPREVIEW_DEFAULT",
			"AUTO_SPACE",
			"AUTO_SPACE_DEFAULT",
			"SUPPORT_2D_CANDIDATE_TEXT",
			"SHOW_2D_CANDIDATE_TEXT_DEFAULT",
			"AUTO_CAPS_ON_FIRST_LETTER",
			"AUTOCAPS_ON_FIRST_LETTER_DEFAULT",
			"SUPPORT_KEY_TEXTSIZE",
			"KEY_TEXTSIZE_DEFAULT",
			"SUPPORT_CANDIDATAVIEW_WORD_SIZE",
			"CANDIDATAVIEW_WORD_SIZE_DEFAULT",
			"SUPPORT_KEYSKIN",
			"SKIN_DEFAULT",
			"SUPPORT_KEYBACKGROUND",
			"SUPPORT_COMPOSING_BUFFER_MODE",
			"COMPOSING_BUFFER_MODE_DEFAULT",
			"SUPPORT_TEXT_SHADOW",
			"SHOW_TEXT_SHADOW_DEFAULT",
			"SUPPORT_SLIDE_STATE",
			"SLIDE_STATE_DEFAULT",
			"SUPPORT_DOMAIN_NAME",
			"DOMAIN_NAME_DEFAULT",
			"SUPPORT_ZHUYIN_KEYBOARD_WITH_CHAR",
			"ZHUYIN_KEYBOARD_WITH_CHAR_DEFAULT",
			"SUPPORT_CLOUD_HOTPHRASE",
			"CLOUD_HOTPHRASE_DEFAULT",
			"SUPPORT_DB_BACKUP_RESTORE_LOCAL",
			"SUPPORT_DB_BACKUP_RESTORE_EXTERNAL",
			"SUPPORT_CONTACT_NAME_IMPORT",
			"SUPPORT_AUTO_IMPORT_CONTACT_NAME",
			"SUPPORT_SEARCHTYPING_IMPORT_FILE",
			"SUPPORT_CH_TRAD_SIMP_TOGGLE",
			"SUPPORT_PREDICTION",
			"IDIOM_PREDICTION_DEFAULT",
			"SUPPORT_CANDIDATE_SHOWING_SELECT",
			"CANDIDATE_SHOWING_SELECT",
			"SUPPORT_ADVANCED_ACTIVATION",
			"SUPPORT_REGISTRYSERVICE",
			"SUPPORT_IN_APP",
			"SUPPORT_PURCHASE_TRIAL",
			"SUPPORT_HANDWRITING_TRIAL",
			"SUPPORT_RELEASE_NOTE",
			"SUPPORT_SCORE_IQQI",
			"SUPPORT_COPYRIGHT",
			"KEYBOARD_SEPARATED"
	};

	private final static String[] EXTERNAL_CONFIG_LIST_FUNCTION = {
			"SUPPORT_HANDWRITING",
			"SUPPORT_ADVERTISEMENT_ADMOB_MEDIATION",
			"MIC_ADMOB_CHANCES",
			"SUPPORT_HARD_KEYBOARD",
			"SUPPORT_DIRECTION_KEY",
			"AUTO_SWITCH_IME_BY_INPUT_FIELD",
			"SHOW_CANDIDATE_NUM",
			"HIDE_INPUT_KEYBOARD_VIEW",
			"HIDE_CANDIDATE_VIEW",
			"FOR_SMART_TV_KEYBOARD_LAYOUT",
			"EVALUATE_FULLSCREEN_MODE",
			"SUPPORT_DEFAULT_SYSTEM_LANGUGAE",
			"SUPPORT_DB_EXTNED_SERVICE",
			"SHOW_CANDIDATE_USER_SYMBOL",
			"TOAST_KEYBOARD_LANGUAGE_WHEN_IME_SWITCH",
			"SUPPORT_CHANGE_IQQI_INPUTMETHOD",
			"SUPPORT_SHARE_IQQI_INPUTMETHOD",
			"SUPPORT_FIRST_CANDIDATE_IS_TYPING",
			"SHOW_CANDIDATE_DIVIDER",
			"SHOW_IQQI_LOG",
			"SUPPORT_CANDIDATAVIEW_HEIGHT_BY_KEYBOARD",
			"SUPPORT_LEARN_NEW_WORDS_BY_SPACE_AND_ENTER",
			"SUPPORT_INITAIL_USER_DB",
			"SUPPORT_IMEENABLE_BY_DICTIONARY",
			"SUPPORT_IME_MENU_SWITCH",
			"SUPPORT_ENTER_EDITINFO",
			"SUPPORT_GOOGLE_ANALYTICS",
			"SUPPORT_GUIDE_TEACH",
			"SUPPORT_RESTART_IME_AFTER_KEYBOARD_HIDE",
			"SUPPORT_FACEBOOK_AD_TRACK",
			"SUPPORT_CANDIDATAVIEW_ATTACH_FUNCTION",
			"SUPPORT_YAHOO_SEARCH",
			"SUPPORT_GOOGLE_VOICE_RECOGNITION",
			"SUPPORT_KEYBOARD_TEXT_TOOLBOX",
			"SUPPORT_SYMBOL_TAB_SHORTCUT",
			"SYMBOL_PROJECT_VERSION",
			"SUPPORT_IME_SETTINGS_SHORTCUT",
			"SUPPORT_SKIN_CHANGE",
			"SUPPORT_HACKATHON",
			"SUPPORT_HACKATHON_ESSAY",
			"SUPPORT_DEFAULT_PHRASE",
			"FIRST_ITEM_HIGHLIGHT",
			"SUPPORT_REMOTE_INPUT",
			"SUPPORT_FUNCTION_BUTTON_HOUSING",
			"SUPPORT_FUNCTION_BUTTON_HOUSING_MODE",
			"SUPPORT_KEYBOARD_EDIT_ESSAY",
			"PHRASE_USER_TOTAL",
			"SUPPORT_PHRASE_QUICK_ADDED",
			"SUPPORT_APP_CHANNEL",
			"SUPPORT_CANDIDATE_QUICK_SEARCH",
			"SUPPORT_KEYBOARD_ZOOM",
			"SUPPORT_KEYBOARD_SIMPLE_ZOOM",
			"SUPPORT_CHANGE_KEYBOARD_MODEL",
			"SUPPORT_SWITCH_TO_HANDWRITING",
			"SUPPORT_SWITCH_TARGET_IME",
			"SUPPORT_CANDIDATE_LANGUAGE_BAR",
			"SUPPORT_HELP",
			"SUPPORT_EVALUATE_TOAST",
			"ENABLE_STARTUP_RECORD",
			"FEW_DAYS_LATER",
			"SUPPORT_CLOUDSERVICE",
			"ENABLE_AUTO_CLOUD_BACKUP",
			"SUPPORT_LOG_RECORD",
			"SUPPORT_SITUATION_INPUT",
			"PRODUCT_TYPE_NAME",
			"SUPPORT_EXTRA_SKIN",
			"SUPPORT_KEYBOARD_CUSTOME_ONLY",
			"SUPPORT_REMOTE_SETTING",
			"SUPPORT_BACK_TO_DELETE",
			"SUPPORT_DOWNLOAD_DICTIONARY"
	};

	/**
	 * Order matters here. The XOR-encoded file is applied first and the plain company file second,
	 * so the company file's Version, Settings and Functions values override the first file's. The
	 * company file's name is itself Version.COMPANY_CONFIG, which the first file can set.
	 */
	public static void  initial(Context context){
		iqlog.i(TAG, IMEDictionary.getResourcePath() + "/libiqqijni.so");
		String config = FileHelper.readFileString(IMEDictionary.getResourcePath(), "libiqqijni.so");
		// A missing or empty file skips decoding and leaves mInitialCheck as it was; it is not
		// reset to false here. The non-empty check also means the decoded text has at least one
		// character, so substring(1) in decodeExternalConfig cannot go out of range. One character
		// decodes to an empty string, which then fails JSON parsing.
		if(config != null && !config.equals("")){
			try {
					// Only this parse can send a JSONException to the catch below, because
					// setConfigFromExternal catches its own. A readable JSON object with missing
					// or broken sections still ends with mInitialCheck set to true.
					JSONObject configObj = new JSONObject(decodeExternalConfig(config));
					setConfigFromExternal(configObj, CONFIG_VERSION, EXTERNAL_CONFIG_LIST_VERSION);
					setConfigFromExternal(configObj, CONFIG_CUSTOM, EXTERNAL_CONFIG_LIST_CUSTOM);
					setConfigFromExternal(configObj, CONFIG_SETTING, EXTERNAL_CONFIG_LIST_SETTING);
					setConfigFromExternal(configObj, CONFIG_FUNCTION, EXTERNAL_CONFIG_LIST_FUNCTION);
					// A NumberFormatException from an Integer or Double field is not a
					// JSONException. It leaves this method, so mInitialCheck is neither set nor
					// cleared and the company file is not read.
					IQQIConfig.Version.mInitialCheck = true;
			} catch (JSONException e) {
				IQQIConfig.Version.mInitialCheck = false;
				e.printStackTrace();
			}
		}
		// These checks run after the JSON files, so a marker file overrides any company name set
		// earlier. If both exist, libWINGTEC.so wins. If neither exists, the current value is
		// kept.
		if (FileHelper.isFileExist(IMEDictionary.getResourcePath() + "/libWINGTEC.so")) {
			IQQIConfig.Customization.SUPPORT_INTERNATIONAL_COMPANY = "wingtec";

		} else if (FileHelper.isFileExist(IMEDictionary.getResourcePath() + "/libReacheng.so")) {
			IQQIConfig.Customization.SUPPORT_INTERNATIONAL_COMPANY = "reacheng";
		}
		// The company file sets Version, Settings and Functions, but never Customization.
		checkCompanyConfig(context);
	}

	/**
	 * Decodes the XOR-encoded config content and drops its first character.
	 */
	private static String decodeExternalConfig(String encodeContent) {
		return Decode(encodeContent).substring(1);
	}

	/**
	 * Each int is cast to char, so only its low 16 bits are kept.
	 */
	private static String ToWstring(int[] theAray) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < theAray.length; i++) {
			sb.append(Character.toString((char)theAray[i]));
		}
		return sb.toString();
	}

	// XORs every code point with each value in iBits.
	private static String Decode(String strIn) {
		// The two XORs combine into one XOR with 6 (10 ^ 12 = 6). For example, 'a' (97) becomes
		// 103 ('g'). Applying Decode twice gives back the input.
		short[] iBits = { 10, 12 };
		int Idx, NIdx, CH;
		// The array has one slot per char of the input, and each slot is filled from the code
		// point at that index.
		int pMemPtr[] = new int[strIn.length()];
		for (int i = 0; i < strIn.length(); i++) {
			pMemPtr[i] = strIn.codePointAt(i);
		}
		for (Idx = 0; Idx < strIn.length(); Idx++) {
			CH = pMemPtr[Idx];
			for (NIdx = 0; NIdx < 2; NIdx++) {
				CH = CH ^ iBits[NIdx];
			}
			pMemPtr[Idx] = CH;
		}
		return ToWstring(pMemPtr);
	}

	/**
	 * Reads a plain, not XOR-encoded, JSON file named by Version.COMPANY_CONFIG. Only Version,
	 * Settings and Functions are read from it. A missing or empty file changes nothing, and an
	 * unparsable one is only logged.
	 */
	private static void checkCompanyConfig(Context context) {

			iqlog.i(TAG, IMEDictionary.getResourcePath() + "/" + iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Version.COMPANY_CONFIG);
			String config = FileHelper.readFileString(IMEDictionary.getResourcePath(), iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Version.COMPANY_CONFIG);
			if (config != null && !config.equals("")) {
				try {
					JSONObject configObj = new JSONObject(config);
					setConfigFromExternal(configObj, CONFIG_VERSION, EXTERNAL_CONFIG_LIST_VERSION);
					setConfigFromExternal(configObj, CONFIG_SETTING, EXTERNAL_CONFIG_LIST_SETTING);
					setConfigFromExternal(configObj, CONFIG_FUNCTION, EXTERNAL_CONFIG_LIST_FUNCTION);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

	}
	/**
	 * Each section is a JSON array of objects with string members "Config" and "Value". Entries
	 * are applied in array order, so a duplicate Config key takes the later value. Keys not
	 * matched by the setter are ignored. A missing section, or an entry without Config or Value,
	 * stops that section with a printed stack trace, and earlier entries stay applied. The type
	 * string alone chooses the setter.
	 */
	private static void setConfigFromExternal(JSONObject configObj, String type, String[] externalConfigList){
		try {
				JSONArray json = configObj.getJSONArray(type);
				for (int i = 0; i < json.length(); i++) {
					JSONObject jsonObject = json.getJSONObject(i);
					// An unrecognised type matches no branch, so the loop only walks the entries.
					if (type.equals(CONFIG_VERSION))
						setVersionConfig(jsonObject.getString("Config"), jsonObject.getString("Value"));
					else if (type.equals(CONFIG_CUSTOM))
						setCustomConfig(jsonObject.getString("Config"), jsonObject.getString("Value"));
					else if (type.equals(CONFIG_SETTING))
						setSettingConfig(jsonObject.getString("Config"), jsonObject.getString("Value"));
					else if (type.equals(CONFIG_FUNCTION))
						setFunctionConfig(jsonObject.getString("Config"), jsonObject.getString("Value"));
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Boolean.valueOf gives true only for "true" in any letter case; any other text gives false.
	 * Integer.valueOf and Double.valueOf throw NumberFormatException on bad text, and nothing here
	 * catches it.
	 */
	private static void setVersionConfig(String externalConfig, String configValue){
		if (externalConfig.equals("IME_LIST")) {
			// The value is split on ';' and trailing empty items are dropped. For example, "A;B;;"
			// gives ["A", "B"].
			Version.IME_LIST = configValue.split(";");
		} else if (externalConfig.equals("EXPIRE_CHECK")) {
			Version.EXPIRE_CHECK = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("ROM_EXPIRE_CHECK")) {
			Version.ROM_EXPIRE_CHECK = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("DEVICE_MODEL_CHECK")) {
			Version.DEVICE_MODEL_CHECK = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("ROM_DEVICE_MODEL_CHECK")) {
			Version.ROM_DEVICE_MODEL_CHECK = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("DEVICE_ATTRIBUTE_NAME")) {
			Version.DEVICE_ATTRIBUTE_NAME = configValue;
		} else if (externalConfig.equals("DEVICE_MODEL_NAME")) {
			Version.DEVICE_MODEL_NAME = configValue;
		} else if (externalConfig.equals("KEYBOARD_LAYOUT_STYLE")) {
			// The value must be a decimal integer such as "2". Other text throws
			// NumberFormatException.
			Version.KEYBOARD_LAYOUT_STYLE = Integer.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_50KEY_IME")) {
			Version.KEYBOARD_50KEY_IME = configValue.split(";");
		} else if (externalConfig.equals("KEYBOARD_12KEY_IME")) {
			Version.KEYBOARD_12KEY_IME = configValue.split(";");
		} else if (externalConfig.equals("KEYBOARD_HEIGHT_MAX")) {
			Version.KEYBOARD_HEIGHT_MAX = Integer.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_HEIGHT_MIN")) {
			Version.KEYBOARD_HEIGHT_MIN = Integer.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_HEIGHT_LANDSCAPE_MIN")) {
			Version.KEYBOARD_HEIGHT_LANDSCAPE_MIN = Integer.valueOf(configValue);
		} else if (externalConfig.equals("SMART_TV_KEYBOARD_HEIGHT_MIN")) {
			Version.SMART_TV_KEYBOARD_HEIGHT_MIN = Integer.valueOf(configValue);
		} if (externalConfig.equals("SMART_TV_KEYBOARD_HEIGHT_LANDSCAPE_MIN")) {
			Version.SMART_TV_KEYBOARD_HEIGHT_LANDSCAPE_MIN = Integer.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_HEIGHT_UNDEFINED_PORTRAIT")) {
			Version.KEYBOARD_HEIGHT_UNDEFINED_PORTRAIT = Integer.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_HEIGHT_UNDEFINED_LANDSCAPE")) {
			Version.KEYBOARD_HEIGHT_UNDEFINED_LANDSCAPE = Integer.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_HEIGHT_SMALL_PORTRAIT")) {
			Version.KEYBOARD_HEIGHT_SMALL_PORTRAIT = Integer.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_HEIGHT_SMALL_LANDSCAPE")) {
			Version.KEYBOARD_HEIGHT_SMALL_LANDSCAPE = Integer.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_HEIGHT_NORMAL_PORTRAIT")) {
			Version.KEYBOARD_HEIGHT_NORMAL_PORTRAIT = Integer.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_HEIGHT_NORMAL_LANDSCAPE")) {
			Version.KEYBOARD_HEIGHT_NORMAL_LANDSCAPE = Integer.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_HEIGHT_LARGE_PORTRAIT")) {
			Version.KEYBOARD_HEIGHT_LARGE_PORTRAIT = Integer.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_HEIGHT_LARGE_LANDSCAPE")) {
			Version.KEYBOARD_HEIGHT_LARGE_LANDSCAPE = Integer.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_HEIGHT_XLARGE_PORTRAIT")) {
			Version.KEYBOARD_HEIGHT_XLARGE_PORTRAIT = Integer.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_HEIGHT_XLARGE_LANDSCAPE")) {
			Version.KEYBOARD_HEIGHT_XLARGE_LANDSCAPE = Integer.valueOf(configValue);
		} else if (externalConfig.equals("NORMAL_CANDIDATE_VIEW__HEIGHT_PORTRAIT")) {
			// The candidate view heights are parsed as doubles, so values like "0.5" are accepted,
			// unlike the integer keyboard heights and zooms.
			Version.NORMAL_CANDIDATE_VIEW__HEIGHT_PORTRAIT = Double.valueOf(configValue);
		} else if (externalConfig.equals("NORMAL_CANDIDATE_VIEW__HEIGHT_LANDSCAPE")) {
			Version.NORMAL_CANDIDATE_VIEW__HEIGHT_LANDSCAPE = Double.valueOf(configValue);
		} else if (externalConfig.equals("LARGE_CANDIDATE_VIEW__HEIGHT_PORTRAIT")) {
			Version.LARGE_CANDIDATE_VIEW__HEIGHT_PORTRAIT = Double.valueOf(configValue);
		} else if (externalConfig.equals("LARGE_CANDIDATE_VIEW__HEIGHT_LANDSCAPE")) {
			Version.LARGE_CANDIDATE_VIEW__HEIGHT_LANDSCAPE = Double.valueOf(configValue);
		} else if (externalConfig.equals("XLARGE_CANDIDATE_VIEW__HEIGHT_PORTRAIT")) {
			Version.XLARGE_CANDIDATE_VIEW__HEIGHT_PORTRAIT = Double.valueOf(configValue);
		} else if (externalConfig.equals("XLARGE_CANDIDATE_VIEW__HEIGHT_LANDSCAPE")) {
			Version.XLARGE_CANDIDATE_VIEW__HEIGHT_LANDSCAPE = Double.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_ZOOM_UNDEFINED_PORTRAIT")) {
			Version.KEYBOARD_ZOOM_UNDEFINED_PORTRAIT = Integer.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_ZOOM_UNDEFINED_LANDSCAPE")) {
			Version.KEYBOARD_ZOOM_UNDEFINED_LANDSCAPE = Integer.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_ZOOM_SMALL_PORTRAIT")) {
			Version.KEYBOARD_ZOOM_SMALL_PORTRAIT = Integer.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_ZOOM_SMALL_LANDSCAPE")) {
			Version.KEYBOARD_ZOOM_SMALL_LANDSCAPE = Integer.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_ZOOM_NORMAL_PORTRAIT")) {
			Version.KEYBOARD_ZOOM_NORMAL_PORTRAIT = Integer.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_ZOOM_NORMAL_LANDSCAPE")) {
			Version.KEYBOARD_ZOOM_NORMAL_LANDSCAPE = Integer.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_ZOOM_LARGE_PORTRAIT")) {
			Version.KEYBOARD_ZOOM_LARGE_PORTRAIT = Integer.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_ZOOM_LARGE_LANDSCAPE")) {
			Version.KEYBOARD_ZOOM_LARGE_LANDSCAPE = Integer.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_ZOOM_XLARGE_PORTRAIT")) {
			Version.KEYBOARD_ZOOM_XLARGE_PORTRAIT = Integer.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_ZOOM_XLARGE_LANDSCAPE")) {
			Version.KEYBOARD_ZOOM_XLARGE_LANDSCAPE = Integer.valueOf(configValue);
		} else if (externalConfig.equals("COMPANY_CONFIG")) {
			// This sets which file checkCompanyConfig reads. It only takes effect if it is set
			// before checkCompanyConfig runs.
			Version.COMPANY_CONFIG = configValue;
		}
	}

	/**
	 * Logs every Customization entry before applying it. All keys here are booleans, so bad values
	 * become false instead of throwing.
	 */
	private static void setCustomConfig(String externalConfig, String configValue){
		iqlog.i(TAG, "Custom config " + externalConfig + ":" + configValue);
		if (externalConfig.equals("SUPPORT_SZFLYCOM")) {
			Customization.SUPPORT_SZFLYCOM = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_QUANTA_REQUIREMENT")) {
			Customization.SUPPORT_QUANTA_REQUIREMENT = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_QUANTA_BROADCAST_RECEIVER_REQUIREMENT")) {
			Customization.SUPPORT_QUANTA_BROADCAST_RECEIVER_REQUIREMENT = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_QUANTA_HANDWRITE")) {
			Customization.SUPPORT_QUANTA_HANDWRITE = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_HANSON_TECH")) {
			Customization.SUPPORT_HANSON_TECH = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_HISENSE")) {
			Customization.SUPPORT_HISENSE = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_LENOVO")) {
			Customization.SUPPORT_LENOVO = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_PANASONIC_AIR")) {
			Customization.SUPPORT_PANASONIC_AIR = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_GEMTEKS_HARDKEYBOARD")) {
			Customization.SUPPORT_GEMTEKS_HARDKEYBOARD = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_EZLINK_SERVICE")) {
			Customization.SUPPORT_EZLINK_SERVICE = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_TPV_HARDKEY_BEHAVIOR")) {
			Customization.SUPPORT_TPV_HARDKEY_BEHAVIOR = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_CHT_HAMIPASS")) {
			Customization.SUPPORT_CHT_HAMIPASS = Boolean.valueOf(configValue);
		}
	}

	/**
	 * Some config keys differ from the field names. KEYBOARD_VIBRATE, KEYBOARD_PREVIEW, AUTO_SPACE
	 * and AUTO_CAPS_ON_FIRST_LETTER set the SUPPORT_-prefixed fields.
	 */
	private static void setSettingConfig(String externalConfig, String configValue){
		iqlog.i(TAG, "Setting config " + externalConfig + ":" + configValue);
		if (externalConfig.equals("SUPPORT_HWSETTING")) {
			Settings.SUPPORT_HWSETTING = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_USER_EXP_IMPROVE_PLAN")) {
			Settings.SUPPORT_USER_EXP_IMPROVE_PLAN = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SHOW_USER_EXP_IMPROVE_PLAN_DIALOG")) {
			Settings.SHOW_USER_EXP_IMPROVE_PLAN_DIALOG = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_IMEENABLE")) {
			Settings.SUPPORT_IMEENABLE = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_TOGGLE_IMEENABLE")) {
			Settings.SUPPORT_TOGGLE_IMEENABLE = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_KEYBOARD_HEIGHT")) {
			Settings.SUPPORT_KEYBOARD_HEIGHT = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_KEYSOUND")) {
			Settings.SUPPORT_KEYSOUND = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("KEYSOUND_DEFAULT")) {
			// This default is stored as the raw string, not parsed to a boolean.
			Settings.KEYSOUND_DEFAULT = configValue;
		} else if (externalConfig.equals("KEYBOARD_VIBRATE")) {
			Settings.SUPPORT_KEYBOARD_VIBRATE = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("KEYVIBRATE_DEFAULT")) {
			Settings.KEYVIBRATE_DEFAULT = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_PREVIEW")) {
			Settings.SUPPORT_KEYBOARD_PREVIEW = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("KEYPREVIEW_DEFAULT")) {
			Settings.KEYPREVIEW_DEFAULT = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("AUTO_SPACE")) {
			Settings.SUPPORT_AUTO_SPACE = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("AUTO_SPACE_DEFAULT")) {
			Settings.AUTO_SPACE_DEFAULT = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_2D_CANDIDATE_TEXT")) {
			Settings.SUPPORT_2D_CANDIDATE_TEXT = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SHOW_2D_CANDIDATE_TEXT_DEFAULT")) {
			Settings.SHOW_2D_CANDIDATE_TEXT_DEFAULT = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("AUTO_CAPS_ON_FIRST_LETTER")) {
			Settings.SUPPORT_AUTO_CAPS_ON_FIRST_LETTER = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("AUTOCAPS_ON_FIRST_LETTER_DEFAULT")) {
			Settings.AUTOCAPS_ON_FIRST_LETTER_DEFAULT = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_KEY_TEXTSIZE")) {
			Settings.SUPPORT_KEY_TEXTSIZE = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("KEY_TEXTSIZE_DEFAULT")) {
			Settings.KEY_TEXTSIZE_DEFAULT = configValue;
		} else if (externalConfig.equals("SUPPORT_CANDIDATAVIEW_WORD_SIZE")) {
			Settings.SUPPORT_CANDIDATAVIEW_WORD_SIZE = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("CANDIDATAVIEW_WORD_SIZE_DEFAULT")) {
			Settings.CANDIDATAVIEW_WORD_SIZE_DEFAULT = configValue;
		} else if (externalConfig.equals("SUPPORT_KEYSKIN")) {
			// A non-numeric value keeps 2 and logs the error, so this key never throws, unlike the
			// other integer keys.
			int skinMode = 2;
			try {
				skinMode = Integer.parseInt(configValue);
			} catch (NumberFormatException e) {
				iqlog.e(TAG, e);
			}
			Settings.SUPPORT_KEYSKIN = skinMode;
		} else if (externalConfig.equals("SKIN_DEFAULT")) {
			Settings.SKIN_DEFAULT = configValue;
		} else if (externalConfig.equals("SUPPORT_KEYBACKGROUND")) {
			Settings.SUPPORT_KEYBACKGROUND = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_COMPOSING_BUFFER_MODE")) {
			Settings.SUPPORT_COMPOSING_BUFFER_MODE = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("COMPOSING_BUFFER_MODE_DEFAULT")) {
			Settings.COMPOSING_BUFFER_MODE_DEFAULT = configValue;
		} else if (externalConfig.equals("SUPPORT_TEXT_SHADOW")) {
			Settings.SUPPORT_TEXT_SHADOW = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SHOW_TEXT_SHADOW_DEFAULT")) {
			Settings.SHOW_TEXT_SHADOW_DEFAULT = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_SLIDE_STATE")) {
			Settings.SUPPORT_SLIDE_STATE = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SLIDE_STATE_DEFAULT")) {
			// Non-numeric text throws NumberFormatException out of initial.
			Settings.SLIDE_STATE_DEFAULT = Integer.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_DOMAIN_NAME")) {
			Settings.SUPPORT_DOMAIN_NAME = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("DOMAIN_NAME_DEFAULT")) {
			Settings.DOMAIN_NAME_DEFAULT = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_ZHUYIN_KEYBOARD_WITH_CHAR")) {
			Settings.SUPPORT_ZHUYIN_KEYBOARD_WITH_CHAR = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("ZHUYIN_KEYBOARD_WITH_CHAR_DEFAULT")) {
			Settings.ZHUYIN_KEYBOARD_WITH_CHAR_DEFAULT = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_CLOUD_HOTPHRASE")) {
			Settings.SUPPORT_CLOUD_HOTPHRASE = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("CLOUD_HOTPHRASE_DEFAULT")) {
			Settings.CLOUD_HOTPHRASE_DEFAULT = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_DB_BACKUP_RESTORE_LOCAL")) {
			Settings.SUPPORT_DB_BACKUP_RESTORE_LOCAL = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_DB_BACKUP_RESTORE_EXTERNAL")) {
			Settings.SUPPORT_DB_BACKUP_RESTORE_EXTERNAL = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_CONTACT_NAME_IMPORT")) {
			Settings.SUPPORT_CONTACT_NAME_IMPORT = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_AUTO_IMPORT_CONTACT_NAME")) {
			Settings.SUPPORT_AUTO_IMPORT_CONTACT_NAME = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_SEARCHTYPING_IMPORT_FILE")) {
			Settings.SUPPORT_SEARCHTYPING_IMPORT_FILE = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_CH_TRAD_SIMP_TOGGLE")) {
			Settings.SUPPORT_CH_TRAD_SIMP_TOGGLE = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_PREDICTION")) {
			Settings.SUPPORT_PREDICTION = Boolean.valueOf(configValue);
		}  else if (externalConfig.equals("IDIOM_PREDICTION_DEFAULT")) {
			Settings.IDIOM_PREDICTION_DEFAULT = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_CANDIDATE_SHOWING_SELECT")) {
			Settings.SUPPORT_CANDIDATE_SHOWING_SELECT = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("CANDIDATE_SHOWING_SELECT")) {
			// Non-numeric text throws NumberFormatException out of initial.
			Settings.CANDIDATE_SHOWING_SELECT = Integer.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_ADVANCED_ACTIVATION")) {
			Settings.SUPPORT_ADVANCED_ACTIVATION = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_REGISTRYSERVICE")) {
			Settings.SUPPORT_REGISTRYSERVICE = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_IN_APP")) {
			Settings.SUPPORT_IN_APP = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_PURCHASE_TRIAL")) {
			Settings.SUPPORT_PURCHASE_TRIAL = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_HANDWRITING_TRIAL")) {
			Settings.SUPPORT_HANDWRITING_TRIAL = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_RELEASE_NOTE")) {
			Settings.SUPPORT_RELEASE_NOTE = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_SCORE_IQQI")) {
			Settings.SUPPORT_SCORE_IQQI = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_COPYRIGHT")) {
			Settings.SUPPORT_COPYRIGHT = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("KEYBOARD_SEPARATED")) {
			Settings.KEYBOARD_SEPARATED = Boolean.valueOf(configValue);
		}
	}

	/**
	 * Logs each Functions entry before applying it. The integer keys MIC_ADMOB_CHANCES,
	 * SUPPORT_FUNCTION_BUTTON_HOUSING_MODE, PHRASE_USER_TOTAL and FEW_DAYS_LATER throw
	 * NumberFormatException on non-numeric text.
	 */
	private static void setFunctionConfig(String externalConfig, String configValue){
		iqlog.i(TAG, "Function config " + externalConfig + ":" + configValue);
		if (externalConfig.equals("SUPPORT_HANDWRITING")) {
			Functions.SUPPORT_HANDWRITING = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_ADVERTISEMENT_ADMOB_MEDIATION")) {
			Functions.SUPPORT_ADVERTISEMENT_ADMOB_MEDIATION = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("MIC_ADMOB_CHANCES")) {
			Functions.MIC_ADMOB_CHANCES = Integer.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_HARD_KEYBOARD")) {
			Functions.SUPPORT_HARD_KEYBOARD = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_DIRECTION_KEY")) {
			Functions.SUPPORT_DIRECTION_KEY = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("AUTO_SWITCH_IME_BY_INPUT_FIELD")) {
			Functions.AUTO_SWITCH_IME_BY_INPUT_FIELD = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SHOW_CANDIDATE_NUM")) {
			Functions.SHOW_CANDIDATE_NUM = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("HIDE_INPUT_KEYBOARD_VIEW")) {
			Functions.HIDE_INPUT_KEYBOARD_VIEW = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("HIDE_CANDIDATE_VIEW")) {
			Functions.HIDE_CANDIDATE_VIEW = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("FOR_SMART_TV_KEYBOARD_LAYOUT")) {
			Functions.FOR_SMART_TV_KEYBOARD_LAYOUT = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("EVALUATE_FULLSCREEN_MODE")) {
			Functions.EVALUATE_FULLSCREEN_MODE = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_DEFAULT_SYSTEM_LANGUGAE")) {
			Functions.SUPPORT_DEFAULT_SYSTEM_LANGUGAE = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_DB_EXTNED_SERVICE")) {
			Functions.SUPPORT_DB_EXTNED_SERVICE = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SHOW_CANDIDATE_USER_SYMBOL")) {
			Functions.SHOW_CANDIDATE_USER_SYMBOL = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("TOAST_KEYBOARD_LANGUAGE_WHEN_IME_SWITCH")) {
			Functions.TOAST_KEYBOARD_LANGUAGE_WHEN_IME_SWITCH = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_CHANGE_IQQI_INPUTMETHOD")) {
			Functions.SUPPORT_CHANGE_IQQI_INPUTMETHOD = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_SHARE_IQQI_INPUTMETHOD")) {
			Functions.SUPPORT_SHARE_IQQI_INPUTMETHOD = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_FIRST_CANDIDATE_IS_TYPING")) {
			Functions.SUPPORT_FIRST_CANDIDATE_IS_TYPING = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SHOW_CANDIDATE_DIVIDER")) {
			Functions.SHOW_CANDIDATE_DIVIDER = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SHOW_IQQI_LOG")) {
			Functions.SHOW_IQQI_LOG = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_CANDIDATAVIEW_HEIGHT_BY_KEYBOARD")) {
			Functions.SUPPORT_CANDIDATAVIEW_HEIGHT_BY_KEYBOARD = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_LEARN_NEW_WORDS_BY_SPACE_AND_ENTER")) {
			Functions.SUPPORT_LEARN_NEW_WORDS_BY_SPACE_AND_ENTER = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_INITAIL_USER_DB")) {
			Functions.SUPPORT_INITAIL_USER_DB = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_IMEENABLE_BY_DICTIONARY")) {
			Functions.SUPPORT_IMEENABLE_BY_DICTIONARY = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_IME_MENU_SWITCH")) {
			Functions.SUPPORT_IME_MENU_SWITCH = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_ENTER_EDITINFO")) {
			Functions.SUPPORT_ENTER_EDITINFO = Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_GOOGLE_ANALYTICS")) {
			Functions.SUPPORT_GOOGLE_ANALYTICS =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_GUIDE_TEACH")) {
			Functions.SUPPORT_GUIDE_TEACH =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_RESTART_IME_AFTER_KEYBOARD_HIDE")) {
			Functions.SUPPORT_RESTART_IME_AFTER_KEYBOARD_HIDE =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_FACEBOOK_AD_TRACK")) {
			Functions.SUPPORT_FACEBOOK_AD_TRACK =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_CANDIDATAVIEW_ATTACH_FUNCTION")) {
			Functions.SUPPORT_CANDIDATAVIEW_ATTACH_FUNCTION =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_YAHOO_SEARCH")) {
			Functions.SUPPORT_YAHOO_SEARCH =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_GOOGLE_VOICE_RECOGNITION")) {
			Functions.SUPPORT_GOOGLE_VOICE_RECOGNITION =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_KEYBOARD_TEXT_TOOLBOX")) {
			Functions.SUPPORT_KEYBOARD_TEXT_TOOLBOX =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_SYMBOL_TAB_SHORTCUT")) {
			Functions.SUPPORT_SYMBOL_TAB_SHORTCUT =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SYMBOL_PROJECT_VERSION")) {
			Functions.SYMBOL_PROJECT_VERSION =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_IME_SETTINGS_SHORTCUT")) {
			Functions.SUPPORT_IME_SETTINGS_SHORTCUT =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_SKIN_CHANGE")) {
			Functions.SUPPORT_SKIN_CHANGE =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_HACKATHON")) {
			Functions.SUPPORT_HACKATHON =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_HACKATHON_ESSAY")) {
			Functions.SUPPORT_HACKATHON_ESSAY =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_DEFAULT_PHRASE")) {
			Functions.SUPPORT_DEFAULT_PHRASE =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("FIRST_ITEM_HIGHLIGHT")) {
			Functions.FIRST_ITEM_HIGHLIGHT =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_REMOTE_INPUT")) {
			Functions.SUPPORT_REMOTE_INPUT =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_FUNCTION_BUTTON_HOUSING")) {
			Functions.SUPPORT_FUNCTION_BUTTON_HOUSING =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_FUNCTION_BUTTON_HOUSING_MODE")) {
			Functions.SUPPORT_FUNCTION_BUTTON_HOUSING_MODE =Integer.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_KEYBOARD_EDIT_ESSAY")) {
			Functions.SUPPORT_KEYBOARD_EDIT_ESSAY =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("PHRASE_USER_TOTAL")) {
			Functions.PHRASE_USER_TOTAL =Integer.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_PHRASE_QUICK_ADDED")) {
			Functions.SUPPORT_PHRASE_QUICK_ADDED =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_APP_CHANNEL")) {
			Functions.SUPPORT_APP_CHANNEL =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_CANDIDATE_QUICK_SEARCH")) {
			Functions.SUPPORT_CANDIDATE_QUICK_SEARCH =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_KEYBOARD_ZOOM")) {
			Functions.SUPPORT_KEYBOARD_ZOOM =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_KEYBOARD_SIMPLE_ZOOM")) {
			Functions.SUPPORT_KEYBOARD_SIMPLE_ZOOM =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_CHANGE_KEYBOARD_MODEL")) {
			Functions.SUPPORT_CHANGE_KEYBOARD_MODEL =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_SWITCH_TO_HANDWRITING")) {
			Functions.SUPPORT_SWITCH_TO_HANDWRITING =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_SWITCH_TARGET_IME")) {
			Functions.SUPPORT_SWITCH_TARGET_IME =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_CANDIDATE_LANGUAGE_BAR")) {
			Functions.SUPPORT_CANDIDATE_LANGUAGE_BAR =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_HELP")) {
			Functions.SUPPORT_HELP =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_EVALUATE_TOAST")) {
			Functions.SUPPORT_EVALUATE_TOAST =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("ENABLE_STARTUP_RECORD")) {
			Functions.ENABLE_STARTUP_RECORD =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("FEW_DAYS_LATER")) {
			Functions.FEW_DAYS_LATER =Integer.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_CLOUDSERVICE")) {
			Functions.SUPPORT_CLOUDSERVICE =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("ENABLE_AUTO_CLOUD_BACKUP")) {
			Functions.ENABLE_AUTO_CLOUD_BACKUP =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_LOG_RECORD")) {
			Functions.SUPPORT_LOG_RECORD =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_SITUATION_INPUT")) {
			Functions.SUPPORT_SITUATION_INPUT =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("PRODUCT_TYPE_NAME")) {
			// Only these exact, case-sensitive names are mapped. Any other value leaves
			// PRODUCT_TYPE_NAME unchanged.
			if (configValue.equals("ZHUYIN"))
				Functions.PRODUCT_TYPE_NAME = IQQIConfig.ProductName.ZHUYIN;
			else if (configValue.equals("ZHUYIN_HW_PRO"))
				Functions.PRODUCT_TYPE_NAME = IQQIConfig.ProductName.ZHUYIN_HW_PRO;
			else if (configValue.equals("CHINESE_HW_PRO"))
				Functions.PRODUCT_TYPE_NAME = IQQIConfig.ProductName.CHINESE_HW_PRO;
			else if (configValue.equals("ARABIC"))
				Functions.PRODUCT_TYPE_NAME = IQQIConfig.ProductName.ARABIC;
			else if (configValue.equals("JAPANESE"))
				Functions.PRODUCT_TYPE_NAME = IQQIConfig.ProductName.JAPANESE;
			else if (configValue.equals("INTERNATIONAL"))
				Functions.PRODUCT_TYPE_NAME = IQQIConfig.ProductName.INTERNATIONAL;
		}  else if (externalConfig.equals("SUPPORT_EXTRA_SKIN")) {
			Functions.SUPPORT_EXTRA_SKIN =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_KEYBOARD_CUSTOME_ONLY")) {
			Functions.SUPPORT_KEYBOARD_CUSTOME_ONLY =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_REMOTE_SETTING")) {
			Functions.SUPPORT_REMOTE_SETTING =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_BACK_TO_DELETE")) {
			Functions.SUPPORT_BACK_TO_DELETE =Boolean.valueOf(configValue);
		} else if (externalConfig.equals("SUPPORT_DOWNLOAD_DICTIONARY")) {
			Functions.SUPPORT_DOWNLOAD_DICTIONARY =Boolean.valueOf(configValue);
		}
	}
}
