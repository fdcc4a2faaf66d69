package com.dalviria.iqqijni.yahoo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.R;
import com.yahoo.mobile.client.share.search.interfaces.ISearchVertical;
import com.yahoo.mobile.client.share.search.ui.view.Utils;

import java.util.List;

/**
 * Footer with one equal-width label per search vertical and an indicator bar that slides under the
 * selected label.
 */
public class CustomFooterViewHolder extends CustomBaseFooterViewHolder {

	/** Width of a single tab */
	private int mTabWidth = 0;

	private View mTabIndicator;

	/** Vertical tab info */
	private List<ISearchVertical> mTabList;
    private Context mContext=null;
    
	public CustomFooterViewHolder(Context context) {
		super(context);
		mContext=context;
	}
	public CustomFooterViewHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}
	public CustomFooterViewHolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
	}
	
	@Override
	protected void createTabBar(List<ISearchVertical> tabs) {
		mTabList = tabs;
		
		super.setCustomTabList(tabs);
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout labelContainer = (LinearLayout) findViewById(R.id.iqqi_yahoo_search_footer_label_container);
		labelContainer.removeAllViews();
		
		// Initialize tabs
		for (int i = 0, idx = 0; i < mTabList.size(); i++, idx++) {
			TextView tv = (TextView) inflater.inflate(R.layout.iqqi_yahoo_search_tab, null);
			String tabName = mTabList.get(i).getLabel(mContext);
			tv.setText(tabName);

			// Width 0 with weight 1 gives each label an equal share of the row.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			tv.setOnClickListener(this);
			tv.setTag(idx);
			labelContainer.addView(tv, lp);
		}
		
		// With an empty tab list the child count is 0 and this division throws. Example: a 1080 px
		// screen with 4 tabs gives 270 px per tab.
		mTabWidth = Utils.getScreenWidth(getContext()) / labelContainer.getChildCount();
		
		mTabIndicator = findViewById(R.id.iqqi_yahoo_search_footer_indicator);
		ViewGroup.LayoutParams lp = mTabIndicator.getLayoutParams();
		lp.width = mTabWidth;
		mTabIndicator.setLayoutParams(lp);
		
		// A single tab hides the tab row by setting its height to 0.
		if (mTabList.size() == 1) {
			setTabContainerHeight(0);
		}
	}

	@Override
	protected void setSelectedIndex(int position) {
		if (mTabList != null) {
			for (int i = 0; i < mTabList.size(); i++) {
				if (i == position) {
					// Both branches pass the same colour; only the bold typeface and background
					// tell the selected tab apart.
					updateTabTextColor(i, getResources().getColor(R.color.iqqi_yahoo_search_tab_selected), true);
				} else {
					updateTabTextColor(i, getResources().getColor(R.color.iqqi_yahoo_search_tab_selected), false);
				}
			}
			updateIndicatorPosition(position);
		}
	}

	private void updateTabTextColor(int index, int color, boolean selected) {
		LinearLayout labelContainer = (LinearLayout) findViewById(R.id.iqqi_yahoo_search_footer_label_container);
		TextView tv = (TextView) labelContainer.getChildAt(index);
		if (tv != null) {
			tv.setTextColor(color);
			if (selected) {
				tv.setTypeface(null, Typeface.BOLD);
				tv.setBackgroundColor(getResources().getColor(R.color.iqqi_yahoo_search_theme_selected));
			} else {
				tv.setTypeface(null, Typeface.NORMAL);
				tv.setBackgroundColor(getResources().getColor(R.color.iqqi_yahoo_search_theme_unselected));
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void updateIndicatorPosition(float position) {
		mTabIndicator.setTranslationX(mTabWidth * position);
	}
}
