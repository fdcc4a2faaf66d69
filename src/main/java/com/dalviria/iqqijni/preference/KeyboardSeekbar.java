package com.dalviria.iqqijni.preference;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;

public class KeyboardSeekbar extends Dialog {
	private RelativeLayout mRl;
	private SeekBar mPortraitScreen;
	private SeekBar mLandscapeScreen;

	private TextView mPortraitText;
	private TextView mLandscapeText;

	private ScrollView mScrollView;

	private String title;

	private int mPortraitValue;
	private int mLandscapeValue;
	private Button mDefaultValue;

	private final int ID_TEXT_S = 1, ID_TEXT_H = 2, ID_IMAGE_PORT = 5,
			ID_IMAGE_LAND = 6, ID_IMAGE_VIEW = 7;
	private Context mContext;
	/**
	 * The portrait bar's progress is an offset above Min_Value, so its max is the span from
	 * minimum to maximum height. For example, a minimum of 30 and a maximum of 80 give progress
	 * 0..50, shown as 30%..80%.
	 */
	private int Max_Value = (IQQIConfig.Version.KEYBOARD_HEIGHT_MAX - (IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT? IQQIConfig.Version.SMART_TV_KEYBOARD_HEIGHT_MIN: IQQIConfig.Version.KEYBOARD_HEIGHT_MIN));
	private int Min_Value = IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT ? IQQIConfig.Version.SMART_TV_KEYBOARD_HEIGHT_MIN : IQQIConfig.Version.KEYBOARD_HEIGHT_MIN;
	/**
	 * Landscape uses its own minimum, so its span and offset differ from portrait. Every
	 * conversion for the landscape bar must use Landspace_Min_Value.
	 */
	private int Landspace_Max_Value = IQQIConfig.Version.KEYBOARD_HEIGHT_MAX - (IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT? IQQIConfig.Version.SMART_TV_KEYBOARD_HEIGHT_LANDSCAPE_MIN: IQQIConfig.Version.KEYBOARD_HEIGHT_LANDSCAPE_MIN);
	private int Landspace_Min_Value = IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT ? IQQIConfig.Version.SMART_TV_KEYBOARD_HEIGHT_LANDSCAPE_MIN : IQQIConfig.Version.KEYBOARD_HEIGHT_LANDSCAPE_MIN;
	private View.OnClickListener setDefaultListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SettingProvider setting = SettingProvider.getInstance(mContext);
			int defaultPortValue = setting.getKeyboardHeightDefaultPortrait();
			int defaultLandValue = setting.getKeyboardHeightDefaultLandscape();
			mPortraitText.setText(defaultPortValue + "%");
			// Progress is the default height minus the minimum. setProgress also fires
			// onProgressChanged, which updates mPortraitValue, so the getters return the default
			// afterwards.
			mPortraitScreen.setProgress(defaultPortValue - Min_Value);
			mLandscapeText.setText(defaultLandValue + "%");
			// Same offset rule as portrait, using the landscape minimum.
			mLandscapeScreen.setProgress(defaultLandValue
					- Landspace_Min_Value);

		}
	};

	/**
	 * All views are built here in the constructor, before onCreate, so the setters can be called
	 * right after construction.
	 */
	public KeyboardSeekbar(Context context, String t) {
		super(context);
		mContext = context;
		title = t;
		init();
	}

	private void init() {

		RadioGroup rg = new RadioGroup(mContext);
		rg.setBackgroundColor(Color.WHITE);
		// code portrait
		// image
		mRl = new RelativeLayout(mContext);
		mRl.setPadding(20, 0, 20, 0);
		mRl.setBackgroundColor(Color.WHITE);
		ImageView iv = new ImageView(mContext);
		iv.setId(ID_IMAGE_PORT);
		iv.setBackgroundResource(R.drawable.iqqi_icon_keyboard_port);
		iv.setPadding(20, 0, 20, 0);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mRl.addView(iv, rlp);

		// text
		TextView textView = new TextView(mContext);
		textView.setText(mContext.getString(R.string.iqqi_setting_keyboard_height_portrait));
		textView.setId(ID_TEXT_S);
		textView.setTextColor(Color.BLACK);
		textView.setPadding(10, 10, 0, 0);
		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp1.addRule(RelativeLayout.RIGHT_OF, ID_IMAGE_PORT);
		mRl.addView(textView, rlp1);
		// size
		mPortraitText = new TextView(mContext);
		mPortraitText.setText(mPortraitValue + "%");
		mPortraitText.setTextColor(Color.BLACK);
		mPortraitText.setPadding(0, 10, 0, 0);
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp2.addRule(RelativeLayout.ALIGN_TOP, ID_TEXT_S);
		// This rule refers to the seek bar's id, which is set from the string resource id further
		// down. The view with that id is added to this same layout.
		rlp2.addRule(RelativeLayout.ALIGN_RIGHT,
				R.string.iqqi_setting_keyboard_height_portrait);
		mRl.addView(mPortraitText, rlp2);

		// make size & height
		mPortraitScreen = new SeekBar(
				mContext);
		// A string resource id serves as the view id. The shared listener compares against it to
		// tell the two bars apart, and the ALIGN_RIGHT rules refer to it.
		mPortraitScreen.setId(R.string.iqqi_setting_keyboard_height_portrait);
		mPortraitScreen.setOnSeekBarChangeListener(listener);
		mPortraitScreen.setMax(Max_Value);
		mPortraitScreen.setPadding(15, 0, 15, 0);
		RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rlp3.addRule(RelativeLayout.BELOW, ID_TEXT_S);
		rlp3.addRule(RelativeLayout.ALIGN_LEFT, ID_TEXT_S);
		mRl.addView(mPortraitScreen, rlp3);

		rg.addView(mRl);
		// addHorizontalLine replaces mRl with a new layout holding a divider. The second addView
		// therefore adds the divider row under the portrait row, not the same layout twice.
		addHorizontalLine(rlp3);
		rg.addView(mRl);

		// code landscape
		// image
		mRl = new RelativeLayout(mContext);
		mRl.setPadding(20, 0, 20, 0);
		mRl.setBackgroundColor(Color.WHITE);
		ImageView iv1 = new ImageView(mContext);
		iv1.setId(ID_IMAGE_LAND);
		iv1.setBackgroundResource(R.drawable.iqqi_icon_keyboard_land);
		iv1.setPadding(20, 0, 20, 0);
		RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp4.addRule(RelativeLayout.BELOW, ID_IMAGE_VIEW);
		rlp4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mRl.addView(iv1, rlp4);

		// text
		TextView textView1 = new TextView(mContext);
		textView1.setText(mContext
				.getString(R.string.iqqi_setting_keyboard_height_landscape));
		textView1.setId(ID_TEXT_H);
		textView1.setPadding(10, 10, 0, 0);
		textView1.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams rlp5 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp5.addRule(RelativeLayout.ALIGN_TOP, ID_IMAGE_LAND);
		rlp5.addRule(RelativeLayout.RIGHT_OF, ID_IMAGE_LAND);
		mRl.addView(textView1, rlp5);
		// size
		mLandscapeText = new TextView(mContext);
		mLandscapeText.setText(mLandscapeValue + "%");
		mLandscapeText.setPadding(0, 10, 0, 20);
		mLandscapeText.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams rlp6 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp6.addRule(RelativeLayout.ALIGN_TOP, ID_TEXT_H);
		// Aligns to the landscape seek bar through the same string-resource id.
		rlp6.addRule(RelativeLayout.ALIGN_RIGHT,
				R.string.iqqi_setting_keyboard_height_landscape);
		mRl.addView(mLandscapeText, rlp6);

		mLandscapeScreen = new SeekBar(
				mContext);
		mLandscapeScreen
				.setId(R.string.iqqi_setting_keyboard_height_landscape);
		mLandscapeScreen.setOnSeekBarChangeListener(listener);
		mLandscapeScreen.setMax(Landspace_Max_Value);
		mLandscapeScreen.setPadding(15, 0, 15, 0);
		RelativeLayout.LayoutParams rlp7 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rlp7.addRule(RelativeLayout.BELOW, ID_TEXT_H);
		rlp7.addRule(RelativeLayout.ALIGN_LEFT, ID_TEXT_H);
		mRl.addView(mLandscapeScreen, rlp7);

		rg.addView(mRl);
		// As with portrait, mRl now holds the divider row added next.
		addHorizontalLine(rlp7);
		rg.addView(mRl);
		// add default button
		mRl = new RelativeLayout(mContext);
		mRl.setPadding(20, 10, 20, 10);
		mRl.setBackgroundColor(Color.WHITE);
		mDefaultValue = new Button(mContext);
		mDefaultValue.setText(R.string.iqqi_setting_keyboard_height_default);
		mDefaultValue.setOnClickListener(setDefaultListener);
		RelativeLayout.LayoutParams rlp8 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rlp8.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlp8.addRule(RelativeLayout.CENTER_VERTICAL);
		mRl.addView(mDefaultValue, rlp8);

		rg.addView(mRl);

		DisplayMetrics dm = new DisplayMetrics();
		// The resources supply the metrics, replacing the instance created on the line above.
		dm = mContext.getResources().getDisplayMetrics();
		int mDisplayHeight = dm.heightPixels;
		mScrollView = new ScrollView(mContext);
		// The content is given half the screen height in pixels, so the dialog scrolls on short
		// screens.
		mScrollView.addView(rg, new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, mDisplayHeight / 2));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(title);
	}

	/**
	 * The divider is a 1-pixel light gray view in a fresh layout that is left in mRl for the
	 * caller to add.
	 */
	private void addHorizontalLine(RelativeLayout.LayoutParams rlp) {
		// add horizontal line
		mRl = new RelativeLayout(mContext);
		mRl.setBackgroundColor(Color.WHITE);
		View v = new View(mContext);
		v.setId(ID_IMAGE_VIEW);
		v.setBackgroundColor(Color.rgb(220, 220, 220));
		RelativeLayout.LayoutParams rlp9 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		rlp9.addRule(RelativeLayout.BELOW, ID_IMAGE_PORT);
		mRl.addView(v, rlp9);
	}

	public View getView() {
		return mScrollView;
	}

	private SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		// This also runs for programmatic setProgress calls, so the value fields and labels follow
		// both the user and the setters. It converts progress back to a percentage by adding the
		// matching minimum.
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (seekBar.getId() == R.string.iqqi_setting_keyboard_height_portrait) {
				mPortraitValue = Min_Value + progress;
				mPortraitText.setText(String.valueOf(mPortraitValue) + "%");
			}
			if (seekBar.getId() == R.string.iqqi_setting_keyboard_height_landscape) {
				mLandscapeValue = Landspace_Min_Value + progress;
				mLandscapeText
						.setText(String.valueOf(mLandscapeValue) + "%");
			}

		}
	};

	public int getPortraitValue() {
		return mPortraitValue;
	}

	public int getLandscapeValue() {
		return mLandscapeValue;
	}

	/**
	 * s is a percentage, not a progress value. The SeekBar clamps s - Min_Value into 0..max.
	 */
	public void setPortraitValue(int s) {
		this.mPortraitValue = s;
		mPortraitScreen.setProgress(s - Min_Value);
		mPortraitText.setText(mPortraitValue + "%");
	}

	/**
	 * h is a percentage, and the offset uses the landscape minimum.
	 */
	public void setLandscapeValue(int h) {
		this.mLandscapeValue = h;
		mLandscapeScreen
				.setProgress(h - Landspace_Min_Value);
		mLandscapeText.setText(mLandscapeValue + "%");
	}
}
