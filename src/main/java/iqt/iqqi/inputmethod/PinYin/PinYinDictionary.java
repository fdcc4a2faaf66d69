package iqt.iqqi.inputmethod.PinYin;

import android.content.Context;

import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.Dictionary;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.WordComposer;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;
import iqt.iqqi.inputmethod.PinYin.config.PinYinConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies Pinyin candidates from the native engine; it never validates words, and holds the
 * one-word translation mode that the action listener clears on every key press.
 */
public class PinYinDictionary extends Dictionary{
	
	private static final String TAG = "===PinYinDictionary";	
	private boolean mTransToOneWordMode,mEnableOneWordTrans;
	/**
	 * Read once when the object is built, so a later change to the suggestion limit is not seen;
	 * at 0 or less getWords returns nothing.
	 */
	private Integer mMaxWords = CandidateViewFramework.getMaxSuggest();
	private InsertCodeMode mICM = PinYin.getmICM();
	private Context mContext = PinYin.getService();
	
	@Override
	public boolean isValidWord(CharSequence word) {
		return false;
	}
	@Override
	public void getWords(final WordComposer codes,final WordCallback callback) {
		iqlog.i(TAG,"getWords()");
		
		String IQModestr = codes.getTypedWord().toString();

        int iqcadadjust;
        if(mMaxWords > 0){
        	String[] iqcandidates = new String[mMaxWords];
        	if(IQModestr.length() > 0){
        		// The return value is the number of slots filled; only the first that many array
        		// entries are used, and later slots may still be null.
        		iqcadadjust= iqqijni.IQ_GetCandidates_SC(PinYinConfig.IME_NUMBER,IQModestr, false, 0, 0, mMaxWords, iqcandidates);
        		if (iqcadadjust > 0){
        			// The counter reaches -1 at the first unused slot, so with 3 results only
        			// indexes 0 to 2 are passed on and no null entry is read.
        			for(final String iqcadResult  : iqcandidates){	           			
        			 iqcadadjust=iqcadadjust-1; 
           			 if (iqcadadjust >= 0){
           				char[] mchar = iqcadResult.toCharArray();
           	       		callback.addWord(mchar,0,mchar.length,10);	
           			 }
             	}
        		}
          }
       }
	}
	/**
	 * Toggles between single-word and normal candidates for the current composing text; with
	 * nothing composed it does nothing.
	 */
	public void TransToOneWord(){
		iqlog.i(TAG,"TransToOneWord()");
		if(IMECommonOperator.getComposing().length()>0){
			String[] iqcandidates = new String[mMaxWords];
			// Entering sets the flag only when the engine returns single-word results, so an empty
			// lookup leaves the mode off.
			if(!mTransToOneWordMode){
				// Enter one-word translation: show single-word candidates only
				int iqcadadjust = iqqijni.IQ_GetCandidates_SC(PinYinConfig.IME_NUMBER,IMECommonOperator.getComposing().toString(),false, 1,0,mMaxWords, iqcandidates);
				if (iqcadadjust > 0){
	    			mTransToOneWordMode = true;
	    			List<CharSequence> iqCadTmp = new ArrayList<CharSequence>();
	    			for(final String iqcadResult  : iqcandidates){
	    				iqcadadjust=iqcadadjust-1; 
	    				if (iqcadadjust >= 0){
	    					iqCadTmp.add(iqcadResult);
		    	      	}
	    			}
	    			PinYin.getmCandidateView().setSuggestions(iqCadTmp, false, true, false);
	    		}
			}else{
				// Exit one-word translation: show the normal candidates again
				int iqcadadjust = iqqijni.IQ_GetCandidates_SC(PinYinConfig.IME_NUMBER,IMECommonOperator.getComposing().toString(), false, 0, 0, mMaxWords, iqcandidates);
				// Leaving clears the flag even if the normal lookup returns nothing, in which case
				// the candidate view keeps its old list.
				mTransToOneWordMode = false;
	    		if (iqcadadjust > 0){
	    			List<CharSequence> iqCadTmp = new ArrayList<CharSequence>();
	    			for(final String iqcadResult  : iqcandidates){
	    				iqcadadjust=iqcadadjust-1; 
	    				if (iqcadadjust >= 0){ 
	    					iqCadTmp.add(iqcadResult);
		    	      	}
	    			}
	    			PinYin.getmCandidateView().setSuggestions(iqCadTmp, false, true, false);
	    		}
			}
		}
	}
	
	public boolean isFoundOneWord(String ComposText){
		iqlog.i(TAG,"isFoundOneWord() ComposText= "+ComposText);
		int iqcadadjust = 0;
		// Only composing text of 2 or 3 characters outside insert-code mode is checked, and only
		// when one-word translation has been enabled.
		if(ComposText.length() > 1 && ComposText.length() <= 3 && !mICM.IsInsertCodeMode()){
			iqlog.i(TAG,"isFoundOneWord() mEnableOneWordTrans= "+mEnableOneWordTrans);
			if(mEnableOneWordTrans){
				iqcadadjust = iqqijni.IQ_GetCandidateCount_SC(PinYinConfig.IME_NUMBER, ComposText, false, 1);
			}
		}
		return (iqcadadjust > 0)?true:false;
	}
	public boolean isTransToOneWordMode(){
		return mTransToOneWordMode;
	}
	public void setTransToOneWordMode(boolean mode){
		mTransToOneWordMode = mode;
	}
	public void setEnableOneWordTrans(boolean isEnable){
		iqlog.i(TAG,"setEnableOneWordTrans() isEnable= "+isEnable);
		mEnableOneWordTrans = isEnable;
	}
}
