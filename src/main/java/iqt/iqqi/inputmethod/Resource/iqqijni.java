package iqt.iqqi.inputmethod.Resource;

import iqt.iqqi.inputmethod.Resource.NextWord.NextWord;

import java.util.ArrayList;
import java.util.List;

/**
 * All candidate getters refresh the shared mWordData list, which getWordData_isUserData reads
 * afterwards.
 */
public class iqqijni {
	private static final String TAG = "===iqqijni";
	
    public static native String unimplementedStringFromJNI();
    
    public static native String IQ_Version_SC();
    
    public static native String IQ_GetUserDBPath_SC();
    
    public static native String IQ_GetPredicDBPath_SC();
    
    public static native int IQ_UpwardCompatible_ODB_SC();
    
    public static native int IQ_SetOldDBPath_SC(String path);
    
    public static native String IQ_GetALibExp_SC();
    
    public static native int IQ_Initial_SC(String rodpath , String uodpath, StringBuffer uip);
    
    public static native int IQ_GetCandidateCount_SC(int ime, String keycode, boolean firstCandidateIsUserTyping, int type);
    
    /**
     * Indices at or past the list size give false, but a negative index throws.
     */
    public static boolean getWordData_isUserData(int nIndex){
    	if(nIndex < mWordData.size()){
    		return mWordData.get(nIndex).misUserData;
    	}else{
    		return false;
    	}
    }
    
    private static native int IQ_GetCandidatesInfo_SC(int ime, String keycode, boolean firstCandidateIsUserTyping, int type, 
    		int begin, int number, CandidatesInfo[] container);
    
    public static int IQ_GetCandidates_SC(int ime, String keycode, boolean firstCandidateIsUserTyping, int type, 
    		int begin, int number, String[] out){
    	
    	// Every slot gets an object so the native call receives no null elements; out needs at
    	// least number slots too.
    	CandidatesInfo[] wordData = new CandidatesInfo[number];
    	
    	for(int nJ = 0; nJ < number; nJ++){
    		wordData[nJ] = new CandidatesInfo();
    	}
    	
    	int nRv = IQ_GetCandidatesInfo_SC(ime, keycode, firstCandidateIsUserTyping, type, begin, number, wordData);
    	
    	// Cleared only after the native call, so a failing call still replaces the previous lookup
    	// data.
    	mWordData.clear();

        for(int nI = 0; nI < nRv; nI++) {
            // Empty candidates are not added, so mWordData lines up with out only while none are
            // skipped.
            if(wordData[nI].mCandidate.length() > 0) {
                out[nI] = wordData[nI].mCandidate;
                mWordData.add(wordData[nI]);
            }
        }
    	
    	// Returns the native count, including any empty candidates left out of out.
    	return nRv;
    }
    
    public static native int IQ_GetSpellingData_SC(int ime, String keycode, int maxLength, String[] out, int number, boolean smartInput);
    
    public static native int IQ_InsertCode_SC(String keycode,String[] wordList,StringBuffer remains);
    
    public static native int IQ_BackspaceInsertCode_SC(String[] mComposing,StringBuffer remains);
    
    public static native int IQ_StartInsertCodeMode_SC(int ime, String keycode,int maxLength ,String[] outJ,StringBuffer remains);
    
    public static native String IQ_GetRemainsCode_SC(int ime);
    
    public static native String IQ_CancelInsertCodeMode_SC();
    
    public static native String IQ_DoneInsertCodeMode_SC();
    
    public static native int IQ_LearnWord_SC(int language , String keycode , String imselected);
    
    public static native int IQ_DeleLearnedWord_SC(int language , String keycode , String imselected);
    
    public static native int IQ_LearnNextWord_SC(int language,String nextword);
    
    public static native int IQ_DeleLearnedNextWord_SC(int language , String nextword);
    
    public static native String IQ_GetCT2CSData_SC(String origin);
 
    private static native int IQ_GetNextWordCandidatesInfo_SC(int language,String word,int begin,int number,CandidatesInfo[] info);
    
    public static int IQ_GetNextWordCandidates_SC(int language,String word,int begin,int number,String[] out){
    	CandidatesInfo[] info = new CandidatesInfo[number];
    	for(int nI = 0;nI < number; nI++){
    		info[nI] = new CandidatesInfo();
    	}
    	
    	int rv = IQ_GetNextWordCandidatesInfo_SC(language,word,begin,number,info);
    	
    	// Same refresh rule as the candidate lookup: old word data is dropped first.
    	mWordData.clear();
    	for(int nI = 0;nI < rv; nI++){
    		if(info[nI].mCandidate.length() > 0){
    			out[nI] = info[nI].mCandidate;
    			mWordData.add(info[nI]);
    		}
    	}
    	return rv;
    }
    
    public static native int IQ_GetCandidatesFitOneWord_SC(int ime, String[] out);     
    
    private static native int IQ_GetCandidatesInfoInBatches_SC(CandidatesInfo[] info);
    
    public static int IQ_GetCandidatesInBatches_SC(String[] out){
    	// Fixed batch of 50, so out must hold at least 50 entries.
    	int number = 50;
    	CandidatesInfo[] info = new CandidatesInfo[number];
    	for(int nJ = 0; nJ < number; nJ++){
    		info[nJ] = new CandidatesInfo();
    	}

    	// Unlike the other getters this one does not clear mWordData, so each batch appends to
    	// earlier results.
    	int nRv = IQ_GetCandidatesInfoInBatches_SC(info);

        for(int nI = 0; nI < nRv; nI++) {
            if(info[nI].mCandidate.length() > 0) {
                out[nI] = info[nI].mCandidate;
                mWordData.add(info[nI]);
            }
        }

    	return nRv;
    }
	
    public static native int IQ_MultiType_KeyDefine_SC(String keymap, boolean isDefaultKeyMap);
    
    public static native void IQ_MultiType_Clear_SC();
    
    public static native int IQ_MultiType_Interval_SC(int language);
    
    public static native String IQ_MultiType_Input_SC(int language, String input);
    
    public static native String IQ_ComposingTextExtend_SC(int ime, String input, int position);
    
    public static native String IQ_GetComposingText_SC(int ime, String input, int position);
    
    public static native String IQ_GetSelectedCandidateCode_SC(int source);
    
    public static native String IQ_GetLOG_SC();
    
    public static native boolean IQ_IsInsertCodeMode_SC();
    
    public static native String IQ_GetPrivateKey();
    
    public static native String IQ_GetIVKey();
    
    public static native int IQ_CheckDate_SC();
    
    public static native int IQ_UpdateDBVersionInfo_SC(int version);
    
    public static native String IQ_GetPredictedSentence_SC(String origin);
    
    public static native int IQ_SwitchToCustomDB_SC(int ime, String databasePath);
    
    public static int IQ_GetNextWordCandidates(){
    	int number = 50;
    	CandidatesInfo[] info = new CandidatesInfo[number];
    	List<CharSequence> wordList = null;
    	
    	for(int nJ = 0; nJ < number; nJ++){
    		info[nJ] = new CandidatesInfo();
    	}
    	
    	// Next words come from the Java side, not the native library, and are all flagged as user
    	// data below.
    	wordList = NextWord.getNextWordList();
    	
    	int rv = 0;
    	
    	// A null list yields zero results; more than 50 words are capped at 50, e.g. 73 gives 50.
    	if(wordList != null){  		
    		if(wordList.size() > number){
    			rv = number;
    		}else{
    			rv = wordList.size();
    		}
    	}
    	
    	mWordData.clear();
    	
    	for(int nI = 0; nI < rv; nI++){
    		// The cast requires every list entry to be a String, not just a CharSequence.
    		info[nI].mCandidate = (String) wordList.get(nI);
    		info[nI].misUserData = true;
    		mWordData.add(info[nI]);
    	}
    	
    	return rv;
    }    
       
    /**
     * Public and mutable; shared by every getter in this class.
     */
    public static ArrayList<CandidatesInfo> mWordData = new ArrayList<CandidatesInfo>();
    
    static {
    	// Runs on first use of the class, before any native method can be called.
    	System.loadLibrary("IQQI-jni-Resource");
    }
}
