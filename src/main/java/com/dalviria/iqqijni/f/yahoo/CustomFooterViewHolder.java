package com.dalviria.iqqijni.f.yahoo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.f.R;
import com.yahoo.mobile.client.share.search.interfaces.ISearchVertical;
import com.yahoo.mobile.client.share.search.ui.view.Utils;

import java.util.List;

public class CustomFooterViewHolder extends CustomBaseFooterViewHolder {

    private View mTabIndicator;
    private List<ISearchVertical> mTabList;
    private int mTabWidth = 0;
    private Context mContext = null;

    public CustomFooterViewHolder(Context context) {
        super(context);
        mContext = context;
    }
    
    public CustomFooterViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    
    public CustomFooterViewHolder(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void  createTabBar(List<ISearchVertical> tabList) {
    	
    	mTabList = tabList;
    	
        //Custom list of labels
        setCustomTabList(mTabList);

        //Get the layout inflater to create new views for the labels.
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //The container holding the label views.
        LinearLayout labelContainer = (LinearLayout) findViewById(R.id.iqqi_yahoo_search_footer_label_container);

        //Remove any existing views - including design time placeholder.
        labelContainer.removeAllViews();

        // Add a view for each label.
        for (int i = 0; i < mTabList.size(); ++i) {
             // Inflate a new text view.
            TextView tv = (TextView) inflater.inflate(R.layout.iqqi_yahoo_search_tab, null);

            String tabName = mTabList.get(i).getLabel(mContext);
            tv.setText(tabName);
            // Set width so that the text views will be distributed across the width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            tv.setOnClickListener(this);
            // The tag holds the tab index, which the click listener in the base class can read
            // back.
            tv.setTag(i);

            labelContainer.addView(tv, lp);
        }
        
        // Throws ArithmeticException if the tab list is empty, since no labels were added. For
        // example, a 1080 pixel screen with 4 tabs gives a 270 pixel tab.
        mTabWidth  = Utils.getScreenWidth(getContext()) / labelContainer.getChildCount();
        // Get size of indicator. Resize to fit tab
        mTabIndicator = findViewById(R.id.iqqi_yahoo_search_footer_indicator);
        ViewGroup.LayoutParams params = mTabIndicator.getLayoutParams();
        params.width = mTabWidth;
        mTabIndicator.setLayoutParams(params);
        
        if (mTabList.size() == 1) {
            // Only 1 tab. Hide tab container.
            setTabContainerHeight(0);
        }
    }

    /**
     * Update the title tab with the currently-selected index.
     *
     * @param index The selected index.
     */
    @Override
    protected void setSelectedIndex(int index) {
    	// Does nothing until createTabBar has run, so an early call leaves every tab unchanged.
    	if (mTabList != null) {
	    	for (int i = 0; i < mTabList.size(); ++i) {
	    		if(i == index) {
	    			updateTabTextColor(i, getResources().getColor(R.color.iqqi_yahoo_search_tab_selected), true);
	    		} else {
	    			// Selected and unselected tabs get the same text color; they differ only by
	    			// bold weight and background color.
	    			updateTabTextColor(i, getResources().getColor(R.color.iqqi_yahoo_search_tab_selected), false);
	    		}
	    	}
	    	updateIndicatorPosition(index);
    	}
    }
    
    private void updateTabTextColor(int index, int color, boolean selected) {
    	
    	//The container holding the label views.
    	LinearLayout labelContainer = (LinearLayout) findViewById(R.id.iqqi_yahoo_search_footer_label_container);
        // Get the text view holding text first
        TextView tv = (TextView) labelContainer.getChildAt(index);
        // An index past the last label finds no child and is skipped.
        if (tv != null) {
        	tv.setTextColor(color);
        	if(selected) {
        		tv.setTypeface(null, Typeface.BOLD);
        		tv.setBackgroundColor(getResources().getColor(R.color.iqqi_yahoo_search_theme_selected));
        	}
        	else {
        		tv.setTypeface(null, Typeface.NORMAL);
        		tv.setBackgroundColor(getResources().getColor(R.color.iqqi_yahoo_search_theme_unselected));
        	}
        }
    }
    
    /**
     * Update the position of the tab indicator.
     *
     * @param offset The position offset, in tabs.
     */
    @SuppressLint("NewApi")
	@Override
    protected void updateIndicatorPosition(float offset) {
        // Offset is in tabs, so 1.5 with 270 pixel tabs moves the indicator 405 pixels.
        mTabIndicator.setTranslationX(mTabWidth * offset);
    }
}
