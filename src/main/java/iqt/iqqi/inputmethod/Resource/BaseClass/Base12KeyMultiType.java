package iqt.iqqi.inputmethod.Resource.BaseClass;

import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

/**
 * Initial 12key multi-type resource.
 *
 */

public class Base12KeyMultiType {
    public static final String TAG = "[B]Base12KeyMultiType";

    private KEYMAP[] mCurrentKeyMap;
    /**
     * Each entry is "<key code>:<characters>", and the prefix is the decimal code of the key's own
     * character, e.g. "49:1?!" binds key '1' (code 49) to "1?!". All entries ask for time control.
     */
    public KEYMAP[] mSymbols = new KEYMAP[] {
            new KEYMAP("49:1?!", true),
            new KEYMAP("50:2;:", true),
            new KEYMAP("51:3<>", true),
            new KEYMAP("52:4\"*", true),
            new KEYMAP("53:5/\\", true),
            new KEYMAP("54:6#|", true),
            new KEYMAP("55:7()", true),
            new KEYMAP("56:8-_", true),
            new KEYMAP("57:9=$", true),
            new KEYMAP("48:0+%", true),
            new KEYMAP("38:&^~", true),
            new KEYMAP("64:@'", true)
    };
    /**
     * Static, so the value is shared by every instance.
     */
    private static String mCurrent12KeyMap = null;
    public final int MILLI_SEC = 1100 ;
    public long mStartTime = 0;


    public class KEYMAP {
        public String mKeyDefine;
        public boolean mTimeCtrl;

        public KEYMAP(String KeyDefine, boolean TimeCtrl) {
            mKeyDefine = KeyDefine;
            mTimeCtrl = TimeCtrl;
        }

        public String getContent() {
            return mKeyDefine;
        }
    }

    /**
     * Define multi-type list.
     *
     * @param KeyMap - key definitions to register
     * @return result of the last key definition, negative on failure
     */
    public int MultiType_KeyDefine(KEYMAP[] KeyMap) {

        // Stays 0 when KeyMap is empty, so an empty list reports success after the native list has
        // been cleared.
        int rValue = 0;

        // The native list is cleared first so the new definitions replace the old ones and are not
        // appended to them.
        MultiType_Clear();

        for (KEYMAP item : KeyMap) {
            rValue = iqqijni.IQ_MultiType_KeyDefine_SC(item.mKeyDefine, item.mTimeCtrl);
            if (rValue < 0) {
                // Definitions after the first failure are not registered, yet mCurrentKeyMap is
                // still set to the whole array below.
                break;
            }
        }
        mCurrentKeyMap = KeyMap;

        iqlog.i(TAG, "MultiType_KeyDefine:" + rValue);

        return rValue;
    }

    /**
     * Clear multi-type list.
     */
    public void MultiType_Clear() {
        iqqijni.IQ_MultiType_Clear_SC();
    }

    /**
     * get multi-type candidate.
     *
     * @param KeyCode
     *            - input char
     * @param CompoText
     *            -
     * @return current select candidate.
     */
    public String MultiType_Input(int KeyCode, String CompoText) {
        return iqqijni.IQ_MultiType_Input_SC(KeyCode, CompoText);
    }

    /**
     * Set multi-type input interval.
     *
     * @param MilliSec
     *            - interval in milliseconds
     * @return result of the native call
     */
    public int MultiType_Interval(int MilliSec) {
        return iqqijni.IQ_MultiType_Interval_SC(MilliSec);
    }

    public void setStartTime(long time){
        mStartTime = time;
    }

    /**
     * True while the last press is recent enough to keep cycling the same key. With mStartTime 0
     * it is always true; otherwise it turns false once more than MILLI_SEC (1100 ms) has passed.
     */
    public boolean onTime(){
        iqlog.i(TAG, "onTime()");
        boolean ReactionTime = true;
        if (mStartTime != 0) {
            Long spend_time = System.currentTimeMillis() - mStartTime;
            iqlog.i(TAG, spend_time + "MilliSec");

            if (spend_time > MILLI_SEC) {
                ReactionTime = false;
            }
        }
        return ReactionTime;
    }

    /**
     * Get content of current keyboard content by input keyCode.
     * @param keyCode code, which will use for searching
     * @return the content that found
     */
    public String getKeyMapContent(int keyCode) {
        // Returns "" when no entry matches. mCurrentKeyMap must have been set by
        // MultiType_KeyDefine first, or the loop throws.
        String content = "";
        for (int i = 0; i < mCurrentKeyMap.length; i++) {
            // This is a substring match anywhere in the entry, so code 4 also matches "49:1?!".
            // The first entry in array order wins.
            if (mCurrentKeyMap[i].getContent().contains(String.valueOf(keyCode))) {
                // Drops the "<code>:" prefix, e.g. "49:1?!" gives "1?!". The limit of 2 keeps any
                // later ':' inside the content.
                content = mCurrentKeyMap[i].getContent().split(":", 2)[1];
                break;
            }
        }
        return content;
    }

    /**
     * Reset current 12-key map.
     *
     * @param keyMap A string format as <keycode>:<content>
     */
    public static void setCurrent12KeyMap(String keyMap) {
        mCurrent12KeyMap = keyMap;
    }

    /**
     * Get current 12-key map.
     *
     * @return A string format as <keycode>:<content>
     */
    public static String getCurrent12KeyMap() {
        return mCurrent12KeyMap;
    }
}
