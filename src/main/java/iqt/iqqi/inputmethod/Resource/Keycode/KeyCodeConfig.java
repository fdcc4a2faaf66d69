package iqt.iqqi.inputmethod.Resource.Keycode;

/**
 * Key state shared between the key listeners and the slide-cursor logic.
 */
public class KeyCodeConfig {

	/** The primary code of the key pressed last (set in BaseKeyboardActionListener.onKey). */
	public static int PRESS_KEY;
}
