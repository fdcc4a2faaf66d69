package com.dalviria.iqqijni.IMEView;

import preference.widget.IQQIHorizontalScrollView;

/**
 * Operations a candidate bar offers for highlight navigation, touch mode and listener hookup.
 */
public interface CandidateViewInterfaceTools {
	
	public void initHighlight();
	public void setWidth(int wd);
	public boolean getHighlight();
	public void clearHWInfo();
	public void setIsTouchMode(boolean touch);
	public boolean getIsRightToLeft();
	public boolean isTouchMode();
	public void setOnIdiomListener(OnIdiomListener l);
	public void setOnAppendFinishListener(OnAppendFinishListener l);
	public void nextHighlight();
	public void prevHighlight();
	public void clickSelectedWordButton();
	public void setOnScrollerEdgeLisener(IQQIHorizontalScrollView.OnScrollerEdgeLisener onScrollerEdgeLisener);
	public void clearHighlight();

	/**
	 * Fired to request idiom handling.
	 */
	public interface OnIdiomListener{
		public void doIdiom();
	}
	/**
	 * Fired after appending finishes so the holder can redraw.
	 */
	public interface OnAppendFinishListener{
		public void refresh();
	}
}
