package com.dalviria.iqqijni.feature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List of the function buttons in the button housing; a long press on a row (initialDragLayout)
 * lifts it, the finger moves it, and releasing drops it at the row under the finger. The adapter
 * (an ArrayAdapter) is reordered, which stores the new button order.
 */
public class DragListView extends ListView {

	private int mDownY = -1;
	private int mDragY = -1;
	private int mDragOffset = 0;
	private int mDragSrcPosition = INVALID_POSITION;
	private int mDragDstPosition = INVALID_POSITION;
	private boolean mIsDragShow = false;
	private Bitmap mDragBitmap;
	private View mDragSrcView;
	private final Paint mDragPaint = new Paint();

	public DragListView(Context context) {
		super(context);
		mDragPaint.setAlpha(180);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = (int) ev.getY();
			mDragSrcPosition = pointToPosition((int) ev.getX(), mDownY);
		}
		return mIsDragShow || super.onInterceptTouchEvent(ev);
	}

	/** Lifts the row last touched; header rows (disabled) cannot be moved. */
	public void initialDragLayout() {
		ListAdapter adapter = getAdapter();
		if (mIsDragShow || adapter == null || mDragSrcPosition == INVALID_POSITION
				|| !adapter.isEnabled(mDragSrcPosition)) {
			return;
		}
		View row = getChildAt(mDragSrcPosition - getFirstVisiblePosition());
		if (row == null) {
			return;
		}
		if (row.getWidth() > 0 && row.getHeight() > 0) {
			mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
			row.draw(new Canvas(mDragBitmap));
		}
		mDragOffset = mDownY - row.getTop();
		mDragY = mDownY;
		mDragDstPosition = mDragSrcPosition;
		mDragSrcView = row;
		row.setVisibility(View.INVISIBLE);
		mIsDragShow = true;
		invalidate();
	}

	public boolean isDragShow() {
		return mIsDragShow;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mIsDragShow) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				mDragY = (int) ev.getY();
				int position = pointToPosition((int) ev.getX(), mDragY);
				if (position != INVALID_POSITION && getAdapter().isEnabled(position)) {
					mDragDstPosition = position;
				}
				if (mDragY < getHeight() / 6) {
					smoothScrollBy(-getHeight() / 10, 50);
				} else if (mDragY > getHeight() * 5 / 6) {
					smoothScrollBy(getHeight() / 10, 50);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				break;
		}
		return true;
	}

	/** Drops the lifted row at the row it is over; does nothing when no drag is going on. */
	@SuppressWarnings("unchecked")
	public void stopDrag() {
		if (!mIsDragShow) {
			return;
		}
		mIsDragShow = false;
		if (mDragSrcView != null) {
			mDragSrcView.setVisibility(View.VISIBLE);
			mDragSrcView = null;
		}
		if (mDragBitmap != null) {
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
		ListAdapter adapter = getAdapter();
		if (adapter instanceof ArrayAdapter && mDragDstPosition != INVALID_POSITION
				&& mDragDstPosition != mDragSrcPosition && mDragDstPosition < adapter.getCount()) {
			ArrayAdapter<Object> arrayAdapter = (ArrayAdapter<Object>) adapter;
			Object item = arrayAdapter.getItem(mDragSrcPosition);
			arrayAdapter.remove(item);
			arrayAdapter.insert(item, mDragDstPosition);
		}
		mDragSrcPosition = mDragDstPosition = INVALID_POSITION;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mIsDragShow && mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragOffset, mDragPaint);
		}
	}
}
