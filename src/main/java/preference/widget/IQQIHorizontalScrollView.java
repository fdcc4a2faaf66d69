package preference.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.IMEView.BaseCandidateViewContainer;

import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * A candidate strip that pages by whole words. PARA (0.9) is the share of a word's width that must
 * be in view for that word to count as on the page. With a 100 px word, 90 px showing keeps it,
 * and less pushes it to the next page.
 */
@SuppressLint("ClickableViewAccessibility") public class IQQIHorizontalScrollView extends HorizontalScrollView
{
	private String TAG = this.getClass().getSimpleName();
	private final float PARA = 0.9f;
	private IQQIHorizontalScrollViewLinearLayout mLinearLayout;
	private boolean mInitWords = false;
	private AppendWordsListener mAppendWordsListener;
	private OnScrollerEdgeLisener mOnScrollerEdgeLisener;
	private OnScrollChange mOnScrollChange;
	private OnFinishLisener mOnFinishLisener;
	private int mScrollX;
	private boolean mAnimation = false;
	private boolean mLock = false;
	private boolean mChangePage = false;
	private int mTmpScrollX = 0;
	private int mFinnalScrollX = 0;
	private boolean mCanScroll = false;
	private boolean mAdjustPage = true;
	private boolean mIsTouch = false;
	private boolean mIsRightToLeft = false;
	private View mFirstView; // 分頁後第一個字
	private View mLastView;// 分頁後最後一個字

	public IQQIHorizontalScrollView(Context context)
	{
		super(context);
	}

	/**
	 * After the frame is drawn, the page anchor is reapplied. In right-to-left mode the right side
	 * of mLastView is aligned with the view's right edge. Otherwise the left side of mFirstView is
	 * aligned with the left edge. A touch turns this off by clearing mAdjustPage and both anchors.
	 */
	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		if (mAdjustPage)
		{ // 判斷是否需要調整顯示
			if (mIsRightToLeft
					&& mLastView != null
					&& (getScrollX() + getMeasuredWidth()) != mLastView.getRight())
			{
				mFinnalScrollX = mLastView.getRight() - this.getMeasuredWidth();
				smoothScrollTo(mFinnalScrollX);
			} else if (!mIsRightToLeft && mFirstView != null
					&& getScrollX() != mFirstView.getLeft())
			{
				mFinnalScrollX = mFirstView.getLeft();
				smoothScrollTo(mFinnalScrollX);
			}
		}
		// Draw clears mCanScroll, so scrolling is allowed only within the frame that started it.
		// onScrollChanged then snaps back to mFinnalScrollX.
		mCanScroll = false;
		if ((mAdjustPage || mInitWords) && mOnFinishLisener != null)
		{
			mOnFinishLisener.finish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// 如何有點擊畫面皆能滑動
		iqlog.i(TAG, "onTouchEvent");
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				mCanScroll = true;
				mAdjustPage = false;
				mIsTouch = true;
				break;
			case MotionEvent.ACTION_UP:
				mCanScroll = false;
				mIsTouch = false;
				break;
		}
		// Any touch drops the page anchors, so the next draw will not snap back to the last page.
		mLastView = null;
		mFirstView = null;
		return super.onTouchEvent(ev);
	}

	@Override
	public void addView(View child)
	{
		// Only an IQQIHorizontalScrollViewLinearLayout may be added; any other view fails the
		// cast. Its layout listener is what releases mLock and applies mTmpScrollX.
		mLinearLayout = (IQQIHorizontalScrollViewLinearLayout) child;
		mLinearLayout.setOnLayoutChangeListener(mLayoutChangeListener);
		super.addView(mLinearLayout);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int paddingleft = 0;
		iqlog.i(TAG, "onLayout");
		// When the content is narrower than the view, both edges are reported. In right-to-left
		// mode the left padding fills the gap so the words sit flush right. With a 300 px view and
		// 200 px of content, the padding is 100.
		if (mLinearLayout.getMeasuredWidth() < getMeasuredWidth())
		{
			if (mIsRightToLeft)
			{
				paddingleft = getMeasuredWidth() - mLinearLayout.getMeasuredWidth();
			}
			if (mOnScrollerEdgeLisener != null)
			{
				mOnScrollerEdgeLisener.RightEdge(true);
				mOnScrollerEdgeLisener.LeftEdge(true);
			}
		}
		setPadding(paddingleft, 0, 0, 0);
		super.onLayout(changed, l, t, r, b);
	}

	private IQQIHorizontalScrollViewLinearLayout.IQQILayoutChangeListener mLayoutChangeListener = new IQQIHorizontalScrollViewLinearLayout.IQQILayoutChangeListener()
	{

		@Override
		public void onLayoutChange()
		{
			mLock = false;
			if (mTmpScrollX != 0)
			{
				scrollTo(mTmpScrollX);
				mTmpScrollX = 0;
			}
		}
	};

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		iqlog.i(TAG, "onSizeChanged");
		if (mChangePage)
		{
			mChangePage = false;
			// After a page change in right-to-left mode, a shrink in width is added to the target
			// offset to keep the right edge fixed. Going from 500 to 450 adds 50.
			final int scrollX = oldw - w;
			if (mIsRightToLeft && scrollX > 0)
			{
				smoothScrollTo(mFinnalScrollX + scrollX);
			}
		}
	}

	public boolean addLeft(WordButton child, boolean animation)
	{ // 添加至左邊
		if (child == null || mLinearLayout == null) return false;
		mAnimation = animation;
		// The child is measured unconstrained so its width is known before it is attached. In
		// right-to-left mode the scroll offset is raised by that width, keeping the visible words
		// in place.
		child.measure(0, 0);
		mScrollX = getScrollX() + child.getMeasuredWidth();
		if (mIsRightToLeft)
		{
			// If the view was scrolled to the far right, the offset to restore is stored in
			// mTmpScrollX and applied once the layout pass ends, because the new width is not
			// known yet.
			if (mLinearLayout.getMeasuredWidth() != 0
					&& (mLinearLayout.getMeasuredWidth() - getScrollX()) == getViewWidth())
			{
				if (mTmpScrollX == 0)
				{
					mTmpScrollX = getScrollX();
				}
				mTmpScrollX += child.getMeasuredWidth();
			}
			mLinearLayout.addView(child, 0);
			scrollTo(mScrollX);
		} else
		{
			mLinearLayout.addView(child, 0);
		}

		return true;
	}

	public boolean addRight(View child, boolean animation)
	{// 添加至右邊
		if (child == null || mLinearLayout == null) return false;
		mLinearLayout.addView(child);
		mAnimation = animation;
		scrollTo(getScrollX());
		return true;
	}

	/**
	 * Note that a true animation flag with no page change jumps at once. All other cases scroll
	 * smoothly.
	 */
	private void scrollTo(int scrollx)
	{
		if (mAnimation && !mChangePage) // 判斷是否需要加動作
			scrollTo(scrollx, 0);
		else
			smoothScrollTo(scrollx);
	}

	public void removeLayoutChildren()
	{
		iqlog.i(TAG, "removeLayoutChildren");
		mLinearLayout.removeAllViews();
		mLastView = null;
		mFirstView = null;
	}

	public void scrollToPage(int index)
	{
		if (mLinearLayout != null && index >= 0 && index < mLinearLayout.getChildCount())
		{
			smoothScrollTo(getChildLeft(index));
		}
	}

	private int getChildLeft(int index)
	{
		if (mLinearLayout != null && index >= 0 && index < mLinearLayout.getChildCount()) { return mLinearLayout
				.getChildAt(index).getLeft(); }
		return 0;
	}

	private boolean initialFirstView()
	{
		if (mLastView != null)
		{
			// The first word is found from the right edge of the last word minus one page width. A
			// word cut on its right keeps it only in right-to-left mode when more than 90% of it
			// shows. Otherwise the next word is used, found 10 px past its right.
			final int tmpFristPosition = mLastView.getRight() - getViewWidth();
			if (tmpFristPosition > 0)
			{
				final View temp = getWord(tmpFristPosition);
				if (mIsRightToLeft && temp != null && (temp.getRight() - tmpFristPosition) > ((temp
						.getRight() - temp.getLeft()) * PARA)) // 調整開始位置 有無將後方文字切割
					mFirstView = temp;
				else if (temp != null)
					mFirstView = getWord(temp.getRight() + 10);
				return true;
			} else
			{
				mFirstView = getWord(0);
			}
		}
		return false;
	}

	public void scrollPrev()
	{
		iqlog.i(TAG, "scrollPrev");
		mCanScroll = true;
		mChangePage = true;
		mAdjustPage = true;
		// The new last word is the first visible word if less than 90% of it shows. Otherwise it
		// is the word just to its left. If there is none, the strip goes to the left edge.
		final View child = mLinearLayout.getChildAt(getFristItemIndex());
		if (child != null)
		{
			if ((child.getRight() - getScrollX()) < (child.getMeasuredWidth() * PARA))
				mLastView = child;
			else
			{
				mLastView = getWord(child.getLeft() - 10);
				if (mLastView == null)
				{
					appendOrEdgeLeft();
					return;
				}
			}
		}
		if (mLastView != null && this != null)
		{
			if (initialFirstView())
			{
				if (mFirstView != null && mFirstView.getLeft() == 0)
				{
					appendOrEdgeLeft();
				} else
				{
					if (mOnScrollerEdgeLisener != null)
					{
						mOnScrollerEdgeLisener.RightEdge(false);
					}
					initialFirstView();
					if (mIsRightToLeft)
					{
						mFinnalScrollX = mLastView.getRight() - getViewWidth();
					} else if (mFirstView != null)
					{
						mFinnalScrollX = mFirstView.getLeft();
					} else
					{
						mFinnalScrollX = 0;
					}
					smoothScrollTo(mFinnalScrollX);
				}
			} else
			{
				appendOrEdgeLeft();
			}
		}
	}

	private boolean initialLastView()
	{
		if (mFirstView != null)
		{
			final int tmpLastPosition = mFirstView.getLeft() + getViewWidth();
			if (tmpLastPosition < mLinearLayout.getMeasuredWidth())
			{
				final View temp = getWord(tmpLastPosition);
				if (!mIsRightToLeft && temp != null
						&& (tmpLastPosition - temp.getLeft()) > (temp.getRight() - temp.getLeft())
								* PARA) // 調整開始位置 有無將前方文字切割
					mLastView = temp;
				else
					mLastView = temp == null ? null : getWord(temp.getLeft() - 10);
				return true;
			}
		}
		return false;
	}

	public void scrollNext()
	{
		iqlog.i(TAG, "scrollNext");
		mCanScroll = true;
		mChangePage = true;
		mAdjustPage = true;
		// This mirrors scrollPrev. The new first word is the last visible word if it is cut, or
		// else the word after it.
		final int tmpLastPosition = getScrollX() + getViewWidth();
		final View child = mLinearLayout.getChildAt(getLastItemIndex());
		if (child != null)
		{
			if ((tmpLastPosition - child.getLeft()) < (child.getMeasuredWidth() * PARA))
				mFirstView = child;
			else
			{
				mFirstView = getWord(child.getRight() + 10);
				if (mFirstView == null)
				{
					appendOrEdgeRight();
					return;
				}
			}
		}
		if (mFirstView != null && this != null)
		{
			if (initialLastView())
			{
				// A page that ends at the content's right end takes the right-edge path instead of
				// a normal page turn.
				if (mLastView == null || mLastView.getRight() == mLinearLayout.getMeasuredWidth())
				{
					appendOrEdgeRight();
				} else
				{
					if (mOnScrollerEdgeLisener != null)
					{
						mOnScrollerEdgeLisener.LeftEdge(false);
					}
					initialLastView();
					if (mIsRightToLeft)
					{
						mFinnalScrollX = mLastView.getRight() - getViewWidth();
					} else
					{
						mFinnalScrollX = mFirstView.getLeft();
					}
					smoothScrollTo(mFinnalScrollX);
				}
			} else
			{
				appendOrEdgeRight();
			}
		}
	}

	public void smoothScrollTo(int x)
	{
		smoothScrollTo(x, 0);
		// In left-to-right mode, reaching the content's right end sets the anchors from the page's
		// final word backward.
		if ((getScrollX() + getViewWidth()) == mLinearLayout.getRight() && !mIsRightToLeft)
		{
			mLastView = getWord(getScrollX() + getViewWidth());
			initialFirstView();
		}
	}

	private void appendOrEdgeRight()
	{
		if (mIsRightToLeft)
		{
			mFirstView = null;
			mLastView = null;
		}
		if (mFirstView != null)
			mFinnalScrollX = mFirstView.getLeft();
		else
			mFinnalScrollX = getScrollX() + getViewWidth();
		smoothScrollTo(mFinnalScrollX);
	}

	private void appendOrEdgeLeft()
	{
		if (!mIsRightToLeft)
		{
			mFirstView = null;
			mLastView = null;
			mFinnalScrollX = 0;
		} else
		{
			mFinnalScrollX = getScrollX() - getViewWidth();
		}
		smoothScrollTo(mFinnalScrollX);
	}

	/**
	 * The page width is the screen width minus the container's side widths, not this view's
	 * measured width. Paging math therefore uses getViewWidth, while edge tests use
	 * getMeasuredWidth.
	 */
	private int getViewWidth()
	{ // 可移動的範圍
		return this.getResources().getDisplayMetrics().widthPixels
				- ((BaseCandidateViewContainer) IMEController.getCandidateViewContainer())
						.getLeftAndRightWidth();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		if (mInitWords)
		{
			super.onScrollChanged(l, t, oldl, oldt);
			return;
		}
		boolean isappend = false;
		if (mCanScroll)
		{
			if (mOnScrollChange != null && mIsTouch)
			{
				mOnScrollChange.scrollchange(l, t, oldl, oldt);
			}
			// Append is asked for only while unlocked. mLock is set here and cleared only when the
			// inner layout reports a layout change, so one append request is made per layout pass.
			if (!mLock
					&& ((!mIsRightToLeft
							&& mAppendWordsListener != null
							&& mLinearLayout.getChildAt(mLinearLayout.getChildCount() - 1) != null && (getScrollX()
								+ this.getViewWidth() > mLinearLayout.getChildAt(
									mLinearLayout.getChildCount() - 1).getLeft()))
							|| (mIsRightToLeft && mAppendWordsListener != null
									&& mLinearLayout.getChildCount() > 1
									&& getScrollX() >= 0 && getScrollX()
								- mLinearLayout.getChildAt(0).getMeasuredWidth() < 0)))
			{
				mLock = true;
				isappend = mAppendWordsListener.append();
			}
			if (isappend)
			{
				if (mOnScrollerEdgeLisener != null)
				{
					mOnScrollerEdgeLisener.LeftEdge(false);
					mOnScrollerEdgeLisener.RightEdge(false);
				}
			} else
			{
				if (!mAdjustPage && mOnScrollerEdgeLisener != null)
				{ // 如果有路徑手動調整分頁功能 捨棄位置更新功能
					// The left edge counts as reached while at most 90% of the first word is
					// scrolled past, and only if the content is wider than the view. The right
					// edge works the other way: at least 10% of the last word must be visible.
					if (mLinearLayout.getChildAt(0) != null)
					{
						mOnScrollerEdgeLisener.LeftEdge((getScrollX() <= (mLinearLayout.getChildAt(0)
								.getMeasuredWidth() * PARA))
								&& mLinearLayout.getMeasuredWidth() > getMeasuredWidth());
					}
					if (mLinearLayout.getChildAt(mLinearLayout.getChildCount() - 1) != null)
					{
						mOnScrollerEdgeLisener.RightEdge(getScrollX() + this.getMeasuredWidth() >= mLinearLayout
								.getChildAt(mLinearLayout.getChildCount() - 1).getLeft()
								+ (mLinearLayout.getChildAt(mLinearLayout.getChildCount() - 1)
										.getMeasuredWidth() * (1 - PARA)));
					}
				}
			}
		}

		// When scrolling is not allowed, any scroll change is pulled back to mFinnalScrollX. This
		// pins the strip to the last computed page until a touch or page call sets mCanScroll
		// again.
		if (mCanScroll)
		{
			super.onScrollChanged(l, t, oldl, oldt);
		} else
		{
			smoothScrollTo(mFinnalScrollX);
		}
	}

	public boolean isAppend()
	{
		return !mIsRightToLeft
				&& getScrollX() + getViewWidth() > mLinearLayout.getChildAt(
					mLinearLayout.getChildCount() - 1).getLeft()
				|| (mIsRightToLeft && mLinearLayout.getChildCount() > 1 && getScrollX() >= 0 && getScrollX()
						- mLinearLayout.getChildAt(0).getMeasuredWidth() < 0);
	}

	@Override
	public void fling(int velocityX)
	{
		// Fling speed is divided by 80, so a swipe moves only a short distance and does not throw
		// past many pages.
		super.fling(velocityX / 80);
	}

	public void setInitWords(boolean istrue)
	{
		this.mInitWords = istrue;
	}

	/**
	 * Finds the child whose [left, right] span contains the x offset base, or null. It assumes
	 * children sit left to right with increasing offsets. Each probe narrows lf or rt, and the
	 * loop runs at most getChildCount() times, so a base past the last child ends with null.
	 */
	private View getWord(int base)
	{ // binary search
		int lf = 0;
		int rt = mLinearLayout.getChildCount() - 1;
		int t = 0, cnt = 0;
		for (int i = 0; i <= (mLinearLayout.getChildCount() - 1); i++)
		{
			// Math.round on the float midpoint rounds halves up, so with lf=2, rt=3 the probe is 3
			// rather than 2.
			int k = Math.round(((float) lf + rt) / (float) 2);
			if (k == t)
				cnt++;
			else
				cnt = 0;
			// When the midpoint repeats more than three times in a row, both bounds shift left by
			// one to break the stall. k is clamped at 0 so getChildAt never gets a negative index.
			if (cnt > 3)
			{ // 如果search不出來的話 避免死迴圈
				cnt = 0;
				lf--;
				rt--;
				k = Math.round(((float) lf + rt) / (float) 2);
			}
			if (k < 0) k = 0;
			t = k;
			final View element = mLinearLayout.getChildAt(k);
			if (element.getRight() < base) lf = k;
			if (element.getLeft() > base) rt = k - 1;
			if ((element.getLeft() <= base) && (element.getRight() >= base)) return element; // 如果相等的話就是它了
		}
		return null;
	}

	/**
	 * This returns -1 when there are no children, and 0 when all of them fit in one page. In
	 * right-to-left mode, a first word more than 10% scrolled past is skipped.
	 */
	public int getFristItemIndex()
	{
		if ((mLinearLayout.getChildCount() - 1) < 0) return -1;
		else if (mLinearLayout.getChildAt(mLinearLayout.getChildCount() - 1).getRight() <= getViewWidth())
		{
			return 0;
		} else
		{
			final View v = getWord(getScrollX()); // binary search
			int ret = -1;
			if (v != null) ret = mLinearLayout.indexOfChild(v);
			if (mIsRightToLeft && v != null)
			{
				if ((this.getScrollX() - v.getLeft()) > ((v.getRight() - v.getLeft()) * (1 - PARA))) // 調整開始位置 有無將後方文字切割
					ret++;
			}
			return ret;
		}
	}

	public int getLastItemIndex()
	{
		if ((mLinearLayout.getChildCount() - 1) < 0) return -1;
		else if (mLinearLayout.getChildAt(mLinearLayout.getChildCount() - 1).getRight() <= getViewWidth())
		{
			return mLinearLayout.getChildCount() - 1;
		} else
		{
			final View v = getWord(getScrollX() + getViewWidth() - 10);
			int ret = -1;
			if (v != null) ret = mLinearLayout.indexOfChild(v);
			if (!mIsRightToLeft && v != null)
			{
				if (((v.getRight() - this.getScrollX() - getViewWidth()) > ((v.getRight() - v.getLeft()) * (1 - PARA)))) // 調整結束位置 有無將前方文字切割
					ret--;
			}
			return ret;
		}
	}

	public void setAppendWordsListener(AppendWordsListener l)
	{
		mAppendWordsListener = l;
	}

	public interface AppendWordsListener
	{
		public boolean append();
	}

	public void setOnScrollerEdgeLisener(OnScrollerEdgeLisener l)
	{
		mOnScrollerEdgeLisener = l;
	}

	public interface OnScrollerEdgeLisener
	{
		public void LeftEdge(boolean isLeftedge);

		public void RightEdge(boolean isRightedge);
	}

	public void setOnScrollChange(OnScrollChange l)
	{
		mOnScrollChange = l;
	}

	public interface OnScrollChange
	{
		public void scrollchange(int l, int t, int oldl, int oldt);
	}

	public void setOnFinishLisener(OnFinishLisener l)
	{
		mOnFinishLisener = l;
	}

	public interface OnFinishLisener
	{
		public void finish();
	}

	public void setIsRightToLeft(boolean state)
	{
		mIsRightToLeft = state;
	}

	public boolean getIsRightToLeft()
	{
		return mIsRightToLeft;
	}

	public boolean getCanScroll()
	{
		return mCanScroll;
	}

	public void setCanScroll(boolean state)
	{
		mCanScroll = state;
	}

	public int getPageFirstWordIndex()
	{
		return mLinearLayout.indexOfChild(mFirstView);
	}

	public int getPageLastWordIndex()
	{
		return mLinearLayout.indexOfChild(mLastView);
	}

	public View getItem(int index)
	{
		if (index >= 0 && index < mLinearLayout.getChildCount())
			return mLinearLayout.getChildAt(index);
		else
			return null;
	}

	public int getItemCount()
	{
		return mLinearLayout.getChildCount();
	}

}
