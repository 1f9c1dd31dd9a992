package com.quadeno.labankey.labankeycloud;

import android.content.Context;

import com.quadeno.inputmethod.labankey.ExpandableBinaryDictionary;
import com.quadeno.inputmethod.labankey.utils.LocaleUtils;

/**
 * Backup helper for user history dictionary
 */
public abstract class UserHistoryBackupHelper {

    /**
     * Fixed when the class loads: the Vietnamese locale's dictionary name plus ".dict". No other
     * locale is covered by this name.
     */
    public final static String dictFileName = ExpandableBinaryDictionary.getDictNameForLocale(LocaleUtils.vietnameseLocale) + ".dict";

    /**
     * Volatile so a thread that sees a non-null instance also sees it fully built under the
     * double-checked locking below.
     */
    private static volatile LabanUserHistoryBackupHelper instance;

    /**
     * Only the first call's context is used to build the instance. Later calls ignore their
     * context.
     */
    public static LabanUserHistoryBackupHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LabanUserHistoryBackupHelper.class) {
                if (instance == null)
                    instance = new LabanUserHistoryBackupHelper(context);
            }
        }

        return instance;
    }

    /**
     * False until setRestored runs. setRestored only ever writes true.
     */
    public static boolean isRestored(Context context) {
        return CloudConfig.getBooleanValue(context, "pref_restore_flag");
    }

    static void setRestored(Context context) {
        CloudConfig.putBooleanValue(context, "pref_restore_flag", true);
    }

    /**
     * Records now as the last backup time (backup calls it after an upload); non-forced backups are
     * then skipped for a day.
     * @param context
     */
    static void getLastBackupTimestamp(Context context) {
        long curMillis = System.currentTimeMillis();
        context.getSharedPreferences("cloud_preferences", Context.MODE_PRIVATE).edit().putLong(
                "pref_last_backup_timestamp", curMillis).apply();
    }
}
