package iqt.iqqi.inputmethod.Resource;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SlidingDrawer;

import java.lang.reflect.Field;

/**
 * A SlidingDrawer that clamps and scrolls itself while the user drags, then snaps open or closed
 * on release; on ICE_CREAM_SANDWICH and later the gesture runs along the axis read from the
 * framework's private orientation field.
 */
public class CustomSlidingDrawer extends SlidingDrawer {

	private Button mBackgroundOnTouch;

    private Field mVertical;
    /**
     * Stays false when reflection fails, so the drawer then handles drags horizontally.
     */
    private boolean mOrientation = false;

    private Context mContext;
    private final String TAG = "[S]" + CustomSlidingDrawer.class.getSimpleName();

	private float mTouchDownX;
	private float mTouchDownY;

	private int mSlidingMenuOffset;
	private int mSlidingMenuRange;
	private float mMoveRange;
	private int mCurrentScroll;

	public CustomSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		// Read the hidden orientation flag of the framework SlidingDrawer
		try {
			Class<?> slidingDrawer = Class.forName("android.widget.SlidingDrawer");
			try {
				mVertical = slidingDrawer.getDeclaredField("mVertical");

				mVertical.setAccessible(true);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			if (mVertical != null) {
				// Must run after super() so the framework has already set the field from the XML
				// attributes.
				mOrientation = (Boolean) mVertical.get(this);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This constructor stores the context and reads the orientation flag like the two-argument one.
	 */
	public CustomSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mOrientation = readOrientation();
	}

	private boolean readOrientation() {
		try {
			mVertical = SlidingDrawer.class.getDeclaredField("mVertical");
			mVertical.setAccessible(true);
			return (Boolean) mVertical.get(this);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Replaces all children of the content view with a full-size transparent button under the
	 * given layout; does nothing if the content is not a ViewGroup.
	 */
	public void setLayoutView(View layout) {

		View ChildView = super.getContent();
		if (ChildView instanceof ViewGroup) {
			((ViewGroup) ChildView).removeAllViews();

			mBackgroundOnTouch = new Button(mContext);

			((ViewGroup) ChildView).addView(mBackgroundOnTouch);
			((ViewGroup) ChildView).addView(layout);

			// Layout params exist only after addView, so these sizes must be set after the views
			// are added.
			mBackgroundOnTouch.getLayoutParams().height = LayoutParams.MATCH_PARENT;
			mBackgroundOnTouch.getLayoutParams().width = LayoutParams.MATCH_PARENT;

			layout.getLayoutParams().height = LayoutParams.MATCH_PARENT;
			layout.getLayoutParams().width = LayoutParams.MATCH_PARENT;

			mBackgroundOnTouch.setBackgroundColor(mContext.getResources().getColor(R.color.iqqi_transparent));
		}
	}

	public void setWidth(int WidthValue) {
		getLayoutParams().width = WidthValue;
	}

	public void setHeight(int HeightValue) {
		getLayoutParams().height = HeightValue;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		final long drawingTime = getDrawingTime();
		final View handle = super.getHandle();
		// The handle is drawn once before the normal pass as well.
		drawChild(canvas, handle, drawingTime);
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent m) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (!mOrientation) {

				// Drag range is the width less half the handle; for a 400 px drawer with an 80 px
				// handle, scroll may go from 0 down to -360.
				mSlidingMenuRange = getWidth() - (super.getHandle().getWidth() / 2);

				switch (m.getAction()) {
					case MotionEvent.ACTION_DOWN :

						mTouchDownX = m.getX();
						mTouchDownY = m.getY();
						mCurrentScroll = this.getScrollX();

						break;
					case MotionEvent.ACTION_UP :

						mCurrentScroll = this.getScrollX();
						// The scroll is reset before open() or close() so the framework animates
						// from its own position.
						this.setScrollX(mSlidingMenuOffset);

						// Drawers dragged past a third of the range close; with a range of 360,
						// any scroll below -120 closes.
						if (mCurrentScroll < (mSlidingMenuRange * -1) / 3) {
							close();
						} else {
							open();
						}
						break;
					case MotionEvent.ACTION_MOVE :
						mMoveRange = mTouchDownX - m.getX();

						// Scroll is clamped to (-range, 0]; drags past either edge pin it to that
						// edge.
						if (mCurrentScroll + mMoveRange <= 0 && mCurrentScroll + mMoveRange > mSlidingMenuRange * -1) {
							setScrollX((int) (mCurrentScroll + mMoveRange));

						} else if (mCurrentScroll + mMoveRange >= 0) {
							setScrollX(0);
						} else if (mCurrentScroll + mMoveRange <= mSlidingMenuRange * -1) {
							setScrollX(mSlidingMenuRange * -1);
						}

						break;
				}
			} else {

				mSlidingMenuRange = getHeight() - (super.getHandle().getHeight() / 2);

				switch (m.getAction()) {
					case MotionEvent.ACTION_DOWN :

						mTouchDownX = m.getX();
						mTouchDownY = m.getY();
						mCurrentScroll = this.getScrollY();

						break;
					case MotionEvent.ACTION_UP :

						mCurrentScroll = this.getScrollY();
						this.setScrollY(mSlidingMenuOffset);

						if (mCurrentScroll < (mSlidingMenuRange * -1) / 3) {
							close();
						} else {
							open();
						}
						break;
					case MotionEvent.ACTION_MOVE :
						mMoveRange = mTouchDownY - m.getY();

						if (mCurrentScroll + mMoveRange <= 0 && mCurrentScroll + mMoveRange > mSlidingMenuRange * -1) {
							setScrollY((int) (mCurrentScroll + mMoveRange));

						} else if (mCurrentScroll + mMoveRange >= 0) {
							setScrollY(0);
						} else if (mCurrentScroll + mMoveRange <= mSlidingMenuRange * -1) {
							setScrollY(mSlidingMenuRange * -1);
						}

						break;
				}
			}
		}
		// The framework still receives every event, so its own handle tracking keeps working.
		return super.onInterceptTouchEvent(m);
	}
}
