package iqt.iqqi.inputmethod.Resource;

/**
 * A source of candidate words for the word being composed; each language module has one, backed
 * by the native engine, and Suggest collects what it delivers.
 */
public abstract class Dictionary {

	/** Receives the words a dictionary finds. */
	public interface WordCallback {
		/**
		 * One word, as word[wordOffset .. wordOffset + wordLength), with its frequency. Returns
		 * false when no more words are wanted.
		 */
		boolean addWord(char[] word, int wordOffset, int wordLength, int frequency);
	}

	/** Delivers the candidates for the composed word to the callback, best first. */
	public abstract void getWords(WordComposer composer, WordCallback callback);

	public abstract boolean isValidWord(CharSequence word);
}
