package com.obtetix.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.obtetix.R;
import com.obtetix.ads.AdController;

/**
 * Full-screen native ad shown before handing off to the activity named in the launching intent's
 * extras. Every exit path (skip, back, stop, no ad) goes through launchActivityByIntent, which
 * always ends by finishing this screen.
 */
public abstract class AdmobBrandInterstitialActivity extends AppCompatActivity {

    public static final String EXTRA_SHOW_BRAND = "extra_show_brand";

    private boolean isActivityLaunched = false;
    private NativeAd mNativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView, or the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        boolean isShowBrand = getIntent().getBooleanExtra(EXTRA_SHOW_BRAND, false);
        setContentView(R.layout.activity_admob_brand_interstitial_acitivity);
        mNativeAd = AdController.getInstance().getAdmobNativeAd(getAdId());
        // inflateView runs first so the brand name and icon are set even when no ad is available;
        // without an ad view the screen is skipped at once.
        if (inflateView() && mNativeAd != null) {
            findViewById(R.id.brand).setVisibility(isShowBrand ? View.VISIBLE : View.GONE);
            View skipBtn = findViewById(R.id.nativeAdSkip);
            skipBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchActivityByIntent(getIntent());
                }
            });
        } else {
            launchActivityByIntent(getIntent());
        }
    }

    protected abstract String getAdId();

    protected abstract int getDisplayIconId();

    protected abstract String getDisplayString();

    public boolean inflateView() {
        TextView nameTV = (TextView) findViewById(R.id.brand_name);
        if (nameTV != null) {
            nameTV.setText(getDisplayString());
        }

        ImageView iconIV = (ImageView) findViewById(R.id.brand_icon);
        if (iconIV != null) {
            iconIV.setImageResource(getDisplayIconId());
        }

        boolean adLoaded = false;
        FrameLayout mAdContainer = (FrameLayout) findViewById(R.id.ad_container);
        View adView = AdController.getInstance().wrapAdView(this, mNativeAd);
        if (adView != null) {
            adLoaded = true;
            mAdContainer.addView(adView);
        }
        return adLoaded;
    }

    public void setSkipBtnImage(int resId) {
        TextView skipTextView = (TextView) findViewById(R.id.nativeAdSkip);
        skipTextView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        skipTextView.setText("");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen by any means counts as dismissal, so the target is started and this
        // activity finished instead of lingering behind it.
        launchActivityByIntent(getIntent());
    }

    @Override
    public void finish() {
        finishNativeAd();
        super.finish();
    }

    private void finishNativeAd() {
        if (mNativeAd == null) {
            return;
        }
        // Only the two known native ad subtypes are destroyed; any other NativeAd is just dropped.
        if (mNativeAd instanceof NativeAppInstallAd) {
            ((NativeAppInstallAd) mNativeAd).destroy();
        } else if (mNativeAd instanceof NativeContentAd) {
            ((NativeContentAd) mNativeAd).destroy();
        }
        mNativeAd = null;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            launchActivityByIntent(getIntent());
        }
        // Back is always consumed here so the default handler does not finish the activity before
        // the hand-off.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    // Starts the activity named by the "launchPackage"/"launchClass" extras once, then closes this screen.
    private void launchActivityByIntent(Intent original) {
        // The flag plus removing the extras makes repeated calls from skip, back and onStop start
        // the target at most once.
        if (!isActivityLaunched && original != null && original.hasExtra("launchPackage")) {
            String packageName = original.getStringExtra("launchPackage");
            String className = original.getStringExtra("launchClass");
            original.removeExtra("launchPackage");
            original.removeExtra("launchClass");

            try {
                if (!TextUtils.isEmpty(packageName)) {
                    // A null launch intent, when the package has no launcher entry, throws inside
                    // the try and is only logged; the screen still closes.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                    if (!TextUtils.isEmpty(className)) {
                        ComponentName component = new ComponentName(packageName, className);
                        // An explicit class is used only if the package manager reports that
                        // activity as exported.
                        if (!isExportedActivity(component)) {
                            throw new SecurityException("Activity is not exported: " + component);
                        }
                        intent.setComponent(component);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // Presence of "copyExtras" alone triggers copying, and its own key is copied
                    // along with the remaining extras.
                    if (original.hasExtra("copyExtras")) {
                        intent.putExtras(original.getExtras());
                    }

                    startActivity(intent);
                    isActivityLaunched = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even when nothing was launched, so this screen always fades out and finishes.
        overridePendingTransition(R.anim.mc_screen_fade_in, R.anim.mc_screen_fade_out);
        finish();
    }

    private boolean isExportedActivity(ComponentName component) {
        try {
            return getPackageManager().getActivityInfo(component, 0).exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
