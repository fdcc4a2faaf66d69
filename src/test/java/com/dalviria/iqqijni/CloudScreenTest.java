package com.dalviria.iqqijni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalviria.iqqijni.IQCloud.IQCloudMainActivity;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import loopback.CloudService;
import loopback.LoopbackServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The cloud screen (IQCloudMainActivity) against the loopback cloud service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen sizes its texts by measuring them
public class CloudScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final TimeZone zone = TimeZone.getDefault();
	private Activity screen;

	@Before
	public void start() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // the screen shows the service's UTC times in the device's zone: here UTC
		LoopbackServer.start();
		String dir = app.getFilesDir().getParent(); // the engine's user path, as the keyboard gives it
		iqqijni.IQ_Initial_SC(dir, dir, new StringBuffer());
	}

	@After
	public void restoreClock() {
		TimeZone.setDefault(zone);
		CloudService.clock = Clock.systemUTC();
	}

	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	private void awaitToast(final int text) throws Exception {
		await(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
	}

	private <T extends View> T view(int id) {
		return screen.findViewById(id);
	}

	private void click(int id) {
		view(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	private void open() {
		screen = Robolectric.buildActivity(IQCloudMainActivity.class).setup().get();
	}

	/** The account button's chooser, its "add" row, then the e-mail typed in the add dialog. */
	private void chooseEmail(String email) {
		click(R.id.service_iqcloud_login_or_create_email_spinner);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.com_dalviria_iqqijni_iqcloud_add_layout).performClick();
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(add).getView()).getChildAt(0)).setText(email);
		add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private List<String> candidates(String code) {
		String[] out = new String[10];
		return Arrays.asList(out).subList(0, iqqijni.IQ_GetCandidates_SC(0, code, false, 0, 0, 10, out));
	}

	@Test
	public void registerSignInBackUpRestoreAndSignOut() throws Exception {
		final String email = "reader@mail.example";
		open();
		chooseEmail(email);
		await(() -> view(R.id.service_iqcloud_login_or_create_register_button).isEnabled());
		assertFalse(view(R.id.service_iqcloud_login_or_create_signin_button).isEnabled());
		assertEquals(app.getString(R.string.iqqi_setting_iqcloud_not_register),
				((TextView) view(R.id.service_iqcloud_login_or_create_edittext_comments_gray)).getText().toString());

		// register: OK waits for the agreement, then both passwords go
		click(R.id.service_iqcloud_login_or_create_register_button);
		assertFalse(view(R.id.service_iqcloud_login_or_create_button_ok).isEnabled());
		((CheckBox) view(R.id.service_iqcloud_login_or_create_lincese_checkBox)).setChecked(true);
		type(R.id.service_iqcloud_login_or_create_edittext_password, "secret1");
		type(R.id.service_iqcloud_login_or_create_edittext_password_make_sure, "secret1");
		click(R.id.service_iqcloud_login_or_create_button_ok);
		await(() -> view(R.id.service_iqcloud_login_or_create_layout_success_close_button).getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.iqqi_setting_iqcloud_account_exist),
				((TextView) view(R.id.service_iqcloud_login_or_create_edittext_comments_gray)).getText().toString());
		click(R.id.service_iqcloud_login_or_create_layout_success_close_button);
		assertTrue(screen.isFinishing());

		// sign in: a wrong password ends with the screen's message, the right one opens the backup page
		open();
		chooseEmail(email);
		await(() -> view(R.id.service_iqcloud_login_or_create_signin_button).isEnabled());
		click(R.id.service_iqcloud_login_or_create_signin_button);
		type(R.id.service_iqcloud_login_or_create_edittext_password, "secret2");
		click(R.id.service_iqcloud_login_or_create_button_ok);
		awaitToast(R.string.iqqi_setting_iqcloud_callback_password_error);
		assertEquals(app.getString(R.string.iqqi_setting_iqcloud_callback_password_error),
				((TextView) view(R.id.service_iqcloud_login_or_create_edittext_error)).getText().toString());
		type(R.id.service_iqcloud_login_or_create_edittext_password, "secret1");
		click(R.id.service_iqcloud_login_or_create_button_ok);
		awaitToast(R.string.iqqi_setting_iqcloud_login_success);
		SharedPreferences data = app.getSharedPreferences("DBService_User_Data", Context.MODE_PRIVATE);
		assertTrue(data.getBoolean("isLogin", false));
		assertEquals(View.VISIBLE, view(R.id.service_iqcloud_function_layout).getVisibility());

		// back up a learned word, lose it, restore it
		assertEquals(0, iqqijni.IQ_LearnWord_SC(0, "helium", "helium"));
		CloudService.clock = Clock.fixed(Instant.parse("2026-12-16T00:04:24Z"), ZoneOffset.UTC); // the service says "12/16/2026 12:04:24 AM"
		click(R.id.service_iqcloud_button_backup);
		awaitToast(R.string.iqqi_setting_iqcloud_callback_backup_success);
		final TextView last = view(R.id.service_iqcloud_login_or_create_layout_function_text);
		await(() -> last.getText().toString().startsWith(app.getString(R.string.iqqi_setting_iqcloud_login_backup_date)));
		assertEquals(app.getString(R.string.iqqi_setting_iqcloud_login_backup_date) + "\n12/16/2026 00:04:24\n", last.getText().toString());
		assertFalse(data.getString("IQCloud_Backup", "").isEmpty());
		assertEquals(0, iqqijni.IQ_DeleLearnedWord_SC(0, "helium", "helium"));
		assertFalse(candidates("hel").contains("helium"));
		click(R.id.service_iqcloud_button_restore);
		awaitToast(R.string.iqqi_setting_iqcloud_callback_restore_success);
		String dir = app.getFilesDir().getParent(); // the engine reads its user file again at the keyboard's next start
		iqqijni.IQ_Initial_SC(dir, dir, new StringBuffer());
		assertTrue(candidates("hel").contains("helium"));

		// sign out clears the login
		click(R.id.service_iqcloud_button_signuot);
		assertFalse(data.getBoolean("isLogin", true));
		assertEquals("", data.getString("User_Guid", null));
		assertEquals(app.getString(R.string.iqqi_setting_iqcloud_select_account),
				((Button) view(R.id.service_iqcloud_login_or_create_email_spinner)).getText().toString());
	}

	@Test
	public void settingsRowOpensTheScreenOnlyWhenTheConfigTurnsTheServiceOn() {
		boolean on = IQQIConfig.Functions.SUPPORT_CLOUDSERVICE;
		try {
			String key = app.getString(R.string.iqqi_setting_iqcloud_key_login_or_create);
			IQQIConfig.Functions.SUPPORT_CLOUDSERVICE = false;
			assertNull(Robolectric.buildActivity(SettingActivity.class).setup().get().findPreference(key));
			IQQIConfig.Functions.SUPPORT_CLOUDSERVICE = true;
			SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
			Preference row = settings.findPreference(key);
			row.performClick(settings.getPreferenceScreen());
			Intent started;
			do {
				started = shadowOf(settings).getNextStartedActivity();
			} while (started != null && !IQCloudMainActivity.class.getName().equals(started.getComponent().getClassName()));
			assertEquals(IQCloudMainActivity.class.getName(), started.getComponent().getClassName());
		} finally {
			IQQIConfig.Functions.SUPPORT_CLOUDSERVICE = on;
		}
	}
}
