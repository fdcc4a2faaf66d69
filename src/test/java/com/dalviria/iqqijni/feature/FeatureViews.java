package com.dalviria.iqqijni.feature;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.ImeHarness;
import com.dalviria.iqqijni.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers for the keyboard's feature panels: lay a view tree out at a phone's size, find views. */
public class FeatureViews {

	/** Lays the tree out as a 1080 x 1600 window would, so lists and grids make their rows. */
	public static void layout(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		ImeHarness.idle();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
	}

	/** The first visible TextView under root (through visible parents) whose text is text. */
	public static TextView findText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE)
			return null;
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return (TextView) root;
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * The system shows the keyboard's window (its views are then on screen and laid out), and the
	 * editor's window keeps the focus, so key events the keyboard sends reach the editor.
	 */
	public static void showWindow(ImeHarness harness) {
		harness.service.showWindow(true);
		Object viewRoot = harness.editor.getRootView().getParent();
		ReflectionHelpers.callInstanceMethod(viewRoot, "windowFocusChanged", ReflectionHelpers.ClassParameter.from(boolean.class, true));
		ImeHarness.idle();
	}

	/** Taps the function button (an R.string.iqqi_candidate_id_* id) in the keyboard's candidate bar. */
	public static void tapBarButton(ImeHarness harness, int id) {
		tap(IMEController.getCandidateViewContainer().findViewById(id));
	}

	/** Opens the button housing (the bar's list of all function buttons) and taps the button id in it. */
	public static void tapHousingButton(ImeHarness harness, int id) {
		tap(IMEController.getCandidateViewContainer().findViewById(R.id.service_candidate_icon_housing));
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id));
	}

	/** A finger's tap: down and up at the view's centre in its window, given to the window's views. */
	public static void tap(View view) {
		float[] at = centre(view);
		touch(view.getRootView(), MotionEvent.ACTION_DOWN, at[0], at[1]);
		touch(view.getRootView(), MotionEvent.ACTION_UP, at[0], at[1]);
	}

	/** The view's centre in its window's coordinates. */
	public static float[] centre(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new float[] { at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f };
	}

	/** One touch event at (x, y) in the view's own coordinates, as its parent would pass it on. */
	public static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		ImeHarness.idle();
	}
}
