package com.obtetix.ads;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.obtetix.BuildConfig;
import com.obtetix.R;
import com.obtetix.utils.AnimUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdController {
    public static final String TAG = "AdController";

    private static ConcurrentHashMap<String, NativeAd> sNativeAdHashMap = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<String, com.google.android.gms.ads.formats.NativeAd> sAdmobNativeAdHashMap = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<String, InterstitialAd> sInterstitialAdConcurrentHashMap = new ConcurrentHashMap<>();

    private static class SingletonHolder {
        private static final AdController instance = new AdController();
    }

    public static AdController getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Synchronized so concurrent preloads for Facebook ads start their requests one at a time; the
     * result is only cached, with no callback.
     */
    public synchronized void preLoadFaceBookNativeAd(Context context, String facebook_ad_unit_id) {
        if (TextUtils.isEmpty(facebook_ad_unit_id) || context == null) {
            return;
        }
        getNativeAd(context, facebook_ad_unit_id, null);
    }

    public void loadAdmobNativeAd(final Context context, final String admob_ad_unit_id, final AdLoadCallBack callBack, final boolean reload) {
        if (context == null || TextUtils.isEmpty(admob_ad_unit_id)) {
            if (callBack != null) callBack.AdFailed("context is null or admob_ad_unit_id is't exist");
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(context.getApplicationContext(), admob_ad_unit_id).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                // Only the latest loaded ad per unit is kept; a later load for the same unit
                // replaces the earlier entry.
                sAdmobNativeAdHashMap.put(admob_ad_unit_id, appInstallAd);
                if (callBack != null) callBack.AdLoaded(appInstallAd);
            }
        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                sAdmobNativeAdHashMap.put(admob_ad_unit_id, contentAd);
                if (callBack != null) callBack.AdLoaded(contentAd);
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
                if (callBack != null) callBack.AdFailed("admob has Failed, errorCode: " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                // With reload set, each impression starts a new request for the same unit, so the
                // cache is refilled after the shown ad; the follow-up request passes no callback.
                if (reload) {
                    loadAdmobNativeAd(context, admob_ad_unit_id, null, reload);
                }
            }
        });
        NativeAdOptions adRequest = new NativeAdOptions.Builder()
                .setRequestMultipleImages(false)
                .setVideoOptions(new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build())
                .setAdChoicesPlacement(3)
                .build();
        // The built loader is discarded here; loadAdMobAd builds a fresh AdLoader from the same
        // builder, so only that one issues the request.
        builder.withNativeAdOptions(adRequest).build();
        loadAdMobAd(builder, false);
    }

    public boolean loadAdMobAd(@NonNull AdLoader.Builder loaderBuilder, boolean debug) {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest;
        if (debug) {
            adRequestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        }
        adRequest = adRequestBuilder.build();
        AdLoader adLoader = loaderBuilder.build();
        adLoader.loadAd(adRequest);
        return true;
    }

    /**
     * A cached ad is returned only when a callback is given; the loaded ad is cached per unit, and
     * on error the callback still receives the failed ad object with false.
     */
    public void getNativeAd(final Context context, final String facebook_ad_unit_id, final OnAdLoadCallBack result) {
        if (TextUtils.isEmpty(facebook_ad_unit_id) || context == null) {
            if (result != null) result.loadResult(false, null);
            return;
        }
        // Without a callback a new ad is always requested, refreshing the cached one
        if (sNativeAdHashMap.containsKey(facebook_ad_unit_id) && sNativeAdHashMap.get(facebook_ad_unit_id) != null
                && result != null) {
            result.loadResult(true, sNativeAdHashMap.get(facebook_ad_unit_id));
            return;
        }
        final NativeAd nativeAd = new NativeAd(context.getApplicationContext(), facebook_ad_unit_id);

        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                switch (adError.getErrorCode()) {
                    default:
                        break;
                }
                Log.e(TAG, "adError: " + adError.getErrorCode() + " " + adError.getErrorMessage());
                if (result != null) result.loadResult(false, nativeAd);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                sNativeAdHashMap.put(facebook_ad_unit_id, nativeAd);
                if (result != null) result.loadResult(true, nativeAd);
                Log.d(TAG, "onAdLoaded: " + ad.getPlacementId());
            }

            @Override
            public void onAdClicked(Ad ad) {
                // A click on a cached ad triggers a preload, which passes no callback and so
                // always requests a replacement for the same unit.
                if (sNativeAdHashMap.containsKey(facebook_ad_unit_id)) {
                    if (sNativeAdHashMap.get(facebook_ad_unit_id) != null) {
                        preLoadFaceBookNativeAd(context, facebook_ad_unit_id);
                    }
                }
                Log.d(TAG, "onAdClicked: " + ad.getPlacementId());
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    public void preLoadAdmobInterstitialAd(Context context, @NonNull String admob_ad_unit_id, boolean needReload) {
        if (TextUtils.isEmpty(admob_ad_unit_id) || context == null) {
            Log.e(TAG, "preLoadInterstitialAd: " + admob_ad_unit_id);
        } else {
            getLoadAdmobInterstitialAd(context, admob_ad_unit_id, needReload, null);
        }
    }

    /**
     * Preload stores the loaded ad in the shared cache with no callback; closing the ad starts
     * another preload for the same unit.
     */
    public void preLoadAdmobNativeAd(final Context context, @NonNull final String admob_ad_unit_id) {
        if (TextUtils.isEmpty(admob_ad_unit_id) || context == null) {
            Log.e(TAG, "preLoadInterstitialAd: " + admob_ad_unit_id);
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(context, admob_ad_unit_id).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                sAdmobNativeAdHashMap.put(admob_ad_unit_id, nativeAppInstallAd);
            }
        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                sAdmobNativeAdHashMap.put(admob_ad_unit_id, nativeContentAd);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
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
                preLoadAdmobNativeAd(context, admob_ad_unit_id);
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .setAdChoicesPlacement(3)
                .build());
        loadAdMobAd(builder, false);
    }

    /**
     * False for an empty unit id or when no ad is cached for it.
     */
    public boolean isAdmobNativeAdLoaded(String admob_ad_unit_id) {
        if (TextUtils.isEmpty(admob_ad_unit_id)) {
            return false;
        }

        // OEM builds always report no native ad, whatever the cache holds.
        return !(BuildConfig.IS_OEM || sAdmobNativeAdHashMap == null || !sAdmobNativeAdHashMap.containsKey(admob_ad_unit_id) || sAdmobNativeAdHashMap.get(admob_ad_unit_id) == null);
    }

    public com.google.android.gms.ads.formats.NativeAd getAdmobNativeAd(String admob_ad_unit_id) {
        if (TextUtils.isEmpty(admob_ad_unit_id) || BuildConfig.IS_OEM) {
            return null;
        }
        if (sAdmobNativeAdHashMap == null || !sAdmobNativeAdHashMap.containsKey(admob_ad_unit_id) || sAdmobNativeAdHashMap.get(admob_ad_unit_id) == null) {
            return null;
        }
        // The ad is removed as it is handed out, so each cached native ad is returned at most once
        // and isAdmobNativeAdLoaded turns false until the next load.
        return sAdmobNativeAdHashMap.remove(admob_ad_unit_id);
    }

    /**
     * Each call makes a new interstitial; it replaces the stored one for the unit only once it has
     * loaded.
     */
    public void getLoadAdmobInterstitialAd(Context context, @NonNull final String admob_ad_unit_id, final boolean needReload, final AdLoadCallBack callBack) {
        if (TextUtils.isEmpty(admob_ad_unit_id) || context == null) {
            if (callBack != null) callBack.AdFailed("context or admob_ad_unit_id is null");
            return;
        }
        final InterstitialAd mInterstitialAd = new InterstitialAd(context.getApplicationContext());
        mInterstitialAd.setAdUnitId(admob_ad_unit_id);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (callBack != null) callBack.AdClosed();
                // Reload reuses the stored instance for this unit; it does nothing if no instance
                // was stored or it is already loaded or loading.
                if (needReload) {
                    requestNewInterstitial(admob_ad_unit_id);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                String errorMsg;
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
                        //广告源没有要展示的广告
                        errorMsg = "NO_FILL";
                        break;
                    default:
                        errorMsg = "UNKNOWN";
                        break;
                }
                Log.e(TAG, "AdFailedToLoad errorCode: " + errorCode + " errorMsg: " + errorMsg);
                if (callBack != null) callBack.AdFailed(errorMsg);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (callBack != null) callBack.AdLoaded(mInterstitialAd);
                // The map holds only interstitials that finished loading; one that fails to load
                // is never stored, so requestNewInterstitial cannot retry it.
                if (sInterstitialAdConcurrentHashMap != null) {
                    sInterstitialAdConcurrentHashMap.put(admob_ad_unit_id, mInterstitialAd);
                }
            }
        });

        // The interstitial is created just above, so this branch normally loads; AdStart fires
        // only after loadAd has been called.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            if (callBack != null) callBack.AdStart();
            Log.d(TAG, "mInterstitialAd init");
        } else {
            if (callBack != null) callBack.AdFailed("InterstitialAd is not init");
        }
    }

    // 注册预加载广告回调
    public void registerPreAdLoadInterstitialListener(final Context context, String admob_ad_unit_id, final SimpleLoadCallBack callBack) {
        if (context == null || callBack == null || TextUtils.isEmpty(admob_ad_unit_id)) {
            return;
        }

        // Tries the native unit first; only when it fails does it fall back to an interstitial
        // load, and the caller hears of failure only if both fail.
        loadAdmobNativeAd(context, admob_ad_unit_id, new AdLoadCallBack() {
            @Override
            public void AdStart() {
            }

            @Override
            public void AdLoaded(Object object) {
                callBack.AdLoaded(object);
            }

            @Override
            public void AdFailed(String error) {
                getLoadAdmobInterstitialAd(context, "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID", false, new AdLoadCallBack() {
                    @Override
                    public void AdStart() {
                    }

                    @Override
                    public void AdLoaded(Object interstitialAd) {
                        callBack.AdLoaded(interstitialAd);
                    }

                    @Override
                    public void AdFailed(String error) {
                        callBack.AdFailed(error);
                    }

                    @Override
                    public void AdClosed() {
                    }
                });
            }

            @Override
            public void AdClosed() {

            }
        }, false);
    }

    public boolean showAdmobInterstitialAd(@NonNull String admob_ad_unit_id) {
        if (TextUtils.isEmpty(admob_ad_unit_id)) {
            return false;
        }
        // show() is only reached after checkInterstitialLoaded has confirmed a stored, loaded
        // instance for this unit.
        if (checkInterstitialLoaded(admob_ad_unit_id)) {
            sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).show();
            return true;
        }
        return false;
    }

    /**
     * True only for a stored interstitial that has finished loading.
     */
    public boolean checkInterstitialLoaded(@NonNull String admob_ad_unit_id) {
        return !TextUtils.isEmpty(admob_ad_unit_id)
                && sInterstitialAdConcurrentHashMap != null && sInterstitialAdConcurrentHashMap.containsKey(admob_ad_unit_id)
                && sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id) != null
                && sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoaded();
    }

    public static void requestNewInterstitial(String admob_ad_unit_id) {
        // Requests again only for a stored instance that is neither loaded nor loading, so
        // repeated calls do not stack requests.
        if (sInterstitialAdConcurrentHashMap != null && sInterstitialAdConcurrentHashMap.containsKey(admob_ad_unit_id)
                && sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id) != null
                && !sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoaded() && !sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoading()) {
            sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).loadAd(new AdRequest.Builder().build());
        }
    }

    public boolean showInterstitialAdWithIntent(Context context, String adomb_ad_unit_id, Intent adIntent, boolean showBrand) {
        // OEM builds never open the native ad screen; they try the interstitial and always return
        // false, even when it is shown.
        if (BuildConfig.IS_OEM) {
            showAdmobInterstitialAd("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
            return false;
        }

        if (context == null || TextUtils.isEmpty(adomb_ad_unit_id) || adIntent == null) {
            return false;
        }
        // A cached native ad for the unit opens the ad activity instead of an interstitial; the ad
        // itself is not taken from the cache here.
        if (sAdmobNativeAdHashMap.containsKey(adomb_ad_unit_id) && sAdmobNativeAdHashMap.get(adomb_ad_unit_id) != null) {
            adIntent.putExtra("extra_show_brand", showBrand);
            // Needed because the context may not be an Activity.
            adIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(adIntent);
            return true;
        }
        // Without a cached native ad this falls back to the interstitial, returning whether it was
        // shown.
        return showAdmobInterstitialAd("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
    }

    public boolean showInterstitialAdWithIntent(Context context, String adomb_ad_unit_id, Intent adIntent) {
        return showInterstitialAdWithIntent(context, adomb_ad_unit_id, adIntent, true);
    }

    public void releaseNativeAd(String facebook_ad_unit_id) {
        // unregisterView may throw IllegalStateException, which is logged rather than passed on;
        // the ad stays in the cache.
        if (sNativeAdHashMap.containsKey(facebook_ad_unit_id)) {
            if (sNativeAdHashMap.get(facebook_ad_unit_id) != null) {
                try {
                    sNativeAdHashMap.get(facebook_ad_unit_id).unregisterView();
                } catch (IllegalStateException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    // 包装成 admob 原生广告视图
    public View wrapAdView(Context context, Object ad) {
        try {
            ImageView icon, banner;
            TextView title, cta, description;
            MediaView mediaview;
            NativeAdView adView = null;

            if (ad instanceof NativeAppInstallAd) {
                NativeAppInstallAdView nativeAppInstallAdView = (NativeAppInstallAdView) LayoutInflater.from(context).inflate(R.layout.splash_ad_admob_app_install_ad_view,
                        null, false);

                title = (TextView) nativeAppInstallAdView.findViewById(R.id.nativeAdTitle);
                title.setText(((NativeAppInstallAd) ad).getHeadline());

                icon = (ImageView) nativeAppInstallAdView.findViewById(R.id.nativeAdIcon);
                com.google.android.gms.ads.formats.NativeAd.Image iconImage = ((NativeAppInstallAd) ad).getIcon();
                if (iconImage != null) {
                    if (icon != null) {
                        icon.setImageDrawable(iconImage.getDrawable());
                    }
                }

                cta = (TextView) nativeAppInstallAdView.findViewById(R.id.nativeAdCallToAction);
                cta.setText(((NativeAppInstallAd) ad).getCallToAction());

                description = (TextView) nativeAppInstallAdView.findViewById(R.id.nativeAdBody);
                description.setText(((NativeAppInstallAd) ad).getBody());

                banner = (ImageView) nativeAppInstallAdView.findViewById(R.id.nativeAdImg);
                if (((NativeAppInstallAd) ad).getImages() != null && !((NativeAppInstallAd) ad).getImages().isEmpty() && banner != null) {
                    banner.setImageDrawable(((NativeAppInstallAd) ad).getImages().get(0).getDrawable());
                }
                AnimUtils.registerFloatingViewAnimator(cta, true);

                nativeAppInstallAdView.setHeadlineView(title);
                nativeAppInstallAdView.setIconView(icon);
                nativeAppInstallAdView.setImageView(banner);
                nativeAppInstallAdView.setCallToActionView(cta);
                nativeAppInstallAdView.setBodyView(description);

                mediaview = (MediaView) nativeAppInstallAdView.findViewById(R.id.nativeAdMedia);
                if (mediaview != null) {
                    VideoController vc = ((NativeAppInstallAd) ad).getVideoController();
                    // Video ads show the media view in place of the banner image
                    if (vc.hasVideoContent()) {
                        mediaview.setVisibility(View.VISIBLE);
                        if (banner != null) {
                            banner.setVisibility(View.GONE);
                        }
                        // The media view is registered only for video ads; otherwise the banner
                        // image stays the visible asset.
                        nativeAppInstallAdView.setMediaView(mediaview);
                    } else {
                        if (banner != null) {
                            banner.setVisibility(View.VISIBLE);
                        }
                    }
                }

                adView = nativeAppInstallAdView;
                ((NativeAppInstallAdView) adView).setNativeAd((NativeAppInstallAd) ad);
                ((NativeAppInstallAdView) adView).setMediaView(mediaview);

            } else if (ad instanceof NativeContentAd) {
                NativeContentAdView nativeContentAdView = (NativeContentAdView) LayoutInflater.from(
                        context).inflate(R.layout.splash_ad_admob_app_content_ad_view, null, false);

                title = (TextView) nativeContentAdView.findViewById(R.id.nativeAdTitle);
                title.setText(((NativeContentAd) ad).getHeadline());

                icon = (ImageView) nativeContentAdView.findViewById(R.id.nativeAdIcon);
                com.google.android.gms.ads.formats.NativeAd.Image logoImage = ((NativeContentAd) ad).getLogo();
                if (logoImage != null) {
                    if (icon != null) {
                        icon.setImageDrawable(logoImage.getDrawable());
                    }
                }

                cta = (TextView) nativeContentAdView.findViewById(R.id.nativeAdCallToAction);
                cta.setText(((NativeContentAd) ad).getCallToAction());

                description = (TextView) nativeContentAdView.findViewById(R.id.nativeAdBody);
                description.setText(((NativeContentAd) ad).getBody());

                banner = (ImageView) nativeContentAdView.findViewById(R.id.nativeAdImg);
                if (((NativeContentAd) ad).getImages() != null && !((NativeContentAd) ad).getImages().isEmpty() && banner != null) {
                    banner.setImageDrawable(((NativeContentAd) ad).getImages().get(0).getDrawable());
                }
                AnimUtils.registerFloatingViewAnimator(cta, true);

                nativeContentAdView.setHeadlineView(title);
                nativeContentAdView.setLogoView(icon);
                nativeContentAdView.setImageView(banner);
                nativeContentAdView.setCallToActionView(cta);
                nativeContentAdView.setBodyView(description);
                // Repeats the image view binding above.
                nativeContentAdView.setImageView(banner);

                mediaview = (MediaView) nativeContentAdView.findViewById(R.id.nativeAdMedia);
                if (mediaview != null) {
                    VideoController vc = ((NativeContentAd) ad).getVideoController();
                    // Video ads show the media view in place of the banner image
                    if (vc.hasVideoContent()) {
                        mediaview.setVisibility(View.VISIBLE);
                        if (banner != null) {
                            banner.setVisibility(View.GONE);
                        }
                        nativeContentAdView.setMediaView(mediaview);
                    } else {
                        if (banner != null) {
                            banner.setVisibility(View.VISIBLE);
                        }
                    }
                }

                adView = nativeContentAdView;
                ((NativeContentAdView) adView).setNativeAd((NativeContentAd) ad);
            }
            return adView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void releaseAll() {
        if (sNativeAdHashMap != null && !sNativeAdHashMap.isEmpty()) {
            for (Map.Entry<String, NativeAd> nativeMap : sNativeAdHashMap.entrySet()) {
                NativeAd naAd = nativeMap.getValue();
                // Only loaded ads are unregistered; every entry is cleared afterwards either way.
                if (naAd != null && naAd.isAdLoaded()) {
                    try {
                        naAd.unregisterView();
                    } catch (IllegalStateException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
            sNativeAdHashMap.clear();
        }

        if (sInterstitialAdConcurrentHashMap != null && !sInterstitialAdConcurrentHashMap.isEmpty()) {
            for (Map.Entry<String, InterstitialAd> interstitialMap : sInterstitialAdConcurrentHashMap.entrySet()) {
                if (interstitialMap.getValue() != null) {
                    // Listeners are detached before clearing so callbacks from pending loads no
                    // longer reach the old callbacks or refill the map with a reload.
                    interstitialMap.getValue().setAdListener(null);
                }
            }
            sInterstitialAdConcurrentHashMap.clear();
        }

        if (sAdmobNativeAdHashMap != null && !sAdmobNativeAdHashMap.isEmpty()) {
            for (Map.Entry<String, com.google.android.gms.ads.formats.NativeAd> nativeAdEntry : sAdmobNativeAdHashMap.entrySet()) {
                com.google.android.gms.ads.formats.NativeAd admobNative = nativeAdEntry.getValue();
                // Every cached AdMob native ad is one of these two formats, since only the install
                // and content listeners put entries in the map.
                if (admobNative instanceof NativeAppInstallAd) {
                    ((NativeAppInstallAd) admobNative).destroy();
                } else {
                    ((NativeContentAd) admobNative).destroy();
                }
            }
            sAdmobNativeAdHashMap.clear();
        }
    }

    public static void showAdByIntent(Context context, Intent adIntent, Intent originalIntent) {
        // Does nothing unless the originating intent carries an ad unit id under "ExtraAdId".
        if (originalIntent == null || originalIntent.getExtras() == null || !originalIntent.hasExtra("ExtraAdId")) {
            return;
        }
        String adId = originalIntent.getStringExtra("ExtraAdId");
        if (!TextUtils.isEmpty(adId)) AdController.getInstance().showInterstitialAdWithIntent(context, adId, adIntent);
    }

    public static void showAdAndLaunchPackage(Context context, Intent adIntent, String packages) {
        // The target package rides along on the ad intent so the ad screen can launch it after
        // showing.
        adIntent.putExtra("launchPackage", packages);
        AdController.getInstance().showInterstitialAdWithIntent(context, "YOUR_ADMOB_NATIVE_AD_UNIT_ID", adIntent);
    }

    public interface SimpleLoadCallBack {
        void AdLoaded(Object ad);

        void AdFailed(String errorMsg);
    }

    public interface AdLoadCallBack {
        void AdStart();

        void AdLoaded(Object ad);

        void AdFailed(String errorMsg);

        void AdClosed();
    }

    public interface OnAdLoadCallBack {
        void loadResult(boolean isSucess, NativeAd ad);
    }
}
