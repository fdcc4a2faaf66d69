package iqt.iqqi.inputmethod.ZhuYin;

import android.inputmethodservice.Keyboard;
import android.os.Message;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardActionListener;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseSlideOperator;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.UserLog;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;
import iqt.iqqi.inputmethod.ZhuYin.config.ZhuYinConfig;

public class ZhuYinKeyboardActionListener extends BaseKeyboardActionListener {
	private static final String TAG = "===ZhuYinKeyboardActionListener";
	private int[] mKeyCodes;
	private InsertCodeMode mICM = ZhuYin.getICM();

	private static final String ZHUYIN_POSITION_1 = "ㄅㄆㄇㄈㄉㄊㄋㄌㄍㄎㄏㄐㄑㄒㄓㄔㄕㄖㄗㄘㄙ";
	private static final String ZHUYIN_POSITION_2 = "ㄧㄨㄩ";
	private static final String ZHUYIN_POSITION_3 = "ㄚㄛㄜㄝㄞㄟㄠㄡㄢㄣㄤㄥㄦ";
	
	public ZhuYinKeyboardActionListener() {
		super();
		m12KEY = ZhuYin.get12KEY();
		// The 12-key multi-tap delay, in milliseconds.
		m12KEYDelayTime = 1100L;
	}

	public void onKey(int primaryCode, int[] keyCodes) {
		iqlog.i(TAG, "onKey() code= " + primaryCode);
		boolean isWord = false;
		if (super.isListenerEnable()) {
			if (ZhuYin.isIdiomMode()) {
				ZhuYin.setIdiomMode(false);
				ZhuYin.getCandidateView().clearCandidateView();
			}
			if(IMECommonOperator.isFastEnMode())
				switchFastEnMode(primaryCode,keyCodes);
			switch (primaryCode) {
			case -999:
				if(IMECommonOperator.getComposing().length()>0){
					IMECommonOperator.setPredicting(true);
					sendCompoTextAndClearAll();
				}
				mHandler.sendMessage(Message.obtain(mHandler, -999));
				break;
			case -888:
				sendCompoTextAndClearAll();
				mHandler.sendMessage(Message.obtain(mHandler, 0));
				break;
			case -777:
			case -666:
				// Repeat needs an empty composing. With composing present the key instead toggles
				// insert-code mode, which only starts when the composing is longer than one char.
				if (IMECommonOperator.getComposing().length() == 0 && ZhuYin.getService().getCurrentInputConnection() != null) {
					try {
						String repeatWord = ZhuYin.getService()
								.getCurrentInputConnection().getTextBeforeCursor(2, 0).toString();
						if (repeatWord != null) {
							int len = repeatWord.length();
							
							// a surrogate pair (emoji) is repeated as a whole
							if (len == 2 && (repeatWord.charAt(0) == 0xd83d || repeatWord.charAt(0) == 0xd83c)) {
								ZhuYin.getService().sendKeyChar(repeatWord.charAt(0));
								ZhuYin.getService().sendKeyChar(repeatWord.charAt(1));
							}
							else if (len == 2)
								ZhuYin.getService().sendKeyChar(repeatWord.charAt(1));
							else if (len == 1)
								ZhuYin.getService().sendKeyChar(repeatWord.charAt(0));
						}
						if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS) {
			    			if(IMECommonOperator.getGoogleAnalyticsFramework() != null)
			    				IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(IMEServiceInfo.getService().getApplicationContext(), IMEServiceInfo.getService().getPackageName() + ".ZhuYin", "Function Key", "x2");
			    		}
						if (IQQIConfig.Functions.SUPPORT_REMOTE_INPUT)
						mHandler.sendMessage(Message.obtain(mHandler, -666));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				if (!mICM.IsInsertCodeMode()) {
					if(IMECommonOperator.getComposing().length()>1)
						mICM.StartInsertCodeMode();
					if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS) {
		    			if(IMECommonOperator.getGoogleAnalyticsFramework() != null)
		    				IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(IMEServiceInfo.getService().getApplicationContext(), IMEServiceInfo.getService().getPackageName() + ".ZhuYin", "Function Key", "補音");
		    		}
				} else
					mICM.CancelInsertCodeMode();
				break;
			case -557:
				sendCompoTextAndClearAll();
				int next = KeyboardFramwork.BaseKbdLayoutStyle.getNextKbdLayout();
				KeyboardFramwork.BaseKbdLayoutStyle.setKbdLayout(next);
				KeyboardFramwork.BaseKbdLayoutStyle.set12KeyPanel(next == KeyboardFramwork.BaseKbdLayoutStyle._12KEY);
				ZhuYin.getKeyboardSwitcher().clearKeyboards();
				ZhuYin.getKeyboardSwitcher().resetKeyboard(BaseKeyboardSwitcher.getImeOptions());
				// Layout 1 is the 12-key layout, which also needs the multi-tap letters set back
				// to Bopomofo.
				if (KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() == KeyboardFramwork.BaseKbdLayoutStyle._12KEY) {
					ZhuYin.getKeyboardSwitcher().toggle12Keyboard();
					m12KEY.MultiType_KeyDefine(((MultiType) m12KEY).mBoPoMoFo);
				} else
					ZhuYin.getKeyboardSwitcher().toggleIME();
				break;
			case -122:
				// The underscore stands for the first tone. It is only added when the composing
				// does not end in Zhuyin punctuation; otherwise the key is handled as -555.
				if(IMECommonOperator.getComposing().length()>0&&!ZhuYin.isZhuYinPuctuation(IMECommonOperator.getComposing().substring(IMECommonOperator.getComposing().length()-1, IMECommonOperator.getComposing().length())))
					handleCharacter((int)'_', keyCodes);
				else
					onKey(-555, keyCodes);
				break;
		    case -121:
		    	if(IMECommonOperator.getComposing().length()>0){
		    		IMECommonOperator.setPredicting(true);
		    		sendCompoTextAndClearAll();
		    	}
	    		switchTo12KeySymbolsKBD();
		    	break;
			case -120:
				super.onKey(primaryCode, keyCodes);
				break;
			default:
				iqlog.i(TAG, "onKey() switch-default");
				// Full-width punctuation commits the pending composing first, so the mark lands
				// after the text.
				if (primaryCode == 65311 || //?
					primaryCode == 65281 || //!
					primaryCode == 65292 || //,
					primaryCode == 12290 || //。
					primaryCode == 12289    //、
					) {
					InputConnection ic = ZhuYin.getService()
							.getCurrentInputConnection();
					if (IMECommonOperator.getComposing().length() > 0 && ic != null) {
						ic.commitText(IMECommonOperator.getComposingText(), 1);
						IMECommonOperator.clearComposing();
					}
					sendCompoTextAndClearAll();
				}				
				if(IQQIConfig.Functions.SUPPORT_LOG_RECORD) {
					switch(primaryCode) {
						case 12290: // 。
							UserLog.recordUserLog("ZhuYin", ZhuYinConfig.mPackagePath, ZhuYin.getService().getCurrentInputEditorInfo().packageName, "。", "");
							break;
						case 65281: // ！
							UserLog.recordUserLog("ZhuYin", ZhuYinConfig.mPackagePath, ZhuYin.getService().getCurrentInputEditorInfo().packageName, "！", "");
							break;
						case 65292: // ，
							UserLog.recordUserLog("ZhuYin", ZhuYinConfig.mPackagePath, ZhuYin.getService().getCurrentInputEditorInfo().packageName, "，", "");
							break;
						case 65311: // ？
							UserLog.recordUserLog("ZhuYin", ZhuYinConfig.mPackagePath, ZhuYin.getService().getCurrentInputEditorInfo().packageName, "？", "");
							break;
					}
				}
				
				isWord = true;
				mKeyCodes = keyCodes;
				super.onKey(primaryCode, keyCodes);
				break;
			}
			
			// Only non-word keys play a sound on layout 1.
			if (!isWord && KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() == KeyboardFramwork.BaseKbdLayoutStyle._12KEY) {
				iqlog.i(TAG, "onKey() playSound");
				IMECommonOperator.playSound(primaryCode);
			}
			if(ZhuYin.getInputView().getKeyboard() instanceof ZhuYinKeyboard) {
				((ZhuYinKeyboard)ZhuYin.getInputView().getKeyboard()).toggleInsertCodeKeyIcon();
			}
		}
	}
    
	/**
	 * Picks the char mapping when that setting is on and falls back to the default key mapping.
	 * Both need keyCodes[0] to be non-zero. The "DEL" and "DEFAULT" results are markers and are
	 * never committed.
	 */
	private void switchFastEnMode(int primaryCode, int[] keyCodes) {
		String zhuYinNum = "";
		
		if(IQQIConfig.Settings.SUPPORT_ZHUYIN_KEYBOARD_WITH_CHAR && zhuYinNum.equals("") && keyCodes != null && keyCodes[0] != 0) {
				zhuYinNum = KeyCodeMapping.getZhuyinChar(primaryCode);
		}
		
		if(zhuYinNum.equals("") && keyCodes != null && keyCodes[0] != 0) {
			zhuYinNum = KeyCodeMapping.getZhuyinDefaultKey(primaryCode);
		}
		
		// Composing and candidates are dropped unless the keyboard is sliding or insert-code mode
		// is active.
		if(!BaseSlideOperator.isKeyBoardSlid() && !ZhuYin.getICM().IsInsertCodeMode()){
			if(ZhuYin.getCandidateView().getContentSize()>0)
				ZhuYin.getCandidateView().clearCandidateView();
			IMECommonOperator.clearComposing();
			if(!zhuYinNum.equals("") && !zhuYinNum.equals("DEL") && !zhuYinNum.equals("DEFAULT"))
				mService.getCurrentInputConnection().commitText(zhuYinNum,1);
		}

	}

	@Override
	protected void symbolsOperator(int primaryCode) {
		if (primaryCode != ' ')
			super.symbolsOperator(primaryCode);
		else {
			if(BaseKeyboardSwitcher.isTextToolBox()) {
				IMECommonOperator.closeSelection();
			}
			if (ZhuYin.getKeyboardSwitcher().is12KeySymbolsKBD()
					&& (primaryCode >= '0' && primaryCode <= '9'
					|| primaryCode == '&' || primaryCode == '@')) {
				refreshSymbol_12KEY(primaryCode);
				IMECommonOperator.set12KeySymbolPressed(true);
			} else {
				// Space on a non-12-key layout ends a syllable. If one is already toned, the
				// predicted sentence is committed. Otherwise space is added as the "_" first tone.
				if (IMECommonOperator.getComposing().length() > 0) {
					if (primaryCode == ' ' && KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() != KeyboardFramwork.BaseKbdLayoutStyle._12KEY) {
							BaseSlideOperator.recordComposingInfo();
							BaseSlideOperator.resetCursorPosition();
							int composingPosition = BaseSlideOperator.getSlideComposingPosition();
							int composingLength = BaseSlideOperator.getSlideComposingLength();
						if(compoEndWithZhuyinTone()){
							String compo = iqqijni.IQ_GetPredictedSentence_SC(IMECommonOperator.getComposing().toString());
							// When the engine answers with "ERROR", the raw composing is committed
							// unchanged.
							if (compo.contains("ERROR")) {
								IMECommonOperator.setComposing(new StringBuilder(IMECommonOperator.getComposing().toString()));
								mICM.CancelInsertCodeMode();
							} else {
								if(IQQIConfig.Settings.CANDIDATE_TC_TO_SC_OUTPUT) {
									compo = iqqijni.IQ_GetCT2CSData_SC(compo);
								}
								IMECommonOperator.setComposing(new StringBuilder(compo));
							}
							sendCompoTextAndClearAll();
							mICM.CancelInsertCodeMode();
						}
						else if (IQQIConfig.Settings.SLIDE_STATE == 2 && !mICM.IsInsertCodeMode() && (compoBeforeZhuyinTone() || (composingPosition == 0 && composingLength > 0))) {
								BaseSlideOperator.setComposingCombinationSuccess(false);
							} else {
								int i = '_';
								String compo = IMECommonOperator.getComposing().toString() + String.valueOf((char) i);
								if (IQQIConfig.Settings.SLIDE_STATE == 2 && composingLength > 0 && composingPosition < composingLength && !mICM.IsInsertCodeMode())
									compo = IMECommonOperator.getComposing().substring(0, composingPosition) + String.valueOf((char) i) + IMECommonOperator.getComposing().substring(composingPosition);
								if(KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() != KeyboardFramwork.BaseKbdLayoutStyle._12KEY && !checkCandidateOnFullSpell(compo)) {
									if (composingLength > 0 && composingPosition < composingLength && !mICM.IsInsertCodeMode())
										compo = IMECommonOperator.getComposing().substring(0, composingPosition) + IMECommonOperator.getComposing().substring(composingPosition);
									int index = getLastToneIndexInComposing(compo);
									String fullCode = compo.substring(index+1);
									BaseSlideOperator.setComposingFullcode(fullCode);
								}else{
									handleCharacter(i, mKeyCodes);
								}
							}
						
					} else {
						sendCompoTextAndClearAll();
						if (primaryCode != 10)
							ZhuYin.getService().sendKeyChar((char) primaryCode);
						if (ZhuYin.getInputView().isShifted())
							ZhuYin.getInputView().setShifted(false);
					}
				} else {	
					ZhuYin.getService().sendKeyChar((char) primaryCode);
					ZhuYin.getCandidateView().clearCandidateView();
					if (ZhuYin.getInputView().isShifted())
						ZhuYin.getInputView().setShifted(false);
				}
			}
		}
	}
    
	@Override
	protected void wordsOperator(int primaryCode, int[] keyCodes) {
		if (IMECommonOperator.getComposing() != null) {
			BaseSlideOperator.recordComposingInfo();
			BaseSlideOperator.resetCursorPosition();
			int composingPosition = BaseSlideOperator.getSlideComposingPosition();
			int composingLength = BaseSlideOperator.getSlideComposingLength();
			// At 25 or more composing chars the candidate at index 1 is taken to shorten the
			// composing, and the cursor is read again because that changes it.
			if (!mICM.IsInsertCodeMode() && IMECommonOperator.getComposing().length() >= 25) {
				ZhuYin.getCandidateView().takeCandiFromIndex(1);
				composingPosition = BaseSlideOperator.getComposingCursorPosition();
			}
			
			// 0x3105..0x3129 is the Bopomofo letter block; the four other codes are the tone
			// marks. Any other code is sent straight to the editor.
			if ((primaryCode >= 0x3105 && primaryCode <= 0x3129) || //注音
					primaryCode == 729 || primaryCode == 0x2ca || primaryCode == 0x2c7 || primaryCode == 0x2cb) { //聲調
				if(primaryCode == 729 || primaryCode == 0x2ca || primaryCode == 0x2c7 || primaryCode == 0x2cb) { //聲調
					// A tone with no composing is sent as plain text, except in fast English mode.
					// A tone right after another tone is ignored.
					if(IMECommonOperator.getComposing().length()==0){
						if(!IMECommonOperator.isFastEnMode())
							ZhuYin.getService().sendKeyChar((char)primaryCode);
						return;
					}
					else if(!mICM.IsInsertCodeMode() && compoEndWithZhuyinTone())
						return;
					else if (IQQIConfig.Settings.SLIDE_STATE == 2 && !mICM.IsInsertCodeMode() && (compoBeforeZhuyinTone() || (composingPosition == 0 && composingLength > 0))) {
						BaseSlideOperator.setComposingCombinationSuccess(false);
						return;
					}
				}
				String compo = IMECommonOperator.getComposing().toString() + String.valueOf((char) primaryCode);
				// While sliding, the key is inserted at the composing cursor instead of being
				// appended.
				if (IQQIConfig.Settings.SLIDE_STATE == 2 && composingLength > 0 && composingPosition < composingLength && !mICM.IsInsertCodeMode())
					compo = IMECommonOperator.getComposing().substring(0, composingPosition) + String.valueOf((char) primaryCode) + IMECommonOperator.getComposing().substring(composingPosition);
				// On non-12-key layouts a key that leaves the last syllable without candidates is
				// not added. Only the full code is updated for the slide display.
				if(KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() != KeyboardFramwork.BaseKbdLayoutStyle._12KEY && !checkCandidateOnFullSpell(compo)) {
					if (composingLength > 0 && composingPosition < composingLength && !mICM.IsInsertCodeMode())
						compo = IMECommonOperator.getComposing().substring(0, composingPosition) + IMECommonOperator.getComposing().substring(composingPosition);
					int index = getLastToneIndexInComposing(compo);
					String fullCode = compo.substring(index+1);
					BaseSlideOperator.setComposingFullcode(fullCode);
					return;
				}
			} else {
				ZhuYin.getService().sendKeyChar((char) primaryCode);
				return;
			}
		}
		sendIntoHandleLetter(primaryCode, keyCodes);
	}
	
	/**
	 * Gives the same answer as haveCandidateOnFullSpell and, only when SLIDE_STATE is 2, mirrors
	 * it into the slide combination flag.
	 */
	private boolean checkCandidateOnFullSpell(String compo) {
		boolean result = false;
		if(!haveCandidateOnFullSpell(compo)) {
			if (IQQIConfig.Settings.SLIDE_STATE == 2)
				BaseSlideOperator.setComposingCombinationSuccess(false);
		} else {
			if (IQQIConfig.Settings.SLIDE_STATE == 2)
				BaseSlideOperator.setComposingCombinationSuccess(true);
			result = true;
		}
		return result;
	}
	
	/**
	 * Returns true when there is no tone at all, or when the engine has candidates for the last
	 * syllable. When the count is zero, that syllable is stored as the full code and false is
	 * returned.
	 */
	private boolean haveCandidateOnFullSpell(String compoText) {
		boolean result = false;
		int index = getLastToneIndexInComposing(compoText);
		if(index != -1) {
			iqlog.i(TAG, "Zhuyin Full Spell Mode");
			// When the text ends in a tone, the search moves back to the previous syllable. In
			// "ㄋㄧˇㄏㄠˇ" the last tone is at 5, the search runs over "ㄋㄧˇㄏ" and finds 2, and the
			// full code becomes "ㄏㄠˇ".
			if(index + 1 == compoText.length()){
			index = getLastToneIndexInComposing(compoText.substring(0,index-1));
			}
			String fullCode = compoText.substring(index+1);
			// While sliding on the on-screen keyboard, the syllable is taken at the composing
			// cursor instead of the end. The cursor is clamped to the text length before cutting.
			if(IQQIConfig.Settings.SLIDE_STATE == 2 && mVirtualKeyboardPress && !mICM.IsInsertCodeMode()) {
				BaseSlideOperator.setComposingFullcode(fullCode);
				int composing = BaseSlideOperator.getComposingCursorPosition()+1;
				if(composing>compoText.length()) {
					composing = compoText.length();
				}
				index = getLastToneIndexInComposing(compoText.substring(0, composing));
				if(index + 1 == compoText.substring(0, composing).length()){
				index = getLastToneIndexInComposing(compoText.substring(0,composing).substring(0, index-1));
				}
				fullCode = compoText.substring(0, composing).substring(index+1);
			}
			iqlog.i(TAG, "Full Code= " + fullCode);
			int GetCount = iqqijni.IQ_GetCandidateCount_SC(ZhuYinConfig.IME_NUMBER,fullCode,false,0);
			iqlog.i(TAG, "GetCount= " + GetCount);
			if (GetCount == 0) {
				BaseSlideOperator.setComposingFullcode(fullCode);
			} else
				result = true;
		}else
			result = true;
		return result;
	}
	
	public boolean compoEndWithZhuyinTone() {
		boolean result = false;
		if (IMECommonOperator.getComposing().length() > 0 ) {
			String compo = IMECommonOperator.getComposing().toString();
			if(compo.endsWith("_")||
					compo.endsWith("ˊ")||
					compo.endsWith("ˇ")||
					compo.endsWith("ˋ")||
					compo.endsWith("˙")){
				result = true;
			}
		}
		return result;
	}
	
	public boolean compoBeforeZhuyinTone() {
		boolean result = false;
		// Looks at the single char just before the composing cursor; the cursor must be between 1
		// and the composing length.
		if (IMECommonOperator.getComposing().length() > 0 && BaseSlideOperator.getComposingCursorPosition() > 0 && BaseSlideOperator.getComposingCursorPosition() <= IMECommonOperator.getComposing().length()) {
			String compo = IMECommonOperator.getComposing().substring(BaseSlideOperator.getComposingCursorPosition()-1, BaseSlideOperator.getComposingCursorPosition());
			if(compo.endsWith("_")||
					compo.endsWith("ˊ")||
					compo.endsWith("ˇ")||
					compo.endsWith("ˋ")||
					compo.endsWith("˙")){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Returns the highest index of "_" or any of the four tone marks, or -1 when none is present.
	 * For "ㄋㄧˇㄏㄠ" it returns 2, so the open syllable is "ㄏㄠ".
	 */
	private int getLastToneIndexInComposing(String compo) {
		int index = -1;
		index = index > compo.lastIndexOf("_")? index : compo.lastIndexOf("_");
		index = index > compo.lastIndexOf("ˊ")? index : compo.lastIndexOf("ˊ");
		index = index > compo.lastIndexOf("ˇ")? index : compo.lastIndexOf("ˇ");
		index = index > compo.lastIndexOf("ˋ")? index : compo.lastIndexOf("ˋ");
		index = index > compo.lastIndexOf("˙")? index : compo.lastIndexOf("˙");
		return index;
	}
	
	public void onText(CharSequence text) {
		iqlog.i(TAG, "onText");
		super.onText(text);	
		if(ZhuYin.getInputView().getKeyboard() instanceof ZhuYinKeyboard) {
			((ZhuYinKeyboard)ZhuYin.getInputView().getKeyboard()).toggleInsertCodeKeyIcon();
		}
	}
	
    public void onPress(int primaryCode) {
		iqlog.i(TAG, "onPress");
		super.onPress(primaryCode);	
		// Pressing -2 during insert-code mode commits the composing before the keyboard changes.
		if(primaryCode == Keyboard.KEYCODE_MODE_CHANGE && mICM.IsInsertCodeMode())
			sendCompoTextAndClearAll();
		if(ZhuYin.getUserDictionary().isTransToOneWordMode()) {
			ZhuYin.getUserDictionary().setTransToOneWordMode(false);
		}
		if(KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() == KeyboardFramwork.BaseKbdLayoutStyle._12KEY) {
			IMECommonOperator.set12KeySymbolPressed(false);
		}
	}

	public void onRelease(int primaryCode) {
		iqlog.i(TAG, "onRelease");
		super.onRelease(primaryCode);
		// On the 12-key letter keyboard the earth flag is off while composing is present, except
		// after key -120; the keyboard is then redrawn.
		if (KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() == KeyboardFramwork.BaseKbdLayoutStyle._12KEY && !ZhuYin.getKeyboardSwitcher().is12KeySymbolsKBD()) {
			if (IMECommonOperator.getComposing().length() > 0 && primaryCode != -120)
				IMECommonOperator.setZhuYinEarth(false);
			else
				IMECommonOperator.setZhuYinEarth(true);
			IMECommonOperator.setKeyboardInvalidate(true);
			ZhuYin.getInputView().invalidate();
		}
	}


    public void swipeDown() {
		iqlog.i(TAG, "swipeDown()");
    }

    public void swipeLeft() {
		iqlog.i(TAG, "swipeLeft()");
    }

    public void swipeRight() {
    	iqlog.i(TAG, "swipeRight()");
    }

    public void swipeUp() {
		iqlog.i(TAG, "swipeUp()");
    }
	@Override
	protected void handleBackspace() {	
		iqlog.i(TAG, "handleBackspace()");  
		boolean deleteChar = false;
		boolean haveCompos = false;
		if (mService.getCurrentInputConnection() != null) {
			BaseSlideOperator.recordComposingInfo();
			final int originLength = IMECommonOperator.getComposing().length();
			if (originLength > 0 ) {
				haveCompos = true;
				if (mICM.IsInsertCodeMode())
					mICM.BackspaceInsertCode();
				else {
					boolean deleteWholeWord = false;
					// On a hardware keyboard, backspace after a tone removes the whole syllable.
					// The loop deletes until it reaches another tone or the word is empty.
					if(compoEndWithZhuyinTone() && !mVirtualKeyboardPress)
						deleteWholeWord = true;
					BaseSlideOperator.resetCursorPosition();
					if (!BaseSlideOperator.deleteCharInsideWordComposer()) {
						do {
							if (IMECommonOperator.getWord().size() > 0) {
								IMECommonOperator.getWord().deleteLast();
								IMECommonOperator.getComposing().deleteCharAt(IMECommonOperator.getComposing().length() - 1);
								if (compoEndWithZhuyinTone() || IMECommonOperator.getWord().size() == 0)
									break;
							}
							// Composing chars with no matching word entry are removed one at a
							// time.
							if (IMECommonOperator.getWord().size() == 0 && IMECommonOperator.getComposing().length() > 0) {
								IMECommonOperator.getComposing().deleteCharAt(IMECommonOperator.getComposing().length() - 1);
								break;
							}
						} while (deleteWholeWord);
					}
					if (IQQIConfig.Settings.SLIDE_STATE == 2 && BaseSlideOperator.getComposingCursorPosition() > 0) {
						BaseSlideOperator.setComposingCursorPosition(BaseSlideOperator.getSlideComposingPosition()-1);
						BaseSlideOperator.setComposingSlid(true);
					}
						
					if(KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() != KeyboardFramwork.BaseKbdLayoutStyle._12KEY) {
						String compoText = IMECommonOperator.getComposing().toString();
						int index = getLastToneIndexInComposing(compoText);
						String fullCode = compoText.substring(index+1);
						if(IQQIConfig.Settings.SLIDE_STATE == 2)
							BaseSlideOperator.setComposingFullcode(fullCode);
					}
					if(IMECommonOperator.getComposing().length()==0)
						IMECommonOperator.setPredicting(false);

					IMECommonOperator.updateSuggestions();
                    String compoText = iqqijni.IQ_GetPredictedSentence_SC(IMECommonOperator.getComposing().toString());
					if(IQQIConfig.Settings.CANDIDATE_TC_TO_SC_OUTPUT) {
						compoText = iqqijni.IQ_GetCT2CSData_SC(compoText);
					}
					IMECommonOperator.setComposingText(compoText,false);
				}
			}else if(originLength==0){
				IMECommonOperator.setPredicting(false);
				IMECommonOperator.setComposingText("",false);
			}
			IMECommonOperator.updateShiftKeyState(ZhuYin.getService().getCurrentInputEditorInfo());
			TextEntryState.backspace();
			// Only when there was no composing does backspace reach the editor as a DEL key.
			if (IMECommonOperator.getComposing().length() == 0 && !haveCompos) {
				ZhuYin.getService().sendDownUpKeyEvents(
						KeyEvent.KEYCODE_DEL); 
			} else {
				if (TextEntryState.getState() == 9) {
					revertLastWord(deleteChar);
					return;
				} else {
					if (deleteChar) {
						ZhuYin.getService().sendDownUpKeyEvents(
								KeyEvent.KEYCODE_DEL);
						if (mDeleteCount > 20) {
							ZhuYin.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
						}
					}
				}
			}
			IMECommonOperator.setJustRevertedSeparator(null);
		}
	}
    @Override
	protected void handleCharacter(int primaryCode, int[] keyCodes) {
    	iqlog.i(TAG, "handleCharacter()");
    	
    	if(IMECommonOperator.isFastEnMode())
    		return;
    	BaseSlideOperator.recordComposingInfo();
		resetPredict(primaryCode);
		if (IMECommonOperator.isPredicting()) {  
			sendFistLetterIsSymbol(primaryCode);
			if(mICM.IsInsertCodeMode()) {
				String InsertKeyCode_ICM = new String();
				InsertKeyCode_ICM = InsertKeyCode_ICM + (char)primaryCode;
				mICM.InsertCode(InsertKeyCode_ICM);
			}
			else {
                String IQ_CompoText = sendIntoComposing(primaryCode,keyCodes);
				// Keys the engine rejects leave the composing and suggestions untouched.
				if (IQ_CompoText.equals("_ERROR_KEYCODE") || IQ_CompoText.equals("_ERROR_INITIAL")) {
					return;
				} else {
					if (!add12KeyWordComposor(IQ_CompoText, keyCodes)) {
						BaseSlideOperator.addCharInsideWordComposer(primaryCode, keyCodes);
						if (!mVirtualKeyboardPress) {
							// For hardware keys the open syllable after the last tone is put back
							// into initial-medial-final order. The word is then rebuilt from the
							// composing so the two stay the same length.
							int index = getLastToneIndexInComposing(IMECommonOperator.getComposing().toString());
							if (index != -1) {
								if (!compoEndWithZhuyinTone()) {
									String incomplete = IMECommonOperator.getComposing().substring(index + 1);
									String finish = reCombine(incomplete);
									IMECommonOperator.getComposing().replace(index + 1, IMECommonOperator.getComposing().length(), finish);
									IMECommonOperator.getWord().reset();
									for (int i = 0; i < IMECommonOperator.getComposing().length(); i++)
										IMECommonOperator.getWord().add(IMECommonOperator.getComposing().charAt(i), keyCodes);
								}
							}
						}
					}
				}
				IMECommonOperator.updateSuggestions();
                String compo = iqqijni.IQ_GetPredictedSentence_SC(IMECommonOperator.getComposing().toString());
				if(IQQIConfig.Settings.CANDIDATE_TC_TO_SC_OUTPUT) {
					compo = iqqijni.IQ_GetCT2CSData_SC(compo);
				}
				IMECommonOperator.setComposingText(compo,false);
			}
			
		} else
			ZhuYin.getService().sendKeyChar((char) primaryCode); 

		super.handleCharacter(primaryCode, keyCodes);
	}
	
	/**
	 * Reorders the syllable typed after the last tone so it reads initial (ZHUYIN_POSITION_1),
	 * then medial (ZHUYIN_POSITION_2), then final (ZHUYIN_POSITION_3), letting keys be pressed in
	 * any order. Input of 0 or 1 chars, or over 4, comes back unchanged.
	 */
	private String reCombine(String incomplete) {
		int gram = incomplete.length();	
		if (gram == 1) {
			
		}else if (gram == 2) {
			// Two of the same group means the later key replaces the earlier one, so "ㄅㄆ" becomes
			// "ㄆ". A final before an initial or medial is swapped, so "ㄚㄅ" becomes "ㄅㄚ".
			if(ZHUYIN_POSITION_1.contains(incomplete.substring(0,1))){
				if(ZHUYIN_POSITION_1.contains(incomplete.substring(1)))
					incomplete = incomplete.substring(1);
			}
			else if(ZHUYIN_POSITION_2.contains(incomplete.substring(0,1))){
				if(ZHUYIN_POSITION_2.contains(incomplete.substring(1)))
					incomplete = incomplete.substring(1);
				else if(ZHUYIN_POSITION_1.contains(incomplete.substring(1)))
					incomplete = new StringBuffer(incomplete).reverse().toString();
			}
			else if(ZHUYIN_POSITION_3.contains(incomplete.substring(0,1))){
				if(ZHUYIN_POSITION_3.contains(incomplete.substring(1)))
					incomplete = incomplete.substring(1);
				else
					incomplete  = new StringBuffer(incomplete).reverse().toString();
			}
		}else if (gram == 3) {
			// A third key that is an initial moves to the front. A leading medial is kept with it
			// ("ㄧㄚㄅ" becomes "ㄅㄧㄚ"); otherwise the first char is dropped and only the middle one
			// follows.
			if(ZHUYIN_POSITION_1.contains(incomplete.substring(2)))//判斷聲母
			{	
				if(ZHUYIN_POSITION_2.contains(incomplete.substring(0,1)))//判斷介母
					incomplete = incomplete.substring(2)+incomplete.substring(0, 2);
				else
					incomplete = incomplete.substring(2)+incomplete.substring(1, 2);
				}
			else if (ZHUYIN_POSITION_2.contains(incomplete.substring(2))) {//判斷第三個是否是介母
				// A third key that is a medial replaces the second char and is kept after the
				// first.
				incomplete = incomplete.substring(0, 1)+incomplete.substring(2);
			}	
		}else if (gram == 4) {
			// With four chars the fourth key overwrites the slot of its own group among the first
			// three, and the result is always three chars long.
			String fourth = incomplete.substring(3);
			if (ZHUYIN_POSITION_1.contains(fourth))//判斷聲母
				incomplete = fourth + incomplete.substring(1,3);
			else if (ZHUYIN_POSITION_2.contains(fourth)) 
				incomplete = incomplete.substring(0,1) + fourth + incomplete.substring(2,3);
			else if (ZHUYIN_POSITION_3.contains(fourth)) 
				incomplete = incomplete.substring(0,2) + fourth;
		}	
		return incomplete;
	}
	
    @Override
	protected void handleSeparator(int primaryCode){
		boolean pickedDefault = false;
		InputConnection ic = mService.getCurrentInputConnection();
		// Batch edit groups the commit and the separator into one editor change; it is closed at
		// the end of the method.
		if (ic != null) {
			ic.beginBatchEdit();
		}
		if (IMECommonOperator.isPredicting()) {
			// Auto-correct is skipped for an apostrophe and when this separator is the one just
			// reverted, so typing it again keeps the raw text.
			if (IMECommonOperator.isAutoCorrectOn()
					&& primaryCode != '\''
					&& (IMECommonOperator.getJustRevertedSeparator() == null
							|| IMECommonOperator.getJustRevertedSeparator().length() == 0 || IMECommonOperator
							.getJustRevertedSeparator().charAt(0) != primaryCode)) {
				pickDefaultSuggestion();
				pickedDefault = true;
			} else {
				ZhuYin.commitTyped(ic);
			}
		}
		if (!pickedDefault) {
			ZhuYin.getService().sendKeyChar((char) primaryCode);
			TextEntryState.typedCharacter((char) primaryCode, true);
		} 
		// Only when the separator does not replace the commit is it sent as its own char.
		if (TextEntryState.getState() == 6
				&& primaryCode != 10) {
			swapPunctuationAndSpace();
		} 
		if (pickedDefault && IMECommonOperator.getBestWord() != null) {
			if (IMECommonOperator.getComposing().length() == 0)
				IMECommonOperator.setBestWord("");
			TextEntryState.acceptedDefault(IMECommonOperator.getWord().getTypedWord(),
					IMECommonOperator.getBestWord());
		}
		IMECommonOperator.updateShiftKeyState(ZhuYin.getService().getCurrentInputEditorInfo());
		if (ic != null) {
			ic.endBatchEdit();
		}
	}
    
    @Override
	protected void switchTo12KeySymbolsKBD(){
    	iqlog.i(TAG, "switchTo12KeySymbolsKBD()");
    	
    	ZhuYin.getKeyboardSwitcher().toggle12KeySymbolsKBD();
    	if (ZhuYin.getKeyboardSwitcher().is12KeySymbolsKBD())
    		m12KEY.MultiType_KeyDefine(m12KEY.mSymbols);
    	else
    		m12KEY.MultiType_KeyDefine(((MultiType) m12KEY).mBoPoMoFo);
    	IMECommonOperator.updateShiftKeyState(mService.getCurrentInputEditorInfo());
    	IMECommonOperator.setKeyboardInvalidate(true);
   }
    @Override
   	protected void pickDefaultSuggestion() {
    	iqlog.i(TAG, "pickDefaultSuggestion()");

   		IMECommonOperator.updateSuggestions();
   		if (IMECommonOperator.getBestWord() != null) {
   			TextEntryState.acceptedDefault(IMECommonOperator.getWord().getTypedWord(), IMECommonOperator.getBestWord());
   			IMECommonOperator.setJustAccepted(true);
   			IMECommonOperator.pickSuggestion(IMECommonOperator.getBestWord());
   			TextEntryState.typedCharacter(' ', true);
   		}
   	}
    
    @Override
   	protected void updateShiftKeyState(EditorInfo attr) {
    	IMECommonOperator.updateShiftKeyState(mService.getCurrentInputEditorInfo());
    }
    
    @Override
    protected void switchInputMethod() {
    	ZhuYin.getService().switchInputMethod("IQ://circularswitch/ZhuYin");
	}
    
    @Override
    protected String getCurrentImeID() {
    	return ZhuYin.getIMEID();
    }

    @Override
    protected int getCurrentIMENumber() {
    	return ZhuYin.getIMENumber();
    }
    
    @Override
    protected BaseKeyboardSwitcher getKeyboardSwitcher() {
    	return ZhuYin.getKeyboardSwitcher();
    }
    
    @Override
	protected void sendCompoTextAndClearAll() {
		IMECommonOperator.sendCompoTextAndClearAll();
	}
    
    @Override
	protected void commitTyped(InputConnection ic) {
		ZhuYin.commitTyped(ic);
	}
    
}
