package com.dalviria.iqqijni.market;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalviria.iqqijni.IMEView.KeyDrawableDetail;
import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.ColorPickerRectView;

import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;

/**
 * Fragment for editing key backgrounds: normal and function keys each get a detail, and a pressed
 * detail that is rebuilt from it on every change.
 */
public class FragmentCustomKeypress extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private Activity mActivity;
    private View mParentView;
    private int mWidth;
    private int mHeight;
    private int mPadding;
    private final int mPickerPadding = 10;
    private int mPickerSize;
    private int mShortEdge;
    private float mScale;
    private int mKeyboardWidth;
    private int mKeyboardHeight;

    private LinearLayout mRootColorPicker;
    private ColorPickerRectView mPickerColor;
    private ColorPickerRectView mPickerLight;

    private ImageView mKeyNormal;
    private ImageView mKeyFunction;
    private TextView mCandidate;
    private DemoKeyboardView mDemoKeyboardView;

    // create default drawable detail
    private static KeyDrawableDetail mDetailNormal;
    private static KeyDrawableDetail mDetailNormalPress;
    private static KeyDrawableDetail mDetailFunction;
    private static KeyDrawableDetail mDetailFunctionPress;
    /**
     * Points at the detail being edited, either mDetailNormal or mDetailFunction after
     * initialUIValue runs.
     */
    private static KeyDrawableDetail mDetailCurrent;

    private boolean mIsEidtNormal = true;
    private SeekBar mSeekbarRadius;
    private SeekBar mSeekbarStroke;
    private SeekBar mSeekbarAlpha;

    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	mActivity = activity;
    }

	public static void resetCustomValues() {
    	mDetailNormal = null;
    	mDetailNormalPress = null;
    	mDetailFunction = null;
    	mDetailFunctionPress = null;
    	mDetailCurrent = null;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        final int height = mActivity.getResources().getDisplayMetrics().heightPixels;
        final int width = mActivity.getResources().getDisplayMetrics().widthPixels;
        // Picker strip size; on a 1080x1920 screen this gives 1920/20+20 = 116 high and 810+20 =
        // 830 wide.
        mHeight = height/20+20;
        mWidth = (int) (width * 0.75f) + 20;
        mShortEdge = width;
        mPickerSize = mShortEdge / 6 ;
        // Height over width, so portrait screens give values above 1 and a 16:9 portrait screen
        // gives about 1.78.
        mScale = (float)(height) / width;
        mPadding = (int) IQQIFunction.convertDpToPixel(10, mActivity);

        // Requires arguments holding a BundleValue under this key, or the cast and call below
        // throw.
        BundleValue value = (BundleValue) getArguments().getParcelable("FRAME_BUNDLE_VALUE");
        Drawable drawable = value.getBackgroundDrawable();

        mParentView = inflater.inflate(R.layout.iqqi_market_sub_custom_key, null);
        
        mRootColorPicker = (LinearLayout) mParentView.findViewById(R.id.iqqi_market_sub_custom_key_colorpick_parent);
        mKeyNormal = (ImageView) mParentView.findViewById(R.id.iqqi_market_sub_custom_key_normal);
        mKeyFunction = (ImageView) mParentView.findViewById(R.id.iqqi_market_sub_custom_key_function);
        mCandidate = (TextView) mParentView.findViewById(R.id.iqqi_market_sub_custom_key_candidate);
        
        mSeekbarRadius = (SeekBar) mParentView.findViewById(R.id.iqqi_market_sub_custom_key_radius_seekbar);
        mSeekbarStroke = (SeekBar) mParentView.findViewById(R.id.iqqi_market_sub_custom_key_stroke_seekbar);
        mSeekbarAlpha = (SeekBar) mParentView.findViewById(R.id.iqqi_market_sub_custom_key_alphapick_seekbar);

        mRootColorPicker.setBackgroundColor(MarketInfo.COLOR_GRAY_BG);
        ((View)mSeekbarRadius.getParent().getParent()).setBackgroundColor(MarketInfo.COLOR_GRAY_BG);

        mKeyNormal.setPadding(mPadding, mPadding, mPadding, mPadding);
        mKeyFunction.setPadding(mPadding, mPadding, mPadding, mPadding);
        
        mKeyboardWidth = width;
        mKeyboardHeight = (int) (mKeyboardWidth * 0.6f);

        // Squarer or landscape screens get a flatter keyboard: 1080 wide gives 432 instead of 648.
        if (mScale < 1.5f) {
        	mKeyboardHeight = (int) (mKeyboardWidth * 0.4f);
        }
        // Set before getDemoKeyboard builds the demo view, so it is laid out at this height.
        DemoKeyboard.setKeyboardHeight(mKeyboardHeight);
        // Candidate bar takes a fifth of the keyboard height, with text at a ninth of it in
        // pixels.
        mCandidate.getLayoutParams().height = mKeyboardHeight/5;
        mCandidate.setTextSize(TypedValue.COMPLEX_UNIT_PX, mKeyboardHeight/9);
        mCandidate.setTextColor(SkinResource.getTextColorNormal());
        ((View)mCandidate.getParent()).setBackgroundDrawable(drawable);

        // set up seekbar listeners and the key demo views
        mSeekbarRadius.setOnSeekBarChangeListener(this);
        mSeekbarStroke.setOnSeekBarChangeListener(this);
        mSeekbarAlpha.setOnSeekBarChangeListener(this);

        setKeyDemoParams(mKeyNormal);
        setKeyDemoParams(mKeyFunction);

        // Defaults are built only when the static detail is empty, so earlier edits are kept
        // across views.
        if (mDetailNormal == null) {

	        mDetailNormal = new KeyDrawableDetail(mActivity);
	        mDetailNormalPress = new KeyDrawableDetail(mActivity);
	        mDetailNormal.alpha = 180;
	        mDetailNormal.color = Color.rgb(230, 230, 230);
	        mDetailNormal.radius = 0;
	        mDetailNormal.stroke = 5;
        }
        if (mDetailFunction == null) {

	        mDetailFunction = new KeyDrawableDetail(mActivity);
	        mDetailFunctionPress = new KeyDrawableDetail(mActivity);
	        mDetailFunction.alpha = 150;
	        mDetailFunction.color = Color.rgb(100, 100, 100);
	        mDetailFunction.radius = 0;
	        mDetailFunction.stroke = 5;


        }
        // This placeholder is replaced by initialUIValue below before any listener can use it.
        mDetailCurrent = new KeyDrawableDetail(mActivity);

        // load the drawable details into the seekbars and color picker
        mIsEidtNormal = false;
        initialUIValue(mDetailFunction, mDetailFunctionPress);
        updateKeyboard();
        mIsEidtNormal = true;
        initialUIValue(mDetailNormal, mDetailNormalPress);

        // initial UI
        switchFocusTab(mKeyNormal, mKeyFunction);
        updateKeyboard();

        return mParentView;
    }

    private void switchFocusTab(View viewFocus, View viewUnFocus) {
        // The edit flag follows which key view got focus, and updateKeyboard uses it to pick which
        // pressed detail to rebuild.
        if (viewFocus == mKeyNormal)
            mIsEidtNormal = true;
        else
            mIsEidtNormal = false;

        viewFocus.setBackgroundColor(MarketInfo.COLOR_GRAY_BG);
        viewUnFocus.setBackgroundColor(Color.WHITE);
    }

    private void setKeyDemoParams(View view) {
        view.getLayoutParams().width = mPickerSize;
        view.getLayoutParams().height = mPickerSize;
        view.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mParentView = null;

        // mCandidate is still held here even though mParentView was cleared, so its parent can
        // still be reached.
        View rootView = (View) mCandidate.getParent();
        IQQIFunction.clearViewCache(rootView);
        System.gc();
    }

    /**
     * The array order is normal, normal pressed, function, function pressed.
     */
    public String getKeyPressJson() {

        String keyJasonStr[] = new String[4];

        keyJasonStr[0] = mDetailNormal.getDrawableJson();
        keyJasonStr[1] = mDetailNormalPress.getDrawableJson();
        keyJasonStr[2] = mDetailFunction.getDrawableJson();
        keyJasonStr[3] = mDetailFunctionPress.getDrawableJson();

        return KeyDrawableDetail.getKeyPressJson(keyJasonStr);
    }

    public Drawable getKeyDrawable() {

        Drawable resultDrawable = KeyDrawableDetail.getKeyDrawable(
                mDetailNormal.getSingleDrawable(), mDetailNormalPress.getSingleDrawable(),
                mDetailFunction.getSingleDrawable(), mDetailFunctionPress.getSingleDrawable());

        return resultDrawable;
    }

    /**
     * Rebuilds both pickers each time. The hue picker starts at 0 and drives the light picker,
     * which starts at initialColor.
     */
    public void initialColorPicker(int initialColor) {

        mRootColorPicker.removeAllViews();
        mPickerColor = new ColorPickerRectView(mActivity, mHeight, mWidth,
                new ColorPickerRectView.OnColorChangedListener() {
                    @Override
                    public void colorChanged(int color) {

                        // Passes the hue to the light picker, so the light picker shows shades of
                        // the new hue.
                        mPickerLight.setInitialColor(color);

                        mDetailCurrent.color = color;
                        updateKeyboard();
                    }
                }, 0, 1);
        mPickerLight = new ColorPickerRectView(mActivity, mHeight, mWidth,
                new ColorPickerRectView.OnColorChangedListener() {
                    @Override
                    public void colorChanged(int color) {
                        mDetailCurrent.color = color;
                        updateKeyboard();
                    }
                }, initialColor, 0);

        mPickerColor.setPadding(mPickerPadding, mPickerPadding, mPickerPadding, mPickerPadding);
        mPickerLight.setPadding(mPickerPadding, mPickerPadding, mPickerPadding, mPickerPadding);

        mRootColorPicker.addView(mPickerColor);
        mRootColorPicker.addView(mPickerLight);

        ((LinearLayout.LayoutParams) mPickerColor.getLayoutParams()).gravity = Gravity.CENTER;
        ((LinearLayout.LayoutParams) mPickerLight.getLayoutParams()).gravity = Gravity.CENTER;

    }

    /**
     * Only the pressed detail of the key being edited is derived here; the base detail is edited
     * in place through mDetailCurrent.
     */
    public void updateKeyboard() {

        // updating drawable details
        if (mIsEidtNormal) {
            // The pressed alpha moves 100 away from the base so it stays within 0..255: 180
            // becomes 80 and 50 becomes 150.
            if (mDetailCurrent.alpha > 127)
                mDetailNormalPress.alpha = mDetailCurrent.alpha - 100;
            else
                mDetailNormalPress.alpha = mDetailCurrent.alpha + 100;
            mDetailNormalPress.color = mDetailCurrent.color;
            mDetailNormalPress.radius = mDetailCurrent.radius;
            mDetailNormalPress.stroke = mDetailCurrent.stroke;
        } else {
            if (mDetailCurrent.alpha > 127)
                mDetailFunctionPress.alpha = mDetailCurrent.alpha - 100;
            else
                mDetailFunctionPress.alpha = mDetailCurrent.alpha + 100;
            mDetailFunctionPress.color = mDetailCurrent.color;
            mDetailFunctionPress.radius = mDetailCurrent.radius;
            mDetailFunctionPress.stroke = mDetailCurrent.stroke;
        }

        Drawable keyDrawable = KeyDrawableDetail.getKeyDrawable(
                mDetailNormal.getSingleDrawable(), mDetailNormalPress.getSingleDrawable(),
                mDetailFunction.getSingleDrawable(), mDetailFunctionPress.getSingleDrawable());
        // Gets the demo keyboard again on every change so it uses the new drawable, then gives it
        // the size again.
        mDemoKeyboardView = MarketInfo.getDemoKeyboard(mActivity, mParentView,
                R.id.iqqi_market_sub_custom_key_keyboardView, keyDrawable);
        mDemoKeyboardView.getLayoutParams().width = mKeyboardWidth;
        mDemoKeyboardView.getLayoutParams().height = mKeyboardHeight;

        // update highlight key
        mKeyNormal.setImageDrawable(mDetailNormal.getSingleDrawable());
        mKeyFunction.setImageDrawable(mDetailFunction.getSingleDrawable());

        mDemoKeyboardView.invalidate();
    }

    private void initialUIValue(KeyDrawableDetail detail, KeyDrawableDetail detailDown) {

        mDetailCurrent = detail;

        mSeekbarRadius.setProgress(mDetailCurrent.radius);
        // The stroke bar runs in reverse, so full progress means stroke 0; onProgressChanged
        // converts it back the same way.
        mSeekbarStroke.setProgress(mSeekbarStroke.getMax()-mDetailCurrent.stroke);
        // setProgress can fire onProgressChanged, which writes the value back into the detail just
        // assigned and redraws.
        mSeekbarAlpha.setProgress(mDetailCurrent.alpha);
        initialColorPicker(mDetailCurrent.color);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iqqi_market_sub_custom_key_normal:
                // Clicking the key that is already being edited does nothing, so the picker is not
                // reset.
                if (!mIsEidtNormal) {
                    switchFocusTab(mKeyNormal, mKeyFunction);
                    initialUIValue(mDetailNormal, mDetailNormalPress);
                }
                break;
            case R.id.iqqi_market_sub_custom_key_function:
                if (mIsEidtNormal) {
                    switchFocusTab(mKeyFunction, mKeyNormal);
                    initialUIValue(mDetailFunction, mDetailFunctionPress);
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == mSeekbarRadius) {
            mDetailCurrent.radius = progress;
        } else if (seekBar == mSeekbarStroke) {
            // Inverse of the mapping in initialUIValue: stroke = max - progress.
            mDetailCurrent.stroke = seekBar.getMax() - progress;
        } else if (seekBar == mSeekbarAlpha) {
            mDetailCurrent.alpha = progress;
        }
        updateKeyboard();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
