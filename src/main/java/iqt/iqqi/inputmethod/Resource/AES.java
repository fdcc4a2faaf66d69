package iqt.iqqi.inputmethod.Resource;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS5 padding. The key is text whose UTF-8 bytes are the AES key (the 32
 * hex characters of MD5.toMD5_32 give a 256-bit key); the IV is 16 bytes.
 */
public class AES {

	public static byte[] decrypt(byte[] iv, String key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}
}
