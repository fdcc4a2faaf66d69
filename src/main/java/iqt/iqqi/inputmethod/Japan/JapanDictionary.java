package iqt.iqqi.inputmethod.Japan;

import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.Dictionary;
import iqt.iqqi.inputmethod.Resource.WordComposer;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;
import iqt.iqqi.inputmethod.Japan.config.JapanConfig;

/**
 * Dictionary backed by the native engine; it never reports a word as valid.
 */
public class JapanDictionary extends Dictionary {

    private String TAG = "===JapanDictionary";

    private Integer MaxWords;

    public JapanDictionary() {
        MaxWords = CandidateViewFramework.getMaxSuggest();
    }

    @Override
    public void getWords(WordComposer codes, WordCallback callback) {
        iqlog.i(TAG, "getWords()");
        String tabcomposeText = codes.getTypedWord().toString();
        // A cap of zero or less would make an empty array, so no lookup is done.
        if (MaxWords > 0) {
            String[] tmpText = new String[MaxWords];
            int size = iqqijni.IQ_GetCandidates_SC(JapanConfig.IME_NUMBER,
                    tabcomposeText, true, 0, 0, MaxWords, tmpText);
            // Only the first size entries are used, with the same post-decrement trick as in
            // JapanCandidate; every word gets the fixed frequency 10.
            if (size > 0) {
                for (String candidate : tmpText) {
                    if ((size--) > 0) {
                        char[] chars = candidate.toCharArray();
                        callback.addWord(chars, 0, chars.length, 10);
                    }
                }
            }
        }
    }

    @Override
    public boolean isValidWord(CharSequence word) {
        iqlog.i(TAG, "isValidWord()");
        return false;
    }

}
