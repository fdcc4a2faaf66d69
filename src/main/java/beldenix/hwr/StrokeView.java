package beldenix.hwr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The writing area of the handwriting layout (@id/stroke_view in input_multiple). It records
 * the pen strokes, draws them, and hands every touch to the listener set with
 * setOnTouchListener, as StrokeNormalView does.
 */
public class StrokeView extends StrokeNormalView
{
    public StrokeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
