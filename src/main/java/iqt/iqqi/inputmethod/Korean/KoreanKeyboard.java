package iqt.iqqi.inputmethod.Korean;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.iqlog;

public class KoreanKeyboard extends KeyboardFramwork {
	private static final String TAG = "===KoreanKeyboard";
	
	public KoreanKeyboard(Context context, int xmlLayoutResId) {
		super(context, xmlLayoutResId);
		iqlog.i(TAG, "KoreanKeyboard()1");
	}

	public KoreanKeyboard(Context context, int xmlLayoutResId, int modeId){
		super(context, xmlLayoutResId, modeId);
		iqlog.i(TAG, "KoreanKeyboard()2");
	}
	
	/**
	 * This is the template form, which builds keys from the given characters in the given number
	 * of columns.
	 */
	public KoreanKeyboard(Context context, int layoutTemplateResId, 
			CharSequence characters, int columns, int horizontalPadding) {
		super(context, layoutTemplateResId, characters, columns, horizontalPadding);
		iqlog.i(TAG, "KoreanKeyboard()3");
    }

	/**
	 * This only delegates to the base class and is kept as a place to customise Korean keys.
	 */
	@Override
	protected KeyboardFramwork.Key createKeyFromXml(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
		return super.createKeyFromXml(res, parent, x, y, parser);
	}
	
}
