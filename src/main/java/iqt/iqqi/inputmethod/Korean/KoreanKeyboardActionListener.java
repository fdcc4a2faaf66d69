package iqt.iqqi.inputmethod.Korean;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import iqt.iqqi.inputmethod.Korean.config.KoreanConfig;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardActionListener;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseSlideOperator;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

/**
 * Keyboard action listener for the Korean IME. Hangul composition goes through the native engine
 * under KoreanConfig.IME_NUMBER, while this class keeps the shared composing buffer and word in
 * step with it.
 */
public class KoreanKeyboardActionListener extends BaseKeyboardActionListener {

	/**********************************************************************
	 *                            Static Final Tag                        *
	 **********************************************************************/
	private static final String TAG = "===KoreanKeyboardActionListener";
	
	/**********************************************************************
	 *                                Function                            *
	 **********************************************************************/
	@Override
    public void onKey(int primaryCode, int[] keyCodes) {
		iqlog.i(TAG, "onKey() code= " + primaryCode);

		// Keys are dropped entirely while the listener is disabled; the base class never sees
		// them.
		if (isListenerEnable())
		{
	        switch (primaryCode) {
	            case -121: // switch to the 12-key symbols keyboard
	            	IMECommonOperator.sendCompoTextAndClearAll();
	            	switchTo12KeySymbolsKBD();
	                break;
	            case -120: // commit the typed word, then refresh the 12-key symbols with a space
	            	// Only committed while predicting, so a composing buffer that is not
	            	// predicting is left alone before the symbol refresh.
	            	if (IMECommonOperator.getComposing().length() > 0 && IMECommonOperator.isPredicting()) {
	            		IMECommonOperator.commitTyped(mService.getCurrentInputConnection());
	            	}
	            	refreshSymbol_12KEY(' ');
	                break;
	            case -111: // switch the keyboard page
	            	Korean.getKeyboardSwitcher().switchKBDPage();
	            	// update the state for next KBD
	            	setShiftIconState(Korean.getKeyboardSwitcher().getKBDPage());
	                break;
				default:
				    super.onKey(primaryCode, keyCodes);
    		    	break;
	        }
    	}
    }


    @Override protected void symbolsOperator(final int primaryCode) {
        // Number keys can be pressed together in number and symbols keyboard
        final boolean _12key_symbols_kbd = Korean.getKeyboardSwitcher().is12KeySymbolsKBD();

        // On the 12-key symbols keyboard, digits and '&' go to refreshSymbol_12KEY and skip the
        // commit-and-send path below.
        if (_12key_symbols_kbd && (primaryCode >= '0' && primaryCode <= '9' || primaryCode == '&')) {
            // continuous typing number or and other symbols
            refreshSymbol_12KEY(primaryCode);
        } else {
            // A composing word is committed before any symbol is typed. A newline or space is then
            // not sent, so one key only commits and does not also insert a separator.
            if (IMECommonOperator.getComposing().length() > 0) {
            	// commit first in symbol and number keyboard
            	IMECommonOperator.commitTyped(mService.getCurrentInputConnection());

            	if (primaryCode != '\n' && primaryCode != ' ') {
                    Korean.getService().sendKeyChar((char)primaryCode);
                }
            } else {
                Korean.getService().sendKeyChar((char)primaryCode);
                Korean.getCandidateView().clearCandidateView();
            }

            Korean.updateKBDPageState();

        }
    }


    @Override protected void wordsOperator(final int primaryCode,final  int[] keyCodes) {
        // Both checks can consume the key; when either one does, the letter is not passed on to
        // the handler.
        if (is12KeyPasswordField(primaryCode) || autoSendIllegalLength(primaryCode)) {
            return;
        }

        sendIntoHandleLetter(primaryCode, keyCodes);
        Korean.updateKBDPageState();
    }
    @Override protected void handleBackspace() {
        iqlog.i(TAG, "handleBackspace()");

        // deleteChar is never set to true here, so the branch that sends extra deletes and the
        // argument to revertLastWord always see false.
        boolean deleteChar = false;
        // Holds whether composing text existed before this backspace. It decides below whether a
        // DEL key event goes to the editor or the deletion stays inside the composition.
        boolean haveCompos = false;
        int length = 0;
        InputConnection ic = mService.getCurrentInputConnection();
        if (null == ic) return;

      if (IMECommonOperator.getComposing().length() > 0) {//if composing word has someword
          haveCompos = true;
      }
      length = IMECommonOperator.getComposing().length();
      if (length > 0) {
          // The native engine returns the jamo sequence with one unit removed. Word and composing
          // are then rebuilt from it, because a Hangul syllable cannot be shortened by trimming
          // characters.
          String AfterDelete = iqqijni.IQ_ComposingTextExtend_SC(KoreanConfig.IME_NUMBER, IMECommonOperator.getComposing().toString(), 0);
            
          IMECommonOperator.getWord().reset();//reset original word
          IMECommonOperator.getComposing().setLength(0);//reset composing word
          
          // If the engine returns an empty string, the composing text ends up empty and prediction
          // is turned off below.
          if (AfterDelete.length() > 0) {
        	  for( int i = 0 ; i< AfterDelete.length();i++)
                  IMECommonOperator.getWord().add(AfterDelete.codePointAt(i), null);
              
              String IQ_CompoText = iqqijni.IQ_GetComposingText_SC(KoreanConfig.IME_NUMBER, AfterDelete, 0);
              IMECommonOperator.getComposing().append(IQ_CompoText); 
          } 
          
          // Pushed to the editor even when empty, which clears the underline left by the last
          // jamo.
          IMECommonOperator.setComposingText(IMECommonOperator.getComposing().toString(), false);
          if (IMECommonOperator.getComposing().length() == 0)
              IMECommonOperator.setPredicting(false);
          IMECommonOperator.updateSuggestions();
      }
      else{
          if (IMECommonOperator.getComposing().length() == 0)
              IMECommonOperator.setPredicting(false);
      }
      IMECommonOperator.updateShiftKeyState(mService.getCurrentInputEditorInfo());
      TextEntryState.backspace();

      // A real DEL key event is sent only when there was no composing text to begin with. Removing
      // the last jamo of a composition does not delete an already committed character as well.
      if (IMECommonOperator.getComposing().length() == 0 && !haveCompos) {
        mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
      } else if (TextEntryState.getState() == 9) {
        revertLastWord(deleteChar);
        return;
      } else if (deleteChar) {
        mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
        if (mDeleteCount > 20) {
          mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
        }
      }
      IMECommonOperator.setJustRevertedSeparator(null);
    }

    @Override protected void handleCharacter(int primaryCode, final int[] keyCodes) {
        iqlog.i(TAG, "handleCharacter()");

        BaseSlideOperator.recordComposingInfo();
        BaseSlideOperator.resetCursorPosition();

        // Switch from non-predicting to predicting mode
        resetPredict(primaryCode);

        // Converting case of alphabet
        primaryCode = transToShiftCase(primaryCode);

        //Predicting, don't need to send keyself(codeInInt) to Textbox
        if (IMECommonOperator.isPredicting()) {
            sendFistLetterIsSymbol(primaryCode);
            // The whole typed sequence plus the new key is re-composed every time, because a new
            // jamo can change syllables already shown. For example, a vowel after a final
            // consonant moves that consonant into a new syllable.
            String CodeStr = String.valueOf((char)primaryCode);
            if (IMECommonOperator.getWord().getTypedWord() != null) {
                CodeStr = IMECommonOperator.getWord().getTypedWord().toString()+CodeStr;
            }
            iqlog.i(TAG, "IQ_CompoText=src: "+ CodeStr);
            String IQ_CompoText = iqqijni.IQ_GetComposingText_SC(KoreanConfig.IME_NUMBER, CodeStr, 0);
            iqlog.i(TAG, "IQ_CompoText: "+ IQ_CompoText);

            // When the engine rejects the sequence, the current text is committed and the key
            // itself is dropped.
            if (IQ_CompoText.equals("_ERROR_KEYCODE") ||
            		IQ_CompoText.equals("_ERROR_INITIAL"))
            {
            	IMECommonOperator.commitTyped(mService.getCurrentInputConnection());
            	return;
            }
            
            IMECommonOperator.getComposing().delete(0,IMECommonOperator.getComposing().length());//reset composing word  
            IMECommonOperator.getComposing().append(IQ_CompoText);            	
            // On the 12-key panel the word is rebuilt from the composed text, since multi-tap keys
            // replace characters instead of appending them. Other layouts append only the raw key
            // code.
            if (KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel()) {
            	IMECommonOperator.getWord().reset();
            	for( int i = 0 ; i< IQ_CompoText.length();i++)
            		IMECommonOperator.getWord().add(IQ_CompoText.charAt(i), keyCodes);
            }
            else
            	IMECommonOperator.getWord().add(primaryCode, keyCodes);
            IMECommonOperator.updateSuggestions();	            
            IMECommonOperator.setComposingText(IMECommonOperator.getComposing().toString(), false);
        } else {
            // Outside prediction, the character goes straight to the editor with no composition.
            Korean.getService().sendKeyChar((char)primaryCode);     	
        }
        
        super.handleCharacter(primaryCode, keyCodes);
    }

    @Override protected void updateShiftKeyState(EditorInfo attr) {
        IMECommonOperator.updateShiftKeyState(attr);
    }
    
    @Override public void setShiftIconState(int kbdPageState)
    {
    	super.setShiftIconState(kbdPageState);
    }

    @Override protected void switchInputMethod() {
        // The URI passed here names this IME as the starting point for the circular IME switch.
        Korean.getService().switchInputMethod("IQ://circularswitch/Korean");
    }

	@Override
	protected String getCurrentImeID() {
		return Korean.getIMEID();
	}
	
	@Override
	protected int getCurrentIMENumber() {
		return Korean.getIMENumber();
	}
	
	@Override
	protected BaseKeyboardSwitcher getKeyboardSwitcher() {
		return Korean.getKeyboardSwitcher();
	}

}
