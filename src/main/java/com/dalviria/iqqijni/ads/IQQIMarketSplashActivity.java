package com.dalviria.iqqijni.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalviria.iqqijni.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obtetix.BuildConfig;

/**
 * Ad splash that IQQIMarketActivity opens over itself from its second entry on: a full-screen
 * splash with the app's icon while the splash interstitial loads. A loaded ad is shown and the
 * splash closes with it; without an ad (no fill, or nothing within SPLASH_TIMEOUT) it closes at
 * once. The market is already underneath, so closing returns to it.
 */
public class IQQIMarketSplashActivity extends Activity {
    private static final int SPLASH_TIMEOUT = 5000;

    private final Handler mHandler = new Handler();
    private InterstitialAd mInterstitialAd;
    private boolean mAdShown;

    private final Runnable mTimeout = new Runnable() {
        public void run() {
            if (!mAdShown)
                finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iqqi_market_splash);
        ((ImageView) findViewById(R.id.iqqi_market_splash_icon)).setImageResource(getApplicationInfo().icon);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(BuildConfig.ADMOB_SPLASH_INS_DEFAULT);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (!isFinishing()) {
                    mAdShown = true;
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                finish();
            }

            @Override
            public void onAdClosed() {
                finish();
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mHandler.postDelayed(mTimeout, SPLASH_TIMEOUT);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mTimeout);
        mInterstitialAd.setAdListener(null);
        super.onDestroy();
    }
}
