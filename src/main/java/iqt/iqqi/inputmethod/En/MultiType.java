package iqt.iqqi.inputmethod.En;

import iqt.iqqi.inputmethod.Resource.BaseClass.Base12KeyMultiType;

/**
 * Multi-tap tables of the English 12-key panel. Each entry is "<key code>:<characters>"; repeated
 * presses of one key within the interval cycle through its characters. Both tables use the same
 * key codes (the lower-case letter of each key, and 44 for the punctuation key), because the
 * listener always feeds the multi-tap engine lower-case codes; only the characters differ.
 */
public class MultiType extends Base12KeyMultiType {
	public KEYMAP[] mEnglish = {
			new KEYMAP("44:,.?!'-@/", true),
			new KEYMAP("97:abc", true),
			new KEYMAP("100:def", true),
			new KEYMAP("103:ghi", true),
			new KEYMAP("106:jkl", true),
			new KEYMAP("109:mno", true),
			new KEYMAP("112:pqrs", true),
			new KEYMAP("116:tuv", true),
			new KEYMAP("119:wxyz", true)
	};

	/**
	 * Used while shift is locked (caps lock), so every tap gives a capital letter.
	 */
	public KEYMAP[] mEnglish_Caps = {
			new KEYMAP("44:,.?!'-@/", true),
			new KEYMAP("97:ABC", true),
			new KEYMAP("100:DEF", true),
			new KEYMAP("103:GHI", true),
			new KEYMAP("106:JKL", true),
			new KEYMAP("109:MNO", true),
			new KEYMAP("112:PQRS", true),
			new KEYMAP("116:TUV", true),
			new KEYMAP("119:WXYZ", true)
	};

	public MultiType() {
		// Within 1100 ms a second press of the same key moves to its next character.
		MultiType_Interval(1100);
		MultiType_KeyDefine(mEnglish);
	}
}
