package com.dalviria.iqqijni.preference;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.widget.Toast;

import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.globalconfig.DevelopConfig;

import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.Zip;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Backs up, restores and clears the user dictionaries the engine keeps under the app's
 * "UserDB" folder. The mode is "BACKUP" or "RESTORE"; the two preferences are the settings
 * entries whose summaries follow the result (null when called from the service).
 * As a Runnable (run on its own thread) it also does "RESTORE" from a chosen file and the search
 * typing imports "IMPORTFILE" and "IMPORTCLIPBOARD".
 */
public class LocalBackupRestoreDB implements Runnable {
	private static final String TAG = LocalBackupRestoreDB.class.getSimpleName();
	private static final String USER_DB_FOLDER = "/UserDB";

	protected Context mContext;
	protected String mMode;
	protected Preference mBackupPreference;
	protected Preference mRestorePreference;

	public LocalBackupRestoreDB(Context context, String mode, Preference backup, Preference restore, boolean isLocal) {
		mContext = context;
		mMode = mode;
		mBackupPreference = backup;
		mRestorePreference = restore;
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
		String engineFile = iqqijni.IQ_GetUserDBPath_SC();
		if (engineFile != null && new File(engineFile).isFile()) {
			boolean deleted = new File(engineFile).delete();
			iqlog.i(TAG, "clearUserDB() " + engineFile + " deleted= " + deleted);
		}
	}

	/** The backup file in FileHelper's backup slot (5); an external backup is moved from there. */
	public static final String BACKUP_FILE_NAME = "IQQI_Backup.iqqi";
	private static final int PATH_BACKUP = 5;

	protected String mRestorePath;
	protected ProgressDialog mProgressDialog;
	private final Handler mUIHandler = new Handler(Looper.getMainLooper());

	/** A restore from restorePath, or from the local backup file when it is null. */
	public LocalBackupRestoreDB(Context context, String mode, Preference backup, Preference restore, String restorePath, boolean isLocal) {
		this(context, mode, backup, restore, isLocal);
		mRestorePath = restorePath;
	}

	/** The search typing imports, "IMPORTFILE" or "IMPORTCLIPBOARD", of the files in the IQQI folder. */
	public LocalBackupRestoreDB(Context context, String mode) {
		this(context, mode, null, null, true);
	}

	/** Shown while the job runs; dismissed when it ends. */
	public void setProgressDialog(ProgressDialog dialog) {
		mProgressDialog = dialog;
	}

	/** The time of the local backup file as "yyyy/MM/dd HH:mm", or null when there is none. */
	public static String getLastBackupTime(Context context) {
		File backup = new File(FileHelper.getIQQIPath(context, PATH_BACKUP), BACKUP_FILE_NAME);
		if (!backup.isFile())
			return null;
		return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(new Date(backup.lastModified()));
	}

	@Override
	public void run() {
		boolean done = false;
		int message;
		if ("BACKUP".equals(mMode)) {
			done = backup(new File(FileHelper.getIQQIPath(mContext, PATH_BACKUP), BACKUP_FILE_NAME));
			message = done ? R.string.settings_backup_done : R.string.settings_backup_failed;
		} else if ("RESTORE".equals(mMode)) {
			String path = mRestorePath != null ? mRestorePath : FileHelper.getIQQIPath(mContext, PATH_BACKUP) + "/" + BACKUP_FILE_NAME;
			done = restore(new File(path));
			message = done ? R.string.settings_restore_done : R.string.settings_restore_failed;
		} else {
			int fileName = "IMPORTCLIPBOARD".equals(mMode) ? R.string.iqqi_setting_dejavu_clipboard_filename : R.string.iqqi_setting_dejavu_db_importfile_filename;
			done = importFile(new File(FileHelper.getIQQIExternalStorage(), mContext.getString(fileName)), "IMPORTCLIPBOARD".equals(mMode));
			message = done ? R.string.settings_import_done : R.string.settings_import_failed;
		}
		iqlog.i(TAG, "run() " + mMode + " done= " + done);
		final boolean success = done;
		final int text = message;
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				if (success && "BACKUP".equals(mMode) && mBackupPreference != null) {
					mBackupPreference.setSummary(mContext.getString(R.string.iqqi_setting_backup_local_summary_time) + " " + getLastBackupTime(mContext));
					if (mRestorePreference != null)
						mRestorePreference.setEnabled(true);
				}
				Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * The user data files: the engine's learned-word file and the UserDB folder, with their
	 * paths relative to the app's data folder.
	 */
	private ArrayList<File> getUserFiles() {
		ArrayList<File> files = new ArrayList<File>();
		String engineFile = iqqijni.IQ_GetUserDBPath_SC();
		if (engineFile != null && new File(engineFile).isFile())
			files.add(new File(engineFile));
		addFiles(new File(getUserDBPath()), files);
		return files;
	}

	private static void addFiles(File dir, ArrayList<File> files) {
		File[] list = dir.listFiles();
		if (list == null)
			return;
		for (File f : list) {
			if (f.isDirectory())
				addFiles(f, files);
			else
				files.add(f);
		}
	}

	/** Zips the user data files into target, entries named relative to the data folder. */
	private boolean backup(File target) {
		File root = new File(DevelopConfig.PackagePath);
		ArrayList<File> files = getUserFiles();
		if (files.isEmpty())
			return false;
		File temp = new File(target.getPath() + ".tmp");
		try {
			String rootPath = root.getCanonicalPath() + File.separator;
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(temp));
			try {
				byte[] buf = new byte[8192];
				for (File f : files) {
					String path = f.getCanonicalPath();
					zip.putNextEntry(new ZipEntry(path.startsWith(rootPath) ? path.substring(rootPath.length()) : f.getName()));
					InputStream in = new FileInputStream(f);
					try {
						int len;
						while ((len = in.read(buf)) != -1)
							zip.write(buf, 0, len);
					} finally {
						in.close();
					}
					zip.closeEntry();
				}
			} finally {
				zip.close();
			}
			target.delete();
			return temp.renameTo(target);
		} catch (IOException e) {
			e.printStackTrace();
			temp.delete();
			return false;
		}
	}

	/**
	 * Unzips a backup over the data folder (the engine's learned-word file goes back to the file
	 * the engine keeps, wherever that is), then has the engine read it again so the restored words
	 * are offered at once.
	 */
	private boolean restore(File source) {
		if (!source.isFile())
			return false;
		String engineFile = iqqijni.IQ_GetUserDBPath_SC();
		File unzipped = new File(FileHelper.getIQQIPath(mContext, PATH_BACKUP), "restore.tmp");
		FileHelper.deleteDir(unzipped);
		try {
			Zip.decompress(source, unzipped);
			String unzippedPath = unzipped.getCanonicalPath() + File.separator;
			ArrayList<File> files = new ArrayList<File>();
			addFiles(unzipped, files);
			for (File f : files) {
				String name = f.getCanonicalPath().substring(unzippedPath.length());
				File target = engineFile != null && name.equals(new File(engineFile).getName()) ? new File(engineFile) : new File(DevelopConfig.PackagePath, name);
				if (!FileHelper.copyFile(f.getParent(), target.getParent(), f.getName()))
					return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			FileHelper.deleteDir(unzipped);
		}
		if (engineFile != null) {
			StringBuffer errors = new StringBuffer();
			iqqijni.IQ_Initial_SC(iqqijni.IQ_GetPredicDBPath_SC(), new File(engineFile).getParent(), errors);
			iqlog.i(TAG, "restore() engine reloaded " + errors);
		}
		return true;
	}

	/**
	 * Hands the lines of an import file to the search typing module (whole text for the clipboard
	 * notes, each line for a word file).
	 */
	private boolean importFile(File file, boolean wholeText) {
		if (!file.isFile())
			return false;
		try {
			Method importTextBuffer = Class.forName("iqt.iqqi.inputmethod.SearchTyping.SearchTyping")
					.getMethod("importTextBuffer", String.class);
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			StringBuilder text = new StringBuilder();
			boolean imported = false;
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (wholeText)
						text.append(line).append('\n');
					else if (line.trim().length() > 0)
						imported |= (Boolean) importTextBuffer.invoke(null, line.trim());
				}
			} finally {
				reader.close();
			}
			if (wholeText)
				imported = (Boolean) importTextBuffer.invoke(null, text.toString());
			return imported;
		} catch (Exception e) {
			// no search typing module in this build, or an unreadable file
			e.printStackTrace();
			return false;
		}
	}
}
