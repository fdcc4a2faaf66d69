package com.dalviria.iqqijni;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import com.dalviria.iqqijni.event.WordTracker;

/**
 * InputConnection wrapper that forwards most calls to the original input connection
 * and notifies {@link WordTracker} when the text changes.
 */
public class RichInputConnection implements InputConnection {

    /**
     * Every forwarded call goes to this wrapped connection.
     */
    InputConnection mInputConnection;

    public RichInputConnection(@NonNull InputConnection connection) {
        this.mInputConnection = connection;
    }

    @Override
    public CharSequence getTextBeforeCursor(int n, int flags) {
        return mInputConnection.getTextBeforeCursor(n, flags);
    }

    @Override
    public CharSequence getTextAfterCursor(int n, int flags) {
        return mInputConnection.getTextAfterCursor(n, flags);
    }

    @Override
    public CharSequence getSelectedText(int flags) {
        return mInputConnection.getSelectedText(flags);
    }

    @Override
    public int getCursorCapsMode(int reqModes) {
        return mInputConnection.getCursorCapsMode(reqModes);
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest extractedTextRequest, int flags) {
        return mInputConnection.getExtractedText(extractedTextRequest, flags);
    }

    /**
     * The try/finally notifies WordTracker after the edit even if the delegate throws, and the
     * delegate's result is returned unchanged.
     */
    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        try {
            return mInputConnection.deleteSurroundingText(beforeLength, afterLength);
        } finally {
            WordTracker.onWordUpdate();
        }
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        try {
            return mInputConnection.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
        } finally {
            WordTracker.onWordUpdate();
        }
    }

    /**
     * Composing updates count as word changes, not just committed text.
     */
    @Override
    public boolean setComposingText(CharSequence charSequence, int newCursorPosition) {
        try {
            return mInputConnection.setComposingText(charSequence, newCursorPosition);
        } finally {
            WordTracker.onWordUpdate();
        }
    }

    @Override
    public boolean setComposingRegion(int start, int end) {
        return mInputConnection.setComposingRegion(start, end);
    }

    @Override
    public boolean finishComposingText() {
        return mInputConnection.finishComposingText();
    }

    @Override
    public boolean commitText(CharSequence charSequence, int newCursorPosition) {
        try {
            return mInputConnection.commitText(charSequence, newCursorPosition);
        } finally {
            WordTracker.onWordUpdate();
        }
    }

    @Override
    public boolean commitCompletion(CompletionInfo completionInfo) {
        try {
            return mInputConnection.commitCompletion(completionInfo);
        } finally {
            WordTracker.onWordUpdate();
        }
    }

    @Override
    public boolean commitCorrection(CorrectionInfo correctionInfo) {
        try {
            return mInputConnection.commitCorrection(correctionInfo);
        } finally {
            WordTracker.onWordUpdate();
        }
    }

    /**
     * Cursor moves and composing-region changes are forwarded without notifying WordTracker.
     */
    @Override
    public boolean setSelection(int start, int end) {
        return mInputConnection.setSelection(start, end);
    }

    @Override
    public boolean performEditorAction(int editorAction) {
        return mInputConnection.performEditorAction(editorAction);
    }

    @Override
    public boolean performContextMenuAction(int id) {
        return mInputConnection.performContextMenuAction(id);
    }

    /**
     * Batch brackets are only forwarded, so edits inside a batch still notify WordTracker one by
     * one.
     */
    @Override
    public boolean beginBatchEdit() {
        return mInputConnection.beginBatchEdit();
    }

    @Override
    public boolean endBatchEdit() {
        return mInputConnection.endBatchEdit();
    }

    /**
     * Only the key release notifies, so a press-and-release pair triggers a single update.
     */
    @Override
    public boolean sendKeyEvent(KeyEvent keyEvent) {
        try {
            return mInputConnection.sendKeyEvent(keyEvent);
        } finally {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                WordTracker.onWordUpdate();
            }
        }
    }

    @Override
    public boolean clearMetaKeyStates(int states) {
        return mInputConnection.clearMetaKeyStates(states);
    }

    @Override
    public boolean reportFullscreenMode(boolean enabled) {
        return mInputConnection.reportFullscreenMode(enabled);
    }

    @Override
    public boolean performPrivateCommand(String action, Bundle bundle) {
        return mInputConnection.performPrivateCommand(action, bundle);
    }

    /**
     * requestCursorUpdates exists only from API 21, hence the target annotation.
     */
    @Override
    @TargetApi(21)
    public boolean requestCursorUpdates(int cursorUpdateMode) {
        return mInputConnection.requestCursorUpdates(cursorUpdateMode);
    }

    @Override
    public Handler getHandler() {
        return mInputConnection.getHandler();
    }

    @Override
    public void closeConnection() {

    }

    @Override
    public boolean commitContent(@NonNull InputContentInfo inputContentInfo, int flags, @Nullable Bundle opts) {
        return mInputConnection.commitContent(inputContentInfo, flags, opts);
    }
}
