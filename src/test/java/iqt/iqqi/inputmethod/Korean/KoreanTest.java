package iqt.iqqi.inputmethod.Korean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;

import com.dalviria.iqqijni.ImeHarness;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KoreanTest {

	@After
	public void dropConfig() {
		ImeHarness.dropCompanyConfig();
		KeyboardFramwork.BaseKbdLayoutStyle.setKbdLayout(0);
		KeyboardFramwork.BaseKbdLayoutStyle.set12KeyPanel(false);
	}

	@Test
	public void jamoComposeHangulAndBackspaceTakesOneJamo() {
		ImeHarness.pickIme("Korean");
		ImeHarness ime = new ImeHarness().start();
		ime.type("ㅎㅏㄴㄱㅜㄱ");
		assertEquals("한국", ime.editorText());
		assertTrue(String.valueOf(ime.candidates()), ime.candidates().contains("한국어"));
		ime.press(Keyboard.KEYCODE_DELETE);
		assertEquals("한구", ime.editorText());
		ime.press(-111);
		assertTrue(ime.layout().startsWith("ㅃ ㅉ ㄸ ㄲ ㅆ"));
	}

	@Test
	public void twelveKeyPanelStepsEachKeyThroughItsJamo() {
		ImeHarness ime = startTwelveKeyPanel();
		assertTrue(ime.layout(), ime.layout().contains("ㄱㅋ"));
		for (int code : new int[] { 'm', 'm', 'w', 'd' }) // ㅅ→ㅎ, ㅏ, ㄴ
			ime.press(code);
		assertEquals("한", ime.editorText());
	}

	@Test
	public void twelveKeySymbolsKeyShowsTheSymbolsKeyboard() {
		ImeHarness ime = startTwelveKeyPanel();
		ime.press(-121); // the "123" key
		assertTrue(ime.layout(), ime.layout().startsWith(". , ?"));
	}

	/** Korean on the 12-key layout style and panel. */
	private static ImeHarness startTwelveKeyPanel() {
		ImeHarness.pickIme("Korean");
		KeyboardFramwork.BaseKbdLayoutStyle.KbdLayout = 1; // the 12-key layout style
		KeyboardFramwork.BaseKbdLayoutStyle.set12KeyPanel(true);
		return new ImeHarness().start();
	}
}
