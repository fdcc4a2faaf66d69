package com.dalviria.iqqijni.feature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * Color bar that reports the color under the touch x. Style 1 is a hue spectrum; any other style
 * runs white, then the initial color, then black.
 */
public class ColorPickerRectView extends View {

	private Paint mRectPaint, mLinePaint;
	private Shader mRectShader;
	private int[] mRectColors;
	private int mLineColor;
	private int mHeight, mWidth;
	private float mRectLeft;
	private float mRectTop;
	private float mRectRight;
	private float mRectBottom;
	private int mInitialColor;
	private int mStyle;
	private LinearLayout layout;
	private String TAG = "ColorPickerRectView";
	
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	private OnColorChangedListener mListener;

	public ColorPickerRectView(Context c, int height, int width,
			OnColorChangedListener l, int color, int style) {
		super(c);
		mLineColor = 0xffffffff;
		mStyle = style;
		mInitialColor = color;
		mListener = l;
		mHeight = height;
		mWidth = width;
		setMinimumHeight(mHeight);
		setMinimumWidth(mWidth);

		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setColor(mLineColor);
		mLinePaint.setStrokeWidth(1.f);

		if (mStyle == 1) {
			mRectColors = new int[] { 0xFFFF5511, 0xFFFFFF00, 0xFF00FF00,
					0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000 };
		} else {
			mRectColors = new int[] { 0xFFffffff, mInitialColor, 0xFF000000 };
		}

		mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRectPaint.setStrokeWidth(5.f);
		// The rectangle is inset by the 1 px border stroke so the outline lines fit inside the
		// view.
		mRectLeft = mLinePaint.getStrokeWidth();
		mRectTop = mLinePaint.getStrokeWidth();
		mRectRight = mWidth - mLinePaint.getStrokeWidth();
		mRectBottom = mHeight - mLinePaint.getStrokeWidth();

		// Off-screen layout holding the hue gradient, sampled when picking in style 1
		layout = new LinearLayout(c);
		// The same colors feed the drawn shader and this drawable. Picking reads pixels from the
		// drawable, not from the screen.
		layout.setBackgroundDrawable(new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, mRectColors));
		layout.setLayoutParams(new WindowManager.LayoutParams(mWidth, mHeight));
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		
		if (mStyle != 1) {
			// Keeps the middle stop in step with mInitialColor for the white-to-black bar.
			mRectColors[1] = mInitialColor;
		}
		
		mRectShader = new LinearGradient(mRectLeft, 0, mRectRight, 0,
				mRectColors, null, Shader.TileMode.MIRROR);
		mRectPaint.setShader(mRectShader);
		canvas.drawRect(mRectLeft, mRectTop, mRectRight, mRectBottom, mRectPaint);

		float offset = mLinePaint.getStrokeWidth() / 2;
		canvas.drawLine(mRectLeft - offset, mRectTop - 2 * offset, mRectLeft
				- offset, 2 * offset + mRectBottom, mLinePaint);
		canvas.drawLine(mRectLeft - 2 * offset, mRectTop - offset, 2 * offset
				+ mRectRight, mRectTop - offset, mLinePaint);
		canvas.drawLine(mRectRight + offset, mRectTop - 2 * offset, mRectRight
				+ offset, 2 * offset + mRectBottom, mLinePaint);
		canvas.drawLine(mRectLeft - 2 * offset, mRectBottom + offset,
				2 * offset + mRectRight, mRectBottom + offset, mLinePaint);
		super.onDraw(canvas);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		
		iqlog.i(TAG,"onTouchEvent x:"+x);
		
		// Both down and move report a color, so dragging updates the choice continuously. Up
		// reports nothing.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (mStyle != 1) {
				mListener.colorChanged(interpRectColor(mRectColors, x));
			} else {
				mListener.colorChanged(interpCircleColor(mRectColors, x));
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return true;
	}

	public void setInitialColor(int color) {
		mInitialColor = color;
		// Rebuilds the three-stop array. Style 1 keeps its spectrum, which the layout gradient
		// used for picking also holds.
		if (mStyle != 1) {
			mRectColors = new int[] { 0xFFffffff, mInitialColor, 0xFF000000 };
		}

		invalidate();
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		// Only the drawn rectangle moves. The padding is kept from the base View, so later reads
		// of padding see the old values.
		mRectLeft = left + mLinePaint.getStrokeWidth();
		mRectTop = top + mLinePaint.getStrokeWidth();
		mRectRight = mWidth - mLinePaint.getStrokeWidth() - right;
		mRectBottom = mHeight - mLinePaint.getStrokeWidth() - bottom;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passes raw pixel sizes where measure specs are expected. The mode bits are zero, so
		// these act as UNSPECIFIED specs.
		super.onMeasure(mWidth, mHeight);
	}

	// Interpolates white -> initial color over the left half and initial color -> black over the right half
	private int interpRectColor(int colors[], float unit) {
		int color0, color1;
		float p;

		// x is made relative to the rectangle. p is then clamped to 0..1, so touches outside the
		// bar give the end colors.
		unit = unit - mRectLeft;

		if (unit <= (mRectRight - mRectLeft) / 2) {
			color0 = colors[0];
			color1 = colors[1];
			p = unit / ((mRectRight - mRectLeft) / 2);
		} else {
			color0 = colors[1];
			color1 = colors[2];
			p = (unit - (mRectRight - mRectLeft) / 2)
					/ ((mRectRight - mRectLeft) / 2);
		}

		if (p <= 0f) {
			p = 0f;
		} else if (p >= 1f) {
			p = 1f;
		}

		int a = ave(Color.alpha(color0), Color.alpha(color1), p);
		int r = ave(Color.red(color0), Color.red(color1), p);
		int g = ave(Color.green(color0), Color.green(color1), p);
		int b = ave(Color.blue(color0), Color.blue(color1), p);
		return Color.argb(a, r, g, b);
	}

	private int interpCircleColor(int colors[], float unit) {
		int rColor;
		// Out-of-range x returns the first or last stop. Otherwise a full bitmap is rendered on
		// every touch event and sampled at mid-height.
		if (unit <= 0) {
			rColor = colors[0];
		} else if (unit >= mWidth) {
			rColor = colors[colors.length - 1];
		} else {
			Bitmap bitmap = convertToBitmap(layout.getBackground(), mWidth,
					mHeight);
			rColor = bitmap.getPixel((int) unit, mHeight / 2);
			iqlog.i(TAG, "" + Color.red(rColor) + ", " + Color.green(rColor)
					+ ", " + Color.blue(rColor));

		}
		return rColor;
	}

	public Bitmap convertToBitmap(Drawable drawable, int widthPixels,
			int heightPixels) {
		Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mutableBitmap);
		drawable.setBounds(0, 0, widthPixels, heightPixels);
		drawable.draw(canvas);

		return mutableBitmap;
	}

	private int ave(int s, int d, float p) {
		// Linear blend rounded to an int. s=255, d=0, p=0.5 gives 255 + round(-127.5) = 128.
		return s + Math.round(p * (d - s));
	}
}
