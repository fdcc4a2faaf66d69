package com.dalviria.iqqijni.feature.symbols;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Display;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.KeySound;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.iqlog;

import android.os.Vibrator;

import java.util.HashMap;

/**
 * Tabs, contents and sizes of the symbol panel.
 *
 * Main tabs are named by icon-font code points (hex): 1125 emoji, 1126 faces, STICKER, 1127
 * symbols, 1129 multi-emoji, 1128 multi-face, in the order of the panel's tab views. Each main
 * tab has minor tabs; the first minor tab of 1125, 1126 and 1127 (112A, 1131, 1138) is the
 * recently used list kept by SymbolMemoryData, and 1262 is the emoji style chooser.
 */
public class SymbolResource {

	private static final String TAG = "SymbolResource";

	public static final String EMOJI_PACK_NAME = "com.dalviria.iqqijni.emoji.android";

	public static final int TAB_TEXT_COLOR_UNFOCUS = Color.rgb(150, 150, 150);
	public static final int TAB_RESOURCE_UNFOCUS_MASK = Color.argb(80, 0, 0, 0);

	public static String[] MAIN_TAB_LIST = {};
	public static String[][] MINOR_ALL_TAB_LIST = {};

	private static final String[] EMOJI_TABS = { "112A", "112B", "112C", "112D", "112E", "112F", "1262" };
	private static final String[] FACE_TABS = { "1131", "1132", "1133", "1134" };
	private static final String[] SYMBOL_TABS = { "1138", "1139", "113A", "113B", "113C" };
	private static final String[] MULTI_EMOJI_TABS = { "1140", "1141", "1142", "1143" };
	private static final String[] MULTI_FACE_TABS = { "1148" };

	/** Icon-font code point of the first multi-face glyph; item n is drawn as this + n. */
	private static final int FACE_MULTI_FRONT_BASE = 0x1150;

	private static HashMap<String, Integer> mContentArray = new HashMap<String, Integer>();
	private static boolean mIsEmojiPackExist = false;
	private static boolean mIsGaLog = false;
	private static String mLastCommitSymbol = "";
	private static Context mContext;

	public static void initial(Context context) {
		mContext = context;
		if (IQQIConfig.Functions.SYMBOL_PROJECT_VERSION) {
			MAIN_TAB_LIST = new String[] { "1125", "1126", "STICKER", "1127" };
			MINOR_ALL_TAB_LIST = new String[][] { dropFirst(EMOJI_TABS), dropFirst(FACE_TABS), {}, dropFirst(SYMBOL_TABS) };
		} else {
			MAIN_TAB_LIST = new String[] { "1125", "1126", "STICKER", "1127", "1129", "1128" };
			MINOR_ALL_TAB_LIST = new String[][] { EMOJI_TABS, FACE_TABS, {}, SYMBOL_TABS, MULTI_EMOJI_TABS, MULTI_FACE_TABS };
		}

		mContentArray.clear();
		mContentArray.put("112B", R.array.iqqi_symbol_emoji_smileys);
		mContentArray.put("112C", R.array.iqqi_symbol_emoji_people);
		mContentArray.put("112D", R.array.iqqi_symbol_emoji_nature);
		mContentArray.put("112E", R.array.iqqi_symbol_emoji_food);
		mContentArray.put("112F", R.array.iqqi_symbol_emoji_objects);
		mContentArray.put("1132", R.array.iqqi_symbol_face_happy);
		mContentArray.put("1133", R.array.iqqi_symbol_face_sad);
		mContentArray.put("1134", R.array.iqqi_symbol_face_other);
		mContentArray.put("1139", R.array.iqqi_symbol_symbol_punctuation);
		mContentArray.put("113A", R.array.iqqi_symbol_symbol_math);
		mContentArray.put("113B", R.array.iqqi_symbol_symbol_arrows);
		mContentArray.put("113C", R.array.iqqi_symbol_symbol_currency);
		mContentArray.put("1140", R.array.iqqi_symbol_multi_emoji_live);
		mContentArray.put("1141", R.array.iqqi_symbol_multi_emoji_funny);
		mContentArray.put("1142", R.array.iqqi_symbol_multi_emoji_love);
		mContentArray.put("1143", R.array.iqqi_symbol_multi_emoji_holiday);
		mContentArray.put("1148", R.array.iqqi_symbol_multi_face);
	}

	private static String[] dropFirst(String[] tabs) {
		String[] out = new String[tabs.length - 1];
		System.arraycopy(tabs, 1, out, 0, out.length);
		return out;
	}

	private static void ensureInitial(Context context) {
		if (mContentArray.isEmpty()) {
			initial(context);
		}
	}

	// ----------------------- Emoji pack -----------------------
	public static void checkEmojiPack(Context context) {
		try {
			context.getPackageManager().getPackageInfo(EMOJI_PACK_NAME, 0);
			mIsEmojiPackExist = true;
		} catch (PackageManager.NameNotFoundException e) {
			mIsEmojiPackExist = false;
		}
	}

	public static boolean isEmojiPackExist() {
		return mIsEmojiPackExist;
	}

	public static Context getEmojiContext(Context context) {
		try {
			return context.createPackageContext(EMOJI_PACK_NAME, Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static Typeface getTypeface() {
		Typeface font = IMECommonOperator.getIQQIFont();
		return font != null ? font : Typeface.DEFAULT;
	}

	// ----------------------- Sizes -----------------------
	private static int getPanelHeight() {
		int height = IMECommonOperator.getKeyboardViewHeight();
		if (height <= 0 && mContext != null) {
			height = mContext.getResources().getDisplayMetrics().heightPixels / 3;
		}
		return height;
	}

	public static int getMainTabHeight() {
		int height = getPanelHeight() / 5;
		return height > 0 ? height : CommonConfig.mCandidateHeight;
	}

	public static int getMinorTabHeight() {
		return (int) (getMainTabHeight() * 0.8f);
	}

	private static boolean isLandscape(Display display) {
		return display.getWidth() > display.getHeight();
	}

	public static int getKeyWidth(Display display) {
		return display.getWidth() / (isLandscape(display) ? 12 : 8);
	}

	public static int getContentColumn(Display display, String category) {
		boolean land = isLandscape(display);
		if ("1125".equals(category)) {
			return land ? 12 : 8;
		} else if ("1126".equals(category)) {
			return land ? 5 : 3;
		} else if ("1127".equals(category)) {
			return land ? 10 : 6;
		} else if ("STICKER".equals(category)) {
			return land ? 6 : 4;
		}
		return land ? 6 : 4;
	}

	// ----------------------- Contents -----------------------
	private static String[] getArray(Context context, String tab) {
		ensureInitial(context);
		Integer id = mContentArray.get(tab);
		if (id == null) {
			return new String[0];
		}
		return context.getResources().getStringArray(id);
	}

	/** Text items of a tab: faces and symbols, or the recent lists 1131 and 1138. */
	public static String[] getContentString(Context context, String tab) {
		if ("1131".equals(tab)) {
			return new SymbolMemoryData(context, SymbolMemoryData.LOVE_SYMBOL_FACE, "1126").SQLiteData();
		} else if ("1138".equals(tab)) {
			return new SymbolMemoryData(context, SymbolMemoryData.LOVE_SYMBOL_SYMBOL, "1127").SQLiteData();
		}
		return getArray(context, tab);
	}

	/** Hex code points of an emoji tab (112A is the recent list); multi-emoji tabs give their strings. */
	public static String[] getContentData(Context context, String tab) {
		ensureInitial(context);
		if ("112A".equals(tab)) {
			return new SymbolMemoryData(context, SymbolMemoryData.LOVE_SYMBOL_EMOJI, "1125").SQLiteData();
		}
		for (String multi : MULTI_EMOJI_TABS) {
			if (multi.equals(tab)) {
				return new SymbolMemoryData(context, SymbolMemoryData.LOVE_SYMBOL_SYMBOL, "1127")
						.getDataResourceUnicode(mContentArray.get(tab));
			}
		}
		return getArray(context, tab);
	}

	/** Drawable names of a tab's items: emoji_u&lt;hex&gt;, or emoji_multi_&lt;tab&gt;_&lt;n&gt; in the emoji pack. */
	public static String[] getContentResource(Context context, String tab) {
		String[] data = "112A".equals(tab) ? getContentData(context, tab) : getArray(context, tab);
		String[] res = new String[data.length];
		boolean multi = false;
		for (String m : MULTI_EMOJI_TABS) {
			multi |= m.equals(tab);
		}
		for (int i = 0; i < data.length; i++) {
			res[i] = multi ? "emoji_multi_" + tab.toLowerCase() + "_" + i : "emoji_u" + data[i].trim().toLowerCase();
		}
		return res;
	}

	/** The text a multi-emoji item commits. */
	public static String getEmojiMulti(int minorCategory, int position) {
		if (mContext == null || minorCategory < 0 || minorCategory >= MULTI_EMOJI_TABS.length) {
			return "";
		}
		String[] data = getContentData(mContext, MULTI_EMOJI_TABS[minorCategory]);
		return position >= 0 && position < data.length ? data[position] : "";
	}

	/** The icon-font glyph drawn for a multi-face item. */
	public static String getFaceMultiFront(int position) {
		return KeyCodeMapping.getFront(Integer.toHexString(FACE_MULTI_FRONT_BASE + position));
	}

	/** Hex code point of the recently used emoji at position. */
	public static String getMemoryEmojiUnicode(Context context, int position, String[] memoryData) {
		if (memoryData == null || position < 0 || position >= memoryData.length) {
			return "";
		}
		return memoryData[position];
	}

	// ----------------------- Feedback -----------------------
	public static void sendItemEffect(Context context) {
		try {
			KeySound.playSound(0);
		} catch (Exception e) {
			iqlog.i(TAG, "sendItemEffect sound:" + e);
		}
		if (IQQIConfig.Settings.KEYBOARD_VIBRATE) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(25);
			}
		}
	}

	public static void setLastCommitSymbol(String symbol) {
		mLastCommitSymbol = symbol == null ? "" : symbol;
	}

	public static String getLastCommitSymbol() {
		return mLastCommitSymbol;
	}

	public static void clearLastCommitSymbol() {
		mLastCommitSymbol = "";
	}

	// ----------------------- Analytics -----------------------
	public static void setGaLog(boolean log) {
		mIsGaLog = log;
	}

	public static boolean isGaLog() {
		return mIsGaLog;
	}

	public static String getGALogCategory(String category, int minorCategory) {
		return "Symbol_" + category + "_" + minorCategory;
	}
}
