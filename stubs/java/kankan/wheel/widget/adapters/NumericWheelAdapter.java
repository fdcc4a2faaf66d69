/*
 * Stands in for the NumericWheelAdapter of the "android-wheel" widget library (kankan.wheel),
 * which no Maven repository serves: the numbers minValue..maxValue as wheel items.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter {
	private final Context mContext;
	private final int mMinValue;
	private final int mMaxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		mContext = context;
		mMinValue = minValue;
		mMaxValue = maxValue;
	}

	public int getItemsCount() {
		return Math.max(0, mMaxValue - mMinValue + 1);
	}

	public CharSequence getItemText(int index) {
		return String.valueOf(mMinValue + index);
	}

	public Context getContext() {
		return mContext;
	}
}
