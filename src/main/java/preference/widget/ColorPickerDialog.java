package preference.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

/**
 * Handwriting pen colour preference: a dialog of colour swatches. A tap stores the swatch's
 * colour as an int under the preference key and closes the dialog; the summary shows the colour.
 */
public class ColorPickerDialog extends DialogPreference {

	private static final int[] COLORS = {
			Color.BLUE, Color.BLACK, Color.RED, Color.GREEN, Color.rgb(255, 140, 0),
			Color.MAGENTA, Color.CYAN, Color.DKGRAY, Color.rgb(128, 0, 128), Color.WHITE };

	private int mColor = Color.BLUE;

	public ColorPickerDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNegativeButtonText(android.R.string.cancel);
		setPositiveButtonText(null);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, Color.BLUE);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		ChangePenColor(restorePersistedValue ? getPersistedInt(mColor) : (defaultValue != null ? (Integer) defaultValue : mColor));
	}

	@Override
	protected View onCreateDialogView() {
		GridLayout grid = new GridLayout(getContext());
		grid.setColumnCount(5);
		int size = (int) (48 * getContext().getResources().getDisplayMetrics().density);
		for (final int color : COLORS) {
			View swatch = new View(getContext());
			swatch.setBackgroundColor(color);
			swatch.setSelected(color == mColor);
			GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
			lp.width = size;
			lp.height = size;
			lp.setMargins(size / 8, size / 8, size / 8, size / 8);
			grid.addView(swatch, lp);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callChangeListener(color)) {
						persistInt(color);
						ChangePenColor(color);
					}
					if (getDialog() != null) getDialog().dismiss();
				}
			});
		}
		return grid;
	}

	/**
	 * Shows the given pen colour: the summary becomes a coloured block.
	 */
	public void ChangePenColor(int color) {
		mColor = color;
		SpannableString block = new SpannableString("\u25A0\u25A0\u25A0");
		block.setSpan(new ForegroundColorSpan(color), 0, block.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		setSummary(block);
	}
}
