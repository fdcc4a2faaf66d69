package com.dalviria.iqqijni.f.feature.symbols;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.f.IMEController;
import com.dalviria.iqqijni.f.IMEFeatureSwitcher;
import com.dalviria.iqqijni.f.R;

import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.ImageProcess;
import iqt.iqqi.inputmethod.Resource.Helper.Network;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;

import preference.widget.IQQIFacebookNative;

/**
 * Builds one page of the symbol pager: a first row with two emoji-style choices (native and
 * Android) and, when ads are enabled, two more rows of ad views.
 */
public class SymbolAdView 
{
	private Context mContext;
	private View    mView;
	private int 	mWidth;
	private int 	mHeight;
	private int     mPadding;
	private Display mDisplay;
	
	private LinearLayout mRow1;
	private LinearLayout mRow2;
	private LinearLayout mRow3;

	private LinearLayout mImageAndroid;
	private TextView     mImageAndroidImage;
	private TextView     mImageAndroidImageBg;
	private TextView     mImageAndroidVersion;
	private TextView     mImageAndroidStatus;
	
	private LinearLayout mImageNative;
	private TextView     mImageNativeImage;
	private TextView     mImageNativeVersion;
	private TextView     mImageNativeStatus;
	
	/**
	 * The layout is inflated with no parent, so the caller must attach getView() itself;
	 * initialContent() runs last because it sizes views found here.
	 */
	public SymbolAdView(Context context, Display display) 
	{
		this.mContext = context;
		this.mDisplay = display;
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mView              = inflater.inflate(R.layout.com_dalviria_iqqijni_symbol_ad, null);
		this.mRow1              = (LinearLayout)   mView.findViewById(R.id.com_dalviria_iqqijni_symbol_ad_row1);
		this.mRow2              = (LinearLayout)   mView.findViewById(R.id.com_dalviria_iqqijni_symbol_ad_row2);
		this.mRow3              = (LinearLayout)   mView.findViewById(R.id.com_dalviria_iqqijni_symbol_ad_row3);
		
		this.mImageNative       = (LinearLayout)   mView.findViewById(R.id.com_dalviria_iqqijni_symbol_ad_row1_native);
		this.mImageNativeImage  = (TextView)       mView.findViewById(R.id.com_dalviria_iqqijni_symbol_ad_row1_native_image);
		this.mImageNativeStatus = (TextView)       mView.findViewById(R.id.com_dalviria_iqqijni_symbol_ad_row1_native_status);
		this.mImageNativeVersion= (TextView)       mView.findViewById(R.id.com_dalviria_iqqijni_symbol_ad_row1_native_version);
		
		this.mImageAndroid         = (LinearLayout) mView.findViewById(R.id.com_dalviria_iqqijni_symbol_ad_row1_android);
		this.mImageAndroidImage    = (TextView)     mView.findViewById(R.id.com_dalviria_iqqijni_symbol_ad_row1_android_image);
		this.mImageAndroidImageBg  = (TextView)     mView.findViewById(R.id.com_dalviria_iqqijni_symbol_ad_row1_android_image_bg);
		this.mImageAndroidStatus   = (TextView)     mView.findViewById(R.id.com_dalviria_iqqijni_symbol_ad_row1_android_status);
		this.mImageAndroidVersion  = (TextView)     mView.findViewById(R.id.com_dalviria_iqqijni_symbol_ad_row1_android_version);
		
		mImageNativeImage.setGravity(Gravity.CENTER);
		// Shows a two-line sample of six emoji in the native style, three per line.
		mImageNativeImage.setText(KeyCodeMapping.getFront("1F602") + " " + KeyCodeMapping.getFront("1F607") + " " + KeyCodeMapping.getFront("1F60D") + "\n" +
								  KeyCodeMapping.getFront("1F618") + " " + KeyCodeMapping.getFront("1F634") + " " + KeyCodeMapping.getFront("1F60E"));
		mImageNativeImage.setTextColor(Color.BLACK);
		mImageNativeVersion.setText("Emoji - Native Style");
		mImageAndroidVersion.setText("Emoji - Android Style");
		
		mImageNative.setBackgroundColor(Color.argb(200, 255, 255, 255));
		mImageAndroid.setBackgroundColor(Color.argb(200, 255, 255, 255));;
		
		// Choosing native style saves the emoji type, sets the main category to 1, then clears and
		// toggles the symbol panel so it rebuilds with the new setting.
		mImageNative.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				IMEController.showToast(mContext, mContext.getString(R.string.iqqi_general_done), 0);
				IQQIFunction.commitPreferences(mContext, "PREF_EMOJI_TYPE", "Emoji_Type_Native");
				IQQIFunction.commitPreferences(mContext, "PREF_MAIN_CATEGORY", 1);
				IMEFeatureSwitcher.clearMultiSymbol();
				IMEFeatureSwitcher.toggleSymbols();
			}
		});
		
		// Padding is 1% of the screen's short edge, e.g. 720 px gives 7 px, so it stays the same
		// in either orientation.
		mPadding = (int) (DeviceParams.getScreenShortEdge(mContext) * 0.01);
		
		// The Android style needs the separate emoji pack: without it, the store page opens only
		// when a network is usable, otherwise a warning toast shows and nothing is saved.
		mImageAndroid.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (SymbolResource.isEmojiPackExist() == false)
				{
					if (Network.isNetworkCanUsed(mContext)) 
					{
						IQQIFunction.intentToGooglePlay(mContext, "com.dalviria.iqqijni.emoji.android");
					}
					else
					{
						IMEController.showToast(mContext, mContext.getString(R.string.iqqi_general_warn), 0);
					}
				}
				else
				{
					IMEController.showToast(mContext, mContext.getString(R.string.iqqi_general_done), 0);
					IQQIFunction.commitPreferences(mContext, "PREF_EMOJI_TYPE", "Emoji_Type_Android");
					IQQIFunction.commitPreferences(mContext, "PREF_MAIN_CATEGORY", 1);
					IMEFeatureSwitcher.clearMultiSymbol();
					IMEFeatureSwitcher.toggleSymbols();
				}
			}
		});
		
		initialContent();
	}

	/**
	 * Also called from updateContent(), so it must be safe to run again; the posted task clears
	 * all three rows before adding views back.
	 */
	private void initialContent()
	{
		int total_columns              = 2;
		// Landscape uses three columns, each 32% of the width, e.g. 1280 px gives 409 px; portrait
		// uses two columns at half the width.
		if (this.mDisplay.getWidth() > this.mDisplay.getHeight()) 
		{
			total_columns              = 3;
			this.mWidth                = (int) (mDisplay.getWidth() * 0.32f);
		}
		else
		{
			this.mWidth                = (int) (mDisplay.getWidth() * 0.5f);
		}
		
		// Slot 0 is created now to measure the row height; the other slots are filled when posted
		final View[] adView = new View[7];
		
		// Slot 0 is both the measuring view and the first ad in row 2; slots 1 to 6 are created
		// only inside the posted task.
		adView[0] = new IQQIFacebookNative().getFacebookRectAd(mContext, 2, mWidth);

		adView[0].measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Every row and both choice tiles take this measured ad height, so the tiles line up with
		// the ads.
		this.mHeight = adView[0].getMeasuredHeight(); 
		
		mRow1.getLayoutParams().height = mHeight;
		mRow2.getLayoutParams().height = mHeight;
		mRow3.getLayoutParams().height = mHeight;
		
		mImageAndroidImage.setBackgroundResource(R.drawable.emoji_android);
		// The Android sample image is 2.5/4 of the row height, with integer division first, e.g.
		// height 200 gives 50 * 2.5 = 125 px; its width follows the drawable's aspect ratio.
		mImageAndroidImage.getLayoutParams().height = (int) ((mHeight / 4) * 2.5f);
		mImageAndroidImage.getLayoutParams().width  = (int) (mImageAndroidImage.getLayoutParams().height * ImageProcess.getImageScale(mContext, R.drawable.emoji_android));
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		// With no saved preference the native style counts as the active one.
		if (preferences.getString("PREF_EMOJI_TYPE", "Emoji_Type_Native").equals("Emoji_Type_Native"))
		{
			intialEmojiStatus(mImageNativeImage, mImageNativeVersion, mImageNativeStatus, 
					          mImageAndroidImageBg, mImageAndroidVersion, mImageAndroidStatus);
			
			if (SymbolResource.isEmojiPackExist())
			{
				mImageAndroidStatus.setVisibility(View.INVISIBLE);
			}
			else 
			{
				mImageAndroidStatus.setVisibility(View.VISIBLE);
				mImageAndroidStatus.setTypeface(SymbolResource.getTypeface());
				// Without the emoji pack, the Android tile shows a glyph from the symbol typeface
				// in place of the selected mark.
				mImageAndroidStatus.setText(KeyCodeMapping.getFront("1263"));
			}
		}
		else
		{
			intialEmojiStatus(mImageAndroidImageBg, mImageAndroidVersion, mImageAndroidStatus, 
					          mImageNativeImage, mImageNativeVersion, mImageNativeStatus);
			// When the Android style is active, the native tile never shows a status glyph.
			mImageNativeStatus.setVisibility(View.INVISIBLE);
			
			if (SymbolResource.isEmojiPackExist()) 
			{
				mImageAndroidStatus.setVisibility(View.VISIBLE);
				mImageAndroidStatus.setTypeface(SymbolResource.getTypeface());
				mImageAndroidStatus.setText(KeyCodeMapping.getFront("1247"));
			}
		}
		
		initialEmojiUI(mImageNative, mImageNativeImage, mImageNativeStatus);
		
		initialEmojiUI(mImageAndroid, mImageAndroidImageBg, mImageAndroidStatus);
		
		final int AD_COLUMN = total_columns;
		// Posted so rows are filled after the current layout pass. Each tile's parent is added to
		// row 1, so its earlier parent must be one of the rows cleared just above.
		new Handler().post(new Runnable() 
		{
			@Override
			public void run() 
			{
				if (mDisplay == null || mRow1 == null || mRow3 == null || mRow3 == null)return;
				mRow1.removeAllViews();
				mRow2.removeAllViews();
				mRow3.removeAllViews();
				
				mRow1.addView((View) mImageNative.getParent());
				mRow1.addView((View) mImageAndroid.getParent());
				
				if (RegisterItems.ENABLE_AD_AdMob) 
				{
					for (int i = 1; i < adView.length; i++) 
					{
						adView[i] = new IQQIFacebookNative().getFacebookRectAd(mContext, 1, mWidth);
					}
					
					if (mDisplay.getWidth() > mDisplay.getHeight()) 
					{
						// Only landscape shows a third tile in row 1, taken from slot 6.
						mRow1.addView(adView[6]);
					}
					
					// Rows 2 and 3 each take AD_COLUMN ads: portrait uses slots 0–3, landscape
					// 0–5, with slot 6 going to row 1.
					for (int i = 0; i < AD_COLUMN; i++) 
					{
						mRow2.addView(adView[i]);
						mRow3.addView(adView[AD_COLUMN + i]);
					}
				}	
				else
				{
					mRow2.setVisibility(View.GONE);
					mRow3.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * The first three views get the selected look (green status mark, green tint); the last three
	 * get the grey unselected look. Version text is 10% of the row height.
	 */
	private void intialEmojiStatus(TextView imageNative, TextView version, TextView status, 
			                       TextView imageAndroid, TextView version2, TextView status2)
	{
		status.setVisibility(View.VISIBLE);
		status.setTextColor(Color.rgb(100, 175, 30));
		status.setTypeface(SymbolResource.getTypeface());
		status.setText(KeyCodeMapping.getFront("1247"));
		status.setBackgroundColor(Color.TRANSPARENT);
		imageNative.setBackgroundColor(Color.argb(220, 100, 175, 30));
		version.setTextColor(Color.rgb(100, 175, 30));
		version.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHeight * 0.1f);
		
		
		imageAndroid.setBackgroundColor(Color.argb(220, 150, 150, 150));
		status2.setBackgroundColor(Color.TRANSPARENT);
		status2.setTextColor(Color.rgb(150, 150, 150));
		version2.setTextColor(Color.rgb(150, 150, 150));
		version2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHeight * 0.1f);
	}
	
	/**
	 * The tile's container fills one cell, mWidth by mHeight. The tile sits inside it, reduced by
	 * the padding on each side; the image takes 76% of that height and the status bar 24%.
	 */
	private void initialEmojiUI(LinearLayout parent, TextView image, TextView status)
	{
		((ViewGroup) parent.getParent()).setPadding(mPadding, mPadding, mPadding, mPadding);
		
		((ViewGroup) parent.getParent()).getLayoutParams().width = mWidth;
		((ViewGroup) parent.getParent()).getLayoutParams().height = mHeight;
		
		parent.getLayoutParams().width = mWidth - mPadding * 2;
		parent.getLayoutParams().height = mHeight - mPadding * 2;
		
		// Integer division, so a height of 203 gives 50 px text.
		image.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHeight / 4);
		image.getLayoutParams().height = (int) (parent.getLayoutParams().height * 0.76f);
		image.getLayoutParams().width = mWidth - mPadding * 2;
		
		status.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getLayoutParams().height * 0.2f);
		((ViewGroup) status.getParent()).getLayoutParams().height = (int) (parent.getLayoutParams().height * 0.24f);
		status.setPadding(mPadding, 0, mPadding, 0);
	}
	
	public void updateContent() 
	{
		initialContent();
	}
	
	public View getView()
	{
		return this.mView;
	}
}
