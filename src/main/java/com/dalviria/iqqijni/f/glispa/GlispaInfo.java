package com.dalviria.iqqijni.f.glispa;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Formatter;
import android.webkit.WebView;

import iqt.iqqi.inputmethod.Resource.Helper.Network;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad list for one location with a cursor mIndex that wraps around the list.
 */
public class GlispaInfo {
	private int mLocation;
	public  int mIndex = 0;
	
	public  ArrayList<GlispaNativeAd> mAdList;
	private  GlispaLoadListener mLoadListener  ;
	
	public GlispaInfo(int location) {
		initial();
		mLocation = location;
	}

	public  void initial(){
		mIndex = 0;
		if(mAdList == null)
			mAdList = new ArrayList<GlispaNativeAd>();
		else
			mAdList.clear();
	}
	
	public  boolean isLoaded()
	{
		if(mAdList != null && mAdList.size() > 0)
			return true;
		else
			return false;
	}
	public  void setOnLoadListener(GlispaLoadListener listener)
	{
		mLoadListener = listener;
	}
	public  GlispaNativeAd getAd()
	{ 
		if(mAdList != null && mAdList.size() > 0)
		{
			// mIndex is reset by initial, so it must stay below the size kept by
			// switchToNext.
			return mAdList.get(mIndex);
		}
		else
			return null;
	}
	/**
	 * Wraps to 0 after the last ad, e.g. size 3 gives 0, 1, 2, 0. On an empty list it leaves
	 * mIndex at 0.
	 */
	public  void switchToNext ()
	{
		if(mIndex+1 < mAdList.size())
			mIndex = mIndex+1;
		else
			mIndex = 0;
	}
	public  int getNextIndex ()
	{
		if(mIndex+1 < mAdList.size())
		return mIndex+1;
		else
			return 0;
	}
	public  GlispaNativeAd getGlispaNativeAd (){
		if(mAdList != null && mAdList.size() > 0)
		{
			return mAdList.get(mIndex);
		}
		else
			return null;
	}	
	public  GlispaNativeAd getGlispaNativeAd (int currentIndex)
	{
		if(mAdList != null && mAdList.size() > 0)
		{
			return mAdList.get(currentIndex);
		}
		else
			return null;
	}
	private  void addGlispaNativeAd (GlispaNativeAd ad)
	{
		mAdList.add(ad);
	}
	
	
	
	public static interface GlispaLoadListener
	{
		public void onLoadComplete(GlispaInfo glispaInfo);
	}
	/**
	 * Requests native ads for this location and adds the parsed ads to the list
	 * @param context: used for device info and the network request
	 * @param advertisingId: advertising id sent as the device id
	 */
	public void parseGlispaNativeAd(Context context, String advertisingId){
		String city;
		String country;
		String zip;
		String lat;
		String lon;
		
			// [FIXME]: detect user location
			city = "\"\"";
			country = "\"\"";
			zip = "\"\"";
			lat = "25";
			lon = "100";	
	
		/**
		 * get the wifi ip address
		 */
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		final int ip = wifiInfo.getIpAddress();
		String ipaddress = getQuotationString(Formatter.formatIpAddress(ip));
		
		/**
		 * get the os version
		 */
		String osVersion = Build.VERSION.RELEASE;
		
		// Creating a WebView must happen on the main thread, which the caller's onPostExecute
		// provides.
		WebView  webview = new WebView(context);
		String userAgent = getQuotationString(webview.getSettings().getUserAgentString());
		webview.destroy();
		
		final String applistString = "[" + GlispaController.getInstAppList() + "]";
		
		Locale current = Locale.getDefault(); 
		String language = getQuotationString(current.getLanguage());
		
		String brand = Build.BRAND;
		String device = Build.MODEL;
		
		String adsid = getQuotationString(Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID));
		String adid = getQuotationString(advertisingId);
		
		//TODO: Get App Version Name
		String app_version = "1.0.1";
		
		String adjustapp = "0";
		String yob = "1990";
		
		String gender = "\"f\"";
		
		// The body is built by concatenation, so any value that is not quoted through
		// getQuotationString must already be valid JSON. A null advertisingId ends up as the
		// quoted text "null". The count of 20 caps the ads returned.
		String parseContent = "{\"app\": {\"ver\": \""+app_version+"\"},"+
				"\"device\": {\"ip\":"+ipaddress+",\"os\": \"Android\",\"osv\":\""+osVersion+"\",\"ua\":"+userAgent+",\"id\":"+adid+",\"instapps\":"+applistString+",\"devicetype\": 4,\"conntype\": 2,\"orientation\": 1,\"language\":"+language+",\"make\":\""+brand+"\",\"model\":\""+device+"\",\"ladt\":"+adjustapp+",\"js\":1,\"geo\": {\"city\":"+city+",\"country\":"+country+",\"zip\":"+zip+",\"lat\":"+lat+",\"lon\":"+lon+"}},"+
				"\"user\": {\"id\":"+adsid+",\"yob\":"+yob+",\"gender\":"+gender+",\"geo\": {\"city\":"+city+",\"country\":"+country+"},\"keywords\": \"\"},"+
				"\"ad\": {\"id\": "+GlispaController.getGlispaId(mLocation)+",\"w\":256,\"h\":256,\"fields\": [\"title\",\"icon_256\",\"images\",\"direct\"],\"keywords\": \"\",\"count\":20}}";
		Network.AsyncParseWebsite parseWebsite = new Network.AsyncParseWebsite() {
			@Override
			public void AsyncParseStartListener() {

			}
			@Override
			public void AsyncParseFinishListener(String strResult) {
				try {
					JSONObject jsonObject = new JSONObject(strResult);
					JSONArray ads =  jsonObject.getJSONArray("ads");
					
					// Results are appended, never replacing earlier ones, so each call adds up to
					// 20 more ads. An entry missing title, icon_256 or a 564x294 image throws and
					// stops the loop; ads added before it stay, but the listener is not called.
					for(int i=0;i<ads.length();i++){
						JSONObject jsonObj = ads.getJSONObject(i);
						
						JSONObject data = jsonObj.getJSONObject("data");
						JSONObject images = data.getJSONObject("images");
						JSONArray image_564x294 = images.getJSONArray("564x294");
						
						String[] screenShots = new String[2];
						// With a direct block the url pair is market_url and click_callback;
						// otherwise pcurl fills both slots, matching the [open url, callback url]
						// order openGlispaMarket expects.
						if(!jsonObj.isNull("direct")){
							JSONObject direct = jsonObj.getJSONObject("direct");
							addGlispaNativeAd( new GlispaNativeAd(data.getString("title"), data.getString("title"), 
									new String[] {direct.getString("market_url"), direct.getString("click_callback")}, 
									data.getString("icon_256"), image_564x294.getString(0),screenShots));
						}else{
							addGlispaNativeAd( new GlispaNativeAd(data.getString("title"), data.getString("title"), 
									new String[] {jsonObj.getString("pcurl"), jsonObj.getString("pcurl")}, 
									data.getString("icon_256"), image_564x294.getString(0), screenShots));
						}
					}
					if(mLoadListener != null)
						mLoadListener.onLoadComplete(GlispaInfo.this);
				} catch (JSONException e) {
					if(mLoadListener != null)
						mLoadListener.onLoadComplete(GlispaInfo.this);
				}	
			
			}
			@Override
			public void AsyncParseExceptListener() {
			}
		};
		Network.PostHeaderInfo postContent = new Network.PostHeaderInfo();	
		postContent.postHeaderColumn = "Content-type";
		postContent.postHeaderValue = "application/json";
		postContent.postUrl = GlispaController.GLISPA_URL;
		postContent.postParam = parseContent;
		Network network = new Network();
		
		// The last argument is the request timeout, 6000, passed to Network.
		network.postWebsiteWidthHeader(context, parseWebsite, postContent, "utf-8", 6000);
	}
	/**
	 * add quotation signs for string to fit json format
	 * @param string
	 * @return
	 */
	private static String getQuotationString(String string){
		return "\"" + string + "\"";
	}
}
