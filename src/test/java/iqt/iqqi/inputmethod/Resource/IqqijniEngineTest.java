package iqt.iqqi.inputmethod.Resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import iqt.iqqi.inputmethod.Resource.BaseClass.Base12KeyMultiType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine library (stubs/jni) reached through the Java class that loads it. */
@RunWith(RobolectricTestRunner.class)
public class IqqijniEngineTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File userDir;

	@Before
	public void initial() throws Exception {
		userDir = tmp.newFolder("user");
		StringBuffer errors = new StringBuffer();
		assertEquals(0, iqqijni.IQ_Initial_SC(tmp.getRoot().getPath(), userDir.getPath(), errors));
		assertEquals("", errors.toString());
	}

	private List<String> candidates(int ime, String code, boolean firstIsTyping) {
		String[] out = new String[10];
		int n = iqqijni.IQ_GetCandidates_SC(ime, code, firstIsTyping, 0, 0, 10, out);
		return Arrays.asList(out).subList(0, n);
	}

	@Test
	public void typedEnglishKeysComposeAndListTheWord() {
		assertEquals("hel", iqqijni.IQ_GetComposingText_SC(0, "hel", 0));
		assertEquals("_ERROR_KEYCODE", iqqijni.IQ_GetComposingText_SC(0, "he1", 0));
		List<String> words = candidates(0, "hel", true);
		assertEquals("hel", words.get(0));
		assertTrue(words.contains("hello"));
		// the next batch goes on after the page already handed out
		String[] first = new String[3], more = new String[50];
		iqqijni.IQ_GetCandidates_SC(0, "t", false, 0, 0, 3, first);
		int n = iqqijni.IQ_GetCandidatesInBatches_SC(more);
		assertTrue(n > 0);
		assertFalse(Arrays.asList(first).contains(more[0]));
	}

	@Test
	public void learnedWordComesFirstUntilForgotten() throws Exception {
		assertEquals(0, iqqijni.IQ_LearnWord_SC(0, "helium", "helium"));
		assertEquals("helium", candidates(0, "hel", false).get(0));
		assertTrue(iqqijni.getWordData_isUserData(0));
		String kept = new String(Files.readAllBytes(new File(iqqijni.IQ_GetUserDBPath_SC()).toPath()),
				StandardCharsets.UTF_8);
		assertTrue(kept.contains("helium"));

		assertEquals(0, iqqijni.IQ_DeleLearnedWord_SC(0, "helium", "helium"));
		assertEquals(-1, iqqijni.IQ_DeleLearnedWord_SC(0, "helium", "helium"));
		assertFalse(candidates(0, "hel", false).contains("helium"));
	}

	@Test
	public void multiTapCyclesTheKeyAndOtherKeysAppend() {
		Base12KeyMultiType multiType = new Base12KeyMultiType();
		multiType.MultiType_Interval(1100);
		assertEquals(0, multiType.MultiType_KeyDefine(new Base12KeyMultiType.KEYMAP[] {
				multiType.new KEYMAP("97:abc", true), multiType.new KEYMAP("100:def", true)}));
		assertEquals("a", multiType.MultiType_Input('a', ""));
		assertEquals("b", multiType.MultiType_Input('a', "a"));
		assertEquals("bd", multiType.MultiType_Input('d', "b"));
		assertTrue(multiType.MultiType_Input('x', "b").startsWith("_ERROR"));
	}
}
