package iqt.iqqi.inputmethod.Resource;

import java.util.ArrayList;

/**
 * The word being composed: one entry per typed key, each with the character and the key codes
 * near the touch point (the first is the key pressed), in step with the composing text.
 */
public class WordComposer {

	private final ArrayList<int[]> mCodes = new ArrayList<int[]>();
	private final StringBuilder mTypedWord = new StringBuilder();
	private boolean mIsCapitalized;

	/** Empties the word. */
	public void reset() {
		mCodes.clear();
		mTypedWord.setLength(0);
		mIsCapitalized = false;
	}

	/** Number of keys in the word. */
	public int size() {
		return mCodes.size();
	}

	/** Appends a key; codes may be null when no nearby keys are known. */
	public void add(int primaryCode, int[] codes) {
		addByIndex(mCodes.size(), primaryCode, codes);
	}

	/** Inserts a key at the given position (an out-of-range position appends). */
	public void addByIndex(int index, int primaryCode, int[] codes) {
		if (index < 0 || index > mCodes.size())
			index = mCodes.size();
		mTypedWord.insert(index, (char) primaryCode);
		mCodes.add(index, primaryFirst(primaryCode, codes));
	}

	/** Removes the key at the given position; nothing happens when it is out of range. */
	public void deleteByIndex(int index) {
		if (index < 0 || index >= mCodes.size())
			return;
		mCodes.remove(index);
		mTypedWord.deleteCharAt(index);
	}

	/** Removes the last key, if any. */
	public void deleteLast() {
		deleteByIndex(mCodes.size() - 1);
	}

	/** The typed characters, or null when the word is empty. */
	public CharSequence getTypedWord() {
		return mCodes.isEmpty() ? null : mTypedWord.toString();
	}

	/** Whether the word was started with shift on. */
	public void setCapitalized(boolean capitalized) {
		mIsCapitalized = capitalized;
	}

	public boolean isCapitalized() {
		return mIsCapitalized;
	}

	/**
	 * The key pressed goes first in the code list: a touch between two keys may report the
	 * neighbour first while the listener resolved the other one.
	 */
	private static int[] primaryFirst(int primaryCode, int[] codes) {
		if (codes == null || codes.length == 0)
			return new int[] { primaryCode };
		int[] copy = codes.clone();
		if (copy.length >= 2 && copy[0] > 0 && copy[1] > 0 && copy[0] != primaryCode && copy[1] == primaryCode) {
			copy[1] = copy[0];
			copy[0] = primaryCode;
		}
		return copy;
	}
}
