package iqt.iqqi.inputmethod.ZhuYin;

import android.content.Context;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.iqlog;

@SuppressWarnings("unused")
public class KeyboardSwitcher extends BaseKeyboardSwitcher {
    private static final String TAG = "===KeyboardSwitcher"; 

    // Main keyboard modes
    public static final int KEYBOARDMODE_NORMAL            	= R.id.zhuyin_mode_normal;    
    public static final int KEYBOARDMODE_URL        	   	= R.id.zhuyin_mode_url;
    public static final int KEYBOARDMODE_EMAIL             	= R.id.zhuyin_mode_email;
    public static final int KEYBOARDMODE_IM                	= R.id.zhuyin_mode_im;
	   
    public KeyboardSwitcher(Context context) {
		super(context);
		clearKeyboards();
    }

	@Override
	protected void setKeyboardLayoutXML() {
    	iqlog.i(TAG, "setKeyboardLayoutXML()");
		// Every qwerty-style slot shares one layout; getXmlLayout may replace them later.
		mQwertyKeyboard_ResID = R.xml.zhuyin_kbd_qwerty;
		mIMKeyboard_ResID = R.xml.zhuyin_kbd_qwerty;
		mUrlKeyboard_ResID = R.xml.zhuyin_kbd_qwerty;
		m12KeyKeyboard_ResId = R.xml.zhuyin_kbd_12key;
		return;
	}

	public void setCurrentKeyboardLayout() {
    	iqlog.i(TAG, "setCurrentKeyboardLayout()");
		mCurrentKeyboard_ResID = getXmlLayout();
	}

	@Override
	protected KeyboardFramwork initCurrentKeyboard(int Keyboard, int xml) {
    	iqlog.i(TAG, "initCurrentKeyboard()");
    	
        switch (Keyboard) {
		    case MODE_TEXT:
                // Case 1 always builds a new keyboard, while case 2 builds the symbol pages once
                // and reuses them.
                mCurrentKeyboard = new ZhuYinKeyboard(mContext, xml, KEYBOARDMODE_NORMAL);
	        break;
        
        	case MODE_SYMBOLS:
                if (mSymbolsKeyboardPage1 == null) {
                    mSymbolsKeyboardPage1 = new ZhuYinKeyboard(mContext, mSymbolsKeyboardPage1_ResID);
                }
                if (mSymbolsKeyboardPage2 == null) {
                   mSymbolsKeyboardPage2 = new ZhuYinKeyboard(mContext, mSymbolsKeyboardPage2_ResID);
                }
                mCurrentKeyboard = mSymbolsKeyboardPage1;
                break;
        
			default:
		        mCurrentKeyboard = new ZhuYinKeyboard(mContext, xml, KEYBOARDMODE_NORMAL);
		    break;
        }
		return mCurrentKeyboard;
	}

    /**
     * Picks the layout from the base layout style and customization flags, then writes it into the
     * qwerty, IM and URL slots. Unlisted styles fall back to zhuyin_kbd_qwerty.
     */
    public int getXmlLayout(){
    	int xml = R.xml.zhuyin_kbd_qwerty;
		switch (KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout()) {
			case KeyboardFramwork.BaseKbdLayoutStyle.QWERTY:
				// Customization flags are checked in this order, so the first true one wins.
				if(IQQIConfig.Customization.SUPPORT_HISENSE){
					xml = R.xml.zhuyin_tv_kbd;
				}
				else if(IQQIConfig.Customization.SUPPORT_LENOVO){
					xml = R.xml.zhuyin_lenovo_kbd_qwerty;
				}
				else if( IQQIConfig.Customization.SUPPORT_PANASONIC_AIR ){
					xml = R.xml.zhuyin_panasonic_kbd_qwerty;
				}
				else{
					if (IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT) {
						xml = R.xml.zhuyin_tv_kbd;
					}else{
						xml = R.xml.zhuyin_kbd_qwerty;
					}
				}
				break;
				
			case KeyboardFramwork.BaseKbdLayoutStyle._12KEY:
				if(IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT){
					xml = R.xml.zhuyin_tv_12key_kbd;
				}else{
					xml = R.xml.zhuyin_kbd_12key;
				}
				// The 12-key slot is updated only for style 1, so toggle12Keyboard uses whichever
				// 12-key layout was picked last.
				m12KeyKeyboard_ResId = xml;
				
				break;
		
			case KeyboardFramwork.BaseKbdLayoutStyle.MIC:
				xml = R.xml.zhuyin_tv_mic_kbd;
				break;
			
			case KeyboardFramwork.BaseKbdLayoutStyle.SEPARATE:
		    	if(IQQIConfig.Customization.SUPPORT_LENOVO){
		    		// This value is overwritten a few lines below by the assignment of xml to the
		    		// same slot.
		    		mQwertyKeyboard_ResID = R.xml.zhuyin_lenovo_sepatation_kbd_qwerty;
		    	}
		    	else{
		    		mQwertyKeyboard_ResID = R.xml.zhuyin_kbd_qwerty;
		    	}
		    	
		    	// The separated layout depends on the current mode.
		    	xml = getSeparateResID(mMode);
				break;
		}
		
        mQwertyKeyboard_ResID = xml;
		mIMKeyboard_ResID = xml;
		mUrlKeyboard_ResID = xml;
		
    	return xml;
    }

    public void toggleZhuYinIME() {
    	iqlog.i(TAG, "toggleZhuYinIME()");
    	// Keyboards are cleared before the layout is chosen, so cached keyboards are rebuilt from
    	// the new XML.
    	clearKeyboards();
    	setCurrentKeyboardLayout();
    	super.toggleIME();
    }
    
    @Override
    public void toggle12Keyboard() {
    	// A new keyboard is built before the base toggle, so the base class sees the 12-key layout
    	// chosen here.
    	mCurrentKeyboard = new ZhuYinKeyboard(mContext, m12KeyKeyboard_ResId, KEYBOARDMODE_NORMAL);
    	super.toggle12Keyboard();
    	return ;
    }

    public void toggle12KeySymbolsKBD() {
    	iqlog.i(TAG, "toggle12KeySymbolsKBD()");
       	// Pressing again while on 12-key symbols returns to the 12-key letter keyboard.
       	if(super.is12KeySymbolsKBD()){
       		toggle12Keyboard();
       	}
       	else{
       		mCurrentKeyboard = new ZhuYinKeyboard(mContext, m12KeySymbolsKeyboard_ResID);
       		super.toggle12KeySymbolsKBD();
       	}
    }
    
    public void clearKeyboards(){
    	super.clearKeyboards();
    	return ;
    }

}
