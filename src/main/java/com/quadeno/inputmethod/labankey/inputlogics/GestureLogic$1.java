/*
 * Applies a gesture word to the input connection inside one batch edit. GestureLogic.onGestureEnd
 * sets the text and flags beforehand. The flags decide whether composing is finished and a space
 * is committed first. The word then goes to the word composer and the composing text.
 */
package com.quadeno.inputmethod.labankey.inputlogics;

import com.quadeno.inputmethod.labankey.RichInputConnection;
import com.quadeno.inputmethod.labankey.UserHistoryLearner;

// Applies the gesture word to the input connection.
class GestureLogic$1 extends GestureLogic$WorkWithInputOnRIC {
    final GestureLogic gestureLogic;

    GestureLogic$1(final GestureLogic rootRef) {
        super();
        gestureLogic = rootRef;
    }

    @Override
    public final void apply(final RichInputConnection input) {
        input.beginBatchEdit();

        if (deletePrevious) {
            input.finishComposing();
        }

        if (addSpaceAfter) {
            final UserHistoryLearner learner = gestureLogic.mLatinIME.getUserHistoryLearnerIfEnabled();
            if (null != learner) {
                learner.onCodePointTyped(32);
            }
            input.commitText(1, " ");
        }

        gestureLogic.mLatinIME.getWordComposer().applyGesture(text, gestureLogic.mLatinIME.getKeyboardSwitcher().getKeyboard());

        input.updateComposingText(gestureLogic.mLatinIME.getSuggestionSpannedText(text), true);

        // Storing the selection lets GestureLogic.canCommitGesture tell whether the cursor has
        // moved since this word was applied.
        gestureLogic.lastSelectionStart = input.getSelectionStart();
        gestureLogic.lastSelectionEnd = input.getSelectionEnd();

        input.endBatchEdit();
    }
}
