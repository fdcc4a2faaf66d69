package preference.widget;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

/**
 * Preference that shows a dialog, using only DialogPreference's default behavior.
 */
public class dialog extends DialogPreference{

	public dialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
