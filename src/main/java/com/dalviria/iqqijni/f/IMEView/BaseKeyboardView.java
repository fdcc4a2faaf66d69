package com.dalviria.iqqijni.f.IMEView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.dalviria.iqqijni.f.IMEController;
import com.dalviria.iqqijni.f.R;
import com.dalviria.iqqijni.f.feature.CustomGesture;
import com.dalviria.iqqijni.f.feature.IMEKeyEvent;
import com.dalviria.iqqijni.f.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseSlideOperator;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig.SkinStyle;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.PopupWindow.PopupWindowController;
import iqt.iqqi.inputmethod.Resource.PopupWindow.PreviewPopupWindow;
import iqt.iqqi.inputmethod.Resource.TextEntryState;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.HashMap;
import java.util.List;

public class BaseKeyboardView extends KeyboardViewFramework {
	private final static String TAG = "===BaseKeyboardView";
	private static CustomGesture mCustomGesture;
	private static Handler mHandler;
    
    /**
     * Shared by every instance through static fields. It holds at most 256 keys of the keyboard
     * last read by getKeyboardKeys, so a keyboard with more keys overflows it. Slots at or past
     * mKeyCount can still hold keys from an earlier, larger keyboard.
     */
    private static Key[] mAllKeys = new Keyboard.Key[256];
    /**
     * Index into mAllKeys of the key that directional navigation treats as current. It is static,
     * so it carries over when the keyboard changes.
     */
    private static int mKeyTargetIndex = 0;
    private static int mKeyCount;
    
    private Keyboard mPhoneKeyboard;
    private Keyboard mSymbolsKeyboard;
    private Keyboard mSymbolsShiftedKeyboard;
    
    private boolean mShowPreview = true;
    
    private int mPreviewOffset;
    private View mPopupParent;
    private int[] mOffsetInWindow;      
    
    private float mSlidWidth;
    private float mSlidStartX = -1;
    private float mSlidStartY = -1;
    private float mSlidLastX = -1;
    private float mSlidRangeLeft;
    private float mSlidRangeRight;    
    private String mDirectionLR = "";
    private int SWITCH_MODE_GAP;
    private int mScreenWidth;
    private int mScreenHeight;
    
    private Paint mMaskPaint = new Paint();
    private Paint mMaskPaintTransparent = new Paint();
    private Typeface mCustomFont;
    private float mTextSize;
    private String mCurrentIMEId;
    private int mNormalTextColor = 0xFFFFFFFF;
    private int mFunTextColor = 0xFFFFFFFF;
    private Canvas mCanvas = null;
    private Bitmap mBitmapBackground = null;
    private SettingProvider mProvider;
    
    public BaseKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPreviewEnabled(false);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IQQIKeyboardView);
        int defaultKeyHeightRecent = (int)this.getResources().getDimension(R.dimen.iqqi_5row_adjust_height_bottom);
        IMECommonOperator.setKeyHeight((int) IQQIFunction.convertDpToPixel((defaultKeyHeightRecent / 2), this.getContext()));
        mProvider = SettingProvider.getInstance(getContext());
        mCustomFont = IMECommonOperator.getIQQIFont();
        PreviewPopupWindow.setPreviewTypeface(mCustomFont);
        Display display = DeviceParams.getDefaultDisplay(context);
        mScreenWidth = display.getWidth();
        mScreenHeight = display.getHeight();
        
        if(IQQIConfig.Settings.KEYBOARD_SLID)
            mSlidWidth = mScreenWidth;
        
        // The vertical swipe that toggles fast mode must travel farther than this. It is a sixth
        // of the shorter side in landscape and width/6.6 in portrait, e.g. 1080 px wide gives 163
        // px.
        if (mScreenWidth > mScreenHeight) {
        	SWITCH_MODE_GAP = mScreenHeight/6;
        } else {
        	SWITCH_MODE_GAP = (int)(mScreenWidth/6.6);
        }
        
        int count = a.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = a.getIndex(i);

            // Only attribute index 2 of the styled array is read, as the vertical shift added to
            // every preview popup position.
            switch (attr) {
                case 2:
                    mPreviewOffset = a.getDimensionPixelOffset(attr, 0);
                    break;
            }
        }
        a.recycle();
        // Previews are anchored to this view itself.
        mPopupParent = this;
    }
    
    public BaseKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);                
    }

    /**
     * Compares only the primary code (codes[0]) of each key of the current keyboard.
     */
    public boolean isKeyExist(int key) {
    	boolean result = false;
    	Keyboard key_board = this.getKeyboard();
    	List<Key> keys = key_board.getKeys();
        for (Key keyTemp : keys) {
        	if(keyTemp.codes[0] == key) {   
        		result = true;
        		break;
        	}
        } 
        return result;
    }
    
    public void showKeyPreview(int x, int y) {
    	iqlog.i(TAG, "showPreview():" + x + ", y:" + y);
    	// Only a non-modifier key whose rectangle holds the point gets a preview. Edges count as
    	// inside, so on a shared border the first key in list order wins.
    	if(mShowPreview && IQQIConfig.Settings.KEYBOARD_PREVIEW) {        
	        if (BaseKeyboardSwitcher.getKeyboardType() != BaseKeyboardSwitcher.KEYBOARD_NOMAL)
	        {
	            PopupWindowController.closePreview();
	        }
	        Keyboard key_board = this.getKeyboard();
	        List<Key> keys  = key_board.getKeys();
	        for (Key keyTemp : keys) {
	            if (keyTemp.modifier) continue;
	            if (x < keyTemp.x || x > keyTemp.x + keyTemp.width) continue;
	            if (y < keyTemp.y || y > keyTemp.y + keyTemp.height) continue;
	            initialKey(keyTemp, true);
	            break;            
	        }      
    	}
    }
     
    @Override
    public void showPreview() {
    	iqlog.i(TAG, "showPreview()");
    	if(IQQIConfig.Settings.KEYBOARD_PREVIEW) {
	        // Uses whatever key the navigation index points at. A null slot shows nothing, but the
	        // window offset is still refreshed.
	        Keyboard.Key key = mAllKeys[mKeyTargetIndex];
	        if (mOffsetInWindow == null) {
	            mOffsetInWindow = new int[2];
	        }
	        this.getLocationInWindow(mOffsetInWindow);            
	        if (key != null)
	        {
	            int popupPreviewX = key.x;
	            int popupPreviewY = (key.y + mOffsetInWindow[1]);
	            popupPreviewY += mPreviewOffset;
	            PopupWindowController.initialPreview(mPopupParent,popupPreviewX,popupPreviewY,key);
	        }
    	}
    }
    private void initialKey(Keyboard.Key key,boolean showKey)
    {       
 	    // Because && binds tighter than ||, code -120 always qualifies on its own. Any other code
 	    // must be >= 0 or in -2007..-2000, and the keyboard type must be neither phone nor
 	    // textbox. Without showKey, a key must also be highlighted by navigation.
 	    if ((showKey || getPressedCode() != 0)
	                && (key.codes[0] == -120
	                || (key.codes[0] >= 0 || key.codes[0] <= -2000)
	                && key.codes[0] >= -2007
	                && BaseKeyboardSwitcher.getKeyboardType() != BaseKeyboardSwitcher.KEYBOARD_PHONE
	                && BaseKeyboardSwitcher.getKeyboardType() != BaseKeyboardSwitcher.KEYBOARD_TEXTBOX))
	        {
	            if (mOffsetInWindow == null) {
	                mOffsetInWindow = new int[2];
	            }
	            this.getLocationInWindow(mOffsetInWindow);            
	            int popupPreviewX = key.x;
	            int popupPreviewY = (key.y + mOffsetInWindow[1]);
	            // The Y position is the key's Y in the view plus this view's Y in the window plus
	            // the styled preview offset.
	            popupPreviewY += mPreviewOffset;
	            PopupWindowController.initialPreview(mPopupParent,popupPreviewX,popupPreviewY,key);
	            if(showKey){
	            	PopupWindowController.showPreview();            
	            }            
	    }  
    }
    @Override
    public void showPreview(int keyCode) {
    	getKeyboardKeys();
    	// Marks the matching key pressed only while the preview is prepared, then clears the mark,
    	// so the highlight state is left as it was.
    	for (int i = 0; i < mKeyCount;i++) {
    		if (mAllKeys[i].codes[0] == keyCode) {
    			mKeyTargetIndex = i;
    			Keyboard.Key key = mAllKeys[mKeyTargetIndex];    	  	        
    	        key.pressed = true;   
    	        if (mShowPreview)
    	        {
    	        	initialKey(key,false);    	            
    	        }      		    	      
    	        key.pressed = false;
    	        break;
    		}
    	}   
    }    
    
    @Override
    public void closePreview() {
    	// Clears only the highlight flag; the popup itself is closed elsewhere.
    	if (mAllKeys[mKeyTargetIndex] != null)
    		mAllKeys[mKeyTargetIndex].pressed = false;
    }
    
    @Override
    public void setPhoneKeyboard(Keyboard phoneKeyboard) {
        mPhoneKeyboard = phoneKeyboard;
    } 
 
    @Override
    public void setSymbolsKeyboard(Keyboard symbolsKeyboard) {
        mSymbolsKeyboard = symbolsKeyboard;
    }
 
    @Override
    public void setSymbolsShiftedKeyboard(Keyboard symbolsShiftedKeyboard) {
        mSymbolsShiftedKeyboard = symbolsShiftedKeyboard;
    }
    
    @Override
    @SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent me) {
    	iqlog.i(TAG, "onTouchEvent X:" + me.getX() + ", Y:" + me.getY());
    	boolean result = false;
    	int action = me.getAction();
    	InputConnection ic = iqt.iqqi.inputmethod.Resource.IMEServiceInfo.getCurrentInputConnection();
    	IMECommonOperator.setKeyPressed(true);
    	
    	// While a resource popup is open, touches are swallowed, except for the handwriting IME
    	// id.
    	if (IMECommonOperator.isResourcePopupWindowShowing() && !IMECommonOperator.getKeyboardIMEID().equals("BeldeNixHW")) {
    		result = false;
		} else {
			if(IMEController.isSelectedText()){
				IMEController.setEssayIconState(false);
			}
			// A touch anywhere in the space key region is moved to the centre of the space key, so
			// the base view resolves it to that key.
			if(KeyboardFramwork.isSpaceKeyInside(me.getX(), me.getY())){
	        	Key key = KeyboardFramwork.getSpaceKey();
	        	me.setLocation(key.x + key.width / 2, key.y + key.height / 2);       	
	    	}     		
			// Ignores a strip 5 dp high at the bottom edge; at density 3 that is 15 px. Only
			// ACTION_UP goes through there, so a press that started higher up still gets released.
			float bound = Resources.getSystem().getDisplayMetrics().density * 5;
			float measure = this.getHeight();
			if(me.getY() > measure - bound){
				if(action == MotionEvent.ACTION_UP){
					result = super.onTouchEvent(me);
				}
				return result;
			} 
			if(IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD && !KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel()) {
				closePreview();
			}
			if(IQQIConfig.Customization.SUPPORT_QUANTA_REQUIREMENT){
				if (action == MotionEvent.ACTION_DOWN) {
					IMEKeyEvent.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, null);
				}
				result = true;
			}
			else{				
		    	// Navigation highlight is dropped as soon as the screen is touched.
		    	cleanPressedKeyState();
		        switch (action) {	        
		        case MotionEvent.ACTION_MOVE:
			        	// The swipe start is taken from the first MOVE after a gesture begins, not
			        	// from DOWN. UP resets it to -1.
			        	boolean isSlidBegin = (mSlidStartX == -1 && mSlidStartY == -1);
			        	if(isSlidBegin){
			        		mSlidStartX = me.getX();
			        		mSlidStartY = me.getY();
			        	}
			        	if(IQQIConfig.Settings.KEYBOARD_SLID && !IMECommonOperator.isComposingInsertMode())
			        	{    
			        		// In buffer mode 1, while text is being composed, moves go straight to
			        		// the base view and no sliding happens.
			        		if (IQQIConfig.Settings.COMPOSING_BUFFER_MODE == 1 && IMECommonOperator.getComposing().length() > 0) {
			        			result = super.onTouchEvent(me);
			        			break;
			        		}
				        	if(isSlidBegin){
				        		mSlidLastX = me.getX();
				        		mSlidRangeLeft = mSlidWidth / 10;
				        		mSlidRangeRight = mSlidWidth / 10;
				        	}
				        	// Sliding starts only after the press has lasted past the gap that
				        	// BaseSlideOperator reports, and never in the browser package named
				        	// here.
				        	if(BaseSlideOperator.getCurrentOnPressGAP() > 90 && !(iqt.iqqi.inputmethod.Resource.IMEServiceInfo.getService().getCurrentInputEditorInfo().packageName.equals("com.android.browser"))){
				        		if(BaseSlideOperator.isOnShowInputOccur())
				        		{
				        			BaseSlideOperator.setComposingCursorPosition(BaseSlideOperator.getComposingCursor());
				        			BaseSlideOperator.setOnShowInputOccur(false);
				        		}		        	
			    	        	// The move counts as a slide once either axis passes
			    	        	// mSlidWidth/20, e.g. 54 px on a 1080 px screen.
			    	        	if(Math.abs(mSlidStartX - me.getX()) > (mSlidWidth/20) || Math.abs(mSlidStartY - me.getY()) > (mSlidWidth/20)){
			    	        		if (IQQIConfig.Settings.COMPOSING_BUFFER_MODE == 1 && IMECommonOperator.getComposing().length() > 0) {
			    	        			IMECommonOperator.clearComposing();
			    	        			IMEController.getCandidateView().clearCandidateView();
			    	        		}
			    	            	BaseSlideOperator.setKeyBoardSlid(true);
			    	            	// A slide that may not move within the composing text commits
			    	            	// that text and resets prediction state before the cursor
			    	            	// moves.
			    	            	if(IMECommonOperator.getComposing().length() > 0 && !BaseSlideOperator.isComposingSlid()) {
				            	        IMECommonOperator.getComposing().setLength(0);
				                        IMECommonOperator.setPredicting (false);
				                        IMECommonOperator.updateSuggestions();
				                        TextEntryState.reset();
				                        if (ic != null)
				                            ic.finishComposingText();
			    	            	}
			    	            	if(IMECommonOperator.getComposing().length() > 0 && BaseSlideOperator.isComposingSlid()){
			    	            		// Only moves that are mostly horizontal move the cursor;
			    	            		// vertical-dominant moves are left to the UP handling.
			    	            		if(Math.abs(mSlidStartX -me.getX()) > Math.abs(mSlidStartY - me.getY())){
				    	            		getSlidDirection(me, mSlidWidth);
				    	            		try{
					    	            		// Each step sends one arrow key and moves the
					    	            		// composing cursor by one. The step threshold then
					    	            		// grows by width/10 (see setSlidLeft/Right), so one
					    	            		// step fires per 108 px of travel on a 1080 px
					    	            		// screen. Moving left stops at position 0 and before
					    	            		// tone or separator marks.
					    	            		if(BaseSlideOperator.getComposingCursorPosition() - 1 >= 0 && (mSlidStartX -me.getX()) > (mSlidRangeLeft) && ic.getTextBeforeCursor(1, 0) != null && !ic.getTextBeforeCursor(1, 0).equals("") && !isZhuYinSymbol(BaseSlideOperator.getComposingCursorPosition())){
					    	            			setSlidLeft(me,mSlidWidth);
					    	            			BaseSlideOperator.setComposingCursorPosition(BaseSlideOperator.getComposingCursorPosition()-1);
					    	            		}
						    	            	else if(BaseSlideOperator.getComposingCursorPosition() + 1 <= IMECommonOperator.getComposing().length() && (me.getX() - mSlidStartX) > (mSlidRangeRight) && ic.getTextAfterCursor(1, 0).length() > 0){
					    	            			setSlidRight(me,mSlidWidth);
					    	            			BaseSlideOperator.setComposingCursorPosition(BaseSlideOperator.getComposingCursorPosition()+1);
					    	            		}			    	            		
				    	            		}catch(NullPointerException e){
				    	    	        		iqlog.i(TAG , e.toString());
				    	    	        	}
			    	            		}
			    	            	}
	    	        				else{	    	        					
			    	        				if (Math.abs(mSlidStartX - me.getX()) > Math.abs(mSlidStartY - me.getY())) {
				    	        					// Outside composing slide, the cursor position is
				    	        					// counted from 0 again on every move.
				    	        					BaseSlideOperator.setComposingCursorPosition(0);	    	        				
				    	        					getSlidDirection(me, mSlidWidth);
				    	        					try {
				    	        						if (mSlidStartX - me.getX()  > (mSlidRangeLeft) && ic.getTextBeforeCursor(1, 0) != null
				    	        								&& !ic.getTextBeforeCursor(1, 0).equals("")) {
				    	        							setSlidLeft(me,mSlidWidth);
				    	        						} else if (me.getX() - mSlidStartX > (mSlidRangeRight) && ic.getTextAfterCursor(1, 0).length() > 0) {
				    	        							setSlidRight(me,mSlidWidth);
				    	        						}
				    	        					} catch (NullPointerException e) {
				    	        						iqlog.i(TAG, e.toString());
				    	        					}
			    	            				}
	    	        			     }
	    	            	}
			        	}
		        	}
		        	result = true;
					break;
		        case MotionEvent.ACTION_UP:
		        	boolean isSwitch = false;
		        	if(IQQIConfig.Settings.ZHUYIN_KEYBOARD_WITH_CHAR) {
		        		if(mSlidStartY != -1 && (Math.abs(me.getY() - mSlidStartY) > SWITCH_MODE_GAP) && IMEController.getCurrentIMEID().equals("ZhuYin")) {
			        		// The X delta is a float, so a purely vertical swipe divides to
			        		// infinity, and atan gives 90 degrees. That still counts as vertical.
			        		// 55 degrees or more means the swipe is mostly vertical.
			        		double slideAngle = Math.atan((me.getY() - mSlidStartY)/(me.getX() - mSlidStartX));
			        		int degree = (int)Math.toDegrees(slideAngle);
		        			if(Math.abs(degree) >= 55){
		        				BaseSlideOperator.setFastModeSwitch(true);
		        				IMECommonOperator.setFastEnMode(!IMECommonOperator.isFastEnMode());
		        				IMECommonOperator.setKeyboardInvalidate(true);
		        				this.invalidate();
		        				// The base view gets the UP while the fast-switch flag is set, so
		        				// the release can be recognised as a mode switch; the flag is
		        				// cleared straight after.
		        				super.onTouchEvent(me);
		        				BaseSlideOperator.setFastModeSwitch(false);
		        				isSwitch = true;
		        			}
		        		}	        		
		        	}        		
		        	// Slide state is reset on every UP so the next gesture starts fresh.
		        	mSlidStartX = -1;
		        	mSlidStartY = -1;
		        	if(IQQIConfig.Settings.KEYBOARD_SLID)
		        	{
			        	mSlidRangeRight = -1;
			        	mSlidRangeLeft = -1;
			        	mSlidLastX  = -1;
			        	mDirectionLR = "";
		        	}
		        	// After a mode switch, the base view has already seen this UP above, so it is
		        	// not passed on a second time.
		        	result = isSwitch ? true : super.onTouchEvent(me);
		        	break;
		        // A cancelled gesture is consumed and its slide state is cleared, so the next
		        // gesture starts fresh.
		        case MotionEvent.ACTION_CANCEL:
		        	mSlidStartX = -1;
		        	mSlidStartY = -1;
		        	if(IQQIConfig.Settings.KEYBOARD_SLID)
		        	{
			        	mSlidRangeRight = -1;
			        	mSlidRangeLeft = -1;
			        	mSlidLastX  = -1;
			        	mDirectionLR = "";
		        	}
		        	result = true;
		        	break;
		        case MotionEvent.ACTION_DOWN:
		        default: 	
		        	if(IQQIConfig.Settings.KEYBOARD_SLID)
		        		BaseSlideOperator.setKeyBoardSlid(false);
		        	if(action == MotionEvent.ACTION_DOWN){
			        	showKeyPreview((int)me.getX(),(int)me.getY());
			        }	        	
					result = super.onTouchEvent(me);
					break;
		        }        	    	
			}	
		}      	
        return result;
    }

    //slid check 
    private boolean isZhuYinSymbol(int position){
    	// Checks the character just before the composing cursor. An out-of-range position counts
    	// as a symbol, which blocks left moves.
    	if(position - 1 >= 0 && position <= IMECommonOperator.getComposing().length()){
    		String check = IMECommonOperator.getComposing().substring(position-1,position);
    		if(check.equals("_") || check.equals("˙") || check.equals("ˊ") || check.equals("ˇ") || check.equals("ˋ")){
    			return true;
    		}
    		return false;
    	}
    	return true;
    }
    //slid
    private void getSlidDirection(MotionEvent me,float width){
		// When the swipe turns around, the start is moved to the point of the last step and both
		// thresholds go back to one tenth of the width. Cursor steps in the new direction then
		// begin right away.
		if((mDirectionLR.equals("LEFT") && mSlidLastX < me.getX()) 
				|| (mDirectionLR.equals("RIGHT") && mSlidLastX > me.getX())){
			mSlidStartX = mSlidLastX;
			mSlidRangeLeft = width / 10;
			mSlidRangeRight = width / 10;
		}
    }
    
    //slid
    private void setSlidLeft(MotionEvent me,float width){   	
    	iqt.iqqi.inputmethod.Resource.IMEServiceInfo.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
        mSlidRangeLeft += width / 10;
        mDirectionLR = "LEFT";
        mSlidLastX = me.getX();	    
    }    
    //slid
    private void setSlidRight(MotionEvent me,float width){    	
 		iqt.iqqi.inputmethod.Resource.IMEServiceInfo.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
        mSlidRangeRight += width / 10;
        mDirectionLR = "RIGHT";
        mSlidLastX = me.getX();
    }
    @Override
    protected boolean onLongPress(Key popupKey) {
    	boolean result = false;
    	iqlog.i(TAG, "onLongPress keycode=" + popupKey.codes[0]);
    	// Long press is disabled during a slide and on the TV layout.
    	if(BaseSlideOperator.isKeyBoardSlid() || IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT)
    		result = false;
    	else
    	{	    	
	    	// Keys with a popup and the digit keys '0'..'9' (48..57) close the preview before
	    	// their long-press action.
	    	if(popupKey.popupResId != 0 || (popupKey.codes[0] >= 48 && popupKey.codes[0] <= 57))
	    	{
	    		PopupWindowController.closePreview();
	    	}
	        // On the phone and symbol keyboards, only keys with a popup resource get special
	        // handling. Digits fall through to the checks below, which include '0' giving '+' on
	        // the phone keyboard.
	        if (getKeyboard() == mPhoneKeyboard
	                || getKeyboard() == mSymbolsKeyboard
	                || getKeyboard() == mSymbolsShiftedKeyboard )
	        {
	        	 if (popupKey.popupResId != 0)
                 {
                     PopupWindowController.showPopupKeyboard(this, popupKey);
                     return true;
                 }               
	        }
            else{
	        	 // On other keyboards, long-pressing a digit sends a fixed symbol instead of
	        	 // showing a popup.
	        	 switch (popupKey.codes[0]) {	        
	             case '0':
	            	 getOnKeyboardActionListener().onKey('=', null);
	            	 return true;
	             case '1':
	                 getOnKeyboardActionListener().onKey('!', null);
	    	         return true;
	             case '2':
	                 getOnKeyboardActionListener().onKey('?', null);
	    	         return true;
	             case '3':
	                 getOnKeyboardActionListener().onKey('/', null);
	    	         return true;
	             case '4':
	                 getOnKeyboardActionListener().onKey('#', null);
	    	         return true;
	             case '5':
	                 getOnKeyboardActionListener().onKey('(', null);
	    	         return true;
	             case '6':
	                 getOnKeyboardActionListener().onKey(')', null);
	    	         return true;	             
	             case '7':
	            	 // With domain-name input enabled and composing text not sent, '-' goes into
	            	 // the composing buffer instead of going through the listener.
	            	 if((IQQIConfig.Settings.DOMAIN_NAME_AT || IQQIConfig.Settings.DOMAIN_NAME_DOT) && !IMECommonOperator.isComposingTextSend()){		            	     
		            	 IMECommonOperator.sendIntoComposing('-');
		            	 return true;
	            	 }
	            	 else                         
	            		 getOnKeyboardActionListener().onKey('-', null);              
	    	         return true;
	             case '8':
	                 getOnKeyboardActionListener().onKey('@', null);
	    	         return true;
	             case '9':
	                 getOnKeyboardActionListener().onKey('%', null);            
	    	         return true;
	             default:
	                 if (popupKey.popupResId != 0)
	                 {
	                     PopupWindowController.showPopupKeyboard(this, popupKey);
	                     return true;
	                 }
	                 else if (IMEController.onLongPress(popupKey))
	                 {
	                	 return true;
	                 }
	                 break;
	             }   
        	}
                
            // Reached when neither branch above returned, i.e. for keys with no popup and no
            // IMEController long-press handling.
            if(popupKey.codes[0] == -1003) {
            	PopupWindowController.closePreview();
            	mHandler = iqt.iqqi.inputmethod.Resource.IMEServiceInfo.getHandler();
	        	if (mHandler != null)
	        		mHandler.sendMessage(Message.obtain(mHandler, 0));
	        	result = true;  		        	
            } else if(popupKey.codes[0] == -555) {	  
            	if(IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
            		mHandler = iqt.iqqi.inputmethod.Resource.IMEServiceInfo.getHandler();
            		if (mHandler != null)
            			mHandler.sendMessage(Message.obtain(mHandler, 1));
            	} else {
            		getOnKeyboardActionListener().onKey(-1112, null);
            	}
	        	PopupWindowController.closePreview();
	        	result = true;  	       
            } 
        	else if(popupKey.codes[0] == '0' && getKeyboard() == mPhoneKeyboard) {
	        	getOnKeyboardActionListener().onKey('+', null);
	        	PopupWindowController.closePreview();
	        	result = true;  	        	
            } else if(popupKey.codes[0] == -111) {        	  
    	    	getOnKeyboardActionListener().onKey(-102, null);
    	    	PopupWindowController.closePreview();
	        	result = true;  	     	     	
			} else if(popupKey.codes[0] == -1 && popupKey.label == null) {        	
				getOnKeyboardActionListener().onKey(-101, null);
				PopupWindowController.closePreview();	        	
				invalidate();
	        	result = true;
			} else {
				result = super.onLongPress(popupKey);
			}		        
    	}
		return result;
    }
    
    /**
     * Copies the current keyboard's keys into the shared array. It overwrites only the first
     * mKeyCount slots and throws if there are more than 256 keys.
     */
    private void getKeyboardKeys() {
    	iqlog.i(TAG, "getKeyboardKeys()");
    	Keyboard key_board = this.getKeyboard();
    	List<Key> keys = key_board.getKeys(); 
    	mKeyCount = keys.size();
    	for (int i = 0; i < mKeyCount ; i++) {
    		mAllKeys[i] = keys.get(i);
    	}    		   
    } 
    
    @Override
    public boolean isOnFirstRowCurrentKeyIndex () {
		boolean result = true;
		// Scans backward from the current key. The key is on the first row when no earlier key
		// sits higher, which relies on keys being listed row by row.
		if(mKeyTargetIndex != 0){
			for(int i = mKeyTargetIndex ; i >= 0 ; i--){
				if(mAllKeys[i].y < mAllKeys[mKeyTargetIndex].y){
					result = false;
					break;
				}
			}
		}		  
		return result;
	}
    
    /**
     * Moves the navigation highlight from keyIndex and returns the new key's code. It returns 0
     * when nothing qualifies, and then nothing is marked pressed. Left and right wrap around the
     * whole key list.
     */
    private int processDirectionKey(int keyIndex,int keycode) {
    	iqlog.i(TAG, "processDirectionKey()");
    	int NextKeyCode = 0;
	    switch (keycode)
	    {
	        case KeyEvent.KEYCODE_DPAD_UP:
	        	for (int i = keyIndex 
	        			; i >= 0; i--) {      
		      	    // Up picks the nearest earlier key on a higher row whose left edge is at or
		      	    // left of the current one.
		      	    if ((mAllKeys[i].y < mAllKeys[keyIndex].y) && (mAllKeys[i].x <= mAllKeys[keyIndex].x)) {
		      	    	NextKeyCode = mAllKeys[i].codes[0];
		      	        mAllKeys[i].pressed = true;
		      	        mKeyTargetIndex = i;
		      	        break;
		      	    }
		      	}	        	
	            break;
	        case KeyEvent.KEYCODE_DPAD_DOWN:
	        	boolean r1Completed = false;
	        	for (int i = keyIndex 
	        			; i < mKeyCount; i++) {      
		      	    // Down picks the first later key on a lower row that overlaps the current
		      	    // column horizontally.
		      	    if (mAllKeys[i].y > mAllKeys[keyIndex].y) {
		      	        r1Completed = true;
		      	    	if ((mAllKeys[i].x + mAllKeys[i].width) > mAllKeys[keyIndex].x) {
		      	            NextKeyCode = mAllKeys[i].codes[0];
		      	            mAllKeys[i].pressed = true;
			      	        mKeyTargetIndex = i;
		      	            break;
		      	        }
		      	    }
		      	}
	        	// Down from the last row wraps to the first key whose left edge is at or right of
	        	// the current key's left edge.
	        	if (!r1Completed) {
	        		for (int i = 0 
		        			; i < keyIndex; i++) {      
			      	    if (mAllKeys[i].x >= mAllKeys[keyIndex].x) {
			      	            NextKeyCode = mAllKeys[i].codes[0];
			      	            mAllKeys[i].pressed = true;
			      	            mKeyTargetIndex = i;
			      	            break;
			      	    }
			      	}
	        	}
	        	break;
	        case KeyEvent.KEYCODE_DPAD_LEFT:	        		            
	        	if((keyIndex - 1) >= 0){
	        		NextKeyCode = mAllKeys[keyIndex - 1].codes[0];
	        		mAllKeys[keyIndex - 1].pressed = true;
	        		mKeyTargetIndex = keyIndex - 1;
	        	}else{
	        		NextKeyCode = mAllKeys[mKeyCount - 1].codes[0];
	        		mAllKeys[mKeyCount - 1].pressed = true;
	        		mKeyTargetIndex = mKeyCount -1;
	        	}
	            break;
	        case KeyEvent.KEYCODE_DPAD_RIGHT:
	        	if((keyIndex + 1) < mKeyCount){
	        		NextKeyCode = mAllKeys[keyIndex + 1].codes[0];
	        		mAllKeys[keyIndex + 1].pressed = true; 
	        		mKeyTargetIndex = keyIndex + 1;
	        	}else{
	        		NextKeyCode = mAllKeys[0].codes[0];
	        		mAllKeys[0].pressed = true; 
	        		mKeyTargetIndex = 0;
	        	}
	        	break;
	        default:
                break;
	    }
	    return NextKeyCode;
    }

    @Override
    public int getPressedCode() {   
    	iqlog.i(TAG, "getPressedCode()");
    	int pressedCode = 0;
    	if (mAllKeys[mKeyTargetIndex] != null && mAllKeys[mKeyTargetIndex].pressed)
    		pressedCode = mAllKeys[mKeyTargetIndex].codes[0];    	    	
    	return pressedCode; 
    	
    }   
    
    @Override
    public String getPressedKeyLabel() {
    	iqlog.i(TAG, "getPressedKeyLabel()");
    	String pressedTxt = "";
    	if (mAllKeys[mKeyTargetIndex].pressed && mAllKeys[mKeyTargetIndex].label != null)
    		pressedTxt = mAllKeys[mKeyTargetIndex].label.toString();    	    	
    	return pressedTxt;     	
    }      
    
    @Override
    public int setPressedCode(int keycode) {
    	iqlog.i(TAG, "setPressedCode()");
    	int NextKeyCode;  
    	getKeyboardKeys();
		// If nothing is highlighted yet, the first arrow press selects a key instead of moving.
		// That is the first key when coming from the candidate bar (except for UP), otherwise the
		// last key.
		if(mKeyTargetIndex >= mKeyCount || !mAllKeys[mKeyTargetIndex].pressed) {
			iqlog.i(TAG, "setPressedCode:" + "mKeyTargetIndex = " + mKeyTargetIndex);
			cleanPressedKeyState();
			if (IMECommonOperator.getIsHighLightFromCandidate() && (keycode != KeyEvent.KEYCODE_DPAD_UP))
				mKeyTargetIndex = 0;				
			else
				mKeyTargetIndex = mKeyCount - 1;	
	 		mAllKeys[mKeyTargetIndex].pressed = true;
	 		invalidateAllKeys();
	 		IMECommonOperator.setIsHighLightFromCandidate(false);
	 		NextKeyCode = mAllKeys[mKeyTargetIndex].codes[0];
	 	}
		else {
			int nowIndex = mKeyTargetIndex;
			NextKeyCode = processDirectionKey(mKeyTargetIndex, keycode);
			// The old key is unmarked only when a move happened, so a blocked direction keeps the
			// current highlight.
			if (NextKeyCode != 0) {
				mAllKeys[nowIndex].pressed = false;	
			}
			invalidateAllKeys();
		}      	
    	return NextKeyCode;
    }
    
    public void setPressedKeyIndex(int keyindex)
    {
    	getKeyboardKeys();
    	// The index is checked against the array size of 256, not against the current key count.
    	if (keyindex >= 0 && keyindex < mAllKeys.length)
    	{
    		mAllKeys[mKeyTargetIndex].pressed = false;    		
    		mKeyTargetIndex = keyindex;
    		mAllKeys[mKeyTargetIndex].pressed = true;
    		invalidateKey(mKeyTargetIndex);
    	}
    }
        
    public int getPressKeyIndex()
    {
    	return mKeyTargetIndex;
    }
    @Override
    public void setPressedKey(int keycode) {  
    	getKeyboardKeys();
    	cleanPressedKeyState();
		for (int i = 0; i < mKeyCount; i++) {
			if(mAllKeys[i].codes[0] == keycode) {
				mAllKeys[i].pressed = true;
				mKeyTargetIndex = i; 
				break;
			}
		}   		 		
    }
    
    @Override
    public void cleanPressedKeyState() {  
		if (mAllKeys[mKeyTargetIndex] != null) {
			mAllKeys[mKeyTargetIndex].pressed = false;
			invalidateAllKeys();
		}
    }
    
    @Override
    public void triggerLongPress(int keycode) {  
    	getKeyboardKeys();
		for (int i = 0; i < mKeyCount; i++) {
			if(mAllKeys[i].codes[0] == keycode) {				
				onLongPress(mAllKeys[i]);
				break;
			}
		}			 		
    }    
    
    public void setHandler(Handler handler) {
    	iqlog.i(TAG, "setHandler()");
    		mHandler = handler;
    		mCustomGesture = new CustomGesture(getContext());
    }

    public void initGesture() {    	
    	if(mCustomGesture != null) {
    		mCustomGesture.initLimitDISTANCE(getContext());
    	}    	
    }     
    
    @Override
    public synchronized void onDraw(Canvas canvas) {
    	try{
    		super.onDraw(canvas);    		
    		if (mBitmapBackground == null || IMECommonOperator.isKeyboardInvalidate())
    		{
    			refreshCanvas();
    			IMECommonOperator.setKeyboardInvalidate(false);
    		}
    		canvas.drawBitmap(mBitmapBackground, 0, 0, new Paint());    		
    	}catch(OutOfMemoryError e) {
    		if (mBitmapBackground != null)
    			mBitmapBackground.recycle();
    		mBitmapBackground = null;
    		IMECommonOperator.setKeyboardInvalidate(true);
    	}    	    	    	    	
    }
    
    private void refreshCanvas()
    {    	
    	// ARGB_4444 uses 2 bytes per pixel, e.g. 1080 x 800 takes about 1.7 MB instead of 3.5 MB
    	// at 8888. The width is the screen width, not the view width.
    	mBitmapBackground = Bitmap.createBitmap(mScreenWidth, IMECommonOperator.getKeyboardViewHeight(), Bitmap.Config.ARGB_4444); 		
    	if (mCanvas == null)
			mCanvas = new Canvas(mBitmapBackground);
    	else
    		mCanvas.setBitmap(mBitmapBackground);
    	
    	initialPaint();  
		
    	HashMap<String, String> tmpSettings = IMEController.getSettings();		
		// The label size is the stored factor times the candidate height, capped at the actual
		// candidate view height. For example, a factor of 0.5 and a height of 120 gives 60 px.
		int defaultHeight = Integer.parseInt(tmpSettings.get("candidate_view_default_height"));		
		if (defaultHeight > IMECommonOperator.getCandidateViewHeight()) {
			defaultHeight = IMECommonOperator.getCandidateViewHeight();
		}
		
		mTextSize = Float.parseFloat(tmpSettings.get(getContext().getString(R.string.iqqi_setting_keyboard_textsize_key))) * defaultHeight;
		
		mNormalTextColor = mProvider.getNormalTextColor();
		mFunTextColor = mProvider.getFunctionTextColor();
		mCurrentIMEId = IMECommonOperator.getKeyboardIMEID();
		
    	List<Key> KeyList = getKeyboard().getKeys();
        for(Key key : KeyList) {        	
			if (KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel()) {				
				intial12KeyLayout(key,mCanvas);
			} else {    				
				initialQwertyLayout(key,mCanvas);
			} 				
        }
	}
    
    private void intial12KeyLayout(Key key , Canvas canvas) {    
		 Paint paint2 = getTextPaint(mTextSize, Typeface.DEFAULT, mNormalTextColor);
		 Paint secondPaint = getTextPaint(key.height * 0.24f, Typeface.DEFAULT, mNormalTextColor);
		 FontMetrics fmSec = secondPaint.getFontMetrics();

		 // Keys with a custom-font glyph are drawn with that font, and their icon is dropped so
		 // only the glyph shows.
		 String defultWord = KeyCodeMapping.getCustomFont(key.codes[0],mCurrentIMEId);
		 	if (IQQIConfig.Customization.SUPPORT_HUGIGA 
		 			&& IMECommonOperator.getKeyboardIMEID().equals("BeldeNixHW")
		 			&& key.codes[0] == 65292) {
		 		defultWord = null;
		 	}
		    if(key.modifier)
		    	paint2.setColor(mFunTextColor);
		    else
		    	paint2.setColor(mNormalTextColor);
			if (defultWord != null){
			    paint2.setTypeface(mCustomFont);
			    secondPaint.setTypeface(mCustomFont);
			    key.icon = null;
			    if(IQQIConfig.Customization.SUPPORT_PANASONIC_AIR && key.codes[0] == -1003) {
			    	paint2.setColor(getSubKeyTextColor(Color.argb(255, 217, 156, 44)));
			    }
				if(IQQIConfig.Customization.SUPPORT_HISENSE && 
						 (key.codes[0] == -2100 || key.codes[0] == 10 || key.codes[0] == -123)
								 && BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL) {
						float displacement = paint2.measureText(" ");
						canvas.drawText(defultWord, key.x + (int) (key.width * 0.5) + displacement , key.y + (int) (key.height * 0.65), paint2);
				} else {
					// Digit glyphs other than '1' are drawn at 1.45 times the size. '1' is drawn
					// at its own, slightly left and higher, position.
					if(key.codes[0] != '1' && key.codes[0] >= '0' && key.codes[0] <= '9') 
						paint2.setTextSize(mTextSize * 1.45f);
					if(key.codes[0] != '1')
						canvas.drawText(defultWord, key.x + (int) (key.width * 0.5), key.y	+ (int) (key.height * 0.65), paint2);
					else 
						canvas.drawText(defultWord, key.x + (int) (key.width * 0.45), key.y	+ (int) (key.height * 0.58), paint2);
				}
		    }
			else 
			{
		    	paint2.setTypeface(Typeface.DEFAULT);	    		    	    	
				if (key.label != null) {
					String drawStr = key.label.toString();		                
					if(drawStr.length() > 1)
						paint2.setTextSize(SkinResource.getLabelTextSize() * 1.3f);
	                KeyboardFramwork kwf = (KeyboardFramwork)getKeyboard();
	                if ((kwf.isShiftLocked() || kwf.isShiftOn() || kwf.isShifted())
	                        && KeyCodeMapping.getMultiLetterLabel(key.codes[0]) == null
	                        && BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL ) {
	                        drawStr = drawStr.toUpperCase();
	                }
					// The baseline is the key centre plus 0.6 of the small font's height (descent
					// minus top), which roughly centres the text vertically.
					canvas.drawText(drawStr, key.x + (int) (key.width * 0.5), key.y + (int) (key.height * 0.5) + (int) (Math.ceil(fmSec.descent - fmSec.top) / 2 * 1.2f),	paint2);
				}			
			}
			paint2.setTypeface(Typeface.DEFAULT_BOLD); 
			paint2.setTextAlign(Paint.Align.LEFT);
		    
		    String drawWord = "";
			// The 12-key sub labels start at 0.8 times the label size and are left aligned,
			// because draw12KeyLabel positions them by measured width.
			paint2.setTextSize((float)(mTextSize * 0.8));
			if(BaseKeyboardSwitcher.is12KeySymbolKeyboard())
			{  
				drawWord = KeyCodeMapping.get12KeyNumber(key.codes[0]);		
				if(!drawWord.equals("")) {  						
					draw12KeyLabel(key, "1 ABCD", drawWord, mCanvas, paint2);
				}
			} else if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL ||
					BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_PHONE) {
				if (mCurrentIMEId.equals("En") || mCurrentIMEId.equals("PinYin")) {
					drawWord = KeyCodeMapping.get12KeyEnNumber(key.codes[0], mCurrentIMEId);
					paint2.setTypeface(Typeface.DEFAULT);
					if(!drawWord.equals(""))
						draw12KeyLabel(key, "1 ABC", drawWord, mCanvas, paint2);
				} else if (mCurrentIMEId.equals("ZhuYin")){
					drawWord = KeyCodeMapping.get12KeyZhuyinNumber(key.codes[0]);
					if(!drawWord.equals(""))
						draw12KeyLabel(key, "1 ㄅㄆㄇㄈ", drawWord, mCanvas, paint2);
				} else if (mCurrentIMEId.equals("Thai")){
					drawWord = KeyCodeMapping.get12KeyThaiNumber(key.codes[0]);
					if(!drawWord.equals(""))
						draw12KeyLabel(key, "1 ABC", drawWord, mCanvas, paint2);
				} else if (mCurrentIMEId.equals("Lao")){
					drawWord = KeyCodeMapping.get12KeyLaoNumber(key.codes[0]);
					if(!drawWord.equals(""))
						draw12KeyLabel(key, "1 ABC", drawWord, mCanvas, paint2);
				} else if (mCurrentIMEId.equals("Japan")){
					drawWord = KeyCodeMapping.get12KeyNumber(key.codes[0]);
					if(!drawWord.equals(""))
						draw12KeyLabel(key, "1 Ab", drawWord, mCanvas, paint2);
				}
			}
			initialCustomTextColorMask(key, canvas);
    }
    
	private void initialQwertyLayout(Key key, Canvas canvas) {
		Paint paint2 = getTextPaint(mTextSize, Typeface.DEFAULT, mNormalTextColor);
	
		Paint secondPaint = getTextPaint(key.height * 0.24f, Typeface.DEFAULT, mNormalTextColor);
		FontMetrics fm = paint2.getFontMetrics();
		FontMetrics fmSec = secondPaint.getFontMetrics();
		String defultWord = KeyCodeMapping.getZhuyinDefaultKey(key.codes[0]);
		
		String drawNum = "";
		String drawWord = "";
		// Zhuyin characters are drawn only in fast mode, and never for the -5 key.
		if (IQQIConfig.Settings.ZHUYIN_KEYBOARD_WITH_CHAR && key.codes[0] != -5) {				
			drawWord = KeyCodeMapping.getZhuyinChar(key.codes[0]);
			if (!drawWord.equals("") && !defultWord.equals("DEFAULT")) {
				if(IMECommonOperator.isFastEnMode()) {
					canvas.drawText(drawWord, key.x + (int) (key.width * 0.5), key.y + (int) (key.height * 0.5) + (int) (Math.ceil(fm.descent - fm.top) / 4), paint2);				
				}										
			}
		}  
		
 		String defultWordSec = KeyCodeMapping.getCustomFont(key.codes[0],mCurrentIMEId);
		if (IQQIConfig.Customization.SUPPORT_HUGIGA 
					&& IMECommonOperator.getKeyboardIMEID().equals("BeldeNixHW")
					&& key.codes[0] == 65292) {
				defultWordSec = null;
		}	    
	    if(key.modifier)
	      	paint2.setColor(mFunTextColor);
	    else
	    	paint2.setColor(mNormalTextColor);
	    
		if (defultWordSec != null){
			paint2.setTypeface(mCustomFont);
			secondPaint.setTypeface(mCustomFont);
			key.icon = null;
			if(IQQIConfig.Customization.SUPPORT_PANASONIC_AIR && key.codes[0] == -1003) {
				paint2.setColor(getSubKeyTextColor(Color.argb(255, 217, 156, 44)));
			}			
			// The main glyph is skipped only in fast mode, when a Zhuyin character was found and
			// the key is not marked DEFAULT.
			if(!IMECommonOperator.isFastEnMode() || (drawNum.equals("") && drawWord.equals("")) || defultWord.equals("DEFAULT")) {				
					canvas.drawText(defultWordSec, key.x + (int) (key.width * 0.5), key.y + (int) (key.height * 0.65), paint2);								
			}
	    }
		else 
		{    	    		    	    	
			if (key.label != null) {
    			String drawStr = key.label.toString(); 
    			if (drawStr.length() > 1) 
    				paint2.setTextSize(mTextSize * 0.7f);
                KeyboardFramwork kwf = (KeyboardFramwork)getKeyboard();
                if ((kwf.isShiftLocked() || kwf.isShiftOn() || kwf.isShifted())
                        && KeyCodeMapping.getMultiLetterLabel(key.codes[0]) == null
                        && BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL ) {
                        drawStr = drawStr.toUpperCase();
                }               			
    			if(!IMECommonOperator.isFastEnMode() || (drawNum.equals("") && drawWord.equals("")) || defultWord.equals("DEFAULT")) {			
    				canvas.drawText(drawStr, key.x + (int) (key.width * 0.5), key.y + (int) (key.height * 0.5) + (int) (Math.ceil(fmSec.descent - fmSec.top) / 2 * 1.2f),
    				paint2);
				}
			}			
		}	
		initialCustomTextColorMask(key, canvas);		
	}
	private void initialCustomTextColorMask(Key key,Canvas canvas)
	{
		// Masks are drawn only while the custom text color screen is the current activity. Mode 1
		// dims normal keys and mode 0 dims modifier keys.
		if (IQQIFunction.getCurrentActivityName(getContext()).equals(getContext().getPackageName() +".preference.CustomTextColorActivity"))
		{
			if (SkinResource.getTextColorMode() == 1)
			{
				if (key.modifier)
				{
					canvas.drawRect(key.x, key.y, key.x + key.width, key.y + key.height, mMaskPaintTransparent);						
				}
				else
				{
					canvas.drawRect(key.x, key.y, key.x + key.width, key.y + key.height, mMaskPaint);						
				}
			}
			else if (SkinResource.getTextColorMode() == 0)
			{
				if (key.modifier)
				{
					canvas.drawRect(key.x, key.y, key.x + key.width, key.y + key.height, mMaskPaint);						
				}
				else
				{
					canvas.drawRect(key.x, key.y, key.x + key.width, key.y + key.height, mMaskPaintTransparent);						
				}
			}
		}
	}	
    private void draw12KeyLabel(Key key,String measureLabel,String label,Canvas canvas,Paint paint12Key) {      	
    	if(mCurrentIMEId.equals("ZhuYin") && BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL) {    		
    		// Zhuyin on the normal keyboard keeps the size; other layouts enlarge it by 1.25.
    		paint12Key.setTextSize(paint12Key.getTextSize() );
    	} else {
    		paint12Key.setTextSize(paint12Key.getTextSize() * 1.25f);
    	}
    	float w = 0 ;
  	   	if(IQQIConfig.Customization.SUPPORT_HUGIGA) {
  	   		w = paint12Key.measureText(" " + measureLabel);
  	   	}
  	   	else if((IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD && !IMECommonOperator.isKeyPressed()) || IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT) {
  	   		w = paint12Key.measureText(" " + measureLabel);	  	    
  	   	}
		else {			
			// In touch mode, digits and spaces are stripped from both the label and the width
			// sample, so only the letters are drawn and centred.
			measureLabel = measureLabel.replaceAll("[0-9]", "");
			measureLabel = measureLabel.replaceAll(" ", "");
			w = paint12Key.measureText(measureLabel);
			label = label.replaceAll("[0-9]", "");
			label = label.replaceAll(" ", "");
		}
	   	paint12Key.setStyle(Paint.Style.STROKE);
	   	// The outline circle stroke is 7.5% of the text size, truncated to whole pixels.
	   	paint12Key.setStrokeWidth((int)(paint12Key.getTextSize() * .075));
	   	if((IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD && !IMECommonOperator.isKeyPressed() && !IQQIConfig.Customization.SUPPORT_HUGIGA) || (IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT && !IQQIConfig.Customization.SUPPORT_SZFLYCOM)) {
	    	canvas.drawCircle(key.x + (int) (key.width * 0.5) - w/2,
							key.y + (int) (key.height * 0.5), paint12Key.getTextSize()/2, paint12Key);	    	    	
	   	}

	   	paint12Key.setStyle(Paint.Style.FILL);
	   	float labelOffset = 0;
	   	// Two-digit numbers are drawn at 0.75 size, and the offset is measured from "10" instead
	   	// of "8" so they stay centred.
	   	if (label.equals("10") || label.equals("11") || label.equals("12")) {
	   		paint12Key.setTextSize(paint12Key.getTextSize() * 0.75f);
	   		labelOffset = paint12Key.measureText("10");
	   	} else {
	   		labelOffset = paint12Key.measureText("8");
	   	}	   	
	   	if(IQQIConfig.Customization.SUPPORT_HUGIGA){	   	    
	   		String num[];
	   		// The first space-separated token is drawn as a large number. Each digit in the
	   		// remaining label becomes three spaces so the letters keep clear of it.
	   		num = label.split(" ");
	   		Paint bigNum = new Paint();
	   		bigNum.setAntiAlias(true);
	   		bigNum.setTextSize(mTextSize * 1.6f);
	   		bigNum.setColor(Color.argb(255, 134, 130, 130));
			if(!mCurrentIMEId.equals("Phone")){
				canvas.drawText(num[0], key.x
						   				+ (int) (key.width * 0.5) - w/2 - labelOffset/2,
			   							key.y + (int) (key.height * 0.5 + paint12Key.getTextSize() * 0.75 / 2.0), bigNum);
			}
	   		label = label.replaceAll("[0-9]", "   ");
	    }
	   	canvas.drawText(label, key.x
			   				+ (int) (key.width * 0.5) - w/2 - labelOffset/2,
			   				key.y + (int) (key.height * 0.5 + paint12Key.getTextSize() * 0.75 / 2.0), paint12Key);
    }  
    
    private void setPaintBaseParam(Paint paint)
    {
    	paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);    	
    }
    
    private void initialPaint()
    {
    	mMaskPaint.setColor(Color.argb(200, 32, 32, 32));
    	mMaskPaintTransparent.setColor(Color.TRANSPARENT);
    	setPaintBaseParam(mMaskPaintTransparent);
    	setPaintBaseParam(mMaskPaint);    	
    }
    private Paint getTextPaint(float textSize, Typeface type, int color) {
		Paint paint1 = new Paint();
		paint1.setTextSize(textSize);
		paint1.setTypeface(type);
		paint1.setColor(color);
		setPaintBaseParam(paint1);
		if (IQQIConfig.Settings.TEXT_SHADOW) {
			paint1.setShadowLayer(0.8f, 0.8f, 0.8f, 0xAA888888);
		} else {
			paint1.setShadowLayer(0, 0, 0, Color.GRAY);
		}
		return paint1;
    }
    
	private int getSubKeyTextColor(int defaultColor) {
		int color = defaultColor;
		// valueOf throws IllegalArgumentException if the setting is not an enum constant name.
		if (SkinStyle.valueOf(IQQIConfig.Settings.KEYBOARD_SKIN_VALUE) == SkinStyle.LIGHTNINGPURPLE
				|| SkinStyle.valueOf(IQQIConfig.Settings.KEYBOARD_SKIN_VALUE) == SkinStyle.MIDDLE_EASTERN
				|| SkinStyle.valueOf(IQQIConfig.Settings.KEYBOARD_SKIN_VALUE) == SkinStyle.GRAY
				|| SkinStyle.valueOf(IQQIConfig.Settings.KEYBOARD_SKIN_VALUE) == SkinStyle.SEABLUE) {
			// These skins use a fixed grey for sub-key text; all other skins keep the given
			// default.
			color = Color.argb(255, 100, 100, 100);
		} else if (SkinStyle.valueOf(IQQIConfig.Settings.KEYBOARD_SKIN_VALUE) == SkinStyle.XIAOMI) {
			color = getResources().getColor(R.color.iqqi_keyboard_xiaomi_subkey_text_color);
		}
		return color;
	}
 
}
