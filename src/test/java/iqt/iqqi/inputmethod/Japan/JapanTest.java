package iqt.iqqi.inputmethod.Japan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.dalviria.iqqijni.ImeHarness;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JapanTest {

	private static ImeHarness start() {
		IQQIConfig.Version.IME_LIST = new String[] { "En", "Japan" };
		ImeHarness.pickIme("Japan");
		return new ImeHarness().start();
	}

	@Test
	public void romajiBecomesKanaWithCandidates() {
		ImeHarness ime = start();
		assertEquals("Japan", com.dalviria.iqqijni.IMEController.getCurrentIMEID());
		ime.type("kasa");
		assertEquals("かさ", ime.editorText());
		assertTrue(String.valueOf(ime.candidates()), ime.candidates().contains("傘"));
		ime.press(' ');
		assertEquals("かさ", ime.editorText());
	}

	@Test
	public void katakanaSwitchVariantAndPersistedPanel() {
		ImeHarness ime = start();
		ime.press(-2101);
		ime.type("ka");
		ime.press(-2100);
		assertEquals("ガ", ime.editorText());
		ime.press(-2102);
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getInt("JAPAN_CURRENT_PANEL", -1));
		ime.press(12354);
		ime.press(12354);
		assertEquals("ガイ", ime.editorText());
	}
}
