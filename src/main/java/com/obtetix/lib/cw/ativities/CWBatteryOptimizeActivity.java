package com.obtetix.lib.cw.ativities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.obtetix.lib.cw.CWApp;
import com.obtetix.lib.cw.CWConfig;
import com.obtetix.lib.cw.R;
import com.obtetix.lib.cw.ads.CWAdController;
import com.obtetix.lib.cw.constant.CWAdConstants;
import com.obtetix.lib.cw.listeners.CWSimpleAdListener;
import com.obtetix.lib.cw.manager.CWAdManager;
import com.obtetix.lib.cw.manager.CWBatteryOptimizeManager;
import com.obtetix.lib.cw.manager.CWFirebaseRemoteConfigManager;
import com.obtetix.lib.cw.manager.CWGuideWindowManager;
import com.obtetix.lib.cw.tracker.CWTracker;
import com.obtetix.lib.cw.ui.CWGuideWindow;
import com.obtetix.lib.cw.utils.CWResUtils;
import com.obtetix.lib.cw.utils.CWSharedPreferencesUtils;
import com.obtetix.lib.memory.AllocateMem;

/**
 * Screen shown while an ad for the battery, insufficient-memory or uninstall-app window loads; it
 * closes itself after 8 seconds, once an ad is shown, or on failure, and logs why no ad appeared.
 */
public class CWBatteryOptimizeActivity extends CWBaseActivity {

    private static final int REQUEST_CODE_LAUNCH_NATIVE_AD = 101;

    public static final String EXTRA_SOURCE = "extra_source_from";
    public static final String EXTRA_SOURCE_TYPE = "extra_source_type";
    public static final String PREF_BATTRERT_ACTIVITY_SHOW = "pref_battery_activtity_show";

    private String mSource;
    private boolean mIsDelayTimerUp = false;
    private boolean mIsBackPressed = false;
    private boolean mIsHomePressed = false;
    private boolean mIsLoadAdFailed = false;
    private boolean mIsAdIdNotSet = false;
    private boolean mIsShowAdFailed = false;
    private boolean mIsActivityFinishing = false;
    /**
     * Type 5 is the default when the intent carries no EXTRA_SOURCE_TYPE; isBatteryAdType treats 5
     * and 6 as the battery window.
     */
    private int mType = CWGuideWindow.TYPE_BATTER_FULL;

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS is taken as a Home key press, so it becomes the close reason
     * unless a later reason overrides it.
     */
    private BroadcastReceiver mSystemKeyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                setAdNotShowReasonHomeKeyPressed();
            }
        }
    };

    /**
     * At most one reason flag is set at a time: every setter clears the rest first, so the latest
     * reason wins. Clearing all of them means the close is not logged in onDestroy.
     */
    private void clearAdNotShowReason() {
        mIsDelayTimerUp = false;
        mIsBackPressed = false;
        mIsHomePressed = false;
        mIsLoadAdFailed = false;
        mIsAdIdNotSet = false;
        mIsShowAdFailed = false;
        mIsActivityFinishing = false;
    }

    private void setAdNotShowReasonDelayTimerUp() {
        clearAdNotShowReason();
        mIsDelayTimerUp = true;
    }

    private void setAdNotShowReasonBackKeyPressed() {
        clearAdNotShowReason();
        mIsBackPressed = true;
    }

    private void setAdNotShowReasonHomeKeyPressed() {
        clearAdNotShowReason();
        mIsHomePressed = true;
    }

    private void setAdNotShowReasonLoadAdFailed() {
        clearAdNotShowReason();
        mIsLoadAdFailed = true;
    }

    private void setAdNotShowReasonAdIdNotSet() {
        clearAdNotShowReason();
        mIsAdIdNotSet = true;
    }

    private void setAdNotShowReasonShowAdFailed() {
        clearAdNotShowReason();
        mIsShowAdFailed = true;
    }

    private void setAdNotShowReasonActivityFinishing() {
        clearAdNotShowReason();
        mIsActivityFinishing = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(mSystemKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        CWBatteryOptimizeManager.getInstance().notifyOptimizeActivityShow();

        setContentView(R.layout.cw_activity_battery_optimize);
        mSource = getIntent().getStringExtra(EXTRA_SOURCE);
        mType = getIntent().getIntExtra(EXTRA_SOURCE_TYPE, CWGuideWindow.TYPE_BATTER_FULL);

        // The source tag gets a prefix by window type; for memory and uninstall types a missing
        // extra gives a tag ending in "null", for example "insufficient_mem_ins_null".
        if (CWGuideWindow.isInsufficientMemAdType(mType)) {
            mSource = "insufficient_mem_ins_" + mSource;
        } else if (CWGuideWindow.isUninstallAppAdType(mType)) {
            mSource = "uninstall_app_ins_" + mSource;
        } else if (TextUtils.isEmpty(mSource)) {
            mSource = "battery_window_ins";
        } else {
            mSource = "battery_window_ins_" + mSource;
        }
        // Marks the screen as showing; onDestroy resets the flag to false.
        CWSharedPreferencesUtils.setBoolean(this, PREF_BATTRERT_ACTIVITY_SHOW, true);
        startAnimi();
        // Fallback that closes the screen after 8000 ms with reason timer_up; a loaded native ad
        // removes it, and the interstitial path closes through finish instead.
        postDelay(delayFinishRunnable, 8 * 1000);
        // Clears the reasons so a close with no cause is not logged.
        clearAdNotShowReason();
    }

    @Override
    public void onBackPressed() {
        // Back only works for the battery window types 5 and 6; on the other windows the key is
        // ignored.
        if (isBatteryAdType()) { //只针对电池窗口，其它窗口无此逻辑
            super.onBackPressed();
            setAdNotShowReasonBackKeyPressed();
        }
    }

    private boolean isBatteryAdType() {
        // Inclusive range, so only types 5 and 6 count.
        return mType >= CWGuideWindow.TYPE_BATTER_FULL && mType <= CWGuideWindow.TYPE_POWER_DISCONNECTED;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        final boolean isInsufficientMemAdType = CWGuideWindow.isInsufficientMemAdType(mType);
        final boolean isUninstallAppAdType = CWGuideWindow.isUninstallAppAdType(mType);
        String ad_unit_id;
        // Stays -1 for the battery window, which skips the exit native-ad preload below.
        int nativeAdOrdinal = -1;
        if (isInsufficientMemAdType) {
            ad_unit_id = CWConfig.getInsufficientMemAdId();
            nativeAdOrdinal = CWAdConstants.AdUnit.Insufficient_Memory_Finish_Cleaning.ordinal();
        } else if (isUninstallAppAdType) {
            ad_unit_id = CWConfig.getUninstallAppAdId();
            nativeAdOrdinal = CWAdConstants.AdUnit.Uninstall_app_Finish_Cleaning.ordinal();
        } else {
            ad_unit_id = CWResUtils.getString(CWBatteryOptimizeActivity.this, "admob_ins_unit_id_battery_window");
        }
        // Continues when native ads are enabled in remote config or an ad unit id exists;
        // otherwise closes at once with reason ad_id_not_set.
        if (CWFirebaseRemoteConfigManager.getInstance(CWApp.getContext()).getCleanWindowSplashUseNativeAd()
                || !TextUtils.isEmpty(ad_unit_id)) {

            //先根据加载广告配置预加载原生返回广告或者插屏广告
            if (nativeAdOrdinal >= 0) {
                // Preload only; it is not shown here. Closing it starts memory pressure on the
                // worker thread, and a click removes the guide window.
                CWAdManager.getInstance().loadSingleRefAdmobNativeAd(this, nativeAdOrdinal, new CWSimpleAdListener() {

                    @Override
                    public void onAdLoaded() {
                        //do nothing
                    }

                    @Override
                    public void onAdLoadFailed() {
                        //do nothing
                    }

                    @Override
                    public void onAdClosed() {
                        CWApp.getWorkerHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                AllocateMem.getInstance().pressurizedMem(CWApp.getContext());
                            }
                        });
                    }

                    @Override
                    public void onAdClicked() {
                        CWGuideWindowManager.getInstance().destoryView(CWApp.getContext());
                    }

                    @Override
                    public void onAdStartLoad(boolean first) {
                        //do nothing
                    }

                    @Override
                    public void onAdOpened() {
                        //do nothing
                    }
                }, 1);
            }

            // Under the native-ad setting, any type other than insufficient memory, the battery
            // window included, uses the uninstall-app native ad unit.
            if (CWFirebaseRemoteConfigManager.getInstance(CWApp.getContext()).getCleanWindowSplashUseNativeAd()) {
                if (isInsufficientMemAdType) {
                    nativeAdOrdinal = CWAdConstants.AdUnit.Insufficient_Memory_Native_Ad.ordinal();
                } else {
                    nativeAdOrdinal = CWAdConstants.AdUnit.Uninstall_app_Native_ad.ordinal();
                }
                final int finalNativeAdOrdinal = nativeAdOrdinal;
                CWAdManager.getInstance().loadSingleRefAdmobNativeAd(this, nativeAdOrdinal, new CWSimpleAdListener() {

                    @Override
                    public void onAdLoaded() {
                        // Stops the 8 s timer before showing, so the timer cannot close the screen
                        // under the ad; the result comes back in onActivityResult.
                        removeCallbacks(delayFinishRunnable);
                        CWAdManager.getInstance().showNativeAdForResult(finalNativeAdOrdinal, CWBatteryOptimizeActivity.this, REQUEST_CODE_LAUNCH_NATIVE_AD);
                        // A shown ad is not logged as a close reason.
                        clearAdNotShowReason();
                        CWBatteryOptimizeManager.getInstance().notifyOptimizeAdShow();
                    }

                    @Override
                    public void onAdLoadFailed() {
                        //do nothing
                    }

                    @Override
                    public void onAdClosed() {
                        //do nothing
                    }

                    @Override
                    public void onAdClicked() {
                        //do nothing
                    }

                    @Override
                    public void onAdStartLoad(boolean first) {
                        //do nothing
                    }

                    @Override
                    public void onAdOpened() {
                        //do nothing
                    }
                });
            } else {
                final String adUnitIdForShow = ad_unit_id;
                // Interstitial path; ad_unit_id may be empty here when only the native setting let
                // the block run, but that setting sends control to the other branch.
                CWAdController.getInstance().getLoadAdmobInterstitialAd(this, mSource, ad_unit_id, false, new CWAdController.AdLoadCallBack() {
                    @Override
                    public void AdStart() {
                        //do nothing
                    }

                    @Override
                    public void AdLoaded(Object obj) {
                        // The ad is only shown while the activity is not finishing, for example
                        // after the 8 s timer has already closed it.
                        if (!isFinishing()) {
                            boolean isshow = CWAdController.getInstance().showAdmobInterstitialAd(adUnitIdForShow);
                            if (isshow) {
                                clearAdNotShowReason();
                                CWBatteryOptimizeManager.getInstance().notifyOptimizeAdShow();
                            } else {
                                setAdNotShowReasonShowAdFailed();
                            }
                            // Finishes whether or not the ad showed; an interstitial shown stays
                            // on screen by itself.
                            finish();
                        } else {
                            setAdNotShowReasonActivityFinishing();
                        }
                    }

                    @Override
                    public void AdFailed(String error) {
                        setAdNotShowReasonLoadAdFailed();
                        finish();
                    }

                    @Override
                    public void AdClosed() {
                        // Window 8 follows the memory ad and window 10 the uninstall ad; the
                        // battery window gets memory pressure on the worker thread instead.
                        CWBatteryOptimizeManager.getInstance().notifyOptimizeAdHide();
                        if (isInsufficientMemAdType) {
                            CWGuideWindowManager.getInstance().createLogWindow(CWApp.getContext(), 8);
                        } else if (isUninstallAppAdType) {
                            CWGuideWindowManager.getInstance().createLogWindow(CWApp.getContext(), 10);
                        } else {
                            CWApp.getWorkerHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    AllocateMem.getInstance().pressurizedMem(CWApp.getContext());
                                }
                            });
                        }
                    }
                });
            }
        } else {
            setAdNotShowReasonAdIdNotSet();
            finish();
        }
    }

    private void startAnimi() {
        ImageView batteryBg = (ImageView) findViewById(R.id.battery_optimize_bg);
        ImageView batteryFg = (ImageView) findViewById(R.id.battery_optimize_fg);
        ImageView insufficientMemBg = (ImageView) findViewById(R.id.insufficient_mem);
        ImageView animImg = batteryBg;
        if (CWGuideWindow.isInsufficientMemAdType(mType) || CWGuideWindow.isUninstallAppAdType(mType)) {
            if (insufficientMemBg != null) {
                insufficientMemBg.setVisibility(View.VISIBLE);
                animImg = insufficientMemBg;
            }

            if (batteryBg != null) {
                batteryBg.setVisibility(View.GONE);
            }

            if (batteryFg != null) {
                batteryFg.setVisibility(View.GONE);
            }
        } else {
            if (insufficientMemBg != null) {
                insufficientMemBg.setVisibility(View.GONE);
            }

            if (batteryBg != null) {
                batteryBg.setVisibility(View.VISIBLE);
                animImg = batteryBg;
            }

            if (batteryFg != null) {
                batteryFg.setVisibility(View.VISIBLE);
            }
        }

        if (animImg != null) {
            Animation rotate = AnimationUtils.loadAnimation(this, R.anim.cw_rotate_sweeper);
            animImg.setAnimation(rotate);
            animImg.startAnimation(rotate);
        }
    }

    /**
     * Runs 8 s after onCreate unless a native ad loads or onDestroy removes it first.
     */
    protected Runnable delayFinishRunnable = new Runnable() {
        @Override
        public void run() {
            setAdNotShowReasonDelayTimerUp();
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed on destroy so it cannot run finish or change flags afterwards.
        removeCallbacks(delayFinishRunnable);
        unregisterReceiver(mSystemKeyReceiver);
        CWBatteryOptimizeManager.getInstance().notifyOptimizeActivityHide();
        CWSharedPreferencesUtils.setBoolean(this, PREF_BATTRERT_ACTIVITY_SHOW, false);
        // Logs only when a reason is set; the order of the checks matters only in theory, since
        // the setters keep one flag at most.
        if (mIsDelayTimerUp || mIsBackPressed || mIsHomePressed
                || mIsLoadAdFailed || mIsAdIdNotSet || mIsShowAdFailed || mIsActivityFinishing) {
            String adNotShowValue = "";
            if (mIsDelayTimerUp) {
                adNotShowValue = "timer_up";
            } else if (mIsBackPressed) {
                adNotShowValue = "back_pressed";
            } else if (mIsHomePressed) {
                adNotShowValue = "home_pressed";
            } else if (mIsLoadAdFailed) {
                adNotShowValue = "load_ad_failed";
            } else if (mIsAdIdNotSet) {
                adNotShowValue = "ad_id_not_set";
            } else if (mIsShowAdFailed) {
                adNotShowValue = "show_ad_failed";
            } else if (mIsActivityFinishing) {
                adNotShowValue = "activity_finishing";
            }
            // Event category follows the window type, with the battery layout as default.
            String kaeLayout = "battery_opt_activity";
            if (CWGuideWindow.isInsufficientMemAdType(mType)) {
                kaeLayout = "insufficient_mem_activity";
            } else if (CWGuideWindow.isUninstallAppAdType(mType)) {
                kaeLayout = "uninstall_app_activity";
            }
            Bundle extras = new Bundle();
            extras.putString("pkgName", getPackageName());
            extras.putString("ad_not_show_reason", adNotShowValue);
            CWTracker.onEvent(this, kaeLayout, "close", extras);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the native ad started in onAdLoaded; the screen closes, then the same
        // follow-up as after an interstitial runs.
        if (requestCode == REQUEST_CODE_LAUNCH_NATIVE_AD) {
            CWBatteryOptimizeManager.getInstance().notifyOptimizeAdHide();
            finish();
            final boolean isInsufficientMemAdType = CWGuideWindow.isInsufficientMemAdType(mType);
            final boolean isUninstallAppAdType = CWGuideWindow.isUninstallAppAdType(mType);
            if (isInsufficientMemAdType) {
                CWGuideWindowManager.getInstance().createLogWindow(CWApp.getContext(), 8);
            } else if (isUninstallAppAdType) {
                CWGuideWindowManager.getInstance().createLogWindow(CWApp.getContext(), 10);
            } else {
                CWApp.getWorkerHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        AllocateMem.getInstance().pressurizedMem(CWApp.getContext());
                    }
                });
            }
        }
    }
}
