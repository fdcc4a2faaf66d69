package iqt.iqqi.inputmethod.ChangJie;

import android.content.Context;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * Chooses the ChangJie keyboard layout XML and builds keyboard objects for each mode.
 */
public class KeyboardSwitcher extends BaseKeyboardSwitcher {
	//======================================================================
	private static final String TAG = "ChangJie_KeyboardSwitcher";

	public static final int KEYBOARDMODE_NORMAL = R.id.changjie_mode_normal;
	public static final int KEYBOARDMODE_URL = R.id.changjie_mode_url;
	public static final int KEYBOARDMODE_EMAIL = R.id.changjie_mode_email;
	public static final int KEYBOARDMODE_IM = R.id.changjie_mode_im;

	public KeyboardSwitcher(Context context) {
		super(context);
	}

	@Override
	protected void setKeyboardLayoutXML() {
		iqlog.i(TAG, "setKeyboardLayoutXML()");
		mQwertyKeyboard_ResID = R.xml.changjie_kbd_qwerty;
		mIMKeyboard_ResID = R.xml.changjie_kbd_qwerty;
		mUrlKeyboard_ResID = R.xml.changjie_kbd_qwerty;
		// A value of -1 marks that ChangJie has no 12-key layout.
		m12KeyKeyboard_ResId = -1;
    }

	@Override
	public void setCurrentKeyboardLayout() {
		mCurrentKeyboard_ResID = this.getXmlLayout();
	}

	protected int getXmlLayout() {
		// Layout 0 picks a layout for each customization. Layout 2 changes the layout only on a
		// Hisense smart TV layout. Layout 4 uses a separated layout chosen by the mode. Any other
		// value keeps the default qwerty layout.
		int Layout = ChangJieKeyboard.mKbdLayoutStyle.getKbdLayout() ;
		int ResId = R.xml.changjie_kbd_qwerty ;
		switch (Layout) {
		case KeyboardFramwork.BaseKbdLayoutStyle.QWERTY: {
			if(IQQIConfig.Customization.SUPPORT_HISENSE) {
				ResId = R.xml.changjie_hisense_kbd_qwerty_pure_num ;
			} else if(IQQIConfig.Customization.SUPPORT_LENOVO) {
				ResId = R.xml.changjie_lenovo_kbd_qwerty_pure_num ;
			} else if(IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
				ResId = R.xml.changjie_panasonic_kbd_qwerty ;
			} else {
				ResId = R.xml.changjie_kbd_qwerty ;
			}
			break;
		}
		case KeyboardFramwork.BaseKbdLayoutStyle.MIC: {
			if(IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT) {
				if(IQQIConfig.Customization.SUPPORT_HISENSE) {
					ResId = R.xml.changjie_hisense_kbd_qwerty_mic_pure_num;
				}
			}
			break;
		}
		case KeyboardFramwork.BaseKbdLayoutStyle.SEPARATE: {
            if(IQQIConfig.Customization.SUPPORT_LENOVO) {
                // The qwerty id set in this branch is overwritten after the switch by ResId.
                mQwertyKeyboard_ResID = R.xml.changjie_lenovo_separation_kbd_qwerty_pure_num;
            } else {
                mQwertyKeyboard_ResID = R.xml.changjie_kbd_qwerty;
            }
			ResId = this.getSeparateResID(mMode);
			break;
		}
		default: {
			break;
		}
		}

		// The qwerty, IM and URL keyboards always share the chosen layout.
		mQwertyKeyboard_ResID = ResId;
        mIMKeyboard_ResID = ResId;
        mUrlKeyboard_ResID = ResId;
        return ResId;
	}

	public void toggleChangJieIME() {
			super.toggleIME() ;
	}

	@Override
	protected KeyboardFramwork initCurrentKeyboard(int kbdId, int resId) {
        switch (mMode) {
        	case MODE_TEXT:{
        		mCurrentKeyboard = new ChangJieKeyboard(mContext, resId, KEYBOARDMODE_NORMAL);
        		break;
        	}
        	case MODE_SYMBOLS:{
                // The two symbol pages are created once and reused. Page 1 is always shown first.
                if (mSymbolsKeyboardPage1 == null)
                	mSymbolsKeyboardPage1 = new ChangJieKeyboard(mContext, resId) ;
                if (mSymbolsKeyboardPage2 == null)
                	mSymbolsKeyboardPage2 = new ChangJieKeyboard(mContext, resId) ;
                mCurrentKeyboard = mSymbolsKeyboardPage1;
				break;
            }
        	case MODE_EMAIL:
        	case MODE_URL:{
        		mCurrentKeyboard = new ChangJieKeyboard(mContext, resId, KEYBOARDMODE_URL);
        		break;
        	}
        	case MODE_IM:{
        		mCurrentKeyboard = new ChangJieKeyboard(mContext, resId, KEYBOARDMODE_IM);
        		break;
        	}
        	// For an unlisted mode, the previous keyboard object is returned unchanged.
        	default:{
        		break;
        	}
        }
		return mCurrentKeyboard;
	}
}
