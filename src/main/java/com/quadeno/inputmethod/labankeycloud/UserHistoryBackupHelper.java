package com.quadeno.inputmethod.labankeycloud;

import android.content.Context;

import com.quadeno.inputmethod.labankey.ExpandableBinaryDictionary;
import com.quadeno.inputmethod.labankey.utils.LocaleUtils;

public abstract class UserHistoryBackupHelper {
    /**
     * Name of the user-history dictionary for the Vietnamese locale, with ".dict" appended. The
     * dictionary is a folder of that name in the files dir; the backup is that folder zipped.
     */
    public static final String dictionaryFileName = ExpandableBinaryDictionary.getDictNameForLocale(LocaleUtils.vietnameseLocale) + ".dict";

    /** The name the helpers give the local dictionary folder and, plus ".zip", the remote file. */
    public static final String BACKUP_FILE_NAME = dictionaryFileName;

    /**
     * Volatile so that threads which skip the lock still see a fully built instance.
     */
    private static volatile GgUserHistoryBackupHelper instance;

    /**
     * Always returns a GgUserHistoryBackupHelper (Drive backup). The context is used only by the
     * call that creates it; setUpHelper/onAccountConnected bind a newer one.
     */
    public static UserHistoryBackupHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (GgUserHistoryBackupHelper.class) {
                if (instance == null) {
                    GgUserHistoryBackupHelper helper = new GgUserHistoryBackupHelper();
                    helper.initialize(context);
                    instance = helper;
                }
            }
        }
        return instance;
    }

    /** Same shared instance as getInstance. */
    public static UserHistoryBackupHelper getHelper(Context context) {
        return getInstance(context);
    }

    /** True once a restore has run (or was found unnecessary) on this install. */
    public static boolean isRestored(Context context) {
        return CloudConfig.getBoolean3(context, "pref_restore_flag");
    }

    /** Records now as the last successful backup; backups are then skipped for a day. */
    static void markBackupDone(Context context) {
        CloudConfig.getPreferences(context).edit()
                .putLong("pref_last_backup_timestamp", System.currentTimeMillis()).apply();
    }

    static void updateLastBackupTime(Context context) {
        markBackupDone(context);
    }

    // The two helpers name the same steps differently (Drive helper / Laban-server helper). Each
    // pair below forwards to its partner, so a subclass overrides one name of every pair.

    /** Binds the shared instance to the context (Drive helper's name). */
    public void setUpHelper(Context context) {
        reinitialize(context);
    }

    /** Binds the shared instance to the context (Laban helper's name). */
    public void reinitialize(Context context) {
        setUpHelper(context);
    }

    public void clearBackupPrefs(Context context) {
        clearPreferences(context);
    }

    public void clearPreferences(Context context) {
        clearBackupPrefs(context);
    }

    public void restoreUserHistory(boolean force) {
        restore(force);
    }

    public void restore(boolean force) {
        restoreUserHistory(force);
    }

    public void backupUserHistory(boolean force) {
        backup(force);
    }

    public void backup(boolean force) {
        backupUserHistory(force);
    }

    public void initialize(Context context) {
        applyContext(context);
    }

    public void applyContext(Context context) {
        initialize(context);
    }

    /** Removes the remote history once asked to (the request survives until it succeeds). */
    public abstract void clearUserHistory();

    /**
     * After sign-in: history is pulled down first when it never was, then backed up (forced when
     * the user asked for it).
     */
    public void requestBackup(boolean isManual) {
        if (!CloudConfig.getBoolean3(getContextForFlags(), "pref_restore_flag")) {
            restoreUserHistory(false);
        }
        backupUserHistory(isManual);
    }

    /** Periodic backup; skipped while the last one is less than a day old. */
    public void backup2() {
        backupUserHistory(false);
    }

    /** Restore that runs only once per install (the restore flag). */
    public void restore2() {
        restoreUserHistory(false);
    }

    /** The account changed: drop its backup state and rebind the helper. */
    public void reset(Context context) {
        clearBackupPrefs(context);
        initialize(context);
    }

    /** A new account was connected: bind the helper to it so folders are looked up again. */
    public void onAccountConnected(Context context) {
        setUpHelper(context);
    }

    /** The context the helper was bound to, for reading the cloud flags. */
    protected abstract Context getContextForFlags();
}
