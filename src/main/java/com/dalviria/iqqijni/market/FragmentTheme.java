package com.dalviria.iqqijni.market;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.BasePagerAdapter;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts two pages, cloud themes at index 0 and local themes at index 1, with a tab strip and a
 * sliding highlight bar above them. The activity and both page units are static so the static
 * reload methods can reach the live instance.
 */
public class FragmentTheme extends Fragment {
    private static Activity mActivity;
    /*ViewPager*/
    private ViewPager mPager;
    private List<View> mFragmentList = new ArrayList<>();
    private View mView;
    private String[] SKIN_TABS;
    /*抬头*/
    private LinearLayout mTabsRoot;
    private View mHighlightRoot;
    private LinearLayout mRoot;
    private int mScreenWidth;
    private int mTabCount = 0;
    /*Local & Cloud Unit*/
    public static boolean mIsShowLocal;
    private static SubViewThemeCloud mThemeCloud;
    private static SubViewThemeLocal mThemeLocal;

    /**
     * Consumed once by the next onResume, which switches to the local page and then clears the
     * flag.
     */
    public static void setThemeShowLocal() {
        mIsShowLocal = true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        /*初始化预览图片文件夹*/
        String root = FileHelper.getIQQIPath(mActivity, 0);
        FileHelper.builderFile(root);
        FileHelper.builderFile(root + "/Preview");
        FileHelper.builderFile(root + "/Custom");
        SKIN_TABS = mActivity.getResources().getStringArray(R.array.iqqi_feature_market_theme_tab_list);
        /*初始化Data*/
        MarketInfo.initialMarketList(mActivity);
        // The list outlives the view, so without clearing it a recreated view would add the two
        // pages a second time.
        mFragmentList.clear();
        mView = (LinearLayout) inflater.inflate(R.layout.iqqi_market_fragment_theme, container, false);
        mView.setBackgroundColor(Color.WHITE);
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        /*Tab抬头*/
        mTabsRoot = (LinearLayout) mView.findViewById(R.id.iqqi_market_tabs_root);
        mRoot = (LinearLayout) mView.findViewById(R.id.iqqi_market_tabs_highlight_root);
        mPager = (ViewPager) mView.findViewById(R.id.iqqi_market_theme_viewpager);
        // Used as a divisor in onPageScrolled, so the tab array must not be empty.
        mTabCount = SKIN_TABS.length;
        mTabsRoot.setBackgroundColor(getResources().getColor(R.color.iqqi_color_market_blue));
        for (int i = 0; i < SKIN_TABS.length; i++) {
            mTabsRoot.addView(MarketInfo.getTabView(mActivity, i, SKIN_TABS[i], Color.TRANSPARENT, mScreenWidth, mTabCount, mPager));
        }
        // A null index and empty label give a bar that only marks position. It is sized for one
        // tab and moves under the tab row.
        mHighlightRoot = MarketInfo.getTabView(mActivity, null, "", getResources().getColor(R.color.iqqi_color_market_highlight_blue), mScreenWidth, mTabCount, mPager);
        mRoot.addView(mHighlightRoot);
        /*获得Local & Cloud View*/
        mThemeCloud = new SubViewThemeCloud(mActivity);
        mThemeLocal = new SubViewThemeLocal(mActivity);
        mFragmentList.add(mThemeCloud.getView());
        mFragmentList.add(mThemeLocal.getView());
        mPager.setAdapter(new BasePagerAdapter(mFragmentList));
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Assumes child i of the tab row is a LinearLayout whose first child is the label
                // TextView, in SKIN_TABS order.
                for (int i = 0; i < SKIN_TABS.length; i++) {
                    if (i != position) {
                        LinearLayout ll = (LinearLayout) mTabsRoot.getChildAt(i);
                        TextView labelTitle = (TextView) ll.getChildAt(0);
                        labelTitle.setTextColor(Color.WHITE);
                    } else {
                        LinearLayout ll = (LinearLayout) mTabsRoot.getChildAt(i);
                        TextView labelTitle = (TextView) ll.getChildAt(0);
                        labelTitle.setTextColor(getResources().getColor(R.color.iqqi_color_market_highlight_blue));
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHighlightRoot.getLayoutParams();
                // Each tab is screenWidth / tabCount wide, with integer division first. For 1080
                // px and 2 tabs, position 0 at offset 0.5 gives 540 * 0 + 540 * 0.5 = 270.
                params.leftMargin = (int) (mScreenWidth / mTabCount * position + mScreenWidth / mTabCount * positionOffset);
                mHighlightRoot.setLayoutParams(params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadThemeLayout();
        if (mIsShowLocal) {
            mIsShowLocal = false;
            // Index 1 is the local page, because it was added second to mFragmentList.
            mPager.setCurrentItem(1);
            // The delay lets the page switch and layout settle before the local view scrolls to or
            // marks the current theme. The null check covers onDestroy running within the 500 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mThemeLocal != null)
                        mThemeLocal.showCurrentTheme();
                }
            }, 500);
        }
    }

    /**
     * Unlike reloadThemeLayout, this refreshes only the theme units on both pages and leaves the
     * local layout alone. Before onAttach it does nothing.
     */
    public static void updateThemeLayout() {
        if (mActivity != null) {
            MarketInfo.initialMarketList(mActivity);
            if (mThemeCloud != null)
                mThemeCloud.updateThemeUnit();
            if (mThemeLocal != null)
                mThemeLocal.updateThemeUnit();
        }
    }

    public static void reloadThemeLayout() {
        if (mActivity != null) {
            MarketInfo.initialMarketList(mActivity);
            if (mThemeCloud != null)
                mThemeCloud.updateThemeUnit();
            if (mThemeLocal != null)
                mThemeLocal.updateLayout();
        }
        // This runs even when mActivity is null, so it is reached before any attach.
        DeviceParams.logMemoryInfo(mActivity, "ThemeLog");
    }

    @Override
    public void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mThemeLocal != null)
            mThemeLocal.clearCache();
        if (mThemeCloud != null)
            mThemeCloud.clearCache();
        // Clearing the statics stops the static update and reload methods and the delayed runnable
        // from touching views of a destroyed fragment. mActivity is released as well.
        mActivity = null;
        mThemeCloud = null;
        mThemeLocal = null;
        mView = null;
        System.gc();
    }
}
