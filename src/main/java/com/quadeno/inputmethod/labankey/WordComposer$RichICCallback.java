package com.quadeno.inputmethod.labankey;

public interface WordComposer$RichICCallback {
    void onComposingStarted();

    void onWordFinished(String wordFinished);
}
