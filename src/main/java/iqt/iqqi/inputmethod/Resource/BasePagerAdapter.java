package iqt.iqqi.inputmethod.Resource;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A pager over a fixed list of page views. A page that is already a child of the pager (some
 * callers add the views themselves before setting the adapter) is used where it is.
 */
public class BasePagerAdapter extends PagerAdapter {

	private final List<View> mViews;

	public BasePagerAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		if (view.getParent() != container) {
			if (view.getParent() instanceof ViewGroup)
				((ViewGroup) view.getParent()).removeView(view);
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
