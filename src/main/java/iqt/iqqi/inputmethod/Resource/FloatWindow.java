package iqt.iqqi.inputmethod.Resource;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;

/**
 * Shows a web page in a system overlay window, with buttons to go back, close, open the page in a
 * browser or send content.
 */
public class FloatWindow {

	/**
	 * These are static, so only the latest window's touch state and layout params are kept.
	 */
	private static double mWebViewStartTime;
	private static int mWebViewDownX;
	private static int mWebViewDownY;
    private static WindowManager mWindowManager;
    private static WindowManager.LayoutParams mWindowParams;

    public interface DialogSendListener {
		void onClick();
	}

	public static void showWebViewWindow(final Context context, final String Url, final DialogSendListener send, WebSettings.TextSize textSize) {
		// Nothing is shown unless overlay drawing is allowed.
		if(IQQIFunction.isCanDrawOverlay(context)){
			// Any window already open is closed first, so one overlay is shown at a time.
			IMECommonOperator.closeWindowManager();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view = inflater.inflate(R.layout.iqqi_floatwindow_webview, null);
			final WebView webView = (WebView) view.findViewById(R.id.iqqi_floatwindow_webview_webview);
			final LinearLayout root = (LinearLayout) view.findViewById(R.id.iqqi_floatwindow_webview_btnroot);

			final TextView close = (TextView) view.findViewById(R.id.iqqi_floatwindow_webview_leave);
			final Button back = (Button) view.findViewById(R.id.iqqi_floatwindow_webview_back);
			final Button browser = (Button) view.findViewById(R.id.iqqi_floatwindow_webview_browser);
			final TextView sendContent = (TextView) view.findViewById(R.id.iqqi_floatwindow_webview_send_content);
			sendContent.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/iqqi_fonts.ttf"));

			sendContent.setText("傳送給"+IQQIFunction.getChatAppName()+"好友"+ new String(Character.toChars(Integer.parseInt("1147", 16))));

			setWebView(context, Url, webView, textSize);

			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						// Going back from the first page closes the window.
						IMECommonOperator.closeWindowManager();
					}
				}
			});

			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (webView != null) {
						webView.removeAllViews();
					}
					IMECommonOperator.closeWindowManager();
					System.gc();
				}
			});

			sendContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					send.onClick();
					if (webView != null) {
						webView.removeAllViews();
					}
					IMECommonOperator.closeWindowManager();
					System.gc();
				}
			});

			browser.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IMECommonOperator.closeWindowManager();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});

			Display dis = DeviceParams.getDefaultDisplay(context);
			browser.setBackgroundResource(R.drawable.iqqi_icon_browser_black);

			int displayWidth = dis.getWidth();
			int displayHeight_origin = dis.getHeight();
			// Sizes come from the height less the system bar; in portrait the button row takes 6%
			// and the web view 87%, for example 1800 px gives 108 and 1566.
			int displayHeight = displayHeight_origin- DeviceParams.getAndroidToolBarHeight();
			if(displayHeight>displayWidth){
				root.getLayoutParams().height = (int) (displayHeight*0.06f);
				webView.getLayoutParams().height = (int) (displayHeight*0.87f);
				browser.getLayoutParams().width = (int) (displayHeight*0.07f);
			}else{
				root.getLayoutParams().height = (int) (displayHeight*0.11f);
				webView.getLayoutParams().height = (int) (displayHeight*0.765f);
				browser.getLayoutParams().width = (int) (displayHeight*0.125f);
			}
			// The browser button is kept square.
			browser.getLayoutParams().height = browser.getLayoutParams().width;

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
					WebView.HitTestResult hr =((WebView)v).getHitTestResult();

					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							mWebViewDownX = (int)event.getX();
							mWebViewDownY = (int)event.getY();
							mWebViewStartTime = System.currentTimeMillis();
							break;
						case MotionEvent.ACTION_UP:
							// A quick tap on an editable field makes the window focusable for typing
							if (IQQIFunction.absDistance(mWebViewDownX,mWebViewDownY,event.getX(),event.getY())<DeviceParams.getScreenShortEdge(context)/50 && System.currentTimeMillis()-mWebViewStartTime<200
									&& hr!=null && hr.getType() == 9 ) {
									// Dropping FLAG_NOT_FOCUSABLE lets the overlay take focus so
									// the keyboard can type into the page.
									mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
									mWindowManager.updateViewLayout(view, mWindowParams);
								}
							break;
						case MotionEvent.ACTION_MOVE:
							// When a move lands off the editable hit type, the window turns
							// non-focusable again and the keyboard is toggled.
							if(mWindowParams.flags == WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL  && hr!=null && hr.getType() != 9) {
								mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
								InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
								if(!IMEServiceInfo.getService().isInputViewShown()){
									imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
								}
								mWindowManager.updateViewLayout(view, mWindowParams);
							}
							break;
						default:
							break;
					}
					// Returning false lets the WebView still handle the touch itself.
					return false;
				}
			});

			// These are assigned after the listeners are set up but before any touch can arrive,
			// since the view is added only below.
			mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			mWindowParams = new WindowManager.LayoutParams();
			mWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            mWindowParams.format = 1;
			// The window starts non-focusable, so input keeps going to the app underneath until an
			// editable field is tapped.
			mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			mWindowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			mWindowParams.height = displayHeight;

			mWindowParams.x = 0;
			// Moves the window up by half its height from the default gravity position.
			mWindowParams.y = -(displayHeight/2);

			mWindowManager.addView(view, mWindowParams);
			IMECommonOperator.addWindowManager(mWindowManager, view);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public static void setWebView(final Context context, final String Url, final WebView webView, WebSettings.TextSize textSize){
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setTextSize(textSize);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		// Images stay blocked until the page has finished loading and are unblocked in
		// onPageFinished.
		webSettings.setBlockNetworkImage(true);
		webView.loadUrl(Url);

		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		webView.setLongClickable(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				webView.getSettings().setBlockNetworkImage(false);
				webView.setVisibility(View.VISIBLE);
				super.onPageFinished(webView, url);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				super.shouldOverrideUrlLoading(webView, url);
				iqlog.i("","shouldOverrideUrlLoading url:"+url);

				iqlog.i("","shouldOverrideUrlLoading Uri.parse(url).getHost():"+Uri.parse(url).getHost());
				// URLs with no host, such as scheme-only links, go to an outside activity; all
				// others load in this view.
				if(Uri.parse(url).getHost()==null){
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						iqlog.i("","shouldOverrideUrlLoading no activity for url:"+url);
					}
				}else{
					view.loadUrl(url);
				}
				// Returning true means this client always handles the navigation itself.
				return true;
			}
		});

	}



}
