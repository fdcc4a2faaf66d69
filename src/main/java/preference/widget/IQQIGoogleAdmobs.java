package preference.widget;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;

/**
 * Static helpers that build AdMob banner views and a single shared interstitial, choosing the ad
 * unit id from the running package name and the requested location.
 */
public class IQQIGoogleAdmobs {
    /**
     * Only one interstitial exists for the whole process. Each initialInsertAd call replaces it,
     * and getInsertAd hands out whatever was stored last.
     */
    public static InterstitialAd mInterstitialAd;
    public static final AdSize BANNER = AdSize.BANNER; //320x50
    public static final AdSize LARGE_BANNER = AdSize.LARGE_BANNER; //320x100
    public static final AdSize SMART = AdSize.SMART_BANNER; //auto size
    public static final AdSize MEDIUM_RECTANGLE = AdSize.MEDIUM_RECTANGLE; //300x250
    public static final AdSize LEADERBOARD = AdSize.LEADERBOARD; //728x90
    public static final AdSize WIDE_SKYSCRAPER = AdSize.WIDE_SKYSCRAPER;

    /**
     * Location codes passed to getAdmobKey. Any value outside 0 to 5 falls into the default case
     * of every switch, so it gets the SETTING unit of that branch.
     */
    public static final int LOCATION_SETTING = 0;
    public static final int LOCATION_ESSAY = 1;
    public static final int LOCATION_MIC = 2;
    public static final int LOCATION_YAHOO = 3;
    public static final int LOCATION_INSERT_SKIN = 4;
    public static final int LOCATION_INSERT_ESSAY = 5;
    public static int mAdLocation = IQQIGoogleAdmobs.LOCATION_SETTING;

    public static final String LICENSE_ADMOB_JAPANESE_SETTING = "YOUR_ADMOB_AD_UNIT_ID_JAPANESE_SETTING";
    public static final String LICENSE_ADMOB_JAPANESE_MIC = "YOUR_ADMOB_AD_UNIT_ID_JAPANESE_MIC";
    public static final String LICENSE_ADMOB_JAPANESE_YAHOO = "YOUR_ADMOB_AD_UNIT_ID_JAPANESE_YAHOO";
    public static final String LICENSE_ADMOB_JAPANESE_INSERT_SKIN = "YOUR_ADMOB_AD_UNIT_ID_JAPANESE_INSERT_SKIN";
    public static final String LICENSE_ADMOB_JAPANESE_INSERT_ESSAY = "YOUR_ADMOB_AD_UNIT_ID_JAPANESE_INSERT_ESSAY";
    public static final String LICENSE_ADMOB_NORMAL_SETTING = "YOUR_ADMOB_AD_UNIT_ID_NORMAL_SETTING";
    public static final String LICENSE_ADMOB_NORMAL_ESSAY = "YOUR_ADMOB_AD_UNIT_ID_NORMAL_ESSAY";
    public static final String LICENSE_ADMOB_NORMAL_MIC = "YOUR_ADMOB_AD_UNIT_ID_NORMAL_MIC";
    public static final String LICENSE_ADMOB_NORMAL_YAHOO = "YOUR_ADMOB_AD_UNIT_ID_NORMAL_YAHOO";
    public static final String LICENSE_ADMOB_NORMAL_INSERT_SKIN = "YOUR_ADMOB_AD_UNIT_ID_NORMAL_INSERT_SKIN";
    public static final String LICENSE_ADMOB_NORMAL_INSERT_ESSAY = "YOUR_ADMOB_AD_UNIT_ID_NORMAL_INSERT_ESSAY";
    public static final String LICENSE_ADMOB_ARABIC_SETTING = "YOUR_ADMOB_AD_UNIT_ID_ARABIC_SETTING";
    public static final String LICENSE_ADMOB_ARABIC_MIC = "YOUR_ADMOB_AD_UNIT_ID_ARABIC_MIC";
    public static final String LICENSE_ADMOB_ARABIC_YAHOO = "YOUR_ADMOB_AD_UNIT_ID_ARABIC_YAHOO";
    public static final String LICENSE_ADMOB_ARABIC_INSERT_SKIN = "YOUR_ADMOB_AD_UNIT_ID_ARABIC_INSERT_SKIN";
    public static final String LICENSE_ADMOB_ARABIC_INSERT_ESSAY = "YOUR_ADMOB_AD_UNIT_ID_ARABIC_INSERT_ESSAY";

    public static final String LICENSE_ADMOB_HISENSE_SETTING = "YOUR_ADMOB_AD_UNIT_ID_HISENSE_SETTING";
    public static final String LICENSE_ADMOB_HISENSE_ESSAY = "YOUR_ADMOB_AD_UNIT_ID_HISENSE_ESSAY";
    public static final String LICENSE_ADMOB_HISENSE_MIC = "YOUR_ADMOB_AD_UNIT_ID_HISENSE_MIC";
    public static final String LICENSE_ADMOB_HISENSE_YAHOO = "YOUR_ADMOB_AD_UNIT_ID_HISENSE_YAHOO";
    public static final String LICENSE_ADMOB_HISENSE_INSERT_SKIN = "YOUR_ADMOB_AD_UNIT_ID_HISENSE_INSERT_SKIN";
    public static final String LICENSE_ADMOB_HISENSE_INSERT_ESSAY = "YOUR_ADMOB_AD_UNIT_ID_HISENSE_INSERT_ESSAY";

    public static final String LICENSE_ADMOB_INTERNATIONAL_SETTING = "YOUR_ADMOB_AD_UNIT_ID_INTERNATIONAL_SETTING";
    public static final String LICENSE_ADMOB_INTERNATIONAL_ESSAY = "YOUR_ADMOB_AD_UNIT_ID_INTERNATIONAL_ESSAY";
    public static final String LICENSE_ADMOB_INTERNATIONAL_MIC = "YOUR_ADMOB_AD_UNIT_ID_INTERNATIONAL_MIC";
    public static final String LICENSE_ADMOB_INTERNATIONAL_INSERT_SKIN = "YOUR_ADMOB_AD_UNIT_ID_INTERNATIONAL_INSERT_SKIN";
    public static final String LICENSE_ADMOB_INTERNATIONAL_INSERT_ESSAY = "YOUR_ADMOB_AD_UNIT_ID_INTERNATIONAL_INSERT_ESSAY";
    public static final String LICENSE_ADMOB_INTERNATIONAL_HISENSE_SETTING = "YOUR_ADMOB_AD_UNIT_ID_INTERNATIONAL_HISENSE_SETTING";
    public static final String LICENSE_ADMOB_INTERNATIONAL_HISENSE_ESSAY = "YOUR_ADMOB_AD_UNIT_ID_NORMAL_ESSAY";
    public static final String LICENSE_ADMOB_INTERNATIONAL_HISENSE_MIC = "YOUR_ADMOB_AD_UNIT_ID_INTERNATIONAL_HISENSE_MIC";
    public static final String LICENSE_ADMOB_INTERNATIONAL_HISENSE_YAHOO = "YOUR_ADMOB_AD_UNIT_ID_INTERNATIONAL_HISENSE_YAHOO"; //not use
    public static final String LICENSE_ADMOB_INTERNATIONAL_HISENSE_INSERT_SKIN = "YOUR_ADMOB_AD_UNIT_ID_INTERNATIONAL_HISENSE_INSERT_SKIN";
    public static final String LICENSE_ADMOB_INTERNATIONAL_HISENSE_INSERT_ESSAY = "YOUR_ADMOB_AD_UNIT_ID_INTERNATIONAL_HISENSE_INSERT_ESSAY";

    public static final String LICENSE_ADMOB_INTERNATIONAL_WINGTEC_SETTING = "YOUR_ADMOB_AD_UNIT_ID_INTERNATIONAL_WINGTEC_SETTING";
    public static final String LICENSE_ADMOB_INTERNATIONAL_WINGTEC_ESSAY = "YOUR_ADMOB_AD_UNIT_ID_INTERNATIONAL_WINGTEC_ESSAY";
    public static final String LICENSE_ADMOB_INTERNATIONAL_WINGTEC_MIC = "YOUR_ADMOB_AD_UNIT_ID_INTERNATIONAL_WINGTEC_MIC";
    public static final String LICENSE_ADMOB_INTERNATIONAL_WINGTEC_INSERT_SKIN = "YOUR_ADMOB_AD_UNIT_ID_INTERNATIONAL_WINGTEC_INSERT_SKIN";
    public static final String LICENSE_ADMOB_INTERNATIONAL_WINGTEC_INSERT_ESSAY = "YOUR_ADMOB_AD_UNIT_ID_INTERNATIONAL_WINGTEC_INSERT_ESSAY";

    public static final String LICENSE_ADMOB_INTERNATIONAL_REACHENG_SETTING = "YOUR_ADMOB_AD_UNIT_ID_INTERNATIONAL_REACHENG_SETTING";
    public static final String LICENSE_ADMOB_INTERNATIONAL_REACHENG_ESSAY = "YOUR_ADMOB_AD_UNIT_ID_INTERNATIONAL_REACHENG_ESSAY";
    public static final String LICENSE_ADMOB_INTERNATIONAL_REACHENG_MIC = "YOUR_ADMOB_AD_UNIT_ID_INTERNATIONAL_REACHENG_MIC";
    public static final String LICENSE_ADMOB_INTERNATIONAL_REACHENG_INSERT_SKIN = "YOUR_ADMOB_AD_UNIT_ID_INTERNATIONAL_REACHENG_INSERT_SKIN";
    public static final String LICENSE_ADMOB_INTERNATIONAL_REACHENG_INSERT_ESSAY = "YOUR_ADMOB_AD_UNIT_ID_INTERNATIONAL_REACHENG_INSERT_ESSAY";

    public static final String LICENSE_ADMOB_MEDIATION_CHINESE = "YOUR_ADMOB_AD_UNIT_ID_MEDIATION_CHINESE";
    public static final String LICENSE_ADMOB_MEDIATION_JAPAN = "YOUR_ADMOB_AD_UNIT_ID_JAPANESE_SETTING";
    public static final String LICENSE_ADMOB_MEDIATION_ARABIC = "YOUR_ADMOB_AD_UNIT_ID_ARABIC_SETTING";
    public static final String LICENSE_ADMOB_MEDIATION_DEFAULT = "YOUR_ADMOB_AD_UNIT_ID_JAPANESE_SETTING";

    /**
     * Maps the package name, and within some packages the device model or a config flag, plus a
     * location code to an ad unit id. Every switch has a default, so the result is always one of
     * the constants below and never the initial empty string.
     */
    private static String getAdmobKey(final Context ctx, int adLocation){
        String strLicense = "";

        // The package name is compared exactly, so a build with any other id goes to the final
        // else branch. That branch has the same mapping as this first one.
        if (ctx.getPackageName().equals("com.dalviria.iqqijni.f")){
            switch (adLocation){
                case LOCATION_ESSAY:
                    strLicense = LICENSE_ADMOB_NORMAL_ESSAY;
                    break;
                case LOCATION_MIC:
                    strLicense = LICENSE_ADMOB_NORMAL_MIC;
                    break;
                case LOCATION_YAHOO:
                    strLicense = LICENSE_ADMOB_NORMAL_YAHOO;
                    break;
                case LOCATION_INSERT_SKIN:
                    strLicense = LICENSE_ADMOB_NORMAL_INSERT_SKIN;
                    break;
                case LOCATION_INSERT_ESSAY:
                    strLicense = LICENSE_ADMOB_NORMAL_INSERT_ESSAY;
                    break;
                case LOCATION_SETTING:
                default:
                    strLicense = LICENSE_ADMOB_NORMAL_SETTING;
                    break;
            }
        }else if(ctx.getPackageName().equals("com.dalviria.iqqijni.arabic")){
            switch (adLocation){
                case LOCATION_INSERT_SKIN:
                    strLicense = LICENSE_ADMOB_ARABIC_INSERT_SKIN;
                    break;
                case LOCATION_INSERT_ESSAY:
                    strLicense = LICENSE_ADMOB_ARABIC_INSERT_ESSAY;
                    break;
                case LOCATION_YAHOO:
                    strLicense = LICENSE_ADMOB_ARABIC_YAHOO;
                    break;
                case LOCATION_MIC:
                    strLicense = LICENSE_ADMOB_ARABIC_MIC;
                    break;
                case LOCATION_SETTING:
                default:
                    strLicense = LICENSE_ADMOB_ARABIC_SETTING;
                    break;
            }
        }else if(ctx.getPackageName().equals("com.dalviria.iqqijni.japanese")){
            switch (adLocation){
                case LOCATION_INSERT_SKIN:
                    strLicense = LICENSE_ADMOB_JAPANESE_INSERT_SKIN;
                    break;
                case LOCATION_INSERT_ESSAY:
                    strLicense = LICENSE_ADMOB_JAPANESE_INSERT_ESSAY;
                    break;
                case LOCATION_YAHOO:
                    strLicense = LICENSE_ADMOB_JAPANESE_YAHOO;
                    break;
                case LOCATION_MIC:
                    strLicense = LICENSE_ADMOB_JAPANESE_MIC;
                    break;
                case LOCATION_SETTING:
                default:
                    strLicense = LICENSE_ADMOB_JAPANESE_SETTING;
                    break;
            }
        }else if(ctx.getPackageName().equals("com.dalviria.iqqijni.hs.gp.international")){
            // Build.MODEL must match one of these two strings exactly, case included. Any other
            // model on this package uses the INTERNATIONAL_HISENSE set below.
            if (Build.MODEL.equals("Hisense C1") || Build.MODEL.equals("Hisense C20")){
                switch (adLocation){
                    case LOCATION_INSERT_SKIN:
                        strLicense = LICENSE_ADMOB_HISENSE_INSERT_SKIN;
                        break;
                    case LOCATION_INSERT_ESSAY:
                        strLicense = LICENSE_ADMOB_HISENSE_INSERT_ESSAY;
                        break;
                    case LOCATION_YAHOO:
                        strLicense = LICENSE_ADMOB_HISENSE_YAHOO;
                        break;
                    case LOCATION_MIC:
                        strLicense = LICENSE_ADMOB_HISENSE_MIC;
                        break;
                    case LOCATION_ESSAY:
                        strLicense = LICENSE_ADMOB_HISENSE_ESSAY;
                        break;
                    case LOCATION_SETTING:
                    default:
                        strLicense = LICENSE_ADMOB_HISENSE_SETTING;
                        break;
                }
            }else{
                // This switch has no LOCATION_YAHOO case, so YAHOO resolves through default to the
                // SETTING unit. The same holds for the three switches under the international
                // package.
                switch (adLocation){
                    case LOCATION_INSERT_SKIN:
                        strLicense = LICENSE_ADMOB_INTERNATIONAL_HISENSE_INSERT_SKIN;
                        break;
                    case LOCATION_INSERT_ESSAY:
                        strLicense = LICENSE_ADMOB_INTERNATIONAL_HISENSE_INSERT_ESSAY;
                        break;
                    case LOCATION_MIC:
                        strLicense = LICENSE_ADMOB_INTERNATIONAL_HISENSE_MIC;
                        break;
                    case LOCATION_ESSAY:
                        strLicense = LICENSE_ADMOB_INTERNATIONAL_HISENSE_ESSAY;
                        break;
                    case LOCATION_SETTING:
                    default:
                        strLicense = LICENSE_ADMOB_INTERNATIONAL_HISENSE_SETTING;
                        break;
                }
            }
        }else if (ctx.getPackageName().equals("com.dalviria.iqqijni.international")) {
            // SUPPORT_INTERNATIONAL_COMPANY is dereferenced here, so it must not be null. Values
            // other than the two checked strings select the plain INTERNATIONAL set.
            if(IQQIConfig.Customization.SUPPORT_INTERNATIONAL_COMPANY.equals("wingtec")) {
                switch (adLocation) {
                    case LOCATION_INSERT_SKIN:
                        strLicense = LICENSE_ADMOB_INTERNATIONAL_WINGTEC_INSERT_SKIN;
                        break;
                    case LOCATION_INSERT_ESSAY:
                        strLicense = LICENSE_ADMOB_INTERNATIONAL_WINGTEC_INSERT_ESSAY;
                        break;
                    case LOCATION_MIC:
                        strLicense = LICENSE_ADMOB_INTERNATIONAL_WINGTEC_MIC;
                        break;
                    case LOCATION_ESSAY:
                        strLicense = LICENSE_ADMOB_INTERNATIONAL_WINGTEC_ESSAY;
                        break;
                    case LOCATION_SETTING:
                    default:
                        strLicense = LICENSE_ADMOB_INTERNATIONAL_WINGTEC_SETTING;
                        break;
                }
            }else if(IQQIConfig.Customization.SUPPORT_INTERNATIONAL_COMPANY.equals("reacheng")){
                switch (adLocation) {
                    case LOCATION_INSERT_SKIN:
                        strLicense = LICENSE_ADMOB_INTERNATIONAL_REACHENG_INSERT_SKIN;
                        break;
                    case LOCATION_INSERT_ESSAY:
                        strLicense = LICENSE_ADMOB_INTERNATIONAL_REACHENG_INSERT_ESSAY;
                        break;
                    case LOCATION_MIC:
                        strLicense = LICENSE_ADMOB_INTERNATIONAL_REACHENG_MIC;
                        break;
                    case LOCATION_ESSAY:
                        strLicense = LICENSE_ADMOB_INTERNATIONAL_REACHENG_ESSAY;
                        break;
                    case LOCATION_SETTING:
                    default:
                        strLicense = LICENSE_ADMOB_INTERNATIONAL_REACHENG_SETTING;
                        break;
                }
            }else{
                switch (adLocation) {
                    case LOCATION_INSERT_SKIN:
                        strLicense = LICENSE_ADMOB_INTERNATIONAL_INSERT_SKIN;
                        break;
                    case LOCATION_INSERT_ESSAY:
                        strLicense = LICENSE_ADMOB_INTERNATIONAL_INSERT_ESSAY;
                        break;
                    case LOCATION_MIC:
                        strLicense = LICENSE_ADMOB_INTERNATIONAL_MIC;
                        break;
                    case LOCATION_ESSAY:
                        strLicense = LICENSE_ADMOB_INTERNATIONAL_ESSAY;
                        break;
                    case LOCATION_SETTING:
                    default:
                        strLicense = LICENSE_ADMOB_INTERNATIONAL_SETTING;
                        break;
                }
            }
        }else{
            switch (adLocation){
                case LOCATION_ESSAY:
                    strLicense = LICENSE_ADMOB_NORMAL_ESSAY;
                    break;
                case LOCATION_MIC:
                    strLicense = LICENSE_ADMOB_NORMAL_MIC;
                    break;
                case LOCATION_YAHOO:
                    strLicense = LICENSE_ADMOB_NORMAL_YAHOO;
                    break;
                case LOCATION_INSERT_SKIN:
                    strLicense = LICENSE_ADMOB_NORMAL_INSERT_SKIN;
                    break;
                case LOCATION_INSERT_ESSAY:
                    strLicense = LICENSE_ADMOB_NORMAL_INSERT_ESSAY;
                    break;
                case LOCATION_SETTING:
                default:
                    strLicense = LICENSE_ADMOB_NORMAL_SETTING;
                    break;
            }
        }

        return strLicense;
    }

    /**
     * Creates a new AdView on each call and starts loading it at once. The caller owns the
     * returned view and has to add it to a layout for it to show.
     */
    public static View getAdMobView(final Context ctx, AdSize size, int adLocation){
        AdView mAdView = new AdView(ctx);
        String adLicense = IQQIGoogleAdmobs.getAdmobKey(ctx,adLocation);
        // The unit id and the size have to be set before loadAd. The AdView accepts each of them
        // only once, so they are set on the new view and are not reused.
        mAdView.setAdUnitId(adLicense);
        mAdView.setAdSize(size);

        // empty extras for the Facebook mediation adapter
        Bundle bundle = new Bundle();

        // The Facebook mediation adapter gets its extras bundle through this call. The bundle is
        // kept empty, so only the request defaults apply.
        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(FacebookAdapter.class,bundle)
                .build();
        mAdView.loadAd(request);

        return mAdView;
    }

    /**
     * The load starts right away and runs asynchronously. Callers should check isLoaded on
     * getInsertAd before showing the ad.
     */
    public static void initialInsertAd(final Context ctx, int adLocation){
        // When AdMob is disabled nothing changes, so getInsertAd still returns the previous ad, or
        // null if none was ever created.
        if(RegisterItems.ENABLE_AD_AdMob){
            mInterstitialAd = new InterstitialAd(ctx);
            mInterstitialAd.setAdUnitId(IQQIGoogleAdmobs.getAdmobKey(ctx,adLocation));
            Bundle bundle = new Bundle();
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(FacebookAdapter.class,bundle)
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * May return null when initialInsertAd has not run or AdMob is disabled.
     */
    public static InterstitialAd getInsertAd(){
        return mInterstitialAd;
    }

    /**
     * The banner height is about one eleven-and-a-half of the display height. For example, 1920 /
     * 11.5 = 166.96, and the int cast truncates that to 166 px. The value follows the current
     * orientation, so it changes when the screen rotates.
     */
    public static int getViewHeight(final Context ctx){
        Display display = DeviceParams.getDefaultDisplay(ctx);
        return (int) (display.getHeight()/11.5f);
    }


}
