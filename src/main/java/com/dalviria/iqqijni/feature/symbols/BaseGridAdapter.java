package com.dalviria.iqqijni.feature.symbols;

import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Base for symbol grids: keeps one focused cell (-1 means none), the cell size, and whether the
 * last interaction was touch rather than keys.
 */
public abstract class BaseGridAdapter extends BaseAdapter {

	protected int mWidth;
	protected int mHeight;
	protected int mFocusPosition = -1;
	protected LinearLayout mFocusRoot;
	protected boolean mIsTouch = false;

	/**
	 * Marks the change as key-driven, so a later click keeps the focus highlight instead of
	 * clearing it.
	 */
	public void setFocusItem(int position) {
		mIsTouch = false;
		mFocusPosition = position;
		notifyDataSetChanged();
	}

	public int getFocusItem() {
		return mFocusPosition;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Clicks every child of the focused cell's parent; does nothing until a focused cell has been
	 * drawn and is visible.
	 */
	public void setItemClick() {
		if (mFocusRoot != null && mFocusRoot.isShown()) {
			final int count = mFocusRoot.getChildCount();
			for (int i = 0; i < count; i++)
				mFocusRoot.getChildAt(i).performClick();
		}
	}

	public void resetLayoutSize(int width, int height) {
		mWidth = width;
		mHeight = height;
		notifyDataSetChanged();
	}
}
