package iqt.iqqi.inputmethod.Resource.BaseClass;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * Base keyboard view. The input service uses these methods to track the pressed key, set the
 * alternate keyboards and control the key preview.
 */
public abstract class KeyboardViewFramework extends KeyboardView
{
	/**
	 * Key codes of our own; they sit with the other negative special-key codes.
	 */
	public static final int KEYCODE_OPTIONS = -100;
	public static final int KEYCODE_SHIFT_LONGPRESS = -101;
	public static final int KEYCODE_KBDPAGEKEY_LONGPRESS = -102;
	public static final int KEYCODE_OPEN_INPUT_METHOD_SERVICE = -1112;
	
	public KeyboardViewFramework(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public KeyboardViewFramework(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}	
	
	public abstract int getPressedCode();
	public abstract int setPressedCode(int code);
		
	public abstract String getPressedKeyLabel();
	public abstract boolean isOnFirstRowCurrentKeyIndex();	
	public abstract void setPressedKey(int currentKeyIndex);
		
	public abstract void triggerLongPress(int code);
	public abstract void cleanPressedKeyState();

	public abstract void setPhoneKeyboard(Keyboard phoneKeyboard);
	public abstract void setSymbolsKeyboard(Keyboard symbols);
	public abstract void setSymbolsShiftedKeyboard(Keyboard symbolsShifted);
	
	public abstract void showPreview();
	public abstract void showPreview(int keyIndex);
	public abstract void closePreview();	
}
