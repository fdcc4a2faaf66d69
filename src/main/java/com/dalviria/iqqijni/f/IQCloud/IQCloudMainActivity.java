/*
 * Drives a full-screen cloud-account screen: the user picks or adds an email, the activity asks a
 * background IQCloudRegistry whether that user exists, and the answer enables either registration
 * or sign-in. Register and sign-in pages are handed to controller objects that share the inflated
 * layout and are given mHandler. mHandler switches the screen to a success page or, after login,
 * to a function page driven by IQQICloudFuctionController. Login data lives in the shared
 * preferences named by PREF_NAME, and each logged-in user is also saved in IQCloudSQLite so it
 * appears in the picker. Controllers, the selected email and the add-email dialog are static, so
 * onResume can restore a register or sign-in page in a new instance of the activity.
 */
package com.dalviria.iqqijni.f.IQCloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviria.iqqijni.f.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.DialogWidth;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.UserLog;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Layouts in onCreate are inflated with a null parent, which is the case this lint suppression
 * covers.
 */
@SuppressLint("InflateParams")
public class IQCloudMainActivity extends Activity {
    /**
     * Log tag taken from the runtime class's simple name and passed to every iqlog call.
     */
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private TextView mComentsText, mComentsTextBlack, mSelectedAccountText;
    private TextView mTitialText, mFunctionText;
    private ImageView mSuccessImage, mHintImage;
    private Button mFinishButton, mRegisterButton, mSignInButton,
            mSuccessCloseButton, mSelectedAccountButton, mExit;
    private LinearLayout mSuccessLayout, mAddLinearLayout;
    private AlertDialog mAlertDialog;
    private ListView mListView;
    private LinearLayout mMainButton, mSubButtonLayout, mFunctionLayout,
            mNormalButtonLayout;
    private IQCloudSQLite mIQCloudSQLite;
    /**
     * Static so a register or sign-in page opened by one instance is still known to the next;
     * onResume reopens whichever is non-null, and each is set back to null when its page ends or
     * succeeds.
     */
    private static IQQICloudRegistryController mIqqiCloudRegistryController;
    private static IQQICloudSignInController mIqqiCloudSignInController;
    /**
     * Not static, so a new instance only gets a function controller when doFunctionPage runs
     * again, for example from onResume when the stored login state is true.
     */
    private IQQICloudFuctionController mIqqiCloudFuctionController;
    /**
     * Static, so a dialog built by an earlier instance can still be showing when a new one starts;
     * initAddDialog only relays it out in that case, and onDestroy dismisses and clears it.
     */
    private static AlertDialog mAddAlertDialog;

    private final int BUTTON_PADDING_PARA = 10;
    /**
     * Pixel width that the title, comments, buttons and edit box are fitted to. onCreate sets it
     * to the smaller of the dialog width and 80% of the screen, and init replaces it with 45% of
     * the screen width in landscape.
     */
    private int mLayoutWidth;
    public static final String PREF_NAME = "DBService_User_Data";
    @SuppressWarnings("unused")
    private final int SELECT_EMAIL = 0, LOCK_SELECT_EMAIL = 1;
    private View mDialogView;
    private View mIQCloudLayout;
    /**
     * Local accounts from UserLog, split on ':'; membership in this array is what both
     * isGoogleAccount overloads test.
     */
    private String[] mEmail;
    /**
     * Kept static so onResume can put the account back on the button when it restores a register
     * or sign-in page.
     */
    private static String mSelectedEmail;
    private RelativeLayout mMinaLayout;
    private final IQQIConfig.ProductName mProductName = IQQIConfig.Functions.PRODUCT_TYPE_NAME;
    /**
     * Mirrors the login-state flag in PREF_NAME; onResume reloads it, and LOGIN_SUCCESS sets it to
     * true.
     */
    private boolean mLoginState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(
                R.layout.com_dalviria_iqqijni_iqcloud_login_register, null);
        // Full screen is set on the window before content is attached, so the layout below is
        // measured without the status bar.
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features have to be requested before setContentView, so this call must stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        mIQCloudLayout = layout;
        mContext = this;

        // Worked case: a 1080 px wide screen gives deviceWidth 864; a dialog width of 900 is then
        // capped to 864, while a dialog width of 700 is used as is.
        int dialogWidth = new DialogWidth(mContext).getWidth_RL();
        int deviceWidth = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
        if (dialogWidth >= deviceWidth) {
            mLayoutWidth = deviceWidth;
        } else {
            mLayoutWidth = dialogWidth;
        }
        View parentView = (View) this
                .findViewById(R.id.service_iqcloud_login_or_create_title_parent_layout);
        // The outer layout is forced to the full display size so the background covers the whole
        // screen.
        if (parentView != null) {
            parentView.getLayoutParams().height = getResources()
                    .getDisplayMetrics().heightPixels;
            parentView.getLayoutParams().width = getResources()
                    .getDisplayMetrics().widthPixels;
        }

        mMinaLayout = (RelativeLayout) this
                .findViewById(R.id.service_iqcloud_login_or_create_main_layout);
        mTitialText = (TextView) this
                .findViewById(R.id.service_iqcloud_login_or_create_title_textview);
        mHintImage = (ImageView) this
                .findViewById(R.id.service_iqcloud_login_or_create_container_imageView);
        mComentsText = (TextView) this
                .findViewById(R.id.service_iqcloud_login_or_create_edittext_comments_gray);
        mComentsTextBlack = (TextView) this
                .findViewById(R.id.service_iqcloud_login_or_create_edittext_comments_black);
        mSelectedAccountButton = (Button) this
                .findViewById(R.id.service_iqcloud_login_or_create_email_spinner);
        mSelectedAccountText = (TextView) this
                .findViewById(R.id.service_iqcloud_login_or_create_email_spinner_textView);
        mMainButton = (LinearLayout) this
                .findViewById(R.id.service_iqcloud_login_or_create_layout_button_main);
        mSubButtonLayout = (LinearLayout) this
                .findViewById(R.id.service_iqcloud_login_or_create_layout_button_subbutton);
        mRegisterButton = (Button) this
                .findViewById(R.id.service_iqcloud_login_or_create_register_button);
        mSignInButton = (Button) this
                .findViewById(R.id.service_iqcloud_login_or_create_signin_button);
        mFinishButton = (Button) this
                .findViewById(R.id.service_iqcloud_login_or_create_close_button);
        mSuccessCloseButton = (Button) this
                .findViewById(R.id.service_iqcloud_login_or_create_layout_success_close_button);
        mSuccessLayout = (LinearLayout) this
                .findViewById(R.id.service_iqcloud_login_or_create_layout_success);

        mFunctionText = (TextView) this
                .findViewById(R.id.service_iqcloud_login_or_create_layout_function_text);

        mSuccessImage = (ImageView) this
                .findViewById(R.id.service_iqcloud_login_or_create_layout_success_imageview);
        // The picker's content is inflated once here and reused; initDialog attaches it to
        // mAlertDialog, and the list and add row are found inside it.
        mDialogView = inflater.inflate(
                R.layout.com_dalviria_iqqijni_dialog_iqcloud_selected_email, null);
        mAddLinearLayout = (LinearLayout) mDialogView
                .findViewById(R.id.com_dalviria_iqqijni_iqcloud_add_layout);
        mListView = (ListView) mDialogView
                .findViewById(R.id.com_dalviria_iqqijni_iqcloud_listView);
        mNormalButtonLayout = (LinearLayout) this
                .findViewById(R.id.service_iqcloud_layout_button_fuction);
        mExit = (Button) layout.findViewById(R.id.com_dalviria_iqqijni_iqcloud_login_exit);
        mFunctionLayout = (LinearLayout) this
                .findViewById(R.id.service_iqcloud_function_layout);

        // Order matters: initEmail creates mIQCloudSQLite, init fixes mLayoutWidth (landscape
        // replaces it) before initAddDialog sizes the edit box from it, and initDialog needs
        // mDialogView from above.
        initEmail();
        init();
        initPage();
        initDialog();
        initAddDialog();

    }

    private void init() {
        // The first two characters of the title are drawn white and the rest blue, so the title
        // text must have at least two characters or setSpan throws.
        SpannableString sp = new SpannableString(mTitialText.getText()
                .toString());
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(
                new ForegroundColorSpan(Color.parseColor("#3ba6cc")),
                2,
                sp.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTitialText.setText(sp);
        // Portrait sizes are taken from the screen height: 40% for the title area, 10% for each
        // button row and 20% for the function area.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int height = mContext.getResources().getDisplayMetrics().heightPixels;
            mMinaLayout.getLayoutParams().height = (int) (height * 0.4);
            mHintImage.getLayoutParams().width = mLayoutWidth;
            mHintImage.getLayoutParams().height = (int) (mLayoutWidth * 0.4);
            mSuccessImage.getLayoutParams().width = (int) (mLayoutWidth * 0.9);
            mSuccessImage.getLayoutParams().height = height / 2;
            mFunctionLayout.getLayoutParams().width = (int) (mLayoutWidth * 0.6);
            mFunctionLayout.getLayoutParams().height = (int) (height * 0.2);

            // Converts 10 dp to pixels for the current density; this gap is held back from the
            // container height below.
            int dip = Math.round(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, BUTTON_PADDING_PARA,
                    mContext.getResources().getDisplayMetrics()));
            mMainButton.getLayoutParams().height = (int) (height * 0.1);
            mSubButtonLayout.getLayoutParams().height = mMainButton
                    .getLayoutParams().height;
            mNormalButtonLayout.getLayoutParams().height = mMainButton
                    .getLayoutParams().height;
            View containLayout = this
                    .findViewById(R.id.service_iqcloud_login_or_create_container_layout);
            // The container takes what is left of the screen: for height 1920 and density 3, 1920
            // - 192 (buttons) - 768 (title area) - 30 (10 dp) gives 930 px.
            containLayout.getLayoutParams().height = getResources()
                    .getDisplayMetrics().heightPixels
                    - mMainButton.getLayoutParams().height
                    - mMinaLayout.getLayoutParams().height
                    - dip;
            mSelectedAccountButton.setWidth(mLayoutWidth);

            // Grows the title one pixel at a time until its drawn width reaches 90% of the hint
            // image width; there is no shrink step, so a title that is already wider keeps its
            // size.
            while (mTitialText.getPaint().measureText(
                    mTitialText.getText().toString()) < mHintImage
                    .getLayoutParams().width * 0.9) {
                mTitialText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mTitialText.getTextSize() + 1);
            }
        }
        // LANDSCAPE
        else {
            // Landscape splits the screen into two halves of equal width, each as tall as the
            // screen.
            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            int height = mContext.getResources().getDisplayMetrics().heightPixels;

            View scrollview = this
                    .findViewById(R.id.service_iqcloud_login_or_create_title_ScrollView_layout);
            scrollview.getLayoutParams().width = width;
            scrollview.getLayoutParams().height = height;
            View parent = this
                    .findViewById(R.id.service_iqcloud_landspace_containt_parent);
            parent.getLayoutParams().width = width;
            parent.getLayoutParams().height = height;
            View left = this.findViewById(R.id.service_iqcloud_landspace_left);
            left.getLayoutParams().width = width / 2;
            left.getLayoutParams().height = height;
            View right = this
                    .findViewById(R.id.service_iqcloud_landspace_right);
            right.getLayoutParams().width = width / 2;
            right.getLayoutParams().height = height;
            View backgroundImage = this
                    .findViewById(R.id.service_iqcloud_backbround_image);
            backgroundImage.getLayoutParams().width = width;
            backgroundImage.getLayoutParams().height = height;
            mHintImage.getLayoutParams().width = (int) (width * 0.5);
            mHintImage.getLayoutParams().height = (int) (height * 0.25);
            // mLayoutWidth is recomputed here from the screen width alone, so a 1920 px wide
            // screen gives 864 px regardless of the value set in onCreate.
            mLayoutWidth = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.45);
            mSelectedAccountButton.setWidth(mLayoutWidth);
            mMainButton.getLayoutParams().width = mLayoutWidth;
            mSubButtonLayout.getLayoutParams().width = mMainButton
                    .getLayoutParams().width;
            mNormalButtonLayout.getLayoutParams().width = mMainButton
                    .getLayoutParams().width;
            mFunctionLayout.getLayoutParams().width = (int) (mLayoutWidth * 0.7);
            mFunctionLayout.getLayoutParams().height = (int) (height * 0.3);
            // Converts 20 dp to pixels; it is taken off the right-hand title's quarter-height box
            // so the title sits above the buttons.
            int dip = Math.round(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20,
                    mContext.getResources().getDisplayMetrics()));
            LinearLayout right_titile = (LinearLayout) this
                    .findViewById(R.id.service_iqcloud_login_or_create_right_titile);
            right_titile.getLayoutParams().width = mLayoutWidth;
            right_titile.getLayoutParams().height = (int) (height * 0.25)
                    - dip;
            right_titile.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            // Same grow-only loop as in portrait, but the target is 90% of the landscape
            // mLayoutWidth.
            while (mTitialText.getPaint().measureText(
                    mTitialText.getText().toString()) < mLayoutWidth * 0.9) {
                mTitialText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mTitialText.getTextSize() + 1);
            }
        }
        mComentsText.setTextColor(Color.LTGRAY);
        // The string must contain at least two lines separated by '\n'; its second line is the
        // widest text the comments are fitted to.
        String[] commentSub = mContext.getString(
                R.string.iqqi_setting_iqcloud_create_cloud).split("\n");
        autoTextSize(mComentsTextBlack, commentSub[1]);
        // The function text reuses the size chosen for the black comment so both read at the same
        // size.
        mFunctionText.setTextSize(mComentsTextBlack.getTextSize());
        mRegisterButton.setOnClickListener(mFunctionButton);
        mSignInButton.setOnClickListener(mFunctionButton);
        mFinishButton.setOnClickListener(mFunctionButton);
        mExit.setOnClickListener(mFunctionButton);
        mSuccessCloseButton.setOnClickListener(mFunctionButton);
        // The add row in the picker dialog opens the add-email dialog.
        mAddLinearLayout.setOnClickListener(mAddOnClickListener);
        mListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                            View view, int position, long id) {
                        // The account is read back from the row's label rather than the adapter,
                        // so it is whatever getView last wrote there.
                        final String email = ((TextView) view
                                .findViewById(R.id.iqqi_list_items_textView))
                                .getText().toString();
                        // Only accounts not found in mEmail, which in practice come from
                        // IQCloudSQLite, can be deleted; long-pressing a local account does
                        // nothing.
                        if (!isGoogleAccount(email)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    mContext);
                            builder.setMessage("刪除" + email + "?");
                            builder.setPositiveButton("確認",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // After deleting, the picker is rebuilt so the removed
                                            // address drops out of the list.
                                            mIQCloudSQLite.deleteData(email);
                                            dialog.dismiss();
                                            showSelectedEmailDialog();
                                        }
                                    });
                            builder.setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }
                        // Returning true consumes the long press, so the item's click listener is
                        // not also fired.
                        return true;
                    }
                });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> paramAdapterView,
                    View view, int paramInt, long paramLong) {
                // Picking a row selects that account, which may start a server check, and closes
                // the picker.
                setSelectedEmail(((TextView) view
                        .findViewById(R.id.iqqi_list_items_textView)).getText()
                        .toString());
                mAlertDialog.dismiss();
            }
        });

        mSelectedAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectedEmailDialog();

            }
        });
    }

    private void initEmail() {

        // For example "a@x:b@y" gives two entries; an empty string gives a single empty entry,
        // which combinEmail drops.
        mEmail = UserLog.getLocalAccount(this).split(":");
        // A new helper is created on every call, and showSelectedEmailDialog calls this each time
        // the picker opens.
        mIQCloudSQLite = new IQCloudSQLite(mContext);
    }

    private void initPage() {
        iqlog.i(TAG, "initPage");
        // Resets the screen to the starting state: function area hidden and both action buttons
        // disabled until a CheckUserExist answer arrives through mHandler.
        mFunctionLayout.setVisibility(View.GONE);

        mSignInButton.setEnabled(false);
        mRegisterButton.setEnabled(false);
        mComentsText.setText("");
        // The button falls back to the select-account prompt, so setSelectedEmail treats the next
        // chosen address as a change.
        mSelectedAccountButton.setText(mContext
                .getString(R.string.iqqi_setting_iqcloud_select_account));

        showComentTextBlack(0);
        mMainButton.setVisibility(View.VISIBLE);
        mComentsText.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the black comment from the first two lines of the create-cloud string plus a prompt
     * picked by mode: 0 asks for an email, 1 for login, 2 for register, and any other value such
     * as -1 adds no prompt.
     */
    private void showComentTextBlack(int mode) {
        StringBuffer br = new StringBuffer();
        String[] commentSub = mContext.getString(
                R.string.iqqi_setting_iqcloud_create_cloud).split("\n");
        // The '\n' after the first line is appended here because split removed it; the second line
        // is added without one.
        br.append(commentSub[0] + "\n");
        br.append(commentSub[1]);
        switch (mode) {
        // Initialized
            case 0:
                br.append("\n\n"
                        + mContext
                                .getString(R.string.iqqi_setting_iqcloud_choose_email));
                break;
            case 1:
                br.append("\n\n"
                        + mContext
                                .getString(R.string.iqqi_setting_iqcloud_choose_login));
                break;
            case 2:
                br.append("\n\n"
                        + mContext
                                .getString(R.string.iqqi_setting_iqcloud_choose_register));
                break;
        }
        mComentsTextBlack.setVisibility(View.VISIBLE);
        mComentsTextBlack.setText(br.toString());
    }

    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        mAlertDialog = builder.create();
        // The title-less window feature is requested before the dialog is first shown, since
        // window features cannot be changed once it has content.
        mAlertDialog.requestWindowFeature((int) Window.FEATURE_NO_TITLE);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setCanceledOnTouchOutside(true);
        // Zero spacing on all sides, so the inflated picker fills the dialog edge to edge.
        mAlertDialog.setView(mDialogView, 0, 0, 0, 0);
        Window window = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sets the window type for a dialog attached to the activity's window.
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
    }

    /**
     * Fits text to just under 90% of mLayoutWidth by stepping the size up one pixel while it is
     * narrower, then down one pixel while it is not, and finally sets the view width to the text
     * width plus 20 dp.
     */
    private void autoTextSize(TextView textView, String text) {
        int step = 0;

        // Measuring uses mComentsTextBlack's paint while the size is set on textView, so the loops
        // only move toward the target when textView is mComentsTextBlack, as it is for both
        // callers.
        int measureText = (int) mComentsTextBlack.getPaint().measureText(text);
        // With mLayoutWidth 800 the limit is 720: text measuring 650 grows until it reaches at
        // least 720, then the second loop shrinks it back below 720.
        while (measureText < mLayoutWidth * 0.9) {
            step = 1;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mComentsTextBlack.getTextSize() + step);
            measureText = (int) mComentsTextBlack.getPaint().measureText(text);
        }

        while (measureText >= mLayoutWidth * 0.9) {
            step = -1;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mComentsTextBlack.getTextSize() + step);
            measureText = (int) mComentsTextBlack.getPaint().measureText(text);
        }

        int dip = Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20,
                mContext.getResources().getDisplayMetrics()));
        // Extra 20 dp keeps the last glyph from being clipped by the view's own padding.
        textView.setWidth(measureText + dip);
    }

    /**
     * Changes the current account: if a user is logged in, the function page and stored login are
     * cleared first, then the new address is shown and checked against the server.
     */
    private void setSelectedEmail(String text) {
        // Choosing the address already on the button does nothing, so it is not checked a second
        // time.
        if (!text.equals(mSelectedAccountButton.getText().toString())) {
            if (mLoginState) {
                // The function controller is exited and dropped before the screen is reset, so its
                // views stop reacting for the old user.
                if (mIqqiCloudFuctionController != null) {
                    mIqqiCloudFuctionController.exit();
                    mIqqiCloudFuctionController = null;
                }
                clearAccountDate();
                exitFunction();
                changeAccountState(0);
                initPage();

            }
            mSelectedEmail = text;
            mSelectedAccountButton.setText(mSelectedEmail);
            // Starts the CheckUserExist request for the address now shown on the button; mHandler
            // enables register or sign-in when the answer comes.
            checkEmail();
        }

    }

    private void initAddDialog() {
        // A dialog still showing from an earlier instance is only resized to the current dialog
        // width; it is not rebuilt.
        if (mAddAlertDialog != null && mAddAlertDialog.isShowing()) {
            mAddAlertDialog.getWindow().setLayout(
                    new DialogWidth(mContext).getWidth_RL(),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            RelativeLayout linearLayout = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(lp);
            // Final so the OK listener below can read the typed address.
            final EditText editText = new EditText(mContext);
            editText.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp1.width = (int) (mLayoutWidth * 0.9);
            lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            editText.setLayoutParams(lp1);
            editText.setPadding(20, 0, 20, 0);
            editText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            linearLayout.removeAllViews();
            linearLayout.addView(editText);
            AlertDialog.Builder bulder = new AlertDialog.Builder(mContext);
            bulder.setTitle(mContext
                    .getString(R.string.iqqi_setting_iqcloud_enter_email));
            bulder.setView(linearLayout);
            mAddAlertDialog = bulder.create();
            mAddAlertDialog.requestWindowFeature((int) Window.FEATURE_NO_TITLE);
            mAddAlertDialog.setCancelable(true);
            mAddAlertDialog.setCanceledOnTouchOutside(true);
            mAddAlertDialog.setButton(getString(R.string.iqqi_general_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Accepts text longer than three characters that contains '@': "ab@c"
                            // passes, while "a@b" (three characters) and "abcd" (no '@') are
                            // ignored and the dialog just closes.
                            if (editText.getText().length() > 3
                                    && editText.getText().toString()
                                            .contains("@")) {

                                // Any text still being composed by the input method is finished
                                // first, so the address read on the next line is the one the user
                                // sees.
                                if (IMEServiceInfo.getService() != null) {
                                    InputConnection ic = IMEServiceInfo
                                            .getService()
                                            .getCurrentInputConnection();
                                    ic.finishComposingText();
                                }
                                setSelectedEmail(editText.getText().toString());
                            }
                        }
                    });
            // The dismiss listener calls dismiss again on the dialog that is already closing.
            mAddAlertDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });

        }

    }

    /**
     * Mode 0 shows the account button so the user can pick again; mode 1 hides it and shows the
     * same address as plain text, locking the choice during register, sign-in and function pages;
     * other values change nothing.
     */
    private void changeAccountState(int mode) {
        switch (mode) {
            case 0:
                mSelectedAccountButton.setVisibility(View.VISIBLE);
                mSelectedAccountText.setVisibility(View.GONE);
                break;
            case 1:
                mSelectedAccountButton.setVisibility(View.GONE);
                mSelectedAccountText.setText(mSelectedAccountButton.getText());
                mSelectedAccountText.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Swaps the picker for the add-email dialog and brings up the soft keyboard for it.
     */
    private View.OnClickListener mAddOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mAlertDialog.dismiss();
            // The width is set after show because the window layout is applied once the dialog is
            // showing.
            mAddAlertDialog.show();
            mAddAlertDialog
                    .getWindow()
                    .setLayout(
                            new DialogWidth(mContext).getWidth_RL(),
                            LinearLayout.LayoutParams.WRAP_CONTENT);

            // Toggling the keyboard 100 ms later gives the dialog's edit box time to take focus.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 100);
        }
    };

    /**
     * Merges local accounts and stored accounts: local ones come first in order with empty strings
     * dropped, then stored ones not already present. For ["a@x", ""] and ["b@y", "a@x"] the result
     * is ["a@x", "b@y"].
     */
    private String[] combinEmail(String[] email_1, ArrayList<String> email_2) {

        ArrayList<String> emailList = new ArrayList<String>();
        for (String email : email_1) {
            if (email.length() > 0) {
                emailList.add(email);
            }
        }
        for (String email : email_2) {
            // Only the second list is checked against what is already collected, so a repeat
            // inside email_1 stays in the result.
            if (!emailList.contains(email) && email.length() > 0) {
                emailList.add(email);
            }
        }
        // toArray fills the exactly sized array and returns it.
        String[] emails = new String[emailList.size()];
        String[] emails1 = emailList.toArray(emails);
        return emails1;
    }

    /**
     * Picker rows built from a custom layout: an address label and a tick icon, with the tick
     * shown only on the selected account.
     */
    private class IQCloudCustomAdapter extends ArrayAdapter<String> {
        private int mResourceId;
        private String[] mItems;

        public IQCloudCustomAdapter(Context context, int ResourceId,
                String[] items) {
            super(context, ResourceId, items);
            mResourceId = ResourceId;
            mItems = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // Recycled rows are reused, so every property set below is set again each time,
            // including the tick's visibility.
            if (row == null) {
                LayoutInflater inflater = getLayoutInflater();
                row = inflater.inflate(mResourceId, parent, false);
            }
            TextView label = (TextView) row
                    .findViewById(R.id.iqqi_list_items_textView);
            label.setText(mItems[position]);
            label.setPadding(0, 10, 0, 10);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) label
                    .getLayoutParams();
            // Zero width with weights 10 and 1 gives the label about ten elevenths of the row and
            // the icon the rest.
            layoutParams.width = 0;
            layoutParams.weight = 10f;
            ImageView icon = (ImageView) row
                    .findViewById(R.id.iqqi_list_items_imageView);
            icon.setImageResource(R.drawable.iqqi_btn_tick);
            // Measures the label with no size limits so its natural height can be copied to the
            // icon.
            label.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            icon.getLayoutParams().height = label.getMeasuredHeight();
            icon.setPadding(10, 0, 10, 0);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) icon
                    .getLayoutParams();
            layoutParams2.width = 0;
            layoutParams2.weight = 1f;

            // Tick only the currently selected account
            if (!mItems[position].equals(mSelectedAccountButton.getText()
                    .toString()))

            {
                icon.setVisibility(View.INVISIBLE);
            } else {
                icon.setVisibility(View.VISIBLE);
            }

            return row;
        }
    }

    /**
     * Reloads local accounts and rebuilds the stored-account helper on every call, so additions
     * and deletions since the last opening are listed.
     */
    private void showSelectedEmailDialog() {
        initEmail();
        mListView.setAdapter(new IQCloudCustomAdapter(mContext,
                R.layout.com_dalviria_iqqijni_listview_items_imageview_textview,
                combinEmail(mEmail, mIQCloudSQLite.getAccount())));
        mAlertDialog.show();
        DialogWidth dialogWidth = new DialogWidth(mContext);
        // Sized after show for the same reason as the add-email dialog.
        mAlertDialog.getWindow().setLayout(dialogWidth.getWidth_RL(),
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * True when the address currently on the account button is one of the local accounts in
     * mEmail.
     */
    private boolean isGoogleAccount() {
        boolean z = false;
        for (String email : mEmail) {
            if (email.equals(mSelectedAccountButton.getText().toString())) {
                z = true;
                break;
            }
        }
        return z;
    }

    /**
     * Same membership test for any given address; used to decide whether a picker row may be
     * deleted.
     */
    private boolean isGoogleAccount(String account) {
        boolean z = false;
        for (String email : mEmail) {

            if (email.equals(account)) {
                z = true;
                break;
            }
        }
        return z;
    }

    @Override
    protected void onResume() {
        iqlog.i(TAG, "onResume");
        // Mode 0 is MODE_PRIVATE; the login flag read here is written by LOGIN_SUCCESS and cleared
        // by clearAccountDate.
        SharedPreferences settings = getSharedPreferences(PREF_NAME, 0);
        mLoginState = settings
                .getBoolean(
                        getString(R.string.iqqi_setting_iqcloud_key_login_state),
                        false);
        // A register or sign-in controller left from an earlier instance means that page was open;
        // the screen is put back into its sub-page state and the page is rebuilt with a new
        // controller.
        if (mIqqiCloudRegistryController != null
                || mIqqiCloudSignInController != null) {
            // The static mSelectedEmail restores the account that the page was opened for.
            mSelectedAccountButton.setText(mSelectedEmail);
            mMainButton.setVisibility(View.GONE);
            mSubButtonLayout.setVisibility(View.VISIBLE);
            mFunctionLayout.setVisibility(View.GONE);
            mSuccessCloseButton.setVisibility(View.INVISIBLE);
            changeAccountState(1);
            if (mIqqiCloudRegistryController != null) {
                mComentsText.setVisibility(View.GONE);
                doRegisterPage();
            } else if (mIqqiCloudSignInController != null) {
                mComentsText.setVisibility(View.GONE);
                doSignInPage();
            }

        } else if (mLoginState) {
            mSelectedAccountButton.setText(settings
                    .getString(
                            getString(R.string.iqqi_setting_iqcloud_key_login_user),
                            "null"));
            doFunctionPage();
        }

        else {
            // Neither case applies, so the screen starts from the account prompt.
            initPage();
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The static add dialog is dismissed and cleared here so the next instance builds its own.
        if (mAddAlertDialog != null) {
            mAddAlertDialog.dismiss();
            mAddAlertDialog = null;
        }
        super.onDestroy();
    }

    /**
     * One listener serves all buttons: register and sign-in open their sub-page with the account
     * locked, while the three close buttons finish the activity.
     */
    private View.OnClickListener mFunctionButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both pages share the same setup: main buttons hidden, sub buttons shown, function
            // area and success close hidden, account locked, gray comment hidden.
            if (v == mRegisterButton || v == mSignInButton) {
                mMainButton.setVisibility(View.GONE);
                mSubButtonLayout.setVisibility(View.VISIBLE);
                mFunctionLayout.setVisibility(View.GONE);
                mSuccessCloseButton.setVisibility(View.INVISIBLE);
                changeAccountState(1);
                mComentsText.setVisibility(View.GONE);
                if (v == mRegisterButton) {

                    doRegisterPage();

                } else if (v == mSignInButton) {
                    doSignInPage();
                }
            } else if (v == mSuccessCloseButton || v == mFinishButton
                    || v == mExit) {
                ((Activity) mContext).finish();
            }
        }
    };

    /**
     * Called by any controller's cancel action; the first non-null controller in the order
     * registry, sign-in, function is exited and cleared, and the screen returns to the account
     * prompt.
     */
    private CancerListener mSubCancerListener = new CancerListener() {
        @Override
        public void cancel() {
            if (mIqqiCloudRegistryController != null) {
                mIqqiCloudRegistryController.exit();
                mIqqiCloudRegistryController = null;
            } else if (mIqqiCloudSignInController != null) {
                mIqqiCloudSignInController.exit();
                mIqqiCloudSignInController = null;
            } else if (mIqqiCloudFuctionController != null) {
                mIqqiCloudFuctionController.exit();
                mIqqiCloudFuctionController = null;
                // Only leaving the function page logs the user out: stored login data is cleared
                // and the function views are hidden.
                clearAccountDate();
                exitFunction();
            }
            mSubButtonLayout.setVisibility(View.GONE);
            initPage();
            // Unlocks the account button so another address can be chosen.
            changeAccountState(0);

        }
    };

    /**
     * Success page after registration: plays the success animation, hides the OK and cancel
     * buttons, shows the close button and the account-exists text.
     */
    private void toggleSucecessPage() {
        mSuccessCloseButton.setVisibility(View.VISIBLE);
        mSuccessLayout.setVisibility(View.VISIBLE);
        mFunctionText.setVisibility(View.GONE);
        mComentsText.setVisibility(View.VISIBLE);
        mComentsTextBlack.setVisibility(View.VISIBLE);
        mSuccessImage
                .setBackgroundResource(R.drawable.iqqi_iqcloud_register_success_animation);
        // The cast requires the background set above to be an animation drawable; start runs it on
        // the image.
        AnimationDrawable anim = (AnimationDrawable) mSuccessImage
                .getBackground();
        anim.start();
        mSubButtonLayout.findViewById(
                R.id.service_iqcloud_login_or_create_button_cancel)
                .setVisibility(View.INVISIBLE);
        mSubButtonLayout
                .findViewById(
                        R.id.service_iqcloud_login_or_create_layout_success_close_button)
                .setVisibility(View.VISIBLE);
        mSubButtonLayout.findViewById(
                R.id.service_iqcloud_login_or_create_button_ok).setVisibility(
                View.INVISIBLE);
        String title = mContext
                .getString(R.string.iqqi_setting_iqcloud_account_exist);
        String depiction = mContext
                .getString(R.string.iqqi_setting_iqcloud_active_via_mail);
        mComentsText.setText(title);
        mComentsTextBlack.setText(depiction);
        // The new text is refitted to the layout width, since it may be longer than the prompt it
        // replaces.
        autoTextSize(mComentsTextBlack, depiction);
    }

    /**
     * Static so a running check is still reachable from a new instance and its progress dialog can
     * be dismissed before the next check.
     */
    private static IQCloudRegistry mIQCloudRegistry;

    /**
     * Starts a CheckUserExist request for the address on the account button on a new thread.
     */
    private void checkEmail() {
        // A previous request's progress dialog is dismissed and the request dropped before a new
        // one starts, so only one progress dialog is on screen.
        if (mIQCloudRegistry != null) {
            mIQCloudRegistry.dimissProgressdialog();
            mIQCloudRegistry = null;
        }

        mIQCloudRegistry = new IQCloudRegistry(mContext);
        mIQCloudRegistry.setProductName(mProductName);
        mIQCloudRegistry
                .setCommand(IQCloudWebService.ActivateCommand.CheckUserExist);
        // The progress dialog is shown on the UI thread before the thread starts and is handed to
        // the request object.
        mIQCloudRegistry.setProgressDialog(ProgressDialog.show(mContext, "",
                mContext.getString(R.string.iqqi_setting_iqcloud_login_please_wait), true));
        // Only the address is sent for this command; the second value is left empty.
        mIQCloudRegistry.setUserInfo(mSelectedAccountButton.getText()
                .toString(), "");
        mIQCloudRegistry.setHandler(mHandler);
        new Thread(mIQCloudRegistry).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SharedPreferences settings = getSharedPreferences(PREF_NAME, 0);
            // msg.what is mapped to an ActionResult by that enum's own valueOf; codes that map to
            // no listed case fall through to default and are ignored.
            switch (BaseIQCloud.ActionResult.valueOf(msg.what)) {
                case SERVICE_FAILURE:
                    // msg.obj is expected to be a String with the failure text, appended to the
                    // failure message.
                    iqlog.i(TAG, "SERVICE_FAILURE:" + (String) msg.obj);
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.iqqi_setting_iqcloud_callback_service_failure)
                                    + (String) msg.obj, Toast.LENGTH_LONG)
                            .show();
                    break;
                // Both sub-page controllers are exited before showing the success page, so a later
                // onResume does not reopen a finished page.
                case REGISTER_SUCCESS:
                    if (mIqqiCloudRegistryController != null) {
                        mIqqiCloudRegistryController.exit();
                        mIqqiCloudRegistryController = null;
                    }
                    if (mIqqiCloudSignInController != null) {
                        mIqqiCloudSignInController.exit();
                        mIqqiCloudSignInController = null;
                    }
                    toggleSucecessPage();
                    break;

                // Stores the login, saves the user for the picker, closes any sub-page and
                // switches to the function page.
                case LOGIN_SUCCESS:
                    mLoginState = true;
                    // msg.obj must be a String array of at least four values: user, password, key
                    // and guid, in that order.
                    String[] data = (String[]) msg.obj;
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(
                            mContext.getString(R.string.iqqi_setting_iqcloud_key_login_user),
                            data[0]);
                    editor.putString(
                            mContext.getString(R.string.iqqi_setting_iqcloud_key_login_user_password),
                            data[1]);
                    editor.putString(
                            mContext.getString(R.string.iqqi_setting_iqcloud_key_login_user_key),
                            data[2]);
                    editor.putString(
                            mContext.getString(R.string.iqqi_setting_iqcloud_key_login_user_guid),
                            data[3]);
                    editor.putBoolean(
                            mContext.getString(R.string.iqqi_setting_iqcloud_key_login_state),
                            true);
                    // commit writes synchronously, so onResume and doFunctionPage read the new
                    // values right after.
                    editor.commit();
                    // The user is kept in IQCloudSQLite so combinEmail lists it in the picker
                    // later.
                    mIQCloudSQLite.saveData(data[0]);

                    if (mIqqiCloudRegistryController != null) {
                        mIqqiCloudRegistryController.exit();
                        mIqqiCloudRegistryController = null;
                    }
                    if (mIqqiCloudSignInController != null) {
                        mIqqiCloudSignInController.exit();
                        mIqqiCloudSignInController = null;
                    }

                    Toast.makeText(
                            getApplicationContext(),
                            R.string.iqqi_setting_iqcloud_login_success,
                            Toast.LENGTH_SHORT).show();

                    doFunctionPage();
                    break;

                case ACCOUNT_EXISTED:
                    Toast.makeText(getApplicationContext(),
                            R.string.iqqi_setting_iqcloud_callback_account_existed,
                            Toast.LENGTH_LONG).show();
                    break;

                // The error is also shown on the sign-in page when that page is open.
                case PASSWORD_ERROR:
                    if (mIqqiCloudSignInController != null) {
                        mIqqiCloudSignInController
                                .showError(mContext
                                        .getResources()
                                        .getString(
                                                R.string.iqqi_setting_iqcloud_callback_password_error));
                    }
                    Toast.makeText(getApplicationContext(),
                            R.string.iqqi_setting_iqcloud_callback_password_error,
                            Toast.LENGTH_LONG).show();
                    break;

                // After a backup the last-backup date is requested again; this needs the function
                // controller, which exists while the function page is shown.
                case BACKUP_SUCCESS:
                    Toast.makeText(getApplicationContext(),
                            R.string.iqqi_setting_iqcloud_callback_backup_success,
                            Toast.LENGTH_LONG).show();
                    mIqqiCloudFuctionController
                            .initIQCloudUserDicInfo(
                                    settings.getString(
                                            mContext.getString(R.string.iqqi_setting_iqcloud_key_login_user_guid),
                                            ""),
                                    mProductName,
                                    IQCloudWebService.UserDictCommandType.UserLastBackupDateTime);
                    break;

                case RESTORE_SUCCESS:
                    Toast.makeText(getApplicationContext(),
                            R.string.iqqi_setting_iqcloud_callback_restore_success,
                            Toast.LENGTH_LONG).show();
                    break;
                // Shows the backup label at 1.2 times size and the converted date below it at 0.8
                // times.
                case USER_LAST_BACKUP_DATE:
                    String backup_date = mContext
                            .getString(R.string.iqqi_setting_iqcloud_login_backup_date);
                    String backup_date_time = adjustDate((String) msg.obj);
                    SpannableString sp = new SpannableString(backup_date + "\n"
                            + backup_date_time + "\n");
                    // With a label of 5 characters and a date of 19, the 1.2 span covers 0 to 5
                    // and the 0.8 span covers 5 to 25, the newline and the date.
                    sp.setSpan(new RelativeSizeSpan(1.2f), 0,
                            backup_date.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new RelativeSizeSpan(0.8f),
                            backup_date.length(), backup_date.length() + 1
                                    + backup_date_time.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mFunctionText.setText(sp);
                    mFunctionText.setVisibility(View.VISIBLE);

                    break;
                // Existing users may only sign in; the register button stays disabled.
                case USER_EXIST:
                    mRegisterButton.setEnabled(false);
                    mSignInButton.setEnabled(true);

                    mComentsText.setText("");
                    showComentTextBlack(1);
                    break;
                // Unknown users may only register, and the gray text says the address is not
                // registered yet.
                case USER_NOT_EXIST:
                    mRegisterButton.setEnabled(true);
                    mSignInButton.setEnabled(false);
                    mComentsText
                            .setText(mContext
                                    .getString(R.string.iqqi_setting_iqcloud_not_register));
                    showComentTextBlack(2);

                    break;

                // No cloud dictionary for this user: the function text shows that instead of a
                // backup date.
                case NOT_FIND_CLOUD_DIC:
                    mFunctionText.setVisibility(View.VISIBLE);
                    mFunctionText
                            .setText(mContext
                                    .getString(R.string.iqqi_setting_iqcloud_account_not_find));
                    break;

                case SERVICE_UNKNOWN:
                    Toast.makeText(getApplicationContext(),
                            R.string.iqqi_setting_iqcloud_callback_unknow,
                            Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Lets the function controller ask for another account; the implementation below reopens the
     * picker.
     */
    public interface ChangeUserListener {
        public void change();
    }

    private ChangeUserListener mChangeUserListener = new ChangeUserListener() {
        @Override
        public void change() {
            showSelectedEmailDialog();

        }
    };

    /**
     * Cancel callback shared by all three controllers; mSubCancerListener decides which one to
     * close.
     */
    public interface CancerListener {
        public void cancel();
    }

    /**
     * Builds a new registry controller on the shared layout with this screen's width, handler,
     * account and cancel listener, then shows it.
     */
    private void doRegisterPage() {
        mIqqiCloudRegistryController = new IQQICloudRegistryController(mContext,
                mIQCloudLayout);
        mIqqiCloudRegistryController.setLayoutWidth(mLayoutWidth);
        mIqqiCloudRegistryController.setHandler(mHandler);
        // Tells the controller whether the account is one of the local accounts; the same test is
        // passed again to show.
        mIqqiCloudRegistryController.setIsGmail(isGoogleAccount());

        mIqqiCloudRegistryController.setAccountEmail(mSelectedAccountButton
                .getText().toString());
        mIqqiCloudRegistryController.setCancerListener(mSubCancerListener);
        mIqqiCloudRegistryController.show(isGoogleAccount());
        // Mode -1 keeps only the two explanation lines and drops the prompt.
        showComentTextBlack(-1);
    }

    /**
     * Same setup as doRegisterPage, but for the sign-in controller.
     */
    private void doSignInPage() {
        mIqqiCloudSignInController = new IQQICloudSignInController(mContext,
                mIQCloudLayout);
        mIqqiCloudSignInController.setLayoutWidth(mLayoutWidth);
        mIqqiCloudSignInController.setHandler(mHandler);
        mIqqiCloudSignInController.setIsGmail(isGoogleAccount());
        mIqqiCloudSignInController.setAccountEmail(mSelectedAccountButton
                .getText().toString());
        mIqqiCloudSignInController.setCancerListener(mSubCancerListener);
        mIqqiCloudSignInController.show(isGoogleAccount());
        showComentTextBlack(-1);
    }

    /**
     * Switches the screen to the logged-in function page and asks the function controller for the
     * user's last backup date.
     */
    private void doFunctionPage() {
        iqlog.i(TAG, "doFunctionPage");
        changeAccountState(1);
        mComentsText.setVisibility(View.GONE);
        mComentsTextBlack.setVisibility(View.GONE);
        mNormalButtonLayout.setVisibility(View.VISIBLE);
        mSuccessLayout.setVisibility(View.VISIBLE);
        mFunctionLayout.setVisibility(View.VISIBLE);
        mExit.setVisibility(View.VISIBLE);
        mMainButton.setVisibility(View.GONE);
        mSubButtonLayout.setVisibility(View.GONE);
        mSuccessCloseButton.setVisibility(View.GONE);

        // A new controller is created on each call; mSubCancerListener and setSelectedEmail exit
        // and drop it.
        mIqqiCloudFuctionController = new IQQICloudFuctionController(mContext,
                mIQCloudLayout);
        mIqqiCloudFuctionController.setHandler(mHandler);
        mIqqiCloudFuctionController.setCancerListener(mSubCancerListener);
        mIqqiCloudFuctionController
                .setChangeUserListener(mChangeUserListener);
        SharedPreferences settings = getSharedPreferences(PREF_NAME, 0);
        // The guid saved at login identifies the user; an empty guid is sent when none is stored.
        mIqqiCloudFuctionController.initIQCloudUserDicInfo(
                settings.getString(
                        mContext.getString(R.string.iqqi_setting_iqcloud_key_login_user_guid),
                        ""), mProductName, IQCloudWebService.UserDictCommandType.UserLastBackupDateTime);
    }

    /**
     * Hides everything doFunctionPage showed for the logged-in user except the exit button and the
     * account text.
     */
    private void exitFunction() {
        mNormalButtonLayout.setVisibility(View.GONE);
        mSuccessLayout.setVisibility(View.GONE);
        mFunctionText.setVisibility(View.GONE);
        mFunctionLayout.setVisibility(View.GONE);

    }

    /**
     * Logs the user out locally by blanking user, password, key and guid and setting the login
     * state to false.
     */
    private void clearAccountDate() {
        SharedPreferences settings = mContext.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(
                mContext.getString(R.string.iqqi_setting_iqcloud_key_login_user),
                "");
        editor.putString(
                mContext.getString(R.string.iqqi_setting_iqcloud_key_login_user_password),
                "");
        editor.putString(
                mContext.getString(R.string.iqqi_setting_iqcloud_key_login_user_key),
                "");
        editor.putString(
                mContext.getString(R.string.iqqi_setting_iqcloud_key_login_user_guid),
                "");
        editor.putBoolean(
                mContext.getString(R.string.iqqi_setting_iqcloud_key_login_state),
                false);
        // Written synchronously so a following onResume sees the logged-out state.
        editor.commit();
    }

    // Reads a UTC "date time AM/PM" string and shows it in the local time zone
    @SuppressLint("SimpleDateFormat")
    private String adjustDate(String date) {
        // Expects three space-separated parts: a date, an h:mm:ss time and "AM" or "PM"; with
        // fewer parts str[2] throws.
        int hourOffset = 0;
        String[] str = date.split(" ");
        // PM adds 12 hours to the parsed hour: "3:15:00 PM" parses as 03:15 UTC and becomes 15:15
        // UTC.
        if (str[2].equals("PM")) {
            hourOffset += 12;
        }
        // A 12 o'clock hour takes 12 off: "12:30:00 AM" becomes 00:30, and "12:30:00 PM" nets 0
        // and stays 12:30.
        if (str[1].startsWith("12:")) {
            hourOffset -= 12;
        }
        // This formatter keeps the device's default time zone, so the result is the UTC time shown
        // in local time.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss",
                Locale.US);
        Date tdt = null;
        try {
            SimpleDateFormat utcFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The time is parsed as 24-hour UTC without the AM/PM marker; the offset above turns
            // it into the real hour.
            Date dt = utcFormat.parse(str[0] + " " + str[1]);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dt);
            // Adding hours to the parsed instant moves the UTC time by whole hours before it is
            // formatted.
            calendar.add(Calendar.HOUR, hourOffset);
            tdt = calendar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Output uses the same pattern as the input, without AM/PM, for example 15:15 UTC shown as
        // 23:15:00 in a zone eight hours ahead.
        return sdf.format(tdt);
    }

}
