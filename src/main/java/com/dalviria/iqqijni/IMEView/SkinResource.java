package com.dalviria.iqqijni.IMEView;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Build;
import android.preference.PreferenceManager;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.globalconfig.IMEServiceCommonConfig;
import com.dalviria.iqqijni.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.ImageProcess;
import iqt.iqqi.inputmethod.Resource.PopupWindow.PreviewPopupWindow;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinResource {

    private static final String TAG = "SkinResource";

    private final static int SKIN_PORTRIAT = 0;

    private final static int SKIN_LANDSCAPE = 1;

    public final static int SKIN_FULL = 0;

    public final static int SKIN_CANDIDATE = 1;

    public final static int SKIN_TWO_ROW = 2;

    public final static int SKIN_CENTER = 3;
    
    public final static int SKIN_KEYBOARD_FULL = 5;
    
    public final static int SKIN_KEYBOARD_ROW_CENTER = 6;

    public final static int SKIN_KEYBOARD_ROW = 4;

    public final static String CUSTOM_COLOR_FILENAME = "COLOR_PARAM";

    public final static String CUSTOM_DETAIL_FILENAME = "THEME_PARAM";

    public final static int SKIN_COLOR_ANGLE_0 = 0;

    public final static int SKIN_COLOR_ANGLE_45 = 1;

    public final static int SKIN_COLOR_ANGLE_90 = 2;

    public final static int SKIN_COLOR_ANGLE_135 = 3;

    public final static int SKIN_COLOR_SINGLECOLOR = 1;

    public final static int SKIN_COLOR_BICOLOR = 2;

    public final static int SKIN_COLOR_TRICOLOR = 3;

    private static final double MULTI_THEME_CHANGE_TIME = 1000 * 60 * 15;

    private static int mTextColorNormal = Color.WHITE;

    private static int mTextColorFunc = Color.WHITE;

    private static int mKeyBackgroundResource = 0;

    private static boolean mKeyBackgroundFromSkin = false;

    private static int mCandidateMaskColor = 0;

    private static int mPopupBackground = Color.argb(180, 0x00, 0x00, 0x00);

    private static int mHousingColor = Color.argb(0x96, 0xE1, 0xE1, 0xE1);

    private static int[] mCandidateColor = new int[6];

    private static Context mContext;

    private static Context mSkinContext;

    private static int mLabelTextSize = 0;

    private static int mRandomAmount = 0;

    private static Object mKeyboardBackgroundResource;

    private static Object[] mCatchBitmap = new Object[4];

    private final static int CATCH_LAST_TIME = 0;

    private final static int CATCH_ORIENTATION = 1;

    private final static int CATCH_PART = 2;

    private final static int CATCH_BITMAP = 3;

    private final static int CANDIDATE_TOUCH = 0;

    private final static int CANDIDATE_MARK = 1;

    private final static int CANDIDATE_NUMBER = 2;

    private final static int CANDIDATE_FIRST = 3;

    private final static int CANDIDATE_NORMAL = 4;

    private final static int CANDIDATE_SEARCHTYPING = 5;

    private static String mCustomStyleJson = null;

    private static String mCustoColorJson = null;

    private static String mCustomKeyPressJson = null;

    private final static String VALUE_TYPE_COLOR = "color";

    private final static String VALUE_TYPE_BOOL = "bool";

    private final static String VALUE_TYPE_INTEGER = "integer";

    private final static String VALUE_TYPE_STRING = "string";

    private final static String VALUE_TYPE_DRAWABLE = "drawable";

    public SkinResource(Context context) {
        mContext = context;
        initSkinStyle();
    }

    private void initSkinStyle() {
    	iqlog.i(TAG, "IQQIConfig.Settings.KEYBOARD_SKIN_THEME:" + IQQIConfig.Settings.KEYBOARD_SKIN_THEME);
        // 判斷主題名稱,然後用反射提取對應的值,如果主題名稱以DEFAULT_為前綴,則直接從res中讀出該值
        if (CommonConfig.SkinStyle.isDefaultTheme(IQQIConfig.Settings.KEYBOARD_SKIN_THEME)) {
            // Custom image themes load their parameters from the theme folder and return early.
            // The built-in switch below never runs for them.
            if (IQQIConfig.Settings.KEYBOARD_SKIN_THEME.startsWith("DEFAULT_IMAGE")) {
                // 自定義圖片掛出路徑
                String customThemePath = FileHelper.getIQQIPath(mContext, 6) + "/" + getCustomThemeName();
                mCustomStyleJson = FileHelper.readFileString(customThemePath, CUSTOM_DETAIL_FILENAME);
                initialCustomThemeValues();
                return;
            } else if (IQQIConfig.Settings.KEYBOARD_SKIN_THEME.startsWith("DEFAULT_COLOR")) {
                // 自定義顏色掛出路徑
                String customColorPath = FileHelper.getIQQIPath(mContext, 6) + "/" + getCustomThemeName();
                // Color themes also load the gradient JSON, which getColorBackgroundValue reads
                // when it is passed null.
                mCustomStyleJson = FileHelper.readFileString(customColorPath, CUSTOM_DETAIL_FILENAME);
                mCustoColorJson = FileHelper.readFileString(customColorPath, CUSTOM_COLOR_FILENAME);
                initialCustomThemeValues();
                return;
            }
        } else {
            // 主題包不存在時回到默認主題
            mSkinContext = IMEController.getAppContext(mContext, IQQIConfig.Settings.KEYBOARD_SKIN_THEME);
            if(mSkinContext!=null){
            	setIQQISkin();
            	updateToGlobal();
            	return;
            }
            else{
            	IQQIConfig.Settings.KEYBOARD_SKIN_THEME = IQQIConfig.Settings.SKIN_DEFAULT;
            	commitSkinValue(IQQIConfig.Settings.KEYBOARD_SKIN_THEME);
            }
        }
        // 要改變的變數 mCandidateMaskColor mKeyBackgroundResource mTextColorNormal mTextColorFunc
        // mHousingColor mPopupBackground mCandidateColor
        // mKeyboardBackgroundResource
        int key = Integer.parseInt(IQQIConfig.Settings.KEYBOARD_SKIN_THEME.replace("DEFAULT_", ""));
        switch (CommonConfig.SkinStyle.valueOf(key)) {
            case ANDROID_L:
                mCandidateMaskColor = 0;
                mKeyBackgroundResource = R.xml.iqqi_key_background_android_l;
                mTextColorNormal = mTextColorFunc = mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color);
                mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_androidl;
                mPopupBackground = mKeyBackgroundResource;
                mHousingColor = Color.argb(0x96, 0xE1, 0xE1, 0xE1);
                mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 255, 128, 64);
                mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 153, 153, 153);
                mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 0, 0);
                mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 128, 203, 196);
                mCandidateColor[CANDIDATE_NORMAL] = Color.argb(255, 255, 255, 255);
                mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
                break;
            case AWFUL:
                mCandidateMaskColor = 0;
                mKeyBackgroundResource = R.xml.iqqi_key_background_halloween;
                mTextColorNormal = mTextColorFunc = mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color);
                mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_awful;
                mPopupBackground = mKeyBackgroundResource;
                mHousingColor = Color.argb(0x96, 0xE1, 0xE1, 0xE1);
                mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 70, 71, 76);
                mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 153, 153, 153);
                mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 0, 0);
                mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 40, 193, 184);
                mCandidateColor[CANDIDATE_NORMAL] = Color.argb(255, 255, 255, 255);
                mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
                break;
            case BLUE:
                mCandidateMaskColor = 0;
                mKeyBackgroundResource = R.xml.iqqi_key_background_blue;
                mTextColorNormal = mTextColorFunc = mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color);
                mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_blue;
                mPopupBackground = mKeyBackgroundResource;
                mHousingColor = Color.argb(0x96, 0x1E, 0x1E, 0x1E);
                mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 255, 128, 64);
                mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 153, 153, 153);
                mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 0, 0);
                mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 0, 0, 155);
                mCandidateColor[CANDIDATE_NORMAL] = Color.argb(255, 0, 0, 0);
                mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 0, 0);
                break;
            case COWBOY:
                mCandidateMaskColor = 0;
                mKeyBackgroundResource = R.xml.iqqi_key_background_cowboy;
                mTextColorNormal = mTextColorFunc = mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color);
                mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_cowboy;
                mPopupBackground = mKeyBackgroundResource;
                mHousingColor = Color.argb(0x96, 0xE1, 0xE1, 0xE1);
                mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 255, 128, 64);
                mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 153, 153, 153);
                mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 0, 0);
                mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 255, 255, 0);
                mCandidateColor[CANDIDATE_NORMAL] = Color.argb(255, 255, 255, 255);
                mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
                break;
            case GRAY:
                mCandidateMaskColor = 0;
                mKeyBackgroundResource = R.xml.iqqi_key_background_gray;
                mTextColorNormal = mTextColorFunc = mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color);
                mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_gray;
                mPopupBackground = mKeyBackgroundResource;
                mHousingColor = Color.argb(0x96, 0xE1, 0xE1, 0xE1);
                mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 70, 71, 76);
                mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 153, 153, 153);
                mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 0, 0);
                mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 40, 193, 184);
                mCandidateColor[CANDIDATE_NORMAL] = Color.argb(255, 255, 255, 255);
                mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
                break;
            case HACKATHON:
                mCandidateMaskColor = 0;
                mKeyBackgroundResource = R.xml.iqqi_key_background_hackathon;
                mTextColorNormal = mTextColorFunc = mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color);
                mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_hackathon;
                mPopupBackground = mKeyBackgroundResource;
                mHousingColor = Color.argb(0x96, 0xE1, 0xE1, 0xE1);
                mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 70, 71, 76);
                mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 153, 153, 153);
                mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 0, 0);
                mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 40, 193, 184);
                mCandidateColor[CANDIDATE_NORMAL] = Color.argb(255, 255, 255, 255);
                mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
                break;
            case PINK:
                mCandidateMaskColor = 0;
                mKeyBackgroundResource = R.xml.iqqi_key_background_pink;
                mTextColorNormal = mTextColorFunc = mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color);
                mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_pink;
                mPopupBackground = mKeyBackgroundResource;
                mHousingColor = Color.argb(0x96, 0x1E, 0x1E, 0x1E);
                mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 255, 128, 64);
                mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 153, 153, 153);
                mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 0, 0);
                mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 0, 0, 155);
                mCandidateColor[CANDIDATE_NORMAL] = Color.argb(255, 0, 0, 0);
                mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 0, 0);
                break;
            case PURPLE:
                mCandidateMaskColor = 0;
                mKeyBackgroundResource = R.xml.iqqi_key_background_purple;
                mTextColorNormal = mTextColorFunc = mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color);
                mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_purple;
                // From here on, mPopupBackground takes the keyboard background id instead of the
                // key background id used in the earlier cases.
                mPopupBackground = (Integer) mKeyboardBackgroundResource;
                mHousingColor = Color.argb(0x96, 0xE1, 0xE1, 0xE1);
                mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 255, 128, 64);
                mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 153, 153, 153);
                mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 0, 0);
                mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 0, 0, 155);
                mCandidateColor[CANDIDATE_NORMAL] = Color.argb(255, 0, 0, 0);
                mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 0, 0, 255);
                break;
            case XIAOMI:
                mCandidateMaskColor = 0;
                mKeyBackgroundResource = R.xml.iqqi_key_background_xiaomi;
                mTextColorNormal = mContext.getResources().getColor(R.color.iqqi_keyboard_xiaomi_key_text_color);
                mTextColorFunc = mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color);
                mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_xiaomi;
                mPopupBackground = (Integer) mKeyboardBackgroundResource;
                mHousingColor = Color.argb(0x96, 0xE1, 0xE1, 0xE1);
                mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 70, 71, 76);
                mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 153, 153, 153);
                mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 0, 0);
                mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 231, 231, 231);
                mCandidateColor[CANDIDATE_NORMAL] = Color.argb(255, 231, 231, 231);
                mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
                break;
            case PEACOCK:
                mCandidateMaskColor = 0;
                mKeyBackgroundResource = R.xml.iqqi_key_background_peacock;
                mTextColorNormal = mTextColorFunc = mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color);
                mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_peacock;
                mPopupBackground = (Integer) mKeyboardBackgroundResource;
                mHousingColor = Color.argb(0x96, 0xE1, 0xE1, 0xE1);
                mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 127, 197, 149);
                mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 153, 153, 153);
                mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 0, 0);
                mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 76, 73, 72);
                mCandidateColor[CANDIDATE_NORMAL] = Color.argb(255, 76, 73, 72);
                mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
                break;
            case LENOVO:
                mCandidateMaskColor = 0;
                mKeyBackgroundResource = R.xml.iqqi_key_background_lenovo;
                mTextColorNormal = mTextColorFunc = mContext.getResources().getColor(R.color.iqqi_keyboard_lenovo_key_text_color);
                mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_gray;
                mPopupBackground = (Integer) mKeyboardBackgroundResource;
                mHousingColor = Color.argb(0x96, 0xE1, 0xE1, 0xE1);
                mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 255, 128, 64);
                mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 153, 153, 153);
                mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 0, 0);
                mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 255, 255, 255);
                mCandidateColor[CANDIDATE_NORMAL] = Color.argb(255, 255, 255, 255);
                mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
                break;
            case IOS_PINK:
                mCandidateMaskColor = 0;
                mKeyBackgroundResource = R.xml.iqqi_key_background_ios_pink;
                mTextColorFunc = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_pink_nomal);
                mTextColorNormal = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_pink_function_highlight);
                mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_ios_pink;
                mPopupBackground = (Integer) mKeyboardBackgroundResource;
                mHousingColor = Color.argb(0x96, 0x1E, 0x1E, 0x1E);
                mCandidateColor[CANDIDATE_TOUCH] = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_pink_nomal_highlight);
                mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 153, 153, 153);
                mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 0, 0);
                mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 100, 70, 80);
                mCandidateColor[CANDIDATE_NORMAL] = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_pink_function_highlight);
                mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
                break;
            case IOS_PURPLE:
                mCandidateMaskColor = 0;
                mKeyBackgroundResource = R.xml.iqqi_key_background_ios_purple;
                mTextColorFunc = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_purple_nomal);
                mTextColorNormal = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_purple_function_highlight);
                mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_ios_purple;
                mPopupBackground = (Integer) mKeyboardBackgroundResource;
                mHousingColor = Color.argb(0x96, 0x1E, 0x1E, 0x1E);
                mCandidateColor[CANDIDATE_TOUCH] = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_purple_nomal_highlight);
                mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 153, 153, 153);
                mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 0, 0);
                mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 96, 74, 96);
                mCandidateColor[CANDIDATE_NORMAL] = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_purple_function_highlight);
                mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
                break;
            case IOS_BLUE:
                mCandidateMaskColor = 0;
                mKeyBackgroundResource = R.xml.iqqi_key_background_ios_blue;
                mTextColorFunc = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_blue_nomal);
                mTextColorNormal = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_blue_function_highlight);
                mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_ios_blue;
                mPopupBackground = (Integer) mKeyboardBackgroundResource;
                mHousingColor = Color.argb(0x96, 0x1E, 0x1E, 0x1E);
                mCandidateColor[CANDIDATE_TOUCH] = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_blue_nomal_highlight);
                mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 153, 153, 153);
                mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 0, 0);
                mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 30, 110, 135);
                mCandidateColor[CANDIDATE_NORMAL] = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_blue_function_highlight);
                mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
                break;
            case IOS_GRAY:
                mCandidateMaskColor = 0;
                mKeyBackgroundResource = R.xml.iqqi_key_background_ios_gray;
                mTextColorFunc = mTextColorNormal = Color.WHITE;
                mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_ios_gray;
                mPopupBackground = (Integer) mKeyboardBackgroundResource;
                mHousingColor = Color.argb(0x96, 0xE1, 0xE1, 0xE1);
                mCandidateColor[CANDIDATE_TOUCH] = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_gray_nomal_highlight);
                mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 153, 153, 153);
                mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 0, 0);
                mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 102, 99, 103);
                mCandidateColor[CANDIDATE_NORMAL] = Color.argb(255, 255, 255, 255);
                mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
                break;
            case IOS_DEEP_BLUE:
                mCandidateMaskColor = 0;
                mKeyBackgroundResource = R.xml.iqqi_key_background_ios_deep_blue;
                mTextColorFunc = mTextColorNormal = Color.WHITE;
                mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_ios_deep_blue;
                mPopupBackground = (Integer) mKeyboardBackgroundResource;
                mHousingColor = Color.argb(0x96, 0xE1, 0xE1, 0xE1);
                mCandidateColor[CANDIDATE_TOUCH] = mContext.getResources().getColor(R.color.iqqi_skin_background_ios_deep_blue_nomal_highlight);
                mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 153, 153, 153);
                mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 0, 0);
                mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 40, 193, 184);
                mCandidateColor[CANDIDATE_NORMAL] = Color.WHITE;
                mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
                break;
            case DREAMPINK:
                mCandidateMaskColor = 0;
                mKeyBackgroundResource = R.xml.iqqi_key_background_transparent_gray;
                mTextColorNormal = mTextColorFunc = mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color);
                mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_dreampink;
                mPopupBackground = R.xml.iqqi_keyboard_background_dreampink;
                mHousingColor = Color.argb(0x96, 0x1E, 0x1E, 0x1E);
                mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 240, 30, 100);
                mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 153, 153, 153);
                mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 0, 0);
                mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 0, 0, 155);
                mCandidateColor[CANDIDATE_NORMAL] = Color.argb(255, 255, 255, 255);
                mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
                break;
            case LIGHTNINGPURPLE:
                mCandidateMaskColor = 0;
                mKeyBackgroundResource = R.xml.iqqi_key_background_transparent_gray;
                mTextColorNormal = mTextColorFunc = mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color);
                mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_lightningpurple;
                mPopupBackground = R.xml.iqqi_keyboard_background_lightningpurple;
                mHousingColor = Color.argb(0x96, 0x1E, 0x1E, 0x1E);
                mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 240, 30, 100);
                mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 153, 153, 153);
                mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 0, 0);
                mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 0, 0, 155);
                mCandidateColor[CANDIDATE_NORMAL] = Color.argb(255, 255, 255, 255);
                mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
                break;
            case SEABLUE:
                mCandidateMaskColor = 0;
                mKeyBackgroundResource = R.xml.iqqi_key_background_transparent_white;
                mTextColorNormal = mTextColorFunc = mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color);
                mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_seablue;
                mPopupBackground = R.xml.iqqi_keyboard_background_seablue;
                mHousingColor = Color.argb(0x96, 0xE1, 0xE1, 0xE1);
                mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 135, 180, 0);
                mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 153, 153, 153);
                mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 0, 0);
                mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 255, 192, 41);
                mCandidateColor[CANDIDATE_NORMAL] = Color.argb(255, 255, 255, 255);
                mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
                break;
            case FESTIVITYRED:
                mCandidateMaskColor = 0;
                mKeyBackgroundResource = R.xml.iqqi_key_background_transparent_gray;
                mTextColorNormal = mTextColorFunc = mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color);
                mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_red;
                mPopupBackground = R.xml.iqqi_keyboard_background_red;
                mHousingColor = Color.argb(0x96, 0xE1, 0xE1, 0xE1);
                mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 235, 180, 10);
                mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 153, 153, 153);
                mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 0, 0);
                mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 240, 230, 10);
                mCandidateColor[CANDIDATE_NORMAL] = Color.argb(255, 255, 255, 255);
                mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
                break;
            case CUSTOMIZE:
                mCandidateMaskColor = 0;
                mKeyBackgroundResource = R.xml.iqqi_key_background_customize;
                mTextColorFunc = mContext.getResources().getColor(R.color.iqqi_color_white);
                mTextColorNormal = mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color_customize);
                mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_customize;
                mPopupBackground = R.xml.iqqi_key_background_customize;
                mHousingColor = Color.argb(0x96, 0xE1, 0xE1, 0xE1);
                mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 134, 130, 130);
                mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 134, 130, 130);
                mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 0, 0);
                mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 0, 0, 255);
                mCandidateColor[CANDIDATE_NORMAL] = Color.argb(255, 0, 0, 0);
                mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
                break;
            default:
                mCandidateMaskColor = 0;
                mKeyBackgroundResource = R.xml.iqqi_key_background;
                mTextColorNormal = mTextColorFunc = mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color);
                mKeyboardBackgroundResource = R.xml.iqqi_keyboard_background_black;
                mPopupBackground = R.xml.iqqi_key_background;
                mHousingColor = Color.argb(0x96, 0xE1, 0xE1, 0xE1);
                mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 70, 71, 76);
                mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 153, 153, 153);
                mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 0, 0);
                mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 40, 193, 184);
                mCandidateColor[CANDIDATE_NORMAL] = Color.argb(255, 255, 255, 255);
                mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
                break;
        }
        // All branches publish their colors to CommonConfig. The early returns for custom themes
        // and packages publish through their own calls.
        updateToGlobal();
    }

    /**
     * 將颜色数据更新到全局
     */
    private static void updateToGlobal() {
        // The argument order follows the CANDIDATE_* index order from 0 to 5.
        CommonConfig.setSkinWordColor(mCandidateColor[CANDIDATE_TOUCH], mCandidateColor[CANDIDATE_MARK],
                mCandidateColor[CANDIDATE_NUMBER], mCandidateColor[CANDIDATE_FIRST],
                mCandidateColor[CANDIDATE_NORMAL], mCandidateColor[CANDIDATE_SEARCHTYPING]);
        CommonConfig.mNomalKeyTextcolor = mTextColorNormal;
        CommonConfig.mSkinPopupBackground = mPopupBackground;
        // This builds a Drawable on every call. For package themes it needs mSkinContext to be
        // non-null.
        CommonConfig.mSkinKeyBackground = getKeyBackgroundResource();
    }

    public static int getPopupBackground() {
        return mPopupBackground;
    }

    public static int getCandidateMaskColor() {
        return mCandidateMaskColor;
    }

    public static int getHousingColor() {
        return mHousingColor;
    }

    /**
     * 初始化主题参数
     */
    private static void initialCustomThemeValues() {
        // 獲得按鍵背景Json
        try {
            JSONObject json = new JSONObject(mCustomStyleJson);
            mCustomKeyPressJson = json.getString("keypress");
            JSONObject letterObj = new JSONObject(json.getString("letter"));
            // The letter colors are stored as decimal strings of packed ARGB ints, so negative
            // values are expected.
            mTextColorNormal = Integer.parseInt(letterObj.getString("normal"));
            mTextColorFunc = Integer.parseInt(letterObj.getString("function"));
            int colorValue = Integer.parseInt(letterObj.getString("normal"));
            // The housing color uses the normal text color's RGB at alpha 220.
            mHousingColor = Color.argb(220, Color.red(colorValue), Color.green(colorValue), Color.blue(colorValue));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 獲取候選詞背景和預覽按鍵字體顏色
        int normalColor = KeyDrawableDetail.getKeyColor(mContext, mCustomKeyPressJson, 0);

        mCandidateMaskColor = 0;
        mPopupBackground = Color.argb(220, Color.red(normalColor), Color.green(normalColor), Color.blue(normalColor));
        // The numeric indexes 0 to 5 are the CANDIDATE_* slots: touch, mark, number, first, normal
        // and search-typing.
        mCandidateColor[0] = mPopupBackground;
        mCandidateColor[1] = mPopupBackground;
        mCandidateColor[2] = Color.argb(255, 255, 0, 0);
        mCandidateColor[3] = mTextColorFunc;
        mCandidateColor[4] = mTextColorNormal;
        mCandidateColor[5] = mTextColorFunc;
        ArrayList<Drawable> previewDrawable = new ArrayList<Drawable>();
        int colorp = Color.argb(240, Color.red(normalColor), Color.green(normalColor), Color.blue(normalColor));
        int cornerRadiusPx = (int) IQQIFunction.convertDpToPixel(5, mContext);
        previewDrawable.add(ImageProcess.getDynamicShape(new int[] {
                colorp
        }, null, new int[] {
                colorp
        }, null, cornerRadiusPx, cornerRadiusPx));
        PreviewPopupWindow.setTextColor(mTextColorNormal);
        PreviewPopupWindow.setPreviewBackground(previewDrawable, null, 0, 0);
        // A width of -1 and a height of 60 match the defaults that setIQQISkin uses for package
        // themes.
        PreviewPopupWindow.setPreviewSize(-1, 60);
        updateToGlobal();
    }

    /**
     * 返回漸變色數據
     * 
     * @param Json 顏色參數Json,為null時使用自定義顏色參數
     * @return {數量, 角度, 顏色1, 顏色2, 顏色3}
     */
    public static int[] getColorBackgroundValue(String Json) {
        // A null argument selects the custom color JSON loaded in initSkinStyle.
        String colorListJson = Json == null ? mCustoColorJson : Json;
        int count = 3;
        int angle = 0;
        int color1 = Color.RED;
        int color2 = Color.GREEN;
        int color3 = Color.BLUE;
        try {
            JSONObject json = new JSONObject(colorListJson);
            count = Integer.parseInt(json.getString("count"));
            angle = Integer.parseInt(json.getString("angle"));
            color1 = Integer.parseInt(json.getString("color1"));
            color2 = Integer.parseInt(json.getString("color2"));
            color3 = Integer.parseInt(json.getString("color3"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new int[] {
                count, angle, color1, color2, color3
        };
    }

    /**
     * {key count, angle index, colour 0, colour 1, colour 2} from the default preferences that
     * CustomColorDialog commits (moved from the f copy for CustomColorDialog).
     */
    public static int[] getColorBackgroundValue() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        return new int[] {
                preferences.getInt(mContext.getString(R.string.iqqi_setting_skin_custom_color_key_count), SKIN_COLOR_SINGLECOLOR),
                preferences.getInt(mContext.getString(R.string.iqqi_setting_skin_custom_color_key_angle), SKIN_COLOR_ANGLE_0),
                preferences.getInt(mContext.getString(R.string.iqqi_setting_skin_custom_color_key_color), Color.RED),
                preferences.getInt(mContext.getString(R.string.iqqi_setting_skin_custom_color_key_color1), Color.GREEN),
                preferences.getInt(mContext.getString(R.string.iqqi_setting_skin_custom_color_key_color2), Color.BLUE)
        };
    }

    /** The gradient of the colours in the preferences (moved from the f copy for CustomColorDialog). */
    public static Drawable getColorBackground() {
        return getColorBackground(getColorBackgroundValue());
    }

    /**
     * 返回漸變色的Drawable
     * 
     * @param value 漸變色數據
     * @return 漸變色的Drawable
     */
    public static Drawable getColorBackground(int[] value) {
        // 颜色参数
        int count = value[0];
        int angle = value[1];
        int color1 = value[2];
        int color2 = value[3];
        int color3 = value[4];
        GradientDrawable grad = new GradientDrawable(getColorOrientation(angle), new int[] {
                color1, color2, color3
        });
        // Every path publishes three backgrounds to CommonConfig as a side effect. The
        // single-gradient version here is the baseline that later branches overwrite.
        CommonConfig.setSkinColorBackaground(grad, grad, grad);
        if (count == SKIN_COLOR_SINGLECOLOR) {
            grad = new GradientDrawable(getColorOrientation(angle), new int[] {
                    color1, color1
            });
            CommonConfig.setSkinColorBackaground(grad, grad, grad);
        } else if (count == SKIN_COLOR_BICOLOR) {
            grad = new GradientDrawable(getColorOrientation(angle), new int[] {
                    color1, color2
            });
            CommonConfig.setSkinColorBackaground(grad, grad, grad);
        } else if (count == SKIN_COLOR_TRICOLOR) {
            switch (angle) {
                case SKIN_COLOR_ANGLE_0:
                    GradientDrawable grad1 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
                            color1, color2
                    });
                    GradientDrawable grad2 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
                            color2, color3
                    });
                    // With three colors at angle 0, the three areas get the full gradient and then
                    // two halves: color1 to color2, and color2 to color3.
                    CommonConfig.setSkinColorBackaground(grad, grad1, grad2);
                    break;
                case SKIN_COLOR_ANGLE_45:
                    // 只能旋轉成90度，要旋轉就得設定兩種
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        grad1 = new GradientDrawable(Orientation.BL_TR, new int[] {
                                color1, color2, color3
                        });
                        CommonConfig.setSkinColorBackaground(grad, grad, grad1);
                    }
                    break;
                case SKIN_COLOR_ANGLE_135:
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        grad1 = new GradientDrawable(Orientation.TL_BR, new int[] {
                                color1, color2, color3
                        });
                        CommonConfig.setSkinColorBackaground(grad, grad, grad1);
                    }
                    break;
            }
        }
        return grad;
    }

    /**
     * 返回漸變色的Drawable
     * 
     * @param key 區域
     * @return 漸變色的Drawable
     */
    public static Drawable getColorBackground(int key) {
        // 颜色参数
        int[] value = getColorBackgroundValue(mCustoColorJson);
        int count = value[0];
        int angle = value[1];
        int color1 = value[2];
        int color2 = value[3];
        int color3 = value[4];
        GradientDrawable grad = new GradientDrawable(getColorOrientation(angle), new int[] {
                color1, color2, color3
        });
        CommonConfig.setSkinColorBackaground(grad, grad, grad);
        if (count == SKIN_COLOR_SINGLECOLOR) {
            grad = new GradientDrawable(getColorOrientation(angle), new int[] {
                    color1, color1
            });
            CommonConfig.setSkinColorBackaground(grad, grad, grad);
        } else if (count == SKIN_COLOR_BICOLOR) {
            grad = new GradientDrawable(getColorOrientation(angle), new int[] {
                    color1, color2
            });
            CommonConfig.setSkinColorBackaground(grad, grad, grad);
        } else if (count == SKIN_COLOR_TRICOLOR) {
            switch (angle) {
                case SKIN_COLOR_ANGLE_0:
                    GradientDrawable grad1 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
                            color1, color2
                    });
                    GradientDrawable grad2 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
                            color2, color3
                    });
                    CommonConfig.setSkinColorBackaground(grad, grad1, grad2);
                    // With the three-color split, CANDIDATE_MARK and CANDIDATE_NORMAL get their
                    // own slice of the gradient instead of the full one. Here, for example, the
                    // mark area is solid color1 and the normal area is solid color3.
                    if (key == CANDIDATE_MARK) {
                        grad = new GradientDrawable(getColorOrientation(angle), new int[] {
                                color1, color1
                        });
                    } else if (key == CANDIDATE_NORMAL) {
                        grad = new GradientDrawable(getColorOrientation(angle), new int[] {
                                color3, color3
                        });
                    }
                    break;
                case SKIN_COLOR_ANGLE_45:
                    // 只能旋轉成90度，要旋轉就得設定兩種
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        grad1 = new GradientDrawable(Orientation.BL_TR, new int[] {
                                color1, color2, color3
                        });
                        CommonConfig.setSkinColorBackaground(grad, grad, grad1);
                        if (key == CANDIDATE_MARK) {
                            grad = new GradientDrawable(getColorOrientation(angle), new int[] {
                                    color1, color2
                            });
                        } else if (key == CANDIDATE_NORMAL) {
                            grad = new GradientDrawable(getColorOrientation(angle), new int[] {
                                    color2, color3
                            });
                        }
                    }
                    break;
                case SKIN_COLOR_ANGLE_135:
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        grad1 = new GradientDrawable(Orientation.TL_BR, new int[] {
                                color1, color2, color3
                        });
                        CommonConfig.setSkinColorBackaground(grad, grad, grad1);
                        if (key == CANDIDATE_MARK) {
                            grad = new GradientDrawable(getColorOrientation(angle), new int[] {
                                    color2, color3
                            });
                        } else if (key == CANDIDATE_NORMAL) {
                            grad = new GradientDrawable(getColorOrientation(angle), new int[] {
                                    color1, color2
                            });
                        }
                    }
                    break;
            }
        }
        return grad;
    }

    /**
     * 將顏色旋轉角度轉換爲View旋轉標示
     * 
     * @param value
     * @return
     */
    public static Orientation getColorOrientation(int value) {
        // Unknown angles fall back to TOP_BOTTOM.
        Orientation orientation = Orientation.TOP_BOTTOM;
        switch (value) {
            case SKIN_COLOR_ANGLE_0:
                orientation = Orientation.TOP_BOTTOM;
                break;
            case SKIN_COLOR_ANGLE_45:
                orientation = Orientation.TL_BR;
                break;
            case SKIN_COLOR_ANGLE_90:
                orientation = Orientation.LEFT_RIGHT;
                break;
            case SKIN_COLOR_ANGLE_135:
                orientation = Orientation.BL_TR;
                break;
        }
        return orientation;
    }

    public static Drawable getSpecialBackground(int part) {
        Drawable drawable = null;
        Object[] resource = getSkinResourcePath();
        // The cached bitmap is reused only when all four slots agree: the cache is at most 500 ms
        // old, it was cut for the current orientation, and it was cut for the same part. A bitmap
        // must also be present. Any other case decodes and cuts the skin image again.
        if (!((mCatchBitmap[CATCH_LAST_TIME] != null) && System.currentTimeMillis() - 500 > (Long) mCatchBitmap[CATCH_LAST_TIME]) && !((mCatchBitmap[CATCH_ORIENTATION] != null) && (Integer) mCatchBitmap[CATCH_ORIENTATION] != mContext.getResources().getConfiguration().orientation) && !((mCatchBitmap[CATCH_PART] != null) && (Integer) mCatchBitmap[CATCH_PART] != part) && mCatchBitmap[CATCH_BITMAP] != null) {
            drawable = covertBitmapToDrawable((Bitmap) mCatchBitmap[CATCH_BITMAP]);
        } else {
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                DrawableInfo landscapInfo = readDrawableInfo(resource[SKIN_LANDSCAPE]);
                drawable = covertBitmapToDrawable(cutBitmap(landscapInfo, part));
            } else {
                DrawableInfo portriatInfo = readDrawableInfo(resource[SKIN_PORTRIAT]);
                drawable = covertBitmapToDrawable(cutBitmap(portriatInfo, part));
            }
        }
        return drawable;
    }

    // Cuts the backgrounds again when the stored skin images are missing
    public static void checkSpecialBackground() {
        // Only image skins (theme packages and the custom image theme) are cut. getSpecialBackground
        // cuts them from the skin images and keeps the last cut in mCatchBitmap; dropping it makes
        // the next call cut again.
        if (!CommonConfig.SkinStyle.isDefaultTheme(IQQIConfig.Settings.KEYBOARD_SKIN_THEME)
                || IQQIConfig.Settings.KEYBOARD_SKIN_THEME.startsWith("DEFAULT_IMAGE")) {
            mCatchBitmap = new Object[4];
        }
    }

    public static Integer getNomalBackaground() {
        // If no integer resource is set, the hackathon keyboard background is returned.
        return mKeyboardBackgroundResource instanceof Integer ? (Integer) mKeyboardBackgroundResource : R.xml.iqqi_keyboard_background_hackathon;
    }

    public static int getTextColorNormal() {
        return mTextColorNormal;
    }

    public static int getTextColorFunc() {
        return mTextColorFunc;
    }

    /**
     * 返回按鍵背景
     */
    public static Drawable getKeyBackgroundResource() {
        return !IQQIConfig.Settings.KEYBOARD_SKIN_THEME.startsWith("DEFAULT_IMAGE") && !IQQIConfig.Settings.KEYBOARD_SKIN_THEME.startsWith("DEFAULT_COLOR") ? (!CommonConfig.SkinStyle.isDefaultTheme(IQQIConfig.Settings.KEYBOARD_SKIN_THEME) && mKeyBackgroundFromSkin ? mSkinContext.getResources().getDrawable(mKeyBackgroundResource) : mContext.getResources().getDrawable(mKeyBackgroundResource)) : (mCustomKeyPressJson != null ? KeyDrawableDetail.getKeyDrawableByJson(mContext, mCustomKeyPressJson) : KeyDrawableDetail.getKeyDrawableByJson(mContext, KeyDrawableDetail.DEFAULT_JSON));
    }

    /**
     * 切图
     * 
     * @param drawableInfo 圖片資訊
     * @param key 區域
     * @return 切好的圖片
     */
    private static Bitmap cutBitmap(DrawableInfo drawableInfo, int key) {
    	iqlog.i(TAG, "cutBitmap key: " + key);
        int srcWidth = drawableInfo.opt.outWidth;
        int srcHeight = drawableInfo.opt.outHeight;
        int KeyboardHeight = CommonConfig.mCandidateHeight + CommonConfig.mKeyboardHeight;
        // The proportions split the source image height the same way the real keyboard is split.
        // For example, a candidate height of 100 and a keyboard height of 400 give a total of 500.
        // That makes the candidate share 0.2, the symbols view 0.64, and the last key row 0.16.
        double candidateViewHeightProp = (double) CommonConfig.mCandidateHeight / (double) KeyboardHeight; // 候選詞區域的高度佔比
        // The symbols area is fixed at 80% of the keyboard height and the last row at 20%, so the
        // two always add up to the keyboard share.
        double SymbolsViewProp = ((CommonConfig.mKeyboardHeight * 0.8) / (double) KeyboardHeight);
        double SymbolsKeyProp = ((CommonConfig.mKeyboardHeight * 0.2) / (double) KeyboardHeight); // 候選詞區域和虛擬按鍵的高度佔比
        // The scale maps the source width to the screen width and the source height to candidate
        // plus keyboard height. Each cut slice then comes out at view size.
        float scaleWidth = ((float) mContext.getResources().getDisplayMetrics().widthPixels / (float) srcWidth);
        float scaleHeight = ((float) KeyboardHeight / (float) srcHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The bounds were read with inJustDecodeBounds set to true in readDrawableInfo. It must be
        // false here or decodeStream returns no pixels.
        drawableInfo.opt.inJustDecodeBounds = false;
        Bitmap sourceBitmap = null;
        Bitmap destBitmap = null;
        try {
            if (drawableInfo.res instanceof Integer) {
                InputStream is = mSkinContext.getResources().openRawResource((Integer) drawableInfo.res);
                try {
                    sourceBitmap = BitmapFactory.decodeStream(is, null, drawableInfo.opt);
                } finally {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            } else if (drawableInfo.res instanceof String) {
                sourceBitmap = FileHelper.readFileBitmap(drawableInfo.opt, (String) drawableInfo.res);
            }
        	// A 100x100 RGB_565 placeholder is returned when the image could not be decoded or
        	// reports no size. This keeps callers from receiving null.
        	if (srcWidth <= 0 || srcHeight <= 0 || sourceBitmap == null) {
                return Bitmap.createBitmap((int) 100, (int) 100, Config.RGB_565);
            }
            // 0.全鍵盤 1.候選詞 2.二行鍵盤 3.中間 4.最後一行
            switch (key) {
                case SKIN_FULL:
                    // SKIN_FULL returns the whole image unscaled, because no matrix is passed.
                    destBitmap = Bitmap.createBitmap(((sourceBitmap.copy(Bitmap.Config.RGB_565, true))), 0, 0, srcWidth, srcHeight);
                    break;
                case SKIN_CANDIDATE:// 回傳候選詞區域縮放時的範圍
                    destBitmap = Bitmap.createBitmap(((sourceBitmap.copy(Bitmap.Config.RGB_565, true))), 0, 0, srcWidth, (int) (srcHeight * candidateViewHeightProp), matrix, true);
                    break;
                case SKIN_TWO_ROW:// 回傳候選詞和單行鍵盤加上祕符和靠中區域縮放時的範圍
                    destBitmap = Bitmap.createBitmap(((sourceBitmap.copy(Bitmap.Config.RGB_565, true))), 0, 0, srcWidth, (int) (srcHeight * (candidateViewHeightProp + SymbolsKeyProp)), matrix, true);
                    break;
                case SKIN_CENTER:
                    // The center slice starts below the candidate band and is 80% of the keyboard
                    // height tall.
                    destBitmap = Bitmap.createBitmap(((sourceBitmap.copy(Bitmap.Config.RGB_565, true))), 0, (int) (srcHeight * candidateViewHeightProp), srcWidth, (int) (srcHeight * SymbolsViewProp), matrix, true);
                    break;
                case SKIN_KEYBOARD_ROW:
                    // The last-row slice starts after the candidate and symbols bands and runs to
                    // the bottom of the image.
                    destBitmap = Bitmap.createBitmap(((sourceBitmap.copy(Bitmap.Config.RGB_565, true))), 0, (int) (srcHeight * (candidateViewHeightProp + SymbolsViewProp)), srcWidth, (int) (srcHeight * SymbolsKeyProp), matrix, true);
                    break;
                case SKIN_KEYBOARD_ROW_CENTER:
                	// This slice starts right under the candidate band and has the height of the
                	// last-row share.
                	destBitmap = Bitmap.createBitmap(((sourceBitmap.copy(Bitmap.Config.RGB_565, true))), 0, (int) (srcHeight * (candidateViewHeightProp)), srcWidth, (int) (srcHeight * SymbolsKeyProp), matrix, true);
                	break;
                default:
                    // Any other part, including SKIN_KEYBOARD_FULL, gets everything below the
                    // candidate band.
                    destBitmap = Bitmap.createBitmap(((sourceBitmap.copy(Bitmap.Config.RGB_565, true))), 0, (int) (srcHeight * (candidateViewHeightProp)), srcWidth, (int) (srcHeight * (1 - (candidateViewHeightProp))), matrix, true);
                    break;
            }

            // 针对已缩放的图片进行处理，主要是为了让图片大小和键盘大小匹配
            float screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            int startX = 0;// 用来标记cut起始坐标
            int startY = 0;// 用来标记cut起始坐标
            // This is the target width-to-height ratio of the view being filled. The ratio changes
            // to match the candidate bar alone or the two-row area.
            float scaleKeyboard = screenWidth / KeyboardHeight;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (SKIN_CANDIDATE == key) {
                    scaleKeyboard = screenWidth / CommonConfig.mCandidateHeight;
                } else if (SKIN_TWO_ROW == key) {
                    if (screenWidth > mContext.getResources().getDisplayMetrics().heightPixels) {
                        // In landscape the two-row area is taken as 1.76 candidate heights tall.
                        // In portrait it is taken as 2 candidate heights.
                        scaleKeyboard = screenWidth / (CommonConfig.mCandidateHeight * (float) 1.76);
                    } else {
                        scaleKeyboard = screenWidth / (CommonConfig.mCandidateHeight * 2);
                    }
                }
                float scaleImage = destBitmap.getWidth() / (float) destBitmap.getHeight();
                // When the image is wider than the target ratio, equal amounts are trimmed from
                // left and right. Otherwise startY is computed from the top and bottom excess.
                if (scaleImage - scaleKeyboard > 0) {
                    startX = (int) ((scaleImage - scaleKeyboard) * srcHeight / 2.0f);
                } else {
                    startY = (int) ((srcHeight - srcWidth / scaleKeyboard) / 2.0f);
                }
                // cut the part left and right of image
                if ((destBitmap.getWidth() - startX * 2) > 0 && (destBitmap.getHeight() - startY * 2) > 0 && startX < destBitmap.getWidth())
                    destBitmap = Bitmap.createBitmap(destBitmap, startX, 0, destBitmap.getWidth() - startX * 2, destBitmap.getHeight() - startY * 2);
            }
            // The source is recycled only on the success path. An OutOfMemoryError leaves it for
            // the garbage collector.
            sourceBitmap.recycle();
        } catch (OutOfMemoryError oom) {
        	iqlog.i(TAG, "OutOfMemoryError:" + oom.toString());
            return Bitmap.createBitmap((int) 100, (int) 100, Config.RGB_565);
        }
        // The result is copied before destBitmap is recycled, so the caller never gets a recycled
        // bitmap. If the soft reference has already been cleared, the whole cut is repeated on the
        // next line by recursion.
        SoftReference<Bitmap> softCutResult = new SoftReference<Bitmap>(destBitmap.copy(Bitmap.Config.RGB_565, true));
        destBitmap.recycle();
        Bitmap result;
        if (softCutResult.get() != null) {
            // 記錄經過裁切的圖片
            mCatchBitmap[CATCH_LAST_TIME] = System.currentTimeMillis();
            mCatchBitmap[CATCH_ORIENTATION] = mContext.getResources().getConfiguration().orientation;
            mCatchBitmap[CATCH_PART] = key;
            mCatchBitmap[CATCH_BITMAP] = softCutResult.get();
            result = softCutResult.get();
        } else {
            // This retries with the same DrawableInfo, whose opt.inJustDecodeBounds is already
            // false. The retry therefore decodes pixels again instead of only reading bounds.
            result = cutBitmap(drawableInfo, key);
        }
        return result;
    }

    /**
     * 讀取圖片資訊
     * 
     * @param res 資源Id或文件路徑
     * @return DrawableInfo
     */
    private static DrawableInfo readDrawableInfo(Object res) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Only the bounds are read here, so no pixel memory is used. cutBitmap later reuses these
        // options to decode the image in full.
        opt.inJustDecodeBounds = true;
        // inSampleSize is chosen from the image size and the display. Every later decode of this
        // image uses the same sampling.
        opt.inSampleSize = ImageProcess.setSampleSize(mContext, opt, res,
                DeviceParams.getDefaultDisplay(mContext));
        opt.inPreferredConfig = Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        DrawableInfo drawableInfo = new DrawableInfo();
        if (res instanceof Integer) {
            InputStream is = mSkinContext.getResources().openRawResource((Integer) res);
            try {
                BitmapFactory.decodeStream(is, null, opt);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        } else {
            FileHelper.readFileBitmap(opt, (String) res);
        }
        drawableInfo.opt = opt;
        drawableInfo.res = res;
        return drawableInfo;
    }

    /**
     * bitmap 转 drawable
     * 
     * @param bitmap
     * @return Drawable
     */
    private static Drawable covertBitmapToDrawable(Bitmap bitmap) {
        Drawable resultDrawable = new BitmapDrawable(bitmap);
        SoftReference<Drawable> softDrawable = new SoftReference<Drawable>(resultDrawable);
        // This recurses until the soft reference still holds the drawable. The reference is
        // created from a live strong local, so in practice the first get succeeds.
        return softDrawable.get() != null ? softDrawable.get() : covertBitmapToDrawable(bitmap);
    }

    public static String getCustomThemeName() {
        // 获得当前自定义主题名称
        return IQQIConfig.Settings.KEYBOARD_SKIN_THEME.startsWith("DEFAULT_IMAGE") ? IQQIConfig.Settings.KEYBOARD_SKIN_THEME.replace("DEFAULT_IMAGE", "") : IQQIConfig.Settings.KEYBOARD_SKIN_THEME.replace("DEFAULT_COLOR", "");
    }

    /**
     * 返回{豎版圖片, 横版圖片}的路径或資源Id
     */
    private static Object[] getSkinResourcePath() {
        Object[] file;
        // 判斷該資源是外部文件還是資源檔
        if (IQQIConfig.Settings.KEYBOARD_SKIN_THEME.startsWith("DEFAULT_IMAGE")) {
            // 自定義圖片掛出路徑
            String rootPath = FileHelper.getIQQIPath(mContext, 6) + "/" + getCustomThemeName() + "/";
            String ladscapePath = rootPath + mContext.getString(R.string.iqqi_setting_skin_custom_image_key_landscape);
            String portriatPath = rootPath + mContext.getString(R.string.iqqi_setting_skin_custom_image_key_portrait);
            file = new String[] {
                    portriatPath, ladscapePath
            };
        } else {
        	if(mSkinContext!=null){
        		int portraitDrawable, landscapeDrawable;
        		// With several backgrounds, a 1-based index is kept in preferences. It wraps to 1
        		// past mRandomAmount and advances once every 15 minutes.
        		if (mRandomAmount > 0) {
        			SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(mContext);
        			int index = setting.getInt(mContext.getString(R.string.iqqi_setting_skin_random_index), 1);
        			if (index > mRandomAmount) {
        				index = 1;
        			}
        			portraitDrawable = mSkinContext.getResources().getIdentifier("iqqi_skin_portrait_" + String.valueOf(index), "drawable", mSkinContext.getPackageName());
        			landscapeDrawable = mSkinContext.getResources().getIdentifier("iqqi_skin_landscape_" + String.valueOf(index), "drawable", mSkinContext.getPackageName());
        			SharedPreferences.Editor editor = setting.edit();
        			// The interval is measured from the stored time, and the stored time is
        			// updated only when the index advances.
        			double interval = System.currentTimeMillis() - setting.getLong(mContext.getString(R.string.iqqi_setting_skin_random_last_time), 0);
        			if (interval > MULTI_THEME_CHANGE_TIME) {
        				index++;
        				editor.putLong(mContext.getString(R.string.iqqi_setting_skin_random_last_time), System.currentTimeMillis());
        			}
        			editor.putInt(mContext.getString(R.string.iqqi_setting_skin_random_index), index);
        			editor.commit();
        		} else {
        			portraitDrawable = mSkinContext.getResources().getIdentifier("iqqi_skin_portrait", "drawable", mSkinContext.getPackageName());
        			landscapeDrawable = mSkinContext.getResources().getIdentifier("iqqi_skin_landscape", "drawable", mSkinContext.getPackageName());
        		}
        		file = new Integer[] {
        				portraitDrawable, landscapeDrawable
        		};
        	}
        	else{
        		// Without a theme package, -1 ids are returned. readDrawableInfo would then open a
        		// resource with id -1.
        		file= new Integer[] {
        				-1, -1
        		};
        	}
        }
        return file;
    }

    /**
     * 保存選中的值
     * 
     * @param value
     */
    public static void commitSkinValue(String value) {
        IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_skin_key_effect), value);
        SettingProvider settings = SettingProvider.getInstance(mContext);
        IMEServiceCommonConfig.updateSettings(mContext, settings.getHashMap());
    }

    /**
     * 設定字體大小
     * 
     * @param size
     */
    public static void setLabelTextSize(int size) {
        mLabelTextSize = size;
    }

    /**
     * 獲得字體大小
     * 
     * @return
     */
    public static int getLabelTextSize() {
        return mLabelTextSize;
    }

    /**
     * 通過反射從主题包获取資源
     */
    public static void setIQQISkin() {
    	if(mSkinContext!=null){
    		String packageName = mSkinContext.getPackageName();
    		// 設定鍵盤顏色 (顏色)
    		Object value = getResourceValue("iqqi_skin_background_candidate", VALUE_TYPE_COLOR, packageName);
    		if (value == null) {
    			// Each missing theme-package value falls back to the matching built-in default.
    			mCandidateMaskColor = 0;
    		} else {
    			mCandidateMaskColor = (Integer) value;
    		}
    		// 設定按鍵背景 (圖片)
    		Object value1 = getResourceValue("iqqi_key_background", VALUE_TYPE_DRAWABLE, packageName);
    		if (value1 == null) {
    			mKeyBackgroundResource = R.xml.iqqi_key_background;
    			mKeyBackgroundFromSkin = false;
    		} else {
    			mKeyBackgroundFromSkin = true;
    			// An id is stored here rather than the drawable, because getKeyBackgroundResource
    			// resolves it against mSkinContext.
    			mKeyBackgroundResource = mSkinContext.getResources().getIdentifier("iqqi_key_background", VALUE_TYPE_DRAWABLE, packageName);
    		}
    		// 設定按鍵功能鍵字體顔色 (顏色)
    		value1 = getResourceValue("iqqi_skin_key_text_color_func", VALUE_TYPE_COLOR, packageName);
    		if (value1 == null) {
    			mTextColorFunc = Color.WHITE;
    		} else {
    			mTextColorFunc = (Integer) value1;
    		}
    		// 設定按鍵一般鍵字體顔色 (顏色)
    		Object value2 = getResourceValue("iqqi_skin_key_text_color_normal", VALUE_TYPE_COLOR, packageName);
    		if (value2 == null) {
    			mTextColorNormal = Color.WHITE;
    		} else {
    			mTextColorNormal = (Integer) value2;
    		}
    		// 設定預覽框背景 (顏色)
    		Object value3 = getResourceValue("iqqi_skin_background_popup", VALUE_TYPE_COLOR, packageName);
    		if (value3 == null) {
    			mPopupBackground = Color.argb(180, 0x00, 0x00, 0x00);
    		} else {
    			mPopupBackground = (Integer) value3;
    		}
    		// 設定候選詞分隔欄的顔色(默認和按鍵字一樣)
    		mHousingColor = Color.argb(200, Color.red(mTextColorNormal), Color.green(mTextColorNormal), Color.blue(mTextColorNormal));
    		// 設定候選詞觸控背景 (顏色)
    		Object value4 = getResourceValue("iqqi_skin_candidate_touch", VALUE_TYPE_COLOR, packageName);
    		if (value4 == null) {
    			mCandidateColor[CANDIDATE_TOUCH] = Color.argb(255, 70, 71, 76);
    		} else {
    			mCandidateColor[CANDIDATE_TOUCH] = (Integer) value4;
    		}
    		// 設定候選詞注音顔色 (顏色)
    		Object value5 = getResourceValue("iqqi_skin_candidate_mark", VALUE_TYPE_COLOR, packageName);
    		if (value5 == null) {
    			mCandidateColor[CANDIDATE_MARK] = Color.argb(255, 153, 153, 153);
    		} else {
    			mCandidateColor[CANDIDATE_MARK] = (Integer) value5;
    		}
    		// 設定候選詞數字顏色 (顏色)
    		Object value6 = getResourceValue("iqqi_skin_candidate_number", VALUE_TYPE_COLOR, packageName);
    		if (value6 == null) {
    			mCandidateColor[CANDIDATE_NUMBER] = Color.argb(255, 255, 0, 0);
    		} else {
    			mCandidateColor[CANDIDATE_NUMBER] = (Integer) value6;
    		}
    		// 設定候選詞1st顏色 (顏色)
    		Object value7 = getResourceValue("iqqi_skin_candidate_first", VALUE_TYPE_COLOR, packageName);
    		if (value7 == null) {
    			mCandidateColor[CANDIDATE_FIRST] = Color.argb(255, 40, 193, 184);
    		} else {
    			mCandidateColor[CANDIDATE_FIRST] = (Integer) value7;
    		}
    		// 設定候選詞一般顏色(注音外)(顏色)
    		Object value8 = getResourceValue("iqqi_skin_candidate_normal", VALUE_TYPE_COLOR, packageName);
    		if (value8 == null) {
    			mCandidateColor[CANDIDATE_NORMAL] = Color.argb(255, 255, 255, 255);
    		} else {
    			mCandidateColor[CANDIDATE_NORMAL] = (Integer) value8;
    		}
    		// 設定候選詞字有搜尋字顏色 (顏色)
    		Object value9 = getResourceValue("iqqi_skin_candidate_searchtyping", VALUE_TYPE_COLOR, packageName);
    		if (value9 == null) {
    			mCandidateColor[CANDIDATE_SEARCHTYPING] = Color.argb(255, 255, 255, 0);
    		} else {
    			mCandidateColor[CANDIDATE_SEARCHTYPING] = (Integer) value9;
    		}
    		// 設定背景圖片數量
    		mRandomAmount = 0;
    		Object value10 = getResourceValue("iqqi_skin_background_amount", VALUE_TYPE_INTEGER, packageName);
    		if (value10 != null) {
    			mRandomAmount = (Integer) value10;
    		}
    		// 設定字體是否陰影效果
    		IQQIConfig.Settings.TEXT_THEME_SHADOW = false;
    		Object value11 = getResourceValue("iqqi_skin_text_shadow_show", VALUE_TYPE_BOOL, packageName);
    		if (value11 != null) {
    			IQQIConfig.Settings.TEXT_THEME_SHADOW = (Boolean) value11;
    		}
    		// 設定預覽動畫
    		String anim = null;
    		Object value12 = getResourceValue("iqqi_skin_preview_anim", VALUE_TYPE_STRING, packageName);
    		if (value12 != null) {
    			anim = (String) value12;
    		}
    		// 設定動畫播放速度
    		int animDuration = 0;
    		value12 = getResourceValue("iqqi_skin_preview_anim_duration", VALUE_TYPE_INTEGER, packageName);
    		if (value12 != null) {
    			animDuration = (Integer) value12;
    		}
    		// 設定預覽框字顏色 (顏色)
    		int textColor = Color.rgb(0xFF, 0x8C, 0x01);
    		Object value13 = getResourceValue("iqqi_skin_preview_text_color", VALUE_TYPE_COLOR, packageName);
    		if (value13 != null) {
    			textColor = (Integer) value13;
    		}
    		// 設定預覽框寬度
    		int width = -1;
    		Object value14 = getResourceValue("iqqi_skin_preview_size_width", VALUE_TYPE_INTEGER, packageName);
    		if (value14 != null) {
    			width = (Integer) value14;
    		}
    		// 設定預覽框高度
    		int height = 60;
    		Object value15 = getResourceValue("iqqi_skin_preview_size_height", VALUE_TYPE_INTEGER, packageName);
    		if (value15 != null) {
    			height = (Integer) value15;
    		}
    		// 設定預覽框範圍
    		int range = 0;
    		Object value16 = getResourceValue("iqqi_skin_preview_size_range", VALUE_TYPE_INTEGER, packageName);
    		if (value16 != null) {
    			range = (Integer) value16;
    		}
    		// 設置預覽框背景,可以有多張并绘制在对应的drawable列表里
    		ArrayList<Drawable> previewDrawable = new ArrayList<Drawable>();
    		int res = mSkinContext.getResources().getIdentifier("iqqi_keypreview_background", "drawable", packageName);
    		// If there is no single preview background, numbered ones are loaded starting from 1.
    		// Loading stops at the first gap or at 10.
    		if (res == 0) {// 背景數組
    			for (int i = 1; i < 11; i++) {
    				try {
    					int res1 = mSkinContext.getResources().getIdentifier("iqqi_keypreview_background_" + String.valueOf(i), "drawable", packageName);
    					if (res1 != 0) {
    						previewDrawable.add(mSkinContext.getResources().getDrawable(res1));
    					} else {
    						break;
    					}
    				} catch (Exception e) {
    					break;
    				}
    			}
    		} else {// 單張背景
    			previewDrawable.add(mSkinContext.getResources().getDrawable(res));
    		}
    		PreviewPopupWindow.setTextColor(textColor);
    		PreviewPopupWindow.setPreviewBackground(previewDrawable, anim, animDuration, range);
    		PreviewPopupWindow.setPreviewSize(width, height);
    	}
    }

    /**
     * 獲取主题包資源值
     * 
     * @param itemName
     * @param itemType
     * @param packageName
     * @return
     */
    private static Object getResourceValue(String itemName, String itemType, String packageName) {
        Object value = null;
        try {
            if (itemType.equals(VALUE_TYPE_COLOR)) {
                value = mSkinContext.getResources().getColor(mSkinContext.getResources().getIdentifier(itemName, itemType, packageName));
            } else if (itemType.equals(VALUE_TYPE_BOOL)) {
                value = mSkinContext.getResources().getBoolean(mSkinContext.getResources().getIdentifier(itemName, itemType, packageName));
            } else if (itemType.equals(VALUE_TYPE_INTEGER)) {
                value = mSkinContext.getResources().getInteger(mSkinContext.getResources().getIdentifier(itemName, itemType, packageName));
            } else if (itemType.equals(VALUE_TYPE_STRING)) {
                value = mSkinContext.getResources().getString(mSkinContext.getResources().getIdentifier(itemName, itemType, packageName));
            } else if (itemType.equals(VALUE_TYPE_DRAWABLE)) {
                value = mSkinContext.getResources().getDrawable(mSkinContext.getResources().getIdentifier(itemName, itemType, packageName));
            }
        } catch (Exception ex) {
        }
        return value;
    }

    // ---- moved from the f copy for OpenAlbumActivity, SplitImageActivity and CustomTextColorActivity

    private static final int REQUESR_CODE_IMAGE_MODE_POTRAIT = 10;
    private static final int REQUESR_CODE_IMAGE_MODE_LANDSCAPE = 11;
    /** The skin to go back to when picking a custom image is cancelled. */
    private static String mOriginalSkin = IQQIConfig.Settings.SKIN_DEFAULT;

    /**
     * Opens the image picker with a request code for the chosen orientation; other modes do
     * nothing.
     */
    public static void setConfigurationMode(int configurationMode, android.app.Activity activity) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_PICK);
        intent.setType("image/*");
        switch (configurationMode) {
        case SKIN_PORTRIAT:
            activity.startActivityForResult(intent, REQUESR_CODE_IMAGE_MODE_POTRAIT);
            break;
        case SKIN_LANDSCAPE:
            activity.startActivityForResult(intent, REQUESR_CODE_IMAGE_MODE_LANDSCAPE);
            break;
        }
    }

    /**
     * A picked image is passed to SplitImageActivity with its orientation key. A cancelled pick
     * restores the skin saved in mOriginalSkin.
     */
    public static void onSkinActivityResult(int requestCode, int resultCode, android.content.Intent data, android.app.Activity activity) {
        if (requestCode == REQUESR_CODE_IMAGE_MODE_POTRAIT || requestCode == REQUESR_CODE_IMAGE_MODE_LANDSCAPE) {
            if (data != null) {
                android.content.Intent i = new android.content.Intent();
                i.setClass(activity, com.dalviria.iqqijni.preference.SplitImageActivity.class);
                android.os.Bundle bundle = new android.os.Bundle();
                bundle.putParcelable("mUri", data.getData());
                if (requestCode == REQUESR_CODE_IMAGE_MODE_POTRAIT) {
                    bundle.putString("mStyle", activity.getString(R.string.iqqi_setting_skin_custom_image_key_portrait));
                } else {
                    bundle.putString("mStyle", activity.getString(R.string.iqqi_setting_skin_custom_image_key_landscape));
                }
                i.putExtras(bundle);
                activity.startActivity(i);
            } else {
                IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_skin_key_effect), mOriginalSkin);
            }
        }
    }

    /**
     * When the custom image mode was cancelled, the previous skin is restored. Otherwise the
     * current skin is recorded as the one to restore, then the style is reloaded and the cut
     * images dropped so they are cut again (checkSpecialBackground).
     */
    public static void commitCustomSkinValue() {
        if (IQQIConfig.Settings.SUPPORT_KEYBACKGROUND || iqt.iqqi.inputmethod.Resource.Config.RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE) {
            SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(mContext);
            if (pre.getBoolean(mContext.getString(R.string.iqqi_setting_skin_custom_image_key_mode_cancel), false)) {
                IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_skin_key_effect), mOriginalSkin);
            } else {
                mOriginalSkin = pre.getString(mContext.getString(R.string.iqqi_setting_skin_key_effect), IQQIConfig.Settings.SKIN_DEFAULT);
                new SkinResource(mContext);
                checkSpecialBackground();
            }
        }
    }

    /**
     * Redraws the keyboard at once; the built keyboard view keeps no text colour mode.
     */
    public static void setTextColorMode(int textColorMode) {
        if (IMEController.getKeyboardView() != null)
            IMEController.getKeyboardView().invalidate();
    }

    /**
     * This pairs the decode options from a bounds-only read with the source: an Integer resource
     * id in the skin package, or a String file path.
     */
    static class DrawableInfo {
        public BitmapFactory.Options opt;

        public Object res;
    }
}
