package iqt.iqqi.inputmethod.Resource.Keycode;

import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * 
 * event handle return class of text box tool keys
 * 
 */
public class TextToolBox {

    private String mTag = getClass().getSimpleName();
    private InputMethodService mService;
    /**
     * Static, so the clear/recovery toggle and the saved text are shared by every instance.
     */
    private static boolean mClearState = true;
    private static String mClearString = "";

    public TextToolBox(InputMethodService service) {
        mService = service;
    }

    /**
     * Returns true for every keycode doTextToolBoxKeycode acts on; both switches must list the
     * same codes.
     */
    public boolean ckeckTextToolBoxKeycode(int keycode) {

        boolean result = true;

        switch (keycode) {
        case -200:
        case -209:
        case -202:
        case -203:
        case -204:
        case -201:
        case -208:
        case -205:
        case -206:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case -210: {
            break;
        }
        default:
            result = false;
        }

        return result;
    }

    public void doTextToolBoxKeycode(int keycode) {
        switch (keycode) {
        case -200: {
            doTextToolBoxAll();
            break;
        }

        case -209: {
            closeSelection();
            break;
        }

        case -202: {
            doTextToolBoxCut();
            break;
        }

        case -203: {
            doTextToolBoxCopy();
            break;
        }

        case -204: {
            doTextToolBoxPaste();
            break;
        }

        case -201: {
            doTextToolBoxSelect();
            break;
        }

        case -208: {
            doTextToolBoxClearOrRecovery();
            break;
        }

        case -210: {
            resetClearOrRecoveryState();
            break;
        }

        case -205: {
            doTextToolBoxMoveHome();
            break;
        }

        case -206: {
            doTextToolBoxMoveEnd();
            break;
        }

        case KeyEvent.KEYCODE_DPAD_LEFT: {
            doTextToolBoxDpadLeft();
            break;
        }

        case KeyEvent.KEYCODE_DPAD_RIGHT: {
            doTextToolBoxDpadRight();
            break;
        }

        case KeyEvent.KEYCODE_DPAD_UP: {
            doTextToolBoxDpadUp();
            break;
        }

        case KeyEvent.KEYCODE_DPAD_DOWN: {
            doTextToolBoxDpadDown();
            break;
        }

        default:
            break;
        }

    }

    public void doTextToolBoxDpadUp() {
        mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
    }

    public void doTextToolBoxDpadDown() {
        mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
    }

    public void doTextToolBoxDpadLeft() {
        mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
    }

    public void doTextToolBoxDpadRight() {
        mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
    }

    public void doTextToolBoxMoveHome() {
        // For Hebrew and Urdu, home and end are swapped so the keys follow the right-to-left
        // direction on screen.
        if (IMECommonOperator.getKeyboardIMEID().equals("Hebrew") || IMECommonOperator.getKeyboardIMEID().equals("Urdu")) {
            mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_MOVE_END);
        } else {
            mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_MOVE_HOME);
        }
    }

    public void doTextToolBoxMoveEnd() {
        if (IMECommonOperator.getKeyboardIMEID().equals("Hebrew") || IMECommonOperator.getKeyboardIMEID().equals("Urdu")) {
            mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_MOVE_HOME);
        } else {
            mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_MOVE_END);
        }

    }

    public void doTextToolBoxAll() {

        InputConnection ic = mService.getCurrentInputConnection();

        if (ic != null) {
            // retry select-all until a selection is reported
            for (int i = 0; i < 5; i++) {
                if (IMECommonOperator.getSelectedText() == null) {

                    ic.performContextMenuAction(android.R.id.selectAll);
                } else {
                    break;
                }
            }
        }
    }

    public void doTextToolBoxCut() {

        InputConnection ic = mService.getCurrentInputConnection();

        if (ic != null) {
            ic.performContextMenuAction(android.R.id.cut);
        }

        // After a cut, a held shift from select mode is released so cursor keys stop extending the
        // selection.
        if (CommonConfig.mToolTextBoxSelected)
            closeSelection();
    }

    public void doTextToolBoxCopy() {

        InputConnection ic = mService.getCurrentInputConnection();

        if (ic != null) {
            ic.performContextMenuAction(android.R.id.copy);
        }
    }

    public void doTextToolBoxPaste() {

        InputConnection ic = mService.getCurrentInputConnection();

        if (ic != null) {
            ic.performContextMenuAction(android.R.id.paste);
        }

        if (CommonConfig.mToolTextBoxSelected)
            closeSelection(); // close selection after pasting
    }

    public void doTextToolBoxSelect() {

        if (CommonConfig.mToolTextBoxSelected) {

            closeSelection();

        } else {
            // Select mode holds a shift key down on the editor so later D-pad moves extend the
            // selection; closeSelection sends the matching shift release.
            CommonConfig.mToolTextBoxSelected = true;

            KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
            InputConnection ic = mService.getCurrentInputConnection();

            if (ic != null) {
                ic.sendKeyEvent(shiftPressEvent);
            }
        }

        IMECommonOperator.setKeyboardInvalidate(true); // refresh keyboard icon after select
        IMEServiceInfo.getKeyboardView().invalidate();
    }

    private void closeSelection() {

        CommonConfig.mToolTextBoxSelected = false;

        if (IMEServiceInfo.getCurrentInputConnection() != null) {
            KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
            IMEServiceInfo.getCurrentInputConnection().sendKeyEvent(shiftPressEvent);
        }
    }

    /**
     * Toggles between clearing the field, keeping its text in mClearString, and putting that text
     * back on the next press.
     */
    public void doTextToolBoxClearOrRecovery() {

        InputConnection ic = mService.getCurrentInputConnection();

        if (ic != null) {
            // The batch edit groups select-all, delete and reinsert so the editor applies them
            // together.
            ic.beginBatchEdit();

            if (mClearState) {
                // change to recovery state icon and action
                mClearState = false;

                doTextToolBoxAll();

                try {
                    // If nothing is selected, mClearString keeps its old value and nothing is
                    // deleted, but the state still flips to recovery.
                    if (ic.getSelectedText(ic.GET_TEXT_WITH_STYLES) != null
                        && !ic.getSelectedText(ic.GET_TEXT_WITH_STYLES).equals("")) {
                        mClearString = ic.getSelectedText(ic.GET_TEXT_WITH_STYLES).toString();
                        mService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                    }
                } catch (Exception e) {
                    iqlog.i(mTag, "ic.getSelectedText(ic.GET_TEXT_WITH_STYLES) is nullPointer");
                    // On an exception the state falls back to clear so the next press tries
                    // clearing again.
                    mClearState = true;
                }

            } else {
                // change to clear state icon and action
                mClearState = true;

                // Reinserts the saved text at the cursor; the saved string is not reset
                // afterwards.
                ic.commitText(mClearString, 1);
            }

            ic.endBatchEdit();
        }

        // The icon is updated when returning to clear, or when there is saved text to restore;
        // otherwise the state goes back to clear so a press on an empty field is not left in
        // recovery.
        if (mClearState || (mClearString != null && !mClearString.equals(""))) {
            IMECommonOperator.setClearState(mClearState);
            IMECommonOperator.setKeyboardInvalidate(true);
            IMEServiceInfo.getKeyboardView().invalidate();
        } else {
            mClearState = true;
        }
    }

    /**
     * Drops saved text and returns to clear, so a following press clears again instead of
     * restoring.
     */
    public static void resetClearOrRecoveryState() {
        mClearString = "";
        mClearState = true;
    }
}
