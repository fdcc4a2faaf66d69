package com.dalviria.iqqijni.f.preference;

import static iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Settings.*;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.BadTokenException;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dalviria.iqqijni.f.DialogController;
import com.dalviria.iqqijni.f.GuideActivity;
import com.dalviria.iqqijni.f.IMEController;
import com.dalviria.iqqijni.f.IMEFeatureSwitcher;
import com.dalviria.iqqijni.f.IMEView.SkinResource;
import com.dalviria.iqqijni.f.IQCloud.IQCloudMainActivity;
import com.dalviria.iqqijni.f.R;
import com.dalviria.iqqijni.f.feature.IMEDictionary;
import com.dalviria.iqqijni.f.feature.IMEEnableFeature;
import com.dalviria.iqqijni.f.feature.ScoreDialog;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Customization;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Functions;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Version;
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

import preference.widget.IQQIFacebookNative;
import preference.widget.PreferenceCustomSkinDialog;
import preference.widget.PreferenceSkinDialog;

public class SettingActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener {
    public static final String PREF_NAME = "DBService_User_Data";
    private Preference mIQCloudService, mScore, mNextWordPredict, mLocalDictionaryBackup, mLocalDictionaryRestore, mContactNameImport, mHandwritingDetailSettings;
    private static Preference mOpenSourceLicense, mUserExpImprovePlan;
    private Preference mKeyboardHeight, mGuideDownload, mKeyboardTextColor, mAdvancedActivation, mReleaseNote, mAdBanner;
    private DialogPreference mKeySound, mPopupwindowPick, mSkin, mSkinCustom;
    private static DialogPreference mCopyrignt;
    private CheckBoxPreference mKeyVibrate, mKeyPreview, m2DCandidate, mKeyTextShadow, mAutospace, mAutocapsOnFirstLetter, mSlidCursor, mSlidSwitchFastEn;
    private ListPreference mComposingMode, mKeyboardTextSize, mCandidateSize, mLanguageSelect1, mLanguageSelect2, mCandidateShowingMode;
    private PreferenceScreen preferencescreen_root, mLanguageEnableChoose;
    private PreferenceCategory category_about, category_handwriting_settings, category_data_management_settings, category_input_settings, category_searchtyping_settings, category_cloud_service, category_personalization_settings;
    private ListPreferenceItem mPreferenceListItem;
    private static int mManualCount = 0;
    private String[] mEnableLanguageList;
    private Preference mSearchtypingImport, mSearchtypingClipboardImport, mSearchtypingContactImport, mOutputChangeToSimp;

    private Preference mExternalBackupWizard;
    private Preference mExternalRestoreWizard;

    public static final String TAG = SettingActivity.class.getSimpleName();
    private static final String IQQI_FILE_EXTENSION = ".iqqi";
    private static final int REQUEST_CODE_ADVANCED_ACTIVATION = 12;
    private static final int REQUEST_CODE_DOWNLOARD_BACKUP = 13;
    private static final int REQUEST_CODE_DOWNLOARD_RESTORE = 14;

    private IBinder mWindowToken;
    private PopupWindow mAdBannerPopup;
    private View mAdBannerView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        iqlog.i(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        super.onActivityResult(requestCode, resultCode, data);
        // Any result data from the share target counts as a finished cloud backup. The result code
        // is not checked.
        if (REQUEST_CODE_DOWNLOARD_BACKUP == requestCode && null != data) {
            IMEController.showToast(this, this.getString(R.string.iqqi_setting_backup_external_toast_complete_cloud), Toast.LENGTH_LONG);
        } else if (REQUEST_CODE_DOWNLOARD_RESTORE == requestCode && null != data) {
            String filePath;
            // A URI string that already names an existing file is restored in place. Anything else
            // is copied first into the fixed IQQI_Backup.iqqi file under IQQI path 4, replacing
            // any earlier copy.
            if (FileHelper.isFileExist(data.getData().toString())) {
                filePath = data.getData().toString();
            } else {
                InputStream input = null;
                OutputStream output = null;

                filePath = FileHelper.getIQQIPath(getApplicationContext(), 4) + "/IQQI_Backup.iqqi";
                try {
                    input = getContentResolver().openInputStream(data.getData());
                    output = new FileOutputStream(new File(filePath));
                    // The copy uses 1 KB chunks until read returns -1.
                    byte[] bytes = new byte[1024];

                    int read;
                    while ((read = input.read(bytes)) != -1) {
                        output.write(bytes, 0, read);
                    }
                    output.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    IMEController.showToast(this, this.getString(R.string.iqqi_setting_restore_external_invalid_file), Toast.LENGTH_LONG);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    IMEController.showToast(this, this.getString(R.string.iqqi_setting_restore_external_invalid_file), Toast.LENGTH_LONG);
                    return;
                } finally {
                    try {
                        if (input != null) {
                            input.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (output != null) {
                            output.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The file is accepted only if its path contains ".iqqi" anywhere, not only as the
            // suffix. Since the copy target has that name, copied content always passes this
            // check.
            if (filePath.contains(IQQI_FILE_EXTENSION)) {
                initialRestore(false, filePath);
            } else {
                IMEController.showToast(this, this.getString(R.string.iqqi_setting_restore_external_invalid_file), Toast.LENGTH_LONG);
            }
        } else {
            // Any other request code, including 0 from the cloud, language and handwriting
            // screens, is passed on to the skin handler.
            SkinResource.onSkinActivityResult(requestCode, resultCode, data, this);
        }
    }

    /**
     * Callback that gets the choice from a backup or restore dialog. "Local" selects the SD card
     * path, and any other value is a package name.
     */
    public static interface OnAppIntentListener {
        void AppIntent(String selectPackage);
    }

    /**
     * A label and an icon resource. toString returns the text so adapters show the label.
     */
    public static class Item {
        public final String text;
        public final int    icon;

        public Item(String text, Integer icon) {
            this.text = text;
            this.icon = icon;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Returns this app's own package info with no extra flags.
     */
    public static PackageInfo getPackageInfo(Context context) throws NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

        return info;
    }

    // Builds the version and copyright text shown in the about dialog
    public static String GetVersionMessages(final Context context) {
        PackageInfo packageinfo = null;
        try {
            packageinfo = getPackageInfo(context);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        StringBuffer iqqiinfo_message = new StringBuffer();
        iqqiinfo_message.append("Version: " + packageinfo.versionName + "\n");
        iqqiinfo_message.append("Build: " + packageinfo.versionCode + "\n");
        iqqiinfo_message.append("\n");

        if (!IMEDictionary.isRomVersion()) {
            iqqiinfo_message.append(context.getString(R.string.iqqi_setting_copyright_cooperation) + "\n\n");
        }

        if (!IMEDictionary.isRomVersion() && Version.EXPIRE_CHECK && RegisterItems.ENABLE_INAPP_EXPIRE_CHECK) {
            iqqiinfo_message.append(context.getString(R.string.iqqi_version_toast_testversion));
        } else if (IMEDictionary.isRomVersion()) {
            if (Customization.SUPPORT_PANASONIC_AIR) {
                iqqiinfo_message.append("IQQI Keyboard for Example Partner IFE\n\n");
            } else {
                iqqiinfo_message.append("[System Preassemble]\n\n");
            }
        }

        if (Customization.SUPPORT_HANSON_TECH) {
            iqqiinfo_message.append(context.getString(R.string.iqqi_setting_copyright_hst));
        } else {
            iqqiinfo_message.append(context.getString(R.string.iqqi_setting_copyright));
        }

        // Handwriting copyright (special Quanta version)
        if (Customization.SUPPORT_QUANTA_HANDWRITE) {
            iqqiinfo_message.append("\n\n" + context.getString(R.string.iqqi_setting_copyright_quanta_hw));
        }

        if (Functions.SUPPORT_HACKATHON) {
            iqqiinfo_message.append("\n\n" + context.getString(R.string.iqqi_setting_copyright_hackathon));
            iqqiinfo_message.append("\n" + context.getString(R.string.iqqi_setting_copyright_hackathon_url));
        }

        if (Functions.SUPPORT_HANDWRITING || RegisterItems.ENABLE_HANDWRITING) {
            iqqiinfo_message.append("\n\n" + context.getString(R.string.iqqi_setting_copyright_hw));
        }

        return iqqiinfo_message.toString();
    }

    // Set the version name
    public static String getVersionTitle(final Context context) {
        String iqqiinfo_title = context.getString(R.string.iqqi_version_app_name);

        // " Pro" is added only when the expiry check is off and the name does not already include
        // it.
        if (!iqqiinfo_title.contains(" Pro")) {
            if (!RegisterItems.ENABLE_INAPP_EXPIRE_CHECK) {
                iqqiinfo_title = iqqiinfo_title + " Pro";
            }
        }

        return iqqiinfo_title;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        iqlog.i(TAG, "onCreate()");

        super.onCreate(savedInstanceState);
        IMEController.initialBasicInfo(this);

        super.addPreferencesFromResource(R.xml.com_dalviria_iqqijni_preferencelayout);

        // One shared provider instance supplies current values to every category builder.
        SettingProvider setting = SettingProvider.getInstance(getApplicationContext());

        preferencescreen_root = (PreferenceScreen) super.findPreference(getString(R.string.iqqi_setting_key_root));
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The token is read once at creation and later used to attach the contact import view.
        mWindowToken = lp.token;

        mPreferenceListItem = new ListPreferenceItem(this);

        // Each category method removes items that are turned off and then drops the category if it
        // is empty. The input settings must be built before the candidate mode code, which reads
        // the language selections.
        checkRootPreferenceCategory(setting);
        checkPersonalizationSettingsCategory(setting);
        checkInputSettingsCategory(setting);
        checkCloudServiceCategory(setting);
        checkDataManagementSettingsCategory(setting);
        checkSearchtypingSettingsCategory(setting);
        checkHandwritingSettingsCategory(setting);
        checkAboutCategory(setting);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The update flag defaults to true, so this runs on the first launch only. It stores a
        // date seven days ahead, and checkSettingUpdate marks items as new until then. For
        // example, a first launch on 20240101 stores 20240108.
        if (pref.getBoolean(this.getString(R.string.iqqi_setting_update_key), true)) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, 7);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
            String updateDate = dateFormat.format(cal.getTime());
            // Clearing the flag first keeps later launches from pushing the "new" window forward
            // again.
            IQQIFunction.commitPreferences(this, this.getString(R.string.iqqi_setting_update_key), false);
            IQQIFunction.commitPreferences(this, this.getString(R.string.iqqi_setting_update_key_time), updateDate);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        /**
         * add check whether current input method is not IQQI
         */
        boolean isIME = GuideActivity.isIQQIInputMethod(this);
        String currentInputMethodId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // The guide opens when IQQI is not an enabled input method, or when it is enabled but not
        // the default one. The default ID can be null when none is set.
        if (!GuideActivity.isIQQIInputMethod(this) || (isIME && (currentInputMethodId == null || !currentInputMethodId.equals(GuideActivity.getInputMethodId(this, getPackageName()))))) {

            try {
                Intent i = new Intent(this, GuideActivity.class);
                this.startActivity(i);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void checkRootPreferenceCategory(final SettingProvider setting) {
        mAdBanner = super.findPreference(getString(R.string.iqqi_setting_admob_key));
        if (!Functions.SUPPORT_ADVERTISEMENT_ADMOB_MEDIATION || !RegisterItems.ENABLE_AD_AdMob) {
            preferencescreen_root.removePreference(mAdBanner);
        }

        mGuideDownload = super.findPreference(getString(R.string.iqqi_setting_guide_download_key));
        SpannableString span = new SpannableString(mGuideDownload.getTitle());
        span.setSpan(new ForegroundColorSpan(Color.RED), 0, mGuideDownload.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mGuideDownload.setTitle(span);
        mGuideDownload.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                DialogController.showGuideDownloadDialog(SettingActivity.this);
                return false;
            }
        });

        mScore = super.findPreference(getString(R.string.iqqi_setting_score_key));
        if (SUPPORT_SCORE_IQQI) {
            String scoreTitle = getString(R.string.iqqi_setting_score_title) + " ";
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            String scoreStar = pref.getString(this.getString(R.string.iqqi_setting_score_key), "");
            SpannableString span1 = new SpannableString(scoreTitle + scoreStar);
            span1.setSpan(new ForegroundColorSpan(Color.YELLOW), scoreTitle.length(), scoreTitle.length() + scoreStar.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mScore.setTitle(span1);
            mScore.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    new ScoreDialog(SettingActivity.this);
                    return false;
                }
            });
            checkSettingUpdate(setting, mScore);
        } else {
            preferencescreen_root.removePreference(mScore);
        }

        mReleaseNote = super.findPreference(getString(R.string.iqqi_setting_releasenote_key));
        if (SUPPORT_RELEASE_NOTE) {
            String temp = Integer.toString(IQQIFunction.getVersionCode(this));
            String date = "ERROR";
            // The version code is read as a date, with digits 1-4 as the year, 5-6 as the month
            // and 7-8 as the day. For example, 20231115 shows as 2023/11/15. Codes shorter than
            // eight digits show "ERROR".
            if (temp.length() >= 8) {
                date = temp.substring(0, 4) + "/" + temp.substring(4, 6) + "/" + temp.substring(6, 8);
            }
            mReleaseNote.setSummary(date);

            mReleaseNote.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS && IMECommonOperator.getGoogleAnalyticsFramework() != null) {
                        IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(getApplicationContext(), getPackageName() + ".SettingActivity", "本次更新項目", "");
                    }

                    if (getCurrentFocus() != null && isNetworkCanUsed()) {
                        IMEController.checkReleaseNote(SettingActivity.this, true, getCurrentFocus());
                    } else {
                        Toast.makeText(SettingActivity.this, getString(R.string.iqqi_general_warn), Toast.LENGTH_LONG).show();
                    }

                    return false;
                }
            });
        } else {
            preferencescreen_root.removePreference(mReleaseNote);
        }

        // Advanced activation
        mAdvancedActivation = (Preference) super.findPreference(getString(R.string.iqqi_setting_advanced_key));
        if (SUPPORT_ADVANCED_ACTIVATION) {
            checkSettingUpdate(setting, mAdvancedActivation);
            mAdvancedActivation.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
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

    @SuppressWarnings("deprecation")
    private void checkPersonalizationSettingsCategory(final SettingProvider setting) {
        category_personalization_settings = (PreferenceCategory) super.findPreference(getString(R.string.iqqi_setting_personalization_category_key));

        mSkin = (DialogPreference) super.findPreference(getString(R.string.iqqi_setting_skin_key_effect));
        mSkinCustom = (DialogPreference) super.findPreference(getString(R.string.iqqi_setting_skin_key_custom_skin_effect));

        // A null dialog title hides the title bar of the skin dialogs.
        mSkin.setDialogTitle(null);
        mSkinCustom.setDialogTitle(null);
        checkSettingUpdate(setting, mSkin);
        checkSettingUpdate(setting, mSkinCustom);
        // The skin dialogs keep a static reference to this activity.
        PreferenceSkinDialog.setSettingActivity(this);
        PreferenceCustomSkinDialog.setSettingActivity(this);

        if (SUPPORT_KEYSKIN) {
            if (Functions.SUPPORT_EXTRA_SKIN) {
                IMEController.getExternalSkinInfo().updateInfo();
            }
        } else {
            category_personalization_settings.removePreference(mSkin);
        }

        // The custom skin item stays while any one of background, in-app or trial support is on.
        if (!SUPPORT_KEYBACKGROUND && !SUPPORT_IN_APP && !SUPPORT_PURCHASE_TRIAL) {
            category_personalization_settings.removePreference(mSkinCustom);
        }

        mKeyboardTextColor = (Preference) super.findPreference(getString(R.string.iqqi_setting_text_color_key));
        if (SUPPORT_KEY_TEXT_COLOR) {
            checkSettingUpdate(setting, mKeyboardTextColor);
            mKeyboardTextColor.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent();
                    intent.setClass(SettingActivity.this, CustomTextColorActivity.class);
                    startActivity(intent);
                    return true;
                }
            });
        } else {
            category_personalization_settings.removePreference(mKeyboardTextColor);
        }

        if (SUPPORT_KEYSOUND) {
            mKeySound = (DialogPreference) super.findPreference(getString(R.string.iqqi_setting_keysound_key_effect));
            mKeySound.setDialogTitle(null);
            checkSettingUpdate(setting, mKeySound);
        } else {
            // The item is looked up even when the feature is off, so it can be removed. mKeySound
            // is then left pointing at a detached preference.
            mKeySound = (DialogPreference) super.findPreference(getString(R.string.iqqi_setting_keysound_key_effect));
            category_personalization_settings.removePreference(mKeySound);
        }

        mKeyboardHeight = (Preference) super.findPreference(getString(R.string.iqqi_setting_keyboard_height_key));
        if (SUPPORT_KEYBOARD_HEIGHT) {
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
            checkSettingUpdate(setting, mKeyboardHeight);
            mKeyboardHeight.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Both heights are written through the preference editor on OK only. Cancel
                    // leaves them unchanged.
                    android.content.SharedPreferences.Editor editor = preference.getEditor();
                    KeyboardSeekbar seekbar = new KeyboardSeekbar(SettingActivity.this, getString(R.string.iqqi_setting_keyboard_height_key));
                    seekbar.setPortraitValue(setting.getKeyboardHeightPortrait());
                    seekbar.setLandscapeValue(setting.getKeyboardHeightLandscape());
                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                    builder.setView(seekbar.getView());
                    builder.setTitle(getString(R.string.iqqi_setting_keyboard_height_title));
                    builder.setPositiveButton(R.string.iqqi_general_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            editor.putInt(getString(R.string.iqqi_setting_keyboard_height_key_portrait), seekbar.getPortraitValue());
                            editor.putInt(getString(R.string.iqqi_setting_keyboard_height_key_landscape), seekbar.getLandscapeValue());
                            editor.commit();
                            dialog.dismiss();
                            // Cached multi-symbol data is cleared after a height change.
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
        if (SUPPORT_KEY_TEXTSIZE) {
            mKeyboardTextSize.setEntries(mPreferenceListItem.getKeyTextSizeMode());
            mKeyboardTextSize.setEntryValues(mPreferenceListItem.getKeyTextSizeModeValue());
            mKeyboardTextSize.setValue(setting.getKeyTextSizeScale());
            mKeyboardTextSize.setSummary(String.format("%s", mKeyboardTextSize.getEntry()));
            mKeyboardTextSize.setNegativeButtonText(R.string.iqqi_general_cancel);
            checkSettingUpdate(setting, mKeyboardTextSize);
        } else {
            category_personalization_settings.removePreference(mKeyboardTextSize);
        }

        mCandidateSize = (ListPreference) super.findPreference(getString(R.string.iqqi_setting_candidate_textsize_key));
        if (SUPPORT_CANDIDATAVIEW_WORD_SIZE) {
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
        if (SUPPORT_KEYBOARD_VIBRATE) {
            mKeyVibrate.setChecked(setting.isKeyVibrateEnabled());
            checkSettingUpdate(setting, mKeyVibrate);
        } else {
            category_personalization_settings.removePreference(mKeyVibrate);
        }

        mKeyPreview = (CheckBoxPreference) super.findPreference(getString(R.string.iqqi_setting_keypreview_key));
        if (SUPPORT_KEYBOARD_PREVIEW) {
            mKeyPreview.setChecked(setting.isKeyPreviewEnabled());
            checkSettingUpdate(setting, mKeyPreview);
        } else {
            category_personalization_settings.removePreference(mKeyPreview);
        }

        mPopupwindowPick = (DialogPreference) super.findPreference(getString(R.string.iqqi_setting_popupwindow_key));
        if (SUPPORT_DOMAIN_NAME) {
            checkSettingUpdate(setting, mPopupwindowPick);
        } else {
            category_personalization_settings.removePreference(mPopupwindowPick);
        }

        m2DCandidate = (CheckBoxPreference) super.findPreference(getString(R.string.iqqi_setting_2d_candidate_key));
        if (SUPPORT_2D_CANDIDATE_TEXT) {
            m2DCandidate.setChecked(setting.is2DCandidateListEnabled());
            checkSettingUpdate(setting, m2DCandidate);
        } else {
            category_personalization_settings.removePreference(m2DCandidate);
        }

        mKeyTextShadow = (CheckBoxPreference) super.findPreference(getString(R.string.iqqi_setting_text_shadow_key));
        if (SUPPORT_TEXT_SHADOW) {
            mKeyTextShadow.setChecked(setting.isTextShadowEnabled());
            checkSettingUpdate(setting, mKeyTextShadow);
        } else {
            category_personalization_settings.removePreference(mKeyTextShadow);
        }

        if (category_personalization_settings.getPreferenceCount() == 0) {
            preferencescreen_root.removePreference(category_personalization_settings);
        }
    }

    private boolean hasEnabledChineseInput() {
        return IMEEnableFeature.checkPreferenceEnable("ZhuYin") || IMEEnableFeature.checkPreferenceEnable("ChangJie") || IMEEnableFeature.checkPreferenceEnable("PinYin");
    }

    @SuppressWarnings("deprecation")
    private void checkInputSettingsCategory(final SettingProvider setting) {
        category_input_settings = (PreferenceCategory) super.findPreference(getString(R.string.iqqi_setting_input_key_category));

        // The trad/simp toggle and the prediction item appear only when a Zhuyin, ChangJie or
        // PinYin input is enabled.
        final boolean hasChineseInput = hasEnabledChineseInput();

        mOutputChangeToSimp = (Preference) super.findPreference(getString(R.string.iqqi_setting_ct2cs_key));
        if (SUPPORT_CH_TRAD_SIMP_TOGGLE && hasChineseInput) {
            checkSettingUpdate(setting, mOutputChangeToSimp);
        } else {
            category_input_settings.removePreference(mOutputChangeToSimp);
        }

        mNextWordPredict = (Preference) super.findPreference(getString(R.string.iqqi_setting_idiom_key));
        if (SUPPORT_PREDICTION && hasChineseInput) {
            checkSettingUpdate(setting, mNextWordPredict);
        } else {
            category_input_settings.removePreference(mNextWordPredict);
        }

        mAutocapsOnFirstLetter = (CheckBoxPreference) super.findPreference(getString(R.string.iqqi_setting_autocaps_key));
        if (SUPPORT_AUTO_CAPS_ON_FIRST_LETTER) {
            mAutocapsOnFirstLetter.setChecked(setting.isAutoCapsOnFirstLetter());
            checkSettingUpdate(setting, mAutocapsOnFirstLetter);
        } else {
            category_input_settings.removePreference(mAutocapsOnFirstLetter);
        }

        mAutospace = (CheckBoxPreference) super.findPreference(getString(R.string.iqqi_setting_autospace_key));
        if (SUPPORT_AUTO_SPACE) {
            mAutospace.setChecked(setting.isAutoSpaceEnabled());
            checkSettingUpdate(setting, mAutospace);
        } else {
            category_input_settings.removePreference(mAutospace);
        }

        mComposingMode = (ListPreference) super.findPreference(getString(R.string.iqqi_setting_composing_mode_key));
        if (SUPPORT_COMPOSING_BUFFER_MODE) {
            mComposingMode.setValue(setting.getComposingBufferMode());
            final String entryValue = String.format("%s", mComposingMode.getValue());
            final TypedArray summary = getResources().obtainTypedArray(R.array.iqqi_setting_composing_mode_list_summary);
            // The stored composing mode must parse as an int index, or this throws while the
            // screen is built.
            mComposingMode.setSummary(summary.getString(Integer.parseInt(entryValue)));
            checkSettingUpdate(setting, mComposingMode);
            summary.recycle();
        } else {
            category_input_settings.removePreference(mComposingMode);
        }

        mLanguageSelect1 = (ListPreference) super.findPreference(getString(R.string.iqqi_setting_double_language_select_key_1));
        mLanguageSelect2 = (ListPreference) super.findPreference(getString(R.string.iqqi_setting_double_language_select_key_2));
        if (SUPPORT_TOGGLE_IMEENABLE) {
            IMEEnableFeature.init(this);

            CharSequence[] listLanguages = IMEEnableFeature.getIMEIdList();
            CharSequence[] listValues = IMEEnableFeature.getLanguageIdList();

            // When an external language list exists, both selectors offer only languages that
            // appear in both lists. The order follows the external list, and a language listed
            // twice appears twice.
            if ((mEnableLanguageList = IMEController.getExternalLanguateList()) != null) {
                ArrayList<String> ArrayLanguages = new ArrayList<String>();
                ArrayList<String> ArrayValues = new ArrayList<String>();

                // Only adds languages which has enabled external.
                for (String language : mEnableLanguageList) {
                    for (int i = 0; i < listLanguages.length; i++) {
                        if (listLanguages[i].equals(language)) {
                            ArrayLanguages.add(String.valueOf(listLanguages[i]));
                            ArrayValues.add(String.valueOf(listValues[i]));
                        }
                    }
                }
                mLanguageSelect1.setEntries(ArrayLanguages.toArray(new CharSequence[ArrayLanguages.size()]));
                mLanguageSelect1.setEntryValues(ArrayValues.toArray(new CharSequence[ArrayValues.size()]));

                mLanguageSelect2.setEntries(ArrayLanguages.toArray(new CharSequence[ArrayLanguages.size()]));
                mLanguageSelect2.setEntryValues(ArrayValues.toArray(new CharSequence[ArrayValues.size()]));
            } else {
                // if external language list is null, default show all list.
                mLanguageSelect1.setEntries(listLanguages);
                mLanguageSelect1.setEntryValues(listValues);

                mLanguageSelect2.setEntries(listLanguages);
                mLanguageSelect2.setEntryValues(listValues);
            }

            mLanguageSelect1.setSummary(String.format("%s", mLanguageSelect1.getEntry()));
            mLanguageSelect2.setSummary(String.format("%s", mLanguageSelect2.getEntry()));
        } else {
            category_input_settings.removePreference(mLanguageSelect1);
            category_input_settings.removePreference(mLanguageSelect2);
        }

        mSlidCursor = (CheckBoxPreference) super.findPreference(getString(R.string.iqqi_setting_slid_move_key));
        if (SUPPORT_KEYBOARD_SLID) {
            mSlidCursor.setChecked(setting.isCursorSlidEnabled());
            checkSettingUpdate(setting, mSlidCursor);
        } else {
            // The saved value is reset to the default before the item is hidden, so the disabled
            // feature does not keep an old choice.
            mSlidCursor.setChecked(KEYBOARD_SLID_DEFAULT);
            category_input_settings.removePreference(mSlidCursor);
        }

        mSlidSwitchFastEn = (CheckBoxPreference) super.findPreference(getString(R.string.iqqi_setting_slid_switch_key));
        if (SUPPORT_ZHUYIN_KEYBOARD_WITH_CHAR) {
            mSlidSwitchFastEn.setChecked(setting.isZhuyinOutputEnEnabled());
            checkSettingUpdate(setting, mSlidSwitchFastEn);
        } else {
            category_input_settings.removePreference(mSlidSwitchFastEn);
        }

        mCandidateShowingMode = (ListPreference) super.findPreference(getString(R.string.iqqi_setting_candidate_showing_key));
        // Candidate showing mode is offered only when Zhuyin input is enabled.
        if (SUPPORT_CANDIDATE_SHOWING_SELECT && IMEEnableFeature.checkPreferenceEnable("ZhuYin")) {
            String defaultValue = setting.getWordOrPhraseMode();
            mCandidateShowingMode.setValue(defaultValue);
            if (Functions.FOR_SMART_TV_KEYBOARD_LAYOUT) {
                // The smart TV layout offers only the first two candidate modes.
                mCandidateShowingMode.setEntries(keepFirstTwoItems(R.array.iqqi_setting_candidate_showing_list));
                mCandidateShowingMode.setEntryValues(keepFirstTwoItems(R.array.iqqi_setting_candidate_showing_value));
            } else {
                mCandidateShowingMode.setEntries(getResources().getStringArray(R.array.iqqi_setting_candidate_showing_list));
                mCandidateShowingMode.setEntryValues(getResources().getStringArray(R.array.iqqi_setting_candidate_showing_value));
            }
            final String entryValue = String.format("%s", mCandidateShowingMode.getValue());
            final TypedArray summary = getResources().obtainTypedArray(R.array.iqqi_setting_candidate_showing_summary);
            checkSettingUpdate(setting, mCandidateShowingMode);

            if (SUPPORT_TOGGLE_IMEENABLE) {
                // Both entries are null-checked. When toggling is on, the summary is set
                // only if either selected language is Zhuyin.
                if (mLanguageSelect1.getEntry() != null && (mLanguageSelect1.getEntry().toString().contains("Zhuyin") || (mLanguageSelect2.getEntry() != null && mLanguageSelect2.getEntry().toString().contains("Zhuyin")))) {
                    // Setting the summary, if the Zhuyin mode enabled
                    mCandidateShowingMode.setSummary(summary.getString(Integer.parseInt(entryValue)));
                }
            } else {
                // Setting the summary, if the Zhuyin mode enabled
                mCandidateShowingMode.setSummary(summary.getString(Integer.parseInt(entryValue)));
            }

            summary.recycle();
        } else {
            category_input_settings.removePreference(mCandidateShowingMode);
        }

        mLanguageEnableChoose = (PreferenceScreen) super.findPreference(getString(R.string.iqqi_setting_language_select_key));
        if (SUPPORT_IMEENABLE) {
            checkSettingUpdate(setting, mLanguageEnableChoose);
            mLanguageEnableChoose.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent();
                    intent.setClass(SettingActivity.this, IMELanguageActivity.class);
                    startActivityForResult(intent, 0);
                    return true;
                }
            });
        } else {
            category_input_settings.removePreference(mLanguageEnableChoose);
        }

        if (category_input_settings.getPreferenceCount() == 0) {
            preferencescreen_root.removePreference(category_input_settings);
        }
    }

    @SuppressWarnings("deprecation")
    private void checkCloudServiceCategory(final SettingProvider setting) {
        category_cloud_service = (PreferenceCategory) super.findPreference(getString(R.string.iqqi_setting_iqcloud_key_database_service));

        mIQCloudService = (Preference) super.findPreference(getString(R.string.iqqi_setting_iqcloud_key_login_or_create));
        if (IQQIConfig.Functions.SUPPORT_CLOUDSERVICE) {
            checkSettingUpdate(setting, mIQCloudService);
            mIQCloudService.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (!isNetworkCanUsed()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.iqqi_general_warn), Toast.LENGTH_LONG).show();
                    } else {
                        SharedPreferences settings = getSharedPreferences(PREF_NAME, 0);
                        boolean isLogin = settings.getBoolean(getString(R.string.iqqi_setting_iqcloud_key_login_state), false);
                        String user = settings.getString(getString(R.string.iqqi_setting_iqcloud_key_login_user), "");
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(getString(R.string.iqqi_setting_iqcloud_key_login_state), isLogin);
                        bundle.putString(getString(R.string.iqqi_setting_iqcloud_key_login_user), user);
                        Intent intent = new Intent();
                        intent.setClass(SettingActivity.this, IQCloudMainActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                    }
                    return true;
                }
            });
        } else {
            category_cloud_service.removePreference(mIQCloudService);
        }

        if (category_cloud_service.getPreferenceCount() == 0) {
            preferencescreen_root.removePreference(category_cloud_service);
        }
    }

    @SuppressWarnings("deprecation")
    private void checkDataManagementSettingsCategory(final SettingProvider setting) {
        category_data_management_settings = (PreferenceCategory) super.findPreference(getString(R.string.iqqi_setting_backup_restore_key_category));

        mLocalDictionaryBackup = (Preference) super.findPreference(getString(R.string.iqqi_setting_backup_local_key));
        mLocalDictionaryRestore = (Preference) super.findPreference(getString(R.string.iqqi_setting_restore_local_key));
        if (SUPPORT_DB_BACKUP_RESTORE_LOCAL) {
            String LastBackupTime = LocalBackupRestoreDB.getLastBackupTime(getApplicationContext());
            // A null last backup time means no local backup exists, so restore is disabled.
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

        mExternalBackupWizard = (Preference) super.findPreference(getString(R.string.iqqi_setting_backup_external_key));

        mExternalRestoreWizard = (Preference) super.findPreference(getString(R.string.iqqi_setting_restore_external_key));
        if (SUPPORT_DB_BACKUP_RESTORE_EXTERNAL) {
            checkSettingUpdate(setting, mExternalBackupWizard);
            checkSettingUpdate(setting, mExternalRestoreWizard);

            mExternalBackupWizard.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    DialogController.showBackupRestoreDialog(true, SettingActivity.this, new OnAppIntentListener() {
                        @Override
                        public void AppIntent(String selectPackage) {
                            // The backup is written before the target is chosen, so the SD card
                            // picker or share intent gets the complete file.
                            initialBackup(false);
                            if (selectPackage.equals("Local")) {
                                DialogController.showSdCardDialog(SettingActivity.this, new OnAppIntentListener() {
                                    @Override
                                    public void AppIntent(String selectPackage) {
                                        // The backup file is moved out of IQQI path 5 into the
                                        // chosen folder, so it no longer stays in the app's path.
                                        if (FileHelper.moveFile(FileHelper.getIQQIPath(SettingActivity.this, 5), selectPackage, "IQQI_Backup" + IQQI_FILE_EXTENSION))
                                            IMEController.showToast(SettingActivity.this, getString(R.string.iqqi_setting_backup_external_toast_complete) + selectPackage, Toast.LENGTH_LONG);
                                    }
                                }, true);
                            } else {
                                Uri uri = Uri.fromFile(new File(FileHelper.getIQQIPath(SettingActivity.this, 5) + "/" + "IQQI_Backup" + IQQI_FILE_EXTENSION));
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                                intent.setType("*/*");
                                // The target package comes from the dialog, so the send goes to
                                // that app only.
                                intent.setPackage(selectPackage);
                                startActivityForResult(intent, REQUEST_CODE_DOWNLOARD_BACKUP);
                            }
                        }
                    });
                    return false;
                }
            });

            mExternalRestoreWizard.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    DialogController.showBackupRestoreDialog(false, SettingActivity.this, new OnAppIntentListener() {
                        @Override
                        public void AppIntent(String selectPackage) {
                            if (selectPackage.equals("Local")) {
                                DialogController.showSdCardDialog(SettingActivity.this, new OnAppIntentListener() {
                                    @Override
                                    public void AppIntent(String selectPackage) {
                                        // A local restore only accepts paths containing the .iqqi
                                        // extension.
                                        if (selectPackage.contains(IQQI_FILE_EXTENSION)) {
                                            initialRestore(false, selectPackage);
                                        } else {
                                            IMEController.showToast(SettingActivity.this, getString(R.string.iqqi_setting_restore_external_invalid_file), Toast.LENGTH_LONG);
                                        }
                                    }
                                }, false);
                            } else {
                                try {
                                    Intent intent = new Intent();
                                    intent.setType("*/*");
                                    // The intent has a type and a package but no action, so what
                                    // opens depends on that package. A missing activity shows the
                                    // manual-restore toast instead.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.setPackage(selectPackage);
                                    startActivityForResult(intent, REQUEST_CODE_DOWNLOARD_RESTORE);
                                } catch (ActivityNotFoundException e) {
                                    IMEController.showToast(getApplicationContext(), "不支援自動還原，請手動下載還原包", Toast.LENGTH_LONG);
                                }
                            }
                        }
                    });
                    return false;
                }
            });
        } else {
            category_data_management_settings.removePreference(mExternalBackupWizard);
            category_data_management_settings.removePreference(mExternalRestoreWizard);
        }

        mContactNameImport = (Preference) super.findPreference(getString(R.string.iqqi_setting_contact_import_key));
        if (SUPPORT_CONTACT_NAME_IMPORT) {
            mContactNameImport.setOnPreferenceClickListener(importContactNameDialog);
            checkSettingUpdate(setting, mContactNameImport);
        } else {
            category_data_management_settings.removePreference(mContactNameImport);
        }

        if (category_data_management_settings.getPreferenceCount() == 0) {
            preferencescreen_root.removePreference(category_data_management_settings);
        }
    }

    @SuppressWarnings("deprecation")
    private void checkSearchtypingSettingsCategory(final SettingProvider setting) {
        category_searchtyping_settings = (PreferenceCategory) super.findPreference(getString(R.string.iqqi_setting_dejavu_db_manager_key));

        mSearchtypingImport = (Preference) super.findPreference(getString(R.string.iqqi_setting_dejavu_db_importfile_key));
        if (SUPPORT_SEARCHTYPING_IMPORT_FILE) {
            mSearchtypingImport.setOnPreferenceClickListener(importFileDialog);
            String path = FileHelper.getIQQIExternalStorage() + "/" + getResources().getString(R.string.iqqi_setting_dejavu_db_importfile_filename);
            String text = String.format(getResources().getString(R.string.iqqi_setting_dejavu_db_importfile_describe), path);
            mSearchtypingImport.setSummary(text);
        } else {
            category_searchtyping_settings.removePreference(mSearchtypingImport);
        }

        mSearchtypingClipboardImport = (Preference) super.findPreference(getString(R.string.iqqi_setting_dejavu_clipboard_key));
        if (SUPPORT_SEARCHTYPING_IMPORT_FILE) {
            mSearchtypingClipboardImport.setOnPreferenceClickListener(importClipboardFileDialog);
            String path = FileHelper.getIQQIExternalStorage() + "/" + getResources().getString(R.string.iqqi_setting_dejavu_clipboard_filename);
            String text = String.format(getResources().getString(R.string.iqqi_setting_dejavu_clipboard_describe), path);
            mSearchtypingClipboardImport.setSummary(text);
        } else {
            category_searchtyping_settings.removePreference(mSearchtypingClipboardImport);
        }

        mSearchtypingContactImport = (Preference) super.findPreference(getString(R.string.iqqi_setting_dejavu_contact_key));
        if (SUPPORT_SEARCHTYPING_IMPORT_FILE) {
            mSearchtypingContactImport.setOnPreferenceClickListener(importContactNameDialog);
        } else {
            category_searchtyping_settings.removePreference(mSearchtypingContactImport);
        }

        if (category_searchtyping_settings.getPreferenceCount() == 0) {
            preferencescreen_root.removePreference(category_searchtyping_settings);
        }
    }

    @SuppressWarnings("deprecation")
    private void checkHandwritingSettingsCategory(final SettingProvider setting) {
        category_handwriting_settings = (PreferenceCategory) super.findPreference(getString(R.string.iqqi_setting_handwriting_key_category));

        mHandwritingDetailSettings = (Preference) super.findPreference(getString(R.string.iqqi_setting_handwriting_key));
        if (SUPPORT_HWSETTING && (Functions.SUPPORT_HANDWRITING || RegisterItems.ENABLE_HANDWRITING) && IMEController.isIMEAlive("BeldeNixHW")) {
            checkSettingUpdate(setting, mHandwritingDetailSettings);
            mHandwritingDetailSettings.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent();
                    intent.setClass(SettingActivity.this, HandWritingActivity.class);
                    startActivityForResult(intent, 0);
                    return true;
                }
            });
        } else {
            category_handwriting_settings.removePreference(mHandwritingDetailSettings);
        }

        // Hide the handwriting category when it has no items left
        if (category_handwriting_settings.getPreferenceCount() == 0) {
            preferencescreen_root.removePreference(category_handwriting_settings);
        }
    }

    @SuppressWarnings("deprecation")
    private void checkAboutCategory(final SettingProvider setting) {
        category_about = (PreferenceCategory) super.findPreference(getString(R.string.iqqi_setting_handwriting_key_about_category));

        mOpenSourceLicense = (Preference) super.findPreference(getString(R.string.iqqi_setting_open_source_license_key));
        mCopyrignt = (DialogPreference) super.findPreference(getString(R.string.iqqi_setting_handwriting_key_about));
        if (SUPPORT_COPYRIGHT) {
            String iqqiinfo_message = GetVersionMessages(getApplicationContext());
            String iqqiinfo_title = getVersionTitle(getApplicationContext());

            // For change image icon of about iqqi, use this function decodeResource.
            final Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.iqqi_logo);
            Matrix matrix = new Matrix();
            matrix.postScale(0.7f, 0.7f);
            // The about logo is scaled to 70% in each direction, with filtering.
            Bitmap logo = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            Drawable drawableLogo = new BitmapDrawable(logo);

            mCopyrignt.setDialogMessage(iqqiinfo_message);
            mCopyrignt.setDialogTitle(iqqiinfo_title);
            mCopyrignt.setDialogIcon(drawableLogo);
            // A null negative button text leaves only OK in the about dialog.
            mCopyrignt.setNegativeButtonText(null);
            mCopyrignt.setPositiveButtonText(R.string.iqqi_general_ok);

            mCopyrignt.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    mManualCount = mManualCount + 1;

                    // Ten taps on the about item, counted across instances because the counter is
                    // static, delete the user log and turn log recording off. onResume resets the
                    // count, so the ten taps must happen within one visit.
                    if (mManualCount == 10) {
                        UserLog.deleteLogFile(getApplicationContext());
                        SharedPreferences settings_default = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
                        Editor editor = settings_default.edit();
                        editor.putBoolean("LogRecord", false);
                        editor.commit();

                        Toast.makeText(getApplicationContext(), "Cancel", Toast.LENGTH_SHORT).show();
                        mManualCount = 0;
                    }

                    return true;
                }
            });

            mOpenSourceLicense.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent();
                    intent.setClass(SettingActivity.this, OpenSourceLicenseActivity.class);
                    startActivity(intent);
                    return true;
                }
            });
        } else {
            category_about.removePreference(mCopyrignt);
            category_about.removePreference(mOpenSourceLicense);
        }

        mUserExpImprovePlan = (Preference) super.findPreference(getString(R.string.iqqi_setting_user_exp_key_improve_plan));
        if (SUPPORT_USER_EXP_IMPROVE_PLAN) {
            mUserExpImprovePlan.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent();
                    intent.setClass(SettingActivity.this, UserExpImprovePlan.class);
                    startActivity(intent);
                    return true;
                }
            });
        } else {
            category_about.removePreference(mUserExpImprovePlan);
        }

        if (category_about.getPreferenceCount() == 0) {
            preferencescreen_root.removePreference(category_about);
        }
    }

    /**
     * This keeps only the first two entries of the array, whatever its length.
     * The resource must hold at least two items or arraycopy throws.
     */
    private CharSequence[] keepFirstTwoItems(int id) {
        CharSequence[] newArray = new CharSequence[2];
        CharSequence[] array = getResources().getStringArray(id);
        System.arraycopy(array, 0, newArray, 0, 2);
        return newArray;
    }

    @Override
    public void setTheme(int resid) {
        // The requested theme is ignored and a black theme is always applied.
        super.setTheme(android.R.style.Theme_Black);
    }

    private OnPreferenceClickListener LocalDBBackupDialog = new OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            initialBackup(true);
            return true;
        }
    };

    private OnPreferenceClickListener LocalDBRestoreDialog = new OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            initialRestore(true, null);
            return true;
        }
    };

    private OnPreferenceClickListener importContactNameDialog = new OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS && IMECommonOperator.getGoogleAnalyticsFramework() != null) {
                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(getApplicationContext(), getPackageName() + ".SettingActivity", "匯入連絡人姓名", "");
            }

            // The first tap without the contacts permission only asks for it. The user must tap
            // again after granting it to see the import view.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(SettingActivity.this, new String[] {Manifest.permission.READ_CONTACTS}, 0);
            } else {
                // The import view is attached using the window token captured in onCreate.
                DialogController.showContactImportView(preference.getContext(), mWindowToken);
            }
            return true;
        }
    };

    private OnPreferenceClickListener importFileDialog = new OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Import runs on a plain thread, and the progress dialog passed in is handed to the
            // worker to close.
            final LocalBackupRestoreDB importFile = new LocalBackupRestoreDB(preference.getContext(), "IMPORTFILE");
            importFile.setProgressDialog(ProgressDialog.show(preference.getContext(), "", "wait..", true));
            new Thread(importFile).start();
            return true;
        }
    };

    private OnPreferenceClickListener importClipboardFileDialog = new OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            final LocalBackupRestoreDB importFile = new LocalBackupRestoreDB(preference.getContext(), "IMPORTCLIPBOARD");
            importFile.setProgressDialog(ProgressDialog.show(preference.getContext(), "", "wait..", true));
            new Thread(importFile).start();

            return true;
        }
    };

    private OnPreferenceClickListener RegistryDialog = new OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (!isNetworkCanUsed()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setMessage(R.string.iqqi_setting_iqcloud_login_network_connect_error).setCancelable(false).setPositiveButton(R.string.iqqi_general_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog a = builder.create();
                a.show();
            }
            return true;
        }
    };

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * This opens the preference with the given key by simulating a click on its row in the root
     * adapter. Unknown keys do nothing.
     */
    private void openPreference(String key) {
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            ListAdapter ada = screen.getRootAdapter();
            // This scans the flat row list of the root adapter, where category headers take rows
            // too.
            for (int i = 0; i < ada.getCount(); i++) {
                Preference item = (Preference) ada.getItem(i);
                String prefKey = item.getKey();
                if (prefKey != null && prefKey.equals(key)) {
                    screen.onItemClick(null, null, i, 0);
                    return;
                }
            }
        }
    }

    private void initialBackup(boolean isLocal) {
        if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS && IMECommonOperator.getGoogleAnalyticsFramework() != null) {
            if (isLocal) {
                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(getApplicationContext(), getPackageName() + ".SettingActivity", "本機詞庫備份", "");
            } else {
                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(getApplicationContext(), getPackageName() + ".SettingActivity", "備分至外部空間", "");
            }
        }

        // The backup and restore objects get both preferences so the worker can refresh their
        // summaries and enabled state when it finishes.
        LocalBackupRestoreDB backup = new LocalBackupRestoreDB(this, "BACKUP", mLocalDictionaryBackup, mLocalDictionaryRestore, isLocal);
        backup.setProgressDialog(ProgressDialog.show(this, "", "wait..", true));
        // An external backup runs here, before the SD card picker or share intent opens, so the
        // file is complete when it is moved or shared.
        if (isLocal) {
            new Thread(backup).start();
        } else {
            backup.run();
        }
    }

    private void initialRestore(boolean isLocal, String restorePath) {
        if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS && IMECommonOperator.getGoogleAnalyticsFramework() != null) {
            if (isLocal) {
                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(getApplicationContext(), getPackageName() + ".SettingActivity", "本機詞庫還原", "");
            } else {
                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(getApplicationContext(), getPackageName() + ".SettingActivity", "從外部空間還原", "");
            }
        }
        LocalBackupRestoreDB restore = new LocalBackupRestoreDB(this, "RESTORE", mLocalDictionaryBackup, mLocalDictionaryRestore, restorePath, isLocal);
        restore.setProgressDialog(ProgressDialog.show(this, "", "wait..", true));
        new Thread(restore).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        iqlog.i(TAG, "onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The banner is hidden when the screen is no longer visible. onResume shows it again.
        if (RegisterItems.ENABLE_AD_AdMob) {
            if (mAdBannerPopup != null) {
                mAdBannerPopup.dismiss();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        iqlog.i(TAG, "onResume()");
        // This resets the hidden ten-tap counter each time the screen returns to the foreground.
        mManualCount = 0;
        // This listener is unregistered in onDestroy, not onPause, so summaries keep updating
        // while another activity opened from here is on top.
        super.getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        if (Functions.SUPPORT_ADVERTISEMENT_ADMOB_MEDIATION && RegisterItems.ENABLE_AD_AdMob) {
            showAdBanner();
        } else {
            // This is removed again on each resume. Removing a preference that is already gone
            // changes nothing.
            preferencescreen_root.removePreference(mAdBanner);
        }

        if (IQQIConfig.Functions.SUPPORT_CLOUDSERVICE) {
            SharedPreferences settings = getSharedPreferences(PREF_NAME, 0);
            String user = getString(R.string.iqqi_setting_iqcloud_summary_login_user);
            if (settings.getBoolean(getString(R.string.iqqi_setting_iqcloud_key_login_state), false)) {
                user += settings.getString(getString(R.string.iqqi_setting_iqcloud_key_login_user), "");
            }
            // The summary shows the login label, plus the user name when logged in.
            mIQCloudService.setSummary(user);
        }

        int scoreRandom = -1;
        if (SUPPORT_SCORE_IQQI) {
            // This draws 0..19, so the score dialog has a 1-in-20 chance per resume, and only
            // until the score-time flag is set.
            scoreRandom = (int) (Math.random() * 20);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            if (!pref.getBoolean(this.getString(R.string.iqqi_setting_score_key_time), false) && scoreRandom == 0) // Math.random() 0~19
            {
                try {
                    new ScoreDialog(this);
                } catch (BadTokenException e) {
                }
            }
        }
        if (SHOW_USER_EXP_IMPROVE_PLAN_DIALOG) {
            SharedPreferences expImprove = PreferenceManager.getDefaultSharedPreferences(this);
            // The join value is stored as a string and parsed here. A missing value reads as -1,
            // which counts as not joined, and a non-numeric value throws.
            int isJoin = Integer.parseInt(expImprove.getString(this.getResources().getString(R.string.iqqi_setting_user_exp_key_join), "-1"));
            if (isJoin == -1 || isJoin == 0) {
                // The improvement-plan dialog is never offered on the same resume that already
                // drew the score dialog. scoreRandom stays -1 when scoring is off.
                if (scoreRandom != 0) {
                    int expRandom = (int) (Math.random() * 20);
                    if (expRandom == 0) {
                        // The short delay lets the window gain focus, because the dialog is
                        // anchored on getCurrentFocus().
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                DialogController.showEXPImprove(getApplicationContext(), getCurrentFocus());
                            }
                        }, 500);
                    }
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        iqlog.i("SettingActivity", "onDestroy");
        super.getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

        if (mAdBannerPopup != null) {
            mAdBannerPopup.dismiss();
        }

        super.onDestroy();
    }

    public void onPreferenceChange(Preference preference, Object newValue) {
        iqlog.i(TAG, "onPreferenceChange()");

    }

    @Override
    public void onSharedPreferenceChanged(android.content.SharedPreferences sharedPreferences, String key) {
        iqlog.i(TAG, "onSharedPreferenceChanged() key= " + key + " " + toString() + " " + getTaskId());
        SettingProvider setting = SettingProvider.getInstance(getApplicationContext());

        // Composing mode values index the summary array directly, so each stored value must be a
        // valid integer index into that array.
        if (key.equals(getString(R.string.iqqi_setting_composing_mode_key))) {
            final String composingEntryValue = String.format("%s", mComposingMode.getValue());
            final TypedArray composingSummary = getResources().obtainTypedArray(R.array.iqqi_setting_composing_mode_list_summary);
            mComposingMode.setSummary(composingSummary.getString(Integer.parseInt(composingEntryValue)));
            composingSummary.recycle();
        }

        if (key.equals(getString(R.string.iqqi_setting_keypreview_key))) {
            // Changing key preview also clears the special theme change flag.
            IQQIFunction.commitPreferences(this, getString(R.string.iqqi_setting_skin_special_theme_change), false);
        }

        if (key.equals(getString(R.string.iqqi_setting_double_language_select_key_1))) {
            mLanguageSelect1.setSummary(String.format("%s", mLanguageSelect1.getEntry()));
        }

        if (key.equals(getString(R.string.iqqi_setting_double_language_select_key_2))) {
            mLanguageSelect2.setSummary(String.format("%s", mLanguageSelect2.getEntry()));
        }

        if (key.equals(getString(R.string.iqqi_setting_candidate_showing_key))) {
            final String entryValue = String.format("%s", mCandidateShowingMode.getValue());
            final TypedArray summary = getResources().obtainTypedArray(R.array.iqqi_setting_candidate_showing_summary);

            if (mCandidateShowingMode.getValue() != null) {
                mCandidateShowingMode.setSummary(summary.getString(Integer.parseInt(entryValue)));
            }
            summary.recycle();
        }

        // This runs on every preference change, not only on language changes. The candidate
        // summary is blanked whenever neither selected language is Zhuyin.
        if (SUPPORT_TOGGLE_IMEENABLE) {
            if (!String.valueOf(mLanguageSelect1.getEntry()).contains("Zhuyin") && !String.valueOf(mLanguageSelect2.getEntry()).contains("Zhuyin")) {
                // Clean up the summary, if the Zhuyin mode was disable...
                mCandidateShowingMode.setSummary("");
            } else {
                final String entryValue = String.format("%s", mCandidateShowingMode.getValue());
                final TypedArray summary = getResources().obtainTypedArray(R.array.iqqi_setting_candidate_showing_summary);

                if (mCandidateShowingMode.getValue() != null) {
                    // Setting the summary, if the Zhuyin mode enabled
                    mCandidateShowingMode.setSummary(summary.getString(Integer.parseInt(entryValue)));
                }
                summary.recycle();
            }
        }

        if (key.equals(getString(R.string.iqqi_setting_candidate_textsize_key))) {
            mCandidateSize.setSummary(String.format("%s", mCandidateSize.getEntry()));
            // The candidate size is stored as a string holding a float scale. When the key is
            // missing, the "small" value string is used as the default before parsing.
            float candidateWordSize = Float.parseFloat(sharedPreferences.getString(getString(R.string.iqqi_setting_candidate_textsize_key), getString(R.string.iqqi_setting_candidate_textsize_value_small)));
            int textSize = IMEController.computeSpecifyCandidateTextSize(IMEController.getSettings(), this, candidateWordSize);
            CustomCandidateTextSize.setTextSize(textSize);
        }

        if (key.equals(getString(R.string.iqqi_setting_keyboard_textsize_key))) {
            mKeyboardTextSize.setSummary(String.format("%s", mKeyboardTextSize.getEntry()));
        }

        if (key.equals(getString(R.string.iqqi_setting_keyboard_height_key_portrait)) || key.equals(getString(R.string.iqqi_setting_keyboard_height_key_landscape))) {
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
            String scoreTitle = getString(R.string.iqqi_setting_score_title) + " ";
            String scoreStar = ScoreDialog.getIQQIScore();
            SpannableString span = new SpannableString(scoreTitle + scoreStar);
            span.setSpan(new ForegroundColorSpan(Color.YELLOW), scoreTitle.length(), scoreTitle.length() + scoreStar.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mScore.setTitle(span);
            checkSettingUpdate(setting, mScore);
        }

        if (key.equals(getString(R.string.iqqi_setting_text_shadow_key))) {
            IMECommonOperator.setKeyboardInvalidate(true);
        }

        // All settings are pushed to the IME on every change, after the per-key summary updates
        // above.
        IMEController.updateSettings(setting.getHashMap(), this.getApplicationContext());

        // The extra-skin download starts only after updateSettings, so it sees the newly chosen
        // skin.
        if (IQQIConfig.Functions.SUPPORT_EXTRA_SKIN && key.equals(getString(R.string.iqqi_setting_skin_key_effect))) {
            IMEController.getExternalSkinInfo().doDownloadBackground();
        }
    }

    private void checkSettingUpdate(final SettingProvider setting, Preference preference) {
        // While the current date is before the stored update date,
        // updated preferences are marked with a red NEW icon
        // (before the title for the score item, after it for the others).
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String currentDate = dateFormat.format(new Date());

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored update date is a yyyyMMdd string, so plain string comparison orders it the
        // same as the calendar. When the key is missing, the default is today, the comparison
        // gives 0, and nothing is marked.
        if (currentDate.compareTo(pref.getString(getString(R.string.iqqi_setting_update_key_time), currentDate)) < 0) {
            // Character.toChars turns the hex code point into one or two UTF-16 chars, so the
            // marker's length is taken from the string rather than assumed to be one.
            String start = new String(Character.toChars(Integer.parseInt("1F195", 16))) + " ";

            if (setting.getSettingUpdateValue(preference.getKey())) {
                SpannableString span;
                // The score item keeps its yellow star span, so its title is rebuilt with the
                // marker in front. The other items get the marker appended after the title.
                if (preference.getKey().equals(getString(R.string.iqqi_setting_score_key))) {
                    String scoreTitle = getString(R.string.iqqi_setting_score_title) + " ";
                    String scoreStar = ScoreDialog.getIQQIScore();
                    span = new SpannableString(start + scoreTitle + scoreStar);
                    span.setSpan(new ForegroundColorSpan(Color.RED), 0, start.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // An empty score string would give a zero-width span, so the yellow span is
                    // only added when there are stars.
                    if (scoreStar.length() > 0) {
                        span.setSpan(new ForegroundColorSpan(Color.YELLOW), start.length() + scoreTitle.length(), start.length() + scoreTitle.length() + scoreStar.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    // This cast assumes the title is a plain String. Calling it again on an
                    // already marked item would find a SpannableString instead.
                    String title = (String) preference.getTitle();
                    span = new SpannableString(title + start);
                    span.setSpan(new ForegroundColorSpan(Color.RED), title.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                preference.setTitle(span);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Popups tied to the old configuration are closed, and the banner is rebuilt for the new
        // size.
        IMECommonOperator.closeResourceDialog();
        if (mAdBannerPopup != null) {
            mAdBannerPopup.dismiss();
        }

        if (Functions.SUPPORT_ADVERTISEMENT_ADMOB_MEDIATION && RegisterItems.ENABLE_AD_AdMob) {
            showAdBanner();
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * After 100 ms, any existing banner is replaced. It is shown only if a view has focus,
     * otherwise it is built but never displayed.
     */
    private void showAdBanner() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (mAdBannerPopup != null) {
                    mAdBannerPopup.dismiss();
                }

                mAdBannerView = IQQIFacebookNative.getFacebookBanner(false, SettingActivity.this, 0);
                mAdBannerPopup = new PopupWindow(mAdBannerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // With clipping off, the banner may extend past the screen edge.
                mAdBannerPopup.setClippingEnabled(false);
                mAdBannerPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                mAdBannerPopup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

                if (getCurrentFocus() != null) {
                    mAdBannerPopup.showAtLocation(getCurrentFocus(), Gravity.BOTTOM, 0, 0);
                }
            }
        }, 100);
    }

    private boolean isNetworkCanUsed() {
        return Network.isNetworkCanUsed(getApplicationContext());
    }
}
