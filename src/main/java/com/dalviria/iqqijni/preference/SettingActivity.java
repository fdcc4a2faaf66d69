package com.dalviria.iqqijni.preference;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.Toast;

import com.dalviria.iqqijni.DialogController;
import com.dalviria.iqqijni.GuideActivity;
import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.IMEFeatureSwitcher;
import com.dalviria.iqqijni.IQCloud.IQCloudMainActivity;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.IMEDictionary;
import com.dalviria.iqqijni.feature.IMEEnableFeature;
import com.dalviria.iqqijni.feature.ScoreDialog;
import com.dalviria.iqqijni.feature.SkinDialog;
import com.dalviria.iqqijni.market.IQQIMarketActivity;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;
import iqt.iqqi.inputmethod.Resource.CustomCandidateTextSize;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.Network;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.UserLog;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final int REQUEST_CODE_ADVANCED_ACTIVATION = 12;
    private static final int REQUEST_CODE_DOWNLOARD_BACKUP = 13;
    private static final int REQUEST_CODE_DOWNLOARD_RESTORE = 14;
    private static final String IQQI_FILE_EXTENSION = ".iqqi";
    public static final String TAG = SettingActivity.class.getSimpleName();

    public static final String PREF_NAME = "DBService_User_Data";
    private PreferenceCategory category_about;
    private static int mManualCount = 0;

    private PreferenceScreen preferencescreen_root;
    private SkinDialog mSkinDialog;

    private static DialogPreference mCopyrignt;
    private static Preference mOpenSourceLicense;
    private static Preference mUserExpImprovePlan;
    private DialogPreference mPopupwindowPick, mKeySound;
    private Preference mKeyboardHeight, mScore, mReleaseNote, mSlide, mSkin, mAdvancedActivation;
    private Preference mNextWordPredict, mContactNameImport;
    private Preference mLocalDictionaryBackup, mLocalDictionaryRestore;
    private Preference mExternalBackupWizard, mExternalRestoreWizard;
    private CheckBoxPreference mKeyVibrate, mKeyPreview, m2DCandidate, mKeyTextShadow, mAutocapsOnFirstLetter, mAutospace;
    private ListPreference mKeyboardTextSize, mCandidateSize, mComposingMode, mLanguageSelect1, mLanguageSelect2, mCandidateShowingMode;
    private PreferenceScreen mLanguageEnableChoose;
    private Preference mHandwritingDetailSettings;
    private Preference mIQCloudService;
    private PreferenceCategory category_handwriting_settings;
    private PreferenceCategory category_cloud_service;
    private PreferenceCategory category_data_management_settings, category_input_settings;
    private PreferenceCategory category_personalization_settings, category_searchtyping_settings;
    private Preference mSearchtypingImport, mSearchtypingContactImport, mSearchtypingClipboardImport;
    private Preference mOutputChangeToSimp;

    private String[] mEnableLanguageList;

    private IBinder mWindowToken;

    private ListPreferenceItem mPreferenceListItem;
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	iqlog.i(TAG, "onActivityResult("+requestCode+","+resultCode+","+data);
        super.onActivityResult(requestCode, resultCode, data);

        // A null Intent means the picker returned nothing, and then no toast or restore happens.
        // Other request codes, including advanced activation and 0, are only logged here.
        if (REQUEST_CODE_DOWNLOARD_BACKUP == requestCode && data != null) {
            IMEController.showToast(SettingActivity.this,
                    getString(R.string.iqqi_setting_backup_external_toast_complete_cloud),
                    Toast.LENGTH_LONG);
        } else if (REQUEST_CODE_DOWNLOARD_RESTORE == requestCode && data != null) {
            String filePath;
            // The URI text is tried as a file path first. Otherwise the content is copied through
            // the content resolver to a fixed file name under path slot 4, and that copy is
            // restored. A later copy overwrites the earlier one.
            if (FileHelper.isFileExist(data.getData().toString())) {
                filePath = data.getData().toString();
            } else {
                filePath = FileHelper.getIQQIPath(getApplicationContext(), 4) + "/IQQI_Backup.iqqi";
                try {
                    InputStream input = getContentResolver().openInputStream(data.getData());
                    OutputStream output = null;
                    try {
                        output = new FileOutputStream(new File(filePath));
                    
                    // The copy uses 1 KB chunks until read returns -1 at end of stream. Only len
                    // bytes of each chunk are written, so the last, partial chunk is written
                    // correctly.
                    byte[] buf = new byte[1024];
                    int len;
                    
                    while ((len = input.read(buf)) != -1) {
                        output.write(buf, 0, len);
                    }
                    
                    // Both streams are closed when the copy ends, even if reading or writing throws.
                    // A failed copy shows the invalid-file toast and nothing is restored.
                    } finally {
                        try {
                            input.close();
                        } finally {
                            if (output != null) {
                                output.close();
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    IMEController.showToast(SettingActivity.this, getString(R.string.iqqi_setting_restore_external_invalid_file), Toast.LENGTH_LONG);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    IMEController.showToast(SettingActivity.this, getString(R.string.iqqi_setting_restore_external_invalid_file), Toast.LENGTH_LONG);
                    return;
                }
            }

            // The only check on the file is whether its path contains ".iqqi" anywhere, not
            // whether it ends with it. After a copy the path always ends in ".iqqi", so that
            // branch always passes this check.
            if (filePath.contains(IQQI_FILE_EXTENSION)) {
                initialRestore(false, filePath);
            } else {
                IMEController.showToast(SettingActivity.this,
                        getString(R.string.iqqi_setting_restore_external_invalid_file),
                        Toast.LENGTH_LONG);
            }
        }
    }

    public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String GetVersionMessages(Context context) {
        PackageInfo packageinfo = null;
        try {
            packageinfo = getPackageInfo(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        StringBuffer iqqiinfo_message = new StringBuffer();
        // If the package lookup failed, packageinfo is still null and this line throws. The lookup
        // is for this app's own package name.
        iqqiinfo_message.append("Version: " + packageinfo.versionName + "\n");
        iqqiinfo_message.append("Build: " + packageinfo.versionCode + "\n");
        iqqiinfo_message.append("\n");
        if (!IMEDictionary.isSystemlibResource() && !IMEDictionary.isRomVersion()) {
            iqqiinfo_message.append(context.getString(R.string.iqqi_setting_copyright_cooperation)+"\n\n");
        }

        if (IMEDictionary.isRomVersion()) {
            if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
                iqqiinfo_message.append("IQQI Keyboard for Panasonic IFE\n\n");
            } else {
                iqqiinfo_message.append("[System Preassemble]\n\n");
            }
        } else if (IQQIConfig.Version.EXPIRE_CHECK && RegisterItems.ENABLE_INAPP_EXPIRE_CHECK) {
            iqqiinfo_message.append(context.getString(R.string.iqqi_version_toast_testversion));
        }

        if (IQQIConfig.Customization.SUPPORT_HANSON_TECH) {
            iqqiinfo_message.append(context.getString(R.string.iqqi_setting_copyright_hst));
        } else {
            iqqiinfo_message.append(context.getString(R.string.iqqi_setting_copyright));
        }
        
        if (IQQIConfig.Customization.SUPPORT_QUANTA_HANDWRITE) {
            iqqiinfo_message.append("\n\n" +context.getString(R.string.iqqi_setting_copyright_quanta_hw));
        }
        
        if (IQQIConfig.Functions.SUPPORT_HACKATHON) {
            iqqiinfo_message.append("\n\n" +context.getString(R.string.iqqi_setting_copyright_hackathon));
            iqqiinfo_message.append("\n" +context.getString(R.string.iqqi_setting_copyright_hackathon_url));
        }
        
        if (IQQIConfig.Functions.SUPPORT_HANDWRITING || RegisterItems.ENABLE_HANDWRITING) {
            iqqiinfo_message.append("\n\n" +context.getString(R.string.iqqi_setting_copyright_hw));
        }

        return iqqiinfo_message.toString();
    }

    public static String getVersionTitle(Context context) {
        String iqqiinfo_title = context.getString(R.string.iqqi_version_app_name);

        // " Pro" is added only when the in-app expire check is off and the name does not already
        // contain it. This way the suffix is never doubled.
        if (!iqqiinfo_title.contains(" Pro") && (!RegisterItems.ENABLE_INAPP_EXPIRE_CHECK)) {
            iqqiinfo_title += " Pro";
        }

        return iqqiinfo_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        iqlog.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customize_preference);
        
        IMEController.initialBasicInfo(this);
        // The key-sound row and dialog read the shared config, which only the keyboard service
        // fills; a settings screen opened before the keyboard ever ran loads it here.
        IMEController.updateSettings(SettingProvider.getInstance(getApplicationContext()).getHashMap(), getApplicationContext());
        addPreferencesFromResource(R.xml.com_dalviria_iqqijni_preferencelayout);

        SettingProvider setting = SettingProvider.getInstance(getApplicationContext());
        preferencescreen_root = (PreferenceScreen) super.findPreference(getString(R.string.iqqi_setting_key_root));
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window token is kept for DialogController.showContactImportView, which is called
        // from a click listener after onCreate.
        mWindowToken = lp.token;

        mPreferenceListItem = new ListPreferenceItem(this);

        // Each check method removes preferences that the configuration turns off. The score and
        // release-note steps run first because they read and badge entries in the root screen.
        // Every category method reads preferencescreen_root, which must already be set at this
        // point.
        checkRootPreferenceCategory(setting);
        checkPersonalizationSettingsCategory(setting);
        checkInputSettingsCategory(setting);
        checkCloudServiceCategory(setting);
        checkDataManagementSettingsCategory(setting);
        checkSearchtypingSettingsCategory(setting);
        checkHandwritingSettingsCategory(setting);
        checkAboutCategory(setting);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        // The flag defaults to true, so this runs once: on the first launch, or again after the
        // flag is cleared. It clears the flag and stores a date seven days ahead. That date is the
        // end of the window in which checkSettingUpdate shows badges.
        if (pref.getBoolean(getString(R.string.iqqi_setting_update_key), true)) {
            Calendar cal = Calendar.getInstance();
            // Calendar.add rolls over months and years. For example, 20241228 plus 7 days gives
            // 20250104, which still compares correctly as a "yyyyMMdd" string.
            cal.add(Calendar.DATE, 7);
            // Locale.US keeps the digits ASCII whatever the device language is. The string
            // comparison in checkSettingUpdate depends on this.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
            String updateDate = dateFormat.format(cal.getTime());
            IQQIFunction.commitPreferences(this, getString(R.string.iqqi_setting_update_key), false);
            IQQIFunction.commitPreferences(this, getString(R.string.iqqi_setting_update_key_time), updateDate);
        }

        if (RegisterItems.ENABLE_AD_AdMob) {
            loadBannerAd();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        // onStart reads this each time the activity becomes visible, so coming back from system
        // input settings runs the check again.
        String currentInputMethodId = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        
        // The guide opens when this IME is not enabled, or when it is enabled but is not the
        // default input method. An unset DEFAULT_INPUT_METHOD counts as not the default.
        if (!GuideActivity.isIQQIInputMethod(this) || (GuideActivity.isIQQIInputMethod(this) && (currentInputMethodId == null || !currentInputMethodId.equals(GuideActivity.getInputMethodId(this, getPackageName()))))) {
            try {
                Intent i = new Intent(this, GuideActivity.class);
                startActivity(i);
            } catch (ActivityNotFoundException e) {
            }
        }
    }
    
    private void checkRootPreferenceCategory(SettingProvider setting) {
        mScore = super.findPreference(getString(R.string.iqqi_setting_score_key));

        if (IQQIConfig.Settings.SUPPORT_SCORE_IQQI) {
            // The trailing space separates the title from the stars. Its length marks where the
            // yellow span starts.
            String scoreTitle = getString(R.string.iqqi_setting_score_title)+" ";
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            String scoreStar = pref.getString(getString(R.string.iqqi_setting_score_key), "");
            SpannableString span = new SpannableString(scoreTitle+ scoreStar);
            // The span covers only the star text. With an empty score, start equals end and
            // nothing is coloured.
            span.setSpan(new ForegroundColorSpan(Color.YELLOW),
                    scoreTitle.length(), scoreTitle.length()+scoreStar.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mScore.setTitle(span);

            mScore
                    .setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                        public boolean onPreferenceClick(Preference preference) {
                            new ScoreDialog(SettingActivity.this);
                            return false;
                        }
                    });
            
            checkSettingUpdate(setting, mScore);
        }else{
            preferencescreen_root.removePreference(mScore);
        }
       
        mReleaseNote = super.findPreference(getString(R.string.iqqi_setting_releasenote_key));
        if (IQQIConfig.Settings.SUPPORT_RELEASE_NOTE) {
        	String temp = Integer.toString(IQQIFunction.getVersionCode(this));
        	String date = "ERROR";
        	// The version code is expected to start with eight date digits. For example, 20240315
        	// becomes "2024/03/15". A code with fewer than 8 digits shows "ERROR".
        	if (temp.length() >= 8) {
        		date = temp.substring(0, 4) + "/" + temp.substring(4, 6) + "/" + temp.substring(6, 8);
        	}
        	mReleaseNote.setSummary(date);
            mReleaseNote.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                	if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS) {
                		if(IMECommonOperator.getGoogleAnalyticsFramework()!= null){
                			IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(getApplicationContext(), getPackageName()+ ".SettingActivity","本次更新項目", "");
                		}
                	}
                    // getCurrentFocus is checked because checkReleaseNote is given the focused
                    // view. With no focus or no network, only the warning toast appears.
                    if(getCurrentFocus() != null && isNetworkCanUsed())
                    	IMEController.checkReleaseNote(SettingActivity.this, true, getCurrentFocus());
                    else {
                    	Toast.makeText(SettingActivity.this, getString(R.string.iqqi_general_warn), Toast.LENGTH_LONG).show();
                    }
                    return false;
                }
            });
        }else{
            preferencescreen_root.removePreference(mReleaseNote);
        }
        
       
        mAdvancedActivation = super.findPreference(getString(R.string.iqqi_setting_advanced_key));
        if (IQQIConfig.Settings.SUPPORT_ADVANCED_ACTIVATION) {
            checkSettingUpdate(setting, mAdvancedActivation);

            mAdvancedActivation.setOnPreferenceClickListener(new
                    android.preference.Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent();
                    intent.setClass(SettingActivity.this, AdvancedActivation.class);
                    startActivityForResult(intent, REQUEST_CODE_ADVANCED_ACTIVATION);

                    return true;
                }
            });
        } else {
            preferencescreen_root.removePreference(mAdvancedActivation);
        }
    }
    
    private void checkPersonalizationSettingsCategory(SettingProvider setting) {
        category_personalization_settings = (PreferenceCategory) this
                .findPreference(getString(R.string.iqqi_setting_personalization_category_key));

        mSkin = super.findPreference(getString(R.string.iqqi_setting_skin_key_effect));

        checkSettingUpdate(setting, mSkin);

        if(IQQIConfig.Settings.SUPPORT_KEYSKIN > 0){
            if(IQQIConfig.Functions.SUPPORT_EXTRA_SKIN)
                IMEController.getExternalSkinInfo().updateInfo();
            mSkin.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    // A SUPPORT_KEYSKIN value of 1 opens the built-in skin dialog. Any value above
                    // 1 opens the market activity. A value of 0 or less removes the entry.
                    if(IQQIConfig.Settings.SUPPORT_KEYSKIN == 1){
                        // A new SkinDialog is created only when none exists or SkinDialog.isShow
                        // reports false. This keeps repeated taps from stacking dialogs.
                        if (mSkinDialog == null || (mSkinDialog != null && !SkinDialog.isShow()))
                            mSkinDialog = new SkinDialog(SettingActivity.this);
                    }else{
                        Intent intent = new Intent();
                    intent.setClass(SettingActivity.this, IQQIMarketActivity.class);
                        SettingActivity.this.startActivity(intent);
                    }
                    return false;

                }
            });
        }else{
            category_personalization_settings.removePreference(mSkin); 
        }
        
        if (IQQIConfig.Settings.SUPPORT_KEYSOUND) {
            mKeySound = (DialogPreference) super.findPreference(getString(R.string.iqqi_setting_keysound_key_effect));
            mKeySound.setDialogTitle(null);

            checkSettingUpdate(setting, mKeySound);
        }else{
            // The lookup is still needed when the feature is off, because removePreference needs
            // the reference.
            mKeySound = (DialogPreference) super.findPreference(getString(R.string.iqqi_setting_keysound_key_effect));
            category_personalization_settings.removePreference(mKeySound);
        }
        
        mKeyboardHeight = super.findPreference(getString(R.string.iqqi_setting_keyboard_height_key));
        if (IQQIConfig.Settings.SUPPORT_KEYBOARD_HEIGHT) {
            StringBuffer br = new StringBuffer();
            br.append(getString(R.string.iqqi_setting_keyboard_height_portrait));
            br.append(": ");
            br.append(setting.getKeyboardHeightPortrait());
            br.append("% ");
            br.append(", ");

            br.append(getString(R.string.iqqi_setting_keyboard_height_landscape));
            br.append(": ");
            br.append(setting.getKeyboardHeightLandscape());
            br.append("% ");
            
            mKeyboardHeight.setSummary(br.toString());
            // The buffer is cleared after use but is not reused, so this has no effect on the
            // summary.
            br.delete(0, br.length());

            checkSettingUpdate(setting, mKeyboardHeight);
            
            mKeyboardHeight
                    .setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                        public boolean onPreferenceClick(Preference preference) {
                            
                            // The editor is taken when the preference is clicked. The OK handler
                            // commits both orientations together, which makes
                            // onSharedPreferenceChanged run once per key.
                            final SharedPreferences.Editor editor = preference.getEditor();
                            final KeyboardSeekbar seekbar = new KeyboardSeekbar(SettingActivity.this, getString(R.string.iqqi_setting_keyboard_height_key));
                            seekbar.setPortraitValue(setting.getKeyboardHeightPortrait());
                            seekbar.setLandscapeValue(setting.getKeyboardHeightLandscape());
                            
                            AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                            builder.setView(seekbar.getView());
                            
                            builder.setTitle(getString(R.string.iqqi_setting_keyboard_height_title));

                            builder.setPositiveButton(R.string.iqqi_general_ok, new
                                    DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    editor.putInt(getString(R.string.iqqi_setting_keyboard_height_key_portrait), seekbar.getPortraitValue());
                                    editor.putInt(getString(R.string.iqqi_setting_keyboard_height_key_landscape), seekbar.getLandscapeValue());
                                    
                                    editor.commit();

                                    dialog.dismiss();
                                    
                                    // Clearing the multi-symbol state after a height change; it is
                                    // cleared only on OK, not on Cancel.
                                    IMEFeatureSwitcher.clearMultiSymbol();
                                }
                            });
                            builder.setNegativeButton(R.string.iqqi_general_cancel, null);
                            builder.show();
                            
                            return true;
                        }
                    });

        } else {
            category_personalization_settings.removePreference(mKeyboardHeight);
        }
	
        mKeyboardTextSize = (ListPreference) super.findPreference(getString(R.string.iqqi_setting_keyboard_textsize_key));
        if (IQQIConfig.Settings.SUPPORT_KEY_TEXTSIZE) {
            mKeyboardTextSize.setEntries(mPreferenceListItem.getKeyTextSizeMode());
            mKeyboardTextSize.setEntryValues(mPreferenceListItem.getKeyTextSizeModeValue());
            // setValue must come before getEntry. getEntry returns the label whose entry value
            // equals the current value, or null if none matches, which String.format prints as
            // "null".
            mKeyboardTextSize.setValue(setting.getKeyTextSizeScale());
            mKeyboardTextSize.setSummary(String.format("%s", mKeyboardTextSize.getEntry()));
            mKeyboardTextSize.setNegativeButtonText(R.string.iqqi_general_cancel);
            checkSettingUpdate(setting, mKeyboardTextSize);
        }else{
            category_personalization_settings.removePreference(mKeyboardTextSize);
        }

        mCandidateSize = (ListPreference) super.findPreference(getString(R.string.iqqi_setting_candidate_textsize_key));
        if (IQQIConfig.Settings.SUPPORT_CANDIDATAVIEW_WORD_SIZE) {
            mCandidateSize.setEntries(mPreferenceListItem.getWordSizeMode());
            mCandidateSize.setEntryValues(mPreferenceListItem.getWordSizeModeValue());
            mCandidateSize.setValue(setting.getCandidateWordScale());
            mCandidateSize.setSummary(String.format("%s", mCandidateSize.getEntry()));
            mCandidateSize.setNegativeButtonText(R.string.iqqi_general_cancel);
            checkSettingUpdate(setting, mCandidateSize);
        } else {
            category_personalization_settings.removePreference(mCandidateSize);
        }

        mKeyVibrate = (CheckBoxPreference) super.findPreference(getString(R.string.iqqi_setting_keyvibrate_key));
        
        if (IQQIConfig.Settings.SUPPORT_KEYBOARD_VIBRATE) {
        	mKeyVibrate.setChecked(setting.isKeyVibrateEnabled());
        	checkSettingUpdate(setting, mKeyVibrate);
        } else {
        	category_personalization_settings.removePreference(mKeyVibrate);
        }

        mKeyPreview = (CheckBoxPreference) this.findPreference(getString(R.string.iqqi_setting_keypreview_key));

        if(IQQIConfig.Settings.SUPPORT_KEYBOARD_PREVIEW){
            mKeyPreview.setChecked(setting.isKeyPreviewEnabled());
            checkSettingUpdate(setting, mKeyPreview);
        }else{
            category_personalization_settings.removePreference(mKeyPreview);
        }

        mPopupwindowPick = (DialogPreference) super.findPreference(getString(R.string.iqqi_setting_popupwindow_key));

        if (IQQIConfig.Settings.SUPPORT_DOMAIN_NAME) {
        	checkSettingUpdate(setting, mPopupwindowPick);
        } else {
        	category_personalization_settings.removePreference(mPopupwindowPick);
        }

        m2DCandidate = (CheckBoxPreference) super.findPreference(getString(R.string.iqqi_setting_2d_candidate_key));
        if (IQQIConfig.Settings.SUPPORT_2D_CANDIDATE_TEXT) {
            m2DCandidate.setChecked(setting.is2DCandidateListEnabled());
            checkSettingUpdate(setting, m2DCandidate);
        } else {
            category_personalization_settings.removePreference(m2DCandidate);
        }

        mKeyTextShadow = (CheckBoxPreference) super.findPreference(getString(R.string.iqqi_setting_text_shadow_key));
        if (IQQIConfig.Settings.SUPPORT_TEXT_SHADOW) {
            mKeyTextShadow.setChecked(setting.isTextShadowEnabled());
            checkSettingUpdate(setting, mKeyTextShadow);
        } else {
            category_personalization_settings.removePreference(mKeyTextShadow);
        }
        // Empty categories are removed from the root so that no bare headers remain. The same
        // pattern ends every category method.
        if(category_personalization_settings.getPreferenceCount() == 0){
            preferencescreen_root.removePreference(category_personalization_settings);
        }
    }
    
    /**
     * The traditional/simplified toggle and next-word prediction are shown only when one of these
     * three input methods is enabled.
     */
    private boolean hasEnabledChineseInput() {
    	return IMEEnableFeature.checkPreferenceEnable("ZhuYin") || IMEEnableFeature.checkPreferenceEnable("ChangJie") || IMEEnableFeature.checkPreferenceEnable("PinYin");
    }
    
    private void checkInputSettingsCategory(SettingProvider setting) {
        category_input_settings = (PreferenceCategory) this.findPreference(getString(R.string.iqqi_setting_input_key_category));
        
        boolean hasChineseInput = hasEnabledChineseInput();
        
        mOutputChangeToSimp = super.findPreference(getString(R.string.iqqi_setting_ct2cs_key));
        if (IQQIConfig.Settings.SUPPORT_CH_TRAD_SIMP_TOGGLE && hasChineseInput) {
            checkSettingUpdate(setting, mOutputChangeToSimp);
        } else {
            category_input_settings.removePreference(mOutputChangeToSimp);	
        }
        
        mNextWordPredict = super.findPreference(getString(R.string.iqqi_setting_idiom_key));
        if (IQQIConfig.Settings.SUPPORT_PREDICTION && hasChineseInput) {
            checkSettingUpdate(setting, mNextWordPredict);
        } else {
            category_input_settings.removePreference(mNextWordPredict);
        }
        
        mAutocapsOnFirstLetter = (CheckBoxPreference) super.findPreference(getString(R.string.iqqi_setting_autocaps_key));
        if (IQQIConfig.Settings.SUPPORT_AUTO_CAPS_ON_FIRST_LETTER) {
            mAutocapsOnFirstLetter.setChecked(setting.isAutoCapsOnFirstLetter());
            checkSettingUpdate(setting, mAutocapsOnFirstLetter);
        } else {
            category_input_settings.removePreference(mAutocapsOnFirstLetter);
        }        

        mAutospace = (CheckBoxPreference) super.findPreference(getString(R.string.iqqi_setting_autospace_key));
        if (IQQIConfig.Settings.SUPPORT_AUTO_SPACE) {
            mAutospace.setChecked(setting.isAutoSpaceEnabled());
            checkSettingUpdate(setting, mAutospace);
        } else {
            category_input_settings.removePreference(mAutospace);
        }	
        
        mComposingMode = (ListPreference) super.findPreference(getString(R.string.iqqi_setting_composing_mode_key));
        if (IQQIConfig.Settings.SUPPORT_COMPOSING_BUFFER_MODE) {
            mComposingMode.setValue(setting.getComposingBufferMode());
            String entryValue = String.format("%s", mComposingMode.getValue());
            TypedArray summary = getResources().obtainTypedArray(R.array.iqqi_setting_composing_mode_list_summary);
            // The composing-mode value is used as a row index into the summary array. It must be a
            // decimal integer within the array's bounds, or parseInt or getString fails.
            mComposingMode.setSummary(summary.getString(Integer.parseInt(entryValue)));
            checkSettingUpdate(setting, mComposingMode);
            // Each TypedArray is recycled after its single use, and it is not read after
            // recycling.
            summary.recycle();
        } else {
            category_input_settings.removePreference(mComposingMode);
        }
        
        mLanguageSelect1 = (ListPreference) super.findPreference(getString(R.string.iqqi_setting_double_language_select_key_1));
        mLanguageSelect2 = (ListPreference) super.findPreference(getString(R.string.iqqi_setting_double_language_select_key_2));
        if (IQQIConfig.Settings.SUPPORT_TOGGLE_IMEENABLE) {
        	IMEEnableFeature.init(this); 	
        	CharSequence[] listLanguages = IMEEnableFeature.getIMEIdList();
        	CharSequence[] listValues = IMEEnableFeature.getLanguageIdList();
        	
        	mEnableLanguageList = IMEController.getExternalLanguateList();

        	// A non-null external list filters the IME list and keeps the order of the external
        	// list. Names that match nothing are dropped. A name that matches several IMEs adds
        	// each match.
        	if (mEnableLanguageList != null) {
        		ArrayList<String> ArrayLanguages = new ArrayList<String>();
        		ArrayList<String> ArrayValues = new ArrayList<String>();

        		for (String language : mEnableLanguageList) {
        			for (int i = 0; i < listLanguages.length; i++) {
        				// listLanguages and listValues are read with the same index, so the two
        				// arrays must be the same length and in the same order.
        				if (listLanguages[i].equals(language)) {
        					ArrayLanguages.add(String.valueOf(listLanguages[i]));
        					ArrayValues.add(String.valueOf(listValues[i]));
        				}
        			}
        		}
        		// toArray makes a separate array for each call, so the two ListPreferences do not
        		// share one array.
        		mLanguageSelect1.setEntries(ArrayLanguages.toArray(new CharSequence[ArrayLanguages.size()]));
        		mLanguageSelect1.setEntryValues(ArrayValues.toArray(new CharSequence[ArrayValues.size()]));

        		mLanguageSelect2.setEntries(ArrayLanguages.toArray(new CharSequence[ArrayLanguages.size()]));
        		mLanguageSelect2.setEntryValues(ArrayValues.toArray(new CharSequence[ArrayValues.size()]));

        	}else{
        		mLanguageSelect1.setEntries(listLanguages);
        		mLanguageSelect1.setEntryValues(listValues);

        		mLanguageSelect2.setEntries(listLanguages);
        		mLanguageSelect2.setEntryValues(listValues);
        	}
           	if (IQQIConfig.Customization.SUPPORT_HISENSE) {
            }
        	
            mLanguageSelect1.setSummary(String.format("%s", mLanguageSelect1.getEntry()));
            mLanguageSelect2.setSummary(String.format("%s", mLanguageSelect2.getEntry()));
        } else {
            category_input_settings.removePreference(mLanguageSelect1);
            category_input_settings.removePreference(mLanguageSelect2);
        }
        
        mSlide = super.findPreference(getString(R.string.iqqi_setting_slide_key));
        if (IQQIConfig.Settings.SUPPORT_SLIDE_STATE) {
        	mSlide.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
        		public boolean onPreferenceClick(Preference preference) {
        			Intent intent = new Intent();
            		intent.setClass(SettingActivity.this, SettingSlideActivity.class);
            		SettingActivity.this.startActivity(intent);
            		return true;
        		}
        	});
        } else {
        	category_input_settings.removePreference(mSlide);
        }
        
        mCandidateShowingMode = (ListPreference) super.findPreference(getString(R.string.iqqi_setting_candidate_showing_key));
        // The candidate-showing mode is offered only when ZhuYin is enabled.
        if (IQQIConfig.Settings.SUPPORT_CANDIDATE_SHOWING_SELECT && IMEEnableFeature.checkPreferenceEnable("ZhuYin")) {
            String defaultValue = setting.getWordOrPhraseMode();
            mCandidateShowingMode.setValue(defaultValue);
            
            if (IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT) {
            	// On the smart-TV layout the entries and values are cut to their first two items.
            	// The stored value must then be one of those two, or getEntry finds no match.
            	mCandidateShowingMode.setEntries(keepFirstTwoItems(R.array.iqqi_setting_candidate_showing_list));
            	mCandidateShowingMode.setEntryValues(keepFirstTwoItems(R.array.iqqi_setting_candidate_showing_value));
            } else {
            	mCandidateShowingMode.setEntries(getResources().getStringArray(R.array.iqqi_setting_candidate_showing_list));
                mCandidateShowingMode.setEntryValues(getResources().getStringArray(R.array.iqqi_setting_candidate_showing_value));
            }
            
            String entryValue = String.format("%s", mCandidateShowingMode.getValue());
            TypedArray summary = getResources().obtainTypedArray(R.array.iqqi_setting_candidate_showing_summary);
            // The badge check runs before setSummary. It changes only the title, so the order does
            // not matter for the summary.
            checkSettingUpdate(setting, mCandidateShowingMode);
      
            if (IQQIConfig.Settings.SUPPORT_TOGGLE_IMEENABLE) {
            	// The summary is set only when one of the selected languages contains "Zhuyin".
            	// Both entries are null-checked before use. If mLanguageSelect1 has a Zhuyin
            	// entry, the second entry is never read.
            	if (mLanguageSelect1.getEntry() != null && 
            		(mLanguageSelect1.getEntry().toString().contains("Zhuyin") ||
                     (mLanguageSelect2.getEntry() != null && mLanguageSelect2.getEntry().toString().contains("Zhuyin")))) {
            			mCandidateShowingMode.setSummary(summary.getString(Integer.parseInt(entryValue)));
                }
            } else {
            	mCandidateShowingMode.setSummary(summary.getString(Integer.parseInt(entryValue)));
            }    
            summary.recycle();
        } else {
            category_input_settings.removePreference(mCandidateShowingMode);
        }
        
        mLanguageEnableChoose = (PreferenceScreen) super.findPreference(getString(R.string.iqqi_setting_language_select_key));
        if (IQQIConfig.Settings.SUPPORT_IMEENABLE) {
            checkSettingUpdate(setting, mLanguageEnableChoose);
            
            mLanguageEnableChoose.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {

                    Intent intent = new Intent();
                    intent.setClass(SettingActivity.this, IMELanguageActivity.class);
                    SettingActivity.this.startActivityForResult(intent, 0);
                    return true;
                }
            });
        } else {
            category_input_settings.removePreference(mLanguageEnableChoose);
        }
        if(category_input_settings.getPreferenceCount() == 0){
            preferencescreen_root.removePreference(category_input_settings);
        }
    }
    
    private void checkCloudServiceCategory(SettingProvider setting) {
        category_cloud_service = (PreferenceCategory) this.findPreference(getString(R.string.iqqi_setting_iqcloud_key_database_service));
        mIQCloudService = super.findPreference(getString(R.string.iqqi_setting_iqcloud_key_login_or_create));

        if (IQQIConfig.Functions.SUPPORT_CLOUDSERVICE) {
        	checkSettingUpdate(setting, mIQCloudService);
             
            mIQCloudService.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {

                    if (!isNetworkCanUsed()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.iqqi_general_warn), Toast.LENGTH_LONG).show();
                    } else {

                        // Login state and user are read from the separate PREF_NAME file in
                        // private mode (0), not from the default preferences.
                        SharedPreferences settings = getSharedPreferences (PREF_NAME, MODE_PRIVATE);
                        boolean isLogin = settings.getBoolean(getString(R.string.iqqi_setting_iqcloud_key_login_state), false);
                        String user = settings.getString(getString(R.string.iqqi_setting_iqcloud_key_login_user), "");

                        Bundle bundle = new Bundle();
                        bundle.putBoolean(getString(R.string.iqqi_setting_iqcloud_key_login_state), isLogin);
                        bundle.putString(getString(R.string.iqqi_setting_iqcloud_key_login_user), user);
           
                        Intent intent = new Intent();
                        intent.setClass(SettingActivity.this, IQCloudMainActivity.class);
                        intent.putExtras(bundle);
                        SettingActivity.this.startActivityForResult(intent, 0);
                    }
                    return true;
                }
            });
        } else {
        	category_cloud_service.removePreference(mIQCloudService);
        }
        if(category_cloud_service.getPreferenceCount() == 0){
            preferencescreen_root.removePreference(category_cloud_service);
        }
    }
    
    private void checkDataManagementSettingsCategory(SettingProvider setting) {
        category_data_management_settings = (PreferenceCategory) this
                .findPreference(getString(R.string.iqqi_setting_backup_restore_key_category));
        mLocalDictionaryBackup = super.findPreference(getString(R.string.iqqi_setting_backup_local_key));
        mLocalDictionaryRestore = super.findPreference(getString(R.string.iqqi_setting_restore_local_key));

        if (IQQIConfig.Settings.SUPPORT_DB_BACKUP_RESTORE_LOCAL) {
            
            String LastBackupTime = LocalBackupRestoreDB.getLastBackupTime(getApplicationContext());
            // With no earlier backup, restore is disabled and the summary shows only its label.
            // With a backup, the time is appended after a space.
            if (LastBackupTime == null) {
                mLocalDictionaryBackup.setSummary(R.string.iqqi_setting_backup_local_summary_time);
                mLocalDictionaryRestore.setEnabled(false);
            } else {
                String ver = getString(R.string.iqqi_setting_backup_local_summary_time) + " " + LastBackupTime;
                mLocalDictionaryBackup.setSummary(ver);
                mLocalDictionaryRestore.setEnabled(true);
            }

            mLocalDictionaryRestore.setSummary(R.string.iqqi_setting_restore_local_summary);


            checkSettingUpdate(setting, mLocalDictionaryBackup);
            checkSettingUpdate(setting, mLocalDictionaryRestore);
            mLocalDictionaryBackup.setOnPreferenceClickListener(LocalDBBackupDialog);
            mLocalDictionaryRestore.setOnPreferenceClickListener(LocalDBRestoreDialog);
        } else {
            category_data_management_settings.removePreference(mLocalDictionaryBackup);
            category_data_management_settings.removePreference(mLocalDictionaryRestore);
        }

        mExternalBackupWizard = super.findPreference(getString(R.string.iqqi_setting_backup_external_key));
        mExternalRestoreWizard = super.findPreference(getString(R.string.iqqi_setting_restore_external_key));
        if (IQQIConfig.Settings.SUPPORT_DB_BACKUP_RESTORE_EXTERNAL) {
            checkSettingUpdate(setting, mExternalBackupWizard);
            checkSettingUpdate(setting, mExternalRestoreWizard);

            mExternalBackupWizard.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                
                    // The backup is written before the folder dialog opens, so the move in the
                    // callback finds the complete file under path slot 5.
                    initialBackup(false);
                    DialogController.showSdCardDialog(SettingActivity.this, new OnAppIntentListener() {
                        public void AppIntent(String folderPath) {
                        	// For a backup, the listener's argument is used as the destination
                        	// directory. For a restore, it is the chosen file's path.
                        	if (FileHelper.moveFile(FileHelper.getIQQIPath(SettingActivity.this, 5) ,folderPath , "IQQI_Backup.iqqi"))
                            	IMEController.showToast(SettingActivity.this, getString(R.string.iqqi_setting_backup_external_toast_complete) + folderPath, Toast.LENGTH_LONG);
                        }
                    }, true);

                    return false;
                }
            });

            mExternalRestoreWizard.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                
                    DialogController.showSdCardDialog(SettingActivity.this, new OnAppIntentListener() {
                        public void AppIntent(String filePath) {
                            // Files from the folder dialog pass the same ".iqqi" substring test as
                            // files from the picker in onActivityResult.
                            if(filePath.contains(IQQI_FILE_EXTENSION)){
                                initialRestore(false , filePath);
                            }else{
                                IMEController.showToast(SettingActivity.this, getString(R.string.iqqi_setting_restore_external_invalid_file), Toast.LENGTH_LONG);
                            }
                            
                        }
                    }, false);
                     
                    
                    return false;
                }
            });
        } else {
            category_data_management_settings.removePreference(mExternalBackupWizard);
            category_data_management_settings.removePreference(mExternalRestoreWizard);
        }

        mContactNameImport = this.findPreference(getString(R.string.iqqi_setting_contact_import_key));

        if (IQQIConfig.Settings.SUPPORT_CONTACT_NAME_IMPORT) {
            mContactNameImport.setOnPreferenceClickListener(importContactNameDialog);
            checkSettingUpdate(setting, mContactNameImport);
        } else {
            category_data_management_settings.removePreference(mContactNameImport);
        }
        if(category_data_management_settings.getPreferenceCount() == 0){
            preferencescreen_root.removePreference(category_data_management_settings);
        }
    }
    
    private void checkSearchtypingSettingsCategory(SettingProvider setting) {
        category_searchtyping_settings = (PreferenceCategory) this.findPreference(getString(R.string.iqqi_setting_dejavu_db_manager_key));
        mSearchtypingImport = super.findPreference(getString(R.string.iqqi_setting_dejavu_db_importfile_key));
        if (IQQIConfig.Settings.SUPPORT_SEARCHTYPING_IMPORT_FILE) {
            mSearchtypingImport.setOnPreferenceClickListener(importFileDialog);
            String path = FileHelper.getIQQIExternalStorage() + "/"+getResources().getString(R.string.iqqi_setting_dejavu_db_importfile_filename);
            String text = String.format(getResources().getString(R.string.iqqi_setting_dejavu_db_importfile_describe), path);
            mSearchtypingImport.setSummary(text);
        }else{
            category_searchtyping_settings.removePreference(mSearchtypingImport);
        }
        
        mSearchtypingClipboardImport = super.findPreference(getString(R.string.iqqi_setting_dejavu_clipboard_key));
        if (IQQIConfig.Settings.SUPPORT_SEARCHTYPING_IMPORT_FILE) {
            mSearchtypingClipboardImport.setOnPreferenceClickListener(importClipboardFileDialog);
            String path = FileHelper.getIQQIExternalStorage() + "/"+getResources().getString(R.string.iqqi_setting_dejavu_clipboard_filename);
            String text = String.format(getResources().getString(R.string.iqqi_setting_dejavu_clipboard_describe), path);
            mSearchtypingClipboardImport.setSummary(text);
        }else{
            category_searchtyping_settings.removePreference(mSearchtypingClipboardImport);
        }

        mSearchtypingContactImport = super.findPreference(getString(R.string.iqqi_setting_dejavu_contact_key));
        if (IQQIConfig.Settings.SUPPORT_SEARCHTYPING_IMPORT_FILE) {
            // Contact import here uses the same listener as the data-management entry, including
            // the READ_CONTACTS permission check.
            mSearchtypingContactImport.setOnPreferenceClickListener(importContactNameDialog);
        }else{
            category_searchtyping_settings.removePreference(mSearchtypingContactImport);
        }
        if(category_searchtyping_settings.getPreferenceCount() == 0){
            preferencescreen_root.removePreference(category_searchtyping_settings);
        }
    }
    
    private void checkHandwritingSettingsCategory(SettingProvider setting) {
        category_handwriting_settings = (PreferenceCategory) super.findPreference(getString(R.string.iqqi_setting_handwriting_key_category));
        mHandwritingDetailSettings = super.findPreference(getString(R.string.iqqi_setting_handwriting_key));
        
        // Handwriting settings are shown only when the settings flag, a handwriting switch, and
        // the live "BeldeNixHW" IME are all present.
        if (IQQIConfig.Settings.SUPPORT_HWSETTING && 
            (IQQIConfig.Functions.SUPPORT_HANDWRITING || RegisterItems.ENABLE_HANDWRITING) && 
            IMEController.isIMEAlive("BeldeNixHW")) {
            checkSettingUpdate(setting, mHandwritingDetailSettings);
            
            mHandwritingDetailSettings.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent();
                    intent.setClass(SettingActivity.this, HandWritingActivity.class);
                    SettingActivity.this.startActivityForResult(intent, 0);
                    return true;
                }
            });
        } else {
            category_handwriting_settings.removePreference(mHandwritingDetailSettings);
        }
        if (category_handwriting_settings.getPreferenceCount() == 0) {
            preferencescreen_root.removePreference(category_handwriting_settings);
        }
    }
    
    private void checkAboutCategory(SettingProvider setting) {
        category_about = (PreferenceCategory) findPreference(getString(R.string.iqqi_setting_handwriting_key_about_category));
        mOpenSourceLicense = super.findPreference(getString(R.string.iqqi_setting_open_source_license_key));
        mCopyrignt = (DialogPreference) super.findPreference(getString(R.string.iqqi_setting_handwriting_key_about));
        if (IQQIConfig.Settings.SUPPORT_COPYRIGHT) {
            String iqqiinfo_message = GetVersionMessages(getApplicationContext());
            String iqqiinfo_title = getVersionTitle(getApplicationContext());

            // The logo is scaled to 70% with filtering before it becomes the dialog icon. For
            // example, a 200×100 bitmap becomes 140×70.
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.iqqi_logo);
            Matrix matrix = new Matrix();
            matrix.postScale(0.7f, 0.7f);
            Bitmap logo = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            // This BitmapDrawable constructor takes no Resources, so the bitmap is not scaled for
            // screen density.
            Drawable drawableLogo = new BitmapDrawable(logo);
            mCopyrignt.setDialogMessage(iqqiinfo_message);
            mCopyrignt.setDialogTitle(iqqiinfo_title);
            mCopyrignt.setDialogIcon(drawableLogo);
            // A null negative text hides the Cancel button, so the about dialog has only OK.
            mCopyrignt.setNegativeButtonText(null);
            mCopyrignt.setPositiveButtonText(R.string.iqqi_general_ok);
            

            mCopyrignt.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {

                    // Ten taps turn off log recording and delete the log file
                    mManualCount++;
                    if (mManualCount == 10) {
                        UserLog.deleteLogFile(getApplicationContext());
                        SharedPreferences settings_default = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
                        SharedPreferences.Editor editor = settings_default.edit();
                        editor.putBoolean("LogRecord", false);
                        editor.commit();
                        Toast.makeText(getApplicationContext(), "Cancel", Toast.LENGTH_SHORT).show();
                        
                        // After the tenth tap the count goes back to 0, so another ten taps repeat
                        // the deletion.
                        mManualCount = 0;
                    }
                    
                    return true;
                }
            });
            

            mOpenSourceLicense.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {

                    Intent intent = new Intent();
                    intent.setClass(SettingActivity.this, OpenSourceLicenseActivity.class);
                    SettingActivity.this.startActivity(intent);
                    return true;
                }
            });
        } else {
            category_about.removePreference(mCopyrignt);
            category_about.removePreference(mOpenSourceLicense);
        }

     
        mUserExpImprovePlan = super.findPreference(getString(R.string.iqqi_setting_user_exp_key_improve_plan));
        if (IQQIConfig.Settings.SUPPORT_USER_EXP_IMPROVE_PLAN) {
            mUserExpImprovePlan.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent();
                    intent.setClass(SettingActivity.this, UserExpImprovePlan.class);
                    SettingActivity.this.startActivity(intent);
                    return true;
                }
            });
        } else{
            category_about.removePreference(mUserExpImprovePlan);
        }
        
        if (category_about.getPreferenceCount() == 0) {
            preferencescreen_root.removePreference(category_about);
        }
    }
    
    private CharSequence[] keepFirstTwoItems(int id) {
    	// This keeps exactly the first two items whatever the array's length. An
    	// array with fewer than two items makes arraycopy throw.
    	CharSequence[] newArray = new CharSequence[2];
    	CharSequence[] array = this.getResources().getStringArray(id);
    	System.arraycopy(array, 0, newArray, 0, 2);
    	return newArray;
    }

    @Override
    public void setTheme(int resid) {

        // The resid asked for is ignored, and the theme is always Theme_Black.
        super.setTheme(android.R.style.Theme_Black);
    }

    private void openPreference(String key) {
		PreferenceScreen screen = this.getPreferenceScreen();
		if (screen != null) {
			Adapter ada = screen.getRootAdapter();
			// The root adapter lists preferences as they appear, with categories included. Calling
			// onItemClick with the index opens the first item whose key matches, as a tap would.
			for (int i = 0; i < ada.getCount(); i++) {
				String prefKey = ((Preference) ada.getItem(i)).getKey();
				if (prefKey != null && prefKey.equals(key)) {
					// The null views and id 0 rely on PreferenceScreen using only the position.
					screen.onItemClick(null, null, i, 0);
					return;
				}
			}
		}
	}

    public static class Item {
        public final String text;
        public final int icon;

        /**
         * Taking a boxed Integer means a null icon throws when it is unboxed into the int field.
         */
        public Item(String text, Integer icon) {
            this.text = text;
            this.icon = icon;
        }

        @Override
        public String toString() {
            return text;
        }
    }


    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }



    private Preference.OnPreferenceClickListener LocalDBBackupDialog = new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {
            initialBackup(true);  
            return true;
      }
    };
    
    private void initialBackup(boolean isLocal){

        if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS) {
            if(IMECommonOperator.getGoogleAnalyticsFramework()!= null){
            	if(isLocal)
            		IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(getApplicationContext(), getPackageName()+ ".SettingActivity","本機詞庫備份", "");
            	else 
            		IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(getApplicationContext(), getPackageName()+ ".SettingActivity","備份至外部空間", "");
            }
        }
    	// Both backup entries refresh through mLocalDictionaryBackup and mLocalDictionaryRestore.
    	// When the local feature is off these may still point to removed preferences.
    	LocalBackupRestoreDB backup = new LocalBackupRestoreDB(SettingActivity.this, "BACKUP", mLocalDictionaryBackup, mLocalDictionaryRestore, isLocal);
        // The progress dialog is created on the UI thread and given to the job before it runs, so
        // the job can dismiss it when done.
        backup.setProgressDialog(ProgressDialog.show(SettingActivity.this, "", "wait..", true));
        // An external backup runs here, before the folder dialog opens, so the file is complete
        // when the chosen folder's callback moves it.
        if (isLocal) {
            new Thread(backup).start();
        } else {
            backup.run();
        }
    }

    private Preference.OnPreferenceClickListener LocalDBRestoreDialog = new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {
                initialRestore(true, null);  
                return true;
          }
    }; 
    
    private void initialRestore(boolean isLocal, String restorePath){

        if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS) {
            if(IMECommonOperator.getGoogleAnalyticsFramework()!= null){
            	if(isLocal)
            		IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(getApplicationContext(), getPackageName()+ ".SettingActivity","本機詞庫還原", "");
            	else
            		IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(getApplicationContext(), getPackageName()+ ".SettingActivity","從外部空間還原", "");
            }
        }
    	// A local restore passes a null path. An external restore passes the path of a file whose
    	// name contains ".iqqi".
    	LocalBackupRestoreDB restore = new LocalBackupRestoreDB(SettingActivity.this, "RESTORE", mLocalDictionaryBackup, mLocalDictionaryRestore, restorePath,isLocal);
        restore.setProgressDialog(ProgressDialog.show(SettingActivity.this, "", "wait..", true));
        new Thread(restore).start();
    }
    
    private Preference.OnPreferenceClickListener importContactNameDialog = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS) {
                if(IMECommonOperator.getGoogleAnalyticsFramework()!= null)
                    IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(getApplicationContext(), getPackageName()+ ".SettingActivity","匯入連絡人姓名", "");
            }
        	// Without READ_CONTACTS, this tap only asks for the permission, with request code 0,
        	// and no result handler is shown. The user taps again after granting it.
        	if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
        		ActivityCompat.requestPermissions(SettingActivity.this,
        	                new String[]{Manifest.permission.READ_CONTACTS}, 0);
        	} else {
        		DialogController.showContactImportView(preference.getContext(), mWindowToken);
        	}
        	
            return true;
        }
    };
    
    private Preference.OnPreferenceClickListener importFileDialog = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // preference.getContext() is used here, while the other jobs use the activity. The
            // progress dialog needs a context that can show windows.
            LocalBackupRestoreDB importFile = new LocalBackupRestoreDB(preference.getContext(), "IMPORTFILE");
            importFile.setProgressDialog(ProgressDialog.show(preference.getContext(), "", "wait..", true));
            new Thread(importFile).start();
            return true;
        }
     };
     
     private Preference.OnPreferenceClickListener importClipboardFileDialog = new Preference.OnPreferenceClickListener() {
         @Override
         public boolean onPreferenceClick(Preference preference) {
             LocalBackupRestoreDB importFile = new LocalBackupRestoreDB(preference.getContext(), "IMPORTCLIPBOARD");
             importFile.setProgressDialog(ProgressDialog.show(preference.getContext(), "", "wait..", true));
             new Thread(importFile).start();
             return true;
         }
      };

    
    @Override
    protected void onPause() {
        super.onPause();
        iqlog.i(TAG, "onPause()");
    }
    
    @Override
    protected void onStop(){
        super.onStop();
    }
    
    protected void onResume() {
        super.onResume();
    	iqlog.i(TAG, "onResume()");
        // The hidden ten-tap counter starts again each time the activity returns to the
        // foreground.
        mManualCount = 0;

        // The listener is registered in onResume, but it is unregistered only in onDestroy. Each
        // resume registers it again, and SharedPreferences keeps one entry per listener object.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        if(IQQIConfig.Functions.SUPPORT_CLOUDSERVICE){
            SharedPreferences settings = getSharedPreferences (PREF_NAME, MODE_PRIVATE);
            String user = getString(R.string.iqqi_setting_iqcloud_summary_login_user);

            if (settings.getBoolean(getString(R.string.iqqi_setting_iqcloud_key_login_state), false)) {

                user += settings.getString(getString(R.string.iqqi_setting_iqcloud_key_login_user), "");
            }
            mIQCloudService.setSummary(user);
        }   
        
        int scoreRandom = -1;
        
        if (IQQIConfig.Settings.SUPPORT_SCORE_IQQI) {

            // This gives a value from 0 to 19, so each resume has a 1-in-20 chance to prompt for a
            // score until the score-time flag is set.
            scoreRandom = (int) (Math.random() * 20);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

            if (pref.getBoolean(getString(R.string.iqqi_setting_score_key_time), false) == false
                    && scoreRandom == 0) {
                // The dialog can open while the window is not ready yet. BadTokenException is
                // caught and ignored, so the prompt is just skipped.
                try {
                    new ScoreDialog(SettingActivity.this);
                } catch (android.view.WindowManager.BadTokenException e) {
                }
            }
        }
        

        if (IQQIConfig.Settings.SHOW_USER_EXP_IMPROVE_PLAN_DIALOG) {
            SharedPreferences userExpImprovePlan = PreferenceManager.getDefaultSharedPreferences(this);
            // The join state is stored as a String and parsed. -1 means never answered, 0 appears
            // to mean declined, and any other integer stops the prompt. A non-numeric value
            // throws.
            int isJoin = Integer.parseInt(userExpImprovePlan.getString(getResources().getString(R.string.iqqi_setting_user_exp_key_join), "-1"));
            // The improvement-plan prompt is skipped on any resume where the score prompt was
            // rolled. It needs its own 1-in-20 roll, so both dialogs never show together.
            if ((isJoin == -1 || isJoin == 0) && scoreRandom != 0) {
                int expRandom = (int) (Math.random() * 20);
                if (expRandom == 0) {
                    Handler refresh = new Handler();
                	// The 500 ms delay gives the window time to gain focus, because the dialog is
                	// given getCurrentFocus().
                	refresh.postDelayed(new Runnable() {
                		public void run() {
                			DialogController.showEXPImprove(getApplicationContext(), getCurrentFocus());
                		}
                	}, 500);
                }
            }
        }


    }


    protected void onDestroy() {
    	iqlog.i("SettingActivity", "onDestroy");
        // Unregistering comes before super.onDestroy so that no change callback reaches a
        // destroyed activity.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    public void onPreferenceChange(Preference preference, Object newValue) {
    	iqlog.i(TAG, "onPreferenceChange()");
    }
    
    /**
     * This runs for every key in the default preferences, including keys this screen does not
     * show. The updateSettings call near the end runs for every change.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        iqlog.i(TAG, "onSharedPreferenceChanged() key= "+key+" "+this.toString()+" "+this.getTaskId());
        
        SettingProvider setting = SettingProvider.getInstance(getApplicationContext());
    	
        if (key.equals(getString(R.string.iqqi_setting_composing_mode_key))) {
            String entryValue = String.format("%s", mComposingMode.getValue());
            TypedArray summary = getResources().obtainTypedArray(R.array.iqqi_setting_composing_mode_list_summary);
            mComposingMode.setSummary(summary.getString(Integer.parseInt(entryValue)));
            summary.recycle();
        }
        
        if (key.equals(getString(R.string.iqqi_setting_double_language_select_key_1))) {
            mLanguageSelect1.setSummary(String.format("%s", mLanguageSelect1.getEntry()));
        }

        if (key.equals(getString(R.string.iqqi_setting_double_language_select_key_2))) {
            mLanguageSelect2.setSummary(String.format("%s", mLanguageSelect2.getEntry()));
        }
        
        if (key.equals(getString(R.string.iqqi_setting_candidate_showing_key))) {
            String entryValue = String.format("%s", mCandidateShowingMode.getValue());
            TypedArray summary = getResources().obtainTypedArray(R.array.iqqi_setting_candidate_showing_summary);
            // For the candidate-showing key, a null value leaves the summary as it was. The
            // TypedArray in this branch is recycled after use.
            if(mCandidateShowingMode.getValue() != null)
            	mCandidateShowingMode.setSummary(summary.getString(Integer.parseInt(entryValue)));
            summary.recycle();
        }
        
        // This block runs on every key change, not only on language keys. A language entry with
        // no matching value is treated as not Zhuyin.
        if (IQQIConfig.Settings.SUPPORT_TOGGLE_IMEENABLE) {
        	if (!String.valueOf(mLanguageSelect1.getEntry()).contains("Zhuyin") && 
        		!String.valueOf(mLanguageSelect2.getEntry()).contains("Zhuyin")) {
        			mCandidateShowingMode.setSummary("");
        	} else {
        		String entryValue = String.format("%s", mCandidateShowingMode.getValue());
                TypedArray summary = getResources().obtainTypedArray(R.array.iqqi_setting_candidate_showing_summary);
                if(mCandidateShowingMode.getValue() != null)
                	mCandidateShowingMode.setSummary(summary.getString(Integer.parseInt(entryValue)));
                summary.recycle();
        	}
        }
        
        if (key.equals(getString(R.string.iqqi_setting_candidate_textsize_key))) {
        	
        	mCandidateSize.setSummary(String.format("%s", mCandidateSize.getEntry()));
        	// The candidate size is stored as a float in String form, with the small value as the
        	// default. A value that is not a number throws here.
        	float candidateWordSize = Float.parseFloat(sharedPreferences.getString(getString(R.string.iqqi_setting_candidate_textsize_key), getString(R.string.iqqi_setting_candidate_textsize_value_small)));
        	int textSize = IMEController.computeSpecifyCandidateTextSize(IMEController.getSettings(), this, candidateWordSize);
        	CustomCandidateTextSize.setTextSize(textSize);     	
        }
        
        if (key.equals(getString(R.string.iqqi_setting_keyboard_textsize_key))) {
            mKeyboardTextSize.setSummary(String.format("%s", mKeyboardTextSize.getEntry()));
        }
        
        // Either orientation key rebuilds the full summary. One OK in the height dialog commits
        // two keys, so the summary is rebuilt twice with the same result.
        if (key.equals(getString(R.string.iqqi_setting_keyboard_height_key_portrait)) || 
        	key.equals(getString(R.string.iqqi_setting_keyboard_height_key_landscape))) {
        	StringBuffer br = new StringBuffer();
            br.append(getString(R.string.iqqi_setting_keyboard_height_portrait));
            br.append(": ");
            br.append(setting.getKeyboardHeightPortrait());
            br.append("% ");
            br.append(", ");

            br.append(getString(R.string.iqqi_setting_keyboard_height_landscape));
            br.append(": ");
            
            br.append(setting.getKeyboardHeightLandscape());
            br.append("% ");
            
            mKeyboardHeight.setSummary(br.toString());
            br.delete(0, br.length());
        }
        
        if (key.equals(getString(R.string.iqqi_setting_score_key))) {
            String scoreTitle = getString(R.string.iqqi_setting_score_title)+" ";
            String scoreStar = ScoreDialog.getIQQIScore();
            SpannableString span = new SpannableString(scoreTitle+ scoreStar);
            span.setSpan(new ForegroundColorSpan(Color.YELLOW),
                    scoreTitle.length(), scoreTitle.length()+scoreStar.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mScore.setTitle(span);
            
            // The score title is rebuilt without the badge and then badged again, so the badge and
            // the new score stay in step.
            checkSettingUpdate(setting, mScore);
        }
        
        if (key.equals(getString(R.string.iqqi_setting_text_shadow_key))) {
            // A text-shadow change marks the keyboard for a redraw, so the new setting is drawn.
            IMECommonOperator.setKeyboardInvalidate(true);
        }

        // The full settings map is pushed after each change, whatever the key is.
        IMEController.updateSettings(setting.getHashMap(), getApplicationContext()); 
        
        if (IQQIConfig.Functions.SUPPORT_EXTRA_SKIN) {
        	if (key.equals(getString(R.string.iqqi_setting_skin_key_effect))) {
        		// Only a change to the skin key starts the background download.
        		IMEController.getExternalSkinInfo().doDownloadBackground();
        	}
        }
    }

    // Marks updated preferences with a "NEW" badge until the stored update date has passed
    private void checkSettingUpdate(SettingProvider setting, Preference preference) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String currentDate = dateFormat.format(new Date());

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        
        // The stored date is written as "yyyyMMdd", so comparing the strings orders them the same
        // way as the dates they stand for. When no date is stored, the default is today, the
        // comparison gives 0 and no badge is shown. For example, "20240101".compareTo("20240108")
        // is negative, so the badge shows until the stored day arrives.
        if (currentDate.compareTo(pref.getString(getString(R.string.iqqi_setting_update_key_time), currentDate))< 0)
        {
            StringBuilder sb = new StringBuilder();
            // The hex text is parsed as base 16 into one Unicode code point. appendCodePoint is
            // needed because the value is above 0xFFFF and takes two Java chars.
            int cp = Integer.parseInt("1F195" , 16);
            sb.appendCodePoint(cp);
            sb.append(" ");
            String start = sb.toString();
            
            if (setting.getSettingUpdateValue(preference.getKey())) {

                if (preference.getKey().equals(getString(R.string.iqqi_setting_score_key))) {
                    String scoreTitle = getString(R.string.iqqi_setting_score_title) + " ";
                    String scoreStar = ScoreDialog.getIQQIScore();
                    // The score title is rebuilt from ScoreDialog instead of from the current
                    // title. If the badge were added to the current title, calling this again
                    // would leave old yellow spans and repeat the badge.
                    SpannableString span = new SpannableString(start+ scoreTitle + scoreStar);
                    span.setSpan(new ForegroundColorSpan(Color.RED), 0, start.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // With an empty score string, the yellow span would have zero length, so it is
                    // skipped.
                    if(scoreStar.length()>0){
                        span.setSpan(new ForegroundColorSpan(Color.YELLOW), 
                                start.length()+scoreTitle.length(), start.length()+scoreTitle.length()+scoreStar.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    preference.setTitle(span);
                } else {
                    // This cast needs the title to be a plain String. A title that was already
                    // styled, such as a SpannableString, would throw here.
                    String title = (String) preference.getTitle();
                    // The badge goes after the title, and its red span runs from the end of the
                    // title to the end of the text. The badge and its trailing space are both red.
                    SpannableString span = new SpannableString(title + start);
                    span.setSpan(new ForegroundColorSpan(Color.RED), title.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    preference.setTitle(span);
                }
            }
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resource dialogs are closed before the configuration change is handled, so none is left
        // open after rotation.
        IMECommonOperator.closeResourceDialog();
        super.onConfigurationChanged(newConfig);

    }

    private boolean isNetworkCanUsed() {
        return Network.isNetworkCanUsed(getApplicationContext());
    }
    
    /**
     * For a restore the argument is the chosen file's path, and for a backup it is the chosen
     * destination directory, not a package name.
     */
    public interface OnAppIntentListener {
          void AppIntent(String packageName);
    }

	/**
	 * This runs only when banner ads are enabled in RegisterItems, and it does nothing.
	 */
	private void loadBannerAd() {

    }

}
