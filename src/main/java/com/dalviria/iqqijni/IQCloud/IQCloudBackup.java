package com.dalviria.iqqijni.IQCloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Base64;

import iqt.iqqi.inputmethod.Resource.AES;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.MD5;
import iqt.iqqi.inputmethod.Resource.SHA256;
import iqt.iqqi.inputmethod.Resource.UserLog;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Uploads the user dictionary data to IQCloud: the engine's learned-word file and the UserDB
 * folder, zipped with their paths relative to the app's data folder (where IQCloudRestore unpacks
 * them), Base64, encoded twice with the account's key (the hash is of the first encoding), as
 * IQCloudRestore reads it back. On success the date goes to "IQCloud_Backup" in
 * "DBService_User_Data" as "yyyyMMdd HH:mm" (read by AlarmReceiver).
 */
public class IQCloudBackup extends BaseIQCloud implements Runnable {
	public static final String TAG = IQCloudBackup.class.getSimpleName();
	private static final String PREF_NAME = "DBService_User_Data";
	private static final String USER_DB_FOLDER = "UserDB";
	private String mGuid;
	private String mKey;
	private boolean mIsAuto = false;
	private IQQIConfig.ProductName mProductName;

	public IQCloudBackup(Context context) {
		mContext = context;
	}

	public void setGuid(String guid) {
		mGuid = guid;
	}

	public void setProductName(IQQIConfig.ProductName pn) {
		mProductName = pn;
	}

	public void setEncryptKey(String key) {
		mKey = key;
	}

	/** An automatic (alarm) backup of the anonymous account rather than one the user asked for. */
	public void setIsAuto(boolean isAuto) {
		mIsAuto = isAuto;
	}

	private ArrayList<File> getUserFiles(File root) {
		ArrayList<File> files = new ArrayList<File>();
		String engineFile = iqqijni.IQ_GetUserDBPath_SC();
		if (engineFile != null && new File(engineFile).isFile()) files.add(new File(engineFile));
		addFiles(new File(root, USER_DB_FOLDER), files);
		return files;
	}

	private void addFiles(File dir, ArrayList<File> files) {
		File[] list = dir.listFiles();
		if (list == null) return;
		for (File f : list) {
			if (f.isDirectory()) addFiles(f, files);
			else files.add(f);
		}
	}

	/** The zip of the files, entries named relative to root, in Base64. */
	private String zipToString(File root, ArrayList<File> files) throws IOException {
		String rootPath = root.getCanonicalPath() + File.separator;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		byte[] buf = new byte[8192];
		for (File f : files) {
			String path = f.getCanonicalPath();
			zip.putNextEntry(new ZipEntry(path.startsWith(rootPath) ? path.substring(rootPath.length()) : f.getName()));
			InputStream in = new FileInputStream(f);
			try {
				int len;
				while ((len = in.read(buf)) != -1) {
					zip.write(buf, 0, len);
				}
			} finally {
				in.close();
			}
			zip.closeEntry();
		}
		zip.close();
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	private void send(ActionResult result, Object obj) {
		if (mHandler != null) mHandler.sendMessage(Message.obtain(mHandler, result.value(), obj));
	}

	@Override
	public void run() {
		File root = new File(mContext.getFilesDir().getParent());
		String key = "";
		try {
			byte[] descryptBytes = AES.decrypt(Base64.decode(iqqijni.IQ_GetIVKey(), Base64.DEFAULT),
							MD5.toMD5_32(iqqijni.IQ_GetPrivateKey().getBytes("UTF-8")), Base64.decode(mKey, Base64.DEFAULT));
			key = new String(descryptBytes);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			IQCloudWebService iqservice = new IQCloudWebService(mContext);
			String db = zipToString(root, getUserFiles(root));
			String data = iqservice.new UserDictEnDecoder().Encoder(db, key);
			iqservice.mUserDictMobileBackup.setUserGuid(mGuid);
			iqservice.mUserDictMobileBackup.setProductNameEncode(getProductID(mProductName));
			iqservice.mUserDictMobileBackup.setIsAutoBackup(mIsAuto);
			iqservice.mUserDictMobileBackup.setInformation(iqservice.new UserDictEnDecoder().Encoder(data, key));
			iqservice.mUserDictMobileBackup.setInformationHash(SHA256.getHashString(data));
			IQCloudWebService.UserDictBackupResponse response = iqservice.callBackupService("http://cloud.example"
							+ "/SocialNetworkService.ashx/json/syncreply/UserDictMobileBackup");

			if (response == null) {
				send(ActionResult.SERVICE_FAILURE, ": timeout");
			} else if (response.Result) {
				SharedPreferences.Editor editor = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
				editor.putString("IQCloud_Backup", UserLog.getDate());
				editor.commit();
				send(ActionResult.BACKUP_SUCCESS, null);
			} else {
				send(ActionResult.SERVICE_FAILURE, response.ResponseStatus.ErrorCode + ":" + response.ResponseStatus.Message);
			}
		} catch (Exception ex) {
			iqlog.i(TAG, "backup " + ex);
			send(ActionResult.SERVICE_FAILURE, ":" + ex.getMessage());
		}

		if (mProgressdialog != null) mProgressdialog.dismiss();
	}
}
