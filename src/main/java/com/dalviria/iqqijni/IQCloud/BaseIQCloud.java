package com.dalviria.iqqijni.IQCloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;

/**
 * Common part of the IQCloud workers (registry, backup, restore, dictionary info): the context,
 * the handler their results go to as Message.what = ActionResult.value(), the progress dialog
 * they dismiss when done, and the user action a failed account command is reported for.
 */
public class BaseIQCloud {

	/** What the user asked for; picks the message of a failed account command. */
	public enum UserAction {
		NONE, REGISTER, LOGIN
	}

	/** Results the workers send to the handler. */
	public enum ActionResult {
		REGISTER_SUCCESS(1),
		LOGIN_SUCCESS(2),
		USER_EXIST(3),
		USER_NOT_EXIST(4),
		ACCOUNT_EXISTED(5),
		PASSWORD_ERROR(6),
		BACKUP_SUCCESS(7),
		RESTORE_SUCCESS(8),
		SERVICE_FAILURE(9),
		SERVICE_UNKNOWN(10),
		USER_LAST_BACKUP_DATE(11),
		IS_NEED_BACKUP(12),
		NOT_FIND_CLOUD_DIC(13);

		private final int mValue;

		ActionResult(int value) {
			mValue = value;
		}

		public int value() {
			return mValue;
		}

		/** The result of a Message.what; a number no worker sends reads as SERVICE_UNKNOWN. */
		public static ActionResult valueOf(int value) {
			for (ActionResult result : values()) {
				if (result.mValue == value) return result;
			}
			return SERVICE_UNKNOWN;
		}
	}

	protected Context mContext;
	protected Handler mHandler;
	protected ProgressDialog mProgressdialog;
	protected UserAction mUserAction = UserAction.NONE;

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setProgressDialog(ProgressDialog dialog) {
		mProgressdialog = dialog;
	}

	public void setUserAction(UserAction action) {
		mUserAction = action;
	}

	public void dimissProgressdialog() {
		if (mProgressdialog != null && mProgressdialog.isShowing()) mProgressdialog.dismiss();
	}

	/** The product's code sent as ProductNameEncode: the service keeps each product's data apart. */
	public String getProductID(IQQIConfig.ProductName pn) {
		if (pn == null) pn = IQQIConfig.Functions.PRODUCT_TYPE_NAME;
		return "IQQI_" + pn.name();
	}
}
