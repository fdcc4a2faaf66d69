package iqt.iqqi.inputmethod.PinYin;

import iqt.iqqi.inputmethod.Resource.BaseClass.Base12KeyMultiType;

public class MultiType extends Base12KeyMultiType {
    /**
     * Each entry is a key code, a colon, then the characters that repeated presses cycle through;
     * the code value matches the first character, e.g. 97 for "abc".
     */
    public Base12KeyMultiType.KEYMAP mPinyin[] = {
            new Base12KeyMultiType.KEYMAP("65292:\uff0c\u3002", true), new Base12KeyMultiType.KEYMAP("97:abc",
                    true), new Base12KeyMultiType.KEYMAP("100:def", true),
            new Base12KeyMultiType.KEYMAP("103:ghi", true), new Base12KeyMultiType.KEYMAP("106:jkl", true),
            new Base12KeyMultiType.KEYMAP("109:mno", true), new Base12KeyMultiType.KEYMAP("112:pqrs", true),
            new Base12KeyMultiType.KEYMAP("116:tuv", true), new Base12KeyMultiType.KEYMAP("119:wxyz", true),
            new Base12KeyMultiType.KEYMAP("65311:\uff1f\uff01", true), };

    public MultiType() {
        // Within the 1100 ms interval, a second press of the same key moves to the next character
        // instead of starting a new one.
        MultiType_Interval(1100);
        MultiType_KeyDefine(mPinyin);
    }
}
