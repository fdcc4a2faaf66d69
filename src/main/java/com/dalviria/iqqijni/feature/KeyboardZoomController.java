package com.dalviria.iqqijni.feature;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.dalviria.iqqijni.DialogController;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;

/**
 * Sets up the keyboard zoom overlay and saves the chosen rectangle and keyboard height per
 * orientation. Call setmHeight and setmWidth before setup, since setup passes mHeight and mWidth
 * to the overlay and the button handlers read them.
 */
public class KeyboardZoomController {

	private Context mContext;
	private int mKeyboardHeight;
	private int mHeight = 0;
	private int mWidth = 0;
	private View mLayout;

	public KeyboardZoomController(Context context, View layout) {
		mContext = context;
		mLayout = layout;
	}

	public void setup() {
		final SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(mContext);
		final SharedPreferences.Editor editor = pre.edit();
		final KeyboardZoom keyboardZoom = (KeyboardZoom)mLayout.findViewById(R.id.com_dalviria_iqqijni_mask_touch);
		keyboardZoom.setBitmapHeight(mHeight);
		keyboardZoom.setBitmapWidth(mWidth);
		final SettingProvider setting = SettingProvider.getInstance(mContext);
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			mKeyboardHeight = setting.getKeyboardHeightDefaultPortrait();
		else
			mKeyboardHeight = setting.getKeyboardHeightDefaultLandscape();
		// The stored default is a percentage of screen height, turned into pixels here. For
		// example, 40 on a 2000 px tall screen gives 800 px.
		mKeyboardHeight = (int)(mKeyboardHeight / 100.0f * mContext.getResources().getDisplayMetrics().heightPixels);
		keyboardZoom.setKeyboardHeight(mKeyboardHeight);
		keyboardZoom.setScale(true); // Default is scale
		keyboardZoom.setPaintWidth(7);
		keyboardZoom.setPaintColor(Color.BLUE);
		final SettingProvider settings = SettingProvider.getInstance(mContext);
		keyboardZoom.setMinHeight(settings.getKeyboardZoomMinHeight());
		keyboardZoom.setOnCancelButtonClickListener(new KeyboardZoom.OnButtonClickListener() {
			@Override
			public void click() {
				DialogController.closeKeyboardZoom();
			}
		});
		keyboardZoom.setOnOKButtonClickListener(new KeyboardZoom.OnButtonClickListener() {
			@Override
			public void click() {
				float strX = keyboardZoom.getStrX(); // Left
				float strY = keyboardZoom.getStrY(); // Top
				float endX = keyboardZoom.getEndX(); // Right
				float endY = keyboardZoom.getEndY(); // Bottom
				// The height is read before the coordinates may be replaced by -1, so it always
				// reflects the dragged rectangle.
				int height = computeKeyboardHeight(keyboardZoom.getStrY(), keyboardZoom.getEndY());
				// A selection matching the default keyboard area is stored as -1 (no custom zoom)
				if (strX < 2 && Math.abs(endX - mWidth) < 2 &&
						Math.abs(strY - (mHeight - mKeyboardHeight)) < 2 && Math.abs(endY - mHeight) < 2) {
					// Sentinel value -1 is written to all four coordinates together, so readers
					// can treat any one of them as the marker.
					strX = -1.0f;
					strY = -1.0f;
					endX = -1.0f;
					endY = -1.0f;
				}
				// Orientation is read again at click time. If it is neither portrait nor
				// landscape, nothing is put, but commit still runs and the keyboard is still
				// refreshed.
				if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					editor.putFloat(mContext.
							getString(R.string.iqqi_preference_input_zoom_portrait_start_x), strX);
					editor.putFloat(mContext.
							getString(R.string.iqqi_preference_input_zoom_portrait_start_y), strY);
					editor.putFloat(mContext.
							getString(R.string.iqqi_preference_input_zoom_portrait_end_x), endX);
					editor.putFloat(mContext.
							getString(R.string.iqqi_preference_input_zoom_portrait_end_y), endY);
					editor.putInt(mContext.
							getString(R.string.iqqi_setting_keyboard_height_key_portrait), height);
				} 
				else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					editor.putFloat(mContext.
							getString(R.string.iqqi_preference_input_zoom_landscape_start_x), strX);
					editor.putFloat(mContext.
							getString(R.string.iqqi_preference_input_zoom_landscape_start_y), strY);
					editor.putFloat(mContext.
							getString(R.string.iqqi_preference_input_zoom_landscape_end_x), endX);
					editor.putFloat(mContext.
							getString(R.string.iqqi_preference_input_zoom_landscape_end_y), endY);
					editor.putInt(mContext.
							getString(R.string.iqqi_setting_keyboard_height_key_landscape), height);
				}
				// The commit must come before updateKeyboard so the rebuilt keyboard reads the new
				// values. commit writes synchronously.
				editor.commit();
				DialogController.closeKeyboardZoom();
				IMEServiceInfo.updateKeyboard();
			}
		});
		keyboardZoom.setOnDefaultlButtonClickListener(new KeyboardZoom.OnButtonClickListener() {
			@Override
			public void click() {
				keyboardZoom.setmStarX(0);
				// The default rectangle spans the full width and the bottom mKeyboardHeight
				// pixels. This is the same area the OK handler treats as "no custom zoom".
				keyboardZoom.setmStarY(mHeight - mKeyboardHeight);
				keyboardZoom.setmEndX(mWidth);
				keyboardZoom.setmEndY(mHeight);
				keyboardZoom.postInvalidate();
			}
		});
		keyboardZoom.onBindSetting(mContext);
	}

	/**
	 * Returns the selection height as a whole percentage of screen height, matching the unit of
	 * the stored defaults. For example, a 600 px selection on a 2000 px screen gives 30. The
	 * difference is truncated to int before abs, and the division truncates too.
	 */
	private int computeKeyboardHeight(float sY, float eY) {
		float screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
		float customHeight = Math.abs((int)(sY - eY));
		return (int)(customHeight / screenHeight * 100);
	}

	public void setmHeight(int height) {
		this.mHeight = height;
	}

	public void setmWidth(int width) {
		this.mWidth = width;
	}

}
