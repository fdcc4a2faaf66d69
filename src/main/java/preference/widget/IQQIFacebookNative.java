package preference.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public class IQQIFacebookNative {

    // FACEBOOK AD UNIT ID

    private final static String FACEBOOK_AD_NORMAL_SETTING = "YOUR_FB_PLACEMENT_ID_NORMAL_SETTING";
    private final static String FACEBOOK_AD_NORMAL_SYMBOL = "YOUR_FB_PLACEMENT_ID_NORMAL_SYMBOL";
    private final static String FACEBOOK_AD_NORMAL_MARKET_THEME = "YOUR_FB_PLACEMENT_ID_NORMAL_MARKET_THEME";

    private final static String FACEBOOK_AD_INTERNATIONAL_SETTING = "YOUR_FB_PLACEMENT_ID_INTERNATIONAL_SETTING";
    private final static String FACEBOOK_AD_INTERNATIONAL_WINGTEC_SETTING = "YOUR_FB_PLACEMENT_ID_INTERNATIONAL_WINGTEC_SETTING";
    private final static String FACEBOOK_AD_INTERNATIONAL_REACHENG_SETTING = "YOUR_FB_PLACEMENT_ID_INTERNATIONAL_REACHENG_SETTING";
    private final static String FACEBOOK_AD_INTERNATIONAL_SYMBOL = "YOUR_FB_PLACEMENT_ID_INTERNATIONAL_SYMBOL";
    private final static String FACEBOOK_AD_INTERNATIONAL_WINGTEC_SYMBOL = "YOUR_FB_PLACEMENT_ID_INTERNATIONAL_WINGTEC_SYMBOL";
    private final static String FACEBOOK_AD_INTERNATIONAL_REACHENG_SYMBOL = "YOUR_FB_PLACEMENT_ID_INTERNATIONAL_REACHENG_SYMBOL";
    private final static String FACEBOOK_AD_INTERNATIONAL_MARKET_THEME = "YOUR_FB_PLACEMENT_ID_INTERNATIONAL_MARKET_THEME";
    private final static String FACEBOOK_AD_INTERNATIONAL_ESSAY = "YOUR_FB_PLACEMENT_ID_INTERNATIONAL_ESSAY";
    private final static String FACEBOOK_AD_INTERNATIONAL_WINGTEC_ESSAY = "YOUR_FB_PLACEMENT_ID_INTERNATIONAL_WINGTEC_ESSAY";
    private final static String FACEBOOK_AD_INTERNATIONAL_REACHENG_ESSAY = "YOUR_FB_PLACEMENT_ID_INTERNATIONAL_REACHENG_ESSAY";

    private final static String FACEBOOK_AD_JAPAN_SETTING = "YOUR_FB_PLACEMENT_ID_JAPAN_SETTING";
    private final static String FACEBOOK_AD_JAPAN_SYMBOL = "YOUR_FB_PLACEMENT_ID_JAPAN_SYMBOL";
    private final static String FACEBOOK_AD_JAPAN_MARKET_THEME = "YOUR_FB_PLACEMENT_ID_JAPAN_MARKET_THEME";

    private final static String FACEBOOK_AD_ARABIC_SETTING = "YOUR_FB_PLACEMENT_ID_ARABIC_SETTING";
    private final static String FACEBOOK_AD_ARABIC_SYMBOL = "YOUR_FB_PLACEMENT_ID_ARABIC_SYMBOL";
    private final static String FACEBOOK_AD_ARABIC_MARKET_THEME = "YOUR_FB_PLACEMENT_ID_ARABIC_MARKET_THEME";


    public static final int LOCATION_SETTING = 0;
    public static final int LOCATION_ESSAY = 1;
    public static final int LOCATION_SYMBOL = 2;
    public static final int LOCATION_MARKET_THEME = 3;


    // Picks a placement id from the package name and location; an unmatched location falls back to
    // the SETTING id of that group.
    private static String getFacebookId(Context context, int location) {

        String facebookId;
        // Every unknown package name ends in the last else branch, which uses the international
        // ids.
        if (context.getPackageName().equals("com.dalviria.iqqijni.f")) {
            // This group has no ESSAY id, so LOCATION_ESSAY falls to default and gets the SETTING
            // id.
            switch (location) {
                case LOCATION_SETTING:
                    facebookId = FACEBOOK_AD_NORMAL_SETTING;
                    break;
                case LOCATION_SYMBOL:
                    facebookId = FACEBOOK_AD_NORMAL_SYMBOL;
                    break;
                case LOCATION_MARKET_THEME:
                    facebookId = FACEBOOK_AD_NORMAL_MARKET_THEME;
                    break;
                default:
                    facebookId = FACEBOOK_AD_NORMAL_SETTING;
                    break;
            }
        } else if (context.getPackageName().equals("com.dalviria.iqqijni.arabic")) {
            switch (location) {
                case LOCATION_SETTING:
                    facebookId = FACEBOOK_AD_ARABIC_SETTING;
                    break;
                case LOCATION_SYMBOL:
                    facebookId = FACEBOOK_AD_ARABIC_SYMBOL;
                    break;
                case LOCATION_MARKET_THEME:
                    facebookId = FACEBOOK_AD_ARABIC_MARKET_THEME;
                    break;
                default:
                    facebookId = FACEBOOK_AD_ARABIC_SETTING;
                    break;
            }
        } else if (context.getPackageName().equals("com.dalviria.iqqijni.japanese")) {
            switch (location) {
                case LOCATION_SETTING:
                    facebookId = FACEBOOK_AD_JAPAN_SETTING;
                    break;
                case LOCATION_SYMBOL:
                    facebookId = FACEBOOK_AD_JAPAN_SYMBOL;
                    break;
                case LOCATION_MARKET_THEME:
                    facebookId = FACEBOOK_AD_JAPAN_MARKET_THEME;
                    break;
                default:
                    facebookId = FACEBOOK_AD_JAPAN_SETTING;
                    break;
            }
        } else if (context.getPackageName().equals("com.dalviria.iqqijni.international")) {
            // Only the international package looks at the customization company; "wingtec" and
            // "reacheng" have no MARKET_THEME id, so that location gets their SETTING id.
            if (IQQIConfig.Customization.SUPPORT_INTERNATIONAL_COMPANY.equals("wingtec")) {
                switch (location) {
                    case LOCATION_SETTING:
                        facebookId = FACEBOOK_AD_INTERNATIONAL_WINGTEC_SETTING;
                        break;
                    case LOCATION_SYMBOL:
                        facebookId = FACEBOOK_AD_INTERNATIONAL_WINGTEC_SYMBOL;
                        break;
                    case LOCATION_ESSAY:
                        facebookId = FACEBOOK_AD_INTERNATIONAL_WINGTEC_ESSAY;
                        break;
                    default:
                        facebookId = FACEBOOK_AD_INTERNATIONAL_WINGTEC_SETTING;
                        break;
                }
            } else if (IQQIConfig.Customization.SUPPORT_INTERNATIONAL_COMPANY.equals("reacheng")) {
                switch (location) {
                    case LOCATION_SETTING:
                        facebookId = FACEBOOK_AD_INTERNATIONAL_REACHENG_SETTING;
                        break;
                    case LOCATION_SYMBOL:
                        facebookId = FACEBOOK_AD_INTERNATIONAL_REACHENG_SYMBOL;
                        break;
                    case LOCATION_ESSAY:
                        facebookId = FACEBOOK_AD_INTERNATIONAL_REACHENG_ESSAY;
                        break;
                    default:
                        facebookId = FACEBOOK_AD_INTERNATIONAL_REACHENG_SETTING;
                        break;
                }
            } else {
                switch (location) {
                    case LOCATION_SETTING:
                        facebookId = FACEBOOK_AD_INTERNATIONAL_SETTING;
                        break;
                    case LOCATION_SYMBOL:
                        facebookId = FACEBOOK_AD_INTERNATIONAL_SYMBOL;
                        break;
                    case LOCATION_ESSAY:
                        facebookId = FACEBOOK_AD_INTERNATIONAL_ESSAY;
                        break;
                    case LOCATION_MARKET_THEME:
                        facebookId = FACEBOOK_AD_INTERNATIONAL_MARKET_THEME;
                        break;
                    default:
                        facebookId = FACEBOOK_AD_INTERNATIONAL_SETTING;
                        break;
                }
            }
        } else {
            switch (location) {
                case LOCATION_SETTING:
                    facebookId = FACEBOOK_AD_INTERNATIONAL_SETTING;
                    break;
                case LOCATION_SYMBOL:
                    facebookId = FACEBOOK_AD_INTERNATIONAL_SYMBOL;
                    break;
                case LOCATION_ESSAY:
                    facebookId = FACEBOOK_AD_INTERNATIONAL_ESSAY;
                    break;
                case LOCATION_MARKET_THEME:
                    facebookId = FACEBOOK_AD_INTERNATIONAL_MARKET_THEME;
                    break;
                default:
                    facebookId = FACEBOOK_AD_INTERNATIONAL_SETTING;
                    break;
            }
        }
        return facebookId;
    }


    /***************************************
     * CALL FUNCTION
     */

    public View getFacebookRectAd(final Context context, int location, final int width) {
        final NativeAd nativeAd = new NativeAd(context, getFacebookId(context, location));

        //calculate view size
        final int padding = (int) (DeviceParams.getScreenShortEdge(context) * 0.01);
        // Media height is 0.475 of the inner width; with width 1080 and padding 10 that gives
        // (1080 - 20) * 0.475 = 503 px.
        final int height = (int) ((width - (padding * 2)) * 0.475f);

        final RelativeLayout viewGroup = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.iqqi_native_ad_facebook_rect, null);

        final ProgressBar progressBar = (ProgressBar) viewGroup.findViewById(R.id.iqqi_native_ad_facebook_rect_progress);
        // The spinner is one third of the card width and shows until onAdLoaded hides it.
        progressBar.getLayoutParams().width = width / 3;
        progressBar.setIndeterminate(true);

        viewGroup.setPadding(padding, padding, padding, padding);
        // Total height is the media height, plus 30% for the title row, plus padding on both
        // sides; with height 503 and padding 10 that is 653 + 20 = 673 px.
        viewGroup.setLayoutParams(new ViewGroup.LayoutParams(width, (int) (height + (height * 0.3f)) + (padding * 2)));

        // semi-transparent white backdrop
        viewGroup.getChildAt(0).setBackgroundColor(Color.argb(220, 255, 255, 255));

        nativeAd.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only the ad created by this call fills this card.
                if (ad == nativeAd) {
                    if (viewGroup != null) {

                        progressBar.setVisibility(View.GONE);

                        MediaView nativeAdMedia = (MediaView) viewGroup.findViewById(R.id.iqqi_native_ad_facebook_rect_media);
                        TextView nativeAdTitle = (TextView) viewGroup.findViewById(R.id.iqqi_native_ad_facebook_rect_title);
                        TextView nativeAdCallToAction = (TextView) viewGroup.findViewById(R.id.iqqi_native_ad_facebook_rect_action);

                        nativeAdTitle.setText(nativeAd.getAdTitle());
                        // Title and call-to-action text are 12.5% of the media height, so they
                        // scale with the card.
                        nativeAdTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.125f);

                        nativeAdMedia.getLayoutParams().width = width;
                        nativeAdMedia.getLayoutParams().height = height;

                        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                        nativeAdCallToAction.setPadding(padding, padding / 2, padding, padding / 2);
                        nativeAdCallToAction.setTextSize(TypedValue.COMPLEX_UNIT_PX, (height * 0.125f));
                        nativeAdCallToAction.setBackgroundResource(R.drawable.iqqi_btn_shape_native_ad_install);

                        ((ViewGroup) nativeAdTitle.getParent()).getLayoutParams().width = width - (padding * 2);
                        ((ViewGroup) nativeAdTitle.getParent()).getLayoutParams().height = (int) (height * 0.3f);

                        // An OutOfMemoryError while attaching the media is caught, so the card
                        // still shows its text and still gets registered for clicks below.
                        try {
                            nativeAdMedia.setNativeAd(nativeAd);
                            nativeAdMedia.invalidate();
                        } catch (OutOfMemoryError error) {
                            // ignore the media when memory runs out
                        }

                        // The whole card is registered, so a tap anywhere on it counts as an ad
                        // click.
                        nativeAd.registerViewForInteraction(viewGroup);
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {  }

            @Override
            public void onLoggingImpression(Ad ad) { }
        });
        // Make a request for ads from Facebook
        nativeAd.loadAd();

        // Returned at once, before the ad loads; it shows the progress bar until onAdLoaded fills
        // it.
        return viewGroup;
    }





    // One banner container is shared by every caller; with update true the old container is reused
    // so its parent keeps showing it.
    private static LinearLayout mFacebookNativeBanner;
    public static View getFacebookBanner(boolean update, final Context context, final int location) {
        // With update false a new container is always made, and it replaces the previous one held
        // here.
        if (!update || mFacebookNativeBanner == null) {
            mFacebookNativeBanner = new LinearLayout(context);
        }

        // A new NativeAd is requested on every call, including every refresh.
        final NativeAd nativeAd = new NativeAd(context, getFacebookId(context, location));

        final int viewHeight = IQQIGoogleAdmobs.getViewHeight(context);
        final int viewWidth = context.getResources().getDisplayMetrics().widthPixels;

        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Content is only filled in while the shared container is on screen; a load that
                // finishes after it was hidden is dropped, and that also ends the refresh cycle.
                if (ad == nativeAd && mFacebookNativeBanner != null && mFacebookNativeBanner.isShown()) {
                    mFacebookNativeBanner.removeAllViews();

                    LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.iqqi_native_ad_unit, null);
                    // The layout is added before its layout params are read, because an inflated
                    // view with no parent has none until addView sets them.
                    mFacebookNativeBanner.addView(layout);

                    layout.getLayoutParams().width = viewWidth;
                    layout.getLayoutParams().height = viewHeight;

                    // The container must already sit in a parent with layout params at this point,
                    // or this line throws.
                    mFacebookNativeBanner.getLayoutParams().width = viewWidth;
                    mFacebookNativeBanner.getLayoutParams().height = viewHeight;

                    ImageView nativeAdIcon = (ImageView) layout.findViewById(R.id.iqqi_native_ad_icon);
                    TextView nativeAdTitle = (TextView) layout.findViewById(R.id.iqqi_native_ad_title);
                    TextView nativeAdBody = (TextView) layout.findViewById(R.id.iqqi_native_ad_body);


                    nativeAdTitle.setText(nativeAd.getAdTitle());
                    // A body that is null, empty or shorter than 3 characters is replaced with the
                    // social context text.
                    if (nativeAd.getAdBody() == null || (nativeAd.getAdBody() != null && nativeAd.getAdBody().equals("")) || nativeAd.getAdBody().length() < 3) {
                        nativeAdBody.setText(nativeAd.getAdSocialContext());
                    } else {
                        nativeAdBody.setText(nativeAd.getAdBody());
                    }
                    // Title text is 35% and body text 25% of the banner height.
                    nativeAdTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHeight * 0.35f);
                    nativeAdBody.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHeight * 0.25f);



                    NativeAd.Image adIcon = nativeAd.getAdIcon();
                    NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);


                    // The icon is a square as tall as the banner, and the title takes the rest of
                    // the width.
                    nativeAdTitle.getLayoutParams().width = viewWidth - viewHeight;
                    nativeAdIcon.getLayoutParams().width = viewHeight;
                    nativeAdIcon.getLayoutParams().height = viewHeight;

                    // Register the whole ad unit as clickable
                    nativeAd.registerViewForInteraction(layout);



                    // schedule the next refresh while the banner is visible
                    if (mFacebookNativeBanner != null && mFacebookNativeBanner.isShown()) {
                        // Each load that succeeds schedules the next one, so the banner keeps
                        // refreshing only while it stays shown.
                        updateFacebookBanner(context, location);
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {  }

            @Override
            public void onLoggingImpression(Ad ad) { }
        });



        // Make a request for ads from Facebook
        nativeAd.loadAd();

        return mFacebookNativeBanner;
    }


    // Created when the class loads, so it posts to the looper of the thread that first uses this
    // class.
    private static Handler mHandlerUpdateFacebookBanner = new Handler();
    private static Runnable mRunnableUpdateFacebookBanner;

    // Keeps at most one refresh pending: any earlier runnable is removed before the new one is
    // posted.
    private static void updateFacebookBanner(final Context context, final int location) {
        if (mHandlerUpdateFacebookBanner != null && mRunnableUpdateFacebookBanner != null) {
            mHandlerUpdateFacebookBanner.removeCallbacks(mRunnableUpdateFacebookBanner);
        } else {
            mHandlerUpdateFacebookBanner = new Handler();
        }

        // After 5 s the banner is reloaded in place, but only if it is still shown at that moment.
        mHandlerUpdateFacebookBanner.postDelayed(mRunnableUpdateFacebookBanner = new Runnable() {
            @Override
            public void run() {
                if (mFacebookNativeBanner != null && mFacebookNativeBanner.isShown()) {
                    getFacebookBanner(true, context, location);
                }
            }
        }, 5000L);
    }

}
