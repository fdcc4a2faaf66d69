/*
 * Matches the device's Google accounts against a Gmail address saved in the app's SQLite database,
 * and reacts to licensing results by switching global feature flags. The constructor reads each
 * com.google account and compares it with the stored row; a match enables features through open(),
 * and no match empties the PREFS_FILE preferences. allow() enables features and saves the account,
 * while dontAllow() and applicationError() disable them and show an error dialog. Each of these
 * three result paths ends by notifying the optional OnFinishListener.
 */
package com.dalviria.iqqijni.f.googleLicense;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.dalviria.iqqijni.f.DialogController;
import com.dalviria.iqqijni.f.IMEController;
import com.dalviria.iqqijni.f.globalconfig.IMEServiceCommonConfig;

import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;
import iqt.iqqi.inputmethod.Resource.Helper.SQLite;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;

/**
 * Google License(AIDAI) 的 Callback 類別
 *
 */
public class IQQILicenseCheckerCallback implements
		LicenseCheckerCallback {

	private String TAG = "IQQILicenseCheckerCallback";
	private final String PREFS_FILE = "com.android.vending.licensing.ServerManagedPolicy";
	private final String TABLE = "UserGmail";
	private final String[] COLUMN = { "Gmail" };

	private Context mContext;
	private OnFinishListener mOnFinishListener;
	private boolean mCheckUser = false;
	private SQLite mDBHelper;
	private String mPathImage;
	/**
	 * Set to the last com.google account the constructor finds, or left null when there is none;
	 * allow() saves this value.
	 */
	private String USER_GMAIL;

	/**
	 * 創建一個 License error callback
	 * 
	 * @param context
	 *            此執行案例的(activity, service...)的 context
	 */
	public IQQILicenseCheckerCallback(Context context) {
		mContext = context;
		// Builds data/data/<package>/<package>.iqqidb.db; for package a.b this gives
		// data/data/a.b/a.b.iqqidb.db.
		String DB_FNAME = mContext.getPackageName() + ".iqqidb.db";
		mPathImage = "data/data/" + mContext.getPackageName();
		mPathImage = mPathImage + "/" + DB_FNAME;

		ArrayList<String> usreNames = new ArrayList<String>();
		AccountManager manager = AccountManager.get(context);
		Account[] accounts = manager.getAccounts();
		for (Account account : accounts) {
			if (account.type.equals("com.google")) {
				usreNames.add(account.name);
				USER_GMAIL = account.name;
			}
		}

		// A match for any one account is enough; the loop does not stop early, so every account is
		// checked.
		for (String gmail : usreNames) {
			if (CheckUserGmail(gmail)) {
				mCheckUser = true;
			}
		}

		// With no matching account, the preferences in PREFS_FILE are emptied.
		if (!mCheckUser) {
			clear();
		}

	}

	// 清除檔案
	private void clear() {
		SharedPreferences sp = mContext.getSharedPreferences(PREFS_FILE, 0);
		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.clear();
		spEditor.commit();
	}

	// 檢查使用者 Gmail
	private boolean CheckUserGmail(String user_mail) {
		boolean state = false;
		iqlog.i(TAG, "user_mail: " + user_mail);
		// A new helper replaces mDBHelper on every call, and closeDB runs even when opening fails.
		mDBHelper = new SQLite(TABLE, COLUMN);
		if (mDBHelper.openOrCreateDatabase(mPathImage, null)) {

			Cursor cursor = mDBHelper.queryData(COLUMN);

			try {
				// Only the first row is compared; an empty stored value, no rows, or any exception
				// during the read gives false.
				if (cursor.moveToFirst()) {
					iqlog.i(TAG, "CheckUserGmail: " + cursor.getString(0));
					if (cursor.getString(0).length() > 0) {
						if (user_mail.equals(cursor.getString(0))) {
							state = true;
							// A stored match enables the features at once, before any licensing
							// response arrives.
							open();
						}

					} else {
						state = false;

					}
				}
			} catch (Exception e) {
				state = false;

			}
		}
		mDBHelper.closeDB();
		return state;
	}

	// 儲存使用者 Gmail
	private void saveData(String user_mail) {
		mDBHelper = new SQLite(TABLE, COLUMN);
		if (mDBHelper.openOrCreateDatabase(mPathImage, null)) {
			mDBHelper.openOrCreateTable();
			// Looks for the row with UserGmail_id 1; if found, its Gmail is overwritten, otherwise
			// a new row is inserted.
			Cursor cursor = mDBHelper.queryData(COLUMN,
					new String[] { "UserGmail_id" }, new String[] { "1" });

			if (cursor.getCount() != 0) {
				mDBHelper.updateData(COLUMN[0], user_mail, "UserGmail_id",
						String.valueOf(1));
			} else {
				// 第一次 insert data
				String[] initStr = { user_mail };
				mDBHelper.insertData(COLUMN, initStr);
			}
		}
		mDBHelper.closeDB();
	}

	/**
	 * 當連接到授權警訊 >> 帳號擁有且購買此 App
	 */
	public void allow() {
		open();
		// Saving the account lets a later constructor run find the match in the database.
		saveData(USER_GMAIL);
		finish();
	}

	/**
	 * 當連接到授權警訊 >> 帳號擁有沒有購買此 App
	 */
	public void dontAllow() {
		close();
		DialogController.showIllegalGoogleLicenseErrorMessage();
		finish();
	}

	@Override
	public void applicationError(ApplicationErrorCode errorCode) {

		close();
		DialogController.showIllegalGoogleLicenseErrorMessage();
		finish();
	}

	private void open() {
		// These are global static flags, so the change is seen by every reader; renamePicture is
		// called only on this enabling path.
		RegisterItems.ENABLE_AD_AdMob = false;
		RegisterItems.ENABLE_INAPP_EXPIRE_CHECK = false;
		RegisterItems.ENABLE_HARDKEYBOARD = true;
		RegisterItems.ENABLE_HANDWRITING = true;
		RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE = true;
		RegisterItems.ENABLE_GOOGLE_LICENSE_CANDIDATE_VIEW = true;
		IMEServiceCommonConfig.shareConfig(mContext);
		IMEController.renamePicture();
	}

	private void close() {
		RegisterItems.ENABLE_AD_AdMob = true;
		RegisterItems.ENABLE_INAPP_EXPIRE_CHECK = true;
		RegisterItems.ENABLE_HARDKEYBOARD = false;
		RegisterItems.ENABLE_HANDWRITING = false;
		RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE = false;
		RegisterItems.ENABLE_GOOGLE_LICENSE_CANDIDATE_VIEW = false;
		// The input service may not be running, so the candidate view is hidden only when a
		// service exists.
		if (IMEServiceInfo.getService() != null) {
			IMEServiceInfo.getService().setCandidatesViewShown(false);
		}

		IMEServiceCommonConfig.shareConfig(mContext);
	}

	/**
	 * 如果此Activity授權帳號有額外購買的話 回傳 true 若沒購買額外功能 回傳 false
	 * 
	 * @return 有購買額外功能回傳 ture若沒購買額外功能回傳 false
	 */
	public boolean getCheckState() {
		// Reflects only the constructor's database match, not any later licensing response.
		return mCheckUser;
	}

	private void finish() {
		// The listener is optional; without one, finishing does nothing.
		if (mOnFinishListener != null) {
			mOnFinishListener.finish();
		}
	}

	/**
	 * Set OnFinishListener
	 */
	public void setOnFinishListener(OnFinishListener listener) {
		mOnFinishListener = listener;
	}

	/**
	 * Google License(AIDAI) 的 Callback 類別終止後會呼叫此 Callback
	 */
	public interface OnFinishListener {
		public void finish();
	}
}
