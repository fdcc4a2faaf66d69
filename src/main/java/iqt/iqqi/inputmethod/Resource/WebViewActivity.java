package iqt.iqqi.inputmethod.Resource;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends Activity {
	private Button mButtonClose;
	private WebView mWebViewBrowser;	
	
	/**
	 * Shared across instances, so the URL must be set before the activity is created; null leaves
	 * the page empty.
	 */
	private static String mURL = null;
	public static void setWebViewUrl(String url){
		mURL = url;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iqqi_webview);
		
		mWebViewBrowser = (WebView) findViewById(R.id.webview);
		mButtonClose = (Button) findViewById(R.id.buttonClose);
		
		WebSettings websettings = mWebViewBrowser.getSettings();
		
		websettings.setSupportZoom(true); 
		websettings.setBuiltInZoomControls(true);
		websettings.setJavaScriptEnabled(true);
		 
		websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);    
		websettings.setAppCacheEnabled(false);    	
		websettings.setDomStorageEnabled(true); 

		// A plain client keeps followed links inside this WebView.
		mWebViewBrowser.setWebViewClient(new WebViewClient());
		
		if(mURL != null)
			mWebViewBrowser.loadUrl(mURL);
		
		// Closing only finishes this activity; the stored URL stays for the next launch.
		mButtonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
        });
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();	
    }
}
