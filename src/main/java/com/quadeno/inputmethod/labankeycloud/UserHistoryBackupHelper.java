package com.quadeno.inputmethod.labankeycloud;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.quadeno.inputmethod.labankey.LocaleUtils;
import com.quadeno.inputmethod.labankey.UserHistoryDictionary;

import org.json.JSONException;

public abstract class UserHistoryBackupHelper {
    /**
     * Name of the user-history dictionary file for the default locale, with ".dict" appended.
     */
    public static final String dictionaryFileName = UserHistoryDictionary.getDictName(UserHistoryDictionary.NAME, LocaleUtils.DEFAULT_LOCALE, null) + ".dict";

    /**
     * Volatile so that threads which skip the lock still see a fully built instance.
     */
    private static volatile GgUserHistoryBackupHelper instance;

    /**
     * Always returns a GgUserHistoryBackupHelper. The context is used only by the call that
     * creates it.
     */
    public static UserHistoryBackupHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (GgUserHistoryBackupHelper.class) {
                if (instance == null) {
                    instance = new GgUserHistoryBackupHelper(context);
                }
            }
        }
        return instance;
    }

    public abstract void init(Context context);

    public abstract void requestBackup(boolean isManual);

    public abstract void backup2();

    public abstract boolean isBackupEnabled();

    public abstract boolean[] getSelectedItems();

    public abstract String[] getBackupFileNames();

    public abstract String[] getRestoreFileNames();

    public abstract boolean isBackingUp();

    public abstract boolean isRestoring();

    public abstract void download() throws NetworkErrorException, JSONException;

    public abstract void restore2();
}
