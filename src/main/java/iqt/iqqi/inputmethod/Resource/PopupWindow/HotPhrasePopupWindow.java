package iqt.iqqi.inputmethod.Resource.PopupWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.ExtractEditText;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.webkit.WebSettings;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseSlideOperator;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.CustomCandidateTextSize;
import iqt.iqqi.inputmethod.Resource.FloatWindow;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.R;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.util.ArrayList;
import java.util.List;

/**
 * Single popup strip of hot phrases shown above the keyboard; the instance, window, context and
 * listener are static, so one strip exists at a time and close() discards it so the next request
 * builds a fresh one.
 */
public class HotPhrasePopupWindow {
    private final static String TAG = HotPhrasePopupWindow.class.getSimpleName();

    public static final float TEXTSIZE_SCALE = 0.6f; 

    private static HotPhrasePopupWindow mInstance;
    private static PopupWindow mPopupwindow;
    private static Context mContext;
    private static onHotPhraseClickListener mOnHotPhraseClickListener;

    private LinearLayout mRoot;
    private HorizontalScrollView mScrollView;


    private static int mTextSize = 10;
    private static float mSpace = 0;
    private static float mBase = 0;
    private View mView;

    private Handler mHandler = new Handler();
    private int mScrollX = 0;

    public HotPhrasePopupWindow(final Context context) {
        mContext = context;
        init();
    }

    /**
     * Returns the shared instance, creating it on first use; the context passed later is ignored
     * until close() clears the instance.
     */
    public static HotPhrasePopupWindow getHotPhrasePopupWindow(final Context context) {
        if (mInstance == null) {
            mInstance = new HotPhrasePopupWindow(context);
        }
        return mInstance;
    }

    private void init() {
        // Derived spacing in pixels: 7.5 dp of padding and a 50 dp minimum chip width; at density
        // 2.0 that is 15 px and 100 px.
        mSpace = 7.5f * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics());
        mBase = 50 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mContext.getResources().getDisplayMetrics());
        // Chip text is 60% of the candidate text size, e.g. a 40 px candidate size gives 24 px.
        mTextSize = (int) (CustomCandidateTextSize.getPixelTextSize() * TEXTSIZE_SCALE);

        LayoutInflater inflater = LayoutInflater.from(mContext);

        mView = inflater.inflate(R.layout.iqqi_popupwindow_defaultdomain, null);
        mRoot = (LinearLayout) mView.findViewById(R.id.iqqi_popupwindow_defaultdomain_root);
        mScrollView = (HorizontalScrollView) mView.findViewById(R.id.iqqi_popupwindow_defaultdomain_scrollview);

        mPopupwindow = new PopupWindow(mContext);
         // With clipping off the window may be placed above the keyboard view at a negative offset
         // without being pushed back on screen.
         mPopupwindow.setClippingEnabled(false);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupwindow.setBackgroundDrawable(dw);

        mPopupwindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupwindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupwindow.setContentView(mView);
    }

    /**
     * Rebuilds one chip per phrase in word, keyed by the same index in key, so both lists must
     * have equal length. Returns false when every phrase was filtered out, which makes show()
     * close the window.
     */
    private boolean initPopuptWindow(ArrayList<String> key,
                                     ArrayList<ArrayList<String>> word) {
        mRoot.removeAllViews();
        mRoot.setPadding((int) (mSpace /2), 0,0, 0);

        Paint textpaint = new Paint();
        for (int KeyCount = 0; KeyCount < key.size(); KeyCount++) {
            for(int ContentCount = 0; ContentCount < word.get(KeyCount).size(); ContentCount++) {
                String iQ_Content = word.get(KeyCount).get(ContentCount);

                // 候選字中已有此詞就不在提示字庫顯示
                final boolean bCheckCandidate = IMEServiceInfo.getCandidateView() != null &&
                        IMEServiceInfo.getCandidateView().isShown() &&
                        IMECommonOperator.getHotPhraseUrl(iQ_Content).equals("null");
                // Plain phrases (no URL) already among the leading candidates are skipped; cloud
                // phrases with a URL are always kept.
                if (bCheckCandidate) {
                    List<CharSequence> candidatelist = IMEServiceInfo.getCandidateView().getSuggestions();
                    boolean bNeedCheck = false;
                    int count = candidatelist.size();
                    final int widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
                    final int heightPixels = mContext.getResources().getDisplayMetrics().heightPixels;

                    if (widthPixels > heightPixels)
                    {
                        // 大於10個候選字就只找前10個
                        if (count > 10)
                            count = 10;
                    }
                    else
                    {
                        // 如果是直立為了保持抓的候選字只會在第一列
                        //  我們就只抓前5個候選字就好
                        if (count > 5)
                            count = 5;
                    }

                    // Stops at the first candidate shorter than the phrase, so only the leading
                    // run of long enough candidates is compared.
                    for (int i = 0; i < count; ++i) {
                        if (candidatelist.get(i).length() >= iQ_Content.length())
                        {
                            CharSequence c = candidatelist.get(i);
                            if (c.toString().equals(iQ_Content) )
                            {
                                bNeedCheck = true;
                                break;
                            }
                        }
                        else
                        {
                            break;
                        }
                    }
                    if (bNeedCheck)
                        continue;
                }

                // Drops a plain phrase already shown; the check reads the text view in each chip.
                if (isContentRepeat(iQ_Content) && IMECommonOperator.getHotPhraseUrl(iQ_Content).equals("null")) {
                    continue;
                }

                TextView textView = new TextView(mContext);
                textView.setText(iQ_Content);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                textView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);

                float textwidth = textView.getPaint().measureText(iQ_Content);
                // Short phrases get the fixed minimum width; longer ones get their measured width
                // plus one spacing, e.g. 120 px text plus 15 px gives 135 px.
                if (textwidth < mBase)
                    textView.setWidth((int) mBase);
                else
                    textView.setWidth((int) (textwidth + mSpace));

                textView.setGravity(Gravity.CENTER);

                LinearLayout layout = new LinearLayout(mContext);
                layout.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.xml.iqqi_zhuyin_show_num_bakcground));
                final int Alpha = 100;
                // Alpha 100 of 255 leaves the chip background partly transparent.
                layout.getBackground().setAlpha(Alpha);
                layout.setPadding(5, 0, 5, 0);

                // Cloud phrase: icon at index 0 and text at index 1, which the click handler
                // relies on via getChildAt(1).
                if (!IMECommonOperator.getHotPhraseUrl(iQ_Content).equals("null")){
                    ImageView iQ_ImageView = new ImageView(mContext);
                    iQ_ImageView.setImageResource(R.drawable.iqqi_icon_cloud_hotphrase);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            mTextSize, mTextSize);
                    iQ_ImageView.setLayoutParams(layoutParams);
                    textView.setTextColor(Color.rgb(140, 205, 255));
                    layout.setGravity(Gravity.CENTER);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.addView(iQ_ImageView);
                    layout.addView(textView);
                    textView.setOnTouchListener(mOnTouch);

                    layout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            final InputConnection ic = IMEServiceInfo.getService().getCurrentInputConnection();
                            // Committing an empty string before clearing drops the current
                            // composing text from the editor.
                            ic.commitText("", 1);
                            IMEServiceInfo.getCandidateView().clearCandidateView();
                            IMECommonOperator.clearComposing();

                            LinearLayout l1 = (LinearLayout) v;
                            if (IMECommonOperator.getGoogleAnalyticsFramework() != null) {
                                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                                        mContext.getPackageName() + ".ZhuYin", "Cloud Hot Phrase search type",
                                        IMECommonOperator.getHotPhraseType(
                                                ((TextView)l1.getChildAt(1)).getText().toString()));
                            }
                            final String hotWord = ((TextView)l1.getChildAt(1)).getText().toString();
                            final String hotUrl =
                                    IMECommonOperator.getHotPhraseUrl(((TextView)l1.getChildAt(1)).getText().toString());
                            // Opens the phrase URL in a floating web view; its send button commits
                            // the phrase and URL on two lines.
                            FloatWindow.showWebViewWindow(mContext, hotUrl, new FloatWindow.DialogSendListener() {
                                @Override
                                public void onClick() {
                                    InputConnection ic = IMEServiceInfo.getService().getCurrentInputConnection();
                                    if (ic != null ) {
                                        ic.beginBatchEdit();
                                        ic.commitText(hotWord + "\n" + hotUrl, 1);
                                        ic.endBatchEdit();
                                    }
                                }
                            }, WebSettings.TextSize.NORMAL);
                        }
                    });

                } else {
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.addView(textView);
                    textView.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
                    textView.setTextColor(Color.rgb(240, 240, 240));
                    textView.setOnTouchListener(mOnTouch);

                    layout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Read before the composing buffer is reset, so it can later be
                            // compared with the new length.
                            final int composingLength = IMECommonOperator.getComposing().length();
                            LinearLayout l = (LinearLayout) v;
                            // Plain chips hold only the text view, so the text is child 0.
                            String IQ_Content = ((TextView)l.getChildAt(0)).getText().toString();
                            String IQ_HotPhraseType = IMECommonOperator.getHotPhraseType(IQ_Content);
                            IMECommonOperator.getHotPhraseLearn(IQ_Content);

                            String IQ_PinyinCode = getHotKey(IQ_Content, key, word);
                            if (IMECommonOperator.getGoogleAnalyticsFramework() != null) {
                                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                                        mContext.getPackageName() + ".ZhuYin",
                                        "Cloud Hot Phrase type", IMECommonOperator.getHotPhraseType(IQ_Content));
                            }

                            String IQ_OutputText = IQ_Content;
                            String IQ_WaitProcessCode = "";
                            // Composing characters beyond the phrase key are kept and re-entered,
                            // e.g. composing "abcd" with key "ab" leaves "cd".
                            if (IQ_PinyinCode.length() < IMECommonOperator.getComposing().length()) {
                                IQ_WaitProcessCode = IMECommonOperator.getComposing().substring(IQ_PinyinCode.length(), IMECommonOperator.getComposing().length());
                            }

                            // When the phrase has 【…】, only the bracketed part is committed, e.g.
                            // "x【y】z" commits "y".
                            if (IQ_Content.split("【").length > 1)
                            {
                                IQ_OutputText = IQ_Content.split("【")[1].split("】")[0];
                            }

                            // The buffer and word state are cleared before the leftover code is
                            // appended back.
                            IMECommonOperator.getComposing().setLength(0);
                            IMECommonOperator.getWord().reset();

                            int[] pxNearest;

                            if (IMEServiceInfo.getCurrentInputConnection() != null) {
                                IMEServiceInfo.getCurrentInputConnection().commitText(IQ_OutputText, 1);
                                IMEServiceInfo.getCandidateView().clearCandidateView();
                                if (IQ_WaitProcessCode.length() > 0) {
                                    IMECommonOperator.getComposing().append(IQ_WaitProcessCode);

                                    int[] pxlist = new int[IQ_WaitProcessCode.length()];

                                    for (int i = 0; i < IQ_WaitProcessCode.length(); i++) {
                                        pxNearest = pxlist;
                                        IMECommonOperator.getWord().add(IQ_WaitProcessCode.charAt(i), pxNearest);
                                    }

                                    String[] pszCandidates =  new String[500];
                                    // Fills up to 500 candidates for the leftover code; the return
                                    // value is how many slots are valid.
                                    int numofcandidate = iqqijni.IQ_GetCandidates_SC(2, IQ_WaitProcessCode, false, 0, 0, 500, pszCandidates);
                                    if (numofcandidate >= 0) {
                                        List<CharSequence> candidatesArrayList;
                                        candidatesArrayList = new ArrayList<CharSequence>();
                                        for (String pszCandidate : pszCandidates) {
                                            // Only the first numofcandidate entries are copied;
                                            // the rest of the array is skipped.
                                            if (numofcandidate > 0)
                                                candidatesArrayList.add(pszCandidate);
                                            --numofcandidate;
                                        }
                                        IMEServiceInfo.getCandidateView().setSuggestions(candidatesArrayList, true, true, false);
                                    }
                                }

                                String compo = iqqijni.IQ_GetPredictedSentence_SC(IMECommonOperator.getComposing().toString());
                                if (IQQIConfig.Settings.CANDIDATE_TC_TO_SC_OUTPUT) {
                                    compo = iqqijni.IQ_GetCT2CSData_SC(compo);
                                }

                                // Under slide state 2 the cursor follows the new end of the
                                // composing text when its length changed.
                                if (IQQIConfig.Settings.SLIDE_STATE == IQQIConfig.Settings.SLIDE_STATE_CURSOR
                                        && composingLength != IMECommonOperator.getComposing().length()) {
                                    BaseSlideOperator.setComposingCursorPosition(IMECommonOperator.getComposing().length());
                                    BaseSlideOperator.setOnShowInputOccur(false);
                                }

                                IMECommonOperator.updateSuggestions();
                                IMECommonOperator.setComposingText(compo, false);

                                close();
                            }
                        }
                    });
                }

                mRoot.addView(layout);
                mRoot.setGravity(Gravity.CENTER);
            }

        }
        // Measured unconstrained so show() and updatePopupWindowSize() can read the full height
        // and width before layout.
        mRoot.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));

        return mRoot.getChildCount() > 0;
    }

    private boolean isContentRepeat(String content) {
        boolean bRepeat = false;
        for (int i = 0; i < mRoot.getChildCount(); i++) {
            View child = mRoot.getChildAt(i);
            if (child instanceof LinearLayout && ((LinearLayout) child).getChildCount() > 0) {
                child = ((LinearLayout) child).getChildAt(((LinearLayout) child).getChildCount() - 1);
            }
            if ( child instanceof TextView && ((TextView) child).getText().toString().equals(content)) {
                bRepeat = true;
                break;
            }
        }
        return bRepeat;
    }

    private View.OnTouchListener mOnTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any touch on a chip stops both marquee directions so the strip stays where the user
            // put it.
            if(mHandler != null && mScrollMarqueeRight != null &&
                    mScrollMarqueeLeft != null){
                mHandler.removeCallbacks(mScrollMarqueeLeft);
                mHandler.removeCallbacks(mScrollMarqueeRight);
            }

            return false;
        }
    };

    /**
     * Scrolls right 1 px every 10 ms until the root's right edge meets the scroll view's, pauses
     * 500 ms, then scrolls back left.
     */
    private Runnable mScrollMarqueeRight = new Runnable() {
        @Override
        public void run() {
            if ( (mScrollX + 1) < (mRoot.getRight() -
                    mScrollView.getRight())) {
                mScrollView.scrollTo(++mScrollX, 0);
                mHandler.postDelayed(mScrollMarqueeRight, 10);
            } else if ( (mScrollX + 1) ==
                    (mRoot.getRight() - mScrollView.getRight())) {
                mScrollView.scrollTo(++mScrollX, 0);
                mHandler.postDelayed(mScrollMarqueeLeft, 500);
            }
        }
    };

    /**
     * Scrolls left 1 px every 10 ms to position 0, then after 500 ms starts the rightward pass
     * again, so the marquee repeats until touched or removed.
     */
    private Runnable mScrollMarqueeLeft = new Runnable() {
        @Override
        public void run() {
            if ((mScrollX - 1) > 0) {
                mScrollView.scrollTo(--mScrollX, 0);
                mHandler.postDelayed(mScrollMarqueeLeft, 10);
            } else if ((mScrollX -1) == 0) {
                mScrollView.scrollTo(--mScrollX, 0);
                mHandler.postDelayed(mScrollMarqueeRight, 500);
            }
        }
    };


    /**
     * Returns the key of the first list holding the phrase, or an empty string if none does, so no
     * composing text is kept.
     */
    private String getHotKey(String IQ_Content,
                             ArrayList<String> key,
                             ArrayList<ArrayList<String>> word) {
        String IQ_HotKey = "";
        for (int KeyCount = 0; KeyCount < key.size(); KeyCount++) {
            for(int wordCount = 0; wordCount < word.get(KeyCount).size(); wordCount++)
                if (IQ_Content.equals(word.get(KeyCount).get(wordCount))) {
                    IQ_HotKey = key.get(KeyCount);
                    return IQ_HotKey;
                }
        }
        return IQ_HotKey;
    }

    /**
     * Clears the shared instance and window so the next getHotPhrasePopupWindow call creates a new
     * one.
     */
    public void close() {
        mHandler.removeCallbacks(mScrollMarqueeLeft);
        mHandler.removeCallbacks(mScrollMarqueeRight);
        if (mPopupwindow != null) {
            mPopupwindow.dismiss();
        }
        mInstance = null;
        mPopupwindow = null;
    }

    public void show(ArrayList<String> key,
                     ArrayList<ArrayList<String>> word) {
        // In composing insert mode the strip is never shown.
        if(IMECommonOperator.isComposingInsertMode()){
            close();
            return;
        }
        if (initPopuptWindow(key, word)) {
            if (!mPopupwindow.isShowing()) {
                // Offset upward by the measured height so the strip sits just above the keyboard
                // view.
                mPopupwindow.showAtLocation(IMEServiceInfo.getKeyboardView(), Gravity.LEFT | Gravity.TOP, 0, -mRoot.getMeasuredHeight());
            }

            updatePopupWindowSize();

            // Marquee starts 3 seconds after showing.
            mHandler.removeCallbacks(mScrollMarqueeLeft);
            mHandler.removeCallbacks(mScrollMarqueeRight);
            mHandler.postDelayed(mScrollMarqueeRight, 3000);

        } else {
            close();
        }
    }

    public void updatePopupWindowSize(){
        // Width is capped at 75% of the screen, e.g. 810 px on a 1080 px screen; narrower content
        // wraps.
        final int maxWidth = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.75f);
        if (mRoot != null && mRoot.getMeasuredWidth() > maxWidth) {
            mPopupwindow.update(maxWidth,  ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            mPopupwindow.update(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public boolean isShow() {
        return mPopupwindow.isShowing();
    }

    public void setWindowOffset(int xx, int yy){
        int y = -mRoot.getMeasuredHeight();
        // In extract mode the strip moves down by the extract text field's height.
        if(((InputMethodService)mContext).isExtractViewShown()){
            ExtractEditText extractEditTextView =
                    (ExtractEditText) ((InputMethodService)mContext).getWindow().getWindow().
                            getDecorView().findViewById(android.R.id.inputExtractEditText);
            y += extractEditTextView.getHeight();
        }
        if(mPopupwindow != null)
            mPopupwindow.update(xx, y + yy, -1, -1);
    }

    public static void setHotPhraseClickListener(onHotPhraseClickListener listener){
        mOnHotPhraseClickListener = listener;
    }

    public interface onHotPhraseClickListener {
        void onClick(View v, String select);
    }

    public static Handler mPopupComposingTexthandler = new Handler();

}
