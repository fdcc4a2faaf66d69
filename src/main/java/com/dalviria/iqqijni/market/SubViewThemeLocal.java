package com.dalviria.iqqijni.market;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.LruMemoryCache;
import com.dalviria.iqqijni.preference.ListPreferenceItem;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.CustomExpandGridView;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.Network;

import java.util.ArrayList;
import java.util.HashMap;

public class SubViewThemeLocal {
	private Activity mActivity;

	private LinearLayout mParent;
	private View mView;
	private ListPreferenceItem mPreferenceListItem;
	private HashMap<Integer, Object[]> mSkinContent;
	private String[] mSkinValue;
	private LruMemoryCache mMemoryCache;
	private Display mDisplay;
	private int mItemWidth;
	private CustomExpandGridView mGridViewCustom;
	private CustomExpandGridView mGridViewCloud;
	private CustomExpandGridView mGridViewLocal;
	
	private ArrayList<ThemeUnit> mThemeUnit;

	public SubViewThemeLocal(Activity act){
		mSkinContent = new HashMap<Integer, Object[]>();
		mThemeUnit = new ArrayList<ThemeUnit>();
		mActivity=act;
		mDisplay = DeviceParams.getDefaultDisplay(mActivity);
		mMemoryCache = new LruMemoryCache(mActivity, 10);
		LayoutInflater mInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView=mInflater.inflate(R.layout.iqqi_market_fragment_theme_sub, null);
		mParent=(LinearLayout)mView.findViewById(R.id.iqqi_market_fragment_theme_sub_root);
		// The three grids are created once and reused; each updateLayout gives them a new adapter.
		mGridViewCustom = MarketInfo.getExpandGridView(mActivity);
		mGridViewCloud = MarketInfo.getExpandGridView(mActivity);
		mGridViewLocal = MarketInfo.getExpandGridView(mActivity);
	}	
	

	public void updateLayout(){
		// Bitmaps held by the old units are released and the list emptied before rebuilding, so
		// units from an earlier call do not pile up.
		clearCache();
		
		mParent.removeAllViews();
		mPreferenceListItem=new ListPreferenceItem(mActivity);
		mSkinContent = mPreferenceListItem.getSkinItemBackground();
		mSkinValue = mPreferenceListItem.getSkinItemValues();
		mItemWidth = mActivity.getResources().getDisplayMetrics().widthPixels / 2;
		
		String Folderpath = FileHelper.getIQQIPath(mActivity, 6);
		String[] list = FileHelper.readFileList(Folderpath);
		HashMap<Integer,ThemeUnit> themeCustom = new HashMap<Integer, ThemeUnit>();
		MarketInfo.addCategoryTitle(mActivity, mActivity.getString(R.string.iqqi_feature_market_category_custom), mDisplay, mParent);
		if(list != null){
			list = MarketInfo.getFileSequence(list);
			// the "add" button is only offered while fewer than 25 custom themes exist
			if(list.length < MarketInfo.CUSTOM_THEME_MAX){
				// The placeholder fills the six-field layout the style 2 unit expects, with the
				// add icon as the third field and "ADD" as the last.
				Object[] strArray={"","",R.drawable.iqqi_icon_market_add,"","","ADD"};
				ThemeUnit unit = new ThemeUnit(ThemeUnit.THEME_CUSTOM, mActivity, mItemWidth, strArray, null, mMemoryCache);
				mThemeUnit.add(unit);
				// mThemeUnit was just cleared, so index 0 is the add unit added one line earlier.
				themeCustom.put(0, mThemeUnit.get(0));
			}
			for(int i=0;i<list.length;i++){
				ThemeUnit unit = MarketInfo.getCustomViewRect(mActivity, mItemWidth, Folderpath + "/" + list[i], list[i], mMemoryCache);
				mThemeUnit.add(unit);
				// Custom themes start at key 1 because key 0 is kept for the add button, even when
				// it is not added.
				themeCustom.put(i+1, unit);
			}
			AdapterGroup themeAdapter = new AdapterGroup(mActivity, themeCustom);
			mGridViewCustom.setAdapter(themeAdapter);
			mParent.addView(mGridViewCustom);
		}
		
		if(Network.isNetworkCanUsed(mActivity)){	
			HashMap<Integer,ThemeUnit> themeCloud = new HashMap<Integer, ThemeUnit>();
			ArrayList<String[]> List=MarketInfo.getThemeDownloadList();
			// The preload title only appears when there are downloaded themes, but the grid is
			// added either way.
			if(List.size() > 0){
				MarketInfo.addCategoryTitle(mActivity, mActivity.getString(R.string.iqqi_feature_market_category_preload), mDisplay, mParent);
			}
			for(int j=0;j<List.size();j++){
				ThemeUnit unit = new ThemeUnit(ThemeUnit.THEME_CLOUD, mActivity, mItemWidth, List.get(j), mDisplay, mMemoryCache);
				mThemeUnit.add(unit);
				themeCloud.put(j, unit);
			}
			AdapterGroup themeAdapter = new AdapterGroup(mActivity, themeCloud);
			mGridViewCloud.setAdapter(themeAdapter);
			mParent.addView(mGridViewCloud);
		}
		
		MarketInfo.addCategoryTitle(mActivity, mActivity.getString(R.string.iqqi_feature_market_category_default), mDisplay, mParent);
		HashMap<Integer,ThemeUnit> themeLocal = new HashMap<Integer, ThemeUnit>();
		// The built-in skins are listed by index 0..length-1 of the value array, so the background
		// map needs an entry for each of those indexes.
		for(int i=0;i<mSkinValue.length;i++){
			Object[] param=new String[]{(String)mSkinContent.get(i)[2],
					"",
					String.valueOf((Integer)mSkinContent.get(i)[1]),
					"DEFAULT_" + (String)mSkinContent.get(i)[0],
					"APPLY",
					""};
			ThemeUnit unit = new ThemeUnit(ThemeUnit.THEME_LOCAL, mActivity, mItemWidth, param, null, mMemoryCache);
			themeLocal.put(i, unit);
			mThemeUnit.add(unit);
		}
		AdapterGroup themeAdapter = new AdapterGroup(mActivity, themeLocal);
		mGridViewLocal.setAdapter(themeAdapter);
		mParent.addView(mGridViewLocal);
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
	
	public void updateThemeUnit(){
		for(int j=0;j<mThemeUnit.size();j++){
			// only downloadable themes (style 0) have cloud details
			if(mThemeUnit.get(j).getStyle() == 0){
				mThemeUnit.get(j).notifyDataChange(MarketInfo.getThemeDetail(mThemeUnit.get(j).getId()));
			}
			else{
				// Custom and built-in units still get notified, but with no details.
				mThemeUnit.get(j).notifyDataChange(null);
			}
		}
	}
	
	public void showCurrentTheme(){
		for(int j=0;j<mThemeUnit.size();j++){
			// More than one unit can match the current skin id, and each match is shown.
			if(mThemeUnit.get(j).getId().equals(IQQIConfig.Settings.KEYBOARD_SKIN_THEME)){
				mThemeUnit.get(j).showTheme();
			}
		}
	}

	public View getView() {
		return mView;
	}

}
