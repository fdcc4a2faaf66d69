package com.dalviria.iqqijni.market;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.BaseClass.Base12KeyMultiType;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseSlideOperator;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.JavaReflect;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;

/**
 * Shows a floating key preview above a pressed key. Size, colour, typeface, backgrounds and
 * animation are static, so one setter call styles every instance, and all live popups share one
 * static list so that a new preview can dismiss the others.
 */
public class DemoPreviewPopup {
    private String TAG = DemoPreviewPopup.class.getSimpleName();
    private PopupWindow mPreviewPopup;
    private Context mContext;
    private static TextView mPreviewText;
    private View mParentView;
    private int mResourceId;
    private Long mShowTime = (long) 0;
    private static String mAnimTechniques ;
    private static int mAnimDuration = 600;
    private int mPreviewIndex = 0;
    private static ArrayList<PopupWindow> mPreviewList = new ArrayList<PopupWindow>();
    private static Typeface mCustomFont;
    private static int mPreviewXRecord;
    private static int mPreviewYRecord;
    private int mPreviewX;
    private int mPreviewY;
    private Keyboard.Key mPreviewKey;
    private int mKeyTextSize;
    private int mPreviewWidth;
    private int mPreivewHeight;
    private Display mDisplay;
    private static int mWidthValue = -1;
    private static int mHeightValue = 60;
    private static int mTextColor = Color.WHITE;
    private static int mRandomSize;
    private static ArrayList<Drawable> mPreviewBackground;
    private static final int PREVIEW_SHOW_PERIOD = 350;
    private Handler mAnimHandler = new Handler();
    private Runnable mClosePreviewTask = new Runnable(){
        @Override
        public void run() {
            closePreview();
        }
    };
    /**
     * Reached by reflection so the animation library stays optional: if it is absent or
     * mAnimTechniques names no technique, the exception is printed and no animation plays. The
     * runnable reposts itself while the popup shows, leaving a 300 ms gap after each run of
     * mAnimDuration.
     */
    private Runnable mAnimRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Object techniqueType = JavaReflect.invokeStaticMethod("com.daimajia.androidanimations.library.Techniques", "valueOf",
                        new Class<?>[] {String.class}, new Object[] {mAnimTechniques});
                Object yoYo = JavaReflect.invokeStaticMethod("com.daimajia.androidanimations.library.YoYo", "with",
                        new Class<?>[] {techniqueType.getClass()}, new Object[] {techniqueType});
                JavaReflect.invokeMethod(yoYo, "duration", new Class<?>[] {int.class}, new Object[] {mAnimDuration});
                JavaReflect.invokeMethod(yoYo, "playOn", new Class<?>[] {View.class}, new Object[] {mPreviewText});
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(isShow()){
                mAnimHandler.postDelayed(mAnimRunnable, mAnimDuration+300);
            }
        }
    };
    
    public DemoPreviewPopup(Context context, View parentView, int x, int y, Keyboard.Key key) {
        iqlog.i(TAG, "#Construcure PreviewPopupWindow()");
        mContext = context;
        mParentView = parentView;

        mResourceId = R.layout.iqqi_kbd_keypreview;
        mPreviewX = x;
        mPreviewY = y;
        mPreviewKey = key;
        mKeyTextSize = (int) (IMECommonOperator.getCandidateViewHeight() * 0.5f);
        mPreviewPopup = new PopupWindow(mContext);
        mPreviewPopup.setClippingEnabled(false);
        mDisplay = DeviceParams.getDefaultDisplay(mContext);
        // The default width of -1 gives a negative pixel value here; showKey treats mWidthValue ==
        // -1 as "size to the text" and never uses this value in that case. The height is in dp, so
        // 60 at density 2.0 gives 120 px.
        mPreviewWidth  = (int) (mWidthValue * Resources.getSystem().getDisplayMetrics().density);
        mPreivewHeight = (int) (mHeightValue * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Returns early when the keyboard view exists but is hidden, so no content view is set. The
     * inflated TextView is kept in a static field, so the most recently shown preview owns
     * mPreviewText.
     */
    public void showPreview() {
        iqlog.i(TAG, "showPreview()");
        if (IMEServiceInfo.getKeyboardView() != null && !IMEServiceInfo.getKeyboardView().isShown()) {
            return;
        }
        mShowTime = System.currentTimeMillis();

        if (mResourceId != 0) {
            View previewKey = View.inflate(mContext, mResourceId, null);
            mPreviewText = (TextView) previewKey.findViewById(R.id.iqqi_kbd_keypreview_content);
            mPreviewPopup.setContentView(previewKey);
            mPreviewPopup.setBackgroundDrawable(null);
        }
        mPreviewPopup.setTouchable(false);
        showKey();
    }
    
    /**
     * Colours strKeyMap white and makes the first occurrence of strPress red at 1.4 times the
     * size. For "abc" with "b", "a" and "c" are white and "b" is red. When strPress is not found,
     * the text is returned unstyled.
     */
    private SpannableString get12KeyPreviewHighlight(String strKeyMap, String strPress) {
        iqlog.i(TAG, "get12KeyPreviewHighlight():" + strKeyMap+", "+strPress);
        int index = strKeyMap.indexOf(strPress);
        SpannableString ss_ori = new SpannableString(strKeyMap);
        if (index != -1) {
            ss_ori.setSpan(new ForegroundColorSpan(Color.WHITE), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss_ori.setSpan(new ForegroundColorSpan(Color.RED), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss_ori.setSpan(new RelativeSizeSpan((float) 1.4), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss_ori.setSpan(new ForegroundColorSpan(Color.WHITE), index + 1, strKeyMap.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss_ori;
    }

    @SuppressLint("NewApi") @SuppressWarnings("deprecation")
    private void showKey() {
        iqlog.i(TAG, "showKey()");
        iqlog.i(TAG, "showKey() mPreviewPopup= " + mPreviewPopup);
        // The popup is appended only when it is not listed yet, so the same window appears in the
        // list once. indexOf returns its position, and that index is what closeOtherPreview
        // spares.
        final PopupWindow previewPopup = mPreviewPopup;
        
        // add mPreviewPopup into mPreviewList.
        if (!mPreviewList.contains(previewPopup)) {
            mPreviewList.add(previewPopup);
        }
        mPreviewIndex = mPreviewList.indexOf(previewPopup);
        if (mPreviewKey != null) {
            mPreviewText.setBackgroundDrawable(getPreviewBackground());
            mPreviewText.setTextColor(mTextColor);
            if (KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel() && !BaseKeyboardSwitcher.isSymbolKeyboard()) {
                // While a key is still held on the 12-key panel, the preview text is left
                // unchanged and nothing is shown or positioned.
                if (IMECommonOperator.isKeyPressed()) {
                    return;
                }
                mPreviewText.setCompoundDrawables(null, null, null, null);
                if (IMECommonOperator.getComposing().length() > 0) {
                    mPreviewText.setTypeface(Typeface.DEFAULT);
                    try {
                        // An empty composing string makes substring throw, and that case is
                        // handled by the catch below, which abandons the preview.
                        if (IMECommonOperator.getComposing().substring(IMECommonOperator.getComposing().length() - 1) == null || Base12KeyMultiType.getCurrent12KeyMap() == null) {
                            return;
                        }
                        mPreviewText.setText(get12KeyPreviewHighlight(Base12KeyMultiType.getCurrent12KeyMap(),
                                IMECommonOperator.getComposing().substring(IMECommonOperator.getComposing().length()- 1)));
                    } catch (StringIndexOutOfBoundsException e) {
                        return;
                    }
                } else {

                    String keyText = KeyCodeMapping.getCustomFont(mPreviewKey.codes[0], IMECommonOperator.getCurrentIMEID());
                    mPreviewText.setTextColor(Color.RED);
                    if (keyText==null && mPreviewKey.label!=null) {
                        keyText = mPreviewKey.label.toString();
                    } else {
                        mPreviewText.setTypeface(mCustomFont);
                    }
                    mPreviewText.setText(keyText);
                }
                mPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mKeyTextSize);
            } else {
                String keyText= "";
                if (IMECommonOperator.isFastEnMode() && !BaseSlideOperator.isKeyBoardSlid()) {
                    if (IQQIConfig.Settings.SUPPORT_ZHUYIN_KEYBOARD_WITH_CHAR && mPreviewKey!=null && mPreviewKey.codes[0]!=0) {
                        keyText = KeyCodeMapping.getZhuyinChar(mPreviewKey.codes[0]);
                    }
                    if (keyText.equals("")) {
                        if (mPreviewKey!=null && mPreviewKey.codes[0]!=0) {
                            keyText = KeyCodeMapping.getZhuyinDefaultKey(mPreviewKey.codes[0]);
                        }
                    }
                }
                // "DEL", "DEFAULT" and empty are treated as no mapping, so the custom-font glyph
                // lookup is used instead.
                if (keyText.equals("") || keyText.equals("DEL") || keyText.equals("DEFAULT")){
                	keyText = KeyCodeMapping.getCustomFont(mPreviewKey.codes[0], IMECommonOperator.getCurrentIMEID());
                }
                iqlog.i(TAG, "keyText:"+keyText);
                if (keyText != null && keyText != null) {
                    mPreviewText.setTypeface(mCustomFont);
                    mPreviewText.setText(keyText);
                    mPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mKeyTextSize);
                } else if (mPreviewKey.icon != null) {
                    Drawable previewIcon = (mPreviewKey.iconPreview != null) ? mPreviewKey.iconPreview :mPreviewKey.icon;
                    mPreviewText.setCompoundDrawables(null, null, null, previewIcon);
                    mPreviewText.setText(null);
                } else if (mPreviewKey.label != null && !mPreviewKey.label.equals("")) {

                    mPreviewText.setCompoundDrawables(null, null, null, null);
                    String tempLabel = mPreviewKey.label.toString();
                    KeyboardViewFramework keyboardView = IMEServiceInfo.getKeyboardView();
                    KeyboardFramwork currentKeyboard = keyboardView == null ? null : (KeyboardFramwork) keyboardView.getKeyboard();
                    if (currentKeyboard != null && (currentKeyboard.isShiftOn() || currentKeyboard.isShiftLocked() || IMECommonOperator.isCapsLock()) && BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL) {
                        tempLabel = tempLabel.toUpperCase();
                    }
                    mPreviewText.setText(tempLabel);
                    mPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mKeyTextSize);
                    mPreviewText.setTypeface(Typeface.DEFAULT);
                } else {

                    mPreviewText.setText("Label && Icon NULL");
                    mPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mKeyTextSize);
                    mPreviewText.setTypeface(Typeface.DEFAULT);
                }
            }
            // An UNSPECIFIED measure spec gives the text's natural size, which the width
            // calculations below rely on.
            mPreviewText.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            int previewWidth;
            int previewHeight;
            // The 12-key panel uses the measured text width; other panels use the configured preview size.
            if (KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel() && !BaseKeyboardSwitcher.isSymbolKeyboard()) {
                // The preview is never narrower than the key plus the text padding. The height is
                // fixed at 80 dp.
                previewWidth = Math.max(mPreviewText.getMeasuredWidth(), mPreviewKey.width + mPreviewText.getPaddingLeft() + mPreviewText.getPaddingRight());
                previewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, mContext.getResources().getDisplayMetrics());
            } else {
                if (mWidthValue==-1) {
                    previewWidth = mPreviewText.getMeasuredWidth();
                    if (previewWidth < mPreviewKey.width) {
                        // When sizing to the text, a preview narrower than the key is widened to
                        // 1.05 times the key width. A 100 px key gives 105 px.
                        previewWidth = (int) (mPreviewKey.width * 1.05);
                    }
                } else {
                    previewWidth = mPreviewWidth;
                }
                previewHeight = mPreivewHeight;
            }
            
            // Adds the same random 0 to mRandomSize-1 pixels to both width and height, so each
            // press can differ in size.
            if(mRandomSize > 0){
                int randomSize = (int)(Math.random()*mRandomSize);
                previewWidth+=randomSize;
                previewHeight+=randomSize;
            }
            
            iqlog.i(TAG, "previewHeight:" + previewHeight+", previewWidth:"+previewWidth);

            ViewGroup.LayoutParams lp = mPreviewText.getLayoutParams();
            if (lp != null) {
                // With an animation set, the text view is made a square of 85% of the preview
                // width, leaving room for the animation inside the popup. The string "null" counts
                // as no animation.
                if(mAnimTechniques!=null && !mAnimTechniques.equals("null")){
                    lp.width = (int) (previewWidth * 0.85f);
                    lp.height = (int) (previewWidth * 0.85f);
                } else {
                    lp.width = previewWidth;
                    lp.height = previewHeight;
                }
            }
            iqlog.i(TAG, "lp.width:" + lp.width+", lp.height:"+lp.height);
            int previewX = mPreviewX;
            // The popup is placed so its bottom edge sits at mPreviewY, above the key.
            int previewY = mPreviewY - previewHeight;

            // Centres the preview over the key. A key 100 px wide with a preview of 140 px shifts
            // x left by 20. The 0.95 factor leaves near-equal widths uncentred.
            if (mPreviewKey.width < previewWidth * 0.95) {
                previewX = mPreviewX - (previewWidth - mPreviewKey.width) / 2;
            } else if (previewWidth < mPreviewKey.width) {
                previewX = mPreviewX + (mPreviewKey.width - previewWidth) / 2;
            }
            
            // shrink the text size if exceed the range.
            if(mPreviewKey.label!=null){
                Paint p = mPreviewText.getPaint();
                float textSize = mPreviewText.getTextSize();
                float textWidth = p.measureText(mPreviewKey.label.toString());
                if (textWidth > previewWidth) {
                    textSize = textSize * 0.75f;
                    mPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    p = mPreviewText.getPaint();
                    textWidth = p.measureText(mPreviewKey.label.toString());
                    if (textWidth > previewWidth) {
                        textSize = textSize * 0.75f;
                        mPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    }
                }
            }
            
            // A preview at a new position dismisses every other listed popup. This check is
            // against the previous position, before the clamping below changes previewX.
            if (previewX != mPreviewXRecord || previewY != mPreviewYRecord) {
                closeOtherPreview();
            }

            // Clamped to the left edge. On the right, the clamp triggers once the preview's
            // right edge passes the screen width, and it then aligns the preview's right edge with
            // the screen.
            if (previewX < 0) {
                previewX = 0;
            } else if (previewX + previewWidth > mContext.getResources().getDisplayMetrics().widthPixels) {
                previewX = mContext.getResources().getDisplayMetrics().widthPixels - previewWidth ;
            }
            if (previewPopup.isShowing()) {
                iqlog.i(TAG, "showKey() previewPopup.isShowing()");
                previewPopup.update(previewX, previewY, previewWidth, previewHeight);
            } else {
                iqlog.i(TAG, "showKey() No previewPopup.isShowing()");
                previewPopup.setWidth(previewWidth);
                previewPopup.setHeight(previewHeight);
                if (mParentView != null) {
                    previewPopup.showAtLocation(mParentView, Gravity.NO_GRAVITY, previewX, previewY);
                }
            }
            // The shown position is recorded in static fields so the next preview, from any
            // instance, can tell whether it moved.
            mPreviewXRecord = previewX;
            mPreviewYRecord = previewY;
            mPreviewText.setVisibility(View.VISIBLE);
        }
        if (!KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel()) {
            closeOtherPreview();
        }
        if(mAnimTechniques!=null && !mAnimTechniques.equals("null")){
            mAnimHandler.removeCallbacks(mAnimRunnable);
            mAnimHandler.post(mAnimRunnable);
        }
    }

    public boolean isShow() {
        boolean result = false;
        if(mPreviewPopup != null){
            result = mPreviewPopup.isShowing();
        }
        iqlog.i(TAG, "isShow():" + result);
        return result;
    }

    private void closePreview() {
        iqlog.i(TAG, "closePreview()");
        if(mPreviewPopup != null){
            mPreviewPopup.dismiss();
        }
        // After this, isShow returns false, so the animation loop stops rescheduling itself.
        mPreviewPopup = null;
    }

    private void closeOtherPreview() {
        iqlog.i(TAG, "closeOtherPreview()");
        for (int i = 0; i < mPreviewList.size(); i++) {
            if (i != mPreviewIndex && mPreviewList.get(i) != null) {
                mPreviewList.get(i).dismiss();
            }
        }
    }

    /**
     * If the key is still pressed within 350 ms of showing, only this instance's popup is
     * dismissed, after the remaining time, so the preview stays visible at least
     * PREVIEW_SHOW_PERIOD. Otherwise every listed popup is dismissed and the list is emptied.
     */
    public void close() {
        iqlog.i(TAG, "close()");
        Long stayTime = System.currentTimeMillis() - mShowTime;
        if (stayTime < PREVIEW_SHOW_PERIOD && IMECommonOperator.isKeyPressed()) {
            final PopupWindow ownPopup = mPreviewPopup;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ownPopup != null) {
                        PopupWindow previewWindow = ownPopup;
                        if (previewWindow != null) {
                            previewWindow.dismiss();
                        }
                    }
                }
            }, PREVIEW_SHOW_PERIOD - stayTime);
        } else {
            for (int i = 0; i < mPreviewList.size(); i++) {
                PopupWindow previewWindow = mPreviewList.get(i);
                if (previewWindow != null) {
                    previewWindow.dismiss();
                }
            }
            mPreviewList.clear();        
        }
    }
    
    public static void setPreviewTypeface(Typeface typeFace){
        mCustomFont = typeFace;
    }
    
    public static void setPreviewSize(int w, int h){
        mWidthValue = w;
        mHeightValue = h;
    }
    
    public static void setTextColor(int color){
        mTextColor= color;
    }
    
    /**
     * Styles every preview. getPreviewBackground picks a random element from the list; with no
     * list set, the preview has no background.
     */
    public static void setPreviewBackground(ArrayList<Drawable> drawable, String anim, int duration, int random){
        mPreviewBackground = drawable;
        mAnimTechniques = anim;
        mAnimDuration = duration;
        mRandomSize = random;
    }
    
    private Drawable getPreviewBackground() {
        if (mPreviewBackground == null || mPreviewBackground.isEmpty()) return null;
        // Math.random() is below 1, so the index stays within 0 to size-1.
        return mPreviewBackground.get((int)(Math.random() * mPreviewBackground.size()));
    }
}
