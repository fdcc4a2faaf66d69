package com.dalviria.iqqijni.feature;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dalviria.iqqijni.IMEController;
import com.dalviria.iqqijni.IMEFeatureSwitcher;
import com.dalviria.iqqijni.IMEView.BaseCandidateViewContainer;
import com.dalviria.iqqijni.IMEView.SkinController;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.BaseClass.BaseKeyboardSwitcher;
import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.HashMap;

/**
 * Builds the essay panel inside the keyboard view. When quick-add is on, it also tries to save the
 * current selection or clipboard as a phrase.
 */
@SuppressLint("NewApi") 
public class EditEssayController { 
	
	private static final String TAG = "EditEssayController";

	/**
	 * This field is static, so each new controller replaces the context seen by every instance.
	 */
	private static Context mContext = null;
	
	private EditEssayDialog mEditEssay = null;
	private View mEssayKeyboard = null;
	private View mPhraseView = null;
	private boolean mIsStoreEssay = false;
	private boolean mIsClipboard = false;
	
	private final String PHARSE_TAG = "儲存至短文";
	private final String CLIPBOARD_TEXT_TAG = "剪貼簿儲存短文";
	private final String SELECTED_TEXT_TAG = "反白儲存短文";
	private final String REPLACE = "取代";
	
	public EditEssayController(Context context, View inputView , View candidateView) {
		mContext = context;
		mEssayKeyboard = inputView.findViewById(R.id.service_essay_group);
		// The panel height is the keyboard height plus 5 dp, converted to pixels for the current
		// screen.
		mEssayKeyboard.getLayoutParams().height = IMECommonOperator.getKeyboardViewHeight() + (int)IQQIFunction.convertDpToPixel(5, mContext);
		mEssayKeyboard.setVisibility(View.GONE);
		mEditEssay = new EditEssayDialog(mContext);
		if (IQQIConfig.Functions.SUPPORT_PHRASE_QUICK_ADDED &&  Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			storeEssay();
		}
		
		// Resetting both flags after the store attempt means the same selection or clipboard text
		// is not offered again until either one changes.
		IMEController.setSelectedText(false);
		IMEController.setClipboardChange(false);
		((BaseCandidateViewContainer)IMEController.getCandidateViewContainer()).updateEssayIconState();
		mPhraseView = mEditEssay.getEditEssayListView();
		mEditEssay.setFinishListener(new BaseEditEssayListView.OnFinishListener() {
			
			@Override
			public void onClick() {
				IMEFeatureSwitcher.closeEssay();
			}
		});
		((LinearLayout) mEssayKeyboard).removeAllViews();
		((LinearLayout) mEssayKeyboard).addView(
				mPhraseView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 
						LinearLayout.LayoutParams.MATCH_PARENT, 
						1.0f));
		
		if(IQQIConfig.Functions.SUPPORT_ADVERTISEMENT_ADMOB_MEDIATION  && 
				RegisterItems.ENABLE_AD_AdMob && 
				!IQQIConfig.Functions.SUPPORT_HACKATHON_ESSAY &&
				!IQQIConfig.Functions.SUPPORT_DEFAULT_PHRASE) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		mEssayKeyboard.setBackgroundColor(0);
		IMECommonOperator.setPopupOnKeyListener(mEditEssay.getEssayKeyListener());
		// The skin background is posted so that it is applied after the view added above has been
		// attached.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				SkinController.setSkinBackground(true);
			}
		});
	}
	
	
	
	/**
	 * The text is saved only if it is not already stored. It goes into the first free slot, or,
	 * when all slots are full, the user is asked which slot to replace. When nothing new can be
	 * saved, the panel closes if it is showing, and otherwise a toast says the text was already
	 * stored.
	 */
	public void storeEssay() {
		if(!checkSeletedPhraseIsStroted() &&
				( IMECommonOperator.getSelectedText() != null  ||  !checkClipboardPhraseIsStroted())) {
			String seletedData = getSelectedText();
			if(seletedData !=null) {
				int index = getEmptyPosition();
				if(index > -1) {
					mEditEssay.setReplacePosition(index);
					mEditEssay.saveData(seletedData, index);
					if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS) sendGoogleAnalytics(mIsClipboard, null);
				}else {
					mEditEssay.setReplaceData(seletedData);
					mEditEssay.setEssayButtonClickListener(mOnButtonClickListener);
					if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS) sendGoogleAnalytics(mIsClipboard, REPLACE);
				}
				mEditEssay.setEditEssayData(true);
			}
		}else {
			if(isShow()) {
				IMEFeatureSwitcher.closeEssay();
			}else {
				IMEController.showToast(mContext, "已經存過囉", 1);
				IMEController.setEssayIconState(false);
			}
		}
	}
	
	private boolean checkSeletedPhraseIsStroted() {
		String pharse = IMECommonOperator.getSelectedText();
		return pharse != null && checkPharseIsStroted(pharse);
	}
	
	private boolean checkClipboardPhraseIsStroted() {
		ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		return clipboard.getText() != null && checkPharseIsStroted(clipboard.getText().toString());
	}
	
	private boolean checkPharseIsStroted(String pharse) {
		HashMap<Integer,String> userData = mEditEssay.getUserEssayData();
		boolean result = false;
		// The loop runs to PHRASE_USER_TOTAL inclusive, one more than getEmptyPosition checks.
		for(int i = 0;i <= IQQIConfig.Functions.PHRASE_USER_TOTAL;i++) {
			if(userData.containsKey(i) && userData.get(i).equals(pharse)) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	// First slot that is either missing or holds an empty phrase, or -1 if all are used.
	private int getEmptyPosition() {
		HashMap<Integer,String> userData = mEditEssay.getUserEssayData();
		int index = -1;
		for(int i = 0;i < IQQIConfig.Functions.PHRASE_USER_TOTAL;i++) {
			if(!userData.containsKey(i) && index < i) {
				index = i;
				break;
			}else if(userData.containsKey(i) && userData.get(i).equals("")) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Selected text comes first. The clipboard is used only when the selection flag is set.
	 * mIsClipboard is true whenever there is no selection, even when null is returned.
	 */
	private String getSelectedText() {
		String phrase = null;
		mIsClipboard = false;
		phrase = IMECommonOperator.getSelectedText();
		if(phrase == null) {
			ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			if(clipboard.getText() != null && IMEController.isSelectedText()) {
				phrase = clipboard.getText().toString();
				if(phrase == null) return null;
			}
			mIsClipboard = true;
		}
		return phrase;
	}
	
	private BaseEditEssayListView.onButtonClickListener mOnButtonClickListener = new BaseEditEssayListView.onButtonClickListener() {
		@Override
		public void onClick(View view) {
			mEditEssay.setEditEssayData(true);
			if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS) { 
				if(mIsClipboard){
					IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName(), PHARSE_TAG, CLIPBOARD_TEXT_TAG + "-" + REPLACE);
				}else {
					IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName(), PHARSE_TAG, SELECTED_TEXT_TAG + "-" + REPLACE);
				}
			}
		}
	};
	
	private void sendGoogleAnalytics(boolean isClipboard,String tag) {
		// A null tag sends the bare label, and a tag such as "取代" is appended as "-取代".
		tag =  tag == null ? "" : "-" + tag; 
		if(isClipboard) {
			IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName(), PHARSE_TAG, CLIPBOARD_TEXT_TAG + tag );
			
		}else {
			IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName(), PHARSE_TAG, SELECTED_TEXT_TAG + tag);
		}
	}
	
	public int getFocusPosition() {
		return mEditEssay.getFocusPosition();
	}
	
	public void showEssay() {
		iqlog.i(TAG, "showEssay");
		mEssayKeyboard.setVisibility(View.VISIBLE);
		YoYo.with(Techniques.FadeIn).duration(400).playOn(mPhraseView);
	}
	
	/**
	 * After this call mEditEssay is null, so every method that uses it except closeEssay will
	 * throw. A new controller is needed to show the panel again.
	 */
	public void closeEssay() {
		iqlog.i(TAG, "closeEssay");
		if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS && mEditEssay != null) {
			IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext, mContext.getPackageName(), "自訂短文使用量", "" + mEditEssay.getUserEssayData().size());
		}
		BaseKeyboardSwitcher.setKeyboardType(BaseKeyboardSwitcher.KEYBOARD_NOMAL);
		mEssayKeyboard.setVisibility(View.GONE);
		IMECommonOperator.setPopupOnKeyListener(null);
		if(mEditEssay != null) {
			mEditEssay.closePreview();
			mEditEssay = null;
		}
	}
	
	
	public boolean isShow() {
		return  mEssayKeyboard.getVisibility() == View.VISIBLE;
	}
	
	public boolean isStoreEssay() {
		iqlog.i(TAG, "isStoreEssay:"+mIsStoreEssay);
		return mIsStoreEssay;
	}
}
