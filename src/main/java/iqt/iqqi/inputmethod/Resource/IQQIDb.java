package iqt.iqqi.inputmethod.Resource;

import java.io.File;

public class IQQIDb {

	private static final String TAG = IQQIDb.class.getSimpleName();

	/**
	 * The native version update runs only if the user database file exists.
	 */
	public static void UpdateDBInfo(String imeUserDBPath, int imeID) {
		iqlog.i(TAG,"UpdateDBInfo() " + imeID);

		File db = new File(imeUserDBPath);

		if (db.exists()) {
			int ret = iqqijni.IQ_UpdateDBVersionInfo_SC(imeID);
			iqlog.i(TAG, "Update DB Result = " + ret);
		} else {
			iqlog.i(TAG, "User DB no exist.");
		}
	}

}
