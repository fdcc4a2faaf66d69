package com.dalviria.iqqijni.IMEView;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dalviria.iqqijni.DialogController;
import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.IMEFeatureSwitcher;
import com.dalviria.iqqijni.IMEInterface;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.AppChannelAdapter;
import com.dalviria.iqqijni.feature.AppChannelFeature;
import com.dalviria.iqqijni.feature.CandidateLanguageBar;
import com.dalviria.iqqijni.feature.CandidateTextAdapter;
import com.dalviria.iqqijni.feature.DragListViewController;
import com.dalviria.iqqijni.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.BaseClass.BaseSlideOperator;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewContainerFramework;
import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.CustomKeyboardHeight;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.ImageProcess;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import preference.widget.IQQIHorizontalScrollView;

public class BaseCandidateViewContainer extends CandidateViewContainerFramework{

    private String TAG = "[S]"+BaseCandidateViewContainer.class.getSimpleName();

    private static final int VALID_SLIDE_GAP = 500;
    private final double BUTTON_WIDTH_PARA = 0.8;

    private boolean mShow2DCandidateTextState = false;

    public CandidateViewFramework mCandidates;
    public String mQuickSearchKey = "";
    private View mCandidateParentLayout;
    private View mButtonLeftLayout,mButtonRightLayout,mButtonTransLayout,mButtonLogoLayout,mGridViewCandidateTextLayout;
    private HorizontalScrollView mHSVFunction;
    private LinearLayout mButtonFunctionParentLayout;
    private RelativeLayout mAppChannelRoot,mAppChannelRootMask,mQuickSearchRoot,mQuickSearchMask;
    private TextView mButtonLeft,mButtonRight,mButtonInsertCode,mQuickSearchText;
    private ImageButton mButtonTrans,mAppChannelDelete,mAppChannelAdd,mAppChannelClose,mQuickSearchQuery;
    private TextView mButtonClipboard,mButtonPhrase,mButtonSkinChange,mButtonHandwriting,mButtonCHTradSimpToggle,mButtonImeSettings,mButton2ImeToggle,mButtonHackathon,mIconHousing;
    private View mDividerLeft,mDividerRight,mButtonLogo;

    private ArrayList<View> mFunctionButtonArray = new ArrayList<View>();
    private LinearLayout mButtonExtraFunctionLayout,mCloseIdiomLayoutLeft,mCloseIdiomLayoutRight;
    private TextView mButtonCloseIdiomLeft,mButtonCloseIdiomRight;
    private TextView mButton2DCandidateLeft,mButton2DCandidateRight;
    private static FunctionButtonController mFunctionButtonController;
    private static GridView mGridViewCandidateText;

    private CandidateLanguageBar mLanguageBar;
    private TextView mButtonSymbolTab;

    private static CandidateTextAdapter mCandidateTextAdapter;

    private DisplayMetrics mDevice = new DisplayMetrics();

    private Context mContext;
    private String mCurrentIme;
    public BaseCandidateViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All clicks are ignored while keyboard listening is disabled.
            if (!CommonConfig.mKeyboardListenerEnable) {
                return;
            }

            if (v == mButtonRight) {
                mCandidates.scrollNext();
            } else if (v == mButtonLeft) {
                mCandidates.scrollPrev();
            } else if (v == mButtonTrans) {
                IMEController.ButtonTransEvent(mButtonTransLayout, mButtonTrans);
                if (IQQIConfig.Settings.SHOW_2D_CANDIDATE_TEXT && mShow2DCandidateTextState) {
                    refreshGridView();
                }
                if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS) {
                    IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName(), "候選字區", "字詞切換");
                }
            }

            // The 2D toggle hides the keyboard and the candidate row before opening the grid;
            // closing restores them and relayouts.
            if (v == mButton2DCandidateRight || v == mButton2DCandidateLeft) {
                if (!mShow2DCandidateTextState) {
                    IMEController.getInputViewContainer().setVisibility(View.GONE);
                    mCandidates.setVisibility(View.INVISIBLE);
                    show2DCandidateText();
                } else {
                    close2DCandidateView();
                    requestLayout();
                }
            }

            if (v == mButtonCloseIdiomLeft || v == mButtonCloseIdiomRight) {
                mCandidates.clearCandidateView();
                requestLayout();
                // For the BeldeNixHW method, closing idioms also commits the composing text and
                // clears it.
                if (IMEController.getCurrentIMEID().equals("BeldeNixHW")) {
                    IMECommonOperator.sendCompoTextAndClearAll();
                }
            }

            if (v == mButtonInsertCode) {
                close2DCandidateView();
                IMEInterface.onKey(IMECommonOperator.getKeyboardIMEID(), -777, new int[]{0});
            }

            if (v == mButtonLogo) {
                if (IQQIConfig.Functions.SUPPORT_CHANGE_IQQI_INPUTMETHOD) {
                    DialogController.openIQQIInputMethodService();
                }
                if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS) {
                    IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName(), "候選字區", "IQQI Icon");
                }
            }

            if (v == mIconHousing) {
                // Opening the housing list closes the app channel panel first so only one of them
                // covers the keyboard.
                if (isAppChannelShow()) {
                    closeAppChannelLayout();
                }
                DragListViewController dragListViewController = DragListViewController.getDragListViewController(mContext);
                if (dragListViewController.isShow()) {
                    DragListViewController.close();
                    closeHousing();
                } else {
                    dragListViewController.show(true);
                    mIconHousing.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_housing, 1));
                }
            }
        }
    };

    private IQQIHorizontalScrollView.OnScrollerEdgeLisener mOnScrollerEdgeLisener = new IQQIHorizontalScrollView.OnScrollerEdgeLisener() {
        @Override
        public void RightEdge(boolean edge) {
            // At a scroll edge the arrow for that side is hidden; leaving the edge shows it again.
            if (edge) {
                closeRight();
            } else {
                showRight();
            }
        }

        @Override
        public void LeftEdge(boolean edge) {
            if (edge) {
                closeLeft();
            } else {
                showLeft();
            }
        }
    };

    private CandidateViewInterfaceTools.OnIdiomListener mOnIdiomListener = new CandidateViewInterfaceTools.OnIdiomListener() {
        @Override
        public void doIdiom() {
            showIdiomClose();
        }
    };

    private CandidateTextAdapter.OnFinishListener mFinishListener = new CandidateTextAdapter.OnFinishListener() {
        @Override
        public void finish(boolean check) {
            // The grid stays open only when the adapter reports success and candidates with
            // composing text remain.
            if (check && checkRefresh()) {
                show2DCandidateText();
            } else {
                close2DCandidateView();
            }
        }
    };

    private CandidateViewInterfaceTools.OnAppendFinishListener mOnAppendFinishListener = new CandidateViewInterfaceTools.OnAppendFinishListener() {
        @Override
        public void refresh() {
            refreshGridView();
        }
    };

    //============= Override Method =============
    @Override
    public void initViews() {
        iqlog.i(TAG, "initViews()");
        mDevice = getResources().getDisplayMetrics();

        mCandidateParentLayout = findViewById(R.id.service_candidate_parent);

        mSlideLayout = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.iqqi_candidate_slide, null);
        mButtonSlideCursor = (TextView) mSlideLayout.findViewById(R.id.iqqi_candidate_slide_cursor);
        mButtonSlideCursor.setTypeface(IMECommonOperator.getIQQIFont());

        // Before API 17 the skin is drawn on the candidate parent; later versions leave it
        // transparent and draw elsewhere.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            SkinController.setSkinBackground(mCandidateParentLayout,1);
        } else {
            mCandidateParentLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        // Views are looked up and wired only on the first call, while mCandidates is still null.
        if(mCandidates == null) {
            mButtonLeftLayout = findViewById(R.id.service_candidate_left_parent);
            mButtonLeft = (TextView) findViewById(R.id.service_candidate_left);
            if(mButtonLeft != null) {
                mButtonLeft.setOnClickListener(mOnClickListener);
            }

            mDividerLeft = findViewById(R.id.service_candidate_left_divider);
            if(mDividerLeft != null) {
                mDividerLeft.setBackgroundColor(Color.BLACK);
            }

            mLanguageBar = new CandidateLanguageBar(mContext,this);

            mButtonRightLayout = findViewById(R.id.service_candidate_right_parent);
            mButtonRight = (TextView) findViewById(R.id.service_candidate_right);
            if(mButtonRight != null) {
                mButtonRight.setOnClickListener(mOnClickListener);
            }
            mDividerRight = findViewById(R.id.service_candidate_right_divider);
            if(mDividerRight != null) {
                mDividerRight.setBackgroundColor(Color.BLACK);
            }
            mCloseIdiomLayoutLeft = (LinearLayout) findViewById(R.id.service_candidate_left_idiom_parent);
            mButtonCloseIdiomLeft = (TextView) findViewById(R.id.service_candidate_left_idiom_close_button);
            mButtonCloseIdiomLeft.setOnClickListener(mOnClickListener);
            mCloseIdiomLayoutRight = (LinearLayout) findViewById(R.id.service_candidate_right_idiom_parent);
            mButtonCloseIdiomRight = (TextView) findViewById(R.id.service_candidate_right_idiom_close_button);
            mButtonCloseIdiomRight.setOnClickListener(mOnClickListener);

            mButtonInsertCode = (TextView) findViewById(R.id.service_candidate_2d_insert_code_button);
            if(mButtonInsertCode != null) {
                mButtonInsertCode.setOnClickListener(mOnClickListener);
                mButtonInsertCode.setVisibility(View.GONE);
            }

            mButtonLogoLayout = findViewById(R.id.service_candidate_logo_parent);
            mButtonLogo = findViewById(R.id.service_candidate_logo);
            if(mButtonLogo != null) {
                mButtonLogo.setOnClickListener(mOnClickListener);
                if(IQQIConfig.Functions.SUPPORT_CHANGE_IQQI_INPUTMETHOD||IQQIConfig.Functions.SUPPORT_SHARE_IQQI_INPUTMETHOD) {
                    mButtonLogo.setClickable(true);
                    if(IQQIConfig.Functions.SUPPORT_HACKATHON){
                        mButtonLogo.setBackgroundResource(R.xml.iqqi_candidate_bar_scroll_background_hackathon);
                    } else {
                        mButtonLogo.setBackgroundResource(R.xml.iqqi_candidate_bar_scroll_background);
                    }
                } else {
                    mButtonLogo.setBackgroundColor(Color.TRANSPARENT);
                }

                if(IQQIConfig.Customization.SUPPORT_LENOVO||IQQIConfig.Customization.SUPPORT_PANASONIC_AIR){
                    mButtonLogoLayout.setVisibility(View.GONE);
                    mButtonLogo.setVisibility(View.GONE);
                }
            }

            mButtonTransLayout = findViewById(R.id.service_candidate_trans_parent);
            mButtonTransLayout.setVisibility(View.GONE);
            mButtonTrans = (ImageButton) findViewById(R.id.service_candidate_trans);
            if(mButtonTrans != null) {
                mButtonTrans.setOnClickListener(mOnClickListener);
                // The toggle button is 0.8 of the candidate bar height wide.
                mButtonTrans.getLayoutParams().width = (int) (CommonConfig.mCandidateHeight * BUTTON_WIDTH_PARA);
            }
            mHSVFunction = (HorizontalScrollView) findViewById(R.id.service_candidate_extra_function_parent);
            mHSVFunction.setHorizontalScrollBarEnabled(false);
            mButtonFunctionParentLayout = (LinearLayout) findViewById(R.id.service_candidate_function_parent);
            if(IQQIConfig.Functions.SUPPORT_CANDIDATAVIEW_ATTACH_FUNCTION)  {
                mButtonExtraFunctionLayout = (LinearLayout) findViewById(R.id.service_candidate_extra_function);
                updateFunctionButton();
            } else {
                mButtonFunctionParentLayout.setVisibility(View.GONE);
            }

            mCandidates = (BaseCandidateViewObject) findViewById(R.id.service_candidates_view_v2);
            mCandidates.setVisibility(View.VISIBLE);
            ((BaseCandidateViewObject)mCandidates).setOnIdiomListener(mOnIdiomListener);
            ((BaseCandidateViewObject)mCandidates).setOnScrollerEdgeLisener(mOnScrollerEdgeLisener);
            ((BaseCandidateViewObject)mCandidates).setWidth(mDevice.widthPixels);

            mGridViewCandidateTextLayout = (LinearLayout) findViewById(R.id.service_2d_candidate_view);
            mButton2DCandidateLeft = (TextView) findViewById(R.id.service_candidate_2d_candidate_button_left);
            mButton2DCandidateLeft.setOnClickListener(mOnClickListener);
            mButton2DCandidateRight = (TextView) findViewById(R.id.service_candidate_2d_candidate_button_right);
            mButton2DCandidateRight.setOnClickListener(mOnClickListener);
            mGridViewCandidateText = (GridView) findViewById(R.id.service_2d_candidate_view_gridview);
            mGridViewCandidateText.setOnScrollListener(((BaseCandidateViewObject)mCandidates).mGridCandadateTextOnScrollListener);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                change2DCandidateBackaground();
            }

            // App channel and quick search need API level 12 or higher.
            if (IQQIConfig.Functions.SUPPORT_APP_CHANNEL && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
                mAppChannelRoot = (RelativeLayout) findViewById(R.id.service_candidate_view_appchannel_root);
                mAppChannelFeature = new AppChannelFeature(mContext);
                mAppChannelGrid = (GridView) findViewById(R.id.service_candidate_view_appchannel_gridview);
                mAppChannelRootMask = (RelativeLayout) findViewById(R.id.service_candidate_view_appchannel_root_mask);
                mAppChannelGuide = (TextView) findViewById(R.id.service_candidate_view_appchannel_guide);
                mAppChannelDelete = (ImageButton) findViewById(R.id.service_candidate_view_appchannel_delete);
                mAppChannelClose = (ImageButton) findViewById(R.id.service_candidate_view_appchannel_close);
                mAppChannelAdd = (ImageButton) findViewById(R.id.service_candidate_view_appchannel_add);
                mAppChannelFuncButton.add(mAppChannelDelete);
                mAppChannelFuncButton.add(mAppChannelClose);
                mAppChannelFuncButton.add(mAppChannelAdd);
                initialAppChannel();
            }

            if (IQQIConfig.Functions.SUPPORT_CANDIDATE_QUICK_SEARCH && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
                mQuickSearchRoot = (RelativeLayout) findViewById(R.id.service_candidate_view_quicksearch_root);
                mQuickSearchMask = (RelativeLayout) findViewById(R.id.service_candidate_view_quicksearch_root_mask);
                mQuickSearchQuery = (ImageButton) findViewById(R.id.service_candidate_view_quicksearch_query);
                mQuickSearchText = (TextView) findViewById(R.id.service_candidate_view_quicksearch_key);
                mQuickSearchQuery.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The key is URL-encoded before it is added to the search query.
                        DialogController.showWebViewPopup(mContext,"http://www.google.com.tw/search?q=" + Uri.encode(mQuickSearchKey), BaseCandidateViewContainer.this,false);
                    }
                });
            }
        }
    }

    public void showLanguageTabs(){
        if(mLanguageBar != null) {
            if(mLanguageBar.isShow()) {
                mLanguageBar.closeLanguageTabs();
            } else if (mCandidates != null && mCandidates.getSuggestions().size() == 0) {
                mLanguageBar.showLanguageTabs();
            }
        }
    }

    public void resetLanguageTab() {
        if(mLanguageBar != null) {
            mLanguageBar.resetLanguageTab();
        }
    }

    private void initExtraButton() {
        iqlog.i(TAG, "initExtraButton");

        mFunctionButtonController = new FunctionButtonController(mContext);

        if(IQQIConfig.Functions.SUPPORT_HACKATHON) {
            mButtonHackathon = mFunctionButtonController.getButton(R.string.iqqi_candidate_id_hackathon);
        }

        if(IQQIConfig.Functions.SUPPORT_KEYBOARD_TEXT_TOOLBOX) {
            mButtonClipboard = mFunctionButtonController.getButton(R.string.iqqi_candidate_id_clipboard);
            if(IQQIConfig.Settings.SUPPORT_SLIDE_STATE) {
                mSlideCursor = new BaseSlideOperator.SlideCursor(getContext());
                // A long press on the clipboard icon switches the function bar into slide cursor mode
                mButtonClipboard.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // On press a tip is shown and slide mode is scheduled to end after
                        // VALID_SLIDE_GAP; moving below the button restarts that timer.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            DialogController.showLongPressTipPopup(mContext,BaseCandidateViewContainer.this);
                            mSlideTimeHandler.removeCallbacks(mSlideTimeRunnable);
                            mSlideTimeHandler.postDelayed(mSlideTimeRunnable, VALID_SLIDE_GAP);
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE){
                            if(motionEvent.getY() > view.getHeight()){
                                mSlideTimeHandler.removeCallbacks(mSlideTimeRunnable);
                                mSlideTimeHandler.postDelayed(mSlideTimeRunnable, VALID_SLIDE_GAP);
                            }
                        }
                        // Returning false lets the long-click listener still receive the gesture.
                        return false;
                    }
                });

                mButtonClipboard.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        mSlideTimeHandler.removeCallbacks(mSlideTimeRunnable);
                        BaseSlideOperator.setCurrentOnPressTime();
                        // The strip position is saved so it can be restored when slide mode ends.
                        mLastScrollX = mHSVFunction.getScrollX();
                        switchSlideMode(mIsSlideMode = true);
                        mFontAnimPlayer = new KeyCodeMapping();
                        mFontAnimPlayer.startFontsAnim(mButtonSlideCursor, KeyCodeMapping.CURSOR_ANIM_FONTS);
                        // In slide mode the strip forwards every touch to the slide cursor and
                        // consumes it, and lifting the finger ends slide mode.
                        mHSVFunction.setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                mSlideCursor.onTouch(motionEvent,false);
                                if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                                    switchSlideMode(mIsSlideMode = false);
                                }
                                return true;
                            }
                        });
                        return true;
                    }
                });
            }
        }

        if(IQQIConfig.Functions.SUPPORT_SYMBOL_TAB_SHORTCUT) {
            mButtonSymbolTab = mFunctionButtonController.getButton(R.string.iqqi_candidate_id_symbol);
        }
        if(IQQIConfig.Functions.SUPPORT_KEYBOARD_EDIT_ESSAY) {
            mButtonPhrase = mFunctionButtonController.getButton(R.string.iqqi_candidate_id_phrase);
        }
        if(IQQIConfig.Functions.SUPPORT_SKIN_CHANGE) {
            mButtonSkinChange = mFunctionButtonController.getButton(R.string.iqqi_candidate_id_skin);
        }
        if(IQQIConfig.Functions.SUPPORT_SWITCH_TO_HANDWRITING) {
            mButtonHandwriting = mFunctionButtonController.getButton(R.string.iqqi_candidate_id_handwriting);
        }
        if(IQQIConfig.Settings.SUPPORT_CH_TRAD_SIMP_TOGGLE) {
            mButtonCHTradSimpToggle = mFunctionButtonController.getButton(R.string.iqqi_candidate_id_trad);
        }
        if(IQQIConfig.Functions.SUPPORT_IME_SETTINGS_SHORTCUT) {
            mButtonImeSettings = mFunctionButtonController.getButton(R.string.iqqi_candidate_id_setting);
        }
        if(IQQIConfig.Functions.SUPPORT_SWITCH_TARGET_IME) {
            mButton2ImeToggle = mFunctionButtonController.getButton(R.string.iqqi_candidate_id_ime_toggle);
        }
        if(IQQIConfig.Functions.SUPPORT_FUNCTION_BUTTON_HOUSING) {
            mIconHousing = (TextView) findViewById(R.id.service_candidate_icon_housing);
            mIconHousing.setTypeface(IMECommonOperator.getIQQIFont());
            // The housing icon glyph is 0.55 of the bar height.
            mIconHousing.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonConfig.mCandidateHeight * 0.55f);
            mIconHousing.setGravity(Gravity.CENTER);
            mIconHousing.setOnClickListener(mOnClickListener);
            mIconHousing.setVisibility(VISIBLE);
            mIconHousing.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_housing,0));
        }

        final float CANDIDATE_BUTTON_HEIGHT_FACTOR = 0.4f;

        FunctionButtonController.setTextIconParams(mButtonCloseIdiomLeft, -9995, CommonConfig.mCandidateHeight*CANDIDATE_BUTTON_HEIGHT_FACTOR);
        FunctionButtonController.setTextIconParams(mButtonCloseIdiomRight, -9995, CommonConfig.mCandidateHeight*CANDIDATE_BUTTON_HEIGHT_FACTOR);
        FunctionButtonController.setTextIconParams(mButtonInsertCode, -9994, CommonConfig.mCandidateHeight*CANDIDATE_BUTTON_HEIGHT_FACTOR);
        FunctionButtonController.setTextIconParams(mButton2DCandidateLeft, -9996, CommonConfig.mCandidateHeight*CANDIDATE_BUTTON_HEIGHT_FACTOR);
        FunctionButtonController.setTextIconParams(mButton2DCandidateRight, -9996, CommonConfig.mCandidateHeight*CANDIDATE_BUTTON_HEIGHT_FACTOR);
        FunctionButtonController.setTextIconParams(mButtonLeft, -9999, CommonConfig.mCandidateHeight*CANDIDATE_BUTTON_HEIGHT_FACTOR);
        FunctionButtonController.setTextIconParams(mButtonRight, -9997, CommonConfig.mCandidateHeight*CANDIDATE_BUTTON_HEIGHT_FACTOR);
    }


    //============= Function Button Slide Cursor =============
    private boolean mIsSlideMode = false;
    private int mLastScrollX = 0;
    private TextView mButtonSlideCursor;
    private View mSlideLayout;
    private KeyCodeMapping mFontAnimPlayer;
    private BaseSlideOperator.SlideCursor mSlideCursor;
    private Handler mSlideTimeHandler = new Handler();
    private Runnable mSlideTimeRunnable = new Runnable() {
        @Override
        public void run() {
            switchSlideMode(false);
        }
    };
    public void switchSlideMode(boolean isSlide) {
        iqlog.i(TAG,"switchSlideMode:"+isSlide);
        mButtonLogoLayout.setVisibility(isSlide ? GONE : VISIBLE);
        // Every child except the slide layout is hidden in slide mode and shown again afterwards.
        for(int i = 0 ; i < mButtonExtraFunctionLayout.getChildCount() ; i++) {
            if(mButtonExtraFunctionLayout.getChildAt(i) != mSlideLayout) {
                mButtonExtraFunctionLayout.getChildAt(i).setVisibility(isSlide ? GONE : VISIBLE);
            }
        }

        if(isSlide) {
            BaseSlideOperator.SlideCursor.setCandidateSlide(true);
            mSlideLayout.setVisibility(VISIBLE);
        } else {
            BaseSlideOperator.SlideCursor.setCandidateSlide(false);
            mSlideLayout.setVisibility(GONE);
            mHSVFunction.setOnTouchListener(null);

            if(mFontAnimPlayer != null) {
                mFontAnimPlayer.stopFontsAnim(mButtonSlideCursor, "");
                // Scrolling back is posted so that it runs after the buttons become visible again
                // and the strip has its width.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mHSVFunction.scrollTo(mLastScrollX,0);
                    }
                });
            }

            mFontAnimPlayer = null;
            DialogController.closeLongPressTipPopup();
        }

        if(IMEController.getKeyboardView() != null) {
            IMEController.getKeyboardView().invalidate();
        }

        if(mIconHousing != null) {
            mIconHousing.setVisibility(isSlide ? GONE : VISIBLE);
        }
    }

    public void refreshFuctionButtonColor() {
        if(mFunctionButtonController != null) {
            mFunctionButtonController.refreshFuctionButtonColor();
        }
    }


	@Override
	public void updateFunctionButton() {
        iqlog.i(TAG, "updateFunctionButton");
        // This is the rebuild a set candidate-icon flag asks requestLayout() for: clear the flag, or
        // the requestLayout() that removeAllViews() raises starts the same rebuild inside this one.
        IMECommonOperator.setCandidateIconShown(false);
        // The layout and the button list are both cleared before initExtraButton rebuilds the
        // controller, so no button from a previous pass stays highlighted or attached.
        mButtonExtraFunctionLayout.removeAllViews();
        mFunctionButtonArray.clear();
        initExtraButton();
        ArrayList<TextView>functions = mFunctionButtonController.getFunctionButtons();
        // Each button is detached first so addView never receives a view that already has this
        // layout as its parent; buttons marked GONE are left out of both the layout and the D-pad
        // navigation list.
        for(View exBtn :  functions) {
            mButtonExtraFunctionLayout.removeView(exBtn);
            if(exBtn.getVisibility() != View.GONE) {
                mFunctionButtonArray.add(exBtn);
                mButtonExtraFunctionLayout.addView(exBtn);
            }
        }
        // When the layout holds more children than the controller returned, views from an earlier
        // pass are still attached, so the whole rebuild runs again from an emptied layout.
        if(mButtonExtraFunctionLayout.getChildCount() > functions.size()) {
            updateFunctionButton();
        }
        // The slide layout is always appended last, after the function buttons, and
        // switchSlideMode relies on it being a child here so that it stays visible while every
        // other child is hidden.
        mButtonExtraFunctionLayout.addView(mSlideLayout);
        // The slide layout takes the full screen width so the cursor strip covers the whole scroll
        // area while slide mode is active.
        mSlideLayout.getLayoutParams().width = mDevice.widthPixels;
        mButtonSlideCursor.setTextColor(SkinResource.getTextColorNormal());
        mButtonSlideCursor.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonConfig.mCandidateHeight*0.5f);
        mSlideLayout.setVisibility(GONE);
	}

    public void toggleFunctionButton() {
        iqlog.i(TAG, "toggleFunctionButton()");
        mButtonExtraFunctionLayout.removeAllViews();
        mFunctionButtonArray.clear();

        if(IQQIConfig.Customization.SUPPORT_LENOVO||IQQIConfig.Customization.SUPPORT_PANASONIC_AIR){
            mButtonLogoLayout.setVisibility(View.GONE);
            mButtonLogo.setVisibility(View.GONE);
        } else {
            mButtonLogoLayout.setVisibility(View.VISIBLE);
            mButtonLogo.setVisibility(View.VISIBLE);
        }

        requestLayout();

        clearFunctionButtonArrayState();
    }

    public void setExtraFunctionScrollbarFadingEnabled(boolean fading) {
        mHSVFunction.setScrollbarFadingEnabled(fading);
        if(fading) {
            mHSVFunction.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        } else {
            mHSVFunction.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        }
        mHSVFunction.invalidate();
    }

    public boolean isFunctionButtonHighlighted (){
        // A focused language tab counts as a highlight even when no function button is
        // highlighted.
        return ((mLanguageBar != null) && mLanguageBar.isShow() && (mLanguageBar.getLanguageFocusIndex() != -1)) ? true : mHighlightEnable;
    }

    public void clearFunctionButtonArrayState(){
        for(View v : mFunctionButtonArray){
            if (v.isSelected()) {
                v.setSelected(false);
            }
        }
        mHighlightEnable = false;
        // Clearing the selection also ends D-pad motion mode.
        IMECommonOperator.setKeyDpadMotion(false);
    }

    public void setExtraFunctionButtonPressed(int index){
        clearFunctionButtonArrayState();
        mHighlightEnable = true;
        mHighlightIndex = index;
        // The index must be within the current button list.
        mFunctionButtonArray.get(mHighlightIndex).setSelected(true);
    }

    public void setExtraFunctionButtonPressed(View view){
        clearFunctionButtonArrayState();
        mHighlightEnable = true;
        for(int i = 0; i < mFunctionButtonArray.size(); i++)
            if (mFunctionButtonArray.get(i) == view) {
                mHighlightIndex = i;
                mFunctionButtonArray.get(mHighlightIndex).setSelected(true);
            }
    }

    private int mDownX, mDownY;
    private int LONGCLICK_OFFSET;
    private MotionEvent mMotionEvent;
    private boolean mIsAppChannelLongClick = false,mIsAppChannelClick = false;
    private boolean mIsAppChannelLock = false,mIsAppChannelRemoveMode = false;
    private ArrayList<ImageButton> mAppChannelFuncButton = new ArrayList<ImageButton>();
    private AppChannelAdapter mAppChannelAdapter;
    private TextView mAppChannelGuide;
    private GridView mAppChannelGrid;
    private AppChannelFeature mAppChannelFeature;
    private Handler mAppChannelRemoveHandler = new Handler();

    /**
     * Runs VALID delay after a press on an app channel: it turns the pending tap into a long click
     * so that checkChannelPosition opens the reorder dialog, then clears the long-click flag so a
     * later move does not open the dialog again.
     */
    private Runnable mAppChannelRemoveTask = new Runnable(){
        @Override
        public void run() {
            mIsAppChannelClick = false;
            mIsAppChannelLongClick = true;
            // Reuses the last intercepted event, so mMotionEvent must have been set by
            // onInterceptTouchEvent before this task is posted.
            checkChannelPosition((int) mMotionEvent.getX(),(int) mMotionEvent.getY(),mMotionEvent);
            mIsAppChannelLongClick = false;
        }
    };

	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCandidates != null) {
            // Any touch marks a key press and puts the candidate view in touch mode before the
            // gesture handling below.
            IMECommonOperator.setKeyPressed(true);
            ((BaseCandidateViewObject) mCandidates).clearHWInfo();
            ((BaseCandidateViewObject) mCandidates).setIsTouchMode(true);
        }

        // Lifting or cancelling any touch ends slide mode.
        if(IQQIConfig.Settings.SUPPORT_SLIDE_STATE && (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP)){
            switchSlideMode(mIsSlideMode = false);
        }

        // App channel gestures apply only with housing on, an empty candidate bar, and a method
        // other than BeldeNixHW.
        if(IQQIConfig.Functions.SUPPORT_FUNCTION_BUTTON_HOUSING && IQQIConfig.Functions.SUPPORT_APP_CHANNEL && IMEController.getCandidateView().getContentSize() == 0
                && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && !IMEController.getCurrentIMEID().equals("BeldeNixHW")){
            mMotionEvent = ev;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (isAppChannelShow()){
                        checkChannelPosition((int) ev.getX(), (int) ev.getY(),ev);
                    }
                    // Releasing closes the panel unless it is locked.
                    if(isAppChannelShow() && !mIsAppChannelLock){
                        closeAppChannelLayout();
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    mIsAppChannelLongClick = false;
                    mIsAppChannelClick = true;
                    mDownX = (int) ev.getX();
                    mDownY = (int) ev.getY();
                    mAppChannelRemoveHandler.removeCallbacks(mAppChannelRemoveTask);
                    // The long-press task is scheduled only when ACTION_DOWN lands on a grid
                    // child; checkChannelPosition returns true for that case and false for the
                    // function buttons and for empty space.
                    if(checkChannelPosition((int) ev.getX(),(int) ev.getY(),ev)){
                        mAppChannelRemoveHandler.postDelayed(mAppChannelRemoveTask, 500);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(mIconHousing.isShown()){
                        // A downward drag of more than 20 px that starts above the housing icon at
                        // the right edge opens the app channel panel; an upward drag of 20 px
                        // closes it unless the panel is locked.
                        if( mDownX > (mDevice.widthPixels - mIconHousing.getWidth()) && ev.getY() > (mDownY + 20) && !isAppChannelShow()){
                            showAppChannelLayout();
                        } else if ( mDownX > (mDevice.widthPixels - mIconHousing.getWidth()) && ev.getY() < (mDownY - 20) && isAppChannelShow() &&  !mIsAppChannelLock){
                            closeAppChannelLayout();
                        } else if (isAppChannelShow()){
                            checkChannelPosition((int) ev.getX(), (int) ev.getY(),ev);
                            // Once the finger has moved farther than LONGCLICK_OFFSET from the
                            // down point, the pending long press is dropped, so a drag is not
                            // taken as a long click.
                            if(IQQIFunction.absDistance(mDownX, mDownY, ev.getX(),ev.getY()) > LONGCLICK_OFFSET){
                                mAppChannelRemoveHandler.removeCallbacks(mAppChannelRemoveTask);
                                mIsAppChannelLongClick = false;
                            }
                        }
                    }
                    break;
            }
        }

        if (IQQIConfig.Functions.SUPPORT_CANDIDATE_QUICK_SEARCH && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && !mShow2DCandidateTextState && IMEController.getCandidateView().getContentSize() > 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (isQuickSearchShow() && isQuickSearchEnable()) {
                        checkQuickSearchPosition((int) ev.getX(), (int) ev.getY(),ev);
                        closeQuickSearchLayout();
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Quick search is armed only when the press starts left of the rightmost
                    // button-width strip, so presses on the right-side button do not open it.
                    if(ev.getX() < mDevice.widthPixels - ( CommonConfig.mCandidateHeight * BUTTON_WIDTH_PARA)){
                        mIsQuickSearchEnable = true;
                    } else {
                        mIsQuickSearchEnable = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging below the candidate bar opens quick search, dragging back above it
                    // closes it, and movement inside the popup updates the focus on the query
                    // button.
                    if (ev.getY() < CommonConfig.mCandidateHeight && isQuickSearchShow() && isQuickSearchEnable()) {
                        closeQuickSearchLayout();
                    } else if (ev.getY() > CommonConfig.mCandidateHeight && !isQuickSearchShow() && isQuickSearchEnable()) {
                        showQuickSearchLayout();
                    } else if (isQuickSearchShow() && isQuickSearchEnable()) {
                        checkQuickSearchPosition((int) ev.getX(), (int) ev.getY(),ev);
                    }
                    break;
            }
        }
         return super.onInterceptTouchEvent(ev);
    }

    private void initialAppChannel(){
        refreshAppchannelList();
        // Landscape uses 6 columns and portrait 4; the long-click slop is 1/45 of the longer side,
        // so a 1920 px wide screen gives 42 px.
        if (mDevice.widthPixels > mDevice.heightPixels) {
            mAppChannelGrid.setNumColumns(6);
            LONGCLICK_OFFSET = mDevice.widthPixels / 45;
        } else {
            mAppChannelGrid.setNumColumns(4);
            LONGCLICK_OFFSET = mDevice.heightPixels /  45;
        }

        mAppChannelGrid.setOnTouchListener( new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming only ACTION_MOVE stops the grid from scrolling, while taps still reach
                // the grid; selection itself is done by hit testing in onInterceptTouchEvent.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });


        mAppChannelDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The delete button locks the panel and toggles remove mode.
                mIsAppChannelLock = true;
                mAppChannelClose.setImageResource(R.drawable.iqqi_btn_appchannel_close);
                if(mIsAppChannelRemoveMode){
                    mIsAppChannelRemoveMode = false;
                } else {
                    mIsAppChannelRemoveMode = true;
                }
                mAppChannelAdapter.setChannelMode(mIsAppChannelRemoveMode);
            }
        });

        mAppChannelAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mIsAppChannelRemoveMode = false;
                mAppChannelFeature.addAppChannel();
                // Adding a channel hides the guide once more than 4 exist.
                if(mAppChannelFeature.getAppChannelList().size() > 4 ){
                    mAppChannelGuide.setVisibility(View.GONE);
                }

            }
        });

        mAppChannelClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The first press locks the panel; a press while locked unlocks and closes it.
                if(mIsAppChannelLock){
                    mIsAppChannelLock = false;
                    closeAppChannelLayout();
                } else {
                    mIsAppChannelLock = true;
                    mAppChannelClose.setImageResource(R.drawable.iqqi_btn_appchannel_close);
                }
            }
        });
    }

    public void refreshAppchannelList(){
        mIsAppChannelRemoveMode = false;
        mAppChannelAdapter = new AppChannelAdapter(mContext,mAppChannelFeature.getAppChannelList());
        mAppChannelGrid.setAdapter(mAppChannelAdapter);
        mAppChannelAdapter.setFocusChannel(-1);

        // The grid width is a whole number of cells: 8 cell heights in landscape and 4 in
        // portrait, so a 90 px cell gives 720 px or 360 px.
        if(mDevice.widthPixels > mDevice.heightPixels){
            mAppChannelGrid.getLayoutParams().width = mAppChannelAdapter.getChildHeight()*8;
        } else {
            mAppChannelGrid.getLayoutParams().width = mAppChannelAdapter.getChildHeight()*4;
        }

        int btnSize = mAppChannelAdapter.getChildHeight();
        for(ImageButton images : mAppChannelFuncButton){
            images.getLayoutParams().width = btnSize;
            images.getLayoutParams().height = btnSize;
            images.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private boolean isButtonClick(View view,int x , int y,MotionEvent ev){
        // Touch coordinates are relative to this container, and the buttons sit below the logo
        // row, so the logo height is subtracted before hit testing.
        int offsetY = y - mButtonLogo.getHeight();
        if(IQQIFunction.isTouchInside(x, offsetY, view)){
            // A button reacts only after the finger has travelled more than half its height from
            // the down point, so a drag that ends on a button triggers it and a plain tap on it
            // does not.
            if(IQQIFunction.absDistance(mDownX, mDownY, x,y) > view.getHeight()/2){
                if(ev.getAction() == MotionEvent.ACTION_UP){
                    view.performClick();
                } else if (ev.getAction() == MotionEvent.ACTION_MOVE){
                    view.setBackgroundResource(R.drawable.iqqi_btn_shape_appchannel_focus);
                }
                return true;
            }
        }
        return false;
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private boolean checkChannelPosition(int x,int y,MotionEvent ev){
        int i = 0;
        mAppChannelAdapter.setFocusChannel(-1);
        for(ImageButton images : mAppChannelFuncButton){
            images.setBackgroundColor(Color.TRANSPARENT);
            if(isButtonClick(images, x, y, ev)){
                return false;
            }
        }

        // Grid children report positions relative to the grid, so the touch point is shifted by
        // the grid origin and by the logo row height.
        int offsetX = (int) (x - mAppChannelGrid.getX());
        int offsetY = (int) (y - mAppChannelGrid.getY() - mButtonLogo.getHeight());
        while(i < mAppChannelGrid.getChildCount()){
            View child = mAppChannelGrid.getChildAt(i);
            if(IQQIFunction.isTouchInside(offsetX, offsetY, child)){
                if(ev.getAction() == MotionEvent.ACTION_DOWN){
                    return true;
                } else if(ev.getAction() == MotionEvent.ACTION_UP){
                    // mIsAppChannelClick is cleared by the long-press task, so releasing after a
                    // long press neither removes nor switches a channel.
                    if(mIsAppChannelClick){
                        if(mIsAppChannelRemoveMode){
                            mAppChannelFeature.removeAppChannel(i);
                        } else {
                            mAppChannelFeature.switchAppChannel(i);
                        }
                        return true;
                    }
                } else if(ev.getAction() == MotionEvent.ACTION_MOVE){
                    mAppChannelAdapter.setFocusChannel(i);
                    if(mIsAppChannelLongClick){
                        Vibrator mVibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
                        mVibrator.vibrate(100);
                        // The dialog is given the range 1 to the channel count and the current
                        // index i; the order is changed only when the chosen position differs from
                        // the old one.
                        DialogController.showAppChannelOrder(mContext, new AppChannelFeature.changeAppChannelListener() {
                            @Override
                            public void changeOrder(int oldOrder, int newOrder) {
                                if(oldOrder != newOrder){
                                    mAppChannelFeature.changeAppChannelOrder(oldOrder,newOrder);
                                }
                            }
                        },1,mAppChannelFeature.getAppChannelList().size(),i,FileHelper.getAppName(mContext, mAppChannelFeature.getAppChannelList().get(i)));
                        return true;
                    }
                }
            }
            i++;
        }
        return false;
    }

    public void showAppChannelLayout() {
        iqlog.i(TAG, "showAppChannelLayout");
        // The panel opens only on the normal keyboard and only while the candidate bar is empty,
        // because it replaces the keyboard view.
        if (!(BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL) || IMEServiceInfo.getCandidateView().getContentSize() > 0){
            return;
        }
        mAppChannelClose.setImageResource(R.drawable.iqqi_btn_appchannel_lock);
        mIsAppChannelRemoveMode = false;
        mIsAppChannelLock = false;
        IMEServiceInfo.getKeyboardView().setVisibility(View.GONE);
        mAppChannelRoot.setVisibility(View.VISIBLE);
        mAppChannelRootMask.setBackgroundColor(Color.argb(170, 0, 0, 0));

        YoYo.with(Techniques.FadeIn).duration(500).playOn(mAppChannelRootMask);

        for (int i = 0 ; i < mAppChannelGrid.getChildCount() ; i++){
            YoYo.with(Techniques.RubberBand).duration(600).playOn(mAppChannelGrid.getChildAt(i));
        }

        // A snapshot of the keyboard becomes the panel background, so the hidden keyboard still
        // appears behind the dark mask.
        Drawable drawable = new BitmapDrawable(ImageProcess.getViewImage(IMEController.getKeyboardView()));
        mAppChannelRoot.setBackgroundDrawable(drawable);
        // The panel is 5 dp taller than the keyboard, while the mask matches the keyboard height
        // exactly.
        mAppChannelRoot.getLayoutParams().height = (int) (IMECommonOperator.getKeyboardViewHeight() + IQQIFunction.convertDpToPixel(5, mContext));

        mAppChannelRootMask.getLayoutParams().height = IMECommonOperator.getKeyboardViewHeight();
        refreshAppchannelList();

        // With more than 4 channels saved the guide text is hidden; otherwise it invites the user
        // to add the current app.
        if(mAppChannelFeature.getAppChannelList().size() > 4 ){
            mAppChannelGuide.setVisibility(View.GONE);
        } else {
            mAppChannelGuide.setVisibility(View.VISIBLE);
            String appName = IMEServiceInfo.getService().getCurrentInputEditorInfo().packageName;
            String describe = mContext.getString(R.string.iqqi_feature_appchannel_add)+"\""+FileHelper.getAppName(mContext, appName)+"\""+mContext.getString(R.string.iqqi_feature_appchannel_shortcut)+"\n";
            String arrow = "\u21e9";
            SpannableString span = new SpannableString(describe+arrow);
            // Only the trailing arrow is enlarged to 2.5 times its size; the span runs from the
            // end of the description to the end of the arrow.
            span.setSpan(new RelativeSizeSpan(2.5f), describe.length(),describe.length() + arrow.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mAppChannelGuide.setText(span);
        }
    }

    private Animation.AnimationListener mAnimSlipBottomListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
        @Override
        public void onAnimationEnd(Animation animation) {
        }
    };

    /**
     * Safe to call before the panel exists; it only hides what was created.
     */
    public void closeAppChannelLayout(){
        if(mAppChannelRoot != null){
            mAppChannelRoot.setVisibility(View.GONE);
        }
        if(IMEServiceInfo.getKeyboardView() != null) {
            IMEServiceInfo.getKeyboardView().setVisibility(View.VISIBLE);
        }
    }

    public boolean isAppChannelShow(){
        return (mAppChannelRoot != null
                && mAppChannelRoot.getVisibility() == View.VISIBLE);
    }

    private boolean mIsQuickSearchShow,mIsQuickSearchEnable;
    public void showQuickSearchLayout(){
        // Quick search opens only while candidates exist, and it locks scrolling of the candidate
        // row until closed.
        if ( IMEServiceInfo.getCandidateView().getContentSize() == 0){
            return;
        }

        mIsQuickSearchShow = true;
        ((BaseCandidateViewObject)IMEServiceInfo.getCandidateView()).setScrollLock(true);
        IMEServiceInfo.getKeyboardView().setVisibility(View.GONE);
        mQuickSearchRoot.setVisibility(View.VISIBLE);

        Animation slip = AnimationUtils.loadAnimation(mContext, R.anim.bottom_slip_in);
        mQuickSearchMask.setAnimation(slip);
        slip.setDuration(300);
        slip.setAnimationListener(mAnimSlipBottomListener);
        slip.start();

        Drawable drawable = new BitmapDrawable(ImageProcess.getViewImage(IMEController.getKeyboardView()));
        mQuickSearchRoot.setBackgroundDrawable(drawable);
        mQuickSearchRoot.getLayoutParams().height = (int)(IMECommonOperator.getKeyboardViewHeight() + IQQIFunction.convertDpToPixel(5, mContext));
        mQuickSearchMask.getLayoutParams().height = IMECommonOperator.getKeyboardViewHeight();
        mQuickSearchText.setText("查詢:" +  mQuickSearchKey);

        // The query button is a square one fifth of the screen width.
        int btnSize = mDevice.widthPixels/5;
        mQuickSearchQuery.getLayoutParams().width = btnSize;
        mQuickSearchQuery.getLayoutParams().height = btnSize;
        mQuickSearchQuery.setBackgroundColor(Color.TRANSPARENT);
    }

    public void closeQuickSearchLayout(){
        mIsQuickSearchShow = false;
        if(mQuickSearchRoot != null){
            mQuickSearchRoot.setVisibility(View.GONE);
        }
        if(IMEServiceInfo.getKeyboardView() != null) {
            IMEServiceInfo.getKeyboardView().setVisibility(View.VISIBLE);
        }
        ((BaseCandidateViewObject)IMEServiceInfo.getCandidateView()).setScrollLock(false);
    }

    public void setQuickSearchKey(String key){
        mQuickSearchKey = key;
    }

    public boolean isQuickSearchShow(){
        return mIsQuickSearchShow;
    }

    public boolean isQuickSearchEnable(){
        return mIsQuickSearchEnable;
    }

    public void checkQuickSearchPosition(int x , int y,MotionEvent event){
        int offsetX = 0;
        int offsetY = 0;

        // When the single-word toggle is visible it occupies the left edge of the bar, so the
        // touch x is shifted right by the toggle width to line up with the popup layout.
        if(mButtonTransLayout.getVisibility() == View.VISIBLE){
            offsetX = (int) (x +  CommonConfig.mCandidateHeight * BUTTON_WIDTH_PARA);
        } else {
            offsetX = x ;
        }

        // The popup starts one candidate bar height below the top, so y is moved by that height
        // before hit testing.
        offsetY = (int) (y - CommonConfig.mCandidateHeight);
        if(IQQIFunction.isTouchInside(offsetX,offsetY, mQuickSearchQuery)){
            if(event.getAction() == MotionEvent.ACTION_MOVE){
                mQuickSearchQuery.setBackgroundResource(R.drawable.iqqi_btn_shape_appchannel_focus);
            } else if (event.getAction() == MotionEvent.ACTION_UP){
                mQuickSearchQuery.performClick();
            }
        } else {
            mQuickSearchQuery.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private int mHighlightIndex;
    private boolean mHighlightEnable = false;
    @SuppressLint("NewApi")
    public boolean operatorExtraFunctionButton(int KeyCode,boolean toInput,int highlight){
        iqlog.i(TAG, "highlightExtraFunctionButton()");

        if(mLanguageBar != null && mLanguageBar.isShow()) {
            if(!toInput) {
                // While the language bar is open it takes all D-pad keys; on the way to input the
                // key is consumed only if a language tab has focus.
                return mLanguageBar.operatorLanguageBarKeyEvent(KeyCode,toInput);
            } else if(toInput && mLanguageBar.getLanguageFocusIndex() >= 0){
                return true;
            }
            return false;
        }

        if(!isShown()) {
            return false;
        } else if(toInput && mHighlightEnable) {
            return true;
        } else if(toInput){
            return false;
        }
        mHighlightIndex = highlight;
        // Starts at the requested index and moves to the first button that is shown; if none is
        // shown the requested index is kept.
        for (int i = mHighlightIndex; i < mFunctionButtonArray.size(); i++) {
            if (mFunctionButtonArray.get(i).isShown()) {
                mHighlightIndex = i;
                break;
            }
        }

        // Picks up a button that is still selected from an earlier step as the current index, then
        // clears the selection on all buttons from there on, so at most one stays selected
        // afterwards.
        for(int i = mHighlightIndex; i < mFunctionButtonArray.size(); i++){
            if (mFunctionButtonArray.get(i).isSelected()) {
                mHighlightIndex = i;
            }
            mFunctionButtonArray.get(i).setSelected(false);
        }

        // While candidates exist, D-pad keys belong to the word buttons, so function-button
        // highlighting is turned off.
        if(mCandidates.getContentSize() > 0){
            mHighlightEnable = false;
            return false;
        }

        int i = mHighlightIndex;
        switch (KeyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Left, right and enter act only after DPAD_UP has turned highlighting on; they
                // stop at the first and last index instead of wrapping.
                if(!mHighlightEnable) return false;
                if (mHighlightIndex < mFunctionButtonArray.size()-1) {
                    i = mHighlightIndex + 1;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if(!mHighlightEnable) return false;
                if (mHighlightIndex > 0) {
                    i = mHighlightIndex - 1;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                if(!mHighlightEnable) return false;
                mFunctionButtonArray.get(mHighlightIndex).setSelected(true);
                mFunctionButtonArray.get(mHighlightIndex).performClick();
                // The settings button leaves the highlight off after its click, so the next key
                // does not act on a button that opened another screen.
                if(mFunctionButtonArray.get(mHighlightIndex) == mButtonImeSettings) {
                    mFunctionButtonArray.get(mHighlightIndex).setSelected(false);
                    mHighlightEnable = false;
                }
                IMEController.setFeatureBack(true);
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                // DPAD_UP toggles: a first press enables highlighting, a second press disables it
                // and hands the key back. With no buttons the key is never consumed.
                if(mFunctionButtonArray.size() == 0 || mHighlightEnable) {
                    mHighlightEnable = false;
                    return false;
                } else if(!IMEController.getInputViewContainer().isShown() && mHighlightEnable){
                    mHighlightEnable = false;
                    IMEServiceInfo.getService().hideWindow();
                    return false;
                } else {
                    mHighlightEnable = true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            default:
                mHighlightEnable = false;
                return false;
        }

        // Walks in the key direction past hidden buttons until one is shown, selects it and
        // scrolls it to the left edge of the strip; for other keys only index i is tried.
        for (; i >= 0 && i < mFunctionButtonArray.size(); ) {
            if (mFunctionButtonArray.get(i).isShown()) {
                mFunctionButtonArray.get(i).setSelected(true);
                mHSVFunction.scrollTo((int) mFunctionButtonArray.get(i).getX(),0);
                return true;
            } else if (KeyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                i--;
            } else if (KeyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                i++;
            } else {
                break;
            }
        }
        // When no shown button is found, the selection falls back to the button at the current
        // highlight index.
        if (mFunctionButtonArray.get(mHighlightIndex).isShown()) {
            mFunctionButtonArray.get(mHighlightIndex).setSelected(true);
        }
        return true;
    }

    public boolean operatorWordButton(int KeyCode,boolean toInput,KeyEvent event){
        iqlog.i(TAG, "operatorWordButton");
        // Word-button navigation applies only while the bar is shown, candidates exist and the key
        // has not already been sent to input.
        if(!isShown() || toInput || mCandidates.getContentSize() == 0){
            return false;
        }

        // A key press takes the candidate view out of touch mode, which onInterceptTouchEvent
        // turns on again at the next touch.
        if(((BaseCandidateViewObject) mCandidates).isTouchMode()) {
            ((BaseCandidateViewObject) mCandidates).setIsTouchMode(false);
        }

        if(IMECommonOperator.isKeyPressed()) {
            IMECommonOperator.setKeyPressed(false);
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (KeyCode) {
                case KeyEvent.KEYCODE_DEL:
                    if(((BaseCandidateViewObject) mCandidates).getHighlight()){
                        ((BaseCandidateViewObject) mCandidates).clearHighlight();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    iqlog.i(TAG, "KEYCODE_DPAD_CENTER or KEYCODE_ENTER");
                    if (((BaseCandidateViewObject) mCandidates).getHighlight()) {
                        ((BaseCandidateViewObject) mCandidates).clickSelectedWordButton();
                        IMEController.setFeatureBack(true);
                        ((BaseCandidateViewObject) mCandidates).updateSuggestHighlight();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (((BaseCandidateViewObject) mCandidates).getHighlight()) {
                        ((BaseCandidateViewObject) mCandidates).nextHighlight();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (((BaseCandidateViewObject) mCandidates).getHighlight()) {
                        ((BaseCandidateViewObject) mCandidates).prevHighlight();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // DPAD_UP on the candidate row also toggles: the first press highlights the
                    // first word, the second clears the highlight and lets the key through.
                    if (!((BaseCandidateViewObject) mCandidates).getHighlight()) {
                        ((BaseCandidateViewObject) mCandidates).initHighlight();
                        return true;
                    } else {
                        ((BaseCandidateViewObject) mCandidates).clearHighlight();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (((BaseCandidateViewObject) mCandidates).getHighlight()) {
                        ((BaseCandidateViewObject) mCandidates).clearHighlight();
                    }
                    break;
            }
        } else if(event.getAction() == KeyEvent.ACTION_UP){
            switch(KeyCode) {
                case KeyEvent.KEYCODE_DEL:
                    // After a delete key is released with no soft key held, the first candidate is
                    // highlighted again.
                    if (!IMEController.isKeyboardPressed() && ((BaseCandidateViewObject) mCandidates).getContentSize() > 0){
                        ((BaseCandidateViewObject) mCandidates).initHighlight();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    iqlog.i(TAG,"KEYCODE_DPAD_CENTER or KEYCODE_ENTER");
                    iqlog.i(TAG,"getHighlight():" + ((BaseCandidateViewObject)mCandidates).getHighlight());
                    if(((BaseCandidateViewObject) mCandidates).getHighlight())
                            return true;
                    break;
            }
        }
        return false;
    }


	@Override
    public void requestLayout() {
        iqlog.i(TAG, "requestLayout()");
        // Layout updates are skipped during slide mode so that the hidden buttons are not made
        // visible again halfway through a slide.
        if (!mIsSlideMode) {
            // The symbol and hackathon keyboards own the bar, so this method returns before
            // super.requestLayout and no relayout is requested for them.
            if(BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_SYMBOL || BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_HACKATHON){
                    return;
            }

            if (mCandidates != null) {
                int availableWidth = mDevice.widthPixels;
                int neededWidth = mDevice.widthPixels;

                boolean oneWordVisible = false;
                boolean leftVisible = false;
                mCurrentIme = IMEController.getCurrentIMEID();
                int x = mCandidates.getScrollX();
                iqlog.i(TAG,"availableWidth:" + availableWidth + " " + "neededWidth:" + neededWidth + " " + "x:" +  x);
                // For right-to-left candidates the left arrow is shown when the row is not
                // scrolled to its far end; otherwise it is shown once the row is scrolled past
                // zero.
                if (IMEController.needReverseCandidateOnThisIME()) {
                    if (x + availableWidth < neededWidth){
                        leftVisible = true;
                    }
                } else {
                    if (x > 0){
                        leftVisible = true;
                    }
                }

                // The logo and the function bar are shown only when there are no candidates.
                boolean logoVisible = (mCandidates.getContentSize() == 0) ? true : false;
                if(mButtonLogoLayout != null && mLanguageBar != null && !mLanguageBar.isEarthExtand()) {
                    mButtonLogoLayout.setVisibility(logoVisible ? View.VISIBLE : View.GONE);
                }

                oneWordVisible = IMEController.ButtonTransViewState(mButtonTransLayout, mButtonTrans);
                // When CANDIDATE_SHOWING_SELECT is 2 the single-word toggle is driven by the 2D
                // view code instead, so it is not changed here.
                if(mButtonTransLayout != null && IQQIConfig.Settings.CANDIDATE_SHOWING_SELECT != 2) {
                    mButtonTransLayout.setVisibility((oneWordVisible && !leftVisible) ? View.VISIBLE : View.GONE);
                }

                if(mGridViewCandidateTextLayout != null){
                    // An empty candidate list also closes the 2D candidate grid.
                    if(logoVisible){
                        close2DCandidateView();
                    }
                }

                if(IQQIConfig.Functions.SUPPORT_CANDIDATAVIEW_ATTACH_FUNCTION) {
                    if (mCandidates != null) {
                        if (logoVisible || mShow2DCandidateTextState) {
                            mCandidates.setVisibility(View.INVISIBLE);
                        } else if (logoVisible) {
                            mCandidates.setVisibility(View.GONE);
                        } else {
                            mCandidates.setVisibility(View.VISIBLE);
                        }
                    }

                    if(mLanguageBar != null && mLanguageBar.isEarthExtand()){
                        if(mButtonFunctionParentLayout != null) {
                            mButtonFunctionParentLayout.setVisibility(View.GONE);
                        }

                        if(mLanguageBar.getView() != null){
                            mLanguageBar.getView().setVisibility(logoVisible ? View.VISIBLE : View.GONE);
                            if(mLanguageBar.getView().getVisibility() == View.VISIBLE) {
                                closeLeft();
                                closeRight();
                            }
                        }

                    } else {
                        if(mButtonFunctionParentLayout != null) {
                            mButtonFunctionParentLayout.setVisibility(logoVisible ? View.VISIBLE : View.GONE);
                        }
                        if(mLanguageBar != null && mLanguageBar.getView() != null) {
                            mLanguageBar.getView().setVisibility(View.GONE);
                        }

                        if(IQQIConfig.Functions.SUPPORT_FUNCTION_BUTTON_HOUSING) {
                            if(!logoVisible){
                                IMEController.closeHousing();
                            }
                        }

                        // With no service, or with the soft keyboard visible, the function bar is
                        // rebuilt once after the icon-shown flag is set; with only a hardware
                        // keyboard the housing icon is hidden instead.
                        if(IMEServiceInfo.getService() == null || IMEServiceInfo.getService().isInputViewShown()) {
                            if (mButtonFunctionParentLayout != null && mButtonFunctionParentLayout.getVisibility() == View.VISIBLE && logoVisible && (IMECommonOperator.isCandidateIconShown())) {
                                // The flag is cleared before the rebuild so the rebuild runs only
                                // once for each time the flag is set.
                                IMECommonOperator.setCandidateIconShown(false);
                                updateFunctionButton();
                                showFunctionButton();
                            }
                        } else  {
                            if(IQQIConfig.Functions.SUPPORT_HARD_KEYBOARD) {
                                if(IQQIConfig.Functions.SUPPORT_FUNCTION_BUTTON_HOUSING && mIconHousing != null) {
                                    mIconHousing.setVisibility(View.GONE);
                                }
                                if (IMECommonOperator.isCandidateIconShown()) {
                                    IMECommonOperator.setCandidateIconShown(false);
                                    updateFunctionButton();
                                }
                            }
                        }

                        if (IMEController.isClipboardChange()){
                            updateEssayIconState();
                        }

                        if (IMEController.isSelectedText()) {
                            updateEssayIconState();
                        }
                    }
                }



                if(IQQIConfig.Functions.SUPPORT_FUNCTION_BUTTON_HOUSING) {
                    mIconHousing.setTextColor(SkinResource.getHousingColor());
                }
            }

            resetCandidateView();
        }

        // Older platforms need the container background redrawn on each layout pass; newer ones
        // keep it transparent as set in initViews.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            refreshBackground();
        }
        super.requestLayout();
    }

    private void change2DCandidateBackaground() {
        if (!CommonConfig.SkinStyle.isDefaultTheme(IQQIConfig.Settings.KEYBOARD_SKIN_THEME) && !IQQIConfig.Settings.KEYBOARD_SKIN_THEME.startsWith("DEFAULT_COLOR")) {
            // Custom skins use a blurred copy of background 5; default themes use the standard
            // skin background.
            Bitmap bitmap = ImageProcess.fastBlur(((BitmapDrawable) SkinResource.getSpecialBackground(5)).getBitmap(), 1.01f);
            mGridViewCandidateTextLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
        } else  {
            SkinController.setSkinBackground(mGridViewCandidateTextLayout, 5);
        }
    }

	public void updateEssayIconState(){
        FunctionButtonController.updateEssayIconState(mContext, mButtonPhrase);
	}

	public void resetCandidateView() {
        iqlog.i(TAG, "resetCandidateView()");
        int heightPx = CommonConfig.mCandidateHeight;
        // Side buttons are 0.8 of the bar height, so a 100 px bar gives 80 px wide buttons.
        int widthPx = (int) (CommonConfig.mCandidateHeight * BUTTON_WIDTH_PARA);

        if(IQQIConfig.Functions.SUPPORT_CANDIDATAVIEW_HEIGHT_BY_KEYBOARD) {
            HorizontalScrollView extraFunctionParent = (HorizontalScrollView) findViewById(R.id.service_candidate_extra_function_parent);
            // The extra function strip is resized only when its height is not yet the candidate
            // height. It gets the full screen width, minus one button width for the logo and one
            // for the housing icon, unless the symbol view is shown.
            if (extraFunctionParent != null && extraFunctionParent.getLayoutParams().height != heightPx) {
                extraFunctionParent.getLayoutParams().width = mContext.getResources().getDisplayMetrics().widthPixels;
                if(!IMEFeatureSwitcher.isSymbolShow() && mButtonLogoLayout != null && mButtonLogoLayout.getVisibility() == View.VISIBLE) {
                    extraFunctionParent.getLayoutParams().width -= widthPx;
                }
                if(!IMEFeatureSwitcher.isSymbolShow() && IQQIConfig.Functions.SUPPORT_FUNCTION_BUTTON_HOUSING){
                    extraFunctionParent.getLayoutParams().width -= widthPx;
                }
            }

            if (mCandidateParentLayout != null && mCandidateParentLayout.getLayoutParams().height != heightPx) {
                mCandidateParentLayout.getLayoutParams().height = heightPx;
            }

            if (mCandidates != null && mCandidates.getLayoutParams().height != heightPx) {
                mCandidates.getLayoutParams().height = heightPx;
            }
        }

        if (mButtonLogo != null) {
            int factor = 1;
            mCurrentIme = IMEController.getCurrentIMEID();
            // The logo is three button widths wide for the SearchTyping method and one button
            // width for every other method.
            if (mCurrentIme.equals("SearchTyping")) {
                factor = 3;
            }
            mButtonLogo.getLayoutParams().width = (int)(widthPx*factor);
        }

        if(mIconHousing != null) {
            mIconHousing.getLayoutParams().width = widthPx;
            mIconHousing.getLayoutParams().height = heightPx;
        }

        if (mButtonCloseIdiomLeft != null) {
            mButtonCloseIdiomLeft.getLayoutParams().width = widthPx;
        }
        if (mButtonCloseIdiomRight != null) {
            mButtonCloseIdiomRight.getLayoutParams().width = widthPx;
        }

        if (mButtonLeft != null) {
            mButtonLeft.getLayoutParams().width = widthPx;
            mButtonLeft.getLayoutParams().height = heightPx;
        }

        if (mButtonRightLayout != null) {
            if (mButtonRight != null) {
                mButtonRight.getLayoutParams().width = widthPx;
            }
            mButtonRightLayout.getLayoutParams().height = heightPx;
        }

        if (mButtonTrans != null) {
            mButtonTrans.getLayoutParams().width = widthPx;
        }

        if (IQQIConfig.Settings.SHOW_2D_CANDIDATE_TEXT) {
            if (mButton2DCandidateRight != null) {
                mButton2DCandidateRight.getLayoutParams().width = widthPx;
                mButton2DCandidateRight.getLayoutParams().height = CommonConfig.mCandidateHeight;
            }
            if (mButton2DCandidateLeft != null) {
                mButton2DCandidateLeft.getLayoutParams().width = widthPx;
                mButton2DCandidateLeft.getLayoutParams().height = CommonConfig.mCandidateHeight;
            }
        }

        // The 2D grid stays hidden unless the 2D state is on, even when a relayout happens while
        // it is closed.
        if (!mShow2DCandidateTextState && mGridViewCandidateTextLayout != null) {
            mGridViewCandidateTextLayout.setVisibility(View.GONE);
        }

        if(mButtonInsertCode != null && mButtonInsertCode.getVisibility() == View.VISIBLE){
            mButtonInsertCode.getLayoutParams().width = widthPx;
        }
    }


	public int getLeftAndRightWidth() {
        int width = 0;
        // Only the visible side layouts add to the width.
        if (mButtonRightLayout.getVisibility() == View.VISIBLE) {
            width = mButtonRightLayout.getWidth();
        }
        if (mButtonLeftLayout.getVisibility() == View.VISIBLE) {
            width += mButtonLeftLayout.getWidth();
        }
        return width;
    }

    public boolean isLeftArrowShow() {
        // Returns true when the left layout is not visible.
        return mButtonLeftLayout.getVisibility() != View.VISIBLE;
    }

    public boolean isRightArrowShow() {
        return mButtonRightLayout.getVisibility() != View.VISIBLE;
    }

	private void showRight() {
        if(mButtonRightLayout.getVisibility() != View.VISIBLE && BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL){
            iqlog.i(TAG, "showRight");
            mButtonRight.setVisibility(View.VISIBLE);
            mButtonRightLayout.setVisibility(View.VISIBLE);

            if (IQQIConfig.Settings.SHOW_2D_CANDIDATE_TEXT) {
                // With 2D candidates enabled the right side shows the expand button instead of the
                // scroll arrow for left-to-right text; for right-to-left text the right side is
                // closed because the expand button goes on the left.
                if(!((BaseCandidateViewObject) mCandidates).getIsRightToLeft()) {
                    mButton2DCandidateRight.setVisibility(View.VISIBLE);
                    mButtonRight.setVisibility(View.GONE);
                } else {
                    closeRight();
                }
            } else {
                mButton2DCandidateRight.setVisibility(View.GONE);
                if (mButtonRight.getVisibility() != View.VISIBLE) {
                    mButtonRight.setVisibility(View.VISIBLE);
                }
            }

            if(mDividerRight != null) {
                mDividerRight.setBackgroundColor(Color.BLACK);
                mDividerRight.setVisibility(View.GONE);
            }
        }
    }

	private void closeRight() {
        iqlog.i(TAG, "closeRight");
        if(mButtonRightLayout.getVisibility() != View.GONE) {
            mButtonRightLayout.setVisibility(View.GONE);
        }
    }

	private void showLeft() {
        if(mButtonLeftLayout.getVisibility() != View.VISIBLE && BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL){
            iqlog.i(TAG,"showLeft");
            mButtonLeft.setVisibility(View.VISIBLE);
            mButtonLeftLayout.setVisibility(View.VISIBLE);

            if (IQQIConfig.Settings.SHOW_2D_CANDIDATE_TEXT) {
                // The mirror of showRight: the expand button is on the left only for right-to-left
                // candidates.
                if(((BaseCandidateViewObject) mCandidates).getIsRightToLeft()) {
                    mButton2DCandidateLeft.setVisibility(View.VISIBLE);
                    mButtonLeft.setVisibility(View.GONE);
                } else {
                    closeLeft();
                }
            } else {
                mButton2DCandidateLeft.setVisibility(View.GONE);
                if (mButtonLeft.getVisibility() != View.VISIBLE) {
                    mButtonLeft.setVisibility(View.VISIBLE);
                }
                if (mDividerLeft != null) {
                    mDividerLeft.setBackgroundColor(Color.BLACK);
                    mDividerLeft.setVisibility(View.GONE);
                }
            }
        }
    }

	private void closeLeft() {
        iqlog.i(TAG,"closeLeft");
        if(mButtonLeftLayout.getVisibility() != View.GONE) {
            mButtonLeftLayout.setVisibility(View.GONE);
        }
    }

	private void showIdiomClose() {
        // The idiom close button appears only for candidates shown without composing text and
        // outside slide input, placed on the side opposite the reading direction.
        if (mCandidates != null && mCandidates.getContentSize() > 0 && !BaseSlideOperator.isSlideInput()
                && IMECommonOperator.getComposing().length() == 0) {
            iqlog.i(TAG, "showIdiomClose");
            if(((BaseCandidateViewObject) mCandidates).getIsRightToLeft()) {
                mCloseIdiomLayoutLeft.setVisibility(View.VISIBLE);
                mCloseIdiomLayoutRight.setVisibility(View.GONE);
            } else {
                mCloseIdiomLayoutLeft.setVisibility(View.GONE);
                mCloseIdiomLayoutRight.setVisibility(View.VISIBLE);
            }
        } else {
            closeIdomClose();
        }
    }

	private void closeIdomClose() {
		iqlog.i(TAG,"closeIdomClose");
		if (mCloseIdiomLayoutLeft != null && mCloseIdiomLayoutLeft.getVisibility() == View.VISIBLE) {
            mCloseIdiomLayoutLeft.setVisibility(View.GONE);
        }
		if (mCloseIdiomLayoutRight != null && mCloseIdiomLayoutRight.getVisibility() == View.VISIBLE) {
            mCloseIdiomLayoutRight.setVisibility(View.GONE);
        }
	}

    private ArrayList<HashMap<String, Object>> get2DCandidateTextItem(List<CharSequence> suggestions) {
        // The suggestions go to asyncLetter before they are copied, then each becomes a map keyed
        // "ItemText" to match the adapter field mapping.
        IMECommonOperator.asyncLetter(suggestions);
        ArrayList<HashMap<String, Object>> Item = new ArrayList<HashMap<String, Object>>();
        for (CharSequence str : suggestions) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemText", str.toString());
            Item.add(map);
        }
        return Item;
    }

    private boolean checkRefresh() {
        List<CharSequence> suggestions = mCandidates.getSuggestions();
        // The grid is reopened only while suggestions exist and composing text is still present.
        return (suggestions.size() > 0 && IMECommonOperator.getComposing().length() != 0) ? true : false;
    }

    private void refreshGridView() {
        iqlog.i(TAG, "refresh");
        List<CharSequence> suggestions = mCandidates.getSuggestions();
        mCandidateTextAdapter.setSuggestions(suggestions);
        mCandidateTextAdapter.resetTextList(get2DCandidateTextItem(suggestions));
        mCandidateTextAdapter.notifyDataSetChanged();
    }

    public void close2DCandidateView() {
        if (IQQIConfig.Settings.SHOW_2D_CANDIDATE_TEXT) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                SkinController.setSkinBackground(false);
            }

            mShow2DCandidateTextState = false;
            if (mButton2DCandidateRight != null) {
                mButton2DCandidateRight.setText(KeyCodeMapping.getCandidateIcon(-9996,0));
            }
            if (mButton2DCandidateLeft != null) {
                mButton2DCandidateLeft.setText(KeyCodeMapping.getCandidateIcon(-9996,0));
            }
            if (mCandidates != null) {
                mCandidates.setVisibility(View.VISIBLE);
            }
            if (mGridViewCandidateTextLayout != null) {
                mGridViewCandidateTextLayout.setVisibility(View.GONE);
            }
            if (IMEController.getInputViewContainer() != null) {
                IMEController.getInputViewContainer().setVisibility(View.VISIBLE);
            }
            if (mGridViewCandidateText != null) {
                mGridViewCandidateText.setAdapter(null);
            }
            // The adapter is cleaned and released, so refreshGridView must not run again until
            // show2DCandidateText creates a new one.
            if (mCandidateTextAdapter != null) {
                mCandidateTextAdapter.clean();
                mCandidateTextAdapter = null;
            }
            if (mButtonInsertCode != null) {
                mButtonInsertCode.setVisibility(View.GONE);
            }
            if(mButtonTransLayout != null && IQQIConfig.Settings.CANDIDATE_SHOWING_SELECT == 2
                    && IMECommonOperator.isKeyPressed()) {
                mButtonTransLayout.setVisibility(View.GONE);
            }
            showIdiomClose();
        }
    }

    private void show2DCandidateText() {
        iqlog.i(TAG, "show2DCandidateText");
        mShow2DCandidateTextState = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The skin change is posted, so it runs after the current layout pass.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    SkinController.setSkinBackground(true);
                }
            });
        } else {
            change2DCandidateBackaground();
        }

        if (mButton2DCandidateRight != null) {
            mButton2DCandidateRight.setText(KeyCodeMapping.getCandidateIcon(-9998, 0));
        }
        if (mButton2DCandidateLeft != null) {
            mButton2DCandidateLeft.setText(KeyCodeMapping.getCandidateIcon(-9998, 0));
        }
        // The expand button sits on the side matching the text direction, and that side layout is
        // forced visible so the button can close the grid.
        if(!((BaseCandidateViewObject) mCandidates).getIsRightToLeft()) {
            mButtonRightLayout.setVisibility(View.VISIBLE);
        } else {
            mButtonLeftLayout.setVisibility(View.VISIBLE);
        }

        // Only ZhuYin with composing text shows the insert-code button.
        if(mCurrentIme.equals("ZhuYin") && IMECommonOperator.getComposing().length() > 0) {
            mButtonInsertCode.setVisibility(View.VISIBLE);
            boolean oneWordVisible = IMEController.ButtonTransViewState(mButtonTransLayout, mButtonTrans);
            if(mButtonTransLayout != null && IQQIConfig.Settings.CANDIDATE_SHOWING_SELECT == 2
                    && IMECommonOperator.isKeyPressed()) {
                mButtonTransLayout.setVisibility(oneWordVisible ? View.VISIBLE : View.GONE);
            }
        }

        closeIdomClose();
        List<CharSequence> suggestions = mCandidates.getSuggestions();
        // With fewer than two suggestions there is nothing to lay out in a grid, and the 2D view
        // is not opened.
        if(suggestions.size() < 2 ){
            if(IMEServiceInfo.getService() != null) {
                IMEServiceInfo.getService().switchInputMethod("IQ://circularswitch/SkinChange");
            }
        } else {
            SettingProvider setting = SettingProvider.getInstance(mContext);
            CustomKeyboardHeight keyboardHeight = new CustomKeyboardHeight(mContext, setting.getHashMap(),false);
            LinearLayout.LayoutParams GridViewLayoutParams = (LinearLayout.LayoutParams) mGridViewCandidateText.getLayoutParams();
            // The grid height equals one key height from the saved keyboard height settings.
            GridViewLayoutParams.height = keyboardHeight.getKeyHeight();
            mGridViewCandidateText.setLayoutParams(GridViewLayoutParams);
            mCandidateTextAdapter = new CandidateTextAdapter(mContext,
                    get2DCandidateTextItem(suggestions), R.layout.com_dalviria_iqqijni_dialog_2d_candidate_view_grid_item,
                    new String[]{"ItemText"}, new int[]{R.id.com_dalviria_iqqijbi_dialog_2d_candidate_view_textview});
            mCandidateTextAdapter.setSuggestions(suggestions);
            mCandidateTextAdapter.setFinishListener(mFinishListener);
            mCandidateTextAdapter.setTextColor(SkinResource.getTextColorNormal());
            mGridViewCandidateText.setAdapter(mCandidateTextAdapter);

            // Landscape fits 4 columns and portrait 3, so a 1080 px portrait width gives 360 px
            // columns.
            if(mDevice.widthPixels > mDevice.heightPixels) {
                mGridViewCandidateText.setColumnWidth((int)(mDevice.widthPixels/4.0));
            } else {
                mGridViewCandidateText.setColumnWidth((int)(mDevice.widthPixels/3.0));
            }
            mGridViewCandidateText.setFocusable(true);
            ((BaseCandidateViewObject)mCandidates).setOnAppendFinishListener(mOnAppendFinishListener);
            mGridViewCandidateTextLayout.setVisibility(View.VISIBLE);
        }
    }

    public void closeHousing(){
        if(mIconHousing != null) {
            mIconHousing.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_housing,0));
        }

    }

	@Override
	public void showFunctionButton() {
        FunctionButtonController.showTradSimpButton(mButtonCHTradSimpToggle,false);
        FunctionButtonController.showHandwritingButton(mContext, mButtonHandwriting, false);
        FunctionButtonController.showSkinAnim(mContext, mButtonSkinChange);
        show2ImeToggleButton();
        if(!IQQIConfig.Functions.SUPPORT_FUNCTION_BUTTON_HOUSING) {
            showSymbolButton();
        }
        FunctionButtonController.showHackathonButton(mContext,mButtonHackathon,false);
        FunctionButtonController.setSettingIconState(mContext, mButtonImeSettings);
        if(IQQIConfig.Functions.SUPPORT_FUNCTION_BUTTON_HOUSING && mIconHousing != null) {
            mIconHousing.setVisibility(View.VISIBLE);
        }
	}

    private void showSymbolButton(){
        if(IQQIConfig.Functions.SUPPORT_SYMBOL_TAB_SHORTCUT) {
            // With housing on, the symbol button is hidden unless its item info is checked.
            if (IQQIConfig.Functions.SUPPORT_FUNCTION_BUTTON_HOUSING && !((FunctionButtonData.FunctionItemInfo) mButtonSymbolTab.getTag()).check) {
                mButtonSymbolTab.setVisibility(View.GONE);
            } else {
                mCurrentIme = IMEController.getCurrentIMEID();
                // ZhuYin with the soft keyboard visible hides the symbol shortcut on the standard
                // build.
                if (mCurrentIme.equals("ZhuYin") && IMEServiceInfo.getService().isInputViewShown() && (!IQQIConfig.Customization.SUPPORT_LENOVO && !IQQIConfig.Customization.SUPPORT_PANASONIC_AIR)) {
                    mButtonSymbolTab.setVisibility(View.GONE);
                } else {
                    mButtonSymbolTab.setVisibility(View.VISIBLE);
                }
            }
        }
    }

	private void show2ImeToggleButton() {
        if (IQQIConfig.Functions.SUPPORT_SWITCH_TARGET_IME) {
            // The toggle is shown only when a target input method has been stored as its tag.
            mButton2ImeToggle.setVisibility(mButton2ImeToggle.getTag() != null ? View.VISIBLE : View.GONE);
        }
	}

	public ArrayList<View> getFunctionButtons() {
		return mFunctionButtonArray;
	}

	public TextView getButtonClipboard() {
        return mButtonClipboard;
	}

	public void clearHighLight() {
        mHighlightIndex = 0;
        mHighlightEnable = false;
	}

    public void refreshBackground() {
        iqlog.i(TAG, "refreshBackground()");
        SkinController.setCurrentCandidateViewContainerBackground(this);
    }

}
