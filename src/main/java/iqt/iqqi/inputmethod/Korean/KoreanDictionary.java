package iqt.iqqi.inputmethod.Korean;

import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.Dictionary;
import iqt.iqqi.inputmethod.Resource.WordComposer;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;
import iqt.iqqi.inputmethod.Korean.config.KoreanConfig;

public class KoreanDictionary extends Dictionary{
	private String TAG = "===KoreanDictionary";
	private Integer MaxWords ;
	public KoreanDictionary(){
		// The limit is read once here, so a later change to the maximum does not reach an existing
		// dictionary.
		MaxWords = CandidateViewFramework.getMaxSuggest();
	}
	
	@Override
	public void getWords(final WordComposer codes, final WordCallback callback){		
		iqlog.i(TAG, "getWords()");
		
		//get candidates
		String composing = codes.getTypedWord().toString();
		int suggest = MaxWords;
		if (suggest > 0) { 
	        String[] Candidates = new String[suggest];
	        // The result is at most suggest candidates, and only the first CandidateNum array
	        // slots are read.
	        int CandidateNum = iqqijni.IQ_GetCandidates_SC(KoreanConfig.IME_NUMBER, composing, true, 0, 0, suggest, Candidates);
	        if (CandidateNum > 0) {
	        	//Add candidate to candidate view
	        	for (String Candidate : Candidates) {
	        		// The count drops by one per word, so the unfilled trailing slots are never
	        		// dereferenced.
	        		if (CandidateNum > 0){
						char[] _Candidate = Candidate.toCharArray();
		        		callback.addWord(_Candidate, 0, _Candidate.length, 10/*Frequency*/);
	        		}
	        		else{break;}
	        		CandidateNum--; 
	        	}
	        }
		}
        
	}

	@Override
	public boolean isValidWord(final CharSequence word){
		iqlog.i(TAG, "isValidWord()");
		// Every word is reported as invalid.
		return false;		
	}

}
