package com.dalviria.iqqijni.f.preference;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalviria.iqqijni.f.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Functions;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig.Version;

/**
 * Dialog-built view with two seek bars for keyboard height in percent, one for portrait and one
 * for landscape, plus a button that restores the defaults.
 */
public class KeyboardSeekbar extends Dialog {

	private SeekBar mPortraitScreen;
	private SeekBar mLandscapeScreen;
	
	private TextView mPortraitText;
	private TextView mLandscapeText;
	
	private Button mDefaultValue;
	
	
	private RelativeLayout mRl;
	private final int ID_TEXT_S = 1;
	private final int ID_TEXT_H = 2;
	
	private int mPortraitValue;
	private int mLandscapeValue;
	
	private ScrollView mScrollView;
	
	private final int ID_IMAGE_PORT = 5;
	private final int ID_IMAGE_LAND = 6;
	private final int ID_IMAGE_VIEW = 7;
	
	private int Max_Value;
	private int Min_Value;
	private int Landspace_Max_Value;
	private int Landspace_Min_Value;
	private String title;
	private Context mContext;
	
	public KeyboardSeekbar(Context context,String title) {
		super(context);
		mContext=context;
		this.title = title;
		
		// A seek bar always starts at 0, so its max is the span above the minimum; progress p
		// stands for the value Min_Value + p. With a maximum of 100 and a minimum of 30, the bar
		// runs 0..70.
		Max_Value = Version.KEYBOARD_HEIGHT_MAX - (Functions.FOR_SMART_TV_KEYBOARD_LAYOUT?Version.SMART_TV_KEYBOARD_HEIGHT_MIN:Version.KEYBOARD_HEIGHT_MIN);
		Min_Value = Functions.FOR_SMART_TV_KEYBOARD_LAYOUT?Version.SMART_TV_KEYBOARD_HEIGHT_MIN:Version.KEYBOARD_HEIGHT_MIN;
		Landspace_Max_Value = Version.KEYBOARD_HEIGHT_MAX - (Functions.FOR_SMART_TV_KEYBOARD_LAYOUT?Version.SMART_TV_KEYBOARD_HEIGHT_LANDSCAPE_MIN:Version.KEYBOARD_HEIGHT_LANDSCAPE_MIN);
		Landspace_Min_Value = Functions.FOR_SMART_TV_KEYBOARD_LAYOUT?Version.SMART_TV_KEYBOARD_HEIGHT_LANDSCAPE_MIN:Version.KEYBOARD_HEIGHT_LANDSCAPE_MIN;
		
		init();
	}

	private void init(){
		RadioGroup rg = new RadioGroup(mContext);
		rg.setBackgroundColor(Color.WHITE);
		LayoutParams rlp;
		mRl = new RelativeLayout(mContext);
		mRl.setPadding(20, 0, 20, 0);
		mRl.setBackgroundColor(Color.WHITE);
		
		ImageView iv = new ImageView(mContext);
		iv.setId(ID_IMAGE_PORT);
		iv.setBackgroundResource(R.drawable.iqqi_icon_keyboard_port);
		iv.setPadding(20, 0, 20, 0);
		rlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
																LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mRl.addView(iv,rlp);
		
		TextView textView = new TextView(mContext);
		textView.setText(mContext.getString(R.string.iqqi_setting_keyboard_height_portrait));
		textView.setId(ID_TEXT_S);
		textView.setTextColor(Color.BLACK);
		textView.setPadding(10, 10, 0, 0);
		rlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
																LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.RIGHT_OF,ID_IMAGE_PORT);
		mRl.addView(textView,rlp);
		
		mPortraitText = new TextView(mContext);
		mPortraitText.setText(mPortraitValue+"%");
		mPortraitText.setTextColor(Color.BLACK);
		mPortraitText.setPadding(0, 10, 0, 0);
		rlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
																LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_TOP,ID_TEXT_S);
		// The right edge is aligned to the seek bar, whose id is this string resource id, set a
		// few lines below.
		rlp.addRule(RelativeLayout.ALIGN_RIGHT,R.string.iqqi_setting_keyboard_height_portrait);
		mRl.addView(mPortraitText,rlp);
		
		mPortraitScreen = new SeekBar(mContext);
		// The listener tells the two bars apart by this id, so the portrait and landscape ids must
		// stay different.
		mPortraitScreen.setId(R.string.iqqi_setting_keyboard_height_portrait);
		mPortraitScreen.setOnSeekBarChangeListener(listener);
		mPortraitScreen.setMax(Max_Value);
		mPortraitScreen.setPadding(15, 0, 15, 0);
		rlp = new LayoutParams(LayoutParams.FILL_PARENT,
																LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.BELOW,ID_TEXT_S);
		rlp.addRule(RelativeLayout.ALIGN_LEFT,ID_TEXT_S);
		mRl.addView(mPortraitScreen,rlp);
		rg.addView(mRl);
		
		// The divider row replaces mRl, and the second rg.addView adds that divider after the
		// portrait block.
		addHorizontalLine(rlp);

		rg.addView(mRl);
		mRl = new RelativeLayout(mContext);
		mRl.setPadding(20, 0, 20, 0);
		mRl.setBackgroundColor(Color.WHITE);
		
		ImageView iv1 = new ImageView(mContext);
		iv1.setId(ID_IMAGE_LAND);
		iv1.setBackgroundResource(R.drawable.iqqi_icon_keyboard_land);
		iv1.setPadding(20, 0, 20, 0);
		rlp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Placed below the divider view id, which the divider row gives its single line.
		rlp.addRule(RelativeLayout.BELOW,ID_IMAGE_VIEW);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mRl.addView(iv1,rlp);
		
		TextView textView1 = new TextView(mContext);
		textView1.setText(mContext.getString(R.string.iqqi_setting_keyboard_height_landscape));
		textView1.setId(ID_TEXT_H);
		textView1.setPadding(10, 10, 0, 0);
		textView1.setTextColor(Color.BLACK);
		rlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
																LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_TOP,ID_IMAGE_LAND);
		rlp.addRule(RelativeLayout.RIGHT_OF,ID_IMAGE_LAND);
		mRl.addView(textView1,rlp);
		
		mLandscapeText = new TextView(mContext);
		mLandscapeText.setText(mLandscapeValue+"%");
		mLandscapeText.setPadding(0, 10, 0, 20);
		mLandscapeText.setTextColor(Color.BLACK);
		rlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
																LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_TOP,ID_TEXT_H);
		rlp.addRule(RelativeLayout.ALIGN_RIGHT,R.string.iqqi_setting_keyboard_height_landscape);
		mRl.addView(mLandscapeText,rlp);
		
		
		mLandscapeScreen = new SeekBar(mContext);
		mLandscapeScreen.setId(R.string.iqqi_setting_keyboard_height_landscape);
		mLandscapeScreen.setOnSeekBarChangeListener(listener);
		mLandscapeScreen.setMax(Landspace_Max_Value);
		mLandscapeScreen.setPadding(15, 0, 15, 0);
		rlp = new LayoutParams(LayoutParams.FILL_PARENT,
																LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.BELOW,ID_TEXT_H);
		rlp.addRule(RelativeLayout.ALIGN_LEFT,ID_TEXT_H);
		mRl.addView(mLandscapeScreen,rlp);
		rg.addView(mRl);
		
		addHorizontalLine(rlp);

		rg.addView(mRl);
		mRl = new RelativeLayout(mContext);
		mRl.setPadding(20, 10, 20, 10);
		mRl.setBackgroundColor(Color.WHITE);
		
		mDefaultValue = new Button(mContext);
		mDefaultValue.setText(R.string.iqqi_setting_keyboard_height_default);
		mDefaultValue.setOnClickListener(setDefaultListener);
		
		rlp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		mRl.addView(mDefaultValue,rlp);
		rg.addView(mRl);
		
		DisplayMetrics dm = new DisplayMetrics();
		dm = mContext.getResources().getDisplayMetrics();
		
		final int height = dm.heightPixels;
		mScrollView = new ScrollView(mContext);
		// The scroll area is half the display height in pixels, whatever the content height.
		mScrollView.addView(rg,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				height/2)); 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(title);
	}
	
	private void addHorizontalLine(LayoutParams rlp){
		mRl = new RelativeLayout(mContext);
		mRl.setBackgroundColor(Color.WHITE);
		View v = new View(mContext);
		v.setId(ID_IMAGE_VIEW);
		v.setBackgroundColor(Color.rgb(220, 220, 220));
		rlp = new LayoutParams(LayoutParams.FILL_PARENT, 1);
		rlp.addRule(RelativeLayout.BELOW,ID_IMAGE_PORT);
		mRl.addView(v,rlp);
	}
	
	/**
	 * Returns the scroll view built in init; the caller is expected to place it, as this class
	 * never sets it as its own content.
	 */
	public View getView(){
		return mScrollView;
	}

	private View.OnClickListener setDefaultListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			SettingProvider sp=SettingProvider.getInstance(mContext);
			int portv=sp.getKeyboardHeightDefaultPortrait();
			int landv=sp.getKeyboardHeightDefaultLandscape();
			mPortraitText.setText(String.valueOf(portv)+"%");
			// Progress is the offset from the minimum, the inverse of the mapping in
			// onProgressChanged.
			mPortraitScreen.setProgress(portv - Min_Value);
			mLandscapeText.setText(String.valueOf(landv)+"%");
			mLandscapeScreen.setProgress(landv - Landspace_Min_Value);
		}
	};
	
	private SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if(seekBar.getId()==R.string.iqqi_setting_keyboard_height_portrait){
				// Converts bar position back to a percent; this also runs for setProgress calls,
				// keeping the field and label in step.
				mPortraitValue = Min_Value + progress;
				mPortraitText.setText(String.valueOf(mPortraitValue)+"%");
			}
			if (seekBar.getId() == R.string.iqqi_setting_keyboard_height_landscape) {
				mLandscapeValue = Landspace_Min_Value + progress;
				mLandscapeText.setText(String.valueOf(mLandscapeValue)+"%");
			}
		}
	};
	
	public int getPortraitValue(){
		return mPortraitValue;
	}
	
	public int getLandscapeValue(){
		return mLandscapeValue;
	}
	
	/**
	 * Values below Min_Value give a negative progress, which the seek bar clamps to 0; the field
	 * and label still keep the value as given.
	 */
	public void setPortraitValue(int s){
		mPortraitValue = s;
		mPortraitScreen.setProgress(mPortraitValue - Min_Value);
		mPortraitText.setText(String.valueOf(mPortraitValue)+"%");
	}
	
	public void setLandscapeValue(int h){
		mLandscapeValue = h;
		mLandscapeScreen.setProgress(mLandscapeValue - Landspace_Min_Value);
		mLandscapeText.setText(String.valueOf(mLandscapeValue)+"%");
	}
	
}
