package com.dalviria.iqqijni.f.feature.mic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviria.iqqijni.f.DialogController;
import com.dalviria.iqqijni.f.IMEView.SkinResource;
import com.dalviria.iqqijni.f.R;
import com.dalviria.iqqijni.f.feature.ListAdapterCheckBox;
import com.dalviria.iqqijni.f.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.ListAdapterSingleChoice;

import java.util.ArrayList;
import java.util.Locale;

public class VoiceRecognizeList {
	private static boolean mIsLandscape = false;
	private static Context mContext;
	private static String mCurrentLanguage;
	private static View mView;
	private static int mTextSize;
	private static int mWidth;
	private static ListView mListView;
	private static TextView mCancel;
	private static TextView mFinish;
	private static TextView mTitle;
	private static TextView mMore;
	private static ImageButton mClose;
	private static DisplayMetrics mDisplayMetrics;
	private static ArrayList<String> mLanguageList;
	private static ArrayList<String> mLocalList;
	private static ArrayList<String> mSupportLanguageList;
	private static ArrayList<String> mSupportLocalList;
	private static ArrayList<String> mPreviousList;
	private static SharedPreferences mSetting;
	private static onLanguageChooseListener mLanguageListener;
	private static String mDefaultLanguage;
	private static LinearLayout mLanguageRoot;
	public interface onLanguageChooseListener {
		public void onLanguageChange(String locale);
	}
	
	/**
	 * Everything here is stored in static fields, so a second call replaces the view, lists and
	 * listener of the first; the dialog itself is built later in createSupportLanguageList, only
	 * after the recognizer answers.
	 */
	public static void showLanguageList(Context context, String currentLanguage, onLanguageChooseListener listener) {
		mContext = context;
		mLanguageListener = listener;
		mCurrentLanguage = currentLanguage;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.iqqi_mic_language_list, null);
		
		mListView = (ListView)mView.findViewById(R.id.iqqi_mic_language_list_listview);
		mCancel = (TextView)mView.findViewById(R.id.iqqi_mic_language_list_text_cancel);
		mFinish = (TextView)mView.findViewById(R.id.iqqi_mic_language_list_text_finish);
		mMore = (TextView)mView.findViewById(R.id.iqqi_mic_language_list_text_more);
		mTitle = (TextView)mView.findViewById(R.id.iqqi_mic_language_list_text_title);
		mLanguageRoot = (LinearLayout)mView.findViewById(R.id.iqqi_mic_language_list_root);
		mClose = (ImageButton)mView.findViewById(R.id.iqqi_mic_language_list_button_close);
		
		mSetting = PreferenceManager.getDefaultSharedPreferences(mContext);
		mLanguageList = new ArrayList<String>();
		mLocalList = new ArrayList<String>();
		mSupportLanguageList = new ArrayList<String>();
		mSupportLocalList = new ArrayList<String>();
		
		// Ask the recognizer service for its supported languages; the answer arrives in HintReceiver
		Intent i = new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
		// The service reads which kind of detail is wanted from this hint extra; only the
		// supported-languages list is asked for.
		i.putExtra("android.speech.extra.HINT_CONTEXT", RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
		// Initial code RESULT_OK is kept unless a receiver changes it, so HintReceiver checks it
		// before trusting the extras.
		mContext.sendOrderedBroadcast(i, null, new HintReceiver(), null, Activity.RESULT_OK, null, null);
	}
	
	private static class HintReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(getResultCode() == Activity.RESULT_OK) {
				Bundle results = getResultExtras(true);
				ArrayList<CharSequence> mHints = results.getCharSequenceArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
				if(mHints != null) {
					createSupportLanguageList(mHints);
				}
			}
		}
	}
	
	/**
	 * Runs once per broadcast reply; all four lists are cleared first so a repeated reply does not
	 * add duplicate entries.
	 */
	private static void createSupportLanguageList(ArrayList<CharSequence> mHints) {
		mLanguageList.clear();
		mLocalList.clear();
		mSupportLanguageList.clear();
		mSupportLocalList.clear();
		
		int color = SettingProvider.getInstance(mContext).getNormalTextColor();
		Locale mLocale = Locale.getDefault();
		// Key has the form language_country, e.g. "en_US", matching the keys built from the
		// recognizer tags below.
		mDefaultLanguage = mLocale.getLanguage() + "_" + mLocale.getCountry();
		// mCancel is dereferenced here before the null test, so the test only guards a missing
		// parent.
		final LinearLayout cancelRoot = (LinearLayout)mCancel.getParent();
		if(mCancel == null || cancelRoot == null) {
			return;
		}
		
		// Turn recognizer tags such as "cmn-Hans-CN" into locale keys such as "zh_CN"
		for(int i = 0; i < mHints.size(); i++) {
			String hintStr = mHints.get(i).toString();
			// Tags containing "001" are skipped entirely.
			if(hintStr.contains("001")) continue;
			// Example: "cmn-Hant-TW" becomes "zh_TW" and "en-US" becomes "en_US"; only the first
			// remaining hyphen turns into an underscore.
			hintStr = hintStr.replace("cmn", "zh").replaceFirst("-Hans", "").replaceFirst("-Hant", "").replaceFirst("-", "_");
			mSupportLocalList.add(hintStr);
		}
		
		mDisplayMetrics = DeviceParams.getDefaultDisplayMetrics(mContext);
		// Sizes follow the shorter screen side, e.g. a 1080x1920 portrait screen gives text size
		// 54 px and width 918 px.
		if(mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels) {
			mTextSize = mDisplayMetrics.heightPixels / 20;
			mWidth = (int) (mDisplayMetrics.heightPixels * 0.85F);
			mIsLandscape = true;
		}else {
			mTextSize = mDisplayMetrics.widthPixels / 20;
			mWidth = (int) (mDisplayMetrics.widthPixels * 0.85F);
			mIsLandscape = false;
		}
		// The device language is always switched on, so the picker list is never empty for it.
		IQQIFunction.commitPreferences(mContext, mDefaultLanguage + "_mic", true);
		
		addLanguageList();
		
		// The last match wins; -1 means the current language is not among the enabled ones and no
		// row is selected.
		int itemIndex = -1;
		for(int i = 0; i < mLocalList.size(); i++) {
			if(mCurrentLanguage.equals(mLocalList.get(i))) {
				itemIndex = i;
			}
		}

		mMore.setTextColor(color);
		mTitle.setTextColor(color);
		
		final ListAdapterCheckBox adapter = new ListAdapterCheckBox(
				mContext, mSupportLanguageList.toArray(new String[mSupportLanguageList.size()]));
		adapter.setItemTageList(mSupportLocalList.toArray(new String[mSupportLocalList.size()]));
		adapter.setTextViewTextSize(mTextSize);
		adapter.setTextViewTextColor(color);
		adapter.setDefaultItem(mDefaultLanguage);
		adapter.setItemCheckedInterface(new ListAdapterCheckBox.isItemCheckedInterface() {
			@Override
			public boolean isChecked(int what) {
				return isLanguageCheck(mSupportLanguageList.get(what));
			}
		});
		adapter.setItemOnClickListener(new ListAdapterCheckBox.onItemClickListener() {
			@Override
			public void onClick(int what, boolean isChecked) {
				// Toggling writes the preference at once; Cancel restores the snapshot taken by
				// setPreviousLanguageList, Finish keeps it.
				IQQIFunction.commitPreferences(mContext, mSupportLocalList.get(what) + "_mic", isChecked);
				mLanguageList.clear();
				mLocalList.clear();
				addLanguageList();
			}
		});
		
		final ListAdapterSingleChoice radioAdapter = new ListAdapterSingleChoice(
				mContext, R.layout.iqqi_custom_singlechoice_listview_content, 
				mLanguageList.toArray(new String[mLanguageList.size()]));
		radioAdapter.setTextViewTextSize(mTextSize);
		radioAdapter.setCurrentIndex(itemIndex);
		radioAdapter.setTextViewTextColor(color);
		
		radioAdapter.setItemOnClickListener(new ListAdapterSingleChoice.onItemClickListener() {
			@Override
			public void onClick(int what) {
				// The chosen locale is saved before the listener runs, so a listener that reads
				// the preference sees the new value.
				IQQIFunction.commitPreferences(mContext, mContext.getString(R.string.iqqi_feature_voice_key_recognize_language), mLocalList.get(what));
				mLanguageListener.onLanguageChange(mLocalList.get(what));
				IMECommonOperator.closeWindowManager();
			}
		});

		mMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPreviousLanguageList();
				mMore.setVisibility(View.GONE);
				cancelRoot.setVisibility(View.VISIBLE);
				mTitle.setText(mContext.getString(R.string.iqqi_feature_voice_language_enable));
				mListView.setAdapter(adapter);
				resizeLayout();
			}
		});
		
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetLanguageList();
				radioAdapter.updateData(mLanguageList.toArray(new String[mLanguageList.size()]));
				mMore.setVisibility(View.VISIBLE);
				cancelRoot.setVisibility(View.GONE);
				mTitle.setText(mContext.getString(R.string.iqqi_feature_voice_language_select));
				mListView.setAdapter(radioAdapter);
				resizeLayout();
			}
		});
		
		mFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				radioAdapter.updateData(mLanguageList.toArray(new String[mLanguageList.size()]));
				mMore.setVisibility(View.VISIBLE);
				cancelRoot.setVisibility(View.GONE);
				mTitle.setText(mContext.getString(R.string.iqqi_feature_voice_language_select));
				mListView.setAdapter(radioAdapter);
				resizeLayout();
				
				int itemIndex = -1;
				for(int i = 0; i < mLocalList.size(); i++) {
					if(mCurrentLanguage.equals(mLocalList.get(i))) {
						itemIndex = i;
					}
				}
				radioAdapter.setCurrentIndex(itemIndex);
			}
		});
		
		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IMECommonOperator.closeWindowManager();
				IMECommonOperator.closeResourceDialog();
			}
		});
		
		mTitle.setText(mContext.getString(R.string.iqqi_feature_voice_language_select));
		mMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize * 1.3F);
		
		mListView.setAdapter(radioAdapter);
		resizeLayout();

		int height = IMECommonOperator.getCandidateViewHeight() * 2;
		DialogController.getWindowManager(mView, mWidth, 0, height, Gravity.BOTTOM);
		
		int background = SkinResource.getPopupBackground();
		// The skin value may be a drawable id or a plain colour; the exception decides which use
		// applies.
		try{
			mLanguageRoot.setBackgroundResource(SkinResource.getPopupBackground());
		}catch (Resources.NotFoundException e) {
			mLanguageRoot.setBackgroundColor(background);
		}
	}
	
	/**
	 * Each row is estimated at twice the text size; the list is capped at 65% of screen height in
	 * landscape and 50% in portrait, e.g. 20 rows at 54 px give 2160 px, capped to 960 px on a
	 * 1920 px screen.
	 */
	private static void resizeLayout() {
		int listViewHeight = mListView.getAdapter().getCount() * mTextSize * 2;
		if(mIsLandscape) {
			if(listViewHeight > (mDisplayMetrics.heightPixels * 0.65F)) {
				mListView.setLayoutParams(new LinearLayout.LayoutParams(
						mWidth, (int)(mDisplayMetrics.heightPixels * 0.65F)));
			}else {
				mListView.setLayoutParams(new LinearLayout.LayoutParams(
						mWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}else {
			if(listViewHeight > (mDisplayMetrics.heightPixels * 0.5)) {
				mListView.setLayoutParams(new LinearLayout.LayoutParams(
						mWidth, (int)(mDisplayMetrics.heightPixels * 0.5F)));
			}else {
				mListView.setLayoutParams(new LinearLayout.LayoutParams(
						mWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
	}
	
	/**
	 * Only keys that exist and are true are remembered; absent keys are treated as disabled.
	 */
	private static void setPreviousLanguageList() {
		mPreviousList = new ArrayList<String>();
		for(int i = 0; i < mSupportLocalList.size(); i++) {
			String temp = mSupportLocalList.get(i);
			if(mSetting.contains(temp + "_mic")) {
				if(mSetting.getBoolean(temp + "_mic", true)) 
					mPreviousList.add(temp + "_mic");
			}
		}
	}
	
	/**
	 * Every supported key is first forced to false, then only the snapshotted ones set back to
	 * true, returning the enabled set to what it was before "more".
	 */
	private static void resetLanguageList() {
		SharedPreferences.Editor editor = mSetting.edit();
		for(int i = 0; i < mSupportLocalList.size(); i++) {
			editor.putBoolean(mSupportLocalList.get(i) + "_mic", false);
		}
		for(int i = 0; i < mPreviousList.size(); i++) {
			editor.putBoolean(mPreviousList.get(i), true);
		}
		editor.commit();
		mLanguageList.clear();
		mLocalList.clear();
		addLanguageList();
	}
	
	/**
	 * Appends without clearing; callers clear mLanguageList and mLocalList first.
	 * mSupportLanguageList is not cleared by every caller, so it grows with each call while the
	 * checkbox adapter keeps the array it was given.
	 */
	private static void addLanguageList() {
		for(int i = 0; i < mSupportLocalList.size(); i++) {
			String hintStr = mSupportLocalList.get(i);
			String languageStr = VoicRecognizeResource.getDisplayLanguage(hintStr);
			mSupportLanguageList.add(languageStr);
			// A language counts as enabled only if its "_mic" key was ever written and is true.
			if(mSetting.contains(hintStr + "_mic")) {
				if(mSetting.getBoolean(hintStr + "_mic", true)) {
					mLanguageList.add(languageStr);
					mLocalList.add(hintStr);
				}
			}
		}
	}
	
	/**
	 * Matches on the display name, so two locales with the same display name share one checked
	 * state.
	 */
	private static boolean isLanguageCheck(String s) {
		boolean check = false;
		for(int i = 0; i < mLanguageList.size(); i++) {
			if(mLanguageList.get(i).equals(s)) {
				check = true;
				break;
			}
		}
		return check;
	}
}
