package iqt.iqqi.inputmethod.Japan.config;

public class JapanConfig {
	//IMEID
	public static final String IME_KEYBOARD_LANGUAGE = "Japanese";
	public static final String ID = "Japan";
	public static final int IME_NUMBER = 21;
	
	//Switch Prediction and auto complete
	public static final boolean FIRST_CANDIDATE_IS_USER_TYPING = true;
	
	//path
	public static String mPackagePath = "";
	public static final String PREDIC_DB_PATH = "/lib";
	public static final String USER_DB_PATH = "/UserDB";
	/**
	 * The user dictionary paths are built by plain concatenation, so "/UserDB/Japan" and
	 * "/UserDB/Idiom" both hang under USER_DB_PATH.
	 */
	public static final String USER_DB_JAPAN_PATH = USER_DB_PATH + "/Japan";
	public static final String USER_DB_IDIOM_PATH = USER_DB_PATH + "/Idiom";
	
	public static final boolean ENABLE_DB_UPDATE = false;
	
	public static final boolean SHOW_CANDIDATE = true;
}
