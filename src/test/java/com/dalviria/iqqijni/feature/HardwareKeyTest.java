package com.dalviria.iqqijni.feature;

import android.view.KeyEvent;

import com.dalviria.iqqijni.ImeHarness;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.preference.AdvancedActivation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HardwareKeyTest {

	private ImeHarness harness;

	@Test
	public void aHardwareKeyboardTypesThroughTheKeyboardOnceItsTrialStarts() {
		harness = new ImeHarness().start();
		assertFalse(key(KeyEvent.KEYCODE_H)); // the add-on is not on: keys are left to the app

		// the add-ons screen (settings) offers the hardware keyboard's free trial
		AdvancedActivation addOns = Robolectric.buildActivity(AdvancedActivation.class).setup().get();
		ImeHarness.idle();
		shadowOf(addOns).setCurrentFocus(addOns.getListView());
		addOns.findPreference(addOns.getString(R.string.iqqi_setting_advanced_key_hardkeyboard)).performClick(addOns.getPreferenceScreen());
		popupButton(R.id.com_dalviria_iqqijni_popup_advance_confirm_try).performClick();
		addOns.finish();

		assertTrue(key(KeyEvent.KEYCODE_H));
		key(KeyEvent.KEYCODE_E);
		assertEquals("he", harness.editorText());
		assertEquals("her", harness.candidates().get(1).toString());
		key(KeyEvent.KEYCODE_SPACE);
		assertEquals("he ", harness.editorText());
	}

	private static android.view.View popupButton(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private boolean key(int code) {
		boolean handled = harness.service.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		harness.service.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		ImeHarness.idle();
		return handled;
	}
}
