/*
 * Backs up and restores the app's default shared preferences through Android backup.
 */
package com.quadeno.labankey;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public final class BackupAgent extends BackupAgentHelper {
    private static final String SHARED_PREF_KEY = "shared_pref";

    @Override
    public final void onCreate() {
        // Package name plus "_preferences" is the file PreferenceManager uses for default
        // preferences.
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, getPackageName() + "_preferences");
        addHelper(SHARED_PREF_KEY, helper);
    }
}
