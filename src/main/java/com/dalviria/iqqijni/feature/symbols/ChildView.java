package com.dalviria.iqqijni.feature.symbols;

import android.view.View;
import android.widget.GridView;

/**
 * Wraps one grid page; subclasses build mView and mGridView in initialContent and may create the
 * adapter later.
 */
public abstract class ChildView {

	protected View mView;
	protected GridView mGridView;
	protected BaseGridAdapter mAdapter;

	public void setItemClick() {
		if (mAdapter != null)
			mAdapter.setItemClick();
	}

	public int getItemSelection() {
		// Returns 0, not -1, when no adapter exists yet, so callers cannot tell that from a
		// focused first cell.
		return mAdapter != null ? mAdapter.getFocusItem() : 0;
	}

	public void setItemSelection(int position, int keyCode) {
		if (mAdapter != null)
			mAdapter.setFocusItem(position);
		// A negative position clears the adapter focus but leaves the grid selection untouched.
		if (position >= 0 && mGridView != null) {
			mGridView.requestFocusFromTouch();
			mGridView.setSelection(position);
		}
	}

	abstract protected void initialContent();

	abstract public void resetLayoutSize();

	/**
	 * Rebuilds the content on every call before returning the view.
	 */
	public View getView() {
		initialContent();
		return mView;
	}

	public GridView getGridView() {
		return mGridView;
	}
}
