package com.dalviria.iqqijni.preference;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.IMEView.BaseCandidateViewContainer;
import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.ColorPickerRectView;

import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;

/**
 * Lets the user pick colors for normal and function key text. Each change is saved at once and the
 * live keyboard repaints for preview. Leave writes back the colors held on entry; Confirm keeps
 * the changes.
 */
public class CustomTextColorActivity extends Activity implements View.OnClickListener{
	
	private final int mPickerPadding = 10;
	private int mHeight;
	private int mWidth;
	
	private  LinearLayout mRootColorPicker;
	private  EditText mEditText;
	private  ScrollView mScrollView;
	
	private  int mNormalTextColor;
	private  int mFunctionTextColor;
	
	private  ImageButton mNormalPick;
	private  ImageButton mFunctionPick;
	
	private  ColorPickerRectView mPickerColor;
	private  ColorPickerRectView mPickerLight;
	
	private  TextView mTextPickColor;
	private  TextView mTextPickLight;
	
	private  int mCurrentColorPick;
	private  int NORMAL_COLOR;
	private  int FUNCTION_COLOR;
	private  final int COLOR_NORMAL_PICK = 1;
	private  final int COLOR_FUNCTION_PICK = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.com_dalviria_iqqijni_text_color_activity);
        
        int h = getResources().getDisplayMetrics().heightPixels;
		int w = getResources().getDisplayMetrics().widthPixels;
		
		// Sizes use the shorter screen side for the picker width and the longer side for the
		// height, so both orientations get the same picker size. For example, on 1080x1920 the
		// height is 1920/20+20=116 and the width is 1080*0.75+20=830.
		if(h < w){
			mHeight = w / 20 + 20;
			mWidth = (int)((float)h * 0.75f) + 20;
		}else{
			mHeight = h / 20 + 20;
			mWidth = (int)((float)w * 0.75f) + 20;
		}
        
        mRootColorPicker = (LinearLayout)findViewById(R.id.com_dalviria_iqqijni_text_color_pick_root);
		
		Button buttonLeave = (Button)findViewById(R.id.com_dalviria_iqqijni_text_color_leave);
		Button buttonConfirm = (Button)findViewById(R.id.com_dalviria_iqqijni_text_color_confirm);
		
		mEditText = (EditText)findViewById(R.id.com_dalviria_iqqijni_text_color_edittext);
		mEditText.setVisibility(View.GONE);
		
		mNormalPick = (ImageButton)findViewById(R.id.com_dalviria_iqqijni_text_color_normal_pick);
		mFunctionPick = (ImageButton)findViewById(R.id.com_dalviria_iqqijni_text_color_function_pick);
		
		// set title text
		mTextPickColor = (TextView)findViewById(R.id.com_dalviria_iqqijni_text_color_pick);
		mTextPickLight = (TextView)findViewById(R.id.com_dalviria_iqqijni_text_light_pick);
		
		mScrollView = (ScrollView)findViewById(R.id.com_dalviria_iqqijni_text_color_scroll);
        
        float colorSqrtRatio = 0.55f;
        // Each swatch button is square, with a side of 55%/2 of the picker width: for a width of
        // 830 that is 456/2=228.
        int maxColorPadWidth = (int)((float)mWidth * colorSqrtRatio);
    	
    	// color functions
    	setPickLayoutParams(mNormalPick, maxColorPadWidth / 2, maxColorPadWidth / 2);
    	setPickLayoutParams(mFunctionPick, maxColorPadWidth / 2, maxColorPadWidth / 2);
    	
    	SettingProvider settingProvider = SettingProvider.getInstance(CustomTextColorActivity.this);
    	mNormalTextColor = settingProvider.getNormalTextColor();
    	mFunctionTextColor = settingProvider.getFunctionTextColor();
    	
    	// The entry values are kept separately so Leave can restore them, because commitColor
    	// saves every change straight away.
    	NORMAL_COLOR = mNormalTextColor;
    	FUNCTION_COLOR = mFunctionTextColor;
    	
    	mCurrentColorPick = COLOR_NORMAL_PICK;
    	resetColor();
    	
    	initialColorPicker(settingProvider.getNormalTextColor());
    	
    	mNormalPick.setOnClickListener(this);
    	mFunctionPick.setOnClickListener(this);
    	buttonLeave.setOnClickListener(this);
    	buttonConfirm.setOnClickListener(this);
    	// Measured with UNSPECIFIED so its natural size is known before layout, for sizing the
    	// scroll area below.
    	buttonLeave.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
    			View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    	
    	if(h < w){
    		// In landscape, the scroll area fills the height left above the keyboard and candidate
    		// row. The side columns take 15% and 70% of the width left beside the buttons, and the
    		// buttons are sized from half the scroll height at a 5:4 width-to-height ratio.
    		mScrollView.getLayoutParams().height = h - IMECommonOperator.getKeyboardViewHeight() - IMECommonOperator.getCandidateViewHeight() - 20;
			
    		RelativeLayout rootChange = (RelativeLayout) findViewById(R.id.com_dalviria_iqqijni_text_color_change_root);
			RelativeLayout root = (RelativeLayout) findViewById(R.id.com_dalviria_iqqijni_text_color_root);
			
			rootChange.getLayoutParams().width = (int) ((w - buttonLeave.getMeasuredWidth()) * 0.15f);
			root.getLayoutParams().width = (int) ((w - buttonLeave.getMeasuredWidth()) * 0.7f);
			
			int temp = (int) (mScrollView.getLayoutParams().height * 0.5f);
			buttonLeave.setLayoutParams(new LinearLayout.LayoutParams((int)(temp * 1.25f), temp));
			buttonConfirm.setLayoutParams(new LinearLayout.LayoutParams((int)(temp * 1.25f), temp));
				
    		mScrollView.getLayoutParams().width = w - buttonLeave.getMeasuredWidth();
    		
		}else{
			mScrollView.getLayoutParams().height = h - IMECommonOperator.getKeyboardViewHeight() - IMECommonOperator.getCandidateViewHeight() - buttonLeave.getMeasuredHeight() - 20;
		}
	}
	
	@Override
	public void onResume(){
        super.onResume();

		// The hidden EditText takes focus so the soft keyboard can open over this activity as a
		// live preview. The 100 ms delay lets the window gain focus first.
		mEditText.requestFocus();
		mEditText.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				openSoftKeyboard();
			}
		}, 100);
    }
	
	private void openSoftKeyboard(){
		// Toggles the input only while the keyboard view exists and is hidden. An unconditional
		// toggle would close a keyboard that is already showing.
		if(IMEController.getKeyboardView() != null && !IMEController.getKeyboardView().isShown()){
			InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			mEditText.requestFocus();
		}
	}
	 
	private void setPickLayoutParams(ImageButton image, int length, int height){
		image.getLayoutParams().width = length;
		image.getLayoutParams().height = height;
	}
	
	/**
	 * Rebuilds both pickers each time the target changes, so the brightness picker starts from
	 * that target's saved color. The hue picker starts at 0.
	 */
	public void initialColorPicker(int currentColor){
		mRootColorPicker.removeAllViews();
		mPickerColor = new ColorPickerRectView(
			CustomTextColorActivity.this, 
			mHeight, 
			mWidth, 
			new ColorPickerRectView.OnColorChangedListener() {
				@Override
				public void colorChanged(int color) {
					// Picking a hue reseeds the brightness picker and also commits the hue as the
					// color directly.
					mPickerLight.setInitialColor(color);
					commitColor(color);
					resetColor();
					openSoftKeyboard();
				}
			},
			0,
			1
		);

		mPickerLight = new ColorPickerRectView(
				CustomTextColorActivity.this,
				mHeight, 
				mWidth, 
				new ColorPickerRectView.OnColorChangedListener() {
					@Override
					public void colorChanged(int color) {
						commitColor(color);
						resetColor();
						openSoftKeyboard();
					}
		        },
		        currentColor,
		        0
		);
		
		mPickerColor.setPadding(mPickerPadding, mPickerPadding, mPickerPadding, mPickerPadding);
		mPickerLight.setPadding(mPickerPadding, mPickerPadding, mPickerPadding, mPickerPadding);
		
		mRootColorPicker.addView(mTextPickColor);
		mRootColorPicker.addView(mPickerColor);
		mTextPickLight.setPadding(0, mPickerPadding, 0, 0);
		mRootColorPicker.addView(mTextPickLight);
		mRootColorPicker.addView(mPickerLight);
	}
	 
	private void resetColor(){
		mNormalPick.setImageDrawable(new ColorDrawable(mNormalTextColor));
		mFunctionPick.setImageDrawable(new ColorDrawable(mFunctionTextColor));
		
		mNormalPick.setBackgroundColor(mNormalTextColor);
		mFunctionPick.setBackgroundColor(mFunctionTextColor);
		if(mCurrentColorPick == COLOR_NORMAL_PICK){
			mNormalPick.setImageResource(R.drawable.iqqi_btn_textcolor_normal_highlight);
			mFunctionPick.setImageResource(R.drawable.iqqi_btn_textcolor_function);
			// Tells the skin which text color the keyboard preview should highlight: 0 for normal
			// and 1 for function.
			SkinResource.setTextColorMode(0);
		}else if(mCurrentColorPick == COLOR_FUNCTION_PICK){
			mNormalPick.setImageResource(R.drawable.iqqi_btn_textcolor_normal);
			mFunctionPick.setImageResource(R.drawable.iqqi_btn_textcolor_function_highlight);
			SkinResource.setTextColorMode(1);
		}
		
		if(IMEController.getKeyboardView() != null){
			IMECommonOperator.setKeyboardInvalidate(true);
			IMEController.getKeyboardView().invalidate();
		}
		
		if(IMEController.getCandidateViewContainer() != null){
			((BaseCandidateViewContainer)IMEController.getCandidateViewContainer()).refreshFuctionButtonColor();
		}
		
	}
	 
	private void commitColor(int color){
		if(mCurrentColorPick == COLOR_NORMAL_PICK){
			mNormalTextColor = color;
			IQQIFunction.commitPreferences(this,getString(R.string.iqqi_setting_text_color_key_normal), color);
		}else if(mCurrentColorPick == COLOR_FUNCTION_PICK){
			mFunctionTextColor = color;
			IQQIFunction.commitPreferences(this,getString(R.string.iqqi_setting_text_color_key_function), color);
		}
	}
	 
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
			case R.id.com_dalviria_iqqijni_text_color_normal_pick:
				mCurrentColorPick = COLOR_NORMAL_PICK;
				 resetColor();
				 initialColorPicker(mNormalTextColor);
				 openSoftKeyboard();
				break;
				
			case R.id.com_dalviria_iqqijni_text_color_function_pick:
				mCurrentColorPick = COLOR_FUNCTION_PICK;
				 resetColor();
				 initialColorPicker(mFunctionTextColor);
				 openSoftKeyboard();
				break;
				
			case R.id.com_dalviria_iqqijni_text_color_confirm:
				finish();
				break;
				
			case R.id.com_dalviria_iqqijni_text_color_leave:
				IQQIFunction.commitPreferences(this,getString(R.string.iqqi_setting_text_color_key_normal), NORMAL_COLOR);
				IQQIFunction.commitPreferences(this,getString(R.string.iqqi_setting_text_color_key_function), FUNCTION_COLOR);
				finish();
				break;
		}
	}
}
