package iqt.iqqi.inputmethod.ChangJie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;
import android.preference.PreferenceManager;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.IMEInterface;
import com.dalviria.iqqijni.ImeHarness;

import iqt.iqqi.inputmethod.ChineseCandidates;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** ChangJie picked in the keyboard service: radicals, space and picks, quick mode, long press. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangJieTest {
	@Before
	public void pick() {
		ImeHarness.pickIme("ChangJie");
	}

	@After
	public void drop() {
		ImeHarness.dropCompanyConfig();
	}

	@Test
	public void radicalsGiveCandidatesSpaceTakesTheFirstAndQuickModeIsKept() {
		ImeHarness h = new ImeHarness().start();
		assertEquals("ChangJie", IMEController.getCurrentIMEID());
		assertTrue(h.layout(), h.layout().startsWith("手 田 水 口 廿 卜 山 戈 人 心"));

		h.type("女弓手"); // no code starts with 女弓手: the radical is refused
		h.type("木");
		assertEquals("女弓木", h.editorText());
		h.press(' ');
		assertEquals("好", h.editorText());
		assertTrue(String.valueOf(h.candidates()), h.candidates().contains("嗎")); // next words

		h.type("日月");
		assertTrue(ChineseCandidates.click("明"));
		assertEquals("好明", h.editorText());

		h.press(-300); // quick ChangJie (kept in the preferences): first and last radical
		assertEquals(7, PreferenceManager.getDefaultSharedPreferences(h.service).getInt("CJ_CURRENT_MODE", 0));
		h.type("人火 ");
		assertEquals("好明你", h.editorText());
		h.press(-300);
		assertEquals(3, ChangJie.getCurrentCJMode());

		Keyboard.Key sun = null;
		for (Keyboard.Key key : h.keyboardView().getKeyboard().getKeys())
			if (key.codes[0] == 26085)
				sun = key;
		assertTrue(IMEInterface.onLongPress("ChangJie", sun)); // long press: the key's letter
		assertEquals("好明你a", h.editorText());
	}
}
