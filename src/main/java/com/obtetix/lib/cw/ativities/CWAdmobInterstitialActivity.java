package com.obtetix.lib.cw.ativities;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obtetix.lib.cw.R;
import com.obtetix.lib.cw.manager.CWAdManager;
import com.obtetix.lib.cw.utils.CWAdmobNativeAdLoader;

/**
 * Full-screen activity showing one native ad, taken from the loader singleton or, when an id extra
 * is given, from the CWAdManager cache. It finishes itself if no ad is available.
 */
public class CWAdmobInterstitialActivity extends Activity {
    public static final String EXTRA_KEY_NATIVE_AD_ID = "EXTRA_KEY_NATIVE_AD_ID";
    private NativeAd mNativeAd;
    private ImageView mCancelView;
    private MediaView mNativeAdMediaView;    // 大图
    private ImageView mNativeAdIcon;        // 图标
    private TextView mNativeAdTitle;        // 标题
    private TextView mNativeAdBody;            // 详情
    private TextView mNativeAdCallToAction;    // 动作按钮
    protected LinearLayout mNativeAdBodyView;
    private LinearLayout mNativeAdStarRating;
    private ValueAnimator mTranslationYAnimation;
    private ViewGroup mAdContainer;
    private DisplayMetrics mDm;
    protected ViewGroup mContentView;
    private boolean isAdRegistered;
    private int mNativeAdId = -1;

    public void setTranslationYAnimation() {
        // Nudges the call-to-action button down by 16 px and back. The animator targets the button
        // field, so this must run after inflateView has assigned it.
        mTranslationYAnimation = ObjectAnimator.ofFloat(mNativeAdCallToAction, View.TRANSLATION_Y, new float[]{0.0F, 16.0F});
        mTranslationYAnimation.setDuration(300L);
        // Repeat count 2 with REVERSE mode (value 2) gives three 300 ms passes, down, up, down,
        // about 900 ms per burst.
        mTranslationYAnimation.setRepeatCount(2);
        mTranslationYAnimation.setRepeatMode(ValueAnimator.REVERSE);
    }

    public void clearAnimation() {
        if (mTranslationYAnimation != null) {
            mTranslationYAnimation.cancel();
        }

        mTranslationYAnimation = null;
    }

    public void anim() {
        if (mTranslationYAnimation != null && mNativeAdCallToAction != null) {
            mTranslationYAnimation.start();
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (this.getActionBar() != null) {
            this.getActionBar().hide();
        }
        mNativeAd = CWAdmobNativeAdLoader.getInstance().getNativeAd();
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle b = intent.getExtras();
            if (b != null) {
                // A missing key yields -1, so an intent with extras but no id keeps the loader's
                // ad.
                this.mNativeAdId = b.getInt(EXTRA_KEY_NATIVE_AD_ID, -1);
                if (this.mNativeAdId >= 0) {
                    CWAdManager adManager = CWAdManager.getInstance();
                    if (adManager.hasCachedNativeAd(this.mNativeAdId)) {
                        // A cached ad is consumed here, so the same id cannot be shown twice from
                        // the cache.
                        this.mNativeAd = adManager.consumeCachedNativeAd(this.mNativeAdId);
                    } else {
                        // When an id is given but not cached, the loader's ad is dropped rather
                        // than used as a fallback.
                        this.mNativeAd = null;
                    }
                }
            }
        }

        // With no ad, no content view is set and the button stays null. onResume then finishes the
        // activity.
        if (mNativeAd != null) {
            mDm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(mDm);
            mContentView = (ViewGroup) View.inflate(getBaseContext(), getLayoutRes(), null);
            mAdContainer = (ViewGroup) mContentView.findViewById(R.id.ad_container);
            View adView = this.inflateView();
            // Inserted at index 0 so the ad sits beneath any other children of the container, such
            // as the cancel button.
            this.mAdContainer.addView(adView, 0);
            setContentView(mContentView);
            // reLayout reads the fields filled by inflateView and the metrics from mDm, so it must
            // come after both.
            reLayout();
            setTranslationYAnimation();
        }
        this.mCancelView = (ImageView) this.findViewById(R.id.nativeAdCancel);
        if (this.mCancelView != null) {
            this.mCancelView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CWAdmobInterstitialActivity.this.finish();
                }
            });
        }

    }

    public void onResume() {
        super.onResume();
        if (this.mNativeAd == null) {
            this.finish();
        } else if (this.mNativeAdCallToAction != null) {
            // Removing the runnable before posting keeps repeated resumes from stacking several
            // animation loops.
            this.mNativeAdCallToAction.removeCallbacks(this.animationRunnable);
            this.mNativeAdCallToAction.post(this.animationRunnable);
        }

    }

    protected void onPause() {
        super.onPause();
        if (mNativeAdCallToAction != null) {
            this.mNativeAdCallToAction.removeCallbacks(this.animationRunnable);
        }

    }

    public void finish() {
        this.setResult(Activity.RESULT_OK);
        super.finish();
        // Destroys the ad only once, guarded by the flag, since onStop, onBackPressed and the
        // cancel button all call finish.
        if (this.isAdRegistered && this.mNativeAd != null) {
            if (this.mNativeAd instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) this.mNativeAd).destroy();
            } else if (this.mNativeAd instanceof NativeContentAd) {
                ((NativeContentAd) this.mNativeAd).destroy();
            }
            mNativeAd = null;
            mNativeAdMediaView = null;
            this.isAdRegistered = false;
        }
    }

    public View inflateView() {
        ViewGroup view = (ViewGroup) View.inflate(this, getAdLayoutRes(), null);
        this.mNativeAdMediaView = ((MediaView) view.findViewById(R.id.nativeAdMedia));
        this.mNativeAdIcon = ((ImageView) view.findViewById(R.id.nativeAdIcon));
        this.mNativeAdTitle = ((TextView) view.findViewById(R.id.nativeAdTitle));
        this.mNativeAdBody = ((TextView) view.findViewById(R.id.nativeAdBody));
        this.mNativeAdCallToAction = ((Button) view.findViewById(R.id.nativeAdCallToAction));
        this.mNativeAdBodyView = (LinearLayout) view.findViewById(R.id.nativeAdBodyView);
        this.mNativeAdStarRating = (LinearLayout) view.findViewById(R.id.nativeAdStarRating);
        // Marks the ad as bound to views, which allows finish to destroy it.
        this.isAdRegistered = true;
        Log.e("Facebook", "inflate");
        mContentView.removeView(view);
        // The inflated view is handed to the loader to be wrapped with the ad, and the returned
        // view is what gets added to the container.
        return CWAdmobNativeAdLoader.wrapAdView(getBaseContext(), mNativeAd, view);
    }

    public void reLayout() {
        ViewGroup.MarginLayoutParams lp = (FrameLayout.LayoutParams) this.mNativeAdBodyView.getLayoutParams();
        // The margins are designed for a 1080x1920 screen and scaled to the real one. For example,
        // 54 px becomes 36 px on a 720-wide screen.
        lp.setMargins(getWidth(54), getHeight(108), getWidth(54), getHeight(108));
        this.mNativeAdBodyView.setLayoutParams(lp);

        mNativeAdIcon.setMaxHeight(getHeight(192));
        // Uses the height scale for both sides so the icon bounds stay square.
        mNativeAdIcon.setMaxWidth(getHeight(192));
        LinearLayout.LayoutParams titleLP = (LinearLayout.LayoutParams) this.mNativeAdTitle.getLayoutParams();
        titleLP.bottomMargin = getHeight(48);
        titleLP.topMargin = getHeight(60);
        mNativeAdTitle.setLayoutParams(titleLP);

        LinearLayout.LayoutParams starLP = (LinearLayout.LayoutParams) mNativeAdStarRating.getLayoutParams();
        starLP.setMargins(0, 0, 0, getHeight(48));
        mNativeAdStarRating.setLayoutParams(starLP);

        LinearLayout.LayoutParams buttonLp = (LinearLayout.LayoutParams) this.mNativeAdCallToAction.getLayoutParams();
        buttonLp.leftMargin = buttonLp.rightMargin = getWidth(30);
        buttonLp.topMargin = getHeight(168);
        buttonLp.bottomMargin = getHeight(108);
        this.mNativeAdCallToAction.setLayoutParams(buttonLp);
        Log.e("Facebook", "reLayout");

    }

    /**
     * Restarts the bounce every 1.5 s while resumed. It stops once the animator or the button is
     * null, such as after clearAnimation or onDestroy.
     */
    public Runnable animationRunnable = new Runnable() {
        public void run() {
            if (mTranslationYAnimation != null && mNativeAdCallToAction != null) {
                mTranslationYAnimation.cancel();
                anim();
                mNativeAdCallToAction.postDelayed(this, 1500L);
            }

        }
    };

    public void onBackPressed() {
        this.finish();
    }

    /**
     * Leaving the screen in any way ends the ad, so it is never shown again on return.
     */
    public void onStop() {
        super.onStop();
        this.finish();
    }

    protected void onDestroy() {
        super.onDestroy();
        if (mTranslationYAnimation != null) {
            mTranslationYAnimation.cancel();
        }

        mTranslationYAnimation = null;
    }

    public int getWidth(float width) {
        // Scales a length from the 1080 px design width. Only valid after onCreate has filled mDm
        // with an ad present; otherwise mDm is null.
        return (int) (mDm.widthPixels * (width / 1080));
    }

    public int getHeight(float height) {
        // Scales a length from the 1920 px design height. For example, 108 becomes 135 px on a
        // 2400-tall screen.
        return (int) (mDm.heightPixels * (height / 1920));
    }

    public int getLayoutRes() {
        return R.layout.cw_activity_admob_interstitial;
    }

    public int getAdLayoutRes() {
        return R.layout.cw_admob_ad_fullscreen;
    }
}
