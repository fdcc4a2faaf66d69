package com.dalviria.iqqijni.market;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.HashMap;
import java.util.List;

public class DemoKeyboardView extends KeyboardView{
	
    private static final String TAG = "===BaseKeyboardView";
	
	private static DemoPreviewPopup mPreviewPopup;
	public static final int TEXT_COLOR_NORMAL = 0;
    public static final int TEXT_COLOR_FUNCTION = 1;
    public static final int TEXT_COLOR_NONE = 2;
    private Paint mMaskPaint  = new Paint();
    private Paint mMaskPaintTransparent = new Paint();
    private float mTextSize;
    private int mNormalTextColor = 0xFFFFFFFF;  
    private int mFunTextColor = 0xFFFFFFFF; 
    private String mCurrentIMEId;
    private Canvas mCanvas = null;
    private Bitmap mBitmapBackground = null;
    private int mTextColorMode = TEXT_COLOR_NONE;
    
    private Typeface mCustomFont;
    
    private View mPopupParent;
    private int mPreviewOffset;
    
    private int[] mOffsetInWindow;
    
    private Drawable mKeyDrawable;
    private Bitmap mKeyNormal;
    private Bitmap mKeyFunction;
    private Bitmap mKeyNormalPress;
    private Bitmap mKeyFunctionPress;
    
    private int mScreenWidth;
    
	public DemoKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPreviewEnabled(false);
		
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IQQIKeyboardView);
        final Resources res = getResources();
        final int mAdjust = (int) res.getDimension(R.dimen.iqqi_5row_adjust_height_bottom);
        mCustomFont = IMECommonOperator.getIQQIFont();
        DemoPreviewPopup.setPreviewTypeface(mCustomFont);
        
        Display display = DeviceParams.getDefaultDisplay(context);
        mScreenWidth = display.getWidth(); 

        for (int i = 0, count = a.getIndexCount(); i < count; i ++) {
            int attr = a.getIndex(i);
            switch (attr) {
            // Attribute index holding the preview offset
            case R.styleable.IQQIKeyboardView_iqqiKeyPreviewOffset:
                mPreviewOffset = a.getDimensionPixelOffset(attr, 0);
                break;
            default:
                break;
            }
        }
        a.recycle();
        mPopupParent = this;
    	
    	mNormalTextColor = SkinResource.getTextColorNormal();
    	// The function text colour also starts from the normal skin colour; setTextColor can
    	// change both later.
    	mFunTextColor = SkinResource.getTextColorNormal();
	}
    public DemoKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }
    public void setKeyDrawable(Drawable dw)
    {
    	mKeyDrawable = dw;
    }
    
    public void setKeyDrawable(Bitmap normal,Bitmap normalPress,Bitmap fun,Bitmap funPress)
    {
    	mKeyNormal = normal;
    	mKeyNormalPress = normalPress;
    	mKeyFunction = fun;
    	mKeyFunctionPress = funPress;
    }
	@SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent me) {    
		iqlog.i(TAG, "onTouchEvent X:" + me.getX() + ", Y:" + me.getY());
        int action = me.getAction();
        boolean result = false;
        
        if (KeyboardFramwork.isSpaceKeyInside(me.getX(), me.getY())) {
        	Keyboard.Key spaceKey = KeyboardFramwork.getSpaceKey();

        	// A touch anywhere inside the space key's area is moved to the key's centre. Without
        	// this, the base class could resolve an edge touch to a neighbouring key or to no key
        	// at all.
        	me.setLocation(spaceKey.x + spaceKey.width/2, spaceKey.y + spaceKey.height/2);
        }
        
        //In the bottom 5dp strip only the up action is passed on
        final float displayDensity = Resources.getSystem().getDisplayMetrics().density;
        // Touches in the bottom 5dp strip get no redraw and no preview. Only ACTION_UP is passed
        // on, so a key is still sent while down and move events there are dropped.
        if(me.getY()>(getHeight()-5*displayDensity)) {
        	if(action == MotionEvent.ACTION_UP) {
	 			result = super.onTouchEvent(me);
        	}
        } else {
			// This forces onDraw, which rebuilds the whole key bitmap every time.
			invalidate();
			switch (action) {
	        case MotionEvent.ACTION_UP:
	            result = super.onTouchEvent(me);
	            break;
	        default:
	 			if(action == MotionEvent.ACTION_DOWN) {
	 				// The preview is shown only on ACTION_DOWN; move events reach the base class
	 				// without changing the popup.
	 				showKeyPreview((int)me.getX(), (int)me.getY());
	 			}
	 			result = super.onTouchEvent(me);
	            break;
			}
        }

        return result;
    }

    public void showKeyPreview(int x, int y) {
    	iqlog.i(TAG, "showPreview():"+x+", y:"+y);
    	List <Keyboard.Key> keys = getKeyboard().getKeys();
    	for(Keyboard.Key key:keys) {
    		// Modifier keys never get a preview. The first key whose bounds, edges included,
    		// contain the point wins, so overlapping edges resolve in list order.
    		if(key.modifier == false)
    	    if (x >= key.x && x <= key.x + key.width) {
    	    	if (y >= key.y && y <= key.y + key.height) {
    	    		initialKey(key, true);
    	    		break;
    	    	}
    	    }    		
    	}
    }
    
    private void initialKey(Keyboard.Key key, boolean show) {
		// Previews are shown for key code -120, for non-negative codes and for codes from -2007 to
		// -2000. The keyboard type must also be neither KEYBOARD_PHONE nor KEYBOARD_TEXTBOX.
		// Modifier keys are already filtered out by showKeyPreview, and other negative codes get
		// no preview.
		if(key.codes[0] == -120
	 	|| ((key.codes[0] >= 0 || key.codes[0] <= -2000)
			&& ((key.codes[0]) >= -2007) 
				&& (BaseKeyboardSwitcher.getKeyboardType() != BaseKeyboardSwitcher.KEYBOARD_PHONE)
				&& (BaseKeyboardSwitcher.getKeyboardType() != BaseKeyboardSwitcher.KEYBOARD_TEXTBOX)
		   	 )) {

			// The array is allocated lazily and then reused for every later preview.
			if (mOffsetInWindow == null) {
				mOffsetInWindow = new int[2];
			}
			getLocationInWindow(mOffsetInWindow);

			int popupPreviewX = key.x;
			// X stays view-relative, but Y is shifted by the view's window offset plus the styled
			// preview offset. Example: key.y 120, window Y 800 and offset -90 give 830.
			int popupPreviewY = key.y + mOffsetInWindow[1];

			popupPreviewY += mPreviewOffset;
			
			iqlog.i(TAG, "showKey():"+key.codes[0]+", "+key.x+","+popupPreviewY);
			// Each call replaces the single static popup without closing the previous one, so
			// every instance of this view shares that one popup.
			mPreviewPopup = new DemoPreviewPopup(getContext(), mPopupParent, popupPreviewX,popupPreviewY, key);
			
			if(show) {
	    		showPreview();
	    	}
		}
    }

    /**
     * These methods are static because the popup is static; they do nothing when no preview has
     * been created or after closePreview has run.
     */
    public static void showPreview() { 
    	if(mPreviewPopup != null)
    		mPreviewPopup.showPreview();
    }
    
    public static void closePreview() {
    	iqlog.i(TAG, "closePreview");
    	if(mPreviewPopup != null) {
    		mPreviewPopup.close();
    		mPreviewPopup = null;
    	}
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        // Each draw allocates a full-width ARGB_4444 bitmap the height of the view. On
        // OutOfMemoryError the bitmap is recycled and dropped, and the keyboard is flagged invalid
        // so it can be redrawn later.
        try {
        	super.onDraw(canvas);
            refreshCanvas();            
            // The invalidate flag is cleared only after refreshCanvas finishes, so an allocation
            // failure leaves it set to true.
            IMECommonOperator.setKeyboardInvalidate(false);
            canvas.drawBitmap(mBitmapBackground, 0, 0, new Paint());        	
        } catch (OutOfMemoryError e) {
        	if(mBitmapBackground != null) {
        		mBitmapBackground.recycle();
        	}        		
        	mBitmapBackground = null;
        	IMECommonOperator.setKeyboardInvalidate(true);
        } 
    }
    
    public void setTextColor(int normal,int func)
    {
    	mNormalTextColor = normal;
    	mFunTextColor = func;
    }
    
    private void refreshCanvas() {
    	
    	// The width is the screen width measured at construction, not getWidth(). If the view is
    	// narrower, the extra columns are drawn off-view.
    	mBitmapBackground = Bitmap.createBitmap(mScreenWidth, 
    			getHeight(), Bitmap.Config.ARGB_4444);
        if (mCanvas == null) {
            mCanvas = new Canvas(mBitmapBackground);
        } else {
            mCanvas.setBitmap(mBitmapBackground);
        }
        initialPaint();
        
        HashMap<String, String> mImeSettings = IMEController.getSettings();
        // Both settings are parsed without a null check, so a missing key or a non-numeric value
        // throws. Only OutOfMemoryError is caught in onDraw.
        int candidateViewHeight = Integer.parseInt(mImeSettings.get("candidate_view_default_height"));
        // The candidate height is capped at the current candidate view height. Example: a setting
        // of 60 with a view height of 48 uses 48. Text size is the textsize factor times this
        // height, so a factor of 0.5 gives 24.
        if(candidateViewHeight > IMECommonOperator.getCandidateViewHeight()) {
        	candidateViewHeight = IMECommonOperator.getCandidateViewHeight();
        }
        mTextSize = Float.parseFloat(mImeSettings.get(
        		getContext().getString(R.string.iqqi_setting_keyboard_textsize_key)))*candidateViewHeight;
        
        mCurrentIMEId = "En";
        List <Keyboard.Key> keys = getKeyboard().getKeys();
        for(Keyboard.Key key:keys) {
        	initialQwertyLayout(key, mCanvas);
        }
        
    }  
  
    private void initialQwertyLayout(Keyboard.Key key, Canvas canvas) {
        String keyLabel = "";
        Paint mainTextPaint = getTextPaint(mTextSize, Typeface.DEFAULT, mNormalTextColor);
    	// The auxiliary text is 24% of the key height; for a 100px key it is 24px. Its font
    	// metrics are also used to place the main label.
    	Paint aidCodePaint = getTextPaint(key.height*0.24f, Typeface.DEFAULT, mNormalTextColor);
        Bitmap temKeyDrawable = null;
    	if(key.pressed&&key.modifier) {
    		if(mKeyFunctionPress != null) { 
        		temKeyDrawable =  mKeyFunctionPress;
        		iqlog.i(TAG, "mKeyFunctionPress");
    		}
    	} else if(key.pressed&&!key.modifier) {
    		if(mKeyNormalPress != null) {
	    		temKeyDrawable = mKeyNormalPress;
	    		iqlog.i(TAG, "mKeyNormalPress");
	    	}
    	}
    	// The pressed image is scaled to a square matching the key's shorter side, then centred in
    	// the key. Unpressed keys draw no image.
    	if(temKeyDrawable != null) { 
			if(key.width>key.height) {
				temKeyDrawable = Bitmap.createScaledBitmap(temKeyDrawable, key.height, key.height, true);
			} else {
				temKeyDrawable = Bitmap.createScaledBitmap(temKeyDrawable, key.width, key.width, true);
			}
 
			canvas.drawBitmap(temKeyDrawable, 
					key.x+(key.width-temKeyDrawable.getWidth())/2, 
					key.y+(key.height-temKeyDrawable.getHeight())/2,
					mainTextPaint);
    	}
    	
    	
        mainTextPaint.getFontMetrics();
        Paint.FontMetrics fmAid = aidCodePaint.getFontMetrics();

        // getZhuyinDefaultKey must not return null, because its result is dereferenced through
        // equals below.
        final String defultWord = KeyCodeMapping.getZhuyinDefaultKey(key.codes[0]);
        String drawWord = "";
        String drawNum = "";
        
        String customFontWord = KeyCodeMapping.getCustomFont(key.codes[0], mCurrentIMEId);
        if(key.modifier) {
        	mainTextPaint.setColor(mFunTextColor);
        } else {
        	mainTextPaint.setColor(mNormalTextColor);
        }
        
        if(customFontWord != null) {
        	mainTextPaint.setTypeface(mCustomFont);
        	aidCodePaint.setTypeface(mCustomFont);
            // Clearing the icon means the custom-font glyph replaces any icon the base class would
            // draw.
            key.icon = null;           	
        	// drawNum and drawWord are always empty here, so this condition is always true and the
        	// text is always drawn.
        	if((IMECommonOperator.isFastEnMode() == false)
        			|| (drawNum.equals("") && drawWord.equals(""))
        			|| defultWord.equals("DEFAULT")) {
        		canvas.drawText(customFontWord, key.x+(int) (key.width*0.5),
                		key.y+(int) (key.height*0.65), mainTextPaint);
        	}            	          	
        } else if (key.label != null) {
            keyLabel = key.label.toString();
            // Labels longer than one character are shrunk to 70% of the text size. Example: 24
            // becomes 16.8.
            if(keyLabel.length() > 1)
            	mainTextPaint.setTextSize(mTextSize*0.7f);
            Keyboard keyboard = getKeyboard();

        	if((IMECommonOperator.isFastEnMode() == false)
        			|| (drawNum.equals("") && drawWord.equals(""))
        			|| defultWord.equals("DEFAULT")) {
        		canvas.drawText(keyLabel, key.x+(int) (key.width*0.5), 
        				key.y+(int) (key.height*0.5) + (int)(Math.ceil(fmAid.descent - fmAid.top)/2*1.2f), mainTextPaint);        		    
        	}                 
            
        }    
        // The mask is drawn last so that it covers both the key image and the text.
        initialCustomTextColorMask(key, canvas);
    }
    
    public void setTextColorMode(int textColorMode) {
    	mTextColorMode = textColorMode;
    	invalidate();
    }    
    
    private void initialCustomTextColorMask(Keyboard.Key key, Canvas canvas) {
     	// In NORMAL mode modifier keys are dimmed and in FUNCTION mode the other keys are dimmed.
     	// The "transparent" rectangle uses alpha 0 and leaves the pixels unchanged.
     	if(mTextColorMode == TEXT_COLOR_NONE) {
     		//Do nothing
     	} else if(mTextColorMode == TEXT_COLOR_FUNCTION) {
     		if(key.modifier) {
     			//Make fun key transparent
         	    canvas.drawRect(key.x, 
     	              key.y,
     	              key.x + key.width,
     	              key.y + key.height, 
     	              mMaskPaintTransparent);     			
     		} else {
     			//Make other key dark
         	    canvas.drawRect(key.x, 
     	              key.y,
     	              key.x + key.width,
     	              key.y + key.height, 
     	              mMaskPaint);
     		}
     	} else if(mTextColorMode == TEXT_COLOR_NORMAL) {
      		if(key.modifier) {
      			//Make fun key dark
          	    canvas.drawRect(key.x, 
      	              key.y,
      	              key.x + key.width,
      	              key.y + key.height, 
      	              mMaskPaint);    
     		} else {
     			//Make other key transparent
         	    canvas.drawRect(key.x, 
     	              key.y,
     	              key.x + key.width,
     	              key.y + key.height, 
     	              mMaskPaintTransparent);

     		}
    	}    	
    }
    
    private void setPaintBaseParam(Paint paint) {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);        
    }
    
    private void initialPaint() {
    	// The dimming mask is dark grey at alpha 200 of 255, drawn over the whole key.
    	mMaskPaint.setColor(Color.argb(200, 32, 32,32));
    	mMaskPaintTransparent.setColor(0x00000000);
    	setPaintBaseParam(mMaskPaintTransparent); 
    	setPaintBaseParam(mMaskPaint);
    }
    
    /**
     * The third parameter is the text colour.
     */
    private Paint getTextPaint(float size, Typeface type, int transparent) {
    	Paint paint = new Paint();
    	paint.setTextSize(size);
    	paint.setTypeface(type);
    	paint.setColor(transparent);
    	setPaintBaseParam(paint);    

    	if(IQQIConfig.Settings.TEXT_THEME_SHADOW) {
    		paint.setShadowLayer(1, 1, 1, 0xff888888);
    	} else if(IQQIConfig.Settings.TEXT_SHADOW) {
    		paint.setShadowLayer(0.8f, 0.8f, 0.8f, Color.GRAY);
    	} else {
    		// A zero radius removes any shadow layer.
    		paint.setShadowLayer(0f, 0f, 0f, Color.GRAY);
    	}
    	
    	return paint;

    }
}
