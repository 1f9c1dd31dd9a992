package com.quadeno.inputmethod.labankey;

public interface WordComposer$RichICCallback {
    void onComposingStarted();

    void onWordFinished(String wordFinished);

    /** Finishes the composing text in the editor as typed. */
    void commitTyped();

    /** Commits text after the cursor position. */
    void commitText(String text);
}
