/*
 * Holds a pending replacement for the word just before the caret. It applies the replacement
 * through a RichInputConnection only while the same app and field are still focused.
 */
package com.quadeno.inputmethod.labankey;

import android.view.inputmethod.EditorInfo;

public class PositionalInfoForUserDictPendingAddition {
    private String originalWord;//word expected before the caret
    private int position;//position of caret
    private EditorInfo editorInfo;//editor info (app info)
    private String pendingText;//new word to put in place of the original word

    public final boolean replaceWordIfUnchanged(RichInputConnection ric, EditorInfo context, int threadSeq) {
        if (pendingText == null) {
            return false;
        }
        // An unchanged word needs no edit, so it counts as done.
        if (pendingText.equals(originalWord)) {
            return true;
        }

        if (editorInfo.packageName.equals(context.packageName) && editorInfo.fieldId == context.fieldId)
        {
            int currentPositionOfCaret = threadSeq;
            // Example: originalWord "teh" at position 10 sets the composing region 7 to 10 and
            // commits "the" over it. If the position differs, nothing is written, yet true is
            // still returned.
            if (currentPositionOfCaret == position) {
            // Replace the original word before the caret with the pending text.
            ric.setComposingRegion(currentPositionOfCaret - originalWord.length(), currentPositionOfCaret);
            ric.commitText(pendingText, 1);
            }
        } else {
            return false;
        }
        return true;
    }
}
