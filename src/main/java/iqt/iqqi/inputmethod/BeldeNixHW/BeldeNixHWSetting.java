package iqt.iqqi.inputmethod.BeldeNixHW;

import beldenix.hwr.app.R;

import java.util.HashMap;

/**
 * Config local BeldenixHWData setting for Recognizer,Writer use
 * 
 */
public class BeldeNixHWSetting {

	private static HashMap<String, String> mSettings;

	/**
	 * setSettings must run before any getter; each getter reads the map directly and parses its
	 * value.
	 */
	public static void setSettings(HashMap<String, String> iqqiSettings) {
		mSettings = iqqiSettings;
	}

	public static HashMap<String, String> getSettings() {
		return mSettings;
	}

	public static boolean isSaveStrokeEnabled() {
		return Boolean
				.parseBoolean(
						getSettings()
								.get(
										BeldeNixHW
												.getService()
												.getString(
														R.string.iqqi_setting_handwriting_key_stroke)))
				? true : false;
	}

	public static boolean isDemoModeEnabled() {
		return Boolean
				.parseBoolean(
						getSettings()
								.get(
										BeldeNixHW
										.getService()
										.getString(
												R.string.iqqi_setting_handwriting_key_demo)))
				? true : false;
	}

	/**
	 * Integer getters throw NumberFormatException if the key is missing or not numeric.
	 */
	public static int getWaitTime() {
		return Integer
				.parseInt(getSettings()
						.get(
								BeldeNixHW
										.getService()
										.getString(
												R.string.iqqi_setting_handwriting_key_wait_time)));
	}

	public static int getPenColor() {
		return Integer
				.parseInt(getSettings()
						.get(
								BeldeNixHW
										.getService()
										.getString(
												R.string.iqqi_setting_handwriting_key_pen_color)));
	}

	public static int getPenWidth() {
		return Integer
				.parseInt(getSettings()
						.get(
								BeldeNixHW
										.getService()
										.getString(
												R.string.iqqi_setting_handwriting_key_pen_width)));
	}

	/**
	 * The input mode is a bit mask: 0x01 Chinese, 0x02 English, 0x04 digits, 0x08 Japanese. For
	 * example, 3 enables Chinese and English.
	 */
	public static char getInputOptions() {
		return (char) Integer
				.parseInt(getSettings()
						.get(
								BeldeNixHW
										.getService()
										.getString(
												R.string.iqqi_setting_handwriting_key_input_mode)));
	}

	/**
	 * Boolean getters return false for a missing key, since parseBoolean(null) is false.
	 */
	public static boolean isTcCharacterSetEnabled() {
		return Boolean
				.parseBoolean(
						getSettings()
								.get(
										BeldeNixHW
												.getService()
												.getString(
														R.string.iqqi_setting_handwriting_key_tc_word)))
				? true : false;
	}

	public static boolean isRarelyUsedWordEnabled() {
		return Boolean
				.parseBoolean(
						getSettings()
								.get(
										BeldeNixHW
												.getService()
												.getString(
														R.string.iqqi_setting_handwriting_key_rarely_word)))
				? true : false;
	}

	public static boolean isHongKongCharacterSetEnabled() {
		return Boolean
				.parseBoolean(
						getSettings()
								.get(
										BeldeNixHW
												.getService()
												.getString(
														R.string.iqqi_setting_handwriting_key_hong_kong_word)))
				? true : false;
	}

	public static boolean isScCharacterSetEnabled() {
		return Boolean
				.parseBoolean(
						getSettings()
								.get(
										BeldeNixHW
												.getService()
												.getString(
														R.string.iqqi_setting_handwriting_key_sc_word)))
				? true : false;
	}

	public static boolean chineseRecognizeEnable() {// Chinese trigger judgment
		if ((getInputOptions() & 0x01) == 0x01) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean englishRecognizeEnable() {// English trigger judgment
		if ((getInputOptions() & 0x02) == 0x02) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean digitRecognizeEnable() {// Digit trigger judgment
		if ((getInputOptions() & 0x04) == 0x04) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean japanseRecognizeEnable() {// Japanese trigger
													// judgment
		if ((getInputOptions() & 0x08) == 0x08) {
			return true;
		} else {
			return false;
		}
	}
}
