package com.dalviria.iqqijni.feature;

import android.view.KeyEvent;

import com.dalviria.iqqijni.ImeHarness;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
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
	public void aHardwareKeyboardTypesThroughTheKeyboardAndTheDpadPicksACandidate() {
		harness = new ImeHarness().start();
		FeatureViews.showWindow(harness);
		// the first-use notice over the keyboard takes the D-pad until it is confirmed
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.com_dalviria_iqqijni_popup_exp_confirm).performClick();
		ImeHarness.idle();
		assertFalse(key(KeyEvent.KEYCODE_H)); // a build without hardware keyboard support leaves keys to the app

		IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD = true;
		IQQIConfig.Functions.SUPPORT_DIRECTION_KEY = true;
		assertTrue(key(KeyEvent.KEYCODE_H));
		key(KeyEvent.KEYCODE_E);
		assertEquals("he", harness.editorText());
		assertEquals("her", harness.candidates().get(1).toString());
		key(KeyEvent.KEYCODE_DPAD_RIGHT); // focus moves to the second candidate
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("her", harness.editorText());
	}

	private boolean key(int code) {
		boolean handled = harness.service.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		harness.service.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		ImeHarness.idle();
		return handled;
	}
}
