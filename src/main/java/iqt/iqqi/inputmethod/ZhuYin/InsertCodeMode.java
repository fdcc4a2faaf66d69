package iqt.iqqi.inputmethod.ZhuYin;

import android.inputmethodservice.InputMethodService;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseSlideOperator;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.util.ArrayList;
import java.util.List;

/**
 * Insert-code mode for the ZhuYin IME. The native engine owns the mode state; this class copies
 * its candidates and composing text into the shared composing buffer and the candidate view.
 */
public class InsertCodeMode {
	
	private static String TAG = "===InsertCodeMode";
	private InputMethodService service = null;
	
	public InsertCodeMode(InputMethodService service){
		super();
		this.service = service;
		
		// These statics are written by every constructor call, so the last instance created sets
		// them for all instances.
		_IME = 2;
		Number_ICM = 100;
		isInsertCodeMode = false;
		IQ_CompoText_ICM = new StringBuffer();
		// Sized from Number_ICM, which is also passed to the engine as the candidate limit, so the
		// two must stay equal.
		Candidates_ICM = new String[Number_ICM];
		
	}
	/****************** Values **************************************************************************************/
		
	private static int _IME;
	private static int Number_ICM;
	private String[] Candidates_ICM;
	private StringBuffer IQ_CompoText_ICM;
			
	private static boolean isInsertCodeMode;
	/****************************** Function ********************************************************************/

		private void ClearICMString() {
		 	// Buffers are reused across engine calls, so old text and candidates are wiped first.
		 	// Slots are set to "" rather than null, which keeps later reads from seeing null.
		 	IQ_CompoText_ICM.delete(0, IQ_CompoText_ICM.length());
			for(int i=0;i<Number_ICM;i++){
				Candidates_ICM[i]="";
			}
		}
		public boolean IsInsertCodeMode() {
			// The native engine is asked each time, so the cached flag is only as current as the
			// last call.
			isInsertCodeMode = iqqijni.IQ_IsInsertCodeMode_SC();
			return isInsertCodeMode;
		}
		
		public void StartInsertCodeMode(){

			iqlog.i(TAG,"StartInsertCodeMode()");
			iqqijni.mWordData.clear();
			ClearICMString();

			int count_ICM = 0;
			 
			String AllInputCode_ICM ="";
			// The typed word is passed only when it has more than one entry; otherwise the engine
			// gets an empty string.
			if(IMECommonOperator.getWord().size() > 1){
				AllInputCode_ICM = IMECommonOperator.getWord().getTypedWord().toString();
			}
			iqlog.i(TAG,"AllInputCode_ICM:"+AllInputCode_ICM);
			count_ICM =iqqijni.IQ_StartInsertCodeMode_SC( _IME , AllInputCode_ICM , Number_ICM, Candidates_ICM, IQ_CompoText_ICM);
			iqlog.i(TAG,"count_ICM:"+count_ICM);
			// A negative count leaves the composing text unchanged, but the cursor and composing
			// text are still pushed afterwards.
			if( count_ICM >= 0 ){
				IMECommonOperator.getComposing().delete(0, IMECommonOperator.getComposing().length());
				IMECommonOperator.getComposing().append(IQ_CompoText_ICM);	
				// The typed word is reset because the engine's composing text now replaces it.
				IMECommonOperator.getWord().reset();

				updateSuggestions(count_ICM);
			}
			BaseSlideOperator.setComposingCursorPosition(IMECommonOperator.getComposing().length());
			IMECommonOperator.setComposingText(IMECommonOperator.getComposing().toString(), false);
		}
		
		public void InsertCode( String InsertKeyCode_ICM ){
			iqlog.i(TAG,"InsertCode()");
			ClearICMString();
			
			int count_ICM = iqqijni.IQ_InsertCode_SC( InsertKeyCode_ICM , Candidates_ICM, IQ_CompoText_ICM );
			
			// A zero count means the inserted code matched nothing, so it is backed out at once.
			// This branch leaves the composing text and cursor unchanged.
			if (count_ICM == 0) {
				ClearICMString();				
				iqqijni.IQ_BackspaceInsertCode_SC(Candidates_ICM, IQ_CompoText_ICM);
			}
			else{
				if(count_ICM > 0){
					IMECommonOperator.getComposing().delete(0, IMECommonOperator.getComposing().length());
					IMECommonOperator.getComposing().append(IQ_CompoText_ICM);
				
					updateSuggestions(count_ICM);
				}
				BaseSlideOperator.setComposingCursorPosition(IMECommonOperator.getComposing().length());
				IMECommonOperator.setComposingText(IMECommonOperator.getComposing().toString(), false);
			}
		}
		
		
		public void BackspaceInsertCode(){
			iqlog.i(TAG,"BackspaceInsertCode()");
			
			ClearICMString();
			
			 int count_ICM = iqqijni.IQ_BackspaceInsertCode_SC( Candidates_ICM, IQ_CompoText_ICM );
			// Zero or more is a normal result. -2 means the last inserted code was removed, so the
			// mode is cancelled.
			if (count_ICM >= 0) {
				IMECommonOperator.getComposing().delete(0, IMECommonOperator.getComposing().length());
				IMECommonOperator.getComposing().append(IQ_CompoText_ICM);
				
				updateSuggestions(count_ICM);
			
			} else if (count_ICM == -2) {
				String CancelInsertCode= iqqijni.IQ_CancelInsertCodeMode_SC();
				
				IMECommonOperator.getComposing().delete(0, IMECommonOperator.getComposing().length());
				// The first character of the cancel result is dropped here, unlike in
				// CancelInsertCodeMode, which keeps the whole string.
				IMECommonOperator.getComposing().append(CancelInsertCode.substring(1));		
				IMECommonOperator.getWord().reset();
				// Every character gets the same all-zero keyCodes array.
				int[] keyCodes = new int[CancelInsertCode.length()];
				for(int i=1; i<CancelInsertCode.length();i++ ){
					IMECommonOperator.getWord().add(CancelInsertCode.charAt(i), keyCodes);
				}	
				if (IMECommonOperator.getWord().size() > 0) {
					IMECommonOperator.setPredicting(true);
				}
				
				IMECommonOperator.updateSuggestions();			
			}
			BaseSlideOperator.setComposingCursorPosition(IMECommonOperator.getComposing().length());
			IMECommonOperator.setComposingText(IMECommonOperator.getComposing().toString(), false);
		}
		
		public String DoneInsertCodeMode(){
			iqlog.i(TAG,"DoneInsertCodeMode()");
			
			return iqqijni.IQ_DoneInsertCodeMode_SC();
		}

		public void CancelInsertCodeMode(){
			iqlog.i(TAG,"CancelInsertCodeMode()");
			String CancelInsertCode= iqqijni.IQ_CancelInsertCodeMode_SC();
			
			IMECommonOperator.getComposing().delete(0, IMECommonOperator.getComposing().length());
			IMECommonOperator.getComposing().append(CancelInsertCode);
			IMECommonOperator.getWord().reset();
			int[] keyCodes = new int[CancelInsertCode.length()];
			for(int i=0; i<CancelInsertCode.length();i++ ){
				IMECommonOperator.getWord().add(CancelInsertCode.charAt(i), keyCodes);
			}	
			// Prediction is switched on only when characters were restored, so an empty result
			// leaves it unchanged.
			if (IMECommonOperator.getWord().size() > 0) {
				IMECommonOperator.setPredicting(true);
			}
			
			IMECommonOperator.updateSuggestions();			
			//Update composing text later
			BaseSlideOperator.setComposingCursorPosition(IMECommonOperator.getComposing().length());
			IMECommonOperator.setComposingText(IMECommonOperator.getComposing().toString(), false);
		}

	private void updateSuggestions(int Count){
		//convert Candidates_ICM to List<CharSequence> stringList and send to setSuggestions()
		List<CharSequence> stringList = new ArrayList<CharSequence>();
		
		// Count caps how many leading slots are used. For example, Count 3 takes
		// Candidates_ICM[0..2] and ignores the other 97.
		for(String String_ICM:Candidates_ICM) {
			if(Count-- > 0)
				stringList.add(String_ICM);
		}
		ZhuYin.getCandidateView().setSuggestions(stringList, false, /*typedWordValid*/ true, /*haveMinimalSuggestion*/false);
	}
	/*=================================================================================================================================*/
}//end of InsrtCodeMode class
