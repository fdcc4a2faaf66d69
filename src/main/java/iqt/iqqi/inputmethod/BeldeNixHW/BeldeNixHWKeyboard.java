package iqt.iqqi.inputmethod.BeldeNixHW;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.os.Vibrator;
import android.util.Log;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.CustomKeyboardHeight;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.KeySound;

/**
 * BeldeNixHWKeyboard extends KeyboardFramwork for the handwriting keyboard
 * layout
 * 
 */

public class BeldeNixHWKeyboard extends KeyboardFramwork {

	private KeyboardFramwork.Key mModeKey;
	private KeyboardFramwork.Key mSpaceKey;
	protected CustomKeyboardHeight mCustomKeyboardHeight;
	private boolean mKeyboardHeightGettingSkip = false;
	private int mKeyY = 0;
	private int mKeyHeight;
	private Context mContext;

	public BeldeNixHWKeyboard(Context context, int xmlLayoutResId) {
		super(context, xmlLayoutResId);
		mContext = context;
	}

	public BeldeNixHWKeyboard(Context context, int xmlLayoutResId, int modeId) {
		super(context, xmlLayoutResId, modeId);
		mContext = context;
	}

	public BeldeNixHWKeyboard(Context context, int layoutTemplateResId,
			CharSequence characters, int columns, int horizontalPadding) {
		super(context, layoutTemplateResId, characters, columns,
				horizontalPadding);
		mContext = context;
	}

	@Override
	protected KeyboardFramwork.Key createKeyFromXml(Resources res, Keyboard.Row parent, int x, int y,
			XmlResourceParser parser) {// Get key height
		// Every row takes the custom height, so all keys share it and the first row can carry the
		// remainder.
		mKeyHeight = getCustomKeyHeight(y);
		if (mCustomKeyboardHeight.getKeyHeight() <= 0) {
			mKeyHeight = parent.defaultHeight;
		}
		parent.defaultHeight = mKeyHeight;

		KeyboardFramwork.Key key = new KeyboardFramwork.Key(res, parent, x, y, parser);
		// Enter, mode and space keys are kept so their labels can be changed later; if the layout
		// has no key code -9, setModeText will fail on a null key.
		if (key.codes[0] == 10) {// Enter key
			mEnterKey = key;
		} else if (key.codes[0] == -9) {// Mode key
			mModeKey = key;
		} else if (key.codes[0] == 32) {// Space key
			mSpaceKey = key;
		}

		return key;
	}

	/**
	 * Change IME name on space key.
	 * 
	 * @param imename
	 *            String resource id of the name displayed on space key.
	 */
	public void setIMENameonSpaceKey(int imename) {// Change space key label
													// string
		mSpaceKey.label = mContext.getResources().getString(imename);
	}

	@Override
	protected int getCustomKeyHeight(int y) {
		// The first call records the y of the first row and builds the height settings once; later
		// calls reuse them.
		if (!mKeyboardHeightGettingSkip) {
			mKeyY = y;// Key coordinate
			mKeyboardHeightGettingSkip = true;// Get flag
			mCustomKeyboardHeight = new CustomKeyboardHeight(IMEServiceInfo
					.getService(), IQQIConfig.Settings.USER_SETTINGS, 5);// User
																			// settings
																			// height
		}

		// A non-positive custom height leaves the layout value unchanged.
		if (mCustomKeyboardHeight.getKeyHeight() > 0) {
			if (mKeyY == y) {
				// The first row takes the division remainder, for example a key height of 40 with
				// a remainder of 3 gives 43 for the first row and 40 for the rest.
				y = mCustomKeyboardHeight.getKeyHeight()
						+ mCustomKeyboardHeight.getRemainder();// The first key
																// height is
																// different
			} else {
				y = mCustomKeyboardHeight.getKeyHeight();
			}
		}

		return y;
	}

	@Override
	public int getKeyHeight() {
		return mKeyHeight;
	}

	class LatinKey extends Keyboard.Key {
		public LatinKey(Resources res, Keyboard.Row parent, int x, int y,
				XmlResourceParser parser) {
			super(res, parent, x, y, parser);
		}

		// Override on pressed status
		public void onPressed() {
			int codes = LatinKey.this.codes[0];

			// These control keys clear the pressed highlight on press and set it again on release.
			if (codes == -1003
					|| codes == Keyboard.KEYCODE_SHIFT
					|| codes == -555
					|| codes == -111
					|| codes == Keyboard.KEYCODE_MODE_CHANGE
					|| codes == -9
					|| codes == Keyboard.KEYCODE_DELETE
					|| codes == 10
					|| codes == -11) {// Keys that keep no pressed state
				on = false;
			}

			// Sound and vibration run off the UI thread so that key handling is not delayed.
			new Thread() {// Start a thread to respond key click sound and
							// vibrate, no need to complete immediately
				public void run() {
					KeySound.playSound(codes);// Play key click sound
					vibrate();// Vibrate
				}

			}.start();

			super.onPressed();
		}

		public void onReleased(boolean inside) {
			if (LatinKey.this.codes[0] == -1003
					|| LatinKey.this.codes[0] == Keyboard.KEYCODE_SHIFT
					|| LatinKey.this.codes[0] == -555
					|| LatinKey.this.codes[0] == -111
					|| LatinKey.this.codes[0] == Keyboard.KEYCODE_MODE_CHANGE
					|| LatinKey.this.codes[0] == -9
					|| LatinKey.this.codes[0] == Keyboard.KEYCODE_DELETE
					|| LatinKey.this.codes[0] == 10
					|| LatinKey.this.codes[0] == -11) {
				Log.i("onReleased", "codes=" + LatinKey.this.codes[0]);
				on = true;
			}

			super.onReleased(inside);
		}

		@Override
		/**
		 * Custom isInSide method for range change
		 * 
		 */
		public boolean isInside(int xx, int yy) {
			int dy = yy;

			if (LatinKey.this.codes[0] == Keyboard.KEYCODE_CANCEL) {
				// Moving the touch y up 10 px for the close key (-3) shifts its hit area below the
				// drawn key.
				dy -= 10;
			}

			return super.isInside(xx, dy);
		}
	}

	@Override
	public void vibrate() {// Vibration function
		Log.i("HW-LatinKeyboard", "vibrate");
		if (IQQIConfig.Settings.KEYBOARD_VIBRATE) {
			Vibrator vibrator = (Vibrator) mContext
					.getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrates for 25 ms and only when KEYBOARD_VIBRATE is set.
			vibrator.vibrate(25);
		}
	}

	public void setModeText(String Text) {
		mModeKey.label = Text;
	}
}
