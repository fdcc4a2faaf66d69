/*
 * Wraps the platform SpeechRecognizer for the mic feature. The constructor creates the recognizer
 * and registers the inner listener, and start launches free-form recognition. The listener passes
 * volume levels, end of speech, errors and results to callbacks registered through the setters,
 * and shows result candidates in VoiceRecognContentDialog. Set the RMS, state and error listeners
 * before starting, because the callbacks call them without null checks. Both onError and onResults
 * call cancel, which destroys the recognizer and nulls the field.
 */
package com.dalviria.iqqijni.feature.mic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;

public class VoiceRecognizer {

	private SpeechRecognizer mSpeechRecognizer;
	
	private OnChangeVoiceRecognStateListener mOnChangeVoiceRecognStateListener;
	private OnRmsChangedListener mOnRmsChangedListener;
	private OnErrorListener mOnErrorListener;
	
	private VoiceRecognContentDialog mResultDialog;
	private ArrayList<String> mVoiceRecognMatchList;
	
	private Context mContext;
	private float mRmsdB;

	public interface OnRmsChangedListener{
		void onRmsChanged(float rmsdB);
	}
	
	public interface OnErrorListener{
        void error(int error);
	}
	
	public interface OnChangeVoiceRecognStateListener{
		void ChangeVoiceRecognState(int state);
	}
	
	public VoiceRecognizer(Context context) {
		mContext = context;
		mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
		mSpeechRecognizer.setRecognitionListener(new listener());
		mResultDialog = new VoiceRecognContentDialog(context);
	}
	
	/**
	 * Five candidates are requested, or three when the customization flag is set.
	 */
	private static final int VOICE_RECOGNITION_MATCH_NUM = 5;

	/**
	 * Returns false once cancel has nulled the recognizer, even if the platform still reports
	 * recognition as available.
	 */
	public boolean isRecognizeAvalible() {
		if (mSpeechRecognizer != null) {
			if(SpeechRecognizer.isRecognitionAvailable(mContext)){
				return true;
			}
		}
		return false;
	}
	
	public void start(String language) {
		iqlog.i("VoiceRecognizer", "start");
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, 
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// When the language is null, no language extras are set and the recognizer uses its own
		// default. Otherwise the same tag is sent as both the preference and the language.
		if (language != null) {
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, language);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
		}
		if (IQQIConfig.Customization.SUPPORT_HISENSE) {
			intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, VOICE_RECOGNITION_MATCH_NUM - 2);
		} else {
			intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, VOICE_RECOGNITION_MATCH_NUM);
		}
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mContext.getPackageName());
		try{
			mSpeechRecognizer.startListening(intent);
		}catch (java.lang.SecurityException e) {
			if (mOnErrorListener != null) {
				mOnErrorListener.error(SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS);
			}
		}
	}
	
	/**
	 * The recognizer is stopped, cancelled and then destroyed, and an IllegalArgumentException
	 * from destroy is ignored. After this, stopListening does nothing and isRecognizeAvalible
	 * returns false.
	 */
	public void cancel() {
		iqlog.i("VoiceRecognizer", "cancel");
		if (mSpeechRecognizer != null) {
			mSpeechRecognizer.stopListening();
			mSpeechRecognizer.cancel();
			try {
				mSpeechRecognizer.destroy();
			} catch (java.lang.IllegalArgumentException e) {

			}
		}
		mSpeechRecognizer = null;
	}
	
	public void stopListening(){
		iqlog.i("VoiceRecognizer", "stopListening");
		if (mSpeechRecognizer != null) {
			mSpeechRecognizer.stopListening();
		}
		
	}
	
	public void closeResultDialog() {
		if (mResultDialog != null) {
			mResultDialog.closeEditEssay();
		}
		// Dropping the reference makes a second call do nothing.
		mResultDialog = null;
	}
	
	public float getRmsdBValue(){
		return mRmsdB;
	}

	/**
	 * State codes sent to ChangeVoiceRecognState: end of speech reports CANCEL (2), and results
	 * report AGAIN (1).
	 */
	private final int DONE = 0;
	private final int AGAIN = 1;
	private final int CANCEL = 2;

	class listener implements RecognitionListener
	{
		public void onReadyForSpeech(Bundle params) {}
		public void onBeginningOfSpeech()
		{
		}
		
		public void onRmsChanged(float rmsdB)
		{
			// Stores the latest level so getRmsdBValue can return it between callbacks.
			mRmsdB = rmsdB;
			mOnRmsChangedListener.onRmsChanged(rmsdB);
		}
		
		public void onBufferReceived(byte[] buffer) {}
		
		public void onEndOfSpeech()
		{
			mOnChangeVoiceRecognStateListener.ChangeVoiceRecognState(CANCEL);
		}
		
		public void onError(int error)
		{
			  switch (error) {
		        // Only the busy error gets extra handling, and only while the keyboard view is
		        // visible.
		        case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
		        	if (VoicRecognizeResource.getKeyboardView().getVisibility() ==
		        		View.VISIBLE) {
		        		// message 9 asks the IME service to hide the candidates view
		        		IMEServiceInfo.getHandler().sendMessage(Message.obtain
						(IMEServiceInfo.getHandler(), 9));
		        	}
		           break;
		        default:
		          break;
			  }
			  // Every error is passed on first, and then the recognizer is torn down.
			  mOnErrorListener.error(error);
			 cancel();
		}

		public void onResults(Bundle results)
		{
			mVoiceRecognMatchList = results
			              .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			// The result list may be null or empty; the dialog opens only when there are
			// candidates.
			if (mVoiceRecognMatchList != null && 
					!mVoiceRecognMatchList.isEmpty()) {
				mResultDialog.showVoiceRecognContentView(mVoiceRecognMatchList);
				
			}
			
			// The recognizer is torn down and AGAIN is reported whether or not any candidates
			// arrived.
			cancel();
			mOnChangeVoiceRecognStateListener.ChangeVoiceRecognState(AGAIN);
		}

		@Override
		public void onPartialResults(Bundle partialResults) {
			
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
			
		}
		
	}

	public void setOnRmsChangedListener(OnRmsChangedListener mOnRmsChangedListener) {
		this.mOnRmsChangedListener = mOnRmsChangedListener;
	}
	public void setOnChangeVoiceRecognStateListener(
			OnChangeVoiceRecognStateListener mOnChangeVoiceRecognStateListener) {
		this.mOnChangeVoiceRecognStateListener = mOnChangeVoiceRecognStateListener;
	}
	public void setOnErrorListener(OnErrorListener mOnErrorListener) {
		this.mOnErrorListener = mOnErrorListener;
	}
	
}
