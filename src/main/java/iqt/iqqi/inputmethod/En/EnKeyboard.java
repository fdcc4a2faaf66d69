package iqt.iqqi.inputmethod.En;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.CustomKeyboardHeight;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;

/**
 * English keyboard: the QWERTY panel, the 12-key panel and the symbol pages built by the En
 * keyboard switcher. Row heights come from the user's keyboard height setting; the panel switch
 * key shows which panel it leads to.
 */
public class EnKeyboard extends KeyboardFramwork {

	private CustomKeyboardHeight mCustomKeyboardHeight;
	private boolean mKeyboardHeightGettingSkip = false;
	private int mKeyY = 0;

	public EnKeyboard(Context context, int xmlLayoutResId) {
		super(context, xmlLayoutResId);
	}

	public EnKeyboard(Context context, int xmlLayoutResId, int modeId) {
		super(context, xmlLayoutResId, modeId);
	}

	@Override
	protected Key createKeyFromXml(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
		// Runs while the superclass constructor parses the layout: the first key's y marks the
		// top row, which also takes the pixels left over by the division.
		if (!mKeyboardHeightGettingSkip) {
			mKeyY = y;
			mKeyboardHeightGettingSkip = true;
			// The QWERTY panel has five rows (digits, three letter rows, space row), the 12-key
			// panel four; landscape and the symbol pages keep five.
			int row = 5;
			if (En.getPanelStyle() == En.PANEL_12KEY && !En.getKeyboardSwitcher().creatingSymbolKeyboard()
					&& En.getService().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				row = 4;
			}
			if (IQQIConfig.Customization.SUPPORT_CHT_MOD) {
				row = 7;
			}
			mCustomKeyboardHeight = new CustomKeyboardHeight(En.getService(), IQQIConfig.Settings.USER_SETTINGS, row);
		}
		// A key height of zero or less keeps the row height of the XML.
		if (mCustomKeyboardHeight.getKeyHeight() > 0) {
			if (mKeyY == y) {
				parent.defaultHeight = mCustomKeyboardHeight.getKeyHeight() + mCustomKeyboardHeight.getRemainder();
			} else {
				parent.defaultHeight = mCustomKeyboardHeight.getKeyHeight();
			}
		}
		Key key = new Key(res, parent, x, y, parser);
		initSpacialKey(key);
		if (IQQIConfig.Functions.SUPPORT_KEYBOARD_ZOOM || IQQIConfig.Functions.SUPPORT_KEYBOARD_SIMPLE_ZOOM) {
			key.width = getKeyWidth(key.width);
		}
		return key;
	}

	@Override
	protected void initSpacialKey(Key key) {
		super.initSpacialKey(key);
		// The English panel switch key (-2200) is this keyboard's layout switch key.
		if (key.codes[0] == -2200) {
			mLayoutSwitchKey = key;
		}
	}

	/**
	 * Gives the layout switch key the icon of the panel it switches to: the 12-key icon on the
	 * QWERTY panel, the QWERTY icon on the 12-key panel.
	 */
	public void updateLayoutSwitchKeyIcon() {
		if (mLayoutSwitchKey == null || !getKeys().contains(mLayoutSwitchKey)) {
			return;
		}
		int resId = (En.getPanelStyle() == En.PANEL_12KEY) ? R.drawable.en_sym_keyboard_qwerty
				: R.drawable.en_sym_keyboard_12key;
		Drawable icon = mContext.getResources().getDrawable(resId);
		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		mLayoutSwitchKey.icon = icon;
		mLayoutSwitchKey.label = null;
		IMECommonOperator.setKeyboardInvalidate(true);
		if (IMEServiceInfo.getKeyboardView() != null) {
			IMEServiceInfo.getKeyboardView().invalidateAllKeys();
		}
	}
}
