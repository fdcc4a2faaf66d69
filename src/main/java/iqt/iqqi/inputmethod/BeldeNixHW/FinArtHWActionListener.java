package iqt.iqqi.inputmethod.BeldeNixHW;

import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardActionListener;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * BeldeNixHWActionListener to respond user's click and key behaviour
 * 
 */
public class FinArtHWActionListener extends BaseKeyboardActionListener {

	private Handler mHandler;// For handle message

	private long mFirstShiftTime;// To record the first click time of Shift key

	private static final String TAG = "===FinArtHWActionListener";

	public FinArtHWActionListener(Handler mH) {
		this.mHandler = mH;// Store outside Handle instance
	}

	public FinArtHWActionListener() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}

	/**
	 * Deal with every key's click
	 */
	public void onKey(int primaryCode, int[] keyCodes) {

		// When the listener is disabled every key is dropped here, including hide, switch and
		// backspace.
		if (CommonConfig.mKeyboardListenerEnable) {
			// The two fullwidth punctuation codes commit text here and then still fall through the
			// chain below, which clears candidates and ends in handleCharacter for them.
			switch (primaryCode) {
			case 12290:// Ideographic full stop
				if (!BeldeNixHWSetting.chineseRecognizeEnable()) {
					BeldeNixHW.getService().getCurrentInputConnection()
					.commitText(".", 1);
				} else {
					BeldeNixHW.getService().getCurrentInputConnection()
					.commitText("\u3002", 1);
				}
				break;
			case 65292:// Fullwidth comma
				if (!BeldeNixHWSetting.chineseRecognizeEnable()) {
					BeldeNixHW.getService().getCurrentInputConnection()
					.commitText(",", 1);
				} else {
					BeldeNixHW.getService().getCurrentInputConnection()
					.commitText("\uFF0C", 1);
				}
				break;
			default:
				break;
			}
			iqlog.d(TAG, "onKey() primaryCode= " + primaryCode);
			BeldeNixHW.clearCandidateView();// For handwriting candidate View
			// clear

			if (primaryCode == KeyboardViewFramework.KEYCODE_OPTIONS) {// Notify the outside handler
				// Assumes the listener was built with a Handler; the no-argument constructor
				// leaves mHandler null, so code -100 would throw.
				mHandler.sendMessage(Message.obtain(mHandler, 0));
			} else if (primaryCode == -1003) {// Hide button
												// click
				BeldeNixHW.getService().requestHideSelf(0);
			} else if (primaryCode == -555
					|| primaryCode == -122) {// Switch to
												// other IME
				BeldeNixHW.dismissWriteInputView();
				// Finish composing before switching so that text already written stays in the
				// editor and is not lost with the IME change.
				BeldeNixHW.getService().getCurrentInputConnection()
						.finishComposingText();
				if (IQQIConfig.Functions.SUPPORT_SWITCH_TO_HANDWRITING) {
					BeldeNixHW.getService().switchInputMethod(
							"IQ://circularswitch/FromHWSwitch");
				} else {
					BeldeNixHW.getService().switchInputMethod(
							"IQ://circularswitch/BeldeNixHW");
				}
				BeldeNixHW.getService().onEvaluateFullscreenMode();
			} else if (primaryCode == -6) {
				// Pending handwriting is committed first so the "www" lands after it rather than
				// replacing it.
				if (BeldeNixHW.getComposing().length() > 0) {// Commit handwriting
															// text before
															// commit www char
					BeldeNixHW.commitTyped(BeldeNixHW.getService()
							.getCurrentInputConnection());
				}
				BeldeNixHW.getService().getCurrentInputConnection()
						.commitText("www", 1);
			} else if (primaryCode == -7
					|| primaryCode == -9) {
				// do nothing
			} else if (primaryCode == -11) {
				// FullScreenHW switch
				IMECommonOperator.setKeyboardInvalidate(true);
				// Toggles between full-screen and panel handwriting; the view and candidate panel
				// are rebuilt for the new mode right after.
				BeldeNixHW.setFullScreenInput(BeldeNixHW.isFullScreenInput() ? false
						: true);
				iqlog.i(TAG, "beldeNix code = -11:"
						+ BeldeNixHW.isFullScreenInput());
				BeldeNixHW.showWriteInputView(BeldeNixHW.isFullScreenInput());// Full
																			// or
																			// non-full
																			// screen
																			// hand-write
																			// mode
																			// view
																			// switch
				BeldeNixHW.updateCandidatePanel();// For candidate view update
			} else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
				BeldeNixHW.handleClose();
			} else if (primaryCode == Keyboard.KEYCODE_DELETE) {
				// Backspace is checked before the soft keyboard mode test so it works in every
				// mode.
				BeldeNixHW.handleBackspace();
			} else if (BeldeNixHW.getSoftKeyboardMode() == 0) {
				// Deal with COMMA PERIOD SPACE and ENTER key
				BeldeNixHW.resetAll();
				// Send key
				if (primaryCode == 46) {
					if (!BeldeNixHWSetting.chineseRecognizeEnable()) {
						BeldeNixHW.getService().getCurrentInputConnection()
								.commitText(".", 1);
					} else {
						BeldeNixHW.getService().getCurrentInputConnection()
								.commitText("\u3002", 1);
					}
				} else if (primaryCode == 32) {
					BeldeNixHW.getService().sendDownUpKeyEvents(
							KeyEvent.KEYCODE_SPACE);
				} else if (primaryCode == 44) {
					if (!BeldeNixHWSetting.chineseRecognizeEnable()) {
						BeldeNixHW.getService().getCurrentInputConnection()
								.commitText(",", 1);
					} else {
						BeldeNixHW.getService().getCurrentInputConnection()
								.commitText("\uFF0C", 1);
					}
				} else if (primaryCode == 10) {
					BeldeNixHW.getService().sendDownUpKeyEvents(
							KeyEvent.KEYCODE_ENTER);
				}
			} else if (BeldeNixHW.isWordSeparator(primaryCode)) {
				// Composing text is committed before the separator so the separator follows the
				// recognized word.
				if (BeldeNixHW.getComposing().length() > 0) {// Commit handwriting
															// text before
															// commit
															// separator char
					BeldeNixHW.commitTyped(BeldeNixHW.getService()
							.getCurrentInputConnection());
				}
				BeldeNixHW.sendKey(primaryCode);// send key
				BeldeNixHW.updateShiftKeyState(BeldeNixHW.getService()
						.getCurrentInputEditorInfo());// update shift status
			} else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
				BeldeNixHW.handleShift();
			} else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE
					&& BeldeNixHW.getKeyboardView() != null) {
				// Mode change is ignored while a keyboard view exists
			} else {
				BeldeNixHW.handleCharacter(primaryCode, keyCodes);
			}
		}
	}

	/**
	 * Invoke when press key
	 */
	public void onPress(int primaryCode) {
		iqlog.i(TAG, "onPress() primaryCode= " + primaryCode);
		if (primaryCode == Keyboard.KEYCODE_SHIFT) {
			mFirstShiftTime = System.currentTimeMillis();// Record first click
															// time of shift
		}

		super.onPress(primaryCode);
	}

	public void onRelease(int primaryCode) {
		iqlog.i(TAG, "onRelease() primaryCode= " + primaryCode);
		if (primaryCode == -7) {
			BeldeNixHW.handleKB();
		} else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
			// A Shift press held longer than 400 ms toggles caps lock; a shorter press does
			// nothing on release because onKey already ran handleShift.
			if ((System.currentTimeMillis() - mFirstShiftTime) > 400) {// The
																		// long
																		// press
																		// interval
																		// time
																		// of
																		// shift
																		// key
				BeldeNixHW.mCapsLock = !BeldeNixHW.mCapsLock;
				BeldeNixHW.handleShift();
			}
		}
		super.onRelease(primaryCode);
	}

	public void onText(CharSequence text) {
		InputConnection ic = BeldeNixHW.getService().getCurrentInputConnection();
		if (ic != null) {
			// Batch edit makes the commit of composing text and the new text reach the editor as
			// one change.
			ic.beginBatchEdit();// Set the beginning of batch edit
			if (BeldeNixHW.getComposing().length() > 0) {
				BeldeNixHW.commitTyped(ic);
			}
			ic.commitText(text, 1);
			ic.endBatchEdit();// Set the end of batch edit
			BeldeNixHW.updateShiftKeyState(BeldeNixHW.getService()
					.getCurrentInputEditorInfo());
			super.onText(text);
		}
	}

	@Override
	protected String getCurrentImeID() {
		return BeldeNixHW.getIMEID();
	}

	@Override
	protected int getCurrentIMENumber() {
		// The handwriting IME has a single keyboard, so its number is always 0.
		return 0;
	}

	@Override
	protected void switchInputMethod() {
	}

	@Override
	protected BaseKeyboardSwitcher getKeyboardSwitcher() {
		return BeldeNixHW.getKeyboardSwitcher();
	}

	@Override
	protected void handleBackspace() {
		iqlog.i(TAG, "handleBackspace()");
		mService.getCurrentInputConnection();
	}

	@Override
	protected void handleCharacter(int primaryCode, int[] keyCodes) {
		iqlog.i(TAG, "handleCharacter()");
	}

	@Override
	protected void handleSeparator(int primaryCode) {
		boolean pickedDefault = false;
		// Handle separator
		InputConnection ic = mService.getCurrentInputConnection();
		if (ic != null) {
			ic.beginBatchEdit();
		}
		if (!pickedDefault) {
			mService.sendKeyChar((char) primaryCode);
			TextEntryState.typedCharacter((char) primaryCode, true);
		}
		if (ic != null) {
			ic.endBatchEdit();
		}
	}

	@Override
	protected void pickDefaultSuggestion() {
		iqlog.i(TAG, "pickDefaultSuggestion()");
	}

	protected void updateShiftKeyState(EditorInfo attr) {
	}

	protected void wordsOperator(int primaryCode, int[] keyCodes) {
	}

}
