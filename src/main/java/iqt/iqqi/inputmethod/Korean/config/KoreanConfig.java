package iqt.iqqi.inputmethod.Korean.config;

/**
 * Fixed properties of the Korean IME. IME_NUMBER identifies this language to the native engine
 * calls.
 */
public class KoreanConfig {
	//#########################################################################
	//#                             Ime Property                              #
	//#########################################################################
   public static final String  ID = "Korean";
   public static final String  IME_KEYBOARD_LANGUAGE = ID;
   public static final int     IME_NUMBER = 20;
   public static final boolean FIRST_CANDIDATE_IS_USER_TYPING = true;
   public static final boolean ENABLE_DB_UPDATE = false;
   public static final boolean SHOW_CANDIDATE = true;
   /**
    * Mutable, and set at startup; the database paths are relative to it.
    */
   public static String mPackagePath = "";
   public static final String PREDIC_DB_PATH = "/lib";
   public static final String USER_DB_PATH = "/UserDB";
   public static final String USER_DB_KOREAN_PATH = USER_DB_PATH+"/Korean";
   public static final String USER_DB_IDIOM_PATH = USER_DB_PATH+"/Idiom";
}
