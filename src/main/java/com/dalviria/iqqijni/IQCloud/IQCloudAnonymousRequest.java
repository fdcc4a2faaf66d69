package com.dalviria.iqqijni.IQCloud;

import android.content.Context;
import android.content.SharedPreferences;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * Asks IQCloud for an anonymous account, so that the automatic backup (AlarmReceiver) can keep the
 * user dictionary of a user who never signed in. The account's encrypted key and guid are kept as
 * "Anonymous_Key" and "Anonymous_Guid" in "DBService_User_Data".
 */
public class IQCloudAnonymousRequest extends BaseIQCloud implements Runnable {
	public static final String TAG = IQCloudAnonymousRequest.class.getSimpleName();
	private static final String PREF_NAME = "DBService_User_Data";
	private IQQIConfig.ProductName mProductName;

	public IQCloudAnonymousRequest(Context context) {
		mContext = context;
	}

	public void setProductName(IQQIConfig.ProductName pn) {
		mProductName = pn;
	}

	@Override
	public void run() {
		IQCloudWebService iqservice = new IQCloudWebService(mContext);
		iqservice.mActivationMobile.setCommand(IQCloudWebService.ActivateCommand.AnonymousRegister);
		iqservice.mActivationMobile.setProductNameEncode(getProductID(mProductName));
		IQCloudWebService.ActivationMobileResponse response = iqservice.callService("http://cloud.example/SocialNetworkService"
						+ ".ashx/json/syncreply/ActivationMobile");

		if (response != null && response.getIsCommandSuccess() && response.getContent() != null
						&& response.getContent().length == 2) {
			SharedPreferences.Editor editor = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
			editor.putString("Anonymous_Key", response.getContent()[0]);
			editor.putString("Anonymous_Guid", response.getContent()[1]);
			editor.commit();
		} else {
			iqlog.i(TAG, "no anonymous account" + (response == null ? ": timeout" : ""));
		}
	}
}
