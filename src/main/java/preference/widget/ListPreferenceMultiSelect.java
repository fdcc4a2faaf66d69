package preference.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A ListPreference whose dialog lets several entries be checked. The value stored is the checked
 * entry values joined by SEPARATOR, in entry order.
 */
public class ListPreferenceMultiSelect extends ListPreference {
	public static final String SEPARATOR = ",";

	private boolean[] mChecked;

	public ListPreferenceMultiSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		CharSequence[] entries = getEntries();
		CharSequence[] values = getEntryValues();
		if (entries == null || values == null || entries.length != values.length) {
			throw new IllegalStateException("ListPreferenceMultiSelect needs entries and entryValues of one length");
		}
		mChecked = new boolean[values.length];
		String value = getValue();
		if (value != null) {
			java.util.List<String> selected = Arrays.asList(value.split(SEPARATOR));
			for (int i = 0; i < values.length; i++) {
				mChecked[i] = selected.contains(values[i].toString());
			}
		}
		builder.setMultiChoiceItems(entries, mChecked, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				mChecked[which] = isChecked;
			}
		});
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult && mChecked != null) {
			CharSequence[] values = getEntryValues();
			ArrayList<CharSequence> selected = new ArrayList<CharSequence>();
			for (int i = 0; i < values.length; i++) {
				if (mChecked[i]) selected.add(values[i]);
			}
			String value = TextUtils.join(SEPARATOR, selected);
			if (callChangeListener(value)) {
				setValue(value);
			}
		}
	}
}
