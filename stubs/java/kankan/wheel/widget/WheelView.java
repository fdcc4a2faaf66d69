/*
 * Stand-in for kankan.wheel.widget.WheelView of the android-wheel library (not served by any
 * Maven repository): a NumberPicker showing the adapter's items, with the wheel's background,
 * centre foreground and top/bottom shadow. Only the members this app calls.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class WheelView extends NumberPicker {

	private int mVisibleItems = 3;
	private Drawable mForeground;
	private GradientDrawable mTopShadow;
	private GradientDrawable mBottomShadow;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setWrapSelectorWheel(false);
	}

	/** Items are indexed from 0; getCurrentItem returns that index. */
	public void setViewAdapter(NumericWheelAdapter adapter) {
		int count = adapter.getItemsCount();
		String[] texts = new String[Math.max(count, 1)];
		for (int i = 0; i < texts.length; i++) {
			CharSequence text = adapter.getItemText(i);
			texts[i] = text == null ? "" : text.toString();
		}
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(texts.length - 1);
		setDisplayedValues(texts);
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void setWheelForeground(int resource) {
		mForeground = getContext().getResources().getDrawable(resource);
		invalidate();
	}

	public void setShadowColor(int start, int middle, int end) {
		int[] colors = new int[] { start, middle, end };
		mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		invalidate();
	}

	public void setCurrentItem(int index) {
		setValue(Math.max(getMinValue(), Math.min(getMaxValue(), index)));
	}

	public int getCurrentItem() {
		return getValue();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = Math.max(1, count);
		invalidate();
	}

	/** The centre item's highlight goes under the numbers. */
	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getHeight() / mVisibleItems;
		if (mForeground != null) {
			mForeground.setBounds(0, getHeight() / 2 - itemHeight / 2, getWidth(), getHeight() / 2 + itemHeight / 2);
			mForeground.draw(canvas);
		}
		super.onDraw(canvas);
	}

	/** The shadows fade the items above and below the centre. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int itemHeight = getHeight() / mVisibleItems;
		if (mTopShadow != null) {
			mTopShadow.setBounds(0, 0, getWidth(), getHeight() / 2 - itemHeight / 2);
			mTopShadow.draw(canvas);
			mBottomShadow.setBounds(0, getHeight() / 2 + itemHeight / 2, getWidth(), getHeight());
			mBottomShadow.draw(canvas);
		}
	}
}
