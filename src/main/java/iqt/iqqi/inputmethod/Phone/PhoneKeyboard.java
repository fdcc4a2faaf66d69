package iqt.iqqi.inputmethod.Phone;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.CustomKeyboardHeight;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

public class PhoneKeyboard extends KeyboardFramwork {
	private boolean mKeyboardHeightGettingSkip = false;
    private CustomKeyboardHeight mCustomKeyboardHeight;
    private int  mKeyY=0;
   

    public PhoneKeyboard(Context context, int xmlLayoutResId, int mode) {
        super(context, xmlLayoutResId, mode);
    }

    public PhoneKeyboard(Context context, int layoutTemplateResId,
            CharSequence characters, int columns, int horizontalPadding) {
        super(context, layoutTemplateResId, characters, columns, horizontalPadding);
    }
    
    public PhoneKeyboard(Context context, int xmlLayoutResId) {
    	this(context, xmlLayoutResId, 0);
    }

    @Override
    protected KeyboardFramwork.Key createKeyFromXml(Resources res, Keyboard.Row parent, int x, int y,
            XmlResourceParser parser) {

		// Row height comes from the user's custom height setting, when set, which overrides the XML value.
		int customKeyHeight = getCustomKeyHeight(y);
		if (mCustomKeyboardHeight.getKeyHeight() > 0)
			parent.defaultHeight = customKeyHeight;
		parent.defaultHorizontalGap = getCustomKeyGap(parent.defaultHorizontalGap);

        LatinKey key = new LatinKey(res, parent, x, y, parser);

        initSpacialKey(key);

        // Map 12key
        if (KeyboardFramwork.BaseKbdLayoutStyle.getKbdLayout() == KeyboardFramwork.BaseKbdLayoutStyle._12KEY
        		&& _12KEYMap != null) {
        	for (int i = 0; i < _12KEY_Codes.length; i++) {
        		if (key.codes[0] == _12KEY_Codes[i]) {
        			_12KEYMap.put(key.codes[0], key);
        			break;
        		}
        	}
        }

        // Adjust the key width when keyboard zoom is supported
        if (IQQIConfig.Functions.SUPPORT_KEYBOARD_ZOOM ||
            IQQIConfig.Functions.SUPPORT_KEYBOARD_SIMPLE_ZOOM) {
            key.width = getKeyWidth(key.width);
        }

        return key;
    }
    
    @Override
    protected int getCustomKeyHeight(int y)
    {
    	// The first call records its y as the top row and loads the setting once. Later rows are
    	// compared against that y.
    	if (!mKeyboardHeightGettingSkip)
    	{
    		mKeyY=y;
    		mKeyboardHeightGettingSkip = true;// the custom height is read only once
    		mCustomKeyboardHeight = new CustomKeyboardHeight(IMEServiceInfo.getService(), IQQIConfig.Settings.USER_SETTINGS, 4);
    	}
    	
    	// A value of zero or less keeps the XML height. When set, the top row also takes the
    	// division remainder, so the rows still fill the whole height.
    	if (mCustomKeyboardHeight.getKeyHeight() > 0)
		{
		  if(mKeyY == y)
			  y = mCustomKeyboardHeight.getKeyHeight() + mCustomKeyboardHeight.getRemainder();	
		  else
			  y = mCustomKeyboardHeight.getKeyHeight();
		}
    	
    	return y;
    }
    
    static public class mKbdLayoutStyle {
    	private static int mKbdLayout = 0;

        public static final int NORMAL       = 0;
        public static final int PURE_NUM     = 1;

        static public final int TOTAL_LAYOUT = 2;

    	static public int setKbdLayout(int LayoutStyle) {
    		mKbdLayout = LayoutStyle;
    		return mKbdLayout;
    	}
    	static public int getKbdLayout() {
    		return mKbdLayout;
    	}
    	static public int getPrevKbdLayout() {
    		// Adding TOTAL_LAYOUT keeps the result non-negative; layout 0 gives (0+2-1)%2 = 1.
    		return (getKbdLayout() + TOTAL_LAYOUT - 1) % TOTAL_LAYOUT;
    	}
    	static public int getNextKbdLayout() {
    		return (getKbdLayout() + 1) % TOTAL_LAYOUT;
    	}
    }
    
	class LatinKey extends KeyboardFramwork.Key {

        public LatinKey(Resources res, Keyboard.Row parent, int x, int y,
                XmlResourceParser parser) {
            super(res, parent, x, y, parser);

            // An empty popupCharacters element cancels the default popup keyboard.
            if (popupCharacters != null && popupCharacters.length() == 0) {
                // Remove default popup key if specified in an empty element
                popupResId = 0;
            }
        }

        @Override
        public void onReleased(boolean inside) {
        	// Codes -2, -5 and 10 keep 'on' true while released and false while pressed, the
        	// reverse of a toggle key.
        	if(codes[0] == Keyboard.KEYCODE_MODE_CHANGE || codes[0] == Keyboard.KEYCODE_DELETE || codes[0] == 10)
        	{
        		iqlog.i("Keyboard_Delete", "codes=" + codes[0]);
        		on=true;
        	}
            super.onReleased(inside);
        }

        @Override
        public void onPressed() {
        	if(codes[0] == Keyboard.KEYCODE_MODE_CHANGE || codes[0] == Keyboard.KEYCODE_DELETE || codes[0] == 10)
        	{
        		iqlog.i("Keyboard_Delete", "codes=" + codes[0]);
        		on=false;
        	}
            super.onPressed();
        }

        @Override
        public boolean isInside(int x, int y) {
            return super.isInside(x, y);
        }
    }
}
