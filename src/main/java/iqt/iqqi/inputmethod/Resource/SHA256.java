package iqt.iqqi.inputmethod.Resource;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digests of text as 64-character lower-case hex strings.
 */
public class SHA256 {

	/** SHA-256 of the text's UTF-8 bytes. */
	public static String getHashString(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		return getHashString(text, "UTF-8");
	}

	/** SHA-256 of the text encoded in the given charset (the cloud login hashes "UTF-16LE"). */
	public static String getHashString(String text, String charsetName)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		return Hex.toHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(charsetName)));
	}
}
