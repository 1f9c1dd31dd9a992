package com.quadeno.inputmethod.labankey;

/**
 * Loads the words the keyboard has learned before the user types in a newly shown field, on a
 * low-priority thread (LatinIME.onWindowShown), so the first suggestions in that app do not wait
 * for the dictionary file. Kind 1 is the user-history dictionary of the keyboard's current
 * language; other kinds load nothing.
 */
public final class WordLoaderTask implements Runnable {
    public static final int KIND_USER_HISTORY = 1;

    private final LatinIME ime;
    private final int kind;
    private final int flags;
    /** The app whose field was opened. */
    private final String packageName;

    public WordLoaderTask(final LatinIME ime, final int kind, final int flags, final String packageName) {
        this.ime = ime;
        this.kind = kind;
        this.flags = flags;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        if (kind != KIND_USER_HISTORY || ime.subtypeSwitcher == null) {
            return;
        }
        final UserHistoryDictionary history = UserHistoryHelper.getOrCreate(
                ime.getApplicationContext(), ime.subtypeSwitcher.getCurrentLocale());
        if (history != null) {
            history.loadIfNeeded();
        }
    }
}
