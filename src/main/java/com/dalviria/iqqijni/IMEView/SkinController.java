package com.dalviria.iqqijni.IMEView;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.ImageProcess;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.KeySound;
import iqt.iqqi.inputmethod.Resource.PopupWindow.PreviewPopupWindow;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Applies the current skin to the keyboard view, the candidate view and the
 * key preview.
 */
public class SkinController {

	// ///////////////////////////////////////////////////////////////////////////
	// Private member
	// ///////////////////////////////////////////////////////////////////////////
	private static final String TAG = SkinController.class.getSimpleName();
	/**
	 * Static, so the static methods below use whichever context the most recent constructor
	 * stored; a SkinController must be constructed before any of them run.
	 */
	private static Context mContext;
	// to change these field content as we want
	private Field mKeyTextSize;
	private Field mLabelTextSize;
	private Field mKeyTextColor;
	private Field mKeyBackground;
	private Field mShadowRadius;

	// //////////////////////////////////////////////////////////////////////////
	// Constructor
	// //////////////////////////////////////////////////////////////////////////
	public SkinController(Context context) {
		iqlog.i("", "SkinController");
		mContext = context;
		new SkinResource(mContext);

		// prepare for attribute changing
		try {
			// The private fields of the framework KeyboardView are looked up in order. If one is
			// missing, it and every field after it stay null, and writing them is skipped.
			Class<?> keyboardViewClass = Class
					.forName("android.inputmethodservice.KeyboardView");
			try {
				mKeyTextSize = keyboardViewClass.getDeclaredField("mKeyTextSize");
				mKeyTextSize.setAccessible(true);
				mLabelTextSize = keyboardViewClass
						.getDeclaredField("mLabelTextSize");
				mLabelTextSize.setAccessible(true);
				mKeyTextColor = keyboardViewClass.getDeclaredField("mKeyTextColor");
				mKeyTextColor.setAccessible(true);
				mKeyBackground = keyboardViewClass
						.getDeclaredField("mKeyBackground");
				mKeyBackground.setAccessible(true);
				mShadowRadius = keyboardViewClass.getDeclaredField("mShadowRadius");
				mShadowRadius.setAccessible(true);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

	// //////////////////////////////////////////////////////////////////////////
	// Public method(APIs)
	// //////////////////////////////////////////////////////////////////////////
	public void setCurrentSkinOnKeyboardView(KeyboardViewFramework keyboardView) {
		iqlog.i(TAG, "setCurrentSkinOnKeyboardView() keyboardView:"
				+ keyboardView);
		HashMap<String, String> setting = SettingProvider.getInstance(mContext)
				.getHashMap();
		// parseInt throws NumberFormatException when the setting is missing or not numeric. None
		// of the catch clauses below handles it, so it propagates to the caller.
		int candidateViewHeight = Integer.parseInt(setting
				.get("candidate_view_default_height"));
		try {
			// The framework view's own text sizes are forced to 1 and its key text colour to fully
			// transparent (below), so its stock label drawing does not show.
			setFieldValue(mKeyTextSize, keyboardView, 1);
			setFieldValue(mLabelTextSize, keyboardView, 1);
			float textSize = Float
					.parseFloat(setting.get(mContext
							.getString(R.string.iqqi_setting_keyboard_textsize_key)));
			if (IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT) {
				// Example: height 100 and textSize 0.3 give 30.04, truncated to 30. The +0.04
				// keeps a product just under an integer, such as 29.97, from truncating down to
				// 29.
				IMECommonOperator
						.setKeyBoardTextSize((int) ((candidateViewHeight
								* textSize * 1.0) + 0.04));
				// Label size is a fixed share of the candidate height: 100 gives 40 here and 36 in
				// the other branch.
				SkinResource
						.setLabelTextSize((int) (candidateViewHeight * 0.4));
			} else {
				IMECommonOperator.setKeyBoardTextSize((int) (candidateViewHeight
						* textSize * 1.0));
				SkinResource
						.setLabelTextSize((int) (candidateViewHeight * 0.36));
			}
			setFieldValue(mKeyTextColor, keyboardView, Color.argb(0, 0, 0, 0));// invisible key text
			// The customization branches return early. They skip the key preview setup and the
			// transparent background applied further down.
			if (IQQIConfig.Functions.SUPPORT_KEYBOARD_CUSTOME_ONLY) {
				if (IQQIConfig.Customization.SUPPORT_LENOVO) {
					setFieldValue(mKeyBackground, keyboardView, mContext.getResources()
							.getDrawable(R.xml.iqqi_key_background_lenovo));
					setFieldValue(mShadowRadius, keyboardView, 0.0f);
					// Only below JELLY_BEAN_MR1 does the view get an opaque colour here. At or
					// above that level its background is left as it was.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
						keyboardView
								.setBackgroundResource(R.color.iqqi_keyboard_background);
						IMEServiceInfo.setKeyboardView((KeyboardViewFramework) keyboardView);
					}
					return;
				} else if (IQQIConfig.Customization.SUPPORT_HISENSE) {
					setFieldValue(mKeyBackground, keyboardView, mContext.getResources()
							.getDrawable(R.xml.iqqi_key_background_hisense));
					setFieldValue(mShadowRadius, keyboardView, 0.0f);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
						keyboardView
								.setBackgroundResource(R.color.iqqi_keyboard_background);
						IMEServiceInfo.setKeyboardView((KeyboardViewFramework) keyboardView);
					}
					return;
				}
			}
			if (IQQIConfig.Settings.TEXT_SHADOW) {
				setFieldValue(mShadowRadius, keyboardView, 3.0f);
			}
			// Black is a first value only. On JELLY_BEAN_MR1 and above it is replaced by
			// transparent, and below that by setSkinBackground(view, 5).
			keyboardView.setBackgroundColor(Color.BLACK); 
			setFieldValue(mKeyBackground, keyboardView,
					SkinResource.getKeyBackgroundResource());
			// The empty branch leaves the preview settings untouched for non-default themes and
			// for DEFAULT_IMAGE and DEFAULT_COLOR themes. Only themes of the form DEFAULT_<number>
			// reach the switch.
			if (!CommonConfig.SkinStyle
					.isDefaultTheme(IQQIConfig.Settings.KEYBOARD_SKIN_THEME)
					|| IQQIConfig.Settings.KEYBOARD_SKIN_THEME.startsWith("DEFAULT_IMAGE")
					|| IQQIConfig.Settings.KEYBOARD_SKIN_THEME.startsWith("DEFAULT_COLOR")) {
			} else {
				// For example, "DEFAULT_3" becomes 3. A non-numeric suffix throws
				// NumberFormatException, which the catch clauses here do not handle.
				switch (CommonConfig.SkinStyle.valueOf(Integer.parseInt(IQQIConfig.Settings.KEYBOARD_SKIN_THEME.replace(
						"DEFAULT_", "")))) {
				case AWFUL:
					initialKeyPreview(Color.WHITE,
							R.drawable.iqqi_btn_keypreview_background_awful,
							150, 150, keyboardView);
					break;
				case COWBOY:
					initialKeyPreview(Color.WHITE,
							R.drawable.iqqi_btn_cowboy_press, -1, 60,
							keyboardView);
					break;
				case PURPLE:
					initialKeyPreview(Color.WHITE,
							R.drawable.iqqi_btn_keypreview_background_valentine,
							100, 100, keyboardView);
					break;
				case FESTIVITYRED:
					initialKeyPreview(Color.argb(255, 240, 230, 10),
							R.drawable.iqqi_btn_keypreview_background_festivity,
							100, 100, keyboardView);
					break;
				case IOS_PINK:
					initialKeyPreview(Color.WHITE,
							R.xml.iqqi_keypreview_background_ios_pink, -1, 60,
							keyboardView);
					break;
				case IOS_PURPLE:
					initialKeyPreview(Color.WHITE,
							R.xml.iqqi_keypreview_background_ios_purple, -1,
							60, keyboardView);
					break;
				case IOS_BLUE:
					initialKeyPreview(Color.WHITE,
							R.xml.iqqi_keypreview_background_ios_blue, -1, 60,
							keyboardView);
					break;
				case IOS_GRAY:
					initialKeyPreview(Color.WHITE,
							R.xml.iqqi_keypreview_background_ios_gray, -1, 60,
							keyboardView);
					break;
				case IOS_DEEP_BLUE:
					initialKeyPreview(Color.WHITE,
							R.xml.iqqi_keypreview_background_ios_deep_blue, -1,
							60, keyboardView);
					break;
				default:
					initialKeyPreview(Color.rgb(255, 140, 0),
							R.xml.iqqi_kbd_keypreview_background, -1, 60,
							keyboardView);
					break;
				}
			}
			// The parent is null until the view is attached, so only the view itself is cleared in
			// that case.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// make the keyboard view and its parent transparent
				keyboardView.setBackgroundColor(Color.TRANSPARENT);
				if (keyboardView.getParent() != null) {
					((ViewGroup) keyboardView.getParent())
							.setBackgroundColor(Color.TRANSPARENT);
				}
				IMEServiceInfo.setKeyboardView((KeyboardViewFramework) keyboardView);
			} else {
				setSkinBackground(keyboardView, 5);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	private static void setFieldValue(Field field, Object target, Object value) throws IllegalAccessException {
		if (field != null) {
			field.set(target, value);
		}
	}

	/**
	 * Keyboard types other than normal, text box and phone get background key 4; those three get
	 * key 5.
	 */
	private void initialKeyboardBackground(KeyboardViewFramework keyboardView) {
		if (BaseKeyboardSwitcher.getKeyboardType() != BaseKeyboardSwitcher.KEYBOARD_NOMAL
				&& BaseKeyboardSwitcher.getKeyboardType() != BaseKeyboardSwitcher.KEYBOARD_TEXTBOX
				&& BaseKeyboardSwitcher.getKeyboardType() != BaseKeyboardSwitcher.KEYBOARD_PHONE) {
			SkinController.setSkinBackground(keyboardView, 4);
		} else {
			SkinController.setSkinBackground(keyboardView, 5);
		}
	}

	public static void setCurrentCandidateViewContainerBackground(
			BaseCandidateViewContainer candidateviewContainer) {
		iqlog.i(TAG, "setCurrentCandidateViewContainerBackground");
		if (candidateviewContainer != null) {
			View c = candidateviewContainer
					.findViewById(R.id.service_candidate_parent);
			if (c != null)
				SkinController.setSkinBackground(c, 1);
		}
	}

	/**
	 * The preview background list always holds exactly one drawable.
	 */
	private void initialKeyPreview(int textColor, int bgRes, int wSize,
			int hSize, KeyboardViewFramework keyboardView) {
		PreviewPopupWindow.setPreviewSize(wSize, hSize);
		PreviewPopupWindow.setTextColor(textColor);
		ArrayList<Drawable> preview = new ArrayList<Drawable>();
		preview.add(mContext.getResources().getDrawable(bgRes));
		PreviewPopupWindow.setPreviewBackground(preview, null, 0, 0);
		// Below JELLY_BEAN_MR1 the keyboard background also depends on the keyboard type; at or
		// above that level the caller makes it transparent instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			initialKeyboardBackground(keyboardView);
		}
	}

	/**
	 * Sets the skin background on the view that holds the candidate and input
	 * views, optionally blurred.
	 */
	public static void setSkinBackground(boolean isBlur) {
		iqlog.i(TAG, "setSkinBackground:");
		if (IMEController.getCandidateViewContainer() == null
				|| IMEController.getInputViewContainer() == null) {
			return;
		}
		ViewGroup view = null;
		ViewGroup candView = (ViewGroup) IMEController
				.getCandidateViewContainer().getParent();
		ViewGroup keyboardView = (ViewGroup) IMEController
				.getInputViewContainer().getParent();
		// The target is the grandparent of the input container. If that is missing, the
		// great-grandparent of the candidate container is used; if neither exists, nothing
		// changes.
		if (keyboardView != null && keyboardView.getParent() != null) {
			view = (ViewGroup) keyboardView.getParent();
		} else if (candView != null && candView.getParent() != null
				&& candView.getParent().getParent() != null) {
			view = (ViewGroup) candView.getParent().getParent();
		} else {
			return;
		}
		IQQIFunction.clearViewCache(view);
		if (IQQIConfig.Functions.SUPPORT_KEYBOARD_CUSTOME_ONLY) {
			if (IQQIConfig.Customization.SUPPORT_LENOVO) {
				view.setBackgroundResource(R.color.iqqi_keyboard_background);
				return;
			} else if (IQQIConfig.Customization.SUPPORT_HISENSE) {
				view.setBackgroundResource(R.color.iqqi_keyboard_background);
				return;
			}
		}
		if (IQQIConfig.Customization.SUPPORT_LENOVO) {
			view.setBackgroundColor(0xff434343);
		} else if (IQQIConfig.Customization.SUPPORT_HISENSE) {
			view.setBackgroundColor(mContext.getResources().getColor(
					R.color.iqqi_skin_background_hisense_function));
		} else if (CommonConfig.SkinStyle
				.isDefaultTheme(IQQIConfig.Settings.KEYBOARD_SKIN_THEME)
				&& !IQQIConfig.Settings.KEYBOARD_SKIN_THEME.startsWith("DEFAULT_IMAGE")) {
			if (IQQIConfig.Settings.KEYBOARD_SKIN_THEME.startsWith("DEFAULT_COLOR")) {
				view.setBackgroundDrawable(SkinResource
						.getColorBackground(SkinResource
								.getColorBackgroundValue(null)));
			} else {
				view.setBackgroundResource(SkinResource.getNomalBackaground());
			}
		} else {
			Drawable bg;
			// Full-screen handwriting uses special background 2. Otherwise 0 is used when the
			// candidate view is absent or hidden, or the keyboard is absent or shown; 1 only when
			// the candidate view is shown and the keyboard is hidden.
			if (IMEController.isHandWritingKeyboard() &&
				view != null &&
				IMECommonOperator.isFullScreenInput(mContext) ) {
				bg = SkinResource.getSpecialBackground(2);
			} else
			if (candView == null
					|| !candView.isShown()
					|| keyboardView == null
					|| (keyboardView != null && keyboardView.isShown())) {
				bg = SkinResource.getSpecialBackground(0);
			} else {
				bg = SkinResource.getSpecialBackground(1);
			}
			if (isBlur) {
				// The cast requires the special background to be a BitmapDrawable; any other
				// drawable throws ClassCastException.
				Bitmap blurred = ImageProcess.fastBlur(((BitmapDrawable)bg).getBitmap(),1.01f);
				bg =  new BitmapDrawable(blurred);
			}
			view.setBackgroundDrawable(bg);
		}

	}

	/**
	 * Key selects the background slot. For handwriting, key 5 is remapped to 6 in full screen and
	 * to 4 otherwise.
	 */
	public static void setSkinBackground(View view, int Key) {
		if (IQQIConfig.Customization.SUPPORT_LENOVO) {
			view.setBackgroundColor(0xff434343);
		} else if (IQQIConfig.Customization.SUPPORT_HISENSE) {
			view.setBackgroundColor(mContext.getResources().getColor(
					R.color.iqqi_skin_background_hisense_function));
		} else if (CommonConfig.SkinStyle
				.isDefaultTheme(IQQIConfig.Settings.KEYBOARD_SKIN_THEME)
				&& !IQQIConfig.Settings.KEYBOARD_SKIN_THEME.startsWith("DEFAULT_IMAGE")) {
			if (IQQIConfig.Settings.KEYBOARD_SKIN_THEME.startsWith("DEFAULT_COLOR")) {
				// The colour background is set first. The handwriting cases below may then replace
				// it, depending on full-screen mode and the key.
				view.setBackgroundDrawable(SkinResource.getColorBackground(Key));
				if (IMEController.isHandWritingKeyboard()
						&& IMECommonOperator.isFullScreenInput(mContext)) {
					if (Key == 1) {
						view.setBackgroundDrawable(CommonConfig
								.getSkinColorBackaground()[1]);
					} else if (Key == 5) {
						view.setBackgroundDrawable(CommonConfig
								.getSkinColorBackaground()[2]);
					}
				} else if (IMEController.isHandWritingKeyboard()
						&& !IMECommonOperator.isFullScreenInput(mContext)) {
					if (Key == 5) {
						view.setBackgroundDrawable(SkinResource
								.getColorBackground(4));
					}
				}
			} else {
				view.setBackgroundResource(SkinResource.getNomalBackaground());
			}
		} else {
			if (IMEController.isHandWritingKeyboard()) {
				if (Key == 5) {
					if (IMECommonOperator.isFullScreenInput(mContext)) {
						view.setBackgroundDrawable(SkinResource
								.getSpecialBackground(6));
					} else
						view.setBackgroundDrawable(SkinResource
								.getSpecialBackground(4));
				} else {
					view.setBackgroundDrawable(SkinResource
							.getSpecialBackground(Key));
				}

			} else {
				view.setBackgroundDrawable(SkinResource
						.getSpecialBackground(Key));
			}
		}

	}

	/**
	 * Closes the shown keyboard view and lays out the shown candidate view
	 * again.
	 */
	public static void refreshSoftKeyboardSkin() {
		// The keyboard view is closed only while it is shown.
		if(IMEController.getInputViewContainer() != null && 
		   IMEController.getInputViewContainer().getKeyboardView() != null &&
		   IMEController.getInputViewContainer().getKeyboardView().isShown()){
			((BaseKeyboardView) IMEController.getInputViewContainer().getKeyboardView()).closing();
		}
		if (IMEController.getCandidateViewContainer() != null
				&& IMEController.getCandidateViewContainer().isShown()) {
			IMEController.getCandidateViewContainer().requestLayout();
		}
	}

	/**
	 * Must run before IQQIConfig.Settings.KEYBOARD_SKIN_THEME is switched to newTheme, because
	 * that field is read as the old theme.
	 */
	public static void recordPreviousSound(Context context, String newTheme) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor eidtor = pref.edit();

		// when you set a sound theme, remember the current sound
		if (!isSoundTheme(IQQIConfig.Settings.KEYBOARD_SKIN_THEME)
				&& isSoundTheme(newTheme)) {
			// Entering a sound theme from a non-sound theme saves the current key sound so it can
			// be restored later. Switching between two sound themes saves nothing, so the earlier
			// saved value is kept.
			eidtor.putString(
					context.getString(R.string.iqqi_setting_keysound_key_effect_previous),
					pref.getString(
							context.getString(R.string.iqqi_setting_keysound_key_effect),
							"0"));
		}
		// when you leave a sound theme, restore the remembered sound
		else if (isSoundTheme(IQQIConfig.Settings.KEYBOARD_SKIN_THEME)
				&& !isSoundTheme(newTheme)) {
			// Leaving a sound theme restores the saved sound, or "0" if none was saved.
			eidtor.putString(
					context.getString(R.string.iqqi_setting_keysound_key_effect),
					pref.getString(
							context.getString(R.string.iqqi_setting_keysound_key_effect_previous),
							"0"));
		}

		// The theme's own sound then overrides whatever the branches above wrote to the key sound
		// setting.
		if (newTheme.contains("com.dalviria.iqqijni.skin.firework")) {
			eidtor.putString(
					context.getString(R.string.iqqi_setting_keysound_key_effect),
					"iqqi_keysound_firework");
		} else if (newTheme.contains("com.dalviria.iqqijni.skin.goldencoins")) {
			eidtor.putString(
					context.getString(R.string.iqqi_setting_keysound_key_effect),
					"iqqi_keysound_extra_cash");
		} else if (newTheme.contains("com.dalviria.iqqijni.skin.lightsaber")) {
			eidtor.putString(
					context.getString(R.string.iqqi_setting_keysound_key_effect),
					"iqqi_keysound_interstellar");
		} else if (newTheme.contains("com.dalviria.iqqijni.skin.heartbeat")) {
			eidtor.putString(
					context.getString(R.string.iqqi_setting_keysound_key_effect),
					"iqqi_keysound_heartbeat");
		}
		// commit() writes synchronously, so the read that follows sees the new value.
		eidtor.commit();
		IQQIConfig.Settings.KEYBOARD_SOUND_VALUE = pref.getString(context
				.getString(R.string.iqqi_setting_keysound_key_effect), "0");
		// The context passed in: the static one is set only once a SkinController has been built,
		// and the market calls this before building one.
		KeySound.initSound(context);
	}

	/**
	 * Matches by substring, so any theme name that contains one of these package names counts. A
	 * null theme throws NullPointerException.
	 */
	public static boolean isSoundTheme(String theme) {
		return theme.contains("com.dalviria.iqqijni.skin.firework")
				|| theme.contains("com.dalviria.iqqijni.skin.goldencoins")
				|| theme.contains("com.dalviria.iqqijni.skin.lightsaber")
				|| theme.contains("com.dalviria.iqqijni.skin.heartbeat");
	}

}
