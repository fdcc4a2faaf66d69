package iqt.iqqi.inputmethod.Resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class WordComposerTest {

	@Test
	public void editsStayInStepWithTheTypedWord() {
		WordComposer word = new WordComposer();
		assertNull(word.getTypedWord());
		word.add('c', new int[] { 'c' });
		word.add('t', null);
		word.addByIndex(1, 'a', new int[] { 'a' });
		assertEquals("cat", word.getTypedWord());
		word.deleteByIndex(0);
		word.deleteLast();
		assertEquals("a", word.getTypedWord());
		assertEquals(1, word.size());
		word.deleteLast();
		word.deleteLast();
		assertNull(word.getTypedWord());
	}
}
