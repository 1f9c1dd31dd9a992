package com.quadeno.inputmethod.labankey.ads.controller;

/**
 * Callback for a word was added to buffer
 */
public interface AdsWordBuffer$AdsWordBufferListener {
    /**
     * Called after a word enters the queue, from both addWord and flushTypingBuffer.
     */
    public void onWordAdded(String word);
}
