package iqt.iqqi.inputmethod.PinYin.config;

public class PinYinConfig {
	/* Package */
	public static String mPackagePath = "";

	/* PinYin ID:依照輸入法給定一些固定的值 */
	public static final String ID = "PinYin";

	/* 鍵盤左上角顯示文字 */
	public final static String IME_KEYBOARD_LANGUAGE = "Chinese Pinyin(拼音)";

	/* custom:設定顯示在候選字列上的成語(片語)的成語類型，若值為non-zero的數字則以KB給定的slet_idiom table為主 */
	public final static int LANGUAGE_OF_IDIOM = 1;

	/* custom:設定第一顆候選字是否顯示成丶字後方第一個顆候選字需自動選字 */
	public final static boolean FIRST_CANDIDATE_IS_USER_TYPING = false;

	/* custom:設定候選字順序類型 */
	public final static int CANDIDATE_SEQ_TYPE = 0;// 0:none, -1:group by source
												// +1:group by source

	/* custom:設定候選字數量 */
	public static final int NUMBER_OF_ICM = 100;

	/* custom:片語默認顯示的數量 */
	public static final int NUMBER_OF_IDIOM = 50;

	/* custom:是否允許更新DB或是顯示候選字 */
	public static final boolean ENABLE_DB_UPDATE = false;

	/* Defaul:設定boolean值來判斷是否使用UserDB */
	public final static boolean DROP_INSERT_MODE = false;

	/* Default:設定貼選或輸入候選字時來自那個IME => 0:pinyin, 1:dayi */
	public final static int IME_NUMBER = 1;

	/* DB特殊設定 */
	public static final String PREDIC_DB_PATH = "/lib";

	/* UserDB */
	public static final String USER_DB_PATH = "/UserDB";
	/**
	 * The folder to create and the Pinyin user DB path resolve to the same string,
	 * "/UserDB/Pinyin".
	 */
	public static final String CREATE_USER_DB_PINYIN_FOLDER = USER_DB_PATH+"/Pinyin";
	public static final String USER_DB_PINYIN_PATH = USER_DB_PATH+"/Pinyin";
	/**
	 * Idiom user data sits beside Pinyin under USER_DB_PATH, giving "/UserDB/Idiom".
	 */
	public static final String USER_DB_IDIOM_PATH = USER_DB_PATH+"/Idiom";
}
