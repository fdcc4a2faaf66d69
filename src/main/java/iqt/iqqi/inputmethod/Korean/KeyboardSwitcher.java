package iqt.iqqi.inputmethod.Korean;

import android.inputmethodservice.InputMethodService;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.iqlog;

public class KeyboardSwitcher extends BaseKeyboardSwitcher {
	private static final String TAG = "===KeyboardSwitcher";
	
	//--------------------------------------------------------------------------------
	//---------------------------------Constructor------------------------------------
	//--------------------------------------------------------------------------------
	public KeyboardSwitcher(InputMethodService context) {
		super(context);
	}
	
	//--------------------------------------------------------------------------------
	//------------------------------------Setter--------------------------------------
	//--------------------------------------------------------------------------------
	@Override
	protected void setKeyboardLayoutXML() {
		iqlog.i(TAG, "setKeyboardLayoutXML()");
		mQwertyKeyboard_ResID = R.xml.korean_kbd_qwerty_p1;
		mQwertyKeyboard_Page2_ResID = R.xml.korean_kbd_qwerty_p1;
		
		mIMKeyboard_ResID = R.xml.korean_kbd_qwerty_p1;
		mUrlKeyboard_ResID = R.xml.korean_kbd_qwerty_p1;
	}	
	
	@Override
	public void setCurrentKeyboardLayout() {
		iqlog.i(TAG, "setCurrentKeyboardLayout()");
		mCurrentKeyboard_ResID = getXmlLayout();
	}
	
	//--------------------------------------------------------------------------------
	//--------------------------------State Transfer----------------------------------
	//--------------------------------------------------------------------------------
	public static final int KEYBOARDMODE_NORMAL = R.id.korean_mode_normal;
    public static final int KEYBOARDMODE_URL = R.id.korean_mode_url;
    public static final int KEYBOARDMODE_EMAIL = R.id.korean_mode_email;
    public static final int KEYBOARDMODE_IM = R.id.korean_mode_im;
	
	@Override
	protected KeyboardFramwork initCurrentKeyboard(int mode, int layout) {
		iqlog.i(TAG, "initCurrentKeyboard():");
		// Modes 3 and 4 share the URL layout, and mode 5 or any other value leaves the previous
		// keyboard in place and returns it.
		switch (mode) {
		case MODE_TEXT:
			mCurrentKeyboard = new KoreanKeyboard(mContext, layout, KEYBOARDMODE_NORMAL);
			break;
		case MODE_SYMBOLS:
			// The symbol pages are built once and reused, and they are only cleared when
			// clearKeyboards runs.
			if (mSymbolsKeyboardPage1 == null)
				mSymbolsKeyboardPage1 = new KoreanKeyboard(mContext, mSymbolsKeyboardPage1_ResID);
			if (mSymbolsKeyboardPage2 == null)
				mSymbolsKeyboardPage2 = new KoreanKeyboard(mContext, mSymbolsKeyboardPage2_ResID);		
			mCurrentKeyboard = mSymbolsKeyboardPage1;
        	break;
		case MODE_EMAIL:
		case MODE_URL:
			mCurrentKeyboard = new KoreanKeyboard(mContext, layout, KEYBOARDMODE_URL);
			break;
		case MODE_IM:
			mCurrentKeyboard = new KoreanKeyboard(mContext, layout, KEYBOARDMODE_IM);
			break;
	    }
		return mCurrentKeyboard;
	}
	//--------------------------------------------------------------------------------
	//---------------------------------------Other------------------------------------
	//--------------------------------------------------------------------------------	
	public int getXmlLayout() {
		// Layout styles 0, 2 and 4 pick a page by getKBDPage and record it in the matching page
		// field, while style 1 does not record one. Any other style returns -1.
		int Layout = KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout();
		int ResId = -1;
		switch (Layout) {
		case KeyboardFramwork.BaseKbdLayoutStyle.QWERTY:
			if (getKBDPage() == 0) {
				// The Lenovo check comes before the Panasonic one, so it takes precedence when
				// both are set.
				if (IQQIConfig.Customization.SUPPORT_LENOVO)
					ResId = R.xml.korean_lenovo_kbd_qwerty_p1_pure_num;
				else if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR)
					ResId = R.xml.korean_panasonic_kbd_qwerty_p1;
				else
					ResId = R.xml.korean_kbd_qwerty_p1;	
				mQwertyKeyboard_ResID = ResId;
			}
			else {
				if (IQQIConfig.Customization.SUPPORT_LENOVO)
					ResId = R.xml.korean_lenovo_kbd_qwerty_p2_pure_num;
				else if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR)
					ResId = R.xml.korean_panasonic_kbd_qwerty_p2;	
				else
					ResId = R.xml.korean_kbd_qwerty_p2;
				mQwertyKeyboard_Page2_ResID = ResId;
			}
			break;
		
		case KeyboardFramwork.BaseKbdLayoutStyle._12KEY:
			ResId = R.xml.korean_kbd_12key;
			break;
		case KeyboardFramwork.BaseKbdLayoutStyle.MIC:
			if (getKBDPage() == 0) {
				ResId = R.xml.korean_kbd_qwerty_p1;	
				mQwertyKeyboard_ResID = ResId;
			}
			else {
				ResId = R.xml.korean_kbd_qwerty_p2;
				mQwertyKeyboard_Page2_ResID = ResId;
			}
			break;
		case KeyboardFramwork.BaseKbdLayoutStyle.SEPARATE:
			if (getKBDPage() == 0) {
				if (IQQIConfig.Customization.SUPPORT_LENOVO)
					ResId = R.xml.korean_lenovo_separation_kbd_qwerty_p1_pure_num;
				else
					ResId = R.xml.korean_kbd_qwerty_p1;	
				mQwertyKeyboard_ResID = ResId;
			}
			else {
				if (IQQIConfig.Customization.SUPPORT_LENOVO)
					ResId = R.xml.korean_lenovo_separation_kbd_qwerty_p2_pure_num;
				else
					ResId = R.xml.korean_kbd_qwerty_p2;
				mQwertyKeyboard_Page2_ResID = ResId;
			}
			break;
		default:
			
			break;
		}
		return ResId;
	}

	
	@Override
	public void toggle12KeySymbolsKBD(){
		iqlog.i(TAG, "toggle12KeySymbolsKBD()");
		if(!super.is12KeySymbolsKBD()){
			mCurrentKeyboard = new KoreanKeyboard(mContext, m12KeySymbolsKeyboard_ResID);
			mCurrentKeyboard_ResID=m12KeySymbolsKeyboard_ResID;
			getInputView().setKeyboard(mCurrentKeyboard);
		}
		else{
			super.toggle12KeySymbolsKBD();
		}
	}

	@Override
	public void toggleSymbols() {
		iqlog.i(TAG, "toggleKoreanSymbols()");
		if (mSymbolsKeyboardPage1 == null)
			mSymbolsKeyboardPage1 = new KoreanKeyboard(mContext, R.xml.iqqi_kbd_symbols);
		if (mSymbolsKeyboardPage2 == null)
			mSymbolsKeyboardPage2 = new KoreanKeyboard(mContext, R.xml.iqqi_kbd_symbols_shift);		
		super.toggleSymbols();
	}

	@Override
	public void toggleIME() {
		iqlog.i(TAG, "toggleKoreanIME()");
		// The layout must be chosen before the base toggle so that it builds the keyboard from the
		// updated resource id.
		setCurrentKeyboardLayout();
		super.toggleIME();
	}
	
	/** Reset main keyboard and keep others */
    public void resetKeyboardMode(InputMethodService imeservice) {
    	iqlog.i(TAG, "resetKeyboardMode()");
        // This needs a current EditorInfo, because it reads imeOptions from it directly.
        setKeyboardMode(mMode, imeservice.getCurrentInputEditorInfo().imeOptions);
    } 
    
    @Override
    public void setKBDPage(int Page) {
    	super.setKBDPage(Page);
    	// A page change rebuilds the keyboard straight away through toggleIME, which picks the
    	// layout for the new page.
    	toggleIME();
    }
}
