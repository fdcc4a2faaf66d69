package beldenix.hwr;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import iqt.iqqi.inputmethod.BeldeNixHW.BeldeNixHW;
import iqt.iqqi.inputmethod.BeldeNixHW.BeldeNixHWSetting;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * Handwriting input surface: collects touch points into a flat short buffer of x,y pairs, draws
 * the ink path, and hands the buffer to BeldeNixHW for recognition once the wait timer fires.
 */
public class QuantaHWView extends View {
    static final boolean DEBUG = true;
    static final String TAG = "HandwritingView";
    static final boolean TRAIL = false;
    static final String TRIAL_STRING = "Acme Handwriting Trial Ver. for Example OEM";
    private final String ImeiString1 = "004401020477598";
    private final String ImeiString2 = "356693030007654";
    private final String ImeiString3 = "354059022248320";
    private final String ImeiString4 = "353508030000009";
    static final boolean CHECKIMEI = false;
    static final boolean CHECKCOMPANYIMEI = false;
    static final String ABC_STRING = "Abc";
    static final String SYM_STRING = "12#";
    private static final int RECT_OFFSET = 10;
    private static final int RECOG_UNKNOW = 0;
    private static final int RECOG_ALL = 1;
    private static final int RECOG_ABC = 2;
    private static final int RECOG_123 = 3;
    private static final int MAX_STROKE = 2048;
    private static final short PENWIDTH = 1;
    private static final short BORDERSIZE = 8;
    private static final short HALFBORDERSIZE = 4;
    private short mRecogMode = 0;

    private InputMethodService mService;

        /**
         * Delayed recognition trigger; one instance per view, rescheduled on every pen-up and
         * cancelled on every pen-down.
         */
        private class WritingTimer extends Handler implements Runnable {
                private int mIndex = 0;
                private int mInputAreaRun = 1;

        public boolean mTimerPending = false;

        public WritingTimer() {
        }

        /**
         * Cancels any pending run first, so at most one recognition is ever queued.
         */
        public void startTimer(long delayMillis) {
            removeTimer();
        mTimerPending = true;
        postDelayed(this, delayMillis);
        }

        /**
         * Returns true only if a run was actually pending when cancelled.
         */
        public boolean removeTimer() {
        boolean bPendingTimer = false;
        if (mTimerPending) {
                        bPendingTimer = true;
            mTimerPending = false;
            removeCallbacks(this);
        }

                return bPendingTimer;
        }

        /**
         * Also called directly (not via the handler) when the pen moves to the other box, so the
         * finished box is recognized at once.
         */
        public void run() {
            iqlog.i(TAG, "WritingTimer run()");
        mIndex = mInputStrokeIndex;
                mInputStrokePtr = mInputStroke;
                mInputAreaRun = mInputArea;

        // Overwrites the last buffered value with 0 before recognition; with touch_up's trailing
        // -1,-1 pair this turns the final marker into -1,0.
        if (mIndex >= 1)
            mInputStrokePtr[mIndex-1] = 0;
                        
                    // Recognition and clearing only happen while the full screen popup is showing;
                    // otherwise the buffer is kept and mTimerPending stays as it was.
                    if (BeldeNixHW.getFullScreenPopupWindow().isShowing()) {
                        Log.e(TAG, "------------>updateCandidatePanel");
                        BeldeNixHW.recognizeQuanta(mInputStrokePtr);
                        InputStrokeClear();
                        mTimerPending = false;
                    }
        }
    }

    private WritingTimer mTimer = new WritingTimer();
    /**
     * Two buffers back the two landscape boxes; mInputStroke is the one being written and
     * mInputStrokePtr the one read and cleared.
     */
    short[] mInputStroke1 = new short[MAX_STROKE];
    short[] mInputStroke2 = new short[MAX_STROKE];
    /**
     * Each point takes two slots and each stroke end two more, so a buffer holds at most 1023
     * pairs.
     */
    short[] mInputStroke = mInputStroke1;
    short[] mInputStrokePtr = mInputStroke1;
    short mInputStrokeIndex = 0;
    short mInputStrokeNum = 0;
    short mDelayTime = 0;
    int mHalfWidth = 0;
    int mHalfHeight = 0;
    int mAllHeight = 0;
    private int mInputArea = 0;
    boolean mStartStroke1 = false;
    boolean mStartStroke2 = false;
    
    Configuration mConfig = getResources().getConfiguration();
    private int mWidth = 0;
    private int mHeight = 0;
    private int mTrail_font_size = 20;
    private boolean mIsSwitchFullMode = false;
    /**
     * Portrait tap zone for switching to full screen mode: x from mZoomLeft to mWidth, y from 0 to
     * mZoomBottom.
     */
    private int mZoomLeft = 545;
    private int mZoomBottom = 55;

    public QuantaHWView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        iqlog.i(TAG, "HandwritingView");
        mPenPaint.setAntiAlias(true);
        mPenPaint.setDither(true);
        mPenPaint.setColor(Color.RED);
        mPenPaint.setStyle(Paint.Style.STROKE);
        mPenPaint.setStrokeJoin(Paint.Join.ROUND);
        mPenPaint.setStrokeCap(Paint.Cap.ROUND);
        mPenPaint.setStrokeWidth(PENWIDTH*HALFBORDERSIZE);

        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        
        mTextPaint.setColor(0xFFA8A8A8);
        mTextPaint.setStrokeWidth((float)BORDERSIZE);
        mTextPaint.setTextSize((float)mFont_size);

        mInputArea = 0;
        mInputStrokeIndex = 0;
    }

    /**
     * Draws the two box frames only in full screen landscape; other modes get no border.
     */
    public void DrawBorderLinear(Canvas canvas, boolean bFullScreen, boolean bLandscape, boolean bPortrait) {
        if(bFullScreen) {
            RectF oval = new RectF();
            if (!bPortrait) {
                if (bLandscape) {
                    mBorderPaint.setColor(0x99F20C00);
                    mBorderPaint.setStrokeWidth(PENWIDTH*HALFBORDERSIZE);
                    oval.set(HALFBORDERSIZE, BORDERSIZE, mHalfWidth-HALFBORDERSIZE, getMeasuredHeight()-HALFBORDERSIZE);
                    canvas.drawRoundRect(oval, HALFBORDERSIZE, HALFBORDERSIZE, mBorderPaint);
                                                // Right box starts where the left one ends, so the
                                                // frames share the middle edge.
                                                oval.set(mHalfWidth-HALFBORDERSIZE, BORDERSIZE, getMeasuredWidth()-HALFBORDERSIZE, getMeasuredHeight()-HALFBORDERSIZE);
                    canvas.drawRoundRect(oval, HALFBORDERSIZE, HALFBORDERSIZE, mBorderPaint);
                }
            }
        }
    }

    /**
     * Draws the background, the frame borders and the current ink path.
     * 
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        iqlog.i(TAG, "onDraw");
                // Reloads wait time and pen settings on each draw so changes show without
                // recreating the view.
                initSetting();
                boolean isFullScreen = BeldeNixHW.isFullScreenInput();
                boolean bLandscape = IsLandscape();
                boolean bPortrait = IsPortrait();
        if (isFullScreen || bLandscape) {
                canvas.drawColor(0x707F7F7F);
        } else {
                canvas.drawColor(0xffD8D8D8);
        }

        DrawBorderLinear(canvas, isFullScreen, bLandscape, bPortrait);
            canvas.drawPath(mPath, mPenPaint);
    }

    /**
     * Must run before touch input: the half width and height used to split regions come from these
     * sizes. With height 300, mHalfHeight is 150 and mAllHeight 150.
     */
    public void setService(InputMethodService listener, int width, int height) {
    iqlog.i(TAG, "setService");
    mService = listener;
        mWidth = width;
        mHeight = height;
        mHalfWidth = mWidth/2;
        mHalfHeight = mHeight/2;
        mAllHeight = mHeight - mHalfHeight;
        initSetting();
        mInputArea = 0;
        mInputStrokeIndex = 0;
        mInputStroke = mInputStroke1;
        mInputStrokePtr = mInputStroke1;
        mStartStroke1 = false;
        mStartStroke2 = false;
        mRecogMode = 0;
        InputStrokeClear();
    }

    /**
     * Cancels pending recognition and wipes the ink; it clears only mInputStrokePtr up to the
     * current index, not both buffers.
     */
    public void InputStrokeClear() {
        iqlog.i(TAG, "InputStrokeClear");
        mTimer.removeTimer();
        mPath.reset();                                                  //重新放入一個新的Line線
        mPath.close();
                invalidate();
        mRecogMode = 0;
        // Inclusive bound clears one slot past the last value, stopping at the end of the buffer.
        for(int i=0;i<=mInputStrokeIndex && i<MAX_STROKE;i++)
                mInputStrokePtr[i] = 0;
        mInputStrokeIndex = 0;
        mStartWriteTime = 0l;
    }

        private void initSetting() {
                mDelayTime = (short)BeldeNixHWSetting.getWaitTime();
                mPenPaint.setColor(BeldeNixHWSetting.getPenColor());
                mPenPaint.setStrokeWidth((float)BeldeNixHWSetting.getPenWidth() * PENWIDTH);
        }

        private boolean IsPortrait() {
                mConfig = this.getResources().getConfiguration();
                return (mConfig.orientation == mConfig.ORIENTATION_PORTRAIT); //當為豎式的時候
    }

        // Landscape or Portrait
        private boolean IsLandscape() {
                mConfig = this.getResources().getConfiguration();
                return (mConfig.orientation == mConfig.ORIENTATION_LANDSCAPE); //當為橫式的時候
        }

        /**
         * Appends one point and updates the recognition mode. Coordinates are cut to short, so
         * values beyond 32767 wrap.
         */
        private void RecogMode(float x, float y) {
        mInputStroke[mInputStrokeIndex++] = (short)x;
        mInputStroke[mInputStrokeIndex++] = (short)y;
        mInputStrokeNum++;
                // RECOG_ALL is final until reset: once any point sets it, later points cannot
                // narrow it.
                if (mRecogMode != RECOG_ALL) {

            if (IsLandscape()) {
                    mRecogMode = RECOG_ALL;
            } else if (x < mHalfWidth && y > mAllHeight) {
                if (mRecogMode == RECOG_123) {
                    mRecogMode = RECOG_ALL;
                } else {
                    mRecogMode = RECOG_ABC;
                }
            } else if (x > mHalfWidth && y > mAllHeight) {
                if (mRecogMode == RECOG_ABC) {
                    mRecogMode = RECOG_ALL;
                } else {
                    mRecogMode = RECOG_123;
                }
            } else {
                mRecogMode = RECOG_ALL;
            }
                }
    }

    /**
     * Restarts the per stroke point count so touch_up can tell a single tap from a drawn stroke.
     */
    private void touch_start(float x, float y) {
        mInputStrokeNum = 0;
        RecogMode(x, y);
    }

    /**
     * Closes a stroke in the buffer with a -1,-1 pair.
     */
    private void touch_up() {
        if (mInputStroke != null && mInputStrokeIndex > 0) {
            // A single point stroke gets a second point 2 units lower so the recognizer sees a
            // short line instead of a lone dot.
            if (mInputStrokeNum == 1) {
                short mX = mInputStroke[mInputStrokeIndex-2];
                short mY = (short)(mInputStroke[mInputStrokeIndex-1]+2);
                mInputStroke[mInputStrokeIndex++] = mX;
                mInputStroke[mInputStrokeIndex++] = mY;
                        }
                    // Skips the marker if the stroke already ends with one, avoiding two markers
                    // in a row.
                    if (mInputStroke[mInputStrokeIndex-2] != -1) {
                short mEndPointStroke = -1;
                mInputStroke[mInputStrokeIndex++] = mEndPointStroke;
                mInputStroke[mInputStrokeIndex++] = mEndPointStroke;
                }
            }
        }

        /**
         * Box 1 is the left half, box 2 the right half; a point exactly on the middle goes to box
         * 1.
         */
        public int InputArea(float x, float y){
        return (x > mHalfWidth) ? 2 : 1;
        }

        /**
         * Zeroes the whole left buffer and marks box 1 as started so a later pen-down in the same
         * box keeps its strokes.
         */
        public void InitStroke1(){
        for (int i=0; i< MAX_STROKE; i++) {
            mInputStroke1[i] =0;
        }
        mInputStrokeIndex = 0;
        mRecogMode = RECOG_UNKNOW;
        mStartStroke1 = true;
        }

        public void InitStroke2(){
            for (int i=0; i< MAX_STROKE; i++) {
                mInputStroke2[i] =0;
            }
            mInputStrokeIndex = 0;
        mRecogMode = RECOG_UNKNOW;
            mStartStroke2 = true;
        }

        /**
         * On pen-down in full screen landscape, picks the box buffer. Moving to the other box
         * recognizes the old box first, then restarts the new one.
         */
        public void TwoFrame(float x, float y) {
        if (BeldeNixHW.isFullScreenInput() && IsLandscape()) {
            int w = getWidth();
            int h = getHeight();
            int area = InputArea(x, y);
            if (area == 1) {
                if (mInputArea == 0) {
                    iqlog.i(TAG, "----------------->1 Activate Box1");
                    mInputArea = area;
                    InitStroke1();
                } else if (mInputArea != 0 && mInputArea != area){
                    if (mInputStrokeIndex > 0) {
                        iqlog.i(TAG, "----------------->2 Recognize Box2");
                        mTimer.run();
                    }

                    iqlog.i(TAG, "----------------->2 Activate Box1");
                    mInputArea = area;
                    InitStroke1();
                } else if (mInputArea == area && !mStartStroke1) {
                    iqlog.i(TAG, "----------------->2 Clear Box1");
                    InitStroke1();
                }
                mInputStroke = mInputStroke1;
            } else {
            if (mInputArea == 0) {
                    iqlog.i(TAG, "----------------->1 Activate Box2");
                    mInputArea = area;
                    InitStroke2();
                } else if (mInputArea != 0 && mInputArea != area){
                    if (mInputStrokeIndex > 0) {
                        iqlog.i(TAG, "----------------->2 Recognize Box1");
                        mTimer.run();
                    }

                    iqlog.i(TAG, "----------------->2 Activate Box2");
                    mInputArea = area;
                    InitStroke2();
                } else if (mInputArea == area && !mStartStroke2) {
                    iqlog.i(TAG, "----------------->2 Clear Box2");
                    InitStroke2();
                }
                mInputStroke = mInputStroke2;
        }		
    } else {
            // In single frame modes all input goes to the first buffer.
            int w = getWidth();
            int h = getHeight();
        mInputStroke = mInputStroke1;
        }
        }

        /**
         * Returns false when the point lies in the other box than the active one, so it is not
         * recorded; otherwise selects that box's buffer.
         */
        public boolean HistorySameFrame(boolean bTwoFrame, float x, float y) {
        if(bTwoFrame) {
            int area = InputArea(x, y);
            if (area == 1) {
                if (mInputArea == 0) {
                    mInputArea = area;
                    InitStroke1();
                } else if ((mInputArea != 0 && mInputArea != area)){
                    return false;
                } else if (mInputArea == area && !mStartStroke1) {
                    InitStroke1();
                }
                mInputStroke = mInputStroke1;
            } else {
            if (mInputArea == 0) {
                    mInputArea = area;
                    InitStroke2();
                } else if ((mInputArea != 0 && mInputArea != area)){
                    return false;
                } else if (mInputArea == area && !mStartStroke2) {
                    InitStroke2();
                }
                mInputStroke = mInputStroke2;
        }
    } else {
            mInputStroke = mInputStroke1;
    }
    return true;
  }

        /**
         * Switches to full screen only when nothing is written yet and the pen lands in the zoom
         * zone, and only once until the flag is reset.
         */
        public void isFullMode(float x, float y){
            if( mInputStrokeIndex == 0 && !mIsSwitchFullMode && x>=mZoomLeft && x<=mWidth && y>=0 && y<=mZoomBottom)
            {
                BeldeNixHW.setFullScreenInput(true);
                mIsSwitchFullMode = true;
            }
        }

        /**
         * Adds the intermediate move samples so fast strokes keep their shape in both the path and
         * the buffer.
         */
        private void AddHistoryPoint(MotionEvent event, boolean bTwoFrame) {
    	int N = event.getHistorySize();
            float historicalX = 0;
            float historicalY = 0;
            float preX = 0;
            float preY = 0;
            for (int i=0; i < N; i++) {
                    historicalX = event.getHistoricalX(i);
                    historicalY = event.getHistoricalY(i);
                    // Curves to the midpoint of successive samples for a smooth line; from (0,0)
                    // to (10,4) the end point is (5,2).
                    mPath.quadTo(mQuadX, mQuadY, (mQuadX + historicalX)/2, (mQuadY + historicalY)/2);
                    mQuadX = historicalX;
                    mQuadY = historicalY;
                    float disp = Math.abs(preX-historicalX);
                    disp = Math.abs(preY-historicalY);
                // Leaves room for a point so the buffer never overruns on the last writes.
                if (mInputStrokeIndex < (short)(MAX_STROKE-2)) {
                    if (HistorySameFrame(bTwoFrame, historicalX, historicalY)) {
                    RecogMode(historicalX, historicalY);
                    }
                }
            } //for
        }

        // Invalidates the path bounds enlarged by RECT_OFFSET on every side
        private void invalidateRect() {
                int nLeft = (int)mInvalidateRect.left - RECT_OFFSET;
                int nTop = (int)mInvalidateRect.top - RECT_OFFSET;
                int nRight = (int)mInvalidateRect.right + RECT_OFFSET;
            int nBottom = (int)mInvalidateRect.bottom + RECT_OFFSET;
            invalidate( nLeft, nTop, nRight, nBottom );
        }

        private Paint mPaint = new Paint();
        private Paint mPenPaint = new Paint();
        private Paint mBorderPaint = new Paint();
        private Paint mTextPaint = new Paint();
        private RectF mInvalidateRect = new RectF();
        private Path mPath = new Path();          //Line 的資料
        private float mQuadX = 0;
        private float mQuadY = 0;
        private boolean mIsWaiting = true;
        private long mStartWriteTime = 0l;
        private int mFont_size = 14;
        
        private float firstBeginX = 0;
        private float firstBeginY = 0;
        
        @Override
        public boolean onTouchEvent(MotionEvent motionevent) {
                boolean bTwoFrame = false;
        if (BeldeNixHW.isFullScreenInput() && IsLandscape()) {
        bTwoFrame = true;   
        }
            
            float x = motionevent.getX();              //得到點的 x 位置
            float y = motionevent.getY();               //得到點的 y 位置

            switch (motionevent.getAction())          //依據XY的位置做事件
            {

                    case MotionEvent.ACTION_DOWN:         //按下去
                            iqlog.i(TAG, "onTouchEvent MotionEvent.ACTION_DOWN");
                            mStartWriteTime = System.currentTimeMillis();
                            // A new stroke within the wait time cancels recognition, so strokes of
                            // one character are recognized together.
                            mTimer.removeTimer();
                            
                            if( IsPortrait() )
                                isFullMode(x, y);

                            if( BeldeNixHW.getCandidateView() != null && BeldeNixHW.getCandidateView().isShown() && BeldeNixHW.getCandidateView().getContentSize() == 0)
                            {
                                BeldeNixHW.getInputMethod().clearCandidates();
                                BeldeNixHW.clearCandidateView();
                            }
                                      
                            // Writing a new character commits the first candidate of the previous
                            // one.
                            if( BeldeNixHW.getCandidates().length > 0)
                            {
                                    BeldeNixHW.getService().getCurrentInputConnection().commitText(BeldeNixHW.getCandidates()[0], 1);
                                    BeldeNixHW.getInputMethod().clearCandidates();
                                    BeldeNixHW.clearCandidateView();
                            }
                            
                            if(mInputStrokeIndex==0){
                                firstBeginX = x;
                                firstBeginY = y;
                            }
                            
                            // Buffer selection must precede the first point write, otherwise the
                            // point goes to the wrong box.
                            TwoFrame(x, y);
                            mPath.moveTo(x, y);                              //使mPath移動到現在的 xy的位置為基準點
                            mPath.computeBounds(mInvalidateRect, false);
                            // save mPoint for later use
                            mQuadX = x;
                            mQuadY = y;

                            if (!HistorySameFrame(bTwoFrame, x, y)) {
                                invalidateRect();
                                return true;
                            }
                    if (mInputStrokeIndex < (short)(MAX_STROKE-2)) {
                    touch_start(x, y);
                                    if (!mIsSwitchFullMode) {
                            invalidateRect();
                                    }
                            } 
                    break;

                    case MotionEvent.ACTION_MOVE:        //移動
                                iqlog.i(TAG, "onTouchEvent MotionEvent.ACTION_MOVE");

                            AddHistoryPoint(motionevent, bTwoFrame);
                            
                            mPath.quadTo(mQuadX, mQuadY, (x + mQuadX)/2, (y + mQuadY)/2);           //直接使用 lineTo 將會看到一條一條的線段，需使用 二次曲線 quadTo 將會畫出弧角，讓畫面更平滑。
                            mQuadX = x;
                            mQuadY = y;
                            mPath.computeBounds(mInvalidateRect, false);              //透過computeBounds計算出有更新的矩形範圍，再使用invalidate更新
                            // Points that cross into the other box are drawn but not buffered.
                            if (bTwoFrame) {
                                int area = InputArea(x, y);
                                if (mInputArea != area) {
                                    invalidateRect();
                                    return true;
                                }
                            }
                    // Recorded after mQuadX and mQuadY are updated to this point.
                    if (mInputStrokeIndex < (short)(MAX_STROKE-2)) {
                        float disp = Math.abs(x-mQuadX);
                        disp = Math.abs(y-mQuadY);
                        RecogMode(x, y);
                                    if (!mIsSwitchFullMode)
                        invalidateRect();
                    }       
            break;  

                    case MotionEvent.ACTION_UP:             //放開
                            iqlog.i(TAG, "onTouchEvent MotionEvent.ACTION_UP");
                            if (mInputStrokeNum == 1) {
                                // A one point stroke is drawn as a tiny curve so it stays visible.
                                mPath.quadTo(mQuadX, mQuadY, (x + mQuadX)/2+1, (y + mQuadY)/2+1);
                            } else {
                            mPath.lineTo(x, y);           //lineTo的意思為，由現在的起始點至x,y
                            }
                            
                                                mPath.computeBounds(mInvalidateRect, false);
                                                iqlog.i(TAG, "onTouchEvent isShown:" + BeldeNixHW.getQuantaHWView().isShown());
                                                iqlog.i(TAG, "onTouchEvent mInputStrokeIndex:" + mInputStrokeIndex);
                                                
                            
                            
                            // In full screen, a tap that moves less than a fiftieth of the screen
                            // width and lasts under 200 ms closes the input view and drops the
                            // ink.
                            if(BeldeNixHW.isFullScreenInput() && absDistance(firstBeginX, firstBeginY, x, y)<IMEServiceInfo.getService().getResources().getDisplayMetrics().widthPixels/50 
                            && System.currentTimeMillis() - mStartWriteTime < 200){ 
                                    BeldeNixHW.dismissWriteInputView();
                                InputStrokeClear();
                            }
                            

                                    if( BeldeNixHW.getFullScreenPopupWindow().isShowing()) {
                                        // The pen-up that ended the full screen switch gesture is
                                        // not sent to recognition.
                                        if (mIsSwitchFullMode && IsPortrait()){
                                            mIsSwitchFullMode = false;
                                        } else {
                            if (bTwoFrame) {
                                                // A stroke ending in the other box is closed and its
                                                // recognition scheduled without the second end write
                                                // below.
                                                if (!HistorySameFrame(bTwoFrame, x, y)) {
                                                    if (mInputStrokeIndex < (short)(MAX_STROKE-2)) {
                    touch_up();
                    }
                                                    mTimer.startTimer(mDelayTime);
                                                    invalidateRect();
                                                    return true;
                                                }
                                            }

                                            if (mInputStrokeIndex < (short)(MAX_STROKE-2)) {
                                touch_up();
                                invalidateRect();
                                            }
                                                    iqlog.i("DevLog", "------------>mDelayTime=" + mDelayTime);
                                mTimer.startTimer(mDelayTime);
                                        }
                                    }
                                    
            break; 
            }

            return true;
        }

        private double absDistance(double x1, double y1, double x2, double y2) {
            return Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
        }

        public boolean validDeviceID() {
        TelephonyManager tm = (TelephonyManager)mService.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId().toString(); 
        
        if(imei.compareTo(ImeiString1) ==0||
           imei.compareTo(ImeiString2) ==0)
        return true;
        else
        return false;
    }
}
