package iqt.iqqi.inputmethod.En;

import iqt.iqqi.inputmethod.En.config.EnConfig;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.Dictionary;
import iqt.iqqi.inputmethod.Resource.WordComposer;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

/**
 * English candidates from the engine for the letters composed so far, the typed word first when
 * EnConfig asks for it.
 */
public class EnDictionary extends Dictionary {
	private static final String TAG = "===EnDictionary";
	private final int mMaxWords;

	public EnDictionary() {
		mMaxWords = CandidateViewFramework.getMaxSuggest();
	}

	@Override
	public void getWords(final WordComposer codes, final WordCallback callback) {
		iqlog.i(TAG, "getWords()");
		String composing = codes.getTypedWord().toString();
		if (mMaxWords <= 0 || composing.length() == 0) {
			return;
		}
		String[] candidates = new String[mMaxWords];
		int count = iqqijni.IQ_GetCandidates_SC(EnConfig.IME_NUMBER, composing,
				EnConfig.FIRST_CANDIDATE_IS_USER_TYPING, 0, 0, mMaxWords, candidates);
		// Slots the engine left empty stay null and are skipped.
		for (int i = 0; i < count && i < candidates.length; i++) {
			if (candidates[i] != null) {
				char[] word = candidates[i].toCharArray();
				if (!callback.addWord(word, 0, word.length, 10)) {
					break;
				}
			}
		}
	}

	/**
	 * Every word is reported as not in the dictionary, so a separator commits what was typed
	 * rather than replacing it.
	 */
	@Override
	public boolean isValidWord(final CharSequence word) {
		return false;
	}
}
