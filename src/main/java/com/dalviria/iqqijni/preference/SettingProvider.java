package com.dalviria.iqqijni.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Settings;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Version;

import java.util.HashMap;
import java.util.Map;

/**
 * The keyboard's view of the user settings: one instance over the app's default preferences.
 * getHashMap gives every setting the keyboard reads as a string, with the build defaults of
 * IQQIConfig where the user has set nothing; IMEServiceCommonConfig.updateSettings copies that
 * map into IQQIConfig.Settings. Heights are worked out for the current screen and orientation.
 */
public class SettingProvider {
	/** The map key of the candidate bar height before the user's keyboard height is applied. */
	public static final String CANDIDATE_VIEW_DEFAULT_HEIGHT = "candidate_view_default_height";
	/** The map key the Chinese candidate lists read for next-word (idiom) prediction. */
	public static final String KEY_IDIOM_INPUT = "key_idiom_input";
	private static final String SETTING_UPDATE_SUFFIX = "_update";
	private static final String CANDIDATE_ID_PREFIX = "iqqi_candidate_id_";
	private static final String LANGUAGE_KEY_PREFIX = "iqqi_setting_language_select_key_";
	/** Candidate bar height in dp for a normal screen in portrait; see *_CANDIDATE_VIEW__HEIGHT_*. */
	private static final float CANDIDATE_VIEW_BASE_HEIGHT_DP = 40f;

	private static SettingProvider mInstance;

	private final Context mContext;
	private final SharedPreferences mPref;

	private SettingProvider(Context context) {
		mContext = context;
		mPref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static synchronized SettingProvider getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (app == null)
			app = context;
		// One instance per application: a new application (process) gets its own preferences.
		if (mInstance == null || mInstance.mContext != app) {
			mInstance = new SettingProvider(app);
		}
		return mInstance;
	}

	/**
	 * A fresh map of every setting, as strings. Booleans read "true"/"false", heights are pixels
	 * except the keyboard heights, which are percentages of the screen height.
	 */
	public HashMap<String, String> getHashMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(key(R.string.iqqi_setting_skin_key_effect), getSkinStyle());
		map.put(key(R.string.iqqi_setting_keysound_key_effect), getString(R.string.iqqi_setting_keysound_key_effect, Settings.KEYSOUND_DEFAULT));
		map.put(key(R.string.iqqi_setting_keysound_key_volume), getString(R.string.iqqi_setting_keysound_key_volume, "0.5"));
		map.put(key(R.string.iqqi_setting_keyvibrate_key), String.valueOf(isKeyVibrateEnabled()));
		map.put(key(R.string.iqqi_setting_keypreview_key), String.valueOf(isKeyPreviewEnabled()));
		map.put(key(R.string.iqqi_setting_autospace_key), String.valueOf(isAutoSpaceEnabled()));
		map.put(key(R.string.iqqi_setting_autocaps_key), String.valueOf(isAutoCapsOnFirstLetter()));
		map.put(key(R.string.iqqi_setting_2d_candidate_key), String.valueOf(is2DCandidateListEnabled()));
		map.put(key(R.string.iqqi_setting_text_shadow_key), String.valueOf(isTextShadowEnabled()));
		map.put(key(R.string.iqqi_setting_keyboard_textsize_key), getKeyTextSizeScale());
		map.put(key(R.string.iqqi_setting_candidate_textsize_key), getCandidateWordScale());
		map.put(key(R.string.iqqi_setting_composing_mode_key), getComposingBufferMode());
		map.put(key(R.string.iqqi_setting_slide_state_key), String.valueOf(getSlideState()));
		map.put(key(R.string.iqqi_setting_slide_switch_key), String.valueOf(isZhuyinOutputEnEnabled()));
		map.put(key(R.string.iqqi_setting_popupwindow_key_domain_at), String.valueOf(isDomainAtEnabled()));
		map.put(key(R.string.iqqi_setting_popupwindow_key_domain_dot), String.valueOf(isDomainDotEnabled()));
		map.put(key(R.string.iqqi_setting_popupwindow_key_hotphrase), String.valueOf(isHotPhraseListEnabled()));
		map.put(key(R.string.iqqi_setting_ct2cs_key), getString(R.string.iqqi_setting_ct2cs_key, "false"));
		String idiom = getString(R.string.iqqi_setting_idiom_key, String.valueOf(Settings.IDIOM_PREDICTION_DEFAULT));
		map.put(key(R.string.iqqi_setting_idiom_key), idiom);
		map.put(KEY_IDIOM_INPUT, idiom);
		map.put(key(R.string.iqqi_setting_candidate_showing_key), getWordOrPhraseMode());
		map.put(key(R.string.iqqi_setting_double_language_select_key_1), getString(R.string.iqqi_setting_double_language_select_key_1, "-1"));
		map.put(key(R.string.iqqi_setting_double_language_select_key_2), getString(R.string.iqqi_setting_double_language_select_key_2, "-1"));
		map.put(key(R.string.iqqi_preference_key_separetion), getString(R.string.iqqi_preference_key_separetion, String.valueOf(Settings.KEYBOARD_SEPARATED)));
		map.put(key(R.string.iqqi_setting_text_color_key_normal), String.valueOf(getNormalTextColor()));
		map.put(key(R.string.iqqi_setting_text_color_key_function), String.valueOf(getFunctionTextColor()));
		// The handwriting screen's settings, read by BeldeNixHWSetting; the defaults are those the
		// screen shows (HandWritingActivity, com_dalviria_iqqijni_handwriting_preference).
		map.put(key(R.string.iqqi_setting_handwriting_key_wait_time), getString(R.string.iqqi_setting_handwriting_key_wait_time, "700"));
		map.put(key(R.string.iqqi_setting_handwriting_key_pen_width), getString(R.string.iqqi_setting_handwriting_key_pen_width, "4"));
		map.put(key(R.string.iqqi_setting_handwriting_key_pen_color), getString(R.string.iqqi_setting_handwriting_key_pen_color, String.valueOf(android.graphics.Color.BLUE)));
		map.put(key(R.string.iqqi_setting_handwriting_key_input_mode), getString(R.string.iqqi_setting_handwriting_key_input_mode, "7"));
		map.put(key(R.string.iqqi_setting_handwriting_key_tc_word), getString(R.string.iqqi_setting_handwriting_key_tc_word, "true"));
		map.put(key(R.string.iqqi_setting_handwriting_key_sc_word), getString(R.string.iqqi_setting_handwriting_key_sc_word, "true"));
		map.put(key(R.string.iqqi_setting_handwriting_key_rarely_word), getString(R.string.iqqi_setting_handwriting_key_rarely_word, "false"));
		map.put(key(R.string.iqqi_setting_handwriting_key_hong_kong_word), getString(R.string.iqqi_setting_handwriting_key_hong_kong_word, "false"));

		boolean portrait = isPortrait();
		map.put(key(R.string.iqqi_setting_keyboard_height_key_portrait), String.valueOf(getKeyboardHeightPortrait()));
		map.put(key(R.string.iqqi_setting_keyboard_height_key_landscape), String.valueOf(getKeyboardHeightLandscape()));
		map.put(CANDIDATE_VIEW_DEFAULT_HEIGHT, String.valueOf(getCandidateViewDefaultHeight()));
		map.put(key(R.string.iqqi_setting_keyboard_candidate_key), String.valueOf(getCandidateViewHeight(portrait)));
		map.put(key(R.string.iqqi_preference_dialog_imagebutton_height), String.valueOf(getImageButtonHeight()));

		// The zoomed keyboard frame; -1 on all four sides means the keyboard is not zoomed.
		int[] zoomKeys = {
				R.string.iqqi_preference_input_zoom_portrait_start_x, R.string.iqqi_preference_input_zoom_portrait_start_y,
				R.string.iqqi_preference_input_zoom_portrait_end_x, R.string.iqqi_preference_input_zoom_portrait_end_y,
				R.string.iqqi_preference_input_zoom_landscape_start_x, R.string.iqqi_preference_input_zoom_landscape_start_y,
				R.string.iqqi_preference_input_zoom_landscape_end_x, R.string.iqqi_preference_input_zoom_landscape_end_y };
		for (int zoomKey : zoomKeys) {
			map.put(key(zoomKey), getString(zoomKey, "-1"));
		}
		return map;
	}

	// ---- single settings -------------------------------------------------------------------

	public String getSkinStyle() {
		return getString(R.string.iqqi_setting_skin_key_effect, Settings.SKIN_DEFAULT);
	}

	public boolean isKeyVibrateEnabled() {
		return getBoolean(R.string.iqqi_setting_keyvibrate_key, Settings.KEYVIBRATE_DEFAULT);
	}

	public boolean isKeyPreviewEnabled() {
		return getBoolean(R.string.iqqi_setting_keypreview_key, Settings.KEYPREVIEW_DEFAULT);
	}

	public boolean isAutoSpaceEnabled() {
		return getBoolean(R.string.iqqi_setting_autospace_key, Settings.AUTO_SPACE_DEFAULT);
	}

	public boolean isAutoCapsOnFirstLetter() {
		return getBoolean(R.string.iqqi_setting_autocaps_key, Settings.AUTOCAPS_ON_FIRST_LETTER_DEFAULT);
	}

	public boolean is2DCandidateListEnabled() {
		return getBoolean(R.string.iqqi_setting_2d_candidate_key, Settings.SHOW_2D_CANDIDATE_TEXT_DEFAULT);
	}

	public boolean isTextShadowEnabled() {
		return getBoolean(R.string.iqqi_setting_text_shadow_key, Settings.SHOW_TEXT_SHADOW_DEFAULT);
	}

	/** The ZhuYin keys also print their letter (the slide screen's keyboard switch). */
	public boolean isZhuyinOutputEnEnabled() {
		return getBoolean(R.string.iqqi_setting_slide_switch_key, Settings.ZHUYIN_KEYBOARD_WITH_CHAR_DEFAULT);
	}

	public boolean isDomainAtEnabled() {
		return getBoolean(R.string.iqqi_setting_popupwindow_key_domain_at, Settings.DOMAIN_NAME_DEFAULT);
	}

	public boolean isDomainDotEnabled() {
		return getBoolean(R.string.iqqi_setting_popupwindow_key_domain_dot, Settings.DOMAIN_NAME_DEFAULT);
	}

	public boolean isHotPhraseListEnabled() {
		return getBoolean(R.string.iqqi_setting_popupwindow_key_hotphrase, Settings.CLOUD_HOTPHRASE_DEFAULT);
	}

	/** The key label size as a share of the candidate bar height, e.g. "0.42". */
	public String getKeyTextSizeScale() {
		return getString(R.string.iqqi_setting_keyboard_textsize_key, Settings.KEY_TEXTSIZE_DEFAULT);
	}

	/** The candidate word size as a share of the candidate bar height, e.g. "0.55". */
	public String getCandidateWordScale() {
		return getString(R.string.iqqi_setting_candidate_textsize_key, Settings.CANDIDATAVIEW_WORD_SIZE_DEFAULT);
	}

	/** "0" composes at the cursor, other values in a fixed place. */
	public String getComposingBufferMode() {
		return getString(R.string.iqqi_setting_composing_mode_key, Settings.COMPOSING_BUFFER_MODE_DEFAULT);
	}

	/** Settings.SLIDE_STATE_CLOSE, _INPUT or _CURSOR. */
	public int getSlideState() {
		return parseInt(getString(R.string.iqqi_setting_slide_state_key, String.valueOf(Settings.SLIDE_STATE_DEFAULT)), Settings.SLIDE_STATE_DEFAULT);
	}

	/** The candidate showing mode: "0" words first, "1" phrases first, "2" both. */
	public String getWordOrPhraseMode() {
		return getString(R.string.iqqi_setting_candidate_showing_key, String.valueOf(Settings.CANDIDATE_SHOWING_SELECT));
	}

	public int getNormalTextColor() {
		return parseInt(getString(R.string.iqqi_setting_text_color_key_normal, String.valueOf(CommonConfig.mNomalKeyTextcolor)), CommonConfig.mNomalKeyTextcolor);
	}

	public int getFunctionTextColor() {
		return parseInt(getString(R.string.iqqi_setting_text_color_key_function, String.valueOf(CommonConfig.mNomalKeyTextcolor)), CommonConfig.mNomalKeyTextcolor);
	}

	/** The chosen key sound (a raw resource name, "0" for none). */
	public String getKeySoundTitle() {
		return getString(R.string.iqqi_setting_keysound_key_effect, Settings.KEYSOUND_DEFAULT);
	}

	// ---- input methods ---------------------------------------------------------------------

	/**
	 * Whether the user keeps this input method in the switch cycle (the language list's
	 * check box). Input methods without a language entry, like Phone, are always enabled.
	 */
	public boolean isIMEEnabled(String imeId) {
		String prefKey = getLanguageKey(imeId);
		return prefKey == null || Boolean.parseBoolean(readValue(prefKey, "true"));
	}

	/** True when no input method of IME_LIST is enabled. */
	public boolean isAllImeUnenabled() {
		for (String imeId : Version.IME_LIST) {
			if (isIMEEnabled(imeId))
				return false;
		}
		return true;
	}

	/** The preference key of an input method's language entry, or null when it has none. */
	private String getLanguageKey(String imeId) {
		String name;
		if (imeId.equals("En"))
			name = "english";
		else if (imeId.equals("Serbian_Latin"))
			name = "serbian";
		else if (imeId.equals("Icelandic"))
			name = "incelandic";
		else if (imeId.equals("BeldeNixHW"))
			name = "handwriting";
		else
			name = imeId.toLowerCase(java.util.Locale.US);
		int id = mContext.getResources().getIdentifier(LANGUAGE_KEY_PREFIX + name, "string", mContext.getPackageName());
		return id == 0 ? null : mContext.getString(id);
	}

	// ---- heights ---------------------------------------------------------------------------

	/** The keyboard height in portrait, in percent of the screen height. */
	public int getKeyboardHeightPortrait() {
		return parseInt(getString(R.string.iqqi_setting_keyboard_height_key_portrait, null), getKeyboardHeightDefaultPortrait());
	}

	/** The keyboard height in landscape, in percent of the screen height. */
	public int getKeyboardHeightLandscape() {
		return parseInt(getString(R.string.iqqi_setting_keyboard_height_key_landscape, null), getKeyboardHeightDefaultLandscape());
	}

	/** The build's portrait keyboard height for this screen size, in percent. */
	public int getKeyboardHeightDefaultPortrait() {
		switch (getScreenSize()) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			return Version.KEYBOARD_HEIGHT_SMALL_PORTRAIT;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			return Version.KEYBOARD_HEIGHT_NORMAL_PORTRAIT;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			return Version.KEYBOARD_HEIGHT_LARGE_PORTRAIT;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			return Version.KEYBOARD_HEIGHT_XLARGE_PORTRAIT;
		default:
			return Version.KEYBOARD_HEIGHT_UNDEFINED_PORTRAIT;
		}
	}

	/** The build's landscape keyboard height for this screen size, in percent. */
	public int getKeyboardHeightDefaultLandscape() {
		switch (getScreenSize()) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			return Version.KEYBOARD_HEIGHT_SMALL_LANDSCAPE;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			return Version.KEYBOARD_HEIGHT_NORMAL_LANDSCAPE;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			return Version.KEYBOARD_HEIGHT_LARGE_LANDSCAPE;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			return Version.KEYBOARD_HEIGHT_XLARGE_LANDSCAPE;
		default:
			return Version.KEYBOARD_HEIGHT_UNDEFINED_LANDSCAPE;
		}
	}

	/**
	 * The smallest height the zoom frame may shrink the keyboard to, in pixels: the build's zoom
	 * share (KEYBOARD_ZOOM_*, in percent) of the default keyboard height.
	 */
	public int getKeyboardZoomMinHeight() {
		boolean portrait = isPortrait();
		int zoom;
		switch (getScreenSize()) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			zoom = portrait ? Version.KEYBOARD_ZOOM_SMALL_PORTRAIT : Version.KEYBOARD_ZOOM_SMALL_LANDSCAPE;
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			zoom = portrait ? Version.KEYBOARD_ZOOM_NORMAL_PORTRAIT : Version.KEYBOARD_ZOOM_NORMAL_LANDSCAPE;
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			zoom = portrait ? Version.KEYBOARD_ZOOM_LARGE_PORTRAIT : Version.KEYBOARD_ZOOM_LARGE_LANDSCAPE;
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			zoom = portrait ? Version.KEYBOARD_ZOOM_XLARGE_PORTRAIT : Version.KEYBOARD_ZOOM_XLARGE_LANDSCAPE;
			break;
		default:
			zoom = portrait ? Version.KEYBOARD_ZOOM_UNDEFINED_PORTRAIT : Version.KEYBOARD_ZOOM_UNDEFINED_LANDSCAPE;
			break;
		}
		int defaultHeight = portrait ? getKeyboardHeightDefaultPortrait() : getKeyboardHeightDefaultLandscape();
		return (int) (getDisplayMetrics().heightPixels * defaultHeight / 100f * zoom / 100f);
	}

	/**
	 * The candidate bar height for this screen size and orientation at the default keyboard
	 * height, in pixels.
	 */
	public int getCandidateViewDefaultHeight() {
		boolean portrait = isPortrait();
		double scale;
		switch (getScreenSize()) {
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			scale = portrait ? Version.LARGE_CANDIDATE_VIEW__HEIGHT_PORTRAIT : Version.LARGE_CANDIDATE_VIEW__HEIGHT_LANDSCAPE;
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			scale = portrait ? Version.XLARGE_CANDIDATE_VIEW__HEIGHT_PORTRAIT : Version.XLARGE_CANDIDATE_VIEW__HEIGHT_LANDSCAPE;
			break;
		default:
			scale = portrait ? Version.NORMAL_CANDIDATE_VIEW__HEIGHT_PORTRAIT : Version.NORMAL_CANDIDATE_VIEW__HEIGHT_LANDSCAPE;
			break;
		}
		return (int) (CANDIDATE_VIEW_BASE_HEIGHT_DP * getDisplayMetrics().density * scale);
	}

	/**
	 * The candidate bar height in pixels. With SUPPORT_CANDIDATAVIEW_HEIGHT_BY_KEYBOARD it grows and
	 * shrinks with the user's keyboard height: 60% where the default is 50% gives 1.2 times the
	 * default bar.
	 */
	private int getCandidateViewHeight(boolean portrait) {
		int height = getCandidateViewDefaultHeight();
		if (IQQIConfig.Functions.SUPPORT_CANDIDATAVIEW_HEIGHT_BY_KEYBOARD) {
			int current = portrait ? getKeyboardHeightPortrait() : getKeyboardHeightLandscape();
			int standard = portrait ? getKeyboardHeightDefaultPortrait() : getKeyboardHeightDefaultLandscape();
			if (standard > 0)
				height = height * current / standard;
		}
		return height;
	}

	/** The height of the image buttons of the phrase screens: one candidate bar. */
	public int getImageButtonHeight() {
		return getCandidateViewHeight(isPortrait());
	}

	// ---- "new" marks on updated settings ---------------------------------------------------

	/**
	 * Each updatable item (a settings entry, or the candidate bar's setting button by its
	 * candidate id) mapped to the preference that says whether its "new" mark is still shown.
	 */
	public HashMap<String, Object> getSettingUpdatePreference() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String[] items = { key(R.string.iqqi_candidate_id_setting) };
		for (String item : items) {
			map.put(item, item + SETTING_UPDATE_SUFFIX);
		}
		for (String item : getHashMap().keySet()) {
			map.put(item, item + SETTING_UPDATE_SUFFIX);
		}
		return map;
	}

	/** True while the item's "new" mark is shown; false for items that are never marked. */
	public boolean getSettingUpdateValue(String item) {
		Object flag = getSettingUpdatePreference().get(item);
		return flag != null && mPref.getBoolean((String) flag, false);
	}

	/** A new version: every updatable item shows its "new" mark again until it is seen. */
	public void resetSettingUpdatePreference() {
		SharedPreferences.Editor editor = mPref.edit();
		for (Map.Entry<String, Object> entry : getSettingUpdatePreference().entrySet()) {
			editor.putBoolean((String) entry.getValue(), true);
		}
		editor.commit();
	}

	/**
	 * The name a candidate bar button (whose view id is its iqqi_candidate_id_* string) is reported
	 * under; "" for any other view.
	 */
	public String getCandidateIconName(int id) {
		try {
			String name = mContext.getResources().getResourceEntryName(id);
			if (name.startsWith(CANDIDATE_ID_PREFIX))
				return name.substring(CANDIDATE_ID_PREFIX.length());
		} catch (Exception e) {
			// not a resource id
		}
		return "";
	}

	// ---- per-package ids -------------------------------------------------------------------

	/** The AdLocus push id of a package; no package of this build has one. */
	public static String getAdLocusID(String packageName) {
		return "";
	}

	/** The Yahoo search SDK id of a package; no package of this build has one. */
	public static String getYahooID(String packageName) {
		return "";
	}

	/** The store page shared by "share the keyboard". */
	public static String getShareUrl(String packageName) {
		return "https://play.google.com/store/apps/details?id=" + packageName;
	}

	// ---- helpers ---------------------------------------------------------------------------

	private String key(int resId) {
		return mContext.getString(resId);
	}

	private String getString(int resId, String defaultValue) {
		return readValue(key(resId), defaultValue);
	}

	private boolean getBoolean(int resId, boolean defaultValue) {
		return Boolean.parseBoolean(getString(resId, String.valueOf(defaultValue)));
	}

	/** A stored value of any type as a string (preferences hold ints, floats, booleans, strings). */
	private String readValue(String prefKey, String defaultValue) {
		Object value = mPref.getAll().get(prefKey);
		return value == null ? defaultValue : String.valueOf(value);
	}

	private static int parseInt(String value, int defaultValue) {
		if (value == null)
			return defaultValue;
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private DisplayMetrics getDisplayMetrics() {
		return mContext.getResources().getDisplayMetrics();
	}

	private boolean isPortrait() {
		DisplayMetrics dm = getDisplayMetrics();
		return dm.heightPixels >= dm.widthPixels;
	}

	private int getScreenSize() {
		return mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
}
