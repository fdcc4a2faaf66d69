package com.dalviria.iqqijni.f;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dalviria.iqqijni.f.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;

/**
 * Same simple name as its superclass, so the parent is referenced by its full package path; this
 * subclass only adds asset copying on start and settings reporting on stop.
 */
public class SettingActivity extends com.dalviria.iqqijni.f.preference.SettingActivity{

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    
	    // Both files are copied every time the screen starts, not only on first launch, so any
	    // change to them in external storage is replaced by the asset copy whenever the screen is
	    // shown.
	    if(IQQIConfig.Functions.USE_DEJAVU_NOTE == true){
			FileHelper.copyFromAssetsTo(this, getResources().getString(R.string.iqqi_setting_dejavu_clipboard_filename), FileHelper.getIQQIExternalStorage());
			FileHelper.copyFromAssetsTo(this, getResources().getString(R.string.iqqi_setting_dejavu_db_importfile_filename), FileHelper.getIQQIExternalStorage());
		}
	}

	@Override
	public void onStop() {
	    super.onStop();
	    
	    // Reporting happens on every stop, so leaving the screen repeatedly sends the same values
	    // repeatedly; nothing is sent when the flag is off or no analytics framework exists.
	    if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS && IMECommonOperator.getGoogleAnalyticsFramework()!=null){
			// Default preferences are read directly only for the two settings below that the
			// provider does not expose; every other value comes from the provider.
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			SettingProvider sp = SettingProvider.getInstance(this);
			String skin = sp.getSkinTitle();
			IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, this.getPackageName()+".SettingActivity", "鍵盤樣式", skin);
			
			String key_skin = sp.getSkinKeyTitle();
			if(IQQIConfig.Settings.SUPPORT_KEYBACKGROUND || RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE){
				IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, this.getPackageName()+".SettingActivity", "按鍵樣式", key_skin);
			}
			if (IQQIConfig.Settings.SUPPORT_CANDIDATAVIEW_WORD_SIZE) {
				IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, this.getPackageName()+".SettingActivity", "候選字大小", sp.getCandidateWordScale());
			}
			if(IQQIConfig.Settings.SUPPORT_KEY_TEXTSIZE){
				IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, this.getPackageName()+".SettingActivity", "鍵盤文字大小", sp.getKeyTextSizeScale());
			}
			if(IQQIConfig.Settings.SUPPORT_KEY_TEXT_COLOR){
				// Only the event is reported here; the value is always empty, so the chosen color
				// itself is never sent.
				IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, this.getPackageName()+".SettingActivity", "鍵盤文字顏色", "");
			}
			if(IQQIConfig.Settings.SUPPORT_2D_CANDIDATE_TEXT){
				IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, this.getPackageName()+".SettingActivity", "2D候選字", String.valueOf(sp.is2DCandidateListEnabled()));
			}
			if(IQQIConfig.Settings.SUPPORT_KEYSOUND){
				IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, this.getPackageName()+".SettingActivity", "鍵盤音效", sp.getKeySoundTitle());
			}
			if(IQQIConfig.Settings.KEYBOARD_VIBRATE){
				IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, this.getPackageName()+".SettingActivity", "按鍵震動", String.valueOf(sp.isKeyVibrateEnabled()));
			}
			if(IQQIConfig.Settings.KEYBOARD_PREVIEW){ 
				IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, this.getPackageName()+".SettingActivity", "按鍵預覽", String.valueOf(sp.isKeyPreviewEnabled()));
			}
			if(IQQIConfig.Settings.SUPPORT_ZHUYIN_KEYBOARD_WITH_CHAR){
				IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, this.getPackageName()+".SettingActivity", "注音鍵盤輸出字母", String.valueOf(sp.isZhuyinOutputEnEnabled()));
			}
			// One flag guards two events, so both domain settings are reported together or not at
			// all.
			if(IQQIConfig.Settings.SUPPORT_DOMAIN_NAME) {
				IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, this.getPackageName()+".SettingActivity", "顯示完整網域", String.valueOf(sp.isDomainAtEnabled()));
				IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, this.getPackageName()+".SettingActivity", "顯示子網域", String.valueOf(sp.isDomainDotEnabled()));
			}
			if(IQQIConfig.Settings.SUPPORT_CLOUD_HOTPHRASE){
				IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, this.getPackageName()+".SettingActivity", "雲端熱詞", String.valueOf(sp.isHotPhraseListEnabled()));
			}
			if(IQQIConfig.Settings.SUPPORT_TEXT_SHADOW){
				IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, this.getPackageName()+".SettingActivity", "文字陰影", String.valueOf(sp.isTextShadowEnabled()));
			}
			
			if(IQQIConfig.Settings.SUPPORT_COMPOSING_BUFFER_MODE){
				// Only "0" is reported as following the cursor; any other stored value, including
				// an unexpected one, is reported as fixed position. A null mode would throw here.
				if(sp.getComposingBufferMode().equals("0")){
					IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, this.getPackageName()+".SettingActivity", "輸入位置模式", "跟隨游標");
				}
				else{
					IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, this.getPackageName()+".SettingActivity", "輸入位置模式", "固定位置");
				}
			}
			
			if(IQQIConfig.Settings.SUPPORT_CH_TRAD_SIMP_TOGGLE){
				// Defaults to false when the key was never written, so a fresh install reports
				// traditional output.
				boolean fOutputSimplified = pref.getBoolean(this.getString(R.string.iqqi_setting_ct2cs_key), false);
				IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, this.getPackageName()+".SettingActivity", "簡體中文輸出", String.valueOf(fOutputSimplified));
			}
			if(IQQIConfig.Settings.SUPPORT_CANDIDATE_SHOWING_SELECT){
				// Defaults to "2" when unset; "0" and "1" map to their own labels and every other
				// value, including "2", falls into the combined label.
				String candidateShowing = pref.getString(this.getString(R.string.iqqi_setting_candidate_showing_key), "2");
				if(candidateShowing.equals("0")){
					IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, this.getPackageName()+".SettingActivity", "字詞切換", "字優先");
				}
				else if(candidateShowing.equals("1")){
					IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, this.getPackageName()+".SettingActivity", "字詞切換", "詞優先");
				}
				else{
					IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, this.getPackageName()+".SettingActivity", "字詞切換", "字詞並列");
				}
			}
			
			if(IQQIConfig.Settings.AUTO_CAPS_ON_FIRST_LETTER){
				IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, this.getPackageName()+".SettingActivity", "首字大寫", 
						String.valueOf(sp.isAutoCapsOnFirstLetter()));
			}
			
			if (IQQIConfig.Settings.AUTO_SPACE) {

				IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, this.getPackageName()+".SettingActivity", "自動空白",
						String.valueOf(sp.isAutoSpaceEnabled()));
			}
			if (IQQIConfig.Settings.KEYBOARD_SLID) {
				IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, this.getPackageName()+".SettingActivity", "滑行移動游標", String.valueOf(sp.isCursorSlidEnabled()));
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a request to the VM to collect; the activity is still in its final teardown and may
		// not be reclaimed by this call.
		System.gc();
	}

}
