package com.dalviria.iqqijni.event;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * Follows the editor the keyboard is typing into: a session starts when the input view is shown
 * and ends when it is hidden, and every text change inside it counts as one word update. The
 * data-collection SDK that would send these counts (KAE) is not part of this build, so the state
 * is only kept here.
 */
public class WordTracker {
	private static Context mContext;
	private static EditorInfo mEditorInfo;
	private static InputConnection mInputConnection;
	private static int mUpdateCount = 0;

	public static void onStartInputView(Context context, EditorInfo editorInfo, InputConnection ic, boolean restarting) {
		mContext = context;
		mEditorInfo = editorInfo;
		mInputConnection = ic;
		// A restart keeps typing in the same editor, so the session and its count go on.
		if (!restarting) {
			mUpdateCount = 0;
		}
	}

	public static void onFinishInputView() {
		mEditorInfo = null;
		mInputConnection = null;
	}

	/** Called after each edit sent to the editor; edits outside a session are not counted. */
	public static void onWordUpdate() {
		if (mEditorInfo != null) {
			mUpdateCount++;
		}
	}

	public static int getUpdateCount() {
		return mUpdateCount;
	}
}
