/*
 * Implements the platform InputConnection interface by writing one log line, at error level under
 * a single shared tag, for each call it receives. Methods that take arguments put the main ones
 * into the message, so the sequence of editor calls can be followed in the log. Methods without
 * arguments, or with only object arguments, log just their name. Every method is final.
 */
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
    
    /**
     * Logs only the method name; the CompletionInfo is not printed.
     */
    public final boolean commitCompletion(CompletionInfo completionInfo) {
        Log.e("JDOE", "commitCompletion");
        throw null;
    }
    
    /**
     * The content info, flags and bundle are not printed.
     */
    public final boolean commitContent(final InputContentInfo inputContentInfo, final int flags, final Bundle bundle) {
        Log.e("JDOE", "commitContent");
        throw null;
    }
    
    public final boolean commitCorrection(CorrectionInfo correctionInfo) {
        // Only the correction's new text is logged, in quotes.
        final StringBuilder sb = new StringBuilder();
        sb.append("commitCorrection: \"");
        sb.append(correctionInfo.getNewText());
        sb.append("\"");
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    public final boolean commitText(final CharSequence charSequence, final int newCursorPosition) {
        final StringBuilder sb = new StringBuilder();
        sb.append("commitText: \"");
        // The cast selects append(Object), which prints the text's toString, or "null" for a null
        // text. For example, "hi" with position 1 logs commitText: "hi" - 1.
        sb.append((Object)charSequence);
        sb.append("\" - ");
        sb.append(newCursorPosition);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    public final boolean deleteSurroundingText(final int beforeLength, final int afterLength) {
        // Logs the counts before and after the cursor, e.g. "deleteSurroundingText: 2 - 0" for two
        // characters before and none after.
        final StringBuilder sb = new StringBuilder();
        sb.append("deleteSurroundingText: ");
        sb.append(beforeLength);
        sb.append(" - ");
        sb.append(afterLength);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    /**
     * Same format as deleteSurroundingText, with both lengths counted in code points.
     */
    public final boolean deleteSurroundingTextInCodePoints(final int beforeLength, final int afterLength) {
        final StringBuilder sb = new StringBuilder();
        sb.append("deleteSurroundingTextInCodePoints: ");
        sb.append(beforeLength);
        sb.append(" - ");
        sb.append(afterLength);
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
    
    /**
     * The requested mode flags are logged as a decimal number.
     */
    public final int getCursorCapsMode(final int reqModes) {
        final StringBuilder sb = new StringBuilder();
        sb.append("getCursorCapsMode: ");
        sb.append(reqModes);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    /**
     * Only the flags are logged; the request object is not.
     */
    public final ExtractedText getExtractedText(final ExtractedTextRequest request, final int flags) {
        final StringBuilder sb = new StringBuilder();
        sb.append("getExtractedText: ");
        sb.append(flags);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    public final Handler getHandler() {
        Log.e("JDOE", "getHandler");
        throw null;
    }
    
    public final CharSequence getSelectedText(final int flags) {
        final StringBuilder sb = new StringBuilder();
        sb.append("getSelectedText: ");
        sb.append(flags);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    /**
     * Length first, then flags in parentheses, e.g. "getTextAfterCursor: 10 (0)".
     */
    public final CharSequence getTextAfterCursor(final int length, final int flags) {
        final StringBuilder sb = new StringBuilder();
        sb.append("getTextAfterCursor: ");
        sb.append(length);
        sb.append(" (");
        sb.append(flags);
        sb.append(")");
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    /**
     * Same format as getTextAfterCursor.
     */
    public final CharSequence getTextBeforeCursor(final int length, final int flags) {
        final StringBuilder sb = new StringBuilder();
        sb.append("getTextBeforeCursor: ");
        sb.append(length);
        sb.append(" (");
        sb.append(flags);
        sb.append(")");
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    public final boolean performContextMenuAction(final int id) {
        final StringBuilder sb = new StringBuilder();
        sb.append("performContextMenuAction: ");
        sb.append(id);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    public final boolean performEditorAction(final int editorAction) {
        final StringBuilder sb = new StringBuilder();
        sb.append("performEditorAction: ");
        sb.append(editorAction);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    /**
     * Only the action string is logged; the bundle is not.
     */
    public final boolean performPrivateCommand(final String action, final Bundle bundle) {
        final StringBuilder sb = new StringBuilder();
        sb.append("performPrivateCommand: ");
        sb.append(action);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    public final boolean reportFullscreenMode(final boolean enabled) {
        final StringBuilder sb = new StringBuilder();
        sb.append("reportFullscreenMode: ");
        sb.append(enabled);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    public final boolean requestCursorUpdates(final int cursorUpdateMode) {
        final StringBuilder sb = new StringBuilder();
        sb.append("requestCursorUpdates: ");
        sb.append(cursorUpdateMode);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    /**
     * Logs only the method name; the key event itself is not printed.
     */
    public final boolean sendKeyEvent(final KeyEvent keyEvent) {
        Log.e("JDOE", "sendKeyEvent");
        throw null;
    }
    
    /**
     * Logs the region as start -> end, e.g. "setComposingRegion: 3 -> 7".
     */
    public final boolean setComposingRegion(final int start, final int end) {
        final StringBuilder sb = new StringBuilder();
        sb.append("setComposingRegion: ");
        sb.append(start);
        sb.append(" -> ");
        sb.append(end);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    /**
     * Same quoted-text format as commitText.
     */
    public final boolean setComposingText(final CharSequence charSequence, final int newCursorPosition) {
        final StringBuilder sb = new StringBuilder();
        sb.append("setComposingText: \"");
        sb.append((Object)charSequence);
        sb.append("\" - ");
        sb.append(newCursorPosition);
        Log.e("JDOE", sb.toString());
        throw null;
    }
    
    /**
     * Same start -> end form as setComposingRegion.
     */
    public final boolean setSelection(final int start, final int end) {
        final StringBuilder sb = new StringBuilder();
        sb.append("setSelection: ");
        sb.append(start);
        sb.append(" -> ");
        sb.append(end);
        Log.e("JDOE", sb.toString());
        throw null;
    }
}
