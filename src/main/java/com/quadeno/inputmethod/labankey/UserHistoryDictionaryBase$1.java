/*
 * Records a word n-gram into the user history binary dictionary as a Runnable. It first flushes
 * pending history changes, then holds a read lock on the first read-only dictionary of the given
 * collection while writing. The lock is tried for at most 100 ms, and nothing is written if it
 * isn't obtained. Each exit path releases the lock only when it was acquired.
 */
package com.quadeno.inputmethod.labankey;

import android.util.Log;

import com.android.inputmethod.latin.utils.CollectionUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class UserHistoryDictionaryBase$1 implements Runnable {
    final UserHistoryDictionaryBase base;
    final String[] words;
    final int offset;
    final int length;
    final Dictionary dictionary;

    UserHistoryDictionaryBase$1(UserHistoryDictionaryBase base, String[] words, int offset, int length, Dictionary dictionary) {
        this.base = base;
        this.words = words;
        this.offset = offset;
        this.length = length;
        this.dictionary = dictionary;
    }

    @Override
    public void run() {
        boolean success = false;
        // Runs before any lock is taken, so pending changes are flushed even when the write below
        // is skipped.
        this.base.flushIfDirty();

        if (this.dictionary != null) {
            // The dictionary must be a DictionaryCollection; any other type throws
            // ClassCastException here, outside the try, so it escapes run.
            DictionaryCollection collection = (DictionaryCollection) this.dictionary;
            ReadOnlyBinaryDictionary binaryDictionary = Suggest.getFirstReadOnlyDictionary(collection);
            if (binaryDictionary != null) {
                ReentrantReadWriteLock lock = binaryDictionary.getLock();
                try {
                    // On timeout, success stays false and no entry is added; an interrupt goes to
                    // the Exception handler with success false, so no unlock happens.
                    success = lock.readLock().tryLock(100, TimeUnit.MILLISECONDS);
                    if (success) {
                        BinaryDictionary historyDictionary = this.base.getBinaryDictionary();
                        if (historyDictionary != null && historyDictionary.isOpen() && !CollectionUtils.isNullOrEmpty(this.words) &&
                                this.dictionary != null) {
                            // Set before the handle check, so the dictionary counts as modified
                            // even when nothing gets added.
                            this.base.setModified(true);
                            // A null or empty handle array skips the add.
                            long[] lastUpdateTimes = collection.getHandles();
                            if (lastUpdateTimes != null && lastUpdateTimes.length != 0) {
                                historyDictionary.addNgramEntries(this.words, this.offset, this.length, lastUpdateTimes);
                            }
                        }
                    }
                    if (success) {
                        lock.readLock().unlock();
                    }
                } catch (Exception ex) {
                    Log.e("UserHistoryDictBase", "Failed tryLock() in closeNonHistoryDictionaries().", ex);
                    if (success) {
                        lock.readLock().unlock();
                    }
                } catch (Throwable ex) {
                    if (success) {
                        lock.readLock().unlock();
                    }
                    throw ex;
                }
            }
        }
    }
}
