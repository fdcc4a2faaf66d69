package iqt.iqqi.inputmethod.Phone;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseSlideOperator;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.KeySound;

public class PhoneKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {

    private InputMethodService mService;
    private static final int QUICK_PRESS = 200;
    private long mLastKeyTime;
    private int mDeleteCount;

    public PhoneKeyboardActionListener(InputMethodService service) {
        mService = service;
    }

    public void onKey(int primaryCode, int[] keyCodes) {
        long when = SystemClock.uptimeMillis();
        // The delete run counter restarts on any other key or when more than QUICK_PRESS (200 ms)
        // passes since the previous key; e.g. deletes at 0, 150 and 300 ms keep counting, but one
        // at 550 ms starts again from 0.
        if (primaryCode != Keyboard.KEYCODE_DELETE
                || when > mLastKeyTime + QUICK_PRESS) {
            mDeleteCount = 0;
        }
        // The time is stored for every key, so the 200 ms window is measured from the last key of
        // any kind, not only the last delete.
        mLastKeyTime = when;
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                handleBackspace();
                mDeleteCount++;
                break;
            // These codes go out as the character with the same value, which is the same thing the
            // default branch does; the list only makes the set explicit.
            case 10:
            case 32:
            case 35:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 78:
            	mService.sendKeyChar((char)primaryCode);
                break;
            case -222:
            	mService.sendKeyChar('-');
            	break;
            case -333:
            	mService.sendKeyChar('.');
            	break;
            case -444:
            	// With no input connection, neither the text nor the mode change happens.
            	if (mService.getCurrentInputConnection() != null) {
            		mService.getCurrentInputConnection().commitText(",", 1);
            		// After the comma or semicolon is committed, this recurses with
            		// KEYCODE_MODE_CHANGE (-2), which toggles the phone symbols layout back
            		// through changeKeyboardMode.
            		onKey(Keyboard.KEYCODE_MODE_CHANGE, keyCodes);
            	}
            	break;
            case -666:
            	if (mService.getCurrentInputConnection() != null) {
            		mService.getCurrentInputConnection().commitText(";", 1);
            		onKey(Keyboard.KEYCODE_MODE_CHANGE, keyCodes);
            	}
            	break;
            case Keyboard.KEYCODE_MODE_CHANGE:
                changeKeyboardMode();
                break;
            default:
                mService.sendKeyChar((char)primaryCode);
                break;
        }
    }

    public void onPress(int primaryCode) {
        KeySound.playSound(primaryCode);
        if (IQQIConfig.Settings.SLIDE_STATE == 2) {
            BaseSlideOperator.setCurrentOnPressTime();
        }

        ((KeyboardFramwork) Phone.getmInputView().getKeyboard()).vibrate();
    }

    public void onRelease(int primaryCode) {
    }

    // Implementation of KeyboardViewListener

    public void onText(CharSequence text) {
        InputConnection ic = mService.getCurrentInputConnection();
        if (ic == null) return;
        // The commit sits inside a batch edit, so the editor sees the text arrive as a single
        // change.
        ic.beginBatchEdit();
        ic.commitText(text, 1);
        ic.endBatchEdit();
    }

    public void swipeRight() {
    }

    public void swipeLeft() {
    }

    public void swipeDown() {
    }

    public void swipeUp() {
    }

    private void handleBackspace() {
        mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
    }

    private void changeKeyboardMode() {
    	// The invalidate flag is set before the toggle so that the switched keyboard gets redrawn.
    	IMECommonOperator.setKeyboardInvalidate(true);
        Phone.getKeyboardSwitcher().togglePhoneSymbols();

    }
}
