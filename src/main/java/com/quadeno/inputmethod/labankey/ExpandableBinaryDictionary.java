package com.quadeno.inputmethod.labankey;

import android.content.Context;
import android.util.Log;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.keyboard.internal.GestureDetector;
import com.quadeno.inputmethod.labankey.utils.ExecutorUtils;
import com.quadeno.inputmethod.labankey.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Abstract base class for an expandable dictionary that can be created dynamically.
 */
public abstract class ExpandableBinaryDictionary extends Dictionary {
    protected final Context context;

    private final Locale locale;
    private final File dictionaryFile;

    private BinaryDictionary binaryDictionary;
    private final AtomicBoolean reloadScheduled;

    private final ReentrantReadWriteLock dictionaryLock;
    private static final String LOG_TAG = ExpandableBinaryDictionary.class.getSimpleName();

    private Map<String, String> extraAttributes = null;
    private final String dictionaryName;

    private boolean needsRegeneration;
    private boolean needsReload;

    /**
     * @param context     application context
     * @param dictName    the dictionary name, also used for the file name
     * @param locale      dictionary locale
     * @param dictType    the dictionary type
     */
    public ExpandableBinaryDictionary(final Context context, final String dictName,
                                      final Locale locale, final String dictType) {
        super(dictType);

        dictionaryName = dictName;
        this.context = context;
        this.locale = locale;
        dictionaryFile = new File(context.getFilesDir(), dictName + ".dict");
        binaryDictionary = null;
        reloadScheduled = new AtomicBoolean();
        needsRegeneration = false;
        dictionaryLock = new ReentrantReadWriteLock();
    }

    /** File name (without ".dict") of the user history dictionary for the locale, as backups store it. */
    public static String getDictNameForLocale(final Locale locale) {
        return buildDictionaryName(UserHistoryDictionary.TAG, locale);
    }

    /**
     * Builds the name used for the dictionary from the given prefix and the locale.
     *
     * @param locale The locale of the dictionary.
     * @return The name used for the dictionary.
     */
    public static String buildDictionaryName(final String packageName, final Locale locale) {
        // For example, "pkg" and Locale en_US give "pkg.en_US".
        return packageName + "." + locale.toString();
    }

    /**
     * Execute the given {@code task} on the dictionary's executor with the write lock held.
     *
     * @param task the task to be executed with the write lock held.
     */
    protected final void executeWithWriteLock(final Runnable task) {
        final Lock writeLock = dictionaryLock.writeLock();
        // Tasks run later on the single-thread executor named by dictionaryName, in submission
        // order. Callers such as close() and reload() return before the work is done.
        ExecutorUtils.getExecutor(dictionaryName).execute(() -> runWithPrecheck(null, writeLock, task));
    }

    /**
     * Run {@code runnable} with {@code lock} held after {@code precheck} if {@code precheck} is not
     * null. The {@code runnable} will not be executed if {@code precheck} is not null and its return
     * value is false or it throws. The {@code precheck} is executed before the lock is taken.
     *
     * @param precheck the task to be executed before the {@code runnable}.
     * @param lock the lock to be held while the {@code runnable} is executing.
     * @param runnable the task to be executed with {@code lock} held.
     */
    private static void runWithPrecheck(final Callable<Boolean> precheck, final Lock lock,
                                        final Runnable runnable) {
        // isLocked guards the unlock, so an aborted precheck never unlocks a lock that was not
        // taken. The precheck runs unlocked and does not block readers.
        boolean isLocked = false;
        try {
            if (precheck != null) {
                final boolean precheckResult;
                try {
                    precheckResult = precheck.call();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "The pre check task throws an exception.", e);
                    return;
                }
                if (!precheckResult) {
                    // Precheck returns false. Abort the given task.
                    return;
                }
            }
            lock.lock();
            isLocked = true;
            runnable.run();
        } finally {
            if (isLocked) {
                lock.unlock();
            }
        }
    }

    /**
     * Closes the binary dictionary with the write lock held.
     */
    @Override
    public void close() {
        executeWithWriteLock(this::closeBinaryDictionary);
    }

    private void closeBinaryDictionary() {
        if (binaryDictionary == null) return;
        binaryDictionary.close();
        binaryDictionary = null;
    }

    /**
     * Return attributes for the dictionary file.
     */
    protected Map<String, String> getDictionaryAttributes() {
        final HashMap<String, String> attributes = new HashMap<>();
        if (extraAttributes != null) attributes.putAll(extraAttributes);
        final long now = System.currentTimeMillis();
        // The version is seconds since the epoch, so 1,700,000,000,123 ms gives "1700000000".
        // These fixed keys are put after extraAttributes and override any entry with the same
        // name.
        final String version = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(now));
        attributes.put("dictionary", dictionaryName);
        attributes.put("locale", locale.toString());
        attributes.put("version", version);
        attributes.put("MAX_UNIGRAM_COUNT", "100000");
        attributes.put("MAX_BIGRAM_COUNT", "100000");

        return attributes;
    }

    // The caller must be holding the write lock before calling this method.
    private void deleteDictionaryFile() {
        // Closing before deleting keeps the open dictionary from outliving its file. Leaving
        // binaryDictionary null makes needsLoad() true again.
        if (binaryDictionary != null) {
            binaryDictionary.close();
        }
        if (dictionaryFile.exists()) {
            if (!FileUtils.deleteRecursively(dictionaryFile)) {
                Log.e(LOG_TAG, "Can't remove a file: " + dictionaryFile.getName());
            }
        }
        binaryDictionary = null;
    }

    private void createBinaryDictionary() {
        // 402 is the only format version loadDictionary keeps. Any other valid file is rebuilt.
        binaryDictionary = new BinaryDictionary(dictionaryFile.getAbsolutePath(),
                false, locale, type, 402L,
                getDictionaryAttributes());
    }

    /**
     * Creates a new instance of the binary dictionary. Existing dictionary data is overwritten.
     */
    public final void reload() {
        executeWithWriteLock(this::recreateDictionary);
    }

    private void recreateDictionary() {
        deleteDictionaryFile();
        createBinaryDictionary();
    }

    protected final void flushIfDirty() {
        // Assumes a loaded dictionary, since binaryDictionary is null before the first load and
        // after close.
        if (binaryDictionary.needsGarbageCollection(true)) {
            binaryDictionary.flushWithGarbageCollection();
        }
    }

    protected final void addUnigramEntry(final String word, final String shortcutTarget) {
        // A failed add is logged, not thrown, and the caller carries on.
        if (!binaryDictionary.addUnigramEntry(word, shortcutTarget)) {
            Log.e(LOG_TAG, "Cannot addCodePoint unigram entry. word: " + word);
        }
    }

    @Override
    public final ArrayList<SuggestedWords.SuggestedWordInfo> getSuggestions(final TaskSync taskSync,
                                                final WordComposer codes, PrevWordsInfo prevWordsInfo, final ProximityInfo proximityInfo,
                                                final SettingsValuesForSuggestion settingsValues, final int sessionId,
                                                final float[] languageModelParams, final boolean isSentenceStart,
                                                final long inputStringCodePointOfFirstWord, final String additional_flags,
                                                final boolean absolutelyForceEmbed) {
        // loadIfNeeded only queues a load, so calls made before it finishes get null.
        loadIfNeeded();
        boolean lockAcquired = false;
        try {
            // Waits at most 100 ms for the read lock, so suggestions never stall behind a long
            // write task. A timeout returns null.
            lockAcquired = dictionaryLock.readLock().tryLock(100 /* timeout */,
                    TimeUnit.MILLISECONDS);
            if (!lockAcquired) {
                return null;
            }
            if (binaryDictionary == null) {
                return null;
            }
            ArrayList<SuggestedWords.SuggestedWordInfo> returnValue = binaryDictionary.getSuggestions(taskSync, codes, prevWordsInfo,
                    proximityInfo, settingsValues, sessionId, languageModelParams, isSentenceStart,
                    inputStringCodePointOfFirstWord, additional_flags, absolutelyForceEmbed);
            if (binaryDictionary.isCorrupted()) {
                Log.i(LOG_TAG, "Dictionary (" + dictionaryName + ") is corrupted. "
                        + "Remove and regenerate it.");
                // The delete is queued and cannot take the write lock until this read lock is
                // released. After it runs, binaryDictionary is null and the next loadIfNeeded
                // rebuilds the dictionary.
                executeWithWriteLock(this::deleteDictionaryFile);
            }
            return returnValue;
        } catch (InterruptedException e) {
            Log.e(LOG_TAG, "Interrupted tryLock() in getSuggestionsWithSessionId().", e);
        } finally {
            if (lockAcquired) {
                dictionaryLock.readLock().unlock();
            }
        }
        return null;
    }

    public final boolean isInDictionary(final String word) {
        loadIfNeeded();
        boolean lockAcquired = false;
        try {
            lockAcquired = dictionaryLock.readLock().tryLock(100 /* timeout */,
                    TimeUnit.MILLISECONDS);
            if (!lockAcquired) {
                return false;
            }
            // A lock timeout also reports false, the same as an unknown word.
            return binaryDictionary != null && binaryDictionary.isInDictionary(word);
        } catch (InterruptedException e) {
            Log.e(LOG_TAG, "Interrupted tryLock() in isInDictionary().", e);
        } finally {
            if (lockAcquired) {
                dictionaryLock.readLock().unlock();
            }
        }
        return false;
    }

    // The caller must be holding the write lock before calling this method.
    private void rebuildDictionary() {
        // Close, delete and recreate the dictionary.
        deleteDictionaryFile();
        createBinaryDictionary();

        // The subclass refills its state into the fresh, empty dictionary, which is then written
        // to the file.
        resetSubclassState();

        binaryDictionary.flushIfUpdated();
    }

    protected abstract void resetSubclassState();

    protected final void markNeedsRegeneration() {
        needsRegeneration = true;
    }

    protected final void markNeedsReload() {
        needsReload = true;
    }

    public final void loadIfNeeded() {
        if (needsLoad()) {
            scheduleLoad();
        }
    }

    private boolean needsLoad() {
        return binaryDictionary == null || needsRegeneration || needsReload;
    }

    private void scheduleLoad() {
        // Make sure we only have one load request queued.
        if (reloadScheduled.compareAndSet(false, true)) {
            executeWithWriteLock(this::loadDictionary);
        }
    }

    // The caller must be holding the write lock before calling this method.
    private void loadDictionary() {
        // The flags are read and cleared before loading, so a request made while this load runs
        // stays set and a later loadIfNeeded queues another load.
        final boolean regenerate = needsRegeneration;
        final boolean reload = needsReload;
        needsReload = false;
        needsRegeneration = false;
        boolean loaded = false;
        try {
            // A missing file or a regeneration request rebuilds from subclass data. Otherwise the
            // existing file is opened.
            if (!dictionaryFile.exists() || regenerate) {
                rebuildDictionary();
            } else if (binaryDictionary == null || reload) {
                final BinaryDictionary oldBinaryDictionary = binaryDictionary;
                binaryDictionary = new BinaryDictionary(dictionaryFile.getAbsolutePath(),
                        0, dictionaryFile.length(),
                        false, locale, type, true);
                // The old instance is closed only after the new one has replaced it.
                if (oldBinaryDictionary != null) {
                    oldBinaryDictionary.close();
                }
                // Format 399 files are migrated in place. A failed migration deletes the file, and
                // the next load rebuilds it.
                if (binaryDictionary.isValidDictionary() && binaryDictionary.getFormatVersion()
                        == 399) {
                    if (!binaryDictionary.migrate()) {
                        Log.e(LOG_TAG, "Dictionary migration failed: " + dictionaryName);
                        deleteDictionaryFile();
                    }
                }
                // binaryDictionary is null here when a failed migration deleted the file.
                if (binaryDictionary != null && (!binaryDictionary.isValidDictionary()
                        || binaryDictionary.getFormatVersion()
                        != 402)) {
                    rebuildDictionary();
                }
            }
            // The flags are restored when loading throws, so a failed load is tried again.
            loaded = true;
        } finally {
            if (!loaded) {
                needsReload |= reload;
                needsRegeneration |= regenerate;
            }
            reloadScheduled.set(false);
        }
    }

    /**
     * Asynchronously sync the in-memory dictionary to storage.
     */
    public void syncDictionaryAsync() {
        executeWithWriteLock(this::syncDictionary);
    }

    /**
     * Called directly, this holds only the object monitor, not dictionaryLock. syncDictionaryAsync
     * runs it with the write lock held.
     */
    public synchronized void syncDictionary() {
        if (binaryDictionary == null) return;
        if (binaryDictionary.needsGarbageCollection(false)) {
            binaryDictionary.flushWithGarbageCollection();
        } else {
            binaryDictionary.flush();
        }
    }

    /**
     * Returned without locking, and it may be null.
     */
    protected final BinaryDictionary getBinaryDictionary() {
        return binaryDictionary;
    }

    /**
     * Initializes the session, for gesture decoding.
     *
     * @param proximityInfo the gesture detector.
     * @param sessionId the session id.
     * @param settingsValues the settings values need to decode the gesture.
     */
    public final void initSession(final GestureDetector proximityInfo,
                                           final PrevWordsInfo prevWordsInfo, final SettingsValuesForSuggestion settingsValues,
                                           final int sessionId) {
        // Unlike getSuggestions, this never triggers loading. It returns silently on a lock
        // timeout or an invalid dictionary.
        boolean lockAcquired = false;
        try {
            lockAcquired = dictionaryLock.readLock().tryLock(100 /* timeout */,
                    TimeUnit.MILLISECONDS);
            if (!lockAcquired) {
                return;
            }
            if (binaryDictionary == null || !binaryDictionary.isValidDictionary()) {
                return;
            }
            // Same set-up as a gesture on the main dictionary: session options, then the
            // dictionary handle to the detector.
            binaryDictionary.prepareGestureSuggestions(proximityInfo, prevWordsInfo, settingsValues);
        } catch (InterruptedException e) {
            Log.e(LOG_TAG, "Interrupted tryLock() in isInDictionary().", e);
        } finally {
            if (lockAcquired) {
                dictionaryLock.readLock().unlock();
            }
        }
    }

    public final ReentrantReadWriteLock getLock() {
        return dictionaryLock;
    }

    /** Writes the in-memory dictionary to its file on the dictionary's own thread. */
    public void asyncFlushBinaryDictionary() {
        syncDictionaryAsync();
    }
}
