package iqt.iqqi.inputmethod.Phone.config;

/**
 * Configuration of the phone number keypad. It has no engine and no user database, so only the
 * package path is kept (set by Phone.onCreate).
 */
public class PhoneConfig {
	public static final String ID = "Phone";
	public static final int IME_NUMBER = 0;
	public static final String IME_KEYBOARD_LANGUAGE = "Number";

	public static String mPackagePath = "";
}
