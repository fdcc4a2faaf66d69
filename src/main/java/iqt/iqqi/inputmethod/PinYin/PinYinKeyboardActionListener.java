package iqt.iqqi.inputmethod.PinYin;

import android.inputmethodservice.Keyboard;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardActionListener;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseSlideOperator;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;
import iqt.iqqi.inputmethod.PinYin.config.PinYinConfig;

public class PinYinKeyboardActionListener  extends BaseKeyboardActionListener{
	
	private static final String TAG = "===PinYinKeyboardActionListener";	

	private InsertCodeMode mICM = PinYin.getmICM();
	private boolean mCapsLock;
		
	public PinYinKeyboardActionListener(){
		m12KEY = PinYin.get12KEY();
		m12KEYDelayTime = 1100L;
	}

	/**
	 * Sends -777 first so that insert-code mode is on before the pending key is handled as a
	 * normal key.
	 */
	private void EnableInsertModeFirst(final int resendCode,final int[] keyCodes){
		onKey(-777,keyCodes);					
	    onKey(resendCode,keyCodes);
	}
	
	public void onKey(int primaryCode, int[] keyCodes) {
		iqlog.i(TAG, "onKey() code= "+primaryCode);	
		if(!super.isListenerEnable()) return;
		
		// A pending drop-insert request is cleared before the resend, so the nested onKey calls
		// take the normal branch and do not loop.
		if(PinYin.IsDropInsertEnable()){
			iqlog.i(TAG, "mDropInsertCodeEnable");	
			PinYin.SetDropInsertDisable();
			EnableInsertModeFirst(primaryCode,keyCodes);
		}else{
			// Any key leaves idiom mode and clears its candidates before the key itself is
			// handled.
			if(PinYin.ismIdiomMode()){
				PinYin.setmIdiomMode(false);
				PinYin.getmCandidateView().clearCandidateView();	
			}
			switch (primaryCode) {
			//toggle insert-code mode (not allowed while the composing text contains a tone mark)
			case -777:		
				if(!mICM.IsInsertCodeMode()){
					if(PinYin.compoContainsPinyinTone()){
						Toast msg = Toast.makeText(PinYin.getService().getApplicationContext(), "全拼狀態不可進行補音。", Toast.LENGTH_SHORT);
						msg.setGravity(Gravity.CENTER, 0, 0);
						msg.show();

					}else{
						// Insert-code mode needs at least 2 composing characters; a shorter text
						// leaves the mode off with no message.
						if(IMECommonOperator.getComposing().length()>1){
							mICM.StartInsertCodeMode();
						}
					}		
				}
				else{				
					mICM.CancelInsertCodeMode();								
				}	
				break;
			//repeat the character before the cursor when nothing is being composed
			case -666:
				if(IMECommonOperator.getComposing().length()<=0){
					// Repeats only when exactly one character comes back; an empty field gives
					// nothing to send.
					InputConnection repeatIc = PinYin.getService().getCurrentInputConnection();
					CharSequence repeatText = repeatIc != null ? repeatIc.getTextBeforeCursor(1, 0) : null;
					String repeatWord = repeatText != null ? repeatText.toString() : "";
					if(repeatWord.length()==1){
						PinYin.getService().sendKeyChar(repeatWord.charAt(0));
					}
				}
				break;
			case -557:
				// The composing text is sent first so it is not lost when the keyboards are
				// cleared and rebuilt for the next layout.
				sendCompoTextAndClearAll();					
				int iqNextLayout	 = PinYinKeyboard.mKbdLayoutStyle.getNextKbdLayout();
			 	PinYinKeyboard.mKbdLayoutStyle.setKbdLayout(iqNextLayout);
			 	PinYinKeyboard.mKbdLayoutStyle.set12KeyPanel(iqNextLayout == PinYinKeyboard.mKbdLayoutStyle._12KEY);
			    PinYin.getKeyboardSwitcher().clearKeyboards();	
				PinYin.getKeyboardSwitcher().resetKeyboard(BaseKeyboardSwitcher.getImeOptions());
				if(PinYinKeyboard.mKbdLayoutStyle.getKbdLayout() == PinYinKeyboard.mKbdLayoutStyle._12KEY){//12Key
					PinYin.getKeyboardSwitcher().toggle12Keyboard();
					m12KEY.MultiType_KeyDefine(((MultiType) m12KEY).mPinyin);
				}else{
					PinYin.getKeyboardSwitcher().toggleIME();
				}
				break;
				
				//"，" symbols on the 12Key layout
			case -120:	
				if (IMECommonOperator.isPredicting()) sendCompoTextAndClearAll();
				refreshSymbol_12KEY(0xff0c);
				IMECommonOperator.set12KeySymbolPressed(true);
				break;
				//"？" symbols on the 12Key layout
			case -119:
				if (IMECommonOperator.isPredicting()) sendCompoTextAndClearAll();
				refreshSymbol_12KEY(0xff1f);
				IMECommonOperator.set12KeySymbolPressed(true);
				break;
			default:							
				super.onKey(primaryCode, keyCodes);
				
			}			
		}
	}
	
	//*** override symbolsOperator(...)
	@Override
	protected void symbolsOperator(int primaryCode) {
		
		// On the 12-key symbols keyboard, digits, '&' and '@' refresh the multi-tap symbol instead
		// of being sent at once.
		if(PinYin.getKeyboardSwitcher().is12KeySymbolsKBD() && ((primaryCode >= 0x30 && primaryCode <= 0x39) || (primaryCode == 0x26) || (primaryCode == 0x40)) )
		{
			refreshSymbol_12KEY(primaryCode);
			IMECommonOperator.set12KeySymbolPressed(true);
		}
		else if(IMECommonOperator.getComposing().length()>0)
		{
			PinYin.sendCompoTextAndClearAll();
			// After the composing text is sent, Enter (10) is not sent again as a character.
			if(primaryCode != 10) PinYin.getService().sendKeyChar((char)primaryCode);
			if (PinYin.getInputView().isShifted() && !mCapsLock){
				PinYin.getInputView().setShifted(false);
			}
		}
		else 
		{
			PinYin.getService().sendKeyChar((char)primaryCode);
			if (PinYin.getInputView().isShifted() && !mCapsLock){
				PinYin.getInputView().setShifted(false);
			}
		}
	}
	
	//*** override wordsOperator(...)
	@Override
	protected void wordsOperator(int primaryCode, int[] keys){
		/*limit max compoText is 25:
		 *take the first candidate once the composing text reaches 25 characters
		 */		
		if(IMECommonOperator.getComposing()!=null){
			if(!mICM.IsInsertCodeMode()){
				// At 25 or more composing characters the first candidate is taken before the new
				// letter is added, which keeps the composing text short.
				if(IMECommonOperator.getComposing().length()>=25)
				{				
					PinYin.getmCandidateView().takeCandiFromIndex(1);		
				}
			}
			if(primaryCode >= 0x61 && primaryCode <= 0x7a)
			{
				String tempComposing = IMECommonOperator.getComposing().toString() + String.valueOf((char) primaryCode);
					// On the full keyboard a letter a-z is dropped when the pinyin after the last
					// tone would have no candidates; the 12-key layout always sends it.
					if (PinYinKeyboard.mKbdLayoutStyle.getKbdLayout() == PinYinKeyboard.mKbdLayoutStyle._12KEY || haveCandidateOnFullSpell(tempComposing)) // 12Key always send
						sendIntoHandleLetter(primaryCode, keys);
			}
			else 
			{
				PinYin.getService().sendKeyChar((char)primaryCode);
			}
		}
		else
			sendIntoHandleLetter(primaryCode, keys);
	}

	/*
	** Checks whether the full-spell code after the last pinyin tone still has candidates.
	** return true if no tone is found
	 */
	private boolean haveCandidateOnFullSpell(String compoText){
		int all4Tone = getLastToneIndexInComposing(compoText);
		
		if(all4Tone != -1){
			iqlog.i(TAG, "Pinyin Full Spell Mode");
			// When the text ends with a tone, the search looks before that tone to find the start
			// of the current syllable. For "ni_hao_" the last tone is at 6, the search covers
			// "ni_ha" and finds 2, and "hao_" is looked up.
			if(all4Tone + 1 == compoText.length()){
				// substring(0, all4Tone - 1) throws when the only tone is at index 0, for example
				// in "_".
				all4Tone = getLastToneIndexInComposing(compoText.substring(0, all4Tone - 1));
			}
			String FullCode = compoText.substring(all4Tone + 1);
			iqlog.i(TAG, "Full Code= "+FullCode);
			int GetCount = iqqijni.IQ_GetCandidateCount_SC(PinYinConfig.IME_NUMBER, FullCode, false, 1);
			iqlog.i(TAG, "GetCount= "+GetCount);
			if(GetCount == 0){
				return false;
			}
		}
		return true;		
	}
	
	
	/*	compoEndWithPinyinTone
	** Function:check if composing text end with pinyin tone(_ˊˇˋ˙)
	**	return true if composing end with pinyin tone
	**	return false if others
	*/
	public boolean compoEndWithPinyinTone()
	{
		boolean result = false;
		if(IMECommonOperator.getComposing().length()>0){
			String compoText = IMECommonOperator.getComposing().toString();
			if(compoText.endsWith("_")||compoText.endsWith("ˊ")||compoText.endsWith("ˇ")||compoText.endsWith("ˋ")||compoText.endsWith("˙")){
				result = true;
			}else{
				result = false;
			}
		}
		return result;
	}
	

	/*	getLastToneIndexInComposing
	** Function:get last pinyin tone index from composing text
	**	return index of last pinyin tone in composing text. return -1 if not found
	*/
	private int getLastToneIndexInComposing(String compo)
	{
		// Takes the largest lastIndexOf over the five tone marks; each is -1 when missing, so the
		// result is -1 only when no tone is present.
		int index = 0;

		index = compo.lastIndexOf("_");
		if (index <= compo.lastIndexOf("ˊ"))
			index = compo.lastIndexOf("ˊ");
		if (index <= compo.lastIndexOf("ˇ"))
			index = compo.lastIndexOf("ˇ");
		if (index <= compo.lastIndexOf("ˋ"))
			index = compo.lastIndexOf("ˋ");
		if (index <= compo.lastIndexOf("˙"))
			index = compo.lastIndexOf("˙");

		return index;
	}
	
	//*** override onPress(...)
	@Override
	public void onPress(int primaryCode) {
		iqlog.i(TAG,"onPress");		
		super.onPress(primaryCode);
		// Pressing -2 during insert-code mode commits the composing before the keyboard changes.
		if(primaryCode==Keyboard.KEYCODE_MODE_CHANGE){
			if(mICM.IsInsertCodeMode()){
				PinYin.sendCompoTextAndClearAll();
			}
		}
		// Any key press ends one-word translation, so the next lookup uses normal candidates.
		if(PinYin.getUserDictionary().isTransToOneWordMode()){
			PinYin.getUserDictionary().setTransToOneWordMode(false);
		}
		
		if(PinYinKeyboard.mKbdLayoutStyle.getKbdLayout() == PinYinKeyboard.mKbdLayoutStyle._12KEY){//12Key
			IMECommonOperator.set12KeySymbolPressed(false);
		}
		
	}
	
	//***  override handleBackspace(...)	
	@Override
	protected void handleBackspace() {
		iqlog.i(TAG,"handleBackspace()");
		BaseSlideOperator.recordComposingInfo();
		
		boolean deleteChar = false;
		boolean deleteWholeWord = false;
		boolean haveCompos = false;
		InputConnection ic = PinYin.getService().getCurrentInputConnection();
		if(ic==null)
			return;
		int len = IMECommonOperator.getComposing().length();
		if(len>0) haveCompos=true;
		
		if(len > 0)
		{
			// In insert-code mode the backspace stays inside the inserted code and the main
			// composing text is not touched.
			if(mICM.IsInsertCodeMode())
			{
				mICM.BackspaceInsertCode();
			}else{
				
				deleteWholeWord = false;
				
				BaseSlideOperator.resetCursorPosition();

				if(BaseSlideOperator.deleteCharInsideWordComposer() == false)
				{	
					// deleteWholeWord is always false, so the loop runs once: it removes the last
					// key together with its character, or only a character when no keys are left.
					do {	

						if(IMECommonOperator.getWord().size() > 0)
						{
							IMECommonOperator.getWord().deleteLast();
							IMECommonOperator.getComposing().deleteCharAt(IMECommonOperator.getComposing().length()-1);
							if(IMECommonOperator.getWord().size()==0)
							{
								break;
							}
						}
						if(IMECommonOperator.getWord().size() == 0 && IMECommonOperator.getComposing().length() > 0)
						{
							IMECommonOperator.getComposing().deleteCharAt(IMECommonOperator.getComposing().length()-1);
						}
										
					} while (deleteWholeWord);
				}	
					
				if(IQQIConfig.Settings.SLIDE_STATE == 2 && BaseSlideOperator.getComposingCursorPosition() > 0
						)
				{
					BaseSlideOperator.setComposingCursorPosition(BaseSlideOperator.getSlideComposingPosition()-1);
					BaseSlideOperator.setComposingSlid(true);
				}
				
				// keep the full-spell code after the last tone for slide mode
	     		if(KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() != KeyboardFramwork.BaseKbdLayoutStyle._12KEY){
					String compoText = IMECommonOperator.getComposing().toString();
					// With no tone lastIndexOf gives -1, so the whole composing text becomes the
					// full code.
					int latByPass = getLastToneIndexInComposing(compoText);
					String FullCode = compoText.substring(latByPass + 1);								
					if(IQQIConfig.Settings.SLIDE_STATE == 2){
						BaseSlideOperator.setComposingFullcode(FullCode);
					}
				}
					
				if (IMECommonOperator.getComposing().length() == 0 )					
				{					
					IMECommonOperator.setPredicting(false);
				}

				IMECommonOperator.updateSuggestions();
				IMECommonOperator.setComposingText(IMECommonOperator.getComposing().toString(), false);
			}
		}
		else if(len == 0)
		{			
			IMECommonOperator.setPredicting(false);
			IMECommonOperator.setComposingText("",false);
		}

		TextEntryState.backspace();
				
		// Only a backspace that started with nothing composed deletes text in the editor; emptying
		// the composing text with it does not.
		if(IMECommonOperator.getComposing().length() == 0 && haveCompos == false)
		{
			PinYin.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
		}		
		else if (TextEntryState.getState() == 9){
			revertLastWord(deleteChar);
			return;
		} 
		else 
		{
			if (deleteChar) 
			{
				PinYin.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
				// After more than 20 repeated deletes, each backspace removes two characters to go
				// faster.
				if (mDeleteCount > 20) {
					PinYin.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
				}
			}
		}
		IMECommonOperator.setJustRevertedSeparator(null);
	}
	
	//***  override handleCharacter(...)	
	@Override
	protected void handleCharacter(int primaryCode, int[] keyCodes) 
	{
		iqlog.i(TAG,"handleCharacter()");		
		BaseSlideOperator.recordComposingInfo();
		BaseSlideOperator.resetCursorPosition();
		
		//reset Predict
		resetPredict(primaryCode);

		if(IMECommonOperator.isPredicting())
		{
			sendFistLetterIsSymbol(primaryCode);
			
			String IQ_CompoText;
			if(mICM.IsInsertCodeMode()){
				String InsertKeyCode_ICM	=	"";
				InsertKeyCode_ICM += (char)primaryCode;
				mICM.InsertCode(InsertKeyCode_ICM);
			}
			else{
				IQ_CompoText = sendIntoComposing(primaryCode, keyCodes);
				if(IQ_CompoText.equals("_ERROR_KEYCODE")||IQ_CompoText.equals("_ERROR_INITIAL")) return;

				if (!add12KeyWordComposor(IQ_CompoText, keyCodes))
				{
	        	
					BaseSlideOperator.addCharInsideWordComposer(primaryCode, keyCodes);
					if(mEszetIsShifted) BaseSlideOperator.addCharInsideWordComposer(primaryCode, keyCodes);
				}
	       
				IMECommonOperator.updateSuggestions();
				
			}						
			
			IMECommonOperator.setComposingText(IMECommonOperator.getComposing().toString(), false);
		}
		else 
		{
			PinYin.getService().sendKeyChar((char)primaryCode);
		}
		
		super.handleCharacter(primaryCode, keyCodes);

	}
	
	//***override handleSeparator(...)
	@Override
	protected void handleSeparator(int primaryCode) {
		
		boolean pickedDefault = false;
		InputConnection ic = PinYin.getService().getCurrentInputConnection();
		// Batch edit groups the commit, the separator and any punctuation swap so the editor sees
		// one change.
		if (ic != null) {
			ic.beginBatchEdit();
		}
		
		if (IMECommonOperator.isPredicting()) {
			// Don't auto correct on a single quote; accept the typed word instead.
			if (IMECommonOperator.isAutoCorrectOn()
					&& primaryCode != '\''
					&& (IMECommonOperator.getJustRevertedSeparator() == null
							|| IMECommonOperator.getJustRevertedSeparator().length() == 0 || IMECommonOperator.getJustRevertedSeparator().charAt(0) != primaryCode)) {
				pickDefaultSuggestion();
				pickedDefault = true;
			} else {
				PinYin.commitTyped(ic);
			}
		}
		if (!pickedDefault) {
			PinYin.getService().sendKeyChar((char) primaryCode);
			TextEntryState.typedCharacter((char) primaryCode, true);
		}
		if (TextEntryState.getState() == 6
				&& primaryCode != '\n') {
			swapPunctuationAndSpace();
		}
		if (pickedDefault && IMECommonOperator.getBestWord() != null) {
			// An empty composing text clears the best word, so the accepted-default record holds
			// "" rather than an old word.
			if(IMECommonOperator.getComposing().length()==0)
				IMECommonOperator.setBestWord("");
			TextEntryState.acceptedDefault(IMECommonOperator.getWord().getTypedWord(), IMECommonOperator.getBestWord());
		}
		IMECommonOperator.updateShiftKeyState(PinYin.getService().getCurrentInputEditorInfo());
		if (ic != null) {
			ic.endBatchEdit();
		}
	}
	
	
	//*** override switchTo12KeySymbolsKBD()
	@Override
	protected void switchTo12KeySymbolsKBD(){
		iqlog.i(TAG,"switchTo12KeySymbolsKBD()");
		super.switchTo12KeySymbolsKBD();
		if(PinYin.getKeyboardSwitcher().is12KeySymbolsKBD()){
			m12KEY.MultiType_KeyDefine(m12KEY.mSymbols);	
		}else{
			m12KEY.MultiType_KeyDefine(((MultiType)m12KEY).mPinyin);
		}
	}

	//*** override pickDefaultSuggestion()
	@Override
	protected void pickDefaultSuggestion() {
		iqlog.i(TAG,"pickDefaultSuggestion()");
 
		// Suggestions are refreshed first so that the best word matches the current composing
		// text.
		IMECommonOperator.updateSuggestions();

		if (IMECommonOperator.getBestWord() != null) 
		{
			TextEntryState.acceptedDefault(IMECommonOperator.getWord().getTypedWord(),IMECommonOperator.getBestWord());
			IMECommonOperator.setJustAccepted(true);
			IMECommonOperator.pickSuggestion(IMECommonOperator.getBestWord());
			
			TextEntryState.typedCharacter((char)' ', true);
		}
 
	}
	
	//***  override update shift key status...... 
	@Override
	protected void updateShiftKeyState(EditorInfo curAttr) {
	}

	@Override
	protected void switchInputMethod() {
		PinYin.getService().switchInputMethod("IQ://circularswitch/PinYin");
	}

	@Override
	protected String getCurrentImeID() {
		return PinYin.getIMEID();
	}

	@Override
	protected int getCurrentIMENumber() {
		return PinYin.getIMENumber();
	}

	@Override
	protected BaseKeyboardSwitcher getKeyboardSwitcher() {
		return PinYin.getKeyboardSwitcher();
	}

	@Override
	protected void sendCompoTextAndClearAll() {
		PinYin.sendCompoTextAndClearAll();
	}
	
	@Override
	protected void commitTyped(InputConnection inputConnection)
	{
		PinYin.commitTyped(inputConnection);
	}
	
}
