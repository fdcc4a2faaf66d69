package com.dalviria.iqqijni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dalviria.iqqijni.preference.OpenAlbumActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final InputMethodInfo iqqi = new InputMethodInfo(app.getPackageName(), IMEService.class.getName(), "IQQI", null);

	private void enableKeyboard(String defaultId) {
		InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(iqqi));
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, defaultId);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void launcherShowsTheFirstStepAndMovesOnOnceTheKeyboardIsPicked() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		assertEquals(1, launchers.size());
		Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(launcher, main).setup();
		Activity guide = c.get();
		assertEquals(GuideActivity.class, guide.getClass());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.iqqi_guide_select_root).getVisibility());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.iqqi_guide_select_button_1).getVisibility());
		assertEquals("Enable IQQI", text(guide, R.id.iqqi_guide_select_text));

		// Step 1: the tap opens the system keyboard list and binds the guide service
		GuideService service = Robolectric.buildService(GuideService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GuideService.class), service.onBind(null));
		guide.findViewById(R.id.iqqi_guide_select_button_1).performClick();
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());
		idle(150);
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

		// Enabled but another keyboard is the default: step 2 asks to pick IQQI
		enableKeyboard("com.other.keyboard/.Ime");
		c.pause().resume();
		assertEquals(View.VISIBLE, guide.findViewById(R.id.iqqi_guide_select_button_2).getVisibility());
		assertEquals("Select IQQI", text(guide, R.id.iqqi_guide_select_text));
		guide.findViewById(R.id.iqqi_guide_select_button_2).performClick();
		assertEquals("Select IQQI", ShadowToast.getTextOfLatestToast());

		// Picked: on the next focus change the guide moves on to the language page
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, iqqi.getId());
		guide.onWindowFocusChanged(true);
		idle(150);
		assertEquals(View.GONE, guide.findViewById(R.id.iqqi_guide_select_root).getVisibility());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.iqqi_guide_language_root).getVisibility());
		assertEquals("Add languages", text(guide, R.id.iqqi_guide_language_add));

		// Done marks the language page shown; the guide closes (Android M and later)
		guide.findViewById(R.id.iqqi_guide_language_done).performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.iqqi_feature_guide_key_language_show), false));
		assertTrue(guide.isFinishing());
		service.onDestroy();
	}

	@Test
	public void backWhileTheKeyboardIsNotPickedAsksAndStays() {
		enableKeyboard("com.other.keyboard/.Ime");
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(guide.isFinishing());
	}

	@Test
	public void guideServiceBringsTheGuideBackWhileTheKeyboardIsNotPicked() {
		Robolectric.buildActivity(GuideActivity.class).setup();
		enableKeyboard("com.other.keyboard/.Ime");
		GuideService service = Robolectric.buildService(GuideService.class).create().get();
		service.onBind(new Intent(app, GuideService.class));
		idle(150);
		Intent reopened = shadowOf(app).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), reopened.getComponent().getClassName());
		service.onDestroy();
	}

	@Test
	public void unlockRemindsEveryTwoWeeksAndTheReminderOpensThePicker() {
		Robolectric.buildActivity(GuideActivity.class).setup();
		enableKeyboard("com.other.keyboard/.Ime");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("GUIDE_PERIOD_REMIND", 20000101).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle(10);
		assertEquals(1, shadowOf(nm).size());
		assertEquals("Have you tried IQQI yet?", shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence("android.title").toString());

		Intent pick = new Intent(app, OpenAlbumActivity.class).putExtra("mode", 3);
		OpenAlbumActivity album = Robolectric.buildActivity(OpenAlbumActivity.class, pick).setup().get();
		assertEquals("Select IQQI", ShadowToast.getTextOfLatestToast());
		assertTrue(album.isFinishing());
	}
}
