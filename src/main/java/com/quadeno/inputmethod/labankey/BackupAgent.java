package com.quadeno.inputmethod.labankey;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public final class BackupAgent extends BackupAgentHelper {
    /*
     * Backs up and restores the package's default shared preferences file.
     */
    @Override
    public void onCreate() {
        // "<package>_preferences" is the file name of the default SharedPreferences.
        SharedPreferencesBackupHelper sharedPref = new SharedPreferencesBackupHelper(this,
                getPackageName() + "_preferences");
        // The key tags this data in the backup set, and restore is matched by it.
        addHelper("shared_pref", sharedPref);
    }
}
