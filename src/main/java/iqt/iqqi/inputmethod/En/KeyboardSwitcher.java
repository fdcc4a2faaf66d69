package iqt.iqqi.inputmethod.En;

import android.inputmethodservice.InputMethodService;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.iqlog;

public class KeyboardSwitcher extends BaseKeyboardSwitcher{
	private final static String TAG = "===KeyboardSwitcher";
	public final static int KEYBOARDMODE_NORMAL = R.id.en_mode_normal;
	public final static int KEYBOARDMODE_URL = R.id.en_mode_url;
	public final static int KEYBOARDMODE_EMAIL = R.id.en_mode_email;
	public final static int KEYBOARDMODE_IM = R.id.en_mode_im;
	
	public KeyboardSwitcher(InputMethodService context) {
		super(context);
	}
	
	@Override
	protected void setKeyboardLayoutXML() {
		iqlog.i(TAG, "setKeyboardLayoutXML()");
		mQwertyKeyboard_ResID = R.xml.en_kbd_qwerty;
		mIMKeyboard_ResID = R.xml.en_kbd_qwerty;
		mUrlKeyboard_ResID = R.xml.en_kbd_qwerty;
		m12KeyKeyboard_ResId = R.xml.en_kbd_12key;
	}

	@Override
	public void setCurrentKeyboardLayout() {
		iqlog.i(TAG, "setCurrentKeyboardLayout()");
		// The XML resource is chosen from the current panel style and layout style each time, not
		// from the ids set in setKeyboardLayoutXML.
		mCurrentKeyboard_ResID = getXmlLayout();
	}
	
	@Override
	protected KeyboardFramwork initCurrentKeyboard(int type, int layout) {
		iqlog.i(TAG, "initCurrentKeyboard():");
		switch(type) {
		// normal
		case MODE_TEXT:
			mCurrentKeyboard = new EnKeyboard(mContext, layout, KEYBOARDMODE_NORMAL);
			break;
		// symbols
		case MODE_SYMBOLS:
			// Symbol pages are built once and reused; every other type creates a new keyboard on
			// each call.
			if(mSymbolsKeyboardPage1 == null){
            mSymbolsKeyboardPage1 = new EnKeyboard(mContext,
            		 mSymbolsKeyboardPage1_ResID);
            }
            if (mSymbolsKeyboardPage2 == null) {
            	mSymbolsKeyboardPage2 = new EnKeyboard(mContext,
            			mSymbolsKeyboardPage2_ResID);
            }
            mCurrentKeyboard = mSymbolsKeyboardPage1;
            break;
		// e-mail
		case MODE_EMAIL:
			mCurrentKeyboard = new EnKeyboard(mContext, layout, KEYBOARDMODE_EMAIL);
			break;
		// url
		case MODE_URL:
			mCurrentKeyboard = new EnKeyboard(mContext, layout, KEYBOARDMODE_URL);
			break;
		// instant messaging
		case MODE_IM:
			mCurrentKeyboard = new EnKeyboard(mContext, layout, KEYBOARDMODE_IM);
			break;
		// An unlisted type returns the previous mCurrentKeyboard unchanged.
		default:
			break;
		}
		return mCurrentKeyboard;
	}
	
	  protected int getXmlLayout() {
			int Layout = KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout();
			int CurrentPanel = En.getPanelStyle();
	    int ResId = -1;
	    switch(CurrentPanel) {
	    // qwerty panel
	    case En.PANEL_QWERTY:
	    	ResId = R.xml.en_kbd_qwerty;
	    	// On the qwerty panel, layout styles 2, 3 and 4 pick variant XMLs; any other value
	    	// keeps the plain qwerty file unless a customization flag overrides it.
	    	if(Layout == KeyboardFramwork.BaseKbdLayoutStyle.MIC) {
	    		if(IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT == true && iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Customization.SUPPORT_HISENSE){
	    		    ResId = R.xml.en_hisense_kbd_mic_pure_num;
	    		}
	    	}else if(Layout == KeyboardFramwork.BaseKbdLayoutStyle.ABCDE) {
			ResId = R.xml.en_kbd_qwerty_pure_num_abc;
			if(IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT == true && iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Customization.SUPPORT_QUANTA_REQUIREMENT) {
			    ResId = R.xml.en_kbd_qwerty_pure_num_switch_abc;
			  }	    	
	    	}else if(Layout == KeyboardFramwork.BaseKbdLayoutStyle.SEPARATE) {
		        // In this branch the Lenovo id is written into mQwertyKeyboard_ResID, and the
		        // returned value comes only from getSeparateResID.
		        if(iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Customization.SUPPORT_LENOVO) {	        	
	    		mQwertyKeyboard_ResID = R.xml.en_lenovo_separation_kbd_qwerty_pure_num;
	    		}
		        ResId = getSeparateResID(mMode);
		      }else{
					if(iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Customization.SUPPORT_LENOVO){
						ResId = R.xml.en_lenovo_kbd_qwerty_pure_num;
					}else if(iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Customization.SUPPORT_HISENSE){
					  ResId = R.xml.en_hisense_kbd_pure_num_switch;
					}else if(iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Customization.SUPPORT_PANASONIC_AIR){
						ResId = R.xml.en_panasonic_kbd_qwerty;
					}else if(iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Customization.SUPPORT_QUANTA_REQUIREMENT){
						ResId = R.xml.en_kbd_qwerty_pure_num_switch;
					}
			    }
			break;
	    // 12-key panel
	    case En.PANEL_12KEY:
	        if(iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Customization.SUPPORT_HISENSE){
	        	ResId = R.xml.en_hisense_kbd_12key_switch;
	        }else if(IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT == true){
	           ResId = R.xml.en_tv_12key_kbd;
	        }else{
	        	ResId = R.xml.en_kbd_12key_computex;
	        }
	    	break;

	    default:
	    	break;
	    }
	    // All four resource ids are set to the chosen one, so every mode builds from the same
	    // file; an unknown panel style leaves them all at -1.
	    m12KeyKeyboard_ResId = ResId;
	    mQwertyKeyboard_ResID = ResId;
	    mIMKeyboard_ResID = ResId;
	    mUrlKeyboard_ResID = ResId;
	    return ResId;
	 }

	@Override
	public void toggle12Keyboard() {
		// The keyboard is rebuilt before the base toggle, which is expected to show
		// mCurrentKeyboard.
		mCurrentKeyboard = new EnKeyboard(mContext, m12KeyKeyboard_ResId, KEYBOARDMODE_NORMAL);
		super.toggle12Keyboard();
	}

	@Override
	public void toggle12KeySymbolsKBD() {
		iqlog.i(TAG, "toggle12KeySymbolsKBD()");
		// Calling this again while symbols are showing switches back to the 12-key letters.
		if (!super.is12KeySymbolsKBD()) {
			mCurrentKeyboard = new EnKeyboard(mContext, m12KeySymbolsKeyboard_ResID);
			super.toggle12KeySymbolsKBD();
		} else {
			toggle12Keyboard();
		}
	}
	
	public void toggleEnIME(){
		iqlog.i(TAG, "toggleEnIME()");
		// The layout must be resolved before the base toggle so it loads the panel just selected.
		setCurrentKeyboardLayout();
		super.toggleIME();
	}
}
