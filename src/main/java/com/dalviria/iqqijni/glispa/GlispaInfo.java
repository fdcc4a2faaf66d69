package com.dalviria.iqqijni.glispa;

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
 * Holds the ads loaded for one placement and a cursor over them.
 */
public class GlispaInfo {
	private int mLocation;
	public ArrayList<GlispaNativeAd> mAdList;
	public int mIndex = 0;
	
	public GlispaInfo(int location){
		initial();
		mLocation = location;
	}

	public void initial(){
		mIndex = 0;
		if (mAdList == null){
			mAdList = new ArrayList<GlispaNativeAd>();
		} else {
			mAdList.clear();
		}
	}

	public boolean isLoaded() {
		return mAdList != null && mAdList.size() > 0;
	}

	private GlispaLoadListener mLoadListener;

	public interface GlispaLoadListener {
		public void onLoadComplete(GlispaInfo info);
	}

	public void setOnLoadListener(GlispaLoadListener listener) {
		mLoadListener = listener;
	}

	/**
	 * mIndex is reset by initial, so it has to stay below the size kept by switchToNext.
	 */
	public GlispaNativeAd getAd() {
		if (mAdList != null && mAdList.size() > 0) {
			return mAdList.get(mIndex);
		}
		return null;
	}
	/**
	 * Advances the cursor, wrapping to 0 after the last ad; for example, with 3 ads the index goes
	 * 0, 1, 2, 0.
	 */
	public void switchToNext(){
		if(mIndex+1 < mAdList.size()){
			mIndex++;
		}else{
			mIndex = 0;
		}
	}
	/**
	 * Reports the index switchToNext would move to without moving; it is 0 when the list is empty
	 * or the cursor is on the last ad.
	 */
	public int getNextIndex() {
		int index = 0;
		if (mIndex + 1 < mAdList.size()) {
			index = mIndex + 1;
		}
		return index;
	}

	public GlispaNativeAd getGlispaNativeAd(){
		if(mAdList != null && mAdList.size() > 0){
			return mAdList.get(mIndex);
		}else{
			return null;
		}
	}
	
	public GlispaNativeAd getGlispaNativeAd(int index){
		if(mAdList != null && mAdList.size() > 0){
			return mAdList.get(index);
		}else{
			return null;
		}
	}
	
	private void addGlispaNativeAd(GlispaNativeAd ad){
		mAdList.add(ad);
	}

	/**
	 * Builds the JSON request body by string concatenation, so every value spliced in must already
	 * be valid JSON; quoted values are not escaped. A null advertising ID is sent as the string
	 * "null".
	 */
	public void parseGlispaNativeAd(final Context context, String sAdvertising) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wm.getConnectionInfo();
		// The Wi-Fi IP is an int that Formatter turns into dotted form; with no Wi-Fi connection
		// it is 0.
		int i = wifiInfo.getIpAddress();
		String ip = "\"" + Formatter.formatIpAddress(i) + "\"";
		// A throwaway WebView supplies the user-agent string, so this has to run on a thread that
		// may create views.
		WebView webview = new WebView(context);
		String ua = "\"" + webview.getSettings().getUserAgentString() + "\"";
		webview.destroy();
		// Wrapped in brackets so the comma list from the controller becomes a JSON array.
		String instAppList = "[" + GlispaController.getInstAppList() + "]";
		String la = "\"" + Locale.getDefault().getLanguage() + "\"";
		String cityName = "\"\"";
		String countryName = "\"\"";
		String zipcode = "\"\"";
		String uiid = "\"" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "\"";
		String adid = "\"" + sAdvertising + "\"";
		String gender = "\"" + "f" + "\"";
		String bodyContent = "{" +
								"\"app\": {" +
									"\"ver\": \"1.0.1\"" +
								"}," +
								"\"device\": {" +
									"\"ip\":" + ip + "," +
									"\"os\": \"Android\"," +
									"\"osv\":\"" + Build.VERSION.RELEASE + "\"," +
									"\"ua\":" + ua + "," +
									"\"id\":" + adid + "," +
									"\"instapps\":" + instAppList + "," +
									"\"devicetype\": 4," +
									"\"conntype\": 2," +
									"\"orientation\": 1," +
									"\"language\":" + la + "," +
									"\"make\":\"" + Build.BRAND + "\"," +
									"\"model\":\"" + Build.MODEL + "\"," +
									"\"ladt\":0," +
									"\"js\":1," +
									"\"geo\": {" +
										"\"city\":" + cityName + "," +
										"\"country\":" + countryName + "," +
										"\"zip\":" + zipcode + "," +
										"\"lat\":25," +
										"\"lon\":100" +
									"}" +
								"}," +
								"\"user\": {" +
									"\"id\":" + uiid + "," +
									"\"yob\":1990," +
									"\"gender\":" + gender + "," +
									"\"geo\": {" +
										"\"city\":" + cityName + "," +
										"\"country\":" + countryName +
									"}," +
									"\"keywords\": \"\"" +
								"}," +
								"\"ad\": {" +
									"\"id\": " + GlispaController.getGlispaId(mLocation) + "," +
									"\"w\":256," +
									"\"h\":256," +
									"\"fields\": [\"title\",\"icon_256\",\"images\",\"direct\"]," +
									"\"keywords\": \"\""+ "," +
									"\"count\":20" +
								"}" +
							"}";

		Network.AsyncParseWebsite asyncParseWebsite = new Network.AsyncParseWebsite() {
			
			@Override
			public void AsyncParseStartListener() {}
			
			@Override
			public void AsyncParseFinishListener(String sMediaUrl) {
				try {
					JSONArray ads = new JSONObject(sMediaUrl).getJSONArray("ads");
					for (int i = 0; i < ads.length(); i++){
						JSONObject ad = ads.getJSONObject(i);
						JSONObject data = ad.getJSONObject("data");
						JSONObject images = data.getJSONObject("images");
						JSONArray jSizeArray = images.getJSONArray("564x294");
						// Passed on as an empty two-slot array, with both entries null.
						String[] screenShots = new String[2];
						// Without a "direct" object both URL slots get pcurl; with one they get
						// market_url and click_callback, which matches the url[0]/url[1] use in
						// openGlispaMarket.
						if(ad.isNull("direct")){
							addGlispaNativeAd(new GlispaNativeAd(
									data.getString("title"),
									data.getString("title"),
									new String[]{
											ad.getString("pcurl"),
											ad.getString("pcurl")
									},
									data.getString("icon_256"),
									jSizeArray.getString(0),
									screenShots
							));
						} else {
							JSONObject direct = ad.getJSONObject("direct");
							addGlispaNativeAd(new GlispaNativeAd(
									data.getString("title"),
									data.getString("title"),
									new String[]{
											direct.getString("market_url"),
											direct.getString("click_callback")}, 
									data.getString("icon_256"),
									jSizeArray.getString(0),
									screenShots
							));
						}
					}

					if (mLoadListener != null) {
						mLoadListener.onLoadComplete(GlispaInfo.this);
					}
				} catch (JSONException e) {
					if (mLoadListener != null) {
						mLoadListener.onLoadComplete(GlispaInfo.this);
					}
				}
			}
			
			@Override
			public void AsyncParseExceptListener() {
			}
		};
		Network.PostHeaderInfo postHeaderInfo = new Network.PostHeaderInfo();
		postHeaderInfo.mPostHeaderColumn = "Content-type";
		postHeaderInfo.mPostHeaderValue = "application/json";
		postHeaderInfo.mPostUrl = GlispaController.GLISPA_URL;
		postHeaderInfo.mPostParam = bodyContent;

		Network network = new Network();
		// 6000 is the timeout argument that Network receives.
		network.postWebsiteWidthHeader(
				context,
				asyncParseWebsite,
				postHeaderInfo,
				"utf-8",
				6000
		);
	}

}
