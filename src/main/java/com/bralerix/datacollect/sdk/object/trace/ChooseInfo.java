package com.bralerix.datacollect.sdk.object.trace;

import android.support.annotation.IntDef;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * A trace record for a candidate pick, written and read as one binary block whose field order must
 * match between output and initFromInput.
 */
public class ChooseInfo extends TraceObject {
    /*
     ** type
     ** 2: choose from candidatevector
     */
    public static final int TYPE_CHOOSE = 2;
    public static final int TYPE_CHOOSE_SPACE = 4;
    public static final int TYPE_CHOOSE_SLIDE = 5;
    public static final int TYPE_CHOOSE_PUNCTUATION = 6;
    public static final int TYPE_CHOOSE_OTHER = 7;

    @IntDef({
            TYPE_CHOOSE,
            TYPE_CHOOSE_SPACE,
            TYPE_CHOOSE_SLIDE,
            TYPE_CHOOSE_PUNCTUATION,
            TYPE_CHOOSE_OTHER
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChooseInfoType {
    }

    protected byte chooseIndex = 0;
    protected boolean isExtend = false;
    protected Vector<String> candidateWords = new Vector<String>();
    protected boolean languageJudgerResult = false;

    public ChooseInfo() {
    }

    /**
     * Takes the caller's type and always clears isExtend; the vector is kept by reference, not
     * copied.
     */
    public ChooseInfo(byte type, byte chooseIndex, Vector<String> candidateWords, boolean languageJudgerResult, int occurTime) {
        this.type = type;
        this.chooseIndex = chooseIndex;
        this.isExtend = false;
        this.candidateWords = candidateWords;
        this.occurTimeRelative = occurTime;
        this.languageJudgerResult = languageJudgerResult;
    }

    /**
     * Always records TYPE_CHOOSE and keeps the caller's isExtend flag.
     */
    public ChooseInfo(byte chooseIndex, boolean isExtend, Vector<String> candidateWords, boolean languageJudgerResult, int occurTime) {
        this.type = TYPE_CHOOSE;
        this.chooseIndex = chooseIndex;
        this.isExtend = isExtend;
        this.candidateWords = candidateWords;
        this.occurTimeRelative = occurTime;
        this.languageJudgerResult = languageJudgerResult;
    }

    public int getChooseIndex() {
        return chooseIndex;
    }

    public boolean isExtend() {
        return isExtend;
    }

    public Vector<String> getCandidateWords() {
        return candidateWords;
    }

    /**
     * Layout: type byte, int time, index byte, two flag bytes, short count, then for each word a
     * short length plus its UTF-8 bytes.
     */
    @Override
    public void output(ByteBuffer buffer) throws UnsupportedEncodingException {
        buffer.put(type);
        buffer.putInt(occurTimeRelative);
        buffer.put(chooseIndex);
        buffer.put(isExtend ? (byte) 1 : 0);
        buffer.put(languageJudgerResult ? (byte) 1 : 0);
        // The count is cast to short, so more than 32767 candidates would wrap.
        buffer.putShort((short) candidateWords.size());
        for (String s : candidateWords) {
            byte[] content;
            short len;
            content = s.getBytes("UTF8");
            len = (short) content.length;
            // A word over Short.MAX_VALUE bytes is written as length 0 with no bytes, so the
            // reader gets an empty string in its place.
            if (content.length > Short.MAX_VALUE) {
                buffer.putShort((short) 0);
            } else {
                buffer.putShort(len);
                buffer.put(content);
            }
        }
    }

    /**
     * Reading starts after the type byte, which the caller has already consumed; type itself is
     * not set here.
     */
    @Override
    public boolean initFromInput(ByteBuffer buffer, long time) {
        rawTime = time;
        occurTimeRelative = buffer.getInt();
        chooseIndex = buffer.get();
        byte extendFlag = buffer.get();
        // A flag byte other than 0 or 1 leaves the previous isExtend value unchanged.
        if (extendFlag == 0) {
            isExtend = false;
        } else if (extendFlag == 1) {
            isExtend = true;
        }
        byte languageJudgerResultFlag = buffer.get();
        if (languageJudgerResultFlag == 0) {
            languageJudgerResult = false;
        } else if (languageJudgerResultFlag == 1) {
            languageJudgerResult = true;
        }
        short size = buffer.getShort();
        // Cleared before refilling so a reused object does not keep the earlier words.
        candidateWords.clear();
        for (int i = 0; i < size; i++) {
            short len = buffer.getShort();
            byte[] temp = new byte[len];
            buffer.get(temp);
            try {
                candidateWords.add(new String(temp, "UTF8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public int getOutputLen() throws UnsupportedEncodingException {
        int len = 0;
        for (String s : candidateWords) {
            byte[] content = s.getBytes("UTF8");
            if (content.length > Short.MAX_VALUE) {
                len += 2;
            } else {
                len += 2;
                len += content.length;
            }
        }
        // Fixed 10 bytes: type 1, time 4, index 1, two flags 2, count 2. Two words of 3 and 5
        // UTF-8 bytes give 10 + 5 + 7 = 22.
        len += 10;
        return len;
    }

    @Override
    public void outputToString(StringBuilder string) {
        string.append("choose " + type + ":");
        string.append(occurTimeRelative);
        string.append(",");
        string.append(chooseIndex);
        string.append(",");
        string.append(isExtend);
        string.append(",");
        string.append(languageJudgerResult);
        for (String candidate : candidateWords) {
            string.append(",");
            string.append(candidate);
        }
        string.append(";");
    }

    @Override
    public String toString() {
        StringBuilder string = new StringBuilder();
        string.append("choose " + type + ":");
        string.append(occurTimeRelative);
        string.append(", ");
        string.append(chooseIndex);
        string.append(", ");
        string.append(isExtend);
        string.append(",");
        string.append(languageJudgerResult);
        for (String candidate : candidateWords) {
            string.append(",");
            string.append(candidate);
        }
        string.append(";");
        return string.toString();
    }
}
