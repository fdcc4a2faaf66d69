package com.obtetix.lib.cw.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obtetix.lib.ad.utils.MADAdLoaderCallback;
import com.obtetix.lib.cw.CWApp;
import com.obtetix.lib.cw.CWConfig;
import com.obtetix.lib.cw.ativities.CWAdmobInterstitialActivity;
import com.obtetix.lib.cw.constant.CWAdConstants;
import com.obtetix.lib.cw.listeners.CWAdListener;
import com.obtetix.lib.cw.listeners.CWSimpleAdListener;
import com.obtetix.lib.cw.utils.CWAd;
import com.obtetix.lib.cw.utils.CWAdmobNativeAdLoader;
import com.obtetix.lib.cw.utils.CWNetworkTools;
import com.obtetix.lib.cw.utils.CWResUtils;

/**
 * Process-wide singleton that holds ad unit configuration, cached interstitials in mAdMap and
 * cached native ads in mNativeAdMap.
 */
public class CWAdManager {
    private static final String TAG = "AdManager";
    private static CWAdManager mInstance;
    /**
     * Indexed by the AdUnit ordinal, like the unit id maps below.
     */
    public static SparseArray<CWAd> mAdMap = new SparseArray<>();

    /**
     * Every access to this map must hold NATIVE_AD_MAP_LOCK, because load callbacks write to it.
     */
    private static final SparseArray<AdLoader> mNativeAdMap = new SparseArray<>();
    private static final Object NATIVE_AD_MAP_LOCK = new Object();

    public static SparseArray<String> mFbAdUintId = new SparseArray<>();
    public static SparseArray<String> mAdmobAdUintId = new SparseArray<>();
    public static boolean isShowAd = false;
    private static AD_STATE mOpeningAdLoadingState = AD_STATE.UNDEFINED;


    private enum AD_STATE {
        UNDEFINED,
        LOADING,
        LOADED,
        SHOWED,
        FAILED
    }
    public enum Status {
        AD_LOADING,
        AD_LOADED
    }


    private class AdLoader {
        @Nullable NativeAd mAdObj;
        @Nullable Status mStatus = null;
    }

    public int mStrategy = CWAdConstants.AdStrategy.Integrated_ins.ordinal();
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mBackToMainAdLastState = false;
    private Context mContext;
    private CWAdManager() {
        mContext = CWApp.getContext();
    }

    /**
     * Lazy init with no synchronization, so only one instance is guaranteed when it is first
     * called from a single thread.
     */
    public static CWAdManager getInstance() {
        if (mInstance == null) {
            mInstance = new CWAdManager();
        }
        return mInstance;
    }

    /**
     * Returns null when adUnit is outside the AdUnit ordinal range; the ad type starts as Facebook
     * and is changed to Admob when loading begins.
     */
    public static CWAd createAd(int adUnit) {
        CWAd ad = null;
        if (adUnit >= 0 && adUnit < CWAdConstants.AdUnit.values().length) {
            ad = new CWAd();
            ad.setAdUnit(CWAdConstants.AdUnit.values()[adUnit].name());
            ad.setFbAdUnitId(getAdUnitId(mFbAdUintId.get(adUnit)));
            ad.setAdmobAdUnitId(getAdUnitId(mAdmobAdUintId.get(adUnit)));
            ad.setAdType(CWAdConstants.AdType.Facebook.name());
        }
        return ad;
    }

    public static String getAdUnitId(String id) {
        // Ids are resource names resolved through CWResUtils, not literal unit ids; an empty name
        // gives null.
        return TextUtils.isEmpty(id) ? null : CWResUtils.getString(getInstance().mContext, id);
    }

    public boolean isShowAd() {
        return true;
    }


    /**
     * 集成广告的时候，配置这里：添加admob广告id
     */
    public void init() {

        // Keys are AdUnit ordinals, so reordering that enum remaps these entries.
        mAdmobAdUintId.put(CWAdConstants.AdUnit.Ins_splash.ordinal(), "banner_ad_unit_id_default");
        mAdmobAdUintId.put(CWAdConstants.AdUnit.Ins_active.ordinal(), "banner_ad_unit_id_interstitial");
        mAdmobAdUintId.put(CWAdConstants.AdUnit.Banner_main.ordinal(), "banner_ad_unit_id_banner");

        // These native units are registered only when their feature flag is on at init time.
        if (CWConfig.getShowInsufficientMemAd()) mAdmobAdUintId.put(CWAdConstants.AdUnit.Insufficient_Memory_Finish_Cleaning.ordinal(), "admob_native_id_insufficient_memory_finish_cleaning");
        if (CWConfig.getShowUninstallAppAd()) mAdmobAdUintId.put(CWAdConstants.AdUnit.Uninstall_app_Finish_Cleaning.ordinal(), "admob_native_id_uninstall_app_finish_cleaning");

    }

    /**
     * 缓存加载新的Admob插屏广告，应在显示插屏之前显示
     */
    public void loadAdmobInterstitialAd(int adUnit, @Nullable CWSimpleAdListener adListener) {
        if (!checkShowAdCondition() || !isAdUnitValid(adUnit)) {
            return;
        }

        CWAd ad;
        // Reuses the existing CWAd for the unit so its counters carry over; a freshly created one
        // starts with its load count at 0.
        if (mAdMap.get(adUnit) != null) {
            ad = mAdMap.get(adUnit);
        } else {
            ad = createAd(adUnit);
        }
        if (ad != null) {
            if (mAdMap.get(adUnit) == null) {
                ad.setTimes(0);
            }
            mAdMap.put(adUnit, ad);
            loadAdmobInterstitialAd(mContext, ad, adListener);
        }
    }

    // ---------------------safe-lock start--------------------------//
    public final boolean hasCachedNativeAd(int adUnitId) {
        // With all three native-ad flags off, every native cache query reports empty.
        if (!CWConfig.getShowInsufficientMemAd() && !CWConfig.getShowUninstallAppAd() && !CWConfig.getShowBoostCompleteAd()) {
            return false;
        }

        boolean retVal = false;
        synchronized (NATIVE_AD_MAP_LOCK) {
            AdLoader adLoader = mNativeAdMap.get(adUnitId);
            if (adLoader != null && adLoader.mAdObj != null) {
                retVal = true;
            }
        }
        return retVal;
    }

    private boolean isAdLoading(int adUnitId) {
        if (!CWConfig.getShowInsufficientMemAd() && !CWConfig.getShowUninstallAppAd() && !CWConfig.getShowBoostCompleteAd()) {
            return false;
        }

        boolean retVal = false;
        synchronized (NATIVE_AD_MAP_LOCK) {
            AdLoader adLoader = mNativeAdMap.get(adUnitId);
            if (adLoader != null && adLoader.mStatus == Status.AD_LOADING) {
                retVal = true;
            }
        }
        return retVal;
    }



    /**
     * Hands over the cached ad only once: the entry is removed, so the next call returns null
     * until a new load finishes.
     */
    @Nullable
    public final NativeAd consumeCachedNativeAd(final int adUnitId) {
        NativeAd adObj = null;
        if (!CWConfig.getShowInsufficientMemAd() && !CWConfig.getShowUninstallAppAd() && !CWConfig.getShowBoostCompleteAd()) {
            return adObj;
        }

        synchronized (NATIVE_AD_MAP_LOCK) {
            AdLoader adLoader = mNativeAdMap.get(adUnitId);
            if (adLoader != null) {
                adObj = adLoader.mAdObj;
                if (adObj != null) {
                    // An entry that is still loading has no ad object and is left in place, so the
                    // in-flight load keeps its slot.
                    mNativeAdMap.remove(adUnitId);
                }
            }
        }
        return adObj;
    }
    // ---------------------safe-lock end --------------------------//

    /**
     * 加载Admob native广告，已缓存或正在加载时不会重复加载同一广告位
     */
    public void loadSingleRefAdmobNativeAd(@NonNull Context ctx, int adUnitId, @Nullable final CWSimpleAdListener listener) {
        // 3 is passed straight through as the adChoicesPlacement value.
        loadSingleRefAdmobNativeAd(ctx, adUnitId, listener, 3);
    }

    /**
     * 加载Admob native广告，已缓存或正在加载时不会重复加载同一广告位
     */
    public void loadSingleRefAdmobNativeAd(@NonNull Context ctx, int adUnitId, @Nullable final CWSimpleAdListener listener, int adChoicesPlacement) {
        if (!CWConfig.getShowInsufficientMemAd() && !CWConfig.getShowUninstallAppAd() && !CWConfig.getShowBoostCompleteAd()) {
            return;
        }

        if (!checkShowAdCondition() || !isAdUnitValid(adUnitId)) {
            return;
        }

        // A cached ad counts as a success: the listener hears onAdLoaded right away and no request
        // is sent.
        if (hasCachedNativeAd(adUnitId)) {
            if (listener != null) {
                listener.onAdLoaded();
            }
            return;
        }

        // A load already in flight for this unit is not duplicated, and this listener is not
        // notified.
        if (isAdLoading(adUnitId)) {
            return;
        }

        /**
         * 先标记为广告加载，广告加载的时候再改
         */
        final AdLoader loader = new AdLoader();
        loader.mStatus = Status.AD_LOADING;
        loader.mAdObj = null;
        synchronized (NATIVE_AD_MAP_LOCK) {
            // Removing before append keeps the SparseArray from holding two entries for one key,
            // since append does not replace an existing key.
            mNativeAdMap.remove(adUnitId);
            mNativeAdMap.append(adUnitId, loader);
        }

        String unitId = null;
        final MADAdLoaderCallback callback;
        // Units with a dedicated id in CWConfig use it; only Boost_Complete also forwards events
        // to a config callback.
        if (adUnitId == CWAdConstants.AdUnit.Insufficient_Memory_Finish_Cleaning.ordinal()) {
            unitId = CWConfig.getInsufficientMemFinishAdId();
            callback = null;
        } else if (adUnitId == CWAdConstants.AdUnit.Uninstall_app_Finish_Cleaning.ordinal()) {
            unitId = CWConfig.getUninstallAppFinishAdId();
            callback = null;
        } else if (adUnitId == CWAdConstants.AdUnit.Insufficient_Memory_Native_Ad.ordinal()) {
            unitId = CWConfig.getInsufficientMemNativeAdId();
            callback = null;
        } else if (adUnitId == CWAdConstants.AdUnit.Uninstall_app_Native_ad.ordinal()) {
            unitId = CWConfig.getUninstallAppNativeAdId();
            callback = null;
        } else if (adUnitId == CWAdConstants.AdUnit.Boost_Complete.ordinal()) {
            unitId = CWConfig.getAdmobBoostCompleteAdId();
            callback = CWConfig.getBoostCompleteAdCallback();
        } else {
            callback = null;
            // Any other unit falls back to the resource-name id registered in init, which may be
            // null.
            unitId = getInstance().getAdMobAdUnitId(adUnitId);
        }

        CWAdmobNativeAdLoader.loadAdmobNativeAd(ctx, unitId, new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                synchronized (NATIVE_AD_MAP_LOCK) {
                    AdLoader l = mNativeAdMap.get(adUnitId);
                    if (l != null) {
                        l.mStatus = Status.AD_LOADED;
                        l.mAdObj = nativeAppInstallAd;
                    } else {
                        AdLoader nl = new AdLoader();
                        nl.mStatus = Status.AD_LOADED;
                        nl.mAdObj = nativeAppInstallAd;

                        mNativeAdMap.remove(adUnitId);
                        mNativeAdMap.append(adUnitId, nl);
                    }
                }

                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        }, new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                synchronized (NATIVE_AD_MAP_LOCK) {
                    AdLoader l = mNativeAdMap.get(adUnitId);
                    if (l != null) {
                        l.mStatus = Status.AD_LOADED;
                        l.mAdObj = nativeContentAd;
                    } else {
                        AdLoader nl = new AdLoader();
                        nl.mStatus = Status.AD_LOADED;
                        nl.mAdObj = nativeContentAd;

                        mNativeAdMap.remove(adUnitId);
                        mNativeAdMap.append(adUnitId, nl);
                    }
                }

                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        }, new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (listener != null) {
                    listener.onAdClosed();
                }
                if (callback != null) {
                    callback.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Clearing the slot on failure allows the next call to try again instead of being
                // blocked as still loading.
                synchronized (NATIVE_AD_MAP_LOCK) {
                    mNativeAdMap.remove(adUnitId);
                }
                if (listener != null) {
                    listener.onAdLoadFailed();
                }
                if (callback != null) {
                    callback.onAdLoadFailed(Integer.toString(i));
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                synchronized (NATIVE_AD_MAP_LOCK) {
                    // Leaving the app drops any cached ad for this unit, even one that has not
                    // been shown.
                    mNativeAdMap.remove(adUnitId);
                }
                if (callback != null) {
                    callback.onAdLeftApplication();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (callback != null) {
                    callback.onAdLoaded();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (listener != null) {
                    // An opened native ad is reported to the listener as a click.
                    listener.onAdClicked();
                }

                if (callback != null) {
                    callback.onAdOpened();
                }
            }

            @Override
            public void onAdClicked() {
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            @Override
            public void onAdImpression() {
                if (callback != null) {
                    callback.onAdImpression();
                }
            }
        }, adChoicesPlacement);
    }

    public boolean showNativeAdForResult(int adId, @NonNull Activity activity, int requestCode) {

        // Returns false without launching unless the remote config allows native splash, the show
        // condition holds and an ad is already cached.
        if (!CWFirebaseRemoteConfigManager.getInstance(CWApp.getContext()).getCleanWindowSplashUseNativeAd()) {
            return false;
        }
        if (!checkShowAdCondition()) {
            return false;
        }

        if (!hasCachedNativeAd(adId)) {
            return false;
        }

        Bundle bundle = new Bundle();
        Intent intent = new Intent(activity, CWAdmobInterstitialActivity.class);
        // The activity gets only the unit id and is expected to consume the cached native ad
        // itself.
        bundle.putInt("EXTRA_KEY_NATIVE_AD_ID", adId);

        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }


    /**
     * 缓存加载新的插屏广告，不显示
     */
    public void loadAdmobInterstitialAd(Context context, CWAd ad, CWAdListener adListener) {
        // An ad with no Admob unit id is ignored, so it is never loaded and its counters do not
        // change.
        if (ad == null || TextUtils.isEmpty(ad.getAdmobAdUnitId())) {
            return;
        }
        ad.setAdType(CWAdConstants.AdType.Admob.name());
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(ad.getAdmobAdUnitId());
        // Load duration is measured from here; for example a load that finishes 850 ms later
        // stores 850.
        final long startTime = System.currentTimeMillis();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ad.setState(true);
                ad.setAdType(CWAdConstants.AdType.Admob.name());
                ad.setDuration(System.currentTimeMillis() - startTime);
                ad.setAdmobAd(interstitialAd);
                mOpeningAdLoadingState = AD_STATE.LOADED;
                track("adIns", "load", ad);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                notifyADState(ad);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (adListener != null) {
                    adListener.onAdClicked();
                }
                ad.setState(true);
                ad.setAdType(CWAdConstants.AdType.Admob.name());
                track("adIns", "click", ad);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                ad.setState(false);
                mOpeningAdLoadingState = AD_STATE.FAILED;
                ad.setDuration(System.currentTimeMillis() - startTime);
                ad.setAdType(CWAdConstants.AdType.Admob.name());
                track("adIns", "load", ad);
                notifyADState(ad);
                // One automatic retry per failure streak: reloadCount 0 triggers a reload and
                // becomes 1; a second failure resets it to 0 and stops.
                if (ad.getReloadCount() == 0) {
                    loadAdmobInterstitialAd(context, ad, adListener);
                    ad.setReloadCount(1);
                } else {
                    ad.setReloadCount(0);
                }
                if (adListener != null) {
                    adListener.onAdLoadFailed();
                }
            }

            @Override
            public void onAdClosed() {
            }
        });
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        mOpeningAdLoadingState = AD_STATE.LOADING;
        interstitialAd.loadAd(adRequest);
        // Counts load requests, including retries and reloads after a show.
        ad.setTimes(ad.getTimes() + 1);
        if (adListener != null) {
            adListener.onAdStartLoad(true);
        }
    }



    /**
     * 展示插屏广告
     */
    public boolean showInterstitialAd(int adUnit, @Nullable CWAdListener adListener, boolean showBrandAd) {
        if (!isAdUnitValid(adUnit)) {
            return false;
        }

        CWAd ad = mAdMap.get(adUnit);
        if (ad == null) {
            isShowAd = false;
            return false;
        }

        ad.setAdListener(adListener);
        final boolean result;
        // A unit shows only when its stored ad is a loaded InterstitialAd; otherwise the listener
        // is told closed right away so the caller can go on.
        if (ad.getAdmobAd() != null
                && (ad.getAdmobAd() instanceof InterstitialAd)
                && ((InterstitialAd) ad.getAdmobAd()).isLoaded()) {
            if (ad.getAdUnit().equalsIgnoreCase(CWAdConstants.AdUnit.Ins_active.name())
                    || ad.getAdUnit().equalsIgnoreCase(CWAdConstants.AdUnit.Ins_splash.name())
                    || ad.getAdUnit().equalsIgnoreCase(CWAdConstants.AdUnit.Ins_back.name())) {
                // Only the active, splash and back units record the shown state in isShowAd, which
                // isOpeningAdReady reads.
                result = isShowAd = showAdmobInterstitialAd(ad);
            } else {
                result = showAdmobInterstitialAd(ad);
            }
        } else {
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdClosed();
            }
            result = false;
        }
        return result;
    }

    public boolean hasAd(int adUnit) {
        if (!isAdUnitValid(adUnit)) {
            return false;
        }

        CWAd ad = mAdMap.get(adUnit);
        return ad == null
                ? false
                : (ad.getAdmobAd() != null
                && (ad.getAdmobAd() instanceof InterstitialAd)
                && ((InterstitialAd) ad.getAdmobAd()).isLoaded());
    }

    /**
     * 品牌广告：不展示任何广告，直接回调关闭
     */
    public boolean showBrandAd(int adUnit, @Nullable CWAdListener adListener) {
        if (!isAdUnitValid(adUnit)) {
            return false;
        }
        CWAd ad = mAdMap.get(adUnit);
        if (ad == null) {
            isShowAd = false;
            return false;
        }
        ad.setAdListener(adListener);
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdClosed();
        }
        return false;
    }

    private boolean showAdmobInterstitialAd(final CWAd ad) {
        try {
            final InterstitialAd interstitialAd = (InterstitialAd) ad.getAdmobAd();
            if (interstitialAd != null) {
                // Replaces the load listener, so later load events for this instance do not reach
                // the handlers above.
                interstitialAd.setAdListener(new AdListener() {
                    private boolean mCloseSent = false;

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (!mCloseSent && ad.getAdListener() != null) {
                            mCloseSent = true;
                            ad.getAdListener().onAdClosed();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Leaving the app is reported as a close so the caller always gets a
                        // single end signal.
                        if (!mCloseSent && ad.getAdListener() != null) {
                            mCloseSent = true;
                            ad.getAdListener().onAdClosed();
                        }
                    }

                });
                interstitialAd.show();
                if (ad.getAdListener() != null) {
                    ad.getAdListener().onAdOpened();
                }
                ad.setState(true);
                ad.setAdType(CWAdConstants.AdType.Admob.name());
                track("adIns", "impression", ad);
                // Starts loading the next interstitial for the same CWAd right after showing, so a
                // later show has one ready.
                loadAdmobInterstitialAd(mContext, ad, ad.getAdListener());
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when the ad is null or show throws; the listener is still told closed so the
        // flow goes on.
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdClosed();
        }
        return false;
    }

    /**
     * 埋点
     */
    public void track(String from, String item, CWAd ad) {

    }

    private void notifyADState(CWAd ad) {
    }

    private boolean isAdUnitValid(int adUnit) {
        return adUnit >= 0 && adUnit < CWAdConstants.AdUnit.values().length;
    }

    private boolean checkShowAdCondition() {
        return isShowAd() && CWNetworkTools.isNetworkConnected(mContext);
    }

    public void setAdStrategy(int strategy) {
        mStrategy = strategy;
    }

    public String getAdMobAdUnitId(int adUnit) {
        return getAdUnitId(mAdmobAdUintId.get(adUnit));
    }

    private void resetOpeningAdState() {
        mOpeningAdLoadingState = AD_STATE.UNDEFINED;
        isShowAd = false;
    }

    public boolean isOpeningAdReady() {
        // Ready means loaded and not yet marked shown through isShowAd.
        return mOpeningAdLoadingState == AD_STATE.LOADED && !isShowAd;
    }

    public boolean isOpeningAdLoading() {
        return mOpeningAdLoadingState == AD_STATE.LOADING;
    }
    public boolean needLoadOpeningAd() {
        // True for UNDEFINED, SHOWED and FAILED, so a new load is wanted after a show or a
        // failure.
        return mOpeningAdLoadingState != AD_STATE.LOADING && mOpeningAdLoadingState != AD_STATE.LOADED;
    }
}
