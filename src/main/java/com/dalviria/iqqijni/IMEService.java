package com.dalviria.iqqijni;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalviria.iqqijni.AlarmReceiver;
import com.dalviria.iqqijni.CircularSwitch;
import com.dalviria.iqqijni.DefaultLanguage;
import com.dalviria.iqqijni.DialogController;
import com.dalviria.iqqijni.EZLink.EZLinkService;
import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.IMEFeatureSwitcher;
import com.dalviria.iqqijni.IMEInterface;
import com.dalviria.iqqijni.IMEView.BaseCandidateViewContainer;
import com.dalviria.iqqijni.IMEView.BaseKeyboardView;
import com.dalviria.iqqijni.IMEView.SkinController;
import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.IQCloud.IQCloudAnonymousRequest;
import com.dalviria.iqqijni.IQCloud.IQCloudInfoKeep;
import com.dalviria.iqqijni.InApp.InappResult;
import com.dalviria.iqqijni.InApp.InappService;
import com.dalviria.iqqijni.InApp.Inventory;
import com.dalviria.iqqijni.RichInputConnection;
import com.dalviria.iqqijni.event.WordTracker;
import com.dalviria.iqqijni.feature.AdvanceFeature;
import com.dalviria.iqqijni.feature.ExternalProjectInfo;
import com.dalviria.iqqijni.feature.ExternalSkinInfo;
import com.dalviria.iqqijni.feature.HomeWatcherReceiver;
import com.dalviria.iqqijni.feature.IMEDictionary;
import com.dalviria.iqqijni.feature.IMEEnableFeature;
import com.dalviria.iqqijni.feature.IMEKeyEvent;
import com.dalviria.iqqijni.feature.PopupWindowInitial;
import com.dalviria.iqqijni.feature.assistant.AssistantResource;
import com.dalviria.iqqijni.globalconfig.DevelopConfig;
import com.dalviria.iqqijni.globalconfig.IMEServiceCommonConfig;
import com.dalviria.iqqijni.market.FragmentTheme;
import com.dalviria.iqqijni.market.IQQIMarketActivity;
import com.dalviria.iqqijni.preference.ContactNameImport;
import com.dalviria.iqqijni.preference.SettingProvider;

import ga.iqt.iqqijni.IQQIGoogleAnalyticsController;

import iqt.iqqi.inputmethod.Resource.BaseClass.Base12KeyMultiType;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseSlideOperator;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.JavaReflect;
import iqt.iqqi.inputmethod.Resource.Helper.Network;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.IQQIHandler;
import iqt.iqqi.inputmethod.Resource.KeySound;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.PopupWindow.PopupWindowController;
import iqt.iqqi.inputmethod.Resource.UserLog;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import preference.widget.LicenseRegistry;

/**
 * mHandler, mHomeKeyReceiver, VERSION_CODE, mIsShowInputView and mLanguageChange are static, so
 * they are shared by every instance of this service and outlive any single one; mHandler is also
 * published through IMEServiceInfo so other classes can post codes to it.
 */
public class IMEService extends InputMethodService {
    private static final String TAG = IMEService.class.getSimpleName();
    /**
     * mSkinReceiver is registered for this action together with the permission below, so only
     * senders holding that permission reach it.
     */
    private static final String IQQI_SKIN_CHANGE = "IQQI_SKIN_CHANGE";
    private static final String IQQI_SKIN_CHANGE_PERMISSION = "com.dalviria.iqqijni.permission.IQQI_SKIN_CHANGE";

    /**
     * Actions that other clients broadcast to mLanguageChange to switch the keyboard to the "En"
     * or "Arabic" IME; they are only registered when the broadcast receiver customization flag is
     * on.
     */
    public static final String IQQI_SET_KEYBOARD_TBL_ENGLISH = "iqqi.keyboard.tbl.english";
    public static final String IQQI_SET_KEYBOARD_TBL_ARABIC = "iqqi.keyboard.tbl.arabic";

    /**
     * Null until registerHomeKeyReceiver runs at the end of onCreate; each registration replaces
     * the reference.
     */
    private static HomeWatcherReceiver mHomeKeyReceiver = null;
    private static IQQIHandler mHandler;
    private InappService mInappService;
    private EZLinkService mEZLinkService;
    /**
     * versionCode cached as text for log lines; the empty string means it has not been looked up
     * yet, see getCurrentVersionCode.
     */
    private static String VERSION_CODE = "";
    private AlarmReceiver mAR;
    private ClipboardManager.OnPrimaryClipChangedListener mClipChangedListener;
    /**
     * The default handler in place before onCreate; the custom handler passes every exception on
     * to it, and onDestroy puts it back.
     */
    private Thread.UncaughtExceptionHandler mPreviousHandler;
    /**
     * Set in onStartInputView under a hardware-key customization flag and cleared when a key-down
     * reaches the end of the onKeyDown chain, or on finish; while still set, onKeyUp swallows one
     * key-up whose key-down never got that far.
     */
    private static boolean mIsShowInputView = false;

    /**
     * Multi-tap timer and state for the star key on phone fields in pure 12-key mode; onKeyUp uses
     * it to decide whether a press replaces the last character or types a new one.
     */
    private MultiType mMultiType = new MultiType();

    /**
     * Sets up the base multi-tap helper with an interval of 1100 and a single key map; onKeyUp
     * compares against start times taken from System.currentTimeMillis through onTime and
     * setStartTime.
     */
    public class MultiType extends Base12KeyMultiType {
        public MultiType() {
            MultiType_Interval(1100);
            // onKeyUp pushes this same definition string to iqqijni before each replacement, so
            // the two must stay identical.
            MultiType_KeyDefine(new KEYMAP[]{new KEYMAP("17:*+-,.()#", true)});
        }
    }

    /**
     * Posted 1000 ms after a Back key-down under back-to-delete when text is near the cursor, and
     * removed again on the matching key-up; so only a Back held longer than that clears the whole
     * field, while a short press deletes a single character.
     */
    private Runnable mRunnableDeleteAllEditText = new Runnable() {
        @Override
        public void run() {
            IQQIFunction.deleteAllEditText();
        }
    };

    @Override
    public void onBindInput() {
        iqlog.i("[S]" + TAG, "onBindInput()");
        super.onBindInput();
    }

    /**
     * Builds the runtime before any input arrives: logging, crash reporting, static helpers and
     * the message handler first, then IMEController with the current settings, then receivers and
     * the optional in-app, startup, cloud, contact, skin, clipboard and advertising setup, each
     * behind its config flag; the home key receiver is registered last.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCreate() {
        iqlog.i("[S]" + TAG, "onCreate()");
        super.onCreate();
        iqlog.setShowLog(IQQIConfig.Functions.SHOW_IQQI_LOG);

        // Saved before being replaced, so the new handler can chain to it and onDestroy can
        // restore it.
        mPreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Reports an uncaught exception from any thread to analytics twice, once as a tracker
        // exception hit named after the exception and once through the analytics framework with
        // class name and message, then hands it to the previous handler so the normal crash path
        // still runs.
        Thread.UncaughtExceptionHandler h = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread th, Throwable ex) {
                // Tracker
                Tracker track = GoogleAnalytics.getInstance(IMEService.this).newTracker(IQQIGoogleAnalyticsController.getXml(getPackageName()));
                track.setScreenName(ex.toString());
                track.send(new HitBuilders.ExceptionBuilder().setDescription(ex.getMessage()).build());
                //Show about Exception.
                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(IMEService.this, "Exception", ex.getClass().getSimpleName(), ex.getMessage());
                // Without a previous handler the exception is only reported, not passed on.
                if (mPreviousHandler != null) {
                    mPreviousHandler.uncaughtException(th, ex);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(h);
        // These static initializers each receive this service before the handler exists; later
        // code reaches the service again through IMEServiceInfo.getService.
        IMEController.initialBasicInfo(this);
        DialogController.initial(this);
        PopupWindowInitial.initial(this);
        IMEServiceInfo.setIMEService(this);

        // Turns message codes into feature actions on the handler's thread; other components post
        // these codes through the handler from IMEServiceInfo, and codes without a case are
        // ignored.
        mHandler = new IQQIHandler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Finishes the input view first, then toggles the symbol panel.
                    case -999:
                        IMEController.onFinishInputView(true);
                        IMEFeatureSwitcher.toggleSymbols();
                        break;
                    // Opens either the input method picker or the settings activity, chosen by a
                    // customization flag.
                    case 0:
                        if (IQQIConfig.Customization.SUPPORT_LENOVO) {
                            DialogController.openInputMethodService();
                        } else {
                            DialogController.showSettingsActivity();
                        }
                        break;
                    // Language switching: the language switch dialog under either of two
                    // customization flags; otherwise the candidate bar's language tabs when that
                    // bar is supported, and the input method picker when it is not.
                    case 1:
                        if (IQQIConfig.Customization.SUPPORT_LENOVO || IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
                            DialogController.showIQQILanguageSwitch();
                        } else {
                            if (IQQIConfig.Functions.SUPPORT_CANDIDATE_LANGUAGE_BAR) {
                                ((BaseCandidateViewContainer) IMEController.getCandidateViewContainer()).showLanguageTabs();
                            } else {
                                DialogController.openInputMethodService();
                            }
                        }
                        break;
                    case 2:
                        DialogController.showInstructionOfICM();
                        break;
                    case 3:
                        IMEFeatureSwitcher.toggleTextToolbox();
                        break;
                    case 4:
                        // The composition is committed and cleared before the essay panel toggles,
                        // so the panel starts with no pending composing text.
                        IMECommonOperator.sendCompoTextAndClearAll();
                        IMEFeatureSwitcher.toggleEditEssay();
                        break;
                    case 6:
                        IMEFeatureSwitcher.toggleVoiceRecognize();
                        break;
                    // msg.obj must be a non-null Boolean, since it is cast and unboxed; the
                    // keyboard is rebuilt so the new separate setting takes effect.
                    case 7:
                        IMEController.setSeparate((boolean) msg.obj);
                        IMEController.resetKeyboard();
                        break;
                    case 8:
                        DialogController.openIQQIInputMethodService();
                        break;
                    // These negative codes are passed unchanged to the first remote-input feature
                    // as special key codes, and only when remote input is on and at least one
                    // feature exists.
                    case -666:
                    case -210:
                    case -209:
                    case -208:
                    case -204:
                    case -203:
                    case -202:
                    case -201:
                    case -200:
                        if (IQQIConfig.Functions.SUPPORT_REMOTE_INPUT && (DevelopConfig.imeFramework_Feature.length > 0)) {
                            DevelopConfig.imeFramework_Feature[0].sendSpecialKeycode(msg.what);
                        }
                        break;
                    case 9:
                        IMEController.openGoogleVoice();
                        break;
                    // Skin refresh: below API 17 a new SkinController is built and the whole soft
                    // keyboard skin refreshed; from API 17 only the skin background is reset.
                    case 10:
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            new SkinController(IMEService.this);
                            SkinController.refreshSoftKeyboardSkin();
                        } else {
                            SkinController.setSkinBackground(false);
                        }
                        break;

                    // Below API 17 only a visible handwriting view group gets the skin background,
                    // with 3 as the second argument; a missing or hidden view is skipped. From API
                    // 17 the general background reset is used.
                    case 11:
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            View view = IMEController.getInputViewContainer().getHandWritingViewGroup();
                            iqlog.i(TAG, "BeldeNix background view:" + view);
                            if (view != null && view.isShown()) {
                                SkinController.setSkinBackground(view, 3);
                            }
                        } else {
                            SkinController.setSkinBackground(false);
                        }
                        break;

                    case -555:
                        IMEController.setDialogSwitch();
                        IMEServiceInfo.getService().switchInputMethod("IQ://circularswitch/");
                        break;

                    // msg.obj must be a non-null Integer; it is handed on as the command for the
                    // reflective call in sendDejavuNoteContent.
                    case -10:
                        sendDejavuNoteContent((Integer) msg.obj);
                        break;
                }
            }
        };
        // Published after the handler is complete, so code that obtains it from IMEServiceInfo can
        // post the codes above.
        IMEServiceInfo.setHandler(mHandler);

        if (IQQIConfig.Functions.SUPPORT_REMOTE_SETTING) {
            ExternalProjectInfo externalProjectInfo = new ExternalProjectInfo(this);
            externalProjectInfo.updateAssignListTask();
        }
        // settings_default is read once here and reused below for the startup record, the contact
        // import flag and the advertising preference.
        IMEServiceCommonConfig.shareConfig(this);
        SharedPreferences settings_default = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        CircularSwitch.Initial(SettingProvider.getInstance(getApplicationContext()));

        // IMEController is initialised, then loaded with the current settings map, then given the
        // handler; onStartInput repeats the settings update so changes apply to each new field.
        IMEController.init(this);
        IMEController.updateSettings(SettingProvider.getInstance(getApplicationContext()).getHashMap());
        IMEController.onCreate(mHandler);

        KeySound.initSound(this);

        // The same static receiver object serves both the locale action and the two keyboard table
        // actions, each registered with its own filter.
        if (IQQIConfig.Functions.SUPPORT_DEFAULT_SYSTEM_LANGUGAE) {
            registerReceiver(mLanguageChange, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        }

        /*
         * Receives broadcasts from other clients to set the keyboard language table.
         */
        if (IQQIConfig.Customization.SUPPORT_QUANTA_BROADCAST_RECEIVER_REQUIREMENT) {
            // Other clients send these two actions to force the English or Arabic table; see
            // mLanguageChange.
            registerReceiver(mLanguageChange, new IntentFilter(IQQI_SET_KEYBOARD_TBL_ENGLISH));
            registerReceiver(mLanguageChange, new IntentFilter(IQQI_SET_KEYBOARD_TBL_ARABIC));
        }

        // Registered with a required permission, so broadcasts from senders lacking it never reach
        // mSkinReceiver.
        registerReceiver(mSkinReceiver, new IntentFilter(IQQI_SKIN_CHANGE), IQQI_SKIN_CHANGE_PERMISSION, null);

        // In-app state is refreshed here and again on every onStartInputView, each time replacing
        // the previous mInappService.
        if (IQQIConfig.Settings.SUPPORT_IN_APP) {
            if (IQQIConfig.Settings.SUPPORT_PURCHASE_TRIAL) {
                this.checkPurchaseTrial();
            }
            onRefreshInappItemsState(this);
        }

        if (IQQIConfig.Customization.SUPPORT_CHT_HAMIPASS) {
            IMEController.checkHamiPassUser();
        }

        // Removes the phrases database when a handwriting license record exists, is a week past
        // expiry and handwriting is not enabled.
        deleteHandWritingData();

        // First_Time_Startup is written once with UserLog.getDate and never overwritten; the cloud
        // info task then starts on a new thread while Startup is false, at least FEW_DAYS_LATER
        // days have passed and Wi-Fi is connected.
        if (IQQIConfig.Functions.ENABLE_STARTUP_RECORD) {
            if (settings_default.getString("First_Time_Startup", "").length() == 0) {
                String date = UserLog.getDate();
                SharedPreferences.Editor editor = settings_default.edit();
                editor.putString("First_Time_Startup", date);
                editor.commit();
            }

            if (settings_default.getBoolean("Startup", false) == false) {
                String date = settings_default.getString("First_Time_Startup", "");
                // checkIntervalDays gives 0 for a date it cannot parse, so a malformed stored date
                // acts like a first day.
                int diff = checkIntervalDays(date);
                if (diff >= IQQIConfig.Functions.FEW_DAYS_LATER && Network.isWifiConnected(getApplicationContext())) {
                    IQCloudInfoKeep cloudInfoKeep = new IQCloudInfoKeep(this);
                    cloudInfoKeep.setProductName(IQQIConfig.Functions.PRODUCT_TYPE_NAME);
                    new Thread(cloudInfoKeep).start();
                }
            }
        }

        // Anonymous credentials are requested on a background thread when either the key or the
        // guid is still empty in DBService_User_Data.
        if (IQQIConfig.Functions.SUPPORT_LOG_RECORD) {
            SharedPreferences settings = getSharedPreferences("DBService_User_Data", Context.MODE_PRIVATE);
            if (settings != null) {
                if (settings.getString("Anonymous_Key", "").length() == 0 || settings.getString("Anonymous_Guid", "").length() == 0) {
                    IQCloudAnonymousRequest anonymousRquest = new IQCloudAnonymousRequest(this);
                    anonymousRquest.setProductName(IQQIConfig.Functions.PRODUCT_TYPE_NAME);
                    new Thread(anonymousRquest).start();
                }
                // IQCloud_Backup is seeded with the current date only when empty, so later runs
                // keep the first value.
                if (settings.getString("IQCloud_Backup", "").length() == 0) {
                    String date = UserLog.getDate();
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("IQCloud_Backup", date);
                    editor.commit();
                }
            }
            // The automatic backup alarm is only set when log recording is on as well.
            if (IQQIConfig.Functions.ENABLE_AUTO_CLOUD_BACKUP) {
                mAR = new AlarmReceiver(this);
                mAR.setAutoBackupAlarm();
            }
        }

        // The flag is committed before the import starts, so later onCreate calls skip the import
        // no matter how this run of it ends.
        if (IQQIConfig.Settings.SUPPORT_AUTO_IMPORT_CONTACT_NAME) {
            if (settings_default.getBoolean("Auto_Import_Contacts", false) == false) {
                SharedPreferences.Editor editor = settings_default.edit();
                editor.putBoolean("Auto_Import_Contacts", true);
                editor.commit();
                ContactNameImport contact = new ContactNameImport(this);
                contact.importName_Auto();
            }
        }

        if (IQQIConfig.Functions.SUPPORT_EXTRA_SKIN) {
            ExternalSkinInfo skinInfo = new ExternalSkinInfo(this);
            IMEController.setExternalSkinInfo(skinInfo);
        }

        // The null check keeps a single EZLink binding for this instance.
        if (IQQIConfig.Customization.SUPPORT_EZLINK_SERVICE && (mEZLinkService == null)) {
            mEZLinkService = new EZLinkService(this);
            mEZLinkService.doBindEzlinkRCCService();
        }

        // The clip listener is only added above API 11; each change of the primary clip turns the
        // clipboard and essay indicators on, and a reset posted 5000 ms later turns them off.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cliboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            mClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onPrimaryClipChanged() {
                    IMEController.setClipboardChange(true);
                    IMEController.setEssayIconState(true);
                    // new Handler() binds to the looper of the thread delivering the clipboard
                    // callback, which runs the delayed reset.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            IMEController.setClipboardChange(false);
                            IMEController.setEssayIconState(false);
                        }
                    }, 5000);
                }
            };
            cliboard.addPrimaryClipChangedListener(mClipChangedListener);
        }

        //Enable AdLocus Mediation
        boolean isAdLocusOpen = Boolean.parseBoolean(settings_default.getString(getString(R.string.iqqi_setting_advanced_key_adlocus), "true"));
        if (IQQIConfig.Functions.SUPPORT_ADVERTISEMENT_ADMOB_MEDIATION && isAdLocusOpen) {
            try {
                JavaReflect.invokeStaticMethod("com.adlocus.PushAd", "enablePush", new Class[]{Context.class, String.class}, new Object[]{getApplicationContext(), SettingProvider.getAdLocusID(getPackageName())});
                IQQIFunction.commitPreferences(this, getString(R.string.iqqi_setting_advanced_key_adlocus), "true");
            } catch (Exception e) {
                e.printStackTrace();
                IQQIFunction.commitPreferences(this, getString(R.string.iqqi_setting_advanced_key_adlocus), "false");
            }
        } else {
            // Disabling push is best effort; any exception is ignored.
            try {
                JavaReflect.invokeStaticMethod("com.adlocus.PushAd", "disablePush", new Class[]{Context.class}, new Object[]{this});
            } catch (Exception e) {
            }
        }
        // Registered last, after every other onCreate step has run.
        registerHomeKeyReceiver(this);
    }

    /*
     * Follows the system locale, or switches the keyboard table on request of other clients.
     */
    private static BroadcastReceiver mLanguageChange = new BroadcastReceiver() {
        // Locale changes map the new locale's language and country, for example "en" and "US", to
        // an IME index through DefaultLanguage and reapply locale settings; the two table actions
        // switch the IME by ID.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                Locale locale = context.getResources().getConfiguration().locale;
                DefaultLanguage lang = new DefaultLanguage();
                // The index is stored in IMEController before the toggle selection and locale
                // settings are updated, so both work from the new index.
                int currentIMEIndex = lang.getDefauleLanguageIndex(locale.getLanguage(), locale.getCountry());
                iqlog.i(TAG, "BroadcastReceiver currentIMEIndex= " + currentIMEIndex);
                IMEController.setCurrentIMEIndex(currentIMEIndex);
                if (IQQIConfig.Settings.SUPPORT_TOGGLE_IMEENABLE || IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
                    IMEEnableFeature.setToggleSelectedID();
                }
                IMEController.initLocaleCustomSetting(locale);
            } else if (intent.getAction().equals(IQQI_SET_KEYBOARD_TBL_ENGLISH)) {
                IMEController.switchTargetIme("En");
            } else if (intent.getAction().equals(IQQI_SET_KEYBOARD_TBL_ARABIC)) {
                IMEController.switchTargetIme("Arabic");
            }
        }
    };

    /**
     * Whole days between now and a "yyyyMMdd HH:mm" date, cut toward zero by long division; a time
     * 92 hours ago gives 331200000 / 86400000 = 3. A future date gives a negative value, and a
     * ParseException, including for an empty string, leaves the result at 0.
     */
    private int checkIntervalDays(String date) {
        Calendar cal = Calendar.getInstance();
        int diff = 0;
        try {
            // Now is read before cal is reused to hold the parsed date.
            long time = cal.getTimeInMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.US);
            cal.setTime(sdf.parse(date));
            long time2 = cal.getTimeInMillis();
            // 1000 * 60 * 60 * 24 is 86400000, computed in int without overflow; the subtraction
            // itself is done in long.
            long day = (time - time2) / (1000 * 60 * 60 * 24);
            diff = (int) day;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        iqlog.i(TAG, "checkIntervalDays() diff= " + diff);
        return diff;
    }

    /**
     * Both views come from IMEController; onInitializeInterface also calls onCreateInputView
     * directly.
     */
    @Override
    public View onCreateInputView() {
        iqlog.i("[S]" + TAG, "onCreateInputView()");
        return IMEController.onCreateInputView();
    }

    @Override
    public View onCreateCandidatesView() {
        iqlog.i("[S]" + TAG, "onCreateCandidatesView()");
        return IMEController.onCreateCandidatesView();
    }

    /**
     * Every call wraps the framework connection in a new RichInputConnection, so each caller in
     * this class gets a fresh wrapper; null is returned when no connection is bound.
     */
    @Override
    public InputConnection getCurrentInputConnection() {
        InputConnection ic = super.getCurrentInputConnection();
        return ic != null ? new RichInputConnection(ic) : null;
    }

    /**
     * Per-field setup when the soft input view starts: word tracking, the storage permission
     * popup, in-app and license refresh, password detection and device customizations;
     * IMEController.onStartInputView runs after the password flag is settled so it sees the
     * current field type.
     */
    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        iqlog.i("[S]" + TAG, "onStartInputView()");
        super.onStartInputView(attribute, restarting);
        WordTracker.onStartInputView(this, attribute, getCurrentInputConnection(), restarting);
        // Without WRITE_EXTERNAL_STORAGE the permission guide popup is posted 300 ms later,
        // anchored to the keyboard view; with the permission any open guide is closed.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogController.showPermissionGuidePopup(IMEService.this, IMEController.getKeyboardView());
                }
            }, 300);
        } else {
            DialogController.closePermissionGuidePopup();
        }
        // With the restart-after-hide flag, starting the view checks the hide timer that
        // hideWindow schedules.
        IMECommonOperator.setCandidateIconShown(true);
        if (IQQIConfig.Functions.SUPPORT_RESTART_IME_AFTER_KEYBOARD_HIDE) {
            IMECommonOperator.checkHideWindowTimerCount();
        }
        if (IQQIConfig.Customization.SUPPORT_EZLINK_SERVICE) {
            if ((mEZLinkService != null))
                mEZLinkService.setImeViewShown(true);
        }
        if (IQQIConfig.Settings.SUPPORT_IN_APP) {
            if (IQQIConfig.Settings.SUPPORT_PURCHASE_TRIAL) {
                this.checkPurchaseTrial();
            }
            onRefreshInappItemsState(this);
        }
        if (IQQIConfig.Customization.SUPPORT_CHT_HAMIPASS) {
            IMEController.checkHamiPassUser();
        }
        IMECommonOperator.setPasswordField(false);
        // Only the three text password variations set the flag; for example TYPE_CLASS_TEXT |
        // TYPE_TEXT_VARIATION_PASSWORD is 0x81, and masking it with TYPE_MASK_VARIATION (0xff0)
        // leaves 0x80, the password variation.
        int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
        if ((variation == InputType.TYPE_TEXT_VARIATION_PASSWORD) ||
                (variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) ||
                (variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)) {
            IMECommonOperator.setPasswordField(true);
        }

        IMEController.onStartInputView(attribute, restarting);
        // Results are ignored here; the calls run for their side effects, the expiry or model
        // dialogs and, in checkDeviceModel, the key listener enable state.
        checkExpire();
        checkDeviceModel();

        if (IQQIConfig.Customization.SUPPORT_TPV_HARDKEY_BEHAVIOR) {
            mIsShowInputView = true;
        }

        // Under a customization flag a field with inputType TYPE_NULL (0) makes the window hide
        // itself right away, but only once the input view container exists.
        if (IQQIConfig.Customization.SUPPORT_HISENSE) {
            EditorInfo ed = getCurrentInputEditorInfo();
            if (ed != null && ed.inputType == InputType.TYPE_NULL) {
                if (IMEController.getInputViewContainer() != null) {
                    iqlog.i(TAG, "onStartInputView() - requestHideSelf");
                    requestHideSelf(0);
                }
            }
        }
    }

    /**
     * Also consulted by setCandidatesViewShown. The score flag always shows the view; otherwise
     * the view is hidden only when the focused field's package starts with com.dalviria.iqqijni
     * and this package's SettingActivity is the current activity.
     */
    @Override
    public boolean onEvaluateInputViewShown() {
        iqlog.i("[S]" + TAG, "onEvaluateInputViewShown()");

        if (IQQIConfig.Settings.SUPPORT_SCORE_IQQI) {
            return true;
        }

        // No editor info or no package name means the input view is shown.
        if (getCurrentInputEditorInfo() != null) {
            if (getCurrentInputEditorInfo().packageName != null) {
                if (getCurrentInputEditorInfo().packageName.startsWith("com.dalviria.iqqijni")) {
                    return !(IQQIFunction.compareActivityName(getServiceContext(), getPackageName() + ".SettingActivity"));
                }
            }
        }

        return true;
    }

    /**
     * Never fullscreen for one fixed package name; for other fields the framework decides only
     * when EVALUATE_FULLSCREEN_MODE is on, otherwise fullscreen is always off.
     */
    @Override
    public boolean onEvaluateFullscreenMode() {
        iqlog.i("[S]" + TAG, "onEvaluateFullscreenMode()");

        if (getCurrentInputEditorInfo() != null) {
            if (getCurrentInputEditorInfo().packageName.equals("com.google.android.googlequicksearchbox")) {
                return false;
            }
        }

        return IQQIConfig.Functions.EVALUATE_FULLSCREEN_MODE ? super.onEvaluateFullscreenMode() : false;
    }

    /**
     * The engine for the current IME ID is told of every show request before the framework
     * decides; the framework's answer is returned unchanged.
     */
    @Override
    public boolean onShowInputRequested(int flags, boolean configChange) {
        iqlog.i("[S]" + TAG, "onShowInputRequested() flags= " + flags + " configChange= " + configChange);
        IMEController.setEssayIconState(false);

        int index = IMEController.getCurrentIMEIndex();
        IMEInterface.onShowInputRequested(IMEController.getIMEIDByIndex(index), flags, configChange);

        // With SLIDE_STATE 2, a show request that arrives during a slid composition is recorded in
        // BaseSlideOperator.
        if (IQQIConfig.Settings.SLIDE_STATE == 2) {
            if (BaseSlideOperator.isComposingSlid()) {
                BaseSlideOperator.setOnShowInputOccur(true);
            }
        }

        // Under a customization flag, an implicit show that is not caused by a configuration
        // change marks key 10 as pressed 50 ms later, unless a function button is highlighted;
        // onKeyUp uses the same value when resetting after Enter.
        if (IQQIConfig.Customization.SUPPORT_HISENSE) {
            if (flags == InputMethodManager.SHOW_IMPLICIT && !configChange) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!((BaseCandidateViewContainer) IMEServiceInfo.getCandidateViewContainer()).isFunctionButtonHighlighted()) {
                            ((BaseKeyboardView) IMEController.getKeyboardView()).setPressedKey(10);
                        }
                    }
                }, 50);
            }
        }
        return super.onShowInputRequested(flags, configChange);
    }

    /**
     * The controller adapts to the new configuration and open resource dialogs are closed before
     * the framework handles the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        iqlog.i("[S]" + TAG, "onConfigurationChanged()");
        IMEController.onConfigurationChanged(newConfig);
        IMECommonOperator.closeResourceDialog();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        iqlog.i("[S]" + TAG, "onDisplayCompletions()");
        IMEController.onDisplayCompletions(completions);
    }

    /**
     * Requests are ignored while text is composing, so the candidate bar keeps its state
     * mid-composition. Otherwise HIDE_CANDIDATE_VIEW always hides it; else it follows the request
     * if checkExpire passes, or failing that checkDeviceModel, or failing that
     * onEvaluateInputViewShown, and is hidden only when all three fail.
     */
    @Override
    public void setCandidatesViewShown(boolean shown) {
        iqlog.i("[S]" + TAG, "setCandidatesViewShown() shown= " + shown);
        // getComposing() length 0 means no composition is pending, the only case in which anything
        // below runs.
        if (IMECommonOperator.getComposing().length() <= 0) {
            if (IQQIConfig.Functions.HIDE_CANDIDATE_VIEW) {
                super.setCandidatesViewShown(false);
            } else {
                if (shown && IQQIConfig.Functions.SUPPORT_RESTART_IME_AFTER_KEYBOARD_HIDE) {
                    IMECommonOperator.checkHideWindowTimerCount();
                }
                // checkExpire and checkDeviceModel can show dialogs, so a hidden-to-shown request
                // can open an expiry or model message.
                if (checkExpire()) {
                    super.setCandidatesViewShown(shown);
                } else if (checkDeviceModel()) {
                    super.setCandidatesViewShown(shown);
                } else if (onEvaluateInputViewShown()) {
                    super.setCandidatesViewShown(shown);
                } else {
                    super.setCandidatesViewShown(false);
                }
                // From API 17 the skin background is reapplied once the candidate container sits
                // at least two parent levels deep in the view tree.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if ((IMEController.getCandidateViewContainer() != null) && (IMEController.getCandidateViewContainer().getParent() != null)) {
                        if (IMEController.getCandidateViewContainer().getParent().getParent() != null) {
                            SkinController.setSkinBackground(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * The framework updates first, then the slide cursor and the controller. Under either
     * domain-name setting the domain popup opens when isKeyPressed is true, which onKeyDown clears
     * and onFinishInputView sets, the keyboard is not BeldeNixHW and a candidate view exists.
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        iqlog.i("[S]" + TAG, "onUpdateSelection()");
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        BaseSlideOperator.updateComposingCursor(newSelStart, candidatesStart, candidatesEnd);
        IMEController.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        // Both flags share the same popup; either one enables it.
        if (IQQIConfig.Settings.DOMAIN_NAME_AT || IQQIConfig.Settings.DOMAIN_NAME_DOT) {
            if (IMECommonOperator.isKeyPressed() &&
                    !(IMECommonOperator.getKeyboardIMEID()
                            .equals("BeldeNixHW"))) {
                if (IMEController.getCandidateView() != null) {
                    PopupWindowController.showDomainNamePopupWindow();
                }
            }
        }
    }

    /**
     * Outside fullscreen the content top inset is raised to the visible top inset, so applications
     * resize to leave room for everything visible in the IME window, not only the keyboard area.
     */
    @Override
    public void onComputeInsets(Insets outInsets) {
        iqlog.i("[S]" + TAG, "onComputeInsets() " + this.toString());
        super.onComputeInsets(outInsets);
        if (!isFullscreenMode()) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }

    /**
     * Hardware key-down chain: each early step either consumes the key by returning true, hands it
     * to the framework, or rewrites keyCode or event for the steps after it; only keys that pass
     * every check reach IMEKeyEvent.onKeyDown. onKeyUp mirrors most steps, so a change here
     * usually needs a matching change there.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        iqlog.i("[S]" + TAG, getCurrentVersionCode() + " onKeyDown() keyCode= " + keyCode);
        // Cleared on every hardware key down; onUpdateSelection reads this state.
        IMECommonOperator.setKeyPressed(false);
        // An open app channel in the visible candidate bar is closed and setFeatureBack marks the
        // key, so the following onKeyUp swallows its key-up; the key-down itself still goes to the
        // framework.
        if (IMEController.getCandidateViewContainer() != null && IMEController.getCandidateViewContainer().isShown()) {
            BaseCandidateViewContainer candidate = (BaseCandidateViewContainer) IMEController.getCandidateViewContainer();
            if (candidate.isAppChannelShow()) {
                candidate.closeAppChannelLayout();
                IMEController.setFeatureBack(true);
                return super.onKeyDown(keyCode, event);
            }
        }

        // Pure 12-key mode: direction keys are swallowed while composing, because onKeyUp commits
        // the composition; with nothing composing they go to the framework.
        if (IQQIConfig.Customization.SUPPORT_PURE_12KEY_WITHOUT_SOFTKEYBOARD && KeyCodeMapping.isRelativeDirectionKey(keyCode)) {
            if (IMECommonOperator.getComposing().length() > 0) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            if (IQQIConfig.Settings.SLIDE_STATE == 2) {
                BaseSlideOperator.setKeyBoardSlid(false);
            }

            // From here numpad * is treated as the star key; only keyCode changes, event still
            // carries the original code.
            if (keyCode == KeyEvent.KEYCODE_NUMPAD_MULTIPLY) {
                keyCode = KeyEvent.KEYCODE_STAR;
            }

            if (IQQIConfig.Customization.SUPPORT_HUGIGA) {
                if (keyCode == KeyEvent.KEYCODE_POUND && IMEController.getCurrentIMEID().equals("BeldeNixHW")) {
                    switchInputMethod("IQ://circularswitch/BeldeNixHW");
                    return true;
                }
            }

            // Under a customization flag gamepad A, B and Y become Enter, with a new down event so
            // later steps see Enter too; X sends a Back down and up pair and is consumed.
            if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
                if (keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_BUTTON_B || keyCode == KeyEvent.KEYCODE_BUTTON_Y) {
                    keyCode = KeyEvent.KEYCODE_ENTER;
                    event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
                    sendDownUpKeyEvents(KeyEvent.KEYCODE_BACK);
                    iqlog.i(TAG, "onKeyDown 001 return:true");
                    return true;
                }
            }
            // Back or Escape only closes an open resource popup or dialog and goes no further.
            if ((IMECommonOperator.isResourcePopupWindowShowing() || IMECommonOperator.isResourceDialogShowing())
                    && ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_ESCAPE))) {
                IMECommonOperator.closeResourceDialog();
                iqlog.i(TAG, "onKeyDown 002 return:true");
                return true;
            }

            if (IMECommonOperator.isWindowManagerShowing() && keyCode == KeyEvent.KEYCODE_BACK) {
                IMECommonOperator.closeWindowManager();
                return true;
            }

            // Back-to-delete: while composing the down is swallowed and onKeyUp deletes one
            // composing character; with text near the cursor a clear-all is posted 1000 ms out,
            // which the key-up cancels, so only a long hold clears the field.
            if (IQQIConfig.Functions.SUPPORT_BACK_TO_DELETE && (keyCode == KeyEvent.KEYCODE_BACK)) {
                if (IMECommonOperator.getComposing().length() > 0) {
                    return true;
                }
                // With no composition and no text near the cursor, Back falls through to the
                // normal chain.
                if (IQQIFunction.haveWordNearCursor()) {
                    mHandler.postDelayed(mRunnableDeleteAllEditText, 1000);
                    return true;
                }
            }

            // Under a customization flag Back or Escape on keyboards other than normal and phone
            // switches language instead, to the next enabled ID when toggling is on, otherwise
            // through circularswitch with target SkinChange; on the normal and phone keyboards the
            // key falls through.
            if (IQQIConfig.Customization.SUPPORT_HISENSE) {
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL ||
                            BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_PHONE) {
                    } else {
                        if (IQQIConfig.Settings.SUPPORT_TOGGLE_IMEENABLE) {
                            String currentIMEID = IMEController.getCurrentIMEID();
                            int nextIMEID = IMEEnableFeature.getToggleNextSelectionID(currentIMEID);
                            String IMEID = IMEEnableFeature.getIMEIDByLanguageID(nextIMEID);
                            CircularSwitch.toggle(IMEID);
                        } else {
                            switchInputMethod("IQ://circularswitch/SkinChange");
                        }
                        return true;
                    }
                }
            }

            // While this package's language activity is in front, direction keys go to the popup
            // key listener so its list can be navigated.
            if (getCurrentInputEditorInfo() != null) {
                if (getCurrentInputEditorInfo().packageName.startsWith("com.dalviria.iqqijni")) {
                    if (IQQIFunction.compareActivityName(getServiceContext(), getPackageName() + ".preference.IMELanguageActivity")) {
                        if (IMECommonOperator.getPopupOnKeyListener() != null) {
                            if (KeyCodeMapping.isRelativeDirectionKey(keyCode)) {
                                IMECommonOperator.getPopupOnKeyListener().onKey(null, keyCode, event);
                                iqlog.i(TAG, "onKeyDown IMELanguageActivity return:true");
                                return true;
                            }
                        }
                    }
                }
            }

            // On the essay keyboard with a popup listener, every key other than sound keys is
            // consumed: Back or Escape closes an open essay; otherwise direction keys go to the
            // listener, focus 0 clears the function button states, and focus -1 hands the key to
            // the extra function buttons.
            if ((BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_ESSAY)
                    && !KeyCodeMapping.isSoundKey(keyCode)
                    && IMECommonOperator.getPopupOnKeyListener() != null) {
                if (IMEFeatureSwitcher.getEssayController() != null &&
                        IMEFeatureSwitcher.getEssayController().isShow() &&
                        ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_ESCAPE))) {
                    IMEFeatureSwitcher.closeEssay();
                } else {
                    if (KeyCodeMapping.isRelativeDirectionKey(keyCode)) {
                        IMECommonOperator.getPopupOnKeyListener().onKey(null, keyCode, event);
                    }
                    // The casts assume the candidate container is a BaseCandidateViewContainer, as
                    // elsewhere in this class.
                    if (IMEFeatureSwitcher.getEssayController() != null && IMEFeatureSwitcher.getEssayController().getFocusPosition() == 0) {
                        ((BaseCandidateViewContainer) IMEController.getCandidateViewContainer()).clearFunctionButtonArrayState();
                    }
                    // When operatorExtraFunctionButton does not handle the key, the extra function
                    // button is marked pressed for ACTION_DOWN instead.
                    if (IMEFeatureSwitcher.getEssayController() != null && IMEFeatureSwitcher.getEssayController().getFocusPosition() == -1) {
                        if (!((BaseCandidateViewContainer) IMEController.getCandidateViewContainer()).operatorExtraFunctionButton(keyCode, false, KeyEvent.ACTION_DOWN)) {
                            ((BaseCandidateViewContainer) IMEController.getCandidateViewContainer()).setExtraFunctionButtonPressed(KeyEvent.ACTION_DOWN);
                        }
                    }
                }
                return true;
            } else if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_SYMBOL &&
                    IMEFeatureSwitcher.isSymbolShow()
                    && !KeyCodeMapping.isSoundKey(keyCode)
                    && IMECommonOperator.getPopupOnKeyListener() != null) {
                // On the visible symbol keyboard with a popup listener, every key other than sound
                // keys is consumed: Back or Escape closes the symbols, direction keys go to the
                // listener, and any other key does nothing.
                if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                    IMEFeatureSwitcher.closeSymbols();
                } else if (KeyCodeMapping.isRelativeDirectionKey(keyCode)) {
                    IMECommonOperator.getPopupOnKeyListener().onKey(null, keyCode, event);
                }
                return true;
            } else if ((IMECommonOperator.isResourcePopupWindowShowing() || DialogController.isEXPImproveShow()) &&
                    KeyCodeMapping.isRelativeDirectionKey(keyCode) &&
                    !IMEController.getCurrentIMEID().equals("BeldeNixHW")) {
                // With a resource popup or the improvement dialog showing, and the IME not
                // BeldeNixHW, direction keys are consumed and reach the listener only if one is
                // set.
                if (IMECommonOperator.getPopupOnKeyListener() != null) {
                    IMECommonOperator.getPopupOnKeyListener().onKey(null, keyCode, event);
                }
                iqlog.i(TAG, "onKeyDown 003 return:true");
                return true;
            }

            // Numpad Enter becomes Enter for the steps below; event keeps its original code.
            if (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                iqlog.i(TAG, "KEYCODE_NUMPAD_ENTER trans to KEYCODE_ENTER");
                keyCode = KeyEvent.KEYCODE_ENTER;
            }

            // Under the hardware-key customization, keys go to the framework while the input view
            // is missing or hidden.
            if (IQQIConfig.Customization.SUPPORT_TPV_HARDKEY_BEHAVIOR) {
                if ((IMEController.getInputViewContainer() == null) || !IMEController.getInputViewContainer().isShown()) {
                    iqlog.i(TAG, "onKeyDown 004 return:super");
                    return super.onKeyDown(keyCode, event);
                }
            }
            // With hard keyboard support off both in config and in the registry, every remaining
            // key goes to the framework.
            if (!IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD && !RegisterItems.ENABLE_HARDKEYBOARD) {
                iqlog.i(TAG, "onKeyDown 005 return:super");
                return super.onKeyDown(keyCode, event);
            }
            // checkDeviceModel fails only for a wrong model that is also expired; then keys are
            // left to the framework.
            if (!checkDeviceModel()) {
                iqlog.i(TAG, "onKeyDown 006 return:super");
                return super.onKeyDown(keyCode, event);
            }

            // Under this customization flag only direction keys continue to IMEKeyEvent.
            if (IQQIConfig.Customization.SUPPORT_QUANTA_REQUIREMENT && !KeyCodeMapping.isRelativeDirectionKey(keyCode)) {
                iqlog.i(TAG, "onKeyDown 007 return:super");
                return super.onKeyDown(keyCode, event);
            }

            EditorInfo ed = getCurrentInputEditorInfo();
            if (ed != null) {
                iqlog.i(TAG, "EditorInfo inputType:" + ed.inputType);
                // Non-text classes such as number or phone, for example TYPE_CLASS_PHONE (3)
                // masked with TYPE_MASK_CLASS (0xf), go to the framework while the soft view is
                // hidden, and the candidate bar is hidden first.
                if ((ed.inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT) {

                    if (IMEController.getInputViewContainer() != null && !IMEController.getInputViewContainer().isShown()) {
                        super.setCandidatesViewShown(false);

                        // In pure 12-key mode * on a phone field is swallowed here because onKeyUp
                        // types the multi-tap character.
                        if (IQQIConfig.Customization.SUPPORT_PURE_12KEY_WITHOUT_SOFTKEYBOARD) {
                            if ((ed.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE) {
                                if (keyCode == KeyEvent.KEYCODE_STAR) {
                                    return true;
                                }
                            }
                        }
                        iqlog.i(TAG, "onKeyDown 008 return:super");
                        return super.onKeyDown(keyCode, event);
                    }
                }
                // In pure 12-key mode * and # are swallowed on key down; onKeyUp opens their
                // dialogs.
                if (IQQIConfig.Customization.SUPPORT_PURE_12KEY_WITHOUT_SOFTKEYBOARD) {
                    if (keyCode == KeyEvent.KEYCODE_STAR) {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_POUND) {
                        return true;
                    }
                }
            } else {
                iqlog.i(TAG, "EditorInfo : null");
            }

            // A key-down that gets this far clears the flag, so onKeyUp handles its key-up
            // normally.
            if (IQQIConfig.Customization.SUPPORT_TPV_HARDKEY_BEHAVIOR) {
                mIsShowInputView = false;
            }

            // Ctrl combinations other than Ctrl+Space go to the framework; the Ctrl keys
            // themselves and Ctrl+Space continue to IMEKeyEvent. META_CTRL_ON is 0x1000.
            if ((keyCode != KeyEvent.KEYCODE_CTRL_LEFT) && (keyCode != KeyEvent.KEYCODE_CTRL_RIGHT) && ((event.getMetaState() & KeyEvent.META_CTRL_ON) > 0) && (keyCode != KeyEvent.KEYCODE_SPACE)) {
                iqlog.i(TAG, "onKeyDown 009 return:super");
                return super.onKeyDown(keyCode, event);
            }

            if (IQQIConfig.Customization.SUPPORT_HUGIGA) {
                if (ed != null && (ed.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT && keyCode == KeyEvent.KEYCODE_POUND && IMEController.getCurrentIMEID().equals("BeldeNixHW")) {
                    switchInputMethod("IQ://circularswitch/BeldeNixHW");
                    return true;
                }
            }

            // Ctrl keys still go to the framework after IMEKeyEvent handles them; any other
            // handled key is consumed, and unhandled keys go to the framework.
            if (IMEKeyEvent.onKeyDown(keyCode, event)) {
                if ((keyCode == KeyEvent.KEYCODE_CTRL_LEFT) || (keyCode == KeyEvent.KEYCODE_CTRL_RIGHT)) {
                    iqlog.i(TAG, "onKeyDown 010 return:super");
                    return super.onKeyDown(keyCode, event);
                } else {
                    iqlog.i(TAG, "onKeyDown 011 return:true");
                    return true;
                }
            } else {
                iqlog.i(TAG, "onKeyDown 012 return:super");
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    /**
     * Key-up chain that mirrors onKeyDown; it also does the work whose key-down was only
     * swallowed: the multi-tap star, the * and # dialogs and back-to-delete.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        iqlog.i("[S]" + TAG, getCurrentVersionCode() + " onKeyUp() keyCode= " + keyCode);

        // Pure 12-key mode: a direction key-up commits the pending composition and is consumed;
        // with nothing composing it goes to the framework.
        if (IQQIConfig.Customization.SUPPORT_PURE_12KEY_WITHOUT_SOFTKEYBOARD && KeyCodeMapping.isRelativeDirectionKey(keyCode)) {
            if (IMECommonOperator.getComposing().length() > 0) {
                IMECommonOperator.sendCompoTextAndClearAll();
                return true;
            } else {
                return super.onKeyUp(keyCode, event);
            }
        } else {

            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                /*
                 * Enter with no suggestions, no pressed key and no highlighted function button:
                 * reset the pressed key and close the candidate view.
                 */
                if (IMEController.getKeyboardView() != null && IMEController.getCandidateViewContainer() != null && IMEController.getCandidateView() != null && IMEController.getCandidateView().getSuggestions() != null) {
                    // 0 stands for no pressed key code; all three conditions together lead to
                    // setting pressed key 10, leaving d-pad motion and closing the candidate
                    // container, and the key still continues down the chain.
                    if (((BaseKeyboardView) IMEController.getKeyboardView()).getPressedCode() == 0 &&
                            !((BaseCandidateViewContainer) IMEController.getCandidateViewContainer()).isFunctionButtonHighlighted() &&
                            IMEController.getCandidateView().getSuggestions().size() == 0) {
                        ((BaseKeyboardView) IMEController.getKeyboardView()).setPressedKey(10);
                        IMECommonOperator.setKeyDpadMotion(false);
                        IMEController.closeCandidateViewContainer();
                    }
                }
            }

            // Consumes the key-up whose key-down closed the app channel, and clears the mark so
            // the next key-up is handled normally.
            if (IMEController.isFeatureBack()) {
                iqlog.i(TAG, "IMEController.isFeatureBack():" + IMEController.isFeatureBack());
                IMEController.setFeatureBack(false);
                return true;
            }

            // Same numpad * to star mapping as onKeyDown, so both halves of a key see the same
            // code.
            if (keyCode == KeyEvent.KEYCODE_NUMPAD_MULTIPLY) {
                keyCode = KeyEvent.KEYCODE_STAR;
            }

            if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
                if (keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_BUTTON_B || keyCode == KeyEvent.KEYCODE_BUTTON_Y) {
                    keyCode = KeyEvent.KEYCODE_ENTER;
                    event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
                } else if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
                    iqlog.i(TAG, "onKeyUp 001 return:true");
                    return true;
                }
            }

            // Essay and symbol keyboards consume every key-up while a popup listener exists, since
            // their key-downs already did the work.
            if ((BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_ESSAY)
                    && IMECommonOperator.getPopupOnKeyListener() != null) {
                return true;
            } else if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_SYMBOL
                    && IMECommonOperator.getPopupOnKeyListener() != null) {
                return true;
            } else {
                // Back-to-delete key-up: while composing, one character is deleted through the
                // engine; otherwise the pending clear-all is cancelled and, with text near the
                // cursor, one DEL is sent. After a hold past 1000 ms the field is already cleared
                // before this runs.
                if (IQQIConfig.Functions.SUPPORT_BACK_TO_DELETE && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (IMECommonOperator.getComposing().length() > 0) {
                        IMEInterface.onKey(IMECommonOperator.getKeyboardIMEID(), Keyboard.KEYCODE_DELETE, new int[]{0});
                        return true;
                    }
                    // Removed before the cursor check so a short press never leaves the clear-all
                    // pending.
                    mHandler.removeCallbacks(mRunnableDeleteAllEditText);
                    if (IQQIFunction.haveWordNearCursor()) {
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                        return true;
                    }
                }
            }

            if (getCurrentInputEditorInfo() != null) {
                if (getCurrentInputEditorInfo().packageName.startsWith("com.dalviria.iqqijni")) {
                    if (IQQIFunction.compareActivityName(getServiceContext(), getPackageName() + ".preference.IMELanguageActivity")) {
                        if (IMECommonOperator.getPopupOnKeyListener() != null) {
                            if (KeyCodeMapping.isRelativeDirectionKey(keyCode)) {
                                IMECommonOperator.getPopupOnKeyListener().onKey(null, keyCode, event);
                                iqlog.i(TAG, "onKeyUp IMELanguageActivity return:true");
                                return true;
                            }
                        }
                    }
                }
            }

            // Same resource popup rule as onKeyDown, but without the dialog case.
            if (IMECommonOperator.isResourcePopupWindowShowing() && !IMEController.getCurrentIMEID().equals("BeldeNixHW") && KeyCodeMapping.isRelativeDirectionKey(keyCode)) {
                if (IMECommonOperator.getPopupOnKeyListener() != null) {
                    IMECommonOperator.getPopupOnKeyListener().onKey(null, keyCode, event);
                }
                iqlog.i(TAG, "onKeyUp 002 return:true");
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                iqlog.i(TAG, "KEYCODE_NUMPAD_ENTER trans to KEYCODE_ENTER");
                keyCode = KeyEvent.KEYCODE_ENTER;
            }

            if (!IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD && !RegisterItems.ENABLE_HARDKEYBOARD) {
                iqlog.i(TAG, "onKeyUp 003 return:super");
                return super.onKeyUp(keyCode, event);
            }

            if (!checkDeviceModel()) {
                iqlog.i(TAG, "onKeyUp 004 return:super");
                return super.onKeyUp(keyCode, event);
            }

            if (IQQIConfig.Customization.SUPPORT_QUANTA_REQUIREMENT && !KeyCodeMapping.isRelativeDirectionKey(keyCode)) {
                iqlog.i(TAG, "onKeyUp 005 return:super");
                return super.onKeyUp(keyCode, event);
            }

            // Non-text fields with the soft view hidden go to the framework, except that in pure
            // 12-key mode * on a phone field types its multi-tap character here.
            EditorInfo ed = getCurrentInputEditorInfo();
            if (ed != null) {
                if ((ed.inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT) {

                    if (IMEController.getInputViewContainer() != null && !IMEController.getInputViewContainer().isShown()) {
                        if (IQQIConfig.Customization.SUPPORT_PURE_12KEY_WITHOUT_SOFTKEYBOARD) {
                            if ((ed.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE) {
                                if (keyCode == KeyEvent.KEYCODE_STAR) {
                                    // Within the multi-tap interval the character before the
                                    // cursor is given to the multi-tap engine and replaced by its
                                    // result; outside it a plain * is typed. Either way the timer
                                    // restarts from the current time.
                                    if (mMultiType.onTime()) {
                                        iqqijni.IQ_MultiType_KeyDefine_SC("17:*+-,.()#", true);
                                        String text = mMultiType.MultiType_Input(keyCode, getCurrentInputConnection().getTextBeforeCursor(1, 0).toString());
                                        iqlog.i(TAG, "text= " + text);
                                        // A result containing _ERROR leaves the text and the timer
                                        // untouched; otherwise one character before the cursor is
                                        // deleted and the new one committed with the cursor after
                                        // it.
                                        if (text.contains("_ERROR") == false) {
                                            getCurrentInputConnection().deleteSurroundingText(1, 0);
                                            getCurrentInputConnection().commitText(text, 1);
                                            mMultiType.setStartTime(System.currentTimeMillis());
                                        }
                                    } else {
                                        sendKeyChar('*');
                                        mMultiType.setStartTime(System.currentTimeMillis());
                                    }
                                    return true;
                                }
                            }
                        }
                        iqlog.i(TAG, "onKeyUp 006 return:super");
                        return super.onKeyUp(keyCode, event);
                    }
                }
                // * opens the symbol table dialog and # the IME menu dialog.
                if (IQQIConfig.Customization.SUPPORT_PURE_12KEY_WITHOUT_SOFTKEYBOARD) {
                    if (keyCode == KeyEvent.KEYCODE_STAR) {
                        DialogController.showStartKeySymbolTableDialog();
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_POUND) {
                        DialogController.showPoundKeyImeMenuDialog();
                        return true;
                    }
                }
            }

            // A key-up whose key-down never reached the end of onKeyDown after the view appeared
            // is swallowed once, and the flag is cleared.
            if (IQQIConfig.Customization.SUPPORT_TPV_HARDKEY_BEHAVIOR) {
                if (mIsShowInputView) {
                    mIsShowInputView = false;
                    iqlog.i(TAG, "onKeyUp 007 return:true");
                    return true;
                }
            }

            // Same Ctrl rule as onKeyDown, so both halves of a Ctrl combination reach the
            // framework.
            if ((keyCode != KeyEvent.KEYCODE_CTRL_LEFT) && (keyCode != KeyEvent.KEYCODE_CTRL_RIGHT) && ((event.getMetaState() & KeyEvent.META_CTRL_ON) > 0) && (keyCode != KeyEvent.KEYCODE_SPACE)) {
                iqlog.i(TAG, "onKeyUp 008 return:super");
                return super.onKeyUp(keyCode, event);
            }

            // Same result rules as onKeyDown: Ctrl keys always reach the framework, other handled
            // keys are consumed.
            if (IMEKeyEvent.onKeyUp(keyCode, event)) {
                if ((keyCode == KeyEvent.KEYCODE_CTRL_LEFT) || (keyCode == KeyEvent.KEYCODE_CTRL_RIGHT)) {
                    iqlog.i(TAG, "onKeyUp 009 return:super");
                    return super.onKeyUp(keyCode, event);
                } else {
                    iqlog.i(TAG, "onKeyUp 010 return:true");
                    return true;
                }
            } else {
                iqlog.i(TAG, "onKeyUp 011 return:super");
                return super.onKeyUp(keyCode, event);
            }
        }
    }

    /**
     * Ends word tracking first, then closes controller state, EZLink video, popups and dialogs
     * before the framework finishes the view.
     */
    @Override
    public void onFinishInputView(boolean finishingInput) {
        WordTracker.onFinishInputView();
        iqlog.i("[S]" + TAG, "onFinishInputView() finishingInput= " + finishingInput);
        // Set on every finish; onKeyDown clears it, and onUpdateSelection reads it.
        IMECommonOperator.setKeyPressed(true);
        IMEController.onFinishInputView(finishingInput);
        if (IQQIConfig.Customization.SUPPORT_EZLINK_SERVICE) {
            if ((mEZLinkService != null)) {
                mEZLinkService.setImeViewShown(false);
                mEZLinkService.clearIMEVideoEncode();
            }
        }
        if (IQQIConfig.Customization.SUPPORT_TPV_HARDKEY_BEHAVIOR) {
            mIsShowInputView = false;
        }
        PopupWindowController.clearPopupWindow();
        IMECommonOperator.closeResourceDialog();
        super.onFinishInputView(finishingInput);
    }

    /**
     * The framework finishes before IMEController here, the reverse of the order in
     * onFinishInputView.
     */
    @Override
    public void onFinishInput() {
        iqlog.i("[S]" + TAG, "onFinishInput()");
        if (IQQIConfig.Customization.SUPPORT_TPV_HARDKEY_BEHAVIOR) {
            mIsShowInputView = false;
        }
        super.onFinishInput();
        IMEController.onFinishInput();
    }

    /**
     * Records the foreground package for AssistantResource, closes selection, dialogs and popups,
     * and lets the controller hide before the framework does.
     */
    @Override
    public void hideWindow() {
        iqlog.i("[S]" + TAG, "hideWindow()");
        AssistantResource.setPreviousPackageName(IQQIFunction.getCurrentPackageName());
        IMEController.setSelectedText(false);
        IMECommonOperator.closeResourceDialog();
        PopupWindowController.clearPopupWindow();
        IMEController.hideWindow();
        if (IQQIConfig.Functions.SUPPORT_RESTART_IME_AFTER_KEYBOARD_HIDE) {
            // With the restart flag, the hide task is scheduled 60 * 3 * 1000 = 180000 ms after
            // hiding; onStartInputView and setCandidatesViewShown check its timer when the window
            // is used again.
            IMECommonOperator.mHideWindowhandler.postDelayed(IMECommonOperator.mHideWindowTask, 60 * 3 * 1000);
        }
        if (IQQIConfig.Functions.SUPPORT_LOG_RECORD) {
            UserLog.finish();
        }
        super.hideWindow();
    }

    /**
     * Undoes what onCreate set up: the in-app service, the language and skin receivers, the EZLink
     * binding, the clipboard listener, the crash handler, the remote input feature and the home
     * key receiver, then clears popups and symbols.
     */
    @Override
    public void onDestroy() {
        iqlog.i("[S]" + TAG, "onDestroy()");
        if (IQQIConfig.Settings.SUPPORT_IN_APP && mInappService != null) {
            mInappService.dispose();
        }
        if (IQQIConfig.Functions.SUPPORT_DEFAULT_SYSTEM_LANGUGAE || IQQIConfig.Customization.SUPPORT_QUANTA_BROADCAST_RECEIVER_REQUIREMENT) {
            unregisterReceiver(mLanguageChange);
        }
        if (IQQIConfig.Customization.SUPPORT_EZLINK_SERVICE) {
            mEZLinkService.doUnBindEzlinkRCCService();
        }
        unregisterReceiver(mSkinReceiver);
        if (mClipChangedListener != null) {
            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(mClipChangedListener);
        }
        // Restores the handler that was in place before onCreate.
        Thread.setDefaultUncaughtExceptionHandler(mPreviousHandler);
        if (IQQIConfig.Functions.SUPPORT_REMOTE_INPUT) {
            DevelopConfig.imeFramework_Feature[0].onDestroy();
        }
        unregisterHomeKeyReceiver(this);
        PopupWindowController.clearPopupWindow();
        IMEFeatureSwitcher.clearMultiSymbol();
        super.onDestroy();
    }

    @Override
    public void switchInputMethod(String id) {
        iqlog.i("[S]" + TAG, "switchInputMethod() id= " + id);

        // The function button housing is closed before any switch, internal or system.
        if (IQQIConfig.Functions.SUPPORT_FUNCTION_BUTTON_HOUSING) {
            IMEController.closeHousing();
        }

        if (id.startsWith("IQ://")) {
            id = id.substring("IQ://".length());
            // The remainder must contain a slash; indexOf gives the end of the command and the
            // target starts one character after it.
            if (id.substring(0, id.indexOf("/")).equals("circularswitch")) {
                IMEController.setUserSwitchIME(true);
                // The dialog is used when the menu switch flag is on and a dialog switch was
                // marked, as handler code -555 does; otherwise toggle or next is used with the
                // target.
                if (IQQIConfig.Functions.SUPPORT_IME_MENU_SWITCH && IMEController.isDialogSwitch()) {
                    DialogController.showIQQILanguageSwitch();
                } else if (IQQIConfig.Settings.SUPPORT_TOGGLE_IMEENABLE || IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
                    CircularSwitch.toggle(id.substring(id.indexOf("/") + 1));
                } else {
                    CircularSwitch.next(id.substring(id.indexOf("/") + 1));
                }
            } else if (id.substring(0, id.indexOf("/")).equals("switchtophone")) {
                // These two commands ignore the target and toggle for the current editor.
                IMEController.togglePhone(getCurrentInputEditorInfo(), true);
            } else if (id.substring(0, id.indexOf("/")).equals("switchtoen")) {
                IMEController.toggleEn(getCurrentInputEditorInfo(), true);
            } else if (id.substring(0, id.indexOf("/")).equals("switchtoHandwriting")) {
                // Remembers the current index as the previous one under either of two flags, so
                // the handwriting switch can be undone later.
                IMEController.setUserSwitchIME(true);
                if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR || IQQIConfig.Functions.SUPPORT_SWITCH_TO_HANDWRITING) {
                    IMEController.setHWPrevious(IMEController.getCurrentIMEIndex());
                }

                // Already on BeldeNixHW: its index in IME_LIST is stored and the handwriting view
                // restarted for the current field; otherwise the switch goes by ID.
                if (IMEController.getCurrentIMEID().equals("BeldeNixHW")) {
                    for (int i = 0; i < IQQIConfig.Version.IME_LIST.length; i++) {
                        if (IQQIConfig.Version.IME_LIST[i].equals("BeldeNixHW")) {
                            IMEController.setHandwritingIndex(i);
                            EditorInfo ed = getCurrentInputEditorInfo();
                            IMEController.onStartHandwritingView(ed, false);
                            break;
                        }
                    }
                } else {
                    IMEController.switchToLanguageById("BeldeNixHW");
                }
            }
        } else {
            super.switchInputMethod(id);
        }
    }

    /**
     * The controller initialises first, then the input view is created right away instead of
     * waiting for the framework to ask.
     */
    @Override
    public void onInitializeInterface() {
        iqlog.i("[S]" + TAG, "onInitializeInterface()");
        IMEController.onInitializeInterface();
        onCreateInputView();
    }

    /**
     * The password flag is reset on every input start and settled again in onStartInputView; the
     * settings are reloaded so changes made since the last field apply.
     */
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        iqlog.i("[S]" + TAG, "onStartInput()");
        super.onStartInput(attribute, restarting);
        IMECommonOperator.setPasswordField(false);
        IMEController.updateSettings(SettingProvider.getInstance(getApplicationContext()).getHashMap());
        IMEController.onStartInput(attribute, restarting);
    }

    /**
     * HIDE_CANDIDATE_VIEW hides the candidate bar before the controller and framework react to the
     * window being shown.
     */
    @Override
    public void onWindowShown() {
        iqlog.i("[S]" + TAG, "onWindowShown()");
        if (IQQIConfig.Functions.HIDE_CANDIDATE_VIEW) {
            setCandidatesViewShown(false);
        }
        IMEController.onWindowShown();
        super.onWindowShown();
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
    }

    /**
     * Used as the context for the activity name checks in the key and view handlers.
     */
    public Context getServiceContext() {
        iqlog.i("[S]" + TAG, "getServiceContext()");
        return this;
    }

    /*
     * Disposes any previous mInappService and starts a new one.
     */
    private void onRefreshInappItemsState(Context context) {
        // Setup runs asynchronously: on success the inventory query reports to
        // onInventoryListener, which disposes the service when done; on setup failure or any alert
        // the service is disposed.
        iqlog.i("[S]" + TAG, "onRefreshInappItemsState()");
        if (IQQIConfig.Settings.SUPPORT_IN_APP) {
            if (mInappService != null) {
                mInappService.dispose();
            }

            mInappService = new InappService(context, IMEController.getBase64PublicKey());
            /*
             * Start setup; the listener is called once setup completes.
             */
            mInappService.startSetup(new InappService.OnInAppSetupFinishedListener() {
                public void onInAppSetupFinished(InappResult result) {
                    iqlog.i(TAG, "Setup finished.");
                    if (result.isSuccess()) {
                        iqlog.i(TAG, "Setup successful. Querying inventory.");
                        // The inventory result arrives later in onInventoryListener.
                        mInappService.queryInventoryAsync(onInventoryListener);
                    } else {
                        // Oh noes, there was a problem.
                        iqlog.i(TAG, "Problem setting up in-app billing: " + result);
                        mInappService.dispose();
                    }
                }
            });

            // Any error alert from the service disposes it; the message is not shown here.
            mInappService.setAlertErrorListener(new InappService.AlertError() {
                public void show(String str) {
                    mInappService.dispose();
                }
            });
        }
    }

    /**
     * Looks up versionCode once and caches it in the static VERSION_CODE; later calls return the
     * cache.
     */
    private String getCurrentVersionCode() {
        String info = "";
        if (VERSION_CODE.equals("")) {
            PackageManager packageManager = getPackageManager();
            String packageName = getPackageName();
            PackageInfo packageInfo;
            try {
                packageInfo = packageManager.getPackageInfo(packageName, 0);
                VERSION_CODE = String.valueOf(packageInfo.versionCode);
                info = VERSION_CODE;
            } catch (PackageManager.NameNotFoundException e) {
                // A failed lookup returns "-1" without caching, so the next call tries again.
                info = String.valueOf(-1);
            }
        } else {
            info = VERSION_CODE;
        }
        return info;
    }

    /**
     * On success every owned SKU is opened, then closeItems receives the owned list, or the
     * no-argument form when nothing is owned; the service is disposed whether or not the query
     * succeeded.
     */
    private InappService.QueryInventoryFinishedListener onInventoryListener = new InappService.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(InappResult result, Inventory inventory) {
            if (!result.isFailure()) {
                List<String> items = inventory.getAllOwnedSkus();
                for (final String item : items) {
                    iqlog.i(TAG, "onInventoryListener openItem :" + item);
                    mInappService.openItem(item);
                }
                // An empty owned list uses the no-argument closeItems instead of passing the empty
                // list.
                if (items.size() > 0) {
                    mInappService.closeItems(items);
                } else {
                    mInappService.closeItems();
                }
            }
            mInappService.dispose();
        }
    };

    /**
     * Runs AdvanceFeature.openPurchaseFunction with the application context; called from onCreate
     * and onStartInputView when the trial flag is on.
     */
    private void checkPurchaseTrial() {
        AdvanceFeature advance = new AdvanceFeature(getApplicationContext());
        advance.openPurchaseFunction();
    }

    /**
     * Returns false and shows the expired message only when the ROM or non-ROM expire flag, chosen
     * by isRomVersion, and the registry's in-app expire check are both on and CheckDate returns 0;
     * otherwise true. Every failing call shows the message again.
     */
    private boolean checkExpire() {
        boolean isRom = IMEDictionary.isRomVersion();
        if (isRom) {
            if (IQQIConfig.Version.ROM_EXPIRE_CHECK && RegisterItems.ENABLE_INAPP_EXPIRE_CHECK) {
                if (IMEController.CheckDate() == 0) {
                    DialogController.showExpiredMessage();
                    return false;
                }
            }
        } else {
            if (IQQIConfig.Version.EXPIRE_CHECK && RegisterItems.ENABLE_INAPP_EXPIRE_CHECK) {
                if (IMEController.CheckDate() == 0) {
                    DialogController.showExpiredMessage();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A model mismatch under the ROM or non-ROM check flag always shows the model error; if
     * CheckDate is also 0 the expired message shows, the key listener is disabled and false is
     * returned, otherwise the key listener is re-enabled and true returned. Without a mismatch or
     * with the flag off the result is true.
     */
    private boolean checkDeviceModel() {
        boolean isRom = IMEDictionary.isRomVersion();
        if (isRom) {
            if (IQQIConfig.Version.ROM_DEVICE_MODEL_CHECK) {
                if (!DeviceParams.isDeviceModel(IQQIConfig.Version.DEVICE_ATTRIBUTE_NAME, IQQIConfig.Version.DEVICE_MODEL_NAME)) {
                    DialogController.showDeviceModelErrorMessage();
                    if (IMEController.CheckDate() == 0) {
                        DialogController.showExpiredMessage();
                        IMEController.setKeyListenerEnable(false);
                        return false;
                    } else {
                        IMEController.setKeyListenerEnable(true);
                    }
                }
            }
        } else {
            if (IQQIConfig.Version.DEVICE_MODEL_CHECK) {
                if (!DeviceParams.isDeviceModel(IQQIConfig.Version.DEVICE_ATTRIBUTE_NAME, IQQIConfig.Version.DEVICE_MODEL_NAME)) {
                    DialogController.showDeviceModelErrorMessage();
                    if (IMEController.CheckDate() == 0) {
                        DialogController.showExpiredMessage();
                        IMEController.setKeyListenerEnable(false);
                        return false;
                    } else {
                        IMEController.setKeyListenerEnable(true);
                    }
                }
            }
        }
        return true;
    }

    /**
     * pick up the commit content which you select in candidates from DejaVu note
     **/
    private void sendDejavuNoteContent(int command) {
        // Calls the static pickSuggestionManually(int, CharSequence) by reflection with the
        // command and an empty string; every failure, including a missing class or method, is only
        // logged, so the call then does nothing.
        try {
            Class<?> cls = Class.forName("iqt.iqqi.inputmethod.SearchTyping.SearchTyping");
            Method m = null;

            try {
                m = cls.getMethod("pickSuggestionManually", new Class[]{int.class, CharSequence.class});
                m.invoke(null, command, "");
            } catch (NoSuchMethodException e) {
                iqlog.i(TAG, "sendDejavuNoteContent() NoSuchMethodException");
            } catch (IllegalArgumentException e) {
                iqlog.i(TAG, "sendDejavuNoteContent() IllegalArgumentException");
            } catch (IllegalAccessException e) {
                iqlog.i(TAG, "sendDejavuNoteContent() IllegalAccessException");
            } catch (InvocationTargetException e) {
                iqlog.i(TAG, "sendDejavuNoteContent() InvocationTargetException");
            } catch (Exception e) {
                iqlog.i(TAG, "sendDejavuNoteContent() Exception");
            }
        } catch (ClassNotFoundException e) {
            iqlog.i(TAG, "sendDejavuNoteContent() ClassNotFoundException");
        }
    }

    /**
     * The file path is built from DevelopConfig.PackagePath; each further check runs only when the
     * one before it passes.
     */
    private void deleteHandWritingData() {
        String path = DevelopConfig.PackagePath + "/databases/phrases.db";
        if (FileHelper.isFileExist(path)) {
            AdvanceFeature advance = new AdvanceFeature(getApplicationContext());
            if (advance.hasRegistryRecord(LicenseRegistry.RegField.ExpDateHandWriting)) {
                // Deletion needs a week past the handwriting expiry and handwriting not enabled; a
                // recent expiry keeps the database.
                if (advance.isExpiredOneWeek()) {
                    if (!advance.isHandwritingEnable()) {
                        FileHelper.deleteFile(path);
                    }
                }
            }
        }
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS; each call creates a new HomeWatcherReceiver and
     * replaces the static reference.
     */
    private static void registerHomeKeyReceiver(Context context) {
        iqlog.i(TAG, "registerHomeKeyReceiver");
        mHomeKeyReceiver = new HomeWatcherReceiver();
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    /**
     * Unregisters only the receiver currently held, and does nothing when none was ever
     * registered.
     */
    private static void unregisterHomeKeyReceiver(Context context) {
        iqlog.i(TAG, "unregisterHomeKeyReceiver");
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    /**
     * Applies the skin named in the SKIN_THEME extra, then always opens the market activity;
     * FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an activity.
     */
    private BroadcastReceiver mSkinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            iqlog.i(TAG, "BroadcastReceiver IQQI_SKIN_CHANGE:" + intent.getAction());
            if (intent.getAction().equals(IQQI_SKIN_CHANGE)) {
                String skinPackage = intent.getStringExtra("SKIN_THEME");
                String previousValue = SettingProvider.getInstance(context).getSkinStyle();
                SkinController.recordPreviousSound(context, skinPackage);
                iqlog.i(TAG, "BroadcastReceiver KEYBOARD_SKIN_THEME:" + skinPackage);

                // The previous sound is recorded for every broadcast, but the config, preference,
                // SkinResource update and background redraw only happen when the skin differs from
                // the stored style.
                if (!previousValue.equals(skinPackage)) {
                    IQQIConfig.Settings.KEYBOARD_SKIN_THEME = skinPackage;
                    IQQIFunction.commitPreferences(
                            context, context.getString(R.string.iqqi_setting_skin_key_effect), skinPackage);
                    SkinResource.commitSkinValue(skinPackage);
                    new SkinController(context);
                    SkinController.setSkinBackground(false);
                }

                // The theme list is switched to local mode before the market activity opens.
                FragmentTheme.setThemeShowLocal();
                Intent i = new Intent();
                i.setClass(context, IQQIMarketActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    };
}
