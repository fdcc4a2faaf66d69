package iqt.iqqi.inputmethod.En;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.IMEInterface;
import com.dalviria.iqqijni.ImeHarness;
import com.dalviria.iqqijni.feature.IMEEnableFeature;

import iqt.iqqi.inputmethod.En.config.EnConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The English module as the keyboard service runs it: typing, candidates, 12-key, switching. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnTest {
	/** English alone, the build's own module list, and no company config adding others. */
	@Before
	public void englishOnly() {
		ImeHarness.dropCompanyConfig();
		IQQIConfig.Version.IME_LIST = new String[] { "En" };
		ReflectionHelpers.setStaticField(IMEController.class, "currentIMEIndex", 0);
	}

	@After
	public void restore() {
		IQQIConfig.Version.IME_LIST = new String[] { "En" };
		ReflectionHelpers.setStaticField(IMEController.class, "currentIMEIndex", 0);
		IMEEnableFeature.setIMEKeyboardStyle(0);
	}

	@Test
	public void lettersComposeShiftCapsBackspaceAndSpaceCommit() {
		ImeHarness h = new ImeHarness().start();
		assertEquals("En", IMEController.getCurrentIMEID());
		assertTrue(h.layout(), h.layout().contains("q w e r t y u i o p"));

		h.press(Keyboard.KEYCODE_SHIFT); // shift: one capital
		h.type("hel");
		assertEquals("Hel", h.editorText());
		assertTrue(String.valueOf(h.candidates()), h.candidates().contains("Hello"));
		h.press(Keyboard.KEYCODE_DELETE);
		assertEquals("He", h.editorText());
		h.type("y ");
		assertEquals("Hey ", h.editorText());

		h.press(Keyboard.KEYCODE_SHIFT);
		h.press(Keyboard.KEYCODE_SHIFT); // caps lock
		h.type("ok");
		assertEquals("Hey OK", h.editorText());
	}

	@Test
	public void pickedCandidateIsCommittedAndLearned() {
		ImeHarness h = new ImeHarness().start();
		h.type("zo");
		assertFalse(h.candidates().contains("zorq"));
		h.press(Keyboard.KEYCODE_DELETE);
		h.press(Keyboard.KEYCODE_DELETE);

		h.type("zorq");
		assertTrue(click(IMEController.getCandidateViewContainer(), "zorq"));
		assertEquals("zorq", h.editorText());
		assertEquals(0, IMECommonOperator.getComposing().length());

		h.type(" zo");
		assertEquals("zorq zo", h.editorText());
		assertTrue(String.valueOf(h.candidates()), h.candidates().contains("zorq"));
	}

	@Test
	public void twelveKeyPanelTypesByMultiTap() {
		ImeHarness h = new ImeHarness().start();
		h.press(-2200);
		assertEquals(En.PANEL_12KEY, En.getPanelStyle());
		assertFalse(h.layout(), h.layout().contains("q"));

		h.type("ggdd"); // g h, d e
		assertEquals("he", h.editorText());
		h.press(-120); // the punctuation key starts with a comma
		assertEquals("he,", h.editorText());
		// Once the tap interval has passed, the comma is committed, not dropped.
		En.get12KEY().setStartTime(System.currentTimeMillis() - 2000);
		ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
		assertEquals("he,", h.editorText());
		assertEquals(0, IMECommonOperator.getComposing().length());
	}

	@Test
	public void globeKeySwitchesToTheNextEnabledLanguage() {
		IQQIConfig.Version.IME_LIST = new String[] { "En", "Japan", "Korean" };
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(RuntimeEnvironment.getApplication().getString(
						com.dalviria.iqqijni.R.string.iqqi_setting_language_select_key_japan), "false").commit();
		ImeHarness h = new ImeHarness().start();
		assertEquals("En", IMEController.getCurrentIMEID());

		h.press(-555);
		assertEquals("Korean", IMEController.getCurrentIMEID());
	}

	@Test
	public void hardKeyboardTypeReachesEnConfig() {
		ImeHarness h = new ImeHarness().start();
		KeyEvent shift2 = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2, 0, KeyEvent.META_SHIFT_ON);
		assertEquals('@', IMEInterface.keyTransfer_QWERTY("En", KeyEvent.KEYCODE_2, shift2));

		IMEEnableFeature.setIMEKeyboardStyle(1); // English (UK)
		IMEInterface.onStartInputView("En", h.editorInfo, true);
		assertEquals(1, EnConfig.mHardKeyboardType);
		assertEquals('"', IMEInterface.keyTransfer_QWERTY("En", KeyEvent.KEYCODE_2, shift2));
	}

	/** Clicks the candidate bar's word as the user would. */
	private static boolean click(View v, String word) {
		if (word.equals(String.valueOf(v.getTag())) && v.performClick())
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (click(((ViewGroup) v).getChildAt(i), word))
					return true;
		return false;
	}
}
