package com.dalviria.iqqijni.preference;

import android.content.Context;
import android.preference.Preference;

import com.dalviria.iqqijni.globalconfig.DevelopConfig;

import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.File;

/**
 * Backs up, restores and clears the user dictionaries the engine keeps under the app's
 * "UserDB" folder. The mode is "BACKUP" or "RESTORE"; the two preferences are the settings
 * entries whose summaries follow the result (null when called from the service).
 */
public class LocalBackupRestoreDB {
	private static final String TAG = LocalBackupRestoreDB.class.getSimpleName();
	private static final String USER_DB_FOLDER = "/UserDB";

	protected Context mContext;
	protected String mMode;
	protected Preference mBackupPreference;
	protected Preference mRestorePreference;
	protected boolean mIsLocal;

	public LocalBackupRestoreDB(Context context, String mode, Preference backup, Preference restore, boolean isLocal) {
		mContext = context;
		mMode = mode;
		mBackupPreference = backup;
		mRestorePreference = restore;
		mIsLocal = isLocal;
	}

	/** The folder of the user dictionaries: learned words, idioms and per-language data. */
	protected static String getUserDBPath() {
		return DevelopConfig.PackagePath + USER_DB_FOLDER;
	}

	/**
	 * Deletes every learned word of every language; the engine starts from empty user
	 * dictionaries at its next initialisation.
	 */
	public void clearUserDB() {
		File userDB = new File(getUserDBPath());
		if (FileHelper.isFileExist(userDB.getPath())) {
			boolean deleted = FileHelper.deleteDir(userDB);
			iqlog.i(TAG, "clearUserDB() " + userDB.getPath() + " deleted= " + deleted);
		}
	}
}
