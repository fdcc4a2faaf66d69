package com.dalviria.iqqijni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalviria.iqqijni.IMEView.BaseCandidateViewContainer;
import com.dalviria.iqqijni.IMEView.BaseCandidateViewObject;
import com.dalviria.iqqijni.IMEView.BaseKeyboardView;
import com.dalviria.iqqijni.IMEView.BaseKeyboardViewContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IMEServiceTest {

	@Test
	public void startsAndShowsItsKeyboardAndCandidateBar() {
		ImeHarness ime = new ImeHarness().start();
		assertTrue(ime.inputView instanceof BaseKeyboardViewContainer);
		assertTrue(ime.keyboardView() instanceof BaseKeyboardView);
		assertTrue(ime.keyboardView().getKeyboard().getKeys().size() > 26);
		assertTrue(ime.candidatesView instanceof BaseCandidateViewContainer);
		assertTrue(ime.candidatesView.findViewById(R.id.service_candidates_view_v2) instanceof BaseCandidateViewObject);
	}

	@Test
	public void oldOneWordPopupSettingMovesToCandidateModeTwoKeepingTheOthers() {
		// a user of the old one-word popup: candidate mode 1 becomes mode 2, the other settings stay
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putString("iqqi_setting_candidate_showing_key", "1").putBoolean("key_popupwindow_oneword", true)
				.putFloat("iqqi_setting_keysound_key_volume", 0.8f).commit();
		new ImeHarness().start();
		assertEquals("2", prefs.getString("iqqi_setting_candidate_showing_key", null));
		assertEquals(0.8f, prefs.getFloat("iqqi_setting_keysound_key_volume", 0), 0);
		assertFalse(prefs.contains("key_popupwindow_oneword"));
	}

	@Test
	public void typedKeysReachTheEditor() {
		ImeHarness ime = new ImeHarness().start();
		ime.type("hi ");
		assertEquals("hi ", ime.editorText());
	}
}
