/*
 * Base contract for theme backup and restore. It holds the preference keys for the done-restoring
 * flag and the last backup account. create() always returns the Drive-backed
 * GgThemeDriveBackupHelper, and isRestoreDone reads the flag that restore() sets.
 */
package com.quadeno.inputmethod.labankey.customization.persistent;

import android.content.Context;

import com.quadeno.inputmethod.labankeycloud.CloudConfig;

public abstract class ThemeBackupHelper {

    protected static final String PREF_DONE_RESTORING = "ThemeBackupHelper.DONE_RESTORING";
    protected static final String PREF_CURRENT_BACK_UP_ACCOUNT = "ThemeBackupHelper.PREF_CURRENT_BACK_UP_ACCOUNT";

    public abstract void restore();
    public abstract void backup();

    public static ThemeBackupHelper create(Context context) {
        return new GgThemeDriveBackupHelper(context);
    }

    public static boolean isRestoreDone(Context context) {
        return CloudConfig.getBoolean(context, PREF_DONE_RESTORING);
    }

}
