package com.dalviria.iqqijni.feature;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalviria.iqqijni.ImeHarness;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.SettingActivity;

import iqt.iqqi.inputmethod.Resource.KeySound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeySoundTest {

	@Test
	public void aKeyPressPlaysTheSoundNamedByTheKeySoundSetting() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.iqqi_setting_keysound_key_effect), "iqqi_keysound_firework").commit();
		ImeHarness harness = new ImeHarness().start();
		SoundPool pool = ReflectionHelpers.getStaticField(KeySound.class, "mSoundPool");
		for (int i = 0; i < 50 && ReflectionHelpers.<java.util.List<?>>getStaticField(KeySound.class, "mKeyCodeArrayList").isEmpty(); i++)
			Thread.sleep(20); // the sound is loaded by a background task
		shadowOf(pool).notifyResourceLoaded(R.raw.iqqi_keysound_firework, true); // the load finishes
		ImeHarness.idle();
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.iqqi_keysound_firework));

		harness.press('a'); // the device's system volume is 0: silent
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.iqqi_keysound_firework));

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 5, 0);
		harness.press('b');
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.iqqi_keysound_firework));
	}

	@Test
	public void choosingMuteThenOkKeepsTheVolumeForTheNextSound() {
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putFloat(app.getString(R.string.iqqi_setting_keysound_key_volume), 0.8f).commit();
		new ImeHarness().start();
		PreferenceActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			if (app.getString(R.string.iqqi_setting_keysound_key_effect).equals(((Preference) rows.getItem(i)).getKey()))
				settings.getPreferenceScreen().onItemClick(null, null, i, 0); // the key sound row
		Dialog sounds = ShadowDialog.getLatestDialog();
		ListView list = sounds.findViewById(R.id.com_dalviria_iqqijni_dialog_keysound_listview);
		list.getAdapter().getView(0, null, list).findViewById(R.id.iqqi_dialog_layout_root).performClick(); // mute
		sounds.findViewById(R.id.com_dalviria_iqqijni_dialog_keysound_leave).performClick(); // OK
		assertEquals(0.8f, PreferenceManager.getDefaultSharedPreferences(app)
				.getFloat(app.getString(R.string.iqqi_setting_keysound_key_volume), 0), 0);
	}
}
