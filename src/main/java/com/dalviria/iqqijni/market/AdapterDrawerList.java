/*
 * List adapter for a drawer menu: each row shows an icon glyph and a title taken from a map keyed
 * by position, and one focused row gets a highlight colour. Rows are recycled through a ViewHolder
 * kept in the view's tag, and text sizes scale with the display width. A click reports the row
 * position to a GeneralInterface.OnItemClickListener, and setFocusItem moves the highlight and
 * redraws.
 */
package com.dalviria.iqqijni.market;

import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.GeneralInterface;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;

import java.util.HashMap;

public class AdapterDrawerList extends BaseAdapter
{
	/**
	 * Keys are expected to run from 0 to size-1, each value an array holding the icon code String
	 * at index 0 and the title String at index 1; a missing key makes getView throw.
	 */
	private HashMap<Integer, Object[]> mValue = new HashMap<Integer, Object[]>();
	private GeneralInterface.OnItemClickListener mItemClickListener;
	/**
	 * Position drawn highlighted; -1 matches no row.
	 */
	public int mFocusPos = -1;
	private Context mContext;
	private ViewHolder mViewHolder;
	private int mHighlightColor;
	private float mDensity;
	private Display mDispaly;

	public AdapterDrawerList(Context c, GeneralInterface.OnItemClickListener listener, HashMap<Integer, Object[]> value)
	{
		mContext = c;
		mValue = value;
		mItemClickListener = listener;
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mDispaly = wm.getDefaultDisplay();
		mDensity = mContext.getResources().getDisplayMetrics().density;
		mHighlightColor = mContext.getResources().getColor(R.color.iqqi_color_market_highlight_blue); // 被選取時的顏色
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.iqqi_listview_item_icon, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.icon = (TextView) convertView.findViewById(R.id.iqqi_listview_item_icon_image);
			mViewHolder.title = (TextView) convertView.findViewById(R.id.iqqi_listview_item_icon_title);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is set again on each bind, because a recycled view keeps whatever the
		// previous row left in it.
		mViewHolder.icon.setTypeface(IMECommonOperator.getIQQIFont());
		mViewHolder.icon.setText(KeyCodeMapping.getFront((String) mValue.get(position)[0]));
		// Sizes are in pixels with integer division: the icon is width/15 and the title width/20,
		// so a 1080 px wide display gives 72 px and 54 px.
		mViewHolder.icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDispaly.getWidth() / 15);
		mViewHolder.icon.setTextColor(0xFF000000);
		mViewHolder.title.setText((String) mValue.get(position)[1]);
		mViewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDispaly.getWidth() / 20);
		mViewHolder.title.setTextColor(0xFF000000);
		// Both branches set a background so a recycled row never keeps an old highlight.
		if (mFocusPos == position)
			convertView.setBackgroundColor(mHighlightColor);
		else
			convertView.setBackgroundResource(R.drawable.iqqi_shape_market_list_item);
		// A new listener is attached on each bind so a recycled view reports its current position,
		// not the one it was created for.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mItemClickListener.onClick(position);
			}
		});
		return convertView;
	}

	private class ViewHolder
	{
		public TextView icon;
		public TextView title;
	}

	/**
	 * notifyDataSetChanged makes the list rebind, so both the old and the new focus rows repaint.
	 */
	public void setFocusItem(int pos)
	{
		mFocusPos = pos;
		notifyDataSetChanged();
	}

	public int getCount()
	{
		return mValue.size();
	}

	/**
	 * Returns the row's Object[], or null when the map has no such key.
	 */
	public Object getItem(int position)
	{
		return mValue.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}
}
