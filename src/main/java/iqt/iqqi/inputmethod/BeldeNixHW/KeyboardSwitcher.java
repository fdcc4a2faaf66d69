package iqt.iqqi.inputmethod.BeldeNixHW;

import android.inputmethodservice.InputMethodService;

import beldenix.hwr.app.R;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.iqlog;

public class KeyboardSwitcher extends BaseKeyboardSwitcher {

    private static final String TAG = "===" + KeyboardSwitcher.class.getSimpleName();

    public KeyboardSwitcher(InputMethodService contextp) {
        super(contextp);
    }


    @Override
    protected void setKeyboardLayoutXML(){
        iqlog.i(TAG, "setKeyboardLayoutXML()");
        // Every layout in this switcher uses the same handwriting keyboard XML.
        mQwertyKeyboard_ResID = R.xml.hwrkb;
    }


    @Override
    public void setCurrentKeyboardLayout() {
        iqlog.i(TAG, "setCurrentKeyboardLayout()");
        mCurrentKeyboard_ResID = getXmlLayout();
    }



    @Override
    protected KeyboardFramwork initCurrentKeyboard (int mode, int xmlLayoutResId) {
        iqlog.i(TAG, "initCurrentKeyboard():");
        mCurrentKeyboard =  new BeldeNixHWKeyboard(mContext, xmlLayoutResId);
        return mCurrentKeyboard;
    };

    /**
     * Points the qwerty, IM and URL layouts all to hwrkb and returns it.
     */
    protected int getXmlLayout()
    {
        {
            mQwertyKeyboard_ResID = R.xml.hwrkb;
            mIMKeyboard_ResID = R.xml.hwrkb;
            mUrlKeyboard_ResID = R.xml.hwrkb;
           return mQwertyKeyboard_ResID;
        }
    }

    @Override
    public void toggle12Keyboard(){
        // The keyboard object is replaced before the base class toggles, so the base works on the
        // 12-key layout.
        mCurrentKeyboard = new BeldeNixHWKeyboard(mContext, m12KeyKeyboard_ResId);
        super.toggle12Keyboard();
    }

    @Override
    public void toggle12KeySymbolsKBD(){
        iqlog.i(TAG, "toggle12KeySymbolsKBD()");
        // Acts as a toggle: leaving the symbols keyboard goes back to the plain 12-key keyboard.
        if(!super.is12KeySymbolsKBD()){
            mCurrentKeyboard = new BeldeNixHWKeyboard(mContext, m12KeySymbolsKeyboard_ResID);
            super.toggle12KeySymbolsKBD();
        }else{
            this.toggle12Keyboard();
        }
    }

    public void toggleEnIME(){
        iqlog.i(TAG, "toggleEnIME()");
        // Layout IDs are refreshed before toggling so the base class builds the handwriting
        // keyboard.
        setCurrentKeyboardLayout();
        super.toggleIME();
    }

}
