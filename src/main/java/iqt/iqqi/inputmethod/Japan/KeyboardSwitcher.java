package iqt.iqqi.inputmethod.Japan;

import android.inputmethodservice.InputMethodService;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * Japanese keyboard switcher. It picks the layout XML from the panel style, letter panel and
 * customization flags, and builds JapanKeyboard instances for each mode.
 */
public class KeyboardSwitcher extends BaseKeyboardSwitcher {

    private static final String TAG="===KeyboardSwitcher(Japan)";
    public static final int KEYBOARDMODE_NORMAL = R.id.japan_mode_normal;
    public static final int KEYBOARDMODE_IM = R.id.japan_mode_im;

    public KeyboardSwitcher(InputMethodService ims) {
        super(ims);
    }

    @Override
    protected void setKeyboardLayoutXML() {
        iqlog.i(TAG, "setKeyboardLayoutXML()");
        // Defaults only. The IM and URL keyboards share the QWERTY layout, and
        // setCurrentKeyboardLayout replaces all three through getXmlLayout.
        mQwertyKeyboard_ResID = R.xml.japan_kbd_qwerty_pinj;
        mIMKeyboard_ResID = mQwertyKeyboard_ResID;
        mUrlKeyboard_ResID = mQwertyKeyboard_ResID;
        m12KeyKeyboard_ResId = R.xml.japan_kbd_12key_pianj;
    }

    @Override
    public void setCurrentKeyboardLayout() {
        iqlog.i(TAG, "setCurrentKeyboardLayout()");
        // Recomputed on every call, so a change to the panel style or letter panel takes effect
        // the next time this runs.
        mCurrentKeyboard_ResID = getXmlLayout();
    }

    @Override
    protected KeyboardFramwork initCurrentKeyboard(int mode, int keyboard_layout) {
        iqlog.i(TAG, "initCurrentKeyboard() mode= " + mode);
        switch (mode) {
            case MODE_TEXT: // text
                mCurrentKeyboard = new JapanKeyboard(mContext, keyboard_layout,KEYBOARDMODE_NORMAL);
                break;
            case MODE_SYMBOLS: // symbols
                // The two symbol pages are built once and reused. Both are created here so
                // switching to page 2 needs no further construction.
                if (mSymbolsKeyboardPage1 == null)
                    mSymbolsKeyboardPage1 = new JapanKeyboard(mContext, mSymbolsKeyboardPage1_ResID);
                if (mSymbolsKeyboardPage2 == null)
                    mSymbolsKeyboardPage2 = new JapanKeyboard(mContext, mSymbolsKeyboardPage2_ResID);
                // Entering symbols always starts on page 1, even if page 2 was shown last time.
                mCurrentKeyboard =  mSymbolsKeyboardPage1;
                break;
            case MODE_IM: // input method
                mCurrentKeyboard = new JapanKeyboard(mContext, keyboard_layout,KEYBOARDMODE_IM);
                break;
            default:
                mCurrentKeyboard = new JapanKeyboard(mContext, keyboard_layout, KEYBOARDMODE_NORMAL);
        }

        return mCurrentKeyboard;
    }

    /**
     * Layout style 4 takes the separate-keyboard path. In that case the result comes from
     * getSeparateResID(mMode), and the getPanelSeparateLenovo value is overwritten below.
     */
    protected int getXmlLayout() {
        iqlog.i(TAG, "getXmlLayout()");

        int ResID;

        // 4: separate keyboard layout
        if(KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() == KeyboardFramwork.BaseKbdLayoutStyle.SEPARATE) {
            mQwertyKeyboard_ResID = getPanelSeparateLenovo();
            ResID = getSeparateResID(mMode);
        } else {
            ResID = getPanelNormal();
        }
        // The QWERTY, IM and URL ids always end up equal to the returned id, whichever branch ran.
        mQwertyKeyboard_ResID = ResID;
        mIMKeyboard_ResID = ResID;
        mUrlKeyboard_ResID = ResID;

        return ResID;
    }

    /**
     * Panel style 1 is QWERTY, 2 is 12-key and 0 is 50-key. A letter panel of 1 selects the pinj
     * layouts and any other value selects the pianj layouts.
     */
    public int getPanelNormal() {
        iqlog.i(TAG, "getPanelNormal()");

        // Stays -1 when the panel style is not 0, 1 or 2, and callers receive it unchanged.
        int ResId = -1;

        int panelStyle = Japan.getPanelStyle();

        int panelLetter = Japan.getLetterPanel();

        switch (panelStyle) {
            case Japan.PANEL_QWERTY: // qwerty
                if(panelLetter == Japan.PINJIA) {
                    // SUPPORT_LENOVO is checked first, so it wins if SUPPORT_PANASONIC_AIR is also
                    // set.
                    if (IQQIConfig.Customization.SUPPORT_LENOVO) {
                        ResId = R.xml.japan_lenovo_kbd_qwerty_pinj_pure_num;
                    } else if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
                        ResId = R.xml.japan_panasonic_kbd_qwerty_pinj;
                    } else {
                        ResId = R.xml.japan_kbd_qwerty_pinj;
                    }
                } else {
                    if (IQQIConfig.Customization.SUPPORT_LENOVO) {
                        ResId = R.xml.japan_lenovo_kbd_qwerty_pianj_pure_num;
                    } else if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
                        ResId = R.xml.japan_panasonic_kbd_qwerty_pianj;
                    } else {
                        ResId = R.xml.japan_kbd_qwerty_pianj;
                    }
                }
                break;
            case Japan.PANEL_12KEY: // 12 key
                if(panelLetter == Japan.PINJIA) {
                    // SUPPORT_HISENSE takes precedence over the smart-TV layout flag.
                    if (IQQIConfig.Customization.SUPPORT_HISENSE) {
                        ResId = R.xml.japan_kbd_12key_pinj_hisense_tv;
                    } else if (IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT) {
                        ResId = R.xml.japan_kbd_12key_pinj_tv;
                    } else {
                        ResId = R.xml.japan_kbd_12key_pinj;
                    }
                } else {
                    if (IQQIConfig.Customization.SUPPORT_HISENSE) {
                        ResId = R.xml.japan_kbd_12key_pianj_hisense_tv;
                    } else if (IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT) {
                        ResId = R.xml.japan_kbd_12key_pianj_tv;
                    } else {
                        ResId = R.xml.japan_kbd_12key_pianj;
                    }
                }
                break;
            case Japan.PANEL_50KEY: // 50 key
                if(panelLetter == Japan.PINJIA) {
                    if (IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT) {
                        ResId = R.xml.japan_kbd_50key_pinj_tv;
                    } else {
                        ResId = R.xml.japan_kbd_50key_pinj;
                    }
                } else {
                    if (IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT) {
                        ResId = R.xml.japan_kbd_50key_pianj_tv;
                    } else {
                        ResId = R.xml.japan_kbd_50key_pianj;
                    }
                }
                break;
        }

        return ResId;
    }

    /**
     * Same selection as getPanelNormal, except QWERTY uses the Lenovo separation layouts and
     * 12-key ignores SUPPORT_HISENSE. Unknown styles return -1.
     */
    public int getPanelSeparateLenovo() {
        iqlog.i(TAG, "getPanelSeparateLenovo()");

        int ResId = -1;

        int panelStyle = Japan.getPanelStyle();

        int panelLetter = Japan.getLetterPanel();

        switch (panelStyle) {
            case Japan.PANEL_QWERTY: // qwerty
                if(panelLetter == Japan.PINJIA) {
                    if (IQQIConfig.Customization.SUPPORT_LENOVO) {
                        ResId = R.xml.japan_lenovo_separation_kbd_qwerty_pinj_pure_num;
                    } else {
                        ResId = R.xml.japan_kbd_qwerty_pinj;
                    }
                } else {
                    if (IQQIConfig.Customization.SUPPORT_LENOVO) {
                        ResId = R.xml.japan_lenovo_separation_kbd_qwerty_pianj_pure_num;
                    } else {
                        ResId = R.xml.japan_kbd_qwerty_pianj;
                    }
                }
                break;
            case Japan.PANEL_12KEY: // 12 key
                if(panelLetter == Japan.PINJIA) {
                    if (IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT) {
                        ResId = R.xml.japan_kbd_12key_pinj_tv;
                    } else {
                        ResId = R.xml.japan_kbd_12key_pinj;
                    }
                } else {
                    if (IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT) {
                        ResId = R.xml.japan_kbd_12key_pianj_tv;
                    } else {
                        ResId = R.xml.japan_kbd_12key_pianj;
                    }
                }
                break;
            case Japan.PANEL_50KEY: // 50 key
                if(panelLetter == Japan.PINJIA) {
                    if (IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT) {
                        ResId = R.xml.japan_kbd_50key_pinj_tv;
                    } else {
                        ResId = R.xml.japan_kbd_50key_pinj;
                    }
                } else {
                    if (IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT) {
                        ResId = R.xml.japan_kbd_50key_pianj_tv;
                    } else {
                        ResId = R.xml.japan_kbd_50key_pianj;
                    }
                }
                break;
        }

        return ResId;
    }

    @Override
    public void toggle12Keyboard() {
        iqlog.i(TAG, "toggle12Keyboard()");

        // This must be assigned before the super call so the base toggle works on a fresh
        // normal-mode keyboard. It always uses getPanelNormal, even under the separate layout
        // style.
        mCurrentKeyboard = new JapanKeyboard(mContext,getPanelNormal(),KEYBOARDMODE_NORMAL);
        super.toggle12Keyboard();
    }

    public void toggleJapanIME() {
        iqlog.i(TAG, "toggleJapanIME()");
        // The layout ids are refreshed first so toggleIME builds from the current settings.
        setCurrentKeyboardLayout();
        super.toggleIME();

    }

    @Override
    public void toggle12KeySymbolsKBD() {
        iqlog.i(TAG, "toggle12KeySymbolsKBD()");

        // Acts as a toggle. Outside the 12-key symbols keyboard it opens it; inside, it returns to
        // the 12-key letter keyboard.
        if(!super.is12KeySymbolsKBD()) {
            mCurrentKeyboard = new JapanKeyboard(mContext, m12KeySymbolsKeyboard_ResID);
            super.toggle12KeySymbolsKBD();
        } else {
            this.toggle12Keyboard();
        }

    }
}
