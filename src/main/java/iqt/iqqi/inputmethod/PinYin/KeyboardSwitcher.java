package iqt.iqqi.inputmethod.PinYin;

import android.inputmethodservice.InputMethodService;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.iqlog;

public class KeyboardSwitcher extends BaseKeyboardSwitcher {
    private static final String TAG = "===KeyboardSwitcher";

    public KeyboardSwitcher(InputMethodService context) {
        super(context);
    }

    /**
     * The mode IDs are resource IDs, so they depend on the generated R values rather than fixed
     * numbers.
     */
    public static final int KEYBOARDMODE_NORMAL = R.id.pinyin_mode_normal;
    public static final int KEYBOARDMODE_URL = R.id.pinyin_mode_url;
    public static final int KEYBOARDMODE_EMAIL = R.id.pinyin_mode_email;
    public static final int KEYBOARDMODE_IM = R.id.pinyin_mode_im;

    @Override
    protected void setKeyboardLayoutXML() {
        iqlog.i(TAG, "setKeyboardLayoutXML()");
        mQwertyKeyboard_ResID = R.xml.pinyin_kbd_qwerty;
        // At first the IM and URL layouts are the same as the QWERTY layout; getXmlLayout later
        // overwrites all three.
        mIMKeyboard_ResID = mQwertyKeyboard_ResID;
        mUrlKeyboard_ResID = mQwertyKeyboard_ResID;
        m12KeyKeyboard_ResId = R.xml.pinyin_kbd_12key;
    }

    @Override
    public void setKeyboardMode(int mode, int imeOptions) {
        iqlog.i(TAG, "setKeyboardMode()");
        // The mode and IME options are saved before the base class runs, because getXmlLayout
        // reads mMode through getSeparateResID.
        mMode = mode;
        mImeOptions = imeOptions;
        super.setKeyboardMode(mode);
    }

    @Override
    protected void setCurrentKeyboardLayout() {
        iqlog.i(TAG, "setCurrentKeyboardLayout()");
        mCurrentKeyboard_ResID = getXmlLayout();
    }

    @Override
    protected KeyboardFramwork initCurrentKeyboard(int mCurrentKeyboard_Mode,
            int mCurrentKeyboard_ResID) {
        // Modes 5 and any other unlisted value leave mCurrentKeyboard as it was, so the previous
        // keyboard is returned.
        switch (mCurrentKeyboard_Mode) {
        case MODE_TEXT:
            mCurrentKeyboard = new PinYinKeyboard(mContext, mCurrentKeyboard_ResID,
                    KEYBOARDMODE_NORMAL);
            break;
        case MODE_SYMBOLS:
            // Both symbol pages are built once, then reused; switching always shows page 1.
            if (mSymbolsKeyboardPage1 == null) {
                mSymbolsKeyboardPage1 = new PinYinKeyboard(mContext,
                        mSymbolsKeyboardPage1_ResID);
            }
            if (mSymbolsKeyboardPage2 == null) {
                mSymbolsKeyboardPage2 = new PinYinKeyboard(mContext,
                        mSymbolsKeyboardPage2_ResID);
            }
            mCurrentKeyboard = mSymbolsKeyboardPage1;
            break;
        case MODE_EMAIL:
        case MODE_URL:
            mCurrentKeyboard = new PinYinKeyboard(mContext, mCurrentKeyboard_ResID,
                    KEYBOARDMODE_URL);
            break;
        case MODE_IM:
            mCurrentKeyboard = new PinYinKeyboard(mContext, mCurrentKeyboard_ResID,
                    KEYBOARDMODE_IM);
            break;
        }

        return mCurrentKeyboard;
    }

    protected int getXmlLayout() {
        int kbdLayoutStyle = KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout();
        int keyboardId = R.xml.pinyin_kbd_qwerty;
        switch (kbdLayoutStyle) {
        case KeyboardFramwork.BaseKbdLayoutStyle.QWERTY:
            if (IQQIConfig.Customization.SUPPORT_HISENSE) {
                keyboardId = R.xml.pinyin_hisense_kbd_qwerty_pure_num;
            } else if (IQQIConfig.Customization.SUPPORT_LENOVO) {
                keyboardId = R.xml.pinyin_lenovo_kbd_qwerty_pure_num;
            } else if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
                keyboardId = R.xml.pinyin_panasonic_kbd_qwerty;
            } else {
                keyboardId = R.xml.pinyin_kbd_qwerty;
            }
            break;
        case KeyboardFramwork.BaseKbdLayoutStyle.MIC:
            if (IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT) {
                if (IQQIConfig.Customization.SUPPORT_HISENSE) {
                    keyboardId = R.xml.pinyin_hisense_kbd_qwerty_mic_pure_num;
                } else {
                    keyboardId = R.xml.pinyin_kbd_qwerty_mic_pure_num;
                }
            } else {
                keyboardId = R.xml.pinyin_kbd_qwerty_mic_pure_num;
            }
            break;
        case KeyboardFramwork.BaseKbdLayoutStyle._12KEY:
            if (IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT) {
                keyboardId = R.xml.pinyin_tv_12key_kbd;
            } else {
                keyboardId = R.xml.pinyin_kbd_12key;
            }
            // Only the 12-key style also updates m12KeyKeyboard_ResId, so toggle12Keyboard uses
            // the same layout.
            m12KeyKeyboard_ResId = keyboardId;
            break;
        case KeyboardFramwork.BaseKbdLayoutStyle.SEPARATE:
            if (IQQIConfig.Customization.SUPPORT_LENOVO) {
                // This assignment is overwritten at the end of the method by keyboardId, which
                // comes from getSeparateResID.
                mQwertyKeyboard_ResID = R.xml.pinyin_lenovo_separation_kbd_qwerty_pure_num;
            } else {
                mQwertyKeyboard_ResID = R.xml.pinyin_kbd_qwerty;
            }
            keyboardId = getSeparateResID(mMode);
            break;
        default:
        }

        // Every style, including unknown ones that fall back to the default QWERTY, applies one
        // layout to the QWERTY, IM and URL keyboards.
        mQwertyKeyboard_ResID = keyboardId;
        mIMKeyboard_ResID = keyboardId;
        mUrlKeyboard_ResID = keyboardId;

        return keyboardId;
    }

    public void togglePinYinIME() {
        iqlog.i(TAG, "togglePinYinIME()");
        setCurrentKeyboardLayout();
        super.toggleIME();
    }

    @Override
    public void toggle12Keyboard() {
        // A new keyboard is made on every toggle, so it does not carry state over from earlier
        // instances.
        mCurrentKeyboard = new PinYinKeyboard(mContext, m12KeyKeyboard_ResId,
                KEYBOARDMODE_NORMAL);
        super.toggle12Keyboard();
    }

    public void toggle12KeySymbolsKBD() {
        iqlog.i(TAG, "toggle12KeySymbolsKBD()");
        // Calling this again while the 12-key symbols are showing goes back to the 12-key letters.
        if (super.is12KeySymbolsKBD()) {
            toggle12Keyboard();
        } else {
            mCurrentKeyboard = new PinYinKeyboard(mContext, m12KeySymbolsKeyboard_ResID);
            super.toggle12KeySymbolsKBD();
        }

    }
}
