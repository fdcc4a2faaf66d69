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
    public CharSequence getTextBeforeCursor(int i, int i1) {
        return mInputConnection.getTextBeforeCursor(i, i1);
    }

    @Override
    public CharSequence getTextAfterCursor(int i, int i1) {
        return mInputConnection.getTextAfterCursor(i, i1);
    }

    @Override
    public CharSequence getSelectedText(int i) {
        return mInputConnection.getSelectedText(i);
    }

    @Override
    public int getCursorCapsMode(int i) {
        return mInputConnection.getCursorCapsMode(i);
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest extractedTextRequest, int i) {
        return mInputConnection.getExtractedText(extractedTextRequest, i);
    }

    /**
     * The try/finally notifies WordTracker after the edit even if the delegate throws, and the
     * delegate's result is returned unchanged.
     */
    @Override
    public boolean deleteSurroundingText(int i, int i1) {
        try {
            return mInputConnection.deleteSurroundingText(i, i1);
        } finally {
            WordTracker.onWordUpdate();
        }
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int i, int i1) {
        try {
            return mInputConnection.deleteSurroundingTextInCodePoints(i, i1);
        } finally {
            WordTracker.onWordUpdate();
        }
    }

    /**
     * Composing updates count as word changes, not just committed text.
     */
    @Override
    public boolean setComposingText(CharSequence charSequence, int i) {
        try {
            return mInputConnection.setComposingText(charSequence, i);
        } finally {
            WordTracker.onWordUpdate();
        }
    }

    @Override
    public boolean setComposingRegion(int i, int i1) {
        return mInputConnection.setComposingRegion(i, i1);
    }

    @Override
    public boolean finishComposingText() {
        return mInputConnection.finishComposingText();
    }

    @Override
    public boolean commitText(CharSequence charSequence, int i) {
        try {
            return mInputConnection.commitText(charSequence, i);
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
    public boolean setSelection(int i, int i1) {
        return mInputConnection.setSelection(i, i1);
    }

    @Override
    public boolean performEditorAction(int i) {
        return mInputConnection.performEditorAction(i);
    }

    @Override
    public boolean performContextMenuAction(int i) {
        return mInputConnection.performContextMenuAction(i);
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
    public boolean clearMetaKeyStates(int i) {
        return mInputConnection.clearMetaKeyStates(i);
    }

    @Override
    public boolean reportFullscreenMode(boolean b) {
        return mInputConnection.reportFullscreenMode(b);
    }

    @Override
    public boolean performPrivateCommand(String s, Bundle bundle) {
        return mInputConnection.performPrivateCommand(s, bundle);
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
