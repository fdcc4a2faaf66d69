package iqt.iqqi.inputmethod.Resource.BaseClass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds the keyboard view and the handwriting view, and takes the touch events for both.
 */
public abstract class KeyboardViewContainerFramework extends LinearLayout implements View.OnTouchListener 
{

	public KeyboardViewContainerFramework(Context context, AttributeSet attrs) {
		super(context, attrs);	
	}
	
	public abstract void initalView();	
	public abstract KeyboardViewFramework getKeyboardView();
	public abstract View getHandWritingViewGroup();	
}
