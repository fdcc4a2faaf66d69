package com.dalviria.iqqijni.feature.symbols;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.IMEFeatureSwitcher;
import com.dalviria.iqqijni.IMEView.SkinController;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.ButtonRepeat;
import com.dalviria.iqqijni.feature.symbols.util.StickerAssetsFileUtils;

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

/*
 * SymbolController.java
 *
 *   The controller of symbol input feature.
 *   Such as Emoji, Symbols, Kaomoji,......。
 */

public class SymbolController {

	public static final String PREF_EMOJI_TYPE = "PREF_EMOJI_TYPE";
	public static final String EMOJI_TYPE_ANDROID = "Emoji_Type_Android";
	public static final String EMOJI_TYPE_NATIVE = "Emoji_Type_Native";

	public static final String PREF_MAIN_CATEGORY = "PREF_MAIN_CATEGORY";
	public static final String PREF_MINOR_CATEGORY = "PREF_MINOR_CATEGORY";
	private String TAG = "MultiSymbolController";

	private static Context mContext;

	// =======Layout=====================
	private View mKeyboardView;
	private View mCandidateView;
	private static int mKeyboardHeight = 0;
	private List<View> mItemTop = new ArrayList<View>();
	private List<View> mItemBottom = new ArrayList<View>();
	private List<View> mTabMainCategory = new ArrayList<View>();
	private String[] mTabRes;
	private int mIndexTop = -1;
	private int mIndexBottom = 1;
	private int mIndexGrid = -1;

	private HashMap<String, SymbolChildPagerView> mHashSymbolPager = new HashMap<String, SymbolChildPagerView>();
	private SymbolChildPagerView mCurrentSymbolPagerView;
	private RelativeLayout mMinorRoot;
	private int mFocusItem = 0;
	private static final int KEYCODE_DEFAULT = -1;

	// ========View=====================
	private View mView;
	private TextView mButtonBack;
	private TextView mButtonDelete;

	private TextView mMainTabEmoji;
	private TextView mMainTabFace;
	private TextView mMainTabSymbol;

	private TextView mMainTabMultiEmoji;
	private TextView mMainTabMultiFace;
	private ImageButton mMainTabSticker;
	private int mKeyWidth;
	private int mKeyHeight;
	private Display mDisplay;

	public SymbolController(Context context, View aParentView,
			View candidateView) {

		mContext = context;
		SymbolResource.checkEmojiPack(mContext);

		mKeyboardView = aParentView.findViewById(R.id.service_symbols_group);
		mKeyboardView.setVisibility(RelativeLayout.GONE);

		mCandidateView = candidateView;

		SymbolResource.initial(mContext);
		mTabRes = SymbolResource.MAIN_TAB_LIST;

		// =========Initial Symbol View=============
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.com_dalviria_iqqijni_symbol_parent, null);

		mButtonBack = (TextView) mView
				.findViewById(R.id.com_dalviria_iqqijni_symbol_parent_key_back);
		mButtonDelete = (TextView) mView
				.findViewById(R.id.com_dalviria_iqqijni_symbol_parent_key_delete);

		mMainTabEmoji = (TextView) mView
				.findViewById(R.id.com_dalviria_iqqijni_symbol_parent_emoji);
		mMainTabFace = (TextView) mView
				.findViewById(R.id.com_dalviria_iqqijni_symbol_parent_face);
		mMainTabSymbol = (TextView) mView
				.findViewById(R.id.com_dalviria_iqqijni_symbol_parent_symbol);
		mMainTabMultiEmoji = (TextView) mView
				.findViewById(R.id.com_dalviria_iqqijni_symbol_parent_multi_emoji);
		mMainTabMultiFace = (TextView) mView
				.findViewById(R.id.com_dalviria_iqqijni_symbol_parent_multi_face);
		mMinorRoot = (RelativeLayout) mView
				.findViewById(R.id.com_dalviria_iqqijni_symbol_parent_minor_root);

		mMainTabSticker = (ImageButton) mView
				.findViewById(R.id.com_dalviria_iqqijni_symbol_parent_sticker);

		mTabMainCategory.add(mMainTabEmoji);
		mTabMainCategory.add(mMainTabFace);
		mTabMainCategory.add(mMainTabSticker);

		mTabMainCategory.add(mMainTabSymbol);

		if (!IQQIConfig.Functions.SYMBOL_PROJECT_VERSION) {
			mTabMainCategory.add(mMainTabMultiEmoji);
			mTabMainCategory.add(mMainTabMultiFace);
		}

		// =========================================
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IMEController.setFeatureBack(true);
				IMEFeatureSwitcher.closeSymbols();		

				SymbolResource.sendItemEffect(mContext);
			}
		});

		mButtonDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String lastFrontSymbol = SymbolResource.getLastCommitSymbol();
				
				if (lastFrontSymbol != null && !lastFrontSymbol.equals("")) {
				
					InputConnection mIC = IMEServiceInfo
					.getCurrentInputConnection();
					try {
						// The check ensures the text just before the cursor is exactly the last
						// committed symbol before it is selected. Selecting it makes the single
						// DEL below remove the whole symbol, for example a surrogate pair or a
						// multi-character kaomoji, instead of one char.
						if(mIC.getTextBeforeCursor(lastFrontSymbol.length(), 0) != null
							&& !mIC.getTextBeforeCursor(lastFrontSymbol.length(), 0).equals("") 
							&& mIC.getTextBeforeCursor(lastFrontSymbol.length(), 0).toString().equals(lastFrontSymbol)){

							// Element 3 of the update-selection params is used as the cursor end.
							// The selection spans the symbol's length back from it.
							mIC.setSelection(IMECommonOperator.getUpdateSelectionParams()[3] - lastFrontSymbol.length(), IMECommonOperator.getUpdateSelectionParams()[3]);
	    		       }
					}catch(NullPointerException e){
					}catch(IndexOutOfBoundsException e){
					}						
				}
										
				// DEL is sent even when nothing was selected, so the delete key always removes at
				// least one character.
				IMEServiceInfo.getService().sendDownUpKeyEvents(
						KeyEvent.KEYCODE_DEL);				
				
				SymbolResource.clearLastCommitSymbol();

				SymbolResource.sendItemEffect(mContext);
			}
		});

		// ===========Custom Font==============
		setCustomTypeface(mButtonBack, -554);
		setCustomTypeface(mButtonDelete, -5);

		// ========================================

		mItemBottom.add(mButtonBack);
		// mItemBottom index 0 is the back button and the last index is delete, so tab i sits at
		// mItemBottom index i + 1. Key navigation relies on this offset. mTabMainCategory must
		// hold at least mTabRes.length views, or get(i) throws.
		for (int i = 0; i < mTabRes.length; i++) {
			View tabContent = mTabMainCategory.get(i);
			if (tabContent instanceof TextView) {
				((TextView) tabContent).setTypeface(SymbolResource
						.getTypeface());
				((TextView) tabContent).setText(new String(Character
						.toChars(Integer.parseInt(mTabRes[i], 16))));
				
				tabContent.setBackgroundResource(R.drawable.iqqi_btn_shape_symbol_item);
				((TextView) tabContent).setTextColor(SymbolResource.TAB_TEXT_COLOR_UNFOCUS);
				((TextView) tabContent).setGravity(Gravity.CENTER);
			}
			final int item = i;
			tabContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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

	public View.OnTouchListener getSymbolTouchListener() {
		return mSymbolTouch;
	}

	/**
	 * Any touch on a tab drops hard-key focus: all three indices become -1 and highlights are
	 * cleared. Returning false lets the click listener still run.
	 */
	private View.OnTouchListener mSymbolTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent evt) {
			IMECommonOperator.setKeyPressed(true);
			clearHighlight();
			// With all indices at -1, the next key press goes to setGridHighlight with index -1.
			mIndexTop = mIndexBottom = mIndexGrid = -1;

			return false;
		}
	};

	private void resetLayoutSize() {

		mDisplay = DeviceParams.getDefaultDisplay(mContext);
		mKeyWidth = SymbolResource.getKeyWidth(mDisplay);
		mKeyHeight = SymbolResource.getMainTabHeight();

		mKeyboardHeight =IMECommonOperator.getKeyboardViewHeight();
		
		mKeyboardView.getLayoutParams().height = mKeyboardHeight;

		// The height set two lines up is replaced here when params is not null. The final height
		// is keyboard height + 5dp + candidate height, and mKeyboardHeight is re-read from it. For
		// example, 600 + 10 (5dp at density 2) + 120 = 730.
		ViewGroup.LayoutParams params = mKeyboardView
				.getLayoutParams();
	    if (params != null) {
	        params.height = IMECommonOperator.getKeyboardViewHeight() + (int) IQQIFunction.convertDpToPixel(5, mContext);
	        params.height += CommonConfig.mCandidateHeight;
	    }
	    mKeyboardHeight = mKeyboardView.getLayoutParams().height;

		// Back and delete get a fixed key width. Every tab in between gets zero width with weight
		// 1, so the tabs share the remaining row equally.
		for (int i = 0; i < mItemBottom.size(); i++) {
			if (i == 0 || i == mItemBottom.size() - 1) {

				mItemBottom.get(i).setLayoutParams(
						new LinearLayout.LayoutParams(mKeyWidth,
								mKeyHeight - 2));
			} else {
				mItemBottom.get(i).setLayoutParams(
						new LinearLayout.LayoutParams(0, mKeyHeight - 2, 1));
			}

		}

		// The pager area fills what remains below the tab row. With 730 total and 80 tab height
		// that gives 730 - 80 - 5 = 645.
		mMinorRoot
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, mKeyboardHeight
								- mKeyHeight - 5));

		for (int i = 0; i < mTabMainCategory.size(); i++) {
			View view = mTabMainCategory.get(i);
			if (view instanceof TextView) {
				((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX,
						mKeyHeight * 0.6f);
				((TextView) view).setGravity(Gravity.CENTER);
				IMECommonOperator.setTextViewShadow((TextView) view);
			}
		}
		
		// A new ButtonRepeat is attached each time the layout is reset, that is, on every
		// showSymbols.
		ButtonRepeat repeatDelete = new ButtonRepeat(0);
		repeatDelete.setRepeatLongClick(mButtonDelete);
		repeatDelete.setRepeatOnTouch(mButtonDelete, mKeyWidth, mKeyHeight);

	}

	/**
	 * item is a main-tab index. Pager views are created lazily and cached by tab key, so returning
	 * to a tab keeps its minor page. The chosen tab is saved as PREF_MAIN_CATEGORY for the next
	 * open.
	 */
	public void setItemFocus(int item) {
		iqlog.i(TAG, TAG + " setItemFocus:" + item);
		mIndexGrid = -1;
		if (item < mTabRes.length) {
			mCurrentSymbolPagerView = null;

			if (mHashSymbolPager.containsKey(mTabRes[item])) {
				mCurrentSymbolPagerView = mHashSymbolPager.get(mTabRes[item]);
			} else {
                String[] arrayList;
                
                if ("STICKER".equals(mTabRes[item])){
                	arrayList = StickerAssetsFileUtils.STICKER_ASSETS_NAME;
                }else{
                	// MINOR_ALL_TAB_LIST is indexed by the same position as MAIN_TAB_LIST. A
                	// sticker tab takes its minor list from the sticker asset names instead.
                	arrayList = SymbolResource.MINOR_ALL_TAB_LIST[item];
                }                
				mCurrentSymbolPagerView = new SymbolChildPagerView(mContext,
						mDisplay, mTabRes[item],
						arrayList);
				mHashSymbolPager.put(mTabRes[item], mCurrentSymbolPagerView);
			}
            mFocusItem = item;
            IQQIFunction.commitPreferences(mContext,PREF_MAIN_CATEGORY, item);
			if (mCurrentSymbolPagerView != null) {
				int minorIndex = 0;
				if (!IQQIConfig.Functions.SYMBOL_PROJECT_VERSION) {
	    			// Only tabs "1128" and "1129" keep their current minor page. Every other tab
	    			// is reset to minor page 0.
	    			if (mTabRes[item].equals("1128") || mTabRes[item].equals("1129")) {
	    				minorIndex = mCurrentSymbolPagerView.getCurrentItem();
	    			}
	                IQQIFunction.commitPreferences(mContext,PREF_MINOR_CATEGORY,minorIndex);
				}
				mCurrentSymbolPagerView.setCurrentItem(minorIndex);
			}
			
			// This runs only when item < mTabRes.length. A larger index leaves the pager unchanged
			// but still moves the highlight.
			mMinorRoot.removeAllViews();
			mMinorRoot.addView(mCurrentSymbolPagerView.getView());

		}
		// An out-of-range item is clamped to the last tab for highlighting only.
		if (item >= mTabMainCategory.size()) {
			item = mTabMainCategory.size() - 1;
		}
		for (int i = 0; i < mTabMainCategory.size(); i++) {
			View view = mTabMainCategory.get(i);
			if (i == item) {
				if (view instanceof TextView)
					((TextView) view).setTextColor(Color.WHITE);
 
				else if (view instanceof ImageButton)
					((ImageButton) view).setImageResource(R.drawable.ic_keyboard_symbol_sticker_light);

			} else {
				if (view instanceof TextView)
					((TextView) view).setTextColor(SymbolResource.TAB_TEXT_COLOR_UNFOCUS);
				else if (view instanceof ImageButton)
					((ImageButton) view).setImageResource(R.drawable.ic_keyboard_symbol_sticker_dark);
			}
		}
	}
		

    public static int getSymbolViewHeight() {
        return mKeyboardHeight;
    }   
    
	/**
	 * The text size is 85% of the view's layout height, so the view must already have layout
	 * params when this is called.
	 */
	private void setCustomTypeface(TextView button, int keyCode) {
		button.setTypeface(IMECommonOperator.getIQQIFont());
		button.setText((KeyCodeMapping.getCustomFont(keyCode, "")));
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX,button.getLayoutParams().height * 0.85f);
		button.setGravity(Gravity.CENTER);
	}
 
	/**
	 * getInitialMainFocus is read before setItemFocus writes it, so the saved tab is restored.
	 * resetLayoutSize must run first because setItemFocus passes mDisplay to new pager views.
	 */
	public void showSymbols() {

		mCandidateView.setVisibility(View.GONE);
		mKeyboardView.setVisibility(View.VISIBLE);

		SymbolResource.checkEmojiPack(mContext);

		if (IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD) {
			IMECommonOperator.setPopupOnKeyListener(mOnKeyListener);
		}
		
		int mainPage=getInitialMainFocus();
		resetLayoutSize();
		setItemFocus(mainPage);
		
		// The saved minor page is kept only for tabs "1128" and "1129". On other tabs it is
		// cleared to 0.
		if(!(mTabRes[mainPage].equals("1128")||mTabRes[mainPage].equals("1129")))
		{
			IQQIFunction.commitPreferences(mContext,PREF_MINOR_CATEGORY,0);		
		}
		
		if (IQQIConfig.Functions.FOR_SMART_TV_KEYBOARD_LAYOUT) {
			clearHighlight();
			// A bottom index is the tab index + 1 because of the back button at position 0. The
			// tab may be a TextView or the sticker ImageButton.
			mIndexBottom = getInitialMainFocus() + 1;
			setTabFocus(mItemBottom.get(mIndexBottom));
		}

		mKeyboardView.setBackgroundColor(0x00000000);		
		// Skin and key backgrounds are applied on a later pass of the message queue, after the
		// visibility change.
		new Handler().post(new Runnable()
        {
          @Override
          public void run() {
            SkinController.setSkinBackground(true);
            mButtonBack.setBackgroundResource(R.drawable.iqqi_btn_shape_symbol_key_background);
            mButtonDelete.setBackgroundResource(R.drawable.iqqi_btn_shape_symbol_key_background);
          }
        });
        
		// This relies on setItemFocus having set mCurrentSymbolPagerView. It is null if the saved
		// tab index is out of range.
		mCurrentSymbolPagerView.resetLayoutSize();
			
		if (IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD) {
			IMECommonOperator.setPopupOnKeyListener(mOnKeyListener);
		}
	}
	

	public void closeSymbols() {
		iqlog.i(TAG, "closeSymbols");

		BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_NOMAL);
		mKeyboardView.setVisibility(View.GONE);
		mCandidateView.setVisibility(View.VISIBLE);
		
		IMECommonOperator.setPopupOnKeyListener(null);
		if (IMEController.getCurrentIMEID().equals("BeldeNixHW")) {
			IMEServiceInfo.updateKeyboard();
        } 
	}

	/**
	 * Both reads use the static mContext set by the latest constructor. The main tab defaults to 0
	 * and the minor tab defaults to 1.
	 */
	public static int getInitialMainFocus() {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		return settings.getInt(PREF_MAIN_CATEGORY, 0);
	}

	public static int getInitialMinorFocus() {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		return settings.getInt(PREF_MINOR_CATEGORY, 1);
	}


	public boolean isShow() {
		return mKeyboardView.getVisibility() == View.VISIBLE;
	}

	/**
	 * This clears the tab backgrounds but not back and delete, which get their key background
	 * restored. Every minor tab except the current page gets the unfocus mask.
	 */
	private void clearHighlight() {
		for (int i = 1; i < mItemBottom.size() - 1; i++) {
			mItemBottom.get(i)
					.setBackgroundColor(0);
		}
		mItemTop = mCurrentSymbolPagerView.getTabMinorCategory();

		for (int i = 0; i < mItemTop.size(); i++) {
			if (i == mCurrentSymbolPagerView.getCurrentItem()) {
				mItemTop.get(i).setBackgroundColor(0);
			} else {
				mItemTop.get(i).setBackgroundColor(
						SymbolResource.TAB_RESOURCE_UNFOCUS_MASK);
			}
		}
		mItemBottom.get(0).setBackgroundResource(
				R.drawable.iqqi_btn_shape_symbol_key_background);
		mItemBottom.get(mItemBottom.size() - 1).setBackgroundResource(
				R.drawable.iqqi_btn_shape_symbol_key_background);

	}

	public void setTabFocus(View textView) {
		textView.setBackgroundResource(R.drawable.iqqi_btn_shape_symbol_item_focus);
	}

	/**
	 * On key down, focus is in exactly one zone, checked in order: bottom row, then minor tabs,
	 * then grid. On key up, the grid selection is re-applied. Returning false never consumes the
	 * key.
	 */
	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (mIndexBottom >= 0) {
					setBottomHighlight(mIndexBottom, keyCode);
				} else if (mIndexTop >= 0) {
					setTopHighlight(mIndexTop, keyCode);
				} else {
					setGridHighlight(mIndexGrid, keyCode);
				}

			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				if (mIndexGrid >= 0) {
					mCurrentSymbolPagerView.setItemSelection(mIndexGrid,
							keyCode);
				}
			}

			return false;
		}
	};

	/**
	 * index is ignored and mIndexBottom is used instead. Moving left or right over a tab also
	 * switches the pager to that tab. At index 0 (back), no tab is selected.
	 */
	private void setBottomHighlight(int index, int keyCode) {
		switch (keyCode) {
		case KEYCODE_DEFAULT:
			setTabFocus(mItemBottom.get(mIndexBottom));
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			clearHighlight();
			mIndexBottom = -1;

			GridView childPagerContent = mCurrentSymbolPagerView.getGridView();
			if (childPagerContent != null && childPagerContent.getChildCount() > 0) {
				mIndexGrid = 0;
				setGridHighlight(mIndexGrid, KEYCODE_DEFAULT);
			} else {
				mIndexTop = mCurrentSymbolPagerView.getCurrentItem();
				setTopHighlight(mIndexTop, KEYCODE_DEFAULT);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			clearHighlight();
			mIndexBottom = -1;
			mIndexTop = mCurrentSymbolPagerView.getCurrentItem();
			setTopHighlight(mIndexTop, KEYCODE_DEFAULT);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (mIndexBottom - 1 >= 0) {
				clearHighlight();
				mIndexBottom -= 1;
				setTabFocus(mItemBottom.get(mIndexBottom));
				if (mIndexBottom > 0) {
					setItemFocus(mIndexBottom - 1);
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (mIndexBottom + 1 < mItemBottom.size()) {
				mIndexBottom += 1;
				// This is always true after the bounds check above. Moving onto delete calls
				// setItemFocus with index size - 2, which is at least mTabRes.length, so only the
				// highlight changes.
				if (mIndexBottom - 1 < mItemBottom.size() - 1) {
					clearHighlight();
					setItemFocus(mIndexBottom - 1);
				}
				setTabFocus(mItemBottom.get(mIndexBottom));
			}
			break;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_NUMPAD_ENTER:
			mItemBottom.get(mIndexBottom).performClick();
			break;

		}
	}

	/**
	 * A minor index past the end is clamped to the last tab. When left or right runs past either
	 * end, focus wraps into the neighbouring main tab, starting at its last or first minor page.
	 */
	private void setTopHighlight(int index, int keyCode) {
		switch (keyCode) {
		case KEYCODE_DEFAULT:
			if (mIndexTop >= mItemTop.size()) {
				setTabFocus(((TextView) mItemTop.get(mItemTop.size() - 1)));
			} else {
				setTabFocus(((TextView) mItemTop.get(mIndexTop)));
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			clearHighlight();
			mIndexTop = -1;
			mIndexBottom = mFocusItem + 1;
			setBottomHighlight(mIndexBottom, KEYCODE_DEFAULT);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			clearHighlight();
			mIndexTop = -1;
			GridView childPagerContent = mCurrentSymbolPagerView.getGridView();
			if (childPagerContent != null
					&& childPagerContent.getChildCount() > 0) {
				mIndexGrid = 0;
				setGridHighlight(mIndexGrid, KEYCODE_DEFAULT);
			} else {
				mIndexBottom = mFocusItem + 1;
				setBottomHighlight(mIndexBottom, KEYCODE_DEFAULT);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (mIndexTop - 1 >= 0) {
				clearHighlight();
				mIndexTop -= 1;
				mCurrentSymbolPagerView.setCurrentItem(mIndexTop);
				setTabFocus(((TextView) mItemTop.get(mIndexTop)));
			} else {
				if (mFocusItem - 1 >= 0) {
					setItemFocus(mFocusItem - 1);
					clearHighlight();
					mIndexTop = mItemTop.size() - 1;
					mCurrentSymbolPagerView.setCurrentItem(mItemTop.size() - 1);
					setTabFocus(((TextView) mItemTop.get(mIndexTop)));
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (mIndexTop + 1 < mItemTop.size()) {
				clearHighlight();
				mIndexTop += 1;
				mCurrentSymbolPagerView.setCurrentItem(mIndexTop);
				setTabFocus(((TextView) mItemTop.get(mIndexTop)));
			} else {
				if (mFocusItem + 1 < mTabRes.length) {
					setItemFocus(mFocusItem + 1);
					clearHighlight();
					mIndexTop = 0;
					mCurrentSymbolPagerView.setCurrentItem(0);
					setTabFocus(((TextView) mItemTop.get(mIndexTop)));
				}
			}
			break;
		}
	}

	/**
	 * Left and right wrap around within the grid. Up and down move by one row of column cells;
	 * leaving the top row goes to the minor tabs and leaving the bottom row goes to the bottom
	 * bar. The column count is looked up from the saved main tab, which setItemFocus keeps equal
	 * to the shown tab.
	 */
	private void setGridHighlight(int index, int keyCode) {

		clearHighlight();

		SymbolChildPagerView childPager = mCurrentSymbolPagerView;
		GridView childPagerContent = mCurrentSymbolPagerView.getGridView();

		if (childPagerContent == null) {

		} else {
			int column = SymbolResource.getContentColumn(mDisplay,
					mTabRes[getInitialMainFocus()]);
			switch (keyCode) {

			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (mIndexGrid - 1 >= 0) {
					mIndexGrid -= 1;
					childPager.setItemSelection(mIndexGrid, keyCode);

				} else {
					mIndexGrid = childPagerContent.getCount() - 1;
					childPager.setItemSelection(mIndexGrid, keyCode);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (mIndexGrid + 1 < childPagerContent.getCount()) {
					mIndexGrid += 1;
					childPager.setItemSelection(mIndexGrid, keyCode);

				} else {
					mIndexGrid = 0;
					childPager.setItemSelection(mIndexGrid, keyCode);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// For example, with 8 columns and 30 cells, index 25 moves down to 33, which is
				// not below 30, so focus leaves the grid for the bottom bar.
				if (mIndexGrid + column < childPagerContent.getCount()) {
					mIndexGrid += column;
					childPager.setItemSelection(mIndexGrid, keyCode);
				} else {
					mIndexGrid = -1;
					mIndexBottom = mFocusItem + 1;
					childPager.setItemSelection(mIndexGrid, keyCode);
					setBottomHighlight(mIndexBottom, KEYCODE_DEFAULT);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if (mIndexGrid - column >= 0) {
					mIndexGrid -= column;
					childPager.setItemSelection(mIndexGrid, keyCode);

				} else {
					mIndexGrid = -1;
					mIndexTop = mCurrentSymbolPagerView.getCurrentItem();
					childPager.setItemSelection(mIndexGrid, keyCode);
					setTopHighlight(mIndexTop, KEYCODE_DEFAULT);
				}

				break;
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_NUMPAD_ENTER:
				childPager.setItemClick();
				break;
			case KEYCODE_DEFAULT:
				// The initial highlight is drawn by passing the index with a DOWN key code.
				childPager.setItemSelection(index, KeyEvent.KEYCODE_DPAD_DOWN);
				break;
			}
		}

	}

}
