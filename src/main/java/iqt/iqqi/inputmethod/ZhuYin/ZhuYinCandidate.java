package iqt.iqqi.inputmethod.ZhuYin;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseSlideOperator;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.NextWord.NextWord;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.UserLog;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;
import iqt.iqqi.inputmethod.ZhuYin.config.ZhuYinConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Candidate-bar logic for ZhuYin input: turns a tapped candidate into committed text, learning
 * calls, leftover-code reprocessing and next-word (idiom) suggestions.
 */
public class ZhuYinCandidate{
    private Context mContext;
    private InsertCodeMode mICM;
    private static final String TAG = "===ZhuYinCandidateView";
    private int mMaxSuggestions = CandidateViewFramework.getMaxSuggest();
    private CandidateViewFramework mCandidateView;
    private static String mPreCommittedWord = "";
    private boolean mUseNextWordDB = false;
    private String[] mDefaultIdiom;

    public ZhuYinCandidate(Context context)
    {
        mContext = context;
        mICM = ZhuYin.getICM();
        mDefaultIdiom = context.getResources().getStringArray(R.array.default_idiom);
    }

    public void initial(){
        mCandidateView = ZhuYin.getCandidateView();
    }

    public boolean isExeAppendSuggestions()
    {
    	return (!mICM.IsInsertCodeMode() && !ZhuYin.isIdiomMode());
    }


    private void forSpecifyGameCompatibility(String target)
    {
        // get game list
        String[] arrayList = ZhuYin.getService().getResources().getStringArray(R.array.game_package_name_list);

        for(String value:arrayList)
        {
            if(target.equals(value))
            {
                break;
            }
        }
    }

    public void clickWord(CharSequence SelectedString, int SelectedIndex, boolean ShowingCompletions, CharSequence firstWord) 
    {
        forSpecifyGameCompatibility(ZhuYin.getService().getCurrentInputEditorInfo().packageName);
        int composingLength = IMECommonOperator.getComposing().length();
        
        if (ZhuYin.getUserDictionary().isTransToOneWordMode()) ZhuYin.getUserDictionary().setTransToOneWordMode(false);
        
        if(SelectedString != null){
            if (!ShowingCompletions) {
                TextEntryState.acceptedSuggestion(firstWord, SelectedString);
            }
            
            IMECommonOperator.pickSuggestionManually(SelectedIndex, SelectedString);

            // check user settings for next word
            if (Boolean.parseBoolean(IQQIConfig.Settings.USER_SETTINGS.get("key_idiom_input"))) {
                mUseNextWordDB = NextWord.doNextWord(mContext, "ZhuYin", SelectedString.toString(), ZhuYin.getService()
                        .getCurrentInputEditorInfo().packageName);
            }

            if(ZhuYin.isIdiomMode()){
                if (!mUseNextWordDB){
                    if (!isDefaultIdiom(SelectedString.toString()))
                        iqqijni.IQ_LearnNextWord_SC(2, SelectedString.toString());
                    getIdiomCandidate(SelectedString.toString(), true);    
                }else{
                    getIdiomCandidate();
                }

                if(IQQIConfig.Functions.SUPPORT_LOG_RECORD)
                    UserLog.recordUserLog("ZhuYin", ZhuYinConfig.mPackagePath, ZhuYin.getService()
                            .getCurrentInputEditorInfo().packageName, SelectedString.toString(), "");
            }else{
                String IQ_Content = SelectedString.toString();
                
                // get selected candidate's code
                String IQ_PinyinCode = iqqijni.IQ_GetSelectedCandidateCode_SC(SelectedIndex);

				// -999 marks a pick that did not come from the engine's candidate list; the code
				// is then taken from firstWord instead of the engine's selected-candidate code.
				if(SelectedIndex == -999) 
				{					
					IQ_PinyinCode = firstWord.toString();
                }

                // ---------------------- record word learning ---------------------------//
                if (ZhuYinConfig.mRelativeWordLearning&&!mUseNextWordDB) {
                    // The first word committed while this static field is empty is stored as the
                    // previous word. Later single-character commits are then taught to the engine
                    // as next words.
                    if (mPreCommittedWord.length() == 0)
                        mPreCommittedWord = IQ_Content;
                    else {
                        if (IQ_Content.length() == 1) 
                        {
                        	iqqijni.IQ_LearnNextWord_SC(2, IQ_Content);
						}
                    }
                }
                
                iqqijni.IQ_LearnWord_SC(2, IQ_PinyinCode, IQ_Content);
                
                if(IQQIConfig.Functions.SUPPORT_LOG_RECORD)
                    UserLog.recordUserLog("ZhuYin", ZhuYinConfig.mPackagePath, ZhuYin.getService()
                            .getCurrentInputEditorInfo().packageName, SelectedString.toString(), "");
                String IQ_WaitProcessCode;

                if (mICM.IsInsertCodeMode()) {
                    IQ_WaitProcessCode = mICM.DoneInsertCodeMode();
                } else {
                    // get waiting-process code
                    IQ_WaitProcessCode = iqqijni.IQ_GetRemainsCode_SC(SelectedIndex);
					// For a -999 pick the leftover is whatever composing text follows the chosen
					// code, e.g. composing of length 5 with a code of length 2 leaves the last 3
					// characters. This needs the composing text to still start with the code, so
					// it must run before the composing buffer is cleared below.
					if(SelectedIndex == -999)
						IQ_WaitProcessCode = IMECommonOperator.getComposing().substring(IQ_PinyinCode.length(),IMECommonOperator.getComposing().length() );
                }

                // The composing buffer and the word composer are cleared before the leftover code
                // is appended back, so both end up holding only the unconverted remainder.
                IMECommonOperator.getComposing().setLength(0);
                IMECommonOperator.getWord().reset();

                // query next words
                if (ZhuYinConfig.mRelativeWordLearning&&!mUseNextWordDB) {
                    getIdiomCandidate(IQ_Content, false);
                }
                if (IQ_WaitProcessCode.length() > 0) {
                    // proceed waiting-process code
                    IMECommonOperator.getComposing().append(IQ_WaitProcessCode);
                    iqlog.i(TAG, "IQ_WaitProcessCode= " + IQ_WaitProcessCode);
                    // This array is never filled, so every character of the remainder is added
                    // with all-zero key codes.
                    int[] keyCodes = new int[IQ_WaitProcessCode.length()];
                    for (int i = 0; i < IQ_WaitProcessCode.length(); i++)
                    {
                    	IMECommonOperator.getWord().add(IQ_WaitProcessCode.charAt(i), keyCodes);
                    }
                    String[] Candidates = new String[mMaxSuggestions];
                    int Count = iqqijni.IQ_GetCandidates_SC(ZhuYinConfig.IME_NUMBER, IQ_WaitProcessCode, false, 0, 0, mMaxSuggestions, Candidates);
                    if (Count > 0) {
                        // One-word conversion is offered only when the top candidate is longer
                        // than one character; with no candidates it is switched off.
                        if (Candidates[0].length() > 1)
                            ZhuYin.getUserDictionary().setEnableOneWordTrans(true);
                        else
                            ZhuYin.getUserDictionary().setEnableOneWordTrans(false);
                    } else
                        ZhuYin.getUserDictionary().setEnableOneWordTrans(false);

                    // find word
                    if(ZhuYin.getUserDictionary().isWordFirstOnCandidate() && ZhuYin.getUserDictionary().isFoundOneWord(IQ_WaitProcessCode)){
                        iqlog.i(TAG, "getWords():isFoundOneWord");
                        Count = iqqijni.IQ_GetCandidates_SC(ZhuYinConfig.IME_NUMBER, IQ_WaitProcessCode, false, 1, 0, mMaxSuggestions, Candidates);
                        ZhuYin.getUserDictionary().setTransToOneWordMode(true);
                    }

                    // convert
                    if (Count >= 0) {
                        List<CharSequence> stringList = new ArrayList<CharSequence>();
                        for (String result : Candidates) {
                            if (Count > 0)
                                stringList.add(result);
                            Count--;
                        }
                        mCandidateView.setSuggestions(stringList, true, true, false);

                    }
                } else {
                    // 12-key layout
                    if(KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() == KeyboardFramwork.BaseKbdLayoutStyle._12KEY 
                                && !ZhuYin.getKeyboardSwitcher().is12KeySymbolsKBD()){       
                            IMECommonOperator.setZhuYinEarth(true); 
                            IMECommonOperator.setKeyboardInvalidate(true);
                            ZhuYin.getInputView().invalidate();
                    }
                    
                    if (Boolean.parseBoolean(IQQIConfig.Settings.USER_SETTINGS.get("key_idiom_input"))) {
                        if (!mUseNextWordDB){
                            getIdiomCandidate(IQ_Content, true);
                        }else{
                            getIdiomCandidate();
                        }
                    } else {
                        mCandidateView.clearCandidateView();    
                    }
                    
                }

                // In slide state 2 the cursor is moved to the end of the composing text only when
                // committing changed the composing length.
                if(IQQIConfig.Settings.SLIDE_STATE == 2)
                    if(composingLength != IMECommonOperator.getComposing().length()) 
                    {
                        BaseSlideOperator.setComposingCursorPosition(IMECommonOperator.getComposing().length());
                        BaseSlideOperator.setOnShowInputOccur(false);
                    }

                String compo = iqqijni.IQ_GetPredictedSentence_SC(IMECommonOperator.getComposing().toString());

                if(IQQIConfig.Settings.CANDIDATE_TC_TO_SC_OUTPUT)
                    compo = iqqijni.IQ_GetCT2CSData_SC(compo);

                IMECommonOperator.setComposingText(compo, false);
                
                if (ZhuYin.getInputView().getKeyboard() instanceof ZhuYinKeyboard)
                    ((ZhuYinKeyboard)ZhuYin.getInputView().getKeyboard()).toggleInsertCodeKeyIcon();
            }
         
        }
    }

    /**
     * Next-word suggestions are looked up from the last character of selectWord, so selectWord
     * must not be empty. updateCandidate also sets idiom mode, so with false the engine is queried
     * but the view and idiom mode are left off.
     */
    private void getIdiomCandidate(String selectWord, boolean updateCandidate) {
        iqlog.i(TAG, "getIdiomCandidate()");
        ZhuYin.setIdiomMode(updateCandidate);

        String lastWord = selectWord.substring(selectWord.length() - 1, selectWord.length());
        int Number_Idiom = 50;
        String[] Candidates = new String[Number_Idiom];
        
        int Count = iqqijni.IQ_GetNextWordCandidates_SC(2, lastWord, 0, Number_Idiom, Candidates);

        if (updateCandidate && Count >= 0) {
            List<CharSequence> stringList = new ArrayList<CharSequence>();
            for (String result : Candidates) {
                if (Count > 0)
                    stringList.add(result);
                Count--;
            }
            // The default idioms are always added after the engine's results, and the whole list
            // is then passed to NextWord.importDB.
            for (String tmp_candidate : mDefaultIdiom){
                stringList.add(tmp_candidate);
            }

            mCandidateView.setSuggestions(stringList, true, true, false);
            NextWord.importDB(mContext, lastWord, stringList);
        }
    }

    /**
     * Shows the list held by NextWord instead of the engine's next-word results. The engine call
     * here is used only for its count, which gates the update.
     */
    private void getIdiomCandidate() {
        iqlog.i(TAG, "getIdiomCandidate()");
        ZhuYin.setIdiomMode(true);
        int Count = iqqijni.IQ_GetNextWordCandidates();

        // convert
        if (Count >= 0) {
            List<CharSequence> stringList = NextWord.getNextWordList();
            mCandidateView.setSuggestions(stringList, true, true, false);
        }
    }
    public boolean ButtonTransViewState(View ButtonTransLayout, ImageButton ButtonTrans) 
    {
        boolean oneWordVisible = ZhuYin.getUserDictionary().isFoundOneWord(IMECommonOperator.getComposing().toString());

        if (ButtonTransLayout != null) {
            if (CommonConfig.SkinStyle.isPreloadTheme(IQQIConfig.Settings.KEYBOARD_SKIN_THEME)) {
                // For preloaded themes the skin name minus its "DEFAULT_" prefix has to parse as
                // an integer, otherwise parseInt throws.
                int skinValue = Integer.parseInt(IQQIConfig.Settings.KEYBOARD_SKIN_THEME.replace("DEFAULT_", ""));
                if (ZhuYin.getUserDictionary().isTransToOneWordMode()) {
                    if (CommonConfig.SkinStyle.valueOf(skinValue) == CommonConfig.SkinStyle.XIAOMI)
                        ButtonTrans.setImageResource(R.drawable.iqqi_candidate_bar_xiaomi_trans_word);
                    else
                        ButtonTrans.setImageResource(R.drawable.iqqi_candidate_bar_trans_word);
                } else {
                    if (CommonConfig.SkinStyle.valueOf(skinValue) == CommonConfig.SkinStyle.XIAOMI)
                        ButtonTrans.setImageResource(R.drawable.iqqi_candidate_bar_xiaomi_trans);
                    else
                        ButtonTrans.setImageResource(R.drawable.iqqi_candidate_bar_trans);
                }
            } else {
                if (ZhuYin.getUserDictionary().isTransToOneWordMode())
                    ButtonTrans.setImageResource(R.drawable.iqqi_candidate_bar_trans_word);
                else
                    ButtonTrans.setImageResource(R.drawable.iqqi_candidate_bar_trans);

            }

        }

        return oneWordVisible;
    }

    /**
     * Flips one-word mode first and then picks the icon for the new state. The theme name is
     * parsed only for preloaded themes; other themes use the plain icons.
     */
    public void ButtonTransEvent(View ButtonTransLayout, ImageButton ButtonTrans) {
        ZhuYin.getUserDictionary().TransToOneWord();

        boolean isXiaomi = CommonConfig.SkinStyle.isPreloadTheme(IQQIConfig.Settings.KEYBOARD_SKIN_THEME)
                && CommonConfig.SkinStyle.valueOf(Integer.parseInt(IQQIConfig.Settings.KEYBOARD_SKIN_THEME.replace("DEFAULT_", ""))) == CommonConfig.SkinStyle.XIAOMI;

        if (ZhuYin.getUserDictionary().isTransToOneWordMode()) {
            if (isXiaomi)
                ButtonTrans.setImageResource(R.drawable.iqqi_candidate_bar_xiaomi_trans_word);
            else
                ButtonTrans.setImageResource(R.drawable.iqqi_candidate_bar_trans_word);
            
            ButtonTransLayout.invalidate();
        }
        else{
            if (isXiaomi)
                ButtonTrans.setImageResource(R.drawable.iqqi_candidate_bar_xiaomi_trans);
            else
                ButtonTrans.setImageResource(R.drawable.iqqi_candidate_bar_trans);
            
            ButtonTransLayout.invalidate();
        }
    }

    public int deleteLearnedWord(CharSequence SelectedString, int SelectedIndex) {
        iqlog.i(TAG, "deleteLearnedWord()");
        String IQ_Content = SelectedString.toString();
        int rDeleteValue = 0;

        // In idiom mode the word is deleted either from the engine's next-word store or from the
        // NextWord store, depending on where the last suggestions came from. When the NextWord
        // store is used, the return value stays 0.
        if (ZhuYin.isIdiomMode()) {
            if (!mUseNextWordDB)
                rDeleteValue = iqqijni.IQ_DeleLearnedNextWord_SC(2, IQ_Content);
            else{
                NextWord.deleteSpecifyNextWord(mContext, IQ_Content);
            }    
        } else {
            String IQ_PinyinCode = iqqijni.IQ_GetSelectedCandidateCode_SC(SelectedIndex);
            rDeleteValue = iqqijni.IQ_DeleLearnedWord_SC(2, IQ_PinyinCode, IQ_Content);
        }
        iqlog.i(TAG, "rDeleteValue:" + rDeleteValue);

        // A return value of 0 triggers a refresh of the suggestions.
        if (rDeleteValue == 0)
        {
            IMECommonOperator.updateSuggestions();
        }

        return rDeleteValue;
    }

    /**
     * Uses exact string match against the default idiom array, so these words are never taught to
     * the engine as next words.
     */
    private boolean isDefaultIdiom(String text){
        boolean ret = false;
        for(String tmp_candidate : mDefaultIdiom){
            if (tmp_candidate.equals(text)){
                ret = true;
                break;
            }             
        }
        return ret;
    }
}//end of class
