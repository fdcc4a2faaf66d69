package iqt.iqqi.inputmethod.Resource.PopupWindow;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputConnection;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.R;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.lang.reflect.Field;

/**
 * Shows the long-press alternates of one key as a small keyboard in its own popup window. The
 * popup opens from the constructor, and closePopupKeyboard drops the window, so each instance is
 * shown only once.
 */
public class PopupKeyboard {
	private static final String TAG = PopupKeyboard.class.getSimpleName();
	private Context mContext;
	private View mParentView;
	private Keyboard.Key mPopupKey;
	private PopupWindow mPopupKeyboard;
	private int mPreviewX;
	private int mPreviewY;
	/**
	 * Overwritten from preferences on every show, and shared by all instances because it is
	 * static.
	 */
	private static int mTextColor = 0xFF8C00;

	public PopupKeyboard(Context context, View parentview, Keyboard.Key popupKey) {
		mContext = context;
		mParentView = parentview;
		mPreviewX = popupKey.x;
		mPreviewY = popupKey.y;
		mPopupKey = popupKey;

		mPopupKeyboard = new PopupWindow(mContext);
		// ADJUST_NOTHING keeps the popup from resizing or panning the window underneath it.
		mPopupKeyboard.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		mPopupKeyboard.setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.iqqi_background_popup_stroke));
		// Touches outside the popup reach it, so tapping elsewhere can dismiss it.
		mPopupKeyboard.setOutsideTouchable(true);
		// Looks the animation style up by name. If the style is absent the id is 0, and
		// setAnimationStyle then uses the default animation.
		int resid = mContext
				.getResources()
				.getIdentifier("Animations.PopUpMenu.Reflect", "style",
						mContext.getPackageName());
		mPopupKeyboard.setAnimationStyle(resid);
		mPopupKeyboard.setOnDismissListener(IMECommonOperator.getPopupDismissListener());
        // Clipping is off so the popup may extend past the screen edge instead of being pushed
        // inside it.
        mPopupKeyboard.setClippingEnabled(false);

        // Registered before showing so IMECommonOperator.closeResourceDialog can dismiss this
        // popup, from the close button or on key release.
        IMECommonOperator.addResourceDialog(mPopupKeyboard);
		show();
	}

	private void show() {
		PopupWindow previewPopup = mPopupKeyboard;

		// A null key returns with nothing shown. The constructor has already read popupKey.x by
		// this point, so a null key fails there first.
		if (mPopupKey == null) {
			return;
		}

		LayoutInflater inflater = IMEServiceInfo.getService()
				.getLayoutInflater();
		View view = inflater.inflate(R.layout.iqqi_popupkeyboardview, null);
		KeyboardView keyboardview = (KeyboardView) view
				.findViewById(R.id.iqqi_popupkeyboardview_view);
		ImageButton close = (ImageButton) view
				.findViewById(R.id.iqqi_popupkeyboardview_close);
		LinearLayout root = (LinearLayout) view
				.findViewById(R.id.iqqi_popupkeyboardview_root);
		close.setBackgroundDrawable(new ColorDrawable(Color.argb(128, 128, 128,
				128)));
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				IMECommonOperator.closeResourceDialog();
			}
		});

		int resid = mPopupKey.popupResId;
		TempKeyboard keyboard = null;
		// With popupCharacters, popupResId is used as a template and one key is built per
		// character, with the column count -1 and 10 as horizontal padding. Otherwise popupResId
		// is a full keyboard layout.
		if (mPopupKey.popupCharacters != null) {
			keyboard = new TempKeyboard(mContext, resid,
					mPopupKey.popupCharacters, -1, 10);
		} else {
			keyboard = new TempKeyboard(mContext, resid);
		}
		keyboardview.setKeyboard(keyboard);

		KeyboardViewFramework serviceKeyboardView = IMEServiceInfo.getKeyboardView();
		if (serviceKeyboardView != null){
			KeyboardFramwork servicekeyboard = (KeyboardFramwork)serviceKeyboardView.getKeyboard();
			// Mirrors the main keyboard's shift or shift-lock state so the popup shows the same
			// case. servicekeyboard is not null-checked here.
			if (servicekeyboard.isShiftOn() || servicekeyboard.isShiftLocked()){
				keyboardview.setShifted(true);
				keyboard.setShifted(true);
			}
		}
		
		// The iqqi_alternates_for_s set is always shown unshifted, whatever the main shift state.
		// This must come after the shift mirroring so it wins.
		if (mPopupKey.popupCharacters != null
				&& mPopupKey.popupCharacters.equals(mContext.getString(R.string.iqqi_alternates_for_s))){
			keyboardview.setShifted(false);
			keyboard.setShifted(false);
		}
		
		// When the service listener exists, keys go through the normal IME path. The fallback
		// listener below commits text directly.
		if (IMEServiceInfo.getKeyboardActionListener()!=null)
			keyboardview.setOnKeyboardActionListener(IMEServiceInfo.getKeyboardActionListener());
		else{
			keyboardview.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
	
				public void onPress(int key) {
				}
	
				public void onRelease(int key) {
					// Closes the popup on any key release, so one alternate is entered per popup.
					IMECommonOperator.closeResourceDialog();
				}
	
				public void onKey(int primarycode, int[] ai) {
					// Any pending composition is committed first, so the alternate lands after it
					// rather than inside it.
					IMECommonOperator.sendCompoTextAndClearAll();
					String keyboardIMEID = IMECommonOperator.getKeyboardIMEID();
					KeyboardViewFramework serviceKeyboardView = IMEServiceInfo.getKeyboardView();
					if (serviceKeyboardView != null){
						KeyboardFramwork servicekeyboard = (KeyboardFramwork)serviceKeyboardView.getKeyboard();
						// Characters from the iqqi_alternates_for_s set are committed as-is,
						// skipping all case handling.
						if (mPopupKey.popupCharacters != null
								&& mPopupKey.popupCharacters.equals(mContext.getString(R.string.iqqi_alternates_for_s))){
							InputConnection inputConnection = IMEServiceInfo.getCurrentInputConnection();
				    		if (inputConnection != null) 
			    				inputConnection.commitText(String.valueOf((char)primarycode), 1);
							return;
						}
						if (servicekeyboard.isShiftOn() || servicekeyboard.isShiftLocked() || 
								IMECommonOperator.isCapsLock()){
							// Uppercasing depends on the layout page. Bengali uppercases on any
							// page except 0, while French and Myanmar uppercase only on page 0.
							// Other layouts skip uppercasing while the shift key is physically
							// held.
							if (keyboardIMEID.equals("Bengali")) {
								int KBDPage =
									IMEServiceInfo.getKeyboardSwitcher().getKBDPage();
								if (KBDPage != 0)
									primarycode = Character.toUpperCase(primarycode);
							} else if (keyboardIMEID.equals("French") || keyboardIMEID.equals("Myanmar")) {
								int KBDPage =
									IMEServiceInfo.getKeyboardSwitcher().getKBDPage();
								if (KBDPage == 0)
									primarycode = Character.toUpperCase(primarycode);
							} else {
								if (!IMECommonOperator.isShiftKeyPressing())
									primarycode = Character.toUpperCase(primarycode);
							}
						}
					}
		            InputConnection inputConnection = IMEServiceInfo.getCurrentInputConnection();
		    		if (inputConnection != null) 
	    				inputConnection.commitText(String.valueOf((char)primarycode), 1);
				}			
				public void onText(CharSequence text) {
				}
				public void swipeDown() {
				}
				public void swipeLeft() {
				}
				public void swipeRight() {
				}
				public void swipeUp() {
				}
			});
		}
			

		SharedPreferences mSharedPreferences =PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
		mTextColor = mSharedPreferences.getInt("key_normal_text_color",CommonConfig.mNomalKeyTextcolor);
		// Key previews are off because the popup itself already acts as the enlarged view.
		keyboardview.setPreviewEnabled(false);
		
		// Apply skin colors through KeyboardView's private fields
		try {
			Class<?> classType = Class
					.forName("android.inputmethodservice.KeyboardView");

			try {
				Field textcolor = classType.getDeclaredField("mKeyTextColor");
				textcolor.setAccessible(true);
				
				Field backgroud = classType.getDeclaredField("mKeyBackground");
				backgroud.setAccessible(true);
				
				Field shadowradius = classType.getDeclaredField("mShadowRadius");
				shadowradius.setAccessible(true);
				
				textcolor.set(keyboardview, mTextColor);
				backgroud.set(keyboardview, CommonConfig.mSkinKeyBackground);
				// A zero shadow radius removes the text shadow.
				shadowradius.set(keyboardview, (float) 0.000);
				
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		// mSkinPopupBackground may hold either a drawable id or a color. When resource lookup
		// fails, the same int is used as a color.
		try {
			root.setBackgroundResource(CommonConfig.mSkinPopupBackground);
		} catch (Resources.NotFoundException e) {
			root.setBackgroundColor(CommonConfig.mSkinPopupBackground);
		}
		int previewWidth = keyboard.getMinWidth();
		int previewHeight = keyboard.getHeight();
		
		close.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// delta is one dp in pixels, and the paddings below are multiples of it.
		int delta = (int) IQQIFunction.convertDpToPixel(1.0F, mContext);

		mPopupKeyboard.setContentView(view);

		// The width is the keys plus the close button plus 10 dp of padding. For example, keys 300
		// px wide and a 40 px button at 3 px per dp give 300+40+30=370 px.
		int fullWidth = previewWidth + close.getMeasuredWidth() + delta * 8 + delta * 2;
				
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		// Shifts the popup left so its right edge stays on screen. A popup wider than the screen
		// gets a negative x.
		if (mPreviewX + fullWidth > metrics.widthPixels) {
			mPreviewX = metrics.widthPixels - fullWidth;
		}

		previewPopup.setWidth(fullWidth);
		previewPopup.setHeight(previewHeight + delta * 4);
		// Gravity 0 places the popup by absolute coordinates. It is raised 3 dp above the key's y,
		// and its height carries 4 dp of padding.
		previewPopup
				.showAtLocation(mParentView, 0, mPreviewX, mPreviewY - delta * 3);
	}

	public boolean isShow() {
		iqlog.i(TAG, "isShow()");
		boolean value = false;
		if (mPopupKeyboard != null) {
			value = mPopupKeyboard.isShowing();
		}
		return value;
	}

	public void closePopupKeyboard() {
		if (mPopupKeyboard != null) {
			mPopupKeyboard.dismiss();
		}
		// Cleared even when already null, so later calls to isShow return false.
		mPopupKeyboard = null;
	}
	
	/**
	 * Thin subclass that only logs. It exists so the popup can build keys through
	 * KeyboardFramwork's constructors.
	 */
	public class TempKeyboard extends KeyboardFramwork {
		public TempKeyboard(Context mContext, int xmlLayoutResId) {
			super(mContext, xmlLayoutResId);
			iqlog.i(TAG, "TempKeyboard()1");
		}

		public TempKeyboard(Context mContext, int xmlLayoutResId, int modeId) {
			super(mContext, xmlLayoutResId, modeId);
			iqlog.i(TAG, "TempKeyboard()2");
		}

		public TempKeyboard(Context mContext, int layoutTemplateResId,
				CharSequence characters, int columns, int horizontalPadding) {
			super(mContext, layoutTemplateResId, characters, columns, horizontalPadding);
			iqlog.i(TAG, "TempKeyboard()3");
		}
				
		@Override
		protected KeyboardFramwork.Key createKeyFromXml(Resources res, Keyboard.Row parent, int x, int y,
				XmlResourceParser parser) {
			return super.createKeyFromXml(res, parent, x, y, parser);
		}

		@Override
		public boolean setShifted(boolean shiftState) {
			iqlog.i(TAG, "setShifted()=" + shiftState);
			return super.setShifted(shiftState);
		}
	}
}
