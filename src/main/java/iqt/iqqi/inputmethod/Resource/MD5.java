package iqt.iqqi.inputmethod.Resource;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32-character lower-case hex strings.
 */
public class MD5 {

	/** MD5 of the text's UTF-8 bytes, e.g. for cache file names. */
	public static String getMD5(String text) {
		try {
			return toMD5_32(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** MD5 of the bytes as 32 hex characters (IQCloudRestore uses it as a 256-bit AES key). */
	public static String toMD5_32(byte[] data) {
		try {
			return Hex.toHex(MessageDigest.getInstance("MD5").digest(data));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
