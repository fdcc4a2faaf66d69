package com.dalviria.iqqijni.glispa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.Network;

import java.util.ArrayList;

/**
 * Static holder for the ad-request state of each placement and for one shared banner view; every
 * field is static, so all callers share the same state.
 */
public class GlispaController {
	private final static String TAG = GlispaController.class.getSimpleName();

	public final static boolean IS_GLISPA_DEBUG = false;

	private static Context mContext;
	private static final int SHOW_PERIOD =  5000;
	private static final int REFRESH_PERIOD = 1000;

	//設定頁
	private static final String GLISPA_AD_INTERNATIONAL_SETTING = "\"YOUR_GLISPA_INTERNATIONAL_SETTING_ID\"";
	private static final String GLISPA_AD_INTERNATIONAL_REACHENG_SETTING = "\"YOUR_GLISPA_INTERNATIONAL_REACHENG_SETTING_ID\"";
	private static final String GLISPA_AD_INTERNATIONAL_WINGTEC_SETTING = "\"YOUR_GLISPA_INTERNATIONAL_WINGTEC_SETTING_ID\"";
	private static final String GLISPA_AD_NORMAL_SETTING = "\"YOUR_GLISPA_NORMAL_SETTING_ID\"";
	private static final String GLISPA_AD_ARABIC_SETTING = "\"YOUR_GLISPA_ARABIC_SETTING_ID\"";
	private static final String GLISPA_AD_JAPANESE_SETTING = "\"YOUR_GLISPA_JAPANESE_SETTING_ID\"";
	//優文
	private static final String GLISPA_AD_INTERNATIONAL_ESSAY = "\"YOUR_GLISPA_INTERNATIONAL_ESSAY_ID\"";
	private static final String GLISPA_AD_INTERNATIONAL_REACHENG_ESSAY = "\"YOUR_GLISPA_INTERNATIONAL_REACHENG_ESSAY_ID\"";
	private static final String GLISPA_AD_INTERNATIONAL_WINGTEC_ESSAY = "\"YOUR_GLISPA_INTERNATIONAL_WINGTEC_ESSAY_ID\"";
	//皮膚
	private static final String GLISPA_AD_INTERNATIONAL_SKIN = "\"YOUR_GLISPA_INTERNATIONAL_SKIN_ID\"";
	private static final String GLISPA_AD_INTERNATIONAL_REACHENG_SKIN = "\"YOUR_GLISPA_INTERNATIONAL_REACHENG_SKIN_ID\"";
	private static final String GLISPA_AD_INTERNATIONAL_WINGTEC_SKIN = "\"YOUR_GLISPA_INTERNATIONAL_WINGTEC_SKIN_ID\"";
	private static final String GLISPA_AD_NORMAL_SKIN = "\"YOUR_GLISPA_NORMAL_SKIN_ID\"";
	private static final String GLISPA_AD_ARABIC_SKIN = "\"YOUR_GLISPA_ARABIC_SKIN_ID\"";
	private static final String GLISPA_AD_JAPANESE_SKIN = "\"YOUR_GLISPA_JAPANESE_SKIN_ID\"";

	public static final int LOCATION_ESSAY = 0;
	public static final int LOCATION_SETTING = 1;
	public static final int LOCATION_SKIN_NATIVE = 2;

	private static GlispaInfo mGlispaInfoEssay;
	private static GlispaInfo mGlispaInfoSetting;
	private static GlispaInfo mGlispaInfoSkin;
	private static GlispaBanner mGlispaBanner;

	private static Handler mGlispaAdSwitchHandler = new Handler();

	private static getAdvertisingIdAsync mAsyncAdvertisingId;

	public final static String GLISPA_URL = "https://rt.api.glispa.com/native/v1/ad";

	public final static int GLISPA_AD_SHOWN = 0;
	public final static int GLISPA_AD_SHOWN_CONTENT_NULL = 1;
	public final static int GLISPA_AD_NOT_SHOWN = 2;
	/**
	 * Inserted raw between brackets in the request body, so it must already be a comma-separated
	 * list of quoted strings.
	 */
	public static String mInstallAppList = "";

	@SuppressLint("NewApi")
	public static void initialGlispaAd(Context context){
		mContext = context;
	}

	public static String getInstAppList(){
		return mInstallAppList;
	}

	/**
	 * url[0] is the store link opened in a new task; url[1] is fetched only for its side effect,
	 * its result is ignored, and a failure there does not stop the store from opening. Needs an
	 * array of at least two entries.
	 */
	public static void openGlispaMarket(Context context, final String[] url){
		try{
			Network.parseWebsiteContent(context, url[1], new Network.AsyncParseWebsite() {
				@Override
				public void AsyncParseStartListener() {
				}

				@Override
				public void AsyncParseFinishListener(String sMediaUrl) {
				}

				@Override
				public void AsyncParseExceptListener() {
				}
			}, "utf-8");
		}catch(Exception e){
		}
		
		//join market
		Uri uri = Uri.parse(url[0]);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		if (context != null) {
			context.startActivity(it);
		}
	}
	
	/**
	 * Needs initialGlispaAd to have run first, since mContext is dereferenced at once. The branch
	 * is picked by package name; any unlisted package falls to the plain international IDs.
	 */
	public static String getGlispaId(int location){
		String result = "";
		// For these non-international packages the essay placement reuses the setting ID; only the
		// skin placement has its own.
		if(mContext.getPackageName().equals("com.dalviria.iqqijni.f")){
			switch(location){
			case LOCATION_ESSAY:
				result = GLISPA_AD_NORMAL_SETTING;
				break;
			case LOCATION_SETTING:
				result = GLISPA_AD_NORMAL_SETTING;
				break;
			case LOCATION_SKIN_NATIVE:
				result = GLISPA_AD_NORMAL_SKIN;
				break;
			default:
				result = GLISPA_AD_NORMAL_SETTING;
				break;
			}
		}else if(mContext.getPackageName().equals("com.dalviria.iqqijni.arabic")){
			switch(location){
			case LOCATION_ESSAY:
				result = GLISPA_AD_ARABIC_SETTING;
				break;
			case LOCATION_SETTING:
				result = GLISPA_AD_ARABIC_SETTING;
				break;
			case LOCATION_SKIN_NATIVE:
				result = GLISPA_AD_ARABIC_SKIN;
				break;
			default:
				result = GLISPA_AD_ARABIC_SETTING;
				break;
			}
		}else if(mContext.getPackageName().equals("com.dalviria.iqqijni.japanese")){
			switch(location){
			case LOCATION_ESSAY:
				result = GLISPA_AD_JAPANESE_SETTING;
				break;
			case LOCATION_SETTING:
				result = GLISPA_AD_JAPANESE_SETTING;
				break;
			case LOCATION_SKIN_NATIVE:
				result = GLISPA_AD_JAPANESE_SKIN;
				break;
			default:
				result = GLISPA_AD_JAPANESE_SETTING;
				break;
			}
		}else if(mContext.getPackageName().equals("com.dalviria.iqqijni.international")){
			// Only the international package checks the company setting; any value other than the
			// two named ones uses the plain international IDs.
			if(IQQIConfig.Customization.SUPPORT_INTERNATIONAL_COMPANY.equals("reacheng")){
				switch(location){
				case LOCATION_ESSAY:
					result = GLISPA_AD_INTERNATIONAL_REACHENG_ESSAY;
					break;
				case LOCATION_SETTING:
					result = GLISPA_AD_INTERNATIONAL_REACHENG_SETTING;
					break;
				case LOCATION_SKIN_NATIVE:
					result = GLISPA_AD_INTERNATIONAL_REACHENG_SKIN;
					break;
				default:
					result = GLISPA_AD_INTERNATIONAL_REACHENG_SETTING;
					break;
				}
			}else if(IQQIConfig.Customization.SUPPORT_INTERNATIONAL_COMPANY.equals("wingtec")){
				switch(location){
				case LOCATION_ESSAY:
					result = GLISPA_AD_INTERNATIONAL_WINGTEC_ESSAY;
					break;
				case LOCATION_SETTING:
					result = GLISPA_AD_INTERNATIONAL_WINGTEC_SETTING;
					break;
				case LOCATION_SKIN_NATIVE:
					result = GLISPA_AD_INTERNATIONAL_WINGTEC_SKIN;
					break;
				default:
					result = GLISPA_AD_INTERNATIONAL_WINGTEC_SETTING;
					break;
				}
			}else{
				switch(location){
				case LOCATION_ESSAY:
					result = GLISPA_AD_INTERNATIONAL_ESSAY;
					break;
				case LOCATION_SETTING:
					result = GLISPA_AD_INTERNATIONAL_SETTING;
					break;
				case LOCATION_SKIN_NATIVE:
					result = GLISPA_AD_INTERNATIONAL_SKIN;
					break;
				default:
					result = GLISPA_AD_INTERNATIONAL_SETTING;
					break;
				}
			}
		}else{
			switch(location){
			case LOCATION_ESSAY:
				result = GLISPA_AD_INTERNATIONAL_ESSAY;
				break;
			case LOCATION_SETTING:
				result = GLISPA_AD_INTERNATIONAL_SETTING;
				break;
			case LOCATION_SKIN_NATIVE:
				result = GLISPA_AD_INTERNATIONAL_SKIN;
				break;
			default:
				result = GLISPA_AD_INTERNATIONAL_SETTING;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Each run first drops any pending copy of itself, so at most one refresh is queued. State 1
	 * retries after REFRESH_PERIOD (1 s), state 0 waits SHOW_PERIOD (5 s), and any other state
	 * stops the cycle until startRefreshGlispaAd posts it again.
	 */
	private static Runnable mGlispaAdSwitchRunnable = new Runnable(){
		@Override
		public void run(){
			mGlispaAdSwitchHandler.removeCallbacks(mGlispaAdSwitchRunnable);
			if(mGlispaBanner != null){
				mGlispaBanner.updateGlipsaBanner();
				
				if(mGlispaBanner.getBannerState() == 1){
					mGlispaAdSwitchHandler.postDelayed(mGlispaAdSwitchRunnable, REFRESH_PERIOD);
				}else if(mGlispaBanner.getBannerState() == 0){
					mGlispaAdSwitchHandler.postDelayed(mGlispaAdSwitchRunnable, SHOW_PERIOD);
				}
			}
		}
	};
	
	public static void startRefreshGlispaAd(){
		mGlispaAdSwitchHandler.post(mGlispaAdSwitchRunnable);
	}
	
	/**
	 * Returns the skin placement's info whatever context and location are passed.
	 */
	public static GlispaInfo getGlispaInfo(Context context, int location){
		return mGlispaInfoSkin;
	}

	/**
	 * Only one banner exists; it is built from the info of the first call's location, and later
	 * calls just resize it, so a later, different location does not swap its ads. Unknown
	 * locations use the setting info.
	 */
	public static View getGlispaBanner(Context context, int location) {
		GlispaInfo info = null;
		switch(location){
			case LOCATION_ESSAY:
				info = mGlispaInfoEssay;
				break;
			case LOCATION_SETTING:
				info = mGlispaInfoSetting;
				break;
			default:
				info = mGlispaInfoSetting;
		}

		if (mGlispaBanner == null) {
			mGlispaBanner = new GlispaBanner(context, info);
		} else {
			mGlispaBanner.updateBannerSize();
		}

		return mGlispaBanner.getView();
	}
	
//	use AsyncTask for getAdvertisingId
	public static class getAdvertisingIdAsync extends AsyncTask<Context, Long, String>{
		@Override
		protected String doInBackground(Context... params){
			String id = null;
			try {
				id = AdvertisingIdClient.getAdvertisingIdInfo(params[0]).getId();
			} catch(Exception e) {
			}
			return id;
		}

		@Override
		protected void onPostExecute(String result){
			if(mContext != null){
				mGlispaInfoEssay.parseGlispaNativeAd(mContext, result);
				mGlispaInfoSetting.parseGlispaNativeAd(mContext, result);
				mGlispaInfoSkin.parseGlispaNativeAd(mContext, result);
			}
		}
	}
		
	/**
	 * Builds a comma-joined list of quoted package names, such as "a","b" for two packages, with
	 * no trailing comma; an empty list gives an empty string.
	 */
	private static String getAppList(Context context){
		String result = "";
		ArrayList<String> list = DeviceParams.getInstallPackageNameList(context);
		for(int i=0; i<list.size(); i++){
			if(i<list.size()-1){
				result = result + getQuotationString(list.get(i))+",";
			}else{
				result = result + getQuotationString(list.get(i));
			}
		}
		return result;
	}
	
	private static String getQuotationString(String string){
		return "\""+string+"\"";
	}
}
