package iqt.iqqi.inputmethod.Resource;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WordComposerTest {

	/** With the cursor slid inside the composing word (BaseSlideOperator), keys type and delete there. */
	@Test
	public void keysInsertedAndDeletedInsideTheWordKeepItInStep() {
		WordComposer word = new WordComposer();
		word.add('c', null);
		word.add('t', null);
		word.addByIndex(1, 'a', null);
		assertEquals("cat", word.getTypedWord());
		word.deleteByIndex(0);
		assertEquals("at", word.getTypedWord());
		assertEquals(2, word.size());
	}
}
