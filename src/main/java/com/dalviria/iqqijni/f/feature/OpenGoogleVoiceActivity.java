package com.dalviria.iqqijni.f.feature;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.Window;
import android.view.inputmethod.InputConnection;

import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.util.ArrayList;

/**
 * Transparent helper that starts speech recognition and types the first result into the current
 * input field.
 */
public class OpenGoogleVoiceActivity extends Activity {

	private String TAG = "OpenGoogleVoiceActivity";
	private ArrayList<String> mVoiceResult = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent;
		try {
			intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

			intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
					getPackageName());
			// With no recognizer installed nothing starts, and the activity closes on its first
			// focus gain.
			startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {

		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		iqlog.i(TAG, "OpenGoogleVoiceActivity(" + requestCode + ","
				+ resultCode + "," + data);
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled recognition gives null data, leaving the previous, empty list in place.
		if (data != null) {
			ArrayList<String> results = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (results != null)
				mVoiceResult = results;
		}
	}

	/**
	 * Losing focus means the recognizer is in front; the delayed task commits text once that input
	 * connection is back. Regaining focus finishes this activity.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {

		if (hasFocus) {
			finish();
		} else {
			new Handler().postDelayed(new Runnable() {

				public void run() {
					if (IMEServiceInfo.getCurrentInputConnection() != null) {
						InputConnection mIC = IMEServiceInfo
								.getCurrentInputConnection();
						if (mVoiceResult.size() > 0) {
							iqlog.i(TAG, "OpenGoogleVoiceActivity:"
									+ mVoiceResult.get(0));
							mIC.beginBatchEdit();
							// Only the top result is committed, with the cursor moved after it.
							mIC.commitText(mVoiceResult.get(0), 1);
							mIC.endBatchEdit();
						}
					}
				}
			}, 100);
		}
	}

}
