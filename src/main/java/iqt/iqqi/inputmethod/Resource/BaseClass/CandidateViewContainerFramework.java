package iqt.iqqi.inputmethod.Resource.BaseClass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base class for the layout that holds the candidate view and its function button.
 */
public abstract class CandidateViewContainerFramework extends LinearLayout {

	public CandidateViewContainerFramework(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}
	
	public abstract void initViews();
	
	/**
	 * updateFunctionButton and showFunctionButton are left entirely to subclasses.
	 */
	public abstract void updateFunctionButton();
	
	public abstract void showFunctionButton();
}
