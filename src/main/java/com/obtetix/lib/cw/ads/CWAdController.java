package com.obtetix.lib.cw.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.obtetix.lib.cw.R;
import com.obtetix.lib.cw.listeners.CWSimpleAdmobAdListener;
import com.obtetix.lib.cw.utils.CWAnimationUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告初始化控制器
 */
public class CWAdController {


    private static ConcurrentHashMap<String, NativeAd> sAdmobNativeAdHashMap = new ConcurrentHashMap<String, NativeAd>();

    private static ConcurrentHashMap<String, InterstitialAd> sInterstitialAdConcurrentHashMap = new ConcurrentHashMap<String, InterstitialAd>();

    private boolean isUseAnimationLayout = false;

    private static class SingletonHolder {
        private static final CWAdController instance = new CWAdController();
    }

    public static CWAdController getInstance() {
        return SingletonHolder.instance;
    }

    public interface OnAdLoadCallBack {

        void loadResult(boolean result, NativeAd nativeAd);

    }

    public interface SimpleLoadCallBack {

        /**
         * 初始化成功
         */
        void AdLoaded(Object object);

        /**
         * 初始化失败
         */
        void AdFailed(String objects);

    }

    public interface AdLoadCallBack {

        /**
         * 初始化成功
         */
        void AdLoaded(Object object);

        /**
         * 初始化失败
         */
        void AdFailed(String objects);

        /**
         * 广告初始化
         */
        void AdStart();

        /**
         * 广告点击关闭
         */
        void AdClosed();

    }

    /**
     * 加载admob 原生广告
     */
    public void loadAdmobNativeAd(Context context, final String source,
                                  final String admob_ad_unit_id, final AdLoadCallBack callBack, final boolean reload) {
        if (context == null || TextUtils.isEmpty(admob_ad_unit_id)) {
            if (callBack != null) {
                callBack.AdFailed("context is null or admob_ad_unit_id is't exist");
            }
            return;
        }
        final AdLoader.Builder builder = new AdLoader.Builder(context.getApplicationContext(), admob_ad_unit_id)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        // The cache keeps one native ad per unit id; a later load for the same id
                        // overwrites the earlier entry without destroying it.
                        sAdmobNativeAdHashMap.put(admob_ad_unit_id, appInstallAd);
                        if (callBack != null) {
                            callBack.AdLoaded(appInstallAd);
                        }
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        sAdmobNativeAdHashMap.put(admob_ad_unit_id, contentAd);
                        if (callBack != null) {
                            callBack.AdLoaded(contentAd);
                        }
                    }
                });
        builder.withAdListener(new CWSimpleAdmobAdListener(source) {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (callBack != null) {
                    callBack.AdFailed("admob has Failed, errorCode: " + i);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                // Each impression starts a fresh load for the same unit id with no callback, so
                // the cached native ad is replaced by the next one once it arrives and the caller
                // is not notified.
                if (reload) {
                    loadAdmobNativeAd(context, source, admob_ad_unit_id, null, reload);
                }
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .setRequestMultipleImages(false)
                .setVideoOptions(new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build())
                .setAdChoicesPlacement(3)
                .build()).build();
        loadAdMobAd(builder, false);
    }

    /**
     * The debug flag is not read; every request is a plain AdRequest and the method always returns
     * true.
     */
    public boolean loadAdMobAd(@NonNull AdLoader.Builder loaderBuilder, boolean isDebugMode) {
        final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        loaderBuilder.build().loadAd(adRequestBuilder.build());
        return true;
    }

    /**
     * NativeAd Load success need use this method to get ad info
     */
    public NativeAd getAdmobNativeAd(String adomb_ad_unit_id) {
        // An empty id, a missing key or a null value all give null, so callers must check the
        // result before using it.
        if (TextUtils.isEmpty(adomb_ad_unit_id) || !sAdmobNativeAdHashMap.containsKey(adomb_ad_unit_id)
                || sAdmobNativeAdHashMap.get(adomb_ad_unit_id) == null) {
            return null;
        }

        return sAdmobNativeAdHashMap.get(adomb_ad_unit_id);
    }

    public void getLoadAdmobInterstitialAd(final Context context,
                                           @NonNull final String source,
                                           @NonNull final String admob_ad_unit_id,
                                           final boolean needReload,
                                           final AdLoadCallBack loadCallback) {
        if (TextUtils.isEmpty(admob_ad_unit_id) || context == null) {
            if (loadCallback != null) {
                loadCallback.AdFailed("context or admob_ad_unit_id is null");
            }
            return;
        }
        // A load already in progress for this unit id makes the call return silently, so the
        // callback gets neither AdLoaded, AdFailed nor AdStart.
        if (checkInterstitialLoading(admob_ad_unit_id)) {
            return;
        }
        // A cached and already loaded ad is handed back without a new request, but only when a
        // callback exists; with a null callback the code goes on and builds a new ad.
        final InterstitialAd cachedAd = checkInterstitialLoaded(admob_ad_unit_id) && loadCallback != null
                ? sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id) : null;
        final InterstitialAd mInterstitialAd = cachedAd != null ? cachedAd : new InterstitialAd(context.getApplicationContext());
        if (cachedAd == null) {
            mInterstitialAd.setAdUnitId(admob_ad_unit_id);
        }
        mInterstitialAd.setAdListener(new CWSimpleAdmobAdListener(source) {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (loadCallback != null) {
                    loadCallback.AdFailed("errorCode: " + i);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (sInterstitialAdConcurrentHashMap != null) {
                    // The ad enters the cache only after its first successful load, so a unit id
                    // whose load failed never shows up in checkInterstitialLoaded or
                    // checkInterstitialLoading.
                    sInterstitialAdConcurrentHashMap.put(admob_ad_unit_id, mInterstitialAd);
                }
                if (loadCallback != null) {
                    loadCallback.AdLoaded(mInterstitialAd);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (loadCallback != null) {
                    loadCallback.AdClosed();
                }
                // Reloading goes through the cache, so it takes effect only for an ad that was
                // stored by onAdLoaded and is neither loaded nor loading.
                if (needReload) {
                    requestNewInterstitial(admob_ad_unit_id);
                }
            }
        });
        if (cachedAd != null) {
            loadCallback.AdLoaded(cachedAd);
            return;
        }
        // The ad was created just above, so this check applies only to a freshly built instance
        // before its first loadAd call.
        if (mInterstitialAd.isLoading() || mInterstitialAd.isLoaded()) {
            if (loadCallback != null) {
                loadCallback.AdFailed("InterstitialAd is not init");
            }
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        if (loadCallback != null) {
            // AdStart is reported after loadAd is called, so a listener event may arrive before or
            // after it depending on how loadAd reports back.
            loadCallback.AdStart();
        }
        Log.d("mInterstitialAd", "mInterstitialAd init");

    }

    public boolean showAdmobInterstitialAd(@NonNull String admob_ad_unit_id) {
        boolean isShown = false;
        if (!TextUtils.isEmpty(admob_ad_unit_id)
                && checkInterstitialLoaded(admob_ad_unit_id)) {
            sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).show();
            isShown = true;
        }
        return isShown;

    }

    public boolean checkInterstitialLoaded(@NonNull String admob_ad_unit_id) {
        // Loaded means the cached instance reports isLoaded; an empty id or an id with no cached
        // ad gives false.
        return (!TextUtils.isEmpty(admob_ad_unit_id)
                && sInterstitialAdConcurrentHashMap.containsKey(admob_ad_unit_id)
                && sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id) != null) ? sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoaded() : false;
    }

    private boolean checkInterstitialLoading(@NonNull String admob_ad_unit_id) {
        return (!TextUtils.isEmpty(admob_ad_unit_id)
                && sInterstitialAdConcurrentHashMap.containsKey(admob_ad_unit_id)
                && sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id) != null
                && sInterstitialAdConcurrentHashMap.get(admob_ad_unit_id).isLoading());
    }

    /**
     * 重新请求加载
     */
    public static void requestNewInterstitial(String adUnitId) {
        // Nothing happens for an id that was never cached or whose ad is already loaded or
        // loading, which keeps one request per ad in flight.
        if (sInterstitialAdConcurrentHashMap != null
                && sInterstitialAdConcurrentHashMap.containsKey(adUnitId)
                && sInterstitialAdConcurrentHashMap.get(adUnitId) != null
                && !sInterstitialAdConcurrentHashMap.get(adUnitId).isLoaded()
                && !sInterstitialAdConcurrentHashMap.get(adUnitId).isLoading()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            sInterstitialAdConcurrentHashMap.get(adUnitId).loadAd(adRequest);
        }
    }

    public void releaseNativeAd(String ad_unit_id) {

        if (TextUtils.isEmpty(ad_unit_id) || sAdmobNativeAdHashMap == null || !sAdmobNativeAdHashMap.containsKey(ad_unit_id) || sAdmobNativeAdHashMap.get(ad_unit_id) == null) {
            return;
        }
        NativeAd admobNative = sAdmobNativeAdHashMap.get(ad_unit_id);


        // Any cached ad that is not an app install ad is cast to a content ad, since the loader
        // only stores those two types.
        if (admobNative instanceof NativeAppInstallAd) {
            ((NativeAppInstallAd) admobNative).destroy();
        } else {
            ((NativeContentAd) admobNative).destroy();
        }
        // The entry is removed after destroy, so a later getAdmobNativeAd for this id returns null
        // until a new load completes.
        sAdmobNativeAdHashMap.remove(ad_unit_id);

    }

    /**
     * 释放广告
     */
    public void releaseAll() {

        if (sInterstitialAdConcurrentHashMap != null && !sInterstitialAdConcurrentHashMap.isEmpty()) {
            // Interstitials are detached from their listeners before the map is cleared, so
            // closing or reloading callbacks from the old listeners stop.
            for (Map.Entry<String, InterstitialAd> interstitialMap : sInterstitialAdConcurrentHashMap.entrySet()) {
                if (interstitialMap.getValue() != null) {
                    interstitialMap.getValue().setAdListener(null);
                }
            }
            sInterstitialAdConcurrentHashMap.clear();
        }

        // Native ads are destroyed only when the map is non-empty; interstitials have already been
        // handled above regardless.
        if (sAdmobNativeAdHashMap == null || sAdmobNativeAdHashMap.isEmpty()) {
            return;
        }

        // Every native ad is destroyed before the map is cleared, so views still bound to them
        // must not be reused afterwards.
        for (Map.Entry<String, NativeAd> nativeAdEntry : sAdmobNativeAdHashMap.entrySet()) {
            NativeAd admobNative = nativeAdEntry.getValue();
            if (admobNative instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) admobNative).destroy();
            } else {
                ((NativeContentAd) admobNative).destroy();
            }
        }

        sAdmobNativeAdHashMap.clear();
    }

    public boolean isUseAnimationLayout() {
        return isUseAnimationLayout;
    }

    public void setUseAnimationLayout(boolean useAnimationLayout) {
        isUseAnimationLayout = useAnimationLayout;
    }

    /**
     * Builds the ad view for the given ad; null comes back for a null argument, an unsupported ad
     * type or any exception during inflation and binding.
     */
    public View wrapInsufficientMemFinishCleaningAdView(Context mContext, Object nativeAd) {
        int layoutResources = -1;

        boolean isNativeAppInstallAd = nativeAd != null ? nativeAd instanceof NativeAppInstallAd : false;
        boolean isNativeContentAd = nativeAd != null ? nativeAd instanceof NativeContentAd : false;

        if (isNativeAppInstallAd) {
            layoutResources = R.layout.cw_insufficient_mem_finish_cleaning_ad_admob_app_install_ad_view;
        } else if (isNativeContentAd) {
            layoutResources = R.layout.cw_insufficient_mem_finish_cleaning_ad_admob_app_content_ad_view;
        } else {
            return null;
        }

        try {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // The layout's root is cast to NativeAdView and then to the specific subtype, so each
            // layout resource must have the matching ad view class as its root.
            NativeAdView adView = (NativeAdView) inflater.inflate(layoutResources, null, false);

            final TextView native_ad_title = (TextView) adView.findViewById(R.id.native_ad_title);
            final ImageView native_ad_icon = (ImageView) adView.findViewById(R.id.native_ad_icon);
            final TextView native_ad_call_to_action = (TextView) adView.findViewById(R.id.native_ad_call_to_action);
            final TextView native_ad_subtitle = (TextView) adView.findViewById(R.id.native_ad_subtitle);
            final MediaView media_myapp_ad = (MediaView) adView.findViewById(R.id.native_ad_media);

            final CharSequence adTitle;
            final Drawable adIcon;
            final CharSequence buttonText;
            final CharSequence adSubTitle;
            final Drawable myAppImage;

            if (nativeAd instanceof NativeAppInstallAd) {
                final NativeAppInstallAdView layout = (NativeAppInstallAdView) adView;
                NativeAd.Image icon = ((NativeAppInstallAd) nativeAd).getIcon();
                adTitle = ((NativeAppInstallAd) nativeAd).getHeadline();
                adIcon = icon != null ? icon.getDrawable() : null;
                buttonText = ((NativeAppInstallAd) nativeAd).getCallToAction();
                adSubTitle = ((NativeAppInstallAd) nativeAd).getBody();
                // Only the first image is read, matching the loader option that asks for a single
                // image; an empty or null list gives null.
                myAppImage = (((NativeAppInstallAd) nativeAd).getImages() != null && !((NativeAppInstallAd) nativeAd).getImages().isEmpty()) ? ((NativeAppInstallAd) nativeAd).getImages().get(0).getDrawable() : null;

                layout.setHeadlineView(native_ad_title);
                layout.setIconView(native_ad_icon);
                layout.setCallToActionView(native_ad_call_to_action);
                layout.setBodyView(native_ad_subtitle);
                layout.setMediaView(media_myapp_ad);
                // setNativeAd is called after all asset views are registered, so the ad sees every
                // asset view when it binds.
                layout.setNativeAd((NativeAppInstallAd) nativeAd);
            } else if (nativeAd instanceof NativeContentAd) {

                NativeContentAdView layout = (NativeContentAdView) adView;
                NativeAd.Image icon = ((NativeContentAd) nativeAd).getLogo();
                adTitle = ((NativeContentAd) nativeAd).getHeadline();
                adIcon = icon != null ? icon.getDrawable() : null;
                buttonText = ((NativeContentAd) nativeAd).getCallToAction();
                adSubTitle = ((NativeContentAd) nativeAd).getBody();
                myAppImage = (((NativeContentAd) nativeAd).getImages() != null && !((NativeContentAd) nativeAd).getImages().isEmpty()) ? ((NativeContentAd) nativeAd).getImages().get(0).getDrawable() : null;

                layout.setHeadlineView(native_ad_title);
                // Content ads have no icon, so the logo fills the icon slot and is registered as
                // the logo view.
                layout.setLogoView(native_ad_icon);
                layout.setCallToActionView(native_ad_call_to_action);
                layout.setBodyView(native_ad_subtitle);
                layout.setMediaView(media_myapp_ad);
                layout.setNativeAd((NativeContentAd) nativeAd);
            } else {
                return null;
            }

            // Each view may be missing from the layout, so text and images are set only where the
            // view exists.
            if (native_ad_title != null) {
                native_ad_title.setText(adTitle);
            }
            if (native_ad_icon != null) {
                native_ad_icon.setImageDrawable(adIcon);
            }

            if (native_ad_call_to_action != null) {
                native_ad_call_to_action.setText(buttonText);
                // Only the call-to-action button gets the floating animation.
                CWAnimationUtils.registerFloatingViewAnimator(native_ad_call_to_action, true);
            }

            if (native_ad_subtitle != null) {
                native_ad_subtitle.setText(adSubTitle);

            }

            return adView;
        } catch (Exception e) {
            return null;
        }
    }


}
