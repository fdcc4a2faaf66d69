package com.dalviria.iqqijni.IMEView;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dalviria.iqqijni.DialogController;
import com.dalviria.iqqijni.DialogController.ConfirmParam;
import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.IMEFeatureSwitcher;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.AdvanceFeature;
import com.dalviria.iqqijni.feature.DragListViewController;
import com.dalviria.iqqijni.globalconfig.DevelopConfig;
import com.dalviria.iqqijni.market.IQQIMarketActivity;
import com.dalviria.iqqijni.preference.AdvancedActivation;
import com.dalviria.iqqijni.preference.PurchaseItem;
import com.dalviria.iqqijni.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;
import iqt.iqqi.inputmethod.Resource.Config.RemoteInputConfing;
import iqt.iqqi.inputmethod.Resource.CustomKeyboardHeight;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.JavaReflect;
import iqt.iqqi.inputmethod.Resource.Helper.Network;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import preference.widget.LicenseRegistry;

public class FunctionButtonController {

    private Context mContext;
    private String TAG = getClass().getSimpleName();
    private ArrayList<TextView> mFunctionButtons = new ArrayList<>();
    private HashMap<Integer, TextView> mHashMap = new HashMap<>();
    private static int mTextIconColor = Color.WHITE;
    public static WindowManager mYahooAdWindowManager;
    public static LinearLayout mYahooAdView;
    private static KeyCodeMapping mEssayAnim;
    private LinearLayout.LayoutParams mLPTextIcon;
    private FunctionButtonData mFunctionButtonData;
    private float mImageSizePara = 0.7f;
    private Handler mYahooAdHandler = new Handler();

    // Removes the Yahoo overlay once the search activity is left, otherwise checks again after 500 ms
    private Runnable mYahooAdRunnable = new Runnable() {
        @Override
        public void run() {
            // Polls every 500 ms while the search activity is in front. Once it is left, the
            // overlay is removed if it is still shown, and polling stops.
            if (!IQQIFunction.getCurrentActivityName(mContext).equals("com.yahoo.mobile.client.share.search.ui.activity.SearchActivity")) {
                if (mYahooAdWindowManager != null && mYahooAdView != null && mYahooAdView.isShown()) {
                    mYahooAdWindowManager.removeView(mYahooAdView);
                }
                mYahooAdHandler.removeCallbacks(mYahooAdRunnable);
            } else {
                mYahooAdHandler.postDelayed(mYahooAdRunnable, 500);
            }
        }
    };

    public FunctionButtonController(Context context) {
        mContext = context;
        init();
    }

    /**
     * Builds one icon per feature switched on in IQQIConfig. The add order here is only the
     * fallback order, because the list is sorted by the saved order at the end.
     */
    private void init() {
        iqlog.i(TAG, "init");
        ArrayList<TextView> functionButtons = new ArrayList<>();
        // Each icon cell is 0.7 of the candidate bar height wide and the full height tall. For
        // example, a height of 100 px gives a 70 x 100 px cell.
        mLPTextIcon = new LinearLayout.LayoutParams((int) (CommonConfig.mCandidateHeight * mImageSizePara), CommonConfig.mCandidateHeight);
        // The color is static, so every instance and the static setTextIconParams share the last
        // skin color read here.
        mTextIconColor = SkinResource.getTextColorNormal();

        if (IQQIConfig.Functions.SUPPORT_CANDIDATE_LANGUAGE_BAR) {
            functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_ime_switch));
        }

        if (IQQIConfig.Functions.SUPPORT_YAHOO_SEARCH) {
            functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_yahoo));
        }

        if (IQQIConfig.Functions.SUPPORT_SWITCH_TO_HANDWRITING) {
            functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_handwriting));
        }

        if (IQQIConfig.Functions.SUPPORT_GOOGLE_VOICE_RECOGNITION) {
            functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_mic));
        }

        if (IQQIConfig.Functions.SUPPORT_HACKATHON) {
            functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_hackathon));
        }

        if (IQQIConfig.Functions.SUPPORT_KEYBOARD_TEXT_TOOLBOX) {
            functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_clipboard));
        }

        if (IQQIConfig.Functions.SUPPORT_SYMBOL_TAB_SHORTCUT) {
            functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_symbol));
        }

        if (IQQIConfig.Functions.SUPPORT_KEYBOARD_EDIT_ESSAY) {
            functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_phrase));
        }

        if (IQQIConfig.Functions.SUPPORT_SKIN_CHANGE) {
            functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_skin));
        }

        if (IQQIConfig.Settings.SUPPORT_CH_TRAD_SIMP_TOGGLE) {
            functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_trad));
        }

        if (IQQIConfig.Functions.SUPPORT_KEYBOARD_ZOOM) {
            functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_zoom));
        }

        if (IQQIConfig.Functions.SUPPORT_CHANGE_KEYBOARD_MODEL) {
            functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_separate));
        }

        if (IQQIConfig.Functions.SUPPORT_KEYBOARD_SIMPLE_ZOOM) {
            functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_simple_zoom));
        }

        if (IQQIConfig.Functions.SUPPORT_IME_SETTINGS_SHORTCUT) {
            functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_setting));
        }

        if (IQQIConfig.Functions.SUPPORT_SWITCH_TARGET_IME) {
            functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_ime_toggle));
        }

        if (IQQIConfig.Functions.SUPPORT_HELP) {
            functionButtons.add(creatTextIcon(R.string.iqqi_candidate_id_help));
        }

        // The remote input icon is built whenever the feature is supported, but it is only listed
        // when remote input is enabled in client mode.
        if (IQQIConfig.Functions.SUPPORT_REMOTE_INPUT) {
            TextView imgRemoteInput = creatTextIcon(R.string.iqqi_candidate_id_remote_input);
            if (RemoteInputConfing.RemoteInputEnable && !RemoteInputConfing.isServerMode()) {
                functionButtons.add(imgRemoteInput);
            }
        }

        // FunctionButtonData is seeded with every enabled button before each one is looked up
        // below.
        mFunctionButtonData = new FunctionButtonData(mContext);
        mFunctionButtonData.initialButtonInfo(functionButtons);
        mFunctionButtons.clear();
        for (TextView textView : functionButtons) {
            // Each button's id is a string resource whose text is the key into FunctionButtonData.
            FunctionButtonData.FunctionItemInfo obj = mFunctionButtonData.getButtonInfo(mContext.getString(textView.getId()));
            // A button switched on in IQQIConfig may have no saved entry yet. It is then inserted
            // as checked and read again, so obj is not null below.
            if (obj == null) {
                if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS) {
                    IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName() + ".Debug",
                            "FunctionItemInfo", mContext.getString(textView.getId()) + " is null");
                }
                mFunctionButtonData.insertButtonInfo(functionButtons, mContext.getString(textView.getId()), true);
                obj = mFunctionButtonData.getButtonInfo(mContext.getString(textView.getId()));
            }
            // Buttons the user unchecked stay in the list and the map but are hidden with GONE, so
            // their order is kept.
            textView.setVisibility(obj.check ? View.VISIBLE : View.GONE);
            // This replaces the String tag set in creatTextIcon. From here on the tag holds the
            // FunctionItemInfo that the comparator and the show*Button methods cast it to.
            textView.setTag(obj);
            mFunctionButtons.add(textView);
            mHashMap.put(textView.getId(), textView);
        }
        // Sorts by the saved order of each button. Collections.sort is stable, so buttons with
        // equal order keep the order in which they were added above.
        Collections.sort(mFunctionButtons, new Comparator() {
            public int compare(Object lhs, Object rhs) {
                FunctionButtonData.FunctionItemInfo obj1 = (FunctionButtonData.FunctionItemInfo) ((TextView) lhs).getTag();
                FunctionButtonData.FunctionItemInfo obj2 = (FunctionButtonData.FunctionItemInfo) ((TextView) rhs).getTag();
                return obj1.order - obj2.order;
            }
        });
    }

    private TextView creatTextIcon(int id) {
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(mLPTextIcon);
        // This temporary tag is overwritten in init with the button's FunctionItemInfo.
        textView.setTag(mContext.getString(id));
        // The glyph size is half the bar height in pixels. For example, a height of 100 gives 50
        // px text.
        setTextIconParams(textView, id, CommonConfig.mCandidateHeight * 0.5f);
        textView.setOnClickListener(mOnClickListener);
        return textView;
    }

    /**
     * Sets the id before anything else, because the icon glyph and the click dispatch are both
     * keyed on it. Does nothing for a null view.
     */
    public static void setTextIconParams(TextView textIcon, int id, float textSize) {
        if (textIcon != null) {
            textIcon.setId(id);
            textIcon.setTypeface(IMECommonOperator.getIQQIFont());
            textIcon.setText(KeyCodeMapping.getCandidateIcon(id, 0));
            textIcon.setTextColor(mTextIconColor);
            textIcon.setGravity(Gravity.CENTER);
            textIcon.setClickable(true);
            textIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            if (IQQIConfig.Functions.SUPPORT_HACKATHON) {
                textIcon.setBackgroundResource(R.xml.iqqi_candidate_bar_scroll_background_hackathon);
            } else {
                textIcon.setBackgroundResource(R.xml.iqqi_candidate_bar_scroll_background);
            }
        }
    }

    public TextView getButton(int id) {
        // Returns null for buttons that were not created because their feature is off.
        return mHashMap.containsKey(id) ? mHashMap.get(id) : null;
    }

    public ArrayList<TextView> getFunctionButtons() {
        return mFunctionButtons;
    }

    /**
     * Re-reads the skin color. The hackathon icon is skipped because showHackathonButton gives it
     * its own colors.
     */
    public void refreshFuctionButtonColor() {
        mTextIconColor = SkinResource.getTextColorNormal();
        for (int i = 0; i < mFunctionButtons.size(); i++) {
            if (mFunctionButtons.get(i).getId() != R.string.iqqi_candidate_id_hackathon)
                mFunctionButtons.get(i).setTextColor(mTextIconColor);
        }
    }

    public onFunctionButtonClickListener getFunctionOnClickListener() {
        return mFunctionButtonClickListener;
    }

    /**
     * Clicks are ignored while keyboard listening is disabled. Clicks from the candidate bar pass
     * isCandidate as true.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (CommonConfig.mKeyboardListenerEnable) {
                mFunctionButtonClickListener.onClick(v, true);
                iqlog.i(TAG, "mOnClickListener v.getId():" + mContext.getString(v.getId()));
            }
        }
    };

    /**
     * Shared click handler for the candidate bar and the housing. The housing is the false case of
     * isCandidate. Any open app channel is closed first.
     */
    private onFunctionButtonClickListener mFunctionButtonClickListener = new onFunctionButtonClickListener() {
        public void onClick(final View v, boolean isCandidate) {
            if (((BaseCandidateViewContainer) IMEController.getCandidateViewContainer()).isAppChannelShow()) {
                ((BaseCandidateViewContainer) IMEController.getCandidateViewContainer()).closeAppChannelLayout();
            }
            final SettingProvider setting = SettingProvider.getInstance(mContext);
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);

            if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS) {
                String place;
                // The analytics category differs between the candidate bar and the housing.
                // Nothing is sent when the button has no name.
                if (isCandidate == true) place = "候選字區";
                else place = "收納盒";

                String name = setting.getCandidateIconName(v.getId());
                if (!name.equals("")) {
                    IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName(), place , name);
                }
            }

            switch (v.getId()) {

                case R.string.iqqi_candidate_id_skin:
                    if (IMEServiceInfo.getService() != null)
                        IMEServiceInfo.getService().requestHideSelf(0);

                    // Clearing this flag stops the first-time shake and highlight in showSkinAnim.
                    IQQIFunction.commitPreferences(mContext, "SKIN_RECORD_FIRST_PREFERENCE", false);

                    Intent intent = new Intent();
                    intent.setClass(mContext, IQQIMarketActivity.class);
                    // NEW_TASK is needed because the context may not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;

                case R.string.iqqi_candidate_id_trad:
                    String message;
                    if (IQQIConfig.Settings.CANDIDATE_TC_TO_SC_OUTPUT == false)
                        message = mContext.getResources().getString(R.string.iqqi_feature_trans_TCtoSC);
                    else
                        message = mContext.getResources().getString(R.string.iqqi_feature_trans_SCtoTC);

                    ConfirmParam param = new ConfirmParam();
                    param.title = message;
                    param.positiveClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                String ct2cs = mContext.getString(R.string.iqqi_setting_ct2cs_key);
                                SharedPreferences.Editor editor = settings.edit();
                                // Stores the opposite of the current direction. updateSettings
                                // then reloads IQQIConfig from the settings map.
                                editor.putBoolean(ct2cs, !IQQIConfig.Settings.CANDIDATE_TC_TO_SC_OUTPUT);
                                editor.commit();
                                IMEController.updateSettings(setting.getHashMap());
                                // v is the clicked trad button captured from the outer onClick,
                                // and its glyph is updated to the new direction.
                                switchTradSimpButton((TextView) v);
                                IMECommonOperator.closeResourceDialog();
                                // The housing keeps its own copy of the button, so it must be
                                // refreshed too.
                                if (IQQIConfig.Functions.SUPPORT_FUNCTION_BUTTON_HOUSING) {
                                    DragListViewController.getDragListViewController(mContext).updataButton(R.string.iqqi_candidate_id_trad,
                                            mHashMap.get(R.string.iqqi_candidate_id_trad));
                                }
                        }
                    };
                    DialogController.showConfirmDialog(mContext, param);
                    break;

                case R.string.iqqi_candidate_id_ime_switch:
                    if (BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL)
                        ((BaseCandidateViewContainer) IMEController.getCandidateViewContainer()).showLanguageTabs();
                    break;

                case R.string.iqqi_candidate_id_clipboard:
                    IMEController.setFeatureBack(true);
                    // Tapping again while the toolbox is shown returns to the normal keyboard.
                    // Otherwise the type is set before the toolbox is toggled.
                    if (!switchToNomalKeyboard(BaseKeyboardSwitcher.KEYBOARD_TEXTBOX)) {
                        BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_TEXTBOX);
                        IMEFeatureSwitcher.toggleTextToolbox();
                    }
                    break;

                case R.string.iqqi_candidate_id_setting:
                    // A pending settings update is marked as seen once the user opens settings.
                    if (setting.getSettingUpdateValue(mContext.getString(R.string.iqqi_candidate_id_setting))) {
                        IQQIFunction.commitPreferences(mContext, (String) setting.getSettingUpdatePreference().get(mContext.getString(R.string.iqqi_candidate_id_setting)), false);
                    }

                    // The candidate view is hidden when no input view is shown, so it does not
                    // stay alone on screen.
                    if (!IMEServiceInfo.getService().isInputViewShown()) {
                        IMEServiceInfo.getService().setCandidatesViewShown(false);
                    }
                    DialogController.showSettingsActivity();
                    break;

                case R.string.iqqi_candidate_id_ime_toggle:
                    // The tag of this button holds the target IME id written by switch2ImeButton.
                    // The button is then relabelled for the next toggle.
                    TextView imeToggle = getButton(R.string.iqqi_candidate_id_ime_toggle);
                    if (!(imeToggle.getTag() instanceof String)) switch2ImeButton(imeToggle);
                    if (imeToggle.getTag() != null) IMEController.switchTargetIme(imeToggle.getTag().toString());
                    switch2ImeButton((TextView) v);
                    break;

                case R.string.iqqi_candidate_id_zoom:
                    DialogController.showKeyboardZoom(new CustomKeyboardHeight(mContext, setting.getHashMap(), true).getKeyHeight());
                    break;

                case R.string.iqqi_candidate_id_mic:
                    // Without the RECORD_AUDIO permission the user is sent to grant it, and
                    // nothing else happens on this tap.
                    if (!(ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED))
                        IMEController.intentToPermissionGrant(mContext);
                    else {
                        IMEController.setFeatureBack(true);
                        String appName = IMEServiceInfo.getService().getCurrentInputEditorInfo().packageName;
                        // These three apps open Google voice directly instead of the built-in
                        // recognizer.
                        if (appName.equals("com.android.vending") || appName.equals("com.google.android.apps.maps") || appName.equals("com.google.android.googlequicksearchbox")) {
                            IMEController.openGoogleVoice();
                        } else {
                            if (!switchToNomalKeyboard(BaseKeyboardSwitcher.KEYBOARD_VOICE)) {
                                // The built-in recognizer needs a network. Without one only a
                                // warning toast is shown.
                                if (Network.isNetworkCanUsed(mContext))
                                    IMEFeatureSwitcher.toggleVoiceRecognize();
                                else
                                    IMEController.showToast(mContext, mContext.getString(R.string.iqqi_general_warn), Toast.LENGTH_SHORT);
                            }
                        }
                    }
                    break;

                case R.string.iqqi_candidate_id_handwriting:
                    // Inside the handwriting IME the button leaves a feature keyboard, or
                    // otherwise switches input method. From En it switches to handwriting; from
                    // other languages it does a circular switch.
                    if (IMEController.getCurrentIMEID().equals("BeldeNixHW")) {
                        if (BaseKeyboardSwitcher.getKeyboardType() != BaseKeyboardSwitcher.KEYBOARD_NOMAL) {
                            IMEServiceInfo.updateKeyboard();
                        } else {
                            if (IMECommonOperator.getKeyboardIMEID().equals("En"))
                                IMEServiceInfo.getService().switchInputMethod("IQ://switchtoHandwriting/");
                            else
                                IMEServiceInfo.getService().switchInputMethod("IQ://circularswitch/FromHWSwitch");
                        }
                    } else {
                        final AdvanceFeature advance = new AdvanceFeature(mContext);
                        if (RegisterItems.ENABLE_HANDWRITING || IQQIConfig.Functions.SUPPORT_HANDWRITING) {
                            boolean isFirst = settings.getBoolean(mContext.getString(R.string.iqqi_setting_handwriting_key_first_trial), true);
                            // The data file lives in the app's databases directory, next to
                            // files/.
                            final String path = mContext.getFilesDir().getParent() + "/databases/";
                            // The handwriting phrase data is downloaded on first use or when the local copy is too small
                            if (!IQQIConfig.Functions.SUPPORT_HANDWRITING && (isFirst || FileHelper.getFileSize(path + "phrases.db", 2) < 4000.0)) {
                                iqlog.i(TAG, "phrases.mp4 file size:" + FileHelper.getFileSize(path + "phrases.db", 2));
                                ConfirmParam downloadParam = new ConfirmParam();
                                downloadParam.title = mContext.getString(R.string.iqqi_feature_handwrite_popup_download_data);
                                downloadParam.positiveClick = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (Network.isNetworkCanUsed(mContext)) {
                                            // The remote file has the .mp4 name and is saved
                                            // locally as phrases.db.
                                            Network.downloadFile(mContext, Network.getIQQIDomain() + "sw/phrases.mp4", path, "phrases.db",
                                                    new Network.AsyncDownloadFile() {
                                                        @Override
                                                        public void DownloadFinishListener() {
                                                            // The first-trial flag is cleared after any finished
                                                            // download, even one that fails the size check
                                                            // below.
                                                            IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_handwriting_key_first_trial), false);
                                                            // Success needs the file to exist with size of at
                                                            // least 4000, the same threshold used before
                                                            // downloading.
                                                            if (FileHelper.isFileExist(path + "phrases.db") && FileHelper.getFileSize(path + "phrases.db", 2) >= 4000.0) {
                                                                // Non-perpetual licenses get a trial notice first.
                                                                // The notice has no cancel button, so the only way
                                                                // on is into handwriting.
                                                                if (!advance.isPerpetuity()) {
                                                                    ConfirmParam trialParam = new ConfirmParam();
                                                                    trialParam.title = mContext.getString(R.string.iqqi_feature_handwrite_popup_start_trial);
                                                                    trialParam.positiveClick = new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            IMECommonOperator.closeResourceDialog();
                                                                            IMEServiceInfo.getService().switchInputMethod("IQ://switchtoHandwriting/");
                                                                        }
                                                                    };
                                                                    trialParam.isShowNegative = false;
                                                                    DialogController.showConfirmDialog(mContext, trialParam);
                                                                } else {
                                                                    IMEServiceInfo.getService().switchInputMethod("IQ://switchtoHandwriting/");
                                                                }
                                                            } else {
                                                                IMEController.showToast(mContext, "下載失敗 請重新下載", Toast.LENGTH_LONG);
                                                            }
                                                        }
                                                    }, true);
                                        } else {
                                            IMEController.showToast(mContext, mContext.getString(R.string.iqqi_general_warn), Toast.LENGTH_LONG);
                                        }
                                        // The dialog closes as soon as the download starts; the
                                        // result is handled later in DownloadFinishListener.
                                        IMECommonOperator.closeResourceDialog();
                                    }
                                };
                                DialogController.showConfirmDialog(mContext, downloadParam);
                            } else {
                                // Marks handwriting as a selected language before switching to it.
                                IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_language_select_key_handwriting), true);
                                IMEServiceInfo.getService().switchInputMethod("IQ://switchtoHandwriting/");
                            }
                        } else {
                            final ConfirmParam iqlicense = new ConfirmParam();
                            iqlicense.title = mContext.getString(R.string.iqqi_feature_handwrite_popup_free_trial);
                            iqlicense.positiveClick = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    // Users who never had a handwriting expiry record go to
                                    // activation for a trial. Others go to purchase.
                                    if (!advance.hasRegistryRecord(LicenseRegistry.RegField.ExpDateHandWriting)) {
                                        intent.setClass(mContext, AdvancedActivation.class);
                                    } else {
                                        intent.setClass(mContext, PurchaseItem.class);
                                    }
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                }
                            };
                            if (!advance.hasRegistryRecord(LicenseRegistry.RegField.ExpDateHandWriting)){
                                iqlicense.positiveText = mContext.getString(R.string.iqqi_general_trial);
                            } else {
                                iqlicense.positiveText = mContext.getString(R.string.iqqi_general_purchase);
                            }

                           DialogController.showConfirmDialog(mContext, iqlicense);
                        }
                    }
                    break;

                case R.string.iqqi_candidate_id_symbol:
                    if (!switchToNomalKeyboard(BaseKeyboardSwitcher.KEYBOARD_SYMBOL)) {
                        BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_SYMBOL);
                        IMEFeatureSwitcher.toggleSymbols();
                    }
                    break;

                case R.string.iqqi_candidate_id_hackathon:
                    String activity = IQQIFunction.getCurrentActivityName(mContext);
                    // The assistant opens only in the guide screen or in another app's activity,
                    // never in this app's other screens.
                    if (activity.equals(mContext.getPackageName() + ".GuideActivity")
                            || !activity.contains(mContext.getPackageName())) {
                        if (!switchToNomalKeyboard(BaseKeyboardSwitcher.KEYBOARD_HACKATHON)) {
                            BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_HACKATHON);
                            IMEFeatureSwitcher.toggleAssistant();
                        }
                    }
                    break;

                case R.string.iqqi_candidate_id_phrase:
                    IMEController.setFeatureBack(true);
                    // When the essay panel is already open in store mode, a tap only toggles edit
                    // mode and keeps the keyboard type.
                    if (IMEFeatureSwitcher.getEssayController() != null
                            && IMEFeatureSwitcher.getEssayController().isShow() && IMEController.isStoreEssayMode()) {
                        IMEFeatureSwitcher.toggleEditEssay();
                    } else if (!switchToNomalKeyboard(BaseKeyboardSwitcher.KEYBOARD_ESSAY)) {
                        BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_ESSAY);
                        IMEFeatureSwitcher.toggleEditEssay();
                    }
                    break;

                case R.string.iqqi_candidate_id_separate:
                    // Flips between the split and whole keyboard, then rebuilds it.
                    IMEController.setSeparate(!IQQIConfig.Settings.KEYBOARD_SEPARATED);
                    IMEController.resetKeyboard();
                    break;

                case R.string.iqqi_candidate_id_simple_zoom:
                    SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(mContext);
                    SharedPreferences.Editor editorZoom = pre.edit();
                    // Steps through the states 0, 1, 2 and back to 0. The stored default is 0, so
                    // the first tap gives 1. Each step shrinks both heights by 5 from the XLARGE
                    // value: 0 gives XLARGE, 1 gives XLARGE - 5, 2 gives XLARGE - 10.
                    int state = (pre.getInt(mContext.getString(R.string.iqqi_preference_input_simple_zoom), 0) + 1) % 3;

                    switch (state) {
                        case 0:
                            editorZoom.putInt(mContext.getString(R.string.iqqi_setting_keyboard_height_key_portrait), IQQIConfig.Version.KEYBOARD_HEIGHT_XLARGE_PORTRAIT);
                            editorZoom.putInt(mContext.getString(R.string.iqqi_setting_keyboard_height_key_landscape), IQQIConfig.Version.KEYBOARD_HEIGHT_XLARGE_LANDSCAPE);
                            break;
                        case 1:
                            editorZoom.putInt(mContext.getString(R.string.iqqi_setting_keyboard_height_key_portrait), IQQIConfig.Version.KEYBOARD_HEIGHT_XLARGE_PORTRAIT - 5);
                            editorZoom.putInt(mContext.getString(R.string.iqqi_setting_keyboard_height_key_landscape), IQQIConfig.Version.KEYBOARD_HEIGHT_XLARGE_LANDSCAPE - 5);
                            break;
                        case 2:
                            editorZoom.putInt(mContext.getString(R.string.iqqi_setting_keyboard_height_key_portrait), IQQIConfig.Version.KEYBOARD_HEIGHT_XLARGE_PORTRAIT - 10);
                            editorZoom.putInt(mContext.getString(R.string.iqqi_setting_keyboard_height_key_landscape), IQQIConfig.Version.KEYBOARD_HEIGHT_XLARGE_LANDSCAPE - 10);
                            break;
                    }

                    // The state is saved in the same commit as the heights, so the next tap
                    // continues the cycle.
                    editorZoom.putInt(mContext.getString(R.string.iqqi_preference_input_simple_zoom), state);
                    editorZoom.commit();
                    IMEServiceInfo.updateKeyboard();
                    break;

                case R.string.iqqi_candidate_id_help:
                    DialogController.showDejavuHelpMsg();
                    break;

                case R.string.iqqi_candidate_id_remote_input:
                    if (IQQIConfig.Functions.SUPPORT_REMOTE_INPUT) {
                        // Slot 0 of imeFramework_Feature is used as the remote input feature.
                        DevelopConfig.imeFramework_Feature[0].init(mContext);
                        DevelopConfig.imeFramework_Feature[0].execute();
                    }
                    break;

                case R.string.iqqi_candidate_id_yahoo:
                    String activityName = IQQIFunction.getCurrentActivityName(mContext);
                    // Does nothing while the search activity is already in front.
                    if (!activityName.equals("com.yahoo.mobile.client.share.search.ui.activity.SearchActivity")) {
                        try {
                            // The Yahoo search SDK is only reached through reflection
                            JavaReflect.invokeStaticMethod("com.yahoo.mobile.client.share.search.settings.SearchSDKSettings", "setSearchSuggestEnabled", new Class[]{boolean.class}, new Object[]{true});
                            Constructor<?> constructor = JavaReflect.getConstructor("com.yahoo.mobile.client.share.search.ui.activity.SearchActivity$IntentBuilder", new Class[0]);
                            Object obj = constructor.newInstance();
                            JavaReflect.invokeMethod(obj, "setCustomTheme", new Class[]{int.class}, new Object[]{R.style.CustomBlurTheme});
                            JavaReflect.invokeMethod(obj, "setCustomHeader", new Class[]{int.class}, new Object[]{R.layout.iqqi_yahoo_search_header});
                            JavaReflect.invokeMethod(obj, "setCustomFooter", new Class[]{int.class}, new Object[]{R.layout.iqqi_yahoo_search_footer});
                            JavaReflect.invokeMethod(obj, "showTransparentBackground", new Class[]{boolean.class}, new Object[]{true});
                            JavaReflect.invokeMethod(obj, "addWebVertical", new Class[0], new Object[0]);
                            JavaReflect.invokeMethod(obj, "addImageVertical", new Class[0], new Object[0]);
                            JavaReflect.invokeMethod(obj, "addVideoVertical", new Class[0], new Object[0]);
                            JavaReflect.invokeMethod(obj, "setInitialVerticalIndex", new Class[]{int.class}, new Object[]{0});
                            // The builder is set up step by step and then produces the launch
                            // intent. Any reflection failure is logged and the tap is dropped.
                            Intent i = (Intent) JavaReflect.invokeMethod(obj, "buildIntent", new Class[]{Context.class}, new Object[]{mContext});
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Returns true when the requested feature keyboard is already showing. The keyboard is then
     * refreshed back to normal, so a second tap closes the feature. Otherwise the input view is
     * finished and false is returned, and the caller opens the feature.
     */
    private boolean switchToNomalKeyboard(int currentKeyboard) {
        iqlog.i(TAG, "switchToNomalKeyboard:" + currentKeyboard);
        if (BaseKeyboardSwitcher.getKeyboardType() == currentKeyboard) {
            IMEServiceInfo.updateKeyboard();
            return true;
        } else {
            IMEController.onFinishInputView(true);
            return false;
        }
    }

    /**
     * When output is TC-to-SC the glyph is variant 1, otherwise variant 0, the same mapping as
     * showTradSimpButton.
     */
    private void switchTradSimpButton(TextView textView) {
        if (IQQIConfig.Settings.CANDIDATE_TC_TO_SC_OUTPUT == true)
            textView.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_trad, 1));
        else
            textView.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_trad, 0));
        mHashMap.put(textView.getId(), textView);
    }

    /**
     * Only the customized HK and TW layouts toggle between two IMEs. In every other case the tag
     * becomes null.
     */
    private void switch2ImeButton(TextView textView) {
        String target = null;
        if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
            String currentIme = IMEController.getCurrentIMEID();
            String country = mContext.getResources().getConfiguration().locale.getCountry();
            if (country.equals("HK")) {
                if (currentIme.equals("ChangJie")) {
                    textView.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_ime_toggle, 1));
                    target = "PinYin";
                } else if (currentIme.equals("PinYin")) {
                    textView.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_ime_toggle, 2));
                    target = "ChangJie";
                }
            } else if (country.equals("TW")) {
                if (currentIme.equals("ZhuYin")) {
                    textView.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_ime_toggle, 2));
                    target = "ChangJie";
                } else if (currentIme.equals("ChangJie")) {
                    textView.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_ime_toggle, 0));
                    target = "ZhuYin";
                }
            }
        }
        // The tag stores the IME to switch to on the next tap.
        textView.setTag(target);
    }


    public interface onFunctionButtonClickListener {
        void onClick(View v, boolean isCandidate);
    }

    /**
     * Does nothing until init has created the data.
     */
    public void updateInfo(ArrayList<FunctionButtonData.FunctionItemInfo> info) {
        if (mFunctionButtonData != null) {
            mFunctionButtonData.updataAllButtonInfo(info);
        }
    }

    public void updateInfo(FunctionButtonData.FunctionItemInfo info) {
        if (mFunctionButtonData != null) {
            mFunctionButtonData.updataButtonInfo(info);
        }
    }

    public FunctionButtonData.FunctionItemInfo getButtonInfo(String key) {
        // Throws if the data was not created, unlike updateInfo.
        return mFunctionButtonData.getButtonInfo(key);
    }

    /**
     * Shakes and highlights the skin icon until the skin button has been tapped once. The shake is
     * posted so it runs after the view is laid out.
     */
    public static void showSkinAnim(Context context, final TextView skin) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (skin != null) {
            // The default of true means a fresh install shows the highlight.
            boolean record = pref.getBoolean("SKIN_RECORD_FIRST_PREFERENCE", true);
            if (record) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        YoYo.with(Techniques.Shake).duration(600).playOn(skin);
                    }
                });
                skin.setTextColor(Color.rgb(220, 200, 50));
            } else {
                skin.setTextColor(SkinResource.getTextColorNormal());
            }
        }
    }

    /**
     * With housing on, a hidden hackathon icon on the bar stays GONE. Otherwise it shakes while
     * the assistant first-use flag is still "0".
     */
    public static void showHackathonButton(Context context, final TextView hackathonIcon, boolean isHousing) {
        if (IQQIConfig.Functions.SUPPORT_FUNCTION_BUTTON_HOUSING && !isHousing && hackathonIcon != null && !((FunctionButtonData.FunctionItemInfo) hackathonIcon.getTag()).check) {
            hackathonIcon.setVisibility(View.GONE);
        } else {
            final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            if (hackathonIcon != null) {
                String flag = pref.getString(context.getString(R.string.iqqi_assistant_key_the_first), "0");
                if (flag.equals("0")) {
                    hackathonIcon.setTextColor(Color.rgb(233, 84, 107));
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            YoYo.with(Techniques.Shake).duration(600).playOn(hackathonIcon);
                        }
                    });
                } else {
                    hackathonIcon.setTextColor(Color.rgb(0, 178, 188));
                }
            }
        }
    }

    /**
     * Animates the essay glyph while text is selected, and restores variant 0 otherwise. Hidden
     * views are skipped.
     */
    public static void updateEssayIconState(Context context, TextView essayView) {
        if (essayView != null && essayView.getVisibility() == View.VISIBLE) {
            // A single mapping object is shared by all calls, so start and stop act on the same
            // animation.
            if (mEssayAnim == null) mEssayAnim = new KeyCodeMapping();
            if (IMEController.isSelectedText()) {
                mEssayAnim.startFontsAnim(essayView, KeyCodeMapping.ESSAY_ANIM_FONTS);
            } else {
                mEssayAnim.stopFontsAnim(essayView, KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_phrase, 0));
            }
        }
    }

    /**
     * Flickers the settings icon while an update is pending. API 21 is skipped. The background
     * must be an AnimationDrawable for the cast.
     */
    public static void setSettingIconState(Context context, TextView settingButton) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
            final SettingProvider setting = SettingProvider.getInstance(context);
            if (setting.getSettingUpdateValue(context.getString(R.string.iqqi_candidate_id_setting))) {
                settingButton.setBackgroundResource(R.drawable.iqqi_btn_shape_anim_flicker);
                AnimationDrawable animationDrawable = (AnimationDrawable) settingButton.getBackground();
                animationDrawable.start();
            }
        }
    }

    /**
     * Picks the handwriting glyph for the current IME and locale, then decides visibility.
     */
    public static void showHandwritingButton(Context context, TextView handWriteIcon, boolean isHousing) {
        if (IQQIConfig.Functions.SUPPORT_SWITCH_TO_HANDWRITING) {
            String currentIme = IMECommonOperator.getKeyboardIMEID();

            if( IQQIConfig.Customization.SUPPORT_PANASONIC_AIR ){
                handWriteIcon.setTextColor(Color.rgb(234, 85, 50));
            }

            if (currentIme.equals("BeldeNixHW") && BaseKeyboardSwitcher.getKeyboardType() == BaseKeyboardSwitcher.KEYBOARD_NOMAL) {
                handWriteIcon.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_handwriting, 3));
            }else if (IQQIConfig.Customization.SUPPORT_PANASONIC_AIR) {
                Locale locale = context.getResources().getConfiguration().locale;
                final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                // A missing preference gives -1, so only an explicit 9 takes the variant 2 branch.
                int select1 = Integer.parseInt(pref.getString(context.getResources().getString(R.string.iqqi_setting_double_language_select_key_1), "-1"));
                if (locale.getCountry().equals("CN") || select1 == 9) {
                    handWriteIcon.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_handwriting, 2));
                } else {
                    handWriteIcon.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_handwriting, 1));
                }
            }  else {
                handWriteIcon.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_handwriting, 0));
            }

            // On the bar with housing, only the user's check decides visibility. Without housing
            // the editor type and IME decide it.
            if (IQQIConfig.Functions.SUPPORT_FUNCTION_BUTTON_HOUSING && !isHousing) {
                if (!((FunctionButtonData.FunctionItemInfo) handWriteIcon.getTag()).check) {
                    handWriteIcon.setVisibility(View.GONE);
                } else {
                    handWriteIcon.setVisibility(View.VISIBLE);
                }
            } else if (!isHousing) {
                // Password, number, date and phone fields never show handwriting.
                switch (IMEServiceInfo.getService().getCurrentInputEditorInfo().inputType & InputType.TYPE_MASK_CLASS) {
                    case InputType.TYPE_CLASS_TEXT:
                        final int variation = IMEServiceInfo.getService().getCurrentInputEditorInfo().inputType & InputType.TYPE_MASK_VARIATION;
                        if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                                variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                                variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                            handWriteIcon.setVisibility(View.GONE);
                            return;
                        }
                        break;
                    case InputType.TYPE_CLASS_NUMBER:
                    case InputType.TYPE_CLASS_DATETIME:
                    case InputType.TYPE_CLASS_PHONE:
                        handWriteIcon.setVisibility(View.GONE);
                        return;
                }
                if (IMECommonOperator.isAttribute_Normal()) {
                    if (currentIme.equals("ZhuYin") || currentIme.equals("ChangJie") ||
                            currentIme.equals("PinYin") || currentIme.equals("BeldeNixHW")) {
                        handWriteIcon.setVisibility(View.VISIBLE);
                    } else {
                        handWriteIcon.setVisibility(View.GONE);
                    }
                } else {
                    handWriteIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Does nothing when the toggle is off. With housing, an unchecked button on the bar is hidden
     * instead of relabelled.
     */
    public static void showTradSimpButton(TextView textView, boolean isHousing) {
        if (IQQIConfig.Settings.SUPPORT_CH_TRAD_SIMP_TOGGLE) {
            if (IQQIConfig.Functions.SUPPORT_FUNCTION_BUTTON_HOUSING && !isHousing && !((FunctionButtonData.FunctionItemInfo) textView.getTag()).check) {
                textView.setVisibility(View.GONE);
            } else {
                if (IQQIConfig.Settings.CANDIDATE_TC_TO_SC_OUTPUT == true)
                    textView.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_trad, 1));
                else
                    textView.setText(KeyCodeMapping.getCandidateIcon(R.string.iqqi_candidate_id_trad, 0));
            }
        }
    }
}
