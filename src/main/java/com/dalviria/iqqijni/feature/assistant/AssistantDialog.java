package com.dalviria.iqqijni.feature.assistant;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.BadTokenException;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dalviria.iqqijni.DialogController;
import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.FloatWindow;
import iqt.iqqi.inputmethod.Resource.FloatWindow.DialogSendListener;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.ImageProcess;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.ListAdapterSingleChoice;
import iqt.iqqi.inputmethod.Resource.ListAdapterSingleChoice.onItemClickListener;

import java.io.File;

public class AssistantDialog {
    private static Context mContext = IMEServiceInfo.getApplicationContext();
    private static PopupWindow mShareListPopup = null;
    private static PopupWindow mOtakuGuidePopup = null;
    private static int mWebViewDownX = 0;
    private static int mWebViewDownY = 0;
    private static WindowManager mWindowManager = null;
    private static double mWebViewStartTime = 0;
    private static WindowManager.LayoutParams mWindowParams = null;
    private static PopupWindow mSingleChoicePopup = null;
    private static AlertDialog mUrlDialog = null;

    public interface ItemDialogListener {
        void onClick(int what);
    }

    public interface DialogSearchListener {
        void onClick(int what);
    }

    public static void initial(Context context) {
        mContext = context;
    }

    public static void showSareListPopup(final String phone, final String map, final String title,
            final String url, final String imageUrl, final String type) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.iqqi_assistant_dialog_share_list, null);
        Button phoneBtn = (Button) view.findViewById(R.id.hackathon_dialog_share_list_phone);
        Button mapBtn = (Button) view.findViewById(R.id.hackathon_dialog_share_list_map);
        Button linkBtn = (Button) view.findViewById(R.id.hackathon_dialog_share_list_link);
        Button imageBtn = (Button) view.findViewById(R.id.hackathon_dialog_share_list_image);
        phoneBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no dialer is present a toast says so.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mContext, "找不到撥號程式", Toast.LENGTH_LONG).show();
                }
            }
        });

        mapBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IMECommonOperator.closeResourceDialog();
                try {
                    // The "0,0" location with a q parameter asks a map app to search for the text
                    // instead of showing fixed coordinates.
                    Uri uri = Uri.parse("geo:0,0?q=" + map);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(it);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mContext, "找不到google map", Toast.LENGTH_LONG).show();
                }
                if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS)
                    IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                            mContext.getPackageName() + ".Hackathon", "Ipeen Map Search", type);
            }
        });
        linkBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IMECommonOperator.closeResourceDialog();
                // The link is appended on its own line only when URLs are enabled in the assistant
                // settings.
                if (AssistantResource.isWithUrl())
                    AssistantResource.sendSentence(title + "\n" + url);
                else
                    AssistantResource.sendSentence(title);

                if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS)
                    IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                            mContext.getPackageName() + ".Hackathon", "Ipeen Send", type);
            }
        });

        imageBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                IMECommonOperator.closeResourceDialog();
                // The composite image is built only when URLs are enabled; otherwise just the
                // title is sent as text, the same as the link button.
                if (AssistantResource.isWithUrl()) {
                    String phoneStr = phone + "\n";
                    AssistantResource.setAssistantShareText(title + "\n" + url);
                    SpannableString spanString = new SpannableString(phoneStr + map);

                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(230, 230, 0));
                    // The phone line, including its newline, is drawn in yellow and the map text
                    // after it in pink. For phone "123" the first span covers 0..4.
                    spanString.setSpan(colorSpan, 0, phoneStr.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.rgb(255, 150,
                            150));
                    spanString.setSpan(colorSpan2, phoneStr.length(), spanString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sendCompositeImage(mContext, AssistantResource.getKeyboardView(),
                            AssistantResource.getListAdapter().getUrlImage(imageUrl), title,
                            spanString);
                } else
                    AssistantResource.sendSentence(title);

                if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS)
                    IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                            mContext.getPackageName() + ".Hackathon", "Ipeen Send Image", type);
            }
        });

        // The popup is 60% of the short screen edge wide. For a 1080 px short edge that is 648 px.
        final int width = (int) (DeviceParams.getScreenShortEdge(mContext) * 0.6f);
        view.setBackgroundResource(R.drawable.iqqi_assistant_backaground_popup);
        mShareListPopup = new PopupWindow(view, width, LayoutParams.WRAP_CONTENT);
        // Clipping is turned off so the popup may extend past the keyboard view it is anchored to.
        mShareListPopup.setClippingEnabled(false);
        mShareListPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // A background drawable is set so that outside touches dismiss the popup.
        mShareListPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mShareListPopup.setOutsideTouchable(true);
        mShareListPopup.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
        mShareListPopup.showAtLocation(AssistantResource.getKeyboardView(), Gravity.CENTER, 0, 0);
        mShareListPopup.setOnDismissListener(IMECommonOperator.getPopupDismissListener());
        // Registered so closeResourceDialog, called by the buttons of other dialogs, can dismiss
        // it.
        IMECommonOperator.addResourceDialog(mShareListPopup);

    }

    public static void showWebViewWindow(final String url, final DialogSendListener sendListener,
            final TextSize textSize) {
        // Nothing is shown when overlay drawing is not allowed, because the window below uses
        // TYPE_SYSTEM_ALERT.
        if (IQQIFunction.isCanDrawOverlay(mContext)) {
            // Any earlier overlay is removed first, because the statics for window manager and
            // params are overwritten below.
            IMECommonOperator.closeWindowManager();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.iqqi_assistant_dialog_webview, null);
            final WebView webView = (WebView) view.findViewById(R.id.hackathon_dialog_webview);
            ImageView loading = (ImageView) view.findViewById(R.id.hackathon_dialog_imageview_gif);
            LinearLayout root = (LinearLayout) view
                    .findViewById(R.id.hackathon_dialog_webview_btnroot);
            Button close = (Button) view.findViewById(R.id.hackathon_dialog_webview_close);
            Button back = (Button) view.findViewById(R.id.hackathon_dialog_webview_back);
            Button browser = (Button) view.findViewById(R.id.hackathon_dialog_webview_browser);

            TextView sendContent = (TextView) view
                    .findViewById(R.id.hackathon_dialog_webview_send_content);
            TextView title = (TextView) view.findViewById(R.id.hackathon_dialog_webview_title);
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/iqqi_fonts.ttf");
            sendContent.setTypeface(typeface);
            // The code point is built from hex text at run time and drawn with the asset font set
            // just above.
            sendContent.setText("傳送給" + IQQIFunction.getChatAppName() + "好友"
                    + new String(Character.toChars(Integer.parseInt("1147", 16))));
            int wh = DeviceParams.getScreenShortEdge(mContext) / 5;
            loading.setScaleType(ScaleType.FIT_CENTER);
            loading.getLayoutParams().width = wh;
            loading.getLayoutParams().height = wh;
            AnimationDrawable anim = (AnimationDrawable) loading.getDrawable();
            anim.start();
            FloatWindow.setWebView(mContext, url, webView, textSize);
            back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back walks the page history first and closes the window only once there is
                    // no page left to go back to.
                    if (webView.canGoBack())
                        webView.goBack();
                    else
                        IMECommonOperator.closeWindowManager();
                }
            });
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView != null) {
                        webView.removeAllViews();
                    }
                    IMECommonOperator.closeWindowManager();
                    System.gc();
                }
            });

            sendContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's send action runs before the window is removed.
                    sendListener.onClick();
                    if (webView != null) {
                        webView.removeAllViews();
                    }
                    IMECommonOperator.closeWindowManager();
                    System.gc();
                }
            });

            browser.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IMECommonOperator.closeWindowManager();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

            browser.setBackgroundResource(R.drawable.iqqi_icon_browser);

            int width = getWindowSize().getWidth();
            int height = getWindowSize().getHeight() - DeviceParams.getAndroidToolBarHeight();
            // Portrait and landscape split the height differently. Both splits sum to 100%: 8+7+85
            // and 14+12+74.
            if (height > width) {
                title.getLayoutParams().height = (int) (height * 0.08f);
                root.getLayoutParams().height = (int) (height * 0.07f);
                webView.getLayoutParams().height = (int) (height * 0.85f);
            } else {
                title.getLayoutParams().height = (int) (height * 0.14f);
                root.getLayoutParams().height = (int) (height * 0.12f);
                webView.getLayoutParams().height = (int) (height * 0.74f);
            }

            // The browser button is square and as tall as the title bar.
            browser.getLayoutParams().width = title.getLayoutParams().height;
            browser.getLayoutParams().height = title.getLayoutParams().height;
            // Long presses are consumed so the WebView shows no text-selection or context menu.
            webView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient());
            // A quick tap on an editable field makes the window focusable (flags 32);
            // moving over anything else makes it non-focusable again (flags 40) and brings back the keyboard.
            webView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    HitTestResult hr = ((WebView) v).getHitTestResult();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mWebViewDownX = (int) event.getX();
                            mWebViewDownY = (int) event.getY();
                            mWebViewStartTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // The touch listener only reads mWindowParams and mWindowManager,
                            // which are assigned further down; it works because no touch arrives
                            // before addView, and each new window replaces both statics.
                            if (mWindowParams.flags == 32) {
                                if (hr != null) {
                                    // Type 9 is HitTestResult.EDIT_TEXT_TYPE. Any gesture that
                                    // moves over something other than an editable field hands
                                    // input back to the keyboard.
                                    if (hr.getType() != 9) {
                                        // 40 adds FLAG_NOT_FOCUSABLE (8) to FLAG_NOT_TOUCH_MODAL
                                        // (32), so the web page stops taking key input and the
                                        // keyboard's own editor gets it back.
                                        mWindowParams.flags = 40;
                                        AssistantResource.setSwitchToAssistant(true);
                                        InputMethodManager imm = (InputMethodManager) mContext
                                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                                        if (!IMEServiceInfo.getService().isInputViewShown())
                                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                        // Flag changes on the params object have no effect until
                                        // the window layout is updated with them.
                                        mWindowManager.updateViewLayout(view, mWindowParams);
                                    }
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // A tap counts only if the finger moved less than 1/50 of the short
                            // screen edge and lifted within 200 ms. On a 1080 px short edge that
                            // is under 21 px of travel.
                            if (IQQIFunction.absDistance(mWebViewDownX, mWebViewDownY, event.getX(),
                                    event.getY()) < DeviceParams.getScreenShortEdge(mContext) / 50
                                    && System.currentTimeMillis() - mWebViewStartTime < 200) {
                                if (hr != null) {
                                    if (hr.getType() == 9) {
                                        // Dropping FLAG_NOT_FOCUSABLE lets the overlay take focus
                                        // so the tapped web field can receive typed text.
                                        mWindowParams.flags = 32;
                                        mWindowManager.updateViewLayout(view, mWindowParams);
                                    }
                                }
                            }
                            break;

                        default:
                            break;
                    }
                    // Returning false leaves the event to the WebView, so scrolling and link taps
                    // still work while focus is switched.
                    return false;
                }
            });
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            mWindowParams = new WindowManager.LayoutParams();
            mWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            mWindowParams.format = PixelFormat.RGBA_8888;
            // The window starts non-focusable, so the keyboard stays attached to the chat app
            // until a web field is tapped.
            mWindowParams.flags = 40;
            mWindowParams.width = LayoutParams.MATCH_PARENT;
            // The window height excludes the system tool bar height, matching the height used to
            // size the title, button row and WebView above.
            mWindowParams.height = height;
            mWindowParams.x = 0;
            // The window is centred by default, so shifting y up by half its height places its top
            // edge at the top of the screen.
            mWindowParams.y = -(height / 2);
            // Registered with IMECommonOperator so a later closeWindowManager call, including the
            // one at the start of this method, removes it. Only one web window is open at a time.
            mWindowManager.addView(view, mWindowParams);
            IMECommonOperator.addWindowManager(mWindowManager, view);
        }
    }

    /**
     * The popup height is the sum of the title, list and close-button heights and is centred
     * vertically by countPopupCenterCoordinate.
     */
    public static void showSingleChoiceDialog(boolean isSearch, int indexHistory,
            final String[] nameHistory, final ItemDialogListener itemDialogListener,
            final String textTitle) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View vDialog = inflater.inflate(R.layout.iqqi_assistant_dialog_topic, null);
        ListView listView = (ListView) vDialog.findViewById(R.id.hackathon_dialog_topic_list);
        Button close = (Button) vDialog.findViewById(R.id.hackathon_dialog_topic_cancel);
        TextView titleText = (TextView) vDialog.findViewById(R.id.hackathon_dialog_topic_title);
        ListAdapterSingleChoice adapter = new ListAdapterSingleChoice(mContext,
                R.layout.iqqi_custom_singlechoice_listview_content, nameHistory);
        adapter.setItemClickStyle(R.drawable.iqqi_assistant_listview_shape_item);
        // indexHistory marks the entry shown as currently chosen.
        adapter.setCurrentIndex(indexHistory);
        adapter.setTextViewTextSize(IMECommonOperator.getKeyBoardTextSize());
        listView.setAdapter(adapter);
        if (textTitle != null)
            titleText.setText(textTitle);
        adapter.setItemOnClickListener(new onItemClickListener() {
            @Override
            public void onClick(int what) {
                // The listener runs before the dialog is closed, so it still sees the dialog's
                // state.
                itemDialogListener.onClick(what);
                IMECommonOperator.closeResourceDialog();
            }
        });

        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IMECommonOperator.closeResourceDialog();
            }
        });

        Display mDisplay = getWindowSize();
        int mWindowWidth = mDisplay.getWidth();
        int mWindowHeight = mDisplay.getHeight() - DeviceParams.getAndroidToolBarHeight();
        int width = 0;
        if (mWindowHeight > mWindowWidth) {
            titleText.getLayoutParams().height = (int) (mWindowHeight * 0.08);
            close.getLayoutParams().height = (int) (mWindowHeight * 0.075);
            listView.getLayoutParams().height = (int) (mWindowHeight * 0.5);
            // Portrait uses 3/4 of the width. Landscape uses 3/4 of the usable height instead, so
            // the dialog is not stretched across a wide screen. Integer division comes first:
            // 1080/4*3 = 810.
            width = mWindowWidth / 4 * 3;
        } else {
            titleText.getLayoutParams().height = (int) (mWindowHeight * 0.12);
            close.getLayoutParams().height = (int) (mWindowHeight * 0.1);
            listView.getLayoutParams().height = (int) (mWindowHeight * 0.7);
            width = mWindowHeight / 4 * 3;
        }
        int height = titleText.getLayoutParams().height + close.getLayoutParams().height
                + listView.getLayoutParams().height;
        int start = IQQIFunction.countPopupCenterCoordinate(mContext, height);
        DialogController.setPopupParam(AssistantResource.getKeyboardView(), mSingleChoicePopup, vDialog,
                width, height, 0, start, Gravity.BOTTOM);
    }

    @SuppressLint("NewApi")
    public static void showUrlDialog(final String url) {
        Builder builder = new Builder(mContext, R.style.hackathon_dialog_theme);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View newView = inflater.inflate(R.layout.iqqi_assistant_dialog_webview, null);
        WebView webView = (WebView) newView.findViewById(R.id.hackathon_dialog_webview);
        ImageView loading = (ImageView) newView.findViewById(R.id.hackathon_dialog_imageview_gif);
        LinearLayout root = (LinearLayout) newView
                .findViewById(R.id.hackathon_dialog_webview_btnroot);
        TextView title = (TextView) newView.findViewById(R.id.hackathon_dialog_webview_title);
        Button back = (Button) newView.findViewById(R.id.hackathon_dialog_webview_back);
        Button browser = (Button) newView.findViewById(R.id.hackathon_dialog_webview_browser);
        // The same layout as the overlay window is reused with its title and button row hidden;
        // the dialog's own close button replaces them.
        browser.setVisibility(View.GONE);
        root.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        back.setVisibility(View.GONE);
        int wh = DeviceParams.getScreenShortEdge(mContext) / 5;
        loading.setScaleType(ScaleType.FIT_CENTER);
        loading.getLayoutParams().width = wh;
        loading.getLayoutParams().height = wh;
        AnimationDrawable anim = (AnimationDrawable) loading.getDrawable();
        anim.start();
        FloatWindow.setWebView(mContext, url, webView, TextSize.SMALLEST);
        builder.setView(newView);
        builder.setTitle("IQQI智能輸入法");
        builder.setNegativeButton("close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // mUrlDialog is assigned after this listener is built but before any click can
                // happen, so it is never null here.
                mUrlDialog.dismiss();
            }
        });
        mUrlDialog = builder.create();
        DialogController.setDialogWindow(mUrlDialog, 1);
    }

    /**
     * resource may be a Bitmap or a drawable resource id. An Integer means a keyboard theme is
     * being shared and anything else means a food-channel image; the sharing branches and
     * analytics labels depend on this split.
     */
    public static void sendCompositeImage(final Context context, final View parent, final Object resource,
            final String content, final SpannableString summary) {
        if (context != null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.iqqi_assistant_composite_image_view, null);
            final LinearLayout imageRoot = (LinearLayout) view
                    .findViewById(R.id.hackathon_composite_image_root);
            ImageView background = (ImageView) view
                    .findViewById(R.id.hackathon_composite_image_picture);
            TextView text = (TextView) view.findViewById(R.id.hackathon_composite_image_text);
            TextView text2 = (TextView) view.findViewById(R.id.hackathon_composite_image_summary);
            final ImageView twitterShare = (ImageView) view
                    .findViewById(R.id.hackathon_composite_image_twitter);
            final ImageView fbShare = (ImageView) view
                    .findViewById(R.id.hackathon_composite_image_fb);
            final ImageView igShare = (ImageView) view
                    .findViewById(R.id.hackathon_composite_image_ig);
            final ImageView normalShare = (ImageView) view
                    .findViewById(R.id.hackathon_composite_image_share);
            TextView close = (TextView) view.findViewById(R.id.hackathon_composite_image_close);

            close.setTypeface(IMECommonOperator.getIQQIFont());
            close.setBackgroundColor(Color.argb(128, 150, 150, 150));

            close.setText(new String(Character.toChars(Integer.parseInt("125E", 16))));

            // The card is 80% of the short screen edge wide, and every size below is derived from
            // this value.
            final int wh = (int) (DeviceParams.getScreenShortEdge(context) * 0.8f);
            final PopupWindow picPopup = new PopupWindow(view, wh, LayoutParams.WRAP_CONTENT);

            // Local holder so the click listeners, which need final captures, can see the drawable
            // and scale set later in this method.
            class ImageInfo {
                Drawable animDrawable = null;
                float scale = 0;
            }
            final ImageInfo imageInfo = new ImageInfo();

            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    picPopup.dismiss();
                    Uri imgUri;
                    if (resource instanceof Integer) {
                        // When a theme is shared to this package, the store link is sent as text
                        // instead of an image.
                        if (((String) v.getTag()).equals("com.facebook.katana"))
                            IQQIFunction.sharedByPackageName(context, null, (String) v.getTag(),
                                    " https://play.google.com/store/apps/details?id="
                                            + context.getPackageName());
                        else {
                            // For a theme with no loaded drawable nothing is shared, but the popup
                            // is still dismissed.
                            if (imageInfo.animDrawable != null) {
                                imgUri = getImageUri(context,
                                        ImageProcess.convertDrawableToBitmap(imageInfo.animDrawable));
                                picPopup.dismiss();
                                IQQIFunction.sharedByPackageName(context, null, (String) v.getTag(), imgUri);
                            }
                        }
                    } else {
                        // Other sources share a snapshot of the whole card, text included,
                        // rendered from the view's drawing cache.
                        imgUri = getImageUri(context,
                                ImageProcess.getViewDrawingCache(imageRoot));
                        picPopup.dismiss();
                        IQQIFunction.sharedByPackageName(context, null, (String) v.getTag(), imgUri);
                    }
                    if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS) {
                        if (resource instanceof Integer)
                            IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                                    mContext.getPackageName(), "分享鍵盤主題", (String) v.getTag());
                        else
                            IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                                    mContext.getPackageName(), "分享美食頻道", (String) v.getTag());
                    }
                }
            };
            twitterShare.setTag("com.twitter.android");
            fbShare.setTag("com.facebook.katana");
            igShare.setTag("com.instagram.android");
            twitterShare.setOnClickListener(listener);
            fbShare.setOnClickListener(listener);
            igShare.setOnClickListener(listener);

            Handler yoyoHandler = new Handler();
            Runnable yoyoRunnable = new Runnable() {
                @Override
                public void run() {
                    YoYo.with(Techniques.Tada).duration(1200).playOn(fbShare);
                    YoYo.with(Techniques.Tada).duration(1200).playOn(twitterShare);
                    YoYo.with(Techniques.Tada).duration(1200).playOn(igShare);
                    YoYo.with(Techniques.Tada).duration(1200).playOn(normalShare);
                }
            };
            // The share icons get a one-time attention animation 1.5 s after the card is built.
            yoyoHandler.postDelayed(yoyoRunnable, 1500);

            normalShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Uri imgUri;
                    // The general share button prefers the raw theme drawable and falls back to
                    // the rendered card.
                    if (imageInfo.animDrawable != null) {
                        imgUri = getImageUri(context,
                                ImageProcess.convertDrawableToBitmap(imageInfo.animDrawable));
                    } else
                        imgUri = getImageUri(context,
                                ImageProcess.getViewDrawingCache(imageRoot));
                    picPopup.dismiss();
                    IQQIFunction.sharedOnChatApp(context, imgUri);
                    if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS) {
                        if (resource instanceof Integer)
                            IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                                    mContext.getPackageName(), "分享鍵盤主題", "清單分享");
                        else
                            IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,
                                    mContext.getPackageName(), "分享美食頻道", "清單分享");
                    }
                }
            });

            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    picPopup.dismiss();
                    System.gc();
                }
            });
            if (resource instanceof Bitmap) {
                background.setImageBitmap((Bitmap) resource);
                imageInfo.scale = ImageProcess.getImageScale((Bitmap) resource);
            } else if (resource instanceof Integer) {
                try {
                    background.setImageResource((Integer) resource);
                    imageInfo.animDrawable = context.getResources().getDrawable((Integer) resource);
                    imageInfo.scale = ImageProcess.getImageScale(imageInfo.animDrawable);
                } catch (OutOfMemoryError OOM) {
                    // If the drawable cannot be loaded in memory, the card is not shown at all.
                    return;
                }
            }
            if (summary != null) {
                // The title text size is 1/15 of the card width, for example 864/15 = 57 px.
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, wh / 15);
                text.setText(content);
                text2.setText(summary);
                text.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                text2.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                Paint textPaint = text.getPaint();
                int textWidth = (int) textPaint.measureText(content);
                // A title wider than the card is given twice its single-line height, which allows
                // for one wrap.
                if (textWidth > wh) {
                    text.getLayoutParams().height = text.getMeasuredHeight() * 2;
                } else {
                    text.getLayoutParams().height = text.getMeasuredHeight();
                }
            } else {
                text.setVisibility(View.GONE);
                text2.setVisibility(View.GONE);
                background.setBackgroundColor(Color.argb(80, 255, 255, 255));

            }

            if (CommonConfig.SkinStyle.isDefaultTheme(IQQIConfig.Settings.KEYBOARD_SKIN_THEME)
                    || IQQIConfig.Settings.KEYBOARD_SKIN_THEME.startsWith("DEFAULT_COLOR")) {
                // The background is set on the close button's grandparent, so the layout must keep
                // that nesting.
                LinearLayout normalRoot = (LinearLayout) close.getParent()
                        .getParent();
                normalRoot.setBackgroundResource(SkinResource.getNomalBackaground());
            } else {
                // Non-default skins use a blurred copy of the skin background. This assumes that
                // drawable is a BitmapDrawable.
                Bitmap bap = ((BitmapDrawable) SkinResource.getSpecialBackground(0)).getBitmap();
                bap = ImageProcess.fastBlur(bap, 3f);
                LinearLayout normalRoot = (LinearLayout) close.getParent()
                        .getParent();
                normalRoot.setBackgroundDrawable(new BitmapDrawable(bap));
            }

            // ex is the side margin in pixels, taken from 1/24 of the short edge converted as if
            // it were dp.
            int ex = (int) IQQIFunction.convertDpToPixel(
                    DeviceParams.getScreenShortEdge(context) / 24, context);
            ((View) imageRoot.getParent()).getLayoutParams().width = wh;
            ((View) imageRoot.getParent()).getLayoutParams().height = (int) (wh / imageInfo.scale
                    + text.getLayoutParams().height + text2.getMeasuredHeight());
            background.getLayoutParams().width = wh - ex * 2;
            background.getLayoutParams().height = (int) ((wh - ex * 2) / imageInfo.scale);
            if (text2.getVisibility() == View.VISIBLE) {
                text.getLayoutParams().width = wh - ex * 2;
                text2.getLayoutParams().width = wh - ex * 2;
            }
            LinearLayout downRoot = (LinearLayout) normalShare.getParent();
            downRoot.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    DeviceParams.getScreenShortEdge(context) / 8));
            // The measured height is needed to centre the popup vertically.
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            picPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            picPopup.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.iqqi_background_popup_stroke));
            picPopup.setClippingEnabled(false);

            try {
                picPopup.showAtLocation(parent,
                        Gravity.BOTTOM, 0,
                        IQQIFunction.countPopupCenterCoordinate(context, view.getMeasuredHeight()));
                IMECommonOperator.addResourceDialog(picPopup);
            } catch (BadTokenException e) {
            }
        }
    }

    /**
     * Every call writes to the same file name and overwrites the previous share image. The Uri
     * points at that file.
     */
    public static Uri getImageUri(Context context, Bitmap bm) {
        String path = FileHelper.getIQQIPath(context, 4);
        String fileName = "shareCatch.png";
        FileHelper.writeFileBitmap(path, fileName, bm);
        File tempFile = new File(path + "/" + fileName);
        return Uri.fromFile(tempFile);
    }

    private static Display getWindowSize() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

}
