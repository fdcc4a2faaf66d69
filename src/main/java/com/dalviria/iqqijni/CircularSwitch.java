package com.dalviria.iqqijni;

import com.dalviria.iqqijni.feature.IMEEnableFeature;
import com.dalviria.iqqijni.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * Static helpers that move the current input method to the next enabled one in
 * IQQIConfig.Version.IME_LIST.
 */
public final class  CircularSwitch {
	private static String TAG = CircularSwitch.class.getSimpleName();

	private static SettingProvider mSetting ;

	public static void  Initial(SettingProvider setting ){
		mSetting = setting ;
	}

	/**
	 * "SkinChange" only reinitialises the current input method; "FromHWSwitch" goes back to the
	 * one used before handwriting; any other ID moves on to the next enabled entry.
	 */
	public static void next(String cur_imeid) {
		iqlog.i("[S]" + TAG, "next");

		int index;
		if(cur_imeid.equals("SkinChange")){
			IMEController.init_before_switch();
		}else{
			if(cur_imeid.equals("FromHWSwitch")){
				index = IMEEnableFeature.getIMEIndexByIMEID(IMECommonOperator.getHWPrevious());
				IMEController.setCurrentIMEIndex(index);
			}else{
				index = getNextIMEIndex(cur_imeid);
				IMEController.setCurrentIMEIndex(index);
			}

				// While the input view is hidden, landing on BeldeNixHW skips one more step ahead.
				if(!IMEController.isInputViewShown()&&IMEController.getCurrentIMEID().equals("BeldeNixHW")){
					index = getNextIMEIndex(IMEController.getCurrentIMEID());
					IMEController.setCurrentIMEIndex(index);
				}

				//don't switch to BeldeNixHW
				if ( IQQIConfig.Functions.SUPPORT_SWITCH_TO_HANDWRITING && IMEController.getCurrentIMEID().equals("BeldeNixHW"))
				{
					index = getNextIMEIndex(IMEController.getCurrentIMEID());
					IMEController.setCurrentIMEIndex(index);
				}

			IMEController.init_before_switch();
		}
	}

	public static void toggle(String cur_imeid) {
		iqlog.i("[S]" + TAG, "toggle:"+cur_imeid);
		int value = IMEEnableFeature.getToggleNextSelectionID(cur_imeid);
		IMEEnableFeature.setIMEWithLanguageID(value);
		IMEController.init_before_switch();
	}

	public static boolean CheckIMEEnabled(String cur_imeid) {
		iqlog.i("[S]" + TAG, "CheckIMEEnabled");

		return mSetting.isIMEEnabled(cur_imeid);

	}

	public static void ChangeCurrentIMEIndex(String cur_imeid){
		iqlog.i("[S]" + TAG, "ChangeCurrentIMEIndex");
		int index = getNextIMEIndex(cur_imeid) ;
		IMEController.setCurrentIMEIndex(index);
	}

	/**
	 * Returns the index of the next enabled entry after cur_imeid, wrapping to the start of the
	 * list. An unknown ID starts the search from index 0. When nothing is enabled it returns 0.
	 */
	public static int getNextIMEIndex(String cur_imeid) {
		iqlog.i("[S]" + TAG, "getNextIMEID");
		int index = 0;

		if (mSetting.isAllImeUnenabled() == false) {	//Else, no changes.
			for (int i = 0; i < IQQIConfig.Version.IME_LIST.length; i++) {	//Find current Index
				if (IMEInterface.getIMEID(IQQIConfig.Version.IME_LIST[i]).equals(cur_imeid)) {
					index = i;
					break;
				}
			}

			// Ends only when some entry is enabled, which the isAllImeUnenabled check is relied on
			// to guarantee. If only the current entry is enabled, it comes back to itself.
			do {	//Find next ime valid
				index = index + 1;
			} while (CheckIMEEnabled(IMEInterface.getIMEID(IQQIConfig.Version.IME_LIST[index % IQQIConfig.Version.IME_LIST.length])) == false);
		}
		return (index % IQQIConfig.Version.IME_LIST.length);
	}

}
