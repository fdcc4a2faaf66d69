package iqt.iqqi.inputmethod.Resource.PopupWindow;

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
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import iqt.iqqi.inputmethod.Resource.BaseClass.Base12KeyMultiType;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseSlideOperator;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.JavaReflect;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.R;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;

/**
 * Shows one floating key-preview bubble above a pressed key. Position records, size values, style
 * settings, the shared TextView and the list of open popups are static, so every instance reads
 * and overwrites the same values.
 */
public class PreviewPopupWindow {
	private static final String TAG = PreviewPopupWindow.class.getSimpleName();
	private static final int PREVIEW_SHOW_PERIOD = 350;
	private Context mContext;
	private View mParentView;
	private int mResourceId;
	private int mPreviewX;
	private int mPreviewY;
	private static int mPreviewXRecord;
	private static int mPreviewYRecord;
	
	private static int mWidthValue;
	private static int mHeightValue;
	private static int mPreviewWidth;
	private static int mPreivewHeight;
	
	private static Typeface mCustomFont;
	private static int mTextColor = 0xFFFF8C00;
	private static int mPreviewStayTime = 500;
	
	private int mKeyTextSize;	
	private Keyboard.Key mPreviewKey;
	private static TextView mPreviewText;
	private PopupWindow mPreviewPopup;
	/**
	 * Every popup that reaches showKey() is added here. Entries leave the list only when close()
	 * takes its immediate branch and clears it.
	 */
	private static ArrayList<PopupWindow> mPreviewList = new ArrayList<PopupWindow>();
	private Long mShowTime = 0L;
	private int mPreviewIndex = 0;
	
	private static ArrayList<Drawable> mPreviewBackground;
	private static String mAnimTechniques;
	private static int mAnimDuration = 600;
	private static int mRandomSize;
	private Handler mAnimHandler = new Handler();
	
	public PreviewPopupWindow(Context context, View view, int x, int y, Keyboard.Key key) {
		iqlog.i(TAG, "#Construcure PreviewPopupWindow()");

		mContext = context;
		mParentView = view;
		mResourceId = R.layout.iqqi_kbd_keypreview;
		mPreviewX = x;
		mPreviewY = y;
		mPreviewKey = key;
		mKeyTextSize = (int)(IMECommonOperator.getCandidateViewHeight() * 0.5f);
		mPreviewPopup = new PopupWindow(mContext);
		mPreviewPopup.setClippingEnabled(false);
		// The stored size values are taken as dp and converted to pixels here. setPreviewSize()
		// must run before construction for a new size to apply. For example, 60 at density 2.0
		// gives 120 px.
		mPreviewWidth =(int)(mWidthValue * Resources.getSystem().getDisplayMetrics().density);
		mPreivewHeight = (int)(mHeightValue * Resources.getSystem().getDisplayMetrics().density);
		
		// mPreviewStayTime is static, so a 12-key panel sets it to 1100 ms and other layouts set
		// it back to 500 ms.
		if(KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel()){
			mPreviewStayTime = 1100;
			mKeyTextSize =(int)(mKeyTextSize * 0.7);
		} else {
			mPreviewStayTime = 500;
		}
	}
	
	public void showPreview() {
		iqlog.i(TAG, "showPreview()");
		// When a keyboard view exists but is not on screen, nothing is shown. A null view does not
		// block the preview.
		if (IMEServiceInfo.getKeyboardView() != null && !IMEServiceInfo.getKeyboardView().isShown()) {
			return;
		}
		mShowTime = System.currentTimeMillis();
		if (mResourceId != 0) {
			View view = View.inflate(mContext, mResourceId, null);
			mPreviewText = (TextView) view.findViewById(R.id.iqqi_kbd_keypreview_content);
			mPreviewPopup.setContentView(view);
			mPreviewPopup.setBackgroundDrawable(null);
		}
		mPreviewPopup.setTouchable(false);
		
		if(mPreviewKey != null){
			// Only these key codes get a preview: non-negative codes other than 10 and 32, the
			// range -2007..-2000, and -120, -2202 and -220.
			if((mPreviewKey.codes[0] >= 0 && mPreviewKey.codes[0] != 10 && mPreviewKey.codes[0] != 32) ||
					(mPreviewKey.codes[0] >= -2007 && mPreviewKey.codes[0] <= -2000) ||
					(mPreviewKey.codes[0] == -120) || (mPreviewKey.codes[0] == -2202) || (mPreviewKey.codes[0] == -220)){					
				showKey();
				// The auto-close timer is scheduled only when no key is held at this moment.
				// Otherwise close() is left to end the preview.
				if (!IMECommonOperator.isKeyPressed()) {
					IMEServiceInfo.getHandler().postDelayed(mClosePreviewTask, mPreviewStayTime);
				}
			}
		}
	}
	
	/**
	 * Colours the character of keyMap that matches composerStr: red at 1.4x size, with the rest
	 * white. For example, keyMap "abc" with "b" gives a white "a", a red enlarged "b" and a white
	 * "c". When there is no match, the text is returned without spans.
	 */
	private SpannableString get12KeyPreviewHighlight(String keyMap, String composerStr) {	
		iqlog.i(TAG, "get12KeyPreviewHighlight():" + keyMap + ", " + composerStr);
		int pos = keyMap.indexOf(composerStr);
		SpannableString outstr = new SpannableString(keyMap);
		if (pos != -1) {
			outstr.setSpan(new ForegroundColorSpan(Color.WHITE), 0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			outstr.setSpan(new ForegroundColorSpan(Color.RED), pos, pos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			outstr.setSpan(new RelativeSizeSpan(1.4f), pos, pos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			outstr.setSpan(new ForegroundColorSpan(Color.WHITE), pos + 1, keyMap.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return outstr;
	}

	@SuppressLint("NewApi")
	private void showKey() {
		iqlog.i(TAG, "showKey()");		
		iqlog.i(TAG, "showKey() mPreviewPopup= " + mPreviewPopup);
		PopupWindow previewPopup = mPreviewPopup;
		// mPreviewIndex is the first position of this popup in the shared list, and
		// closeOtherPreview() and close() use it to tell this popup from the others.
		mPreviewList.add(previewPopup);
		mPreviewIndex = mPreviewList.indexOf(previewPopup);
		
		String keyText = "";			
		if(mPreviewKey != null){
			// Picks one of the configured backgrounds at random. setPreviewBackground() must have
			// supplied a non-empty list before this runs.
			mPreviewText.setBackgroundDrawable(getPreviewBackground());
			mPreviewText.setTextColor(mTextColor);
			if (KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel() && !BaseKeyboardSwitcher.isSymbolKeyboard()) {
				// On the 12-key panel, a preview requested while a key is still held returns
				// early. By then the popup has already been added to the list.
				if(IMECommonOperator.isKeyPressed())	
					return;
				
				mPreviewText.setCompoundDrawables(null, null, null, null);
				if (IMECommonOperator.getComposing().length() > 0) {
					mPreviewText.setTypeface(Typeface.DEFAULT);
					try{
						// Only the last composing character is highlighted in the current 12-key
						// map.
						String key = IMECommonOperator.getComposing().substring(IMECommonOperator.getComposing().length() - 1);
						if(key == null || Base12KeyMultiType.getCurrent12KeyMap() == null)
							return;
						
						mPreviewText.setText(get12KeyPreviewHighlight(Base12KeyMultiType.getCurrent12KeyMap(), IMECommonOperator.getComposing().substring(IMECommonOperator.getComposing().length() - 1)));
					}catch(StringIndexOutOfBoundsException e){
						return;
					}
				} else {
					keyText = KeyCodeMapping.getCustomFont(mPreviewKey.codes[0], IMECommonOperator.getCurrentIMEID());
					mPreviewText.setTextColor(Color.RED);
					
					if (keyText == null && mPreviewKey.label != null) {
						keyText = mPreviewKey.label.toString();
					} else {
						mPreviewText.setTypeface(mCustomFont);
					}					
					mPreviewText.setText(keyText);
				}
				
				mPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mKeyTextSize);
			} else {
				if (IMECommonOperator.isFastEnMode() && !BaseSlideOperator.isKeyBoardSlid()) {
					if (IQQIConfig.Settings.SUPPORT_ZHUYIN_KEYBOARD_WITH_CHAR && (mPreviewKey != null) && (mPreviewKey.codes[0] != 0)) {
						keyText = KeyCodeMapping.getZhuyinChar(mPreviewKey.codes[0]);
					}
					
					if (keyText.equals("") && (mPreviewKey != null) && (mPreviewKey.codes[0] != 0)) {
						keyText = KeyCodeMapping.getZhuyinDefaultKey(mPreviewKey.codes[0]);
					}
				}	
				
				if (keyText.equals("") || keyText.equals("DEL") || keyText.equals("DEFAULT")) {
					keyText = KeyCodeMapping.getCustomFont(mPreviewKey.codes[0], IMECommonOperator.getCurrentIMEID());
				}
				
				iqlog.i(TAG, "keyText:" + keyText);
				if (keyText != null) {
					mPreviewText.setTypeface(mCustomFont);
					mPreviewText.setText(keyText);
					mPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mKeyTextSize);
				} else {
					if (mPreviewKey.icon != null) {
						Drawable icon = (mPreviewKey.iconPreview != null) ? mPreviewKey.iconPreview : mPreviewKey.icon;
						mPreviewText.setCompoundDrawables(null, null, null, icon);
						mPreviewText.setText(null);
					} else if (mPreviewKey.label != null && !mPreviewKey.label.equals("")) {
						mPreviewText.setCompoundDrawables(null, null, null, null);
						
						keyText = mPreviewKey.label.toString();					
						KeyboardViewFramework kbdView = IMEServiceInfo.getKeyboardView();
						KeyboardFramwork kbd = (KeyboardFramwork)kbdView.getKeyboard();
						
						if  ((kbd.isShiftOn() || kbd.isShiftLocked() || IMECommonOperator.isCapsLock()) 
										&& BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL) {
							keyText = keyText.toUpperCase();
						}
						
						mPreviewText.setText(keyText);					
						mPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mKeyTextSize);
						mPreviewText.setTypeface(Typeface.DEFAULT);
					} else {
						mPreviewText.setText("Label && Icon NULL");
						mPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mKeyTextSize);
						mPreviewText.setTypeface(Typeface.DEFAULT);
					}
				}
			}
			
			// The view is measured with no constraints so that its natural text width can be
			// compared with the key width below.
			mPreviewText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));						
			int previewWitdh = 0;
			int previewHeight = 0;
			
			if (KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel() && !BaseKeyboardSwitcher.isSymbolKeyboard()) {
				// Width is at least the key width plus the text padding. Height is fixed at 80 dp.
				previewWitdh = Math.max(mPreviewText.getMeasuredWidth(), mPreviewKey.width + mPreviewText.getPaddingLeft() + mPreviewText.getPaddingRight());
				previewHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, mContext.getResources().getDisplayMetrics());
			} else {
				// A width of -1 means the width follows the text. When the text is narrower than
				// the key, the key width plus 5% is used instead, for example 100 px becomes 105
				// px.
				if (mWidthValue == -1) {
					previewWitdh = mPreviewText.getMeasuredWidth();
					if(previewWitdh < mPreviewKey.width) previewWitdh = (int)(mPreviewKey.width * 1.05);
				} else {
					previewWitdh = mPreviewWidth;
				}
				previewHeight = mPreivewHeight;
			}
			
			// Adds the same random 0..mRandomSize-1 pixels to both width and height.
			if(mRandomSize > 0){
				int random = (int)(Math.random() * mRandomSize);
				previewWitdh += random;
				previewHeight += random;
			}
			
			iqlog.i(TAG, "previewHeight:" + previewHeight + ", previewWidth:" + previewWitdh);
			ViewGroup.LayoutParams lp = mPreviewText.getLayoutParams();
			if(lp != null){
				// With an animation set, the text view becomes a square whose sides are 85% of the
				// width, for example 85x85 for a width of 100. The height is not used for this
				// square.
				if(mAnimTechniques == null || mAnimTechniques.equals("null")) {
					lp.width = previewWitdh;
					lp.height = previewHeight;
				}else{
					lp.width = (int)(0.85f * previewWitdh);
					lp.height = (int)(0.85f * previewWitdh);
				}
			}
			
			iqlog.i(TAG, "lp.width:" + lp.width + ", lp.height:" + lp.height);
			int popupPreviewX = mPreviewX;
			int popupPreviewY = mPreviewY - previewHeight;
			
			// Centres the bubble over the key. A 120 px bubble on a 100 px key moves 10 px left.
			// Widths within 5% above the key width are not shifted, and a narrower bubble moves
			// right.
			if(mPreviewKey.width < (previewWitdh * 0.95)){
				popupPreviewX = mPreviewX - (previewWitdh - mPreviewKey.width) / 2;
			}else if(previewWitdh < mPreviewKey.width){
				popupPreviewX = mPreviewX + (mPreviewKey.width - previewWitdh) / 2;
			}
			
			// When the label is wider than the bubble, the text size is shrunk by 0.75 up to two
			// times, for example 40 px to 30 px to 22.5 px. Only the key label is measured here,
			// not the text that is displayed.
			if(mPreviewKey.label != null){
				Paint paint = mPreviewText.getPaint();
				float size = mPreviewText.getTextSize();
				float width = paint.measureText(mPreviewKey.label.toString());
				if(width > previewWitdh){
					size = (float)(size * 0.75);
					mPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					paint = mPreviewText.getPaint();
					width = paint.measureText(mPreviewKey.label.toString());
					if(width > previewWitdh){
						size = (float)(size * 0.75);
						mPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					}
				}
			}
			
			// When the position differs from the last preview shown by any instance, the other
			// popups are dismissed first.
			if(popupPreviewX != mPreviewXRecord || popupPreviewY != mPreviewYRecord){
				closeOtherPreview();
			}
			
			// Keeps the bubble on screen horizontally. The right edge is tested with only half the
			// width, but when it triggers, the whole width is kept inside.
			if (popupPreviewX < 0) {
				popupPreviewX = 0;
			} else if (popupPreviewX + previewWitdh / 2 > mContext.getResources().getDisplayMetrics().widthPixels) {				
				popupPreviewX = mContext.getResources().getDisplayMetrics().widthPixels - previewWitdh;
			}
			
			// A popup that is already showing is moved and resized in place instead of being shown
			// again.
			if (previewPopup.isShowing()) {
				iqlog.i(TAG, "showKey() previewPopup.isShowing()");
				previewPopup.update(popupPreviewX, popupPreviewY, previewWitdh, previewHeight);
			}else{
				iqlog.i(TAG, "showKey() No previewPopup.isShowing()");
				previewPopup.setWidth(previewWitdh);
				previewPopup.setHeight(previewHeight);
				if (mParentView != null) {
					previewPopup.showAtLocation(mParentView, Gravity.NO_GRAVITY, popupPreviewX, popupPreviewY);
				}
			}
			
			mPreviewXRecord = popupPreviewX;
			mPreviewYRecord = popupPreviewY;
			mPreviewText.setVisibility(View.VISIBLE);
		}
		
		// Outside the 12-key panel, only this preview stays open. The 12-key panel keeps earlier
		// previews until their own close runs.
		if(!KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel())
			closeOtherPreview();
		
		if(mAnimTechniques != null && !mAnimTechniques.equals("null")){
			mAnimHandler.post(mAnimRunnable);
		}
	}
	
	public boolean isShow(){
		boolean isShow = false;
		if(mPreviewPopup != null){
			isShow = mPreviewPopup.isShowing();
		}
		
		iqlog.i(TAG, "isShow():" + isShow);
		return isShow;
	}

	/**
	 * Clears mPreviewPopup after dismissing. After that, isShow() reports false for this instance,
	 * and the animation loop stops.
	 */
	private void closePreview() {
		iqlog.i(TAG, "closePreview()");
		if (mPreviewPopup != null) {
			mPreviewPopup.dismiss();
		}
		mPreviewPopup = null;
	}
	
	/**
	 * Dismisses every listed popup except this instance's own, and cancels any pending animation
	 * step.
	 */
	private void closeOtherPreview(){
		iqlog.i(TAG, "closeOtherPreview()");
		for(int i = 0; i < mPreviewList.size(); i++){
			PopupWindow preview = null;
			if((i != mPreviewIndex) && ((preview = mPreviewList.get(i)) != null)){
				preview.dismiss();
			}
		}
		mAnimHandler.removeCallbacks(mAnimRunnable);
	}
	
	private Runnable mClosePreviewTask = new Runnable() {		
		@Override
		public void run() {
			closePreview();
		}
	};
	
	public void close() {
		iqlog.i(TAG, "close()");		
		// A preview that has been visible for less than 350 ms while a key is still held stays up
		// for the rest of that time. For example, a preview shown 100 ms ago closes 250 ms later,
		// and only its own popup closes. In every other case, all popups close and the list is
		// emptied.
		Long interval = System.currentTimeMillis() - mShowTime;
		if (interval < PREVIEW_SHOW_PERIOD && IMECommonOperator.isKeyPressed()) {
			final PopupWindow ownPreview = mPreviewPopup;
			new Handler().postDelayed(new Runnable() {				
				@Override
				public void run() {
					if(mPreviewIndex < mPreviewList.size() && mPreviewList.get(mPreviewIndex) == ownPreview){
						PopupWindow preview = mPreviewList.get(mPreviewIndex);
						if(preview !=null)
							preview.dismiss();
						
						mAnimHandler.removeCallbacks(mAnimRunnable);
					}					
				}
			}, PREVIEW_SHOW_PERIOD - interval);
		} else {
			for(int i = 0; i < mPreviewList.size(); i++){
				PopupWindow preview = mPreviewList.get(i);
				if(preview !=null)
					preview.dismiss();
			}
			mPreviewList.clear();
		}
	}
	
	public static void setPreviewTypeface(Typeface typeFace) {
		mCustomFont = typeFace;
	}
	
	/**
	 * Values are in dp. A width of -1 makes the width follow the text.
	 */
	public static void setPreviewSize(int width, int heigh){
		mWidthValue = width;
		mHeightValue = heigh;
	}
	
	public static void setTextColor(int color){
		mTextColor = color;
	}
	
	/**
	 * A null or "null" animTechniques turns off the animation.
	 */
	public static void setPreviewBackground(ArrayList<Drawable> resource, String animTechniques, int duration, int randomSize){
		mPreviewBackground = resource;
		mAnimTechniques = animTechniques;
		mAnimDuration = duration;
		mRandomSize = randomSize;
	}
	
	private Drawable getPreviewBackground(){
		int index = (int)(Math.random() * mPreviewBackground.size());
		return mPreviewBackground.get(index);
	}
	
	private Runnable mAnimRunnable = new Runnable() {		
		@Override
		public void run() {
			try {
				
				// The animation library is reached by reflection. If the class is absent or the
				// name is not a valid technique, the exception is printed and the animation is
				// skipped.
				Object techniques = JavaReflect.invokeStaticMethod("com.daimajia.androidanimations.library.Techniques", "valueOf", new Class[]{String.class}, new Object[]{mAnimTechniques});
				Object Yoyo_AnimationComposer = JavaReflect.invokeStaticMethod("com.daimajia.androidanimations.library.YoYo", "with", new Class[]{techniques.getClass()}, new Object[]{techniques});
				JavaReflect.invokeMethod(Yoyo_AnimationComposer, "duration", new Class[]{long.class}, new Object[]{mAnimDuration});	
				JavaReflect.invokeMethod(Yoyo_AnimationComposer, "playOn", new Class[]{View.class}, new Object[]{mPreviewText});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The animation repeats every mAnimDuration + 300 ms while this popup is showing. With
			// the default 600 ms, that is every 900 ms.
			if(isShow()){
				mAnimHandler.postDelayed(mAnimRunnable, mAnimDuration + 300);
			}
		}
	};
}
