/*
 * Wraps one addWordsToHistory call as a Runnable so it can run on another thread, with every
 * argument fixed when the task is built.
 */
package com.quadeno.inputmethod.labankey;

public final class UserHistoryTask implements Runnable {

    public final UserHistoryDictionaryBase dictionary;
    public final String[] words;
    public final int limit;
    public final int level;
    public final Dictionary dict;

    public UserHistoryTask(final UserHistoryDictionaryBase dictionary, final String[] words, int level, Dictionary dict) {
        this.dictionary = dictionary;
        this.words = words;
        // Fixed at 2 whatever the caller wants.
        this.limit = 2;
        this.level = level;
        this.dict = dict;
    }

    @Override
    public final void run() {
        this.dictionary.addWordsToHistory(this.words, this.limit, this.level, dict);
    }
}
