package iqt.iqqi.inputmethod.Japan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.dalviria.iqqijni.ImeHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JapanTest {

	@After
	public void dropConfig() {
		ImeHarness.dropCompanyConfig();
	}

	@Test
	public void romajiKanaCandidatesKatakanaVariantAndPanels() {
		ImeHarness.pickIme("Japan");
		ImeHarness ime = new ImeHarness().start();
		ime.type("kasa");
		assertEquals("かさ", ime.editorText());
		assertTrue(String.valueOf(ime.candidates()), ime.candidates().contains("傘"));
		ime.press(' ');
		assertEquals("かさ", ime.editorText());

		ime.press(-2101);
		ime.type("ka");
		ime.press(-2100);
		assertEquals("かさガ", ime.editorText());
		ime.press(-2102);
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getInt("JAPAN_CURRENT_PANEL", -1));
		assertTrue(ime.layout(), ime.layout().contains("ア カ サ"));
		ime.press(12354);
		assertEquals("かさガア", ime.editorText());
		ime.press(-2102);
		assertTrue(ime.layout(), ime.layout().startsWith("ア カ サ タ ナ ハ マ ヤ ラ ワ"));
		ime.press('ナ');
		assertEquals("かさガアナ", ime.editorText());
	}
}
