package iqt.iqqi.inputmethod.Resource;

/**
 * Lower-case hex text of digests, shared by MD5 and SHA256.
 */
class Hex {

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		return sb.toString();
	}
}
