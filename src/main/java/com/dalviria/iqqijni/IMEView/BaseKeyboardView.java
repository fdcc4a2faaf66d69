package com.dalviria.iqqijni.IMEView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.event.WordTracker;
import com.dalviria.iqqijni.feature.CustomGesture;
import com.dalviria.iqqijni.feature.IMEKeyEvent;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseSlideOperator;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.JavaReflect;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.PopupWindow.PopupWindowController;
import iqt.iqqi.inputmethod.Resource.PopupWindow.PreviewPopupWindow;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Keyboard view that paints key faces into a cached off-screen bitmap and tracks one highlighted
 * key by index for D-pad navigation. The key table, target index, count, context, handler and
 * gesture fields are static, so every instance shares one highlight state.
 */
public class BaseKeyboardView extends KeyboardViewFramework {
	private static final String TAG = "===BaseKeyboardView";
	private boolean mShowPreview = true;
	private Paint mMaskPaint = new Paint();
	private Paint mMaskPaintTransparent = new Paint();

	/**
	 * Fixed capacity of 256; getKeyboardKeys copies every key of the current keyboard here, so a
	 * layout with more than 256 keys overflows the array. Slots past mKeyCount keep keys from an
	 * earlier, larger keyboard and are never cleared.
	 */
	private static Keyboard.Key mAllKeys[] = new Keyboard.Key[256];
	/**
	 * Index into mAllKeys of the highlighted key; it stays in [0, mKeyCount) only while the key
	 * table is refreshed before it is used.
	 */
	private static int mKeyTargetIndex = 0;
	private static int mKeyCount;

	private int mFunTextColor = -1;
	private static Context mContext;
	private Canvas mCanvas = null;
	private Bitmap mBitmapBackground = null;
	private int[] mOffsetInWindow;
	private static Paint mBackgroundPaint = new Paint();
	private static Handler mHandler;
	private static CustomGesture mCustomGesture;

	private Typeface mCustomFont;
	private int mScreenWidth;
	private String mCurrentIMEId;
	private Keyboard mPhoneKeyboard, mSymbolsKeyboard, mSymbolsShiftedKeyboard;
	private BaseSlideOperator.SlideInput mSlideInput;
	private BaseSlideOperator.SlideCursor mSlideCursor;

	private float mTextSize;
	private View mPopupParent;

	public BaseKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	private int mPreviewOffset;

	public BaseKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// 停用系統的preview
		setPreviewEnabled(false);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.IQQIKeyboardView);
		int custom_keyboard__5columns_row_height_bottom = (int) getResources().getDimension(
				R.dimen.iqqi_5row_adjust_height_bottom);
		// The bottom-row adjustment dimension is halved and then run through a dp-to-pixel
		// conversion before becoming the shared key height.
		IMECommonOperator.setKeyHeight((int) IQQIFunction.convertDpToPixel(custom_keyboard__5columns_row_height_bottom / 2,
				getContext()));
		mCustomFont = IMECommonOperator.getIQQIFont();
		PreviewPopupWindow.setPreviewTypeface(mCustomFont);
		mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		int length = array.getIndexCount();
		for (int i = 0; i < length; i++) {
			int n = array.getIndex(i);

			switch (n) {
			// Only attribute index 2 of the styleable is read, as the vertical offset added to the
			// preview popup position.
			case 2: {
				mPreviewOffset = array.getDimensionPixelOffset(n, 0);
			}
				break;
			}
		}
		array.recycle();
		mPopupParent = this;
		mBackgroundPaint.setAntiAlias(true);
		mSlideCursor = new BaseSlideOperator.SlideCursor(getContext());
	}

	public boolean isKeyExist(int keyCode) {
		List<Keyboard.Key> keys = getKeyboard().getKeys();
		boolean res = false;
		for (Keyboard.Key key : keys) {
			if (key.codes[0] == keyCode) {
				res = true;
				break;
			}
		}
		return res;
	}

	public void showKeyPreview(int x, int y) {
		iqlog.i(TAG, "showPreview():" + x + ", y:" + y);
		if ((!mShowPreview) || (!IQQIConfig.Settings.KEYBOARD_PREVIEW))
			return;
		if (BaseKeyboardSwitcher.getKeyboardType() != BaseKeyboardSwitcher.KEYBOARD_NOMAL) {
			PopupWindowController.closePreview();
		}

		List<Keyboard.Key> keys = getKeyboard().getKeys();
		for (Keyboard.Key key : keys) {

			// Bounds are inclusive on both edges, so a point on the border between two keys
			// matches the earlier key in list order; modifier keys never get a preview.
			if (key.modifier || x < key.x || x > key.x + key.width || y < key.y || y > key.y + key.height)
				continue;
			initialKey(key, true);
			break;
		}
	}

	@Override
	public void showPreview() {

		iqlog.i(TAG, "showPreview()");
		if (!IQQIConfig.Settings.KEYBOARD_PREVIEW)
			return;
		// Uses the last target index, so this previews whatever key was most recently highlighted
		// or searched, not the touch position.
		Keyboard.Key key = mAllKeys[mKeyTargetIndex];

		if (mOffsetInWindow == null) {
			mOffsetInWindow = new int[2];
		}
		getLocationInWindow(mOffsetInWindow);

		if (key != null) {
			int popupPreviewX = key.x;
			int popupPreviewY = key.y + mOffsetInWindow[1];
			popupPreviewY += mPreviewOffset;
			PopupWindowController.initialPreview(mPopupParent, popupPreviewX, popupPreviewY, key);
		}
	}

	private void initialKey(Keyboard.Key key, boolean show) {
		// When only preparing the preview (show false), nothing happens unless some key is
		// currently highlighted.
		if (!show) {
			if (getPressedCode() == 0) {
				return;
			}

		}

		// Previews are shown for codes -120 and -220 on any keyboard type. Other codes need to be
		// non-negative or within -2007..-2000 (or exactly -2202), and the keyboard type must not
		// be phone or textbox.
		if ((key.codes[0] == -120)
				|| (key.codes[0] == -220)
				|| ((key.codes[0] >= 0 || key.codes[0] <= -2000) && (key.codes[0] >= -2007 || key.codes[0] == -2202)
						&& BaseKeyboardSwitcher.getKeyboardType() != BaseKeyboardSwitcher.KEYBOARD_PHONE && BaseKeyboardSwitcher
						.getKeyboardType() != BaseKeyboardSwitcher.KEYBOARD_TEXTBOX)) {
			if (mOffsetInWindow == null) {
				mOffsetInWindow = new int[2];
			}
			getLocationInWindow(mOffsetInWindow);
			int popupPreviewX = key.x;
			int popupPreviewY = key.y + mOffsetInWindow[1];
			popupPreviewY += mPreviewOffset;
			PopupWindowController.initialPreview(mPopupParent, popupPreviewX, popupPreviewY, key);
			if (show)
				PopupWindowController.showPreview();
		}
	}

	@Override
	public void showPreview(int keyCode) {
		// Refreshes the shared key table first, because mAllKeys is static and may still hold keys
		// from another keyboard.
		getKeyboardKeys();
		for (int i = 0; i < mKeyCount; i++) {
			if (mAllKeys[i].codes[0] == keyCode) {
				mKeyTargetIndex = i;

				Keyboard.Key key = mAllKeys[mKeyTargetIndex];
				// The key is marked pressed only around initialKey so that getPressedCode reports
				// a non-zero code during the call; it is cleared right afterwards.
				key.pressed = true;
				if (mShowPreview) {
					initialKey(key, false);
				}
				key.pressed = false;
				break;
			}
		}
	}

	@Override
	public void closePreview() {
		if (mAllKeys[mKeyTargetIndex] != null)
			mAllKeys[mKeyTargetIndex].pressed = false;
	}

	@Override
	public void setPhoneKeyboard(Keyboard kbd) {
		this.mPhoneKeyboard = kbd;
	}

	@Override
	public void setSymbolsKeyboard(Keyboard kbd) {
		this.mSymbolsKeyboard = kbd;
	}

	@Override
	public void setSymbolsShiftedKeyboard(Keyboard kbd) {
		this.mSymbolsShiftedKeyboard = kbd;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent me) {
		boolean result = true;
		iqlog.i(TAG, "onTouchEvent X:" + me.getX() + ", Y:" + me.getY());
		int action = me.getAction();
		if (action == MotionEvent.ACTION_UP) {
			WordTracker.onWordUpdate();
		}
		IMECommonOperator.setKeyPressed(true);
		if (BaseSlideOperator.SlideCursor.isCandidateSlide()) {
			if (IMEController.getCandidateViewContainer() != null) {
				((BaseCandidateViewContainer) (IMEController.getCandidateViewContainer())).switchSlideMode(false);
			}
		} else {
			// While a resource popup is open the touch is refused, except for the BeldeNixHW input
			// method.
			if (IMECommonOperator.isResourcePopupWindowShowing() && !IMECommonOperator.getKeyboardIMEID().equals("BeldeNixHW")) {
				return false;
			}
			if (IMEController.isSelectedText()) {
				IMEController.setEssayIconState(false);
			}

			// Snapping to the space key centre makes every touch inside the space area resolve to
			// the space key in the superclass hit test.
			if (KeyboardFramwork.isSpaceKeyInside(me.getX(), me.getY())) {
				// 座標落在空白鍵範圍內時，一律改為空白鍵中心座標，讓空白鍵作onkey即可。
				Keyboard.Key spaceKey = KeyboardFramwork.getSpaceKey();
				me.setLocation(spaceKey.x + spaceKey.width / 2, spaceKey.y + spaceKey.height / 2);
			}

			// The strip 5dp high at the bottom edge is ignored except for ACTION_UP, unless slide
			// input is active, so a release there still completes a key press.
			if (me.getY() > this.getHeight() - 5 * Resources.getSystem().getDisplayMetrics().density
					&& !BaseSlideOperator.isSlideInput()) {
				// 鍵盤底部邊緣只處理抬起事件
				if (action == MotionEvent.ACTION_UP) {
					result = super.onTouchEvent(me);
				} else {
					result = false;
				}
			} else {

				// 支援實體鍵盤時先取消preview
				if (IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD && !KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel()) {
					this.closePreview();
				}
				// In this customization a touch-down is turned into a D-pad centre key-up, and the
				// normal preview, slide and superclass handling is skipped entirely.
				if ((IQQIConfig.Customization.SUPPORT_QUANTA_REQUIREMENT)) {
					if (action == MotionEvent.ACTION_DOWN) {
						IMEKeyEvent.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, null);
					}

				} else {
					cleanPressedKeyState();

					if (action == MotionEvent.ACTION_DOWN) {
						this.showKeyPreview((int) me.getX(), (int) me.getY());
					}
					// 滑動輸入
					if (IMECommonOperator.isComposingTextSend() && IQQIConfig.Settings.SUPPORT_SLIDE_STATE && mSlideInput != null
							&& IQQIConfig.Settings.SLIDE_STATE == 1) {
						mSlideInput.onTouch(action, me);
						// 超出鍵盤範圍時清除滑動路徑
						if (me.getX() < 0 || me.getX() > this.getWidth() || me.getY() > this.getHeight()) {
							mSlideInput.clearPath();
						}
					}
					if (IQQIConfig.Settings.SUPPORT_SLIDE_STATE) {
						// The slide cursor gets the event first; the superclass handles it only
						// when the cursor does not consume it.
						result = mSlideCursor.onTouch(me, true);
						invalidate();
						if (!result) {
							result = super.onTouchEvent(me);
						}
					} else {
						invalidate();

						// Without slide support, MOVE and CANCEL never reach the superclass, so
						// dragging across keys does not change the pressed key.
						switch (action) {
						case MotionEvent.ACTION_MOVE:
						case MotionEvent.ACTION_CANCEL:
							break;
						default:
							result = super.onTouchEvent(me);
							break;
						}
					}
				}

			}
		}

		return result;
	}

	@Override
	protected boolean onLongPress(Keyboard.Key popupKey) {

		boolean returned_bool = false;
		iqlog.i("===BaseKeyboardView", "onLongPress keycode=" + popupKey.codes[0]);

		// Long-press is suppressed during slide gestures and in the smart-TV layout.
		if (BaseSlideOperator.isKeyBoardSlid() || BaseSlideOperator.isSlideInput() || IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT)
			return false;
		if (mSlideInput != null) {
			mSlideInput.clearPath();
			invalidate();
		}
		// The key preview is closed for keys with a popup keyboard and for digits '0'..'9'
		// (48..57), since those long-presses produce other output.
		if (popupKey.popupResId != 0 || (popupKey.codes[0] >= 48 && popupKey.codes[0] <= 57)) {
			PopupWindowController.closePreview();
		}
		// Digit long-press substitutes apply only on keyboards other than the phone and symbol
		// ones. For example '1' (49) sends 33 and '0' (48) sends 61; '7' either sends 45 or puts
		// '-' into composing, depending on the domain-name settings.
		if (getKeyboard() != this.mPhoneKeyboard && getKeyboard() != this.mSymbolsKeyboard
				&& getKeyboard() != this.mSymbolsShiftedKeyboard) {
			switch (popupKey.codes[0]) {
			case 48:
				getOnKeyboardActionListener().onKey(61, null);
				return true;
			case 49:
				getOnKeyboardActionListener().onKey(33, null);
				return true;
			case 50:
				getOnKeyboardActionListener().onKey(63, null);
				return true;
			case 51:
				getOnKeyboardActionListener().onKey(47, null);
				return true;
			case 52:
				getOnKeyboardActionListener().onKey(35, null);
				return true;
			case 53:
				getOnKeyboardActionListener().onKey(40, null);
				return true;
			case 54:
				getOnKeyboardActionListener().onKey(41, null);
				return true;
			case 55:
				if (!(IQQIConfig.Settings.DOMAIN_NAME_AT || IQQIConfig.Settings.DOMAIN_NAME_DOT)
						|| IMECommonOperator.isComposingTextSend()) {
					getOnKeyboardActionListener().onKey(45, null);
				} else {
					IMECommonOperator.sendIntoComposing('-');
				}
				return true;
			case 56:
				getOnKeyboardActionListener().onKey(64, null);
				return true;
			case 57:
				getOnKeyboardActionListener().onKey(37, null);
				return true;
			}
			if (popupKey.popupResId != 0) {
				PopupWindowController.showPopupKeyboard(this, popupKey);
				return true;
			}
			if (IMEController.onLongPress(popupKey)) {
				return true;
			}

		} else {
			if (popupKey.popupResId != 0) {
				PopupWindowController.showPopupKeyboard(this, popupKey);
				return true;
			}

		}
		// Code -1003 asks the service handler for message 0; returned_bool stays true even when no
		// handler exists.
		if (popupKey.codes[0] == -1003) {
			PopupWindowController.closePreview();
			returned_bool = true;
			mHandler = IMEServiceInfo.getHandler();
			if (mHandler != null) {
				mHandler.sendMessage(Message.obtain(mHandler, 0));
			}
		} else if (popupKey.codes[0] == -555) {
			if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
				mHandler = IMEServiceInfo.getHandler();
				if (mHandler != null) {
					mHandler.sendMessage(Message.obtain(mHandler, 1));
				}
			} else {
				getOnKeyboardActionListener().onKey(-1112, null);
			}
			PopupWindowController.closePreview();
			return true;

		} else if (popupKey.codes[0] == 48 && (getKeyboard() == this.mPhoneKeyboard)) {

			getOnKeyboardActionListener().onKey(43, null);
			PopupWindowController.closePreview();
			return true;
		} else if (popupKey.codes[0] == -111) {

			getOnKeyboardActionListener().onKey(-102, null);
			PopupWindowController.closePreview();
			return true;
		} else if (popupKey.codes[0] == Keyboard.KEYCODE_SHIFT && popupKey.label == null) {

			getOnKeyboardActionListener().onKey(-101, null);
			PopupWindowController.closePreview();
			invalidate();
			return true;
		} else if (popupKey.codes[0] == -220) {

			getOnKeyboardActionListener().onKey(59, null);
			PopupWindowController.closePreview();
			return true;
		} else {
			returned_bool = super.onLongPress(popupKey);
		}

		return returned_bool;
	}

	/**
	 * Copies the current keyboard's keys into the static table. It must run before any index-based
	 * access after a keyboard change; it does not reset mKeyTargetIndex.
	 */
	private void getKeyboardKeys() {
		iqlog.i(TAG, "getKeyboardKeys()");
		List<Keyboard.Key> keys = getKeyboard().getKeys();
		mKeyCount = keys.size();
		for (int i = 0; i < mKeyCount; i++) {
			mAllKeys[i] = keys.get(i);
		}
	}

	/**
	 * 判斷目前highlight的key是否在第一行
	 */
	@Override
	public boolean isOnFirstRowCurrentKeyIndex() {
		boolean value = true;
		// Index 0 always counts as first row; otherwise it scans backwards for any key with a
		// smaller y.
		if (mKeyTargetIndex != 0) {
			for (int i = mKeyTargetIndex; i >= 0; i--) {
				if (mAllKeys[i].y < mAllKeys[mKeyTargetIndex].y) {
					value = false;
					break;
				}
			}
		}

		return value;
	}

	/**
	 * Moves the highlight in the given D-pad direction, marks the new key pressed and returns its
	 * code. It returns 0 when no move happens; callers treat 0 as "no change".
	 */
	private int processDirectionKey(int index, int keyEvent) {
		iqlog.i(TAG, "processDirectionKey()");
		int keyValue = 0;
		switch (keyEvent) {
		// Left and right wrap around the whole key list, so left from index 0 lands on the last
		// key.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			int prev = index - 1;
			if (prev < 0) {
				keyValue = mAllKeys[mKeyCount - 1].codes[0];
				mAllKeys[mKeyCount - 1].pressed = true;
				mKeyTargetIndex = mKeyCount - 1;
			} else {
				keyValue = mAllKeys[prev].codes[0];
				mAllKeys[prev].pressed = true;
				mKeyTargetIndex = prev;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			int next = index + 1;
			if (next >= mKeyCount) {
				keyValue = mAllKeys[0].codes[0];
				mAllKeys[0].pressed = true;
				mKeyTargetIndex = 0;
			} else {
				keyValue = mAllKeys[next].codes[0];
				mAllKeys[next].pressed = true;
				mKeyTargetIndex = next;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			// Up takes the first key found scanning backwards that lies in a higher row and starts
			// at or left of the current x. If none is found, the result stays 0.
			for (int i = index; i >= 0; i--) {
				if (mAllKeys[i].y < mAllKeys[index].y && mAllKeys[i].x <= mAllKeys[index].x) {
					keyValue = mAllKeys[i].codes[0];
					mAllKeys[i].pressed = true;
					mKeyTargetIndex = i;
					break;
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			boolean invalid = true;
			int i = index;
			for (; i < mKeyCount; i++) {
				if (mAllKeys[i].y > mAllKeys[index].y) {
					invalid = false;
					// Down picks the first later key in a lower row whose right edge passes the
					// current left edge. If no lower row exists, it wraps to the first earlier key
					// starting at or right of the current x.
					if (mAllKeys[i].x + mAllKeys[i].width > mAllKeys[index].x) {
						keyValue = mAllKeys[i].codes[0];
						mAllKeys[i].pressed = true;
						mKeyTargetIndex = i;
						break;
					}
				}
			}
			if (invalid) {
				for (i = 0; i < index; i++) {
					if (mAllKeys[i].x >= mAllKeys[index].x) {
						keyValue = mAllKeys[i].codes[0];
						mAllKeys[i].pressed = true;
						mKeyTargetIndex = i;
						break;
					}
				}
			}
			break;
		}
		return keyValue;
	}

	/**
	 * 取得目前highlight的key code
	 */
	@Override
	public int getPressedCode() {
		iqlog.i(TAG, "getPressedCode()");
		int code = 0;
		if (mAllKeys[mKeyTargetIndex] != null && mAllKeys[mKeyTargetIndex].pressed) {
			code = mAllKeys[mKeyTargetIndex].codes[0];
		}

		return code;
	}

	/**
	 * 取得目前highlight的key label
	 */
	@Override
	public String getPressedKeyLabel() {
		iqlog.i(TAG, "getPressedKeyLabel()");
		String label = "";
		if (mAllKeys[mKeyTargetIndex].pressed && mAllKeys[mKeyTargetIndex].label != null) {
			label = mAllKeys[mKeyTargetIndex].label.toString();
		}
		return label;
	}

	/**
	 * 依方向鍵移動highlight，回傳新highlight的key code
	 */
	@Override
	public int setPressedCode(int code) {
		iqlog.i(TAG, "setPressedCode()");
		getKeyboardKeys();
		int value = 0;
		// With nothing highlighted, the first D-pad press only places the highlight: on key 0 when
		// coming from the candidate bar (unless the press is UP), otherwise on the last key.
		boolean targetPressed = mKeyTargetIndex < mKeyCount && mAllKeys[mKeyTargetIndex].pressed;
		if (!targetPressed) {
			iqlog.i(TAG, "setPressedCode:mKeyTargetIndex = " + mKeyTargetIndex);
			cleanPressedKeyState();
			if (IMECommonOperator.getIsHighLightFromCandidate() && code != KeyEvent.KEYCODE_DPAD_UP) {
				mKeyTargetIndex = 0;
			} else {
				mKeyTargetIndex = mKeyCount - 1;
			}
			mAllKeys[mKeyTargetIndex].pressed = true;
			invalidateAllKeys();
			IMECommonOperator.setIsHighLightFromCandidate(false);
			value = mAllKeys[mKeyTargetIndex].codes[0];
		} else {
			int before = mKeyTargetIndex;
			value = processDirectionKey(mKeyTargetIndex, code);
			// The old key is un-highlighted only when the move succeeded, so a failed move keeps
			// the current highlight.
			if (value != 0) {
				mAllKeys[before].pressed = false;
			}
			invalidateAllKeys();
		}
		return value;
	}

	public void setPressedKeyIndex(int index) {
		getKeyboardKeys();
		// The bound check uses the array capacity of 256, not mKeyCount, so an index past the
		// current keyboard can select a stale or null slot.
		if (index >= 0 && index < mAllKeys.length) {
			mAllKeys[mKeyTargetIndex].pressed = false;
			mKeyTargetIndex = index;
			mAllKeys[mKeyTargetIndex].pressed = true;
			invalidateKey(mKeyTargetIndex);
		}
	}

	public int getPressKeyIndex() {
		return mKeyTargetIndex;
	}

	/**
	 * 設定keycode鍵為highlight
	 */
	@Override
	public void setPressedKey(int code) {
		getKeyboardKeys();
		cleanPressedKeyState();
		// Only the first key with a matching primary code is highlighted; if none matches, the old
		// index is kept but left unpressed.
		for (int i = 0; i < mKeyCount; i++) {
			if (mAllKeys[i].codes[0] == code) {
				mAllKeys[i].pressed = true;
				mKeyTargetIndex = i;
				break;
			}
		}
	}

	/*
	 * 設定目前highlight的key恢復非press狀態
	 */
	@Override
	public void cleanPressedKeyState() {
		if (mAllKeys[mKeyTargetIndex] != null) {
			mAllKeys[mKeyTargetIndex].pressed = false;
			invalidateAllKeys();
		}
	}

	/**
	 * 執行搜尋到的單一Key的長壓功能
	 */
	@Override
	public void triggerLongPress(int code) {
		getKeyboardKeys();
		for (int i = 0; i < mKeyCount; i++) {
			if (mAllKeys[i].codes[0] == code) {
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
		if (mCustomGesture != null) {
			mCustomGesture.initLimitDISTANCE(getContext());
		}
	}

	@Override
	public void setKeyboard(final Keyboard kb) {
		super.setKeyboard(kb);

		iqlog.i(TAG, "setKeyboard:" + kb);
		// Slide input is set up only for keyboards whose toString contains "EnKeyboard".
		if (IQQIConfig.Settings.SUPPORT_SLIDE_STATE && IQQIConfig.Settings.SLIDE_STATE == 1 && kb.toString().contains("EnKeyboard")) {
			mSlideInput = new BaseSlideOperator.SlideInput(getContext(), CommonConfig.getSkinWordColor()[4]);
			Handler slideInputHandle = new Handler();
			// Deferred 100 ms, presumably so that getWidth() returns the laid-out width.
			slideInputHandle.postDelayed(new Runnable() {
				@Override
				public void run() {
					List<Keyboard.Key> keys = kb.getKeys();
					List<int[]> keyList = new LinkedList<int[]>();
					int keyColumn = 10;
					// The key width is taken as a tenth of the view width, regardless of the real
					// key widths.
					int keyWidth = getWidth() / keyColumn;
					Keyboard.Key preKey = keys.get(0);
					int keyHeight = preKey.height;
					for (Keyboard.Key key : keys) {

						int code = key.codes[0];
						if (code >= 97 && code <= 122) {
							int pos[] = { code, key.x + (key.width / 2), key.y + (key.height / 2) };
							keyList.add(pos);
						}
						if (key.codes[0] == 32) {
							mSlideInput.setKeySpace(key);
						} else if (code == 49) {
							mSlideInput.setKeyFirstRow(key);
						}
					}
					// Flattened as triples {code, centreX, centreY} for 'a'..'z' (97..122). For
					// example, 26 letters give 78 ints.
					int[] keyInfo = new int[keyList.size() * 3];
					int count = 0;
					for (int[] keyAry : keyList) {
						keyInfo[count * 3] = keyAry[0];
						keyInfo[count * 3 + 1] = keyAry[1];
						keyInfo[count * 3 + 2] = keyAry[2];
						count++;
					}
					try {
						JavaReflect.invokeStaticMethod("iqt.iqqi.inputmethod.SearchTyping.SearchTyping", "attachKeyboardLayout",
								new Class[] { Integer.TYPE, Integer.TYPE, int[].class }, new Object[] { keyWidth, keyHeight, keyInfo });
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 100);
		}
	}

	@Override
	synchronized public void onDraw(Canvas canvas) {
		if (!BaseSlideOperator.SlideCursor.isCandidateSlide()) {
			try {
				super.onDraw(canvas);
				// The bitmap of key faces is rebuilt only when it is missing or the shared
				// invalidate flag is set; otherwise the cached image is reused every frame.
				if (mBitmapBackground == null || IMECommonOperator.isKeyboardInvalidate()) {
					refreshCanvas();
					IMECommonOperator.setKeyboardInvalidate(false);

				}
				canvas.drawBitmap(mBitmapBackground, 0, 0, mBackgroundPaint);
				if (mSlideInput != null) {
					mSlideInput.drawSlideLine(canvas);
				}

			} catch (OutOfMemoryError oom) {
				if (mBitmapBackground != null) {
					mBitmapBackground.recycle();
				}
				mBitmapBackground = null;
				IMECommonOperator.setKeyboardInvalidate(true);
			}
		}
	}

	private int mNormalTextColor = -1;

	private void refreshCanvas() {

		// The bitmap is screen-wide, not view-wide, and uses ARGB_4444 to halve memory versus
		// ARGB_8888.
		mBitmapBackground = Bitmap.createBitmap(mScreenWidth, IMECommonOperator.getKeyboardViewHeight(),
				Bitmap.Config.ARGB_4444);
		if (mCanvas == null) {
			mCanvas = new Canvas(mBitmapBackground);
		} else {
			mCanvas.setBitmap(mBitmapBackground);
		}
		initialPaint();
		HashMap<String, String> settings = IMEController.getSettings();
		// Throws if either setting is missing or not numeric, since parseInt and parseFloat reject
		// null.
		int textHeight = Integer.parseInt(settings.get("candidate_view_default_height"));
		// The text height is capped at the candidate view height. The text size is the configured
		// factor times this height; for example, a factor of 0.5 with a height of 60 gives 30.
		if (textHeight > IMECommonOperator.getCandidateViewHeight()) {
			textHeight = IMECommonOperator.getCandidateViewHeight();
		}
		mTextSize = Float.parseFloat(settings.get(getContext().getString(R.string.iqqi_setting_keyboard_textsize_key))) * textHeight;
		mNormalTextColor = SkinResource.getTextColorNormal();
		mFunTextColor = SkinResource.getTextColorFunc();
		mCurrentIMEId = IMECommonOperator.getKeyboardIMEID();
		List<Keyboard.Key> keys = getKeyboard().getKeys();
		for (Keyboard.Key key : keys) {
			if (KeyboardFramwork.BaseKbdLayoutStyle.is12KeyPanel()) {
				intial12KeyLayout(key, mCanvas);
			} else {
				initialQwertyLayout(key, mCanvas);
			}
		}
	}

	private void intial12KeyLayout(Keyboard.Key key, Canvas canvas) {

		Paint textPaint = getTextPaint(mTextSize, Typeface.DEFAULT, mNormalTextColor);
		Paint textAidPaint = getTextPaint(key.height * 0.24f, Typeface.DEFAULT, mNormalTextColor);
		Paint.FontMetrics fmAid = textAidPaint.getFontMetrics();
		String drawWord = KeyCodeMapping.getCustomFont(key.codes[0], mCurrentIMEId);
		if (IQQIConfig.Customization.SUPPORT_HUGIGA && IMECommonOperator.getKeyboardIMEID().equals("BeldeNixHW")) {
			if (key.codes[0] == 65292) {
				drawWord = null;
			}
		}

		if (key.modifier) {
			textPaint.setColor(mFunTextColor);

		} else {
			textPaint.setColor(mNormalTextColor);
		}
		if (drawWord != null) {
			textPaint.setTypeface(mCustomFont);
			textAidPaint.setTypeface(mCustomFont);
			// Keys drawn with the custom font lose their icon permanently, because the Key object
			// itself is modified.
			key.icon = null;

			if (IQQIConfig.Customization.SUPPORT_HISENSE
					&& (key.codes[0] == -2100 || key.codes[0] == 10 || key.codes[0] == -123)
					&& BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL) {
				float spaceWidth = textPaint.measureText(" ");
				canvas.drawText(drawWord, key.x + (int) (key.width * 0.5) + spaceWidth, key.y + (int) (key.height * 0.65), textPaint);
			} else {
				// Digits other than '1' are enlarged 1.45x; '1' is drawn slightly left of centre
				// and higher (0.45, 0.58 of the key size).
				if ((key.codes[0] != 49 && key.codes[0] >= 48 && key.codes[0] <= 57)) {
					textPaint.setTextSize(mTextSize * 1.45f);
				}
				if (key.codes[0] != 49) {
					canvas.drawText(drawWord, key.x + (int) (key.width * 0.5), key.y + (int) (key.height * 0.65), textPaint);
				} else {
					canvas.drawText(drawWord, key.x + (int) (key.width * 0.45), key.y + (int) (key.height * 0.58), textPaint);
				}
			}

		} else {
			textPaint.setTypeface(Typeface.DEFAULT);
			if (key.label != null) {
				String text = key.label.toString();
				if (text.length() > 1) {
					textPaint.setTextSize(SkinResource.getLabelTextSize() * 1.3f);
				}
				KeyboardFramwork keyboard = (KeyboardFramwork) getKeyboard();
				if ((keyboard.isShiftLocked() || keyboard.isShiftOn() || keyboard.isShifted())
						&& KeyCodeMapping.getMultiLetterLabel(key.codes[0]) == null
						&& BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL) {
					text = text.toUpperCase();
				}
				canvas.drawText(text, key.x + (int) (key.width * 0.5),
						key.y + (int) (key.height * 0.50) + (int) (1.2f * Math.ceil(fmAid.descent - fmAid.top) * 0.50f), textPaint);

			}
		}

		// The paint is reused for the small corner label below, so its style is reset to bold,
		// left-aligned and 0.8x size.
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize((float) (mTextSize * 0.8));
		if (BaseKeyboardSwitcher.is12KeySymbolKeyboard()) {
			String drawBelowWord = KeyCodeMapping.get12KeyNumber(key.codes[0]);
			if (!drawBelowWord.equals("")) {
				this.draw12KeyLabel(key, "1 ABCD", drawBelowWord, mCanvas, textPaint);
			}
		} else {
			if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL
					|| BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_PHONE) {

				if (mCurrentIMEId.equals("En") || mCurrentIMEId.equals("PinYin")) {

					String drawBelowWord = KeyCodeMapping.get12KeyEnNumber(key.codes[0], mCurrentIMEId);
					textPaint.setTypeface(Typeface.DEFAULT);
					if (!drawBelowWord.equals("")) {
						this.draw12KeyLabel(key, "1 ABC", drawBelowWord, mCanvas, textPaint);
					}
				} else if (mCurrentIMEId.equals("ZhuYin")) {
					String drawBelowWord = KeyCodeMapping.get12KeyZhuyinNumber(key.codes[0]);
					if (!drawBelowWord.equals("")) {
						this.draw12KeyLabel(key, "1 ㄅㄆㄇㄈ", drawBelowWord, mCanvas, textPaint);
					}
				} else if (mCurrentIMEId.equals("Thai")) {
					String drawBelowWord = KeyCodeMapping.get12KeyThaiNumber(key.codes[0]);
					if (!drawBelowWord.equals("")) {
						this.draw12KeyLabel(key, "1 ABC", drawBelowWord, mCanvas, textPaint);
					}
				} else if (mCurrentIMEId.equals("Lao")) {
					String drawBelowWord = KeyCodeMapping.get12KeyLaoNumber(key.codes[0]);
					if (!drawBelowWord.equals("")) {
						this.draw12KeyLabel(key, "1 ABC", drawBelowWord, mCanvas, textPaint);
					}
				} else if (mCurrentIMEId.equals("Japan")) {

					String drawBelowWord = KeyCodeMapping.get12KeyNumber(key.codes[0]);
					if (!drawBelowWord.equals("")) {
						this.draw12KeyLabel(key, "1 Ab", drawBelowWord, mCanvas, textPaint);
					}
				}
			}
		}
	}

	private void initialQwertyLayout(Keyboard.Key key, Canvas canvas) {
		Paint textPaint = getTextPaint(mTextSize, Typeface.DEFAULT, mNormalTextColor);
		Paint textAidPaint = getTextPaint(key.height * 0.24f, Typeface.DEFAULT, mNormalTextColor);
		// FontMetrics用來定位文字
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		Paint.FontMetrics fmAid = textAidPaint.getFontMetrics();
		String num = KeyCodeMapping.getZhuyinDefaultKey(key.codes[0]);
		String drawWord = "";
		String drawNum = "";

		if (IQQIConfig.Settings.ZHUYIN_KEYBOARD_WITH_CHAR && key.codes[0] != Keyboard.KEYCODE_DELETE) {
			drawWord = KeyCodeMapping.getZhuyinChar(key.codes[0]);

			if ((!drawWord.equals("") && !num.equals("DEFAULT") && IMECommonOperator.isFastEnMode())) {
				canvas.drawText(drawWord, key.x + (int) (key.width * 0.5), key.y + (int) (key.height * 0.50)
						+ (int) (Math.ceil(fm.descent - fm.top) / 4.0), textPaint);
			}
		}

		String drawText = KeyCodeMapping.getCustomFont(key.codes[0], mCurrentIMEId);
		if (IQQIConfig.Customization.SUPPORT_HUGIGA && IMECommonOperator.getKeyboardIMEID().equals("BeldeNixHW")) {
			if (key.codes[0] == 65292) {
				drawText = null;
			}
		}
		if (key.modifier) {
			textPaint.setColor(mFunTextColor);

		} else {
			textPaint.setColor(mNormalTextColor);
		}

		if (drawText != null) {

			textPaint.setTypeface(mCustomFont);
			textAidPaint.setTypeface(mCustomFont);
			// Text on Key
			key.icon = null;

			// The text on key will disappear when fastentry is on.
			if (!IMECommonOperator.isFastEnMode() || (drawNum.equals("") && drawWord.equals("")) || num.equals("DEFAULT")) {
				canvas.drawText(drawText, key.x + (int) (key.width * 0.5), key.y + (int) (key.height * 0.65), textPaint);
			}

		} else if (key.label != null) {
			String text = key.label.toString();

			if (text.length() > 1) {
				textPaint.setTextSize(mTextSize * 0.7f);
			}
			KeyboardFramwork keyboard = (KeyboardFramwork) getKeyboard();

			if ((keyboard.isShiftLocked() || keyboard.isShiftOn() || keyboard.isShifted())
					&& KeyCodeMapping.getMultiLetterLabel(key.codes[0]) == null
					&& BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL) {
				text = text.toUpperCase();
			}
			if (!IMECommonOperator.isFastEnMode() || (drawNum.equals("") && drawWord.equals("")) || num.equals("DEFAULT")) {

				canvas.drawText(text, key.x + (int) (key.width * 0.5), key.y + (int) (key.height * 0.50)
						+ (int) (1.2f * Math.ceil(fmAid.descent - fmAid.top) * 0.50f), textPaint);

			}

		}
	}

	private void draw12KeyLabel(Keyboard.Key key, String measureLabel, String label, Canvas canvas, Paint paint12Key) {

		float textHeight, textWidth;
		// 縮放倍率
		if (mCurrentIMEId.equals("ZhuYin")
				&& BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL) {
			// Zhuyin on the normal keyboard keeps the size; every other case is enlarged 1.25x.
			// For example, 0.8 x 30 = 24 becomes 30.
			paint12Key.setTextSize(paint12Key.getTextSize());
		} else {
			paint12Key.setTextSize((float) (paint12Key.getTextSize() * 1.25));
		}
		if (IQQIConfig.Customization.SUPPORT_HUGIGA) {
			textWidth = paint12Key.measureText(" " + measureLabel);
		} else if ((IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD && !IMECommonOperator.isKeyPressed())
				|| IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT) {
			// 取得目前字串長度(px)
			textWidth = paint12Key.measureText(" " + measureLabel);
		} else {
			// In the default path, digits and spaces are stripped from both the measure string and
			// the label, so only the letters are drawn and measured.
			measureLabel = measureLabel.replaceAll("[0-9]", "").replaceAll(" ", "");
			textWidth = paint12Key.measureText(measureLabel);
			label = label.replaceAll("[0-9]", "").replaceAll(" ", "");

		}

		// 繪製圓圈
		paint12Key.setStyle(Paint.Style.STROKE);
		// 圓圈寬度
		paint12Key.setStrokeWidth((int) (paint12Key.getTextSize() * 0.075));

		if ((IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD && !IMECommonOperator.isKeyPressed() && !IQQIConfig.Customization.SUPPORT_HUGIGA)
				|| (IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT && !IQQIConfig.Customization.SUPPORT_SZFLYCOM)) {
			canvas.drawCircle((int) (key.x + (key.width) * 0.5) - textWidth / 2.0f, (int) (key.y + (key.height) * 0.5),
					paint12Key.getTextSize() / 2.0f, paint12Key);
		}

		// 填滿模式繪製文字
		paint12Key.setStyle(Paint.Style.FILL);

		// 取得數字寬度(px)
		if (label.equals("10") || label.equals("11") || label.equals("12")) {
			paint12Key.setTextSize((float) (paint12Key.getTextSize() * 0.75));
			textHeight = paint12Key.measureText("10");
		} else {
			textHeight = paint12Key.measureText("8");
		}
		if (IQQIConfig.Customization.SUPPORT_HUGIGA) {

			String[] splitlabel = label.split(" ");
			Paint textNumberPaint = new Paint();
			textNumberPaint.setAntiAlias(true);
			textNumberPaint.setTextSize(mTextSize * 1.6f);
			textNumberPaint.setColor(Color.argb(255, 134, 130, 130));
			if (!mCurrentIMEId.equals("Phone")) {
				canvas.drawText(splitlabel[0], key.x + (int) (key.width * 0.5) - textWidth / 2.0f - textHeight / 2.0f, key.y
						+ (int) (key.height * 0.5 + paint12Key.getTextSize() * 0.75 / 2.0), textNumberPaint);

			}
			// After the number is drawn separately, each digit in the label becomes three spaces
			// to leave room for it.
			label = label.replaceAll("[0-9]", "   ");
		}
		// 繪製標籤
		canvas.drawText(label, key.x + (int) (key.width * 0.5) - textWidth / 2.0f - textHeight / 2.0f,
				key.y + (int) (key.height * 0.5 + paint12Key.getTextSize() * 0.75 / 2.0), paint12Key);

	}

	private void setPaintBaseParam(Paint paint) {
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
	}

	private void initialPaint() {
		mMaskPaint.setColor(Color.argb(200, 32, 32, 32));
		mMaskPaintTransparent.setColor(Color.TRANSPARENT);

		setPaintBaseParam(mMaskPaintTransparent);
		setPaintBaseParam(mMaskPaint);

	}

	private Paint getTextPaint(float textSize, Typeface type, int color) {
		Paint textPaint = new Paint();
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(type);

		textPaint.setColor(color);
		setPaintBaseParam(textPaint);
		if (IQQIConfig.Settings.TEXT_THEME_SHADOW) {
			textPaint.setShadowLayer(1f, 1f, 1f, Color.GRAY);
		} else if (IQQIConfig.Settings.TEXT_SHADOW) {
			textPaint.setShadowLayer(0.8f, 0.8f, 0.8f, Color.GRAY);
		} else {
			// A zero-radius shadow layer draws no shadow.
			textPaint.setShadowLayer(0f, 0f, 0f, Color.GRAY);
		}
		return textPaint;

	}

}
