package com.dalviria.iqqijni.feature.framework;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

/**
 * Lifecycle and input hooks that the input method forwards to one pluggable feature
 * implementation.
 */
public abstract class IMEFramework_Feature {
	public abstract void onStartInputView(EditorInfo attribute,
			boolean restarting);

	public abstract void onStartInput(EditorInfo attribute, boolean restarting);

	public abstract void execute();

	public abstract void sendRemoteInput(String userInput);

	public abstract void sendSpecialKeycode(int keyCode);

	public abstract void init(Context context);

	public abstract void onDestroy();

	public abstract void hideWindow();
}
