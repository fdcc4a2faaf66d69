package iqt.iqqi.inputmethod.ZhuYin;

import android.content.Context;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseSlideOperator;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Dictionary;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.WordComposer;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;
import iqt.iqqi.inputmethod.ZhuYin.config.ZhuYinConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Dictionary backed by the native engine. It also tracks whether the candidate list is limited to
 * single-character words (one-word mode) and whether that switch is offered.
 */
public class ZhuYinDictionary extends Dictionary {
    private static final String TAG = "===ZhuYinDictionary";
    private boolean mTransToOneWordMode;
    private boolean mEnableOneWordTrans;
    private Integer mMaxWords = CandidateViewFramework.getMaxSuggest();
    private InsertCodeMode mICM = ZhuYin.getICM();
    private Context mContext = ZhuYin.getService();

    @Override
    public void getWords(WordComposer codes, WordCallback callback) {
        iqlog.i(TAG, "getWords()");
        String code = codes.getTypedWord().toString();
        int composingLength = IMECommonOperator.getComposing().length(); 
        int Count = mMaxWords;

        if (Count > 0) {
            // get count
            String[] Candidates = new String[Count];

            if (code.length() > 0) {
                Count = iqqijni.IQ_GetCandidates_SC(ZhuYinConfig.IME_NUMBER, code, false, 0, 0, Count, Candidates);
                // The one-word switch is offered only when the top candidate has more than one
                // character.
                if (Candidates[0] != null && Count > 0) {
                    if (Candidates[0].toString().length() > 1)
                        mEnableOneWordTrans = true;
                    else
                        mEnableOneWordTrans = false;
                } else
                    mEnableOneWordTrans = false;

                // find word
                if(isWordFirstOnCandidate() && isFoundOneWord(code)){
                    iqlog.i(TAG, "getWords():isFoundOneWord");
                    Count = iqqijni.IQ_GetCandidates_SC(ZhuYinConfig.IME_NUMBER, code, false, 1, 0, Count, Candidates);
                    mTransToOneWordMode = true;
                }
                if (Count > 0) {
                    for (String result : Candidates) {
                        // Entries past Count or null entries are skipped. Every word gets the same
                        // frequency, 10, so the engine's order is kept.
                        if (Count > 0 && result != null) {
                            char[] word = result.toCharArray();
                            callback.addWord(word, 0, word.length, 10);                            
                        }
                        Count--;
                    }
                }

                String compo = iqqijni.IQ_GetPredictedSentence_SC(IMECommonOperator.getComposing().toString());
                if(IQQIConfig.Settings.CANDIDATE_TC_TO_SC_OUTPUT)
                    compo = iqqijni.IQ_GetCT2CSData_SC(compo);

                if(IQQIConfig.Settings.SLIDE_STATE == 2)
                if(composingLength != compo.length()){
                    BaseSlideOperator.setComposingCombination(true);
                    
                    // The composing text is marked as an outer combination when the slide cursor
                    // sits at or past the point where the full code begins at the end of the
                    // composing text.
                    if(BaseSlideOperator.getComposingCursor() >= IMECommonOperator.getComposing().length()- 
                         BaseSlideOperator.getComposingFullcode().length()){
                        BaseSlideOperator.setComposingOuterCombination(true);
                    }else{
                        BaseSlideOperator.setComposingOuterCombination(false);
                    }
                    
                    if(BaseSlideOperator.getComposingFullcode().length() == 0){
                        BaseSlideOperator.setComposingCursorPosition(IMECommonOperator.getComposing().length());
                    }
                }
            }
        }
    }

    @Override
    public boolean isValidWord(CharSequence word) {
        return false;
    }
    
    public void TransToOneWord() {
        iqlog.i(TAG, "TransToOneWord()");

        if (IMECommonOperator.getComposing().length() > 0) {
            String[] Candidates = new String[mMaxWords];

            // Toggles between the flag-1 list (single characters) and the normal list. Turning the
            // mode on needs at least one result, while turning it off always succeeds.
            if (!mTransToOneWordMode) {
                int Count = iqqijni.IQ_GetCandidates_SC(ZhuYinConfig.IME_NUMBER, IMECommonOperator.getComposing().toString(), false, 1, 0, mMaxWords, Candidates);
                if (Count > 0) {
                    mTransToOneWordMode = true;
                    List<CharSequence> stringList = new ArrayList<CharSequence>();
                    for (String result : Candidates) {
                        if (Count > 0)
                            stringList.add(result);
                        Count--;
                    }
                    ZhuYin.getCandidateView().setSuggestions(stringList, false, true, false);
                }
            } else {
                int Count = iqqijni.IQ_GetCandidates_SC(ZhuYinConfig.IME_NUMBER, IMECommonOperator.getComposing().toString(), false, 0, 0, mMaxWords, Candidates);
                mTransToOneWordMode = false;
                if (Count > 0) {
                    List<CharSequence> stringList = new ArrayList<CharSequence>();
                    for (String result : Candidates) {
                        if (Count > 0)
                            stringList.add(result);
                        Count--;
                    }
                    ZhuYin.getCandidateView().setSuggestions(stringList, false, true, false);
                }
            }
        }
    }
    
    public boolean isFoundOneWord(String ComposText) {
        iqlog.i(TAG, "isFoundOneWord() ComposText= " + ComposText);
        boolean foundOneWord = false;

        // Only codes of 2 to 3 characters are checked, outside insert-code mode, and only while
        // the switch is enabled by the last lookup.
        if ((ComposText.length() > 1) && (ComposText.length() <= 3) && !mICM.IsInsertCodeMode()){
            iqlog.i(TAG, "isFoundOneWord() mEnableOneWordTrans= " + mEnableOneWordTrans);
                if (mEnableOneWordTrans)
                    foundOneWord = iqqijni.IQ_GetCandidateCount_SC(ZhuYinConfig.IME_NUMBER, ComposText, false, 1) > 0 ? true : false; 
        }
        return foundOneWord;
    }
    
    public boolean isTransToOneWordMode() {
        return mTransToOneWordMode;
    }

    public void setTransToOneWordMode(boolean value) {
        mTransToOneWordMode = value;
    }

    public void setEnableOneWordTrans(boolean isEnable) {
        iqlog.i(TAG, "setEnableOneWordTrans() isEnable= " + isEnable);
        mEnableOneWordTrans = isEnable;
    }
    
    public boolean isWordFirstOnCandidate()
    {
        iqlog.i(TAG, "isWordFirstOnCandidate()");
        // A setting value of 0 means single-character words are shown first.
        return (IQQIConfig.Settings.CANDIDATE_SHOWING_SELECT == 0 ? true:false);
    }   
}
