package com.dalviria.iqqijni.feature;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BasePagerAdapter;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.CustomCandidateTextSize;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.SQLite;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.UserLog;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseEditEssayListView {

    private static final int CUSTOM_ESSAY = 1;
    private static final int HACKATHON_ESSAY = 2;
    private static final int DEFAULT_ESSAY = 3;
    public static final int ITEM_VIEW_VISIBLE_MODE_FULL = 0;
    public static final int ITEM_VIEW_VISIBLE_MODE_NO_EDIT_BTN = 1;
    public static int SHOW_ESSAY_COUNT;

    private static String TAG = BaseEditEssayListView.class.getSimpleName();
    private final int DEFAULT_POSITION = -1;
    private final float TAB_HEIGHT_SCALE = 1.8f;

    private Context mContext;
    private TextView mCustomizePhrase;
    private TextView mDefaultPhrase;
    private TextView mHackathonPhrase;
    private PopupWindow mPreviewEditEssayPopup;
    private Drawable mPreviousBackground;
    private HashMap<Integer, View> mPhraseItemView;
    private View mView;
    private LinearLayout mTabTitle;
    private ArrayList<EssayPager> mEssayPagerList;
    private ArrayList<ArrayList<HashMap<String, Object>>> mEssayDataList;

    private int mFocusTab;
    /**
     * Index of the highlighted row in mPhraseItemView. It is separate from mItemPosition, which
     * tracks adapter focus and can be -1.
     */
    private int mItemIndex = 0;
    private int mItemPosition = -1;
    /**
     * Half the candidate height, e.g. 120 px gives 60 px of extra lift for the preview.
     */
    private int mPreviewOffset = CommonConfig.mCandidateHeight / 2;
    private int mUnFocusTextSize;
    private int mFocusTextSize;
    private int mUnFocusTextColor;
    private int mFocusTextColor;
    private int mItemViewVisibleMode = ITEM_VIEW_VISIBLE_MODE_FULL;
    private int mPosition = 0;
    private int mInsertPosition = -1;

    private boolean mIsPreviewShow = false;
    private boolean mIsTabChange = true;
    private boolean mEditPhraseBtnEnabled;
    private boolean mIsFillparent;
    private boolean mSupportDefaultPhrase;

    private ListView mCurrentListView;
    private ViewPager mViewPager;
    private EssayListAdapter mCurrentAdapter;
    private Class<?> mEditEssayActivity;

    private OnFinishListener mFinishListener;
    private ArrayList<HashMap<String, Object>> mUserPhraseItems;
    private ArrayList<HashMap<String, Object>> mDefaultPhraseItems;
    private ArrayList<HashMap<String, Object>> mHackathonPhraseItems;
    private String mReplaceData = null;
    private boolean isReplace = false;
    private final double PRAP_DOWNSCALING_TEXT = 0.8;
    private onButtonClickListener mOnButtonClickListener;
    protected boolean isVoiceRecognContent = false;

    public interface onContentClickListener {
        void onClick(View v, int position);
    }

    public interface onContentTouchListener {
        void onTouch(View v, MotionEvent event);
    }

    public interface onContentLongClickListener {
        void onLongClick(View v, int position);
    }

    public interface onButtonClickListener {
        void onClick(View v);
    }

    public void setSupportDefaultPhrase(boolean value) {
        mSupportDefaultPhrase = value;
    }

    public static interface OnFinishListener {
        void onClick();
    }

    public BaseEditEssayListView(Context context, int visibleMode, boolean mode) {
        this.mContext = context;
        // Tab text is 70% of the candidate text size when focused and 50% when not; 40 px gives 28
        // and 20.
        this.mFocusTextSize = (int) (CustomCandidateTextSize.getPixelTextSize() * 0.7);
        this.mUnFocusTextSize = (int) (CustomCandidateTextSize.getPixelTextSize() * 0.5);
        this.mFocusTextColor = Color.parseColor("#ffffff");
        this.mUnFocusTextColor = Color.parseColor("#999999");
        this.mIsFillparent = mode;
        mEssayPagerList = new ArrayList<EssayPager>();
        setItemViewVisibleMode(visibleMode);
    }

    public void setItemViewVisibleMode(int visibleMode) {
        mItemViewVisibleMode = visibleMode;
        mEditPhraseBtnEnabled = (mItemViewVisibleMode != ITEM_VIEW_VISIBLE_MODE_NO_EDIT_BTN);
    }

    public void setEditPhraseBtnEnabled(boolean value) {
        mEditPhraseBtnEnabled = value;
    }

    public void setEditEssayActivity(Class<?> activity) {
        mEditEssayActivity = activity;
    }

    public View getEditEssayListView() {
        return mView;
    }

    public int getFocusPosition() {
        return mItemPosition;
    }



    /**
     * Single-list mode with only the custom page and the tab bar hidden. Every string becomes a
     * map under the "ItemName" key, which getItemNameStr and the adapter read.
     */
    public void setEssayDataToListItem(ArrayList<String> TextList) {

        ArrayList<HashMap<String, Object>> Item = new ArrayList<HashMap<String, Object>>();
        HashMap<Integer, String> TmpText = new HashMap<Integer, String>();

        initEssayLayout();
        for (int i = 0; i < TextList.size(); i++) {
            TmpText.put(i, TextList.get(i));
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemName", TmpText.get(i));
            Item.add(map);
        }
        mUserPhraseItems = Item;
        ArrayList<View> viewList = new ArrayList<View>();
        EssayPager essayPager = new EssayPager(mContext, Item, R.id.iqqi_edit_essay_customize);
        mCurrentListView = essayPager.getListView();
        mCurrentAdapter = (EssayListAdapter) mCurrentListView.getAdapter();
        mEssayPagerList.add(essayPager);
        mViewPager.addView(essayPager.getView());
        viewList.add(essayPager.getView());
        mViewPager.setAdapter(new BasePagerAdapter(viewList));
        setListMaxHeight(SHOW_ESSAY_COUNT);
        // The pager takes the height setListMaxHeight just gave the list; either a fixed pixel
        // height or FILL_PARENT.
        mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, mCurrentListView.getLayoutParams().height));
        mTabTitle.setVisibility(View.GONE);

    }

    /**
     * Finds the page whose tab id matches and moves the pager to it. mCurrentAdapter is updated
     * only on a match. With no match the pager shows page 0 and mCurrentAdapter keeps its old
     * value. An empty page list throws here.
     */
    private EssayPager getCurrentPager(int id) {
        for (int i = 0; i < mEssayPagerList.size(); i++) {
            if (id == mEssayPagerList.get(i).getViewId()) {
                mViewPager.setCurrentItem(i);
                mCurrentAdapter = (EssayListAdapter) mEssayPagerList.get(i).getListView().getAdapter();
                return mEssayPagerList.get(i);
            }
        }
        mViewPager.setCurrentItem(0);
        return mEssayPagerList.get(0);
    }

    /**
     * Builds one page per non-null list, in the fixed order custom, hackathon, default. The
     * hackathon page needs SUPPORT_HACKATHON_ESSAY and the default page needs
     * mSupportDefaultPhrase. tabList and mEssayDataList stay index-aligned so page i holds list i.
     */
    public void setEssayDataToListItem(boolean isInsert, ArrayList<HashMap<String, Object>> DefaultPhraseItems,
            ArrayList<HashMap<String, Object>> UserPhraseItems, ArrayList<HashMap<String, Object>> HackathonPhraseItems) {

        mEssayDataList = new ArrayList<ArrayList<HashMap<String, Object>>>();
        ArrayList<Integer> tabList = new ArrayList<Integer>();

        mDefaultPhraseItems = DefaultPhraseItems;
        mUserPhraseItems = UserPhraseItems;
        mHackathonPhraseItems = HackathonPhraseItems;

        if (mUserPhraseItems != null) {
            tabList.add(R.id.iqqi_edit_essay_customize);
            mEssayDataList.add(mUserPhraseItems);
        }
        if (mHackathonPhraseItems != null && IQQIConfig.Functions.SUPPORT_HACKATHON_ESSAY) {
            tabList.add(R.id.iqqi_edit_essay_hackathon);
            mEssayDataList.add(mHackathonPhraseItems);
        }
        if (mDefaultPhraseItems != null && mSupportDefaultPhrase) {
            tabList.add(R.id.iqqi_edit_essay_default);
            mEssayDataList.add(mDefaultPhraseItems);
        }

        // The layout is inflated fresh on every call, so earlier views, pages and listeners are
        // replaced. mEssayPagerList is cleared too, so only the new pages are matched.
        initEssayLayout();
        mEssayPagerList.clear();
        String previousPage = "";
        ArrayList<View> viewList = new ArrayList<View>();
        for (int i = 0; i < tabList.size(); i++) {
            EssayPager essayPager = new EssayPager(mContext, mEssayDataList.get(i), tabList.get(i));
            mEssayPagerList.add(essayPager);
            mViewPager.addView(essayPager.getView());
            viewList.add(essayPager.getView());
        }
        mViewPager.setAdapter(new BasePagerAdapter(viewList));
        // Swiping keeps the tab highlight and mFocusTab in sync with the page shown.
        mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                int viewId = mEssayPagerList.get(position).getViewId();
                changeEssayPage(viewId);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // When hackathon essays are supported, the last tab shown comes back from preferences,
        // defaulting to "Hackathon". An insert always forces the custom tab so the inserted row is
        // visible. A stored value matching none of the three leaves no tab focused.
        if (IQQIConfig.Functions.SUPPORT_HACKATHON_ESSAY) {
            previousPage = checkPrevious();
            if (isInsert) {
                changeEssayPage(R.id.iqqi_edit_essay_customize);
            } else {
                if (previousPage.equals("Hackathon")) {
                    changeEssayPage(R.id.iqqi_edit_essay_hackathon);
                } else if (previousPage.equals("Custom")) {
                    changeEssayPage(R.id.iqqi_edit_essay_customize);
                } else if (previousPage.equals("Default")) {
                    changeEssayPage(R.id.iqqi_edit_essay_default);
                }
            }
        } else {
            changeEssayPage(R.id.iqqi_edit_essay_customize);
        }

        setListMaxHeight(SHOW_ESSAY_COUNT);


    }

    public void updateEssayDefaultata(
            ArrayList<HashMap<String, Object>> DefaultPhraseItems) {

        mDefaultPhraseItems = DefaultPhraseItems;
        for (EssayPager pager : mEssayPagerList) {
            if (pager.getViewId() == R.id.iqqi_edit_essay_default)
                ((EssayListAdapter) pager.getListView().getAdapter()).updateDate(mDefaultPhraseItems);
        }
    }

    private void changeEssayPage(int viewId) {
        if (viewId == R.id.iqqi_edit_essay_customize) {
            mFocusTab = CUSTOM_ESSAY;
            showCustomizePhrase();
        } else if (viewId == R.id.iqqi_edit_essay_hackathon) {
            mFocusTab = HACKATHON_ESSAY;
            showHackathonPhrase();
        } else {
            mFocusTab = DEFAULT_ESSAY;
            showDefaultPhrase();
        }
    }

    private void initEssayLayout() {
        mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.iqqi_edit_essay_list_view, null);
        mTabTitle = (LinearLayout) mView.findViewById(R.id.iqqi_edit_essay_tab);
        mViewPager = (ViewPager) mView.findViewById(R.id.iqqi_symbol_child_pager);

        if (IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD) {
            RelativeLayout root = (RelativeLayout) mView.findViewById(R.id.iqqi_edit_essay_root);
            root.setOnKeyListener(mKeyListener);
        }

        mCustomizePhrase = (TextView) mView.findViewById(R.id.iqqi_edit_essay_customize);
        mCustomizePhrase.setOnClickListener(mCustomizePhraseListener);
        mCustomizePhrase.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showCustomizePhrase();
            }
        });

        mDefaultPhrase = (TextView) mView.findViewById(R.id.iqqi_edit_essay_default);
        mDefaultPhrase.setOnClickListener(mDefaultPhraseListener);
        mDefaultPhrase.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showDefaultPhrase();
            }
        });

        mHackathonPhrase = (TextView) mView.findViewById(R.id.iqqi_edit_essay_hackathon);
        mHackathonPhrase.setOnClickListener(mHackathonPhraseListener);
        mHackathonPhrase.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showHackathonPhrase();
            }
        });

        if (IQQIConfig.Settings.TEXT_SHADOW || IQQIConfig.Settings.TEXT_THEME_SHADOW) {
            mCustomizePhrase.setTextAppearance(mContext, R.style.KeyboardViewStyle);
            mDefaultPhrase.setTextAppearance(mContext, R.style.KeyboardViewStyle);
            mHackathonPhrase.setTextAppearance(mContext, R.style.KeyboardViewStyle);
        }

        // mPhraseItemView stays null without both flags. setSelected and the adapter's bookkeeping
        // check for that and skip.
        if (IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD && IQQIConfig.Functions.FIRST_ITEM_HIGHLIGHT)
            mPhraseItemView = new HashMap<Integer, View>();

        // Tab visibility: hide the whole bar if only the custom tab can exist, or in
        // no-edit-button mode. Otherwise hide just the unsupported tab. When both optional tabs
        // are supported, all three stay.
        if ((!mSupportDefaultPhrase && !IQQIConfig.Functions.SUPPORT_HACKATHON_ESSAY) || mItemViewVisibleMode == ITEM_VIEW_VISIBLE_MODE_NO_EDIT_BTN)
            mTabTitle.setVisibility(View.GONE);
        else if(!mSupportDefaultPhrase)
            mDefaultPhrase.setVisibility(View.GONE);
        else if(!IQQIConfig.Functions.SUPPORT_HACKATHON_ESSAY)
            mHackathonPhrase.setVisibility(View.GONE);
    }

    public void setSelected(boolean state) {
        if (mPhraseItemView != null) {
            mPhraseItemView.get(mItemIndex).setSelected(state);
        }
    }

    /**
     * Items are read by the "ItemName" key. A row without that key throws on toString.
     */
    private String getItemNameStr(int position) {
        ListAdapter list = mCurrentListView.getAdapter();
        return ((HashMap<String, String>) list.getItem(position)).get("ItemName").toString();
    }

    /**
     * Runs after mFocusTab has already been stepped by one. It wraps the tab index into 1..3: 4
     * becomes 1 and 0 becomes 3. A tab whose title is GONE is skipped by stepping again in the
     * same direction. The tab bar is shown only when at least two tabs are visible, so the
     * recursion ends. Row focus is reset to the first item before the switch.
     */
    private void checkEditEssayVisibleByTab(int index, boolean isClockwise) {
        mItemPosition = 0;
        mCurrentAdapter.setFocusItem(mItemPosition);
        mCurrentListView.setSelection(mItemPosition);
        if (index > 3) {
            index = 1;
            mFocusTab = 1;
        }
        if (index < 1) {
            index = 3;
            mFocusTab = 3;
        }
        switch (index) {
        case CUSTOM_ESSAY:
            if (mCustomizePhrase.getVisibility() == View.GONE) {
                // The pre- or post-step is assigned back to mFocusTab, so the field moves by one
                // and the recursive call sees the new value.
                mFocusTab = isClockwise ? ++mFocusTab : --mFocusTab;
                checkEditEssayVisibleByTab(mFocusTab, isClockwise);
            } else
                showCustomizePhrase();
            break;
        case HACKATHON_ESSAY:
            if (mHackathonPhrase.getVisibility() == View.GONE) {
                mFocusTab = isClockwise ? ++mFocusTab : --mFocusTab;
                checkEditEssayVisibleByTab(mFocusTab, isClockwise);
            } else
                showHackathonPhrase();
            break;
        case DEFAULT_ESSAY:
            if (mDefaultPhrase.getVisibility() == View.GONE) {
                mFocusTab = isClockwise ? ++mFocusTab : --mFocusTab;
                checkEditEssayVisibleByTab(mFocusTab, isClockwise);
            } else
                showDefaultPhrase();
            break;
        }
    }

    private OnClickListener mCustomizePhraseListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            mFocusTab = CUSTOM_ESSAY;
            closePreview();
            showCustomizePhrase();
        }
    };

    private OnClickListener mDefaultPhraseListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            mFocusTab = DEFAULT_ESSAY;
            closePreview();
            showDefaultPhrase();
        }
    };

    private OnClickListener mHackathonPhraseListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            closePreview();
            showHackathonPhrase();
            mFocusTab = HACKATHON_ESSAY;
        }
    };

    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD && IQQIConfig.Functions.FIRST_ITEM_HIGHLIGHT) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mFinishListener.onClick();
                    }

                }
            }else if (event.getAction() == KeyEvent.ACTION_DOWN) {

                iqlog.i(TAG, "EssayView mItemPosition:" + mItemPosition);
                // Moving right on the custom tab first shifts focus onto the row's edit button
                // instead of the next tab. mIsTabChange turns false, so the next Right falls
                // through to tab switching, and Enter opens the editor instead of committing.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && mFocusTab == CUSTOM_ESSAY && mEditPhraseBtnEnabled && mIsTabChange && mIsTabChange) {
                    mIsTabChange = false;
                    mCurrentAdapter.setButtonFocus(true);
                    result =  true;
                } else {
                	// Clears the edit-button focus only when focus is off the custom tab or on the
                	// -1 row; a row focused from the custom tab with the button highlighted keeps
                	// that state until the next move.
                	if (mFocusTab != CUSTOM_ESSAY || mItemPosition == DEFAULT_POSITION) {
                        mIsTabChange = true;
                        mCurrentAdapter.setButtonFocus(false);
                    }
                    // Tab cycling needs a visible tab bar and a focused row at 0 or above. At -1
                    // the arrow keys fall through to the up/down handling below.
                    if (mTabTitle.getVisibility() != View.GONE && mItemPosition >= 0) {

                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            mFocusTab++;
                            checkEditEssayVisibleByTab(mFocusTab, true);
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            mFocusTab--;
                            checkEditEssayVisibleByTab(mFocusTab, false);
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_TAB) {
                            mFocusTab++;
                            checkEditEssayVisibleByTab(mFocusTab, true);
                            return true;
                        }
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Down stops at the adapter's last row, so mItemPosition stays below
                        // getCount().
                        if ((mItemPosition + 1) < mCurrentAdapter.getCount()) {
                            mItemPosition++;
                            mCurrentAdapter.setFocusItem(mItemPosition);
                            mCurrentListView.setSelection(mItemPosition);
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        // Up may go one step past the first row, down to DEFAULT_POSITION (-1).
                        // That value stands for "no row focused": Enter is ignored and Left/Right
                        // no longer switch tabs.
                        if ((mItemPosition - 1) >= DEFAULT_POSITION) {
                            mItemPosition--;
                            mCurrentAdapter.setFocusItem(mItemPosition);
                            mCurrentListView.setSelection(mItemPosition);
                        }
                    }

                    // Enter or the center key is handled like tapping the row. mIsTabChange is
                    // false only after the Right press that focused the edit button, so in that
                    // state the editor opens instead.
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {// 偵測Enter鍵或中心鍵
                        if (mItemPosition >= 0) {
                        	if(mIsTabChange)
                        		mOnContentClickListener.onClick(mCurrentListView.getChildAt(0).findViewById(R.id.iqqi_edit_essay_name), mItemPosition);// 與點擊item的動作一致
                            else
                        		toEditEssayActivity(mItemPosition);
                        }
                    }

                    // mPhraseItemView is built only when both of these flags are on, so mItemIndex
                    // is moved only here. The Panasonic branch commits the row focused by
                    // mItemPosition, or the first row when none is focused.
                    if (IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD && IQQIConfig.Functions.FIRST_ITEM_HIGHLIGHT) {

                        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            if ((mItemIndex + 1) < mPhraseItemView.size()) {
                                setSelected(false);
                                mItemIndex++;
                                setSelected(true);
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            if ((mItemIndex - 1) >= 0) {
                                setSelected(false);
                                mItemIndex--;
                                setSelected(true);
                            }
                        }
                        mPosition = mItemIndex;
                    } else if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {

                        if (keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_BUTTON_B || keyCode == KeyEvent.KEYCODE_BUTTON_Y) {
                            mPosition = Math.max(mItemPosition, 0);
                            InputConnection mIc = IMEServiceInfo.getCurrentInputConnection();
                            mIc.commitText(getItemNameStr(mPosition), 1);
                            if (!mIsPreviewShow) {
                                mFinishListener.onClick();
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
                            mFinishListener.onClick();
                            result =  true;
                        }
                    }
                }
            }
            return result;
        }
    };

    public OnKeyListener getEssayKeyListener() {
        return mKeyListener;
    }

    /**
     * Every show method must set mCurrentListView through getCurrentPager before using
     * mCurrentAdapter, because that call switches the adapter to the shown page. The chosen tab is
     * saved so the next build can reopen it.
     */
    public void showCustomizePhrase() {
        if (mHackathonPhrase != null)
            cancelFocusButton(mHackathonPhrase);
        focusButton(mCustomizePhrase);
        cancelFocusButton(mDefaultPhrase);
        mCurrentListView = getCurrentPager(R.id.iqqi_edit_essay_customize).getListView();
        setItemViewVisibleMode(ITEM_VIEW_VISIBLE_MODE_FULL);
        setEditPhraseBtnEnabled(true);
        // After a replace, the list scrolls to the replaced row so its vanish animation is on
        // screen.
        if (mInsertPosition != -1)
            mCurrentListView.setSelection(mInsertPosition);
        else
            mCurrentListView.setSelection(0);
        mCurrentAdapter.setButtonFocus(false);
        mCurrentAdapter.notifyDataSetChanged();
        if (mUserPhraseItems.size() < SHOW_ESSAY_COUNT)
            setListMaxHeight(SHOW_ESSAY_COUNT);
        else
            setListMaxHeight(mUserPhraseItems.size());
        IQQIFunction.commitPreferences(mContext, mContext.getResources().getString(R.string.iqqi_feature_essay_key_previous), "Custom");
    }

    /**
     * The default and hackathon tabs are read-only. Edit buttons are hidden and disabled, and the
     * stored tab name is written for checkPrevious.
     */
    protected void showDefaultPhrase() {
        if (mHackathonPhrase != null)
            cancelFocusButton(mHackathonPhrase);
        cancelFocusButton(mCustomizePhrase);
        focusButton(mDefaultPhrase);
        mCurrentListView = getCurrentPager(R.id.iqqi_edit_essay_default).getListView();
        setItemViewVisibleMode(ITEM_VIEW_VISIBLE_MODE_NO_EDIT_BTN);
        setEditPhraseBtnEnabled(false);
        mCurrentListView.setSelection(0);
        mCurrentAdapter.setButtonFocus(false);
        mCurrentAdapter.notifyDataSetChanged();
        setListMaxHeight(mDefaultPhraseItems.size());
        IQQIFunction.commitPreferences(mContext, mContext.getResources().getString(R.string.iqqi_feature_essay_key_previous), "Default");
    }

    protected void showHackathonPhrase() {
        cancelFocusButton(mCustomizePhrase);
        cancelFocusButton(mDefaultPhrase);
        focusButton(mHackathonPhrase);
        mCurrentListView = getCurrentPager(R.id.iqqi_edit_essay_hackathon).getListView();
        setItemViewVisibleMode(ITEM_VIEW_VISIBLE_MODE_NO_EDIT_BTN);
        setEditPhraseBtnEnabled(false);
        mCurrentListView.setSelection(0);
        mCurrentAdapter.setButtonFocus(false);
        mCurrentAdapter.notifyDataSetChanged();
        setListMaxHeight(mHackathonPhraseItems.size());
        IQQIFunction.commitPreferences(mContext, mContext.getResources().getString(R.string.iqqi_feature_essay_key_previous), "Hackathon");
    }

    private String checkPrevious() {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());

        return pref.getString(mContext.getResources().getString(R.string.iqqi_feature_essay_key_previous), "Hackathon");
    }

    /**
     * ListCount is not used. The height is either fill-parent or a fixed five rows: with a button
     * height of 50 px, that is 50 × 5 × 1.12 = 280 px. Callers passing item counts have no effect
     * on the result.
     */
    private void setListMaxHeight(int ListCount) {

        int ListMaxHeight = (int) (getImageButtonHeight() * 5 * 1.12);

        LayoutParams RelativeLayoutParams = (LayoutParams) mCurrentListView.getLayoutParams();
        if (mIsFillparent) {
            RelativeLayoutParams.height = LayoutParams.FILL_PARENT;
        } else {
            RelativeLayoutParams.height = ListMaxHeight;

        }
        mCurrentListView.setLayoutParams(RelativeLayoutParams);
    }

    public void setFinishListener(OnFinishListener listener) {
        mFinishListener = listener;
    }

    private void toEditEssayActivity(int position) {
        if (mEditEssayActivity != null) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(mContext, mEditEssayActivity);

            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putString("text", getItemNameStr(position));
            intent.putExtras(bundle);

            mContext.startActivity(intent);
            mFinishListener.onClick();
            IMEServiceInfo.getService().onFinishInput();
            IMEServiceInfo.getService().hideWindow();
        }
    }

    public void setReplaceData(String data) {
        mReplaceData = data;
        mCurrentAdapter.setImageButtonReplace();
    }

    public void setReplacePosition(int position) {
        mInsertPosition = position;
    }

    /**
     * Upserts a phrase by its row position in the external "Phrase" table. A missing or empty
     * cursor inserts; otherwise the value is updated. closeDB runs even if opening failed.
     */
    public void saveData(String content, int position) {

        String tableName = "Phrase";
        String[] column = { "phrase_view_id", "phrase_value" };
        SQLite dbHelper = new SQLite(tableName, column);

        if (dbHelper.openOrCreateDatabase(SQLite.getExternalStorageDatabasePath(mContext), null)) {
            dbHelper.openOrCreateTable();
            Cursor cursor = dbHelper.queryData(new String[] { "phrase_view_id" }, new String[] { "phrase_view_id" }, new String[] { String.valueOf(position) });

            if (cursor == null || cursor.getCount() == 0) {
                String[] values = { String.valueOf(position), content };
                dbHelper.insertData(column, values);
            } else {
                dbHelper.updateData("phrase_value", content, "phrase_view_id", String.valueOf(position));
            }
            if (cursor != null)
                cursor.close();
        }
        dbHelper.closeDB();

    }

    private class EssayPager {

        private ListView mListView;
        private View mView;
        private Context mContext;
        private int mViewId;

        public EssayPager(Context context, ArrayList<HashMap<String, Object>> textList, final int viewId) {

            this.mContext = context;
            mViewId = viewId;

            EssayListAdapter adapter = new EssayListAdapter(mContext, textList, R.layout.iqqi_edit_essay_list_item, new String[] { "ItemName", "ItemButton" },
                    new int[] { R.id.iqqi_edit_essay_number, R.id.iqqi_edit_essay_name, R.id.iqqi_edit_essay_edit, R.id.iqqi_edit_essay_item_root });

            mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.iqqi_edit_essay_pager_content, null);
            mListView = (ListView) mView.findViewById(R.id.iqqi_edit_essay_list);
            // Sets the tab bar height from the focused text size, e.g. 40 px text × 1.8 = 72 px.
            // The same value is used as the tab buttons' height.
            mTabTitle.getLayoutParams().height = (int) (mFocusTextSize * TAB_HEIGHT_SCALE);
            mListView.setAdapter(adapter);
            mListView.setBackgroundColor(0);
            mListView.setOnScrollListener(mOnScrollListener);
            if (mInsertPosition != -1)
                mListView.setSelection(mInsertPosition);

            if (IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD) {
                mListView.setOnKeyListener(mKeyListener);
            }
        }

        public ListView getListView() {
            return mListView;
        }

        public View getView() {
            return mView;
        }

        public int getViewId() {
            return mViewId;
        }
    }

    private class EssayListAdapter extends BaseAdapter {

        private ArrayList<HashMap<String, Object>> mTextList;
        private Context mContext;
        private LayoutInflater mInflater;
        private RelativeLayout.LayoutParams mRelativeLayoutParams;
        private int[] mValueViewID;
        private String[] mKeyString;
        private ItemView itemView;
        private int mHeight;
        private int mTextColor;
        private int mImageButtonWidth = 1;
        private int mFocusPosition = -1;
        private boolean mIsButtonFocus = false;

        public EssayListAdapter(Context context, ArrayList<HashMap<String, Object>> textList, int resource, String[] from, int[] to) {

            this.mTextList = textList;
            this.mContext = context;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mKeyString = from;
            this.mValueViewID = to;
            this.mHeight = getImageButtonHeight();

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
            this.mTextColor = pref.getInt("key_normal_text_color", CommonConfig.mNomalKeyTextcolor);
        }

        public int getCount() {
            return mTextList.size();
        }

        public Object getItem(int position) {
            return mTextList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public void setFocusItem(int position) {
            mFocusPosition = position;
            notifyDataSetChanged();
        }

        public void setButtonFocus(boolean isFocus) {
            mIsButtonFocus = isFocus;
            notifyDataSetChanged();
        }

        public void setImageButtonReplace() {
            isReplace = true;
            notifyDataSetChanged();
        }

        public void updateDate(ArrayList<HashMap<String, Object>> textList) {
            this.mTextList = textList;
            notifyDataSetChanged();
        }

        /**
         * Rows are recycled through the ItemView tag, so every visual property is reset on each
         * call. Anything set only conditionally would otherwise carry over from another row.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView != null) {
                itemView = (ItemView) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.iqqi_edit_essay_list_item, null);
                itemView = new ItemView();
                itemView.ItemNumber = (TextView) convertView.findViewById(mValueViewID[0]);
                itemView.ItemName = (TextView) convertView.findViewById(mValueViewID[1]);
                itemView.ItemButton = (ImageButton) convertView.findViewById(mValueViewID[2]);
                itemView.ItemRoot = (RelativeLayout) convertView.findViewById(mValueViewID[3]);
            }
            itemView.ItemNumber.setTextColor(mTextColor);
            itemView.ItemName.setTextColor(mTextColor);
            itemView.ItemNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (CustomCandidateTextSize.getPixelTextSize() * PRAP_DOWNSCALING_TEXT));
            itemView.ItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (CustomCandidateTextSize.getPixelTextSize() * PRAP_DOWNSCALING_TEXT));
            if (IQQIConfig.Settings.TEXT_SHADOW || IQQIConfig.Settings.TEXT_THEME_SHADOW) {
                itemView.ItemNumber.setTextAppearance(mContext, R.style.KeyboardViewStyle);
                itemView.ItemName.setTextAppearance(mContext, R.style.KeyboardViewStyle);
            }

            mRelativeLayoutParams = (RelativeLayout.LayoutParams) itemView.ItemButton.getLayoutParams();
            mRelativeLayoutParams.height = mHeight;
            mRelativeLayoutParams.width = (int) (mHeight * 1.8);
            itemView.ItemButton.setLayoutParams(mRelativeLayoutParams);

            if (isReplace)
                itemView.ItemButton.setImageResource(R.drawable.iqqi_icon_dialog_essay_replace);
            else
                itemView.ItemButton.setImageResource(R.drawable.iqqi_icon_dialog_essay_edit);

            convertView.setTag(itemView);

            // Keeps the last non-zero button width so rows can restore it after no-edit mode has
            // set the width to 0.
            if (mRelativeLayoutParams.width != 0)
                mImageButtonWidth = mRelativeLayoutParams.width;

            if (mIsButtonFocus && mFocusPosition == position)
                itemView.ItemButton.setBackgroundResource(R.drawable.iqqi_btn_shape_button_default_focus);
            else
                itemView.ItemButton.setBackgroundResource(R.drawable.iqqi_btn_shape_button_default);

            if (mFocusPosition == position)
                itemView.ItemRoot.setBackgroundResource(R.xml.iqqi_symbol_tab_textview_transparent_gray_selected);
            else
                itemView.ItemRoot.setBackgroundResource(R.drawable.iqqi_btn_shape_anim_item);


            // The row at mInsertPosition on the custom tab plays the vanish animation, overriding
            // the focus background set just above.
            if (mFocusTab == CUSTOM_ESSAY && mInsertPosition == position) {
                itemView.ItemRoot.setBackgroundResource(R.drawable.iqqi_anim_item_vanish);
                if (itemView.ItemRoot.getBackground() instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) itemView.ItemRoot.getBackground();
                    animationDrawable.start();
                }
            }

            final HashMap<String, Object> appInfo = mTextList.get(position);
            if (appInfo != null) {

                itemView.ItemNumber.setHint((position + 1) + ". ");
                itemView.ItemName.setHint(mContext.getString(R.string.iqqi_feature_essay_edittext_hint));
                itemView.ItemName.setHintTextColor(Color.argb(128, 128, 128, 128));
                itemView.ItemNumber.setHintTextColor(Color.argb(128, 128, 128, 128));

                String name = (String) appInfo.get(mKeyString[0]);

                // An empty phrase shows only the hints: a position number and placeholder text. A
                // null value for the key throws here.
                if (name.length() > 0) {
                    itemView.ItemName.setText(name);
                    itemView.ItemNumber.setText((position + 1) + ". ");

                } else {
                    itemView.ItemNumber.setText(null);
                    itemView.ItemName.setText(null);
                }

                itemView.ItemButton.setOnClickListener(new ItemButton_Click(position));

                itemView.ItemRoot.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOnContentClickListener.onClick(v, position);
                    }
                });

                itemView.ItemRoot.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        mOnContentLongClickListener.onLongClick(v, position);
                        // Marks the long press so the click that follows is swallowed by
                        // mOnContentClickListener and the text is not committed.
                        isLongClick = true;
                        return false;
                    }
                });

                itemView.ItemRoot.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mOnTouchListener.onTouch(v, event);
                        return false;
                    }
                });

                if (mItemViewVisibleMode == ITEM_VIEW_VISIBLE_MODE_NO_EDIT_BTN) {
                    itemView.ItemButton.setVisibility(View.INVISIBLE);
                    mRelativeLayoutParams.width = 0;
                } else {
                    itemView.ItemButton.setVisibility(View.VISIBLE);
                    mRelativeLayoutParams.width = mImageButtonWidth;
                }

                itemView.ItemButton.setEnabled(mEditPhraseBtnEnabled);

                itemView.ItemButton.setLayoutParams(mRelativeLayoutParams);

                // Keeps a row-position to view map for hard-keyboard highlighting; only the row at
                // mItemIndex is selected.
                if (mPhraseItemView != null) {
                    convertView.setSelected(false);
                    if (position == mItemIndex)
                        convertView.setSelected(true);
                    mPhraseItemView.put(position, convertView);
                 }

            }

            return convertView;
        }

        private class ItemView {
            TextView ItemNumber;
            TextView ItemName;
            ImageButton ItemButton;
            RelativeLayout ItemRoot;

        }

        class ItemButton_Click implements OnClickListener {

            private int position;

            ItemButton_Click(int pos) {
                position = pos;
            }

            @Override
            public void onClick(View v) {
                // Replace mode is one-shot. The current selection is stored, or mReplaceData if
                // there is none, in the tapped slot. That slot then becomes the highlight and
                // scroll target.
                if (isReplace) {
                    isReplace = false;
                    String text = IMECommonOperator.getSelectedText();
                    if (text != null)
                        saveData(text, position);
                    else
                        saveData(mReplaceData, position);

                    setReplacePosition(position);
                    mOnButtonClickListener.onClick(v);

                } else
                    toEditEssayActivity(position);
            }
        }
    }

    public void setEssayButtonClickListener(onButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }

    private boolean isLongClick = false;

    private onContentClickListener mOnContentClickListener = new onContentClickListener() {

        @Override
        public void onClick(View v, int position) {

            // The first click after a long press only clears the flag. An empty row opens the
            // editor instead of committing an empty string.
            if (isLongClick == true) {
                isLongClick = false;
            } else {
                String listItemText = getItemNameStr(position);
                String type = "";

                if (mFocusTab == DEFAULT_ESSAY)
                    type = "PTTer";
                else if (mFocusTab == HACKATHON_ESSAY)
                    type = "Chat";
                else if (mFocusTab == CUSTOM_ESSAY)
                    type = "Custom";

                if (listItemText.equals("")) {
                    toEditEssayActivity(position);
                } else {
                    if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_VOICE && IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS
                            && IMECommonOperator.getGoogleAnalyticsFramework() != null) {
                        IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName() + "." + "語音", "語音候選清單",
                                String.valueOf(position));
                    }

                    InputConnection ic = IMEServiceInfo.getCurrentInputConnection();
                    if (ic != null) {
                        ic.commitText(listItemText, 1);
                    }
                    if (isVoiceRecognContent)
                        UserLog.recordUserLog("Mic", mContext.getFilesDir().getParent(), IMEServiceInfo.getService().getCurrentInputEditorInfo().packageName,
                                listItemText, "");

                    if (IMECommonOperator.getGoogleAnalyticsFramework() != null) {
                        IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName() + "." + "ZhuYin", "Essay", type);
                    }
                    // While a long-press preview is open the view stays up. Otherwise committing
                    // the text closes it.
                    if (!mIsPreviewShow) {
                        mFinishListener.onClick();
                    }
                }
            }
        }
    };

    private onContentLongClickListener mOnContentLongClickListener = new onContentLongClickListener() {

        @Override
        public void onLongClick(View v, int position) {
            if (mPreviousBackground != null) {
                v.setBackgroundDrawable(mPreviousBackground);
            }
            String listItemText = getItemNameStr(position);
            if (listItemText != null && listItemText.length() != 0)
                showPreview(listItemText);

            if (IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD && IQQIConfig.Functions.FIRST_ITEM_HIGHLIGHT) {
                setSelected(false);
                mItemIndex = position;
                setSelected(true);
                mIsPreviewShow = true;
            }
        }
    };

    private onContentTouchListener mOnTouchListener = new onContentTouchListener() {

        @Override
        public void onTouch(View v, MotionEvent event) {

            // On touch-down the row's background is saved and a press animation plays. Up, cancel
            // or outside restore it and close any preview.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPreviousBackground = v.getBackground();
                v.setBackgroundResource(R.drawable.iqqi_anim_item_longclick);
                AnimationDrawable animationDrawable = (AnimationDrawable) v.getBackground();
                animationDrawable.start();

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mPreviousBackground != null) {
                    v.setBackgroundDrawable(mPreviousBackground);
                }
                closePreview();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                if (mPreviousBackground != null) {
                    v.setBackgroundDrawable(mPreviousBackground);
                }
                closePreview();
            }
        }

    };

    /**
     * The preview matches the list's width and sits above the keyboard view, offset by the list
     * height plus mPreviewOffset (half the candidate height by default). Any earlier preview is
     * dismissed first so only one shows.
     */
    public void showPreview(String text) {

        if (IMEServiceInfo.getKeyboardView() != null) {

            if (mPreviewEditEssayPopup != null && mPreviewEditEssayPopup.isShowing()) {
                mPreviewEditEssayPopup.dismiss();
            }

            int paddingVer = (int) IQQIFunction.convertDpToPixel(10.0f, mContext);
            int paddingHor = (int) IQQIFunction.convertDpToPixel(15.0f, mContext);
            TextView textView = new TextView(mContext);
            textView.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, CustomCandidateTextSize.getDipTextSize());
            textView.setTextColor(mContext.getResources().getColor(R.color.iqqi_skin_background_hackathon_function));
            textView.setBackgroundColor(mContext.getResources().getColor(R.color.iqqi_color_white));
            textView.setText(text);
            mPreviewEditEssayPopup = new PopupWindow(textView, mCurrentListView.getMeasuredWidth(), LayoutParams.WRAP_CONTENT);
            mPreviewEditEssayPopup.setClippingEnabled(false);
            mPreviewEditEssayPopup.setAnimationStyle(R.style.Animations_PopUpMenu_Center);
            mPreviewEditEssayPopup.setClippingEnabled(false);
            mPreviewEditEssayPopup.setBackgroundDrawable(new ColorDrawable(0));
            IMECommonOperator.addResourceDialog(mPreviewEditEssayPopup);

            mPreviewEditEssayPopup.showAtLocation(IMEServiceInfo.getKeyboardView(), Gravity.BOTTOM, 0, mCurrentListView.getMeasuredHeight() + mPreviewOffset);
            mPreviewEditEssayPopup.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    mIsPreviewShow = false;
                    if (mPreviewEditEssayPopup != null) {
                        mPreviewEditEssayPopup.dismiss();
                    }
                }
            });
        }
    }

    public void setPreviewOffset(int offset) {
        mPreviewOffset = offset;
    }

    /**
     * Clears the reference so later calls and the dismiss listener see no popup.
     */
    public void closePreview() {
        if (mPreviewEditEssayPopup != null) {
            mIsPreviewShow = false;
            mPreviewEditEssayPopup.dismiss();
            mPreviewEditEssayPopup = null;
        }
    }

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                closePreview();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Reads the button height setting as a decimal string and returns 80% of it, e.g. "60" gives
     * 48. A missing or non-numeric value throws.
     */
    private int getImageButtonHeight() {
        int Height = Integer.parseInt(IQQIConfig.Settings.USER_SETTINGS.get(mContext.getResources().getString(R.string.iqqi_preference_dialog_imagebutton_height)));
        return (int) (Height * 0.8);
    }

    /**
     * The focused tab is disabled, so clicking it again does nothing. Both states keep the same
     * height so the bar does not jump.
     */
    private void focusButton(TextView btn) {
        btn.setFocusable(true);
        btn.setEnabled(false);
        btn.setBackgroundResource(R.xml.iqqi_symbol_tab_textview_transparent_gray_selected);
        btn.setTextColor(mFocusTextColor);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFocusTextSize);
        btn.setHeight((int) (mFocusTextSize * TAB_HEIGHT_SCALE));
    }

    private void cancelFocusButton(TextView btn) {
        btn.setEnabled(true);
        btn.setBackgroundResource(R.xml.iqqi_symbol_tab_textview_transparent_gray);
        btn.setTextColor(mUnFocusTextColor);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mUnFocusTextSize);
        btn.setHeight((int) (mFocusTextSize * TAB_HEIGHT_SCALE));
    }
}
