/*
 * Acts as the static hub that the input method service hands its lifecycle calls to, and routes
 * each call to the right per-language IME through IMEInterface, keyed by the IME ids in
 * IQQIConfig.Version.IME_LIST. init must run first, because it stores the service and the private
 * preferences that almost every other method reads, and it resolves the current IME index;
 * onCreate then builds per-IME state, and onCreateInputView and onCreateCandidatesView inflate the
 * views and publish them to IMEServiceInfo. On each field, onStartInput and onStartInputView map
 * the editor's input type to an attribute and pick the keyboard IME id: the current IME, "Phone"
 * or "En", unless mUserSwitchIME says the user chose a language. All state lives in static fields
 * shared by every caller. Side tasks cover file migration, cached cloud hot phrases, usage-report
 * throttling, release notes and a subscriber check that toggles feature flags.
 */
package com.dalviria.iqqijni;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dalviria.iqqijni.IMEView.BaseCandidateViewContainer;
import com.dalviria.iqqijni.IMEView.BaseCandidateViewObject;
import com.dalviria.iqqijni.IMEView.BaseKeyboardView;
import com.dalviria.iqqijni.IMEView.BaseKeyboardViewContainer;
import com.dalviria.iqqijni.IMEView.SkinController;
import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.feature.AdvanceFeature;
import com.dalviria.iqqijni.feature.DragListViewController;
import com.dalviria.iqqijni.feature.ExternalSkinInfo;
import com.dalviria.iqqijni.feature.IMEDictionary;
import com.dalviria.iqqijni.feature.IMEEnableFeature;
import com.dalviria.iqqijni.feature.OpenGoogleVoiceActivity;
import com.dalviria.iqqijni.feature.assistant.AssistantResource;
import com.dalviria.iqqijni.feature.symbols.SymbolResource;
import com.dalviria.iqqijni.glispa.GlispaController;
import com.dalviria.iqqijni.globalconfig.DevelopConfig;
import com.dalviria.iqqijni.globalconfig.ExternalConfig;
import com.dalviria.iqqijni.globalconfig.IMEServiceCommonConfig;
import com.dalviria.iqqijni.preference.LocalBackupRestoreDB;
import com.dalviria.iqqijni.preference.PermissionGrantActivity;
import com.dalviria.iqqijni.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseSlideOperator;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;
import iqt.iqqi.inputmethod.Resource.Config.RemoteInputConfing;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.JavaReflect;
import iqt.iqqi.inputmethod.Resource.Helper.Network;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.IQQIDb;
import iqt.iqqi.inputmethod.Resource.IQQIPathOperator;
import iqt.iqqi.inputmethod.Resource.PopupWindow.PopupWindowController;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.UserLog;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import preference.widget.LicenseRegistry;

public class IMEController {
	/**
	 * Serves as both the log tag and the name of the private preferences file opened in init, so
	 * renaming the class also changes which preferences file holds the saved IME index.
	 */
	private static final String TAG = IMEController.class.getSimpleName();
	/**
	 * Set only in init; nearly every other method dereferences it without a null check, so calling
	 * them before init throws a NullPointerException.
	 */
	static private InputMethodService mService;
	private static CandidateViewFramework mCandidateView;
	private static CandidateViewContainerFramework mCandidateViewContainer;
	static private KeyboardViewFramework mInputView;
	static private KeyboardViewContainerFramework mInputViewContainer;
	/**
	 * Settings map supplied through updateSettings; getIQQIAttribute's toggle branch and
	 * adjustKeyboardZoom parse numbers out of it, so it must be filled before those run and must
	 * hold numeric strings for those keys.
	 */
	static private HashMap<String, String> mSettings;
	static private Typeface mIQQIFonts;
	private static Toast mToast;
	private static String[] mEnableLanguageList;
	private static ExternalSkinInfo mExternalSkinInfo;
	/**
	 * Holds the last started subscriber check so checkHamiPassUser can refuse to start a second
	 * one while the first is still RUNNING.
	 */
	private static checkHamipassAsyncTask mCheckHamipassAsyncTask;

	// The keyboard must be initialized from the index of the IME_LIST
	static private int currentIMEIndex = -1;
	/**
	 * Position of the "Phone" entry in IME_LIST, or -1 when the list has none; init sets it from
	 * the first match, and PHONE attributes are only produced when it is not -1.
	 */
	static private int phoneIndex = -1;
	/**
	 * Stays -1 until setHandwritingIndex is called; onStartHandwritingView does nothing while it
	 * is -1.
	 */
	private static int mHandwritingIndex = -1;
	/**
	 * Position of the "En" entry, or of "SearchTyping" when there is no "En", or -1 when neither
	 * exists; the URL and password paths only switch to English when it is not -1.
	 */
	static private int enIndex = -1;
	/**
	 * One-shot flags: set by setDialogSwitch / setDialogSwitchKeydown and cleared by the first
	 * matching isDialogSwitch / isDialogSwitchKeydown call that reads them.
	 */
	private static boolean mIsDialogSwitch = false;
	private static boolean mIsDialogSwitchKeydown = false;
	/**
	 * While true, onUpdateSelection stores the selection parameters but skips all composing and
	 * prediction handling.
	 */
	private static boolean mSelected = false;

	/**
	 * True once the user has chosen a language by hand; it suppresses the automatic input-type
	 * switching. It is cleared by a non-restarting onStartInput, by an attribute change and by
	 * hideWindow, and set through setUserSwitchIME.
	 */
	private static boolean mUserSwitchIME = false;

	/**
	 * Last IME index passed to setHWPrevious; the matching IME id is pushed to IMECommonOperator
	 * at the same time.
	 */
	private static int mHWPrevious = 0;

	/**
	 * Private preferences that keep both the current index and its IME id, so init can detect when
	 * the saved index no longer points to the same IME and look it up by id instead.
	 */
	private static SharedPreferences pref_IMEController;
	private static final String pref_currentIMEIndex = "currentIMEIndex";
	private static final String pref_currentIMEID = "currentIMEID";

	/**
	 * Tracks whether the essay icon currently shows the state for available text (a selection or
	 * clipboard text); setEssayIconState refreshes the icon only when this flag flips.
	 */
	public static boolean mIsSelectedText = false;
	private static boolean mIsClipboardChange = false;
	/**
	 * Created when the class is initialised, so it posts to the Looper of the thread that first
	 * loads IMEController; both the highlight runnable and its 25 ms delays run there.
	 */
	private static Handler mHighlightHandler = new Handler();
	private static boolean mIsFeatureBack = false;

	/**
	 * Polls every 25 ms until the keyboard view is showing, then clears its pressed-key highlight
	 * with code 0. If a candidate function button is highlighted, it does nothing and stops
	 * polling, so the button keeps the highlight.
	 */
	private static Runnable mHighlightRunnable = new Runnable() {
		@Override
		public void run() {
			if (!((BaseCandidateViewContainer) IMEServiceInfo.getCandidateViewContainer()).isFunctionButtonHighlighted()) {
				if (mInputView != null && mInputView.isShown()) {
					mInputView.setPressedCode(0);
					// Drops any copy of this runnable still queued, so the highlight is cleared
					// once and the polling loop ends.
					mHighlightHandler.removeCallbacks(mHighlightRunnable);
				} else {
					mHighlightHandler.postDelayed(mHighlightRunnable, 25);
				}
			}
		}
	};

	/**
	 * Registered in onStartInputView; after every key release it recalculates the shift state for
	 * the current editor, so auto-capitalisation follows the text just typed.
	 */
	private static KeyboardFramwork.OnKeyReleaseLisenter mOnKeyReleaseLisenter = new KeyboardFramwork.OnKeyReleaseLisenter() {
		@Override
		public void onRelease(int code) {
			IMECommonOperator.updateShiftKeyState(mService.getCurrentInputEditorInfo());
		}
	};

	/**
	 * Resolves the starting IME index in priority order: a toggle-mode language chosen from the
	 * locale, the value saved in pref_IMEController, the system locale's default when enabled,
	 * else index 0. It then locates the English and phone entries. The external language list is
	 * read first, before any index lookup runs.
	 */
	public static void init(InputMethodService service) {
		mService = service;
		pref_IMEController = service.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		checkExternalLanguageDefine();
		
		// Chooses the analytics implementation from the first entry of
		// DevelopConfig.googleAnalytics; initialGAFrequence later skips reporting when
		// IMECommonOperator has no framework.
		if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS) {
			IMECommonOperator.setGoogleAnalyticsFramework(DevelopConfig.googleAnalytics[0]);
		}

		// In toggle mode the two language slots are stored as strings with a default of "-1";
		// Integer.parseInt throws if either holds a non-numeric value.
		if (IQQIConfig.Settings.SUPPORT_TOGGLE_IMEENABLE || IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
			IMEEnableFeature.initialIMEInfoList();

			SharedPreferences settings_default = PreferenceManager.getDefaultSharedPreferences(service
					.getApplicationContext());
			int selectIndex = Integer.parseInt(settings_default.getString(
					service.getString(R.string.iqqi_setting_double_language_select_key_1), "-1"));
			int select2Index = Integer.parseInt(settings_default.getString(
					service.getString(R.string.iqqi_setting_double_language_select_key_2), "-1"));
			iqlog.i(TAG, "selectIndex= " + selectIndex);
			iqlog.i(TAG, "select2Index= " + select2Index);

			if (selectIndex != -1) {
				// When both slots hold the same language, slot 1 is rewritten to the language of
				// the system locale's default IME and the locale-dependent handwriting settings
				// are reset, which gives the toggle two distinct entries.
				if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR && selectIndex == select2Index) {
					Locale locale = service.getResources().getConfiguration().locale;
					DefaultLanguage lang = new DefaultLanguage();
					currentIMEIndex = lang.getDefauleLanguageIndex(locale.getLanguage(), locale.getCountry());
					selectIndex = IMEEnableFeature.getLanguageId(getIMEIDByIndex(currentIMEIndex));
					SharedPreferences.Editor settings_editor = settings_default.edit();
					settings_editor.putString(mService.getString(R.string.iqqi_setting_double_language_select_key_1),
							String.valueOf(selectIndex));
					settings_editor.commit();
					initLocaleCustomSetting(locale);
				}
				
				// Applies slot 1 only when a language was selected; "-1" leaves the IME selection
				// untouched.
				IMEEnableFeature.setIMEWithLanguageID(selectIndex);
			}
		}

		// The current value is passed as the default, so an index derived from the locale above
		// survives when nothing has been saved yet, while a saved index replaces it.
		currentIMEIndex = pref_IMEController.getInt(pref_currentIMEIndex, currentIMEIndex);

		if (currentIMEIndex == -1 && IQQIConfig.Functions.SUPPORT_DEFAULT_SYSTEM_LANGUGAE) {
			Locale locale = service.getResources().getConfiguration().locale;
			DefaultLanguage lang = new DefaultLanguage();
			currentIMEIndex = lang.getDefauleLanguageIndex(locale.getLanguage(), locale.getCountry());
			initLocaleCustomSetting(locale);
		} else if (currentIMEIndex == -1) {
			currentIMEIndex = 0;
		} else {
			// Checks that the saved id still matches the IME at the saved index. Example: index 3
			// was saved with id "PinYin" but IME_LIST[3] now yields "ZhuYin"; the index of
			// "PinYin" is looked up instead, and 0 is used when it is gone.
			String currentIMEID = pref_IMEController.getString(pref_currentIMEID, "");
			if (!currentIMEID.isEmpty() && !currentIMEID.equals(getCurrentIMEID())) {
				int index = IMEEnableFeature.getIMEIndexByIMEID(currentIMEID);
				if (index == -1) {
					currentIMEIndex = 0;
				} else {
					currentIMEIndex = index;
				}
			}
		}

		// Writes the resolved index and id back to preferences and publishes the id to
		// IMECommonOperator, so the next init starts from a consistent pair.
		setCurrentIMEIndex(currentIMEIndex);

		// English falls back to "SearchTyping"; if both lookups return -1, enIndex stays -1 and
		// the automatic English switch for URL and password fields is disabled.
		int index = IMEEnableFeature.getIMEIndexByIMEID("En");
		if(index == -1){
			index = IMEEnableFeature.getIMEIndexByIMEID("SearchTyping");
		}
		setEnIndex(index);
		// Takes only the first "Phone" entry; when there is none, phoneIndex keeps its previous
		// value, which starts at -1.
		for (int i = 0; i < IQQIConfig.Version.IME_LIST.length; i++) {
			if (getIMEIDByIndex(i).equals("Phone")) {
				setPhoneIndex(i);
				break;
			}
		}
		if (IQQIConfig.Settings.SUPPORT_KEYBACKGROUND) {
			renamePicture();
		}
	}

	/**
	 * Runs every IME's onCreate in IME_LIST order, then inflates placeholder view containers and
	 * starts the optional background checks. The preference migration further down removes its
	 * legacy key, so it takes effect once.
	 */
	public static void onCreate(Handler h) {
		if (IQQIConfig.Settings.SUPPORT_TOGGLE_IMEENABLE || IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
			IMEEnableFeature.setToggleSelectedID();
		}
		for (int i = 0; i < IQQIConfig.Version.IME_LIST.length; i++) {
			String imeId = getIMEIDByIndex(i);

			// Idiom user-database info is refreshed for each ZhuYin or PinYin entry; a list
			// holding both triggers the same update twice.
			if (imeId.equals("ZhuYin") || imeId.equals("PinYin")) {
				IQQIDb.UpdateDBInfo(DevelopConfig.PackagePath + "/UserDB/Idiom", -1);
			}

			IMEInterface.onCreate(imeId, mService, h);
		}

		// These inflations give the containers a value right away; onCreateInputView and
		// onCreateCandidatesView later inflate fresh ones and overwrite these fields.
		mCandidateViewContainer = (BaseCandidateViewContainer) mService.getLayoutInflater().inflate(
				R.layout.com_dalviria_iqqijni_view_candidate, null);
		mInputViewContainer = (BaseKeyboardViewContainer) mService.getLayoutInflater().inflate(
				R.layout.com_dalviria_iqqijni_view_keyboard, null);
		if (IQQIConfig.Settings.CLOUD_HOTPHRASE) {
			// The hot phrase download is deferred by 10 seconds on the current thread's Looper, so
			// it does not compete with service creation.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					downloadHotPhrase();
				}
			}, 10000);
		}
		if (IQQIConfig.Customization.SUPPORT_CHT_HAMIPASS) {
			checkHamiPassUser();
		}

		if (IQQIConfig.Settings.SUPPORT_PURCHASE_TRIAL) {
			checkReTrial();
		}

		if (IQQIConfig.Functions.SUPPORT_EVALUATE_TOAST) {
			showToast(mService, mService.getString(R.string.iqqi_version_toast_testversion), Toast.LENGTH_LONG);
		}

		if (IQQIConfig.Functions.SUPPORT_REMOTE_INPUT) {
			checkAndSetRemoteInputMode();
		}

		// Legacy files are moved into the per-package folder before the usage-report throttling
		// reads its preferences.
		integrateIQQIFile();
		initialGAFrequence();

		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(mService);
		int showingSelect = Integer.parseInt(setting.getString(
				mService.getString(R.string.iqqi_setting_candidate_showing_key),
				String.valueOf(IQQIConfig.Settings.CANDIDATE_SHOWING_SELECT)));
		// Migrates the legacy setting: candidate mode 1 combined with the old one-word popup flag
		// becomes mode "2", and the old key is removed so the conversion never repeats.
		if (showingSelect == 1 && setting.getBoolean("key_popupwindow_oneword", false)) {
			IQQIFunction.commitPreferences(mService,
					mService.getString(R.string.iqqi_setting_candidate_showing_key), "2");
			SharedPreferences.Editor editor = setting.edit();
			editor.remove("key_popupwindow_oneword");
			editor.commit();
		}

		if (IQQIConfig.Functions.SUPPORT_YAHOO_SEARCH) {
			initializeSearchSDK();
		}
	}

	/**
	 * Configures an optional search SDK entirely through reflection, so the class compiles and
	 * runs without it. Any missing class, method or failing call ends up in the catch blocks,
	 * which only print the stack trace and leave search unconfigured.
	 */
	private static void initializeSearchSDK() {
		try {
			String id = SettingProvider.getYahooID(mService.getPackageName());
			Constructor<?> searchCon = JavaReflect.getConstructor("com.yahoo.mobile.client.share.search.location.SearchLocationManager",
					new Class[] { Context.class });
			// A location manager is built and asked for updates; a second instance from the same
			// constructor is handed to the settings builder further down.
			JavaReflect.invokeMethod(searchCon.newInstance(mService), "requestUpdates", new Class[0], new Object[0]);

			Constructor<?> searchSettingCon = JavaReflect.getConstructor(
					"com.yahoo.mobile.client.share.search.settings.SearchSDKSettings$Builder", new Class[] { String.class });
			// The settings builder is created with an id that SettingProvider returns for this
			// package name.
			Object searchInstance = searchSettingCon.newInstance(id);

			// Reads the STRICT constant of the SDK's safe-search enum, and uses its runtime class
			// as the parameter type for the setSafeSearch lookup.
			Object safeSearchNum = JavaReflect.getStaticProperty("com.yahoo.mobile.client.share.search.util.SafeSearchEnum",
					"STRICT");
			JavaReflect.invokeMethod(searchInstance, "setSafeSearch", new Class[] { safeSearchNum.getClass() },
					new Object[] { safeSearchNum });
			JavaReflect.invokeMethod(searchInstance, "setVoiceSearchEnabled", new Class[] { Boolean.TYPE },
					new Object[] { true });
			JavaReflect.invokeMethod(searchInstance, "setConsumptionModeEnabled", new Class[] { Boolean.TYPE },
					new Object[] { false });
			JavaReflect.invokeMethod(searchInstance, "setDeveloperMode", new Class[] { Boolean.TYPE },
					new Object[] { false });

			Class<?> className = Class.forName("com.yahoo.mobile.client.share.search.location.ISearchLocationManager");
			JavaReflect.invokeMethod(searchInstance, "setSearchLocationManager", new Class[] { className },
					new Object[] { searchCon.newInstance(mService) });

			// The static initialiser receives the configured builder; it is the last step, after
			// every setter above has been applied.
			JavaReflect.invokeStaticMethod("com.yahoo.mobile.client.share.search.settings.SearchSDKSettings",
					"initializeSearchSDKSettings", new Class[] { searchInstance.getClass() },
					new Object[] { searchInstance });
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Migrates storage from the old layout to one folder per package. First, each entry under
	 * DBBackup/<package> is moved up into DBBackup and the package subfolder is deleted. Then the
	 * database, its journal, SKIN and DBBackup are moved from the external root into
	 * <root>/<package>. Example: DBBackup/<package>/user.db goes to DBBackup/user.db, then to
	 * <package>/DBBackup/user.db.
	 */
	private static void integrateIQQIFile() {
		String externalPath = FileHelper.getIQQIExternalStorage();
		String dbPath = externalPath + "/DBBackup/" + mService.getPackageName();

		if (FileHelper.isFileExist(externalPath + "/DBBackup") && FileHelper.isFileExist(dbPath)) {
			String[] fileList = FileHelper.readFileList(dbPath);
			for (String file : fileList) {
				FileHelper.moveDirectory(dbPath + "/" + file, externalPath + "/DBBackup/" + file);
			}
			FileHelper.deleteFile(dbPath);
		}

		// The journal is moved together with the database so the pair stays in the same folder.
		moveIQQIFile(externalPath, mService.getPackageName() + ".iqqidb.db");
		moveIQQIFile(externalPath, mService.getPackageName() + ".iqqidb.db-journal");
		moveIQQIFile(externalPath, "SKIN");
		moveIQQIFile(externalPath, "DBBackup");
	}

	/**
	 * Uses moveFile for plain files and moveDirectory for folders; a name that does not exist, or
	 * is neither a file nor a folder, is left alone.
	 */
	private static void moveIQQIFile(String externalPath, String fileName) {
		File file = new File(externalPath + "/" + fileName);
		if (file.isFile() && FileHelper.isFileExist(externalPath + "/" + fileName)) {
			FileHelper.moveFile(externalPath, externalPath + "/" + mService.getPackageName(), fileName);
		} else if (file.isDirectory() && FileHelper.isFileExist(externalPath + "/" + fileName)) {
			FileHelper.moveDirectory(externalPath + "/" + fileName, externalPath + "/" + mService.getPackageName()
					+ "/" + fileName);
		}
	}

	/**
	 * Inflates a new keyboard container on every call, registers it and its keyboard view with
	 * IMEServiceInfo, and lets each IME bind to the new views before the container goes back to
	 * the framework.
	 */
	public static View onCreateInputView() {
		iqlog.i(TAG, "onCreateInputView");
		mInputViewContainer = (BaseKeyboardViewContainer) mService.getLayoutInflater().inflate(
				R.layout.com_dalviria_iqqijni_view_keyboard, null);

		// The container's views must be initialised before getKeyboardView can return the inner
		// keyboard view.
		mInputViewContainer.initalView();
		mInputView = (BaseKeyboardView) mInputViewContainer.getKeyboardView();
		IMEServiceInfo.setKeyboardViewContainer(mInputViewContainer);
		IMEServiceInfo.setKeyboardView(mInputView);

		for (int i = 0; i < IQQIConfig.Version.IME_LIST.length; i++) {
			IMEInterface.onCreateInputView(getIMEIDByIndex(i), mInputViewContainer, mInputView);
		}

		return mInputViewContainer;
	}

	/**
	 * Builds the candidate bar the same way as the keyboard: it inflates, initialises, registers
	 * the container and the inner candidate view, then notifies every IME. Finally it prepares
	 * skin resources and checks for special backgrounds.
	 */
	public static View onCreateCandidatesView() {
		iqlog.i(TAG, "onCreateCandidatesView");

		mCandidateViewContainer = (BaseCandidateViewContainer) mService.getLayoutInflater().inflate(
				R.layout.com_dalviria_iqqijni_view_candidate, null);

		mCandidateViewContainer.initViews();

		// In this customisation the candidate bar starts hidden; onStartInputView shows it again
		// only when the input view is shown.
		if (IQQIConfig.Customization.SUPPORT_HISENSE) {
			mCandidateViewContainer.setVisibility(View.GONE);
		}

		mCandidateView = (BaseCandidateViewObject) mCandidateViewContainer.findViewById(R.id.service_candidates_view_v2);
		IMEServiceInfo.setCandidateViewContainer(mCandidateViewContainer);
		IMEServiceInfo.setCandidateView(mCandidateView);

		for (int i = 0; i < IQQIConfig.Version.IME_LIST.length; i++) {
			IMEInterface.onCreateCandidatesView(getIMEIDByIndex(i), mCandidateViewContainer, mCandidateView);
		}

		// The SkinResource object is not kept; it is constructed with the application context
		// right before the static checkSpecialBackground call.
		new SkinResource(mService.getApplicationContext());
		SkinResource.checkSpecialBackground();

		return mCandidateViewContainer;
	}

	public static CandidateViewContainerFramework getCandidateViewContainer() {
		return mCandidateViewContainer;
	}

	public static KeyboardViewContainerFramework getInputViewContainer() {
		return mInputViewContainer;
	}

	public static CandidateViewFramework getCandidateView() {
		return mCandidateView;
	}

	/**
	 * The active keyboard IME gets the first chance to handle the tap. If it returns false and a
	 * word was given, the default path records the acceptance, commits the suggestion, clears
	 * composing and teaches the word to the native dictionary. Afterwards the candidate bar is
	 * emptied unless input is still pending, and the shift state is refreshed.
	 */
	public static void clickWord(CharSequence SelectedString, int SelectedIndex, boolean ShowingCompletions,
			CharSequence fristWord) {

		iqlog.i(TAG, "clickWord() SelectedIndex= " + SelectedIndex);
		String imeId = IMECommonOperator.getKeyboardIMEID();

		// The brace-less if covers the whole block below, so a handling IME also skips learning
		// and logging.
		if (!IMEInterface.clickWord(imeId, SelectedString, SelectedIndex, ShowingCompletions, fristWord))
			if (SelectedString != null) {
				// Completion entries from the editor are not recorded in TextEntryState; only the
				// engine's own suggestions are.
				if (!ShowingCompletions)
					TextEntryState.acceptedSuggestion(fristWord, SelectedString);

				IMECommonOperator.pickSuggestionManually(SelectedIndex, SelectedString);
				IMECommonOperator.clearComposing();

				int imeNumber = IMEInterface.getIMENumber(imeId);
				// Korean learns the candidate's processed code together with the word; the other
				// IMEs pass the word as both code and word.
				if (imeId.equals("Korean")) {
					String IQ_InProcessedCode = iqqijni.IQ_GetSelectedCandidateCode_SC(SelectedIndex);

					iqqijni.IQ_LearnWord_SC(imeNumber, IQ_InProcessedCode, SelectedString.toString());
				} else if (!imeId.equals("WuBi") && !mService.getCurrentInputEditorInfo().packageName.equals("com.facebook.lite") && !IMECommonOperator.isPasswordField()) {
					iqqijni.IQ_LearnWord_SC(imeNumber, SelectedString.toString(), SelectedString.toString());
				}

				if (imeId.equals("Arabic") && IQQIConfig.Functions.SUPPORT_LOG_RECORD) {
					UserLog.recordUserLog(imeId, DevelopConfig.PackagePath, mService.getCurrentInputEditorInfo().packageName,
							SelectedString.toString(), "");
				}

				mCandidateView.clearCandidateView();
			}

		// The empty branch keeps the candidate bar while a key is held, text is composing or
		// suggestions exist; only when none applies is the bar reset to no suggestions.
		if (IMECommonOperator.isKeyPressed() || IMECommonOperator.getComposing().length() != 0
				|| (mCandidateView.getSuggestions() != null && mCandidateView.getSuggestions().size() != 0)) {

		} else {
			mCandidateView.setSuggestions(null, false, false, false);
		}
		IMECommonOperator.updateShiftKeyState(mService.getCurrentInputEditorInfo());
	}

	/**
	 * Returns -1 for a null word. Korean deletes by the candidate's processed code. The other IMEs
	 * try their own delete first and fall back to the native delete with the word as its own code
	 * when the IME returns -1. A result of 0 refreshes the suggestion list.
	 */
	public static int deleteLearnedWord(CharSequence SelectedString, int SelectedIndex) {
		int rDeleteValue;
		if (SelectedString == null)
			rDeleteValue = -1;
		else {
			iqlog.i(TAG, "deleteLearnedWord()");

			String imeId = IMECommonOperator.getKeyboardIMEID();
			int imeNumber = IMEInterface.getIMENumber(imeId);

			if (imeId.equals("Korean")) {
				String IQ_InProcessedCode = iqqijni.IQ_GetSelectedCandidateCode_SC(SelectedIndex);

				rDeleteValue = iqqijni.IQ_DeleLearnedWord_SC(imeNumber, IQ_InProcessedCode, SelectedString.toString());
			} else {

				rDeleteValue = IMEInterface.deleteLearnedWord(imeId, SelectedString, SelectedIndex);
				if (rDeleteValue == -1)
					rDeleteValue = iqqijni.IQ_DeleLearnedWord_SC(imeNumber, SelectedString.toString(),
							SelectedString.toString());
			}

			iqlog.i(TAG, "rDeleteValue:" + rDeleteValue);

			if (rDeleteValue == 0)
				IMECommonOperator.updateSuggestions();
		}

		return rDeleteValue;
	}

	public static boolean isExeAppendSuggestions() {
		return IMEInterface.isExeAppendSuggestions(IMECommonOperator.getKeyboardIMEID());
	}

	/**
	 * Returns false unless candidate-showing selection is supported and the current IME is ZhuYin,
	 * in which case the IME sets up the button views.
	 */
	public static boolean ButtonTransViewState(View ButtonTransLayout, ImageButton ButtonTrans) {
		String IME = getCurrentIMEID();
		boolean rCheck = false;

		if (IQQIConfig.Settings.SUPPORT_CANDIDATE_SHOWING_SELECT)
			if (IME.equals("ZhuYin"))
				rCheck = IMEInterface.ButtonTransViewState(IME, ButtonTransLayout, ButtonTrans);

		return rCheck;
	}

	public static void ButtonTransEvent(View ButtonTransLayout, ImageButton ButtonTrans) {
		String IME = getCurrentIMEID();

		if (IQQIConfig.Settings.SUPPORT_CANDIDATE_SHOWING_SELECT)
			if (IME.equals("ZhuYin"))
				IMEInterface.ButtonTransEvent(IME, ButtonTransLayout, ButtonTrans);
	}

	/**
	 * Resolves the view by the keyboard IME id, which can be "Phone" or "En" in special fields,
	 * rather than by the saved current IME.
	 */
	public static KeyboardView getKeyboardView() {
		iqlog.i("[S]" + TAG, "getKeyboardView");
		return IMEInterface.getKeyboardView(IMECommonOperator.getKeyboardIMEID());
	}

	/**
	 * Maps the editor's input type to an IMECommonOperator attribute when automatic switching is
	 * enabled, otherwise returns NORMAL. Example: inputType 0x81 masks to class TYPE_CLASS_TEXT
	 * (0x1) and variation TYPE_TEXT_VARIATION_PASSWORD (0x80), giving PASSWORD when enIndex is set
	 * and the user has not switched by hand.
	 */
	private static int getIQQIAttribute(EditorInfo attribute) {

		int currentAttribute = IMECommonOperator.NORMAL;

		if (IQQIConfig.Functions.AUTO_SWITCH_IME_BY_INPUT_FIELD) {
			switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
			case InputType.TYPE_CLASS_TEXT: {
				int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
				if (variation == InputType.TYPE_TEXT_VARIATION_URI
						|| variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
						|| variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {

					// Without toggle mode, URI and email fields become URL and later show English;
					// with toggle mode the attribute stays NORMAL and the toggle is moved to
					// English instead.
					if (!IQQIConfig.Settings.SUPPORT_TOGGLE_IMEENABLE && !IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
						if (enIndex != -1) {
							currentAttribute = IMECommonOperator.URL;
						}
					} else {
						if (enIndex != -1 && !mUserSwitchIME) {
							// Both toggle slots are parsed from mSettings, so updateSettings must
							// have run; the toggle moves only if English is one of the two
							// selected languages.
							int selection_1 = Integer.parseInt(mSettings.get(mService.getResources().getString(
									R.string.iqqi_setting_double_language_select_key_1)));
							int selection_2 = Integer.parseInt(mSettings.get(mService.getResources().getString(
									R.string.iqqi_setting_double_language_select_key_2)));
							int toggleID = IMEEnableFeature.getLanguageId(getIMEIDByIndex(enIndex));
							if (selection_1 == toggleID || selection_2 == toggleID) {
								IMEEnableFeature.setIMEWithLanguageID(toggleID);
							}
						}

						currentAttribute = IMECommonOperator.NORMAL;
					}
				} else if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
						|| variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						|| variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {

					if (enIndex != -1) {
						// After a manual switch, password fields stay NORMAL, and the attribute is
						// stored at once so onStartInput sees no change and keeps mUserSwitchIME
						// set.
						if (mUserSwitchIME) {
							currentAttribute = IMECommonOperator.NORMAL;
							IMECommonOperator.setCurrentAttribute(currentAttribute);
						} else {
							currentAttribute = IMECommonOperator.PASSWORD;
						}
					}
				}

				break;
			}

			case InputType.TYPE_CLASS_PHONE:
				if (phoneIndex != -1) {
					currentAttribute = IMECommonOperator.PHONE;
				}
				break;

			// Date, time and number fields share the phone keyboard; without a phone entry they
			// remain NORMAL.
			case InputType.TYPE_CLASS_DATETIME:
			case InputType.TYPE_CLASS_NUMBER:
				if (phoneIndex != -1) {
					currentAttribute = IMECommonOperator.PHONE;
				}
				break;
			}
		}

		return currentAttribute;
	}

	/**
	 * Resets the keyboard layout state, reclassifies the field and picks the IME that will handle
	 * it, then either just clears candidates (restarting with automatic switching) or starts that
	 * IME's input session and dictionary.
	 */
	public static void onStartInput(EditorInfo attribute, boolean restarting) {
		iqlog.i("[S]" + TAG, "onStartInput() restarting= " + restarting);

		// The 12-key panel flag follows the layout style: KbdLayout 1 selects it and any other
		// value clears it.
		if (KeyboardFramwork.BaseKbdLayoutStyle.KbdLayout != 1)
			KeyboardFramwork.BaseKbdLayoutStyle.set12KeyPanel(false);
		else
			KeyboardFramwork.BaseKbdLayoutStyle.set12KeyPanel(true);
		BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_NOMAL);

		if (RegisterItems.ENABLE_AD_AdMob && Network.isNetworkCanUsed(mService)) {
			GlispaController.initialGlispaAd(mService);
		}

		if (IQQIConfig.Customization.SUPPORT_CHT_HAMIPASS) {
			checkHamiPassUser();
		}

		if (IQQIConfig.Settings.SUPPORT_SLIDE_STATE) {
			BaseSlideOperator.resetComposingValue();
		}

		// A null attribute is replaced by the service's current editor info, which the rest of the
		// method dereferences.
		if (attribute == null) {
			attribute = mService.getCurrentInputEditorInfo();
		}
		iqlog.i(TAG, "onStartInput attribute.inputType:" + attribute.inputType);

		if (IQQIConfig.Customization.SUPPORT_HISENSE && mCandidateViewContainer != null) {
			mCandidateViewContainer.setVisibility(View.GONE);
		}

		if (IQQIConfig.Functions.SUPPORT_KEYBOARD_TEXT_TOOLBOX) {
			IMECommonOperator.closeSelection();
		}

		if (!IQQIConfig.Settings.SUPPORT_TOGGLE_IMEENABLE && !IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
			IMEEnableFeature.setIMEKeyboardStyle(0);
		} else {
			String IME = getCurrentIMEID();
			IMEEnableFeature.checkToggleSelectionID(IME);
		}

		// A fresh input session forgets the manual language choice; a restart keeps it.
		if (!restarting) {
			mUserSwitchIME = false;
		}

		int currentAttribute = getIQQIAttribute(attribute);
		// Entering a field of a different kind also forgets the manual choice, so moving from a
		// text field to a password field switches to English again.
		if (currentAttribute != IMECommonOperator.getCurrentAttribute()) {
			IMECommonOperator.setCurrentAttribute(currentAttribute);
			mUserSwitchIME = false;
		}
		IMECommonOperator.setKeyboardIMEID(getCurrentIMEID());

		int showImeIndex = getCurrentIMEIndex();
		if (IQQIConfig.Functions.AUTO_SWITCH_IME_BY_INPUT_FIELD && !mUserSwitchIME) {
			switch (IMECommonOperator.getCurrentAttribute()) {
			case IMECommonOperator.NORMAL:
				String IME = getCurrentIMEID();
				if (!IME.equals("Phone"))
					EnsureIMEWork(IME);
				break;
			case IMECommonOperator.PHONE:
				showImeIndex = phoneIndex;
				IMECommonOperator.setKeyboardIMEID("Phone");
				break;
			case IMECommonOperator.E_MAIL:
			case IMECommonOperator.URL:
			case IMECommonOperator.PASSWORD:
				// The keyboard id becomes "En" even when enIndex is -1; in that case showImeIndex
				// keeps the current IME's index.
				if (enIndex != -1) {
					showImeIndex = enIndex;
				}
				IMECommonOperator.setKeyboardIMEID("En");
				break;
			}
		}

		// A restart with automatic switching and no manual choice only clears candidates, without
		// starting the IME's input session or dictionary again.
		if (restarting && IQQIConfig.Functions.AUTO_SWITCH_IME_BY_INPUT_FIELD && !mUserSwitchIME) {
			clearCandidateView();
		} else {
			IMEDictionary.initialDictionary();
			IMEInterface.onStartInput(getIMEIDByIndex(showImeIndex), attribute, restarting);

			// Special fields always lay out candidates left to right, whatever the current IME's
			// direction.
			if (!IMECommonOperator.isAttribute_Normal() && mCandidateView != null)
				((BaseCandidateViewObject) mCandidateView).setIsRightToLeft(false);

			clearCandidateView();

			if (IQQIConfig.Functions.SUPPORT_REMOTE_INPUT) {
				DevelopConfig.imeFramework_Feature[0].onStartInput(attribute, restarting);
			}
		}
	}

	/**
	 * Prepares the keyboard for display: it resets candidate and feature state, reattaches the
	 * input view, applies zoom, then starts the IME that matches the field attribute and applies
	 * the skin. Delayed dialogs and assistant text handling follow. When switching to the
	 * assistant, only the assistant is opened.
	 */
	public static void onStartInputView(EditorInfo attribute, boolean restarting) {
		iqlog.i("[S]" + TAG, "onStartInputView() restarting= " + restarting);
		IMEServiceInfo.setKeyboardActionListener(null);
		IMECommonOperator.resetCompletions();

		if (mCandidateView != null)
			((BaseCandidateViewObject) mCandidateView).initialCandidateItem();

		if (mCandidateViewContainer != null)
			((BaseCandidateViewContainer) mCandidateViewContainer).resetLanguageTab();

		clearCandidateView();
		IMECommonOperator.setKeyboardInvalidate(true);

		// Returns early on a restart while the symbol panel is showing, so the panel stays open
		// and the keyboard is not rebuilt.
		if (restarting && IQQIConfig.Functions.AUTO_SWITCH_IME_BY_INPUT_FIELD && !mUserSwitchIME
				&& IMEFeatureSwitcher.isSymbolShow())
			return;

		if (mCandidateViewContainer != null && !IQQIConfig.Functions.HIDE_CANDIDATE_VIEW) {
			mCandidateViewContainer.setVisibility(View.VISIBLE);
		}

		if (KeyboardFramwork.BaseKbdLayoutStyle.KbdLayout != 1)
			KeyboardFramwork.BaseKbdLayoutStyle.set12KeyPanel(false);
		else
			KeyboardFramwork.BaseKbdLayoutStyle.set12KeyPanel(true);
		BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_NOMAL);
		IMECommonOperator.setFastEnMode(false);

		if (IQQIConfig.Functions.AUTO_SWITCH_IME_BY_INPUT_FIELD && !mUserSwitchIME) {
			// An empty keyboard id, as before any onStartInput, is seeded with the current IME id.
			if (IMECommonOperator.getKeyboardIMEID().equals(""))
				IMECommonOperator.setKeyboardIMEID(getCurrentIMEID());

			if (IMECommonOperator.getCurrentAttribute() != IMECommonOperator.NORMAL && IMECommonOperator.getCurrentAttribute() != IMECommonOperator.PHONE) {
				IMECommonOperator.setKeyboardIMEID("En");
			}
		}

		IMEFeatureSwitcher.closeAllFeature();

		// The release listener is registered again on every view start, and the service's input
		// view is set to the current container, which may have been re-inflated.
		KeyboardFramwork.setOnKeyReleaseLisenter(mOnKeyReleaseLisenter);
		mInputView = (BaseKeyboardView) mInputViewContainer.getKeyboardView();
		mInputView.closing();
		mService.setInputView(mInputViewContainer);

		if (IQQIConfig.Functions.SUPPORT_KEYBOARD_ZOOM) {
			adjustKeyboardZoom();
		}

		if (IQQIConfig.Functions.SUPPORT_KEYBOARD_SIMPLE_ZOOM) {
			// The simple zoom mode comes from an int preference: 0 keeps full width, 1 and 2
			// narrow the keyboard, as adjustKeyboardZoom(int) shows.
			SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(mService.getApplicationContext());
			adjustKeyboardZoom(pre.getInt(mService.getString(R.string.iqqi_preference_input_simple_zoom), 0));
		}

		if (IQQIConfig.Functions.HIDE_INPUT_KEYBOARD_VIEW) {
			mInputViewContainer.setVisibility(View.GONE);
		}

		// Counterpart of the hidden-at-creation rule: the candidate bar is shown again once the
		// input view is visible.
		if (IQQIConfig.Customization.SUPPORT_HISENSE && mService.isInputViewShown()) {
			mCandidateViewContainer.setVisibility(View.VISIBLE);
		}

		// A pending switch to the assistant consumes the flag and opens the assistant instead of
		// starting an IME.
		if (AssistantResource.isSwitchToAssistant()) {
			AssistantResource.setSwitchToAssistant(false);
			IMEFeatureSwitcher.toggleAssistant();
		} else {
			// The language name for the toast defaults to the current IME and is replaced below by
			// whichever IME actually handles the field.
			String imeKeyboardLanguage = IMEEnableFeature.getIMELanguageName(getCurrentIMEID());
			if (IQQIConfig.Functions.AUTO_SWITCH_IME_BY_INPUT_FIELD && !mUserSwitchIME) {
				switch (IMECommonOperator.getCurrentAttribute()) {
				case IMECommonOperator.NORMAL:
					String imeName = getCurrentIMEID();
					IMEInterface.onStartInputView(imeName, attribute, restarting);
					imeKeyboardLanguage = IMEEnableFeature.getIMELanguageName(imeName);
					if (!imeName.equals("Phone"))
						EnsureIMEWork(imeName);

					IMECommonOperator.setKeyboardIMEID(getCurrentIMEID());
					break;
				case IMECommonOperator.PHONE:
					IMEInterface.onStartInputView(getIMEIDByIndex(phoneIndex), attribute, restarting);
					imeKeyboardLanguage = IMEInterface.getKeyboardLanguage(getIMEIDByIndex(phoneIndex));
					IMECommonOperator.setKeyboardIMEID("Phone");
					break;
				case IMECommonOperator.E_MAIL:
				case IMECommonOperator.URL:
				case IMECommonOperator.PASSWORD:
					IMEInterface.onStartInputView(getIMEIDByIndex(enIndex), attribute, restarting);
					imeKeyboardLanguage = IMEEnableFeature.getIMELanguageName(getIMEIDByIndex(enIndex));
					IMECommonOperator.setKeyboardIMEID("En");
					break;
				}
			}

			// The skin is applied after the IME has started its input view, so the keyboard it set
			// up receives the current skin.
			new SkinController(mService).setCurrentSkinOnKeyboardView(mInputView);
			SkinController.setSkinBackground(false);
			if (IQQIConfig.Functions.TOAST_KEYBOARD_LANGUAGE_WHEN_IME_SWITCH
					&& !getCurrentIMEID().equals("BeldeNixHW")) {
				showToast(mService, imeKeyboardLanguage, Toast.LENGTH_SHORT);
			}

			if (!IMECommonOperator.isAttribute_Normal())
				((BaseCandidateViewObject) mCandidateView).setIsRightToLeft(false);

			// Normal fields, and any field after a manual switch, start the current IME again with
			// a fresh dictionary, and its right-to-left flag is set from
			// needReverseCandidateOnThisIME.
			if (IMECommonOperator.isAttribute_Normal() || mUserSwitchIME) {
				IMEDictionary.initialDictionary();
				IMEInterface.onStartInputView(getCurrentIMEID(), attribute, restarting);
				((BaseCandidateViewObject) mCandidateView).setIsRightToLeft(needReverseCandidateOnThisIME());
			}
			if (IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT && IQQIConfig.Functions.SUPPORT_DIRECTION_KEY) {
				setDefaultKeyHighLightDelay();
			}

			if (IQQIConfig.Settings.SUPPORT_RELEASE_NOTE && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				// Waits 500 ms and shows the guide-download dialog only if the keyboard is still
				// on screen and the guide flag is false.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mService != null && mInputViewContainer != null && mInputViewContainer.isShown()) {
							SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mService);
							if (!pref.getBoolean(mService.getString(R.string.iqqi_setting_guide_download_key), false)) {
								DialogController.showGuideDownloadDialog(mService);
							}
						}
					}
				}, 500);
			}

			if (IQQIConfig.Settings.SHOW_USER_EXP_IMPROVE_PLAN_DIALOG) {
				SharedPreferences expImprove = PreferenceManager.getDefaultSharedPreferences(mService);
				// The dialog appears only while the join preference is still "-1" and the
				// foreground activity is not the app's own guide screen.
				if (Integer.parseInt(expImprove.getString(mService.getString(R.string.iqqi_setting_user_exp_key_join),
						"-1")) == -1
						&& !IQQIFunction.getCurrentActivityName(mService).equals(
								mService.getPackageName() + ".GuideActivity")) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							DialogController.showEXPImprove(mService, mInputView);
						}
					}, 500);
				}
			}

			if (IQQIConfig.Functions.SUPPORT_REMOTE_INPUT) {
				DevelopConfig.imeFramework_Feature[0].onStartInputView(attribute, restarting);
			}
			
			// Text shared from the assistant is committed only when returning to the same package
			// it came from; afterwards two delete key events (67 is KeyEvent.KEYCODE_DEL) are sent
			// around a select-all.
			if(AssistantResource.getPreviousPackageName().equals(IQQIFunction.getCurrentPackageName()) && 
					AssistantResource.isAssistantShare() && AssistantResource.getAssistantShareText() != null){
				InputConnection ic = IMEServiceInfo.getService().getCurrentInputConnection();
				if(ic != null){
					ic.commitText(AssistantResource.getAssistantShareText(), 0);
					IMEServiceInfo.getService().sendDownUpKeyEvents(67);
					ic.performContextMenuAction(android.R.id.selectAll);
					IMEServiceInfo.getService().sendDownUpKeyEvents(67);					
				}
			}
			// The share flag is cleared on every pass through this branch, so a share is acted on
			// at most once.
			AssistantResource.setAssistantShare(false);
		}
	}

	/**
	 * Binds the handwriting IME to the candidate views and starts its input view; with no
	 * handwriting index set, the call does nothing.
	 */
	public static void onStartHandwritingView(EditorInfo attribute, boolean restarting) {
		iqlog.i(TAG, "mHandwritingIndex:" + mHandwritingIndex);
		if (mHandwritingIndex != -1) {
			IMEInterface.init_before_switch(getIMEIDByIndex(mHandwritingIndex), mCandidateViewContainer, mCandidateView);
			IMEInterface.onStartInputView(getIMEIDByIndex(mHandwritingIndex), attribute, restarting);
		}
	}

	/**
	 * Closes overlays that depend on the old layout, then lets the active IME handle the change.
	 * When it does not, any composing text is committed so that it is not lost.
	 */
	public static void onConfigurationChanged(Configuration conf) {
		if (IQQIConfig.Functions.SUPPORT_APP_CHANNEL) {
			((BaseCandidateViewContainer) mCandidateViewContainer).closeAppChannelLayout();
		}

		IMEFeatureSwitcher.closeAllFeature();
		IMEFeatureSwitcher.clearMultiSymbol();
		if (IQQIConfig.Functions.SUPPORT_KEYBOARD_TEXT_TOOLBOX) {
			IMECommonOperator.closeSelection();
		}
		if (!IMEInterface.onConfigurationChanged(IMECommonOperator.getKeyboardIMEID(), conf)) {
			if (IMECommonOperator.getComposing().length() > 0) {
				IMECommonOperator.commitTyped(mService.getCurrentInputConnection());
			}
		}
	}

	public static boolean isSelectedText() {
		return mIsSelectedText;
	}

	public static void setSelectedText(boolean isSelected) {
		mIsSelectedText = isSelected;
	}

	public static boolean isClipboardChange() {
		return mIsClipboardChange;
	}

	public static void setClipboardChange(boolean isChange) {
		mIsClipboardChange = isChange;
	}

	/**
	 * Refreshes the essay icon only when mIsSelectedText flips. A selection sets the flag;
	 * clipboard text sets it only when isCliboard is true; otherwise the flag is cleared unless a
	 * clipboard change is pending.
	 */
	@SuppressLint("NewApi")
	public static void setEssayIconState(boolean isCliboard) {
		if (IQQIConfig.Functions.SUPPORT_PHRASE_QUICK_ADDED && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) mService.getSystemService(Context.CLIPBOARD_SERVICE);

			if (IMECommonOperator.getSelectedText() != null) {
				if (!isSelectedText()) {
					setSelectedText(true);
					updateEssayIcon();
				}
			} else if (isCliboard && clipboard.getText() != null) {
				if (!isSelectedText()) {
					setSelectedText(true);
					updateEssayIcon();
				}
			} else if (isSelectedText() && !isClipboardChange()) {
				setSelectedText(false);
				updateEssayIcon();
			}
		}
	}

	/**
	 * The icon is updated only while the candidate view is empty, so showing suggestions is never
	 * interrupted.
	 */
	private static void updateEssayIcon() {
		iqlog.i(TAG, "updateEssayIcon");
		if (mCandidateView != null && mCandidateView.getContentSize() == 0) {
			((BaseCandidateViewContainer) mCandidateViewContainer).updateEssayIconState();
		}
	}

	/**
	 * Records the new selection and keeps the essay icon current. With the normal keyboard,
	 * non-phone fields and no composing slide, it drops composing text when the cursor leaves the
	 * end of the candidate region. Example: composing region ending at 10 and the cursor tapped to
	 * 4 gives newSelStart 4 != 10, so composing is finished.
	 */
	public static void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
			int candidatesStart, int candidatesEnd) {
		iqlog.i(TAG, "onUpdateSelection");

		IMECommonOperator.setUpdateSelectionParams(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart,
				candidatesEnd);
		// Clearing the flag first means setEssayIconState sees a transition whenever text is
		// selected and redraws the icon.
		if (IMECommonOperator.getSelectedText() != null) {
			setSelectedText(false);
		}

		setEssayIconState(false);

		if (!mSelected) {
			if(BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL &&
					!IMECommonOperator.isAttribute_Phone()){
				if(!BaseSlideOperator.isComposingSlid()){
					String imeID = IMECommonOperator.getKeyboardIMEID();
					// These IMEs and any 12-key panel may first handle the selection change
					// themselves; other IMEs go straight to the generic cursor check in the else
					// branch.
					if(imeID.equals("ZhuYin") || imeID.equals("ChangJie") ||
							imeID.equals("PinYin") || imeID.equals("Japan") || imeID.equals("SearchTyping") ||
							KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel()){
						if(!IQQIConfig.Customization.SUPPORT_HUGIGA){
							if(!IMEInterface.onUpdateSelection(imeID, oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart,
									candidatesEnd)){
								if (IMECommonOperator.getComposing().length() > 0 && IMECommonOperator.isPredicting()
										&& (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
									// With the 12-key auto-send symbol behaviour only the
									// just-accepted flag is cleared; composing is finished only on
									// full keyboards.
									if (KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel()
											&& IMECommonOperator.is12KeyAutoSendSymbol()) {
										IMECommonOperator.setJustAccepted(false);
									} else if (!KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel()) {
										clearAndFinishComposing();
									}
								} else if (!IMECommonOperator.isPredicting() && TextEntryState.getState() == 3) {
									TextEntryState.reset();
								}
							}
						}
					}else{
						if (IMECommonOperator.getComposing().length() > 0 && IMECommonOperator.isPredicting()
								&& (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
							clearAndFinishComposing();
						}						
					}
				}
			}
		}
	}

	/**
	 * The composing buffer and prediction flag are cleared before the suggestion update, so
	 * suggestions are computed from the empty state. finishComposingText then leaves the editor's
	 * text as it is, and a missing input connection is skipped.
	 */
	private static void clearAndFinishComposing() {
		iqlog.i(TAG, "clearAndFinishComposing()");

		IMECommonOperator.getComposing().setLength(0);
		IMECommonOperator.setPredicting(false);
		IMECommonOperator.updateSuggestions();

		TextEntryState.reset();
		InputConnection ic = mService.getCurrentInputConnection();
		if (ic != null) {
			ic.finishComposingText();
		}
	}

	/**
	 * Only DPAD-center and Enter keys are handled, and only when direction keys are supported, the
	 * keyboard is visible, no D-pad motion is in progress and a key is pressed. The sound is then
	 * the one for the highlighted key's code.
	 */
	public static void playSound(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER: {
			if (IQQIConfig.Functions.SUPPORT_DIRECTION_KEY) {
				if (mService.isInputViewShown() && !IMECommonOperator.getKeyDpadMotion() && isKeyboardPressed()) {
					IMECommonOperator.playSound(mInputView.getPressedCode());
				}
			}
			break;
		}
		}
	}

	/**
	 * Closes features, lets the active IME finish, and finishes composing in the editor before
	 * clearing the local buffer, so the editor and the buffer stay in step. Popups and candidates
	 * are cleared afterwards.
	 */
	public static void onFinishInputView(boolean finishingInput) {
		IMEFeatureSwitcher.closeAllFeature();
		IMEInterface.onFinishInputView(IMECommonOperator.getKeyboardIMEID(), finishingInput);
		if (mService.getCurrentInputConnection() != null) {
			mService.getCurrentInputConnection().finishComposingText();
		}
		IMECommonOperator.getComposing().setLength(0);

		IMECommonOperator.setIsHighLightFromCandidate(false);
		PopupWindowController.clearPopupWindow();

		if (mCandidateView != null) {
			mCandidateView.clearCandidateView();
		}

		if (IQQIConfig.Functions.SUPPORT_APP_CHANNEL) {
			((BaseCandidateViewContainer) mCandidateViewContainer).closeAppChannelLayout();
		}
	}

	/**
	 * Lighter cleanup than onFinishInputView: the editor's composing text is not finished here,
	 * only the local buffer, candidates and keyboard view.
	 */
	public static void onFinishInput() {
		IMEFeatureSwitcher.closeAllFeature();
		IMECommonOperator.getComposing().setLength(0);

		if (mCandidateView != null)
			mCandidateView.clearCandidateView();
		
		if (mInputView != null)
			mInputView.closing();
	}

	/**
	 * Hiding the keyboard forgets the manual language choice and clears every piece of per-session
	 * UI state before the active IME's own hideWindow runs, then empties composing and candidates
	 * and releases pressed keys.
	 */
	public static void hideWindow() {
		IMECommonOperator.getWord().reset();

		IMECommonOperator.setKeyDpadMotion(false);

		mUserSwitchIME = false;

		if (IQQIConfig.Settings.SUPPORT_2D_CANDIDATE_TEXT)
			((BaseCandidateViewContainer) mCandidateViewContainer).close2DCandidateView();

		IMEFeatureSwitcher.closeAllFeature();

		if (IQQIConfig.Functions.SUPPORT_KEYBOARD_TEXT_TOOLBOX) {
			IMECommonOperator.closeSelection();
		}

		if (IQQIConfig.Functions.SUPPORT_FUNCTION_BUTTON_HOUSING) {
			closeHousing();
		}

		if (IQQIConfig.Functions.SUPPORT_REMOTE_INPUT) {
			DevelopConfig.imeFramework_Feature[0].hideWindow();
		}

		IMEInterface.hideWindow(IMECommonOperator.getKeyboardIMEID());
		IMECommonOperator.getComposing().setLength(0);

		if (mCandidateView != null)
			mCandidateView.clearCandidateView();

		if (mInputView != null) {
			mInputView.cleanPressedKeyState();
			mInputView.closing();
		}
	}

	/**
	 * Returns 1 unless the current time has reached a fixed cutoff parsed with a US locale, in
	 * which case it returns 0; phone fields and the BeldeNixHW IME always return 1, and a parse
	 * failure leaves the result at 1.
	 */
	public static int CheckDate() {
		int i = 1;
		if (!IMECommonOperator.isAttribute_Phone() && !getCurrentIMEID().equals("BeldeNixHW")) {
			Calendar cal = Calendar.getInstance();
			try {
				long time = cal.getTimeInMillis();
				cal.setTime(new SimpleDateFormat("yyyyMMdd HH:mm", Locale.US).parse("30001231 23:59"));
				long time2 = cal.getTimeInMillis();

				if (time >= time2)
					i = 0;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return i;
	}

	public static void setKeyListenerEnable(boolean enable) {
		CommonConfig.mKeyboardListenerEnable = enable;
	}

	public static boolean onLongPress(Keyboard.Key popupKey) {
		return IMEInterface.onLongPress(IMECommonOperator.getKeyboardIMEID(), popupKey);
	}

	public static void init_before_switch() {
		IMEInterface.init_before_switch(getCurrentIMEID(), mCandidateViewContainer, mCandidateView);
	}

	/**
	 * Both overloads keep the map in mSettings and push it to IMEServiceCommonConfig; this one
	 * uses the service's application context, the other the caller's context.
	 */
	public static void updateSettings(HashMap<String, String> settings) {
		mSettings = settings;
		IMEServiceCommonConfig.updateSettings(mService.getApplicationContext(), settings);
	}

	public static void updateSettings(HashMap<String, String> settings, Context context) {
		mSettings = settings;
		IMEServiceCommonConfig.updateSettings(context, settings);
	}

	public static int getCurrentIMEIndex() {
		return currentIMEIndex;
	}

	/**
	 * Stores the index, then writes the index and the IME id it resolves to, with a synchronous
	 * commit, and publishes the id to IMECommonOperator. Passing -1 leaves the field at 0, because
	 * getCurrentIMEID resets -1 to 0.
	 */
	public static void setCurrentIMEIndex(int currentIMEIndex) {
		IMEController.currentIMEIndex = currentIMEIndex;

		SharedPreferences.Editor pref_IMEController_Editor = pref_IMEController.edit();
		pref_IMEController_Editor.putInt(pref_currentIMEIndex, currentIMEIndex);
		pref_IMEController_Editor.putString(pref_currentIMEID, getCurrentIMEID());
		pref_IMEController_Editor.commit();
		IMECommonOperator.setCurrentIMEID(getCurrentIMEID());
	}

	/**
	 * A -1 index is repaired to 0 as a side effect; any other out-of-range index throws
	 * ArrayIndexOutOfBoundsException from the IME_LIST access.
	 */
	public static String getCurrentIMEID() {
		String imeid = null;
		if (getCurrentIMEIndex() == -1) {
			setCurrentIMEIndex(0);
			imeid = IMEInterface.getIMEID(IQQIConfig.Version.IME_LIST[0]);
		} else
			imeid = IMEInterface.getIMEID(IQQIConfig.Version.IME_LIST[getCurrentIMEIndex()]);

		return imeid;
	}

	/**
	 * No range check: -1 throws. Within this class, phoneIndex and enIndex reach it only in
	 * branches that getIQQIAttribute selects when those indexes are set, or behind explicit != -1
	 * tests.
	 */
	public static String getIMEIDByIndex(int index) {
		return IMEInterface.getIMEID(IQQIConfig.Version.IME_LIST[index]);
	}

	public static boolean isInputViewShown() {
		return mService.isInputViewShown();
	}

	/**
	 * Linear scan over IME_LIST; the result is true if any entry resolves to the given id.
	 */
	public static boolean isIMEAlive(String ime_id) {
		boolean isAlive = false;
		for (int i = 0; i < IQQIConfig.Version.IME_LIST.length; i++) {
			if (getIMEIDByIndex(i).equals(ime_id)) {
				isAlive = true;
				break;
			}
		}
		return isAlive;
	}

	/**
	 * When the IME is disabled, CircularSwitch moves the current index elsewhere and input
	 * restarts as non-restarting, which also clears mUserSwitchIME.
	 */
	public static void EnsureIMEWork(String ime_id) {
		if (!CircularSwitch.CheckIMEEnabled(ime_id)) {
			CircularSwitch.ChangeCurrentIMEIndex(ime_id);
			onStartInput(mService.getCurrentInputEditorInfo(), false);
		}
	}

	public static void setPhoneIndex(int phoneIndex) {
		iqlog.i(TAG, "setPhoneIndex() phoneIndex= " + phoneIndex);
		IMEController.phoneIndex = phoneIndex;
	}

	/**
	 * Also makes the handwriting IME current and persists it through setCurrentIMEIndex.
	 */
	public static void setHandwritingIndex(int HandwritingIndex) {
		mHandwritingIndex = HandwritingIndex;
		setCurrentIMEIndex(mHandwritingIndex);
	}

	public static void setEnIndex(int enIndex) {
		IMEController.enIndex = enIndex;
	}

	public static void setUserSwitchIME(boolean state) {
		mUserSwitchIME = state;
	}

	public static boolean getUserSwitchIME() {
		return mUserSwitchIME;
	}

	public static boolean onEvaluateFullscreenMode() {
		return IMEInterface.onEvaluateFullscreenMode(getCurrentIMEID());
	}

	public static void onDisplayCompletions(CompletionInfo[] completions) {
		IMEInterface.onDisplayCompletions(getCurrentIMEID(), completions);
	}

	public static void onInitializeInterface() {
		for (int i = 0; i < IQQIConfig.Version.IME_LIST.length; i++) {
			IMEInterface.onInitializeInterface(getIMEIDByIndex(i));
		}
	}

	public static void onWindowShown() {

		IMEInterface.onWindowShown(getCurrentIMEID());
	}

	/**
	 * Candidates are reversed only for the four right-to-left IMEs, and only when the field is
	 * NORMAL, automatic switching is off, or the user picked the language.
	 */
	public static boolean needReverseCandidateOnThisIME() {

		boolean reverse = false;

		if (!IQQIConfig.Functions.AUTO_SWITCH_IME_BY_INPUT_FIELD || mUserSwitchIME
				|| IMECommonOperator.isAttribute_Normal()) {
			String IME = getCurrentIMEID();
			if (IME.equals("Arabic") || IME.equals("Persian") || IME.equals("Hebrew") || IME.equals("Urdu"))
				reverse = true;
		}

		return reverse;
	}

	public static void setSelectedState(boolean state) {
		mSelected = state;
	}

	public static boolean getSelectedState() {
		return mSelected;
	}

	/**
	 * A single Toast is reused, so rapid calls replace the text instead of queueing messages; the
	 * context from the first call stays bound to it.
	 */
	public static void showToast(Context contex, String text, int duration) {
		if (mToast == null) {
			mToast = Toast.makeText(contex, text, duration);
		} else {
			mToast.setText(text);
			mToast.setDuration(duration);
		}

		mToast.show();
	}

	/**
	 * On the normal keyboard it clears pressed keys, then, unless a candidate function button owns
	 * the highlight, waits 25 ms and starts the polling runnable that clears the default highlight
	 * once the view shows.
	 */
	public static void setDefaultKeyHighLightDelay() {
		iqlog.i(TAG, "setDefaultKeyHighLightDelay()");
		if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL) {

			mInputView.cleanPressedKeyState();
			if (!((BaseCandidateViewContainer) IMEServiceInfo.getCandidateViewContainer())
					.isFunctionButtonHighlighted()) {
				mHighlightHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mHighlightHandler.post(mHighlightRunnable);
					}
				}, 25);
			}
		}
	}

	/**
	 * Posted so it runs after the current message; with no suggestions it relayouts the bar and
	 * drops its highlight, and it hides the candidates view only when the keyboard is not shown
	 * and the essay keyboard is not active.
	 */
	public static void closeCandidateViewContainer() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (mCandidateView.getSuggestions().size() == 0) {
					IMEServiceInfo.getCandidateViewContainer().requestLayout();

					if (((BaseCandidateViewObject) mCandidateView).getHighlight())
						((BaseCandidateViewObject) mCandidateView).clearHighlight();

					if (IMEServiceInfo.getService() != null && mInputViewContainer != null
							&& !mInputViewContainer.isShown()
							&& BaseKeyboardSwitcher.getKeyboardType() != BaseKeyboardSwitcher.KEYBOARD_ESSAY) {
						IMEServiceInfo.getService().setCandidatesViewShown(false);
					}
				}
			}
		});
	}

	/**
	 * Starts the English IME for this field without changing the saved current IME, so only the
	 * keyboard id switches to "En"; nothing happens when enIndex is -1.
	 */
	public static void toggleEn(EditorInfo attribute, boolean restarting) {
		if (enIndex != -1) {
			IMEInterface.onStartInput(getIMEIDByIndex(enIndex), attribute, restarting);
			IMEInterface.onStartInputView(getIMEIDByIndex(enIndex), attribute, restarting);
			IMECommonOperator.setKeyboardIMEID("En");
			((BaseCandidateViewObject) mCandidateView).setIsRightToLeft(false);
		}
	}

	/**
	 * Same as toggleEn for the phone keyboard; here the candidate view is null-checked before it
	 * is cast.
	 */
	public static void togglePhone(EditorInfo attribute, boolean restarting) {
		if (phoneIndex != -1) {
			IMEInterface.onStartInput(getIMEIDByIndex(phoneIndex), attribute, restarting);
			IMEInterface.onStartInputView(getIMEIDByIndex(phoneIndex), attribute, restarting);
			IMECommonOperator.setKeyboardIMEID("Phone");
			if (mCandidateView != null) {
				((BaseCandidateViewObject) mCandidateView).setIsRightToLeft(false);
			}
		}
	}

	/**
	 * Clears composing first, then the candidate function buttons, the candidates and the pressed
	 * keys; each view is skipped while it is still null.
	 */
	public static void clearCandidateView() {
		IMECommonOperator.clearComposing();

		if (mCandidateViewContainer != null && (mCandidateViewContainer instanceof BaseCandidateViewContainer)) {
			((BaseCandidateViewContainer) mCandidateViewContainer).clearFunctionButtonArrayState();
		}

		if (mCandidateView != null) {
			mCandidateView.clearCandidateView();
		}

		if (mInputView != null) {
			mInputView.cleanPressedKeyState();
		}
	}

	/**
	 * Reads a zoom rectangle for the current orientation from mSettings. All four values -1
	 * restore full width with heights from settings. Otherwise padding and size follow the
	 * rectangle with an 80/20 keyboard/candidate height split. Example: screen 1080x1920, start
	 * (100,1200), end (980,1800) gives padding left 100, right 100, bottom 120, width 880, heights
	 * 480 and 120.
	 */
	private static void adjustKeyboardZoom() {
		float starX;
		float starY;
		float endX;
		float endY;
		if (mService.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			starX = Float.parseFloat(mSettings.get(mService
					.getString(R.string.iqqi_preference_input_zoom_portrait_start_x)));
			starY = Float.parseFloat(mSettings.get(mService
					.getString(R.string.iqqi_preference_input_zoom_portrait_start_y)));
			endX = Float.parseFloat(mSettings.get(mService.getString(R.string.iqqi_preference_input_zoom_portrait_end_x)));
			endY = Float.parseFloat(mSettings.get(mService.getString(R.string.iqqi_preference_input_zoom_portrait_end_y)));
		} else {
			starX = Float.parseFloat(mSettings.get(mService
					.getString(R.string.iqqi_preference_input_zoom_landscape_start_x)));
			starY = Float.parseFloat(mSettings.get(mService
					.getString(R.string.iqqi_preference_input_zoom_landscape_start_y)));
			endX = Float.parseFloat(mSettings.get(mService
					.getString(R.string.iqqi_preference_input_zoom_landscape_end_x)));
			endY = Float
					.parseFloat(mSettings.get(mService.getString(R.string.iqqi_preference_input_zoom_landscape_end_y)));
		}

		if (starX == -1 && starY == -1 && endX == -1 && endY == -1) {
			mInputViewContainer.setPadding(0, 0, 0, 0);
			mCandidateViewContainer.setPadding(0, 0, 0, 0);

			ViewGroup.LayoutParams paraInputView = mInputView.getLayoutParams();
			ViewGroup.LayoutParams paraCandidateView = mCandidateView.getLayoutParams();

			paraInputView.width = mService.getResources().getDisplayMetrics().widthPixels;
			paraCandidateView.width = mService.getResources().getDisplayMetrics().widthPixels;

			if (mService.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				paraInputView.height = Integer.parseInt(mSettings.get(mService.getResources().getString(
						R.string.iqqi_setting_keyboard_height_key_portrait)));
			} else {
				paraInputView.height = Integer.parseInt(mSettings.get(mService.getResources().getString(
						R.string.iqqi_setting_keyboard_height_key_landscape)));
			}

			paraCandidateView.height = Integer.parseInt(mSettings.get(mService.getResources().getString(
					R.string.iqqi_setting_keyboard_candidate_key)));
		} else {
			int left = (int) starX;
			int right = 0;
			int bottom = 0;
			// An end coordinate of 0 means no right or bottom padding rather than padding by the
			// full screen size.
			if (endX != 0)
				right = (int) (mService.getResources().getDisplayMetrics().widthPixels - endX);
			if (endY != 0)
				bottom = (int) (mService.getResources().getDisplayMetrics().heightPixels - endY);

			mInputViewContainer.setPadding(left, 0, right, bottom);
			mCandidateViewContainer.setPadding(left, 0, right, 0);

			ViewGroup.LayoutParams paraInputView = mInputView.getLayoutParams();
			ViewGroup.LayoutParams paraCandidateView = mCandidateView.getLayoutParams();

			paraInputView.width = (int) Math.floor(Math.abs(starX - endX));
			paraCandidateView.width = (int) Math.floor(Math.abs(starX - endX));
			paraInputView.height = (int) Math.floor(Math.abs(starY - endY) * 0.8);
			paraCandidateView.height = (int) Math.floor(Math.abs(starY - endY) * 0.2);

			mCandidateViewContainer.setLayoutParams(paraCandidateView);
			mCandidateView.setLayoutParams(paraCandidateView);
			mInputView.setLayoutParams(paraInputView);
		}
	}

	/**
	 * Centres a narrowed keyboard by padding both sides by width*(1-para)/2. Example: width 1080
	 * in mode 1 (para 0.8) pads 108 pixels on each side; unknown modes keep para 1, so there is no
	 * padding.
	 */
	private static void adjustKeyboardZoom(int mode) {
		iqlog.i(TAG, "adjustKeyboardZoom mode:" + mode);
		double para = 1;
		switch (mode) {
		case 0:
			para = 1;
			break;
		case 1:
			para = 0.8;
			break;
		case 2:
			para = 0.6;
			break;
		}
		int width = mService.getResources().getDisplayMetrics().widthPixels;

		mInputViewContainer.setPadding((int) (width * ((1 - para) / 2)), 0, (int) (width * ((1 - para) / 2)), 0);
		mCandidateViewContainer.setPadding((int) (width * ((1 - para) / 2)), 0, (int) (width * ((1 - para) / 2)), 0);
	}

	public static void resetKeyboard() {
		IMEInterface.resetKeyboard(IMECommonOperator.getKeyboardIMEID(), mService.getCurrentInputEditorInfo().imeOptions);
	}

	/**
	 * Saves the separation preference, reloads the whole settings map so mSettings matches, then
	 * selects layout style 4 when separated and 0 otherwise.
	 */
	public static void setSeparate(boolean state) {
		iqlog.i(TAG, "setSeparate:" + state);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mService);

		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(mService.getApplicationContext().getString(R.string.iqqi_preference_key_separetion), state);
		editor.commit();

		SettingProvider settings = SettingProvider.getInstance(mService.getApplicationContext());
		updateSettings(settings.getHashMap());

		if (state) {
			KeyboardFramwork.BaseKbdLayoutStyle.setKbdLayout(4);
		} else {
			KeyboardFramwork.BaseKbdLayoutStyle.setKbdLayout(0);
		}
	}

	/**
	 * Returns true only on API levels above Honeycomb, when the essay flag is set and either text
	 * is selected or the clipboard holds text.
	 */
	@SuppressLint("NewApi")
	public static boolean isStoreEssayMode() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			String selected = IMECommonOperator.getSelectedText();
			ClipboardManager clipboard = (ClipboardManager) mService.getSystemService(Context.CLIPBOARD_SERVICE);
			if (((selected != null) || selected == null && clipboard.getText() != null) && isSelectedText()) {
				return true;
			}
		}

		return false;
	}

	public static void closeHousing() {
		DragListViewController.close();
		((BaseCandidateViewContainer) mCandidateViewContainer).closeHousing();
	}

	/**
	 * In toggle modes it writes a fixed language id string for the target into slot 1; otherwise
	 * it makes the target the current IME. Settings are then committed and reloaded and the IME is
	 * re-initialised. An unrecognised target still reaches the reload.
	 */
	public static void switchTargetIme(String targetIME) {
		if (targetIME != null) {
			SharedPreferences settings_default = PreferenceManager.getDefaultSharedPreferences(mService);
			SharedPreferences.Editor settings_editor = settings_default.edit();

			if (targetIME.equals("ChangJie")) {
				if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR || IQQIConfig.Settings.SUPPORT_TOGGLE_IMEENABLE) {
					settings_editor.putString(mService.getString(R.string.iqqi_setting_double_language_select_key_1),"23");
				} else {
					// If the id is not in the list, the lookup returns -1, and setCurrentIMEIndex
					// then ends at index 0.
					setCurrentIMEIndex(IMEEnableFeature.getIMEIndexByIMEID("ChangJie"));
				}
			} else if (targetIME.equals("PinYin")) {
				if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR || IQQIConfig.Settings.SUPPORT_TOGGLE_IMEENABLE) {
					settings_editor.putString(mService.getString(R.string.iqqi_setting_double_language_select_key_1),"9");
				} else {
					setCurrentIMEIndex(IMEEnableFeature.getIMEIndexByIMEID("PinYin"));
				}
			} else if (targetIME.equals("ZhuYin")) {
				if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR || IQQIConfig.Settings.SUPPORT_TOGGLE_IMEENABLE) {
					settings_editor.putString(mService.getString(R.string.iqqi_setting_double_language_select_key_1),"11");
				} else {
					setCurrentIMEIndex(IMEEnableFeature.getIMEIndexByIMEID("ZhuYin"));
				}
			} else if (targetIME.equals("Arabic")) {
				if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR || IQQIConfig.Settings.SUPPORT_TOGGLE_IMEENABLE) {
					settings_editor.putString(mService.getString(R.string.iqqi_setting_double_language_select_key_1),"14");
				} else {
					setCurrentIMEIndex(IMEEnableFeature.getIMEIndexByIMEID("Arabic"));
				}
			} else if (targetIME.equals("En")) {
				if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR || IQQIConfig.Settings.SUPPORT_TOGGLE_IMEENABLE) {
					settings_editor.putString(mService.getString(R.string.iqqi_setting_double_language_select_key_1),"0");
				} else {
					setCurrentIMEIndex(IMEEnableFeature.getIMEIndexByIMEID("En"));
				}
			}
			
			settings_editor.commit();
			SettingProvider setting = SettingProvider.getInstance(mService.getApplicationContext());
			updateSettings(setting.getHashMap());
			init_before_switch();
		}
	}

	/**
	 * Returns one of three fixed Base64 strings chosen by the service's package name, with the
	 * last one as the default.
	 */
	public static String getBase64PublicKey() {
		if (mService.getPackageName().equals("com.dalviria.iqqijni.japanese"))
			return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA307BiDphXB6xkpic15jlLiOZumQ1q1hPeig8wJnmblSCjHFELtRloBsgIX2FNY8+BjZnhDpYNcqrvY0wNwcr5kVqdmj4AKdjxpw5J8IOKs0jBRzrlGx4+EwynnVH2PnjUbnktqpVj3a2WvdUm7q3FTuOcXG78M3VNtc2hv2SH0rhZIF++r4LZpm0uVNXxVS6sHOsvvsfi0shWOuT+1/xkxW6uXtLqKehWj65xjEFrTEeKwbjWh+MSKdXsKwYu17zKrCT/lY9rPqmlHd/3laFMy0oWIBtb3nfp+8LOUHBguxb+EqASk2b2+AHOMS9qt2EMJgVDpcRsPYhbPIpXS8oOQIDAQAB";
		else if (mService.getPackageName().equals("com.dalviria.iqqijni.international"))
			return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvvRoIfRodzqSAzLE8ifAzVuHvSezYFW9PRZfV4LHvuRAtXxAhZiOas/VS5J5v7ifjz0EN/lsV8DR6m1ta/tSxB8kDJ7Kyrklfw8ACiMr/gvtqx1nst3tBUFh0xPOBPKOOJcC7S16vZp4qShrc1Vmp+sg1aymtyHPGZs3NM6vcoKhMYTCb2xQ2aAll62FggA69N3+94E78IEpBLW055i+Tkc7pVzFbA2JsweyNVie2aYtPb1Aehh6lBEGK2yX8r5SAKlkXTl+lZqqadjw95yegLc2DGvoJD6xALkLxjRiz+vH9S5pS3WNn740gQRuPqTd7LvaaEhIiNPrq3BjN22T7wIDAQAB";
		else
			return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5yXiV1on+DfmGHA6ia+4vWAeBcfpXgcJMFuO3HtIBRZpGlHdOmj0/5N46RRFqDvOeF1L1U8TMJA1DCWJKo2opyurBqmclhnMSS5Za9Dqhix/E8aUQGRGvdivH/skrgDN8s123ijwly5+0Ctqbd8IkQ7ZgIDukNSpHTK9KlERkSYmclmSX9DKoo6Yz+VGyK7+JuwDEp1WRspK+2uk1HMXjgF4uqN3u4Yu4oEDYjoRG5cVYKFvzNDY5nwmiNa3kdjuC9PovvPbTMSF07461IrmgTqqz/3FnHyJQjPhCLVmQ2rCAI43xK2kwbBWw6QMi2Yc6UkD1qL2GUc+G0I1YvzhswIDAQAB";
	}

	/**
	 * Same selection keyed on the given context's package; a null context returns the default
	 * string.
	 */
	public static String getBase64PublicKey(Context context) {
		if (context != null) {
			if (context.getPackageName().equals("com.dalviria.iqqijni.japanese"))
				return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA307BiDphXB6xkpic15jlLiOZumQ1q1hPeig8wJnmblSCjHFELtRloBsgIX2FNY8+BjZnhDpYNcqrvY0wNwcr5kVqdmj4AKdjxpw5J8IOKs0jBRzrlGx4+EwynnVH2PnjUbnktqpVj3a2WvdUm7q3FTuOcXG78M3VNtc2hv2SH0rhZIF++r4LZpm0uVNXxVS6sHOsvvsfi0shWOuT+1/xkxW6uXtLqKehWj65xjEFrTEeKwbjWh+MSKdXsKwYu17zKrCT/lY9rPqmlHd/3laFMy0oWIBtb3nfp+8LOUHBguxb+EqASk2b2+AHOMS9qt2EMJgVDpcRsPYhbPIpXS8oOQIDAQAB";
			else if (context.getPackageName().equals("com.dalviria.iqqijni.international"))
				return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvvRoIfRodzqSAzLE8ifAzVuHvSezYFW9PRZfV4LHvuRAtXxAhZiOas/VS5J5v7ifjz0EN/lsV8DR6m1ta/tSxB8kDJ7Kyrklfw8ACiMr/gvtqx1nst3tBUFh0xPOBPKOOJcC7S16vZp4qShrc1Vmp+sg1aymtyHPGZs3NM6vcoKhMYTCb2xQ2aAll62FggA69N3+94E78IEpBLW055i+Tkc7pVzFbA2JsweyNVie2aYtPb1Aehh6lBEGK2yX8r5SAKlkXTl+lZqqadjw95yegLc2DGvoJD6xALkLxjRiz+vH9S5pS3WNn740gQRuPqTd7LvaaEhIiNPrq3BjN22T7wIDAQAB";
		}
		return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5yXiV1on+DfmGHA6ia+4vWAeBcfpXgcJMFuO3HtIBRZpGlHdOmj0/5N46RRFqDvOeF1L1U8TMJA1DCWJKo2opyurBqmclhnMSS5Za9Dqhix/E8aUQGRGvdivH/skrgDN8s123ijwly5+0Ctqbd8IkQ7ZgIDukNSpHTK9KlERkSYmclmSX9DKoo6Yz+VGyK7+JuwDEp1WRspK+2uk1HMXjgF4uqN3u4Yu4oEDYjoRG5cVYKFvzNDY5nwmiNa3kdjuC9PovvPbTMSF07461IrmgTqqz/3FnHyJQjPhCLVmQ2rCAI43xK2kwbBWw6QMi2Yc6UkD1qL2GUc+G0I1YvzhswIDAQAB";
	}
	
	public static void setExternalSkinInfo(ExternalSkinInfo externalSkinInfo){
		mExternalSkinInfo = externalSkinInfo;
	}

	public static ExternalSkinInfo getExternalSkinInfo(){
		return mExternalSkinInfo;
	}

	/**
	 * Only in this customisation: derives four handwriting character-set flags and an input mode
	 * from the country. Example: "HK" sets all four flags true and mode "7". Any other country
	 * writes all flags false and leaves the mode unchanged.
	 */
	public static void initLocaleCustomSetting(Locale local) {
		SharedPreferences settings_default = PreferenceManager.getDefaultSharedPreferences(mService);
		SharedPreferences.Editor settings_editor = settings_default.edit();

		if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
			boolean tc_words_set = false;
			boolean rarely_used_word = false;
			boolean sc_words_set = false;
			boolean hong_kong_character_set = false;

			iqlog.i(TAG, "initLocaleCustomSetting local.getCountry():" + local.getCountry());

			if (local.getCountry().equals("CN")) {
				sc_words_set = true;
				settings_editor.putString(mService.getString(R.string.iqqi_setting_handwriting_key_input_mode), "7");
			} else if (local.getCountry().equals("TW")) {
				tc_words_set = true;
				rarely_used_word = true;
				hong_kong_character_set = true;
				settings_editor.putString(mService.getString(R.string.iqqi_setting_handwriting_key_input_mode), "7");
			} else if (local.getCountry().equals("HK")) {
				sc_words_set = true;
				tc_words_set = true;
				rarely_used_word = true;
				hong_kong_character_set = true;
				settings_editor.putString(mService.getString(R.string.iqqi_setting_handwriting_key_input_mode), "7");
			} else if (local.getCountry().equals("US")) {
				tc_words_set = true;
				rarely_used_word = true;
				hong_kong_character_set = true;
				settings_editor.putString(mService.getString(R.string.iqqi_setting_handwriting_key_input_mode), "6");
			}

			settings_editor.putBoolean(mService.getString(R.string.iqqi_setting_handwriting_key_tc_word), tc_words_set);
			settings_editor.putBoolean(mService.getString(R.string.iqqi_setting_handwriting_key_rarely_word),
					rarely_used_word);
			settings_editor.putBoolean(mService.getString(R.string.iqqi_setting_handwriting_key_sc_word), sc_words_set);
			settings_editor.putBoolean(mService.getString(R.string.iqqi_setting_handwriting_key_hong_kong_word),
					hong_kong_character_set);
			settings_editor.commit();
		}
	}

	public static void readRemoteDrawable(Context context, String orientation) {
		((BaseKeyboardViewContainer) mInputViewContainer).readRemoteDrawable(context, orientation);
	}

	/**
	 * Reads an optional per-package language file in which each line is a JSON object. The names
	 * of enabled entries are joined with ':' and "English (US)" is appended when no name contains
	 * "English". Example: French enabled and German disabled give "French:English (US)", split
	 * into two names. A missing or malformed file leaves the list null.
	 */
	private static boolean checkExternalLanguageDefine() {
		boolean enable = false;
		String filePath = "/system/lib/" + mService.getPackageName() + ".language";
		if (!FileHelper.isFileExist(filePath)) {
			iqlog.i(TAG, "ExternalLanguageDefine not exist.");
			mEnableLanguageList = null;
		} else {
			try {
				FileReader fr = new FileReader(filePath);
				BufferedReader br = new BufferedReader(fr);
				String data = br.readLine();
				String readData = "";
				boolean containEnglish = false;
				while (data != null) {
					JSONObject info = new JSONObject(data);
					if (info.getBoolean("Enable")) {
						readData += (info.getString("LanguageName") + ":");
						// The test runs on the accumulated string, so any enabled name containing
						// "English" prevents the append.
						if (readData.contains("English")) {
							containEnglish = true;
						}
					}
					data = br.readLine();
				}
				br.close();

				if (!containEnglish) {
					readData += ("English (US)");
				}

				mEnableLanguageList = readData.split(":");

				if (mEnableLanguageList.length > 0) {
					enable = true;
				} else {
					mEnableLanguageList = null;
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				mEnableLanguageList = null;
			} catch (Exception e) {
				e.printStackTrace();
				mEnableLanguageList = null;
			}
		}
		return enable;
	}

	/**
	 * Null means there is no external restriction, either because the file is absent or because it
	 * could not be parsed.
	 */
	public static String[] getExternalLanguateList() {
		return mEnableLanguageList;
	}

	public static void clearUserDB(Context context) {
		// The user database is cleared through a local backup helper created with the "BACKUP"
		// tag.
		LocalBackupRestoreDB userDB = new LocalBackupRestoreDB(context, "BACKUP", null, null, true);
		userDB.clearUserDB();
	}

	/*
	 * Moves custom keyboard background images found on external storage into
	 * the IQQI folder.
	 */
	public static void renamePicture() {
		if (mService == null)
			return;

		// Searches external storage for the custom portrait and landscape images under the "IQQI"
		// name and moves each match into the IQQI path returned for index 0.
		List<File> resultFiles = new ArrayList<File>();
		IQQIPathOperator pathOperator = new IQQIPathOperator(mService);
		String path = FileHelper.getIQQIPath(mService, 0);
		String com_PACKAGE_NAME = "IQQI";
		String PATH = Environment.getExternalStorageDirectory().toString();
		String portrait = mService.getString(R.string.iqqi_setting_skin_custom_image_key_portrait);
		String landscape = mService.getString(R.string.iqqi_setting_skin_custom_image_key_landscape);

		resultFiles = pathOperator.searchFile(PATH, com_PACKAGE_NAME, portrait, landscape);
		// path : location to save
		for (File tmpfile : resultFiles) {
			pathOperator.moveFile(tmpfile, path);
		}
	}

	public static int getHWPrevious() {
		return mHWPrevious;
	}

	public static void setHWPrevious(int ime) {
		mHWPrevious = ime;
		IMECommonOperator.setHWPrevious(getIMEIDByIndex(ime));
	}

	public static void setDialogSwitch() {
		mIsDialogSwitch = true;
	}

	/**
	 * Returns true once after setDialogSwitch and false afterwards, so each set is consumed by a
	 * single reader.
	 */
	public static boolean isDialogSwitch() {
		if (mIsDialogSwitch) {
			mIsDialogSwitch = false;
			return true;
		} else
			return mIsDialogSwitch;
	}

	public static void setDialogSwitchKeydown() {
		mIsDialogSwitchKeydown = true;
	}

	public static boolean isDialogSwitchKeydown() {
		if (mIsDialogSwitchKeydown) {
			mIsDialogSwitchKeydown = false;
			return true;
		} else
			return mIsDialogSwitchKeydown;
	}

	/**
	 * Throttles usage reports. Timestamps are yyyyMMddHH strings compared as longs; the fixed
	 * width with the most significant field first makes numeric order chronological. When the
	 * next-check time has passed, remote limits are fetched; when the reset time has passed, the
	 * daily count is zeroed. Below the limit (default 100), one screen hit is sent and counted.
	 */
	private static void initialGAFrequence() {
		if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS && IMECommonOperator.getGoogleAnalyticsFramework() != null) {
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH", Locale.US);
			String currentTime = dateFormat.format(cal.getTime());

			SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(mService);
			Long nextTime = Long.valueOf(setting.getString(
					mService.getString(R.string.iqqi_preference_ga_dau_next_time), "2015010100"));
			if (nextTime < Long.parseLong(currentTime)) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						checkGAFrequency(mService);
					}
				});
			}

			Long resetTime = Long.valueOf(setting.getString(
					mService.getString(R.string.iqqi_preference_ga_dau_reset_time), "2015010100"));
			if (Long.parseLong(currentTime) > resetTime) {
				IQQIFunction.commitPreferences(mService, mService.getString(R.string.iqqi_preference_ga_dau_count), 0);
				// The new reset time is 24 hours after now, not after the old reset time, so a
				// long gap does not cause several resets in a row.
				cal.add(Calendar.HOUR_OF_DAY, 24);
				IQQIFunction.commitPreferences(mService, mService.getString(R.string.iqqi_preference_ga_dau_reset_time),
						dateFormat.format(cal.getTime()));
			}
			int gaCount = setting.getInt(mService.getString(R.string.iqqi_preference_ga_dau_count), 0);
			if (gaCount < setting.getInt(mService.getString(R.string.iqqi_preference_ga_dau_max), 100)) {
				if (IQQIConfig.Customization.SUPPORT_INTERNATIONAL_COMPANY != null
						&& !IQQIConfig.Customization.SUPPORT_INTERNATIONAL_COMPANY.equals("")) {
					IMECommonOperator
							.getGoogleAnalyticsFramework()
							.sendGoogleAnalyticsScreen(
									mService,
									mService.getPackageName() + "." + "onStartInputView"
											+ "." + IQQIConfig.Customization.SUPPORT_INTERNATIONAL_COMPANY + "."
											+ getCurrentIMEID());
				} else {
					IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalyticsScreen(
							mService,
							mService.getPackageName() + "." + "onStartInputView" + "."
									+ getCurrentIMEID());
				}
				IQQIFunction.commitPreferences(mService, mService.getString(R.string.iqqi_preference_ga_dau_count),
						gaCount + 1);
			}
			// Symbol logging uses the stored switch, which checkGAFrequency may update later once
			// its fetch returns.
			SymbolResource.setGaLog(setting.getBoolean(mService.getString(R.string.iqqi_preference_ga_symbol_switch),
					false));
		}
	}

	/**
	 * Fetches the throttling limits for the ROM or store build. It reads the first element of
	 * "result": "max" becomes the daily limit, "emoji" toggles symbol logging, and the next check
	 * is scheduled 6 to 17 whole hours later. Example: Math.random() 0.5 gives 6 + 6 = 12 hours.
	 */
	private static void checkGAFrequency(final Context context) {
		String address;
		String version;
		if (IMEDictionary.isRomVersion()) {
			version = "vender/";
		} else {
			version = "play/";
		}

		address = Network.getIQQIDomain() + "IQQI/ga_dau/" + version + context.getPackageName() + ".html";
		if (!Network.isNetworkCanUsed(context)) {
			return;
		}

		Network.AsyncParseWebsite listener = new Network.AsyncParseWebsite() {
			@Override
			public void AsyncParseStartListener() {
			}

			@Override
			public void AsyncParseFinishListener(String result) {
				// An empty or failed response changes nothing, so the next-check time stays in the
				// past and the fetch is retried on a later start.
				if (result == null || result.equals("")) {
					return;
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result).getJSONArray("result").getJSONObject(0);
						IQQIFunction.commitPreferences(context,
								context.getString(R.string.iqqi_preference_ga_dau_max),
								Integer.parseInt(jsonObject.getString("max")));
						Calendar cal = Calendar.getInstance();
						cal.add(Calendar.HOUR_OF_DAY, (int) (Math.random() * 12.0 + 6));

						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH", Locale.US);
						IQQIFunction.commitPreferences(context,
								context.getString(R.string.iqqi_preference_ga_dau_next_time),
								dateFormat.format(cal.getTime()));
						IQQIFunction.commitPreferences(context,
								context.getString(R.string.iqqi_preference_ga_symbol_switch),
								Boolean.parseBoolean(jsonObject.getString("emoji")));
						SymbolResource.setGaLog(Boolean.parseBoolean(jsonObject.getString("emoji")));
					} catch (JSONException e) {
						iqlog.i(TAG, "GA Frequency JSONException:" + e.toString());
					}
				}
			}

			@Override
			public void AsyncParseExceptListener() {

			}

		};

		Network.parseWebsiteContent(mService, address, listener, "utf-8");
	}

	/**
	 * Shows the release notes when forced or when the stored version code is older than the
	 * installed one, unless the guide screen is in front. On success the popup appears and the
	 * version is recorded; on failure against the default domain it switches domains and calls
	 * itself again. Version bumps also reset the settings-update preference synchronously.
	 */
	public static void checkReleaseNote(final Context context, final boolean notCheck, final View parent) {
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
		final int versionCode = setting.getInt(context.getResources().getString(
				R.string.iqqi_feature_releasenote_key_versioncode), 0);
		final int currentVersionCode = IQQIFunction.getVersionCode(context);
		String version;
		if (IMEDictionary.isRomVersion()) {
			version = "vender/";
		} else {
			version = "play/";
		}

		final String address = getReleaseNotUrl(context, version + context.getPackageName() + "/"
				+ Integer.toString(currentVersionCode));

		if ((notCheck || versionCode == 0 || versionCode < currentVersionCode)
				&& !IQQIFunction.getCurrentActivityName(context).equals(context.getPackageName() + ".GuideActivity")) {
			if (Network.isNetworkCanUsed(context)) {
				Network.AsyncResponse asyncFinishListener = new Network.AsyncResponse() {
					@Override
					public void AsyncFinishListener(boolean isSuccess) {
						if (context != null) {
							if (notCheck) {
								// A forced check had opened a progress dialog below, so it is
								// closed as soon as the existence check answers.
								IMECommonOperator.closeResourceDialog();
							}
							if (isSuccess) {
								try {
									DialogController.showWebViewPopup(context, address, parent, true);
									IQQIFunction.commitPreferences(context,
											context.getResources().getString(
													R.string.iqqi_feature_releasenote_key_versioncode),
											currentVersionCode);
								} catch (WindowManager.BadTokenException e) {
								}
							} else if (address.contains("http://downloads.keyboard-vendor.example/")) {
								// 如果 default domain 連不到，就嘗試副域名
								Network.switchIQQIDomain();
								checkReleaseNote(context, notCheck, parent);
							}
						}

					}

				};
				Network.checkWebsiteExist(context, address, asyncFinishListener, false);
				if (notCheck) {
					DialogController.showProgressDialog(context);
				}
			}
		}
		// Runs whether or not the network check happens, so the version code is stored even when
		// the notes were never shown.
		if (versionCode == 0 || versionCode < currentVersionCode) {
			SettingProvider settingProvider = SettingProvider.getInstance(context);
			settingProvider.resetSettingUpdatePreference();
			IQQIFunction.commitPreferences(context,
					context.getResources().getString(R.string.iqqi_feature_releasenote_key_versioncode),
					currentVersionCode);
		}
	}

	/**
	 * Formats the release-note URL resource with the given path and prefixes the current domain,
	 * which switchIQQIDomain may have changed.
	 */
	public static String getReleaseNotUrl(Context context, String versionCode) {
		String url = Network.getIQQIDomain()
				+ String.format(context.getResources().getString(R.string.iqqi_feature_releasenote_url), versionCode);
		return url;
	}

	/**
	 * Loads the cached phrases first so they are usable offline, then downloads new ones when the
	 * stored next time has passed. A successful download is parsed and cached, and the next
	 * attempt is scheduled 8 hours after the time this method started, since cal is captured
	 * before the request.
	 */
	public static void downloadHotPhrase() {
		final SharedPreferences pref = mService.getSharedPreferences("Cloud_Hot_Phrase", Context.MODE_PRIVATE);
		parseHotPhrase(pref.getString(mService.getString(R.string.iqqi_preference_cloud_hot_phrase), ""));
		final Calendar cal = Calendar.getInstance();
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH", Locale.US);

		String currentTime = dateFormat.format(cal.getTime());

		Long nextTime = Long.valueOf(pref.getString(
				mService.getString(R.string.iqqi_preference_cloud_hot_phrase_next_time), "2015010100"));
		if (nextTime < Long.parseLong(currentTime)) {

			Network.AsyncParseWebsite listener = new Network.AsyncParseWebsite() {
				@Override
				public void AsyncParseStartListener() {
				}

				@Override
				public void AsyncParseFinishListener(String result) {
					if (result == null || result.equals("")) {
						return;
					} else {
						parseHotPhrase(result);
						cal.add(Calendar.HOUR_OF_DAY, 8);
						SharedPreferences.Editor editor = pref.edit();
						editor.putString(mService.getString(R.string.iqqi_preference_cloud_hot_phrase_next_time),
								dateFormat.format(cal.getTime()));
						editor.commit();
					}
				}

				@Override
				public void AsyncParseExceptListener() {

				}

			};

			Network.parseWebsiteContent(mService, Network.getIQQIDomain()
					+ "IQQI/releasenote/play/com.dalviria.iqqijni.f/hotPhraseTest.html", listener, "utf-8");
		}

	}

	/**
	 * Each array element needs "key", "content", "type" and "URL"; "learn" is optional and empty
	 * when null. A JSONException stops the loop, but phrases added before it stay, and the raw
	 * text is cached regardless.
	 */
	private static void parseHotPhrase(String result) {
		if (result != null && !result.equals("")) {
			try {
				JSONArray jsonArray = new JSONObject(result).getJSONArray("result");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String learn = "";
					if (!jsonObject.isNull("learn")) {
						learn = jsonObject.getString("learn");
					}
					IMECommonOperator.addHotPhrase(jsonObject.getString("key"), jsonObject.getString("content"),
							jsonObject.getString("type"), jsonObject.getString("URL"), learn);
				}
			} catch (JSONException e) {
				iqlog.i(TAG, "Hot Phrase JSONException:" + e.toString());
			}
			SharedPreferences setting = mService.getSharedPreferences("Cloud_Hot_Phrase", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = setting.edit();
			editor.putString(mService.getString(R.string.iqqi_preference_cloud_hot_phrase), result);
			editor.commit();
		}
	}

	/**
	 * Starts from the candidate height times scale and grows the text size one unit at a time
	 * until the font's top-to-bottom line height reaches that target. Example: height 60 and scale
	 * 0.5 test size 30 first and return 30 if its line height is at least 30.
	 */
	public static int computeSpecifyCandidateTextSize(HashMap<String, String> setting, Context context, float scale) {
		Paint paint = new Paint();
		int height = Integer.parseInt(setting.get(context.getResources().getString(
				R.string.iqqi_setting_keyboard_candidate_key)));
		int wordHeight = (int) (height * scale);

		int i = 0;
		while (true) {
			paint.setTextSize(wordHeight + i);
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			if ((fontMetrics.bottom - fontMetrics.top) >= wordHeight) {
				break;
			}
			i++;
		}

		return wordHeight + i;
	}

	/**
	 * The skin expiry check runs a second time whether or not the first condition held; each
	 * licensed field then gets a one-month trial when it may be re-trialled and is currently
	 * trialling or expired.
	 */
	private static void checkReTrial() {
		AdvanceFeature advance = new AdvanceFeature(mService);

		if (advance.isNotTrialled()
				&& (advance.isTrialing(LicenseRegistry.RegField.ExpDate) || advance
						.isExpired(LicenseRegistry.RegField.ExpDate))) {
			advance.checkExpireDateSkin();
		}
		advance.checkExpireDateSkin();

		for (int i = 0; i < LicenseRegistry.REGFIELD_EXP.length; i++) {
			if (advance.checkReTrial(LicenseRegistry.REGFIELD_EXP[i])
					&& (advance.isTrialing(LicenseRegistry.REGFIELD_EXP[i]) || advance
							.isExpired(LicenseRegistry.REGFIELD_EXP[i]))) {
				advance.setOneMonthTrial(LicenseRegistry.REGFIELD_EXP[i]);
			}
		}
	}

	/**
	 * Sets the remote input mode from which libraries exist in the resource path: both give 0,
	 * server only 1, client only 2, neither disables remote input. A missing resource path leaves
	 * the configuration untouched.
	 */
	private static void checkAndSetRemoteInputMode() {
		iqlog.i(TAG, "checkAndSetRemoteInputMode");
		String libraryPath = IMEDictionary.getResourcePath();
		if (FileHelper.isFileExist(libraryPath)) {
			if (FileHelper.isFileExist(libraryPath + "/libRemoteInputServer.so")
					&& FileHelper.isFileExist(libraryPath + "/libRemoteInputClient.so")) {
				RemoteInputConfing.setRemoteMode(0);
			} else if (FileHelper.isFileExist(libraryPath + "/libRemoteInputServer.so")) {
				RemoteInputConfing.setRemoteMode(1);
			} else if (FileHelper.isFileExist(libraryPath + "/libRemoteInputClient.so")) {
				RemoteInputConfing.setRemoteMode(2);
			} else {
				RemoteInputConfing.RemoteInputEnable = false;
			}
		}
	}

	/**
	 * A null view counts as pressed, as does any non-zero pressed code.
	 */
	public static boolean isKeyboardPressed() {
		if (mInputView == null || mInputView.getPressedCode() != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service context
	 * rather than from an activity; an ActivityNotFoundException is ignored.
	 */
	public static void openGoogleVoice() {
		if (mService != null) {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(mService, OpenGoogleVoiceActivity.class);
				mService.startActivity(intent);
			} catch (ActivityNotFoundException e) {}
		}
	}

	public static HashMap<String, String> getSettings() {
		return mSettings;
	}

	public static boolean isHandWritingKeyboard() {
		return IMECommonOperator.getKeyboardIMEID().equals("BeldeNixHW")
				&& (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL);
	}

	public static int getEnIndex() {
		return enIndex;
	}

	public static int getPhoneIndex() {
		return phoneIndex;
	}

	public static boolean isUserSwitch() {
		return mUserSwitchIME;
	}

	public static void setFeatureBack(boolean isBack) {
		mIsFeatureBack = isBack;
	}

	public static boolean isFeatureBack() {
		return mIsFeatureBack;
	}

	/**
	 * Posts a form with fixed ids, the OS and the device model, and reads the whole reply joined
	 * without line breaks. Any failure returns null. On the UI thread, a non-null reply schedules
	 * the next check 24 hours later and reads the subNo tag; the state is enabled when the value
	 * contains no '*'.
	 */
	private static class checkHamipassAsyncTask extends AsyncTask<String, Long, String> {
		@Override
		protected String doInBackground(String... params) {
			StringBuilder checkContent = new StringBuilder();
			try {
				URL url = new URL("http://hamifans.emome.net/HamiPass/AuthCS");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();

				conn.setDoOutput(true);

				OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
				wr.write("serviceId=SERVICE_ID_PLACEHOLDER" + "&appId=APP_ID_PLACEHOLDER" + "&os=android" + "&device=" + Build.MODEL);
				wr.flush();

				BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String temp = rd.readLine();
				while (temp != null) {
					checkContent.append(temp);
					temp = rd.readLine();
				}

				wr.close();
				rd.close();
			} catch (Exception e) {
				iqlog.i(TAG, "checkHamiPassUser Exception");
				e.printStackTrace();
				return null;
			}

			return checkContent.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			iqlog.i(TAG, "HamiPass " + result);
			// A null result skips both the state update and the next-time write, so
			// checkHamiPassUser retries on its next call.
			if (result != null) {
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH", Locale.US);
				cal.add(Calendar.HOUR_OF_DAY, 24);
				IQQIFunction.commitPreferences(mService, mService.getString(R.string.iqqi_preference_hamipass_check_next_time),
						dateFormat.format(cal.getTime()));
				String subno = "";
				try {
					XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
					XmlPullParser parser = pullParserFactory.newPullParser();
					parser.setInput(new ByteArrayInputStream(result.getBytes()), null);

					int eventType = parser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							String tagName = parser.getName();
							if (tagName.equals("subNo")) {
								subno = parser.nextText();
							}
							break;
						case XmlPullParser.END_TAG:
							break;
						case XmlPullParser.TEXT:
							break;
						}
						eventType = parser.next();
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				if (!subno.contains("*") && mService != null) {
					iqlog.i(TAG, "HamiPass Verify Success");
					refreshHamiPassState(true);
				} else {
					refreshHamiPassState(false);
					iqlog.i(TAG, "HamiPass Verify Fail:");
				}
			}
		}
	}

	/**
	 * Acts only when the network is unusable or not on Wi-Fi. With a usable non-Wi-Fi connection
	 * and an expired next-check time, it starts a new task unless one is running. In every other
	 * case in that branch, the stored state is applied again.
	 */
	public static void checkHamiPassUser() {
		iqlog.i(TAG, "checkHamiPassUser()");
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mService);

		if (!Network.isNetworkCanUsed(mService) || !Network.isWifiConnected(mService)) {
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH", Locale.US);
			String currentTime = dateFormat.format(cal.getTime());
			Long nextTime = Long.valueOf(pref.getString(
					mService.getString(R.string.iqqi_preference_hamipass_check_next_time), "2015010100"));
			if (Network.isNetworkCanUsed(mService) && nextTime < Long.parseLong(currentTime)) {
				if (mCheckHamipassAsyncTask == null || !mCheckHamipassAsyncTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
					iqlog.i(TAG, "checkHamiPassUser() start check");
					mCheckHamipassAsyncTask = new checkHamipassAsyncTask();
					mCheckHamipassAsyncTask.execute();
				}
			} else {
				iqlog.i(TAG, "checkHamiPassUser() use previous");
				refreshHamiPassState(pref.getBoolean(mService.getString(R.string.iqqi_feature_hamipass_key_state), false));
			}
		}
	}

	/**
	 * Saves the state first. Enabling switches on the hard keyboard, custom background and
	 * handwriting flags and turns off ads. Disabling turns each feature off only if it is neither
	 * purchased nor trialling, and a purchase turns ads and the in-app expiry check back on.
	 */
	private static void refreshHamiPassState(boolean isEnable) {
		iqlog.i(TAG, "refreshHamiPassState enable:" + isEnable);
		IQQIFunction.commitPreferences(mService, mService.getString(R.string.iqqi_feature_hamipass_key_state),
				isEnable);
		AdvanceFeature advance = new AdvanceFeature(mService);
		if (isEnable) {
			RegisterItems.ENABLE_HARDKEYBOARD = true;
			RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE = true;
			RegisterItems.ENABLE_HANDWRITING = true;
			RegisterItems.ENABLE_AD_AdMob = false;
		} else {
			if (!advance.isFeatureEnable(AdvanceFeature.HARD_KEYBOARD)
					&& !advance.isTrialing(LicenseRegistry.RegField.ExpDateHardKeyboard)) {
				RegisterItems.ENABLE_HARDKEYBOARD = false;
			}
			if (!advance.isFeatureEnable(AdvanceFeature.CUSTOMIZE_KEYBOARD)
					&& !advance.isTrialing(LicenseRegistry.RegField.ExpDateSkin)) {
				RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE = false;
			}
			if (!advance.isFeatureEnable(AdvanceFeature.HAND_WRITING)
					&& !advance.isTrialing(LicenseRegistry.RegField.ExpDateHandWriting)) {
				RegisterItems.ENABLE_HANDWRITING = false;
			}
			if (advance.isPurchased()) {
				RegisterItems.ENABLE_AD_AdMob = true;
				RegisterItems.ENABLE_INAPP_EXPIRE_CHECK = true;
			}
		}
	}

	/**
	 * Reads only the stored state, with a default of false; it never triggers a network check.
	 */
	public static boolean isHamiPassEnable(Context context) {
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
		return setting.getBoolean(context.getString(R.string.iqqi_feature_hamipass_key_state), false);
	}
	
	/**
	 * Switches to the first IME_LIST entry with the given id that CircularSwitch reports as
	 * enabled, and marks it as a manual choice so automatic switching leaves it alone. When none
	 * matches, only a log line is written.
	 */
	public static void switchToLanguageById(String imeId){
		for(int i = 0 ; i<IQQIConfig.Version.IME_LIST.length ; i++){
			String listImeId = IMEInterface.getIMEID(IQQIConfig.Version.IME_LIST[i]);
			if(listImeId.equals(imeId)){
				if(CircularSwitch.CheckIMEEnabled(imeId)){
					iqlog.i(TAG, "switchToLanguageById: "+imeId);
					setUserSwitchIME(true);
					setCurrentIMEIndex(i);
					init_before_switch();
					return;
				}
			}
		}

		iqlog.i(TAG, "switchToLanguageById fail");
		
		return;
	}

	/**
	 * While the initial check flag is false it sets package and native library paths and
	 * initialises libraries, ROM checks and external configuration. The font is loaded and the ad
	 * controller initialised on every call.
	 */
	public static void initialBasicInfo(Context context){
		iqlog.i(TAG, "initialBasicInfo");
		if(!IQQIConfig.Version.mInitialCheck){
			DevelopConfig.PackagePath = context.getApplicationInfo().dataDir;
			DevelopConfig.NativeLibPath = context.getApplicationInfo().nativeLibraryDir;
			IMEEnableFeature.init(context);
			IMEDictionary.initIQQILibAndCheckRom(context);
			ExternalConfig.initial(context);
			IMEEnableFeature.init(context);
			IMEEnableFeature.checkIQQILibs();
		}
		mIQQIFonts = Typeface.createFromAsset(context.getAssets(), "fonts/iqqi_fonts.ttf");
		IMECommonOperator.setIQQIFont(mIQQIFonts);
		GlispaController.initialGlispaAd(context);
	}

	/**
	 * Returns the other package's context, or null when that package is not installed.
	 */
	public static Context getAppContext(Context context, String packageName){
		Context appContext = null;
		try {
			appContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appContext;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start the permission screen from any context, including the
	 * service.
	 */
	public static void intentToPermissionGrant(Context context){
		Intent i = new Intent();
		i.setClass(context, PermissionGrantActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

}
