/*
 * Receives typed-word changes, resets and, through RichICCallback, finished words from
 * WordComposer.
 */
package com.quadeno.inputmethod.labankey;

public interface WordComposer$ComposerListener extends WordComposer$RichICCallback {

    void onTextChanged(StringBuilder builder);

    void onComposerReset();
}
