package com.dalviria.iqqijni.event;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * Told when the input view is shown and hidden and when the editor's text changes. The
 * data-collection SDK that would count these (KAE) is not part of this build, so nothing is kept.
 */
public class WordTracker {
	public static void onStartInputView(Context context, EditorInfo editorInfo, InputConnection ic, boolean restarting) {
	}

	public static void onFinishInputView() {
	}

	public static void onWordUpdate() {
	}
}
