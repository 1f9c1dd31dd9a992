package com.quadeno.inputmethod.labankey.utils;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

/**
 * Logs each InputConnection call at error level under the "JDOE" tag, with the method name and its
 * arguments.
 */
public class LoggableInputConnection
implements InputConnection
{
    public final boolean beginBatchEdit() {
        Log.e("JDOE", "beginBatchEdit");
        throw null;
    }
    
    public final boolean clearMetaKeyStates(int keyCode) {
        Log.e("JDOE", "clearMetaKeyStates");
        throw null;
    }
    
    public final void closeConnection() {
        Log.e("JDOE", "closeConnection");
        throw null;
    }
    
    public final boolean commitCompletion(CompletionInfo completionInfo) {
        Log.e("JDOE", "commitCompletion");
        throw null;
    }
    
    public final boolean commitContent(final InputContentInfo inputContentInfo, final int n, final Bundle bundle) {
        Log.e("JDOE", "commitContent");
        throw null;
    }
    
    /**
     * Logs only the correction's new text, in quotes.
     */
    public final boolean commitCorrection(CorrectionInfo correctionInfo) {
        final StringBuilder sb = new StringBuilder();
        sb.append("commitCorrection: \"");
        sb.append(correctionInfo.getNewText());
        sb.append("\"");
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    /**
     * Puts the text in quotes, then the cursor position, e.g. commitText: "hi" - 1. Null text
     * appears as null.
     */
    public final boolean commitText(final CharSequence charSequence, final int i) {
        final StringBuilder sb = new StringBuilder();
        sb.append("commitText: \"");
        sb.append((Object)charSequence);
        sb.append("\" - ");
        sb.append(i);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    /**
     * Logs the lengths before and after the cursor joined by " - ", e.g. "deleteSurroundingText: 2
     * - 0".
     */
    public final boolean deleteSurroundingText(final int i, final int i2) {
        final StringBuilder sb = new StringBuilder();
        sb.append("deleteSurroundingText: ");
        sb.append(i);
        sb.append(" - ");
        sb.append(i2);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    /**
     * Same format as deleteSurroundingText; the lengths are in code points.
     */
    public final boolean deleteSurroundingTextInCodePoints(final int i, final int i2) {
        final StringBuilder sb = new StringBuilder();
        sb.append("deleteSurroundingTextInCodePoints: ");
        sb.append(i);
        sb.append(" - ");
        sb.append(i2);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    public final boolean endBatchEdit() {
        Log.e("JDOE", "endBatchEdit");
        throw null;
    }
    
    public final boolean finishComposingText() {
        Log.e("JDOE", "finishComposingText");
        throw null;
    }
    
    public final int getCursorCapsMode(final int i) {
        final StringBuilder sb = new StringBuilder();
        sb.append("getCursorCapsMode: ");
        sb.append(i);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    /**
     * Only the flags are logged, not the request.
     */
    public final ExtractedText getExtractedText(final ExtractedTextRequest obj, final int i) {
        final StringBuilder sb = new StringBuilder();
        sb.append("getExtractedText: ");
        sb.append(i);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    public final Handler getHandler() {
        Log.e("JDOE", "getHandler");
        throw null;
    }
    
    public final CharSequence getSelectedText(final int i) {
        final StringBuilder sb = new StringBuilder();
        sb.append("getSelectedText: ");
        sb.append(i);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    /**
     * Logs the requested length, then the flags in parentheses, e.g. "getTextAfterCursor: 5 (0)".
     */
    public final CharSequence getTextAfterCursor(final int i, final int i2) {
        final StringBuilder sb = new StringBuilder();
        sb.append("getTextAfterCursor: ");
        sb.append(i);
        sb.append(" (");
        sb.append(i2);
        sb.append(")");
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    /**
     * Same format as getTextAfterCursor.
     */
    public final CharSequence getTextBeforeCursor(final int i, final int i2) {
        final StringBuilder sb = new StringBuilder();
        sb.append("getTextBeforeCursor: ");
        sb.append(i);
        sb.append(" (");
        sb.append(i2);
        sb.append(")");
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    public final boolean performContextMenuAction(final int i) {
        final StringBuilder sb = new StringBuilder();
        sb.append("performContextMenuAction: ");
        sb.append(i);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    public final boolean performEditorAction(final int i) {
        final StringBuilder sb = new StringBuilder();
        sb.append("performEditorAction: ");
        sb.append(i);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    /**
     * Only the command string is logged, not the bundle.
     */
    public final boolean performPrivateCommand(final String s, final Bundle bundle) {
        final StringBuilder sb = new StringBuilder();
        sb.append("performPrivateCommand: ");
        sb.append(s);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    public final boolean reportFullscreenMode(final boolean b) {
        final StringBuilder sb = new StringBuilder();
        sb.append("reportFullscreenMode: ");
        sb.append(b);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    public final boolean requestCursorUpdates(final int i) {
        final StringBuilder sb = new StringBuilder();
        sb.append("requestCursorUpdates: ");
        sb.append(i);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    /**
     * Logs only the method name, not the key event.
     */
    public final boolean sendKeyEvent(final KeyEvent keyEvent) {
        Log.e("JDOE", "sendKeyEvent");
        throw null;
    }
    
    /**
     * Start and end are joined by " -> ", e.g. "setComposingRegion: 3 -> 7".
     */
    public final boolean setComposingRegion(final int i, final int i2) {
        final StringBuilder sb = new StringBuilder();
        sb.append("setComposingRegion: ");
        sb.append(i);
        sb.append(" -> ");
        sb.append(i2);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    /**
     * Same quoting and position format as commitText.
     */
    public final boolean setComposingText(final CharSequence charSequence, final int i) {
        final StringBuilder sb = new StringBuilder();
        sb.append("setComposingText: \"");
        sb.append((Object)charSequence);
        sb.append("\" - ");
        sb.append(i);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    /**
     * Same "start -> end" format as setComposingRegion.
     */
    public final boolean setSelection(final int i, final int i2) {
        final StringBuilder sb = new StringBuilder();
        sb.append("setSelection: ");
        sb.append(i);
        sb.append(" -> ");
        sb.append(i2);
        Log.e("JDOE", sb.toString());
        throw null;
    }
}
