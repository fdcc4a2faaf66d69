package iqt.iqqi.inputmethod.Resource.Keycode;

import android.inputmethodservice.InputMethodService;

/**
 * 
 * event handle return class of text functions keys
 * 
 */
public class TextFunctions {

    private InputMethodService mService;

    public TextFunctions(InputMethodService service) {
        mService = service;
    }

    /**
     * Only -666 (word repeat) is handled here; returns true when doTextFunctionsKeycode should be
     * called.
     */
    public boolean ckeckTextFunctionsKeycode(int keycode) {

        boolean result = true;

        switch (keycode) {
        case -666: { // word repeat
            break;
        }
        default:
            result = false;
        }

        return result;
    }

    public void doTextFunctionsKeycode(int keycode) {
        switch (keycode) {
        case -666: {
            doWordRepeat();
            break;
        }
        default:
            break;
        }
    }

    private void doWordRepeat() {
        if (mService.getCurrentInputConnection() != null) {
            // Reads one character before the cursor and types it again; nothing is sent at the
            // start of the field or when no text is returned.
            CharSequence before = mService.getCurrentInputConnection().getTextBeforeCursor(1, 0);
            String repeatWord = before != null ? before.toString() : null;
            if (repeatWord != null && repeatWord.length() == 1) {
                mService.sendKeyChar(repeatWord.charAt(0));
            }
        }
    }
}
