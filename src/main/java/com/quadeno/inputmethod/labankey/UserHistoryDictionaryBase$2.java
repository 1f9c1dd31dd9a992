/*
 * Task that removes an n-gram entry, the word following prevWordsInfo, from the owner's binary
 * dictionary when it is open, marking the owner changed; all fields must be set before it runs.
 */
package com.quadeno.inputmethod.labankey;

class UserHistoryDictionaryBase$2 implements Runnable {
    String word;
    PrevWordsInfo prevWordsInfo;
    UserHistoryDictionaryBase owner;

    UserHistoryDictionaryBase$2() {
    }

    @Override
    public void run() {
        BinaryDictionary dict = owner.getBinaryDictionary();
        if(dict != null && dict.isOpen()) {
            owner.setChanged(true);
            dict.removeNgramEntry(this.prevWordsInfo, this.word);
        }
    }
}
