package iqt.iqqi.inputmethod.ZhuYin;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.CustomKeyboardHeight;

/**
 * A miniature on-screen keyboard used for entering Chinese Zhuyin.
 * 
 */
public class ZhuYinKeyboard extends KeyboardFramwork {

	private static final String TAG = "===" + ZhuYinKeyboard.class.getSimpleName();
	private CustomKeyboardHeight mCustomKeyboardHeight;
	private boolean mKeyboardHeightGettingSkip = false;
	private int mKeyY = 0;
	private Context mContext;
	private ZhuYinKeyboard.Key mInsertCodeKey;
	
	public ZhuYinKeyboard(Context context, int layoutTemplateResId) {
		super(context, layoutTemplateResId);
		mContext = context;
	}

	public ZhuYinKeyboard(Context context, int xmlLayoutResId, int modeId) {
		super(context, xmlLayoutResId, modeId);
		mContext = context;
	}

	public ZhuYinKeyboard(Context context, int layoutTemplateResId, CharSequence characters, int columns, int horizontalPadding) {
		super(context, layoutTemplateResId, characters, columns, horizontalPadding);
		mContext = context;
	}
	
	@Override
	protected void set12KEYCodes() {
		
	}
	
	@Override
	protected ZhuYinKeyboard.Key createKeyFromXml(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
		// Keys are created while the superclass constructor parses the layout, before mContext is
		// assigned, so this block falls back to the service context. It runs only for the first
		// key. Its y is kept in mKeyY so every key of that first row can be recognised later.
		if (!mKeyboardHeightGettingSkip) {
			if(mContext == null) {
				mContext = ZhuYin.getService();
			}
			mKeyY = y;
			mKeyboardHeightGettingSkip = true;
			// The row count handed to CustomKeyboardHeight is 5 by default and 6 in portrait for
			// non-symbol layouts. SUPPORT_CHT_MOD forces 7 whatever the orientation.
			int row = 5;
			// portrait, non-full layouts (except symbols) count one more row
			if (KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() != KeyboardFramwork.BaseKbdLayoutStyle._12KEY && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
					&& ZhuYin.getKeyboardSwitcher().creatingSymbolKeyboard() == false) {
				row = 6;
			}
			if (IQQIConfig.Customization.SUPPORT_CHT_MOD) {
				row = 7;
			}
			mCustomKeyboardHeight = new CustomKeyboardHeight(ZhuYin.getService(), IQQIConfig.Settings.USER_SETTINGS, row);
		}
		// A key height of zero or less keeps the row height from the layout XML.
		if (mCustomKeyboardHeight.getKeyHeight() > 0) {
			// the first row also takes the remainder of the height
			if(mKeyY == y){
				parent.defaultHeight = mCustomKeyboardHeight.getKeyHeight() + mCustomKeyboardHeight.getRemainder();
			} else {
				parent.defaultHeight = mCustomKeyboardHeight.getKeyHeight();
			}
		}
		ZhuYinKeyboard.Key key = new Key(res, parent, x, y, parser);
		initSpacialKey(key);
		// The width is scaled only after initSpacialKey, so special-key handling sees the width
		// from the XML.
		if (IQQIConfig.Functions.SUPPORT_KEYBOARD_ZOOM || IQQIConfig.Functions.SUPPORT_KEYBOARD_SIMPLE_ZOOM) {
			key.width = getKeyWidth(key.width);
		}
		return key;
	}
	
	protected void initSpacialKey(ZhuYinKeyboard.Key key) {
		super.initSpacialKey(key);
		// This expects every key to carry at least one code. If several keys use -777, the last
		// one created is kept.
		switch (key.codes[0]) {
		case -777:
			mInsertCodeKey = key;
			break;
		default:
			break;
		}
	}
	
	public void toggleInsertCodeKeyIcon() {
	}

	class Key extends KeyboardFramwork.Key {
		
		public Key(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser  parser) {
			super(res, parent, x, y, parser);
		}
	}
}
