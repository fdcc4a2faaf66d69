package com.dalviria.iqqijni.f.feature;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.dalviria.iqqijni.f.DialogController;
import com.dalviria.iqqijni.f.R;
import com.dalviria.iqqijni.f.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;

/**
 * Drives the keyboard zoom overlay: shows the current keyboard rectangle, lets the user drag a new
 * one, and on OK stores its corners and height per orientation.
 */
public class KeyboardZoomController {

    private Context mContext;
    private View mLayout;
    private int mHeight = 0;
    private int mWidth = 0;

    /**
     * Default keyboard height, in pixels.
     */
    private int mKeyboardHeight;

    public KeyboardZoomController(Context context, View layout) {
        mContext = context;
        mLayout = layout;
    }

    public void setup() {
        final SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(mContext);
        final SharedPreferences.Editor editor = pre.edit();
        final KeyboardZoom keyboardZoom = (KeyboardZoom) mLayout
                .findViewById(R.id.com_dalviria_iqqijni_mask_touch);
        // mHeight and mWidth must be set through the setters before setup(), otherwise the view
        // gets 0 for both.
        keyboardZoom.setBitmapHeight(mHeight);
        keyboardZoom.setBitmapWidth(mWidth);
        SettingProvider setting = SettingProvider.getInstance(mContext);
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mKeyboardHeight = setting.getKeyboardHeightDefaultPortrait();
        } else {
            mKeyboardHeight = setting.getKeyboardHeightDefaultLandscape();
        }
        // The stored default is a percentage of screen height; e.g. 40 on a 2000 px tall screen
        // gives 800 px.
        mKeyboardHeight = (int) (mContext.getResources().getDisplayMetrics().heightPixels * (mKeyboardHeight / 100.0f));
        keyboardZoom.setKeyboardHeight(mKeyboardHeight);
        keyboardZoom.setScale(true);
        keyboardZoom.setPaintWidth(7);
        keyboardZoom.setPaintColor(Color.BLUE);
        final SettingProvider settings = SettingProvider.getInstance(mContext);
        keyboardZoom.setMinHeight(settings.getKeyboardZoomMinHeight());
        keyboardZoom.setOnCancelButtonClickListener(new KeyboardZoom.OnButtonClickListener() {
            public void click() {
                DialogController.closeKeyboardZoom();
            }
        });
        keyboardZoom.setOnOKButtonClickListener(new KeyboardZoom.OnButtonClickListener() {
            public void click() {
                float strX = keyboardZoom.getStrX();
                float strY = keyboardZoom.getStrY();
                float endX = keyboardZoom.getEndX();
                float endY = keyboardZoom.getEndY();
                // Height is taken from the raw Y values before the -1 reset, so it is stored even
                // when the corners are cleared.
                int height = computeKeyboardHeight(keyboardZoom.getStrY(), keyboardZoom.getEndY());
                // A rectangle within 2 px of the default full-width bottom area is saved as -1 for
                // every corner, so an unchanged selection is stored as no custom zoom at all.
                if (strX < 2 && Math.abs(endX - mWidth) < 2 && Math.abs(strY - (mHeight - mKeyboardHeight)) < 2 && Math.abs(endY - mHeight) < 2) {
                    strX = -1;
                    strY = -1;
                    endX = -1;
                    endY = -1;
                }
                // Orientation is read again at click time, so values go to whichever orientation
                // is current then; any other orientation saves nothing, yet commit still runs.
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    editor.putFloat(mContext.getString(R.string.iqqi_preference_input_zoom_portrait_start_x), strX);
                    editor.putFloat(mContext.getString(R.string.iqqi_preference_input_zoom_portrait_start_y), strY);
                    editor.putFloat(mContext.getString(R.string.iqqi_preference_input_zoom_portrait_end_x), endX);
                    editor.putFloat(mContext.getString(R.string.iqqi_preference_input_zoom_portrait_end_y), endY);
                    editor.putInt(mContext.getString(R.string.iqqi_setting_keyboard_height_key_portrait), height);
                } else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    editor.putFloat(mContext.getString(R.string.iqqi_preference_input_zoom_landscape_start_x), strX);
                    editor.putFloat(mContext.getString(R.string.iqqi_preference_input_zoom_landscape_start_y), strY);
                    editor.putFloat(mContext.getString(R.string.iqqi_preference_input_zoom_landscape_end_x), endX);
                    editor.putFloat(mContext.getString(R.string.iqqi_preference_input_zoom_landscape_end_y), endY);
                    editor.putInt(mContext.getString(R.string.iqqi_setting_keyboard_height_key_landscape), height);
                }
                editor.commit();

                DialogController.closeKeyboardZoom();
                IMEServiceInfo.updateKeyboard();

            }
        });

        keyboardZoom.setOnDefaultlButtonClickListener(new KeyboardZoom.OnButtonClickListener() {
            public void click() {
                // Resets the selection to the default rectangle: full width, docked to the bottom,
                // mKeyboardHeight tall.
                keyboardZoom.setmStarX(0);
                keyboardZoom.setmStarY(mHeight - mKeyboardHeight);
                keyboardZoom.setmEndX(mWidth);
                keyboardZoom.setmEndY(mHeight);
                keyboardZoom.postInvalidate();
            }
        });
        keyboardZoom.onBindSetting(mContext);
    }

    /**
     * @return the distance between sY and eY as a percentage of the screen height
     */
    private int computeKeyboardHeight(float sY, float eY) {
        float screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        float customHeight = Math.abs((int) (sY - eY));
        return (int) ((customHeight / screenHeight) * 100);
    }

    public void setmHeight(int height) {
        mHeight = height;
    }

    public void setmWidth(int width) {
        mWidth = width;
    }

}
