package com.dalviria.iqqijni.f.feature;

import android.os.Build;

import com.dalviria.iqqijni.f.globalconfig.DevelopConfig;

import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * Matches this device against DevelopConfig.SPECIAL_BRAND rows of the form {mode, value, tag}.
 * mode is BOARD, MODEL or PRODUCT.
 */
public class CheckSpecialBrand {

	private enum Mode {
		BOARD, MODEL, PRODUCT
	}

	private String mSpecial = "";
	private String mSpecialVponAdwhirlKey;

	public CheckSpecialBrand() {
		checkDevice();
	}

	private void checkDevice() {
		// Every row is checked, so the last matching row wins. If nothing matches, mSpecial stays
		// "" and isSpecial() is false.
		for (String[] data : DevelopConfig.SPECIAL_BRAND) {
			try {
				Mode mode = Mode.valueOf(data[0]);

				switch (mode) {
				case BOARD:
					if (Build.BOARD.equals(data[1])) {
						mSpecial = data[2];
					}
					break;
				case MODEL:
					if (Build.MODEL.equals(data[1])) {
						mSpecial = data[2];
					}
					break;
				case PRODUCT:
					if (Build.PRODUCT.equals(data[1])) {
						mSpecial = data[2];
					}
					break;
				}
			} catch (Exception e) {
				iqlog.i("ItemsInfo", " Mode error");
			}
		}
	}

	private void checkVponAdwhirlKey() {
		if (mSpecial.equals("msi_zy_") || mSpecial.equals("msi_")) {
			mSpecialVponAdwhirlKey = "YOUR_AD_UNIT_ID";
		}
	}

	public String getSpecialText() {
		return mSpecial;
	}

	public boolean isSpecial() {
		return mSpecial.length() > 0;
	}

	/**
	 * Returns null unless the tag is "msi_zy_" or "msi_".
	 */
	public String getSpecialVponAdwhirlKey() {
		checkVponAdwhirlKey();
		return mSpecialVponAdwhirlKey;
	}

}
