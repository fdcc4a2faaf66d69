package com.dalviria.iqqijni.feature;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.IMEFeatureSwitcher;
import com.dalviria.iqqijni.IMEInterface;
import com.dalviria.iqqijni.IMEView.BaseCandidateViewContainer;
import com.dalviria.iqqijni.IMEView.BaseCandidateViewObject;
import com.dalviria.iqqijni.IMEView.BaseKeyboardView;

import iqt.iqqi.inputmethod.Resource.BaseClass.Base12KeyMultiType;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseSlideOperator;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.PopupWindow.PopupWindowController;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.List;

public class IMEKeyEvent
{
	// Keycodes used in different platform.
	public static final int KEYCODE_SPACE = 32;
	public static final int KEYCODE_ENTER = 10;
	private static final int MSG_AUTO_SEND_FIRST_CANDIDATE = 1;

	private static String TAG = IMEKeyEvent.class.getSimpleName();
	
	private static CandidateViewFramework mCandidateView;
	private static BaseKeyboardView mInputView;
	private static KeyboardViewContainerFramework mInputViewContainer;
	private static BaseCandidateViewContainer mCandidateViewContainer;
	private static InputMethodService mService;
	private static Base12KeyMultiType m12Key;
	private static boolean mMenuState = false;

	private static long mHK_LongPress_Begin = 0L;
	private static final double mHK_longPress_Sec = 0.5;
	private static boolean mHKLongPress = false;

	private static boolean mCtrlKeyPressed = false;
	private static boolean mShiftWithNumSendCandidateDone = false;
	private static int mKeyDpadIndex = 0;
	
	private static boolean mKeyDownPressed = false;
	private static int mKeyDownCode = 0;
	private static int mKeyDownSameKeyCount = 0;

	public static boolean onKeyDown(int keyCode, KeyEvent event)
	{
		iqlog.i(TAG, "onKeyDown keyCode =" + keyCode);
		mService = IMEServiceInfo.getService();
		mCandidateView = IMEController.getCandidateView();
		mInputView = (BaseKeyboardView)IMEController.getKeyboardView();
		mInputViewContainer = IMEController.getInputViewContainer();
		mCandidateViewContainer = (BaseCandidateViewContainer) IMEController.getCandidateViewContainer();
		m12Key = IMEServiceInfo.getMultiType();
		String imeId = IMECommonOperator.getKeyboardIMEID();

		// This returns false when neither view exists yet, so keys go to the framework.
		if (mCandidateView == null && mInputView == null)
		{
			iqlog.i(TAG, "onKeyDown 001");
			return false;
		}

		if (mCandidateViewContainer != null) 
		{
			if (!imeId.equals("Phone") && !IQQIConfig.Functions.HIDE_CANDIDATE_VIEW)
			{
				if(mCandidateViewContainer != null && mCandidateViewContainer.getParent() == null) 
				{
					mService.setCandidatesView(mCandidateViewContainer);
				}
				mCandidateViewContainer.setVisibility(View.VISIBLE);
			}
		}

		// With no candidates and direction keys unsupported, arrows are not consumed.
		if ((mCandidateView != null) && (mCandidateView.getContentSize() == 0))
		{
			if (IQQIConfig.Functions.SUPPORT_DIRECTION_KEY == false)
			{
				IMECommonOperator.setKeyDpadMotion(false);
				if (KeyCodeMapping.isDirectionKey(keyCode))
				{
					iqlog.i(TAG, "onKeyDown 002");
					return false;
				}
			}
		}
		
		// This keeps track of whether this key differs from the previous key-down, so that
		// repeated presses of one key can be told apart from a change of key.
		if (mPreviousKeyCode != keyCode)
		{
			mPreviousKeyCode = keyCode;
			IMECommonOperator.setKeyCodeChange(true);
		}
		else
		{
			IMECommonOperator.setKeyCodeChange(false);
		}

		if (IMEController.getCurrentIMEIndex() != -1 && IMEFeatureSwitcher.isSymbolShow()
				&& IMECommonOperator.isAttribute_Normal() && imeId.equals("BeldeNixHW"))
		{
			iqlog.i(TAG, "onKeyDown 003");
			return false;
		}
	
		// Once Menu is pressed, every key-down is passed through until Menu's key-up clears
		// mMenuState.
		if (keyCode == KeyEvent.KEYCODE_MENU || mMenuState)
		{	
			mMenuState = true;

			iqlog.i(TAG, "onKeyDown 004");
			
			return false;
		}
		
		if (keyCode == KeyEvent.KEYCODE_CAPS_LOCK)
		{
			// Caps Lock is recorded as on when no meta bits are set on the event, and as off
			// otherwise.
			if (event.getMetaState() == 0)
			{
				IMECommonOperator.setCapsLock(true);
			}
			else
			{
				IMECommonOperator.setCapsLock(false);
			}
			
			if (BaseKeyboardSwitcher.isSymbolKeyboard())
			{	
				iqlog.i(TAG, "onKeyDown 005");
				return false;
			}
		}
		
		if (IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD && IQQIConfig.Functions.SUPPORT_DIRECTION_KEY)
		{
			Boolean toInput = false;
			int highLightIndex = 0;
			if (mCandidateView != null)
			{
				((BaseCandidateViewObject) mCandidateView).setSecondRowCandidateState(false);
			}
			if ((mInputViewContainer != null && !mInputViewContainer.isShown())
					|| (mInputView != null && mInputView.isOnFirstRowCurrentKeyIndex())
					|| (mInputView != null && !IMEController.isKeyboardPressed()))
			{
				// With hard keys and direction keys both supported, keys are first offered to the
				// candidate container's extra-function and word buttons. A consumed key clears the
				// keyboard's pressed state, so only one place shows focus.
				if (mCandidateViewContainer.operatorExtraFunctionButton(keyCode,toInput,highLightIndex))
				{
					mInputView.cleanPressedKeyState();
					IMECommonOperator.setIsHighLightFromCandidate(true);
					
					return true;
				}
				else
				{
					if (mCandidateViewContainer.operatorWordButton(keyCode,toInput,event))
					{
						mInputView.cleanPressedKeyState();

						IMECommonOperator.setIsHighLightFromCandidate(true);
						iqlog.i(TAG, "onKeyDown 006");
						return true;
					}
				}
			}

			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
					|| keyCode == KeyEvent.KEYCODE_ENTER)
			{
				BaseKeyboardView KBView = mInputView;
				if (mInputViewContainer.isShown())
				{
					KBView.showPreview();
				}
			}
		}
		if ((IQQIConfig.Customization.SUPPORT_HISENSE) && !mInputViewContainer.isShown() && !mCandidateViewContainer.isShown() && KeyCodeMapping.isDirectionKey(keyCode))
		{
			iqlog.i(TAG, "onKeyDown 007");
			return false;
		}
		
		// Password fields on a hidden QWERTY keyboard are left to the framework
		EditorInfo ed = mService.getCurrentInputEditorInfo();
		// Only the variation bits of inputType are compared, so any class combined with a password
		// variation matches.
		boolean passwordCondition = ed != null && ((ed.inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				|| (ed.inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD
				|| (ed.inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
		if ((passwordCondition) && !KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel() && !mInputViewContainer.isShown() 
				&& (IMEServiceInfo.getService() != null) )
		{
			IMEServiceInfo.getService().setCandidatesViewShown(false);

			iqlog.i(TAG, "onKeyDown 008");
			return false;
		}
		
		showCustomBehavior(keyCode, event);
		
		StringBuilder composing = IMECommonOperator.getComposing();

		if (imeId.equals("ZhuYin")	|| imeId.equals("PinYin"))
		{
			IMEInterface.changeTransToOneWordState(imeId);
		}
		
		// Reset the 12-key symbol pressed state
		if (KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() == 1)
		{
			IMECommonOperator.set12KeySymbolPressed(false);
		}
		
		// Check Hard Key Hold Time
		mHKLongPress = false;
		if (KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel())
		{
			if (isHKLongPress())
			{
				mHKLongPress = true;
			}
		}
		
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				
				iqlog.i(TAG, "IQQI:onKeyDown(KeyEvent.KEYCODE_BACK) " + keyCode);

				if (event.getRepeatCount() == 0 && mInputView != null)
				{
					if (mInputView.handleBack())
					{
						iqlog.i(TAG, "onKeyDown 009");
						return true;
					}
					else
					{
						IMECommonOperator.setKeyDpadMotion(false);
					}
				}
				break;
				
			case KeyEvent.KEYCODE_DPAD_DOWN:
				
				if (IQQIConfig.Functions.SUPPORT_DIRECTION_KEY)
				{
					if (mService.isInputViewShown())
					{
						if (IMECommonOperator.getKeyDpadMotion())
						{
							IMECommonOperator.setKeyDpadMotion(false);
							if (composing.length() == 0)
							{
								mCandidateView.clear();
								mCandidateViewContainer.requestLayout();
							}
						}					
						mInputView.setPressedCode(KeyEvent.KEYCODE_DPAD_DOWN);
						
						iqlog.i(TAG, "onKeyDown 018");
						return true;
					}
					else
					{
						if (composing.length() != 0)
						{
							iqlog.i(TAG, "onKeyDown 019");
							return true;
						}
					}
				}
				else
				{
					if (composing.length() != 0)
					{
						iqlog.i(TAG, "onKeyDown 019");
						return true;
					}
				}
				break;

			case KeyEvent.KEYCODE_DPAD_UP:			
				if (IQQIConfig.Functions.SUPPORT_DIRECTION_KEY)
				{
					if (mService.isInputViewShown())
					{
						if (IMECommonOperator.getKeyDpadMotion())
						{
							iqlog.i(TAG, "KEYCODE_DPAD_UP - mKeyDpadMotion");

							IMECommonOperator.setKeyDpadMotion(false);
							// If nothing is being composed, the candidate list is cleared when
							// focus leaves the candidates.
							if (composing.length() == 0)
							{
								if (mCandidateView != null)
								{
									mCandidateView.clear();
								}
								mCandidateViewContainer.requestLayout();
								mInputView.setPressedCode(KeyEvent.KEYCODE_DPAD_UP);
				
								iqlog.i(TAG, "onKeyDown 020");
								return true;
							}
						}			
						int result = mInputView.setPressedCode(KeyEvent.KEYCODE_DPAD_UP);
						// A result of 0 from moving up, while candidates exist, hands focus from
						// the keyboard to the first candidate.
						if( (result == 0) && (mCandidateView != null) && (mCandidateView.getContentSize()>0) )
						{
							mInputView.cleanPressedKeyState();
							mKeyDpadIndex = 0;
							IMECommonOperator.setKeyDpadMotion(true);
							mCandidateView.keyDpadMotion(0, 0);
						}
						iqlog.i(TAG, "onKeyDown 021");
						return true;
					}
					else
					{
						if (composing.length() != 0)
						{
							iqlog.i(TAG, "onKeyDown 022");
							return true;
						}
					}
				}
				else
				{
					if (composing.length() != 0)
					{
						iqlog.i(TAG, "onKeyDown 022");
						return true;
					}
				}
				break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (pressKeyDpadRight(imeId))
				{
					iqlog.i(TAG, "onKeyDown 016");
					return true;
				}
				break;

			case KeyEvent.KEYCODE_DPAD_LEFT:			
				if (pressKeyDpadLeft(imeId))
				{
					iqlog.i(TAG, "onKeyDown 017");
					return true;
				}
				break;
				
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:

				iqlog.i(TAG, "IQQI:onKeyDown(KeyEvent.CENTER or ENTER) " + keyCode);

				IMEController.playSound(keyCode);

				if (KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel() && m12Key != null)
				{
					if (!BaseKeyboardSwitcher.isSymbolKeyboard())
					{
						if (mInputView.getPressedCode() == -120
								&& BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL)
						{
							if (imeId.equals("En"))
							{
								Base12KeyMultiType.setCurrent12KeyMap(m12Key.getKeyMapContent(44));
							}
							else if (imeId.equals("ZhuYin"))
							{
								Base12KeyMultiType.setCurrent12KeyMap(m12Key.getKeyMapContent(65292));
							}
							else
							{
								Base12KeyMultiType.setCurrent12KeyMap(m12Key.getKeyMapContent(keyCode));
							}
						}
						else
						{
							Base12KeyMultiType.setCurrent12KeyMap(m12Key.getKeyMapContent(mInputView.getPressedCode()));
						}
						
						mInputView.showPreview();
					}
				}

				// Enter commits the composing text directly only when no candidate is focused and
				// no on-screen key is selected.
				if (composing.length() > 0
						&& !IMECommonOperator.getKeyDpadMotion()
						&& mInputView.getPressedCode() == 0)
				{
					IMECommonOperator.sendCompoTextAndClearAll();

					iqlog.i(TAG, "onKeyDown 013");
					return true;
				}
				else if (mService.isInputViewShown()
						|| IMECommonOperator.getKeyDpadMotion())
				{
					// When nothing is composing, a candidate is focused and no key is selected,
					// Enter goes to the framework. Any other pending state is consumed here and
					// finished on key-up.
					if (composing.length() == 0
							&& IMECommonOperator.getKeyDpadMotion()
							&& mInputView.getPressedCode() == 0)
					{
						iqlog.i(TAG, "onKeyDown 014");
						return false;
					}
					else if (composing.length() != 0 ||
							IMECommonOperator.getKeyDpadMotion() ||
							mInputView.getPressedCode() != 0)
					{
						iqlog.i(TAG, "onKeyDown 015");
						return true;
					}
				}
				break;
				
			case KeyEvent.KEYCODE_ALT_LEFT:
			case KeyEvent.KEYCODE_ALT_RIGHT:
				
				iqlog.i(TAG, "IQQI:onKeyDown(KeyEvent.KEYCODE_ALT) " + keyCode);
				return true;
				
			case KeyEvent.KEYCODE_SHIFT_LEFT:
			case KeyEvent.KEYCODE_SHIFT_RIGHT:
				
				iqlog.i(TAG, "IQQI:onKeyDown(KeyEvent.KEYCODE_SHIFT) " + keyCode);
				IMECommonOperator.setShiftKeyPress(true);

				IMECommonOperator.setKeycodeTrans(false);
				return true;

			case KeyEvent.KEYCODE_TAB:

				if (composing.length() > 0 && imeId.equals("ZhuYin"))
				{
					int[] code = new int[]
					{ 0 };
					IMEInterface.onKey(imeId, -777, code);
					setCandidateFocusOnFirst();
					iqlog.i(TAG, "onKeyDown 026");
					return true;
				}
				break;

			case KeyEvent.KEYCODE_SPACE:

				// Plain Space with composing text is passed to the engine as code 32. Without
				// composing text, Space is sent to the editor and the shift state is refreshed for
				// the editor.
				if (!mCtrlKeyPressed && !event.isShiftPressed())
				{
					if (composing.length() > 0)
					{
						int[] code = new int[]
						{ 0 };
						IMEInterface.onKey(imeId, 32, code);
						setCandidateFocusOnFirst();
						iqlog.i(TAG, "onKeyDown 024");
						return true;
					}
					mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_SPACE);
					if (IMEServiceInfo.getService() != null)
					{
						IMECommonOperator.updateShiftKeyState(IMEServiceInfo.getService().getCurrentInputEditorInfo());
					}
					iqlog.i(TAG, "onKeyDown 025");
					return true;
				}

				// Ctrl or Shift + Space switches to the next input method
				mCtrlKeyPressed = false;
				IMECommonOperator.sendCompoTextAndClearAll();
				mService.switchInputMethod("IQ://circularswitch/" + imeId);
				iqlog.i(TAG, "onKeyDown 023");
				return true;
			
			case KeyEvent.KEYCODE_DEL:
				
				iqlog.i(TAG, "IQQI:onKeyDown(KeyEvent.KEYCODE_DEL) " + keyCode);
				// With nothing composing, Delete goes straight to the editor. Otherwise -5 is sent
				// to the engine, and focus returns to the first candidate only when no on-screen
				// key is selected.
				if (composing.length() == 0)
				{
					mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
					if (IMEServiceInfo.getService() != null)
					{
						IMECommonOperator.updateShiftKeyState(IMEServiceInfo.getService().getCurrentInputEditorInfo());
					}
					iqlog.i(TAG, "onKeyDown 011");
					return true;
				}
				else
				{
					int[] code = new int[]
					{ 0 };
					IMEInterface.onKey(imeId, -5, code);
					if (mInputView != null)
					{
						if (mInputView.getPressedCode() == 0)
						{
							setCandidateFocusOnFirst();
						}
					}
					iqlog.i(TAG, "onKeyDown 012");
					return true;
				}
				
			case KeyEvent.KEYCODE_CTRL_LEFT:
			case KeyEvent.KEYCODE_CTRL_RIGHT:
				
				iqlog.i(TAG, "IQQI:onKeyDown(KeyEvent.KEYCODE_CTRL) " + keyCode);
				mCtrlKeyPressed = true;
				return true;

			case KeyEvent.KEYCODE_F9:
				
				if (IQQIConfig.Customization.SUPPORT_GEMTEKS_HARDKEYBOARD)
				{
					IMECommonOperator.sendCompoTextAndClearAll();

					mService.switchInputMethod("IQ://circularswitch/" + imeId);

					iqlog.i(TAG, "onKeyDown 027");
					return true;
				}
				
				break;

			case KeyEvent.KEYCODE_CAPS_LOCK:
				
				// for Multitype Keyboard (includes 12key/iCon)
				IMEInterface.updateCapsLockState(imeId);
				
				break;
				
			case KeyEvent.KEYCODE_FORWARD_DEL:

				if (composing.length() > 0)
				{
					iqlog.i(TAG, "onKeyDown 010");
					return true;
				}
				
				break;
				
			case KeyEvent.KEYCODE_SLASH:
				
				iqlog.i(TAG, "IQQI:onKeyDown(KeyEvent.KEYCODE_SLASH) " + keyCode);

				// Fall through
			default:
				
				iqlog.i(TAG, "IQQI:onKeyDown(switch-default) " + keyCode);
				
				// On a non-normal 12-key keyboard, only digits, star, pound and KEYCODE_11 and
				// KEYCODE_12 are handled here. Every other key goes to the framework.
				if (BaseKeyboardSwitcher.getKeyboardType() != BaseKeyboardSwitcher.KEYBOARD_NOMAL
						&& KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel()
						&& (keyCode > KeyEvent.KEYCODE_9 || keyCode < KeyEvent.KEYCODE_0)
						&& (keyCode != KeyEvent.KEYCODE_STAR && keyCode != KeyEvent.KEYCODE_POUND
							&& keyCode != KeyEvent.KEYCODE_11 && keyCode != KeyEvent.KEYCODE_12))
				{	
					iqlog.i(TAG, "onKeyDown 028");
					return false;
				}
				
				if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_TEXTBOX
						|| (BaseKeyboardSwitcher.getKeyboardType() != BaseKeyboardSwitcher.KEYBOARD_NOMAL && !KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel()))
				{
					iqlog.i(TAG, "onKeyDown 029");
					return false;
				}
				
				// Shift plus a digit or letter picks a candidate only for IMEs outside this list,
				// on a non-12-key panel, while the candidate container is shown.
				if (imeId.equals("Hebrew") || imeId.equals("Persian")
						|| imeId.equals("WuXiaMi") || imeId.equals("Japan")
						|| imeId.equals("ZhuYin") || imeId.equals("PinYin")
						|| imeId.equals("ChangJie") || KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel() || !event.isShiftPressed()
						|| mCandidateView == null
						|| mCandidateViewContainer == null
						|| !mCandidateViewContainer.isShown())
				{
					;
				}
				else
				{
					switch(keyCode)
					{
					case KeyEvent.KEYCODE_1:
					case KeyEvent.KEYCODE_2:
					case KeyEvent.KEYCODE_3:
					case KeyEvent.KEYCODE_4:	
					case KeyEvent.KEYCODE_5:
					case KeyEvent.KEYCODE_6:
					case KeyEvent.KEYCODE_7:
					case KeyEvent.KEYCODE_8:
					case KeyEvent.KEYCODE_9:
						
						if (mCandidateView.getContentSize() > 0)
						{
							// Shift+1 picks candidate 1 and Shift+9 picks candidate 9, since the
							// keycode offset from KEYCODE_1 plus one gives the index.
							if (mCandidateView.takeCandiFromIndex(keyCode - KeyEvent.KEYCODE_1 + 1))
							{
								setCandidateFocusOnFirst();
							}
							// This flag stops the following Shift key-up from also paging the
							// candidates.
							mShiftWithNumSendCandidateDone = true;
							iqlog.i(TAG, "onKeyDown 030");
							return true;
						}

						break;

					case KeyEvent.KEYCODE_A:
					case KeyEvent.KEYCODE_B:
					case KeyEvent.KEYCODE_C:
					case KeyEvent.KEYCODE_D:
					case KeyEvent.KEYCODE_E:
					case KeyEvent.KEYCODE_F:
					case KeyEvent.KEYCODE_G:
					case KeyEvent.KEYCODE_H:
					case KeyEvent.KEYCODE_I:
					case KeyEvent.KEYCODE_J:
					case KeyEvent.KEYCODE_K:
					case KeyEvent.KEYCODE_L:
					case KeyEvent.KEYCODE_M:
					case KeyEvent.KEYCODE_N:
					case KeyEvent.KEYCODE_O:
					case KeyEvent.KEYCODE_P:
					case KeyEvent.KEYCODE_Q:
					case KeyEvent.KEYCODE_R:
					case KeyEvent.KEYCODE_S:
					case KeyEvent.KEYCODE_T:
					case KeyEvent.KEYCODE_U:
					case KeyEvent.KEYCODE_V:
					case KeyEvent.KEYCODE_W:
					case KeyEvent.KEYCODE_X:
					case KeyEvent.KEYCODE_Y:
					case KeyEvent.KEYCODE_Z:

						if (mCandidateView.getContentSize() > 0 && imeId.equals("ZhuYin") && imeId.equals("ChangJie") )
						{
							// Letters map to indexes from 10 upward: Shift+A gives 10 and Shift+C
							// gives 12.
							if (mCandidateView.takeCandiFromIndex(keyCode - KeyEvent.KEYCODE_A + 10))
							{
								setCandidateFocusOnFirst();
							}
							mShiftWithNumSendCandidateDone = true;
							iqlog.i(TAG, "onKeyDown 031");
							return true;
						}
						break;
					}
				}
				
				int originalKeycode = keyCode;

				// capslock process & compute should shift symbol
			    if(! KeyCodeMapping.isNumberKey(originalKeycode))
			    {
			    	IMEInterface.updateCapsLockState(imeId);
			    }
				
				mInputView.cleanPressedKeyState();	
				
				if (KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel())
				{
					// Translation turns the hardware keycode into the IME's own code. Everything
					// after this uses the translated code, while originalKeycode keeps the
					// hardware value for the number-key checks.
					keyCode = IMEInterface.keyTransfer_12KEY(imeId, keyCode);
				}
			    else
			    {
			    	keyCode = IMEInterface.keyTransfer_QWERTY(imeId,keyCode, event);
			    }
			
			    if (! IQQIConfig.Customization.SUPPORT_GEMTEKS_HARDKEYBOARD)
			    {
			    	// When the tested meta bit is set, the translated code is upper-cased without
			    	// Shift and lower-cased with Shift, so Shift reverses the locked case.
			    	if(( (event.getMetaState() & KeyEvent.META_CAPS_LOCK_ON) > 0) && (! event.isShiftPressed()) )
				    {
				    	keyCode = changeToUpperCase(imeId, event, keyCode);
				    }
			    	else if(( (event.getMetaState() & KeyEvent.META_CAPS_LOCK_ON) > 0) && event.isShiftPressed())
			    	{
			    		keyCode = changeToLowerCase(imeId, event, keyCode);
			    	}
			    }
				
				if (KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel() &&
					! BaseKeyboardSwitcher.isSymbolKeyboard())
				{
					if(KeyCodeMapping.isNumberKey(originalKeycode))
					{
						if(m12Key != null && mCandidateView != null)
            			{	
            				iqlog.i(TAG,"####isNumberKey() originalKeycode= " + originalKeycode );

                            mInputView.setPressedKey(keyCode);
                            mInputView.setPressedCode(keyCode);
                            ((BaseCandidateViewObject) mCandidateView).clearHighlight();
                            
                            if (keyCode == -120 && BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL)
                            {
                            	if (imeId.equals("En") && originalKeycode == KeyEvent.KEYCODE_1 
                            			|| imeId.equals("Thai") && originalKeycode == KeyEvent.KEYCODE_1 )
                            	{
                            		Base12KeyMultiType.setCurrent12KeyMap(m12Key.getKeyMapContent(44));
                            	}
                            	else if (imeId.equals("ZhuYin") || imeId.equals("PinYin") )
                            	{
                            		Base12KeyMultiType.setCurrent12KeyMap(m12Key.getKeyMapContent(65292));
                            	}
                            	else
                            	{
                            		Base12KeyMultiType.setCurrent12KeyMap(m12Key.getKeyMapContent(keyCode));
                            	}
                            }
                            else
                            {
                            	Base12KeyMultiType.setCurrent12KeyMap(m12Key.getKeyMapContent(keyCode));
                            }
                            mInputView.showPreview();
            			}
					}
				}
				
				iqlog.i(TAG, "isKeycodeTrans()= " + IMECommonOperator.isKeycodeTrans() );

				if (IMECommonOperator.isKeycodeTrans())
				{
					// A Phone IME on a non-password field returns false. On a password field with
					// the keyboard hidden, the candidate bar is hidden but the key is still sent.
					if (imeId.equals("Phone") || IMECommonOperator.isPasswordField())
					{
						if (IMECommonOperator.isPasswordField()
								&& mInputView != null && !mInputView.isShown())
						{
							mCandidateViewContainer.setVisibility(View.GONE);
						}
						else if (imeId.equals("Phone"))
						{
							return false;
						}
					}
					else
					{
						mService.setCandidatesViewShown(true);
					}

					// The first key-down after a key-up starts a new run. Later key-downs with the
					// same code count as repeats and return early without sending the key again.
					if (mKeyDownPressed == false)
					{
						mKeyDownPressed = true;
						mKeyDownCode = keyCode;
						mKeyDownSameKeyCount = 0;
					}
					else
					{
						if (mKeyDownCode == keyCode)
						{							
							mKeyDownSameKeyCount++;
							// Only after more than 30 repeats of the same code is the character
							// sent again through onText. With 31 key-downs of one code, the 31st
							// is the first to produce text.
							if (mKeyDownSameKeyCount > 30)
							{
								if (KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() == 1
										&& (keyCode == -120 || keyCode == -555))
								{
									iqlog.i(TAG, "onKeyDown 032");
									return true;
								}
								else
								{
									IMEInterface.onText(imeId, String.valueOf((char) keyCode));
								}
							}
							iqlog.i(TAG, "onKeyDown 033");
							return true;
						}
						else
						{
							// A different code during the same press restarts the run and falls
							// through to normal handling.
							mKeyDownCode = keyCode;
							mKeyDownSameKeyCount = 0;
						}
					}

					// When code 17 is not held long enough to count as a hard-key long press, it
					// is swallowed. When it is held long enough, it goes on as -123.
					if (keyCode == 17)
					{
						if (! mHKLongPress)
						{
							iqlog.i(TAG, "onKeyDown 034");
							return true;
						}
						keyCode = -123;
					}
					
					
					int[] code = new int[]
					{ 0 };
					
					// In ZhuYin or PinYin with Shift held and text still composing, the key is
					// saved in mRecordCode. mHandler commits it only after the composing text has
					// been emptied by sending candidates every 100 ms.
					if ( event.isShiftPressed() && 
							(imeId.equals("ZhuYin") || imeId.equals("PinYin")) )
					{	
						if (composing.length() > 0)
						{
							Handler handle = IMEServiceInfo.getHandler();
							handle.sendEmptyMessageDelayed(MSG_AUTO_SEND_FIRST_CANDIDATE, 100);

							mRecordCode = keyCode;
						}
						else
						{
							IMEInterface.onText(imeId, String.valueOf((char) keyCode ));	
						}
					}
					else
					{
						IMEInterface.onKey(imeId, keyCode, code);
					}
					// The candidate bar stays visible while composing. It is hidden when the
					// keyboard is hidden and no suggestions are left.
					if (composing.length() > 0)
					{
						if(keyCode == -120 && !mInputView.isShown())
						{
							mCandidateViewContainer.setVisibility(View.GONE);
						}
						else
						{		
							mService.setCandidatesViewShown(true);	
						}
					}
					else
					{
						if (mCandidateView != null && mCandidateView.getSuggestions().size() == 0)
						{
							if (mInputView != null && !mInputView.isShown())
							{
								mService.setCandidatesViewShown(false);
							}
						}
					}

					if(! KeyCodeMapping.isNumberKey(originalKeycode))
					{

						if (mCandidateViewContainer.isShown())
						{
							setCandidateFocusOnFirst();
						}
					}

					iqlog.i(TAG, "onKeyDown 035");
					return true;
				}
				else
				{
					// A translated code of 0 is consumed so that untranslatable keys are not
					// passed on.
					if (keyCode == 0)
					{
						iqlog.i(TAG, "onKeyDown 036");
						return true;
					}
				}

				break;
			}
		iqlog.i(TAG, "IQQI:onKeyDown return: false");
		return false;
	}

	/**
	 * This changes a character code to its upper-case form, with per-language exceptions. Listed
	 * codes are returned unchanged, and i becomes 304 for Azerbaijani and Turkish.
	 */
	private static int changeToUpperCase(	String imeId,
											KeyEvent event,
											int keyCode)
	{
		if(imeId.equals("Azerbaijani"))
		{
			if (keyCode == 'i') 
			{
				// Latin capital letter i with dot above
				keyCode = 304;
			}
			else
			{
				keyCode = Character.toUpperCase(keyCode);
			}
		}
		else if(imeId.equals("Greek"))
		{
			if (keyCode == 962)
			{
				// final sigma keeps its form
				
			}
			else
			{
				keyCode = Character.toUpperCase(keyCode);
			}
		}
		else if(imeId.equals("Italian"))
		{
			// accented vowels are not converted
        	if (keyCode == 224 || keyCode == 232 || keyCode == 242 || keyCode == 249)
        	{
        		
        	}
        	else
        	{
        		keyCode = Character.toUpperCase(keyCode);
        		
        	}
		}
        else if (imeId.equals("Macedonian"))
        {
        	if (keyCode == 1104 || keyCode == 1117)
        	{
        		
        	}
        	else
        	{
        		keyCode = Character.toUpperCase(keyCode);
        		
        	}
        }
        else if (imeId.equals("Polish"))
        {
        	if (keyCode == 243 || keyCode == 261 || keyCode == 347 || keyCode == 380)
        	{
        		
        	}
        	else
        	{
        		keyCode = Character.toUpperCase(keyCode);
        		
        	}
        }
        else if (imeId.equals("Slovakian"))
        {
        	if (keyCode == 318 || keyCode == 353 || keyCode == 269 || keyCode == 357 || keyCode == 382 ||
        		keyCode == 253 || keyCode == 225 || keyCode == 237 || keyCode == 233 ||
        		keyCode == 250 || keyCode == 228 || keyCode == 328 || keyCode == 244)
        	{
        		
        	}
        	else
        	{
        		keyCode = Character.toUpperCase(keyCode);
        		
        	}
        }
        else if (imeId.equals("Turkish"))
        {
        	if (keyCode == 'i') 
			{
				// Latin capital letter i with dot above
				keyCode = 304;
			}
			else
			{
				keyCode = Character.toUpperCase(keyCode);
				
			}
        }
        else
        {
        	keyCode = Character.toUpperCase(keyCode);
        }
		
		return keyCode;
	}
	
	private static int changeToLowerCase(	String imeId,
											KeyEvent event,
											int keyCode)
	{
		if (imeId.equals("Azerbaijani"))
		{
			// Latin small letter dotless i 
			if (keyCode == 'I') 
			{
				keyCode = 305;
			}
			else if (keyCode == 8550)
			{
				
			}
			else
			{
				keyCode = Character.toLowerCase(keyCode);
			}
			
		}
		else if (imeId.equals("Bulgarian"))
		{
			if (keyCode == 'V' || keyCode == 1030)
			{
				
			}
			else
			{
				keyCode = Character.toLowerCase(keyCode);
			}
		}
		else if (imeId.equals("Czech"))
		{
			if (keyCode == 8216)	// small special quotation mark
			{
				keyCode = 8217;
			}
			else if (keyCode == 8221)
			{
				keyCode = 34;	// small special quotation double mark 
				
			}
			else
			{
				keyCode = Character.toLowerCase(keyCode);
				
			}
		}
		else if (imeId.equals("Macedonian"))
		{
			if (keyCode == 1024 || keyCode == 1037)
			{
				
			}
			else
			{
				keyCode = Character.toLowerCase(keyCode);
			}
		}
		else if (imeId.equals("Turkish"))
		{
			// Latin small letter dotless i 
        	if (keyCode == 'I') 
        	{
        		keyCode = 305;
        	}
        	else
        	{
        		keyCode = Character.toLowerCase(keyCode);
        		
        	}
		}
		else
		{
			keyCode = Character.toLowerCase(keyCode);
		}
		
		return keyCode;
	}
	
    /**
     * This returns true when the key moved the candidate highlight or the keyboard's pressed key,
     * and false when the key should go on to the framework.
     */
    private static boolean pressKeyDpadRight (String imeId)
    {
    	boolean ret = false;
        if (IQQIConfig.Functions.SUPPORT_DIRECTION_KEY)
        {
        	if (mService.isInputViewShown())
        	{
        		// When Input View show at bottom
            	if (IMECommonOperator.getKeyDpadMotion())
    			{
            		// In Arabic, Hebrew, Persian and Urdu, right moves toward lower candidate
            		// indexes. In other languages it moves toward higher ones. The index is kept
            		// within 0 and the content size minus one.
            		if (imeId.equals("Arabic")
            				|| imeId.equals("Hebrew")
            				|| imeId.equals("Persian")
            				|| imeId.equals("Urdu"))
            		{
            			// AR or HE
            			if (mKeyDpadIndex > 0)
            			{
            				mKeyDpadIndex--;
            			}
            		}
            		else
            		{
            			if (mKeyDpadIndex < mCandidateView.getContentSize() - 1)
	                	{
	                		mKeyDpadIndex++;
	                	}
            		}
            		iqlog.i(TAG,"mKeyDpadIndex= " + mKeyDpadIndex);
                	mCandidateView.keyDpadMotion(0, mKeyDpadIndex);
    			}
            	else
            	{
            		mInputView.setPressedCode(KeyEvent.KEYCODE_DPAD_RIGHT);
            	}
        	}
        	else
        	{
        		if (IMECommonOperator.getKeyDpadMotion())
    			{
            		if (imeId.equals("Arabic")
            				|| imeId.equals("Hebrew")
            				|| imeId.equals("Persian")
            				|| imeId.equals("Urdu"))
            		{
            			// AR or HE
            			if (mKeyDpadIndex > 0)
            			{
            				mKeyDpadIndex--;
            			}
            		}
            		else
            		{
            			if (mKeyDpadIndex < mCandidateView.getContentSize() - 1)
	                	{
	                		mKeyDpadIndex++;
	                	}
            		}
                	mCandidateView.keyDpadMotion(0, mKeyDpadIndex);
    			}
            	else
            	{
            		// This returns false when candidate motion is off and the input view is
            		// hidden, so the framework handles the arrow key.
            		return ret;
            	}
        	}
        }
        else
	    {
	    	if(IMECommonOperator.getKeyDpadMotion())
	      	{
	        	if (imeId.equals("Arabic")
	        			|| imeId.equals("Hebrew")
	        			|| imeId.equals("Persian")
	        			|| imeId.equals("Urdu"))
	        	{
	       			// AR or HE
	       			if (mKeyDpadIndex > 0)
	       			{
	       				mKeyDpadIndex--;
	       			}
	       		}
	       		else
	       		{
	       			if (mKeyDpadIndex < mCandidateView.getContentSize() - 1)
	               	{
	                	mKeyDpadIndex++;
	               	}
	       		}
	               	
	           mCandidateView.keyDpadMotion(0, mKeyDpadIndex);
	      	}
	    	else
	      	{
	        	return ret;
	      	}
	    }
        
        return true;
    }
    
    private static boolean pressKeyDpadLeft (String imeId)
    {
    	boolean ret = false;
        if (IQQIConfig.Functions.SUPPORT_DIRECTION_KEY) 
        {
        	if (mService.isInputViewShown())
        	{
        		// When Input View show at bottom
            	if (IMECommonOperator.getKeyDpadMotion())
    			{
        			if (imeId.equals("Arabic")
        					|| imeId.equals("Hebrew")
        					|| imeId.equals("Persian")
        					|| imeId.equals("Urdu"))
                	{
                		// AR or HE
                		if (mKeyDpadIndex < mCandidateView.getContentSize() - 1)
                		{
                			mKeyDpadIndex++;
                		}
                	}
            		else
            		{
            			// Other language
            			if (mKeyDpadIndex > 0)
                		{
                			mKeyDpadIndex--;
                		}
            		}

                	iqlog.i(TAG,"mKeyDpadIndex= " + mKeyDpadIndex);
                	mCandidateView.keyDpadMotion(0, mKeyDpadIndex);
    			}
            	else
            	{
            		mInputView.setPressedCode(KeyEvent.KEYCODE_DPAD_LEFT);
            	}
        	}
        	else
        	{
        		if (IMECommonOperator.getKeyDpadMotion())
    			{
        			if (imeId.equals("Arabic")
        					|| imeId.equals("Hebrew")
        					|| imeId.equals("Persian")
        					|| imeId.equals("Urdu"))
                	{
                		// AR or HE
                		if (mKeyDpadIndex < mCandidateView.getContentSize() - 1)
                		{
                			mKeyDpadIndex++;
                		}
                	}
            		else
            		{
            			// Other language
            			if (mKeyDpadIndex > 0)
                		{
                			mKeyDpadIndex--;
                		}
            		}

                	iqlog.i(TAG,"mKeyDpadIndex= " + mKeyDpadIndex);
                	mCandidateView.keyDpadMotion(0, mKeyDpadIndex);
    			}
            	else
            	{
            		return ret;
            	}
        	}
        }
        else
        {
        	if (IMECommonOperator.getKeyDpadMotion())
			{
    			if (imeId.equals("Arabic")
    					|| imeId.equals("Hebrew")
    					|| imeId.equals("Persian")
    					|| imeId.equals("Urdu"))
            	{
            		// AR or HE
            		if (mKeyDpadIndex < mCandidateView.getContentSize() - 1)
            		{
            			mKeyDpadIndex++;
            		}
            	}
        		else
        		{
        			// Other language
        			if (mKeyDpadIndex > 0)
            		{
            			mKeyDpadIndex--;
            		}
        		}

            	iqlog.i(TAG,"mKeyDpadIndex= " + mKeyDpadIndex);
            	mCandidateView.keyDpadMotion(0, mKeyDpadIndex);
			}
        	else
        	{
        		return ret;
        	}
        }
        
        return true;
    }
	
	public static void changeEarthKey(int keyCode)
	{
		if (IMECommonOperator.getKeyboardIMEID().equals("ZhuYin") && KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel())
		{
			BaseKeyboardView mInputView = (BaseKeyboardView)IMEController.getKeyboardView();
			// The Earth icon shows when nothing is composing, when the key is 17, or when -120 is
			// selected. Otherwise the phonetic icon shows.
			if (IMECommonOperator.getComposing().length() <= 0 || keyCode == 17 || mInputView.getPressedCode() == -120)
			{
				//set Earth icon
				IMECommonOperator.setZhuYinEarth(true);
			}
			else
			{
				//set Phonetic icon
				IMECommonOperator.setZhuYinEarth(false);
			}
			IMECommonOperator.setKeyboardInvalidate(true);
			IMEServiceInfo.getKeyboardView().invalidate();
		}
	}
	
	private static int mPreviousKeyCode = 0;
	private static int mRecordCode = 0;
	
	/**
	 * Sends the marked candidate until the composing text is empty, then
	 * commits the recorded key.
	 */
	public static Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// This message re-posts itself every 100 ms while composing text remains. The recorded
			// key is committed once, after the text is empty, and is then reset to 0 so it is not
			// sent twice.
			case MSG_AUTO_SEND_FIRST_CANDIDATE:
				sendMarkedCandidate();
				if (IMECommonOperator.getComposing().length() > 0)
				{
					mHandler.sendEmptyMessageDelayed(MSG_AUTO_SEND_FIRST_CANDIDATE, 100);
				}
				else
				{
					// A zero record means no key is pending, so no text is committed.
					if (mRecordCode != 0)
					{
						IMEInterface.onText(IMECommonOperator.getKeyboardIMEID(), String.valueOf((char) mRecordCode));
						mRecordCode = 0;
					}
				}
				break;

				default:
					break;
			}
		}
	};

	public static boolean onKeyUp(int keyCode, KeyEvent event)
	{
		iqlog.i(TAG, "onKeyUp keyCode =" + keyCode);

		mService = IMEServiceInfo.getService();
		mCandidateView = IMEController.getCandidateView();
		mInputView = (BaseKeyboardView)IMEController.getKeyboardView();
		mInputViewContainer = IMEController.getInputViewContainer();
		mCandidateViewContainer = (BaseCandidateViewContainer) IMEController.getCandidateViewContainer();
		m12Key = IMEServiceInfo.getMultiType();
		
		// This is cleared before any early return, so the repeat counter in onKeyDown always
		// starts fresh after a key-up, whatever path the key-up takes.
		mKeyDownPressed = false;

		if (IMEController.isDialogSwitchKeydown())
		{
			return true ;
		}

		if (mCandidateView == null && mInputView == null)
		{
			return false;
		}
		
		if (IMEController.getCurrentIMEIndex() != -1 && IMEFeatureSwitcher.isSymbolShow()
				&& IMECommonOperator.isAttribute_Normal() && IMECommonOperator.getKeyboardIMEID().equals("BeldeNixHW"))
		{
			return false;
		}
		
		// On key-up, the extra-function button is triggered with the true flag, whereas key-down
		// only passes false.
		if (mCandidateViewContainer != null && mCandidateViewContainer.operatorExtraFunctionButton(keyCode, true, 0))
		{
			return true;
		}
		
		
		if ((mCandidateView != null) && (mCandidateView.getContentSize() == 0))
		{
			if (IQQIConfig.Functions.SUPPORT_DIRECTION_KEY == false)
			{
				IMECommonOperator.setKeyDpadMotion(false);
				if (KeyCodeMapping.isDirectionKey(keyCode))
				{			
					return false;
				}
			}
		}
				
		if (IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD && IQQIConfig.Functions.SUPPORT_DIRECTION_KEY)
		{
			// When the candidate view is shown but empty, key-ups are swallowed while no on-screen
			// key is pressed. Back, Escape and Pound are the exceptions.
			if (mCandidateView != null
					&& mCandidateView.isShown()
					&& mCandidateView.getContentSize() == 0
					&& !IMEController.isKeyboardPressed()
					&& (keyCode != KeyEvent.KEYCODE_BACK
					&& keyCode != KeyEvent.KEYCODE_ESCAPE)
					&& keyCode != KeyEvent.KEYCODE_POUND)
			{
				return true;
			}

			if (mCandidateViewContainer.operatorWordButton(keyCode,false,event))
			{
				return true;
			}
		}

		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			mMenuState = false;

			return false;
		}

		if (IQQIConfig.Customization.SUPPORT_HISENSE && !mInputViewContainer.isShown() && !mCandidateViewContainer.isShown() && KeyCodeMapping.isDirectionKey(keyCode))
		{
			return false;
		}
		
		EditorInfo ed = mService.getCurrentInputEditorInfo();
		boolean passwordCondition = ed != null && ((ed.inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				|| (ed.inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD
				|| (ed.inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
		if ((passwordCondition) && !KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel() && !mInputViewContainer.isShown())
		{
			return false;
		}
		
		// Clearing the long-press start on every key-up that gets this far means the hold time is
		// measured per press. It is not carried over from earlier keys.
		clearHKLongPressBegin();
		String imeId = IMECommonOperator.getKeyboardIMEID();

		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				if (imeId.equals("Phone")) {
					return false;
				}
				break;
			}
			case KeyEvent.KEYCODE_STAR:
			{
				return true;
			}
			// Without a break, Enter falls into the D-pad center handling unless the Panasonic
			// Phone case returns first.
			case KeyEvent.KEYCODE_ENTER:
			{
				if (imeId.equals("Phone") && IQQIConfig.Customization.SUPPORT_PANASONIC_AIR)
				{
					if (mInputView.getPressedCode() == 10)
					{
						return false;
					}
				}
			}
		
			case KeyEvent.KEYCODE_DPAD_CENTER:
			{
				
				iqlog.i(TAG, "onKeyUp(KeyEvent.KEYCODE_CENTER or ENTER) " + keyCode);

				if (IQQIConfig.Functions.SUPPORT_DIRECTION_KEY)
				{
					
					if (mService.isInputViewShown())
					{
						if (IMECommonOperator.getKeyDpadMotion())
						{
							sendMarkedCandidate();
						}
						else
						{
							int pressedCode = mInputView.getPressedCode();
							iqlog.i(TAG,"pressedCode= " + pressedCode);
							// Nothing is selected, so the code leaves the switch and only the
							// Earth key icon is refreshed.
							if (pressedCode == 0 )
							{
								break;
							}
							
							if (BaseKeyboardSwitcher.isSymbolKeyboard()
									&& pressedCode > 0
									&& pressedCode != IMEKeyEvent.KEYCODE_SPACE
									&& pressedCode != IMEKeyEvent.KEYCODE_ENTER)
							{
								String keylabel = mInputView.getPressedKeyLabel();
								IMEInterface.onText(imeId, keylabel);
								PopupWindowController.showPreview();
							}
							else if (pressedCode == -110)
							{
								String keylabel = mInputView.getPressedKeyLabel();
								IMEInterface.onText(imeId, keylabel);
							}
							else
							{
								if (pressedCode == -1
										|| pressedCode == -2
										|| pressedCode == -111
										|| pressedCode == -555
										|| pressedCode == -557
										|| pressedCode == -121
										|| pressedCode == -122
										|| pressedCode == -207
										|| pressedCode == -2200
										|| pressedCode == -444
										|| pressedCode == -666)
								{
									mInputView.cleanPressedKeyState();
								}
								
								int[] code = new int[]{0};
								
								if (pressedCode != 0)
								{
									if (pressedCode == -1003)
									{
										mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_SHIFT_RIGHT);
									}
									IMEInterface.onKey(IMECommonOperator.getKeyboardIMEID(), pressedCode, code);
									changeEarthKey(keyCode);
								}
								
								// For codes outside this list, the keyboard may change page after
								// the key, and the selection moves to the matching key on the new
								// page if that key exists there.
								if (pressedCode != -1 &&
										pressedCode != -2 &&
										pressedCode != -111 &&
										pressedCode != -555 &&
										pressedCode != -121 &&
										pressedCode != -122 &&
										pressedCode != -130 &&
										pressedCode != -207 &&
										pressedCode != -2200 &&
										pressedCode != -2102 &&
										pressedCode != 32 &&
										pressedCode != -5 &&
										pressedCode != -2100 &&
										pressedCode != -2101)
								{
									int changeKeyCode = IMEInterface.getPageChangeKeyCode(IMECommonOperator.getKeyboardIMEID(), pressedCode);
									if (changeKeyCode > 0)
									{
										if (mInputView.isKeyExist(changeKeyCode))
										{
											mInputView.setPressedKey(changeKeyCode);
										}
									}
								}
								else
								{
									mInputView.setPressedKey(pressedCode);
									// If the selected code is missing from the current keyboard,
									// the selection moves to the other of -122 and -555, so that
									// the selection is still shown.
									if (pressedCode == -122 || pressedCode == -555)
									{
										boolean isPresscodeExist = false;
										List<Keyboard.Key> keys = mInputView.getKeyboard().getKeys();
										for (int i=0; i<keys.size(); i++)
										{
											if (keys.get(i).codes[0] == pressedCode)
											{
												isPresscodeExist = true;
											}
										}
										if (!isPresscodeExist)
										{
											if (pressedCode == -122)
											{
												mInputView.setPressedKey(-555);
											}
											else
											{
												mInputView.setPressedKey(-122);
											}
										}
									}
								}
							}
						}
						return true; 
					}
					else
					{
						if (IMECommonOperator.getComposing().length() != 0 || IMECommonOperator.getKeyDpadMotion())
						{
							if (IMECommonOperator.getKeyDpadMotion())
							{
								sendMarkedCandidate();
							}
							return true;
						}
					}
				}
				else
				{
					if (IMECommonOperator.getComposing().length() != 0 || IMECommonOperator.getKeyDpadMotion())
					{
						if (IMECommonOperator.getKeyDpadMotion())
						{
							sendMarkedCandidate();
						}

						return true;
					}
				}
				break;
			}

			case KeyEvent.KEYCODE_ALT_LEFT:
			case KeyEvent.KEYCODE_ALT_RIGHT:
			{				
				iqlog.i(TAG, "IQQI:onKeyUp(KeyEvent.KEYCODE_ALT) " + keyCode);
				return true;
			}
				
			case KeyEvent.KEYCODE_SHIFT_LEFT:
			case KeyEvent.KEYCODE_SHIFT_RIGHT:
				
				
				iqlog.i(TAG, "IQQI:onKeyUp(KeyEvent.KEYCODE_SHIFT) " + keyCode);
				IMECommonOperator.setShiftKeyPress(false);
				
				// Shift alone pages candidates, left to the previous page and right to the next.
				// After Shift was used to pick a candidate, the flag is only cleared.
				if (!mShiftWithNumSendCandidateDone && !IMECommonOperator.isKeycodeTrans())
				{
					if (mCandidateView != null)
					{
						if (mCandidateView.getContentSize() > 0)
						{
							if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT)
								mCandidateView.toPrePage();
							else if (keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT)
								mCandidateView.toNextPage();
			
							return true;
						}
					}
				}
				else
				{
					mShiftWithNumSendCandidateDone = false;
					return true;
				}				
				return true;
				
			case KeyEvent.KEYCODE_CTRL_LEFT:
			case KeyEvent.KEYCODE_CTRL_RIGHT:
				
				iqlog.i(TAG, "IQQI:onKeyUp(KeyEvent.KEYCODE_CTRL) " + keyCode);
				mCtrlKeyPressed = false;
				return true;
				
			case KeyEvent.KEYCODE_CAPS_LOCK:
				
				return true;
                                                                
			case KeyEvent.KEYCODE_SPACE:
			{
				return true;
			}
				
			case KeyEvent.KEYCODE_DPAD_DOWN: case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_LEFT: case KeyEvent.KEYCODE_DPAD_RIGHT:
			{
				return true;
			}
			case KeyEvent.KEYCODE_ESCAPE:
			{
				// With the keyboard hidden, clearing leftover candidates still lets Escape reach
				// the framework. With the keyboard shown, Escape is consumed.
				if (mInputView != null && !mInputView.isShown())
				{
					if (IMECommonOperator.getComposing().length() == 0 && 
							mCandidateView != null && 
							mCandidateView.getContentSize() > 0)
					{
						mCandidateView.clearCandidateView();
						return false;
					}
				}
				
				if (IMECommonOperator.getComposing().length() == 0 && 
						mCandidateView != null && 
						mCandidateView.getContentSize() > 0)
				{
					mCandidateView.clearCandidateView();
					return true;
				}
				break;
			}
			case KeyEvent.KEYCODE_POUND:
			{
				// Pound selects -122 only when the 12-key translation maps it to that code, and
				// then falls through to the default handling.
				if (IMEInterface.keyTransfer_12KEY(IMECommonOperator.getKeyboardIMEID(), KeyEvent.KEYCODE_POUND) == -122)
				{
					mInputView.cleanPressedKeyState();
					mInputView.setPressedKey(-122);
				}
			}
			// Fall through
			default:
				if (IQQIConfig.Settings.SLIDE_STATE == 2)
				{
					if (BaseSlideOperator.mComposingResetTask != null)
					{
						BaseSlideOperator.resetComposingTimer();
					}
					BaseSlideOperator.startComposingTimer(keyCode);
				}
				
				// Once composing text grows past 20 characters, the marked candidate is sent on
				// key-up so the buffer stays bounded.
				if (IMECommonOperator.getComposing().length() > 20)
				{
					sendMarkedCandidate();
					return true;
				}
		}
		changeEarthKey(keyCode);
		
		iqlog.i(TAG, "IQQI:onKeyUp return: false");
		return false;
	}

	public static boolean isHKLongPress()
	{
		boolean isLongPress = false;

		// The first call only records the start time and returns false, so a long press is
		// reported only from the second key-down onward, and only once more than 0.5 seconds have
		// passed since that start.
		if (mHK_LongPress_Begin == 0)
		{
			mHK_LongPress_Begin = System.currentTimeMillis();
		}
		else
		{

			Long spend_time = System.currentTimeMillis() - mHK_LongPress_Begin;
			double sec = (double) spend_time / 1000;
			iqlog.i(TAG, "   " + spend_time + "   " + sec);

			if (sec > mHK_longPress_Sec)
			{
				isLongPress = true;
			}
		}

		return isLongPress;
	}

	public static void clearHKLongPressBegin()
	{
		mHK_LongPress_Begin = 0;
	}
	
	public static boolean getHKLongPress()
	{
		return mHKLongPress;
	}
	
	private static void sendMarkedCandidate()
	{
		iqlog.i(TAG,"autoSendFirstCandidate");
		
		int composingLength = IMECommonOperator.getComposing().length();
		
		if (mCandidateView != null)
		{
			// keyDpadMotion(1, index) sends the marked candidate. The index then goes back to 0
			// and, if candidates remain, the highlight moves to the first one.
			mCandidateView.keyDpadMotion(1,mKeyDpadIndex);
			mKeyDpadIndex = 0;
			if (mCandidateView.getContentSize() == 0)
			{
				IMECommonOperator.setKeyDpadMotion(false);
			}
			else if (mCandidateView.getContentSize() > 0)
			{
				mCandidateView.keyDpadMotion(0, mKeyDpadIndex);
			}
		}
		else
		{
			IMECommonOperator.setKeyDpadMotion(false);
		}

		if( IQQIConfig.Settings.SLIDE_STATE == 2 )
		{
			// The slide cursor is moved only when sending a candidate actually shortened the
			// composing text.
			if (composingLength != IMECommonOperator.getComposing().length())
			{
				BaseSlideOperator.setComposingCursorPosition(IMECommonOperator.getComposing().length());
				BaseSlideOperator.setOnShowInputOccur(false);
			}
		}
	}
	/**
	 * This turns on D-pad candidate motion and highlights index 0, but only when candidates exist.
	 * Otherwise D-pad motion is turned off, so later D-pad keys do not move through an empty list.
	 */
	private static void setCandidateFocusOnFirst()
	{
		iqlog.i(TAG, "setCandidateFocusOnFirst");

		if ( mCandidateView != null && mCandidateView.getContentSize() > 0)
		{
			mKeyDpadIndex = 0;
			IMECommonOperator.setKeyDpadMotion(true);
			mCandidateView.keyDpadMotion(0, 0);
		}
		else
		{
			IMECommonOperator.setKeyDpadMotion(false);
		}
	}

	/**
	 * This shows a toast naming the layout when Scroll Lock or Caps Lock is pressed on the Gemtek
	 * hard keyboard. Any exception it throws is kept from reaching key handling.
	 */
	private static void showCustomBehavior(int keyCode, KeyEvent event)
	{		

		String imeId = IMECommonOperator.getKeyboardIMEID();

		InputMethodService mService = IMEServiceInfo.getService();

		if (imeId.equals("En"))
		{
			try
			{
				if(IQQIConfig.Customization.SUPPORT_GEMTEKS_HARDKEYBOARD)
				{
					if (keyCode == KeyEvent.KEYCODE_SCROLL_LOCK)
					{	
						if ((event.getMetaState() & KeyEvent.META_SCROLL_LOCK_ON) == 0)
						{
							Toast.makeText(mService, "Symbol", Toast.LENGTH_SHORT).show();
						}
						else if ( (event.getMetaState() & KeyEvent.META_SCROLL_LOCK_ON) > 0 )
						{
							if ( (event.getMetaState() & KeyEvent.META_CAPS_LOCK_ON) > 0 )
							{
								// up arrow
								Toast.makeText(mService, "\u21e7"+" English", Toast.LENGTH_SHORT).show();
							}
							else
							{
								Toast.makeText(mService, "English", Toast.LENGTH_SHORT).show();
							}
						}
					}
					else if(keyCode == KeyEvent.KEYCODE_CAPS_LOCK)
					{
						if ( (event.getMetaState() & KeyEvent.META_SCROLL_LOCK_ON) == 0)
						{
							if ( (event.getMetaState() & KeyEvent.META_CAPS_LOCK_ON) == 0 )
							{
								Toast.makeText(mService, "\u21e7"+" English", Toast.LENGTH_SHORT).show();
							}
							else if ( (event.getMetaState() & KeyEvent.META_CAPS_LOCK_ON) > 0 )
							{
								Toast.makeText(mService, "English", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				
			}
			catch (Exception e)
			{
				return;
			}
		}
		else if(imeId.equals("Arabic"))
		{
			try
			{
				if(IQQIConfig.Customization.SUPPORT_GEMTEKS_HARDKEYBOARD)
				{
					if (keyCode == KeyEvent.KEYCODE_SCROLL_LOCK)
					{	
						if ((event.getMetaState() & KeyEvent.META_SCROLL_LOCK_ON) == 0)
						{
							Toast.makeText(mService, "Symbol", Toast.LENGTH_SHORT).show();
						}
						else if ( (event.getMetaState() & KeyEvent.META_SCROLL_LOCK_ON) > 0 )
						{
							if ( (event.getMetaState() & KeyEvent.META_CAPS_LOCK_ON) > 0 )
							{
								// up arrow
								Toast.makeText(mService, "\u21e7"+" العربية", Toast.LENGTH_SHORT).show();
							}
							else
							{
								Toast.makeText(mService, "العربية", Toast.LENGTH_SHORT).show();
							}
						}
					}
					else if(keyCode == KeyEvent.KEYCODE_CAPS_LOCK)
					{
						if ( (event.getMetaState() & KeyEvent.META_SCROLL_LOCK_ON) == 0)
						{
							if ( (event.getMetaState() & KeyEvent.META_CAPS_LOCK_ON) == 0 )
							{
								Toast.makeText(mService, "\u21e7"+" العربية", Toast.LENGTH_SHORT).show();
							}
							else if ( (event.getMetaState() & KeyEvent.META_CAPS_LOCK_ON) > 0 )
							{
								Toast.makeText(mService, "العربية", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}

			}
			catch (Exception e)
			{
				iqlog.i(TAG, "onKeyDown Excption");
				e.printStackTrace();
				return;
			}
		}
		
		else if(imeId.equals("Brazilian"))
		{			
			// Scan code 89 produces '/', '?' with Shift, or a degree sign with Alt. The key still
			// goes on to normal processing afterwards.
			if(event.getScanCode() == 89) //scancode value for '/'
			{
				if(event.isShiftPressed())
				{
					IMEInterface.onText("Brazilian","?");
				}
				else if(event.isAltPressed())
				{
					IMEInterface.onText("Brazilian","\u00B0");
				}
				else
				{
					IMEInterface.onText("Brazilian","/");
				}
			}
		}
		////////////////// Uzbek /////////////////
		else if(imeId.equals("Uzbek"))
		{
			try
			{
				if(IQQIConfig.Customization.SUPPORT_GEMTEKS_HARDKEYBOARD)
				{
					if (keyCode == KeyEvent.KEYCODE_SCROLL_LOCK)
					{	
						if ((event.getMetaState() & KeyEvent.META_SCROLL_LOCK_ON) == 0)
						{
							Toast.makeText(mService, "Symbol", Toast.LENGTH_SHORT).show();
						}
						else if ( (event.getMetaState() & KeyEvent.META_SCROLL_LOCK_ON) > 0 )
						{
							if ( (event.getMetaState() & KeyEvent.META_CAPS_LOCK_ON) > 0 )
							{
								// up arrow
								Toast.makeText(mService, "\u21e7"+" Uzbek", Toast.LENGTH_SHORT).show();
							}
							else
							{
								Toast.makeText(mService, "Uzbek", Toast.LENGTH_SHORT).show();
							}
						}
					}
					else if(keyCode == KeyEvent.KEYCODE_CAPS_LOCK)
					{
						if ( (event.getMetaState() & KeyEvent.META_SCROLL_LOCK_ON) == 0)
						{
							if ( (event.getMetaState() & KeyEvent.META_CAPS_LOCK_ON) == 0 )
							{
								Toast.makeText(mService, "\u21e7"+" Uzbek", Toast.LENGTH_SHORT).show();
							}
							else if ( (event.getMetaState() & KeyEvent.META_CAPS_LOCK_ON) > 0 )
							{
								Toast.makeText(mService, "Uzbek", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				iqlog.i(TAG, "onKeyDown Excption");
				e.printStackTrace();
				return;
			}
		}

	}
}
