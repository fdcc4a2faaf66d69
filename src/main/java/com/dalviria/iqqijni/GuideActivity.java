package com.dalviria.iqqijni;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.market.IQQIMarketActivity;
import com.dalviria.iqqijni.preference.IMELanguageActivity;
import com.dalviria.iqqijni.preference.OpenAlbumActivity;
import com.dalviria.iqqijni.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.ImageProcess;
import iqt.iqqi.inputmethod.Resource.Helper.Network;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class GuideActivity extends Activity implements View.OnClickListener{
	
	private ImageView mImageBackground1, mImageBackground2, mImageBackgroundMask;
	private ImageView mImageSelectButton1, mImageSelectButton2;
	private TextView mSelectText, mSelectPrivacy;
	private ImageView mImageLanguage;
	private TextView mLanguageEarth, mLanguageAdd, mLanguageNext, mLanguageDone;
	private LinearLayout mLanguageItemRoot;
	private RelativeLayout mLanguageRoot, mLanguageAddRoot, mSelectRoot;
	private Display mDisplay;
	private DisplayMetrics mDisplayMetrics;
	private int mShortEdge;
	private String mAppName = "", mFirstStepTitle = "",  mSecondStepTitle = "";
	private ProgressDialog mDialog;
	private View[] mPageView;
	
	private String TAG = "GuideActivity";
	
	public static String mInputMethodActivityName = "";
	private static Context m_Context;
	private static boolean isGuideDeclareShow = false;
	private GuideService mGuideService;
	private boolean mStep1Finish = false, mStep2Finish = false;
	private int mCurrentPage = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.com_dalviria_iqqijni_guideactivity);
		
    	m_Context = this.getApplicationContext();
    	IMEController.initialBasicInfo(this);
    	new SkinResource(this);
    	
    	mDisplay = DeviceParams.getDefaultDisplay(m_Context);
    	mDisplayMetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
	    mSelectRoot = (RelativeLayout) findViewById(R.id.iqqi_guide_select_root);
	    mLanguageRoot = (RelativeLayout) findViewById(R.id.iqqi_guide_language_root);
	    initialPageView(mSelectRoot, mLanguageRoot);
	    mImageBackground1 = (ImageView) findViewById(R.id.iqqi_guide_background_1);
	    mImageBackground2 = (ImageView) findViewById(R.id.iqqi_guide_background_2);
	    mImageSelectButton1 = (ImageView) findViewById(R.id.iqqi_guide_select_button_1);
	    mImageSelectButton2 = (ImageView) findViewById(R.id.iqqi_guide_select_button_2);
	    mImageBackgroundMask = (ImageView) findViewById(R.id.iqqi_guide_background_mask);
	    mSelectText = (TextView) findViewById(R.id.iqqi_guide_select_text);
	    mSelectPrivacy = (TextView) findViewById(R.id.iqqi_guide_select_privacy);
	    mLanguageItemRoot = (LinearLayout) findViewById(R.id.iqqi_guide_language_item_root);
	    mLanguageAddRoot = (RelativeLayout) findViewById(R.id.iqqi_guide_language_add_root);
	    mImageLanguage = (ImageView) findViewById(R.id.iqqi_guide_language_image);
		mLanguageEarth = (TextView) findViewById(R.id.iqqi_guide_language_earth);
		mLanguageAdd = (TextView) findViewById(R.id.iqqi_guide_language_add);
		mLanguageNext = (TextView) findViewById(R.id.iqqi_guide_language_next);
		mLanguageDone = (TextView) findViewById(R.id.iqqi_guide_language_done);

	    // The privacy link is opened only after the domain answers. When the "SearchTyping"
	    // component is alive, a separate URL is opened, although the check is always made against
	    // the IQQI domain URL.
	    setSpanStringWithUrl(R.string.iqqi_feature_guide_privacy_statement_1, R.string.iqqi_feature_guide_privacy_statement_2, -1, new ClickableSpan() {
            public void onClick(View view) {
                    final String url = getResources().getString(R.string.iqqi_feature_guide_privacy_url);
                    final String dejavu_url = getResources().getString(R.string.iqqi_feature_guide_privacy_dejavu_url);
                    
                    final Network.AsyncResponse asyncFinishListener = new Network.AsyncResponse(){
                            @Override
                            public void AsyncFinishListener(boolean connectSuccess) {
                                if(connectSuccess){
                                        Intent intent;
                                        if(IMEController.isIMEAlive("SearchTyping")){
                                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dejavu_url));
                                        }else{
                                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Network.getIQQIDomain() + url));
                                        }
                                        startActivity(intent);
                                }
                            }
                    };
                    String checkLink = Network.getIQQIDomain() + url;
                    Network.checkWebsiteExist(GuideActivity.this, checkLink, asyncFinishListener, false);
                    
                    // GA
                    if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS) {
                    	if (IMECommonOperator.getGoogleAnalyticsFramework() != null) {
                    		IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(GuideActivity.this, getPackageName(), "啟用導引", "觀看隱私權連結");	
                        }
                    }
            }	
	    }, mSelectPrivacy);

	    mShortEdge = DeviceParams.getScreenShortEdge(this);
	    // Text sizes are in pixels relative to the short edge: 11% for the title and 4% for the
	    // privacy line. For example, a 1080 edge gives about 119 and 43 pixels.
	    mSelectText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mShortEdge * 0.11f);
	    mSelectPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_PX, mShortEdge * 0.04f);
	    mImageBackgroundMask.setOnClickListener(this);
	    mImageSelectButton1.setOnClickListener(this);
	    mImageSelectButton2.setOnClickListener(this);
	    mLanguageAddRoot.setOnClickListener(this);
	    mLanguageDone.setOnClickListener(this);
		
	    // The returned map is not used; the call only makes SettingProvider load its settings
	    // early.
	    SettingProvider.getInstance(this).getHashMap();
	    setSelectButtonXY();

	    mAppName = getString(R.string.iqqi_version_app_name);
	    mFirstStepTitle = getString(R.string.iqqi_feature_guide_firststep_title);
	    mSecondStepTitle = getString(R.string.iqqi_feature_guide_secondstep_title);
    }
    
    /**
     * Chooses the page from the input method state. Step 1 runs while IQQI is not enabled. Step 2
     * runs while it is enabled but not the default. Step 3, the language page, runs once, until
     * the language flag is set. After that the market opens, either below Android M or when
     * storage write is granted. Otherwise the guide closes.
     */
    private void initialCurrentPage(){
    	String currentInputMethodId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
    	mImageBackgroundMask.setBackgroundResource(R.drawable.iqqi_background_guide_mask);
    	final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    	// Each step first sets the bitmap to null, then decodes a fresh one sized for the display,
    	// using the landscape image when width is greater than height.
    	if(!isIQQIInputMethod(m_Context)){	//Steps: 1
    		setCurrentPage(0);
    		mImageBackground1.setImageBitmap(null);
    		int res_bkg = R.drawable.iqqi_background_guide_step_1;
    		if(mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels){
    			res_bkg = R.drawable.iqqi_background_guide_step_1_land;
    		}
    		mImageBackground1.setImageBitmap(ImageProcess.compressionPicture(m_Context, res_bkg, mDisplay));
        	mImageSelectButton1.setBackgroundResource(R.drawable.iqqi_btn_guide_select_step_1);
    	    mImageBackground1.setVisibility(View.VISIBLE);
    	    mImageSelectButton1.setVisibility(View.VISIBLE);
    	    mImageBackground2.setVisibility(View.GONE);
    	    mImageSelectButton2.setVisibility(View.GONE);
        	mSelectText.setText(mFirstStepTitle + " IQQI");
        	mSelectPrivacy.setVisibility(View.VISIBLE);
    	    // Clearing the guide-shown flag keeps onWindowFocusChanged polling until IQQI becomes
    	    // the default input method.
    	    IQQIFunction.commitPreferences(this, getString(R.string.iqqi_feature_guide_key_guide_show), false);
    	}else if(isIQQIInputMethod(m_Context) && !currentInputMethodId.equals(getInputMethodId(m_Context, this.getPackageName()))){ //Steps: 2
    		setCurrentPage(0);
    		mImageBackground2.setImageBitmap(null);
    		int res_bkg = R.drawable.iqqi_background_guide_step_2;
    		if(mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels){
    			res_bkg = R.drawable.iqqi_background_guide_step_2_land;
    		}
    		mImageBackground2.setImageBitmap(ImageProcess.compressionPicture(m_Context, res_bkg, mDisplay));
        	mImageSelectButton2.setBackgroundResource(R.drawable.iqqi_btn_guide_select_step_2);
    		mImageBackground2.setVisibility(View.VISIBLE);
    	    mImageSelectButton2.setVisibility(View.VISIBLE);
    	    mImageBackground1.setVisibility(View.GONE);
    	    mImageSelectButton1.setVisibility(View.GONE);
        	mSelectText.setText(mSecondStepTitle + " IQQI");
        	mSelectPrivacy.setVisibility(View.GONE);
    	    IQQIFunction.commitPreferences(this, getString(R.string.iqqi_feature_guide_key_guide_show), false);
    	    // The language flag is reset here so the language page shows again after IQQI has been
    	    // chosen.
    	    IQQIFunction.commitPreferences(this, getString(R.string.iqqi_feature_guide_key_language_show), false);
    	}else if(IQQIConfig.Functions.SUPPORT_DOWNLOAD_DICTIONARY && !pref.getBoolean(getString(R.string.iqqi_feature_guide_key_language_show), false)){ //Steps: 3
    		ArrayList<String> permission = new ArrayList<String>();
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
				permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED ||
					ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED ||
					ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
				permission.add(Manifest.permission.GET_ACCOUNTS);
				permission.add(Manifest.permission.READ_CONTACTS);
				permission.add(Manifest.permission.READ_PHONE_STATE);
			}
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
				permission.add(Manifest.permission.RECORD_AUDIO);
			}
			// The permission request is made only when at least one group is missing. The callback
			// is empty, so the page goes on either way and is rebuilt on the next resume.
			if(permission.size() > 0){
	        	// We don't have permission so prompt the user
	        	ActivityCompat.requestPermissions(this, permission.toArray(new String[permission.size()]),0);
			}
			
			setCurrentPage(1);
			int res_bkg;
			int imageSize;
    		// In landscape the layout is sized from the height and the items sit at the bottom
    		// right. In portrait it is sized from the width and centred at the bottom. For
    		// example, a 1080-pixel width gives a 1080-pixel square image, item root width 756
    		// (0.7), padding 43 (1/25), corner radius 54 (1/20).
    		if(mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels){
    			res_bkg = R.drawable.iqqi_background_guide_emoji_land;
    			imageSize = mDisplayMetrics.heightPixels;
    			
    			RelativeLayout.LayoutParams rpl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    			rpl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    			rpl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    			rpl.bottomMargin = imageSize / 15;
    			rpl.rightMargin = imageSize / 15;
        		mLanguageItemRoot.setLayoutParams(rpl);
        		
        		RelativeLayout.LayoutParams rpl2 = new RelativeLayout.LayoutParams(imageSize, imageSize);
        		rpl2.rightMargin = imageSize/10;
        		mImageLanguage.setLayoutParams(rpl2);
    		}else{
    			res_bkg = R.drawable.iqqi_background_guide_emoji;
    			imageSize = mDisplayMetrics.widthPixels;
    			
    			RelativeLayout.LayoutParams rpl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    			rpl.addRule(RelativeLayout.CENTER_IN_PARENT);
    			rpl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    			rpl.bottomMargin = imageSize / 10;
        		mLanguageItemRoot.setLayoutParams(rpl);
        		
        		RelativeLayout.LayoutParams rpl2 = new RelativeLayout.LayoutParams(imageSize, imageSize);
        		rpl2.topMargin = imageSize/10;
        		mImageLanguage.setLayoutParams(rpl2);
    		}
    		LayoutParams params;
    		params = mLanguageItemRoot.getLayoutParams();
            // This changes the existing params object in place. The next line then replaces the
            // image params set in the branch above, so the image loses its margins and keeps only
            // the square size.
            params.width = (int) ((float) imageSize * 0.7f);
            params = new RelativeLayout.LayoutParams(imageSize, imageSize);
            mImageLanguage.setLayoutParams(params);
            int padding = imageSize / 25;
	    	mImageLanguage.setPadding(padding, padding, padding, padding);
	    	mImageLanguage.setImageBitmap(ImageProcess.compressionPicture(m_Context, res_bkg, mDisplay));
	    	mLanguageEarth.setTypeface(IMECommonOperator.getIQQIFont());
	    	mLanguageEarth.setText(new String(Character.toChars(Integer.parseInt("121C", 16))));
	    	mLanguageEarth.setTextSize(TypedValue.COMPLEX_UNIT_PX, imageSize / 10);
	    	mLanguageEarth.setTextColor(Color.rgb(0, 108, 162));
	    	RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mLanguageEarth.getLayoutParams();
	        // A 5dp margin converted with the system density, for example 10 pixels at density
	        // 2.0.
	        relativeParams.leftMargin = (int) (5 * Resources.getSystem().getDisplayMetrics().density);
	    	mLanguageNext.setTypeface(IMECommonOperator.getIQQIFont());
	    	mLanguageNext.setText(new String(Character.toChars(Integer.parseInt("1261", 16))));
	    	mLanguageNext.setTextSize(TypedValue.COMPLEX_UNIT_PX, imageSize / 11);
	    	mLanguageNext.setTextColor(Color.rgb(0, 108, 162));
	    	RelativeLayout.LayoutParams relativeParams2 = (RelativeLayout.LayoutParams) mLanguageNext.getLayoutParams();
	        relativeParams2.rightMargin = (int) (5 * Resources.getSystem().getDisplayMetrics().density);
	    	
	    	mLanguageAdd.setTextSize(TypedValue.COMPLEX_UNIT_PX, imageSize / 18);
	    	mLanguageDone.setTextSize(TypedValue.COMPLEX_UNIT_PX, imageSize / 18);
	    	mLanguageDone.setPadding(padding, padding, padding, padding);
	    	LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mLanguageDone.getLayoutParams();
	        params2.topMargin = imageSize / 15;
	    	mLanguageAddRoot.setPadding(padding, padding, padding, padding);
	    	
	    	mLanguageAdd.setText(R.string.iqqi_feature_guide_language_add);
	    	mLanguageAddRoot.setBackgroundDrawable(ImageProcess.getDynamicShape(new int[]{Color.WHITE}, 
    				null,
    				new int[]{-7197527}, 
    				null, 
    				imageSize / 20, 
    				GradientDrawable.RECTANGLE));
    		mLanguageDone.setBackgroundDrawable(ImageProcess.getDynamicShape(new int[]{-12562221}, 
    				null,
    				new int[]{-7197527}, 
    				null, 
    				imageSize / 20, 
    				GradientDrawable.RECTANGLE));
    		
    	}else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (checkWritePermission() && pref.getBoolean(getString(R.string.iqqi_feature_guide_key_language_show), false))){
	    	openMarket();
    	}else{
    		finish();
    	}
    }
    
    private boolean checkWritePermission(){
    	return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0;
    }
    
    private void openMarket(){
		// A null background on the done button means the language page was never built in this
		// instance, so the button is hidden before the market opens.
		if(mLanguageDone.getBackground() == null){
			mLanguageDone.setVisibility(View.GONE);
		}
    	
    	try
	    {
	    	// Any failure to show the progress dialog is ignored so the timed steps below still
	    	// run.
	    	mDialog = ProgressDialog.show(this, "", "", true);
	    }
	    catch(Exception e)
	    {
	    }

        // The keyboard is hidden and the guide closes 1000 ms after the market is opened at 100
        // ms, so the market launch is already underway when finish runs.
        new Handler().postDelayed(new Runnable(){
        	public void run() {
        		if(IMEServiceInfo.getService() != null){
        			IMEServiceInfo.getService().requestHideSelf(0);
        		}
        		finish();
	    }}, 1000);
	    new Handler().postDelayed(new Runnable(){
		public void run() {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 	
			// SHOW_FORCED on the language root asks for the soft keyboard before the market
			// activity starts.
			imm.showSoftInput(mLanguageRoot, InputMethodManager.SHOW_FORCED);	
			
	    	Intent intent = new Intent();
			intent.setClass(GuideActivity.this, IQQIMarketActivity.class);
	    	startActivity(intent);
        }}, 100);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
    }
    
    /**
     * Only the middle string is clickable. A resEnd of -1 means there is no trailing text. The
     * span runs from the end of start to the end of center, exclusive at both ends.
     */
    private void setSpanStringWithUrl(int resStart, int resCenter, int resEnd, ClickableSpan url, TextView view){
    	String start = getString(resStart);
    	String center = getString(resCenter);
    	String end = "";
    	if(resEnd != -1){
    		end = getString(resEnd);
    	}
    	SpannableString url_string = new SpannableString(start + center + end);
    	url_string.setSpan(url, start.length(), (start.length() + center.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	view.setText(url_string);
    	// LinkMovementMethod is needed for the ClickableSpan to receive taps.
    	view.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    /**
     * Sizes whichever select button is visible to a third of the short screen edge and centres it
     * horizontally. In landscape the button and title are centred together vertically. In portrait
     * the button starts at mid-height. For example, a 1080 short edge gives a 356 button,
     * translated 362 on a 1080-wide screen. The title sits 10dp below the button.
     */
    private void setSelectButtonXY(){
    	int width = mDisplayMetrics.widthPixels;
    	int buttonSize = (int) ((float) DeviceParams.getScreenShortEdge(m_Context) * 0.33f);
    	ImageView button = mImageSelectButton1;
    	if(mImageSelectButton1.getVisibility()==View.VISIBLE){
    		button = mImageSelectButton1;
    	}else{
    		button = mImageSelectButton2;
    	}
    	RelativeLayout.LayoutParams rpl = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
    	button.setLayoutParams(rpl);
    	// Translation is used only above API 11. Older versions fall back to rule-based layout
    	// beneath anchor id 1.
    	if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
    		// Measuring with UNSPECIFIED specs gives the title's natural size, which is needed
    		// before centring it.
    		mSelectText.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
            button.setTranslationX(width / 2 - buttonSize / 2);
            int positionY;
            if(width > mDisplayMetrics.heightPixels){
            	positionY = mDisplayMetrics.heightPixels / 2 - (mSelectText.getMeasuredHeight() + buttonSize) / 2;
            }else{
            	positionY = mDisplayMetrics.heightPixels / 2;
            }
            button.setTranslationY(positionY);
            mSelectText.setTranslationX(width / 2 - mSelectText.getMeasuredWidth() / 2);
            mSelectText.setTranslationY(positionY + buttonSize + IQQIFunction.convertDpToPixel(10, this));
    	}else{
    		rpl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		rpl.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		rpl.addRule(RelativeLayout.BELOW, 1);
    		mSelectText.setLayoutParams(rpl);
    	}
    }
    
    /**
     * Each tap moves the user on from the current state. The analytics labels record which earlier
     * steps this instance went through. mStep2Finish is set when step 1 sends the user to
     * settings, so a later step 2 is reported as part of a chain. mStep1Finish is never set here.
     */
    private void checkEnableInputMethod(){
		String currentInputMethodId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
		if(!isIQQIInputMethod(m_Context)){
			popupGuideDialog_FirstStep();
			mStep2Finish = true;
			if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS){
				if(IMECommonOperator.getGoogleAnalyticsFramework() != null){
					if(mStep1Finish){
						IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName(), "啟用導引", "*-勾選隱私權 → 啟用IQQI");	
					}else{
						IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName(), "啟用導引", "-啟用IQQI");
					}
				}
			}
    	}else if(isIQQIInputMethod(m_Context) && !currentInputMethodId.equals(getInputMethodId(m_Context, this.getPackageName()))){
			popupGuideDialog_SecondStep();
			if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS){
				if(IMECommonOperator.getGoogleAnalyticsFramework() != null){
					if(mStep1Finish && mStep2Finish){
						IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName(), "啟用導引", "*-勾選隱私權 → 啟用IQQI → 選擇IQQI");	
					}else if(!mStep1Finish && mStep2Finish){
						IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName(), "啟用導引", "-啟用IQQI → 選擇IQQI");
					}else if(!mStep1Finish && !mStep2Finish){
						IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName(), "啟用導引", "-選擇IQQI");
					}
				}
			}
    	}
    }
    
    // Back key while IQQI isn't the current input method asks before leaving the guide.
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
    	String currentInputMethodId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
        // Back asks for confirmation only while IQQI is not the default input method. The event
        // is kept from super, which would also finish the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK && !currentInputMethodId.equals(getInputMethodId(m_Context, this.getPackageName()))){
        	getGuideAlertDialog();
        	return true;
        }else if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER){
        	// Enter acts only on the step 1 page, where the privacy line is visible. It clicks
        	// whichever of the mask and the privacy line currently holds focusability.
        	if(mSelectRoot.getVisibility() == View.VISIBLE && mSelectPrivacy.getVisibility() == View.VISIBLE){
        		if(mImageBackgroundMask.isFocusable()){
        			mImageBackgroundMask.performClick();
        		}else{
        			mSelectPrivacy.performClick();
        		}
        	}
        }else if(KeyCodeMapping.isDirectionKey(keyCode)){
        	// Direction keys switch focusability between the mask and the privacy line on step 1.
        	// On step 2 they only make the mask focusable.
        	if(mSelectRoot.getVisibility() == View.VISIBLE && mSelectPrivacy.getVisibility() == View.VISIBLE){
        		if(mImageBackgroundMask.isFocusable()){
        			mImageBackgroundMask.setFocusable(false);
        			mSelectPrivacy.setFocusable(true);
        		}else{
        			mImageBackgroundMask.setFocusable(true);
        			mSelectPrivacy.setFocusable(false);
        		}
        	}else if(mSelectRoot.getVisibility() == View.VISIBLE && mSelectPrivacy.getVisibility() == View.GONE){
        		mImageBackgroundMask.setFocusable(true);
        	}
        }
        
        return super.onKeyDown(keyCode, event);
	}
    
    // Back key closes the guide once IQQI is the current input method.
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
    	String currentInputMethodId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
        if(keyCode == KeyEvent.KEYCODE_BACK && currentInputMethodId.equals(getInputMethodId(m_Context, this.getPackageName()))){
        	// This closes the guide only when the guide itself is the foreground activity.
        	if(isGuideActivity()){
        		finish();
        	}
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iqqi_guide_background_mask:
            	checkEnableInputMethod();
                break;
            case R.id.iqqi_guide_select_button_1:
            case R.id.iqqi_guide_select_button_2:
            	checkEnableInputMethod();
                break;
            case R.id.iqqi_guide_language_add_root:
            	Intent intent = new Intent();
            	intent.setClass(GuideActivity.this, IMELanguageActivity.class);
            	startActivity(intent);
                break;
            case R.id.iqqi_guide_language_done:
            	// The language page is marked done so it is skipped on later launches. Below
            	// Android M the market opens at once. From M on, the guide finishes, and the
            	// market path in initialCurrentPage also needs storage write.
            	IQQIFunction.commitPreferences(this, getString(R.string.iqqi_feature_guide_key_language_show), true);
            	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
					openMarket();
				else
					finish();
                break;
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        initialCurrentPage();
        // The zoom-in and repositioning are delayed 100 ms so they run after the page views have
        // been laid out by initialCurrentPage.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
	        if(mSelectRoot.getVisibility() == View.VISIBLE){
	        	new Handler().postDelayed(new Runnable(){
		        	public void run(){
		        		if(mImageSelectButton1.getVisibility() == View.VISIBLE){
		        			YoYo.with(Techniques.ZoomIn).duration((long) 600).playOn(mImageSelectButton1);
		        		}else{
		        			YoYo.with(Techniques.ZoomIn).duration((long) 600).playOn(mImageSelectButton2);
		        		}
		        		setSelectButtonXY();
	        	}}, 100);
	        }
        }
        
        // The static flag lets the declare dialog show at most once per process. It appears only
        // after the settings screen has been opened and while IQQI is still not enabled.
        if(!isGuideDeclareShow && !mInputMethodActivityName.equals("") && !isIQQIInputMethod(m_Context)){
        	isGuideDeclareShow = true;
        	getGuideDeclareDialog();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onStop() { 
        // The progress dialog is dismissed before stopping so it does not outlive the window.
        if (mDialog != null && mDialog.isShowing())
        {
                mDialog.dismiss();
        }
        super.onStop();
		String currentInputMethodId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
		// When IQQI is the active input method, pending composing text is committed and the
		// keyboard is hidden, so the keyboard does not stay up over the next app.
		if(IMEServiceInfo.getService() != null && ((isIQQIInputMethod(m_Context) && 
            currentInputMethodId.equals(getInputMethodId(m_Context, this.getPackageName()))))){
			IMECommonOperator.sendCompoTextAndClearAll();
			IMEServiceInfo.getService().requestHideSelf(0);
			if(IMEServiceInfo.getKeyboardView() != null){
				IMEServiceInfo.getKeyboardView().closing();
			}
        }
    }
    
    @Override
	protected void onDestroy() {
    	if (mDialog != null && mDialog.isShowing())
        {
                mDialog.dismiss();
        }
        super.onDestroy();
        IQQIFunction.clearViewCache(mImageBackground1);
	    IQQIFunction.clearViewCache(mImageBackground2);
	    IQQIFunction.clearViewCache(mImageSelectButton1);
	    IQQIFunction.clearViewCache(mImageSelectButton2);
	    IQQIFunction.clearViewCache(mImageLanguage);
	}
    
	@Override
	protected void onUserLeaveHint (){
		super.onUserLeaveHint();
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running task so the index check below can see position
		// 1.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
		for(int i=0; i<tasks.size(); i++) {
			// Only the task at position 1, the one just behind the top task, is checked, and only
			// when its base activity belongs to this package. If IQQI is already the current input
			// method the guide closes; otherwise a reminder notification is posted unless the user
			// is already in the input method settings screen or in this guide.
			if(i==1 && tasks.get(i).baseActivity.toShortString().indexOf(this.getPackageName()) > -1) {
				String currentInputMethodId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
				if(!currentInputMethodId.equals(getInputMethodId(m_Context, this.getPackageName()))){
					if(isNotifySend()){
						sendNotification(m_Context, false);
					}
				}else{
					this.finish();
				}
			}
		}
	}
    
	public static boolean isNotifySend(){
		// A reminder is sent only when the foreground activity is neither the recorded input
		// method settings screen nor this guide.
		return !isInputMethodActivity() && !isGuideActivity();
	}
	
	public static boolean isInputMethodActivity(){
		final String activityName = IQQIFunction.getCurrentActivityName(m_Context);
		// mInputMethodActivityName stays empty until the settings screen has been opened once from
		// step 1. Until then this only matches an empty activity name.
		return activityName.equals(mInputMethodActivityName);
	}
	
	public static boolean isGuideActivity(){
		final String activityName = IQQIFunction.getCurrentActivityName(m_Context);
		// The guide counts as the foreground only when the current activity name equals the
		// package name followed by ".GuideActivity".
		return activityName.equals( m_Context.getPackageName()+".GuideActivity" );
	}
	
	public static void sendNotification(final Context context, boolean isPeriod){
		String title = "";
		String title_1 = "", title_2 = "";
		String appName = context.getString(R.string.iqqi_version_app_name);
		String content = "";
		Intent notificationIntent;
		PendingIntent pendingIntent;
		final boolean isIQQIInput = GuideActivity.isIQQIInputMethod(context);
		notificationIntent = new Intent(context, GuideActivity.class);
		// Default target for the "enable" case: reopen this guide. The periodic and "select"
		// branches below replace both the intent and the PendingIntent.
		pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		final String currentInputMethodId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
		
		if(isPeriod){
			title_1 = context.getString(R.string.iqqi_feature_guide_notify_period_title_1);
			title_2 = context.getString(R.string.iqqi_feature_guide_notify_period_title_2);
			content = context.getString(R.string.iqqi_feature_guide_notify_period_summary);
			notificationIntent = new Intent(context, OpenAlbumActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("mode", 3);
			notificationIntent.putExtras(bundle);
			// Masking the millisecond clock to its low 28 bits keeps the value a non-negative int,
			// so each notification gets a new request code and FLAG_UPDATE_CURRENT does not fold
			// it into an earlier PendingIntent with the same code.
			int uniqueInt = (int) (System.currentTimeMillis() & 0xFFFFFFF);
			pendingIntent = PendingIntent.getActivity(context, uniqueInt, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}else if(!isIQQIInput){
			title_1 = context.getString(R.string.iqqi_feature_guide_notify_enable_title_1);
			title_2 = context.getString(R.string.iqqi_feature_guide_notify_enable_title_2);
			content = context.getString(R.string.iqqi_feature_guide_notify_enable_summary);
		}else if(isIQQIInput && !currentInputMethodId.equals(getInputMethodId(context, context.getPackageName()))){
			title_1 = context.getString(R.string.iqqi_feature_guide_notify_select_title_1);
			title_2 = context.getString(R.string.iqqi_feature_guide_notify_select_title_2);
			content = context.getString(R.string.iqqi_feature_guide_notify_select_summary);
			notificationIntent = new Intent(context, OpenAlbumActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("mode", 3);
			notificationIntent.putExtras(bundle);
			// Same masking as the periodic branch: the low 28 bits of the clock fit in a
			// non-negative int and give this PendingIntent its own request code.
			int uniqueInt = (int) (System.currentTimeMillis() & 0xFFFFFFF);
			pendingIntent = PendingIntent.getActivity(context, uniqueInt, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		title = title_1 + appName + title_2;
		IQQIFunction.showNotification(context, R.drawable.iqqi_logo, title, content, pendingIntent);
	}
	
    /**
     * True once any enabled input method belongs to this package. This says nothing about whether
     * it is the current default.
     */
    public static boolean isIQQIInputMethod(final Context context){
  	  	final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
  	  	final List<InputMethodInfo> list_enable_ime = imm.getEnabledInputMethodList();
  	  	for(int i=0; i<list_enable_ime.size(); i++){
	  		final InputMethodInfo iminfo = list_enable_ime.get(i);
	  		if(iminfo.getPackageName().equals(context.getPackageName())){
	  			return true;
	  		}
  	  	}
  	  	return false;
    }
    
    /**
     * Returns the id of the first enabled input method whose package is this app's own package;
     * the pkgName argument is not used in the match. Returns "" when none is enabled, so the
     * equals checks against the default input method fail until step 1 is done.
     */
    public static String getInputMethodId(final Context context, final String pkgName){
    	InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
  	  	List<InputMethodInfo> list_enable_ime = imm.getEnabledInputMethodList();
  	  	for(int i=0; i<list_enable_ime.size(); i++){
	  		InputMethodInfo iminfo = list_enable_ime.get(i);
	  		if(iminfo.getPackageName().equals(context.getPackageName())){
	  			return iminfo.getId();
	  		}
  	  	}
  	  	return "";
    }
    
    private void popupGuideDialog_FirstStep(){
    	// Opens the system input method settings. After 100 ms the foreground activity name is
    	// recorded as the settings screen, for isInputMethodActivity, and the guide service is
    	// bound.
    	Toast.makeText(this, mFirstStepTitle + " " + mAppName, Toast.LENGTH_LONG).show();
    	Intent intent = new Intent();
    	intent.setAction(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
    	startActivity(intent);

    	new Handler().postDelayed(new Runnable(){
		public void run() {
			mInputMethodActivityName = IQQIFunction.getCurrentActivityName(GuideActivity.this);
			bindService(new Intent(GuideActivity.this, GuideService.class), mGuideServiceConnect, Context.BIND_AUTO_CREATE); 
		}}, 100);
    }
    
    private void popupGuideDialog_SecondStep(){
    	Toast.makeText(this, mSecondStepTitle + " " + mAppName, Toast.LENGTH_LONG).show();
    	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Step 2 can only be finished through the system picker, since an app cannot set the
		// default input method itself.
		imm.showInputMethodPicker();  
    }
    
    private void getGuideAlertDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.iqqi_feature_guide_dialog_content);
		builder.setPositiveButton(R.string.iqqi_general_ok, new DialogInterface.OnClickListener() {  
		    public void onClick(DialogInterface dialog, int which) {  
		    	// Leaving without finishing setup posts a reminder notification that leads back to
		    	// the next step.
		    	sendNotification(m_Context, false);
		        finish();
		    }  
		});  
		builder.setNegativeButton(R.string.iqqi_general_cancel, new DialogInterface.OnClickListener() {  
		    public void onClick(DialogInterface dialog, int which) {  
		    }  
		});  
		AlertDialog alert = builder.create();
		alert.show();
    }
    
    private void getGuideDeclareDialog(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(R.string.iqqi_feature_guide_declare_title);
    	final String content_1 = getString(R.string.iqqi_feature_guide_declare_content_1);
    	final String content_2 = getString(R.string.iqqi_feature_guide_declare_content_2);
    	final String content_3 = getString(R.string.iqqi_feature_guide_declare_content_3);
    	SpannableString url_string = new SpannableString(content_1 + content_2 + content_3);
    	url_string.setSpan(new ForegroundColorSpan(Color.YELLOW), content_1.length(), (content_1.length() + content_2.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setMessage(url_string);
		builder.setPositiveButton(R.string.iqqi_general_continue, new DialogInterface.OnClickListener(){
		    public void onClick(DialogInterface dialog, int which) {
		    	popupGuideDialog_FirstStep();
		    }
		});
		builder.setNegativeButton(R.string.iqqi_general_exit, new DialogInterface.OnClickListener(){
		    public void onClick(DialogInterface dialog, int which) {
		    	finish();
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
    	iqlog.i(TAG, "onActivityResult("+requestCode+","+resultCode+","+data);
    	super.onActivityResult(requestCode, resultCode, data); 
	}
    
    public void onWindowFocusChanged(boolean hasWindowFocus){
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// While the guide-shown flag is false, each focus change polls the state 100 ms later.
		// This catches the return from the settings screen or the picker.
		if(!pref.getBoolean(getString(R.string.iqqi_feature_guide_key_guide_show), false)){
			new Handler().postDelayed(mRunnable, 100);
		}
    }
    
    private ServiceConnection mGuideServiceConnect = new ServiceConnection() {
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		mGuideService = ((GuideService.GuideBinder)service).getService(); 
	}
	
	@Override
	public void onServiceDisconnected(ComponentName className) {
		mGuideService = null;
	}
    };    
    
    private Runnable mRunnable = new Runnable(){
		@Override
		public void run(){
			String currentInputMethodId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
    		if(isIQQIInputMethod(m_Context) && currentInputMethodId.equals(getInputMethodId(m_Context, getPackageName()))
    				&& mCurrentPage != 1){
				if(IQQIConfig.Functions.SUPPORT_GUIDE_TEACH){
    				initialCurrentPage();
    			}else{
    				finish();
    			}
    		}
	}};
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		// The resource dialog is closed and the metrics are read again, because the layout depends
		// on orientation.
		IMECommonOperator.closeResourceDialog();
		super.onConfigurationChanged(newConfig);
		mDisplayMetrics = new DisplayMetrics();
	    this.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		initialCurrentPage();
		setSelectButtonXY();
	}
	
    /**
     * The order of the arguments sets the page index: 0 is the select page and 1 is the language
     * page.
     */
    private void initialPageView(View... view){
    	mPageView = new View[view.length];
    	for(int i=0; i<view.length; i++){
    		mPageView[i] = view[i];
    	}
    }
    
    // Shows only the page at index; an index past the end shows the last page.
    private void setCurrentPage(int index){
    	mCurrentPage = index;
    	if(index < mPageView.length){
    		for(int i=0; i<mPageView.length; i++){
    			if(i == index){
        			mPageView[i].setVisibility(View.VISIBLE);
        		}else{
        			mPageView[i].setVisibility(View.GONE);
        		}
        	}
    	}else{
    		for(int i=0; i<mPageView.length; i++){
    			if(i == mPageView.length - 1){
        			mPageView[i].setVisibility(View.VISIBLE);
        		}else{
        			mPageView[i].setVisibility(View.GONE);
        		}
        	}
    	}
    }
}
