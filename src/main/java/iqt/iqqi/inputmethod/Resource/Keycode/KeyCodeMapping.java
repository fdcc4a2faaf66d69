package iqt.iqqi.inputmethod.Resource.Keycode;

import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Config.RemoteInputConfing;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.R;

/**
 * Maps key codes and candidate-bar ids to single-character strings, to text labels for 12-key
 * layouts, and to yes/no key classes. Most lookups return a character from a hex code point
 * string, so every code table here must hold valid hexadecimal.
 */
public class KeyCodeMapping {
	public static final int HOUSING_OPEN = 0;
	public static final int HOUSING_CLOSE = 1;

	public static final int IME_SWITCH_ZHUYIN = 0;
	public static final int IME_SWITCH_PINYIN = 1;
	public static final int IME_SWITCH_CHANGJIE = 2;

	public static final int HANDWRITING_NORMAL = 0;
	public static final int HANDWRITING_ZHUYIN = 1;
	public static final int HANDWRITING_PINYIN = 2;
	public static final int HANDWRITING_TO_QWERTY = 3;

	public static final int TRANS_SIMPLE = 0;
	public static final int TRANS_TRAD = 1;

	public static boolean mIsChangjieFast = false;
	public static boolean mIsJapanPianjia = false;

	public static final String[] ESSAY_ANIM_FONTS = { "1156", "1157", "1158",
			"1159", "115A", "115B", "115C" };
	public static final String[] CURSOR_ANIM_FONTS = { "1164", "1165", "1166" };
	private int mAnimIndex = 0;
	private int mDelayTime = 250;
	private String[] mCurrentFonts;
	private TextView mTextView;
	private Handler mPlayFontsHandler = new Handler();

	public static final int TEXT_ICON_NORMAL_MODE = -9992;
	public static final int TEXT_ICON_TV_MODE = -9993;

	public static final int TEXT_ICON_INSERT_CODE = -9994;
	public static final int TEXT_ICON_CLOSE_IDOM = -9995;

	public static final int TEXT_ICON_TRANS_PHRASE = -9990;
	public static final int TEXT_ICON_TRANS_WORD = -9991;

	public static final int TEXT_ICON_LEFT = -9999;
	public static final int TEXT_ICON_RIGHT = -9997;
	public static final int TEXT_ICON_UP = -9998;
	public static final int TEXT_ICON_DOWN = -9996;

	/**
	 * Parses the argument as a hex code point and returns it as a string. A non-hex string throws
	 * NumberFormatException, and a value outside the Unicode range throws IllegalArgumentException
	 * from Character.toChars.
	 */
	public static String getFront(String front) {
		return new String(Character.toChars(Integer.parseInt(front, 16)));
	}

	/**
	 * Returns the glyph string for a key, or null when the key has no glyph for this layout. The
	 * order of checks matters. Space, digits, -220 and every "Phone" key return or are settled
	 * before the shared table, so a Phone key never reaches the shared table. keyboardTypeName
	 * must be non-null once the code passes the space check.
	 */
	public static String getCustomFont(int primaryCode, String keyboardTypeName) {
		String selectedFont = null;
		String keyCode = null;
		// This is fetched for every call but only dereferenced for -123, -1 and -111. Those keys
		// need a keyboard view to be present.
		KeyboardViewFramework inputView = IMEServiceInfo.getKeyboardView();
		// Space draws a per-language glyph. See getLanguageSpace.
		if (primaryCode == 32) {
			return new String(Character.toChars(Integer.parseInt(
					getLanguageSpace(keyboardTypeName), 16)));
		}
		// Digits 0-9 take their glyph from getKeyboardNumber. A null there means the digit has no
		// glyph and is drawn as plain text. A non-null code falls through to the final conversion,
		// because no later branch sets a digit.
		if (primaryCode >= 0x0030 && primaryCode <= 0x0039) {
			keyCode = getKeyboardNumber(primaryCode, keyboardTypeName);
			if (keyCode == null) {
				return null;
			}
		} else if (primaryCode == -220) {
			// On the smart TV layout this key has no glyph.
			if (IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT) {
				return null;
			}
			selectedFont = "1265";
			return new String(Character.toChars(Integer.parseInt(selectedFont,
					16)));
		} else if (keyboardTypeName.equals("Phone")) {
			switch (primaryCode) {
			case Keyboard.KEYCODE_MODE_CHANGE:
				selectedFont = "181B";
				break;
			case 0x0023:
				selectedFont = "181C";
				break;
			case 0x002a:
				selectedFont = "181D";
				break;
			case Keyboard.KEYCODE_DELETE:
				selectedFont = "121F";
				break;
			case 0x000A:
				selectedFont = "1221";
				break;
			default:
				return null;
			}
			return new String(
					Character.toChars(Integer.parseInt(selectedFont, 16)));
		}
		// This guard selects the keys that share one glyph table across all languages. A code
		// handled inside the switch but left out of this list is never reached. Add a new shared
		// key both here and as a case.
		if (primaryCode == -1003 || primaryCode == -555
				|| primaryCode == -130 || primaryCode == -11
				|| primaryCode == Keyboard.KEYCODE_MODE_CHANGE || primaryCode == Keyboard.KEYCODE_DELETE
				|| primaryCode == 0x000A || primaryCode == Keyboard.KEYCODE_SHIFT
				|| primaryCode == KeyEvent.KEYCODE_DPAD_UP || primaryCode == KeyEvent.KEYCODE_DPAD_DOWN
				|| primaryCode == KeyEvent.KEYCODE_DPAD_LEFT || primaryCode == KeyEvent.KEYCODE_DPAD_RIGHT
				|| primaryCode == 61 || primaryCode == -200
				|| primaryCode == -201 || primaryCode == -202
				|| primaryCode == -203 || primaryCode == -204
				|| primaryCode == -205 || primaryCode == -206
				|| primaryCode == -208 || primaryCode == -554
				|| primaryCode == -994 || primaryCode == -995
				|| primaryCode == -996 || primaryCode == -121
				|| primaryCode == -122 || primaryCode == -123
				|| primaryCode == -111 || primaryCode == 0xFF0C
				|| primaryCode == 0x3002 || primaryCode == 0x3001
				|| primaryCode == -557 || primaryCode == -556) {
			switch (primaryCode) {
			case -1003: {
				keyCode = "121B";
				break;
			}
			case -996:
			case KeyEvent.KEYCODE_DPAD_DOWN: {
				keyCode = "1226";
				break;
			}
			case -995:
			case KeyEvent.KEYCODE_DPAD_UP: {
				keyCode = "1225";
				break;
			}
			case -994: {
				keyCode = "122E";
				// The glyph reflects whether the symbol keyboard is locked.
				if (IMECommonOperator.isSymbolsLock()) {
					keyCode = "122E";
				} else {
					keyCode = "122F";
				}
				break;
			}
			case -557: {
				keyCode = "1231";
				break;
			}
			case -556: {
				keyCode = "1234";
				break;
			}
			case -555: {
				if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
					keyCode = "121C";
				} else {
					if (IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT) {
						keyCode = "121C";
					} else {
						keyCode = "121D";
					}
				}
				break;
			}
			case -554: {
				keyCode = "122D";
				break;
			}
			case -208: {
				if (IMECommonOperator.isClearState()) {
					keyCode = "1244";
				} else {
					keyCode = "1245";
				}
				break;
			}
			case -206: {
				if (keyboardTypeName.equals("Arabic")
						|| keyboardTypeName.equals("Persian")
						|| keyboardTypeName.equals("Hebrew")
						|| keyboardTypeName.equals("Urdu")) {
					keyCode = "1253";
				} else {
					keyCode = "1251";
				}
				break;
			}
			case -205: {
				if (keyboardTypeName.equals("Arabic")
						|| keyboardTypeName.equals("Persian")
						|| keyboardTypeName.equals("Hebrew")
						|| keyboardTypeName.equals("Urdu")) {
					keyCode = "1252";
				} else {
					keyCode = "1249";
				}
				break;
			}
			case -204: {
				keyCode = "122B";
				break;
			}
			case -203: {
				keyCode = "122C";
				break;
			}
			case -202: {
				keyCode = "122A";
				break;
			}
			case -201: {
				// The glyph follows the tool text box selection state.
				if (CommonConfig.mToolTextBoxSelected == true) {
					keyCode = "1247";
				} else {
					keyCode = "1248";
				}
				break;
			}
			case -200: {
				keyCode = "1246";
				break;
			}
			case -130: {
				if (KeyboardFramwork.BaseKbdLayoutStyle.KbdLayout == KeyboardFramwork.BaseKbdLayoutStyle.ABCDE) {
					keyCode = "1232";
				} else {
					keyCode = "1233";
				}
				break;
			}
			case -123: {
				// Caps lock takes precedence. This key has no separate shift-on glyph.
				if (((KeyboardFramwork) inputView.getKeyboard()).isShiftLocked()) {
					keyCode = "1224";
				} else {
					keyCode = "1222";
				}
				break;
			}
			case -122: {
				if (keyboardTypeName.equals("ZhuYin")) {
					if (IMECommonOperator.isZhuYinEarth()) {
						keyCode = "121C";
					} else {
						keyCode = "1518";
					}
				} else {
					keyCode = "121C";
				}
				break;
			}
			case -121:
			case Keyboard.KEYCODE_MODE_CHANGE: {
				if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL) {
					keyCode = "121E";
				} else {
					keyCode = "122D";
				}
				break;
			}
			case -111:
			case Keyboard.KEYCODE_SHIFT: {
				// The three shift states are checked in order: locked, then on, then off. Locked
				// must be tested before on.
				if (((KeyboardFramwork) inputView.getKeyboard()).isShiftLocked()) {
					keyCode = "1224";
				} else if (((KeyboardFramwork) inputView.getKeyboard()).isShiftOn()) {
					keyCode = "1223";
				} else {
					keyCode = "1222";
				}
				break;
			}
			case -11: {
				// A null service is treated as not full screen.
				if (IMEServiceInfo.getService() != null
						&& IMECommonOperator.isFullScreenInput(IMEServiceInfo.getService())) {
					keyCode = "1124";
				} else {
					keyCode = "1123";
				}
				break;
			}
			case Keyboard.KEYCODE_DELETE: {
				keyCode = "121F";
				break;
			}
			case 0x000A:
				// With SUPPORT_ENTER_EDITINFO on, the Enter glyph follows the editor's action.
				int options = BaseKeyboardSwitcher.getImeOptions();
				if (IQQIConfig.Functions.SUPPORT_ENTER_EDITINFO) {
					// IME_FLAG_NO_ENTER_ACTION is kept in the mask on purpose. When the editor
					// sets that flag, the masked value matches no action case and the plain Enter
					// glyph from the default case is used. For example, IME_ACTION_SEARCH combined
					// with the flag shows the default glyph.
					switch (options
							& (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
					case EditorInfo.IME_ACTION_GO:
						keyCode = "1242";
						break;
					case EditorInfo.IME_ACTION_SEARCH:
						keyCode = "125B";
						break;
					case EditorInfo.IME_ACTION_SEND:
						keyCode = "125A";
						break;
					case EditorInfo.IME_ACTION_NEXT:
						keyCode = "1259";
						break;
					case EditorInfo.IME_ACTION_DONE:
						keyCode = "1258";
						break;
					default:
						keyCode = "1221";
						break;
					}
				} else {
					keyCode = "1221";
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT: {
				keyCode = "1227";
				break;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				keyCode = "1228";
				break;
			}
			case 0xFF0C: {
				// FF0C 全角逗號
				keyCode = "1255";
				break;
			}
			case 0x3002: {
				// U+3002 句號
				keyCode = "1256";
				break;
			}
			case 0x3001: {
				// U+3001 頓號
				keyCode = "1257";
				break;
			}
			}
		} else if (keyboardTypeName.equals("ChangJie")) {
			// Radical keys get glyphs only off the TV layout. The -300 switch below runs on both
			// layouts.
			if (!IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT) {
				switch (primaryCode) {
				case 0x4e00:
					keyCode = "141D";
					break;
				case 0x4e2d:
					keyCode = "141C";
					break;
				case 0x4eba:
					keyCode = "141F";
					break;
				case 0x5341:
					keyCode = "141A";
					break;
				case 0x535c:
					keyCode = "142A";
					break;
				case 0x53e3:
					keyCode = "1423";
					break;
				case 0x571f:
					keyCode = "1417";
					break;
				case 0x5927:
					keyCode = "141B";
					break;
				case 0x5973:
					keyCode = "1427";
					break;
				case 0x5c38:
					keyCode = "1424";
					break;
				case 0x5c71:
					keyCode = "1426";
					break;
				case 0x5eff:
					keyCode = "1425";
					break;
				case 0x5f13:
					keyCode = "141E";
					break;
				case 0x5fc3:
					keyCode = "1421";
					break;
				case 0x6208:
					keyCode = "1419";
					break;
				case 0x624b:
					keyCode = "1422";
					break;
				case 0x65e5:
					keyCode = "1411";
					break;
				case 0x6708:
					keyCode = "1412";
					break;
				case 0x6728:
					keyCode = "1414";
					break;
				case 0x6c34:
					keyCode = "1415";
					break;
				case 0x706b:
					keyCode = "1416";
					break;
				case 0x7530:
					keyCode = "1428";
					break;
				case 0x7af9:
					keyCode = "1418";
					break;
				case 0x91d1:
					keyCode = "1413";
					break;
				case 0x96e3:
					keyCode = "1429";
					break;
				}
			}
			switch (primaryCode) {
			case -300:
				// The glyph reflects the static mIsChangjieFast flag, which is set from outside
				// this method.
				if (mIsChangjieFast) {
					keyCode = "142B";
				} else {
					keyCode = "142C";
				}
				break;
			}
		} else if (keyboardTypeName.equals("En")
				|| keyboardTypeName.equals("SearchTyping")) {
			switch (primaryCode) {
			case -2200: {
				keyCode = "1231";
			}
				break;
			}
		} else if (keyboardTypeName.equals("ZhuYin")) {
			switch (primaryCode) {
			case -999:
				keyCode = "1125";
				break;
			case 0x02c7:// 3
				keyCode = "1513";
				break;
			case 0x02ca:// 6
				keyCode = "1512";
				break;
			case 0x02cb:// 4
				keyCode = "1514";
				break;
			case 0x02d9:// 7
				keyCode = "1511";
				break;
			case -777:
				keyCode = "1515";
				break;
			}
		} else if (keyboardTypeName.equals("Japan")) {
			switch (primaryCode) {
			case -2102: {
				keyCode = "1231";
				break;
			}
			case -2100: {
				keyCode = "1611";
				break;
			}
			case -2101: {
				// The glyph reflects the static mIsJapanPianjia flag.
				if (mIsJapanPianjia) {
					keyCode = "1613";
				} else {
					keyCode = "1612";
				}
				break;
			}
			}
		} else if (keyboardTypeName.equals("PinYin")) {
			switch (primaryCode) {
			case -777: {
				keyCode = "1711";
				break;
			}
			}
		}
		// Keys matched by no table end here as null, so callers must handle a null result for any
		// unlisted code.
		if (keyCode == null) {
			return null;
		}
		selectedFont = keyCode;
		return new String(Character.toChars(Integer.parseInt(selectedFont, 16)));
	}

	/**
	 * Returns the hex code of the space-bar glyph for a language. Any keyboard type other than
	 * KEYBOARD_NOMAL always gets the default "1311". A name with no match also keeps that default.
	 * Serbian Cyrillic and Serbian Latin share one glyph.
	 */
	private static String getLanguageSpace(String keyboardTypeName) {
		String keyCode = "1311";
		if (BaseKeyboardSwitcher.getKeyboardType() != BaseKeyboardSwitcher.KEYBOARD_NOMAL) {
			keyCode = "1311";
		} else if (keyboardTypeName.equals("Arabic")) {
			keyCode = "1312";
		} else if (keyboardTypeName.equals("Albanian")) {
			keyCode = "1322";
		} else if (keyboardTypeName.equals("Armenian")) {
			keyCode = "1323";
		} else if (keyboardTypeName.equals("Azerbaijani")) {
			keyCode = "1324";
		} else if (keyboardTypeName.equals("Belarusian")) {
			keyCode = "1325";
		} else if (keyboardTypeName.equals("Bengali")) {
			keyCode = "1326";
		} else if (keyboardTypeName.equals("Bosnia_And_Herzegovina")) {
			keyCode = "1327";
		} else if (keyboardTypeName.equals("Brazilian")) {
			keyCode = "1328";
		} else if (keyboardTypeName.equals("Bulgarian")) {
			keyCode = "1329";
		} else if (keyboardTypeName.equals("Croatian")) {
			keyCode = "132A";
		} else if (keyboardTypeName.equals("Czech")) {
			keyCode = "132B";
		} else if (keyboardTypeName.equals("Danish")) {
			keyCode = "132C";
		} else if (keyboardTypeName.equals("Dutch")) {
			keyCode = "132D";
		} else if (keyboardTypeName.equals("Estonian")) {
			keyCode = "132E";
		} else if (keyboardTypeName.equals("Finnish")) {
			keyCode = "132F";
		} else if (keyboardTypeName.equals("French")) {
			keyCode = "1318";
		} else if (keyboardTypeName.equals("Georgian")) {
			keyCode = "1331";
		} else if (keyboardTypeName.equals("German")) {
			keyCode = "1319";
		} else if (keyboardTypeName.equals("Greek")) {
			keyCode = "1332";
		} else if (keyboardTypeName.equals("Hebrew")) {
			keyCode = "131A";
		} else if (keyboardTypeName.equals("Hindi")) {
			keyCode = "131B";
		} else if (keyboardTypeName.equals("Hungarian")) {
			keyCode = "1333";
		} else if (keyboardTypeName.equals("Icelandic")) {
			keyCode = "1334";
		} else if (keyboardTypeName.equals("Indonesia")) {
			keyCode = "131C";
		} else if (keyboardTypeName.equals("Irish")) {
			keyCode = "1335";
		} else if (keyboardTypeName.equals("Italian")) {
			keyCode = "1336";
		} else if (keyboardTypeName.equals("Japan")) {
			keyCode = "1316";
		} else if (keyboardTypeName.equals("Kazakh")) {
			keyCode = "1337";
		} else if (keyboardTypeName.equals("Korean")) {
			keyCode = "131D";
		} else if (keyboardTypeName.equals("Latvian")) {
			keyCode = "1338";
		} else if (keyboardTypeName.equals("Lithuanian")) {
			keyCode = "1339";
		} else if (keyboardTypeName.equals("Macedonian")) {
			keyCode = "133A";
		} else if (keyboardTypeName.equals("Malay")) {
			keyCode = "133B";
		} else if (keyboardTypeName.equals("Myanmar")) {
			keyCode = "133C";
		} else if (keyboardTypeName.equals("Norwegian")) {
			keyCode = "133D";
		} else if (keyboardTypeName.equals("Persian")) {
			keyCode = "133E";
		} else if (keyboardTypeName.equals("Polish")) {
			keyCode = "133F";
		} else if (keyboardTypeName.equals("Romania")) {
			keyCode = "1341";
		} else if (keyboardTypeName.equals("Russian")) {
			keyCode = "1342";
		} else if (keyboardTypeName.equals("Serbian_Cyrillic")) {
			keyCode = "1343";
		} else if (keyboardTypeName.equals("Serbian_Latin")) {
			keyCode = "1343";
		} else if (keyboardTypeName.equals("Slovakian")) {
			keyCode = "1344";
		} else if (keyboardTypeName.equals("Slovenian")) {
			keyCode = "1345";
		} else if (keyboardTypeName.equals("Spanish")) {
			keyCode = "131E";
		} else if (keyboardTypeName.equals("Swedish")) {
			keyCode = "1346";
		} else if (keyboardTypeName.equals("Tagalog")) {
			keyCode = "131F";
		} else if (keyboardTypeName.equals("Thai")) {
			keyCode = "1321";
		} else if (keyboardTypeName.equals("Turkish")) {
			keyCode = "1347";
		} else if (keyboardTypeName.equals("Ukrainian")) {
			keyCode = "1348";
		} else if (keyboardTypeName.equals("Urdu")) {
			keyCode = "1349";
		} else if (keyboardTypeName.equals("Uzbek")) {
			keyCode = "134A";
		} else if (keyboardTypeName.equals("Vietnamese")) {
			keyCode = "134B";
		} else if (keyboardTypeName.equals("PinYin")) {
			keyCode = "1317";
		} else if (keyboardTypeName.equals("ZhuYin")) {
			// ZhuYin layout 1 uses the default space glyph. Every other ZhuYin layout uses its
			// own.
			if (KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() == 1) {
				keyCode = "1311";
			} else {
				keyCode = "1313";
			}
		} else if (keyboardTypeName.equals("ChangJie")) {
			keyCode = "1315";
		} else if (keyboardTypeName.equals("En")
				|| keyboardTypeName.equals("SearchTyping")) {
			// With SUPPORT_HUGIGA, English and SearchTyping use the default space glyph.
			if (IQQIConfig.Customization.SUPPORT_HUGIGA) {
				keyCode = "1311";
			} else {
				keyCode = "1314";
			}

		}
		return keyCode;
	}

	/**
	 * Returns a hex code, not a glyph string, for digit keys. It returns null on the 12-key symbol
	 * keyboard, on the TV layout and on the symbol keyboard, so digits there are drawn as text.
	 * Phone layout digit glyphs take precedence over the SUPPORT_PANASONIC_AIR set.
	 */
	private static String getKeyboardNumber(int primaryCode,
			String keyboardTypeName) {
		String selectedFont = null;
		String keyCode = null;
		if (BaseKeyboardSwitcher.is12KeySymbolKeyboard() == false
				&& !IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT
				&& BaseKeyboardSwitcher.getKeyboardType() != BaseKeyboardSwitcher.KEYBOARD_SYMBOL) {
			if (keyboardTypeName.equals("Phone")) {
				switch (primaryCode) {
				case 0x0030:
					keyCode = "181A";
					break;
				case 0x0031:
					keyCode = "1811";
					break;
				case 0x0032:
					keyCode = "1812";
					break;
				case 0x0033:
					keyCode = "1813";
					break;
				case 0x0034:
					keyCode = "1814";
					break;
				case 0x0035:
					keyCode = "1815";
					break;
				case 0x0036:
					keyCode = "1816";
					break;
				case 0x0037:
					keyCode = "1817";
					break;
				case 0x0038:
					keyCode = "1818";
					break;
				case 0x0039:
					keyCode = "1819";
					break;
				default:
					break;
				}
			} else if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
				switch (primaryCode) {
				case 0x0030:
					keyCode = "123E";
					break;
				case 0x0031:
					keyCode = "1235";
					break;
				case 0x0032:
					keyCode = "1236";
					break;
				case 0x0033:
					keyCode = "1237";
					break;
				case 0x0034:
					keyCode = "1238";
					break;
				case 0x0035:
					keyCode = "1239";
					break;
				case 0x0036:
					keyCode = "123A";
					break;
				case 0x0037:
					keyCode = "123B";
					break;
				case 0x0038:
					keyCode = "123C";
					break;
				case 0x0039:
					keyCode = "123D";
					break;
				default:
					break;
				}
			} else {
				switch (primaryCode) {
				case 0x0030:
					keyCode = "121A";
					break;
				case 0x0031:
					keyCode = "1211";
					break;
				case 0x0032:
					keyCode = "1212";
					break;
				case 0x0033:
					keyCode = "1213";
					break;
				case 0x0034:
					keyCode = "1214";
					break;
				case 0x0035:
					keyCode = "1215";
					break;
				case 0x0036:
					keyCode = "1216";
					break;
				case 0x0037:
					keyCode = "1217";
					break;
				case 0x0038:
					keyCode = "1218";
					break;
				case 0x0039:
					keyCode = "1219";
					break;
				default:
					break;
				}
			}

			if (keyCode == null) {
				return null;
			}
			selectedFont = keyCode;
			return selectedFont;
		} else {
			return null;
		}
	}

	/**
	 * Returns the physical-keyboard label for a ZhuYin symbol or tone key, "DEL" for delete, or an
	 * empty string for any other code.
	 */
	public static String getZhuyinChar(int primaryCode) {
		String selectedFont = "";
		switch (primaryCode) {
		case Keyboard.KEYCODE_DELETE:
			selectedFont = "DEL";
			break;

		case 0x02c7:
			selectedFont = "3";
			break;
		case 0x02ca:
			selectedFont = "6";
			break;
		case 0x02cb:
			selectedFont = "4";
			break;
		case 0x02d9:
			selectedFont = "7";
			break;
		case 0x3105:
			selectedFont = "1";
			break;
		case 0x3106:
			selectedFont = "q";
			break;
		case 0x3107:
			selectedFont = "a";
			break;
		case 0x3108:
			selectedFont = "z";
			break;
		case 0x3109:
			selectedFont = "2";
			break;
		case 0x310A:
			selectedFont = "w";
			break;
		case 0x310B:
			selectedFont = "s";
			break;
		case 0x310C:
			selectedFont = "x";
			break;
		case 0x310D:
			selectedFont = "e";
			break;
		case 0x310E:
			selectedFont = "d";
			break;
		case 0x310F:
			selectedFont = "c";
			break;
		case 0x3110:
			selectedFont = "r";
			break;
		case 0x3111:
			selectedFont = "f";
			break;
		case 0x3112:
			selectedFont = "v";
			break;
		case 0x3113:
			selectedFont = "5";
			break;
		case 0x3114:
			selectedFont = "t";
			break;
		case 0x3115:
			selectedFont = "g";
			break;
		case 0x3116:
			selectedFont = "b";
			break;
		case 0x3117:
			selectedFont = "y";
			break;
		case 0x3118:
			selectedFont = "h";
			break;
		case 0x3119:
			selectedFont = "n";
			break;
		case 0x311A:
			selectedFont = "8";
			break;
		case 0x311B:
			selectedFont = "i";
			break;
		case 0x311C:
			selectedFont = "k";
			break;
		case 0x311D:
			selectedFont = ",";
			break;
		case 0x311E:
			selectedFont = "9";
			break;
		case 0x311F:
			selectedFont = "o";
			break;
		case 0x3120:
			selectedFont = "l";
			break;
		case 0x3121:
			selectedFont = ".";
			break;
		case 0x3122:
			selectedFont = "0";
			break;
		case 0x3123:
			selectedFont = "p";
			break;
		case 0x3124:
			selectedFont = "@";
			break;
		case 0x3125:
			selectedFont = "/";
			break;
		case 0x3126:
			selectedFont = "-";
			break;
		case 0x3127:
			selectedFont = "u";
			break;
		case 0x3128:
			selectedFont = "j";
			break;
		case 0x3129:
			selectedFont = "m";
			break;
		}

		return selectedFont;
	}

	/**
	 * Returns "DEFAULT" for the listed keys and an empty string otherwise. The decimal codes are
	 * newline (10), space (32), U+2026 (8230), U+3001 (12289), U+3002 (12290), U+FF01 (65281),
	 * U+FF0C (65292) and U+FF1F (65311), plus internal negative key codes.
	 */
	public static String getZhuyinDefaultKey(int primaryCode) {
		switch (primaryCode) {
		case -1003:
		case -999:
		case -777:
		case -555:
		case Keyboard.KEYCODE_MODE_CHANGE:
		case 10:
		case 32:
		case 8230:
		case 12289:
		case 12290:
		case 65281:
		case 65292:
		case 65311:
			return "DEFAULT";
		}
		return "";
	}

	/**
	 * Returns the symbol that shares a digit key on the English QWERTY layout, or an empty string
	 * for non-digits.
	 */
	public static String getQwertyEnSymbol(int primaryCode) {
		String selectedFont = "";
		switch (primaryCode) {
		case 0x0030:
			selectedFont = "=";
			break;
		case 0x0031:
			selectedFont = "!";
			break;
		case 0x0032:
			selectedFont = "?";
			break;
		case 0x0033:
			selectedFont = "/";
			break;
		case 0x0034:
			selectedFont = "#";
			break;
		case 0x0035:
			selectedFont = "(";
			break;
		case 0x0036:
			selectedFont = ")";
			break;
		case 0x0037:
			selectedFont = "-";
			break;
		case 0x0038:
			selectedFont = "@";
			break;
		case 0x0039:
			selectedFont = "%";
			break;
		default:
			break;
		}
		return selectedFont;
	}

	/**
	 * Labels a 12-key ZhuYin key with its digit and the symbols it cycles through. The key is
	 * identified by the first symbol in its group. Other codes give an empty string.
	 */
	public static String get12KeyZhuyinNumber(int primaryCode) {
		String selectedFont = "";
		switch (primaryCode) {
		case 0x3105:
			selectedFont = "1 ㄅㄆㄇㄈ";
			break;

		case 0x3109:
			selectedFont = "2 ㄉㄊㄋㄌ";
			break;

		case 0x310D:
			selectedFont = "3 ㄍㄎㄏ";
			break;

		case 0x3110:
			selectedFont = "4 ㄐㄑㄒ";
			break;

		case 0x3113:
			selectedFont = "5 ㄓㄔㄕㄖ";
			break;

		case 0x3117:
			selectedFont = "6 ㄗㄘㄙ";
			break;

		case 0x311A:
			selectedFont = "7 ㄚㄛㄜㄝ";
			break;

		case 0x311E:
			selectedFont = "8 ㄞㄟㄠㄡ";
			break;

		case 0x3122:
			selectedFont = "9 ㄢㄣㄤㄥㄦ";
			break;

		case 0x3127:
			selectedFont = "0 ㄧㄨㄩ";
			break;
		}
		return selectedFont;
	}

	/**
	 * Labels a 12-key Thai key with its digit and character range. The key is identified by the
	 * first code of its range. Unlisted codes give an empty string.
	 */
	public static String get12KeyThaiNumber(int primaryCode) {
		String selectedFont = "";
		switch (primaryCode) {
		case -120:
			selectedFont = "1  ";
			break;

		case 0x0e01:
			selectedFont = "2  \u0e01-\u0e09";
			break;

		case 0x0e0A:
			selectedFont = "3  \u0e0a-\u0e10";
			break;

		case 0x0e11:
			selectedFont = "4  \u0e11-\u0e17";
			break;

		case 0x0e18:
			selectedFont = "5  \u0e18-\u0e1e";
			break;

		case 0x0e1f:
			selectedFont = "6  \u0e1f-\u0e27";
			break;

		case 0x0e28:
			selectedFont = "7  \u0e28-\u0e2e";
			break;

		case 0x0e31:
			selectedFont = "8   \u0e31-\u0e30";
			break;

		case 0x0e32:
			selectedFont = "9  \u0e32-\u0e46";
			break;

		case 0x0e48:
			selectedFont = "0   \u0e48-\u0e24";
			break;
		}
		return selectedFont;
	}

	/**
	 * This is the Lao counterpart of get12KeyThaiNumber and follows the same lookup rule.
	 */
	public static String get12KeyLaoNumber(int primaryCode) {
		String selectedFont = "";
		switch (primaryCode) {
		case 0x0e81:
			selectedFont = "1  \u0e81-\u0e88 ";
			break;
		case 0x0eaa:
			selectedFont = "2  \u0eaa -\u0e95 ";
			break;
		case 0x0e96:
			selectedFont = "3  \u0e96-\u0e9b  ";
			break;
		case 0x0e9c:
			selectedFont = "4  \u0e9c-\u0ea1";
			break;
		case 0x0ea2:
			selectedFont = "5  \u0ea2-\u0eab ";
			break;
		case 0x0ead:
			selectedFont = "6  \u0ead-\u0ec6";
			break;
		case 0x0eb0:
			selectedFont = "7  \u0eb0-  \u0eb7";
			break;
		case 0x0eb8:
			selectedFont = "8   \u0eb8-\u0ec3";
			break;
		case 0x0ebb:
			selectedFont = "9    \u0ebb-\u0ebd";
			break;
		case 0x0ec8:
			selectedFont = "0    \u0ec8-  \u0ecc";
			break;
		}
		return selectedFont;
	}

	/**
	 * Returns the digit label for a 12-key key. An ASCII digit and its kana row share one label.
	 * Under SUPPORT_HISENSE, extra keys are numbered 10 to 12, and several of those labels depend
	 * on the current keyboard type. Unlisted codes give an empty string.
	 */
	public static String get12KeyNumber(int primaryCode) {
		String number = "";
		switch (primaryCode) {
		case 0x0031:
		case 0x3042: // あ
			number = "1";
			break;
		case 0x0032:
		case 0x304B: // か
			number = "2";
			break;
		case 0x0033:
		case 0x3055: // さ
			number = "3";
			break;
		case 0x0034:
		case 0x305F: // た
			number = "4";
			break;
		case 0x0035:
		case 0x306A: // な
			number = "5";
			break;
		case 0x0036:
		case 0x306F: // は
			number = "6";
			break;
		case 0x0037:
		case 0x307E: // ま
			number = "7";
			break;
		case 0x0038:
		case 0x3084: // や
			number = "8";
			break;
		case 0x0039:
		case 0x3089: // ら
			number = "9";
			break;
		case 0x0030:
			number = "0";
			if (IQQIConfig.Customization.SUPPORT_HISENSE)
				number = "10";
			break;
		case -2100:
			if (IQQIConfig.Customization.SUPPORT_HISENSE)
				number = "10";
			break;
		case 0x308F: // わ
			number = "0";
			if (IQQIConfig.Customization.SUPPORT_HISENSE)
				number = "11";
			break;
		case 0x0026:
			if (IQQIConfig.Customization.SUPPORT_HISENSE)
				number = "11";
			break;
		case 0x0040:
			if (IQQIConfig.Customization.SUPPORT_HISENSE) {
				if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL)
					number = "11";
				else if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_12_SYMBOL)
					number = "12";
			}
			break;
		case 0x000A:
			if (IQQIConfig.Customization.SUPPORT_HISENSE) {
				if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL)
					number = "12";
			}
			break;
		default:
			break;
		}
		return number;
	}

	/**
	 * Builds labels such as "2  abc" for a 12-key English pad. Letter case follows the keyboard
	 * view's shift state, so the view must exist for letter keys. typeName must be non-null for
	 * -120, where "En" gets ASCII punctuation and other types get full-width punctuation.
	 */
	public static String get12KeyEnNumber(int primaryCode, String typeName) {
		String number = "";
		switch (primaryCode) {
		case 0x0061:
			number = "2  ";
			if (IMEServiceInfo.getKeyboardView().isShifted()) {
				number += "ABC";
			} else {
				number += "abc";
			}
			break;
		case 0x0064:
			number = "3  ";
			if (IMEServiceInfo.getKeyboardView().isShifted()) {
				number += "DEF";
			} else {
				number += "def";
			}
			break;
		case 0x0067:
			number = "4  ";
			if (IMEServiceInfo.getKeyboardView().isShifted()) {
				number += "GHI";
			} else {
				number += "ghi";
			}
			break;
		case 0x006A:
			number = "5  ";
			if (IMEServiceInfo.getKeyboardView().isShifted()) {
				number += "JKL";
			} else {
				number += "jkl";
			}
			break;
		case 0x006D:
			number = "6  ";
			if (IMEServiceInfo.getKeyboardView().isShifted()) {
				number += "MNO";
			} else {
				number += "mno";
			}
			break;
		case 0x0070:
			number = "7  ";
			if (IMEServiceInfo.getKeyboardView().isShifted()) {
				number += "PQRS";
			} else {
				number += "pqrs";
			}
			break;
		case 0x0074:
			number = "8  ";
			if (IMEServiceInfo.getKeyboardView().isShifted()) {
				number += "TUV";
			} else {
				number += "tuv";
			}
			break;
		case 0x0077:
			number = "9  ";
			if (IMEServiceInfo.getKeyboardView().isShifted()) {
				number += "WXYZ";
			} else {
				number += "wxyz";
			}
			break;
		case -120:
			if (typeName.equals("En"))
				number = "1  ,.?!";
			else
				number = "1  \uFF0c\u3002";
			break;
		case 0x0040:
			if (IQQIConfig.Customization.SUPPORT_HISENSE)
				number = "11";
			break;
		case 0x000A:
			if (IQQIConfig.Customization.SUPPORT_HISENSE) {
				if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL)
					number = "12";
			}
			break;
		case -123: {
			if (IQQIConfig.Customization.SUPPORT_HISENSE)
				number = "10";
			break;
		}
		default:
			break;
		}
		return number;
	}

	/**
	 * This is a linear scan of a fixed table. A null argument matches nothing and returns false.
	 */
	public static boolean isSymbol(String strKey) {
		final String[] symbolTables = { " ", "!", "\"", "#", "$", "%", "&",
				"'", "(", ")", "*", "+", "-", ",", ".", ":", ";", "<", "=",
				">", "?", "@", "[", "]", "\\", "^", "_", "~", "{", "|", "}",
				"~", "\u00a1", "\u00a2", "\u00a3", "\u00a4", "\u00a5",
				"\u00a6", "\u00a7", "\u00a9", "\u00aa", "\u00ac", "\u00ae",
				"\u00b0", "\u00b1", "\u00b2", "\u00b3", "\u00b5", "\u00b6",
				"\u00b7", "\u00b9", "\u00ba", "\u00bf", "\u00d7", "\u00f7",
				"\u2026", "\u20a2", "\u20ac", "\u221a", "\u24b8", "\u24c7",
				"\uff0e", "\uffe5", "\uff08", "\uff09", "\uff0c", "\u3001",
				"\u3002", "\uff1f", "\uff01" };
		for (int i = 0; i < symbolTables.length; i++) {
			if (symbolTables[i].equals(strKey))
				return true;
		}
		return false;
	}

	/**
	 * The code-point form covers a different set from the string form. It includes ASCII digits
	 * (48-57), newline, the internal code -120 and one code point beyond U+FFFF.
	 */
	public static boolean isSymbol(int primaryCode) {
		switch (primaryCode) {
		case -120:
		case 10:
		case 32: // space
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
		case 58:
		case 59:
		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
		case 91:
		case 92:
		case 93:
		case 94:
		case 95:
		case 96:
		case 123:
		case 124:
		case 125:
		case 126:
		case 161:
		case 162:
		case 163:
		case 164:
		case 165:
		case 166:
		case 167:
		case 169:
		case 170:
		case 171:
		case 172:
		case 174:
		case 176:
		case 177:
		case 178:
		case 179:
		case 181:
		case 182:
		case 183:
		case 185:
		case 186:
		case 187:
		case 188:
		case 189:
		case 190:
		case 191:
		case 215:
		case 247:
		case 8216:
		case 8217:
		case 8221:
		case 8230:
		case 8319:
		case 8354:
		case 8364:
		case 8730:
		case 9400:
		case 9415:
		case 12289:
		case 12290:
		case 12300:
		case 12301:
		case 12539:
		case 65281:
		case 65283:
		case 65284:
		case 65285:
		case 65286:
		case 65288:
		case 65289:
		case 65290:
		case 65291:
		case 65292:
		case 65294:
		case 65296:
		case 65297:
		case 65298:
		case 65299:
		case 65300:
		case 65301:
		case 65302:
		case 65303:
		case 65304:
		case 65305:
		case 65306:
		case 65307:
		case 65308:
		case 65309:
		case 65310:
		case 65311:
		case 65312:
		case 65342:
		case 65343:
		case 65371:
		case 65372:
		case 65373:
		case 65374:
		case 65509:
		case 68281:
			return true;
		}
		return false;
	}

	/**
	 * Android KEYCODE_0 to KEYCODE_9 are 7 to 16, and 17 and 18 are the star and pound keys. Codes
	 * 227 and 228 are also accepted.
	 */
	public static boolean isNumberKey(int keycode) {
		if (7 == keycode || 8 == keycode || 9 == keycode || 10 == keycode
				|| 11 == keycode || 12 == keycode || 13 == keycode
				|| 14 == keycode || 15 == keycode || 16 == keycode
				|| keycode == 227 || keycode == 228 || keycode == 17
				|| keycode == 18) {
			return true;
		}
		return false;
	}

	/**
	 * This is the same as isDirectionKey, but Enter and D-pad center also count.
	 */
	public static boolean isRelativeDirectionKey(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_TAB) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			return true;
		}
		return false;
	}

	public static boolean isDirectionKey(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_TAB) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			return true;
		}
		return false;
	}

	/**
	 * Returns fixed text for multi-letter keys, or null for unlisted codes.
	 */
	public static String getMultiLetterLabel(int primaryCode) {
		String strLabel = null;
		switch (primaryCode) {
		case -2003:
			strLabel = "(^o^)";
			break;
		case -2005:
			strLabel = "(T_T)";
			break;
		case -2004:
			strLabel = "(Q_Q)";
			break;
		case -2006:
			strLabel = "(?_?)";
			break;
		case -2002:
			strLabel = "(^_^)";
			break;
		case -2007:
			strLabel = "(^_~)";
			break;
		case -2000:
			strLabel = "\u02daC";
			break;
		case -2001:
			strLabel = "\u02daF";
			break;
		case -2201:
			strLabel = "www.";
			break;
		case -2202:
			strLabel = ".com";
			break;
		case -2203:
			strLabel = ".net";
			break;
		case -2204:
			strLabel = ".edu";
			break;
		}

		return strLabel;
	}

	public static boolean isSoundKey(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the candidate-bar icon glyph. The negative TEXT_ICON_* ids are compared before the
	 * R.string ids. Any id or state that matches no branch leaves fontCode empty, and
	 * Integer.parseInt then throws NumberFormatException. Callers must pass a listed id, and a
	 * state valid for that id.
	 */
	public static String getCandidateIcon(int id, int state) {
		String fontCode = "";
		if (id == TEXT_ICON_LEFT) {
			fontCode = "1227";
		} else if (id == TEXT_ICON_UP) {
			fontCode = "1225";
		} else if (id == TEXT_ICON_RIGHT) {
			fontCode = "1228";
		} else if (id == TEXT_ICON_DOWN) {
			fontCode = "1226";
		} else if (id == TEXT_ICON_CLOSE_IDOM) {
			fontCode = "1149";
		} else if (id == TEXT_ICON_INSERT_CODE) {
			fontCode = "1515";
		} else if (id == TEXT_ICON_TV_MODE) {
			fontCode = "115E";
		} else if (id == TEXT_ICON_NORMAL_MODE) {
			fontCode = "115D";
		} else if (id == TEXT_ICON_TRANS_WORD) {
			fontCode = "115F";
		} else if (id == TEXT_ICON_TRANS_PHRASE) {
			fontCode = "1161";

		} else if (id == R.string.iqqi_candidate_id_mic) {
			fontCode = "1111";
		} else if (id == R.string.iqqi_candidate_id_yahoo) {
			fontCode = "1162";
		} else if (id == R.string.iqqi_candidate_id_hackathon) {
			fontCode = "1148";
		} else if (id == R.string.iqqi_candidate_id_clipboard) {
			if (IQQIConfig.Customization.SUPPORT_LENOVO) {
				fontCode = "1112";
			} else {
				fontCode = "1112";
			}
		} else if (id == R.string.iqqi_candidate_id_symbol) {
			if (IQQIConfig.Customization.SUPPORT_LENOVO) {
				fontCode = "1125";
			} else {
				fontCode = "1125";
			}
		} else if (id == R.string.iqqi_candidate_id_phrase) {
			if (IQQIConfig.Customization.SUPPORT_LENOVO) {
				fontCode = "111A";
			} else {
				fontCode = "111A";
			}
		} else if (id == R.string.iqqi_candidate_id_skin) {
			fontCode = "1116";
		} else if (id == R.string.iqqi_candidate_id_handwriting) {
			switch (state) {
			case HANDWRITING_NORMAL:
				fontCode = "1117";
				break;
			case HANDWRITING_ZHUYIN:
				fontCode = "111C";
				break;
			case HANDWRITING_PINYIN:
				fontCode = "111B";
				break;
			case HANDWRITING_TO_QWERTY:
				fontCode = "1119";
				break;
			}
		} else if (id == R.string.iqqi_candidate_id_trad) {
			switch (state) {
			case TRANS_SIMPLE:
				fontCode = "1114";
				break;
			case TRANS_TRAD:
				fontCode = "1115";
				break;
			}
		} else if (id == R.string.iqqi_candidate_id_zoom) {
			if (IQQIConfig.Customization.SUPPORT_LENOVO) {
				fontCode = "1124";
			} else {
				fontCode = "1124";
			}
		} else if (id == R.string.iqqi_candidate_id_separate) {
			if (IQQIConfig.Customization.SUPPORT_LENOVO) {
				fontCode = "1121";
			} else {
				fontCode = "1121";
			}
		} else if (id == R.string.iqqi_candidate_id_simple_zoom) {
			fontCode = "1122";
		} else if (id == R.string.iqqi_candidate_id_setting) {
			if (IQQIConfig.Customization.SUPPORT_LENOVO) {
				fontCode = "1118";
			} else {
				fontCode = "1118";
			}
		} else if (id == R.string.iqqi_candidate_id_fifa_webview) {
			fontCode = "1129";
		} else if (id == R.string.iqqi_candidate_id_ime_toggle) {
			switch (state) {
			case IME_SWITCH_ZHUYIN: {
				fontCode = "114B";
				break;
			}
			case IME_SWITCH_PINYIN: {
				fontCode = "114C";
				break;
			}
			case IME_SWITCH_CHANGJIE: {
				fontCode = "114A";
				break;
			}
			}
		} else if (id == R.string.iqqi_candidate_id_ime_switch) {
			fontCode = "121C";
		} else if (id == R.string.iqqi_candidate_id_help) {
			fontCode = "111D";
		} else if (id == R.string.iqqi_candidate_id_housing) {
			if (state == HOUSING_OPEN) {
				fontCode = "114D";
			} else {
				fontCode = "114E";
			}
		} else if (id == R.string.iqqi_candidate_id_remote_input) {
			// A remote input state other than the three listed leaves the code empty.
			if (RemoteInputConfing.getRemoteInputState() == RemoteInputConfing.REMOTE_INPUT_CONNECT) {
				fontCode = "1152";
			} else if (RemoteInputConfing.getRemoteInputState() == RemoteInputConfing.REMOTE_INPUT_OFF) {
				fontCode = "114F";
			} else if (RemoteInputConfing.getRemoteInputState() == RemoteInputConfing.REMOTE_INPUT_BACK) {
				fontCode = "1151";
			}
		}
		return new String(Character.toChars(Integer.parseInt(fontCode, 16)));
	}

	/**
	 * Cycles fonts through tv every mDelayTime ms. Earlier callbacks are removed first, so calling
	 * this twice never runs two loops. Frame 0 is shown at once and the runnable continues from
	 * index 1. fonts must be non-empty.
	 */
	public void startFontsAnim(TextView tv, String[] fonts) {
		mPlayFontsHandler.removeCallbacks(mPlayFontsRunnable);
		mTextView = tv;
		mCurrentFonts = fonts;
		mAnimIndex = 1;
		mTextView.setText(new String(Character.toChars(Integer.parseInt(
				fonts[0], 16))));
		mPlayFontsHandler.postDelayed(mPlayFontsRunnable, mDelayTime);
	}

	/**
	 * Posts itself again on every run, so it repeats until stopFontsAnim or startFontsAnim removes
	 * it. The index wraps to 0 at the array end. With the three CURSOR_ANIM_FONTS, the frames run
	 * 0,1,2,0...
	 */
	public Runnable mPlayFontsRunnable = new Runnable() {
		@Override
		public void run() {
			if (mAnimIndex == mCurrentFonts.length) {
				mAnimIndex = 0;
			}
			mTextView.setText(new String(Character.toChars(Integer.parseInt(
					mCurrentFonts[mAnimIndex], 16))));
			mAnimIndex++;
			mPlayFontsHandler.postDelayed(mPlayFontsRunnable, mDelayTime);
		}
	};

	/**
	 * Stops the loop and shows front as literal text, not as a hex code.
	 */
	public void stopFontsAnim(TextView tv, String front) {
		mPlayFontsHandler.removeCallbacks(mPlayFontsRunnable);
		tv.setText(front);
	}

	/**
	 * A new delay applies from the next scheduled frame. A frame already posted keeps its old
	 * delay.
	 */
	public void setAnimDelayTime(int time) {
		mDelayTime = time;
	}

}
