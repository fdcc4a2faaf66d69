package iqt.iqqi.inputmethod.PinYin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.ImeHarness;

import iqt.iqqi.inputmethod.ChineseCandidates;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** PinYin picked in the keyboard service: letters, partial picks, insert code, 12-key multi-tap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PinYinTest {
	@Before
	public void pick() {
		ImeHarness.pickIme("PinYin");
	}

	@After
	public void drop() {
		ImeHarness.dropCompanyConfig();
		KeyboardFramwork.BaseKbdLayoutStyle.setKbdLayout(0);
		KeyboardFramwork.BaseKbdLayoutStyle.set12KeyPanel(false);
	}

	@Test
	public void pickingTheFirstSyllableLeavesTheRestAndInsertCodeFillsIn() {
		ImeHarness h = new ImeHarness().start();
		assertEquals("PinYin", IMEController.getCurrentIMEID());
		assertTrue(h.layout(), h.layout().startsWith("q w e r t y u i o p"));

		h.type("nihao");
		assertEquals("nihao", h.editorText());
		assertEquals("你好", h.candidates().get(0));
		assertTrue(ChineseCandidates.click("你"));
		assertEquals("你hao", h.editorText());
		assertTrue(ChineseCandidates.click("好"));
		assertEquals("你好", h.editorText());
		assertTrue(String.valueOf(h.candidates()), h.candidates().contains("的")); // next words

		h.type("tm"); // initials only
		h.press(-777);
		assertTrue(iqqijni.IQ_IsInsertCodeMode_SC());
		h.type("a");
		h.press(Keyboard.KEYCODE_DELETE); // takes back the inserted letter, still in insert code
		assertEquals("你好tm", h.editorText());
		assertTrue(iqqijni.IQ_IsInsertCodeMode_SC());
		h.type("a");
		assertEquals("你好tam", h.editorText());
		assertTrue(ChineseCandidates.click("他"));
		assertFalse(iqqijni.IQ_IsInsertCodeMode_SC());
		assertEquals("你好他m", h.editorText());
		assertTrue(String.valueOf(h.candidates()), h.candidates().contains("们"));
	}

	@Test
	public void twelveKeyMultiTapAndPunctuation() {
		ImeHarness h = new ImeHarness().start();
		h.press(-557);
		assertTrue(h.layout(), h.layout().startsWith("，。 abc def"));
		h.press('m');
		h.press('m'); // m -> n
		h.press('g');
		h.press('g');
		h.press('g'); // g -> h -> i
		assertEquals("ni", h.editorText());
		assertTrue(String.valueOf(h.candidates()), h.candidates().contains("你"));
		h.press(-120); // commits what was typed, then ，
		h.press(-119);
		h.press(-119); // ？ -> ！
		assertEquals("ni，！", h.editorText());
	}
}
