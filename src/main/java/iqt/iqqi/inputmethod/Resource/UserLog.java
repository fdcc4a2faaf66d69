package iqt.iqqi.inputmethod.Resource;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The user-experience log. Its callers record only while IQQIConfig.Functions.SUPPORT_LOG_RECORD
 * is on: each committed text is kept in memory as one tab-separated line (date, IME, app, text,
 * extra) and finish() appends the lines to files/UserLog.txt under the app's data folder when the
 * keyboard hides.
 */
public class UserLog {

	private static final String LOG_FILE = "UserLog.txt";

	private static final ArrayList<String> mLines = new ArrayList<String>();
	private static String mLogPath;

	/** Now as "yyyyMMdd HH:mm" (IMEService stores it and parses it back in the same form). */
	public static String getDate() {
		return new SimpleDateFormat("yyyyMMdd HH:mm", Locale.US).format(new Date());
	}

	/** Keeps one line; packagePath is the app's data folder (the parent of files/). */
	public static void recordUserLog(String imeId, String packagePath, String appPackage, String text, String extra) {
		synchronized (mLines) {
			mLogPath = packagePath + "/files/" + LOG_FILE;
			mLines.add(getDate() + "\t" + imeId + "\t" + appPackage + "\t" + text + "\t" + extra);
		}
	}

	/** Appends the kept lines to the log file and empties the buffer. */
	public static void finish() {
		synchronized (mLines) {
			if (mLines.isEmpty() || mLogPath == null)
				return;
			File file = new File(mLogPath);
			file.getParentFile().mkdirs();
			OutputStream out = null;
			try {
				out = new FileOutputStream(file, true);
				for (String line : mLines)
					out.write((line + "\n").getBytes("UTF-8"));
				mLines.clear();
			} catch (IOException e) {
				iqlog.e("UserLog", e);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
	}

	/** Drops the kept lines and deletes the log file. */
	public static void deleteLogFile(Context context) {
		synchronized (mLines) {
			mLines.clear();
			new File(context.getFilesDir(), LOG_FILE).delete();
		}
	}

	/** The device's Google account names, each followed by ":" ("" when there are none). */
	public static String getLocalAccount(Context context) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Account account : AccountManager.get(context).getAccountsByType("com.google"))
				sb.append(account.name).append(":");
		} catch (SecurityException e) {
			iqlog.e("UserLog", e);
		}
		return sb.toString();
	}
}
