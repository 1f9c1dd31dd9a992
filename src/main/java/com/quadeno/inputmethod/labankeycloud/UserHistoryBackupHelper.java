package com.quadeno.inputmethod.labankeycloud;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.quadeno.inputmethod.labankey.ExpandableBinaryDictionary;
import com.quadeno.inputmethod.labankey.utils.LocaleUtils;

import org.json.JSONException;

public abstract class UserHistoryBackupHelper {
    /**
     * Name of the user-history dictionary for the Vietnamese locale, with ".dict" appended. The
     * dictionary is a folder of that name in the files dir; the backup is that folder zipped.
     */
    public static final String dictionaryFileName = ExpandableBinaryDictionary.getDictNameForLocale(LocaleUtils.vietnameseLocale) + ".dict";

    /**
     * Volatile so that threads which skip the lock still see a fully built instance.
     */
    private static volatile GgUserHistoryBackupHelper instance;

    /**
     * Always returns a GgUserHistoryBackupHelper (Drive backup). The context is used only by the
     * call that creates it; setUpHelper binds a newer one.
     */
    public static UserHistoryBackupHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (GgUserHistoryBackupHelper.class) {
                if (instance == null) {
                    GgUserHistoryBackupHelper helper = new GgUserHistoryBackupHelper();
                    helper.init(context);
                    instance = helper;
                }
            }
        }
        return instance;
    }

    public abstract void init(Context context);

    public abstract void requestBackup(boolean isManual);

    public abstract void backupIfDue();

    public abstract boolean isBackupEnabled();

    public abstract boolean[] getSelectedItems();

    public abstract String[] getBackupFileNames();

    public abstract String[] getRestoreFileNames();

    public abstract boolean isBackingUp();

    public abstract boolean isRestoring();

    public abstract void download() throws NetworkErrorException, JSONException;

    public abstract void restoreIfNotRestored();

    /** True once a restore has run (or was found unnecessary) on this install. */
    public static boolean isRestored(Context context) {
        return CloudConfig.getBoolean(context, "pref_restore_flag");
    }

    /** Records now as the last successful backup; backups are then skipped for a day. */
    static void markBackupDone(Context context) {
        CloudConfig.getPreferences(context).edit()
                .putLong("pref_last_backup_timestamp", System.currentTimeMillis()).apply();
    }

    /** Binds the shared instance to the context (folders are looked up again). */
    public abstract void setUpHelper(Context context);

    /** Drops the account's backup state. */
    public abstract void clearBackupPrefs(Context context);

    /** Pulls the history down; without force only while it never was (the restore flag). */
    public abstract void restoreUserHistory(boolean force);

    /** Backs the history up; without force only once the last backup is a day old. */
    public abstract void backupUserHistory(boolean force);

    /** Removes the remote history once asked to (the request survives until it succeeds). */
    public abstract void clearUserHistory();

    /** The account changed: drop its backup state and rebind the helper. */
    public void reset(Context context) {
        clearBackupPrefs(context);
        init(context);
    }
}
