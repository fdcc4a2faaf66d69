package com.dalviria.iqqijni.f.feature;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.WindowManager.BadTokenException;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Toast;

import com.dalviria.iqqijni.f.DialogController;
import com.dalviria.iqqijni.f.GuideActivity;
import com.dalviria.iqqijni.f.IMEController;
import com.dalviria.iqqijni.f.IMEView.SkinController;
import com.dalviria.iqqijni.f.IMEView.SkinResource;
import com.dalviria.iqqijni.f.R;
import com.dalviria.iqqijni.f.glispa.GlispaController;
import com.dalviria.iqqijni.f.glispa.GlispaInfo;
import com.dalviria.iqqijni.f.globalconfig.IMEServiceCommonConfig;
import com.dalviria.iqqijni.f.preference.AdvancedActivation;
import com.dalviria.iqqijni.f.preference.ListPreferenceItem;
import com.dalviria.iqqijni.f.preference.PurchaseItem;
import com.dalviria.iqqijni.f.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;
import iqt.iqqi.inputmethod.Resource.CustomExpandGridView;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.Helper.Network;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.KeySound;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.HashMap;

import preference.widget.IQQIGoogleAdmobs;
import preference.widget.LicenseRegistry;

public class SkinDialog implements OnClickListener, OnKeyListener {
	
	private static AlertDialog 	mAlertDialog;
	private static Context		mContext;
	private int					mStyle = 1;
	private View                mView;	
	private Button 				mNormalSkin;
	private Button				mCustomizeSkin;
	private Button				mLeave;
	private ScrollView			mScrollView;
	private GridView			mSkinNormalGrid;
	private GridView			mSkinCustomizeGrid;
	private CustomExpandGridView mSkinKeyGrid;
	private ListAdapterSkin		mSkinAdapter;
	private ListAdapterSkin		mKeyAdapter;
	private static Activity	    mActivity;
	private int					mTab;
	private String				mPreviousValue;
	private HashMap<Integer, Object[]> mSkinContent = new HashMap<Integer, Object[]>();
	private HashMap<Integer, Object[]> mItemContent = new HashMap<Integer, Object[]>();
	private static ListPreferenceItem mPreferenceListItem;
	public static GlispaInfo mGlispaInfo;
	
	private int mAdRandom1 = -1;
	private int mAdRandom2 = -1;
	private HashMap<Integer, Object> mAdapterItems = new HashMap<Integer, Object>();
	
	public static final int TAB_FOLLOW    = 0;	
	public static final int TAB_NORMAL    = 1;
	public static final int TAB_CUSTOM    = 2;
	
	@SuppressWarnings("deprecation")
	public SkinDialog(Context context, int tab) {
		new SkinResource(context);
		mContext = context;
		mActivity = null;
		mTab = tab;
		mPreferenceListItem = new ListPreferenceItem(mContext);
		mSkinContent =  mPreferenceListItem.getSkinItemBackground();
		// init Glispa ads		
		if( IQQIConfig.Functions.SUPPORT_ADVERTISEMENT_ADMOB_MEDIATION
				&& RegisterItems.ENABLE_AD_AdMob
				&& Network.isNetworkCanUsed(mContext)){
			mGlispaInfo = GlispaController.getGlispaInfo(mContext, 2);
			IQQIGoogleAdmobs.initialInsertAd(context, 4);
		
			if(mGlispaInfo.isLoaded()) {
				// Places the first ad slot in the range 0 to 14 and the second in 15 to 29, so the
				// two slots never collide. Both stay -1 when no ad is loaded, and -1 matches no
				// grid position.
				mAdRandom1 = (int) (Math.random() * 15);
				mAdRandom2 = (int) (Math.random() * 15) + 15;
			}
		}

		IMEServiceCommonConfig.updateSettings(mContext, SettingProvider.getInstance(mContext).getHashMap());
		SkinResource.getColorBackground();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    Display d = wm.getDefaultDisplay();
		AlertDialog.Builder builder = DialogController.getDialogBuilder(context, 2);  	 
		mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.com_dalviria_iqqijni_dialog_skin, null);
		mScrollView = (ScrollView) mView.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_customize_root);
		mNormalSkin = ((Button) mView.findViewById(R.id.com_dalviria_iqqijni_dialog_title_normal_skin));
		mCustomizeSkin = ((Button) mView.findViewById(R.id.com_dalviria_iqqijni_dialog_title_custom_skin));
		mLeave = ((Button) mView.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_leave));
		mSkinNormalGrid = (GridView) mView.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_normal_gridview);
		mSkinCustomizeGrid = (GridView) mView.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_cusomize_gridview);
		mSkinKeyGrid = (CustomExpandGridView) mView.findViewById(R.id.com_dalviria_iqqijni_dialog_skin_key_gridview);
		mNormalSkin.setOnClickListener(this);
		mCustomizeSkin.setOnClickListener(this);
		mLeave.setOnClickListener(this);
		mSkinNormalGrid.setOnKeyListener(this);
		mSkinCustomizeGrid.setOnKeyListener(this);		
		mSkinKeyGrid.setOnKeyListener(this);
		mNormalSkin.setOnKeyListener(this);
		mCustomizeSkin.setOnKeyListener(this);
		mLeave.setOnKeyListener(this);
		mPreviousValue = mPreferenceListItem.getSkinValue();
		mNormalSkin.setHeight((int)(mNormalSkin.getTextSize() * 2));
		mCustomizeSkin.setHeight((int)(mCustomizeSkin.getTextSize() * 2));
		// Hides the customize tab when no key background, in-app or trial path is enabled, or when
		// customization is unlocked-off inside the guide activity.
		if(!IQQIConfig.Settings.SUPPORT_KEYBACKGROUND
				&& !IQQIConfig.Settings.SUPPORT_IN_APP
				&& !IQQIConfig.Settings.SUPPORT_PURCHASE_TRIAL
				|| (!RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE
				&& IQQIFunction.getCurrentActivityName(context).equals(context.getPackageName() + ".GuideActivity"))) //Guide activity
		{
			mCustomizeSkin.setVisibility(View.GONE);
			focusButton(mNormalSkin);
		}
		else
		{
			// While a tab button lacks focus, its highlight follows mStyle, so the selected tab
			// stays marked after focus moves into the grid.
			mNormalSkin.setOnFocusChangeListener(new OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus) 
				{
					if(hasFocus){
						mNormalSkin.setBackgroundResource(R.drawable.iqqi_btn_shape_skin_title);
					}
					else
					{
						if(mStyle == TAB_NORMAL){
							focusButton(mNormalSkin);
						}
						else{
							cancelFocusButton(mNormalSkin);
						}
					}
				}
				
			});
			mCustomizeSkin.setOnFocusChangeListener(new OnFocusChangeListener()
			{
			
				@Override
				public void onFocusChange(View v, boolean hasFocus) 
				{
					if(hasFocus){
						mCustomizeSkin.setBackgroundResource(R.drawable.iqqi_btn_shape_skin_title);
					}
					else
					{
						if(mStyle == TAB_NORMAL){
							cancelFocusButton(mCustomizeSkin);
						}
						else{
							focusButton(mCustomizeSkin);
						}
					}
				}
				
			});
		}
	    //choice tab type
		if( mTab== TAB_FOLLOW){
	        // TAB_FOLLOW opens the page that matches the skin currently saved.
	        if(isCustomizeSkin()){
	        	showCustomizePage();
	        }
	        else{
	        	showNormalPage();
	        }
		}
		else if(mTab == TAB_CUSTOM){
			showCustomizePage();
		}
		else{
			showNormalPage();
		}
	
		builder.setView(mView);		
		// Both containers are sized to 65% of the display height. For example, a 1920 px tall
		// display gives 1248 px.
		mScrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (d.getHeight() * 0.65)));
		mSkinNormalGrid.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (d.getHeight() * 0.65)));
		mAlertDialog = builder.create();
						
		// Skips showing this dialog when the custom tab was requested but customization is locked.
		// In that case the trial/purchase confirm is shown in its place.
		if(mTab != TAB_CUSTOM || !showCustomConfirm()) { // Show the skin dialog unless the custom tab shows the trial notice instead
			try {
				DialogController.setDialogWindow(mAlertDialog, 1);
			} catch (BadTokenException e) {
			}
		}
	}	
	
	/**
	 * Returns true when customization is locked and the trial or purchase prompt was shown
	 * instead. The positive button opens activation when no skin expiry record exists, and
	 * purchase when one does.
	 */
	private boolean showCustomConfirm() {
		final AdvanceFeature advance = new AdvanceFeature(mContext);	
		boolean ret = true;
		
		if(!RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE){
			DialogController.ConfirmParam p = new DialogController.ConfirmParam();	
			p.title 			= mContext.getString(R.string.iqqi_feature_skin_popup_free_trial);
			p.positiveClick		= new OnClickListener()
			{
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();									
					if(!advance.hasRegistryRecord(LicenseRegistry.RegField.ExpDateSkin)){
						intent.setClass(mContext, AdvancedActivation.class);
					}
					else{
						intent.setClass(mContext, PurchaseItem.class);
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
					IMEController.showToast(mContext, mContext.getString(R.string.iqqi_setting_advanced_toast_trial_warn), Toast.LENGTH_LONG);
					IMECommonOperator.closeResourceDialog();
				}	
			};
			if(!advance.hasRegistryRecord(LicenseRegistry.RegField.ExpDateSkin)){
				p.positiveText		= mContext.getString(R.string.iqqi_general_trial);
			}
			else{
				p.positiveText		= mContext.getString(R.string.iqqi_general_purchase);
			}
			
			DialogController.showConfirmDialog(mContext, p);
			ret = true;
		}
		else {
			ret = false;
		}
	
		return ret;
	}
	
	private void addItemContent(int position, HashMap<Integer, Object> items) {
		// An ad entry stores a URL and images rather than a skin value and preview id.
		// showCustomSkin tells the two apart by checking whether the preview is a String. The
		// "null" placeholders keep the slot present in the adapter when no ad is loaded.
		if(mGlispaInfo.isLoaded()) {
			mItemContent.put(position, new Object[]{ mGlispaInfo.getAd().getUrl(),
					mGlispaInfo.getAd().getImages() });
			items.put(position, mGlispaInfo.getAd().getImages());
			// Advances to the next ad so the two slots show different ads.
			mGlispaInfo.switchToNext();
		}
		else {
			items.put(position, new Object[]{ "null", "null"});
			mAdapterItems.put(position, "null");
		}
	}
	
	private void showNormalPage(){		
		mStyle = TAB_NORMAL;
		focusButton(mNormalSkin);
		cancelFocusButton(mCustomizeSkin);
		mScrollView.setVisibility(View.GONE);
		mSkinNormalGrid.setVisibility(View.VISIBLE);
		mItemContent.clear();
		mAdapterItems.clear();		
		int count;

		//Normal Skin
		int index = 0;
		if(IQQIConfig.Functions.SUPPORT_ADVERTISEMENT_ADMOB_MEDIATION 
				&& RegisterItems.ENABLE_AD_AdMob
				&& Network.isNetworkCanUsed(mContext) ) {
			if(mGlispaInfo.isLoaded()) {
				// If the ad data reloads later, two fresh ads are written into the same slots and
				// the current adapter is refreshed in place.
				mGlispaInfo.setOnLoadListener(new GlispaInfo.GlispaLoadListener() {
				
					@Override
					public void onLoadComplete(GlispaInfo result) {
						mGlispaInfo = result;
						addItemContent(mAdRandom1, mAdapterItems);
						addItemContent(mAdRandom2, mAdapterItems);
						mSkinAdapter.updateAdapter(mAdapterItems);
					}
				});
				addItemContent(mAdRandom1, mAdapterItems);
				addItemContent(mAdRandom2, mAdapterItems);
				
				// Adds two passes so the loop reaches every skin even though two grid slots are
				// taken by ads.
				count = mSkinContent.size() + 2;
			}
			else {
				count = mSkinContent.size();
			}
		}
		else {
			count = mSkinContent.size();
		}
		// j is the grid position; the ad positions are skipped
		int j = 0;
		// Walks j over grid positions while index walks mSkinContent. When an ad was loaded, count
		// is two more than the number of skins so that two passes land on the ad slots. Those
		// passes advance j without consuming a skin. For example, with 20 skins and ad slots 3 and
		// 17, the loop runs 22 times and skins fill slots 0-2, 4-16 and 18-21.
		for (int i = 0; i < count; ++i) {
			if (j == mAdRandom1 || j == mAdRandom2)
			{
				j++;
				continue;
			}
			String skinValue = (String) mSkinContent.get(index)[0];
			Integer skinPreview = (Integer)mSkinContent.get(index)[1];			
			if((!IQQIConfig.Settings.SUPPORT_KEYBACKGROUND && 
					(IQQIConfig.Settings.SUPPORT_IN_APP || IQQIConfig.Settings.SUPPORT_PURCHASE_TRIAL)) ||
					IQQIConfig.Settings.SUPPORT_KEYBACKGROUND){
				// Skins "4" and "5" are the customizable skins. They are listed on the customize
				// page, so they are left out of this grid, and j only advances for skins that are
				// kept.
				if(!skinValue.equals("4") && !skinValue.equals("5"))
				{
					mItemContent.put(j, new Object[]{ skinValue, skinPreview });
					mAdapterItems.put(j, skinPreview);
					j++;
				}
			}
			else{
				// In this branch every skin is kept. Positions are keyed by i, so the ad-slot
				// skipping done through j does not shift the keys.
				mItemContent.put(i, new Object[]{ skinValue, skinPreview });
				mAdapterItems.put(i, skinPreview);					
			}			
			index++;			
		}								
		
		mSkinAdapter = new ListAdapterSkin(mContext, mAdapterItems, mStyle);
		mSkinNormalGrid.setAdapter(mSkinAdapter);
		if(!isCustomizeSkin()){
			int selectPosition = -1;
			String skinValue = mPreferenceListItem.getSkinValue();
			// Finds the grid slot holding the saved skin so it can be highlighted. If no slot
			// holds it, the index stays -1 and nothing is highlighted. Ad slots have no
			// mItemContent entry whose first field is a skin value here, so they never match.
			for(int i = 0; i < mAdapterItems.size(); i++) {
				if (mItemContent.get(i) != null && mItemContent.get(i)[0].equals(skinValue)) {
					selectPosition = i;
					break;
				}
			}
			mSkinAdapter.setFocusItem(selectPosition);
		}
		else{
			mSkinAdapter.setFocusItem(-1);
		}
		mLeave.setText(R.string.iqqi_general_cancel);
		setAdapterListener();
	}
	
	private void showCustomizePage(){
		mStyle = TAB_CUSTOM;
		focusButton(mCustomizeSkin);
		cancelFocusButton(mNormalSkin);
		mScrollView.setVisibility(View.VISIBLE);
		mSkinNormalGrid.setVisibility(View.GONE);
		mItemContent.clear();
		mAdapterItems.clear();
		
		//Customize Skin:Background
		for (int i = 0; i < mSkinContent.size(); i++) {
			String skinValue = (String) mSkinContent.get(i)[0];
			Integer skinPreview = (Integer)mSkinContent.get(i)[1];	
			if(skinValue.equals("4")
			   || skinValue.equals("5"))
			{
				mItemContent.put(i, new Object[]{ skinValue, skinPreview });
				mAdapterItems.put(i, skinPreview);
			}			
		}
		mSkinAdapter = new ListAdapterSkin(mContext, mAdapterItems, mStyle);
		mSkinCustomizeGrid.setAdapter(mSkinAdapter);
		//Customize Skin:Key
		HashMap<Integer, Object> keyAdapterItems = new HashMap<Integer, Object>();
		Integer[] mSkinKeyContent = mPreferenceListItem.getSkinKeyItemBackground();
		for (int i = 0; i < mSkinKeyContent.length; i++) {
			Integer keyValue = mSkinKeyContent[i];
			keyAdapterItems.put(i, keyValue);
		}
		mKeyAdapter = new ListAdapterSkin(mContext, keyAdapterItems, mStyle);
		mSkinKeyGrid.setAdapter(mKeyAdapter);
		
		if(isCustomizeSkin()){
			mKeyAdapter.setFocusItem(mPreferenceListItem.getCurrentSkinKeyValue());
			mSkinAdapter.setFocusItem(mPreferenceListItem.getSkinTitleIndex());
		}
		else{
			mKeyAdapter.setFocusItem(-1);
			mSkinAdapter.setFocusItem(-1);
			mSkinCustomizeGrid.setSelection(-1);
		}
		
		mKeyAdapter.setOnSkinClickListener(new ListAdapterSkin.onSkinClickListener() {
						
			@Override
			public void onClick(int position) {
				mKeyAdapter.setFocusItem(position);
				showKeyStyle(position);				
			}
		});
		
		mLeave.setText(R.string.iqqi_general_ok);				
		setAdapterListener();
		// Opening the customize page also shows the trial prompt when customization is locked.
		showCustomConfirm();
	}
	
	private void setAdapterListener(){
		mSkinAdapter.setOnSkinClickListener(new ListAdapterSkin.onSkinClickListener() {

			@Override
			public void onClick(int position) {
				mSkinAdapter.setFocusItem(position);
				showCustomSkin(position);	
			}
		});
	}
	
	public static void setActivity(Activity activity){
		mActivity = activity; 
	}
	
	public void showKeyStyle(int position){
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Applies a key style only when a previous custom skin ("4" or "5") has been saved.
		// Without that saved value nothing is committed. SkinResource is rebuilt after the
		// preference commit so that it reads the new key style.
		if((IQQIConfig.Settings.SUPPORT_KEYBACKGROUND || RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE)
				&& setting.getString(mContext.getString(R.string.iqqi_preference_key_previous_skin), null) != null){
			SkinResource.commitSkinValue(setting.getString(mContext.getString(R.string.iqqi_preference_key_previous_skin), 
					"5" ));
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_skin_key_key_style), position);
				
			new SkinResource(mContext);	
			closeDialog();
			SkinResource.commitCustomSkinValue();			
			SkinController.setSkinBackground(false);				
		}
		
	}
	
	public void showCustomSkin(int position){
		// Positions without an mItemContent entry are ignored, so clicks on empty slots do
		// nothing.
		if(mItemContent.containsKey(position)){
			final Object click = mItemContent.get(position)[0];
			Object preview = mItemContent.get(position)[1];

			if(preview instanceof String){
				GlispaController.openGlispaMarket(mContext, (String[])click);
			}
			else {
				DialogController.initial(mContext.getApplicationContext());
				new SkinResource(mContext);
				// The two custom skins open editors. The choice is recorded as the previous skin
				// only from the editor's confirm callback.
				if(((String)click).equals("4")){
					DialogController.showCustomBackground(mActivity, mContext, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							if(IQQIConfig.Settings.SUPPORT_KEYBACKGROUND
									|| RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE){
								IQQIFunction.commitPreferences(mContext, 
										mContext.getString(R.string.iqqi_preference_key_previous_skin), 
										"4");
								resetTextColorPreference();
							}													
						}
					});					
				}				
				else if(((String)click).equals("5")){
					DialogController.showCustomColor(mContext, new OnClickListener(){
						@Override
						public void onClick(View v) 
						{
							if(IQQIConfig.Settings.SUPPORT_KEYBACKGROUND
									|| RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE){
								IQQIFunction.commitPreferences(mContext, 
										mContext.getString(R.string.iqqi_preference_key_previous_skin), 
										"5");
								resetTextColorPreference();
								//reload SkinResource after the committed preference
								new SkinResource(mContext);
								IMEServiceInfo.getService().switchInputMethod("IQ://circularswitch/SkinChange");
								SkinController.setSkinBackground(false);
							}
						}							
					});
				}		
				else{
					// Key Sound Effect Support
					String skinValue = (String)click;
					// Themed skins also carry a matching key sound. Every other skin restores the
					// preview and sound settings saved earlier, if a themed skin had changed them.
					if(CommonConfig.SkinStyle.valueOf(Integer.parseInt(skinValue)) == 
							CommonConfig.SkinStyle.INTERSTELLAR ){
						updateKeyboardTheme(true, String.valueOf(R.raw.iqqi_keysound_interstellar), skinValue);
					}
					else if(CommonConfig.SkinStyle.valueOf(Integer.parseInt(skinValue)) == 
							CommonConfig.SkinStyle.FIREWORK){
						updateKeyboardTheme(true, String.valueOf(R.raw.iqqi_keysound_firework), skinValue);
					}
					else if(CommonConfig.SkinStyle.valueOf(Integer.parseInt(skinValue)) == 
							CommonConfig.SkinStyle.HEARTBEAT){
						updateKeyboardTheme(true, String.valueOf(R.raw.iqqi_keysound_heartbeat), skinValue);
					}
					else if(CommonConfig.SkinStyle.valueOf(Integer.parseInt(skinValue)) == 
							CommonConfig.SkinStyle.EXTRA_CASH){
						updateKeyboardTheme(true, String.valueOf(R.raw.iqqi_keysound_extra_cash), skinValue);
					}
					else {
						SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(mContext);
						if(setting.getBoolean(mContext.getString(R.string.iqqi_setting_skin_special_theme_change), false)){							
							boolean isPreviewShow = setting.getBoolean(mContext.getString(R.string.iqqi_setting_keypreview_key_previous), IQQIConfig.Settings.KEYPREVIEW_DEFAULT);
							String keySound = setting.getString(mContext.getString(R.string.iqqi_setting_keysound_key_effect_previous), String.valueOf(IQQIConfig.Settings.KEYSOUND_DEFAULT));
							restoreKeyboardTheme(isPreviewShow, keySound);							
						}
						refreshSkin(skinValue);
					}				
				}						
			}
			// Closes this dialog in every branch, including after opening an ad market page or one
			// of the editors.
			closeDialog();
		}
	}
	
	private void refreshSkin(String skinValue) {
		iqlog.i("", "refreshSkin:" + skinValue);
		// The static skin value is set before valueType is read from it below, so that read must
		// stay after this assignment.
		IQQIConfig.Settings.KEYBOARD_SKIN_VALUE = Integer.parseInt(skinValue);
		IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_skin_key_effect), skinValue);
		SkinResource.commitSkinValue(skinValue);
		resetTextColorPreference();			
		// Skin type 1 cuts the special background. Any other type reloads the skin background, and
		// the input view is switched to apply it when the candidate view is showing.
		int skinType = CommonConfig.SkinStyle.valueType(CommonConfig.SkinStyle.valueOf(IQQIConfig.Settings.KEYBOARD_SKIN_VALUE));
		if(IMEController.getCandidateViewContainer() != null)
		{
			if(skinType != 1
			   && IMEController.getCandidateViewContainer().isShown()){
				IMEServiceInfo.getService().switchInputMethod("IQ://circularswitch/SkinChange");
			}
		}							
		if(skinType == 1)
		{			
			SkinResource.cutSpecialBackground();
		}
		else{
			SkinController.setSkinBackground(false);
		}
	}
	
	public static Context getSkinDialogContext() {
		return mContext;
	}
			
	private void updateKeyboardTheme(boolean isPreviewShow, String resSound, final String skinValue){
		View parent = IMEController.getKeyboardView();
		SkinResource.setSkinChange(true);
		if(mContext instanceof Activity){
			Activity mActivity = (Activity)mContext;
			if(mActivity.getCurrentFocus() != null && mActivity.getCurrentFocus().isShown()){
				parent = mActivity.getCurrentFocus();
			}
		}
		
		// When preview is on and a sound is already set, the theme sound is applied directly
		// without asking. The current sound is stored as the previous one, so restoreKeyboardTheme
		// can bring it back.
		if(IQQIConfig.Settings.KEYBOARD_PREVIEW && IQQIConfig.Settings.KEYBOARD_SOUND_VALUE != 0)
		{
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_keysound_key_effect_previous), String.valueOf(IQQIConfig.Settings.KEYBOARD_SOUND_VALUE));			
			IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_keysound_key_effect), resSound);
			IQQIConfig.Settings.KEYBOARD_SOUND_VALUE = Integer.valueOf(resSound);			
			KeySound.initSound(mContext);
			refreshSkin(skinValue);			
		}
		else{
			DialogController.ConfirmParam p = new DialogController.ConfirmParam();
			p.title = mContext.getString(R.string.iqqi_setting_skin_apply_complete_theme);
			// Saves the current preview and sound as the previous values before overwriting them.
			// A volume of 0 is raised to 1 so the theme sound can be heard. The special-theme flag
			// marks that these settings need restoring later.
			p.positiveClick = new OnClickListener()
			{
				@Override
				public void onClick(View v) {
					IMECommonOperator.closeResourceDialog();
					IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_keypreview_key_previous), IQQIConfig.Settings.KEYBOARD_PREVIEW);
					IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_keypreview_key), isPreviewShow);
					IQQIConfig.Settings.KEYBOARD_PREVIEW = isPreviewShow;
					IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_keysound_key_effect_previous), String.valueOf(IQQIConfig.Settings.KEYBOARD_SOUND_VALUE));			
					IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_keysound_key_effect), resSound);
					IQQIConfig.Settings.KEYBOARD_SOUND_VALUE = Integer.valueOf(resSound);					
					if(IQQIConfig.Settings.KEYBOARD_SOUND_VOLUME == 0){
						IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_keysound_key_volume), 1f);
						IQQIConfig.Settings.KEYBOARD_SOUND_VOLUME = 1f;
					}					
					KeySound.initSound(mContext);
					IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_skin_special_theme_change), true);
				}	
			};
			p.positiveText	=	mContext.getString(R.string.iqqi_general_yes);
			p.negativeText = mContext.getString(R.string.iqqi_general_no);
			p.dismissListener = new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// The skin is applied on dismiss whether the user chose yes or no.
					refreshSkin(skinValue);
					IMECommonOperator.setPopupOnKeyListener(null);
					// Keyboard key handling is paused for 200 ms after the popup closes, so the
					// key that dismissed it is not also handled by the keyboard.
					CommonConfig.KEYBOARD_LISTENER_ENABLE = false;
					new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							CommonConfig.KEYBOARD_LISTENER_ENABLE = true;
						}									
					}, 200);
					if(IQQIFunction.compareActivityName(mContext, mContext.getPackageName() + ".GuideActivity")){
						GuideActivity.openSoftKeyboard(mActivity);
					}
				}
			};
			p.parent = parent;
			DialogController.showConfirmDialog(mContext, p);
		}
	}
	
	/**
	 * Writes back the given preview and sound values and clears the special-theme flag, so later
	 * skins do not restore them again.
	 */
	public static void restoreKeyboardTheme(boolean isPreviewShow, String resSound){
		IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_keypreview_key), isPreviewShow);			
		IQQIConfig.Settings.KEYBOARD_PREVIEW = isPreviewShow;			
		IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_keysound_key_effect), resSound);
		IQQIConfig.Settings.KEYBOARD_SOUND_VALUE = Integer.valueOf(resSound);	
		IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_setting_skin_special_theme_change), false);			
	}

	private void resetTextColorPreference(){		 		
		// Clears the custom text colors only when the saved skin differs from the one shown when
		// this dialog opened.
		if(!mPreferenceListItem.getSkinValue().equals(mPreviousValue))
		{
			SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor editor = setting.edit();
			String title = mContext.getString(R.string.iqqi_setting_text_color_key_normal);
			String func = mContext.getString(R.string.iqqi_setting_text_color_key_function);
			editor.remove(title);
			editor.remove(func);
			editor.commit();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.com_dalviria_iqqijni_dialog_title_normal_skin:
				if(mStyle != TAB_NORMAL){
					showNormalPage();
				}
				break;
			case R.id.com_dalviria_iqqijni_dialog_title_custom_skin:
				if(mStyle != TAB_CUSTOM){
					showCustomizePage();
				}
				break;
			case R.id.com_dalviria_iqqijni_dialog_skin_leave:
				closeDialog();
				break;
		}		
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			// With the customize tab hidden, DPAD_UP from the first grid row (positions 0 or 1) is
			// consumed, so focus cannot move to a hidden tab.
			if(mCustomizeSkin.getVisibility() == View.GONE
			   && keyCode == KeyEvent.KEYCODE_DPAD_UP
			   && (mSkinNormalGrid.getSelectedItemPosition() == 0 || mSkinNormalGrid.getSelectedItemPosition() == 1)){
				return true;
			}
			switch(v.getId()) {
				case R.id.com_dalviria_iqqijni_dialog_title_normal_skin:
				case R.id.com_dalviria_iqqijni_dialog_title_custom_skin:
					if(mStyle == TAB_NORMAL && keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
						mSkinNormalGrid.requestFocusFromTouch();
					}
					else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
						setCustomizeGridFocus();
					}
					break;
				case R.id.com_dalviria_iqqijni_dialog_skin_normal_gridview:
					if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER){
						if(mSkinNormalGrid.getSelectedItemPosition() >= 0){
							mSkinAdapter.setFocusItem(mSkinNormalGrid.getSelectedItemPosition());
							showCustomSkin(mSkinNormalGrid.getSelectedItemPosition());
						}
					}
					break;
				case R.id.com_dalviria_iqqijni_dialog_skin_cusomize_gridview:
					if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER){
						if(mSkinCustomizeGrid.getSelectedItemPosition() >= 0){
							mSkinAdapter.setFocusItem(mSkinCustomizeGrid.getSelectedItemPosition());
							showCustomSkin(mSkinCustomizeGrid.getSelectedItemPosition());
						}
					}
					else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
						mSkinKeyGrid.setSelection(0);
					}
					break;
				case R.id.com_dalviria_iqqijni_dialog_skin_key_gridview:
					if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER){
						if(mSkinKeyGrid.getSelectedItemPosition() >= 0){
							mKeyAdapter.setFocusItem(mSkinKeyGrid.getSelectedItemPosition());
							showKeyStyle(mSkinKeyGrid.getSelectedItemPosition());
						}
					}
					else
					if(mStyle == TAB_CUSTOM){
						// DPAD_UP from the top row of the key grid moves focus back to the
						// background grid and scrolls the page to its top.
						if(keyCode == KeyEvent.KEYCODE_DPAD_UP
						   && (mSkinKeyGrid.getSelectedItemPosition() == 0 || mSkinKeyGrid.getSelectedItemPosition() == 1)){
							setCustomizeGridFocus();
							mScrollView.scrollTo(0, 0);
						}
					}
					break;
				case R.id.com_dalviria_iqqijni_dialog_skin_leave:
					if(mStyle == TAB_NORMAL && keyCode == KeyEvent.KEYCODE_DPAD_UP)
					{
						mSkinNormalGrid.setSelection(mSkinNormalGrid.getSelectedItemPosition());
					}
					break;
			}
		}
		return false;
	}

	/**
	 * Selects the saved custom background and key when a custom skin is active. Otherwise the
	 * first background is selected.
	 */
	private void setCustomizeGridFocus(){
		if(isCustomizeSkin()){
			mSkinAdapter.setFocusItem(mPreferenceListItem.getSkinTitleIndex());
			mSkinCustomizeGrid.setSelection(mPreferenceListItem.getSkinTitleIndex());
			mKeyAdapter.setFocusItem(mPreferenceListItem.getCurrentSkinKeyValue());
		}
		else{
			mSkinCustomizeGrid.setSelection(0);
		}			
	}
	
	private boolean  isCustomizeSkin()
	{
		return (mPreferenceListItem.getSkinValue().equals("4") ||
				mPreferenceListItem.getSkinValue().equals("5"));
	}
	
	
	/**
	 * Static so that other components can close the dialog. Clearing the reference makes isShow
	 * report false afterwards, and repeated calls do nothing.
	 */
	public static void closeDialog() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}
	}
	
	public static boolean isShow() {
		return (mAlertDialog != null) ? mAlertDialog.isShowing() : false;
	}
	
	private void focusButton(Button btn)
	{
		btn.setBackgroundResource(R.drawable.iqqi_tab_skin_title_focus);
	}
	private void cancelFocusButton(Button btn)
	{
		btn.setBackgroundColor(mContext.getResources().getColor(R.color.iqqi_hackathon_dark_yellow));
	}
}
