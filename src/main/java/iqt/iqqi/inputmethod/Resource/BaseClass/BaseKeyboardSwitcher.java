package iqt.iqqi.inputmethod.Resource.BaseClass;

import android.content.Context;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.R;
import iqt.iqqi.inputmethod.Resource.iqlog;

public abstract class BaseKeyboardSwitcher {

    public static final int MODE_TEXT = 1;
    public static final int MODE_SYMBOLS = 2;
    public static final int MODE_EMAIL = 3;
    public static final int MODE_URL = 4;
    public static final int MODE_IM = 6;

    /**
     * Holds one of the KEYBOARD_* values, and -1 (KEYBOARD_NOMAL) until setKeyboardType is called.
     */
    private static int mKeyboardType = -1;

    @SuppressWarnings("WeakerAccess")
    public static int KEYBOARD_NOMAL = -1;
    @SuppressWarnings("unused")
    public static int KEYBOARD_VOICE = 1;
    @SuppressWarnings("WeakerAccess")
    public static int KEYBOARD_SYMBOL = 2;
    @SuppressWarnings("WeakerAccess")
    public static int KEYBOARD_TEXTBOX = 3;
    @SuppressWarnings("unused")
    public static int KEYBOARD_HACKATHON = 4;
    @SuppressWarnings("unused")
    public static int KEYBOARD_PHONE = 5;
    public static int KEYBOARD_12_SYMBOL = 6;
    @SuppressWarnings("unused")
    public static int KEYBOARD_ESSAY = 7;

    /**
     * Static, so every switcher instance shares the Context of the most recently constructed one.
     */
    protected static Context mContext;

    protected KeyboardFramwork mSymbolsKeyboardPage1;
    protected KeyboardFramwork mSymbolsKeyboardPage2;

    protected int mQwertyKeyboard_ResID;
    protected static int m12KeyKeyboard_ResId;
    protected static int mUrlKeyboard_ResID;
    protected static int mIMKeyboard_ResID;

    /**
     * The current resource id is what decides the mode: isAlphabetMode, isSymbolKeyboard and the
     * toggles all compare it against the resource ids below.
     */
    protected static int mCurrentKeyboard_ResID;
    protected static KeyboardFramwork mCurrentKeyboard;

    protected static int mSymbolsKeyboardPage1_ResID = R.xml.iqqi_kbd_symbols;
    protected static int mSeparateSymbolsKeyboardPage1_ResID = R.xml.iqqi_kbd_symbols;
    protected static int mSymbolsKeyboardPage2_ResID = R.xml.iqqi_kbd_symbols_shift;
    protected static int mSeparateSymbolsKeyboardPage2_ResID = R.xml.iqqi_kbd_symbols_shift;
    protected static int m12KeySymbolsKeyboard_ResID = R.xml.iqqi_kbd_12key_symbols;

    protected static int mTextToolboxKeyboard_ResID = R.xml.iqqi_kbd_text_toolbox;
    protected static int mSeparateTextToolboxKeyboard_ResID = R.xml.iqqi_kbd_text_toolbox;

    protected static int mMode = 0;
    protected static int mImeOptions = 0;
    private final static String TAG = "BaseKeyboardSwitcher";

    private boolean mSymbolKeyboardCreating = false;


    /**
     * setKeyboardLayoutXML is abstract and runs here, before subclass field initializers have run.
     */
    protected BaseKeyboardSwitcher(Context context) {
        mContext = context;
        setKeyboardLayoutXML();
        if(IQQIConfig.Customization.SUPPORT_HISENSE)
            m12KeySymbolsKeyboard_ResID = R.xml.iqqi_kbd_12key_symbols_hisense;
    }

    public static class KBDPage {

        public final static int Page1 = 0;
        public final static int Page2 = 1;
        public final static int Page2Lock = 2;
        public final static int Page3 = 3;
        public final static int Page4 = 4;
        /**
         * Static, so the page state is shared by all keyboards and all switcher instances.
         */
        private static int mCurrentKBDPage = Page1;

        public static void setKBDPage(int KBDPage) {
            mCurrentKBDPage = KBDPage;
        }

        public static int getKBDPage() {
            return mCurrentKBDPage;
        }
    }

    protected int mQwertyKeyboard_Page2_ResID = -1;

    protected int mQwertyKeyboard_Page3_ResID = -1;
    protected int mQwertyKeyboard_Page4_ResID = -1;

    /**
     * Cycles Page1 -> Page2 -> Page2Lock -> Page1. Page3, Page4 or any unknown value falls back to
     * Page1.
     */
    public void switchKBDPage() {
        if (getKBDPage() == KBDPage.Page1) {
            setKBDPage(KBDPage.Page2);
        } else if (getKBDPage() == KBDPage.Page2) {
            setKBDPage(KBDPage.Page2Lock);
        } else if (getKBDPage() == KBDPage.Page2Lock) {
            setKBDPage(KBDPage.Page1);
        } else {
            setKBDPage(KBDPage.Page1);
        }

    }

    public void setKBDPage(int Page) {
        KBDPage.setKBDPage(Page);
    }

    public int getKBDPage() {
        return KBDPage.getKBDPage();
    }

    /**
     * -1 means the layout has no second page.
     */
    public boolean isMultiPage() {
        return (mQwertyKeyboard_Page2_ResID != -1);
    }

    public void setKeyboardMode(int mode, int imeOptions) {

        iqlog.i(TAG, "setKeyboardMode()");

        mMode = mode;
        mImeOptions = imeOptions;

        setKeyboardMode(mode);
    }

    /**
     * The order matters: keyboards are cleared and the resource ids reset before the subclass
     * picks the current layout. initCurrentKeyboard then uses the mCurrentKeyboard_ResID that
     * setCurrentKeyboardLayout has just chosen.
     */
    public void setKeyboardMode(int mode) {

        iqlog.i(TAG, "setKeyboardMode()");

        clearKeyboards();
        initSymbolsKeyboardLayout();
        setCurrentKeyboardLayout();

        KeyboardFramwork currentkeyboard = getKeyboard(mode);

        getInputView().setKeyboard(currentkeyboard);

        KeyboardFramwork keyboard = (KeyboardFramwork) getInputView().getKeyboard();
    }

    /**
     * mode is only used to flag symbol creation here. The resource id comes from
     * mCurrentKeyboard_ResID, not from mode.
     */
    private KeyboardFramwork getKeyboard(int mode) {
        KeyboardFramwork keyboard;

        if (mode == MODE_SYMBOLS) {
            mSymbolKeyboardCreating = true;
        }

        keyboard = initCurrentKeyboard(mode, mCurrentKeyboard_ResID);


        return keyboard;
    }

    protected void initSymbolsKeyboardLayout() {
        //Reset symbol keyboard resource ids to their defaults
        mSymbolsKeyboardPage1_ResID = R.xml.iqqi_kbd_symbols;
        mSeparateSymbolsKeyboardPage1_ResID = R.xml.iqqi_kbd_symbols;
        mSymbolsKeyboardPage2_ResID = R.xml.iqqi_kbd_symbols_shift;
        mSeparateSymbolsKeyboardPage2_ResID = R.xml.iqqi_kbd_symbols_shift;
    }

    protected abstract void setKeyboardLayoutXML();

    protected abstract KeyboardFramwork initCurrentKeyboard(int mode, int ResID);

    protected abstract void setCurrentKeyboardLayout();

    /**
     * Any mode without its own layout, or a layout id of -1, falls back to the QWERTY layout.
     */
    protected int getNormalResID(int mode) {

        int resID;

        switch (mode) {
            case MODE_TEXT: {
                resID = mQwertyKeyboard_ResID;
                break;
            }
            case MODE_SYMBOLS: {
                resID = mSymbolsKeyboardPage1_ResID;
                break;
            }
            case MODE_URL: {
                resID = mUrlKeyboard_ResID;
                break;
            }
            case MODE_IM: {
                resID = mIMKeyboard_ResID;
                break;
            }
            default: {
                resID = mQwertyKeyboard_ResID;
                break;
            }
        }

        if (resID == -1) {
            resID = mQwertyKeyboard_ResID;
        }

        return resID;
    }

    /**
     * Only MODE_SYMBOLS has a separate layout. Every other mode resolves to the QWERTY id.
     */
    protected int getSeparateResID(int mode) {

        int resID;

        switch (mode) {
            case MODE_TEXT: {
                resID = -1;
                break;
            }
            case MODE_SYMBOLS: {
                resID = mSeparateSymbolsKeyboardPage1_ResID;
                break;
            }
            default: {
                resID = -1;
                break;
            }
        }

        if (resID == -1) {
            resID = mQwertyKeyboard_ResID;
        }

        return resID;
    }

    public int getKeyboardMode() {
        return mMode;
    }

    public static int getImeOptions() {
        return mImeOptions;
    }

    boolean isTextMode() {
        return mMode == MODE_TEXT;
    }

    /**
     * True for any id not in the symbol or toolbox list, including 0 before any keyboard is set.
     * This is why isSymbolKeyboard checks for 0 explicitly.
     */
    public static boolean isAlphabetMode() {

        if (mCurrentKeyboard_ResID == mSymbolsKeyboardPage1_ResID
                || mCurrentKeyboard_ResID == mSeparateSymbolsKeyboardPage1_ResID
                || mCurrentKeyboard_ResID == mSymbolsKeyboardPage2_ResID
                || mCurrentKeyboard_ResID == mSeparateSymbolsKeyboardPage2_ResID
                || mCurrentKeyboard_ResID == m12KeySymbolsKeyboard_ResID
                || mCurrentKeyboard_ResID == mTextToolboxKeyboard_ResID
                || mCurrentKeyboard_ResID == mSeparateTextToolboxKeyboard_ResID) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isSymbolKeyboard() {
        return (mCurrentKeyboard_ResID != 0)
                && (mCurrentKeyboard_ResID == mSymbolsKeyboardPage1_ResID
                || mCurrentKeyboard_ResID == mSymbolsKeyboardPage2_ResID
                || mCurrentKeyboard_ResID == mSeparateSymbolsKeyboardPage1_ResID
                || mCurrentKeyboard_ResID == mSeparateSymbolsKeyboardPage2_ResID);
    }

    public void clearKeyboards() {
        iqlog.i(TAG, "clearKeyboards");
        mSymbolKeyboardCreating = false;

        mCurrentKeyboard = null;
        mSymbolsKeyboardPage1 = null;
        mSymbolsKeyboardPage2 = null;
    }

    public void setSymbolKeyboardCreating(boolean creating) {
        mSymbolKeyboardCreating = creating;
    }

    public boolean creatingSymbolKeyboard() {
        iqlog.i(TAG, "creatingSymbolKeyboard()");
        return mSymbolKeyboardCreating;
    }

    /**
     * Only swaps between the two symbol pages. From any other keyboard it does nothing. Both page
     * keyboards must already exist (see toggleSymbols).
     */
    public void toggleSymbolKeyboard() {
        iqlog.i(TAG, "toggleSymbolKeyboard()");
        if (mCurrentKeyboard_ResID == mSymbolsKeyboardPage1_ResID) {
            mCurrentKeyboard_ResID = mSymbolsKeyboardPage2_ResID;
            getInputView().setKeyboard(mSymbolsKeyboardPage2);
        } else if (mCurrentKeyboard_ResID == mSymbolsKeyboardPage2_ResID) {
            mCurrentKeyboard_ResID = mSymbolsKeyboardPage1_ResID;
            getInputView().setKeyboard(mSymbolsKeyboardPage1);
        }
    }

    /**
     * The page keyboards are built lazily and kept until clearKeyboards runs. From a symbol or
     * toolbox keyboard this rebuilds the normal layout for mMode; otherwise it shows symbol page
     * 1.
     */
    public void toggleSymbols() {

        iqlog.i(TAG, "toggleSymbols()");

        if (mSymbolsKeyboardPage1 == null) {
            mSymbolsKeyboardPage1 = new KeyboardFramwork(
                    mContext, mSymbolsKeyboardPage1_ResID);
        }

        if (mSymbolsKeyboardPage2 == null) {
            mSymbolsKeyboardPage2 = new KeyboardFramwork(
                    mContext, mSymbolsKeyboardPage2_ResID);
        }

        getInputView().setSymbolsKeyboard(mSymbolsKeyboardPage1);
        getInputView().setSymbolsShiftedKeyboard(mSymbolsKeyboardPage2);

        if (mCurrentKeyboard_ResID == mSymbolsKeyboardPage1_ResID
                || mCurrentKeyboard_ResID == mSymbolsKeyboardPage2_ResID
                || mCurrentKeyboard_ResID == mTextToolboxKeyboard_ResID ) {

            setKeyboardType(KEYBOARD_NOMAL);
            setKeyboardMode(mMode);


        } else {

            setKeyboardType(KEYBOARD_SYMBOL);

            mCurrentKeyboard_ResID = mSymbolsKeyboardPage1_ResID;
            getInputView().setKeyboard(mSymbolsKeyboardPage1);

        }
    }

    /**
     * Composed text is committed and the word buffer reset before the toolbox is shown.
     */
    public void toggleTextToolbox() {

        mCurrentKeyboard = new KeyboardFramwork(
                mContext, mTextToolboxKeyboard_ResID);

        setKeyboardType(KEYBOARD_TEXTBOX);

        IMECommonOperator.sendCompoTextAndClearAll();

        IMECommonOperator.getWord().reset();

        mCurrentKeyboard_ResID = mTextToolboxKeyboard_ResID;
        mCurrentKeyboard.setShifted(false);

        if (getInputView() != null) {
            getInputView().setKeyboard(mCurrentKeyboard);
        }

    }

    public void toggleIME() {

        iqlog.i(TAG, "toggleIME()");

        setKeyboardMode(mMode);

        getInputView().setShifted(false);

    }

    /**
     * Only the id changes; mCurrentKeyboard is reused, so it must be non-null, which
     * clearKeyboards does not guarantee.
     */
    public void toggle12Keyboard() {

        iqlog.i(TAG, "toggle12Keyboard()");

        setKeyboardType(KEYBOARD_NOMAL);

        mCurrentKeyboard_ResID = m12KeyKeyboard_ResId;
        mCurrentKeyboard.setShifted(false);

        if (getInputView() != null) {
            getInputView().setKeyboard(mCurrentKeyboard);
        }

    }

    /**
     * Same as toggle12Keyboard: the existing mCurrentKeyboard is shown under the 12-key symbol id.
     */
    public void toggle12KeySymbolsKBD() {

        iqlog.i(TAG, "toggle12KeySymbolsKBD()");

        setKeyboardType(KEYBOARD_12_SYMBOL);
        mCurrentKeyboard_ResID = m12KeySymbolsKeyboard_ResID;
        mCurrentKeyboard.setShifted(false);

        if (getInputView() != null) {
            getInputView().setKeyboard(mCurrentKeyboard);
        }
    }

    public boolean is12KeySymbolsKBD() {
        return mCurrentKeyboard_ResID == m12KeySymbolsKeyboard_ResID;
    }

    public static boolean isTextToolBox() {
        return mCurrentKeyboard_ResID == mTextToolboxKeyboard_ResID
                || mCurrentKeyboard_ResID == mSeparateTextToolboxKeyboard_ResID;
    }


    public static boolean is12KeySymbolKeyboard() {
        return mCurrentKeyboard_ResID == m12KeySymbolsKeyboard_ResID;
    }


    /**
     * The layout XML is re-read after clearing so that setKeyboardMode rebuilds with fresh ids
     * while keeping the stored mMode.
     */
    public void resetKeyboard(int imeOptions) {

        iqlog.i(TAG, "resetKeyboardMode()");

        clearKeyboards();
        setKeyboardLayoutXML();
        mImeOptions = imeOptions;
        setKeyboardMode(mMode);
    }

    protected static KeyboardViewFramework getInputView() {
        return IMEServiceInfo.getKeyboardView();
    }

    public void setInputView(KeyboardViewFramework inputView) {
        IMEServiceInfo.setKeyboardView(inputView);
    }

    /**
     * Every type except KEYBOARD_HACKATHON closes the resource dialog, and every type except
     * KEYBOARD_TEXTBOX resets the listener's cleared state.
     */
    public static void setKeyboardType(int type) {

        iqlog.i(TAG, "Current Keyboard Type:" + type);

        if (type != KEYBOARD_HACKATHON) {
            IMECommonOperator.closeResourceDialog();
        }

        if (type != KEYBOARD_TEXTBOX) {
            BaseKeyboardActionListener.resetClearedState();
        }

        mKeyboardType = type;
    }

    public static int getKeyboardType() {
        return mKeyboardType;
    }
}
