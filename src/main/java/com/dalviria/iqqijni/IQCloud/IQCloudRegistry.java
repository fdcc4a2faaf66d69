/*
 * Performs one account request against the cloud activation web service, either registering or
 * logging in depending on the chosen command, and reports the outcome to a handler. Callers fill
 * the fields through the setters and then execute run, usually on its own Thread. run hashes the
 * password, builds the activation request, posts it, and maps the reply to an ActionResult code
 * sent as a Message. Whatever the outcome, it finally dismisses the progress dialog if one was
 * set. The handler, dialog, context, user action and getProductID are inherited from BaseIQCloud.
 */
package com.dalviria.iqqijni.IQCloud;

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
	 * Without a call to setCommand the request is a registration.
	 */
	private IQCloudWebService.ActivateCommand mCommand = IQCloudWebService.ActivateCommand.Register;;

	public IQCloudRegistry(Context context) {
		mContext = context;
	}

	public void setUserInfo(String userID, String pass) {
		mUserID = userID;
		mPassword = pass;
	}

	public void setProductName(IQQIConfig.ProductName pn) {
		mProductName = pn;
	}

	public void setIsGmail(boolean is) {
		mIsGmail = is;
	}

	public void setCommand(IQCloudWebService.ActivateCommand Command) {
		mCommand = Command;
	}

	@Override
	public void run() {
		try {
			// The field itself is replaced by the SHA-256 hash of the UTF-16LE text. This hashed
			// value is sent, and it is also handed back on login success. If hashing throws, the
			// unhashed value stays in the field.
			mPassword = SHA256.getHashString(mPassword, "UTF-16LE");
		} catch (NoSuchAlgorithmException e) {
			iqlog.i(TAG, "NoSuchAlgorithmException");
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			iqlog.i(TAG, "UnsupportedEncodingException");
			e.printStackTrace();
		}
		IQCloudWebService iqservice = new IQCloudWebService(mContext);
		iqservice.mActivationMobile.setCommand(mCommand);
		iqservice.mActivationMobile.setEMail(mUserID);
		iqservice.mActivationMobile.setPassword(mPassword);
		iqservice.mActivationMobile.setProductNameEncode(getProductID(mProductName));
		// For one fixed account name, or when the Gmail flag is set, an extra item
		// IsUseQuickEMailInputList with value 0 is attached to the request.
		if (mUserID.equals("demo.tester@mail.example") || mIsGmail) {
			IQCloudWebService.AdditionalInformation[] data = { iqservice.new AdditionalInformation("IsUseQuickEMailInputList", "0") };
			iqservice.mActivationMobile.setAddInfo(data);
		}
		IQCloudWebService.ActivationMobileResponse response = iqservice.callService("http://cloud.example/SocialNetworkService"
						+ ".ashx/json/syncreply/ActivationMobile");

		// Branches are tested in this order: a null reply counts as a timeout. A Result string of
		// TRUE or FALSE, compared case-insensitively, wins over the command-success flag. Only
		// after those does command success decide between register and login.
		if (response == null) { // time out
			if (mHandler != null) mHandler.sendMessage(Message.obtain(mHandler, ActionResult.SERVICE_FAILURE.value(),
							": timeout"));
		} else if (response.getResult() != null
						&& response.getResult().toUpperCase(Locale.ENGLISH).equals("TRUE")) { // account has been existed
			if (mHandler != null) mHandler.sendMessage(Message.obtain(mHandler, ActionResult.USER_EXIST.value(), null));
		} else if (response.getResult() != null
						&& response.getResult().toUpperCase(Locale.ENGLISH).equals("FALSE")) { // account has not been
																															// existed
			if (mHandler != null) mHandler.sendMessage(Message.obtain(mHandler, ActionResult.USER_NOT_EXIST.value(),
							null));
		} else if (response.getIsCommandSuccess()) { // command successfully
			// A successful command with no content means registration succeeded.
			if (response.getContent() == null) { // register success
				if (mHandler != null) mHandler.sendMessage(Message.obtain(mHandler, ActionResult.REGISTER_SUCCESS
								.value(), null));
			} else if (response.getContent() != null && response.getContent().length == 2) { // login success
				// Exactly two content items means login: item 0 is the encryption key and item 1
				// the user guid. The message carries {userID, hashed password, key, guid}. Content
				// of any other length sends no message, although the dialog is still dismissed.
				String encryptKey = response.getContent()[0];
				String guid = response.getContent()[1];
				if (mHandler != null) mHandler.sendMessage(Message.obtain(mHandler, ActionResult.LOGIN_SUCCESS.value(),
								new String[] { mUserID, mPassword, encryptKey, guid }));
			}
		} else { // command failure
			// A failed command is interpreted by the inherited user action: REGISTER reports
			// ACCOUNT_EXISTED and LOGIN reports PASSWORD_ERROR. Any other action sends nothing.
			switch (mUserAction) {
			case REGISTER:
				if (mHandler != null) mHandler.sendMessage(Message.obtain(mHandler,
								ActionResult.ACCOUNT_EXISTED.value(), null));
				break;
			case LOGIN:
				if (mHandler != null) mHandler.sendMessage(Message.obtain(mHandler,
								ActionResult.PASSWORD_ERROR.value(), null));
				break;
			default:
				break;
			}
		}

		// This is reached on every path of run, including ones that sent no message.
		if (mProgressdialog != null) mProgressdialog.dismiss();
	}
}
