package iqt.iqqi.inputmethod.Japan;

import android.content.Context;

import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;
import iqt.iqqi.inputmethod.Japan.config.JapanConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridges candidate taps to the native engine: learning the picked word, then rebuilding composing
 * text and suggestions from the code that was not consumed.
 */
public class JapanCandidate {

    private static final String TAG = "===JapanCandidate";

    private CandidateViewFramework mCandidateView;
    private int mMaxSuggestions;

    public JapanCandidate(Context context) {
        mMaxSuggestions = CandidateViewFramework.getMaxSuggest();
    }

    public void initial() {
        mCandidateView = Japan.getCandidateView();
    }

    /**
     * Only acts on a non-null suggestion; the follow-up work runs only while composing text is
     * still non-empty after the pick.
     */
    public void clickWord(CharSequence suggestion, int position,
            boolean typedWordValid, CharSequence fristWord) {
        iqlog.i(TAG, "clickWord()");
        if (suggestion != null) {
            if (!typedWordValid) {
                TextEntryState.acceptedSuggestion(fristWord, suggestion);
            }
            IMECommonOperator.pickSuggestionManually(position, suggestion);
            if (IMECommonOperator.getComposing().length() > 0) {
                // A returned code containing "_ERROR" is skipped, so a failed lookup is never
                // learned as a word.
                String tmpCode = iqqijni.IQ_GetSelectedCandidateCode_SC(position);
                if (!tmpCode.contains("_ERROR")) {
                    iqqijni.IQ_LearnWord_SC(21, tmpCode.toString(),
                            suggestion.toString());
                }
                // Remaining code is converted to display text before use, so composing shows the
                // same form that handleCharacter produces.
                String tmpWaitProcessCode = iqqijni
                        .IQ_GetRemainsCode_SC(position);
                tmpWaitProcessCode = iqqijni.IQ_GetComposingText_SC(
                        21, tmpWaitProcessCode,
                        Japan.getLetterPanel());
                iqlog.i(TAG, "IQ_WaitProcessCode= " + tmpWaitProcessCode);
                if (tmpWaitProcessCode.length() > 0
                        && !tmpWaitProcessCode.contains("_ERROR")) {
                    IMECommonOperator.getComposing().delete(0,
                            IMECommonOperator.getComposing().length());
                    IMECommonOperator.getComposing().append(tmpWaitProcessCode);
                    // The two-element codes array is left zeroed; WordComposer only needs a
                    // placeholder here, one entry per rebuilt character.
                    int[] codes = new int[2];
                    IMECommonOperator.getWord().reset();
                    for (int i = 0; i < tmpWaitProcessCode.length(); i++) {
                        IMECommonOperator.getWord().add(
                                tmpWaitProcessCode.charAt(i), codes);
                    }
                    // Array length bounds what the engine may fill, so mMaxSuggestions caps the
                    // candidate count.
                    String[] tmpText = new String[mMaxSuggestions];
                    int size = iqqijni.IQ_GetCandidates_SC(JapanConfig.IME_NUMBER,
                            tmpWaitProcessCode, true, 0, 0, mMaxSuggestions,
                            tmpText);
                    if (size >= 0) {
                        List<CharSequence> suggest = new ArrayList<CharSequence>();
                        // The post-decrement on size copies only the first size slots; with size 3
                        // and a cap of 10, entries 0 to 2 are added and the null tail is ignored.
                        for (String candidate : tmpText) {
                            if ((size--) > 0) {
                                suggest.add(candidate);
                            }
                        }
                        mCandidateView.setSuggestions(suggest, true, true,
                                false);
                    }
                    IMECommonOperator.setComposingText(IMECommonOperator
                            .getComposing().toString(), false);
                } else {
                    IMECommonOperator.clearComposing();
                    mCandidateView.clearCandidateView();
                }
            }
        }

    }

    /**
     * Returns the engine result unchanged; suggestions are refreshed only on 0, which is taken
     * here as success.
     */
    public int deleteLearnedWord(CharSequence suggestion, int position) {
        iqlog.i(TAG, "deleteLearnedWord()");
        String tmpCode = iqqijni.IQ_GetSelectedCandidateCode_SC(position);
        int rDeleteValue = iqqijni.IQ_DeleLearnedWord_SC(21,
                tmpCode.toString(), suggestion.toString());
        iqlog.i(TAG, "rDeleteValue= " + rDeleteValue);
        if (rDeleteValue == 0) {
            IMECommonOperator.updateSuggestions();
        }
        return rDeleteValue;
    }

}
