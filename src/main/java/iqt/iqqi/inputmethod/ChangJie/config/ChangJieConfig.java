package iqt.iqqi.inputmethod.ChangJie.config;

/**
 * Fixed settings for the ChangJie (Cangjie) input method, modelled on the sibling configs.
 * IME_NUMBER is the normal mode; the quick mode (ChangJie.getCurrentCJMode() == 7) uses 7.
 */
public class ChangJieConfig {
	public static final String ID = "ChangJie";
	public static final int IME_NUMBER = 3;
	public static final String IME_KEYBOARD_LANGUAGE = "Chinese Cangjie(倉頡)";
	public static final String PREDIC_DB_PATH = "/lib";
	public static final String USER_DB_PATH = "/UserDB";
	public static final String USER_DB_CHANGJIE_PATH = USER_DB_PATH + "/Changjie";
	public static final String USER_DB_IDIOM_PATH = USER_DB_PATH + "/Idiom";
	public static String mPackagePath = "";
}
