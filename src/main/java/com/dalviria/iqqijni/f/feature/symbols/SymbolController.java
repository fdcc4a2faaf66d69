package com.dalviria.iqqijni.f.feature.symbols;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.f.IMEController;
import com.dalviria.iqqijni.f.IMEFeatureSwitcher;
import com.dalviria.iqqijni.f.IMEView.SkinController;
import com.dalviria.iqqijni.f.R;
import com.dalviria.iqqijni.f.feature.ButtonRepeat;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SymbolController
{
    private String                  TAG                        = "MultiSymbolController";
    private static Context          mContext                   = null;
    private Display                 mDisplay;
    private TextView                mButtonBack;
    private TextView                mButtonDelete;
    private RelativeLayout          mMinorRoot;
    private View                    mKeyboardView;
    private View                    mView;
    private View                    mCandidateView;
    private List<View>              mItemTop                   = new ArrayList<View>();
    private List<View>              mItemBottom                = new ArrayList<View>();
    private List<TextView>          mTabMainCategory           = new ArrayList<TextView>();
    private SymbolChildPagerView    mCurrentSymbolPagerView;
    private String                  mTabRes[];
    private int                     mKeyWidth;
    private int                     mKeyHeight;
    private int                     mIndexTop                  = -1;
    private int                     mIndexBottom               = 1;
    private int                     mIndexGrid                 = -1;
    private HashMap<String, SymbolChildPagerView>
                                    mHashSymbolPager           = new HashMap<String, SymbolChildPagerView>();
    private int                     mFocusItem                 = 0;
    private static int              mKeyboardHeight            = 0;
    private TextView                mMainTabEmoji;
    private TextView                mMainTabFace;
    private TextView                mMainTabSymbol;
    private TextView                mMainTabMultiEmoji;
    private TextView                mMainTabMultiFace;
    
    public static final String      PREF_MAIN_CATEGORY         = "PREF_MAIN_CATEGORY";
    public static final String      PREF_MINOR_CATEGORY        = "PREF_MINOR_CATEGORY";
    public static final String      PREF_EMOJI_TYPE            = "PREF_EMOJI_TYPE";
    public static final String      EMOJI_TYPE_NATIVE          = "Emoji_Type_Native";
    public static final String      EMOJI_TYPE_ANDROID         = "Emoji_Type_Android";
    
    public SymbolController(Context context, View keyboardView, View candidateView)
    {
        mContext = context;
        SymbolResource.checkEmojiPack(mContext);
        mKeyboardView = keyboardView.findViewById(R.id.service_symbols_group);
        mKeyboardView.setVisibility(View.GONE);
        mCandidateView = candidateView;
        SymbolResource.initial(mContext);
        mTabRes = SymbolResource.MAIN_TAB_LIST;
        mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.com_dalviria_iqqijni_symbol_parent, null);
        
        mButtonBack = (TextView) mView.findViewById(R.id.com_dalviria_iqqijni_symbol_parent_key_back);
        mButtonDelete = (TextView) mView.findViewById(R.id.com_dalviria_iqqijni_symbol_parent_key_delete);
        mMainTabEmoji = (TextView) mView.findViewById(R.id.com_dalviria_iqqijni_symbol_parent_emoji);
        mMainTabFace = (TextView) mView.findViewById(R.id.com_dalviria_iqqijni_symbol_parent_face);
        mMainTabSymbol = (TextView) mView.findViewById(R.id.com_dalviria_iqqijni_symbol_parent_symbol);
        mMainTabMultiEmoji = (TextView) mView.findViewById(R.id.com_dalviria_iqqijni_symbol_parent_multi_emoji);
        mMainTabMultiFace = (TextView) mView.findViewById(R.id.com_dalviria_iqqijni_symbol_parent_multi_face);
        
        mMinorRoot = (RelativeLayout) mView.findViewById(R.id.com_dalviria_iqqijni_symbol_parent_minor_root);
        mTabMainCategory.add(mMainTabEmoji);
        mTabMainCategory.add(mMainTabFace);
        mTabMainCategory.add(mMainTabSymbol);
        if(!IQQIConfig.Functions.SYMBOL_PROJECT_VERSION)
        {
            mTabMainCategory.add(mMainTabMultiEmoji);
            mTabMainCategory.add(mMainTabMultiFace);
        }

        mButtonBack.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                IMEController.setFeatureBack(true);
                IMEFeatureSwitcher.closeSymbols();
                SymbolResource.sendItemEffect(mContext);
            }
        });
        mButtonDelete.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                String lastCommit = SymbolResource.getLastCommitSymbol();
                if(lastCommit != null && !lastCommit.equals(""))
                {
                    InputConnection mIC = IMEServiceInfo.getCurrentInputConnection();

                    try
                    {
                        // Only selects the last committed symbol when the text right before the
                        // cursor equals it, so the following delete key removes the whole symbol
                        // (which may be several chars, such as a surrogate pair) instead of one
                        // char.
                        if(mIC.getTextBeforeCursor(lastCommit.length(),0)!=null &&
                            !mIC.getTextBeforeCursor(lastCommit.length(),0).equals("") &&
                            mIC.getTextBeforeCursor(lastCommit.length(),0).
                            toString().equals(lastCommit))
                        {
                            // Element 3 of the selection params is used as the cursor end;
                            // selecting [end - length, end] covers exactly the committed text.
                            mIC.setSelection(IMECommonOperator.getUpdateSelectionParams()[3]-lastCommit.length(), IMECommonOperator.getUpdateSelectionParams()[3]);
                        }
                    }
                    catch (NullPointerException e) {}
                    catch (IndexOutOfBoundsException e) {}            
                }             
                // Delete is always sent, whether or not a selection was made, so with no
                // remembered symbol it acts as a plain backspace.
                IMEServiceInfo.getService().sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
                // Cleared after one delete so a second press does not try to select the same text
                // again.
                SymbolResource.clearLastCommitSymbol();
                SymbolResource.sendItemEffect(mContext);
            }
        });
        setCustomTypeface(mButtonBack, -554);
        setCustomTypeface(mButtonDelete, -5);
        mItemBottom.add(mButtonBack);
        // Builds the bottom bar as [back, one tab per main category, delete], so a main-tab index
        // i sits at mItemBottom index i + 1. Keyboard focus code relies on that offset
        // (mIndexBottom = mFocusItem + 1, setItemFocus(mIndexBottom - 1)).
        for(int i = 0; i < mTabRes.length; i++)
        {
            final int item = i;
            // Only as many tabs as mTabRes has entries are set up; mTabRes must not be longer than
            // mTabMainCategory, which holds three or five views depending on
            // SYMBOL_PROJECT_VERSION, or get(i) throws.
            TextView tabContent = mTabMainCategory.get(i);
            tabContent.setTypeface(SymbolResource.getTypeface());
            // Each tab resource is a hexadecimal code point turned into its character; for example
            // "1128" parses to 0x1128 and becomes one character drawn with the symbol typeface.
            tabContent.setText(new String(Character.toChars(Integer.parseInt(mTabRes[i], 16))));
            tabContent.setBackgroundResource(R.drawable.iqqi_btn_shape_symbol_item);
            tabContent.setTextColor(SymbolResource.TAB_TEXT_COLOR_UNFOCUS);
            tabContent.setGravity(Gravity.CENTER);
            tabContent.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    setItemFocus(item);
                }
            });
            tabContent.setOnTouchListener(mSymbolTouch);
            mItemBottom.add(tabContent);
        }
        mItemBottom.add(mButtonDelete);
        
        ((RelativeLayout) mKeyboardView).removeAllViews();
        ((RelativeLayout) mKeyboardView).addView(mView);
    }
    
    public View.OnTouchListener getSymbolTouchListener()
    {
        return mSymbolTouch;
    }

    private void resetLayoutSize()
    {
        mDisplay = DeviceParams.getDefaultDisplay(mContext);
        mKeyWidth = SymbolResource.getKeyWidth(mDisplay);
        mKeyHeight = SymbolResource.getMainTabHeight();
        mKeyboardHeight = IMECommonOperator.getKeyboardViewHeight();
        // Both the early assignment and the later adjustment change the same LayoutParams object;
        // the final height is keyboard height + 5dp + CANDIDATE_HEIGHT, taking over the hidden
        // candidate strip's space.
        mKeyboardView.getLayoutParams().height = mKeyboardHeight;
        ViewGroup.LayoutParams lp = mKeyboardView.getLayoutParams();
        
        if (lp != null)
        {
            lp.height = IMECommonOperator.getKeyboardViewHeight()
                    + (int) IQQIFunction.convertDpToPixel(5.0F, mContext);
            lp.height += CommonConfig.CANDIDATE_HEIGHT;
        }
        // Cached in a static field so getSymbolViewHeight can report it without an instance.
        mKeyboardHeight = mKeyboardView.getLayoutParams().height;
        for(int i = 0;i < mItemBottom.size();i++)
        {
            // Back and delete keep a fixed key width; the tabs between them share the remaining
            // width equally through weight 1 and width 0.
            if(i == 0 || i == (mItemBottom.size() - 1))
            {
                mItemBottom.get(i).setLayoutParams(new LinearLayout.LayoutParams(mKeyWidth, mKeyHeight - 2));
            }
            else
            {
                mItemBottom.get(i).setLayoutParams(new LinearLayout.LayoutParams(0,mKeyHeight - 2,1));
            }
        }
        // The symbol area fills whatever the bottom bar leaves: total height minus tab height
        // minus 5 pixels.
        mMinorRoot.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,mKeyboardHeight
                - mKeyHeight - 5));
        for(int i = 0;i < mTabMainCategory.size();i++)
        {
            TextView textView = mTabMainCategory.get(i);
            textView.setTextSize(0, mKeyHeight * 0.6F);
            textView.setGravity(Gravity.CENTER);
            IMECommonOperator.setTextViewShadow(textView);
        }
        // Creates a new repeat helper on each show, so holding delete repeats the delete click.
        ButtonRepeat repeatDelete = new ButtonRepeat(0);
        repeatDelete.setRepeatLongClick(mButtonDelete);
        repeatDelete.setRepeatOnTouch(mButtonDelete, mKeyWidth, mKeyHeight);
    }

    public void setItemFocus(int item)
    {
        iqlog.i(TAG, TAG + " setItemFocus:" + item);
        mIndexGrid = -1;
        // Indexes past mTabRes only update tab colours; no pager is built for them.
        if(item < mTabRes.length)
        {
            mCurrentSymbolPagerView = null;
            // Pagers are cached per tab resource so switching back keeps the built view and its
            // current page.
            if(mHashSymbolPager.containsKey(mTabRes[item]))
            {
                mCurrentSymbolPagerView = mHashSymbolPager.get(mTabRes[item]);
            }
            else
            {
                mCurrentSymbolPagerView = new SymbolChildPagerView(mContext,mDisplay,mTabRes[item],SymbolResource.MINOR_ALL_TAB_LIST[item]);
                mHashSymbolPager.put(mTabRes[item], mCurrentSymbolPagerView);
            }
            mFocusItem = item;
            IQQIFunction.commitPreferences(mContext, PREF_MAIN_CATEGORY, item);
            if(mCurrentSymbolPagerView != null)
            {
                int minorPage = 0;
                if(IQQIConfig.Functions.SYMBOL_PROJECT_VERSION)
                {
                    minorPage = 1;
                }
                else
                {
                    // Only the "1128" and "1129" tabs keep their last minor page; every other tab
                    // resets to page 0.
                    if(mTabRes[item].equals("1128") 
                        || mTabRes[item].equals("1129"))
                    {
                        minorPage = mCurrentSymbolPagerView.getCurrentItem();
                    }
                    IQQIFunction.commitPreferences(mContext, PREF_MINOR_CATEGORY, minorPage);   
                }
                mCurrentSymbolPagerView.setCurrentItem(minorPage);
            }
            mMinorRoot.removeAllViews();
            mMinorRoot.addView(mCurrentSymbolPagerView.getView());
        }
        // Clamps so the colour loop below always highlights a valid tab.
        if(item >= mTabMainCategory.size())
        {
            item = mTabMainCategory.size() - 1;
        }
        for(int i = 0;i < mTabMainCategory.size();i++)
        {
            if(i == item)
            {
                mTabMainCategory.get(i).setTextColor(Color.WHITE);
            }
            else
            {
                mTabMainCategory.get(i).setTextColor(SymbolResource.TAB_TEXT_COLOR_UNFOCUS);
            }
        }
    }

    public static int getSymbolViewHeight()
    {
        return mKeyboardHeight;
    }

    private void setCustomTypeface(TextView button, int keyCode)
    {
        button.setTypeface(IMECommonOperator.getIQQIFont());
        button.setText(KeyCodeMapping.getCustomFont(keyCode, ""));
        button.setTextColor(Color.WHITE);
        button.setTextSize(0, button.getLayoutParams().height * 0.85F);
        button.setGravity(Gravity.CENTER);
    }
    /*
     * ------------------------------------------- Base Function
     * -------------------------------------------
     */
    public void showSymbols()
    {
        mCandidateView.setVisibility(View.GONE);
        mKeyboardView.setVisibility(View.VISIBLE);
        SymbolResource.checkEmojiPack(mContext);
        if(IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD)
        {
            IMECommonOperator.setPopupOnKeyListener(mOnKeyListener);
        }
        // Layout must be sized before setItemFocus, because new pagers get mDisplay and their size
        // from it.
        int mainPage = getInitialMainFocus();
        resetLayoutSize();
        setItemFocus(mainPage);
        if(!mTabRes[mainPage].equals("1128") 
            && !mTabRes[mainPage].equals("1129"))
        {
            IQQIFunction.commitPreferences(mContext, PREF_MINOR_CATEGORY, 0);
        }
        if (IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT)
        {
            clearHighlight();
            // The main-category preference has just been written by setItemFocus, so this reads
            // the same index; the + 1 skips the back key.
            mIndexBottom = getInitialMainFocus() + 1;
            setTabFocus((TextView) mItemBottom.get(mIndexBottom));
        }
        mKeyboardView.setBackgroundColor(Color.TRANSPARENT);
        // Posted so the skin and key backgrounds are applied after the current layout pass.
        new Handler().post(new Runnable()
        {
            public void run()
            {
                SkinController.setSkinBackground(true);
                mButtonBack.setBackgroundResource(R.drawable.iqqi_btn_shape_symbol_key_background);
                mButtonDelete.setBackgroundResource(R.drawable.iqqi_btn_shape_symbol_key_background);
            }
        });
        mCurrentSymbolPagerView.resetLayoutSize();
        if(IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD)
        {
            IMECommonOperator.setPopupOnKeyListener(mOnKeyListener);
        }
    }

    public void closeSymbols()
    {
        iqlog.i(TAG, "closeSymbols");
        BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_NOMAL);
        mKeyboardView.setVisibility(View.GONE);
        mCandidateView.setVisibility(View.VISIBLE);
        IMECommonOperator.setPopupOnKeyListener(null);
        IMEServiceInfo.updateKeyboard();
    }

    public static int getInitialMainFocus()
    {
        // Falls back to the first main tab when nothing is stored; mContext must have been set by
        // a constructor first.
        return PreferenceManager.getDefaultSharedPreferences(mContext).getInt(PREF_MAIN_CATEGORY, 0);
    }
    
    public static int getInitialMinorFocus()
    {
        // Falls back to minor page 1.
        return PreferenceManager.getDefaultSharedPreferences(mContext).getInt(PREF_MINOR_CATEGORY, 1);
    }

    public boolean isShow()
    {
        return (mKeyboardView.getVisibility() == View.VISIBLE);
    }

    /*
     * ------------------------------------------- Listener ( Touch , Key , Gesture )
     * -------------------------------------------
     */
    private android.view.View.OnTouchListener mSymbolTouch     = new android.view.View.OnTouchListener()
                                                               {
                                                                   // Any touch drops keyboard focus (all three indexes
                                                                   // to -1) and returns false so the view's own click
                                                                   // handling still runs.
                                                                   public boolean onTouch(View v, MotionEvent event)
                                                                   {
                                                                       IMECommonOperator.setKeyPressed(true);
                                                                       /** clear Focus Event */
                                                                       clearHighlight();
                                                                       mIndexTop = mIndexBottom = mIndexGrid = -1;
                                                                       return false;
                                                                   }
                                                               };

    /** Keyboard Focus Change Event */
    
    private void clearHighlight()
    {
        /* clear bottom tab Focus */
        for(int i = 1;i < mItemBottom.size() - 1;i++)
        {
            mItemBottom.get(i).setBackgroundColor(Color.TRANSPARENT);
        }
        /* clear top type tab Unfocus */
        mItemTop = mCurrentSymbolPagerView.getTabMinorCategory();
        for(int i = 0;i < mItemTop.size();i++)
        {
            // The selected minor tab stays unmasked; the others get the unfocus mask.
            if(i == mCurrentSymbolPagerView.getCurrentItem())
            {
                mItemTop.get(i).setBackgroundColor(Color.TRANSPARENT);
            }
            else
            {
                mItemTop.get(i).setBackgroundColor(SymbolResource.TAB_RESOURCE_UNFOCUS_MASK);
            }
        }
        /* clear bottom back ,delete Focus */
        mItemBottom.get(0).setBackgroundResource(R.drawable.iqqi_btn_shape_symbol_key_background);
        mItemBottom.get(mItemBottom.size() - 1).setBackgroundResource(R.drawable.iqqi_btn_shape_symbol_key_background);
    }

    public void setTabFocus(TextView textView)
    {
        textView.setBackgroundResource(R.drawable.iqqi_btn_shape_symbol_item_focus);
    }

    /**
     * Moves keyboard focus along the bottom bar. Moving onto a category tab also opens that
     * category; moving onto back or delete only highlights it.
     */
    private void setBottomHighlight(int index, int keyCode)
    {
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if(mIndexBottom - 1 >= 0)
                {
                    clearHighlight();
                    mIndexBottom--;
                    setTabFocus((TextView) mItemBottom.get(mIndexBottom));
                    if(mIndexBottom > 0)
                    {
                        setItemFocus(mIndexBottom - 1);
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if(mIndexBottom + 1 < mItemBottom.size())
                {
                    mIndexBottom++;
                    // True for every index within the list, so moving right onto delete also calls
                    // setItemFocus with an index equal to the tab count; setItemFocus then only
                    // recolours the tabs.
                    if(mIndexBottom - 1 < mItemBottom.size() - 1)
                    {
                        clearHighlight();
                        setItemFocus(mIndexBottom - 1);
                    }
                    setTabFocus((TextView) mItemBottom.get(mIndexBottom));
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            {
                clearHighlight();
                mIndexBottom = -1;
                GridView childPagerContent = mCurrentSymbolPagerView.getGridView();
                if(childPagerContent != null && childPagerContent.getChildCount() > 0)
                {
                    mIndexGrid = 0;
                    setGridHighlight(mIndexGrid, -1);
                }
                else//if not grid view get top type tab
                {
                    mIndexTop = mCurrentSymbolPagerView.getCurrentItem();
                    setTopHighlight(mIndexTop, -1);
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN:
                clearHighlight();
                mIndexBottom = -1;
                mIndexTop = mCurrentSymbolPagerView.getCurrentItem();
                setTopHighlight(mIndexTop, -1);
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_ENTER:
            {
                // Enter acts as a click on the focused bottom item: back, delete or a category
                // tab.
                mItemBottom.get(mIndexBottom).performClick();
                break;
            }
            // -1 is the internal "focus arrived here" code: it only draws the highlight.
            case -1:
            {
                setTabFocus((TextView) mItemBottom.get(mIndexBottom));
                break;
            }
        }
    }

    /**
     * Moves keyboard focus across the minor tabs; going past either end moves to the next or
     * previous main category, at its last or first minor tab.
     */
    private void setTopHighlight(int index, int keyCode)
    {
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if(mIndexTop - 1 >= 0)
                {
                    clearHighlight();
                    mIndexTop--;
                    mCurrentSymbolPagerView.setCurrentItem(mIndexTop);
                    setTabFocus((TextView) mItemTop.get(mIndexTop));
                }
                else
                {
                    if(mFocusItem - 1 >= 0)
                    {
                        // setItemFocus runs first so mItemTop (refreshed by clearHighlight)
                        // belongs to the new category before it is indexed.
                        setItemFocus(mFocusItem - 1);
                        clearHighlight();
                        mIndexTop = mItemTop.size() - 1;
                        mCurrentSymbolPagerView.setCurrentItem(mItemTop.size() - 1);
                        setTabFocus((TextView) mItemTop.get(mIndexTop));
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if(mIndexTop + 1 < mItemTop.size())
                {
                    clearHighlight();
                    mIndexTop++;
                    mCurrentSymbolPagerView.setCurrentItem(mIndexTop);
                    setTabFocus((TextView) mItemTop.get(mIndexTop));
                }
                else
                {
                    if(mFocusItem + 1 < mTabRes.length)
                    {
                        setItemFocus(mFocusItem + 1);
                        clearHighlight();
                        mIndexTop = 0;
                        mCurrentSymbolPagerView.setCurrentItem(0);
                        setTabFocus((TextView) mItemTop.get(mIndexTop));
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                clearHighlight();
                mIndexTop = -1;
                // Up from the minor tabs wraps to the bottom bar, at the current category's tab.
                mIndexBottom = mFocusItem + 1;
                setBottomHighlight(mIndexBottom, -1);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            {
                clearHighlight();
                mIndexTop = -1;
                GridView childPagerContent = mCurrentSymbolPagerView.getGridView();
                if(childPagerContent != null && childPagerContent.getChildCount() > 0)
                {
                    mIndexGrid = 0;
                    setGridHighlight(mIndexGrid, -1);
                }
                else//if not grid view get bottom type tab
                {
                    mIndexBottom = mFocusItem + 1;
                    setBottomHighlight(mIndexBottom, -1);
                }
                break;
            }
            case -1:
            {
                // The remembered index can exceed a shorter tab list; focus then goes to the last
                // tab.
                if(mIndexTop >= mItemTop.size())
                {
                    setTabFocus((TextView) mItemTop.get(mItemTop.size() - 1));
                }
                else
                {
                    setTabFocus((TextView) mItemTop.get(mIndexTop));
                }
                break;
            }
        }
    }

    /**
     * Moves the selection inside the symbol grid. Left and right wrap within the grid; up from the
     * first row goes to the minor tabs and down from the last row goes to the bottom bar.
     */
    private void setGridHighlight(int index, int keyCode)
    {
        clearHighlight();
        SymbolChildPagerView childPager = mCurrentSymbolPagerView;
        GridView childPagerContent = mCurrentSymbolPagerView.getGridView();
        if(childPagerContent != null)
        {
            // The column count comes from the stored main category; it matches mFocusItem because
            // setItemFocus always stores it.
            int column = SymbolResource.getContentColumn(mDisplay, mTabRes[getInitialMainFocus()]);
            switch(keyCode)
            {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if(mIndexGrid - 1 >= 0)
                    {
                        mIndexGrid--;
                        childPager.setItemSelection(mIndexGrid, keyCode);
                    }
                    //else back to last page (to last item)
                    else
                    {
                        mIndexGrid = childPagerContent.getCount() - 1;
                        childPager.setItemSelection(mIndexGrid, keyCode);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if(mIndexGrid + 1 < childPagerContent.getCount())
                    {
                        mIndexGrid++;
                        childPager.setItemSelection(mIndexGrid, keyCode);
                    }
                    else //to next page (to first item)
                    {
                        mIndexGrid = 0;
                        childPager.setItemSelection(mIndexGrid, keyCode);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up and down step by a whole row; for example with 8 columns, item 10 goes up
                    // to 2, and from 2 moves on to the minor tabs.
                    if(mIndexGrid - column >= 0)
                    {
                        mIndexGrid -= column;
                        childPager.setItemSelection(mIndexGrid, keyCode);
                    }
                    else//if top
                    {
                        mIndexGrid = -1;
                        mIndexTop = mCurrentSymbolPagerView.getCurrentItem();
                        childPager.setItemSelection(mIndexGrid, keyCode);
                        setTopHighlight(mIndexTop, -1);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if(mIndexGrid + column < childPagerContent.getCount())
                    {
                        mIndexGrid += column;
                        childPager.setItemSelection(mIndexGrid, keyCode);
                    }
                    else//if last
                    {
                        mIndexGrid = -1;
                        mIndexBottom = mFocusItem + 1;
                        childPager.setItemSelection(mIndexGrid, keyCode);
                        setBottomHighlight(mIndexBottom, -1);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                case KeyEvent.KEYCODE_ENTER:
                {
                    childPager.setItemClick();
                    break;
                }
                case -1:
                    // Arriving in the grid selects the given index, passing down as the direction.
                    childPager.setItemSelection(index, KeyEvent.KEYCODE_DPAD_DOWN);
                    break;
            }
        }
    }
    
    /**
     * Key events are routed to whichever area holds focus; bottom is checked first, then top, then
     * the grid. Returning false lets the event continue to other handlers.
     */
    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener()
    {
        public boolean onKey(View v, int keyCode, KeyEvent event)
        {
            if(event.getAction() == KeyEvent.ACTION_DOWN)
            {
                if(mIndexBottom >= 0) // if focus on bottom tab
                {
                    setBottomHighlight(mIndexBottom, keyCode);
                }
                else if(mIndexTop >= 0) // if focus on top tab
                {
                    setTopHighlight(mIndexTop, keyCode);
                }
                else
                {
                    setGridHighlight(mIndexGrid, keyCode);
                }
            }
            else if(event.getAction() == KeyEvent.ACTION_UP)
            {
                // On key release the grid selection is applied again, only while the grid holds
                // focus.
                if(mIndexGrid >= 0)
                {
                    mCurrentSymbolPagerView.setItemSelection(mIndexGrid, keyCode);
                }
            }
            return false;
        }
    };
}
