/*
 * Asks the cloud service for one piece of user dictionary status on a background thread, selected
 * by the command type. The answer goes to the inherited handler as one ActionResult message, and
 * then the progress dialog is dismissed. The guid, product name and command type must be set
 * before run; once a response arrives, a null command type makes the switch throw.
 */
package com.dalviria.iqqijni.f.IQCloud;

import android.os.Message;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.iqlog;

public class IQCloudUserDicInfoRetrieve extends BaseIQCloud implements Runnable {
	public static final String TAG = IQCloudUserDicInfoRetrieve.class.getSimpleName();
	private String mGuid;
	private IQQIConfig.ProductName mProductName;
	public IQCloudWebService.UserDictCommandType mCmdType;
	
	public void setGuid(String guid) {
		mGuid = guid;
	}
	
	public void setProductName(IQQIConfig.ProductName pn) {
		mProductName = pn;
	}
	
	public void setCmdType(IQCloudWebService.UserDictCommandType cmdType) {
		this.mCmdType = cmdType;
	}
	
	@Override
	public void run() {
		iqlog.i(TAG, "IQCloudUserDicInfoRetrieve run()");

		IQCloudWebService iqservice = new IQCloudWebService();
		iqservice.mUserDictMobileCommand.setUserGuid(mGuid);
		iqservice.mUserDictMobileCommand.setProductNameEncode(getProductID(mProductName));
		iqservice.mUserDictMobileCommand.setCmdType(mCmdType);

		IQCloudWebService.UserDictMobileCommandResponse response = iqservice.callUserDictMobileCommandService("http://community.vendor.example/SocialNetworkService.ashx/json/syncreply/UserDictMobileCommand");
		
		if (response != null) {
			switch (mCmdType) {
				case UserLastBackupDateTime: {
					// The last backup time is forwarded as the Information string only when it is
					// non-empty; an empty string sends no message.
					if (!(response.Information.equals("")) && mHandler != null) {
						mHandler.sendMessage(Message.obtain(mHandler, ActionResult.USER_LAST_BACKUP_DATE.value(), response.Information));
					}
				}
				break;
				case IsNeedBackup: {
					// The need-for-backup answer is forwarded only when SpecialResult is not null.
					if (response.SpecialResult != null && mHandler != null) {
						mHandler.sendMessage(Message.obtain(mHandler, ActionResult.IS_NEED_BACKUP.value(), response.SpecialResult));
					}
				}
				break;
				// Any other command type is reported as SERVICE_UNKNOWN, even though the service
				// did respond.
				default: {
					if (mHandler != null) {
						mHandler.sendMessage(Message.obtain(mHandler, ActionResult.SERVICE_UNKNOWN.value(), null));
					}
				}
			}
		} else {
			// A null response is reported as no cloud dictionary found, whatever the command type.
			if (mHandler != null) {
				mHandler.sendMessage(Message.obtain(mHandler, ActionResult.NOT_FIND_CLOUD_DIC.value(), null));
			}
		}

		if (mProgressdialog != null) {
			mProgressdialog.dismiss();
		}
	}
}
