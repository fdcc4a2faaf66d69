package iqt.iqqi.inputmethod.Resource.BaseClass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class CandidateViewFramework extends LinearLayout {
	
	/**
	 * Upper bound on the number of suggestions, exposed through getMaxSuggest.
	 */
	protected static final int MAX_SUGGESTIONS = 300;
	
	public static int getMaxSuggest(){
		return MAX_SUGGESTIONS;
	}

	public CandidateViewFramework(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void initial();
	
	public abstract void clearCandidateView();
	
	public abstract void clear();
	
	/**
	 * The three flags control auto-suggest application, maximum spacing between candidates and
	 * highlighting of a candidate.
	 */
	public abstract void setSuggestions(
			List<CharSequence> insuggestions, boolean isApplyAutoSuggest,
			boolean needMaximumSpacing, boolean needHighlightCandidate);

	public abstract List<CharSequence> getSuggestions();
	
	public abstract int getContentSize();
	
	public abstract int getmScrollX();
	
	public abstract void toNextPage();
	
	public abstract void toPrePage();
	
	public abstract String getFirstCandidate();
	
	public abstract void scrollPrev();
	
	public abstract void scrollNext();
	
	/**
	 * Returns whether a candidate was taken at index, which lets callers handle an out-of-range
	 * index.
	 */
	public abstract boolean takeCandiFromIndex(int index);
	
	/**
	 * The D-pad motion state is an enable flag plus an index, which keyDpadMotion moves using a
	 * key code and a direction.
	 */
	public abstract void setDpadMotionEnable(boolean enable);
	
	public abstract void setDpadMotionIndex(int index);
	
	public abstract boolean isDpadMotionEnable();
	
	public abstract int getDpadMotionIndex();
	
	public abstract void keyDpadMotion(int keycode, int direction);
	
	public abstract void setGoingCandidateInfo(Object [] objects);
	
	public abstract ArrayList<int[]> getSearchTypingHightLightList();
	
}
