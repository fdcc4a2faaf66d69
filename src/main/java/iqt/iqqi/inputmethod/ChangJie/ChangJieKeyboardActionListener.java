package iqt.iqqi.inputmethod.ChangJie;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardActionListener;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseSlideOperator;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

/**
 * Key handler for the ChangJie keyboard. It filters keys that would leave the composing text with
 * no candidates, and it handles the ChangJie mode toggle and the space key before passing the rest
 * to the base listener.
 */
public class ChangJieKeyboardActionListener extends
		BaseKeyboardActionListener {

	//==============================================
	private static final String TAG = "===ChangJieKeyboardActionListener" ;
	
	/**
	 * This runs only when nothing is being composed and the editor reports an empty string before
	 * the cursor. In that case the pre-committed word in the candidate view is cleared, so it is
	 * not carried into a new context.
	 */
	private void checkClearingPreCommittedWord() {
		InputConnection mICon = ChangJie.getService().getCurrentInputConnection() ;
		if(IMECommonOperator.getComposing().length() == 0){
			// A null connection or a null result skips the clearing. An empty result means the
			// cursor is at the start of the text.
			if ((mICon != null) && (mICon.getTextBeforeCursor(1, 0) != null) && (mICon.getTextBeforeCursor(1, 0).toString().length() == 0))
				ChangJieCandidate.clearPreCommittedWord() ;
		}
	}
	
	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		iqlog.i(TAG, "onKey() code= " +primaryCode) ;
		if(super.isListenerEnable()) {
			// Any key ends idiom mode and empties its candidate list before the key itself is
			// handled.
			if(ChangJie.ismIdiomMode()) {
				ChangJie.setmIdiomMode(false);
				ChangJie.getCandidateView().clearCandidateView();
			}
			checkClearingPreCommittedWord() ;
			switch (primaryCode) {
				case -300: {
					// Toggle between the two ChangJie modes
					IMECommonOperator.setKeyboardInvalidate(true);
					// The pending composing text is sent before the mode changes, so it is never
					// looked up again under the other mode.
					IMECommonOperator.sendCompoTextAndClearAll();
					// This flips between modes 7 and 3. Any other current value becomes 7.
					if(ChangJie.getCurrentCJMode() == 7)
						ChangJie.setCurrentCJMode(3);
					else  
						ChangJie.setCurrentCJMode(7) ;
					return ;
				}
				case ' ': {
					// While composing, space picks the candidate at index 1 and is not passed on.
					// With nothing composed, space falls through to the base handler.
					if(IMECommonOperator.getComposing().length() > 0) {
						ChangJie.getCandidateView().takeCandiFromIndex(1);
						return ;
					} else {
						break ;
					}
				}
				default:{
					break ;
				}
			}
			super.onKey(primaryCode, keyCodes);
		}
	}

	/**
	 * A key is passed on only if the composing text that would result still has at least one
	 * candidate. Otherwise the key is dropped.
	 */
	@Override
	protected void wordsOperator(int primaryCode, int[] keyCodes) {
		if(IMECommonOperator.getComposing() != null) {
			BaseSlideOperator.recordComposingInfo() ;

			BaseSlideOperator.resetCursorPosition() ;

			int composingPosition = BaseSlideOperator.getSlideComposingPosition() ;
			int composingLength = BaseSlideOperator.getSlideComposingLength() ;

			this.autoSendIllegalLength(primaryCode);
			// The new key is appended at the end by default. For example, composing "ab" plus key
			// 'c' gives "abc".
			String compo = IMECommonOperator.getComposing().toString()+String.valueOf((char) primaryCode) ;
			// In slide state 2, with the cursor inside the composing text, the key is inserted at
			// the cursor instead. For example, "ab" with position 1 and 'c' gives "acb".
			if((IQQIConfig.Settings.SLIDE_STATE == 2) && (composingLength > 0)
        			&& (composingPosition < composingLength)) {
        		compo = IMECommonOperator.getComposing().substring(0, composingPosition) + String.valueOf((char) primaryCode)
        				+ IMECommonOperator.getComposing().substring(composingPosition) ;
        	}

			if(!haveCandidate(compo)) {
				return ;
			}

		}
		this.sendIntoHandleLetter(primaryCode, keyCodes);
	}

	/**
	 * Asks the engine how many candidates the text has in the current ChangJie mode. A count of
	 * zero returns false, and in slide state 2 it also stops the cursor position from being reset.
	 */
	private boolean haveCandidate(String compoText) {
		boolean flag = false ;
		int GetCount = iqqijni.IQ_GetCandidateCount_SC(ChangJie.getCurrentCJMode(), compoText, false, 0) ;
		iqlog.i(TAG, "GetCount= " +GetCount) ;
		if(GetCount == 0) {
			if(IQQIConfig.Settings.SLIDE_STATE == 2) {
				BaseSlideOperator.setResetCursorPositionEnable(false) ;
			}
		} else {
			flag = true ;
		}
		return flag ;
	}

	@Override
	protected void handleSeparator(int primaryCode) {
		iqlog.i(TAG, "handleSeparator") ;
		boolean accpetedDefault = false ;
		InputConnection ic = mService.getCurrentInputConnection() ;
    	// All edits below are grouped into one batch, which is closed at the end of this method.
    	if (ic != null)
        	ic.beginBatchEdit() ;
		if (IMECommonOperator.isPredicting()) {
		    // A single quote separator commits the typed word instead of auto correcting.
		    if (IMECommonOperator.isAutoCorrectOn() && primaryCode != '\''
		            && (IMECommonOperator.getJustRevertedSeparator() == null
		                || IMECommonOperator.getJustRevertedSeparator().length() == 0
		                || IMECommonOperator.getJustRevertedSeparator().charAt(0) != primaryCode)) {
	        	pickDefaultSuggestion() ;
	        	accpetedDefault = true ;
		    } else {
		    	IMECommonOperator.commitTyped(ic);
		    }
	    }

		// If the default suggestion was picked, the separator is not sent here.
		if(!accpetedDefault) {
			mService.sendKeyChar((char) primaryCode) ;
			TextEntryState.typedCharacter((char) primaryCode, true);
		}

		// State 6 with any separator except newline swaps the punctuation and the space.
		if (TextEntryState.getState() == 6
	            && primaryCode != '\n') {
			swapPunctuationAndSpace() ;
	    }

		if (accpetedDefault && IMECommonOperator.getBestWord() != null) {
			// The best word is emptied once composing is empty, before it is reported as accepted.
			if (IMECommonOperator.getComposing().length() == 0)
				IMECommonOperator.setBestWord("") ;
			TextEntryState.acceptedDefault(IMECommonOperator.getWord().getTypedWord(),
					IMECommonOperator.getBestWord());
		}
		IMECommonOperator.updateShiftKeyState(mService.getCurrentInputEditorInfo());
		if (ic != null) {
		    ic.endBatchEdit();
		}
	}

	@Override
	protected void handleCharacter(int primaryCode, int[] keyCodes) {

		iqlog.i(TAG, "handleCharacter") ;
		BaseSlideOperator.recordComposingInfo() ;
		this.resetPredict(primaryCode);
		primaryCode = this.transToShiftCase(primaryCode);
		if (IMECommonOperator.isPredicting()) {
			this.sendFistLetterIsSymbol(primaryCode);
			// On the two error markers nothing is added to the composer and the base handler is
			// not called.
			String IQ_CompoText = this.sendIntoComposing(primaryCode, keyCodes);
			if(IQ_CompoText.equals("_ERROR_KEYCODE") || IQ_CompoText.equals("_ERROR_INITIAL")) {
				return ;
			}
			if (!this.add12KeyWordComposor(IQ_CompoText, keyCodes)) {
				BaseSlideOperator.addCharInsideWordComposer(primaryCode, keyCodes);
			    // When mEszetIsShifted is set, the character is added to the composer a second
			    // time.
			    if (mEszetIsShifted) {
			    	BaseSlideOperator.addCharInsideWordComposer(primaryCode, keyCodes) ;
			    }
			}

			IMECommonOperator.updateSuggestions() ;
			IMECommonOperator.setComposingText(IMECommonOperator.getComposing().toString(), false) ;
		} else {
			mService.sendKeyChar((char)primaryCode);
		}
		super.handleCharacter(primaryCode, keyCodes);
	}

	@Override
	protected void pickDefaultSuggestion() {
		iqlog.i(TAG, "pickDefaultSuggestion") ;
		IMECommonOperator.updateSuggestions() ;
		if (IMECommonOperator.getBestWord() != null) {
			TextEntryState.acceptedDefault(IMECommonOperator.getWord().getTypedWord(),
					IMECommonOperator.getBestWord());
			IMECommonOperator.setJustAccepted(true) ;
			IMECommonOperator.pickSuggestion(IMECommonOperator.getBestWord());
			// A space is recorded as typed after the pick, to keep the text entry state in step.
			TextEntryState.typedCharacter(' ', true) ;
		}
	}
	
	@Override
	protected void updateShiftKeyState(EditorInfo attr) {
		IMECommonOperator.updateShiftKeyState(mService.getCurrentInputEditorInfo());
	}

	@Override
	protected void switchInputMethod() {
		ChangJie.getService().switchInputMethod("IQ://circularswitch/ChangJie");
	}

	@Override
	protected void keyboardStyleSwitch() {
		
	}
	
	@Override
	protected String getCurrentImeID() {
		return ChangJie.getIMEID();
	}

	@Override
	protected int getCurrentIMENumber() {
		return ChangJie.getIMENumber();
	}

	@Override
	protected BaseKeyboardSwitcher getKeyboardSwitcher() {
		return ChangJie.getKeyboardSwitcher();
	}

	@Override
	public void swipeDown() {
		iqlog.i(TAG, "swipeDown") ;
	}

	@Override
	public void swipeLeft() {
		iqlog.i(TAG, "swipeLeft") ;
	}

	@Override
	public void swipeRight() {
		iqlog.i(TAG, "swipeRight") ;
	}

	@Override
	public void swipeUp() {
		iqlog.i(TAG, "swipeUp") ;
	}	
}
