/*
 * Downloads a user's backed-up dictionary data from the cloud and unpacks it into the app's data
 * directory. Callers set the guid, product, stored encrypted key and password, plus the inherited
 * handler and dialog, and then run it on a worker thread. run first decrypts the stored key with
 * AES, using an IV and a private key supplied by iqqijni. It encodes the request with that key and
 * calls the restore service. It then decodes the reply, verifies its SHA-256 hash, decodes it
 * again into Base64 zip text, and writes, unpacks and deletes restore.zip. Each path ends with one
 * handler message, or none if no handler is set, and a dialog dismissal.
 */
package com.dalviria.iqqijni.IQCloud;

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

public class IQCloudRestore extends BaseIQCloud implements Runnable {
  public static final String TAG = IQCloudRestore.class.getSimpleName();
  private String mGuid;
  private String mKey;
  private String mPassword;
  private IQQIConfig.ProductName mProductName;
  /**
   * Set by decompressDir and read immediately after it returns, in place of a return value.
   */
  private boolean mDecompressFailed;

  public IQCloudRestore(Context context) {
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

  public void setEncryptPassword(String password) {
    mPassword = password;
  }

  /**
   * Base64-decodes content and writes the bytes to destination, replacing any existing file.
   * Returns true only when the write and the first close both succeed. The close in finally then
   * runs a second time on the same stream.
   */
  public boolean stringToFile(String content, File destination) {
    boolean success = false;
    FileOutputStream fos = null;
    try {
      byte[] data = Base64.decode(content, Base64.DEFAULT);
      fos = new FileOutputStream(destination);
      fos.write(data);
      fos.close();
      success = true;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return success;
  }

  private void decompressDir(File source, File destination) {
    mDecompressFailed = false;
    try {
      Zip.decompress(source, destination);
    } catch (IOException e) {
      mDecompressFailed = true;
      e.printStackTrace();
    }
  }

  /**
   * Hashes data with SHA256.getHashString and compares it to hash with exact, case-sensitive
   * equality. A hashing exception yields false.
   */
  private boolean checkDataHash(String data, String hash) {
    try {
      String informationHash = SHA256.getHashString(data);
      if (hash.equals(informationHash)) return true;
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public void run() {
    // This is the parent of the files directory, the app's own data directory. restore.zip is
    // written there and unpacked into it.
    String packageFullPath = mContext.getFilesDir().getParent();

    IQCloudWebService iqservice = new IQCloudWebService();
    iqservice.mUserDictMobileRestory.setUserGuid(mGuid);
    iqservice.mUserDictMobileRestory.setProductNameEncode(getProductID(mProductName));
    // Decode Key
    String key = "";

    try {
      // The AES key is the MD5 of the UTF-8 bytes of the native private key, and the IV is the
      // Base64-decoded native IV. Any exception sends ":Key Error", dismisses the dialog and
      // returns before any network call.
      byte[] descryptBytes =
          AES.decrypt(Base64.decode(iqqijni.IQ_GetIVKey(), Base64.DEFAULT), MD5.toMD5_32(iqqijni
              .IQ_GetPrivateKey().getBytes("UTF-8")), Base64.decode(mKey, Base64.DEFAULT));
      key = new String(descryptBytes);
    } catch (Exception ex) {
      ex.printStackTrace();
      if (mHandler != null) {
        mHandler.sendMessage(Message.obtain(mHandler, ActionResult.SERVICE_FAILURE.value(),
            ":Key Error"));
      }
      if (mProgressdialog != null) mProgressdialog.dismiss();
      return;
    }

    // The request information is built from the guid, the stored password and the decrypted key.
    String information = iqservice.new UserDictEnDecoder().Encoder(mGuid, mPassword, key);
    iqservice.mUserDictMobileRestory.setInformation(information);
    IQCloudWebService.UserDictRestoryResponse response =
        iqservice
            .callRestoryService("http://cloud.example/SocialNetworkService.ashx"
                + "/json/syncreply/UserDictMobileRestory");

    if (response != null) {
      if (response.Result) {
        String db = "";

        // The first decode with the key yields the payload whose hash the service reports
        // alongside it. The hash is checked before anything is written.
        String data = iqservice.new UserDictEnDecoder().Decoder(response.getInformation(), key).getSerializedData();
        if (this.checkDataHash(data, response.getInformationHash())) {

          boolean restored = false;
          try {
          	// The verified payload is decoded a second time; the result is the Base64 text of the
          	// zip archive.
          	db = iqservice.new UserDictEnDecoder().Decoder(data, key).getSerializedData();
            restored = true;
          } catch (Exception ex) {
            ex.printStackTrace();
          }

          // The && short-circuits, so no file is written if the second decode threw.
          restored = restored && this.stringToFile(db, new File(packageFullPath + "/restore.zip"));

          // Once the zip is written, success depends on decompression alone. The archive is
          // deleted whether unpacking worked or not.
          if (restored && new File(packageFullPath + "/restore.zip").exists()) {
            this.decompressDir(new File(packageFullPath + "/restore.zip"), new File(packageFullPath));
            restored = !mDecompressFailed;
            new File(packageFullPath + "/restore.zip").delete();
          }
          if (mHandler != null) mHandler
              .sendMessage(Message.obtain(mHandler, restored ? ActionResult.RESTORE_SUCCESS.value()
                  : ActionResult.SERVICE_FAILURE.value(), restored ? null : ":Restore Error"));

        } else {
          if (mHandler != null) {
            mHandler.sendMessage(Message.obtain(mHandler, ActionResult.SERVICE_FAILURE.value(),
                ":Data Hash Error"));
          }
        }
      } else {
        // A false Result forwards the service's error code and message, joined by a colon.
        if (mHandler != null) {
          mHandler.sendMessage(Message.obtain(mHandler, ActionResult.SERVICE_FAILURE.value(),
              response.ResponseStatus.ErrorCode + ":" + response.ResponseStatus.Message));
        }
      }
    } else {
      if (mHandler != null) {
        mHandler.sendMessage(Message.obtain(mHandler, ActionResult.SERVICE_FAILURE.value(),
            ": timeout"));
      }
    }

    if (mProgressdialog != null) mProgressdialog.dismiss();
  }
}
