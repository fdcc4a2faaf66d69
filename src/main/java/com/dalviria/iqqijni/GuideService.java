package com.dalviria.iqqijni;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Polls the default input method while bound, opening the guide or sending a notification when
 * this keyboard is not yet the default.
 */
public class GuideService extends Service {
	private Handler mGuideHandler;
	private String mPackageName;
	private String mInputMethodId;
	/**
	 * Static, so these flags outlive a single service instance; they are reset only once the guide
	 * activity is showing.
	 */
	private static boolean mIsNotifySend = false;
	private static boolean mIsIntentGuide = false;
	
	public GuideService () {
		mGuideHandler = new Handler();
	}
	
	public GuideBinder mGuideBinder = new GuideBinder();
	public class GuideBinder extends Binder {
		GuideService getService() {
			return GuideService.this;
		}
	}

	@Override
	public void onCreate() {
		mPackageName = getPackageName();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		
	}

	@Override
	public IBinder onBind(Intent intent) {		
		// The polling starts here; it stops only in onDestroy. The guide's connection takes the
		// service from this binder.
		mGuideHandler.postDelayed(mCheckInputMethodId, 100);
		return mGuideBinder;
	}
	
	private Runnable mCheckInputMethodId = new Runnable() {
		
		@Override
		public void run() {
			String nowInputMethodId = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
			Intent intent = new Intent(mPackageName + ".RECEIVER");
			intent.putExtra("MethodID", nowInputMethodId);
			sendBroadcast(intent);
			// mInputMethodId is set only as a side effect of isIQQIInputMethod, so that call must
			// run first. Short-circuit evaluation keeps the equals call from running on null.
			if ( (isIQQIInputMethod() && !mInputMethodId.equals(nowInputMethodId))  //IQ keyboard enabled but not the default one
					&& !mIsIntentGuide    //the guide hasn't been launched yet
					&& !GuideActivity.isGuideActivity()   //the activity isn't running
					&& GuideActivity.isInputMethodActivity()) {   //the settings activity is in background
				Intent dialogIntent = new Intent(GuideService.this, GuideActivity.class);
				dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(dialogIntent);
				mIsIntentGuide = true;
			} else {
				if ( ( (!isIQQIInputMethod() || !mInputMethodId.equals(nowInputMethodId)) && GuideActivity.isNotifySend() ) //IQ keyboard not enabled or not the default one
		        		&& !mIsNotifySend) {
					mIsNotifySend = true;
					GuideActivity.sendNotification(GuideService.this, false);
				}
				
				if (GuideActivity.isGuideActivity()) {
					mIsNotifySend = false;
					mIsIntentGuide = false;
				}
			}
	        // Reschedules itself every 50 ms for as long as the service lives.
	        mGuideHandler.postDelayed(mCheckInputMethodId, 50);
		}
	};
	
	private boolean isIQQIInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> list_enable_ime = imm.getEnabledInputMethodList();
		for (int i = 0; i < list_enable_ime.size(); i++) {
			InputMethodInfo iminfo = list_enable_ime.get(i);
			if (iminfo.getPackageName().equals(getPackageName())) {
				// Records the ID of the first enabled input method from this package; later checks
				// compare against it.
				mInputMethodId = iminfo.getId();
				return true;
			}
		}
		
		return false;
	}

	@Override
	public void onDestroy() {
		mGuideHandler.removeCallbacks(mCheckInputMethodId);
		super.onDestroy();
	}
}
