package com.dalviria.iqqijni.feature.symbols;

import android.content.Context;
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
import android.widget.Toast;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.IMEFeatureSwitcher;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.ImageProcess;
import iqt.iqqi.inputmethod.Resource.Helper.Network;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;

import preference.widget.IQQIFacebookNative;

/**
 * Lets the user choose between the native and the Android emoji style.
 */
public class SymbolAdView extends ChildView {

    private Context mContext;
    
    private Display mDisplay;
    private int mWidth;
    private int mHeight;
    
    private LinearLayout mRow1;
    private LinearLayout mRow2;
    private LinearLayout mRow3;
    
    private LinearLayout mImageAndroid;
    private LinearLayout mImageNative;
    
    private TextView mImageAndroidImage;
    private TextView mImageAndroidImageBg;
    private TextView mImageAndroidStatus;
    private TextView mImageAndroidVersion;
    
    private TextView mImageNativeImage;
    private TextView mImageNativeStatus;
    private TextView mImageNativeVersion;

    private int mPadding;
    
    public SymbolAdView(Context context, Display display) {
        
        mContext = context;
        mDisplay = display;
        mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.com_dalviria_iqqijni_symbol_ad, null);
        mRow1 = (LinearLayout) mView.findViewById(R.id.com_dalviria_iqqijni_symbol_ad_row1);
        mRow2 = (LinearLayout) mView.findViewById(R.id.com_dalviria_iqqijni_symbol_ad_row2);
        mRow3 = (LinearLayout) mView.findViewById(R.id.com_dalviria_iqqijni_symbol_ad_row3);
        
        mImageNative = (LinearLayout)mView.findViewById(R.id.com_dalviria_iqqijni_symbol_ad_row1_native);
        mImageNativeImage = (TextView) mView.findViewById(R.id.com_dalviria_iqqijni_symbol_ad_row1_native_image);
        mImageNativeStatus = (TextView) mView.findViewById(R.id.com_dalviria_iqqijni_symbol_ad_row1_native_status);
        mImageNativeVersion = (TextView) mView.findViewById(R.id.com_dalviria_iqqijni_symbol_ad_row1_native_version);
        
        mImageAndroid = (LinearLayout)mView.findViewById(R.id.com_dalviria_iqqijni_symbol_ad_row1_android);
        mImageAndroidImage = (TextView) mView.findViewById(R.id.com_dalviria_iqqijni_symbol_ad_row1_android_image);
        mImageAndroidImageBg = (TextView) mView.findViewById(R.id.com_dalviria_iqqijni_symbol_ad_row1_android_image_bg);
        mImageAndroidStatus = (TextView) mView.findViewById(R.id.com_dalviria_iqqijni_symbol_ad_row1_android_status);
        mImageAndroidVersion = (TextView) mView.findViewById(R.id.com_dalviria_iqqijni_symbol_ad_row1_android_version);
        
        mImageNativeImage.setGravity(Gravity.CENTER);
        // Two rows of three faces, built from code points through KeyCodeMapping, so the preview
        // uses the native glyphs.
        mImageNativeImage.setText(KeyCodeMapping.getFront("1F602") + " " + KeyCodeMapping.getFront("1F607") + " " + KeyCodeMapping.getFront("1F60D")
                                + "\n" + KeyCodeMapping.getFront("1F618") + " " + KeyCodeMapping.getFront("1F634") + " " + KeyCodeMapping.getFront("1F60E"));
        mImageNativeImage.setTextColor(Color.BLACK);
        mImageNativeVersion.setText("Emoji - Native Style");
        mImageAndroidVersion.setText("Emoji - Android Style");
        
        mImageNative.setBackgroundColor(Color.argb(200, 255, 255, 255));
        mImageAndroid.setBackgroundColor(Color.argb(200, 255, 255, 255));
        
        // Picking the native style needs no download; it stores the type, resets the main category
        // to 1, and rebuilds the symbol panels.
        mImageNative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                IMEController.showToast(mContext, mContext.getString(R.string.iqqi_general_done), Toast.LENGTH_SHORT);
                IQQIFunction.commitPreferences(mContext, "PREF_EMOJI_TYPE", "Emoji_Type_Native");
                IQQIFunction.commitPreferences(mContext, "PREF_MAIN_CATEGORY", 1);
                IMEFeatureSwitcher.clearMultiSymbol();
                IMEFeatureSwitcher.toggleSymbols();
            }
        });
        
        // One percent of the short screen edge, used as the inset on all sides of each card.
        mPadding = (int) (DeviceParams.getScreenShortEdge(mContext) * 0.01);
        
        mImageAndroid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                // The Android style needs the separate emoji pack; without it nothing is stored
                // and the current style stays.
                if (!SymbolResource.isEmojiPackExist()) {
                    // Without the emoji pack, send the user to Google Play to get it
                    if (Network.isNetworkCanUsed(mContext)) {
                        IQQIFunction.intentToGooglePlay(mContext, "com.dalviria.iqqijni.emoji.android");
                    } else {
                        IMEController.showToast(mContext, mContext.getString(R.string.iqqi_general_warn), Toast.LENGTH_SHORT);
                    }
                }else{
                    IMEController.showToast(mContext, mContext.getString(R.string.iqqi_general_done), Toast.LENGTH_SHORT);
                    IQQIFunction.commitPreferences(mContext, "PREF_EMOJI_TYPE", "Emoji_Type_Android");
                    IQQIFunction.commitPreferences(mContext, "PREF_MAIN_CATEGORY", 1);
                    IMEFeatureSwitcher.clearMultiSymbol();
                    IMEFeatureSwitcher.toggleSymbols();
                }
            }
        });
        initialContent();
    }
    
    @Override
    protected void initialContent() {
        
        // Landscape gives each card about a third of the display width and portrait half, so two
        // cards fit side by side in one row either way.
        if (mDisplay.getWidth() > mDisplay.getHeight()) {
            mWidth = (int) (mDisplay.getWidth() * 0.32f);
        }else{
            mWidth = (int) (mDisplay.getWidth() * 0.5f);
        }
        IQQIFacebookNative mFacebookNative = new IQQIFacebookNative();
        // The ad view is only built to measure a height; it is never added to the layout, so the
        // rows take its unconstrained measured height.
        View view = mFacebookNative.getFacebookRectAd(mContext, 2, mWidth);
         
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mHeight = view.getMeasuredHeight();
        
        // All three rows share the ad-derived height even though only the first row keeps content
        // after the posted layout change.
        mRow1.getLayoutParams().height = mHeight;
        mRow2.getLayoutParams().height = mHeight;
        mRow3.getLayoutParams().height = mHeight;
        
        mImageAndroidImage.setBackgroundResource(R.drawable.emoji_android);
        // Integer division happens first: with mHeight 200 the preview is (200 / 4) * 2.5 = 125 px
        // tall, and its width follows the drawable's aspect scale.
        mImageAndroidImage.getLayoutParams().height = (int)((mHeight / 4) * 2.5f);
        mImageAndroidImage.getLayoutParams().width = (int)(mImageAndroidImage.getLayoutParams().height * ImageProcess.getImageScale(mContext, R.drawable.emoji_android));
        
        // A missing preference counts as the native style, so a first run highlights the native
        // card.
        String type = PreferenceManager.getDefaultSharedPreferences(mContext).getString("PREF_EMOJI_TYPE", "Emoji_Type_Native");
        
        if (type.equals("Emoji_Type_Native")) {
            
            // The highlighted pair comes first in the argument list, so swapping the two groups
            // swaps which card shows as active.
            intialEmojiStatus(mImageNativeImage, mImageNativeVersion, mImageNativeStatus,
                              mImageAndroidImageBg, mImageAndroidVersion, mImageAndroidStatus);
            
            // Show the download icon only while the emoji pack is missing
            if (SymbolResource.isEmojiPackExist()) {
                mImageAndroidStatus.setVisibility(View.INVISIBLE);
            }else{
                mImageAndroidStatus.setVisibility(View.VISIBLE);
                mImageAndroidStatus.setTypeface(SymbolResource.getTypeface());
                mImageAndroidStatus.setText(KeyCodeMapping.getFront("1263"));
            }
            
        }else{
            
            intialEmojiStatus(mImageAndroidImageBg, mImageAndroidVersion, mImageAndroidStatus,
                              mImageNativeImage, mImageNativeVersion, mImageNativeStatus);
            // While the Android style is active, the native card shows no status icon.
            mImageNativeStatus.setVisibility(View.INVISIBLE);
            
            // If the Android style is stored but the pack is missing, the status view stays as
            // intialEmojiStatus left it.
            if (SymbolResource.isEmojiPackExist()) {
                mImageAndroidStatus.setVisibility(View.VISIBLE);
                mImageAndroidStatus.setTypeface(SymbolResource.getTypeface());
                mImageAndroidStatus.setText(KeyCodeMapping.getFront("1247"));
            }
        }
        
        initialEmojiUI(mImageNative, mImageNativeImage, mImageNativeStatus);
        initialEmojiUI(mImageAndroid, mImageAndroidImageBg, mImageAndroidStatus);
        
        // Posted so the rows are rebuilt after the current layout pass; each card's parent is
        // moved into row one, and rows two and three are hidden.
        new Handler().post(new Runnable() {
            
            @Override
            public void run() {
                
                if (mDisplay != null && mRow1 != null && mRow3 != null && mRow3 != null) {
                    
                    mRow1.removeAllViews();
                    mRow2.removeAllViews();
                    mRow3.removeAllViews();
                    
                    // The parents are added, not the cards, because initialEmojiUI sizes those
                    // parent containers to mWidth by mHeight.
                    mRow1.addView((View)mImageNative.getParent());
                    mRow1.addView((View)mImageAndroid.getParent());
                    mRow2.setVisibility(View.GONE);
                    mRow3.setVisibility(View.GONE);
                }
            }
        });
    }

    public void updateContent() {
        
    }

    @Override
    public void resetLayoutSize() {
        
    }

    @Override
    public View getView() {
        return mView;
    }
    
    /**
     * Styles one card as active (green) and the other as inactive (grey); both titles get a size
     * of a tenth of the row height.
     */
    private void intialEmojiStatus(TextView applyingBg, TextView applyingTitle, TextView applyingStatus,
                                   TextView unusedBg, TextView unusedTitle, TextView unusedStatus) {
        
        applyingStatus.setVisibility(View.VISIBLE);
        applyingStatus.setTextColor(Color.rgb(100, 175, 30));
        applyingStatus.setTypeface(SymbolResource.getTypeface());
        applyingStatus.setText(KeyCodeMapping.getFront("1247"));
        applyingStatus.setBackgroundColor(Color.TRANSPARENT);
        applyingBg.setBackgroundColor(Color.argb(220, 100, 175, 30));
        applyingTitle.setTextColor(Color.rgb(100, 175, 30));
        applyingTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHeight * 0.1f);
        
        unusedBg.setBackgroundColor((Color.argb(220, 150, 150, 150)));
        unusedStatus.setBackgroundColor(Color.TRANSPARENT);
        unusedStatus.setTextColor(Color.rgb(150, 150, 150));
        unusedTitle.setTextColor(Color.rgb(150, 150, 150));
        unusedTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHeight * 0.1f);
    }
    
    /**
     * Sizes one card inside its parent: the parent takes the full mWidth by mHeight and the card
     * is inset by mPadding on every side. With mHeight 200 and mPadding 10, the card is 180 tall,
     * the image 136 and the status strip 43.
     */
    private void initialEmojiUI(LinearLayout rootLayout, TextView imageView, TextView statusView) {

        ((ViewGroup)rootLayout.getParent()).setPadding(mPadding, mPadding, mPadding, mPadding);
        ((ViewGroup)rootLayout.getParent()).getLayoutParams().width = mWidth;
        ((ViewGroup)rootLayout.getParent()).getLayoutParams().height = mHeight;
        rootLayout.getLayoutParams().width = mWidth - mPadding * 2;
        rootLayout.getLayoutParams().height = mHeight - mPadding * 2;
        
        // The emoji text is a quarter of the row height, matching the two lines of three glyphs
        // set in the constructor.
        imageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHeight / 4);
        imageView.getLayoutParams().height = (int)(rootLayout.getLayoutParams().height * 0.76f);
        imageView.getLayoutParams().width  = mWidth - mPadding * 2;
        
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rootLayout.getLayoutParams().height * 0.20f);
        ((ViewGroup)statusView.getParent()).getLayoutParams().height = (int)(rootLayout.getLayoutParams().height * 0.24f);
        statusView.setPadding(mPadding, 0, mPadding, 0);
    }
}
