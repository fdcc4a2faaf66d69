package iqt.iqqi.inputmethod.ChangJie;

import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.Dictionary;
import iqt.iqqi.inputmethod.Resource.WordComposer;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

/**
 * Supplies candidates for the typed Cangjie code through the native lookup in the current mode.
 */
public class ChangJieDictionary extends Dictionary
{
	private static final String TAG = "===ChangJieDictionary";
	/**
	 * Read once when the dictionary is made; later changes to the maximum suggestion count do not
	 * apply.
	 */
	private Integer MaxWords = CandidateViewFramework.getMaxSuggest();

	@Override
	public void getWords(WordComposer codes, WordCallback callback)
	{
		iqlog.i(TAG, "getWords");
		String IQ_InputCode = codes.getTypedWord().toString(); 
		int count = MaxWords;
		if (count > 0){
			String[] Candidates = new String[count];
			count = iqqijni.IQ_GetCandidates_SC(ChangJie.getCurrentCJMode(),IQ_InputCode, false, 0, 0, count, Candidates);
			if (count > 0){
				for (String CandidateWord : Candidates)
				{
					// The returned count limits how many array slots are read; unfilled slots are
					// skipped.
					if(count-- > 0){
						char[] charWord = CandidateWord.toCharArray();
						// Every candidate gets the same frequency 10, so the lookup order decides
						// the display order.
						callback.addWord(charWord, 0, charWord.length, 10);
					}
				}
			}
		}
	}

	@Override
	public boolean isValidWord(CharSequence word)
	{
		// No word counts as valid, so typed codes are never treated as finished words.
		return false;
	}
}
