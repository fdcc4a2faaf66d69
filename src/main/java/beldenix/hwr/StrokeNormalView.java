package beldenix.hwr;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import beldenix.hwr.app.R;

import iqt.iqqi.inputmethod.BeldeNixHW.BeldeNixHW;
import iqt.iqqi.inputmethod.BeldeNixHW.BeldeNixHWSetting;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;

/**
 * Custom drawing view that records handwriting strokes as integer points and renders them as one
 * smoothed path.
 */
public class StrokeNormalView extends View
{
	private static final String TAG = "StrokeNormalView";
	private ArrayList<Stroke> mStrokes = new ArrayList<Stroke>();	
	private Paint mPaint = new Paint();
	private Paint mLightPaint = new Paint();
	private Paint mBackgroundRectPaint = new Paint();
	private Path mPath = new Path();
	private Stroke mCurrentStroke;
	private Rect mRefreshRect = new Rect();
	private int mStrokeWidth = 10;
	private float mPrevX;
	private float mPrevY;
	private float mCurveEndX;
	private float mCurveEndY;
	private int mNumber = 0;
	private int mBackgroundColor = 0xFFFFFFFF;
	private long mStartWriteTime = 0;
	private float mFirstBeginX;
	private float mFirstBeginY;
	private View.OnTouchListener mTouchListener;
	
    public StrokeNormalView(Context context)
    {
        super(context);
        init();
    }

    public StrokeNormalView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public StrokeNormalView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }
    
    /**
     * The listener is only stored, not registered with View; dispatchTouchEvent calls it with a
     * null view, so listeners must not rely on the view argument.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
    	mTouchListener = l;
    }
    
    @Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	if (mTouchListener != null) {
    		mTouchListener.onTouch(null, ev);
    	}
    	float x = ev.getX();
    	float y = ev.getY();

    	switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartWriteTime = System.currentTimeMillis();
			mCurrentStroke = new Stroke();
			mCurrentStroke.add((int)x, (int)y);
			// The start of the first stroke is kept so ACTION_UP can measure a tap against where
			// writing began.
			if (mStrokes.size() == 0) {
				mFirstBeginX = x;
				mFirstBeginY = y;
			}
			mStrokes.add(mCurrentStroke);
			iqlog.i(TAG, "ACTION_DOWN mStrokes size= "+mStrokes.size());
			mPath.moveTo(x, y);
			// Initial dirty area is a fixed 10 pixel margin around the touch point, independent of
			// pen width.
			mRefreshRect.set((int)x-10, (int)y-10, (int)x+10, (int)y+10);
			mPrevX = x;
			mCurveEndX = x;
			mPrevY = y;
			mCurveEndY = y;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			iqlog.i(TAG, "ACTION_UP mStrokes size= "+mStrokes.size());
			// A short quick tap in full screen input closes the writing view
			if (BeldeNixHW.isFullScreenInput() && 
					IQQIFunction.absDistance(mFirstBeginX, mFirstBeginY, x, y) < IMEServiceInfo.getService().getResources().getDisplayMetrics().widthPixels/50 && System.currentTimeMillis()-mStartWriteTime < 200) {
				BeldeNixHW.dismissWriteInputView();
				clear();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves that arrive before any ACTION_DOWN, or after clear(), are ignored.
			if (mCurrentStroke != null) {
				int N = ev.getHistorySize();
				// Batched historical samples are recorded for recognition but are not drawn, the
				// path uses only the latest point.
				for (int i = 0; i < N; i++) {
					int xh = (int)ev.getHistoricalX(i);
					int yh = (int)ev.getHistoricalY(i);
					mCurrentStroke.add(xh, yh);
				}
				mCurrentStroke.add((int)x, (int)y);
				// Start with previous path point.
				mRefreshRect.set((int)mCurveEndX - mStrokeWidth, (int)mCurveEndY - mStrokeWidth,
						(int)mCurveEndX + mStrokeWidth, (int)mCurveEndY + mStrokeWidth);
				// Expand the dirty region to include previous control point (where curveTo generally starts)
				mRefreshRect.union((int)mPrevX - mStrokeWidth, (int)mPrevY - mStrokeWidth,
						(int)mPrevX + mStrokeWidth, (int)mPrevY + mStrokeWidth);        
				// Expand the dirty region to include current point
				mCurveEndX = (mPrevX + x) / 2;
				mCurveEndY = (mPrevY + y) / 2;
				mRefreshRect.union((int)mCurveEndX - mStrokeWidth, (int)mCurveEndY - mStrokeWidth,
						(int)mCurveEndX + mStrokeWidth, (int)mCurveEndY + mStrokeWidth);
				mPath.quadTo(mPrevX, mPrevY, mCurveEndX, mCurveEndY);
				// Update previous control point
				mPrevX = x;
				mPrevY = y;
			
				invalidate(mRefreshRect);
			}
			break; 			
		}
		
    	return true;
    }
    	
    /**
     * Pen colour and width are read once from settings here; later changes need setPenColor or
     * setPenWidth.
     */
    private void init() {    	
    	mBackgroundRectPaint.setStyle(Paint.Style.STROKE);
    	mBackgroundRectPaint.setColor(Color.BLACK);
    	mBackgroundRectPaint.setAntiAlias(true);
    	mBackgroundRectPaint.setStrokeWidth(2);    	
    	
    	mLightPaint.setAntiAlias(true);
		mLightPaint.setStrokeCap(Paint.Cap.ROUND);
		mLightPaint.setStrokeWidth(2);
		mLightPaint.setColor(Color.DKGRAY);
		mLightPaint.setTextSize(getContext().getResources().getDimension(R.dimen.lightPaint_text_size));
		        
    	mPaint.setColor(BeldeNixHWSetting.getPenColor());
    	mStrokeWidth = BeldeNixHWSetting.getPenWidth();
    	mPaint.setStrokeWidth(mStrokeWidth);
    	mPaint.setAntiAlias(true);
    	mPaint.setStyle(Style.STROKE);
    	mPaint.setStrokeJoin(Join.ROUND);
    	mPaint.setStrokeCap(Paint.Cap.ROUND);
    }
    
    public void clear() {
    	iqlog.i(TAG, "clear()");
    	mCurrentStroke = null;
    	mStrokes.clear();
    	mPath.rewind();
    	// postInvalidate lets clear() be called off the UI thread.
    	postInvalidate();
    	mStartWriteTime = 0;
    }
    
    /**
     * Layout: one char holding the stroke count, then per stroke the chars written by Stroke.fill.
     * The size assumes fill writes exactly two chars per point.
     */
    public char[] getStrokes() {
    	// The extra one is the leading stroke count slot.
    	int charNum = mStrokes.size() + 1;
    	for (Stroke stroke : mStrokes){
    		charNum += stroke.pointCount()*2;
    	}
    	    	
    	iqlog.i(TAG, "getStrokes() strokes size= "+mStrokes.size());
    	iqlog.i(TAG, "getStrokes() count= "+charNum);
    	
    	char[] strorkes = new char[charNum];
    	int index = 0;
    	
    	// The count is cast to char, so it wraps past 65535 strokes.
    	strorkes[index] = (char)mStrokes.size();
    	index += 1;
    	
    	for (Stroke stroke : mStrokes) {
    		index += stroke.fill(strorkes, index);
    	}
    	
    	return strorkes;
    }    
       
    /**
     * Guide lines are only drawn for landscape or portrait; any other orientation leaves all
     * bounds at 0.
     */
    public void drawRiceLine(Canvas canvas, int screenOrientation) {    	
    	int startX = 0;
    	int endX = 0;
    	int startY = 0;
    	int endY = 0;
    	
    	if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	endX = (int)(getWidth() * 0.7);
	    	endY = (int)(getHeight() * 0.9);
	    	startX = (int)(getWidth() * 0.3);
	    	startY = (int)(getHeight() * 0.1);
    	} else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
    		endX = (int)(getWidth() * 0.9);
	    	endY = (int)(getHeight() * 0.95);
	    	startX = (int)(getWidth() * 0.1);
	    	startY = (int)(getHeight() * 0.3);
    	}
    	    	
    	// Two diagonals of the guide box, as start and end pairs for drawLines.
    	float[] X = {
    		startX		, startY,
    		endX		, endY,
    		
    		startX		, endY,
    		endX		, startY
    	};
    	
    	// Vertical and horizontal centre lines, inset by one pixel so they stay inside the box
    	// border.
    	float[] pts = {
    		(startX+endX)/2		, startY+1,
    		(startX+endX)/2		, endY-1,
    		
    		startX+1		, (startY+endY)/2,
    		endX-1		, (startY+endY)/2
    	}; 
    	    	
    	mLightPaint.setStrokeWidth(1);
    	
    	PathEffect effect = new DashPathEffect(new float[] {10, 25, 10, 25}, 1);
    	mLightPaint.setPathEffect(effect);
    	canvas.drawLines(X, mLightPaint);    	
    	
    	PathEffect effect1 = new DashPathEffect(new float[] {15, 20, 15, 20}, 1);
    	mLightPaint.setPathEffect(effect1);
    	canvas.drawLines(pts, mLightPaint);
    	
    	// mLightPaint is shared, so width, effect and style are reset here for the border and left
    	// that way.
    	mLightPaint.setStrokeWidth(5);
    	mLightPaint.setPathEffect(null);
    	mLightPaint.setStyle(Style.STROKE);
    	canvas.drawRect(startX, startY, endX, endY, mLightPaint);
    }   
    
    @Override
    public void draw(Canvas canvas){
    	// The background colour is painted after super.draw, covering whatever the base view drew.
    	super.draw(canvas);    	
    	    	    	
    	canvas.drawColor(mBackgroundColor);
    	canvas.drawPath(mPath, mPaint);
    }
    
    public void setPenColor() {        
        mPaint.setColor(BeldeNixHWSetting.getPenColor());
    }
    
    public void setPenWidth() {        
        mStrokeWidth = BeldeNixHWSetting.getPenWidth();
        mPaint.setStrokeWidth(mStrokeWidth);
    }
    
    public void setNumber(int Number) {
    	mNumber = Number;
    }
    
    @Override
    public void setBackgroundColor(int BackgroundColor) {
    	mBackgroundColor = BackgroundColor;        
    }
}
