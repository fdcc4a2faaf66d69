/*
 * Registers or logs in a cloud account on a background thread. run hashes the password, fills the
 * web service's activation request from the fields set beforehand, posts the request, and turns
 * the reply into one ActionResult message on the inherited handler. The setters must be called
 * before run starts. run overwrites mPassword with its hash, so running again without a new
 * setUserInfo would hash the hash.
 */
package com.dalviria.iqqijni.f.IQCloud;

import android.content.Context;
import android.os.Message;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.SHA256;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class IQCloudRegistry extends BaseIQCloud implements Runnable {
	public static final String TAG = IQCloudRegistry.class.getSimpleName();
	private String mUserID;
	private String mPassword;
	private IQQIConfig.ProductName mProductName;
	private boolean mIsGmail = false;

	/**
	 * Defaults to Register; setCommand sends a different activation command instead.
	 */
	private IQCloudWebService.ActivateCommand mCommand = IQCloudWebService.ActivateCommand.Register;

	public IQCloudRegistry(Context context) {
		mContext = context;
	}

	public void setUserInfo(String userID, String password) {
		this.mUserID = userID;
		this.mPassword = password;
	}

	public void setProductName(IQQIConfig.ProductName pn) {
		mProductName = pn;
	}

	public void setIsGmail(boolean isGmail) {
		mIsGmail = isGmail;
	}

	public void setCommand(IQCloudWebService.ActivateCommand Command) {
		mCommand = Command;
	}

	@Override
	public void run() {
		try {
			// The hash replaces the plain password in the field. The hashed value is what is sent,
			// and it is also what a successful login hands back to the handler.
			mPassword = SHA256.getHashString(mPassword, "UTF-16LE");
		} catch (NoSuchAlgorithmException ex) {
			iqlog.i(TAG, "NoSuchAlgorithmException");
			ex.printStackTrace();
		} catch (UnsupportedEncodingException ex) {
			iqlog.i(TAG, "UnsupportedEncodingException");
			ex.printStackTrace();
		}

		IQCloudWebService iqservice = new IQCloudWebService(mContext);
		iqservice.mActivationMobile.setCommand(mCommand);
		iqservice.mActivationMobile.setEMail(mUserID);
		iqservice.mActivationMobile.setPassword(mPassword);
		iqservice.mActivationMobile.setProductNameEncode(getProductID(mProductName));

		// A fixed test address, or an account flagged by setIsGmail, sends one extra name/value
		// pair with the request; other accounts send none.
		if ((mUserID.equals("quicktest@vendor.example")) || mIsGmail) {
			IQCloudWebService.AdditionalInformation[] data = { iqservice.new AdditionalInformation("IsUseQuickEMailInputList", "0") };
			iqservice.mActivationMobile.setAddInfo(data);
		}

		IQCloudWebService.ActivationMobileResponse response = iqservice.callService("http://community.vendor.example/SocialNetworkService.ashx/json/syncreply/ActivationMobile");
		// A null response is reported as a timeout.
		if (response == null) {
			if (mHandler != null)
				mHandler.sendMessage(Message.obtain(mHandler, ActionResult.SERVICE_FAILURE.value(), ": timeout"));
		} else if ((response.getResult() != null) && (response.getResult().toUpperCase(Locale.ENGLISH).equals(new String("TRUE")))) {
			// Result is checked before IsCommandSuccess, so a "true" or "false" Result decides the
			// outcome even when the command flag is set. Upper-casing with Locale.ENGLISH keeps
			// the comparison independent of the device locale.
			if (mHandler != null)
				mHandler.sendMessage(Message.obtain(mHandler, ActionResult.USER_EXIST.value(), null));
		} else if ((response.getResult() != null) && (response.getResult().toUpperCase(Locale.ENGLISH).equals(new String("FALSE")))) {
			if (mHandler != null)
				mHandler.sendMessage(Message.obtain(mHandler, ActionResult.USER_NOT_EXIST.value(), null));
		} else if (response.getIsCommandSuccess()) {
			// On command success, no content means registration succeeded. Exactly two content
			// strings, the encryption key then the GUID, mean login succeeded, and they are sent
			// along with the user ID and hashed password. Any other content length sends no
			// message.
			if (response.getContent() == null) {
				if (mHandler != null)
					mHandler.sendMessage(Message.obtain(mHandler, ActionResult.REGISTER_SUCCESS.value(), null));
			} else if ((response.getContent() != null) && (response.getContent().length == 2)) {
				String encryptKey = response.getContent()[0];
				String guid = response.getContent()[1];

				if (mHandler != null)
					mHandler.sendMessage(Message.obtain(mHandler, ActionResult.LOGIN_SUCCESS.value(), new String[] { mUserID, mPassword, encryptKey, guid }));
			}
		} else {
			// Without success, the meaning depends on the inherited mUserAction: a failed register
			// means the account already exists, and a failed login means a wrong password. Any
			// other action sends nothing.
			switch (mUserAction) {
				case REGISTER: {
					if (mHandler != null) {
						mHandler.sendMessage(Message.obtain(mHandler, ActionResult.ACCOUNT_EXISTED.value(), null));
					}
				}
				break;

				case LOGIN: {
					if (mHandler != null) {
						mHandler.sendMessage(Message.obtain(mHandler, ActionResult.PASSWORD_ERROR.value(), null));
					}
				}
				break;

			}
		}

		// Reached on every path, since run has no early return.
		if (mProgressdialog != null) {
			mProgressdialog.dismiss();
		}
	}
}
