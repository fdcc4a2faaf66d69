package iqt.iqqi.inputmethod.Japan;

import iqt.iqqi.inputmethod.Resource.BaseClass.Base12KeyMultiType;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;

public class MultiType extends Base12KeyMultiType {
	/**
	 * Each entry is "prefix:characters", and the characters are cycled by repeated presses of one
	 * key. The numeric prefixes match across all four tables.
	 */
	public KEYMAP[] mJapanPinJia = {
			new KEYMAP("12354:あいうえおぁぃぅぇぉ",true),
			new KEYMAP("12363:かきくけこ",true),
			new KEYMAP("12373:さしすせそ",true),
			new KEYMAP("12383:たちつてとっ",true),
			new KEYMAP("12394:なにぬねの",true),
			new KEYMAP("12399:はひふへほ",true),
			new KEYMAP("12414:まみむめも",true),
			new KEYMAP("12420:やゆよゃゅょ",true),
			new KEYMAP("12425:らりるれろ",true),
			new KEYMAP("12431:わをんゎ",true),
			new KEYMAP("12540:ー",true)
	};
    public KEYMAP[] mJapanPianJia = {
            new KEYMAP("12354:アイウエオァィゥェォ",true),
            new KEYMAP("12363:カキクケコ",true),
            new KEYMAP("12373:サシスセソ",true),
            new KEYMAP("12383:タチツテトッ",true),
            new KEYMAP("12394:ナニヌネノ",true),
            new KEYMAP("12399:ハヒフヘホ",true),
            new KEYMAP("12414:マミムメモ",true),
            new KEYMAP("12420:ヤユヨャュョ",true),
            new KEYMAP("12425:ラリルレロ",true),
            new KEYMAP("12431:ワヲンヮ",true),
            new KEYMAP("12540:ー",true)
    };
    /**
     * This table differs from mJapanPinJia only in the わ row, which ends with ー so that key can
     * also produce the long-vowel mark.
     */
    public KEYMAP[] mJapanPinJiaHisense = {
            new KEYMAP("12354:あいうえおぁぃぅぇぉ",true),
            new KEYMAP("12363:かきくけこ",true),
            new KEYMAP("12373:さしすせそ",true),
            new KEYMAP("12383:たちつてとっ",true),
            new KEYMAP("12394:なにぬねの",true),
            new KEYMAP("12399:はひふへほ",true),
            new KEYMAP("12414:まみむめも",true),
            new KEYMAP("12420:やゆよゃゅょ",true),
            new KEYMAP("12425:らりるれろ",true),
            new KEYMAP("12431:わをんゎー",true),
            new KEYMAP("12540:ー",true)
    };
    public KEYMAP[] mJapanPianJiaHisense = {
            new KEYMAP("12354:アイウエオァィゥェォ",true),
            new KEYMAP("12363:カキクケコ",true),
            new KEYMAP("12373:サシスセソ",true),
            new KEYMAP("12383:タチツテトッ",true),
            new KEYMAP("12394:ナニヌネノ",true),
            new KEYMAP("12399:ハヒフヘホ",true),
            new KEYMAP("12414:マミムメモ",true),
            new KEYMAP("12420:ヤユヨャュョ",true),
            new KEYMAP("12425:ラリルレロ",true),
            new KEYMAP("12431:ワヲンヮー",true),
            new KEYMAP("12540:ー",true)
    };
    /**
     * The interval is set before the key tables are defined. Only a hiragana table is installed
     * here, chosen by SUPPORT_HISENSE.
     */
    public MultiType() {
    	MultiType_Interval(1100);
        if(IQQIConfig.Customization.SUPPORT_HISENSE) {
            MultiType_KeyDefine(mJapanPinJiaHisense);
        } else {
            MultiType_KeyDefine(mJapanPinJia);
        }
    }

}
