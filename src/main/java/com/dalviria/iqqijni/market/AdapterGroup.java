/*
 * Adapter that shows prebuilt theme views, one per position, taken from a map of ThemeUnit. When a
 * row is first laid out, getView moves that theme view into the inflated row container; on later
 * calls it only copies the theme view's width and height to the row.
 */
package com.dalviria.iqqijni.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dalviria.iqqijni.R;

import java.util.HashMap;

public class AdapterGroup extends BaseAdapter
{
	private Context mContext;
	/**
	 * Keys are expected to run from 0 to size-1; getView reads each entry without a null check.
	 */
	private HashMap<Integer, ThemeUnit> mThemeRes;
	private ViewTag mViewTag;

	public AdapterGroup(Context c, HashMap<Integer, ThemeUnit> themeRes)
	{
		mContext = c;
		mThemeRes = themeRes;
	}

	private class ViewTag
	{
	}

	public int getCount()
	{
		return mThemeRes.size();
	}

	public Object getItem(int position)
	{
		// Falls back to the position itself, as an Integer, when no entry exists.
		return mThemeRes.containsKey(position) ? mThemeRes.get(position) : position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.iqqi_listview_item_view, parent, false);
			mViewTag = new ViewTag();
			convertView.setTag(mViewTag);
		}
		else
		{
			mViewTag = (ViewTag) convertView.getTag();
		}
		// a new row: move the theme view into it; otherwise only resize the row to the theme view
		if (parent.getChildCount() == position)
		{
			// A view can have only one parent, so it is detached before being added;
			// removeAllViews empties the whole previous container, not just this view.
			if(mThemeRes.get(position).getView().getParent() != null)
			{
				((ViewGroup) mThemeRes.get(position).getView().getParent()).removeAllViews();
			}
			((LinearLayout) convertView).addView(mThemeRes.get(position).getView());
		}
		else
		{
			convertView.getLayoutParams().height = mThemeRes.get(position).getView().getLayoutParams().height;
			convertView.getLayoutParams().width = mThemeRes.get(position).getView().getLayoutParams().width;
		}
		return convertView;
	}
}
