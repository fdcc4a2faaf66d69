/*
 * Receives the outcome of a license check and turns it into global feature switches. On
 * construction it collects the device's Google account names and compares each with the first
 * address stored in an SQLite table in the app's data directory. A match unlocks features at once;
 * with no match it empties the preferences file named by PREFS_FILE. allow unlocks and stores an
 * account name, while dontAllow and applicationError lock features and show an error dialog. Each
 * of these three outcomes then notifies the optional OnFinishListener.
 */
package com.dalviria.iqqijni.googleLicense;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.dalviria.iqqijni.DialogController;
import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.globalconfig.IMEServiceCommonConfig;

import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;
import iqt.iqqi.inputmethod.Resource.Helper.SQLite;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;

public class IQQILicenseCheckerCallback implements com.android.vending.licensing.LicenseCheckerCallback
{
	private String TAG = "IQQILicenseCheckerCallback";
	private Context mContext;
	private final String PREFS_FILE = "com.android.vending.licensing.ServerManagedPolicy";
	/**
	 * The last Google account name found by the constructor, and the value allow() saves; it stays
	 * null when the device has no Google account.
	 */
	private String USER_GMAIL;
	private SQLite mDBHelper;
	private final String TABLE = "UserGmail";
	private final String[] COLUMN =
	{ "Gmail" };
	/**
	 * True once any device account matched the stored address; getCheckState returns it.
	 */
	private boolean mCheckUser = false;
	private String mPathImage;
	private OnFinishListener mOnFinishListener;

	public IQQILicenseCheckerCallback(Context context)
	{
		mContext = context;
		final String DATA_BASE_NAME = mContext.getPackageName() + ".iqqidb.db";
		// Database path data/data/<package>/<package>.iqqidb.db, so for package a.b it is
		// data/data/a.b/a.b.iqqidb.db.
		mPathImage = "data/data/" + mContext.getPackageName();
		mPathImage += "/" + DATA_BASE_NAME;
		ArrayList<String> gmail = new ArrayList<String>();
		AccountManager accountManager = AccountManager.get(context);
		Account[] accounts = accountManager.getAccounts();

		for (Account account : accounts)
		{
			if (account.type.equals("com.google"))
			{
				gmail.add(account.name);
				USER_GMAIL = account.name;
			}
		}
		// Each match calls open() inside CheckUserGmail, so features are unlocked before any
		// license response arrives.
		for (String mail : gmail)
		{
			if (CheckUserGmail(mail))
				mCheckUser = true;
		}
		// Also reached when the device has no Google account, since the loop then never sets the
		// flag.
		if (!mCheckUser)
			clear();
	}

	private void clear()
	{
		SharedPreferences sp = mContext.getSharedPreferences(PREFS_FILE, 0);
		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.clear();
		spEditor.commit();
	}

	/**
	 * Reads only the first row of the Gmail column and returns true, after calling open(), when it
	 * equals user_mail exactly. No rows, an empty stored value, a failed open or an exception
	 * while reading all give false.
	 */
	private boolean CheckUserGmail(String user_mail)
	{
		boolean state = false;
		iqlog.i(TAG, "user_mail: " + user_mail);
		mDBHelper = new SQLite(TABLE, COLUMN);
		if (mDBHelper.openOrCreateDatabase(mPathImage, null))
		{
			Cursor cursor = mDBHelper.queryData(COLUMN);
			try
			{
				if (cursor.moveToFirst())
				{
					iqlog.i(TAG, "CheckUserGmail: " + cursor.getString(0));
					if (cursor.getString(0).length() > 0)
					{
						if (user_mail.equals(cursor.getString(0)))
						{
							state = true;
							open();
						}
					}
					else
						state = false;
				}
			}
			catch (Exception e)
			{
				state = false;
			}
		}
		// closeDB runs whether or not the open succeeded.
		mDBHelper.closeDB();
		return state;
	}

	/**
	 * Keeps a single stored address in the row whose UserGmail_id is 1: updates that row when it
	 * exists, inserts otherwise, after openOrCreateTable.
	 */
	private void saveData(String user_mail)
	{
		mDBHelper = new SQLite(TABLE, COLUMN);
		if (mDBHelper.openOrCreateDatabase(mPathImage, null))
		{
			mDBHelper.openOrCreateTable();
			final String FIELD_ID = "UserGmail_id";
			Cursor cursor = mDBHelper.queryData(COLUMN, new String[]
			{ FIELD_ID }, new String[]
			{ "1" });
			if (cursor.getCount() != 0)
			{
				mDBHelper.updateData(COLUMN[0], user_mail, FIELD_ID, String.valueOf(1));
			}
			else
			{
				String[] values =
				{ user_mail };
				mDBHelper.insertData(COLUMN, values);
			}
		}
		mDBHelper.closeDB();
	}

	/**
	 * Unlock first, then persist the account so a later constructor run can match it, then notify
	 * the listener.
	 */
	@Override
	public void allow()
	{
		open();
		saveData(USER_GMAIL);
		finish();
	}

	@Override
	public void dontAllow()
	{
		close();
		DialogController.showIllegalGoogleLicenseErrorMessage();
		finish();
	}

	/**
	 * Handled the same as dontAllow, whatever errorCode is.
	 */
	@Override
	public void applicationError(ApplicationErrorCode errorCode)
	{
		close();
		DialogController.showIllegalGoogleLicenseErrorMessage();
		finish();
	}

	/**
	 * Turns ads and the expiry check off and the extra input features on, then pushes the flags
	 * out through shareConfig before calling renamePicture.
	 */
	private void open()
	{
		RegisterItems.ENABLE_AD_AdMob = false;
		RegisterItems.ENABLE_INAPP_EXPIRE_CHECK = false;
		RegisterItems.ENABLE_HARDKEYBOARD = true;
		RegisterItems.ENABLE_HANDWRITING = true;
		RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE = true;
		RegisterItems.ENABLE_GOOGLE_LICENSE_CANDIDATE_VIEW = true;
		IMEServiceCommonConfig.shareConfig(mContext);
		IMEController.renamePicture();
	}

	/**
	 * Reverses every flag open() sets and hides the running service's candidate view when a
	 * service exists; unlike open() it does not call renamePicture.
	 */
	private void close()
	{
		RegisterItems.ENABLE_AD_AdMob = true;
		RegisterItems.ENABLE_INAPP_EXPIRE_CHECK = true;
		RegisterItems.ENABLE_HARDKEYBOARD = false;
		RegisterItems.ENABLE_HANDWRITING = false;
		RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE = false;
		RegisterItems.ENABLE_GOOGLE_LICENSE_CANDIDATE_VIEW = false;
		if (IMEServiceInfo.getService() != null)
		{
			IMEServiceInfo.getService().setCandidatesViewShown(false);
		}
		IMEServiceCommonConfig.shareConfig(mContext);
	}

	public boolean getCheckState()
	{
		return mCheckUser;
	}

	public interface OnFinishListener
	{
		void finish();
	}

	/**
	 * Called last by each license outcome; does nothing when no listener is set.
	 */
	private void finish()
	{
		if (mOnFinishListener != null)
			mOnFinishListener.finish();
	}

	public void setOnFinishListener(OnFinishListener onFinishListener)
	{
		mOnFinishListener = onFinishListener;
	}
}
