/*
 * Restores a user dictionary backup from the cloud on a background thread and unpacks it into the
 * app's data directory. run decrypts the stored key with native key material and sends the GUID
 * and password encoded with that key. It decodes the reply twice, checks a SHA-256 hash of the
 * intermediate text, writes the result as a zip, and extracts it only after verifying that every
 * entry lands inside the target directory. Each outcome is reported as one ActionResult message on
 * the inherited handler, and the progress dialog is dismissed on every path. The guid, product
 * name, encrypt key and encrypt password setters must be called before run.
 */
package com.dalviria.iqqijni.f.IQCloud;

import android.content.Context;
import android.os.Message;
import android.util.Base64;

import iqt.iqqi.inputmethod.Resource.AES;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.Zip;
import iqt.iqqi.inputmethod.Resource.MD5;
import iqt.iqqi.inputmethod.Resource.SHA256;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class IQCloudRestore extends BaseIQCloud implements Runnable {
	public static final String TAG = IQCloudRestore.class.getSimpleName();
	private String mGuid;
	private String mPassword;
	private String mKey;
	private IQQIConfig.ProductName mProductName;
	/**
	 * Set by decompressDir so run can tell whether extraction succeeded; each call resets it to
	 * false first.
	 */
	private boolean mDecompressFailed;

	public IQCloudRestore(Context context) {
		mContext = context;
	}

	public void setGuid(String guid) {
		mGuid = guid;
	}
	
	public void setProductName (IQQIConfig.ProductName pn) {
		mProductName = pn ;
	}

	public void setEncryptKey(String key) {
		this.mKey = key;
	}

	public void setEncryptPassword(String password) {
		this.mPassword = password;
	}

	/**
	 * Decodes Base64 text and writes the bytes to destination, replacing its contents. Returns
	 * true only if both the write and the close finish, and false on any I/O error.
	 */
	public boolean stringToFile(String content, File destination) {
		boolean success = false;
		byte[] data;

		try {
			data = Base64.decode(content, Base64.DEFAULT);

			FileOutputStream fos = new FileOutputStream(destination);
			// Closing in finally releases the file even when the write fails. A failing close also
			// leaves success false, because success is set only afterwards.
			try {
				fos.write(data);
			} finally {
				fos.close();
			}

			success = true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return success;
	}

	private void decompressDir(File source, File destination) {
		mDecompressFailed = false;
		try {
			// The whole archive is checked before anything is extracted, so a rejected zip leaves
			// the destination untouched and only sets mDecompressFailed.
			if (!entriesStayInside(source, destination)) {
				throw new IOException("Zip entry outside target directory");
			}
			Zip.decompress(source, destination);
		} catch (IOException e) {
			mDecompressFailed = true;
			e.printStackTrace();
		}
	}

	private boolean entriesStayInside(File source, File destination) throws IOException {
		String basePath = destination.getCanonicalPath();
		// The trailing separator stops a sibling directory from matching. With base /data/app, an
		// entry resolving to /data/app2/x fails the prefix /data/app/, and an entry named ../x
		// resolves to /data and fails too.
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		ZipFile zip = new ZipFile(source);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				// Canonical paths resolve ".." segments, so an entry named a/../../x is judged by
				// where it actually ends up, not by its name.
				String entryPath = new File(destination, entries.nextElement().getName()).getCanonicalPath();
				// The destination itself counts as inside, so an entry that resolves to the root
				// directory passes.
				if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
					return false;
				}
			}
		} finally {
			zip.close();
		}
		return true;
	}

	/**
	 * Returns true only when the SHA-256 string of data equals hash exactly; a hashing exception
	 * counts as a mismatch.
	 */
	private boolean checkDataHash(String data, String hash) {
		try {
			String informationHash = SHA256.getHashString(data);
			if (hash.equals(informationHash)) {
				return true;
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void run() {
		String db = "";
		// The parent of getFilesDir is the app's own data directory. restore.zip is written there,
		// and the archive is extracted there.
		String packageFullPath = mContext.getFilesDir().getParent();

		// service : call UserDictMobileRestory
		IQCloudWebService iqservice = new IQCloudWebService();
		iqservice.mUserDictMobileRestory.setUserGuid(mGuid);
		iqservice.mUserDictMobileRestory.setProductNameEncode(getProductID(mProductName));

		String key = "";

		// decrypt the stored encryption key with the native IV and private key
		try {
			// The IV is Base64-decoded from the native library, the AES key is the MD5 of the
			// native private key's UTF-8 bytes, and the ciphertext is the Base64 value given to
			// setEncryptKey.
			byte[] descryptBytes = AES.decrypt(Base64.decode(iqqijni.IQ_GetIVKey(), Base64.DEFAULT), MD5.toMD5_32(iqqijni.IQ_GetPrivateKey().getBytes("UTF-8")), Base64.decode(mKey, Base64.DEFAULT));
			key = new String(descryptBytes);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Without the key nothing can be encoded, so this path reports and dismisses the
			// dialog itself; the return skips the normal ending.
			if (mHandler != null) {
				mHandler.sendMessage(Message.obtain(mHandler, ActionResult.SERVICE_FAILURE.value(), ":Key Error"));
			}
			if (mProgressdialog != null) {
				mProgressdialog.dismiss();
			}
			return;
		}

		// The request's information field carries the GUID and password, encoded with the
		// decrypted key.
		String information = iqservice.new UserDictEnDecoder().Encoder(mGuid, mPassword, key);
		iqservice.mUserDictMobileRestory.setInformation(information);

		IQCloudWebService.UserDictRestoryResponse response = iqservice.callRestoryService("http://community.vendor.example/SocialNetworkService.ashx/json/syncreply/UserDictMobileRestory");
		if (response != null) {
			if (response.Result) {
				// The reply is decoded in two layers with the same key. The outer layer gives
				// data, whose hash must match the server's InformationHash, and decoding data
				// again gives the Base64 text of the zip.
				String data = iqservice.new UserDictEnDecoder().Decoder(response.getInformation(), key).getSerializedData();
				if (checkDataHash(data, response.getInformationHash())) {
					// then we get encoded zip
					boolean restored = false;
					try {
						db = iqservice.new UserDictEnDecoder().Decoder(data, key).getSerializedData();
						restored = true;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// write zip to zipfile
					restored = restored && stringToFile(db, new File(packageFullPath + "/restore.zip"));
					// uncompress zip to package dir
					if (restored && new File(packageFullPath + "/restore.zip").exists()) {
						// restored carries each step's outcome, and short-circuiting writes the
						// zip only after decoding succeeds. Once extraction has run, the zip is
						// deleted whether or not it succeeded.
						decompressDir(new File(packageFullPath + "/restore.zip"), new File(packageFullPath));
						restored = !mDecompressFailed;
						new File(packageFullPath + "/restore.zip").delete();
					}

					if (mHandler != null) {
						if (restored) {
							mHandler.sendMessage(Message.obtain(mHandler, ActionResult.RESTORE_SUCCESS.value(), null));
						} else {
							mHandler.sendMessage(Message.obtain(mHandler, ActionResult.SERVICE_FAILURE.value(), ":Restore Error"));
						}
					}
				} else {
					// Data Hash Error
					if (mHandler != null) {
						mHandler.sendMessage(Message.obtain(mHandler, ActionResult.SERVICE_FAILURE.value(), ":Data Hash Error"));
					}
				}
			} else {
				if (mHandler != null) {
					// A false Result reports the server's error code and message joined by a
					// colon.
					mHandler.sendMessage(Message.obtain(mHandler, ActionResult.SERVICE_FAILURE.value(), response.ResponseStatus.ErrorCode + ":" + response.ResponseStatus.Message));
				}
			}
		} else {
			// A null response is reported as a timeout.
			if (mHandler != null) {
				mHandler.sendMessage(Message.obtain(mHandler, ActionResult.SERVICE_FAILURE.value(), ": timeout"));
			}
		}

		if (mProgressdialog != null) {
			mProgressdialog.dismiss();
		}
	}
}
