package com.dalviria.iqqijni.f.IMEView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.dalviria.iqqijni.f.DialogController;
import com.dalviria.iqqijni.f.IMEController;
import com.dalviria.iqqijni.f.R;
import com.dalviria.iqqijni.f.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.CustomCandidateTextSize;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.PopupWindow.PopupWindowController;
import iqt.iqqi.inputmethod.Resource.UnitTransfrom;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import preference.widget.IQQIHorizontalScrollView;
import preference.widget.IQQIHorizontalScrollViewLinearLayout;
import preference.widget.WordButton;

public class BaseCandidateViewObject extends CandidateViewFramework implements
		CandidateViewInterfaceTools {
	private static final String TAG = BaseCandidateViewObject.class
			.getSimpleName();

	private CandidateViewInterfaceTools.OnAppendFinishListener mAppendFinishListener;

	private CandidateViewInterfaceTools.OnIdiomListener mOnIdiomListener;

	private IQQIHorizontalScrollView.OnScrollerEdgeLisener mOnScrollerEdgeLisener;
	
	private IQQIHorizontalScrollView mHorizontalScrollView;
	private IQQIHorizontalScrollViewLinearLayout mLinearLayout;
	private LinearLayout.LayoutParams mDividerLP;

	private int mCurrentPageFirstCandidateIndex = 0;
	private List<CharSequence> mTmpSuggestions = new ArrayList<CharSequence>();
	private List<CharSequence> mTmpSecondRow = new ArrayList<CharSequence>();
	private Context mContext;
	private boolean mIsRightToLeft = false;
	private boolean mShowRightButton = false;

	private int mSelectedIndex = -1;
	private int mLeftIndex = -1;
	private int mRightIndex = -1;

	private String mCurrentIMEID;

	private List<CharSequence> mSuggestions;

	private int mCandidateViewHeight;

	private int mDividerRes;

	private ArrayList<WordButton> mVisibleWord; // for showing number
	private int mIndexStart, mIndexEnd;
	private LinearLayout.LayoutParams mLpWordButton;
	private static ArrayList<WordButton> mWordButtonList;
	private static ArrayList<WordButton> mWordButtonSecondList;
	private SettingProvider mProvider;

	/********************************************************************************/

	public BaseCandidateViewObject(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);

		CustomCandidateTextSize.setContext(context);
		mCurrentIMEID = IMEController.getCurrentIMEID();

		mSuggestions = new ArrayList<CharSequence>();

		mDividerRes = R.drawable.iqqi_candidate_bar_divider;

		mDividerLP = new LinearLayout.LayoutParams(
				UnitTransfrom.transDipToPixel(1),
				LinearLayout.LayoutParams.MATCH_PARENT);
		mDividerLP.gravity = Gravity.CENTER;

		mVisibleWord = new ArrayList<WordButton>();

		initHorizontalScrollView();
		initSecondRowView();
		mTextSize = computeCandidateTextSize();

		CustomCandidateTextSize.setTextSize(mTextSize);
		CustomCandidateTextSize
				.setSpecifyTextSize(IMEController.computeSpecifyCandidateTextSize(IMEController.getSettings(),mContext, 0.5f));

		mProvider = SettingProvider.getInstance(getContext());
	}

	public void initialCandidateItem() {
		mWordButtonList = new ArrayList<WordButton>();
		mWordButtonSecondList = new ArrayList<WordButton>();
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				// Fifteen buttons per pool are created ahead of time in a posted task. createWord
				// adds more when an index goes beyond the pool.
				for (int i = 0; i < 15; i++) {
					mWordButtonList.add(i, new WordButton(mContext));
				}
				if (mWordButtonSecondList != null) {
					for (int i = 0; i < 15; i++) {
						mWordButtonSecondList.add(i, new WordButton(mContext));
					}
				}

			}
		});

	}

	private void initialCandidateContentColor() {
		int[] color = CommonConfig.getSkinWordColor();
		mTouchColor = color[0];
		mUsedMarkColor = color[1];
		mCandidateNumColor = color[2];
		mFirstCandidateColor = color[3];

		// The skin's own word color is used unless the user's chosen normal text color differs
		// from the skin default.
		if (SkinResource.getTextColorNormal() == mProvider.getNormalTextColor()) {
			mCandidateWordColor = color[4];
		} else {
			mCandidateWordColor = mProvider.getNormalTextColor();
		}

		mSearchTypingColor = color[5];
	}

	/** whether the second candidate row is in use */
	private boolean mIsSecondRow = false;
	/** whether the word being created is the first (highlighted) candidate */
	private boolean mFirstCandidateWord = false;

	private IQQIHorizontalScrollView mSecondRowHorizontalScrollView;
	private IQQIHorizontalScrollViewLinearLayout mSecondRowLinearLayout;

	private void initHorizontalScrollView() {

		mHorizontalScrollView = new IQQIHorizontalScrollView(mContext);
		LinearLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mHorizontalScrollView.setLayoutParams(lp);
		mHorizontalScrollView.setHorizontalScrollBarEnabled(false);

		LinearLayout.LayoutParams lp1 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		mLinearLayout = new IQQIHorizontalScrollViewLinearLayout(mContext);
		mLinearLayout.setLayoutParams(lp1);

		mHorizontalScrollView.addView(mLinearLayout);

		mHorizontalScrollView.setAppendWordsListener(mAppendWordsListener);
		mHorizontalScrollView.setOnScrollChange(mOnScrollChange);
		mHorizontalScrollView.setOnFinishLisener(mOnFinishLisener);
		mHorizontalScrollView.setHorizontalFadingEdgeEnabled(true);

		if (IQQIConfig.Functions.SUPPORT_CANDIDATE_QUICK_SEARCH) {
			mHorizontalScrollView.setOnTouchListener(mScrollViewOnTouch);
		}
		this.addView(mHorizontalScrollView);
	}

	private void initSecondRowView() {

		mSecondRowHorizontalScrollView = new IQQIHorizontalScrollView(mContext);
		LinearLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) (getMeasuredWidth() * 0.47));
		mSecondRowHorizontalScrollView.setLayoutParams(lp);
		mSecondRowHorizontalScrollView.setVisibility(View.GONE);
		mSecondRowHorizontalScrollView.setHorizontalScrollBarEnabled(false);

		LinearLayout.LayoutParams lp1 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		mSecondRowLinearLayout = new IQQIHorizontalScrollViewLinearLayout(
				mContext);
		mSecondRowLinearLayout.setLayoutParams(lp1);

		mSecondRowHorizontalScrollView.addView(mSecondRowLinearLayout);

		mSecondRowHorizontalScrollView
				.setAppendWordsListener(mSecondRowAppendWordsListener);
		mSecondRowHorizontalScrollView
				.setOnScrollChange(mSecondRowOnScrollChange);

		if (IQQIConfig.Functions.SUPPORT_CANDIDATE_QUICK_SEARCH) {
			mSecondRowHorizontalScrollView.setOnTouchListener(mScrollViewOnTouch);
		}
		this.addView(mSecondRowHorizontalScrollView, 0);
	}

	private boolean mIsScrollLock = false;
	private OnTouchListener mScrollViewOnTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			BaseCandidateViewContainer candidate = (BaseCandidateViewContainer) IMEServiceInfo
					.getCandidateViewContainer();

			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Dragging below the candidate height opens quick search and dragging back above
				// it closes it. The return value decides whether the move is consumed, which locks
				// scrolling.
				if (event.getY() < CommonConfig.CANDIDATE_HEIGHT
						&& candidate.isQuickSearchShow()) {
					candidate.closeQuickSearchLayout();

				} else if (event.getY() > CommonConfig.CANDIDATE_HEIGHT
						&& !candidate.isQuickSearchShow()) {
					candidate.showQuickSearchLayout();

				} else if (candidate.isQuickSearchShow()) {
					candidate.checkQuickSearchPosition((int) event.getX(),
							(int) event.getY(), event);
				}

				return mIsScrollLock;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// On release, the layout is closed and the final position is still reported so
				// that a selection can be taken.
				if (candidate.isQuickSearchShow()) {
					candidate.closeQuickSearchLayout();
					candidate.checkQuickSearchPosition((int) event.getX(),
							(int) event.getY(), event);
				}

				return mIsScrollLock;
			}

			return false;
		}

	};

	public void setScrollLock(boolean isLock) {
		mIsScrollLock = isLock;
	}

	@Override
	public void setWidth(int pixelWidth) {
		ViewGroup.LayoutParams vglp = getLayoutParams();
		vglp.width = pixelWidth;
	}

	@Override
	public void scrollPrev() {
		iqlog.i(TAG, "scrollPrev");

		mHorizontalScrollView.scrollPrev();

		if (mIsSecondRow) {
			mSecondRowHorizontalScrollView.scrollPrev();
		}
	}

	@Override
	public void scrollNext() {
		iqlog.i(TAG, "scrollNext");

		mHorizontalScrollView.scrollNext();

		if (mIsSecondRow) {
			mSecondRowHorizontalScrollView.scrollNext();
		}
	}

	/**************************************************************************/
	/************************ For IQQIHorizontalScrollView ********************/
	/**************************************************************************/
	public int getContentSize() {
		return mSuggestions == null ? 0 : mSuggestions.size();
	}

	public List<CharSequence> getSuggestions() {
		return mSuggestions;
	}

	public void clearCandidateView() {
		mSuggestions.clear();
		mTmpSuggestions.clear();
		mTmpSecondRow.clear();
		mHorizontalScrollView.removeLayoutChildren();

		PopupWindowController.closeHotPhrasePopupWindow();
		if (getHighlight()) {
			clearHighlight();
		}
		mLeftIndex = -1;
		mRightIndex = -1;
		IMECommonOperator.setCandidateIconShown(true);

		if (IQQIConfig.Functions.HIDE_CANDIDATE_VIEW
				&& IMEController.getCandidateView().isShown()) {
			IMEServiceInfo.getService().setCandidatesViewShown(false);
		}
	}

	public boolean isLeftmostWord() {
		return mHorizontalScrollView.getFristItemIndex() == 0 ? true : false;
	}

	public void setIsRightToLeft(boolean state) {
		mIsRightToLeft = state;
		mHorizontalScrollView.setIsRightToLeft(mIsRightToLeft);
	}

	public boolean getIsRightToLeft() {
		return mIsRightToLeft;
	}

	private int mScreenWidth;

	public void setSuggestions(List<CharSequence> suggestions,
			boolean completions, boolean typedWordValid,
			boolean haveMinimalSuggestion) {

		iqlog.i(TAG, "setSuggestions");
		if (mWordButtonList == null) {
			initialCandidateItem();
		} else {
			for (WordButton wordButton : mWordButtonList) {
				wordButton.setSelected(false);
			}
		}
		// Empty input clears the view but continues, so colors and sizes are still refreshed.
		if (suggestions == null || suggestions.size() == 0) {
			clearCandidateView();

		}
		initialCandidateContentColor();
		mShowingCompletions = completions;
		mConfiguration = mContext.getResources().getConfiguration().orientation;
		mScreenWidth = this.mContext.getResources().getDisplayMetrics().widthPixels;
		mCurrentIMEID = IMEController.getCurrentIMEID();
		mCandidateViewHeight = IMECommonOperator.getCandidateViewHeight();
		mLpWordButton = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, mCandidateViewHeight);

		mTextSize = computeCandidateTextSize();
		CustomCandidateTextSize.setTextSize(mTextSize);
		CustomCandidateTextSize
				.setSpecifyTextSize(IMEController.computeSpecifyCandidateTextSize(IMEController.getSettings(),mContext, 0.5f));
		mSuggestions.clear();
		if (suggestions != null) {
			if (mSuggestions == null) {
				mSuggestions = new ArrayList<CharSequence>();
			}
			for (CharSequence suggest : suggestions) {
				if (suggest != null) {
					// Null entries are skipped and the rest are trimmed, so indexes may differ
					// from the caller's list.
					mSuggestions.add(suggest.toString().trim());
				}
			}
		}

		initWords();

		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				// Posted so the idiom step and the second-row decision run after the current
				// layout pass.
				mOnIdiomListener.doIdiom();

				String imeID = mCurrentIMEID;
				if ((imeID.equals("SearchTyping") || imeID.equals("ZhuYin"))
						&& IQQIConfig.Settings.CANDIDATE_SHOWING_SELECT == 2
						&& IMECommonOperator.isKeyPressed()) {
					showSecondRow();
				} else {
					setSecondRowCandidateState(false);
				}
			}
		});

		IMEController.closeCandidateViewContainer();

		if (IQQIConfig.Settings.CLOUD_HOTPHRASE) {
			new showHotPhraseAsyncTask().execute();
		}
		updateSuggestHighlight();
		setBackgroundColor(SkinResource.getCandidateMaskColor());

	}

	public void updateSuggestHighlight() {

		iqlog.i(TAG, "updateSuggestHighlight():" + IMECommonOperator.isKeyPressed());
		if (((BaseKeyboardView) IMEController.getKeyboardView()).getPressedCode() == 0
				|| !IMEController.getKeyboardView().isShown()) {
			// The first item (the last in right-to-left mode) is selected only while no key is
			// held down.
			if (!IMECommonOperator.isKeyPressed()
					&& getSuggestions().size() > 0) {
				if (getIsRightToLeft()) {
					mSelectedIndex = mHorizontalScrollView.getItemCount() - 1;
				} else {
					mSelectedIndex = 0;
				}
				if (mHorizontalScrollView.getItem(mSelectedIndex) != null) {
					mHorizontalScrollView.getItem(mSelectedIndex).setSelected(true);
				}
			}
		}
	}

	private boolean mShowingCompletions;
	private int mConfiguration;
	private int mTextSize;
	private boolean mIsTouchMode = true;
	/** initial words fill at most this many screen widths */
	private final float INIT_WORD_NUMBER_SHOW = 2f;

	private synchronized void initWords() {
		iqlog.i(TAG, "initWords");
		// Both edges are marked reached first. One is cleared below only when the content is wider
		// than the screen.
		mOnScrollerEdgeLisener.LeftEdge(true);
		mOnScrollerEdgeLisener.RightEdge(true);
		mHorizontalScrollView.removeLayoutChildren();

		// Init mode stays on until the delayed scroll in toLeftScrollPosition or
		// toRightScrollPosition switches it off.
		mHorizontalScrollView.setInitWords(true);

		boolean addDivider = true;
		int tmpWidth = 0;
		int width = 0;
		int charWidth = 0;
		int padding = (int) IQQIFunction.convertDpToPixel(20, mContext);
		mTmpSuggestions.clear();

		if (IQQIConfig.Functions.SHOW_CANDIDATE_DIVIDER) {
			mDividerRes = R.drawable.iqqi_candidate_bar_divider;
			mDividerLP.height = (int) (mCandidateViewHeight * 0.33);
		}

		// Stays 0 for all IMEs but SearchTyping. For SearchTyping it is the first space candidate,
		// or -1 if there is none.
		int hightIndex = 0;

		if (mCurrentIMEID
				.equals("SearchTyping")) {
			hightIndex = getSearchTypingHighLightIndex(mSuggestions);
			mSelectedIndex = hightIndex;
		}

		boolean setFirstCandidate = false;
		int compostionlength = IMECommonOperator.getComposing().length();

		for (int i = 0; i < mSuggestions.size(); i++) {
			CharSequence text = mSuggestions.get(i);

			// The first-candidate mark goes to at most one word, the one whose index equals
			// hightIndex. indexOf gives the first occurrence, so a repeated word matches at its
			// first position. hightIndex stays 0 unless the IME is SearchTyping.
			if (!mCurrentIMEID.equals("ZhuYin") && !mCurrentIMEID.equals("PinYin")
					&& compostionlength > 0
					&& !setFirstCandidate
					&& mSuggestions.indexOf(text) == hightIndex) {

				// first Candidate
				mFirstCandidateWord = true;
				setFirstCandidate = true;
			} else {
				mFirstCandidateWord = false;
			}

			if (i == mSuggestions.size() - 1) {
				addDivider = false;
			}
			
			
			// Only the first two screen widths of words become buttons right away; the rest wait
			// in mTmpSuggestions until the scroll view asks for more. On a 1080 px wide screen the
			// budget is 2160 px of estimated word width.
			if (tmpWidth < mScreenWidth * INIT_WORD_NUMBER_SHOW) {
				WordButton wordButton = addWords(text, mTextSize,
						addDivider, false, mHorizontalScrollView, true);
				// Only the first word is measured. Every later width is estimated from it, which
				// is cheaper than measuring each button.
				if (charWidth == 0 && text.length() > 0) {
					wordButton.measure(0, 0);
					// Example: the first button measures 200 px, padding is 60 px (20 dp at
					// density 3) and the word has 2 characters, so charWidth is 70. A later
					// 3-character word is then estimated at 3 * 70 + 60 = 270 px.
					charWidth = (wordButton.getMeasuredWidth() - padding)
							/ text.length();
				}
				int viewWidth = text.length() * charWidth + padding;

				// width stops growing once it passes one screen width. It only decides whether the
				// far edge flag is cleared, and 0 means no button was added.
				if (width <= mScreenWidth) {
					width += viewWidth;
				}

				// add up words width
				tmpWidth += viewWidth;
			} else {
				mTmpSuggestions.add(text);
			}
		}

		if (width == 0 || mSuggestions.size() == 0) {
			return;
		}

		if (IQQIConfig.Functions.HIDE_CANDIDATE_VIEW) {
			IMEServiceInfo.getService().setCandidatesViewShown(true);
		}
		
		// Left-to-right lists start scrolled to the left end and can only move right.
		// Right-to-left lists start at the right end and can only move left.
		if (!mIsRightToLeft) {
			if (width > mScreenWidth) {
				mOnScrollerEdgeLisener.RightEdge(false);
			}
			toLeftScrollPosition(mHorizontalScrollView);
		} else {
			if (width > mScreenWidth) {
				mOnScrollerEdgeLisener.LeftEdge(false);
			}
			toRightScrollPosition(mHorizontalScrollView);

		}

	}

	private void toLeftScrollPosition(
			final IQQIHorizontalScrollView horizontalScrollView) {
		// The scroll is posted with a short delay so it runs after the newly added children have
		// been laid out. Otherwise fullScroll would use the old content width.
		postDelayed(new Runnable() {
			public void run() {
				if (horizontalScrollView != null) {
					horizontalScrollView.fullScroll(View.FOCUS_LEFT);
					horizontalScrollView.setInitWords(false);
				}
			}
		}, 5);

	}

	private void toRightScrollPosition(
			final IQQIHorizontalScrollView horizontalScrollView) {
		postDelayed(new Runnable() {
			public void run() {
				if (horizontalScrollView != null) {
					horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
					horizontalScrollView.setInitWords(false);
				}
			}
		}, 5);

	}

	private IQQIHorizontalScrollView.AppendWordsListener mAppendWordsListener = new IQQIHorizontalScrollView.AppendWordsListener() {

		@Override
		public synchronized boolean append() {

			// Returning true while not in append mode tells the scroll view that nothing is
			// exhausted.
			if (!(mHorizontalScrollView.isAppend())) {
				return true;
			} else {
				boolean addDivider = true;
				int textSize = computeCandidateTextSize();
				// Deferred words from initWords are used up before more candidates are fetched
				// from the native engine.
				if (mTmpSuggestions.size() > 0) {

					for (CharSequence charWords : mTmpSuggestions) {

						if (mTmpSuggestions.indexOf(charWords) == mTmpSuggestions
								.size() - 1) {
							addDivider = false;
						}

						addWords(charWords, textSize, addDivider, true,
								mHorizontalScrollView, true);
						// In right-to-left mode each word is added on the left, so every item
						// already shown moves one index up. The selection has to follow it.
						offsetSelectedIndex();
					}

					mTmpSuggestions.clear();
					return true;
				} else {

					// Items from startIndex onward are the ones appendSuggestions just added. If
					// it adds none, false is returned to report that no more candidates exist.
					int startIndex = mSuggestions.size();
					appendSuggestions();

					for (int i = startIndex; i < mSuggestions.size(); i++) {
						if (i == mSuggestions.size() - 1) {

							addDivider = false;

						}

						addWords(mSuggestions.get(i), textSize, addDivider,
								true, mHorizontalScrollView, true);

						offsetSelectedIndex();
					}

					if (mSuggestions.size() == startIndex) {
						return false;
					} else {
						return true;
					}
				}

			}

		}

	};

	private IQQIHorizontalScrollView.AppendWordsListener mSecondRowAppendWordsListener = new IQQIHorizontalScrollView.AppendWordsListener() {

		@Override
		public synchronized boolean append() {

			boolean addDivider = true;
			// Second-row words use a smaller size, between 0.7 and 0.75 of the main size depending
			// on the setting.
			double para = getSecondRowWordSizePara();

			if (mTmpSecondRow.size() > 0) {

				for (int i = 0; i < mTmpSecondRow.size(); i++) {
					CharSequence charWords = mTmpSecondRow.get(i);
					if (i == mTmpSecondRow.size() - 1) {
						addDivider = false;
					}

					addWords(charWords, (int) (mTextSize * para), addDivider,
							true, mSecondRowHorizontalScrollView, false);
				}

				mTmpSecondRow.clear();
				return true;
			}

			return true;
		}
	};

	private WordButton addWords(CharSequence text, int textSize,
			boolean addDivider, boolean fromTmp,
			IQQIHorizontalScrollView mIQQIHorizontalScrollView,
			boolean isFirstButton) {

		// The next index equals the current item count. It picks the pooled button and is also the
		// index given to isUserData and setItemIndex.
		int index = mIQQIHorizontalScrollView.getItemCount();

		WordButton wordbutton = createWord(index, text, textSize, addDivider,
				isFirstButton);

		if (!mIsRightToLeft) {
			mIQQIHorizontalScrollView.addRight(wordbutton, fromTmp);
		} else {
			mIQQIHorizontalScrollView.addLeft(wordbutton, fromTmp);
		}

		return wordbutton;
	}

	@SuppressLint("ClickableViewAccessibility")
	private WordButton createWord(int index, final CharSequence text, int textSize,
			boolean addDivider, boolean isFirstButton) {
		WordButton wordButton;
		// Buttons are pooled and reused across refreshes: the second-row pool and the main pool
		// are kept apart, and missing slots are filled on demand. Because of the reuse, every
		// visual attribute below must be set each time and never left from an earlier word.
		if (!isFirstButton) {
			if (mWordButtonSecondList.size() > index
					&& mWordButtonSecondList.get(index) != null) {
				wordButton = mWordButtonSecondList.get(index);
			} else {
				wordButton = new WordButton(mContext);
				mWordButtonSecondList.add(index, wordButton);
			}
		} else {
			if (mWordButtonList.size() > index
					&& mWordButtonList.get(index) != null) {
				wordButton = mWordButtonList.get(index);
			} else {
				wordButton = new WordButton(mContext);
				mWordButtonList.add(index, wordButton);
			}
		}
		// A reused button may still be selected from its previous word.
		wordButton.setSelected(false);

		if (mIsRightToLeft) {
			mLpWordButton.gravity = Gravity.RIGHT;
		}

		wordButton.setLayoutParams(mLpWordButton);

		if (mFirstCandidateWord) {
			if (mCurrentIMEID.equals("SearchTyping")) {
				wordButton.setSelected(true);
				wordButton.setTextColor(mCandidateWordColor);
			} else {
				wordButton.setTextColor(mFirstCandidateColor);
			}
		} else {
			wordButton.setTextColor(mCandidateWordColor);
		}

		wordButton.setText(text);
		wordButton.setTextSize(textSize);
		wordButton.setBackgroundSelector(0,mTouchColor,mTouchColor,0);
		wordButton.setUserMarkColor(mUsedMarkColor);
		wordButton.showNumber(false);
		wordButton.setNumberColor(mCandidateNumColor);
		wordButton.setRightToLeft(mIsRightToLeft);
		wordButton.setOnClickListener(mOnClickListener);
		wordButton.showDelete(false);
		if (IQQIConfig.Functions.SUPPORT_DB_EXTNED_SERVICE
				&& !mCurrentIMEID
						.equals("BeldeNixHW")) {
			wordButton.setOnLongClickListener(mOnLongClickListener);
		}

		if (IQQIConfig.Functions.SHOW_CANDIDATE_USER_SYMBOL
				&& !mCurrentIMEID
						.equals("BeldeNixHW")) {
			wordButton.showDelete(isUserData(index));
			wordButton.setItemIndex(index);
		}

		// The divider is only added or removed when its current state differs, because a reused
		// button may already have one.
		if (addDivider && !wordButton.isDivideAdd()) {
			wordButton.setDivider(mDividerRes, mDividerLP);
		} else if (!addDivider && wordButton.isDivideAdd()) {
			wordButton.removeDivider();
		}

		if (mCurrentIMEID.equals("SearchTyping")
				&& text.length() > 0) {
			// The highlight ranges are indexed by suggestion position, so mHightLightList must
			// line up with mSuggestions.
			wordButton.drawSearchTypingStyle(mSearchTypingColor,
					mHightLightList.get(mSuggestions.indexOf(text)));
		}

		// Orientation value 2 is landscape, which gets wider word padding.
		if (mConfiguration == 2) {
			wordButton.setWordPadding(10);
		} else {
			wordButton.setWordPadding(5);
		}

		if (IQQIConfig.Functions.SUPPORT_CANDIDATE_QUICK_SEARCH) {
			// With quick search, every touch records this word as the search key. Returning false
			// lets the normal click handling continue.
			wordButton.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					((BaseCandidateViewContainer) IMEServiceInfo
							.getCandidateViewContainer())
							.setQuickSearchKey(text.toString());
					return false;
				}

			});
		}
		return wordButton;
	}

	public void updateDivider(View v, boolean isShow) {
		v.setLayoutParams(mDividerLP);
		v.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**********************************************************************/
	/******************************** For Clicking ************************/
	/**********************************************************************/

	private OnClickListener mOnClickListener = new OnClickListener() {

		public void onClick(View view) {
			CharSequence text = (CharSequence) view.getTag();
			PopupWindowController.closeHotPhrasePopupWindow();
			if (mSuggestions.size() != 0) {

				IMEController.clickWord(text,
						mSuggestions.indexOf(text),
						mShowingCompletions, mSuggestions.get(0));
			}
		}
	};

	private OnLongClickListener mOnLongClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			if (IQQIConfig.Settings.KEYBOARD_VIBRATE) {
				Vibrator mVibrator = (Vibrator) mContext
						.getSystemService(Context.VIBRATOR_SERVICE);
				mVibrator.vibrate(100);
			}
			CharSequence text = "";
			int index = -1;
			if (IQQIConfig.Functions.SUPPORT_DB_EXTNED_SERVICE) {
				if (mSuggestions != null && mSuggestions.size() > 0) {
					text = (CharSequence) v.getTag();

					WordButton parent = (WordButton) v.getParent();
					index = parent.getItemIndex();
				}
			}
			boolean handle = false;
			if (index >= 0 && isUserData(index)) {
				DialogController.showDBExtendServiceMenu(text, index);
				handle = true;
			}

			return handle;
		}
	};

	/********************************************************************************/

	private IQQIHorizontalScrollView.OnScrollChange mOnScrollChange = new IQQIHorizontalScrollView.OnScrollChange() {

		@Override
		public void scrollchange(int x, int y, int scrollX, int scrollY) {
			if (mIsTouchMode) {
				clearHWInfo();
			} else {
				clearNumber();
			}
		}

	};

	private IQQIHorizontalScrollView.OnScrollChange mSecondRowOnScrollChange = new IQQIHorizontalScrollView.OnScrollChange() {

		@Override
		public void scrollchange(int x, int y, int scrollX, int scrollY) {
		}
	};

	private int mTouchColor = Color.argb(255, 255, 128, 64);
	private int mSearchTypingColor = Color.argb(255, 255, 255, 0);
	/** default dark blue color */
	private int mFirstCandidateColor = Color.argb(255, 0, 0, 155);
	/** default black color */
	private int mCandidateWordColor = Color.argb(255, 0, 0, 0);
	/** default red color */
	private int mCandidateNumColor = Color.argb(255, 255, 0, 0);
	/** default grey color */
	private int mUsedMarkColor = Color.argb(255, 153, 153, 153);

	private final float PARA = 0.8f;

	public AbsListView.OnScrollListener mGridCandadateTextOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (totalItemCount > 0
					&& (firstVisibleItem + visibleItemCount >= totalItemCount)) {
				if (IMEController.isExeAppendSuggestions()) {
					int tmp = getContentSize();
					appendSuggestions();
					if (tmp != getContentSize()) {
						mAppendFinishListener.refresh();
					}

				}
			}
		}

	};

	private IQQIHorizontalScrollView.OnFinishLisener mOnFinishLisener = new IQQIHorizontalScrollView.OnFinishLisener() {

		@Override
		public void finish() {
			if (mIsTouchMode) {
				return;
			}
			if (!IMECommonOperator.isKeyPressed()) {
				if (mSuggestions.size() == 0) {
					return;
				}
				showNumber();
			}
		}

	};

	public class showHotPhraseAsyncTask extends AsyncTask<String, Long, Object[]> {

		@Override
		protected Object[] doInBackground(String... para) {

			String compoText = IMECommonOperator.getComposing().toString();

			ArrayList<ArrayList<String>> hotPhrase = new ArrayList<ArrayList<String>>();
			ArrayList<String> pinyinCode = new ArrayList<String>();

			// Prefixes are tried from the full composing text down to 2 characters, longest first.
			// pinyinCode and hotPhrase stay in matching order.
			for (int i = compoText.length(); i > 1; i--) {
				if (IMECommonOperator.getHotPhrase(compoText.substring(0, i)) != null) {
					hotPhrase.add(IMECommonOperator.getHotPhrase(compoText
							.substring(0, i)));
					pinyinCode.add(compoText.substring(0, i));
				}
			}

			// Results are packed as {codes, phrases}; onPostExecute unpacks them in that order.
			Object[] result = { pinyinCode, hotPhrase };
			return result;

		}

		@Override
		protected void onPostExecute(Object[] result) {

			@SuppressWarnings("unchecked")
			ArrayList<String> pinyinCode = (ArrayList<String>) result[0];
			@SuppressWarnings("unchecked")
			ArrayList<ArrayList<String>> hotPhrase = (ArrayList<ArrayList<String>>) result[1];

			// An empty result closes any popup still showing from earlier typing.
			if (hotPhrase.size() > 0) {
				PopupWindowController.showHotPhrasePopupWindow(pinyinCode,
						hotPhrase);
			} else {
				PopupWindowController.closeHotPhrasePopupWindow();
			}
		}

	}

	@SuppressLint("WrongCall")
	private void appendSuggestions() {
		iqlog.i(TAG, "appendSuggestions()");
		// Fetching stops at 250 suggestions, and at most 50 are added per batch. Nothing is
		// fetched when the composing text is empty or in insert mode.
		if (IMECommonOperator.getComposing().length() > 0
				&& !IMECommonOperator.isComposingInsertMode()

				&& mSuggestions.size() < 250) {

			String[] str = new String[50];
			iqqijni.IQ_GetCandidatesInBatches_SC(str);

			if (!IMECommonOperator.hasSearchTypingLib()) {
				for (int i = 0; i < str.length; i++) {

					int CICount = IMECommonOperator.getComposing().length();
					// Scanning stops at the first empty slot, or at a candidate shorter than the
					// composing text.
					if (str[i] == null || CICount > str[i].length()) {
						break;
					}

					String temp = IMECommonOperator.getComposing()
							.toString();
					String modifyStr = "";

					// all-lowercase composing needs no case restoring
					if (temp.toLowerCase().equals(temp)) {
						break;
					}

					// For a candidate that matches the composing text ignoring case, each position
					// keeps the candidate's letter only if it is an ASCII capital. Otherwise the
					// letter the user typed is used, and the rest of the candidate is appended
					// unchanged. Example: composing "Hel" with candidate "hello" becomes "Hello".
					if (temp.equalsIgnoreCase(str[i].toString().substring(
							0, CICount))) {

						for (int k = 0; k < temp.length(); k++) {

							int ascIICode = (int) str[i].toString()
									.substring(k, k + 1).charAt(0);
							if (ascIICode >= 65 && ascIICode <= 90) {
								modifyStr += str[i].toString().substring(k,
										k + 1);
							} else {
								modifyStr += temp.substring(k, k + 1);
							}
						}
						str[i] = modifyStr
								+ str[i].toString().substring(CICount);
					}
				}
			}

			for (String s : str) {
				if (s != null) {
					mSuggestions.add(s);
				}
			}
		}
	}

	private void offsetSelectedIndex() {
		if (mIsRightToLeft && mSelectedIndex != -1) {
			mSelectedIndex = mSelectedIndex + 1;
		}
	}

	public void setOnAppendFinishListener(
			OnAppendFinishListener OnAppendFinishListener) {
		mAppendFinishListener = OnAppendFinishListener;
	}

	public void setOnIdiomListener(OnIdiomListener OnIdiomListener) {
		mOnIdiomListener = OnIdiomListener;
	}

	public void setOnScrollerEdgeLisener(
			IQQIHorizontalScrollView.OnScrollerEdgeLisener OnScrollerEdgeLisener) {
		mOnScrollerEdgeLisener = OnScrollerEdgeLisener;
		mHorizontalScrollView
				.setOnScrollerEdgeLisener(OnScrollerEdgeLisener);

	}

	private int computeCandidateTextSize() {
		int textSize = 0;
		HashMap<String, String> setting = IMEController.getSettings();
		// The half-size text applies only when two-row mode is selected, a key is pressed, a
		// one-word candidate exists and the second row is showing.
		if ((IQQIConfig.Settings.CANDIDATE_SHOWING_SELECT == 2)
				&& (IMECommonOperator.isKeyPressed())
				&& (IMECommonOperator.haveOneWordCandidate())
				&& (mIsSecondRow)) {
			float candidateWordSize = 0.5f;

			textSize = IMEController.computeSpecifyCandidateTextSize(setting,
					mContext, candidateWordSize);
		} else {
			float candidateWordSize = Float.parseFloat(setting
					.get(mContext
							.getString(R.string.iqqi_setting_candidate_textsize_key)));
			if (mCurrentIMEID
					.equals("SearchTyping")) {
				// SearchTyping scales the size from the setting down to 70 percent.
				candidateWordSize *= 0.7f;
			}
			textSize = IMEController.computeSpecifyCandidateTextSize(setting,
					mContext, candidateWordSize);

		}

		// normal text size from the setting, without any scaling
		CustomCandidateTextSize.setNomalTextSize(IMEController
				.computeSpecifyCandidateTextSize(
						setting,
						mContext,
						Float.parseFloat(setting
								.get(mContext
										.getString(R.string.iqqi_setting_candidate_textsize_key)))));

		return textSize;
	}

	/*********************************************************************************/
	/************************************ Words info ***********************************/
	/*********************************************************************************/
	private boolean isUserData(int index) {
		boolean value;

		if (mCurrentIMEID.equals("SearchTyping")) {

			// mType is filled in the same order as the suggestions by setGoingCandidateInfo, so
			// index means suggestion position.
			int bit = mType.get(index);

			if ((bit & GOINGDICT_TYPE_USERDIC) != 0) {
				value = true;
			} else {
				value = false;
			}
		} else {
			value = iqqijni.getWordData_isUserData(index);
		}
		return value;
	}

	/*********************************************************************************/
	/******************************** Functions for HW *******************************/
	/*********************************************************************************/
	public boolean getHighlight() {
		iqlog.i(TAG, "getHighlight mSelectedIndex: " + mSelectedIndex);
		return mSelectedIndex != -1;
	}

	/** init hardware Highlight */
	public void initHighlight() {
		iqlog.i(TAG, "initHighlight");

		mOnFinishLisener.finish();

		if (!mIsRightToLeft) {
			// The selection starts at the first item on the left; it moves one step inward when
			// that item is mostly scrolled off, and falls back to 0 when there is no item there.
			mSelectedIndex = mHorizontalScrollView.getFristItemIndex();
			View startView = mHorizontalScrollView.getItem(mSelectedIndex);
			if (isAdjustFirstIndex(startView)) {
				mSelectedIndex++;
			} else if (startView == null) {
				mSelectedIndex = 0;
			}

			// For SearchTyping the space candidate wins over the scroll position.
			if (mCurrentIMEID
					.equals("SearchTyping")) {
				mSelectedIndex = getSearchTypingHighLightIndex(mSuggestions);
			}

		} else {
			mSelectedIndex = mHorizontalScrollView.getLastItemIndex();
			View endView = mHorizontalScrollView.getItem(mSelectedIndex);
			if (isAdjustFirstIndex(endView)) {
				mSelectedIndex--;
			} else if (endView == null) {
				mSelectedIndex = mHorizontalScrollView.getItemCount() - 1;
			}
		}

		if (getSuggestions().size() > 0) {
			if (mHorizontalScrollView.getItem(mSelectedIndex) != null) {
				mHorizontalScrollView.getItem(mSelectedIndex)
						.setSelected(true);
			}
		}
	}

	private int getSearchTypingHighLightIndex(List<CharSequence> suggestionsText) {
		int index = -1;
		// Returns the first suggestion flagged as a space candidate, or -1 if none is flagged.
		for (CharSequence text : suggestionsText) {
			if (mCurrentIMEID.equals("SearchTyping")) {

				int bit = mType.get(suggestionsText.indexOf(text));
				if ((bit & GOINGDICT_TYPE_SPACECANDIDATE) != 0) {
					index = suggestionsText.indexOf(text);
					break;
				}

			}
		}

		return index;
	}

	private boolean isAdjustFirstIndex(View firstView) {
		// True when the edge item shows less than PARA (80 percent) of its width. Example: a 100
		// px item with 70 px visible gives 70 < 80, so the selection moves to the next item. In
		// right-to-left mode the check is skipped while this view is not yet measured.
		return (!mIsRightToLeft
				&& firstView != null
				&& (firstView.getRight() - mHorizontalScrollView.getScrollX() < (firstView
						.getMeasuredWidth() * PARA)))
				|| ((mIsRightToLeft)
                && (firstView != null)
                && (getMeasuredWidth() != 0)
                && (mHorizontalScrollView.getScrollX() + getMeasuredWidth() - firstView.getLeft() < (firstView
						.getMeasuredWidth() * PARA)));
	}

	public void clearHighlight() {
		iqlog.i(TAG, "clearHighlight");
		if (mHorizontalScrollView.getItem(mSelectedIndex) != null) {
			mHorizontalScrollView.getItem(mSelectedIndex).setSelected(false);
		}
		mSelectedIndex = -1;
	}

	public void nextHighlight() {
		// At the last item the index does not move; only the right-edge flag is raised.
		if (mSelectedIndex == mHorizontalScrollView.getItemCount() - 1) {
			mOnScrollerEdgeLisener.RightEdge(true);
		} else {
			if (mHorizontalScrollView.getItem(mSelectedIndex) != null) {
				mHorizontalScrollView.getItem(mSelectedIndex).setSelected(
						false);
			}
			mSelectedIndex += 1;
			if (mHorizontalScrollView.getItem(mSelectedIndex) != null) {
				mHorizontalScrollView.getItem(mSelectedIndex).setSelected(
						true);
			}

			computeCurrentPageIndex();

			// Inside the current page, a scroll is needed only when the new item is the page's
			// right item and is not shown. Past the page, a scroll is needed whenever a page was
			// computed.
			if (mSelectedIndex <= mRightIndex) {
				View endView = mHorizontalScrollView.getItem(mRightIndex);
				if (mSelectedIndex == mRightIndex && !endView.isShown()) {
					scrollNext();
				}
			} else {
				if (mRightIndex != -1) {
					scrollNext();
				}

			}
			if (mSelectedIndex == mHorizontalScrollView.getItemCount() - 1) {
				mOnScrollerEdgeLisener.RightEdge(true);
			}
		}
	}

	public void prevHighlight() {
		// At index 0 the index does not move; only the left-edge flag is raised.
		if (mSelectedIndex == 0) {
			mOnScrollerEdgeLisener.LeftEdge(true);
		} else {
			if (mHorizontalScrollView.getItem(mSelectedIndex) != null) {
				mHorizontalScrollView.getItem(mSelectedIndex).setSelected(
						false);
			}
			mSelectedIndex -= 1;
			if (mHorizontalScrollView.getItem(mSelectedIndex) != null) {
				mHorizontalScrollView.getItem(mSelectedIndex).setSelected(
						true);
			}

			computeCurrentPageIndex();

			if (mSelectedIndex >= mLeftIndex) {
				View startView = mHorizontalScrollView.getItem(mLeftIndex);
				if (mSelectedIndex == mLeftIndex && !startView.isShown()) {
					scrollPrev();
				}
			} else {
				scrollPrev();
			}
			if (mSelectedIndex == 0) {
				mOnScrollerEdgeLisener.LeftEdge(true);
			}

		}
	}

	public void clickSelectedWordButton() {

		if (mHorizontalScrollView.getItem(mSelectedIndex) != null) {
			mHorizontalScrollView.getItem(mSelectedIndex).performClick();
		}
		// After a click the highlight is reset and rebuilt from the new content, if there is any.
		clearHighlight();

		if (getContentSize() > 0) {
			initHighlight();
		}
	}

	public void clearHWInfo() {
		clearNumber();
		if (mSelectedIndex != -1
				&& mHorizontalScrollView.getItem(mSelectedIndex) != null) {
			mHorizontalScrollView.getItem(mSelectedIndex).setSelected(false);
		}
		mSelectedIndex = -1;
		mLeftIndex = -1;
		mRightIndex = -1;
		mVisibleWord.clear();
	}

	public void setIsTouchMode(boolean isTouchMode) {
		mIsTouchMode = isTouchMode;
	}

	public boolean isTouchMode() {
		return mIsTouchMode;
	}

	private void showSecondRow() {
		iqlog.i(TAG, "showSecondRow()");
		// The second row is tried only with more than two suggestions and a second suggestion
		// longer than one character.
		if ((mSuggestions.size() > 2 && mSuggestions.get(1).length() > 1)) {

			if (IQQIConfig.Settings.CANDIDATE_SHOWING_SELECT == 2
					&& IMECommonOperator.getComposing().length() > 1) {

				String[] str = null;
				boolean isShow = false;
				if (mCurrentIMEID
						.equals("SearchTyping")) {

					// Phrases are stored joined by ";;" with a trailing separator. For example
					// "ab;;cd;;" splits into "ab", "cd" and "", and the loop stops at the empty
					// part. isShow becomes true if any phrase comes before the first empty part.
					str = mPhraseStore.toString().split(";;", 50);
					int strLength = str.length;
					for (int i = 0; i < strLength; i++) {
						String candi = str[i];
						if (candi.length() == 0) {
							break;

						} else {
							isShow = true;
						}
					}

				} else {

					str = new String[50];
					if (iqqijni.IQ_GetCandidatesFitOneWord_SC(
							50, str) > 0) {
						isShow = true;
					}
				}

				if (isShow) {
					String candidateFirst = str[0];
					setSecondRowCandidateState(true);
					// The row is rebuilt only when it is empty or its first word changed, so
					// repeated calls for the same candidates keep the current scroll position.
					if (mSecondRowHorizontalScrollView.getItemCount() == 0
							|| !((WordButton) mSecondRowLinearLayout
									.getChildAt(0)).getText().equals(
									candidateFirst)) {

						// The row height is 47 percent of this view's measured height. It is set
						// here because it was 0 when the row was created before measuring.
						mSecondRowHorizontalScrollView.getLayoutParams().height = (int) (getMeasuredHeight() * 0.47);

						toLeftScrollPosition(mSecondRowHorizontalScrollView);

						mSecondRowHorizontalScrollView.removeLayoutChildren();

						mTmpSecondRow.clear();

						boolean addDivider = true;
						int tmpWidth = 0;
						int charWidth = 0;
						double para = getSecondRowWordSizePara();
						int padding = (int) IQQIFunction.convertDpToPixel(20,
								mContext);
						for (int i = 0; i < str.length; i++) {

							if (str[i] == null || str[i].length() == 0) {
								continue;
							}

							// Same two-screen-width budget and width estimate as initWords; the
							// overflow goes to mTmpSecondRow.
							if (tmpWidth < mScreenWidth * INIT_WORD_NUMBER_SHOW) {

								WordButton wordButton = addWords(str[i],
										(int) (mTextSize * para), addDivider,
										false,
										mSecondRowHorizontalScrollView,
										false);
								if (charWidth == 0) {
									wordButton.measure(0, 0);
									charWidth = (wordButton
											.getMeasuredWidth() - padding)
											/ str[i].length();
								}

								int viewWidth = str[i].length() * charWidth
										+ padding;

								tmpWidth += viewWidth;

							} else {
								mTmpSecondRow.add(str[i]);
							}

						}

					}

				} else {
					setSecondRowCandidateState(false);
				}

			} else {
				setSecondRowCandidateState(false);
			}
		} else {
			setSecondRowCandidateState(false);
		}

	}

	private double getSecondRowWordSizePara() {

		double para;
		HashMap<String, String> setting = IMEController.getSettings();
		String textSizePara = setting
				.get(mContext
						.getString(R.string.iqqi_setting_candidate_textsize_key));
		// Larger text size settings get a slightly larger ratio. An unset or unknown value gets
		// 0.7.
		if ((textSizePara != null && textSizePara
				.equals(mContext
						.getString(R.string.iqqi_setting_candidate_textsize_value_huge)))) {
			para = 0.75;
		} else if ((textSizePara != null && textSizePara
				.equals(mContext
						.getString(R.string.iqqi_setting_candidate_textsize_value_large)))) {
			para = 0.74;
		} else if ((textSizePara != null && textSizePara
				.equals(mContext
						.getString(R.string.iqqi_setting_candidate_textsize_value_medium)))) {
			para = 0.73;
		} else if ((textSizePara != null && textSizePara
				.equals(mContext
						.getString(R.string.iqqi_setting_candidate_textsize_value_small)))) {
			para = 0.715;
		} else if ((textSizePara != null && textSizePara
				.equals(mContext
						.getString(R.string.iqqi_setting_candidate_textsize_value_smallest)))) {
			para = 0.7;
		} else {
			para = 0.7;
		}
		return para;
	}

	public void setSecondRowCandidateState(boolean isSecondRow) {
		mIsSecondRow = isSecondRow;
		if (isSecondRow) {
			updateTextSize(computeCandidateTextSize());
			mSecondRowHorizontalScrollView.setVisibility(View.VISIBLE);
			mSecondRowHorizontalScrollView.smoothScrollBy(0, 0);
		} else {
			// Leaving two-row mode restores the normal size and throws away all second-row words,
			// including the deferred ones.
			updateTextSize(CustomCandidateTextSize.getPixelTextSize());
			mSecondRowHorizontalScrollView.setVisibility(View.GONE);
			mSecondRowHorizontalScrollView.removeLayoutChildren();
			mTmpSecondRow.clear();
		}
	}

	private void updateTextSize(int textSize) {

		for (int i = 0; i < mHorizontalScrollView.getItemCount(); i++) {
			((WordButton) mHorizontalScrollView.getItem(i)).setTextSize(textSize);
		}
	}

	/*********************************************************************************/
	/************************************ Words info ***********************************/
	/*********************************************************************************/
	private ArrayList<int[]> mHightLightList = new ArrayList<int[]>();
	private ArrayList<Integer> mType = new ArrayList<Integer>();
	private StringBuffer mPhraseStore = new StringBuffer();
	private int GOINGDICT_TYPE_SPACECANDIDATE;
	private int GOINGDICT_TYPE_USERDIC;
	private int GOINGDICT_TYPE_PHRASE;

	/**
	 * The candidate fields are read through reflection by name. Any lookup failure is printed and
	 * leaves the lists partly filled.
	 */
	public void setGoingCandidateInfo(Object[] Info) {
		if (Info == null) {
			return;
		}
		// All three stores are cleared first, so they only ever describe the latest candidate set.
		mHightLightList.clear();
		mType.clear();
		mPhraseStore.delete(0, mPhraseStore.length());
		try {

			Class<?> goingClass = Class
					.forName("edu.sinica.iis.iasl.goingsearchtyping.GoingCandidate");
			GOINGDICT_TYPE_SPACECANDIDATE = (Integer) goingClass.getDeclaredField("GOINGDICT_TYPE_SPACECANDIDATE").get(null);
			GOINGDICT_TYPE_USERDIC = (Integer) goingClass.getDeclaredField("GOINGDICT_TYPE_USERDIC").get(null);
			GOINGDICT_TYPE_PHRASE = (Integer) goingClass.getDeclaredField("GOINGDICT_TYPE_PHRASE").get(null);

			Field hightLightList = goingClass.getDeclaredField("highlightArray");
			Field typeField = goingClass.getDeclaredField("type");
			Field textField = goingClass.getDeclaredField("text");

			for (int i = 0; i < Info.length; i++) {

				int hightLightArray[] = (int[]) hightLightList.get(Info[i]);
				mHightLightList.add(hightLightArray);
				mType.add(typeField.getInt(Info[i]));

				// Phrase-type candidates are also collected into mPhraseStore, joined by ";;", for
				// showSecondRow.
				if ((typeField.getInt(Info[i]) & GOINGDICT_TYPE_PHRASE) != 0) {
					String getText = (String) textField.get(Info[i]);
					mPhraseStore.append(getText);
					mPhraseStore.append(";;");
				}

			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	public ArrayList<int[]> getSearchTypingHightLightList() {

		return mHightLightList;
	}

	public boolean takeCandiFromIndex(int index) {
		boolean handle = false;
		// index is a 1-based number key mapped onto mVisibleWord. Otherwise the first item is
		// clicked, or for WuXiaMi the second item if it exists, and false is returned.
		if (index > 0 && index <= mVisibleWord.size()) {
			mVisibleWord.get(index - 1).performClick();
			handle = true;
		} else {
			if (mHorizontalScrollView.getItem(0) != null) {
				if (IMEController.getCurrentIMEID().equals(
						"WuXiaMi")) {
					if (mHorizontalScrollView.getItem(1) != null) {
						mHorizontalScrollView.getItem(1).performClick();
					} else {
						mHorizontalScrollView.getItem(0).performClick();
					}
				} else {
					mHorizontalScrollView.getItem(0).performClick();
				}
			}
		}
		return handle;
	}

	/*********************************************************************************/
	/******************************** Show Number Method ****************************/
	/*********************************************************************************/

	public boolean isShowNumber() {
		return mSelectedIndex >= 0;
	}

	public void showNumber() {
		computeCurrentPageIndex();
		clearNumber();
		mVisibleWord.clear();
		showNumber(mIndexStart, mIndexEnd);
	}

	private void computeCurrentPageIndex() {
		int start = mIndexStart = mHorizontalScrollView
				.getPageFirstWordIndex();
		int end = mIndexEnd = mHorizontalScrollView.getPageLastWordIndex();
		// A negative page index means the page is unknown, so the whole item range is used. When
		// start and end are equal, the page is widened toward the far end.
		if (start < 0 || end < 0) {
			mIndexStart = mHorizontalScrollView.getFristItemIndex();
			mIndexEnd = mHorizontalScrollView.getLastItemIndex();
		} else if (start == end) {
			if (!mIsRightToLeft) {
				mIndexEnd = mHorizontalScrollView.getLastItemIndex();
			} else {
				mIndexStart = mHorizontalScrollView.getFristItemIndex();
			}
		}

		mLeftIndex = Math.min(mIndexStart, mIndexEnd);
		mRightIndex = Math.max(mIndexStart, mIndexEnd);

		// The page is corrected for a partly hidden edge item only when mVisibleWord no longer
		// matches the page's size or end items.
		if (mVisibleWord.size() != Math.abs(mIndexStart - mIndexEnd) + 1
				|| mVisibleWord
						.indexOf((WordButton) mHorizontalScrollView
								.getItem(mIndexStart)) == -1
				|| mVisibleWord.indexOf((WordButton) mHorizontalScrollView
						.getItem(mIndexEnd)) == -1) {
			View firstView;
			if (mIsRightToLeft) {
				firstView = mHorizontalScrollView.getItem(mIndexEnd);
				if (isAdjustFirstIndex(firstView)) {
					mIndexEnd--;
				}
			} else {
				firstView = mHorizontalScrollView.getItem(mIndexStart);
				if (isAdjustFirstIndex(firstView)) {
					mIndexStart++;
				}
			}
			mLeftIndex = Math.min(mIndexStart, mIndexEnd);
			mRightIndex = Math.max(mIndexStart, mIndexEnd);
		}
	}

	private boolean showNumber(int tmpS, int tmpE) {
		if (IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD) {

			iqlog.i(TAG, "showNumber");
			int number = 1;

			WordButton item;
			if (mIsRightToLeft) {
				// Numbers always start at 1 on the word at the reading start, which is the right
				// end in right-to-left mode.
				for (int i = tmpE; i >= tmpS; i--) {
					item = (WordButton) mHorizontalScrollView.getItem(i);
					if (item != null) {
						setWordNumber(item, number);
						mVisibleWord.add(item);
						number++;
					}
				}
			} else {
				for (int i = tmpS; i <= tmpE; i++) {
					item = (WordButton) mHorizontalScrollView.getItem(i);
					if (item != null) {
						setWordNumber(item, number);
						mVisibleWord.add(item);
						number++;
					}
				}

			}

			if (mVisibleWord.size() == 0) {
				return false;
			}
		}
		return true;
	}

	private void setWordNumber(WordButton item, int number) {
		if (IQQIConfig.Functions.SHOW_CANDIDATE_NUM) {
			item.showNumber(true);
			// Numbers 1 to 9 are shown as digits. ZhuYin and ChangJie continue with letters, so 10
			// becomes 'a' and 11 becomes 'b'; other IMEs hide the number from 10 on.
			if (number < 10) {
				item.setNumberText(String.valueOf(number));
			} else if (IMEController.getCurrentIMEID().equals(
					"ZhuYin")
					|| IMEController.getCurrentIMEID().equals(
					"ChangJie")) {
				item.setNumberText(String.valueOf((char) ('a' + number - 10)));
			} else {
				item.showNumber(false);
			}

		}
	}

	private void clearNumber() {

		for (WordButton item : mVisibleWord) {
			item.showNumber(false);
			item.setNumberText("");
		}
	}

	public boolean getRightVisible() {
		return mShowRightButton;
	}

	public boolean FirstCandidateIsLastSegguest() {
		boolean result = false;
		int total = getContentSize();

		// An empty list counts as being at the last suggestion.
		if (total == 0) {
			result = true;
		} else if (total == mCurrentPageFirstCandidateIndex + 1) {
			result = true;
		}

		return result;
	}

	@Override
	public int getmScrollX() {
		return 0;
	}

	@Override
	public String getFirstCandidate() {
		return null;
	}

	@Override
	public void clear() {

	}

	@Override
	public void toPrePage() {

	}

	@Override
	public void toNextPage() {
	}

	@Override
	public void keyDpadMotion(int action, int index) {
	}

	@Override
	public boolean isDpadMotionEnable() {
		return false;
	}

	@Override
	public void setDpadMotionEnable(boolean enable) {
	}

	@Override
	public void initial() {
	}

	@Override
	public int getDpadMotionIndex() {
		return 0;
	}

	@Override
	public void setDpadMotionIndex(int index) {
	}

}
