package com.dalviria.iqqijni.feature.symbols;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.symbols.util.StickerAssetsFileUtils;

import iqt.iqqi.inputmethod.Resource.BasePagerAdapter;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;
import java.util.List;

public class SymbolChildPagerView {

    private final String                TAG                    = "SymbolChildPagerView";

    private Context                     mContext;

    private String[]                    mTabs;
    private String                      mCategory;

    private View                        mView;

    private Display                     mDisplay;

    private ViewPager                   mViewPager;
    private TabHost                     mTabHost;

    private List<View>                  mViewList;
    private List<ChildView>             mSymbolView;

    private List<View>                  mTabMinorCategory      = new ArrayList<View>();

    private int                         mMinorTabHeight;

    private int                         mFocusItem             = 0;

    private boolean                     mIsDefault             = true;

    public SymbolChildPagerView(Context context, Display display, String category, String[] tabs) {

        mContext = context;
        mTabs = tabs;
        mCategory = category;
        mDisplay = display;

        mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.com_dalviria_iqqijni_symbol_child_pager, null);

        initialContent();
    }

    @SuppressLint("NewApi")
    public void initialContent() {
        mViewPager = (ViewPager) mView.findViewById(R.id.com_dalviria_iqqijni_symbol_child_pager);
        mTabHost = (TabHost) mView.findViewById(R.id.com_dalviria_iqqijni_symbol_child_tabhost);
        mTabHost.setup();

        mViewList = new ArrayList<View>();
        mSymbolView = new ArrayList<ChildView>();

        mMinorTabHeight = SymbolResource.getMinorTabHeight();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, mMinorTabHeight, 1);

        for (int i = 0; i < mTabs.length; i++) {

            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTabs[i]);

            TextView text = new TextView(mContext);
            text.setTypeface(SymbolResource.getTypeface());
            // Sticker tabs show their names as plain text; every other category stores tab labels
            // as hex code points, so a label that is not valid hex throws NumberFormatException
            // here.
            if ("STICKER".equals(mCategory)) {
                text.setText(mTabs[i]);
            } else {
                text.setText(new String(Character.toChars(Integer.parseInt(mTabs[i], 16))));
            }
            text.setBackgroundResource(R.drawable.iqqi_btn_shape_symbol_item);
            text.setGravity(Gravity.CENTER);
            text.setLayoutParams(layoutParams);

            // Shrink the tab text when it is wider than the tab
            TextPaint paint = text.getPaint();
            float len = paint.measureText(text.getText().toString());
            // The weight-based layout params have width 0 at this point, so the tab width is taken
            // as an equal share of the display width.
            float tabWidth = (float) mDisplay.getWidth() / mTabs.length;
            if (tabWidth < len) {
                len = tabWidth / len;
                len *= 0.8f;
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * len);
            }

            tabSpec.setIndicator(text);
            // The TabHost content is an empty placeholder; the real pages live in the ViewPager,
            // and the tab listener and the page listener keep the two in step.
            tabSpec.setContent(new TabHost.TabContentFactory() {

                public View createTabContent(String tag) {

                    View output = new View(mContext);
                    output.setMinimumWidth(0);
                    output.setMinimumHeight(0);
                    return output;
                }
            });

            mTabHost.addTab(tabSpec);
            mTabMinorCategory.add(text);
        }

        // The divider is a 1 px wide bitmap filled with the unfocused mask colour, as tall as a
        // minor tab.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            Bitmap bm = Bitmap.createBitmap(1, mMinorTabHeight, Bitmap.Config.ARGB_4444);
            bm.eraseColor(SymbolResource.TAB_RESOURCE_UNFOCUS_MASK);
            mTabHost.getTabWidget().setDividerDrawable(new BitmapDrawable(bm));
        }

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                final int selected = mTabHost.getCurrentTab();

                // The posted refresh reloads the first tab of categories 1125, 1126 and 1127 when
                // it is selected, so newly used items appear. It only runs when the symbol project
                // version flag is off.
                if (!IQQIConfig.Functions.SYMBOL_PROJECT_VERSION) {
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {

                            // The first tab holds the recently used items, so reload it
                            if (selected == 0 && mCategory.equals("1125")) {

                                String[] resource = SymbolResource.getContentResource(mContext, "112A");
                                String[] data = SymbolResource.getContentData(mContext, "112A");
                                // This cast assumes page 0 of these categories is a
                                // SymbolChildView, which holds because only 1262 tabs create
                                // SymbolAdView.
                                SymbolChildView childView = (SymbolChildView) mSymbolView.get(selected);

                                childView.updateData(resource, data);

                            } else if (selected == 0 && mCategory.equals("1126")) {

                                String[] data = SymbolResource.getContentString(mContext, "1131");
                                SymbolChildView childView = (SymbolChildView) mSymbolView.get(selected);

                                childView.updateData(null, data);

                            } else if (selected == 0 && mCategory.equals("1127")) {

                                String[] data = SymbolResource.getContentString(mContext, "1138");
                                SymbolChildView childView = (SymbolChildView) mSymbolView.get(selected);

                                childView.updateData(null, data);
                            }
                        }
                    });
                }

                mViewPager.setCurrentItem(selected);
                setItemFocus(selected);
            }
        });

        for (int i = 0; i < mTabs.length; i++) {

            ChildView view = null;

            // Pages are added in tab order, so mSymbolView and mViewList indices match tab
            // indices; the sticker branch uses the tab index to pick from STICKER_ASSETS_NAME.
            if (mCategory.equals("1127") || mCategory.equals("1126") || mCategory.equals("1128")) {

                view = new SymbolChildView(mContext, mDisplay, mCategory, i, null, SymbolResource.getContentString(mContext, mTabs[i])); // Text Type

            } else if (mCategory.equals("STICKER")) {

                view = new StickerChildView(mContext, mDisplay, mCategory, StickerAssetsFileUtils.stickerResMap.get(StickerAssetsFileUtils.STICKER_ASSETS_NAME[i]));
            } else {

                // Tab 1262 holds the emoji style chooser instead of a symbol grid.
                if (mTabs[i].equals("1262")) {

                    view = new SymbolAdView(mContext, mDisplay);

                } else {

                    view = new SymbolChildView(mContext, mDisplay, mCategory, i, SymbolResource.getContentResource(mContext, mTabs[i]), SymbolResource.getContentData(mContext, mTabs[i]));
                }
            }

            if (view != null) {
                mViewList.add(view.getView());
                mSymbolView.add(view);
            }
        }

        BasePagerAdapter adapter = new BasePagerAdapter(mViewList);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mTabHost.setCurrentTab(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });
    }

    public void resetLayoutSize() {

        mMinorTabHeight = SymbolResource.getMinorTabHeight();

        if (mSymbolView != null) {

            for (int i = 0; i < mSymbolView.size(); i++) {

                if (mSymbolView.get(i) instanceof SymbolChildView) {

                    ((SymbolChildView) mSymbolView.get(i)).resetLayoutSize();
                }
            }
        }
    }

    public int getCurrentItem() {

        int item = 0;

        // Category 1128 always reports item 0. Until a tab has been focused, the default is 1 when
        // the symbol project version flag is off and 0 otherwise.
        if (!mCategory.equals("1128")) {

            if (mViewPager != null) {

                if (mIsDefault) {
                    item = !IQQIConfig.Functions.SYMBOL_PROJECT_VERSION ? 1 : 0;
                } else {
                    item = mViewPager.getCurrentItem();
                }
            }

            else {
                // null condition
                item = !IQQIConfig.Functions.SYMBOL_PROJECT_VERSION ? 1 : 0;
            }
        }

        return item;
    }

    public void setCurrentItem(int position) {

        mTabHost.setCurrentTab(position);
        setItemFocus(position);
    }

    private void setItemFocus(int item) {

        // mTabs[item] throws if item is outside the tab range; callers pass indices taken from the
        // TabHost or ViewPager.
        iqlog.i(TAG, TAG + " setItemFocus:" + item + ", " + mTabs[item]);

        mIsDefault = false;
        mFocusItem = item;

        if (mTabs[item].equals("1262")) {
            ((SymbolAdView) mSymbolView.get(item)).updateContent();
        }

        // The minor category index is stored for every tab except one labelled 1127.
        if (!mTabs[item].equals("1127")) {
            IQQIFunction.commitPreferences(mContext, "PREF_MINOR_CATEGORY", item);
        }

        if (mTabMinorCategory != null) {

            for (int i = 0; i < mTabMinorCategory.size(); i++) {

                TextView textview = ((TextView) mTabMinorCategory.get(i));
                textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMinorTabHeight * 0.65f);

                // In category 1128 every tab is drawn as focused.
                if (i != mFocusItem && !"1128".equals(mCategory)) {
                    textview.setTextColor(SymbolResource.TAB_TEXT_COLOR_UNFOCUS);
                    textview.setBackgroundColor(SymbolResource.TAB_RESOURCE_UNFOCUS_MASK);
                } else {
                    textview.setTextColor(Color.WHITE);
                    textview.setBackgroundDrawable(null);
                }

                IMECommonOperator.setTextViewShadow(textview);
            }
        }

        if (mSymbolView != null) {

            for (int i = 0; i < mSymbolView.size(); i++) {

                if (mSymbolView.get(i) instanceof SymbolChildView) {
                    // Clears the keyboard selection on every grid page so that moving between tabs
                    // leaves no highlighted item behind.
                    mSymbolView.get(i).setItemSelection(-1, KeyEvent.KEYCODE_UNKNOWN);
                }
            }
        }
    }

    public void setItemClick() {

        // Only grid pages take key-driven clicks and selection; the ad page and sticker pages
        // ignore them.
        if (mSymbolView.get(mViewPager.getCurrentItem()) instanceof SymbolChildView) {
            mSymbolView.get(mViewPager.getCurrentItem()).setItemClick();
        }
    }

    public int getItemSelection() {

        if (mSymbolView.get(mViewPager.getCurrentItem()) instanceof SymbolChildView) {

            return mSymbolView.get(mViewPager.getCurrentItem()).getItemSelection();

        } else {
            return -1;
        }
    }

    public GridView getGridView() {

        if (mSymbolView.get(mViewPager.getCurrentItem()) instanceof SymbolChildView) {

            return mSymbolView.get(mViewPager.getCurrentItem()).getGridView();

        } else if (mSymbolView.get(mViewPager.getCurrentItem()) instanceof StickerChildView) {

            return mSymbolView.get(mViewPager.getCurrentItem()).getGridView();

        } else {
            return null;
        }
    }

    public void setItemSelection(int position, int keyCode) {

        if (mSymbolView.get(mViewPager.getCurrentItem()) instanceof SymbolChildView) {
            mSymbolView.get(mViewPager.getCurrentItem()).setItemSelection(position, keyCode);
        }
    }

    public List<View> getTabMinorCategory() {

        return mTabMinorCategory;
    }

    public View getView() {
        return mView;
    }
}
