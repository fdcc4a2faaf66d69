package preference.widget;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * A ListPreference of several checked entries. HandWritingActivity only declares a field of this
 * type; nothing creates one.
 */
public class ListPreferenceMultiSelect extends ListPreference {
	public ListPreferenceMultiSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
