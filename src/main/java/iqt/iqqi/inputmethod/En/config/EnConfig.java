package iqt.iqqi.inputmethod.En.config;

/**
 * 
 *         Configuration of English IME. IME configuration is the first step to
 *         create a new IME. Only modify values in this class to create a new
 *         IME package.
 * 
 */

public class EnConfig {
	/**
	 * ID definition of English IME.
	 */
	public static final String ID = "En";
	/**
	 * Keyboard name list definition. <br>
	 * You are allowed to define IME_NUMBER+1 keyboards. Set IME_NUMBER with your
	 * wanted number,1 represents 2 keyboards. <br>
	 * In this class, 0 represents one keyboard, 1 represents 2 keyboards. <br>
	 */
	public static final int IME_NUMBER = 0;

	/**
	 * Only IME_KEYBOARD_LANGUAGE_0 applies while IME_NUMBER is 0; the second name is used only
	 * once IME_NUMBER is raised to 1.
	 */
	public static final String IME_KEYBOARD_LANGUAGE_0 = "English(US)";
	/**
	 * Keep one language constant per keyboard, numbered 0 to IME_NUMBER, so with IME_NUMBER = 1
	 * both entries are needed.
	 */
	public static final String IME_KEYBOARD_LANGUAGE_1 = "English(UK)";

	/**
	 * The path for storing user database files under private directory.
	 */
	public static final String USER_DB_PATh = "/UserDB";
	/**
	 * The path for storing English user database file under private directory.
	 */
	public static final String USER_DB_ENGLISH_PATH = "/UserDB/English";
	/**
	 * The path for storing Idiom user database file under private directory.
	 */
	public static final String USER_DB_IDIOM_PATH = "/UserDB/Idiom";
	/**
	 * Prediction library database location under private directory.
	 */
	public static final String PREDIC_DB_PATH = "/lib";
	
	/**
	 * Package path.
	 */
	public static String mPackagePath = "";
	/**
	 * current hardware keyboard type.
	 */
	public static int mHardKeyboardType = 0;
	/**
	 * The candidate string which is typed by user will be shown in the first
	 * place of candidate view
	 */
	public static final boolean FIRST_CANDIDATE_IS_USER_TYPING = true;
	/**
	 * Support show candidate view.
	 */
	public static final boolean SHOW_CANDIDATE = true;

	/**
	 * Enable database update.
	 */
	public static final boolean ENABLE_DB_UPDATE = false;
}
