package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quadeno.inputmethod.labankey.utils.DebugUtils;
import com.quadeno.inputmethod.labankey.utils.LocaleUtils;
import com.quadeno.labankey.settings.ui.activity.DebuggingActivity$DebugFlags;

import java.io.File;
import java.util.Locale;

public class UserHistoryDictionary extends UserHistoryDictionaryBase {
    public final static String TAG = UserHistoryDictionary.class.getSimpleName();
    private SharedPreferences prefs;
    /**
     * Volatile because rebuildDictionary and recreateDictionary read these flags without the lock.
     */
    private volatile boolean dirty;
    private volatile boolean forceFlush = false;
    private long normalSentenceCount;
    private long nonAccentSentenceCount;

    public static UserHistoryDictionary getInstance(final Context context) {
        return UserHistoryHelper.getOrCreate(context, LocaleUtils.DEFAULT_LOCALE);
    }

    public static UserHistoryDictionary getDefaultInstance() {
        return UserHistoryHelper.get(LocaleUtils.DEFAULT_LOCALE);
    }

    public static void removeForLocale(Locale locale) {
        UserHistoryHelper.removeForLocale(locale);
    }

    /**
     * Khởi tạo từ điển với một locale nhất định
     */
    public UserHistoryDictionary(Context context, Locale locale) {
        super(context, buildDictionaryName(TAG, locale), locale, "history");
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        dirty = false;
        // The counters are restored here and written back only in asyncFlushBinaryDictionary.
        normalSentenceCount = prefs.getLong("normal_sentence_count", 0);
        nonAccentSentenceCount = prefs.getLong("non_accent_sentence_count", 0);
    }

    public final void createBinaryDictionary() {
        // retry to create binary dictionary
        markNeedsReload();
        loadIfNeeded();
    }

    @Override
    public final void addWordsToHistory(String[] words, int type, int timeInterval, Dictionary from) {
        // Words arriving while a revert is recorded (pauseUpdates) are not learned.
        if (updatesPaused) return;
        super.addWordsToHistory(words, type, timeInterval, from);
        dirty = true;
    }

    /**
     * Each call counts one sentence, with or without accents, and then records the words with type
     * 2.
     */
    public final void addSentence(String[] words, int timeInterval, Dictionary from, boolean withoutAccent) {
        if (withoutAccent) {
            nonAccentSentenceCount++;
        } else {
            normalSentenceCount++;
        }
        addWordsToHistory(words, 2, timeInterval, from);
    }

    /**
     * Skips the flush when nothing has changed since the last one. The base flush runs outside the
     * lock.
     */
    @Override
    public final void asyncFlushBinaryDictionary() {
        synchronized (this) {
            if (!dirty) {
                return;
            }
        }
        super.asyncFlushBinaryDictionary();
        synchronized(this) {
            dirty = false;
            // After a flush, the forced request is cleared and the newly-flushed flag is set.
            // Timestamp and counters are saved in one edit.
            forceFlush = false;
            setNewlyFlushed(true);
            long currentTimestamp = System.currentTimeMillis();
            prefs.edit()
                    .putLong("last-flushed-timestamp", currentTimestamp)
                    .putLong("normal_sentence_count", normalSentenceCount)
                    .putLong("non_accent_sentence_count", nonAccentSentenceCount)
                    .apply();

            // show debug toast
            Context context = this.context;
            if (DebuggingActivity$DebugFlags.getInstance(context).debugToastEnabled) {
                DebugUtils.showToast(context, "WRITE USER HISTORY TO DISK");
            }
        }
    }

    public final boolean rebuildDictionary() {
        return dirty;
    }

    public final void needsLoad() {
        dirty = true;
    }

    public final void scheduleLoad() {
        forceFlush = true;
    }

    public final boolean loadDictionary() {
        return this.prefs.getBoolean("has-newly-flushed-to-disk", false);
    }

    public final void setNewlyFlushed(boolean flag) {
        this.prefs.edit().putBoolean("has-newly-flushed-to-disk", flag).apply();
    }

    /**
     * True only while dirty and when forced via scheduleLoad, never flushed (timestamp 0), or at
     * least 3_600_000 ms (one hour) old. For example, an unforced flush 30 minutes ago gives
     * false.
     */
    public final boolean recreateDictionary() {
        long lastFlushedTimestamp = this.prefs.getLong("last-flushed-timestamp", 0);
        boolean recreateDictionary = dirty
                && (forceFlush || lastFlushedTimestamp <= 0
                || System.currentTimeMillis() - lastFlushedTimestamp >= 3_600_000);
        return recreateDictionary;
    }

    private volatile boolean updatesPaused = false;

    public final void pauseUpdates() {
        updatesPaused = true;
    }

    public final void resumeUpdates() {
        updatesPaused = false;
    }

    /** Drops a forced flush request; the next flush follows the normal schedule. */
    public final void resetPending() {
        synchronized (this) {
            forceFlush = false;
        }
    }

    // ---- Names the history learner and the backup helpers use ----

    /** The name the dictionary file is built from (with the locale). */
    public static final String NAME = TAG;

    /** The dictionary's file name: the given file's name, else name.locale (as the constructor builds it). */
    public static String getDictName(final String name, final Locale locale, final File dictFile) {
        if (dictFile != null) {
            return dictFile.getName();
        }
        return buildDictionaryName(name, locale);
    }

    public static void removeInstance(Locale locale) {
        removeForLocale(locale);
    }

    /** One word (or n-gram) learned at the given time, in seconds. */
    public final void addEntry(String[] words, int timestamp, Dictionary from) {
        addWordsToHistory(words, 1, timestamp, from);
    }

    public final void addPhrase(String[] words, int timestamp, Dictionary from, boolean withoutAccent) {
        addSentence(words, timestamp, from, withoutAccent);
    }

    public final void closeDictionary() {
        close();
    }

    /** Opens the dictionary file again (a restore replaced it); reload() would delete it. */
    public final void reloadDictionary() {
        createBinaryDictionary();
    }

    /** Marks the dictionary changed (to be flushed) or not, e.g. after a restore. */
    public final void setChanged(boolean changed) {
        dirty = changed;
    }

    public final void setNewlyFlushedToDisk(boolean flag) {
        setNewlyFlushed(flag);
    }
}
