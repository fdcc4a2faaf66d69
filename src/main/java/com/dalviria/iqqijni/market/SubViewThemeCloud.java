package com.dalviria.iqqijni.market;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.LruMemoryCache;

import iqt.iqqi.inputmethod.Resource.CustomExpandGridView;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.Network;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class SubViewThemeCloud {
	private Activity mActivity;

	private LinearLayout mParent;
	private ScrollView mScrollView;
	private RelativeLayout mLoadingParent;
	private View mView;

	private LruMemoryCache mMemoryCache;
	private Display mDisplay;
	private int mItemWidth;
	
	private ArrayList<ThemeUnit> mThemeUnit;
	private HashMap<Integer, String[]> mCategoryIndex;
	private HashMap<String, ArrayList<String[]>> mCategory;
	private LinearLayout mNetworkAlertParent;

	public SubViewThemeCloud(Activity act){
		mThemeUnit = new ArrayList<ThemeUnit>();
		
		mActivity=act;
		mDisplay = DeviceParams.getDefaultDisplay(mActivity);
		mMemoryCache = new LruMemoryCache(mActivity, 10);
		LayoutInflater localinflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView=localinflater.inflate(R.layout.iqqi_market_fragment_theme_sub, null);
		mParent=(LinearLayout)mView.findViewById(R.id.iqqi_market_fragment_theme_sub_root);
		mNetworkAlertParent = (LinearLayout)mView.findViewById(R.id.iqqi_market_fragment_theme_sub_wifi_root);
		mScrollView = (ScrollView)mView.findViewById(R.id.iqqi_market_fragment_theme_sub_scroll);
		// Two theme items fit side by side, so each item is half the screen width in pixels.
		mItemWidth = mActivity.getResources().getDisplayMetrics().widthPixels / 2;
		mLoadingParent = (RelativeLayout)mView.findViewById(R.id.iqqi_market_fragment_theme_sub_loading);
		updateLayout();
	}	
	

	public void updateLayout(){
		if(mParent != null){
			// Every call rebuilds the list from scratch; clearing the views first keeps categories
			// from being added twice.
			clearCache();
		}
		
		if(Network.isNetworkCanUsed(mActivity)){
			if(MarketInfo.isInitialSuccess()){
				mNetworkAlertParent.setVisibility(View.GONE);
				mLoadingParent.setVisibility(View.GONE);
				mScrollView.setVisibility(View.VISIBLE);
				mCategoryIndex = MarketInfo.getThemeCategory();
				mCategory = MarketInfo.getThemeCategoryList();
				Locale locale = mActivity.getResources().getConfiguration().locale;
				String catrgoryString;
				// Categories are looked up by index 0..size-1, so the category map is expected to
				// hold consecutive integer keys; element [0] of each entry is the key into the
				// theme list map.
				for(int i=0; i < mCategoryIndex.size();i++){
					catrgoryString = MarketInfo.getCatrgoryName(i, locale.getLanguage() ,locale.getCountry());
					MarketInfo.addCategoryTitle(mActivity, catrgoryString, mDisplay, mParent);
					ArrayList<String[]> arrlist = mCategory.get(mCategoryIndex.get(i)[0]);
					HashMap<Integer,ThemeUnit> themeCloud = new HashMap<Integer, ThemeUnit>();
					for(int j=0;j<arrlist.size();j++){
						// style 0: downloadable cloud theme
						ThemeUnit unit = new ThemeUnit(ThemeUnit.THEME_CLOUD, mActivity, mItemWidth, arrlist.get(j), mDisplay, mMemoryCache);
						mThemeUnit.add(unit);
						themeCloud.put(j, unit);
					}
					CustomExpandGridView mGridViewCloud = MarketInfo.getExpandGridView(mActivity);
					AdapterGroup themeAdapter = new AdapterGroup(mActivity, themeCloud);
					mGridViewCloud.setAdapter(themeAdapter);
					mParent.addView(mGridViewCloud);
				}
			}
			else{
				mLoadingParent.setVisibility(View.VISIBLE);
				mNetworkAlertParent.setVisibility(View.GONE);
				mScrollView.setVisibility(View.GONE);
				Network.AsyncParseWebsite callBack = new Network.AsyncParseWebsite() {
					@Override
					public void AsyncParseStartListener() {
					}
					
					@Override
					public void AsyncParseFinishListener(String response) {
						// An empty or null response leaves the old preview folder, stored JSON and
						// refresh time untouched, and the loading view stays visible.
						if(response != null && !response.equals("")){						
							String Folderpath = FileHelper.getIQQIPath(mActivity, 0) + "/Preview";
							// The cached preview images are wiped and the folder recreated before
							// the new list is stored.
							FileHelper.deleteDir(new File(Folderpath));
							FileHelper.builderFile(Folderpath);
							
							// next refresh of the skin list is 8 hours from now
							Calendar calendar = Calendar.getInstance();
							// The hour-precision stamp sorts as a string, e.g. 2 pm plus 8 hours
							// gives the next day's 22:00 as "yyyyMMdd22".
							SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMddHH", Locale.US);
							calendar.add(Calendar.HOUR_OF_DAY, 8);
							
							SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
							mEditor.putString(mActivity.getString(R.string.iqqi_setting_skin_next_parse_time), mSimpleDateFormat.format(calendar.getTime()));
							mEditor.putString(mActivity.getString(R.string.iqqi_setting_skin_json), response);
							// The list is stored before initialising from it and redrawing; if the
							// refresh still does not succeed, the loading view stays visible.
							mEditor.commit();
							MarketInfo.initialMarketList(mActivity);
							// Once the list initialises, the callback calls updateLayout again,
							// which re-checks the network and shows the loaded list.
							if(MarketInfo.isInitialSuccess()){
								updateLayout();
							}
						}
					}
					
					@Override
					public void AsyncParseExceptListener() {
					}
				};
				
				Network.parseWebsiteContent(mActivity, Network.getIQQIDomain() + "IQQI/skin_preview/skinjson.txt",callBack,"utf-8");
			}
		}
		else{
			mScrollView.setVisibility(View.GONE);
			mLoadingParent.setVisibility(View.GONE);
			mNetworkAlertParent.setVisibility(View.VISIBLE);
			TextView text_icon = (TextView)mView.findViewById(R.id.iqqi_market_fragment_theme_sub_wifi_icon);
			text_icon.setTypeface(IMECommonOperator.getIQQIFont());
			// wifi glyph from the IQQI icon font
			text_icon.setText(KeyCodeMapping.getFront("1268"));
			// The glyph is sized to half the screen width, in raw pixels, reusing the item width.
			text_icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemWidth);
			((View)text_icon.getParent()).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					updateLayout();
				}
			});
		}
	}
	
	public void updateThemeUnit(){
		for(int j=0;j<mThemeUnit.size();j++){
			mThemeUnit.get(j).notifyDataChange(MarketInfo.getThemeDetail(mThemeUnit.get(j).getId()));
		}
	}
	
	public void clearCache(){
		for(int i =0; i < mThemeUnit.size();i++){
			mThemeUnit.get(i).releaseMemory();
		}
		mThemeUnit.clear();
		if(mParent != null){
			mParent.removeAllViews();
		}
	}

	public View getView() {
		return mView;
	}
}
