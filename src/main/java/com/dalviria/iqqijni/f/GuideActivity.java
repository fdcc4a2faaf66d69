package com.dalviria.iqqijni.f;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dalviria.iqqijni.f.IMEView.SkinResource;
import com.dalviria.iqqijni.f.feature.AdvanceFeature;
import com.dalviria.iqqijni.f.feature.SkinDialog;
import com.dalviria.iqqijni.f.preference.IMELanguageActivity;
import com.dalviria.iqqijni.f.preference.OpenAlbumActivity;
import com.dalviria.iqqijni.f.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;
import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.ImageProcess;
import iqt.iqqi.inputmethod.Resource.Helper.JavaReflect;
import iqt.iqqi.inputmethod.Resource.Helper.Network;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.Keycode.KeyCodeMapping;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.Calendar;
import java.util.List;

import preference.widget.LicenseRegistry;

/**
 * Onboarding screen with three pages: select (index 0), language (1) and teach (2). Which page
 * shows is decided again on every resume from the enabled input methods and the system default
 * input method.
 */
@SuppressLint("NewApi")
public class GuideActivity extends Activity implements View.OnClickListener
{
	private static Context mContext;
	private static boolean isGuideDeclareShow = false;
	private static boolean isGuideSkinShow = false;
	private DisplayMetrics mDisplayMetrics;
	private int mShortEdge;
	private String mAppName = "", mFirstStepTitle = "", mSecondStepTitle = "";
	private RelativeLayout mSelectRoot, mTeachRoot, mLanguageRoot, mTeachTitleRoot, mTeachUserRoot, mLanguageAddRoot;
	private LinearLayout mLanguageItemRoot;
	private static EditText mTeachEditText;
	private TextView mTeachUser, mTeachUserTime, mSelectText, mSelectPrivacy, mTeachContent1, mTeachContent2, mLanguageEarth, mLanguageAdd, mLanguageNext, mLanguageDone;
	private ImageView mImageSend, mImageLanguage, mImageSelectButton1, mImageSelectButton2, mImageBackgroundMask, mImageBackground1, mImageBackground2;
	private GuideService mGuideService;
	private ScrollView mTeachScroll;
	private String TAG = "GuideActivity";
	public static String mInputMethodActivityName = "";
	private boolean mStep1Finish = false, mStep2Finish = false;
	private View[] mPageView;
	
	
	private ServiceConnection mGuideServiceConnect = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			mGuideService = ((GuideService.GuideBinder) service).getService();
		}
		
		public void onServiceDisconnected(ComponentName name)
		{
			mGuideService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_dalviria_iqqijni_guideactivity);
		mContext = getApplicationContext();
		IMEController.initialBasicInfo(this);
		new SkinResource(this);
		mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		
		mSelectRoot = (RelativeLayout)findViewById(R.id.iqqi_guide_select_root);
		mLanguageRoot = (RelativeLayout)findViewById(R.id.iqqi_guide_language_root);
		mTeachRoot = (RelativeLayout)findViewById(R.id.iqqi_guide_teach_root);
		mTeachTitleRoot = (RelativeLayout)findViewById(R.id.iqqi_guide_teach_title_root);
		mTeachUserRoot = (RelativeLayout)findViewById(R.id.iqqi_guide_teach_user_root);
		// The argument order fixes the page indices that setCurrentPage uses, so reordering these
		// changes which page each branch of initialCurrentPage shows.
		initialPageView(mSelectRoot, mLanguageRoot, mTeachRoot);
		
		// 聊天區
		mTeachEditText = (EditText)findViewById(R.id.iqqi_guide_teach_edittext);
		mTeachUser = (TextView)findViewById(R.id.iqqi_guide_teach_user);
		mTeachUserTime = (TextView)findViewById(R.id.iqqi_guide_teach_user_time);
		mImageSend = (ImageView)findViewById(R.id.iqqi_guide_teach_send);
		mTeachScroll = (ScrollView)findViewById(R.id.iqqi_guide_teach_scroll);
		mTeachContent1 = (TextView)findViewById(R.id.iqqi_guide_teach_iqqi_1);
		mTeachContent2 = (TextView)findViewById(R.id.iqqi_guide_teach_iqqi_2);
		
		// 控制區
		mImageBackground1 = (ImageView)findViewById(R.id.iqqi_guide_background_1);
		mImageBackground2 = (ImageView)findViewById(R.id.iqqi_guide_background_2);
		mImageSelectButton1 = (ImageView)findViewById(R.id.iqqi_guide_select_button_1);
		mImageSelectButton2 = (ImageView)findViewById(R.id.iqqi_guide_select_button_2);
		mImageBackgroundMask = (ImageView)findViewById(R.id.iqqi_guide_background_mask);
		mSelectText = (TextView)findViewById(R.id.iqqi_guide_select_text);
		mSelectPrivacy = (TextView)findViewById(R.id.iqqi_guide_select_privacy);
		
		// 表情Emoji
		mLanguageItemRoot = (LinearLayout)findViewById(R.id.iqqi_guide_language_item_root);
		mLanguageAddRoot = (RelativeLayout)findViewById(R.id.iqqi_guide_language_add_root);
		mImageLanguage = (ImageView)findViewById(R.id.iqqi_guide_language_image);
		mLanguageEarth = (TextView)findViewById(R.id.iqqi_guide_language_earth);
		mLanguageAdd = (TextView)findViewById(R.id.iqqi_guide_language_add);
		mLanguageNext = (TextView)findViewById(R.id.iqqi_guide_language_next);
		mLanguageDone = (TextView)findViewById(R.id.iqqi_guide_language_done);
		
		// Only the middle string is clickable. Passing -1 means there is no trailing string.
		setSpanStringWithUrl(R.string.iqqi_feature_guide_privacy_statement_1,
						R.string.iqqi_feature_guide_privacy_statement_2,
						-1,
						new ClickableSpan()
						{
							@Override
							public void onClick(View widget)
							{
								final String url, dejavu_url;
								url = getResources().getString(R.string.iqqi_feature_guide_privacy_url);
								dejavu_url = getResources().getString(R.string.iqqi_feature_guide_privacy_dejavu_url);
								
								final Network.AsyncResponse asyncFinishListener = new Network.AsyncResponse()
								{
									@Override
									public void AsyncFinishListener(boolean isSuccess)	
									{
										// On failure, the domain is switched and opened without a
										// second check, but only when the URL has that prefix.
										// Otherwise nothing opens.
										if (isSuccess)
										{
											Intent ie = null;
											if(IMEController.isIMEAlive("SearchTyping"))
												ie = new Intent(Intent.ACTION_VIEW, Uri.parse(dejavu_url));
											else
												ie = new Intent(Intent.ACTION_VIEW, Uri.parse(Network.getIQQIDomain() + url));
											startActivity(ie);											
										}
										else
										{
											if(url.contains("http://download.imevendor.example/"))
											{
												Network.switchIQQIDomain();
												final Intent intent;
												if(IMEController.isIMEAlive("SearchTyping"))
													intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dejavu_url));
												else
													intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Network.getIQQIDomain() + url));
												startActivity(intent);
											}
										}
									}
								};											
								// The check runs asynchronously, so the browser opens from the
								// listener, not here.
								Network.checkWebsiteExist(GuideActivity.this, Network.getIQQIDomain() + url, asyncFinishListener, false);
								
								if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS && IMECommonOperator.getGoogleAnalyticsFramework() != null)
									IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(GuideActivity.this, getPackageName(), "啟用導引", "觀看隱私權連結");
							}
						},
						mSelectPrivacy);
		
		mShortEdge = DeviceParams.getScreenShortEdge(this);
		// Text is sized from the short screen edge. For example, 1080 px gives 118.8 px for the
		// title and 43.2 px for the privacy line.
		mSelectText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mShortEdge * 0.11f);		
		mSelectPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_PX, mShortEdge * 0.04f);

		mImageSend.setOnClickListener(this);
		mImageBackgroundMask.setOnClickListener(this);
		mImageSelectButton1.setOnClickListener(this);
		mImageSelectButton2.setOnClickListener(this);
		mLanguageAddRoot.setOnClickListener(this);
		mLanguageDone.setOnClickListener(this);	
		mTeachEditText.setOnClickListener(this);
		SettingProvider.getInstance(this).getHashMap();
        setSelectButtonXY();		
		checkPurchaseTrial();
		
		mAppName = getString(R.string.iqqi_version_app_name);
		mFirstStepTitle = getString(R.string.iqqi_feature_guide_firststep_title);
		mSecondStepTitle = getString(R.string.iqqi_feature_guide_secondstep_title);
	}
	
	/**
	 * The branches are tested in order and the first match wins. Not enabled goes to select step
	 * 1. Enabled but not the default goes to select step 2. After that come the language page,
	 * then the teach page. Otherwise the activity leaves, going to SettingActivity only when the
	 * service and its views are live.
	 */
	private void initialCurrentPage()
	{
		String curInputMethodId = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		mImageBackgroundMask.setBackgroundResource(R.drawable.iqqi_background_guide_mask);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		
		// 1. 尚未加入IQQI輸入法
		if (!isIQQIInputMethod(mContext))
		{
			setCurrentPage(0);
			mImageBackground1.setImageBitmap(null);
			int backgroundRes = R.drawable.iqqi_background_guide_step_1;
			
			if (mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels)	// Landscape
				backgroundRes = R.drawable.iqqi_background_guide_step_1_land;
			mImageBackground1.setImageBitmap(ImageProcess.compressionResource(mContext, backgroundRes, DeviceParams.getDefaultDisplay(mContext)));
			
			mImageSelectButton1.setBackgroundResource(R.drawable.iqqi_btn_guide_select_step_1);
			mImageBackground1.setVisibility(View.VISIBLE);
			mImageSelectButton1.setVisibility(View.VISIBLE);
			mImageBackground2.setVisibility(View.GONE);
			mImageSelectButton2.setVisibility(View.GONE);
			mSelectText.setText(mFirstStepTitle + " IQQI");
			mSelectPrivacy.setVisibility(View.VISIBLE);
			// Clearing the flag here means the teach page is shown again once the user has enabled
			// and selected the keyboard.
			IQQIFunction.commitPreferences(this, getString(R.string.iqqi_feature_guide_key_guide_show), false);
		}
		
		// 2. 已經加入IQQI輸入法
		else if (isIQQIInputMethod(mContext) && !curInputMethodId.equals(getInputMethodId(mContext, getPackageName())))
		{
			setCurrentPage(0);
			mImageBackground2.setImageBitmap(null);
			int backgroundRes = R.drawable.iqqi_background_guide_step_2;
			
			if (mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels)	// Landscape
				backgroundRes = R.drawable.iqqi_background_guide_step_2_land;
			mImageBackground2.setImageBitmap(ImageProcess.compressionResource(mContext, backgroundRes, DeviceParams.getDefaultDisplay(mContext)));
			
			mImageSelectButton2.setBackgroundResource(R.drawable.iqqi_btn_guide_select_step_2);
			mImageBackground2.setVisibility(View.VISIBLE);
			mImageSelectButton2.setVisibility(View.VISIBLE);
			mImageBackground1.setVisibility(View.GONE);
			mImageSelectButton1.setVisibility(View.GONE);
			mSelectText.setText(mSecondStepTitle + " IQQI");
			mSelectPrivacy.setVisibility(View.GONE);
			// Both flags are cleared so the language and teach pages follow in turn after this
			// step.
			IQQIFunction.commitPreferences(this, getString(R.string.iqqi_feature_guide_key_guide_show), false);
			IQQIFunction.commitPreferences(this, getString(R.string.iqqi_feature_guide_key_language_show), false);
		}
		
		// 3. 顯示IQQI更多語言
		else if (IQQIConfig.Functions.SUPPORT_DOWNLOAD_DICTIONARY 
			  && !pref.getBoolean(getString(R.string.iqqi_feature_guide_key_language_show), false))
		{
			setCurrentPage(1);
			int backgroundRes, width; 
			
			// Landscape
			if (mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels)
			{
				backgroundRes = R.drawable.iqqi_background_guide_emoji_land;
				// In landscape the height is the short side, so width holds the short edge in both
				// orientations.
				width = (int)mDisplayMetrics.heightPixels;
				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.bottomMargin = width / 15;
				lp.rightMargin = width / 15;
				mLanguageItemRoot.setLayoutParams(lp);
				
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(width, width);
				lp1.rightMargin = width / 10;
				mImageLanguage.setLayoutParams(lp1);
			}
			
			// Portrait
			else 
			{
				backgroundRes = R.drawable.iqqi_background_guide_emoji;
				width = (int)mDisplayMetrics.widthPixels;			
				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.bottomMargin = width / 10;
				mLanguageItemRoot.setLayoutParams(lp);
				
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(width, width);
				lp1.topMargin = width / 10;
				mImageLanguage.setLayoutParams(lp1);	
			}
			
			mLanguageItemRoot.getLayoutParams().width = (int)(width * 0.7f);
			mImageLanguage.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
			// For example, a width of 1080 gives a padding of 43 px and earth text of 108 px.
			int padding = width / 25;
			mImageLanguage.setPadding(padding, padding, padding, padding);
			mImageLanguage.setImageBitmap(ImageProcess.compressionResource(mContext, backgroundRes, DeviceParams.getDefaultDisplay(mContext)));
			mLanguageEarth.setTypeface(IMECommonOperator.getIQQIFont());
			mLanguageEarth.setText(new String(Character.toChars(Integer.parseInt("121C", 16))));
			mLanguageEarth.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 10);
			mLanguageEarth.setTextColor(Color.rgb(0, 108, 162));
			RelativeLayout.LayoutParams lp = (LayoutParams) mLanguageEarth.getLayoutParams();
			// 5 dp is converted with the system density, so a density of 3.0 gives 15 px.
			lp.leftMargin = (int)(5 * Resources.getSystem().getDisplayMetrics().density);
			
			mLanguageNext.setTypeface(IMECommonOperator.getIQQIFont());
			mLanguageNext.setText(new String(Character.toChars(Integer.parseInt("1261", 16))));
			mLanguageNext.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 11);
			mLanguageNext.setTextColor(Color.rgb(0, 108, 162));			
			RelativeLayout.LayoutParams lp1 = (LayoutParams) mLanguageNext.getLayoutParams();
			lp1.rightMargin = (int)(5 * Resources.getSystem().getDisplayMetrics().density);
			
			mLanguageAdd.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 18);
			mLanguageDone.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 18);
			mLanguageDone.setPadding(padding, padding, padding, padding);
			LinearLayout.LayoutParams donelp = (LinearLayout.LayoutParams)mLanguageDone.getLayoutParams();
			donelp.topMargin = width / 15;
			mLanguageAddRoot.setPadding(padding, padding, padding, padding);							
			mLanguageAdd.setText(R.string.iqqi_feature_guide_language_add);
			mLanguageAddRoot.setBackgroundDrawable(ImageProcess.getDynamicShape(new int[]{Color.WHITE}, null, new int[]{0xFF922CA9}, null, width / 20, 0));								
			mLanguageDone.setBackgroundDrawable(ImageProcess.getDynamicShape(new int[]{0xFF4050D3}, null, new int[]{0xFF922CA9}, null, width / 20, 0));			
		}
		
		// 4. 顯示IQQI教學聊天室
		else if (IQQIConfig.Functions.SUPPORT_GUIDE_TEACH
		    && !pref.getBoolean(getString(R.string.iqqi_feature_guide_key_guide_show), false))
		{
			setCurrentPage(2);
			// For example, a short edge of 1080 gives 154 px, used for the input height, the title
			// height and the icon sizes.
			int shortEdge = mShortEdge / 7;
			setImageParams(mImageSend);
			setImageParams((ImageView)findViewById(R.id.iqqi_guide_teach_iqqi_head));
			setImageParams((ImageView)findViewById(R.id.iqqi_guide_teach_iqqi_head_1));
			setImageParams((ImageView)findViewById(R.id.iqqi_guide_teach_iqqi_head_2));		
			
			// 聊天室字串
			setSpanStringWithUrl(R.string.iqqi_feature_guide_teach_tip_2_1,
								 R.string.iqqi_feature_guide_teach_tip_2_2,
								 R.string.iqqi_feature_guide_teach_tip_2_3,
								 new ClickableSpan()
								 {
										@Override
				    					public void onClick(View widget)
				    					{				    						
											DialogController.showWebViewPopup(GuideActivity.this.getApplicationContext(), "http://goo.gl/1L1ry5", GuideActivity.this.getCurrentFocus(), true);
				    					}									
								 },
								 mTeachContent1);
			setSpanStringWithUrl(R.string.iqqi_feature_guide_teach_tip_3_1,
								 R.string.iqqi_feature_guide_teach_tip_3_2,
								 R.string.iqqi_feature_guide_teach_tip_3_3,
								 new ClickableSpan()
								 {
									@Override
					    			public void onClick(View widget)
					    			{
										String url = "market://details?id=" + getPackageName();
										try
										{
											getPackageManager().getApplicationInfo("com.android.vending", 0);
									    }
									    catch (PackageManager.NameNotFoundException e)
									    {
											url = "http://play.google.com/store/apps/details?id=" + getPackageName();
									    }
			
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mContext.startActivity(intent);										
					    			}									
								 },
								 mTeachContent2);								
			
			mTeachUserRoot.setVisibility(View.GONE);
			mTeachEditText.getLayoutParams().width = mDisplayMetrics.widthPixels - shortEdge;
			mTeachEditText.getLayoutParams().height = shortEdge;
			mTeachTitleRoot.getLayoutParams().height = shortEdge;
			mTeachTitleRoot.setBackgroundColor(Color.rgb(0, 113, 100));
			mTeachScroll.setBackgroundColor(Color.rgb(254, 254, 238));
			mImageSend.setBackgroundColor(Color.rgb(3, 227, 119));
			
			// 彈出面板
			if (mTeachRoot.getVisibility() == View.VISIBLE)
			{
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if(isGuideSkinShow == false && !SkinDialog.isShow() && GuideActivity.isGuideActivity())
					{
						if(GuideActivity.this != null)
						{
							isGuideSkinShow = true;
							try
							{
							new SkinDialog(GuideActivity.this, 0);
							SkinDialog.setActivity(GuideActivity.this);
							}
							catch (WindowManager.BadTokenException e)
							{
							}							
						}
					}					
				}
			}, 50);
			}
			mTeachRoot.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener()
				{					
					@Override
					public void onGlobalLayout()
					{
						// A root view more than a tenth taller than this page is taken to mean the
						// soft keyboard covers it. The chat is then scrolled so the last message
						// stays visible.
						final int heightDiff = mTeachRoot.getRootView().getHeight() - mTeachRoot.getHeight();
						if (heightDiff > mTeachRoot.getRootView().getHeight() / 10)
							scrollToEnd();
					}
				});	
			
			// Setting the flag to true makes the next resume skip the teach page and reach the
			// final branch.
			IQQIFunction.commitPreferences(this, getString(R.string.iqqi_feature_guide_key_guide_show), true);
		}
		
		else
		{
			// SettingActivity is opened only when the input method service, keyboard view and
			// candidate container all exist. Otherwise the guide just closes.
			if(IMEServiceInfo.getService() != null && IMEController.getKeyboardView() != null 
					&& IMEController.getCandidateViewContainer() != null)
			{
				final Intent intent = new Intent();
				intent.setClass(GuideActivity.this, SettingActivity.class);
				startActivity(intent);
				finish();	
			}
			else
			{				
				finish();
			}
		}
	}
	
	/**
	 * Joins three string resources and makes only the middle one clickable. Pass -1 as resEnd to
	 * leave out the tail. LinkMovementMethod is required or the span never receives clicks.
	 */
	private void setSpanStringWithUrl(int resStart, int resCenter, int resEnd, ClickableSpan clickSpan, TextView textView)
	{
		final String start = getString(resStart);
		final String center = getString(resCenter);
		String end = "";
		
		if(resEnd != -1)
			end = getString(resEnd);
		
		final SpannableString span = new SpannableString(start + center + end);
		span.setSpan(clickSpan, 
				 start.length(),
				 start.length() + center.length(),
				 Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(span);	
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Caps a bubble at 80% of the screen width, for example 864 px on a 1080 px wide screen.
	 * Shorter text keeps its natural width.
	 */
	private void setTextViewParam(TextView textView)
	{
		textView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		if (textView.getMeasuredWidth() > mDisplayMetrics.widthPixels * 0.8f)
			textView.getLayoutParams().width = (int)(mDisplayMetrics.widthPixels * 0.8f);
		else
			textView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
	}
	
	private void setImageParams(ImageView image)
	{
		final int shortEdge = mShortEdge / 7;
		image.getLayoutParams().width = shortEdge;
		image.getLayoutParams().height = shortEdge;
	}
	
	/**
	 * Static, so it relies on mTeachEditText from the last onCreate. It toggles the keyboard only
	 * when the keyboard view exists but is not shown, so a visible keyboard is never hidden by
	 * this call.
	 */
	public static void openSoftKeyboard(Activity activity)
	{
		View temp = IMEController.getKeyboardView();
		if(temp != null && !temp.isShown())
		{
			final InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			mTeachEditText.requestFocus();
		}
	}
	
	/**
	 * The button is 33% of the short edge, for example 356 px for 1080, and centred horizontally.
	 * In landscape the button and title together are centred vertically. In portrait the button
	 * top sits at half the height. The title goes 10 dp below the button. Older APIs fall back to
	 * layout rules.
	 */
	private void setSelectButtonXY()
	{
		final int width = mDisplayMetrics.widthPixels;
		final ImageView button;
		final int buttonWidth = (int)(0.33f * DeviceParams.getScreenShortEdge(mContext));
		
		if(mImageSelectButton1.getVisibility() == View.VISIBLE)
			button = mImageSelectButton1;
		else
			button = mImageSelectButton2;
		button.setLayoutParams(new RelativeLayout.LayoutParams(buttonWidth, buttonWidth));
		if(Build.VERSION.SDK_INT > 11)
		{
			mSelectText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			button.setTranslationX(width / 2 - buttonWidth / 2);
			int height;
			if(width > mDisplayMetrics.heightPixels)
				height = mDisplayMetrics.heightPixels / 2 - (buttonWidth + mSelectText.getMeasuredHeight()) / 2;
			else
				height = mDisplayMetrics.heightPixels / 2;
			
			button.setTranslationY(height);
			mSelectText.setTranslationX(width / 2 - mSelectText.getMeasuredWidth() / 2);
			mSelectText.setTranslationY(height + buttonWidth + IQQIFunction.convertDpToPixel(10, this));		
		}
		else
		{
			RelativeLayout.LayoutParams rpl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rpl.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rpl.addRule(RelativeLayout.BELOW, 1);
			mSelectText.setLayoutParams(rpl);
		}
	}
	
	/**
	 * mStep2Finish is set once step one has been launched, so the later analytics label can record
	 * the path the user took.
	 */
	private void checkEnableInputMethod()
	{
		String curInputMethodId = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		if(!isIQQIInputMethod(mContext))
		{
			popupGuideDialog_FirstStep();			
			mStep2Finish = true;
			if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS && IMECommonOperator.getGoogleAnalyticsFramework() != null)
			{
				if (mStep1Finish)
					IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName(), "啟用導引", "*-勾選隱私權 → 啟用IQQI");
				else
					IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName(), "啟用導引", "-啟用IQQI");
			}
		}
		else if(isIQQIInputMethod(mContext) && !curInputMethodId.equals(getInputMethodId(mContext, getPackageName())))
		{
			popupGuideDialog_SecondStep();
			if (IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS && IMECommonOperator.getGoogleAnalyticsFramework() != null)
			{
				if (mStep1Finish && mStep2Finish)
					IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName(), "啟用導引", "*-勾選隱私權 → 啟用IQQI → 選擇IQQI");
				else if (!mStep1Finish && mStep2Finish)
						IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName(), "啟用導引", "-啟用IQQI → 選擇IQQI");
				else if (!mStep1Finish && !mStep2Finish)
						IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(this, getPackageName(), "啟用導引", "-選擇IQQI");	
			}
		}
	}
	
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iqqi_guide_select_button_1:
			case R.id.iqqi_guide_select_button_2:	
			case R.id.iqqi_guide_background_mask:
				checkEnableInputMethod();				
				break;
			case R.id.iqqi_guide_teach_send:
				// Empty input is ignored, so the user bubble appears only after real text is sent.
				if(mTeachEditText.getText() != null && !mTeachEditText.getText().toString().equals(""))
				{
					if(mTeachUserRoot.getVisibility() == View.GONE)
						mTeachUserRoot.setVisibility(View.VISIBLE);
				
					// Pending composing text is committed first, so the edit text holds the full
					// message before it is copied.
					IMECommonOperator.sendCompoTextAndClearAll();
					mTeachUser.setText(mTeachEditText.getText());
					setTextViewParam(mTeachUser);
					mTeachEditText.setText("");
					
					final Calendar c = Calendar.getInstance();
					String minute = String.valueOf(c.get(Calendar.MINUTE));
					// Pads the minute to two digits, so 9 h 5 m shows as 9:05.
					if(c.get(Calendar.MINUTE) < 10)
						minute = "0" + minute;
					mTeachUserTime.setText(c.get(Calendar.HOUR_OF_DAY) + ":" + minute);
					scrollToEnd();
				}
				break;
			case R.id.iqqi_guide_language_done:
				IQQIFunction.commitPreferences(this, getString(R.string.iqqi_feature_guide_key_language_show), true);
				initialCurrentPage();
				break;
			case R.id.iqqi_guide_language_add_root:
				final Intent intent = new Intent();
				intent.setClass(GuideActivity.this, IMELanguageActivity.class);
				startActivity(intent);
				break;
		}
	}
	
	private void scrollToEnd()
	{
		// Delayed by 50 ms so the scroll happens after the new bubble has been laid out.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				mTeachScroll.fullScroll(View.FOCUS_DOWN);
			}
		}, 50);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		String curInputMethodId = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		// Back asks for confirmation only while this keyboard is not the default. Enter and
		// direction keys swap focus between the mask and the privacy link only on the select page.
		if(keyCode == KeyEvent.KEYCODE_BACK && !curInputMethodId.equals(getInputMethodId(mContext, getPackageName())))
		{
			getGuideAlertDialog();
			return true;
		}
		else if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
		{
			if(mSelectRoot.getVisibility() == View.VISIBLE && mSelectPrivacy.getVisibility() == View.VISIBLE)
			{
				if(mImageBackgroundMask.isFocusable())
					mImageBackgroundMask.performClick();
				else
					mSelectPrivacy.performClick();	
			}
		}
		else if(KeyCodeMapping.isDirectionKey(keyCode))
		{
			if(mSelectRoot.getVisibility() == View.VISIBLE && mSelectPrivacy.getVisibility() == View.VISIBLE)
			{
				if(mImageBackgroundMask.isFocusable())
				{
					mImageBackgroundMask.setFocusable(false);
					mSelectPrivacy.setFocusable(true);
				}
				else
				{
					mImageBackgroundMask.setFocusable(true);
					mSelectPrivacy.setFocusable(false);
				}
			}
			else if(mSelectRoot.getVisibility() == View.VISIBLE && mSelectPrivacy.getVisibility() == View.GONE)
				mImageBackgroundMask.setFocusable(true);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		String curInputMethodId = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		// Once this keyboard is the default, releasing Back simply closes the guide.
		if(keyCode == KeyEvent.KEYCODE_BACK 
			&& curInputMethodId.equals(getInputMethodId(mContext, getPackageName())) && isGuideActivity())
		{
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		if (IQQIConfig.Functions.SUPPORT_FACEBOOK_AD_TRACK)
		{					
            try
			{
				JavaReflect.invokeStaticMethod("com.facebook.FacebookSdk", "sdkInitialize",
										new Class[]{Context.class},
										new Object[]{mContext});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if (IQQIConfig.Functions.SUPPORT_FACEBOOK_AD_TRACK)
		{
			String ID = SettingProvider.getFacebookID(getPackageName());
			try
			{
				JavaReflect.invokeStaticMethod("com.facebook.appevents.AppEventsLogger", "activateApp",
				                               				new Class[]{Context.class, String.class},
				                               				new Object[]{mContext, ID});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
			
		initialCurrentPage();
		// The zoom runs 100 ms later, after layout, and the button is then positioned again for
		// the page chosen above.
		if(Build.VERSION.SDK_INT > 11 && mSelectRoot.getVisibility() == View.VISIBLE)
		{
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if(mImageSelectButton1.getVisibility() == View.VISIBLE)
						YoYo.with(Techniques.ZoomIn).duration(600).playOn(mImageSelectButton1);
					else
						YoYo.with(Techniques.ZoomIn).duration(600).playOn(mImageSelectButton2);
					
					setSelectButtonXY();
				}
			}, 100);
		}

		// The declaration dialog shows at most once per process. It appears only after the input
		// settings screen has been opened and the keyboard is still not enabled.
		if (!isGuideDeclareShow && !mInputMethodActivityName.equals("") && !isIQQIInputMethod(mContext))
		{
		    isGuideDeclareShow = true;
			getGuideDeclareDialog();
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		if (IQQIConfig.Functions.SUPPORT_FACEBOOK_AD_TRACK)
		{
			String ID = SettingProvider.getFacebookID(getPackageName());
			try
			{
				JavaReflect.invokeStaticMethod("com.facebook.appevents.AppEventsLogger", "deactivateApp",
													new Class[]{Context.class, String.class},
													new Object[]{mContext, ID});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}		
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		String curInputMethodId = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		
		// Leaving the guide while this keyboard is active commits composing text and hides the
		// keyboard.
		if(IMEServiceInfo.getService() != null && isIQQIInputMethod(mContext) && curInputMethodId.equals(getInputMethodId(mContext, getPackageName())))
		{
			IMECommonOperator.sendCompoTextAndClearAll();
			IMEServiceInfo.getService().requestHideSelf(0);
			if(IMEServiceInfo.getKeyboardView() != null)
				IMEServiceInfo.getKeyboardView().closing();
		}
	}
	
	@Override
	protected void onUserLeaveHint()
	{
		super.onUserLeaveHint();
		final ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		// Only the entry at index 1 is inspected. When its base activity is from this package, the
		// guide either closes (keyboard already the default) or posts a reminder notification.
		final List<ActivityManager.RunningTaskInfo> recentTasks = am.getRunningTasks(Integer.MAX_VALUE);
			
		for(int i = 0; i < recentTasks.size(); i++)
		{
			if(i == 1)
			{
				if(recentTasks.get(i).baseActivity.toShortString().indexOf(getPackageName()) > -1)
				{
					String curInputMethodId = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
					if(!curInputMethodId.equals(getInputMethodId(mContext, getPackageName())))
					{
						if(isNotifySend())
							sendNotification(mContext, false);
					}	
					else
						finish();	
					break;
				}
			}
		}
	}

	/**
	 * No reminder is posted while the input settings screen or the guide itself is in front.
	 */
	public static boolean isNotifySend()
	{
		if(isInputMethodActivity() || isGuideActivity())
			return false;
		else
			return true;
	}
	
	public static boolean isInputMethodActivity()
	{
		if (IQQIFunction.getCurrentActivityName(mContext).equals(mInputMethodActivityName))
			return true;
		else
			return false;			
	}
	
	public static boolean isGuideActivity()
	{
		if (IQQIFunction.getCurrentActivityName(mContext).equals(mContext.getPackageName() + ".GuideActivity"))
			return true;
		else
			return false;
	}
	
	/**
	 * By default the notification reopens the guide. The periodic and not-selected cases open
	 * OpenAlbumActivity in mode 3 instead. Their request code is the current time masked to 28
	 * bits, so each PendingIntent stays distinct. When the keyboard is enabled and the default and
	 * isPeriod is false, both titles stay empty and only the app name is shown.
	 */
	public static void sendNotification(Context context, boolean isPeriod)
	{
		String title1 = "", title2 = "", summary = "";
		String appName = context.getString(R.string.iqqi_version_app_name);
		boolean isIQQIInputMethod = isIQQIInputMethod(context);
		Intent notificationIntent = new Intent(context, GuideActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		Intent notificationIntent1;
		String curInputMethodId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		
		// 定期
		if (isPeriod)
		{
			title1 = context.getString(R.string.iqqi_feature_guide_notify_period_title_1);
			title2 = context.getString(R.string.iqqi_feature_guide_notify_period_title_2);
			summary = context.getString(R.string.iqqi_feature_guide_notify_period_summary);
			notificationIntent1 = new Intent(context, OpenAlbumActivity.class);
			
			Bundle extras = new Bundle();
			extras.putInt("mode", 3);
			notificationIntent1.putExtras(extras);
			int uniqueInt = (int) (System.currentTimeMillis() & 0xfffffff);
			pendingIntent = PendingIntent.getActivity(context, uniqueInt, notificationIntent1, PendingIntent.FLAG_UPDATE_CURRENT);			
		}
		
		// 未啟用
		else if (!isIQQIInputMethod)
		{
			title1 = context.getString(R.string.iqqi_feature_guide_notify_enable_title_1);
			title2 = context.getString(R.string.iqqi_feature_guide_notify_enable_title_2);
			summary = context.getString(R.string.iqqi_feature_guide_notify_enable_summary); 
		}
		
		// 未選擇IQQI輸入法
		else if (isIQQIInputMethod && !curInputMethodId.equals(getInputMethodId(context, context.getPackageName())))
		{
			title1 = context.getString(R.string.iqqi_feature_guide_notify_select_title_1);
			title2 = context.getString(R.string.iqqi_feature_guide_notify_select_title_2);
			summary = context.getString(R.string.iqqi_feature_guide_notify_select_summary);
			notificationIntent1 = new Intent(context, OpenAlbumActivity.class);
			
			Bundle extras = new Bundle();
			extras.putInt("mode", 3);
			notificationIntent1.putExtras(extras);
			int uniqueInt = (int) (System.currentTimeMillis() & 0xfffffff);
			pendingIntent = PendingIntent.getActivity(context, uniqueInt, notificationIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		IQQIFunction.showNotification(context, R.drawable.iqqi_logo, title1 + appName + title2, summary, pendingIntent);
	}

	/**
	 * Counts any enabled input method from this package. Whether it is the default is not checked.
	 */
	public static boolean isIQQIInputMethod(Context context)
	{
		final InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);						
		final List<InputMethodInfo> list_enable_ime = imm.getEnabledInputMethodList();
						
		for(int i = 0; i < list_enable_ime.size(); i++)
		{
			final InputMethodInfo iminfo = list_enable_ime.get(i);
			if(iminfo.getPackageName().equals(context.getPackageName()))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns "" when none from this package is enabled, so comparing it with the default id then
	 * fails.
	 */
	public static String getInputMethodId(Context context, String packageName)
	{
		final InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);						
		final List<InputMethodInfo> list_enable_ime = imm.getEnabledInputMethodList();
						
		for(int i = 0; i < list_enable_ime.size(); i++)
		{
			final InputMethodInfo iminfo = list_enable_ime.get(i);
			if(iminfo.getPackageName().equals(context.getPackageName()))
				return iminfo.getId();
		}
		return "";
	}
	private void popupGuideDialog_FirstStep()
	{
		Toast.makeText(this, mFirstStepTitle + " " + mAppName, Toast.LENGTH_LONG).show();
		
		final Intent intent = new Intent();
		intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
		startActivity(intent);
		
		// 100ms 後綁定 GuideService
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				mInputMethodActivityName = IQQIFunction.getCurrentActivityName(GuideActivity.this);
				bindService(new Intent(GuideActivity.this, GuideService.class), mGuideServiceConnect, BIND_AUTO_CREATE);			
			}
		}, 100);
	}
	
	private void popupGuideDialog_SecondStep()
	{
		Toast.makeText(this, mSecondStepTitle + " " + mAppName, Toast.LENGTH_LONG).show();
		final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showInputMethodPicker();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Until the teach page has been shown, every focus change rechecks the setup, so returning
		// from the picker advances the page.
		if(!pref.getBoolean(getString(R.string.iqqi_feature_guide_key_guide_show), false))
			new Handler().postDelayed(mRunnable, 100);
		String curInputMethodId = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		if(hasWindowFocus && isIQQIInputMethod(mContext) && curInputMethodId.equals(getInputMethodId(mContext, getPackageName())))
		{
			if(IQQIConfig.Functions.SUPPORT_GUIDE_TEACH && mTeachRoot != null && mTeachRoot.isShown())
			{
				// Posted 100 ms later so the keyboard opens after focus settles, and not while a
				// resource popup is showing.
				mTeachEditText.postDelayed(new Runnable()
				{	
					@Override
					public void run()
					{
						if(!IMECommonOperator.isResourcePopupWindowShowing())
							openSoftKeyboard(GuideActivity.this);
					}
				}, 100);
			}				
		}	
	}
	
	private Runnable mRunnable = new Runnable()
	{
		public void run()
		{
			final String curInputMethodId = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
			if(isIQQIInputMethod(mContext) && curInputMethodId.equals(getInputMethodId(mContext, getPackageName())))
			{
				if(IQQIConfig.Functions.SUPPORT_GUIDE_TEACH)
					initialCurrentPage();
				else
					finish();
			}
		}
	};
	
	private void getGuideAlertDialog()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.iqqi_feature_guide_dialog_content);
		
		builder.setPositiveButton(R.string.iqqi_general_ok, new DialogInterface.OnClickListener()
		{				
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				sendNotification(mContext, false);
				finish();
			}
		});
		
		builder.setNegativeButton(R.string.iqqi_general_cancel, new DialogInterface.OnClickListener()
		{				
			public void onClick(DialogInterface dialog, int which)
			{
				return;
			}
		});
		
		final AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void getGuideDeclareDialog()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.iqqi_feature_guide_declare_title);
		final String declare1 = getString(R.string.iqqi_feature_guide_declare_content_1);
		final String declare2 = getString(R.string.iqqi_feature_guide_declare_content_2);
		final String declare3 = getString(R.string.iqqi_feature_guide_declare_content_3);
		final SpannableString span = new SpannableString(declare1 + declare2 + declare3);
		span.setSpan(new ForegroundColorSpan(0xFFFFFF00),
					 declare1.length(),
					 declare1.length() + declare2.length(),
					 Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setMessage(span);
		
		builder.setPositiveButton(R.string.iqqi_general_continue, new DialogInterface.OnClickListener()
		{				
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				popupGuideDialog_FirstStep();
			}
		});
		
		builder.setNegativeButton(R.string.iqqi_general_exit, new DialogInterface.OnClickListener()
		{				
			public void onClick(DialogInterface dialog, int which)
			{
				finish();
			}
		});		
		final AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		iqlog.i(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		super.onActivityResult(requestCode, resultCode, data);
		SkinResource.onSkinActivityResult(requestCode, resultCode, data, GuideActivity.this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// The resource dialog is closed before rotation. The metrics are then refreshed so the
		// page and button layout use the new orientation.
		IMECommonOperator.closeResourceDialog();
		super.onConfigurationChanged(newConfig);
		mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		initialCurrentPage();
		setSelectButtonXY();
	}
	
	/**
	 * Turns on keyboard background customisation when a skin licence record exists and is either
	 * unexpired or has a custom background enabled.
	 */
	private boolean checkPurchaseTrial()
	{
		boolean isPurchaseTrial = false;
		
		AdvanceFeature advance = new AdvanceFeature(getApplicationContext());
		if(advance.hasRegistryRecord(LicenseRegistry.RegField.ExpDateSkin) && (!advance.isExpired(LicenseRegistry.RegField.ExpDateSkin) || advance.isCustomBackgroundEnable()))
		{
			RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE = true;
			isPurchaseTrial = true;
		}
		
		return isPurchaseTrial;
	}
	
	private void initialPageView(View... view)
	{
		mPageView = new View[view.length];
		for(int i = 0; i < view.length; i++)
			mPageView[i] = view[i];
	}
	
	/**
	 * An index past the end shows the last page and hides the rest.
	 */
	private void setCurrentPage(int index)
	{
		if(index < mPageView.length)
		{
			for(int i = 0; i < mPageView.length; i++)
			{
				if(i == index)
					mPageView[i].setVisibility(View.VISIBLE);
				else
					mPageView[i].setVisibility(View.GONE);
			}	
		}
		else
		{
			for(int i = 0; i < mPageView.length; i++)
			{
				if(i == mPageView.length - 1)
					mPageView[i].setVisibility(View.VISIBLE);
				else
					mPageView[i].setVisibility(View.GONE);
			}	
		}			
	}
}
