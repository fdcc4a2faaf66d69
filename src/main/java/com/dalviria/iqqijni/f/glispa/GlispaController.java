package com.dalviria.iqqijni.f.glispa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.Network;

import java.util.ArrayList;

/**
 * Static holder for the three ad locations, the shared banner and the refresh loop; all state is
 * process-wide and shared by every caller.
 */
public class GlispaController {  
	
	public static final boolean IS_GLISPA_DEBUG = false;
	
	public static final String GLISPA_URL = "https://rt.api.glispa.com/native/v1/ad";
	
	// Banner states, compared against GlispaBanner.getBannerState()
	public static final int GLISPA_AD_SHOWN = 0;
	public static final int GLISPA_AD_SHOWN_CONTENT_NULL = 1;
	public static final int GLISPA_AD_NOT_SHOWN = 2;
	
	private static final int SHOW_PERIOD = 5000;
	private static final int REFRESH_PERIOD = 1000;

	public static final int LOCATION_ESSAY = 0;
	public static final int LOCATION_SETTING = 1;
	public static final int LOCATION_SKIN_NATIVE = 2;

	private static final String GLISPA_AD_NORMAL_SKIN = "\"GLISPA_NORMAL_SKIN_AD_ID\"";
	private static final String GLISPA_AD_NORMAL_SETTING = "\"GLISPA_NORMAL_SETTING_AD_ID\"";
	private static final String GLISPA_AD_JAPANESE_SKIN = "\"GLISPA_JAPANESE_SKIN_AD_ID\"";
	private static final String GLISPA_AD_JAPANESE_SETTING = "\"GLISPA_JAPANESE_SETTING_AD_ID\"";
	private static final String GLISPA_AD_ARABIC_SKIN = "\"GLISPA_ARABIC_SKIN_AD_ID\"";
	private static final String GLISPA_AD_ARABIC_SETTING = "\"GLISPA_ARABIC_SETTING_AD_ID\"";
	private static final String GLISPA_AD_INTERNATIONAL_SKIN = "\"GLISPA_INTERNATIONAL_SKIN_AD_ID\"";
	private static final String GLISPA_AD_INTERNATIONAL_SETTING = "\"GLISPA_INTERNATIONAL_SETTING_AD_ID\"";
	private static final String GLISPA_AD_INTERNATIONAL_REACHENG_ESSAY = "\"GLISPA_INTERNATIONAL_REACHENG_ESSAY_AD_ID\"";
	private static final String GLISPA_AD_INTERNATIONAL_REACHENG_SKIN = "\"GLISPA_INTERNATIONAL_REACHENG_SKIN_AD_ID\"";
	private static final String GLISPA_AD_INTERNATIONAL_REACHENG_SETTING = "\"GLISPA_INTERNATIONAL_REACHENG_SETTING_AD_ID\"";
	private static final String GLISPA_AD_INTERNATIONAL_WINGTEC_ESSAY = "\"GLISPA_INTERNATIONAL_WINGTEC_ESSAY_AD_ID\"";
	private static final String GLISPA_AD_INTERNATIONAL_WINGTEC_SKIN = "\"GLISPA_INTERNATIONAL_WINGTEC_SKIN_AD_ID\"";
	private static final String GLISPA_AD_INTERNATIONAL_WINGTEC_SETTING = "\"GLISPA_INTERNATIONAL_WINGTEC_SETTING_AD_ID\"";
	private static final String GLISPA_AD_INTERNATIONAL_ESSAY = "\"GLISPA_INTERNATIONAL_ESSAY_AD_ID\"";
	
	private static final String TAG = GlispaController.class.getSimpleName();
	private static   GlispaInfo mGlispaInfoSetting;
	private static   GlispaInfo mGlispaInfoEssay;
	private static   GlispaInfo mGlispaInfoSkin;
	private static  Handler mGlispaAdSwitchHandler= new Handler();
	public static   String mInstallAppList = "";
	private static Context mContext;
	private static GlispaBanner mGlispaBanner;
	private static getAdvertisingIdAsync mAsyncAdvertisingId;
	
	@SuppressLint("NewApi")
	public static void initialGlispaAd(Context context){
		mContext = context;
		if(mGlispaInfoSetting != null && mGlispaInfoSetting.isLoaded()){
			return;
		} else{
			if(mGlispaInfoSetting == null) {
				mGlispaInfoSetting = new GlispaInfo(LOCATION_SETTING);
				mGlispaInfoEssay = new GlispaInfo(LOCATION_ESSAY);
				mGlispaInfoSkin = new GlispaInfo(LOCATION_SKIN_NATIVE);
				mInstallAppList = getAppList(mContext);
			}

			if (mAsyncAdvertisingId == null)
				mAsyncAdvertisingId = new getAdvertisingIdAsync();				
			// An AsyncTask runs only once, so the task is started only while PENDING; after it has
			// run, later calls here do not request ads again.
			if (mAsyncAdvertisingId.getStatus().equals(AsyncTask.Status.PENDING)){
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
				    mAsyncAdvertisingId.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mContext); 
				} else { 
				    mAsyncAdvertisingId.execute(mContext); 
				}
			}

		}
	}
	
	public static String getInstAppList(){
		return mInstallAppList;
	}
	
	/**
	 * url[0] is the market url that is opened and url[1] the click callback that is requested
	 * first; the request outcome is ignored, so the market opens whether or not the callback
	 * succeeds. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the view.
	 */
	public static void openGlispaMarket(Context context,String[] url){
		/*request "Click callback", and then open "Market Url"*/
		try {
			Network.parseWebsiteContent(context, url[1],
					new Network.AsyncParseWebsite() {
						@Override
						public void AsyncParseStartListener() {
						}

						@Override
						public void AsyncParseFinishListener(String result) {
						}

						@Override
						public void AsyncParseExceptListener() {
						}
					}, "utf-8");
		} catch (Exception e) {
		}
		Uri uri = Uri.parse(url[0]);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(context != null)
			context.startActivity(intent);
	}
	
	/**
	 * Needs mContext, so initialGlispaAd must have run first. The returned ids already carry JSON
	 * quotes because they are pasted raw into the request body. The f, arabic and japanese
	 * packages have no essay id: order 0 falls to the default and gets the setting id.
	 */
	public static String getGlispaId(int order){
		String GlispaId;
		if(mContext.getPackageName().equals("com.dalviria.iqqijni.f")){
			switch(order){
			case 1:
				GlispaId = GLISPA_AD_NORMAL_SETTING;
				break;
			case 2:
				GlispaId = GLISPA_AD_NORMAL_SKIN;
				break;
			default :
				GlispaId = GLISPA_AD_NORMAL_SETTING;
			}
		}else if(mContext.getPackageName().equals("com.dalviria.iqqijni.arabic")){
			switch(order){
			case 1:
				GlispaId = GLISPA_AD_ARABIC_SETTING;
				break;
			case 2:
				GlispaId = GLISPA_AD_ARABIC_SKIN;
				break;
			default :
				GlispaId = GLISPA_AD_ARABIC_SETTING;
			}
		}
		else if(mContext.getPackageName().equals("com.dalviria.iqqijni.japanese")){
			switch(order){
			case 1:
				GlispaId = GLISPA_AD_JAPANESE_SETTING;
				break;
			case 2:
				GlispaId = GLISPA_AD_JAPANESE_SKIN;
				break;
			default :
				GlispaId = GLISPA_AD_JAPANESE_SETTING;
			}
		}
		else if(mContext.getPackageName().equals("com.dalviria.iqqijni.international")){
			if(IQQIConfig.Customization.SUPPORT_INTERNATIONAL_COMPANY.equals("wingtec")){
				switch(order){
				case 0:
					GlispaId = GLISPA_AD_INTERNATIONAL_WINGTEC_ESSAY;
					break;
				case 1:
					GlispaId = GLISPA_AD_INTERNATIONAL_WINGTEC_SETTING;
					break;
				case 2:
					GlispaId = GLISPA_AD_INTERNATIONAL_WINGTEC_SKIN;
					break;
				default :
					GlispaId = GLISPA_AD_INTERNATIONAL_WINGTEC_SETTING;
				}
			}else if(IQQIConfig.Customization.SUPPORT_INTERNATIONAL_COMPANY.equals("reacheng")){
				switch(order){
				case 0:
					GlispaId = GLISPA_AD_INTERNATIONAL_REACHENG_ESSAY;
					break;
				case 1:
					GlispaId = GLISPA_AD_INTERNATIONAL_REACHENG_SETTING;
					break;
				case 2:
					GlispaId = GLISPA_AD_INTERNATIONAL_REACHENG_SKIN;
					break;
				default :
					GlispaId = GLISPA_AD_INTERNATIONAL_REACHENG_SETTING;
				}
			}else{
				switch(order){
				case 0:
					GlispaId = GLISPA_AD_INTERNATIONAL_ESSAY;
					break;
				case 1:
					GlispaId = GLISPA_AD_INTERNATIONAL_SETTING;
					break;
				case 2:
					GlispaId = GLISPA_AD_INTERNATIONAL_SKIN;
					break;
				default :
					GlispaId = GLISPA_AD_INTERNATIONAL_SETTING;
				}
			}
		}
		else
		{
			switch(order){
			case 0:
				GlispaId = GLISPA_AD_INTERNATIONAL_ESSAY;
				break;
			case 1:
				GlispaId = GLISPA_AD_INTERNATIONAL_SETTING;
				break;
			case 2:
				GlispaId = GLISPA_AD_INTERNATIONAL_SKIN;
				break;
			default :
				GlispaId = GLISPA_AD_INTERNATIONAL_SETTING;
			}
		}
		return GlispaId;
	}
	
	public static void startRefreshGlispaAd() {
		mGlispaAdSwitchHandler.post(mGlispaAdSwitchRunnable);
	}

	/**
	 * Each run cancels any pending copy of itself first, so calling startRefreshGlispaAd
	 * repeatedly never stacks parallel loops. State 1 (shown, content null) retries after
	 * REFRESH_PERIOD, state 0 after SHOW_PERIOD; any other state, or a null banner, ends the loop
	 * until startRefreshGlispaAd is called again.
	 */
	private static Runnable mGlispaAdSwitchRunnable = new Runnable() {
		@Override
		public void run() {			

			mGlispaAdSwitchHandler.removeCallbacks(mGlispaAdSwitchRunnable);
			if(mGlispaBanner != null)
			{
				mGlispaBanner.updateGlipsaBanner();
				if(mGlispaBanner.getBannerState() == 1 /*GLISPA_AD_SHOWN_CONTENT_NULL*/)
				{
					mGlispaAdSwitchHandler.postDelayed(mGlispaAdSwitchRunnable,REFRESH_PERIOD);
				}else if (mGlispaBanner.getBannerState() == 0) {
					mGlispaAdSwitchHandler.postDelayed(mGlispaAdSwitchRunnable,SHOW_PERIOD);
				}
			}
			
		}
	};	
	
	
	/**
	 * Returns the skin location whatever location is passed.
	 */
	public static GlispaInfo getGlispaInfo(Context context,int location)
	{
		return mGlispaInfoSkin;
	}

	/**
	 * Only the first call picks the GlispaInfo; the banner is then reused, so later calls with
	 * another location still show the first one's ads.
	 */
	public static View getGlispaBanner(Context context,int location)
	{
		GlispaInfo info;
		switch(location){
			case LOCATION_ESSAY:
				info = mGlispaInfoEssay;
				break;
			default :
				info = mGlispaInfoSetting;
		}  
		if(mGlispaBanner == null){
			mGlispaBanner = new GlispaBanner(context, info);
		}else{
			mGlispaBanner.updateBannerSize();
		}
		
		return mGlispaBanner.getView();
		
	}
	
	/**
	 * onPostExecute runs on the main thread and starts the ad request for all three locations,
	 * passing null as the id when the lookup threw.
	 */
	public static class getAdvertisingIdAsync extends
			AsyncTask<Context, Long, String> {

		@Override
		protected String doInBackground(Context... para) {
			String idStr = null;
			
			try {
				AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(para[0]);				
				idStr = adInfo.getId();
			} catch (Exception ex) {
				// advertising id unavailable; null is reported
			}

			return idStr;
		}

		@Override
		protected void onPostExecute(String that) {
			if (mContext != null){
				mGlispaInfoEssay.parseGlispaNativeAd(mContext, that);
				mGlispaInfoSetting.parseGlispaNativeAd(mContext, that);
				mGlispaInfoSkin.parseGlispaNativeAd(mContext, that);
			}
 		}
	}
	
	/**
	 * Builds a comma-separated list of quoted package names without brackets, e.g. a and b give
	 * "a","b"; an empty list gives an empty string. The caller wraps it in [ ] to form a JSON
	 * array.
	 */
	private static String getAppList(Context context){
		String listString = "";
		ArrayList<String> install20 = DeviceParams.getInstallPackageNameList(context);
		for(int i = 0; i < install20.size(); i++) {
			if (i < install20.size()-1){
				listString = listString
						+ getQuotationString(install20.get(i)) + ",";
			}else{
				listString = listString
						+ getQuotationString(install20.get(i));
			}
		}
		return listString;
	}
	
	
	private static String getQuotationString(String string) {
		return "\"" + string + "\"";
	}
}
