package com.dalviria.iqqijni.f.feature.assistant;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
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
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dalviria.iqqijni.f.DialogController;
import com.dalviria.iqqijni.f.IMEView.SkinResource;
import com.dalviria.iqqijni.f.R;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.FloatWindow;
import iqt.iqqi.inputmethod.Resource.GIFImageButton;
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
	/**
	 * This starts as the service's application context. initial() can replace it, and every dialog
	 * here inflates and starts activities through it.
	 */
	private static Context mContext = IMEServiceInfo.getApplicationContext();
	private static PopupWindow mShareListPopup;
	private static PopupWindow mSingleChoicePopup;
	private static AlertDialog mUrlDialog;
	private static PopupWindow  mOtakuGuidePopup;
	private static WindowManager mWindowManager;
	private static WindowManager.LayoutParams mWindowParams;
	/**
	 * These touch fields are static and shared by every web window. Only one window exists at a
	 * time, because each show call first closes the previous one.
	 */
	private static int mWebViewDownX = 0, mWebViewDownY = 0;
	private static double mWebViewStartTime = 0;
	
	public static void initial(Context context){
		mContext = context;
	}
	
	public static void showSareListPopup(final String phone, final String map, final String title, final String url, final String imageUrl, final String type) {

		View shareListView = ((LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.iqqi_assistant_dialog_share_list, null);
		Button contactBtn = (Button) shareListView
				.findViewById(R.id.hackathon_dialog_share_list_phone);
		Button mapBtn = (Button) shareListView
				.findViewById(R.id.hackathon_dialog_share_list_map);
		Button shareSentenceBtn = (Button) shareListView
				.findViewById(R.id.hackathon_dialog_share_list_link);
		Button shareSentenceAndPictureBtn = (Button) shareListView
				.findViewById(R.id.hackathon_dialog_share_list_image);

		contactBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// If no dialer is found, a toast is shown and the share list stays open.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ phone));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);

				} catch (android.content.ActivityNotFoundException ex) {
					Toast.makeText(mContext, "找不到撥號程式", Toast.LENGTH_LONG).show();
				}
			}
		});
		mapBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is closed before the map intent, so it is gone even when no map app is
				// found.
				IMECommonOperator.closeResourceDialog();
				try {
					Uri uri = Uri.parse("geo:0,0?q=" + map);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(it);
				} catch (android.content.ActivityNotFoundException ex) {
					// The toast appears only when no activity handles the geo URI.
					Toast.makeText(mContext, "找不到google map", Toast.LENGTH_LONG).show();
				}
				if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS){
					IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName()+".Hackathon", "Ipeen Map Search", type);
				}
			}
		});

		shareSentenceBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				IMECommonOperator.closeResourceDialog();
				// The link is appended only when URL sharing is enabled. Otherwise the title is
				// sent alone.
				if (AssistantResource.isWithUrl()) {
					AssistantResource.sendSentence(title + "\n" + url);
				} else {
					// 不填有址網址
					AssistantResource.sendSentence(title);
				}
				if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS){
					IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName()+".Hackathon", "Ipeen Send", type);
				}
			}
		});

		shareSentenceAndPictureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IMECommonOperator.closeResourceDialog();
				// Without URL sharing, no composite image is made, and the title is sent as plain
				// text.
				if (AssistantResource.isWithUrl()) {
					String phoneFront = phone+"\n";
					AssistantResource.setAssistantShareText(title + "\n" + url);

					SpannableString str = new SpannableString(phoneFront + map);
					// The phone number plus its newline gets the first colour. The address, from
					// there to the end, gets the second.
					str.setSpan(new ForegroundColorSpan(Color.rgb(230, 230, 0)), 0, phoneFront.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					str.setSpan(new ForegroundColorSpan(Color.rgb(255, 150, 150)), phoneFront.length(), str.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sendCompositeImage(mContext, AssistantResource.getKeyboardView(),AssistantResource.getListAdapter().getUrlImage(imageUrl),title,str);
				} else {
					// 不填有址網址
					AssistantResource.sendSentence(title);
				}
				if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS){
					IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName()+".Hackathon", "Ipeen Send Image", type);
				}
			}
		});

		// The share list is 60 % of the short edge. For example, 1080 px gives 648 px.
		int popupWidth = (int) (DeviceParams.getScreenShortEdge(mContext) * 0.6f);
		shareListView.setBackgroundResource(R.drawable.iqqi_assistant_backaground_popup);

		mShareListPopup = new PopupWindow(shareListView, popupWidth,
				LayoutParams.WRAP_CONTENT);
		mShareListPopup.setClippingEnabled(false);
		mShareListPopup.setSoftInputMode(0x30);
		mShareListPopup.setBackgroundDrawable(new ColorDrawable(0));
		mShareListPopup.setOutsideTouchable(true);
		mShareListPopup.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		// showAtLocation needs the keyboard view to be attached, or the window token is missing.
		mShareListPopup.showAtLocation(AssistantResource.getKeyboardView(), Gravity.CENTER, 0, 0);
		mShareListPopup.setOnDismissListener(IMECommonOperator.getPopupDismissListener());
		// Registering the popup lets closeResourceDialog, called by each button, dismiss this
		// list.
		IMECommonOperator.addResourceDialog(mShareListPopup);
	}
	
	public static void showWebViewWindow(final String url, final FloatWindow.DialogSendListener sendListener, TextSize textSize){
		// Without overlay permission, nothing is shown and no feedback is given.
		if(IQQIFunction.isCanDrawOverlay(mContext)){
		// Any earlier floating window is removed first, so two overlays never stack.
		IMECommonOperator.closeWindowManager();
		final View view = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.iqqi_assistant_dialog_webview, null);

		final WebView webView = (WebView)view.findViewById(R.id.hackathon_dialog_webview);

		GIFImageButton loading = (GIFImageButton) view.findViewById(R.id.hackathon_dialog_imageview_gif);
		final LinearLayout root = (LinearLayout) view.findViewById(R.id.hackathon_dialog_webview_btnroot);
		Button closeBtn = (Button) view.findViewById(R.id.hackathon_dialog_webview_close);
		Button backBtn = (Button) view.findViewById(R.id.hackathon_dialog_webview_back);
		Button browserBtn = (Button) view.findViewById(R.id.hackathon_dialog_webview_browser);
		TextView titleTxView = (TextView) view.findViewById(R.id.hackathon_dialog_webview_send_content);
		TextView titleView = (TextView) view.findViewById(R.id.hackathon_dialog_webview_title);

		titleTxView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/iqqi_fonts.ttf"));
		titleTxView.setText("傳送給" + IQQIFunction.getChatAppName()+ "好友" +  new String(Character.toChars(Integer.parseInt("1147", 16))));

		
		loading.setResourceId(R.drawable.iqqi_assistant_loading);
		// The WebView is configured and the page is loaded before any listeners or sizes are set.
		// Those only affect how the page is shown.
		FloatWindow.setWebView(mContext, url, webView,textSize);

		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back walks the page history first, and closes the window only when there is no
				// history left.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					IMECommonOperator.closeWindowManager();
				}
			}
		});

		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView != null) {
					webView.removeAllViews();
				}
				// Close tears down the page content and the overlay together, the same way the
				// send action does.
				IMECommonOperator.closeWindowManager();
				System.gc();
			}
		});

		titleTxView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's send action runs before the WebView is torn down and the window
				// removed.
				sendListener.onClick();
				if (webView != null) {
					webView.removeAllViews();
				}
				IMECommonOperator.closeWindowManager();
				System.gc();
			}
		});

		browserBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overlay closes before the browser is launched, so the browser is not covered
				// by it.
				IMECommonOperator.closeWindowManager();
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});

		browserBtn.setBackgroundResource(R.drawable.iqqi_icon_browser);
		
		int displayWidth = getWindowSize().getWidth();
		// The status or tool bar height is subtracted, so the layout fractions below divide only
		// the usable area.
		int displayHeight = getWindowSize().getHeight() - DeviceParams.getAndroidToolBarHeight();
		
		// In both orientations the title, button row and WebView fractions add up to the whole
		// usable height: 0.08 + 0.07 + 0.85 and 0.14 + 0.12 + 0.74.
		if(displayHeight>displayWidth){
			titleView.getLayoutParams().height = (int) (displayHeight * 0.08f);
			root.getLayoutParams().height = (int) (displayHeight * 0.07f);
			webView.getLayoutParams().height = (int) (displayHeight * 0.85f);
		}else{
			titleView.getLayoutParams().height = (int) (displayHeight * 0.14f);
			root.getLayoutParams().height = (int) (displayHeight * 0.12f);
			webView.getLayoutParams().height = (int) (displayHeight * 0.74f);			
		}

		// The browser button is kept square and matches the title bar height. The title height
		// must therefore be set before this line.
		browserBtn.getLayoutParams().width = titleView.getLayoutParams().height;
		browserBtn.getLayoutParams().height = titleView.getLayoutParams().height;
		
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Consuming the long press keeps the WebView from starting its own long-press
				// handling, such as text selection.
				return true;
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient());

		webView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				WebView wv = (WebView) v;
				HitTestResult hr = wv.getHitTestResult();
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mWebViewDownX = (int)event.getX();
					mWebViewDownY = (int)event.getY();
					mWebViewStartTime=System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_MOVE:
					// Runs only while the window flags equal 32, and only when the touch is not on
					// an edit field. It then restores flags 40 and brings the keyboard back, so it
					// acts once per switch rather than on every move event.
					if (mWindowParams.flags == 32 && hr != null && hr.getType() != HitTestResult.EDIT_TEXT_TYPE) {
						mWindowParams.flags = 40;
						AssistantResource.setSwitchToAssistant(true);
						InputMethodManager m = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						
						if (!IMEServiceInfo.getService().isInputViewShown()) {
							m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						}
						// mWindowParams and mWindowManager are assigned further down, before
						// addView. No touch can reach this listener before they are set.
						mWindowManager.updateViewLayout(view, mWindowParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					// A tap counts only if the finger moved less than a fiftieth of the short
					// screen edge and was lifted within 200 ms. For example, a 1080 px edge allows
					// under 21 px of movement.
					if (IQQIFunction.absDistance(mWebViewDownX, mWebViewDownY, event.getX(), event.getY()) < DeviceParams.getScreenShortEdge(mContext)/50 && 
							System.currentTimeMillis()-mWebViewStartTime<200){
						// Only a quick tap on an editable web field switches the flags to 32. A
						// drag or long touch leaves the window as it is.
						if(hr != null && hr.getType()==HitTestResult.EDIT_TEXT_TYPE){
							mWindowParams.flags = 32;
							mWindowManager.updateViewLayout(view, mWindowParams);
						}
					}		
					break;
				}
				// Returning false lets the WebView still scroll, click and follow links after this
				// bookkeeping.
				return false;
			}
		});
		// The window manager and params are built only after all listeners are attached. The touch
		// listener relies on both being set by addView time.
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// 使用浮动窗
		mWindowParams = new WindowManager.LayoutParams();
		mWindowParams.type = 2003;
		mWindowParams.format = 1;
		mWindowParams.flags = 40;
		mWindowParams.width = -1;
		mWindowParams.height = displayHeight;
		mWindowParams.x = 0;
		// The vertical offset is half the usable height, moved upward. For example, 1800 px gives
		// y = -900.
		mWindowParams.y = -(displayHeight/2);
		mWindowManager.addView(view, mWindowParams);
		// Registering the window lets closeWindowManager remove this view later.
		IMECommonOperator.addWindowManager(mWindowManager, view);
		}
	}
	
	public static void showSingleChoiceDialog(boolean isSearch, int checkedItem, String[] list,final ItemDialogListener itemDialogListener, String textTitle) {
		View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.iqqi_assistant_dialog_topic, null);
		final ListView topicList = (ListView) view.findViewById(R.id.hackathon_dialog_topic_list);
		final Button closeBtn = (Button) view.findViewById(R.id.hackathon_dialog_topic_cancel);
		TextView title = (TextView) view.findViewById(R.id.hackathon_dialog_topic_title);

		ListAdapterSingleChoice listAdapter = new ListAdapterSingleChoice(mContext, R.layout.iqqi_custom_singlechoice_listview_content, list);
			
		listAdapter.setItemClickStyle(R.drawable.iqqi_assistant_listview_shape_item);
	
		// checkedItem marks the row shown as selected when the list opens.
		listAdapter.setCurrentIndex(checkedItem);
		listAdapter.setTextViewTextSize(IMECommonOperator.getKeyBoardTextSize());
		topicList.setAdapter(listAdapter);
		
		if(textTitle!=null){
			title.setText(textTitle);
		}
		
		listAdapter.setItemOnClickListener(new onItemClickListener(){
			@Override
			public void onClick(int what) {
				// The caller's handler runs before the popup closes, so it can still use dialog
				// state.
				itemDialogListener.onClick(what);
				IMECommonOperator.closeResourceDialog();
			}
		});
		
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IMECommonOperator.closeResourceDialog();
			}
		});
		
		int popupWidth=0, popupHeight=0;
		Display windowsSize = getWindowSize();
		int displayWidth = windowsSize.getWidth()   ;
		int displayHeight = windowsSize.getHeight() - DeviceParams.getAndroidToolBarHeight();
		
		if(displayHeight>displayWidth){
			title.getLayoutParams().height = (int) (displayHeight * 0.08);
			closeBtn.getLayoutParams().height = (int) (displayHeight * 0.075);
			topicList.getLayoutParams().height = (int) (displayHeight * 0.5);
			// Integer division happens before the multiply. For example, 1080 / 4 * 3 = 810, so
			// the width can be a few pixels under exactly three quarters. In landscape the height
			// is used instead, which keeps the dialog narrower than the screen.
			popupWidth=displayWidth/4*3;
		}else{
			title.getLayoutParams().height = (int) (displayHeight * 0.12);
			closeBtn.getLayoutParams().height = (int) (displayHeight * 0.1);
			topicList.getLayoutParams().height = (int) (displayHeight * 0.7);
			popupWidth=displayHeight/4*3;
		}
		// The popup height is the sum of the three parts, and it is used to centre the popup
		// vertically.
		popupHeight = title.getLayoutParams().height + closeBtn.getLayoutParams().height + topicList.getLayoutParams().height;
		int y = IQQIFunction.countPopupCenterCoordinate(mContext, popupHeight);
		DialogController.setPopupParam(AssistantResource.getKeyboardView(), mSingleChoicePopup, view, popupWidth, popupHeight, 0, y, Gravity.BOTTOM);
	}
	
	@SuppressLint("NewApi")
	public static void showUrlDialog(String url){
			final AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.hackathon_dialog_theme);
			
			View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.iqqi_assistant_dialog_webview, null);

			final WebView webView = (WebView)view.findViewById(R.id.hackathon_dialog_webview);
			GIFImageButton loading = (GIFImageButton) view.findViewById(R.id.hackathon_dialog_imageview_gif);
			LinearLayout root = (LinearLayout) view.findViewById(R.id.hackathon_dialog_webview_btnroot);
			TextView title = (TextView) view.findViewById(R.id.hackathon_dialog_webview_title);
			Button backBtn = (Button) view.findViewById(R.id.hackathon_dialog_webview_back);
			Button browserBtn = (Button) view.findViewById(R.id.hackathon_dialog_webview_browser);
			// This dialog reuses the web layout but hides its title, buttons and button row,
			// leaving only the page and the loading image.
			browserBtn.setVisibility(View.GONE);
			root.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
			backBtn.setVisibility(View.GONE);

			loading.setResourceId(R.drawable.iqqi_assistant_loading);
			
			// The page is loaded at the smallest text size, whatever size the floating window
			// uses.
			FloatWindow.setWebView(mContext, url, webView,TextSize.SMALLEST);
			
			builder.setView(view);
			builder.setTitle("IQQI智能輸入法");
			builder.setNegativeButton("close",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// mUrlDialog is assigned by create() below, before the dialog can be shown and
					// its button pressed.
					mUrlDialog.dismiss();
				}
			});
			mUrlDialog = builder.create();
			// The dialog is created here and handed to DialogController; this method never calls
			// show() itself.
			DialogController.setDialogWindow(mUrlDialog,1);
	}
	
	public static void sendCompositeImage(Context context,View parent,Object resource,String content,SpannableString summary){
		if(context!=null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.iqqi_assistant_composite_image_view, null);
			
			final LinearLayout imageRoot = (LinearLayout) view.findViewById(R.id.hackathon_composite_image_root);
			ImageView background = (ImageView) view.findViewById(R.id.hackathon_composite_image_picture);
			TextView text = (TextView) view.findViewById(R.id.hackathon_composite_image_text);
			TextView textSummary = (TextView) view.findViewById(R.id.hackathon_composite_image_summary);
			
			final ImageView twitterShare = (ImageView) view.findViewById(R.id.hackathon_composite_image_twitter);
			final ImageView fbShare = (ImageView) view.findViewById(R.id.hackathon_composite_image_fb);
			final ImageView igShare = (ImageView) view.findViewById(R.id.hackathon_composite_image_ig);
			final ImageView normalShare = (ImageView) view.findViewById(R.id.hackathon_composite_image_share);
			TextView close = (TextView) view.findViewById(R.id.hackathon_composite_image_close);	
			
			
			close.setTypeface(IMECommonOperator.getIQQIFont());
			close.setBackgroundColor(Color.argb(128, 150, 150, 150));
			close.setText(new String(Character.toChars(Integer.parseInt("125E", 16))));
			
			// The share image popup is 80 % of the short edge. For example, 1080 px gives 864 px.
			final int popupWidth = (int) (DeviceParams.getScreenShortEdge(context)*0.8f);
			final PopupWindow picPopup = new PopupWindow(view,popupWidth,LayoutParams.WRAP_CONTENT);
			
			// This is a mutable holder, so the final listeners can read the drawable and scale
			// that are filled in later in this method.
			class ImageInfo{
				Drawable animDrawable = null;
				float scale = 0;
			}
			
			final ImageInfo imageInfo = new ImageInfo();
			
			OnClickListener shareListener = new OnClickListener(){
				@Override
				public void onClick(View view) {
					// The popup is dismissed at once, before the slower image encoding and
					// sharing.
					picPopup.dismiss();
					Uri imageUri;
					// An Integer resource means a keyboard theme image. Facebook then receives a
					// random text with the store link instead of an image. Other apps get an image
					// only if the drawable loaded; otherwise nothing is shared.
					if(resource instanceof Integer){
						if(((String)view.getTag()).equals("com.facebook.katana")){
							IQQIFunction.sharedByPackageName(context, null, (String)view.getTag(),getRandomShareContent(context,String.valueOf(IQQIConfig.Settings.KEYBOARD_SKIN_VALUE)) +" https://play.google.com/store/apps/details?id="+context.getPackageName());
						}
						else{
							if(imageInfo.animDrawable!=null){
								imageUri = getImageUri(context,ImageProcess.convertDrawableToBitmap(imageInfo.animDrawable));
								picPopup.dismiss();
								IQQIFunction.sharedByPackageName(context, null, (String)view.getTag(),imageUri);
							}
						}
					}else{
						// Any other resource is shared as a snapshot of the rendered image area,
						// including its text.
						imageUri = getImageUri(context,ImageProcess.getViewDrawingCache(imageRoot));
						picPopup.dismiss();
						IQQIFunction.sharedByPackageName(context, null, (String)view.getTag(),imageUri);						
					}
					if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS){
						if(resource instanceof Integer)
							IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName(), "分享鍵盤主題", (String)view.getTag());
						else
							IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName(), "分享美食頻道", (String)view.getTag());
				
					}					
				}
			};
			
			twitterShare.setTag("com.twitter.android");
			fbShare.setTag("com.facebook.katana");
			igShare.setTag("com.instagram.android");
			twitterShare.setOnClickListener(shareListener);
			fbShare.setOnClickListener(shareListener);
			igShare.setOnClickListener(shareListener);
			
			Handler yoyoHandler = new Handler();
			final Runnable yoyoRunnable = new Runnable(){
				@Override
				public void run() {
					YoYo.with(Techniques.Tada).duration(1200).playOn(fbShare);
					YoYo.with(Techniques.Tada).duration(1200).playOn(twitterShare);
					YoYo.with(Techniques.Tada).duration(1200).playOn(igShare);
					YoYo.with(Techniques.Tada).duration(1200).playOn(normalShare);
				}
			};
			// The share icons shake once, 1.5 s after this method runs. The posted callback is not
			// cancelled if the popup is closed earlier.
			yoyoHandler.postDelayed(yoyoRunnable, 1500);
			
			normalShare.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {
					Uri imageUri;
					// The generic share prefers the theme drawable. Otherwise it uses a snapshot
					// of the image area.
					if(imageInfo.animDrawable!=null)
						imageUri = getImageUri(context,ImageProcess.convertDrawableToBitmap(imageInfo.animDrawable));
					else
						imageUri = getImageUri(context,ImageProcess.getViewDrawingCache(imageRoot));
					picPopup.dismiss();
					// Unlike the per-app icons, this shares the image through the chat app share
					// route.
					IQQIFunction.sharedOnChatApp(context,imageUri);
					if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS){
						if(resource instanceof Integer)
							IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName(), "分享鍵盤主題", "清單分享");
						else
							IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName(), "分享美食頻道", "清單分享");
					}
				}});

	 
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					picPopup.dismiss();
					System.gc();
				}
			});
			
			if(resource instanceof Bitmap){
				background.setImageBitmap((Bitmap)resource);
				// scale feeds the height math below. The image height is the width divided by this
				// value.
				imageInfo.scale = ImageProcess.getImageScale((Bitmap)resource);
				
			}else if(resource instanceof Integer){
				 try{
					background.setImageResource((Integer)resource);
					imageInfo.animDrawable= context.getResources().getDrawable((Integer)resource);
				 	imageInfo.scale = ImageProcess.getImageScale(imageInfo.animDrawable);
				 }catch(OutOfMemoryError e){
					 return;
				 }
			}
			
			if(summary!=null){
				// The title size scales with the popup. For example, an 864 px popup gives 57 px
				// text.
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, popupWidth/15);
				text.setText(content);
				textSummary.setText(summary);
				// Both texts are measured with no limit, so their natural single-line heights are
				// known before the layout sizes are set.
				text.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				textSummary.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				Paint textPaint = text.getPaint();
				int textWidth = (int) textPaint.measureText(content);
				// If the title is wider than the popup, twice the one-line height is reserved,
				// allowing for one wrap.
				if(textWidth>popupWidth){
					text.getLayoutParams().height = text.getMeasuredHeight()*2;
				}else{
					text.getLayoutParams().height = text.getMeasuredHeight();
				}
				

			}else{
				// Without a summary, both text views are hidden, and the image gets a pale
				// backdrop instead.
				text.setVisibility(View.GONE);
				textSummary.setVisibility(View.GONE);
				background.setBackgroundColor(Color.argb(80, 255, 255, 255));
			}
			
			// Skin type 1 uses a blurred copy of the skin's special background. This assumes that
			// background is a BitmapDrawable.
			if(CommonConfig.SkinStyle.valueType(CommonConfig.SkinStyle.valueOf(IQQIConfig.Settings.KEYBOARD_SKIN_VALUE)) == 1){
				Bitmap my_btn = ((BitmapDrawable)SkinResource.getSpecialBackground(0)).getBitmap(); 
				my_btn = ImageProcess.fastBlur(my_btn, 3);
				((LinearLayout) close.getParent().getParent()).setBackgroundDrawable(new BitmapDrawable(my_btn));
			}else{
				((LinearLayout) close.getParent().getParent()).setBackgroundResource(SkinResource.getNomalBackaground());

			}
			// Padding is a twenty-fourth of the short edge, treated as dp and converted to pixels.
			int padding = (int) IQQIFunction.convertDpToPixel(DeviceParams.getScreenShortEdge(context)/24, context);
			
			((View) (imageRoot.getParent())).getLayoutParams().width = popupWidth;
			((View) (imageRoot.getParent())).getLayoutParams().height = (int) ((popupWidth/imageInfo.scale) + text.getLayoutParams().height + textSummary.getMeasuredHeight());
			background.getLayoutParams().width = (int) (popupWidth-(padding*2));
			// The image is narrowed by the padding on both sides. Its height is divided by the
			// same scale, so the aspect ratio stays intact.
			background.getLayoutParams().height = (int) (((popupWidth-(padding*2))/imageInfo.scale) );
			if(textSummary.getVisibility()==View.VISIBLE){
				// The text widths are fixed only when the summary is shown, so the text wraps
				// within the padded image width.
				text.getLayoutParams().width = popupWidth-(padding*2);
				textSummary.getLayoutParams().width = popupWidth-(padding*2);
			}
			
			((LinearLayout)normalShare.getParent()).setLayoutParams(new LinearLayout.LayoutParams(
            		LinearLayout.LayoutParams.MATCH_PARENT,DeviceParams.getScreenShortEdge(context)/8));
			
			// The popup must be measured here so its measured height exists for the centring
			// offset below.
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			
			picPopup.setSoftInputMode(0x30);
			picPopup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.iqqi_background_popup_stroke));
			picPopup.setClippingEnabled(false);
			// The popup is centred vertically using the height measured above.
			picPopup.showAtLocation(parent,Gravity.BOTTOM, 0,IQQIFunction.countPopupCenterCoordinate(context,view.getMeasuredHeight()));
			// Registering the popup lets closeResourceDialog dismiss it along with the other
			// resource popups.
			IMECommonOperator.addResourceDialog(picPopup);
		}
	}
	
	private static String getRandomShareContent(Context context,String SKIN_VALUE){
		String[] stringArray;
		if(SKIN_VALUE.equals(context.getString(R.string.iqqi_setting_skin_value_interstellar)))
			stringArray = context.getResources().getStringArray(R.array.iqqi_feature_share_list_interstellar);
		else
			stringArray = context.getResources().getStringArray(R.array.iqqi_feature_share_list_firework);
		
		// This picks index 0, 1 or 2, so both string arrays need at least three entries.
		return stringArray[(int)(Math.random()*3)];
	}
	
	/**
	 * Every share writes to the same file name, so each new image replaces the one before it.
	 */
	private static Uri getImageUri(Context context,Bitmap bm) {
		String pathImage = FileHelper.getIQQIPath(context,4); 
		String fileName = "shareCatch.png";
		FileHelper.writeFileBitmap(pathImage, fileName, bm);
	    return Uri.fromFile(new File(pathImage+"/"+fileName));
	}
	
	public interface ItemDialogListener {
		void onClick(int index);
	}
	
	public interface DialogSearchListener {
		void onClick(int which);
	}
	
	/**
	 * This returns the default display, whose width and height drive every layout ratio here.
	 */
	private static Display getWindowSize(){
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display;
	}
	
}
