package com.dalviria.iqqijni.feature.framework;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.remoteinput.RemoteInput;

public class IMERemoteInput extends IMEFramework_Feature {
	private RemoteInput mRemoteInput;

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		// Every other hook does nothing until that instance exists.
		if (mRemoteInput != null)
			mRemoteInput.onStartInput();
	}

	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		// The remote input is created here on first view start, using the service context, if init
		// has not run yet.
		if (mRemoteInput == null) {
			init(IMEServiceInfo.getService());
		}

		mRemoteInput.onStartInputView();
	}

	@Override
	public void init(Context context) {
		// Calling this again replaces the current instance without calling onDestroy on it.
		mRemoteInput = new RemoteInput(context);
	}

	@Override
	public void execute() {
		if (mRemoteInput != null)
			mRemoteInput.execute();
	}

	@Override
	public void sendRemoteInput(String userInput) {
		if (mRemoteInput != null)
			mRemoteInput.sendRemoteInput(userInput);
	}

	@Override
	public void sendSpecialKeycode(int keyCode) {
		if (mRemoteInput != null)
			mRemoteInput.sendSpecialKeyCode(keyCode);
	}

	@Override
	public void onDestroy() {
		if (mRemoteInput != null)
			mRemoteInput.onDestroy();
	}

	@Override
	public void hideWindow() {
		if (mRemoteInput != null)
			mRemoteInput.hideWindow();
	}
}
