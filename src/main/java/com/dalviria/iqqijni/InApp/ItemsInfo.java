package com.dalviria.iqqijni.InApp;

import android.content.Context;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The in-app items on sale, read from the asset InApp/items.txt (one "SKU feature-ID" line per
 * item). The four lists are parallel: index i is the SKU, its title, its subtitle and the
 * AdvanceFeature feature ID it unlocks.
 */
public class ItemsInfo {
	private static final String TAG = "ItemsInfo";
	public static final String ITEMS_FILE = "InApp/items.txt";

	private Context mContext;
	private ArrayList<String> mItemID = new ArrayList<String>();
	private ArrayList<String> mItemTitle = new ArrayList<String>();
	private ArrayList<String> mItemScript = new ArrayList<String>();
	private ArrayList<String> mFeatureItemID = new ArrayList<String>();

	public ItemsInfo(Context context) {
		mContext = context;
	}

	public void readFile() {
		mItemID.clear();
		mItemTitle.clear();
		mItemScript.clear();
		mFeatureItemID.clear();
		String[] titles = mContext.getResources().getStringArray(R.array.iqqi_setting_advanced_inapp_title_list);
		String[] scripts = mContext.getResources().getStringArray(R.array.iqqi_setting_advanced_inapp_summary_list);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open(ITEMS_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] item = line.split("\\s+");
				if (item.length < 2) {
					continue;
				}
				int i = mItemID.size();
				mItemID.add(item[0]);
				mFeatureItemID.add(item[1]);
				mItemTitle.add(i < titles.length ? titles[i] : item[0]);
				mItemScript.add(i < scripts.length ? scripts[i] : "");
			}
			reader.close();
		} catch (IOException e) {
			iqlog.i(TAG, "readFile() " + e);
		}
	}

	public ArrayList<String> getItemID() {
		return mItemID;
	}

	public ArrayList<String> getItemTitle() {
		return mItemTitle;
	}

	public ArrayList<String> getItemScript() {
		return mItemScript;
	}

	public ArrayList<String> getFeatureItemID() {
		return mFeatureItemID;
	}
}
