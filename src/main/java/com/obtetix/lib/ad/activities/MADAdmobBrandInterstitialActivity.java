package com.obtetix.lib.ad.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obtetix.lib.ad.R;
import com.obtetix.lib.ad.controllers.MADAdController;

public abstract class MADAdmobBrandInterstitialActivity extends AppCompatActivity {

    public static final String EXTRA_SHOW_BRAND = "extra_show_brand";

    private boolean isActivityLaunched = false;
    private NativeAd mNativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        //show brand
        boolean isShowBrand = getIntent().getBooleanExtra(EXTRA_SHOW_BRAND, false);

        setContentView(R.layout.mad_activity_admob_brand_interstitial_acitivity);


        mNativeAd = MADAdController.getInstance().getAdmobNativeAd(getAdId());
        if (!inflateView() || mNativeAd == null) {
            launchActivityByIntent(getIntent());
        } else {
            //set brand visibility
            findViewById(R.id.brand).setVisibility(isShowBrand ? View.VISIBLE : View.GONE);

            findViewById(R.id.nativeAdSkip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchActivityByIntent(getIntent());
                    onSkipClicked();
                }
            });
        }
    }

    protected void onSkipClicked(){

    }

    public boolean inflateView() {
        TextView displayName = findViewById(R.id.brand_name);
        if (displayName != null) {
            displayName.setText(getDisplayString());
        }

        ImageView displayIcon = findViewById(R.id.brand_icon);
        if (displayIcon != null) {
            displayIcon.setImageResource(getDisplayIconId());
        }

        FrameLayout mAdContainer = findViewById(R.id.ad_container);

        View adView = MADAdController.getInstance().wrapAdView(this, mNativeAd);

        boolean result;
        if (adView != null) {
            mAdContainer.addView(adView);
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public void setSkipBtnImage(int iconId) {
        setSkipBtnImage(iconId, false, 0);
    }

    public void setSkipBtnImage(int iconId, boolean changeBackground, int backgroundId) {
        TextView skipTextView = (TextView) findViewById(R.id.nativeAdSkip);
        if (skipTextView != null) {
            skipTextView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
            skipTextView.setText("");
            if (changeBackground) {
                skipTextView.setBackgroundResource(backgroundId);
            }
        }
    }

    protected abstract String getDisplayString();

    protected abstract int getDisplayIconId();

    protected abstract String getAdId();

    @Override
    protected void onStop() {
        super.onStop();

        launchActivityByIntent(getIntent());
    }

    @Override
    public void finish() {
        //result code is always RESULT_OK
        finishNativeAd();
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    private void finishNativeAd() {
        if (mNativeAd != null) {
            // destroy the native ad before releasing it
            if (mNativeAd instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) mNativeAd).destroy();
            } else if (mNativeAd instanceof NativeContentAd) {
                ((NativeContentAd) mNativeAd).destroy();
            }

            mNativeAd = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            launchActivityByIntent(getIntent());
        }

        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    private void launchActivityByIntent(Intent original) {
        if (!isActivityLaunched && original != null && original.hasExtra("launchPackage")) {
            String packageName = original.getStringExtra("launchPackage");
            String className = original.getStringExtra("launchClass");
            original.removeExtra("launchPackage");
            original.removeExtra("launchClass");

            try {
                if (!TextUtils.isEmpty(packageName)) {
                    Intent mServiceIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                    if (!TextUtils.isEmpty(className)) {
                        mServiceIntent.setComponent(new ComponentName(packageName, className));
                    }
                    mServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mServiceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (original.hasExtra("copyExtras")) {
                        mServiceIntent.putExtras(original.getExtras());
                    }
                    startActivity(mServiceIntent);
                    isActivityLaunched = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //hide Ads
        overridePendingTransition(R.anim.mad_screen_fade_in, R.anim.mad_screen_fade_out);
        finish();
    }
}
