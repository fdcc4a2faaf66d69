package com.dalviria.iqqijni.preference;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;

public class SettingSlideActivity extends Activity {
    private TextView mTextBack;
    private TextView mTextTitle;
    private TextView mTextNormalTitle;
    private TextView mTextOtherTitle;
    private RadioButton mSwitchInput;
    private RadioButton mSwitchClose;
    private RadioButton mSwitchCursor;
    private CheckBox mSwitchKeyboard;
    private SettingProvider mSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_dalviria_iqqijni_slide_enable);
        mSetting = SettingProvider.getInstance(this);
        
		mTextBack = (TextView) findViewById(R.id.com_dalviria_iqqijni_slide_title_back);
		mTextTitle = (TextView) findViewById(R.id.com_dalviria_iqqijni_slide_title);
		mTextNormalTitle = (TextView) findViewById(R.id.com_dalviria_iqqijni_slide_normal_title);
		mTextOtherTitle = (TextView) findViewById(R.id.com_dalviria_iqqijni_slide_other_title);
		mSwitchClose = (RadioButton) findViewById(R.id.com_dalviria_iqqijni_slide_normal_switch_close);
		mSwitchCursor = (RadioButton) findViewById(R.id.com_dalviria_iqqijni_slide_normal_switch_cursor);
		mSwitchKeyboard = (CheckBox) findViewById(R.id.com_dalviria_iqqijni_slide_other_switch_keyboard);
		TextView textClose = (TextView)findViewById(R.id.com_dalviria_iqqijni_slide_normal_text_close);
		TextView textCursor = (TextView)findViewById(R.id.com_dalviria_iqqijni_slide_normal_text_cursor);
		TextView textKeyboard = (TextView)findViewById(R.id.com_dalviria_iqqijni_slide_other_text_keyboard);
		// Sizes are in pixels from the screen's short edge. For example, a 1080 px edge gives 54
		// px for the option labels and 81 px for the back glyph and title.
		int textSize = DeviceParams.getScreenShortEdge(SettingSlideActivity.this)/20;
		// The back button is a glyph from the IQQI icon font
		mTextBack.setTypeface(IMECommonOperator.getIQQIFont());
		mTextBack.setText(new String(Character.toChars(Integer.parseInt("125F", 16))));
		mTextBack.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*(float)1.5);
		mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*(float)1.5);
		textClose.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textCursor.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textKeyboard.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		// Clicks on the radio are forwarded to its row, so the row handler alone sets both radios
		// and stores the preference. That keeps the two options exclusive whichever part is
		// tapped.
		mSwitchClose.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				((ViewGroup)v.getParent()).performClick();
			}
		});
		mSwitchCursor.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				((ViewGroup)v.getParent()).performClick();
			}
		});
		((ViewGroup)mSwitchClose.getParent()).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mSwitchClose.setChecked(true);
				mSwitchCursor.setChecked(false);
				// The close option is stored as 0 and the cursor option as 2.
				IQQIFunction.commitPreferences(getApplicationContext(), getString(R.string.iqqi_setting_slide_state_key), 0);
			}
		});
		((ViewGroup)mSwitchCursor.getParent()).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mSwitchClose.setChecked(false);
				mSwitchCursor.setChecked(true);
				IQQIFunction.commitPreferences(getApplicationContext(), getString(R.string.iqqi_setting_slide_state_key), 2);
			}
		});
		// Opening the screen only shows the current state; the preference is written when a row is
		// tapped (a click here would store 0 and turn slide input, state 1, off). States 0 and 1
		// both show the close option.
		if(IQQIConfig.Settings.SLIDE_STATE==0) {
			mSwitchClose.setChecked(true);
		}else if(IQQIConfig.Settings.SLIDE_STATE==1) {
			mSwitchClose.setChecked(true);
		}else {
			mSwitchCursor.setChecked(true);
		}
		((View)mTextBack.getParent()).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				SettingSlideActivity.this.finish();
			}
		});
		
	    // The checkbox is set before its listener is attached, so restoring the saved state does
	    // not write the preference again.
	    if (IQQIConfig.Settings.SUPPORT_ZHUYIN_KEYBOARD_WITH_CHAR) {
	        if (mSetting.isZhuyinOutputEnEnabled()) {
	            mSwitchKeyboard.setChecked(true);
	        } else {
	            mSwitchKeyboard.setChecked(false);
	        }
	        ((ViewGroup)mSwitchKeyboard.getParent()).setOnClickListener(new OnClickListener(){
	            @Override
	            public void onClick(View v) {
	                mSwitchKeyboard.performClick();
	            }
	        });
	        // Every change to the checkbox is saved at once under the slide switch key.
	        mSwitchKeyboard.setOnCheckedChangeListener(new OnCheckedChangeListener(){
	            @Override
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                IQQIFunction.commitPreferences(getApplicationContext(), getString(R.string.iqqi_setting_slide_switch_key), isChecked);
	            }
	            
	        });
	    }else {
	        ((ViewGroup)mTextNormalTitle.getParent()) .setVisibility(View.GONE);
	        ((ViewGroup)mTextOtherTitle.getParent()).setVisibility(View.GONE);
	    }
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
	}
	
}
