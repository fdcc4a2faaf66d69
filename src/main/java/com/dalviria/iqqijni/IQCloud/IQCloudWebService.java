package com.dalviria.iqqijni.IQCloud;

import android.content.Context;
import android.util.Base64;

import iqt.iqqi.inputmethod.Resource.iqlog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The IQCloud account and user dictionary service, a ServiceStack JSON service: each call POSTs
 * its request object as JSON to .../json/syncreply/<operation> and reads the reply object. The
 * callers fill the request fields (mActivationMobile, mUserDictMobileCommand,
 * mUserDictMobileRestory, mUserDictMobileBackup) and call the matching callXxx(url), which answers
 * null when the service can't be reached or its reply can't be read.
 */
public class IQCloudWebService {
	public static final String TAG = IQCloudWebService.class.getSimpleName();
	private static final int TIMEOUT = 20000;

	/** Account commands; a sign-in is a Register of an existing account with its password. */
	public enum ActivateCommand {
		Register, CheckUserExist, AnonymousRegister, InfoKeep
	}

	public enum UserDictCommandType {
		UserLastBackupDateTime, IsNeedBackup
	}

	public ActivationMobile mActivationMobile = new ActivationMobile();
	public UserDictMobileCommand mUserDictMobileCommand = new UserDictMobileCommand();
	public UserDictMobileRestory mUserDictMobileRestory = new UserDictMobileRestory();
	public UserDictMobileBackup mUserDictMobileBackup = new UserDictMobileBackup();

	public IQCloudWebService() {
	}

	public IQCloudWebService(Context context) {
	}

	/** One name/value pair of ActivationMobile.AddInfo. */
	public class AdditionalInformation {
		public String Name;
		public String Value;

		public AdditionalInformation(String name, String value) {
			Name = name;
			Value = value;
		}
	}

	public static class ActivationMobile {
		public String Command = ActivateCommand.Register.name();
		public String EMail;
		public String Password;
		public String ProductNameEncode;
		public AdditionalInformation[] AddInfo;

		public void setCommand(ActivateCommand command) {
			Command = command.name();
		}

		public void setEMail(String email) {
			EMail = email;
		}

		public void setPassword(String password) {
			Password = password;
		}

		public void setProductNameEncode(String product) {
			ProductNameEncode = product;
		}

		public void setAddInfo(AdditionalInformation[] info) {
			AddInfo = info;
		}

		JSONObject toJSON() throws JSONException {
			JSONObject o = new JSONObject();
			o.put("Command", Command);
			o.put("EMail", EMail);
			o.put("Password", Password);
			o.put("ProductNameEncode", ProductNameEncode);
			if (AddInfo != null) {
				JSONArray list = new JSONArray();
				for (AdditionalInformation info : AddInfo) {
					list.put(new JSONObject().put("Name", info.Name).put("Value", info.Value));
				}
				o.put("AddInfo", list);
			}
			return o;
		}
	}

	public static class UserDictMobileCommand {
		public String UserGuid;
		public String ProductNameEncode;
		public String CmdType;

		public void setUserGuid(String guid) {
			UserGuid = guid;
		}

		public void setProductNameEncode(String product) {
			ProductNameEncode = product;
		}

		public void setCmdType(UserDictCommandType type) {
			CmdType = type == null ? null : type.name();
		}

		JSONObject toJSON() throws JSONException {
			return new JSONObject().put("UserGuid", UserGuid).put("ProductNameEncode", ProductNameEncode)
							.put("CmdType", CmdType);
		}
	}

	public static class UserDictMobileRestory {
		public String UserGuid;
		public String ProductNameEncode;
		public String Information;

		public void setUserGuid(String guid) {
			UserGuid = guid;
		}

		public void setProductNameEncode(String product) {
			ProductNameEncode = product;
		}

		public void setInformation(String information) {
			Information = information;
		}

		JSONObject toJSON() throws JSONException {
			return new JSONObject().put("UserGuid", UserGuid).put("ProductNameEncode", ProductNameEncode)
							.put("Information", Information);
		}
	}

	/** Upload of the user dictionary: Information is the encoded data, InformationHash its check. */
	public static class UserDictMobileBackup {
		public String UserGuid;
		public String ProductNameEncode;
		public String Information;
		public String InformationHash;
		public boolean IsAutoBackup;

		public void setUserGuid(String guid) {
			UserGuid = guid;
		}

		public void setProductNameEncode(String product) {
			ProductNameEncode = product;
		}

		public void setInformation(String information) {
			Information = information;
		}

		public void setInformationHash(String hash) {
			InformationHash = hash;
		}

		public void setIsAutoBackup(boolean auto) {
			IsAutoBackup = auto;
		}

		JSONObject toJSON() throws JSONException {
			return new JSONObject().put("UserGuid", UserGuid).put("ProductNameEncode", ProductNameEncode)
							.put("Information", Information).put("InformationHash", InformationHash)
							.put("IsAutoBackup", IsAutoBackup);
		}
	}

	public static class ResponseStatus {
		public String ErrorCode;
		public String Message;

		static ResponseStatus from(JSONObject reply) {
			ResponseStatus status = new ResponseStatus();
			JSONObject o = reply.optJSONObject("ResponseStatus");
			if (o != null) {
				status.ErrorCode = o.isNull("ErrorCode") ? null : o.optString("ErrorCode");
				status.Message = o.isNull("Message") ? null : o.optString("Message");
			}
			return status;
		}
	}

	public static class ActivationMobileResponse {
		private String mResult;
		private boolean mIsCommandSuccess;
		private String[] mContent;

		/** "TRUE" or "FALSE" for CheckUserExist, null for the other commands. */
		public String getResult() {
			return mResult;
		}

		public boolean getIsCommandSuccess() {
			return mIsCommandSuccess;
		}

		/** null after a registration; {encrypted key, guid} after a sign-in. */
		public String[] getContent() {
			return mContent;
		}
	}

	public static class UserDictMobileCommandResponse {
		public String Information;
		public String SpecialResult;
	}

	public static class UserDictRestoryResponse {
		public boolean Result;
		private String mInformation;
		private String mInformationHash;
		public ResponseStatus ResponseStatus;

		public String getInformation() {
			return mInformation;
		}

		public String getInformationHash() {
			return mInformationHash;
		}
	}

	public static class UserDictBackupResponse {
		public boolean Result;
		public ResponseStatus ResponseStatus;
	}

	public ActivationMobileResponse callService(String url) {
		try {
			JSONObject reply = post(url, mActivationMobile.toJSON());
			if (reply == null) return null;
			ActivationMobileResponse response = new ActivationMobileResponse();
			response.mResult = reply.isNull("Result") ? null : reply.optString("Result");
			response.mIsCommandSuccess = reply.optBoolean("IsCommandSuccess", false);
			JSONArray content = reply.optJSONArray("Content");
			if (content != null) {
				response.mContent = new String[content.length()];
				for (int i = 0; i < content.length(); i++) {
					response.mContent[i] = content.optString(i);
				}
			}
			return response;
		} catch (JSONException e) {
			iqlog.i(TAG, "callService " + e);
			return null;
		}
	}

	public UserDictMobileCommandResponse callUserDictMobileCommandService(String url) {
		try {
			JSONObject reply = post(url, mUserDictMobileCommand.toJSON());
			if (reply == null) return null;
			UserDictMobileCommandResponse response = new UserDictMobileCommandResponse();
			response.Information = reply.isNull("Information") ? "" : reply.optString("Information");
			response.SpecialResult = reply.isNull("SpecialResult") ? null : reply.optString("SpecialResult");
			return response;
		} catch (JSONException e) {
			iqlog.i(TAG, "callUserDictMobileCommandService " + e);
			return null;
		}
	}

	public UserDictRestoryResponse callRestoryService(String url) {
		try {
			JSONObject reply = post(url, mUserDictMobileRestory.toJSON());
			if (reply == null) return null;
			UserDictRestoryResponse response = new UserDictRestoryResponse();
			response.Result = reply.optBoolean("Result", false);
			response.mInformation = reply.isNull("Information") ? "" : reply.optString("Information");
			response.mInformationHash = reply.isNull("InformationHash") ? "" : reply.optString("InformationHash");
			response.ResponseStatus = ResponseStatus.from(reply);
			return response;
		} catch (JSONException e) {
			iqlog.i(TAG, "callRestoryService " + e);
			return null;
		}
	}

	public UserDictBackupResponse callBackupService(String url) {
		try {
			JSONObject reply = post(url, mUserDictMobileBackup.toJSON());
			if (reply == null) return null;
			UserDictBackupResponse response = new UserDictBackupResponse();
			response.Result = reply.optBoolean("Result", false);
			response.ResponseStatus = ResponseStatus.from(reply);
			return response;
		} catch (JSONException e) {
			iqlog.i(TAG, "callBackupService " + e);
			return null;
		}
	}

	/**
	 * POSTs the request as JSON and reads the reply object, also from an error status (ServiceStack
	 * sends its ResponseStatus with 4xx/5xx); null when there is no readable reply.
	 */
	private JSONObject post(String url, JSONObject request) {
		HttpURLConnection connection = null;
		try {
			byte[] body = request.toString().getBytes("UTF-8");
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			connection.setRequestProperty("Accept", "application/json");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in == null) return null;
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				reply.write(buf, 0, len);
			}
			in.close();
			return new JSONObject(reply.toString("UTF-8"));
		} catch (IOException e) {
			iqlog.i(TAG, "post " + url + " " + e);
			return null;
		} catch (JSONException e) {
			iqlog.i(TAG, "post " + url + " " + e);
			return null;
		} finally {
			if (connection != null) connection.disconnect();
		}
	}

	/**
	 * Encodes and decodes the user dictionary data with the account's key: AES/CBC/PKCS5 with the
	 * SHA-256 of the key as the AES key and a random IV sent before the data, in Base64.
	 */
	public class UserDictEnDecoder {
		private String mSerializedData = "";

		/** The restore request's credentials: {"UserGuid","Password"} encoded with the key. */
		public String Encoder(String guid, String password, String key) {
			try {
				return Encoder(new JSONObject().put("UserGuid", guid).put("Password", password).toString(), key);
			} catch (JSONException e) {
				return "";
			}
		}

		public String Encoder(String data, String key) {
			try {
				byte[] iv = new byte[16];
				new SecureRandom().nextBytes(iv);
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, secret(key), new IvParameterSpec(iv));
				byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
				byte[] all = new byte[iv.length + encrypted.length];
				System.arraycopy(iv, 0, all, 0, iv.length);
				System.arraycopy(encrypted, 0, all, iv.length, encrypted.length);
				return Base64.encodeToString(all, Base64.NO_WRAP);
			} catch (Exception e) {
				iqlog.i(TAG, "Encoder " + e);
				return "";
			}
		}

		/** Decodes data; getSerializedData() is then the text, or "" when it doesn't decode. */
		public UserDictEnDecoder Decoder(String data, String key) {
			mSerializedData = "";
			try {
				byte[] all = Base64.decode(data, Base64.DEFAULT);
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, secret(key), new IvParameterSpec(all, 0, 16));
				mSerializedData = new String(cipher.doFinal(all, 16, all.length - 16), "UTF-8");
			} catch (Exception e) {
				iqlog.i(TAG, "Decoder " + e);
			}
			return this;
		}

		public String getSerializedData() {
			return mSerializedData;
		}

		private SecretKeySpec secret(String key) throws Exception {
			return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), "AES");
		}
	}
}
