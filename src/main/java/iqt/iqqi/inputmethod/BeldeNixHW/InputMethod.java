package iqt.iqqi.inputmethod.BeldeNixHW;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.inputmethodservice.InputMethodService;

import com.zenvetia.ime.hwr.JNISDK_HWR;

import beldenix.hwr.DatabaseHelper;
import beldenix.hwr.Phrase;
import beldenix.hwr.hwr;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Recognizes handwriting strokes into single-character candidates and keeps a table of
 * two-character phrases keyed by their first character, ranked by use_count.
 */
public class InputMethod {

    private static final String TAG = InputMethod.class.getSimpleName();
    private InputMethodService softKeyboard;
    private String mTableName = "tw_phrases";
    private String[] mCandidates = new String[0];

    /**
     * Filled by AddPhraseQueue on the caller's thread and drained by NewPhraseWorker, so phrase
     * writes stay off the input path.
     */
    private BlockingQueue<String> newPhraseQueue = new LinkedBlockingQueue<String>();

    public InputMethod(InputMethodService target) {
        this.softKeyboard = target;

        DatabaseHelper db = new DatabaseHelper(softKeyboard);
        try {
            db.copyDatabase();
        } catch (IOException e) {

            iqlog.d(TAG, "copyDatabase Error= " + e.toString());
        }
        // The worker loops forever and is never stopped, so each InputMethod instance leaves one
        // thread blocked on the queue.
        new Thread(new NewPhraseWorker()).start();
    }

    public void setTableName(String tablename) {
        mTableName = tablename;
    }

    /**
     * Synchronized with addPhrase and updatePhraseUseCount so the worker thread and the input
     * thread never open the database at the same time.
     */
    public synchronized List<Phrase> lookup(CharSequence key) {
        DatabaseHelper dbHelper = new DatabaseHelper(softKeyboard);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        int length = key.length();
        // Only the last character of key is used; an empty key gives keyStart -1 and subSequence
        // throws.
        int keyStart = length - 1; // Only get key length of one.
        String prefix = key.subSequence(keyStart, length).toString();

        Cursor cursor = db.query(mTableName,
                new String[]{"id", "phrase"},
                "prefix=?", new String[]{prefix}, null, null,
                "use_count desc, id");
        List<Phrase> phrases = new ArrayList<Phrase>(cursor.getCount());
        while (cursor.moveToNext()) {
            phrases.add(new Phrase(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        db.close();

        return phrases;
    }

    public synchronized void addPhrase(String[] phrases) {
        DatabaseHelper dbHelper = new DatabaseHelper(softKeyboard);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        for (String phrase : phrases) {
            // Each entry must hold at least one character; "ab" is stored as prefix "a" and phrase
            // "b".
            String prefix = phrase.substring(0, 1);
            phrase = phrase.substring(1);

            Cursor getCount = db.query(mTableName,
                    new String[]{"id", "phrase"},
                    "prefix=? AND phrase=?", new String[]{prefix, phrase}, null, null,
                    "use_count desc, id");
            boolean isNewPhrase = (getCount.getCount() == 0)? true: false;
            getCount.close();

            if (isNewPhrase) {
                ContentValues values = new ContentValues();
                values.put("prefix", prefix);
                values.put("phrase", phrase);
                // New phrases start at 2 rather than 1.
                values.put("use_count",2);
                db.insert(mTableName, null, values);
            } else {
                // Goes through ChangePhraseUseCount, so an existing phrase is only counted again
                // while Chinese recognition is enabled.
                ChangePhraseUseCount(prefix + phrase);
            }
        }

        db.close();
    }

    public synchronized void updatePhraseUseCount(String phrase) {
        DatabaseHelper dbHelper = new DatabaseHelper(softKeyboard);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String prefix = phrase.substring(0, 1);
        String phraseUpdate = phrase.substring(1);

        Cursor cursor = db.query(mTableName,
                new String[]{"id", "use_count"},
                "prefix=? AND phrase=?", new String[]{prefix, phraseUpdate}, null, null,
                null);

        if (cursor.moveToNext()) {
            int useCount = cursor.getInt(1);
            ContentValues values = new ContentValues();
            // Pre-increment, so a count of 2 is written as 3 and the log shows the new value.
            values.put("use_count", ++useCount);
            db.update(mTableName, values,
                    "prefix=? AND phrase=?", new String[]{prefix, phraseUpdate});
            iqlog.d(TAG, "updatePhraseUseCount() phrase: \""
                    + prefix + phraseUpdate + "\" change use count to " + useCount);
        }
        cursor.close();
        db.close();
    }

    public void recognize(char[] strokes){
        char flag = 0;
        //strokes
        int groupslen = strokes.length;
        iqlog.i(TAG, "recognize() BeldeNix strokes= " + groupslen);

        // Output buffer: slot 0 holds the count and candidates sit at odd slots, which the loop
        // below relies on.
        char[] candCht = new char[21];

        //Chin
        String tableName = "tw_phrases";
        if( BeldeNixHWSetting.chineseRecognizeEnable()){
            if(BeldeNixHWSetting.isTcCharacterSetEnabled()){
                iqlog.d(TAG, "recognize() isTcCharacterSetEnabled");
                flag |= 1;
            }else{

                tableName = "cn_phrases";
            };
            if(BeldeNixHWSetting.isRarelyUsedWordEnabled()){
                iqlog.d(TAG, "recognize() isRarelyUsedWordEnabled");
                flag |= 2;
            };
            if(BeldeNixHWSetting.isHongKongCharacterSetEnabled()){
                iqlog.d(TAG, "recognize() isHongKongCharacterSetEnabled");
                flag |= 128;
            };
            if(BeldeNixHWSetting.isScCharacterSetEnabled()){
                iqlog.d(TAG, "recognize() isScCharacterSetEnabled");
                flag |= 512;
            }
        }

        synchronized (this) {
            mTableName = tableName;
        }

        //EN
        if(BeldeNixHWSetting.englishRecognizeEnable()){
            flag |= 32;
        };
        //number
        if(BeldeNixHWSetting.digitRecognizeEnable()){
            flag |= 16;
            flag |= 64;
        };
        //Japense
        if(BeldeNixHWSetting.japanseRecognizeEnable()){
            flag |= 1024+256;
        };
        iqlog.d(TAG, "Chinese recognize flag= " + (int) flag);
        int ErrorCode = hwr.recognize(flag, strokes, candCht);


        //candidate encode utf-16
        List<String> list = new ArrayList<String>();
        if(ErrorCode != 0){
            iqlog.d(TAG, "recognize() ErrorCode= " + ErrorCode);
        }
        iqlog.d(TAG, "recognize() cand Count= "+ String.valueOf((int) candCht[0]));
        // Reads only odd indexes below candCht[0]; the loop runs even when ErrorCode is nonzero,
        // so a failed call can still yield whatever the buffer holds.
        for(int i = 1 ; i < candCht[0] ; i+=2 ){
            iqlog.d(TAG, "recognize() candCht= " + String.valueOf(candCht[i]));
            list.add(String.valueOf(candCht[i]));
        }
        mCandidates = list.toArray(new String[list.size()]);
        if(mCandidates.length > 0 && !IQQIConfig.Customization.SUPPORT_PANASONIC_AIR)
            BeldeNixHW.getService().getCurrentInputConnection().setComposingText(mCandidates[0],1);
    }

    public void recognizeQuanta(short[] device) {
        int HWRSetType = 0;
        //EN
        if (BeldeNixHWSetting.englishRecognizeEnable()) {
            HWRSetType |= JNISDK_HWR.ALPHA_TYPE;
        }
        //number
        if (BeldeNixHWSetting.digitRecognizeEnable()) {
            HWRSetType |= 0x7C;
        }
        //Japense
        if (BeldeNixHWSetting.japanseRecognizeEnable()) {
            HWRSetType |= 0xC000;
        }
        //chines
        if (BeldeNixHWSetting.chineseRecognizeEnable()) {
            HWRSetType |= JNISDK_HWR.CHINESE_1_TYPE;
        }
        if (HWRSetType == 0)
            HWRSetType = 0xFFFFFFFF;

        iqlog.d(TAG, "HWRSetType= " + HWRSetType);
        //Set recognition character set, -1: full recognition
        JNISDK_HWR.HWRSetType(HWRSetType);

        //candidate encode utf-16
        List<String> list = new ArrayList<String>();
        char[] candidate = new char[20];
        //JNISDK_HWR.HWRRecognize char limit 5 word
        String reviousString = "";
        int iCharCnt = JNISDK_HWR.HWRRecognize(device, candidate, reviousString.getBytes());
        if (iCharCnt != 0) {
            iqlog.d(TAG, "recognize() ErrorCode= " + iCharCnt);
            // Values above 5 are capped at 5 so the loop stays inside the 20-char buffer; at most
            // 5 candidates are read, from even slots.
            iCharCnt =(iCharCnt > 5)? 5: iCharCnt;// error or success
        }
        iqlog.d(TAG, "recognize() cand Count= " + String.valueOf((int) candidate[0]));
        for (int i = 0; i < iCharCnt * 2; i += 2) {
            list.add(String.valueOf(candidate[i]));
        }

        mCandidates = list.toArray(new String[list.size()]);
        if (mCandidates.length > 0)
            BeldeNixHW.getService().getCurrentInputConnection().setComposingText(mCandidates[0], 1);

    }

    /**
     * Counts are only updated while Chinese recognition is enabled.
     */
    public void ChangePhraseUseCount(String phrase) {
        if( BeldeNixHWSetting.chineseRecognizeEnable()){
            updatePhraseUseCount(phrase);
        }
    }

    public void AddPhraseQueue(String result)  {
        if( BeldeNixHWSetting.chineseRecognizeEnable()){
            newPhraseQueue.add(result);
        }
    }

    public void clearCandidates() {
        mCandidates = new String[0];
    }

    public String[] getCandidate() {
        return mCandidates;
    }

    class NewPhraseWorker implements Runnable {
        public void run() {
            String newPhrase;
            while (true) {
                try {
                    newPhrase = newPhraseQueue.take();
                    int length = newPhrase.length();
                    // A phrase is learned as every overlapping pair of characters, so "abc" adds
                    // "ab" and "bc".
                    if (length < 2) continue;
                    List<String> newPhrases = new ArrayList<String>();
                    for (int i = 0; i <= length - 2; i++) {
                        newPhrases.add(newPhrase.substring(i, i + 2));
                    }
                    addPhrase(newPhrases.toArray(new String[newPhrases.size()]));
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
