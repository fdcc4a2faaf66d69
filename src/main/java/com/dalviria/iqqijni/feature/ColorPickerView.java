package com.dalviria.iqqijni.feature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a hue wheel (a filled disc or a ring) with a selected-color circle in the middle and a
 * black-to-color-to-white bar below it; every shape is drawn around an origin moved to (mWidth/2,
 * mWidth/2).
 */
public class ColorPickerView extends View {
	private String							TAG					= ColorPickerView.class.getSimpleName();

	/**
	 * Preference style : Spectrum style
	 */
	private final int						STYLE_FILL			= 1;

	/**
	 * Preference style : Ring style
	 */
	private final int						STYLE_STROKE		= 2;


	/**
	 * Top-level colors
	 */
	private final int[]						mCircleColors;

	/**
	 * Second-level colors
	 */
	private final int[]						mRectColors;

	private boolean							mDownInCircle		= true;
	private boolean							mDownInRect;
	private boolean							mHighlightCenter;
	private boolean							mHighlightCenterLittle;

	private int								mWidth;
	private int								mHeight;

	/**
	 * Color of the ring(center) as initial color
	 */
	private int								mInitialColor;

	/**
	 * Paint for drawing spectrum, ring(center) color, and line
	 */
	private Paint							mPaint;
	private Paint							mCenterPaint;
	private Paint							mLinePaint;
	private Paint							mRectPaint;

	/**
	 * Preference color
	 */
	private int								mLineColor			= 0xFFFFFFFF;

	/**
	 * Preference style
	 */
	private int								mStyle				= STYLE_FILL;
	
	/**
	 * Radius
	 */
	private float							mRadius;
	private float							mCenterRadius;

	/**
	 * Left position, top, right position and bottom of the rectangle for second-level colors
	 */
	private float							mRectLeft;
	private float							mRectTop;
	private float							mRectRight;
	private float							mRectBottom;
	
	private RectF							mOval;
	private Shader							mRectShader;

	private OnColorChangedListener			mListener;

	public interface OnColorChangedListener {
		/**
		 * Called with the picked color
		 * 
		 * @param color
		 */
		void colorChanged(int color);

		/**
		 * Touch ColorPickerView
		 * 
		 * @param area
		 */
		void onPickerTouch(int area);
	}

	public ColorPickerView(Context c, int mHeight, int mWidth, int style, OnColorChangedListener l, int color) {
		super(c);
		mInitialColor = color;
		mListener = l;
		this.mHeight = mHeight;
		this.mWidth = mWidth;
		mStyle = style;

		setMinimumHeight(this.mHeight);
		setMinimumWidth(this.mWidth);

		// The first and last entries are the same red, so the sweep has no seam where the angle
		// wraps from 1 back to 0.
		mCircleColors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };

		// Centered at 0,0 because onDraw translates the canvas to the wheel center before drawing.
		Shader s = new SweepGradient(0, 0, mCircleColors, null);

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setShader(s);

		if (mStyle == STYLE_FILL) {
			mRadius = mWidth / 2 - 20;
		} else {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(50);
			// With stroke 50 and width 400: 50/1.5 = 33.3 truncates to 33, and radius = 200 - 33 =
			// 167.
			mRadius = mWidth / 2 - (int) (mPaint.getStrokeWidth() / 1.5);
		}

		mOval = new RectF(-mRadius, -mRadius, mRadius, mRadius);

		mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCenterPaint.setColor(mInitialColor);
		mCenterPaint.setStrokeWidth(5);
			
		// Ring example: (167 - 50) * 0.8 = 93.6, kept as 93. Fill style never sets a stroke width,
		// so the Paint default of 0 applies and only the 0.8 factor shrinks the circle.
		mCenterRadius = (int) ((mRadius - mPaint.getStrokeWidth()) * 0.8);

		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setColor(mLineColor);
		mLinePaint.setStrokeWidth(1);

		// Slot 1 is the middle of the bar gradient; onDraw rewrites it while a touch that began on
		// the wheel is active.
		mRectColors = new int[] { 0xFF000000, mCenterPaint.getColor(), 0xFFFFFFFF };

		mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRectPaint.setStrokeWidth(5);
			
		mRectLeft = -mRadius - (mPaint.getStrokeWidth() * 0.5f);
		// The bar sits below the wheel's outer edge, with a fixed gap of 15 and a height of 50.
		mRectTop = mRadius + (mPaint.getStrokeWidth() * 0.5f) + (mLinePaint.getStrokeMiter() * 0.5f) + 15;
		mRectRight = mRadius + (mPaint.getStrokeWidth() * 0.5f);
		mRectBottom = mRectTop + 50;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// Touch coordinates are mapped with (mWidth/2, mHeight/2 - 50) in onTouchEvent, so this
		// offset and that one must be changed together.
		canvas.translate(mWidth / 2, mWidth / 2);

		if (mStyle == STYLE_STROKE) {
			canvas.drawCircle(0, 0, mCenterRadius, mCenterPaint);
			if (mHighlightCenter || mHighlightCenterLittle) {
				// setAlpha changes the paint color itself, so the color is saved here and restored
				// after the outline is drawn.
				int c = mCenterPaint.getColor();
				mCenterPaint.setStyle(Paint.Style.STROKE);

				if (mHighlightCenter) {
					mCenterPaint.setAlpha(0xFF);
				} else if (mHighlightCenterLittle) {
					mCenterPaint.setAlpha(0x90);
				}
				canvas.drawCircle(0, 0, mCenterRadius + mCenterPaint.getStrokeWidth(), mCenterPaint);

				mCenterPaint.setStyle(Paint.Style.FILL);
				mCenterPaint.setColor(c);
			}
		}
		canvas.drawOval(mOval, mPaint);

		if (mDownInCircle) {
			// The bar's middle follows the picked color only for touches that began on the wheel.
			// When dragging inside the bar, it stays fixed so the gradient does not shift under
			// the finger.
			mRectColors[1] = mCenterPaint.getColor();
		}

		// A new gradient is built on every draw because slot 1 may have changed; this is the
		// allocation the annotation above refers to.
		mRectShader = new LinearGradient(mRectLeft, 0, mRectRight, 0, mRectColors, null, Shader.TileMode.MIRROR);

		mRectPaint.setShader(mRectShader);

		canvas.drawRect(mRectLeft, mRectTop, mRectRight, mRectBottom, mRectPaint);

		// With a 1 px line this is 0.5, so the four frame lines sit just outside the bar.
		float colorSelectedRectangleDistance = mLinePaint.getStrokeWidth() / 2;
		canvas.drawLine(mRectLeft - (colorSelectedRectangleDistance), mRectTop - (colorSelectedRectangleDistance * 2), mRectLeft - (colorSelectedRectangleDistance),
				mRectBottom + (colorSelectedRectangleDistance * 2), mLinePaint);
		canvas.drawLine(mRectLeft - (colorSelectedRectangleDistance * 2), mRectTop - (colorSelectedRectangleDistance),
				mRectRight + (colorSelectedRectangleDistance * 2), mRectTop - (colorSelectedRectangleDistance), mLinePaint);

		canvas.drawLine(mRectRight + (colorSelectedRectangleDistance), mRectTop - (colorSelectedRectangleDistance * 2),
				mRectRight + (colorSelectedRectangleDistance), mRectBottom + (colorSelectedRectangleDistance * 2), mLinePaint);
		canvas.drawLine(mRectLeft - (colorSelectedRectangleDistance * 2), mRectBottom + (colorSelectedRectangleDistance),
				mRectRight + (colorSelectedRectangleDistance * 2), mRectBottom + (colorSelectedRectangleDistance), mLinePaint);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX() - (mWidth / 2);
		float y = event.getY() - (mHeight / 2) + 50;

		boolean inCircle;
		if (mStyle == STYLE_STROKE) {
			inCircle = inColorCircle(x, y, mRadius + (mPaint.getStrokeWidth() / 2), mRadius - (mPaint.getStrokeWidth() / 2));
		} else {
			inCircle = inColorCircle(x, y, mRadius, 0);
		}
		
		boolean inCenter = inCenter(x, y, mCenterRadius);
		boolean inRect = inRect(x, y);

		// Area codes are 1 for the bar, 2 for the wheel and 3 elsewhere. They are reported for
		// every action, and the listener must not be null here.
		if (inRect) {
			mListener.onPickerTouch(1);
		} else if (inCircle) {
			mListener.onPickerTouch(2);
		} else {
			mListener.onPickerTouch(3);
		}

		switch (event.getAction()) {
			// No break here: a down event also falls into the move handling, so the touch point
			// picks a color immediately.
			case MotionEvent.ACTION_DOWN:
				mDownInCircle = inCircle;
				mDownInRect = inRect;
				mHighlightCenter = inCenter;
			case MotionEvent.ACTION_MOVE:
				if (mDownInCircle && inCircle) {
					// atan2 gives -π..π, mapped to 0..1. For example, -π/2 gives -0.25, which
					// becomes 0.75.
					float angle = (float) Math.atan2(y, x);
					float unit = (float) (angle / (2 * Math.PI));
					if (unit < 0) {
						unit += 1;
					}
					mCenterPaint.setColor(interpCircleColor(mCircleColors, unit));
				} else if (mDownInRect && inRect) {
					mCenterPaint.setColor(interpRectColor(mRectColors, x));
				}
				
				// Full highlight lasts while a press that began on the center stays there. Leaving
				// the center dims it. Once both flags are off, they stay off until the next down
				// event.
				if ((mHighlightCenter && inCenter) || (mHighlightCenterLittle && inCenter)) {
					mHighlightCenter = true;
					mHighlightCenterLittle = false;
				} else if (mHighlightCenter || mHighlightCenterLittle) {
					mHighlightCenter = false;
					mHighlightCenterLittle = true;
				} else {
					mHighlightCenter = false;
					mHighlightCenterLittle = false;
				}
				
				// Fill style reports the color on every move. Ring style reports it only when a
				// press on the center is released there.
				if (mStyle == STYLE_FILL && mListener != null) {
					mListener.colorChanged(mCenterPaint.getColor());
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				if (mHighlightCenter && inCenter && mStyle == STYLE_STROKE) {
					if (mListener != null) {
						mListener.colorChanged(mCenterPaint.getColor());
					}
				}
				
				// In fill style the flag stays set after release, so the bar keeps tracking the
				// picked color.
				if (mDownInCircle && mStyle == STYLE_STROKE) {
					mDownInCircle = false;
				}
				
				if (mDownInRect) {
					mDownInRect = false;
				}
				
				if (mHighlightCenter) {
					mHighlightCenter = false;
				}
				
				if (mHighlightCenterLittle) {
					mHighlightCenterLittle = false;
				}
				invalidate();
				break;
		}
		// Returning true keeps move and up events coming to this view.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The raw sizes carry no mode bits, so they act as UNSPECIFIED specs, and the result falls
		// back to the minimum sizes set in the constructor.
		super.onMeasure(mWidth, mHeight);
	}

	/**
	 * Comparing π·r² values is the same as comparing squared distances. Both bounds are strict, so
	 * a touch exactly on either edge is outside.
	 */
	private boolean inColorCircle(float x, float y, float outRadius, float inRadius) {
		double outCircle = Math.PI * outRadius * outRadius;
		double inCircle = Math.PI * inRadius * inRadius;
		double fingerCircle = Math.PI * (x * x + y * y);

		if (fingerCircle < outCircle && fingerCircle > inCircle) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Check if touch center area
	 * 
	 * @param x
	 * @param y
	 * @param mCenterRadius
	 * @return
	 */
	private boolean inCenter(float x, float y, float mCenterRadius) {
		double centerCircle = Math.PI * mCenterRadius * mCenterRadius;
		double fingerCircle = Math.PI * (x * x + y * y);

		if (fingerCircle < centerCircle) {
			return true;
		} else {
			return false;
		}
	}

	private boolean inRect(float x, float y) {
		if (x <= mRectRight && x >= mRectLeft && y <= mRectBottom && y >= mRectTop) {
			return true;
		} else {
			return false;
		}
	}

	private int interpCircleColor(int colors[], float unit) {
		if (unit <= 0) {
			return colors[0];
		}
		if (unit >= 1) {
			return colors[colors.length - 1];
		}
		// Seven colors give six segments. For unit 0.25: p = 1.5, i = 1, fraction 0.5, which is
		// halfway between entries 1 and 2. Because unit < 1, i + 1 is at most 6.
		float p = unit * (colors.length - 1);
		int i = (int) p;
		p -= i;

		// Color calculation
		int c0 = colors[i];
		int c1 = colors[i + 1];
		int a = ave(Color.alpha(c0), Color.alpha(c1), p);
		int r = ave(Color.red(c0), Color.red(c1), p);
		int g = ave(Color.green(c0), Color.green(c1), p);
		int b = ave(Color.blue(c0), Color.blue(c1), p);

		return Color.argb(a, r, g, b);
	}

	private int interpRectColor(int colors[], float x) {
		int c0;
		int c1;
		float p;
		// The bar is symmetric around 0. On the left half, x = -mRectRight gives p = 0 (entry 0)
		// and x = 0 gives p = 1 (entry 1). The right half runs from entry 1 to entry 2.
		if (x < 0) {
			c0 = colors[0];
			c1 = colors[1];
			p = (mRectRight + x) / mRectRight;
		} else {
			c0 = colors[1];
			c1 = colors[2];
			p = x / mRectRight;
		}

		// Color calculation
		int a = ave(Color.alpha(c0), Color.alpha(c1), p);
		int r = ave(Color.red(c0), Color.red(c1), p);
		int g = ave(Color.green(c0), Color.green(c1), p);
		int b = ave(Color.blue(c0), Color.blue(c1), p);

		return Color.argb(a, r, g, b);
	}
	
	// Linear interpolation from s to d by fraction p
	private int ave(int s, int d, float p) {
		// For s = 0, d = 255, p = 0.5: 0 + round(127.5) = 128.
		return s + Math.round(p * (d - s));
	}
}
