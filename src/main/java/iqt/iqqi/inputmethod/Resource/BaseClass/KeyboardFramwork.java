package iqt.iqqi.inputmethod.Resource.BaseClass;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.os.Vibrator;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.CustomKeyboardHeight;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.PopupWindow.PopupWindowController;
import iqt.iqqi.inputmethod.Resource.R;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.HashMap;

/**
 * Android keyboard that scales key widths and row heights to the user's zoom and height settings.
 * Special keys and shift state are static, so the most recently built keyboard wins.
 */
public class KeyboardFramwork extends Keyboard {
	private static final String TAG = "====KeyboardFramwork";
	// special keys
	protected static KeyboardFramwork.Key mEnterKey;
	protected static KeyboardFramwork.Key mShiftKey;
	protected static KeyboardFramwork.Key mSpaceKey;
	protected static KeyboardFramwork.Key mSelectedKey;

	protected static KeyboardFramwork.Key mClearKey;
	protected static KeyboardFramwork.Key mPmodeKey;
	// symbol
	protected static KeyboardFramwork.Key mSymbolLock;

	// layout switch key
	protected static KeyboardFramwork.Key mLayoutSwitchKey;

	protected static Drawable mOldShiftIcon;
	protected static Drawable mShiftPreviewIcon;

	/**
	 * Read once at class load, so the service must exist before this class is first used; each
	 * constructor later replaces it.
	 */
	protected static Context mContext = IMEServiceInfo.getService();
	// preference

	private static SharedPreferences pre = mContext.getSharedPreferences(
			mContext.getPackageName() + "_preferences", 0);

	private static int mDefauleKeyboardWidth;

	/**
	 * Codes of the 12-key keys whose labels follow the shift case.
	 */
	protected static int[] _12KEY_Codes = { 'a','d','g' ,'j' ,'m','p' ,'t' ,'w'};

	/**
	 * Filled only while building a 12-key layout; keys from earlier layouts stay until their code
	 * is put again.
	 */
	protected static HashMap<Integer,KeyboardFramwork.Key> _12KEYMap = new HashMap<Integer,KeyboardFramwork.Key>();

	protected void set12KEYCodes() {
		_12KEY_Codes = new int[] { 'a', 'd', 'g', 'j', 'm', 'p', 't', 'w' };
	}
	public static class BaseKbdLayoutStyle {
		public final static int QWERTY = 0;
		public final static int _12KEY = 1;
		public final static int MIC = 2;
		public final static int ABCDE = 3;
		public final static int SEPARATE = 4;
		public static int TotalLayout = 5;
		public static int KbdLayout = QWERTY;
		private static boolean mIs12KeyPanel;
		public static String[] _50KEY_IME;
		public static String[] _12KEY_IME;

		public static void setExceptionStyle(String[] _12key, String[] _50key) {
			_12KEY_IME = _12key;
			_50KEY_IME = _50key;
		}

		public static boolean is50KeyStyle() {
			// Only the first entry is checked, so an empty non-null array throws.
			return (_50KEY_IME != null && _50KEY_IME[0].equals("Japan") ? true
					: false);
		}

		public static boolean is12KeyStyle(String id) {
			if (_12KEY_IME != null && _12KEY_IME.length > 0) {
				for (int i = 0; i < _12KEY_IME.length; i++) {
					if (_12KEY_IME[i].equals(id)) return true;
				}
			}
			return false;
		}

		public static void set12KeyPanel(boolean value) {
			mIs12KeyPanel = value;
		}

		public static boolean is12KeyPanel() {
			return mIs12KeyPanel;
		}

		public static int setKbdLayout(int style) {
			KbdLayout = style;
			return style;
		}

		public static int getKbdLayout() {
			return KbdLayout;
		}

		public static int getPrevKbdLayout() {
			// Wraps backwards, e.g. with 5 layouts, QWERTY (0) gives (0 + 5 - 1) % 5 = 4.
			return (getKbdLayout() + TotalLayout - 1) % TotalLayout;
		}

		public static int getNextKbdLayout() {
			// Wraps forwards, e.g. 4 gives (4 + 1) % 5 = 0.
			return (getKbdLayout() + 1) % TotalLayout;
		}

		/**
		 * Labels are changed on the shared Key objects, so a redraw shows the new case.
		 */
		public static void _12KEY_ToUpperCase() {
			for (int i = 0; i < _12KEY_Codes.length; i++) {
				if (_12KEYMap.containsKey(_12KEY_Codes[i])) {
					KeyboardFramwork.Key aKEY = _12KEYMap.get(_12KEY_Codes[i]);
					if (aKEY.label != null) {
						String Text = aKEY.label.toString();
						aKEY.label = Text.toUpperCase();
					}
					_12KEYMap.put(_12KEY_Codes[i], aKEY);
				}
			}
		}

		public static void _12KEY_ToLowerCase() {
			for (int i = 0; i < _12KEY_Codes.length; i++) {
				if (_12KEYMap.containsKey(_12KEY_Codes[i])) {
					KeyboardFramwork.Key aKEY = _12KEYMap.get(_12KEY_Codes[i]);
					if (aKEY.label != null) {
						String Text = aKEY.label.toString();
						aKEY.label = Text.toLowerCase();
					}
					_12KEYMap.put(_12KEY_Codes[i], aKEY);
				}
			}
		}

	}

	public class Key extends Keyboard.Key {

		public Key(Resources res, Row parent, int x, int y,
				XmlResourceParser parser) {
			super(res, parent, x, y, parser);
			// An empty popup string would still open an empty popup keyboard; clearing the
			// resource id stops that.
			if (popupCharacters != null && popupCharacters.length() == 0) {
				// If there is a keyboard with no keys specified in
				// popupCharacters
				popupResId = 0;
			}
		}

		private final int[] KEY_STATE_FUNCTIONAL_NORMAL = { android.R.attr.state_single };

		private final int[] KEY_STATE_FUNCTIONAL_PRESSED = {
				android.R.attr.state_single, android.R.attr.state_pressed };

		/**
		 * A modifier that is not sticky is drawn with the single-state drawable.
		 */
		private boolean isFunctionalKey() {
			return !sticky && modifier;
		}

		@Override
		public int[] getCurrentDrawableState() {
			if (isFunctionalKey()) {
				return pressed ? KEY_STATE_FUNCTIONAL_PRESSED
						: KEY_STATE_FUNCTIONAL_NORMAL;
			} else {
				return super.getCurrentDrawableState();
			}

		}

		@Override
		public void onReleased(boolean inside) {
			iqlog.i(TAG, "onReleased");
			// Only repeatable keys report release, so the listener can stop repeating; the first
			// code is sent.
			if (this.repeatable && mOnKeyReleaseLisenter != null) {
				mOnKeyReleaseLisenter.onRelease(codes[0]);
			}
			PopupWindowController.closePreview();
			super.onReleased(inside);
		}

		@Override
		public void onPressed() {
			iqlog.i(TAG, "onPressed()");
			super.onPressed();
		}

		@Override
		public boolean isInside(int x, int y) {
			return super.isInside(x, y);
		}

	}

	protected static final int SHIFT_OFF = 0;
	protected static final int SHIFT_ON = 1;
	protected static final int SHIFT_LOCKED = 2;

	protected static int mShiftState = SHIFT_OFF;

	protected CustomKeyboardHeight mCustomKeyboardHeight;

	private static OnKeyReleaseLisenter mOnKeyReleaseLisenter;

	private boolean mKeyboardHeightGettingSkip = false;
	private int mKeyY = 0;

	public KeyboardFramwork(Context context, int layoutTemplateResId) {
		super(context, layoutTemplateResId);
		mContext = context;
		initial();
	}

	public KeyboardFramwork(Context context, int layoutTemplateResId, int modeId) {
		super(context, layoutTemplateResId, modeId);
		mContext = context;
		initial();

	}

	public KeyboardFramwork(Context context, int layoutTemplateResId,
			CharSequence characters, int columns, int horizontalPadding) {
		super(context, layoutTemplateResId, characters, columns, horizontalPadding);
		mContext = context;
		initial();
	}

	private void initial() {

		if (IQQIConfig.Functions.SUPPORT_KEYBOARD_ZOOM) {
			float starX = 0;
			float endX = 0;
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				starX = pre.getFloat(mContext
						.getString(R.string.iqqi_preference_input_zoom_portrait_start_x),
						0);
				endX = pre.getFloat(mContext
						.getString(R.string.iqqi_preference_input_zoom_portrait_end_x),
						0);
			} else {
				starX = pre.getFloat(mContext
						.getString(R.string.iqqi_preference_input_zoom_landscape_start_x),
						0);
				endX = pre.getFloat(mContext
						.getString(R.string.iqqi_preference_input_zoom_landscape_end_x),
						0);
			}
			// Zoomed width is the distance between the two saved edges, in either order; 0 if
			// nothing is stored.
			mCustomerKeyboardWidth = Math.abs((int) (starX - endX));
		} else if (IQQIConfig.Functions.SUPPORT_KEYBOARD_SIMPLE_ZOOM) {
			// Modes 0, 1 and 2 scale to 100%, 80% and 60% of the screen width; any other value
			// keeps 100%.
			int mode = pre.getInt(mContext
					.getString(R.string.iqqi_preference_input_simple_zoom), 0);
			double para = 1.0;
			switch (mode) {
			case 0:
				para = 1;
				break;
			case 1:
				para = 0.8;
				break;
			case 2:
				para = 0.6;
				break;

			default:
				break;
			}
			mCustomerKeyboardWidth = Math.abs((int) (mContext.getResources()
					.getDisplayMetrics().widthPixels * para));
		}
	}

	private int mKeyWidth;

	private int mCustomerKeyboardWidth;

	private boolean mKeyGapSkip = false;

	@Override
	protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
			XmlResourceParser parser) {
		// The height is set on the row before the key is built so that the key picks it up.
		int height = getCustomKeyHeight(y);
		if (mCustomKeyboardHeight.getKeyHeight() > 0)
			parent.defaultHeight = height;
		// Only the first non-zero row gap is scaled; later rows get gap 0.
		parent.defaultHorizontalGap = getCustomKeyGap(parent.defaultHorizontalGap);
		Key key = new KeyboardFramwork.Key(res, parent, x, y, parser);
		initSpacialKey(key);
		if (BaseKbdLayoutStyle.getKbdLayout() == BaseKbdLayoutStyle._12KEY && _12KEYMap != null)	{
			for (int i = 0; i < _12KEY_Codes.length; i++) {
				if (key.codes[0] == _12KEY_Codes[i]) {
					_12KEYMap.put(key.codes[0], key);
					break;
				}
			}
		}
		if (IQQIConfig.Functions.SUPPORT_KEYBOARD_ZOOM
				|| IQQIConfig.Functions.SUPPORT_KEYBOARD_SIMPLE_ZOOM) {
			key.width = getKeyWidth(key.width);
		}
		return key;
	}

	protected int getCustomKeyHeight(int y) {
		// The height source is created once per keyboard, and the y of the first key marks the
		// first row.
		if (!mKeyboardHeightGettingSkip) {
			mKeyY = y;
			mKeyboardHeightGettingSkip = true;
			int row = 5;
			if (IQQIConfig.Customization.SUPPORT_CHT_MOD) row = 7;
			mCustomKeyboardHeight = new CustomKeyboardHeight(
					IMEServiceInfo.getService(),
					IQQIConfig.Settings.USER_SETTINGS, row);
		}
		// A height of 0 or less keeps the layout's own row height.
		if (mCustomKeyboardHeight.getKeyHeight() > 0) {
			// the first row also takes the leftover pixels
			if (mKeyY == y)
				y = mCustomKeyboardHeight.getKeyHeight()
						+ mCustomKeyboardHeight.getRemainder();
			else
				y = mCustomKeyboardHeight.getKeyHeight();
		}
		return y;
	}

	protected int getCustomKeyGap(int defaultHorizontalGap) {
		int tmpGap = 0;
		// After the first scaled gap, every later call returns 0, even when the row asks for a
		// gap.
		if (!mKeyGapSkip && defaultHorizontalGap != 0) {
			tmpGap = getKeyWidth(defaultHorizontalGap);
			mKeyGapSkip = true;
		}
		return tmpGap;
	}

	protected void initSpacialKey(Key key) {
		switch (key.codes[0]) {
		case Keyboard.KEYCODE_SHIFT:
		// Several codes are all treated as shift.
		case -111:
		case -123:
			mShiftKey = key;
			break;
		case 10:
			mEnterKey = key;
			break;
		case 32:
			mSpaceKey = key;
			break;
		case -208:
			mClearKey = key;
			break;
		case -201:
			mSelectedKey = key;
			break;
		case -211:
			mPmodeKey = key;
			break;
		case -994:
			mSymbolLock = key;
			break;
		case -911:
			// This key takes no height, and its gap is scaled like the other widths.
			key.height = 0;
			key.gap = getKeyWidth(key.gap);
			break;
		// Falls through to default, which does nothing more.
		case -130:
			mLayoutSwitchKey = key;
		default:
			break;
		}
	}

	private int computeKeySize(int keyWidth) {
		// A width of 0 may mean the settings were not read yet, so it reads them again.
		if (mCustomerKeyboardWidth == 0) {
			initial();
		}
		mDefauleKeyboardWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		int result = 0;
		if (mCustomerKeyboardWidth > 0) {
			// Keeps the key's share of the screen, e.g. 108 px on a 1080 px screen at 864 px gives
			// 108/1080 × 864 = 86.4, rounded to 86.
			double old_prop = (double) keyWidth / mDefauleKeyboardWidth;
			// Adding 0.5 before the cast rounds to the nearest pixel.
			mKeyWidth = (int) (mCustomerKeyboardWidth * old_prop + 0.5);
			result = mKeyWidth;
		}
		return result;
	}

	protected int getKeyWidth(int width) {
		if ((IQQIConfig.Functions.SUPPORT_KEYBOARD_ZOOM || IQQIConfig.Functions.SUPPORT_KEYBOARD_SIMPLE_ZOOM)
				&& computeKeySize(width) > 0) {
			return mKeyWidth;
		} else {
			return width;
		}
	}

	public void vibrate() {

		if (IQQIConfig.Settings.KEYBOARD_VIBRATE) {
			Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(25);
		}
	}

	/**
	 * The key's "on" flag is always cleared; mShiftState alone holds the state.
	 */
	public void setShiftLocked(boolean shiftLocked) {
		if (mShiftKey != null) {
			if (shiftLocked) {
				mShiftKey.on = false;
				mShiftState = SHIFT_LOCKED;
			} else {
				mShiftKey.on = false;
				mShiftState = SHIFT_ON;
			}
		}
		// Every shift change ends in a full redraw, even when there is no shift key.
		IMECommonOperator.setKeyboardInvalidate(true);
		IMEServiceInfo.getKeyboardView().invalidateAllKeys();
	}

	public boolean isShiftLocked() {
		return mShiftState == SHIFT_LOCKED;
	}

	public boolean isShiftOff() {
		return mShiftState == SHIFT_OFF;
	}

	public boolean isShiftOn() {
		return mShiftState == SHIFT_ON;
	}

	public void setShiftIconState(int state) {
		iqlog.i(TAG, "setShiftIconState():" + state);
		// The state only changes when a shift key exists; values outside the three constants are
		// ignored.
		if (mShiftKey != null) {
			if (state == SHIFT_OFF) {
				mShiftState = SHIFT_OFF;
			} else if (state == SHIFT_ON) {
				mShiftState = SHIFT_ON;
			} else if (state == SHIFT_LOCKED) {
				mShiftState = SHIFT_LOCKED;
			}
		}
		IMECommonOperator.setKeyboardInvalidate(true);
		IMEServiceInfo.getKeyboardView().invalidateAllKeys();
	}

	public void resetShiftKeyState() {
		setShiftIconState(SHIFT_OFF);
	}

	public static boolean isSpaceKeyInside(float x, float y) {
		// Also requires the point to be strictly inside the key's bounds, so the edges do not
		// count; throws if no space key was built.
		return mSpaceKey.isInside((int) x, (int) y) && y > mSpaceKey.y
				&& x > mSpaceKey.x && y < mSpaceKey.y + mSpaceKey.height
				&& x < mSpaceKey.x + mSpaceKey.width;
	}

	public static Key getSpaceKey() {
		return mSpaceKey;
	}

	public static void setOnKeyReleaseLisenter(OnKeyReleaseLisenter lisenter) {
		mOnKeyReleaseLisenter = lisenter;
	}

	/***************************************
	 * public interface
	 ***************************************/

	public interface OnKeyReleaseLisenter {
		public void onRelease(int keyCode);
	}
}
