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
 * The list of the function-button housing, whose rows can be reordered by hand: a long press on a
 * row calls initialDragLayout, the row then follows the finger as a floating image and changes
 * places with the rows it passes, and lifting the finger (stopDrag) drops it there. The adapter
 * must be an ArrayAdapter; its notifyDataSetChanged saves the new order.
 */
public class DragListView extends ListView {
	private int mDownX;
	private int mDownY;
	private boolean mDragging = false;
	private int mDragPosition = INVALID_POSITION;
	private Bitmap mDragBitmap;
	private int mDragOffsetY;
	private int mDragY;
	private final Paint mDragPaint = new Paint();

	public DragListView(Context context) {
		super(context);
		mDragPaint.setAlpha(180);
	}

	/** True while a row is being dragged. */
	public boolean isDragShow() {
		return mDragging;
	}

	/** Lifts the row under the last touch and starts dragging it. */
	public void initialDragLayout() {
		int position = pointToPosition(mDownX, mDownY);
		if (position == INVALID_POSITION)
			return;
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null || row.getWidth() == 0 || row.getHeight() == 0)
			return;
		mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(mDragBitmap));
		mDragOffsetY = mDownY - row.getTop();
		mDragY = mDownY;
		mDragPosition = position;
		mDragging = true;
		row.setVisibility(View.INVISIBLE);
		invalidate();
	}

	/** Drops the dragged row where it is and lets the adapter save the order. */
	public void stopDrag() {
		if (!mDragging)
			return;
		mDragging = false;
		mDragPosition = INVALID_POSITION;
		if (mDragBitmap != null) {
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
		}
		ListAdapter adapter = getAdapter();
		if (adapter instanceof ArrayAdapter) {
			((ArrayAdapter<?>) adapter).notifyDataSetChanged();
		}
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
		}
		return mDragging || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging)
			return super.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mDragY = (int) ev.getY();
			moveDraggedRow(pointToPosition((int) ev.getX(), mDragY));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private void moveDraggedRow(int target) {
		ListAdapter adapter = getAdapter();
		if (target == INVALID_POSITION || target == mDragPosition || !(adapter instanceof ArrayAdapter))
			return;
		ArrayAdapter<Object> items = (ArrayAdapter<Object>) adapter;
		Object item = items.getItem(mDragPosition);
		// setNotifyOnChange(false) keeps the adapter from saving a half-finished move.
		items.setNotifyOnChange(false);
		items.remove(item);
		items.insert(item, target);
		mDragPosition = target;
		super.layoutChildren();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i + getFirstVisiblePosition() == target ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragging && mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragOffsetY, mDragPaint);
		}
	}
}
