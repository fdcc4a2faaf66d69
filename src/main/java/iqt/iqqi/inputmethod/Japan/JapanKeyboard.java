package iqt.iqqi.inputmethod.Japan;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.CustomKeyboardHeight;
import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * Keyboard that resizes row heights from user settings when keys are parsed from XML.
 */
public class JapanKeyboard extends KeyboardFramwork {

    private static final String TAG = "===JapanKeyboard";

    private CustomKeyboardHeight mCustomKeyboardHeight;
    private boolean mKeyboardHeightGettingSkip = false;
    private int mKeyY = 0;

    public JapanKeyboard(Context context,
            int xmlLayoutResId) {
        super(context, xmlLayoutResId);
        iqlog.i(TAG, "JapanKeyboard()1");
    }

    public JapanKeyboard(Context context,
            int xmlLayoutResId, int mode) {
        super(context, xmlLayoutResId, mode);
        iqlog.i(TAG, "JapanKeyboard()2");
    }

    public JapanKeyboard(Context context, int layoutTemplateResId,
            CharSequence characters, int columns, int horizontalPadding) {
        super(context, layoutTemplateResId, characters, columns, horizontalPadding);
        iqlog.i(TAG, "JapanKeyboard()3");
    }

    @Override
    protected Key createKeyFromXml(Resources res, Keyboard.Row parent, int x, int y,
            XmlResourceParser parser) {

        // Runs once, on the first key parsed; that key's y marks the top row, which later gets the
        // leftover pixels.
        if (!mKeyboardHeightGettingSkip) {
            boolean creatingSymbolKeyboard = Japan.getKeyboardSwitcher().creatingSymbolKeyboard();
            mKeyY = y;
            mKeyboardHeightGettingSkip = true;
            int keyboardRow = 5;
            
            // Panel style 0 outside the symbol case adds a sixth row, so the height is divided
            // over one more row.
            if (Japan.getPanelStyle() == Japan.PANEL_50KEY && !creatingSymbolKeyboard) {
                keyboardRow += 1;
            }
            
            mCustomKeyboardHeight = new CustomKeyboardHeight(Japan.getService(), IQQIConfig.Settings.USER_SETTINGS, keyboardRow);
        }

        // A non-positive key height keeps the XML row heights. Every key of the first row adds the
        // remainder, so the division leftover fills the keyboard height.
        if (mCustomKeyboardHeight.getKeyHeight() > 0) {
            if (mKeyY == y) {
                parent.defaultHeight = mCustomKeyboardHeight.getKeyHeight() + mCustomKeyboardHeight.getRemainder();
            } else {
                parent.defaultHeight = mCustomKeyboardHeight.getKeyHeight();
            }
        }

        Key key = new Key(res, parent, x, y, parser);

        initSpacialKey(key);

        // Width scaling is applied after special-key setup so zoom acts on the final width.
        if (IQQIConfig.Functions.SUPPORT_KEYBOARD_ZOOM || IQQIConfig.Functions.SUPPORT_KEYBOARD_SIMPLE_ZOOM) {
            key.width = getKeyWidth(key.width);
        }

        return key;
    }

}
