package iqt.iqqi.inputmethod.Phone;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;

/**
 * Holds the phone keypad and its symbols keyboard. Both are created lazily and reused until
 * makeKeyboards clears them.
 */
public class KeyboardSwitcher {
	private InputMethodService mContext;
	private KeyboardViewFramework mInputView;

	private PhoneKeyboard mPhoneKeyboard;

	private PhoneKeyboard mPhoneSymbolsKeyboard;

	private static final int PHONE = 0;

	private static final int SYMBOLS = 1;


	/**
	 * The last keyboard mode that was requested.
	 */
	private int mMode;

	public static final int MODE_PHONE = 3;

	private int mImeOptions;

	public KeyboardSwitcher(InputMethodService context) {
		mContext = context;
	}

	public void setInputView(KeyboardViewFramework inputView) {
		mInputView = inputView;
	}

	/**
	 * setInputView must be called first, since mInputView is dereferenced here. A call always
	 * leaves the view on the plain phone keyboard, unshifted.
	 */
	public void setKeyboardMode(int mode, int imeOptions) {
		mMode = mode;
		mImeOptions = imeOptions;

		// The index values PHONE and SYMBOLS select from the array getXmlLayout builds.
		int [] ResId= getXmlLayout();
		Keyboard keyboard = mInputView.getKeyboard();
		
		if (mPhoneKeyboard == null) {
			mPhoneKeyboard = new PhoneKeyboard(mContext, ResId[PHONE]);
		}
		mInputView.setPhoneKeyboard(mPhoneKeyboard);
		
		if (mPhoneSymbolsKeyboard == null) {
			mPhoneSymbolsKeyboard = new PhoneKeyboard(mContext, ResId[SYMBOLS]);
		}
		
		keyboard = mPhoneKeyboard;
		mInputView.setKeyboard(keyboard);

		PhoneKeyboard currentkeyboard = (PhoneKeyboard)mInputView.getKeyboard();
		currentkeyboard.setShifted(false);
	}


	private int [] getXmlLayout()
	{
		int [] ResId = new int[]{-1, -1};
		if (IQQIConfig.Customization.SUPPORT_SZFLYCOM)
		{
			ResId[PHONE] = R.xml.phone_kbd_szflycom_phone;
		}
		else
		{
			ResId[PHONE] = R.xml.phone_kbd_phone;
		}
		ResId[SYMBOLS] = R.xml.phone_kbd_phone_symbols;

		return ResId;
	}
	
    public boolean isSymbolPhone() {
        // Any keyboard other than the phone keyboard counts as the symbols keyboard, including a
        // null one.
        return (mInputView.getKeyboard() != mPhoneKeyboard);
    }
    /**
     * Clears all keyboards from memory. Next time the appropriate keyboard
     * is needed it will be reloaded.
     */
    public void makeKeyboards() {
        mPhoneKeyboard = null;
        mPhoneSymbolsKeyboard = null;
    }

    public void togglePhoneSymbols() {
        Keyboard current = mInputView.getKeyboard();
        if (current == mPhoneKeyboard) {
            current = mPhoneSymbolsKeyboard;
        } else if (current == mPhoneSymbolsKeyboard) {
            current = mPhoneKeyboard;
        }
        mInputView.setKeyboard(current);
    }

}
