package com.dalviria.iqqijni.IQCloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * Tells IQCloud once that the keyboard is still in use some days after its first start
 * (IMEService, with ENABLE_STARTUP_RECORD): the first start date and the device model. When the
 * service takes it, "Startup" is set in the default preferences so it is not sent again.
 */
public class IQCloudInfoKeep extends BaseIQCloud implements Runnable {
	public static final String TAG = IQCloudInfoKeep.class.getSimpleName();
	private IQQIConfig.ProductName mProductName;

	public IQCloudInfoKeep(Context context) {
		mContext = context;
	}

	public void setProductName(IQQIConfig.ProductName pn) {
		mProductName = pn;
	}

	@Override
	public void run() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
		IQCloudWebService iqservice = new IQCloudWebService(mContext);
		iqservice.mActivationMobile.setCommand(IQCloudWebService.ActivateCommand.InfoKeep);
		iqservice.mActivationMobile.setProductNameEncode(getProductID(mProductName));
		IQCloudWebService.AdditionalInformation[] data = {
						iqservice.new AdditionalInformation("FirstStartup", settings.getString("First_Time_Startup", "")),
						iqservice.new AdditionalInformation("DeviceModel", Build.MODEL) };
		iqservice.mActivationMobile.setAddInfo(data);
		IQCloudWebService.ActivationMobileResponse response = iqservice.callService("http://cloud.example/SocialNetworkService"
						+ ".ashx/json/syncreply/ActivationMobile");

		if (response != null && response.getIsCommandSuccess()) {
			settings.edit().putBoolean("Startup", true).commit();
		} else {
			iqlog.i(TAG, "not kept" + (response == null ? ": timeout" : ""));
		}
	}
}
