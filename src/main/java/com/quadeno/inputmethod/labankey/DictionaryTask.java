/*
 * Runs one dictionary operation on a background executor or handler, chosen by the integer action:
 * 0 and 3 reload, 1 loads only if needed, 2 syncs, anything else closes.
 */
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
                dictionary.reload();
                break;
            case 1:
                dictionary.loadIfNeeded();
                break;
            case 2:
                dictionary.syncDictionary();
                break;
            case 3:
                dictionary.reload();
                break;
            // Any code outside 0 to 3 falls here, so an unexpected action closes the dictionary
            // rather than being ignored.
            default:
                dictionary.close();
                break;
        }
    }
}
