package com.bralerix.datacollect.sdk.object.trace;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * A slide gesture trace record with type 3; initFromInput reads back the fields that output
 * writes.
 */
public class SlideInfo extends TraceObject {
    public class MyPoint {
        short x;
        short y;
    }

    private int pointSize = 0;
    private int[] x = null;
    private int[] y = null;
    private int[] time = null;
    private short duration = 0;
    private byte[] slideWords = null;
    private byte[] slidePreWords = null;
    private int keyboardWidth;
    private int keyboardHeight;
    private boolean enabled;
    private float[] xs;
    private float[] ys;
    private float[] radii;

    public SlideInfo() {
    }

    /**
     * All arrays are kept by reference; x, y and time must hold at least size entries.
     */
    public SlideInfo(int size, int[] x, int[] y, int[] time, int occurTime, short duration, byte[] slideWords, byte[] slidePreWords, int keyboardWidth, int keyboardHeight, boolean enabled, float[] xs, float[] ys, float[] radii) {
        this.type = 3;
        this.pointSize = size;
        this.x = x;
        this.y = y;
        this.time = time;
        this.occurTimeRelative = occurTime;
        this.duration = duration;
        this.slideWords = slideWords;
        this.slidePreWords = slidePreWords;
        this.keyboardWidth = keyboardWidth;
        this.keyboardHeight = keyboardHeight;
        this.enabled = enabled;
        this.xs = xs;
        this.ys = ys;
        this.radii = radii;
    }

    @Override
    public void output(ByteBuffer buffer) throws UnsupportedEncodingException {
        buffer.put(type);
        buffer.putInt(occurTimeRelative);
        buffer.putShort(duration);
        buffer.putShort((short) slideWords.length);
        buffer.put(slideWords);
        // Each point is written as three shorts, so coordinates and times outside the short range
        // wrap.
        buffer.putShort((short) pointSize);
        for (int i = 0; i < pointSize; i++) {
            buffer.putShort((short) x[i]);
            buffer.putShort((short) y[i]);
            buffer.putShort((short) time[i]);
        }
        // A ':' byte separates the point list from the keyboard size fields.
        buffer.put((byte) ':');
        buffer.putShort((short) keyboardWidth);
        buffer.putShort((short) keyboardHeight);
        if (enabled) {
            buffer.put((byte) 1);
        } else {
            buffer.put((byte) 0);
        }
        // A null or empty prefix is written as length 0 with no bytes.
        if (slidePreWords != null && slidePreWords.length != 0) {
            buffer.putShort((short) slidePreWords.length);
            buffer.put(slidePreWords);
        } else {
            buffer.putShort((short) 0);
        }
    }

    /**
     * Reads the point list, then the separator, keyboard size, enabled flag and prefix words.
     */
    @Override
    public boolean initFromInput(ByteBuffer buffer, long time) {
        rawTime = time;
        occurTimeRelative = buffer.getInt();
        duration = buffer.getShort();
        short len = buffer.getShort();
        slideWords = new byte[len];
        buffer.get(slideWords);
        pointSize = buffer.getShort();
        x = new int[pointSize];
        y = new int[pointSize];
        this.time = new int[pointSize];
        for (int i = 0; i < pointSize; i++) {
            x[i] = buffer.getShort();
            y[i] = buffer.getShort();
            this.time[i] = buffer.getShort();
        }
        buffer.get();
        keyboardWidth = buffer.getShort();
        keyboardHeight = buffer.getShort();
        enabled = buffer.get() != 0;
        short preLen = buffer.getShort();
        slidePreWords = new byte[preLen];
        buffer.get(slidePreWords);
        return true;
    }

    @Override
    public int getOutputLen() throws UnsupportedEncodingException {
        int len = 0;
        for (int i = 0; i < pointSize; i++) {
            len += 6;
        }
        len += 2;
        len += slideWords.length;
        // The 9 bytes are type 1, time 4, duration 2 and point count 2.
        len += 9;
        if (slidePreWords != null && slidePreWords.length != 0) {
            len += 2;
            len += slidePreWords.length;
        } else {
            len += 2;
        }
        // The 6 bytes are separator 1, width 2, height 2 and enabled 1. With 2 points, 4 word
        // bytes and no prefix: 12 + 6 + 9 + 2 + 6 = 35.
        len += 6;
        return len;
    }

    @Override
    public void outputToString(StringBuilder string) {
        string.append("slide:");
        string.append(occurTimeRelative);
        string.append(",");
        string.append(duration);
        for (int i = 0; i < pointSize; i++) {
            string.append(",");
            string.append(x[i]);
            string.append(",");
            string.append(y[i]);
            string.append(",");
            string.append(time[i]);
        }
        string.append(";");
    }
}
