package com.dalviria.iqqijni.market;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * Keyboard used for theme previews. Every key row height comes from the static height set through
 * setKeyboardHeight.
 */
public class DemoKeyboard extends KeyboardFramwork {

	private String TAG = "";
	/**
	 * This field is static, so every DemoKeyboard shares it. It must be set before a keyboard is
	 * built, or the keys get zero height.
	 */
	private static int mHeight = 0;

	public DemoKeyboard(Context context, int xmlLayoutResId) 
	{
		super(context, xmlLayoutResId);
		mContext = context;
	}
	
	public DemoKeyboard(Context context, int xmlLayoutResId, int modeId) 
	{
		super(context, xmlLayoutResId, modeId);
		mContext = context;
	}
	
	public DemoKeyboard(Context context, int layoutTemplateResId,
            CharSequence characters, int columns, int horizontalPadding) 
	{
	     super(context, layoutTemplateResId, characters, columns, horizontalPadding);
	     mContext = context;
	}
	
	public static void setKeyboardHeight(int h) {
		mHeight = h;
	}
	
	@Override
	protected Key createKeyFromXml(Resources res, Keyboard.Row parent, int x, int y,
			XmlResourceParser parser) {
		
		// Splits the height evenly across five rows; for example, a height of 500 gives rows of
		// 100 px. Integer division drops any remainder.
		parent.defaultHeight = mHeight / 5;
		return new Key(res, parent, x, y, parser);
	}
	
	@Override
	public boolean setShifted(boolean shiftState) {
		iqlog.i(TAG, "setShifted()=" + shiftState);
		return super.setShifted(shiftState);
	}

}
