package com.dalviria.iqqijni.f;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviria.iqqijni.f.IMEView.SkinResource;
import com.dalviria.iqqijni.f.feature.AppChannelFeature;
import com.dalviria.iqqijni.f.feature.CustomColorDialog;
import com.dalviria.iqqijni.f.feature.IMEEnableFeature;
import com.dalviria.iqqijni.f.feature.KeyboardZoomController;
import com.dalviria.iqqijni.f.preference.ContactNameImport;
import com.dalviria.iqqijni.f.preference.OpenAlbumActivity;
import com.dalviria.iqqijni.f.preference.SettingActivity;
import com.dalviria.iqqijni.f.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.CommonArrayAdapter;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.DialogWidth;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.ListAdapterSingleChoice;
import iqt.iqqi.inputmethod.Resource.ListAdapterWithIcon;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class DialogController {
    private static String TAG = DialogController.class.getSimpleName();
    private static Context mContext;
    private static WindowManager mWindowManager;
    private static WindowManager.LayoutParams mWindowParams;

    private static AlertDialog mOptionsDialog;
    private static AlertDialog mAboutDialog;

    private static AlertDialog mICMDialog;
    private static AlertDialog mDejavuHelpDialog;
    private static AlertDialog mErrorVoiceSearchDialog;
    private static AlertDialog mDBExtendServiceDialog;

    private static PopupWindow mZoomPopupwindow;

    private static AlertDialog mStarKeySymbolTableDialog;
    private static AlertDialog mPoundKeyImeMenuDialog;
    private static AlertDialog mIQQILanguageDialog;
    private static PopupWindow mIQQISwitchPopup;
    private static PopupWindow mUrlWebViewPopup;
    private static AlertDialog mSdCardPathDialog;
    private static AlertDialog mBackUpDialog;
    private static AlertDialog mContactImportDialog;
    private static AlertDialog mSkinDirectionDialog;
    private static AlertDialog mColorGradientDialog;
    private static PopupWindow mAppChannelOrderPopup;
    private static PopupWindow mConfirmPopupWindow;
    private static PopupWindow mConfirmAdvancePopup;
    private static PopupWindow mEXPImprove;
    private static PopupWindow mTestViewPopup;
    private static PopupWindow mPermissionGuide;
    private static PopupWindow mLastParamPopup;

    public static void initial(Context context) {
        mContext = context;
    }

    public static void showShortcutMenu() {
        iqlog.i(TAG, "showShortcutMenu()");

        // A new menu is built only when none is on screen, so repeated triggers do not stack
        // copies.
        if (mOptionsDialog == null || !mOptionsDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCancelable(true);
            builder.setNegativeButton(R.string.iqqi_general_cancel, null);
            final CharSequence[] menuitemlist = mContext.getResources().getStringArray(R.array.iqqi_version_shortcut_list);
            builder.setItems(menuitemlist, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface di, int position) {
                    di.dismiss();
                    switch (position) {
                        case 0:
                            showSettingsActivity();
                            break;
                        case 1:
                            connectToAbout();
                            break;
                    }
                }
            });

            mOptionsDialog = builder.create();
            Window window = mOptionsDialog.getWindow();
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.token = getWindowToken();
            // The context is an input method service with no activity window, so the dialog
            // borrows the input view's window token and is typed as an attached dialog. Without a
            // token, show() has no window to attach to.
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(lp);
            // FLAG_ALT_FOCUSABLE_IM keeps the dialog from taking the input method target away from
            // the editor the keyboard is serving.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            mOptionsDialog.show();
            // Registering the dialog lets closeResourceDialog() dismiss it together with the other
            // keyboard popups.
            IMECommonOperator.addResourceDialog(mOptionsDialog);
        }
    }

    public static void showSettingsActivity() {
        iqlog.i(TAG, "showSettingsActivity()");
        Intent intent = new Intent();
        intent.setClass(mContext, com.dalviria.iqqijni.f.SettingActivity.class);
        intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private static void connectToAbout() {
        iqlog.i(TAG, "connectToAbout()");

        if (mAboutDialog == null || !mAboutDialog.isShowing()) {
            String VersionMessages = com.dalviria.iqqijni.f.SettingActivity.GetVersionMessages(mContext);
            String iqqiinfo_title = com.dalviria.iqqijni.f.SettingActivity.getVersionTitle(mContext);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(VersionMessages);
            builder.setTitle(iqqiinfo_title);
            builder.setIcon(R.drawable.iqqi_icon);
            builder.setNegativeButton(R.string.iqqi_general_ok, null);
            mAboutDialog = builder.create();
            Window window = mAboutDialog.getWindow();
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.token = getWindowToken();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            mAboutDialog.show();
            IMECommonOperator.addResourceDialog(mAboutDialog);
        }
    }

    public static void showInstructionOfICM() {
        iqlog.i(TAG, "showInstructionOfICM()");

        if (mICMDialog == null || !mICMDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getString(R.string.iqqi_feature_insertcode_title));
            builder.setMessage(mContext.getString(R.string.iqqi_feature_insertcode_msg));
            builder.setIcon(R.drawable.iqqi_icon);
            builder.setNegativeButton(R.string.iqqi_general_ok, null);

            mICMDialog = builder.create();
            Window window = mICMDialog.getWindow();
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.token = getWindowToken();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            mICMDialog.show();
            IMECommonOperator.addResourceDialog(mICMDialog);
        }
    }

    public static void showDejavuHelpMsg() {
        iqlog.i(TAG, "showDejavuHelpMsg()");

        if (mDejavuHelpDialog == null || !mDejavuHelpDialog.isShowing()) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.com_dalviria_iqqijni_dialog_help, null);
            TextView tvMessage = (TextView) contentView.findViewById(R.id.com_dalviria_iqqijni_dialog_help_message);
            TextView tvLink = (TextView) contentView.findViewById(R.id.com_dalviria_iqqijni_dialog_help_link);
            // The empty href only makes the text render as a link. The click listener opens the
            // actual page.
            tvLink.setText(Html.fromHtml(String.format("<a href=''>%s</a>", mContext.getString(R.string.iqqi_feature_dejavu_more_instructions))));
            tvLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("http://help.example/dejavu_instructions.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    if (mDejavuHelpDialog != null)
                        mDejavuHelpDialog.dismiss();
                }
            });

            LinearLayout layout = new LinearLayout(mContext);
            layout.setPadding(50, 10, 50, 10);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(contentView);

            class msgInfo {
                String mText;
                int mStart;
                int mEnd;
                int[] redLoc;
            }

            // Sized for exactly 9 rows: the string array must not have more than 9 entries. Rows
            // 2, 5 and 8 are styled with red marks, so the array needs all 9 rows.
            msgInfo[] mMSG = new msgInfo[9];
            String[] msg = mContext.getResources().getStringArray(R.array.iqqi_feature_dejavu_help_msg);
            int msgLen = 0;
            String allMsg = "";
            for (int i = 0; i < msg.length; ++i) {
                msgInfo info = new msgInfo();
                info.mText = msg[i];

                // Each row records where it starts and ends in the joined text. Example: rows of
                // length 12 and 20 span 0..12 and 12..32, so span positions stay correct after
                // concatenation.
                info.mStart = msgLen;
                msgLen += msg[i].length();
                info.mEnd = msgLen;
                allMsg = allMsg + msg[i];

                // Red-mark offsets are relative to the start of their row. Only rows 2, 5 and 8
                // have them, and the switch below reads them only for those rows.
                if (i == 2) {
                    info.redLoc = new int[]{7, 11, 13};
                } else if (i == 5) {
                    info.redLoc = new int[]{6, 10};
                } else if (i == 8) {
                    info.redLoc = new int[]{6, 16};
                } else
                    info.redLoc = null;

                mMSG[i] = info;
            }

            SpannableStringBuilder spannable = new SpannableStringBuilder(allMsg);
            for (int row = 0; row < msg.length; ++row) {
                switch (row) {
                    case 0:
                    case 3:
                    case 6:
                        // A scale of 1 leaves heading rows 0, 3 and 6 at full size, while the
                        // other rows are drawn at 0.8.
                        spannable.setSpan(new RelativeSizeSpan(1), mMSG[row].mStart, mMSG[row].mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    case 1:
                    case 4:
                    case 7:
                        spannable.setSpan(new RelativeSizeSpan((float) 0.8), mMSG[row].mStart, mMSG[row].mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ForegroundColorSpan(0xFFFE7B12), mMSG[row].mStart, mMSG[row].mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    case 2:
                    case 5:
                    case 8:
                        spannable.setSpan(new RelativeSizeSpan((float) 0.8), mMSG[row].mStart, mMSG[row].mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        for (int cnt = 0; cnt < mMSG[row].redLoc.length; ++cnt) {
                            // Converts a row-relative offset to an absolute one. Example: row
                            // start 40 plus offset 7 colours character 47 red, one character wide.
                            int redNum = mMSG[row].mStart + mMSG[row].redLoc[cnt];
                            spannable.setSpan(new ForegroundColorSpan(Color.RED), redNum, (redNum + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        break;
                }
            }
            tvMessage.setText(spannable);

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getString(R.string.iqqi_feature_dejavu_help));
            builder.setView(layout);
            builder.setIcon(R.drawable.iqqi_icon);
            builder.setNegativeButton(R.string.iqqi_general_ok, null);

            mDejavuHelpDialog = builder.create();
            Window window = mDejavuHelpDialog.getWindow();
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.token = getWindowToken();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            mDejavuHelpDialog.show();
            IMECommonOperator.addResourceDialog(mDejavuHelpDialog);
        }
    }

    public static void openInputMethodService() {
        iqlog.i(TAG, "openInputMethodService()");

        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showInputMethodPicker();
    }

    public static void openIQQIInputMethodService() {
        iqlog.i(TAG, "openIQQIInputMethodService()");

        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> immis = imm.getEnabledInputMethodList();

        PackageManager pm = IMEServiceInfo.getService().getPackageManager();
        String IQQIPackage = "com.dalviria.iqqijni";
        String CurrentPackage = mContext.getPackageName();
        String CurrentName = null;

        HashMap<String, String> IME_HashMap = new HashMap<String, String>();
        ArrayList<String> IME_Index = new ArrayList<String>();
        Iterator<InputMethodInfo> iterator = immis.iterator();
        while (iterator.hasNext()) {
            InputMethodInfo info = iterator.next();
            String packageName = info.getPackageName();
            // A substring match, so every enabled input method whose package contains this name is
            // listed, not only the running one.
            if (packageName.contains(IQQIPackage)) {
                String label = (String) info.getServiceInfo().applicationInfo.loadLabel(pm);
                IME_Index.add(label);
                IME_HashMap.put(label, info.getId());
                if (packageName.equals(CurrentPackage)) {
                    CurrentName = label;
                }
            }
        }

        // Stays at 0 when the running package is not among the listed ones. When it is listed, its
        // label was added, so indexOf finds it.
        int index = 0;
        if (CurrentName != null) {
            index = IME_Index.indexOf(CurrentName);
        }

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.com_dalviria_iqqijni_popup_iqqi_inputmethod, null);

        RelativeLayout shareRoot = (RelativeLayout) view.findViewById(R.id.com_dalviria_iqqijni_popup_iqqi_inputmethod_share_root);
        LinearLayout root = (LinearLayout) view.findViewById(R.id.com_dalviria_iqqijni_popup_iqqi_inputmethod_root);
        LinearLayout share = (LinearLayout) view.findViewById(R.id.com_dalviria_iqqijni_popup_iqqi_inputmethod_share);
        ListView list = (ListView) view.findViewById(R.id.com_dalviria_iqqijni_popup_iqqi_inputmethod_listview);
        TextView title = (TextView) view.findViewById(R.id.com_dalviria_iqqijni_popup_iqqi_inputmethod_share_title);
        TextView click = (TextView) view.findViewById(R.id.com_dalviria_iqqijni_popup_iqqi_inputmethod_share_click);
        TextView icon = (TextView) view.findViewById(R.id.com_dalviria_iqqijni_popup_iqqi_inputmethod_share_icon);

        String[] items = IME_Index.toArray(new String[IME_Index.size()]);
        int color = SettingProvider.getInstance(mContext).getNormalTextColor();
        final ListAdapterSingleChoice adapter = new ListAdapterSingleChoice(mContext, R.layout.iqqi_custom_singlechoice_listview_content, items);
        HashMap<String, String> setting = SettingProvider.getInstance(mContext).getHashMap();
        // The stored height is a string. A missing or non-numeric value makes parseInt throw
        // before the popup is built.
        int candidateViewHeight = Integer.parseInt(setting.get("candidate_view_default_height"));
        // Text is 42% of the candidate bar height. Example: 100 px gives 42 px. The share row
        // below is then twice that, 84 px.
        int textSize = (int) (candidateViewHeight * 0.42);
        adapter.setTextViewTextSize(textSize);
        adapter.setTextViewTextColor(color);
        adapter.setCurrentIndex(index);
        list.setAdapter(adapter);
        title.setTextColor(color);

        final HashMap<String, String> finalIME_HashMap = IME_HashMap;
        final ArrayList<String> finalIME_Index = IME_Index;
        ListAdapterSingleChoice.onItemClickListener onItemClick = new ListAdapterSingleChoice.onItemClickListener() {
            @Override
            public void onClick(int what) {
                adapter.setCurrentIndex(what);
                IMEServiceInfo.getService().switchInputMethod(finalIME_HashMap.get(finalIME_Index.get(what)));
                IMECommonOperator.closeResourceDialog();
            }
        };
        adapter.setItemOnClickListener(onItemClick);

        if (IQQIConfig.Functions.SUPPORT_SHARE_IQQI_INPUTMETHOD) {
            click.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            icon.setTypeface(IMECommonOperator.getIQQIFont());
            icon.setText(new String(Character.toChars(Integer.parseInt("111E", 16))));
            share.getLayoutParams().height = (int) (textSize * 2);
            shareRoot.getLayoutParams().height = (int) (textSize * 2);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IMECommonOperator.closeResourceDialog();
                    String shareTitle = mContext.getString(R.string.iqqi_feature_share_content) + "\n" + SettingProvider.getShareUrl(mContext.getPackageName());
                    IQQIFunction.sharedOnChatApp(mContext, shareTitle);
                }
            });
        } else
            shareRoot.setVisibility(View.GONE);

        int resource = SkinResource.getPopupBackground();
        // The skin value may be a drawable resource or a raw colour. If it does not resolve as a
        // resource, it is applied as a colour.
        try {
            root.setBackgroundResource(SkinResource.getPopupBackground());
        } catch (Resources.NotFoundException e) {
            root.setBackgroundColor(resource);
        }
        root.setGravity(Gravity.LEFT);
        root.setLayoutParams(new LinearLayout.LayoutParams((int) (DeviceParams.getScreenShortEdge(mContext) * 0.8f), LinearLayout.LayoutParams.WRAP_CONTENT));

        int gravity;
        int width = (int) (DeviceParams.getScreenShortEdge(mContext) * 0.8f);
        int height;
        int gap;
        View parent;
        int y;
        View listItem = adapter.getView(0, null, list);
        listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The gap is the item count capped at 5. It is added as extra pixels to the upward offset
        // below.
        gap = items.length;
        if (items.length > 5)
            gap = 5;
        // The full list height if every row were shown: measured row height times the row count.
        height = listItem.getMeasuredHeight() * items.length;

        int keyboardHeight = IMECommonOperator.getKeyboardViewHeight();

        //Set the ListView height if it is out of range.
        if (keyboardHeight < height + shareRoot.getLayoutParams().height)
            list.getLayoutParams().height = (int) (keyboardHeight - shareRoot.getLayoutParams().height - IQQIFunction.convertDpToPixel(5, mContext));

        int virtualKeyMargin = (int) IQQIFunction.convertDpToPixel(5, mContext) + DeviceParams.getVirtualKeyHeight(mContext);
        if (IMEController.isHandWritingKeyboard() && IMECommonOperator.isFullScreenInput(mContext)) {
            parent = IMEServiceInfo.getCandidateViewContainer();

            // A negative y lifts the popup above the candidate container. The clamped list height
            // is used when clamping happened.
            if (keyboardHeight < height + shareRoot.getLayoutParams().height)
                y = -(shareRoot.getLayoutParams().height + list.getLayoutParams().height + gap);
            else
                y = -(shareRoot.getLayoutParams().height + height + gap);
            gravity = Gravity.LEFT | Gravity.TOP;
        } else {
            // Otherwise the popup hangs from the keyboard view's top, one candidate-bar height
            // down.
            y = CommonConfig.CANDIDATE_HEIGHT;
            parent = IMEServiceInfo.getKeyboardView();
            gravity = Gravity.LEFT | Gravity.TOP;
        }

        mIQQISwitchPopup = new PopupWindow(view, width, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Clipping is disabled so the popup can extend past the parent view's bounds.
        mIQQISwitchPopup.setClippingEnabled(false);
        mIQQISwitchPopup.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mIQQISwitchPopup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.iqqi_background_popup_stroke));
        mIQQISwitchPopup.setOutsideTouchable(true);
        mIQQISwitchPopup.setAnimationStyle(R.style.Animations_PopDownMenu_Left);
        mIQQISwitchPopup.showAtLocation(parent, gravity, 0, y);
        mIQQISwitchPopup.setOnDismissListener(IMECommonOperator.getPopupDismissListener());
        IMECommonOperator.addResourceDialog(mIQQISwitchPopup);
    }

    public static void showExpiredMessage() {
        iqlog.i(TAG, "showExpiredMessage()");

        IMEController.showToast(mContext, mContext.getString(R.string.iqqi_version_toast_error_expired), Toast.LENGTH_LONG);
    }

    public static void showDeviceModelErrorMessage() {
        iqlog.i(TAG, "showDeviceModelErrorMessage()");

        IMEController.showToast(mContext, mContext.getString(R.string.iqqi_version_toast_error_device_model), Toast.LENGTH_LONG);
    }

    public static void showIllegalGoogleLicenseErrorMessage() {
        iqlog.i(TAG, "showIllegalGoogleLicenseErrorMessage()");

        IMEController.showToast(mContext, mContext.getString(R.string.iqqi_version_toast_error_illegal_google_license), Toast.LENGTH_LONG);
    }

    public static void showCheckNetworkConnectionGoogleLicenseErrorMessage() {
        iqlog.i(TAG, "showCheckNetworkConnectionGoogleLicenseErrorMessage()");

        IMEController.showToast(mContext, mContext.getString(R.string.iqqi_version_toast_error_check_network), Toast.LENGTH_LONG);
    }

    public static void showDBExtendServiceMenu(CharSequence SelectedString, int SelectedIndex) {
        iqlog.i(TAG, "showDBExtendServiceMenu()");
        final CharSequence selectedString = SelectedString;
        final int selectedIndex = SelectedIndex;

        if (mDBExtendServiceDialog == null || !mDBExtendServiceDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCancelable(true);
            builder.setNegativeButton(R.string.iqqi_general_cancel, null);
            final CharSequence[] menuitemlist = mContext.getResources().getStringArray(R.array.iqqi_feature_dbextend_list);

            // Only the first menu entry is offered, enlarged 1.5 times. The other entries in the
            // array are not shown.
            SpannableStringBuilder spannable = new SpannableStringBuilder(menuitemlist[0]);
            spannable.setSpan(new RelativeSizeSpan((float) 1.5), 0, menuitemlist[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            CharSequence[] itemlist = {spannable};
            builder.setItems(itemlist, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface di, int position) {
                    int rValue;
                    di.dismiss();
                    switch (position) {
                        case 0:
                            // A return of 0 means deleted, 1 or 2 means the word is not
                            // user-created, and -1 means the sequence was restored. Any other
                            // value is reported as a failure.
                            rValue = IMEController.deleteLearnedWord(selectedString, selectedIndex);
                            if (rValue == 0)
                                IMEController.showToast(mContext, "Delete Successfully!", Toast.LENGTH_SHORT);
                            else if (rValue == 1 || rValue == 2)
                                IMEController.showToast(mContext, "Is not a user-created.", Toast.LENGTH_SHORT);
                            else if (rValue == -1)
                                IMEController.showToast(mContext, "Restore Sequence.", Toast.LENGTH_SHORT);
                            else
                                IMEController.showToast(mContext, "Can not Delete.", Toast.LENGTH_SHORT);
                            break;
                    }
                }
            });

            mDBExtendServiceDialog = builder.create();
            Window window = mDBExtendServiceDialog.getWindow();
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.token = getWindowToken();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            // Shifts the dialog vertically using the keyboard position computed in gety().
            lp.y = gety();
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            mDBExtendServiceDialog.show();
            IMECommonOperator.addResourceDialog(mDBExtendServiceDialog);
        }
    }

    public static void showErrorVoiceSearchDialog() {
        iqlog.i(TAG, "showErrorVoiceSearchDialog()");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.iqqi_feature_voice_tip_error);
        builder.setMessage(R.string.iqqi_feature_voice_tip);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.iqqi_general_cancel, null);
        builder.setNegativeButton(R.string.iqqi_feature_voice_tip_install, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String appName = "com.google.android.voicesearch";
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //设置到服务上后，需要设置新的TASK
                try {
                    // Tries the store app's market: scheme first. If no activity handles it, the
                    // same listing is opened through the web URL.
                    intent.setData(Uri.parse("market://details?id=" + appName));
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + appName));
                    mContext.startActivity(intent);
                }
            }
        });

        mErrorVoiceSearchDialog = builder.create();
        Window window = mErrorVoiceSearchDialog.getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mErrorVoiceSearchDialog.show();
        IMECommonOperator.addResourceDialog(mErrorVoiceSearchDialog);
    }

    public static void showContactImportView(Context context, IBinder WindowToken) {
        iqlog.i(TAG, "showContactImportView()");

        if (mContactImportDialog == null || !mContactImportDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final ContactNameImport contact = new ContactNameImport(context);

            // The dialog is created with no builder content, and the import view is set directly
            // with zero spacing.
            mContactImportDialog = builder.create();
            mContactImportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mContactImportDialog.setCancelable(true);
            mContactImportDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    contact.stopImportName();
                    closeContactImport();
                }
            });

            mContactImportDialog.setView(contact.getImportView(), 0, 0, 0, 0);

            Window window = mContactImportDialog.getWindow();
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            // This dialog uses the caller's token, not getWindowToken().
            lp.token = WindowToken;
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            lp.y = 0;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            mContactImportDialog.show();

            DialogWidth dialogWidth = new DialogWidth(context);
            // -2 is WRAP_CONTENT. The width is applied after show(), because the dialog window's
            // layout is set when it is shown.
            mContactImportDialog.getWindow().setLayout(dialogWidth.getWidth_RL(), -2);
            // Import starts only after the dialog is visible. Both cancel and finish stop the
            // import before closing, so it does not keep running after the dialog is gone.
            contact.importName();
            contact.setFinishListener(new ContactNameImport.OnFinishListener() {
                @Override
                public void onClick() {
                    contact.stopImportName();
                    closeContactImport();
                }
            });
            IMECommonOperator.addResourceDialog(mContactImportDialog);
        }
    }

    public static void closeContactImport() {
        iqlog.i(TAG, "closeContactImport()");

        if (mContactImportDialog != null) {
            mContactImportDialog.dismiss();
            // Clearing the field lets the next show build a fresh dialog and import.
            mContactImportDialog = null;
        }
    }

    public static void showKeyboardZoom(int KeyboardHeight) {
        iqlog.i(TAG, "showKeyboardZoom()");
        final int keyboardHeight = KeyboardHeight;
        if (mZoomPopupwindow == null || !mZoomPopupwindow.isShowing()) {
            int height = mContext.getResources().getDisplayMetrics().heightPixels;
            int width = mContext.getResources().getDisplayMetrics().widthPixels;

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.com_dalviria_iqqijni_mask_touch, null);
            KeyboardZoomController keyboardZoomController = new KeyboardZoomController(mContext, view);
            keyboardZoomController.setmHeight(height);
            keyboardZoomController.setmWidth(width);
            keyboardZoomController.setup();

            mZoomPopupwindow = new PopupWindow(mContext);
            mZoomPopupwindow.setContentView(view);
            mZoomPopupwindow.setClippingEnabled(false);
            mZoomPopupwindow.setWidth(width);
            mZoomPopupwindow.setHeight(height);
            // Neither focusable nor outside-touchable, so the keyboard keeps receiving key input
            // while the mask is shown.
            mZoomPopupwindow.setOutsideTouchable(false);
            mZoomPopupwindow.setBackgroundDrawable(null);
            mZoomPopupwindow.setFocusable(false);
            mZoomPopupwindow.update();
            // The mask is screen-sized. Moving it up by (screen height - keyboard height) makes
            // its bottom meet the keyboard's. Example: 1920 - 700 shifts it up 1220 px.
            mZoomPopupwindow.showAtLocation(IMEServiceInfo.getKeyboardViewContainer(), Gravity.LEFT, 0, -(height - keyboardHeight));
            IMECommonOperator.addResourceDialog(mZoomPopupwindow);
        }
    }

    public static void closeKeyboardZoom() {
        iqlog.i(TAG, "closeKeyboardZoom()");

        if (mZoomPopupwindow != null) {
            mZoomPopupwindow.dismiss();
            mZoomPopupwindow = null;
        }
    }

    public static void showStartKeySymbolTableDialog() {
        iqlog.i(TAG, "showStartKeySymbolTableDialog()");
        IMECommonOperator.sendCompoTextAndClearAll();
        ArrayList<String> gridList = new ArrayList<String>();
        String[] symbols = {".", ",", "!", "?", ";", ":", "。", "@", "-", "_", "/", "~", "(", ")", "[", "]", "\'", "\"", "*", "#", "+", "^", "<", "=", ">", "$", "\\", "%", "&"};
        Collections.addAll(gridList, symbols);
        final int GRIDVIEW_ITEM_COUNT = symbols.length;
        // Rounds the row count up for a 5-column grid. With 29 symbols: 29 / 5 = 5 rows, plus 1
        // for the remainder of 4, gives 6 rows. The last row holds only indices 25 to 28.
        final int GRIDVIEW_ROW = GRIDVIEW_ITEM_COUNT / 5 + (GRIDVIEW_ITEM_COUNT % 5 > 0 ? 1 : 0);

        class Position {
            int position;

            void setPosition(int p) {
                position = p;
            }

            int getPosition() {
                return position;
            }
        }

        final Position dialogPosition = new Position();

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.com_dalviria_iqqijni_dialog_starkey, null);
        final GridView gv = (GridView) view.findViewById(R.id.dialog_symbol);

        final CommonArrayAdapter adapter = new CommonArrayAdapter(mContext, R.layout.com_dalviria_iqqijni_dialog_starkey_symbol, symbols);
        adapter.setTextViewTextSize(IMECommonOperator.getKeyBoardTextSize());
        adapter.setCurrentIndex(dialogPosition.getPosition());
        gv.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);

        final String[] finalSymbols = symbols;
        CommonArrayAdapter.onItemTouchListener onItemTouch = new CommonArrayAdapter.onItemTouchListener() {
            @Override
            public boolean onTouch(int what, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dialogPosition.setPosition(what);
                    adapter.setCurrentIndex(what);
                    adapter.notifyDataSetChanged();
                }

                // A finger lift on a cell commits that cell's symbol and closes the table. The
                // grid's own touch listener below commits the last remembered position on lift as
                // well.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (IMEServiceInfo.getCurrentInputConnection() != null) {
                        IMEServiceInfo.getCurrentInputConnection().commitText(finalSymbols[what], 1);
                    }
                    mStarKeySymbolTableDialog.dismiss();
                }
                return false;
            }
        };
        adapter.setItemOnTouchListener(onItemTouch);

        final String[] finalSymbols1 = symbols;
        gv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (IMEServiceInfo.getCurrentInputConnection() != null) {
                        IMEServiceInfo.getCurrentInputConnection().commitText(finalSymbols1[dialogPosition.getPosition()], 1);
                    }
                    mStarKeySymbolTableDialog.dismiss();
                }
                return false;
            }
        });

        gv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int position1 = dialogPosition.getPosition();
                adapter.setCurrentIndex(position1);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final String[] finalSymbols2 = symbols;
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Right wraps from the last symbol to the first (28 to 0), and left wraps the
                    // other way, so the focus always stays within 0..GRIDVIEW_ITEM_COUNT-1.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (dialogPosition.getPosition() == GRIDVIEW_ITEM_COUNT - 1) {
                            dialogPosition.setPosition(0);
                        } else {
                            dialogPosition.setPosition(dialogPosition.getPosition() + 1);
                        }
                        adapter.setCurrentIndex(dialogPosition.getPosition());
                        adapter.notifyDataSetChanged();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (dialogPosition.getPosition() == 0) {
                            dialogPosition.setPosition(GRIDVIEW_ITEM_COUNT - 1);
                        } else {
                            dialogPosition.setPosition(dialogPosition.getPosition() - 1);
                        }
                        adapter.setCurrentIndex(dialogPosition.getPosition());
                        adapter.notifyDataSetChanged();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        // Up from the top row jumps to the same column in the bottom row. If the
                        // bottom row is too short for that column, it lands on the row above.
                        // Example: column 4 gives 4 + 25 = 29 > 28, so it goes to 4 + 20 = 24.
                        // Column 2 gives 2 + 25 = 27.
                        if (dialogPosition.getPosition() / 5 == 0) {
                            if (dialogPosition.getPosition() + (GRIDVIEW_ROW - 1) * 5 > GRIDVIEW_ITEM_COUNT - 1) {
                                dialogPosition.setPosition(dialogPosition.getPosition() + (GRIDVIEW_ROW - 2) * 5);
                            } else {
                                dialogPosition.setPosition(dialogPosition.getPosition() + (GRIDVIEW_ROW - 1) * 5);
                            }
                        } else {
                            dialogPosition.setPosition(dialogPosition.getPosition() - 5);
                        }
                        adapter.setCurrentIndex(dialogPosition.getPosition());
                        adapter.notifyDataSetChanged();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Down past the end wraps to the same column in the top row. Example: 27 +
                        // 5 = 32 > 28 gives 27 % 5 = 2, and 24 + 5 = 29 gives 4.
                        if (dialogPosition.getPosition() + 5 > GRIDVIEW_ITEM_COUNT - 1) {
                            dialogPosition.setPosition(dialogPosition.getPosition() % 5);
                        } else {
                            dialogPosition.setPosition(dialogPosition.getPosition() + 5);
                        }
                        adapter.setCurrentIndex(dialogPosition.getPosition());
                        adapter.notifyDataSetChanged();
                        return true;
                    }
                }

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // 111 is the value of KeyEvent.KEYCODE_ESCAPE, so Escape closes the table the
                    // same way Back does.
                    if (gv.isShown() && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == 111)) {
                        dialog.dismiss();
                        return true;
                    } else if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) && gv.isShown()) {

                        if (IMEServiceInfo.getCurrentInputConnection() != null) {
                            IMEServiceInfo.getCurrentInputConnection().commitText(finalSymbols2[dialogPosition.getPosition()], 1);
                        }
                        dialog.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        mStarKeySymbolTableDialog = builder.create();
        Window window = mStarKeySymbolTableDialog.getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        // A null token means the input view has no window yet. In that case the symbol table is
        // shown as a system overlay window instead of an attached dialog.
        if (lp.token != null) {
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            mStarKeySymbolTableDialog.show();
            IMECommonOperator.addResourceDialog(mStarKeySymbolTableDialog);
        } else {
            showStartKeySymbolTableWinodwManager(IMEServiceInfo.getService(), WebSettings.TextSize.NORMAL);
        }
    }

    public static void showPoundKeyImeMenuDialog() {
        iqlog.i(TAG, "showPoundKeyImeMenuDialog()");
        IMECommonOperator.closeResourceDialog();
        IMECommonOperator.sendCompoTextAndClearAll();

        ArrayList<String> List = new ArrayList<String>();
        String[] items = {"abc", "ABC", "ພາສາລາວ", "123", "!@#"};
        class Position {
            int position;

            void setPosition(int p) {
                position = p;
            }

            int getPosition() {
                return position;
            }
        }

        final Position dialogPosition = new Position();

        int currentIndex = 0;
        // The initial highlight: Phone keyboard maps to 3, IME index 0 maps to 2, IME index 1 maps
        // to 1 or 0 depending on caps lock. Any other index stays 0.
        if (!IMECommonOperator.getKeyboardIMEID().equals("Phone")) {
            if (IMEController.getCurrentIMEIndex() == 0)
                currentIndex = 2;
            else if (IMEController.getCurrentIMEIndex() == 1) {
                if (IMECommonOperator.isCapsLock())
                    currentIndex = 1;
                else
                    currentIndex = 0;
            }
        } else
            currentIndex = 3;

        Collections.addAll(List, items);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.com_dalviria_iqqijni_dialog_poundkey, null);
        final ListView list = (ListView) view.findViewById(R.id.iqqi_panasonic_ime_dialog_listview);
        final Button cancel = (Button) view.findViewById(R.id.iqqi_panasonic_ime_dialog_cancel);
        final ListAdapterSingleChoice adapter = new ListAdapterSingleChoice(mContext, R.layout.iqqi_custom_singlechoice_listview_content, items);
        adapter.setCurrentIndex(currentIndex);
        adapter.notifyDataSetChanged();
        adapter.setTextViewTextSize(IMECommonOperator.getKeyBoardTextSize());
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (IMECommonOperator.getKeyBoardTextSize() * 0.8));
        cancel.getLayoutParams().height = (int) (IMECommonOperator.getKeyBoardTextSize() * 2);
        list.setAdapter(adapter);
        list.setSelector(R.drawable.iqqi_btn_shape_imelist_item);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);

        ListAdapterSingleChoice.onItemClickListener onItemClick = new ListAdapterSingleChoice.onItemClickListener() {
            @Override
            public void onClick(int what) {
                adapter.setCurrentIndex(what);
                adapter.notifyDataSetChanged();
                // The item indices follow the order of the items array. Reordering that array
                // requires changing these branches.
                if (what == 0) {
                    IMECommonOperator.setCapsLock(false);
                    IMEController.switchToLanguageById("En");
                }
                if (what == 1) {
                    IMECommonOperator.setCapsLock(true);
                    IMEController.switchToLanguageById("En");
                }
                if (what == 2) {
                    IMEController.switchToLanguageById("Lao");
                }
                if (what == 3) {
                    IMEServiceInfo.getService().switchInputMethod("IQ://switchtophone/");
                }
                if (what == 4) {
                    showStartKeySymbolTableDialog();
                }
                if (mPoundKeyImeMenuDialog != null) {
                    mPoundKeyImeMenuDialog.dismiss();
                }
            }
        };
        adapter.setItemOnClickListener(onItemClick);

        list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dialogPosition.setPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // In this branch the key's action (down or up) is not checked.
                if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
                    IMEController.setDialogSwitchKeydown();
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_B || keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_BUTTON_Y || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        onItemClick.onClick(dialogPosition.getPosition());
                        adapter.setCurrentIndex(dialogPosition.getPosition());
                    } else if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
                        dialog.dismiss();
                        return true;
                    }
                } else {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                            IMEController.setDialogSwitchKeydown();
                            if (!cancel.isFocused()) {
                                onItemClick.onClick(dialogPosition.getPosition());
                                adapter.setCurrentIndex(dialogPosition.getPosition());
                                adapter.notifyDataSetChanged();
                                return true;
                            } else {
                                dialog.dismiss();
                                return true;
                            }
                        }
                    }
                }

                // Every key release reaches this point and is consumed. Back and Escape also
                // dismiss the menu while the list is visible.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (list.isShown() && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == 111)) {
                        dialog.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPoundKeyImeMenuDialog != null) {
                    mPoundKeyImeMenuDialog.dismiss();
                }
            }
        });

        mPoundKeyImeMenuDialog = builder.create();
        Window window = mPoundKeyImeMenuDialog.getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        // Same fallback as the symbol table: with no input-view token, the menu goes to the
        // overlay window variant.
        if (lp.token != null) {
            lp.alpha = (float) 0.98;
            lp.y = 0;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            mPoundKeyImeMenuDialog.show();
            IMECommonOperator.addResourceDialog(mPoundKeyImeMenuDialog);
        } else {
            showPoundKeyImeMenuWinodwManager(IMEServiceInfo.getService(), WebSettings.TextSize.NORMAL);
        }
    }

    public static void showPoundKeyImeMenuWinodwManager(Context context, WebSettings.TextSize textSize) {
        IMECommonOperator.closeWindowManager();

        Display display = DeviceParams.getDefaultDisplay(context);

        int widthX = display.getWidth();
        int virtualKeyMargin = display.getHeight() - DeviceParams.getAndroidToolBarHeight();

        ArrayList<String> List = new ArrayList<String>();
        String[] items = {"abc", "ABC", "ພາສາລາວ", "123", "!@#"};
        class Position {
            int position;

            void setPosition(int p) {
                position = p;
            }

            int getPosition() {
                return position;
            }
        }

        final Position dialogPosition = new Position();

        int currentIndex = 0;
        if (!IMECommonOperator.getKeyboardIMEID().equals("Phone")) {
            if (IMEController.getCurrentIMEIndex() == 0)
                currentIndex = 2;
            else if (IMEController.getCurrentIMEIndex() == 1) {
                if (IMECommonOperator.isCapsLock())
                    currentIndex = 1;
                else
                    currentIndex = 0;
            }
        } else
            currentIndex = 3;

        Collections.addAll(List, items);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.com_dalviria_iqqijni_dialog_poundkey, null);
        final ListView list = (ListView) view.findViewById(R.id.iqqi_panasonic_ime_dialog_listview);
        final Button cancel = (Button) view.findViewById(R.id.iqqi_panasonic_ime_dialog_cancel);
        final ListAdapterSingleChoice adapter = new ListAdapterSingleChoice(mContext, R.layout.iqqi_custom_singlechoice_listview_content, items);
        adapter.setCurrentIndex(currentIndex);
        adapter.notifyDataSetChanged();
        adapter.setTextViewTextSize(IMECommonOperator.getKeyBoardTextSize());
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (IMECommonOperator.getKeyBoardTextSize() * 0.8));
        cancel.getLayoutParams().height = (int) (IMECommonOperator.getKeyBoardTextSize() * 2);
        list.setAdapter(adapter);
        list.setSelector(R.drawable.iqqi_btn_shape_imelist_item);

        ListAdapterSingleChoice.onItemClickListener onItemClick = new ListAdapterSingleChoice.onItemClickListener() {
            @Override
            public void onClick(int what) {
                iqlog.i(TAG, "onClick() what= " + what);
                adapter.setCurrentIndex(what);
                adapter.notifyDataSetChanged();
                // The overlay is removed before switching, so the switch does not happen with the
                // menu still attached.
                IMECommonOperator.closeWindowManager();
                if (what == 0) {
                    IMECommonOperator.setCapsLock(false);
                    IMEController.switchToLanguageById("En");
                }
                if (what == 1) {
                    IMECommonOperator.setCapsLock(true);
                    IMEController.switchToLanguageById("En");
                }
                if (what == 2) {
                    IMEController.switchToLanguageById("Lao");
                }
                if (what == 3) {
                    IMEServiceInfo.getService().switchInputMethod("IQ://switchtophone/");
                }
                if (what == 4) {
                    showStartKeySymbolTableDialog();
                }
            }
        };
        adapter.setItemOnClickListener(onItemClick);

        list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                iqlog.i(TAG, "onItemSelected() position= " + position);
                dialogPosition.setPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        list.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                iqlog.i(TAG, "onKey() " + event.getAction());
                if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
                    IMEController.setDialogSwitchKeydown();
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_B || keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_BUTTON_Y || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        onItemClick.onClick(dialogPosition.getPosition());
                        adapter.setCurrentIndex(dialogPosition.getPosition());
                    } else if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
                        IMECommonOperator.closeWindowManager();
                        return true;
                    }
                } else {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                            IMEController.setDialogSwitchKeydown();
                            if (!cancel.isFocused()) {
                                onItemClick.onClick(dialogPosition.getPosition());
                                adapter.setCurrentIndex(dialogPosition.getPosition());
                                adapter.notifyDataSetChanged();
                                return true;
                            } else {
                                IMECommonOperator.closeWindowManager();
                                return true;
                            }
                        }
                    }
                }

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (list.isShown() && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == 111)) {
                        IMECommonOperator.closeWindowManager();
                    }
                    return true;
                }

                return false;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMECommonOperator.closeWindowManager();
            }
        });

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWindowParams = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ALERT is used so the window can be shown without an input-view token. Adding
        // it needs the overlay permission, and addView throws if that permission is not granted.
        mWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        mWindowParams.format = PixelFormat.RGBA_8888;
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.x = 0;
        // The window is offset 15 px vertically from the default position.
        mWindowParams.y = 15;
        mWindowManager.addView(view, mWindowParams);
        IMECommonOperator.addWindowManager(mWindowManager, view);
    }

    public static void showStartKeySymbolTableWinodwManager(Context context, WebSettings.TextSize textSize) {
        IMECommonOperator.closeWindowManager();

        Display display = DeviceParams.getDefaultDisplay(context);

        int widthX = display.getWidth();
        int virtualKeyMargin = display.getHeight() - DeviceParams.getAndroidToolBarHeight();

        ArrayList<String> gridList = new ArrayList<String>();
        String[] symbols = {".", ",", "!", "?", ";", ":", "。", "@", "-", "_", "/", "~", "(", ")", "[", "]", "\'", "\"", "*", "#", "+", "^", "<", "=", ">", "$", "\\", "%", "&"};
        Collections.addAll(gridList, symbols);
        final int GRIDVIEW_ITEM_COUNT = symbols.length;
        final int GRIDVIEW_ROW = GRIDVIEW_ITEM_COUNT / 5 + (GRIDVIEW_ITEM_COUNT % 5 > 0 ? 1 : 0);

        class Position {
            int position;

            void setPosition(int p) {
                position = p;
            }

            int getPosition() {
                return position;
            }
        }

        final Position dialogPosition = new Position();

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.com_dalviria_iqqijni_dialog_starkey, null);
        final GridView gv = (GridView) view.findViewById(R.id.dialog_symbol);

        final CommonArrayAdapter adapter = new CommonArrayAdapter(mContext, R.layout.com_dalviria_iqqijni_dialog_starkey_symbol, symbols);
        adapter.setTextViewTextSize(IMECommonOperator.getKeyBoardTextSize());
        adapter.setCurrentIndex(dialogPosition.getPosition());
        gv.setAdapter(adapter);

        final String[] finalSymbols = symbols;
        CommonArrayAdapter.onItemTouchListener onItemTouch = new CommonArrayAdapter.onItemTouchListener() {
            @Override
            public boolean onTouch(int what, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dialogPosition.setPosition(what);
                    adapter.setCurrentIndex(what);
                    adapter.notifyDataSetChanged();
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (IMEServiceInfo.getCurrentInputConnection() != null) {
                        IMEServiceInfo.getCurrentInputConnection().commitText(finalSymbols[what], 1);
                    }
                    IMECommonOperator.closeWindowManager();
                }
                return false;
            }
        };
        adapter.setItemOnTouchListener(onItemTouch);

        final String[] finalSymbols1 = symbols;
        gv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (IMEServiceInfo.getCurrentInputConnection() != null) {
                        IMEServiceInfo.getCurrentInputConnection().commitText(finalSymbols1[dialogPosition.getPosition()], 1);
                    }
                    IMECommonOperator.closeWindowManager();
                }
                return false;
            }
        });

        gv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int position1 = dialogPosition.getPosition();
                adapter.setCurrentIndex(position1);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final String[] finalSymbols2 = symbols;
        gv.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // The same grid navigation as the dialog version. Here it is attached to the
                // GridView, because an overlay window has no dialog key listener.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (dialogPosition.getPosition() == GRIDVIEW_ITEM_COUNT - 1) {
                            dialogPosition.setPosition(0);
                        } else {
                            dialogPosition.setPosition(dialogPosition.getPosition() + 1);
                        }
                        adapter.setCurrentIndex(dialogPosition.getPosition());
                        adapter.notifyDataSetChanged();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (dialogPosition.getPosition() == 0) {
                            dialogPosition.setPosition(GRIDVIEW_ITEM_COUNT - 1);
                        } else {
                            dialogPosition.setPosition(dialogPosition.getPosition() - 1);
                        }
                        adapter.setCurrentIndex(dialogPosition.getPosition());
                        adapter.notifyDataSetChanged();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        if (dialogPosition.getPosition() / 5 == 0) {
                            if (dialogPosition.getPosition() + (GRIDVIEW_ROW - 1) * 5 > GRIDVIEW_ITEM_COUNT - 1) {
                                dialogPosition.setPosition(dialogPosition.getPosition() + (GRIDVIEW_ROW - 2) * 5);
                            } else {
                                dialogPosition.setPosition(dialogPosition.getPosition() + (GRIDVIEW_ROW - 1) * 5);
                            }
                        } else {
                            dialogPosition.setPosition(dialogPosition.getPosition() - 5);
                        }
                        adapter.setCurrentIndex(dialogPosition.getPosition());
                        adapter.notifyDataSetChanged();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if (dialogPosition.getPosition() + 5 > GRIDVIEW_ITEM_COUNT - 1) {
                            dialogPosition.setPosition(dialogPosition.getPosition() % 5);
                        } else {
                            dialogPosition.setPosition(dialogPosition.getPosition() + 5);
                        }
                        adapter.setCurrentIndex(dialogPosition.getPosition());
                        adapter.notifyDataSetChanged();
                        return true;
                    }
                }

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (gv.isShown() && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == 111)) {
                        // Closing goes through closeWindowManager(), because this view was added
                        // with WindowManager.addView and not as a dialog.
                        IMECommonOperator.closeWindowManager();
                        return true;
                    } else if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) && gv.isShown()) {

                        if (IMEServiceInfo.getCurrentInputConnection() != null) {
                            IMEServiceInfo.getCurrentInputConnection().commitText(finalSymbols2[dialogPosition.getPosition()], 1);
                        }
                        IMECommonOperator.closeWindowManager();
                        return true;
                    }
                }
                return false;
            }
        });

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWindowParams = new WindowManager.LayoutParams();
        mWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        mWindowParams.format = PixelFormat.RGBA_8888;
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.x = 0;
        mWindowParams.y = 15;
        mWindowManager.addView(view, mWindowParams);
        IMECommonOperator.addWindowManager(mWindowManager, view);
    }

    public static void showIQQILanguageSwitch() {
        iqlog.i(TAG, "showIQQILanguageSwitch()");
        IMECommonOperator.closeResourceDialog();

        final ArrayList<String> imeList = new ArrayList<String>();
        final ArrayList<String> imeIdList = new ArrayList<String>();
        int currentIMEIndex = -1;

        class Position {
            int position;

            void setPosition(int p) {
                position = p;
            }

            int getPosition() {
                return position;
            }
        }

        final Position dialogPosition = new Position();

        for (int i = 0; i < IQQIConfig.Version.IME_LIST.length; i++) {
            String imeid = IMEInterface.getIMEID(IQQIConfig.Version.IME_LIST[i]);
            // Only enabled input methods are listed, and the one with id "BeldeNixHW" is always
            // left out. When the current IME is filtered out, currentIMEIndex stays -1 and nothing
            // is highlighted.
            if (CircularSwitch.CheckIMEEnabled(imeid) && !imeid.equals("BeldeNixHW")) {
                imeList.add(IMEEnableFeature.getIMELanguageName(imeid));
                imeIdList.add(imeid);
                if (i == IMEController.getCurrentIMEIndex())
                    currentIMEIndex = imeList.size() - 1;
            }
        }

        final String[] items = imeList.toArray(new String[imeList.size()]);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.com_dalviria_iqqijni_panasonic_listview, null);
        final ListView list = (ListView) view.findViewById(R.id.iqqi_panasonic_ime_dialog_listview);
        final Button cancel = (Button) view.findViewById(R.id.iqqi_panasonic_ime_dialog_cancel);
        TextView title = (TextView) view.findViewById(R.id.iqqi_panasonic_ime_dialog_title);
        final ListAdapterSingleChoice adapter = new ListAdapterSingleChoice(mContext, R.layout.iqqi_custom_singlechoice_listview_content, items);

        adapter.setCurrentIndex(currentIMEIndex);
        adapter.setTextViewTextSize(IMECommonOperator.getKeyBoardTextSize());
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (IMECommonOperator.getKeyBoardTextSize() * 1.2));
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (IMECommonOperator.getKeyBoardTextSize() * 0.8));
        title.getLayoutParams().height = (int) (IMECommonOperator.getKeyBoardTextSize() * 2.4);
        cancel.getLayoutParams().height = (int) (IMECommonOperator.getKeyBoardTextSize() * 2);
        // The list is sized to four title heights, which is 9.6 times the keyboard text size.
        list.getLayoutParams().height = title.getLayoutParams().height * 4;
        list.setAdapter(adapter);
        list.setSelector(R.drawable.iqqi_btn_shape_imelist_item);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);

        ListAdapterSingleChoice.onItemClickListener onItemClick = new ListAdapterSingleChoice.onItemClickListener() {
            @Override
            public void onClick(int what) {
                adapter.setCurrentIndex(what);
                adapter.notifyDataSetChanged();
                String imeId = imeIdList.get(what);
                // Choosing the IME already in use only closes the dialog.
                if (!imeId.equals(IMECommonOperator.getKeyboardIMEID())) {
                    IMECommonOperator.sendCompoTextAndClearAll();
                    if (IQQIConfig.Settings.SUPPORT_TOGGLE_IMEENABLE || IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
                        // Stores the two-language pair. English is paired with ZhuYin, and any
                        // other language is paired with English.
                        if (imeId.equals("En")) {
                            IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_double_language_select_key_1), String.valueOf(IMEEnableFeature.getLanguageId("En")));
                            IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_double_language_select_key_2), String.valueOf(IMEEnableFeature.getLanguageId("ZhuYin")));
                        } else {
                            IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_double_language_select_key_1), String.valueOf(IMEEnableFeature.getLanguageId(imeId)));
                            IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_double_language_select_key_2), String.valueOf(IMEEnableFeature.getLanguageId("En")));
                        }
                        if (imeId.equals("ZhuYin"))
                            IMEController.initLocaleCustomSetting(new Locale("", "TW"));
                        else if (imeId.equals("ChangJie"))
                            IMEController.initLocaleCustomSetting(new Locale("", "HK"));
                        else if (imeId.equals("PinYin"))
                            IMEController.initLocaleCustomSetting(new Locale("", "CN"));
                        else
                            IMEController.initLocaleCustomSetting(new Locale("", "US"));
                    }
                    IMEController.switchToLanguageById(imeId);
                }
                if (mIQQILanguageDialog != null) {
                    mIQQILanguageDialog.dismiss();
                }
            }
        };
        adapter.setItemOnClickListener(onItemClick);

        list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dialogPosition.setPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
                    IMEController.setDialogSwitchKeydown();
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_B || keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_BUTTON_Y || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        onItemClick.onClick(dialogPosition.getPosition());
                        adapter.setCurrentIndex(dialogPosition.getPosition());
                    } else if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
                        dialog.dismiss();
                        return true;
                    }
                } else {
                    // In this variant Enter acts on key down. The other menus act on key up.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                            IMEController.setDialogSwitchKeydown();
                            if (!cancel.isFocused()) {
                                onItemClick.onClick(dialogPosition.getPosition());
                                adapter.setCurrentIndex(dialogPosition.getPosition());
                                return true;
                            } else {
                                dialog.dismiss();
                                return true;
                            }
                        }
                    }
                }

                // All key releases are consumed here, and Back or Escape dismisses the dialog.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == 111) {
                        iqlog.i(TAG, "KeyEvent.KEYCODE_BACK");
                        if (mIQQILanguageDialog != null)
                            mIQQILanguageDialog.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIQQILanguageDialog != null)
                    mIQQILanguageDialog.dismiss();
            }
        });

        mIQQILanguageDialog = builder.create();
        Window window = mIQQILanguageDialog.getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        lp.alpha = (float) 0.98;
        lp.y = 0;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mIQQILanguageDialog.show();
        IMECommonOperator.addResourceDialog(mIQQILanguageDialog);
    }

    public static void showCustomBackground(final Activity activity, final Context context, final DialogInterface.OnClickListener listener) {
        if (mSkinDirectionDialog == null || !mSkinDirectionDialog.isShowing()) {
            final SettingActivity.Item[] items = ImageScreenMode(context);
            ListAdapter adapter = new ArrayAdapter<SettingActivity.Item>(context, android.R.layout.select_dialog_item, android.R.id.text1, items) {
                public View getView(int position, View convertView, ViewGroup parent) {

                    View v = super.getView(position, convertView, parent);
                    TextView tv = (TextView) v.findViewById(android.R.id.text1);

                    tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);
                    // Converts 5 dp to pixels, rounded to nearest. Example: density 2.0 gives
                    // 10.5, which becomes 10.
                    int dp5 = (int) (5 * context.getResources().getDisplayMetrics().density + 0.5f);
                    tv.setCompoundDrawablePadding(dp5);

                    return v;
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.iqqi_setting_skin_custom_image_screen_mode));
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int mode) {

                    // When the candidate bar is showing, the keyboard is first switched through
                    // the skin-change route before the album or mode is applied.
                    if (IMEController.getCandidateViewContainer() != null && IMEController.getCandidateViewContainer().isShown()) {
                        IMEServiceInfo.getService().switchInputMethod("IQ://circularswitch/SkinChange");
                    }

                    Intent intent = new Intent();
                    // Without an activity, the album screen is started as a new task from the
                    // service context. With an activity, the mode is applied directly to it.
                    if (activity == null) {
                        intent.setClass(mContext, OpenAlbumActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle = new Bundle();
                        bundle.putInt("mode", mode);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {
                        SkinResource.setConfigurationMode(mode, activity);
                    }
                    // The caller's listener runs after either path, with the selected mode as its
                    // index.
                    listener.onClick(dialog, mode);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.iqqi_general_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            mSkinDirectionDialog = builder.create();
            setDialogWindow(mSkinDirectionDialog, Window.FEATURE_OPTIONS_PANEL);
        }
    }

    public static void showCustomColor(Context context, final View.OnClickListener listener) {
        if (mColorGradientDialog == null || !mColorGradientDialog.isShowing()) {
            mColorGradientDialog = new CustomColorDialog(context, listener).getAletDialog();
        }
    }

    private static SettingActivity.Item[] ImageScreenMode(Context context) {
        SettingActivity.Item current = new SettingActivity.Item(context.getString(R.string.iqqi_setting_skin_custom_image_portrait), R.drawable.iqqi_icon_keyboard_port);
        SettingActivity.Item another = new SettingActivity.Item(context.getString(R.string.iqqi_setting_skin_custom_image_landscape), R.drawable.iqqi_icon_keyboard_land);
        SettingActivity.Item[] screenMode = {current, another};
        return screenMode;
    }

    private static int mWebViewDownX;
    private static int mWebViewDownY;
    private static double mWebViewStartTime;

    public static void showWebViewPopup(final Context context, final String url, View parent, final boolean isPopup) {

        if (isPopup) {
            // Only one popup webview at a time. A second request while one is showing is ignored.
            if (mUrlWebViewPopup != null && mUrlWebViewPopup.isShowing())
                return;
            IMECommonOperator.closeWindowManager();
        }

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.com_dalviria_iqqijni_popup_webview, null);
        final WebView webView = (WebView) view.findViewById(R.id.com_dalviria_iqqijni_popup_webview_webview);
        final Button close = (Button) view.findViewById(R.id.com_dalviria_iqqijni_popup_webview_leave);
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.setVisibility(View.VISIBLE);
                super.onPageFinished(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(webView, url);
                // URLs with no host, such as custom schemes, are passed to an external app, and
                // http or https links stay in the webview. Returning true means the webview never
                // loads a link by itself.
                if (Uri.parse(url).getHost() == null) {
                    // URLs without a host are handed to another app
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else {
                    view.loadUrl(url);
                }

                return true;
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPopup) {
                    IMECommonOperator.closeResourceDialog();
                } else {
                    IMECommonOperator.closeWindowManager();
                }
            }
        });

        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight() - DeviceParams.getAndroidToolBarHeight();
        // Portrait gives 92.5% of the height to the page and 7.5% to the close button. Landscape
        // gives 87.5% and 12.5%, so the button stays usable on short screens.
        if (displayHeight > displayWidth) {
            webView.getLayoutParams().height = (int) (displayHeight * 0.925);
            close.getLayoutParams().height = (int) (displayHeight * 0.075);
        } else {
            webView.getLayoutParams().height = (int) (displayHeight * 0.875);
            close.getLayoutParams().height = (int) (displayHeight * 0.125);
        }

        int y = DeviceParams.getVirtualKeyHeight(context);
        String appName = (String) IMEServiceInfo.getService().getCurrentInputEditorInfo().packageName;
        // When the editor belongs to this package, the popup sits at the bottom with no
        // navigation-bar offset.
        if (appName.equals(context.getPackageName())) {
            y = 0;
        }
        if (isPopup) {
            // The popup field is passed in, but setPopupParam creates its own window. The shown
            // popup is read back into the field and also tracked through addResourceDialog.
            setPopupParam(parent, mUrlWebViewPopup, view, displayWidth, displayHeight, 0, y, Gravity.BOTTOM);
            mUrlWebViewPopup = mLastParamPopup;
        } else {
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient());
            webView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    WebView.HitTestResult hr = ((WebView) v).getHitTestResult();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mWebViewDownX = (int) event.getX();
                            mWebViewDownY = (int) event.getY();
                            mWebViewStartTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // FLAG_NOT_TOUCH_MODAL alone means the overlay is focusable. It is set
                            // after a tap on a text field. Dragging over anything else restores
                            // NOT_FOCUSABLE, so key input goes back to the underlying app.
                            if (mWindowParams.flags == WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) {
                                if (hr != null && hr.getType() != WebView.HitTestResult.EDIT_TEXT_TYPE) {
                                    mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
                                    if (!IMEServiceInfo.getService().isInputViewShown()) {
                                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                    }
                                    mWindowManager.updateViewLayout(view, mWindowParams);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // A tap is a lift within 1/50 of the short screen edge and within 200
                            // ms. Example: a 1080 px edge gives 21 px. A tap that hits an edit
                            // field makes the overlay focusable so the page can receive typing.
                            if ((IQQIFunction.absDistance(mWebViewDownX, mWebViewDownY, event.getX(), event.getY()) < (DeviceParams.getScreenShortEdge(mContext) / 50))
                                    && (System.currentTimeMillis() - mWebViewStartTime < 200.0)
                                    && hr != null
                                    && hr.getType() == WebView.HitTestResult.EDIT_TEXT_TYPE) {
                                mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                                mWindowManager.updateViewLayout(view, mWindowParams);
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            mWindowParams = new WindowManager.LayoutParams();
            mWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            mWindowParams.format = PixelFormat.RGBA_8888;
            mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mWindowParams.height = displayHeight;
            mWindowParams.x = 0;
            // The window is as tall as the usable display, offset up by half of that height.
            mWindowParams.y = -(displayHeight / 2);
            mWindowManager.addView(view, mWindowParams);
            IMECommonOperator.addWindowManager(mWindowManager, view);
        }
    }

    public static void setPopupParam(View parent, PopupWindow popup, View layout, int width, int height, int x, int y, int gravity) {
        popup = new PopupWindow(layout, width, height);
        mLastParamPopup = popup;
        popup.setClippingEnabled(false);
        popup.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
        popup.showAtLocation(parent, gravity, x, y);
        popup.setOnDismissListener(IMECommonOperator.getPopupDismissListener());
        IMECommonOperator.addResourceDialog(popup);
    }

    public static void showSdCardDialog(Context context, final SettingActivity.OnAppIntentListener appIntent, boolean isUpload) {
        if (mSdCardPathDialog == null || !mSdCardPathDialog.isShowing()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.com_dalviria_iqqijni_dialog_appintent, null);
            RelativeLayout titleRoot = (RelativeLayout) view.findViewById(R.id.com_dalviria_iqqijni_dialog_appintent_title_root);
            final ListView list = (ListView) view.findViewById(R.id.com_dalviria_iqqijni_dialog_appintent_list);
            Button cancel = (Button) view.findViewById(R.id.com_dalviria_iqqijni_dialog_appintent_cancel);
            Button confirm = (Button) view.findViewById(R.id.com_dalviria_iqqijni_dialog_appintent_confirm);
            Button back = (Button) view.findViewById(R.id.com_dalviria_iqqijni_dialog_appintent_title_back);
            final TextView title = (TextView) view.findViewById(R.id.com_dalviria_iqqijni_dialog_appintent_title);
            ScrollView scroll = (ScrollView) view.findViewById(R.id.com_dalviria_iqqijni_dialog_appintent_title_scroll);
            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            confirm.setVisibility(View.VISIBLE);
            titleRoot.setVisibility(View.VISIBLE);
            class FilePath {
                String path;
                String fileName;
                String[] fileList;
            }

            final FilePath filePath = new FilePath();
            filePath.path = context.getString(R.string.iqqi_general_path) + ":";
            filePath.fileName = FileHelper.getIQQIPath(context, 4);
            filePath.fileList = FileHelper.readFileListFilter(filePath.fileName);
            final String defaultPath = Environment.getExternalStorageDirectory().toString();
            final ListAdapterWithIcon adapter = new ListAdapterWithIcon(context, R.layout.iqqi_custom_withicon_listview_content, new ArrayList<String>(Arrays.asList(filePath.fileList)), null);
            adapter.setTextViewTextSize(IMECommonOperator.getKeyBoardTextSize());
            list.setAdapter(adapter);
            builder.setView(view);
            title.setText(filePath.path + filePath.fileName);

            ListAdapterWithIcon.onItemClickListener onItemClick = new ListAdapterWithIcon.onItemClickListener() {
                @Override
                public void onClick(int what) {
                    // Opening a directory descends into it. A file is accepted only in restore
                    // mode (isUpload false), where it is passed to the caller and closes the
                    // dialog.
                    String newPath = filePath.fileName + "/" + filePath.fileList[what];
                    File file = new File(newPath);
                    if (file.isDirectory()) {
                        filePath.fileName = newPath;
                        filePath.fileList = FileHelper.readFileListFilter(filePath.fileName);
                        adapter.setItemList(new ArrayList<String>(Arrays.asList(filePath.fileList)));
                    } else if (!isUpload && file.isFile()) {
                        filePath.fileName = newPath;
                        appIntent.AppIntent(filePath.fileName);
                        mSdCardPathDialog.dismiss();
                    }
                    title.setText(filePath.path + filePath.fileName);
                }
            };
            adapter.setItemOnClickListener(onItemClick);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mSdCardPathDialog != null)
                        mSdCardPathDialog.dismiss();
                }
            });

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm passes the currently shown directory, or the chosen file path, to
                    // the caller.
                    appIntent.AppIntent(filePath.fileName);

                    if (mSdCardPathDialog != null)
                        mSdCardPathDialog.dismiss();
                }
            });

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back does nothing at the external storage root. Otherwise it drops the last
                    // path segment. Example: "/sdcard/a/b" becomes "/sdcard/a".
                    if (!defaultPath.equals(filePath.fileName)) {
                        String[] path = filePath.fileName.split("/");
                        String backPath = "";
                        for (int i = 0; i < path.length - 1; ++i) {
                            if (i == path.length - 2)
                                backPath = backPath + path[i];
                            else
                                backPath = backPath + path[i] + "/";
                        }
                        filePath.fileName = backPath;
                        filePath.fileList = FileHelper.readFileListFilter(filePath.fileName);
                        adapter.setItemList(new ArrayList<String>(Arrays.asList(filePath.fileList)));
                        title.setText(filePath.path + filePath.fileName);
                    }
                }
            });
            if (isUpload)
                builder.setTitle(context.getString(R.string.iqqi_setting_backup_external_choose_path));
            else
                builder.setTitle(context.getString(R.string.iqqi_setting_restore_external_choose_path));

            // Portrait gives the list 60% of the display height and the path strip 9%. Landscape
            // gives 40% and 15%.
            if (display.getHeight() > display.getWidth()) {
                list.getLayoutParams().height = (int) (display.getHeight() * 0.6);
                scroll.getLayoutParams().height = (int) (display.getHeight() * 0.09);
            } else {
                list.getLayoutParams().height = (int) (display.getHeight() * 0.4);
                scroll.getLayoutParams().height = (int) (display.getHeight() * 0.15);
            }

            mSdCardPathDialog = builder.create();
            mSdCardPathDialog.show();
            IMECommonOperator.addResourceDialog(mSdCardPathDialog);
        }
    }

    public static void showBackupRestoreDialog(boolean isBackup, Context context, final SettingActivity.OnAppIntentListener appIntent) {
        if (mBackUpDialog == null || !mBackUpDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.com_dalviria_iqqijni_dialog_appintent, null);
            final ListView list = (ListView) view.findViewById(R.id.com_dalviria_iqqijni_dialog_appintent_list);
            Button cancel = (Button) view.findViewById(R.id.com_dalviria_iqqijni_dialog_appintent_cancel);
            String[] items = context.getResources().getStringArray(R.array.iqqi_setting_backup_external_app_list);
            final ArrayList<String> itemList = new ArrayList<String>();
            final ArrayList<Drawable> itemIconList = new ArrayList<Drawable>();
            final ArrayList<String> itemPackageList = new ArrayList<String>();
            // Entry 0 is always the local option, tagged "Local". The loop starts at 1, so entry 0
            // of the array is not looked up as a package.
            itemList.add(context.getString(R.string.iqqi_setting_backup_external_list));
            itemIconList.add(context.getResources().getDrawable(R.drawable.iqqi_logo));
            itemPackageList.add("Local");
            // Only installed packages are added, so list positions and itemPackageList stay
            // aligned by index.
            for (int i = 1; i < items.length; ++i) {
                if (FileHelper.isAppInstalled(context, items[i])) {
                    PackageManager pm = context.getPackageManager();
                    List<ApplicationInfo> apps = pm.getInstalledApplications(0);
                    for (ApplicationInfo app : apps) {
                        if (app.packageName.equals(items[i])) {
                            itemList.add(pm.getApplicationLabel(app).toString());
                            itemIconList.add(pm.getApplicationIcon(app));
                            itemPackageList.add(items[i]);
                        }
                    }
                }
            }
            final ListAdapterWithIcon adapter = new ListAdapterWithIcon(context, R.layout.iqqi_custom_withicon_listview_content, itemList, itemIconList);
            adapter.setTextViewTextSize(IMECommonOperator.getKeyBoardTextSize());
            list.setAdapter(adapter);
            builder.setView(view);

            ListAdapterWithIcon.onItemClickListener onItemClick = new ListAdapterWithIcon.onItemClickListener() {
                @Override
                public void onClick(int what) {
                    appIntent.AppIntent(itemPackageList.get(what));
                    mBackUpDialog.dismiss();
                }
            };
            adapter.setItemOnClickListener(onItemClick);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBackUpDialog != null)
                        mBackUpDialog.dismiss();
                }
            });
            if (isBackup)
                builder.setTitle(context.getString(R.string.iqqi_setting_backup_external_choose_path));
            else
                builder.setTitle(context.getString(R.string.iqqi_setting_restore_external_choose_path));

            mBackUpDialog = builder.create();
            mBackUpDialog.show();
            IMECommonOperator.addResourceDialog(mBackUpDialog);
        }
    }

    public static void showAppChannelOrder(final Context context, final AppChannelFeature.changeAppChannelListener listener, int minValue, int maxValue, final int currentValue, final String appName) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.com_dalviria_iqqijni_popup_appchannel_order, null);

        TextView textViewTitle = (TextView) layout.findViewById(R.id.com_dalviria_iqqijni_popup_appchannel_order_title);
        TextView textViewFront = (TextView) layout.findViewById(R.id.com_dalviria_iqqijni_popup_appchannel_order_front);
        TextView textViewRear = (TextView) layout.findViewById(R.id.com_dalviria_iqqijni_popup_appchannel_order_rear);
        Button buttonNegative = (Button) layout.findViewById(R.id.com_dalviria_iqqijni_popup_appchannel_order_cancel);
        Button buttonPositive = (Button) layout.findViewById(R.id.com_dalviria_iqqijni_popup_appchannel_order_ok);

        textViewTitle.setText("\"" + appName + "\"" + context.getString(R.string.iqqi_feature_appchannel_move_shortcut));
        textViewFront.setText(context.getString(R.string.iqqi_feature_appchannel_number));
        textViewRear.setText(context.getString(R.string.iqqi_feature_appchannel_order));
        final WheelView picker = (WheelView) layout.findViewById(R.id.com_dalviria_iqqijni_popup_appchannel_order_picker);
        picker.setViewAdapter(new NumericWheelAdapter(context, minValue, maxValue));
        picker.setWheelBackground(R.drawable.iqqi_candidate_bar_background_prettypink);
        picker.setWheelForeground(R.drawable.iqqi_btn_shape_appchannel_wheel_focus);
        picker.setShadowColor(0xFF000000, 0x66000000, 0x00000000);
        // The wheel is two characters wide, measured by the front label's text size.
        picker.getLayoutParams().width = (int) (textViewFront.getTextSize() * 2);
        picker.setCurrentItem(currentValue);
        picker.setVisibleItems(3);

        buttonPositive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener receives the original value and the wheel's index. The toast adds 1
                // to show a one-based position.
                listener.changeOrder(currentValue, picker.getCurrentItem());
                IMEController.showToast(context, "\"" + appName + "\"" + context.getString(R.string.iqqi_feature_appchannel_ismove_toast) + (picker.getCurrentItem() + 1) + context.getString(R.string.iqqi_feature_appchannel_order), Toast.LENGTH_LONG);
                IMECommonOperator.closeResourceDialog();
            }
        });

        buttonNegative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IMECommonOperator.closeResourceDialog();
            }
        });

        mAppChannelOrderPopup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mAppChannelOrderPopup.setClippingEnabled(false);
        mAppChannelOrderPopup.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mAppChannelOrderPopup.setBackgroundDrawable(new ColorDrawable(0));
        mAppChannelOrderPopup.setOutsideTouchable(true);
        mAppChannelOrderPopup.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
        mAppChannelOrderPopup.showAtLocation(IMEServiceInfo.getKeyboardView(), Gravity.TOP, 0, CommonConfig.CANDIDATE_HEIGHT / 2);
        mAppChannelOrderPopup.setOnDismissListener(IMECommonOperator.getPopupDismissListener());
        IMECommonOperator.addResourceDialog(mAppChannelOrderPopup);
    }

    public static void showConfirmDialog(final Context context, final ConfirmParam param) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.com_dalviria_iqqijni_popup_confirm, null);
        TextView textViewTitle = (TextView) layout.findViewById(R.id.com_dalviria_iqqijni_popup_confirm_title);
        TextView textViewMessage = (TextView) layout.findViewById(R.id.com_dalviria_iqqijni_popup_confirm_message);
        final Button buttonNegative = (Button) layout.findViewById(R.id.com_dalviria_iqqijni_popup_confirm_cancel);
        Button buttonPositive = (Button) layout.findViewById(R.id.com_dalviria_iqqijni_popup_confirm_ok);
        final Focus focus = new Focus();

        // The shorter screen edge is used, so the width is the same in both orientations. Example:
        // 1080 x 1920 gives a 720 px text width at 2/3.
        int minLength = 0;
        if (context.getResources().getDisplayMetrics().widthPixels < context.getResources().getDisplayMetrics().heightPixels)
            minLength = context.getResources().getDisplayMetrics().widthPixels;
        else
            minLength = context.getResources().getDisplayMetrics().heightPixels;

        if (param.title == null)
            textViewTitle.setVisibility(View.GONE);
        else {
            textViewTitle.setText(param.title);
            textViewTitle.setWidth(minLength * 2 / 3);
        }

        if (param.message == null)
            textViewMessage.setVisibility(View.GONE);
        else {
            textViewMessage.setText(param.message);
            textViewMessage.setWidth(minLength * 2 / 3);
        }

        final View.OnClickListener negativeOnClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IMECommonOperator.closeResourceDialog();
            }
        };

        // When the negative button is shown without a caller handler, it just closes the popups.
        if (param.isShowNegative) {
            if (param.negativeText == null)
                buttonNegative.setText(R.string.iqqi_general_cancel);
            else
                buttonNegative.setText(param.negativeText);

            if (param.negativeClick == null)
                buttonNegative.setOnClickListener(negativeOnClick);
            else
                buttonNegative.setOnClickListener(param.negativeClick);
        } else {
            buttonNegative.setVisibility(View.GONE);
            focus.focused = 1;
        }

        if (param.positiveText == null)
            buttonPositive.setText(R.string.iqqi_general_ok);
        else
            buttonPositive.setText(param.positiveText);

        // positiveClick has no default. The Enter key path below also calls it directly.
        buttonPositive.setOnClickListener(param.positiveClick);

        View.OnKeyListener onKey = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Left moves focus to the negative button only when that button is
                        // visible. Index 0 is the negative button and index 1 is the positive one,
                        // following their order in the button row.
                        if (!(buttonNegative.getVisibility() == View.GONE)) {
                            focus.focused = 0;
                            focus.setButtonFocus(focus.focused, (LinearLayout) buttonPositive.getParent());
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        focus.focused = 1;
                        focus.setButtonFocus(focus.focused, (LinearLayout) buttonPositive.getParent());
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                        if (focus.focused == 0) {
                            if (param.negativeClick != null) {
                                param.negativeClick.onClick(v);
                            } else {
                                negativeOnClick.onClick(v);
                            }
                        } else if (focus.focused == 1) {
                            param.positiveClick.onClick(v);
                        }
                    }
                }
                // Returns false, so the key is still passed on after focus handling.
                return false;
            }
        };

        mConfirmPopupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mConfirmPopupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mConfirmPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mConfirmPopupWindow.setOutsideTouchable(true);
        mConfirmPopupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
        mConfirmPopupWindow.setClippingEnabled(false);

        // When the context is an activity with a focused view, that view replaces the parent given
        // in param.
        if (context instanceof Activity) {
            if (((Activity) context).getCurrentFocus() != null)
                param.parent = ((Activity) context).getCurrentFocus();
        }

        // Nothing is shown or registered when no parent is available, for example when the default
        // keyboard view is null.
        if (param.parent != null) {
            mConfirmPopupWindow.showAtLocation(param.parent, Gravity.CENTER, 0, 0);

            if (param.dismissListener != null)
                mConfirmPopupWindow.setOnDismissListener(param.dismissListener);
            else
                mConfirmPopupWindow.setOnDismissListener(IMECommonOperator.getPopupDismissListener());
            // The popup is not focusable, so D-pad keys reach it through this listener, which the
            // IME operator forwards.
            IMECommonOperator.setPopupOnKeyListener(onKey);

            IMECommonOperator.addResourceDialog(mConfirmPopupWindow);
        }
    }

    /**
     * Highlights the child at index focus and clears the rest. Children are made non-focusable, so
     * this highlight is the only focus shown.
     */
    private static class Focus {
        int focused;

        void setButtonFocus(int focus, LinearLayout parent) {
            for (int i = 0; i < parent.getChildCount(); ++i) {
                View child = parent.getChildAt(i);
                child.setFocusable(false);
                if (focus == i)
                    child.setBackgroundResource(R.drawable.iqqi_btn_shape_imelist_focus);
                else
                    child.setBackgroundResource(R.drawable.iqqi_btn_shape_imelist_cancel);
            }
        }
    }

    public static class ConfirmParam {
        public View parent;
        public String title;
        public String message;
        public View.OnClickListener positiveClick;
        public View.OnClickListener negativeClick;
        public boolean isShowNegative;
        public String positiveText;
        public String negativeText;

        public PopupWindow.OnDismissListener dismissListener;
        public ConfirmParam() {
            // The default anchor is the keyboard view, and the negative button is shown unless
            // turned off.
            parent = IMEController.getKeyboardView();
            title = null;
            message = null;
            positiveClick = null;
            negativeClick = null;
            isShowNegative = true;
            positiveText = null;
            negativeText = null;
            dismissListener = null;
        }
    }

    public static void showAdvanceConfirmPopup(final Context context, View parent, String title, String message, final View.OnClickListener buyListener, final View.OnClickListener tryListener, boolean isTrialShow) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.com_dalviria_iqqijni_popup_advance_confirm, null);
        TextView textViewTitle = (TextView) layout.findViewById(R.id.com_dalviria_iqqijni_popup_advance_confirm_title);
        TextView textViewMessage = (TextView) layout.findViewById(R.id.com_dalviria_iqqijni_popup_advance_confirm_message);
        Button buttonCancel = (Button) layout.findViewById(R.id.com_dalviria_iqqijni_popup_advance_confirm_cancel);
        Button buttonTry = (Button) layout.findViewById(R.id.com_dalviria_iqqijni_popup_advance_confirm_try);
        Button buttonBuy = (Button) layout.findViewById(R.id.com_dalviria_iqqijni_popup_advance_confirm_ok);
        final LinearLayout buttonRoot = (LinearLayout) layout.findViewById(R.id.com_dalviria_iqqijni_popup_advance_confirm_button_root);
        final Focus focus = new Focus();

        int minLength = 0;
        if (context.getResources().getDisplayMetrics().widthPixels < context.getResources().getDisplayMetrics().heightPixels)
            minLength = context.getResources().getDisplayMetrics().widthPixels;
        else
            minLength = context.getResources().getDisplayMetrics().heightPixels;

        if (title == null)
            textViewTitle.setVisibility(View.GONE);
        else {
            textViewTitle.setText(title);
            textViewTitle.setWidth((int) (minLength * 0.85f));
        }

        if (message == null)
            textViewMessage.setVisibility(View.GONE);
        else {
            textViewMessage.setText(message);
            textViewMessage.setWidth((int) (minLength * 0.85f));
        }

        buttonBuy.setText(R.string.iqqi_general_purchase);
        buttonBuy.setOnClickListener(buyListener);

        if (isTrialShow) {
            buttonTry.setText(R.string.iqqi_general_trial);
            buttonTry.setOnClickListener(tryListener);
        } else
            buttonRoot.removeView(buttonTry);

        final View.OnClickListener negativeOnClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IMECommonOperator.closeResourceDialog();
            }
        };
        buttonCancel.setText(R.string.iqqi_general_cancel);
        buttonCancel.setOnClickListener(negativeOnClick);

        View.OnKeyListener onKey = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // Left and right wrap around the buttons that remain. Example: with 3
                        // buttons, left from 0 goes to 2.
                        focus.focused--;
                        if (focus.focused < 0) {
                            focus.focused = buttonRoot.getChildCount() - 1;
                        }
                        focus.setButtonFocus(focus.focused, buttonRoot);
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        focus.focused++;
                        if (focus.focused > buttonRoot.getChildCount() - 1) {
                            focus.focused = 0;
                        }
                        focus.setButtonFocus(focus.focused, buttonRoot);
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                        // Enter finds the focused child by identity. Anything that is not Try or
                        // Buy is treated as Cancel.
                        if ((Button) buttonRoot.getChildAt(focus.focused) == buttonTry) {
                            tryListener.onClick(v);
                        } else if ((Button) buttonRoot.getChildAt(focus.focused) == buttonBuy) {
                            buyListener.onClick(v);
                        } else {
                            negativeOnClick.onClick(v);
                        }
                    }
                }
                return false;
            }
        };

        mConfirmAdvancePopup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mConfirmAdvancePopup.setClippingEnabled(false);
        mConfirmAdvancePopup.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mConfirmAdvancePopup.setBackgroundDrawable(new ColorDrawable(0));
        mConfirmAdvancePopup.setOutsideTouchable(true);
        mConfirmAdvancePopup.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
        mConfirmAdvancePopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
        mConfirmAdvancePopup.setOnDismissListener(IMECommonOperator.getPopupDismissListener());

        IMECommonOperator.setPopupOnKeyListener(onKey);
        IMECommonOperator.addResourceDialog(mConfirmAdvancePopup);
    }

    public static void showProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.iqqi_general_loading));
        dialog.setCancelable(true);
        setDialogWindow(dialog, Window.FEATURE_NO_TITLE);
    }

    @TargetApi(11)
    public static void showEXPImprove(final Context context, View parent) {
        if (mEXPImprove == null || !mEXPImprove.isShowing()) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View layout = inflater.inflate(R.layout.com_dalviria_iqqijni_popup_expimprove, null);
            final Button buttonConfirm = (Button) layout.findViewById(R.id.com_dalviria_iqqijni_popup_exp_confirm);
            final CheckBox disagree = (CheckBox) layout.findViewById(R.id.com_dalviria_iqqijni_popup_exp_disagree);

            class FocusItem {
                private boolean isButtonFocus;

                FocusItem() {
                    isButtonFocus = true;
                }

                void setButtonFocus(boolean isFocus) {
                    isButtonFocus = isFocus;
                }

                boolean isButtonFocus() {
                    return isButtonFocus;
                }
            }

            final FocusItem focusItem = new FocusItem();

            // setScaleX and setScaleY need API 11. This check uses a strict greater-than.
            if (android.os.Build.VERSION.SDK_INT > 11) {
                disagree.setScaleX((float) 0.8);
                disagree.setScaleY((float) 0.8);
            }

            buttonConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A checked box stores "0" (opt out). Otherwise "1" is stored.
                    if (disagree.isChecked()) {
                        IQQIFunction.commitPreferences(context, context.getString(R.string.iqqi_setting_user_exp_key_join), "0");
                    } else {
                        IQQIFunction.commitPreferences(context, context.getString(R.string.iqqi_setting_user_exp_key_join), "1");
                    }
                    mEXPImprove.dismiss();
                }
            });

            disagree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        buttonConfirm.setText(R.string.iqqi_general_ok);
                    } else {
                        buttonConfirm.setText(R.string.iqqi_setting_user_exp_popup_agree);
                    }
                }
            });

            mEXPImprove = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mEXPImprove.setClippingEnabled(false);
            mEXPImprove.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            mEXPImprove.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
            mEXPImprove.showAtLocation(parent, Gravity.CENTER, 0, 0);
            mEXPImprove.setOnDismissListener(IMECommonOperator.getPopupDismissListener());

            IMECommonOperator.setPopupOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                            if (focusItem.isButtonFocus()) {
                                buttonConfirm.performClick();
                            } else {
                                disagree.performClick();
                            }
                        } else if (KeyCodeMapping.isDirectionKey(keyCode)) {
                            // Any direction key toggles focus between the confirm button and the
                            // checkbox. Enter then clicks whichever one is focused.
                            focusItem.setButtonFocus(!focusItem.isButtonFocus());
                            if (focusItem.isButtonFocus()) {
                                buttonConfirm.setBackgroundResource(R.drawable.iqqi_btn_shape_blue_focus);
                                disagree.setBackgroundResource(R.drawable.iqqi_btn_shape_blue);
                            } else {
                                buttonConfirm.setBackgroundResource(R.drawable.iqqi_btn_shape_blue);
                                disagree.setBackgroundResource(R.drawable.iqqi_btn_shape_blue_focus);
                            }
                        }

                    }
                    return false;
                }
            });
        }
    }

    public static boolean isEXPImproveShow() {
        return mEXPImprove != null && mEXPImprove.isShowing();
    }

    public static void showPermissionGuidePopup(final Context context, View parent) {
        if (mPermissionGuide == null || !mPermissionGuide.isShowing()) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Reuses the experience layout with different texts and the checkbox hidden.
            View layout = inflater.inflate(R.layout.com_dalviria_iqqijni_popup_expimprove, null);
            Button buttonConfirm = (Button) layout.findViewById(R.id.com_dalviria_iqqijni_popup_exp_confirm);
            CheckBox disagree = (CheckBox) layout.findViewById(R.id.com_dalviria_iqqijni_popup_exp_disagree);
            TextView title = (TextView) layout.findViewById(R.id.com_dalviria_iqqijni_popup_exp_title);
            TextView content = (TextView) layout.findViewById(R.id.com_dalviria_iqqijni_popup_exp_content);
            title.setText(context.getString(R.string.iqqi_feature_permission_insufficient_title));
            content.setText(context.getString(R.string.iqqi_feature_permission_insufficient_description));
            buttonConfirm.setText(context.getString(R.string.iqqi_feature_permission_insufficient_allow));
            disagree.setVisibility(View.GONE);

            buttonConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The field is cleared before leaving for the permission screen, so the guide
                    // can be shown again on return.
                    mPermissionGuide.dismiss();
                    mPermissionGuide = null;
                    IMEController.intentToPermissionGrant(context);
                }
            });

            mPermissionGuide = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mPermissionGuide.setClippingEnabled(false);
            mPermissionGuide.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            mPermissionGuide.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
            mPermissionGuide.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    public static void closePermissionGuidePopup() {
        if (mPermissionGuide != null)
            mPermissionGuide.dismiss();
        // Cleared even when already null, so the next show always builds a new popup.
        mPermissionGuide = null;
    }

    public static void showGuideDownloadDialog(final Context context) {

        SpannableString span = new SpannableString("「IQQI 專業版」限時特價 12 元");
        span.setSpan(new ForegroundColorSpan(Color.RED), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(span);
        builder.setMessage("IQQI 專業版原價NT$ 330 元，6 月底前您可以用NT$12 元超級低的價格就可以買到！同時 IQQI 再加碼，您還有機會參加100 元7-11 禮券抽獎活動喔！");
        builder.setPositiveButton(R.string.iqqi_general_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                IQQIFunction.commitPreferences(context, context.getString(R.string.iqqi_setting_guide_download_key), true);
            }
        });
        builder.setNegativeButton("立即搶購", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                IQQIFunction.commitPreferences(context, context.getString(R.string.iqqi_setting_guide_download_key), true);
                if (context != null) {
                    Uri uri = Uri.parse("http://promo.example/event");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

        AlertDialog alert = builder.create();
        Window window = alert.getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alert.show();
        IMECommonOperator.addResourceDialog(alert);
    }

    public static void showTestViewPopup(View view, View parent) {
        mTestViewPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTestViewPopup.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mTestViewPopup.setBackgroundDrawable(new ColorDrawable(0));
        mTestViewPopup.setOutsideTouchable(true);
        mTestViewPopup.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
        mTestViewPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
        mTestViewPopup.setOnDismissListener(IMECommonOperator.getPopupDismissListener());
        mTestViewPopup.setClippingEnabled(false);
        IMECommonOperator.addResourceDialog(mTestViewPopup);
    }

    /**
     * Adds half of the keyboard's window y to its screen y, then subtracts half the screen height.
     * Example: screen y 1200, window y 1200, screen 1920 gives 1200 + 600 - 960 = 840.
     */
    private static int gety() {
        DisplayMetrics dm = new DisplayMetrics();
        int Height = mContext.getResources().getDisplayMetrics().heightPixels / 2;
        int contain[] = new int[2];

        IMEController.getKeyboardView().getLocationOnScreen(contain);

        int[] candidateCoordinate = new int[2];
        IMEController.getKeyboardView().getLocationInWindow(candidateCoordinate);
        int candidateHeight = (candidateCoordinate[1] / 2);

        return contain[1] + candidateHeight - Height;
    }

    private static int getOffsetY() {
        int offsetY = 0;

        DisplayMetrics dm = new DisplayMetrics();
        dm = mContext.getResources().getDisplayMetrics();
        int displayHeight = 0;
        int displayWidth = 0;
        displayHeight = dm.heightPixels;
        displayWidth = dm.widthPixels;

        SettingProvider setting = SettingProvider.getInstance(mContext);
        if (displayHeight > displayWidth) {
            // The keyboard height setting is a percentage of display height. Example: 1920 at 40
            // gives 768.
            int defaultkeyboardHeight = (int) ((float) displayHeight * setting.getKeyboardHeightPortrait() / (float) 100);
            offsetY = (int) computePositionY(displayHeight, defaultkeyboardHeight);

        } else if (displayHeight <= displayWidth) {
            int defaultkeyboardHeight = (int) ((float) displayHeight * setting.getKeyboardHeightLandscape() / (float) 100);
            offsetY = (int) computePositionY(displayHeight, defaultkeyboardHeight);
        }

        return offsetY;
    }

    /**
     * Centre offset of the keyboard. Example: screen 1920 and keyboard 768 give 960 - 384 = 576.
     */
    private static float computePositionY(int screenHeight, int keyBoardHeight) {
        float screenCenter = screenHeight / (float) 2;
        float keyboartHeightCenter = keyBoardHeight / (float) 2;
        return screenCenter - keyboartHeightCenter;
    }

    public static void setDialogWindow(Dialog dialog, int windowFeature) {
        // requestWindowFeature must run before show(), which is called below.
        dialog.requestWindowFeature(windowFeature);
        Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        // The token is set only when a keyboard view exists. Otherwise the dialog keeps the
        // window's own token.
        if (IMEController.getKeyboardView() != null) {
            lp.token = getWindowToken();
        }
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.show();
        IMECommonOperator.addResourceDialog(dialog);
    }

    public static AlertDialog.Builder getDialogBuilder(Context context, int themeStyle) {
        iqlog.i(TAG, "getDialogBuilder()");
        AlertDialog.Builder builder = null;

        // Finds the (Context, int) constructor by reflection to apply a theme. If it is not found
        // or fails, a plain builder is used, so this never returns null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            try {
                Class<?> c = Class.forName("android.app.AlertDialog$Builder");
                try {
                    Constructor<?>[] constructors = c.getConstructors();
                    for (Constructor<?> co : constructors) {

                        if (co.getParameterTypes().length == 2) {
                            builder = (AlertDialog.Builder) co.newInstance(context, themeStyle);
                            break;
                        }
                    }
                } catch (Exception e) {
                    iqlog.i(TAG, "getDialogBuilder() Exception");
                }
            } catch (ClassNotFoundException e) {
                iqlog.i(TAG, "getDialogBuilder() ClassNotFoundException");
            }
        }
        if (builder == null)
            builder = new AlertDialog.Builder(context);
        return builder;
    }

    /**
     * Returns the keyboard view's token first, then the candidate container's token. Returns null
     * when neither view is attached to a window, for example before the input view is first shown.
     */
    private static IBinder getWindowToken() {
        IBinder iBinder = null;
        if (IMEController.getKeyboardView() != null) {
            iBinder = IMEController.getKeyboardView().getWindowToken();
        }
        if (iBinder == null && IMEController.getCandidateViewContainer() != null) {
            iBinder = IMEController.getCandidateViewContainer().getWindowToken();
        }
        iqlog.i(TAG, "iBinder= " + iBinder);
        return iBinder;
    }

    public static void getWindowManager(View view, int width, int x, int y, int gravity) {
        // Nothing is added without overlay permission. A view that already has a parent is not
        // added a second time.
        if (IQQIFunction.isCanDrawOverlay(mContext)) {
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
            windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            windowParams.format = PixelFormat.RGBA_8888;
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            windowParams.width = width;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.x = x;
            windowParams.y = y;
            windowParams.gravity = gravity;
            if (view.getParent() == null) {
                windowManager.addView(view, windowParams);
                IMECommonOperator.addWindowManager(windowManager, view);
            }
        }
    }
}
