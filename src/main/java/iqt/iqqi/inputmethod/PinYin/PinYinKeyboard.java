package iqt.iqqi.inputmethod.PinYin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * Pinyin keyboard built on KeyboardFramwork; it only changes key creation so that height, gap and
 * zoomed width come from the custom settings.
 */
public class PinYinKeyboard extends KeyboardFramwork{
	private static final String TAG = "===PinYinKeyboard";	
	private Key mSpaceKey;
	
	public boolean mDropInsertCodeEnable = false;
		
	public static class mKbdLayoutStyle extends BaseKbdLayoutStyle{	

		
		public static void setIcon_Earth_Tone(int Icon){

		}
		
	}
	
	@Override
	protected void set12KEYCodes(){
		
	}
	
	public PinYinKeyboard(Context context, int layoutTemplateResId)
	{
		super(context, layoutTemplateResId);
	}	
	public PinYinKeyboard(Context context, int layoutTemplateResId, int keypadStyle) {
		super(context, layoutTemplateResId, keypadStyle);

	}
	
	public PinYinKeyboard(Context context, int layoutTemplateResId, 
            CharSequence characters, int columns, int horizontalPadding) {
		super(context, layoutTemplateResId, characters, columns, horizontalPadding );
	}
	
	class Key extends KeyboardFramwork.Key {
		private int mPressedPosY;
		private int mPosY;
		PinYinKeyboard mContext;

		public Key(Resources res, Keyboard.Row parent, int x, int y,
				XmlResourceParser parser, PinYinKeyboard context) {

			super(res, parent, x, y, parser);
			mContext = context;
		}

		@Override
		public void onReleased(boolean inside) {
			iqlog.i(TAG,"onReleased");
			super.onReleased(inside);
			
		}

		@Override
		public void onPressed() {
			iqlog.i(TAG,"onPressed()");
			super.onPressed();			
		}

		@Override
		public boolean isInside(int x, int y) {
			
			return super.isInside(x, y);
		}
	}
	
	
	@Override
	protected Key createKeyFromXml(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) 
	{

		// Height and gap are set on the row before the key is built, because the key takes its
		// size from the row's defaults.
		int height = super.getCustomKeyHeight(y);
		if (mCustomKeyboardHeight.getKeyHeight() > 0)
			parent.defaultHeight = height;
		parent.defaultHorizontalGap = getCustomKeyGap(parent.defaultHorizontalGap);		
		Key key = new PinYinKeyboard.Key(res, parent, x, y, parser, this);
		initSpacialKey(key);
		// Width is rescaled only when a zoom feature is on; otherwise the width from the XML is
		// kept.
		if(IQQIConfig.Functions.SUPPORT_KEYBOARD_ZOOM || IQQIConfig.Functions.SUPPORT_KEYBOARD_SIMPLE_ZOOM){
			key.width = getKeyWidth(key.width);
		}
		return key;
	}
	
	
}
