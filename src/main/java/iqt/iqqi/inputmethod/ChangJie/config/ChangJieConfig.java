package iqt.iqqi.inputmethod.ChangJie.config;

/**
 * Configuration of the ChangJie (Cangjie) input method: the package path set by ChangJie.onCreate.
 */
public class ChangJieConfig {
	public static String mPackagePath = "";
}
