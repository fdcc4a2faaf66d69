package iqt.iqqi.inputmethod.Phone.config;

/**
 * Configuration of the phone number keypad. It has no engine and no user database, so only the
 * package path is kept (set by Phone.onCreate).
 */
public class PhoneConfig {
	public static String mPackagePath = "";
}
