package com.dalviria.iqqijni.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dalviria.iqqijni.CircularSwitch;
import com.dalviria.iqqijni.IMEService;
import com.dalviria.iqqijni.ImeHarness;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.BootCompletedReceiver;
import com.dalviria.iqqijni.feature.IMEDictionary;
import com.dalviria.iqqijni.globalconfig.DevelopConfig;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import loopback.LoopbackServer;

/** The settings entry of the keyboard (method.xml) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final String[] imeList = IQQIConfig.Version.IME_LIST;
	private final boolean byDictionary = IQQIConfig.Functions.SUPPORT_IMEENABLE_BY_DICTIONARY;
	private final boolean handwriting = IQQIConfig.Functions.SUPPORT_HANDWRITING;
	private final boolean clearAtBoot = IQQIConfig.Functions.SUPPORT_INITAIL_USER_DB;
	private final boolean externalBackup = IQQIConfig.Settings.SUPPORT_DB_BACKUP_RESTORE_EXTERNAL;

	@After
	public void restore() {
		IQQIConfig.Version.IME_LIST = imeList;
		IQQIConfig.Functions.SUPPORT_IMEENABLE_BY_DICTIONARY = byDictionary;
		IQQIConfig.Functions.SUPPORT_INITAIL_USER_DB = clearAtBoot;
		IQQIConfig.Functions.SUPPORT_HANDWRITING = handwriting;
		IQQIConfig.Settings.SUPPORT_DB_BACKUP_RESTORE_EXTERNAL = externalBackup;
	}

	@Before
	public void keyboardIsPicked() {
		InputMethodInfo iqqi = new InputMethodInfo(app.getPackageName(), IMEService.class.getName(), "IQQI", null);
		shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(Collections.singletonList(iqqi));
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, iqqi.getId());
		// the user has answered the experience plan, so the screen's random prompt stays away
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.iqqi_setting_user_exp_key_join), "1").commit();
	}

	/** Opens the activity the input method names as its settings, as the system's settings do. */
	private PreferenceActivity openSettings() throws Exception {
		XmlResourceParser xml = app.getResources().getXml(R.xml.method);
		while (xml.next() != XmlResourceParser.START_TAG) {
		}
		String name = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "settingsActivity");
		return (PreferenceActivity) Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Taps the settings row of the key, as a finger on the list would. */
	private static void tap(PreferenceActivity settings, int key) {
		Adapter rows = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (settings.getString(key).equals(((Preference) rows.getItem(i)).getKey())) {
				settings.getPreferenceScreen().onItemClick(null, null, i, 0);
				idle(10);
				return;
			}
		}
		throw new AssertionError("no row " + settings.getString(key));
	}

	/** Taps the row and builds the screen it starts. */
	private static Activity open(PreferenceActivity settings, int key) {
		tap(settings, key);
		Intent next = shadowOf(settings).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static List<String> candidates(String code) {
		String[] out = new String[20];
		int n = iqqijni.IQ_GetCandidates_SC(0, code, false, 0, 0, 20, out);
		return Arrays.asList(out).subList(0, Math.max(n, 0));
	}

	/** Lets the app's own threads and the main looper run until the condition holds. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Runs the bar's background job (started on its own thread) until its toast shows. */
	private static void awaitToast(String text) throws InterruptedException {
		for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			idle(1);
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsListTheirRowsAndOpenTheirScreens() throws Exception {
		PreferenceActivity settings = openSettings();
		assertTrue(settings instanceof com.dalviria.iqqijni.SettingActivity);
		List<String> titles = new ArrayList<String>();
		Adapter rows = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			titles.add(String.valueOf(((Preference) rows.getItem(i)).getTitle()));
		for (int title : new int[] { R.string.iqqi_setting_keysound_title_effect, R.string.iqqi_setting_keyboard_height_title,
				R.string.settings_title_slide, R.string.iqqi_setting_language_select_title, R.string.settings_title_backup_local,
				R.string.settings_title_contact_import, R.string.settings_title_open_source_license, R.string.settings_title_user_exp })
			assertTrue(settings.getString(title), titles.contains(settings.getString(title)));

		assertTrue(open(settings, R.string.iqqi_setting_slide_key) instanceof SettingSlideActivity);
		assertTrue(open(settings, R.string.iqqi_setting_open_source_license_key) instanceof OpenSourceLicenseActivity);
		assertTrue(open(settings, R.string.iqqi_setting_user_exp_key_improve_plan) instanceof UserExpImprovePlan);
		Activity languages = open(settings, R.string.iqqi_setting_language_select_key);
		assertTrue(languages instanceof IMELanguageActivity);
		ListView using = languages.findViewById(R.id.iqqi_language_enable_using_list);
		assertEquals(IQQIConfig.Version.IME_LIST.length, using.getAdapter().getCount());
	}

	@Test
	public void keySoundAndKeyboardHeightReachTheKeyboardOnItsNextStart() throws Exception {
		PreferenceActivity settings = openSettings();

		tap(settings, R.string.iqqi_setting_keysound_key_effect);
		AlertDialog sounds = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = sounds.findViewById(R.id.com_dalviria_iqqijni_dialog_keysound_listview);
		list.getAdapter().getView(2, null, list).findViewById(R.id.iqqi_dialog_layout_root).performClick();

		tap(settings, R.string.iqqi_setting_keyboard_height_key);
		AlertDialog height = (AlertDialog) ShadowDialog.getLatestDialog();
		List<SeekBar> bars = new ArrayList<SeekBar>();
		findSeekBars(height.getWindow().getDecorView(), bars);
		bars.get(0).setProgress(bars.get(0).getMax());
		height.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		int portrait = SettingProvider.getInstance(app).getKeyboardHeightPortrait();
		assertEquals(IQQIConfig.Version.KEYBOARD_HEIGHT_MAX, portrait);

		ImeHarness keyboard = new ImeHarness().start();
		assertEquals("iqqi_keysound_physical", IQQIConfig.Settings.KEYBOARD_SOUND_VALUE);
		int screen = app.getResources().getDisplayMetrics().heightPixels;
		assertEquals(screen * portrait / 100, IMECommonOperator.getKeyboardViewHeight() + IMECommonOperator.getCandidateViewHeight());
		assertNotNull(keyboard.keyboardView());
	}

	private static void findSeekBars(View v, List<SeekBar> out) {
		if (v instanceof SeekBar)
			out.add((SeekBar) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				findSeekBars(((ViewGroup) v).getChildAt(i), out);
	}

	@Test
	public void backupThenRestoreBringsBackALearnedWord() throws Exception {
		PreferenceActivity settings = openSettings();
		assertEquals(0, iqqijni.IQ_LearnWord_SC(0, "zebrafish", "zebrafish"));
		tap(settings, R.string.iqqi_setting_backup_local_key);
		awaitToast(settings.getString(R.string.settings_backup_done));
		assertTrue(settings.findPreference(settings.getString(R.string.iqqi_setting_restore_local_key)).isEnabled());

		iqqijni.IQ_DeleLearnedWord_SC(0, "zebrafish", "zebrafish");
		assertFalse(candidates("zeb").contains("zebrafish"));
		tap(settings, R.string.iqqi_setting_restore_local_key);
		awaitToast(settings.getString(R.string.settings_restore_done));
		assertTrue(candidates("zeb").contains("zebrafish"));
	}

	@Test
	public void anExternalBackupLandsInTheChosenFolder() throws Exception {
		IQQIConfig.Settings.SUPPORT_DB_BACKUP_RESTORE_EXTERNAL = true;
		PreferenceActivity settings = openSettings();
		File words = new File(DevelopConfig.PackagePath + "/UserDB/Idiom/words");
		assertTrue(words.getParentFile().mkdirs());
		byte[] bytes = new byte[1 << 20];
		new Random(1).nextBytes(bytes);
		FileOutputStream out = new FileOutputStream(words);
		for (int i = 0; i < 48; i++) // a big learned-word file, so its backup takes a while
			out.write(bytes);
		out.close();
		tap(settings, R.string.iqqi_setting_backup_external_key);
		ShadowDialog.getLatestDialog().findViewById(R.id.com_dalviria_iqqijni_dialog_appintent_confirm).performClick(); // the folder it opens at
		assertTrue(new File(FileHelper.getIQQIPath(settings, 4), LocalBackupRestoreDB.BACKUP_FILE_NAME).isFile());
	}

	/** The phone's contacts, as the contacts provider answers a query for their names. */
	public static class Contacts extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor names = new MatrixCursor(new String[] { ContactsContract.Contacts.DISPLAY_NAME });
			names.addRow(new Object[] { "Quentin Marlowe" });
			return names;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void contactNamesAreLearnedAsWords() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
		PreferenceActivity settings = openSettings();
		tap(settings, R.string.iqqi_setting_contact_import_key);
		idle(5000);
		assertTrue(candidates("quen").contains("Quentin"));
		assertTrue(candidates("marl").contains("Marlowe"));
	}

	@Test
	public void aLanguageIsDownloadedEnabledForTheKeyboardThenRemoved() throws Exception {
		LoopbackServer.start();
		IQQIConfig.Version.IME_LIST = new String[] { "En", "Korean" };
		IQQIConfig.Functions.SUPPORT_IMEENABLE_BY_DICTIONARY = true;
		new ImeHarness().start();
		final SettingProvider setting = SettingProvider.getInstance(app);
		Activity languages = open(openSettings(), R.string.iqqi_setting_language_select_key);
		ListView unused = languages.findViewById(R.id.iqqi_language_enable_unused_list);
		assertEquals(1, unused.getAdapter().getCount());
		unused.getAdapter().getView(0, null, unused).performClick();
		final File dictionary = new File(IMEDictionary.getExternalPath(), "libKoreanD.so");
		await(() -> dictionary.isFile() && setting.isIMEEnabled("Korean"));

		// the keyboard's next start cycles En -> Korean; unticked, Korean is skipped
		new ImeHarness().start();
		assertEquals(1, CircularSwitch.getNextIMEIndex("En"));
		ListView using = languages.findViewById(R.id.iqqi_language_enable_using_list);
		assertEquals(2, using.getAdapter().getCount());
		View korean = using.getAdapter().getView(1, null, using);
		korean.findViewById(R.id.iqqi_listview_item_dictionary_ckeck).performClick();
		new ImeHarness().start();
		assertEquals(0, CircularSwitch.getNextIMEIndex("En"));

		korean.findViewById(R.id.iqqi_listview_item_dictionary_download).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.com_dalviria_iqqijni_popup_confirm_ok).performClick();
		assertFalse(dictionary.exists());
		assertFalse(setting.isIMEEnabled("Korean"));
	}

	@Test
	public void aLanguageRemovedFromAFullListCanBeDownloadedAgain() throws Exception {
		LoopbackServer.start();
		IQQIConfig.Version.IME_LIST = new String[] { "Korean", "En" };
		IQQIConfig.Functions.SUPPORT_IMEENABLE_BY_DICTIONARY = true;
		new ImeHarness().start();
		// Korean's dictionary is on the device when the page is built
		new File(IMEDictionary.getExternalPath()).mkdirs();
		for (String name : IMEDictionary.getDictionarys("Korean"))
			new File(IMEDictionary.getExternalPath() + name).createNewFile();
		Activity languages = open(openSettings(), R.string.iqqi_setting_language_select_key);
		ListView using = languages.findViewById(R.id.iqqi_language_enable_using_list);
		using.getAdapter().getView(0, null, using).findViewById(R.id.iqqi_listview_item_dictionary_download).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.com_dalviria_iqqijni_popup_confirm_ok).performClick();
		ListView unused = languages.findViewById(R.id.iqqi_language_enable_unused_list);
		unused.getAdapter().getView(0, null, unused).performClick();
		final File dictionary = new File(IMEDictionary.getExternalPath(), "libKoreanD.so");
		await(() -> dictionary.length() > 0);
	}

	@Test
	public void handwritingScreenShowsItsSettingsAndTheKeyboardMapHasThem() throws Exception {
		// the settings offer handwriting when the build has it and the handwriting IME is in the list
		IQQIConfig.Version.IME_LIST = new String[] { "En", "BeldeNixHW" };
		IQQIConfig.Functions.SUPPORT_HANDWRITING = true;
		HandWritingActivity handwriting = (HandWritingActivity) open(openSettings(), R.string.iqqi_setting_handwriting_key);
		assertEquals(8, handwriting.getPreferenceScreen().getRootAdapter().getCount());
		assertEquals("0.7 " + handwriting.getString(R.string.iqqi_setting_handwriting_summary_wait_time),
				handwriting.findPreference(handwriting.getString(R.string.iqqi_setting_handwriting_key_wait_time)).getSummary().toString());
		handwriting.getPreferenceScreen().getSharedPreferences().edit().putInt(handwriting.getString(R.string.iqqi_setting_handwriting_key_wait_time), 1200).commit();
		assertEquals("1.2 " + handwriting.getString(R.string.iqqi_setting_handwriting_summary_wait_time),
				handwriting.findPreference(handwriting.getString(R.string.iqqi_setting_handwriting_key_wait_time)).getSummary().toString());
		assertEquals("1200", SettingProvider.getInstance(app).getHashMap().get(handwriting.getString(R.string.iqqi_setting_handwriting_key_wait_time)));
	}

	@Test
	public void bootClearsTheUserDictionaryWhenTheBuildAsksForIt() throws Exception {
		openSettings();
		File userDB = new File(DevelopConfig.PackagePath + "/UserDB");
		assertTrue(new File(userDB, "Idiom").mkdirs());
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		idle(10);
		assertTrue(userDB.exists());
		IQQIConfig.Functions.SUPPORT_INITAIL_USER_DB = true;
		new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertFalse(userDB.exists());
	}
}
