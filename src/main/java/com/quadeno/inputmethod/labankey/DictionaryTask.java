package com.quadeno.inputmethod.labankey;

public final class DictionaryTask implements Runnable {
    public final ExpandableBinaryDictionary dictionary;
    public final int action;

    public DictionaryTask(ExpandableBinaryDictionary dictionary, int action) {
        this.action = action;
        this.dictionary = dictionary;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                ExpandableBinaryDictionary.clearAndFlush(dictionary);
                break;
            case 1:
                dictionary.loadDictionary();
                break;
            case 2:
                ExpandableBinaryDictionary.flushDictionary(dictionary);
                break;
            case 3:
                ExpandableBinaryDictionary.reloadDictionary(dictionary);
                break;
            default:
                ExpandableBinaryDictionary.closeDictionary(dictionary);
                break;
        }
    }
}
