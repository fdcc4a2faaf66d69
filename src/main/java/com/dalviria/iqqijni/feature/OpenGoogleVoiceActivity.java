package com.dalviria.iqqijni.feature;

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
 * A transparent trampoline that launches speech recognition and commits the top result into the
 * current input field.
 */
public class OpenGoogleVoiceActivity extends Activity {

    private ArrayList<String> mVoiceResult = new ArrayList<String>();
    private String TAG = "OpenGoogleVoiceActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,getPackageName());

            startActivityForResult(intent, 1);
        }
        catch (ActivityNotFoundException e) {
            // With no recognizer installed, the activity just stays open until it regains focus.
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        iqlog.i(TAG, "OpenGoogleVoiceActivity("+requestCode+","+resultCode+","+data);

        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {  
            mVoiceResult = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS); 
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Focus comes back after the recognizer closes, so the activity finishes at that
            // point.
            finish();
        }
        else {
            Handler handler = new Handler();
            // The 100 ms delay gives the input connection time to reattach before the text is
            // committed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (IMEServiceInfo.getCurrentInputConnection() != null) {
                        InputConnection mIC = IMEServiceInfo.getCurrentInputConnection();
                        // Only the best match, index 0, is committed. An empty or missing result
                        // commits nothing.
                        if (mVoiceResult != null && mVoiceResult.size() > 0) {
                            iqlog.i(TAG, "OpenGoogleVoiceActivity:"+mVoiceResult.get(0));
                            mIC.beginBatchEdit();
                            mIC.commitText(mVoiceResult.get(0), 1);
                            mIC.endBatchEdit();
                        }
                    }
                }
            }, 100);
        }
    }
}
