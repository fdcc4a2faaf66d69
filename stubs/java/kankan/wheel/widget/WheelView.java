/*
 * Stands in for the WheelView of the "android-wheel" widget library (kankan.wheel), which no Maven
 * repository serves. It is a NumberPicker showing the adapter's items; the current item is the
 * item index, as in the library.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class WheelView extends NumberPicker {
	private NumericWheelAdapter mAdapter;
	private int mVisibleItems = 3;
	private int mForegroundResource;
	private int[] mShadowColors = new int[3];

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		mAdapter = adapter;
		int count = adapter.getItemsCount();
		String[] labels = new String[Math.max(count, 1)];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = count == 0 ? "" : String.valueOf(adapter.getItemText(i));
		}
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(labels.length - 1);
		setDisplayedValues(labels);
		setWrapSelectorWheel(false);
	}

	public NumericWheelAdapter getViewAdapter() {
		return mAdapter;
	}

	public void setCurrentItem(int index) {
		setValue(Math.max(getMinValue(), Math.min(getMaxValue(), index)));
	}

	public int getCurrentItem() {
		return getValue();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
	}

	public int getVisibleItems() {
		return mVisibleItems;
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	/** The frame drawn over the centre item; NumberPicker draws its own selection dividers. */
	public void setWheelForeground(int resource) {
		mForegroundResource = resource;
	}

	/** The fade at the wheel's ends (start, middle, end colours); NumberPicker fades by itself. */
	public void setShadowColor(int start, int middle, int end) {
		mShadowColors = new int[] { start, middle, end };
	}
}
