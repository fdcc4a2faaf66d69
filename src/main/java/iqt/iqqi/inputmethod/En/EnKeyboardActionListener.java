package iqt.iqqi.inputmethod.En;

import android.view.inputmethod.EditorInfo;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardActionListener;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseSlideOperator;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

/**
 * English input handling on top of the shared listener, with a multi-tap 12-key engine that is
 * switched between lower case, caps and symbol key tables.
 */
public class EnKeyboardActionListener extends BaseKeyboardActionListener{
	private static final String TAG = "===EnKeyboardActionListener";
	public EnKeyboardActionListener() {
		m12KEY = En.get12KEY();
		// Multi-tap timeout in milliseconds before a repeated key press commits its letter.
		m12KEYDelayTime = 1100L;
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		iqlog.i(TAG, "onKey() code= " + primaryCode);
		if (isListenerEnable()) {
			switch (primaryCode) {
				// shift icon keys
				case -2204:
				case -2203:
				case -2202:
				case -2201:
					IMECommonOperator.sendCompoTextAndClearAll();
					super.onKey(primaryCode, keyCodes);
					return;
				// switch between qwerty and 12-key panels
				case -2200:
					// Shift is cleared before the panel flips so the new panel does not start
					// shifted.
					En.getInputView().setShifted(false);
					setShiftIconState(0);
					keyboardStyleSwitch();
					return;
				// next keyboard layout
				case -557:
					sendCompoTextAndClearAll();
					// The layout style is advanced before the keyboard is rebuilt, so the reset
					// picks up the new XML.
					int mode = KeyboardFramwork.BaseKbdLayoutStyle.getNextKbdLayout();
					KeyboardFramwork.BaseKbdLayoutStyle.setKbdLayout(mode);
					En.getKeyboardSwitcher().resetKeyboard(KeyboardSwitcher.getImeOptions());
					// Panel style 1 is the 12-key panel, which also needs the multi-tap engine
					// reset to the English table.
					if (En.getPanelStyle() == En.PANEL_12KEY) {
						En.getKeyboardSwitcher().toggle12Keyboard();
						m12KEY.MultiType_KeyDefine(((MultiType) m12KEY).mEnglish);
					} else {
						En.getKeyboardSwitcher().toggleIME();
					}
					return;
				// sends a comma
				case -220:
					super.onKey(44, keyCodes);
					return;
				// 12-key symbols keyboard
				case -121:
					IMECommonOperator.sendCompoTextAndClearAll();
					m12KEY.MultiType_Clear();
					switchTo12KeySymbolsKBD();
					return;
				// enter
				case 10:
					// Enter with composing text first handles the pending word, then sends the
					// newline and empties the candidate list; with nothing composed it falls
					// through to the base handling.
					if (IMECommonOperator.getComposing().length() > 0) {
						doSymbolsOperator(primaryCode);
						setSelectedEnCandi(false);
						mService.sendKeyChar((char)primaryCode);
						IMEServiceInfo.getCandidateView().clearCandidateView();
						return;
					}
					break;
				default:
					break;
			}
			// '@' on the 12-key panel
			if((BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL) && (primaryCode == 64) && (En.getPanelStyle() == En.PANEL_12KEY) && iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Customization.SUPPORT_HISENSE){
				// Before '@' is inserted on the 12-key panel, a pending predicted word is
				// committed, and learned first unless the first candidate is already the typed
				// text.
				if((IMECommonOperator.getComposing().length() > 0) && (IMECommonOperator.isPredicting() == true)) {
					if(IQQIConfig.Functions.SUPPORT_FIRST_CANDIDATE_IS_TYPING == false) {
						iqqijni.IQ_LearnWord_SC(getCurrentIMENumber(), IMECommonOperator.getComposing().toString(), IMECommonOperator.getComposing().toString());
					}
					commitTyped(mService.getCurrentInputConnection());
				}
				refreshSymbol_12KEY(primaryCode);
			}else{
				super.onKey(primaryCode, keyCodes);
			}
		}
	}
	
	@Override
	protected void wordsOperator(int primaryCode, int[] keyCodes) {
		iqlog.i(TAG, "wordsOperator() primaryCode= " + primaryCode);
		if (!is12KeyPasswordField(primaryCode) && !autoSendIllegalLength(primaryCode)){
      if((IQQIConfig.Settings.DOMAIN_NAME_AT == true) || (IQQIConfig.Settings.DOMAIN_NAME_DOT == true)) {
          // With a domain-name key enabled, further letters are dropped once unsent composing text
          // is longer than mDomainNameMaxTextsize.
          if((IMECommonOperator.isComposingTextSend() == false) && (IMECommonOperator.getComposing().length() > IMECommonOperator.mDomainNameMaxTextsize)) {
              return;
          }
      }
		  sendIntoHandleLetter(primaryCode, keyCodes);
		}
	}
	
	@Override
	protected void handleShift() {
		iqlog.i(TAG, "handleShift()");
		// The multi-tap state is cleared before the key table changes so a half-cycled key does
		// not carry over into the new case.
		m12KEY.MultiType_Clear();
		m12KEY.MultiType_KeyDefine(En.get12KEY().mEnglish);
		super.handleShift();
	}
	
	@Override
	protected void lockShiftKey() {
		iqlog.i(TAG, "lockShiftKey()");
		m12KEY.MultiType_Clear();
		m12KEY.MultiType_KeyDefine(En.get12KEY().mEnglish_Caps);
		super.lockShiftKey();
	}
	
	@Override
	protected void keyboardStyleSwitch() {
		IMECommonOperator.sendCompoTextAndClearAll();
		int styleIndex = En.getPanelStyle();
		// Only two panel styles exist, so this toggles: 0 becomes 1 and 1 becomes 0.
		int nextIndex = (styleIndex + 1) % 2;
		En.setPanelStyle(nextIndex);
		// Cached keyboards are dropped so toggleEnIME rebuilds from the new panel's layout.
		En.getKeyboardSwitcher().clearKeyboards();
		En.getKeyboardSwitcher().toggleEnIME();
	    ((EnKeyboard)En.getInputView().getKeyboard()).updateLayoutSwitchKeyIcon();

	}
	
	@Override
	protected void handleCharacter(int primaryCode, int[] keyCodes) {
		iqlog.i(TAG, "handleCharacter()");
		BaseSlideOperator.recordComposingInfo();
		BaseSlideOperator.resetCursorPosition();

		resetPredict(primaryCode);
		
		primaryCode = transToShiftCase(primaryCode);

	    // The scan runs only on the qwerty panel and decides whether this character starts a new
	    // predicted word or is typed raw.
	    if(iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Customization.SUPPORT_PANASONIC_AIR && En.getPanelStyle() != En.PANEL_12KEY)
	    {
	    	int count = 1;
	    	do
	    	{
    			// Widens the look-back by one char per pass: a non-letter, non-whitespace char
    			// stops prediction, a letter continues the scan, and whitespace, line start or no
    			// input connection ends it.
    			CharSequence stack = mService.getCurrentInputConnection().getTextBeforeCursor(count, 0);
    			if((stack != null) && (stack.length() > 0) && (stack.charAt(0) != ' ') && (stack.charAt(0) != '\n') && (stack.charAt(0) != '\r') && ((stack.charAt(0) < 'A') || (stack.charAt(0) > 'Z')) && ((stack.charAt(0) < 'a') || (stack.charAt(0) > 'z')))
    				{
    					IMECommonOperator.setPredicting(false);
    		    		break;
    				}
    			else if((stack != null) && (stack.length() == count) && (stack.charAt(0) != ' ') && (stack.charAt(0) != '\n') && (stack.charAt(0) != '\r'))
    			{
    				count++;
    			}
    			else
    			{
    				break;
    			}
	    	}while(true);
	    }
	    
		if (IMECommonOperator.isPredicting()) {
			sendFistLetterIsSymbol(primaryCode);
			// On the two error markers nothing is sent and the base handler is skipped.
			String IQ_CompoText = sendIntoComposing(primaryCode, keyCodes);
			if (IQ_CompoText.equals("_ERROR_KEYCODE") || IQ_CompoText.equals("_ERROR_INITIAL"))
				return;
			if (!add12KeyWordComposor(IQ_CompoText, keyCodes)) {
				BaseSlideOperator.addCharInsideWordComposer(primaryCode, keyCodes);
				// When the Eszett key is shifted the composer gets the code twice, matching its
				// two-letter capital form.
				if (mEszetIsShifted) {
					BaseSlideOperator.addCharInsideWordComposer(primaryCode, keyCodes);
				}
		    }
			IMECommonOperator.updateSuggestions();
			// Suggestions are refreshed before the composing text is pushed, so the candidate view
			// matches the new text.
			IMECommonOperator.setComposingText(IMECommonOperator.getComposing().toString(),false);
		} else{
			mService.sendKeyChar((char) primaryCode);
		}
		super.handleCharacter(primaryCode, keyCodes);
	}
	
	@Override
	protected void switchTo12KeySymbolsKBD() {
		iqlog.i(TAG, "switchTo12KeySymbolsKBD()");
		// The base switch runs first; the table is then chosen from the state it leaves, so the
		// symbols table is set only while the symbols keyboard is showing.
		super.switchTo12KeySymbolsKBD();
		m12KEY.MultiType_Clear();
		if (En.getKeyboardSwitcher().is12KeySymbolsKBD()) {
			m12KEY.MultiType_KeyDefine(m12KEY.mSymbols);
		} else {
			m12KEY.MultiType_KeyDefine(((MultiType) m12KEY).mEnglish);
		}
	}
	
	@Override
	protected void updateShiftKeyState(EditorInfo attr) {
		IMECommonOperator.updateShiftKeyState(mService.getCurrentInputEditorInfo());
	}

	@Override
	protected void switchInputMethod() {
		mService.switchInputMethod("IQ://circularswitch/En");
	}

	@Override
	protected String getCurrentImeID() {
		return En.getIMEID();
	}

	@Override
	protected int getCurrentIMENumber() {
		return En.getIMENumber();
	}

	@Override
	protected BaseKeyboardSwitcher getKeyboardSwitcher() {
		return En.getKeyboardSwitcher();
	}
}
