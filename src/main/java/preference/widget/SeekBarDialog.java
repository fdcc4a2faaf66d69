package preference.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.preference.DialogPreference;

/**
 * An int preference set with a seek bar in its dialog (handwriting wait time and pen width).
 * The range comes from android:min and android:max, the default from android:defaultValue; the
 * value is stored only when the dialog is closed with OK.
 */
public class SeekBarDialog extends DialogPreference {
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final int mMin;
	private final int mMax;
	private int mValue;
	private SeekBar mSeekBar;

	public SeekBarDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMin = attrs.getAttributeIntValue(ANDROID_NS, "min", 0);
		mMax = attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, mMin);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		mValue = restorePersistedValue ? getPersistedInt(mMin) : (defaultValue != null ? (Integer) defaultValue : mMin);
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		final TextView text = new TextView(getContext());
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		text.setText(String.valueOf(mValue));
		mSeekBar = new SeekBar(getContext());
		mSeekBar.setMax(mMax - mMin);
		mSeekBar.setProgress(mValue - mMin);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				text.setText(String.valueOf(progress + mMin));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		layout.addView(text);
		layout.addView(mSeekBar);
		return layout;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult && mSeekBar != null) {
			int value = mSeekBar.getProgress() + mMin;
			if (callChangeListener(value)) {
				mValue = value;
				persistInt(value);
			}
		}
	}
}
