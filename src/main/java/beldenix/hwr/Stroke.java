package beldenix.hwr;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Fixed size point list; points beyond 8192 are dropped silently.
 */
public class Stroke {
    
    private static final int SIZE = 8192;

    private float[] xs = new float[SIZE];
    private float[] ys = new float[SIZE];

    private int pos;
    private int drawPos;

    public void add(int x, int y) {
	if (pos < SIZE) {
	    xs[pos] = x;
	    ys[pos] = y;
	    pos++;
	}
    }

    public int length() {
	return pos;
    }

    /**
     * Draws only points added since the last call; drawPos stays on the last point so the next
     * segment joins it.
     */
    public void draw(Canvas c, Paint paint, boolean showSegmentMark) {
        int i;
	if (drawPos != pos) {
	    for (i=drawPos+1; i<pos; i++) {
		c.drawLine(xs[i-1], ys[i-1], xs[i], ys[i], paint);
	    }
	    if (showSegmentMark) {
		paint = new Paint(paint);
		paint.setColor(Color.GREEN);
	    }
	    for (i=drawPos; i<pos; i++) {
		c.drawPoint(xs[i], ys[i], paint);
	    }
	    
	    drawPos = pos - 1;
	}
    }
    
    public int pointCount() {
        return pos;
    }
    
    /**
     * Writes the count then x,y pairs, cut to char; returns the number of chars written,
     * 2*count+1.
     */
    public int fill(char[] buffer, int start) {
	int index = start;
	buffer[index++] = (char)pointCount();
	
	for (int i=0; i<pos; i++) {
	    buffer[index++] = (char)xs[i];
	    buffer[index++] = (char)ys[i];
	}
	return index-start;
    }
}
