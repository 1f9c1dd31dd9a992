/*
 * Task that removes a word's unigram entry from the owner's binary dictionary when it is open,
 * marking the owner changed first; its fields must be set before it runs.
 */
package com.quadeno.inputmethod.labankey;

class UserHistoryDictionaryBase$3 implements Runnable {
    String word;
    UserHistoryDictionaryBase owner;

    UserHistoryDictionaryBase$3() {
    }

    @Override
    public void run() {
        BinaryDictionary dict = owner.getBinaryDictionary();
        if(dict != null && dict.isOpen()) {
            owner.setChanged(true);
            dict.removeUnigramEntry(this.word);
        }
    }
}
