package com.obtetix.lib.ad.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.obtetix.lib.ad.MADConfig;
import com.obtetix.lib.ad.R;
import com.obtetix.lib.ad.utils.MADAnimUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MADAdController {
    public static MADAdController getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * 广告加载的不同状态
     */
    public enum ADState {
        LOADING,    //新请求正在加载
        LOADED,     //请求已经加载
    }

    public static final String TAG = "MADAdController";

    /**
     * 广告加载回调
     */
    public interface AdLoadCallBack {
        /**
         * 广告已开始加载
         */
        void AdStart();

        /**
         * 广告已加载完成
         * @param ad
         */
        void AdLoaded(Object ad);

        /**
         * 加载失败
         * @param errorMsg
         */
        void AdFailed(String errorMsg);

        /**
         * 广告已关闭
         */
        void AdClosed();

        /**
         * 广告已打开
         */
        void AdOpened();

        /**
         * 广告已被点击
         */
        void AdClicked();

        /**
         * 广告已展示
         */
        void AdImpression();
    }

    /**
     * 广告加载回调
     */
    public interface SimpleLoadCallBack {
        /**
         * 广告已开始加载
         */
        void AdStart();

        /**
         * 广告已加载完成
         * @param ad
         */
        void AdLoaded(Object ad);

        /**
         * 加载失败
         * @param errorMsg
         */
        void AdFailed(String errorMsg);

        /**
         * 广告已关闭
         */
        void AdClosed();

        /**
         * 广告已打开
         */
        void AdOpened();

        /**
         * 广告已被点击
         */
        void AdClicked();

        /**
         * 广告已展示
         */
        void AdImpression();
    }

    private static ConcurrentHashMap<String, NativeAd> sAdmobNativeAdHashMap = new ConcurrentHashMap<>();

    private static ConcurrentHashMap<String, InterstitialAd> sInterstitialAdConcurrentHashMap = new ConcurrentHashMap<>();

    //key是原生广告id，map的value值表示广告加载状态
    private static ConcurrentHashMap<String, ADState> sAdStateMap = new ConcurrentHashMap<>();

    private static final Object AD_STATE_LOCK = new Object();

    /**
     * Load Admob native ad by ad unit id.
     * @param context context is not null.
     * @param admob_ad_unit_id the admob ad unit id.
     * @param adLoadCallBack
     * @param isPreDownload load the ad again after an impression.
     */
    public void loadAdmobNativeAd(Context context, final String admob_ad_unit_id, final AdLoadCallBack adLoadCallBack, final boolean isPreDownload) {
        loadAdmobNativeAd(context, admob_ad_unit_id, adLoadCallBack, isPreDownload, 3);
    }

    /**
     * Load Admob native ad by ad unit id.
     * @param context context is not null.
     * @param admob_ad_unit_id the admob ad unit id.
     * @param adLoadCallBack
     * @param isPreDownload load the ad again after an impression.
     * @param adChoicePosition ads flag position.
     */
    public void loadAdmobNativeAd(Context context, final String admob_ad_unit_id, final AdLoadCallBack adLoadCallBack, final boolean isPreDownload, int adChoicePosition) {
        if (context == null || TextUtils.isEmpty(admob_ad_unit_id)) {
            if (adLoadCallBack != null) {
                adLoadCallBack.AdFailed("context is null or admob_ad_unit_id is't exist");
            }
            return;
        }
        // The check and the LOADING mark happen under one lock, so only one native request per
        // unit id is in flight at a time. A LOADED entry hands the cached ad straight to the
        // callback. A LOADING entry returns with no callback at all, so a second caller hears
        // nothing from the request already running.
        synchronized (AD_STATE_LOCK) {
            final ADState curState = sAdStateMap.get(admob_ad_unit_id);
            if (curState != null) {
                switch (curState) {
                    case LOADED:
                        if (adLoadCallBack != null) {
                            adLoadCallBack.AdLoaded(sAdmobNativeAdHashMap.get(admob_ad_unit_id));
                        }
                    default:
                        break;
                }

                return;
            }
            sAdStateMap.put(admob_ad_unit_id, ADState.LOADING);
        }
        AdLoader.Builder builder = new AdLoader.Builder(context.getApplicationContext(), admob_ad_unit_id).forAppInstallAd(
                new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        // The ad is put in the map before the state becomes LOADED, so any caller
                        // that sees LOADED also finds the ad in sAdmobNativeAdHashMap.
                        sAdmobNativeAdHashMap.put(admob_ad_unit_id, nativeAppInstallAd);
                        synchronized (AD_STATE_LOCK) {
                            sAdStateMap.put(admob_ad_unit_id, ADState.LOADED);
                        }

                        if (adLoadCallBack != null) {
                            adLoadCallBack.AdLoaded(nativeAppInstallAd);
                        }
                    }
                }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                sAdmobNativeAdHashMap.put(admob_ad_unit_id, nativeContentAd);
                synchronized (AD_STATE_LOCK) {
                    sAdStateMap.put(admob_ad_unit_id, ADState.LOADED);
                }

                if (adLoadCallBack != null) {
                    adLoadCallBack.AdLoaded(nativeContentAd);
                }
            }
        });

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                synchronized (AD_STATE_LOCK) {
                    // Dropping the state entry on failure is what lets the next call for this unit
                    // id start a new request instead of returning early.
                    sAdStateMap.remove(admob_ad_unit_id);
                }
                if (adLoadCallBack != null) {
                    adLoadCallBack.AdFailed("admob has Failed, errorCode: " + errorCode);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (adLoadCallBack != null) {
                    adLoadCallBack.AdOpened();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (adLoadCallBack != null) {
                    adLoadCallBack.AdClicked();
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (adLoadCallBack != null) {
                    adLoadCallBack.AdImpression();
                }


                // After an impression the same unit id is requested again with a null callback, so
                // the result only lands in the maps.
                if (isPreDownload) {
                    synchronized (AD_STATE_LOCK) {
                        sAdStateMap.remove(admob_ad_unit_id, ADState.LOADED);
                    }
                    loadAdmobNativeAd(context, admob_ad_unit_id, null, isPreDownload);
                }
            }
        });
        // Asks for a single image and muted video, and puts the AdChoices flag at
        // adChoicePosition.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setRequestMultipleImages(false)
                .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                .setAdChoicesPlacement(adChoicePosition).build();
        builder.withNativeAdOptions(adOptions).build();

        // The request is sent through loadAdMobAd, which builds the loader again from the builder
        // and loads it.
        loadAdMobAd(builder, MADConfig.getIsDebug());
    }

    /**
     * 建议使用{@link #loadAdmobNativeAd}去请求广告。
     * @param builder
     * @param isDebug
     * @return
     */
    public boolean loadAdMobAd(@NonNull AdLoader.Builder builder, boolean isDebug) {
        // New a AdRequest
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // In debug builds a fixed test device id is added to the request.
        if (isDebug) {
            adRequestBuilder.addTestDevice("006F59E755A0821EA73B8BA308B95914");
        }
        AdRequest adRequest = adRequestBuilder.build();

        // Load the adMob ad.
        builder.build().loadAd(adRequest);
        // Always returns true; load results come only through the builder's listeners.
        return true;
    }

    /**
     * Preload admob interstitial ad in advance.
     * @param context context is not null.
     * @param admob_ad_unit_id the admob ad unit id.
     * @param keepLoading judged the ad is keep on loading always.
     */
    public void preLoadAdmobInterstitialAd(Context context, @NonNull String admob_ad_unit_id, boolean keepLoading) {
        // Interstitial preloading has no callback, so bad input is only logged.
        if (TextUtils.isEmpty(admob_ad_unit_id) || context == null) {
            Log.e(TAG, "preLoadInterstitialAd: " + admob_ad_unit_id);
            return;
        }

        getLoadAdmobInterstitialAd(context, admob_ad_unit_id, keepLoading, null);
    }

    /**
     * Preload admob native ad in advance.
     * @param context context is not null.
     * @param admob_ad_unit_id the admob ad unit id.
     */
    public void preLoadAdmobNativeAd(Context context, @NonNull String admob_ad_unit_id) {
        if (TextUtils.isEmpty(admob_ad_unit_id) || context == null) {
            Log.e(TAG, "preLoadInterstitialAd: " + admob_ad_unit_id);
            return;
        }

        // This uses the same per-unit gate as loadAdmobNativeAd. An existing LOADING or LOADED
        // entry makes this a no-op.
        synchronized (AD_STATE_LOCK) {
            final ADState curState = sAdStateMap.get(admob_ad_unit_id);
            if (curState != null) {
                switch (curState) {
                    case LOADING:
                    case LOADED:
                }

                return;
            }
            sAdStateMap.put(admob_ad_unit_id, ADState.LOADING);
        }
        AdLoader.Builder builder = new AdLoader.Builder(context, admob_ad_unit_id).forAppInstallAd(
                new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        // No callback is reached here. A preloaded ad is picked up later through
                        // isAdmobNativeAdLoaded and getAdmobNativeAd.
                        sAdmobNativeAdHashMap.put(admob_ad_unit_id, nativeAppInstallAd);
                        synchronized (AD_STATE_LOCK) {
                            sAdStateMap.put(admob_ad_unit_id, ADState.LOADED);
                        }

                    }
                }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                sAdmobNativeAdHashMap.put(admob_ad_unit_id, nativeContentAd);
                synchronized (AD_STATE_LOCK) {
                    sAdStateMap.put(admob_ad_unit_id, ADState.LOADED);
                }

            }
        });

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                synchronized (AD_STATE_LOCK) {
                    // Clearing the state lets a later preload or load retry this unit id.
                    sAdStateMap.remove(admob_ad_unit_id);
                }
                Log.e(TAG, "preload onAdFailedToLoad! errorCode:: " + errorCode + " ");
            }

            @Override
            public void onAdLoaded() {
                Log.e(TAG, "onAdLoaded");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e(TAG, "AdColose");
                // Closing the ad starts another preload for the same unit id.
                preLoadAdmobNativeAd(context, admob_ad_unit_id);
            }
        });
        // Uses AdChoices placement 3, the same value the short loadAdmobNativeAd overload passes.
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setAdChoicesPlacement(3).build();
        builder.withNativeAdOptions(adOptions);
        loadAdMobAd(builder, MADConfig.getIsDebug());
    }

    /**
     * check the admob native ad is loaded or no.
     * @param admob_ad_unit_id the admob ad unit id.
     * @return true is loaded, false is not loaded.
     */
    public boolean isAdmobNativeAdLoaded(String admob_ad_unit_id) {
        // When MADConfig.getIsOEM() is true, native ads are always reported as not loaded.
        if (TextUtils.isEmpty(admob_ad_unit_id) || MADConfig.getIsOEM() ||
                sAdmobNativeAdHashMap == null || !sAdmobNativeAdHashMap.containsKey(admob_ad_unit_id)
                || sAdmobNativeAdHashMap.get(admob_ad_unit_id) == null) {
            return false;
        }
        return true;
    }

    /**
     * Get and remove the loaded admob native ad, you can use whit {@link #isAdmobNativeAdLoaded(String)} together.
     * @param admob_ad_unit_id the admob ad unit id.
     * @return It's nullable.
     */
    public NativeAd getAdmobNativeAd(String admob_ad_unit_id) {
        // This guard matches isAdmobNativeAdLoaded, so both agree on whether an ad is available.
        if (TextUtils.isEmpty(admob_ad_unit_id) || MADConfig.getIsOEM() ||
                sAdmobNativeAdHashMap == null || !sAdmobNativeAdHashMap.containsKey(admob_ad_unit_id)
                || sAdmobNativeAdHashMap.get(admob_ad_unit_id) == null) {
            return null;
        }

        // The state entry and the ad are both removed. The caller now owns the returned ad, and
        // the next load for this id sends a new request.
        synchronized (AD_STATE_LOCK) {
            sAdStateMap.remove(admob_ad_unit_id);
        }
        return sAdmobNativeAdHashMap.remove(admob_ad_unit_id);
    }

    /**
     * Load Admob interstitial ad by ad unit id.
     * @param context context is not null.
     * @param admob_ad_unit_id the admob ad unit id.
     * @param keepLoading judged the ad is keep on loading always.
     */
    public void getLoadAdmobInterstitialAd(Context context, @NonNull String admob_ad_unit_id,
                                           final boolean keepLoading,
                                           final AdLoadCallBack callBack) {
        if (TextUtils.isEmpty(admob_ad_unit_id) || context == null) {
            if(callBack != null){
                callBack.AdFailed("context or admob_ad_unit_id is null");
            }
            return;
        }

        // Each call creates a new InterstitialAd on the application context. It is stored per unit
        // id only once it has loaded.
        final InterstitialAd mInterstitialAd = new InterstitialAd(context.getApplicationContext());
        mInterstitialAd.setAdUnitId(admob_ad_unit_id);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if(callBack != null){
                    callBack.AdClosed();
                }
                if(keepLoading){
                    // With keepLoading set, closing the ad reloads the instance stored for this
                    // unit id through requestNewInterstitial.
                    requestNewInterstitial(admob_ad_unit_id);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                String errorMsg = null;
                // Codes 0 to 3 are turned into names. Any other code becomes "UNKNOWN", and the
                // callback receives the name rather than the number.
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        errorMsg = "INTERNAL_ERROR";
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        errorMsg = "NVALID_REQUEST";
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        errorMsg = "NETWORK_ERROR";
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        errorMsg = "NO_FILL";
                        break;
                    default:
                        errorMsg = "UNKNOWN";
                }
                Log.e(TAG, "AdFailedToLoad errorCode: " + errorCode + " errorMsg: " + errorMsg);

                if (callBack != null) {
                    callBack.AdFailed(errorMsg);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The callback runs before the instance is stored. Inside AdLoaded,
                // checkInterstitialLoaded for this id still sees the previously stored instance,
                // if there is one.
                if(callBack != null){
                    callBack.AdLoaded(mInterstitialAd);
                }
                if (sInterstitialAdConcurrentHashMap != null) {
                    sInterstitialAdConcurrentHashMap.put(admob_ad_unit_id, mInterstitialAd);
                }
            }
        });

        if (mInterstitialAd.isLoading() || mInterstitialAd.isLoaded()) {
            if(callBack != null){
                callBack.AdFailed("InterstitialAd is not init");
            }
        } else {
            // A plain request is used here, with no debug test device.
            AdRequest adRequest = new AdRequest.Builder().build();

            mInterstitialAd.loadAd(adRequest);
            if(callBack != null){
                callBack.AdStart();
            }
            Log.d(TAG, "mInterstitialAd init");
        }
    }

    /**
     * Register Simple Interstitial ad callback from network.
     * @param context context is not null.
     * @param admob_ad_unit_id the admob ad unit id.
     * @param adLoadCallBack
     */
    public void registerPreAdLoadInterstitialListener(final Context context, @Nullable final String admob_ad_unit_id, final SimpleLoadCallBack adLoadCallBack) {
        // Defaults the AdChoices placement to 3.
        registerPreAdLoadInterstitialListener(context, admob_ad_unit_id, adLoadCallBack, 3);
    }

    /**
     * Register Simple Interstitial ad callback from network.
     * @param context
     * @param admob_ad_unit_id
     * @param adLoadCallBack
     * @param adChoicePosition
     */
    public void registerPreAdLoadInterstitialListener(final Context context, @Nullable final String admob_ad_unit_id, final SimpleLoadCallBack adLoadCallBack, int adChoicePosition) {
        // Without a callback the call does nothing, because every event is forwarded to it.
        if (context == null || adLoadCallBack == null || TextUtils.isEmpty(admob_ad_unit_id)) {
            return;
        }
        // Loads the native ad with isPreDownload false, so an impression does not start another
        // request.
        loadAdmobNativeAd(context, admob_ad_unit_id, new AdLoadCallBack() {
            @Override
            public void AdStart() {
                adLoadCallBack.AdStart();
            }

            @Override
            public void AdLoaded(Object ad) {
                adLoadCallBack.AdLoaded(ad);
            }


            @Override
            public void AdFailed(String errorMsg) {
                // The caller first gets the native failure. Then the splash default interstitial
                // is tried, so the same callback can next receive AdLoaded with an InterstitialAd,
                // or a second AdFailed.
                adLoadCallBack.AdFailed(errorMsg);
                // The fallback passes keepLoading false, and only its load and failure events are
                // forwarded.
                getLoadAdmobInterstitialAd(context, MADConfig.getAdmobSplashInsDefaultAdId(), false, new AdLoadCallBack() {
                    @Override
                    public void AdStart() {

                    }

                    @Override
                    public void AdLoaded(Object ad) {
                        adLoadCallBack.AdLoaded(ad);
                    }

                    @Override
                    public void AdFailed(String errorMsg) {
                        adLoadCallBack.AdFailed(errorMsg);
                    }

                    @Override
                    public void AdClosed() {

                    }

                    @Override
                    public void AdOpened() {

                    }

                    @Override
                    public void AdClicked() {

                    }

                    @Override
                    public void AdImpression() {

                    }
                });
            }

            @Override
            public void AdClosed() {
                adLoadCallBack.AdClosed();
            }

            @Override
            public void AdOpened() {
                adLoadCallBack.AdOpened();
            }

            @Override
            public void AdClicked() {
                adLoadCallBack.AdClicked();
            }

            @Override
            public void AdImpression() {
                adLoadCallBack.AdImpression();
            }
        }, false, adChoicePosition);
    }

    /**
     * show admob interstitial ad.
     * @param admob_ad_unit_id the admob ad unit id.
     * @return true is show ad yes, false is show ad no.
     */
    public boolean showAdmobInterstitialAd(@NonNull String admob_ad_unit_id) {
        // Returns true only when a stored interstitial for this id reported isLoaded and show()
        // was called.
        boolean result = false;
        if (TextUtils.isEmpty(admob_ad_unit_id)) {
            return result;
        }

        if (checkInterstitialLoaded(admob_ad_unit_id)) {
            sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).show();
            result = true;
        }
        return result;
    }

    /**
     * Check admob interstitial ad is loaded.
     * @param admob_ad_unit_id the admob ad unit id. It can't be null.
     * @return true is loaded, false is not loaded.
     */
    public boolean checkInterstitialLoaded(@NonNull String admob_ad_unit_id) {
        // An id counts as loaded only if the stored instance itself reports isLoaded.
        if (TextUtils.isEmpty(admob_ad_unit_id) || sInterstitialAdConcurrentHashMap == null || !sInterstitialAdConcurrentHashMap.containsKey(admob_ad_unit_id)
                || sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id) == null) {
            return false;
        }
        return sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoaded();
    }

    /**
     * Request a new Interstitial
     *
     * @param admob_ad_unit_id see{@link #getLoadAdmobInterstitialAd(Context, String, boolean, AdLoadCallBack)}
     */
    public static void requestNewInterstitial(String admob_ad_unit_id) {
        // A new request goes out only when an instance is stored for this id and it is neither
        // loaded nor loading. This avoids a second concurrent load on the same instance.
        if (sInterstitialAdConcurrentHashMap != null && sInterstitialAdConcurrentHashMap.containsKey(admob_ad_unit_id)
                && sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id) != null && !sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoaded() && !sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoading()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).loadAd(adRequest);
        }
    }

    /**
     * show Intent Ad.
     * @param activity The ad and launch the intent in an activity.
     * @param admob_ad_unit_id the admob ad unit id. It can't be null.
     * @param iconIntent The ad on tap and launch this intent.
     * @param showBrandIcon The ad is show brand icon. It's the control code.
     * @param requestCode the request code for startActivityForResult.
     * @return
     */
    public boolean showInterstitialAdWithIntentForResult(@NonNull Activity activity, String admob_ad_unit_id, Intent iconIntent, boolean showBrandIcon, int requestCode) {
        boolean result = false;
        // In OEM mode the launcher interstitial is shown and the other arguments are ignored. The
        // result stays false even if an ad was shown.
        if (MADConfig.getIsOEM()) {
            showAdmobInterstitialAd(MADConfig.getAdmobInterstitialLauncherAdId());
        } else {
            if (TextUtils.isEmpty(admob_ad_unit_id) || iconIntent == null) {
                return result;
            }

            // When a native ad is cached for this id, the intent is launched with the brand flag
            // extra and the ad stays in the map. Otherwise the splash default interstitial is
            // tried instead.
            if (sAdmobNativeAdHashMap.containsKey(admob_ad_unit_id) && sAdmobNativeAdHashMap.get(admob_ad_unit_id) != null) {
                iconIntent.putExtra("extra_show_brand", showBrandIcon);
                activity.startActivityForResult(iconIntent, requestCode);
                result = true;
            } else {
                result = showAdmobInterstitialAd(MADConfig.getAdmobSplashInsDefaultAdId());
            }
        }
        return result;
    }

    /**
     * show Intent Ad.
     * @param context The ad and launch the intent in an context.
     * @param admob_ad_unit_id the admob ad unit id. It can't be null.
     * @param iconIntent The ad on tap and launch this intent.
     * @param showBrandIcon The ad is show brand icon. It's the control code.
     * @return
     */
    public boolean showInterstitialAdWithIntent(Context context, String admob_ad_unit_id, Intent iconIntent, boolean showBrandIcon) {
        boolean result = false;
        // Same OEM rule as the activity overload: the launcher interstitial is shown and false is
        // returned.
        if (MADConfig.getIsOEM()) {
            showAdmobInterstitialAd(MADConfig.getAdmobInterstitialLauncherAdId());
        } else {
            if (context == null || TextUtils.isEmpty(admob_ad_unit_id) || iconIntent == null) {
                return result;
            }

            if (sAdmobNativeAdHashMap.containsKey(admob_ad_unit_id) && sAdmobNativeAdHashMap.get(admob_ad_unit_id) != null) {
                iconIntent.putExtra("extra_show_brand", showBrandIcon);
                // NEW_TASK is added because the context passed in does not have to be an Activity.
                iconIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(iconIntent);
                result = true;
            } else {
                result = showAdmobInterstitialAd(MADConfig.getAdmobSplashInsDefaultAdId());
            }
        }
        return result;
    }

    /**
     * show Intent Ad.
     * @param context The ad and launch the intent in an context.
     * @param admob_ad_unit_id the admob ad unit id. It can't be null.
     * @param iconIntent The ad on tap and launch this intent.
     * @return
     */
    public boolean showInterstitialAdWithIntent(Context context, String admob_ad_unit_id, Intent iconIntent) {
        // The brand icon is shown by default.
        return showInterstitialAdWithIntent(context, admob_ad_unit_id, iconIntent, true);
    }

    /**
     * Warp the native ad object to view.
     * @param context
     * @param adObject admod native ad.
     * @return
     */
    public View wrapAdView(Context context, Object adObject) {
        // Returns null for objects that are neither install nor content ads, and also when
        // inflating or binding throws. The icon or logo view is optional, but the title,
        // call-to-action and body views must exist in the layout.
        View adView = null;
        try {
            if (adObject instanceof NativeAppInstallAd) {
                adView = LayoutInflater.from(context).inflate(R.layout.mad_splash_ad_admob_app_install_ad_view, null, false);
                NativeAppInstallAdView installAdView = (NativeAppInstallAdView) adView;

                TextView titleView = (TextView) installAdView.findViewById(R.id.nativeAdTitle);
                ImageView logoView = (ImageView) installAdView.findViewById(R.id.nativeAdIcon);
                TextView ctaView = (TextView) installAdView.findViewById(R.id.nativeAdCallToAction);
                TextView bodyView = (TextView) installAdView.findViewById(R.id.nativeAdBody);
                MediaView mediaView = (MediaView) installAdView.findViewById(R.id.nativeAdMedia);
                NativeAd.Image icon = ((NativeAppInstallAd) adObject).getIcon();
                if (icon != null && logoView != null) {
                    logoView.setImageDrawable(icon.getDrawable());
                }
                titleView.setText(((NativeAppInstallAd) adObject).getHeadline());
                ctaView.setText(((NativeAppInstallAd) adObject).getCallToAction());
                bodyView.setText(((NativeAppInstallAd) adObject).getBody());
                // The floating animation is registered on the call-to-action view before the view
                // is bound to the ad.
                MADAnimUtils.registerFloatingViewAnimator(ctaView, true);

                installAdView.setHeadlineView(titleView);
                installAdView.setIconView(logoView);
                installAdView.setCallToActionView(ctaView);
                installAdView.setBodyView(bodyView);
                installAdView.setMediaView(mediaView);
                // setNativeAd runs after all asset views are registered, so the SDK sees the
                // complete view set.
                installAdView.setNativeAd((NativeAppInstallAd) adObject);

            } else if (adObject instanceof NativeContentAd) {
                adView = LayoutInflater.from(context).inflate(R.layout.mad_splash_ad_admob_app_content_ad_view, null, false);
                NativeContentAdView contentAdView = (NativeContentAdView) adView;

                TextView titleView = (TextView) contentAdView.findViewById(R.id.nativeAdTitle);
                ImageView logoView = (ImageView) contentAdView.findViewById(R.id.nativeAdIcon);
                NativeAd.Image logo = ((NativeContentAd) adObject).getLogo();
                TextView ctaView = (TextView) contentAdView.findViewById(R.id.nativeAdCallToAction);
                TextView bodyView = (TextView) contentAdView.findViewById(R.id.nativeAdBody);
                MediaView mediaView = (MediaView) contentAdView.findViewById(R.id.nativeAdMedia);
                if (logo != null && logoView != null) {
                    logoView.setImageDrawable(logo.getDrawable());
                }
                titleView.setText(((NativeContentAd) adObject).getHeadline());
                ctaView.setText(((NativeContentAd) adObject).getCallToAction());
                bodyView.setText(((NativeContentAd) adObject).getBody());
                MADAnimUtils.registerFloatingViewAnimator(ctaView, true);

                contentAdView.setHeadlineView(titleView);
                contentAdView.setLogoView(logoView);
                contentAdView.setCallToActionView(ctaView);
                contentAdView.setBodyView(bodyView);
                contentAdView.setMediaView(mediaView);
                contentAdView.setNativeAd((NativeContentAd) adObject);

            }
        } catch (Exception e) {
            e.printStackTrace();
            adView = null;
        }


        return adView;
    }

    /**
     * 释放所有加载过的广告
     */
    public void releaseAll(){
        // Listeners are detached before clearing, so old instances send no further callbacks into
        // this class.
        if( sInterstitialAdConcurrentHashMap != null && !sInterstitialAdConcurrentHashMap.isEmpty()){
            for( Map.Entry<String, InterstitialAd> interstitialMap : sInterstitialAdConcurrentHashMap.entrySet()){
                if(interstitialMap.getValue() != null){
                    interstitialMap.getValue().setAdListener(null);
                }
            }
            sInterstitialAdConcurrentHashMap.clear();
        }

        if(sAdmobNativeAdHashMap != null && !sAdmobNativeAdHashMap.isEmpty()){
            for(Map.Entry<String, NativeAd> nativeAdEntry : sAdmobNativeAdHashMap.entrySet()){
                NativeAd admobNative = nativeAdEntry.getValue();
                // Any native ad that is not an install ad is cast to a content ad, since these are
                // the only two kinds this class stores.
                if(admobNative instanceof NativeAppInstallAd){
                    ((NativeAppInstallAd) admobNative).destroy();
                }else {
                    ((NativeContentAd) admobNative).destroy();
                }
            }
            sAdmobNativeAdHashMap.clear();
        }

        // The state map is cleared last, so every unit id can load again from scratch.
        synchronized (AD_STATE_LOCK){
            sAdStateMap.clear();
        }

    }

    /**
     * 弹出广告并启动广告Intent
     * @param context 上下文
     * @param intent 广告Intent
     * @param intentWrapper 携带广告id的原始Intent
     */
    public static void showAdByIntent(Context context, Intent intent, Intent intentWrapper){
        // The ad id is read from the "ExtraAdId" extra. A missing or empty id does nothing.
        if(intentWrapper != null && intentWrapper.getExtras() != null
                && intentWrapper.hasExtra("ExtraAdId")){
            String adId = intentWrapper.getStringExtra("ExtraAdId");
            if(!TextUtils.isEmpty(adId)){
                getInstance().showInterstitialAdWithIntent(context, adId, intent);
            }
        }
    }


    /**
     * The holder class makes the instance get created on first use of getInstance, and class
     * loading makes that creation thread-safe.
     */
    private static class SingletonHolder{
        private static final MADAdController instance = new MADAdController();
    }

    /**
     * 弹出广告并启动其它包名的Launcher
     * @param context 上下文
     * @param intent 广告Intent
     * @param launcherPackage 其它Launcher的包名
     */
    public static void showAdAndLaunchPackage(Context context, Intent intent, String launcherPackage){
        // The target package is passed to the launched intent as the "launchPackage" extra, and
        // the native launcher ad id is used.
        intent.putExtra("launchPackage", launcherPackage);
        getInstance().showInterstitialAdWithIntent(context, MADConfig.getAdmobNativeLauncherAdId(), intent);
    }

    /**
     * 填充并展示广告信息
     * @param adObject
     * @param adView
     */
    public static void populateNativeAdView(NativeAppInstallAd adObject, NativeAppInstallAdView adView){
        // Without the banner flag, only the call-to-action view is clickable.
        populateNativeAdView(adObject, adView, false);
    }

    /**
     * 填充并展示广告信息
     * @param adObject
     * @param adView
     * @param isBanner 是否为全屏Banner广告
     */
    public static void populateNativeAdView(NativeAppInstallAd adObject, NativeAppInstallAdView adView, boolean isBanner){
        // The layout must provide the title, subtitle, call-to-action, icon and media ids. The
        // root id is optional and is used only for banners.
        View rootView = adView.findViewById(R.id.mad_ad_root);
        TextView titleView = (TextView) adView.findViewById(R.id.mad_native_ad_title);
        TextView bodyView = (TextView) adView.findViewById(R.id.mad_native_ad_subtitle);
        TextView ctaView = (TextView) adView.findViewById(R.id.mad_native_ad_call_to_action);
        ImageView logoView = (ImageView) adView.findViewById(R.id.mad_native_ad_icon);
        MediaView mediaView = (MediaView) adView.findViewById(R.id.mad_native_ad_media);
        NativeAd.Image logo = adObject.getIcon();
        titleView.setText(adObject.getHeadline());
        bodyView.setText(adObject.getBody());
        ctaView.setText(adObject.getCallToAction());
        if (logo != null) {
            logoView.setImageDrawable(logo.getDrawable());
        }
        // For a full-screen banner the whole root view becomes the call-to-action. If no root view
        // is found, it falls back to the button.
        if(isBanner && rootView != null){
            adView.setCallToActionView(rootView);
        }else{
            adView.setCallToActionView(ctaView);
        }

        adView.setHeadlineView(titleView);
        adView.setBodyView(bodyView);
        adView.setIconView(logoView);
        adView.setMediaView(mediaView);
        // setNativeAd comes last, after every asset view is set.
        adView.setNativeAd(adObject);
    }

    /**
     * 填充并展示广告信息
     * @param adObject
     * @param adView
     */
    public static void populateNativeAdView(NativeContentAd adObject, NativeContentAdView adView){
        populateNativeAdView(adObject, adView, false);
    }

    /**
     * 填充并展示广告信息
     * @param adObject
     * @param adView
     * @param isBanner 是否为全屏Banner广告
     */
    public static void populateNativeAdView(NativeContentAd adObject, NativeContentAdView adView, boolean isBanner){
        // Same id rules as the install-ad version. Here the image comes from getLogo instead of
        // getIcon.
        View rootView = adView.findViewById(R.id.mad_ad_root);
        TextView titleView = (TextView) adView.findViewById(R.id.mad_native_ad_title);
        TextView bodyView = (TextView) adView.findViewById(R.id.mad_native_ad_subtitle);
        TextView ctaView = (TextView) adView.findViewById(R.id.mad_native_ad_call_to_action);
        ImageView logoView = (ImageView) adView.findViewById(R.id.mad_native_ad_icon);
        MediaView mediaView = (MediaView) adView.findViewById(R.id.mad_native_ad_media);
        NativeAd.Image logo = adObject.getLogo();
        titleView.setText(adObject.getHeadline());
        bodyView.setText(adObject.getBody());
        ctaView.setText(adObject.getCallToAction());
        if (logo != null) {
            logoView.setImageDrawable(logo.getDrawable());
        }
        // Banner mode makes the root view clickable, the same as for install ads.
        if(isBanner && rootView != null){
            adView.setCallToActionView(rootView);
        }else{
            adView.setCallToActionView(ctaView);
        }

        adView.setHeadlineView(titleView);
        adView.setBodyView(bodyView);
        adView.setLogoView(logoView);
        adView.setMediaView(mediaView);
        // The ad is bound only after all asset views are registered.
        adView.setNativeAd(adObject);
    }
}
