package com.obtetix.lib.cw.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.obtetix.lib.cw.CWApp;
import com.obtetix.lib.cw.CWConfig;
import com.obtetix.lib.cw.R;
import com.obtetix.lib.cw.constant.CWAdConstants;
import com.obtetix.lib.cw.listeners.CWSimpleAdListener;
import com.obtetix.lib.cw.manager.CWAdManager;

/**
 * 加载Admob原生的广告
 */
public class CWAdmobNativeAdLoader {
	private static CWAdmobNativeAdLoader sAdmobNativeAdLoader;


	/**
	 * Admob原生广告
	 */
	private NativeAd mNativeAd;

	/**
	 * 获取 Admob的Builder
	 */
	private AdLoader.Builder mBuilder;

	/**
	 * Entry point: a null listener is replaced by a no-op CWSimpleAdListener. If no native unit id
	 * is configured, an interstitial for Ins_splash is loaded instead.
	 */
	public static void loadAd(@Nullable final CWSimpleAdListener simpleAdListener){
		CWSimpleAdListener tempAdListener = simpleAdListener;
		if (tempAdListener == null){
			tempAdListener = new CWSimpleAdListener();
		}


		String adUnitID = CWConfig.getInsufficientMemNativeAdId();
		if (TextUtils.isEmpty(adUnitID)){
			CWAdManager.getInstance().loadAdmobInterstitialAd(CWAdConstants.AdUnit.Ins_splash.ordinal(), tempAdListener);
		} else {
			CWAdmobNativeAdLoader.getInstance().loadAd(CWApp.getContext(), adUnitID, tempAdListener);
		}
	}
	/**
	 * Resolves a unit id from string resources by name; returns null for an empty key.
	 */
	public static String getAdUnitId(String key){
		if (TextUtils.isEmpty(key)){
			return null;
		}

		Context context = CWApp.getContext();
		return CWResUtils.getString(context, key);
	}

	/**
	 * 加载广告
	 * @param context Context
	 * @param simpleAdListener 简单的广告回调
	 */
	public void loadAd(@NonNull Context context, @NonNull String adUnitId, @NonNull final CWSimpleAdListener simpleAdListener){
		// An empty unit id does nothing at all: no callback fires and mBuilder keeps its previous
		// value.
		if (!TextUtils.isEmpty(adUnitId)){
			mBuilder = loadAdmobNativeAd(context, adUnitId,
					new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
						@Override
						public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
							// mNativeAd is set before the listener is told, so getNativeAd()
							// inside onAdLoaded returns this ad.
							mNativeAd = nativeAppInstallAd;
							simpleAdListener.onAdLoaded();
						}
					}, new NativeContentAd.OnContentAdLoadedListener() {
						@Override
						public void onContentAdLoaded(NativeContentAd nativeContentAd) {
							mNativeAd = nativeContentAd;
							simpleAdListener.onAdLoaded();
						}
					}, new AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							simpleAdListener.onAdClosed();
						}

						@Override
						public void onAdFailedToLoad(int i) {
							super.onAdFailedToLoad(i);

							// A native load failure falls back to the splash interstitial with the
							// same listener, so callers may see a load from either kind of ad.
							CWAdManager.getInstance().loadAdmobInterstitialAd(CWAdConstants.AdUnit.Ins_splash.ordinal(), simpleAdListener);

						}

						@Override
						public void onAdLeftApplication() {
							super.onAdLeftApplication();
						}

						/**
						 * Called when an Activity is created in front of the app (e.g. an interstitial is shown, or an ad is clicked and launches
						 * a new Activity).
						 */
						@Override
						public void onAdOpened() {
							super.onAdOpened();
							// An opened ad is reported as a click.
							simpleAdListener.onAdClicked();
						}

						/**
						 * Called when an ad is received.
						 *
						 */
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}
					});
		}
	}
	/**
	 * Lazy singleton without synchronization; call from one thread only, or two instances may be
	 * created.
	 */
	public static CWAdmobNativeAdLoader getInstance(){
		if (sAdmobNativeAdLoader == null){
			sAdmobNativeAdLoader = new CWAdmobNativeAdLoader();
		}
		return sAdmobNativeAdLoader;
	}

	public NativeAd getNativeAd() {
		return mNativeAd;
	}

	public AdLoader.Builder getAdLoader(){
		return mBuilder;
	}

	/**
	 * 加载Ad
     */
	public static AdLoader.Builder loadAdmobNativeAd(Context context, String adUnitId, NativeAppInstallAd.OnAppInstallAdLoadedListener OnAppInstallAdLoaded, NativeContentAd.OnContentAdLoadedListener OnContentAdLoaded, AdListener adListener){
		return loadAdmobNativeAd(context, adUnitId, OnAppInstallAdLoaded, OnContentAdLoaded, adListener, 3);
	}
	/**
	 * adChoicesPlacement must be 0..3; anything else (e.g. -1 or 7) becomes 3. The load starts
	 * immediately and the Builder is returned, not the AdLoader.
	 */
	public static AdLoader.Builder loadAdmobNativeAd(Context context, String adUnitId, NativeAppInstallAd.OnAppInstallAdLoadedListener OnAppInstallAdLoaded, NativeContentAd.OnContentAdLoadedListener OnContentAdLoaded, AdListener adListener, int adChoicesPlacement){
		// out-of-range placements fall back to 3
		if (adChoicesPlacement < 0
				|| adChoicesPlacement > 3){
			adChoicesPlacement = 3;
		}

		AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
		if (builder != null){
			AdLoader adLoader = builder.forAppInstallAd
					(OnAppInstallAdLoaded)
					.forContentAd(OnContentAdLoaded)
					.withAdListener(adListener)
					.withNativeAdOptions(new NativeAdOptions.Builder()
						.setRequestMultipleImages(false)
						.setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
						.setAdChoicesPlacement(adChoicesPlacement)
						.build())
					.build();
			// A plain request with no targeting or test devices.
			AdRequest.Builder requestBuilder = new AdRequest.Builder();
			AdRequest adRequest = requestBuilder.build();

			adLoader.loadAd(adRequest);

		}

		return builder;
	}

	/**
	 * Returns null for an ad of neither native type or when any step throws, for example a layout
	 * missing one of the expected ids.
	 */
	public static View wrapAdView(Context context, final Object ad, View contentView){
		View view = null;
		try {
			contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			if (ad instanceof NativeAppInstallAd) {
				final NativeAppInstallAdView nativeAppInstallAdView = new NativeAppInstallAdView(context);

				nativeAppInstallAdView.addView(contentView);

				TextView nativeAdTitle = (TextView)contentView.findViewById(R.id.nativeAdTitle);
				ImageView nativeAdIcon = (ImageView)contentView.findViewById(R.id.nativeAdIcon);
				MediaView nativeAdMedia = (MediaView)contentView.findViewById(R.id.nativeAdMedia);
				NativeAd.Image nativeAdIconImageView = ((NativeAppInstallAd)ad).getIcon();
				TextView nativeAdCallToAction = (TextView)contentView.findViewById(R.id.nativeAdCallToAction);
				TextView nativeAdBody = (TextView)contentView.findViewById(R.id.nativeAdBody);

				nativeAdTitle.setText(((NativeAppInstallAd)ad).getHeadline());
				// The icon is optional in the ad and in the layout; title, body and call-to-action
				// views are assumed present.
				if (nativeAdIconImageView != null && nativeAdIcon != null){
					nativeAdIcon.setImageDrawable(nativeAdIconImageView.getDrawable());
				}
				nativeAdCallToAction.setText(((NativeAppInstallAd)ad).getCallToAction());
				nativeAdBody.setText(((NativeAppInstallAd)ad).getBody());

				nativeAppInstallAdView.setHeadlineView(nativeAdTitle);
				nativeAppInstallAdView.setIconView(nativeAdIcon);
				nativeAppInstallAdView.setCallToActionView(nativeAdCallToAction);
				nativeAppInstallAdView.setBodyView(nativeAdBody);
				nativeAppInstallAdView.setMediaView(nativeAdMedia);

				// setNativeAd runs after the view is posted, once the child views are attached and
				// registered.
				nativeAppInstallAdView.post(new Runnable() {
					@Override
					public void run() {
						nativeAppInstallAdView.setNativeAd((NativeAppInstallAd)ad);
					}
				});

				view = nativeAppInstallAdView;
			} else if (ad instanceof NativeContentAd){
				final NativeContentAdView nativeContentAdView = new NativeContentAdView(context);
				nativeContentAdView.addView(contentView);

				TextView nativeAdTitle = (TextView)contentView.findViewById(R.id.nativeAdTitle);
				ImageView nativeAdIcon = (ImageView)contentView.findViewById(R.id.nativeAdIcon);
				MediaView nativeAdMedia = (MediaView)contentView.findViewById(R.id.nativeAdMedia);
				TextView nativeAdBody = (TextView)contentView.findViewById(R.id.nativeAdBody);
				NativeAd.Image logoImageView = ((NativeContentAd)ad).getLogo();
				TextView nativeAdCallToAction = (TextView)contentView.findViewById(R.id.nativeAdCallToAction);

				nativeAdTitle.setText(((NativeContentAd)ad).getHeadline());
				// Content ads have a logo rather than an icon, so it goes into the icon view and
				// is registered as the logo view.
				if (logoImageView != null && nativeAdIcon != null){
					nativeAdIcon.setImageDrawable(logoImageView.getDrawable());
				}
				nativeAdCallToAction.setText(((NativeContentAd)ad).getCallToAction());
				nativeAdBody.setText(((NativeContentAd)ad).getBody());

				nativeContentAdView.setHeadlineView(nativeAdTitle);
				nativeContentAdView.setLogoView(nativeAdIcon);
				nativeContentAdView.setCallToActionView(nativeAdCallToAction);
				nativeContentAdView.setBodyView(nativeAdBody);
				nativeContentAdView.setMediaView(nativeAdMedia);

				nativeContentAdView.post(new Runnable() {
					@Override
					public void run() {
						nativeContentAdView.setNativeAd((NativeContentAd)ad);
					}
				});

				view = nativeContentAdView;
			}
		} catch (Exception e){
			e.printStackTrace();
		}

		return view;
	}
}
