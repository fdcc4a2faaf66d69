package com.dalviria.iqqijni.market;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.ColorPickerRectView;

import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.ImageProcess;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;

/**
 * Fragment for choosing text colors for normal and function keys on a demo keyboard.
 */
public class FragmentCustomLetter extends Fragment implements View.OnClickListener {

    private Activity mActivity;
    private View mParentView;
    
    private int mWidth;
    private int mHeight;
    private float mScale;
    
    private LinearLayout mRootColorPicker;
    private ColorPickerRectView mPickerColor;
    private ColorPickerRectView mPickerLight;
    
    private TextView mCandidate;
    private DemoKeyboardView mKeyboardView;
    private ImageView mNormalPick;
    private ImageView mFunctionPick;

    
    /**
     * Static so the chosen colors persist across fragment instances; they take the skin colors
     * when the class loads and again in resetCustomValues().
     */
    private static int mNormalTextColor = SkinResource.getTextColorNormal();
    private static int mFunctionTextColor = SkinResource.getTextColorFunc();
    private int mCurrentColorPick;
    
    private final int mPickerPadding = 10;
    
    /**
     * Values stored in mCurrentColorPick; they choose which color commitColor writes and which
     * mode resetColor sets.
     */
    private final int COLOR_NORMAL_PICK = 1;
    private final int COLOR_FUNCTION_PICK = 2;
    
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	mActivity = activity;    	
    }
	
    public static void resetCustomValues()
    {
    	mNormalTextColor = SkinResource.getTextColorNormal();
        mFunctionTextColor = SkinResource.getTextColorFunc();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        BundleValue value = (BundleValue) getArguments().getParcelable("FRAME_BUNDLE_VALUE");
        Drawable drawable = value.getBackgroundDrawable();
        Drawable keyDrawable = value.getKeyDrawable();
        
        mParentView = inflater.inflate(R.layout.iqqi_market_sub_custom_letter, null);
        
        final int height = mActivity.getResources().getDisplayMetrics().heightPixels;
        final int width = mActivity.getResources().getDisplayMetrics().widthPixels;
        mHeight = height/20 + 20;
        mWidth = (int) (width * 0.75f) + 20;
        mScale = (float)(height) / width;
        
        mRootColorPicker = (LinearLayout) mParentView.findViewById(R.id.iqqi_market_sub_custom_letter_pick_root);
        mNormalPick = (ImageView) mParentView.findViewById(R.id.iqqi_market_sub_custom_letter_normal_pick);
        mFunctionPick = (ImageView) mParentView.findViewById(R.id.iqqi_market_sub_custom_letter_function_pick);
        mCandidate = (TextView) mParentView.findViewById(R.id.iqqi_market_sub_custom_letter_candidate);
        
        mRootColorPicker.setBackgroundColor(MarketInfo.COLOR_GRAY_BG);

        // Each pick button is square at 0.45/2 of the picker width: 830 wide gives 373, so each
        // side is 186.
        final int keyWidth = (int) (mWidth * 0.45f);
        setPickLayoutParams(mNormalPick, keyWidth/2, keyWidth/2);
        setPickLayoutParams(mFunctionPick, keyWidth/2, keyWidth/2);

        mCurrentColorPick = COLOR_NORMAL_PICK;
        mNormalPick.setOnClickListener(this);
        mFunctionPick.setOnClickListener(this);

        final int keyboardWidth = width;
        final int keyboardHeight = (int) (keyboardWidth * 0.6f);

        // Same height rule as the keypress screen: 0.6 of the width, or 0.4 when height over width
        // is below 1.5.
        int barHeight = keyboardHeight;
        if (mScale < 1.5f)
        	barHeight = (int) (keyboardWidth * 0.4f);
        
        
        // Set before getDemoKeyboard builds the demo view, so it uses this height.
        DemoKeyboard.setKeyboardHeight(barHeight);
        mCandidate.getLayoutParams().height = barHeight/5;
        mCandidate.setTextSize(TypedValue.COMPLEX_UNIT_PX, barHeight/9);
        mCandidate.setTextColor(mNormalTextColor);

        mKeyboardView = MarketInfo.getDemoKeyboard(mActivity,
                mParentView,
                R.id.iqqi_market_sub_custom_letter_keyboardView,
                keyDrawable);
        mKeyboardView.getLayoutParams().width = keyboardWidth;
        mKeyboardView.getLayoutParams().height = barHeight;
        ((View)mCandidate.getParent()).setBackgroundDrawable(drawable);
        // Needs mKeyboardView, which is assigned above, because it sets the keyboard's text color
        // mode.
        resetColor();
        initialColorPicker(mNormalTextColor);
        mKeyboardView.setTextColor(mNormalTextColor, mFunctionTextColor);
        mNormalPick.setImageResource(R.drawable.iqqi_btn_textcolor_normal_highlight);
        mFunctionPick.setImageResource(R.drawable.iqqi_btn_textcolor_function_highlight);
        
        return mParentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mParentView = null;
        
        View rootView = (View) mCandidate.getParent();
        IQQIFunction.clearViewCache(rootView);
        System.gc();
    }

    /**
     * Colors are written as signed decimal ints in quoted strings, so opaque colors appear as
     * negative numbers.
     */
    public String getLetterJson() {
        String color[] = new String[2];
        color[0] = String.valueOf(mNormalTextColor);
        color[1] = String.valueOf(mFunctionTextColor);

        String colorJasonStr = "{\"normal\":\"" + color[0] + "\"," + "\"function\":\"" + color[1]
                + "\"}";
        return colorJasonStr;
    }

    private void setPickLayoutParams(ImageView image, int width, int height) {
        image.getLayoutParams().width = width;
        image.getLayoutParams().height = height;
    }

    public Bitmap getKeyboardCache() {

        if (mKeyboardView != null) {
            // Mode -1 is set before the snapshot, so the cached bitmap is not drawn in the
            // single-target modes 0 and 1.
            mKeyboardView.setTextColorMode(-1);
            mKeyboardView.invalidate();
        }

        // The snapshot covers the candidate bar's parent, which holds both the candidate bar and
        // the keyboard.
        View keyboardView = (View) mCandidate.getParent();

        return ImageProcess.getViewDrawingCache(keyboardView);
    }

    public void initialColorPicker(int initialColor) {

    	mRootColorPicker.removeAllViews();
        mPickerColor = new ColorPickerRectView(mActivity, mHeight, mWidth,
                new ColorPickerRectView.OnColorChangedListener() {
                    @Override
                    public void colorChanged(int color) {

                        // Passes the hue to the light picker before the color is committed, so
                        // both pickers show the same choice.
                        mPickerLight.setInitialColor(color);

                        commitColor(color);
                        resetColor();
                    }
                }, 0, 1);
        mPickerLight = new ColorPickerRectView(mActivity, mHeight, mWidth,
                new ColorPickerRectView.OnColorChangedListener() {
                    @Override
                    public void colorChanged(int color) {

                        commitColor(color);
                        resetColor();
                        mKeyboardView.invalidate();
                    }
                }, initialColor, 0);
        
        
        mPickerColor.setPadding(mPickerPadding, mPickerPadding, mPickerPadding, mPickerPadding);
        mPickerLight.setPadding(mPickerPadding, mPickerPadding, mPickerPadding, mPickerPadding);
        
        mRootColorPicker.addView(mPickerColor);
        mRootColorPicker.addView(mPickerLight);

    }

    /**
     * Highlights the active pick button and switches the demo keyboard to the matching text color
     * mode.
     */
    private void resetColor() {

        mNormalPick.setBackgroundColor(Color.TRANSPARENT);
        mFunctionPick.setBackgroundColor(Color.TRANSPARENT);

        if (mCurrentColorPick == COLOR_NORMAL_PICK) {
            mNormalPick.setBackgroundColor(MarketInfo.COLOR_GRAY_BG);
            mFunctionPick.setBackgroundColor(Color.WHITE);
            mKeyboardView.setTextColorMode(0);
        } else if (mCurrentColorPick == COLOR_FUNCTION_PICK) {
            mNormalPick.setBackgroundColor(Color.WHITE);
            mFunctionPick.setBackgroundColor(MarketInfo.COLOR_GRAY_BG);
            mKeyboardView.setTextColorMode(1);
        }

        // Flags the keyboard to be redrawn so it shows the new colors.
        IMECommonOperator.setKeyboardInvalidate(true);
        
    }

    private void commitColor(int color) {

        if (mCurrentColorPick == COLOR_NORMAL_PICK) {
            mNormalTextColor = color;
            // Only the normal color is shown in the candidate bar; the function color changes only
            // the keys.
            mCandidate.setTextColor(mNormalTextColor);
        } else if (mCurrentColorPick == COLOR_FUNCTION_PICK) {
            mFunctionTextColor = color;
        }
        mKeyboardView.setTextColor(mNormalTextColor, mFunctionTextColor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iqqi_market_sub_custom_letter_normal_pick:
                mCurrentColorPick = COLOR_NORMAL_PICK;
                resetColor();
                // The picker is rebuilt starting from the stored color of the chosen target.
                initialColorPicker(mNormalTextColor);
                break;
            case R.id.iqqi_market_sub_custom_letter_function_pick:
                mCurrentColorPick = COLOR_FUNCTION_PICK;
                resetColor();
                initialColorPicker(mFunctionTextColor);
                break;
        }

    }
}
