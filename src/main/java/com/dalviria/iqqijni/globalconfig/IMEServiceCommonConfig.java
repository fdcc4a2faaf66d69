package com.dalviria.iqqijni.globalconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Settings;
import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;

import java.util.HashMap;

/**
 * Moves the user settings into the static configuration every keyboard class reads: updateSettings
 * takes the map of SettingProvider.getHashMap and sets IQQIConfig.Settings and the shared view
 * heights from it; shareConfig publishes the unlocked-feature flags.
 */
public class IMEServiceCommonConfig {
	/** The preferences file the RegisterItems flags are published to. */
	public static final String SHARED_CONFIG = "IMEServiceCommonConfig";

	public static void updateSettings(Context context, HashMap<String, String> settings) {
		Settings.USER_SETTINGS = settings;

		String skin = settings.get(context.getString(R.string.iqqi_setting_skin_key_effect));
		if (skin != null)
			Settings.KEYBOARD_SKIN_THEME = skin;
		Settings.KEYBOARD_SOUND_VALUE = value(settings, context, R.string.iqqi_setting_keysound_key_effect, Settings.KEYSOUND_DEFAULT);
		if (!Settings.SUPPORT_KEYSOUND)
			Settings.KEYBOARD_SOUND_VALUE = Settings.KEYSOUND_DEFAULT;
		Settings.KEYBOARD_SOUND_VOLUME = parseFloat(value(settings, context, R.string.iqqi_setting_keysound_key_volume, null), Settings.KEYBOARD_SOUND_VOLUME);

		Settings.KEYBOARD_VIBRATE = Settings.SUPPORT_KEYBOARD_VIBRATE && flag(settings, context, R.string.iqqi_setting_keyvibrate_key, Settings.KEYVIBRATE_DEFAULT);
		Settings.KEYBOARD_PREVIEW = Settings.SUPPORT_KEYBOARD_PREVIEW && flag(settings, context, R.string.iqqi_setting_keypreview_key, Settings.KEYPREVIEW_DEFAULT);
		Settings.AUTO_SPACE = Settings.SUPPORT_AUTO_SPACE && flag(settings, context, R.string.iqqi_setting_autospace_key, Settings.AUTO_SPACE_DEFAULT);
		Settings.AUTO_CAPS_ON_FIRST_LETTER = Settings.SUPPORT_AUTO_CAPS_ON_FIRST_LETTER && flag(settings, context, R.string.iqqi_setting_autocaps_key, Settings.AUTOCAPS_ON_FIRST_LETTER_DEFAULT);
		Settings.SHOW_2D_CANDIDATE_TEXT = Settings.SUPPORT_2D_CANDIDATE_TEXT && flag(settings, context, R.string.iqqi_setting_2d_candidate_key, Settings.SHOW_2D_CANDIDATE_TEXT_DEFAULT);
		Settings.TEXT_SHADOW = Settings.SUPPORT_TEXT_SHADOW && flag(settings, context, R.string.iqqi_setting_text_shadow_key, Settings.SHOW_TEXT_SHADOW_DEFAULT);
		Settings.COMPOSING_BUFFER_MODE = Settings.SUPPORT_COMPOSING_BUFFER_MODE
				? parseInt(value(settings, context, R.string.iqqi_setting_composing_mode_key, Settings.COMPOSING_BUFFER_MODE_DEFAULT), 0) : 0;
		Settings.SLIDE_STATE = Settings.SUPPORT_SLIDE_STATE
				? parseInt(value(settings, context, R.string.iqqi_setting_slide_state_key, null), Settings.SLIDE_STATE_DEFAULT) : Settings.SLIDE_STATE_CLOSE;
		Settings.DOMAIN_NAME_AT = Settings.SUPPORT_DOMAIN_NAME && flag(settings, context, R.string.iqqi_setting_popupwindow_key_domain_at, Settings.DOMAIN_NAME_DEFAULT);
		Settings.DOMAIN_NAME_DOT = Settings.SUPPORT_DOMAIN_NAME && flag(settings, context, R.string.iqqi_setting_popupwindow_key_domain_dot, Settings.DOMAIN_NAME_DEFAULT);
		Settings.ZHUYIN_KEYBOARD_WITH_CHAR = Settings.SUPPORT_ZHUYIN_KEYBOARD_WITH_CHAR && flag(settings, context, R.string.iqqi_setting_slide_switch_key, Settings.ZHUYIN_KEYBOARD_WITH_CHAR_DEFAULT);
		Settings.CLOUD_HOTPHRASE = Settings.SUPPORT_CLOUD_HOTPHRASE && flag(settings, context, R.string.iqqi_setting_popupwindow_key_hotphrase, Settings.CLOUD_HOTPHRASE_DEFAULT);
		Settings.CANDIDATE_TC_TO_SC_OUTPUT = Settings.SUPPORT_CH_TRAD_SIMP_TOGGLE && flag(settings, context, R.string.iqqi_setting_ct2cs_key, false);
		Settings.IDIOM_PREDICTION = Settings.SUPPORT_PREDICTION && flag(settings, context, R.string.iqqi_setting_idiom_key, Settings.IDIOM_PREDICTION_DEFAULT);
		if (Settings.SUPPORT_CANDIDATE_SHOWING_SELECT)
			Settings.CANDIDATE_SHOWING_SELECT = parseInt(value(settings, context, R.string.iqqi_setting_candidate_showing_key, null), Settings.CANDIDATE_SHOWING_SELECT);
		Settings.KEYBOARD_SEPARATED = flag(settings, context, R.string.iqqi_preference_key_separetion, Settings.KEYBOARD_SEPARATED);

		// The candidate bar and keyboard heights every view sizes itself by, in pixels.
		int candidateHeight = parseInt(value(settings, context, R.string.iqqi_setting_keyboard_candidate_key, null), 0);
		if (candidateHeight > 0) {
			CommonConfig.mCandidateHeight = candidateHeight;
			IMECommonOperator.setCandidateViewHeight(candidateHeight);
		}
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		boolean portrait = screenHeight >= context.getResources().getDisplayMetrics().widthPixels;
		int percent = parseInt(value(settings, context, portrait ? R.string.iqqi_setting_keyboard_height_key_portrait
				: R.string.iqqi_setting_keyboard_height_key_landscape, null), 0);
		if (percent > 0) {
			int keyboardHeight = screenHeight * percent / 100 - CommonConfig.mCandidateHeight;
			CommonConfig.mKeyboardHeight = keyboardHeight;
			IMECommonOperator.setKeyboardViewHeight(keyboardHeight);
		}
	}

	/**
	 * Publishes the RegisterItems flags (what the licence and purchases unlocked) to a preferences
	 * file, so that the settings screens running apart from the service read the same state.
	 */
	public static void shareConfig(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_CONFIG, Context.MODE_PRIVATE).edit();
		editor.putBoolean("ENABLE_HARDKEYBOARD", RegisterItems.ENABLE_HARDKEYBOARD);
		editor.putBoolean("ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE", RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE);
		editor.putBoolean("ENABLE_INAPP_EXPIRE_CHECK", RegisterItems.ENABLE_INAPP_EXPIRE_CHECK);
		editor.putBoolean("ENABLE_AD_AdMob", RegisterItems.ENABLE_AD_AdMob);
		editor.putBoolean("ENABLE_GOOGLE_LICENSE_CANDIDATE_VIEW", RegisterItems.ENABLE_GOOGLE_LICENSE_CANDIDATE_VIEW);
		editor.putBoolean("ENABLE_HANDWRITING", RegisterItems.ENABLE_HANDWRITING);
		editor.commit();
	}

	private static String value(HashMap<String, String> settings, Context context, int key, String defaultValue) {
		String value = settings.get(context.getString(key));
		return value == null ? defaultValue : value;
	}

	private static boolean flag(HashMap<String, String> settings, Context context, int key, boolean defaultValue) {
		return Boolean.parseBoolean(value(settings, context, key, String.valueOf(defaultValue)));
	}

	private static int parseInt(String value, int defaultValue) {
		try {
			return value == null ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private static float parseFloat(String value, float defaultValue) {
		try {
			return value == null ? defaultValue : Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
