package iqt.iqqi.inputmethod.Resource.BaseClass;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeConfig;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.Keycode.TextToolBox;
import iqt.iqqi.inputmethod.Resource.PopupWindow.PopupWindowController;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.util.ArrayList;
import java.util.List;

/**
 * Base key listener for the soft keyboard: routes each key code to text editing, shift handling,
 * symbol and 12-key multi-tap paths, or to a message on the service handler. Subclasses supply the
 * IME identity, word handling and the keyboard switcher.
 */
public abstract class BaseKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {
    /**
     * The service and handler are read once, when the listener is built, so the service must
     * already be registered with IMEServiceInfo before any subclass is constructed.
     */
    protected InputMethodService mService = IMEServiceInfo.getService();
    protected Handler mHandler = IMEServiceInfo.getHandler();
    /**
     * Created from mService, so it depends on the field above being set first; field order matters
     * here.
     */
    private TextToolBox mTextToolBox = new TextToolBox(mService);
    private static final String TAG = BaseKeyboardActionListener.class.getSimpleName();
    /**
     * Window in milliseconds: a delete that comes within this time of the previous key continues
     * the current delete run, and any later key restarts the count.
     */
    protected static final int QUICK_PRESS = 200;
    /**
     * This is to keep track of whether the key being pressed just now is a key
     * on the virtual keyboard.
     */
    protected boolean mVirtualKeyboardPress = false;

    private long mLastKeyTime;

    /**
     * This is to keep track of whether the current key is the German sharp s
     * (ß) in shift state
     */
    public boolean mEszetIsShifted = false;

    public boolean mIsSignInCode = false;

    public boolean mIsSignLastWord = false;

    protected int mDeleteCount;

    /**
     * 12KEY
     */
    private static boolean mSelectedEnCandi = false;
    /**
     * Once more than this many deletes have come in quick succession, the delete branch of
     * handleBackspace sends two delete key events per press instead of one.
     */
    protected static final int DELETE_ACCELERATE_AT = 20;
    /**
     * Delay in milliseconds before a pending 12-key multi-tap character is committed; shared
     * across all instances.
     */
    public static long m12KEYDelayTime;

    public static final int MSG_REFRESH_SYMBOL = 1;

    /**
     * Must be assigned before any 12-key refresh runs, because both the refresh handler and
     * refreshSymbol_12KEY call it without a null check.
     */
    public Base12KeyMultiType m12KEY;

    protected abstract int getCurrentIMENumber();

    protected abstract String getCurrentImeID();

    protected abstract void wordsOperator(int primaryCode, int[] keyCodes);

    protected abstract void switchInputMethod();

    protected abstract BaseKeyboardSwitcher getKeyboardSwitcher();

    protected abstract void updateShiftKeyState(EditorInfo attr);

    /**
     * 12KEY msg handler
     */
    private Handler m12KeyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case MSG_REFRESH_SYMBOL:
                iqlog.i(TAG, "m12KeyHandler Message");
                int firstWord;
                if (IMECommonOperator.getComposing().length() > 0) {
                    // Uses the first code point, so a composing string that starts with a
                    // surrogate pair is tested as one character.
                    firstWord = IMECommonOperator.getComposing().codePointAt(0);
                    /* refresh symbol */
                    if (!isAlphabet(firstWord)
                            || IMECommonOperator.isPasswordField()) {
                        if (!m12KEY.onTime()) {
                            IMECommonOperator.setPredicting(true);
                            IMECommonOperator.sendCompoTextAndClearAll();
                        } else {
                            // Re-posts itself, so one pending character can cause several checks
                            // until the window ends or the composing text changes.
                            this.sendEmptyMessageDelayed(MSG_REFRESH_SYMBOL,
                                    m12KEYDelayTime);
                        }
                        break;
                    }

                }
                break;

            default:
                break;
            }
        }
    };

    public BaseKeyboardActionListener() {
    }

    /**
     * Resets the text toolbox clear/restore state and, when remote input is supported, tells the
     * service handler with message -210.
     */
    public static void resetClearedState() {
        TextToolBox.resetClearOrRecoveryState();

        if (IQQIConfig.Functions.SUPPORT_REMOTE_INPUT) {
            IMEServiceInfo.getHandler().sendEmptyMessage(-210);
        }
    }

    
	/**
	 * Always reports the event as handled and does nothing else.
	 */
	public boolean onTouchEvent(MotionEvent me){
		return true;
	}
    
    
    
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        iqlog.i(TAG, "onKey() code= " + primaryCode);
        if (!BaseSlideOperator.isSlideInput()
                || !BaseSlideOperator.isSlideLegalRegion()) {

            if (BaseSlideOperator.isSlideInputCandidate()
                    && BaseSlideOperator.isSlideLegalRegion()) {
                IMECommonOperator.sendCompoTextAndClearAll();
                setSelectedEnCandi(true);
            }
            // These codes change the layout or key state, so they flag the keyboard view to be
            // redrawn.
            if (primaryCode == -554 || primaryCode == -122
                    || primaryCode == -123
                    || primaryCode == -121
                    || primaryCode == -120
                    || primaryCode == Keyboard.KEYCODE_SHIFT
                    || primaryCode == Keyboard.KEYCODE_MODE_CHANGE
                    || primaryCode == -201
                    || primaryCode == -202
                    || primaryCode == -204
                    || primaryCode == -207
                    || primaryCode == -208) {
                IMECommonOperator.setKeyboardInvalidate(true);
            }
            // The key is skipped when sliding is in mode 2 and the keyboard was slid. With the
            // domain-name setting on, -555 and mode change are also skipped unless composing text
            // is marked as sent.
            if ((IQQIConfig.Settings.SLIDE_STATE != IQQIConfig.Settings.SLIDE_STATE_CURSOR
                    || !BaseSlideOperator.isKeyBoardSlid())
                    && (!(IQQIConfig.Settings.DOMAIN_NAME_AT ||
                    IQQIConfig.Settings.DOMAIN_NAME_DOT) || (primaryCode != -555 && primaryCode != Keyboard.KEYCODE_MODE_CHANGE) || IMECommonOperator
                            .isComposingTextSend())) {

                boolean isWord = false;

                long now = SystemClock.uptimeMillis();
                // Any key other than delete, or a delete after a pause longer than QUICK_PRESS,
                // starts a new delete run. Example: deletes 150 ms apart keep counting, but a 250
                // ms gap resets mDeleteCount to 0 before this press is counted.
                if (primaryCode != Keyboard.KEYCODE_DELETE
                        || now > mLastKeyTime + QUICK_PRESS) {
                    mDeleteCount = 0;
                }
                mLastKeyTime = now;
                switch (primaryCode) {
                case Keyboard.KEYCODE_DELETE:
                    handleBackspace();
                    mDeleteCount++;
                    // Cancels any text selection after the delete.
                    closeSelection();
                    break;

                case Keyboard.KEYCODE_SHIFT:
                    handleShift();
                    break;

                case Keyboard.KEYCODE_CANCEL:
                case -1003:
                    handleClose();
                    break;

                case Keyboard.KEYCODE_MODE_CHANGE:
                    // Pending composing text is committed before the mode changes, so it is not
                    // lost with the old layout.
                    sendCompoTextAndClearAll();
                    changeKeyboardMode();
                    break;

                case -200:
                    // Each toolbox action runs locally, then passes the same code to the service
                    // handler, which does its own follow-up.
                    mTextToolBox.doTextToolBoxAll();
                    mHandler.sendMessage(Message.obtain(mHandler,
                            -200));
                    break;

                case -201:
                    mTextToolBox.doTextToolBoxSelect();
                    mHandler.sendMessage(Message.obtain(mHandler,
                            -201));
                    break;

                case -202:
                    mTextToolBox.doTextToolBoxCut();
                    mHandler.sendMessage(Message.obtain(mHandler,
                            -202));
                    break;

                case -203:
                    mTextToolBox.doTextToolBoxCopy();
                    mHandler.sendMessage(Message.obtain(mHandler,
                            -203));
                    break;

                case -204:
                    mTextToolBox.doTextToolBoxPaste();
                    mHandler.sendMessage(Message.obtain(mHandler,
                            -204));
                    break;

                case -205:
                    mTextToolBox.doTextToolBoxMoveHome();
                    mHandler.sendMessage(Message.obtain(mHandler,
                            -205));
                    break;

                case -206:
                    mTextToolBox.doTextToolBoxMoveEnd();
                    mHandler.sendMessage(Message.obtain(mHandler,
                            -206));
                    break;

                case -208:
                    mTextToolBox.doTextToolBoxClearOrRecovery();
                    mHandler.sendMessage(Message.obtain(mHandler,
                            -208));
                    break;

                case -996:
                    mHandler.sendMessage(Message.obtain(mHandler,
                            -996));
                    break;

                case -995:
                    mHandler.sendMessage(Message.obtain(mHandler,
                            -995));
                    break;

                case -994:
                    mHandler.sendMessage(Message
                            .obtain(mHandler,
                                    -994));
                    break;

                case -555:
                case -122:
                    // Composing text is committed before leaving the current input method.
                    sendCompoTextAndClearAll();
                    if (IQQIConfig.Functions.SUPPORT_IME_MENU_SWITCH) {
                        mHandler.sendMessage(Message.obtain(mHandler,
                                -555));
                    } else {
                        switchInputMethod();
                    }

                    break;

                case KeyboardViewFramework.KEYCODE_OPEN_INPUT_METHOD_SERVICE:
                    sendCompoTextAndClearAll();
                    mHandler.sendMessage(Message.obtain(mHandler,
                            1));
                    break;

                case -554:
                    // Returns from the symbol keyboard, or goes to handwriting for the "BeldeNixHW"
                    // IME; otherwise it toggles mode. In every case the keyboard type afterwards
                    // is set to normal.
                    BaseKeyboardSwitcher.getInputView().cleanPressedKeyState();
                    closeSelection();
                    if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_SYMBOL) { 
                        mHandler.sendMessage(Message.obtain(mHandler,
                            -999));
                    } else {
                        if (IMECommonOperator.getCurrentIMEID().equals(
                                "BeldeNixHW")){
                            IMEServiceInfo.getService().switchInputMethod(
                                    "IQ://switchtoHandwriting/");
                        }else{
                            changeKeyboardMode();
                        }
                    }
                    BaseKeyboardSwitcher
                            .setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_NOMAL);
                    break;

                case -207:

                    handleSymbolKeyboard();
                    break;

                case -999:
                    sendCompoTextAndClearAll();
                    mHandler.sendMessage(Message.obtain(mHandler,
                            -999));
                    break;

                case -556:
                    sendCompoTextAndClearAll();
                    mHandler.sendMessage(Message.obtain(mHandler,
                            6));
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    mTextToolBox.doTextToolBoxDpadUp();
                    mHandler.sendMessage(Message.obtain(mHandler,
                            KeyEvent.KEYCODE_DPAD_UP));
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    mTextToolBox.doTextToolBoxDpadDown();
                    mHandler.sendMessage(Message.obtain(mHandler,
                            KeyEvent.KEYCODE_DPAD_DOWN));
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    mTextToolBox.doTextToolBoxDpadLeft();
                    mHandler.sendMessage(Message.obtain(mHandler,
                            KeyEvent.KEYCODE_DPAD_LEFT));

                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    mTextToolBox.doTextToolBoxDpadRight();
                    mHandler.sendMessage(Message.obtain(mHandler,
                            KeyEvent.KEYCODE_DPAD_RIGHT));

                    break;
                case -120:
                    // On the 12-key layout, this key commits a predicted composing word (learning
                    // it first unless the first candidate is the typed text), then starts
                    // multi-tap on code 44, which is a comma.
                    if (IMECommonOperator.getComposing().length() > 0
                            && IMECommonOperator.isPredicting()) {
                        if (!IQQIConfig.Functions.SUPPORT_FIRST_CANDIDATE_IS_TYPING) {
                            iqqijni.IQ_LearnWord_SC(getCurrentIMENumber(),
                                    IMECommonOperator.getComposing().toString(),
                                    IMECommonOperator.getComposing().toString());
                        }
                        commitTyped(mService.getCurrentInputConnection());

                    }
                    refreshSymbol_12KEY(44);
                    break;

                case -121:
                    sendCompoTextAndClearAll();
                    switchTo12KeySymbolsKBD();
                    break;

                case -111:
                    getKeyboardSwitcher().switchKBDPage();
                    setShiftIconState(getKeyboardSwitcher().getKBDPage());
                    break;

                case KeyboardViewFramework.KEYCODE_KBDPAGEKEY_LONGPRESS:
                    // Forces page 2 before toggling the IME, then syncs the shift icon to the
                    // resulting page.
                    getKeyboardSwitcher().setKBDPage(2);
                    getKeyboardSwitcher().toggleIME();
                    setShiftIconState(getKeyboardSwitcher().getKBDPage());
                    break;

                case -123:
                    iqlog.i(TAG, "OnKeyFunctionCode.Func_12Key_ShiftLock:");
                    // Acts as a toggle: when shift is locked, handleShift moves it to the next
                    // state, otherwise shift gets locked.
                    boolean isShiftLocked = isShiftLocked();
                    if (isShiftLocked) {
                        handleShift();
                    } else {
                        lockShiftKey();
                    }
                    break;

                case KeyboardViewFramework.KEYCODE_SHIFT_LONGPRESS:
                    if (IMECommonOperator.isCapsLock()) {
                        handleShift();
                    } else {
                        lockShiftKey();
                    }
                    break;

                case -130:
                    keyboardStyleSwitch();
                    break;

                case KeyboardViewFramework.KEYCODE_OPTIONS:
                    mHandler.sendMessage(Message.obtain(mHandler, 0));
                    break;

                default:
                		// The preview popup is shown only when no key is being held. It covers the
                		// listed codes, digits on non-12-key panels, and codes -2007 to -2000.
                		if (!IMECommonOperator.isKeyPressed()) {
                			if ((primaryCode == 729) || (primaryCode == 714) || (primaryCode == 715) || (primaryCode == 711) || (!KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel() && primaryCode >= 48 && primaryCode <= 57)) {
                				PopupWindowController.showPreview();
                			} else if ((primaryCode >= -2007)
                					&&(primaryCode <= -2000)) {
                					PopupWindowController.showPreview();
                			}
                		}
                    if (KeyCodeMapping.isSymbol(primaryCode)) {
                        iqlog.i(TAG, "switch-default isSymbol");
                        // With the domain-name setting on and composing not yet sent, '.' and
                        // digits join the composing text instead of being committed as symbols.
                        // This returns early, so the 12-key sound below is skipped.
                        if(((IQQIConfig.Settings.DOMAIN_NAME_AT || IQQIConfig.Settings.DOMAIN_NAME_DOT)&& (primaryCode == 46 || (primaryCode >= 48 && primaryCode <= 57)))&&(!IMECommonOperator.isComposingTextSend())){
                        	IMECommonOperator
                            .sendIntoComposing((char) primaryCode);
                        	return;
                        }
                        else {
                        	doSymbolsOperator(primaryCode);
                        }
                        
                    } else {
                        String specialLabel = KeyCodeMapping
                                .getMultiLetterLabel(primaryCode);
                        // Keys with a multi-letter label commit that whole label and drop the
                        // composing text.
                        if (specialLabel != null) {
                            sendSpecialSymbol(specialLabel);
                        } else {
                            setSelectedEnCandi(false);
                            wordsOperator(primaryCode, keyCodes);
                            isWord = true;
                            // On the 12-key panel, the sound follows the last composed character,
                            // not the raw key code. isWord is already true here, so the check
                            // below is skipped for word keys.
                            if (isWord && KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel()
                                    && IMECommonOperator.getComposing().length() > 0) {
                                IMECommonOperator.playSound(IMECommonOperator.getComposing()
                                        .charAt(IMECommonOperator.getComposing().length() - 1));
                            }
                        }
                    }

                    break;
                }
                if (!isWord && KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel()) {
                        IMECommonOperator.playSound(primaryCode);
                }
            }
        }
    }

    /**
     * Commits composing text before hiding, so typed text is not lost when the keyboard closes.
     */
    private void handleClose() {
        iqlog.i(TAG, "handleClose()");
        sendCompoTextAndClearAll();
        mService.requestHideSelf(0);
        KeyboardViewFramework keyboardView = IMEServiceInfo.getKeyboardView();
        keyboardView.closing();
    }

    /**
     * Moves shift through its states: off to on (icon 1), on to locked (icon 2), and locked back
     * to off (icon 0).
     */
    protected void handleShift() {
        iqlog.i(TAG, "handleShift()");
        KeyboardViewFramework keyboard = IMEServiceInfo.getKeyboardView();
        if(((KeyboardFramwork) (keyboard.getKeyboard())).isShiftOff()) {
            IMEServiceInfo.getKeyboardView().setShifted(true);
            setShiftIconState(KeyboardFramwork.SHIFT_ON);
        } else {
            if(((KeyboardFramwork) (keyboard.getKeyboard())).isShiftOn()) {
                lockShiftKey();
            } else {
                IMEServiceInfo.getKeyboardView().setShifted(false);
                setShiftIconState(KeyboardFramwork.SHIFT_OFF);
            }
        }
    }

    private boolean isShiftLocked() {
        Keyboard currentKeyboard = IMEServiceInfo.getKeyboardView()
                .getKeyboard();
        return ((KeyboardFramwork) currentKeyboard).isShiftLocked();
    }

    private void handleSymbolKeyboard() {
        getKeyboardSwitcher().toggleSymbolKeyboard();
    }

    /**
     * Commits one UTF-16 unit cast from the code, so code points above U+FFFF are truncated. The
     * optional trailing space is a separate commit. Does nothing if no input connection is
     * available.
     */
    private void sendCharBehavior(int type, boolean addSpace) {
        iqlog.i(TAG, "sendCharBehavior()");
        String output;
        InputConnection ic = mService.getCurrentInputConnection();
        if (ic != null) {
            output = String.valueOf((char) type);
            ic.commitText(output, 1);
            if (addSpace) {
                ic.commitText(" ", 1);
            }
        }
    }

    private void sendSpecialSymbol(String label) {
        /* send the special symbol */
        IMECommonOperator.clearComposing();

        InputConnection ic = mService.getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(label, 1);
        }
    }

    /**
     * Sends a symbol key. On the 12-key symbol keyboard, digits, '&' and '@' go through multi-tap;
     * all other symbols are committed. After that, when nothing is composing, shift is released
     * unless it is locked or the key was a space or digit. A newline in a Done field also closes
     * the keyboard on the Hisense build.
     */
    protected void doSymbolsOperator(int primaryCode) {
        iqlog.i(TAG, "doSymbolsOperator() primaryCode= " + primaryCode);
        /* digits, '&' and '@' on the 12-key symbol keyboard go through multi-tap */
        if ((primaryCode >= 48 && primaryCode <= 57 || primaryCode == 38 || primaryCode == 64)
                && getKeyboardSwitcher().is12KeySymbolsKBD()) {
            refreshSymbol_12KEY(primaryCode);
        } else {
            if (BaseKeyboardSwitcher.isTextToolBox()) {
                closeSelection();
            }
            symbolsOperator(primaryCode);
            // The Hisense check dereferences getCurrentInputEditorInfo(), so it relies on an
            // editor being bound when a newline is typed.
            if (IMECommonOperator.getComposing().length() == 0) {
                if (IQQIConfig.Customization.SUPPORT_HISENSE
                        && primaryCode == 10
                        && mService.getCurrentInputEditorInfo().imeOptions == EditorInfo.IME_ACTION_DONE) {
                    handleClose();
                }
                if (!isShiftLocked()
                        && primaryCode != 32 && !(primaryCode >= 48 && primaryCode <= 57)) {
                    IMEServiceInfo.getKeyboardView().setShifted(false);
                    setShiftIconState(KeyboardFramwork.SHIFT_OFF);
                }
            }
            if (!PopupWindowController.isPreviewShow()) {
                PopupWindowController.showPreview();
            }
            // Digits leave the shift state as it is.
            if (!(primaryCode >= 48 && primaryCode <= 57)) {
                updateShiftKeyState(mService.getCurrentInputEditorInfo());
            }
        }
    }

    /**
     * Commits the composing word before the symbol. Enter only commits; it is not sent as a
     * character. In keyboard modes 1 and 6, outside search fields with auto-space on, closing
     * punctuation such as , ? ! ; : ) ] } gets a space after it.
     */
    protected void symbolsOperator(int primaryCode) {
        /*****************
         * if composing text is available...
         */
        if (IMECommonOperator.getComposing().length() > 0) {
            // A space that ends a composed word counts as choosing a candidate, so the next
            // punctuation can take the auto-space path.
            if (primaryCode == 32) {
                setSelectedEnCandi(true);
            }

            if ((!IQQIConfig.Functions.SUPPORT_FIRST_CANDIDATE_IS_TYPING || IQQIConfig.Functions.SUPPORT_LEARN_NEW_WORDS_BY_SPACE_AND_ENTER)
                    && (primaryCode == 10 || primaryCode == 32)
                    && IMEServiceInfo.getCandidateViewContainer().isShown()) {
                /* learn the composing word on enter or space */
                iqqijni.IQ_LearnWord_SC(getCurrentIMENumber(), IMECommonOperator
                        .getComposing().toString(), IMECommonOperator
                        .getComposing().toString());
            }
            commitTyped(mService.getCurrentInputConnection());
            if (primaryCode != 10) {
                mService.sendKeyChar((char) primaryCode);
            }
            if (IMEServiceInfo.getCandidateViewContainer().isShown()) {
                int keyboardMode = getKeyboardSwitcher().getKeyboardMode();
                int imeOptions = getKeyboardSwitcher().getImeOptions();

                if (imeOptions != EditorInfo.IME_ACTION_SEARCH
                        && IQQIConfig.Settings.AUTO_SPACE
                        && (keyboardMode == BaseKeyboardSwitcher.MODE_TEXT || keyboardMode == BaseKeyboardSwitcher.MODE_IM)
                        && (primaryCode == 44
                                || primaryCode == 63
                                || primaryCode == 33
                                || primaryCode == 59
                                || primaryCode == 58
                                || primaryCode == 41
                                || primaryCode == 93
                                || primaryCode == 125)) {

                    mService.sendKeyChar(' ');
                }
            }

        } else {
            int keyboardMode = getKeyboardSwitcher().getKeyboardMode();
            int imeOptions = getKeyboardSwitcher().getImeOptions();
            // When nothing is composing, auto-space only applies right after a candidate was
            // chosen. Every branch clears that flag, so the effect lasts for one key only.
            if (imeOptions != EditorInfo.IME_ACTION_SEARCH
                    && IQQIConfig.Settings.AUTO_SPACE && isSelectedEnCandi()
                    && (keyboardMode == BaseKeyboardSwitcher.MODE_TEXT || keyboardMode == BaseKeyboardSwitcher.MODE_IM)
                    && (primaryCode == 44
                        || primaryCode == 63
                        || primaryCode == 33
                        || primaryCode == 59
                        || primaryCode == 58
                        || primaryCode == 41
                        || primaryCode == 93
                        || primaryCode == 125)) {
                setSelectedEnCandi(false);
                sendCharBehavior(primaryCode, true);
            } else if ((isSelectedEnCandi() && IQQIConfig.Settings.AUTO_SPACE)) {
                setSelectedEnCandi(false);
                sendCharBehavior(primaryCode, false);
            } else {
                setSelectedEnCandi(false);
                mService.sendKeyChar((char) primaryCode);
                if (IMEServiceInfo.getCandidateView() != null) {
                    IMEServiceInfo.getCandidateView().clearCandidateView();
                }
            }
        }
    }

    /**
     * Deletes one composed character when composing text exists. Otherwise, or when the last
     * composed character was just removed, it sends a hardware delete. Text shown from a slide
     * candidate is cleared as a whole.
     */
    protected void handleBackspace() {
        iqlog.i(TAG, "handleBackspace()");
        // Never set to true here, so the delete-and-accelerate branch and revertLastWord's
        // deleteChar path stay inactive from this method.
        boolean deleteChar = false;
        boolean haveCompos = false;
        InputConnection ic = mService.getCurrentInputConnection();
        if (ic != null) {
            if (BaseSlideOperator.isSlideInputCandidate()) {
                IMECommonOperator.clearComposing();
                IMECommonOperator.setComposingText("", false);
                IMEServiceInfo.getCandidateView().clearCandidateView();
                IMECommonOperator.updateShiftKeyState(mService
                        .getCurrentInputEditorInfo());
            } else {
                BaseSlideOperator.recordComposingInfo();
                setSelectedEnCandi(false);
                /**
                 * check if it has composing text.(counted by char, not byte)
                 */
                int length = IMECommonOperator.getComposing().length();
                // Remembers that composing existed before the delete, so emptying it with this
                // press does not also send a delete to the editor.
                if (IMECommonOperator.getComposing().length() > 0) {
                    haveCompos = true;
                }
                if (length > 0) {
                    BaseSlideOperator.resetCursorPosition();
                    // When the slide operator deletes inside the word at its cursor, that replaces
                    // removing the last character.
                    if (!BaseSlideOperator.deleteCharInsideWordComposer()) {
                        if (IMECommonOperator.getWord().size() > 0) {
                            IMECommonOperator.getWord().deleteLast();
                        }
                        IMECommonOperator.getComposing().delete(length - 1,
                                length);
                    }
                    // In slide mode 2, the composing cursor moves left by one to follow the
                    // deleted character.
                    if (IQQIConfig.Settings.SLIDE_STATE == IQQIConfig.Settings.SLIDE_STATE_CURSOR
                            && BaseSlideOperator.getComposingCursorPosition() > 0) {
                        BaseSlideOperator
                                .setComposingCursorPosition(BaseSlideOperator
                                        .getSlideComposingPosition() - 1);
                        BaseSlideOperator.setComposingSlid(true);
                    }

                    String csShowstring = IMECommonOperator.getComposing()
                            .toString();

                    IMECommonOperator
                            .setComposingText(
                                    csShowstring,
                                    PopupWindowController.getComposingBuffer()
                                            .isRight());

                    if (IMECommonOperator.getComposing().length() == 0) {
                        IMECommonOperator.setPredicting(false);
                    }
                    IMECommonOperator.updateSuggestions();
                } else if (IMECommonOperator.getComposing().length() == 0) {
                    IMECommonOperator.setPredicting(false);
                }
                TextEntryState.backspace();
                if (IMECommonOperator.getComposing().length() == 0
                        && !haveCompos) {
                    mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                } else {
                    // State 9 of TextEntryState makes backspace revert the last committed word
                    // into composing text; this returns early and skips the auto-caps update.
                    if (TextEntryState.getState() == TextEntryState.STATE_UNDO_COMMITTED) {
                        revertLastWord(deleteChar);
                        return;
                    } else if (deleteChar) {
                        mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                        if (mDeleteCount > DELETE_ACCELERATE_AT) {
                            mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                        }
                    }
                }
                IMECommonOperator.setJustRevertedSeparator(null);
                if (IMECommonOperator.isSupportAutoCaps(IMECommonOperator
                        .getKeyboardIMEID())) {
                    IMECommonOperator.updateShiftKeyState(mService.getCurrentInputEditorInfo());
                }

            }
        }
    }

    /**
     * Turns the last committed word back into composing text. The deletes and the new composing
     * text run in one batch edit, so the editor sees a single change. If this is not possible, it
     * falls back to a plain delete.
     */
    protected void revertLastWord(boolean deleteChar) {
        iqlog.i(TAG, "revertLastWord()");
        final int length = IMECommonOperator.getComposing().length();
        // Only runs when composing text exists and prediction is off. The input connection is used
        // without a null check.
        if (!IMECommonOperator.isPredicting() && length > 0) {
            final InputConnection ic = mService.getCurrentInputConnection();
            IMECommonOperator.setPredicting(true);
            ic.beginBatchEdit();
            // Keeps the character before the cursor so handleSeparator can skip auto-correct when
            // the same separator is typed again.
            IMECommonOperator.setJustRevertedSeparator(ic.getTextBeforeCursor(
                    1, 0));
            if (deleteChar) {
                ic.deleteSurroundingText(1, 0);
            }
            int toDelete = IMECommonOperator.getCommittedLength();
            CharSequence toTheLeft = ic.getTextBeforeCursor(
                    IMECommonOperator.getCommittedLength(), 0);
            // If the committed span starts with a word separator, that separator is left in place.
            // Example: a committed length of 6 for " hello" deletes only 5 characters.
            if (toTheLeft != null && toTheLeft.length() > 0
                    && IMECommonOperator.isWordSeparator(toTheLeft.charAt(0))) {
                toDelete--;
            }
            ic.deleteSurroundingText(toDelete, 0);
            ic.setComposingText(IMECommonOperator.getComposing(), 1);
            TextEntryState.backspace();
            ic.endBatchEdit();
            IMECommonOperator.updateSuggestions();
        } else {
            mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
            IMECommonOperator.setJustRevertedSeparator(null);
        }
    }

    /**
     * Changes "word ." into "word." when the text before the cursor is a space followed by a
     * sentence separator. Both characters are replaced in one batch edit.
     */
    protected void swapPunctuationAndSpace() {
        iqlog.i(TAG, "swapPunctuationAndSpace()");
        final InputConnection ic = mService.getCurrentInputConnection();
        if (ic != null) {
            CharSequence lastTwo = ic.getTextBeforeCursor(2, 0);
            if (lastTwo != null
                    && lastTwo.length() == 2
                    && lastTwo.charAt(0) == ' '
                    && IMECommonOperator
                            .isSentenceSeparator(lastTwo.charAt(1))) {
                ic.beginBatchEdit();
                ic.deleteSurroundingText(2, 0);
                ic.commitText(lastTwo.charAt(1) + "", 1);
                ic.endBatchEdit();
                updateShiftKeyState(mService.getCurrentInputEditorInfo());
            }
        }
    }

    protected void lockShiftKey() {
        iqlog.i(TAG, "lockShiftKey()");
        IMEServiceInfo.getKeyboardView().setShifted(true);
        setShiftIconState(KeyboardFramwork.SHIFT_LOCKED);
    }

    /**
     * Uses Character.isLetter on the code point, so letters from any script count, not just Latin.
     */
    protected boolean isAlphabet(int code) {
        iqlog.i(TAG, "isAlphabet()= " + Character.isLetter(code));
        return Character.isLetter(code);
    }

    protected boolean isSelectedEnCandi() {
        return mSelectedEnCandi;
    }

    public void setSelectedEnCandi(boolean selectedEnCandi) {
        mSelectedEnCandi = selectedEnCandi;
    }

    private void closeSelection() {
        IMECommonOperator.closeSelection();
    }

    protected void sendCompoTextAndClearAll() {
        IMECommonOperator.sendCompoTextAndClearAll();
    }

    protected void commitTyped(InputConnection ic) {
        IMECommonOperator.commitTyped(ic, getCurrentImeID());
    }

    /**
     * Picks the best suggestion and records it as an accepted default. Does nothing when there is
     * no best word.
     */
    protected void pickDefaultSuggestion() {
        IMECommonOperator.updateSuggestions();
        if (IMECommonOperator.getBestWord() != null) {
            TextEntryState.acceptedDefault(
                    IMECommonOperator.getWord().getTypedWord(),
                    IMECommonOperator.getBestWord());
            IMECommonOperator.setJustAccepted(true);
            IMECommonOperator.pickSuggestion(IMECommonOperator.getBestWord());
            TextEntryState.typedCharacter(' ',
                    true);
        }
    }

    /**
     * Ends the current word at a separator. Auto-correct picks the best suggestion unless the key
     * is an apostrophe or the same separator was just reverted; otherwise the typed word is
     * committed. Everything runs in one batch edit when an input connection exists.
     */
    protected void handleSeparator(int primaryCode) {
        iqlog.i(TAG, "handleSeparator()");
        boolean pickedDefault = false;
        InputConnection ic = mService.getCurrentInputConnection();
        if (ic != null) {
            ic.beginBatchEdit();
        }
        if (IMECommonOperator.isPredicting()) {
            // A single quote does not auto-correct; the typed word is accepted.
            if (IMECommonOperator.isAutoCorrectOn()
                    && primaryCode != '\''
                    && (IMECommonOperator.getJustRevertedSeparator() == null
                            || IMECommonOperator.getJustRevertedSeparator()
                                    .length() == 0 || IMECommonOperator
                            .getJustRevertedSeparator().charAt(0) != primaryCode)) {
                pickDefaultSuggestion();
                pickedDefault = true;
            } else {
                commitTyped(ic);
            }
        }
        // Once a default suggestion is picked, the separator itself is not sent from here.
        if (!pickedDefault) {
            mService.sendKeyChar((char) primaryCode);
            TextEntryState.typedCharacter((char) primaryCode, true);
        }

        // State 6 of TextEntryState triggers swapping punctuation and space, except on enter.
        if (TextEntryState.getState() == TextEntryState.STATE_PUNCTUATION_AFTER_ACCEPTED
                && primaryCode != 10) {
            swapPunctuationAndSpace();
        }
        if (pickedDefault && IMECommonOperator.getBestWord() != null) {
            if (IMECommonOperator.getComposing().length() == 0) {
                // Clears the best word once composing is empty, so the acceptedDefault call below
                // is given an empty string.
                IMECommonOperator.setBestWord("");
            }
            TextEntryState.acceptedDefault(
                    IMECommonOperator.getWord().getTypedWord(),
                    IMECommonOperator.getBestWord());
        }
        updateShiftKeyState(mService.getCurrentInputEditorInfo());
        if (ic != null) {
            ic.endBatchEdit();
        }
    }

    /**
     * Shows the key preview when a hard keyboard is supported, except for codes 95 and 12403, then
     * updates shift for the typed character.
     */
    protected void handleCharacter(int primaryCode, int[] keyCodes) {
        iqlog.i(TAG, "handleCharacter:" + primaryCode);
        if (IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD) {
            if (IQQIConfig.Settings.KEYBOARD_PREVIEW
                    && !IMECommonOperator.isKeyPressed()
                    && primaryCode != 95
                    && primaryCode != 12403) {
                PopupWindowController.showPreview();
            }
        }
        resetShiftState(primaryCode, keyCodes);

    }

    protected void setShiftIconState(int state) {
        iqlog.i(TAG, "setShiftIconState:" + state);
        ((KeyboardFramwork) IMEServiceInfo.getKeyboardView().getKeyboard())
                .setShiftIconState(state);
    }

    public void changeKeyboardMode() {
        iqlog.i(TAG, "changeKeyboardMode");

        getKeyboardSwitcher().toggleSymbols();
        updateShiftKeyState(mService.getCurrentInputEditorInfo());

    }

    protected void switchTo12KeySymbolsKBD() {
        iqlog.i(TAG, "switchTo12KeySymbolsKBD()");
        getKeyboardSwitcher().toggle12KeySymbolsKBD();
        ((KeyboardFramwork) IMEServiceInfo.getKeyboardView().getKeyboard())
                .resetShiftKeyState();
        IMECommonOperator.updateShiftKeyState(mService
                .getCurrentInputEditorInfo());
    }

    /**
     * @param primaryCode
     */
    public void refreshSymbol_12KEY(int primaryCode) {
        iqlog.i(TAG, "refreshSymbol_12KEY():" + primaryCode);
        String CompoText = m12KEY.MultiType_Input(primaryCode,
                IMECommonOperator.getComposing().toString());
        iqlog.i(TAG, "CompoText= " + CompoText);
        if (CompoText.length() > 1) {
            IMECommonOperator.setPredicting(true);
            IMECommonOperator.sendCompoTextAndClearAll();
            if (IMEServiceInfo.getKeyboardView().isShifted()
                    && isAlphabet(primaryCode)
                    && !IMECommonOperator.isShiftKeyPressing()) {
                // The return value is discarded, so this line does not change primaryCode.
                Character.toUpperCase(primaryCode);
            }
            IMECommonOperator.getComposing().append(
                    CompoText.substring(1, CompoText.length()));
        } else {
            IMECommonOperator.setPredicting(false);
            IMECommonOperator.getComposing().setLength(0);
            IMECommonOperator.getComposing().append(CompoText);
        }

        InputConnection ic = mService.getCurrentInputConnection();
        if (ic != null) {
            IMECommonOperator.setComposingText(IMECommonOperator.getComposing().toString(), false);
        }
        // The candidate bar shows only the current composing text while multi-tap is active.
        List<CharSequence> charSequences = new ArrayList<CharSequence>();
        charSequences.add(IMECommonOperator.getComposing());
        IMEServiceInfo.getCandidateView().setSuggestions(charSequences, false,
                false, false);
        IMEServiceInfo.getCandidateViewContainer().requestLayout();
        // Uses wall-clock time as the start of the tap window, which m12KEY.onTime() measures
        // against.
        m12KEY.setStartTime(System.currentTimeMillis());
        m12KeyHandler.sendEmptyMessageDelayed(MSG_REFRESH_SYMBOL,
                m12KEYDelayTime);

        if (IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD) {
            if (IQQIConfig.Settings.KEYBOARD_PREVIEW
                    && !IMECommonOperator.isKeyPressed()) {
                PopupWindowController.showPreview();
            }
        }
    }

    protected void keyboardStyleSwitch() {

    }

    @Override
    public void onPress(int primaryCode) {
        // Stores the pressed code in a static field that onRelease reads, so press and release
        // must come in pairs.
        KeyCodeConfig.PRESS_KEY = primaryCode;
        if (IQQIConfig.Settings.SLIDE_STATE == IQQIConfig.Settings.SLIDE_STATE_CURSOR) {
            BaseSlideOperator.setCurrentOnPressTime();
        }
        mVirtualKeyboardPress = true;
        // Layout 1 plays no press sound here.
        if (KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() != 1) {
            IMECommonOperator.playSound(primaryCode);
        }
    }

    @Override
    public void onRelease(int primaryCode) {
        iqlog.i(TAG, "onRelease()" + primaryCode);
        mVirtualKeyboardPress = false;
        if (IMECommonOperator.isComposingTextSend()) {
            // The key recorded in onPress decides whether the composing cursor is reset.
            BaseSlideOperator.decideResetComposingCursorPosition(KeyCodeConfig.PRESS_KEY);
        }
        if (IQQIConfig.Settings.SLIDE_STATE == IQQIConfig.Settings.SLIDE_STATE_CURSOR) {
            BaseSlideOperator.setKeyBoardSlid(false);
        }
        if (IMECommonOperator.getComposing().length() == 0) {
            PopupWindowController.closeHotPhrasePopupWindow();
        }
    }

    @Override
    public void onText(CharSequence text) {
        iqlog.i(TAG, "onText()");
        // Text keys are ignored while the keyboard is being slid. Pending prediction is committed
        // in the same batch edit as the text.
        if (!BaseSlideOperator.isKeyBoardSlid()) {
            final InputConnection ic = IMEServiceInfo.getService()
                    .getCurrentInputConnection();
            if (ic != null) {
                ic.beginBatchEdit();
                if (IMECommonOperator.isPredicting()) {
                    commitTyped(ic);
                }
                ic.commitText(text, 1);
                ic.endBatchEdit();
                updateShiftKeyState(IMEServiceInfo.getService()
                        .getCurrentInputEditorInfo());
                IMECommonOperator.setJustRevertedSeparator(null);
            }
        }
    }

    protected boolean isListenerEnable() {
        return CommonConfig.mKeyboardListenerEnable;
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeUp() {
    }

    /**
     * Turns prediction on when composing text exists. Also starts a new word on a letter when
     * prediction is enabled and not yet active.
     */
    public void resetPredict(int primaryCode) {
        if (IMECommonOperator.getComposing().length() > 0) {
            IMECommonOperator.setPredicting(true);
        }

        if (isAlphabet(primaryCode) && IMECommonOperator.isPredictionOn()
                && !IMECommonOperator.isPredicting()) {
            IMECommonOperator.setPredicting(true);
            IMECommonOperator.getComposing().setLength(0);
            IMECommonOperator.getWord().reset();
        }
    }

    /**
     * Returns the code after shift is applied. The sharp s (223) becomes 'S' and sets
     * mEszetIsShifted, so the composer adds a second 'S'. Bengali is uppercased only off page 0,
     * and French and Myanmar only on page 0. Other IMEs skip the uppercase while the shift key is
     * physically held.
     */
    public int transToShiftCase(int primaryCode) {
        String imeId = IMECommonOperator.getKeyboardIMEID();
        mEszetIsShifted = false;
        KeyboardViewFramework keyboardView = IMEServiceInfo.getKeyboardView();

        if (keyboardView != null) {
            KeyboardFramwork keyboard = (KeyboardFramwork) keyboardView
                    .getKeyboard();
            if (keyboard.isShiftOn() || keyboard.isShiftLocked()
                    || IMECommonOperator.isCapsLock()) {
                /* the shifted sharp s becomes 'S' */
                if (primaryCode == 223) {
                    primaryCode = 'S';
                    mEszetIsShifted = true;
                } else if (imeId.equals("Bengali")) {
                    if (IMEServiceInfo.getKeyboardSwitcher().getKBDPage() != BaseKeyboardSwitcher.KBDPage.Page1)
                        primaryCode = Character.toUpperCase(primaryCode);
                } else if (imeId.equals("French")
                        || imeId.equals("Myanmar")) {
                    if (IMEServiceInfo.getKeyboardSwitcher().getKBDPage() == BaseKeyboardSwitcher.KBDPage.Page1)
                        primaryCode = Character.toUpperCase(primaryCode);
                } else if (!IMECommonOperator.isShiftKeyPressing()) {
                    primaryCode = Character.toUpperCase(primaryCode);
                }
            }
        }
        return primaryCode;
    }

    /**
     * Clears the sign flags before each word. A shifted keyboard with empty composing marks the
     * new word as capitalized.
     */
    public void sendFistLetterIsSymbol(int primaryCode) {
        iqlog.i(TAG, "sendFistLetterIsSymbol() primaryCode= " + primaryCode);
        mIsSignInCode = false;
        mIsSignLastWord = false;

        if (IMEServiceInfo.getKeyboardView().isShifted()) {
            if (IMECommonOperator.getComposing().length() == 0) {
                IMECommonOperator.getWord().setCapitalized(true);
            }
        }
        if (KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel()) {
            IMECommonOperator.set12KeyAutoSendSymbol(false);
        }
    }

    /**
     * Adds a key to the composing text and returns the engine's composing result, or
     * "_ERROR_KEYCODE" once the text has been committed. On the 12-key panel, multi-tap may return
     * " " alone; that ends composing and is returned early.
     */
    public String sendIntoComposing(int primaryCode, int[] keyCodes) {
        iqlog.i(TAG, "sendIntoComposing() primaryCode= " + primaryCode);
        String IQ_CompoText;

        if (KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel()) {
            if (!IMECommonOperator.getComposing().toString().equals(" ")) {
                
                // When the engine rejects the current composing text, it is finished and cleared
                // before the new tap is applied.
                if (iqqijni.IQ_GetComposingText_SC(getCurrentIMENumber(),
                        IMECommonOperator.getComposing().toString(), 0).equals(
                        "_ERROR_KEYCODE")){
                    mService.getCurrentInputConnection().finishComposingText();
                    IMECommonOperator.getComposing().delete(0,
                            IMECommonOperator.getComposing().length());
                }
            }
            // multi-tap input is always fed in lower case
            int keycode = Character.toLowerCase(primaryCode);
            String CompoText = IMEServiceInfo.getMultiType().MultiType_Input(
                    keycode, IMECommonOperator.getComposing().toString());
            iqlog.i(TAG, "CompoText= [" + CompoText + "]");

            // A trailing space means the tap finished the word, so only the space is kept. A
            // leading space is dropped and the rest starts new composing text.
            if (CompoText.length() > 1 && CompoText.endsWith(" ")) {
                mService.getCurrentInputConnection().finishComposingText();
                CompoText = " ";
            } else if (CompoText.length() > 1
                    && CompoText.startsWith(" ")) {
                mService.getCurrentInputConnection().finishComposingText();
                CompoText = CompoText.substring(1, CompoText.length());
            }

            IMECommonOperator.getComposing().delete(0,
                    IMECommonOperator.getComposing().length());
            IMECommonOperator.getComposing().append(CompoText);

            if (IMECommonOperator.getComposing().toString().equals(" ")) {
                return " ";
            }
        } else {
            BaseSlideOperator.addCharInsideComposing(primaryCode);
            if (mEszetIsShifted) {
                /* the shifted sharp s is composed as a double 'S' */
                BaseSlideOperator.doubleComposingPosition();
                BaseSlideOperator.addCharInsideComposing(primaryCode);
            }
        }

        // When both sign flags are set, the composing word is committed and the engine lookup is
        // skipped.
        if (mIsSignInCode && mIsSignLastWord) {
            IMECommonOperator.commitTyped(mService
                    .getCurrentInputConnection());
            IQ_CompoText = "_ERROR_KEYCODE";
        } else {
            /* update composing text. */
            IQ_CompoText = iqqijni.IQ_GetComposingText_SC(
                    getCurrentIMENumber(), IMECommonOperator.getComposing()
                            .toString(), 0);
            iqlog.i(TAG, "IQ_CompoText:" + IQ_CompoText);
            // Also checks the pressed key alone, so a key the engine cannot map forces a commit
            // even when the full text maps.
            String primaryCompo = iqqijni.IQ_GetComposingText_SC(
                    getCurrentIMENumber(), String.valueOf((char) primaryCode),
                    0);
            // With the domain-name setting on and composing not yet sent, the result is always
            // reported as an error without committing.
            if((IQQIConfig.Settings.DOMAIN_NAME_AT || IQQIConfig.Settings.DOMAIN_NAME_DOT)&&(!IMECommonOperator
                    .isComposingTextSend())){
            	IQ_CompoText = "_ERROR_KEYCODE";  
            }else {
            // On an engine error, the raw composing text is shown and committed. Otherwise the
            // engine output replaces the composing buffer.
            if (IQ_CompoText.equals("_ERROR_KEYCODE")
                    || IQ_CompoText.equals("_ERROR_INITIAL")
                    || primaryCompo.equals("_ERROR_KEYCODE")) {
                IMECommonOperator.setComposingText(IMECommonOperator
                        .getComposing().toString(), true);
                IMECommonOperator.commitTyped(mService
                        .getCurrentInputConnection());
            } else {
                IMECommonOperator.getComposing().delete(0,
                        IMECommonOperator.getComposing().length());
                IMECommonOperator.getComposing().append(IQ_CompoText);
            }
             }

        }
        return IQ_CompoText;
    }

    /**
     * On the 12-key panel, rebuilds the word composer from the engine text, one character at a
     * time, all with the same keyCodes. Returns false on other panels and leaves the composer as
     * it is.
     */
    public boolean add12KeyWordComposor(String IQ_CompoText, int[] keyCodes) {
        boolean result = true;
        if (KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel()) {
            /* use IQ_CompoText letter to build word composer. */
            IMECommonOperator.getWord().reset();
            for (int i = 0; i < IQ_CompoText.length(); ++i)
                IMECommonOperator.getWord().add(IQ_CompoText.charAt(i),
                        keyCodes);
        } else
            result = false;

        return result;
    }

    /**
     * A one-shot shift (on, not locked) is released after a character and every key is redrawn.
     */
    public void resetShiftState(int primaryCode, int[] keyCodes) {
        iqlog.i(TAG, "resetShiftState()");
        IMECommonOperator.updateShiftKeyState(mService
                .getCurrentInputEditorInfo());

        TextEntryState.typedCharacter((char) primaryCode,
                IMECommonOperator.isWordSeparator(primaryCode));

        KeyboardFramwork keyboard = (KeyboardFramwork) IMEServiceInfo
                .getKeyboardView().getKeyboard();
        if (keyboard.isShiftOn()) {
            IMEServiceInfo.getKeyboardView().setShifted(false);
            setShiftIconState(KeyboardFramwork.SHIFT_OFF);
            IMEServiceInfo.getKeyboardView().invalidateAllKeys();
        }
    }

    /**
     * In 12-key password fields every key goes through multi-tap, lowercased under caps lock, and
     * true is returned.
     */
    public boolean is12KeyPasswordField(int primaryCode) {
        iqlog.i(TAG, "is12KeyPasswordField()");
        boolean result = true;
        if (KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel()
                && IMECommonOperator.isPasswordField()) {
            int code;
            if (IMECommonOperator.isCapsLock()) {
                code = Character.toLowerCase(primaryCode);
            } else {
                code = primaryCode;
            }
            refreshSymbol_12KEY(code);
        } else
            result = false;

        return result;
    }

    /**
     * Once composing reaches 15 characters and is marked as sent, it is committed, and the new key
     * is sent directly with shift applied. A shifted ß is sent as "SS". Returns true whenever this
     * limit path runs, even if no keyboard view exists to send the key.
     */
    public boolean autoSendIllegalLength(int primaryCode) {
        boolean result = false;

        if ((IMECommonOperator.getComposing() != null && IMECommonOperator
                .getComposing().length() >= 15) && IMECommonOperator.isComposingTextSend()) {
            IMECommonOperator.commitTyped(mService.getCurrentInputConnection());
            IMECommonOperator.getComposing().setLength(0);
            KeyboardViewFramework keyboardView = IMEServiceInfo
                    .getKeyboardView();
            if (keyboardView != null) {
                KeyboardFramwork keyboard = (KeyboardFramwork) keyboardView
                        .getKeyboard();
                if (keyboard.isShiftOn() || keyboard.isShiftLocked()
                        || IMECommonOperator.isCapsLock()) {
                    
                    if(primaryCode=='ß'){
                        mService.sendKeyChar(Character
                                .toUpperCase('S'));
                        mService.sendKeyChar(Character
                                .toUpperCase('S'));
                    }else{
                    mService.sendKeyChar((char) Character
                            .toUpperCase(primaryCode));
                    }
                } else
                    mService.sendKeyChar((char) primaryCode);
            }
            result = true;
        }
        return result;
    }

    public void sendIntoHandleLetter(int primaryCode, int[] keyCodes) {
        // The underscore (95) is handled as a letter even when it counts as a word separator.
        if (IMECommonOperator.isWordSeparator(primaryCode)
                && primaryCode != 95) {
            handleSeparator(primaryCode);
        } else {
            handleCharacter(primaryCode, keyCodes);
        }
        IMECommonOperator.setJustRevertedSeparator(null);
    }
}
