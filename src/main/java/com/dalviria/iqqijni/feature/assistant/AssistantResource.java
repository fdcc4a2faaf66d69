package com.dalviria.iqqijni.feature.assistant;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Static holder for the assistant keyboard state; initial() must run before any method that reads
 * resources or preferences through mContext.
 */
public class AssistantResource {

    private static Context mContext;
    private static View mKeyboardView;
    private static boolean mIsWithUrl;

    public final static String POST_TOKEN_URL = "http://api.ser.ideas.iii.org.tw:80/api/user/get_token";
    public final static String POST_PTT_URL = "http://api.ser.ideas.iii.org.tw:80" + "/api/top_article/ptt";
    public final static String POST_IPEEN_URL = "http://api.ser.ideas.iii.org.tw:80/api/lbs_restaurant/restaurant_city_search?city=";

    public final static String[] TOKEN_KEY = {"id", "secret_key"};
    public final static String TOKEN_ID = "YOUR_TOKEN_ID";
    public final static String TOKEN_SECRET_KEY = "YOUR_TOKEN_SECRET_KEY";
    public final static String[] TOKEN_INFO = {TOKEN_ID, TOKEN_SECRET_KEY};

    public final static String[] PTT_KEY = {"period", "limit", "board", "token"};

    private static ListAdapterCustom mAssistantAdapter;

    public static final String RECORD_LOAD_PREF = "Record_Load_Preference";
    public static final String RECORD_SCROLL_PREF = "Record_Scroll_Preference";

    private final static String PTT_STAR = "☆";
    private static Random mRandom = new Random();
    /**
     * Slots are size, time phrase, conjunction and ending, as written by storePttCurrentSentence;
     * slot 0 stays empty until buildRandomPttSetence runs once.
     */
    private static String[] mPttCurrentSentence = {"", "", "", ""};
    private static boolean mIsSwitchToAssistant = false;
    private static String mPreviousPackageName = "";

    private static boolean mIsShare = false;
    private static String mShareContent = null;

    public static void initial(Context context) {
        mContext = context;
    }

    public static void setKeyboardView(View view) {
        mKeyboardView = view;
    }

    public static View getKeyboardView() {
        return mKeyboardView;
    }

    public static void setUrlState(boolean isWithUrl) {
        AssistantResource.mIsWithUrl = isWithUrl;
    }

    public static boolean isWithUrl() {
        return AssistantResource.mIsWithUrl;
    }

    public static ListAdapterCustom getListAdapter() {
        return mAssistantAdapter;
    }

    public static void setAdapter(ListAdapterCustom adapter) {
        mAssistantAdapter = adapter;
    }

    public static void setSwitchToAssistant(boolean isSwitch) {
        mIsSwitchToAssistant = isSwitch;
    }

    public static boolean isSwitchToAssistant() {
        return mIsSwitchToAssistant;
    }

    public static void setAssistantShare(boolean isShare) {
        mIsShare = isShare;
    }

    public static boolean isAssistantShare() {
        return mIsShare;
    }

    public static void setAssistantShareText(String text) {
        mShareContent = text;
    }

    public static String getAssistantShareText() {
        return mShareContent;
    }

    public static void setPreviousPackageName(String name) {
        mPreviousPackageName = name;
    }

    public static String getPreviousPackageName() {
        return mPreviousPackageName;
    }

    /**
     * In a listed chat app the field is cleared first so the sentence replaces the draft instead
     * of being appended.
     */
    public static void sendSentence(String content) {
        InputConnection ic = IMEServiceInfo.getService().getCurrentInputConnection();
        if (ic != null) {
            String[] packageName = IMEServiceInfo.getService().getResources().getStringArray(R.array.iqqi_assistant_list_chatapp);
            // The package name must be non-null, since equals() is called on it.
            String currentAppName = IMEServiceInfo.getService().getCurrentInputEditorInfo().packageName;
            String appName = "";
            for (int i = 0; i < packageName.length; i++) {
                if (currentAppName.equals(packageName[i])) {
                    appName = packageName[i];
                }
            }
            if (!appName.equals("")) {
                // Commits a space and deletes it, then selects all and deletes; this order clears
                // the field even when it holds text before the cursor.
                ic.commitText(" ", 0);
                IMEServiceInfo.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                ic.performContextMenuAction(android.R.id.selectAll);
                IMEServiceInfo.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
            }
            // Wrapping the commit in a batch edit makes the editor apply the text as one change.
            ic.beginBatchEdit();
            ic.commitText(content, 1);
            ic.endBatchEdit();
        }
    }

    /**
     * Place 0 to 3 picks a fixed phrase; any other value, negative included, gets the default
     * phrase.
     */
    public static String getIpeenString(int place) {
        String sentence = "";
        switch (place) {
            case 0:
                sentence = "好像很不錯！";
                break;
            case 1:
                sentence = "有沒有吃過？";
                break;
            case 2:
                sentence = "要不要吃吃看？";
                break;
            case 3:
                sentence = "很多人都有推薦這家!";
                break;
            default:
                sentence = "很多人都說不錯！";
                break;
        }
        return sentence;
    }

    /**
     * Splits 0..max into five equal bands and returns one to five stars. For max 100 the unit is
     * 20, so push 45 gives three stars; push at or above max gives five. With max 0 the unit is 0,
     * so every push of 0 or more gives five stars.
     */
    public static String countStar(int max, int push) {
        float unit = max / 5.0f;
        String result = "";
        if (push < unit) {
            result = PTT_STAR;
        } else if (push >= unit && push < 2 * unit) {
            result = PTT_STAR + PTT_STAR;
        } else if (push >= 2 * unit && push < 3 * unit) {
            result = PTT_STAR + PTT_STAR + PTT_STAR;
        } else if (push >= 3 * unit && push < 4 * unit) {
            result = PTT_STAR + PTT_STAR + PTT_STAR + PTT_STAR;
        } else {
            result = PTT_STAR + PTT_STAR + PTT_STAR + PTT_STAR + PTT_STAR;
        }
        return result;
    }

    public static void commitSearchPreference(String keyword) {
        IQQIFunction.commitPreferences(mContext, mContext.getResources().getString(R.string.iqqi_assistant_key_class), keyword);
        IQQIFunction.commitPreferences(mContext, mContext.getResources().getString(R.string.iqqi_assistant_key_time), getSystemTime());
    }

    public static String getSystemTime() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return sDateFormat.format(new Date());
    }

    /**
     * Builds a sentence from random phrases and stores the choices so buildFixedPttSetence can
     * rebuild the same wording for another title.
     */
    public static String buildRandomPttSetence(String sentence) {
        String[] strLine = analysisSentence(sentence);
        String mSentence = "";
        String ptt_time = getPttTimesuggest();
        String ptt_connection = getPttConjuctionsuggest();
        String ptt_end = getPttEndsuggest();
        // Size 1 uses only the text, size 2 adds a random unit and the category, size 3 picks a Re
        // or Fw phrase from the prefix.
        switch (Integer.parseInt(strLine[0])) {
            case 1:
                mSentence = ptt_time + strLine[3] + ptt_end;
                break;
            case 2:
                mSentence = ptt_time + getPttTitleSuggest() + strLine[2] + ptt_connection + strLine[3] + ptt_end;
                break;
            case 3:
                mSentence = ptt_time + getPttTitleSuggest(strLine[1]) + strLine[2] + ptt_connection + strLine[3] + ptt_end;
                break;
        }
        // Stored after building, so a later fixed build reuses exactly these phrases.
        storePttCurrentSentence(strLine[0], ptt_time, ptt_connection, ptt_end);
        return mSentence;
    }

    /**
     * Needs a prior buildRandomPttSetence call; otherwise slot 0 is empty and parseInt throws. The
     * stored size drives the layout, not the size of the new sentence.
     */
    public static String buildFixedPttSetence(String sentence) {
        String[] ptt = mPttCurrentSentence;
        String[] strLine = analysisSentence(sentence);
        String mSentence = "";
        switch (Integer.parseInt(ptt[0])) {
            case 1:
                mSentence = ptt[1] + strLine[3] + ptt[3];
                break;
            case 2:
                // The unit phrase is drawn again here, so it can differ from the random build.
                mSentence = ptt[1] + getPttTitleSuggest() + strLine[2] + ptt[2] + strLine[3] + ptt[3];
                break;
            case 3:
                // A size-1 new sentence leaves strLine[1] empty, which matches neither Re nor Fw
                // and falls back to a unit phrase.
                mSentence = ptt[1] + getPttTitleSuggest(strLine[1]) + strLine[2] + ptt[2] + strLine[3] + ptt[3];
                break;
        }
        return mSentence;
    }

    /**
     * Strips the bracketed category but keeps any prefix. "Re: [Gossiping] abc" has no "]" at
     * index 0 and is left whole; "[問卦] abc" becomes "abc" after the leading space is dropped.
     */
    public static String cutPttSentence(String sentence) {
        String[] strLine = sentence.split("]");
        String mSentence = "";
        if (strLine.length > 1) {
            if (strLine.length > 2) {
                String link = "";
                // Inner "]" pieces are rejoined with full-width brackets so a title with its own
                // brackets stays intact.
                for (int i = 1; i < strLine.length - 1; i++) {
                    link += strLine[i].replace("[", "【") + "】";
                }
                strLine[1] = link + strLine[strLine.length - 1];
            }
            String content = strLine[0].replace("[", "");
            String[] subLine = content.split(":");
            if (subLine.length > 1) {
                mSentence = subLine[0] + ":" + strLine[1];
            } else {
                mSentence = strLine[1];
            }
        } else {
            mSentence = strLine[0];
        }
        // Only the first space is removed, which is the one left after the closing bracket.
        return mSentence.replaceFirst(" ", "");
    }

    private static String getPttTimesuggest() {
        String[] stageSentence = mContext.getResources().getStringArray(R.array.iqqi_assistant_list_ptt_start);
        return stageSentence[mRandom.nextInt(stageSentence.length)];
    }

    private static String getPttTitleSuggest() {
        String[] connectionSentence = mContext.getResources().getStringArray(R.array.iqqi_assistant_list_ptt_unit);
        return connectionSentence[mRandom.nextInt(connectionSentence.length)];
    }

    /**
     * Any title other than Re or Fw falls back to a unit phrase.
     */
    private static String getPttTitleSuggest(String title) {
        String[] connectionSentence = null;
        if (title.equals("Re")) {
            connectionSentence = mContext.getResources().getStringArray(R.array.iqqi_assistant_list_ptt_re);
        } else if (title.equals("Fw")) {
            connectionSentence = mContext.getResources().getStringArray(R.array.iqqi_assistant_list_ptt_fw);
        } else {
            connectionSentence = mContext.getResources().getStringArray(R.array.iqqi_assistant_list_ptt_unit);
        }
        return connectionSentence[mRandom.nextInt(connectionSentence.length)];
    }

    private static String getPttConjuctionsuggest() {
        String[] connectionSentence = mContext.getResources().getStringArray(R.array.iqqi_assistant_list_ptt_conj);
        // The full-width comma is appended so the conjunction joins the two clauses.
        return connectionSentence[mRandom.nextInt(connectionSentence.length)] + "，";
    }

    private static String getPttEndsuggest() {
        String[] endSentence = mContext.getResources().getStringArray(R.array.iqqi_assistant_list_ptt_end);
        return endSentence[mRandom.nextInt(endSentence.length)];
    }

    /**
     * Returns {size, prefix, category, text}: size 1 means no brackets, 2 a category only, 3 a
     * prefix and category split on ":". "[Re:問卦]abc" gives {"3","Re","問卦","abc"}.
     */
    private static String[] analysisSentence(String sentence) {
        String[] strLine = sentence.split("]");
        String[] mLine = {"", "", "", ""};
        int size = 1;
        // strLine.length == 1（沒有標題字首與分類，只有最後的鄉民用字)
        // strLine.length > 2（標題內還有中括號)，把中間的部分轉換成全形括號
        if (strLine.length > 1) {
            if (strLine.length > 2) {
                String link = "";
                for (int i = 1; i < strLine.length - 1; i++) {
                    link += strLine[i].replace("[", "【") + "】";
                }
                strLine[1] = link + strLine[strLine.length - 1];
            }
            size++;
            String categoryTitle = strLine[0].replace("[", "");
            String[] subLine = categoryTitle.split(":");
            // subLine.length == 1 （只有分類)
            // subLine.length > 1 （有標題字首與分類)
            if (subLine.length > 1) {
                size++;
                mLine[1] = subLine[0];
                mLine[2] = subLine[1];
                mLine[3] = strLine[1];
            } else {
                mLine[2] = categoryTitle;
                mLine[3] = strLine[1];
            }
        } else {
            mLine[3] = strLine[0];
        }
        mLine[0] = Integer.toString(size);
        return mLine;
    }

    private static void storePttCurrentSentence(String size, String time, String conj, String end) {
        mPttCurrentSentence[0] = size;
        mPttCurrentSentence[1] = time;
        mPttCurrentSentence[2] = conj;
        mPttCurrentSentence[3] = end;
    }
}
