package iqt.iqqi.inputmethod.ZhuYin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;
import android.preference.PreferenceManager;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.ImeHarness;

import iqt.iqqi.inputmethod.ChineseCandidates;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** ZhuYin picked in the keyboard service: Bopomofo typing, picks, next words, insert code, 12-key. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZhuYinTest {
	@Before
	public void pick() {
		ImeHarness.pickIme("ZhuYin");
	}

	@After
	public void drop() {
		ImeHarness.dropCompanyConfig();
		KeyboardFramwork.BaseKbdLayoutStyle.setKbdLayout(0);
		KeyboardFramwork.BaseKbdLayoutStyle.set12KeyPanel(false);
	}

	@Test
	public void typesSyllablesPicksAndShowsNextWords() {
		ImeHarness h = new ImeHarness().start();
		assertEquals("ZhuYin", IMEController.getCurrentIMEID());
		assertTrue(h.layout(), h.layout().startsWith("ㄅ ㄉ ˇ ˋ ㄓ ˊ ˙ ㄚ ㄞ ㄢ ㄦ"));

		h.type("ㄋㄧˇㄏㄠˇ");
		assertEquals("你好", h.editorText()); // the composing shown as a sentence
		ZhuYin.getCandidateViewContainer().findViewById(com.dalviria.iqqijni.R.id.service_candidate_trans).performClick();
		assertEquals(Arrays.asList("你", "妳", "泥"), h.candidates()); // one-word mode
		h.press(' '); // after a tone, space commits the sentence
		h.type("ㄊㄚ "); // otherwise space is the first tone
		assertEquals("你好他", h.editorText());
		assertTrue(String.valueOf(h.candidates()), h.candidates().contains("他們"));

		assertTrue(ChineseCandidates.click("他"));
		assertEquals("你好他", h.editorText());
		assertTrue(String.valueOf(h.candidates()), h.candidates().containsAll(Arrays.asList("們", "一帆風順"))); // next words, idioms
	}

	@Test
	public void simplifiedOutputStaysSimplifiedAfterBackspace() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("iqqi_setting_ct2cs_key", true).commit();
		ImeHarness h = new ImeHarness().start();
		h.type("ㄊㄚ ㄇㄣ˙ㄉ");
		assertEquals("他们ㄉ", h.editorText());
		h.press(Keyboard.KEYCODE_DELETE);
		assertEquals("他们", h.editorText());
	}

	@Test
	public void insertCodeModeFillsInTheFirstSyllable() {
		ImeHarness h = new ImeHarness().start();
		h.type("ㄊㄏ"); // initials only
		h.press(-777);
		assertTrue(iqqijni.IQ_IsInsertCodeMode_SC());
		h.type("ㄇ"); // no reading starts with ㄊㄇ: refused
		h.type("ㄚ");
		assertEquals("ㄊㄚㄏ", h.editorText());
		assertFalse(h.candidates().contains("天"));

		assertTrue(ChineseCandidates.click("他"));
		assertFalse(iqqijni.IQ_IsInsertCodeMode_SC());
		assertEquals("他ㄏ", h.editorText()); // the rest of the code stays to be converted
		assertTrue(String.valueOf(h.candidates()), h.candidates().contains("好"));
	}

	@Test
	public void twelveKeyMultiTapToneAndPunctuation() {
		ImeHarness h = new ImeHarness().start();
		h.press(-557);
		assertTrue(h.layout(), h.layout().startsWith("ㄅㄆㄇㄈ ㄉㄊㄋㄌ ㄍㄎㄏ"));
		h.press(12553);
		h.press(12553); // ㄉ -> ㄊ
		h.press(12570);
		h.press(-122);
		h.press(-122); // tone key: _ -> ˊ
		assertEquals("ㄊㄚˊ", IMECommonOperator.getComposing().toString());
		h.press(-122);
		h.press(-122);
		h.press(-122); // ˙ -> back to _
		assertTrue(ChineseCandidates.click("他"));
		h.press(-666); // repeats the last character
		h.press(-120);
		h.press(-120); // ， -> 。
		assertEquals("他他。", h.editorText());
	}
}
