/*
 * Stand-in for kankan.wheel.widget.adapters.NumericWheelAdapter of the android-wheel library
 * (not served by any Maven repository). Only the members this app calls, written from its callers.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/** The numbers minValue..maxValue as the wheel's items. */
public class NumericWheelAdapter {

	private final int mMinValue;
	private final int mMaxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		mMinValue = minValue;
		mMaxValue = maxValue;
	}

	public int getItemsCount() {
		return Math.max(0, mMaxValue - mMinValue + 1);
	}

	public CharSequence getItemText(int index) {
		return index >= 0 && index < getItemsCount() ? String.valueOf(mMinValue + index) : null;
	}
}
