package iqt.iqqi.inputmethod.Resource;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the candidate list for the word being composed from the current module's dictionary
 * (set with setUserDictionary): the words come back in the order the dictionary delivers them,
 * with duplicates dropped.
 */
public class Suggest implements Dictionary.WordCallback {

	public static final int CORRECTION_BASIC = 1;
	public static final int CORRECTION_FULL = 2;

	/** Upper bound on the words kept per lookup. */
	private static final int MAX_SUGGESTIONS = 500;

	private Dictionary mUserDictionary;
	private int mCorrectionMode = CORRECTION_BASIC;
	private boolean mHaveCorrection;
	private final ArrayList<CharSequence> mSuggestions = new ArrayList<CharSequence>();

	/** The context is the input method service the suggestions are for. */
	public Suggest(Context context) {
	}

	public void setCorrectionMode(int mode) {
		mCorrectionMode = mode;
	}

	public void setUserDictionary(Dictionary dictionary) {
		mUserDictionary = dictionary;
	}

	/**
	 * The candidates for the composed word; an empty list when nothing is composed or no
	 * dictionary is set. The view is the keyboard the word was typed on.
	 */
	public List<CharSequence> getSuggestions(View view, WordComposer composer, boolean includeTypedWordIfValid) {
		mHaveCorrection = false;
		mSuggestions.clear();
		CharSequence typed = composer.getTypedWord();
		if (mUserDictionary != null && composer.size() > 0) {
			mUserDictionary.getWords(composer, this);
			if (includeTypedWordIfValid && typed != null && mUserDictionary.isValidWord(typed)
					&& !mSuggestions.contains(typed.toString()))
				mSuggestions.add(0, typed.toString());
			if (mSuggestions.size() > 0
					&& (mCorrectionMode == CORRECTION_FULL || mUserDictionary.isValidWord(typed)))
				mHaveCorrection = true;
		}
		return new ArrayList<CharSequence>(mSuggestions);
	}

	/** Whether the last lookup found a correction worth committing in place of the typed word. */
	public boolean hasMinimalCorrection() {
		return mHaveCorrection;
	}

	public boolean isValidWord(CharSequence word) {
		if (word == null || word.length() == 0 || mUserDictionary == null)
			return false;
		return mUserDictionary.isValidWord(word);
	}

	@Override
	public boolean addWord(char[] word, int wordOffset, int wordLength, int frequency) {
		if (mSuggestions.size() >= MAX_SUGGESTIONS)
			return false;
		String text = new String(word, wordOffset, wordLength);
		if (text.length() > 0 && !mSuggestions.contains(text))
			mSuggestions.add(text);
		return true;
	}
}
