package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the IQCloud account and user dictionary service
 * (cloud.example/SocialNetworkService.ashx/json/syncreply/<operation>, see
 * com.dalviria.iqqijni.IQCloud.IQCloudWebService), a ServiceStack JSON service. Accounts and
 * backups are kept in memory while the server runs. Operations, JSON POST bodies:
 * - ActivationMobile {Command, EMail, Password (SHA-256 hex), ProductNameEncode, AddInfo}:
 *   CheckUserExist answers Result "TRUE"/"FALSE"; Register makes a new account (Content null) or
 *   signs in an existing one with the same password (Content [encrypted key, guid]), else
 *   IsCommandSuccess false; AnonymousRegister makes a guid-only account; InfoKeep is taken.
 * - UserDictMobileCommand {UserGuid, ProductNameEncode, CmdType}: UserLastBackupDateTime gives
 *   Information "MM/dd/yyyy hh:mm:ss AM" in UTC, the backup's time by clock ("" with no backup);
 *   IsNeedBackup gives SpecialResult "TRUE" when there is no backup yet.
 * - UserDictMobileBackup {UserGuid, ProductNameEncode, Information, InformationHash}: keeps the data.
 * - UserDictMobileRestory {UserGuid, ProductNameEncode, Information (guid and password)}: gives the
 *   data back as Information with its InformationHash.
 * Each account has its own key: the client gets it encrypted the way IQCloudRestore decrypts it
 * (AES/CBC with the engine stand-in's IV and the MD5 hex of its private key; both are values made
 * up by stubs/jni/IQQI-jni-Resource.c), and the data is encoded with it as
 * IQCloudWebService.UserDictEnDecoder does (AES/CBC, SHA-256 of the key, IV first, Base64).
 */
public class CloudService implements HttpHandler {
	public static final String PATH = "/SocialNetworkService.ashx/";
	private static final String OPS = PATH + "json/syncreply/";
	private static final String STAND_IN_PRIVATE_KEY = "IQQI-STAND-IN-PRIVATE-KEY-000000";
	private static final String STAND_IN_IV = "AAECAwQFBgcICQoLDA0ODw==";

	private static class Account {
		String password, guid, key;
	}

	private static class Backup {
		String data;
		Date date;
	}

	private final Map<String, Account> mByEmail = new HashMap<String, Account>();
	private final Map<String, Account> mByGuid = new HashMap<String, Account>();
	private final Map<String, Backup> mBackups = new HashMap<String, Backup>();
	private final SecureRandom mRandom = new SecureRandom();
	/** The clock that dates each backup; a test may set another. */
	public static Clock clock = Clock.systemUTC();

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) >= 0)
				body.write(buf, 0, len);
			Map<String, Object> reply;
			int status = 200;
			try {
				Map<String, Object> request = asMap(new Json(body.toString("UTF-8")).value());
				String op = path.startsWith(OPS) ? path.substring(OPS.length()) : "";
				synchronized (this) {
					reply = answer(op, request);
				}
				if (reply == null) {
					status = 404;
					reply = error("NotFound", "Unknown operation " + op);
				}
			} catch (RuntimeException e) {
				status = 400;
				reply = error("SerializationException", String.valueOf(e.getMessage()));
			}
			byte[] out = Json.write(reply).getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(status, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} finally {
			ex.close();
		}
	}

	private Map<String, Object> answer(String op, Map<String, Object> q) {
		if (op.equals("ActivationMobile")) return activation(q);
		if (op.equals("UserDictMobileCommand")) return command(q);
		if (op.equals("UserDictMobileBackup")) return backup(q);
		if (op.equals("UserDictMobileRestory")) return restore(q);
		return null;
	}

	private Map<String, Object> activation(Map<String, Object> q) {
		String command = str(q, "Command");
		String email = str(q, "EMail").toLowerCase(Locale.ENGLISH);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		if (command.equals("CheckUserExist")) {
			r.put("Result", mByEmail.containsKey(email) ? "TRUE" : "FALSE");
			r.put("IsCommandSuccess", true);
		} else if (command.equals("Register")) {
			Account a = mByEmail.get(email);
			if (email.length() == 0) return error("InvalidEMail", "No e-mail");
			if (a == null) {
				a = newAccount(email, str(q, "Password"));
				r.put("IsCommandSuccess", true);
				r.put("Content", null);
			} else if (a.password.equals(str(q, "Password"))) {
				r.put("IsCommandSuccess", true);
				r.put("Content", signIn(a));
			} else {
				r = error("PasswordError", "The password does not match the account");
			}
		} else if (command.equals("AnonymousRegister")) {
			r.put("IsCommandSuccess", true);
			r.put("Content", signIn(newAccount(null, null)));
		} else if (command.equals("InfoKeep")) {
			r.put("IsCommandSuccess", true);
		} else {
			r = error("UnknownCommand", "Unknown command " + command);
		}
		return r;
	}

	private Account newAccount(String email, String password) {
		Account a = new Account();
		a.password = password;
		a.guid = UUID.randomUUID().toString();
		byte[] key = new byte[16];
		mRandom.nextBytes(key);
		StringBuilder hex = new StringBuilder();
		for (byte b : key)
			hex.append(String.format("%02x", b & 0xff));
		a.key = hex.toString();
		if (email != null) mByEmail.put(email, a);
		mByGuid.put(a.guid, a);
		return a;
	}

	private List<Object> signIn(Account a) {
		List<Object> content = new ArrayList<Object>();
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex(MessageDigest.getInstance("MD5")
					.digest(STAND_IN_PRIVATE_KEY.getBytes(StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8), "AES"),
					new IvParameterSpec(Base64.getDecoder().decode(STAND_IN_IV)));
			content.add(Base64.getEncoder().encodeToString(cipher.doFinal(a.key.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		content.add(a.guid);
		return content;
	}

	private Map<String, Object> command(Map<String, Object> q) {
		Account a = mByGuid.get(str(q, "UserGuid"));
		if (a == null) return error("UserNotFound", "No account for this guid");
		Backup b = mBackups.get(a.guid + "/" + str(q, "ProductNameEncode"));
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		String type = str(q, "CmdType");
		if (type.equals("UserLastBackupDateTime")) {
			SimpleDateFormat utc = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			r.put("Information", b == null ? "" : utc.format(b.date));
		} else if (type.equals("IsNeedBackup")) {
			r.put("Information", "");
			r.put("SpecialResult", b == null ? "TRUE" : "FALSE");
		} else {
			return error("UnknownCommand", "Unknown command " + type);
		}
		return r;
	}

	private Map<String, Object> backup(Map<String, Object> q) {
		Account a = mByGuid.get(str(q, "UserGuid"));
		if (a == null) return result(false, error("UserNotFound", "No account for this guid"));
		String data = decode(str(q, "Information"), a.key);
		if (data == null || !sha256(data).equals(str(q, "InformationHash")))
			return result(false, error("DataHashError", "The data does not match its hash"));
		String db = decode(data, a.key);
		if (db == null) return result(false, error("DataError", "The data is not encoded with the account's key"));
		Backup b = new Backup();
		b.data = db;
		b.date = new Date(clock.millis());
		mBackups.put(a.guid + "/" + str(q, "ProductNameEncode"), b);
		return result(true, new LinkedHashMap<String, Object>());
	}

	private Map<String, Object> restore(Map<String, Object> q) {
		Account a = mByGuid.get(str(q, "UserGuid"));
		if (a == null) return result(false, error("UserNotFound", "No account for this guid"));
		String credentials = decode(str(q, "Information"), a.key);
		Map<String, Object> c = credentials == null ? null : asMap(new Json(credentials).value());
		if (c == null || !a.guid.equals(str(c, "UserGuid")) || a.password == null || !a.password.equals(str(c, "Password")))
			return result(false, error("Unauthorized", "The account's password does not match"));
		Backup b = mBackups.get(a.guid + "/" + str(q, "ProductNameEncode"));
		if (b == null) return result(false, error("NotFound", "No backup for this account"));
		String data = encode(b.data, a.key);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("Information", encode(data, a.key));
		r.put("InformationHash", sha256(data));
		return result(true, r);
	}

	private static Map<String, Object> result(boolean ok, Map<String, Object> r) {
		r.put("Result", ok);
		return r;
	}

	private static Map<String, Object> error(String code, String message) {
		Map<String, Object> status = new LinkedHashMap<String, Object>();
		status.put("ErrorCode", code);
		status.put("Message", message);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("IsCommandSuccess", false);
		r.put("ResponseStatus", status);
		return r;
	}

	private static SecretKeySpec secret(String key) throws Exception {
		return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
	}

	private String encode(String text, String key) {
		try {
			byte[] iv = new byte[16];
			mRandom.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secret(key), new IvParameterSpec(iv));
			byte[] enc = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			byte[] all = new byte[16 + enc.length];
			System.arraycopy(iv, 0, all, 0, 16);
			System.arraycopy(enc, 0, all, 16, enc.length);
			return Base64.getEncoder().encodeToString(all);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text, or null when it isn't encoded with the key. */
	private static String decode(String data, String key) {
		try {
			byte[] all = Base64.getMimeDecoder().decode(data);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secret(key), new IvParameterSpec(all, 0, 16));
			return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static String sha256(String text) {
		try {
			return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	private static String str(Map<String, Object> m, String name) {
		Object v = m.get(name);
		return v == null ? "" : String.valueOf(v);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> asMap(Object v) {
		if (!(v instanceof Map)) throw new IllegalArgumentException("not a JSON object");
		return (Map<String, Object>) v;
	}

	/** Just enough JSON: objects, arrays, strings, numbers, true/false/null. */
	static class Json {
		private final String s;
		private int i;

		Json(String text) {
			s = text;
		}

		Object value() {
			skip();
			if (i >= s.length()) throw new IllegalArgumentException("end of JSON");
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				i++;
				skip();
				if (s.charAt(i) == '}') { i++; return m; }
				do {
					skip();
					String k = (String) value();
					skip();
					expect(':');
					m.put(k, value());
					skip();
				} while (s.charAt(i++) == ',');
				if (s.charAt(i - 1) != '}') throw new IllegalArgumentException("bad object at " + i);
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<Object>();
				i++;
				skip();
				if (s.charAt(i) == ']') { i++; return l; }
				do {
					l.add(value());
					skip();
				} while (s.charAt(i++) == ',');
				if (s.charAt(i - 1) != ']') throw new IllegalArgumentException("bad array at " + i);
				return l;
			}
			if (c == '"') {
				StringBuilder sb = new StringBuilder();
				i++;
				while (s.charAt(i) != '"') {
					char ch = s.charAt(i++);
					if (ch == '\\') {
						char e = s.charAt(i++);
						if (e == 'u') { sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
						else sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
					} else {
						sb.append(ch);
					}
				}
				i++;
				return sb.toString();
			}
			int start = i;
			while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0)
				i++;
			String word = s.substring(start, i);
			if (word.equals("true")) return Boolean.TRUE;
			if (word.equals("false")) return Boolean.FALSE;
			if (word.equals("null")) return null;
			return Double.valueOf(word);
		}

		private void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}

		private void expect(char c) {
			if (s.charAt(i++) != c) throw new IllegalArgumentException("expected " + c + " at " + i);
		}

		static String write(Object v) {
			if (v == null) return "null";
			if (v instanceof Boolean || v instanceof Number) return String.valueOf(v);
			if (v instanceof Map) {
				StringBuilder sb = new StringBuilder("{");
				for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
					if (sb.length() > 1) sb.append(',');
					sb.append(write(String.valueOf(e.getKey()))).append(':').append(write(e.getValue()));
				}
				return sb.append('}').toString();
			}
			if (v instanceof List) {
				StringBuilder sb = new StringBuilder("[");
				for (Object o : (List<?>) v) {
					if (sb.length() > 1) sb.append(',');
					sb.append(write(o));
				}
				return sb.append(']').toString();
			}
			StringBuilder sb = new StringBuilder("\"");
			for (char c : String.valueOf(v).toCharArray()) {
				if (c == '"' || c == '\\') sb.append('\\').append(c);
				else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
			return sb.append('"').toString();
		}
	}
}
