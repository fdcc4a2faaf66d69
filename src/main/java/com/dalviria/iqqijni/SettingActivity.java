package com.dalviria.iqqijni;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dalviria.iqqijni.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;

/**
 * The superclass has the same simple name in the preference package, so it must stay fully
 * qualified.
 */
public class SettingActivity extends com.dalviria.iqqijni.preference.SettingActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every onStart, not only the first, so both asset files are copied again each
        // time the screen becomes visible.
        if(IQQIConfig.Functions.USE_DEJAVU_NOTE) {
            FileHelper.copyFromAssetsTo(this, getResources().getString(R.string.iqqi_setting_dejavu_clipboard_filename), FileHelper.getIQQIExternalStorage());
            FileHelper.copyFromAssetsTo(this, getResources().getString(R.string.iqqi_setting_dejavu_db_importfile_filename), FileHelper.getIQQIExternalStorage());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Reports the current settings when the screen leaves view, each value only if its feature
        // flag is on. The framework getter is called again for every send, so it must keep
        // returning the same object within this method.
        if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS && IMECommonOperator.getGoogleAnalyticsFramework() != null) {
            // pref is read directly only for the traditional-to-simplified and candidate-showing
            // keys; every other value comes from SettingProvider.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            SettingProvider provider = SettingProvider.getInstance(this);

            if(IQQIConfig.Settings.SUPPORT_CANDIDATAVIEW_WORD_SIZE) {
                // Every send uses the package name plus ".SettingActivity" as its screen name, for
                // example "com.a.b" becomes "com.a.b.SettingActivity", so all reports group
                // together.
                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName() + ".SettingActivity", "候選字大小", provider.getCandidateWordScale());
            }

            if(IQQIConfig.Settings.SUPPORT_KEY_TEXTSIZE) {
                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName() + ".SettingActivity", "鍵盤文字大小", provider.getKeyTextSizeScale());
            }

            if(IQQIConfig.Settings.SUPPORT_2D_CANDIDATE_TEXT) {
                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName() + ".SettingActivity", "2D候選字", String.valueOf(provider.is2DCandidateListEnabled()));
            }

            if(IQQIConfig.Settings.SUPPORT_KEYSOUND) {
                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName() + ".SettingActivity", "鍵盤音效", provider.getKeySoundTitle());
            }

            if(IQQIConfig.Settings.KEYBOARD_VIBRATE) {
                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName() + ".SettingActivity", "按鍵震動", String.valueOf(provider.isKeyVibrateEnabled()));
            }

            if(IQQIConfig.Settings.KEYBOARD_PREVIEW) {
                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName() + ".SettingActivity", "按鍵預覽", String.valueOf(provider.isKeyPreviewEnabled()));
            }

            if(IQQIConfig.Settings.SUPPORT_ZHUYIN_KEYBOARD_WITH_CHAR) {
                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName() + ".SettingActivity", "注音鍵盤輸出字母", String.valueOf(provider.isZhuyinOutputEnEnabled()));
            }

            if(IQQIConfig.Settings.SUPPORT_DOMAIN_NAME) {
                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName() + ".SettingActivity", "顯示完整網域", String.valueOf(provider.isDomainAtEnabled()));
                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName() + ".SettingActivity", "顯示子網域", String.valueOf(provider.isDomainDotEnabled()));
            }

            if(IQQIConfig.Settings.SUPPORT_CLOUD_HOTPHRASE) {
                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName() + ".SettingActivity", "雲端熱詞", String.valueOf(provider.isHotPhraseListEnabled()));
            }

            if(IQQIConfig.Settings.SUPPORT_TEXT_SHADOW) {
                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName() + ".SettingActivity", "文字陰影", String.valueOf(provider.isTextShadowEnabled()));
            }

            if(IQQIConfig.Settings.SUPPORT_COMPOSING_BUFFER_MODE) {
                // Stored mode "0" gets the first label; any other value, including unexpected
                // ones, gets the second.
                if (provider.getComposingBufferMode().equals("0")) {
                    IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName() + ".SettingActivity", "輸入位置模式", "跟隨游標");
                } else {
                    IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName() + ".SettingActivity", "輸入位置模式", "固定位置");
                }
            }

            if(IQQIConfig.Settings.SUPPORT_CH_TRAD_SIMP_TOGGLE) {
                // A missing key reads as false.
                boolean ct2cs = pref.getBoolean(getString(R.string.iqqi_setting_ct2cs_key), false);
                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName() + ".SettingActivity", "簡體中文輸出", String.valueOf(ct2cs));
            }

            if(IQQIConfig.Settings.SUPPORT_CANDIDATE_SHOWING_SELECT) {
                // A missing key defaults to "2", which lands in the last branch; only "0" and "1"
                // get their own labels, anything else the combined one.
                if (pref.getString(getString(R.string.iqqi_setting_candidate_showing_key), "2").equals("0")) {
                    IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName() + ".SettingActivity", "字詞切換", "字優先");
                } else if (pref.getString(getString(R.string.iqqi_setting_candidate_showing_key), "2").equals("1")) {
                    IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName() + ".SettingActivity", "字詞切換", "詞優先");
                } else {
                    IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName() + ".SettingActivity", "字詞切換", "字詞並列");
                }
            }

            if(IQQIConfig.Settings.AUTO_CAPS_ON_FIRST_LETTER) {
                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName() + ".SettingActivity", "首字大寫", String.valueOf(provider.isAutoCapsOnFirstLetter()));
            }

            if(IQQIConfig.Settings.AUTO_SPACE) {
                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName() + ".SettingActivity", "自動空白", String.valueOf(provider.isAutoSpaceEnabled()));
            }

            if(IQQIConfig.Settings.SUPPORT_SLIDE_STATE) {
                // Only states 0, 1 and 2 are reported; any other value sends nothing.
                if (provider.getSlideState() == 0) {
                    IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName() + ".SettingActivity", "滑行行為", "關閉滑行");
                } else if (provider.getSlideState() == 1) {
                    IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName() + ".SettingActivity", "滑行行為", "英文滑行輸入");
                } else if (provider.getSlideState() == 2) {
                    IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName() + ".SettingActivity", "滑行行為", "滑行移動游標");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // System.gc() is only a request, and the runtime may ignore it.
        System.gc();
    }
}
