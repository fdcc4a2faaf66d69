package com.dalviria.iqqijni.preference;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dalviria.iqqijni.GuideActivity;
import com.dalviria.iqqijni.IMEView.SkinResource;
import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * Short-lived activity without a title bar. It either prompts the user to pick this keyboard or
 * passes the mode to SkinResource, then closes itself once focus returns.
 */
public class OpenAlbumActivity extends Activity {
	private String TAG = "OpenAlbumActivity";
	/**
	 * Starts at -1 so that onWindowFocusChanged only closes the activity after a result of 0 has
	 * arrived.
	 */
	private int mResultCode = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// getExtras() is dereferenced directly, so the launching intent must carry extras. If
		// "mode" is absent, getInt gives 0.
		int mode = getIntent().getExtras().getInt("mode");
		if(mode == 3){
			String currentInputMethodId = Settings.Secure.getString(
	                  getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
			// If this package is not the default input method, the user gets a hint and the system
			// picker.
			if(!(GuideActivity.getInputMethodId(this, getPackageName())).equals(currentInputMethodId)){
				Toast.makeText(this,
	                    getString(R.string.iqqi_feature_guide_secondstep_title)
	                    + " " + getString(R.string.iqqi_version_app_name), Toast.LENGTH_LONG).show();
	
	                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	                imm.showInputMethodPicker();
			}
			// Mode 3 always finishes right away, whether or not the picker was shown.
			finish();
		}
		else {	SkinResource.setConfigurationMode(mode, this); }
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		iqlog.i(TAG, "onActivityResult("+requestCode+","+resultCode+","+data);
		super.onActivityResult(requestCode, resultCode, data);
		// SkinResource handles the returned data before the result code is recorded for the focus
		// check.
		SkinResource.onSkinActivityResult(requestCode,
				resultCode, data, this);
		mResultCode = resultCode;
	}
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		iqlog.i(TAG, "OpenAlbumActivity hasWindowFocus:" + hasWindowFocus);
		// A completed split-image flow takes precedence. The flag is cleared before finishing so
		// it does not fire again.
		if(SplitImageActivity.isSplitActivity() && hasWindowFocus) {
			SplitImageActivity.notSplitActivity();
			finish();
		}
		else if(mResultCode == 0 && hasWindowFocus){
			finish();
		}
	}
}
