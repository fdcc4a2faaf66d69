package com.dalviria.iqqijni.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.dalviria.iqqijni.R;

public class TouchView extends View {
	protected final float NORM = 20;
	protected final float CLICK_RANGE = 2;
	private final float ACROSS_SCALE = (float) 0.05;
	protected float mX;
	protected float mY;
	protected float mCurveEndX;
	protected float mCurveEndY;
	protected int mSetbitmapWidth;
	protected int mSetbitmapHeight;
	protected float mSpecificValue;
	protected float mClickX;
	protected float mClickY;
	private float mAcrossScale;
	private float mPaintWidth = 4;
	private int mPaintColor = 0xFFFF0000;
	private int mTranslucent = Color.argb(100, 0, 0, 0);

	private boolean mScreenStyleLandscape;
	private final boolean GESTURE_RENDERING_ANTIALIAS = true;
	private final boolean DITHER_FLAG = true;

	protected Paint mPaint = new Paint();

	private boolean mMove = false;
	protected int mAdjustment = 0;
	private float mRelX;
	private float mRelY;

	private boolean mTwoPointer = false;
	private float mLimitHeight = 0;

	private boolean mScale = false;

	public TouchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public TouchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public TouchView(Context context) {
		super(context);

		init();
	}

	private void init() {

		// Needed because a View skips onDraw by default only when it is marked will-not-draw. This
		// makes sure the frame is painted.
		setWillNotDraw(false);
		mPaint.setAntiAlias(GESTURE_RENDERING_ANTIALIAS);
		mPaint.setColor(mPaintColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(mPaintWidth);
		mPaint.setDither(DITHER_FLAG);

	}

	protected void initPoint() {
		// shrink the centered frame until its height fits into the bitmap
		double wp = 0.8;
		float width = (float) (mSetbitmapWidth * wp);
		float height = width * mSpecificValue;
		while (height > mSetbitmapHeight) {
			width = (float) (mSetbitmapWidth * (wp -= 0.1));
			height = width * mSpecificValue;
		}

		int centerX = mSetbitmapWidth / 2;
		int centerY = mSetbitmapHeight / 2;

		mX = centerX - (width / 2);
		mY = centerY - (height / 2);
		mCurveEndX = centerX + (width / 2);
		mCurveEndY = centerY + (height / 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The size comes only from the bitmap setters and ignores the parent's specs, so
		// setBitmapWidth/Height must be called before layout.
		setMeasuredDimension(mSetbitmapWidth, mSetbitmapHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// draw non-focus area
		final float strX = Math.min(mX, mCurveEndX);
		final float endX = Math.max(mX, mCurveEndX);
		final float strY = Math.min(mY, mCurveEndY);
		final float endY = Math.max(mY, mCurveEndY);
		canvas.save();
		// Four translucent bands (above, below, left, right) shade everything outside the frame
		// without covering it.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mTranslucent);
		RectF rec = new RectF(0, 0, mSetbitmapWidth, strY);

		canvas.drawRect(rec, mPaint);
		rec.set(0, endY, mSetbitmapWidth, mSetbitmapHeight);
		canvas.drawRect(rec, mPaint);
		rec.set(0, strY, strX, endY);
		canvas.drawRect(rec, mPaint);
		rec.set(endX, strY, mSetbitmapWidth, endY);
		canvas.drawRect(rec, mPaint);
		canvas.restore();

		// draw focus area
		canvas.save();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mPaintColor);
		canvas.drawRect(mX, mY, mCurveEndX, mCurveEndY, mPaint);

		// draw the cross in the center of the focus area
		canvas.save();
		setAcrossScale();
		final float across_centerX = mX + (mCurveEndX - mX) / 2;
		final float across_centerY = mY + (mCurveEndY - mY) / 2;
		final float across_starX = across_centerX - mAcrossScale / 2;
		final float across_endX = across_centerX + mAcrossScale / 2;
		final float across_starY = across_centerY - mAcrossScale / 2;
		final float across_endY = across_centerY + mAcrossScale / 2;

		canvas.drawLine(across_starX, across_centerY, across_endX, across_centerY, mPaint);
		canvas.drawLine(across_centerX, across_starY, across_centerX, across_endY, mPaint);

		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// Exactly two pointers switch to two-finger mode. Three or more count as one finger.
		if (event.getPointerCount() == 2)
			mTwoPointer = true;
		else
			mTwoPointer = false;

		processEvent(event);
		// Always returns true, so the view consumes every touch stream.
		return true;
	}

	private boolean processEvent(MotionEvent event) {
		boolean handled = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handled = true;
			touchDown(event);
			postInvalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			handled = true;
			touchMove(event);
			postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			handled = true;
			touchUp(event);
			postInvalidate();
			break;
		case MotionEvent.ACTION_POINTER_2_DOWN:
			handled = true;
			touchDown_2(event);
			postInvalidate();
			break;
		case MotionEvent.ACTION_POINTER_2_UP:
			handled = true;
			touchUp_2(event);
			postInvalidate();
			break;
		}

		return handled;
	}

	protected void touchUp(MotionEvent event) {
		// Dragging past the anchor can invert the frame, so the coordinates are swapped to restore
		// mX <= mCurveEndX and mY <= mCurveEndY for the getters.
		if (mX > mCurveEndX) {

			float tmp = mX;
			mX = mCurveEndX;
			mCurveEndX = tmp;
		}

		if (mY > mCurveEndY) {

			float tmp = mY;
			mY = mCurveEndY;
			mCurveEndY = tmp;
		}

		// A frame with zero width or height is replaced by the default centred frame.
		if (mX == mCurveEndX || mY == mCurveEndY)
			clearLine();
		else
			postInvalidate();

		final float x = event.getX();
		final float y = event.getY();

		if (Math.abs(mClickX - x) < CLICK_RANGE && Math.abs(mClickY - y) < CLICK_RANGE) {
			if (!mMove) {
				if (x > mX && x < mCurveEndX && y > mY && y < mCurveEndY)
					;
				else
					clearLine();
			}
		}

		// A frame that ends up outside the bitmap is reset to the default.
		if (mX < 0 || mX > mSetbitmapWidth || mCurveEndX < 0 || mCurveEndX > mSetbitmapWidth || mY < 0 || mY > mSetbitmapHeight || mCurveEndY < 0 || mCurveEndY > mSetbitmapHeight)
			clearLine();
	}

	protected void touchMove(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();

		if (x < 0 || y < 0 || x > mSetbitmapWidth || y > mSetbitmapHeight)
			return;

		if (!mTwoPointer) {// Move one Pointer.

			mMove = true;

			if (!mScale) {
				switch (mAdjustment) {
				case 0:
					mCurveEndX = x;
					mCurveEndY = y;
					break;
				case 1:
					mCurveEndY = y;
					break;
				case 2:
					mY = y;
					break;
				case 3:
					mCurveEndX = x;
					break;
				case 4:
					mX = x;
					break;
				case 5:
					mX = x;
					mCurveEndY = y;
					break;
				case 6:
					mX = x;
					mY = y;
					break;
				case 7:
					mCurveEndX = x;
					mY = y;
					break;
				case 8:
					setRelPosition(x, y);
					break;
				case 9:
					mAdjustment = -1;
					break;
				}
			} else
				switchPositionPropType(x, y);
		} else {// Move two Pointer.
			final float x1 = event.getX(1);
			final float y1 = event.getY(1);

			if (x1 < 0 || y1 < mLimitHeight || x1 > mSetbitmapWidth || y1 > mSetbitmapHeight)
				return;
			setPointer_2(event);
		}
	}

	protected void touchDown(MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		mMove = false;
		mTwoPointer = false;
		mClickX = x;
		mClickY = y;

		// Hit test order matters. Corners come first, then edges, then the inside, each with a
		// tolerance of NORM (20 px). Codes: 0 bottom-right, 5 bottom-left, 6 top-left, 7
		// top-right, 1 bottom, 2 top, 3 right, 4 left, 8 whole frame.
		if (Math.abs(y - mCurveEndY) < NORM && Math.abs(x - mCurveEndX) < NORM) {
			mAdjustment = 0;
		} else if (Math.abs(y - mCurveEndY) < NORM && Math.abs(x - mX) < NORM) {
			mAdjustment = 5;
		} else if (Math.abs(y - mY) < NORM && Math.abs(x - mX) < NORM) {
			mAdjustment = 6;
		} else if (Math.abs(y - mY) < NORM && Math.abs(x - mCurveEndX) < NORM) {
			mAdjustment = 7;
		} else if (Math.abs(y - mCurveEndY) < NORM) {
			mAdjustment = 1;
		} else if (Math.abs(y - mY) < NORM) {
			mAdjustment = 2;
		} else if (Math.abs(x - mCurveEndX) < NORM) {
			mAdjustment = 3;
		} else if (Math.abs(x - mX) < NORM) {
			mAdjustment = 4;
		} else if (x > mX && y > mY && x < mCurveEndX && y < mCurveEndY) {
			mRelX = x;
			mRelY = y;
			mAdjustment = 8;
		} else if (x < mX && y < mY && x > mCurveEndX && y > mCurveEndY) {
			mAdjustment = 9;
		} else {
			mCurveEndX = mX = x;
			mCurveEndY = mY = y;
			mAdjustment = 0;
		}
	}

	private void touchDown_2(MotionEvent event) {
		mTwoPointer = true;
		setPointer_2(event);
	}

	private void touchUp_2(MotionEvent event) {
		mTwoPointer = false;
		if (mX < 0 || mX > mSetbitmapWidth || mCurveEndX < 0 || mCurveEndX > mSetbitmapWidth || mY < 0 || mY > mSetbitmapHeight || mCurveEndY < 0 || mCurveEndY > mSetbitmapHeight)
			clearLine();
	}

	protected void switchPositionPropType(float x, float y) {
		// In scale mode a grabbed edge or corner keeps the opposite corner as the anchor. Case 6
		// grabs top-left, so bottom-right stays fixed while the finger sets the other end.
		switch (mAdjustment) {
		case 0:
			setPositionProp(mX, mY, x, y);
			break;
		case 1:
			setPositionProp(mX, mY, x, y);
			break;
		case 2:
			if (Math.abs(y - mY) < NORM) {
				setPositionProp(mX, mCurveEndY, x, y);
			} else {
				setPositionProp(mX, mY, x, y);
			}
			break;
		case 3:
			setPositionProp(mX, mY, x, y);
			break;
		case 4:
			if (Math.abs(x - mX) < NORM) {
				setPositionProp(mCurveEndX, mCurveEndY, x, y);
			} else {
				setPositionProp(mX, mY, x, y);
			}
			break;
		case 5:
			if (Math.abs(mX - x) < NORM && Math.abs(mCurveEndY - y) < NORM) {
				setPositionProp(mCurveEndX, mY, x, y);
			} else {
				setPositionProp(mX, mY, x, y);
			}
			break;
		case 6:
			if (Math.abs(y - mY) < NORM && Math.abs(x - mX) < NORM) {
				setPositionProp(mCurveEndX, mCurveEndY, x, y);
			} else {
				setPositionProp(mX, mY, x, y);
			}
			break;
		case 7:
			if (Math.abs(y - mY) < NORM && Math.abs(x - mCurveEndX) < NORM) {
				setPositionProp(mX, mCurveEndY, x, y);
			} else {
				setPositionProp(mX, mY, x, y);
			}
			break;
		case 8:
			setRelPosition(x, y);
			break;
		case 9:
			mAdjustment = -1;
			break;
		}
	}

	/**
	 * The cross is 5% of the frame's width on a tall bitmap, else 5% of its height. A 400 px side
	 * gives a 20 px cross.
	 */
	private void setAcrossScale() {
		if (mSetbitmapHeight > mSetbitmapWidth)
			mAcrossScale = (mCurveEndX - mX) * ACROSS_SCALE;
		else
			mAcrossScale = (mCurveEndY - mY) * ACROSS_SCALE;
	}

	/**
	 * Two fingers give opposite corners. The touch is ignored if either finger is above
	 * mLimitHeight or outside the bitmap.
	 */
	protected void setPointer_2(MotionEvent event) {
		float x0 = event.getX(0);
		float x1 = event.getX(1);
		float y0 = event.getY(0);
		float y1 = event.getY(1);

		if (mLimitHeight > y0 || mLimitHeight > y1)
			return;
		if (x0 < 0 || x0 > mSetbitmapWidth || x1 < 0 || x1 > mSetbitmapWidth || y0 < 0 || y0 > mSetbitmapHeight || y1 < 0 || y1 > mSetbitmapHeight)
			return;

		// In scale mode the first finger is the anchor and the ratio is kept. Otherwise the two
		// fingers set a free-form rectangle.
		if (mScale) {
			setPositionProp(x0, y0, x1, y1);
		} else {

			if (x0 < 0)
				x0 = 0;
			if (x1 < 0)
				x1 = 0;
			if (y0 < 0)
				y0 = 0;
			if (y1 < 0)
				y1 = 0;

			if (x0 > mSetbitmapWidth)
				x0 = mSetbitmapWidth;
			if (x1 > mSetbitmapWidth)
				x1 = mSetbitmapWidth;
			if (y0 > mSetbitmapHeight)
				y0 = mSetbitmapHeight;
			if (y1 > mSetbitmapHeight)
				y1 = mSetbitmapHeight;

			adjustCoordinate(x0, y0, x1, y1);
		}
	}

	protected void adjustCoordinate(float x0, float y0, float x1, float y1) {
		// The result is ordered so that mX/mY is always the top-left corner.
		mX = Math.min(x0, x1);
		mY = Math.min(y0, y1);
		mCurveEndX = Math.max(x0, x1);
		mCurveEndY = Math.max(y0, y1);
	}

	protected void setPositionProp(float x0, float y0, float x1, float y1) {
		mX = x0;
		mY = y0;

		float tmpWidth = Math.abs(x0 - x1);
		float tmpHeight = Math.abs(y0 - y1);

		// The frame keeps height/width equal to mSpecificValue, anchored at (x0, y0) with the
		// finger at (x1, y1). With a ratio of 0.5, anchor (100,100) and finger (300,150), 50/200 =
		// 0.25 is below the ratio, so the width wins and the end becomes (300, 200). If the finger
		// sits on the anchor, 0/0 is NaN, both comparisons fail, and the last branch takes the
		// finger as is.
		if (mSpecificValue > tmpHeight / tmpWidth) {
			if (y1 > y0) {

				// The height comes from the dragged width. If that passes the bottom edge, the
				// height is clamped there and the width is recomputed from the ratio.
				if (mY + (mSpecificValue * tmpWidth) <= mSetbitmapHeight) {
					mCurveEndY = mY + (mSpecificValue * tmpWidth);
					mCurveEndX = x1;
				} else {
					mCurveEndY = mSetbitmapHeight;
					if (x1 > x0)
						mCurveEndX = (Math.abs(mY - mCurveEndY) / mSpecificValue) + x0;
					if (x1 < x0)
						mCurveEndX = x0 - Math.abs(mY - mCurveEndY) / mSpecificValue;
				}

			} else if (y1 < y0) {

				// Dragging upward is bounded by mLimitHeight, not by 0.
				if (mY - (mSpecificValue * tmpWidth) >= mLimitHeight) {

					mCurveEndY = mY - (mSpecificValue * tmpWidth);
					mCurveEndX = x1;
				} else {

					mCurveEndY = mLimitHeight;
					if (x1 > x0)
						mCurveEndX = (Math.abs(mY - mCurveEndY) / mSpecificValue) + x0;
					if (x1 < x0)
						mCurveEndX = (x0 - Math.abs(mY - mCurveEndY) / mSpecificValue);
				}

			}

		} else if (mSpecificValue < tmpHeight / tmpWidth) {

			if (x1 > x0) {

				if ((tmpHeight / mSpecificValue) + x0 <= mSetbitmapWidth) {
					mCurveEndX = (tmpHeight / mSpecificValue) + x0;
					mCurveEndY = y1;
				} else {
					mCurveEndX = mSetbitmapWidth;
					if (y1 > y0)
						mCurveEndY = Math.abs(x0 - mCurveEndX) * mSpecificValue + y0;
					if (y1 < y0)
						mCurveEndY = y0 - Math.abs(x0 - mCurveEndX) * mSpecificValue;
				}

			} else if (x1 < x0) {

				if (x0 - tmpHeight / mSpecificValue >= 0) {
					mCurveEndX = x0 - tmpHeight / mSpecificValue;
					mCurveEndY = y1;
				} else {
					mCurveEndX = 0;
					if (y1 > y0)
						mCurveEndY = Math.abs(x0 - mCurveEndX) * mSpecificValue + y0;
					if (y1 < y0)
						mCurveEndY = y0 - Math.abs(x0 - mCurveEndX) * mSpecificValue;
				}

			}

		} else {

			mCurveEndX = x1;
			mCurveEndY = y1;
		}
	}

	/**
	 * Move the position by sliding touch instead of directly normal position changing.
	 */
	protected void setRelPosition(float x, float y) {
		float distanceX = Math.abs(mCurveEndX - mX);
		float distanceY = Math.abs(mCurveEndY - mY);
		// Corner cases come first so that both axes are pinned when the frame hits two edges at
		// once.
		if (mCurveEndX + (x - mRelX) >= mSetbitmapWidth && mY + (y - mRelY) < mLimitHeight) {
			mX = mSetbitmapWidth - distanceX;
			mCurveEndX = mSetbitmapWidth;
			mY = mLimitHeight;
			mCurveEndY = mLimitHeight + distanceY;
		} else if (mCurveEndX + (x - mRelX) >= mSetbitmapWidth && mCurveEndY + (y - mRelY) > mSetbitmapHeight) {
			mX = mSetbitmapWidth - distanceX;
			mCurveEndX = mSetbitmapWidth;
			mY = mSetbitmapHeight - distanceY;
			mCurveEndY = mSetbitmapHeight;
		} else if (mX + (x - mRelX) < 0 && mY + (y - mRelY) < mLimitHeight) {
			mX = 0;
			mCurveEndX = distanceX;
			mY = mLimitHeight;
			mCurveEndY = mLimitHeight + distanceY;
		} else if (mX + (x - mRelX) < 0 && mCurveEndY + (y - mRelY) > mSetbitmapHeight) {
			mX = 0;
			mCurveEndX = distanceX;
			mY = mSetbitmapHeight - distanceY;
			mCurveEndY = mSetbitmapHeight;
		} else if (mX + (x - mRelX) < 0) {
			mX = 0;
			mCurveEndX = distanceX;
			mY += y - mRelY;
			mCurveEndY += y - mRelY;
			mRelX = x;
			mRelY = y;
		} else if (mY + (y - mRelY) < mLimitHeight) {
			mY = mLimitHeight;
			mCurveEndY = mLimitHeight + distanceY;
			mX += x - mRelX;
			mCurveEndX += x - mRelX;
			mRelX = x;
			mRelY = y;
		} else if (mCurveEndX + (x - mRelX) > mSetbitmapWidth) {
			mX = mSetbitmapWidth - distanceX;
			mCurveEndX = mSetbitmapWidth;
			mY += y - mRelY;
			mCurveEndY += y - mRelY;
			mRelX = x;
			mRelY = y;
		} else if (mCurveEndY + (y - mRelY) > mSetbitmapHeight) {
			mX += x - mRelX;
			mCurveEndX += x - mRelX;
			mY = mSetbitmapHeight - distanceY;
			mCurveEndY = mSetbitmapHeight;
			mRelX = x;
			mRelY = y;
		} else {
			mX += x - mRelX;
			mY += y - mRelY;
			mCurveEndX += x - mRelX;
			mCurveEndY += y - mRelY;
			mRelX = x;
			mRelY = y;
		}
	}

	public void clearLine() {
		// Resetting depends on mSpecificValue and the bitmap size, which are set by onBindSetting
		// and the setters.
		initPoint();
		postInvalidate();
	}

	public void setScale(boolean selected_scale) {
		mScale = selected_scale;
	}

	/**
	 * @param screenStyle
	 *            轉向
	 */
	public void setScreenStyle(Context context, String screenStyle) {
		// Any value other than the landscape key is treated as portrait.
		if (screenStyle.equals(context.getString(R.string.iqqi_setting_skin_custom_image_key_landscape)))
			mScreenStyleLandscape = true;
		else
			mScreenStyleLandscape = false;
	}

	public void onBindSetting(Context context) {
		int currentKeyboardWidth;
		int currentHeight;
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		final int width = dm.widthPixels;
		final int height = dm.heightPixels;

		// Display metrics follow the current rotation, so the sides are swapped to match the
		// chosen style rather than the device's present orientation.
		if (mScreenStyleLandscape) {
			if (width > height) {
				currentKeyboardWidth = width;
				currentHeight = height;
			} else {
				currentKeyboardWidth = height;
				currentHeight = width;
			}
		} else {
			if (height > width) {
				currentKeyboardWidth = width;
				currentHeight = height;
			} else {
				currentKeyboardWidth = height;
				currentHeight = width;
			}
		}
		final SettingProvider setting = SettingProvider.getInstance(context);

		float currentKeyboardHeight;
		if (mScreenStyleLandscape)
			currentKeyboardHeight = (float) currentHeight * setting.getKeyboardHeightLandscape() / 100;
		else
			currentKeyboardHeight = (float) currentHeight * setting.getKeyboardHeightPortrait() / 100;
		// 鍵盤的高越寬的高度比率
		mSpecificValue = currentKeyboardHeight / currentKeyboardWidth;

		initPoint();
	}

	public void setPaintWidth(float width) {
		mPaintWidth = width;
		mPaint.setStrokeWidth(mPaintWidth);
		postInvalidate();
	}

	public float getPaintWidth() {
		return mPaint.getStrokeWidth();
	}

	public void setPaintColor(int color) {
		// The paint only takes the new colour at the next onDraw, which reapplies mPaintColor.
		mPaintColor = color;
	}

	public float getStrX() {
		return mX;
	}

	public float getStrY() {
		return mY;
	}

	public float getEndX() {
		return mCurveEndX;
	}

	public float getEndY() {
		return mCurveEndY;
	}

	public void setBitmapWidth(int w) {
		mSetbitmapWidth = w;
	}

	public void setBitmapHeight(int h) {
		mSetbitmapHeight = h;
	}

	public int getAdjustment() {
		return mAdjustment;
	}

	public void setMoveState(boolean state) {
		mMove = state;
	}

	public void setmLimitHeight(float limit) {
		mLimitHeight = limit;
	}

	public void setTranslucent(int color) {
		mTranslucent = color;
	}

	/**
	 * 需要呼叫此方法通知自身 View 調整 onMeasure。
	 */
	@SuppressLint("WrongCall")
	public void onMeasure() {
		// Calls the measuring path directly so the view adopts newly set bitmap sizes.
		onMeasure(mSetbitmapWidth, mSetbitmapHeight);
	}
}
