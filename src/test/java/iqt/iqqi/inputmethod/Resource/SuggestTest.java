package iqt.iqqi.inputmethod.Resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

public class SuggestTest {

	@Test
	public void suggestKeepsTheDictionaryOrderWithoutDuplicates() {
		Suggest suggest = new Suggest(null);
		suggest.setCorrectionMode(Suggest.CORRECTION_FULL);
		suggest.setUserDictionary(new Dictionary() {
			@Override
			public void getWords(WordComposer composer, WordCallback callback) {
				for (String s : new String[] { "hi", "hello", "hi" })
					callback.addWord(("_" + s).toCharArray(), 1, s.length(), 10);
			}

			@Override
			public boolean isValidWord(CharSequence word) {
				return false;
			}
		});
		WordComposer word = new WordComposer();
		assertEquals(0, suggest.getSuggestions(null, word, false).size());
		word.add('h', null);
		List<CharSequence> list = suggest.getSuggestions(null, word, false);
		assertArrayEquals(new Object[] { "hi", "hello" }, list.toArray());
		assertEquals(true, suggest.hasMinimalCorrection());
	}
}
