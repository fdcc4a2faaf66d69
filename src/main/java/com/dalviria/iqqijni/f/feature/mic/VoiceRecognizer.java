package com.dalviria.iqqijni.f.feature.mic;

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

/**
 * Wraps one SpeechRecognizer; after cancel() the instance cannot listen again and a new object is
 * needed.
 */
public class VoiceRecognizer {

	private Context mContext;
	private SpeechRecognizer mSpeechRecognizer;
	private VoiceRecognContentDialog mResultDialog;
	private ArrayList<String> mVoiceRecognMatchList;
	private OnRmsChangedListener mOnRmsChangedListener;
	private OnErrorListener mOnErrorListener;
	private OnChangeVoiceRecognStateListener mOnChangeVoiceRecognStateListener;
	private float mRmsdB;
	/**
	 * State codes passed to OnChangeVoiceRecognStateListener; DONE is defined but never sent here.
	 */
	private final int DONE = 0;
	private final int AGAIN = 1;
	private final int CANCEL = 2;
	private static final int VOICE_RECOGNITION_MATCH_NUM = 5;

	public VoiceRecognizer(Context context) {
		mContext = context;
		// All three listeners must be set before start(), since the callbacks call them without
		// null checks.
		mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
		mSpeechRecognizer.setRecognitionListener(new listener());
		mResultDialog = new VoiceRecognContentDialog(context);
	}

	public boolean isRecognizeAvalible() {
		if (mSpeechRecognizer != null) {
			return SpeechRecognizer.isRecognitionAvailable(mContext);
		}
		return false;
	}

	public void start(String language) {
		iqlog.i("VoiceRecognizer", "start");
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// With a null language the recognizer falls back to its own default language.
		if (language != null) {
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,
					language);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
		}
		if (IQQIConfig.Customization.SUPPORT_HISENSE)
			intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
		else
			intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS,
					VOICE_RECOGNITION_MATCH_NUM);
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mContext.getPackageName());
		// A SecurityException, such as missing record permission, is reported through the error
		// listener.
		try {
			mSpeechRecognizer.startListening(intent);
		} catch (SecurityException e) {
			mOnErrorListener.error(SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS);
			cancel();
		}
	}

	public void cancel() {
		iqlog.i("VoiceRecognizer", "cancel");
		// Stop, cancel and destroy run in that order; the field is nulled afterwards so later
		// calls skip the recognizer.
		if (mSpeechRecognizer != null) {
			mSpeechRecognizer.stopListening();
			mSpeechRecognizer.cancel();
			try {
				mSpeechRecognizer.destroy();
			} catch (IllegalArgumentException e) {
			}
		}
		mSpeechRecognizer = null;

	}

	public void stopListening() {
		iqlog.i("VoiceRecognizer", "stopListening");
		if (mSpeechRecognizer != null)
			mSpeechRecognizer.stopListening();
	}

	class listener implements RecognitionListener {

		@Override
		public void onResults(Bundle results) {
			// The first element is the recognizer's best match; up to EXTRA_MAX_RESULTS
			// alternatives are returned.
			mVoiceRecognMatchList = results
					.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			if (mVoiceRecognMatchList != null && !mVoiceRecognMatchList.isEmpty()) {
				mResultDialog.showVoiceRecognContentView(mVoiceRecognMatchList);
			}
			// Each result ends the session by destroying the recognizer, then reports AGAIN so the
			// caller can start over.
			cancel();
			mOnChangeVoiceRecognStateListener.ChangeVoiceRecognState(AGAIN);
		}

		@Override
		public void onError(int error) {
			switch (error) {
			// When the recognizer is busy and the keyboard is showing, message 9 is posted to the
			// service handler.
			case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
				if (VoicRecognizeResource.getKeyboardView().getVisibility() == View.VISIBLE) {
					IMEServiceInfo.getHandler().sendMessage(
							Message.obtain(IMEServiceInfo.getHandler(), 9));
				}
				break;
			}
			mOnErrorListener.error(error);
			// Listener runs before cancel(), so it still sees the recognizer alive.
			cancel();
		}

		@Override
		public void onRmsChanged(float rmsdB) {
			mRmsdB = rmsdB;
			mOnRmsChangedListener.onRmsChanged(rmsdB);
		}

		@Override
		public void onReadyForSpeech(Bundle params) {
		}

		@Override
		public void onBeginningOfSpeech() {
		}

		@Override
		public void onEndOfSpeech() {
			mOnChangeVoiceRecognStateListener
					.ChangeVoiceRecognState(CANCEL);
		}

		@Override
		public void onPartialResults(Bundle partialResults) {
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
		}

		@Override
		public void onBufferReceived(byte[] buffer) {
		}

	}

	public void closeResultDialog() {
		if (mResultDialog != null)
			mResultDialog.closeEditEssay();
		// Cleared unconditionally; later results would fail on a null dialog.
		mResultDialog = null;
	}

	public float getRmsdBValue() {
		return mRmsdB;
	}

	public interface OnRmsChangedListener {
		public void onRmsChanged(float rmsdB);
	}

	public void setOnRmsChangedListener(OnRmsChangedListener listener) {
		mOnRmsChangedListener = listener;
	}

	public interface OnChangeVoiceRecognStateListener {
		public void ChangeVoiceRecognState(int task);
	}

	public void setOnChangeVoiceRecognStateListener(
			OnChangeVoiceRecognStateListener listener) {
		mOnChangeVoiceRecognStateListener = listener;
	}

	public interface OnErrorListener {
		public void error(int error);
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}
}
