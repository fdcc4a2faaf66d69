package iqt.iqqi.inputmethod.ChangJie;

import android.content.Context;

import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles candidate selection: learning picked words, pairing consecutive picks and showing
 * follow-up idiom candidates.
 */
public class ChangJieCandidate
{
	private static final String TAG = "===ChangJieCandidateView";
	/**
	 * Static, so the first picked word is shared by all instances until clearPreCommittedWord
	 * resets it.
	 */
	private static String mPreCommittedWord = "";
	private String[] mDefaultIdiom;
	private CandidateViewFramework mCandidateView;
	
	public ChangJieCandidate(Context context)
	{
		mDefaultIdiom = context.getResources().getStringArray(
				R.array.default_idiom);
	}

	public void initial()
	{
		mCandidateView = ChangJie.getCandidateView();
		
	}
	
	public static void clearPreCommittedWord()
	{
		mPreCommittedWord = "";
	}

	public boolean isExeAppendSuggestions()
	{
		return !ChangJie.ismIdiomMode();
	}

	public void getIdiomCandidate(String SelectWord)
	{
		iqlog.i(TAG, "getIdiomCandidate()");

		ChangJie.setmIdiomMode(true);
		// Takes the last character only, e.g. "中文" looks up next words for "文"; an empty
		// SelectWord throws here.
		String lastWord = SelectWord.substring(SelectWord.length() - 1, SelectWord.length());
		int Number_Idiom = 50;
		String[] Candidates = new String[Number_Idiom];
		// Up to 50 follow-up words are asked for; only the first Count filled slots are used.
		int Count = iqqijni.IQ_GetNextWordCandidates_SC(2,lastWord, 0, Number_Idiom, Candidates);

		if (Count >=0)
		{
			List<CharSequence> stringList = new ArrayList<CharSequence>();
			for (String CandidateWord : Candidates)
			{
				// Count acts as a remaining budget, so null slots past the returned number are
				// never added.
				if(Count-- > 0){
					stringList.add(CandidateWord);
				}
			}
			// The default idioms are always appended after the looked-up words, even when the
			// lookup returned 0.
			for (String wordForDef : mDefaultIdiom)
			{
				stringList.add(wordForDef);
			}
			mCandidateView.setSuggestions(stringList, true, true, false);
		}
	}

	public int deleteLearnedWord(CharSequence SelectedString, int SelectedIndex)
	{
		iqlog.i(TAG, "deleteLearnedWord()");
		String IQ_Content = SelectedString.toString();
		int rDeleteValue;
		//delete
		if (ChangJie.ismIdiomMode())
		{
			rDeleteValue = iqqijni.IQ_DeleLearnedNextWord_SC(2, IQ_Content);
		}
		else
		{
			String IQ_PinyinCode = iqqijni.IQ_GetSelectedCandidateCode_SC(SelectedIndex);
			rDeleteValue = iqqijni.IQ_DeleLearnedWord_SC(ChangJie.getCurrentCJMode(), IQ_PinyinCode, IQ_Content);
		}

		iqlog.i(TAG,"rDeleteValue:"+rDeleteValue);
		// The list is refreshed only on 0, which this code treats as a successful delete.
		if (rDeleteValue == 0)
		{
			IMECommonOperator.updateSuggestions();
		}
		return rDeleteValue;
	}

	public void clickWord(CharSequence SelectedString, int SelectedIndex, boolean ShowingCompletions, CharSequence fristWord)
	{
		if (SelectedString != null)
		{
		    if (! ShowingCompletions) {
		    	TextEntryState.acceptedSuggestion(fristWord, SelectedString);
		    }
		    IMECommonOperator.pickSuggestionManually(SelectedIndex, SelectedString);
		    String IQ_InProcessedCode = iqqijni.IQ_GetSelectedCandidateCode_SC(SelectedIndex);
		    iqqijni.IQ_LearnWord_SC(ChangJie.getCurrentCJMode(), IQ_InProcessedCode, SelectedString.toString());
			IMECommonOperator.clearComposing();
			// The first pick is only remembered; every later pick is learned as a next word until
			// the remembered word is cleared.
			if (mPreCommittedWord.length() == 0)
			{
				mPreCommittedWord = SelectedString.toString();
			}
			else
			{
				iqqijni.IQ_LearnNextWord_SC(2, SelectedString.toString());
			}
			// Idiom candidates follow only when the key_idiom_input setting parses to true; a
			// missing value parses as false.
			if(Boolean.parseBoolean(IQQIConfig.Settings.USER_SETTINGS.get("key_idiom_input")))
				{
				getIdiomCandidate(SelectedString.toString());
				}
			else
				{
				mCandidateView.clearCandidateView();
				}
		}
	}
}
