package com.dalviria.iqqijni.f.feature.symbols;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalviria.iqqijni.f.R;

import iqt.iqqi.inputmethod.Resource.BasePagerAdapter;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a tab strip and a ViewPager for one symbol category, one page per tab code; tab and page
 * stay in step in both directions through their change listeners.
 */
public class SymbolChildPagerView {
	private final String TAG        = "SymbolChildPagerView";
	private View 	  mView;
	private Context   mContext;
	private TabHost   mTabHost;
	private ViewPager mViewPager;
	
	private List<Object> 		mSymbolView;
	private List<View> 			mTabMinorCategory     = new ArrayList<View>();
	private int                 mMinorTabHeight;
	private int                 mFocusItem = 0;

	private List<View> 	 		mViewList;
	private Display      		mDisplay;
	
	private String[]     		mTabs;
	private String       		mCategory;

    private boolean             mIsDefault = true;
	public SymbolChildPagerView(Context context, Display display, String category, String[] tabs)
	{
		this.mContext     = context;
		this.mTabs        = tabs;
		this.mCategory    = category;
		this.mDisplay     = display;
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.com_dalviria_iqqijni_symbol_child_pager, null);
		
		initialContent();
	}
	
	/**
	 * Finds views and builds lists afresh each call, but mTabMinorCategory is never cleared, so a
	 * second call appends a second set of tab labels.
	 */
	@SuppressLint("NewApi")
	public void initialContent()
	{
		mViewPager  = (ViewPager)  mView.findViewById(R.id.com_dalviria_iqqijni_symbol_child_pager);
		mTabHost	= (TabHost)    mView.findViewById(R.id.com_dalviria_iqqijni_symbol_child_tabhost);
		
		mTabHost.setup();
		
		mViewList   = new    ArrayList<View>();
		mSymbolView = new    ArrayList<Object>();

		this.mMinorTabHeight = SymbolResource.getMinorTabHeight();
		LinearLayout.LayoutParams    params = new LinearLayout.LayoutParams(0, this.mMinorTabHeight, 1);
		TabHost.TabSpec        tabSpec;
		TextView    category;
		for (int i = 0; i < mTabs.length; i++) 
		{
			tabSpec = mTabHost.newTabSpec(mTabs[i]);
			category = new TextView(mContext);
			category.setTypeface(SymbolResource.getTypeface());
			// Each tab code is a hex code point, shown as one character in the symbol typeface; a
			// code that is not hex throws NumberFormatException.
			category.setText(new String(Character.toChars(Integer.parseInt(mTabs[i], 16))));
			category.setBackgroundResource(R.drawable.iqqi_btn_shape_symbol_item);
			category.setGravity(Gravity.CENTER);
			category.setLayoutParams(params);
			
			TextPaint paint = category.getPaint();
			float     width = paint.measureText(category.getText().toString());
			// Layout width is 0 with weight 1, so the text is shrunk only when a fixed positive
			// width is narrower than the text.
			if (category.getLayoutParams().width > 0 && category.getLayoutParams().width < width) 
			{
				float scale = ((category.getLayoutParams().width / width) * 0.8f);
				category.setTextSize(TypedValue.COMPLEX_UNIT_PX, category.getTextSize() * scale);
			}
			
			tabSpec.setIndicator(category);
			
			tabSpec.setContent(new TabHost.TabContentFactory() 
			{
				@Override
				public View createTabContent(String tag) 
				{
					View view = new View(mContext);
					view.setMinimumWidth(0);
					view.setMinimumHeight(0);
					return view;
				}
			});
			
			mTabHost.addTab(tabSpec);
			
			mTabMinorCategory.add(category); 
		}
		
		if(Build.VERSION.SDK_INT >= 11)
		{
			// A 1 px wide bitmap the height of the tab, filled with the unfocus mask colour,
			// serves as the tab divider.
			Bitmap   b = Bitmap.createBitmap(1, this.mMinorTabHeight, Bitmap.Config.ARGB_4444);
			b.eraseColor(SymbolResource.TAB_RESOURCE_UNFOCUS_MASK);
			mTabHost.getTabWidget().setDividerDrawable(new BitmapDrawable(b));
		}	
		
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{ 
			@Override
			public void onTabChanged(String tabId) 
			{	
				final int selected = mTabHost.getCurrentTab();
				if (IQQIConfig.Functions.SYMBOL_PROJECT_VERSION == false) 
				{
					// Some categories reload page 0 data when their first tab is chosen. The
					// reload is posted, so it runs after the page switch below.
					new Handler().post(new Runnable() 
					{
						@Override
						public void run() 
						{
							if (selected == 0 && mCategory.equals("1125")) 
							{
								String[] content    = SymbolResource.getContentResource(mContext, "112A");
								String[] contentCH  = SymbolResource.getContentData(mContext, "112A");
								((SymbolChildView)mSymbolView.get(selected)).updateData(content, contentCH);
							}
							else if (selected == 0 && mCategory.equals("1126")) 
							{
								String[] contentCH  = SymbolResource.getContentString(mContext, "1131");
								((SymbolChildView)mSymbolView.get(selected)).updateData(null, contentCH);
							}
							else if (selected == 0 && mCategory.equals("1127")) 
							{
								String[] contentCH  = SymbolResource.getContentString(mContext, "1138");
								((SymbolChildView)mSymbolView.get(selected)).updateData(null, contentCH);
							}
						}
					});
				}
				
				mViewPager.setCurrentItem(selected);
				setItemFocus(selected);
			}
		});
		
		for (int i = 0; i < mTabs.length; i++) 
		{
			SymbolChildView symbolView = null;
			SymbolAdView    adView     = null;
			
			// These three categories fill pages from string content only. For other categories,
			// tab "1262" becomes the ad/emoji-style page.
			if (mCategory.equals("1126") ||
				mCategory.equals("1127") ||
				mCategory.equals("1128")) 
			{
				symbolView = new SymbolChildView(mContext, mDisplay, mCategory, i, null, 
						                         SymbolResource.getContentString(mContext, mTabs[i]));
			}
			else
			{
				if (mTabs[i].equals("1262"))
				{
					adView = new SymbolAdView(mContext, mDisplay);
				}
				else 
				{
					String[] view = SymbolResource.getContentResource(mContext, mTabs[i]);
					String[] view_ch = SymbolResource.getContentData(mContext, mTabs[i]);
					symbolView = new SymbolChildView(mContext, mDisplay, mCategory, i, view, view_ch);
				}
			}
			
			// mSymbolView and mViewList are filled in the same order, so an index is the same for
			// the tab, the page and the object.
			if (symbolView != null) 
			{
				mViewList.add(symbolView.getView());
				mSymbolView.add(symbolView);
			}
			else
			{
				mSymbolView.add(adView);
				mViewList.add(adView.getView());
			}
		}
		
		mViewPager.setAdapter(new BasePagerAdapter(mViewList));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int arg0) { }
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { }
			
			@Override
			public void onPageSelected(int position) 
			{	
				mTabHost.setCurrentTab(position);
			}
		});
	}
	
	public void resetLayoutSize()
	{
		this.mMinorTabHeight = SymbolResource.getMinorTabHeight();
		if (mSymbolView == null) return;
		for (int i = 0; i < mSymbolView.size(); i++) 
		{
			if (mSymbolView.get(i) instanceof SymbolChildView) 
			{
				((SymbolChildView)mSymbolView.get(i)).resetLayoutSize();
			}
		}
	}
	
	/**
	 * Before any tab is focused (mIsDefault), this returns a fixed default, 0 or 1 depending on
	 * the config flag, rather than the pager's position.
	 */
	public int getCurrentItem()
	{
		int category = 1;
		if (mCategory.equals("1128") || mCategory == "1129") 
		{
			category = 0;
		}
		else
		{
			if (mViewPager != null) 
			{
				if (mIsDefault) 
				{
					if (IQQIConfig.Functions.SYMBOL_PROJECT_VERSION) 
					{
						category = 0;
					}
					else
					{
						category = 1;
					}
				}
				else
				{
					category = mViewPager.getCurrentItem();
				}
				
			}
			else
			{
				if (IQQIConfig.Functions.SYMBOL_PROJECT_VERSION) 
				{
					category = 0;
				}
				else
				{
					category = 1;
				}
			}
		}
		
		return category;
	}
	
	public void setCurrentItem(int item)
	{
		mTabHost.setCurrentTab(item);
		setItemFocus(item);
	}
	
	/**
	 * Any focus change clears mIsDefault. The index is saved as the minor category except for tab
	 * "1127". Every page's selection is reset to -1.
	 */
	private void setItemFocus(int item)
	{
		iqlog.i(TAG, "SymbolChildPagerView setItemFocus:" + item + ", " + mTabs[item]);
		mIsDefault = false;
		mFocusItem = item;
		if (!mTabs[item].equals("1127"))IQQIFunction.commitPreferences(mContext, "PREF_MINOR_CATEGORY", item);
		
		if (mTabMinorCategory != null)
		{
			for (int i = 0; i < mTabMinorCategory.size(); i++) 
			{
				TextView category = (TextView) mTabMinorCategory.get(i);
				// Tab text is 65% of the minor tab height; this uses the height read at the last
				// init or resetLayoutSize().
				category.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mMinorTabHeight * 0.65f);
				if ((i == mFocusItem) || (mCategory == "1128"))
				{
					category.setTextColor(Color.WHITE);
					category.setBackgroundDrawable(null);
				}
				else
				{
					category.setTextColor(SymbolResource.TAB_TEXT_COLOR_UNFOCUS);
					category.setBackgroundColor(SymbolResource.TAB_RESOURCE_UNFOCUS_MASK);
				}
				IMECommonOperator.setTextViewShadow(category);
			}
		}
		
		if (mSymbolView == null) return;
		for (int i = 0; i < mSymbolView.size(); i++) 
		{
			if (mSymbolView.get(i) instanceof SymbolChildView) 
			{
				((SymbolChildView) mSymbolView.get(i)).setItemSelection(-1, 0);
			}
		}		
	}

	/**
	 * These forwarders act only when the current page is a SymbolChildView; an ad page does
	 * nothing, or returns -1 or null.
	 */
	public void setItemClick() 
	{
		if (mSymbolView.get(mViewPager.getCurrentItem()) instanceof SymbolChildView) 
		{
			((SymbolChildView)mSymbolView.get(mViewPager.getCurrentItem())).setItemClick();
		}
	}
	
	public int getItemSelection()
	{
		return (mSymbolView.get(mViewPager.getCurrentItem()) instanceof SymbolChildView)?
		                        ((SymbolChildView)mSymbolView.get(mViewPager.getCurrentItem())).getItemSelection() : -1;
	}
	
	public GridView getGridView()
	{
		return (mSymbolView.get(mViewPager.getCurrentItem()) instanceof SymbolChildView)?
			    ((SymbolChildView)mSymbolView.get(mViewPager.getCurrentItem())).getGridView() : null;
	}
	
	public void setItemSelection(int position, int keyCode)
	{
		if (mSymbolView.get(mViewPager.getCurrentItem()) instanceof SymbolChildView)
		{
			((SymbolChildView)mSymbolView.get(mViewPager.getCurrentItem())).setItemSelection(position, keyCode);
		}
	}
	
	public List<View> getTabMinorCategory()
	{
		return mTabMinorCategory;
	}
	
	public View getView()
	{
		return mView;
	}
}
