package com.dalviria.iqqijni.feature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.IMEView.BaseCandidateViewContainer;
import com.dalviria.iqqijni.IMEView.FunctionButtonController;
import com.dalviria.iqqijni.IMEView.FunctionButtonData;
import com.dalviria.iqqijni.IMEView.FunctionButtonData.FunctionItemInfo;
import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.preference.SettingProvider;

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

public class DragListViewController {
    private static final String TAG = DragListViewController.class.getSimpleName();
    private static final float TOGGLE_BUTTON_WIDTH_PARA = 0.6f;
    private final float LIST_VIEW_WIDTH_PARA = 2;

    public static List<Integer> mGroupKey = new ArrayList<Integer>();
    private static List<Integer> mMoreList = new ArrayList<Integer>();
    @SuppressLint("UseSparseArrays")
    private static HashMap<Integer, TextView> mItems = new HashMap<Integer, TextView>();

    private List<Integer> mList = null;

    private static PopupWindow mPopupwindow;
    private DragListAdapter mAdapter = null;
    private DragListView mFragListView = null;

    private TextView mBackgroundStroke;
    private TextView mBackgroundImage;

    private static int mToggleButtonTextSize;
    private static Typeface mCustomFont;

    private static DragListViewController mDragListViewController = null;
    private KeyCodeMapping mEssayAnim;

    private Context mContext;

    /**
     * Only one controller exists at a time; close() drops it, so the next call builds a new one
     * with the given context.
     */
    public static DragListViewController getDragListViewController(Context context) {
        if (mDragListViewController == null) {
            mDragListViewController = new DragListViewController(context);
        }
        return mDragListViewController;
    }

    private DragListViewController(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        initData();
        mFragListView = new DragListView(mContext);
        mFragListView.setBackgroundColor(Color.TRANSPARENT);
        mAdapter = new DragListAdapter(mContext, mList, mFragListView);
        mFragListView.setAdapter(mAdapter);

        mCustomFont = IMECommonOperator.getIQQIFont();
        RelativeLayout linearLayoutView = new RelativeLayout(mContext);
        linearLayoutView.setGravity(Gravity.CENTER);
        mBackgroundStroke = new TextView(mContext);
        mBackgroundImage = new TextView(mContext);
        mBackgroundImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        linearLayoutView.addView(mBackgroundImage);
        linearLayoutView.addView(mBackgroundStroke);
        linearLayoutView.addView(mFragListView);

        mPopupwindow = new PopupWindow(mContext);
        mPopupwindow.setClippingEnabled(false);
        mPopupwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupwindow.setClippingEnabled(false);
        mPopupwindow.setOutsideTouchable(true);
        mPopupwindow.setContentView(linearLayoutView);
        mPopupwindow.setAnimationStyle(R.style.Animations_PopDownMenu_Right);
        mPopupwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mPopupwindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (mFragListView != null) {
                    mFragListView.stopDrag();
                }

                // Keyboard listening is turned off for 200 ms after dismiss, so the touch that
                // closed the popup does not also reach the keyboard.
                CommonConfig.mKeyboardListenerEnable = false;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonConfig.mKeyboardListenerEnable = true;
                    }
                }, 200);
                ((BaseCandidateViewContainer) IMEServiceInfo.getCandidateViewContainer()).closeHousing();

                SettingProvider setting = SettingProvider.getInstance(mContext);
                // On dismiss, reports each function button's name and its on/off state; buttons
                // with an empty name are skipped.
                if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS) {
                    ArrayList<TextView> buttons = new FunctionButtonController(mContext).getFunctionButtons();
                    FunctionButtonData buttonData = new FunctionButtonData(mContext);
                    buttonData.initialButtonInfo(buttons);
                    for (TextView button : buttons) {
                        FunctionItemInfo obj = buttonData.getButtonInfo(mContext.getString(button.getId()));
                        if (obj != null) {
                            String name = setting.getCandidateIconName(button.getId());
                            if (!name.equals("")) {
                                IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(
                                        mContext, mContext.getPackageName(), "收納盒on/off", name + obj.check);
                            }
                        }
                    }
                }
            }
        });

        // Works out the toggle text size once, from a 1 sp start, so "OFF" fits in 0.6 of the
        // candidate height.
        TextView tt = new TextView(mContext);
        tt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 1);
        mToggleButtonTextSize = autosetTextSize(tt, "OFF", TOGGLE_BUTTON_WIDTH_PARA);
    }

    // Grows the text size in steps of 5, then shrinks it one by one until the text fits the limit.
    private int autosetTextSize(TextView textview, String text, double widthPara) {
        int count = 5;
        int width = (int) (CommonConfig.mCandidateHeight * widthPara);
        width = width - 10;
        while (width > textview.getPaint().measureText(text)) {
            count += 5;
            textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, count);
        }
        while (textview.getPaint().measureText(text) > width) {
            count--;
            textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, count);
        }
        return count;
    }

    public void show(boolean isRight) {
        iqlog.i(TAG, "show()");
        // If the skin value is not a drawable resource, it is used as a color.
        int resource = SkinResource.getPopupBackground();
        try {
            mBackgroundImage.setBackgroundResource(SkinResource.getPopupBackground());
        } catch (Resources.NotFoundException e) {
            mBackgroundImage.setBackgroundColor(resource);
        }
        mBackgroundStroke.setBackgroundResource(R.drawable.iqqi_background_popup_stroke);

        int height = IMECommonOperator.getKeyboardViewHeight();
        // The popup is twice the candidate height wide and as tall as the keyboard view.
        int width = (int) (CommonConfig.mCandidateHeight * LIST_VIEW_WIDTH_PARA);
        int offset = (int)IQQIFunction.convertDpToPixel(4.0f, mContext);
        
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBackgroundStroke
                .getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.width = (int) (CommonConfig.mCandidateHeight * LIST_VIEW_WIDTH_PARA);
        layoutParams.height = height;
        mBackgroundStroke.setLayoutParams(layoutParams);

        // The image and the list are inset by 4 dp, so the stroke behind them shows as a border.
        setBackgroundParams(mBackgroundImage, height, offset);
        setBackgroundParams(mFragListView, height, offset);

        mPopupwindow.setWidth(width);
        mPopupwindow.setHeight(height);
        IMECommonOperator.addResourceDialog(mPopupwindow);
        
        View parent = null;
        int xPos = 0;
        int gravity = Gravity.BOTTOM | Gravity.RIGHT;
        int yPos = DeviceParams.getVirtualKeyHeight(mContext) + (int)IQQIFunction.convertDpToPixel(5.0f, mContext);
        // In full-screen handwriting the popup hangs from the candidate bar, moved up by its own
        // height; otherwise it sits over the keyboard, lifted above the virtual keys plus 5 dp.
        if (IMEController.isHandWritingKeyboard() && IMECommonOperator.isFullScreenInput(mContext)) {
            parent = IMEServiceInfo.getCandidateViewContainer();
            gravity = Gravity.TOP | Gravity.RIGHT;
            yPos = -(height);
        } else {
            parent = IMEServiceInfo.getKeyboardView();
        }
        
        // Nothing is shown when the parent view is not on screen.
        if (parent == null || !parent.isShown()) {
            return;
        }
        // When already showing, only the size is updated, and the position stays as it was.
        if (mPopupwindow.isShowing()) {
            mPopupwindow.update(width, height);
        } else if (isRight){
            mPopupwindow.showAtLocation(parent, gravity, xPos, yPos);
        } else {
            mPopupwindow.showAtLocation(parent, (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT, xPos, yPos);
        }
    }

    private void setBackgroundParams(View view, int height, int offset) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                .getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.width = (int) (CommonConfig.mCandidateHeight * LIST_VIEW_WIDTH_PARA - offset);
        layoutParams.height = height - offset;
        view.setLayoutParams(layoutParams);
    }

    public boolean isShow() {
        return (mPopupwindow != null && mPopupwindow.isShowing());
    }

    /**
     * Dismisses the popup and clears the single instance, so the next getDragListViewController
     * call builds everything again.
     */
    public static void close() {
        if (mPopupwindow != null)
            mPopupwindow.dismiss();
        mDragListViewController = null;
    }

    public void initData() {
        mList = new ArrayList<Integer>();
        // Mode 0 lists the standard buttons, mode 1 the project group, and any other value lists
        // both, standard buttons first.
        switch (IQQIConfig.Functions.SUPPORT_FUNCTION_BUTTON_HOUSING_MODE) {
            case 0:
                setIQQIFunction();
                break;
            case 1:
                setProjectFunction();
                break;
            default:
                setIQQIFunction();
                setProjectFunction();
                break;
        }
    }

    public void updataButton(int id, TextView text) {
        // Ids not in mItems are ignored.
        if (mItems.containsKey(id)) {
            TextView temp = mItems.get(id);
            temp.setText(text.getText().toString());
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setIQQIFunction() {
        FunctionButtonController functionButtonController = new FunctionButtonController(mContext);
        for (TextView textview : functionButtonController.getFunctionButtons()) {
            mList.add(textview.getId());
            mItems.put(textview.getId(), textview);
        }
    }

    private void setProjectFunction() {
        // -1 marks the header row. mGroupKey is static and is not cleared, so each rebuild adds
        // another -1.
        mGroupKey.add(-1);
        mMoreList.clear();
        mMoreList.add(-1);
        int id = R.string.iqqi_candidate_id_project;
        mMoreList.add(id);
        mItems.put(id, createTextView(id));
        for (int item : mMoreList) {
            mList.add(item);
        }
    }

    private TextView createTextView(int id) {
        TextView text = new TextView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        text.setLayoutParams(lp);
        text.setId(id);
        text.setTypeface(mCustomFont);
        text.setText(KeyCodeMapping.getCandidateIcon(id, 0));
        return text;
    }

    @SuppressWarnings("deprecation")
    public void updateEssayIconState(Context context, TextView textView) {
        if (textView != null && textView.getVisibility() == TextView.VISIBLE) {
            if (mEssayAnim == null) {
                mEssayAnim = new KeyCodeMapping();
            }
            if (IMEController.isSelectedText()) {
                mEssayAnim.startFontsAnim(textView, KeyCodeMapping.ESSAY_ANIM_FONTS);
            } else {
                mEssayAnim.stopFontsAnim(textView, KeyCodeMapping.getCandidateIcon(
                        R.string.iqqi_candidate_id_phrase, 0));
                // Dropping the animator once it stops means the next selection starts a new one.
                mEssayAnim = null;
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    public class DragListAdapter extends ArrayAdapter<Integer> {
        private Context mContext;
        private FunctionButtonController.onFunctionButtonClickListener mFuncBtnOnClickListener;
        private Boolean mIsCheck = false;
        private DragListView mFragListView;
        private OnClickListener mCustomerOnClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                iqlog.i(TAG, "mCustomerOnClickListener v.getId():" + v.getId());
            }
        };
        private OnClickListener mFunctionOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the shared button action first; then every button except the traditional
                // and simplified switch closes the popup.
                mFuncBtnOnClickListener.onClick(v, false);
                switch (v.getId()) {
                    case R.string.iqqi_candidate_id_trad:
                        IMECommonOperator.setCandidateIconShown(true);
                        IMEServiceInfo.getCandidateViewContainer().requestLayout();
                        break;
                    default:
                        DragListViewController.close();
                }
            }
        };
        private DragHandlerOnLongClickListener mFunctionOnLongClickListener = new DragHandlerOnLongClickListener();

        private RelativeLayout.LayoutParams mLPTextIcon;
        private FunctionButtonController mFunctionButtonController;

        public DragListAdapter(Context context, List<Integer> objects, DragListView fragListView) {
            super(context, 0, objects);
            this.mContext = context;
            this.mFragListView = fragListView;
            mFunctionButtonController = new FunctionButtonController(mContext);
            mFuncBtnOnClickListener = mFunctionButtonController.getFunctionOnClickListener();
            mLPTextIcon = new RelativeLayout.LayoutParams(CommonConfig.mCandidateHeight,
                    CommonConfig.mCandidateHeight);
        }

        @SuppressLint({
                "InflateParams", "NewApi"
        })
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vItem = null;
            // Ids in mGroupKey are section headers drawn with the tag layout; they get no icon,
            // listeners or checkbox.
            if (mGroupKey.contains(getItem(position))) {
                vItem = LayoutInflater.from(getContext()).inflate(
                        R.layout.iqqi_drag_list_item_tag, null);
            } else {
                vItem = LayoutInflater.from(getContext()).inflate(R.layout.iqqi_drag_list_item,
                        null);
                View view = vItem.findViewById(R.id.iqqi_drag_list_parent);

                view.getLayoutParams().height = (int) (CommonConfig.mCandidateHeight * 0.9f);
                view.getLayoutParams().width = CommonConfig.mCandidateHeight * 2;
                RelativeLayout iconBackgroundView = (RelativeLayout) vItem
                        .findViewById(R.id.iqqi_drag_list_func_icon_root);
                TextView textIcon = (TextView) vItem.findViewById(R.id.iqqi_drag_list_func_icon);
                TextView textLongClick = (TextView) vItem
                        .findViewById(R.id.iqqi_drag_list_func_icon_longclick);

                FunctionButtonController.setTextIconParams(textIcon, getItem(position),
                        CommonConfig.mCandidateHeight * 0.5f);
                textIcon.setLayoutParams(mLPTextIcon);

                // Ids from the project group get a listener that only logs; other function buttons
                // run the normal button action.
                if (mItems.containsKey(getItem(position))) {
                    if (mMoreList.contains(getItem(position))) {
                        textIcon.setOnClickListener(mCustomerOnClickListener);
                    } else {
                        textIcon.setOnClickListener(mFunctionOnClickListener);
                    }
                    textIcon.setText(mItems.get(getItem(position)).getText());

                    // Some buttons need their icon state rebuilt each time the row is bound, since
                    // a fresh view is inflated for every row.
                    if (textIcon.getId() == R.string.iqqi_candidate_id_trad) {
                        FunctionButtonController.showTradSimpButton(textIcon, true);
                    } else if (textIcon.getId() == R.string.iqqi_candidate_id_setting) {
                        FunctionButtonController.setSettingIconState(mContext, textIcon);
                    } else if (textIcon.getId() == R.string.iqqi_candidate_id_phrase) {
                        updateEssayIconState(mContext, textIcon);
                    } else if (textIcon.getId() == R.string.iqqi_candidate_id_hackathon) {
                        FunctionButtonController.showHackathonButton(mContext, textIcon, true);
                    } else if (textIcon.getId() == R.string.iqqi_candidate_id_handwriting) {
                        FunctionButtonController.showHandwritingButton(mContext, textIcon, true);
                    } else if (textIcon.getId() == R.string.iqqi_candidate_id_skin) {
                        FunctionButtonController.showSkinAnim(mContext, textIcon);
                    }
                }
                textIcon.setOnLongClickListener(mFunctionOnLongClickListener);
                textIcon.setOnTouchListener(mFunctionOnTouchListener);
                textLongClick.setTextColor(textIcon.getTextColors());

                iconBackgroundView.getLayoutParams().width = CommonConfig.mCandidateHeight;

                CheckBox tb = (CheckBox) vItem
                        .findViewById(R.id.iqqi_drag_list_toggleButton_funcShowInCandidateBar);
                tb.setButtonDrawable(R.drawable.iqqi_btn_shape_checkbox_white);
                tb.setTextSize(TypedValue.COMPLEX_UNIT_SP, mToggleButtonTextSize);
                tb.setOnCheckedChangeListener(mOnCheckedChangeListener);
                tb.setTextColor(SkinResource.getTextColorNormal());
                // The tag is read back by the checkbox listener to find the button info; group
                // markers (-1) get no tag.
                if (getItem(position) > 0) {
                    tb.setTag(mContext.getString(getItem(position)));
                }
                FunctionItemInfo buttonInfo =
                        mFunctionButtonController.getButtonInfo(mContext
                                .getString(getItem(position)));
                if (buttonInfo != null) {
                    tb.setChecked(buttonInfo.check);
                }
                // setScaleX and setScaleY exist only from API 11, so older devices show the
                // checkbox at full size.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    tb.setScaleX(0.5f);
                    tb.setScaleY(0.5f);
                }
                tb.getLayoutParams().height = CommonConfig.mCandidateHeight;
                tb.getLayoutParams().width = CommonConfig.mCandidateHeight;
            }
            return vItem;
        }

        private Drawable mPreviousBackground;
        private OnTouchListener mFunctionOnTouchListener = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press starts the long-click animation and keeps the old background so a
                // cancelled touch can restore it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mPreviousBackground = v.getBackground();
                    v.setBackgroundResource(R.drawable.iqqi_anim_item_longclick);
                    AnimationDrawable animationDrawable = (AnimationDrawable) v.getBackground();
                    animationDrawable.start();
                } else if (event.getAction() == MotionEvent.ACTION_UP && mFragListView.isDragShow()) {
                    v.setBackgroundDrawable(null);
                    mFragListView.stopDrag();
                    return true;
                } else if ((event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE)
                        && mPreviousBackground != null) {
                    v.setBackgroundDrawable(mPreviousBackground);
                }
                // Returning false lets the click and long-click listeners still see the event.
                return false;
            }
        };

        @Override
        public boolean isEnabled(int position) {
            // Header rows cannot be selected or clicked.
            if (mGroupKey.contains(getItem(position))) {
                return false;
            } else {
                return super.isEnabled(position);
            }
        }

        private OnCheckedChangeListener mOnCheckedChangeListener = new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FunctionItemInfo buttonInfo =
                        mFunctionButtonController.getButtonInfo((String) buttonView.getTag());
                if (buttonInfo != null) {
                    // Saves and refreshes only on a real change, so binding a row and setting its
                    // stored state does not write it back again.
                    if (buttonInfo.check != isChecked) {
                        buttonInfo.check = isChecked;
                        mFunctionButtonController.updateInfo(buttonInfo);
                        // Marks the next notifyDataSetChanged as caused by a checkbox, so it skips
                        // rewriting the order of every button.
                        mIsCheck = true;
                        notifyDataSetChanged();
                    }
                }
            }
        };

        private class DragHandlerOnLongClickListener implements OnLongClickListener {
            @Override
            public boolean onLongClick(View v) {
                // Long press gives a short vibration and starts the drag layout; returning true
                // stops a click after it.
                Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
                v.setBackgroundDrawable(null);
                mFragListView.initialDragLayout();
                return true;
            }
        }

        private int countButtonItems() {
            int count = 0;
            for (int i = 0; i < getCount(); i++) {
                if (getItem(i) > 0) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public void notifyDataSetChanged() {
            // The rewrite of every button's order runs only when the map and the list hold the
            // same number of button entries (group markers not counted), and not when the change
            // came from a checkbox (mIsCheck), because a checkbox change already saved its own
            // entry; the flag is cleared here either way.
            if (mItems.size() == countButtonItems()) {
                if (!mIsCheck) {
                    ArrayList<FunctionItemInfo> list = new ArrayList<FunctionButtonData.FunctionItemInfo>();
                    FunctionItemInfo temp;
                    for (int i = 0; i < getCount(); i++) {
                        // Only positive ids are string resources; the -1 group marker would make
                        // getString fail.
                        if (getItem(i) > 0) {
                            temp = mFunctionButtonController.getButtonInfo(mContext
                                    .getString(getItem(i)));
                            if (temp != null) {
                                // The saved order is the position in the list, so the first item
                                // gets order 0, the second 1, and so on.
                                temp.order = i;
                                list.add(temp);
                            }
                        }
                    }
                    mFunctionButtonController.updateInfo(list);
                }
                IMECommonOperator.setCandidateIconShown(true);
                IMEServiceInfo.getCandidateViewContainer().requestLayout();
                mIsCheck = false;
            }
            super.notifyDataSetChanged();
        }
    }
}
