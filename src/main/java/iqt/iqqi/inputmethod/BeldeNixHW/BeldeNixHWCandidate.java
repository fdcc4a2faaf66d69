package iqt.iqqi.inputmethod.BeldeNixHW;

import android.content.Context;

import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.util.ArrayList;
import java.util.List;

public class BeldeNixHWCandidate {
	private CandidateViewFramework mCandidateView;// View for handwriting
	// candidate view
	private static final String TAG = "===BeldeNixHWCandidateView";

	/**
	 * Construct a BeldeNixHWCandidate.
	 * 
	 * @param context
	 */
	public BeldeNixHWCandidate(Context context) {

	}

	public void initial() {
		mCandidateView = BeldeNixHW.getCandidateView();
	}

	/**
	 * Handles a click on a candidate word
	 * 
	 * @param s
	 *            : Current clicked candidate word
	 * @param currentWordIndex
	 *            : Current clicked candidate word's index
	 * @param completionAvailable
	 *            : If completions are being shown
	 * @param currentWord
	 *            : Continuation original string
	 */
	public void clickWord(CharSequence s, int currentWordIndex,
			boolean completionAvailable, CharSequence currentWord) {
		if (s != null) {
			if (!completionAvailable) {
				TextEntryState.acceptedSuggestion(
						currentWord, s);
			}
			BeldeNixHW.pickSuggestionManually(currentWordIndex, s);
			IMECommonOperator.clearComposing();

			BeldeNixHW.getService().getCurrentInputConnection()
					.commitText(s, 1);

			// Language code 2 is the default; it becomes 1 only when the previous handwriting
			// source is "PinYin".
			int languageOfIdiom = 2;

			if (IMECommonOperator.getHWPrevious().equals("PinYin")) {
				languageOfIdiom = 1;
			}

			String[] containers = new String[1];
			// The return value only acts as a gate here: a positive result allows idiom
			// prediction, and the filled container is not read afterwards.
			int getSpellingDataResult = iqqijni.IQ_GetSpellingData_SC(languageOfIdiom, s.toString(), 1, containers, 1, false);

			if ((getSpellingDataResult > 0)
					&& (IQQIConfig.Settings.IDIOM_PREDICTION)) {
				// The buffer holds 50 entries to match the maximum requested from the next-word
				// call.
				String[] IdiomsCandidates = new String[50];

				int Idiom_Num = iqqijni.IQ_GetNextWordCandidates_SC(languageOfIdiom,
						s.toString(), 0, 50, IdiomsCandidates);

				// Only the first Idiom_Num entries are filled; the countdown copies just those,
				// and a result of 0 sets an empty list.
				if (Idiom_Num >= 0) {
					List<CharSequence> suggestions = new ArrayList<CharSequence>();

					for (String con : IdiomsCandidates) {
						if (Idiom_Num-- > 0) {
							suggestions.add(con);
						}
					}
					mCandidateView.setSuggestions(suggestions, true, true,
							false);

				}

			} else {
				iqlog
						.i(TAG, (new StringBuilder(
								"IQ_GetSpellingData_SC error:"))
								.append(getSpellingDataResult).toString());
				// Failure or disabled idiom prediction leaves no stale candidates from an earlier
				// pick.
				mCandidateView.clearCandidateView();
			}
		}
	}

}
