package iqt.iqqi.inputmethod.PinYin;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseSlideOperator;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;
import iqt.iqqi.inputmethod.PinYin.config.PinYinConfig;

import java.util.ArrayList;
import java.util.List;

public class PinYinCandidate
{
    private static final String TAG = "===" + PinYin.getIMEID() + "CandidateView";
    
    private int mMaxSuggestions = CandidateViewFramework.getMaxSuggest();
    
    private CandidateViewFramework          mCandidateView;
    private InsertCodeMode                  mICM;
    private String[]                        mDefaultIdiom;
    
    public PinYinCandidate(Context context)
    {
        // Reads PinYin's mICM, so it must be constructed after PinYin.onCreate has created
        // InsertCodeMode.
        mICM = PinYin.getmICM();
        mDefaultIdiom = context.getResources().getStringArray(R.array.default_idiom_simp);
    }
    
    /**
     * Must be called after PinYin has stored the candidate view; until then mCandidateView is
     * null.
     */
    public void initial()
    {
        mCandidateView = PinYin.getmCandidateView();
    }
    
    ////////////////First Level Behavior////////////////
    /**
     * action whether exe appendSuggestions
     */
    public boolean isExeAppendSuggestions()
    {
        return !mICM.IsInsertCodeMode() && !PinYin.ismIdiomMode();
    }
    
    public void clickWord(CharSequence SelectedString, int SelectedIndex, boolean ShowingCompletions, CharSequence fristWord)
    {
        // Taken before the composing text changes, so the slide cursor update below can tell
        // whether picking a word altered the composing length.
        int composingLength = IMECommonOperator.getComposing().length();
        
        if(PinYin.getUserDictionary().isTransToOneWordMode())                 
            PinYin.getUserDictionary().setTransToOneWordMode(false);
        
        if(SelectedString != null)
        {
            if(!ShowingCompletions) 
                TextEntryState.acceptedSuggestion(fristWord, SelectedString);
            IMECommonOperator.pickSuggestionManually(SelectedIndex, SelectedString);
            
            if(PinYin.ismIdiomMode())
            {
                // Default idioms come from the resource array, so only other picks are learned as
                // next words.
                if (isDefaultIdiom(SelectedString.toString()) == false)
                {
                    iqqijni.IQ_LearnNextWord_SC(1, SelectedString.toString());
                }
                getIdiomCandidate(SelectedString.toString());
            }
            else
            {
                String IQ_Content = SelectedString.toString();
                String IQ_PinyinCode = iqqijni.IQ_GetSelectedCandidateCode_SC(SelectedIndex);
                iqqijni.IQ_LearnWord_SC(1, IQ_PinyinCode, IQ_Content);
                
                String IQ_WaitProcessCode;
                // In insert code mode the remaining code comes from the insert code buffer instead
                // of from the engine.
                if(mICM.IsInsertCodeMode())
                    IQ_WaitProcessCode = mICM.DoneInsertCodeMode();
                else
                    IQ_WaitProcessCode = iqqijni.IQ_GetRemainsCode_SC(SelectedIndex);
                
                IMECommonOperator.getComposing().setLength(0);
                IMECommonOperator.getWord().reset();
                
                if(IQ_WaitProcessCode.length() > 0)
                {
                    IMECommonOperator.getComposing().append(IQ_WaitProcessCode);
                    iqlog.i(TAG, "IQ_WaitProcessCode:" + IQ_WaitProcessCode);
                    
                    // keyCodes stays all zeros; add() gets only the character itself for each
                    // position.
                    int[] keyCodes = new int[IQ_WaitProcessCode.length()];
                    for(int j = 0; j < IQ_WaitProcessCode.length(); j++)
                    {
                        IMECommonOperator.getWord().add(IQ_WaitProcessCode.charAt(j), keyCodes);
                    }
                    
                    // Each slot is filled with an empty string before the native call, which
                    // writes into the existing array.
                    String[] Candidates = new String[mMaxSuggestions];
                    for(int j = 0; j < mMaxSuggestions; j ++)
                    {
                        Candidates[j] = new String("");
                    }
                    
                    int Count = iqqijni.IQ_GetCandidates_SC(PinYinConfig.IME_NUMBER, IQ_WaitProcessCode, false, 0, 0, mMaxSuggestions, Candidates);
                    
                    // Count is the number of valid entries; a negative count means failure and
                    // leaves the old candidates on screen. With Count 3 and 10 slots only the
                    // first three strings are kept.
                    if(Count >= 0)
                    {
                        List<CharSequence> stringList = new ArrayList<CharSequence>();
                        for(String s : Candidates)
                        {
                            if(Count > 0)
                            {
                                stringList.add(s);
                            }
                            Count--;
                        }
                        mCandidateView.setSuggestions(stringList, true, true, false);
                    }
                }
                else if(Boolean.parseBoolean(IQQIConfig.Settings.USER_SETTINGS.get("key_idiom_input")))
                {
                    getIdiomCandidate(IQ_Content);
                }
                else
                {
                    mCandidateView.clearCandidateView();
                }

                if(IQQIConfig.Settings.SLIDE_STATE == 2 && composingLength != IMECommonOperator.getComposing().length())
                {
                    BaseSlideOperator.setComposingCursorPosition(IMECommonOperator.getComposing().length());
                    BaseSlideOperator.setOnShowInputOccur(false);
                }
                
                IMECommonOperator.setComposingText(IMECommonOperator.getComposing().toString(), false);
            }
        }
    }
    
    ////////////////Other Level Behavior////////////////
    /**
     * Shows next-word candidates for the last character of the selected word,
     * followed by the default idioms.
     */
    public void getIdiomCandidate(String SelectWord)
    {
        iqlog.i(TAG, "getIdiomCandidate()");
        PinYin.setmIdiomMode(true);
        
        // Only the last character of the selected word is used as the next-word key; an empty word
        // throws here.
        String lastWord = SelectWord.substring(SelectWord.length() - 1, SelectWord.length());
        // At most 50 next-word candidates are requested; the default idioms are appended after
        // them.
        int Number_Idiom = 50;
        String[] Candidates = new String[Number_Idiom];
        int Count = iqqijni.IQ_GetNextWordCandidates_SC(1, lastWord, 0, Number_Idiom, Candidates);
        
        if(Count >= 0)
        {
            List<CharSequence> stringList = new ArrayList<CharSequence>();
            for(String s : Candidates)
            {
                if(Count > 0)
                {
                    stringList.add(s);
                }
                Count--;
            }
            
            for(String s : mDefaultIdiom)
            {
                stringList.add(s);
            }
            mCandidateView.setSuggestions(stringList, true, true, false);
        }
    }
    
    private boolean isDefaultIdiom(String s)
    {
        boolean ret_bool = false;
        
        
        for(String idiom : mDefaultIdiom)
        {

            if(idiom.equals(s))
            {
                ret_bool = true;
                break;
            }
        }
        
        
        return ret_bool;
    }
    
    ////////////////Button Behavior////////////////
    /**
     * Whether show this button or not depend on if one_word can be found.
     * Plus, when it shows, it shows different graphics between one_word.
     * 
     * @param ButtonTransLayout
     * @param ButtonTrans
     * @return boolean : representing if the button show (return value = true)
     */
    public boolean ButtonTransViewState(View ButtonTransLayout, ImageButton ButtonTrans)
    {
        boolean oneWordVisible = PinYin.getUserDictionary().isFoundOneWord(IMECommonOperator.getComposing().toString());
        
        if (ButtonTransLayout != null)
        {
            if(PinYin.getUserDictionary().isTransToOneWordMode())
            {
                ButtonTrans.setImageResource(R.drawable.iqqi_candidate_bar_trans_word);
            }
            else
            {
                ButtonTrans.setImageResource(R.drawable.iqqi_candidate_bar_trans);
            }
        }
        
        return oneWordVisible;
    }
    
    public void ButtonTransEvent(View ButtonTransLayout, ImageButton ButtonTrans)
    {
        PinYin.getUserDictionary().TransToOneWord();
        
        if(PinYin.getUserDictionary().isTransToOneWordMode())
        {
            ButtonTrans.setImageResource(R.drawable.iqqi_candidate_bar_trans_word);
            ButtonTransLayout.invalidate();
        }
        else
        {
            ButtonTrans.setImageResource(R.drawable.iqqi_candidate_bar_trans);
            ButtonTransLayout.invalidate();
        }
    }
    
    public int deleteLearnedWord(CharSequence SelectedString, int SelectedIndex)
    {
        iqlog.i(TAG, "deleteLearnedWord()");
        
        String IQ_Content = SelectedString.toString();
        String IQ_PinyinCode = iqqijni.IQ_GetSelectedCandidateCode_SC(SelectedIndex);
        int rDeleteValue = iqqijni.IQ_DeleLearnedWord_SC(1, IQ_PinyinCode, IQ_Content);
        
        iqlog.i(TAG, "rDeleteValue:" + rDeleteValue);
        // A return of 0 is treated as a successful delete, and only then are suggestions
        // refreshed.
        if(rDeleteValue == 0)
            IMECommonOperator.updateSuggestions();
        
        return rDeleteValue;
    }
}
