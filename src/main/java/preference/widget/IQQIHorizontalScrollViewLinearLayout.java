package preference.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row of candidate words inside an IQQIHorizontalScrollView. It tells its scroll view each time
 * it has been laid out, so the scroll view can apply a scroll position that needs the new widths.
 */
public class IQQIHorizontalScrollViewLinearLayout extends LinearLayout
{
	private IQQILayoutChangeListener mLayoutChangeListener;

	public interface IQQILayoutChangeListener
	{
		public void onLayoutChange();
	}

	public IQQIHorizontalScrollViewLinearLayout(Context context)
	{
		super(context);
	}

	public void setOnLayoutChangeListener(IQQILayoutChangeListener listener)
	{
		mLayoutChangeListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		if (mLayoutChangeListener != null)
		{
			mLayoutChangeListener.onLayoutChange();
		}
	}
}
