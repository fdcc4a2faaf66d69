/*
 * Builds and shows a popup for choosing the speech-recognition language and for enabling which
 * languages appear in it. showLanguageList inflates the view and sends an ordered broadcast that
 * asks the recognizer for its supported languages. HintReceiver passes the returned tags to
 * createSupportLanguageList, which normalizes them, sizes the popup from the display, and wires a
 * single-choice list of enabled languages and a checkbox list for enabling each one. Enabled state
 * lives in default SharedPreferences as "<tag>_mic" booleans. All fields are static, so each call
 * to showLanguageList replaces the state of the previous popup.
 */
package com.dalviria.iqqijni.feature.mic;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalviria.iqqijni.DialogController;
import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.R;
import com.dalviria.iqqijni.feature.ListAdapterCheckBox;

import iqt.iqqi.inputmethod.Resource.Helper.DeviceParams;
import iqt.iqqi.inputmethod.Resource.Helper.IQQIFunction;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.ListAdapterSingleChoice;

import java.util.ArrayList;
import java.util.Locale;

public class VoiceRecognizeList {


	/**
	 * Locale tags of the enabled languages, kept index-aligned with the display names in
	 * mLanguageList because addLanguageList appends to both together.
	 */
	private static ArrayList<String> mLocalList;
	/**
	 * Normalized tags reported by the recognizer, such as "en_US", in the order the recognizer
	 * returned them.
	 */
	private static ArrayList<String> mSupportLocalList;
	private static ArrayList<String> mSupportLanguageList;
	private static ArrayList<String> mPreviousList;
	private static ArrayList<String> mLanguageList;
	private static Context mContext;
	private static onLanguageChooseListener mLanguageListener;
	private static LinearLayout mLanguageRoot;
	private static ListView mListView;
	private static TextView mCancel, mFinish, mTitle, mMore;
	private static ImageButton mClose;
	private static SharedPreferences mSetting;
	private static int mTextSize, mWidth;
	private static DisplayMetrics mDisplayMetrics;
	private static String mDefaultLanguage;
	private static View mView;
	public static interface onLanguageChooseListener{
		public void onLanguageChange(String loc);
	}
	private static String mCurrentLanguage;
	private static boolean mIsLandscape = false;
	
	/**
	 * Nothing is shown here: the popup is built only when the broadcast result arrives, and if no
	 * result or list comes back the popup never appears.
	 */
	public static void showLanguageList(Context context, String currentLanguage, onLanguageChooseListener listener){
		mContext = context;
		mLanguageListener = listener;
		mCurrentLanguage = currentLanguage;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.iqqi_mic_language_list, null);
		mListView = (ListView)mView.findViewById(R.id.iqqi_mic_language_list_listview);
		mCancel = (TextView)mView.findViewById(R.id.iqqi_mic_language_list_text_cancel);
		mFinish = (TextView)mView.findViewById(R.id.iqqi_mic_language_list_text_finish);
		mMore =(TextView) mView.findViewById(R.id.iqqi_mic_language_list_text_more);
		mTitle =(TextView) mView.findViewById(R.id.iqqi_mic_language_list_text_title);
		mLanguageRoot = (LinearLayout) mView.findViewById(R.id.iqqi_mic_language_list_root);
		mClose = (ImageButton) mView.findViewById(R.id.iqqi_mic_language_list_button_close);
		mSetting = PreferenceManager.getDefaultSharedPreferences(mContext);
		mLanguageList = new ArrayList<String>();
		mLocalList = new ArrayList<String>();
		mSupportLanguageList = new ArrayList<String>();
		mSupportLocalList = new ArrayList<String>();
		
		// ask the speech recognizer for its supported languages
		Intent detailsIntent = new Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS);
		detailsIntent.putExtra("android.speech.extra.HINT_CONTEXT", RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
		// The initial result code is RESULT_OK and HintReceiver is the final receiver, so it runs
		// after all other receivers and sees whatever result code and extras they set.
		mContext.sendOrderedBroadcast(detailsIntent, null, new HintReceiver(), null, Activity.RESULT_OK, null, null);
	}
	
	private static class HintReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any receiver may change the result code, and anything other than OK means no
			// language details were provided.
			if(getResultCode() != Activity.RESULT_OK)
				return;

			Bundle results = getResultExtras(true);
			ArrayList<CharSequence> supportLocalList = results.getCharSequenceArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES);
			if(supportLocalList == null)
				return;
			createSupportLanguageList(supportLocalList);
			
		}
	}

	private static void createSupportLanguageList(
			ArrayList<CharSequence> supportLocalList) {

		// Clearing first keeps the lists from growing when the receiver fires again.
		mLanguageList.clear();
		mLocalList.clear();
		mSupportLanguageList.clear();
		mSupportLocalList.clear();
		int txtColor = SkinResource.getTextColorNormal();
		Locale localeDefault = Locale.getDefault();
		// Builds the key for the current system locale, e.g. "en" and "US" give "en_US", which is
		// force-enabled further down.
		mDefaultLanguage = localeDefault.getLanguage() + "_" + localeDefault.getCountry();
		// Cancel and Finish share this parent row, which is visible only while the checkbox view
		// is shown.
		final LinearLayout cancelRoot = (LinearLayout) mCancel.getParent();
		if(mCancel == null || cancelRoot == null){
			return;
		}
		for (int i = 0; i < supportLocalList.size(); i++) {
			String mfName = supportLocalList.get(i).toString();
			// Tags containing "001" are dropped. The others are rewritten, e.g. "cmn-Hans-CN"
			// becomes "zh-Hans-CN", then "zh-CN", then "zh_CN". Only the first hyphen is replaced,
			// so "en-US" becomes "en_US".
			if(!mfName.contains("001")){
				mfName = mfName.replace("cmn", "zh");
				mfName = mfName.replaceFirst("-Hans", "");
				mfName = mfName.replaceFirst("-Hant", "");
				mfName = mfName.replaceFirst("-", "_");
				mSupportLocalList.add(mfName);
			}
		}
		
		mDisplayMetrics = DeviceParams.getDefaultDisplayMetrics(mContext);
		// Sizes come from the shorter screen side. For example, a 1080x1920 portrait display gives
		// a text size of 54 px and a popup width of 918 px.
		if(mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels){
			mTextSize = mDisplayMetrics.heightPixels/20;
			mWidth = (int) (mDisplayMetrics.heightPixels * 0.85f);
			mIsLandscape =true;
		}else{
			mTextSize = mDisplayMetrics.widthPixels/20;
			mWidth = (int) (mDisplayMetrics.widthPixels * 0.85f);
			mIsLandscape =false;
		}
		// The system locale's language is marked enabled every time the list is built, so it
		// always appears among the choices if the recognizer reports it.
		IQQIFunction.commitPreferences(mContext, 
				mDefaultLanguage + "_mic", true);
		addLanguageList();
		// Index of the current language among the enabled tags. It stays -1 when that language is
		// not enabled, and the last match wins if a tag repeats.
		int position = -1;
		for(int i=0;i<mLocalList.size();i++){
			if(mCurrentLanguage.equals(mLocalList.get(i)))
				position = i;
		}
		
		mMore.setTextColor(txtColor);
		mTitle.setTextColor(txtColor);
		
		// The checkbox view lists every supported language, each tagged with its locale tag and
		// marked against the system locale key.
		final ListAdapterCheckBox cAdapter = new ListAdapterCheckBox(mContext, mSupportLanguageList.
				toArray(new String[mSupportLanguageList.size()]));
		cAdapter.setItemTageList(mSupportLocalList.
				toArray(new String[mSupportLocalList.size()]));
		cAdapter.setTextViewTextSize(mTextSize);
		cAdapter.setTextViewTextColor(txtColor);
		cAdapter.setDefaultItem(mDefaultLanguage);
		cAdapter.setItemCheckedInterface(new ListAdapterCheckBox.isItemCheckedInterface() {
			
			@Override
			public boolean isChecked(int position) {
				// A row counts as checked when its display name is found among the enabled names.
				return isLanguageCheck(mSupportLanguageList.get(position));
			}
		});
		cAdapter.setItemOnClickListener(new ListAdapterCheckBox.onItemClickListener() {
			
			@Override
			public void onClick(int which, boolean check) {
				// A toggle is written to preferences at once and the enabled lists are rebuilt.
				// The single-choice adapter sees the change only after Finish or Cancel.
				IQQIFunction.commitPreferences(mContext, 
						mSupportLocalList.get(which) + "_mic", 
						check);
				mLanguageList.clear();
				mLocalList.clear();
				addLanguageList();
			}
		});

		final ListAdapterSingleChoice adapter = new ListAdapterSingleChoice(mContext, 
				R.layout.iqqi_custom_singlechoice_listview_content, mLanguageList.
				toArray(new String[mLanguageList.size()]));
		adapter.setTextViewTextSize(mTextSize);
		adapter.setCurrentIndex(position);
		adapter.setTextViewTextColor(txtColor);
		ListAdapterSingleChoice.onItemClickListener onItemClick = new ListAdapterSingleChoice.onItemClickListener() {

			@Override
			public void onClick(int what) {
				// Choosing a row saves its tag as the recognition language, tells the listener,
				// and closes the popup.
				IQQIFunction.commitPreferences(mContext, 
						mContext.getString(R.string.iqqi_feature_voice_key_recognize_language), 
						mLocalList.get(what));
				mLanguageListener.onLanguageChange(mLocalList.get(what));
				IMECommonOperator.closeWindowManager();
			}
		};
		adapter.setItemOnClickListener(onItemClick);
		
		mMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The enabled keys are snapshotted before switching views so that Cancel can
				// restore them.
				setPreviousLanguageList();
				mMore.setVisibility(View.GONE);
				cancelRoot.setVisibility(View.VISIBLE);;
				mTitle.setText(mContext.getString(R.string.iqqi_feature_voice_language_enable));
				mListView.setAdapter(cAdapter);
				resizeLayout();
			}
		});
		mCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores the snapshot from More, which undoes the toggles made in the checkbox
				// view, and then refreshes the single-choice rows.
				resetLanguageList();
				adapter.updateData(mLanguageList.toArray(new String[mLanguageList.size()]));
				mMore.setVisibility(View.VISIBLE);
				cancelRoot.setVisibility(View.GONE);;
				mTitle.setText(mContext.getString(R.string.iqqi_feature_voice_language_select));
				mListView.setAdapter(adapter);
				resizeLayout();
			}
		});
		mFinish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.updateData(mLanguageList.toArray(new String[mLanguageList.size()]));
				mMore.setVisibility(View.VISIBLE);
				cancelRoot.setVisibility(View.GONE);;
				mTitle.setText(mContext.getString(R.string.iqqi_feature_voice_language_select));
				mListView.setAdapter(adapter);
				resizeLayout();
				// The position is recomputed because toggles may have added or removed rows ahead
				// of the current language.
				int position = -1;
				for(int i=0;i<mLocalList.size();i++){
					if(mCurrentLanguage.equals(mLocalList.get(i)))
						position = i;
				}
				adapter.setCurrentIndex(position);
			}
		});
		mClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				IMECommonOperator.closeWindowManager();
				IMECommonOperator.closeResourceDialog();
			}
		});
		mTitle.setText(mContext.getString(R.string.iqqi_feature_voice_language_select));
		mMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize * 1.3f);
		mListView.setAdapter(adapter);
		resizeLayout();
		
		// The popup is placed at the bottom, offset by twice the candidate view height.
		int high = IMECommonOperator.getCandidateViewHeight() * 2;
		DialogController.getWindowManager(mView, mWidth, 0, high, Gravity.BOTTOM);
		
		// The skin value is tried as a drawable resource first. If no such resource exists, the
		// same value is applied as a color.
		int res = SkinResource.getPopupBackground();
		try{
			mLanguageRoot.setBackgroundResource(SkinResource.getPopupBackground());
		}catch (Resources.NotFoundException e) {
			mLanguageRoot.setBackgroundColor(res);
		}
	}

	/**
	 * Estimates the list height as rows times twice the text size. It is capped at 65% of the
	 * screen height in landscape and 50% in portrait; otherwise the list wraps its content. For
	 * example, with a height of 1920 and a text size of 54, 10 rows give 1080, which is capped to
	 * 960, while 8 rows give 864 and wrap.
	 */
	private static void resizeLayout() {
		int size = mListView.getAdapter().getCount() * mTextSize *2;
		if(mIsLandscape){
			if(size>mDisplayMetrics.heightPixels*0.65f){
				mListView.setLayoutParams(new LinearLayout.LayoutParams(mWidth,
						(int)(mDisplayMetrics.heightPixels*0.65f)));
			}else{
				mListView.setLayoutParams(new LinearLayout.LayoutParams(mWidth,
						LayoutParams.WRAP_CONTENT));
			}
		}else{
			if(size>mDisplayMetrics.heightPixels*0.5){
				mListView.setLayoutParams(new LinearLayout.LayoutParams(mWidth, 
						(int)(mDisplayMetrics.heightPixels*0.5f)));
			}else{
				mListView.setLayoutParams(new LinearLayout.LayoutParams(mWidth,
						LayoutParams.WRAP_CONTENT));
			}
		}
	}

	/**
	 * Records the full preference keys, with the "_mic" suffix, of the languages currently
	 * enabled. A key that was never stored is not recorded.
	 */
	private static void setPreviousLanguageList(){
		mPreviousList = new ArrayList<String>();
		for(int i=0; i<mSupportLocalList.size();i++){
			String key = mSupportLocalList.get(i);
			if(mSetting.contains(key +"_mic")){
				if(mSetting.getBoolean(key +"_mic", true)){
					mPreviousList.add(key +"_mic");
				}
			}
		}
	}
	/**
	 * Requires setPreviousLanguageList to have run first. It turns every supported key off and
	 * then turns the snapshot back on in one commit, so keys that were absent before end up stored
	 * as false.
	 */
	private static void resetLanguageList(){
	    SharedPreferences.Editor editor = mSetting.edit();
		for(int i=0; i<mSupportLocalList.size();i++){
			String key = mSupportLocalList.get(i);
			editor.putBoolean(key + "_mic", false);
		}
		for(int i=0; i<mPreviousList.size();i++){
			String key =  mPreviousList.get(i);
			editor.putBoolean(key, true);
		}
		editor.commit();
		mLanguageList.clear();
		mLocalList.clear();
		addLanguageList();
	}
	
	/**
	 * Callers clear mLanguageList and mLocalList before calling this. A language counts as enabled
	 * only when its key is stored and true, so an absent key is treated as disabled even though
	 * the read defaults to true.
	 */
	private static void addLanguageList(){
		for(int i=0; i<mSupportLocalList.size();i++){
			String key = mSupportLocalList.get(i);
			String name = VoicRecognizeResource.getDisplayLanguage(key);
			mSupportLanguageList.add(name);
			if(mSetting.contains(key +"_mic")){
				if(mSetting.getBoolean(key +"_mic", true)){
					mLanguageList.add(name);
					mLocalList.add(key);
				}
			}
		}
	}
	/**
	 * A linear scan by display name, so two languages with the same name share one checked state.
	 */
	private static boolean isLanguageCheck(String language){
		boolean result = false;
		for(int i=0; i<mLanguageList.size();i++){
			if(mLanguageList.get(i).equals(language))
				result = true;
		}
		return result;
	}
}
