package iqt.iqqi.inputmethod;

import android.view.View;
import android.view.ViewGroup;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.ImeHarness;

/** Taps a word of the candidate bar, as the user would (the Chinese modules' tests). */
public class ChineseCandidates {
	public static boolean click(String word) {
		boolean clicked = click(IMEController.getCandidateView(), word);
		ImeHarness.idle();
		return clicked;
	}

	private static boolean click(View v, String word) {
		if (word.equals(String.valueOf(v.getTag())) && v.performClick())
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (click(((ViewGroup) v).getChildAt(i), word))
					return true;
		return false;
	}
}
