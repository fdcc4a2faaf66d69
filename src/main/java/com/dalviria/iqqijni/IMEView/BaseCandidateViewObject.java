package com.dalviria.iqqijni.IMEView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.dalviria.iqqijni.DialogController;
import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseSlideOperator;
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

//CandidateView Inner Code Implement
public class BaseCandidateViewObject extends CandidateViewFramework implements CandidateViewInterfaceTools {
	private static final String TAG = BaseCandidateViewObject.class.getSimpleName();
	/**
	 * Static pools of WordButtons, reused by position index across instances so a refill does not
	 * allocate new views for each word.
	 */
	private static ArrayList<WordButton> mWordButtonList;
	private static ArrayList<WordButton> mWordButtonSecondList;
	private List<CharSequence> mSuggestions;
	// First Row
	private IQQIHorizontalScrollView mHorizontalScrollView;
	private IQQIHorizontalScrollViewLinearLayout mLinearLayout;
	private boolean mShowingCompletions;

	private int mCurrentPageFirstCandidateIndex = 0;// current page first word
													// index

	private List<CharSequence> mTmpSuggestions = new ArrayList<CharSequence>();

	// Second Row
	private IQQIHorizontalScrollView mSecondRowHorizontalScrollView;
	private IQQIHorizontalScrollViewLinearLayout mSecondRowLinearLayout; // second
																			// row
																			// Layout
	private List<CharSequence> mTmpSecondRow = new ArrayList<CharSequence>();

	private Context mContext;
	private int mConfiguration;
	private int mScreenWidth;
	private int mCandidateViewHeight;
	private boolean mIsRightToLeft = false;
	private boolean mShowRightButton = false;
	// for hw
	private int mSelectedIndex = -1; // highlight word's index
	private int mLeftIndex = -1;
	private int mRightIndex = -1;
	private int mIndexStart;
	private int mIndexEnd;
	private final float PARA = 0.8f;
	private final float INIT_WORD_NUMBER_SHOW = 2f;
	private boolean mIsTouchMode = true;

	private OnAppendFinishListener mAppendFinishListener;
	private OnIdiomListener mOnIdiomListener;
	private IQQIHorizontalScrollView.OnScrollerEdgeLisener mOnScrollerEdgeLisener;

	private LinearLayout.LayoutParams mLpWordButton;
	private String mCurrentIMEID;
	private boolean mIsSecondRow = false; // Flag of display second candidate
											// row
	private boolean mFirstCandidateWord = false;
	private int mDividerRes;
	private LinearLayout.LayoutParams mDividerLP;

	private ArrayList<WordButton> mVisibleWord;
	private int mTouchColor = Color.argb(255, 255, 128, 64);
	private int mUsedMarkColor = Color.argb(255, 153, 153, 153);
	private int mCandidateNumColor = Color.argb(255, 255, 0, 0);
	private int mFirstCandidateColor = Color.argb(255, 0, 0, 155);
	private int mCandidateWordColor = Color.argb(255, 0, 0, 0);
	private int mSearchTypingColor = Color.argb(255, 255, 255, 0);

	private int mTextSize;
	private int mTextSizeSecond;

	private ArrayList<int[]> mHightLightList = new ArrayList<int[]>();
	private ArrayList<Integer> mType = new ArrayList<Integer>();
	private int GOINGDICT_TYPE_SPACECANDIDATE;
	private int GOINGDICT_TYPE_USERDIC;
	private int GOINGDICT_TYPE_PHRASE;
	private StringBuffer mPhraseStore = new StringBuffer();

	private boolean mIsScrollLock = false;
	private OnTouchListener mScrollViewOnTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			BaseCandidateViewContainer candidate = (BaseCandidateViewContainer) IMEServiceInfo
					.getCandidateViewContainer();
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// A drag below the bar height opens quick search and a drag back above it closes
				// it. Inside the open panel, the position is tracked.
				if (event.getY() < CommonConfig.mCandidateHeight && candidate.isQuickSearchShow()) {
					candidate.closeQuickSearchLayout();
				} else if (event.getY() > CommonConfig.mCandidateHeight && !candidate.isQuickSearchShow()) {
					candidate.showQuickSearchLayout();
				} else if (candidate.isQuickSearchShow()) {
					candidate.checkQuickSearchPosition((int) event.getX(), (int) event.getY(), event);
				}

				// ACTION_MOVE and ACTION_UP return the lock flag, so a locked bar consumes the
				// touch and does not scroll. Other actions always pass through.
				return mIsScrollLock;
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (candidate.isQuickSearchShow()) {
					candidate.closeQuickSearchLayout();
					// The panel is closed before the release position is checked, so the check
					// sees the final lifted point.
					candidate.checkQuickSearchPosition((int) event.getX(), (int) event.getY(), event);
				}

				return mIsScrollLock;
			}
			return false;
		}
	};
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg2) {
			switch (msg2.what) {
			// Message 1 carries {pinyin codes, hot phrase lists} from the cloud hot-phrase thread
			// in setSuggestions. An empty phrase list closes the popup.
			case 1:

				Object[] result = (Object[]) msg2.obj;
				ArrayList<String> pinyinCode = (ArrayList<String>) result[0];
				ArrayList<ArrayList<String>> hotPhrase = (ArrayList<ArrayList<String>>) result[1];
				if (hotPhrase.size() > 0) {
					PopupWindowController.showHotPhrasePopupWindow(pinyinCode, hotPhrase);
				} else {
					PopupWindowController.closeHotPhrasePopupWindow();
				}
				break;
			}
		}
	};

	// First Row CallBack
	private IQQIHorizontalScrollView.AppendWordsListener mAppendWordsListener = new IQQIHorizontalScrollView.AppendWordsListener() {
		public synchronized boolean append() {
			if (mHorizontalScrollView.isAppend() == false) {
				return true;
			}

			boolean tmp_showDivider = true;
			int textSize = computeCandidateTextSize();

			if (mTmpSuggestions.size() > 0) {
				for (CharSequence charWords : mTmpSuggestions) {
					// indexOf returns the first match, so when a word appears twice in the list
					// the divider test can miss the last entry.
					if (mTmpSuggestions.indexOf(charWords) == mTmpSuggestions.size() - 1) {
						tmp_showDivider = false;
					}

					addWords(charWords, textSize, tmp_showDivider, true, mHorizontalScrollView, true);
					// In right-to-left mode each word is added on the left, so the highlighted
					// index moves up by one for every insert.
					offsetSelectedIndex();
				}
				mTmpSuggestions.clear();
			} else {
				// With no pending words, a new batch is pulled from the engine. Returning false
				// tells the scroll view nothing more was added.
				int startIndex = mSuggestions.size();
				appendSuggestions();
				for (int i = startIndex; i < mSuggestions.size(); i++) {
					if (i == mSuggestions.size() - 1) {
						tmp_showDivider = false;
					}
					addWords(mSuggestions.get(i), textSize, tmp_showDivider, true, mHorizontalScrollView, true);
					offsetSelectedIndex();
				}
				return (mSuggestions.size() != startIndex);
			}

			return true;
		}
	};

	// Second Row CallBack
	private IQQIHorizontalScrollView.AppendWordsListener mSecondRowAppendWordsListener = new IQQIHorizontalScrollView.AppendWordsListener() {
		public synchronized boolean append() {
			boolean tmp_showDivider = true;

			if (mTmpSecondRow.size() > 0) {
				for (int i = 0; i < mTmpSecondRow.size(); i++) {
					CharSequence charWords = mTmpSecondRow.get(i);
					if (i == mTmpSecondRow.size() - 1) {
						tmp_showDivider = false;
					}
					addWords(charWords, mTextSizeSecond, tmp_showDivider, true, mSecondRowHorizontalScrollView, false);
				}
				mTmpSecondRow.clear();
			}

			return true;
		}
	};

	// First Row CallBack
	private OnClickListener mOnClickListener = new OnClickListener() {
		public void onClick(View view) {
			CharSequence text = (CharSequence) view.getTag();
			PopupWindowController.closeHotPhrasePopupWindow();
			if (mSuggestions.size() != 0) {
				// The index comes from indexOf, so a duplicate word reports its first position.
				// mSuggestions.get(0) is passed as the first candidate.
				IMEController.clickWord(text, mSuggestions.indexOf(text), mShowingCompletions, mSuggestions.get(0));
			}
		}
	};

	private OnLongClickListener mOnLongClickListener = new OnLongClickListener() {
		
		public boolean onLongClick(View v) {
			if (IQQIConfig.Settings.KEYBOARD_VIBRATE)
			{
				Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(100L);
			}
			
			boolean deletable = false;
			int index = -1;

			CharSequence text = "";
			if (IQQIConfig.Functions.SUPPORT_DB_EXTNED_SERVICE && mSuggestions != null && mSuggestions.size() > 0) {		    
				text = (CharSequence) v.getTag();
				// The tag sits on a child view, and the item index is read from the parent
				// WordButton.
				index = ((WordButton) v.getParent()).getItemIndex();
			}

			// A long click is consumed only when the word is user data, so other words let the
			// event fall through.
			if (index >= 0 && isUserData(index)) {
				deletable = true;
				DialogController.showDBExtendServiceMenu(text, index);
			}

			return deletable;
		}
	};

	public AbsListView.OnScrollListener mGridCandadateTextOnScrollListener = new AbsListView.OnScrollListener() {
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The grid asks for a new batch once its last row is visible, and refreshes only when
			// the batch actually added words.
			if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
					&& IMEController.isExeAppendSuggestions()) {
				int tmp = getContentSize();
				appendSuggestions();
				if (tmp != getContentSize()) {
					mAppendFinishListener.refresh();
				}
			}
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	};

	public void initialCandidateItem() {
		mWordButtonList = new ArrayList<WordButton>();
		mWordButtonSecondList = new ArrayList<WordButton>();

		// The buttons are created in a later message on the current looper, so a fill that runs
		// before it still finds the lists empty and builds buttons in createWord.
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			public void run() {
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
		// Skin colour order: touch, used mark, number, first candidate, word, search-typing
		// highlight.
		int wordColor[] = CommonConfig.getSkinWordColor();
		mTouchColor = wordColor[0];
		mUsedMarkColor = wordColor[1];
		mCandidateNumColor = wordColor[2];
		mFirstCandidateColor = wordColor[3];
		mCandidateWordColor = wordColor[4];
		mSearchTypingColor = wordColor[5];
	}

	public BaseCandidateViewObject(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		CustomCandidateTextSize.setContext(context);
		mCurrentIMEID = IMEController.getCurrentIMEID();
		mSuggestions = new ArrayList<CharSequence>();
		mDividerRes = R.drawable.iqqi_candidate_bar_divider;
		mDividerLP = new LinearLayout.LayoutParams(UnitTransfrom.transDipToPixel(1), LayoutParams.MATCH_PARENT);
		mDividerLP.gravity = Gravity.CENTER;
		mVisibleWord = new ArrayList<WordButton>();
		initHorizontalScrollView();
		initSecondRowView();
		mTextSize = computeCandidateTextSize();
		CustomCandidateTextSize.setTextSize(mTextSize);
		CustomCandidateTextSize.setSpecifyTextSize(IMEController.computeSpecifyCandidateTextSize(
				IMEController.getSettings(), mContext, 0.5f));
	}

	private void initHorizontalScrollView() {
		mHorizontalScrollView = new IQQIHorizontalScrollView(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mHorizontalScrollView.setLayoutParams(lp);
		mHorizontalScrollView.setHorizontalScrollBarEnabled(false);

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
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
		// This runs during construction, before any measure pass, so the measured width is 0 here.
		// The real height is set in showSecondRow.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) ((double) this.getMeasuredWidth() * 0.47));
		mSecondRowHorizontalScrollView.setLayoutParams(lp);
		mSecondRowHorizontalScrollView.setVisibility(View.GONE);
		mSecondRowHorizontalScrollView.setHorizontalScrollBarEnabled(false);

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mSecondRowLinearLayout = new IQQIHorizontalScrollViewLinearLayout(mContext);
		mSecondRowLinearLayout.setLayoutParams(lp1);
		mSecondRowHorizontalScrollView.addView(mSecondRowLinearLayout);
		mSecondRowHorizontalScrollView.setAppendWordsListener(mSecondRowAppendWordsListener);
		mSecondRowHorizontalScrollView.setOnScrollChange(mSecondRowOnScrollChange);

		if (IQQIConfig.Functions.SUPPORT_CANDIDATE_QUICK_SEARCH) {
			mSecondRowHorizontalScrollView.setOnTouchListener(mScrollViewOnTouch);
		}

		// Index 0 puts the second row above the main row in this vertical layout.
		this.addView(mSecondRowHorizontalScrollView, 0);
	}

	public void setScrollLock(boolean isLock) {
		mIsScrollLock = isLock;
	}

	public void setWidth(int pixelWidth) {
		this.getLayoutParams().width = pixelWidth;
	}

	public void scrollPrev() {
		iqlog.i(TAG, "scrollPrev");
		mHorizontalScrollView.scrollPrev();

		if (mIsSecondRow) {
			mSecondRowHorizontalScrollView.scrollPrev();
		}
	}

	public void scrollNext() {
		iqlog.i(TAG, "scrollNext");
		mHorizontalScrollView.scrollNext();

		if (mIsSecondRow) {
			mSecondRowHorizontalScrollView.scrollNext();
		}
	}

	public int getContentSize() {
		return (mSuggestions == null ? 0 : mSuggestions.size());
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
		if(IQQIConfig.Functions.HIDE_CANDIDATE_VIEW)
		{
			if(IMEController.getCandidateView().isShown())
			IMEServiceInfo.getService().setCandidatesViewShown(false);
		}
		
	}

	public boolean isLeftmostWord() {
		return mHorizontalScrollView.getFristItemIndex() == 0;
	}

	public void setIsRightToLeft(boolean state) {
		mIsRightToLeft = state;
		mHorizontalScrollView.setIsRightToLeft(mIsRightToLeft);
	}

	public boolean getIsRightToLeft() {
		return mIsRightToLeft;
	}

	public void setSuggestions(List<CharSequence> suggestions, boolean completions, boolean typedWordValid,
			boolean haveMinimalSuggestion) {
		iqlog.i(TAG, "setSuggestions");

		if (mWordButtonList == null) {
			initialCandidateItem();
		} else {
			for (WordButton button : mWordButtonList) {
				button.setSelected(false);
			}
		}

		// An empty or null list clears the view, but the fill below still runs with an empty
		// mSuggestions.
		if (suggestions == null || suggestions.size() == 0) {
			clearCandidateView();
		}

		initialCandidateContentColor();
		mShowingCompletions = completions;
		mConfiguration = mContext.getResources().getConfiguration().orientation;
		mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		mCurrentIMEID = IMEController.getCurrentIMEID();
		mCandidateViewHeight = IMECommonOperator.getCandidateViewHeight();
		mLpWordButton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mCandidateViewHeight);
		mTextSize = computeCandidateTextSize();
		CustomCandidateTextSize.setTextSize(mTextSize);
		CustomCandidateTextSize.setSpecifyTextSize(IMEController.computeSpecifyCandidateTextSize(
				IMEController.getSettings(), mContext, 0.5f));
		mSuggestions.clear();
		if (suggestions != null) {
			if (mSuggestions == null) {
				mSuggestions = new ArrayList<CharSequence>();
			}

			for (CharSequence suggest : suggestions) {
				// Null entries are skipped and the rest are trimmed, so click indices refer to the
				// trimmed list.
				if (suggest != null)
					mSuggestions.add(suggest.toString().trim());
			}
		}

		initWords();

		Handler candidate = new Handler();
		// Posted so the idiom and second-row step runs after the current layout pass of the main
		// row.
		candidate.post(new Runnable() {
			public void run() {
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
			new Thread(new Runnable() {
				public void run() {
					// The hot-phrase lookup runs off the UI thread. Its result returns through
					// mHandler, because popups must be shown from the main thread.
					String compoText = IMECommonOperator.getComposing().toString();
					ArrayList<ArrayList<String>> hotPhrase = new ArrayList<ArrayList<String>>();
					ArrayList<String> pinyinCode = new ArrayList<String>();
					if (compoText.length() > 0) {
						ArrayList<String> keyValue = IMECommonOperator.getHotPhrase(compoText);
						if (keyValue != null) {
							hotPhrase.add(keyValue);
							pinyinCode.add(compoText);
						}
					}

					Object[] result = { pinyinCode, hotPhrase };
					IQQIFunction.sendHandlerMessage(1, -1, -1, result, mHandler);
				}
			}).start();
		}

		updateSuggestHighlight();

		setBackgroundColor(SkinResource.getCandidateMaskColor());
		if (!isShown())
			IMEController.getCandidateViewContainer().requestLayout();
	}

	public void updateSuggestHighlight() {
		iqlog.i(TAG, "updateSuggestHighlight()");

		// Auto-highlight applies only when no key is held down, or when the keyboard is hidden.
		if (((BaseKeyboardView) IMEController.getKeyboardView()).getPressedCode() == 0
				|| !IMEController.getKeyboardView().isShown()) {
			if (!IMECommonOperator.isKeyPressed()) {
				if (getSuggestions().size() > 0) {
					if (getIsRightToLeft()) {
						// In right-to-left mode the first candidate is the last child, since words
						// are added on the left.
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
	}

	private synchronized void initWords() {
		iqlog.i(TAG, "initWords");
		mOnScrollerEdgeLisener.LeftEdge(true);
		mOnScrollerEdgeLisener.RightEdge(true);
		mHorizontalScrollView.removeLayoutChildren();

		mHorizontalScrollView.setInitWords(true);

		boolean tmp_showDivider = true;
		int width = 0;
		int tmpWidth = 0;
		int charWidth = 0;
		int padding = (int) IQQIFunction.convertDpToPixel(20, mContext);

		mTmpSuggestions.clear();
		if (IQQIConfig.Functions.SHOW_CANDIDATE_DIVIDER) {
			mDividerRes = R.drawable.iqqi_candidate_bar_divider;
			mDividerLP.height = (int) ((double) mCandidateViewHeight * 0.33);
		}

		int selectedIndex = 0;

		if (mCurrentIMEID.equals("SearchTyping")) {
			selectedIndex = getSearchTypingHighLightIndex(mSuggestions);
			mSelectedIndex = selectedIndex;
		}

		boolean gotOne = false;

		int composingLength = IMECommonOperator.getComposing().length();

		for (int i = 0; i < mSuggestions.size(); i++) {
			CharSequence text = mSuggestions.get(i);
			// A word is marked as the first candidate only once per fill (gotOne), at
			// selectedIndex, and only outside ZhuYin and PinYin, and only while composing or
			// during slide input.
			if (!(mCurrentIMEID.equals("ZhuYin") || mCurrentIMEID.equals("PinYin")) && (composingLength > 0 && !gotOne && mSuggestions.indexOf(text) == selectedIndex || BaseSlideOperator.isSlideInput() && !gotOne && mSuggestions.indexOf(text) == selectedIndex)) {
				mFirstCandidateWord = true;
				gotOne = true;
			} else {
				mFirstCandidateWord = false;
			}
			if (i == mSuggestions.size() - 1) {
				tmp_showDivider = false;
			}

			// Only about two screen widths of words are added right away; the rest wait in
			// mTmpSuggestions until the scroll view asks for more through append().
			if (tmpWidth < 2.0f * mScreenWidth) {
				WordButton wordButton = addWords(text, mTextSize, tmp_showDivider, false, mHorizontalScrollView, true);

				// Only the first word is measured. Its width per character is then used for every
				// later word, so mixed-width text is estimated, not measured.
				if (charWidth == 0 && text.length() > 0) {
					wordButton.measure(0, 0);

					// Example: a measured width of 100 px with 20 px padding and a 4-character
					// word gives (100 - 20) / 4 = 20 px per character.
					charWidth = (wordButton.getMeasuredWidth() - padding) / text.length();
				}

				int viewWidth = charWidth * text.length() + padding;

				// Once width passes the screen width it stops growing. It is only used to decide
				// whether the far edge needs a scroll arrow.
				if (width <= mScreenWidth) {
					width += viewWidth;
				}

				tmpWidth += viewWidth;
			} else {
				mTmpSuggestions.add(text);
			}
		}

		// An empty list ends here, leaving both edges flagged true and no scroll reset posted.
		if (width == 0 || mSuggestions.size() == 0) {
			return;
		}

		if (IQQIConfig.Functions.HIDE_CANDIDATE_VIEW) {
			IMEServiceInfo.getService().setCandidatesViewShown(true);
		}

		if (!mIsRightToLeft) {
			if (width > mScreenWidth)
				mOnScrollerEdgeLisener.RightEdge(false);
			toLeftScrollPosition(mHorizontalScrollView);
		} else {
			if (width > mScreenWidth)
				mOnScrollerEdgeLisener.LeftEdge(false);
			toRightScrollPosition(mHorizontalScrollView);
		}
	}

	private void toLeftScrollPosition(final IQQIHorizontalScrollView horizontalScrollView) {
		// The 5 ms delay lets the new children lay out before fullScroll, which would otherwise
		// scroll to a stale width. setInitWords(false) ends the fill state only after that.
		postDelayed(new Runnable() {
			public void run() {
				if (horizontalScrollView != null) {
					horizontalScrollView.fullScroll(View.FOCUS_LEFT);
					horizontalScrollView.setInitWords(false);
				}
			}
		}, 5);
	}

	private void toRightScrollPosition(final IQQIHorizontalScrollView horizontalScrollView) {
		postDelayed(new Runnable() {
			public void run() {
				if (horizontalScrollView != null) {
					horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
					horizontalScrollView.setInitWords(false);
				}
			}
		}, 5);
	}

	private WordButton addWords(CharSequence text, int textSize, boolean showDivider, boolean animation,
			IQQIHorizontalScrollView mIQQIHorizontalScrollView, boolean isFirst) {
		// The new button's index equals the current child count, and the button pools are keyed by
		// this index.
		int index = mIQQIHorizontalScrollView.getItemCount();
		WordButton wordbutton = createWord(index, text, textSize, showDivider, isFirst);
		if (!mIsRightToLeft) {
			mIQQIHorizontalScrollView.addRight(wordbutton, animation);
		} else {
			mIQQIHorizontalScrollView.addLeft(wordbutton, animation);
		}

		return wordbutton;
	}

	@SuppressLint("ClickableViewAccessibility")
	private WordButton createWord(int index, CharSequence text, int textSize, boolean addDivider, boolean isFirst) {
		WordButton wordButton = null;
		if (!isFirst) {
			if (mWordButtonSecondList.size() > index && mWordButtonSecondList.get(index) != null)
				wordButton = mWordButtonSecondList.get(index);
			else {
				wordButton = new WordButton(mContext);
				// add(index, …) requires index <= size. This holds because indices come from child
				// counts that grow one by one.
				mWordButtonSecondList.add(index, wordButton);
			}
		} else {
			if (mWordButtonList.size() > index && mWordButtonList.get(index) != null)
				wordButton = mWordButtonList.get(index);
			else {
				wordButton = new WordButton(mContext);
				mWordButtonList.add(index, wordButton);
			}
		}

		wordButton.setSelected(false);

		if (mIsRightToLeft) {
			// mLpWordButton is shared by every button, so setting gravity here changes them all
			// and is not reset when the direction returns to left-to-right.
			mLpWordButton.gravity = Gravity.RIGHT;
		}

		wordButton.setLayoutParams(mLpWordButton);

		if (mFirstCandidateWord) {
			if (mCurrentIMEID.equals("SearchTyping")) {
				wordButton.setSelected(true);
				wordButton.setTextColor(mCandidateWordColor);
			}
			else
				wordButton.setTextColor(mFirstCandidateColor);
		} else {
			wordButton.setTextColor(mCandidateWordColor);
		}

		wordButton.setText(text);
		wordButton.setTextSize(textSize);
		wordButton.setBackgroundSelector(0, mTouchColor, mTouchColor, 0);
		wordButton.setUserMarkColor(mUsedMarkColor);
		wordButton.showNumber(false);
		wordButton.setNumberColor(mCandidateNumColor);
		wordButton.setRightToLeft(mIsRightToLeft);
		wordButton.setOnClickListener(mOnClickListener);
		wordButton.showDelete(false);

		if (IQQIConfig.Functions.SUPPORT_DB_EXTNED_SERVICE && !mCurrentIMEID.equals("BeldeNixHW") && !BaseSlideOperator.isSlideInput()) {
			wordButton.setOnLongClickListener(mOnLongClickListener);
		}

		if (IQQIConfig.Functions.SHOW_CANDIDATE_USER_SYMBOL && !mCurrentIMEID.equals("BeldeNixHW") && !BaseSlideOperator.isSlideInput()) {
			wordButton.showDelete(isUserData(index));
			wordButton.setItemIndex(index);
		}

		// Buttons are reused, so the divider is added or removed only when its state differs. This
		// avoids stacking two dividers.
		if (addDivider && !wordButton.isDivideAdd()) {
			wordButton.setDivider(mDividerRes, mDividerLP);
		} else if (!addDivider && wordButton.isDivideAdd()) {
			wordButton.removeDivider();
		}

		if (mCurrentIMEID.equals("SearchTyping") && text.length() > 0) {
			// mHightLightList is filled per candidate by setGoingCandidateInfo and must line up
			// index for index with mSuggestions.
			wordButton.drawSearchTypingStyle(mSearchTypingColor, mHightLightList.get(mSuggestions.indexOf(text)));
		}

		if (mConfiguration == Configuration.ORIENTATION_LANDSCAPE) {
			wordButton.setWordPadding(10);
		} else {
			wordButton.setWordPadding(5);
		}

		if (IQQIConfig.Functions.SUPPORT_CANDIDATE_QUICK_SEARCH) {
			wordButton.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					BaseCandidateViewContainer candidate = (BaseCandidateViewContainer) IMEServiceInfo
							.getCandidateViewContainer();
					candidate.setQuickSearchKey(text.toString());
					return false;
				}
			});
		}

		return wordButton;
	}

	private IQQIHorizontalScrollView.OnScrollChange mOnScrollChange = new IQQIHorizontalScrollView.OnScrollChange() {
		public void scrollchange(int l, int t, int oldl, int oldt) {
			// Scrolling in touch mode drops the keyboard highlight state. With a hard keyboard,
			// only the stale number labels are cleared.
			if (mIsTouchMode) {
				clearHWInfo();
			} else {
				clearNumber();
			}
		}
	};

	private IQQIHorizontalScrollView.OnScrollChange mSecondRowOnScrollChange = new IQQIHorizontalScrollView.OnScrollChange() {
		public void scrollchange(int l, int t, int oldl, int oldt) {
		}
	};

	private IQQIHorizontalScrollView.OnFinishLisener mOnFinishLisener = new IQQIHorizontalScrollView.OnFinishLisener() {
		public void finish() {
			if (!mIsTouchMode) {
				// Number labels are shown only after scrolling settles, and only when no key is
				// pressed and there are words.
				if (IMECommonOperator.isKeyPressed() || mSuggestions.size() == 0) {
					return;
				}

				showNumber();
			}
		}
	};

	public void updateDivider(View v, boolean isShow) {
		v.setLayoutParams(mDividerLP);
		v.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	private boolean showNumber(final int tmpS, final int tmpE) {
		if (!IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD)
			return true;

		iqlog.i(TAG, "showNumber");
		int number = 1;
		int start;
		int end;

		// Numbers always start at 1 from the reading-start side. In right-to-left mode that means
		// counting down from the higher index.
		if (mIsRightToLeft) {
			start = tmpE;
			end = tmpS;
			for (int i = start; i >= end; i--) {
				WordButton word = (WordButton) mHorizontalScrollView.getItem(i);
				if (word != null) {
					setWordNumber(word, number);
					mVisibleWord.add(word);
					number++;
				}
			}
		} else {
			start = tmpS;
			end = tmpE;
			for (int i = start; i <= end; i++) {
				WordButton word = (WordButton) mHorizontalScrollView.getItem(i);
				if (word != null) {
					setWordNumber(word, number);
					mVisibleWord.add(word);
					number++;
				}
			}
		}

		if (mVisibleWord.size() == 0) {
			return false;
		} else {
			return true;
		}
	}

	private void setWordNumber(WordButton word, int number) {
		if (IQQIConfig.Functions.SHOW_CANDIDATE_NUM) {
			word.showNumber(true);
			// Labels 1–9 are digits. In ZhuYin and ChangJie, 10 and up become letters (10 → 'a',
			// 11 → 'b'). Other IMEs hide the label.
			if (number < 10) {
				word.setNumberText(String.valueOf(number));
			} else if (IMEController.getCurrentIMEID().equals("ZhuYin")
					|| IMEController.getCurrentIMEID().equals("ChangJie")) {
				word.setNumberText(String.valueOf((char) (97 + number - 10)));
			} else {
				word.showNumber(false);
			}
		}
	}

	private void clearNumber() {
		for (WordButton word : mVisibleWord) {
			word.showNumber(false);
			word.setNumberText("");
		}
	}

	public boolean getRightVisible() {
		return mShowRightButton;
	}

	public boolean FirstCandidateIsLastSegguest() {
		boolean result = false;
		int total = getContentSize();
		if (total == 0) {
			result = true;
		} else if (total == mCurrentPageFirstCandidateIndex + 1) {
			result = true;
		}
		return result;
	}

	@SuppressLint("WrongCall")
	private void appendSuggestions() {
		int i;
		iqlog.i(TAG, "appendSuggestions()");
		int composingLength = IMECommonOperator.getComposing().length();
		// Batches are fetched only while composing, and never during slide input or insert mode.
		if (composingLength > 0) {
			if (BaseSlideOperator.isSlideInput() || IMECommonOperator.isComposingInsertMode())
				return;
		} else {
			return;
		}

		// The list is capped: a new batch of up to 50 is pulled only while fewer than 300 words
		// are held.
		if (mSuggestions.size() >= 300) {
			return;
		}

		String candidate[] = new String[50];
		iqqijni.IQ_GetCandidatesInBatches_SC(candidate);

		if (!IMECommonOperator.hasSearchTypingLib()) {
			for (int j = 0; j < candidate.length; j++) {
				int length = IMECommonOperator.getComposing().length();

				// A candidate shorter than the composing text, or a null slot, ends the
				// case-fixing pass. Later slots are left as they are.
				if (candidate[j] == null || (candidate[j] != null && length > candidate[j].length())) {
					break;
				} else {
					String temp = IMECommonOperator.getComposing().toString();
					String text = "";

					// An all-lowercase input keeps the engine's casing. Otherwise the typed
					// letters' case is kept except where the candidate has an uppercase A–Z.
					if (temp.toLowerCase().equals(temp)) {
						break;
					}

					if (temp.equalsIgnoreCase(candidate[j].toString().substring(0, length))) {
						for (int t = 0; t < temp.length(); t++) {

							int ascii = candidate[j].toString().substring(t, t + 1).charAt(0);

							// 65–90 is ASCII 'A'–'Z'. For example, typed "Hel" with candidate
							// "hello" gives "Hello".
							if (ascii >= 65 && ascii <= 90) {
								text += candidate[j].toString().substring(t, t + 1);
							} else {
								text += temp.substring(t, t + 1);
							}
						}

						candidate[j] = text + candidate[j].toString().substring(length);
					}
				}
			}
		}

		int len = candidate.length;
		for (i = 0; i < len; i++) {
			if (candidate[i] != null) {
				mSuggestions.add((String) candidate[i]);
			}
		}
	}

	private void offsetSelectedIndex() {
		if (mIsRightToLeft && mSelectedIndex != -1)
			mSelectedIndex += 1;
	}

	public void setOnAppendFinishListener(OnAppendFinishListener listener) {
		mAppendFinishListener = listener;
	}

	public void setOnIdiomListener(OnIdiomListener listener) {
		mOnIdiomListener = listener;
	}

	public void setOnScrollerEdgeLisener(IQQIHorizontalScrollView.OnScrollerEdgeLisener listener) {
		mOnScrollerEdgeLisener = listener;
		mHorizontalScrollView.setOnScrollerEdgeLisener(listener);
	}

	private int computeCandidateTextSize() {
		HashMap<String, String> setting = IMEController.getSettings();
		float candidateWordSize;
		int textSize;

		// The reduced 0.5 size applies only in two-row mode, with a key pressed and a one-word
		// candidate showing.
		if (IQQIConfig.Settings.CANDIDATE_SHOWING_SELECT == 2
				&& IMECommonOperator.isKeyPressed() && IMECommonOperator.haveOneWordCandidate() && mIsSecondRow) {
			candidateWordSize = 0.5f;

			textSize = IMEController.computeSpecifyCandidateTextSize(setting, mContext, candidateWordSize);
		} else {
			// The setting holds a float multiplier as text. A missing key would make parseFloat
			// fail here.
			candidateWordSize = Float.parseFloat(setting.get(mContext
					.getString(R.string.iqqi_setting_candidate_textsize_key)));
			
			if (mCurrentIMEID.equals("SearchTyping"))
				candidateWordSize *=0.7f;
			
			textSize = IMEController.computeSpecifyCandidateTextSize(setting, mContext, candidateWordSize);
		}
		
		CustomCandidateTextSize.setNomalTextSize(IMEController.computeSpecifyCandidateTextSize(setting, mContext,
				Float.parseFloat(setting.get(mContext.getString(R.string.iqqi_setting_candidate_textsize_key)))));

		return textSize;
	}

	private boolean isUserData(int index) {
		boolean value = false;

		if (mCurrentIMEID.equals("SearchTyping")) {
			// For SearchTyping, type flags come from setGoingCandidateInfo by index, and the bit
			// test uses the flag value read by reflection.
			int type = mType.get(index);
			if ((type & GOINGDICT_TYPE_USERDIC) != 0) {
				value = true;
			} else {
				value = false;
			}
		} else {
			value = iqqijni.getWordData_isUserData(index);
		}
		return value;
	}

	public boolean getHighlight() {
		iqlog.i(TAG, "getHighlight mSelectedIndex: " + mSelectedIndex);
		return (mSelectedIndex == -1) ? false : true;
	}

	public void initHighlight() {
		iqlog.i(TAG, "initHighlight");
		mOnFinishLisener.finish();
		View startView = null;
		View endView = null;

		if (!mIsRightToLeft) {
			mSelectedIndex = mHorizontalScrollView.getFristItemIndex();
			startView = mHorizontalScrollView.getItem(mSelectedIndex);

			// If the first visible word is clipped to less than 80% (PARA) of its width, the
			// highlight starts on the next word.
			if (isAdjustFirstIndex(startView)) {
				mSelectedIndex += 1;
			} else if (startView == null) {
				mSelectedIndex = 0;
			}

			// SearchTyping replaces this with the engine-chosen word and can yield -1.
			if (mCurrentIMEID.equals("SearchTyping")) {
				mSelectedIndex = getSearchTypingHighLightIndex(mSuggestions);
			}
		} else {
			mSelectedIndex = mHorizontalScrollView.getLastItemIndex();
			endView = mHorizontalScrollView.getItem(mSelectedIndex);

			if (isAdjustFirstIndex(endView)) {
				mSelectedIndex -= 1;
			} else if (endView == null) {
				mSelectedIndex = mHorizontalScrollView.getItemCount() - 1;
			}
		}

		if (getSuggestions().size() > 0 && mHorizontalScrollView.getItem(mSelectedIndex) != null) {
			mHorizontalScrollView.getItem(mSelectedIndex).setSelected(true);
		}
	}

	private int getSearchTypingHighLightIndex(List<CharSequence> suggestions) {
		int hightIndex = -1;

		for (CharSequence text : suggestions) {

			if (mCurrentIMEID.equals("SearchTyping")) {
				int type = mType.get(suggestions.indexOf(text));
				if ((type & GOINGDICT_TYPE_SPACECANDIDATE) != 0) {
					hightIndex = suggestions.indexOf(text);
					break;
				}
			}
		}

		return hightIndex;

	}

	private boolean isAdjustFirstIndex(View firstView) {
		// In left-to-right mode, this checks the visible part of the word's right edge. In
		// right-to-left mode, it checks the part between its left edge and the right edge of the
		// view. Example: a word 100 px wide with 70 px showing is under 80 and gets skipped.
		return ((!mIsRightToLeft && firstView != null && firstView.getRight() - mHorizontalScrollView.getScrollX() < firstView
				.getMeasuredWidth() * PARA) || (mIsRightToLeft && firstView != null && getMeasuredWidth() != 0 && mHorizontalScrollView
				.getScrollX()
				+ getMeasuredWidth()
				- firstView.getLeft() < firstView.getMeasuredWidth() * PARA));
	}

	public void clearHighlight() {
		iqlog.i(TAG, "clearHighlight");
		if (mHorizontalScrollView.getItem(mSelectedIndex) != null) {
			mHorizontalScrollView.getItem(mSelectedIndex).setSelected(false);
		}
		mSelectedIndex = -1;
	}

	/*
	 * 1. Get wordButton by highlight index 2. Set current highlight's state=not
	 * selected 3. Increasing mSelectedIndex 4. Get wordButton by highlight
	 * index 6. Set current hightlight reach end and don't to scroll
	 */
	public void nextHighlight() {
		// At the last item the highlight stays put and only the edge is flagged. prevHighlight
		// does the same at 0.
		if (mSelectedIndex == mHorizontalScrollView.getItemCount() - 1) {
			mOnScrollerEdgeLisener.RightEdge(true);
		} else {
			if (mHorizontalScrollView.getItem(mSelectedIndex) != null) {
				mHorizontalScrollView.getItem(mSelectedIndex).setSelected(false);
			}

			mSelectedIndex++;

			if (mHorizontalScrollView.getItem(mSelectedIndex) != null) {
				mHorizontalScrollView.getItem(mSelectedIndex).setSelected(true);
			}
			computeCurrentPageIndex();

			// The view scrolls a page only when the highlight leaves the visible range, or sits on
			// its last word while that word is not shown.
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

			if (mSelectedIndex == mHorizontalScrollView.getItemCount() - 1)
				mOnScrollerEdgeLisener.RightEdge(true);
		}
	}

	public void prevHighlight() {
		if (mSelectedIndex == 0) {
			mOnScrollerEdgeLisener.LeftEdge(true);
		} else {
			if (mHorizontalScrollView.getItem(mSelectedIndex) != null) {
				mHorizontalScrollView.getItem(mSelectedIndex).setSelected(false);
			}

			mSelectedIndex--;

			if (mHorizontalScrollView.getItem(mSelectedIndex) != null) {
				mHorizontalScrollView.getItem(mSelectedIndex).setSelected(true);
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

	public void clickSelectedWordButton() { // for hw
		if (mHorizontalScrollView.getItem(mSelectedIndex) != null) {
			mHorizontalScrollView.getItem(mSelectedIndex).performClick();
		}

		clearHighlight();

		if (getContentSize() > 0) {
			initHighlight();
		}
	}

	public void clearHWInfo() {
		clearNumber();

		if (mSelectedIndex != -1 && mHorizontalScrollView.getItem(mSelectedIndex) != null) {
			mHorizontalScrollView.getItem(mSelectedIndex).setSelected(false);
		}

		mSelectedIndex = -1;
		mLeftIndex = -1;
		mRightIndex = -1;
		mVisibleWord.clear();
	}

	public void setIsTouchMode(boolean mode) {
		mIsTouchMode = mode;
	}

	public boolean isTouchMode() {
		return mIsTouchMode;
	}

	/************************************
	 * second row code
	 **********************************/
	private void showSecondRow() {
		int i;
		iqlog.i(TAG, "showSecondRow()");

		// The second row needs more than two suggestions, a second suggestion of two or more
		// characters, mode 2, and at least two composing characters.
		if (mSuggestions.size() <= 2 || mSuggestions.get(1).length() <= 1
				|| IQQIConfig.Settings.CANDIDATE_SHOWING_SELECT != 2
				|| IMECommonOperator.getComposing().length() <= 1) {
			setSecondRowCandidateState(false);
			return;
		}

		boolean isShowSecondRow = false;
		String secondRowCandidate[];

		if (mCurrentIMEID.equals("SearchTyping")) {
			// Phrases come from mPhraseStore joined by ";;". The trailing separator leaves an
			// empty last piece. split keeps at most 50 parts.
			secondRowCandidate = mPhraseStore.toString().split(";;", 50);

			for (String candi : secondRowCandidate) {
				if (candi.length() == 0)
					break;

				isShowSecondRow = true;
			}
		} else {

			secondRowCandidate = new String[50];

			int hasSecondRowCandidate = iqqijni.IQ_GetCandidatesFitOneWord_SC(50, secondRowCandidate);

			if (hasSecondRowCandidate > 0)

				isShowSecondRow = true;
		}

		if (!isShowSecondRow) {
			setSecondRowCandidateState(false);
			return;
		}

		String candidateFirst = secondRowCandidate[0];

		setSecondRowCandidateState(true);
		mTextSize = computeCandidateTextSize();
		CustomCandidateTextSize.setTextSize(mTextSize);
		CustomCandidateTextSize.setSpecifyTextSize(IMEController.computeSpecifyCandidateTextSize(
				IMEController.getSettings(), mContext, 0.5f));

		// If the row already starts with the same first word, it is left as it is to avoid
		// rebuilding it.
		if (mSecondRowHorizontalScrollView.getItemCount() != 0
				&& ((WordButton) mSecondRowLinearLayout.getChildAt(0)).getText().equals(candidateFirst)) {
			return;
		}

		mSecondRowHorizontalScrollView.getLayoutParams().height = (int) ((double) getMeasuredHeight() * 0.47);
		toLeftScrollPosition(mSecondRowHorizontalScrollView);
		mSecondRowHorizontalScrollView.removeLayoutChildren();
		mTmpSecondRow.clear();

		boolean tmpShowDivider = true;
		int tmpWidth = 0;
		int charWidth = 0;

		double para = getSecondRowWordSizePara();
		// The second-row text is the main size scaled by a factor of 0.7–0.75 that depends on the
		// size setting. Example: 40 px × 0.73 gives 29 px.
		mTextSizeSecond = (int) ((double) mTextSize * para);

		int padding = (int) IQQIFunction.convertDpToPixel(20, mContext);

		for (i = 0; i < secondRowCandidate.length; i++) {
			if (secondRowCandidate[i] == null || secondRowCandidate[i].length() == 0) {
				continue;
			}

			if (tmpWidth < 2.0f * mScreenWidth) {
				WordButton wordButton = addWords(secondRowCandidate[i], mTextSizeSecond, tmpShowDivider, false,
						mSecondRowHorizontalScrollView, false);

				if (charWidth == 0) {
					wordButton.measure(0, 0);

					charWidth = (wordButton.getMeasuredWidth() - padding) / secondRowCandidate[i].length();
				}

				int viewWidth = charWidth * secondRowCandidate[i].length() + padding;
				tmpWidth += viewWidth;
			} else
				mTmpSecondRow.add(secondRowCandidate[i]);
		}
	}

	private double getSecondRowWordSizePara() {
		HashMap<String, String> setting = IMEController.getSettings();
		String textSizePara = setting.get(mContext.getString(R.string.iqqi_setting_candidate_textsize_key));

		double para = 0.7;
		if (textSizePara != null
				&& textSizePara.equals(mContext.getString(R.string.iqqi_setting_candidate_textsize_value_huge))) {
			para = 0.75;
		} else if (textSizePara != null
				&& textSizePara.equals(mContext.getString(R.string.iqqi_setting_candidate_textsize_value_large))) {
			para = 0.74;
		} else if (textSizePara != null
				&& textSizePara.equals(mContext.getString(R.string.iqqi_setting_candidate_textsize_value_medium))) {
			para = 0.73;
		} else if (textSizePara != null
				&& textSizePara.equals(mContext.getString(R.string.iqqi_setting_candidate_textsize_value_small))) {
			para = 0.715;
		} else if (textSizePara != null
				&& textSizePara.equals(mContext.getString(R.string.iqqi_setting_candidate_textsize_value_smallest))) {
			para = 0.7;
		}

		return para;
	}

	public void setSecondRowCandidateState(boolean state) {
		mIsSecondRow = state;

		if (state) {
			updateTextSize(computeCandidateTextSize());
			mSecondRowHorizontalScrollView.setVisibility(View.VISIBLE);
			mSecondRowHorizontalScrollView.smoothScrollBy(0, 0);
		} else {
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

	public void setGoingCandidateInfo(Object[] Info) {
		if (Info != null) {
			mHightLightList.clear();
			mType.clear();
			mPhraseStore.delete(0, mPhraseStore.length());

			try {
				// The GoingCandidate class is read by reflection, so its constants and fields are
				// resolved by name at run time. A missing class or field is only logged, which
				// leaves the lists partly filled.
				Class<?> goingClass = Class.forName("edu.sinica.iis.iasl.goingsearchtyping.GoingCandidate");

				GOINGDICT_TYPE_SPACECANDIDATE = (Integer) goingClass.getDeclaredField("GOINGDICT_TYPE_SPACECANDIDATE")
						.get(null);

				GOINGDICT_TYPE_USERDIC = (Integer) goingClass.getDeclaredField("GOINGDICT_TYPE_USERDIC").get(null);

				GOINGDICT_TYPE_PHRASE = (Integer) goingClass.getDeclaredField("GOINGDICT_TYPE_PHRASE").get(null);

				Field hightLightListField = goingClass.getDeclaredField("highlightArray");
				Field typeField = goingClass.getDeclaredField("type");
				Field textField = goingClass.getDeclaredField("text");

				int hightLightArray[] = null;
				for (int i = 0; i < Info.length; i++) {
					hightLightArray = (int[]) hightLightListField.get(Info[i]);
					mHightLightList.add(hightLightArray);
					mType.add(typeField.getInt(Info[i]));

					// Phrase-type entries are also collected into mPhraseStore for the second row,
					// each ending with ";;".
					if ((typeField.getInt(Info[i]) & GOINGDICT_TYPE_PHRASE) != 0) {
						String phrase = (String) textField.get(Info[i]);
						mPhraseStore.append(phrase);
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
	}

	public ArrayList<int[]> getSearchTypingHightLightList() {
		return mHightLightList;
	}

	// func takeCandiFromIndex count from 1
	public boolean takeCandiFromIndex(int x) {
		boolean result = false;
		if (x <= mVisibleWord.size()) {
			mVisibleWord.get(x - 1).performClick();
			result = true;
		} else {
			if (mHorizontalScrollView.getItem(0) != null) {

				// In WuXiaMi the fallback clicks the second word when there is one, otherwise the
				// first.
				if (IMEController.getCurrentIMEID().equals("WuXiaMi")) {
					if (mHorizontalScrollView.getItem(1) != null)
						mHorizontalScrollView.getItem(1).performClick();
					else
						mHorizontalScrollView.getItem(0).performClick();
				} else
					mHorizontalScrollView.getItem(0).performClick();
			}
		}
		return result;
	}

	public boolean isShowNumber() {
		return mSelectedIndex >= 0 ? true : false;
	}

	public void showNumber() {

		computeCurrentPageIndex();

		clearNumber();
		mVisibleWord.clear();

		showNumber(mIndexStart, mIndexEnd);
	}

	private void computeCurrentPageIndex() {
		mIndexStart = mHorizontalScrollView.getPageFirstWordIndex();
		mIndexEnd = mHorizontalScrollView.getPageLastWordIndex();

		if (mIndexStart < 0 || mIndexEnd < 0) {
			mIndexStart = mHorizontalScrollView.getFristItemIndex();
			mIndexEnd = mHorizontalScrollView.getLastItemIndex();
		} else {
			// A page of a single index is widened to the last item, or to the first item in
			// right-to-left mode.
			if (mIndexStart == mIndexEnd) {
				if (!mIsRightToLeft) {
					mIndexEnd = mHorizontalScrollView.getLastItemIndex();
				} else {
					mIndexStart = mHorizontalScrollView.getFristItemIndex();
				}
			}
		}

		mLeftIndex = Math.min(mIndexStart, mIndexEnd);
		mRightIndex = Math.max(mIndexStart, mIndexEnd);

		// The clipped-edge adjustment runs only when the labelled words do not match the computed
		// page exactly.
		if (mVisibleWord.size() != (Math.abs(mIndexStart - mIndexEnd) + 1)
				|| mVisibleWord.indexOf((WordButton) mHorizontalScrollView.getItem(mIndexStart)) == -1
				|| mVisibleWord.indexOf((WordButton) mHorizontalScrollView.getItem(mIndexEnd)) == -1) {
			View firstView = null;

			if (mIsRightToLeft) {
				firstView = mHorizontalScrollView.getItem(mIndexEnd);

				if (isAdjustFirstIndex(firstView)) {
					mIndexEnd -= 1;
				}
			} else {
				firstView = mHorizontalScrollView.getItem(mIndexStart);
				if (isAdjustFirstIndex(firstView)) {
					mIndexStart += 1;
				}
			}

			mLeftIndex = Math.min(mIndexStart, mIndexEnd);
			mRightIndex = Math.max(mIndexStart, mIndexEnd);
		}
	}

	public void keyDpadMotion(int action, int keyCode) {
	}

	public void initial() {
	}

	public int getmScrollX() {
		return 0;
	}

	public String getFirstCandidate() {
		return null;
	}

	public void clear() {
	}

	public void toPrePage() {
	}

	public void toNextPage() {
	}
	
	public boolean isDpadMotionEnable() {
		return false;
	}

	public void setDpadMotionEnable(boolean enable) {
	}

	public int getDpadMotionIndex() {
		return 0;
	}

	public void setDpadMotionIndex(int value) {
	}
}
