package com.dalviria.iqqijni.feature;

import android.os.Build;

import com.dalviria.iqqijni.globalconfig.DevelopConfig;

import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * Looks up a device tag by matching Build fields against DevelopConfig.SPECIAL_BRAND entries.
 */
public class CheckSpecialBrand {
	
	private String mSpecial;
	private String mSpecialVponAdwhirlKey;
	private enum Mode{BOARD,MODEL,PRODUCT}

	public CheckSpecialBrand() {
		mSpecial = "";
		checkDevice();
	}

	private void checkDevice() {
		// Each entry is {mode, value, tag}. A later match overwrites an earlier one. An unknown
		// mode or a short entry is logged and skipped.
		for(String[] string : DevelopConfig.SPECIAL_BRAND) {
			try{
				Mode mode = Mode.valueOf(string[0]);
				switch(mode) {
				case MODEL:
					if(Build.MODEL.equals(string[1])) {
						mSpecial = string[2];
					}
					break;
				case BOARD:
					if(Build.BOARD.equals(string[1])) {
						mSpecial = string[2];
					}
					break;
				case PRODUCT:
					if(Build.PRODUCT.equals(string[1])) {
						mSpecial = string[2];
					}
					break;
				}
			} catch(Exception e) {
				iqlog.i("ItemsInfo", " Mode error");
			}
		}
	}
	
	private void checkVponAdwhirlKey() {
		if (mSpecial.equals("msi_zy_") || mSpecial.equals("msi_")) {
			mSpecialVponAdwhirlKey = "ca-app-pub-0000000000000000/0000000000";
		}
	}
	
	public String getSpecialText() {
		return mSpecial;
	}
	
	/**
	 * True when any entry matched the device.
	 */
	public boolean isSpecial() {
		if(mSpecial.length() > 0) 
			return true;
		else 
			return false;
	}
	
	public String getSpecialVponAdwhirlKey() {
		checkVponAdwhirlKey();
		return mSpecialVponAdwhirlKey;
	}

}
