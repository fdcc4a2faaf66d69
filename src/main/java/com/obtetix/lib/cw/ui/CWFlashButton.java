package com.obtetix.lib.cw.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.obtetix.lib.cw.R;

/**
 * Button that paints a bitmap sliding left to right over its normal content. The bitmap starts
 * fully off the left edge, and startAnimation() moves it.
 */
public class CWFlashButton extends AppCompatButton {

	private Bitmap flashBgBitmap;
	private float offsetX;
	private float travelDistance;
	private Paint mPaint;
	private boolean isAnimRunning;
	private int repeatCount = -1;
	private ValueAnimator flashAnimator;
	private boolean restartOnAttach;

	public CWFlashButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		flashBgBitmap = drawableToBitmap(context.getResources().getDrawable(R.drawable.mg));
		// Starting at minus the bitmap width keeps the flash hidden until the first update moves
		// it.
		offsetX = -flashBgBitmap.getWidth();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(0xFFFFFFFF);
	}

	public void startAnimation() {
		isAnimRunning = true;
		if (flashAnimator != null) {
			flashAnimator.cancel();
		}
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		flashAnimator = animator;
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// the flash sweeps across during the first 30% of each cycle, then pauses
				if (animation.getAnimatedFraction() < 0.3f) {
					// The fraction runs 0 to 0.3 here, so fraction / 0.3 runs 0 to 1 of
					// travelDistance. With bitmap width 40 and view width 200, travelDistance is
					// 280 and offsetX goes from -40 to 240, leaving the flash past the right edge.
					offsetX = -flashBgBitmap.getWidth() + travelDistance * animation.getAnimatedFraction() / 0.3f;
					invalidate();
				} else if (offsetX != travelDistance - flashBgBitmap.getWidth()) {
					// the pause holds the flash at the end of its full travel, past the right edge
					offsetX = travelDistance - flashBgBitmap.getWidth();
					invalidate();
				}
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationRepeat(Animator animation) {
				// isAnimRunning is never cleared in this class, so this cancel only happens if
				// that changes.
				if(!isAnimRunning) {
					animation.cancel();
				}
			}
		});
		// -1 is ValueAnimator.INFINITE, the field's default. setRepeatCount must be called before
		// startAnimation to have any effect.
		animator.setRepeatCount(repeatCount);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setDuration(1450).setInterpolator(new LinearInterpolator());
		animator.start();
	}

	public void setRepeatCount(int count) {
		repeatCount = count;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (restartOnAttach && flashAnimator != null) {
			restartOnAttach = false;
			flashAnimator.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (flashAnimator != null && flashAnimator.isStarted()) {
			restartOnAttach = true;
			flashAnimator.cancel();
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A zero width or height is ignored, so travelDistance keeps its old value, which is 0
		// before the first real layout.
		if (w > 0 && h > 0) {
			// Bitmap width on both sides plus the view width. The sweep starts fully off the left
			// and can clear the right edge.
			travelDistance = flashBgBitmap.getWidth() * 2 + w;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Drawn after super.onDraw so the flash sits on top of the button's text and background.
		canvas.drawBitmap(flashBgBitmap, offsetX, 0, mPaint);
	}

	public Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;

		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			int w = drawable.getIntrinsicWidth();
			int h = drawable.getIntrinsicHeight();

			// Opaque drawables get RGB_565 because they need no alpha. Others get ARGB_8888 to
			// keep transparency.
			bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE
					? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(new Canvas(bitmap));
		}

		return bitmap;
	}
}
